package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * What an action on one row answers with: the row's position, the value sent for it and the
 * server's message.
 */
public class CommonResponse {
    private int position;
    private String requestStringValue;
    private String responseStringValue;

    public CommonResponse(int position, String requestStringValue) {
        this.position = position;
        this.requestStringValue = requestStringValue;
    }

    public int getPosition() {
        return position;
    }

    public String getRequestStringValue() {
        return requestStringValue;
    }

    public String getResponseStringValue() {
        return responseStringValue;
    }

    public void setResponseStringValue(String responseStringValue) {
        this.responseStringValue = responseStringValue;
    }
}
