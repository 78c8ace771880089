/*
 * Loads the home list into the shared ModifyInfo.mdbList through MoreDBSetA9Util.domParseXML, then
 * shows it. On a pick it writes the prefs and the shared pblvariables fields and stops
 * UdpReceiveService. It then sets the network mode and copies the home's network row into prefs.
 * Last, a worker thread starts the service again half a second later, after every pref write has
 * been committed. The activity is registered with AppManager on create and removed on destroy.
 */
package caro.automation.modify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import caro.automation.adapter.HomeSelectModifyAdapter;
import caro.automation.database.myDB;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.utils.MoreDBSetA9Util;

import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

/**
 * The home chooser the main page opens: lists the homes of database.xml with the current one
 * checked. Tapping a home makes it current (pref "name" and "networkType", the network mode that
 * goes with it, the network prefs of its tbl_Network row) and restarts UdpReceiveService for it.
 * Back or a touch outside leaves the current home as it is.
 */
public class HomeSelectModify extends Activity implements AdapterView.OnItemClickListener {
	private SharedPreferences sp;
	private ListView lv_db;
	private HomeSelectModifyAdapter addDbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_home_select_modify);
		setFinishOnTouchOutside(true);
		AppManager.getInstance().addActivity(this);
		// Every read and write on this screen uses this one prefs file.
		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);

		// The stored current home name, or null if none is stored, is passed in; the call fills
		// ModifyInfo.mdbList, which both the adapter and onItemClick index into.
		MoreDBSetA9Util.domParseXML(sp.getString("name", null));
		lv_db = (ListView) findViewById(R.id.lv_db);
		addDbAdapter = new HomeSelectModifyAdapter(this, ModifyInfo.mdbList);
		lv_db.setAdapter(addDbAdapter);
		lv_db.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes ModifyInfo.mdbList, the same list the adapter was given.
		String name = ModifyInfo.mdbList.get(position).getDb_name();
		String networkType = ModifyInfo.mdbList.get(position).getDb_networkType();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name", name);
		editor.putString("networkType", networkType);
		// commit writes synchronously, so the new name is stored before the service is started
		// again.
		editor.commit();
		pblvariables.currentDB = name;
		pblvariables.currentDBNOW = name;

		// Stopped before the new home's settings are written, and started again only after them.
		stopService(new Intent(this, UdpReceiveService.class));
		setNetworkMode(networkType);
		loadNetworkFromDB(name);
		new Thread() {
			@Override
			public void run() {
				try {
					// The wait runs off the main thread so finish is not held up; an interrupt
					// only cuts the wait short, and the service still starts.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The application context is used because the activity has finished by the time
				// the thread wakes.
				getApplicationContext().startService(new Intent(HomeSelectModify.this, UdpReceiveService.class));
			}
		}.start();
		finish();
	}

	/** networkType 0 LAN, 1 server, 2 domain, 3 auto (as setting/HomeSelectActivity). */
	private void setNetworkMode(String networkType) {
		SharedPreferences.Editor editor = sp.edit();
		// Cleared for every type, even one that matches neither branch.
		pblvariables.islogin = false;
		// Auto records auto mode with a current mode of 0 and resolves the domain into
		// gatewayIpByOneway in the background; pblvariables.selectNetworkMode is left as it was.
		if (networkType.equals("3")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The lookup can block on DNS, hence the thread; an empty stored domain skips
					// it and leaves gatewayIpByOneway unchanged.
					String domain = sp.getString("networkOneway", "baidu.com");
					if (domain.length() > 0) {
						pblvariables.gatewayIpByOneway = PublicMethod.GetTargetIP(domain);
					}
				}
			}).start();
			pblvariables.NetworkMode_Auto = true;
			pblvariables.currentNetworkMode = 0;
			editor.putInt("NetModeAuto", 1);
			editor.putInt("selectNetmode", 3);
		} else if (networkType.equals("0") || networkType.equals("1") || networkType.equals("2")) {
			int mode = Integer.parseInt(networkType);
			pblvariables.currentNetworkMode = mode;
			pblvariables.selectNetworkMode = mode;
			pblvariables.NetworkMode_Auto = false;
			editor.putInt("NetModeAuto", 0);
			editor.putInt("selectNetmode", mode);
		}
		editor.commit();
	}

	/** Copies the home's tbl_Network row into the prefs the start-up and the service read. */
	private void loadNetworkFromDB(String name) {
		myDB my_db = new myDB();
		SQLiteDatabase db = my_db.OpenDatabaseChoose(name);
		Cursor cursor = db.query("tbl_Network", new String[] { "iP_port_mac", "serverIP", "transfer" },
				null, null, null, null, null);
		// Only the first row is read; with no rows the prefs keep the previous home's values and
		// ishavenetworkinfo is not changed.
		if (cursor.moveToFirst()) {
			pblvariables.ishavenetworkinfo = true;
			// A transfer value of 1 stores true for cb_server_control; any other value stores
			// false.
			sp.edit().putString("networkP2p", cursor.getString(0))
					.putString("120.24.42.209", cursor.getString(1))
					.putBoolean("cb_server_control", cursor.getInt(2) == 1).commit();
		}
		cursor.close();
		db.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}
}
