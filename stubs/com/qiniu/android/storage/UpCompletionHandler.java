/* Stand-in for the Qiniu SDK's upload callback (com.qiniu.android; its cloud storage is unreachable here). */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
