/*
 * Logs a TV device in with a POST to /tv/v2, carrying a description of the device, and parses the
 * reply into AccessTokenResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class NewTvLoginRequest extends BaseRequest<AccessTokenResponse> {

    @Expose
    private String os;
    @Expose
    private String platform;
    @Expose
    private String name;
    @Expose
    private String series;
    @Expose
    private String UDID;                    //设备号

    /**
     * Reads the five values once from deviceData, so later changes to that object do not reach
     * this request. A null deviceData throws NullPointerException.
     */
    public NewTvLoginRequest(DeviceData deviceData) {
        os = deviceData.getOs();
        platform = deviceData.getPlatform();
        name = deviceData.getName();
        series = deviceData.getSeries();
        UDID = deviceData.getUDID();
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    protected Class<AccessTokenResponse> getResultClass() {
        return AccessTokenResponse.class;
    }

    @Override
    public String getUrl() {
        return "/tv/v2";
    }


}
