/*
 * Runs background server syncs for lessons, training plans, achievements, profile, social
 * bindings, run records and ads, and reports each outcome as events through the inherited
 * presenter channel. Each sync wraps one blocking ApiClient call in a one-item Flowable, runs it
 * on the io scheduler and hands the subscription to addDisposable so the base presenter owns its
 * lifetime. Results are mostly delivered on the main thread, several of them bracketed by loading
 * events tagged with a TYPE_ constant, while syncUserInfo stays on io. Plan and run-record uploads
 * first read pending rows from AppDatabase and delete those rows only after an accepted reply.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.RequestDatas.AchievementDialogRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.AchievementFinishRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.AdModelRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutRunRecordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.data.commonDatas.FeedbackData;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.LogUtils2;
import com.pelrorex.tryfits.common.utils.UserInfoStore;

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

/**
 * Extends UpdateChecker, so update checks and these syncs share one set of disposables and event
 * emitters on a single instance.
 */
public class DataSyncManager extends UpdateChecker {
    /**
     * Compared against the current time by createMockTeamInfo; it starts at 0 and is written only
     * on that method's early-return path.
     */
    private long lastMockTime;
    /**
     * Kept here as well because UpdateChecker's context field is private; every ApiClient and
     * AppDatabase lookup in this class goes through it.
     */
    private Context context;

    public DataSyncManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Fetches lesson totals, stores time, count and calorie locally, then emits them; loading-true
     * fires on subscription and loading-false fires after every delivered response, whether
     * handleResponse accepted it or not.
     */
    public void loadUserLesson() {
        addDisposable(fetchUserLesson()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_LESSON, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<UserLesson>>() {
                    @Override
                    public void accept(AbsResponse<UserLesson> response) throws Exception {
                        // Only when handleResponse returns false is response.data read; on true
                        // nothing is stored or emitted apart from the closing loading event.
                        if (!handleResponse(TYPE_LESSON, response, context)) {
                            UserLesson data = response.data;
                            // Stored before the event is emitted, and both steps run on the main
                            // thread, so the database already holds these totals when DataEvent
                            // listeners run.
                            AppDatabase.getInstance(context).saveUserLesson(data.getTime(), data.getCount(), data.getCalorie());
                            emitDataEvent(new DataEvent(TYPE_LESSON, data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_LESSON, false));
                    }
                }));
    }

    private UserTeamInfo createMockTeamInfo() {
        long now = System.currentTimeMillis();
        // Returns null when called within 18000 ms of lastMockTime, e.g. a call 10,000 ms after it
        // yields null and moves lastMockTime to now; because building data does not update
        // lastMockTime, two calls 20 s apart both build data.
        if (Math.abs(now - lastMockTime) < 18000L) {
            lastMockTime = now;
            return null;
        }

        UserTeamInfo data = new UserTeamInfo();
        data.setStartTime(DateUtils.formatDate(System.currentTimeMillis()));
        // The end time is 100000 ms (100 s) after the start time.
        data.setEndTime(DateUtils.formatDate(System.currentTimeMillis() + 100000));
        data.setStatus(3);
        data.setSuccessMsg("我是模拟数据");
        data.setFailedMsg("一起完成了14天训练");
        data.setTrainDays(14);

        List<MemberInfo> members = new ArrayList<>();

        // Builds two members; only index 0 is flagged as self.
        for (int i=0; i<2; ++i) {
            MemberInfo member = new MemberInfo();
            member.setAvatarUrl("http://b.hiphotos.baidu.com/zhidao/pic/item/dc54564e9258d109caafba3ed758ccbf6d814de9.jpg");
            member.setCalorie(10.4f);
            member.setLatestTrainTime(DateUtils.formatDate(System.currentTimeMillis()));
            member.setName("Robin" + i);
            member.setSelf(i == 0);
            member.setUserId("userId" + i);
            member.setTime(7*24);
            member.setTrainDays(14);
            members.add(member);
        }

        data.setMembers(members);

        return data;
    }

