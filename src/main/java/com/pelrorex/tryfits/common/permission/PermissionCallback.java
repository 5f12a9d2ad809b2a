/*
 * Listener told when all requested permissions are granted or one is denied.
 */
package com.pelrorex.tryfits.common.permission;

public interface PermissionCallback {
    void allGranted();
    void denied(String permission);
}
