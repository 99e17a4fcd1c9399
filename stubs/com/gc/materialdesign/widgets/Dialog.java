/*
 * Stand-in for the MaterialDesign library's dialog (com.gc.materialdesign, not served): a title,
 * a message and an accept button that dismisses the dialog and calls the accept listener.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;

public class Dialog extends android.app.Dialog {
    private final ButtonFlat acceptButton;
    private View.OnClickListener onAccept;

    public Dialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        text.setText(message);
        box.addView(text);
        acceptButton = new ButtonFlat(context);
        acceptButton.setId(android.R.id.button1);
        acceptButton.setText(android.R.string.ok);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onAccept != null) onAccept.onClick(view);
            }
        });
        box.addView(acceptButton);
        setContentView(box);
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAccept = listener;
    }

    /** The accept button. */
    public ButtonFlat getButtonAccept() {
        return acceptButton;
    }
}
