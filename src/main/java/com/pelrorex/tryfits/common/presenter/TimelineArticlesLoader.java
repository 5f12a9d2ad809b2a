/*
 * Loads a user's timeline articles and combines them with locally stored drafts and, for fresh
 * loads, the current user's info. Each public load method builds a TimeLineRequest from the userId
 * and momentType fields and calls fetchTimeLine with an event type. fetchTimeLine zips three
 * single-item flowables into one ArticlesResource: user info, drafts from AppDatabase and the
 * timeline page. This work runs on the io scheduler, and events are emitted on the main thread.
 * deleteMoment is a separate request that reports under TYPE_DELETE. userId is read at call time,
 * so setUserId must come first for the request to carry an id.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.commonDatas.ArticlesResource;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.UserInfoStore;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

public class TimelineArticlesLoader extends BasePresenter {

    /**
     * Event types. TYPE_MORE makes fetchTimeLine skip the user-info and draft queries. TYPE_FIRST
     * and TYPE_LATEST run all three queries, and TYPE_DELETE tags deleteMoment events.
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_LATEST = 1;
    public static final int TYPE_MORE = 2;
    public static final int TYPE_DELETE = 3;

    private String userId;
    /**
     * Sent as the moment type on every timeline request, and nothing in this class changes it.
     */
    private String momentType = "1";
    private Context context;

    public TimelineArticlesLoader(Context context) {
        this.context = context;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Builds exactly the request that loadFirst builds. Only the TYPE_LATEST tag on the resulting
     * events differs.
     */
    public void loadLatest() {
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setId(userId);
        timeLineRequest.setMomentType(momentType);
        fetchTimeLine(timeLineRequest, TYPE_LATEST);
    }

    public void loadFirst() {
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setId(userId);
        timeLineRequest.setMomentType(momentType);
        fetchTimeLine(timeLineRequest, TYPE_FIRST);
    }

    /**
     * Adds sinceId as the moment since id. The TYPE_MORE tag also means the result has an empty
     * draft list and no article count.
     */
    public void loadMore(String sinceId) {
        TimeLineRequest timeLineRequest = new TimeLineRequest(1);
        timeLineRequest.setId(userId);
        timeLineRequest.setMomentType(momentType);
        timeLineRequest.setMomentSinceId(sinceId);
        fetchTimeLine(timeLineRequest, TYPE_MORE);
    }

    /**
     * zip waits for one item from each source and combines them. Since each source emits exactly
     * one item, the combiner runs once per fetch. subscribeOn sits below zip and each create call
     * is synchronous, so the three sources run one after another on the same io thread. An
     * exception in any source or in the combiner skips the data path and goes to the error
     * consumer.
     */
    private void fetchTimeLine(final TimeLineRequest request, final int type) {
        addDisposable(Flowable.zip(Flowable.create(new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
                                    @Override
                                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> e) throws Exception {

                                        // zip needs an item from every source, so TYPE_MORE still
                                        // emits a response, with null data, instead of calling the
                                        // server. If nothing were emitted here, the zipped
                                        // flowable would complete with no result.
                                        if (type != TYPE_MORE)
                                            e.onNext(ApiClient.getInstance(context).getUserInfo());
                                        else
                                            e.onNext(new AbsResponse<UserInfoBean>(null));

                                        e.onComplete();
                                    }
                                }, BackpressureStrategy.ERROR),
                        Flowable.create(new FlowableOnSubscribe<List<ArticleEditModel>>() {
                                    @Override
                                    public void subscribe(@NonNull FlowableEmitter<List<ArticleEditModel>> e) throws Exception {

                                        // Drafts are read from the local database only for fresh
                                        // loads. TYPE_MORE emits an empty list so that zip still
                                        // gets its item.
                                        if (type != TYPE_MORE)
                                            e.onNext(AppDatabase.getInstance(context).getDraftArticles());
                                        else
                                            e.onNext(new ArrayList<ArticleEditModel>());

                                        e.onComplete();
                                    }
                                }, BackpressureStrategy.ERROR),
                        Flowable.create(new FlowableOnSubscribe<AbsResponse<TimeLineModel>>() {
                                    @Override
                                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<TimeLineModel>> e) throws Exception {
                                        // Called for every type, including TYPE_MORE.
                                        e.onNext(ApiClient.getInstance(context).getTimeLine(request));
                                        e.onComplete();
                                    }
                        }, BackpressureStrategy.ERROR),
                        new Function3<AbsResponse<UserInfoBean>, List<ArticleEditModel>, AbsResponse<TimeLineModel>, ArticlesResource>() {
                            @Override
                            public ArticlesResource apply(@NonNull AbsResponse<UserInfoBean> userInfoRes, @NonNull List<ArticleEditModel> localArticles, @NonNull AbsResponse<TimeLineModel> res) throws Exception {

                                // Drafts are attached even if the timeline response fails, but the
                                // subscriber drops the resource unless articles info gets set.
                                ArticlesResource articlesResource = new ArticlesResource();
                                articlesResource.setDraftArticles(localArticles);

                                // Unlike the other loaders, handleResponse runs here on the io
                                // thread inside the combiner. If the timeline response does not
                                // pass, neither the article count, the stored user info nor the
                                // articles info is set.
                                if (!handleResponse(type, res, context)) {
                                    // For TYPE_MORE, userInfoRes.data is null, so this branch is
                                    // skipped. Because of the evaluation order, handleResponse is
                                    // called on user info only when it has data.
                                    if (userInfoRes != null && userInfoRes.data != null && !handleResponse(type, userInfoRes, context)) {
                                        articlesResource.setArticlesSize(userInfoRes.data.getArticleCount());
                                        // Caches the fetched user info through UserInfoStore after
                                        // each fresh load that passes both checks.
                                        UserInfoStore.saveUserInfo(context, userInfoRes.data, false);
                                    }

                                    // The page's moments become the articles info, which is the
                                    // field the subscriber checks before sending a data event.
                                    articlesResource.setArticlesInfo(res.data.getMoments());
                                }

                                // Always returns a non-null resource, since RxJava 2 does not
                                // allow a zip combiner to return null.
                                return articlesResource;
                            }
                        })
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) {
                                emitLoadingEvent(new LoadingEvent(type, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArticlesResource>() {
                            @Override
                            public void accept(ArticlesResource res) {
                                // Articles info stays null when the timeline response fails
                                // handleResponse or has no moments. In that case only the
                                // loading-finished event is sent.
                                if (res.getArticlesInfo() != null)
                                    emitDataEvent(new DataEvent(type, res));
                                emitLoadingEvent(new LoadingEvent(type, false));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failure in any of the three sources or in the combiner ends
                                // here: loading stops and no data event is sent.
                                emitLoadingEvent(new LoadingEvent(type, false));
                            }
                        })
        );
    }

    /**
     * Deletes a moment by id on the io scheduler and reports under TYPE_DELETE. The data event's
     * payload comes from an AbsResponse<Void>, so it can only be null.
     */
    public void deleteMoment(final String momentId) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
                                           @Override
                                           public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                                               e.onNext(ApiClient.getInstance(context).deleteAction(new DeleteActionRequest(momentId)));
                                               e.onComplete();
                                           }
                                       }, BackpressureStrategy.ERROR)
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
                            public void accept(AbsResponse<Void> response) {
                                if (!handleResponse(TYPE_DELETE, response, context))
                                    emitDataEvent(new DataEvent(TYPE_DELETE, response.data));
                                emitLoadingEvent(new LoadingEvent(TYPE_DELETE, false));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                emitLoadingEvent(new LoadingEvent(TYPE_DELETE, false));
                            }
                        })
        );
    }
}
