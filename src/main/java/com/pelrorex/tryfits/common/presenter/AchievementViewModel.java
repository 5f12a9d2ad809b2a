/*
 * Fetches achievement data from ApiClient on an io thread and reports the outcome through the
 * BasePresenter event methods, all tagged LOAD_ACHIEVEMENTS. loadAchievements subscribes to the
 * one-shot source built by buildAchievementsObservable and emits a loading-start event on
 * subscription. Results arrive on the main thread, where handleResponse decides whether a data
 * event follows.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscription;

public class AchievementViewModel extends BasePresenter {

    /**
     * Type code attached to every loading and data event this class emits, so listeners can tell
     * them apart.
     */
    public static final int LOAD_ACHIEVEMENTS = 0;
    private Context context;

    public AchievementViewModel(Context context) {
        this.context = context;
    }

    public void loadAchievements() {
        // A failure, including an exception thrown by the API call, only clears the loading state;
        // no error event is sent.
        addDisposable(buildAchievementsObservable()
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(LOAD_ACHIEVEMENTS, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<AchievementResponse> t) -> {
                    // The response data is emitted only when handleResponse returns false, and the
                    // loading-stop event follows in either case.
                    if (!handleResponse(LOAD_ACHIEVEMENTS, t, context)) {
                        emitDataEvent(new DataEvent(LOAD_ACHIEVEMENTS, t.data));
                    }
                    emitLoadingEvent(new LoadingEvent(LOAD_ACHIEVEMENTS, false));
                }, (Throwable e) -> emitLoadingEvent(new LoadingEvent(LOAD_ACHIEVEMENTS, false))));
    }

    private Flowable<AbsResponse<AchievementResponse>> buildAchievementsObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<AchievementResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<AchievementResponse>> t) throws Exception {
                // Blocking call; Flowable.create routes any exception it throws to the
                // subscriber's error handler, and one item is emitted before completion.
                t.onNext(ApiClient.getInstance(context).getAchievements());
                t.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
