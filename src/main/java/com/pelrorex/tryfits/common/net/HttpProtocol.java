/*
 * Declares the social and search calls of the backend: user updates, following, moment likes,
 * deleting an action, team moments, searches over users, articles, moments, lessons, answers and
 * teammates, and a QR code. Every method takes one request object and returns an AbsResponse typed
 * to what the answer's data holds.
 */
package com.pelrorex.tryfits.common.net;

import com.pelrorex.tryfits.common.data.RequestDatas.AnswerSearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerSearchResponse;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesSearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonSearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentSearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;
import com.pelrorex.tryfits.common.data.RequestDatas.QRCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
import com.pelrorex.tryfits.common.data.RequestDatas.SeekTeamMomentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TeammatesSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UsersSearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import java.util.List;

/**
 * The backend calls that callers reach through ApiClient.getProtocol.
 */
public interface HttpProtocol {
    /**
     * One of six calls here whose data is Void, so callers check only code and msg.
     */
    AbsResponse<Void> updateUser(UserUpdateRequest request);

    AbsResponse<Void> follow(FollowRequest request);

    /**
     * Counterpart of follow, with its own request type.
     */
    AbsResponse<Void> cancelFollow(CancleFollowRequest request);

    AbsResponse<Void> likeMoment(MomentLikeRequest request);

    /**
     * Counterpart of likeMoment, with its own request type.
     */
    AbsResponse<Void> cancelLikeMoment(MomentCancelLikeRequest request);

    AbsResponse<Void> deleteAction(DeleteActionRequest request);

    /**
     * Answers with a plain list rather than a result object, unlike the searches below.
     */
    AbsResponse<List<MomentInfo>> seekTeamMoments(SeekTeamMomentRequest request);

    /**
     * Same answer type as searchTeammates, so users and teammates share one answer shape.
     */
    AbsResponse<UsersSearchResponse> searchUsers(UsersSearchRequest request);

    AbsResponse<ArticlesSearchResponse> searchArticles(ArticlesSearchRequest request);

    AbsResponse<MomentSearchResponse> searchMoments(MomentSearchRequest request);

    AbsResponse<LessonSearchResponse> searchLessons(LessonSearchRequest request);

    AbsResponse<AnswerSearchResponse> searchAnswers(AnswerSearchRequest request);

    /**
     * Reuses the users search result type rather than one of its own.
     */
    AbsResponse<UsersSearchResponse> searchTeammates(TeammatesSearchRequest request);

    /**
     * The only call here answering with QRCodeResponse data.
     */
    AbsResponse<QRCodeResponse> getQrCode(QRCodeRequest request);
}
