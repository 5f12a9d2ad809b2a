/*
 * Runs the account requests for sending a verification code, registering a user and fetching an
 * image code, and reports each one to listeners through the events inherited from BasePresenter.
 * Each public call builds a Flowable whose subscribe body calls ApiClient synchronously,
 * subscribes it on the I/O scheduler and delivers the result on the Android main thread. Every
 * call emits a loading event with true on subscription and with false once a response or error
 * arrives. Each event is tagged with one of the TYPE constants so a single listener can tell the
 * calls apart, and the resulting disposable goes to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ImgCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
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

public class AccountPresenter extends BasePresenter {

    /**
     * Tags carried by every LoadingEvent and DataEvent this presenter emits; listeners match on
     * them to know which request an event belongs to.
     */
    public static final int TYPE_VERI_CODE = 0;
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_IMG_CODE = 2;

    /**
     * Passed to ApiClient.getInstance and to handleResponse on every request, and held for the
     * presenter's whole life.
     */
    private Context context;

    public AccountPresenter(Context context) {
        this.context = context;
    }

    /*验证码*/
    public void sendVeriCode(String phoneNo, String countryCode, String sign) {
        // doOnSubscribe sits above subscribeOn, so the loading-true event fires on the I/O thread
        // as the subscription reaches the source, just before the request runs.
        addDisposable(createVeriCodeObservable(new VeriCodeRequest(phoneNo, 0, countryCode, sign)).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) {
                emitLoadingEvent(new LoadingEvent(TYPE_VERI_CODE, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> listAbsResponse) {
                // A true result from handleResponse suppresses the data event, but loading false
                // is emitted either way so the indicator is cleared; the data event has no payload
                // because the response body type is Void.
                if (!handleResponse(TYPE_VERI_CODE, listAbsResponse, context))
                    emitDataEvent(new DataEvent(TYPE_VERI_CODE));
                emitLoadingEvent(new LoadingEvent(TYPE_VERI_CODE, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // An exception thrown by the ApiClient call lands here, since Flowable.create
                // routes a throw from its subscribe body to onError; only the loading flag is
                // cleared and no error event is emitted.
                emitLoadingEvent(new LoadingEvent(TYPE_VERI_CODE, false));
            }
        }));
    }

    /**
     * Nothing is sent when this method is called: the request runs anew on each subscription,
     * emits exactly one response and then completes.
     */
    public Flowable<AbsResponse<Void>> createVeriCodeObservable(final VeriCodeRequest param) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> d) throws Exception {
                AbsResponse<Void> response = ApiClient.getInstance(context).sendVeriCode(param);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    /*注册*/
    public void register(UserRegisterRequest param) {
        addDisposable(createRegisterObservable(param).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) {
                emitLoadingEvent(new LoadingEvent(TYPE_REGISTER, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void accept(AbsResponse<AccessTokenResponse> listAbsResponse) {
                // On success the data event carries the AccessTokenResponse taken from the
                // response body.
                if (!handleResponse(TYPE_REGISTER, listAbsResponse, context))
                    emitDataEvent(new DataEvent(TYPE_REGISTER, listAbsResponse.data));
                emitLoadingEvent(new LoadingEvent(TYPE_REGISTER, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                emitLoadingEvent(new LoadingEvent(TYPE_REGISTER, false));
            }
        }));
    }

    public Flowable<AbsResponse<AccessTokenResponse>> createRegisterObservable(final UserRegisterRequest param) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<AccessTokenResponse>> d) throws Exception {
                // The request object captured by the closure is sent as is on each subscription,
                // and the call blocks the I/O thread until it returns.
                AbsResponse<AccessTokenResponse> response = ApiClient.getInstance(context).register(param);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    public void loadImgCode() {
        // The ImgCodeRequest is built with no arguments, so it carries whatever defaults that
        // class sets.
        addDisposable(createImgCodeObservable(new ImgCodeRequest())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(TYPE_IMG_CODE, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<ImgCodeModel>>() {
                    @Override
                    public void accept(AbsResponse<ImgCodeModel> listAbsResponse) {
                        if (!handleResponse(TYPE_IMG_CODE, listAbsResponse, context)) {
                            // The ImgCodeModel body is passed on only when handleResponse returns
                            // false.
                            emitDataEvent(new DataEvent(TYPE_IMG_CODE, listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_IMG_CODE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(TYPE_IMG_CODE, false));
                    }
                }));
    }

    private Flowable<AbsResponse<ImgCodeModel>> createImgCodeObservable(final ImgCodeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<ImgCodeModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ImgCodeModel>> d) throws Exception {
                AbsResponse<ImgCodeModel> response = ApiClient.getInstance(context).getImgCode(request);
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
