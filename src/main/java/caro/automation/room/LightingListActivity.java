/*
 * Shows the lights of the current room in a drag-sortable list inside a pull-to-refresh scroll
 * view, and lets the user switch, dim or recolour each light by sending UDP commands through
 * udp_socket. LoadDataFromDB fills marraylistHashMap with Lightinfo rows and also builds device
 * keys: hashSet holds "subnet+device" for plain and RGB lights, upbSet holds "subnet+device+usid"
 * for type 3. A refresh runs on a worker thread (torefresh or GetDataTask), which polls each
 * device up to ten times, one second apart, until onEventAsync sets the matching reply flag.
 * onEventAsync runs on an EventBus background thread, writes reply values into the Lightinfo rows
 * and posts message codes to myHandlerLight, which redraws on the UI thread. The reply flags
 * (isget0032, isget0034, isgetUPBstatus, ctrlUPB) are shared between the sending threads and that
 * event thread. Dragging a row renumbers the IDs and rewrites the room's rows in tbl_Light.
 */
package caro.automation.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.dialog.ColorPickerDialog;
import caro.automation.entity.Lightinfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ColorUtils;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.IntUtils;
import caro.automation.utils.NetUtils;
import caro.automation.utils.bitOperationUtils;
import caro.automation.view.CircleRelativeLayout;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.orhanobut.hawk.Hawk;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class LightingListActivity extends Activity {
	public static final String TAG = "LightListActivity";
	/**
	 * Set by the drag controller's move callback when the swiped row is dimmable, so that the item
	 * click which follows a horizontal swipe is swallowed instead of toggling the light. It is
	 * cleared again by the controller's stop callback or by the swallowed click.
	 */
	private boolean isIgnorClick;
	/**
	 * List position last reported by the drag controller's move callback; the stop callback
	 * applies its offset to the light at this position.
	 */
	private int mDimenPosition;
	EfficientAdapter moMyAdapter;

	/**
	 * Target level for HandleLightOnoff. The worker thread that method starts reads this field
	 * after the method has returned, so a second tap can change the value before the thread sends
	 * it.
	 */
	int intBrightness;

	/**
	 * Scratch colour shared by the item click handler and getView for RGB rows.
	 */
	int color;
	// udp_socket类对象
	private udp_socket myClassUDP;
	// 本页面使用到的控件变量定义
	private DragSortListView lv;
	/**
	 * One Lightinfo per list row, kept in ID order so that a list position is also the row index.
	 * onDestroy sets it to null, and every method that indexes it depends on it being populated.
	 */
	List<Lightinfo> marraylistHashMap = new ArrayList<Lightinfo>();
	private int intRoomID;
	private WifiManager wifi;
	/**
	 * byteSubnetID, byteDeviceID and intChns are written by HandleLightOnoff on the UI thread and
	 * read by the sending thread it starts.
	 */
	byte byteSubnetID;
	byte byteDeviceID;
	int intChns;
	/**
	 * Set by getView to 1 when the row's level is in 1..100, and reset to 0 for every row drawn.
	 */
	int intLightStatus;
	/**
	 * Colour of the percent text, read from preferences; it defaults to opaque white.
	 */
	private int textColor;
	/**
	 * Payload buffer that HandleUPB's thread and ReadUPBFromDevice each reassign just before
	 * sending.
	 */
	private byte[] Addtional;
	private MyApplication oMyApp;
	/**
	 * Posted with a 10 s delay when GetDataTask starts, so that the refresh spinner is closed at
	 * the latest ten seconds later.
	 */
	private static final byte CONST_HANDLER_UPDATE_FAILED = 0x05;
	@Override
	public void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "Light Thread onRestart");
	}

	private boolean isInPageOfLighting = true;

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "Light Thread onResume");
		// Resets the global send-cancel flag, drops the snapshot taken in onPause and marks this
		// page as current.
		pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		isInPageOfLighting = true;
		pblvariables.lightDataToDB = null;
		pblvariables.CurrentPage = 1;
		// isfirst is set only in onCreate, so the automatic refresh one second after showing
		// happens on the first resume only, not after returning from another screen.
		if(isfirst){
			myHandlerLight.sendEmptyMessageDelayed(CONST_SET_REFRESH, 1000);
			isfirst =false;
		}

	}

	@Override
	public void onPause() {
		// Before leaving, copies every row into pblvariables.lightDataToDB as a map keyed by
		// column-like names. The "Brightness" entry holds tem_brightness, the last level reported
		// by a device, not the remembered on-level.
		pblvariables.CurrentPage = 0;
		isInPageOfLighting = false;
		Log.i(TAG, "Light Thread onPause");

		pblvariables.lightDataToDB = new ArrayList<>();
		for (int i = 0; i < marraylistHashMap.size(); i++) {
			HashMap<String, Object> objectMap = new HashMap<String, Object>();
			objectMap.put("SubnetID", marraylistHashMap.get(i).getSubnet_id());
			objectMap.put("DeviceID", marraylistHashMap.get(i).getDevice_id());
			objectMap.put("ChannelNo", marraylistHashMap.get(i).getChannel());
			objectMap.put("Brightness", marraylistHashMap.get(i).getTem_brightness());
			objectMap.put("LightID", marraylistHashMap.get(i).getLight_id());
			objectMap.put("LightType",marraylistHashMap.get(i).getLight_type());
			objectMap.put("USID",marraylistHashMap.get(i).getUsid());
			objectMap.put("Fade",marraylistHashMap.get(i).getFade());
			objectMap.put("LightOn", marraylistHashMap.get(i).getOn_name());
			objectMap.put("LightOff", marraylistHashMap.get(i).getOff_name());
			objectMap.put("LightRemark",marraylistHashMap.get(i).getRemark());
			pblvariables.lightDataToDB.add(objectMap);
		}

		// Clears the thread flags; the polling loops in this class check their own reply flags,
		// not these.
		blnThreadRunning = false;
		ThreadFlag = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			MLog.i("light","onDestroy()");
			// The task field has the same name as its class, so this refers to the field instance.
			if (GetDataTask != null)
				GetDataTask.cancel(true);
			isInPageOfLighting = false;
			blnThreadRunning = false;
			ThreadFlag = false;

			// Clearing and nulling the list makes the adapter's getCount fall back to 0 through
			// its catch.
			if (marraylistHashMap != null) {
				marraylistHashMap.clear();
				marraylistHashMap = null;
			}
			if (myClassUDP != null)
				myClassUDP = null;
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		// The receiver unregister and the handler cleanup sit outside the try so they run even
		// when an earlier step throws.
		unregisterReceiver(receiver);
		// Removes pending delayed messages, such as the one-second auto refresh or the 10 s
		// failure timeout, so none reaches a destroyed activity.
		myHandlerLight.removeCallbacksAndMessages(null);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// 本页面的变量定义
	public boolean blnThreadRunning = false;
	/**
	 * Set by onEventAsync when a UPB status reply arrives; it ends the retry loops in
	 * ReadUPBFromDevice and GetDataTask.
	 */
	private boolean isgetUPBstatus;
	/**
	 * Set to true by every control method; no code shown here reads it.
	 */
	public boolean blnHandleLightOnoff = false;
	/**
	 * Runs on the main thread and turns the message codes posted by worker threads and event
	 * callbacks into list redraws and refresh-spinner changes.
	 */
	Handler myHandlerLight = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int _subnetID;
			int _deviceID;
			int _newDiming;
				switch (msg.what) {
					// Cases 1 and 4 expect msg.obj to be an int[3] of subnet, device and level.
					// They only unpack the values and change no UI.
					case CONST_MSG_TYPE_LIGHT_ON_AND_OFF:
						int[] lightStatus = (int[]) msg.obj;
						_subnetID = lightStatus[0];
						_deviceID = lightStatus[1];
						_newDiming = lightStatus[2];

						super.handleMessage(msg);

						break;
					// Skipped entirely while the user holds a seekbar, so that a redraw does not
					// move the thumb under the finger.
					case CONST_MSG_TYPE_REFRESH_LIGHT:
						if (!mblnIsTouchingSeekbarFromUser) {
							pullToRefreshScrollView.onRefreshComplete();
							Log.v(TAG, "begin to RefreshUIAfterReadLightStatus()");
							moMyAdapter.notifyDataSetChanged();
							PublicMethod.setListViewHeightBasedOnChildren(lv);

			                // Resets every row's update flag to 0 after redrawing, so that
			                // UpdateMemOfLightStatus accepts the next status packet for each
			                // channel again.
			                if(marraylistHashMap!=null)
			                {
							  for(int i=0;i<marraylistHashMap.size();i++){
				              marraylistHashMap.get(i).setUpdate(0);
			                  }
			                }else {
				               Log.i(TAG, "marraylistHashMap==null");
			                }
							super.handleMessage(msg);
						}
						break;
					// Redraws without closing the refresh spinner, and is skipped while a seekbar
					// is being dragged.
					case CONST_MSG_TYPE_LIGHT_STATE_CHANGE:
						if (!mblnIsTouchingSeekbarFromUser) {
							MLog.i(TAG,"收到刷新UI的消息");
							moMyAdapter.notifyDataSetChanged();
							PublicMethod.setListViewHeightBasedOnChildren(lv);

							super.handleMessage(msg);
						}

						break;
					case CONST_MSG_TYPE_LIGHT_RGB:
						int[] lightRgbStatus = (int[]) msg.obj;
						_subnetID = lightRgbStatus[0];
						_deviceID = lightRgbStatus[1];
						_newDiming = lightRgbStatus[2];

						super.handleMessage(msg);
						break;

				    // Closes the spinner when the 10 s timeout from GetDataTask fires, whether or
				    // not the read succeeded.
				    case CONST_HANDLER_UPDATE_FAILED:
					pullToRefreshScrollView.onRefreshComplete();
					break;

					// Redraws after a control or status reply. Unlike cases 2 and 3, it is not
					// blocked by an active seekbar drag.
					case CONST_MSG_TYPE_CONTROL_LIGHT:
						// 收到刷新UI的消息
						moMyAdapter.notifyDataSetChanged();
						PublicMethod.setListViewHeightBasedOnChildren(lv);
						break;
					case CONST_MSG_TYPE_COMPLIME_REFRESH:
						// 刷新完成
						pullToRefreshScrollView.onRefreshComplete();
						MLog.i("upb", "关闭刷新:8");
						break;
					// Only redraws and closes when the spinner is showing, so a late message has
					// no effect after the refresh has already ended.
					case CONST_FINISH_REFRESH:
						// 刷新完成
						if (pullToRefreshScrollView.isRefreshing()) {

							moMyAdapter.notifyDataSetChanged();
							PublicMethod.setListViewHeightBasedOnChildren(lv);
							pullToRefreshScrollView.onRefreshComplete();
						}
						break;

					// onResume uses this to start the first refresh programmatically, by showing
					// the pull-to-refresh header.
					case CONST_SET_REFRESH:
						// 下拉刷新灯光List
						pullToRefreshScrollView.setRefreshing(true);
						break;
					default:
						break;
				}

		}
	};
	public boolean ThreadFlag = true;
	SeekBar seekBar111;
	private AlertDialog dialog111;
	TextView txtPercent111;
	private String strLevelValue111;
	private int intTempLevel111;
	/**
	 * 刷新列表的常量
	 */
	private static final byte CONST_MSG_TYPE_LIGHT_ON_AND_OFF = 0x01;
	private static final byte CONST_MSG_TYPE_REFRESH_LIGHT = 0x02; // 刷新列表显示并结束刷新
	private static final byte CONST_MSG_TYPE_LIGHT_STATE_CHANGE = 0x03; // 刷新列表显示
	private static final byte CONST_MSG_TYPE_LIGHT_RGB = 0x04;

	private static final byte CONST_MSG_TYPE_CONTROL_LIGHT = 0x07; // 刷新列表显示
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch of either seekbar. While set,
	 * cases 2 and 3 of the handler skip their redraw and ReadAllLightsFromDevice returns before
	 * polling.
	 */
	private boolean mblnIsTouchingSeekbarFromUser = false; // 记录调光时是否滑动seekbar

	/**
	 * Cleared by HandleLightOnoff's thread before sending and set by onEventAsync on a reply whose
	 * byte 6 is 0x32; once set, the remaining loop iterations send nothing.
	 */
	private boolean isget0032;
	/**
	 * Set by onEventAsync on a reply whose byte 6 is 0x34; it ends the per-device polling loop in
	 * ReadAllLightsFromDevice.
	 */
	private boolean isget0034;
	// 刷新命令功能码
	private int[] opCodes = new int[]{0x0031, 0x0033, 0x201A};
	/**
	 * Filled at the end of LoadDataFromDB, with the hashSet entries first and then the upbSet
	 * entries, and passed to checkByteArray together with the combined set size.
	 */
	private byte[] subnetIDNoRepetition;
	private byte[] deviceIDNoRepetition;
	private byte[] channelNONoRepetition;
	/**
	 * subID, devID and level_or_active are written by HandleUPB on the calling thread and read by
	 * the sending thread it starts.
	 */
	private byte subID;
	private byte devID;
	private byte level_or_active;
	/**
	 * Set by onEventAsync on a UPB control reply (type byte 1 or 2); it ends HandleUPB's resend
	 * loop early.
	 */
	private boolean ctrlUPB;
	private static final byte CONST_MSG_TYPE_COMPLIME_REFRESH = 0x08; // 刷新完成
	private static final byte CONST_FINISH_REFRESH = 0x09; // 刷新列表并结束刷新
	private static final byte CONST_SET_REFRESH = 0x0a; // 开始下拉刷新
	/**
	 * The "configed" preferences: "name" selects the database file, "textColor" colours the
	 * percent text, "selectNetmode" chooses the network rule, and "RoomId<room>LightId<id>Color"
	 * stores each RGB light's last colour.
	 */
	private SharedPreferences sp;
	public static int sdk = android.os.Build.VERSION.SDK_INT;
	/**
	 * A set, so a device carrying several channels, or the three channel rows of an RGB light, is
	 * polled only once per refresh.
	 */
	HashSet<String> hashSet = new HashSet<String>();
	/**
	 * Keys are "subnet+device+usid", so two UPB lights that share a device but differ in USID are
	 * polled separately.
	 */
	HashSet<String> upbSet = new HashSet<String>();
	/**
	 * Set to true in onCreate and consumed by the first onResume.
	 */
	public boolean isfirst = false;
	private GetDataTask GetDataTask;
	private DragSortController mController;
	/**
	 * Running count of polled devices. Both read loops add to it, it is never reset, and it is
	 * only written to the log.
	 */
	private int hassetSize = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// The list sits inside a PullToRefreshScrollView, which is why every redraw below is
			// followed by PublicMethod.setListViewHeightBasedOnChildren.
			setContentView(R.layout.act_lighting);
			isfirst = true;
			// The controller is installed both as float view manager and as touch listener, so it
			// handles long-press sorting and also reports horizontal swipes used for dimming; the
			// drop listener saves the new order.
			lv = (DragSortListView) findViewById(R.id.listView);
			lv.setDropListener(onDrop);
			mController = buildController(lv);
			lv.setFloatViewManager(mController);
			lv.setOnTouchListener(mController);
			lv.setDragEnabled(true);
			pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_light);
			// The stored "name" selects which database file OpenDatabaseChoose opens, both here
			// and in saveDataToDB.
			sp = getSharedPreferences("configed", MODE_PRIVATE);
			String dbNow = sp.getString("name", null);
			pblvariables.currentDBNOW= dbNow;
			MLog.i("wifidevice", "测试选择数据库2" + dbNow);
			textColor = sp.getInt("textColor", 0xffffffff);

			// wifi
			wifi = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
			// oMyApp
			oMyApp = (MyApplication) getApplicationContext();
			// myClassUDP
			myClassUDP = new udp_socket(oMyApp.GetUDPSocket()); // 实例化UDP SOCKET

			// The room ID and the UDP socket wrapper are taken from the application object before
			// oMyApp is set to null. The wrapper is replaced later in onEvent(UpSocketEvent) when
			// the socket changes.
			intRoomID = oMyApp.GetRoomID();
			oMyApp.SetStopWaitForReadingLightStatusInRoom(false);
			oMyApp = null;
			// 加载灯光列表
			LoadDataFromDB(intRoomID);
			// The adapter reads marraylistHashMap directly, so LoadDataFromDB has to run first.
			moMyAdapter = new EfficientAdapter(LightingListActivity.this);
			lv.setAdapter(moMyAdapter);
			PublicMethod.setListViewHeightBasedOnChildren(lv);

			// 下拉刷新
			pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Each pull restarts UdpReceiveService, after storing 2 under the Hawk key
					// "upSocket" for it to read.
					stopService(new Intent(LightingListActivity.this,UdpReceiveService.class));
					//开启上报线程
		            Hawk.put("upSocket",2);
					startService(new Intent(LightingListActivity.this,UdpReceiveService.class));
                    MLog.e("light", "开始发送0033开始刷新");
					// Do work to refresh the list here.
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Types 0 to 3 are marked 255, a level outside 0..100, so their rows show
					// "Unknown" until a reply writes a real level. Types 4 and 5 keep their
					// current value.
					if(marraylistHashMap == null){
						return;
					}
					for (int i = 0; i < marraylistHashMap.size(); i++) {
						Integer light_type = Integer.valueOf(marraylistHashMap.get(i).getLight_type());
						if(light_type == 0 || light_type == 1|| light_type == 2|| light_type == 3 ){
							MLog.i("upb", "等类型:" + light_type);
							marraylistHashMap.get(i).setCurrentlevel(255);
						}


					}
					moMyAdapter.notifyDataSetChanged();
					MLog.e("light", "!pblvariables.islogin  " + (!pblvariables.islogin));
					// When not logged in, clears the global login state and counters before any
					// refresh path runs, so the login sequence starts over.
					if (!pblvariables.islogin) {
						MLog.e("light", "开始发送0033" + pblvariables.islogin);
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



					// In manual network mode 2 without a domain, or mode 1 without a server IP,
					// nothing can be sent, so the spinner is closed 10 ms later with a toast.
					if (pblvariables.NetworkMode_Auto == false && pblvariables.currentNetworkMode == 2 && pblvariables.ishavedomain == false) {
						Toast.makeText(LightingListActivity.this, "Domain name is null", Toast.LENGTH_SHORT).show();
						Message tmpmsg = myHandlerLight.obtainMessage();
						tmpmsg.what = CONST_FINISH_REFRESH;
						myHandlerLight.sendMessageDelayed(tmpmsg, 10);
					} else if (pblvariables.NetworkMode_Auto == false && pblvariables.currentNetworkMode == 1 && pblvariables.ishaveserverIP == false) {
						Toast.makeText(LightingListActivity.this, "Server IP is null", Toast.LENGTH_SHORT).show();
						Message tmpmsg = myHandlerLight.obtainMessage();
						tmpmsg.what = CONST_FINISH_REFRESH;
						myHandlerLight.sendMessageDelayed(tmpmsg, 10);
					} else {

						// On mobile data: with mobile use allowed and Wi-Fi off, it refreshes at
						// once; with both allowed and Wi-Fi on, it falls through to the Wi-Fi rule
						// below; otherwise the refresh is ended without sending.
						if (NetUtils.isMobileConnected(getApplicationContext())) {

							if (pblvariables.isCanMobileNetwork == true && wifi.isWifiEnabled() == false) {
								MLog.e("light","调用异步线程调用移动网络开始发送0033");
								torefresh();
								return;
							} else if (pblvariables.isCanMobileNetwork == true && wifi.isWifiEnabled() == true) {

							} else {
								Message tmpmsg = myHandlerLight.obtainMessage();
								tmpmsg.what = CONST_MSG_TYPE_COMPLIME_REFRESH;
								myHandlerLight.sendMessageDelayed(tmpmsg, 10);
								MLog.e("light","不启用蜂窝网停止刷新");
								return;
							}
						}
						// selectNetmode 0 needs Wi-Fi. With the switch off, it broadcasts data 0,
						// which this activity's own receiver ignores because it only reacts to
						// 4..11, and ends the refresh.
						if (sp.getInt("selectNetmode", 3) == 0) {
							if(!wifi.isWifiEnabled()){
								Intent intent= new Intent("com.linkdevice.broadcast");
								intent.putExtra("data", 0);
								sendBroadcast(intent);
								Toast.makeText(LightingListActivity.this, "Need open wifi switch", Toast.LENGTH_SHORT).show();

								Message tmpmsg = myHandlerLight.obtainMessage();
								tmpmsg.what = CONST_FINISH_REFRESH;
								myHandlerLight.sendMessageDelayed(tmpmsg, 10);
							}else{
								MLog.e("light", "开始发送0033调用异步线程");
								torefresh();
							}
						} else {
							MLog.e("light","开始发送0033调用异步线程");
							torefresh();
						}
			}



				}
			});

			// 隐藏灯光List的滚动条
			lv.setVerticalScrollBarEnabled(false);
			// 让ListView去掉滑动到底部或者滑动到顶部的效果(光晕)
			lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

			// 注册eventbus
			EventBus.getDefault().register(this);

			// A click that ends a dimming swipe is swallowed once. Otherwise types 0 and 1 toggle
			// through HandleLightOnoff.
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i("setProgress", "mDimenPosition lv.item中 = "+mDimenPosition);
					Log.i("setProgress1", "position lv.item中 = "+position);
					Log.i("setProgress", "isIgnorClick = "+isIgnorClick);
					if (!isIgnorClick) {
						int lightType = marraylistHashMap.get(position).getLight_type();
						//判断灯光的类型，三种rgb的State为一个State,单色光特殊处理
						switch (lightType) {
							case 0:
							case 1:
								HandleLightOnoff(position);
								Log.i("setProgress", "灯的类型为："+lightType);
								break;
							// RGB toggle: if the current colour has all three components at 0 it
							// is off, so the remembered colour in brightness is sent; otherwise
							// opaque black 0xff000000 is sent. Either value becomes the new
							// current level immediately, before any reply.
							case 2:
								color = marraylistHashMap.get(position).getCurrentlevel();
								if (Color.red(color) == 0 && Color.green(color) == 0 && Color.blue(color) == 0) {
									int brig = marraylistHashMap.get(position).getBrightness();
									HandleRGBLight(brig, position);
									marraylistHashMap.get(position).setCurrentlevel(brig);

								} else {
									HandleRGBLight(0xff000000, position);
									marraylistHashMap.get(position).setCurrentlevel(0xff000000);
								}
								break;
							// UPB types toggle through HandleUPB, which works out the new level
							// from the current level.
							case 3:
							case 4:
							case 5:
								HandleUPB(position, lightType, 0, false);
								break;
							default:
								break;
						}
					} else {
						isIgnorClick = false;
					}
				}
			});
		} catch (Exception e) {
			Log.i(TAG, e.getMessage() + "");
		}
		// Registered outside the try, so the unconditional unregister in onDestroy always has a
		// matching registration.
		IntentFilter filter = new IntentFilter("com.linkdevice.broadcast");
		registerReceiver(receiver, filter);
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.linkdevice.broadcast".equals(intent.getAction())) {
				int value = intent.getIntExtra("data", 0);
				// Only broadcast values 4 through 11 end a running refresh; other values, such as
				// the 0 sent by the refresh listener, are ignored.
				if (value > 3 && value < 12) {
					myHandlerLight.sendEmptyMessage(CONST_MSG_TYPE_COMPLIME_REFRESH);
				}

			}
		}
	};


	/**
	 * Applies a finished drag: sort renumbers IDs, saveDataToDB rewrites the room's rows, the list
	 * is re-sorted by ID so positions match the new order, the UI is redrawn, and the device
	 * status is read again on a new thread.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

				@Override
				public void drop(int from, int to) {
					if (from != to) {
						sort(from,to);
						// 更新数据库里面的数据
						saveDataToDB();

						// 排序数组
						Collections.sort(marraylistHashMap, new Comparator<Lightinfo>() {

							@Override
							public int compare(Lightinfo lhs, Lightinfo rhs) {
								// IDs are compared as numbers.
								return lhs.getID() - rhs.getID();
							}
						});

						// 异步刷新UI
						myHandlerLight.sendEmptyMessage(CONST_MSG_TYPE_CONTROL_LIGHT);
							// ReadAllLightsFromDevice blocks for up to ten seconds per device, so
							// it must not run on the UI thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									ReadAllLightsFromDevice();
								}

							}).start();

						}

					}

			};

	/**
	 * 创建列表的拖拽控制器
	 */
	public DragSortController buildController(DragSortListView dslv) {
		// Removal is switched off, so the click-remove ID never deletes anything; sorting is on.
		// The drag handle ID and init mode are passed to the controller as they stand.
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(0);                //DragView  ImageView对应控件id
		controller.setClickRemoveId(R.id.ll_light);  //滑动删除展开的控件
		controller.setRemoveEnabled(false);                              //关闭删除
		controller.setSortEnabled(true);     //长按启动排序
		controller.setDragInitMode(2);

		// Horizontal swipes dim lights. move records the row and whether it is dimmable; stop adds
		// the swipe offset to that row's level.
		controller.setIScrollerHor(new DragSortController.IScrollerHor() {

			/**
			 * 拖动停止
			 */
			@Override
			public void stop(int offset) {
				Log.i("setProgress",  "滑动停止则执行 stop方法");
				Log.i("setProgress",  "test 调光灯滑动3");
				Log.i("setProgress", "position = " + mDimenPosition);
				// Switch and RGB rows ignore the swipe.
				if (!isDimmen(mDimenPosition))
					return;
				// The offset is clamped to 0..100. For example, level 40 with offset 25 sends 65,
				// and offset -60 sends 0. An unknown level of 255 with offset -10 gives 245, which
				// is clamped to 100.
				int currentlevel = marraylistHashMap.get(mDimenPosition).getCurrentlevel() + offset;
				if(currentlevel>100){
					currentlevel = 100;
				}else if(currentlevel<0){
					currentlevel = 0;
				}

				// The dimming command goes out only if move marked this swipe; clearing the flag
				// afterwards lets the next click through.
				if (isIgnorClick)
					HandleLightDimming(mDimenPosition, currentlevel);
				isIgnorClick = false;
			}


			/**
			 * 拖动进行中
			 */
			@Override
			public void move(int i, int i2) {
				// Called repeatedly during a swipe, so mDimenPosition and isIgnorClick always
				// describe the row currently being swiped.
				mDimenPosition = i;
				isIgnorClick = isDimmen(i);
			}
		});

		return controller;
	}
	/**
	 * 灯是否能调光
	 *
	 * @param position
	 * @return
	 */
	private boolean isDimmen(int position) {
		// Types 1, 3 and 5 are the dimmable ones; getView gives exactly these types the percent
		// text and the dimming button.
		int lightType = marraylistHashMap.get(position).getLight_type();
		if (lightType == 1 || lightType == 3 || lightType == 5)
			return true;
		return false;
	}
	/**
	 * 刷新逻辑
	 *
	 *
	 */
	private void torefresh() {
		// Runs the whole read sequence on a new thread, because each device poll sleeps one second
		// between tries.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The set-then-test steps below always call ReadAllLightsFromDevice when hashSet
				// has entries; the else branches never run. An empty hashSet only marks the
				// plain-light read as done.
				isget0034 = false;
				isgetUPBstatus = false;
				if(!hashSet.isEmpty()) {
					isget0034=false;
					if(!isget0034) {
						ReadAllLightsFromDevice();
					}else{
						isget0034=false;
					}

				}else{
					isget0034=true;
				}

				// With no UPB lights, REFRESH_LIGHT is posted so the list is redrawn and the
				// update flags reset even though no UPB read takes place.
				if(!upbSet.isEmpty()) {

					if(!isgetUPBstatus) {
						ReadUPBFromDevice();
					}else{
						isgetUPBstatus = false;
					}
				}else{
					MLog.i("upb", "没有灯:" + "8");
					isgetUPBstatus =true;
					Message tmpmsg = myHandlerLight.obtainMessage();
					tmpmsg.what = CONST_MSG_TYPE_REFRESH_LIGHT;
					myHandlerLight.sendMessage(tmpmsg);
				}
				// Both branches post CONST_MSG_TYPE_COMPLIME_REFRESH to close the spinner; they
				// differ only in the log text.
				if(hashSet.isEmpty()&&upbSet.isEmpty()){

					Message tmpmsg = myHandlerLight.obtainMessage();
					tmpmsg.what = CONST_MSG_TYPE_COMPLIME_REFRESH;
					myHandlerLight.sendMessage(tmpmsg);
					MLog.i("upb", "没有灯:" + "8");
				}else{
					// 刷新完成
					Message tmpmsg = myHandlerLight.obtainMessage();
					tmpmsg.what = CONST_MSG_TYPE_COMPLIME_REFRESH;
					myHandlerLight.sendMessage(tmpmsg);
					MLog.i("upb", "遍历查询完毕:" + "8");

				}
			}
		}).start();
	}



	/**
	 * Builds one row per Lightinfo. Which controls a row shows depends on light type: 2 shows the
	 * colour circle, 1, 3 and 5 show the percent text and dimming button, and 0 and 4 show the
	 * switch icon.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public void RefreshListView() {
			try {
				notifyDataSetChanged();
			} catch (Exception ex) {
				Toast.makeText(LightingListActivity.this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}

		public EfficientAdapter(Context context) {
			try {
				// Cache the LayoutInflate to avoid asking for a new one each time.
				mInflater = LayoutInflater.from(context);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * If the list has been set to null, size() throws and the count falls back to 0, which
		 * leaves an empty list.
		 */
		@Override
		public int getCount() {
			int res = 0;
			try {
				res = marraylistHashMap.size();
			} catch (Exception ex) {
				ex.printStackTrace();

			}
			return res;
		}

		/**
		 * Returns the position, not the Lightinfo; callers read marraylistHashMap themselves.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Uses the ViewHolder pattern. All work is inside one try, so an exception, for example
		 * from a missing icon name, leaves the rest of that row as it was in the recycled view.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// The inline seekbar is made non-interactive, so it only displays the level;
				// dimming goes through the button's dialog or the horizontal swipe.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.room_light, null);
					holder = new ViewHolder();
					// 灯的描述备注
					holder.tv_remark = (TextView) convertView.findViewById(R.id.txtLightRemark);
					holder.iv_icon = (ImageView) convertView.findViewById(R.id.icon);
					// 灯的开关状态与百分比
					holder.iv_switch = (ImageView) convertView.findViewById(R.id.iv_light_switvh);
					holder.ib_RGB = (ImageView) convertView.findViewById(R.id.ib_light_RGB);
					holder.tv_percent = (TextView) convertView.findViewById(R.id.txtPercent);
					holder.sb_seekbar = (SeekBar) convertView.findViewById(R.id.seekbar);
					convertView.setTag(holder);
					// 设置不可拖动
					holder.sb_seekbar.setClickable(false);
					holder.sb_seekbar.setEnabled(false);
					holder.tv_percent.setClickable(false);
					holder.tv_percent.setEnabled(false);
					holder.sb_seekbar.setSelected(false);
					holder.sb_seekbar.setFocusable(false);
					holder.seekbar_btn = (Button) convertView.findViewById(R.id.seekbar_btn);
					holder.circleRelativeLayout = (CircleRelativeLayout) convertView.findViewById(R.id.circleRelativeLayout);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Hands the row's percent text and seekbar to the Lightinfo.
				marraylistHashMap.get(position).setTv_percent(holder.tv_percent);
				marraylistHashMap.get(position).setSb(holder.sb_seekbar);
				// 获取当前灯的状态、备注、灯开关等信息
				intLightStatus = 0;// 默认状态为0，代表灯关闭

				int intCurrentLevel = marraylistHashMap.get(position).getCurrentlevel();
				int intTempLevel = intCurrentLevel;
				String lightOnNameOrOffName;
				// Levels 1..100 choose the on-icon name. 0, 255 and any other value choose the
				// off-icon name.
				if (intCurrentLevel > 0 && intCurrentLevel <= 100) {
					// 有效的灯状态
					intLightStatus = 1;
					lightOnNameOrOffName = marraylistHashMap.get(position).getOn_name();
				} else {
					lightOnNameOrOffName = marraylistHashMap.get(position).getOff_name();
				}
				final int lightID = marraylistHashMap.get(position).getLight_id();
				final Integer lightType = marraylistHashMap.get(position).getLight_type();
				// Names containing "photo" load a saved picture named name + ".png" through
				// ImageUtil. Any other name, lower-cased, is looked up by reflection as a field of
				// R.drawable; if no such field exists, the exception leaves the default
				// light_01_on icon set just before it.
				if(lightType!=2) {
					if (lightOnNameOrOffName.contains("photo")) {
						Drawable d = new BitmapDrawable(ImageUtil.ImageNameToBitmapDiy(lightOnNameOrOffName + ".png"));
						holder.iv_icon.setImageDrawable(d);
					} else {
						holder.iv_icon.setImageResource(R.drawable.light_01_on);
						Field field = R.drawable.class.getField(MyTextUtils.tolowerCase(lightOnNameOrOffName));
						int resId = field.getInt(field.getName());
						holder.iv_icon.setImageResource(resId);
					}
				}
				// 设置灯光备注
				final String lightRemarkFromDB = marraylistHashMap.get(position).getRemark();
				holder.tv_remark.setText(lightRemarkFromDB);

				// RGB rows show only the colour circle and the RGB icon. Their icon always comes
				// from the on-name, whatever the colour.
				if (lightType == 2) {
					//rgb color
					holder.ib_RGB.setVisibility(View.VISIBLE);
					holder.sb_seekbar.setVisibility(View.INVISIBLE);
					holder.iv_switch.setVisibility(View.INVISIBLE);
					holder.tv_percent.setVisibility(View.INVISIBLE);
					holder.seekbar_btn.setVisibility(View.INVISIBLE);
					holder.circleRelativeLayout.setVisibility(View.VISIBLE);
					// 读取灯光状态并设置
					color = marraylistHashMap.get(position).getCurrentlevel();
					// The stored level is a packed colour, converted by ColorUtils.toColorHex
					// before it is drawn with alpha 160.
					color = ColorUtils.toColorHex(color);
					String lightOnNameOrOffName1 = marraylistHashMap.get(position).getOn_name();
					if (lightOnNameOrOffName1.contains("photo")) {

						Drawable d = new BitmapDrawable(ImageUtil.ImageNameToBitmapDiy(lightOnNameOrOffName1 + ".png"));
						holder.iv_icon.setImageDrawable(d);

					} else {
						Field field = R.drawable.class.getField(MyTextUtils.tolowerCase(lightOnNameOrOffName1));
						int resId = field.getInt(field.getName());
						holder.iv_icon.setImageResource(resId);
					}
					holder.circleRelativeLayout.setColor(color);
					holder.circleRelativeLayout.setAlhpa(160);
					// The circle and the RGB icon both open the colour picker for this position.
					holder.circleRelativeLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							selectColor(position);
						}
					});
					holder.ib_RGB.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							selectColor(position);
						}
					});


				} else {


					// Type 3 rows get this dimmable layout too, but the listeners below only send
					// commands for types 1 and 5.
					if (lightType == 1 || lightType == 3 || lightType == 5) {


						// 设置seekbar可见性，重点是设置百分比的可见性
						holder.sb_seekbar.setVisibility(View.VISIBLE);
						holder.ib_RGB.setVisibility(View.INVISIBLE);
						holder.iv_switch.setVisibility(View.INVISIBLE);
						holder.tv_percent.setVisibility(View.VISIBLE);

						holder.tv_percent.setTextColor(textColor);
						holder.tv_percent.setBackgroundColor(0);
						holder.seekbar_btn.setVisibility(View.VISIBLE);
						holder.circleRelativeLayout.setVisibility(View.INVISIBLE);

						final ViewHolder itemHolder = holder;
						// Opens the dialog seekbar, then at once shows progress111, which at that
						// moment holds the last progress recorded by any dialog.
						holder.seekbar_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								showSeekBar(position, lightType, intCurrentLevel);
								itemHolder.tv_percent.setText(progress111 + "%");
							}
						});

						holder.sb_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
							@Override
							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
								itemHolder.tv_percent.setText(progress + "%");
							}


							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
								pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
								mblnIsTouchingSeekbarFromUser = true;
							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// 调节灯光亮度
								if (lightType == 1) {
									HandleLightDimming(position, seekBar.getProgress());
									marraylistHashMap.get(position).setBrightness(seekBar.getProgress());
									Log.i("setProgress", "lightType  =1 ;点击执行seekbar");
								} else if (lightType == 5) {
									HandleUPB(position, lightType, seekBar.getProgress(), true);
									marraylistHashMap.get(position).setBrightness(seekBar.getProgress());
								}

								mblnIsTouchingSeekbarFromUser = false;
								pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
							}
						});


						// 读取灯状态并设置

						String strLevelValue = "Unknown";
						// Only 0..100 is shown as a percentage. Anything else, such as 255 after a
						// refresh starts, shows "Unknown" with the bar at 0.
						if (intCurrentLevel >= 0 && intCurrentLevel <= 100) {
							strLevelValue = intCurrentLevel + "%";
							intTempLevel = intCurrentLevel;
						} else {
							intTempLevel = 0;
						}
						if (holder.sb_seekbar.getProgress() != intTempLevel) {
							holder.sb_seekbar.setProgress(intTempLevel);
							Log.i("setProgress", "lv item 调光灯1");
							Log.i("setProgress", " intTempLevel =" + intTempLevel);
						}
						holder.tv_percent.setVisibility(View.VISIBLE);
						holder.tv_percent.setText(strLevelValue);
					} else if (lightType == 0 || lightType == 4) {

						// Switch rows (types 0 and 4): 0 shows OFF, 1..100 shows ON, and any other
						// value shows the unknown icon. The text is set even though the percent
						// view is hidden.
						holder.ib_RGB.setVisibility(View.INVISIBLE);
						holder.sb_seekbar.setVisibility(View.INVISIBLE);
						holder.iv_switch.setVisibility(View.VISIBLE);
						holder.tv_percent.setVisibility(View.INVISIBLE);
						holder.tv_percent.setTextColor(textColor);
						holder.tv_percent.setBackgroundColor(0);
						holder.seekbar_btn.setVisibility(View.INVISIBLE);
						holder.circleRelativeLayout.setVisibility(View.INVISIBLE);
						// 读取灯状态并设置
						String strLevelValue = "Unknown";
						if (intCurrentLevel >= 0 && intCurrentLevel <= 100) {

							if (intCurrentLevel == 0) {
								strLevelValue = "OFF";
								holder.iv_switch.setImageResource(R.drawable.light_switch_close);
							} else {
								strLevelValue = "ON";
								holder.iv_switch.setImageResource(R.drawable.light_switch_open);
							}
						} else {
							holder.iv_switch.setImageResource(R.drawable.light_switch_unknow);
						}
						holder.tv_percent.setText(strLevelValue);
					}


				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_remark;
			// 单色灯用
			ImageView iv_switch;
			TextView tv_percent;
			Button seekbar_btn;
			SeekBar sb_seekbar;
			// 三种彩灯用
			ImageView ib_RGB;
			// 点击彩灯跳出色环
			CircleRelativeLayout circleRelativeLayout;
		}
	}

	/**
	 * Last level passed to HandleLightDimming.
	 */
	int progresslight=100;
	/**
	 * Toggles a type 0 or 1 light. Type 0: any positive level, including the unknown 255, becomes
	 * 0, otherwise 100. Type 1: a level of 1..100 becomes 0; otherwise the remembered brightness
	 * is restored, with 0 replaced by 100. For example, level 0 with brightness 60 sends 60, and
	 * level 255 with brightness 0 sends 100.
	 */
	public void HandleLightOnoff(int position) {
		try {
			blnHandleLightOnoff = true; // 将刷新标志设为true
		
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;

			int lightType = marraylistHashMap.get(position).getLight_type();
			if (lightType != 2) {
				byteSubnetID = (byte) marraylistHashMap.get(position).getSubnet_id();
				byteDeviceID = (byte) marraylistHashMap.get(position).getDevice_id();
				intChns = marraylistHashMap.get(position).getChannel();
				intBrightness = marraylistHashMap.get(position).getCurrentlevel();
				if (lightType == 0) {
					if (intBrightness > 0) {
						intBrightness = 0;
					} else {
						intBrightness = 100;
					}
				} else if (lightType == 1) {

					if (intBrightness > 0 && intBrightness <= 100) {
						intBrightness = 0;
					} else {
						intBrightness = marraylistHashMap.get(position).getBrightness();
						if(intBrightness == 0){
							intBrightness = 100;
						}
					}
				}
				pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						isget0032 = false;// 发送之前先设为false，表示还未收到0032的回复。

						// The loop always makes ten one-second passes but only sends while no
						// reply with byte 6 equal to 0x32 has arrived, so a reply stops further
						// sends early.
						for(int i = 0;i < 10;i++){
                          if(!isget0032) {
							  try {
								  myClassUDP.SingleChannelControl(byteSubnetID, byteDeviceID, intChns, intBrightness, 0, false, false);
								  Thread.sleep(1000);
							  } catch (Exception e) {
								  e.printStackTrace();
							  }
						  }
						}

					}
				}).start();
			}
		} catch (Exception e) {

		} finally {
			// Runs as soon as the thread is started, not after the sends finish.
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		}



	}

	/**
	 * Sends one dimming command with no retry. The IDs and level are copied into final locals, so
	 * later calls cannot change what this thread sends.
	 */
	public void HandleLightDimming(int position, int diming) {
		try {
			blnHandleLightOnoff = true; // 将刷新标志设为true
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
			final byte byteSubnetID = (byte) marraylistHashMap.get(position).getSubnet_id();
			final byte byteDeviceID = (byte) marraylistHashMap.get(position).getDevice_id();
			final int intChns = marraylistHashMap.get(position).getChannel();
			final int intBrightness = diming;
			progresslight = diming;
			new Thread(new Runnable() {
				@Override
				public void run() {
					myClassUDP.SingleChannelControl(byteSubnetID, byteDeviceID, intChns, intBrightness, 0, false, false);
				}
			}).start();
		} catch (Exception e) {

		} finally {
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		}



	}



	/**
	 * Splits the colour into red, green and blue and sends each as a separate channel level from 0
	 * to 255. For example, 0xFF336699 sends 51, 102 and 153.
	 */
	public void HandleRGBLight(int intColor, int position) {
		try {
			int bred = Color.red(intColor);
			int bgreen = Color.green(intColor);
			int bblue = Color.blue(intColor);

			byte[] colorData = new byte[] { (byte) (bblue & 0xff), (byte) (bgreen & 0xff), (byte) (bred & 0xff) };
			blnHandleLightOnoff = true; // 将刷新标志设为true
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
			// Nothing is sent once the page has been paused.
			if (!isInPageOfLighting)
				return;

			// An RGB light's subnet, device and channel each pack three bytes: index 2 addresses
			// red, 1 green and 0 blue. This matches saveDataToDB, which writes index 2 as the Rgb
			// 1 row.
			int subnet_id = marraylistHashMap.get(position).getSubnet_id();
			byte[] b = bitOperationUtils.toByteArray(subnet_id, 3);
			final byte rSubnetID = b[2];
			final byte gSubnetID = b[1];
			final byte bSubnetID = b[0];

			int device_id = marraylistHashMap.get(position).getDevice_id();
			b = bitOperationUtils.toByteArray(device_id, 3);
			final byte rDeviceID = b[2];
			final byte gDeviceID = b[1];
			final byte bDeviceID = b[0];

			int ChnlNo = marraylistHashMap.get(position).getChannel();
			b = bitOperationUtils.toByteArray(ChnlNo, 3);
			final byte rChnlNo = b[2];
			final byte gChnlNo = b[1];
			final byte bChnlNo = b[0];

			if (!isInPageOfLighting)
				return;
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;

			// The three commands are sent 100 ms apart, and REFRESH_LIGHT is posted afterwards so
			// the new colour is drawn and the update flags are reset.
			Runnable runnableRGB = new Runnable() {

				@Override
				public void run() {
					try {
						myClassUDP.SingleChannelControl(rSubnetID, rDeviceID, rChnlNo, bred, 0, false, false);
						Thread.sleep(100);
						myClassUDP.SingleChannelControl(gSubnetID, gDeviceID, gChnlNo, bgreen, 0, false, false);
						Thread.sleep(100);
						myClassUDP.SingleChannelControl(bSubnetID, bDeviceID, bChnlNo, bblue, 0, false, false);
						Thread.sleep(100);
						Message message = new Message();
						message.what = CONST_MSG_TYPE_REFRESH_LIGHT;
						myHandlerLight.sendMessage(message);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(runnableRGB).start();

			return;
		} catch (Exception e) {

		} finally {
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		}
	}

	/**
	 * Sends the 0x201A UPB command with the payload {1 for type 3 else 2, USID, channel or type,
	 * level, fade}. For types 4 and 5 the third byte is 0 and 1. Without an explicit level the
	 * command toggles: a current level of 1..100 sends 0, otherwise type 4 sends 1 and the
	 * others send 100.
	 */
	private void HandleUPB(final int position, final int lightType, final int diming, final boolean isBright) {
		// Subnet and device go into fields that the sending thread reads at send time.
		subID = (byte) Integer.valueOf(marraylistHashMap.get(position).getSubnet_id()).intValue();
		devID = (byte) Integer.valueOf(marraylistHashMap.get(position).getDevice_id()).intValue();
		final int fix1 = lightType == 3 ? 0x01 : 0x02;
		final byte uid_sid = (byte) Integer.valueOf(marraylistHashMap.get(position).getUsid()).intValue();
		final byte fade = (byte) Integer.valueOf(marraylistHashMap.get(position).getFade()).intValue();
		final byte channel_or_type = lightType == 3 ? (byte) Integer.valueOf(marraylistHashMap.get(position).getChannel()).intValue() : lightType == 4 ? (byte) 0x00: (byte) 0x01;
		// UPB控制相关判断
		if (isBright) {
			level_or_active = (byte) diming;
		} else {
			// The current level is cast to a byte, so a level above 127 (such as 255, unknown)
			// becomes negative and falls into the else branch.
			byte  intBrightness = (byte) Integer.valueOf(marraylistHashMap.get(position).getCurrentlevel()).intValue();
			if (intBrightness > 0&&intBrightness <= 100) {
				level_or_active = 0x00;
			} else {
				if (lightType == 4) {
					level_or_active = (byte) 0x01;
				}else{
					level_or_active = 100;
				}
			}
		}

		// For example, type 5 dimmed to 70 sends {2, usid, 1, 70, fade}, and a type 3 light at
		// level 40 toggled without a level sends {1, usid, channel, 0, fade}.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ctrlUPB = false;
				// Up to ten sends one second apart; ctrlUPB, set by onEventAsync on a control
				// reply, ends the loop early.
				for (int i = 0; i < 10 && !ctrlUPB; i++) {
					// 准备发送数据
					try {
						Addtional = new byte[]{(byte) fix1, uid_sid, channel_or_type, level_or_active, fade};
						// 发送控制命令到服务器
						myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 0x201A, subID, devID, false);
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	}

	/**
	 * 遍历upbSet读取UPB灯状态
	 */
	public void ReadUPBFromDevice() {
		// Blocking: each UPB key is polled with payload {0, usid} under code 0x201a, up to ten
		// times one second apart, until onEventAsync sets isgetUPBstatus. It must run off the UI
		// thread.
		Iterator<String> iterator = upbSet.iterator();
		while (iterator.hasNext()) {
			try {
				String s = iterator.next();
				Log.i("upb", "upbset:" + s);
				// Keys come from LoadDataFromDB as "subnet+device+usid", so indexes 0, 1 and 2 are
				// always present.
				String[] split = s.split("\\+");
				int subnet = IntUtils.parseInt(split[0]);
				int dev = IntUtils.parseInt(split[1]);
				int intUsid = IntUtils.parseInt(split[2]);
				Addtional = new byte[]{(byte) 0x00, (byte) intUsid};
				isgetUPBstatus = false;
				for (int i = 0; i < 10 && !isgetUPBstatus; i++) {
					if(myClassUDP != null) {

						MLog.e("light", "开始发送0x201aReadUPBFromDevice" + subnet + dev);
						myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 0x201a, (byte) subnet, (byte) dev, false);
						Thread.sleep(1000);
					}


				}

				// An interruption only ends the current key; the while loop then carries on with
				// the next key.
				hassetSize++;
				MLog.e("light","hassetSize " + hassetSize);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Blocking poll of every hashSet device, used by refreshes and after a drag. With N devices
	 * and no replies it takes about N × 10 seconds.
	 */
	public void ReadAllLightsFromDevice() {
		try {
			Log.i(TAG, "调用ReadAllLightsFromDevice()读取灯状态");

			if (marraylistHashMap != null && marraylistHashMap.size() > 0) {
				for (int i = 0; i < marraylistHashMap.size(); i++) {
					// Stops before resetting and polling if the user starts dragging a seekbar,
					// because a status reply would overwrite the level being chosen.
					if (mblnIsTouchingSeekbarFromUser) {
						//调节滑动条时不能再去查询灯的状态
						return;
					}
					marraylistHashMap.get(i).setUpdate(0);

				}

				Iterator<String> iterator = hashSet.iterator();
				while (iterator.hasNext()) {
					String s = iterator.next();
					String[] split = s.split("\\+");
					int subnet = IntUtils.parseInt(split[0]);
					int dev = IntUtils.parseInt(split[1]);
					isget0034 = false;
					// isget0034 is cleared per device, and a reply with byte 6 equal to 0x34 ends
					// that device's loop. Any exception ends the whole pass silently through the
					// outer catch.
					for (int i = 0; i < 10 && !isget0034; i++) {
						MLog.e("light", "开始发送0033 ReadAllLights0033  " + subnet + "  " + dev+"请求次数："+i);
						myClassUDP.ReadLightStatus((byte) subnet, (byte) dev, true);
						Thread.sleep(1000);
					}
					hassetSize++;

				}

				MLog.e("light","hassetSize " + hassetSize);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Applies a UPB control reply. Bytes 1 and 2 must equal the light's subnet and device, byte 10
	 * its USID, and the new level is byte 12. The bytes are compared as signed Java bytes.
	 */
	private void UpdataFromControlUPB(byte[] tmpBytes) {

		for (int i = 0; i < marraylistHashMap.size(); i++) {
			int tempsubnetid = Integer.valueOf(marraylistHashMap.get(i).getSubnet_id());
			int tempdeviceid = Integer.valueOf(marraylistHashMap.get(i).getDevice_id());
			int tempusid = Integer.valueOf(marraylistHashMap.get(i).getUsid());
			int tempchannel = Integer.valueOf(marraylistHashMap.get(i).getChannel());
			int templighttype = Integer.valueOf(marraylistHashMap.get(i).getLight_type());
			//  UID_SID
			if (tmpBytes[1] == tempsubnetid && tmpBytes[2] == tempdeviceid && tmpBytes[10] == tempusid) {
				// Byte 9 mirrors the first payload byte HandleUPB sends: 1 addresses a type 3
				// light by the channel in byte 11.
				if (tmpBytes[9] == 1) {
					if (tmpBytes[11] == tempchannel && templighttype == 3) {

						int temlevel = tmpBytes[12];
						marraylistHashMap.get(i).setCurrentlevel(temlevel);
						marraylistHashMap.get(i).setTem_brightness(temlevel);
					}
				} else if (tmpBytes[9] == 2) {
					//LOFF_LON
					int temlevel = tmpBytes[12];
					// Type byte 2 covers both type 4 and type 5; byte 11 tells them apart, 0 for
					// type 4 and 1 for type 5, as in HandleUPB's channel_or_type.
					if (templighttype == 4 && tmpBytes[11] == 0) {
						marraylistHashMap.get(i).setCurrentlevel(temlevel);
						marraylistHashMap.get(i).setTem_brightness(temlevel);
					} else if (templighttype == 5 && tmpBytes[11] == 1) {
						marraylistHashMap.get(i).setCurrentlevel(temlevel);
						marraylistHashMap.get(i).setTem_brightness(temlevel);
					}
				}
			}

		}
	}

	/**
	 * Applies a reply with byte 6 equal to 0x32 to type 0 and 1 rows. Subnet, device and channel
	 * are read from bytes 1, 2 and 9 as unsigned values, and the level from byte 11.
	 */
	private void UpdataFromControl(byte[] tmpBytes) {
		Log.i("udpdata", "对收到的0032进行处理");
		for (int i = 0; i < marraylistHashMap.size(); i++) {
			int tempsubnetid = Integer.valueOf(marraylistHashMap.get(i).getSubnet_id());
			int tempdeviceid = Integer.valueOf(marraylistHashMap.get(i).getDevice_id());
			int tempchannel = Integer.valueOf(marraylistHashMap.get(i).getChannel());
			int templighttype = Integer.valueOf(marraylistHashMap.get(i).getLight_type());
			if ((templighttype == 0 || templighttype == 1)) {
				if ((tmpBytes[1] & 0xFF) == tempsubnetid && (tmpBytes[2] & 0xFF) == tempdeviceid) {
					// Byte 10 must be 0xf8 as well as the channel matching; otherwise the row is
					// left unchanged.
					if ((tmpBytes[9] & 0xFF) == tempchannel&&(tmpBytes[10] & 0xFF) == 0xf8) {
						int temlevel = tmpBytes[11] & 0xFF;
						marraylistHashMap.get(i).setCurrentlevel(temlevel);
						marraylistHashMap.get(i).setTem_brightness(temlevel);
						// Only a level in 1..100 is remembered as brightness, so switching off
						// leaves the previous on-level for HandleLightOnoff to restore.
						if(templighttype == 1) {
							if(temlevel > 0 && temlevel <= 100) {
								marraylistHashMap.get(i).setBrightness(temlevel);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 更新UPB灯状态
	 *
	 */
	public void UpdataUPBstatus(byte[] lightStatus) {
		// Applies a UPB status reply to type 3 rows whose subnet, device and USID match bytes 1, 2
		// and 11.
		for (int i = 0; i < marraylistHashMap.size(); i++) {
			Integer lightType = Integer.valueOf(marraylistHashMap.get(i).getLight_type());
			int tempsubnetid = marraylistHashMap.get(i).getSubnet_id();
			int tempdeviceid = marraylistHashMap.get(i).getDevice_id();
			int tempChanel = marraylistHashMap.get(i).getChannel();
			int intUID_SID = marraylistHashMap.get(i).getUsid();
			if (lightType == 3 && tempsubnetid == lightStatus[1] && tempdeviceid == lightStatus[2] && intUID_SID == lightStatus[11]) {
				// Each channel's level follows the USID byte, so channel 2 is read from byte 13.
				int channelInUDP = lightStatus[11 + tempChanel];
				marraylistHashMap.get(i).setCurrentlevel(channelInUDP);
				marraylistHashMap.get(i).setTem_brightness(intBrightness);
			}
		}


	}

	/**
	 * Applies a reply with byte 6 equal to 0x34. Byte 9 is read as the channel count and each
	 * channel's level is at 9 + channel, so with a count of 4, channel 3 is read from byte 12.
	 */
	@SuppressLint("Range")
	private void UpdateMemOfLightStatus(byte[] lightData)
	{
		int intAppend = 0;
		int intTempDiming = 0; // 调光的亮度level

		try {
			if (lightData != null) {
				// A count of 0 carries no channel levels, so the packet is ignored.
				intAppend = lightData[9] & 0xFF;
				if (intAppend == 0) {
					return;
				}
			}

			for (int i = 0; i < marraylistHashMap.size(); i++) {

				// Only rows not yet written since the last REFRESH_LIGHT are updated. Type 0 and 1
				// rows set the flag, so during one refresh the first matching packet for a channel
				// wins.
				if (marraylistHashMap.get(i).getUpdate() == 0) {
					int intLightType = marraylistHashMap.get(i).getLight_type();
					int intSubNetID = marraylistHashMap.get(i).getSubnet_id();
					int intDeviceID = marraylistHashMap.get(i).getDevice_id();
					int intChannel = marraylistHashMap.get(i).getChannel();
					if (intLightType == 1 || intLightType == 0) {
						boolean blnModify = false;
						// A channel is in range when it lies in 1..count. Channel 0 is never
						// matched.
						if (intChannel <= intAppend && intChannel > 0 || lightData == null) {
							blnModify = true;
						}
						if (blnModify && (lightData[1] & 0xFF) == intSubNetID && (lightData[2] & 0xFF) == intDeviceID) {
							if (lightData == null) {
								intTempDiming = 0xFF;
							} else {
								intTempDiming = lightData[9 + intChannel] & 0xFF;
							}

							marraylistHashMap.get(i).setUpdate(1);
							marraylistHashMap.get(i).setCurrentlevel(intTempDiming);
							marraylistHashMap.get(i).setTem_brightness(intTempDiming);
							if (intLightType == 1) {
								//有效的则会更新brightness
								if (intTempDiming > 0 && intTempDiming <= 100) {
									marraylistHashMap.get(i).setBrightness(intTempDiming);
								}
							}
						}

					} else if (intLightType == 2) {
						// An RGB light's three components may live on different devices, so each
						// component is taken from whichever packet matches that component's subnet
						// and device bytes.
						byte[] subNetBytes = bitOperationUtils.toByteArray(intSubNetID, 3);
						byte[] deviceBytes = bitOperationUtils.toByteArray(intDeviceID, 3);
						byte[] chanNOBytes = bitOperationUtils.toByteArray(intChannel, 3);

						// 获取从第10个字节的状态。
						int intColor = marraylistHashMap.get(i).getCurrentlevel();
						int red = -1;
						int green = -1;
						int blue = -1;
						// 得到当前的Color
						if ((lightData[1] & 0xFF) == (subNetBytes[2] & 0xFF) && (lightData[2] & 0xFF) == (deviceBytes[2] & 0xFF) && chanNOBytes[2] + 9 < lightData.length) {
							red = lightData[chanNOBytes[2] + 9];
						}
						if ((lightData[1] & 0xFF) == (subNetBytes[1] & 0xFF) && (lightData[2] & 0xFF) == (deviceBytes[1] & 0xFF) && chanNOBytes[1] + 9 < lightData.length) {
							green = lightData[chanNOBytes[1] + 9];
						}
						if ((lightData[1] & 0xFF) == (subNetBytes[0] & 0xFF) && (lightData[2] & 0xFF) == (deviceBytes[0] & 0xFF) && chanNOBytes[0] + 9 < lightData.length) {
							blue = lightData[chanNOBytes[0] + 9];
						}
						// A component not present in this packet keeps its value from the current
						// colour, so three separate packets build up the full colour over time.
						if (red == -1) {
							red = Color.red(intColor);
						}
						if (green == -1) {
							green = Color.green(intColor);
						}
						if (blue == -1) {
							blue = Color.blue(intColor);
						}
						// The assembled colour is saved under the light's preference key, which is
						// where selectColor reads its starting colour.
						int ColorNum = Color.rgb(red, green, blue);
						sp.edit().putInt("RoomId" + intRoomID + "LightId" + marraylistHashMap.get(i).getLight_id() + "Color", ColorNum).apply();
						marraylistHashMap.get(i).setCurrentlevel(ColorNum);
						marraylistHashMap.get(i).setTem_brightness(ColorNum);
						// RGB rows never set their update flag, so every matching packet updates
						// them. Only a non-black colour is remembered as the on-colour.
						if (intLightType == 2 && ColorNum != 0xff000000) {
							marraylistHashMap.get(i).setBrightness(ColorNum);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Background refresh that waits for login before polling. Its result is "fail" without login
	 * and an empty string otherwise.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... voids) {
			MLog.e("light","doInBackground进入到doInBackground");
			// Posted unconditionally, so the spinner is closed after ten seconds even if the
			// polling is still running.
			myHandlerLight.sendEmptyMessageDelayed(CONST_HANDLER_UPDATE_FAILED, 10000);
			MLog.e("light","开始发送0033进入到异步线程002");
			// Waits up to 100 × 100 ms, about ten seconds, for pblvariables.islogin to become
			// true.
			for (int i = 0; i < 100; i++) {
				if (pblvariables.islogin) {
					MLog.e("light","开始发送0033"+pblvariables.islogin+"猜想是TRUE");
					break;

				}
				MLog.e("light","pblvariables.islogin" +pblvariables.islogin);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			MLog.e("light","开始发送0033进入到异步线程看看是否休眠");
			if (!pblvariables.islogin) {
				return "fail";
			}

			isget0034 = false;

			isgetUPBstatus = false;
			MLog.e("light","开始发送003311111");
			if(!hashSet.isEmpty()) {
				MLog.e("light","开始发送0033ReadUPB");
				ReadAllLightsFromDevice();

			}else{
				isget0034 = true;
			}
			// 遍历upbstatus
			MLog.e("light","开始发送0033ReadUPB");
			if(!upbSet.isEmpty()) {

				isgetUPBstatus = false;
				// Repeats the whole UPB pass up to ten times until a status reply arrives, while a
				// socket wrapper exists. Each pass can itself take ten seconds per key.
				for(int i =0;i<10&&!isgetUPBstatus&&myClassUDP!=null;i++) {
					ReadUPBFromDevice();

				}
			}else{
				isgetUPBstatus =true;
				Message tmpmsg = myHandlerLight.obtainMessage();
				tmpmsg.what = CONST_MSG_TYPE_REFRESH_LIGHT;
				myHandlerLight.sendMessage(tmpmsg);
			}
			// Only when both sets are empty is the spinner closed here; otherwise it is left to
			// REFRESH_LIGHT or the timeout message.
			if(hashSet.isEmpty()&&upbSet.isEmpty()) {
				Message tmpmsg = myHandlerLight.obtainMessage();
				tmpmsg.what = CONST_MSG_TYPE_COMPLIME_REFRESH;
				myHandlerLight.sendMessage(tmpmsg);
				MLog.i("upb", "没有灯:" + "8");
			}

			//遍历查询完毕
			return "";

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Renumbers IDs after a drag, assuming IDs equal positions, as LoadDataFromDB assigns them.
	 * With IDs 0,1,2,3, dragging 1 to 3 gives 0,3,1,2, so after sorting the order is old 0,2,3,1.
	 * Dragging 3 to 1 gives 0,2,3,1 and the order old 0,3,1,2.
	 */
	protected void sort(int from, int to) {

		if(from<to){
		marraylistHashMap.get(from).setID(to);
		for(int i = from+1;i<=to;i++){
			int id = marraylistHashMap.get(i).getID();
			marraylistHashMap.get(i).setID(id-1);
		}
		}else{
			marraylistHashMap.get(from).setID(to);
			for(int i = from-1;i>=to;i--){
				int id = marraylistHashMap.get(i).getID();
				marraylistHashMap.get(i).setID(id+1);
			}
		}
	}

	/**
	 * 更新数据库里面的顺序
	 */
	protected void saveDataToDB() {
		//先根据默认的数据库查找当前ID的名称
		String currentDB = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + currentDB);
		// Replaces all of the room's tbl_Light rows with the current list, so the ID column stores
		// the new order that LoadDataFromDB sorts by.
		myDB db = new myDB();
		//connect to my data base
		SQLiteDatabase myDatabase = db.OpenDatabaseChoose(currentDB);
		String[] arr={intRoomID+""};
		ContentValues values = new ContentValues();
		myDatabase.delete("tbl_Light", "RoomID = ?" ,arr);
		// ID and Brightness are put before the type checks, so types 3 to 5 also store them; the
		// RGB branch puts them again for each of its rows.
		for(int i = 0; i < marraylistHashMap.size(); i++) {
			values.put("ID", marraylistHashMap.get(i).getID());
			values.put("Brightness", marraylistHashMap.get(i).getBrightness());
			if (marraylistHashMap.get(i).getLight_type() == 0 || marraylistHashMap.get(i).getLight_type() == 1) {
				values.put("RoomID", intRoomID);
				values.put("LightID", marraylistHashMap.get(i).getLight_id());
				values.put("SubnetID", marraylistHashMap.get(i).getSubnet_id());
				values.put("DeviceID", marraylistHashMap.get(i).getDevice_id());
				values.put("Channel", marraylistHashMap.get(i).getChannel());
				values.put("LightRemark", marraylistHashMap.get(i).getRemark());
				values.put("IconNameOfLightOn", marraylistHashMap.get(i).getOn_name());
				values.put("IconNameOfLightOff", marraylistHashMap.get(i).getOff_name());
				values.put("LightType", marraylistHashMap.get(i).getLight_type());
				myDatabase.insert("tbl_Light", null, values);
				values.clear();

			} else if (marraylistHashMap.get(i).getLight_type() == 2) {

				byte[] subNetBytes = bitOperationUtils.toByteArray(marraylistHashMap.get(i).getSubnet_id(), 3);
				byte[] deviceBytes = bitOperationUtils.toByteArray(marraylistHashMap.get(i).getDevice_id(), 3);
				byte[] chanNOBytes = bitOperationUtils.toByteArray(marraylistHashMap.get(i).getChannel(), 3);

				// Each RGB light is split back into three rows: Rgb 1 with byte index 2, Rgb 2
				// with index 1 and Rgb 3 with index 0. This is the layout LoadDataFromDB
				// reassembles.
				for (int j = 2, h = 1; j >= 0; j--, h++) {
					values.put("ID", marraylistHashMap.get(i).getID());
					values.put("Brightness", marraylistHashMap.get(i).getBrightness());
					values.put("RoomID", intRoomID);
					values.put("LightID", marraylistHashMap.get(i).getLight_id());
					values.put("SubnetID", subNetBytes[j]);
					values.put("DeviceID", deviceBytes[j]);
					values.put("Channel", chanNOBytes[j]);
					values.put("LightRemark", marraylistHashMap.get(i).getRemark());
					values.put("IconNameOfLightOn", marraylistHashMap.get(i).getOn_name());
					values.put("IconNameOfLightOff", marraylistHashMap.get(i).getOff_name());
					values.put("LightType", marraylistHashMap.get(i).getLight_type());
					values.put("Rgb", h);
					myDatabase.insert("tbl_Light", null, values);
					values.clear();
				}

			} else if (marraylistHashMap.get(i).getLight_type() == 3 || marraylistHashMap.get(i).getLight_type() == 4 || marraylistHashMap.get(i).getLight_type() == 5) {

				// UPB rows also store USID and Fade. Channel is stored only for type 3, since
				// types 4 and 5 address by type byte instead.
				values.put("RoomID", intRoomID);
				values.put("LightID", marraylistHashMap.get(i).getLight_id());
				values.put("SubnetID", marraylistHashMap.get(i).getSubnet_id());
				values.put("DeviceID", marraylistHashMap.get(i).getDevice_id());
				if (marraylistHashMap.get(i).getLight_type() == 3) {
					values.put("Channel", marraylistHashMap.get(i).getChannel());
				}
				values.put("LightRemark", marraylistHashMap.get(i).getRemark());
				values.put("IconNameOfLightOn", marraylistHashMap.get(i).getOn_name());
				values.put("IconNameOfLightOff", marraylistHashMap.get(i).getOff_name());
				values.put("LightType", marraylistHashMap.get(i).getLight_type());
				values.put("USID", marraylistHashMap.get(i).getUsid());
				values.put("Fade", marraylistHashMap.get(i).getFade());
				myDatabase.insert("tbl_Light", null, values);
				values.clear();

			}
		}
		myDatabase.close();


	}
	/**
	 * Last progress seen by the dialog seekbar; getView's button handler displays it.
	 */
	private int progress111;

	/**
	 * Shows a dialog seekbar for a dimmable light. On release, types 1 and 5 send the chosen level
	 * and remember it as brightness.
	 */
	private void showSeekBar(final int position, final Integer lightType, int intCurrentLevel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogStyle);
		final View view = View.inflate(this, R.layout.dialog_light_seekbar, null);
		txtPercent111 = (TextView) view.findViewById(R.id.txtPercent111);
		seekBar111 = (SeekBar) view.findViewById(R.id.seekbar111);
		// The listener is attached before setProgress below, so the initial level also reaches
		// progress111 whenever it differs from the bar's current progress.
		seekBar111.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				txtPercent111.setText(progress + "%");
				progress111 =progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
				mblnIsTouchingSeekbarFromUser = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 调节灯光亮度
				if (lightType == 1) {
					HandleLightDimming(position, seekBar.getProgress());
					marraylistHashMap.get(position).setBrightness(seekBar.getProgress());
				} else if (lightType == 5) {
					HandleUPB(position, lightType, seekBar.getProgress(), true);
					marraylistHashMap.get(position).setBrightness(seekBar.getProgress());
				}

				mblnIsTouchingSeekbarFromUser = false;
				pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
			}
		});
		// Levels outside 0..100, such as the unknown 255, start the dialog at 0 with the text
		// "Unknown".
		if (intCurrentLevel >= 0 && intCurrentLevel <= 100) {
			strLevelValue111 = intCurrentLevel + "%";
			intTempLevel111 = intCurrentLevel;
		}else {
			strLevelValue111 = "Unknown";
			intTempLevel111 = 0;
		}

				if (seekBar111.getProgress() != intTempLevel111) {
					seekBar111.setProgress(intTempLevel111);
					Log.i("setProgress", "lv item 调光灯3");
				}
				txtPercent111.setText(strLevelValue111);

		dialog111 = builder.create();
		dialog111.setCanceledOnTouchOutside(true);
		dialog111.setView(view,0,0,0,0);
		dialog111.show();
	}

	/**
	 * Opens the colour picker, starting from the colour last saved for this light (0 when none is
	 * saved).
	 */
	private void selectColor(int pst) {
		int color = ColorUtils.toColorHex(sp.getInt("RoomId" + intRoomID + "LightId" + marraylistHashMap.get(pst).getLight_id() + "Color", 0));
		final int intPst = pst;
		new ColorPickerDialog(LightingListActivity.this, color, "", new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				color = ColorUtils.toColorDec(color);
				marraylistHashMap.get(intPst).setCurrentlevel(color);
				// Only a non-black colour is remembered as the on-colour that the item click
				// restores.
				if (Color.red(color) != 0 || Color.green(color) != 0 || Color.blue(color) != 0) {
					//不是黑色 保存一下这个颜色
					marraylistHashMap.get(intPst).setBrightness(color);
				}
				//save
				SharedPreferences.Editor editor = sp.edit();
				// commit writes the colour before HandleRGBLight sends it.
				editor.putInt("RoomId" + intRoomID + "LightId" + marraylistHashMap.get(intPst).getLight_id() + "Color", color);
				editor.commit();

				// 发送颜色到灯并刷新UI
				HandleRGBLight(color, intPst);
			}
		}).show();


	}

	private static final  byte CONST_HANDLER_UPDATE_SUCCESS = 0x06;
	/**
	 * Rebuilds the udp_socket wrapper when a different socket object arrives, so later sends use
	 * the new socket. The stored reference starts as null, so the first event always rebuilds it.
	 */
	public void onEvent(UpSocketEvent event) {
		MLog.i("applicationPort_", "applicationPort_====light==before===" + event.getSocket());
		if (getCmdSocket != event.getSocket()) { //说明端口发生了改变。
			myClassUDP = new udp_socket(event.getSocket());  // 实例化UDP SOCKET
			MLog.i("applicationPort_", "applicationPort_====light==after===" + event.getSocket());
		}
		getCmdSocket = event.getSocket();

	}
	private DatagramSocket getCmdSocket =null;
	/**
	 * 收到一些灯的状态，更新UI
	 */
	public void onEventAsync(CmdEvent cmdEvent) {
		//收到亮度，刷新UI
		byte[] bs = PublicMethod.checkByteArray(cmdEvent.getCmd(), opCodes, hashSet.size() + upbSet.size(), subnetIDNoRepetition, deviceIDNoRepetition);
		// checkByteArray returns null for packets that this page does not accept, and those are
		// ignored.
		if (bs != null) {
			// Byte 6 alone is compared for 0x32 and 0x34; each case sets its reply flag before
			// updating the rows and posting a redraw.
			if (bs[6] == 0x32) {
				isget0032 = true;
				UpdataFromControl(bs);
				Message msg = myHandlerLight.obtainMessage();
				msg.what = CONST_MSG_TYPE_CONTROL_LIGHT;
				myHandlerLight.sendMessage(msg);
				return;
			}
			if (bs[6] == 0x34) {
				//主动上报，刷新UI
				isget0034 = true;
				UpdateMemOfLightStatus(bs);
				Message msg = myHandlerLight.obtainMessage();
				msg.what = CONST_MSG_TYPE_CONTROL_LIGHT;
				myHandlerLight.sendMessage(msg);
				return;
			}
			// UPB replies are recognised by bytes 5 and 6 together being 0x20 and 0x1b; byte 9
			// then selects a status reply (0xff) or a control reply (1 or 2).
			if (bs[5] == 0x20 && (bs[6] & 0xff) == 0x1b) {
				int ctrlType = bs[9] & 0xff;
				switch (ctrlType) {
					case 0xff:
						Message msg = myHandlerLight.obtainMessage();
						isgetUPBstatus = true;
						UpdataUPBstatus(bs);
						msg.what = CONST_MSG_TYPE_REFRESH_LIGHT;
						// With several UPB devices, the redraw is delayed by 500 ms per device, so
						// 3 devices wait 1500 ms, letting more replies arrive first.
						if (upbSet.size() > 1) {

							myHandlerLight.sendMessageDelayed(msg, upbSet.size() * 500);
						} else {
							myHandlerLight.sendMessage(msg);
						}
						break;
					case 0x1:
						ctrlUPB = true;
						UpdataFromControlUPB(bs);
						Message msg1 = myHandlerLight.obtainMessage();
						msg1.what = CONST_MSG_TYPE_CONTROL_LIGHT;
						myHandlerLight.sendMessage(msg1);
						break;
					case 0x2:
						ctrlUPB = true;
						UpdataFromControlUPB(bs);
						Message msg11 = myHandlerLight.obtainMessage();
						msg11.what = CONST_MSG_TYPE_CONTROL_LIGHT;
						myHandlerLight.sendMessage(msg11);
						break;


					default:
						break;
				}
			}
		}
	}

	/**
	 * Reads the room's lights in ID order and renumbers them 0.. in that order. It also fills
	 * hashSet, upbSet and the ID arrays used to filter replies.
	 */
	private void LoadDataFromDB(int RoomID) {


		String currentDB = sp.getString("name", null);
		pblvariables.currentDBNOW= currentDB;
		MLog.i("wifidevice", "测试选择数据库2" + currentDB);
		MLog.i("wifidevice", "测试选择数据库" + currentDB);
		try {
			marraylistHashMap.clear();
			myDB myDatabaseHelper = new myDB();
			// 同步开启数据库。
			SQLiteDatabase myDatabase = myDatabaseHelper.OpenDatabaseChoose(currentDB);
			// When the database cannot be opened, a single hard-coded row is added and the method
			// returns, so no device keys or ID arrays are built.
			if(myDatabase==null){
				Toast.makeText(getApplicationContext(), "Not found DB!please check your directory of database.it will show fake data for testing following", Toast.LENGTH_SHORT).show();
         int i=1;
				for(int m=0;m<i;m++){

				Lightinfo lightinfo =new Lightinfo();

                   lightinfo.setCurrentlevel(0xff);
                     lightinfo.setLight_id(1);
					lightinfo.setSubnet_id(1);
					lightinfo.setDevice_id(11);
					lightinfo.setChannel(1);
					lightinfo.setBrightness(100);
					lightinfo.setRemark("light");
					lightinfo.setOn_name("light_01_on");
					lightinfo.setOff_name("light_01_off");
					lightinfo.setUpdate(0);

					marraylistHashMap.add(lightinfo);
				}
                 return;
			}
			Cursor cursor = null;
			try {
				// 查询数据库 根据房间id
				cursor = myDatabase.query("tbl_light", new String[]{"LightID", "SubnetID", "DeviceID", "Channel", "LightRemark", "IconNameOfLightOn", "IconNameOfLightOff", "Brightness", "LightType", "USID", "Fade", "Rgb", "ID"}, " RoomID=" + RoomID, null, null, null, "ID", null);
				// In the loop below, cursor.moveToNext is part of the for update, so the continue
				// statements still move to the next row.
				cursor.moveToFirst();
				MLog.i("DeviceID", " 查询到有几行：  " + cursor.getCount());
				int subnetTmp1 = 0;
				int deviceTmp2 = 0;
				int DeviceTmp3 = 0;
				int subnetTmp11 = 0;
				int deviceTmp22 = 0;
				int DeviceTmp33 = 0;
				int Id =0;

				for (int i = 0; i < cursor.getCount(); i++,cursor.moveToNext()) {
					Log.i("Drag", "for  " + cursor.getCount());
					// 临时变量
					int intSubnetID;
					int intDeviceID;
					int intChannel;
					int intLightType;
					Lightinfo lightinfo = new Lightinfo();
					// 查询到数据后
					intLightType = cursor.getInt(8);

					// Types 4 and 5 start at level 0. The other non-RGB types start at 255,
					// outside 0..100, so they show "Unknown" until read.
					if (intLightType != 2) {
						if (intLightType == 4||intLightType == 5) {
							lightinfo.setCurrentlevel(0);
						} else {
							lightinfo.setCurrentlevel(0xff);
						}
						lightinfo.setLight_id(cursor.getInt(0));
						lightinfo.setSubnet_id(cursor.getInt(1));
						lightinfo.setDevice_id(cursor.getInt(2));
						lightinfo.setChannel(cursor.getInt(3));
						lightinfo.setRemark(cursor.getString(4));
						lightinfo.setOn_name(cursor.getString(5));
						lightinfo.setOff_name(cursor.getString(6));
						lightinfo.setBrightness(cursor.getInt(7));
						lightinfo.setLight_type(cursor.getInt(8));
						lightinfo.setUsid(cursor.getInt(9));
						lightinfo.setFade(cursor.getInt(10));
						lightinfo.setRgb(cursor.getInt(11));
						lightinfo.setUpdate(0);
						lightinfo.setID(Id);
						Id++;
						marraylistHashMap.add(lightinfo);

						// Types 0 and 1 are polled by device; type 3 is polled by device and USID.
						// Types 4 and 5 are not added to either set, so no refresh reads them.
						if (intLightType == 0 || intLightType == 1) {
							hashSet.add(cursor.getInt(1)+"+"+cursor.getInt(2));
						}else if(intLightType== 3){
							upbSet.add(cursor.getInt(1)+"+"+cursor.getInt(2)+"+"+cursor.getInt(9));
						}
					} else {
						// 2代表灯的类型为rgb彩灯。仔细处理
						MLog.i("DeviceID", " rgb  " + cursor.getInt(0));
						int rgb = cursor.getInt(11);
						// An RGB light is stored as three rows. Rows with Rgb 1 and 2 only save
						// their addresses, and the row with Rgb 3 builds the single Lightinfo, so
						// rows 1 and 2 must come before it.
						switch (rgb) {
							case 1:

								subnetTmp1 = cursor.getInt(1);
								deviceTmp2 = cursor.getInt(2);
								DeviceTmp3 = cursor.getInt(3);
								hashSet.add(cursor.getInt(1)+"+"+cursor.getInt(2));

								continue;
							case 2:

								subnetTmp11 = cursor.getInt(1);
								deviceTmp22 = cursor.getInt(2);
								DeviceTmp33 = cursor.getInt(3);
								hashSet.add(cursor.getInt(1)+"+"+cursor.getInt(2));

								continue;
							case 3:

								hashSet.add(cursor.getInt(1)+"+"+cursor.getInt(2));
								// Bytes are ordered {Rgb 3, Rgb 2, Rgb 1}, so after packing, index
								// 2 addresses red, 1 green and 0 blue, as HandleRGBLight and
								// saveDataToDB expect.
								byte[] subNetBytes = { (byte) (cursor.getInt(1) & 0xFF), (byte) (subnetTmp11 & 0xFF), (byte) (subnetTmp1 & 0xFF) };
								byte[] deviceBytes = { (byte) (cursor.getInt(2) & 0xFF), (byte) (deviceTmp22 & 0xFF), (byte) (deviceTmp2 & 0xFF) };
								byte[] channelBytes = { (byte) (cursor.getInt(3) & 0xFF), (byte) (DeviceTmp33 & 0xFF), (byte) (DeviceTmp3 & 0xFF) };
								intSubnetID = bitOperationUtils.toInt(subNetBytes);
								intDeviceID = bitOperationUtils.toInt(deviceBytes);
								intChannel = bitOperationUtils.toInt(channelBytes);

								lightinfo.setCurrentlevel(0);
								lightinfo.setLight_id(cursor.getInt(0));
								lightinfo.setSubnet_id(intSubnetID);
								lightinfo.setDevice_id(intDeviceID);
								lightinfo.setChannel(intChannel);
								lightinfo.setRemark(cursor.getString(4));
								lightinfo.setOn_name(cursor.getString(5));
								lightinfo.setOff_name(cursor.getString(6));
								lightinfo.setBrightness(cursor.getInt(7));
								lightinfo.setLight_type(cursor.getInt(8));
								lightinfo.setUsid(cursor.getInt(9));
								lightinfo.setFade(cursor.getInt(10));
								lightinfo.setRgb(cursor.getInt(11));
								lightinfo.setUpdate(0);
								lightinfo.setID(Id);
								Id++;
								marraylistHashMap.add(lightinfo);
								break;
							default:
								break;

						}
					}

				}
				// 关闭
				cursor.close();
				myDatabase.close();
				//本页面使用的变量初始化 no repetition
				subnetIDNoRepetition = new byte[hashSet.size()+upbSet.size()];
				// The arrays are sized to both sets and filled with the hashSet entries first,
				// then the upbSet entries.
				deviceIDNoRepetition = new byte[hashSet.size()+upbSet.size()];
				int mhashDropDownCount=0;
				Iterator<String> iterator = hashSet.iterator();
				while (iterator.hasNext()) {
					String s = iterator.next();
					String[] split = s.split("\\+");
					subnetIDNoRepetition[ mhashDropDownCount] = (byte)IntUtils.parseInt(split[0]);
					deviceIDNoRepetition[ mhashDropDownCount] = (byte)IntUtils.parseInt(split[1]);
					mhashDropDownCount++;
				}
				for (Iterator it = upbSet.iterator(); it.hasNext();) {
					String s = (String) it.next();
					String[] split = s.split("\\+");
					subnetIDNoRepetition[mhashDropDownCount] = (byte)IntUtils.parseInt(split[0]);
					deviceIDNoRepetition[mhashDropDownCount] = (byte)IntUtils.parseInt(split[1]);
					mhashDropDownCount++;
				}

			} catch (Exception e) {
			}
		} catch (Exception e) {
		}

	}

}
