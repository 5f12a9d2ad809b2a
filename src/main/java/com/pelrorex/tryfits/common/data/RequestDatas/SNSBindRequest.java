package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;

/**
 * Binds a social account to the signed-in user. channel takes the SNSRegisterRequest.Channel_*
 * values; SNSCancelRequest undoes it by the same number.
 */
public class SNSBindRequest extends BaseRequest<Void> {
    @Expose
    private String openId;
    @Expose
    private String accessToken;
    @Expose
    private int channel;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String getUrl() {
        return "/sns";
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.PUT;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }
}
