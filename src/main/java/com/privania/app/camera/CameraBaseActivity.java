/*
 * Registers each activity with the shared object from CropActivity.getInst() after base creation
 * and removes it after base destruction, so it is tracked only while alive.
 */
package com.privania.app.camera;

import android.os.Bundle;

import com.privania.base.BaseActivity;
import com.pellanor.plugins.activity.CropActivity;

public class CameraBaseActivity extends BaseActivity {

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
