/*
 * Loads the user's schedule, which is made of stages with plans, labels the plans of each stage
 * whose status lacks bit 0x08 with running day numbers, and reports loading, data and error events
 * under REQUEST_TYPE_SCHEDULE. buildScheduleObservable fetches through ApiClient.getSchedules on
 * an io thread, and loadSchedule adds a map step that labels the plans before the result moves to
 * the main thread. buildUserLessonObservable follows the same single-item pattern for
 * getUserLesson but returns the Flowable for the caller to subscribe to.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.PlanInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.reactivestreams.Subscription;

public class SchedulePresenter extends BasePresenter {

    private Context context;

    //获取课表
    public static final int REQUEST_TYPE_SCHEDULE = 0;


    public SchedulePresenter(Context context) {
        this.context = context;
    }

    /**
     * 获取课表
     */
    public void loadSchedule() {
        // The source, map and doOnSubscribe all sit above subscribeOn, so the day labelling runs
        // on the io thread, not the main thread.
        addDisposable(buildScheduleObservable()
                .map(new Function<AbsResponse<ScheduleBean>, AbsResponse<ScheduleBean>>() {
                    @Override
                    public AbsResponse<ScheduleBean> apply(AbsResponse<ScheduleBean> response) throws Exception {
                        // Labels are added only when code equals 10000 and data is non-null; any
                        // other response passes through untouched, so handleResponse below still
                        // sees it as it arrived.
                        if (response.code == 10000 && response.data != null) {
                            List<ScheduleStageBean> stageBeenList = response.data.getStages();
                            if(stageBeenList != null && !stageBeenList.isEmpty()) {
                                // day counts across stages, not per stage. For example, with stage
                                // A (status 0x01, 2 plans), stage B (status 0x09, 3 plans) and
                                // stage C (status 0, 1 plan), A's plans get Day 1 and Day 2, B is
                                // skipped and keeps whatever dayDesc it had, and C's plan gets Day
                                // 3.
                                int day = 1;
                                for(ScheduleStageBean stageBean: stageBeenList) {
                                    // A stage is skipped whenever bit 0x08 of its status is set,
                                    // whatever the other bits are; its plans neither receive a
                                    // label nor advance the counter.
                                    if((stageBean.getStageStatus() & 0x08) != 0x08) {
                                        List<PlanInfoBean> planInfoBeen = stageBean.getPlans();
                                        if(planInfoBeen != null && !planInfoBeen.isEmpty()) {
                                            for(PlanInfoBean planInfoBean: planInfoBeen) {
                                                planInfoBean.setDayDesc("Day " + day);
                                                ++day;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        // The same response object is returned, with its plans changed in place.
                        return response;
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) {
                        emitLoadingEvent(new LoadingEvent(REQUEST_TYPE_SCHEDULE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<ScheduleBean>>() {
                    @Override
                    public void accept(AbsResponse<ScheduleBean> response) {
                        // Here loading-off is sent before the data event, the reverse of the other
                        // presenters, so listeners see loading end first.
                        emitLoadingEvent(new LoadingEvent(REQUEST_TYPE_SCHEDULE, false));
                        if (!handleResponse(REQUEST_TYPE_SCHEDULE, response, context)) {
                            emitDataEvent(new DataEvent(REQUEST_TYPE_SCHEDULE, response.data));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Exceptions thrown by getSchedules or by the map step both end up here;
                        // loading is cleared and an ErrorEvent with code -1 is emitted.
                        emitLoadingEvent(new LoadingEvent(REQUEST_TYPE_SCHEDULE, false));
                        emitErrorEvent(new ErrorEvent(REQUEST_TYPE_SCHEDULE, -1));
                    }
                }));
    }

    public Flowable<AbsResponse<ScheduleBean>> buildScheduleObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<ScheduleBean>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ScheduleBean>> emitter) throws Exception {
                // Blocks the io thread until getSchedules returns.
                AbsResponse<ScheduleBean> response = ApiClient.getInstance(context).getSchedules();
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Nothing here sets schedulers, so the caller that subscribes decides which thread runs
     * getUserLesson.
     */
    public Flowable<AbsResponse<UserLesson>> buildUserLessonObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UserLesson>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserLesson>> emitter) throws Exception {
                AbsResponse<UserLesson> response = ApiClient.getInstance(context).getUserLesson();
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

}
