/*
 * Fetches a user's training records as a list of TimerSegment through a single blocking ApiService
 * call run on an io thread. It reports loading-true, then the list as a data event tagged
 * trainRecordsType when handleResponse returns false, then loading-false on the main thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.TrainRecordsRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.net.ApiService;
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

import java.util.List;

public class TrainRecordPresenter extends BasePresenter {
    /**
     * Passed to ApiService.getInstance and handleResponse. It must outlive any pending request.
     */
    private Context context;

    public TrainRecordPresenter(Context context) {
        this.context = context;
    }

    public static final int trainRecordsType = 0;
    /**
     * doOnSubscribe sits above subscribeOn, so loading-true is emitted on the io thread. A thrown
     * error only clears loading.
     */
    public void loadTrainRecords(String userId) {
        addDisposable(requestTrainRecords(new TrainRecordsRequest(userId)).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) {
                emitLoadingEvent(new LoadingEvent(trainRecordsType, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<TimerSegment>>>() {
                    @Override
                    public void accept(AbsResponse<List<TimerSegment>> records) {
                        if(!handleResponse(trainRecordsType, records, context)){
                            emitDataEvent(new DataEvent(trainRecordsType, records.data));
                        }
                        emitLoadingEvent(new LoadingEvent(trainRecordsType, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(trainRecordsType, false));
                    }
                }));
    }

    /**
     * Public, unlike the team presenter's builders. The call runs lazily on each subscription, and
     * an exception is turned into onError.
     */
    public Flowable<AbsResponse<List<TimerSegment>>> requestTrainRecords(final TrainRecordsRequest request){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<TimerSegment>>>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<TimerSegment>>> subscriber) throws Exception {
                subscriber.onNext(ApiService.getInstance(context).getTrainRecords(request));
                subscriber.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
