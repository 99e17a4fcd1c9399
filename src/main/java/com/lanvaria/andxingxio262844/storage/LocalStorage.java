/*
 * Stores JSON objects as strings in the private "local_storage" preferences file, one per key, and
 * parses them back on read; also builds a progress dialog.
 */
package com.lanvaria.andxingxio262844.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;

/** JSON objects kept across restarts, and the loading dialog. */
public class LocalStorage {
    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    public static JSONObject readJson(Context context, String key) {
        String json = store(context).getString(key, null);
        // A missing key gives null, not an empty object.
        return json == null ? null : JSONObject.parseObject(json);
    }

    public static void saveJson(Context context, String key, JSONObject json) {
        // commit writes synchronously, so the value is saved by the time this returns.
        store(context).edit().putString(key, json.toJSONString()).commit();
    }

    public static void removeJson(Context context, String key) {
        store(context).edit().remove(key).commit();
    }

    /** Shows a loading dialog with the message; the caller dismisses it. */
    public static AlertDialog showLoadingDialog(Context context, String message) {
        // Not cancelable, so the back key can't dismiss it.
        return new AlertDialog.Builder(context).setMessage(message).setView(new ProgressBar(context))
                .setCancelable(false).show();
    }
}
