/*
 * Pages through a user's fans or followed users with a GET, typed as a List of FansAndFollowBean.
 * The isFans flag chooses between the two paths. The sinceId and maxId cursors can be given at
 * construction or changed through setters before getUrl runs.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

public class GetFansAndFollowRequest extends BaseRequest<List<FansAndFollowBean>> {
    public static final int default_count = 20;

    /**
     * These fields are package-private, so other classes in the same package can read and set them
     * directly.
     */
    boolean isFans;
    String id;
    /**
     * The cursors default to empty, so a first request sends sinceId=&maxId= rather than null.
     */
    String sinceId = "";
    String maxId = "";
    Integer count = default_count;

    /**
     * Leaves id null and isFans false until the setters are called.
     */
    public GetFansAndFollowRequest() {
    }

    public GetFansAndFollowRequest(boolean isFans, String id) {
        this.isFans = isFans;
        this.id = id;
    }

    /**
     * Null cursors passed here replace the empty defaults and are formatted as the text null.
     */
    public GetFansAndFollowRequest(boolean isFans, String id, String sinceId, String maxId) {
        this.isFans = isFans;
        this.id = id;
        this.sinceId = sinceId;
        this.maxId = maxId;
    }

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean fans) {
        isFans = fans;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSinceId() {
        return sinceId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }


    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Example: isFans true with id "u1" gives "/users/u1/fan?count=20&sinceId=&maxId="; false
        // gives the same URL with follow in place of fan.
        return String.format(isFans ? "/users/%s/fan?count=%d&sinceId=%s&maxId=%s" :
                "/users/%s/follow?count=%d&sinceId=%s&maxId=%s", id, count, sinceId, maxId);
    }

    @Override
    protected Class<List<FansAndFollowBean>> getResultClass() {
        // Returns null because a Class cannot express the List element type; getResultType
        // provides it.
        return null;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<FansAndFollowBean>>() {
        }.getType();
    }
}
