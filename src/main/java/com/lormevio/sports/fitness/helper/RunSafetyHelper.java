/*
 * Opens the maker's own settings page for background and auto-start, and returns matching
 * instructions. Both methods branch on the manufacturer the same way (Huawei, Xiaomi, then any
 * other), so the shown text fits the page that opens.
 */
package com.lormevio.sports.fitness.helper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Where, on the phone at hand, the user lets the app run on in the background during a run.
 */
public class RunSafetyHelper {

    private static boolean isMaker(String maker) {
        // The comparison ignores case, so a Build.MANUFACTURER of "Xiaomi" matches "xiaomi".
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The maker's own page for apps kept in the background, else the app's settings page.
     */
    public static void openSettingPage(Context context) {
        Intent intent = new Intent();
        if (isMaker("huawei")) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        } else if (isMaker("xiaomi")) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        }
        // A maker's page that does not resolve on this phone falls back to the app's details page,
        // as does any other maker.
        if (intent.getComponent() == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // The flag lets a non-Activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If even the chosen page is missing, the general settings screen is opened instead.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static String getSettingMethodText(Context context) {
        if (isMaker("huawei")) {
            return "进入“手机管家 > 启动管理”，找到本应用，关闭“自动管理”，并打开“允许自启动”和“允许后台活动”。";
        } else if (isMaker("xiaomi")) {
            return "进入“安全中心 > 授权管理 > 自启动管理”，允许本应用自启动；再在“设置 > 省电策略”中选择“无限制”。";
        }
        return "进入本应用的“应用信息”页，在“电池”中允许后台活动，关闭电池优化，以免跑步中被系统关闭。";
    }
}
