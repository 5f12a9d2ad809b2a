/*
 * Tracks one file download as public mutable fields: the resource being fetched, a state code that
 * starts as pending, and a byte count starting at zero.
 */
package com.pelrorex.tryfits.common.net;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;

public class FileDownloadState {
    public static final int STATE_PENDING = 0;
    // 开始后，状态会变为running
    public static final int STATE_RUNNING = 1;
    // 下载完成
    public static final int STATE_DONE = 2;

    public int state = STATE_PENDING;

    public long bytes = 0;
    /// 资源的信息
    public FileResourceResponse resource;

    public FileDownloadState(FileResourceResponse r) {
        resource = r;
    }
}
