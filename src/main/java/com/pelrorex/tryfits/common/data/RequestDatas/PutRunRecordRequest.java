/*
 * Uploads run records with a POST to /run and reads a list of RunRecordResponse, typed through
 * getResultType. getJsonEntityString builds its own Gson, serializes the RunCreateModel list, logs
 * the JSON and returns it as the body. getJsonEntity returns null.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 上传跑步记录
 */
public class PutRunRecordRequest extends BaseRequest<List<RunRecordResponse>> {
    /**
     * Public and assigned only in the constructor here; the list is serialized as it stands when
     * the body is built.
     */
    public List<RunCreateModel> runCreateModels;

    public PutRunRecordRequest(List<RunCreateModel> runCreateModels) {
        this.runCreateModels = runCreateModels;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected Class<List<RunRecordResponse>> getResultClass() {
        return null;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<RunRecordResponse>>() {
        }.getType();
    }

    @Override
    protected Object getJsonEntity() {
        return null;
    }

    @Override
    protected String getJsonEntityString() {
        // This fresh Gson skips every field that lacks @Expose. Maps with complex keys are written
        // as arrays of key-value pairs instead of through the keys' toString.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create();

        String jsonStr = gson.toJson(runCreateModels, new TypeToken<List<RunCreateModel>>(){}.getType());
        LogUtils2.log("json = "+jsonStr);

        return jsonStr;
    }

    @Override
    public String getUrl() {
        return "/run";
    }
}
