/*
 * Projector remote page built on one view that onCreate inflates and every onCreateView returns.
 * onCreate binds the buttons, takes the socket and room id from the application, and reads the
 * room's address from the database named by the "name" preference, showing the row's Remark as the
 * title. A reload broadcast repeats that read. Each press sends its KEYS code on a new thread
 * through myClassUDP, which an UpSocketEvent can replace, and the result comes back through
 * handler as a toast.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

/**
 * Remote-control page for a projector (tbl_RemoteControl Type 7) in the current room. Each button
 * sends one key code to the address of the room's last Type 7 row. The projector keys follow the
 * DVD page's range (149-167): 168-179.
 */
public class NewProFragment extends BaseFragment implements View.OnClickListener {

	/* 房间UDP操作类 */
	private udp_socket myClassUDP;
	private View tvView;
	private TextView tv_name_type;

	public int intRoomID;

	/** Button id and the key code it sends. */
	private static final int[][] KEYS = {
			{ R.id.ib_previous, 168 }, { R.id.ib_up, 169 }, { R.id.ib_select_tv, 170 },
			{ R.id.ib_down, 171 }, { R.id.ib_next, 172 }, { R.id.ib_tv_power, 173 },
			{ R.id.ib_tv_mute, 174 }, { R.id.ib_volumepuls, 175 }, { R.id.ib_volumeless, 176 },
			{ R.id.ib_pro_menu, 177 }, { R.id.ib_pro_source, 178 }, { R.id.ib_pro_back, 179 } };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init must come first: the lookup's finally block writes to tv_name_type, which only Init
		// binds, so the reverse order throws.
		Init();
		EventBus.getDefault().register(this);
		MyApplication myApp = (MyApplication) getActivity().getApplicationContext();
		myClassUDP = new udp_socket(myApp.GetUDPSocket());
		intRoomID = myApp.GetRoomID();
		myApp.SetStopWaitForReadingLightStatusInRoom(false);
		getDataFromDB(intRoomID);
		getActivity().registerReceiver(receiver, new IntentFilter("com.tiscontrol.reload.tvdb.tv"));
	}

	/** A rebuilt socket replaces the UDP wrapper, so later presses use it. */
	public void onEvent(UpSocketEvent mEvent) {
		MLog.i("applicationPort_", "applicationPort_====pro===" + mEvent.getSocket());
		myClassUDP = new udp_socket(mEvent.getSocket());
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getDataFromDB(intRoomID);
		}
	};

	/**
	 * These start at 0 and keep their old values when a reload finds no row, so a room without a
	 * matching row sends to subnet 0, device 0.
	 */
	private int SubID, DeviceID;
	private String Remark;

	private void getDataFromDB(int roomId) {
		String dbname = sp.getString("name", null);
		myDB myDB_ = null;
		try {
			myDB_ = new myDB();
			SQLiteDatabase db = myDB_.OpenDatabaseChoose(dbname);
			if (db != null) {
				Cursor cursor = db.query("tbl_RemoteControl", new String[] { "SubnetID", "DeviceID", "Remark" },
						" RoomID= ? and Type = ?", new String[] { "" + roomId, "7" }, null, null, null, null);
				// With several rows, the last one gives the address.
				while (cursor.moveToNext()) {
					SubID = cursor.getInt(0);
					DeviceID = cursor.getInt(1);
					Remark = cursor.getString(2);
				}
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
		} finally {
			// The helper is closed on every path. The empty catch above drops any exception, so a
			// failed read leaves the previous address in place.
			if (myDB_ != null) {
				myDB_.CloseDatabase();
			}
			tv_name_type.setText(Remark);
		}
	}

	private void Init() {
		// The viewpager is passed only so the inflater can build layout params. false leaves the
		// view unattached, so onCreateView can give it to any container.
		tvView = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_pro,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		tv_name_type = (TextView) tvView.findViewById(R.id.tv_name_type);
		for (int[] key : KEYS) {
			tvView.findViewById(key[0]).setOnClickListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view is returned every time, so it is taken off an earlier parent first.
		ViewGroup parent = (ViewGroup) tvView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return tvView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		for (int[] key : KEYS) {
			if (key[0] == v.getId()) {
				sendUdp(key[1]);
				return;
			}
		}
	}

	/** Sends the key off the main thread and toasts the result. */
	private void sendUdp(final int key) {
		new Thread(new Runnable() {
			public void run() {
				// Each int is cast to a byte and keeps only its low eight bits: key 168 becomes
				// -88 with the same bits. SubID and DeviceID are read when the thread runs, so a
				// reload in between redirects later presses.
				boolean result = myClassUDP.controlTVorDVD((byte) SubID, (byte) DeviceID, (byte) key, (byte) 0xFF);
				Message msg = handler.obtainMessage();
				msg.what = HANDLE_TOAST;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private final int HANDLE_TOAST = 1;

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the fragment, and
	 * showToast then runs on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLE_TOAST) {
				if ((Boolean) msg.obj) {
					showToast("Has been sent");
				} else {
					showToast("Send fail");
				}
			}
		}
	};
}
