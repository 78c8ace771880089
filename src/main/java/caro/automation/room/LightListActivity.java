/*
 * Empty list screen subclass with no behaviour of its own.
 */
package caro.automation.room;

import android.app.ListActivity;

public class LightListActivity extends ListActivity{
	}
