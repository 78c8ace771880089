/*
 * Runs a room's security screen. It reads the room's security module address (subnet, device,
 * area) and its two passwords from the selected SQLite database, and offers vacation, away, night
 * and disarm buttons, a hold-to-trigger panic button and a link to the sensor list. Commands go
 * out through udp_socket on background threads, repeated every 500 ms up to ten times until the
 * matching acknowledgement arrives. Acknowledgements arrive as EventBus CmdEvents, which set the
 * shared isget flags and post messages to the main-thread Handler that repaints the active mode or
 * shows toasts. Pull-to-refresh restarts the UDP receive service, checks the network settings,
 * then asks for the current status with 0x011E.
 */
package caro.automation.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.NetUtils;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.orhanobut.hawk.Hawk;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class SecurityActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SecurityActivity";
	private AlertDialog dialog;
	Toast toast;
	/**
	 * Checked before a refresh: with Wi-Fi off, the refresh either goes over mobile data or stops,
	 * depending on the settings.
	 */
	private WifiManager wifi;// 是否开wifi
	private SharedPreferences sp;
	/**
	 * Room from the application object; it is the key for tbl_Security and tbl_Sensor rows and is
	 * passed on to SensorActivity.
	 */
	private int intRoomID;
	/* 用于与服务器通信的对象 */
	private udp_socket myClassUDP;
	private LinearLayout security_vacation;
	private LinearLayout security_away;
	private LinearLayout security_night;
	private LinearLayout security_disarm;
	private LinearLayout security_panic;
	private LinearLayout rl_sensor;
	private ImageView iv_sensor_message;
	/**
	 * Both passwords are assigned only when a tbl_Security row exists; either one passes the
	 * dialog, and SecurityPwd also triggers the extra 0x010c send.
	 */
	private String unlockPwd;
	private String SecurityPwd;
	/**
	 * Holds SubnetID, DeviceID and AreaNo for every send and for filtering replies; all three are
	 * 0 when the room has no security row.
	 */
	private Bundle data;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ImageView iv_security_vacation;
	private ImageView iv_security_away;
	private ImageView iv_security_night;
	private ImageView iv_security_disarm;
	private ImageView iv_security_panic;
	private boolean ishaveSecurity;
	private static final int HANDLE_UPDATA_UI = 1;
	private static final int HANDLE_PANIC = 2;
	private static final int HANDLE_Request = 3;
	private static final int HANDLE_FINISH_REFRESH = 4;
	private static final int HANDLE_REFRESH_UI = 5;
	private static final int HANDLE_AUTO_REFRESH = 6;
	private static final int HANDLE_CHECK_PANIC_SEND = 7;
	private static final int HANDLE_CHECK_SEND = 8;
	private boolean pressed;
	/**
	 * Set by onEvent when a reply arrives and cleared by each sender thread just before its retry
	 * loop; the loops stop as soon as the flag turns true.
	 */
	private boolean isget0104 = false;
	private boolean isget010c_s = false;
	private boolean isget010c_p = false;
	private boolean isget011E = false;
	/**
	 * Makes the automatic refresh happen only on the first onResume after onCreate.
	 */
	private boolean isfirst = true;
	Handler handler = new Handler() {

		public void handleMessage(
				android.os.Message msg) {
			// Runs on the main thread; the background senders and onEvent only post here and never
			// touch views directly.
			switch (msg.what) {
				case HANDLE_UPDATA_UI:

					showToast("Send success");
					UpdataUI((Integer) msg.obj);

					break;
				case HANDLE_PANIC:
					showToast("Send success");
					break;

				// Posted ten seconds after torefresh starts, so the spinner stops even when no
				// status reply arrives.
				case HANDLE_Request:
					if (pullToRefreshScrollView.isRefreshing())
						pullToRefreshScrollView.onRefreshComplete();
					break;
				case HANDLE_FINISH_REFRESH:

					if (pullToRefreshScrollView.isRefreshing())
						pullToRefreshScrollView.onRefreshComplete();
					break;
				case HANDLE_REFRESH_UI:

					// A status reply always ends the refresh animation, unlike the other cases,
					// which first check isRefreshing.
					pullToRefreshScrollView.onRefreshComplete();
					UpdataUI((Integer) msg.obj);
					break;
				case HANDLE_AUTO_REFRESH:
					pullToRefreshScrollView.setRefreshing(true);
					break;
				// Posted five seconds after a panic send starts, the same length as ten retries at
				// 500 ms; no 0x010c panic reply by then means failure.
				case HANDLE_CHECK_PANIC_SEND:
					if (!isget010c_p)
						showToast("Send fail");
					break;
				case HANDLE_CHECK_SEND:
					if (!isget0104)
						showToast("Send fail");
					break;
			}
		}

		// Maps a mode code to the highlighted icon: 1 is vacation, 2 away, 3 night, and 0, 4 and 6
		// all mark disarm. Any other code leaves the icons unchanged.
		private void UpdataUI(int status) {
			int i = status;
			switch (i) {
				case 0:
					iv_security_vacation
							.setBackgroundResource(0);
					iv_security_away
							.setBackgroundResource(0);
					iv_security_night
							.setBackgroundResource(0);
					iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
					break;
				case 1:
					iv_security_vacation.setBackgroundColor(Color.rgb(255, 0, 0));

					iv_security_away
							.setBackgroundResource(0);
					iv_security_night
							.setBackgroundResource(0);
					iv_security_disarm
							.setBackgroundResource(0);
					break;
				case 2:
					iv_security_vacation
							.setBackgroundResource(0);

					iv_security_away.setBackgroundColor(Color.rgb(255, 0, 0));
					iv_security_night
							.setBackgroundResource(0);
					iv_security_disarm
							.setBackgroundResource(0);
					break;
				case 3:
					iv_security_vacation
							.setBackgroundResource(0);
					iv_security_away
							.setBackgroundResource(0);

					iv_security_night.setBackgroundColor(Color.rgb(255, 0, 0));
					iv_security_disarm
							.setBackgroundResource(0);
					break;
				case 4:
					iv_security_vacation
							.setBackgroundResource(0);
					iv_security_away
							.setBackgroundResource(0);
					iv_security_night
							.setBackgroundResource(0);

					iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
					break;
				case 6:
					iv_security_vacation
							.setBackgroundResource(0);
					iv_security_away
							.setBackgroundResource(0);
					iv_security_night
							.setBackgroundResource(0);
					iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
					break;

				default:
					break;
			}

		}
	};

	/**
	 * init must run before LoadDataFromDB and selsctVisable, because selsctVisable hides the views
	 * that init finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_security);
		MyApplication myapp = (MyApplication) this.getApplicationContext();
		myClassUDP = new udp_socket(myapp.GetUDPSocket());

		intRoomID = myapp.GetRoomID();
		myapp.SetStopWaitForReadingLightStatusInRoom(false);
		sp = getSharedPreferences("configed",
				MODE_PRIVATE);
		wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		init();
		LoadDataFromDB();
		isfirst = true;
		EventBus.getDefault().register(this);

		selsctVisable(ishaveSecurity,isHaveData());
	}
	/**
	 * Swaps in a udp_socket built from the socket carried by the event, so commands still go out
	 * after the receive service makes a new socket.
	 */
	public void onEvent(UpSocketEvent events) {
		MLog.i("applicationPort_", "applicationPort_====light==before===" + events.getSocket());
		myClassUDP = new udp_socket(events.getSocket());
		MLog.i("applicationPort_", "applicationPort_====light==after===" + events.getSocket());
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The auto refresh fires one second after the first resume, and only when the room has a
		// security row, since only then is the refresh listener installed.
		if (isfirst & ishaveSecurity) {
			handler.sendEmptyMessageDelayed(HANDLE_AUTO_REFRESH, 1000);

			isfirst = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops the delayed success checks and the auto refresh so they can't touch views after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * May run off the main thread, so it only sets flags and posts to the handler. checkByteArray
	 * keeps only replies to the three listed commands from this module; byte 6 then says which one
	 * it is (0x05, 0x0D and 0x1F are the low bytes of 0x0104, 0x010c and 0x011e plus one).
	 */
	public void onEvent(CmdEvent event) {
		// 事件接收
		byte[] ack = event.getCmd();
		int[] cmds = new int[] { 0x0104, 0x010c, 0x011e };
		byte[] subnetid1 = new byte[] { (byte) data.getInt("SubnetID") };
		byte[] deviceid1 = new byte[] { (byte) data.getInt("DeviceID") };
		// The area number is cast to a byte so it compares directly with the reply's byte 9;
		// values above 127 wrap to negative on both sides.
		byte areaNo1 = (byte) data.getInt("AreaNo");
		ack = PublicMethod.checkByteArray(ack, cmds, 1, subnetid1, deviceid1);
		if (ack != null) {
			if (ack[6] == 0x05) {
				isget0104 = true;
				if (areaNo1 == ack[9]) {
					int temp= ack[10] ;
					Log.v(TAG,temp+"");
					// A mode byte of 0 in a 0x0104 reply repaints nothing, while the same 0 in a
					// status reply marks disarm through UpdataUI.
					if(temp==0)
						return;
					Message msg = handler.obtainMessage();
					msg.what = HANDLE_UPDATA_UI;
					msg.obj = temp;
					handler.sendMessage(msg);
				}
			}else if(ack[6] == 0x0D){

				// Byte 10 tells the two 0x010c senders apart: 0 matches the send after the
				// security password (first value 0), and 4 matches the panic send (first value 4).
				int temp = ack[10];
				if(temp == 0x00){
					isget010c_s = true;
				}else if(temp == 0x04){
					isget010c_p = true;
					Message msg = handler.obtainMessage();
					msg.what = HANDLE_PANIC;
					handler.sendMessage(msg);
				}
			}else if (ack[6] == 0x1F) {
				isget011E = true;
				if (areaNo1 == ack[9]) {
					int temp = ack[10] ;
					Message msg = handler.obtainMessage();
					msg.what = HANDLE_REFRESH_UI;
					msg.obj = temp;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Returns true when tbl_Sensor has at least one row for this room; only the first row is
	 * checked, and both cursor and database are closed before returning.
	 */
	private boolean isHaveData() {
		String DBNAME = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + DBNAME);
		myDB m_myDB = new myDB();
		SQLiteDatabase db = m_myDB.OpenDatabaseChoose(DBNAME);
		String sql="RoomID = ?";
		String[] selectionArgs = {intRoomID+""};
		String[] columns = new String[]{"RoomID"};
		Cursor cur = db.query("tbl_Sensor", columns, sql, selectionArgs, null, null, null);
		boolean isHaveData = cur.moveToFirst();
		cur.close();
		db.close();
		return isHaveData;
	}
	/**
	 * With no security row, the mode and panic buttons are hidden and pull-to-refresh is never
	 * wired up. The sensor entry is hidden separately when no sensor rows exist.
	 */
	private void selsctVisable(boolean isHaveSecurity,boolean isHaveData) {
		if (!isHaveSecurity) {
			security_vacation.setVisibility(View.GONE);
			security_away.setVisibility(View.GONE);
			security_night.setVisibility(View.GONE);
			security_disarm.setVisibility(View.GONE);
			security_panic.setVisibility(View.GONE);
		} else {
			initPullRefresh();
		}
		if (!isHaveData) {
			rl_sensor.setVisibility(View.GONE);
		}

	}
	private void initPullRefresh() {
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Restarts the receive service with the upSocket key set to 2, and this
						// runs before any network check, so it happens even when the refresh is
						// stopped right after.
						stopService(new Intent(SecurityActivity.this, UdpReceiveService.class));
						Hawk.put("upSocket", 2);
						startService(new Intent(SecurityActivity.this, UdpReceiveService.class));

						String label = DateUtils.formatDateTime(
								SecurityActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// When not logged in, the shared login counters and flags are reset before
						// the attempt, so the torefresh wait loop starts from a clean state.
						if (!pblvariables.islogin) {
							pblvariables.currentWlanDevice = false;
							pblvariables.isloginIPport=false;
							pblvariables.isloginServer = false;
							pblvariables.sendA2Num = 0;
							pblvariables.sendA5Num = 0;
							pblvariables.sleepTime = 1;
							pblvariables.sendF003 = 0;

							pblvariables.isloginServerInfo = true;
							pblvariables.isloginIPportInfo = true;

						}
						// In manual network mode, mode 2 needs a domain and mode 1 needs a server
						// IP; if the value is missing, the refresh is ended 10 ms later with a
						// toast.
						if (!pblvariables.NetworkMode_Auto
								&& pblvariables.currentNetworkMode == 2
								&& !pblvariables.ishavedomain) {
							showToast("Domain name is null");
							Message msg = handler.obtainMessage();
							msg.what = HANDLE_FINISH_REFRESH;
							handler.sendMessageDelayed(msg, 10);

						} else if (!pblvariables.NetworkMode_Auto
								&& pblvariables.currentNetworkMode == 1
								&& !pblvariables.ishaveserverIP) {
							showToast("Server IP is null");
							Message msg = handler.obtainMessage();
							msg.what = HANDLE_FINISH_REFRESH;
							handler.sendMessageDelayed(msg, 10);
						} else {
							// 移动网络
							if (NetUtils.isMobileConnected(getApplicationContext())) {
								if (pblvariables.isCanMobileNetwork && !wifi.isWifiEnabled()) {
									MLog.e("light", "调用异步线程调用移动网络开始发送0033");
									torefresh();
									return;
								} else if (!pblvariables.isCanMobileNetwork) {
									Message msg = handler.obtainMessage();
									msg.what = HANDLE_FINISH_REFRESH;
									handler.sendMessageDelayed(msg, 10);
									MLog.e("light", "不启用蜂窝网停止刷新");
									return;
								}
							}

							// A selectNetmode of 0 with Wi-Fi off broadcasts data 0 and ends the
							// refresh; any other setting (the default is 3) refreshes.
							if (sp.getInt("selectNetmode", 3) == 0 && !wifi.isWifiEnabled()) {
								Intent intent = new Intent("com.linkdevice.broadcast");
								intent.putExtra("data", 0);
								sendBroadcast(intent);
								Message msg = handler.obtainMessage();
								msg.what = HANDLE_FINISH_REFRESH;
								handler.sendMessageDelayed(msg, 10);
								showToast("Need open wifi switch");
							} else {

								torefresh();
							}
						}

					}
				});

	}

	private void init() {
		security_vacation = (LinearLayout) findViewById(R.id.ll_security_vacation);
		security_away = (LinearLayout) findViewById(R.id.ll_security_away);
		security_night = (LinearLayout) findViewById(R.id.ll_security_night);
		security_disarm = (LinearLayout) findViewById(R.id.ll_security_disarm);
		security_panic = (LinearLayout) findViewById(R.id.ll_security_panic);
		rl_sensor = (LinearLayout) findViewById(R.id.ll_security_sensor);
		iv_sensor_message = (ImageView) findViewById(R.id.iv_sensor_message);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ScrollView_security);
		security_vacation.setOnClickListener(this);
		security_away.setOnClickListener(this);
		security_night.setOnClickListener(this);
		security_disarm.setOnClickListener(this);
		rl_sensor.setOnClickListener(this);
		// 长按报警键4秒后发送报警
		security_panic.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Pressing starts a four-second timer; releasing or cancelling first sets
						// pressed false and cancels it, so only a hold of at least four seconds
						// sends the panic command.
						pressed = true;
						timer = new Timer(true);
						task = new MyTask();
						timer.schedule(task, 4000);
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						pressed = false;
						timer.cancel();
						task.cancel();

						break;
				}
				return true;
			}
		});
		iv_security_vacation = (ImageView) findViewById(R.id.iv_security_vacation_check);
		iv_security_away = (ImageView) findViewById(R.id.iv_security_away_check);
		iv_security_night = (ImageView) findViewById(R.id.iv_security_light_check);
		iv_security_disarm = (ImageView) findViewById(R.id.iv_security_disarm_check);
		iv_security_panic = (ImageView) findViewById(R.id.iv_security_panic_check);
	}

	/**
	 * Reuses one Toast, so a new message replaces the one on screen instead of queuing behind it;
	 * an empty string shows nothing.
	 */
	private void showToast(String string) {
		if (toast == null)
			toast = Toast.makeText(SecurityActivity.this, "", Toast.LENGTH_SHORT);
		if (string.length() == 0)
			return;

		toast.setText(string);
		toast.show();
	}

	/**
	 * Starts a watchdog that ends the animation after ten seconds, then polls islogin every 100 ms
	 * for at most 100 tries (about ten seconds). RequestSecurityStatus runs whether or not the
	 * login finished.
	 */
	private void torefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 10秒后结束刷新动画
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(10000);
						} catch ( InterruptedException e ) {
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage();
						msg.what = HANDLE_Request;
						handler.sendMessage(msg);
					}
				}).start();

				int i = 0;
				while ( !pblvariables.islogin ) {
					if ( i < 100 ) {
						try {
							Thread.sleep(100);
						} catch ( InterruptedException e ) {
							e.printStackTrace();
						}
					i++;
					}else
						break;
				}
				RequestSecurityStatus();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Each mode passes its code as value1: vacation 1, away 2, night 3, disarm 6. UpdataUI
		// also maps 6 to the disarm icon.
		switch (v.getId()) {
			case R.id.ll_security_vacation:
				showDialogCheckPwd(1, 1, 0, 0);
				break;
			case R.id.ll_security_away:
				showDialogCheckPwd(2, 2, 0, 0);
				break;
			case R.id.ll_security_night:
				showDialogCheckPwd(3, 3, 0, 0);
				break;
			case R.id.ll_security_disarm:
				showDialogCheckPwd(4, 6, 0, 0);
				break;
			case R.id.iv_sensor_message:
			case R.id.ll_security_sensor:
				enterSersor();
				break;

		}

	}

	private void enterSersor() {
		Intent i = new Intent(SecurityActivity.this, SensorActivity.class);
		Bundle b = new Bundle();
		b.putInt("room_id", intRoomID);
		i.putExtras(b);
		startActivity(i);

	}

	/**
	 * Creates tbl_Security if it is missing, with default passwords 1234 and 9999, then reads the
	 * first row for this room. ishaveSecurity records whether such a row was found.
	 */
	private void LoadDataFromDB() {
		String DBNAME = this.sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + DBNAME);
		String[] columns = new String[] { "SubnetID","DeviceID", "AreaNo","UnlockPwd","SecurityPwd" };
		myDB m_myDB = new myDB();
		SQLiteDatabase m_sqlLiteDataBase  =m_myDB.OpenDatabaseChoose(DBNAME);
		// 若没有则建数据表
		String qur = "create table if not exists tbl_Security(RoomID INT not null,SubnetID INT not null, DeviceID INT not null,AreaNo INT not null , UnlockPwd INT not null default 1234, SecurityPwd INT not null default 9999)";
		m_sqlLiteDataBase.execSQL(qur);

		// Only the first matching row is used; any further rows for the same room are ignored.
		Cursor cur = m_sqlLiteDataBase.query("tbl_Security", columns, "RoomID = ?", new String[]{intRoomID+""}, null, null, null);
		data = new Bundle();
		if (cur.moveToFirst()) {
			ishaveSecurity = true;
			data.putInt("SubnetID", cur.getInt(0));
			data.putInt("DeviceID", cur.getInt(1));
			data.putInt("AreaNo", cur.getInt(2));
			data.putString("UnlockPwd",cur.getString(3));
			data.putString("SecurityPwd",cur.getString(4));
			unlockPwd = cur.getString(3);
			SecurityPwd = cur.getString(4);
		} else {
			ishaveSecurity = false;
			data.putInt("SubnetID", 0);
			data.putInt("DeviceID",0);
			data.putInt("AreaNo",0);
			data.putString("UnlockPwd", "1234");
			data.putString("SecurityPwd", "9999");
		}
		cur.close();
		m_sqlLiteDataBase.close();

	}

	/**
	 * The address is read from data when the dialog opens. The entered text is trimmed and
	 * compared with both passwords; a wrong entry clears the field and keeps the dialog open.
	 */
	private void showDialogCheckPwd(final int i , final int value1, final int value2 , final int value3) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = View.inflate(SecurityActivity.this, R.layout.dialog_unlock,
				null);
		final EditText et_unlock = (EditText) view
				.findViewById(R.id.et_unlock_pwd);
		Button submit = (Button) view.findViewById(R.id.dialog_submit);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel1);
		final int subnetid1 = data.getInt("SubnetID");
		final int deviceid1 = data.getInt("DeviceID");
		final int areaNo1 = data.getInt("AreaNo");
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String pwd = et_unlock.getText().toString().trim();
				if (unlockPwd.equals(pwd) || SecurityPwd.equals(pwd)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							//在指定时间后检测是否发送成功
							handler.sendEmptyMessageDelayed(HANDLE_CHECK_SEND,5000);

							int x = 0;

							isget0104 = false;
							while (x < 10 && !isget0104) {

								myClassUDP.SecurityCommand(0x0104, subnetid1,deviceid1, areaNo1, value1, value2,value3);
								try {
									Thread.sleep(500);
								} catch ( InterruptedException e ) {
									e.printStackTrace();
								}

								x++;
							}

							// Runs after the 0x0104 loop ends, either by acknowledgement or by
							// using all ten tries. Only the security password sends 0x010c with
							// values 0, 0x20, 0, and that send is acknowledged by a reply whose
							// byte 10 is 0.
							if (SecurityPwd.equals(pwd) ) {

								int m = 0;
								isget010c_s = false;
								while (m < 10 && !isget010c_s) {

									myClassUDP.SecurityCommand(0x010c, subnetid1,deviceid1, areaNo1, 0, 0x20,0);
									try {
										Thread.sleep(500);
									} catch ( InterruptedException e ) {
										e.printStackTrace();
									}
									m++;
								}
							}
						}
					}).start();
					// Dismissed right after the sender thread starts; success or failure is
					// reported later by toasts.
					dialog.dismiss();
				} else {
					et_unlock.setText("");
					showToast("Password is wrong");

				}

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		// The field is reassigned on every call, so the submit and cancel listeners always dismiss
		// the newest dialog.
		dialog = builder.create();
		dialog.setView(view);
		dialog.show();
		et_unlock.requestFocus();
	}

	/**
	 * Each run requests status once, which itself retries up to ten times on a new thread.
	 */
	class MySendTask extends TimerTask {

		@Override
		public void run() {
			RequestSecurityStatus();
		}

	}

	private Timer t = null;

	private MySendTask sendTask = null;
	MyTask task;
	Timer timer;


	@SuppressWarnings("deprecation")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			// The timer is created only while t and sendTask are both null, and neither is set
			// back to null, so the one-second polling is scheduled at most once.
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

	/**
	 * Reads the address when the thread starts, then sends 0x011e up to ten times at 500 ms,
	 * stopping when onEvent sets isget011E.
	 */
	private void RequestSecurityStatus() {
		System.out.println("-------   RequestSecurityStatus");
		new Thread(new Runnable() {
			public void run() {
				final int subnetid = data.getInt("SubnetID");
				final int deviceid = data.getInt("DeviceID");
				final int areaNo = data.getInt("AreaNo");
				int i = 0;
				isget011E = false;
				while (i < 10) {
					if (!isget011E)
						myClassUDP.SecurityStatus(0x011e, subnetid, deviceid, areaNo);
					else
						break;
					try {
						Thread.sleep(500);
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
					i++;

				}
			}
		}).start();
	}

	/**
	 * Runs on the Timer thread four seconds after a press; pressed is checked again because the
	 * finger may lift just as the task fires.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			if (pressed) {
				final int subnetid = data.getInt("SubnetID");
				final int deviceid = data.getInt("DeviceID");
				final int areaNo = data.getInt("AreaNo");

				//在指定时间后检测是否发送成功
				handler.sendEmptyMessageDelayed(HANDLE_CHECK_PANIC_SEND,5000);


				int k = 0;
				isget010c_p = false;
				// Panic is 0x010c with first value 4, sent up to ten times at 500 ms until the
				// reply with byte 10 equal to 4 sets isget010c_p.
				while (k < 10 && !isget010c_p) {
					myClassUDP.SecurityCommand(0x010c, subnetid, deviceid, areaNo,
							4, 0, 0);
					try {
						Thread.sleep(500);
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}

					k++;
				}

			}

		}
	}
}
