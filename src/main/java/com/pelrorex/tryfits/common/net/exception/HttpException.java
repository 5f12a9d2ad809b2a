package com.pelrorex.tryfits.common.net.exception;

/**
 * The request never got an answer: no connection, a timeout or a broken stream.
 */
public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
