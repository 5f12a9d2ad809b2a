/*
 * Runs the TV sign-in calls against the server: logging in with a caller-built request, loading
 * the signed-in user's info, and fetching whether the exit QR code is shown. Login and user info
 * subscribe on the io scheduler and emit loading, data and loading-false events tagged LOGIN or
 * USER_INFO. The QR-code call goes through the inherited loadingTransformer and stores its answer
 * in preferences instead of emitting a data event. The three calls share only the context field
 * and do not depend on each other's order.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ExitQrcodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.NewTvLoginRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TVUserInfoRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ExitQrcodeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVUserInfo;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.PrefUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class TvLoginPresenter extends BasePresenter {

    /**
     * Event tags for the three operations of this presenter.
     */
    public static final int LOGIN = 1;
    public static final int USER_INFO = 2;
    public static final int EXIT_QRCODE = 3;

    private Context context;

    public TvLoginPresenter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The request is built by the caller and executed exactly as given, once per subscription.
     */
    public void loginTv (final NewTvLoginRequest request) {
        addDisposable(fetchTvLogin(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Emitted from the io thread, since doOnSubscribe sits above subscribeOn;
                        // the later events arrive on the main thread.
                        emitLoadingEvent(new LoadingEvent(LOGIN, true));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<AccessTokenResponse>>() {
                    @Override
                    public void accept(AbsResponse<AccessTokenResponse> absResponse) throws Exception {
                        // On a false return from handleResponse, the AccessTokenResponse is
                        // emitted as LOGIN data. The loading-false event follows in both cases.
                        if (!handleResponse(LOGIN, absResponse, context)) {
                            emitDataEvent(new DataEvent(LOGIN, absResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(LOGIN, false));
                    }
                })
        );
    }

    /**
     * Single-item Flowable around the blocking login call; an exception thrown by execute becomes
     * an onError signal.
     */
    private Flowable<AbsResponse<AccessTokenResponse>> fetchTvLogin (final NewTvLoginRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AccessTokenResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<AccessTokenResponse>> e) throws Exception {
                AbsResponse<AccessTokenResponse> response = ApiClient.getInstance(context).execute(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void loadTvUserInfo () {
        // Same pipeline as loginTv, with a parameterless TVUserInfoRequest built here instead of
        // by the caller.
        addDisposable(fetchTvUserInfo(new TVUserInfoRequest())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Loading-true for USER_INFO, raised on the io thread.
                        emitLoadingEvent(new LoadingEvent(USER_INFO, true));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<TVUserInfo>>() {
                    @Override
                    public void accept(AbsResponse<TVUserInfo> absResponse) throws Exception {
                        // The TVUserInfo payload is emitted only when handleResponse returns
                        // false; loading-false follows regardless.
                        if (!handleResponse(USER_INFO, absResponse, context)) {
                            emitDataEvent(new DataEvent(USER_INFO, absResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(USER_INFO, false));
                    }
                })
        );
    }

    /**
     * Wraps the blocking user-info call; each subscription sends the request again.
     */
    private Flowable<AbsResponse<TVUserInfo>> fetchTvUserInfo (final TVUserInfoRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<TVUserInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<TVUserInfo>> e) throws Exception {
                AbsResponse<TVUserInfo> response = ApiClient.getInstance(context).execute(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * The result is written to preferences under TV_QRCODE_SHOW_KEY instead of being sent as a
     * data event, so other code reads it through PrefUtils with that key. This consumer emits no
     * loading-false event itself.
     */
    public void loadExitQrcodeVisibility () {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<ExitQrcodeResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<ExitQrcodeResponse>> e) throws Exception {
                AbsResponse<ExitQrcodeResponse> response = ApiClient.getInstance(context).execute(new ExitQrcodeRequest());
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).compose(this.<AbsResponse<ExitQrcodeResponse>>loadingTransformer(EXIT_QRCODE))
                .subscribe(new Consumer<AbsResponse<ExitQrcodeResponse>>() {
                    @Override
                    public void accept(AbsResponse<ExitQrcodeResponse> response) throws Exception {
                        if (!handleResponse(EXIT_QRCODE, response, context)) {
                            // When handleResponse returns true, nothing is stored and the earlier
                            // preference value stays in place.
                            boolean visible = response.data.isShow();
                            PrefUtils.put(context, "TV_QRCODE_SHOW_KEY", Boolean.valueOf(visible));
                        }
                    }
                }));
    }
}
