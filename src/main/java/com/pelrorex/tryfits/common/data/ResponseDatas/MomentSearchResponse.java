/*
 * Fixes the generic search response to MomentInfo items; getItems and setItems only read and write
 * the inherited items field.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * Moments found by a search.
 */
public class MomentSearchResponse extends ISearchResponse<MomentInfo> {
    @Override
    public List<MomentInfo> getItems() {
        return items;
    }

    @Override
    public void setItems(List<MomentInfo> items) {
        this.items = items;
    }
}
