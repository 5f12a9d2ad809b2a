/*
 * Loads the records stored under one id with a GET to "/data/{id}" and parses the reply as a list
 * of TimerSegment.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class TrainRecordsRequest extends BaseRequest<List<TimerSegment>> {
    private String id;

    public TrainRecordsRequest(String id) {
        this.id = id;
    }

    /**
     * The TypeToken carries the generic list type that a Class object cannot express, which is why
     * getResultClass returns null.
     */
    @Override
    protected Type getResultType() {
        return new TypeToken<List<TimerSegment>>(){}.getType();
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // For id "r3" the path is "/data/r3"; the id is not encoded.
        return String.format("/data/%s",id);
    }

    @Override
    protected Class<List<TimerSegment>> getResultClass() {
        return null;
    }
}
