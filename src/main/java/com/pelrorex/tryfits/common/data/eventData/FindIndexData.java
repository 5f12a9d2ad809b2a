package com.pelrorex.tryfits.common.data.eventData;

public class FindIndexData {
}
