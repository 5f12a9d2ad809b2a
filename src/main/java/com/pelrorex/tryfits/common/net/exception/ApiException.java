/*
 * Unchecked error carrying the backend's answer code with its message, read back through getCode.
 */
package com.pelrorex.tryfits.common.net.exception;

/**
 * An answer whose code is not 10000.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
