package com.pelrorex.tryfits.common.data.Enum;

public class AdPosition {
}
