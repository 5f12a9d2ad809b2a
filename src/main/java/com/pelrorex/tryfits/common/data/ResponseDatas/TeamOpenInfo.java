/*
 * Bundles two separately wrapped responses, one carrying user info and one carrying a page of
 * former team-mates, into one object. It does no parsing or checking of its own, and either
 * response may be null.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.pelrorex.tryfits.common.net.response.AbsResponse;

public class TeamOpenInfo {
    private AbsResponse<UserInfoBean> userInfoResponse;
    private AbsResponse<FormerTeamMatePage> meberInfoResponse;

    public TeamOpenInfo() {
    }

    /**
     * Keeps the two response references as given, with no copy and no null check.
     */
    public TeamOpenInfo(AbsResponse<UserInfoBean> userInfoResponse, AbsResponse<FormerTeamMatePage> meberInfoResponse) {
        this.userInfoResponse = userInfoResponse;
        this.meberInfoResponse = meberInfoResponse;
    }

    public AbsResponse<UserInfoBean> getUserInfoResponse() {
        return userInfoResponse;
    }

    public void setUserInfoResponse(AbsResponse<UserInfoBean> userInfoResponse) {
        this.userInfoResponse = userInfoResponse;
    }

    public AbsResponse<FormerTeamMatePage> getMeberInfoResponse() {
        return meberInfoResponse;
    }

    public void setMeberInfoResponse(AbsResponse<FormerTeamMatePage> meberInfoResponse) {
        this.meberInfoResponse = meberInfoResponse;
    }
}
