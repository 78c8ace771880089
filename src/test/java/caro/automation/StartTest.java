/*
 * Checks the first-run state and the splash: the default home's folder, database.xml and five
 * rooms exist when a test begins, and SplashActivity goes on to HomepageActivity once a network
 * row exists. The second test checks that opening Database again, as a new launch does, keeps a
 * mood's CurtainBool.
 */
package caro.automation;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import caro.automation.db.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallCreatesTheHomeAndSplashOpensTheMainPage() throws Exception {
		// The default home, "home", is already the current home.
		assertEquals("home", TestSupport.prefs().getString("name", null));
		File home = new File(TestSupport.app().getExternalFilesDir(null), "TIS-Smarthome");
		assertTrue(new File(home, "database.xml").isFile());
		assertTrue(new File(home, "home/home.db3").isFile());
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery("select RoomName from tbl_Room order by ID", null);
		assertEquals(5, c.getCount());
		c.close();
		db.close();

		// The network row is saved before the splash is built, because the splash is expected to
		// end on the main page.
		TestSupport.saveNetworkRow();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash starts its next activity only after a delay, so this polls for up to 4 s
		// without consuming the Intent.
		TestSupport.waitFor(4000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = TestSupport.started(splash);
		assertNotNull(next);
		assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aRestartKeepsTheCurtainsOfAMood() throws Exception {
		SQLiteDatabase db = TestSupport.db();
		// The mood turns on only CurtainBool.
		db.execSQL("insert into tbl_Mood (ID, RoomID, MoodID, MoodName, MoodIconName, LightBool, Ac1Bool, Ac2Bool, FloorBool, DiyBool, AudioBool, CurtainBool) values (0, 1, 1, 'Evening', 'mood_welcome', 0, 0, 0, 0, 0, 0, 1)");
		db.close();
		// the next launch of the app sets up the databases again
		new Database().open(TestSupport.app());
		// The row must survive Database.open with CurtainBool still 1.
		db = TestSupport.db();
		Cursor c = db.rawQuery("select CurtainBool from tbl_Mood where RoomID = 1 and MoodID = 1", null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		c.close();
		db.close();
	}
}
