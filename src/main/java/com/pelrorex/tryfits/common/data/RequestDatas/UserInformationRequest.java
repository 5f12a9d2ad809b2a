/*
 * Holds a user's profile attributes and posts them to /profiles: gender, birth year, height,
 * weight, shape, training choices, four body-part Position values and three integer lists. The
 * reply is typed as BodyReport through getResultClass. Callers fill the object through setters and
 * hand it to the BaseRequest machinery, which reads getUrl, getMethod and getResultClass. The same
 * fields can also travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must stay in lockstep, field by field, in the same order.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class UserInformationRequest extends BaseRequest<BodyReport> implements Parcelable {


    /**
     * Because it is static, this constant is left out of the Gson body, since Gson skips static
     * fields by default, and it is not written to the parcel.
     */
    public static final String Tag = "UserInformationRequest.Tag";

    /**
     * Fields are boxed so they can stay unset as null; writeValue and readValue in the parcel
     * methods carry a null across unchanged.
     */
    @Expose
    private Integer gender;
    @Expose
    private Integer birthYear;//出生年份
    @Expose
    private Double height;
    @Expose
    private Double weight;
    @Expose
    private Double shape;

    @Expose
    private Integer work;//工作类型
    @Expose
    private Integer history;//运动历史
    /**
     * This list may be null here, but after unparcelling it is a fresh ArrayList, because the
     * Parcel constructor allocates it before readList fills it.
     */
    @Expose
    private List<Integer> rest;//休息情况

    @Expose
    private Integer target;//训练目标
    @Expose
    private Integer intensity;//训练强度
    /**
     * Position must itself be Parcelable, since writeToParcel stores these four fields with
     * writeParcelable.
     */
    @Expose
    private Position chest;//胸部
    @Expose
    private Position abs;//腹部
    @Expose
    private Position leg;//腿部
    @Expose
    private Position arm;//手臂
    @Expose
    private List<Integer> badHabit;//不好的习惯
    @Expose
    private List<Integer> injury;//伤病经历


    /**
     * Tells BaseRequest which class the response of this POST should be read into.
     */
    @Override
    protected Class<BodyReport> getResultClass() {
        return BodyReport.class;
    }

    @Override
    public String getUrl() {
        return "/profiles";
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;

    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getShape() {
        return shape;
    }

    public void setShape(Double shape) {
        this.shape = shape;
    }

    public Integer getWork() {
        return work;
    }

    public void setWork(Integer work) {
        this.work = work;
    }

    public Integer getHistory() {
        return history;
    }

    public void setHistory(Integer history) {
        this.history = history;
    }

    public List<Integer> getRest() {
        return rest;
    }

    public void setRest(List<Integer> rest) {
        this.rest = rest;
    }

    public Integer getTarget() {
        return target;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    public Integer getIntensity() {
        return intensity;
    }

    public void setIntensity(Integer intensity) {
        this.intensity = intensity;
    }

    public Position getChest() {
        return chest;
    }

    public void setChest(Position chest) {
        this.chest = chest;
    }

    public Position getAbs() {
        return abs;
    }

    public void setAbs(Position abs) {
        this.abs = abs;
    }

    public Position getLeg() {
        return leg;
    }

    public void setLeg(Position leg) {
        this.leg = leg;
    }

    public Position getArm() {
        return arm;
    }

    public void setArm(Position arm) {
        this.arm = arm;
    }

    public List<Integer> getBadHabit() {
        return badHabit;
    }

    public void setBadHabit(List<Integer> badHabit) {
        this.badHabit = badHabit;
    }

    public List<Integer> getInjury() {
        return injury;
    }

    public void setInjury(List<Integer> injury) {
        this.injury = injury;
    }

    @Override
    public String toString() {
        return "UserInformationRequest{" +
                "gender=" + gender +
                ", birthYear=" + birthYear +
                ", height=" + height +
                ", weight=" + weight +
                ", shape=" + shape +
                ", work=" + work +
                ", history=" + history +
                ", rest=" + rest +
                ", target=" + target +
                ", intensity=" + intensity +
                ", chest=" + chest +
                ", abs=" + abs +
                ", leg=" + leg +
                ", arm=" + arm +
                ", badHabit=" + badHabit +
                ", injury=" + injury +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract: each value must be read back at the same position, or
        // every later field is decoded as the wrong type.
        dest.writeValue(this.gender);
        dest.writeValue(this.birthYear);
        dest.writeValue(this.height);
        dest.writeValue(this.weight);
        dest.writeValue(this.shape);
        dest.writeValue(this.work);
        dest.writeValue(this.history);
        // writeList stores each Integer element with its own type tag; a null list is written as a
        // null marker.
        dest.writeList(this.rest);
        dest.writeValue(this.target);
        dest.writeValue(this.intensity);
        dest.writeParcelable(this.chest, flags);
        dest.writeParcelable(this.abs, flags);
        dest.writeParcelable(this.leg, flags);
        dest.writeParcelable(this.arm, flags);
        dest.writeList(this.badHabit);
        dest.writeList(this.injury);
    }

    public UserInformationRequest() {
    }

    /**
     * Reads mirror writeToParcel exactly, in the order gender, birthYear, height, weight, shape,
     * work, history, rest, target, intensity, chest, abs, leg, arm, badHabit, injury. Adding a
     * field means inserting it at the same slot in both methods.
     */
    protected UserInformationRequest(Parcel in) {
        // readValue returns Object, so each read is cast to the boxed type that writeValue stored
        // at this slot.
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.birthYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.height = (Double) in.readValue(Double.class.getClassLoader());
        this.weight = (Double) in.readValue(Double.class.getClassLoader());
        this.shape = (Double) in.readValue(Double.class.getClassLoader());
        this.work = (Integer) in.readValue(Integer.class.getClassLoader());
        this.history = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList fills an existing list rather than returning one, so the field is allocated
        // first; as a result it is never null after this constructor.
        this.rest = new ArrayList<Integer>();
        in.readList(this.rest, Integer.class.getClassLoader());
        this.target = (Integer) in.readValue(Integer.class.getClassLoader());
        this.intensity = (Integer) in.readValue(Integer.class.getClassLoader());
        // The Position class loader is passed so readParcelable can locate Position's CREATOR.
        this.chest = in.readParcelable(Position.class.getClassLoader());
        this.abs = in.readParcelable(Position.class.getClassLoader());
        this.leg = in.readParcelable(Position.class.getClassLoader());
        this.arm = in.readParcelable(Position.class.getClassLoader());
        // This uses the same allocate-then-fill pattern as rest, so badHabit and injury also come
        // back non-null.
        this.badHabit = new ArrayList<Integer>();
        in.readList(this.badHabit, Integer.class.getClassLoader());
        this.injury = new ArrayList<Integer>();
        in.readList(this.injury, Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static field named CREATOR by reflection when it rebuilds the
     * object from a parcel; createFromParcel delegates to the protected constructor above.
     */
    public static final Parcelable.Creator<UserInformationRequest> CREATOR = new Parcelable.Creator<UserInformationRequest>() {
        @Override
        public UserInformationRequest createFromParcel(Parcel source) {
            return new UserInformationRequest(source);
        }

        @Override
        public UserInformationRequest[] newArray(int size) {
            return new UserInformationRequest[size];
        }
    };
}
