/* Stand-in for the Qiniu SDK's upload answer (com.qiniu.android; its cloud storage is unreachable here). */
package com.qiniu.android.http;

public class ResponseInfo {
    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }
}
