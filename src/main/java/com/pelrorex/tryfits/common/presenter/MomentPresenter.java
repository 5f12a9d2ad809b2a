/*
 * Loads exercise-plan segments and a shuffled moment for a user, and sends like or unlike requests
 * for a moment. Each public method wraps a synchronous ApiClient call in a one-item Flowable, runs
 * it on the io scheduler and delivers the result on the main thread. The subscription is stored in
 * the disposable field and is also passed to addDisposable. Results go out as DataEvents tagged
 * with the ACTION_ constants, and only a false handleResponse result lets a DataEvent through.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ShuffleDynamicRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MomentPresenter extends BasePresenter {

    public static final int ACTION_PLAN = 0;
    public static final int ACTION_SHUFFLE = 1;
    /**
     * likeMoment picks between these two tags from its flag, so a single call emits under only one
     * of them.
     */
    public static final int ACTION_LIKE = 2;
    public static final int ACTION_UNLIKE = 3;

    private Context context;
    /**
     * Each load overwrites this reference, and also hands the subscription to the base class, so
     * release() ends every load. onDestroy disposes the most recent one.
     */
    private Disposable disposable;

    public MomentPresenter(Context context) {
        this.context = context;
    }

    public void loadExercisePlan(final PlanExerciseRequest planExerciseRequest){
        disposable = createExercisePlanObservable(planExerciseRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        // This loading event, and the matching one after the response, use the
                        // LoadingEvent constructor without an action code.
                        emitLoadingEvent(new LoadingEvent(true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<TimerSegment>>>() {
                    @Override
                    public void accept(AbsResponse<List<TimerSegment>> listAbsResponse) {
                        if(!handleResponse(ACTION_PLAN, listAbsResponse, context)){
                            // The payload is the List of TimerSegment taken from the response with
                            // getData().
                            emitDataEvent(new DataEvent(ACTION_PLAN, listAbsResponse.getData()));
                        }
                        emitLoadingEvent(new LoadingEvent(false));
                    }
                });
        addDisposable(disposable);
    }

    /**
     * The request object is captured and sent unchanged each time the returned Flowable is
     * subscribed.
     */
    @NonNull
    private Flowable<AbsResponse<List<TimerSegment>>> createExercisePlanObservable(final PlanExerciseRequest planExerciseRequest) {
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<List<TimerSegment>>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<TimerSegment>>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).getPlanExercise(planExerciseRequest));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        );
    }

    public void loadShuffleMoment(final String userId) {
        disposable = Flowable.create(
                new FlowableOnSubscribe<AbsResponse<UserShuffleMoment>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserShuffleMoment>> emitter) throws Exception {
                        // The request is built inside subscribe, so a new one is made on each
                        // subscription, on the io thread.
                        ShuffleDynamicRequest request = new ShuffleDynamicRequest(userId);
                        emitter.onNext(ApiClient.getInstance(context).getShuffleMoment(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        )
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(ACTION_SHUFFLE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<UserShuffleMoment>>() {
                    @Override
                    public void accept(AbsResponse<UserShuffleMoment> userShuffleMomentAbsResponse) {
                        if(!handleResponse(ACTION_SHUFFLE, userShuffleMomentAbsResponse, context)){
                            // The UserShuffleMoment from the response becomes the payload.
                            emitDataEvent(new DataEvent(ACTION_SHUFFLE, userShuffleMomentAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(ACTION_SHUFFLE, false));
                    }
                });
        addDisposable(disposable);
    }

    public void likeMoment(final String momentId, final String userId, final boolean like){
        disposable = Flowable.create(
                new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        // When like is true, a MomentLikeRequest is sent with both ids. When like
                        // is false, a MomentCancelLikeRequest is sent with only momentId, so
                        // userId goes unused.
                        emitter.onNext(like ?
                                ApiClient.getInstance(context).likeMoment(new MomentLikeRequest(momentId, userId)) :
                                ApiClient.getInstance(context).cancelLikeMoment(new MomentCancelLikeRequest(momentId)));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        )
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        // The tag is recomputed from like at each step. For example, like=false
                        // gives 3 for the start, result and end events.
                        emitLoadingEvent(new LoadingEvent(like?ACTION_LIKE:ACTION_UNLIKE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> voidAbsResponse) {
                        if(!handleResponse(like?ACTION_LIKE:ACTION_UNLIKE, voidAbsResponse, context)){
                            // The success event carries no payload, since the response body is
                            // Void.
                            emitDataEvent(new DataEvent(like?ACTION_LIKE:ACTION_UNLIKE));
                        }
                        emitLoadingEvent(new LoadingEvent(like?ACTION_LIKE:ACTION_UNLIKE, false));
                    }
                })
        ;
        addDisposable(disposable);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first. The check then skips dispose when no load was ever started
        // (null) or when the latest one has already finished or been disposed.
        super.onDestroy();
        if(disposable != null && !disposable.isDisposed()) disposable.dispose();
    }
}
