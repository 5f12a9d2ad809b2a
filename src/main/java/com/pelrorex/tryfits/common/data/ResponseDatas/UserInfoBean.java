/*
 * A read-only profile filled by Gson and read through getters, with no setters or logic.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user. infoUri and scheduleUri are the pages behind the avatar and the plan.
 */
public class UserInfoBean {
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    /**
     * Boxed Integer, so it is null when the response lacks it, while the float weight falls back
     * to 0; a caller that unboxes it must check for null first.
     */
    @Expose
    private Integer articleCount;
    @Expose
    private float weight;
    @Expose
    private String infoUri;
    @Expose
    private String scheduleUri;
    @Expose
    private ArrayList<Integer> snsTypes;
    @Expose
    private String coverUrl;
    @Expose
    private String province;
    @Expose
    private String city;
    /**
     * provinceId and cityId are Integer too and may be null; the province and city names arrive as
     * separate strings beside them.
     */
    @Expose
    private Integer provinceId;
    @Expose
    private Integer cityId;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Integer getArticleCount() {
        return articleCount;
    }

    public float getWeight() {
        return weight;
    }

    public String getInfoUri() {
        return infoUri;
    }

    public String getScheduleUri() {
        return scheduleUri;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this object.
     */
    public ArrayList<Integer> getSnsTypes() {
        return snsTypes;
    }
}
