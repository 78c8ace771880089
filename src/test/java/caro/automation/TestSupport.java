/*
 * Static helpers shared by the tests. DeviceStandIn and ServerStandIn are each started once per
 * JVM, and every call repoints the app's preferences at them. db opens the current home's database
 * by the "name" preference. waitFor runs Robolectric's main looper while real threads work. link
 * calls device, saveNetworkRow and resetLink in that order before creating UdpReceiveService, so
 * the service starts with the settings and statics it reads.
 */
package caro.automation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import caro.automation.database.myDB;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;
import standin.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the app's tests: the device stand-in, the settings that point at it, and small waits. */
public final class TestSupport {
	public static final String DEVICE_IP = "127.0.0.2";
	public static final String SERVER_IP = "127.0.0.3";
	/**
	 * These are static, so each one is started on first use and kept for every later test in the
	 * JVM. Their request logs are cleared on every call.
	 */
	private static DeviceStandIn device;
	private static ServerStandIn server;

	private TestSupport() {
	}

	/** The device stand-in (started once), with the LAN target setting pointed at it and the phone on Wi-Fi. */
	public static DeviceStandIn device() throws Exception {
		if (device == null) {
			device = DeviceStandIn.start(DEVICE_IP);
		}
		device.requests.clear();
		// commit writes at once, so the setting is in place before a service created afterwards
		// reads it.
		prefs().edit().putString("lanTargetIP", DEVICE_IP).commit();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// This reports Wi-Fi as connected and replaces any mobile state a test set before.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return device;
	}

	/** The server stand-in (started once), with the server address setting pointed at it. */
	public static ServerStandIn server() throws Exception {
		if (server == null) {
			server = ServerStandIn.start(SERVER_IP);
		}
		server.requests.clear();
		prefs().edit().putString("120.24.42.209", SERVER_IP).commit();
		return server;
	}

	public static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		// Every helper and test reads the "configed" preferences file.
		return app().getSharedPreferences("configed", Context.MODE_PRIVATE);
	}

	/** The current home's database. */
	public static SQLiteDatabase db() {
		// Each call opens a new handle, which the caller must close.
		return new myDB().OpenDatabaseChoose(prefs().getString("name", null));
	}

	/** The network row a user saves on the Network screen: the IP-port gateway at subnet 1, device 254. */
	public static void saveNetworkRow() {
		SQLiteDatabase db = db();
		// Deleting first leaves exactly one network row.
		db.execSQL("delete from tbl_Network");
		db.execSQL("insert into tbl_Network (password, domain_name, subnetID, deviceID, iP_port_mac, priority, celluar_data_switch, serverIP, transfer, house_name)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"1234", "", 1, 254, DeviceStandIn.DEFAULT_MAC, 1, 0, "", 0, "home"});
		db.close();
	}

	/** Runs the main looper until cond holds or ms pass (real threads post to it). */
	public static boolean waitFor(long ms, Check cond) throws Exception {
		// The deadline uses wall-clock time because real threads are doing the work. Idling the
		// looper before each check runs whatever they posted to the main thread.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (cond.ok()) {
				return true;
			}
			Thread.sleep(20);
		}
		// One last idle and check after the deadline still counts a condition that became true
		// during the final sleep.
		ShadowLooper.idleMainLooper();
		return cond.ok();
	}

	/**
	 * The lambdas passed to waitFor may throw checked exceptions, for example from database reads.
	 */
	public interface Check {
		boolean ok() throws Exception;
	}

	/** The Activity the given one started last (its Intent), or null. */
	public static Intent started(Activity a) {
		// getNextStartedActivity removes the Intent it returns, so a second call gives the next
		// one, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The visible texts of a view tree (laid out on a 480x800 screen), in order. */
	public static List<String> texts(View v) {
		// Exact 480x800 measure and layout make a ListView create its visible rows before they are
		// read.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Views that are invisible or gone are skipped with their whole subtree, so hidden texts
		// never appear.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped. Parents are visited before their children, which keeps
		// screen order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * The LAN link as the main page starts it: the stand-in, the network row, and UdpReceiveService, whose receive
	 * thread posts every reply as a CmdEvent; returns once the gateway answered 0xF003. Destroy it after the test.
	 */
	public static ServiceController<UdpReceiveService> link() throws Exception {
		device();
		saveNetworkRow();
		resetLink();
		ServiceController<UdpReceiveService> link = Robolectric.buildService(UdpReceiveService.class).create();
		// The result of waitFor is not checked: after 5 s this returns even without login, so
		// callers assert islogin themselves.
		waitFor(5000, () -> pblvariables.islogin);
		return link;
	}

	/** Fresh-process state of the link statics that the connection loop keeps. */
	public static void resetLink() {
		// These are the values a new process starts with, so one test's login cannot carry into
		// the next.
		pblvariables.sendF003 = 0;
		pblvariables.currentWlanDevice = false;
		pblvariables.islogin = false;
		pblvariables.activitylife = true;
		pblvariables.currentNetworkMode = 0;
	}
}
