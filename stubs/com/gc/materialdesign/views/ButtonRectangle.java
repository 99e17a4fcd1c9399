// Stand-in for MaterialDesign's ButtonRectangle (com.github.navasmdc MaterialDesign, not served
// here): a plain button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {
    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
