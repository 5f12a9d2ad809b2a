/*
 * Holds one lesson as Gson parses it, along with its nested Plan; setFree and setFavourite let
 * code change those two flags after parsing.
 */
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
    /**
     * version is an Integer rather than an int, so it stays null when the response leaves it out,
     * and any code that unboxes it must handle null.
     */
    @Expose
    private Integer version;
    @Expose
    private String sourceUrl;
    @Expose
    private boolean isFree;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private boolean favourite;
    @Expose
    private Plan plan;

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

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public Plan getPlan() {
        return plan;
    }
}
