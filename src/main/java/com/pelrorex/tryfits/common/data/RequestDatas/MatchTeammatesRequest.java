/*
 * Fetches one page of users for team matching with a GET whose query comes from the paging fields
 * of IPageBaseRequest. The reply is read as a list of SimpleUserInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class MatchTeammatesRequest extends IPageBaseRequest<List<SimpleUserInfo>> {

    public MatchTeammatesRequest(String sinceId) {
        super(sinceId);
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // With the defaults and sinceId s1, this gives /teams/users?count=20&sinceId=s1&maxId=,
        // because maxId starts empty.
        return String.format("/teams/users?count=%d&sinceId=%s&maxId=%s",count,sinceId,maxId);
    }

    @Override
    protected Type getResultType(){
        return new TypeToken<List<SimpleUserInfo>>(){}.getType();
    }

    @Override
    protected Class<List<SimpleUserInfo>> getResultClass() {
        return null;
    }
}
