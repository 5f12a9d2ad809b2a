package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * One page of the user's training data: the totals (count, minutes, calorie) and the records.
 */
public class DataCenterBean {
    private int count;
    private int minutes;
    private int calorie;
    private List<Record> records;

    public int getCount() {
        return count;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getCalorie() {
        return calorie;
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * A training (type 1, RecordDataType.train) or a run (type 2): duration in seconds.
     */
    public static class Record {
        private String id;
        private int type;
        private String title;
        private String date;
        private long duration;
        private int calorie;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public long getDuration() {
            return duration;
        }

        public int getCalorie() {
            return calorie;
        }
    }
}
