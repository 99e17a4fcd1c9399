/*
 * Starts the device camera app with a new file in the photo folder as its output and, when the
 * capture succeeds, passes that file's path as a PhotoItem to the crop plugin. The file path is
 * kept across recreation in the saved state, so a late result still finds the same file. Any
 * result that is not OK closes the screen as cancelled, while a back press closes it as OK with a
 * marker extra.
 */
package com.privania.app.camera.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.common.util.FileUtils;
import com.pellanor.plugins.activity.CropActivity;
import com.privania.app.camera.CameraBaseActivity;
import com.privania.app.model.PhotoItem;

import java.io.File;

/**
 * Takes a photo with the device's camera app into the photo folder and hands it on to
 * CropActivity.processPhotoItem.
 */
public class CameraActivity extends CameraBaseActivity {
    private static final int REQUEST_CAPTURE = 2;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the path comes back from the bundle, and the early return keeps a
            // second capture from starting while the first result is still due.
            photo = new File(savedInstanceState.getString("photo"));
            return;
        }
        photo = new File(FileUtils.getInst().getPhotoSavedPath(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo", photo.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // The result intent is not read; the image is in the file that EXTRA_OUTPUT pointed
            // to.
            CropActivity.getInst().processPhotoItem(this, new PhotoItem(photo.getPath()));
        } else if (resultCode != RESULT_OK) {
            // the camera app, or the crop screen, was left without a photo
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("FILE_SELECTED", "backpress");
        setResult(RESULT_OK, data);
        finish();
    }
}
