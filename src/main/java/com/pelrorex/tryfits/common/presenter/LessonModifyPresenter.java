/*
 * Loads the lesson modify list and submits changes. Each call runs a blocking ApiClient request on
 * an io thread and reports through the base presenter's streams on the main thread. FETCH and
 * MODIFY tag every loading, data and error event, so one view can tell the two calls apart. A call
 * emits loading true on subscribe, then either a DataEvent or an ErrorEvent from handleResponse,
 * then loading false.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.LessonModifyRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfoObject;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LessonModifyPresenter extends BasePresenter {
    /**
     * Request ids used as event tags. 0 is also the default requestId of events built without one,
     * such as those from postError or emitEmpty.
     */
    public static final int FETCH = 0;
    public static final int MODIFY = 1;

    private Context context;

    public LessonModifyPresenter(Context context) {
        this.context = context;
    }

    public void fetchLessons() {

        // doOnSubscribe sits above subscribeOn, so the loading-start event is emitted from the io
        // thread. The subscription goes into the composite so release can cancel it; once it is
        // cancelled, neither callback runs and no loading-end event is sent.
        addDisposable(createFetchObservable().doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription disposable) throws Exception {
                emitLoadingEvent(new LoadingEvent(FETCH, true));
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AbsResponse<List<LessonModifyInfo>>>() {
                @Override
                public void accept(AbsResponse<List<LessonModifyInfo>> data) throws Exception {
                    // handleResponse has already emitted any error, so only a success code reaches
                    // emitDataEvent.
                    if (!handleResponse(FETCH, data, context)) {
                        emitDataEvent(new DataEvent(FETCH, data.data));
                    }
                    emitLoadingEvent(new LoadingEvent(FETCH, false));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A thrown request error ends the loading state but emits no ErrorEvent, so
                    // the view sees only the loading state end.
                    emitLoadingEvent(new LoadingEvent(FETCH, false));
                }
            })
        );
    }

    private Flowable<AbsResponse<List<LessonModifyInfo>>> createFetchObservable() {
        // Wraps the synchronous ApiClient call in a Flowable that emits exactly one response and
        // then completes. Flowable.create routes any exception thrown here to the error consumer.
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<LessonModifyInfo>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<LessonModifyInfo>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getLessonModifyInfos());
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void modifyLessons(List<LessonModifyInfoObject> lessonModifyInfos) {
        LessonModifyRequest request = new LessonModifyRequest(lessonModifyInfos);
        addDisposable(createModifyObservable(request).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription disposable) throws Exception {
                emitLoadingEvent(new LoadingEvent(MODIFY, true));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> data) throws Exception {
                        if (!handleResponse(MODIFY, data, context)) {
                            // The response type is Void, so data.data is always null; the MODIFY
                            // requestId alone tells the view that the change succeeded.
                            emitDataEvent(new DataEvent(MODIFY, data.data));
                        }
                        emitLoadingEvent(new LoadingEvent(MODIFY, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(MODIFY, false));
                    }
                })
        );
    }

    private Flowable<AbsResponse<Void>> createModifyObservable(final LessonModifyRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).modifyLessons(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
