/*
 * Edits the seven DVD remote buttons of one room; each button maps to a subnet ID, device ID,
 * channel and status kept in tbl_Tv rows with Type 1. onCreate inflates the layout, binds a
 * TvAdapter to a map of seven AddTvDvdInfo entries and loads the room's rows into that map. The
 * save callback registered with setSaveReceiver is routed through the handler to saveDataToDB.
 * onDestroy does the same save when MyApplication.isSaveSetting is set and then broadcasts a DVD
 * reload intent.
 */
package caro.automation.modify.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import caro.automation.MyApplication;
import caro.automation.adapter.TvAdapter;
import caro.automation.database.myDB;
import caro.automation.entity.AddTvDvdInfo;
import caro.automation.modify.BaseFragment;
import caro.automation.publicunit.PublicMethod;
import caro.automation.view.SettingTVorDVDItemView;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.HashMap;

/**
 * 修改 DVD
 *
 */
public class DvdFragment extends BaseFragment{
	private ListView lv;
	private TvAdapter adapter;
	/**
	 * Keyed by button index as a decimal string, "0" to "6". The same instance is handed to the
	 * adapter, so loading clears and refills it in place instead of replacing it.
	 */
	private HashMap<String, AddTvDvdInfo> hashMap = new HashMap<String, AddTvDvdInfo>();

	private final static int HANDLE_UPDATE_DVD = 1;
	private final static int HANDLE_SAVE = 2;

	/**
	 * Tied to the looper of the thread that builds the fragment. A save request arrives here as
	 * HANDLE_SAVE, so the database write runs on that thread, and each handled save adds one to
	 * MyApplication.saveCount.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_UPDATE_DVD:
				adapter.notifyDataSetChanged();
				PublicMethod.setListViewHeightBasedOnChildren(lv);
				break;
			case HANDLE_SAVE:
				MLog.i("MyscrollView", "DVD 收到保存的广播" + System.currentTimeMillis());
				saveDataToDB();
				MyApplication.saveCount++;
				MLog.i("wifidevice", "DvdFragment" + MyApplication.saveCount);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initLayout, which looks up the list inside layout; onCreateView later
		// returns that same view.
		initData(R.layout.fragment_dvd2);
		initLayout();
		loadDataFromDB();
		setSaveReceiver(new SaveReceiver() {
			public void onReceiver() {
				handler.sendEmptyMessage(HANDLE_SAVE);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (MyApplication.isSaveSetting) {
			saveDataToDB();
			getActivity().sendBroadcast(new Intent("com.tiscontrol.reload.tvdb.dvd"));
		}
	}

	private void initLayout() {
		// One icon per button, indexed by ButtonID. Its seven entries line up with the seven keys
		// that loadDataFromDB fills and saveDataToDB walks.
		int[] btnRID = { R.drawable.selector_tv_dvd_fastback,
				R.drawable.selector_tv_dvd_play_pause,
				R.drawable.selector_tv_dvd_fastforword,
				R.drawable.selector_tv_dvd_pre, R.drawable.selector_tv_dvd_stop,
				R.drawable.selector_tv_dvd_menu, R.drawable.selector_tv_dvd_exit };
		lv = (ListView) layout.findViewById(R.id.lv_modify_dvd);
		adapter = new TvAdapter(getActivity(), btnRID, hashMap);
		lv.setAdapter(adapter);
		PublicMethod.setListViewHeightBasedOnChildren(lv);
	}

	/**
	 * Replaces rather than updates: every Type 1 row for roomId is deleted, then a row is inserted
	 * for each button whose subnet, device, channel and status are all non-empty. A button with
	 * any blank field is therefore left with no row.
	 */
	private void saveDataToDB() {
		String dbname = null;
		dbname = sp.getString("name", dbname);
		MLog.i("wifidevice","测试选择数据库"+dbname);
		myDB mdb = new myDB();
		SQLiteDatabase sd = mdb.OpenDatabaseChoose(dbname);
		
		AddTvDvdInfo tvDvdInfo;
		ContentValues cv = new ContentValues();
		sd.delete("tbl_Tv", "RoomID = ? and Type = ? " , new String[]{""+roomId,"1"});
		for (int i = 0; i < 7; i++) {
			// Relies on keys "0" to "6" all being present, which loadDataFromDB ensures by
			// pre-filling the map.
			tvDvdInfo = hashMap.get(""+i);
			if (tvDvdInfo.subnetID.length() == 0 || tvDvdInfo.deviceID.length() == 0
					|| tvDvdInfo.channel.length() == 0
					|| tvDvdInfo.status.length() == 0){
				cv.clear();
				continue;
			}
			cv.put("RoomID", roomId);
			cv.put("Type", 1);
			cv.put("ButtonID", i);
			cv.put("SubnetID", tvDvdInfo.subnetID);
			cv.put("DeviceID", tvDvdInfo.deviceID);
			cv.put("Channel", tvDvdInfo.channel);
			cv.put("Status", tvDvdInfo.status);
			cv.put("ChannelType", 0);
			sd.insert("tbl_Tv", null, cv);
			cv.clear();
		}
		sd.close();
	}

	/**
	 * Resets the map to seven empty entries, then overwrites those that match this room's Type 1
	 * rows by ButtonID. For example, a single row with ButtonID 4 fills entry "4" and leaves the
	 * other six empty.
	 */
	private void loadDataFromDB() {
		String dbname = null;
		dbname = sp.getString("name", dbname);
		MLog.i("wifidevice","测试选择数据库"+dbname);
		myDB mdb = new myDB();
		SQLiteDatabase sd = mdb.OpenDatabaseChoose(dbname);
		Cursor c = sd.query("tbl_Tv", new String[] { "ButtonID",
				"SubnetID", "DeviceID", "Channel", "Status" },
				"RoomID = ? and Type = ?", new String[] { "" + roomId ,"1"},
				null, null, null);
		hashMap.clear();
		AddTvDvdInfo tvDvdInfo = new AddTvDvdInfo();
		for (int i = 0; i < 7; i++) {
			tvDvdInfo = new AddTvDvdInfo();
			hashMap.put(i+"", tvDvdInfo);
		}
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				tvDvdInfo = new AddTvDvdInfo();
				int btnId = c.getInt(0);
				tvDvdInfo.subnetID = c.getString(1);
				tvDvdInfo.deviceID = c.getString(2);
				tvDvdInfo.channel = c.getString(3);
				tvDvdInfo.status = c.getString(4);
				hashMap.put(""+btnId, tvDvdInfo);
				c.moveToNext();
			}
			// The list is refreshed only when rows were found; otherwise the map keeps its seven
			// empty entries.
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_UPDATE_DVD;
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
		c.close();
		sd.close();
	}

	private void setTvItem(SettingTVorDVDItemView root, int[] array) {
		root.SetTextSubnetId("" + array[0]);
		root.SetTextDeviceId("" + array[1]);
		root.SetTextchannelNo("" + array[2]);
		root.SetTextOnOff("" + array[3]); // 设置按键的状态
	}
}
