/*
 * Defines one step that takes an HttpClient and returns an HttpResponse or throws HttpException.
 */
package com.pelrorex.tryfits.common.net;

import com.pelrorex.tryfits.common.net.exception.HttpException;

public interface RequestHandler {
	HttpResponse handle(HttpClient httpClient) throws HttpException;
}
