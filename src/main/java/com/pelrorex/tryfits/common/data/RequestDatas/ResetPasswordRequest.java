/*
 * PUTs the phone, the code and the new password to the password endpoint, and reads no result data
 * back.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;

/**
 * Sets a new password for a phone, with the SMS code sent for it (VeriCodeRequest type 1).
 */
public class ResetPasswordRequest extends BaseRequest<Void> {
    @Expose
    private String phone;
    @Expose
    private String code;
    @Expose
    private String pwd;

    /**
     * All three values are fixed here, and there are no setters.
     */
    public ResetPasswordRequest(String phone, String code, String pwd) {
        this.phone = phone;
        this.code = code;
        this.pwd = pwd;
    }

    @Override
    public String getUrl() {
        return "/users/password";
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.PUT;
    }

    @Override
    protected Class<Void> getResultClass() {
        // Void as the result type means there is no reply object to read.
        return Void.class;
    }
}
