/*
 * Runs the app's main activity under Robolectric and checks that its web view loads the bundled
 * start page and that four plugin service names resolve to their classes. It also checks that the
 * lifecycle shutdown closes the shared database and clears the running flag.
 */
package com.lanvaria.andxingxio262844;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.lanvaria.andxingxio262844.db.DBHelper;
import com.pellanor.plugins.activity.CropActivity;
import com.pellanor.plugins.line.ReleaseLine;
import com.pellanor.plugins.myCity.MyCity;
import com.zenroto.cordova.plugin.cache.Cache;

import org.apache.cordova.CordovaRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app the way the launcher does; the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsLaunchPageWithPluginsAndClosesDatabaseOnDestroy() {
        ActivityController<MainActivity> controller = CordovaRun.start();
        MainActivity activity = controller.get();

        WebView webView = (WebView) CordovaRun.webView(activity).getView();
        // The start page comes from the app's assets.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(CordovaRun.plugin(activity, "MyCity") instanceof MyCity);
        assertTrue(CordovaRun.plugin(activity, "Cache") instanceof Cache);
        assertTrue(CordovaRun.plugin(activity, "CropActivity") instanceof CropActivity);
        assertTrue(CordovaRun.plugin(activity, "ReleaseLine") instanceof ReleaseLine);

        // The database is taken from the helper singleton before teardown, so the same handle can
        // be checked afterwards.
        SQLiteDatabase db = DBHelper.getInstance(activity).getReadableDatabase();
        assertTrue(db.isOpen());
        // Pause, stop and destroy follow the platform order; destroy is the step expected to close
        // the database.
        controller.pause().stop().destroy();
        assertFalse(db.isOpen());
        assertFalse(MainActivity.isRunning);
    }
}
