/*
 * Fetches the user's lesson with a GET to /users/lesson and types the reply as UserLesson; it has
 * no body fields, only the three overrides BaseRequest reads.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class UserLessonRequest extends BaseRequest<UserLesson> {

    @Override
    protected Class<UserLesson> getResultClass() {
        return UserLesson.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/users/lesson";
    }
}
