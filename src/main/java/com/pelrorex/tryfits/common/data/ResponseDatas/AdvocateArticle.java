package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * An article shown while running.
 */
public class AdvocateArticle {
}
