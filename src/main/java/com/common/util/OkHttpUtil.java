/*
 * Sends requests asynchronously through one shared OkHttp client; the response or failure goes to
 * the given callback.
 */
package com.common.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class OkHttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    public static void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}
