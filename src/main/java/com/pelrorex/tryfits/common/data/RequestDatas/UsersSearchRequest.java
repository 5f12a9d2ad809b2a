package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;

/**
 * Searches users by building a GET path from the encoded search text, page and count inherited
 * from ISearchRequest; results are typed as UsersSearchResponse.
 */
public class UsersSearchRequest extends ISearchRequest<UsersSearchResponse> {

    @Override
    public String getUrl() {
        // The page value is formatted with %d, so it must be an integral value, while count goes
        // through %s and so uses its toString form.
        return String.format("/users/list?text=%s&page=%d&count=%s", encoderSearch(), page, count);
    }

    @Override
    protected Class<UsersSearchResponse> getResultClass() {
        return UsersSearchResponse.class;
    }
}
