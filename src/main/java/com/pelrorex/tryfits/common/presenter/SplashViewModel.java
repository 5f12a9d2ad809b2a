/*
 * Runs the splash-screen start-up work: choosing an API domain, saving update info and app config
 * values to preferences, and checking whether a splash ad image is ready. selectDomain probes two
 * domains through DomainChecker and saves the message of the first probe answering with code 10000
 * under the domain key. It then posts a sticky SelectDomainData event and calls checkUpdate, which
 * stores update info without emitting any UI event. Each network call is a one-shot Flowable
 * around a blocking ApiClient execute. The update and config subscriptions go through
 * addDisposable, while the domain probe keeps its own disposable field.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.AppConfigRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.db.entity.AdData;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.domain.DomainChecker;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PrefUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.BackpressureStrategy;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.util.List;

public class SplashViewModel extends BasePresenter {
    /**
     * Request codes passed to handleResponse for the update and config calls.
     */
    public static final int UPDATE_REQUEST = 0;
    public static final int CONFIG_REQUEST = 1;
    private Context context;
    /**
     * Held apart from addDisposable so the domain subscription can dispose itself from inside its
     * own consumers.
     */
    private Disposable disposable;
    private static final String TAG = "SplashViewModel";

    public SplashViewModel(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        // Both subscribeOn and observeOn use io, so saving update info stays off the main thread;
        // results are written to preferences, not emitted.
        addDisposable(fetchUpdateInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<AbsResponse<UpdateInfoResponse>>() {
                    @Override
                    public void accept(AbsResponse<UpdateInfoResponse> response) {
                        if (!handleResponse(UPDATE_REQUEST, response, context)) {
                            saveUpdateInfo(response.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Update failures are only logged; no loading or error event is emitted.
                        LogUtils.info(TAG, throwable.toString());
                    }
                }));
    }

    private Flowable<AbsResponse<UpdateInfoResponse>> fetchUpdateInfo() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UpdateInfoResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UpdateInfoResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).execute(new UpdateRequest()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * The skip branch, a found domain and two failed probes all end the same way: SelectDomainData
     * is posted and checkUpdate runs.
     */
    public void selectDomain() {
        // Local test builds skip domain selection
        if ("http://localtest.app.example:3500".equals("https://app.example")
                || "http://localtest.app.example:18097".equals("https://app.example")) {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new SelectDomainData());
            checkUpdate();
            return;
        }

        disposable = Flowable.create(new FlowableOnSubscribe<String>() {
            // Counts failed probes for this subscription; the second failure ends the stream with
            // an error instead of an empty item.
            private int errorCount = 0;

            @Override
            public void subscribe(@NonNull FlowableEmitter<String> emitter) throws Exception {
                DomainChecker domainChecker = DomainChecker.getInstance();

                DomainChecker.DomainCallback domainCallback = new DomainChecker.DomainCallback() {
                    @Override
                    public void onResult(AbsResponse<Long> response) {
                        // Code 10000 counts as success and passes its msg on; a first failure
                        // emits an empty string, which the filter below drops.
                        if (response.code == 10000) {
                            emitter.onNext(response.getMsg());
                        } else {
                            errorCount++;
                            if (errorCount != 2) {
                                emitter.onNext("");
                            } else {
                                emitter.onError(new Throwable("two domain both bad"));
                            }
                        }
                    }
                };

                // Both probes share one callback and one errorCount, so the outcome depends on
                // which results arrive. Any success that gets through before the stream ends wins
                // through take(1), and only two failures with no success reach the error consumer.
                domainChecker.checkDomain("https://backup.example", domainCallback);
                domainChecker.checkDomain("https://app.example", domainCallback);
            }
        }, BackpressureStrategy.ERROR).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .take(1L)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtils.info(TAG, "接受到的：" + s);
                        if (!TextUtils.isEmpty(s)) {
                            // Overwrites the stored domain preference with the accepted probe's
                            // msg.
                            AppPreferences.getInstance(context).putString(AppInfo.DOMAIN_KEY, s);
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new SelectDomainData());
                        checkUpdate();
                        if (!disposable.isDisposed()) {
                            // Disposes the domain subscription once the event is posted and the
                            // update check has started.
                            disposable.dispose();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.info(TAG, throwable.toString());
                        // Start-up continues after both probes fail: the event is posted and the
                        // update check runs, with no domain saved.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new SelectDomainData());
                        checkUpdate();
                        if (!disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                });
    }

    /**
     * Carries lastShowTime over from the stored update info so replacing it does not reset that
     * value. With no stored info, the new info is saved as is. Nothing is saved when context is
     * null.
     */
    private void saveUpdateInfo(UpdateInfoResponse updateInfoResponse) {
        UpdateInfoResponse oldInfo = PrefUtils.getUpdateInfo(context);
        if (oldInfo != null && context != null) {
            updateInfoResponse.setLastShowTime(oldInfo.getLastShowTime());
            PrefUtils.saveUpdateInfo(context, updateInfoResponse);
        } else if (context != null) {
            PrefUtils.saveUpdateInfo(context, updateInfoResponse);
        }
    }

    /**
     * Looks only at the first ad row. The ad counts as ready when that row is marked downloaded
     * and the splash file exists in the app's files directory. An empty list returns false.
     */
    public boolean isAdReady() {
        List<AdData> adDatas = AppDatabase.getInstance(context).getAdDataList();
        if (adDatas.size() == 0)
            return false;
        AdData adData = adDatas.get(0);
        return adData.isImageDowned() && new File(context.getFilesDir(), SplashImageStore.splashAdFileName).exists();
    }

    public void loadAppConfig() {
        // Runs on io and delivers on the main thread; the accepted config is written to
        // preferences rather than emitted as a data event.
        addDisposable(fetchAppConfig(new AppConfigRequest()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<AppConfigModel>>() {
            @Override
            public void accept(AbsResponse<AppConfigModel> response) throws Exception {
                if (!handleResponse(CONFIG_REQUEST, response, context)) {
                    AppConfigModel model = response.data;
                    // Each value is written only when non-null, so a missing field keeps whatever
                    // was stored earlier under its key.
                    if (model.getTucaoMaleAvatar() != null) {
                        AppPreferences.getInstance(context).putString("APPCONFIG_MALEAVATAR_KEY", model.getTucaoMaleAvatar());
                    }
                    if (model.getTucaoFemaleAvatar() != null) {
                        AppPreferences.getInstance(context).putString("APPCONFIG_FEMALEAVATAR_KEY", model.getTucaoFemaleAvatar());
                    }
                    if (model.getAppRegAgreement() != null) {
                        AppPreferences.getInstance(context).putString("APPCONFIG_APPREGAGREEMENT_KEY", model.getAppRegAgreement());
                    }
                    if (model.getTvRegAgreement() != null) {
                        AppPreferences.getInstance(context).putString("APPCONFIG_TVREGAGREEMENT_KEY", model.getTvRegAgreement());
                    }
                    if (model.getFeedbackUrl() != null) {
                        AppPreferences.getInstance(context).putString("APPCONFIG_FEEDBACKURL_KEY", model.getFeedbackUrl());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Config failures are only logged, leaving previously stored config values in
                // place.
                LogUtils.info(TAG, throwable.toString());
            }
        }));
    }

    private Flowable<AbsResponse<AppConfigModel>> fetchAppConfig(final AppConfigRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AppConfigModel>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<AppConfigModel>> emitter) throws Exception {
                // Emits the one response and completes; an exception from execute reaches the
                // error consumer.
                emitter.onNext(ApiClient.getInstance(context).execute(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
