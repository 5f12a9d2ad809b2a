package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;

/**
 * An article tag found by a tag search.
 */
public class SearchTagData {
    @Expose
    private String id;
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
