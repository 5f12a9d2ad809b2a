/*
 * Pairs a UserTeamInfo with a FormerTeamMatePage so both can be handled as one value. It is a
 * plain holder: it has no @Expose fields and no Parcelable support, so it is filled through the
 * two-argument constructor or the setters. Both references may be null when the no-argument
 * constructor is used.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

public class UserTeamRuningInfo {
    private UserTeamInfo userTeamInfoAbs;
    private FormerTeamMatePage formerTeamMate;

    /**
     * Stores both references as given; nothing is copied or checked for null.
     */
    public UserTeamRuningInfo(UserTeamInfo userTeamInfoAbs, FormerTeamMatePage formerTeamMate) {
        this.userTeamInfoAbs = userTeamInfoAbs;
        this.formerTeamMate = formerTeamMate;
    }

    public UserTeamRuningInfo() {
    }

    @Override
    public String toString() {
        return "UserTeamRuningInfo{" +
                "userTeamInfoAbs=" + userTeamInfoAbs +
                ", formerTeamMate=" + formerTeamMate +
                '}';
    }

    public UserTeamInfo getUserTeamInfoAbs() {
        return userTeamInfoAbs;
    }

    public void setUserTeamInfoAbs(UserTeamInfo userTeamInfoAbs) {
        this.userTeamInfoAbs = userTeamInfoAbs;
    }

    public FormerTeamMatePage getFormerTeamMate() {
        return formerTeamMate;
    }

    public void setFormerTeamMate(FormerTeamMatePage formerTeamMate) {
        this.formerTeamMate = formerTeamMate;
    }
}
