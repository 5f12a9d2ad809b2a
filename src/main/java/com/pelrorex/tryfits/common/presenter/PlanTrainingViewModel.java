/*
 * Uploads recorded plan-training results to the server and builds the upload request from a stored
 * PlanTrains record. toPlanTrainingRequest turns one database entity into a single-item
 * PlanTrainingRequest. uploadPlanTraining posts such a request on an io thread and reports loading
 * and data events tagged LOAD_PLAN_TRAINING. The class extends ImagePublishPresenter and hands it
 * the same context.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.commonDatas.FeedbackData;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传功能训练
 */
public class PlanTrainingViewModel extends ImagePublishPresenter {

    /**
     * Type code for every event this class emits.
     */
    public static final int LOAD_PLAN_TRAINING = 0;

    private Context context;

    public PlanTrainingViewModel(Context context) {
        super(context);
        this.context = context;
    }

    public void uploadPlanTraining(PlanTrainingRequest planTrainingRequest) {
        addDisposable(buildUploadPlanTrainingObservable(planTrainingRequest)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(LOAD_PLAN_TRAINING, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<List<LessonPlanPostBodyModel>> t) -> {
                    // A data event with the returned list follows only when handleResponse returns
                    // false; failures, including exceptions from the post, just clear the loading
                    // state.
                    if (!handleResponse(LOAD_PLAN_TRAINING, t, context)) {
                        emitDataEvent(new DataEvent(LOAD_PLAN_TRAINING, t.data));
                    }
                    emitLoadingEvent(new LoadingEvent(LOAD_PLAN_TRAINING, false));
                }, (Throwable e) -> emitLoadingEvent(new LoadingEvent(LOAD_PLAN_TRAINING, false))));
    }

    public PlanTrainingRequest toPlanTrainingRequest(PlanTrains data) {
        if (data == null) {
            return null;
        }
        // The entity is written back to the database synchronously, on the caller's thread, before
        // the request is built; a null input returns before this write.
        AppDatabase.getInstance(context).updatePlanTrains(data);
        PlanTrainingRequest planTrainingRequest = new PlanTrainingRequest();
        // The last constructor argument is null, and content is filled in afterwards from the
        // parsed JSON.
        PlanTraining planTraining = new PlanTraining(data.getPlanId(), data.getLessonId(), data.getPlanUpId(), data.getVersion(), data.getData(), data.getStartTime(), data.getFinishTime(), data.getFeedback(), null);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop.
        // A null content string yields null content, and malformed JSON throws Gson's
        // JsonSyntaxException out of this method.
        ArrayList<FeedbackData> contentData = gson.fromJson(data.getContent(), new TypeToken<ArrayList<FeedbackData>>() {
        }.getType());
        planTraining.setContent(contentData);
        // The request holds exactly one training, built from this record.
        ArrayList<PlanTraining> trainingList = new ArrayList<>();
        trainingList.add(planTraining);
        planTrainingRequest.setTrainingList(trainingList);
        return planTrainingRequest;
    }

    private Flowable<AbsResponse<List<LessonPlanPostBodyModel>>> buildUploadPlanTrainingObservable(PlanTrainingRequest planTrainingRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<LessonPlanPostBodyModel>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<LessonPlanPostBodyModel>>> t) {
                // Blocking post; an exception thrown here reaches the error consumer through
                // Flowable.create.
                t.onNext(ApiClient.getInstance(context).postPlanTraining(planTrainingRequest));
                t.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
