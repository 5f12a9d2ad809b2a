package com.pelrorex.tryfits.common.data.RequestDatas;

public class SearchTagData {
}
