/*
 * Stand-in for the Qiniu SDK's UploadManager (com.qiniu.android; its cloud storage is unreachable here):
 * put stores the file under its key in the folder the system property "qiniu.dir" names (default
 * <java.io.tmpdir>/qiniu), then calls complete on the main thread later: 200 when stored, 401 for an
 * empty token, 400 when the file can't be read.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static File storageDir() {
        return new File(System.getProperty("qiniu.dir", System.getProperty("java.io.tmpdir") + "/qiniu"));
    }

    public void put(File file, final String key, String token, final UpCompletionHandler handler, UploadOptions options) {
        int status = 200;
        JSONObject response = null;
        if (token == null || token.isEmpty()) {
            status = 401;
        } else {
            try {
                File stored = new File(storageDir(), key);
                stored.getParentFile().mkdirs();
                Files.copy(file.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
                response = new JSONObject().put("key", key);
            } catch (IOException | JSONException e) {
                status = 400;
            }
        }
        final ResponseInfo info = new ResponseInfo(status);
        final JSONObject answer = response;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, answer);
            }
        });
    }
}
