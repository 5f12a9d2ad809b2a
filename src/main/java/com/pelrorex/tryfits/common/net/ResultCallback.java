package com.pelrorex.tryfits.common.net;

/**
 * 服务器响应后后的处理器
 */
public interface ResultCallback {
    /**
     * 开始执行网络请求
     */
    void onStart();

    /**
     * 服务器返回数据后的处理方式
     *
     * @param result
     */
    void onSuccess(DownloadProgress result);

    /**
     * 网络请求完成(成功和失败都会执行)
     */
    void onFinish();

}
