/*
 * Carries either a lone result code or a question's answers with its detail, chosen by which
 * constructor is used. Each field is set once by a constructor and only read afterwards.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * A question and its answers, or the code of the request that failed.
 */
public class QuestionListDetail {
    private int resultCode;
    private List<AnswerInfo> answers;
    private QuestionDetail detail;

    /**
     * Leaves answers and detail null; only resultCode is set.
     */
    public QuestionListDetail(int resultCode) {
        this.resultCode = resultCode;
    }

    public QuestionListDetail(List<AnswerInfo> answers, QuestionDetail detail) {
        // resultCode is fixed at 10000 here instead of coming from the caller.
        this.resultCode = 10000;
        this.answers = answers;
        this.detail = detail;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<AnswerInfo> getAnswers() {
        return answers;
    }

    public QuestionDetail getDetail() {
        return detail;
    }
}
