package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * One page of the popular feed.
 */
public class BestTimeLineModel {
}
