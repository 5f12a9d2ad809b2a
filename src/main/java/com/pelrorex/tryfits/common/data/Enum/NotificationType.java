package com.pelrorex.tryfits.common.data.Enum;

public class NotificationType {
}
