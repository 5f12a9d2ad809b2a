/*
 * Sends an SNS bind or cancel request through ApiClient, using the same flow as the other
 * presenters: a blocking call on an io thread, then a handleResponse check on the main thread,
 * with every event tagged BIND or CANCEL.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSCancelRequest;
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

public class SnsPresenter extends BasePresenter {
    /**
     * Each presenter instance has its own processors, so these tags only need to differ from each
     * other within this class.
     */
    public static final int BIND = 0;
    public static final int CANCEL = 1;

    private Context context;

    public SnsPresenter(Context context) {
        this.context = context;
    }

    public void bindSns(final SNSBindRequest request){
        // Emits loading true on subscribe, then either an ErrorEvent or a DataEvent with null
        // data, then loading false. A thrown exception skips straight to loading false.
        addDisposable(createBindObservable(request).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription disposable) throws Exception {
                emitLoadingEvent(new LoadingEvent(BIND, true));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> data) throws Exception {
                if (!handleResponse(BIND, data, context)) {
                    // AbsResponse<Void> carries null data, so the BIND requestId on the event is
                    // the success signal.
                    emitDataEvent(new DataEvent(BIND, data.data));
                }
                emitLoadingEvent(new LoadingEvent(BIND, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(BIND, false));
            }
        })
        );
    }

    /**
     * Runs the bind call when subscribed, on the io thread chosen by subscribeOn in bindSns; the
     * captured request is sent on each subscription.
     */
    private Flowable<AbsResponse<Void>> createBindObservable(final SNSBindRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).bindSns(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirrors bindSns with the CANCEL tag. Both calls can run at once because each emits its own
     * tagged events and holds its own entry in the composite.
     */
    public void cancelSns(final SNSCancelRequest request){
        addDisposable(createCancelObservable(request).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription disposable) throws Exception {
                emitLoadingEvent(new LoadingEvent(CANCEL, true));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> data) throws Exception {
                        if (!handleResponse(CANCEL, data, context)) {
                            emitDataEvent(new DataEvent(CANCEL, data.data));
                        }
                        emitLoadingEvent(new LoadingEvent(CANCEL, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the loading state is cleared here; the exception itself is not
                        // forwarded to the error stream.
                        emitLoadingEvent(new LoadingEvent(CANCEL, false));
                    }
                })
        );
    }

    /**
     * Emits the single cancel response and completes; if cancelSns throws, Flowable.create passes
     * the exception to the error consumer in cancelSns.
     */
    private Flowable<AbsResponse<Void>> createCancelObservable(final SNSCancelRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).cancelSns(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
