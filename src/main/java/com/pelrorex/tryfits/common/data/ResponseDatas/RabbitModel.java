package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A message the broker delivers to a TV device.
 */
public class RabbitModel {
}
