package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A file of a lesson or plan to download.
 */
public class FileResourceResponse {
}
