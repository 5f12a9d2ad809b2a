/*
 * Drives the favorites lists: loading, load-more and keyword search of saved answers, articles and
 * questions, plus adding and cancelling a favorite. Each public method builds a request and hands
 * it to a private pipeline. That pipeline subscribes to the matching fetch or send Flowable on the
 * io scheduler, observes on the main thread and reports through the inherited event methods. Every
 * call emits loading-true on subscribe, then a data event unless handleResponse returns true, and
 * finally loading-false. A thrown error emits only loading-false. Each operation tags its events
 * with its own constant, so one listener can serve all of them.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.CancleFavoriteRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FavoriteAnswerInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FavoriteArticleRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FavoriteQuestionInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FavoriteRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteAnswerInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteArticleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteQuestionInfo;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class FavoritePresenter extends BasePresenter{

    /**
     * Event tags with distinct values 0 to 10. Each public method uses exactly one, and every
     * loading and data event it produces carries that number.
     */
    public static final int ANSWER_LOAD = 0;
    public static final int ANSWER_LOAD_MORE = 1;
    public static final int ANSWER_SEARCH = 2;

    public static final int ARTICLE_LOAD = 3;
    public static final int ARTICLE_LOAD_MORE = 4;
    public static final int ARTICLE_SEARCH = 5;

    public static final int QUESTION_LOAD = 6;
    public static final int QUESTION_LOAD_MORE = 7;
    public static final int QUESTION_SEARCH = 8;

    public static final int FAVORITE_ADD = 9;
    public static final int FAVORITE_CANCEL = 10;

    /**
     * Used on the io thread inside every fetch and send method for ApiClient, and on the main
     * thread for handleResponse.
     */
    private Context context;
    public FavoritePresenter(Context context) {
        this.context = context;
    }

    public void loadFavoriteAnswers () {
        // Builds the same request as loadMoreFavoriteAnswers. The two differ only in the
        // ANSWER_LOAD versus ANSWER_LOAD_MORE tag on the resulting events.
        requestAnswers(new FavoriteAnswerInfoRequest("", ""), ANSWER_LOAD);
    }

    public void loadMoreFavoriteAnswers () {
        requestAnswers(new FavoriteAnswerInfoRequest("", ""), ANSWER_LOAD_MORE);
    }

    public void searchFavoriteAnswers (String keyword) {
        // The keyword goes into the first constructor argument, and the events are tagged
        // ANSWER_SEARCH.
        requestAnswers(new FavoriteAnswerInfoRequest(keyword, ""), ANSWER_SEARCH);
    }

    /**
     * Shared pipeline for the three answer operations. type is final so the inner consumers can
     * capture it, and every event from one call carries that same tag.
     */
    private void requestAnswers (final FavoriteAnswerInfoRequest request, final int type) {
        addDisposable(fetchAnswers(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // This sits above subscribeOn, so it runs on the io thread when the
                        // subscription reaches the source.
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<FavoriteAnswerInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<FavoriteAnswerInfo>> listAbsResponse) throws Exception {
                        // A true return from handleResponse suppresses the data event; the
                        // loading-false event after it is sent in both cases.
                        if (!handleResponse(type, listAbsResponse, context)) {
                            emitDataEvent(new DataEvent(type, listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors, including exceptions thrown by ApiClient.execute, only clear the
                        // loading state. Listeners receive no data or error event for them.
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                })
        );
    }

    /**
     * Each subscription executes the captured request again; nothing is cached between calls.
     */
    private Flowable<AbsResponse<List<FavoriteAnswerInfo>>> fetchAnswers (final FavoriteAnswerInfoRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FavoriteAnswerInfo>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<FavoriteAnswerInfo>>> e) throws Exception {
                // Blocking network call on the io thread. If it throws, Flowable.create routes the
                // exception to the error consumer in requestAnswers.
                AbsResponse<List<FavoriteAnswerInfo>> response = ApiClient.getInstance(context).execute(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    public void loadFavoriteArticles () {
        // The article methods mirror the answer methods. Load and load-more send identical
        // requests and differ only in the ARTICLE_LOAD or ARTICLE_LOAD_MORE tag.
        requestArticles(new FavoriteArticleRequest("", ""), ARTICLE_LOAD);
    }

    public void loadMoreFavoriteArticles () {
        requestArticles(new FavoriteArticleRequest("", ""), ARTICLE_LOAD_MORE);
    }

    public void searchFavoriteArticles (String keyword) {
        // The keyword is the first constructor argument, and the events are tagged ARTICLE_SEARCH.
        requestArticles(new FavoriteArticleRequest(keyword, ""), ARTICLE_SEARCH);
    }

    /**
     * Same sequence as requestAnswers but with FavoriteArticleInfo items. The three list pipelines
     * are written separately, so a change to one is not picked up by the others.
     */
    private void requestArticles (final FavoriteArticleRequest request, final int type) {
        addDisposable(fetchArticles(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Emitted from the io thread for the same reason as in requestAnswers.
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<FavoriteArticleInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<FavoriteArticleInfo>> listAbsResponse) throws Exception {
                        // A data event goes out only when handleResponse returns false;
                        // loading-false follows regardless.
                        if (!handleResponse(type, listAbsResponse, context)) {
                            emitDataEvent(new DataEvent(type, listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure emits only loading-false for this tag.
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                })
        );
    }

    /**
     * Single-item Flowable around the blocking article request; each subscription sends the
     * request again.
     */
    private Flowable<AbsResponse<List<FavoriteArticleInfo>>> fetchArticles (final FavoriteArticleRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FavoriteArticleInfo>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<FavoriteArticleInfo>>> e) throws Exception {
                // An exception from execute becomes onError and reaches the error consumer in
                // requestArticles.
                AbsResponse<List<FavoriteArticleInfo>> response = ApiClient.getInstance(context).execute(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void loadFavoriteQuestions () {
        // The question methods follow the same pattern: load and load-more send identical requests
        // and are told apart only by QUESTION_LOAD or QUESTION_LOAD_MORE.
        requestQuestions(new FavoriteQuestionInfoRequest("", ""), QUESTION_LOAD);
    }

    public void loadMoreFavoriteQuestions () {
        requestQuestions(new FavoriteQuestionInfoRequest("", ""), QUESTION_LOAD_MORE);
    }

    public void searchFavoriteQuestions (String keyword) {
        // The keyword goes in the first argument, and the events are tagged QUESTION_SEARCH.
        requestQuestions(new FavoriteQuestionInfoRequest(keyword, ""), QUESTION_SEARCH);
    }

    /**
     * Question counterpart of requestAnswers, with FavoriteQuestionInfo items and the same event
     * order.
     */
    private void requestQuestions (final FavoriteQuestionInfoRequest request, final int type) {
        addDisposable(fetchQuestions(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<FavoriteQuestionInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<FavoriteQuestionInfo>> listAbsResponse) throws Exception {
                        // The data event depends on handleResponse returning false; the
                        // loading-false event does not.
                        if (!handleResponse(type, listAbsResponse, context)) {
                            emitDataEvent(new DataEvent(type, listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors clear loading and emit nothing else.
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                })
        );
    }

    /**
     * Wraps the blocking question request; an exception thrown by execute becomes onError.
     */
    private Flowable<AbsResponse<List<FavoriteQuestionInfo>>> fetchQuestions (final FavoriteQuestionInfoRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FavoriteQuestionInfo>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<FavoriteQuestionInfo>>> e) throws Exception {
                AbsResponse<List<FavoriteQuestionInfo>> response = ApiClient.getInstance(context).execute(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    /**
     * Note the argument order: FavoriteRequest takes targetType before targetId, the reverse of
     * this method's parameters.
     */
    public void addFavorite(final String targetId, final int targetType) {
        addDisposable(sendFavoriteRequest(new FavoriteRequest(targetType, targetId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Loading-true for FAVORITE_ADD, emitted on the io thread because it sits
                        // above subscribeOn.
                        emitLoadingEvent(new LoadingEvent(FAVORITE_ADD, true));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> voidAbsResponse) throws Exception {
                        if (!handleResponse(FAVORITE_ADD, voidAbsResponse, context)) {
                            // The Void response carries no payload, so success is signalled by a
                            // FAVORITE_ADD data event whose data is null.
                            emitDataEvent(new DataEvent(FAVORITE_ADD, null));
                        }
                        emitLoadingEvent(new LoadingEvent(FAVORITE_ADD, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error only ends the FAVORITE_ADD loading state.
                        emitLoadingEvent(new LoadingEvent(FAVORITE_ADD, false));
                    }
                })
        );
    }

    /**
     * Single-item Flowable around the blocking add call; subscribing twice sends the request
     * twice.
     */
    private Flowable<AbsResponse<Void>> sendFavoriteRequest (final FavoriteRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirrors addFavorite with a CancleFavoriteRequest, also built as (targetType, targetId), and
     * with events tagged FAVORITE_CANCEL.
     */
    public void cancelFavorite(final String targetId, final int targetType) {
        addDisposable(sendCancelFavoriteRequest(new CancleFavoriteRequest(targetType, targetId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(FAVORITE_CANCEL, true));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> voidAbsResponse) throws Exception {
                        if (!handleResponse(FAVORITE_CANCEL, voidAbsResponse, context)) {
                            // As with adding, the data event carries null, and only the
                            // FAVORITE_CANCEL tag marks success.
                            emitDataEvent(new DataEvent(FAVORITE_CANCEL, null));
                        }
                        emitLoadingEvent(new LoadingEvent(FAVORITE_CANCEL, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(FAVORITE_CANCEL, false));
                    }
                })
        );
    }

    /**
     * Wraps the blocking cancel call; an exception thrown by execute reaches the error consumer in
     * cancelFavorite.
     */
    private Flowable<AbsResponse<Void>> sendCancelFavoriteRequest (final CancleFavoriteRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).execute(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
