/*
 * Runs the second step of a line-release flow: it lists the images held in the activity's draft,
 * lets the user edit each description or delete an image, and uploads them to Qiniu when the next
 * button is pressed. Two parallel collections are kept in step by index: imageItems backs the
 * list, and the draft's "images" array is what gets saved. Each entry carries a status (1
 * uploading, 2 uploaded, 3 failed) that is written to both. Uploads need a token fetched from the
 * server first. After that, uploadNext starts one file, complete marks it and calls uploadNext
 * again, and the chain ends by moving to page 2 once every entry has status 2.
 */
package com.pellanor.plugins.line.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.bumptech.glide.Glide;
import com.common.util.OkHttpUtil;
import com.common.util.PreferencesUtils;
import com.cordova.qiniu.yumemor.util.StrUtils;
import com.gc.materialdesign.views.ProgressBarIndeterminate;
import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.request.FormBodyBuilder;
import com.lanvaria.andxingxio262844.storage.ImageLoader;
import com.lanvaria.andxingxio262844.storage.LocalStorage;
import com.lanvaria.andxingxio262844.storage.ViewFinder;
import com.lanvaria.andxingxio262844.ui.base.BaseFragment;
import com.lanvaria.andxingxio262844.widget.SquareImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.pellanor.plugins.line.ReleaseLineActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The fragment is its own Qiniu completion handler, so every image upload started by uploadFile
 * reports back through complete.
 */
public class Step2Fragment extends BaseFragment implements UpCompletionHandler {

    private String tag = Step2Fragment.class.getSimpleName();

    @InjectView(R.id.fragment_step2_list)
    ListView fragmentStep2List;
    @InjectView(R.id.next_step_btn)
    Button nextStepBtn;

    /**
     * Displayed entries. Position i must match position i of the draft's "images" array, because
     * edits, deletes and status updates address both by the same index.
     */
    private List<JSONObject> imageItems = new ArrayList<>();


    /**
     * Base URL for uploaded images. It is read from the draft and overwritten by the token
     * response; getView joins it with an entry's urlpath.
     */
    private String imgUrlPrefix;
    private UploadManager uploadManager;
    /**
     * Empty until a token response arrives. While it is empty, uploadNext(0) and uploadBg(0) fetch
     * a token before uploading.
     */
    private String upToken = "";

    /**
     * Remote folder from the token response, combined with each generated file name to form the
     * upload key.
     */
    private String returnPath = "";

    /**
     * Counts uploads started in one run. btnClick resets it, and uploadNext stops once it passes
     * the list size plus one.
     */
    private int uploadAttempts = 0;

    private boolean editMode = false;

    /**
     * Index of the entry whose description dialog is open. dialogListener uses it on confirm.
     */
    private int editIndex = 0;

    @Override
    public void onResume() {
        super.onResume();
        // pendingReset is set from outside. On the next resume the activity goes back to page 0,
        // and the flag is cleared so this happens only once.
        if (pendingReset) {
            ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
            activity.changePage(0);
            pendingReset = false;
        }
    }

    public static Step2Fragment newInstance() {
        Step2Fragment fragment = new Step2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public boolean pendingReset = false;

    private AlertDialog loadingDialog;

    /**
     * Created in onCreateView, so addDataList, setDataList and the dialogs must not run before the
     * view exists.
     */
    ImageListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step2, container, false);
        ButterKnife.inject(this, view);

