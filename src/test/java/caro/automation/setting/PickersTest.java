/*
 * Drives three icon pickers and the help screen, checking what each picker hands back to its
 * caller. One helper clicks a single grid cell, runs the main looper and returns the result
 * intent, and each block then checks the result code and the extras.
 */
package caro.automation.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import caro.automation.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The icon pickers return their pick; the help screen shows. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/**
	 * Clicks the cell at a 0-based position and expects the picker to finish itself. The looper is
	 * idled first so any posted work has run before isFinishing and the result are read.
	 */
	private static Intent pick(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gv_pic);
		TestSupport.texts(grid);
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(a.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void picturesLightsAndMoodsReturnThePickedIcon() {
		int[] icons = {R.drawable.room_1, R.drawable.room_2, R.drawable.room_3};
		Intent start = new Intent(TestSupport.app(), GetDefultPictureActivity.class).putExtra("picRes", icons);
		Activity a = Robolectric.buildActivity(GetDefultPictureActivity.class, start).setup().get();
		// Position 1 is the second of the three drawables passed in, so roomIconId comes back
		// 1-based as 2, and both names use the same index: room_2 and moods_2.
		Intent r = pick(a, 1);
		assertEquals(4, shadowOf(a).getResultCode());
		assertEquals(2, r.getIntExtra("roomIconId", 0));
		assertEquals(R.drawable.room_2, r.getIntExtra("picR", 0));
		assertEquals("room_2", r.getStringExtra("picName"));
		assertEquals("moods_2", r.getStringExtra("picMoodName"));

		// The light picker is started with no extras. Position 4 gives lightTypeId 5 and the on
		// and off icon names for that type.
		a = Robolectric.buildActivity(GetLightTypeActivity.class).setup().get();
		r = pick(a, 4);
		assertEquals(4, shadowOf(a).getResultCode());
		assertEquals(5, r.getIntExtra("lightTypeId", 0));
		assertEquals(R.drawable.light_05_on, r.getIntExtra("picR", 0));
		assertEquals("light_05_on", r.getStringExtra("picName"));
		assertEquals("light_05_off", r.getStringExtra("picNamesoff"));

		// The mood picker answers with result code 8 instead of 4, yet reports its 1-based id
		// under the lightTypeId key.
		a = Robolectric.buildActivity(GetMoodTypeActivity.class).setup().get();
		r = pick(a, 0);
		assertEquals(8, shadowOf(a).getResultCode());
		assertEquals(1, r.getIntExtra("lightTypeId", 0));
		assertNotNull(r.getStringExtra("picMoodName"));
	}

	@Test
	public void helpShows() {
		Activity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Checks only that a content view was inflated and that the window is visible.
		assertEquals(1, ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
		assertTrue(a.getWindow().getDecorView().isShown());
	}
}
