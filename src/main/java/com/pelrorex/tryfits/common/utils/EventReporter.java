package com.pelrorex.tryfits.common.utils;

import android.content.Context;

import com.pelrorex.tryfits.common.db.AppDatabase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Analytics events, and the unread state of the notifications behind the message dots.
 */
public class EventReporter {

    /**
     * Nothing is reported once the context is gone.
     */
    public static void onEvent(WeakReference<Context> contextRef, String eventId) {
        Context context = contextRef.get();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    /**
     * Whether a stored notification of the list (0 likes, 1 comments, 2 system; -1 any) is unread.
     */
    public static boolean hasNewNotification(Context context, int type) {
        return AppDatabase.getInstance(context).hasUnreadNotifications(type);
    }

    public static boolean hasUnreadMessage(Context context, int type) {
        return hasNewNotification(context, type);
    }

    /**
     * How far a list of the type is ahead of the store when it pages on: notifications only reach
     * the store on a refresh, which reloads the list from its first row, so it never is.
     */
    public static int getReportSuffix(Context context, int type) {
        return 0;
    }
}
