/*
 * Checks how the app takes in pushes: the client id the push host reports is saved to preferences,
 * and a message such as "Back door opened_255" becomes an alarm shown as "Back door opened". In
 * the foreground an alarm opens DialogActivity. In the background it is counted in preferences,
 * notified, and sounded by AlarmService until the phone is unlocked. The application's alarm list
 * is shared by all these steps, and the dialog pages through it. A connectivity change is shown to
 * reset the login flag with a rate limit.
 */
package com.caldebex.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.tiscontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caro.automation.DialogActivity;
import caro.automation.HomepageActivity;
import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.AlarmService;
import caro.automation.service.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push intake: the push host hands the app its client id and messages; alarms open the dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushIntakeTest {
	/**
	 * The application under test, which holds the alarm list the dialog pages through.
	 */
	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) TestSupport.app();
		// Empties the alarm list so no alarm is pending at the start. house_name is the title the
		// dialog shows.
		app.DatalistClear();
		pblvariables.applife = true;
		TestSupport.prefs().edit().putString("house_name", "Villa").commit();
	}

	@Test
	public void alarmInTheForegroundOpensTheDialogWhichStepsThroughTheAlarms() throws Exception {
		// the main page initialises the push host: the client id arrives at PushReceiver
		ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class).setup();
		// Building the home page registers with the push host, and the client id it reports must
		// already be in prefs.
		assertEquals(PushManager.getInstance().getClientid(app), TestSupport.prefs().getString("clientID", null));
		// Drains the activities the home page started, so the next one fetched is the alarm
		// dialog.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the home chooser the main page opens
		}

		PushManager.getInstance().deliver(app, "Back door opened_255");
		ShadowLooper.idleMainLooper();
		// Idling the looper lets the delivery be handled. The dialog is started with NEW_TASK, and
		// havemessage is set.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(TestSupport.prefs().getBoolean("havemessage", false));
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
		// The dialog shows current/total, the house name and the alarm text.
		assertEquals(Arrays.asList("1/1", "Villa", "Back door opened"), texts(dialog));

		// a second alarm refreshes the open dialog
		PushManager.getInstance().deliver(app, "Window opened_255");
		ShadowLooper.idleMainLooper();
		// A second alarm while the dialog is open starts no new activity and only raises the total
		// to 2.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("1/2", texts(dialog).get(0));

		dialog.findViewById(R.id.btn_dialog_message_next).performClick();
		assertEquals(Arrays.asList("2/2", "Villa", "Window opened"), texts(dialog));
		// Moving on from the first alarm stops AlarmService.
		assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		dialog.findViewById(R.id.btn_dialog_message_next).performClick();
		// Next on the last alarm finishes the dialog and empties the list.
		assertTrue(dialog.isFinishing());
		assertTrue(app.getDatalist().isEmpty());
		home.pause().stop();
	}

	@Test
	public void alarmInTheBackgroundSoundsUntilTheUserIsBackAndTheDialogOpens() throws Exception {
		ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class).setup();
		home.pause().stop();
		// After stop, activitylife is false, which is the background case.
		assertFalse(pblvariables.activitylife);
		// Drains services the home page started, so the next one fetched is AlarmService.
		while (shadowOf(app).getNextStartedService() != null) {
			// the link and push services the main page started
		}

		PushManager.getInstance().deliver(app, "Smoke in the garage_255");
		ShadowLooper.idleMainLooper();
		// In the background the alarm is counted and its text stored, AlarmService is started, and
		// a notification titled SMART CONTROL is posted.
		assertEquals(1, TestSupport.prefs().getInt("showMessageCount", 0));
		assertEquals("Smoke in the garage", TestSupport.prefs().getString("messageContent", null));
		Intent alarm = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), alarm.getComponent().getClassName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("SMART CONTROL", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
		// Gives media sources a 2000 ms duration with no preparation delay so the shadow player
		// can prepare. The service's mp field must then be playing in a loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		AlarmService sound = Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1).get();
		MediaPlayer tone = ReflectionHelpers.getField(sound, "mp");
		assertTrue(tone.isPlaying() && tone.isLooping());
		// No dialog is opened while the app is in the background.
		assertTrue(shadowOf(app).getNextStartedActivity() == null);

		// the user unlocks the phone: the pending alarm is shown
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		// USER_PRESENT opens the dialog and resets showMessageCount to 0. The dialog then stops
		// AlarmService, and return finishes it and clears the list.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, TestSupport.prefs().getInt("showMessageCount", -1));
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
		assertEquals(Arrays.asList("1/1", "Villa", "Smoke in the garage"), texts(dialog));
		assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		dialog.findViewById(R.id.btn_dialog_message_return).performClick();
		assertTrue(dialog.isFinishing());
		assertTrue(app.getDatalist().isEmpty());
	}

	@Test
	public void connectivityChangeResetsTheLoginAtMostEverySixSeconds() throws Exception {
		// Collects the data extra of every com.linkdevice.broadcast.
		List<Integer> data = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				data.add(intent.getIntExtra("data", 0));
			}
		}, new IntentFilter("com.linkdevice.broadcast"));
		pblvariables.islogin = true;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// The first connectivity change clears islogin and broadcasts data 13.
		assertFalse(pblvariables.islogin);
		assertEquals(Arrays.asList(13), data);

		pblvariables.islogin = true;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// A second change right away is ignored: islogin stays true and nothing more is broadcast.
		assertTrue(pblvariables.islogin);
		assertEquals(1, data.size());
	}

	private static List<String> texts(DialogActivity dialog) {
		List<String> out = new ArrayList<String>();
		// Reads the counter, house name and content texts, in that order.
		for (int id : new int[]{R.id.tv_message_count, R.id.tv_dialog_message_house_name, R.id.tv_message_dialog_content}) {
			out.add(((TextView) dialog.findViewById(id)).getText().toString());
		}
		return out;
	}
}
