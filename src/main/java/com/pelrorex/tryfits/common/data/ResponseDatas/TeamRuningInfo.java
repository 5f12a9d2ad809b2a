/*
 * Bundles a response carrying the user's team info and a response carrying a list of simple team
 * chat records into one object. It only stores and returns the references, with no parsing,
 * copying or null checks.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.pelrorex.tryfits.common.net.response.AbsResponse;

import java.util.List;

public class TeamRuningInfo {
    private AbsResponse<UserTeamInfo> userTeamInfoResponse;
    private AbsResponse<List<TeamChatRecordSimpleInfo>> teamChatRecordResponse;


    /**
     * Takes both wrapped responses and keeps them as given, so a failed or missing part appears as
     * whatever AbsResponse or null the caller passes in.
     */
    public TeamRuningInfo(AbsResponse<UserTeamInfo> userTeamInfoResponse,
                          AbsResponse<List<TeamChatRecordSimpleInfo>> teamChatRecordResponse) {
        this.userTeamInfoResponse = userTeamInfoResponse;
        this.teamChatRecordResponse = teamChatRecordResponse;
    }

    public TeamRuningInfo() {
    }

    public AbsResponse<UserTeamInfo> getUserTeamInfoResponse() {
        return userTeamInfoResponse;
    }

    public void setUserTeamInfoResponse(AbsResponse<UserTeamInfo> userTeamInfoResponse) {
        this.userTeamInfoResponse = userTeamInfoResponse;
    }

    public AbsResponse<List<TeamChatRecordSimpleInfo>> getTeamChatRecordResponse() {
        return teamChatRecordResponse;
    }

    public void setTeamChatRecordResponse(AbsResponse<List<TeamChatRecordSimpleInfo>> teamChatRecordResponse) {
        this.teamChatRecordResponse = teamChatRecordResponse;
    }
}
