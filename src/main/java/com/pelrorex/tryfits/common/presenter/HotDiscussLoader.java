/*
 * Fetches hot questions, hot answers and a page of articles together and merges them into one
 * SocialDiscussResponse, and separately pages more articles by since_id. Each request is a
 * one-shot Flowable around a blocking ApiClient send. The combined load zips three of them, checks
 * each response with handleResponse, and emits the merged result only when its code equals 10000.
 * Every load emits a true LoadingEvent when it starts and a false one when it ends, and results
 * are delivered on the Android main thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.HotAnswerRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.HotQuestionRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SocialDiscussResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class HotDiscussLoader extends BasePresenter {
    /**
     * Event type ids for this class's LoadingEvent and DataEvent. Init and refresh send the same
     * requests and differ only in this id.
     */
    public static final int TYPE_HOT_INIT = 0;
    public static final int TYPE_HOT_REFRESH = 1;
    public static final int TYPE_ARTICLES = 2;

    private Context context;

    public HotDiscussLoader(Context context) {
        this.context = context;
    }

    /**
     * The articles request here is built with empty strings and 3, unlike the since_id page that
     * loadArticles requests with 2.
     */
    public void loadHotInit() {
        loadHotContent(TYPE_HOT_INIT, new HotQuestionRequest(), new HotAnswerRequest(), new ArticlesRequest("", "", 3, ""));

    }

    public void loadHotRefresh() {
        loadHotContent(TYPE_HOT_REFRESH, new HotQuestionRequest(), new HotAnswerRequest(), new ArticlesRequest("", "", 3, ""));
    }

    /**
     * A paged article load that runs apart from the combined load. Its DataEvent carries the raw
     * ArticlesInfoResponse only when handleResponse returns false, and both the success path and
     * the error path end with a false LoadingEvent.
     */
    public void loadArticles(String since_id) {
        final Flowable<AbsResponse<ArticlesInfoResponse>> flowable = fetchArticles(new ArticlesRequest(since_id, "", 2, ""))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_ARTICLES, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addDisposable(flowable.subscribe(new Consumer<AbsResponse<ArticlesInfoResponse>>() {
            @Override
            public void accept(AbsResponse<ArticlesInfoResponse> response) throws Exception {
                if (!handleResponse(TYPE_ARTICLES, response, context)) {

                    emitDataEvent(new DataEvent(TYPE_ARTICLES, response.data));

                }
                emitLoadingEvent(new LoadingEvent(TYPE_ARTICLES, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(TYPE_ARTICLES, false));
            }
        }));
    }


    /**
     * doOnSubscribe sits above subscribeOn, so the true LoadingEvent is emitted on the io thread,
     * while both handlers run on the main thread.
     */
    private void loadHotContent(final int type, HotQuestionRequest hotQuestionRequest, HotAnswerRequest hotAnswerRequest, ArticlesRequest articlesRequest) {
        final Flowable<SocialDiscussResponse> flowable = combineHotData(hotQuestionRequest, hotAnswerRequest, articlesRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addDisposable(flowable.subscribe(new Consumer<SocialDiscussResponse>() {
            @Override
            public void accept(SocialDiscussResponse response) throws Exception {
                // Success is judged by the merged object's code, because handleResponse has
                // already run inside the zip function. Any other code still reaches the false
                // LoadingEvent below, with no data event.
                if (response.getCode() == 10000) {
                    emitDataEvent(new DataEvent(type, response));
                }
                emitLoadingEvent(new LoadingEvent(type, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Reached if any of the three sends throws, since zip fails as soon as one source
                // errors. Nothing merged is delivered.
                emitLoadingEvent(new LoadingEvent(type, false));
            }
        }));
    }

    /**
     * zip subscribes to the sources in argument order. They have no scheduler of their own and
     * send synchronously when subscribed, so the three requests run one after another on the
     * single io thread chosen in loadHotContent. Each source emits one item, so apply runs once.
     */
    private Flowable<SocialDiscussResponse> combineHotData(HotQuestionRequest hotQuestionRequest, HotAnswerRequest hotAnswerRequest,
                                                           ArticlesRequest articlesRequest) {
        return Flowable.zip(
                fetchHotQuestions(hotQuestionRequest),
                fetchHotAnswers(hotAnswerRequest),
                fetchArticles(articlesRequest),
                new Function3<AbsResponse<List<QuestionInfo>>, AbsResponse<List<AnswerInfo>>, AbsResponse<ArticlesInfoResponse>, SocialDiscussResponse>() {
                    @Override
                    public SocialDiscussResponse apply(AbsResponse<List<QuestionInfo>> hotQuestions, AbsResponse<List<AnswerInfo>> hotAnswers,
                                                       AbsResponse<ArticlesInfoResponse> articles) throws Exception {
                        // The responses are checked in a fixed order: questions, then answers,
                        // then articles. The first one that handleResponse flags ends the merge
                        // with its own code and message, and later responses are not checked. For
                        // example, if answers are flagged, questions have passed and articles are
                        // never inspected.
                        if (handleResponse(TYPE_HOT_INIT, hotQuestions, context)) {
                            return new SocialDiscussResponse(hotQuestions.code, hotQuestions.msg);
                        }
                        if (handleResponse(TYPE_HOT_INIT, hotAnswers, context)) {
                            return new SocialDiscussResponse(hotAnswers.code, hotAnswers.msg);
                        }
                        if (handleResponse(TYPE_HOT_INIT, articles, context)) {
                            return new SocialDiscussResponse(articles.code, articles.msg);
                        }
                        // Reached only when no response was flagged. The merged object takes each
                        // response's data field.
                        return new SocialDiscussResponse(hotQuestions.data, hotAnswers.data, articles.data);
                    }
                }
        );
    }

    /**
     * Each fetch method defers its send until subscription, emits one response and completes. An
     * exception from send becomes an error for the zip.
     */
    private Flowable<AbsResponse<List<QuestionInfo>>> fetchHotQuestions(final HotQuestionRequest hotQuestionRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<QuestionInfo>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<QuestionInfo>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(hotQuestionRequest));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    private Flowable<AbsResponse<List<AnswerInfo>>> fetchHotAnswers(final HotAnswerRequest hotAnswerRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AnswerInfo>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<AnswerInfo>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(hotAnswerRequest));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    private Flowable<AbsResponse<ArticlesInfoResponse>> fetchArticles(final ArticlesRequest articlesRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<ArticlesInfoResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<ArticlesInfoResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(articlesRequest));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
