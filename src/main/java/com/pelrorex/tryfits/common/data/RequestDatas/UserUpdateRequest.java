package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;

/**
 * Changes the signed-in user's profile. Only the fields that were set are sent.
 */
public class UserUpdateRequest extends BaseRequest<Void> {
    @Expose
    private String avatar;
    @Expose
    private String cover;
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private Integer provinceId;
    @Expose
    private Integer cityId;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The city the user lives in, by name and by its code in assets/china.js.
     */
    public void setCity(String province, Integer provinceId, String city, Integer cityId) {
        this.province = province;
        this.provinceId = provinceId;
        this.city = city;
        this.cityId = cityId;
    }

    @Override
    public String getUrl() {
        return "/users";
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.PUT;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }
}
