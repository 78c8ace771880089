/*
 * Edits the twenty-one TV remote buttons of one room, each stored as a tbl_Tv row with Type 0
 * holding subnet ID, device ID, channel and status for its ButtonID. onCreate inflates the layout,
 * binds a TvAdapter over a map of twenty-one AddTvDvdInfo entries and loads the room's rows into
 * it. Saving happens through the handler on the save callback, or in onDestroy when
 * MyApplication.isSaveSetting is set. It deletes the room's Type 0 rows and inserts one per fully
 * filled button; onDestroy then broadcasts a TV reload intent.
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
 * 修改Tv
 *
 */
public class TvFragment extends BaseFragment {
	private ListView lv;
	private TvAdapter adapter;
	/**
	 * Keyed "0" to "20" by button index. The adapter receives this same instance, so it is cleared
	 * and refilled in place, never replaced.
	 */
	private HashMap<String, AddTvDvdInfo> hashMap = new HashMap<String, AddTvDvdInfo>();

	private final static int HANDLE_UPDATE_TV = 1;
	private final static int HANDLE_SAVE = 2;

	/**
	 * Runs on the looper of the thread that builds the fragment, so a save request posted as
	 * HANDLE_SAVE performs the database write there and then adds one to MyApplication.saveCount.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_UPDATE_TV:
				adapter.notifyDataSetChanged();
				PublicMethod.setListViewHeightBasedOnChildren(lv);
				break;
			case HANDLE_SAVE:
				MLog.i("MyscrollView", "Tv 收到保存的广播" + System.currentTimeMillis());
				saveDataToDB();
				MyApplication.saveCount++;
				MLog.i("wifidevice", "TvFragment" + MyApplication.saveCount);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before initLayout, which finds the list inside layout, the view onCreateView
		// hands back unchanged.
		initData(R.layout.fragment_tv2);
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
			getActivity().sendBroadcast(new Intent("com.tiscontrol.reload.tvdb.tv"));
		}
	}

	private void initLayout() {
		// One icon per button in ButtonID order; its twenty-one entries match the twenty-one keys
		// used by loadDataFromDB and saveDataToDB.
		int[] btnRID = { R.drawable.ib_tv_power_selector,
				R.drawable.selector_tv_mute, R.drawable.ib_tv_prev_selector,
				R.drawable.ib_tv_next_selector, R.drawable.ib_tv_up_selector,
				R.drawable.ib_tv_down_selector, R.drawable.selector_tv_sat,
				R.drawable.selector_tv_btn_music_icon,
				R.drawable.selector_tv_btn_tv_icon,
				R.drawable.selector_tv_num_0, R.drawable.selector_tv_num_1,
				R.drawable.selector_tv_num_2, R.drawable.selector_tv_num_3,
				R.drawable.selector_tv_num_4, R.drawable.selector_tv_num_5,
				R.drawable.selector_tv_num_6, R.drawable.selector_tv_num_7,
				R.drawable.selector_tv_num_8, R.drawable.selector_tv_num_9,
				R.drawable.selector_tv_num_info, R.drawable.selector_tv_num_epg };
		lv = (ListView) layout.findViewById(R.id.lv_modify_tv);
		adapter = new TvAdapter(getActivity(), btnRID, hashMap);
		lv.setAdapter(adapter);
		PublicMethod.setListViewHeightBasedOnChildren(lv);
	}

	/**
	 * All Type 0 rows of roomId are deleted first, so the table ends up holding exactly the
	 * buttons written in this pass.
	 */
	private void saveDataToDB() {
		String dbname = null;
		dbname = sp.getString("name", dbname);
		MLog.i("wifidevice", "测试选择数据库" + dbname);
		myDB mdb = new myDB();
		SQLiteDatabase sd = mdb.OpenDatabaseChoose(dbname);
		AddTvDvdInfo tvDvdInfo;
		ContentValues cv = new ContentValues();
		sd.delete("tbl_Tv", "RoomID = ? and Type = ? ",
				new String[] { "" + roomId, "0" });
		for (int i = 0; i < 21; i++) {
			// Depends on every key "0" to "20" existing, which the pre-fill in loadDataFromDB
			// provides.
			tvDvdInfo = hashMap.get(i + "");
			// A button with any empty field gets no row, so blanking one field removes that
			// button's mapping when saved.
			if (tvDvdInfo.subnetID.length() == 0
					|| tvDvdInfo.deviceID.length() == 0
					|| tvDvdInfo.channel.length() == 0
					|| tvDvdInfo.status.length() == 0) {
				cv.clear();
				continue;
			}
			cv.put("RoomID", roomId);
			cv.put("Type", 0);
			cv.put("ButtonID", i);
			cv.put("SubnetID", tvDvdInfo.subnetID);
			cv.put("DeviceID", tvDvdInfo.deviceID);
			cv.put("Channel", tvDvdInfo.channel);
			cv.put("Status", tvDvdInfo.status);
			sd.insert("tbl_Tv", null, cv);
			cv.clear();
		}
		sd.close();
	}

	/**
	 * Resets the map to twenty-one empty entries, then replaces each entry whose ButtonID has a
	 * Type 0 row for this room. For example, rows for ButtonIDs 0 and 9 fill entries "0" and "9"
	 * and leave nineteen empty.
	 */
	private void loadDataFromDB() {
		String dbname = null;
		dbname = sp.getString("name", dbname);
		MLog.i("wifidevice", "测试选择数据库" + dbname);
		myDB mdb = new myDB();
		SQLiteDatabase sd = mdb.OpenDatabaseChoose(dbname);
		Cursor c = sd.query("tbl_Tv", new String[] { "ButtonID",
				"SubnetID", "DeviceID", "Channel",
				"Status" }, "RoomID = ? and Type = ?",
				new String[] { "" + roomId, "0" }, null, null, null);
		hashMap.clear();
		AddTvDvdInfo tvDvdInfo = new AddTvDvdInfo();
		for (int i = 0; i < 21; i++) {
			tvDvdInfo = new AddTvDvdInfo();
			hashMap.put(i + "", tvDvdInfo);
		}
		// The adapter is told to refresh only when at least one row came back; with none, the
		// empty entries stay.
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				tvDvdInfo = new AddTvDvdInfo();
				int btnId = c.getInt(0);
				tvDvdInfo.subnetID = c.getString(1);
				tvDvdInfo.deviceID = c.getString(2);
				tvDvdInfo.channel = c.getString(3);
				tvDvdInfo.status = c.getString(4);
				hashMap.put("" + btnId, tvDvdInfo);
				c.moveToNext();
			}
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_UPDATE_TV;
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
		c.close();
		sd.close();
	}

	/**
	 * Writes the four values of array, in the order subnet ID, device ID, channel and status, as
	 * text into one item view.
	 */
	private void setTvItem(SettingTVorDVDItemView root, int[] array) {
		root.SetTextSubnetId("" + array[0]);
		root.SetTextDeviceId("" + array[1]);
		root.SetTextchannelNo("" + array[2]);
		root.SetTextOnOff("" + array[3]); // 设置按键的状态
	}
}
