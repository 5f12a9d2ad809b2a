/*
 * Requests a new access token and reports it as events tagged REQUEST_TOKEN. refreshToken wraps
 * the blocking getAccessToken call in a single-item Flowable and emits a loading-start event on
 * subscription. It applies the schedulers from RxTransformers.applySchedulers, then emits the
 * AccessTokenResponse as data only when handleResponse returns false, and a loading-end event on
 * success or error.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.WebTokenRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.RxTransformers;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

public class TokenPresenter extends BasePresenter {

    /**
     * Event tag compared by listeners; 0x01 equals 1.
     */
    public static final int REQUEST_TOKEN = 0x01;
    Context context;

    public TokenPresenter(Context context) {
        this.context = context;
    }

    public void refreshToken() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<AccessTokenResponse>> e) throws Exception {
                // The call blocks, so it runs on whichever thread applySchedulers subscribes on, not on
                // the caller's thread.
                AbsResponse<AccessTokenResponse> response = ApiClient.getInstance(context).getAccessToken(new WebTokenRequest());
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Raised when the chain subscribes to the source, before the token call
                        // starts.
                        emitLoadingEvent(new LoadingEvent(REQUEST_TOKEN, true));
                    }
                })
                .compose(RxTransformers.<AbsResponse<AccessTokenResponse>>applySchedulers())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> response) throws Exception {
                        // Only when handleResponse returns false is the AccessTokenResponse sent
                        // on as data.
                        if (!handleResponse(REQUEST_TOKEN, response, context)) {
                            emitDataEvent(new DataEvent(REQUEST_TOKEN, response.data));
                        }
                        emitLoadingEvent(new LoadingEvent(REQUEST_TOKEN, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error from the token call only clears the loading state; no data or
                        // error event follows.
                        emitLoadingEvent(new LoadingEvent(REQUEST_TOKEN, false));
                    }
                }));
    }
}
