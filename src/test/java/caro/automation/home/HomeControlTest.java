/*
 * Robolectric tests of the house page, HomeControlActivity, together with static helpers that the
 * fragment tests reuse. houseRows seeds RoomID 0 rows. houseIntent captures the Intent the main
 * page fires for an icon, and each test then builds HomeControlActivity from that Intent. link and
 * unlink bracket a UDP link. Every test ends with unlink so the app's socket on port 6000 is
 * closed. run and request poll a condition while moving the main looper's clock forward with real
 * time. field reads a private field by reflection, and admin stores the hashed credentials that
 * the settings password dialog is later given.
 */
package caro.automation.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import caro.automation.HomepageActivity;
import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.home.fragment.MoodFragment;
import caro.automation.home.fragment.SecurityFragment;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.setting.SettingSMSActivity;
import caro.automation.utils.MD5Utils;
import standin.DeviceStandIn;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeControlTest {

	/** The app's UDP socket outlives the test's application object: close it so the next test's socket is alone on port 6000. */
	@After
	public void closeSocket() {
		// With a null controller only the app's socket is closed; there is no service to destroy.
		unlink(null);
	}

	/** The Intent the main page starts when its house icon (iconId) is clicked. */
	public static Intent houseIntent(int iconId) {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// Empty loop that calls TestSupport.started until it returns null, so an activity started
		// during the main page's setup is not taken for the one the click starts.
		while (TestSupport.started(home) != null) {
		}
		home.findViewById(iconId).performClick();
		return TestSupport.started(home);
	}

	/** Rows that give the house its mood, security and meter pages (RoomID 0). */
	public static void houseRows(boolean camera) {
		// Every row uses RoomID 0, the house. The camera row is optional so a test can check that
		// a camera account does not change which page each icon opens.
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("insert into tbl_Mood (ID, RoomID, MoodID, MoodName, MoodIconName, LightBool) values (0, 0, 1, 'Welcome', 'mood_welcome', 0)");
		db.execSQL("insert into tbl_Security (RoomID, SubnetID, DeviceID, AreaNo, UnlockPwd, SecurityPwd) values (0, 1, 30, 1, 1234, 9999)");
		db.execSQL("insert into tbl_PowerMeter (RoomID, SubnetID, DeviceID) values (0, 1, 40)");
		if (camera) {
			db.execSQL("insert into tbl_HwCamera (Account, Password) values ('cam', 'pw')");
		}
		db.close();
	}

	/** Like TestSupport.waitFor, but the main looper's clock keeps up with real time, so delayed messages come due. */
	public static boolean run(long ms, TestSupport.Check cond) throws Exception {
		// done counts how much looper time has already been idled, and each pass idles only the
		// difference. For example, after 45 ms of real time with 20 ms already idled, the pass
		// idles 25 ms. The condition is tested before the timeout, so a condition that already
		// holds returns true even when ms is 0.
		long start = System.currentTimeMillis(), done = 0;
		while (true) {
			long passed = System.currentTimeMillis() - start;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed - done));
			done = passed;
			if (cond.ok()) {
				return true;
			}
			if (passed >= ms) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/**
	 * TestSupport.link() with the statics it depends on as a fresh start leaves them: a screen is shown (the LAN
	 * answer counts only then) and the LAN mode. Destroy it and close the app's socket after the test.
	 */
	public static ServiceController<UdpReceiveService> link() throws Exception {
		// Both statics are set before TestSupport.link so the link sees them as a fresh start
		// leaves them.
		pblvariables.activitylife = true;
		pblvariables.currentNetworkMode = 0;
		return TestSupport.link();
	}

	/** Ends a test's link: the service and the app's UDP socket, so the next test's socket is alone on port 6000. */
	public static void unlink(ServiceController<UdpReceiveService> link) {
		if (link != null) {
			link.destroy();
		}
		((MyApplication) TestSupport.app()).CloseSocket();
	}

	/** The next request with this opcode that reaches the device stand-in within ms (main looper running meanwhile). */
	public static DeviceStandIn.Frame request(DeviceStandIn device, int opcode, long ms) throws Exception {
		// One-element array so the lambda can hand back the matching frame; it stays null and is
		// returned as null if nothing matches in time.
		DeviceStandIn.Frame[] got = new DeviceStandIn.Frame[1];
		run(ms, () -> {
			// Frames with other opcodes are polled off the queue and dropped, and the loop stops
			// at the first match, so later frames stay queued for the next call.
			for (DeviceStandIn.Frame f; got[0] == null && (f = device.requests.poll()) != null; ) {
				if (f.opcode == opcode) {
					got[0] = f;
				}
			}
			return got[0] != null;
		});
		return got[0];
	}

	public static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void admin(String user, String pwd) {
		// Stores the hash of user, "|TIS|" and pwd joined; admin("admin", "123") hashes
		// "admin|TIS|123", which the test later types into the dialog.
		TestSupport.prefs().edit().putString("Admin", MD5Utils.md5Password(user + "|TIS|" + pwd)).putBoolean("AdminPwdIsEnter", false).commit();
	}

	@Test
	public void pagerOpensTheAskedPageAndItsButtonsDoWhatTheirPageSays() throws Exception {
		houseRows(false);
		admin("admin", "123");
		TestSupport.resetLink();
		// The mood icon leads to pager page 2 of five, which the next asserts check.
		Intent intent = houseIntent(R.id.iv_home_mood);
		assertEquals(HomeControlActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<HomeControlActivity> c = Robolectric.buildActivity(HomeControlActivity.class, intent).setup();
		HomeControlActivity a = c.get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_home);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof MoodFragment);

		// SMS page: settings asks for the admin password first, then opens SMS settings for result 2
		pager.setCurrentItem(0, false);
		a.findViewById(R.id.roomControl_setParams).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_setup_username)).setText("admin");
		((EditText) d.findViewById(R.id.et_setup_pwd)).setText("123");
		d.findViewById(R.id.ok).performClick();
		ShadowActivity.IntentForResult sms = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SettingSMSActivity.class.getName(), sms.intent.getComponent().getClassName());
		assertEquals(HomeControlActivity.RequestCode_SMS, sms.requestCode);

		// messages page: settings switches the list to edit mode
		pager.setCurrentItem(1, false);
		// The condition is never true, so this only lets 200 ms of messages run after the page
		// switch.
		TestSupport.waitFor(200, () -> false);
		a.findViewById(R.id.roomControl_setParams).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_message_bom).getVisibility());

		// network icon opens the mode popup; link broadcasts set its icon (auto mode)
		pager.setCurrentItem(3, false);
		View net = a.findViewById(R.id.netmode_switch_all);
		assertEquals(View.VISIBLE, net.getVisibility());
		net.performClick();
		assertTrue(((PopupWindow) field(a, "net_window")).isShowing());
		// Auto mode is set first so the broadcast's data value picks between the two auto icons:
		// 99 gives netmode_auto and 2 gives netmode_auto_success.
		pblvariables.NetworkMode_Auto = true;
		TestSupport.app().sendBroadcast(new Intent("com.linkdevice.broadcast").putExtra("data", 99));
		TestSupport.waitFor(100, () -> false);
		assertEquals(R.drawable.netmode_auto, shadowOf(net.getBackground()).getCreatedFromResId());
		TestSupport.app().sendBroadcast(new Intent("com.linkdevice.broadcast").putExtra("data", 2));
		TestSupport.waitFor(100, () -> false);
		assertEquals(R.drawable.netmode_auto_success, shadowOf(net.getBackground()).getCreatedFromResId());
		c.destroy();
	}

	@Test
	public void withACameraAccountEachHouseIconStillOpensItsOwnPage() throws Exception {
		// With the camera row present, the security icon must still land on a SecurityFragment.
		houseRows(true);
		ActivityController<HomeControlActivity> c = Robolectric.buildActivity(HomeControlActivity.class, houseIntent(R.id.iv_home_security)).setup();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.viewpager_home);
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof SecurityFragment);
		c.destroy();
	}
}
