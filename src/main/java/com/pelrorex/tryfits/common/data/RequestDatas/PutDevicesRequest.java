/*
 * Sends a set of device identifier strings with a PUT to /devices and reads no result. The caller
 * creates the request with no arguments and fills the five @Expose ids through setters. Any id
 * that is never set stays null.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class PutDevicesRequest extends BaseRequest<Void> {
    @Expose
    private String UDID;
    @Expose
    private String miID;
    @Expose
    private String huaweiId;
    @Expose
    private String CID;

    @Expose
    private String meizuId;

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public String getMiID() {
        return miID;
    }

    public void setMiID(String miID) {
        this.miID = miID;
    }

    public String getHuaweiId() {
        return huaweiId;
    }

    public void setHuaweiId(String huaweiId) {
        this.huaweiId = huaweiId;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getMeizuId() {
        return meizuId;
    }

    public void setMeizuId(String meizuId) {
        this.meizuId = meizuId;
    }

    /**
     * Quotes each id, so an id that was never set shows as 'null'.
     */
    @Override
    public String toString() {
        return "PutDevicesRequest{" +
                "UDID='" + UDID + '\'' +
                ", miID='" + miID + '\'' +
                ", huaweiId='" + huaweiId + '\'' +
                ", CID='" + CID + '\'' +
                ", meizuId='" + meizuId + '\'' +
                '}';
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    /**
     * The result type is Void, so the request yields no value to read.
     */
    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public String getUrl() {
        return "/devices";
    }

}
