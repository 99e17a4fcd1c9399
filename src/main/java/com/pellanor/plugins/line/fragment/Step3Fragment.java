/*
 * Runs the third step of a line-release form, covering the price, the cost explanation and the
 * disclaimer. All three values live in the JSON draft held by the hosting ReleaseLineActivity,
 * which is the only state the fragment shares. onCreateView injects the views and fills them from
 * that draft. Tapping a row opens a DialogPlus text dialog prefilled from the draft, and its
 * DialogButtonListener writes a confirmed value back to both the row and the draft. The next
 * button sends the draft to PreviewLineActivity only once all three draft values are non-empty.
 */
package com.pellanor.plugins.line.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.ui.base.BaseFragment;
import com.pellanor.plugins.line.PreviewLineActivity;
import com.pellanor.plugins.line.ReleaseLineActivity;

public class Step3Fragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    @InjectView(R.id.fragment_step3_line_price_tv)
    TextView line_price_tv;

    @InjectView(R.id.fragment_step3_price_desc_tv)
    TextView price_desc_tv;

    @InjectView(R.id.fragment_step1_disclaimer_tv)
    TextView disclaimer_tv;


    @InjectView(R.id.next_step3_btn)
    Button nextStep3Btn;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Step3Fragment.
     */
    public static Step3Fragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle rather than into fields, so onCreate can read
        // them back from getArguments().
        Step3Fragment fragment = new Step3Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Step3Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step3, container, false);

        // Injection must come before bindPriceFields, because the TextView fields are null until
        // ButterKnife binds them to the inflated view.
        ButterKnife.inject(this, view);
        bindPriceFields();

        return view;
    }

    /**
     * Each TextView is overwritten only when the draft holds a non-empty value, so otherwise the
     * layout's own text stays. The disclaimer differs: if the draft has no "discexplain"
     * (getString gives null, so isEmpty is true), the layout's default text is saved into the
     * draft, which lets goPreview pass that check without the user editing it.
     */
    public void bindPriceFields(){
        // Every draft access casts the host activity, so this fragment can only run inside a
        // ReleaseLineActivity; any other host throws ClassCastException.
        ReleaseLineActivity activity = (ReleaseLineActivity)getActivity();
        JSONObject jsonObject = activity.getDraft();
        if(!TextUtils.isEmpty(jsonObject.getString("money"))){
            line_price_tv.setText(jsonObject.getString("money"));
        }
        if(!TextUtils.isEmpty(jsonObject.getString("costexplain"))){
            price_desc_tv.setText(jsonObject.getString("costexplain"));
        }
        if(!TextUtils.isEmpty(jsonObject.getString("discexplain"))){
            disclaimer_tv.setText(jsonObject.getString("discexplain"));
        }else{
            String text = disclaimer_tv.getText().toString();
            activity.saveDraftField("discexplain", text);
        }
    }

    private void hideKeyboard(View v) {
        // The keyboard is hidden through the window token of the given view, so the view must
        // still be attached to the dialog's window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showKeyboard(View editText) {
        // Focus is made possible and requested before showSoftInput, so the input method has a
        // focused target to open for.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Sets the row's text and the draft field together, which keeps what the screen shows and what
     * goPreview checks in step.
     */
    private void updateField(TextView v, String value, String field){
        ReleaseLineActivity activity = (ReleaseLineActivity)getActivity();
        v.setText(value);
        activity.saveDraftField(field, value);
    }
    /**
     * The text is read for any button, but it is stored only when the clicked view is not the
     * cancel button. Confirming an empty box saves "" to "money", and goPreview then rejects it.
     */
    private OnClickListener linePriceListener = new DialogButtonListener(){
        @Override
        protected void applyValue(DialogPlus dialogPlus, View view) {
            EditText et = (EditText)dialogPlus.findViewById(R.id.dp_et);
            String value = et.getText().toString();
            if (view.getId() != R.id.cancel_button) {
                updateField(line_price_tv, value, "money");
            }
        }
    };

    private OnClickListener priceDescListener = new DialogButtonListener(){
        @Override
        protected void applyValue(DialogPlus dialogPlus, View view) {
            EditText et = (EditText)dialogPlus.findViewById(R.id.dp_et);
            String value = et.getText().toString();
            if (view.getId() != R.id.cancel_button) {
                updateField(price_desc_tv, value, "costexplain");
            }
        }
    };

    private OnClickListener disclaimerListener = new DialogButtonListener(){
        @Override
        protected void applyValue(DialogPlus dialogPlus, View view) {
            EditText et = (EditText)dialogPlus.findViewById(R.id.dp_et);
            String value = et.getText().toString();
            if (view.getId() != R.id.cancel_button) {
                updateField(disclaimer_tv, value, "discexplain");
            }
        }
    };



    // Applies the entered value, then hides the keyboard and dismisses the dialog on either button
    abstract class DialogButtonListener implements OnClickListener{
        /**
         * Called first from onClick, while the dialog is still showing, so the subclass can still
         * read dp_et before the dialog is dismissed.
         */
        protected abstract void applyValue(DialogPlus dialogPlus, View view);

        @Override
        public void onClick(DialogPlus dialogPlus, View view) {
            applyValue(dialogPlus, view);
            EditText et = (EditText)dialogPlus.findViewById(R.id.dp_et);
            // The cancel and confirm buttons both end in the same hide-and-dismiss step. A click
            // on any other view matches neither case and leaves the dialog open.
            switch (view.getId()) {
                case R.id.cancel_button:
                    hideKeyboard(et);
                    dialogPlus.dismiss();
                    break;
                case R.id.confirm_button:
                    hideKeyboard(et);
                    dialogPlus.dismiss();
                    break;
            }
        }
    }

    /**
     * Each row follows the same order: build the dialog from the shared EditText layout, find its
     * dp_et, prefill it from the draft only when the draft value is non-empty, show it, then
     * request the keyboard.
     */
    @OnClick({R.id.fragment_step3_line_price_ll,R.id.fragment_step3_price_desc_ll ,R.id.fragment_step1_disclaimer_ll})
    void onllClick(View view) {
        ReleaseLineActivity activity = (ReleaseLineActivity)getActivity();
        switch (view.getId()) {
            case R.id.fragment_step3_line_price_ll: {
                DialogPlus priceDialog = showCustomDialog("线路报价",
                        Gravity.TOP, R.layout.dialog_plus_edittext, linePriceListener, null, null);
                EditText et = (EditText)priceDialog.findViewById(R.id.dp_et);
                // Number input keeps the price to digits, so "money" holds only digit strings or
                // "".
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setHint("请输入线路报价");
                if(!TextUtils.isEmpty(activity.getDraft().getString("money"))){
                    et.setText(activity.getDraft().getString("money"));
                }
                // The dialog is shown before showKeyboard so that the EditText is attached and can
                // take focus.
                priceDialog.show();
                showKeyboard(et);
                break;
            }
            case R.id.fragment_step3_price_desc_ll: {
                DialogPlus descDialog = showCustomDialog("费用说明",
                        Gravity.TOP, R.layout.dialog_plus_edittext, priceDescListener, null, null);
                EditText et = (EditText)descDialog.findViewById(R.id.dp_et);
                et.setHint("请输入费用说明");
                if(!TextUtils.isEmpty(activity.getDraft().getString("costexplain"))){
                    et.setText(activity.getDraft().getString("costexplain"));
                }
                descDialog.show();
                showKeyboard(et);
                break;
            }

            case R.id.fragment_step1_disclaimer_ll: {
                DialogPlus descDialog = showCustomDialog("免责声明",
                        Gravity.TOP, R.layout.dialog_plus_edittext, disclaimerListener, null, null);
                EditText et = (EditText)descDialog.findViewById(R.id.dp_et);
                et.setHint("请输入免责声明");
                if(!TextUtils.isEmpty(activity.getDraft().getString("discexplain"))){
                    et.setText(activity.getDraft().getString("discexplain"));
                }
                descDialog.show();
                showKeyboard(et);
                break;
            }
        }
    }

    /**
     * Checks the draft rather than the TextViews, in the order money, costexplain, discexplain.
     * The first empty one raises its alert and nothing is launched, so the user is told about one
     * missing field at a time.
     */
    @OnClick(R.id.next_step3_btn)
    void goPreview(){
        ReleaseLineActivity activity = (ReleaseLineActivity)getActivity();
        JSONObject object = activity.getDraft();
        String money = object.getString("money");
        if(TextUtils.isEmpty(money)){
            showAlert("请填写线路报价");
        }else if(TextUtils.isEmpty(object.getString("costexplain"))){
            showAlert("请填写费用说明");
        }else if (TextUtils.isEmpty(object.getString("discexplain"))){
            showAlert("请填写免责声明");
        }else{
            Intent intent = new Intent(getActivity(), PreviewLineActivity.class);
            intent.putExtra("json", object.toJSONString());
            // The request is started on the activity, not the fragment, so request code 8787 is
            // delivered to the activity's onActivityResult.
            getActivity().startActivityForResult(intent, 8787);
            // The transition override has to follow the start call to apply to this launch.
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }

    }



    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears the injected view references, which stay null until the next onCreateView injects
        // them again; the dialog listeners would then hit null TextViews if they fired in between.
        ButterKnife.reset(this);
    }
}
