/*
 * Fetches liked users for a stored user id and announces the results as events keyed by request
 * kind. setUserId sets the field that refresh, loadMore and loadSince each read when building
 * their LikedUserRequest. All three go through fetchLikedUsers, which runs the ApiClient call on
 * the io scheduler and emits loading start on subscribe. On success it sends a data event with
 * response.data when handleResponse returns false, and it ends loading on both success and error.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.data.RequestDatas.LikedUserRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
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

public class LikedUsersLoader extends BasePresenter {

    /**
     * Request ids echoed in every LoadingEvent and DataEvent, so the listener can tell the three
     * load kinds apart.
     */
    public static final int REQUEST_REFRESH = 0;
    public static final int REQUEST_LOAD_MORE = 1;
    public static final int REQUEST_SINCE = 2;

    private Context context;

    /**
     * Read at call time by each load method. If it is not set, requests are built with null.
     */
    String userId;

    public LikedUsersLoader(Context context) {
        this.context = context;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    public void refresh() {
        fetchLikedUsers(new LikedUserRequest(userId), REQUEST_REFRESH);
    }

    /**
     * Builds the same request as refresh, with no since id. The two differ only in the request id
     * their events carry.
     */
    public void loadMore() {
        fetchLikedUsers(new LikedUserRequest(userId), REQUEST_LOAD_MORE);
    }

    /**
     * The only path that sets a since id on the request. Its events carry REQUEST_SINCE.
     */
    public void loadSince(@NonNull String sinceId) {
        LikedUserRequest request = new LikedUserRequest(userId);
        request.setSinceId(sinceId);
        fetchLikedUsers(request, REQUEST_SINCE);
    }

    /**
     * requestId is captured by the inner consumers, so each call's events keep their own id even
     * when fetches overlap.
     */
    private void fetchLikedUsers(final LikedUserRequest request, final int requestId) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<List<SimpleUserInfo>>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<AbsResponse<List<SimpleUserInfo>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(context).getLikedUsers(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(requestId, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<SimpleUserInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<SimpleUserInfo>> response) {
                        if (!handleResponse(requestId, response, context))
                            emitDataEvent(new DataEvent(requestId, response.data));
                        emitLoadingEvent(new LoadingEvent(requestId, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On error no data event is sent, but loading still ends, so every loading
                        // start is paired with an end.
                        emitLoadingEvent(new LoadingEvent(requestId, false));
                    }
                }));
    }
}
