/*
 * Describes one membership product: its id, type, name, three optional prices, a recommended flag,
 * extra days and tips text. Gson maps the @Expose fields, and two of them take their JSON keys
 * from @SerializedName. writeToParcel and the Parcel constructor copy every field in the same
 * order so a product can be passed between Android components.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VipProduct implements Parcelable {
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    private int type;
    @Expose
    private String name;
    /**
     * The prices are boxed Floats, so each one is null when its key is absent from the JSON;
     * callers that unbox them must handle that case.
     */
    @Expose
    private Float originalPrice;
    @Expose
    private Float currentPrice;
    @Expose
    private Float dailyPrice;
    @Expose
    @SerializedName("recommended")
    private boolean recommended; //是否是推荐的会员产品
    @Expose
    @SerializedName("extraVipDays")
    private int extraDays;
    @Expose
    private String tips;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Float getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(Float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public Float getDailyPrice() {
        return dailyPrice;
    }

    public void setDailyPrice(Float dailyPrice) {
        this.dailyPrice = dailyPrice;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public int getExtraDays() {
        return extraDays;
    }

    public void setExtraDays(int extraDays) {
        this.extraDays = extraDays;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        return "VipProduct{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", originalPrice=" + originalPrice +
                ", currentPrice=" + currentPrice +
                ", dailyPrice=" + dailyPrice +
                ", recommended=" + recommended +
                ", extraDays=" + extraDays +
                ", tips='" + tips + '\'' +
                '}';
    }

    public VipProduct() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the constructor below one for one.
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        // writeValue tags each Float, so null prices survive the round trip.
        dest.writeValue(this.originalPrice);
        dest.writeValue(this.currentPrice);
        dest.writeValue(this.dailyPrice);
        // recommended is written as one byte and read back as true for any nonzero value.
        dest.writeByte((byte) (this.recommended ? 1 : 0));
        dest.writeInt(this.extraDays);
        dest.writeString(this.tips);
    }

    protected VipProduct(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.name = in.readString();
        // readValue returns an Object, so each price is cast back to Float; a null written at
        // writeValue comes back null.
        this.originalPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.currentPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.dailyPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.recommended = in.readByte() != 0;
        this.extraDays = in.readInt();
        this.tips = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild VipProduct objects from a Parcel.
     */
    public static final Parcelable.Creator<VipProduct> CREATOR = new Parcelable.Creator<VipProduct>() {
        @Override
        public VipProduct createFromParcel(Parcel source) {
            return new VipProduct(source);
        }

        @Override
        public VipProduct[] newArray(int size) {
            return new VipProduct[size];
        }
    };
}
