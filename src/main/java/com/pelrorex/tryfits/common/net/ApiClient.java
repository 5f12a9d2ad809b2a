package com.pelrorex.tryfits.common.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrorex.tryfits.common.net.exception.HttpException;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.net.token.TokenManager;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend client. Every call blocks, so callers run it on an io thread. A call that gets no
 * answer comes back with code -2 (network error), an answer that cannot be read with code -1.
 */
public class ApiClient implements HttpProtocol {
    private static ApiClient instance;
    private final Context context;
    private final HttpClient httpClient = new HttpClient();
    private final Gson gson = new Gson();

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public static ApiClient getClient(Context context) {
        return getInstance(context);
    }

    public static HttpProtocol getProtocol(Context context) {
        return getInstance(context);
    }

    public <T> AbsResponse<T> execute(BaseRequest<T> request) {
        String body = request.getMethod() == HttpClient.HttpMethod.GET ? null : request.getBody();
        return execute(request.getMethod(), request.getUrl(), "application/json; charset=utf-8",
                body == null ? null : body.getBytes(Charset.forName("UTF-8")), request.getDataType());
    }

    public <T> AbsResponse<T> send(BaseRequest<T> request) {
        return execute(request);
    }

    <T> AbsResponse<T> execute(final HttpClient.HttpMethod method, String path, final String contentType, final byte[] body, Type dataType) {
        final String url = AppPreferences.getInstance(context).getString(AppInfo.DOMAIN_KEY, AppInfo.DEFAULT_DOMAIN) + path;
        final Map<String, String> headers = new HashMap<>();
        String token = TokenManager.getInstance(context).getToken();
        if (token != null) {
            headers.put("token", token);
        }
        HttpResponse response;
        try {
            response = new RequestHandler() {
                @Override
                public HttpResponse handle(HttpClient client) throws HttpException {
                    return client.request(method, url, headers, contentType, body);
                }
            }.handle(httpClient);
        } catch (HttpException e) {
            LogUtils2.log(method + " " + url + " failed: " + e.getCause());
            return new AbsResponse<>(-2, e.getMessage());
        }
        try {
            JsonObject json = JsonParser.parseString(response.getBodyString()).getAsJsonObject();
            AbsResponse<T> result = new AbsResponse<>(json.get("code").getAsInt(),
                    json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : null);
            JsonElement data = json.get("data");
            if (data != null && !data.isJsonNull() && dataType != null && dataType != Void.class) {
                result.data = gson.fromJson(data, dataType);
            }
            return result;
        } catch (RuntimeException e) {
            LogUtils2.log(method + " " + url + " answered " + response.statusCode + ": " + e);
            return new AbsResponse<>(-1, e.getMessage());
        }
    }
}
