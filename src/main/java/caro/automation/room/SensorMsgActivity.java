/*
 * Shows a log of sensor messages from tbl_SensorMsgLog, in the database picked by the "name"
 * preference, newest first, each labelled with its room name from tbl_Room. sensorList is shared
 * by the loader, the adapter and the delete logic, and selection lives in each entry's check flag.
 * Edit mode shows check boxes, select checks every entry and cancel clears them. Delete counts the
 * checked entries, asks for confirmation, removes them from the list and rewrites the whole table
 * from what remains. Pull-to-refresh reloads from the database, and a delayed handler message ends
 * the refresh animation.
 */
package caro.automation.room;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import caro.automation.adapter.SensorMessageAdapter;
import caro.automation.database.myDB;
import caro.automation.entity.SensorInfo;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 传感器消息记录界面
 */
public class SensorMsgActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_back;
	private PullToRefreshListView lv;
	private SensorMessageAdapter adapter;
	/**
	 * Cleared and refilled in place by LoadMsgDataFromDB and handed to the adapter in initLayout,
	 * so adapter refreshes read whatever it currently holds.
	 */
	private ArrayList<SensorInfo> sensorList = new ArrayList<SensorInfo>();
	/**
	 * RoomID as decimal text mapped to RoomName. Keys are stored with getString and looked up with
	 * "" + getInt, so room 3 is "3" on both sides.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	private TextView tv_edit, tv_delete, tv_select, tv_cancle;
	private static final int HANDLE_ONREFRESH_FINISH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_sensor_message);
		setBackground(R.id.ll_sensoe_msg);
		// Room names must be loaded first, because each message takes its room name from hashMap
		// while it is read.
		LoadRoomNameDataFromDB();
		LoadMsgDataFromDB();
		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * 初始化控件
	 */
	private void initLayout() {
		ib_back = (ImageButton) findViewById(R.id.btn_sensor_msg_back);
		tv_edit = (TextView) findViewById(R.id.tv_sensor_msg_edit);
		tv_delete = (TextView) findViewById(R.id.tv_sensor_message_delete);
		tv_select = (TextView) findViewById(R.id.tv_sensor_message_select);
		tv_cancle = (TextView) findViewById(R.id.tv_sensor_message_cancel);
		lv = (PullToRefreshListView) findViewById(R.id.lv_sensor_message);
		ib_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		adapter = new SensorMessageAdapter(this, sensorList);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadMsgDataFromDB();
				adapter.notifyDataSetChanged();
				// The reload above is synchronous, so this message only ends the pull-to-refresh
				// indicator 1000 ms later.
				handler.sendEmptyMessageDelayed(HANDLE_ONREFRESH_FINISH, 1000);
			}
		});
	}

	/**
	 * 加载传感器消息数据
	 */
	private void LoadMsgDataFromDB() {
		String name = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + name);
		SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);
		// Columns come back as index 0 RoomID, 1 SensorRemark, 2 time, and "time desc" puts the
		// newest entry first.
		Cursor cursor = database.query("tbl_SensorMsgLog", new String[] { "RoomID", "SensorRemark", "time" }, null,
				null, null, null, "time desc");
		// Clearing makes a refresh replace the list instead of appending to it. The new entries
		// are fresh objects, so earlier check marks are dropped.
		sensorList.clear();
		if (cursor.moveToFirst()) {
			// An empty cursor fails moveToFirst and skips the loop, leaving the list empty.
			for (int i = 0; i < cursor.getCount(); i++) {
				SensorInfo sInfo = new SensorInfo();
				sInfo.setRoomID(cursor.getInt(0));
				// A RoomID with no row in tbl_Room gets a null room name.
				sInfo.setRoomName(hashMap.get("" + cursor.getInt(0)));
				sInfo.setStr_remark(cursor.getString(1));
				sInfo.setTime(cursor.getLong(2));
				sensorList.add(sInfo);
				cursor.moveToNext();
			}
		}
		cursor.close();
		database.close();
	}

	/**
	 * 加载房间号对应
	 */
	private void LoadRoomNameDataFromDB() {
		String name = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + name);
		SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);
		Cursor cursor = database.query("tbl_Room", new String[] { "RoomID", "RoomName" }, null, null, null, null,
				"RoomID");
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				// tbl_Room is read only once, in onCreate. A duplicate RoomID keeps the later
				// row's name.
				hashMap.put(cursor.getString(0), cursor.getString(1));
				cursor.moveToNext();
			}
		}
		cursor.close();
		database.close();
	}

	/**
	 * 保存数据
	 */
	private void saveDatatoDB() {
		String name = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + name);
		SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);
		ContentValues value = new ContentValues();
		// Every row is deleted and then each remaining list entry is inserted again, so the table
		// ends up holding exactly the entries in sensorList.
		database.delete("tbl_SensorMsgLog", null, null);
		for (int i = 0; i < sensorList.size(); i++) {
			value.put("RoomID", sensorList.get(i).getRoomID());
			value.put("SensorRemark", sensorList.get(i).getStr_remark());
			// time goes back as the decimal text of the long read in LoadMsgDataFromDB.
			value.put("time", "" + sensorList.get(i).getTime());
			database.insert("tbl_SensorMsgLog", null, value);
			// The same ContentValues object is reused for each insert, so it is emptied after each
			// row.
			value.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sensor_msg_back:
			finish();
			break;
		case R.id.tv_sensor_msg_edit:
			adapter.setCheckVisable(true);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_sensor_message_delete:
			// Counts the checked entries. For example, 3 checked out of 10 gives s = 3, which
			// leads to the prompt "3 messages will be deleted."
			int s = 0;
			for (int i = 0; i < sensorList.size(); i++) {
				if (sensorList.get(i).isIscheck()) {
					s++;
				}
			}
			if (s == 0) {
				showToast("Unselect");
			} else {
				showDelDialog(s);
			}
			break;
		case R.id.tv_sensor_message_select:
			// Select all works only while the check boxes are shown.
			if (adapter.getCheckVisable()) {
				for (int i = 0; i < sensorList.size(); i++) {
					sensorList.get(i).setIscheck(true);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_sensor_message_cancel:
			// Leaving edit mode also unchecks every entry, so hidden check marks cannot be deleted
			// later.
			adapter.setCheckVisable(false);
			for (int i = 0; i < sensorList.size(); i++) {
				sensorList.get(i).setIscheck(false);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 删除确认对话框
	 */
	private void showDelDialog(int index) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		// An index of 1 takes the singular wording and any other count the plural.
		if (index == 1) {
			ab.setMessage(index + " message will be deleted.");
		} else {
			ab.setMessage(index + " messages will be deleted.");
		}
		ab.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int size = sensorList.size();
				// Removing through the iterator lets entries be dropped while the list is being
				// walked.
				for (Iterator iter = sensorList.iterator(); iter.hasNext();) {
					boolean ds = ((SensorInfo) iter.next()).isIscheck();
					if (ds) {
						iter.remove();
					}
				}
				adapter.setCheckVisable(false);
				adapter.notifyDataSetChanged();
				// Runs after the list is pruned, so the table is rewritten from the shortened
				// list.
				saveDatatoDB();
			}
		});
		ab.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch the
	 * list view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLE_ONREFRESH_FINISH) {
				lv.onRefreshComplete();
			}
		}
	};
}
