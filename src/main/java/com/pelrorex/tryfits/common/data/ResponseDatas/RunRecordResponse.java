package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * What the server kept of one uploaded run.
 */
public class RunRecordResponse {
    @Expose
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
