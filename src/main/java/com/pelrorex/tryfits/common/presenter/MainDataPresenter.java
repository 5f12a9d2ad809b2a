/*
 * Turns user actions (loading the profile, timelines, moments, album pages and app config, and
 * deleting, liking and following) into background ApiClient calls, and reports the outcomes as
 * BasePresenter events. Each public method builds a one-shot Flowable whose subscribe callback
 * makes a blocking ApiClient call. It runs that call on the io scheduler, delivers the result on
 * the Android main thread and registers the subscription with addDisposable. Each subscriber
 * passes the response to handleResponse first and emits a DataEvent only when that returns false;
 * most flows also bracket the call with a LoadingEvent true/false pair. A TYPE_ code travels on
 * every event so one listener can tell the flows apart, and the timeline methods read the shared
 * userId set through setUserId.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.AppConfigRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.AppPreferences;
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

public class MainDataPresenter extends BasePresenter {

    /**
     * Event tags 0 through 15, one per flow. Several loaders share a tag, so the tag alone does
     * not say which method ran: loadAchievementList and loadAlbumTimeline with an empty id both
     * report as TYPE_TIMELINE_LATEST.
     */
    public static final int TYPE_TIMELINE_LATEST = 0;
    public static final int TYPE_TIMELINE_MORE = 1;
    public static final int TYPE_DELETE_ACTION = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_CANCEL_LIKE = 4;
    public static final int TYPE_FOLLOW = 5;
    public static final int TYPE_CANCEL_FOLLOW = 6;
    public static final int TYPE_MOMENT_PHOTO_LATEST = 7;
    public static final int TYPE_MOMENT_PHOTO_MORE = 8;
    public static final int TYPE_MOMENT_VIDEO_LATEST = 9;
    public static final int TYPE_MOMENT_VIDEO_MORE = 10;
    public static final int TYPE_MOMENT_ALL_LATEST = 11;
    public static final int TYPE_MOMENT_ALL_MORE = 12;
    public static final int TYPE_ALBUM_MORE = 13;
    public static final int TYPE_USER_INFO = 14;
    public static final int TYPE_APP_CONFIG=15;

    /**
     * Used for every ApiClient.getInstance lookup, passed to handleResponse, and used for storing
     * user info and config preferences.
     */
    private Context context;
    /**
     * Owner id put on every timeline and moment request; it is the empty string until setUserId is
     * called.
     */
    private String userId = "";


    public MainDataPresenter(Context context) {
        this.context = context;
    }

    /**
     * Affects only requests built after this call; a request already built keeps the id it was
     * given.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Fetches the current user's info and, on success, saves it through UserInfoStore (with the
     * false flag) before the DataEvent goes out.
     */
    public void loadUserInfo() {
        addDisposable(createUserInfoObservable()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(@NonNull Subscription subscription) {
                        // Runs when the Flowable is subscribed, before the ApiClient call starts,
                        // so the loading flag is raised ahead of any result.
                        emitLoadingEvent(new LoadingEvent(TYPE_USER_INFO, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void accept(@NonNull AbsResponse<UserInfoBean> response) throws Exception {
                        if (!handleResponse(TYPE_USER_INFO, response, context)) {
                            // Runs on the main thread, because observeOn moved delivery there
                            // before this consumer.
                            UserInfoStore.saveUserInfo(context, response.data, false);
                            emitDataEvent(new DataEvent(TYPE_USER_INFO, response.data));
                        }
                        // The loading flag is cleared whether or not handleResponse took the
                        // response.
                        emitLoadingEvent(new LoadingEvent(TYPE_USER_INFO, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        // A thrown ApiClient call arrives here instead of at the success consumer;
                        // the loading flag is still cleared, and no error event is emitted.
                        emitLoadingEvent(new LoadingEvent(TYPE_USER_INFO, false));
                    }
                }));
    }

    /**
     * Nothing runs until subscription, and each subscription repeats the network call.
     */
    public Flowable<AbsResponse<UserInfoBean>> createUserInfoObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> e) throws Exception {
                // Flowable.create routes any exception from this blocking call to onError;
                // otherwise exactly one response is emitted and the stream completes.
                e.onNext(ApiClient.getInstance(context).getUserInfo());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * loadTimelineLatest and loadTimelineMore build identical requests with argument 22 and no
     * since id; only the event tag differs.
     */
    public void loadTimelineLatest() {
        TimeLineRequest timeLineRequest = new TimeLineRequest(22);
        timeLineRequest.setId(userId);
        fetchTimeline(timeLineRequest, TYPE_TIMELINE_LATEST);
    }

    public void loadTimelineMore() {
        TimeLineRequest timeLineRequest = new TimeLineRequest(22);
        timeLineRequest.setId(userId);
        fetchTimeline(timeLineRequest, TYPE_TIMELINE_MORE);
    }

    /**
     * Same fetch path with argument 16 and the isAchievementList flag set, reported under
     * TYPE_TIMELINE_LATEST.
     */
    public void loadAchievementList() {
        TimeLineRequest timeLineRequest = new TimeLineRequest(16);
        timeLineRequest.setId(userId);
        timeLineRequest.isAchievementList = true;
        fetchTimeline(timeLineRequest, TYPE_TIMELINE_LATEST);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. loadAlbumTimeline(null) or ("") sends a plain
     * request tagged TYPE_TIMELINE_LATEST, while loadAlbumTimeline("a1") adds "a1" as the album
     * since id and tags the event TYPE_ALBUM_MORE.
     */
    public void loadAlbumTimeline(String albumlastId) {
        TimeLineRequest timeLineRequest = new TimeLineRequest(2);
        timeLineRequest.setId(userId);
        if (!TextUtils.isEmpty(albumlastId)) {
            timeLineRequest.setAlbumSinceId(albumlastId);
            timeLineRequest.setId(userId);
            fetchTimeline(timeLineRequest, TYPE_ALBUM_MORE);
        } else {
            fetchTimeline(timeLineRequest, TYPE_TIMELINE_LATEST);
        }
    }

    /**
     * Moment loaders come in latest/more pairs, one pair per filter. The comma-separated type list
     * ("0,1,2,3,5,6" here, "1" or "5" below) selects the moments, and each More variant adds the
     * caller's lastId as the moment since id.
     */
    public void loadMomentAllLatest(){
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setMomentType("0,1,2,3,5,6");
        timeLineRequest.setId(userId);
        fetchTimeline(timeLineRequest, TYPE_MOMENT_ALL_LATEST);
    }

    public void loadMomentAllMore(String lastId){
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setMomentType("0,1,2,3,5,6");
        // lastId is passed through unchecked, so a null or empty value reaches TimeLineRequest as
        // is.
        timeLineRequest.setMomentSinceId(lastId);
        timeLineRequest.setId(userId);
        fetchTimeline(timeLineRequest, TYPE_MOMENT_ALL_MORE);
    }

    public void loadMomentPhotoLatest() {
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setMomentType("1");
        timeLineRequest.setId(userId);
        fetchTimeline(timeLineRequest, TYPE_MOMENT_PHOTO_LATEST);
    }

    public void loadMomentPhotoMore(String lastId) {
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setMomentType("1");
        timeLineRequest.setMomentSinceId(lastId);
        timeLineRequest.setId(userId);
        fetchTimeline(timeLineRequest, TYPE_MOMENT_PHOTO_MORE);
    }

    public void loadMomentVideoLatest() {
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setMomentType("5");
        timeLineRequest.setId(userId);
        fetchTimeline(timeLineRequest, TYPE_MOMENT_VIDEO_LATEST);
    }

    public void loadMomentVideoMore(String lastId) {
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setMomentType("5");
        timeLineRequest.setMomentSinceId(lastId);
        timeLineRequest.setId(userId);
        fetchTimeline(timeLineRequest, TYPE_MOMENT_VIDEO_MORE);
    }

    /**
     * Shared runner for all timeline and moment loaders. It raises the loading flag for the given
     * type and performs the request on io. Then, on the main thread, it emits the TimeLineModel
     * under that same type before clearing the flag.
     */
    private void fetchTimeline(final TimeLineRequest request, final int type) {
        addDisposable(createTimelineObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(@NonNull Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<TimeLineModel>>() {
                    @Override
                    public void accept(@NonNull AbsResponse<TimeLineModel> response) {
                        if (!handleResponse(type, response, context)) {
                            // The same TimeLineModel type is sent for latest and more loads; the
                            // listener tells them apart only by the tag.
                            emitDataEvent(new DataEvent(type, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                }));
    }

    private Flowable<AbsResponse<TimeLineModel>> createTimelineObservable(final TimeLineRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<TimeLineModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<TimeLineModel>> e) throws Exception {
                // The request built by the caller is sent unchanged; one response is emitted, then
                // completion.
                e.onNext(ApiClient.getInstance(context).getTimeLine(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Deletes the item with the given id. The payload type is Void, so the DataEvent's data can
     * only be null, and listeners learn of success from the TYPE_DELETE_ACTION tag.
     */
    public void deleteAction(String id) {
        final DeleteActionRequest request = new DeleteActionRequest(id);
        addDisposable(createDeleteObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(@NonNull Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(TYPE_DELETE_ACTION, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(@NonNull AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_DELETE_ACTION, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_DELETE_ACTION, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_DELETE_ACTION, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createDeleteObservable(final DeleteActionRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).deleteAction(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Likes a moment without raising loading events. On success the event carries a LikeInfo built
     * from the caller's id and position instead of the empty Void payload, so the listener learns
     * which list item the request was for.
     */
    public void likeMoment(final String id, final int position) {
        addDisposable(createLikeObservable(new MomentLikeRequest(id))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(@NonNull AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_LIKE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_LIKE, new LikeInfo(id, position)));
                        }
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createLikeObservable(final MomentLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).likeMoment(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirror of likeMoment for removing a like, tagged TYPE_CANCEL_LIKE and carrying the same kind
     * of LikeInfo.
     */
    public void cancelLikeMoment(final String id, final int position) {
        addDisposable(createCancelLikeObservable(new MomentCancelLikeRequest(id))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(@NonNull AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_CANCEL_LIKE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_CANCEL_LIKE, new LikeInfo(id, position)));
                        }
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createCancelLikeObservable(final MomentCancelLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).cancelLikeMoment(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Follows the user with the given id, bracketed by TYPE_FOLLOW loading events; the Void
     * payload makes the data event's value null.
     */
    public void followUser(final String id) {
        addDisposable(createFollowObservable(new FollowRequest(id))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(@NonNull Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(TYPE_FOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(@NonNull AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_FOLLOW, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_FOLLOW, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_FOLLOW, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createFollowObservable(final FollowRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).follow(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Counterpart of followUser using CancleFollowRequest, tagged TYPE_CANCEL_FOLLOW.
     */
    public void unfollowUser(final String id) {
        addDisposable(createUnfollowObservable(new CancleFollowRequest(id))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(@NonNull Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(TYPE_CANCEL_FOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(@NonNull AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_CANCEL_FOLLOW, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_CANCEL_FOLLOW, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_CANCEL_FOLLOW, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createUnfollowObservable(final CancleFollowRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).cancelFollow(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    //获取配置信息
    public void loadAppConfig(){
        // Emits no loading or data events; its only effect is writing config values into
        // AppPreferences under fixed keys.
        addDisposable(createAppConfigObservable(new AppConfigRequest())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AppConfigModel>>() {
                    @Override
                    public void accept(AbsResponse<AppConfigModel> response) throws Exception {
                        if(!handleResponse(TYPE_APP_CONFIG,response,context)){
                            // Each value is written only when non-null, so a field missing from a
                            // response leaves its key untouched.
                            AppConfigModel  appConfigModel = response.data;
                            if(appConfigModel.getTucaoMaleAvatar()!=null){
                                AppPreferences.getInstance(context).putString("APPCONFIG_MALEAVATAR_KEY", appConfigModel.getTucaoMaleAvatar());
                            }

                            if(appConfigModel.getTucaoFemaleAvatar()!=null){
                                AppPreferences.getInstance(context).putString("APPCONFIG_FEMALEAVATAR_KEY", appConfigModel.getTucaoFemaleAvatar());
                            }

                            if(appConfigModel.getAppRegAgreement()!=null){
                                AppPreferences.getInstance(context).putString("APPCONFIG_APPREGAGREEMENT_KEY", appConfigModel.getAppRegAgreement());
                            }

                            if(appConfigModel.getTvRegAgreement()!=null){
                                AppPreferences.getInstance(context).putString("APPCONFIG_TVREGAGREEMENT_KEY", appConfigModel.getTvRegAgreement());
                            }

                            if(appConfigModel.getFeedbackUrl()!=null){
                                AppPreferences.getInstance(context).putString("APPCONFIG_FEEDBACKURL_KEY", appConfigModel.getFeedbackUrl());
                            }
                        }
                    }
                })
        );
    }

    /**
     * The AppConfigRequest passed in is sent once per subscription.
     */
    private Flowable<AbsResponse<AppConfigModel>> createAppConfigObservable(final AppConfigRequest request){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AppConfigModel>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<AppConfigModel>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getAppConfig(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
