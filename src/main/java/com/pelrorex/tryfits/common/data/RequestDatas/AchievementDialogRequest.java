/*
 * Describes a GET to /users/achievements whose response is parsed as a list of AchievementInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 成就弹窗列表
 * <p>
 * 成就相关
 */
public class AchievementDialogRequest extends BaseRequest<List<AchievementInfo>> {

    /**
     * A Class object cannot carry the element type of a List, so the full generic type is captured
     * with an anonymous Gson TypeToken subclass. getResultClass returns null for the same reason.
     */
    @Override
    protected Type getResultType() {
        return new TypeToken<List<AchievementInfo>>() {
        }.getType();
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<List<AchievementInfo>> getResultClass() {
        return null;
    }

    @Override
    public String getUrl() {
        return "/users/achievements";
    }
}
