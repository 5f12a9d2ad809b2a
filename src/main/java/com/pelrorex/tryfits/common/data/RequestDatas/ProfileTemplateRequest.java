/*
 * Fetches profile templates with a GET and reads a list of ProfileTemplateModel through
 * getResultType. The constructor builds the whole URL once, from gender and the equipment ids
 * joined by commas and then URL-encoded. getUrl returns that stored string, so later changes to
 * the fields do not alter it.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

public class ProfileTemplateRequest extends BaseRequest<List<ProfileTemplateModel>> {
    private String url;
    private Integer gender;
    private List<Integer> equipments;

    public ProfileTemplateRequest(final Integer gender, final List<Integer> equipments) {
        this.gender = gender;
        this.equipments = equipments;
        // equipments must be non-null; an empty list leaves equ empty.
        String equ = "";

        for (int i = 0; i < equipments.size(); i++) {
            if (i != 0) {
                equ += ",";
            }
            equ += String.valueOf(equipments.get(i));
        }

        String encodeEqu = "";

        // For equipments [1, 3, 5] and gender 1, equ is "1,3,5", which encodes to "1%2C3%2C5". The
        // URL is then /v2/profiles/template?gender=1&equipment=1%2C3%2C5.
        try {
            encodeEqu = URLEncoder.encode(equ, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, encodeEqu stays empty and the URL is still built.
            e.printStackTrace();
        }

        this.url = String.format("/v2/profiles/template?gender=%d&equipment=%s", gender, encodeEqu);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Class<List<ProfileTemplateModel>> getResultClass() {
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<ProfileTemplateModel>>() {
        }.getType();
    }
}
