package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A training plan: its version and its background music.
 */
public class Plan {
    @Expose
    private String id;
    @Expose
    private String upId;
    @Expose
    private String name;
    @Expose
    private Integer version;
    @Expose
    private String bgmId;
    @Expose
    private String bgmName;
    @Expose
    private String bgmMd5;
    @Expose
    private String bgm;

    /**
     * The plan's actions in training order; an action may come more than once.
     */
    @Expose
    private List<String> actionIds;

    /**
     * The actions shown as new, set from the new-action check; not part of the JSON.
     */
    private transient List<String> newActionIds;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUpId() {
        return upId;
    }

    public Integer getVersion() {
        return version;
    }

    public String getBgmId() {
        return bgmId;
    }

    public String getBgmName() {
        return bgmName;
    }

    public String getBgmMd5() {
        return bgmMd5;
    }

    public String getBgm() {
        return bgm;
    }

    public List<String> getActionIds() {
        return actionIds;
    }

    public void setNewActionIds(List<String> newActionIds) {
        this.newActionIds = newActionIds;
    }
}
