/*
 * Stand-in for RxDownload2's DownloadStatus (zlc.season.rxdownload2.entity), which is not served:
 * one item for each part of a download that comes in (the app reads nothing from it).
 */
package zlc.season.rxdownload2.entity;

public class DownloadStatus {
}
