/*
 * Loads a rank model for a type and sub-type, keeps the last accepted result, and formats the date
 * period of one sport section for display. loadRank wraps one ApiClient call from fetchRank in a
 * Flowable and runs it on the io scheduler, delivering on the main thread. It emits loading, data
 * and error events under a request code picked by the secondary flag. An accepted response is also
 * stored in rankModel, which getRankModel returns. formatPeriod is static and works on whatever
 * response is passed to it.
 */
package com.pelrorex.tryfits.common.presenter;

import android.app.Activity;

import com.pelrorex.tryfits.common.data.Enum.RankType;
import com.pelrorex.tryfits.common.data.Enum.SubRankType;
import com.pelrorex.tryfits.common.data.RequestDatas.RankModelRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.BackpressureStrategy;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import org.reactivestreams.Subscription;

import java.util.Locale;

public class RankViewModel extends BasePresenter {
    /**
     * Two request codes let a primary and a secondary rank load run side by side, with events that
     * can be told apart.
     */
    private static final int PRIMARY_REQUEST = 0;
    private static final int SECONDARY_REQUEST = 1;

    Activity activity;

    /**
     * Last payload that passed handleResponse; null until the first such response, and left
     * unchanged by later failures or rejected responses.
     */
    private RankModelResponse rankModel;

    public RankViewModel(Activity activity) {
        this.activity = activity;
    }

    public void loadRank(final boolean secondary, int type, int subType) {
        addDisposable(fetchRank(type, subType)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST, true));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<AbsResponse<RankModelResponse>>() {
                    @Override
                    public void accept(AbsResponse<RankModelResponse> responseAbsResponse) throws Exception {
                        if (!handleResponse(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST,
                                responseAbsResponse, activity)) {
                            emitDataEvent(new DataEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST,
                                    responseAbsResponse.getData()));
                            // Cached only for accepted responses, so a failed or rejected load
                            // keeps the previous model.
                            rankModel = responseAbsResponse.getData();
                        }
                        emitLoadingEvent(new LoadingEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST, false));
                        // Unlike the profile loader, a failure here also emits an error event
                        // carrying the throwable's text, after the loading-off event.
                        emitErrorEvent(new ErrorEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST,
                                throwable.toString()));
                    }
                })
        );
    }

    private Flowable<AbsResponse<RankModelResponse>> fetchRank(final int type, final int subType) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<RankModelResponse>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<RankModelResponse>> emitter) throws Exception {
                emitter.onNext(ApiClient.getInstance(activity).execute(new RankModelRequest(type, subType)));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public RankModelResponse getRankModel() {
        return rankModel;
    }

    /**
     * Returns the period as "(M.dd)" for a total-type rank or "(M.dd-M.dd)" otherwise, using only
     * the part of each timestamp before "T", split on "-". The month goes through parseInt, which
     * drops its leading zero, while the day stays text: month part 03 and day part 05 give
     * "(3.05)". A null response returns an empty string, and so does any exception below, such as
     * a malformed date or a bad number.
     */
    public static String formatPeriod(RankModelResponse rankModelResponse, int subType) {
        if (rankModelResponse == null) {
            return "";
        }
        // Stays null for a sub-type matching none of the three; the dereference below then throws
        // and the catch returns an empty string.
        RankModelResponse.SportBean sport = null;
        if (subType == SubRankType.run.getValue()) {
            sport = rankModelResponse.getRun();
        } else if (subType == SubRankType.fitness.getValue()) {
            sport = rankModelResponse.getTrain();
        } else if (subType == SubRankType.sport.getValue()) {
            sport = rankModelResponse.getSport();
        }

        try {
            // A total rank shows only its start day; every other type shows a start-end range.
            if (rankModelResponse.getType() == RankType.total.getValue()) {
                String[] startTimes = sport.getStartTime().split("T")[0].split("-");
                return String.format(Locale.getDefault(), "(%d.%s)", Integer.parseInt(startTimes[1]), startTimes[2]);
            } else {
                String[] startTimes = sport.getStartTime().split("T")[0].split("-");
                String[] endTimes = sport.getEndTime().split("T")[0].split("-");
                return String.format(Locale.getDefault(), "(%d.%s-%d.%s)",
                        Integer.parseInt(startTimes[1]), startTimes[2],
                        Integer.parseInt(endTimes[1]), endTimes[2]);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
