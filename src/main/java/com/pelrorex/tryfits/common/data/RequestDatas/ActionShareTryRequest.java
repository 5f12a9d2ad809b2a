/*
 * Describes a POST to /moments/repost that reposts the moment with the given id together with the
 * user's text, expecting no result. Both fields carry Gson annotations, so serializing the object
 * yields the keys content and momentId. Setters allow either value to change after construction.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 转发动态
 *
 * 动态相关
 * */
public class ActionShareTryRequest extends BaseRequest<Void> {

    /**
     * The Java name differs from the JSON key, so SerializedName maps this field to "content".
     */
    @Expose
    @SerializedName("content")
    private String shareContent;

    @Expose
    private String momentId;

    public ActionShareTryRequest(String shareContent, String momentId) {
        this.shareContent = shareContent;
        this.momentId = momentId;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    @Override
    public String toString() {
        // Lists both fields in quotes. A null field prints as null inside the quotes.
        return "ActionShareTryRequest{" +
                "shareContent='" + shareContent + '\'' +
                ", momentId='" + momentId + '\'' +
                '}';
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return "/moments/repost";
    }
}
