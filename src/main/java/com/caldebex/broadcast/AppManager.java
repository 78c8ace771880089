/*
 * A lazily created singleton for the whole process whose stack keeps activities in the order they
 * register, so code can find the foreground screen or finish a given one.
 */
package com.caldebex.broadcast;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: each adds itself in onCreate and is taken off in onDestroy, so
 * the last one added is the screen in front.
 */
public class AppManager {
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		// getInstance is synchronized, so two threads cannot create two instances.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** The activity added last. */
	public Activity currentActivity() {
		// Throws NoSuchElementException when no activity is registered.
		return activityStack.lastElement();
	}

	/** Takes the activity off the stack and finishes it if it is not finishing already. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removes only the first matching entry and leaves the stack unchanged if the activity
			// was never added.
			activityStack.remove(activity);
			// Because of the isFinishing check, a call made while the activity is already closing
			// only takes it off the stack.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
