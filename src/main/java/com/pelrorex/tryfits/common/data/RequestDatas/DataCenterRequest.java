/*
 * Builds a paged GET to /data whose reply is parsed as DataCenterBean. The setters change count,
 * sinceId and maxId before getUrl reads them, while the type mask is fixed when the object is
 * built.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.Enum.RecordDataType;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class DataCenterRequest extends BaseRequest<DataCenterBean> {

    /**
     * The default page size is ten. Setting null makes %d format it as the text null.
     */
    private Integer count = 10;
    private String sinceId = "";
    private String maxId = "";
    /**
     * A bitwise OR of three RecordDataType flags gives one mask that asks for all three record
     * kinds. There is no setter, so every instance sends this same mask.
     */
    private int type = RecordDataType.train.valueof() | RecordDataType.run.valueof() | RecordDataType.dateTime.valueof();


    @Override
    protected Class<DataCenterBean> getResultClass() {
        return DataCenterBean.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // With the defaults the query reads count=10&sinceId=&maxId=&type= followed by the mask.
        // The ids are inserted without URL encoding.
        return String.format("/data?count=%d&sinceId=%s&maxId=%s&type=%d", count, sinceId, maxId, type);
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getSinceId() {
        return sinceId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    @Override
    public String toString() {
        // Leaves type out of the text.
        return "DataCenterRequest{" +
                "count=" + count +
                ", sinceId='" + sinceId + '\'' +
                ", maxId='" + maxId + '\'' +
                '}';
    }
}
