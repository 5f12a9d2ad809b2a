package com.lormevio.sports.fitness.adapter;

/**
 * One row of a list with several row types: its data (null for footers) and its view type.
 */
public class AdapterItem {
    public Object data;
    private int viewType;

    public AdapterItem(Object data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
