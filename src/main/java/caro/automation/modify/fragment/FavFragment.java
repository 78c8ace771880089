/*
 * Edits twelve favourite-channel buttons of one room's TV. Each button has one subnet and device
 * ID and up to five channel/status pairs, stored in tbl_Tv as Type 2 rows: one row per filled
 * pair, told apart by ChannelType 0 to 4. onCreate builds a FavAdapter over a map of twelve
 * AddTvFavInfo entries and folds the room's rows into it. Saving happens through the handler on
 * the save callback, or in onDestroy; it deletes the room's Type 2 rows and writes them back from
 * the map, and is skipped while TvModifyFragment.favRadiobutton is true.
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
import caro.automation.adapter.FavAdapter;
import caro.automation.database.myDB;
import caro.automation.entity.AddTvFavInfo;
import caro.automation.modify.BaseFragment;
import caro.automation.modify.TvModifyFragment;
import caro.automation.publicunit.PublicMethod;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.HashMap;

/**
 * 修改Tv的喜爱电台或者通道
 */
public class FavFragment extends BaseFragment {
	private ListView lv;
	private FavAdapter adapter;
	private HashMap<String, AddTvFavInfo> hashMap = new HashMap<String, AddTvFavInfo>();
	private final static int HANDLE_UPDATE_FAV = 1;
	private final static int HANDLE_SAVE = 2;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_UPDATE_FAV:
				adapter.notifyDataSetChanged();
				PublicMethod.setListViewHeightBasedOnChildren(lv);
				break;
			case HANDLE_SAVE:
				MLog.i("MyscrollView", "Fav 收到保存的广播" + System.currentTimeMillis());
				saveTVFavToDB();
				MyApplication.saveCount++;
				MLog.i("wifidevice", "FavFragment" + MyApplication.saveCount);
				break;
			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(R.layout.fragment_fav2);
		initLayout();
		loadDataFromDB();
		setSaveReceiver(new SaveReceiver() {
			public void onReceiver() {
				// When favRadiobutton is set the write is skipped, but saveCount still rises, so
				// the shared tally grows by one per save request either way.
				if (!TvModifyFragment.favRadiobutton) {
					handler.sendEmptyMessage(HANDLE_SAVE);
				} else {
					MyApplication.saveCount++;
				}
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
			if (!TvModifyFragment.favRadiobutton) {
				saveTVFavToDB();
			}
			// The reload broadcast goes out whenever isSaveSetting is true, even when
			// favRadiobutton blocked the write.
			getActivity().sendBroadcast(
					new Intent("com.tiscontrol.reload.tvdb.fav"));
		}
	}

	private void initLayout() {
		lv = (ListView) layout.findViewById(R.id.lv_modify_fav);
		adapter = new FavAdapter(getActivity(), hashMap);
		lv.setAdapter(adapter);
		PublicMethod.setListViewHeightBasedOnChildren(lv);
	}

	private void loadDataFromDB() {
		String dbname = null;
		dbname = sp.getString("name", dbname);
		MLog.i("wifidevice", "测试选择数据库" + dbname);
		myDB mdb = new myDB();
		SQLiteDatabase sd = mdb.OpenDatabaseChoose(dbname);
		String type = "2";
		// Ordered by ButtonID so that all rows of one button arrive together, which the grouping
		// loop below depends on.
		Cursor c = sd.query("tbl_Tv", new String[] { "ButtonID",
				"SubnetID", "DeviceID", "Channel",
				"Status", "ChannelType" }, "RoomID = ? and Type = ?",
				new String[] { roomId + "", type },
				null, null, "ButtonID");
		// Puts an empty entry under each key "0" to "11", so every button has an object even when
		// it has no rows.
		AddTvFavInfo tvFavInfo = new AddTvFavInfo();
		for (int i = 0; i < 12; i++) {
			tvFavInfo = new AddTvFavInfo();
			hashMap.put(i + "", tvFavInfo);
		}
		if (c.moveToFirst()) {
			tvFavInfo = new AddTvFavInfo();
			int btnId = 0;
			int curBtnId = 0;
			int channeType = 0;
			// Merges consecutive rows with the same ButtonID into one AddTvFavInfo, filling the
			// slot chosen by ChannelType. Take rows (2, type 0), (2, type 1), (5, type 0). Row one
			// fills slot 1 and sets btnId to 2. Row two reads 2, matches, and fills slot 2. Row
			// three reads 5, stores the first object under "2", starts a new one and fills its
			// slot 1. The put after the loop then stores that object under "5".
			for (int i = 0; i < c.getCount(); i++) {
				// The first row is never compared: curBtnId and btnId both start at 0, so it
				// always goes into the initial object.
				if (i != 0) {
					curBtnId = c.getInt(0);
				}
				// a new button starts: store the one collected so far
				if (btnId != curBtnId) {
					hashMap.put(btnId + "", tvFavInfo);
					tvFavInfo = new AddTvFavInfo();
				}
				// Subnet and device ID are kept per button, so each row of a group overwrites them
				// and the last row's values remain.
				tvFavInfo.subnetID = c.getString(1);
				tvFavInfo.deviceID = c.getString(2);
				channeType = c.getInt(5);
				// A ChannelType outside 0 to 4 matches no case, so that row's channel and status
				// are dropped.
				switch (channeType) {
				case 0:
					tvFavInfo.channel_1 = c.getString(3);
					tvFavInfo.status_1 = c.getString(4);
					break;
				case 1:
					tvFavInfo.channel_2 = c.getString(3);
					tvFavInfo.status_2 = c.getString(4);
					break;
				case 2:
					tvFavInfo.channel_3 = c.getString(3);
					tvFavInfo.status_3 = c.getString(4);
					break;
				case 3:
					tvFavInfo.channel_4 = c.getString(3);
					tvFavInfo.status_4 = c.getString(4);
					break;
				case 4:
					tvFavInfo.channel_5 = c.getString(3);
					tvFavInfo.status_5 = c.getString(4);
					break;
				}
				btnId = c.getInt(0);
				c.moveToNext();
			}
			// Stores the final group, which the loop collects but never flushes itself.
			hashMap.put(btnId + "", tvFavInfo);
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_UPDATE_FAV;
			msg.obj = hashMap;
			handler.sendMessage(msg);
		}
		c.close();
		sd.close();
	}

	/**
	 * Rebuilds this room's Type 2 rows from the map. A button with an empty subnet or device ID
	 * writes nothing. Otherwise each pair whose channel and status are both non-empty becomes one
	 * row; channel_1 gets ChannelType 0 and channel_5 gets 4.
	 */
	private void saveTVFavToDB() {
		String dbname = null;
		dbname = sp.getString("name", dbname);
		MLog.i("wifidevice", "测试选择数据库" + dbname);
		myDB mdb = new myDB();
		SQLiteDatabase sd = mdb.OpenDatabaseChoose(dbname);
		AddTvFavInfo tvFavInfo;
		ContentValues cv = new ContentValues();
		String type = "2";
		sd.delete("tbl_Tv", "RoomID = ? AND Type = ?", new String[] {
				roomId + "", type });
		tvFavInfo = new AddTvFavInfo();
		for (int i = 0; i < 12; i++) {
			// Requires all twelve keys, which loadDataFromDB puts in place.
			tvFavInfo = hashMap.get(i + "");
			if (tvFavInfo.subnetID.length() == 0 || tvFavInfo.deviceID.length() == 0) {
				continue;
			}
			if(tvFavInfo.channel_1.length() > 0 && tvFavInfo.status_1.length() > 0){
				cv.put("RoomID", roomId);
				cv.put("Type", 2);
				cv.put("ButtonID", i);
				cv.put("SubnetID", tvFavInfo.subnetID);
				cv.put("DeviceID", tvFavInfo.deviceID);
				cv.put("ChannelType", 0);
				cv.put("Channel", tvFavInfo.channel_1);
				cv.put("Status", tvFavInfo.status_1);
				sd.insert("tbl_Tv", null, cv);
			}
			if(tvFavInfo.channel_2.length() > 0 && tvFavInfo.status_2.length() > 0){
				cv.clear();
				cv.put("RoomID", roomId);
				cv.put("Type", 2);
				cv.put("ButtonID", i);
				cv.put("SubnetID", tvFavInfo.subnetID);
				cv.put("DeviceID", tvFavInfo.deviceID);
				cv.put("ChannelType", 1);
				cv.put("Channel", tvFavInfo.channel_2);
				cv.put("Status", tvFavInfo.status_2);
				sd.insert("tbl_Tv", null, cv);
			}
			if(tvFavInfo.channel_3.length() > 0 && tvFavInfo.status_3.length() > 0){
				cv.clear();
				cv.put("RoomID", roomId);
				cv.put("Type", 2);
				cv.put("ButtonID", i);
				cv.put("SubnetID", tvFavInfo.subnetID);
				cv.put("DeviceID", tvFavInfo.deviceID);
				cv.put("ChannelType", 2);
				cv.put("Channel", tvFavInfo.channel_3);
				cv.put("Status", tvFavInfo.status_3);
				sd.insert("tbl_Tv", null, cv);
			}
			if(tvFavInfo.channel_4.length() > 0 && tvFavInfo.status_4.length() > 0){
				cv.clear();
				cv.put("RoomID", roomId);
				cv.put("Type", 2);
				cv.put("ButtonID", i);
				cv.put("SubnetID", tvFavInfo.subnetID);
				cv.put("DeviceID", tvFavInfo.deviceID);
				cv.put("ChannelType", 3);
				cv.put("Channel", tvFavInfo.channel_4);
				cv.put("Status", tvFavInfo.status_4);
				sd.insert("tbl_Tv", null, cv);
			}
			if(tvFavInfo.channel_5.length() > 0 && tvFavInfo.status_5.length() > 0){
				cv.clear();
				cv.put("RoomID", roomId);
				cv.put("Type", 2);
				cv.put("ButtonID", i);
				cv.put("SubnetID", tvFavInfo.subnetID);
				cv.put("DeviceID", tvFavInfo.deviceID);
				cv.put("ChannelType", 4);
				cv.put("Channel", tvFavInfo.channel_5);
				cv.put("Status", tvFavInfo.status_5);
				sd.insert("tbl_Tv", null, cv);
			}
		}
		sd.close();
	}
}
