/*
 * Sends a share action for a try and reports the outcome as events tagged REQUEST_SHARE_TRY.
 * shareTry builds an ActionShareTryRequest and runs the blocking ApiClient.shareTry call on an io
 * thread. On the main thread it then emits a data event only when handleResponse returns false,
 * plus a loading-end event on success or error.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ActionShareTryRequest;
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

public class ShareTryPresenter extends BasePresenter {

    private Context context;
    public static final int REQUEST_SHARE_TRY = 0;

    public ShareTryPresenter(Context context) {
        this.context = context;
    }

    public void shareTry(String screenCode, String tryId) {
        // The request takes tryId first and screenCode second, the reverse of this method's
        // parameters.
        addDisposable(createShareTryObservable(new ActionShareTryRequest(tryId, screenCode))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(REQUEST_SHARE_TRY, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(REQUEST_SHARE_TRY, response, context)) {
                            // The response type is Void, so the event marks success by its type;
                            // its payload is whatever response.data holds.
                            emitDataEvent(new DataEvent(REQUEST_SHARE_TRY, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(REQUEST_SHARE_TRY, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the share call only clear the loading state; no data event
                        // is sent.
                        emitLoadingEvent(new LoadingEvent(REQUEST_SHARE_TRY, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createShareTryObservable(final ActionShareTryRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                // Runs once per subscription, so each new subscription sends the share again.
                AbsResponse<Void> response = ApiClient.getInstance(context).shareTry(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
