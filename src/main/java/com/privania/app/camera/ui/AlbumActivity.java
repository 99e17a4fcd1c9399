package com.privania.app.camera.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.common.util.FileUtils;
import com.pellanor.plugins.activity.CropActivity;
import com.privania.app.camera.CameraBaseActivity;
import com.privania.app.model.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image in the device's gallery, copies it into the photo folder and hands
 * it on to CropActivity.processPhotoItem.
 */
public class AlbumActivity extends CameraBaseActivity {
    private static final int REQUEST_PICK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File photo = requestCode == REQUEST_PICK && resultCode == RESULT_OK ? copy(data.getData()) : null;
        if (photo != null) {
            CropActivity.getInst().processPhotoItem(this, new PhotoItem(photo.getPath()));
        } else if (requestCode == REQUEST_PICK || resultCode != RESULT_OK) {
            // the gallery was left without a readable image, or the crop screen without a photo
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** Copies the picked image into the photo folder; null when it can't be read. */
    private File copy(Uri uri) {
        File photo = new File(FileUtils.getInst().getPhotoSavedPath(), "album_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return photo;
        } catch (IOException e) {
            Log.w("AlbumActivity", e);
            return null;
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
