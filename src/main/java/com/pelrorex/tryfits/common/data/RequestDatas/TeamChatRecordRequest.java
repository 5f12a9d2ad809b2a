/*
 * Loads one page of a team's chat records with a GET to "/teams/{id}/chatrecords". The reply is
 * returned as a TeamChatRecordSimpleInfo list described through a Gson TypeToken.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class TeamChatRecordRequest extends BaseRequest<List<TeamChatRecordSimpleInfo>> {

    private String id;
    private String sinceId;

    private String maxId;

    /**
     * There is no setter, so every request asks for 20 records.
     */
    private int count=20;

    public TeamChatRecordRequest(String id, String sinceId, String maxId) {
        this.id = id;
        this.sinceId = sinceId;
        this.maxId = maxId;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Values are not encoded, so id "t1", sinceId "" and maxId "m9" give
        // "/teams/t1/chatrecords?count=20&sinceId=&maxId=m9"; a null id or cursor appears as
        // "null".
        return String.format("/teams/%s/chatrecords?count=%d&sinceId=%s&maxId=%s",id,count,sinceId,maxId);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<TeamChatRecordSimpleInfo>>(){}.getType();
    }

    @Override
    protected Class<List<TeamChatRecordSimpleInfo>> getResultClass() {
        return null;
    }
}
