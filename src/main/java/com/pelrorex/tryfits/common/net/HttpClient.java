/*
 * Performs one blocking HTTP exchange with HttpURLConnection and returns the status code with the
 * full body bytes. Any IOException along the way becomes an HttpException, and the finally block
 * disconnects the connection once it exists, whether the call succeeds or fails.
 */
package com.pelrorex.tryfits.common.net;

import com.pelrorex.tryfits.common.net.exception.HttpException;
import com.pelrorex.tryfits.common.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one HTTP request and reads the whole answer.
 */
public class HttpClient {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    public HttpResponse request(HttpMethod method, String url, Map<String, String> headers, String contentType, byte[] body) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A body goes out only for non-GET methods; for GET it is dropped, and contentType is
            // used only here, as the Content-Type header.
            if (body != null && method != HttpMethod.GET) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which may be null, hence the
            // empty body fallback below.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, in == null ? new byte[0] : FileUtils.toByteArray(in));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
