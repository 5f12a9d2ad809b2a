package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A lesson and where its files are. free is set from the free check of a TV lesson.
 */
public class Lesson {
    @Expose
    private String id;
    @Expose
    private String cid;
    @Expose
    private Integer version;
    @Expose
    private String sourceUrl;
    @Expose
    private boolean isFree;

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public Integer getVersion() {
        return version;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }
}
