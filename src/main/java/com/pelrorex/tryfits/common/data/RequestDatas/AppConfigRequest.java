/*
 * Describes a parameterless GET to /config whose response is read into a single AppConfigModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * APP相关配置
 *
 * 启动相关
 * */
public class AppConfigRequest extends BaseRequest<AppConfigModel> {

    /**
     * A plain class literal is enough because the result is not a generic type.
     */
    @Override
    protected Class<AppConfigModel> getResultClass() {
        return AppConfigModel.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/config";
    }
}
