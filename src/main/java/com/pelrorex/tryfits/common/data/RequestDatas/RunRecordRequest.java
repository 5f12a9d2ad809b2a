/*
 * Fetches one run record with GET /run/{id} and parses it as RunDetailModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

/**
 * 获取某一条跑步记录
 */
public class RunRecordRequest extends BaseRequest<RunDetailModel> {
    private String id;

    public RunRecordRequest(String id) {
        this.id = id;
    }

    @Override
    protected Class<RunDetailModel> getResultClass() {
        return RunDetailModel.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    /**
     * For id "r7" the path is /run/r7; a null id gives /run/null.
     */
    @Override
    public String getUrl() {
        return String.format("/run/%s", id);
    }
}
