package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A fan or a followed user, and how the signed-in user stands to them (FollowType bits).
 */
public class FansAndFollowBean {
    private String userId;
    private String name;
    private String avatarUrl;
    private int followStatus;
    private boolean isSelf;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isSelf() {
        return isSelf;
    }
}
