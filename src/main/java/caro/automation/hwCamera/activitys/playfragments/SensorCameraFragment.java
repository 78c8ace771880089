/*
 * Shows the sensors stored for one room, polls their devices over UDP for status, and lets the
 * user reorder them by dragging. Rows from tbl_Sensor fill sensorList and a de-duplicated set of
 * subnet/device pairs. Pull-to-refresh starts a worker thread that sends command 300 to each pair,
 * while onEvent takes EventBus replies, decodes the opcode and updates the matching sensors. The
 * Handler carries view updates back to its own thread. A drop renumbers the IDs, rewrites the
 * room's rows and reloads them in ID order.
 */
package caro.automation.hwCamera.activitys.playfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import caro.automation.MyApplication;
import caro.automation.adapter.SensorAdapter;
import caro.automation.database.myDB;
import caro.automation.entity.SensorInfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.publicunit.PublicMethod;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SensorCameraFragment extends BaseFragment implements View.OnClickListener{
	
	private ImageButton ib_back;
	/**
	 * The adapter is built on this same list, so any change to it must be followed by
	 * notifyDataSetChanged to show on screen.
	 */
	private List<SensorInfo> sensorList = new ArrayList<SensorInfo>();
	private SensorAdapter adapter;
	private DragSortListView list;
	private DragSortController mController;
	private udp_socket myClassUDP;
	private byte[] Addtional;
	private int roomID;
	/**
	 * Index-aligned with deviceIDbyte: entry i of both arrays is one device. Both stay empty until
	 * a load finds rows, and then ReadDeviceStatus sends nothing.
	 */
	private byte[] subnetIDbyte = new byte[0];
	private byte[] deviceIDbyte = new byte[0];
	private PullToRefreshScrollView sv_sensor;
	/**
	 * The single value 300 is the same command that ReadDeviceStatus sends. It is handed to
	 * checkByteArray together with the device filter.
	 */
	private int[] op = new int[]{300};
	/**
	 * Holds "subnet+device" keys so that sensors sharing a device, such as channels 1 and 2 of
	 * device 1/20, are polled once.
	 */
	HashSet<String> hashSet = new HashSet<String>();
	/**
	 * Written by onEvent when a 301 reply arrives and cleared by the polling thread before each
	 * device. This ends that device's retry loop early.
	 */
	private boolean isgetData = false;
	private final int HANDLE_UPDATA = 1;
	private final int HANDLE_FINISH = 2;
	private final int HANDLE_SEND_FINISH = 3;
	private final int HANDLE_REFRESH = 4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout reads its views from layout, so it must run after initData. LoadDataFromDB
		// then needs the adapter and handler to exist.
		initData(R.layout.fragment_sensor);
		initLayout();
		myClassUDP = getUdpSocket();
		// Paired with the unregister in onDestroy. Without that call the bus would keep delivering
		// to a destroyed fragment.
		EventBus.getDefault().register(this);
		LoadDataFromDB();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view was already inflated in onCreate, so it is returned as is.
		return layout;
	}
	
	public udp_socket getUdpSocket() {
		MyApplication oMyApp = (MyApplication) getActivity()
				.getApplicationContext();
		// Each call wraps the application's shared socket in a new udp_socket object.
		udp_socket myClassUDP = new udp_socket(oMyApp.GetUDPSocket());
		return myClassUDP;
	}
	
	private void initLayout() {
		ib_back = (ImageButton) layout.findViewById(R.id.btn_sensor_back);
		ib_back.setOnClickListener(this);
		list = (DragSortListView) layout.findViewById(R.id.lv_sensor_device);
		adapter = new SensorAdapter(getActivity(), sensorList);
		list.setAdapter(adapter);
		initListView();
		sv_sensor = (PullToRefreshScrollView) layout.findViewById(R.id.sv_sensor);
		sv_sensor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				ReadDeviceStatus();
			}
		});
	}
	
	private void initListView(){
		list.setCacheColorHint(0);
		list.setVerticalScrollBarEnabled(false);
		list.setDivider(null);
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		list.setDropListener(onDrop);
		mController = buildController(list);
		list.setFloatViewManager(mController);
		list.setOnTouchListener(mController);
		list.setDragEnabled(true);
	}
	
	public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.ll_sensor_hand);
        // The drag handle and the click-remove target are the same view. Removal is disabled, so
        // the only thing that view does is start a sort.
        controller.setClickRemoveId(R.id.ll_sensor_hand);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(2);
        return controller;
    }
	
	/**
	 * manage the event processing
	 * @param cmdEvent
	 */
	public void onEvent(CmdEvent cmdEvent){
		byte[] bytRece = cmdEvent.getCmd();
		byte[] arraybyteBufWithoutAA = PublicMethod.checkByteArray(bytRece, op,
				subnetIDbyte.length, subnetIDbyte, deviceIDbyte);
		int intOP;
		int intOP_H;
		int intOP_L;
		if (arraybyteBufWithoutAA != null) {

			// The opcode is big-endian in bytes 5 and 6. For example, 0x01 and 0x2D give 256 + 45
			// = 301.
			intOP_H = (arraybyteBufWithoutAA[5] & 0xFF) * 256 & 0xFF00;
			intOP_L = arraybyteBufWithoutAA[6] & 0xFF;
			intOP = intOP_H + intOP_L;

			switch (intOP) {

			// 301 is the reply to the 300 query. Marking it received stops the polling thread from
			// resending to the current device.
			case 301:
				isgetData = true;
				updateDeviceData(arraybyteBufWithoutAA);
				Message msg = handler.obtainMessage();
				msg.what = HANDLE_FINISH;
				handler.sendMessage(msg);
				break;
			case 0xDC22:
				updateDeviceDataDC22(arraybyteBufWithoutAA);
				Message msg2 = handler.obtainMessage();
				msg2.what = HANDLE_FINISH;
				handler.sendMessage(msg2);
				break;
			case 0xE017:
				updateDeviceDataDC22(arraybyteBufWithoutAA);
				Message msg3 = handler.obtainMessage();
				msg3.what = HANDLE_FINISH;
				handler.sendMessage(msg3);
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// After 500 ms this enters the refreshing state, which runs the pull listener and starts a
		// status poll once the screen is shown.
		handler.sendEmptyMessageDelayed(HANDLE_REFRESH, 500);
	}
	
	/**
	 * Created with the default constructor, so it runs on the thread that built the fragment. The
	 * polling thread and onEvent post here instead of touching views themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_UPDATA:
				adapter.notifyDataSetChanged();
				// The list sits inside a scroll view, so its height is recomputed from its
				// children after each data change.
				PublicMethod.setListViewHeightBasedOnChildren(list);
				break;
			case HANDLE_FINISH:
				sv_sensor.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case HANDLE_SEND_FINISH:
				sv_sensor.onRefreshComplete();
				break;
			case HANDLE_REFRESH:
				sv_sensor.setRefreshing();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sensor_back:
			break;

		default:
			break;
		}
	}
	
	private void LoadDataFromDB() {
		SQLiteDatabase DB = getDB();
		String table = "tbl_Sensor";
		String[] columns = { "SubnetID", "DeviceID", "Channel", "Condition","SensorRemark",
				"SensorID" };
		String selection = "RoomID =" + roomID;
		String orderBy = "ID";
		// Rows come back ordered by ID, which is how a saved drag order is restored.
		Cursor cursor = DB
				.query(table, columns, selection, null, null, null, orderBy);
		// When no rows match, the list and the device arrays keep their earlier contents.
		if (cursor.moveToFirst()) {
			
			sensorList.clear();
			for (int i = 0; i < cursor.getCount(); i++) {
				SensorInfo sensorInfo = new SensorInfo();
				// Each sensor's ID is set to its position in the list. sort depends on ID and
				// index being equal.
				sensorInfo.setID(i);
				sensorInfo.setSubnetID(cursor.getInt(0));
				sensorInfo.setDeviceID(cursor.getInt(1));
				sensorInfo.setChannel(cursor.getInt(2));
				sensorInfo.setCondition(cursor.getInt(3));
				sensorInfo.setStr_remark(cursor.getString(4));
				sensorInfo.setSensorID(cursor.getInt(5));
				sp.getInt(cursor.getInt(0)+"-"+cursor.getInt(1)+"-"+cursor.getInt(2),0);
				hashSet.add(sensorInfo.getSubnetID()+"+"+sensorInfo.getDeviceID());
				sensorList.add(sensorInfo);
				cursor.moveToNext();
			}
			// HashSet iteration order is arbitrary, but both arrays are filled in the same pass,
			// so their indices stay paired. The byte cast keeps the low 8 bits of each ID.
			subnetIDbyte = new byte[hashSet.size()];
			deviceIDbyte = new byte[hashSet.size()];
			int i = 0;
			for (String str : hashSet) {
				String[] splitString = str.split("\\+");
				subnetIDbyte[i] = (byte) IntUtils.parseInt(splitString[0]);
				deviceIDbyte[i] = (byte) IntUtils.parseInt(splitString[1]);
				i++;
			}
		}
		cursor.close();
		DB.close();
		Message msg = handler.obtainMessage();
		msg.what = HANDLE_UPDATA;
		handler.sendMessage(msg);
	}
	
	
	
	protected void ReadDeviceStatus() {
		// An empty payload: the 300 query carries no extra data.
		Addtional = new byte[0];
		new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < subnetIDbyte.length; i++) {
						byte subnet = subnetIDbyte[i];
						byte device = deviceIDbyte[i];
						isgetData = false;
						// query each device up to 10 times until a reply arrives
						for (byte cycle = 0; cycle < 10; cycle++) {
							// Each try waits 100 ms. A device that never answers therefore costs
							// about 1 second, ten sends, before the loop moves to the next pair.
							if (isgetData == false) {
								myClassUDP.SendUDPBuffer(Addtional,(short) Addtional.length, 300, subnet,device, false);
								Thread.sleep(100);
							}else {
								cycle = 10;
								break;
							}

						}
					}
					// Exceptions are swallowed. On the normal path, the refresh indicator is
					// closed 1 second after the last device.
					handler.sendEmptyMessageDelayed(HANDLE_SEND_FINISH, 1000);
				} catch (Exception e) {
				}
			}
		}).start();
	}
	
	/**
	 * @param arraybyteBufWithoutAA
	 */
	private void updateDeviceData(byte[] arraybyteBufWithoutAA) {
		int subID;
		int devID;
		int channel;
		int channelNum;
		for (int i = 0; i < sensorList.size(); i++) {
			subID = sensorList.get(i).getSubnetID();
			devID = sensorList.get(i).getDeviceID();
			channel = sensorList.get(i).getChannel();
			// Only frames from this sensor's subnet and device with marker 0xF8 at byte 9 are
			// read. The length check comes before indexes 9 and 10 are used.
			if ((arraybyteBufWithoutAA[1] & 0xFF) == subID
					&& (arraybyteBufWithoutAA[2] & 0xFF) == devID
					&& arraybyteBufWithoutAA.length > 10
					&&(arraybyteBufWithoutAA[9] & 0xFF) == 0xF8) {
				// Byte 10 holds a channel count, and status bytes follow that many bytes later.
				// With 4 channels, channel 2 reads index 10 + 4 + 2 = 16.
				channelNum = arraybyteBufWithoutAA[10] & 0xFF;
				if (channel<=channelNum && 10+channelNum+channel >= 0
						&& 10+channelNum+channel < arraybyteBufWithoutAA.length) {
					int status = arraybyteBufWithoutAA[10+channelNum+channel] & 0xFF;
					// Status 2 is latched in preferences under "subnet-device-channel". Once a
					// reading differs from the expected condition, the sensor stays at 2 even
					// after readings match again, until showNoticeDialog clears the key.
					if (status == sensorList.get(i).getCondition()) {
						if (sp.getInt(sensorList.get(i).getSubnetID()+"-"+sensorList.get(i).getDeviceID()+"-"+sensorList.get(i).getChannel(),0) != 2) {
							sensorList.get(i).setStatus(1);
						}else {
							sensorList.get(i).setStatus(2);
						}
					}else {
						sensorList.get(i).setStatus(2);
						sp.edit().putInt(sensorList.get(i).getSubnetID()+"-"+sensorList.get(i).getDeviceID()+"-"+sensorList.get(i).getChannel(), 2).commit();
					}
				}
			}
		}
	}
	private void updateDeviceDataDC22(byte[] arraybyteBufWithoutAA) {
		int subID;
		int devID;
		int channel;
		int channelNum;
		for (int i = 0; i < sensorList.size(); i++) {
			subID = sensorList.get(i).getSubnetID();
			devID = sensorList.get(i).getDeviceID();
			channel = sensorList.get(i).getChannel();
			if ((arraybyteBufWithoutAA[1] & 0xFF) == subID
					&& (arraybyteBufWithoutAA[2] & 0xFF) == devID
					&& arraybyteBufWithoutAA.length > 9) {
				// This has the same layout as updateDeviceData but shifted one byte earlier, with
				// no 0xF8 marker: the count is at byte 9 and the status at 9 + count + channel.
				channelNum = arraybyteBufWithoutAA[9] & 0xFF;
				if (channel<=channelNum && 9+channelNum+channel >= 0
						&& 9+channelNum+channel < arraybyteBufWithoutAA.length) {
					int status = arraybyteBufWithoutAA[9+channelNum+channel] & 0xFF;
					if (status == sensorList.get(i).getCondition()) {
					}
				}
			}
		}
	}
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
    {
        @Override
        public void drop(int from, int to)
        {
            // A drop in place changes nothing. Otherwise the new IDs are saved and reloaded, so
            // sensorList is rebuilt in the new order.
            if (from != to)
            {
            	System.out.println(from+"---"+to);
            	sort(from, to);
            	saveDataToDB();
            	LoadDataFromDB();
            	adapter.notifyDataSetChanged();
            	sv_sensor.setRefreshing(false);
            }
        }
    };
    
    /**
     * Moves the item's ID to the target slot and shifts the ones between by one. For IDs 0 to 4
     * with from=1 and to=3, the IDs become 0,3,1,2,4, and sorting by ID gives the new order.
     */
    protected void sort(int from, int to) {
		if (from < to) {
			sensorList.get(from).setID(to);
			for (int i = from + 1; i <= to; i++) {
				sensorList.get(i).setID(sensorList.get(i).getID() - 1);
			}
		} else {
			sensorList.get(from).setID(to);
			for (int i = from - 1; i >= to; i--) {
				sensorList.get(i).setID(sensorList.get(i).getID() + 1);
			}
		}
	}

	protected void saveDataToDB() {
		String choose = sp.getString("name", null);
		SQLiteDatabase DB = new myDB().OpenDatabaseChoose(choose);
		String table = "tbl_Sensor";
		String whereClause = "RoomID = ?";
		String[] whereArgs = { roomID + "" };
		ContentValues values = new ContentValues();
		// All rows for the room are deleted and then reinserted from sensorList with their new
		// IDs. The single ContentValues object is cleared after each insert so it can be reused.
		DB.delete(table, whereClause, whereArgs);
		for (SensorInfo sensorInfo:sensorList) {
			values.put("RoomID", roomID);
			values.put("ID", sensorInfo.getID());
			values.put("SensorID", sensorInfo.getSensorID());
			values.put("SubnetID", sensorInfo.getSubnetID());
			values.put("DeviceID", sensorInfo.getDeviceID());
			values.put("Channel", sensorInfo.getChannel());
			values.put("Condition", sensorInfo.getCondition());
			values.put("SensorRemark", sensorInfo.getStr_remark());
			DB.insert(table, null, values);
			values.clear();
		}
		DB.close();
	}
	
	protected void showNoticeDialog(final int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The YES label sits on the negative-button slot. It clears the latched alarm key to 0 and
		// puts the sensor back to status 1.
		builder.setNegativeButton("YES",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sp.edit().putInt(sensorList.get(i).getSubnetID()+"-"+sensorList.get(i).getDeviceID()+"-"+sensorList.get(i).getChannel(), 0).commit();
						sensorList.get(i).setStatus(1);
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("NO",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setMessage("Are you sure remove this alarm?");
		Dialog dialog = builder.create();
		dialog.show();
	}
}
