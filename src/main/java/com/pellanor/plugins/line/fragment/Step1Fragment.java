/*
 * Binds the wizard's first page to the draft JSON held by ReleaseLineActivity. Every edit in the
 * six text inputs is saved to the draft at once. The address comes back from MapSearchActivity,
 * and the cover comes from the activity's image picker. initView fills the views from the draft
 * before the watchers are attached. The next button checks the draft, not the views, and moves to
 * page 1 only when the cover, every field and the address are set.
 */
package com.pellanor.plugins.line.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.storage.ImageLoader;
import com.lanvaria.andxingxio262844.storage.ViewFinder;
import com.lanvaria.andxingxio262844.ui.MapSearchActivity;
import com.lanvaria.andxingxio262844.ui.base.BaseFragment;
import com.pellanor.plugins.line.ReleaseLineActivity;

import java.io.File;

/** Step 1 of the wizard: cover image, name, description, days, nights, people, dates and address. */
public class Step1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * The request code for MapSearchActivity, checked in onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 11;

    // Draft fields typed in on this page, their inputs and their names, in page order
    private static final String[] FIELDS = {"linename", "linedesc", "day", "night", "peoplenum", "dates"};
    /**
     * Must line up with FIELDS index by index: the input at position i saves to FIELDS[i] and is
     * named NAMES[i].
     */
    private static final int[] INPUTS = {R.id.fragment_step1_linename_et, R.id.fragment_step1_linedesc_et,
            R.id.fragment_step1_day_et, R.id.fragment_step1_night_et, R.id.fragment_step1_peoplenum_et,
            R.id.fragment_step1_dates_et};
    /**
     * Used both in each input's hint and in the missing-field alert, so one change here updates
     * both.
     */
    private static final String[] NAMES = {"线路名称", "线路描述", "天数", "晚数", "人数", "出发日期"};

    private View view;
    private ImageView coverIv;
    private TextView addressTv;

    public static Step1Fragment newInstance(String param1, String param2) {
        Step1Fragment fragment = new Step1Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast means this fragment works only inside ReleaseLineActivity; once the fragment is
     * detached, this returns null.
     */
    private ReleaseLineActivity activity() {
        return (ReleaseLineActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_step1, container, false);
        coverIv = (ImageView) ViewFinder.find(view, R.id.fragment_step1_cover_iv);
        addressTv = (TextView) ViewFinder.find(view, R.id.fragment_step1_address_tv);
        // Runs before the watchers below are added, so filling the inputs doesn't write the same
        // values back into the draft.
        initView(false);
        for (int i = 0; i < FIELDS.length; i++) {
            // Copied to a final local so that each watcher saves under its own field.
            final String field = FIELDS[i];
            EditText input = (EditText) ViewFinder.find(view, INPUTS[i]);
            input.setHint("请输入" + NAMES[i]);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saved on every keystroke, so the draft already holds the typed text when
                    // next checks it.
                    activity().saveDraftField(field, s.toString());
                }
            });
        }
        coverIv.setOnClickListener(this);
        ViewFinder.find(view, R.id.fragment_step1_address_ll).setOnClickListener(this);
        ViewFinder.find(view, R.id.next_step1_btn).setOnClickListener(this);
        return view;
    }

    /** Fills the views from the draft. */
    public void initView(boolean flag) {
        JSONObject draft = activity().getDraft();
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) ViewFinder.find(view, INPUTS[i])).setText(draft.getString(FIELDS[i]));
        }
        addressTv.setText(draft.getString("address"));
        refreshCoverImage();
    }

    /** Shows the uploaded cover when its prefix and key are known, else the picked file. */
    public void refreshCoverImage() {
        JSONObject draft = activity().getDraft();
        String prefix = draft.getString("imgurlprefix");
        String key = draft.getString("frocovimg");
        // Both prefix and key are required, and they are joined by "/": prefix "p" and key "k"
        // load "p/k". When there is neither an upload nor a picked file, the image is left
        // unchanged.
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(key)) {
            ImageLoader.display(coverIv, prefix + "/" + key);
        } else if (!TextUtils.isEmpty(draft.getString("bgFilepath"))) {
            Glide.with(getActivity()).load(new File(draft.getString("bgFilepath"))).into(coverIv);
        }
    }

    /** The picked cover; bgStatus "" has step 2 upload it. */
    public void setBgImg(String path) {
        activity().saveDraftField("bgFilepath", path);
        activity().saveDraftField("bgStatus", "");
        // Loads the local file directly, because no uploaded copy exists for it yet.
        Glide.with(getActivity()).load(new File(path)).into(coverIv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_step1_cover_iv:
                activity().openImagePicker();
                break;
            case R.id.fragment_step1_address_ll: {
                JSONObject draft = activity().getDraft();
                Intent intent = new Intent(getActivity(), MapSearchActivity.class);
                // Passes the current address and coordinates so the map can start from them; the
                // extras are named lat and lon, while the draft keys are latitude and lontitude.
                intent.putExtra("address", draft.getString("address"));
                intent.putExtra("lat", draft.getString("latitude"));
                intent.putExtra("lon", draft.getString("lontitude"));
                // Started through the activity, which hands results it doesn't know to this step
                getActivity().startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            }
            case R.id.next_step1_btn:
                next();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancel, leaves the draft unchanged.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            ReleaseLineActivity activity = activity();
            activity.saveDraftField("city", data.getStringExtra("city"));
            activity.saveDraftField("address", data.getStringExtra("address"));
            // Coordinates are stored as doubles, and default to 0 when the extra is missing.
            activity.saveDraftField("latitude", data.getDoubleExtra("latitude", 0));
            activity.saveDraftField("lontitude", data.getDoubleExtra("lontitude", 0));
            // Only the address label is refreshed; the city has no view on this page.
            addressTv.setText(data.getStringExtra("address"));
        }
    }

    // Checks the fields the preview sends in page order, reporting only the first missing one
    private void next() {
        JSONObject draft = activity().getDraft();
        // Either a picked file or an uploaded key counts as a cover.
        if (TextUtils.isEmpty(draft.getString("bgFilepath")) && TextUtils.isEmpty(draft.getString("frocovimg"))) {
            showAlert("请选择封面图片");
            return;
        }
        // For example, with the name filled in but the description empty, this alerts for the
        // description and stops.
        for (int i = 0; i < FIELDS.length; i++) {
            if (TextUtils.isEmpty(draft.getString(FIELDS[i]))) {
                showAlert("请填写" + NAMES[i]);
                return;
            }
        }
        if (TextUtils.isEmpty(draft.getString("address"))) {
            showAlert("请选择地点");
            return;
        }
        // Page 1 is the wizard's second step, reached only when every check above passes.
        activity().changePage(1);
    }
}
