/*
 * Robolectric tests of HomepageActivity. They cover the tab and house icons it shows, the admin
 * login before settings, the home chooser it opens when a second home is listed, and exiting on a
 * second back press. open commits a preference flag, then builds and sets up the activity. Each
 * test reads the outcome through shadows: the next started Intent, the latest dialog and the
 * latest toast. The home database and preferences come from TestSupport.
 */
package caro.automation;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.igexin.sdk.PushManager;
import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import caro.automation.home.HomeControlActivity;
import caro.automation.publicunit.pblvariables;
import caro.automation.modify.HomeSelectModify;
import caro.automation.setting.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	private HomepageActivity open() {
		// The flag is committed before setup, because setup drives the activity through onCreate
		// and onResume, where the page can read it.
		TestSupport.prefs().edit().putBoolean("isTisUser?", true).commit();
		return Robolectric.buildActivity(HomepageActivity.class).setup().get();
	}

	@Test
	public void showsTheRoomTabAndTheHouseIconsThatHaveData() {
		SQLiteDatabase db = TestSupport.db();
		// A single mood in room 0 is the only data added. The assertions below show that only the
		// mood icon becomes visible, while security, power meter and camera stay hidden.
		db.execSQL("insert into tbl_Mood (RoomID, MoodID, MoodName) values (0, 1, 'Welcome')");
		db.close();
		HomepageActivity home = open();
		TabHost tabs = (TabHost) home.findViewById(R.id.my_tabhost);
		// The room tab is current on opening, and its content Intent names HomepageListActivity.
		assertEquals(HomepageListActivity.class.getName(),
				shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_home_mood).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_home_security).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_home_powermeter).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_home_camera).getVisibility());

		home.findViewById(R.id.iv_home_mood).performClick();
		// started consumes the queued Intent, so each call returns the next started activity or
		// null.
		Intent page = TestSupport.started(home);
		assertEquals(HomeControlActivity.class.getName(), page.getComponent().getClassName());
		// The mood icon opens HomeControlActivity at page_num 3, and index 1 of the ishaveData
		// flags is true.
		assertEquals(3, page.getIntExtra("page_num", -1));
		assertTrue(page.getBooleanArrayExtra("ishaveData")[1]);
	}

	@Test
	public void adminLoginChecksThePasswordBeforeSettings() {
		HomepageActivity home = open();
		home.findViewById(R.id.iv_setting).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_setup_username)).setText("user");
		((EditText) login.findViewById(R.id.et_setup_pwd)).setText("wrong");
		login.findViewById(R.id.ok).performClick();
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		// A refused login starts nothing, so the queue of started activities is still empty.
		assertNull(TestSupport.started(home));

		((EditText) login.findViewById(R.id.et_setup_username)).setText("user");
		((EditText) login.findViewById(R.id.et_setup_pwd)).setText("tis777");
		// The same dialog is reused: it stays open after the failed try and now gets the right
		// password.
		login.findViewById(R.id.ok).performClick();
		assertEquals(SettingActivity.class.getName(), TestSupport.started(home).getComponent().getClassName());
		// A successful login also records AdminPwdIsEnter in the preferences.
		assertTrue(TestSupport.prefs().getBoolean("AdminPwdIsEnter", false));
	}

	@Test
	public void homeChooserListsTheHomesAndSelectsOne() throws Exception {
		File root = new File(TestSupport.app().getExternalFilesDir(null), "TIS-Smarthome");
		new File(root, "office").mkdirs();
		// Copying home.db3 gives the second home a database with the same tables. database.xml
		// then lists the two homes with ids 0 and 1.
		java.nio.file.Files.copy(new File(root, "home/home.db3").toPath(), new File(root, "office/office.db3").toPath());
		File xml = new File(root, "database.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><general>"
				+ "<database><id>0</id><networkType>0</networkType><name>home</name><mac> </mac></database>"
				+ "<database><id>1</id><networkType>0</networkType><name>office</name><mac> </mac></database></general>");
		w.close();
		// The permissions are granted before open, so the page runs with storage and location
		// already allowed.
		shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// With two homes listed, opening the page starts HomeSelectModify. The chooser activity is
		// then built from that same Intent.
		Intent chooser = TestSupport.started(open());
		assertEquals(HomeSelectModify.class.getName(), chooser.getComponent().getClassName());

		HomeSelectModify select = Robolectric.buildActivity(HomeSelectModify.class, chooser).setup().get();
		ListView homes = (ListView) select.findViewById(R.id.lv_db);
		// containsAll is used instead of an exact list, because the rows may hold other texts as
		// well.
		assertTrue(TestSupport.texts(homes).containsAll(java.util.Arrays.asList("home", "office")));
		// Position 1 is "office". Choosing it stores "office" under "name" and finishes the
		// chooser.
		homes.performItemClick(homes.getChildAt(1), 1, 1);
		assertEquals("office", TestSupport.prefs().getString("name", null));
		assertTrue(select.isFinishing());
	}

	@Test
	public void backTwiceExits() {
		HomepageActivity home = open();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows this toast.
		assertEquals("Press again to exit the program", ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		// checkExit turns System.exit into a SecurityException carrying the status. The empty
		// checkPermission lets installing this manager, and every other check, pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// This line is reached only if the second press returned without calling exit.
			throw new AssertionError("the second back did not exit");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			// The old manager is restored even when an assertion fails, so later tests run without
			// the exit trap.
			System.setSecurityManager(before);
			// the next test is a new start of the app
			pblvariables.applife = true;
			PushManager.getInstance().turnOnPush(TestSupport.app());
		}
		// The exception stopped the back handler at exit, so finish must have been called before
		// System.exit.
		assertTrue(home.isFinishing());
	}
}
