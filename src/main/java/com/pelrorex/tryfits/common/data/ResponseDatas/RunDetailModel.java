package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A run with its track.
 */
public class RunDetailModel {
}
