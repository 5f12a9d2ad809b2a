package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * Whether a lesson is free on TV.
 */
public class LessonFreeResponse {
    @Expose
    private boolean isFree;

    public boolean isFree() {
        return isFree;
    }
}
