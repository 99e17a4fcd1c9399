/* Stand-in for the Qiniu SDK's upload options (com.qiniu.android; its cloud storage is unreachable here): no effect. */
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc, Object progressHandler,
                         Object cancellationSignal) {
    }
}
