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

    public ArrayList<Integer> getSnsTypes() {
        return snsTypes;
    }
}
