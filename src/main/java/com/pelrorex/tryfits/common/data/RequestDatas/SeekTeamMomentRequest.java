/*
 * Pages through team moments with a GET to "/teams/moments" and reads the reply as a MomentInfo
 * list; the cursors and count live in IPageBaseRequest.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class SeekTeamMomentRequest extends IPageBaseRequest<List<MomentInfo>> {

    /**
     * Only maxId goes to the superclass; count is then forced to 10, overriding whatever the
     * superclass set.
     */
    public SeekTeamMomentRequest(String maxId) {
        super(maxId);
        this.count =10;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // With maxId "m5" the path ends "&maxId=m5"; values are not encoded, and a null value
        // shows up as "null".
        return String.format("/teams/moments?count=%d&sinceId=%s&maxId=%s",count,sinceId,maxId);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<MomentInfo>>(){}.getType();
    }

    @Override
    protected Class<List<MomentInfo>> getResultClass() {
        return null;
    }
}
