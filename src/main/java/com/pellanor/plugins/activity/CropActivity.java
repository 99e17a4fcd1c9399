/*
 * Cordova plugin that lets the web layer take a photo, pick one from the album, or apply one of
 * the local filters to an image, and get back saved file paths. execute stores the call's callback
 * and a target file name, then launches CameraActivity or AlbumActivity, or filters the image
 * directly. Picked images come back through onActivityResult, are squared by reSizePhoto and
 * written by SavePicToFileTask, whose onPostExecute answers the stored callback. A singleton
 * registered with EventBus receives URI strings and finishes the tracked camera activities with
 * the latest one.
 */
package com.pellanor.plugins.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.common.util.FileUtils;
import com.common.util.ImageUtils;
import com.common.util.StringUtils;
import com.common.util.TimeUtils;
import com.privania.App;
import com.privania.app.camera.EffectService;
import com.privania.app.camera.effect.FilterEffect;
import com.privania.app.camera.ui.AlbumActivity;
import com.privania.app.camera.ui.CameraActivity;
import com.privania.app.camera.ui.CropPhotoActivity;
import com.privania.app.camera.util.EffectUtil;
import com.privania.app.camera.util.GPUImageFilterTools;
import com.privania.app.model.PhotoItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;

public class CropActivity extends CordovaPlugin {
    private static final String TAG = "MFileChooser";
    private static final String ACTION_OPEN = "open";
    private static final String ACTION_chooser = "FileChooser";
    private static final String ACTION_filter = "filter";

    private static final int PICK_FILE_REQUEST = 1;
    CallbackContext callback;
    /**
     * Single instance built by getInst. Only it is registered with EventBus, so only it receives
     * onEventMainThread strings, and processPhotoItem closes activities through it.
     */
    private static CropActivity mInstance;
    /**
     * Last string received from EventBus or last saved file path. execute resets it to empty, and
     * close and the backpress branch hand it back.
     */
    public String resulturi = "";
    /**
     * Chooses both the save name and the save branch in SavePicToFileTask; each execute action
     * sets it before any work starts.
     */
    public String fnametosave = "xingxio.png";

    public static CropActivity getInst(){
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating and registering an
        // instance.
        if (mInstance==null){
            synchronized(CropActivity.class){  //保证多线程安全
                if (mInstance==null){
                    mInstance = new CropActivity();
                    //注册eventbus
                    EventBus.getDefault().register(mInstance);
                }

            }
        }
        return mInstance;
    }
    /**
     * Arguments of the latest execute call, replaced on every call.
     */
    ArrayList<String> exts;


	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
        // Every argument is read as a string and lowercased, except for "filter", whose image URI
        // must keep its case.
        exts = new ArrayList<String>();
        // Cleared per call, so a backpress with nothing newly received answers with an empty
        // string rather than an earlier path.
        resulturi = "";
        int count = args.length();
        for (int i = 0; i < count; i++) {
            exts.add(action.equals(ACTION_filter) ? args.getString(i) : args.getString(i).toLowerCase());
        }

