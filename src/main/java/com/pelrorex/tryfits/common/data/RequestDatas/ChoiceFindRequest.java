/*
 * Describes a GET for the featured list on the discover page, paged by since and max moment ids
 * and filtered by a bit mask of content kinds. Common app parameters are appended to the URL, and
 * the response is read as one BestTimeLineModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.response.AppInfo;

/**
 * 发现页里的精选列表。
 * <p>
 * 时间线相关
 */
public class ChoiceFindRequest extends BaseRequest<BestTimeLineModel> {

    public static final Integer Type_Moment = 1;
    public static final Integer Type_Photo = 1 << 1;
    public static final Integer Type_User = 1 << 2;
    public static final Integer Type_Banner = 1 << 3;

    /**
     * The flags combine by bitwise OR: Type_Moment 1 | Type_Banner 8 = 9, asking for moments and
     * banners together.
     */
    public static final Integer Type_Init = Type_Moment | Type_Banner;

    /**
     * This value is public, static and mutable, so a change affects the URL of every instance.
     */
    public static Integer momentCount = 20;

    private String momentSinceId = "";

    private String momentMaxId = "";

    public ChoiceFindRequest(@NonNull String momentSinceId, @NonNull String momentMaxId, @NonNull Integer type) {
        this.momentSinceId = momentSinceId;
        this.momentMaxId = momentMaxId;
        this.type = type;
    }

    /**
     * 1 moment 标签
     * 2 photo 相册
     * 4 user  感兴趣的人
     * 8 banner 运营位
     */
    private Integer type;

    @Override
    protected Class<BestTimeLineModel> getResultClass() {
        return BestTimeLineModel.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Example: ("", "", 9) gives
        // /moments/best?momentCount=20&momentSinceId=&momentMaxId=&type=9, with the result of
        // AppInfo.getCommonParams appended directly after it.
        return String.format(
                "/moments/best?momentCount=%d&momentSinceId=%s&momentMaxId=%s&type=%d",
                momentCount,
                momentSinceId,
                momentMaxId,
                type) + AppInfo.getCommonParams();
    }
}
