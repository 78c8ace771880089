/*
 * Shows eight DVD remote buttons for the current room and sends the stored command for each press
 * over UDP. onCreate builds the view, loads the room's tbl_Tv rows of Type 1 into tvHashMap keyed
 * by ButtonID, and subscribes to EventBus and to a reload broadcast. A click maps to a ButtonID
 * string. sendUdp looks up its TVInfo and sends it on a worker thread, and the handler reports the
 * result as a toast.
 */
package caro.automation.room.fragment.tv;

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
import android.widget.ImageButton;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.TVInfo;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class DvdFragment extends BaseFragment implements View.OnClickListener
{
	private ImageButton ib_dvd_fastback, ib_dvd_play_pause, ib_dvd_fastforword,
			ib_dvd_pre, ib_dvd_stop, ib_dvd_next, ib_dvd_menu, ib_dvd_exit;
	private View dvdView;
	private final int HANDLE_TOAST = 1;
	public int intRoomID;
	private MyApplication myApp;
	private udp_socket myClassUDP;
	private TVInfo tvInfo;
	private HashMap<String, TVInfo> tvHashMap = null;
	private static final String TAG="DvdFragment";

	/**
	 * Created on the thread that builds the fragment, so the toasts run there. The worker in
	 * sendUdp posts a HANDLE_TOAST message whose obj is the Boolean send result.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == HANDLE_TOAST)
			{
				if ((Boolean) msg.obj)
				{
					showToast("Has been sent");
				} else
				{
					showToast("Send fail");
				}
			}
		}
	};

	/**
	 * Re-reads the button settings when the reload action registered in onCreate arrives, so
	 * edited rows apply without recreating the fragment.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			getDataFromDB(intRoomID);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Init must run here, because onCreateView only returns the view built by it; the receiver
		// registered below is unregistered in onDestroy.
		Init();
		EventBus.getDefault().register(this);
		myApp = (MyApplication) getActivity().getApplicationContext();
		myClassUDP = new udp_socket(myApp.GetUDPSocket());

		intRoomID = myApp.GetRoomID();
		myApp.SetStopWaitForReadingLightStatusInRoom(false);
		// Only the room id and the socket wrapper are kept from the application object.
		myApp = null;
		getDataFromDB(intRoomID);
		getActivity().registerReceiver(receiver, new IntentFilter("com.tiscontrol.reload.tvdb.dvd"));
	}

	/**
	 * Receives a replacement socket from EventBus and wraps it in a new udp_socket, so later sends
	 * go out on it.
	 */
	public void onEvent(UpSocketEvent event) {
		MLog.i("applicationPort_", "applicationPort_====light==before===" + event.getSocket());
		myClassUDP = new udp_socket(event.getSocket());
		MLog.i("applicationPort_", "applicationPort_====light==after===" + event.getSocket());
	}
	private void getDataFromDB(int intRoomID)
	{
		// 从数据库读取本房间DVD按钮的设置
		myDB myClassDB = null;
		// The database to open is named by the stored preference key name; if OpenDatabaseChoose
		// returns null, the map keeps its previous contents.
		String strDatabase=sp.getString("name", null);
		MLog.i("wifidevice","测试选择数据库"+strDatabase);
		try
		{
			myClassDB = new myDB();

			SQLiteDatabase db = myClassDB.OpenDatabaseChoose(strDatabase);
			if (db != null)
			{
				String[] columns =
				{ "ButtonID", "SubnetID", "DeviceID", "Channel", "Status" };

				// Columns are read back by their position in the columns array: 0 ButtonID, 1
				// SubnetID, 2 DeviceID, 3 Channel, 4 Status.
				Cursor mCursor = db.query("tbl_Tv", columns,
						" RoomID= ? and Type = ?", new String[]
						{ "" + intRoomID, "1" }, null,
						null, null, null);

				// With no matching rows getCount is 0, so the map ends up empty and every button
				// shows the setup prompt.
				mCursor.moveToFirst();

				tvHashMap = new HashMap<String, TVInfo>();
				for (int i = 0; i < mCursor.getCount(); i++)
				{
					int subnet = mCursor.getInt(1);
					int device = mCursor.getInt(2);
					int channel = mCursor.getInt(3);
					int onoff = mCursor.getInt(4);
					// Keys are ButtonID as decimal text, so ButtonID 3 becomes "3", matching the
					// strings onClick passes to sendUdp; a repeated ButtonID keeps the last row.
					tvHashMap.put(mCursor.getInt(0) + "", new TVInfo(subnet,
							device, channel, onoff));
					mCursor.moveToNext();
				}
				mCursor.close();
				db.close();
			}
		} catch (Exception e)
		{
		} finally
		{
			// Any exception is dropped silently, but the helper's database is still closed here.
			if (myClassDB != null)
				myClassDB.CloseDatabase();
		}
	}

	/**
	 * Inflates the layout once, using the ViewPager only for layout parameters without attaching
	 * to it, and routes every button's clicks to onClick.
	 */
	private void Init()
	{
		// 绑定Layout里面的Button
		dvdView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_dvd,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		ib_dvd_fastback = (ImageButton) dvdView
				.findViewById(R.id.ib_dvd_fastback);
		ib_dvd_play_pause = (ImageButton) dvdView
				.findViewById(R.id.ib_dvd_play_pause);
		ib_dvd_fastforword = (ImageButton) dvdView
				.findViewById(R.id.ib_dvd_fastforword);
		ib_dvd_pre = (ImageButton) dvdView.findViewById(R.id.ib_dvd_pre);
		ib_dvd_stop = (ImageButton) dvdView.findViewById(R.id.ib_dvd_stop);
		ib_dvd_next = (ImageButton) dvdView.findViewById(R.id.ib_dvd_next);
		ib_dvd_menu = (ImageButton) dvdView.findViewById(R.id.ib_dvd_menu);
		ib_dvd_exit = (ImageButton) dvdView.findViewById(R.id.ib_dvd_exit);

		// 绑定监听函数
		ib_dvd_fastback.setOnClickListener(this);
		ib_dvd_play_pause.setOnClickListener(this);
		ib_dvd_fastforword.setOnClickListener(this);
		ib_dvd_pre.setOnClickListener(this);
		ib_dvd_stop.setOnClickListener(this);
		ib_dvd_next.setOnClickListener(this);
		ib_dvd_menu.setOnClickListener(this);
		ib_dvd_exit.setOnClickListener(this);
	}

	/*
	 * 实现fragment的界面，已有父布局时先移除
	 */
	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The same dvdView is returned every time. If it still sits in an earlier parent, all of
		// that parent's children are removed so the view can be attached again without an
		// already-has-a-parent error.
		ViewGroup p = (ViewGroup) dvdView.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
			Log.i(TAG, "tv fragment-->移除已存在的View");
		}
		return dvdView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		getActivity().unregisterReceiver(receiver);
	}

	/*
	 * 按钮对应数据库中的ButtonID
	 */
	@Override
	public void onClick(View v)
	{
		// Each button id becomes the ButtonID string stored in tbl_Tv; ids not listed do nothing.
		switch (v.getId())
		{
		case R.id.ib_dvd_exit:
			sendUdp("6");
			break;
		case R.id.ib_dvd_fastback:
			sendUdp("0");
			break;
		case R.id.ib_dvd_fastforword:
			sendUdp("2");
			break;
		case R.id.ib_dvd_menu:
			sendUdp("5");
			break;
		case R.id.ib_dvd_next:
			sendUdp("5");
			break;
		case R.id.ib_dvd_play_pause:
			sendUdp("1");
			break;
		case R.id.ib_dvd_pre:
			sendUdp("3");
			break;
		case R.id.ib_dvd_stop:
			sendUdp("4");
			break;
		}
	}
	private void sendUdp(String strButtonID)
	{
		// Both a map that never loaded and a button with no row lead to the setup prompt below.
		tvInfo = tvHashMap == null ? null : tvHashMap.get(strButtonID);

		if (tvInfo != null)
		{
			// The UDP send runs off the main thread, with one new thread per press.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Each value is cast to byte, keeping its low 8 bits, so 200 is passed as -56
					// with the same bit pattern.
					boolean isOK = myClassUDP.controlTVorDVD(
							(byte) tvInfo.getSubnetId(),
							(byte) tvInfo.getDeviceId(),
							(byte) tvInfo.getChannel(),
							(byte) tvInfo.getOnOff());
					// The result is passed back through the handler because this worker thread
					// cannot show a toast.
					Message toast = handler.obtainMessage();
					toast.what = HANDLE_TOAST;
					toast.obj = isOK;
					handler.sendMessage(toast);
				}
			}).start();
		} else
		{
			showToast("Please set up button status");
		}
	}
}
