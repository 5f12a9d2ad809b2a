/*
 * Has no fields or methods, so an instance carries no data beyond its type.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class KillLockerPage {
}
