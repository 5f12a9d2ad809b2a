/*
 * Drives a training-record moment detail screen: loading the moment with its comments, deleting
 * it, liking it, following its author, creating and deleting comments, liking comments, and
 * favoriting. Each public method builds a request object and passes it to a matching private
 * builder, which wraps it in a Flowable that executes it through ApiClient on an io thread; the
 * single result is handled on the Android main thread. Results reach listeners as BasePresenter
 * loading and data events tagged with one of the TYPE_ constants, and a data event is emitted only
 * when handleResponse returns false. Every pipeline is registered through addDisposable, and the
 * context field is shared by all builders and result handlers.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFavoriteRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateCommentModel;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteCommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FavoriteRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LikeCommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UnLikeCommentRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.ApiClient;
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

/**
 * 训练记录动态详情Presenter
 */

public class MomentActionPresenter extends BasePresenter {
    /**
     * Request-type keys carried by the loading and data events, letting one listener route each
     * event to the call that produced it; values must stay distinct. Both TYPE_ACTION_DETAIL and
     * TYPE_ACTION_DETAIL_PAGE are used by detail loads, and TYPE_MOMENT_DETAIL is the key
     * deleteAction reports under.
     */
    public static final int TYPE_ACTION_DETAIL = 0;
    public static final int TYPE_ACTION_DETAIL_PAGE = 1;
    public static final int TYPE_COMMENT_LIST_MORE = 2;
    public static final int TYPE_MOMENT_DETAIL = 3;
    public static final int TYPE_MOMENT_LIKE = 4;
    public static final int TYPE_MOMENT_UNLIKE = 5;
    public static final int TYPE_FOLLOW = 6;
    public static final int TYPE_UNFOLLOW = 7;
    public static final int TYPE_COMMENT_CREATE = 8;
    public static final int TYPE_COMMENT_DELETE = 9;
    public static final int TYPE_COMMENT_LIKE = 10;
    public static final int TYPE_COMMENT_UNLIKE = 11;
    public static final int TYPE_FAVORITE = 12;
    public static final int TYPE_UNFAVORITE = 13;

    /**
     * Passed to ApiClient.getInstance in every builder and to handleResponse in every result
     * handler.
     */
    private Context context;

    public MomentActionPresenter(Context context) {
        this.context = context;
    }

    /**
     * 根据commentId获取动态详情评论列表
     *
     * @param aid id
     */
    public void loadActionDetailWithComment(String aid, String commentId) {
        // Same request as loadActionDetail (second argument 3, no page) plus a commentId, but its
        // result is tagged TYPE_ACTION_DETAIL instead of TYPE_ACTION_DETAIL_PAGE, so listeners can
        // handle a comment-anchored load separately.
        ActionDetailRequest request = new ActionDetailRequest(aid, Integer.valueOf(3));
        request.setCommentId(commentId);
        requestActionDetail(request, TYPE_ACTION_DETAIL);
    }

    /**
     * 根据commentId获取动态详情评论列表
     *
     * @param aid id
     */
    public void loadActionDetailWithCommentPage(String aid, String commentId, int page) {
        // Paged form of loadActionDetailWithComment; it keeps the TYPE_ACTION_DETAIL tag, so its
        // pages arrive under the same type as the first comment-anchored load.
        ActionDetailRequest request = new ActionDetailRequest(aid, Integer.valueOf(3), page);
        request.setCommentId(commentId);
        requestActionDetail(request, TYPE_ACTION_DETAIL);
    }

    /**
     * 获取动态详情
     *
     * @param aid id
     */
    public void loadActionDetail(String aid) {
        // The unpaged first load shares TYPE_ACTION_DETAIL_PAGE with loadActionDetailPage, so a
        // listener on that type receives both the first result and every later page.
        requestActionDetail(new ActionDetailRequest(aid, Integer.valueOf(3)), TYPE_ACTION_DETAIL_PAGE);
    }

    /**
     * 获取动态详情评论列表分页更多数据
     *
     * @param aid id
     */
    public void loadActionDetailPage(String aid, int page) {
        requestActionDetail(new ActionDetailRequest(aid, Integer.valueOf(3), page), TYPE_ACTION_DETAIL_PAGE);
    }

    /**
     * 获取动态详情评论列表最新评论
     *
     * @param aid id
     */
    public void loadCommentsSince(String aid, String commentSinceId) {
        // Unlike the other detail loads, this passes 2 as the second argument and sets
        // commentSinceId instead of a page; its result is tagged TYPE_COMMENT_LIST_MORE.
        ActionDetailRequest request = new ActionDetailRequest(aid, Integer.valueOf(2));
        request.setCommentSinceId(commentSinceId);
        requestActionDetail(request, TYPE_COMMENT_LIST_MORE);
    }

