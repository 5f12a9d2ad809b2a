/*
 * Loads fan and follow lists and follows or unfollows users through ApiClient, each as a one-shot
 * RxJava pipeline on an io thread with results on the main thread. The loading methods share
 * buildFansAndFollowObservable and let the caller choose the event type code, so different lists
 * fetched with the same request class stay distinguishable to listeners. toggleFollow picks the
 * follow or cancel request and the matching type code from one boolean, and reports the list
 * position back on success. Failures in any pipeline only clear the loading state; no error event
 * is sent.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetFansAndFollowRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscription;

import java.util.List;

public class FansAndFollowViewModel extends BasePresenter {

    /**
     * Type codes tag each event and are unique only within this class.
     */
    public static final int LOAD_FANS_AND_FOLLOW = 0;
    public static final int LOAD_FOLLOW_LIST = 1;

    public static final int ADD_FOLLOW = 2;
    public static final int REMOVE_FOLLOW = 3;

    private Context context;

    public FansAndFollowViewModel(Context context) {
        this.context = context;
    }

    public void loadFansAndFollow(GetFansAndFollowRequest fansAndFollowRequest) {
        // Tags the page with LOAD_FANS_AND_FOLLOW; call loadFansAndFollowPage directly to tag it
        // with another code, such as LOAD_FOLLOW_LIST.
        loadFansAndFollowPage(fansAndFollowRequest, LOAD_FANS_AND_FOLLOW);
    }

    public void loadFansAndFollowPage(GetFansAndFollowRequest fansAndFollowRequest, final int type) {
        addDisposable(buildFansAndFollowObservable(fansAndFollowRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<List<FansAndFollowBean>> t) -> {
                    // type comes from the argument and tags the loading, data and stop events
                    // alike, so loads started with different codes stay apart for listeners.
                    if (!handleResponse(type, t, context)) {
                        emitDataEvent(new DataEvent(type, t.data));
                    }
                    emitLoadingEvent(new LoadingEvent(type, false));
                }, (Throwable e) -> emitLoadingEvent(new LoadingEvent(type, false))));
    }

    /**
     * The returned source is never null; the API call itself runs only when the flowable is
     * subscribed.
     */
    @NonNull
    private Flowable<AbsResponse<List<FansAndFollowBean>>> buildFansAndFollowObservable(GetFansAndFollowRequest fansAndFollowRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<FansAndFollowBean>>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<List<FansAndFollowBean>>> t) throws Exception {
                t.onNext(ApiClient.getInstance(context).getFansAndFollow(fansAndFollowRequest));
                t.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public void toggleFollow(String userId, boolean follow, Integer position) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<Void>> t) {
                // follow true sends a FollowRequest tagged ADD_FOLLOW, and false sends a
                // CancleFollowRequest tagged REMOVE_FOLLOW; the same ternary picks the code in
                // every event below.
                if (follow) {
                    t.onNext(ApiClient.getInstance(context).follow(new FollowRequest(userId)));
                }else {
                    t.onNext(ApiClient.getInstance(context).cancelFollow(new CancleFollowRequest(userId)));
                }
                t.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(follow ? ADD_FOLLOW : REMOVE_FOLLOW, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<Void> t) -> {
                    if (!handleResponse(follow ? ADD_FOLLOW : REMOVE_FOLLOW, t, context)) {
                        // The payload is the caller's position rather than the response, so the
                        // listener can update that row; a null position is passed through as it
                        // is.
                        emitDataEvent(new DataEvent(follow ? ADD_FOLLOW : REMOVE_FOLLOW, position));
                    }
                    emitLoadingEvent(new LoadingEvent(follow ? ADD_FOLLOW : REMOVE_FOLLOW, false));
                }, (Throwable e) -> emitLoadingEvent(new LoadingEvent(follow ? ADD_FOLLOW : REMOVE_FOLLOW, false))));

    }
}
