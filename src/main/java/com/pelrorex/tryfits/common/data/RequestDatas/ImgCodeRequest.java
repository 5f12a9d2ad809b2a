/*
 * Fetches an image verification code with a GET to the fixed path /code/img and parses the reply
 * into ImgCodeModel. It takes no parameters.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 获取图形验证码
 */
public class ImgCodeRequest extends BaseRequest<ImgCodeModel> {

    @Override
    protected Class<ImgCodeModel> getResultClass() {
        return ImgCodeModel.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/code/img";
    }
}
