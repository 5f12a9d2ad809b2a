/*
 * Loads a page of BestTimeLineModel data and an ad list for the moment-feed position, and sends
 * like and cancel-like requests, reporting each result through the event methods inherited from
 * BasePresenter. Every operation works the same way: a private factory wraps one blocking
 * ApiClient send in a Flowable, and the public method runs it on an io thread, observes it on the
 * Android main thread and passes the subscription to addDisposable. Feed and ad loads wrap the
 * request in a true and a false LoadingEvent, while like calls send only a DataEvent. A DataEvent
 * is emitted only when handleResponse returns false.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.RequestDatas.AdModelRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ChoiceFindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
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

import java.util.List;

public class ChoiceFindLoader extends BasePresenter {
    /**
     * Event type ids placed on every LoadingEvent and DataEvent this class emits, so a receiver
     * can tell which call produced them.
     */
    public static final int TYPE_CHOICE_INIT = 0;
    public static final int TYPE_CHOICE_REFRESH = 1;
    public static final int TYPE_MOMENT_CHOICE = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_CANCEL_LIKE = 4;
    public static final int TYPE_ADS = 5;

    /**
     * Read inside every request body on the io thread and in each result handler, not only at
     * construction.
     */
    private Context context;

    public ChoiceFindLoader(Context context) {
        this.context = context;
    }


    /**
     * Init and refresh build the same request, with empty strings and Type_Init, and differ only
     * in the event type they emit.
     */
    public void loadChoiceInit() {
        loadChoiceFeed(new ChoiceFindRequest("", "", ChoiceFindRequest.Type_Init), TYPE_CHOICE_INIT);
    }

    public void loadChoiceRefresh() {
        loadChoiceFeed(new ChoiceFindRequest("", "", ChoiceFindRequest.Type_Init), TYPE_CHOICE_REFRESH);
    }

    /**
     * Pages by since_id with Type_Moment, and leaves the second argument empty as the other loads
     * do.
     */
    public void loadMomentChoice(String since_id) {
        loadChoiceFeed(new ChoiceFindRequest(since_id, "", ChoiceFindRequest.Type_Moment), TYPE_MOMENT_CHOICE);
    }

    /**
     * doOnSubscribe sits above subscribeOn, so the true LoadingEvent is emitted on the io thread
     * when the request starts. The result and error handlers, and with them the false
     * LoadingEvent, run on the main thread. Every call starts its own request, and nothing here
     * prevents two loads of the same type from overlapping.
     */
    private void loadChoiceFeed(ChoiceFindRequest choiceFindRequest, final int event_type) {
        final Flowable<AbsResponse<BestTimeLineModel>> flowable = fetchChoiceFind(choiceFindRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(event_type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addDisposable(flowable.subscribe(new Consumer<AbsResponse<BestTimeLineModel>>() {
            @Override
            public void accept(AbsResponse<BestTimeLineModel> response) throws Exception {
                if (!handleResponse(event_type, response, context)) {
                    emitDataEvent(new DataEvent(event_type, response.data));
                }
                // Runs whether or not data was sent, so a response that handleResponse flags still
                // ends the loading state.
                emitLoadingEvent(new LoadingEvent(event_type, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A send that throws arrives here, because Flowable.create passes exceptions from
                // subscribe to onError. Only the loading state is cleared.
                emitLoadingEvent(new LoadingEvent(event_type, false));
            }
        }));
    }

    /**
     * Defers the send until subscription, so building the Flowable touches no network. It emits
     * exactly one response and then completes, and the unbounded request made by consumer-based
     * subscribe means BackpressureStrategy.ERROR is never reached.
     */
    private Flowable<AbsResponse<BestTimeLineModel>> fetchChoiceFind(final ChoiceFindRequest choiceFindRequest) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<BestTimeLineModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<BestTimeLineModel>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(choiceFindRequest));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Emits no LoadingEvent. The response data is Void, so the DataEvent returns the caller's own
     * moment_id and position in a LikeInfo.
     */
    public void likeMoment(final String moment_id, final int position) {
        addDisposable(sendLike(new MomentLikeRequest(moment_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_LIKE, response, context)) {
                            emitDataEvent(new DataEvent(TYPE_LIKE, new LikeInfo(moment_id, position)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed like sends no data event.
                    }
                }));
    }

    private Flowable<AbsResponse<Void>> sendLike(final MomentLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Mirrors likeMoment under TYPE_CANCEL_LIKE, with the same LikeInfo payload.
     */
    public void cancelLikeMoment(final String moment_id, final int position) {
        addDisposable(sendCancelLike(new MomentCancelLikeRequest(moment_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) throws Exception {
                        if (!handleResponse(TYPE_CANCEL_LIKE, response, context)) {
                            emitDataEvent(new BasePresenter.DataEvent(TYPE_CANCEL_LIKE, new LikeInfo(moment_id, position)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed cancel-like sends no data event.
                    }
                }));
    }


    private Flowable<AbsResponse<Void>> sendCancelLike(final MomentCancelLikeRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


    /**
     * Requests ads for AdPosition.momentFeed and follows the same loading, handleResponse and
     * error order as loadChoiceFeed, under TYPE_ADS.
     */
    public void loadAds() {
        final Flowable<AbsResponse<List<AdModelResponse>>> flowable = fetchAds(new AdModelRequest(AdPosition.momentFeed.getValue()))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(TYPE_ADS, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addDisposable(flowable.subscribe(new Consumer<AbsResponse<List<AdModelResponse>>>() {
            @Override
            public void accept(AbsResponse<List<AdModelResponse>> response) throws Exception {
                if (!handleResponse(TYPE_ADS, response, context)) {
                    emitDataEvent(new DataEvent(TYPE_ADS, response.data));
                }
                emitLoadingEvent(new LoadingEvent(TYPE_ADS, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(TYPE_ADS, false));
            }
        }));

    }

    /**
     * The ad list in response.data becomes the DataEvent payload unchanged.
     */
    private Flowable<AbsResponse<List<AdModelResponse>>> fetchAds(final AdModelRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AdModelResponse>>>() {

            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<AdModelResponse>>> emitter) throws Exception {
                emitter.onNext(ApiClient.getClient(context).send(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }


}
