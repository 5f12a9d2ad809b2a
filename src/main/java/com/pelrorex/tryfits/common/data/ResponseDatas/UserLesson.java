/*
 * Three totals filled by Gson, the same three values AppDatabase.saveUserLesson stores as the
 * single row of user_lesson.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * The user's training totals.
 */
public class UserLesson {
    @Expose
    private int time;
    @Expose
    private int count;
    @Expose
    private float calorie;

    public int getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public float getCalorie() {
        return calorie;
    }
}
