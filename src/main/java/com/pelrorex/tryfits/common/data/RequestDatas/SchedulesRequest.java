/*
 * Fetches schedule data with a GET to "/schedules" that takes no parameters, and maps the reply
 * onto one ScheduleBean.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class SchedulesRequest  extends BaseRequest<ScheduleBean> {
    @Override
    protected Class<ScheduleBean> getResultClass() {
        return ScheduleBean.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/schedules";
    }
}
