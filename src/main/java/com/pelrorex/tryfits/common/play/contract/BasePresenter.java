package com.pelrorex.tryfits.common.play.contract;

/**
 * A playback presenter working for a view of type V.
 */
public interface BasePresenter<V extends BaseView> {
}
