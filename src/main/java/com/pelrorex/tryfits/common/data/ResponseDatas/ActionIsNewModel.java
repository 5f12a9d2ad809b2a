package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * Whether an action of a plan has a newer version.
 */
public class ActionIsNewModel {
    @Expose
    private String actionId;
    @Expose
    private boolean isNew;

    public String getActionId() {
        return actionId;
    }

    public boolean isNew() {
        return isNew;
    }
}
