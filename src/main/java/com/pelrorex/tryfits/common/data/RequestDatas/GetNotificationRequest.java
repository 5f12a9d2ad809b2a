/*
 * Fetches notifications of one kind with a GET to /notifications/{type}, typed as a List of
 * NotificationAttach. The constructor takes one of the like, comment and system constants.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.annotation.SuppressLint;
import android.support.annotation.IntRange;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

public class GetNotificationRequest extends BaseRequest<List<NotificationAttach>> {
    public static final int like = 0;
    public static final int comment = 1;
    public static final int system = 2;

    int type;

    public GetNotificationRequest(@IntRange(from = 0, to = 2) int type) {
        this.type = type;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    /**
     * Silences the lint warning about String.format using the default locale for the %d digits.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String getUrl() {
        // Example: comment (1) gives "/notifications/1".
        return String.format("/notifications/%d", type);
    }

    @Override
    protected Class<List<NotificationAttach>> getResultClass() {
        // Returns null because of erasure; the full List type comes from getResultType.
        return null;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<NotificationAttach>>() {
        }.getType();
    }
}
