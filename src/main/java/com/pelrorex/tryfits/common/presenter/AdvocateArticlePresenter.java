/*
 * Loads the list of recommended articles from the server and reports progress and results through
 * BasePresenter loading and data events tagged TYPE_ADVOCATE_ARTICLES. loadAdvocateArticles
 * subscribes to the Flowable from buildAdvocateArticlesObservable, which runs the request on an io
 * thread, and handles the single response on the Android main thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.AdvocateArticleRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdvocateArticle;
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

import java.util.List;

import org.reactivestreams.Subscription;

public class AdvocateArticlePresenter extends BasePresenter {

    /**
     * Request-type key attached to every loading and data event this presenter emits, so listeners
     * can tell these events apart from other requests.
     */
    public static int TYPE_ADVOCATE_ARTICLES = 1;

    private Context context;

    public AdvocateArticlePresenter(Context context) {
        this.context = context;
    }

    /**
     * 获取推荐文章
     */
    public void loadAdvocateArticles() {
        addDisposable(
                buildAdvocateArticlesObservable().doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // doOnSubscribe sits above subscribeOn, so this loading-on event fires on
                        // the io thread at subscription time, before execute is called.
                        emitLoadingEvent(new BasePresenter.LoadingEvent(TYPE_ADVOCATE_ARTICLES, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<List<AdvocateArticle>>>() {
                    @Override
                    public void accept(AbsResponse<List<AdvocateArticle>> response) throws Exception {
                        // The article list is published only when handleResponse returns false;
                        // the loading-off event below is sent in both cases, so it always follows
                        // any data event for a response that arrives.
                        if (!handleResponse(TYPE_ADVOCATE_ARTICLES, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_ADVOCATE_ARTICLES, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_ADVOCATE_ARTICLES, false));
                    }
                })
        );
    }

    public Flowable<AbsResponse<List<AdvocateArticle>>> buildAdvocateArticlesObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AdvocateArticle>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<AdvocateArticle>>> emitter) throws Exception {
                // execute hands back the response as a return value, so the io thread waits for
                // it; if execute throws, Flowable.create ends the stream with an error instead of
                // an item.
                AbsResponse<List<AdvocateArticle>> response = ApiClient.getInstance(context).execute(new AdvocateArticleRequest());
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
