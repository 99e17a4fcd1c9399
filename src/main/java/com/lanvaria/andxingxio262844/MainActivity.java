/*
 * Loads the Cordova launch URL, keeps a static flag saying whether this activity is alive, and on
 * destroy clears it and closes the shared DBHelper database.
 */
package com.lanvaria.andxingxio262844;

import android.os.Bundle;

import com.lanvaria.andxingxio262844.db.DBHelper;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    public static boolean isRunning=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        isRunning=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning=false;
        DBHelper.getInstance(MainActivity.this).closeDb();
    }
}
