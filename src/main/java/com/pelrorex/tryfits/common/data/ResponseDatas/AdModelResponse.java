package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * An ad for one position.
 */
public class AdModelResponse {
}
