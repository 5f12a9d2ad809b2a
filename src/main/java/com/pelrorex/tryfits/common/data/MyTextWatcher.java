package com.pelrorex.tryfits.common.data;

public class MyTextWatcher {
}
