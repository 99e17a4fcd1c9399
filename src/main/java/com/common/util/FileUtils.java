package com.common.util;

import android.os.Environment;

import com.privania.App;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    private static final FileUtils mInstance = new FileUtils();

    public static FileUtils getInst() {
        return mInstance;
    }

    /** The folder photos are saved in, made when missing. */
    public String getPhotoSavedPath() {
        File dir = new File(App.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Creates the file, and its folder, when missing; false when it can't be made. */
    public boolean createFile(File file) {
        try {
            file.getParentFile().mkdirs();
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
