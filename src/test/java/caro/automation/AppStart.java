/*
 * A Robolectric run that first prepares its environment through TestSupport, then either opens one
 * named activity with extras taken from system properties or walks the normal start: splash, home
 * page, its UDP receive service, the home tab list and any screen the home page starts next. For
 * each activity it reaches, it prints the class name and the visible texts. The order matters: the
 * home page is built from the intent the splash started, and the service from the intent the home
 * page started.
 */
package caro.automation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the device and server stand-ins, points the settings at them,
 * launches the launcher (or the screen named by -Dscreen with -Dextras) and prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("log")) {
			// With -Dlog=true, Android log output goes to standard output.
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		TestSupport.device();
		TestSupport.server();
		TestSupport.saveNetworkRow();
		String screen = System.getProperty("screen", "");
		// -Dscreen takes a fully qualified activity class name; a class that is not an Activity
		// fails in asSubclass.
		if (screen.length() > 0) {
			Intent intent = new Intent(TestSupport.app(), Class.forName(screen));
			intent.putExtras(extras(System.getProperty("extras", "")));
			show(Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get());
			return;
		}
		// the user accepts the storage and location permissions that the main page asks for
		shadowOf(TestSupport.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity splash = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// The home page below is built from the intent the splash starts, so the splash has to
		// reach that point first.
		TestSupport.waitFor(4000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = TestSupport.started(splash);
		ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class, next).setup();
		// Robolectric only records started services, so the service the home page asked for is
		// created here by hand.
		Intent service = shadowOf(home.get()).getNextStartedService();
		ServiceController<UdpReceiveService> link = Robolectric.buildService(UdpReceiveService.class, service).create();
		// found records whether pblvariables.islogin became true; it is only printed, never
		// asserted.
		boolean found = TestSupport.waitFor(5000, () -> pblvariables.islogin);
		show(home.get());
		TabHost tabs = (TabHost) home.get().findViewById(R.id.my_tabhost);
		// The list activity gets the current tab's content intent, or null when the tab host has
		// no current tab.
		show(Robolectric.buildActivity(HomepageListActivity.class, shadowOf(tabs).getCurrentTabSpec() == null ? null
				: shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent()).setup().get());
		System.out.println("LAN gateway " + (found ? "found through the device stand-in at " + TestSupport.DEVICE_IP : "not found"));
		Intent chooser = shadowOf(home.get()).getNextStartedActivity();
		// Runs only when the home page started another activity, whose class is taken from the
		// intent's component.
		if (chooser != null) {
			show(Robolectric.buildActivity(Class.forName(chooser.getComponent().getClassName()).asSubclass(Activity.class), chooser).setup().get());
		}
		// Destroys the service once the walk is done.
		link.destroy();
	}

	private static Activity show(Activity a) {
		System.out.println("== " + a.getClass().getName());
		// Prints every text that TestSupport.texts collects from the window's view tree.
		for (String t : TestSupport.texts(a.getWindow().getDecorView())) {
			System.out.println("   " + t);
		}
		return a;
	}

	/** "RoomID:int=1,RoomName=Living Room" -> a Bundle (types: int, bool, string). */
	private static Bundle extras(String spec) {
		Bundle b = new Bundle();
		for (String item : spec.split(",")) {
			// Items without '=' are skipped, so an empty spec gives an empty Bundle; a comma
			// always splits items, so values cannot contain one.
			if (item.indexOf('=') < 0) {
				continue;
			}
			// Splits at the first '=', so a value may itself contain '='.
			String key = item.substring(0, item.indexOf('=')), value = item.substring(item.indexOf('=') + 1);
			if (key.endsWith(":int")) {
				// The type suffix is cut off the key: "RoomID:int=1" stores int 1 under RoomID,
				// and a non-numeric value throws.
				b.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else if (key.endsWith(":bool")) {
				// Boolean.parseBoolean gives false for anything except "true", ignoring case.
				b.putBoolean(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
			} else {
				// A key with no suffix is kept whole, with a string value.
				b.putString(key, value);
			}
		}
		return b;
	}
}
