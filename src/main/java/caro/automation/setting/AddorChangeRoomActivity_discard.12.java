package caro.automation.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import caro.automation.database.myDB;
import caro.automation.utils.DataBaseUtil;
import caro.automation.utils.DisplayUtil;
import caro.automation.utils.ImageUtil;
import caro.automation.view.SettingTVFavItemView;
import caro.automation.view.SettingTVorDVDItemView;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {
	
	private ArrayList<HashMap<String, Object>> addedLightListItem;
	private ArrayList<HashMap<String, Object>> addedMoodListItem = null;
	private List<Integer> diyPicFavList = new ArrayList<Integer>();	//存放哪些 TV Fav 有自定义图片
	private int canDimRes = R.drawable.setting_button_off;
	private int[] imageRes;
	private int moodPicR;
	private String roomId;

	// 灯开关状态
	int picR2 = R.drawable.lsv_incandescent_on;

	private int currentMoodId;
	private SharedPreferences sp;

	/**
	 * 获取房间的图标跟房间名字
	 * 
	 * @param roomId
	 */
	private void getDataOfRoom(String roomId) {
		// The "name" preference picks which database file is opened. Every getDataOf method reads
		// it the same way, so all of them read from the same database.
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		Cursor c = db.query("room", new String[] { "RoomName", "RoomIconID" }, "ID = ?",
				new String[] { roomId }, null, null, null);

		// moveToFirst() is not checked. If no room has this ID, getString(0) fails on the empty
		// cursor and the message is never sent.
		c.moveToFirst();

		String roomName = c.getString(0);
		int roomIconId = c.getInt(1);
		
		Message msg = new Message();
		msg.what = 0;
		Bundle b = new Bundle();
		b.putString("roomName", roomName);
		b.putInt("roomIconID", roomIconId);
		msg.setData(b);
		handler.sendMessage(msg);
		
		c.close();
		mydb.CloseDatabase();
		db.close();
	}

	/**
	 * 获取该房间的灯光情况
	 * 
	 * @param roomId
	 */
	private void getDataOfLight(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		Cursor c = db.query("light_of_room", new String[] { "LightID", "LightRemark",
				"SubnetID", "DeviceID", "ChannelNo", "CanDim", "LightTypeID", "SequenceNo" },
				"RoomID = ?", new String[] { roomId }, null, null, null);

		c.moveToFirst();

		// The loop is bounded by getCount(), so with no rows it never reads the cursor, even
		// though moveToFirst() returned false.
		for (int i = 0; i < c.getCount(); i++) {

			HashMap<String, Object> addedLightItem = new HashMap<String, Object>();

			addedLightItem.put("LIGHT_ID", c.getInt(0));
			addedLightItem.put("lightRemark", c.getString(1));
			addedLightItem.put("SUBNET_ID", c.getInt(2));
			addedLightItem.put("DEVICE_ID", c.getInt(3));
			addedLightItem.put("CHANNEL_NO", c.getInt(4));
			addedLightItem.put("CAN_DIM", c.getInt(5));
			addedLightItem.put("LIGHT_TYPE_ID", c.getInt(6));
			addedLightItem.put("SEQUENCE_NO", c.getInt(7));

			// The cursor is moved forward before the icon fields are worked out. Everything the
			// rest of this loop body needs has already been copied into addedLightItem.
			c.moveToNext();
			// 判断是否可调光以设置图标
			switch ((Integer) addedLightItem.get("CAN_DIM")) {
			case 0:
				canDimRes = R.drawable.setting_button_off;
				break;

			case 1:
				canDimRes = R.drawable.seekbar;
				break;

			case 2:
				canDimRes = R.drawable.light_rgb;
				break;

			default:
				canDimRes = R.drawable.setting_button_off;
				break;
			}

			// 判断灯类型设置灯开的图片
			int ID = (Integer) addedLightItem.get("LIGHT_TYPE_ID");
			switch (ID) {
			// A LIGHT_TYPE_ID of -1 stores -1 instead of a drawable ID. An ID that matches no case
			// keeps the picR2 left by the previous light, or the field's starting value for the
			// first light.
			case -1:
				picR2 = -1;
				break;
			case 1:
				picR2 = R.drawable.light_01_on;
				break;
			case 2:
				picR2 = R.drawable.light_02_on;
				break;
			case 3:
				picR2 = R.drawable.light_03_on;
				break;
			case 4:
				picR2 = R.drawable.light_04_on;
				break;
			case 5:
				picR2 = R.drawable.light_05_on;
				break;
			case 6:
				picR2 = R.drawable.light_06_on;
				break;
			case 7:
				picR2 = R.drawable.light_07_on;
				break;
			case 8:
				picR2 = R.drawable.light_08_on;
				break;
			case 9:
				picR2 = R.drawable.light_09_on;
				break;
			case 10:
				picR2 = R.drawable.light_10_on;
				break;
			case 11:
				picR2 = R.drawable.light_11_on;
				break;
			case 12:
				picR2 = R.drawable.light_12_on;
				break;
			case 13:
				picR2 = R.drawable.light_13_on;
				break;
			case 14:
				picR2 = R.drawable.light_14_on;
				break;
			case 15:
				picR2 = R.drawable.light_15_on;
				break;

			case 16:
				picR2 = R.drawable.light_16_on;
				break;
			case 17:
				picR2 = R.drawable.light_17_on;
				break;
			case 18:
				picR2 = R.drawable.light_18_on;
				break;
			case 19:
				picR2 = R.drawable.light_19_on;
				break;
			default:
				break;
			}
			addedLightItem.put("canDimRes", canDimRes);	// 可调光的灯图标
			addedLightItem.put("picR2", picR2);	// 灯开关状态
			addedLightListItem.add(addedLightItem);
			
			Message msg = new Message();
			msg.what = 1;
			// One message is sent for each light row, and none when the room has no lights. The
			// handler may run while this list is still being filled.
			handler.sendMessage(msg);
			
		}

		c.close();
		mydb.CloseDatabase();
		db.close();

	}

	/**
	 * 获取该房间的冷气情况
	 * 
	 * @param roomId
	 */
	private void getDataOfAc(String roomId) {

		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		Cursor c = db.query("hvac_of_room", new String[] { "SubnetIDOfDLP", "DeviceIDOfDLP",
				"AcNo", "NO" }, "RoomID = ?", new String[] { roomId }, null, null, null);

		List<HashMap<String, Integer>> hvacList = new ArrayList<HashMap<String, Integer>>();
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			HashMap<String, Integer> hvacMap = new HashMap<String, Integer>();
			int subnetIdOfhvac = c.getInt(0);
			int deviceIdOfhvac = c.getInt(1);
			int AcNoOfhvac = c.getInt(2);
			int NO = c.getInt(3);
			hvacMap.put("subnetIdOfhvac", subnetIdOfhvac);
			hvacMap.put("deviceIdOfhvac", deviceIdOfhvac);
			hvacMap.put("AcNoOfhvac", AcNoOfhvac);
			hvacMap.put("NO", NO);
			hvacList.add(hvacMap);
			c.moveToNext();
		}

		c.close();
		mydb.CloseDatabase();
		db.close();
		
		Message msg = new Message();
		msg.what = 2;
		// The list is sent only after the database is closed. It is sent even when empty, so the
		// handler always receives what = 2.
		msg.obj = hvacList;
		handler.sendMessage(msg);
		
	}
	
	
	/**
	 * 获取该房间的地热情况
	 * 
	 * @param roomId
	 */
	private void getDataOfFloorHeater(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// The table is created on demand so the query below does not fail on databases made before
		// floor heating existed. With no row for the room, no message is sent.
		db.execSQL("create table if not exists tb_floorHeat(RoomID INT not null primary key, SubnetID INT not null, DeviceID INT not null)");
		
		Cursor c = db.query("tb_floorHeat", new String[] { "SubnetID", "DeviceID"},
				"RoomID = ?", new String[] { roomId }, null, null, null);
		if (c.moveToFirst()) {
			int[] floorHeat = {c.getInt(0), c.getInt(1)};
			Message msg = new Message();
			msg.what = 3;
			msg.obj = floorHeat;
			handler.sendMessage(msg);
		}
		c.close();
		mydb.CloseDatabase();
		db.close();
	}

	/**
	 * 获取该房间的音乐情况
	 * 
	 * @param roomId
	 */
	private void getDataOfAudio(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// These source-flag columns are added if they are missing, so older databases can be
		// queried for all six columns below.
		DataBaseUtil.columnIsExistAndAddColumn(db, "music_of_room", "sdcardSourceFlag");
		DataBaseUtil.columnIsExistAndAddColumn(db, "music_of_room", "ftpSourceFlag");
		DataBaseUtil.columnIsExistAndAddColumn(db, "music_of_room", "fmSourceFlag");
		DataBaseUtil.columnIsExistAndAddColumn(db, "music_of_room", "audioInSourceFlag");
		Cursor c = db.query(
				"music_of_room",
				new String[] { "subnetID", "DeviceID", "sdcardSourceFlag", "ftpSourceFlag", "fmSourceFlag", "audioInSourceFlag" },
				"RoomID = ?", new String[] { roomId }, null, null, null);

		if (c.moveToFirst()) {
			// Array order: subnet, device, then the sdcard, ftp, fm and audio-in source flags. The
			// handler for what = 4 reads the values by this position.
			int[] audio = {c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5) };
			Message msg = new Message();
			msg.what = 4;
			msg.obj = audio;
			handler.sendMessage(msg);
			
		}

		c.close();
		mydb.CloseDatabase();
		db.close();
	}

	/**
	 * 获取该房间的场景面板情况
	 * 
	 * @param roomId
	 */
	private void getDataOfMood(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		String[] moodCollums = new String[] { "MoodName", "MoodIconID", "MoodID", 
				"lightIsChecked", "ac1IsChecked", "ac2IsChecked", "audioIsChecked", "floorHeaterIsChecked", "diyIsChecked",};
		
		//升级数据库
		if(!DataBaseUtil.checkColumnExist(db, "mood_name_of_room", "floorHeaterIsChecked")){
			db.execSQL("alter table mood_name_of_room add floorHeaterIsChecked INT NOT NULL default 0");
		}
		
		if(!DataBaseUtil.checkColumnExist(db, "mood_name_of_room", "diyIsChecked")){
			db.execSQL("alter table mood_name_of_room add diyIsChecked INT NOT NULL default 0");
		}

		Cursor c = db.query("mood_name_of_room", moodCollums, "RoomID = ?", new String[] { roomId }, null, null, null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			HashMap<String, Object> moodListItem = new HashMap<String, Object>();
			String moodName = c.getString(0);
			int moodIconId = c.getInt(1);
			int moodId = c.getInt(2);
			int lightIsChecked = c.getInt(3);
			int ac1IsChecked = c.getInt(4);
			int ac2IsChecked = c.getInt(5);
			int audioIsChecked = c.getInt(6);
			int floorHeaterIsChecked = c.getInt(7);
			int diyIsChecked = c.getInt(8);
			// MoodIconID is treated as 1-based: icon ID 1 reads imageRes[0]. An ID of 0, or one
			// larger than imageRes.length, throws ArrayIndexOutOfBoundsException, and the rows
			// after it are never read.
			moodPicR = imageRes[moodIconId - 1];

			moodListItem.put("moodName", moodName);
			moodListItem.put("moodPicR", moodPicR);
			moodListItem.put("MoodIconID", moodIconId);
			moodListItem.put("MoodID", moodId);
			moodListItem.put("lightIsChecked", lightIsChecked);
			moodListItem.put("ac1IsChecked", ac1IsChecked);
			moodListItem.put("ac2IsChecked", ac2IsChecked);
			moodListItem.put("floorHeaterIsChecked", floorHeaterIsChecked);
			moodListItem.put("audioIsChecked", audioIsChecked);
			moodListItem.put("diyIsChecked", diyIsChecked);
			addedMoodListItem.add(moodListItem);
			c.moveToNext();
		}

		int moodCount = addedMoodListItem.size();
		// The next new mood gets the list size plus one. With 3 moods already in the room,
		// currentMoodId becomes 4. This only matches the stored MoodID values if those are
		// numbered 1..n without gaps.
		currentMoodId = moodCount + 1;
		Message msg = new Message();
		msg.what = 5;
		handler.sendMessage(msg);
		c.close();
		mydb.CloseDatabase();
		db.close();
	}
	
	/**
	 * 获取该房间所有的tv fav
	 * @param roomId
	 */
	private void getDataOfTvFav(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// The table is created on demand. DiyFavPic defaults to 0, which means no custom picture.
		db.execSQL("create table if not exists tb_tv_fav(RoomID INT not null,Remark VARCHAR(20) NOT NULL,"
				+ "SubnetID INT not null, DeviceID INT not null,"
				+ "ChannelNo1 INT not null,OnOrOff1 INT not null,"
				+ "ChannelNo2 INT not null,OnOrOff2 INT not null,"
				+ "ChannelNo3 INT not null,OnOrOff3 INT not null,"
				+ "ChannelNo4 INT not null,OnOrOff4 INT not null,"
				+ "ChannelNo5 INT not null,OnOrOff5 INT not null,"
				+ "DiyFavPic INT not null default 0, primary key (RoomID,Remark))");
		Cursor c = db.query(
				"tb_tv_fav",
				new String[] { "Remark", "SubnetID", "DeviceID", 
						"ChannelNo1", "OnOrOff1", "ChannelNo2", "OnOrOff2",
						"ChannelNo3", "OnOrOff3", "ChannelNo4", "OnOrOff4",
						"ChannelNo5", "OnOrOff5", "DiyFavPic"}, "RoomID = ?",
				new String[] { roomId }, null, null, null);
		c.moveToFirst();
		HashMap<String, int[]> favMap = new HashMap<String, int[]>();
		for (int i = 0; i < c.getCount(); i++) {
			String remark = c.getString(0);
			int subnetId = c.getInt(1);
			int deviceId = c.getInt(2);

			int no1 = c.getInt(3);
			int off1 = c.getInt(4);
			int no2 = c.getInt(5);
			int off2 = c.getInt(6);
			int no3 = c.getInt(7);
			int off3 = c.getInt(8);
			int no4 = c.getInt(9);
			int off4 = c.getInt(10);
			int no5 = c.getInt(11);
			int off5 = c.getInt(12);
			int picFlag = c.getInt(13);
			// Position layout: subnet, device, then a (channel, on/off) pair for each of slots 1
			// to 5, and the picture flag last at index 12. setTvItem reads the values at these
			// positions.
			int[] fav = new int[] { subnetId, deviceId, 
					no1, off1, no2, off2, no3, off3, 
					no4, off4, no5, off5, picFlag};
			// Rows are keyed by Remark, and (RoomID, Remark) is the primary key, so within one
			// room each remark appears once and no entry is overwritten.
			favMap.put(remark, fav);
			if(picFlag == 1){
				// The stored position is the 1-based row index in cursor order, not a value read
				// from the row. The second row with DiyFavPic = 1 records 2. setTvItem later
				// builds the file name FAV_NO_<num>.png from this kind of number.
				diyPicFavList.add(i+1);
			}
			c.moveToNext();
		}
		Message msg = new Message();
		msg.what = 9;
		msg.obj = favMap;
		handler.sendMessage(msg);
		c.close();
		mydb.CloseDatabase();
		db.close();
		
	}
	/**
	 * 获取该房间所有的tv
	 * @param roomId
	 */
	private void getDataOfTVorDVD(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		Cursor c = db.query("tbl_Tv", new String[] { "ButtonID", "SubnetID", "DeviceID", "Channel",
				"Status" }, "RoomID = ?  and Type < ? ",
				new String[] { roomId, "2" }, null, null, null);
		c.moveToFirst();
		HashMap<String, int[]> tvMap = new HashMap<String, int[]>();
		for (int i = 0; i < c.getCount(); i++) {
			tvMap.put(c.getInt(0) + "",
					new int[] { c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4) });
			c.moveToNext();
		}
		Message msg = new Message();
		msg.what = 6;
		msg.obj = tvMap;
		handler.sendMessage(msg);
		c.close();
		mydb.CloseDatabase();
		db.close();
	}
	
	private void setTvItem(SettingTVorDVDItemView item, int[] tvData) {
		item.SetTextSubnetId("" + tvData[0]);
		item.SetTextDeviceId("" + tvData[1]);
		item.SetTextchannelNo("" + tvData[2]);
		item.SetTextOnOff("" + tvData[3]);
	}
	
	/**
	 * num chooses which FAV_NO_<num>.png file is shown. The picture is loaded only when the flag
	 * at index 12 is 1.
	 */
	private void setTvItem(SettingTVFavItemView item, int[] tvData, int num){
		item.SetTextSubnetId("" + tvData[0]);
		item.SetTextDeviceId("" + tvData[1]);
		item.SetTextchannelNo1("" + tvData[2]);
		item.SetTextOnOff1("" + tvData[3]);
		item.SetTextchannelNo2("" + tvData[4]);
		item.SetTextOnOff2("" + tvData[5]);
		item.SetTextchannelNo3("" + tvData[6]);
		item.SetTextOnOff3("" + tvData[7]);
		item.SetTextchannelNo4("" + tvData[8]);
		item.SetTextOnOff4("" + tvData[9]);
		item.SetTextchannelNo5("" + tvData[10]);
		item.SetTextOnOff5("" + tvData[11]);
		if(tvData[12]==1){
			// The custom picture is scaled to 60 x 25 dp, converted to pixels for this screen's
			// density.
			Bitmap bm=ImageUtil.convertToBitmap(Environment.getExternalStorageDirectory()+File.separator+"TIS-Smarthome"+File.separator+"FAV_NO_"+num+".png", DisplayUtil.dip2px(this, 60), DisplayUtil.dip2px(this, 25));
			item.SetImage(bm);
		}
	}

	@SuppressWarnings("deprecation")
	public Drawable GetDrawablIcon(int i) {
		Drawable drawable = null;
		try {
			Resources res = getApplicationContext().getResources();
			switch (i) {
			case 1:
				drawable = res.getDrawable(R.drawable.sql_livingroom_threee);
				break;
			case 2:
				drawable = res.getDrawable(R.drawable.sql_diningroom);
				break;
			case 3:
				drawable = res.getDrawable(R.drawable.sql_entrance_one);
				break;
			case 4:
				drawable = res.getDrawable(R.drawable.sql_meetingroom_two);
				break;
			case 5:
				drawable = res.getDrawable(R.drawable.sql_livingroom_seive);
				break;
			case 6:
				drawable = res.getDrawable(R.drawable.lsv_gim);
				break;
			case 7:
				drawable = res.getDrawable(R.drawable.sql_barroom_two);
				break;
			case 8:
				drawable = res.getDrawable(R.drawable.sql_kitchenroom_two);
				break;
			case 9:
				drawable = res.getDrawable(R.drawable.sql_lobby);
				break;
			case 10:
				drawable = res.getDrawable(R.drawable.sql_shower_rm);
				break;
			case 11:
				drawable = res.getDrawable(R.drawable.sql_bedroom_four);
				break;
			case 12:
				drawable = res.getDrawable(R.drawable.sql_studyroom);
				break;
			case 13:
				drawable = res.getDrawable(R.drawable.s_garden);
				break;
			case 14:
				drawable = res.getDrawable(R.drawable.sql_parkingroom);
				break;
			case 15:
				drawable = res.getDrawable(R.drawable.sql_stairsroom_two);
				break;
			case 16:
				drawable = res.getDrawable(R.drawable.sql_meetingroom_two);
				break;
			case 17:
				drawable = res.getDrawable(R.drawable.sql_livingroom_five);
				break;
			case 18:
				drawable = res.getDrawable(R.drawable.lsv_default_room);
				break;
			case 19:
				drawable = res.getDrawable(R.drawable.lsv_kids_room);
				break;
			case 20:
				drawable = res.getDrawable(R.drawable.sql_barroom_three);
				break;
			case 21:
				drawable = res.getDrawable(R.drawable.sql_demokit);
				break;
			case 22:
				drawable = res.getDrawable(R.drawable.sql_barroom_two);
				break;
			case 23:
				drawable = res.getDrawable(R.drawable.sql_icon_023);
				break;
			case 24:
				drawable = res.getDrawable(R.drawable.sql_icon_024);
				break;
			case 25:
				drawable = res.getDrawable(R.drawable.sql_icon_025);
				break;
			case 26:
				drawable = res.getDrawable(R.drawable.sql_icon_026);
				break;
			case 27:
				drawable = res.getDrawable(R.drawable.sql_icon_027);
				break;
			case 28:
				drawable = res.getDrawable(R.drawable.sql_icon_028);
				break;
			case 29:
				drawable = res.getDrawable(R.drawable.sql_icon_029);
				break;
			case 30:
				drawable = res.getDrawable(R.drawable.sql_icon_030);
				break;
			// 自定义图片
			case -1:
				// Custom room icons are stored on external storage and named by the roomId field,
				// not by the argument i.
				Bitmap b = convertToBitmap(
						Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
								+ "TIS-Smarthome" + File.separator + roomId + ".png", 96, 96);
				// If the file cannot be decoded, b may be null. The result is then a
				// BitmapDrawable with no bitmap, not the default icon.
				drawable = new BitmapDrawable(b);
				break;
			default:
				// Icon IDs outside 1 to 30, apart from -1, fall back to the default room picture.
				drawable = res.getDrawable(R.drawable.lsv_default_room);
				break;
			}
		} catch (Exception e) {
		}
		return drawable;
	}
	

	
}
