/*
 * Remote control screen for a TV or DVD player in the current room. Each of twelve buttons sends
 * one UDP control command, built from the tb_tv_dvd row whose Remark matches that button. onCreate
 * takes the shared UDP socket and the room ID from the application object, sets up the buttons,
 * and then loads the room's rows into tvHashMap. onClick turns a button ID into a fixed Remark
 * key. When a row exists, it passes that row's subnet, device, channel and on/off values, each
 * cast to byte, to controlTVorDVD. A button with no matching row sends nothing. The screen is kept
 * on while this activity is shown.
 */
package caro.automation.room;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.TVInfo;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.HashMap;

public class TVorDVDActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_power, ib_left, ib_play_or_pause, ib_right, ib_stop, ib_previous, ib_ok, ib_next, ib_down,
			ib_up, ib_volume_plus, ib_volume_less;
	private MyApplication myApp;
	public int intRoomID;
	private udp_socket myClassUDP;
	private TVInfo tvInfo;
	private HashMap<String, TVInfo> tvHashMap = null;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_tv);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		myApp = (MyApplication) getApplicationContext(); // 获得ROOM ID,共享变量的使用方法
		// The udp_socket wrapper is built around the socket held by the application object.
		myClassUDP = new udp_socket(myApp.GetUDPSocket()); // 赋UDP Scoket给UDP类
		intRoomID = myApp.GetRoomID();
		myApp.SetStopWaitForReadingLightStatusInRoom(false);
		// The application object is needed only for these reads in onCreate, so the field is
		// cleared afterwards.
		myApp = null;
		init();
		// sp must be assigned before getDataFromDB, which reads the "name" preference to pick the
		// database.
		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
		getDataFromDB(intRoomID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * Loads the commands for room index, keyed by Remark. If two rows share a Remark, the later
	 * row wins. On any exception tvHashMap is left empty, so later clicks have no effect.
	 */
	private void getDataFromDB(int index) {
		String name = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + name);
		myDB db = null;
		try {
			db = new myDB();
			SQLiteDatabase database = db.OpenDatabaseChoose(name);
			if (database != null) {
				Cursor cursor = database
						.query("tb_tv_dvd", new String[] { "Remark", "SubnetID", "DeviceID",
								"ChannelNo", "OnOrOff" }, " RoomID=" + index, null, null, null, null, null);
				// When there are no rows, getCount is 0, the loop does not run and the map stays
				// empty.
				cursor.moveToFirst();
				tvHashMap = new HashMap<String, TVInfo>();
				for (int i = 0; i < cursor.getCount(); i++) {
					// Columns 1 to 4 go into the TVInfo constructor in query order: SubnetID,
					// DeviceID, ChannelNo, OnOrOff.
					tvHashMap.put(cursor.getString(0), new TVInfo(cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
							cursor.getInt(4)));
					cursor.moveToNext();
				}
				cursor.close();
				database.close();
			}
		} catch (Exception e) {
			MLog.i("wifidevice", "读取tb_tv_dvd失败: " + e);
			tvHashMap = new HashMap<String, TVInfo>();
		} finally {
			if (db != null) {
				// Runs after either a successful read or a caught exception.
				db.CloseDatabase();
			}
		}
	}

	private void init() {
		ib_power = (ImageButton) findViewById(R.id.ib_power);
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_play_or_pause = (ImageButton) findViewById(R.id.ib_play_or_pause);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_stop = (ImageButton) findViewById(R.id.ib_stop);
		ib_previous = (ImageButton) findViewById(R.id.ib_previous);
		ib_ok = (ImageButton) findViewById(R.id.ib_ok);
		ib_next = (ImageButton) findViewById(R.id.ib_next);
		ib_down = (ImageButton) findViewById(R.id.ib_down);
		ib_up = (ImageButton) findViewById(R.id.ib_up);
		ib_volume_plus = (ImageButton) findViewById(R.id.ib_volume_plus);
		ib_volume_less = (ImageButton) findViewById(R.id.ib_volume_less);
		ib_power.setOnClickListener(this);
		ib_left.setOnClickListener(this);
		ib_play_or_pause.setOnClickListener(this);
		ib_right.setOnClickListener(this);
		ib_stop.setOnClickListener(this);
		ib_previous.setOnClickListener(this);
		ib_ok.setOnClickListener(this);
		ib_next.setOnClickListener(this);
		ib_down.setOnClickListener(this);
		ib_up.setOnClickListener(this);
		ib_volume_plus.setOnClickListener(this);
		ib_volume_less.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_power:
			// The power button looks up the row whose Remark is "power".
			tvInfo = tvHashMap.get("power");
			if (tvInfo != null) {
				// Each int is narrowed to a byte. Values 0 to 127 keep their value, while for
				// example 200 becomes -56, keeping its low eight bits.
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_left:
			// The left button sends the "fastBack" row.
			tvInfo = tvHashMap.get("fastBack");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_play_or_pause:
			tvInfo = tvHashMap.get("play");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_right:
			// The right button sends the "fastForward" row.
			tvInfo = tvHashMap.get("fastForward");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_stop:
			tvInfo = tvHashMap.get("stop");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_previous:
			// The previous button sends the "prevTrack" row, and the next button below sends
			// "nextTrack".
			tvInfo = tvHashMap.get("prevTrack");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_ok:
			tvInfo = tvHashMap.get("ok");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_next:
			tvInfo = tvHashMap.get("nextTrack");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_down:
			// The arrow buttons use the "down" and "up" rows, matched by exact, case-sensitive
			// Remark text.
			tvInfo = tvHashMap.get("down");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_up:
			tvInfo = tvHashMap.get("up");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_volume_plus:
			// The volume buttons send the "volumePlus" and "volumeLess" rows, one command per
			// click.
			tvInfo = tvHashMap.get("volumePlus");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		case R.id.ib_volume_less:
			tvInfo = tvHashMap.get("volumeLess");
			if (tvInfo != null) {
				myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(),
						(byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
			}
			break;
		}
	}
}
