package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A user recommended to follow.
 */
public class UserRecommendation {
}
