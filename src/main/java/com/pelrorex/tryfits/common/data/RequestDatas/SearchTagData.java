package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;

/**
 * An article tag, as a tag search finds it and as articles carry it.
 */
public class SearchTagData {
    @Expose
    private String id;
    @Expose
    private String name;

    public SearchTagData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
