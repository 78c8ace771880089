/*
 * Robolectric tests drive SMSActivity's button grid against a tbl_Sms table seeded with one row
 * and a stored admin password hash. Each test opens the screen through open(), and tearDown winds
 * that same controller down afterwards. The tests send texts through the shadow SmsManager and
 * fire its sent and delivery intents. They log in through the admin dialog with login(), then
 * check toasts, preferences, started services and activities, scheduled alarms and database rows.
 */
package caro.automation.room;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import caro.automation.TestSupport;
import caro.automation.service.InitEditRoomPermissionService;
import caro.automation.setting.SettingSMSActivity;
import caro.automation.utils.MD5Utils;
import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SMSActivityTest {
	private ActivityController<SMSActivity> screen;

	@Before
	public void setUp() {
		SQLiteDatabase db = TestSupport.db();
		// Clearing the table first leaves exactly one row, id 1, which the grid shows as its first
		// button, "Gate".
		db.execSQL("delete from tbl_Sms");
		db.execSQL("insert into tbl_Sms (id, address, body, remark, icon_id) values (1, '5551234', 'Gate open', 'Gate', 5)");
		db.close();
		// the administrator login as the settings' password page stores it
		TestSupport.prefs().edit().putString("Admin", MD5Utils.md5Password("admin|TIS|1234")).commit();
	}

	@After
	public void tearDown() {
		// screen stays null when a test fails before open(), so there is no activity to tear down.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	private GridView open() {
		// from the main page's SMS button: no extras
		screen = Robolectric.buildActivity(SMSActivity.class, new Intent(TestSupport.app(), SMSActivity.class)).setup();
		GridView grid = screen.get().findViewById(R.id.gv_pic);
		TestSupport.texts(grid);
		return grid;
	}

	/**
	 * The password "1234" matches the hash stored in setUp; any other value gives the
	 * wrong-password toast. Idling the main looper runs the posted work, so toasts and preference
	 * changes are visible before the caller asserts.
	 */
	private static void login(Dialog dialog, String pwd) {
		((EditText) dialog.findViewById(R.id.et_setup_username)).setText("admin");
		((EditText) dialog.findViewById(R.id.et_setup_pwd)).setText(pwd);
		dialog.findViewById(R.id.ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aButtonSendsItsTextAndSaysSentAndDelivered() throws Exception {
		GridView grid = open();
		// The grid holds ten buttons although only one row exists, so every position except 0
		// starts empty.
		assertEquals(10, grid.getChildCount());
		assertEquals("Gate", TestSupport.texts(grid).get(0));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

		// Position 3 has no row, so the activity only warns and sends nothing.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals("Phone number or Message can not be empty", ShadowToast.getTextOfLatestToast());
		assertNull(sms.getLastSentTextMessageParams());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("5551234", sent.getDestinationAddress());
		assertEquals("Gate open", sent.getText());
		// the radio reports the message sent, then delivered
		sent.getSentIntent().send(TestSupport.app(), Activity.RESULT_OK, null);
		// The sent intent's result reaches the activity through the looper, so the toast appears
		// only after idling.
		ShadowLooper.idleMainLooper();
		assertEquals("SMS send success", ShadowToast.getTextOfLatestToast());
		sent.getDeliveryIntent().send();
		ShadowLooper.idleMainLooper();
		assertEquals("Operates successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressAfterTheAdminLoginEditsTheButton() throws Exception {
		GridView grid = open();
		// The listener is invoked directly on position 1, an empty button.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		// A wrong password leaves the same dialog usable, so the next call retries on it.
		login(login, "0000");
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		login(login, "1234");
		assertTrue(TestSupport.prefs().getBoolean("AdminPwdIsEnter", false));
		assertEquals(InitEditRoomPermissionService.class.getName(),
				shadowOf(TestSupport.app()).getNextStartedService().getComponent().getClassName());
		// the service sets the hour's end as an alarm, which counts time asleep and outlives the service
		Robolectric.buildService(InitEditRoomPermissionService.class).create().startCommand(0, 1).destroy();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) TestSupport.app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm end = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, end.getType());
		// The trigger is the current elapsed time plus 3,600,000 ms. Equality holds because the
		// test clock has not moved since the service ran.
		assertEquals(SystemClock.elapsedRealtime() + 60 * 60 * 1000, end.getTriggerAtMs());

		// After a successful login, the latest dialog is the editor for the long-pressed button.
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.et_phone)).setText("5550000");
		((EditText) edit.findViewById(R.id.et_msg)).setText("Heating on");
		edit.findViewById(R.id.ok).performClick();
		assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery("select address, body, remark, icon_id from tbl_Sms where id = 2", null);
		assertTrue(c.moveToFirst());
		// Position 1 is saved as row id 2 with icon_id 2 and an empty remark, while row 1 belongs
		// to position 0.
		assertEquals("5550000|Heating on||2", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
		c.close();
		db.close();

		// the edited button now sends
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("Heating on", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		// Firing the hour's end clears the login flag. The default of true means the assertion
		// passes only if false was actually stored.
		alarms.fireAlarm(end);
		ShadowLooper.idleMainLooper();
		assertFalse(TestSupport.prefs().getBoolean("AdminPwdIsEnter", true));
	}

	@Test
	public void settingsButtonAsksTheAdminThenOpensTheSmsSettings() throws Exception {
		open();
		SMSActivity a = screen.get();
		a.findViewById(R.id.ib_setting).performClick();
		login(ShadowDialog.getLatestDialog(), "1234");
		// The settings button shows a plain login Dialog, not an AlertDialog. After the correct
		// password, the activity opens the SMS settings screen and finishes itself.
		Intent next = TestSupport.started(a);
		assertEquals(SettingSMSActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
