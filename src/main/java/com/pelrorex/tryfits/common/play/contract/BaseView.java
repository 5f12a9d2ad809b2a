package com.pelrorex.tryfits.common.play.contract;

/**
 * What every playback screen is to its presenter.
 */
public interface BaseView {
}
