package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * Which user was followed or unfollowed, and the row and the place in it the button was in.
 */
public class UserFollowInfo {
    private String userId;
    private int position;
    private int childPos;

    public UserFollowInfo(String userId, int position, int childPos) {
        this.userId = userId;
        this.position = position;
        this.childPos = childPos;
    }

    public int getPosition() {
        return position;
    }

    public int getChildPos() {
        return childPos;
    }
}
