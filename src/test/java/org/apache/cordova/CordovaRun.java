package org.apache.cordova;

import com.lanvaria.andxingxio262844.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the Cordova shell and drives its plug-ins as the web page's exec calls would. */
public class CordovaRun {
    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().appView.stopLoading();
        return controller;
    }

    public static CordovaWebView webView(CordovaActivity activity) {
        return activity.appView;
    }

    public static CordovaPlugin plugin(CordovaActivity activity, String service) {
        return activity.appView.getPluginManager().getPlugin(service);
    }

    /** Runs the action on the plug-in that PluginManager resolves for the service. */
    public static Answers exec(CordovaActivity activity, String service, String action, String argsJson) throws Exception {
        Answers answers = new Answers(activity.appView);
        answers.handled = plugin(activity, service).execute(action, argsJson, answers);
        return answers;
    }

    /** The callback of one exec call: keeps every result sent to it. */
    public static class Answers extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();
        public boolean handled;

        Answers(CordovaWebView webView) {
            super("test" + System.nanoTime(), webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
            super.sendPluginResult(pluginResult);
        }

        public PluginResult last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }
}
