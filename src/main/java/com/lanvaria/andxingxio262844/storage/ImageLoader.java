package com.lanvaria.andxingxio262844.storage;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privania.App;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImageLoader {
    /** Loads the image at url into view. */
    public static void display(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    /** Writes the copy to upload, named name, and returns its path (missing if path can't be read). */
    public static String prepareUploadFile(String path, String name) {
        File copy = new File(App.getApp().getCacheDir(), "upload/" + name);
        try {
            copy.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy.getPath();
    }
}
