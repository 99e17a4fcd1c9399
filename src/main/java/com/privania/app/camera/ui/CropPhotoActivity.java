/*
 * Loads the image given as the intent data and shows a copy with a white frame around its largest
 * centred square. On confirm it cuts that square out of the unframed image, saves it in the photo
 * folder, posts its file URI string on the default EventBus and calls close on the CropActivity
 * instance. The three helpers at the end derive the square from the loaded bitmap, so they need
 * photo to be set before they run.
 */
package com.privania.app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.common.util.FileUtils;
import com.common.util.ImageUtils;
import com.lanvaria.andxingxio262844.R;
import com.pellanor.plugins.activity.CropActivity;
import com.privania.app.camera.CameraBaseActivity;

import java.io.File;
import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * Shows the photo given as data with the centred square it keeps; confirm saves that square in the
 * photo folder, posts its file URI on EventBus and closes the camera screens.
 */
public class CropPhotoActivity extends CameraBaseActivity {
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        final ImageView image = (ImageView) findViewById(R.id.crop_image);
        final View confirm = findViewById(R.id.crop_confirm);
        ImageUtils.asyncLoadImage(this, getIntent().getData(), new ImageUtils.LoadImageCallback() {
            @Override
            public void callback(Bitmap result) {
                photo = result;
                // A mutable copy takes the frame, so photo itself stays unframed for the crop.
                Bitmap shown = result.copy(Bitmap.Config.ARGB_8888, true);
                Paint frame = new Paint();
                frame.setStyle(Paint.Style.STROKE);
                // One percent of the width, at least 2 px: 300 wide gives 3, and 150 wide gives 2.
                frame.setStrokeWidth(Math.max(2, shown.getWidth() / 100));
                frame.setColor(Color.WHITE);
                new Canvas(shown).drawRect(left(), top(), left() + side(), top() + side(), frame);
                image.setImageBitmap(shown);
                confirm.setEnabled(true);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap square = Bitmap.createBitmap(photo, left(), top(), side(), side());
                try {
                    String path = ImageUtils.saveToFile(FileUtils.getInst().getPhotoSavedPath(), true, square);
                    EventBus.getDefault().post(Uri.fromFile(new File(path)).toString());
                    CropActivity.getInst().close();
                } catch (IOException e) {
                    Log.w("CropPhotoActivity", e);
                }
            }
        });
    }

    private int side() {
        return Math.min(photo.getWidth(), photo.getHeight());
    }

    private int left() {
        // For a 301 by 200 image, side is 200 and left is 101 / 2 = 50, so an odd gap leaves the
        // extra column on the right.
        return (photo.getWidth() - side()) / 2;
    }

    private int top() {
        return (photo.getHeight() - side()) / 2;
    }
}
