package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A finished run to upload.
 */
public class RunCreateModel {
}
