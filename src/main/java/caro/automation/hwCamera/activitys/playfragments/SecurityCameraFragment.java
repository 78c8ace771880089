/*
 * Drives a security panel screen: it loads one security module's address and passwords from the
 * local database, sends mode and panic commands over UDP, and highlights the active mode from the
 * replies. Each send runs on a background thread and repeats every 500 ms until onEvent sets the
 * matching acknowledgement flag. A delayed handler message then shows "Send fail" if that flag is
 * still false. Pull-to-refresh waits for login and then polls status with 0x011E; the reply
 * reaches the handler as HANDLE_REFRESH_UI. Replies and sends run off the main thread, so every
 * view change goes through the handler.
 */
package caro.automation.hwCamera.activitys.playfragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.SensorActivity;
import caro.automation.udpsocket.udp_socket;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class SecurityCameraFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "SecurityActivity";
	/**
	 * Acknowledgement flags. A sender clears its flag before resending, and onEvent sets it when a
	 * matching reply arrives, which ends the resend loop. The 5-second check messages read the
	 * same flags to decide whether to report failure.
	 */
	private boolean isget0104 = false, isget010c_s = false, isget010c_p = false, isget011E = false;
	private static final int HANDLE_UPDATA_UI = 1;
	private static final int HANDLE_PANIC = 2;
	private static final int HANDLE_Request = 3;
	private static final int HANDLE_FINISH_REFRESH = 4;
	private static final int HANDLE_REFRESH_UI = 5;
	private static final int HANDLE_AUTO_REFRESH = 6;
	private static final int HANDLE_CHECK_PANIC_SEND = 7;
	private static final int HANDLE_CHECK_SEND = 8;

	private boolean pressed;//是否按下
	/**
	 * Set by LoadDataFromDB. When false, the mode buttons are hidden, no refresh listener is
	 * installed and onResume never starts the automatic refresh.
	 */
	private boolean ishaveSecurity;
	private LinearLayout security_vacation, security_away, security_night, security_disarm, security_panic;
	private ImageView iv_security_vacation, iv_security_away, iv_security_night, iv_security_disarm, iv_security_panic;
	/**
	 * Module address and passwords loaded from tbl_Security. onEvent uses the address to filter
	 * replies, and every sender uses it as the command target, so it must be loaded before
	 * registering for events.
	 */
	private Bundle data;
	Timer timer;
	private AlertDialog dialog;
	MyTask task;
	/**
	 * Either password lets the dialog send a mode command. Only the security password also
	 * triggers the follow-up 0x010C command.
	 */
	private String SecurityPwd, unlockPwd;
	private udp_socket myClassUDP;

	/**
	 * Makes onResume start the automatic refresh only on the first resume after initLayout.
	 */
	private boolean isfirst = true;
	private int intRoomID;
	private WifiManager wifi;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ImageView iv_sensor_message;
	private LinearLayout rl_sensor;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Puts the scroll view into its refreshing state, so the first refresh happens without
			// the user pulling.
			case HANDLE_AUTO_REFRESH:
				pullToRefreshScrollView.setRefreshing(true);
				break;
			case HANDLE_CHECK_PANIC_SEND:
				// Posted 5 s after the panic resend starts. If no reply has set isget010c_p by
				// then, failure is shown even if a reply arrives later.
				if (!isget010c_p) {
					showToast("Send fail");
				}
				break;
			case HANDLE_CHECK_SEND:
				if (!isget0104) {
					showToast("Send fail");
				}
				break;
			case HANDLE_UPDATA_UI:
				showToast("Send success");
				// msg.obj is the mode byte from onEvent, boxed as an Integer.
				int mode = (Integer) msg.obj;
				UpdataUI(mode);
				break;
			// Posted by torefresh 10 s after a refresh starts. It closes the spinner when no
			// status reply has already done so, so a refresh never hangs.
			case HANDLE_Request:
				if (pullToRefreshScrollView.isRefreshing()) {
					pullToRefreshScrollView.onRefreshComplete();
				}

				break;
			case HANDLE_FINISH_REFRESH:
				if (pullToRefreshScrollView.isRefreshing()) {
					pullToRefreshScrollView.onRefreshComplete();
				}
				break;
			case HANDLE_REFRESH_UI:
				// A status reply always ends the refresh, because the reply means the poll
				// succeeded.
				pullToRefreshScrollView.onRefreshComplete();
				int num = (Integer) msg.obj;
				UpdataUI(num);
				break;
			case HANDLE_PANIC:
				showToast("Send success");
				break;
			default:
				break;
			}
		}

		// Maps a mode number to the red highlight: 1 is vacation, 2 is away, 3 is night, and 0, 4
		// or 6 is disarm. For example, 2 turns away red and clears the other three. Any other
		// value, such as 5, leaves the icons as they were.
		private void UpdataUI(int num) {
			switch (num) {
			case 0:
				iv_security_vacation.setBackgroundResource(0);
				iv_security_away.setBackgroundResource(0);
				iv_security_night.setBackgroundResource(0);
				iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
				break;
			case 1:
				iv_security_vacation.setBackgroundColor(Color.rgb(255, 0, 0));
				iv_security_away.setBackgroundResource(0);
				iv_security_night.setBackgroundResource(0);
				iv_security_disarm.setBackgroundResource(0);
				break;
			case 2:
				iv_security_vacation.setBackgroundResource(0);
				iv_security_away.setBackgroundColor(Color.rgb(255, 0, 0));
				iv_security_night.setBackgroundResource(0);
				iv_security_disarm.setBackgroundResource(0);
				break;
			case 3:
				iv_security_vacation.setBackgroundResource(0);
				iv_security_away.setBackgroundResource(0);
				iv_security_night.setBackgroundColor(Color.rgb(255, 0, 0));
				iv_security_disarm.setBackgroundResource(0);
				break;
			case 4:
				iv_security_vacation.setBackgroundResource(0);
				iv_security_away.setBackgroundResource(0);
				iv_security_night.setBackgroundResource(0);
				iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
				break;
			case 6:
				iv_security_vacation.setBackgroundResource(0);
				iv_security_away.setBackgroundResource(0);
				iv_security_night.setBackgroundResource(0);
				iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData receives the layout resource before initLayout looks views up in the inherited
		// layout field, so these two calls must stay in this order.
		initData(R.layout.fragment_security_camera);
		initLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view built in onCreate is returned on every call, so the inflater and container are
		// not used.
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initLayout, so no event reaches a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh is started only once per instance, and only when a security record exists,
		// 1000 ms after the first resume.
		if (isfirst & ishaveSecurity) {
			handler.sendEmptyMessageDelayed(HANDLE_AUTO_REFRESH, 1000);
			isfirst = false;
		}
	}

	private void initLayout() {

		MyApplication oMyApp = (MyApplication) getActivity().getApplicationContext();
		myClassUDP = new udp_socket(oMyApp.GetUDPSocket());
		intRoomID = oMyApp.GetRoomID();
		// The room ID read from the application is replaced by 0, so the database lookups and the
		// sensor screen always use room 0.
		intRoomID = 0;
		oMyApp.SetStopWaitForReadingLightStatusInRoom(false);
		wifi = (WifiManager) getActivity().getSystemService(getActivity().WIFI_SERVICE);
		init();
		// Must run before selsctVisable and before registering for events, because it sets
		// ishaveSecurity and fills the data that onEvent reads.
		LoadDataFromDB();
		isfirst = true;
		EventBus.getDefault().register(this);
		// Passes false for the sensor flag, so the sensor row is always hidden here.
		selsctVisable(ishaveSecurity, false);
	}

	/**
	 * Handles every incoming command. checkByteArray returns null for frames that do not match one
	 * of the three opcodes or this module's subnet and device. Byte 6 then selects the reply kind:
	 * 0x05 acknowledges a mode command, 0x0D acknowledges 0x010C, and 0x1F carries the polled
	 * status. Byte 9 is compared with the area, and byte 10 holds the mode or state.
	 */
	public void onEvent(CmdEvent cmdEvent) {
		byte[] arraybyteBufWithoutAA;
		byte[] arraybyteBufRec = cmdEvent.getCmd();
		int[] op = new int[] { 0x0104, 0x010C, 0x011E };
		// The int values are narrowed to bytes, so a stored value of 300 would compare as 44.
		byte subnetID[] = { (byte) data.getInt("SubnetID") };
		byte deviceID[] = { (byte) data.getInt("DeviceID") };
		byte area = (byte) data.getInt("AreaNo");
		arraybyteBufWithoutAA = PublicMethod.checkByteArray(arraybyteBufRec, op, 1, subnetID, deviceID);
		if (arraybyteBufWithoutAA == null) {
			return;
		}
		if (arraybyteBufWithoutAA[6] == (byte) 0x05) {
			isget0104 = true;
			byte roomid = arraybyteBufWithoutAA[9];
			if (area == roomid) {
				byte security_mode = arraybyteBufWithoutAA[10];
				Log.v(TAG, security_mode + "");
				// A mode of 0 still sets isget0104, which keeps the fail check quiet, but it
				// produces no success toast and no highlight change.
				if (security_mode != 0) {
					Message msg = handler.obtainMessage();
					msg.what = HANDLE_UPDATA_UI;
					msg.obj = (int) security_mode;
					handler.sendMessage(msg);
				}
			}
		} else if (arraybyteBufWithoutAA[6] == (byte) 0x0D) {
			byte state = arraybyteBufWithoutAA[10];
			// State 0x00 acknowledges the follow-up command sent after the security password.
			// State 0x04 acknowledges panic and reports success.
			if (state == (byte) 0x00) {
				isget010c_s = true;
			} else if (state == (byte) 0x04) {
				isget010c_p = true;
				Message msg = handler.obtainMessage();
				msg.what = HANDLE_PANIC;
				handler.sendMessage(msg);
			}

		} else if (arraybyteBufWithoutAA[6] == (byte) 0x1F) {
			// The flag is set before the area check, so a reply for another area still stops
			// polling but leaves the UI unchanged.
			isget011E = true;
			byte roomid = arraybyteBufWithoutAA[9];
			if (area == roomid) {
				byte security_mode = arraybyteBufWithoutAA[10];
				Message msg = handler.obtainMessage();
				msg.what = HANDLE_REFRESH_UI;
				msg.obj = (int) security_mode;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Returns true when tbl_Sensor has at least one row for the current room ID.
	 */
	private boolean isHaveData() {
		myDB mClass = new myDB();
		SQLiteDatabase mDB = mClass.OpenDatabase();
		Cursor cursor = mDB.query("tbl_Sensor", new String[] { "RoomID" }, "RoomID = ?", new String[] { "" + intRoomID }, null,
				null, null);
		boolean b = cursor.moveToFirst();
		cursor.close();
		mDB.close();
		return b;
	}

	private void selsctVisable(boolean ishaveSecurity, boolean ishaveSensor) {
		if (!ishaveSecurity) {
			security_vacation.setVisibility(View.GONE);
			security_away.setVisibility(View.GONE);
			security_night.setVisibility(View.GONE);
			security_disarm.setVisibility(View.GONE);
			security_panic.setVisibility(View.GONE);
		} else {
			initPullRefresh();
		}
		// Sensor visibility is independent of the security flag, so this check runs in both
		// branches.
		if (!ishaveSensor) {
			rl_sensor.setVisibility(View.GONE);
		}

	}

	private void initPullRefresh() {
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(MyApplication.GetApp(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// When not logged in, resets the shared login flags and counters in pblvariables
				// before the refresh goes ahead.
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
				// Each early exit posts HANDLE_FINISH_REFRESH after 10 ms to close the spinner
				// without sending anything. The exits cover manual mode 2 without a domain, manual
				// mode 1 without a server IP, and selectNetmode 0 (3 when the key is unset) with
				// Wi-Fi off.
				if ((pblvariables.NetworkMode_Auto == false) && (pblvariables.currentNetworkMode == 2) && (pblvariables.ishavedomain == false)) {
					showToast("Domain name is null");
					Message message = handler.obtainMessage();
					message.what = HANDLE_FINISH_REFRESH;
					handler.sendMessageDelayed(message, 10);
				} else if ((pblvariables.NetworkMode_Auto == false) && (pblvariables.currentNetworkMode == 1)
						&& (pblvariables.ishaveserverIP == false)) {
					showToast("Server IP is null");
					Message message = handler.obtainMessage();
					message.what = HANDLE_FINISH_REFRESH;
					handler.sendMessageDelayed(message, 10);
				} else if (sp.getInt("selectNetmode", 3) == 0 && !wifi.isWifiEnabled()) {
					Message message = handler.obtainMessage();
					message.what = HANDLE_FINISH_REFRESH;
					handler.sendMessageDelayed(message, 10);
					showToast("Need open wifi switch");
				} else {
					torefresh();
				}
			}
		});
	}

	private void init() {
		security_vacation = (LinearLayout) layout.findViewById(R.id.ll_security_vacation);
		security_away = (LinearLayout) layout.findViewById(R.id.ll_security_away);
		security_night = (LinearLayout) layout.findViewById(R.id.ll_security_night);
		security_disarm = (LinearLayout) layout.findViewById(R.id.ll_security_disarm);
		security_panic = (LinearLayout) layout.findViewById(R.id.ll_security_panic);
		rl_sensor = (LinearLayout) layout.findViewById(R.id.ll_security_sensor);
		iv_sensor_message = (ImageView) layout.findViewById(R.id.iv_sensor_message);

		pullToRefreshScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.ScrollView_security);
		security_vacation.setOnClickListener(this);
		security_away.setOnClickListener(this);
		security_night.setOnClickListener(this);
		security_disarm.setOnClickListener(this);
		rl_sensor.setOnClickListener(this);
		// Returning true consumes the whole gesture, so ACTION_UP and ACTION_CANCEL reach this
		// listener and can cancel the pending panic.
		security_panic.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressed = true;
					timer = new Timer(true);// 新建一个守护线程的Timer对象
					task = new MyTask();
					// A fresh timer is made for each press. Releasing within 4 s cancels it, so
					// panic fires only after a full 4-second hold.
					timer.schedule(task, 4 * 1000);// 并定义延时时间
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					pressed = false;
					timer.cancel();
					task.cancel();
					break;
				default:
					break;
				}
				return true;
			}
		});
		iv_security_vacation = (ImageView) layout.findViewById(R.id.iv_security_vacation_check);
		iv_security_away = (ImageView) layout.findViewById(R.id.iv_security_away_check);
		iv_security_night = (ImageView) layout.findViewById(R.id.iv_security_light_check);
		iv_security_disarm = (ImageView) layout.findViewById(R.id.iv_security_disarm_check);
		iv_security_panic = (ImageView) layout.findViewById(R.id.iv_security_panic_check);
	}

	/**
	 * The outer thread waits for login in 100 steps of 100 ms, at most 10 s, then requests status
	 * whether or not login happened. The inner thread closes the spinner after 10 s in either
	 * case.
	 */
	private void torefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(10 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage();
						msg.what = HANDLE_Request;
						handler.sendMessage(msg);
					}
				}).start();
				for (int i = 0; i < 100; i++) {
					if (pblvariables.islogin == false) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				RequestSecurityStatus();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_security_vacation:
			showDialogCheckPwd(1, 0x01, 0, 0);
			break;
		case R.id.ll_security_away:
			showDialogCheckPwd(2, 0x02, 0, 0);
			break;
		case R.id.ll_security_night:
			showDialogCheckPwd(3, 0x03, 0, 0);
			break;
		case R.id.ll_security_disarm:
			showDialogCheckPwd(4, 0x06, 0, 0);
			break;
		case R.id.ll_security_sensor:
			enterSersor();
			break;
		case R.id.iv_sensor_message:
			enterSersor();
			break;
		default:
			break;
		}
	}

	private void enterSersor() {
		Intent intent = new Intent(getActivity(), SensorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("room_id", intRoomID);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Opens the database chosen by the "name" preference and creates tbl_Security if it is
	 * missing. It reads the first row for the room. With no row, data gets zero addresses and the
	 * passwords "1234" and "9999".
	 */
	private void LoadDataFromDB() {
		String choose = sp.getString("name", null);
		String table = "tbl_Security";
		String[] columns = { "SubnetID", "DeviceID", "AreaNo", "UnlockPwd", "SecurityPwd" };
		myDB mClass = new myDB();
		SQLiteDatabase mDB = mClass.OpenDatabaseChoose(choose);
		mDB.execSQL("create table if not exists tbl_Security(RoomID INT not null,SubnetID INT not null, DeviceID INT not null,AreaNo INT not null , UnlockPwd INT not null default 1234, SecurityPwd INT not null default 9999)");
		Cursor cursor = mDB.query(table, columns, "RoomID = ?", new String[] { "" + intRoomID }, null, null, null);
		data = new Bundle();
		if (cursor.moveToFirst()) {
			ishaveSecurity = true;
			data.putInt("SubnetID", cursor.getInt(0));
			data.putInt("DeviceID", cursor.getInt(1));
			data.putInt("AreaNo", cursor.getInt(2));
			data.putString("UnlockPwd", cursor.getString(3));
			data.putString("SecurityPwd", cursor.getString(4));
			unlockPwd = cursor.getString(3);
			SecurityPwd = cursor.getString(4);
		} else {
			ishaveSecurity = false;
			data.putInt("SubnetID", 0);
			data.putInt("DeviceID", 0);
			data.putInt("AreaNo", 0);
			data.putString("UnlockPwd", "1234");
			data.putString("SecurityPwd", "9999");
		}
		cursor.close();
		mDB.close();

	}

	/**
	 * Builds the password dialog. The module address is copied from data when the dialog opens,
	 * and the sending threads use those copies.
	 */
	private void showDialogCheckPwd(int num, int value1, int value2, int value3) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.dialog_unlock, null);
		final EditText et_unlock = (EditText) view.findViewById(R.id.et_unlock_pwd);
		Button btn_ok = (Button) view.findViewById(R.id.dialog_submit);
		Button btn_cancel = (Button) view.findViewById(R.id.dialog_cancel1);
		final int subnetId = data.getInt("SubnetID");
		final int deviceID = data.getInt("DeviceID");
		final int AreaNo = data.getInt("AreaNo");
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String pwd = et_unlock.getText().toString().trim();
				if (unlockPwd.equals(pwd) || SecurityPwd.equals(pwd)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The check is posted before the flag is cleared. Ten tries 500 ms
							// apart take about 5 s, the same length as the check delay.
							handler.sendEmptyMessageDelayed(HANDLE_CHECK_SEND, 5 * 1000);
							isget0104 = false;
							for (int l = 0; l < 10; l++) {
								if (isget0104)
									break;
								myClassUDP.SecurityCommand(0x0104, subnetId, deviceID, AreaNo, value1, value2, value3);
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Only the security password adds a second command, 0x010C with
							// arguments 0, 0x20, 0. It is resent up to 10 times until a state-0x00
							// reply sets isget010c_s. This runs after the mode loop finishes, on
							// the same thread.
							if (SecurityPwd.equals(pwd)) {
								isget010c_s = false;
								for (int l = 0; l < 10; l++) {
									if (isget010c_s)
										break;
									myClassUDP.SecurityCommand(0x010C, subnetId, deviceID, AreaNo, 0, 0x20, 0);
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}).start();
					// The dialog closes at once while the sends go on in the background.
					dialog.dismiss();
				} else {
					// A wrong password clears the field and keeps the dialog open for another try.
					et_unlock.setText("");
					showToast("Password is wrong");
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setView(view);
		dialog.show();
		et_unlock.requestFocus();
	}

	/**
	 * Polls status with 0x011E up to 10 times, 500 ms apart, on a new thread. It stops early once
	 * onEvent sets isget011E. Each call clears the flag first, so overlapping calls can restart
	 * the polling.
	 */
	private void RequestSecurityStatus() {
		System.out.println("-------   RequestSecurityStatus");
		new Thread(new Runnable() {

			@Override
			public void run() {
				final int subnetId = data.getInt("SubnetID");
				final int deviceId = data.getInt("DeviceID");
				final int AreaNo = data.getInt("AreaNo");
				isget011E = false;
				for (int i = 0; i < 10; i++) {
					if (isget011E) {
						break;
					} else {
						myClassUDP.SecurityStatus(0x011E, subnetId, deviceId, AreaNo);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}).start();

	}

	/**
	 * Runs on the Timer thread 4 s after a press. It rechecks pressed, posts the 5-second failure
	 * check, then resends the panic command 0x010C with first argument 0x04 until isget010c_p is
	 * set or 10 tries pass.
	 */
	class MyTask extends TimerTask {// 设定指定的任务

		@Override
		public void run() {
			if (pressed) {
				final int subnetId = data.getInt("SubnetID");
				final int deviceID = data.getInt("DeviceID");
				final int AreaNo = data.getInt("AreaNo");
				handler.sendEmptyMessageDelayed(HANDLE_CHECK_PANIC_SEND, 5 * 1000);
				isget010c_p = false;
				for (int l = 0; l < 10; l++) {
					if (isget010c_p) {
						break;
					}
					myClassUDP.SecurityCommand(0x010C, subnetId, deviceID, AreaNo, 0x04, 0, 0);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private Timer t = null;
	private MySendTask sendTask = null;

	/**
	 * Each run starts a fresh status-polling thread through RequestSecurityStatus.
	 */
	class MySendTask extends TimerTask {

		@Override
		public void run() {
			RequestSecurityStatus();
		}

	}

	/**
	 * Starts one repeating timer that runs MySendTask right away and then every 1000 ms. The null
	 * checks on t and sendTask keep a second execution from adding another timer.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			if (t == null && sendTask == null) {
				sendTask = new MySendTask();
				t = new Timer();
				t.schedule(sendTask, 0, 1000);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			System.out.println("=======  onPostExecute");
			super.onPostExecute(result);
		}
	}
}
