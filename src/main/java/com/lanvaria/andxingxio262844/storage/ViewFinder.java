/*
 * Looks up a child view by id under the given parent view.
 */
package com.lanvaria.andxingxio262844.storage;

import android.view.View;

public class ViewFinder {
    public static View find(View parent, int id) {
        return parent.findViewById(id);
    }
}
