/*
 * Reports a moment, or a comment on a moment, with a POST whose body is the @Expose type value.
 * getUrl picks the path based on whether commonId is set. id and commonId travel only in the URL,
 * and no result is read.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class ReportRequest extends BaseRequest<Void> {
    /**
     * Values for type. The request sends whatever Integer it is given without checking it against
     * these.
     */
    public static final int REPORT_NOTKIND = 0;
    public static final int REPORT_AD = 1;
    public static final int REPORT_OTHERS = 2;
    private String id;
    private String commonId;
    @Expose
    private Integer type;

    /**
     * Leaves commonId null, so getUrl uses the moment path.
     */
    public ReportRequest(String id, Integer type) {
        this.id = id;
        this.type = type;
    }

    public ReportRequest(String id, String commonId, Integer type) {
        this.id = id;
        this.commonId = commonId;
        this.type = type;
    }
    public ReportRequest() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For id "m1" and commonId "c9" the path
     * is /moments/m1/comment/c9/report; with commonId null or "" it is /moments/m1/report.
     */
    @Override
    public String getUrl() {
        if(!TextUtils.isEmpty(commonId)) {
            return String.format("/moments/%s/comment/%s/report", id, commonId);
        }else{
            return String.format("/moments/%s/report", id);
        }
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public String toString() {
        return "ReportRequest{" +
                "id='" + id + '\'' +
                ", commonId='" + commonId + '\'' +
                ", type=" + type +
                '}';
    }
}
