/*
 * Shows a TV remote panel for the current room and sends each key press to the device as a UDP
 * control command. onCreate builds the view once, wires the buttons, registers for EventBus and a
 * reload broadcast, takes the UDP socket and room ID from the application, then reads that room's
 * type-3 remote-control rows from the chosen SQLite database. Each key maps to a fixed command
 * number that sendUdp sends on a new thread; the boolean result goes to a Handler that shows a
 * toast. An UpSocketEvent swaps the socket, the broadcast reloads the target device, and onDestroy
 * undoes both registrations.
 */
package caro.automation.room.fragment.new_tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.AddRemotecontrolInfo;
import caro.automation.entity.TVInfo;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewTvFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = "TvFragment";
	private View tvView;
	private GridView gridview;
	private ImageButton ib_tv_power, ib_tv_mute, ib_tv_ch_add, ib_tv_ch_red, ib_tv_vol_add, ib_tv_vol_red, ib_tv_back,
			ib_tv_to_av, ib_select_tv, ib_up, ib_previous, ib_down, ib_next, ib_to_num, ib_back_num;

	private RelativeLayout rl_panel, rl_num;
	private LinearLayout ll_pro_setting_add, ll_dvd_bt_one;
	private TextView tv_name_type;
	private int[] numPic;
	private TVInfo tvInfo;
	private int SubID;
	private int DeviceID;
	private String Remark;
	private MyApplication myApp;
	private udp_socket myClassUDP;
	public int intRoomID;
	private HashMap<String, TVInfo> tvHashMap = null;
	private ImageButton ib_select_music, ib_volumepuls, ib_volumeless , ib_tv_sat;
	ArrayList<HashMap<Integer, Object>> listHashMap = new ArrayList<HashMap<Integer, Object>>();
	List<AddRemotecontrolInfo> newTVlist = new ArrayList<AddRemotecontrolInfo>();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init must run before getDataFromDB, because getDataFromDB writes the device label into
		// tv_name_type, which Init looks up.
		Init();
		// 幫頂EventBus
		EventBus.getDefault().register(this);
		myApp = (MyApplication) getActivity().getApplicationContext();
		myClassUDP = new udp_socket(myApp.GetUDPSocket());
		intRoomID = myApp.GetRoomID();
		myApp.SetStopWaitForReadingLightStatusInRoom(false);
		// The application reference is only needed for setup; later sends go through myClassUDP.
		myApp = null;
		//加載數據庫里的類型
		getDataFromDB(intRoomID);
		// The receiver calls getDataFromDB(intRoomID), so intRoomID must already be set before
		// this registration.
		getActivity().registerReceiver(receiver, new IntentFilter("com.tiscontrol.reload.tvdb.tv"));
	}

	//接收到socket更新事件
	public void onEvent(UpSocketEvent event) {
		MLog.i("applicationPort_", "applicationPort_====light==before===" + event.getSocket());
		// sendUdp reads this field when its thread runs, so presses made after the event go out on
		// the new socket.
		myClassUDP = new udp_socket(event.getSocket());
		MLog.i("applicationPort_", "applicationPort_====light==after===" + event.getSocket());
	}

	private void getDataFromDB(int intRoomID){
		// The stored "name" preference is passed to OpenDatabaseChoose to pick the database; it is
		// null if nothing was stored.
		String olddb = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + olddb);
		tvHashMap = new HashMap<String, TVInfo>();
		myDB db = null;
		try{
			db = new myDB();
			SQLiteDatabase database = db.OpenDatabaseChoose(olddb);
			if(database != null){
				// Only rows whose RoomID matches this room and whose Type is 3 are read; both
				// arguments are bound as strings.
				Cursor cursor = database.query("tbl_RemoteControl", new String[] { "RoomID", "SubnetID", "DeviceID",
									"Type" , "Remark" }, " RoomID= ? and Type = ?",
							new String[] { intRoomID+"", "3"}, null, null, null, null);

				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					AddRemotecontrolInfo newTvlistInfo = new AddRemotecontrolInfo();
					newTvlistInfo.setRoomID(cursor.getInt(0));
					newTvlistInfo.setSubnetID(cursor.getInt(1));
					newTvlistInfo.setDeviceID(cursor.getInt(2));
					newTvlistInfo.setType(cursor.getInt(3));
					newTvlistInfo.setRemark(cursor.getString(4));
					//添加到集合
					newTVlist.add(newTvlistInfo);
					// Each row overwrites these fields, so the last row wins: with rows for
					// devices 5 and 7, every command goes to device 7. With no rows, the earlier
					// values stay.
					SubID = cursor.getInt(1);
					DeviceID = cursor.getInt(2);
					Remark = cursor.getString(4);

					cursor.moveToNext();
				}
				cursor.close();
				database.close();
			}

		}catch (Exception e) {
			// a failed read still shows whatever name was loaded before
		}finally {
			if(db != null){
				db.CloseDatabase();
			}
		}
		// This runs after the finally block even when the read failed, showing whatever Remark
		// holds at that point.
		tv_name_type.setText(Remark);
	}

	private void Init() {
		tvView = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_tv,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		gridview = (GridView) tvView.findViewById(R.id.gridview);
		// Twelve images in grid order; positions 9 and 11 use DVD images, and the adapter sends
		// 117 and 103 for them.
		numPic = new int[] { R.drawable.selector_tv_num_1, R.drawable.selector_tv_num_2,
				R.drawable.selector_tv_num_3, R.drawable.selector_tv_num_4, R.drawable.selector_tv_num_5,
				R.drawable.selector_tv_num_6, R.drawable.selector_tv_num_7, R.drawable.selector_tv_num_8,
				R.drawable.selector_tv_num_9, R.drawable.selector_dvd_new_res, R.drawable.selector_tv_num_0,
				R.drawable.selector_dvd_new_menu };
		gridview.setAdapter(new EfficientAdapter());

		tv_name_type = (TextView) tvView.findViewById(R.id.tv_name_type);
		ib_tv_power = (ImageButton) tvView.findViewById(R.id.ib_tv_power);
		ib_tv_mute = (ImageButton) tvView.findViewById(R.id.ib_tv_mute);
		ib_tv_ch_add = (ImageButton) tvView.findViewById(R.id.ib_tv_ch_add);
		ib_tv_ch_red = (ImageButton) tvView.findViewById(R.id.ib_tv_ch_red);
		ib_tv_vol_add = (ImageButton) tvView.findViewById(R.id.ib_tv_vol_add);
		ib_tv_vol_red = (ImageButton) tvView.findViewById(R.id.ib_tv_vol_red);
		ib_tv_back = (ImageButton) tvView.findViewById(R.id.ib_tv_back);
		ib_tv_to_av = (ImageButton) tvView.findViewById(R.id.ib_tv_to_av);

		ib_up = (ImageButton) tvView.findViewById(R.id.ib_up);
		ib_previous = (ImageButton) tvView.findViewById(R.id.ib_previous);
		ib_down = (ImageButton) tvView.findViewById(R.id.ib_down);
		ib_next = (ImageButton) tvView.findViewById(R.id.ib_next);

		ll_pro_setting_add = (LinearLayout) tvView.findViewById(R.id.ll_pro_setting_add);

		ll_dvd_bt_one = (LinearLayout) tvView.findViewById(R.id.ll_dvd_bt_one);

		ib_select_tv = (ImageButton) tvView.findViewById(R.id.ib_select_tv);

		ib_to_num = (ImageButton) tvView.findViewById(R.id.ib_tv_to_num);
		ib_back_num = (ImageButton) tvView.findViewById(R.id.ib_tv_back_num);
		rl_panel = (RelativeLayout) tvView.findViewById(R.id.rl_tv_panel);
		rl_num = (RelativeLayout) tvView.findViewById(R.id.rl_tv_num);

		ib_tv_power.setOnClickListener(this);
		ib_tv_mute.setOnClickListener(this);
		ib_tv_ch_add.setOnClickListener(this);
		ib_tv_ch_red.setOnClickListener(this);
		ib_tv_vol_add.setOnClickListener(this);
		ib_tv_vol_red.setOnClickListener(this);
		ib_tv_back.setOnClickListener(this);
		ib_tv_to_av.setOnClickListener(this);
		ib_up.setOnClickListener(this);
		ib_previous.setOnClickListener(this);
		ib_down.setOnClickListener(this);
		ib_next.setOnClickListener(this);

		ib_select_tv.setOnClickListener(this);
		ib_to_num.setOnClickListener(this);
		ib_back_num.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view built in onCreate is returned on every call, so if it is still inside an
		// earlier parent, that parent is emptied first; otherwise adding it again would fail
		// because a view can have only one parent.
		ViewGroup parent = (ViewGroup) tvView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
			Log.i(TAG, "tv fragment-->移除已存在的View");
		}
		return tvView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//反註冊
		EventBus.getDefault().unregister(this);
		// Undoes the registration made in onCreate on the same activity; without it the receiver
		// would outlive the fragment.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_tv_power:
				sendUdp(106);
				break;
			case R.id.ib_tv_mute:
				sendUdp(107);
				break;
			case R.id.ib_tv_ch_add:
				sendUdp(102);
				break;
			case R.id.ib_tv_ch_red:
				sendUdp(104);
				break;
			case R.id.ib_tv_vol_add:
				sendUdp(101);
				break;
			case R.id.ib_tv_vol_red:
				sendUdp(105);
				break;
			case R.id.ib_tv_back:
				sendUdp(120);
				break;
			case R.id.ib_tv_to_av:
				sendUdp(119);
				break;
			case R.id.ib_up:
				sendUdp(122);
				break;
			case R.id.ib_previous:
				sendUdp(123);
				break;
			case R.id.ib_down:
				sendUdp(125);
				break;
			case R.id.ib_next:
				sendUdp(124);
				break;
			case R.id.ib_select_tv:
				// 发送切换
				sendUdp(121);
				break;
			case R.id.ib_tv_to_num:
				// Switching to the number pad hides the main panel and its controls but keeps
				// their layout space, while the number pad is shown.
				rl_panel.setVisibility(View.INVISIBLE);
				ib_to_num.setVisibility(View.INVISIBLE);
				ll_pro_setting_add.setVisibility(View.INVISIBLE);
				ll_dvd_bt_one.setVisibility(View.INVISIBLE);
				rl_num.setVisibility(View.VISIBLE);
				break;
			case R.id.ib_tv_back_num:
				rl_panel.setVisibility(View.VISIBLE);
				ib_to_num.setVisibility(View.VISIBLE);
				ll_pro_setting_add.setVisibility(View.VISIBLE);
				ll_dvd_bt_one.setVisibility(View.VISIBLE);
				// Going back collapses the number pad with GONE, so it takes no space under the
				// restored panel.
				rl_num.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	private void sendUdp(final int no) {
		// The send is a network call, so it runs off the main thread; its result is posted back
		// because a toast must be shown from the Handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each int is narrowed to its low 8 bits, so 255 is held as -1 but carries the bit
				// pattern 0xFF. A SubID of 300 would become 44.
				boolean b = myClassUDP.controlTVorDVD((byte) SubID, (byte) DeviceID, (byte) no, (byte) 255);
				Message msg = handler.obtainMessage();
				msg.what = HANDLE_TOAST;
				msg.obj = b;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Backs the number grid with one cell per numPic entry; each cell's position decides the
	 * command it sends.
	 */
	private class EfficientAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return numPic.length;
		}

		@Override
		public Object getItem(int position) {
			return numPic[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled cells keep their ViewHolder in the tag, so the layout is inflated and
			// searched only for new cells.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.items_tv_munber, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(numPic[position]);
			// The listener is set again on every bind, because a recycled cell may have been
			// showing another position. Positions 0 to 8 send 108 to 116, so position 4 (the "5"
			// image) sends 112; 9 sends 117, 10 sends 118 and 11 sends 103.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (position) {
						case 0:
							sendUdp(108);
							break;
						case 1:
							sendUdp(109);
							break;
						case 2:
							sendUdp(110);
							break;
						case 3:
							sendUdp(111);
							break;
						case 4:
							sendUdp(112);
							break;
						case 5:
							sendUdp(113);
							break;
						case 6:
							sendUdp(114);
							break;
						case 7:
							sendUdp(115);
							break;
						case 8:
							sendUdp(116);
							break;
						case 9:
							sendUdp(117);
							break;
						case 10:
							sendUdp(118);
							break;
						case 11:
							sendUdp(103);
							break;
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView icon;
		}
	}

	/**
	 * Marks messages from sendUdp so handleMessage can tell them from any others.
	 */
	private final int HANDLE_TOAST = 1;

	/**
	 * A Handler made without a Looper argument binds to the looper of the thread that creates the
	 * fragment, so the toast runs there and not on the send thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLE_TOAST) {
				// msg.obj holds the Boolean that sendUdp boxed from controlTVorDVD's result.
				if ((Boolean) msg.obj) {
					showToast("Has been sent");
				} else {
					showToast("Send fail");
				}
			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads this room's rows so later commands and the label follow the current target
			// device.
			getDataFromDB(intRoomID);
		}
	};

}
