/*
 * Searches lessons, taking the query text, page and count from the inherited encoderSearch(), page
 * and count.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;

/**
 * 课程搜索
 */
public class LessonSearchRequest extends ISearchRequest<LessonSearchResponse>{

    @Override
    public String getUrl() {
        // page goes through %d, so it must be an integral number, while count uses %s.
        return String.format("/lessons/list?text=%s&page=%d&count=%s", encoderSearch(), page, count);
    }

    @Override
    protected Class<LessonSearchResponse> getResultClass() {
        return LessonSearchResponse.class;
    }
}
