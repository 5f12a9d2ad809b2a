/*
 * Narrows ISearchResponse to SimpleUserInfo results, reading and writing the inherited items list
 * directly.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

public class UsersSearchResponse extends ISearchResponse<SimpleUserInfo> {
    @Override
    public List<SimpleUserInfo> getItems() {
        return items;
    }

    @Override
    public void setItems(List<SimpleUserInfo> items) {
        this.items = items;
    }
}
