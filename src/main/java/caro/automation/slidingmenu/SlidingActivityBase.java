package caro.automation.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Operations an activity offers for managing its sliding menu, both the behind view and opening or
 * closing it.
 */
public interface SlidingActivityBase {

	/**
	 * Set the behind view (menu) content from a layout resource. The resource will be inflated,
	 * adding all top-level views to the screen.
	 *
	 * @param layoutResID Resource ID to be inflated.
	 */
	public void setBehindContentView(int layoutResID);

	/**
	 * Set the behind view (menu) content to an explicit view. This view is placed directly into
	 * the behind view 's view hierarchy. It can itself be a complex view hierarhcy.
	 *
	 * @param view The desired content to display.
	 */
	public void setBehindContentView(View view);

	/**
	 * Set the behind view (menu) content to an explicit view. This view is placed directly into
	 * the behind view 's view hierarchy. It can itself be a complex view hierarhcy.
	 *
	 * @param view The desired content to display.
	 * @param layoutParams Layout parameters for the view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * @return The SlidingMenu attached to this activity
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();
	
	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary (right) menu view. Will default to the
	 * regular menu if there is only one.
	 */
	public void showSecondaryMenu();

	/**
	 * Controls whether the ActionBar slides along with the above view.
	 *
	 * @param slidingActionBarEnabled true to slide the actionbar, false for it to remain stationary (default is true).
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
