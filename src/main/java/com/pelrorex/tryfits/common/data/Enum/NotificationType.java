package com.pelrorex.tryfits.common.data.Enum;

/**
 * The kind of a system notification.
 */
public enum NotificationType {

    TEAM_INVITE(1),
    TEAM_ACCEPTED(2);

    int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
