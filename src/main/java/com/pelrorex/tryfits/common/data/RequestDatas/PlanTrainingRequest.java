/*
 * Sends the user's training plan as a POST to /lessons/plan and reads back a list of
 * LessonPlanPostBodyModel. The body is the trainingList field, which getJsonEntityString turns
 * into a JSON array; getJsonEntity returns null. The reply is a generic list, so getResultClass
 * returns null and getResultType carries the full type through a Gson TypeToken. The request is
 * also Parcelable, and trainingList is the only value that crosses the parcel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 训练计划
 */
public class PlanTrainingRequest extends BaseRequest<List<LessonPlanPostBodyModel>> implements Parcelable {
    private List<PlanTraining> trainingList;

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * After erasure no Class object can name List<LessonPlanPostBodyModel>, so the element type is
     * supplied by getResultType below instead.
     */
    @Override
    protected Class<List<LessonPlanPostBodyModel>> getResultClass() {
        return null;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<LessonPlanPostBodyModel>>() {
        }.getType();
    }

    @Override
    protected Object getJsonEntity() {
        return null;
    }

    @Override
    public String getUrl() {
        return "/lessons/plan";
    }

    public List<PlanTraining> getTrainingList() {
        return trainingList;
    }

    public void setTrainingList(List<PlanTraining> trainingList) {
        this.trainingList = trainingList;
    }

    /**
     * Serializes the whole list with an explicit List<PlanTraining> type, so an empty list is sent
     * as [] and a null list as the JSON null.
     */
    @Override
    protected String getJsonEntityString() {
        return gson.toJson(trainingList, new TypeToken<List<PlanTraining>>(){}.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the list; this must stay in step with the Parcel constructor, which rebuilds it
     * with PlanTraining.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.trainingList);
    }

    public PlanTrainingRequest() {
    }

    protected PlanTrainingRequest(Parcel in) {
        this.trainingList = in.createTypedArrayList(PlanTraining.CREATOR);
    }

    public static final Creator<PlanTrainingRequest> CREATOR = new Creator<PlanTrainingRequest>() {
        @Override
        public PlanTrainingRequest createFromParcel(Parcel source) {
            return new PlanTrainingRequest(source);
        }

        @Override
        public PlanTrainingRequest[] newArray(int size) {
            return new PlanTrainingRequest[size];
        }
    };
}
