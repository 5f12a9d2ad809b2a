/*
 * Stand-in for RxDownload2's DownloadStatus (zlc.season.rxdownload2.entity), which is not served:
 * how many bytes of a download are in, of how many (-1 while unknown).
 */
package zlc.season.rxdownload2.entity;

public class DownloadStatus {
    public final long downloadSize;
    public final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }
}
