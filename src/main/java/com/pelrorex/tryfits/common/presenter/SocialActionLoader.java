/*
 * Loads user recommendations and the moments of followed users, pages more of those moments, and
 * sends like, cancel-like, delete, follow and unfollow requests, reporting results through
 * BasePresenter's LoadingEvent and DataEvent. Each request is a factory that wraps one blocking
 * ApiClient send in a Flowable. The calling method runs it on an io thread, observes it on the
 * main thread and passes the subscription to addDisposable. A DataEvent is sent only when
 * handleResponse returns false. Like and cancel-like emit no LoadingEvent, and every other
 * operation wraps its request in a true and a false one.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MyFollowsRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserRecommendationRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SocialFollowInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserFollowInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserRecommendation;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class SocialActionLoader extends BasePresenter {
    /**
     * Event ids placed on every event from this class. loadFollows also passes TYPE_FOLLOWS_INIT
     * into loadFollowsPage.
     */
    public static final int TYPE_RECOMMEND_INIT = 0;
    public static final int TYPE_RECOMMEND_REFRESH = 1;
    public static final int TYPE_FOLLOWS_INIT = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_CANCEL_LIKE = 4;
    public static final int TYPE_DELETE = 5;
    public static final int TYPE_FOLLOW = 6;
    public static final int TYPE_UNFOLLOW = 7;
    public static final int TYPE_USER_RECOMMEND = 8;


    /**
     * Used on the io thread by every request body and on the main thread by each handleResponse
     * call.
     */
    private Context context;

    public SocialActionLoader(Context context) {
        this.context = context;
    }

    /**
     * The initial load and the refresh share one pipeline and differ only in the event type.
     */
    public void loadRecommendations() {
        loadRecommendationsAndFollows(TYPE_RECOMMEND_INIT);
    }

    public void refreshRecommendations() {
        loadRecommendationsAndFollows(TYPE_RECOMMEND_REFRESH);
    }

    /**
     * zip pairs the single recommendations response with the single follows response. Both sources
     * send synchronously when subscribed, and subscribeOn comes after the zip, so the two requests
     * run back to back on one io thread. If either send throws, zip fails and only the false
     * LoadingEvent is emitted.
     */
    private void loadRecommendationsAndFollows(final int type) {
        Flowable<SocialFollowInfo> flowable = Flowable.zip(fetchUserRecommendations(new UserRecommendationRequest()),
                fetchMyFollows(new MyFollowsRequest()),
                new BiFunction<AbsResponse<List<UserRecommendation>>, AbsResponse<List<MomentInfo>>, SocialFollowInfo>() {
                    @Override
                    public SocialFollowInfo apply(AbsResponse<List<UserRecommendation>> recommendations,
                                                  AbsResponse<List<MomentInfo>> socialMomentInfo) throws Exception {
                        // Recommendations are checked first, and if handleResponse flags them the
                        // follows response is never checked. Either flagged response yields a
                        // no-argument SocialFollowInfo instead of data, and the null check in the
                        // consumer decides what happens next.
                        if (handleResponse(type, recommendations, context)) {
                            return new SocialFollowInfo();
                        }
                        if (handleResponse(type, socialMomentInfo, context)) {
                            return new SocialFollowInfo();
                        }
                        // The constructor takes moments first and recommendations second, the
                        // reverse of the zip's source order.
                        return new SocialFollowInfo(socialMomentInfo.data, recommendations.data);
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addDisposable(

                flowable.
                        subscribe(new Consumer<SocialFollowInfo>() {
                            @Override
                            public void accept(SocialFollowInfo socialFollowInfo) throws Exception {
                                if (socialFollowInfo.getMomentInfos() != null
                                        && socialFollowInfo.getUserRecommendations() != null) {//兩個列表都拿到了 才給與回調。
                                    emitDataEvent(new DataEvent(type, socialFollowInfo));
                                }
                                // Sent whether or not data was delivered, so every completed load
                                // clears the loading state.
                                emitLoadingEvent(new LoadingEvent(type, false));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                emitLoadingEvent(new LoadingEvent(type, false));
                            }
                        })
        );

    }

    /**
     * Used by both the combined load and loadUserRecommendations. Each subscription performs a
     * fresh send.
     */
    private Flowable<AbsResponse<List<UserRecommendation>>> fetchUserRecommendations(final UserRecommendationRequest userRecommendationRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<UserRecommendation>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<UserRecommendation>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(userRecommendationRequest));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Public, and the returned Flowable does nothing until subscribed. A caller that sets no
     * subscribeOn runs the blocking send on its own subscribing thread.
     */
    public Flowable<AbsResponse<List<MomentInfo>>> fetchMyFollows(final MyFollowsRequest myFollowsRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<MomentInfo>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<MomentInfo>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(myFollowsRequest));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Pages followed moments from since_id through setMomentSinceId, and labels the result
     * TYPE_FOLLOWS_INIT.
     */
    public void loadFollows(String since_id) {
        MyFollowsRequest myFollowsRequest = new MyFollowsRequest();
        myFollowsRequest.setMomentSinceId(since_id);
        loadFollowsPage(myFollowsRequest, TYPE_FOLLOWS_INIT);
    }

    /**
     * Lets a caller send a prepared MyFollowsRequest under its own event type. The DataEvent
     * carries the moment list from response.data and is sent only if handleResponse returns false.
     */
    public void loadFollowsPage(MyFollowsRequest myFollowsRequest, final int type) {
        final Flowable<AbsResponse<List<MomentInfo>>> flowable = fetchMyFollows(myFollowsRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addDisposable(flowable.subscribe(new Consumer<AbsResponse<List<MomentInfo>>>() {
            @Override
            public void accept(AbsResponse<List<MomentInfo>> listAbsResponse) throws Exception {
                if (!handleResponse(type, listAbsResponse, context)) {
                    emitDataEvent(new DataEvent(type, listAbsResponse.data));
                }
                emitLoadingEvent(new LoadingEvent(type, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                emitLoadingEvent(new LoadingEvent(type, false));
            }
        }));

    }

    /**
     * Unlike deleteMoment and followUser, this emits no LoadingEvent. The response has no data, so
     * on success the DataEvent returns the caller's id and position in a LikeInfo.
     */
    public void likeMoment(final String id, final int position) {
        addDisposable(sendLike(new MomentLikeRequest(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_LIKE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_LIKE, new LikeInfo(id, position)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed request sends no event.
                    }
                }));
    }


    private Flowable<AbsResponse<Void>> sendLike(final MomentLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirrors likeMoment under TYPE_CANCEL_LIKE, with the same LikeInfo payload.
     */
    public void cancelLikeMoment(final String id, final int position) {
        addDisposable(sendCancelLike(new MomentCancelLikeRequest(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_CANCEL_LIKE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_CANCEL_LIKE, new LikeInfo(id, position)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed request sends no event.
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> sendCancelLike(final MomentCancelLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * The DataEvent payload is the momentId string itself rather than a response object. Both the
     * success path and the error path end with the false LoadingEvent.
     */
    public void deleteMoment(final String momentId) {
        addDisposable(sendDelete(new DeleteActionRequest(momentId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(TYPE_DELETE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_DELETE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_DELETE, momentId));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_DELETE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(TYPE_DELETE, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> sendDelete(final DeleteActionRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * fromType and fromPosition are not sent in the FollowRequest; they go only into the
     * UserFollowInfo of the DataEvent. For example, followUser("u1", 2, 5) emits TYPE_FOLLOW with
     * UserFollowInfo("u1", 2, 5) once handleResponse returns false.
     */
    public void followUser(final String toUserId, final int fromType, final int fromPosition) {
        addDisposable(sendFollow(new FollowRequest(toUserId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(TYPE_FOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_FOLLOW, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_FOLLOW, new UserFollowInfo(toUserId, fromType, fromPosition)));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_FOLLOW, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(TYPE_FOLLOW, false));
                    }
                }));
    }

    /**
     * Defers the send until subscription and emits the response as received, followed by
     * completion.
     */
    private Flowable<AbsResponse<Void>> sendFollow(final FollowRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse response = ApiClient.getClient(context).send(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirrors followUser with a CancleFollowRequest and TYPE_UNFOLLOW, returning the same kind of
     * UserFollowInfo payload.
     */
    public void unfollowUser(final String toUserId, final int fromType, final int fromPosition) {
        addDisposable(sendUnfollow(new CancleFollowRequest(toUserId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new BasePresenter.LoadingEvent(TYPE_UNFOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_UNFOLLOW, response, context)) {
                            emitDataEvent(new BasePresenter.DataEvent(TYPE_UNFOLLOW, new UserFollowInfo(toUserId, fromType, fromPosition)));
                        }
                        emitLoadingEvent(new BasePresenter.LoadingEvent(TYPE_UNFOLLOW, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new BasePresenter.LoadingEvent(TYPE_UNFOLLOW, false));
                    }
                }));
    }

    /**
     * The same one-shot wrapper as sendFollow, typed for the unfollow request.
     */
    private Flowable<AbsResponse<Void>> sendUnfollow(final CancleFollowRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse response = ApiClient.getClient(context).send(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Loads recommendations on their own under TYPE_USER_RECOMMEND, without the follows request
     * and without the both-lists check of the combined load. response.data is passed on as it
     * arrives.
     */
    public void loadUserRecommendations() {
        final Flowable<AbsResponse<List<UserRecommendation>>> flowable = fetchUserRecommendations(new UserRecommendationRequest())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_USER_RECOMMEND, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addDisposable(flowable.subscribe(new Consumer<AbsResponse<List<UserRecommendation>>>() {
            @Override
            public void accept(AbsResponse<List<UserRecommendation>> response) throws Exception {
                if (!handleResponse(TYPE_USER_RECOMMEND, response, context)) {
                    emitDataEvent(new DataEvent(TYPE_USER_RECOMMEND, response.data));
                }
                emitLoadingEvent(new LoadingEvent(TYPE_USER_RECOMMEND, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                emitLoadingEvent(new LoadingEvent(TYPE_USER_RECOMMEND, false));
            }
        }));
    }

}