        if (action.equals(ACTION_OPEN)) {
            Log.w(TAG, "open");
            fnametosave = "cropimage.png";
            // An empty .nomedia file makes the media scanner skip the photo folder, and the scan
            // broadcast makes the scanner notice the new file.
            FileUtils.getInst().createFile(new File(FileUtils.getInst().getPhotoSavedPath(),".nomedia"));
            scanFile(FileUtils.getInst().getPhotoSavedPath() + "/.nomedia");
            openCamera(callbackContext, exts);
        } else if (action.equals(ACTION_filter)) {
            Log.w(TAG, "filter");
            fnametosave = "filterimage.png";
            Log.w(TAG, exts.toString());
            filterPhotos(callbackContext, exts);
        } else if (action.equals(ACTION_chooser)) {
            Log.w(TAG, "chooser");
            fnametosave = "chooser.png";
            Log.w(TAG, exts.toString());
            openAlbum(callbackContext, exts);
        } else {
            // Unknown actions return false, which Cordova reports to JavaScript as an invalid
            // action.
            result = false;
        }
		return result;
	}

    /**
     * Activities registered through addActivity; close finishes them all with the current result.
     */
    private Stack<Activity> cameras = new Stack<Activity>();

    //定义onEvent方法接收普通事件。
    public void onEventMainThread(String urldata) {
        resulturi = urldata;
        Log.w(TAG, urldata);
    }

    /**
     * Takes a plain path, turns it into a file: URI and asks the system media scanner to scan that
     * one file.
     */
    private void scanFile(String FileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(FileName);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        cordova.getActivity().sendBroadcast(mediaScanIntent);
    }
    /**
     * Expects the image URI, then the filter index: for example [uri, "2"] picks the third local
     * filter. The callback is kept open with NO_RESULT before the asynchronous load, and
     * SavePicToFileTask answers it later. Fewer than two args or a non-numeric index throws.
     */
    public void filterPhotos(CallbackContext callbackContext, ArrayList<String> ext) {
        Context context = cordova.getActivity().getApplicationContext();
        final PluginResult r = new PluginResult(Status.NO_RESULT);
        r.setKeepCallback(true);
        this.callback = callbackContext;
        callbackContext.sendPluginResult(r);
        List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
        Uri imguri = Uri.parse(ext.get(0));
        final int filterposition = Integer.parseInt(ext.get(1));
        // Read before the image loads, so an index out of range throws to PluginManager, which
        // answers it with an error.
        final FilterEffect filter = filters.get(filterposition);
        ImageUtils.asyncLoadImage(cordova.getActivity().getApplicationContext(), imguri,
                new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap result) {
                        GPUImage mGPUImage = new GPUImage(context);
                        GPUImageFilter mFilter = GPUImageFilterTools.createFilterForType(context, filter.getType());
                        mGPUImage.setFilter(mFilter);
                        mGPUImage.setImage(result);
                        // 此处获取滤镜处理后的图片
                        new SavePicToFileTask().execute(mGPUImage.getBitmapWithFilterApplied());
                    }
                });
    }

    /**
     * Stretches the whole loaded image, without keeping its aspect, onto a square as wide as the
     * screen. On a 1080-pixel-wide screen a 1080×1920 photo becomes 1080×1080, and the result goes
     * to SavePicToFileTask.
     */
    private void reSizePhoto(String uri) {
        ImageUtils.asyncLoadImage(cordova.getActivity().getApplicationContext(), Uri.parse(uri),
                new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap result) {
                        Bitmap bitmap = Bitmap.createBitmap(App.getApp().getScreenWidth(), App.getApp().getScreenWidth(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        RectF dst = new RectF(0, 0, App.getApp().getScreenWidth(), App.getApp().getScreenWidth());
                        canvas.drawBitmap(result, null, dst, null);
                        new SavePicToFileTask().execute(bitmap);
                    }
                });
    }

    /**
     * The explicit class, not the GET_CONTENT action, picks the target. The callback is kept open
     * with NO_RESULT so onActivityResult can answer it once the camera screen returns.
     */
    public void openCamera(CallbackContext callbackContext, ArrayList<String> ext) {
        Context context = cordova.getActivity().getApplicationContext();
        Intent fileintent = new Intent(Intent.ACTION_GET_CONTENT);
        fileintent.setClass(context, CameraActivity.class);
        // Add in extensions by mime
        if (ext.size() > 0) {
            fileintent.putStringArrayListExtra("EXTENSIONS", ext);
        }
        cordova.startActivityForResult(this, fileintent, PICK_FILE_REQUEST);
        final PluginResult r = new PluginResult(Status.NO_RESULT);
        r.setKeepCallback(true);
        this.callback = callbackContext;
        callbackContext.sendPluginResult(r);
    }

    /**
     * Works like openCamera but opens AlbumActivity. Both use PICK_FILE_REQUEST, so
     * onActivityResult treats their results alike.
     */
    public void openAlbum(CallbackContext callbackContext, ArrayList<String> ext) {
        Context context = cordova.getActivity().getApplicationContext();
        Intent fileintent = new Intent(Intent.ACTION_GET_CONTENT);
        fileintent.setClass(context, AlbumActivity.class);
        // Add in extensions by mime
        if (ext.size() > 0) {
            fileintent.putStringArrayListExtra("EXTENSIONS", ext);
        }
        cordova.startActivityForResult(this, fileintent, PICK_FILE_REQUEST);
        final PluginResult r = new PluginResult(Status.NO_RESULT);
        r.setKeepCallback(true);
        this.callback = callbackContext;
        callbackContext.sendPluginResult(r);
    }
    /**
     * Handles only PICK_FILE_REQUEST results, and only when a callback is stored. A FILE_SELECTED
     * of "backpress" answers with resulturi as it stands; any other non-null value is resized and
     * saved, and the save answers the callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_FILE_REQUEST && callback != null) {
            if (resultCode == Activity.RESULT_OK) {
                String uri = data.getStringExtra("FILE_SELECTED");
                if (!"backpress".equals(uri)) {
                    if (uri != null) {
                        Log.w(TAG, uri);
                        reSizePhoto(uri);
                    } else {
                        callback.error("File uri was null");
                    }
                } else {
                    callback.success(resulturi);
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Sent without keepCallback, so the pending callback ends without delivering a
                // value.
                PluginResult r = new PluginResult(Status.NO_RESULT);
                this.callback.sendPluginResult(r);
            } else {
                // Any other result code is passed to JavaScript as the error value.
                callback.error(resultCode);
            }
        }
    }

    public void processPhotoItem(final Activity activity, final PhotoItem photo) {

        Uri imgUr;
        if (photo.getImageUri().startsWith("file:")) {
            imgUr = Uri.parse(photo.getImageUri());
        } else {
            imgUr = Uri.parse("file://" + photo.getImageUri());
        }

        if (ImageUtils.isSquare(photo.getImageUri())) {
            //already square
            EventBus.getDefault().post(imgUr.toString());
            getInst().close();
        } else {
            // not square
            Intent intent = new Intent(activity, CropPhotoActivity.class);
            intent.setData(imgUr);
            activity.startActivityForResult(intent, 6709);
        }
    }
    /**
     * Clears EffectUtil state, then finishes every tracked activity with RESULT_OK and resulturi
     * as FILE_SELECTED, and empties the list.
     */
    public void close(){
        EffectUtil.clear();
        for (Activity act : cameras) {
            // An exception from one activity is swallowed so the remaining ones are still
            // finished.
            try {
                Intent intent = new Intent();
                intent.putExtra("FILE_SELECTED", resulturi);
                act.setResult(Activity.RESULT_OK, intent);
                Log.i("CLOSE INTENT", "result ok");
                act.finish();
            } catch (Exception e) {

            }

        }
        cameras.clear();
    }
    public void addActivity(Activity act) {
        cameras.add(act);
    }

    public void removeActivity(Activity act) {
        cameras.remove(act);
    }
    /**
     * Saves a bitmap on a background thread, then answers the stored callback on the main thread
     * with the path or an error. Which name and extra work apply depends on fnametosave when
     * doInBackground runs.
     */
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String fileName = null;
            try {
                bitmap = params[0];
                // Camera flow: saves cropimage.png, then a 300×300 copy for each local filter,
                // appending each path after a comma. With two filters the result looks like
                // ".../cropimage.png,.../filter_<title>.png,.../filter_<title>.png".
                if (fnametosave.equals("cropimage.png") ) {
                    fileName = ImageUtils.saveToFile(FileUtils.getInst().getPhotoSavedPath() +"/"+fnametosave, false, bitmap);

                    Context context = cordova.getActivity().getApplicationContext();
                    Bitmap smallImageBackgroud = ImageUtils.scaleBitmap(bitmap,300,300);
                    List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
                    // 生成和滤镜效果
                    for (FilterEffect filtereffect : filters) {
                        GPUImage mGPUImage = new GPUImage(context);
                        GPUImageFilter mFilter = GPUImageFilterTools.createFilterForType(context, filtereffect.getType());
                        mGPUImage.setFilter(mFilter);
                        mGPUImage.setImage(smallImageBackgroud);
                        fileName += "," + ImageUtils.saveToFile(FileUtils.getInst().getPhotoSavedPath() +"/filter_"+filtereffect.getTitle()+".png", false, mGPUImage.getBitmapWithFilterApplied());
                    }
                } else if (fnametosave.equals("chooser.png")) {
                    // Album flow: the name comes from the current time as yyyyMMddHHmmss, so each
                    // pick gets its own file unless two land in the same second.
                    String picName = TimeUtils.dtFormat(new Date(), "yyyyMMddHHmmss");
                    fileName = ImageUtils.saveToFile(FileUtils.getInst().getPhotoSavedPath()+"/chooser_"+picName+".png", false, bitmap);
                }else{
                    // Filter flow: always filterimage.png, so each filter call overwrites the
                    // previous one.
                    fileName = ImageUtils.saveToFile(FileUtils.getInst().getPhotoSavedPath()+"/"+fnametosave, false, bitmap);
                }
            } catch (Exception e) {
                // The failure is only logged, and the name built so far is returned; it stays null
                // if the first save never completed.
                e.printStackTrace();
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            // A null or empty name means the save failed, which is answered as an error.
            if (!StringUtils.isEmpty(fileName)) {
                // Stored so a later backpress or close hands back this path.
                resulturi = fileName;
                callback.success(fileName);
            } else {
                callback.error("File could not be saved");
            }
        }
    }//end SavePicToFileTask
}
