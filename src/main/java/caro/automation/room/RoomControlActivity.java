/*
 * Shows the control screen for one room as an ActivityGroup whose TabHost embeds one child
 * activity per device category, each reached by a tag string. onCreate reads RoomID and RoomName
 * from the launching intent and builds every tab. It then queries the SQLite database named by the
 * "name" preference to hide the radio buttons for categories the room lacks, and setTab clicks the
 * requested or first visible button so the radio listener switches the tab. A broadcast receiver
 * forwards link-status codes to mhandler, which repaints the network-mode button, while the room
 * chooser popup and the settings button leave this screen by starting another activity. A static
 * counter of live instances decides in onDestroy when to stop the UDP receive service and raise
 * the shared UDP wait flag.
 */
package caro.automation.room;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.dialog.PermissionsDialog;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.modify.ModifyRoomData;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.ipCarema.IpCaremaActivity;
import caro.automation.room.widget.NetworkPopWindow;
import caro.automation.service.UdpReceiveService;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.caldebex.pushactivity.MessageActivity;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RoomControlActivity extends ActivityGroup {
	//TAG调试用
	private static final String TAG = "room_control";
	public static int sdk = Build.VERSION.SDK_INT;
	private ImageButton roomControl_setParams;
	private SharedPreferences sp;
	private TabWidget tabwdget;
	private TabHost otabHost;
	/**
	 * One radio button per tab. isHaveDrvice, LoadAudioSDID and mhandler only toggle their
	 * visibility, and clicking a visible one selects its tab through the group listener.
	 */
	private RadioButton main_tab_1, main_tab_2, main_tab_3, main_tab_10,
			main_tab_4, main_tab_5, main_tab_6, main_tab_7, main_tab_8,
			main_tab_9, main_tab_carema, main_tab_meters, main_tab_3_1,
			main_tab_3_2;
	/**
	 * Application object; it receives the current room ID in onCreate.
	 */
	private MyApplication oMyApp;
	/**
	 * The network-mode button's background shows both the mode and the login state. The _fail
	 * button overlays a link-fail image, which is cleared with resource 0 on success.
	 */
	private ImageButton netmode_switch_all;
	private ImageButton netmode_switch_all_fail;
	/**
	 * Popup for choosing the network mode. It is created at the end of onCreate, so it exists
	 * before onResume calls setNetmodeswitch.
	 */
	private NetworkPopWindow net_window;
	// 各类设备是否存在
	private boolean[] bln;
	/**
	 * Count of true entries in bln, as returned by isHaveDrvice in onCreate; later re-runs from
	 * the receiver do not update it.
	 */
	private int drvice;
	Field mBottomLeftstrip;
	Field mBottomRigthstrip;
	/**
	 * Six default backgrounds for the current orientation, indexed by the "bgNo" preference.
	 */
	private int[] imageViewIds;
	private TabHost ll_to_set_bg;
	private LinearLayout ll_netmode_switch;
	private ImageButton netmode_wifi;
	private ImageButton netmode_server;
	private ImageButton netmode_domain;
	private ImageButton netmode_auto;
	private TextView tv_message_status;
	private ImageButton rl_message;
	// 选择房间
	private LinearLayout lnr;
	private LinearLayout layout;
	private ListView listView;
	private PopupWindow popupWindow;
	// 用来存房间名称
	private String[] title;
	/**
	 * Room on display; the room chooser compares against it so that picking the same room does
	 * nothing.
	 */
	private int intRoomID;
	private String strRoomName;
	/**
	 * Subnet and device address from the room's first audio row, set by LoadAudioSDID and used by
	 * onEvent to match incoming commands. Both stay 0 when the room has no audio rows.
	 */
	private byte msubnetID;
	private byte mdeviceID;
	/**
	 * Set to 0, 1 or 2 by cursor_ischeck_newtv from tbl_Version and read only when deciding the
	 * android TV button. It is separate from the isFrom extra sent to ModifyRoomData.
	 */
	private int isFrom;
	/**
	 * Raw Version text of the audio row, also saved to the "music_version" preference; it is
	 * logged when the second new-music button is picked.
	 */
	private String music_version;
	// wifi
	WifiManager wifi;
	/**
	 * Multicast lock created from the Wi-Fi service in onCreate.
	 */
	WifiManager.MulticastLock lock;
	boolean mblnCloseActivity = false;
	/**
	 * Number of instances between onCreate and onDestroy, shared by all instances. A room switch
	 * finishes one screen and starts another, so this count lets onDestroy act only for the last
	 * one.
	 */
	private static int liveRoomScreens = 0;
	private boolean recvEFFD_123 = false;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle icicle) {
		// Must run before setContentView adds content. The counter rises before the try block, so
		// an exception later in onCreate still leaves it matched with the decrement in onDestroy.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		liveRoomScreens++;
		try {
			super.onCreate(icicle);
			// 得到wifi管理对象
			wifi = (WifiManager) getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			lock = wifi.createMulticastLock("wifi test");
			sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
			// When no own address is set yet, it falls back to the "deviceAddress" preference in
			// the form subnet|device. The split pattern is a regex escape for a literal vertical
			// bar, so the default "187|187" gives subnet 187 and device 187.
			if (MyApplication.CONST_SELF_SUBNET_ID == 0
					&& MyApplication.CONST_SELF_DEVICE_ID == 0) {
				String deviceAddress = sp.getString("deviceAddress", "187|187");
				String[] deviceAddressArr = deviceAddress.split("\\u007C");
				MyApplication.CONST_SELF_SUBNET_ID = IntUtils
						.parseInt(deviceAddressArr[0]);
				MyApplication.CONST_SELF_DEVICE_ID = IntUtils
						.parseInt(deviceAddressArr[1]);
			}
			// The layout must be set before setBackground and before every findViewById below.
			setContentView(R.layout.room);
			// 设置状态栏透明
			StatusBarUtils.setStatusBarTrasparent(this);

			setBackground();
			AppManager.getInstance().addActivity(this);
			// UDP waits are allowed again while this screen is alive. onDestroy of the last room
			// screen sets the flag back to true.
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
			// The launcher must supply RoomID and RoomName. Without extras this dereference
			// throws, and the catch below only logs the message and shows it as a toast.
			final Bundle extras = this.getIntent().getExtras();
			intRoomID = extras.getInt("RoomID");
			strRoomName = extras.getString("RoomName");
			TextView msgRoom = (TextView) findViewById(R.id.msgRoom);
			ImageView imgRet = (ImageView) findViewById(R.id.imgReturn);
			roomControl_setParams = (ImageButton) findViewById(R.id.roomControl_setParams);
			tv_message_status = (TextView) findViewById(R.id.tv_message_status);
			netmode_switch_all = (ImageButton) findViewById(R.id.netmode_switch_all);
			netmode_switch_all_fail = (ImageButton) findViewById(R.id.netmode_switch_all_fail);
			lnr = (LinearLayout) findViewById(R.id.layout_choose_room);
			// Tapping the room-name bar opens the room chooser just below the bar.
			lnr.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getXYandShowPopupWindow();
				}

				/**
				 * 获取坐标 显示PopupWindow
				 */
				private void getXYandShowPopupWindow() {
					// 获取顶端管理区域(标题栏的高度)
					int statusHeight = lnr.getTop();
					DisplayMetrics dm = new DisplayMetrics();
					// 获取Activity当中的工作区域（除去顶端管理区域）
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// 获得宽度
					int width = dm.widthPixels;
					// 获得高度
					int height = dm.heightPixels;
					// x is a quarter of the screen width and y is 20 px below the bar's bottom
					// edge on screen. For example, a width of 1080 with a bar top at 200 and a bar
					// height of 100 gives x 270 and y 320.
					int x = width / 4;
					// 获得矩形区域的位置
					int[] location = new int[2];
					lnr.getLocationOnScreen(location);
					int y = location[1] + lnr.getHeight()+20;
					// PopupWindow的显示
					showPopupWindow(x, y);
				}
			});
			//查看messageStatus 的Activity显示
			rl_message = (ImageButton) findViewById(R.id.rl_message);
			rl_message.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(RoomControlActivity.this,
							MessageActivity.class));
				}
			});
			// One receiver handles link-status broadcasts and the three TV database reload
			// actions. It is registered here and unregistered in onDestroy.
			IntentFilter intentFilter = new IntentFilter(
					"com.linkdevice.broadcast");
			intentFilter
					.addAction("com.tiscontrol.reload.tvdb.tv");
			intentFilter
					.addAction("com.tiscontrol.reload.tvdb.dvd");
			intentFilter
					.addAction("com.tiscontrol.reload.tvdb.fav");
			registerReceiver(receiver, intentFilter);
			netmode_switch_all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showNetModeSwitch();
				}

			});
			msgRoom.setText(strRoomName);
			oMyApp = (MyApplication) getApplicationContext();
			// Stores the current room in the application object so code outside this screen can
			// read it.
			oMyApp.SetRoomID(intRoomID);
			getResources();
			otabHost = (TabHost) findViewById(R.id.my_tabhost);
			tabwdget = (TabWidget) findViewById(android.R.id.tabs);
			// Setup with the local activity manager is required before adding tabs whose content
			// is an Intent; each child activity is then owned by this group.
			otabHost.setup(this.getLocalActivityManager());
			imgRet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
			});
			/* 通过Intent装载LightingListActivity */
			Intent otintentLightList = new Intent().setClass(
					RoomControlActivity.this, LightingListActivity.class);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// Tab tags are the keys used by the radio listener, by setDefaultclick and by the
			// currentTab extra, so renaming one means changing all of them.
			TabSpec otabspecLightList = otabHost
					.newTabSpec("lighting")
					.setIndicator("lighting")
					.setContent(otintentLightList);
			otabHost.addTab(otabspecLightList);

			/* 通过Intent装载HvacFragmentActivity */
			Intent otintentHVACList = new Intent().setClass(
					RoomControlActivity.this, HvacFragmentActivity.class);
			TabSpec otabspecHVACList = otabHost
					.newTabSpec("HVAC")
					.setIndicator("HVAC")
					.setContent(otintentHVACList);
			otabHost.addTab(otabspecHVACList);

			/*****
			 * 通过Intent装载AudioPlayerActivity
			 ******/
			Intent otintentAudioPlayderList = new Intent().setClass(
					RoomControlActivity.this, AudioPlayerActivity.class);
			TabSpec otabspecAudioPlayderList = otabHost.newTabSpec(
					"music").setIndicator("music").setContent(otintentAudioPlayderList);
			otabHost.addTab(otabspecAudioPlayderList);

			/** 通过Intent装载AudioNewPlayerActivity2 新专辑 */
			Intent otintentAudioPlayderList_new = new Intent().setClass(
					RoomControlActivity.this,
					AudioNewPlayerActivity2.class);
			TabSpec otabspecAudioPlayderList_new = otabHost.newTabSpec(
					"new_music").setIndicator("new_music").setContent(
					otintentAudioPlayderList_new);
			otabHost.addTab(otabspecAudioPlayderList_new);

			/** 通过Intent装载AudioNewPlayerActivity2 新专辑 */
			Intent otintentAudioPlayderList_new_2 = new Intent().setClass(
					RoomControlActivity.this, 
					AudioNewPlayerActivity2.class);
			// A second tab hosts the same AudioNewPlayerActivity2 class under its own tag, so each
			// new-audio button selects a separate instance.
			TabSpec otabspecAudioPlayderList_new_2 = otabHost.newTabSpec(
					"new_music_2").setIndicator("new_music_2").setContent(
					otintentAudioPlayderList_new_2);
			otabHost.addTab(otabspecAudioPlayderList_new_2);

			/***
			 * 通过Intent装载MoodListActivity
			 ****/
			Intent otintentMoodList = new Intent().setClass(
					RoomControlActivity.this, MoodListActivity.class);
			TabSpec otabspecMoodList = otabHost
					.newTabSpec("mood")
					.setIndicator("mood")
					.setContent(otintentMoodList);
			otabHost.addTab(otabspecMoodList);

			/** 通过Intent装载FanListActivity */
			Intent otintentFanList = new Intent().setClass(
					RoomControlActivity.this, FanListActivity.class);
			TabSpec otabspecFanList = otabHost.newTabSpec("Fan")
					.setIndicator("Fan")
					.setContent(otintentFanList);
			otabHost.addTab(otabspecFanList);

			/* 通过Intent装载SocketFragmentActivity */
			Intent otintentSocketList = new Intent().setClass(
					RoomControlActivity.this, SocketFragmentActivity.class);
			TabSpec otabspecSocketList = otabHost
					.newTabSpec("socket")
					.setIndicator("socket")
					.setContent(otintentSocketList);
			otabHost.addTab(otabspecSocketList);

			/* 通过Intent装载TvFragmentActivity */
			Intent otintentTvList = new Intent().setClass(
					RoomControlActivity.this, TvFragmentActivity.class);
			TabSpec otabspecTvList = otabHost
					.newTabSpec("android TV")
					.setIndicator("android TV")
					.setContent(otintentTvList);
			otabHost.addTab(otabspecTvList);

			/* 通过Intent装载CurtainListActivity */
			Intent otintentCurtainList = new Intent().setClass(
					RoomControlActivity.this, CurtainListActivity.class);
			TabSpec otabspecCurtainList = otabHost
					.newTabSpec("curtain")
					.setIndicator("curtain")
					.setContent(otintentCurtainList);
			otabHost.addTab(otabspecCurtainList);

			/* 通过Intent装载XbmcActivity */
			Intent otintentXbmcList = new Intent().setClass(
					RoomControlActivity.this, KodiActivity.class);
			TabSpec otabspecXbmcList = otabHost
					.newTabSpec("xbmc")
					.setIndicator("xbmc")
					.setContent(otintentXbmcList);
			otabHost.addTab(otabspecXbmcList);

			/* 通过Intent装载IPCamera */
			Intent otintentIPCamera = new Intent().setClass(
					RoomControlActivity.this, IpCaremaActivity.class);
			TabSpec otabspecIPCamera = otabHost
					.newTabSpec("ipcarema")
					.setIndicator("ipcarema")
					.setContent(otintentIPCamera);
			otabHost.addTab(otabspecIPCamera);

			/* 通过Intent装载SecurityActivity */
			Intent otinOstintentSecurityList = new Intent().setClass(
					RoomControlActivity.this, SecurityActivity.class);
			TabSpec otabspecSecurityList2 = otabHost
					.newTabSpec("security")
					.setIndicator("security")
					.setContent(otinOstintentSecurityList);
			otabHost.addTab(otabspecSecurityList2);

			/* 通过Intent装载MetersActivity */
			Intent otinOstintentMetersList = new Intent().setClass(
					RoomControlActivity.this, MetersActivity.class);
			TabSpec otabspecSecurityListMe = otabHost
					.newTabSpec("meters")
					.setIndicator("meters")
					.setContent(otinOstintentMetersList);
			otabHost.addTab(otabspecSecurityListMe);

			// 到这为止说明药加载进界面的activity加载创建完了。
			// 加载按钮点击
			main_tab_1 = (RadioButton) findViewById(R.id.main_tab_light);
			main_tab_2 = (RadioButton) findViewById(R.id.main_tab_hvac);
			main_tab_3 = (RadioButton) findViewById(R.id.main_tab_zaudio);
			main_tab_3_1 = (RadioButton) findViewById(R.id.main_tab_zaudio_new);
			main_tab_3_2 = (RadioButton) findViewById(R.id.main_tab_zaudio_new_2);
			main_tab_4 = (RadioButton) findViewById(R.id.main_tab_moods);
			main_tab_5 = (RadioButton) findViewById(R.id.main_tab_fan);
			main_tab_6 = (RadioButton) findViewById(R.id.main_tab_socket);
			main_tab_7 = (RadioButton) findViewById(R.id.main_tab_android_tv);
			main_tab_8 = (RadioButton) findViewById(R.id.main_tab_curtain);
			main_tab_9 = (RadioButton) findViewById(R.id.main_tab_xbmc);
			main_tab_carema = (RadioButton) findViewById(R.id.main_tab_carema);
			main_tab_10 = (RadioButton) findViewById(R.id.main_tab_security);
			main_tab_meters = (RadioButton) findViewById(R.id.main_tab_meters);
			// Runs after all radio buttons are found, because it sets their visibility.
			drvice = isHaveDrvice(intRoomID);
			// 默认显示第一个Tab
			otabHost.setCurrentTab(0);
			for (int i = 0; i < tabwdget.getChildCount(); i++) {
				otabHost.setPadding(otabHost.getPaddingLeft(),
						otabHost.getPaddingTop(), otabHost.getPaddingRight(),
						otabHost.getPaddingBottom());

			}
			// 按钮点击事件
			RadioGroup myRadioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
			// Each of the fourteen button ids maps to exactly one tab tag, so the tab follows
			// whichever button is checked, whether by the user or by performClick.
			myRadioGroup
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.main_tab_light:
								otabHost.setCurrentTabByTag("lighting");
								break;
							case R.id.main_tab_hvac:
								otabHost.setCurrentTabByTag("HVAC");
								break;
							case R.id.main_tab_zaudio:
								otabHost.setCurrentTabByTag("music");
								break;
							case R.id.main_tab_zaudio_new:
								otabHost.setCurrentTabByTag("new_music");
								break;
							case R.id.main_tab_zaudio_new_2:
								Log.i("xda_version", "music_version  ======"
										+ music_version);
								otabHost.setCurrentTabByTag("new_music_2");
								break;
							case R.id.main_tab_moods:
								otabHost.setCurrentTabByTag("mood");
								break;
							case R.id.main_tab_fan:
								otabHost.setCurrentTabByTag("Fan");
								break;
							case R.id.main_tab_socket:
								otabHost.setCurrentTabByTag("socket");
								break;
							case R.id.main_tab_android_tv:
								otabHost.setCurrentTabByTag("android TV");
								break;
							case R.id.main_tab_curtain:
								otabHost.setCurrentTabByTag("curtain");
								break;
							case R.id.main_tab_xbmc:
								otabHost.setCurrentTabByTag("xbmc");
								break;
							case R.id.main_tab_carema:
								otabHost.setCurrentTabByTag("ipcarema");
								break;
							case R.id.main_tab_security:
								otabHost.setCurrentTabByTag("security");
								break;
							case R.id.main_tab_meters:
								otabHost.setCurrentTabByTag("meters");
								break;
							}
						}
					});
			roomControl_setParams.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Admin access lasts one hour. If the flag is set and less than 3,600,000 ms
					// have passed since the stored time, the time is refreshed and the page opens
					// without asking. For example, a login at t=0 followed by a tap at 3,000,000
					// ms moves expiry to 6,600,000 ms, while a first tap at 3,700,000 ms asks
					// again.
					if (sp.getBoolean("AdminPwdIsEnter", false)
							&& System.currentTimeMillis()
									- sp.getLong("AdminPwdIsEnter_time", 0) < 60 * 60 * 1000) {
						sp.edit()
								.putLong("AdminPwdIsEnter_time",
										System.currentTimeMillis()).commit();
						enterModifyPage();
						return;
					}
					// Otherwise the password dialog is shown; only its OK callback saves the flag
					// and time and opens the page.
					final PermissionsDialog dialog = new PermissionsDialog(
							RoomControlActivity.this);
					dialog.show();
					dialog.setSelectListen(new PermissionsDialog.SelectListen() {
						@Override
						public void onOK() {
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("AdminPwdIsEnter", true);
							editor.putLong("AdminPwdIsEnter_time",
									System.currentTimeMillis());
							editor.commit();
							enterModifyPage();
						}
					});
				}
			});
			// Room names come from tbl_Room in ID order, and idList receives the matching IDs, so
			// one popup position indexes both.
			title = getRoomName().toArray(new String[1]);
		} catch (Exception ex) {
			Log.i("room_control", "" + ex.getMessage());
			Toast.makeText(this.getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		/***
		 * 设置默认显示项
		 * */
		setTab();
		// Created outside the try, after the buttons are found. The receiver registered earlier
		// runs on the main thread only after onCreate returns, so setNetmodeswitch finds this set.
		net_window = new NetworkPopWindow(this, netmode_switch_all,
				netmode_switch_all_fail);
	}

	/**
	 * 设置默认展示Tab
	 */
	private void setTab() {
		// currentTab comes from the launching intent, as set by a room switch in showPopupWindow.
		// When it is absent, the first visible button is clicked; the receiver also calls this
		// again after TV data reloads.
		Intent intent = getIntent();
		String currentTab = intent.getStringExtra("currentTab");
		if(currentTab!=null&&currentTab!=""){
			setDefaultclick(currentTab);
		}else{
			selectFirstTab();
		}
	}

	/**
	 * Clicks the button for tag when it is visible, which checks it and lets the group listener
	 * switch the tab; a hidden target falls back to selectFirstTab. Tags without a case, such as
	 * "music", "Fan", "socket", "xbmc" and "ipcarema", take the default branch and target
	 * lighting.
	 */
	private void setDefaultclick(String tag) {
		switch (tag) {
		case "lighting":
			if(main_tab_1.getVisibility()==View.VISIBLE){
				main_tab_1.performClick();
			}else{
				selectFirstTab();
			}
			break;
		case "HVAC":
			if(main_tab_2.getVisibility()==View.VISIBLE){
				main_tab_2.performClick();
			}else{
				selectFirstTab();
			}
			break;
		case "new_music":
			if(main_tab_3_1.getVisibility()==View.VISIBLE){
				main_tab_3_1.performClick();
			}else{
				selectFirstTab();
			}
			break;
		case "new_music_2":
			if(main_tab_3_2.getVisibility()==View.VISIBLE){
				main_tab_3_2.performClick();
			}else{
				selectFirstTab();
			}
			break;
		case "android TV":
			if(main_tab_7.getVisibility()==View.VISIBLE){
				main_tab_7.performClick();
				}else{
					selectFirstTab();
				}
			break;
		case "mood":
			if(main_tab_4.getVisibility()==View.VISIBLE){
				main_tab_4.performClick();
			}else{
				selectFirstTab();
			}
			break;
		case "curtain":
			if(main_tab_8.getVisibility()==View.VISIBLE){
				main_tab_8.performClick();
			}else{
				selectFirstTab();
			}
			break;
		case "security":
			if(main_tab_10.getVisibility()==View.VISIBLE){
				main_tab_10.performClick();
			}else{
				selectFirstTab();
			}
			break;
		case "meters":
			if(main_tab_meters.getVisibility()==View.VISIBLE){
				main_tab_meters.performClick();
			}else{
				selectFirstTab();
			}
			break;
		default:
			if(main_tab_1.getVisibility()==View.VISIBLE){
				main_tab_1.performClick();
			}else{
				selectFirstTab();
			}
			break;
		}
	}

	/**
	 * 默认选中第一个可见项
	 */
	private void selectFirstTab() {
		// The priority order is light, HVAC, old audio, both new audio buttons, TV, mood, curtain,
		// security, then meters; fan, socket, xbmc and camera are never chosen here. If none is
		// visible, nothing is clicked and the host keeps its current tab.
		if(main_tab_1.getVisibility()==View.VISIBLE){
			main_tab_1.performClick();
		} else if(main_tab_2.getVisibility()==View.VISIBLE){
			main_tab_2.performClick();
			}else if(main_tab_3.getVisibility()==View.VISIBLE){
			main_tab_3.performClick();
			}else if(main_tab_3_1.getVisibility()==View.VISIBLE){
			main_tab_3_1.performClick();
			}else if(main_tab_3_2.getVisibility()==View.VISIBLE){
			main_tab_3_2.performClick();
			}else if(main_tab_7.getVisibility()==View.VISIBLE){
			main_tab_7.performClick();
			}else if(main_tab_4.getVisibility()==View.VISIBLE){
			main_tab_4.performClick();
			}else if(main_tab_8.getVisibility()==View.VISIBLE){
			main_tab_8.performClick();
			}else if(main_tab_10.getVisibility()==View.VISIBLE){
			main_tab_10.performClick();
			}else if(main_tab_meters.getVisibility()==View.VISIBLE){
			main_tab_meters.performClick();
		}
	}

	// ****************************************************************************************
	// 工作线程以外数据处理的回调
	// *****************************************************************************************
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is the status code that the receiver boxed, and 2 or 3 counts as connected. In
			// auto mode, success shows the auto icon and clears the fail overlay, while failure
			// adds the overlay only when currentNetworkMode is not 0.
			case HANDLE_NETWORK_MODE_SWITCH:
				int msg_result = (Integer) msg.obj;
				MLog.i("applicationPort_", "applicationPort_====msg===" + msg_result);
				MLog.i("applicationPort_", "applicationPort_====msg===" + pblvariables.NetworkMode_Auto);
				MLog.i("applicationPort_", "applicationPort_====msg===" + pblvariables.currentNetworkMode);
				boolean networkMode_Auto = pblvariables.NetworkMode_Auto;
				if (networkMode_Auto) {
					if (msg_result == 2 || msg_result == 3) {

						netmode_switch_all
								.setBackgroundResource(R.drawable.netmode_auto_success);
						netmode_switch_all_fail.setImageResource(0);
					} else {
						switch (pblvariables.currentNetworkMode) {
						case 0:
							break;
						default:
							netmode_switch_all_fail
									.setImageResource(R.drawable.network_link_fail);
							break;
						}
					}
				} else {
					// In a fixed mode the icon follows currentNetworkMode: 0 is wifi, 1 server and
					// 2 domain. Other values leave the buttons as setNetmodeswitch painted them.
					if (msg_result == 2 || msg_result == 3) {
						switch (pblvariables.currentNetworkMode) {
						case 0:
							netmode_switch_all
									.setBackgroundResource(R.drawable.netmode_wifi_success);
							netmode_switch_all_fail.setImageResource(0);
							break;
						case 1:
							netmode_switch_all
									.setBackgroundResource(R.drawable.netmode_server_success);
							netmode_switch_all_fail.setImageResource(0);

							break;
						case 2:
							netmode_switch_all
									.setBackgroundResource(R.drawable.netmode_domain_success);
							netmode_switch_all_fail.setImageResource(0);
							break;
						default:
							break;
						}
					} else {
						switch (pblvariables.currentNetworkMode) {
						case 0:
							netmode_switch_all
									.setBackgroundResource(R.drawable.netmode_wifi);
							netmode_switch_all_fail
									.setImageResource(R.drawable.network_link_fail);
							break;
						case 1:
							netmode_switch_all
									.setBackgroundResource(R.drawable.netmode_server);
							netmode_switch_all_fail
									.setImageResource(R.drawable.network_link_fail);

							break;
						case 2:
							netmode_switch_all
									.setBackgroundResource(R.drawable.netmode_domain);
							netmode_switch_all_fail
									.setImageResource(R.drawable.network_link_fail);
							break;

						}
					}
				}
				break;
			// Sent for status 99: shows or hides the unread dot from the "havemessage" preference.
			case HANDLE_MESSAGE_STATUS:
				// 接受信息状态
				boolean havemessage = sp.getBoolean("havemessage", false);
				if (havemessage) {
					tv_message_status.setVisibility(View.VISIBLE);
				} else {
					tv_message_status.setVisibility(View.GONE);
				}

				break;
			// Each audio case leaves exactly one audio button visible; codes 61 and 62 give the
			// same result.
			case HANDLE_AUDIO_OLD:
				main_tab_3.setVisibility(View.VISIBLE);
				main_tab_3_1.setVisibility(View.GONE);
				main_tab_3_2.setVisibility(View.GONE);
				break;
			case HANDLE_AUDIO_NEW_0:
				main_tab_3.setVisibility(View.GONE);
				main_tab_3_1.setVisibility(View.VISIBLE);
				main_tab_3_2.setVisibility(View.GONE);
				break;
			case HANDLE_AUDIO_NEW_1:
				// 新接口
				main_tab_3.setVisibility(View.GONE);
				main_tab_3_1.setVisibility(View.VISIBLE);
				main_tab_3_2.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message codes for mhandler; they only need to differ from one another.
	 */
	private static final int HANDLE_AUDIO_NEW_1 = 62;

	private static final int HANDLE_NETWORK_MODE_SWITCH = 1;
	private static final int HANDLE_MESSAGE_STATUS = 2;
	// 旧版音乐
	private static final int HANDLE_AUDIO_OLD = 60;
	// 新版音乐面板
	private static final int HANDLE_AUDIO_NEW_0 = 61;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 根据Intent传递过来的Action不同判断Broadcast类型
			String action = intent.getAction();
			if ("com.linkdevice.broadcast".equals(action)) {
				// 根据返回的信息状态更新UI
				int status = intent.getIntExtra("data", 0);
				if (status != 99) {
					// Repaints the base icon from preferences first, so the result-specific icon
					// that the handler applies afterwards wins.
					setNetmodeswitch();
					Message msg = mhandler.obtainMessage();
					msg.what = HANDLE_NETWORK_MODE_SWITCH;
					msg.obj = status;
					mhandler.sendMessage(msg);
				} else {
					Message msg = mhandler.obtainMessage();
					msg.what = HANDLE_MESSAGE_STATUS;
					msg.obj = status;
					mhandler.sendMessage(msg);
				}
			} else if (action
					.contains("com.tiscontrol.reload.tvdb.")) {
				// Counts any of the three TV reload actions. Only the third one re-reads device
				// presence and reselects a tab, and because the counter is never reset, later
				// broadcasts change nothing. The count returned by isHaveDrvice is discarded here.
				tvCount++;
				if(tvCount==3){									
					isHaveDrvice(intRoomID);
					setTab();
				}
			}
		}
	};

	private int tvCount = 0;
