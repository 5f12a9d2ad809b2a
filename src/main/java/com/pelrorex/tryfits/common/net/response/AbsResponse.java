package com.pelrorex.tryfits.common.net.response;

/**
 * Every answer of the backend: code 10000 means success, msg is shown to the user otherwise.
 */
public class AbsResponse<T> {
    public int code;
    public String msg;
    public T data;

    public AbsResponse() {
    }

    public AbsResponse(T data) {
        this.data = data;
    }

    public AbsResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
