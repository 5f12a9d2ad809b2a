package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * An uploaded image: its URL and its bytes.
 */
public class ImageData {
    private String url;
    private byte[] bytes;

    public ImageData(String url, byte[] bytes) {
        this.url = url;
        this.bytes = bytes;
    }

    public String getUrl() {
        return url;
    }
}
