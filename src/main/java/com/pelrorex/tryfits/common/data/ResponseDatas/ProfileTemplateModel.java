/*
 * Describes one template with an id, name, description, image URL, the skip flag and the body
 * parts it asks about, each set through its own setter with no getters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A plan template to pick; skipPosition: no body parts are asked for it.
 */
public class ProfileTemplateModel {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private String imgUrl;
    /**
     * This is a primitive boolean, so it is false when the JSON omits it, which means body parts
     * are asked.
     */
    @Expose
    private boolean skipPosition;
    @Expose
    private List<PositionsModel> positions;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSkipPosition(boolean skipPosition) {
        this.skipPosition = skipPosition;
    }

    public void setPositions(List<PositionsModel> positions) {
        this.positions = positions;
    }
}
