/*
 * Shows the rooms of the database named by the "name" preference as a drag-sortable list, and lets
 * the user open, reorder or delete a room. Rows of tbl_Room are read into marraylistRoom, which
 * EfficientAdapter renders. Dropping a row renumbers the in-memory IDs, rewrites tbl_Room and
 * reloads the list. Swiping a row stores its index in thisPosition and, after an admin password
 * check that stays valid for a time window kept in preferences, opens a confirmation that deletes
 * the room's icon files and its rows in every device and mood table. Tapping a row starts the room
 * control screen.
 */
package caro.automation;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.database.myDB;
import caro.automation.dialog.NoticeDialog;
import caro.automation.entity.Lightinfo;
import caro.automation.entity.MoodInfo;
import caro.automation.entity.RoomInfo;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.RoomControlActivity;
import caro.automation.setting.AddorChangeRoomActivity;
import caro.automation.utils.DataBaseUtil;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.MD5Utils;
import caro.automation.utils.bitOperationUtils;

import com.example.aaron.library.MLog;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.tiscontrol.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 此页面为首页中房间列表页面,显示了房间图片,房间名称
 */

public class HomepageListActivity extends ListActivity {

	private Context context;
	/**
	 * Filled by wifiUnit each time it runs; mWifiInfo holds the last connection snapshot it read.
	 */
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;

	/**
	 * Renders marraylistRoom and is created in onCreate, so onResume and toReflashInterface depend
	 * on onCreate having reached that line.
	 */
	private EfficientAdapter adapter;
	/**
	 * Rooms in display order, loaded from tbl_Room ordered by ID with RoomID 0 rows skipped. The
	 * loader only appends, so every reload clears it first; onDestroy sets it to null.
	 */
	ArrayList<RoomInfo> marraylistRoom = new ArrayList<RoomInfo>();
	private int[] imageViewIds;
	private static final String CONST_KEY_ICON_NAME = "ICON_NAME";
	private static final String CONST_KEY_POSITION = "POSITION";
	private static final String CONST_KEY_ROOM_ID = "ROOM_ID";
	private static final String CONST_KEY_ROOM_NAME = "ROOM_NAME";
	private static final byte CONST_MSG_COPY = 0x01;
	/**
	 * Preferences file "configed": "name" selects the database, "Admin" holds the password hash,
	 * and AdminPwdIsEnter with AdminPwdIsEnter_time record the last admin login.
	 */
	private SharedPreferences sp;
	/**
	 * Handler message codes that share one what-space with CONST_MSG_COPY, so all three values
	 * must stay distinct.
	 */
	private static final int MODIFY_ROOMNAME = 0x02;
	private static final int UPDATE_DATA = 0x03;
	private TextView ed_room_id;
	private EditText ed_room_name, ed_room_icon_id;

	private Button btn_ok;
	private Button btn_concel;

	private DataBaseUtil util;

	/**
	 * 数据库复制需要用到的handler
	 */
	Handler myHandlerLight = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by copyDataBaseToPhone when the database is absent. A failed copy turns the
			// IOException into an Error, which ends the process.
			case CONST_MSG_COPY:
				try {
					util.copyDataBase();
				} catch (IOException e) {
					throw new Error("Error copying datadase");
				}
				// 复制完成后继续执行下面的管理员密码判断
			case MODIFY_ROOMNAME:
				// A login is reused only while the flag is set and the stored time is under five
				// minutes (300000 ms) old, and each reuse restarts that window. Example: a login
				// at 10:00 reused at 10:04 moves the stamp to 10:04, so a check at 10:08 still
				// passes.
				boolean temp = sp.getBoolean("AdminPwdIsEnter", false);
				if (temp
						&& System.currentTimeMillis()
								- sp.getLong("AdminPwdIsEnter_time", 0) < 5 * 60 * 1000) {
					sp.edit()
							.putLong("AdminPwdIsEnter_time",
									System.currentTimeMillis()).commit();
					showSelectDialog();
				} else {
					showEnterDialogFirst();
				}

				break;
			// Received, but it triggers no action.
			case UPDATE_DATA:

