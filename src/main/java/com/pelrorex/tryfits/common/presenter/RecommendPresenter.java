/*
 * Loads a ranking and an advertisement list in one zipped request and hands both to listeners as a
 * RecommendInfo. Both requests run on the I/O scheduler and each response is checked by
 * handleResponse. The combined result is delivered on the main thread. Events are tagged 1 when
 * the load is a refresh and 0 otherwise, and a failure produces an error event carrying the
 * throwable's text.
 */
package com.pelrorex.tryfits.common.presenter;

import android.support.v4.app.FragmentActivity;

import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.Enum.RankType;
import com.pelrorex.tryfits.common.data.Enum.SubRankType;
import com.pelrorex.tryfits.common.data.RequestDatas.AdModelRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.RankModelRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RecommendInfo;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class RecommendPresenter extends BasePresenter {
    public static final int TYPE_RANK = 0;
    public static final int TYPE_AD = 1;

    /**
     * Package-private field passed as the Context to ApiClient.getInstance and handleResponse.
     */
    FragmentActivity activity;

    /**
     * The no-argument constructor is private, so every instance from outside is built with an
     * activity.
     */
    private RecommendPresenter() {
    }

    public RecommendPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void loadRecommend(final boolean refresh) {
        // The rank response is checked first. If handleResponse returns true for either response,
        // an empty RecommendInfo is returned instead. Otherwise both whole responses, not just
        // their bodies, are stored in the RecommendInfo.
        addDisposable(Flowable.zip(createRankObservable(), createAdObservable(), new BiFunction<AbsResponse<RankModelResponse>, AbsResponse<List<AdModelResponse>>, RecommendInfo>() {
            @Override
            public RecommendInfo apply(AbsResponse<RankModelResponse> rankRequestAbsResponse, AbsResponse<List<AdModelResponse>> adRequestAbsResponse) throws Exception {
                if (handleResponse(refresh ? 1 : 0, rankRequestAbsResponse, activity))
                    return new RecommendInfo();
                if (handleResponse(refresh ? 1 : 0, adRequestAbsResponse, activity))
                    return new RecommendInfo();
                return new RecommendInfo(adRequestAbsResponse, rankRequestAbsResponse);
            }
        })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(refresh ? 1 : 0, true));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<RecommendInfo>() {
                    // Results arrive here on the main thread even though observeOn sits above
                    // subscribeOn; subscribeOn still moves the subscription, the loading-true
                    // event and both blocking calls onto the I/O thread.
                    @Override
                    public void accept(RecommendInfo info) throws Exception {
                        // Data is emitted only when the RecommendInfo holds both responses as
                        // non-null; loading false is emitted in every case.
                        if (info.getListAbsResponse() != null && info.getRankModelResponseAbsResponse() != null)
                            emitDataEvent(new DataEvent(refresh ? 1 : 0, info));
                        emitLoadingEvent(new LoadingEvent(refresh ? 1 : 0, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(refresh ? 1 : 0, false));
                        // Loading false is sent before the error event, so a listener can hide its
                        // indicator before showing the error text.
                        emitErrorEvent(new ErrorEvent(refresh ? 1 : 0, throwable.toString()));
                    }
                }));
    }


    private Flowable<AbsResponse<RankModelResponse>> createRankObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<RankModelResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<RankModelResponse>> d) throws Exception {
                // The rank request always asks for the recommend rank type with the run sub-type.
                AbsResponse<RankModelResponse> response = ApiClient.getInstance(activity).getRank(new RankModelRequest(RankType.recommend.getValue(), SubRankType.run.getValue()));
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    private Flowable<AbsResponse<List<AdModelResponse>>> createAdObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<AdModelResponse>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<AdModelResponse>>> d) throws Exception {
                // The ad request always asks for the find ad position.
                AbsResponse<List<AdModelResponse>> response = ApiClient.getInstance(activity).getAdModel(new AdModelRequest(AdPosition.find.getValue()));
                d.onNext(response);
                d.onComplete();
            }
        }, BackpressureStrategy.ERROR);

    }
}
