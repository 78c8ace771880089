/*
 * Holds the state the whole process shares. onCreate stores the instance for the static getters,
 * builds Hawk (GetUDPSocket later reads "networkPort" from it) and opens the shared Database. It
 * then counts started activities so that pblvariables.activitylife is true while at least one
 * activity is started. The UDP socket is made on first request and kept until CloseSocket; the
 * next GetUDPSocket after that binds a new one. The room ID, the alarm list and the dialog flag
 * are plain fields that screens read and write through this one instance.
 */
package caro.automation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import caro.automation.db.Database;
import caro.automation.publicunit.pblvariables;

import com.bumptech.glide.request.target.ViewTarget;
import com.orhanobut.hawk.Hawk;
import com.tiscontrol.R;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * The application object: sets up Hawk and the home databases at start, and keeps what the whole
 * app shares (the one UDP socket, the current room, the queue of alarm messages).
 */
public class MyApplication extends Application {
	// Glide keeps its request on the views it loads into under its own key (once per process), so the
	// views may carry their own tag
	static {
		ViewTarget.setTagId(R.id.glide_tag);
	}

	public static int CONST_SELF_SUBNET_ID = 187;
	public static int CONST_SELF_DEVICE_ID = 187;
	public static boolean StrictMode_Flag = false;
	public static boolean isSaveSetting = false;
	public static int saveCount = 0;

	private static MyApplication app;
	private static Database database;

	private DatagramSocket udpSocket;
	private int roomID;
	private boolean stopWaitForReadingLightStatusInRoom;
	private List<String> datalist = new ArrayList<String>();
	private boolean istoast = false;
	// activities between onStart and onStop
	private int startedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so the static getters work for everything below and for every later caller.
		// Before this line runs, GetApp returns null and getAppContext throws.
		app = this;
		// Hawk must be built before any Hawk.get, including the port lookup in GetUDPSocket.
		Hawk.init(this).build();
		// Opened once per process and handed out by getDatabase; nothing here closes it.
		database = new Database();
		database.open(this);

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// The count goes up on every start and down on every stop. The flag clears only at
				// zero, so moving between activities keeps it true, because the next activity
				// starts before the previous one stops.
				startedActivities++;
				pblvariables.activitylife = true;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedActivities--;
				// Clamped at zero, so a stop with no matching start cannot leave the count
				// negative and make later starts miscount.
				if (startedActivities <= 0) {
					startedActivities = 0;
					pblvariables.activitylife = false;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static MyApplication GetApp() {
		return app;
	}

	public static Context getAppContext() {
		return app.getApplicationContext();
	}

	public static Context getInstence() {
		return app;
	}

	public static Database getDatabase() {
		return database;
	}

	/**
	 * The one socket every sender wraps and UdpReceiveService reads. It binds the send-data port
	 * (Hawk "networkPort", 6000 by default) with broadcast and address reuse, and is made again
	 * after CloseSocket.
	 */
	public synchronized DatagramSocket GetUDPSocket() {
		// A new socket is made when none exists yet or the old one was closed. It is created
		// unbound (null address) because address reuse must be set before bind to have any effect.
		if (udpSocket == null || udpSocket.isClosed()) {
			// Read only when a socket is made, so a changed port takes effect only after
			// CloseSocket.
			int port = Hawk.get("networkPort", 6000);
			try {
				udpSocket = new DatagramSocket(null);
				udpSocket.setReuseAddress(true);
				udpSocket.setBroadcast(true);
				udpSocket.bind(new InetSocketAddress(port));
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return udpSocket;
	}

	public DatagramSocket getMoUDPSocket() {
		return GetUDPSocket();
	}

	/**
	 * Synchronized with GetUDPSocket so closing and re-creating cannot interleave. Setting the
	 * field to null makes the next GetUDPSocket bind afresh.
	 */
	public synchronized void CloseSocket() {
		if (udpSocket != null) {
			udpSocket.close();
			udpSocket = null;
		}
	}

	public int GetRoomID() {
		return roomID;
	}

	public void SetRoomID(int roomID) {
		this.roomID = roomID;
	}

	public void SetStopWaitForReadingLightStatusInRoom(boolean stop) {
		stopWaitForReadingLightStatusInRoom = stop;
	}

	/** The alarm messages not yet read in DialogActivity (live list). */
	public List<String> getDatalist() {
		return datalist;
	}

	public void AddString(String message) {
		datalist.add(message);
	}

	public void DatalistClear() {
		datalist.clear();
	}

	/** True while the alarm dialog is open. */
	public boolean GetIstoast() {
		return istoast;
	}

	public void SetIstoast(boolean istoast) {
		this.istoast = istoast;
	}
}