    /**
     * 获取训练记录动态详情
     *
     * @param request 请求参数
     */
    private void requestActionDetail(final ActionDetailRequest request, final int requestType) {
        // Shared by all five detail loads: requestType decides the key on the loading and data
        // events, and the data event carries the MomentModel from response.data.
        addDisposable(buildActionDetailObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        // Runs on the io thread because doOnSubscribe is above subscribeOn; it
                        // fires on subscription, before the request is executed.
                        emitLoadingEvent(new LoadingEvent(requestType, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<MomentModel>>() {
                    @Override
                    public void accept(AbsResponse<MomentModel> response) throws Exception {
                        // When handleResponse returns true no data event is emitted, but
                        // loading-off is still sent, so each response that arrives ends the
                        // loading state for its type.
                        if (!handleResponse(requestType, response, context)) {
                            emitDataEvent(new DataEvent(requestType, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(requestType, false));
                    }
                }));
    }

    /**
     * Flowable.create defers the work: nothing is sent until requestActionDetail subscribes, and
     * each new subscription would execute the request again.
     */
    private Flowable<AbsResponse<MomentModel>> buildActionDetailObservable(final ActionDetailRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<MomentModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<MomentModel>> emitter) throws Exception {
                // execute returns the response synchronously on the subscribing io thread; the
                // Flowable then emits that one item and completes, or ends with an error if
                // execute throws.
                AbsResponse<MomentModel> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 删除训练记录动态
     *
     * @param aId 动态id
     */
    public void deleteAction(String aId) {
        // Deleting the moment reports under TYPE_MOMENT_DETAIL; the data event carries
        // response.data, which for a Void payload can only be null because Void has no instances.
        addDisposable(buildDeleteActionObservable(new DeleteActionRequest(aId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_MOMENT_DETAIL, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        // If handleResponse returns true, listeners get only the loading-on and
                        // loading-off events for TYPE_MOMENT_DETAIL.
                        if (!handleResponse(TYPE_MOMENT_DETAIL, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_MOMENT_DETAIL, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_MOMENT_DETAIL, false));
                    }
                }));
    }

    /**
     * Same shape as the other builders: one blocking execute, one emitted item, then completion.
     */
    private Flowable<AbsResponse<Void>> buildDeleteActionObservable(final DeleteActionRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 点赞训练记录动态
     */
    public void likeMoment(final String id, final int type) {
        // Liking emits no loading events because the chain has no doOnSubscribe step; only a data
        // event is sent, and only when handleResponse returns false.
        MomentLikeRequest request = new MomentLikeRequest(id);
        addDisposable(buildMomentLikeObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_MOMENT_LIKE, response, context)) {
                            // The data event carries a LikeInfo built from the caller's id and
                            // type rather than response data, so listeners learn which object was
                            // liked without the server echoing it.
                            emitDataEvent(new DataEvent(TYPE_MOMENT_LIKE, new LikeInfo(id, type)));
                        }
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> buildMomentLikeObservable(final MomentLikeRequest request) {
        // Uses BackpressureStrategy.DROP where the other builders use ERROR; because only one item
        // is emitted before completion, it would only be dropped if the subscriber had not yet
        // requested any.
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * 取消点赞训练记录动态
     *
     * @param mid 点赞对象ID
     * @param rt  点赞对象类型
     */
    public void unlikeMoment(String mid, final int rt) {
        // rt is only passed through into the LikeInfo of the data event; the cancel request itself
        // needs only mid.
        MomentCancelLikeRequest request = new MomentCancelLikeRequest(mid);
        addDisposable(buildMomentCancelLikeObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_MOMENT_UNLIKE, response, context)) {
                            // mid is never reassigned, so the anonymous consumer can read it as an
                            // effectively final local.
                            emitDataEvent(new DataEvent(TYPE_MOMENT_UNLIKE, new LikeInfo(mid, rt)));
                        }
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> buildMomentCancelLikeObservable(final MomentCancelLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 关注用户
     *
     * @param id 用户id
     */
    public void followUser(final String id) {
        // Follow and unfollow each wrap the request in loading events under their own type and
        // emit response.data, which is null for the Void payload.
        FollowRequest request = new FollowRequest(id);
        addDisposable(buildFollowObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_FOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_FOLLOW, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_FOLLOW, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_FOLLOW, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> buildFollowObservable(final FollowRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 取消关注用户
     *
     * @param id 用户id
     */
    public void unfollowUser(final String id) {
        // Mirrors followUser, with CancleFollowRequest as the request and TYPE_UNFOLLOW as the
        // event key.
        CancleFollowRequest request = new CancleFollowRequest(id);
        addDisposable(buildCancelFollowObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_UNFOLLOW, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_UNFOLLOW, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_UNFOLLOW, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_UNFOLLOW, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> buildCancelFollowObservable(final CancleFollowRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 评论训练记录动态
     *
     * @param aId          动态id
     * @param commentModel 评论内容
     */
    public void createComment(String aId, CreateCommentModel commentModel) {
        // The comment body travels inside CommentRequest together with the moment id.
        addDisposable(buildCommentObservable(new CommentRequest(aId, commentModel))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_COMMENT_CREATE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<CommentModel>>() {
                    @Override
                    public void accept(AbsResponse<CommentModel> response) throws Exception {
                        if (!handleResponse(TYPE_COMMENT_CREATE, response, context)) {
                            // The emitted object is the CommentModel returned by the server, not
                            // the CreateCommentModel that was submitted.
                            emitDataEvent(new DataEvent(TYPE_COMMENT_CREATE, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_COMMENT_CREATE, false));
                    }
                }));
    }

    private Flowable<AbsResponse<CommentModel>> buildCommentObservable(final CommentRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<CommentModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<CommentModel>> emitter) throws Exception {
                AbsResponse<CommentModel> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 删除评论
     *
     * @param comment 评论
     */
    public void deleteComment(final CommentInfo comment) {
        // The request is built from the comment's getId and getCommentId.
        addDisposable(buildDeleteCommentObservable(new DeleteCommentRequest(comment.getId(), comment.getCommentId()))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_COMMENT_DELETE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_COMMENT_DELETE, response, context)) {
                            // Emits the caller's CommentInfo rather than response.data, so
                            // listeners receive the exact instance they asked to delete.
                            emitDataEvent(new DataEvent(TYPE_COMMENT_DELETE, comment));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_COMMENT_DELETE, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> buildDeleteCommentObservable(final DeleteCommentRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 点赞评论
     *
     * @param comment 评论
     */
    public void likeComment(final CommentInfo comment) {
        // As in deleteComment, the request uses getId and getCommentId, and the emitted data is
        // the caller's CommentInfo; no loading events are sent.
        LikeCommentRequest request = new LikeCommentRequest(comment.getId(), comment.getCommentId());
        addDisposable(buildLikeCommentObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_COMMENT_LIKE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_COMMENT_LIKE, comment));
                        }
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> buildLikeCommentObservable(final LikeCommentRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 取消点赞评论
     *
     * @param comment 评论
     */
    public void unlikeComment(final CommentInfo comment) {
        // Same as likeComment but with UnLikeCommentRequest and TYPE_COMMENT_UNLIKE; the comment
        // instance is not modified here.
        UnLikeCommentRequest request = new UnLikeCommentRequest(comment.getId(), comment.getCommentId());
        addDisposable(buildUnlikeCommentObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_COMMENT_UNLIKE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_COMMENT_UNLIKE, comment));
                        }
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> buildUnlikeCommentObservable(final UnLikeCommentRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 收藏动态
     *
     * @param type      收藏对象类型
     * @param contentId 收藏对象ID
     */
    public void favoriteMoment(String contentId, int type) {
        // The method takes contentId first, but FavoriteRequest is built with type first; keep
        // that order when changing either signature.
        FavoriteRequest favoriteRequest = new FavoriteRequest(type, contentId);
        addDisposable(buildFavoriteObservable(favoriteRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_FAVORITE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_FAVORITE, response, context)) {
                            // The data event carries null, so listeners only learn that the
                            // favorite succeeded, not any server payload.
                            emitDataEvent(new DataEvent(TYPE_FAVORITE, null));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_FAVORITE, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> buildFavoriteObservable(final FavoriteRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 取消收藏动态
     *
     * @param favoriteType 收藏对象类型
     * @param contentId    收藏对象ID
     */
    public void unfavoriteMoment(String contentId, int favoriteType) {
        // As in favoriteMoment, the parameters are swapped when building CancleFavoriteRequest,
        // and the data event under TYPE_UNFAVORITE carries null.
        CancleFavoriteRequest request = new CancleFavoriteRequest(favoriteType, contentId);
        addDisposable(buildCancelFavoriteObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription disposable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_UNFAVORITE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_UNFAVORITE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_UNFAVORITE, null));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_UNFAVORITE, false));
                    }
                }));
    }

    /**
     * Every builder in this class follows this pattern; only buildMomentLikeObservable differs, in
     * its backpressure strategy.
     */
    private Flowable<AbsResponse<Void>> buildCancelFavoriteObservable(final CancleFavoriteRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

}
