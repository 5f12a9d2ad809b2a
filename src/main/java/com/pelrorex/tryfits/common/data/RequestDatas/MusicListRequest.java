/*
 * Fetches the background music list with a GET to /resources/bgm and reads the reply as a list of
 * Music.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 *获取音乐列表
 */
public class MusicListRequest extends BaseRequest<List<Music>>{

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Type getResultType(){
        // The TypeToken carries the List<Music> element type that a Class cannot, which is why
        // getResultClass returns null.
        return new TypeToken<List<Music>>(){}.getType();
    }

    @Override
    protected Class<List<Music>> getResultClass() {
        return null;
    }

    @Override
    public String getUrl() {
        return "/resources/bgm";
    }
}
