package com.pelrorex.tryfits.common.presenter;

import android.app.Activity;

import com.pelrorex.tryfits.common.data.Enum.RankType;
import com.pelrorex.tryfits.common.data.Enum.SubRankType;
import com.pelrorex.tryfits.common.data.RequestDatas.RankModelRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.a.b.a_2;
import io.reactivex.b_2;
import io.reactivex.e.g;
import io.reactivex.l_2;
import io.reactivex.n;
import io.reactivex.o;

import org.a.d;

import java.util.Locale;

/**
 * Loads rankings. The secondary flag chooses the request code, so listeners can tell the two loads
 * apart.
 */
public class RankViewModel extends BasePresenter {
    private static final int PRIMARY_REQUEST = 0;
    private static final int SECONDARY_REQUEST = 1;

    Activity activity;

    private RankModelResponse rankModel;

    public RankViewModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every event for one call, whether loading, data or error, carries the same request code
     * chosen from secondary.
     */
    public void loadRank(final boolean secondary, int type, int subType) {
        addDisposable(fetchRank(type, subType)
                .h(new g<d>() {
                    @Override
                    public void a(d subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST, true));
                    }
                })
                .a(a_2.a())
                .c(io.reactivex.k.b_2.b())
                .b(new g<AbsResponse<RankModelResponse>>() {
                    @Override
                    public void a(AbsResponse<RankModelResponse> responseAbsResponse) throws Exception {
                        if (!handleResponse(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST,
                                responseAbsResponse, activity)) {
                            emitDataEvent(new DataEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST,
                                    responseAbsResponse.getData()));
                            // Keeps the last unhandled response for getRankModel. A handled
                            // response leaves the earlier value in place.
                            rankModel = responseAbsResponse.getData();
                        }
                        emitLoadingEvent(new LoadingEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST, false));
                    }
                }, new g<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        // On error the loading flag is lowered before the error event is emitted.
                        emitLoadingEvent(new LoadingEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST, false));
                        emitErrorEvent(new ErrorEvent(secondary ? SECONDARY_REQUEST : PRIMARY_REQUEST,
                                throwable.toString()));
                    }
                })
        );
    }

    private l_2<AbsResponse<RankModelResponse>> fetchRank(final int type, final int subType) {
        return l_2.a(new o<AbsResponse<RankModelResponse>>() {
            @Override
            public void a(n<AbsResponse<RankModelResponse>> emitter) throws Exception {
                emitter.a(ApiClient.getInstance(activity).execute(new RankModelRequest(type, subType)));
                emitter.B_();
            }
        }, b_2.ERROR);
    }

    /**
     * Null until a response has passed handleResponse.
     */
    public RankModelResponse getRankModel() {
        return rankModel;
    }

    /**
     * Builds the period label from the sport bean matching subType. The month is parsed as an int,
     * dropping its leading zero, while the day is kept as text, so month 05 and day 08 give
     * "(5.08)". The total type shows only the start; other types show "(start-end)".
     */
    public static String formatPeriod(RankModelResponse rankModelResponse, int subType) {
        if (rankModelResponse == null) {
            return "";
        }
        RankModelResponse.SportBean sport = null;
        if (subType == SubRankType.run.getValue()) {
            sport = rankModelResponse.getRun();
        } else if (subType == SubRankType.fitness.getValue()) {
            sport = rankModelResponse.getTrain();
        } else if (subType == SubRankType.sport.getValue()) {
            sport = rankModelResponse.getSport();
        }

        // Any failure gives "": a subType with no matching bean leaves sport null, and a time
        // without two dashes before the 'T' fails the split or the parse.
        try {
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
