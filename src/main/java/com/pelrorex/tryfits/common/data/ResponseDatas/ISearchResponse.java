package com.pelrorex.tryfits.common.data.ResponseDatas;

public abstract class ISearchResponse<T> {
}
