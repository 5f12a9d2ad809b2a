/*
 * A mutable holder for an article being edited: setters fill it, getters read it back, and Gson
 * maps its @Expose fields.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * An article as it is edited: its text, cover and labels.
 */
public class ArticleEditModel {
    /**
     * id is a primitive long, so it holds 0 until setId or Gson assigns it.
     */
    @Expose
    private long id;
    @Expose
    private String title;
    @Expose
    private String content;
    @Expose
    private String coverUrl;
    /**
     * Under Gson's default naming, this field's name as written is the JSON key, so renaming the
     * field changes the key it maps to.
     */
    @Expose
    private List<String> lables;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLables(List<String> lables) {
        this.lables = lables;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<String> getLables() {
        return lables;
    }
}
