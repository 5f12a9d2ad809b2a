package com.pelrorex.tryfits.common.data.eventData;

/**
 * A new notification arrived; the message dot is shown.
 */
public class NotificationAddSuccess {

    public NotificationAddSuccess() {
    }
}
