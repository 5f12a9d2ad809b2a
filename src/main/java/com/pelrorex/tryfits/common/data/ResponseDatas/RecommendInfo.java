/*
 * Pairs two wrapped server replies, the ad list and the ranking, so both results can be passed on
 * as one value; each keeps its own AbsResponse wrapper.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.pelrorex.tryfits.common.net.response.AbsResponse;

import java.util.List;

/**
 * The ads and the ranking of the recommend tab, fetched together.
 */
public class RecommendInfo {
    private AbsResponse<List<AdModelResponse>> listAbsResponse;
    private AbsResponse<RankModelResponse> rankModelResponseAbsResponse;

    /**
     * Leaves both responses null, so callers of the getters must handle null.
     */
    public RecommendInfo() {
    }

    public RecommendInfo(AbsResponse<List<AdModelResponse>> listAbsResponse, AbsResponse<RankModelResponse> rankModelResponseAbsResponse) {
        this.listAbsResponse = listAbsResponse;
        this.rankModelResponseAbsResponse = rankModelResponseAbsResponse;
    }

    public AbsResponse<List<AdModelResponse>> getListAbsResponse() {
        return listAbsResponse;
    }

    public AbsResponse<RankModelResponse> getRankModelResponseAbsResponse() {
        return rankModelResponseAbsResponse;
    }
}
