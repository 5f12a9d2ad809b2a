package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A ranking (type: RankType) with one list per sport. Each list has the signed-in user's own entry
 * (myself) besides the ranked ones.
 */
public class RankModelResponse {
    @Expose
    private int type;
    @Expose
    private SportBean run;
    @Expose
    private SportBean train;
    @Expose
    private SportBean sport;

    public int getType() {
        return type;
    }

    public SportBean getRun() {
        return run;
    }

    public SportBean getTrain() {
        return train;
    }

    public SportBean getSport() {
        return sport;
    }

    public static class SportBean {
        @Expose
        private String startTime;
        @Expose
        private String endTime;
        @Expose
        private RankListBean myself;
        @Expose
        private List<RankListBean> rankList;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public RankListBean getMyself() {
            return myself;
        }

        public List<RankListBean> getRankList() {
            return rankList;
        }
    }

    /**
     * One ranked user: sort is the place (0: not ranked), time in minutes, distance in km.
     * showSpace is set locally on the user's own entry.
     */
    public static class RankListBean {
        @Expose
        private String userId;
        @Expose
        private String name;
        @Expose
        private String avatar;
        @Expose
        private boolean isSelf;
        @Expose
        private int sort;
        @Expose
        private int time;
        @Expose
        private double distance;
        private boolean showSpace;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isIsSelf() {
            return isSelf;
        }

        public int getSort() {
            return sort;
        }

        public int getTime() {
            return time;
        }

        public double getDistance() {
            return distance;
        }

        public boolean isShowSpace() {
            return showSpace;
        }

        public void setShowSpace(boolean showSpace) {
            this.showSpace = showSpace;
        }
    }
}
