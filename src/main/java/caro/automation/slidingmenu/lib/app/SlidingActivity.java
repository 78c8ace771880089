/*
 * Routes the activity's content into a SlidingMenu instead of straight into the window. onCreate
 * builds the SlidingMenu. Every setContentView variant ends in the three-argument form, which puts
 * the view into the menu's content frame and, on the first call, makes the SlidingMenu itself the
 * window content. onPostCreate does that attachment for activities that never call setContentView.
 * The menu actions only forward to the SlidingMenu.
 */
package caro.automation.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import caro.automation.slidingmenu.lib.SlidingMenu;

/**
 * Activity whose content sits in a SlidingMenu. setContentView puts the layout in front of the
 * menus, and setBehindContentView fills the left menu. Since the menus are part of the window,
 * findViewById also finds views inside them.
 */
public class SlidingActivity extends Activity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	/** The SlidingMenu has been made the window's content. */
	private boolean mAttached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		attach();
	}

	private void attach() {
		if (!mAttached) {
			mAttached = true;
			// super.setContentView bypasses the overrides below; going through them would try to
			// put the SlidingMenu into itself.
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent ignores the layout root's own params, so MATCH_PARENT is
		// applied in the next overload instead.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		// Must only be called after onCreate has run, because mSlidingMenu is created there.
		view.setLayoutParams(params);
		mSlidingMenu.setContent(view);
		if (mAttached) {
			// Once attached, the window content stays the SlidingMenu and only the inner view
			// changes, so the content-changed callback is raised here by hand.
			onContentChanged();
		} else {
			attach();
		}
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		// Doesn't attach: the left menu may be set before or after the content, and it appears
		// once the SlidingMenu is attached.
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/** There is no action bar in this layout (the window's title bar stays where it is). */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
