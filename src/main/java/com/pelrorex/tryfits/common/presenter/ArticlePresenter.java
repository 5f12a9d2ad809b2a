/*
 * Loads article lists from the API off the main thread and reports progress and results as events
 * tagged with one of the TYPE_ constants. Each public load method only builds an ArticlesRequest
 * and picks a type. fetchArticles then runs the blocking ApiClient call on an io thread and
 * switches to the main thread. It emits a loading-start event, a data event only when
 * handleResponse returns false, and a loading-end event on success or error. The subscription is
 * passed to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ArticlePresenter extends BasePresenter {

    private Context context;

    /**
     * Event tags: listeners tell which load produced a LoadingEvent or DataEvent by comparing
     * against these values.
     */
    public static final int TYPE_BY_TAG = 1;
    public static final int TYPE_BY_ID = 2;
    public static final int TYPE_BY_USER = 3;
    public static final int TYPE_FLAG_OFF = 4;
    public static final int TYPE_FLAG_ON = 5;

    public ArticlePresenter(Context context) {
        this.context = context;
    }

    public void loadArticlesByTag(String tag) {
        ArticlesRequest request = new ArticlesRequest();
        request.setTagId(tag);
        // Sets type 2, the same value the constructor-based loads pass as their third argument.
        request.setType(2);
        fetchArticles(request, TYPE_BY_TAG);
    }

    public void loadArticlesById(String userId) {
        fetchArticles(new ArticlesRequest("", "", Integer.valueOf(2), userId), TYPE_BY_ID);
    }

    public void loadArticlesByUser(String tagId, String userId) {
        fetchArticles(new ArticlesRequest(userId, "", Integer.valueOf(2), tagId), TYPE_BY_USER);
    }

    /**
     * The flag only picks the event tag: true gives TYPE_FLAG_ON (5), false gives TYPE_FLAG_OFF
     * (4). The request is the same either way.
     */
    public void loadArticles(String tagId, boolean isFristItem) {
        fetchArticles(new ArticlesRequest("", "", Integer.valueOf(2), tagId), isFristItem ? TYPE_FLAG_ON : TYPE_FLAG_OFF);
    }

    private void fetchArticles(final ArticlesRequest request, final int type) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<ArticlesInfoResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ArticlesInfoResponse>> e) throws Exception {
                // Blocking call made once per subscription; an exception it throws is routed by
                // Flowable.create to the error consumer below.
                AbsResponse<ArticlesInfoResponse> response = ApiClient.getInstance(context).getArticles(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
        .doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                // Because doOnSubscribe sits above subscribeOn, this loading-start event is raised
                // on the io thread that subscribes to the source, not on the caller's thread.
                emitLoadingEvent(new LoadingEvent(type, true));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<AbsResponse<ArticlesInfoResponse>>() {
            @Override
            public void accept(AbsResponse<ArticlesInfoResponse> response) throws Exception {
                if (!handleResponse(type, response, context)) {
                    // Copies the request's tag id into the result so the receiver of the data
                    // event can match it to its request.
                    response.data.setmTagId(request.getTagId());
                    emitDataEvent(new DataEvent(type, response.data));
                }
                // Sent whether or not handleResponse consumed the response, so the loading state
                // is cleared in both cases.
                emitLoadingEvent(new LoadingEvent(type, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(type, false));
            }
        }));
    }
}
