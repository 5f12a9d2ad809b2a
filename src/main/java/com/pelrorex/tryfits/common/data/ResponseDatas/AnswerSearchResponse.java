/*
 * Binds the generic search-response base to MomentInfo; both overrides only read or replace the
 * inherited items list.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

public class AnswerSearchResponse extends ISearchResponse<MomentInfo> {
    @Override
    public List<MomentInfo> getItems() {
        return items;
    }

    @Override
    public void setItems(List<MomentInfo> items) {
        this.items = items;
    }
}
