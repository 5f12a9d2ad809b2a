package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A fan or a followed user.
 */
public class FansAndFollowBean {
}
