/*
 * Gives fragments dialog helpers built on the fragment's activity, and a canGoBack hook that
 * subclasses may override.
 */
package com.lanvaria.andxingxio262844.ui.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gc.materialdesign.widgets.Dialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

public class BaseFragment extends Fragment {

    /** A DialogPlus holding the layout, not yet shown; a non-empty title is its header. */
    public DialogPlus showCustomDialog(String title, int gravity, int layoutId, OnClickListener onClick,
                                       OnDismissListener onDismiss, OnCancelListener onCancel) {
        DialogPlusBuilder builder = DialogPlus.newDialog(getActivity()).setContentHolder(new ViewHolder(layoutId))
                .setGravity(gravity).setOnClickListener(onClick).setOnDismissListener(onDismiss)
                .setOnCancelListener(onCancel);
        // A null or empty title leaves the dialog without a header.
        if (!TextUtils.isEmpty(title)) {
            TextView header = new TextView(getActivity());
            header.setText(title);
            builder.setHeader(header);
        }
        return builder.create();
    }

    public void showConfirmDialog(String title, String message, View.OnClickListener onAccept) {
        // The accept listener runs when the accept button is clicked; the dialog is shown at once.
        Dialog dialog = new Dialog(getActivity(), title, message);
        dialog.setOnAcceptButtonClickListener(onAccept);
        dialog.show();
    }

    public void showAlert(String message) {
        // The same dialog as showConfirmDialog, with an empty title and no accept listener.
        new Dialog(getActivity(), "", message).show();
    }

    /** Whether the wizard may leave this step. */
    public boolean canGoBack() {
        // Defaults to true, so a step that doesn't override it never blocks leaving.
        return true;
    }
}
