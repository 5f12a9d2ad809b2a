/*
 * Asks for the resource files of a plan. The constructor copies id, upId and version out of a Plan
 * once, and getUrl formats them with the horVideo flag into a GET query. The reply is read as a
 * list of FileResourceResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 返回给定Plan的相关资源
 */
public class PlanResourceRequest extends BaseRequest<List<FileResourceResponse>> {
    private String id;      //计划id
    private String upId;    //训练内容id
    private String version; //文件版本号
    private String horVideo;

    public PlanResourceRequest(Plan plan,boolean horVideo) {
        // Null getters become "" so no field prints as null. For example, id p9, upId u2, version
        // 4 and false give /resources/plans/p9?upId=u2&version=4&horVideo=false.
        id = plan.getId()         == null ? "" : plan.getId();
        upId = plan.getUpId()      == null ? "" : plan.getUpId();
        version = plan.getVersion() == null ? "" : ("" + plan.getVersion());
        this.horVideo = String.valueOf(horVideo);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<FileResourceResponse>>(){}.getType();
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return String.format("/resources/plans/%s?upId=%s&version=%s&horVideo=%s",id,upId,version,horVideo);
    }

    @Override
    protected Class<List<FileResourceResponse>> getResultClass() {
        return null;
    }

}
