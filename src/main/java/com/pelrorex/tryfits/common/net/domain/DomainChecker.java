package com.pelrorex.tryfits.common.net.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.exception.HttpException;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

/**
 * Asks a backend host for its time (GET /ping). An answer with code 10000 comes back with the host
 * in msg; any failure comes back with code -2.
 */
public class DomainChecker {
    private static final DomainChecker instance = new DomainChecker();
    private final HttpClient httpClient = new HttpClient();

    public interface DomainCallback {
        void onResult(AbsResponse<Long> response);
    }

    public static DomainChecker getInstance() {
        return instance;
    }

    public void checkDomain(String domain, DomainCallback callback) {
        AbsResponse<Long> response;
        try {
            response = new Gson().fromJson(httpClient.request(HttpClient.HttpMethod.GET, domain + "/ping", null, null, null).getBodyString(),
                    new TypeToken<AbsResponse<Long>>() {
                    }.getType());
            if (response.code == 10000) {
                response.msg = domain;
            }
        } catch (HttpException | RuntimeException e) {
            response = new AbsResponse<>(-2, String.valueOf(e.getMessage()));
        }
        callback.onResult(response);
    }
}
