package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * The user's runs.
 */
public class RunModel {
}
