/*
 * Fetches the details of one running record by id and reports the outcome as BasePresenter loading
 * and data events tagged REQUEST_TYPE_RUN_DETAIL. loadRunDetail subscribes to
 * createRunDetailObservable, which executes a RunRecordRequest through ApiClient on an io thread,
 * and handles the result or error on the main thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.RunRecordRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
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

public class RunDetailPresenter extends BasePresenter {

    //运动详情
    public static final int REQUEST_TYPE_RUN_DETAIL = 0;

    private Context context;

    public RunDetailPresenter(Context context) {
        this.context = context;
    }

    //跑步记录详情
    public void loadRunDetail(String id) {
        // doOnSubscribe sits above subscribeOn, so the loading-on event fires on the io thread
        // before the request runs.
        addDisposable(createRunDetailObservable(new RunRecordRequest(id)).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription disposable) throws Exception {
                emitLoadingEvent(new LoadingEvent(REQUEST_TYPE_RUN_DETAIL, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<RunDetailModel>>() {
            @Override
            public void accept(AbsResponse<RunDetailModel> response) throws Exception {
                // The RunDetailModel is published only when handleResponse returns false;
                // loading-off is emitted either way.
                if (!handleResponse(REQUEST_TYPE_RUN_DETAIL, response, context)) {
                    emitDataEvent(new DataEvent(REQUEST_TYPE_RUN_DETAIL, response.data));
                }
                emitLoadingEvent(new LoadingEvent(REQUEST_TYPE_RUN_DETAIL, false));
            }
        }, new Consumer<Throwable>() {
            // If execute throws, the Flowable ends with an error that arrives here, so loading is
            // cleared even when no response came back; no data or error event is sent in that
            // case.
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(REQUEST_TYPE_RUN_DETAIL, false));
            }
        }));
    }

    private Flowable<AbsResponse<RunDetailModel>> createRunDetailObservable(RunRecordRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<RunDetailModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<RunDetailModel>> emitter) throws Exception {
                // Blocks the io thread until execute returns, then emits that one response and
                // completes.
                AbsResponse<RunDetailModel> response = ApiClient.getInstance(context).execute(request);
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
