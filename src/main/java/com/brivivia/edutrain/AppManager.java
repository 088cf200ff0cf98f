/*
 * Keeps every activity registered through addActivity on one static stack shared by the whole
 * process, so activities must add themselves when created and remove themselves when destroyed.
 * AppExit pops and finishes all of them, finishes the calling activity and then kills the process.
 */
package com.brivivia.edutrain;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除Activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束所有Activity
	 */
	private void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用程序：结束所有Activity，再结束本进程
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// Killing the process ends it at once; no code after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
