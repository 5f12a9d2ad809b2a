package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A comment as the server stored it.
 */
public class CommentModel {
}