    /**
     * Public and cold: the blocking getUserLesson call runs only on subscription, on whatever
     * scheduler the caller applies; with a single item, BackpressureStrategy.ERROR cannot trigger.
     */
    public Flowable<AbsResponse<UserLesson>> fetchUserLesson() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UserLesson>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserLesson>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getUserLesson());
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Uploads locally recorded plan trainings; on an accepted reply it emits the whole response
     * object rather than response.data, then deletes the local rows so the next call does not send
     * them again.
     */
    public void syncLessonPlans() {
        addDisposable(fetchLessonPlans()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_PLAN, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<LessonPlanPostBodyModel>>>() {
                    @Override
                    public void accept(AbsResponse<List<LessonPlanPostBodyModel>> response) throws Exception {
                        if (!handleResponse(TYPE_PLAN, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_PLAN, response));
                            AppDatabase.getInstance(context).clearPlanTrains();
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_PLAN, false));
                    }
                }));
    }

    private Flowable<AbsResponse<List<LessonPlanPostBodyModel>>> fetchLessonPlans() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<LessonPlanPostBodyModel>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<LessonPlanPostBodyModel>>> emitter) throws Exception {
                // A null request means no stored rows; the stream then completes with no item, so
                // accept never runs and neither the data event nor the closing loading event for
                // TYPE_PLAN is emitted.
                PlanTrainingRequest request = buildPlanTrainingRequest();
                if (request == null) {
                    emitter.onComplete();
                } else {
                    emitter.onNext(ApiClient.getInstance(context).postPlanTraining(request));
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Achievements carry no loading events; an accepted response's data list is emitted under
     * TYPE_ACHIEVEMENT.
     */
    public void syncAchievements() {
        addDisposable(fetchAchievements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<AchievementInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<AchievementInfo>> response) throws Exception {
                        if (!handleResponse(TYPE_ACHIEVEMENT, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_ACHIEVEMENT, response.data));
                        }
                    }
                }));
    }

    private Flowable<AbsResponse<List<AchievementInfo>>> fetchAchievements() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AchievementInfo>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<AchievementInfo>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).execute(new AchievementDialogRequest()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);

    }

    /**
     * Posts the feedback text as an AchievementFinishRequest and only logs the outcome; code 10000
     * is the value this class treats as success, as uploadRunRecords does too.
     */
    public void submitPopupFeedback(String feedback) {
        addDisposable(postAchievementFinish(new AchievementFinishRequest(feedback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (response.code == 10000) {
                            LogUtils2.d("RTRequest", "弹窗反馈成功");
                        } else {
                            LogUtils2.d("RTRequest", "弹窗反馈失败");
                        }
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> postAchievementFinish(final AchievementFinishRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).postAchievementFinish(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Both the fetch and its handling run on io, so the UserInfoStore write happens off the main
     * thread and the TYPE_USER data event is emitted from a background thread.
     */
    public void syncUserInfo() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getUserInfo());
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void accept(AbsResponse<UserInfoBean> response) throws Exception {
                        // 1 获取用户基本信息
                        if (!handleResponse(TYPE_USER, response, context)) {
                            UserInfoStore.saveUserInfo(context, response.data, false);

                            ArrayList<Integer> bindings = response.data.getSnsTypes();
                            // True when the SNS type list contains 0 but not 7; e.g. [0, 3] gives
                            // true, while [0, 7] or a null list gives false.
                            boolean needTDBind = bindings != null && bindings.contains(0) && !bindings.contains(7);

                            AppPreferences pref = AppPreferences.getInstance(context);
                            boolean wechatFirstLogin = pref.getBoolean("LOGIN_WECHAT_KEY", false);

                            LogUtils.i("需要绑定 梯度微信 :" + needTDBind
                                    + ", 是否是微信第登录第一次打开： " + wechatFirstLogin
                                    + ", 微信登录需要绑定："
                                    + pref.getBoolean("BINGING_TD_WECHAT_KEY", false));

                            // The event's boolean equals needTDBind only while LOGIN_WECHAT_KEY is
                            // false; BINGING_TD_WECHAT_KEY is logged above but does not affect the
                            // value.
                            emitDataEvent(new DataEvent(TYPE_USER, !wechatFirstLogin && needTDBind));
                        }
                    }
                })
        );
    }

    /**
     * The only sync here with an error consumer: on failure it still emits loading-false before
     * the ErrorEvent, so the TYPE_SNS_BIND loading state is closed on both the success and error
     * paths.
     */
    public void bindSns(final SNSBindRequest request) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).bindSns(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_SNS_BIND, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_SNS_BIND, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_SNS_BIND));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_SNS_BIND, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_SNS_BIND, false));
                        emitErrorEvent(new ErrorEvent(TYPE_SNS_BIND, throwable));
                    }
                }));
    }

    /**
     * Turns every stored PlanTrains row into a PlanTraining and parses each row's JSON content
     * string into a FeedbackData list; with no rows it returns null rather than an empty request,
     * which fetchLessonPlans relies on to skip the upload.
     */
    public PlanTrainingRequest buildPlanTrainingRequest() {
        PlanTrainingRequest request = new PlanTrainingRequest();
        List<PlanTrains> trains = AppDatabase.getInstance(context.getApplicationContext()).getPlanTrains();
        ArrayList<PlanTraining> planTrains = new ArrayList<>();
        PlanTraining pt;
        if (trains != null && trains.size() > 0) {
            for (PlanTrains pTrain : trains) {
                pt = new PlanTraining(pTrain.getPlanId(), pTrain.getLessonId(),
                        pTrain.getPlanUpId(), pTrain.getVersion(), pTrain.getData(),
                        pTrain.getStartTime(), pTrain.getFinishTime(), pTrain.getFeedback(), null);
                Gson gson = new Gson();
                // The TypeToken keeps the ArrayList<FeedbackData> element type that erasure would
                // drop, so Gson builds FeedbackData objects rather than generic maps; this
                // replaces the null content passed to the constructor.
                ArrayList<FeedbackData> fb = gson.fromJson(pTrain.getContent(),
                        new TypeToken<ArrayList<FeedbackData>>() {}.getType());
                pt.setContent(fb);

                planTrains.add(pt);
            }
        }

        if (planTrains.size() > 0) {
            request.setTrainingList(planTrains);
            return request;
        } else {
            return null;
        }
    }

    /**
     * Reads pending run records on the calling thread and returns at once when there are none;
     * otherwise all records go in one request, and the table is cleared only on code 10000, so on
     * any other reply the rows remain for the next call.
     */
    public void uploadRunRecords() {
        List<RunCreateModel> rcs = AppDatabase.getInstance(context).getRunRecords();
        if (rcs == null || rcs.size() == 0) {
            return;
        }

        addDisposable(putRunRecords(new PutRunRecordRequest(rcs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<RunRecordResponse>>>() {
                    @Override
                    public void accept(AbsResponse<List<RunRecordResponse>> response) throws Exception {
                        // Guards against a null response before the code is read.
                        if (response != null && response.code == 10000) {
                            AppDatabase.getInstance(context).clearRunRecords();
                        }
                    }
                }));
    }

    public Flowable<AbsResponse<List<RunRecordResponse>>> putRunRecords(final PutRunRecordRequest data) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<RunRecordResponse>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<RunRecordResponse>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).putRunRecords(data));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Event type tags passed as the first argument of LoadingEvent, DataEvent and ErrorEvent so
     * listeners can tell which sync an event belongs to; UpdateChecker's UPDATE_ values 30, 40 and
     * 50 use the same slot and do not overlap 0–6.
     */
    public static final int TYPE_LESSON = 0;
    public static final int TYPE_PLAN = 1;
    public static final int TYPE_ACHIEVEMENT = 2;
    public static final int TYPE_USER = 3;
    public static final int TYPE_SNS_BIND = 4;
    public static final int TYPE_RUN_RECORD = 5;
    public static final int TYPE_AD = 6;

    public void syncAds() {
        // The home and box position values are combined with a bitwise OR into one request value,
        // so both positions are fetched in a single call.
        addDisposable(fetchAds(new AdModelRequest(AdPosition.home.getValue() | AdPosition.box.getValue()))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_AD, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<AdModelResponse>>>() {
                    @Override
                    public void accept(AbsResponse<List<AdModelResponse>> response) throws Exception {
                        if (!handleResponse(TYPE_AD, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_AD, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_AD, false));
                    }
                }));
    }

    private Flowable<AbsResponse<List<AdModelResponse>>> fetchAds(final AdModelRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AdModelResponse>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<AdModelResponse>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getAdModel(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
