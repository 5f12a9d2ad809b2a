/*
 * Sets the search page's item type to MomentInfo, reading and writing the items list declared in
 * ISearchResponse.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * Articles found by a search.
 */
public class ArticlesSearchResponse extends ISearchResponse<MomentInfo> {
    @Override
    public List<MomentInfo> getItems() {
        return items;
    }

    @Override
    public void setItems(List<MomentInfo> items) {
        this.items = items;
    }
}
