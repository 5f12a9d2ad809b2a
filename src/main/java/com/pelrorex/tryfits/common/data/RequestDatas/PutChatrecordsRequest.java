/*
 * Posts one team chat message to /teams/{id}/chatrecords. Its content and type are copied from a
 * TeamChat into the two @Expose fields.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class PutChatrecordsRequest extends BaseRequest<Void> {
    private String id;
    @Expose
    private String content;
    @Expose
    private int type;
    private TeamChat teamChat;

    /**
     * teamChat must be non-null. content and type are copied once here, so later changes to
     * teamChat do not reach this request.
     */
    public PutChatrecordsRequest(String id,  TeamChat teamChat) {
        this.id = id;
        this.teamChat = teamChat;
        this.content = teamChat.getContent();
        this.type = teamChat.getType();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public String getUrl() {
        return String.format("/teams/%s/chatrecords",id);
    }
}
