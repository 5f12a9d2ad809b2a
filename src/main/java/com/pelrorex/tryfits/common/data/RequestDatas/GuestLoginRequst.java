/*
 * Requests a guest access token with a POST to /guest and parses the reply as AccessTokenResponse.
 * The class has only the implicit no-arg constructor, so callers fill its eight string fields
 * through setters before sending. Every field carries @Expose, so a Gson instance set to serialize
 * only exposed fields still writes all eight. Any field left unset stays null.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

/***
 * 游客登录
 */

public class GuestLoginRequst extends BaseRequest<AccessTokenResponse> {
    @Expose
    private String os;
    @Expose
    private String platform;
    @Expose
    private String name;
    @Expose
    private String series;
    @Expose
    private String UDID;
    @Expose
    private String CID;
    @Expose
    private String huaweiId;
    @Expose
    private String miId;


    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getHuaweiId() {
        return huaweiId;
    }

    public void setHuaweiId(String huaweiId) {
        this.huaweiId = huaweiId;
    }

    public String getMiId() {
        return miId;
    }

    public void setMiId(String miId) {
        this.miId = miId;
    }


    /**
     * The reply is parsed as AccessTokenResponse; nothing here reads or stores the token.
     */
    @Override
    protected Class<AccessTokenResponse> getResultClass() {
        return AccessTokenResponse.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return "/guest";
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order, printing unset fields as null.
        return "GuestLoginRequst{" +
                "os='" + os + '\'' +
                ", platform='" + platform + '\'' +
                ", name='" + name + '\'' +
                ", series='" + series + '\'' +
                ", UDID='" + UDID + '\'' +
                ", CID='" + CID + '\'' +
                ", huaweiId='" + huaweiId + '\'' +
                ", miId='" + miId + '\'' +
                '}';
    }


}
