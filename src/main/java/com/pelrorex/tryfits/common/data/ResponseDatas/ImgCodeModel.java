package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * An image verification code.
 */
public class ImgCodeModel {
}
