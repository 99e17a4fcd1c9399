/*
 * A Cordova plugin that bridges the web page to the native line wizard. It keeps the callback of
 * the latest "open" call so the result can be sent once the activity returns.
 */
package com.pellanor.plugins.line;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * "open" with [lineid, token, phone] starts ReleaseLineActivity under request code 33; an empty
 * lineid releases a new line. The wizard's FILE_SELECTED answer comes back through
 * onActivityResult.
 */
public class ReleaseLine extends CordovaPlugin {

    /**
     * Replaced on each open, so only the latest caller receives the result.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("open")) {
            this.callbackContext = callbackContext;
            Intent intent = new Intent(this.cordova.getActivity(),
                    ReleaseLineActivity.class);
            // optString yields an empty string for a missing entry, so a call without arguments
            // opens the wizard for a new line.
            intent.putExtra("lineid", args.optString(0));
            intent.putExtra("token", args.optString(1));
            intent.putExtra("phone", args.optString(2));
            this.cordova.startActivityForResult(this,
                    intent, 33);
            return true;
        }

        // Any other action returns false, which Cordova reports as an invalid action.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // A cancel or another request code sends nothing back.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, intent.getStringExtra("FILE_SELECTED"));
            callbackContext.sendPluginResult(result);
        }
    }
}