        adapter = new ImageListAdapter();
        fragmentStep2List.setAdapter(adapter);
        initView(false);
        return view;
    }

    /**
     * Rebuilds imageItems from the draft, so any unsaved local changes are discarded. A token is
     * requested only when none is held yet; with type 0 the response just stores the prefix and
     * refreshes the first step, and no upload starts.
     */
    public void initView(boolean flag) {
        editMode = flag;
        ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
        JSONObject jsonObject = activity.getDraft();
        JSONArray images = jsonObject.getJSONArray("images");
        imgUrlPrefix = jsonObject.getString("imgurlprefix");
        imageItems.clear();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                imageItems.add(images.getJSONObject(i));
            }
            adapter.notifyDataSetChanged();
        }

        // A new UploadManager is created on every call, so it must run before any upload uses
        // uploadManager.
        uploadManager = new UploadManager();
        if (TextUtils.isEmpty(upToken)) {
            fetchUpToken(0);
        }
    }

    /**
     * Changes only the displayed list; the draft's images array is left as it is, and the
     * index-based code relies on both lining up.
     */
    public void addDataList(List<JSONObject> _dataList) {
        imageItems.addAll(_dataList);
        adapter.notifyDataSetChanged();
    }

    public void setDataList(List<JSONObject> _dataList) {
        imageItems.clear();
        imageItems.addAll(_dataList);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.next_step_btn)
    void btnClick() {
        // Each press starts a fresh run, so the attempt limit applies per press. uploadNext(0)
        // fetches a token first if none is held.
        uploadAttempts = 0;
        uploadNext(0);
    }


    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Renders each entry from imageItems, reading its status, file path or remote path, and
     * description.
     */
    private class ImageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public Object getItem(int i) {
            return imageItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Rows are recycled, so every branch below sets its view's state explicitly rather
            // than relying on what the row last showed.
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.release_line_list_item, null);

            JSONObject jsonObject = imageItems.get(position);
            int status = 0;
            // An entry without a status counts as 0, which shows local and not uploading.
            if (jsonObject.containsKey("status")) {
                status = jsonObject.getIntValue("status");
            }
            ProgressBarIndeterminate progressBarIndeterminate = (ProgressBarIndeterminate) ViewFinder.find(convertView, R.id.progressBarIndeterminate1);
            // status 1: uploading
            if (status == 1) {
                progressBarIndeterminate.setVisibility(View.VISIBLE);
            } else {
                progressBarIndeterminate.setVisibility(View.GONE);
            }
            final String urlpath = jsonObject.getString("urlpath");
            SquareImageView squareImageView = (SquareImageView) ViewFinder.find(convertView, R.id.line_imglist_item_iv);
            // status 2: uploaded, show the remote image
            if (status == 2) {
                String imgUrl = imgUrlPrefix + "/" + urlpath;
                ImageLoader.display(squareImageView, imgUrl);
            } else {
                // Status 0, 1 and 3 all show the local file, since the remote copy is not
                // confirmed.
                String filepath = jsonObject.getString("filepath");
                if (filepath != null) {
                    Glide.with(getActivity()).load(new File(filepath)).into(squareImageView);
                }
            }

            TextView descTv = (TextView) ViewFinder.find(convertView, R.id.line_imglist_item_dec_tv);
            final String desc = jsonObject.getString("desc");

            if (!TextUtils.isEmpty(desc)) {
                descTv.setText(desc);
            } else {
                // Cleared explicitly so a recycled row does not keep another entry's description.
                descTv.setText("");
            }
            // position and desc are captured per bind, so the dialog edits the entry this row
            // shows now.
            descTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDescDialog(position, desc);
                }
            });

            ImageButton delBtn = (ImageButton) ViewFinder.find(convertView, R.id.line_imglist_item_del_iv);
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(position);
                }
            });

            return convertView;
        }
    }

    /**
     * Shared handler for the description dialog's buttons. On confirm it writes the text to entry
     * editIndex in both imageItems and the draft, then saves the draft.
     */
    private OnClickListener dialogListener = new OnClickListener() {
        @Override
        public void onClick(DialogPlus dialogPlus, View view) {
            EditText et = (EditText) dialogPlus.findViewById(R.id.dp_et);
            String value = et.getText().toString();

            switch (view.getId()) {
                case R.id.cancel_button:
                    hideKeyboard(et);
                    dialogPlus.dismiss();
                    break;
                case R.id.confirm_button:
                    imageItems.get(editIndex).put("desc", value);
                    adapter.notifyDataSetChanged();

                    ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
                    JSONArray images = activity.getDraft().getJSONArray("images");
                    JSONObject imgObject = images.getJSONObject(editIndex);
                    imgObject.put("desc", value);
                    // saveDraftField receives the whole images array, which now holds the new
                    // description.
                    activity.saveDraftField("images", images);

                    hideKeyboard(et);
                    dialogPlus.dismiss();
                    break;
            }
        }
    };

    private void showDescDialog(int position, String desc) {
        // editIndex must be set before the dialog can be confirmed, since the shared listener has
        // no other way to know the row.
        editIndex = position;
        DialogPlus descDialog = showCustomDialog("", Gravity.TOP, R.layout.dialog_plus_edittext, dialogListener, null, null);
        EditText et2 = (EditText) descDialog.findViewById(R.id.dp_et);
        et2.setHint("为图片添加描述");
        // An empty or null description leaves the field blank so the hint shows.
        if (!TextUtils.isEmpty(desc)) {
            et2.setText(desc);
        }
        descDialog.show();
        showKeyboard(et2);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The view is made focusable and focused first, because showSoftInput only acts on a focused
     * view.
     */
    private void showKeyboard(View editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    private void showDeleteDialog(final int position) {

        // On confirm the entry is removed at the same position from both lists, keeping their
        // indexes aligned, and the shortened array is saved.
        showConfirmDialog("", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageItems.remove(position);
                adapter.notifyDataSetChanged();
                ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
                JSONArray images = activity.getDraft().getJSONArray("images");
                images.remove(position);
                activity.saveDraftField("images", images);
            }
        });
    }

    /**
     * Any message makes the activity refresh its first step. getActivity is checked because the
     * message can arrive after the fragment is detached.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
            if (activity != null) {
                activity.refreshFirstStep();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the destroyed view hierarchy is not kept alive.
        ButterKnife.reset(this);
    }


    // type 1: upload the background afterwards, type 2: upload the images afterwards
    private void fetchUpToken(final int type) {
        final ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
        String token = PreferencesUtils.getString(getActivity(), "token");
        String uid = PreferencesUtils.getString(getActivity(), "uid");
        String phone = PreferencesUtils.getString(getActivity(), "phone");
        String filepath = "/storage/emulated/0/demoapp/demoapp/cropimage.png";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", uid);
        paramMap.put("token", token);
        paramMap.put("phone", phone);

        paramMap.put("filepath", filepath);
        RequestBody params = FormBodyBuilder.build(paramMap);
        Request request = new Request.Builder().url("https://api.example:8080/zxmanager/app/thiuser/getQiNiuToken").post(params).build();
        // OkHttp runs these callbacks on a background thread, so UI work is passed to
        // refreshHandler.
        Callback responseCallback = new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                String resultstr = response.body().string();
                Log.i(tag, "upload token response received");

                try {
                    org.json.JSONObject jo = new org.json.JSONObject(resultstr);
                    org.json.JSONObject resultjson = jo.getJSONObject("result");
                    // All three values come from the response's "result" object. A missing key
                    // throws JSONException, and no upload follows.
                    upToken = resultjson.getString("uptoken");
                    returnPath = resultjson.getString("returnpath");
                    imgUrlPrefix = resultjson.getString("imgprefix");
                    activity.saveDraftField("imgurlprefix", imgUrlPrefix);
                    // The refresh message is sent after the prefix is saved, so the first step
                    // reads the new value.
                    refreshHandler.sendEmptyMessage(0);
                    // The upload steps show dialogs and refresh the list, so they run on the main thread.
                    refreshHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The response can arrive after the fragment is detached, and the
                            // upload code needs getActivity.
                            if (!isAdded()) {
                                return;
                            }
                            // Passing count 1 skips the token check in uploadBg or uploadNext, so
                            // the chain cannot loop back into another fetch.
                            if (type == 1) {
                                uploadBg(1);
                            } else if (type == 2) {
                                uploadNext(1);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure the loading dialog is closed and nothing else is retried.
                Log.i(tag, request.body().toString());
                dismissLoading();
            }
        };

        OkHttpUtil.enqueue(request, responseCallback);
    }


    /**
     * Uploads the draft's background image once. bgStatus is set to "Y" only after the server
     * answers 200, so later calls skip it.
     */
    public void uploadBg(int count) {
        if (count == 0 && TextUtils.isEmpty(upToken)) {
            fetchUpToken(1);
        } else {
            final ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
            JSONObject jsonObject = activity.getDraft();
            String bgfilepath = jsonObject.getString("bgFilepath");

            String bgStatus = jsonObject.getString("bgStatus");
            // TextUtils.equals is false for null, so the upload starts only when bgStatus holds an
            // empty string.
            if (TextUtils.equals(bgStatus, "")) {
                // For example, a clock value of 1000 gives "1000bg.jpg", which is then joined with
                // returnPath.
                String upfilename = System.currentTimeMillis() + "bg" + ".jpg";
                final String fullpath = StrUtils.appendPrefix(returnPath, upfilename);
                try {
                    // The remote path is stored before the upload finishes, so the draft names it
                    // even if the upload fails.
                    activity.saveDraftField("frocovimg", fullpath);
                    // URLDecoder also turns '+' into a space, so a path containing a literal plus
                    // sign changes here.
                    bgfilepath = URLDecoder.decode(bgfilepath, "UTF-8");
                    uploadManager.put(new File(bgfilepath), fullpath, upToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo responseInfo, org.json.JSONObject response) {
                            int status = responseInfo.statusCode;

                            if (status == 200) {
                                activity.saveDraftField("bgStatus", "Y");
                            }

                        }
                    }, new UploadOptions(null, null, false, null, null));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Uploads the first image that is not yet uploaded; complete() triggers the next one
    private void uploadNext(int count) {
        if (count == 0 && TextUtils.isEmpty(upToken)) {
            fetchUpToken(2);
        } else {
            // Each started upload adds one, and the limit allows one try per image plus two
            // retries per run. With 3 images, uploads start while the count is 0 to 4, so at most
            // 5 start. The next call sees 5, closes the dialog and shows the failure toast.
            if (uploadAttempts <= imageItems.size() + 1) {
                final ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
                JSONArray images = activity.getDraft().getJSONArray("images");
                int total = 0;
                // One dialog is reused across the chained calls; it is shown only if hidden, so
                // repeated calls do not stack dialogs.
                if (loadingDialog == null) {
                    loadingDialog = LocalStorage.showLoadingDialog(activity, "");
                }

                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                for (int i = 0; i < imageItems.size(); i++) {
                    JSONObject jsonObject = imageItems.get(i);
                    JSONObject imgObject = images.getJSONObject(i);
                    int status = jsonObject.getIntValue("status");
                    String filepath = jsonObject.getString("filepath");

                    // Status 0, 1 and 3 all qualify, so failed uploads are retried on later
                    // passes.
                    if (status != 2) {
                        // For example, clock value 1000 and index 3 give "10003.jpg"; the index
                        // keeps names apart within one millisecond.
                        String upfilename = "" + System.currentTimeMillis() + i + ".jpg";
                        try {
                            // Counted before uploadFile, so a start that throws still uses up an
                            // attempt.
                            uploadAttempts++;
                            String name = uploadFile(filepath, upfilename);
                            // The remote key is stored as urlpath in both lists, because complete
                            // matches on it to find the entry.
                            jsonObject.put("status", 1);
                            imgObject.put("status", 1);
                            imgObject.put("urlpath", name);
                            jsonObject.put("urlpath", name);
                            total++;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Only the first qualifying entry is started, so total is at most 1 and
                        // uploads run one at a time.
                        break;
                    }

                }
                // No entry needed uploading, so every image is uploaded and the flow moves to page
                // 2.
                if (total == 0) {
                    dismissLoading();
                    activity.changePage(2);
                    return;
                }
                // The draft is saved with status 1 and the new key so the list and draft agree
                // while the upload runs.
                activity.saveDraftField("images", images);
                adapter.notifyDataSetChanged();
            } else {
                dismissLoading();
                Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the remote key, which is the same value Qiniu later passes to complete as key.
     */
    private String uploadFile(String filePath, final String upfilename) throws JSONException, UnsupportedEncodingException {
        final String name = StrUtils.appendPrefix(returnPath, upfilename);

        // The file uploaded is the one prepareUploadFile returns, not the original path.
        String newpath = ImageLoader.prepareUploadFile(filePath, upfilename);

        String uploadFilePath = URLDecoder.decode(newpath, "UTF-8");
        // this is the completion handler, so the result arrives in complete.
        uploadManager.put(new File(uploadFilePath), name, upToken, this, new UploadOptions(null, null, false, null, null));
        return name;
    }

    /**
     * Called by Qiniu when an image upload ends. The entry is found by its stored urlpath key.
     */
    @Override
    public void complete(String key, ResponseInfo responseInfo, org.json.JSONObject response) {
        int status = responseInfo.statusCode;
        ReleaseLineActivity activity = (ReleaseLineActivity) getActivity();
        JSONArray images = activity.getDraft().getJSONArray("images");
        try {

            for (int i = 0; i < imageItems.size(); i++) {
                JSONObject jsonObject = imageItems.get(i);
                JSONObject imgObject = images.getJSONObject(i);
                String urlpath = jsonObject.getString("urlpath");

                // Keys include a timestamp and the index, so at most one entry matches. If the
                // entry was deleted while uploading, nothing matches and the chain stops here.
                if (TextUtils.equals(urlpath, key)) {
                    if (status == 200) {
                        jsonObject.put("status", 2);
                        imgObject.put("status", 2);
                    } else {
                        // Any non-200 code marks the entry failed (3), which uploadNext retries
                        // while attempts remain.
                        jsonObject.put("status", 3);
                        imgObject.put("status", 3);
                    }

                    adapter.notifyDataSetChanged();
                    activity.saveDraftField("images", images);
                    // Passing 0 is safe here since the token is already set; this call starts the
                    // next pending image or finishes the step.
                    uploadNext(0);
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
