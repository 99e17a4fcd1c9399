/*
 * Same bookkeeping for the fragment-activity base: the activity is added to CropActivity.getInst()
 * after the superclass onCreate runs, and removed after the superclass onDestroy.
 */
package com.privania.app.camera;

import android.os.Bundle;

import com.lanvaria.andxingxio262844.ui.base.BaseFragmentActivity;
import com.pellanor.plugins.activity.CropActivity;

public class CameraBaseFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CropActivity.getInst().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CropActivity.getInst().removeActivity(this);
	}

	
}
