/*
 * Puts the user id into the path and the paging values into the query, and reads the reply as a
 * generic list through getResultType.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The users who liked a user's moments, paged by sinceId/maxId.
 */
public class LikedUserRequest extends IPageBaseRequest<List<SimpleUserInfo>> {
    private String userId;

    public LikedUserRequest(String userId) {
        super("");
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // The user id goes into the path as given, without URL encoding. Example: id u1 with count
        // 20 gives a URL that begins /users/u1/liked?count=20.
        return String.format("/users/%s/liked?count=%d&sinceId=%s&maxId=%s", userId, count, sinceId, maxId);
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<List<SimpleUserInfo>> getResultClass() {
        return null;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<SimpleUserInfo>>(){}.getType();
    }
}
