package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;

/**
 * 发送短信验证码: the phone, the kind of code, and the image code with the sign it was issued under.
 */
public class VeriCodeRequest extends BaseRequest<Void> {
    @Expose
    private String phone;
    @Expose
    private int type;
    @Expose
    private String code;
    @Expose
    private String sign;

    public VeriCodeRequest(String phone, int type, String code, String sign) {
        this.phone = phone;
        this.type = type;
        this.code = code;
        this.sign = sign;
    }

    @Override
    public String getUrl() {
        return "/code/sms";
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }
}
