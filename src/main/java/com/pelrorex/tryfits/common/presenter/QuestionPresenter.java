/*
 * Loads a question together with its answers, posts an answer, and adds or removes a favourite,
 * running each ApiClient call on the I/O scheduler and reporting through the loading and data
 * events of BasePresenter. The two detail loaders zip an answers request and a question-detail
 * request into one QuestionListDetail, checking each response with handleResponse before the pair
 * is combined. The other calls wrap a single request and emit a data event tagged with their TYPE
 * constant unless handleResponse flags the response. Each flow emits loading true on subscription
 * and loading false after its result is delivered on the main thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.AnswerRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFavoriteRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FavoriteRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.QuestionDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionDetail;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionListDetail;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class QuestionPresenter extends BasePresenter {
    /**
     * Event tags; TYPE_QUESTION and TYPE_QUESTION_ALT let the same detail load be reported to
     * listeners under two separate tags.
     */
    public static final int TYPE_QUESTION = 0;//问题接口
    public static final int TYPE_QUESTION_ALT = 1;
    public static final int TYPE_ANSWER = 2;//回答接口
    public static final int TYPE_FAVORITE = 3;//添加收藏
    public static final int TYPE_CANCEL_FAVORITE = 4;//取消收藏


    /**
     * Passed to ApiClient.getInstance and handleResponse for every request.
     */
    private Context context;

    public QuestionPresenter(Context context) {
        this.context = context;
    }


    public void loadQuestionDetail(String questionId) {
        // Zip waits for one response from each source before combining them; because subscribeOn
        // sits below zip, both Flowable.create bodies run one after the other on the same I/O
        // thread, the answers request first. The AnswerRequest carries empty strings for its last
        // two arguments, which is how it reads answers rather than posting one.
        addDisposable(Flowable.zip(createAnswerObservable(new AnswerRequest(questionId, "", "")),
                createQuestionDetailObservable(new QuestionDetailRequest(questionId)),
                new BiFunction<AbsResponse<List<AnswerInfo>>, AbsResponse<QuestionDetail>, QuestionListDetail>() {
                    @Override
                    public QuestionListDetail apply(AbsResponse<List<AnswerInfo>> listAbsResponse, AbsResponse<QuestionDetail> questionDetailAbsResponse) throws Exception {
                        // The answers response is checked first. If handleResponse returns true
                        // for it, the detail response is never examined and the result carries
                        // only the answers response code. Otherwise the detail response is checked
                        // the same way, and only when both pass are the two bodies combined.
                        if (handleResponse(TYPE_QUESTION, listAbsResponse, context))
                            return new QuestionListDetail(listAbsResponse.code);
                        if (handleResponse(TYPE_QUESTION, questionDetailAbsResponse, context))
                            return new QuestionListDetail(questionDetailAbsResponse.code);
                        return new QuestionListDetail(listAbsResponse.data, questionDetailAbsResponse.data);
                    }
                }).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(TYPE_QUESTION, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<QuestionListDetail>() {
            @Override
            public void accept(QuestionListDetail info) throws Exception {
                // The data event is emitted only when getResultCode equals 10000; any other code
                // produces only the loading-false event.
                if (info.getResultCode() == 10000) {
                    emitDataEvent(new DataEvent(TYPE_QUESTION, info));
                }
                emitLoadingEvent(new LoadingEvent(TYPE_QUESTION, false));
            }
        }));
    }

    /**
     * Identical to loadQuestionDetail except that every event and handleResponse call uses
     * TYPE_QUESTION_ALT, so its results reach listeners under a separate tag.
     */
    public void loadQuestionDetailAlt(String questionId) {
        addDisposable(Flowable.zip(createAnswerObservable(new AnswerRequest(questionId, "", "")),
                createQuestionDetailObservable(new QuestionDetailRequest(questionId)),
                new BiFunction<AbsResponse<List<AnswerInfo>>, AbsResponse<QuestionDetail>, QuestionListDetail>() {
                    @Override
                    public QuestionListDetail apply(AbsResponse<List<AnswerInfo>> listAbsResponse, AbsResponse<QuestionDetail> questionDetailAbsResponse) throws Exception {
                        if (handleResponse(TYPE_QUESTION_ALT, listAbsResponse, context))
                            return new QuestionListDetail(listAbsResponse.code);
                        if (handleResponse(TYPE_QUESTION_ALT, questionDetailAbsResponse, context))
                            return new QuestionListDetail(questionDetailAbsResponse.code);
                        return new QuestionListDetail(listAbsResponse.data, questionDetailAbsResponse.data);
                    }
                }).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(TYPE_QUESTION_ALT, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<QuestionListDetail>() {
            @Override
            public void accept(QuestionListDetail info) throws Exception {
                if (info.getResultCode() == 10000) {
                    emitDataEvent(new DataEvent(TYPE_QUESTION_ALT, info));
                }
                emitLoadingEvent(new LoadingEvent(TYPE_QUESTION_ALT, false));
            }
        }));
    }

    /**
     * Sends the content in an AnswerRequest and reports the returned answer list under TYPE_ANSWER
     * through the shared loadAnswers flow.
     */
    public void answerQuestion(String questionId, String content) {
        loadAnswers(TYPE_ANSWER, new AnswerRequest(questionId, content, ""));
    }

    /**
     * type is final so the anonymous consumers can read it; the same tag marks both loading events
     * and the data event carrying the answer list.
     */
    private void loadAnswers(final int type, AnswerRequest request) {
        addDisposable(createAnswerObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<List<AnswerInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<AnswerInfo>> listAbsResponse) throws Exception {
                        if (!handleResponse(type, listAbsResponse, context)) {
                            emitDataEvent(new DataEvent(type, listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                }));
    }


    /**
     * Makes one blocking getQuestionDetail call per subscription, emits its response and
     * completes; an exception thrown by the call reaches the subscriber as onError through
     * Flowable.create.
     */
    private Flowable<AbsResponse<QuestionDetail>> createQuestionDetailObservable(final QuestionDetailRequest param) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<QuestionDetail>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<QuestionDetail>> d) throws Exception {
                AbsResponse<QuestionDetail> response = ApiClient.getInstance(context).getQuestionDetail(param);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * The same getAnswers call serves the detail loaders, with empty content, and answerQuestion,
     * with the user's content; in both cases the response is typed as a list of AnswerInfo.
     */
    private Flowable<AbsResponse<List<AnswerInfo>>> createAnswerObservable(final AnswerRequest param) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AnswerInfo>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<AnswerInfo>>> d) throws Exception {
                AbsResponse<List<AnswerInfo>> response = ApiClient.getInstance(context).getAnswers(param);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    /*添加收藏*/
    public void addFavorite(final String targetId) {
        // The first FavoriteRequest argument is fixed at 2 for every favourite added here, and
        // cancelFavorite passes the same value to CancleFavoriteRequest.
        addDisposable(createAddFavoriteObservable(new FavoriteRequest(2, targetId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_FAVORITE, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> listAbsResponse) throws Exception {
                        if (!handleResponse(TYPE_FAVORITE, listAbsResponse, context)) {
                            // The payload is null, so listeners learn of success from the
                            // TYPE_FAVORITE tag alone.
                            emitDataEvent(new DataEvent(TYPE_FAVORITE, null));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_FAVORITE, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createAddFavoriteObservable(final FavoriteRequest param) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> d) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).addFavorite(param);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /*取消收藏*/
    public void cancelFavorite(final String targetId) {
        // Mirrors addFavorite with CancleFavoriteRequest and the TYPE_CANCEL_FAVORITE tag, so a
        // listener can tell the two outcomes apart.
        addDisposable(createCancelFavoriteObservable(new CancleFavoriteRequest(2, targetId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_CANCEL_FAVORITE, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> listAbsResponse) throws Exception {
                        if (!handleResponse(TYPE_CANCEL_FAVORITE, listAbsResponse, context)) {
                            emitDataEvent(new DataEvent(TYPE_CANCEL_FAVORITE, null));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_CANCEL_FAVORITE, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createCancelFavoriteObservable(final CancleFavoriteRequest param) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> d) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).cancelFavorite(param);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

}
