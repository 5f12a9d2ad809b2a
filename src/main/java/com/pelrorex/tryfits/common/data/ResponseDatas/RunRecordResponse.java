package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * What the server kept of one uploaded run.
 */
public class RunRecordResponse {
}