/*
 * EventBus回调，接收Audio新接口的命令
 */
		private boolean isgetaudio=false;//判断是否收到target为EFFD的命令
	/**
	 * EventBus delivers CmdEvent here by method name. checkByteArray returns the command only when
	 * it carries 0xEFFD from the audio device at msubnetID/mdeviceID, and null otherwise. Bytes 9
	 * through 30, 22 in all, are copied and printed as characters, so a matching command must be
	 * at least 31 bytes long.
	 */
	public void onEvent(CmdEvent mCmdEvent) {
		byte[] cmdAudio= PublicMethod.checkByteArray(
				mCmdEvent.getCmd(), new int[] { 0xEFFD },
				msubnetID, mdeviceID);
		if (cmdAudio!=null) {
			isgetaudio=true;
			byte[] audiocmdsTempArr=new byte[22];
			for (int i = 9; i <=30; i++) {
				audiocmdsTempArr[i-9]=cmdAudio[i];
				System.out.println((i-9)+"="+(char)audiocmdsTempArr[i-9]);
			}
		}
	}
	/**
	 * Room IDs kept index-aligned with title; getRoomName fills the list once during onCreate and
	 * it is never cleared.
	 */
	List<Integer> idList = new ArrayList<Integer>();

	@Override
	protected void onResume() {
		// Icons are refreshed on every return, because mode, login and message state can change
		// while another screen is in front.
		super.onResume();
		// 根据保存选中值改变图标状态
		setNetmodeswitch();
	}

	private void setNetmodeswitch() {
		// sp获取不同状态的图标
		int selectNetmode = sp.getInt("selectNetmode", 3);
		MLog.i("selectNetmode", "测试是保存的是什么"+selectNetmode);
		net_window.checkWifi(selectNetmode);
		switch (selectNetmode) {
		// Wifi状态图标
		case 0:
			if (pblvariables.islogin) {
				netmode_switch_all
						.setBackgroundResource(R.drawable.netmode_wifi_success);
			} else {
				netmode_switch_all
						.setBackgroundResource(R.drawable.netmode_wifi);
			}
			break;
		// 服务器连接状态
		case 1:
			if (pblvariables.islogin) {
				netmode_switch_all
						.setBackgroundResource(R.drawable.netmode_server_success);
			} else {
				netmode_switch_all
						.setBackgroundResource(R.drawable.netmode_server);
			}
			break;
		// 域名连接状态
		case 2:
			if (pblvariables.islogin) {
				netmode_switch_all
						.setBackgroundResource(R.drawable.netmode_domain_success);
			} else {
				netmode_switch_all
						.setBackgroundResource(R.drawable.netmode_domain);
			}
			break;
		// 自动连接状态
		case 3:
			if (pblvariables.islogin) {
				netmode_switch_all
						.setBackgroundResource(R.drawable.netmode_auto_success);
			} else {
				netmode_switch_all
						.setBackgroundResource(R.drawable.netmode_auto);
			}
			break;
		default:
			netmode_switch_all.setBackgroundResource(R.drawable.netmode_wifi);
			break;
		}
		// 消息状态

		boolean havemessage = sp.getBoolean("havemessage", false);
		// Uses the same unread-dot rule as the handler's message case.
		if (havemessage) {
			tv_message_status.setVisibility(View.VISIBLE);
		} else {
			tv_message_status.setVisibility(View.GONE);
		}
	}

	// 设置属性
	private void enterModifyPage() {
		// 修改页面
		Intent intent = new Intent(this, ModifyRoomData.class);
		// The isFrom value 1 marks this screen as the source and is separate from the isFrom
		// field. The current tab tag travels along, and this screen finishes, so coming back
		// requires a fresh launch.
		intent.putExtra("roomId", intRoomID);
		intent.putExtra("isFrom", 1);//1表示从RoomControl进入
		intent.putExtra("currentTab", otabHost.getCurrentTabTag());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		RoomControlActivity.this.finish();
	}

	// 设置背景
	private void setBackground() {
		// The tab host view itself carries the background.
		ll_to_set_bg = (TabHost) findViewById(R.id.my_tabhost);
		// 假如已经DIY
		boolean isDiy = sp.getBoolean("bgIsDiy", false);
		// A custom picture is the PNG named by "bgPicName" in a subfolder of the app's external
		// files directory, decoded to screen size. If decoding returns null, the default
		// background is used instead.
		if (isDiy) {
			String savePicName = sp.getString("bgPicName", null);
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			String picPath = getExternalFilesDir("TIS-Smarthome")
					+ File.separator + savePicName + ".png";
			Bitmap bitmap = ImageUtil.convertToBitmap(picPath, width, height);
			if (bitmap != null) {
				// 根据Bitmap对象创建BitmapDrawable对象
				Drawable drawable = ImageUtil.convertBitmap2Drawable(
						getResources(), bitmap);
				ll_to_set_bg.setBackgroundDrawable(drawable);
			} else {
				setDefaultBackground();
			}
		} else {
			setDefaultBackground();
		}

	}

	private void setDefaultBackground() {
		int ori=getResources().getConfiguration().orientation;
		if (ori==Configuration.ORIENTATION_PORTRAIT) {
			imageViewIds = new int[] { R.drawable.background_8_port,
					R.drawable.background_1_prot, R.drawable.background_6_prot,
					R.drawable.background_7_port, R.drawable.background_4_prot,
					R.drawable.background_5_prot, };

		} else {
			imageViewIds = new int[] { R.drawable.background_8_land,
					R.drawable.background_1_land, R.drawable.background_6_land,
					R.drawable.background_7_land, R.drawable.background_4_land,
					R.drawable.background_5_land,  };
		}
		// bgNo must be 0 to 5, matching the six entries of either array; the default 0 picks the
		// first image.
		int index = sp.getInt("bgNo", 0);
		ll_to_set_bg.setBackgroundResource(imageViewIds[index]);

	}

	/**
	 * Rebuilds bln from scratch on each call, sets every radio button's visibility from it, and
	 * returns how many flags are true. When the database cannot be opened, all flags stay false
	 * and every button ends up hidden.
	 */
	private int isHaveDrvice(int intPRoomID) {

		int drvice = 0;
		String name = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库"+name);
		myDB odb = new myDB();
		SQLiteDatabase db = null;
		db = odb.OpenDatabaseChoose(name);
		// Index meanings: 0 light, 1 air conditioner, 2 audio, 3 mood, 4 TV, 7 curtain, 9 security
		// or sensor, 10 power meter, 11 remote control. Slots 5, 6 and 8 are never set, so the
		// camera, socket and xbmc buttons always end up hidden.
		bln = new boolean[12];
		if (db != null) {
			bln[0] = cursor(db, "tbl_light", intPRoomID,
					"RoomID");
			bln[1] = cursor(db, "tbl_Airconditioner",
					intPRoomID, "RoomID");
			bln[2] = cursor(db, "tbl_Audio", intPRoomID,
					"RoomID");
			bln[3] = cursor(db, "tbl_mood", intPRoomID,
					"RoomID");
			bln[4] = cursor(db, "tbl_tv", intPRoomID,
					"RoomID");
			bln[7] = cursor(db, "tbl_curtain", intPRoomID,
					"RoomID");
			bln[9] = cursor(db, "tbl_Security", intPRoomID,
					"RoomID")
					|| cursor(db, "tbl_Sensor",
							intPRoomID, "RoomID");
			bln[10] = cursor(db, "tbl_PowerMeter", intPRoomID,
					"RoomID");
			bln[11] = cursor(db, "tbl_RemoteControl",
					intPRoomID, "RoomID");
			// Sets the isFrom field, which the TV decision below reads, so this call must come
			// before that block.
			cursor_ischeck_newtv(db, "tbl_Version", intPRoomID,
					"RoomID");
			db.close();
			// All three audio buttons are hidden first, and LoadAudioSDID then reveals at most one
			// of them according to the version.
			if (bln[2]) {
				main_tab_3.setVisibility(View.GONE);
				main_tab_3_1.setVisibility(View.GONE);
				main_tab_3_2.setVisibility(View.GONE);
				LoadAudioSDID();
			}
		}
		// For example, a room with rows only in tbl_light, tbl_mood and tbl_Audio gives 3.
		drvice = 0;
		for (boolean value : bln) {
			Log.i("room_control","" + value);
			if (value) {
				drvice++;
			}
		}
		if (bln[0]) {
			main_tab_1.setVisibility(View.VISIBLE);
		} else {
			main_tab_1.setVisibility(View.GONE);
		}
		if (bln[1]) {
			main_tab_2.setVisibility(View.VISIBLE);
		} else {
			main_tab_2.setVisibility(View.GONE);
		}
		if (bln[2]) {
		} else {
			main_tab_3.setVisibility(View.GONE);
			main_tab_3_1.setVisibility(View.GONE);
			main_tab_3_2.setVisibility(View.GONE);
		}
		if (bln[3]) {
			main_tab_4.setVisibility(View.VISIBLE);
		} else {
			main_tab_4.setVisibility(View.GONE);
		}
		if (bln[5]) {
			main_tab_carema.setVisibility(View.VISIBLE);
		} else {
			main_tab_carema.setVisibility(View.GONE);
		}
		if (bln[6]) {
			main_tab_6.setVisibility(View.VISIBLE);
		} else {
			main_tab_6.setVisibility(View.GONE);
		}
		// 电视：根据TV、RM盒子及isFrom决定是否显示
		if (bln[4]) {
			// With TV rows present, the button shows for isFrom 0 or 2, and for 1 only if
			// tbl_RemoteControl also has rows. With no TV rows, it shows only when remote-control
			// rows exist and isFrom is 1, for example a nonzero tv_version with remote rows.
			if (isFrom == 0) {
				main_tab_7.setVisibility(View.VISIBLE);
			} else if (isFrom == 1) {
				if (bln[11]) {
					main_tab_7.setVisibility(View.VISIBLE);
				} else {
					main_tab_7.setVisibility(View.GONE);
				}
			} else if (isFrom == 2) {
				main_tab_7.setVisibility(View.VISIBLE);
			}
		} else {
			if (bln[11]) {
				if (isFrom == 1) {
					main_tab_7.setVisibility(View.VISIBLE);
				} else {
					main_tab_7.setVisibility(View.GONE);
				}
			} else {
				main_tab_7.setVisibility(View.GONE);
			}
		}
		if (bln[7]) {
			main_tab_8.setVisibility(View.VISIBLE);
		} else {
			main_tab_8.setVisibility(View.GONE);
		}
		if (bln[8]) {
			main_tab_9.setVisibility(View.VISIBLE);
		} else {
			main_tab_9.setVisibility(View.GONE);
		}
		// The fan button is hidden regardless of the data.
		main_tab_5.setVisibility(View.GONE);
		if (bln[9]) {
			main_tab_10.setVisibility(View.VISIBLE);
		} else {
			main_tab_10.setVisibility(View.GONE);
		}
		// 能耗
		if (bln[10]) {
			main_tab_meters.setVisibility(View.VISIBLE);
		} else {
			main_tab_meters.setVisibility(View.GONE);
		}
		return drvice;
	}

	/**
	 * Returns true when tableName holds at least one row whose roomIDStringtag column equals the
	 * room ID. The ID is bound as a text argument rather than concatenated into the query.
	 */
	private boolean cursor(SQLiteDatabase mdb, String tableName,
			int roomIDinttag, String roomIDStringtag) {
		String columns[] = new String[] { roomIDStringtag };
		String selection = roomIDStringtag + " = ?";
		String selectionArgs[] = new String[] { roomIDinttag + "" };
		Cursor o_mCursor = mdb.query(tableName, columns, selection,
				selectionArgs, null, null, null);
		boolean blnIsHaveResult = o_mCursor.moveToFirst();
		o_mCursor.close();
		return blnIsHaveResult;
	}

	// 根据tv_version设置isFrom：有记录且值为0时为0，有记录且值不为0时为1，无记录时为2
	private void cursor_ischeck_newtv(SQLiteDatabase mdb, String tableName,
			int roomIDinttag, String roomIDStringtag) {
		// Only the first matching row's tv_version, column 1 of the projection, is read.
		String columns[] = new String[] { roomIDStringtag, "tv_version" };
		String selection = roomIDStringtag + " = ?";
		String selectionArgs[] = new String[] { roomIDinttag + "" };
		Cursor o_mCursor = mdb.query(tableName, columns, selection,
				selectionArgs, null, null, null);
		boolean blnIsHaveResult = o_mCursor.moveToFirst();
		if (blnIsHaveResult) {
			int version_19_29 = o_mCursor.getInt(1);
			if (version_19_29 == 0) {
				isFrom = 0;
			} else {
				isFrom = 1;
			}
		} else {
			isFrom = 2;
		}
		o_mCursor.close();
	}

	@Override
	protected void onDestroy() {
		// Any exception in this sequence skips the remaining steps and is only shown as a toast.
		try {
			super.onDestroy();
			// Pairs with the increment in onCreate, so only the destroy of the last live instance
			// brings the count to 0.
			liveRoomScreens--;
			if (liveRoomScreens == 0) {
				Intent it = new Intent(this, UdpReceiveService.class);
				stopService(it);
			}
			// After super.onDestroy, the UDP receive service is stopped if no other room screen
			// remains, the activity is
			// deregistered, and the receiver and EventBus subscriber are removed. Then the
			// embedded tab activities are cleared.
			AppManager.getInstance().finishActivity(RoomControlActivity.this);
			// This flag is cleared on every destroy, not only on the last one.
			MyApplication.isSaveSetting = false;
			unregisterReceiver(receiver);
			EventBus.getDefault().unregister(this);
			if (liveRoomScreens == 0) {
				pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
			}
			otabHost.clearAllTabs();
		} catch (Exception ex) {
			Toast.makeText(this.getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	// **************************************************************************************
	// 显示网络模式切换窗口
	// ***************************************************************************************
	public void showNetModeSwitch() {
		net_window.show(netmode_switch_all);
	}

	/**
	 * Inflates a fresh list of room names on each call. The popup is half the screen width and a
	 * third of its height, placed at (x, y) from the top-left of the tab host's window.
	 */
	public void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<>(this, R.layout.text, R.id.tv_text, title));
		popupWindow = new PopupWindow(this);
		// 点击窗口外面popupWindow消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics dm = new DisplayMetrics();
		// 获取Activity当中的工作区域（除去顶端管理区域）
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获得宽度
		int width = dm.widthPixels;
		// 获得高度
		int height = dm.heightPixels;
		popupWindow.setWidth(width / 2);
		popupWindow.setHeight(height / 3);
		// 设置外边可以点击
		popupWindow.setOutsideTouchable(true);
		// 设置焦点
		popupWindow.setFocusable(true);
		// 设置pop的布局
		popupWindow.setContentView(layout);
		// 显示的方式
		popupWindow.showAtLocation(
				(View) findViewById(R.id.my_tabhost), Gravity.LEFT|Gravity.TOP, x, y);
		
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
					
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The field is set to null after dismissal, and the next chooser tap builds a new
				// popup.
				popupWindow.dismiss();
				popupWindow = null;
				// position indexes both idList and title. Picking the current room only closes the
				// popup; picking another room finishes this screen and starts a new one with that
				// room and the current tab tag, which setTab restores if that tab's button is
				// visible.
				int newId = idList.get(position);
				String roomNmae = title[position];
				if(newId==intRoomID){
					return;
				}
				RoomControlActivity.this.finish();
				Intent intent = new Intent(RoomControlActivity.this,
						RoomControlActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("RoomID", newId);
				extras.putString("currentTab", otabHost
								.getCurrentTabTag());// 获取当前选中的tab标签
				extras.putString("RoomName", roomNmae);
				intent.putExtras(extras);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * 从数据库获取房间
	 * **/
	private List<String> getRoomName() {
		// Returns null when the database cannot be opened. Otherwise it returns one name per
		// tbl_Room row in ID order and appends each RoomID to idList in step.
		String name = sp.getString("name", null);
		List<String> roomNames = null;
		myDB obj_myDB = new myDB();
		SQLiteDatabase db = obj_myDB.OpenDatabaseChoose(name);
		if (db != null) {
			Cursor cursor = db.query("tbl_Room", new String[] {
					"RoomName", "RoomID" }, null, null, null,
					null, "ID", null);
			cursor.moveToFirst();
			roomNames = new ArrayList<>();
			for (int i = 0; i < cursor.getCount(); i++) {
				roomNames.add(cursor.getString(0));
				idList.add(cursor.getInt(1));
				cursor.moveToNext();
			}
			cursor.close();
			obj_myDB.CloseDatabase();
		}
		return roomNames;
	}
	/**
	 * Reads the first tbl_Audio row for the room. The room ID is an int, so concatenating it into
	 * the selection gives text such as " RoomID=5".
	 */
	private void LoadAudioSDID() {
		String name = sp.getString("name", null);
		
		Log.i("udpdata", "LoadAudioSDID");
		myDB obj_myDB = new myDB();
		SQLiteDatabase db = obj_myDB.OpenDatabaseChoose(name);

		String columns[] = new String[] { "SubnetID",
				"DeviceID", "Version" };
		String selection = " RoomID=" + intRoomID;

		Log.i("udpdata", "cursor");
		Cursor mCursor = db.query("tbl_Audio", columns,
				selection, null, null, null, "RoomID", null);

		if (mCursor.moveToFirst() == true) {
			// Masking keeps the low 8 bits before the narrowing cast, so 187 is stored as the byte
			// -69 with the same bit pattern.
			byte msubnetID = (byte) (mCursor.getInt(0) & 0xFF);
			byte mdeviceID = (byte) (mCursor.getInt(1) & 0xFF);
			// A null Version becomes the text "null" through this concatenation.
			music_version = mCursor.getString(2) + "";
			this.msubnetID = msubnetID;
			this.mdeviceID = mdeviceID;
			// 关闭游标
			mCursor.close();
			// 关闭数据库
			db.close();
			sp.edit().putString("music_version", music_version).commit();
			// getMusicVersion maps the text to a variant: 1 shows the old audio button, 2 the
			// first new one, and 3 or 4 the second new one. Any other result leaves all three
			// hidden, as isHaveDrvice left them.
			int musicVersion = PublicMethod.getMusicVersion(music_version);

			switch (musicVersion) {
			case 1:
				main_tab_3.setVisibility(View.VISIBLE);
				main_tab_3_1.setVisibility(View.GONE);
				main_tab_3_2.setVisibility(View.GONE);
				break;
			case 2:
				main_tab_3.setVisibility(View.GONE);
				main_tab_3_1.setVisibility(View.VISIBLE);
				main_tab_3_2.setVisibility(View.GONE);
				break;
			case 3:
				main_tab_3.setVisibility(View.GONE);
				main_tab_3_1.setVisibility(View.GONE);
				main_tab_3_2.setVisibility(View.VISIBLE);
				break;
			case 4:
				main_tab_3.setVisibility(View.GONE);
				main_tab_3_1.setVisibility(View.GONE);
				main_tab_3_2.setVisibility(View.VISIBLE);
				break;
			}
		}

	}
}