				break;
			}
		};
	};

	/**
	 * The activity's own ListView, cast in onCreate; its drop and remove callbacks drive
	 * reordering and deletion.
	 */
	private DragSortListView list;
	private DragSortController mController;
	/**
	 * Shared by the password dialog and the action menu; their click handlers dismiss whichever of
	 * the two was created last.
	 */
	AlertDialog dialog;
	/**
	 * Position most recently bound by getView; GetDrawablIcon reads it to find the room whose
	 * custom icon it should load.
	 */
	private int viewPosition;
	/**
	 * Index of the row last swiped away. The delete and modify paths read it, so it must be set
	 * before either dialog opens.
	 */
	private int thisPosition;
	private EditText et_setup_username;
	private EditText et_setup_pwd;
	private EditText et_setup_confirm;
	private Button ok;
	private Button cancel;

	/**
	 * Asks for the admin username and password before a room is changed. The pair is hashed as
	 * username + "|TIS|" + password and compared with the "Admin" preference; for example, user
	 * "a" with password "b" hashes the text "a|TIS|b". A match stores the login flag and time,
	 * then goes straight to the delete confirmation.
	 */
	private void showEnterDialogFirst() {
		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
		View view = View.inflate(HomepageListActivity.this,
				R.layout.dialog_enter_password_again, null);
		et_setup_pwd = (EditText) view.findViewById(R.id.et_setup_pwd);
		et_setup_username = (EditText) view
				.findViewById(R.id.et_setup_username);
		ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_setup_pwd.getText().toString().trim();
				String username = et_setup_username.getText().toString().trim();
				String pwdSaved = sp.getString("Admin", "");
				// Only the password is checked for emptiness; an empty username is still hashed.
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(HomepageListActivity.this,
							"Password cannot be empty", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (MD5Utils
						.md5Password(username + "|TIS|" + pwd)
						.equals(pwdSaved)) {
					dialog.dismiss();
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("AdminPwdIsEnter", true);
					edit.putLong("AdminPwdIsEnter_time",
							System.currentTimeMillis());
					edit.commit();
					showDeleteRoomDialog();
				} else {
					// On a mismatch both fields are cleared, so the user must type the pair again.
					Toast.makeText(HomepageListActivity.this,
							"Wrong username or password", Toast.LENGTH_LONG)
							.show();
					et_setup_pwd.setText("");
					et_setup_username.setText("");
				}
			}

		});
		cancel = (Button) view.findViewById(R.id.concel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Rebuilds the list from the database, so a swiped row shows again when the admin
				// step is abandoned.
				toReflashInterface();
			}
		});

		dialog = alertDialog2.create();
		// Only the buttons close this dialog; a tap outside it does nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Offers to edit or delete the room at thisPosition. Editing starts AddorChangeRoomActivity
	 * with the RoomID and isInRoom set to true. Deleting reuses showDeleteRoomDialog. The menu
	 * closes after either choice.
	 */
	private void showSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				HomepageListActivity.this);
		ListView listView = new ListView(HomepageListActivity.this);
		String[] items = { "Modify the room information", "Delete this room" };

		// 第一个参数与第二个参数的区别？ 第一个是上下文，第二个是布局
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				HomepageListActivity.this, R.layout.dialog_items, R.id.tv_data,
				items);
		listView.setAdapter(adapter);
		dialog = builder.create();
		dialog.setView(listView);
		dialog.show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent(HomepageListActivity.this,
							AddorChangeRoomActivity.class);
					// The RoomID goes out as text in the "roomId" extra, so 7 becomes "7".
					intent.putExtra("roomId", marraylistRoom.get(thisPosition).getRoomID() + "");
					intent.putExtra("isInRoom", true);
					startActivity(intent);
					break;
				case 1:
					showDeleteRoomDialog();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 刷新界面，对adapter数据更新
	 */
	public void toReflashInterface() {
		// Clearing first matters because LoadDataFromDB only appends; without it every refresh
		// would list each room twice.
		if (marraylistRoom != null) {
			marraylistRoom.clear();
		}
		LoadDataFromDB();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 滑动房间删除房间弹出提示框
	 */
	private void showDeleteRoomDialog() {
		// Confirms the delete, then removes the room at thisPosition. OK deletes its icon files
		// and its rows. Both OK and cancel reload the list, so a swiped row either disappears for
		// good or comes back.
		NoticeDialog mBuilder = new NoticeDialog(HomepageListActivity.this);

		mBuilder.show();
		mBuilder.setCanceledOnTouchOutside(false);
		mBuilder.setMessage("All the data will be delete the room\nAre you sure?");
		mBuilder.setSelectListen(new NoticeDialog.SelectListen() {

			@Override
			public void onOK() {
				String currentDBNOW = sp.getString("name", null);
				SQLiteDatabase database = new myDB()
						.OpenDatabaseChoose(currentDBNOW);
				// Light and mood icon files are found through the room's rows, so they must be
				// removed before those rows are deleted below.
				LoadlightDataFromDB(marraylistRoom.get(thisPosition).getRoomID());
				loadDataMoodFromDB(marraylistRoom.get(thisPosition).getRoomID());
				// Each delete matches on RoomID only; a table with no rows for this room is left
				// unchanged.
				database.delete("tbl_Room", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_Light", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_AirConditioner", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_Audio", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_Mood", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_MoodLightStatus", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_MoodAirStatus", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_MoodAudioStatus", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_MoodCommand", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_Tv", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_Curtain", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_Security", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_Sensor", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				database.delete("tbl_PowerMeter", "RoomID = ?",
						new String[] { marraylistRoom.get(thisPosition)
								.getRoomID() + "" });
				toReflashInterface();
			}

			@Override
			public void onCancel() {
				toReflashInterface();
			}
		});
	}

	/**
	 * Used only by LoadDataFromDB, whose finally block sets both back to null.
	 */
	SQLiteDatabase oSQLiteDB = null;
	myDB oDBClass = null;

	/**
	 * 从数据库中获取灯光列表信息(未区分pressence)
	 */
	ArrayList<Lightinfo> marraylistHashMap = new ArrayList<Lightinfo>();

	/**
	 * 获取灯光列表数据，并删除对应的图标文件
	 * 
	 * @param RoomID
	 */
	private void LoadlightDataFromDB(int RoomID) {
		String currentDBNOW = sp.getString("name", null);
		// Also stored in pblvariables.currentDBNOW for other code to read.
		pblvariables.currentDBNOW = currentDBNOW;
		MLog.i("wifidevice", "测试选择数据库2" + currentDBNOW);

		SQLiteDatabase oSQLiteDB = null;
		myDB oDBClass = null;

		try {
			// tbl_light 表的列的参数
			marraylistHashMap.clear();
			oDBClass = new myDB();
			oSQLiteDB = oDBClass.OpenDatabaseChoose(currentDBNOW);
			if (oSQLiteDB != null) {
				Cursor oCursor;

				String Fields[] = { "LightID", "SubnetID", "DeviceID",
						"Channel", "LightRemark", "IconNameOfLightOn",
						"IconNameOfLightOff", "Brightness", "LightType",
						"USID", "Fade", "Rgb", "ID" };

				// The merge below needs each type 2 light's rows with Rgb 1 and 2 to arrive before
				// its row with Rgb 3; the ID ordering supplies that sequence.
				oCursor = oSQLiteDB.query("tbl_light", Fields, " RoomID="
						+ RoomID, null, null, null, "ID", null);
				oCursor.moveToFirst();
				MLog.i("DeviceID", " 查询到有几行：  " + oCursor.getCount());

				// RGB灯按Rgb列(1、2、3)分三行保存，前两行的地址先记下，到第三行时合并成一条灯光信息
				int F1_LightSubNetID = 0;
				int F1_LightDeviceID = 0;
				int F1_LightChannel = 0;
				int F2_LightSubNetID = 0;
				int F2_LightDeviceID = 0;
				int F2_LightChannel = 0;
				// Counts the entries added and gives each Lightinfo a 0-based sequence ID; the
				// first two rows of a type 2 light get no number.
				int lightIndex = 0;
				for (int i = 0; i < oCursor.getCount(); i++) {

					Log.i("Drag", "for  " + oCursor.getCount());
					Lightinfo lightInfo = new Lightinfo();
					// Column 8 is LightType, following the order of Fields.
					int lightType = oCursor.getInt(8);

					if (lightType == 2) {
						MLog.i("DeviceID",
								" rgb  " + oCursor.getInt(0) + "");
						switch (oCursor.getInt(11)) {
						case 1:
							F1_LightSubNetID = oCursor.getInt(1);
							F1_LightDeviceID = oCursor.getInt(2);
							F1_LightChannel = oCursor.getInt(3);
							break;
						case 2:
							F2_LightSubNetID = oCursor.getInt(1);
							F2_LightDeviceID = oCursor.getInt(2);
							F2_LightChannel = oCursor.getInt(3);
							break;
						case 3:
							int F3_LightSubNetID = oCursor.getInt(1);
							int F3_LightDeviceID = oCursor.getInt(2);
							int F3_LightChannel = oCursor.getInt(3);

							// Each address is packed with the newest row first: row 3's value,
							// then row 2's, then row 1's, each masked to one byte. Example:
							// subnets 1, 2 and 3 on rows 1, 2 and 3 give the bytes {3, 2, 1},
							// which go to bitOperationUtils.toInt.
							byte[] F3_b1 = new byte[3];
							F3_b1[0] = (byte) (F3_LightSubNetID & 0xff);
							F3_b1[1] = (byte) (F2_LightSubNetID & 0xff);
							F3_b1[2] = (byte) (F1_LightSubNetID & 0xff);
							byte[] F3_b2 = {
									(byte) (F3_LightDeviceID & 0xff),
									(byte) (F2_LightDeviceID & 0xff),
									(byte) (F1_LightDeviceID & 0xff) };
							byte[] F3_b3 = {
									(byte) (F3_LightChannel & 0xff),
									(byte) (F2_LightChannel & 0xff),
									(byte) (F1_LightChannel & 0xff) };
							int F3_temp1 = bitOperationUtils.toInt(F3_b1);
							int F3_temp2 = bitOperationUtils.toInt(F3_b2);
							int F3_temp3 = bitOperationUtils.toInt(F3_b3);

							// Merged entries start at level 0.
							lightInfo.setCurrentlevel(0);
							lightInfo.setLight_id(oCursor.getInt(0));
							lightInfo.setSubnet_id(F3_temp1);
							lightInfo.setDevice_id(F3_temp2);
							lightInfo.setChannel(F3_temp3);
							lightInfo.setRemark(oCursor.getString(4));
							lightInfo.setOn_name(oCursor.getString(5));
							lightInfo.setOff_name(oCursor.getString(6));
							lightInfo.setBrightness(oCursor.getInt(7));
							lightInfo.setLight_type(oCursor.getInt(8));
							lightInfo.setUsid(oCursor.getInt(9));
							lightInfo.setFade(oCursor.getInt(10));
							lightInfo.setRgb(oCursor.getInt(11));
							lightInfo.setUpdate(0);
							lightInfo.setID(lightIndex);
							lightIndex++;
							marraylistHashMap.add(lightInfo);
							break;
						}

					} else {
						// Types 4 and 5 start at level 0; every other single-row type starts at
						// 255.
						if (lightType == 4 || lightType == 5) {
							lightInfo.setCurrentlevel(0);
						} else {
							lightInfo.setCurrentlevel(255);
						}
						lightInfo.setLight_id(oCursor.getInt(0));
						lightInfo.setSubnet_id(oCursor.getInt(1));
						lightInfo.setDevice_id(oCursor.getInt(2));
						lightInfo.setChannel(oCursor.getInt(3));
						lightInfo.setRemark(oCursor.getString(4));
						lightInfo.setOn_name(oCursor.getString(5));
						lightInfo.setOff_name(oCursor.getString(6));
						lightInfo.setBrightness(oCursor.getInt(7));
						lightInfo.setLight_type(oCursor.getInt(8));
						lightInfo.setUsid(oCursor.getInt(9));
						lightInfo.setFade(oCursor.getInt(10));
						lightInfo.setRgb(oCursor.getInt(11));
						lightInfo.setUpdate(0);
						lightInfo.setID(lightIndex);
						lightIndex++;

						marraylistHashMap.add(lightInfo);
					}

					oCursor.moveToNext();
				}
				oCursor.close();
				oSQLiteDB.close();
			}
		} catch (Exception e) {

		}
		// A file is deleted only if its built path exists. A null icon name becomes the text
		// "null" in the path.
		if (marraylistHashMap.size() > 0) {

			String path = MyApplication.GetApp().getExternalFilesDir(null)
					+ "/TIS-Smarthome/";
			for (int i = 0; i < marraylistHashMap.size(); i++) {

				File onFile = new File(path + currentDBNOW + "/"
						+ marraylistHashMap.get(i).getOn_name() + ".png");
				File offFile = new File(path + currentDBNOW + "/"
						+ marraylistHashMap.get(i).getOff_name() + ".png");
				if (onFile.exists()) {
					DeleteFile(onFile);
				}
				if (offFile.exists()) {
					DeleteFile(offFile);
				}
			}
			marraylistHashMap.clear();
		}
	}

	/**
	 * Reads the room's moods into the shared ModifyInfo.moodList and deletes each mood's icon file
	 * from the same TIS-Smarthome/<database>/ folder the lights use. The shared list is cleared
	 * before loading and again after the files are gone, so any other user of it finds it empty
	 * afterwards.
	 */
	private void loadDataMoodFromDB(int RoomID) {
		String currentDBNOW = sp.getString("name", null);
		pblvariables.currentDB = currentDBNOW;
		MLog.i("wifidevice", "测试选择数据库" + currentDBNOW);
		SQLiteDatabase oSQLiteDB = new myDB()
				.OpenDatabaseChoose(currentDBNOW);
		String Fields[] = { "MoodName", "MoodIconName", "MoodID", "lightBool",
				"ac1Bool", "ac2Bool", "audioBool", "floorBool", "diyBool" };
		Cursor oCursor = oSQLiteDB.query("tbl_Mood", Fields, "RoomID = ?",
				new String[] { RoomID + "" }, null, null, "ID");
		// 清空列表中的数据
		ModifyInfo.moodList.clear();
		// moveToFirst returns false on an empty cursor, so a room with no moods skips the loop.
		if (oCursor.moveToFirst()) {

			for (int i = 0; i < oCursor.getCount(); i++) {
				MoodInfo moodInfo = new MoodInfo();

				moodInfo.setMoodName(oCursor.getString(0));
				moodInfo.setMoodIconName(oCursor.getString(1));
				moodInfo.setMoodID(oCursor.getInt(2));
				moodInfo.setLightIsChecked(oCursor.getInt(3));
				moodInfo.setAc1IsChecked(oCursor.getInt(4));
				moodInfo.setAc2IsChecked(oCursor.getInt(5));
				// Indexes follow Fields: 6 is audioBool and 7 is floorBool, so these two setters
				// read the columns out of line order.
				moodInfo.setFloorHeaterIsChecked(oCursor.getInt(7));
				moodInfo.setAudioIsChecked(oCursor.getInt(6));
				moodInfo.setDiyIsChecked(oCursor.getInt(8));
				ModifyInfo.moodList.add(moodInfo);
				oCursor.moveToNext();
			}

		}
		oCursor.close();
		oSQLiteDB.close();
		if (ModifyInfo.moodList.size() > 0) {

			String path = MyApplication.GetApp().getExternalFilesDir(null)
					+ "/TIS-Smarthome/";
			for (int i = 0; i < ModifyInfo.moodList.size(); i++) {

				File oFile = new File(path
						+ currentDBNOW
						+ "/"
						+ ModifyInfo.moodList.get(i).getMoodIconName()
						+ ".png");
				if (oFile.exists()) {
					DeleteFile(oFile);
				}
			}
			ModifyInfo.moodList.clear();
		}
	}

	// 按删除，先删除背景图片
	public void DeleteFile(File file) {
		if (file.exists() == false) {
			return;
		} else {
			if (file.isFile()) {
				file.delete();
				return;
			}
			if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File f : childFile) {
					DeleteFile(f);
				}
				file.delete();
			}
		}
	}

	public static void showMessage(Context context, String result) {
		Toast.makeText(context, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns the BSSID of the current Wi-Fi connection as WifiManager reports it, and keeps the
	 * manager, the info and the context in fields.
	 */
	public String wifiUnit(Context context) {

		this.context = context;
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		System.out.println("mWifiInfo.getSSID()->" + mWifiInfo.getSSID());
		// 直接返回BSSID
		if (mWifiInfo == null) {
			return null;
		} else {
			return mWifiInfo.getBSSID();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.aty_home_list);
			sp = getSharedPreferences("configed", MODE_PRIVATE);
			// Gives the shared mood list a fresh instance each time this screen is created.
			ModifyInfo.moodList = new ArrayList<MoodInfo>();
			LoadDataFromDB();
			// 控制列表显示
			adapter = new EfficientAdapter(this);
			this.setListAdapter(adapter);
		} catch (Exception e) {
		} finally {
			list = (DragSortListView) getListView();
			list.setCacheColorHint(0);
			list.setVerticalScrollBarEnabled(false);
			list.setDivider(null);
			list.setOverScrollMode(View.OVER_SCROLL_NEVER);

			list.setDropListener(onDrop);
			list.setRemoveListener(onRemove);

			// The controller must be both the float view manager and the touch listener for drags
			// and swipe removal to start from a row.
			mController = buildController(list);
			list.setFloatViewManager(mController);
			list.setOnTouchListener(mController);
			list.setDragEnabled(true);
		}
	}

	/**
	 * Uses each row's ll_room_list view as both the drag handle and the click-remove target, with
	 * sorting and removal turned on. The numeric init and remove modes are passed straight to the
	 * library.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.ll_room_list);
		controller.setClickRemoveId(R.id.ll_room_list);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setDragInitMode(2);
		controller.setRemoveMode(1);
		return controller;
	}

	/**
	 * Runs after a row is dropped at a new index. Equal indexes are ignored. Otherwise the IDs are
	 * renumbered, tbl_Room is rewritten and the list is reloaded, so the new order comes from the
	 * database.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				System.out.println(from + "---" + to);
				sort(from, to);
				saveDataToDB();
				toReflashInterface();
			}
		}
	};

	/**
	 * Fires when a row is swiped away. Here a login is reused for up to one hour (3600000 ms),
	 * against five minutes in the handler path, before the password is asked for again.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			thisPosition = which;
			boolean temp = sp.getBoolean("AdminPwdIsEnter", false);
			if (temp
					&& System.currentTimeMillis()
							- sp.getLong("AdminPwdIsEnter_time", 0) < 60 * 60 * 1000) {
				sp.edit()
						.putLong("AdminPwdIsEnter_time",
								System.currentTimeMillis()).commit();
				showDeleteRoomDialog();
			} else {
				showEnterDialogFirst();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (marraylistRoom != null) {
			marraylistRoom.clear();
		}
		LoadDataFromDB();
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {
		// Empties the room list and releases it.
		super.onDestroy();
		try {
			if (marraylistRoom != null) {
				marraylistRoom.clear();
				marraylistRoom = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置每一项中附带数据
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return marraylistRoom.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, and not the RoomInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the row's child views in its tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView holder_text;
			ImageView holder_icon;
		}

		/**
		 * 获取item显示的数据
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				// 主布局可以复用，复用之后仅需要修改里面的textview和imageview就可以了
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.main_room_list_item_icon_text, null);
					holder = new ViewHolder();
					holder.holder_text = (TextView) convertView
							.findViewById(R.id.text);
					holder.holder_text.setTextSize(20);
					holder.holder_icon = (ImageView) convertView
							.findViewById(R.id.icon);
					convertView.setTag(holder);
				}

				viewPosition = position;
				String roomName = "";
				String IconImageName;
				IconImageName = marraylistRoom.get(position).getIconName();
				roomName = marraylistRoom.get(position).getRoomName();
				holder.holder_text.setText(roomName);

				// 当加载图库中的图片
				if (IconImageName.contains("photo")) {
					BitmapDrawable bd = new BitmapDrawable(
							ImageUtil.ImageNameToBitmap(IconImageName + ".png"));
					holder.holder_icon.setImageDrawable(bd);
				} else {
					String detail = IconImageName;
					// A trailing ".png" is cut, so "Bedroom.png" becomes "Bedroom", before
					// MyTextUtils.tolowerCase forms the field name.
					if (detail.contains(".png")) {
						detail = detail.substring(0, detail.length() - 4);
					}
					Class r = R.drawable.class;
					Field field = r.getField(MyTextUtils
							.tolowerCase(detail));
					// Declare the object variable that we will use to
					// store the value
					Object attrObj;
					// retrieve the value
					attrObj = field.get(field.getName());
					// raise exception on error
					int attr = (Integer) attrObj;
					holder.holder_icon.setImageResource(attr);
				}

				// Sets the list's item click listener again on every bind; a click opens the room
				// at the clicked position.
				getListView()
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 跳转到房间界面
								LaunchRoom(position);
							}

						});

			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/** 从数据库更新数据到界面 */
	private void LoadDataFromDB() {
		try {
			String currentDB = sp.getString("name", null);
			// Stored in pblvariables.currentDB for other code to read.
			pblvariables.currentDB = currentDB;
			oDBClass = new myDB();
			oSQLiteDB = oDBClass.OpenDatabaseChoose(currentDB);
			MLog.i("wifidevice", "HomepageListActivity测试选择数据库" + currentDB);

			if (oSQLiteDB != null) {

				Cursor oCursor;

				String Fields[] = { "RoomID", "RoomName", "IconName", "ID" };

				oCursor = oSQLiteDB.query("tbl_Room", Fields, null, null, null,
						null, "ID", null);
				oCursor.moveToFirst();
				for (int i = 0; i < oCursor.getCount(); i++) {
					RoomInfo roomInfo = new RoomInfo();
					roomInfo.setRoomID(oCursor.getInt(0));
					Log.i("roomid_xda",
							"roomid ==== " + String.valueOf(roomInfo.getRoomID()));
					roomInfo.setRoomName(oCursor.getString(1));
					roomInfo.setIconName(oCursor.getString(2));
					roomInfo.setID(i);
					if (roomInfo.getRoomID() != 0) {
						marraylistRoom.add(roomInfo);
					}
					oCursor.moveToNext();
				}
				oCursor.close();

				oDBClass.CloseDatabase();
				oSQLiteDB.close();
			}
		} catch (Exception e) {
		} finally {
			if (oDBClass != null) {
				oDBClass.CloseDatabase();
				oDBClass = null;
			}

			if (oSQLiteDB != null) {
				oSQLiteDB = null;
			}
		}

	}

	/**
	 * If DataBaseUtil reports no database, posts CONST_MSG_COPY so the copy runs on the handler,
	 * which then continues into the admin check.
	 */
	private void copyDataBaseToPhone() {
		util = new DataBaseUtil(HomepageListActivity.this);

		// 判断数据库是否存在
		if (util.checkDataBase()) {
			Log.i("tag", "The dataBase is exist");
		} else {
			Message message = new Message();
			message.what = CONST_MSG_COPY;
			myHandlerLight.sendMessage(message);
			Log.v("BUGThread", "seedMessage(message)");
		}
	}

	// 设置icon图标
	public Drawable GetDrawablIcon(int IconIndex) {
		int imgResID;

		Drawable drawable = null;
		try {
			Resources oResource = getApplicationContext().getResources();
			if (IconIndex == -1) {

				// 确定图标保存路径
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "TIS-Smarthome"
						+ File.separator;
				// 确定文件名称
				int roomIndex = marraylistRoom.get(viewPosition).getRoomID();
				String icon_name = path + roomIndex + ".png";
				Bitmap bitmap = convertToBitmap(icon_name, 96, 96);
				drawable = new BitmapDrawable(bitmap);
			} else {
				switch (IconIndex) {
				case 1:
					imgResID = R.drawable.sql_bedroom_eg;
					break;
				case 2:
					imgResID = R.drawable.sql_diningroom;
					break;
				case 3:
					imgResID = R.drawable.sql_entrance_one;
					break;
				case 4:
					imgResID = R.drawable.sql_meetingroom_two;
					break;
				case 5:
					imgResID = R.drawable.sql_livingroom_seive;
					break;
				case 6:
					imgResID = R.drawable.lsv_gim;
					break;
				case 7:
					imgResID = R.drawable.sql_barroom_two;
					break;
				case 8:
					imgResID = R.drawable.sql_kitchenroom_two;
					break;
				case 9:
					imgResID = R.drawable.sql_lobby;
					break;
				case 10:
					imgResID = R.drawable.sql_bedroom_sixteen;
					break;
				case 11:
					imgResID = R.drawable.sql_bedroom_four;
					break;
				case 12:
					imgResID = R.drawable.sql_studyroom;
					break;
				case 13:
					imgResID = R.drawable.s_garden;
					break;
				case 14:
					imgResID = R.drawable.sql_parkingroom;
					break;
				case 15:
					imgResID = R.drawable.sql_stairsroom_two;
					break;
				case 16:
					imgResID = R.drawable.sql_meetingroom_two;
					break;
				case 17:
					imgResID = R.drawable.sql_livingroom_five;
					break;
				case 18:
					imgResID = R.drawable.lsv_default_room;
					break;
				case 19:
					imgResID = R.drawable.lsv_kids_room;
					break;
				case 20:
					imgResID = R.drawable.sql_barroom_three;
					break;
				case 21:
					imgResID = R.drawable.sql_demokit;
					break;
				case 22:
					imgResID = R.drawable.sql_barroom_two;
					break;
				case 23:
					imgResID = R.drawable.sql_icon_023;
					break;
				case 24:
					imgResID = R.drawable.sql_icon_024;
					break;
				case 25:
					imgResID = R.drawable.sql_icon_025;
					break;
				case 26:
					imgResID = R.drawable.sql_icon_026;
					break;
				case 27:
					imgResID = R.drawable.sql_icon_027;
					break;
				case 28:
					imgResID = R.drawable.sql_icon_028;
					break;
				case 29:
					imgResID = R.drawable.sql_icon_029;
					break;
				case 30:
					imgResID = R.drawable.sql_icon_030;
					break;

				default:
					imgResID = R.drawable.lsv_default_room;
					break;
				}
				drawable = oResource.getDrawable(imgResID);
			}
		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * Decodes an image file with downsampling, then scales it to exactly w by h. The first decode
	 * reads only the size. The sample size is the larger of width/w and height/h, truncated.
	 * Example: a 400x200 file for 96x96 gives 4.17 and 2.08, so sample 4 decodes about 100x50,
	 * which is then stretched to 96x96. Images already within the bounds get sample 0, which
	 * BitmapFactory treats as 1.
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// 设置色彩模式
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		// 获取图片的尺寸
		int width = opts.outWidth;
		int height = opts.outHeight;
		// 初始化目标值
		float scaleWidth = 0;
		float scaleHeight = 0;
		// 计算缩放比例
		if (width > w || height > h) {
			scaleWidth = (float) width / w;
			scaleHeight = (float) height / h;
		}
		// 设置采样率
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = (int) Math.max(scaleWidth, scaleHeight);
		// 获取缩放后的图片
		return Bitmap.createScaledBitmap(
				new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts))
						.get(), w, h, true);
	}

	/** 相应房间点击事件，启动房间控制界面 */
	protected void LaunchRoom(int roomIndex) {
		try {
			int RoomID = Integer.valueOf(marraylistRoom.get(roomIndex)
					.getRoomID());

			String RoomName = marraylistRoom.get(roomIndex).getRoomName();

			Bundle bnd = new Bundle();
			bnd.putInt("RoomID", RoomID);
			bnd.putString("RoomName", RoomName);
			bnd.putString("currentTab", "");
			Intent it = new Intent(HomepageListActivity.this,
					RoomControlActivity.class);
			it.putExtras(bnd);

			startActivity(it);
		} catch (Exception ex) {

		}
	}

	/**
	 * Renumbers room IDs for a move between two indexes and expects each room's ID to equal its
	 * index. On a move down, the moved room takes the target ID and the rooms in between drop by
	 * one. Example: with IDs 0 to 4 and a move from 1 to 3, room 1 gets 3 and rooms 2 and 3 become
	 * 1 and 2. A move up mirrors this with increments. The list order itself is unchanged; the
	 * reload after saving reorders it.
	 */
	protected void sort(int from, int to) {
		if (from < to) {
			marraylistRoom.get(from).setID(to);
			for (int i = from + 1; i <= to; i++) {
				int id = marraylistRoom.get(i).getID();
				id--;
				marraylistRoom.get(i).setID(id);
			}
		} else {
			marraylistRoom.get(from).setID(to);
			for (int i = from - 1; i >= to; i--) {
				int id = marraylistRoom.get(i).getID();
				id++;
				marraylistRoom.get(i).setID(id);
			}
		}
	}

	/**
	 * 将移动后的房间信息更新至数据库
	 */
	protected void saveDataToDB() {
		// Rewrites tbl_Room: every row with a non-zero RoomID is deleted, then each in-memory room
		// is reinserted with its updated ID. Rows with RoomID 0, which LoadDataFromDB skips, are
		// not in the list and so are left in place.
		String currentDB = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + currentDB);
		myDB oDBClass = new myDB();
		SQLiteDatabase oSQLiteDB = oDBClass.OpenDatabaseChoose(currentDB);

		// One ContentValues is reused and cleared after each insert, so each row carries only its
		// own values.
		ContentValues cons = new ContentValues();
		oSQLiteDB.delete("tbl_Room", "RoomID != 0", null);
		for (int i = 0; i < marraylistRoom.size(); i++) {
			RoomInfo roomInfo = marraylistRoom.get(i);
			cons.put("RoomName", roomInfo.getRoomName());
			cons.put("IconName", roomInfo.getIconName());
			cons.put("RoomID", roomInfo.getRoomID());
			cons.put("ID", roomInfo.getID());
			oSQLiteDB.insert("tbl_Room", null, cons);
			cons.clear();
		}
		// 关闭oSQLiteDB
		oSQLiteDB.close();
	}
}
