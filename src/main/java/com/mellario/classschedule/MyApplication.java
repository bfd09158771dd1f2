package com.mellario.classschedule;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

/**
 * 应用入口：保存全局 Context，并初始化 LitePal 数据库。
 */
public class MyApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored first, because the preference and resource helpers read it.
        sContext = this;
        LitePal.initialize(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
