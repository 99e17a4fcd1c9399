package com.cordova.qiniu.yumemor.util;

import android.text.TextUtils;

public class StrUtils {
    /** The storage key: prefix and name joined by one "/". */
    public static String appendPrefix(String prefix, String name) {
        if (TextUtils.isEmpty(prefix)) return name;
        return prefix.endsWith("/") ? prefix + name : prefix + "/" + name;
    }
}
