package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * The activity shown on the TV course page.
 */
public class TVActivityResponse {
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
