package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A background music track.
 */
public class Music {
}
