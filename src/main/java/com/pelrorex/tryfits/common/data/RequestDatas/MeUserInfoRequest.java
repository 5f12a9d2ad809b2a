/*
 * Fetches user information with a GET to the fixed path /users and parses the reply into
 * UserInfoBean. It takes no parameters.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class MeUserInfoRequest extends BaseRequest<UserInfoBean> {
    @Override
    protected Class<UserInfoBean> getResultClass() {
        return UserInfoBean.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/users";
    }
}
