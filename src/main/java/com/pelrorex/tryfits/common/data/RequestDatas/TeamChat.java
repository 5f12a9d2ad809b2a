/*
 * Holds a chat message's text and an integer type, each with a getter and a setter.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

/**
 * One chat message to send to a team.
 */
public class TeamChat {
    private String content;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
