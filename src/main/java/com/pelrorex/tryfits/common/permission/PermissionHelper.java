/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to a
 * PermissionCallback. requestPermissions subscribes to requestEach, which delivers one Permission
 * result per requested name. Granted results build up in a list that is local to that call, and
 * allGranted fires once their number reaches the number requested. Each denial is first turned
 * into a user-facing Chinese message by permissionMessage and then passed to denied.
 */
package com.pelrorex.tryfits.common.permission;

import android.Manifest;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 用这里作权限检测
 */

public class PermissionHelper {
    /**
     * Returns the subscription so the caller can dispose of it. A null callback throws
     * NullPointerException before any request is made.
     */
    public static Disposable requestPermissions(final RxPermissions rxPermissions,
                                                final PermissionCallback callback,
                                                final String... permissions) {

        // Target number of grants: with three permissions, allGranted fires only when the third
        // grant arrives.
        final int count = permissions.length;

        // Created per call, so grants from separate requestPermissions calls are never counted
        // together.
        final ArrayList<Permission> granted = new ArrayList<>();

        if (callback == null) {
            throw new NullPointerException("PermissionResult 不能为null");
        }

        return rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission)
                            throws Exception {
                        // Each refused permission triggers its own denied call, and any single
                        // refusal keeps the count from ever reaching the target.
                        if (!permission.granted) {
                            callback.denied(permissionMessage(permission.name));
                        } else {
                            granted.add(permission);
                            if (granted.size() == count) {
                                // 授权了所有权限
                                callback.allGranted();
                            }
                        }
                    }
                });
    }

    /**
     * Compares the name against known permissions ignoring case and returns the matching Chinese
     * message. A name that matches none of them gets the generic message set first.
     */
    private static String permissionMessage(String permission) {
        String message = "未获取到权限";

        if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission)) {
            message = "未获取到设备信息权限";
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
            message = "未获取到读文件权限";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
            message = "未获取到写文件权限";
        } else if (Manifest.permission.CAMERA.equalsIgnoreCase(permission)) {
            message = "未获取相机权限";
        } else if (Manifest.permission_group.STORAGE.equalsIgnoreCase(permission)) {
            message = "未获取到读写文件权限";
        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
            message = "未获取到网络定位权限";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permission)) {
            message = "未获取到GPS定位权限";
        } else if (Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS.equalsIgnoreCase(permission)) {
            message = "未获取到定位权限";
        }

        return message;

    }
}
