package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * An image verification code: the picture as Base64 PNG and the sign that the typed code is sent
 * back with.
 */
public class ImgCodeModel {
    private String img;
    private String sign;

    public String getImg() {
        return img;
    }

    public String getSign() {
        return sign;
    }
}
