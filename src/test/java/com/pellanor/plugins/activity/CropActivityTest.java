/*
 * Runs the CropActivity plugin's open, FileChooser and filter actions from a started main
 * activity. The device's camera and gallery are played by writing blank PNG files with ImageIO and
 * feeding them back as activity results. Robolectric starts no screen by itself, so each screen is
 * built from the intent its caller started, and its result is handed back by hand. Some answers
 * arrive later, so they are polled while the main looper is drained.
 */
package com.pellanor.plugins.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.lanvaria.andxingxio262844.MainActivity;
import com.lanvaria.andxingxio262844.R;
import com.privania.App;
import com.privania.app.camera.EffectService;
import com.privania.app.camera.ui.AlbumActivity;
import com.privania.app.camera.ui.CameraActivity;
import com.privania.app.camera.ui.CropPhotoActivity;

import org.apache.cordova.CordovaRun;
import org.apache.cordova.PluginResult.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started main activity.
     */
    private final MainActivity main = CordovaRun.start().get();

    /**
     * Writes a w by h RGB PNG, creating its folders, and returns the same file so calls can be
     * chained.
     */
    private static File png(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly, and the
        // assertion that follows fails instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Draining the looper after each sleep lets callbacks posted from background work run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String answer(CordovaRun.Answers answers) throws InterruptedException {
        until(() -> answers.last() != null);
        assertEquals(Status.OK.ordinal(), answers.last().getStatus());
        return answers.last().getStrMessage();
    }

    /** Starts the action's camera screen and hands its device request back. */
    private <T extends Activity> T screen(Class<T> type, IntentForResult started) {
        // Checks that the caller really started this screen before it is built from the same
        // intent, extras included.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private void finished(IntentForResult started, Activity screen) {
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver results, so the screen's result code and data are passed to
        // the main activity, which is how they reach the plugin's answer.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void openCropsTheCameraPhotoAndSavesItWithAPreviewPerFilterThenBackAnswersNothingEarlier() throws Exception {
        CordovaRun.Answers answers = CordovaRun.exec(main, "CropActivity", "open", "[\"JPG\"]");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(List.of("jpg"), started.intent.getStringArrayListExtra("EXTENSIONS"));
        CameraActivity camera = screen(CameraActivity.class, started);
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the 300 by 200 image where the camera app was told to put it.
        png(new File(output.getPath()), 300, 200);
        // There is no data intent, as with a camera that wrote to EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        CropPhotoActivity cropper = screen(CropPhotoActivity.class, crop);
        View confirm = cropper.findViewById(R.id.crop_confirm);
        // Confirm turns on only after the image has loaded in the background.
        until(confirm::isEnabled);
        confirm.performClick();
        assertTrue(cropper.isFinishing());
        finished(started, camera);

        String[] files = answer(answers).split(",");
        // One path for the crop plus one preview per local filter, joined by commas.
        assertEquals(1 + EffectService.getInst().getLocalFilters().size(), files.length);
        assertTrue(files[0].endsWith("/cropimage.png"));
        for (String file : files) {
            assertTrue(file, new File(file).isFile());
        }
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0], size);
        // The centred square of a 300 by 200 image is 200 px, yet the saved file is a square as
        // wide as the screen.
        assertEquals(App.getApp().getScreenWidth(), size.outWidth);
        assertEquals(size.outWidth, size.outHeight);

        answers = CordovaRun.exec(main, "CropActivity", "open", "[]");
        started = shadowOf(main).getNextStartedActivityForResult();
        camera = screen(CameraActivity.class, started);
        camera.onBackPressed();
        finished(started, camera);
        // A back press on the camera screen yields an OK answer with an empty message.
        assertEquals("", answer(answers));
    }

    @Test
    public void fileChooserSavesTheSquareGalleryPhotoAndACancelAnswersNoResult() throws Exception {
        CordovaRun.Answers answers = CordovaRun.exec(main, "CropActivity", "FileChooser", "[]");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AlbumActivity album = screen(AlbumActivity.class, started);
        IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        File image = png(new File(main.getCacheDir(), "gallery.png"), 120, 120);
        // The shadow content resolver serves the gallery's content URI from the test file.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new FileInputStream(image));
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        finished(started, album);
        String file = answer(answers);
        // The file is named chooser_ followed by 14 digits, unlike the fixed names that open and
        // filter use.
        assertTrue(file, file.matches(".*/chooser_\\d{14}\\.png") && new File(file).isFile());

        answers = CordovaRun.exec(main, "CropActivity", "FileChooser", "[]");
        started = shadowOf(main).getNextStartedActivityForResult();
        album = screen(AlbumActivity.class, started);
        pick = shadowOf(album).getNextStartedActivityForResult();
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        finished(started, album);
        // A cancelled pick answers once, with NO_RESULT and without keeping the callback, unlike
        // the silence after a cancelled city pick.
        assertEquals(1, answers.results().size());
        assertEquals(Status.NO_RESULT.ordinal(), answers.last().getStatus());
        assertFalse(answers.last().getKeepCallback());
    }

    @Test
    public void filterReadsAUriWithCapitalsAndAnswersAnIndexOutOfRangeWithAnError() throws Exception {
        // A folder with a space and an upper-case extension test how the URI is read back to a
        // file.
        File image = png(new File(main.getCacheDir(), "My Photos/Trip.PNG"), 60, 40);
        String uri = Uri.fromFile(image).toString();
        CordovaRun.Answers answers = CordovaRun.exec(main, "CropActivity", "filter", "[\"" + uri + "\",3]");
        String file = answer(answers);
        assertTrue(file, file.endsWith("/filterimage.png") && new File(file).isFile());

        CordovaRun.Answers outOfRange = CordovaRun.exec(main, "CropActivity", "filter", "[\"" + uri + "\",16]");
        // Index 16 is answered at once with an error, without any waiting.
        assertEquals(Status.ERROR.ordinal(), outOfRange.last().getStatus());
    }
}
