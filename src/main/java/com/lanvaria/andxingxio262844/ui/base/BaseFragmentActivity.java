/*
 * A FragmentActivity subclass that adds no members of its own.
 */
package com.lanvaria.andxingxio262844.ui.base;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
