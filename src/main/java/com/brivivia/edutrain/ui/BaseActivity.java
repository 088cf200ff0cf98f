/*
 * Keeps AppManager's list of screens in step with each activity's life: every subclass is added
 * after the framework's onCreate and removed after its onDestroy.
 */
package com.brivivia.edutrain.ui;

import android.app.Activity;
import android.os.Bundle;

import com.brivivia.edutrain.AppManager;

/**
 * 所有界面的基类：创建时加入AppManager的堆栈，销毁时移出
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
