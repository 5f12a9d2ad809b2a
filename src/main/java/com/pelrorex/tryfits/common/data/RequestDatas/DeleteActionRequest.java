/*
 * Sends a DELETE to /moments/{id}. No body is expected back, so the result is typed as Void.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class DeleteActionRequest extends BaseRequest<Void> {

    private String id;

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    public DeleteActionRequest(String id) {
        this.id = id;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }

    @Override
    public String getUrl() {
        // Example: id "m1" yields "/moments/m1". The id goes into the path without encoding.
        return String.format("/moments/%s", id);
    }
}
