package org.apache.cordova;

import com.lanvaria.andxingxio262844.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the Cordova shell and drives its plug-ins as the web page does: an exec call goes through
 * PluginManager, and its answers are read back from the native-to-JS message queue.
 */
public class CordovaRun {
    private static final Map<String, Answers> calls = new HashMap<>();
    private static NativeToJsMessageQueue queue;

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().appView.stopLoading();
        try {
            Field field = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
            field.setAccessible(true);
            queue = (NativeToJsMessageQueue) field.get(controller.get().appView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        queue.setBridgeMode(0); // the no-op bridge: messages wait in the queue until read
        calls.clear();
        return controller;
    }

    public static CordovaWebView webView(CordovaActivity activity) {
        return activity.appView;
    }

    public static CordovaPlugin plugin(CordovaActivity activity, String service) {
        return activity.appView.getPluginManager().getPlugin(service);
    }

    public static Answers exec(CordovaActivity activity, String service, String action, String argsJson) {
        Answers answers = new Answers();
        String callbackId = service + (calls.size() + 1);
        calls.put(callbackId, answers);
        activity.appView.getPluginManager().exec(service, action, callbackId, argsJson);
        return answers;
    }

    /** Sorts the queued messages ("<length> <message>" each) to the calls they answer. */
    private static void drain() {
        for (String packed; (packed = queue.popAndEncode(false)) != null; ) {
            for (int at = 0; at < packed.length() && packed.charAt(at) != '*'; ) {
                int space = packed.indexOf(' ', at);
                int end = space + 1 + Integer.parseInt(packed.substring(at, space));
                try {
                    decode(packed.substring(space + 1, end));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                at = end;
            }
        }
    }

    /** A plug-in result is "S|F", keepCallback "1|0", status, callback id and payload. */
    private static void decode(String message) throws JSONException {
        int statusEnd = message.indexOf(' ');
        int idEnd = message.indexOf(' ', statusEnd + 1);
        PluginResult.Status status = PluginResult.Status.values()[Integer.parseInt(message.substring(2, statusEnd))];
        String payload = message.substring(idEnd + 1);
        PluginResult result = payload.startsWith("{") ? new PluginResult(status, new JSONObject(payload))
                : payload.startsWith("[") ? new PluginResult(status, new JSONArray(payload))
                : new PluginResult(status, payload.substring(1));
        result.setKeepCallback(message.charAt(1) == '1');
        calls.get(message.substring(statusEnd + 1, idEnd)).results.add(result);
    }

    /** The answers to one exec call, in the order they were sent. */
    public static class Answers {
        private final List<PluginResult> results = new ArrayList<>();

        public List<PluginResult> results() {
            drain();
            return results;
        }

        public PluginResult last() {
            List<PluginResult> all = results();
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }
    }
}
