package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A question with its details: its tags and whether the signed-in user keeps it as a favorite.
 */
public class QuestionDetail extends QuestionInfo {
    @Expose
    private List<String> tags;
    @Expose
    private boolean favorite;
}
