/*
 * Shows the cameras of the stored camera account in a pull-to-refresh list and opens a playback
 * screen for the tapped camera. On creation it sets up the layout, calls open on the SDK helper
 * and reads the stored account from the selected local database on an IO thread. If an account row
 * exists, it starts a refresh on the main thread. The refresh logs in, fetches the device list and
 * refills the devices list that backs the adapter. Online-state events and per-device motion
 * replies then update entries in that list in place. Helper methods build a UDP login packet from
 * stored preferences and reset global login state.
 */
package caro.automation.home.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.home.adapter.DevicesAdapter;
import caro.automation.hwCamera.HWSDKHelper;
import caro.automation.hwCamera.activitys.PlayingActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.beans.Device;
import caro.automation.hwCamera.beans.User;
import caro.automation.modify.BaseFragment;
import caro.automation.publicunit.pblvariables;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.galnovik.fivesmart.hwsdk.HWDevInfo;
import com.galnovik.fivesmart.hwsdk.HWDevList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tiscontrol.R;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraListFragment extends BaseFragment {
	private PullToRefreshScrollView pr_refresh;
	private ListView lv;
	/**
	 * Kept as a field so the resend thread in sendselfinfotoserver reads the finished 114-byte
	 * packet.
	 */
	private byte[] loginPacket;
	private udp_socket mUdpSocket;
	private String videoAc = "";
	/**
	 * The adapter, the online-state listener and the device-list callback all share this list and
	 * change it in place, so each change shows only after notifyDataSetChanged.
	 */
	private ArrayList<Device> devices = new ArrayList<Device>();
	private DevicesAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout looks up views in layout, so the layout must be set up first. pr_refresh must
		// also exist before loadDataFromDB's result can call setRefreshing.
		initData(R.layout.fragment_camera_list);
		initLayout();
		registerBoradcastReceiver();
		// The SDK is opened here, before loadDevices calls its login.
		HWSDKHelper.GetInstance().open();
		loadDataFromDB();
		MyApplication app = (MyApplication) getActivity()
				.getApplicationContext();
		// Publishes a wrapper of the application's socket globally; mUdpSocket is used by the
		// resend thread in sendselfinfotoserver.
		pblvariables.goClassUDP = new udp_socket(app.GetUDPSocket());
		mUdpSocket = pblvariables.goClassUDP;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the spinner when the screen is left mid-refresh; callbacks that arrive later call
		// onRefreshComplete again.
		pr_refresh.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts true and turns false only when the database holds no camera account row;
	 * sendselfinfotoserver then writes an empty account name.
	 */
	private boolean isLogin = true;

	private void loadDataFromDB() {
		// The query runs on an IO thread and a single Boolean is delivered on the main thread, so
		// the subscriber can touch pr_refresh.
		rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {

			@Override
			public void call(rx.Subscriber<? super Boolean> subscriber) {
				// The database to open is chosen by the string stored under the key "name".
				final String Databasename = sp.getString("name", null);
				MLog.i("wifidevice", "测试选择数据库" + Databasename);
				myDB m_database = new myDB();
				SQLiteDatabase sql = m_database
						.OpenDatabaseChoose(Databasename);
				Cursor c = sql.query("tbl_HwCamera", new String[] { "Account",
						"Password" }, null, null, null, null, null);
				// Only the first row is read. Its account and password go into User's static
				// fields, which loadDevices uses for both login and the device-list call.
				if (c.moveToFirst()) {
					User.name = c.getString(0);
					User.password = c.getString(1);
					MLog.i("MyscrollView", "yonghuming :" + User.name + "--"
							+ User.password);
					subscriber.onNext(true);
				} else {
					subscriber.onNext(false);
				}

				c.close();
				sql.close();

			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<Boolean>() {

					@Override
					public void call(Boolean aBoolean) {
						if (!aBoolean) {
							isLogin = false;
						} else {
							// Puts the list into its refreshing state, whose listener from
							// initLayout runs loadDevices. With no account row, nothing loads
							// automatically.
							pr_refresh.setRefreshing();
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return layout;
	}

	private void initLayout() {
		ImageView iv_into_album = (ImageView) layout
				.findViewById(R.id.iv_into_album);

		pr_refresh = (PullToRefreshScrollView) layout
				.findViewById(R.id.pr_refresh);
		pr_refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						loadDevices();
					}
				});
		lv = (ListView) layout.findViewById(R.id.lv_camera);
		// The adapter holds the same devices list, so a click position indexes it directly.
		lv.setAdapter(adapter = new DevicesAdapter(getActivity(), devices));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//点击事件
				HWDevInfo info = devices.get(position).hwDevInfo;
				// Passes the tapped device's serial, SDK index, share flag (true when nAddFrom is
				// 1) and software version to PlayingActivity.
				Intent intent = new Intent(getActivity(), PlayingActivity.class);
				intent.putExtra("device_ID", info.strSN);
				intent.putExtra("device_Info", info.nDevIndex);
				intent.putExtra("isFromShare", info.nAddFrom == 1);
				intent.putExtra("version", info.devSoftVersion);
				startActivity(intent);
			}
		});
	}

	/**
	 * Logs in with the camera account and lists its cameras; each one's online state follows the
	 * SDK's events, and its motion switch is read from the camera.
	 */
	private void loadDevices() {
		final HWSDKHelper sdk = HWSDKHelper.GetInstance();
		// The listener is replaced on every refresh. Updates are posted through the handler so the
		// list and adapter change on the handler's thread.
		sdk.setOnlineStateChanged(new HWSDKHelper.OnlineStateChangedListener() {
			@Override
			public void onlineStateChanged(final int devIndex, final boolean isOnLine) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Every entry whose SDK index matches is updated, and the list is then
						// redrawn once.
						for (Device device : devices) {
							if (device.hwDevInfo.nDevIndex == devIndex) {
								device.setOnline(isOnLine);
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
		sdk.HwsdkMngLogin(User.name, User.password, new BaseCallback<Integer, String>() {
			@Override
			public void onSuccess(Integer code) {
				// The device list is requested only after a successful login, with the same stored
				// credentials.
				sdk.HwsdkMngGetDevList(User.name, User.password, new BaseCallback<HWDevList, String>() {
					@Override
					public void onSuccess(HWDevList list) {
						// Cleared first so repeated refreshes do not duplicate rows. Each new
						// Device starts at "0" until its motion reply arrives.
						devices.clear();
						for (HWDevInfo info : list.mHWDevInfoList) {
							final Device device = new Device();
							device.setHwDevInfo(info);
							device.setIsAc("0");
							devices.add(device);
							// Each device's motion reply redraws the list on its own. A reply
							// containing "1", such as "0,1", sets "1", and a failed reply leaves
							// "0".
							sdk.HwsdkDevGetMdConf(info.nDevIndex, new BaseCallback<String, String>() {
								@Override
								public void onSuccess(String armFlag) {
									device.setIsAc(armFlag.contains("1") ? "1" : "0");
									adapter.notifyDataSetChanged();
								}

								@Override
								public void onFail(BaseResponseInfo<String> responseInfo) {
								}
							});
						}
						// Redraws with the new rows before any motion reply and ends the spinner.
						// A failure at login or listing shows the SDK's message and ends it too.
						adapter.notifyDataSetChanged();
						pr_refresh.onRefreshComplete();
					}

					@Override
					public void onFail(BaseResponseInfo<String> responseInfo) {
						showToast(responseInfo.getInfo());
						pr_refresh.onRefreshComplete();
					}
				});
			}

			@Override
			public void onFail(BaseResponseInfo<String> responseInfo) {
				showToast(responseInfo.getInfo());
				pr_refresh.onRefreshComplete();
			}
		});
	}

	private void toAlbumActivity() {

	}

	/**
	 * Schedules HANDLE_FINISH_REFRESH ten seconds out, so the spinner stops even without a login.
	 * It then polls pblvariables.islogin every 100 ms, up to 100 times (about ten seconds), and
	 * returns an empty string in every case.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			handler.sendEmptyMessageDelayed(HANDLE_FINISH_REFRESH, 10000);
			for (int i = 0; i < 100; i++) {
				if (pblvariables.islogin) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!pblvariables.islogin) {

				return "";
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	private final int HANDLE_FINISH_REFRESH = 1;
	private final int HANDLE_FINISH_REFRESHS = 2;

	/**
	 * Built as a field on the thread that creates the fragment. It runs posted list updates and
	 * the delayed finish message. removeMessages drops further queued finish messages once the
	 * spinner has been stopped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLE_FINISH_REFRESH) {
				pr_refresh.onRefreshComplete();
				handler.removeMessages(HANDLE_FINISH_REFRESH);
			}
		}
	};

	/* 广播监听启动，关闭Videoactivity */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("videoactivity");
	}

	private int devId;

	private void sendselfinfotoserver() {
		// Layout by offset: bytes 0 to 7 are a fixed header, bytes from 8 hold the MAC, 16 the
		// subnet ID, 17 the device ID, 18 to 49 the first 32 client-ID bytes, and bytes from 50
		// the account name. Bytes not written stay zero.
		loginPacket = new byte[114];
		loginPacket[0] = (byte) 0xCC;
		loginPacket[1] = (byte) 0xCC;
		loginPacket[2] = (byte) 0x00;
		loginPacket[3] = (byte) 0x74;
		loginPacket[4] = (byte) 0x00;
		loginPacket[5] = (byte) 0xA9;
		loginPacket[6] = (byte) 0x00;
		loginPacket[7] = (byte) 0x01;// current is 01
		// 对于登录服务器，自身通信层的回复块ID，为自身通信层的MAC，子网ID，设备ID，
		String temMAC_NetID_DeviceIDString = sp.getString("networkP2p", null);
		// The stored value is hex fields joined by "-", each parsed base 16 into pblvariables.mac,
		// so "1A-2B" gives 0x1A, 0x2B. With no value or no "-", nothing is built or sent.
		if (temMAC_NetID_DeviceIDString == null
				|| !temMAC_NetID_DeviceIDString.contains("-"))
			return;
		String[] temSt = temMAC_NetID_DeviceIDString.split("-");
		int i;
		for (i = 0; i < temSt.length; i++) {
			int temInt = Integer.parseInt(temSt[i], 16); // 进行十六进制转换
			pblvariables.mac[i] = (byte) temInt;
		}
		for (i = 0; i < pblvariables.mac.length; i++)
			loginPacket[8 + i] = pblvariables.mac[i];// 源MAC地址
		loginPacket[16] = (byte) MyApplication.CONST_SELF_SUBNET_ID;// 源子网ID
		loginPacket[17] = (byte) MyApplication.CONST_SELF_DEVICE_ID;// 源设备ID
		// 源tag;
		String clientID = sp.getString("clientID", null);
		// Without a stored client ID nothing is sent. The copy below reads 32 bytes, so the ID's
		// bytes must be at least that long.
		if (clientID == null)
			return;
		byte[] temccc = clientID.getBytes();
		for (i = 0; i < 32; i++) {
			loginPacket[18 + i] = temccc[i];
		}
		// 帐号
		try {
			byte[] temp = null;
			// The account name is written only when the database held an account. Otherwise no
			// name bytes are written and the field stays zero.
			if (isLogin) {
				temp = User.name.getBytes();
			} else {
				temp = "".getBytes();
				MLog.e("11", "发送A9USER" + temp.length + "  -   是否清空user" + isLogin);
			}
			for (i = 0; i < temp.length; i++)
				loginPacket[50 + i] = temp[i];
		} catch (Exception e) {
		}
		// The server address comes from preferences, and when none is stored nothing is sent.
		final String serverIP = sp.getString("120.24.42.209", null);
		if (serverIP == null)
			return;
		if (serverIP.length() > 0 && clientID.length() > 0) {// 先判断服务器有注册
			MLog.i("test", ("执行到这里！"));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Sends at most 10 times, 500 ms apart, and stops early once
					// pblvariables.sendA9 is set. The flag is checked before each send, so if it
					// is already set at start nothing goes out.
					for (int mi = 0; mi < 10; mi++) {
						if (pblvariables.sendA9)
							break;
						mUdpSocket.senddatatoserver(loginPacket, serverIP);

						MLog.e("11", "发送A9" + User.name + "  -   "
								+ User.name.length() + new String(loginPacket));
						try {
							Thread.sleep(500);// 每隔500毫秒发送一次消息，最多发送10次
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	private void loginIPport() {
		// When not logged in, resets the global connection flags, counters and sleep time before
		// the network-mode check.
		if (!pblvariables.islogin) {
			pblvariables.currentWlanDevice = false;
			pblvariables.isloginIPport = false;
			pblvariables.isloginServer = false;
			pblvariables.sendA2Num = 0;
			pblvariables.sendA5Num = 0;
			pblvariables.sleepTime = 1;
			pblvariables.sendF003 = 0;
			pblvariables.isloginServerInfo = true;
			pblvariables.isloginIPportInfo = true;
		}

		// Applies only when network mode is not automatic. Domain mode (2) without a domain, or
		// server-IP mode (1) without a server IP, shows a message and ends the spinner with a
		// finish message 10 ms later.
		if (!pblvariables.NetworkMode_Auto) {
			if (pblvariables.currentNetworkMode == 2
					&& !pblvariables.ishavedomain) {// 域名模式
				showToast("Domain name is null");
				Message message = handler.obtainMessage();// 订阅得到一个消息
				message.what = HANDLE_FINISH_REFRESH;
				handler.sendMessageDelayed(message, 10);// 发送消息
			} else if (pblvariables.currentNetworkMode == 1
					&& !pblvariables.ishaveserverIP) {// serverip模式
				showToast("Server IP is null");
				Message message = handler.obtainMessage();// 订阅得到一个消息
				message.what = HANDLE_FINISH_REFRESH;
				handler.sendMessageDelayed(message, 10);// 发送消息
			}

		}

	}

}
