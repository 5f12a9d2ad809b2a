package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * The discussion feed: hot questions, hot answers and articles, or the code and message of the
 * first of them that failed.
 */
public class SocialDiscussResponse {
    private int code;
    private String msg;
    private List<QuestionInfo> questions;
    private List<AnswerInfo> answers;
    private ArticlesInfoResponse articles;

    public SocialDiscussResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public SocialDiscussResponse(List<QuestionInfo> questions, List<AnswerInfo> answers, ArticlesInfoResponse articles) {
        this.code = 10000;
        this.questions = questions;
        this.answers = answers;
        this.articles = articles;
    }

    public int getCode() {
        return code;
    }

    public List<QuestionInfo> getQuestions() {
        return questions;
    }

    public List<AnswerInfo> getAnswers() {
        return answers;
    }

    public ArticlesInfoResponse getArticles() {
        return articles;
    }
}
