/*
 * Stores the application context statically and sets the app-update-launch preference at each
 * process start; getAppContext returns null before onCreate runs.
 */
package com.bravatec.framework.common;

import android.app.Application;
import android.content.Context;

public class APWApplication extends Application {
    private final String tag = APWApplication.class.getSimpleName();
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.setAppUpdateLaunch(true);
    }
}
