/*
 * Application that sets up AppPreferences and then builds the ObjectBox BoxStore in onCreate.
 * getBoxStore returns null until onCreate has run.
 */
package com.pelrorex.tryfits.common.application;

import android.app.Application;
import android.content.Context;

import com.pelrorex.tryfits.common.data.objectBox.MyObjectBox;
import com.pelrorex.tryfits.common.utils.AppPreferences;

import io.objectbox.BoxStore;

public class CommonApplication extends Application {
    private BoxStore boxStore = null; // All database stored in it  数据库存储
    /**
     * Static, so it is shared across the process and readable without an Application reference; it
     * starts as false.
     */
    public static boolean debugMode = false; //是否是调试模式

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this);
        initObjectBox(); //生成boxStore 访问objectBox数据库的入口
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    // =======  Database initialization  ==============
    private void initObjectBox() {
        boxStore = MyObjectBox.builder()
                .androidContext(this)
                .build();
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

}
