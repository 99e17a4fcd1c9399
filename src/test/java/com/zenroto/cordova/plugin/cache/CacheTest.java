/*
 * Robolectric tests of the Cache Cordova plug-in, driven the way the web page drives it through
 * CordovaRun. Before each test, a loopback HTTP server that sends the same small PNG for every
 * path is started, then the activity is started. Tests seed the image cache with cached(), call an
 * action with a JSON argument array, and read the answers either at once or through await(). The
 * server is stopped after each test.
 */
package com.zenroto.cordova.plugin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.lanvaria.andxingxio262844.MainActivity;
import com.lanvaria.andxingxio262844.config.Configs;
import com.lanvaria.andxingxio262844.util.ImageUtil;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.CordovaRun;
import org.apache.cordova.CordovaRun.Answers;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private HttpServer server;
    private String base;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 2x2 PNG becomes the body of every response, so any URL the plug-in downloads gives a
        // real image file.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        final byte[] png = out.toByteArray();
        // Port 0 lets the system pick a free port; base reads the chosen one back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Context "/" matches every request path, so new.png, old.png and one.png all get the same
        // 200 response.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        main = CordovaRun.start().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Makes an empty file at the cache path ImageUtil gives for url and sets its modification time
     * back by ageMinutes, e.g. 5 minutes gives now minus 300000 ms; the tests show that the file's
     * mere presence counts as cached.
     */
    private File cached(String url, long ageMinutes) throws Exception {
        File file = new File(ImageUtil.getMd5Name(main, url));
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        file.setLastModified(System.currentTimeMillis() - ageMinutes * 60000);
        return file;
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, idling the main looper each round so callbacks
     * posted there run; results() drains the queued messages each time. If nothing arrives, the
     * size assertion fails with 0.
     */
    private static PluginResult await(Answers answers) throws Exception {
        for (int i = 0; i < 500 && answers.results().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.results().size());
        // getStatus() gives an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), answers.last().getStatus());
        return answers.last();
    }

    @Test
    public void getImgsCacheWaitAnswersOnceWithLocalPathsInRequestOrder() throws Exception {
        String fresh = base + "new.png";
        File old = cached(base + "old.png", 0);
        Answers answers = CordovaRun.exec(main, "Cache", "getImgsCacheWait", new JSONArray().put(fresh).put(base + "old.png").toString());
        // Nothing is answered yet, because the uncached URL has to be downloaded first.
        assertTrue(answers.results().isEmpty());

        JSONArray paths = new JSONArray(await(answers).getMessage());
        assertEquals(ImageUtil.getMd5Name(main, fresh), paths.getString(0));
        // Answers keep request order: the downloaded URL's path comes first and the seeded file's
        // path second.
        assertEquals(old.getPath(), paths.getString(1));
        assertTrue(new File(paths.getString(0)).exists());
    }

    @Test
    public void getImgsCacheAnswersAtOnceWithPathOrUrl() throws Exception {
        File old = cached(base + "old.png", 0);
        // No await here: this action answers during exec, so its message is already queued.
        Answers answers = CordovaRun.exec(main, "Cache", "getImgsCache", new JSONArray().put(base + "old.png").put(base + "new.png").toString());

        JSONArray paths = new JSONArray(answers.last().getMessage());
        assertEquals(old.getPath(), paths.getString(0));
        // An uncached URL comes back unchanged instead of as a path.
        assertEquals(base + "new.png", paths.getString(1));
    }

    @Test
    public void getImgCacheAnswersPathAfterDownload() throws Exception {
        String url = base + "one.png";
        Answers answers = CordovaRun.exec(main, "Cache", "getImgCache", new JSONArray().put(url).toString());
        assertTrue(answers.results().isEmpty());

        String path = new JSONObject(await(answers).getMessage()).getString("imagePath");
        assertEquals(ImageUtil.getMd5Name(main, url), path);
        assertTrue(new File(path).exists());
    }

    @Test
    public void clearCacheRemovesOnlyImagesOlderThanCacheTime() throws Exception {
        // Ages one minute either side of Configs.ImageCacheTime, read as minutes, just as cached()
        // converts them.
        File old = cached(base + "old.png", Configs.ImageCacheTime + 1);
        File fresh = cached(base + "fresh.png", Configs.ImageCacheTime - 1);
        Answers answers = CordovaRun.exec(main, "Cache", "clearCache", "[]");

        assertEquals("{}", await(answers).getMessage());
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void clearEmptiesDataFolderButLibAndUnknownActionIsRefused() throws Exception {
        // The app's data folder is taken as the parent of its cache folder.
        File data = main.getCacheDir().getParentFile();
        File lib = new File(data, "lib/a.so");
        File file = new File(data, "files/a.txt");
        lib.getParentFile().mkdirs();
        file.getParentFile().mkdirs();
        new FileOutputStream(lib).close();
        new FileOutputStream(file).close();
        Answers answers = CordovaRun.exec(main, "Cache", "clear", "[]");

        await(answers);
        assertTrue(lib.exists());
        // The files folder itself is gone, not just emptied.
        assertFalse(file.getParentFile().exists());
        // An unknown action is refused at once, so last() is read without waiting.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), CordovaRun.exec(main, "Cache", "nope", "[]").last().getStatus());
    }
}
