/*
 * Hosts the app's four-tab bottom navigation, where each tab runs its own activity inside a
 * TabHost and four radio buttons act as the visible tab bar. Checking a radio fires
 * onCheckedChanged, which switches the TabHost page, records the choice in the shared
 * AppContext.iType and recolours the labels through the check* methods. iType (0 home, 1 my, 2
 * course, 3 inspirational) lives on the application object, so onCreate, onRestart and onNewIntent
 * each read it to restore the selected tab. The back key is captured, so leaving needs two presses
 * within two seconds.
 */
package com.brivivia.edutrain.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppManager;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.core.UpdateManager;
import com.brivivia.edutrain.utils.DebugLog;

/**
 * 底部导航栏
 */
public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private Handler mHandler = new Handler();
	public PopupWindow mPopupWindow;
	private int ID_DOWN = 1;
	private Resources res;
	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
	 * press always shows it.
	 */
	private long exitTime = 0;
	private boolean backMerchant = false;
	@SuppressWarnings("unused")
	private PopupWindow popupWindow;
	private TabHost tabHost;
	private Intent intentHome, intentCourse, intentCombo, intentMy;
	private RadioButton rbHome, rbCourse, rbInspirational, rbMy;
	private String whichTab;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UpdateManager.getUpdateManager().checkAppUpdate(this, false);
		appContext = (AppContext) getApplication();
		this.res = getResources();
		this.intentHome = new Intent(this, IndexActivity.class);
		this.intentCourse = new Intent(this, CourseListActivity.class);
		this.intentCombo = new Intent(this, ComboActivity.class);
		this.intentMy = new Intent(this, MyActivity.class);
		// Order matters: the intents must exist before InitialTab, and the listeners and tabs must
		// exist before InitialSelectedTab checks a radio, because checking fires onCheckedChanged,
		// which calls tabHost.setCurrentTabByTag.
		InitialRadios();
		InitialTab();
		InitialSelectedTab();
	}

	/**
	 * 初始化导航栏
	 */
	private void InitialRadios() {
		rbHome = (RadioButton) findViewById(R.id.TabHome);
		rbHome.setOnCheckedChangeListener(this);
		rbCourse = (RadioButton) findViewById(R.id.TabCourse);
		rbCourse.setOnCheckedChangeListener(this);
		rbInspirational = (RadioButton) findViewById(R.id.TabInspirational);
		rbInspirational.setOnCheckedChangeListener(this);
		rbMy = (RadioButton) findViewById(R.id.TabMy);
		rbMy.setOnCheckedChangeListener(this);
	}

	private void InitialTab() {
		tabHost = getTabHost();
		// These tags are the ones onCheckedChanged and onNewIntent switch to; every tab uses the
		// same app-name label and launcher icon as its indicator.
		tabHost.addTab(buildTabSpec("home", R.string.app_name, R.drawable.ic_launcher, intentHome));
		tabHost.addTab(buildTabSpec("course", R.string.app_name, R.drawable.ic_launcher, intentCourse));
		tabHost.addTab(buildTabSpec("inspirational", R.string.app_name, R.drawable.ic_launcher, intentCombo));
		tabHost.addTab(buildTabSpec("my", R.string.app_name, R.drawable.ic_launcher, intentMy));
	}

	private void InitialSelectedTab() {
		// Only an extra of 1 or 2 overrides the stored iType; a missing extra (0) or any other
		// value keeps what iType already holds, so an iType of 3 left from earlier opens the
		// inspirational tab.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			appContext.iType = 1;
		} else if (type == 2) {
			appContext.iType = 2;
		}

		if (appContext.iType == 1) {
			whichTab = "my";
			// setChecked(true) on an unchecked radio fires onCheckedChanged, which performs the
			// actual tab switch.
			rbMy.setChecked(true);
			checkMy();
		} else if (appContext.iType == 2) {
			whichTab = "course";
			rbCourse.setChecked(true);
			checkCourse();
		} else if (appContext.iType == 3) {
			whichTab = "inspirational";
			rbInspirational.setChecked(true);
			checkInspirational();
		} else {
			whichTab = "home";
			rbHome.setChecked(true);
			checkHome();
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return this.tabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events are ignored, so each selection is handled once, by the newly checked
		// button.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.TabHome:
				whichTab = "home";
				tabHost.setCurrentTabByTag("home");
				appContext.iType = 0;
				checkHome();
				break;
			case R.id.TabCourse:
				whichTab = "course";
				tabHost.setCurrentTabByTag("course");
				appContext.iType = 2;
				checkCourse();
				break;
			case R.id.TabInspirational:
				checkInspirational();
				whichTab = "inspirational";
				tabHost.setCurrentTabByTag("inspirational");
				appContext.iType = 3;
				break;
			case R.id.TabMy:
				checkMy();
				whichTab = "my";
				tabHost.setCurrentTabByTag("my");
				appContext.iType = 1;
				break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 是否触发按键为back键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first ACTION_DOWN of a press counts; ACTION_UP and repeats are still
			// consumed by returning true, so the default back handling never finishes this
			// activity.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				exitApp();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/** 退出应用程序 */
	private void exitApp() {
		// 判断2次点击事件时间
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();

			// Resetting iType to 0 makes the next onRestart or recreation select the home tab.
			appContext.iType = 0;
		} else {
			AppManager.getAppManager().AppExit(this);
		}
	}

	/**
	 * This and the remaining lifecycle callbacks, apart from onRestart, only log through DebugLog
	 * after calling super.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.e("start onStart~~~");

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Re-syncs the radios with iType, which sits on the application object and can differ from
		// the radio state here; if the matching radio is already checked no listener fires, and
		// only the label colours are reapplied.
		if (appContext.iType == 1) {
			whichTab = "my";
			rbMy.setChecked(true);
			checkMy();
		} else if (appContext.iType == 2) {
			whichTab = "course";
			rbCourse.setChecked(true);
			checkCourse();
		} else if (appContext.iType == 3) {
			whichTab = "inspirational";
			rbInspirational.setChecked(true);
			checkInspirational();
		} else {
			whichTab = "home";
			rbHome.setChecked(true);
			checkHome();
		}

		DebugLog.e("start onRestart~~~");

	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.e("start onResume~~~");

	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.e("start onPause~~~");

	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.e("start onStop~~~");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.e("start onDestroy~~~");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Unlike InitialSelectedTab, a missing extra here resets iType to 0 and selects home.
		appContext.iType = intent.getIntExtra("type", 0);
		DebugLog.e(appContext.iType + "");
		
		if (appContext.iType == 1) {
			whichTab = "my";
			rbMy.setChecked(true);
			// The tab is also switched directly, because setChecked fires no listener when the
			// radio is already checked.
			tabHost.setCurrentTabByTag("my");
			checkMy();
		} else if (appContext.iType == 2) {
			whichTab = "course";
			rbCourse.setChecked(true);
			tabHost.setCurrentTabByTag("course");
			checkCourse();
		} else if (appContext.iType == 3) {
			whichTab = "inspirational";
			rbInspirational.setChecked(true);
			tabHost.setCurrentTabByTag("inspirational");
			checkInspirational();
		} else {
			whichTab = "home";
			rbHome.setChecked(true);
			tabHost.setCurrentTabByTag("home");
			checkHome();
		}

		DebugLog.e("start onNewIntent~~~");
	}

	/**
	 * Each check* method gives its own radio the colour #005ab4 and the other three #636363; these
	 * methods only colour text and do not switch tabs.
	 */
	public void checkHome() {
		rbHome.setTextColor(Color.parseColor("#005ab4"));
		rbCourse.setTextColor(Color.parseColor("#636363"));
		rbInspirational.setTextColor(Color.parseColor("#636363"));
		rbMy.setTextColor(Color.parseColor("#636363"));
	}

	public void checkCourse() {
		rbHome.setTextColor(Color.parseColor("#636363"));
		rbCourse.setTextColor(Color.parseColor("#005ab4"));
		rbInspirational.setTextColor(Color.parseColor("#636363"));
		rbMy.setTextColor(Color.parseColor("#636363"));
	}

	public void checkInspirational() {
		rbHome.setTextColor(Color.parseColor("#636363"));
		rbCourse.setTextColor(Color.parseColor("#636363"));
		rbInspirational.setTextColor(Color.parseColor("#005ab4"));
		rbMy.setTextColor(Color.parseColor("#636363"));
	}

	public void checkMy() {
		rbHome.setTextColor(Color.parseColor("#636363"));
		rbCourse.setTextColor(Color.parseColor("#636363"));
		rbInspirational.setTextColor(Color.parseColor("#636363"));
		rbMy.setTextColor(Color.parseColor("#005ab4"));
	}
	
}
