/*
 * Pairs a list of moments with a list of user recommendations in one object. It has no Gson
 * annotations and is not Parcelable, so it is only a holder that is built by hand or through its
 * setters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

public class SocialFollowInfo {
    private List<MomentInfo> momentInfos;
    private List<UserRecommendation> userRecommendations;

    public SocialFollowInfo() {
    }

    /**
     * Stores the given list references directly, so later changes to those lists show through the
     * getters; either list may be null.
     */
    public SocialFollowInfo(List<MomentInfo> momentInfos, List<UserRecommendation> userRecommendations) {
        this.momentInfos = momentInfos;
        this.userRecommendations = userRecommendations;
    }

    public List<MomentInfo> getMomentInfos() {
        return momentInfos;
    }

    public void setMomentInfos(List<MomentInfo> momentInfos) {
        this.momentInfos = momentInfos;
    }

    public List<UserRecommendation> getUserRecommendations() {
        return userRecommendations;
    }

    public void setUserRecommendations(List<UserRecommendation> userRecommendations) {
        this.userRecommendations = userRecommendations;
    }

    @Override
    public String toString() {
        // Relies on each list's own toString, and prints "null" for a list that was never set.
        return "SocialFollowInfo{" +
                "momentInfos=" + momentInfos +
                ", userRecommendations=" + userRecommendations +
                '}';
    }
}
