package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * One page of the user's training data.
 */
public class DataCenterBean {
}
