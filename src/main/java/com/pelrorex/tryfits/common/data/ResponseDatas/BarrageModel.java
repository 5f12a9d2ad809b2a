/*
 * A barrage line is built from its text alone; id stays null until setId assigns one.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * One barrage line shown over a lesson.
 */
public class BarrageModel {
    @Expose
    private String id;
    @Expose
    private String content;

    public BarrageModel(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
