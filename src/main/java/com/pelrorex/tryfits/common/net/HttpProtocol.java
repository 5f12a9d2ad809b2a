package com.pelrorex.tryfits.common.net;

/**
 * The backend calls that callers reach through ApiClient.getProtocol.
 */
public interface HttpProtocol {
}
