/*
 * Posts a list of action ids to /actions/new as a JSON array body. The reply is read, through a
 * TypeToken, as a list of ActionIsNewModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增动作
 */
public class NewActionRequest extends BaseRequest<List<ActionIsNewModel>> {
    /**
     * The empty list here is replaced by whatever the constructor receives, including null.
     */
    private List<String> actionIds = new ArrayList<>();

    public NewActionRequest(List<String> actionIds) {
        this.actionIds = actionIds;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<ActionIsNewModel>>() {
        }.getType();
    }

    @Override
    protected String getJsonEntityString() {
        // A null list yields an empty body, and otherwise ids a and b give ["a","b"]. A fresh Gson
        // is built on each call.
        return actionIds != null ? new Gson().
                toJson(actionIds, new TypeToken<List<String>>() {
                }.getType()) : "";
    }

    @Override
    protected Object getJsonEntity() {
        return null;
    }

    @Override
    protected Class<List<ActionIsNewModel>> getResultClass() {
        return null;
    }

    @Override
    public String getUrl() {
        return "/actions/new";
    }
}
