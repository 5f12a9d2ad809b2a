/*
 * Abstract base for paged list requests. It holds a count and since/max cursor ids that subclasses
 * format into their URLs. The cursor ids are kept non-null: null or empty input is stored as an
 * empty string.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.text.TextUtils;

import com.pelrorex.tryfits.common.net.request.BaseRequest;

public abstract class IPageBaseRequest<T> extends BaseRequest<T> {
    public static final int DEFAULT_MOMENT_REQUEST_COUNT = 10;
    public static final int DEFAULT_REQUEST_COUNT = 20;
    /**
     * Starts at DEFAULT_REQUEST_COUNT (20), and setCount stores any int without a check.
     */
    protected int count = DEFAULT_REQUEST_COUNT;
    protected String sinceId = "";
    protected String maxId = "";

    public IPageBaseRequest(String sinceId){
        // TextUtils.isEmpty is true for null and for "", so both become "" and a URL built from
        // sinceId never shows the text null.
        if(TextUtils.isEmpty(sinceId)){
            this.sinceId = "";
        }else{
            this.sinceId = sinceId;
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSinceId() {
        return sinceId;
    }

    public void setSinceId(String sinceId) {
        if(TextUtils.isEmpty(sinceId)){
            this.sinceId = "";
        }else{
            this.sinceId = sinceId;
        }
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        if(TextUtils.isEmpty(maxId)){
            this.maxId = "";
        }else{
            this.maxId = maxId;
        }
    }
}
