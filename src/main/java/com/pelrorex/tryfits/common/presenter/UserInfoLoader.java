/*
 * Fetches the current user's info from the server and reports it as events under SINGLE_PAGE.
 * loadUserInfo subscribes to userInfoObservable in the same way as the other loaders. It emits
 * loading start on subscribe and runs the ApiClient call on the io scheduler. Then, on the main
 * thread, it sends a data event with response.data when handleResponse returns false, followed by
 * loading end. An error also ends loading.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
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

public class UserInfoLoader extends BasePresenter {

    /**
     * The single event id for all events from this loader, which has only one kind of request.
     */
    public static final int SINGLE_PAGE = 0;

    private Context context;

    public UserInfoLoader(Context context) {
        this.context = context;
    }

    public void loadUserInfo() {
        addDisposable(userInfoObservable()
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) {
                                emitLoadingEvent(new LoadingEvent(SINGLE_PAGE, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AbsResponse<UserInfoBean>>() {
                            @Override
                            public void accept(AbsResponse<UserInfoBean> response) throws Exception {
                                // The data event carries the UserInfoBean only when handleResponse
                                // returns false. The loading-finished event is sent either way.
                                if (!handleResponse(SINGLE_PAGE, response, context))
                                    emitDataEvent(new DataEvent(SINGLE_PAGE, response.data));
                                emitLoadingEvent(new LoadingEvent(SINGLE_PAGE, false));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // On error loading still ends, so a spinner started on subscribe
                                // is always stopped, but no data event is sent.
                                emitLoadingEvent(new LoadingEvent(SINGLE_PAGE, false));
                            }
                        })
        );
    }

    /**
     * Public and not scheduled: getUserInfo runs synchronously on whatever thread subscribes, and
     * no loading events are emitted. Callers other than loadUserInfo must pick their own thread
     * with subscribeOn.
     */
    public Flowable<AbsResponse<UserInfoBean>> userInfoObservable() {
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> e) throws Exception {
                        e.onNext(ApiClient.getInstance(context).getUserInfo());
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }
}
