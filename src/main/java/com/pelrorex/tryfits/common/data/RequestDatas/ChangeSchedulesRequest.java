/*
 * Describes a parameterless GET to /profiles/lessons whose response is read as a list of
 * LessonModifyInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的课程表修改
 * */
public class ChangeSchedulesRequest extends BaseRequest<List<LessonModifyInfo>> {

    /**
     * The List element type is given as a Gson TypeToken because a Class object cannot hold it.
     * This is also why getResultClass returns null.
     */
    @Override
    protected Type getResultType() {
        return new TypeToken<List<LessonModifyInfo>>() {
        }.getType();
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<List<LessonModifyInfo>> getResultClass() {
        return null;
    }

    @Override
    public String getUrl() {
        return "/profiles/lessons";
    }
}
