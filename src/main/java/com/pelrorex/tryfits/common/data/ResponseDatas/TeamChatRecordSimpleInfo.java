/*
 * A read-only chat message filled by Gson; createTime stays the string it arrived as, with no
 * parsing here.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * One message of a team chat.
 */
public class TeamChatRecordSimpleInfo {
    @Expose
    private String id;
    @Expose
    private String avatarUrl;
    @Expose
    private String content;
    @Expose
    private String createTime;

    public String getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
