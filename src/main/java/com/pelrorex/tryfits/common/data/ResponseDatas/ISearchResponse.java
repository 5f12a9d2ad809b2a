/*
 * Gives search result pages a single items list, which each subclass exposes with its own element
 * type.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of search results.
 */
public abstract class ISearchResponse<T> {
    @Expose
    protected List<T> items;

    public abstract List<T> getItems();

    public abstract void setItems(List<T> items);
}
