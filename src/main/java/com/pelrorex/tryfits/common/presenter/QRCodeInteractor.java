/*
 * Fetches a QR code for a corp id with one blocking protocol call on the io scheduler and hands
 * the result to listeners as events tagged TYPE_QR_CODE. loadQrCode builds the request, and
 * requestQrCode wraps the call in a single-item Flowable. The chain emits loading true on
 * subscribe. Then, on the main thread, it emits a data event when handleResponse returns false,
 * followed by loading false.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.QRCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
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

public class QRCodeInteractor extends BasePresenter {
    public static final int TYPE_QR_CODE = 0;

    private Context context;

    public QRCodeInteractor(Context context) {
        this.context = context;
    }

    public void loadQrCode(String corpId) {
        addDisposable(requestQrCode(new QRCodeRequest(corpId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        // Because this callback sits above subscribeOn, the loading-true event is
                        // emitted from the io scheduler thread rather than the main thread.
                        emitLoadingEvent(new LoadingEvent(TYPE_QR_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<QRCodeResponse>>() {
                    @Override
                    public void accept(AbsResponse<QRCodeResponse> absResponse) {
                        if (!handleResponse(TYPE_QR_CODE, absResponse, context)) {
                            emitDataEvent(new DataEvent(TYPE_QR_CODE, absResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_QR_CODE, false));
                    }
                }));
    }


    /**
     * The Flowable is cold: nothing is sent until it is subscribed, and each subscription makes a
     * fresh call with the same request object.
     */
    private Flowable<AbsResponse<QRCodeResponse>> requestQrCode(final QRCodeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<QRCodeResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<QRCodeResponse>> e) throws Exception {
                e.onNext(ApiClient.getProtocol(context).getQrCode(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
