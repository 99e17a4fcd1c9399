/*
 * Cordova plugin that maps JavaScript actions to cache work: wiping the WebView cache and app
 * data, resolving image URLs to local files, and clearing the image cache through ImageUtil. Each
 * branch of execute stores its CallbackContext in a field. The clear runnable and batchCallback
 * reply through that field, so a request arriving before they finish takes over their reply.
 * getImgsCacheWait results are gathered in the shared count, total, resultImgs and url2Index
 * state.
 */
package com.zenroto.cordova.plugin.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.lanvaria.andxingxio262844.util.ImageUtil;
import com.lanvaria.andxingxio262844.util.ImageUtil.ImageCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Cache extends CordovaPlugin {

  private static final String LOG_TAG = "Cache";
  /**
   * Overwritten by every handled action; it is read later by the UI-thread clear task and by
   * batchCallback.
   */
  private CallbackContext callbackContext;

  /**
   * Shared state for one getImgsCacheWait batch: batchCallback reads and updates these, so only one
   * batch can be tracked at a time.
   */
  private int count = 0;
  private int total = 0;
  private JSONArray resultImgs = null;

  /**
   * Maps the getMd5Name result of each URL to its request position. Lookups use the path returned
   * by setThumbnailView or passed to batchCallback, so that path must equal this key.
   */
  private Map<String, Integer> url2Index = new HashMap<String, Integer>();

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    // Returning false for an unrecognised action tells Cordova that the plugin does not handle it.
    boolean result = true;

    if (action.equals("clear")) {
      Log.v(LOG_TAG, "Cordova Android Cache.clear() called.");
      this.callbackContext = callbackContext;
      final Cache cache = this;
      // WebView calls are made on the UI thread, so the work is posted there and execute returns
      // true before any reply is sent.
      cordova.getActivity().runOnUiThread(new Runnable() {
        public void run() {
          PluginResult pr;
          try {
            cache.webView.clearCache(true);
            cache.clearApplicationData();

            // successful clear
            pr = new PluginResult(PluginResult.Status.OK);
            // keepCallback false means this single OK or ERROR result ends the JavaScript
            // callback.
            pr.setKeepCallback(false);
            cache.callbackContext.sendPluginResult(pr);
          } catch (Exception e) {
            // some error occured
            String msg = "Error while clearing webview cache.";
            Log.e(LOG_TAG, msg);
            pr = new PluginResult(PluginResult.Status.ERROR, msg);
            pr.setKeepCallback(false);
            cache.callbackContext.sendPluginResult(pr);
          }
        }
      });
    }
    else if(action.equals("getImgsCache")) {
      this.callbackContext = callbackContext;
      getImgsCacheImm(args, callbackContext);
    }
    else if(action.equals("getImgsCacheWait")) {
      this.callbackContext = callbackContext;
    	getImgsCache(args, callbackContext);
    }
    else if(action.equals("getImgCache")) {
      this.callbackContext = callbackContext;
      String url = args.getString(0);
      getImgCacheByUrl(url, callbackContext);
    }
    else if(action.equals("clearCache")) {
      this.callbackContext = callbackContext;
      clearCache(callbackContext);
    }
    else {
      result = false;
    }
    return result;
  }

  /**
   * Removes everything in the application data directory (the parent of the
   * cache directory) except the lib directory.
   *
   * */
  private void clearApplicationData() {
    File cache = cordova.getActivity().getCacheDir();
    // The data directory is the parent of getCacheDir(). For example, children cache, files and
    // lib give deletion of cache and files, with lib kept.
    File appDir = new File(cache.getParent());
    Log.i(LOG_TAG, "Absolute path: " +appDir.getAbsolutePath());
    if (appDir.exists()) {
      String[] children = appDir.list();
      for (String s : children) {
        if (!s.equals("lib")) {
          deleteDir(new File(appDir, s));
          Log.i(LOG_TAG, "File /data/data/APP_PACKAGE/" + s + " DELETED");
        }
      }
    }
  }

  /**
   * Deletes a filesystem directory and all its contents.
   *
   * @param dir the File representing the directory to be deleted.
   * @return  true if the directory was deleted, false otherwise.
   *
   * */
  private static boolean deleteDir(File dir) {
    Log.i(LOG_TAG, "Deleting: " +dir.getAbsolutePath());
    if (dir != null && dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        // Depth-first: children are removed before their directory, and the first failure stops
        // the walk, leaving the remaining siblings. A plain file goes straight to delete().
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
          return false;
        }
      }
    }
    return dir.delete();
  }

  private void clearCache(CallbackContext callbackContext) {
	  // The reply is OK with an empty JSON object whenever checkCache returns; no result from it
	  // is passed back.
	  ImageUtil.checkCache(cordova.getActivity());

	  try {
		  JSONObject jsonRes = new JSONObject();
		  PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
		          jsonRes);

		  callbackContext.sendPluginResult(pluginResult);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  }
  
  /**
   * 获取图片本地地址，没有则返回原图片地址
   */
  private void getImgsCacheImm(JSONArray args, CallbackContext callbackContext) {
    // This callback ignores later loads, so only a path that setThumbnailView returns right away
    // is used.
    ImageCallback callback = new ImageCallback() {
        @Override
        public void loadImage(Bitmap bitmap, String imagePath) {
        }
      };

    JSONArray results = new JSONArray();

    try {
      for(int i = 0; i < args.length(); i ++) {
        String imgUrl = args.getString(i);
        String url = ImageUtil.setThumbnailView(imgUrl, null, cordova.getActivity(), callback, false);
        // A null path falls back to the original URL at the same index. For example, with
        // ["a","b"] and only b resolved, the result is ["a", localPathOfB]. The reply is sent
        // once, before this method returns.
        if(url != null) {
          results.put(i, url);
        } else {
          results.put(i, imgUrl);
        }
      }

      PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, results);
      callbackContext.sendPluginResult(pluginResult);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 获取图片本地地址，没有则等待下载完成后返回
   */
  private void getImgsCache(JSONArray args, CallbackContext callbackContext) {

	  this.resultImgs = new JSONArray();
	  // The reply is sent once count reaches total, either here for cached images or from
	  // batchCallback after downloads. With no URLs, nothing is sent.
	  this.total = args.length();
	  this.count = 0;
	  
	//TODO: RESET this.url2Index

	  try {
		  for(int i = 0; i < args.length(); i ++) {
			  String imgUrl = args.getString(i);

			  // The index is stored before setThumbnailView runs, so it is already there when a
			  // path comes back, either returned directly or passed to batchCallback.
			  this.url2Index.put(ImageUtil.getMd5Name(cordova.getActivity(), imgUrl), i);

			  String url = ImageUtil.setThumbnailView(imgUrl, null, cordova.getActivity(), batchCallback, false);
			  if(url != null) {
				  // put(index, value) keeps request order even when paths arrive out of order.
				  // With total 3 and index 2 arriving first, org.json pads the array to [null,
				  // null, p2].
				  this.resultImgs.put(this.url2Index.get(url), url);
				  this.count ++;

				  // The same count test runs here and in batchCallback, so whichever path brings
				  // count up to total sends the single reply.
				  if(this.count >= this.total) {
					  PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
							  this.resultImgs);

					  callbackContext.sendPluginResult(pluginResult);
				  }
			  }
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  }

  private void getImgCacheByUrl(String imgUrl, CallbackContext callbackContext) {
	  // The single-URL lookup can reply from two places: from this callback when a load finishes,
	  // and below when setThumbnailView returns a path at once.
	  ImageCallback callback = new ImageCallback() {
        @Override
        public void loadImage(Bitmap bitmap, String imagePath) {
          try {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("imagePath", imagePath);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
            		jsonRes);
            callbackContext.sendPluginResult(pluginResult);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        };

        String url = ImageUtil.setThumbnailView(imgUrl, null, cordova.getActivity(), callback, false);

        // When no path is returned now, the reply comes only from the callback above.
        if(url != null) {
          try {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("imagePath", url);
            System.out.println(url);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
                    jsonRes);
            callbackContext.sendPluginResult(pluginResult);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
  }

  /**
   * One callback is shared by every getImgsCacheWait batch. It finds each result's position
   * through imagePath and the url2Index map.
   */
  ImageCallback batchCallback = new ImageCallback() {

    @Override
    public void loadImage(Bitmap bitmap, String imagePath) {
      try {
        Cache.this.resultImgs.put(Cache.this.url2Index.get(imagePath), imagePath);
        Cache.this.count ++;

        if(Cache.this.count >= Cache.this.total) {
          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
                  Cache.this.resultImgs);

          // The reply goes through the field, not the context given to getImgsCache, so it reaches
          // whichever request stored its context last.
          Cache.this.callbackContext.sendPluginResult(pluginResult);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
}
