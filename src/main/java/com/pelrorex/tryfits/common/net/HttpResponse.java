/*
 * Holds one HTTP answer's status code and raw body; getBodyString decodes the body as UTF-8.
 */
package com.pelrorex.tryfits.common.net;

import java.nio.charset.Charset;

public class HttpResponse {
    public final int statusCode;
    public final byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getBodyString() {
        return new String(body, Charset.forName("UTF-8"));
    }
}
