package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A comment as the server stored it, in the same form as the comments of a moment's detail.
 */
public class CommentModel extends CommentInfo {
}
