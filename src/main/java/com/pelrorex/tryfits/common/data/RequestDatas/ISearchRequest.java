/*
 * Holds the search text, page and page size for search requests, fixes their method to GET, and
 * URL-encodes the text for a query string.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base of the search requests: GET of one page of results for a search text.
 */
public abstract class ISearchRequest<T> extends BaseRequest<T> {
    public static final int DEFAULT_COUNT = 20;

    protected String searchText = "";
    /**
     * Pages count from 0 unless a caller sets another.
     */
    protected int page = 0;
    protected int count = DEFAULT_COUNT;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * A null text gives an empty string. Example: "a b&c" becomes "a+b%26c".
     */
    public String encoderSearch() {
        if (searchText == null) {
            return "";
        }
        try {
            return URLEncoder.encode(searchText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return searchText;
        }
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }
}
