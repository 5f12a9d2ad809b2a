/*
 * Sends a user profile update and reports it as events tagged REQUEST_USER_UPDATE. updateUser runs
 * the blocking ApiClient.updateUser call on an io thread. On the main thread it emits a data event
 * only when handleResponse returns false, and a loading-end event on success or error. The
 * subscription is passed to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.app.Activity;

import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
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

public class UserUpdatePresenter extends BasePresenter {

    /**
     * Serves as the Context for both ApiClient.getInstance and handleResponse, and is held for the
     * presenter's lifetime.
     */
    Activity activity;
    public static final int REQUEST_USER_UPDATE = 0;

    public UserUpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    public void updateUser(final UserUpdateRequest request) {
        addDisposable(createUpdateUserObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        // Raised on the io thread, because this step sits above subscribeOn.
                        emitLoadingEvent(new LoadingEvent(REQUEST_USER_UPDATE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {

                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(REQUEST_USER_UPDATE, response, activity)) {
                            // Reads getData() of an AbsResponse<Void>; the event marks success by
                            // its type tag.
                            emitDataEvent(new DataEvent(REQUEST_USER_UPDATE, response.getData()));
                        }
                        emitLoadingEvent(new LoadingEvent(REQUEST_USER_UPDATE, false));
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {
                        // An error from the update call only clears the loading state.
                        emitLoadingEvent(new LoadingEvent(REQUEST_USER_UPDATE, false));
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> createUpdateUserObservable(final UserUpdateRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) throws Exception {
                // Sends the request once per subscription, on the io thread chosen by subscribeOn.
                AbsResponse<Void> response = ApiClient.getInstance(activity).updateUser(request);
                e.onNext(response);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
