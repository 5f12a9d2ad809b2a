/*
 * Three join states for a team moment, with no attached values.
 */
package com.pelrorex.tryfits.common.data.Enum;

public enum TeamMomentStatus {

    canJoin,
    canNotJoin,
    expired;
}
