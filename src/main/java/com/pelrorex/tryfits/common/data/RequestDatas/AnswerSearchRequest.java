/*
 * Builds the answer search URL at /answers/list from the text returned by encoderSearch and the
 * page and count fields it inherits. The response is read into one AnswerSearchResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerSearchResponse;

public class AnswerSearchRequest extends ISearchRequest<AnswerSearchResponse> {
    @Override
    public String getUrl() {
        return String.format("/answers/list?text=%s&page=%d&count=%s", encoderSearch(), page, count);
    }

    @Override
    protected Class<AnswerSearchResponse> getResultClass() {
        return AnswerSearchResponse.class;
    }
}
