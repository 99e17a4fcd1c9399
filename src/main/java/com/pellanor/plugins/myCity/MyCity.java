/*
 * Cordova plugin that opens a city list screen and returns the chosen city's name to JavaScript.
 */
package com.pellanor.plugins.myCity;

import android.app.Activity;
import android.content.Intent;

import com.lanvaria.andxingxio262844.ui.CityListActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class MyCity extends CordovaPlugin {


    private static final String LOG_TAG = MyCity.class.getSimpleName();

    private CallbackContext callbackContext;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // startWork stores the callback and starts CityListActivity with request code 22; any
        // other action returns false.
        if (action.equals("startWork")) {
            this.callbackContext = callbackContext;
            Intent intent = new Intent(this.cordova.getActivity(),
                    CityListActivity.class);
            this.cordova.startActivityForResult(this,
                    intent, 22);
            return true;
        }

        return false;
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {

        // Only an OK result for request 22 answers, sending the name extra as an OK string;
        // cancels and other codes send nothing back.
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            String name = intent.getStringExtra("name");
            PluginResult result = new PluginResult(PluginResult.Status.OK, name);
            callbackContext.sendPluginResult(result);
        }
    }
}
