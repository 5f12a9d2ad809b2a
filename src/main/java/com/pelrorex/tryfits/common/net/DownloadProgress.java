package com.pelrorex.tryfits.common.net;

/**
 * How far a download of several files is: bytes so far, bytes known so far (those of the files
 * done plus the announced length of the current one) and the current speed in bytes per second.
 */
public class DownloadProgress {
    public final long downloadedBytes;
    public final long totalBytes;
    public final long bytesPerSecond;

    public DownloadProgress(long downloadedBytes, long totalBytes, long bytesPerSecond) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.bytesPerSecond = bytesPerSecond;
    }
}
