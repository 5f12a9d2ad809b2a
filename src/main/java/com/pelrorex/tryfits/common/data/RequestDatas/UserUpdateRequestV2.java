package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;

/**
 * Extends UserUpdateRequest with an exposed primitive gender, which holds -1 until setGender
 * assigns a value.
 */
public class UserUpdateRequestV2 extends UserUpdateRequest {
    @Expose
    private int gender = -1;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
