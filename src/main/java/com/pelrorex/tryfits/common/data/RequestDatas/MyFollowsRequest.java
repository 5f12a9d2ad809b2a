/*
 * Fetches moments from followed users, paged by a count and since/max ids in the query. The text
 * from AppInfo.getHeaderParam() is appended after the query. The reply is read as a list of
 * MomentInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.response.AppInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取关注的动态
 */
public class MyFollowsRequest extends BaseRequest<List<MomentInfo>> {

    /**
     * This field is static, so setMomentCount on any instance changes the count that every
     * instance puts in its URL. It starts at 20.
     */
    public static Integer momentCount = 20;
    private String	momentSinceId = "";
    private String	momentMaxId = "";

    public Integer getMomentCount() {
        return momentCount;
    }

    public void setMomentCount(Integer momentCount) {
        MyFollowsRequest.momentCount = momentCount;
    }

    public String getMomentSinceId() {
        return momentSinceId;
    }

    /**
     * Stored as given, without the null-to-empty step of IPageBaseRequest, so a null id appears as
     * the text null in the URL.
     */
    public void setMomentSinceId(String momentSinceId) {
        this.momentSinceId = momentSinceId;
    }

    public String getMomentMaxId() {
        return momentMaxId;
    }

    public void setMomentMaxId(String momentMaxId) {
        this.momentMaxId = momentMaxId;
    }

    @Override
    protected Type getResultType(){
        return new TypeToken<List<MomentInfo>>(){}.getType();
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // With the defaults and no ids set, this gives
        // /moments/follow?momentCount=20&momentSinceId=&momentMaxId= followed by the AppInfo
        // suffix.
        return String.format("/moments/follow?momentCount=%d&momentSinceId=%s&momentMaxId=%s", momentCount, momentSinceId, momentMaxId) +AppInfo.getHeaderParam();
    }

    @Override
    protected Class<List<MomentInfo>> getResultClass() {
        return null;
    }

}
