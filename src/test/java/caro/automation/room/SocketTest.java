/*
 * Opens SocketFragmentActivity with a chosen built-in background and checks that its tabs move the
 * ViewPager to the matching page.
 */
package caro.automation.room;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import caro.automation.TestSupport;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocketTest {

	@Test
	public void tabsSwitchThePagesOnTheChosenBackground() throws Exception {
		// bgIsDiy false selects a built-in background, and bgNo 3 gives background_7_port, as the
		// assertion below expects.
		TestSupport.prefs().edit().putBoolean("bgIsDiy", false).putInt("bgNo", 3).commit();

		SocketFragmentActivity a = Robolectric.buildActivity(SocketFragmentActivity.class).setup().get();
		Drawable bg = a.findViewById(R.id.ll_to_set_bg).getBackground();
		assertEquals(R.drawable.background_7_port, shadowOf(bg).getCreatedFromResId());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		// A width above zero shows the tab indicator was laid out.
		assertTrue("the tab indicator shows", a.findViewById(R.id.active_bar).getWidth() > 0);

		a.findViewById(R.id.main_tab_zaudio).performClick();
		// A condition that is never true makes waitFor simply let 300 ms pass while the pager
		// switches.
		TestSupport.waitFor(300, () -> false);
		// The zaudio tab is page 2 and hvac is page 1, so the test checks a forward switch and
		// then a backward one.
		assertEquals(2, pager.getCurrentItem());
		a.findViewById(R.id.main_tab_hvac).performClick();
		TestSupport.waitFor(300, () -> false);
		assertEquals(1, pager.getCurrentItem());
	}
}
