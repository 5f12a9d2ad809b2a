/*
 * Carries a single public int index, set by the constructor and writable directly.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class NotificationRefreshData {
    public int index;
    public NotificationRefreshData(int index){
        this.index = index;
    }
}
