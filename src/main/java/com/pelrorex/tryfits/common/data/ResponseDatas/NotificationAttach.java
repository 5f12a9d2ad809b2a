/*
 * Holds one notification as read from JSON, with fields matching the JSON keys one to one, _id
 * included. Only the unread flag and the team invite state have setters, so those two values can
 * be changed locally after loading.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * One notification. type picks the kind (NotificationType); teamInviteType is the state of a team
 * invite: 0 pending, 1 expired, 2 rejected, 3 teamed up, 4 failed.
 */
public class NotificationAttach {
    @Expose
    private String _id;
    /**
     * type is an Integer, so it stays null when the key is absent, and callers must check for null
     * before unboxing it.
     */
    @Expose
    private Integer type;
    @Expose
    private String content;
    @Expose
    private String subContent;
    @Expose
    private String uri;
    @Expose
    private String createTime;
    @Expose
    private boolean isUnRead;
    /**
     * This is a plain int, so a missing JSON key leaves it at 0, the pending state.
     */
    @Expose
    private int teamInviteType;

    public String get_id() {
        return _id;
    }

    public Integer getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getSubContent() {
        return subContent;
    }

    public String getUri() {
        return uri;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isUnRead() {
        return isUnRead;
    }

    public void setUnRead(boolean isUnRead) {
        this.isUnRead = isUnRead;
    }

    public int getTeamInviteType() {
        return teamInviteType;
    }

    public void setTeamInviteType(int teamInviteType) {
        this.teamInviteType = teamInviteType;
    }
}
