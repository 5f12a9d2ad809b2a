/*
 * Collects a user's body profile answers and POSTs them to /v2/profiles, reading a BodyReport
 * back. Each body field is marked @Expose and is either a boxed number or a list, so any of them
 * stays null until its setter is called. The object is Parcelable, so a partly filled request can
 * be carried in a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionV2;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class ProfileV2Request extends BaseRequest<BodyReport> implements Parcelable {
    /**
     * The value is the class name followed by ".Tag".
     */
    public static final String Tag = "ProfileV2Request" + ".Tag";

    /**
     * Boxed types let an unanswered field stay null instead of defaulting to zero.
     */
    @Expose
    private Integer gender;
    @Expose
    private Integer birthYear;
    @Expose
    private Double height;
    @Expose
    private Double weight;
    @Expose
    private Double shape;
    @Expose
    private Integer work;
    @Expose
    private Integer history;
    @Expose
    private Integer intensity;
    /**
     * The setters for equipments, injury and badHabit store the caller's list itself, not a copy.
     */
    @Expose
    private List<Integer> equipments;
    @Expose
    private String templateId;
    /**
     * This is the only list of objects, so it is parcelled as a typed list and rebuilt with
     * PositionV2.CREATOR.
     */
    @Expose
    private List<PositionV2> positions;
    @Expose
    private List<Integer> injury;
    @Expose
    private List<Integer> badHabit;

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

    public Integer getIntensity() {
        return intensity;
    }

    public void setIntensity(Integer intensity) {
        this.intensity = intensity;
    }

    public List<Integer> getEquipments() {
        return equipments;
    }

    public void setEquipments(List<Integer> equipments) {
        this.equipments = equipments;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<PositionV2> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionV2> positions) {
        this.positions = positions;
    }

    public List<Integer> getInjury() {
        return injury;
    }

    public void setInjury(List<Integer> injury) {
        this.injury = injury;
    }

    public List<Integer> getBadHabit() {
        return badHabit;
    }

    public void setBadHabit(List<Integer> badHabit) {
        this.badHabit = badHabit;
    }

    /**
     * Prints every field; templateId is quoted and each list prints through its own toString.
     */
    @Override
    public String toString() {
        return "ProfileV2Request{" +
                "gender=" + gender +
                ", birthYear=" + birthYear +
                ", height=" + height +
                ", weight=" + weight +
                ", shape=" + shape +
                ", work=" + work +
                ", history=" + history +
                ", intensity=" + intensity +
                ", equipments=" + equipments +
                ", templateId='" + templateId + '\'' +
                ", positions=" + positions +
                ", injury=" + injury +
                ", badHabit=" + badHabit +
                '}';
    }

    @Override
    protected Class<BodyReport> getResultClass() {
        return BodyReport.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return "/v2/profiles";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire order. Eight writeValue calls handle the scalars, and each keeps
     * a null as null. Three writeList calls and one writeTypedList follow, in the same order the
     * constructor below reads them. A new field must be written and read at the same position, or
     * every later field is read wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.gender);
        dest.writeValue(this.birthYear);
        dest.writeValue(this.height);
        dest.writeValue(this.weight);
        dest.writeValue(this.shape);
        dest.writeValue(this.work);
        dest.writeValue(this.history);
        dest.writeValue(this.intensity);
        dest.writeList(this.equipments);
        dest.writeString(this.templateId);
        dest.writeTypedList(this.positions);
        dest.writeList(this.injury);
        dest.writeList(this.badHabit);
    }

    public ProfileV2Request() {
    }

    /**
     * Scalars come back from readValue and are cast to their boxed types. The three Integer lists
     * are created as new ArrayLists before readList fills them, so after unparceling equipments,
     * injury and badHabit are never null.
     */
    protected ProfileV2Request(Parcel in) {
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.birthYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.height = (Double) in.readValue(Double.class.getClassLoader());
        this.weight = (Double) in.readValue(Double.class.getClassLoader());
        this.shape = (Double) in.readValue(Double.class.getClassLoader());
        this.work = (Integer) in.readValue(Integer.class.getClassLoader());
        this.history = (Integer) in.readValue(Integer.class.getClassLoader());
        this.intensity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.equipments = new ArrayList<Integer>();
        in.readList(this.equipments, Integer.class.getClassLoader());
        this.templateId = in.readString();
        this.positions = in.createTypedArrayList(PositionV2.CREATOR);
        this.injury = new ArrayList<Integer>();
        in.readList(this.injury, Integer.class.getClassLoader());
        this.badHabit = new ArrayList<Integer>();
        in.readList(this.badHabit, Integer.class.getClassLoader());
    }

    /**
     * Parcelable factory whose createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ProfileV2Request> CREATOR = new Parcelable.Creator<ProfileV2Request>() {
        @Override
        public ProfileV2Request createFromParcel(Parcel source) {
            return new ProfileV2Request(source);
        }

        @Override
        public ProfileV2Request[] newArray(int size) {
            return new ProfileV2Request[size];
        }
    };
}
