/*
 * Searches team members by text through the encoding and paging values of ISearchRequest, and
 * reads the reply as one UsersSearchResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;

public class TeammatesSearchRequest  extends ISearchRequest<UsersSearchResponse> {
    @Override
    public String getUrl() {
        // count is formatted with %s, so it can be any type, while page goes through %d and must
        // be integral.
        return String.format("/teams/userlist?text=%s&page=%d&count=%s", encoderSearch(),page,count);
    }

    @Override
    protected Class<UsersSearchResponse> getResultClass() {
        return UsersSearchResponse.class;
    }
}
