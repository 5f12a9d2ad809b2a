/*
 * Describes a GET for one moment by id. The request type and comment paging values travel as query
 * parameters, and the response is read as a MomentModel. The paging strings default to empty and
 * can be changed through setters before getUrl builds the URL.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 动态详情接口
 */
public class ActionDetailRequest extends BaseRequest<MomentModel> {

    //请求详情，回去moment
    public static final int moment = 1;

    //只取评论。
    public static final int comment = 2;

    //取moment+初始化评论。
    public static final int initAll = 3;

    /**
     * 动态id
     */
    private String id;

    /**
     * 请求类型 moment、comment
     */
    private Integer type;

    /**
     * 返回的批量评论数量
     */
    public static int commentCount = 20;

    /**
     * 本次请求的批量评论数量
     */
    private int requestCommentCount = 20;

    /**
     * 评论列表的since_id 参数
     */
    private String commentSinceId = "";

    /**
     * 评论列表的max_id 参数
     */
    private String commentMaxId = "";

    private String commentId = "";

    /**
     * 评论列表的since_id 参数
     */
    public String getCommentSinceId() {
        return commentSinceId;
    }

    public void setCommentSinceId(String commentSinceId) {
        this.commentSinceId = commentSinceId;
    }

    /**
     * 评论列表的max_id 参数
     */
    public String getCommentMaxId() {
        return commentMaxId;
    }

    public void setCommentMaxId(String commentMaxId) {
        this.commentMaxId = commentMaxId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        // A null id is stored as an empty string, so the URL gets "commentId=" instead of the text
        // "null".
        if (commentId == null) {
            this.commentId = "";
        } else {
            this.commentId = commentId;
        }
    }

    public ActionDetailRequest(String momenId, Integer type) {
        this.id = momenId;
        this.type = type;
        // commentCount is static, so this write resets the value shared by every instance to 20.
        // requestCommentCount keeps its own default of 20.
        this.commentCount = 20;
    }

    public ActionDetailRequest(String momenId, Integer type, int commentCount) {
        this.id = momenId;
        this.type = type;
        // This writes the shared static value as well as this instance's count. Only
        // requestCommentCount reaches the URL.
        this.commentCount = commentCount;
        this.requestCommentCount = commentCount;
    }

    @Override
    protected Class<MomentModel> getResultClass() {
        return MomentModel.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Example: id "m1", type 3 and all defaults give
        // /moments/m1?type=3&commentCount=20&commentSinceId=&commentMaxId=&commentId=. A null type
        // prints as "null".
        return String.format("/moments/%s?type=%d&commentCount=%d&commentSinceId=%s&commentMaxId=%s&commentId=%s", id, type, requestCommentCount, commentSinceId, commentMaxId,commentId);
    }
}
