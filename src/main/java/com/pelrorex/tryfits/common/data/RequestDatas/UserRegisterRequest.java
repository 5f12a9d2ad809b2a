/*
 * Collects the phone, password, SMS code and device data through setters and POSTs them to the
 * users endpoint. The reply is read as an AccessTokenResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;

/**
 * 注册: phone, password and the SMS code sent to the phone; the reply is the new user's tokens.
 */
public class UserRegisterRequest extends BaseRequest<AccessTokenResponse> {
    @Expose
    private String phone;
    @Expose
    private String pwd;
    @Expose
    private String code;
    /**
     * A nested DeviceData object, which stays null if it is never set.
     */
    @Expose
    private DeviceData device;

    /**
     * No constructor takes values, so each setter must run before the request is sent for its
     * field to carry a value.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    @Override
    public String getUrl() {
        return "/users";
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    protected Class<AccessTokenResponse> getResultClass() {
        return AccessTokenResponse.class;
    }
}
