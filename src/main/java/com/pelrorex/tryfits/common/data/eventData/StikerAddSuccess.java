/*
 * Carries one public path string, set at construction and open to direct change.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class StikerAddSuccess {
    public String successPath;

    public StikerAddSuccess(String successPath) {
        this.successPath = successPath;
    }
}
