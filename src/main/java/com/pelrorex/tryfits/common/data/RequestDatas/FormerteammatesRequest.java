/*
 * Fetches one page of a user's former teammates with a GET and parses the reply as
 * FormerTeamMatePage. The user id and the page number come from the constructor.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.FormerTeamMatePage;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class FormerteammatesRequest extends BaseRequest<FormerTeamMatePage> {

    /**
     * This field is public, static and not final, so changing it alters the page size of every
     * instance, including instances already built.
     */
    public static int Count = 20;
    private int page = 0;
    private String id;

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Example: id "u1" and page 2, with Count at 20, give
        // "/users/u1/formerteammates?count=20&page=2".
        return String.format("/users/%s/formerteammates?count=%d&page=%d", id, Count, page);
    }

    public FormerteammatesRequest(String id, int page) {
        this.id = id;
        this.page = page;
    }


    @Override
    protected Class<FormerTeamMatePage> getResultClass() {
        return FormerTeamMatePage.class;
    }
}
