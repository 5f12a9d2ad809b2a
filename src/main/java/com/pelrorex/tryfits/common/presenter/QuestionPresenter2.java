/*
 * Loads question lists from the API and reports them as events tagged TYPE_LATEST, TYPE_HOT or
 * TYPE_BY_TAG. The public loads only build a QuestionRequest and choose the tag. fetchQuestions
 * runs the blocking getQuestions call on an io thread and handles the result on the main thread.
 * It emits a loading-start event, a data event only when handleResponse returns false, and a
 * loading-end event on success or error.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.QuestionRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionInfo;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QuestionPresenter2 extends BasePresenter {

    public static final int TYPE_LATEST = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_BY_TAG = 2;

    private Context context;

    public QuestionPresenter2(Context context) {
        this.context = context;
    }

    public void loadLatestQuestions() {
        // Latest and hot build the same request with two empty strings; only the event type
        // differs between them.
        fetchQuestions(new QuestionRequest("", ""), TYPE_LATEST);
    }

    public void loadHotQuestions() {
        fetchQuestions(new QuestionRequest("", ""), TYPE_HOT);
    }

    public void loadQuestionsByTag(final String tag) {
        // The tag goes in the first constructor argument; the second stays empty.
        fetchQuestions(new QuestionRequest(tag, ""), TYPE_BY_TAG);
    }

    private void fetchQuestions(final QuestionRequest request, final int type) {
        addDisposable(createQuestionsObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Raised on the io thread that subscribes to the source, because this step
                        // sits above subscribeOn.
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<QuestionInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<QuestionInfo>> listAbsResponse) throws Exception {
                        if (!handleResponse(type, listAbsResponse, context)) {
                            emitDataEvent(new DataEvent(type, listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception from getQuestions ends here; it only clears the loading
                        // state, with no error or data event.
                        emitLoadingEvent(new LoadingEvent(type, false));
                    }
                }));
    }

    private Flowable<AbsResponse<List<QuestionInfo>>> createQuestionsObservable(final QuestionRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<QuestionInfo>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<QuestionInfo>>> e) throws Exception {
                AbsResponse<List<QuestionInfo>> response = ApiClient.getInstance(context).getQuestions(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Entry i gets read count i*8, answer count i*9 and id i+"id"; entry 3, for example, reads 24,
     * answers 27 and has id "3id". After each add there is a 5% chance to stop, so the list holds
     * between 1 and 20 entries.
     */
    private List<QuestionInfo> createSampleQuestions() {
        List<QuestionInfo> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            QuestionInfo questionInfo = new QuestionInfo();
            questionInfo.setReadCount(i * 8);
            questionInfo.setAnswersCount(i * 9);
            questionInfo.setId(i + "id");
            questionInfo.setTitle(i + "你是不是恰巧想通过跑步来锻炼身体?");
            questionInfo.setDescription("你是不是恰巧想通过跑步来锻炼身体，或者跑步是你是不是恰巧想通过跑步来跑步是你是不是你是不是恰巧想通过跑步来锻炼身体");
            list.add(questionInfo);
            if (Math.random() < .05) {
                break;
            }
        }
        return list;
    }
}
