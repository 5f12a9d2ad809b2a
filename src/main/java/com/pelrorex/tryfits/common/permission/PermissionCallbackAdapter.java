/*
 * Base callback with an empty denied, so subclasses need only implement allGranted.
 */
package com.pelrorex.tryfits.common.permission;

public abstract class PermissionCallbackAdapter implements PermissionCallback {
    @Override
    public void denied(String permission) {

    }
}
