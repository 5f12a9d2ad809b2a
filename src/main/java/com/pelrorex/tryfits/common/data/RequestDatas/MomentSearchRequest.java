/*
 * Searches moments with the same query shape as the lesson search, taking text, page and count
 * from ISearchRequest.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;

/**
 * 动态搜索
 */
public class MomentSearchRequest extends ISearchRequest<MomentSearchResponse>{

    @Override
    public String getUrl() {
        // Only the /moments/list path separates this from the lesson search URL.
        return String.format("/moments/list?text=%s&page=%d&count=%s", encoderSearch(), page, count);
    }

    @Override
    protected Class<MomentSearchResponse> getResultClass() {
        return MomentSearchResponse.class;
    }
}
