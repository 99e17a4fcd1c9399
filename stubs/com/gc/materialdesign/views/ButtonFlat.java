/* Stand-in for the MaterialDesign library's flat button (com.gc.materialdesign, not served): a plain Button. */
package com.gc.materialdesign.views;

import android.content.Context;
import android.widget.Button;

public class ButtonFlat extends Button {
    public ButtonFlat(Context context) {
        super(context);
    }
}
