package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    public interface LoadImageCallback {
        void callback(Bitmap result);
    }

    /** Decodes the image off the main thread and hands it, or null when unreadable, back on it. */
    public static void asyncLoadImage(final Context context, final Uri uri, final LoadImageCallback callback) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                callback.callback(result);
            }
        }.execute();
    }

    public static boolean isSquare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth == options.outHeight;
    }

    /**
     * Saves the bitmap as PNG, at path, or when isDir in the folder path under a name of its own.
     * Returns the saved file's path.
     */
    public static String saveToFile(String path, boolean isDir, Bitmap bitmap) throws IOException {
        File file = isDir ? new File(path, System.currentTimeMillis() + ".png") : new File(path);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
