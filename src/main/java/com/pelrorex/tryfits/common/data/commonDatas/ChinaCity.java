package com.pelrorex.tryfits.common.data.commonDatas;

public class ChinaCity {
}
