/*
 * Fetches the TV user info and the ad module list from ApiClient on io threads. User info reaches
 * listeners as loading and data events tagged TAB_USER_INFO on the main thread. Ad loading sends
 * listeners nothing; its doOnNext side effect replaces the stored ad record with the first ad
 * returned and, when needed, downloads that ad's image into the app files directory under the
 * splash file name. When the download completes, the stored record is marked as downloaded. A
 * failed or empty ad response clears the stored ad.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.AdModelRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TVUserInfoRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVUserInfo;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.db.entity.AdData;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.io.File;
import java.util.List;

import zlc.season.rxdownload2.entity.DownloadStatus;

public class TvAdPresenter extends BasePresenter{

    /**
     * Request id carried by the user-info loading and data events.
     */
    public static final int TAB_USER_INFO = 1;

    private Context context;

    public TvAdPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sends a default-constructed request; loading is flagged true on subscribe and false after
     * the response arrives, and data is sent only when handleResponse returns false.
     */
    public void loadTvUserInfo() {
        TVUserInfoRequest request = new TVUserInfoRequest();
        addDisposable(
                requestTvUserInfo(request)
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                emitLoadingEvent(new LoadingEvent(TAB_USER_INFO, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AbsResponse<TVUserInfo>>() {
                            @Override
                            public void accept(AbsResponse<TVUserInfo> response) throws Exception {
                                if (!handleResponse(TAB_USER_INFO, response, context)) {
                                    emitDataEvent(new DataEvent(TAB_USER_INFO, response.data));
                                }
                                emitLoadingEvent(new LoadingEvent(TAB_USER_INFO, false));
                            }
                        })
        );
    }

    /**
     * Fires the ad query for the given type; the bare subscribe() ignores the emitted response, so
     * all the work happens in requestAdModel's doOnNext.
     */
    public void loadAd(int type) {
        AdModelRequest request = new AdModelRequest(type);
        addDisposable(
                requestAdModel(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
        );
    }

    /**
     * Defers the blocking user-info call until subscription, then emits one response and
     * completes.
     */
    private Flowable<AbsResponse<TVUserInfo>> requestTvUserInfo(final TVUserInfoRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<TVUserInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<TVUserInfo>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getTvUserInfo(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /*
        下载广告图片（在获取到广告模块信息之后，开始下载广告图片）
     */
    private Flowable<AbsResponse<List<AdModelResponse>>> requestAdModel(final AdModelRequest requrst) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AdModelResponse>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<AdModelResponse>>> e) throws Exception {
                e.onNext(ApiClient.getInstance(context).getAdModel(requrst));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnNext(new Consumer<AbsResponse<List<AdModelResponse>>>() {
                    @Override
                    public void accept(AbsResponse<List<AdModelResponse>> response) throws Exception {
                        // Only code 10000 counts as success; any other code, or a null response,
                        // clears the stored ad.
                        if (response != null && response.code == 10000) {
                            List<AdModelResponse> data = response.data;
                            if (data != null && data.size() != 0) {
                                AdData adModel = new AdData();
                                // Only the first ad in the list is converted and kept.
                                adModel.convert(response.data.get(0));
                                // 下载
                                List<AdData> adDatas = AppDatabase.getInstance(context).getAdDataList();
                                // needDowload stays false when the stored list is null or its
                                // first entry is null, so no download starts in those cases.
                                boolean needDowload = false;
                                if (adDatas != null && adDatas.size() != 0) {
                                    if (adDatas.get(0) != null) {
                                        // If the new ad equals the stored one and the splash file
                                        // already exists, the file is reused and the new record is
                                        // marked as downloaded; any other stored ad forces a new
                                        // download.
                                        if (adDatas.get(0).equals(adModel) && new File(context.getFilesDir(), SplashImageStore.splashAdFileName).exists()) {
                                            adModel.setImageDowned(true);
                                        } else {
                                            needDowload = true;
                                        }
                                    }
                                }
                                // No stored ad at all, so the image is always downloaded.
                                if (adDatas != null && adDatas.size() == 0) {
                                    needDowload = true;
                                }
                                // The stored ad is replaced before the download starts, so
                                // onComplete can find the new row by adId.
                                AppDatabase.getInstance(context).clearAdData();
                                AppDatabase.getInstance(context).saveAdData(adModel);
                                if (needDowload) {
                                    // 去下载
                                    downloadAdImage(adModel.getImgUrl(), adModel.getAdId());
                                }
                            } else {
                                // 广告图不存在的时候，清空本地存储
                                AppDatabase.getInstance(context).clearAdData();
                            }
                        } else {
                            AppDatabase.getInstance(context).clearAdData();
                        }
                    }
                });
    }

    /**
     * Downloads url into the app files directory under the same splash file name that is checked
     * above; when the download completes, the stored record with adId is flagged as downloaded and
     * written back.
     */
    private void downloadAdImage(String url, final String adId) {

        zlc.season.rxdownload2.RxDownload.getInstance(context)
                .download(url, SplashImageStore.splashAdFileName, context.getFilesDir().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer() {

                            @Override
                            public void onNext(Object o) {
                                handleStatus((DownloadStatus) o);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                // Looks the record up by adId instead of reusing the in-memory
                                // adModel, so the flag lands on the saved row; if the ad was
                                // cleared in the meantime, nothing is updated.
                                List<AdData> adDataByAdId = AppDatabase.getInstance(context).getAdDataByAdId(adId);
                                if (adDataByAdId != null && adDataByAdId.size() != 0) {
                                    adDataByAdId.get(0).setImageDowned(true);
                                    AppDatabase.getInstance(context).updateAdData(adDataByAdId.get(0));
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            public void handleStatus(DownloadStatus status) {

                            }
                        }

                );
    }

}
