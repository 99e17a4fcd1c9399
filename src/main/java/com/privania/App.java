/*
 * Keeps itself in a static field for getApp and opens the writable database at startup, so table
 * creation or upgrade happens then. getApp returns null until onCreate has run.
 */
package com.privania;

import android.app.Application;

import com.lanvaria.andxingxio262844.db.DBHelper;

public class App extends Application {
    private static App mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        DBHelper.getInstance(this).getWritableDatabase();
    }

    public static App getApp() {
        return mInstance;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
