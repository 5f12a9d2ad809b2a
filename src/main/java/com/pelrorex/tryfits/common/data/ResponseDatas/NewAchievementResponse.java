package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * The user's achievements (v2).
 */
public class NewAchievementResponse {
}
