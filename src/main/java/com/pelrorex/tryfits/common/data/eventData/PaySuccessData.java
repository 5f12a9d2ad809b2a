/*
 * Has no fields, so an instance conveys nothing beyond its type.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class PaySuccessData {
}
