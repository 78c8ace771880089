/*
 * Exercises the SMS page of HomeControlActivity with one saved SMS row and an admin account. It
 * checks that a tile click sends its stored number and text through SmsManager, and that an empty
 * tile only warns. It checks that a long press asks for the admin login and then saves a number
 * and text for that tile. It also checks that a remark changed while the settings screen is open
 * shows on the grid once its result comes back. The grid, activity and database are reused from
 * step to step, so each step builds on the state the one before left.
 */
package caro.automation.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import caro.automation.TestSupport;
import caro.automation.home.HomeControlActivity;
import caro.automation.home.HomeControlTest;
import caro.automation.setting.SettingSMSActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsFragmentTest {

	/** The app's UDP socket outlives the test's application object: close it so the next test's socket is alone on port 6000. */
	@After
	public void closeSocket() {
		HomeControlTest.unlink(null);
	}

	@Test
	public void tilesSendTheirTextsLongPressEditsATileAndTheGridShowsEdits() throws Exception {
		SQLiteDatabase db = TestSupport.db();
		// Only id 1 exists, so the second tile has no row and nothing to send.
		db.execSQL("insert into tbl_Sms (id, address, body, remark, icon_id) values (1, '5551234', 'lights on', 'Lights', 15)");
		db.close();
		// These are the credentials the long-press login dialog below is filled with.
		HomeControlTest.admin("admin", "123");
		ActivityController<HomeControlActivity> c = Robolectric.buildActivity(HomeControlActivity.class, HomeControlTest.houseIntent(R.id.iv_home_sms)).setup();
		HomeControlActivity a = c.get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_home);
		// The pager's first page is expected to be the SMS fragment and to be the current one.
		SmsFragment sms = (SmsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		assertEquals(0, pager.getCurrentItem());
		GridView grid = (GridView) sms.getView().findViewById(R.id.gv_pic);
		assertTrue(TestSupport.texts(a.getWindow().getDecorView()).contains("Lights"));

		// tile 1 sends its text; tile 2 has none
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234", sent.getDestinationAddress());
		assertEquals("lights on", sent.getText());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("Phone number or Message can not be empty", ShadowToast.getTextOfLatestToast());

		// long press on tile 2: admin password, then the tile's number and text
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_setup_username)).setText("admin");
		((EditText) d.findViewById(R.id.et_setup_pwd)).setText("123");
		d.findViewById(R.id.ok).performClick();
		// A correct login records AdminPwdIsEnter in the preferences before the edit dialog
		// appears.
		assertTrue(TestSupport.prefs().getBoolean("AdminPwdIsEnter", false));
		// The newest dialog is now the edit dialog that follows the login, not the login itself.
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.et_phone)).setText("5559876");
		((EditText) edit.findViewById(R.id.et_msg)).setText("gate open");
		edit.findViewById(R.id.ok).performClick();
		assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
		db = TestSupport.db();
		// Saving tile 2 must create row id 2 with the typed address and body and an icon_id of 2.
		Cursor row = db.rawQuery("select address, body, icon_id from tbl_Sms where id = 2", null);
		assertTrue(row.moveToFirst());
		assertEquals("5559876", row.getString(0));
		assertEquals("gate open", row.getString(1));
		assertEquals(2, row.getInt(2));
		row.close();
		// Clicking tile 2 again now sends the saved text, which shows the grid reads the new row.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("gate open", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		// the settings button opens SMS settings, which renames tile 1: back on the pager the grid shows it
		a.findViewById(R.id.roomControl_setParams).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingSMSActivity.class.getName(), settings.getComponent().getClassName());
		// The database is changed directly while settings is "open", as the settings screen would
		// change it, so only a reload on the result can show Porch.
		db.execSQL("update tbl_Sms set remark = 'Porch' where id = 1");
		db.close();
		// Delivering RESULT_OK for the settings intent is what must make the fragment reload its
		// grid.
		shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
		assertTrue(TestSupport.texts(a.getWindow().getDecorView()).contains("Porch"));
		c.destroy();
	}
}
