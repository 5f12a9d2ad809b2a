package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * The data behind a QR code.
 */
public class QRCodeResponse {
}
