/*
 * Sends a user profile update through one blocking protocol call on the io scheduler and reports
 * the outcome as events tagged TYPE_UPDATE_USER. updateUser subscribes to the Flowable from
 * requestUpdateUser and emits loading true on subscribe. On the main thread it then emits a data
 * event when handleResponse returns false, followed by loading false.
 */
package com.pelrorex.tryfits.common.presenter;

import android.app.Activity;

import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequestV2;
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

public class UserUpdateInteractor extends BasePresenter {
    public static final int TYPE_UPDATE_USER = 0;

    /**
     * The Activity serves as the Context for ApiClient.getProtocol and handleResponse, and it is
     * held as long as this object lives.
     */
    Activity activity;

    public UserUpdateInteractor(Activity activity) {
        this.activity = activity;
    }

    public void updateUser(final UserUpdateRequestV2 request) {
        addDisposable(requestUpdateUser(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(TYPE_UPDATE_USER, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> absResponse) {
                        if (!handleResponse(TYPE_UPDATE_USER, absResponse, activity)) {
                            // The payload is getData(), typed Void, so the only value it can carry
                            // is null.
                            emitDataEvent(new DataEvent(TYPE_UPDATE_USER, absResponse.getData()));
                        }
                        emitLoadingEvent(new LoadingEvent(TYPE_UPDATE_USER, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure, loading ends but no error event is emitted, so listeners
                        // learn of the failure only from the loading change.
                        emitLoadingEvent(new LoadingEvent(TYPE_UPDATE_USER, false));
                    }
                }));
    }

    /**
     * The Flowable is cold and emits a single item: the update is sent once per subscription, at
     * the time of subscribing.
     */
    private Flowable<AbsResponse<Void>> requestUpdateUser(final UserUpdateRequestV2 request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                e.onNext(ApiClient.getProtocol(activity).updateUser(request));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
