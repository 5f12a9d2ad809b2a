/*
 * Adds a favorite with a POST to /favorites and expects no result body. type picks the document
 * kind from TYPE_ANSWER, TYPE_ARTICLE and TYPE_QUESTION, and id names the document. Both go into
 * the query string and are also marked @Expose, with id under the JSON name docId. Implementing
 * Parcelable lets the request move between Android components, and writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class FavoriteRequest extends BaseRequest<Void> implements Parcelable {
    public static final int TYPE_ANSWER = 0;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_QUESTION = 2;
    /**
     * type is not checked against the three constants; any int is sent as given.
     */
    @Expose
    private int type;

    /**
     * type为0时: 代表answerId
     */
    @SerializedName(
            value = "docId"
    )
    @Expose
    private String id;

    /**
     * The docId parameter fills the field named id.
     */
    public FavoriteRequest(int type, String docId) {
        this.type = type;
        this.id = docId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        // Example: TYPE_ARTICLE with "d3" gives "/favorites?type=1&docId=d3".
        return String.format("/favorites?type=%d&docId=%s", type, id);
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type first, then id. The Parcel constructor must read them back in that same
        // order.
        dest.writeInt(this.type);
        dest.writeString(this.id);
    }

    /**
     * The constructor is protected, so outside code rebuilds instances through CREATOR.
     */
    protected FavoriteRequest(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels an instance.
     */
    public static final Creator<FavoriteRequest> CREATOR = new Creator<FavoriteRequest>() {
        @Override
        public FavoriteRequest createFromParcel(Parcel source) {
            return new FavoriteRequest(source);
        }

        @Override
        public FavoriteRequest[] newArray(int size) {
            return new FavoriteRequest[size];
        }
    };

    @Override
    public String toString() {
        return "FavoriteRequest{" +
                "type=" + type +
                ", id='" + id + '\'' +
                '}';
    }
}
