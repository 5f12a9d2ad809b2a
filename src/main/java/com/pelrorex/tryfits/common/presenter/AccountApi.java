/*
 * Runs account requests (verification code, login, social sign-up, guest login, device
 * registration and image code) as one-shot background calls through ApiClient, and reports their
 * progress through events from the superclass. Each public request method follows one pattern:
 * build a request, wrap the blocking ApiClient call in a Flowable that emits one response and
 * completes, emit a loading-start event on subscription, run the call on the io scheduler and
 * deliver results on the Android main thread. On a response it emits a DataEvent only when
 * handleResponse returns false, then a loading-end event. On an error it emits only the
 * loading-end event, and every subscription is registered through addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceRabbitMQRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GuestLoginRequst;
import com.pelrorex.tryfits.common.data.RequestDatas.ImgCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserLoginRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.rabbitmq.RabbitMqManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AccountApi extends UpdateChecker {
    /**
     * Tags carried by every LoadingEvent and DataEvent from this class; the six values are
     * distinct, so one listener can tell the calls apart.
     */
    public final static int TYPE_LOGIN = 0;
    public final static int TYPE_SNS_REGISTER = 1;
    public final static int TYPE_GUEST_LOGIN = 2;
    public final static int TYPE_VERI_CODE = 3;
    public final static int TYPE_DEVICE = 4;
    public final static int TYPE_IMG_CODE = 5;

    /**
     * Set once in the constructor and used for every ApiClient and AppPreferences lookup and every
     * handleResponse call.
     */
    private Context context3;

    public AccountApi(Context context) {
        super(context);
        this.context3 = context;
    }

    /**
     * The second VeriCodeRequest argument is fixed at 0 for every call; because the response body
     * is Void, a successful send yields a DataEvent with no payload.
     */
    public void sendVeriCode(String mobile,String iCode,String token ){
        VeriCodeRequest request = new VeriCodeRequest(mobile,0,iCode,token);
        addDisposable(requestVeriCode(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Runs when the chain is subscribed, before the network call starts, so
                        // listeners see loading true before any result or error.
                        emitLoadingEvent(new LoadingEvent(TYPE_VERI_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> absResponse) {
                        // A data event is emitted only when handleResponse returns false; the
                        // loading-end event below is emitted in both cases.
                        if (!handleResponse(TYPE_VERI_CODE, absResponse, context3)) {
                            emitDataEvent(new DataEvent(TYPE_VERI_CODE));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_VERI_CODE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An exception from the ApiClient call arrives here, so listeners get
                        // loading false but never a DataEvent for this request.
                        emitLoadingEvent(new LoadingEvent(TYPE_VERI_CODE, false));
                    }
                }));
    }

    /**
     * Nothing runs until subscription; then the blocking ApiClient call executes once, its
     * response is emitted as the single item and the stream completes. An exception thrown by the
     * call is delivered as onError rather than escaping. Unlike the other helpers it is public, so
     * a caller can compose it without the loading events.
     */
    public Flowable<AbsResponse<Void>> requestVeriCode(final VeriCodeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                // The call blocks the subscribing thread, which is why callers subscribe on
                // Schedulers.io().
                emitter.onNext(ApiClient.getInstance(context3).sendVeriCode(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Logs in with a prepared request and, on a handled-as-success response, emits the
     * AccessTokenResponse as the TYPE_LOGIN payload.
     */
    public void login(UserLoginRequest request) {
        addDisposable(loginObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_LOGIN, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> absResponse) {
                        if (!handleResponse(TYPE_LOGIN, absResponse, context3)) {
                            // Both stored flags are reset to false here, so a true value written
                            // by snsRegister does not survive a normal login.
                            AppPreferences preferences = AppPreferences.getInstance(context3);
                            preferences.putBoolean("LOGIN_WECHAT_KEY",false);
                            preferences.putBoolean("BINGING_TD_WECHAT_KEY",false);
                            emitDataEvent(new DataEvent(TYPE_LOGIN,absResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_LOGIN, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(TYPE_LOGIN, false));
                    }
                }));
    }
    /**
     * Same one-item wrapper as requestVeriCode, around ApiClient.login.
     */
    private Flowable<AbsResponse<AccessTokenResponse>> loginObservable(final UserLoginRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<AccessTokenResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context3).login(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
    /**
     * Registers through a social channel and stores two flags derived from the request's channel
     * before emitting the token payload.
     */
    public void snsRegister(SNSRegisterRequest request) {
        addDisposable(snsRegisterObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_SNS_REGISTER, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> absResponse) {
                        if (!handleResponse(TYPE_SNS_REGISTER, absResponse, context3)) {
                            AppPreferences preferences = AppPreferences.getInstance(context3);
                            // Both flags mirror the channel: channel 0 stores true for each, while
                            // any other channel, for example 1, stores false.
                            preferences.putBoolean("LOGIN_WECHAT_KEY",request.getChannel() == 0);
                            preferences.putBoolean("BINGING_TD_WECHAT_KEY",request.getChannel() == 0);
                            emitDataEvent(new DataEvent(TYPE_SNS_REGISTER,absResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_SNS_REGISTER, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(TYPE_SNS_REGISTER, false));
                    }
                }));
    }

    /**
     * Same one-item wrapper, around ApiClient.snsRegister.
     */
    private Flowable<AbsResponse<AccessTokenResponse>> snsRegisterObservable(final SNSRegisterRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<AccessTokenResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context3).snsRegister(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Builds a guest login request by copying eight DeviceData fields (os, name, CID, platform,
     * HuaweiId, MiId, UDID, series), then runs the usual loading, call and event sequence under
     * TYPE_GUEST_LOGIN.
     */
    public void guestLogin(DeviceData data) {
        GuestLoginRequst request = new GuestLoginRequst();
        request.setOs(data.getOs());
        request.setName(data.getName());
        request.setCID(data.getCID());
        request.setPlatform(data.getPlatform());
        request.setHuaweiId(data.getHuaweiId());
        request.setMiId(data.getMiId());
        request.setUDID(data.getUDID());
        request.setSeries(data.getSeries());

        addDisposable(guestLoginObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_GUEST_LOGIN, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> absResponse) {
                        if (!handleResponse(TYPE_GUEST_LOGIN, absResponse, context3)) {
                            // Unlike login and snsRegister, a successful guest login writes no
                            // preferences; it only emits the token payload.
                            emitDataEvent(new DataEvent(TYPE_GUEST_LOGIN,absResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_GUEST_LOGIN, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(TYPE_GUEST_LOGIN, false));
                    }
                }));
    }
    /**
     * Same one-item wrapper, around ApiClient.guestLogin.
     */
    private Flowable<AbsResponse<AccessTokenResponse>> guestLoginObservable(final GuestLoginRequst request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<AccessTokenResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context3).guestLogin(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Copies only five DeviceData fields (name, os, platform, series, UDID) into the device
     * request; CID, HuaweiId and MiId are not sent here.
     */
    public void registerDevice(DeviceData data){
        DeviceRabbitMQRequest request = new DeviceRabbitMQRequest();
        request.setName(data.getName());
        request.setOs(data.getOs());
        request.setPlatform(data.getPlatform());
        request.setSeries(data.getSeries());
        request.setUDID(data.getUDID());

        addDisposable(registerDeviceObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_DEVICE, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<DeviceBody>>() {
                    @Override
                    public void accept(AbsResponse<DeviceBody> absResponse) {
                        // The DataEvent goes out before the closing LoadingEvent.
                        if (!handleResponse(TYPE_DEVICE, absResponse, context3)) {
                            // The payload is the DeviceBody from the response, the same type that
                            // startRabbitMQ accepts.
                            emitDataEvent(new DataEvent(TYPE_DEVICE,absResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_DEVICE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        emitLoadingEvent(new LoadingEvent(TYPE_DEVICE, false));
                    }
                }));
    }
    /**
     * Same one-item wrapper, around ApiClient.registerDevice.
     */
    private Flowable<AbsResponse<DeviceBody>> registerDeviceObservable(final DeviceRabbitMQRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<DeviceBody>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<DeviceBody>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context3).registerDevice(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Requests an image code with a freshly built ImgCodeRequest and reports it under
     * TYPE_IMG_CODE, with the ImgCodeModel as the DataEvent payload.
     */
    public void fetchUpdateInfo() {
        ImgCodeRequest request = new ImgCodeRequest();
        addDisposable(requestImgCodeObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_IMG_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<ImgCodeModel>>() {
                    @Override
                    public void accept(AbsResponse<ImgCodeModel> absResponse) {
                        if (!handleResponse(TYPE_IMG_CODE, absResponse, context3)) {
                            emitDataEvent(new DataEvent(TYPE_IMG_CODE,absResponse.data));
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

    /**
     * Same one-item wrapper, around ApiClient.getImgCode.
     */
    private Flowable<AbsResponse<ImgCodeModel>> requestImgCodeObservable(final ImgCodeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<ImgCodeModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ImgCodeModel>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context3).getImgCode(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Hands the device response to the RabbitMqManager singleton to open a connection. data must
     * be non-null, because its login queue is read for the log line before connecting.
     */
    public void startRabbitMQ(DeviceBody data) {
        LogUtils2.log("startRabbitMQ = "+data.getLoginQueue());
        RabbitMqManager.getInstance().connect(data);
    }
}
