/*
 * Loads two kinds of profile data, a body report and a list of profile templates, through one-shot
 * Flowables that call ApiClient on the io scheduler and deliver on the main thread. Each flow
 * raises a LoadingEvent for its TYPE_ tag on subscription, emits a DataEvent only when
 * handleResponse returns false, and then clears the flag. A private builder also assembles a
 * nested template list locally, in the same template, position and detail shape.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ProfileTemplateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionDetail;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionsModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

public class ProfileTemplatePresenter extends BasePresenter {

    public static final int TYPE_BODY_REPORT = 0;
    public static final int TYPE_PROFILE_TEMPLATES = 1;

    /**
     * Context for ApiClient lookups and for handleResponse.
     */
    private Context context;

    public ProfileTemplatePresenter(Context context) {
        this.context = context;
    }

    /**
     * The caller supplies the whole request, so what is fetched depends entirely on that
     * BaseRequest; the result is read with getData() and sent under TYPE_BODY_REPORT.
     */
    public void loadBodyReport(BaseRequest<BodyReport> request) {
        final BaseRequest<BodyReport> profileV2Request = request;
        addDisposable(createBodyReportObservable(profileV2Request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(@NonNull Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(TYPE_BODY_REPORT, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<BodyReport>>() {
                    @Override
                    public void accept(@NonNull AbsResponse<BodyReport> response) {
                        if (!handleResponse(TYPE_BODY_REPORT, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_BODY_REPORT, response.getData()));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_BODY_REPORT, false));
                    }
                }));
    }

    private Flowable<AbsResponse<BodyReport>> createBodyReportObservable(final BaseRequest<BodyReport> request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<BodyReport>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<BodyReport>> e) throws Exception {
                // Sends the caller's request unchanged and emits the single response; an exception
                // thrown here goes to onError.
                e.onNext(ApiClient.getInstance(context).getBodyReport(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * type and goalIds go into the request unchanged; null values are not checked here.
     */
    public void loadProfileTemplates(Integer type, List<Integer> goalIds) {
        addDisposable(createProfileTemplatesObservable(type, goalIds)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_PROFILE_TEMPLATES, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<ProfileTemplateModel>>>() {
                    @Override
                    public void accept(AbsResponse<List<ProfileTemplateModel>> response) throws Exception {
                        if (!handleResponse(TYPE_PROFILE_TEMPLATES, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_PROFILE_TEMPLATES, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_PROFILE_TEMPLATES, false));
                    }
                })
        );
    }

    /**
     * The request is created inside subscribe, so each subscription builds a fresh
     * ProfileTemplateRequest from the captured type and goal ids.
     */
    private Flowable<AbsResponse<List<ProfileTemplateModel>>> createProfileTemplatesObservable(final Integer finalType, final List<Integer> finalGoalId) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<ProfileTemplateModel>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<ProfileTemplateModel>>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getProfileTemplates(new ProfileTemplateRequest(finalType, finalGoalId)));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Builds six templates (i runs from 0 to 5 inclusive), each holding five position groups whose
     * detail count grows with the group index.
     */
    private List<ProfileTemplateModel> buildSampleTemplates(){
        List<ProfileTemplateModel> list = new ArrayList<>();
        for(int i = 0; i<=5 ;i++){
            ProfileTemplateModel model = new ProfileTemplateModel();
            model.setId("id"+i);
            model.setName("我是名字"+i);
            model.setDescription("我是描述接口及卡死的风景卡死的积分卡拉夫爱好广泛健康教案是否就卡死的阿萨德法师打发斯蒂芬"+i);
            model.setImgUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1508155973709&di=7514874d5300ceb6915dd5605c7efcf9&imgtype=0&src=http%3A%2F%2Fimg.tupianzj.com%2Fuploads%2Fallimg%2F20170424%2Fndyl20170706-1-l.jpg");
            // Only the first template (i == 0) gets skipPosition false; the other five get true.
            model.setSkipPosition(i==0?false:true);

            List<PositionsModel> positionsList = new ArrayList<>();
            for(int j=0; j<5; j++){
                PositionsModel positionsModel = new PositionsModel();
                positionsModel.setValue(j);
                positionsModel.setName("类目名"+j);

                List<PositionDetail> positionDetails = new ArrayList<>();
                // Group j gets j + 2 details, so the five groups hold 2, 3, 4, 5 and 6 details: 20
                // per template and 120 across all six.
                for(int k=0;k<j+2;k++){
                    PositionDetail positionDetail = new PositionDetail();
                    positionDetail.setValue(k);
                    positionDetail.setDescription(k+"我是选项"+j);
                    positionDetails.add(positionDetail);
                }
                positionsModel.setDetails(positionDetails);
                positionsList.add(positionsModel);
            }

            model.setPositions(positionsList);
            list.add(model);
        }
        return list;
    }
}
