/*
 * Sends a PUT to /profiles/lessons with a list of lesson changes as a JSON array body, and expects
 * no result data.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfoObject;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.util.List;

/**
 * 修改课程状态
 */
public class LessonModifyRequest extends BaseRequest<Void> {
    private List<LessonModifyInfoObject> modifyDataList;

    public LessonModifyRequest(List<LessonModifyInfoObject> modifyDataList){
        this.modifyDataList = modifyDataList;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.PUT;
    }

    @Override
    protected String getJsonEntityString() {
        // Serializes the whole list with the inherited gson and an explicit
        // List<LessonModifyInfoObject> type, so the body is a bare JSON array rather than an
        // object.
        return gson.toJson(modifyDataList,
                new TypeToken<List<LessonModifyInfoObject>>(){}.getType());
    }

    @Override
    protected Object getJsonEntity() {
        // Returns null because the body is already supplied as a string by getJsonEntityString.
        return null;
    }

    @Override
    public String getUrl() {
        return "/profiles/lessons";
    }
}
