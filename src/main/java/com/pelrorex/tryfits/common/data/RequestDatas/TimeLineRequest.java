/*
 * Builds the GET for one page of a user's timeline at "/users/{id}/moments" and parses the reply
 * as a TimeLineModel. The type field picks the sections to load as added bit values, and moments
 * and album each keep their own count and since/max cursors. getUrl packs every parameter into one
 * format call, then appends the encoded momentType filter, or AppInfo.defaultQuery() when no
 * filter is set.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.response.AppInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TimeLineRequest extends BaseRequest<TimeLineModel> {

    /**
     * The flags are powers of two that add up: TYPE_HEAD is 22 = 2 + 4 + 16 (photo, user,
     * achievement), and TYPE_ALL is 23, the same plus TYPE_MOMENT.
     */
    public static final int TYPE_MOMENT = 1; //时光轴内容
    public static final int TYPE_PHOTO = 2; // 相册内容
    public static final int TYPE_ACHIEVEMENT = 16; // 成就内容
    public static final int TYPE_USER = 4; // 用户信息
    public static final int TYPE_HEAD = 22;
    public static final int TYPE_ALL = 23; // 全部
    //专为刷新定制的type(包括 时光轴 相册 用户信息 成就 )
    public static final int TYPE_REFRESH = 23;
    //专为加载更多定制的type(时光轴)
    public static final int TYPE_LOADMORE = TYPE_MOMENT;


    /**
     * Sent as achievementCount. getUrl blanks it when isAchievementList is true, and it stays
     * empty for later calls on the same object even after the flag is cleared.
     */
    public String   DefaultAchievementCount = "10";

    public boolean isAchievementList = false;

    /**
     * maxId 上提刷新加载更多时使用 作为上一页最后一条唯独 ，获取较小数据（时间较早）
     * sinceId 下拉刷新时使用 作为下一页第一条唯独，获取较大数据（时间较近）
     */

    private Integer momentCount = 20;
    private Integer albumCount = 20;
    //时光轴所属用户id
    private String id = "";
    /**
     * Cursors default to "", so an unset cursor is sent as an empty value rather than "null"; the
     * second constructor and the setters can still store null.
     */
    private String momentSinceId = "";
    private String momentMaxId = "";
    private String albumSinceId = "";
    private String albumMaxId = "";
    /**
     * No default value; a null type reaches the URL as the text "null".
     */
    private Integer type;

    /**
     * 用户动态 默认全部支持的类型：0,1,2,3,5,6，多个用逗号分隔
     *
     * 0.moment
     * 1.article(文章)
     * 2.repost(转发)
     * 3.run(跑步)
     * 4.checkin(打卡)
     * 5.answer(回答)
     * 6.team(会长团队)
     */
    public static final String ALL_MOMENT_TYPE = "0,1,2,3,5,6";

    //动态类型
    public final static int TYPE_MOMENT_MOMENT = 0;
    public final static int TYPE_MOMENT_ARTICLE = 1;
    public final static int TYPE_MOMENT_REPOST = 2;
    public final static int TYPE_MOMENT_RUN = 3;
    public final static int TYPE_MOMENT_CHECKIN = 4;
    public final static int TYPE_MOMENT_ANSWER = 5;
    public final static int TYPE_MOMENT_TEAM = 6;
    /**
     * Null means no filter. ALL_MOMENT_TYPE lists every type except checkin (4).
     */
    private String momentType = null;


    public TimeLineRequest(Integer type){
        this.type = type;
    }


    public TimeLineRequest(String momentSinceId, String momentMaxId, String albumSinceId, String albumMaxId, Integer type) {
        this.momentSinceId = momentSinceId;
        this.momentMaxId = momentMaxId;
        this.albumSinceId = albumSinceId;
        this.albumMaxId = albumMaxId;
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAlbumMaxId() {
        return albumMaxId;
    }

    public void setAlbumMaxId(String albumMaxId) {
        this.albumMaxId = albumMaxId;
    }

    public String getAlbumSinceId() {
        return albumSinceId;
    }

    public void setAlbumSinceId(String albumSinceId) {
        this.albumSinceId = albumSinceId;
    }

    public String getMomentMaxId() {
        return momentMaxId;
    }

    public void setMomentMaxId(String momentMaxId) {
        this.momentMaxId = momentMaxId;
    }

    public Integer getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(Integer albumCount) {
        this.albumCount = albumCount;
    }

    public Integer getMomentCount() {
        return momentCount;
    }

    public void setMomentCount(Integer momentCount) {
        this.momentCount = momentCount;
    }

    public String getMomentSinceId() {
        return momentSinceId;
    }

    public void setMomentSinceId(String momentSinceId) {
        this.momentSinceId = momentSinceId;
    }

    public String getMomentType() {
        return momentType;
    }

    /**
     * Encodes the value as UTF-8 after "&momentType=", so "0,1,2,3,5,6" becomes
     * "&momentType=0%2C1%2C2%2C3%2C5%2C6". UTF-8 is always available, so the catch is not reached.
     * A null momentType throws NullPointerException, which is why getUrl only calls this for a
     * non-empty value.
     */
    public String encodeMomentType() {
        try {
            return  "&momentType=" + URLEncoder.encode(momentType,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setMomentType(String momentType) {
        this.momentType = momentType;
    }

    @Override
    protected Class<TimeLineModel> getResultClass() {
        return TimeLineModel.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        if(isAchievementList){
            DefaultAchievementCount = "";
        }
        String momentTypeStr =  !TextUtils.isEmpty(momentType) ? encodeMomentType(): AppInfo.defaultQuery();
        // With id "u1", type 23 and the other fields at their defaults, the path is
        // "/users/u1/moments?momentCount=20&achievementCount=10&albumCount=20&momentSinceId=&momentMaxId=&albumSinceId=&albumMaxId=&type=23"
        // plus the momentType suffix.
        return String.format("/users/%s/moments?momentCount=%d&achievementCount=%s&albumCount=%d&momentSinceId=%s&momentMaxId=%s&albumSinceId=%s&albumMaxId=%s&type=%d",
                id, momentCount, DefaultAchievementCount, albumCount, momentSinceId, momentMaxId, albumSinceId, albumMaxId, type)+ momentTypeStr;
    }
}
