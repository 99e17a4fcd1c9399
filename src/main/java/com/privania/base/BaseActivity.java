/*
 * Adds nothing to the platform Activity, so subclasses behave as plain activities.
 */
package com.privania.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
