/*
 * Carries a home tab index; the four constants name the values 0 to 3, but the constructor stores
 * any int without checking it.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class HomeIndexData {
    public static final int HOME_TRAIN_INDEX = 0;
    public static final int HOME_SOCIAL_INDEX = 1;
    public static final int HOME_COURSE_INDEX = 2;
    public static final int HOME_ME_INDEX = 3;
    public int index = 0;
    public HomeIndexData(int index){
        this.index = index;
    }
}
