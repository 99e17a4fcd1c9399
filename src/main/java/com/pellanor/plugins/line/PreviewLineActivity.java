/*
 * Shows a read-only preview of a line record passed in as a JSON string extra, and lets the user
 * go back or submit it to the server. onCreate parses the extra into lineInfo. initViews then
 * fills the list header and footer from its fields and copies its images array into imageList,
 * which ImageAdapter renders as the rows. Submitting posts a form through OkHttpUtil with this
 * activity as the callback. onFailure and onResponse reduce the outcome to a Message code, and
 * messageHandler turns that code into a dialog whose accept button, on success, finishes with
 * RESULT_OK.
 */
package com.pellanor.plugins.line;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.common.util.OkHttpUtil;
import com.common.util.PreferencesUtils;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.Dialog;
import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.request.FormBodyBuilder;
import com.lanvaria.andxingxio262844.storage.ImageLoader;
import com.lanvaria.andxingxio262844.storage.LocalStorage;
import com.lanvaria.andxingxio262844.storage.ViewFinder;
import com.lanvaria.andxingxio262844.ui.base.BaseFragmentActivity;
import com.lanvaria.andxingxio262844.widget.CircleImageView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PreviewLineActivity extends BaseFragmentActivity implements View.OnClickListener, Callback {

    private String logTag = PreviewLineActivity.class.getSimpleName();

    @InjectView(R.id.my_list)
    ListView myList;

    private ImageAdapter adapter;
    /**
     * The header holds the line summary and cover image, and the footer holds the price texts and
     * the two action buttons; both are inflated once in onCreate and looked up by id in initViews.
     */
    private View headerView;
    private View footerView;

    /**
     * Parsed from the "json" intent extra; every line field read in this class comes from it, so
     * it must be set before initViews or submitLine runs.
     */
    private JSONObject lineInfo;
    /**
     * One entry per element of lineInfo's images array, filled once in initViews and read by
     * ImageAdapter.
     */
    private List<JSONObject> imageList = new ArrayList<>();

    private ImageView backgroundView;
    private String userToken;
    private String userId;
    private String userPhone;
    /**
     * Base URL for server-side images, joined with "/" to relative cover and row image names.
     */
    private String imageUrlPrefix;

    private boolean isSubmitting = false;
    /**
     * Shown by submitLine and dismissed by messageHandler when the request ends.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_list);
        // Injection must happen before myList is used below.
        ButterKnife.inject(this);

        headerView = View.inflate(this, R.layout.activity_preview_line, null);
        // Header and footer are added before setAdapter, as older ListView versions require.
        myList.addHeaderView(headerView);

        footerView = View.inflate(this, R.layout.preview_line_footview, null);
        myList.addFooterView(footerView);

        adapter = new ImageAdapter();
        myList.setAdapter(adapter);

        String jsonStr = getIntent().getStringExtra("json");
        // initViews reads lineInfo, so it has to be parsed first.
        lineInfo = JSONObject.parseObject(jsonStr);

        initViews();
    }

    /**
     * Returns the string under key, or "" when it is missing, so text views and form values never
     * receive null.
     */
    private String getLineField(String key) {

        String value = lineInfo.getString(key);
        if (value == null) value = "";

        return value;
    }

    /**
     * Encodes with UTF-8, e.g. "a b" becomes "a+b"; if encoding throws, the input is returned
     * unchanged.
     */
    private String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    private void submitLine() {

        progressDialog = LocalStorage.showLoadingDialog(this, "");

        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("uid", userId);
        paramMap.put("token", userToken);
        paramMap.put("phone", userPhone);

        // Free-text fields are URL-encoded here before going to FormBodyBuilder; both linecontents
        // and linedesc carry the linedesc field.
        paramMap.put("linename", urlEncode(getLineField("linename")));
        paramMap.put("linecontents", urlEncode(getLineField("linedesc")));
        paramMap.put("day", urlEncode(getLineField("day")));
        paramMap.put("night", urlEncode(getLineField("night")));
        paramMap.put("money", urlEncode(getLineField("money")));
        paramMap.put("discexplain", urlEncode(getLineField("discexplain")));
        paramMap.put("costexplain", urlEncode(getLineField("costexplain")));
        paramMap.put("othercontents", "");

        paramMap.put("linetype", "0");
        paramMap.put("linestate", "1");
        paramMap.put("linedesc", urlEncode(getLineField("linedesc")));
        paramMap.put("linearrange", "");
        paramMap.put("starttime", "");
        paramMap.put("endtime", "");
        paramMap.put("peonum", urlEncode(getLineField("peoplenum")));
        paramMap.put("setofftime", urlEncode(getLineField("dates")));

        // Missing coordinates are sent as "0.0" instead of being left out.
        String lontitude = lineInfo.getString("lontitude");
        String latitude = lineInfo.getString("latitude");
        if(lontitude == null) lontitude = "0.0";
        if(latitude == null) latitude = "0.0";

        paramMap.put("lng", lontitude);
        paramMap.put("lat", latitude);

        // The images array is sent as its JSON text, or "[]" when absent; the cover image name is
        // sent unencoded and may be null.
        JSONArray images = lineInfo.getJSONArray("images");
        paramMap.put("imgdesc", urlEncode(images == null ? "[]" : images.toJSONString()));
        paramMap.put("linepic", lineInfo.getString("frocovimg"));

        String url = "https://api.example:8080/zxmanager/xio/lineapi/addline2";
        // A non-empty lineid selects the upline2 endpoint with that id and the address field
        // alone; otherwise addline2 is used and the address is city followed by address, the same
        // text the header shows.
        String lineid = lineInfo.getString("lineid");
        if(!TextUtils.isEmpty(lineid)) {
            paramMap.put("lineid", lineid);
            url = "https://api.example:8080/zxmanager/xio/lineapi/upline2";
            paramMap.put("lineadress", urlEncode(getLineField("address")));
        } else {
            paramMap.put("lineadress", urlEncode(getLineField("city") + getLineField("address")));
        }

        RequestBody params = FormBodyBuilder.build(paramMap);

        Request request = new Request.Builder()
                .url(url)
                .post(params)
                .build();

        // The outcome arrives through onFailure or onResponse on this activity.
        OkHttpUtil.enqueue(request, this);
    }

    /**
     * Must run after lineInfo is parsed and the header and footer are inflated, since it reads all
     * three.
     */
    private void initViews() {

        // Stored credentials that submitLine sends with the form.
        userToken = PreferencesUtils.getString(this, "token");
        userId = PreferencesUtils.getString(this, "uid");
        userPhone = PreferencesUtils.getString(this, "phone");

        backgroundView = (ImageView) headerView.findViewById(R.id.preview_line_background_iv);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）

        ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
        // Cover height is 3/7 of the screen width with integer division, e.g. a 1080 px width
        // gives 3240 / 7 = 462 px.
        layoutParams.height = width * 3 / 7;
        backgroundView.setLayoutParams(layoutParams);

        String frocovimg = lineInfo.getString("frocovimg");
        imageUrlPrefix = lineInfo.getString("imgurlprefix");

        TextView titleTv = (TextView) headerView.findViewById(R.id.preview_line_title_iv);
        titleTv.setText(getLineField("linename"));

        String headurl = PreferencesUtils.getString(this, "headurl");
        CircleImageView civ = (CircleImageView) headerView.findViewById(R.id.preview_line_user_head_img_iv);
        ImageLoader.display(civ, headurl);

        String username = PreferencesUtils.getString(this, "username");
        if (username == null) username = "";
        ((TextView) headerView.findViewById(R.id.preview_line_username_iv)).setText(username);

        RatingBar ratingBar = (RatingBar) headerView.findViewById(R.id.preview_line_user_rb);
        // Keeps 5 stars when the stored value is missing or not numeric, because parseInt then
        // throws and the catch leaves the default.
        int starnum = 5;
        try {
            String starnumStr = PreferencesUtils.getString(this, "starnum");
            starnum = Integer.parseInt(starnumStr);
        } catch (Exception e) {
        }
        ratingBar.setNumStars(starnum);

        ((TextView) headerView.findViewById(R.id.preview_line_day_tv)).setText(getLineField("day"));
        ((TextView) headerView.findViewById(R.id.preview_line_night_tv)).setText(getLineField("night"));

        String datesStr = getLineField("dates");

        // Comma-separated dates are split and appended back with nothing between them, so "a,b"
        // becomes "ab", and the result goes through Html.fromHtml; text without a comma is shown
        // as it is.
        if (datesStr.indexOf(",") > -1) {

            StringBuffer str = new StringBuffer();

            String[] ary = datesStr.split(",");

            for (String date : ary) {
                str.append(date).append("");
            }

            ((TextView) headerView.findViewById(R.id.preview_line_times_tv)).setText(Html.fromHtml(str.toString()));
        } else {
            ((TextView) headerView.findViewById(R.id.preview_line_times_tv)).setText(getLineField("dates"));
        }

        ((TextView) headerView.findViewById(R.id.preview_line_people_num_tv)).setText(getLineField("peoplenum"));
        ((TextView) headerView.findViewById(R.id.preview_line_address_tv)).setText(getLineField("city") + getLineField("address"));

        ((TextView) headerView.findViewById(R.id.preview_line_desc_tv)).setText(getLineField("linedesc"));

        ((TextView) footerView.findViewById(R.id.preview_line_footview_price_tv)).setText(getLineField("money"));
        ((TextView) footerView.findViewById(R.id.preview_line_footview_pricedesc_tv)).setText(getLineField("costexplain"));
        ((TextView) footerView.findViewById(R.id.preview_line_footview_discexplain_tv)).setText(getLineField("discexplain"));

        // A remote cover is used only when both the name and the prefix are non-empty: a name
        // starting with "http" is loaded as it is, and any other name is joined to the prefix with
        // "/". Otherwise the local file at bgFilepath is loaded, and when that is empty too the
        // view is left blank.
        if(!TextUtils.isEmpty(frocovimg) && !TextUtils.isEmpty(imageUrlPrefix)) {
            if(frocovimg.startsWith("http")) {
                ImageLoader.display(backgroundView, frocovimg);
            } else {
                ImageLoader.display(backgroundView, imageUrlPrefix + "/" +
                        frocovimg);
            }
        } else {

            String bgFilepath = lineInfo.getString("bgFilepath");

            if(!TextUtils.isEmpty(bgFilepath)) {
                Glide.with(this).load(new File(bgFilepath)).into(backgroundView);
            }
        }

        JSONArray images = lineInfo.getJSONArray("images");

        // Rows are copied once and the adapter is refreshed a single time after the loop.
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {

                JSONObject imgObj = images.getJSONObject(i);

                imageList.add(imgObj);
            }

            adapter.notifyDataSetChanged();
        }

        // btn1 and the back button close the screen without a result; btn2 submits.
        footerView.findViewById(R.id.pv_line_footview_btn1).setOnClickListener(this);
        footerView.findViewById(R.id.pv_line_footview_btn2).setOnClickListener(this);

        headerView.findViewById(R.id.preview_line_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.preview_line_back_btn:
            case R.id.pv_line_footview_btn1:
                finish();
                // Called right after finish so the slide animation applies to this exit.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            case R.id.pv_line_footview_btn2:
                submitLine();
                break;

        }
    }

    @Override
    public void onFailure(Request request, IOException e) {

        // Logs the request body object's toString, then reports -1 to the handler.
        Log.i(logTag, request.body().toString());

        // Results go through messageHandler, which was created with this activity, so the dialogs
        // are shown on that activity's thread.
        Message msg = messageHandler.obtainMessage();
        msg.what = -1;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onResponse(Response response) throws IOException {

        Message msg = messageHandler.obtainMessage();

        // The body can be read only once, so it is kept as a string for both logging and parsing.
        String resultstr = response.body().string();

        Log.i(logTag, resultstr);

        try {
            org.json.JSONObject result = new org.json.JSONObject(resultstr);
            // Only code 1000 gives 0 (saved). Any other code, a missing code or a body that isn't
            // JSON gives 1, since getInt and the parse both throw JSONException.
            if(result.getInt("code") == 1000) {
                msg.what = 0;
            } else {
                msg.what = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 1;
        }

        messageHandler.sendMessage(msg);
    }

    // -1: request failed, 0: saved, 1: rejected by the server
    Handler messageHandler = new Handler() {
        // The loading dialog is dismissed first for every code. Codes -1 and 1 show an error
        // dialog that only closes itself, and 0 shows a dialog whose accept finishes the activity
        // with a result.
        public void handleMessage(Message msg) {

            progressDialog.dismiss();

            switch (msg.what) {
                case -1:
                    progressDialog.dismiss();
                    showMessageDialog("", true);
                    break;
                case 0:
                    showMessageDialog("", false);
                    break;
                case 1:
                    showMessageDialog("", true);
                    break;
            }
        }
    };

    /**
     * Returns RESULT_OK with the extra ok=Y to the caller, then closes with the same slide
     * animation as the back button.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("ok", "Y");
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Accepting dismisses the dialog, and the activity finishes with a result only when isErr is
     * false. The accept button is fetched after show and null-checked before its label is set. The
     * shown dialog is returned.
     */
    public Dialog showMessageDialog(String message, final boolean isErr) {
        final Dialog dialog = new Dialog(this, "", message);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (!isErr) {
                    finishWithResult();
                }

            }
        });
        dialog.show();
        ButtonFlat acceptButton = dialog.getButtonAccept();
        if (null != acceptButton)
            acceptButton.setText("");
        return dialog;
    }

    /**
     * ListView keeps header and footer positions out of this adapter, so position indexes
     * imageList directly.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int i) {
            return imageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // A recycled row is reused as it is, and only a missing row is inflated.
            if(convertView == null) {
                convertView = LayoutInflater.from(PreviewLineActivity.this).inflate(R.layout.preview_line_imglist_item, null);
            }

            JSONObject jsonObject = imageList.get(position);

            // An entry without a status key counts as status 0.
            int status = 0;
            if(jsonObject.containsKey("status")) {
                status = jsonObject.getIntValue("status");
            }

            ImageView imageView = (ImageView) ViewFinder.find(convertView,R.id.pv_line_imglist_item_iv);

            String urlpath = jsonObject.getString("urlpath");
            // Status 2 loads urlpath from the server under imageUrlPrefix. Any other status loads
            // the local file at filepath, and a null filepath loads nothing.
            if(status == 2) {
                urlpath = imageUrlPrefix + "/" + urlpath;
                ImageLoader.display(imageView, urlpath);
            } else {
                String filepath = jsonObject.getString("filepath");
                if(filepath!=null) Glide.with(PreviewLineActivity.this).load(new File(filepath)).into(imageView);
            }

            TextView descTv = (TextView) ViewFinder.find(convertView,R.id.pv_line_imglist_item_tv);
            String desc = jsonObject.getString("desc");
            // A missing description is shown as empty text.
            if(desc == null) desc = "";
            descTv.setText(desc);

            return convertView;
        }
    }
}
