/*
 * Drives one networked audio player in the current room over UDP. It reads the player's subnet and
 * device IDs from the local database, sends short command payloads through udp_socket, and shows
 * the device's replies in the controls. Replies arrive as EventBus CmdEvents on a background
 * thread, are matched by command number and passed as Messages to the main-thread Handler, which
 * updates views and sets the flags the senders wait on. Most commands are sent from worker threads
 * that resend until the Handler sets a flag such as fresh_success, select_source or play_style, or
 * until they run out of tries. A refresh queries the device state and rebuilds the folder and
 * track lists from tbl_music, while the update button downloads folder names, track counts and
 * track names from the device in staged retry loops and stores them in tbl_Music under a progress
 * dialog and a wake lock.
 */
package caro.automation.room;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.slidingmenu.lib.SlidingMenu;
import caro.automation.slidingmenu.lib.app.SlidingActivity;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.IntUtils;
import caro.automation.utils.NetUtils;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.orhanobut.hawk.Hawk;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AudioNewPlayerActivity2 extends SlidingActivity implements View.OnClickListener {
	private MyApplication myApp;
	private udp_socket myClassUDP;
	private int intRoomID;
	private SlidingMenu slidingMenu;
	private TextView tv_source_type, tv_folder_num, tv_folder_name, tv_music_num, tv_music_name, tv_time, tv_audio_album, tv_audio_music;
	private ImageView im_folder_pre, im_folder_next, iv_back, iv_updata;
	private SharedPreferences sp;
	private ImageButton ib_music_pre, ib_music_next, ib_music_play_pause;
	private ListView lv_folder_name, lv_music_name;
	private LinearLayout ll_audio_new;
	/**
	 * Payload for the next UDP send. Each sender thread puts a new array here just before calling
	 * SendUDPBuffer, so every sender thread writes to this one field.
	 */
	private byte[] Addtional;
	private ImageButton iv_sd, iv_usb, iv_fm, iv_aux1, iv_aux2;
	private TextView tv_play_style;
	private ImageView iv_play_mode;
	private ImageButton ib_pause, ib_play, ib_play_mode;
	private ImageView ib_vol_up, ib_vol_dowm;
	private SeekBar sb;
	private PullToRefreshScrollView pulltorefreshsv;
	private LinearLayout ll_play_mode_panle;
	private TextView tv_normal, tv_popular, tv_classic, tv_jazz, tv_rock;
	private ImageView iv_single, iv_single_cycle, iv_list_cycle, iv_all_cycle, iv_random;
	private ProgressDialog progressDialog;
	PowerManager.WakeLock mWakeLock;
	/**
	 * Track names per folder, keyed by the folder's list position as a string, so "0" holds folder
	 * 2. Both the device download and LoadMusicListFromDB fill it, and the folder click reads it.
	 */
	HashMap<String, ArrayList<String>> mHashMaparraylist = new HashMap<>();
	/**
	 * Folder names in list order. Position n is device folder n + 2, and FolderNameAdapter shows
	 * this list.
	 */
	ArrayList<String> foldernameList = new ArrayList<>();
	/**
	 * The track list being built for the folder currently being filled. It is stored in
	 * mHashMaparraylist and replaced when that folder is done.
	 */
	ArrayList<String> mArrayList = new ArrayList<>();
	/**
	 * Tracks of the folder opened in the list. MusicNameListAdapter reads this field at each call,
	 * so the folder click swaps the reference and the adapter follows.
	 */
	ArrayList<String> MusicNameList = new ArrayList<>();
	private PopupWindow popup_play_style, popup_play_mode;
	/**
	 * Subnet and device IDs of the room's audio device, read from tbl_Audio. Every command is
	 * addressed to them and checkByteArray is given them for replies. Both stay 0 when the room
	 * has no tbl_Audio row.
	 */
	public byte subID = 0, devID = 0;
	private String Version = "";
	/**
	 * Folder number the download is waiting for. Device folders start at 2, so list position n,
	 * tbl_Music FolderID and fileNo all use n + 2. The Handler advances dev_fileNo when the
	 * matching reply arrives, and the download thread reads it to pick its next request.
	 */
	private byte dev_fileNo = 2, fileNo;
	/**
	 * Track number the download is waiting for, starting at 1. It is advanced by the 0x02E2 reply
	 * handler, and misicNo holds the track picked in the list.
	 */
	private int dev_musicNo = 1, misicNo;
	/**
	 * Source whose folders are listed and stored: 1 or 8, the two codes the 0x03 reply labels SD
	 * and USB. Replies for other sources leave it unchanged.
	 */
	private byte typesource = 1;
	/**
	 * folder_num is the folder count taken from the 0x02E0 reply. all is the current track's
	 * length in seconds from the 0x72 reply.
	 */
	private int folder_num = 0, all;
	/**
	 * Track count per folder, indexed by folder number minus 2. The download replaces it with an
	 * array of folder_num entries before it asks for the counts.
	 */
	private int[] music_num = new int[3];
	/**
	 * Download step flags. The Handler sets one when the reply for the current step arrives, and
	 * the download thread polls it, then clears it before the next request.
	 */
	private boolean isgetfoldernum = false, isgetfoldername = false, isgetmusicnum = false, isgetmusicname = false;
	private boolean isPlaying = false, isOpenVol = true, isFM = false;
	/**
	 * Acknowledgement flags. A sender clears its flag, resends while it stays false, and the
	 * Handler sets it on the matching reply. loadThread is instead the download's run switch,
	 * cleared by a stage timeout or by the cancel button.
	 */
	private boolean loadThread = true, fresh_success = false, select_source = false, play_pause = false, voice_success = false, voice_off_on = false,
			play_style = false, play_mode = false, isget0222 = false, ishaveSD = false, ishaveUSB = false, ishavedata = false;
	private Timer timer;
	private MyTask task;
	/**
	 * time is the elapsed seconds of the current track, advanced once per timer tick. index and
	 * total drive the download dialog's bar. album_num is parsed from the 0x70 reply and saved by
	 * onPause.
	 */
	private int album_num, time, index = 0, total = 0, foldernum_res = 0;
	/**
	 * vol mirrors the seek bar, 0 to 100. source_in_mood holds the device's current source code,
	 * and checkVol reads it. onPause copies both into pblvariables.audioDataToDB.
	 */
	private int vol = 50, source_in_mood = 1;
	FolderNameAdapter folderNameAdapter = new FolderNameAdapter();
	MusicNameListAdapter musicNameListAdapter = new MusicNameListAdapter();

	Toast toast;
	/**
	 * Message codes for the Handler. The reply codes are named after the request number in hex:
	 * 546 is 0x0222, 736 is 0x02E0, 738 is 0x02E2, 536 is 0x0218 and 8210 is 0x2012.
	 */
	private final int HANDLE_0222 = 0, HANDLE_02E0 = 1, HANDLE_02E2 = 2, HANDLE_0218 = 3, HANDLE_2012 = 4, HANDLER_UPDATE_FAILED = 5, HANDLE_UPTIME = 6, HANDLE_UPDATA_FOLDER = 7, HANDLE_UPDATA_PROGRESS = 8, HANDLE_SET_PROGRESS = 9,
			HANDLE_CANCEL_DIALOG = 10, HANDLE_LOAD_MUSIC_LIST = 11, HANDLE_UPDATA_FOLDER_JUST = 12, HANDLE_LOAD_LIST = 13, CONST_FINISH_REFRESH = 14,HANDLE_FINISH_LOADDATA_FEOM_DEVICE = 15;
	private WifiManager wifi;
	/**
	 * Six built-in backgrounds for the current orientation. The saved bgNo picks one of them.
	 */
	private int[] imageViewIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_audio_new_player);
		// initdata has to run first. It creates the UDP wrapper, registers with EventBus and loads
		// the preferences that LoadDataFromDB reads for the database name.
		initdata();
		LoadDataFromDB(intRoomID);
		// initSliding has to come before initlayout, because initlayout calls initRight, which
		// looks up views through slidingMenu, and slidingMenu is set only in initSliding.
		initSliding();
		initlayout();
		setBackground();
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Taken only while a device list download runs. It is acquired on the update click and
		// released by the cancel button, by HANDLE_CANCEL_DIALOG or by
		// HANDLE_FINISH_LOADDATA_FEOM_DEVICE.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
	}

	/**
	 * Replaces the UDP wrapper when an UpSocketEvent brings a new socket, so all later sends use
	 * it. EventBus calls this method on the thread that posts the event.
	 */
	public void onEvent(UpSocketEvent event) {
		MLog.i("applicationPort_", "applicationPort_====light==before===" + event.getSocket());
		myClassUDP = new udp_socket(event.getSocket());
		MLog.i("applicationPort_", "applicationPort_====light==after===" + event.getSocket());
	}

	/**
	 * Runs on an EventBus background thread, so it never touches views. The five request numbers
	 * and the device IDs go to checkByteArray, and only a non-null result is handled. Each match
	 * is posted to the Handler with the packet as obj.
	 */
	public void onEventAsync(CmdEvent event) {
		int[] mea = { 546, 736, 738, 536, 8210 };
		byte[] data = PublicMethod.checkByteArray(event.getCmd(), mea, subID, devID);
		if (data != null) {
			// The reply's command sits in bytes 5 and 6 and is one more than the request's, so 1
			// is subtracted. For example, bytes 0x20 and 0x13 give 0x2013 - 1 = 8210. The & 0xffff
			// keeps the result positive when byte 5 is negative.
			switch ((data[5] * 256 & 0xffff) + (data[6] & 0xff) -1) {
			case 536:
				Message mess3 = handler.obtainMessage();
				mess3.what = HANDLE_0218;
				mess3.obj = data;
				handler.sendMessage(mess3);
				break;
			case 546:
				Message mess6 = handler.obtainMessage();
				mess6.what = HANDLE_0222;
				mess6.obj = data;
				handler.sendMessage(mess6);
				break;
			case 736:
				Message mess = handler.obtainMessage();
				mess.what = HANDLE_02E0;
				mess.obj = data;
				handler.sendMessage(mess);
				break;
			case 738:
				Message mess2 = handler.obtainMessage();
				mess2.what = HANDLE_02E2;
				mess2.obj = data;
				handler.sendMessage(mess2);
				break;
			case 8210:
				Message mess5 = handler.obtainMessage();
				mess5.what = HANDLE_2012;
				mess5.obj = data;
				handler.sendMessage(mess5);
				break;
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The state queries block for up to about three seconds each while they retry, so they run
		// on a worker thread. The stored list is loaded 800 ms later, after the 0x2012 replies
		// have had time to set typesource, which picks the rows.
		new Thread(new Runnable() {
			@Override
			public void run() {
				tofresh();
				checkVol();
				checkplaystyle();
				checkplaymode();
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message mess = handler.obtainMessage();
				mess.what = HANDLE_LOAD_LIST;
				handler.sendMessage(mess);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		// Copies the player state into pblvariables.audioDataToDB each time the screen leaves the
		// foreground. IsPlaying is stored as 1 or 0, PlayItemNo is always 1, and ListItemNo is the
		// album number parsed from the last 0x70 reply.
		super.onPause();
		HashMap<String, Integer> mHashMap = new HashMap<>();
		mHashMap.put("SubnetID", (int) subID);
		mHashMap.put("DeviceID", (int) devID);
		mHashMap.put("vol", vol);
		mHashMap.put("SourceNo", source_in_mood);
		if (isPlaying)
			mHashMap.put("IsPlaying", 1);
		else
			mHashMap.put("IsPlaying", 0);
		mHashMap.put("ListItemNo", album_num);
		mHashMap.put("PlayItemNo", 1);
		pblvariables.audioDataToDB = mHashMap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the EventBus registration made in initdata, so no more CmdEvents reach this
		// instance.
		EventBus.getDefault().unregister(this);
		// Stops the play clock so MyTask posts no more HANDLE_UPTIME messages after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void initdata() {

		// Takes the app-wide UDP socket and room ID from MyApplication. The room ID selects rows
		// in tbl_Audio, tbl_music and tbl_Music.
		myApp = (MyApplication) getApplicationContext();
		myClassUDP = new udp_socket(myApp.GetUDPSocket());
		intRoomID = myApp.GetRoomID();
		sp = getSharedPreferences("configed", 0);
		EventBus.getDefault().register(this);
		wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 获取房间中音乐设备的subID，devID信息
	 * 
	 * @param roomId
	 *            房间ID号
	 */
	private void LoadDataFromDB(int roomId) {
		// The configed preference "name" selects the database file. Only the first tbl_Audio row
		// of the room is used.
		String database = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + database);
		myDB dbHelper = new myDB();
		SQLiteDatabase db = dbHelper.OpenDatabaseChoose(database);

		Cursor cursor = db.query("tbl_Audio", new String[] { "subnetID", "deviceID", "Version" }, "RoomID = ?", new String[] { "" + roomId }, null, null,
				null);
		if (cursor.moveToFirst()) {
			// IDs are masked to one byte, because the UDP header carries them that way.
			subID = (byte) (cursor.getInt(0) & 0xff);
			devID = (byte) (cursor.getInt(1) & 0xff);
			Log.i("xda_xda", "version === " + cursor.getString(2));
			// Version is kept only when the stored value is neither null nor empty; otherwise it
			// keeps its initial value.
			if (cursor.getString(2) == null) {
				Log.i("xda_xda", "version === +++ ----" + cursor.getString(2));
			} else if (cursor.getString(2).equals("")) {
				Log.i("xda_xda", "version === +++ " + cursor.getString(2));
			} else {
				Version = cursor.getString(2);
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * 初始化SlidingMenu
	 */
	private void initSliding() {
		setBehindContentView(R.layout.aty_new_play_left);// 设置左菜单
		slidingMenu = getSlidingMenu();
		// Mode 2 is used only when isBestVersion accepts the saved music_version. The 0x03 and
		// 0x05 replies change the mode again as the source changes.
		if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
			slidingMenu.setMode(2);
		} else {
			slidingMenu.setMode(1);
		}
		slidingMenu.setTouchModeAbove(1);// 可以滑动的范围，有三个参数一个是全屏，一个是边缘另一个是不可以滑动。
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setShadowWidth(20);
		slidingMenu.setRightBehindWidthRes(R.dimen.slidingmenu_offset_right);
		// The secondary menu holds the style and mode views that initRight finds. The 0x05 reply
		// handler sets this menu again and then calls initRight, so the fields point at the
		// current views.
		slidingMenu.setSecondaryMenu(R.layout.aty_new_play_right);
	}

	/**
	 * 初始化左侧布局控件
	 */
	private void initlayout() {
		tv_source_type = (TextView) findViewById(R.id.tv_audio_sourcetype);
		tv_folder_num = (TextView) findViewById(R.id.tv_audio_folder_num);
		tv_folder_name = (TextView) findViewById(R.id.tv_audio_folder_name);
		tv_music_num = (TextView) findViewById(R.id.tv_audio_music_num);
		tv_music_name = (TextView) findViewById(R.id.tv_audio_music_name);
		tv_time = (TextView) findViewById(R.id.tv_audio_time);

		tv_audio_album = (TextView) findViewById(R.id.tv_audio_album);
		tv_audio_music = (TextView) findViewById(R.id.tv_audio_music);
		im_folder_pre = (ImageView) findViewById(R.id.im_audio_pre_folder);
		im_folder_next = (ImageView) findViewById(R.id.im_audio_next_folder);
		ib_music_pre = (ImageButton) findViewById(R.id.ib_audio_pre_music);
		ib_music_next = (ImageButton) findViewById(R.id.ib_audio_next_music);
		ib_music_play_pause = (ImageButton) findViewById(R.id.ib_audio_play_pause);
		iv_back = (ImageView) findViewById(R.id.iv_audio_back);
		iv_updata = (ImageView) findViewById(R.id.iv_audio_updata);
		lv_folder_name = (ListView) findViewById(R.id.lv_audio_new_2);
		lv_music_name = (ListView) findViewById(R.id.lv_audio_music_name);
		sb = (SeekBar) findViewById(R.id.seekBar_audio);
		pulltorefreshsv = (PullToRefreshScrollView) findViewById(R.id.ScrollView_audio);

		im_folder_pre.setOnClickListener(this);
		im_folder_next.setOnClickListener(this);
		ib_music_pre.setOnClickListener(this);
		ib_music_play_pause.setOnClickListener(this);
		ib_music_next.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_updata.setOnClickListener(this);
		// The bar's 0 to 100 value is sent unchanged as the volume byte, and the 0x04 reply writes
		// the device's value straight back into it.
		sb.setMax(100);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				final byte p = (byte) arg0.getProgress();
				new Thread(new Runnable() {
					@Override
					public void run() {
						voice_success = false;
						for (int i = 0; i < 5; i++) {
							if (!voice_success) {
								Addtional = new byte[] { 4, p, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}
		});
		pulltorefreshsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				stopService(new Intent(AudioNewPlayerActivity2.this, UdpReceiveService.class));
				Hawk.put("upSocket", 2);
				startService(new Intent(AudioNewPlayerActivity2.this, UdpReceiveService.class));
				// When not logged in, the shared login flags and counters in pblvariables are
				// reset before GetDataTask1 waits for islogin to become true.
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

				// In a manual network mode with no domain (mode 2) or no server IP (mode 1),
				// nothing is sent. A toast is shown and the spinner is closed after 10 ms.
				if (!pblvariables.NetworkMode_Auto && pblvariables.currentNetworkMode == 2 && !pblvariables.ishavedomain) {
					showToast("Domain name is null");
					Message msg = handler.obtainMessage();
					msg.what = CONST_FINISH_REFRESH;
					handler.sendMessageDelayed(msg, 10);
				} else if (!pblvariables.NetworkMode_Auto && pblvariables.currentNetworkMode == 1 && !pblvariables.ishaveserverIP) {
					showToast("Server IP is null");
					Message msg = handler.obtainMessage();
					msg.what = CONST_FINISH_REFRESH;
					handler.sendMessageDelayed(msg, 10);
				} else {
					// On mobile data, the refresh runs only when cellular use is allowed and Wi‑Fi
					// is off, and the spinner is closed when cellular use is not allowed. The
					// checks below then do not run.
					if (NetUtils.isMobileConnected(getApplicationContext())) {
						if (pblvariables.isCanMobileNetwork && !wifi.isWifiEnabled()) {
							MLog.e("light", "调用异步线程调用移动网络开始发送0033");
							new GetDataTask1().execute();
							return;
						} else if (!pblvariables.isCanMobileNetwork) {
							Message msg = handler.obtainMessage();
							msg.what = CONST_FINISH_REFRESH;
							handler.sendMessageDelayed(msg, 10);
							MLog.e("light", "不启用蜂窝网停止刷新");
							return;
						}
					}
					// With selectNetmode 0 and Wi‑Fi off, a broadcast asks for the link and the
					// user is told to enable Wi‑Fi. In every other case GetDataTask1 is started.
					if (sp.getInt("selectNetmode", 3) == 0 && !wifi.isWifiEnabled()) {
						Intent it = new Intent("com.linkdevice.broadcast");
						it.putExtra("data", 0);
						sendBroadcast(it);
						Message msg = handler.obtainMessage();
						msg.what = CONST_FINISH_REFRESH;
						handler.sendMessageDelayed(msg, 10);
						showToast("Need open wifi switch");
					} else {
						new GetDataTask1().execute();
					}
				}
			}
		});
		lv_folder_name.setAdapter(folderNameAdapter);
		lv_music_name.setAdapter(musicNameListAdapter);
		lv_folder_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shows the tracks stored under the clicked position, which both loaders key as
				// FolderID minus 2. The adapter reads MusicNameList directly, so replacing the
				// reference and calling notifyDataSetChanged is enough to redraw.
				MusicNameList = mHashMaparraylist.get("" + position);
				System.out.println("更新：" + mHashMaparraylist.toString());
				musicNameListAdapter.notifyDataSetChanged();
				lv_folder_name.setVisibility(View.GONE);
				lv_music_name.setVisibility(View.VISIBLE);
				iv_back.setVisibility(View.VISIBLE);
				iv_updata.setVisibility(View.GONE);
				// Maps the list position back to the device folder number: position 0 is folder 2.
				fileNo = (byte) (position + 2);
			}
		});
		lv_music_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Device track numbers start at 1 and are sent as two bytes, high then low. For
				// example, position 299 becomes track 300, sent as 1 and 44.
				misicNo = position + 1;
				final byte H_misicNo = (byte) ((misicNo) / 256);
				final byte L_misicNo = (byte) ((misicNo) % 256);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Selects the track with request 536 (0x0218) and payload 6, folder, high,
						// low. After 500 ms it sends 1, 1, 1 on 8210, the payload the play button
						// sends. Neither send waits for a reply.
						Addtional = new byte[] { 6, fileNo, H_misicNo, L_misicNo };
						myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 536, subID, devID, false);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Addtional = new byte[] { 1, 1, 1 };
						myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
					}
				}).start();
				// toggle() switches the sliding menu once a track has been chosen.
				toggle();
			}
		});
		iv_sd = (ImageButton) findViewById(R.id.ib_sdcard_new_2);
		iv_usb = (ImageButton) findViewById(R.id.ib_usb_new_2);
		iv_fm = (ImageButton) findViewById(R.id.ib_fm_new_2);
		iv_aux1 = (ImageButton) findViewById(R.id.ib_aux_new_1_2);
		iv_aux2 = (ImageButton) findViewById(R.id.ib_aux_new_2_2);
		iv_sd.setOnClickListener(this);
		iv_usb.setOnClickListener(this);
		iv_fm.setOnClickListener(this);
		iv_aux1.setOnClickListener(this);
		iv_aux2.setOnClickListener(this);
		tv_play_style = (TextView) findViewById(R.id.tv_audio_play_style);
		iv_play_mode = (ImageView) findViewById(R.id.iv_audio_play_mode);
		tv_play_style.setOnClickListener(this);
		iv_play_mode.setOnClickListener(this);
		ib_pause = (ImageButton) findViewById(R.id.ib_audio_pause);
		ib_play = (ImageButton) findViewById(R.id.ib_audio_play);
		ib_play_mode = (ImageButton) findViewById(R.id.ib_audio_play_mode);
		ib_play.setOnClickListener(this);
		ib_pause.setOnClickListener(this);
		ib_play_mode.setOnClickListener(this);
		ib_vol_up = (ImageButton) findViewById(R.id.ib_audio_vol_up);
		ib_vol_dowm = (ImageButton) findViewById(R.id.ib_audio_vol_dowm);
		ib_vol_up.setOnClickListener(this);
		ib_vol_dowm.setOnClickListener(this);
		initRight();
	}

	/**
	 * 初始化右侧布局控件
	 */
	private void initRight() {
		// Finds these controls in the sliding menu rather than the activity layout. The reply
		// handler calls this method again after the secondary menu is set, so the fields and
		// listeners follow the current views.
		ll_play_mode_panle = (LinearLayout) slidingMenu.findViewById(R.id.ll_play_mode_panle);
		tv_normal = (TextView) slidingMenu.findViewById(R.id.tv_audio_normal_switch);
		tv_popular = (TextView) slidingMenu.findViewById(R.id.tv_audio_pop_switch);
		tv_classic = (TextView) slidingMenu.findViewById(R.id.tv_audio_classic_switch);
		tv_jazz = (TextView) slidingMenu.findViewById(R.id.tv_audio_jazz_switch);
		tv_rock = (TextView) slidingMenu.findViewById(R.id.tv_audio_rock_switch);
		tv_normal.setOnClickListener(this);
		tv_popular.setOnClickListener(this);
		tv_classic.setOnClickListener(this);
		tv_jazz.setOnClickListener(this);
		tv_rock.setOnClickListener(this);
		iv_single = (ImageView) slidingMenu.findViewById(R.id.iv_audio_single_one_switch);
		iv_single_cycle = (ImageView) slidingMenu.findViewById(R.id.iv_audio_single_cycle_switch);
		iv_list_cycle = (ImageView) slidingMenu.findViewById(R.id.iv_audio_list_cycle_switch);
		iv_all_cycle = (ImageView) slidingMenu.findViewById(R.id.iv_audio_all_cycle_switch);
		iv_random = (ImageView) slidingMenu.findViewById(R.id.iv_audio_random_switch);
		iv_single.setOnClickListener(this);
		iv_single_cycle.setOnClickListener(this);
		iv_list_cycle.setOnClickListener(this);
		iv_all_cycle.setOnClickListener(this);
		iv_random.setOnClickListener(this);
	}

	/**
	 * 处理信息
	 */
	Handler handler = new Handler() {
		// Runs on the main thread. Reply cases update views and set the flags the sender threads
		// poll. The download cases use progressDialog, which exists from the update click until
		// the dialog is dismissed.
		public void handleMessage(Message msg) {
			obtainMessage();
			byte[] data;
			byte[] data1;
			switch (msg.what) {
			case HANDLE_CANCEL_DIALOG:
				// The bar is filled to total before dismissing, then index and total are reset for
				// the next download. The null check makes a repeated cancel message do nothing.
				if (progressDialog != null) {
					mWakeLock.release();
					System.out.println("关闭加载对话框······");
					progressDialog.setProgress(total);
					index = 0;
					total = 0;
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case HANDLE_UPDATA_FOLDER_JUST:
				System.out.println("更新文件夹列表");
				folderNameAdapter.notifyDataSetChanged();
				break;
			case HANDLE_LOAD_MUSIC_LIST:
				progressDialog.setMax(total);
				progressDialog.setMessage("Loading music list...");
				break;
			case HANDLE_UPDATA_PROGRESS:
				// index moves one step per track request, including requests that timed out. The
				// bar stops at total.
				index += 1;
				if (index <= total) {
					progressDialog.setProgress(index);
				}
				break;
			case HANDLER_UPDATE_FAILED:
				// Queued 10 s after GetDataTask1 starts. It only ends the pull-to-refresh spinner
				// if it is still showing, and gives the user no message.
				if (pulltorefreshsv.isRefreshing()) {
					pulltorefreshsv.onRefreshComplete();
				}
				break;
			case HANDLE_FINISH_LOADDATA_FEOM_DEVICE:
				// Comes from any download stage that gives up after ten tries, or from an
				// exception in the download thread. The isHeld and isShowing checks cover a lock
				// or dialog already released by the cancel button.
				if (mWakeLock.isHeld()) {
					mWakeLock.release();
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showToast("Initialization fail");
				break;
			case HANDLE_0222: // 0222 //反馈源
				data = (byte[]) msg.obj;
				// Only replies with 0xF8 in byte 9 carry the source mask. Byte 10 is read bit by
				// bit: bit 0 SD, bit 4 FM, bit 5 AUX-1, bit 6 AUX-2, bit 7 USB. With 0x81, the SD
				// and USB buttons stay and the other three are hidden. Nothing in this class shows
				// a hidden button again.
				if (((data[9] & 0xff) == 0xf8)) {
					if ((data[10] & 0xff) % 2 == 1) {
						ishaveSD = true;
					} else {
						iv_sd.setVisibility(View.GONE);
					}
					if (((data[10] & 0xff) >> 4) % 2 == 1) {
					} else {
						iv_fm.setVisibility(View.GONE);
					}
					if (((data[10] & 0xff) >> 5) % 2 == 1) {
					} else {
						iv_aux1.setVisibility(View.GONE);
					}
					if (((data[10] & 0xff) >> 6) % 2 == 1) {
					} else {
						iv_aux2.setVisibility(View.GONE);
					}
					if (((data[10] & 0xff) >> 7) % 2 == 1) {
						ishaveUSB = true;
					} else {
						iv_usb.setVisibility(View.GONE);
					}
					// isget0222 ends the first download stage. The download thread clears it once
					// that stage is over.
					isget0222 = true;
				}
				break;
			case HANDLE_02E0: // 02e0 //反馈文件夹个数
				data1 = (byte[]) msg.obj;
				// Byte 9 has to be 1 or 8, the two values typesource takes. Byte 10 gives the
				// query kind: 1 is the folder count, 2 is one folder's track count.
				if ((data1[9] == 1) || (data1[9] == 8)) {
					if (data1[10] == 1) {
						// The reported count is reduced by one. A value of 4 gives folder_num 3,
						// and the download then asks for folders 2, 3 and 4.
						folder_num = (data1[11] & 0xff) - 1;
						isgetfoldernum = true;
					} else if (data1[10] == 2) {
						// A count is kept only for the folder being requested and only if its
						// index fits music_num. Byte 11 is not masked, so folder bytes above 127
						// give a negative index and are dropped. Advancing dev_fileNo is what
						// moves the download to the next folder.
						int folderIndex = data1[11] - 2;
						if (dev_fileNo == data1[11] && folderIndex >= 0 && folderIndex < music_num.length) {
							music_num[folderIndex] = data1[12] & 0xff;
							isgetmusicnum = true;
							dev_fileNo++;
						}
					}
				} else if (data1[9] == 8) {
					if (data1[10] == 1) {
						folder_num = data1[11] & 0xff;
					}
				}
				break;
			case HANDLE_02E2: // 02e2 //反馈文件夹名称
				data1 = (byte[]) msg.obj;
				if ((data1[9] == 1) || (data1[9] == 8)) {
					if (data1[10] == 1) {
						byte[] sd_folder_no_data = new byte[1024];
						byte[] sd_folder_no_data_send = new byte[1];
						// The folder name starts at byte 15 and ends at the first 0x03. The bytes
						// go into a scratch buffer and are copied into an array of the name's
						// exact length, so a terminator at byte 20 gives a 5-byte name. The scan
						// stops past byte 75.
						int k = 15;
						for (; k < data1.length; k++) {
							if (data1[k] == 0x03) {
								sd_folder_no_data_send = new byte[k - 15];
								for (int j = 0; j < sd_folder_no_data_send.length; j++) {
									sd_folder_no_data_send[j] = sd_folder_no_data[j];
								}
								break;
							} else if (k > 75) {
								break;
							}
							sd_folder_no_data[k - 15] = data1[k];
						}
						// Only scans that ended below byte 75 are accepted. The name must also be
						// for the folder being requested, so names are appended in request order
						// and position n holds folder n + 2.
						if (k < 75) {
							if (dev_fileNo == data1[11]) {
								// The bytes become text in the platform's default charset.
								foldernameList.add(new String(sd_folder_no_data_send));
								isgetfoldername = true;
								dev_fileNo++;
							}
						}
					} else {
						// Track names use the folder-name layout: text from byte 15 up to the
						// first 0x03. Here byte 11 is the folder and byte 12 the track number.
						byte[] music_name_data = new byte[1024];
						byte[] music_name_data_send = new byte[1];
						int i = 15;
						for (; i < data1.length; i++) {
							if (data1[i] == 0x03) {
								music_name_data_send = new byte[i - 15];
								for (int j = 0; j < music_name_data_send.length; j++) {
									music_name_data_send[j] = music_name_data[j];
								}
								break;
							} else if (i > 75) {
								break;
							}
							music_name_data[i - 15] = data1[i];
						}
						System.out.println("----" + new String(music_name_data_send));
						// A name is kept only when byte 11 is the requested folder, byte 12 the
						// requested track and the scan ended below byte 75. Advancing dev_musicNo
						// moves the download to the next track.
						if (dev_fileNo == data1[11] && dev_musicNo == (data1[12] & 0xff) && i < 75) {
							mArrayList.add(new String(music_name_data_send));
							isgetmusicname = true;
							dev_musicNo++;
						}
					}
				} else if (data1[9] == 8) {
					if (data1[10] == 1) {
						foldernum_res = data1[11] & 0xff;
					}
				}
				break;
			case HANDLE_0218://进度条
				data1 = (byte[]) msg.obj;
				if (data1[9] == 0x05 && data1[10] == 0x01 && data1[11] == 0x01) {
					// Applies only when bytes 9 to 11 are 5, 1, 1, the payload checkVol sends. The
					// device level runs 0 to 79, opposite to the bar: 0 gives 100, 79 gives 0, and
					// 40 gives 39 * 100 / 79 = 49 after integer division.
					int progress = (79 - data1[12]) * 100 / 79;
					sb.setProgress(progress);
					vol = progress;
				}
				break;
			case HANDLE_2012: // 2012 //主反馈
				// Any 0x2012 reply ends the pull-to-refresh spinner and sets fresh_success, which
				// stops tofresh from resending.
				if (pulltorefreshsv.isRefreshing()) {
					pulltorefreshsv.onRefreshComplete();
				}
				fresh_success = true;
				data = (byte[]) msg.obj;
				// Byte 10 is the device's current source. typesource follows it only for 1 and 8,
				// so while another source is active the list keeps the last SD or USB source.
				source_in_mood = data[10];
				switch (data[10]) {
				case 01:
					typesource = 1;
					break;
				case 0x08:
					typesource = 8;
					break;
				default:
					break;
				}
				// Byte 11 gives the reply kind and matches the first payload byte of the requests:
				// 1 play state, 2 mute, 3 source, 4 volume, 5 state query, 6 style, 10 mode. Byte
				// 12 onward carries the value.
				switch (data[11]) {
				case (byte) 0x80:
					System.out.println("收到80包---------");
					break;
				case (byte) 0x81:
					System.out.println("收到81包---------");
					System.out.println("收到0x71");
					// Two strings from byte 13, each ending at 0x03. The first goes to
					// tv_folder_num and the second to tv_folder_name with Hz added. The second
					// string reuses the front of the same scratch buffer.
					byte[] data8 = new byte[1024];
					byte[] data9 = new byte[1];
					int i5 = 13;
					for (; i5 < data.length; i5++) {
						if (data[i5] == 3) {
							data9 = new byte[i5 - 13];
							for (int j = 0; j < data9.length; j++) {
								data9[j] = data8[j];
							}
							break;
						} else if (i5 > 63) {
							break;
						}
						data8[i5 - 13] = data[i5];
					}
					// The first string is shown only if its scan stayed at or below byte 63. The
					// second is shown only if its scan stayed at or below byte 130.
					if (i5 <= 63) {
						System.out.println("收到0x71---" + new String(data9));
						tv_folder_num.setText(new String(data9));
						int i6 = i5 + 1;
						for (; i6 < data.length; i6++) {
							if (data[i6] == 3) {
								data9 = new byte[i6 - i5 - 1];
								for (int j = 0; j < data9.length; j++) {
									data9[j] = data8[j];
								}
								break;
							} else if (i6 > 130) {
								break;
							}
							data8[i6 - i5 - 1] = data[i6];
						}
						if (i6 <= 130) {
							System.out.println("收到0x71---" + new String(data9));
							tv_folder_name.setText(new String(data9) + "Hz");
						}
					}
					break;
				case 0x70:
					System.out.println("收到0x70");
					// Same two-string layout, starting at byte 14 with limits 74 and 130. The
					// first string is shown, and its first three characters, or fewer if it is
					// shorter, are parsed into album_num. The second string is the folder name.
					byte[] data5 = new byte[1024];
					byte[] data6 = new byte[1];
					int i2 = 14;
					for (; i2 < data.length; i2++) {
						if (data[i2] == 3) {
							data6 = new byte[i2 - 14];
							for (int j = 0; j < data6.length; j++) {
								data6[j] = data5[j];
							}
							break;
						} else if (i2 > 74) {
							break;
						}
						data5[i2 - 14] = data[i2];
					}
					if (i2 <= 74) {
						String aa = new String(data6);
						System.out.println("收到0x70---" + aa);
						tv_folder_num.setText(aa);
						aa = aa.substring(0, Math.min(3, aa.length()));
						album_num = IntUtils.parseInt(aa);
						System.out.println("收到0x70---" + new String(data6));
						int i1 = i2 + 1;
						for (; i1 < data.length; i1++) {
							if (data[i1] == 3) {
								data6 = new byte[i1 - i2 - 1];
								for (int j = 0; j < data6.length; j++) {
									data6[j] = data5[j];
								}
								break;
							} else if (i1 > 130) {
								break;
							}
							data5[i1 - i2 - 1] = data[i1];
						}
						if (i1 <= 130) {
							System.out.println("收到0x70---" + new String(data6));
							tv_folder_name.setText(new String(data6));
						}
					}
					break;
				case 0x71:
					System.out.println("收到0x71");
					// Same layout and limits as 0x70. Here the two strings are the track number
					// and the track name.
					byte[] data4 = new byte[1024];
					byte[] data7 = new byte[1];
					int i3 = 14;
					for (; i3 < data.length; i3++) {
						if (data[i3] == 3) {
							data7 = new byte[i3 - 14];
							for (int j = 0; j < data7.length; j++) {
								data7[j] = data4[j];
							}
							break;
						} else if (i3 > 74) {
							break;
						}
						data4[i3 - 14] = data[i3];
					}
					if (i3 <= 74) {
						System.out.println("收到0x71---" + new String(data7));
						tv_music_num.setText(new String(data7));
						int i4 = i3 + 1;
						for (; i4 < data.length; i4++) {
							if (data[i4] == 3) {
								data7 = new byte[i4 - i3 - 1];
								for (int j = 0; j < data7.length; j++) {
									data7[j] = data4[j];
								}
								break;
							} else if (i4 > 130) {
								break;
							}
							data4[i4 - i3 - 1] = data[i4];
						}
						if (i4 <= 130) {
							System.out.println("收到0x71---" + new String(data7));
							tv_music_name.setText(new String(data7));
						}
					}
					break;
				case 0x72:
					// Two big-endian 16-bit values in seconds: bytes 12 and 13 are the track
					// length, bytes 14 and 15 the elapsed time. Bytes 1 and 44 give 300, shown as
					// 5:0, because the text is minutes and seconds with no zero padding.
					all = ((data[12] << 8) & 0xffff) + (data[13] & 0xff);
					time = ((data[14] << 8) & 0xffff) + (data[15] & 0xff);
					tv_time.setText(time / 60 + ":" + time % 60 + "/" + all / 60 + ":" + all % 60);
					pulltorefreshsv.onRefreshComplete();
					break;
				case 0x01:
					// play_pause stops the play and pause senders. Only the playing state (value
					// 1) starts the tick timer, and any older timer and task are cancelled first
					// so only one is counting. Stop and pause leave the timer in place, but MyTask
					// posts nothing while isPlaying is false.
					play_pause = true;
					System.out.println("---data 12---" + data[12]);
					if (data[12] == 0x00) {// 0x00为停止
						ib_play.setBackgroundResource(R.drawable.audio_btn_play);
						ib_pause.setBackgroundResource(R.drawable.audio_btn_pause_select);
						ib_music_play_pause.setBackgroundResource(R.drawable.main_btn_pause);
						isPlaying = false;
					} else if (data[12] == 0x01) {// 0x01为播放
						ib_play.setBackgroundResource(R.drawable.audio_btn_play_select);
						ib_pause.setBackgroundResource(R.drawable.audio_btn_pause);
						ib_music_play_pause.setBackgroundResource(R.drawable.main_btn_play);
						isPlaying = true;
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (task != null) {
							task.cancel();
							task = null;
						}
						timer = new Timer();
						task = new MyTask();
						timer.schedule(task, 1000, 980);
					} else if (data[12] == 0x02) {// 0x02为暂停
						ib_music_play_pause.setBackgroundResource(R.drawable.main_btn_pause);
						ib_play.setBackgroundResource(R.drawable.audio_btn_play);
						ib_pause.setBackgroundResource(R.drawable.audio_btn_pause_select);
						isPlaying = false;
					}
					break;
				case 0x02:
					// voice_off_on is set on any 0x02 reply. isOpenVol follows byte 12 only for 0
					// and 1, and other values leave it as it was.
					voice_off_on = true;
					if (data[12] == 0) {
						System.out.println("有声音");
						isOpenVol = true;
					} else if (data[12] == 1) {
						System.out.println("静音");
						isOpenVol = false;
					}
					break;
				case 0x03:
					// Reply to a source change; select_source stops the source-button senders. SD
					// and USB show the folder, track and time views and the play-mode panel. AUX-1
					// and AUX-2 hide them. FM keeps the two folder texts and the previous and next
					// buttons.
					select_source = true;
					switch (data[12]) {
					case 0x01:
						isFM = false;
						typesource = 0x01;
						source_in_mood = 01;
						tv_source_type.setText("SD");
						tv_audio_album.setVisibility(View.VISIBLE);
						im_folder_pre.setVisibility(View.VISIBLE);
						im_folder_next.setVisibility(View.VISIBLE);
						tv_folder_num.setVisibility(View.VISIBLE);
						tv_folder_name.setVisibility(View.VISIBLE);
						tv_audio_music.setVisibility(View.VISIBLE);
						tv_music_num.setVisibility(View.VISIBLE);
						tv_music_name.setVisibility(View.VISIBLE);
						tv_time.setVisibility(View.VISIBLE);
						ib_music_pre.setVisibility(View.VISIBLE);
						ib_music_next.setVisibility(View.VISIBLE);
						iv_back.setVisibility(View.GONE);
						iv_updata.setVisibility(View.VISIBLE);
						lv_folder_name.setVisibility(View.VISIBLE);
						lv_music_name.setVisibility(View.GONE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(2);
						}
						ll_play_mode_panle.setVisibility(View.VISIBLE);

						break;
					case 0x02:
						isFM = false;
						source_in_mood = 02;
						tv_source_type.setText("AUX-1");
						tv_audio_album.setVisibility(View.INVISIBLE);
						im_folder_pre.setVisibility(View.GONE);
						im_folder_next.setVisibility(View.GONE);
						tv_audio_music.setVisibility(View.INVISIBLE);
						tv_music_num.setVisibility(View.INVISIBLE);
						tv_music_name.setVisibility(View.INVISIBLE);
						tv_time.setVisibility(View.INVISIBLE);
						tv_folder_num.setVisibility(View.INVISIBLE);
						tv_folder_name.setVisibility(View.INVISIBLE);
						ib_music_pre.setVisibility(View.GONE);
						ib_music_next.setVisibility(View.GONE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(1);
							slidingMenu.setSecondaryMenu(R.layout.aty_new_play_right);
						}
						ll_play_mode_panle.setVisibility(View.GONE);
						break;
					case 0x04:
						// Only this FM case sets isFM, so the previous and next buttons send 0x0C
						// instead of 8 while it is set.
						isFM = true;
						source_in_mood = 04;
						tv_source_type.setText("FM");
						tv_audio_album.setVisibility(View.INVISIBLE);
						im_folder_pre.setVisibility(View.GONE);
						im_folder_next.setVisibility(View.GONE);
						tv_audio_music.setVisibility(View.INVISIBLE);
						tv_music_num.setVisibility(View.INVISIBLE);
						tv_music_name.setVisibility(View.INVISIBLE);
						tv_time.setVisibility(View.INVISIBLE);
						tv_folder_num.setVisibility(View.VISIBLE);
						tv_folder_name.setVisibility(View.VISIBLE);
						ib_music_pre.setVisibility(View.VISIBLE);
						ib_music_next.setVisibility(View.VISIBLE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(1);
							slidingMenu.setSecondaryMenu(R.layout.aty_new_play_right);
						}
						ll_play_mode_panle.setVisibility(View.GONE);
						break;
					case 0x07:
						isFM = false;
						source_in_mood = 07;
						tv_source_type.setText("AUX-2");
						tv_audio_album.setVisibility(View.INVISIBLE);
						im_folder_pre.setVisibility(View.GONE);
						im_folder_next.setVisibility(View.GONE);
						tv_audio_music.setVisibility(View.INVISIBLE);
						tv_music_num.setVisibility(View.INVISIBLE);
						tv_music_name.setVisibility(View.INVISIBLE);
						tv_time.setVisibility(View.INVISIBLE);
						tv_folder_num.setVisibility(View.INVISIBLE);
						tv_folder_name.setVisibility(View.INVISIBLE);
						ib_music_pre.setVisibility(View.GONE);
						ib_music_next.setVisibility(View.GONE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(2);
							slidingMenu.setSecondaryMenu(R.layout.aty_new_play_right);
						}
						ll_play_mode_panle.setVisibility(View.GONE);
						break;
					case 0x08:
						isFM = false;
						typesource = 0x08;
						source_in_mood = 8;
						tv_source_type.setText("USB");
						tv_audio_album.setVisibility(View.VISIBLE);
						im_folder_pre.setVisibility(View.VISIBLE);
						im_folder_next.setVisibility(View.VISIBLE);
						tv_audio_music.setVisibility(View.VISIBLE);
						tv_music_num.setVisibility(View.VISIBLE);
						tv_music_name.setVisibility(View.VISIBLE);
						tv_time.setVisibility(View.VISIBLE);
						tv_folder_num.setVisibility(View.VISIBLE);
						tv_folder_name.setVisibility(View.VISIBLE);
						ib_music_pre.setVisibility(View.VISIBLE);
						ib_music_next.setVisibility(View.VISIBLE);
						iv_back.setVisibility(View.GONE);
						iv_updata.setVisibility(View.VISIBLE);
						lv_folder_name.setVisibility(View.VISIBLE);
						lv_music_name.setVisibility(View.GONE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(2);
						}
						ll_play_mode_panle.setVisibility(View.VISIBLE);

						break;
					}
					break;
				case 0x04:
					// voice_success stops the volume senders. The bar and vol take the device's
					// value directly, without the 0 to 79 conversion used for the 0x0218 reply.
					voice_success = true;
					sb.setProgress(data[12]);
					vol = data[12];
					break;
				case 0x05:
					// Reply to the state query from tofresh. The layout follows byte 10, the
					// current source, with the same views as the 0x03 reply, but isFM is not
					// changed here. The right-hand views are looked up again wherever the sliding
					// menu is reset.
					switch (data[10]) {
					case 0x01:
						tv_source_type.setText("SD");
						initRight();
						tv_audio_album.setVisibility(View.VISIBLE);
						im_folder_pre.setVisibility(View.VISIBLE);
						im_folder_next.setVisibility(View.VISIBLE);
						tv_folder_num.setVisibility(View.VISIBLE);
						tv_folder_name.setVisibility(View.VISIBLE);
						tv_audio_music.setVisibility(View.VISIBLE);
						tv_music_num.setVisibility(View.VISIBLE);
						tv_music_name.setVisibility(View.VISIBLE);
						tv_time.setVisibility(View.VISIBLE);
						ib_music_pre.setVisibility(View.VISIBLE);
						ib_music_next.setVisibility(View.VISIBLE);
						iv_back.setVisibility(View.GONE);
						iv_updata.setVisibility(View.VISIBLE);
						lv_folder_name.setVisibility(View.VISIBLE);
						lv_music_name.setVisibility(View.GONE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(2);
						}
						ll_play_mode_panle.setVisibility(View.VISIBLE);
						break;
					case 0x02:
						tv_source_type.setText("AUX-1");
						tv_audio_album.setVisibility(View.INVISIBLE);
						im_folder_pre.setVisibility(View.GONE);
						im_folder_next.setVisibility(View.GONE);
						tv_audio_music.setVisibility(View.INVISIBLE);
						tv_music_num.setVisibility(View.INVISIBLE);
						tv_music_name.setVisibility(View.INVISIBLE);
						tv_time.setVisibility(View.INVISIBLE);
						tv_folder_num.setVisibility(View.INVISIBLE);
						tv_folder_name.setVisibility(View.INVISIBLE);
						ib_music_pre.setVisibility(View.GONE);
						ib_music_next.setVisibility(View.GONE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(1);
							slidingMenu.setSecondaryMenu(R.layout.aty_new_play_right);
							initRight();
						}
						ll_play_mode_panle.setVisibility(View.GONE);
						break;
					case 0x04:
						tv_source_type.setText("FM");
						tv_audio_album.setVisibility(View.INVISIBLE);
						im_folder_pre.setVisibility(View.GONE);
						im_folder_next.setVisibility(View.GONE);
						tv_audio_music.setVisibility(View.INVISIBLE);
						tv_music_num.setVisibility(View.INVISIBLE);
						tv_music_name.setVisibility(View.INVISIBLE);
						tv_time.setVisibility(View.INVISIBLE);
						tv_folder_num.setVisibility(View.VISIBLE);
						tv_folder_name.setVisibility(View.VISIBLE);
						ib_music_pre.setVisibility(View.VISIBLE);
						ib_music_next.setVisibility(View.VISIBLE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(1);
							slidingMenu.setSecondaryMenu(R.layout.aty_new_play_right);
							initRight();
						}
						ll_play_mode_panle.setVisibility(View.GONE);
						break;
					case 0x07:
						tv_source_type.setText("AUX-2");
						tv_audio_album.setVisibility(View.INVISIBLE);
						im_folder_pre.setVisibility(View.GONE);
						im_folder_next.setVisibility(View.GONE);
						tv_audio_music.setVisibility(View.INVISIBLE);
						tv_music_num.setVisibility(View.INVISIBLE);
						tv_music_name.setVisibility(View.INVISIBLE);
						tv_time.setVisibility(View.INVISIBLE);
						tv_folder_num.setVisibility(View.INVISIBLE);
						tv_folder_name.setVisibility(View.INVISIBLE);
						ib_music_pre.setVisibility(View.GONE);
						ib_music_next.setVisibility(View.GONE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(1);
							slidingMenu.setSecondaryMenu(R.layout.aty_new_play_right);
							initRight();
						}
						ll_play_mode_panle.setVisibility(View.GONE);
						break;
					case 0x08:
						tv_source_type.setText("USB");
						tv_audio_album.setVisibility(View.VISIBLE);
						im_folder_pre.setVisibility(View.VISIBLE);
						im_folder_next.setVisibility(View.VISIBLE);
						tv_audio_music.setVisibility(View.VISIBLE);
						tv_music_num.setVisibility(View.VISIBLE);
						tv_music_name.setVisibility(View.VISIBLE);
						tv_time.setVisibility(View.VISIBLE);
						tv_folder_num.setVisibility(View.VISIBLE);
						tv_folder_name.setVisibility(View.VISIBLE);
						ib_music_pre.setVisibility(View.VISIBLE);
						ib_music_next.setVisibility(View.VISIBLE);
						iv_back.setVisibility(View.GONE);
						iv_updata.setVisibility(View.VISIBLE);
						lv_folder_name.setVisibility(View.VISIBLE);
						lv_music_name.setVisibility(View.GONE);
						if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
							slidingMenu.setMode(2);
							initRight();
						}
						ll_play_mode_panle.setVisibility(View.VISIBLE);
						break;
					}
					break;
				case 0x06:
					// play_style stops the style senders. The style's label is shown and only its
					// right-menu entry is highlighted. Values outside 1 to 5 change no view.
					play_style = true;
					if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
						initRight();
					}
					switch (data[12]) {
					case 0x01:
						tv_play_style.setText("Normal");
						tv_normal.setBackgroundColor(Color.parseColor("#31C8F2"));
						tv_popular.setBackgroundColor(0);
						tv_classic.setBackgroundColor(0);
						tv_jazz.setBackgroundColor(0);
						tv_rock.setBackgroundColor(0);
						break;
					case 0x02:
						tv_play_style.setText("Popular");
						tv_normal.setBackgroundColor(0);
						tv_popular.setBackgroundColor(Color.parseColor("#31C8F2"));
						tv_classic.setBackgroundColor(0);
						tv_jazz.setBackgroundColor(0);
						tv_rock.setBackgroundColor(0);
						break;
					case 0x03:
						tv_play_style.setText("Classic");
						tv_normal.setBackgroundColor(0);
						tv_popular.setBackgroundColor(0);
						tv_classic.setBackgroundColor(Color.parseColor("#31C8F2"));
						tv_jazz.setBackgroundColor(0);
						tv_rock.setBackgroundColor(0);
						break;
					case 0x04:
						tv_play_style.setText("Jazz");
						tv_normal.setBackgroundColor(0);
						tv_popular.setBackgroundColor(0);
						tv_classic.setBackgroundColor(0);
						tv_jazz.setBackgroundColor(Color.parseColor("#31C8F2"));
						tv_rock.setBackgroundColor(0);
						break;
					case 0x05:
						tv_play_style.setText("Rock");
						tv_normal.setBackgroundColor(0);
						tv_popular.setBackgroundColor(0);
						tv_classic.setBackgroundColor(0);
						tv_jazz.setBackgroundColor(0);
						tv_rock.setBackgroundColor(Color.parseColor("#31C8F2"));
						break;
					}
					break;
				case 0x0A:
					// play_mode stops the mode senders. The small and large mode buttons and the
					// right-menu highlight all follow byte 12, from 1 to 5.
					play_mode = true;
					if (PublicMethod.isBestVersion(sp.getString("music_version", ""))) {
						initRight();
					}
					switch (data[12]) {
					case 0x01:
						ib_play_mode.setBackgroundResource(R.drawable.audio_play_mode_single);
						iv_play_mode.setImageResource(R.drawable.audio_single);
						iv_single.setBackgroundColor(Color.parseColor("#31C8F2"));
						iv_single_cycle.setBackgroundColor(0);
						iv_list_cycle.setBackgroundColor(0);
						iv_all_cycle.setBackgroundColor(0);
						iv_random.setBackgroundColor(0);
						break;
					case 0x02:
						ib_play_mode.setBackgroundResource(R.drawable.audio_play_mode_single_cycle);
						iv_play_mode.setImageResource(R.drawable.audio_single_cycle);
						iv_single.setBackgroundColor(0);
						iv_single_cycle.setBackgroundColor(Color.parseColor("#31C8F2"));
						iv_list_cycle.setBackgroundColor(0);
						iv_all_cycle.setBackgroundColor(0);
						iv_random.setBackgroundColor(0);
						break;
					case 0x03:
						ib_play_mode.setBackgroundResource(R.drawable.audio_play_mode_list_cycle);
						iv_play_mode.setImageResource(R.drawable.audio_list_cycle);
						iv_single.setBackgroundColor(0);
						iv_single_cycle.setBackgroundColor(0);
						iv_list_cycle.setBackgroundColor(Color.parseColor("#31C8F2"));
						iv_all_cycle.setBackgroundColor(0);
						iv_random.setBackgroundColor(0);
						break;
					case 0x04:
						ib_play_mode.setBackgroundResource(R.drawable.audio_play_mode_all_cycle);
						iv_play_mode.setImageResource(R.drawable.audio_all_cycle);
						iv_single.setBackgroundColor(0);
						iv_single_cycle.setBackgroundColor(0);
						iv_list_cycle.setBackgroundColor(0);
						iv_all_cycle.setBackgroundColor(Color.parseColor("#31C8F2"));
						iv_random.setBackgroundColor(0);
						break;
					case 0x05:
						ib_play_mode.setBackgroundResource(R.drawable.audio_play_mode_status);
						iv_play_mode.setImageResource(R.drawable.audio_random);
						iv_single.setBackgroundColor(0);
						iv_single_cycle.setBackgroundColor(0);
						iv_list_cycle.setBackgroundColor(0);
						iv_all_cycle.setBackgroundColor(0);
						iv_random.setBackgroundColor(Color.parseColor("#31C8F2"));
						break;
					}
					break;
				}
				break;
			case HANDLE_UPTIME:
				// Each MyTask tick adds one second. Once past the track length, the state query 5,
				// 1, 1 is sent from a worker thread so the device's 0x72 reply can reset both
				// clocks. Until then the label is updated locally.
				time = time + 1;
				if (time > all) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							System.out.println("播放完一首后的更新时间操作");
							time = 0;
							Addtional = new byte[] { 5, 1, 1 };
							myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					tv_time.setText(time / 60 + ":" + time % 60 + "/" + all / 60 + ":" + all % 60);
				}
				break;
			case HANDLE_UPDATA_FOLDER:
				System.out.println("更新文件夹列表");
				folderNameAdapter.notifyDataSetChanged();
				break;
			case HANDLE_SET_PROGRESS:
				progressDialog.setMax(total);
				break;
			case HANDLE_LOAD_LIST:
				// Runs here on the main thread because LoadMusicListFromDB changes the lists the
				// adapters read.
				LoadMusicListFromDB();
				break;
			case CONST_FINISH_REFRESH:
				if (pulltorefreshsv.isRefreshing()) {
					pulltorefreshsv.onRefreshComplete();
				}
				break;
			}
		}
	};

	/**
	 * 显示Style选择弹框
	 */
	private void showSelectPlayStyle() {
		// Builds a new popup on each call: five times as wide as the style label and as tall as
		// it, placed 20 px to its right and 5 px above its top. Each entry closes the popup and
		// sends 6 with its style number, 1 to 5, up to five times until the 0x06 reply sets
		// play_style.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_play_style_switch, null);
		popup_play_style = new PopupWindow(this);
		popup_play_style.setBackgroundDrawable(new BitmapDrawable());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = tv_play_style.getWidth();
		int heigth = tv_play_style.getHeight();
		popup_play_style.setWidth(width * 5);
		popup_play_style.setHeight(heigth);
		popup_play_style.setOutsideTouchable(true);
		popup_play_style.setFocusable(true);
		popup_play_style.setContentView(view);
		int[] location = new int[2];
		tv_play_style.getLocationOnScreen(location);
		int y = location[1] - 5;
		int x = location[0] + tv_play_style.getWidth() + 20;
		popup_play_style.showAtLocation((View) findViewById(R.id.ll_audio_new), Gravity.TOP | Gravity.LEFT, x, y);
		TextView tv_normal, tv_pop, tv_classic, tv_jazz, tv_rock;
		tv_normal = (TextView) view.findViewById(R.id.tv_audio_normal_switch);
		tv_pop = (TextView) view.findViewById(R.id.tv_audio_pop_switch);
		tv_classic = (TextView) view.findViewById(R.id.tv_audio_classic_switch);
		tv_jazz = (TextView) view.findViewById(R.id.tv_audio_jazz_switch);
		tv_rock = (TextView) view.findViewById(R.id.tv_audio_rock_switch);
		tv_normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_play_style.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 5; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 1, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});
		tv_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_play_style.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 5; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 2, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});
		tv_classic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_play_style.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 5; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 3, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});
		tv_jazz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup_play_style.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 5; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 4, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});
		tv_rock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup_play_style.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 5; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 5, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});
	}

	/**
	 * 显示播放模式选择弹框
	 */
	private void showSelectPlayMode() {
		// Built the same way as the style popup, but placed 15 px to the right of the mode icon,
		// level with its top. Entries send 10 with modes 1 to 5 until the 0x0A reply sets
		// play_mode.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_play_mode_switch, null);
		popup_play_mode = new PopupWindow(this);
		popup_play_mode.setBackgroundDrawable(new BitmapDrawable());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = iv_play_mode.getWidth();
		int heigth = iv_play_mode.getHeight();
		popup_play_mode.setWidth(width * 5);
		popup_play_mode.setHeight(heigth);
		popup_play_mode.setOutsideTouchable(true);
		popup_play_mode.setFocusable(true);
		popup_play_mode.setContentView(view);
		int[] location = new int[2];
		iv_play_mode.getLocationOnScreen(location);
		int y = location[1];
		int x = location[0] + iv_play_mode.getWidth() + 15;
		popup_play_mode.showAtLocation((View) findViewById(R.id.ll_audio_new), Gravity.TOP | Gravity.LEFT, x, y);
		ImageView tv_single, tv_single_cycle, tv_list_cycle, tv_all_cycle, tv_random;
		tv_single = (ImageView) view.findViewById(R.id.iv_audio_single_one_switch);
		tv_single_cycle = (ImageView) view.findViewById(R.id.iv_audio_single_cycle_switch);
		tv_list_cycle = (ImageView) view.findViewById(R.id.iv_audio_list_cycle_switch);
		tv_all_cycle = (ImageView) view.findViewById(R.id.iv_audio_all_cycle_switch);
		tv_random = (ImageView) view.findViewById(R.id.iv_audio_random_switch);
		tv_single.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_play_mode.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 5; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 1, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});
		tv_single_cycle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_play_mode.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 5; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 2, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}

		});
		tv_list_cycle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup_play_mode.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 5; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 3, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});
		tv_all_cycle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup_play_mode.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 5; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 4, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});
		tv_random.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup_play_mode.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 5; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 5, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
			}
		});

	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
			// Each command runs on its own short thread, because the sends and the sleeps block.
			// Most commands resend every 200 ms until the Handler sets the matching flag.
			switch (v.getId()) {
			case R.id.tv_audio_play_style:
				showSelectPlayStyle();
				break;
			case R.id.iv_audio_play_mode:
				showSelectPlayMode();
				break;
			case R.id.ib_audio_play_pause:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Sends pause (1, 2, 1) while isPlaying and play (1, 1, 1) otherwise, up
						// to ten times, until a 0x01 reply sets play_pause.
						play_pause = false;
						for (int i = 0; i < 10; i++) {
							if (!play_pause) {
								if (isPlaying) {
									Addtional = new byte[] { 1, 2, 1 };
									myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								} else {
									Addtional = new byte[] { 1, 1, 1 };
									myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								}
							} else {
								break;
							}
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				break;
			case R.id.ib_audio_pause:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The pause button sends only while playing, and the play button only
						// while not playing. In the other state the thread just waits through its
						// ten rounds.
						play_pause = false;
						for (int i = 0; i < 10; i++) {
							if (!play_pause) {
								if (isPlaying) {
									Addtional = new byte[] { 1, 2, 1 };
									myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								}
							} else {
								break;
							}
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				break;
			case R.id.ib_audio_play:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_pause = false;
						for (int i = 0; i < 10; i++) {
							if (!play_pause) {
								if (!isPlaying) {
									Addtional = new byte[] { 1, 1, 1 };
									myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								}
							} else {
								break;
							}
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				break;
			case R.id.ib_audio_play_mode:
				slidingMenu.showSecondaryMenu();
				break;
			case R.id.ib_audio_pre_music:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// On FM the step command is 0x0C, elsewhere it is 8. Value 1 steps back
						// and 2 steps forward. After 200 ms, play (1, 1, 1) is sent so playback
						// continues. Neither send waits for a reply.
						if (isFM) {
							Addtional = new byte[] { 0x0C, 1, 1 };
							myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
						} else {
							Addtional = new byte[] { 8, 1, 1 };
							myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
						}

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Addtional = new byte[] { 1, 1, 1 };
						myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
					}
				}).start();
				break;
			case R.id.ib_audio_next_music:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Forward step, built like the back step above, with value 2.
						if (isFM) {
							Addtional = new byte[] { 0x0C, 2, 1 };
							myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
						} else {
							Addtional = new byte[] { 8, 2, 1 };
							myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
						}

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Addtional = new byte[] { 1, 1, 1 };
						myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
					}
				}).start();
				break;
			case R.id.im_audio_pre_folder:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Folder steps are sent once with no retry: 7 with 1 to go back, 7 with 2
						// to go forward.
						Addtional = new byte[] { 7, 1, 1 };
						myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
					}
				}).start();

				break;
			case R.id.im_audio_next_folder:
				new Thread(new Runnable() {
					@Override
					public void run() {
						Addtional = new byte[] { 7, 2, 1 };
						myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
					}
				}).start();
				break;
			case R.id.iv_audio_updata:
				// The wake lock keeps the screen on while the download runs. It is released by
				// the dialog's cancel button, by HANDLE_CANCEL_DIALOG or by
				// HANDLE_FINISH_LOADDATA_FEOM_DEVICE.
				mWakeLock.acquire();
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// The title uses typesource as it is at the click. LoadDataFromDevice may then
				// switch typesource to match the sources the device reports.
				String title = (typesource == 0x01) ? "SDCARD" : "USB";
				progressDialog.setTitle(title);
				progressDialog.setMessage("Initialization...");
				progressDialog.setButton("cancel", new BtokDialogListener());
				progressDialog.show();
				// loadThread has to be true before the download starts, because every download
				// loop runs only while it stays true.
				loadThread = true;
				LoadDataFromDevice();
				toggle();
				break;
			case R.id.iv_audio_back:
				// Goes back from a folder's tracks to the folder list, and brings back the update
				// icon.
				iv_back.setVisibility(View.GONE);
				iv_updata.setVisibility(View.VISIBLE);
				lv_folder_name.setVisibility(View.VISIBLE);
				lv_music_name.setVisibility(View.GONE);
				break;
			case R.id.ib_sdcard_new_2:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Source buttons send 3 with the source code (1 SD, 2 AUX-1, 4 FM, 7
						// AUX-2, 8 USB, as the 0x03 reply labels them) until select_source is set,
						// and then refresh the state.
						select_source = false;
						for (int i = 0; i < 10; i++) {
							if (!select_source) {
								Addtional = new byte[] { 3, 1, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
						// For SD and USB, the stored list is reloaded after the refresh, because
						// the refresh reply changes typesource.
						tofresh();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(HANDLE_LOAD_LIST);
					}
				}).start();
				break;
			case R.id.ib_fm_new_2:
				new Thread(new Runnable() {
					@Override
					public void run() {
						select_source = false;
						for (int i = 0; i < 10; i++) {
							if (!select_source) {
								Addtional = new byte[] { 3, 4, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
						// FM and the AUX inputs have no folder list, so the style and mode are
						// queried again instead.
						tofresh();
						checkplaystyle();
						checkplaymode();
					}
				}).start();
				break;
			case R.id.ib_usb_new_2:
				new Thread(new Runnable() {
					@Override
					public void run() {
						select_source = false;
						for (int i = 0; i < 10; i++) {
							if (!select_source) {
								Addtional = new byte[] { 3, 8, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
						tofresh();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(HANDLE_LOAD_LIST);
					}
				}).start();

				break;
			case R.id.ib_aux_new_1_2:
				new Thread(new Runnable() {
					@Override
					public void run() {
						select_source = false;
						for (int i = 0; i < 10; i++) {
							if (!select_source) {
								Addtional = new byte[] { 3, 2, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
						tofresh();
						checkplaystyle();
						checkplaymode();
					}
				}).start();
				break;
			case R.id.ib_aux_new_2_2:
				new Thread(new Runnable() {
					@Override
					public void run() {
						select_source = false;
						for (int i = 0; i < 10; i++) {
							if (!select_source) {
								Addtional = new byte[] { 3, 7, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
						tofresh();
						checkplaystyle();
						checkplaymode();
					}
				}).start();
				break;
			case R.id.tv_audio_classic_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Right-menu style entries send the same commands as the popup, but with
						// up to ten tries, and then close the menu with toggle().
						play_style = false;
						for (int i = 0; i < 10; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 3, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			case R.id.tv_audio_jazz_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 10; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 4, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			case R.id.tv_audio_normal_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 10; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 1, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			case R.id.tv_audio_pop_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 10; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 2, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			case R.id.tv_audio_rock_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_style = false;
						for (int i = 0; i < 10; i++) {
							if (!play_style) {
								Addtional = new byte[] { 6, 5, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			case R.id.ib_audio_vol_up:
				// Aims five steps above the bar's position, cast to a byte. The bar itself moves
				// only when the device's 0x04 reply arrives.
				final byte p = (byte) (sb.getProgress() + 5);
				new Thread(new Runnable() {
					@Override
					public void run() {
						voice_success = false;
						for (int i = 0; i < 10; i++) {
							if (!voice_success) {
								Addtional = new byte[] { 4, p, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				break;
			case R.id.ib_audio_vol_dowm:
				final byte p_dowm = (byte) (sb.getProgress() - 5);
				new Thread(new Runnable() {
					@Override
					public void run() {
						voice_success = false;
						for (int i = 0; i < 10; i++) {
							if (!voice_success) {
								Addtional = new byte[] { 4, p_dowm, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				break;
			case R.id.iv_audio_single_one_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Right-menu mode entries send the same commands as the mode popup, with
						// up to ten tries, and then close the menu.
						play_mode = false;
						for (int i = 0; i < 10; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 1, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			case R.id.iv_audio_single_cycle_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 10; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 2, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			case R.id.iv_audio_list_cycle_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 10; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 3, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			case R.id.iv_audio_all_cycle_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 10; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 4, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();

				toggle();
				break;
			case R.id.iv_audio_random_switch:
				new Thread(new Runnable() {
					@Override
					public void run() {
						play_mode = false;
						for (int i = 0; i < 10; i++) {
							if (!play_mode) {
								Addtional = new byte[] { 10, 5, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}
				}).start();
				toggle();
				break;
			default:
				break;
			}
	}

	/**
	 * One Toast is reused, so a new message replaces the one on screen instead of queueing behind
	 * it. Empty text shows nothing, and str must not be null.
	 */
	private void showToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		if (str.length() == 0)
			return;
		toast.setText(str);
		toast.show();
	}

	/**
	 * Each row shows only the track name. getCount and getView read the MusicNameList field at
	 * each call, so the current list reference is always used.
	 */
	private class MusicNameListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MusicNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return MusicNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView muxicName;
			ImageView musicicon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AudioNewPlayerActivity2.this).inflate(R.layout.item_audio_music_name_list, null);
				holder = new ViewHolder();
				holder.muxicName = (TextView) convertView.findViewById(R.id.item_audio_music_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.muxicName.setText(MusicNameList.get(position));

			return convertView;
		}

	}

	/**
	 * Folders with no rows in the database show an empty name, because LoadMusicListFromDB fills
	 * those gaps with empty strings to keep positions aligned.
	 */
	private class FolderNameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return foldernameList.size();
		}

		@Override
		public Object getItem(int position) {
			return foldernameList.get(position);

		}

		class ViewHolder {
			TextView tv_folder_name;
			ImageView iv_folder_icon;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AudioNewPlayerActivity2.this).inflate(R.layout.item_audio_folder_name, null);
				holder = new ViewHolder();
				holder.iv_folder_icon = (ImageView) convertView.findViewById(R.id.iv_audio_folder_icon);
				holder.tv_folder_name = (TextView) convertView.findViewById(R.id.item_audio_folder_name_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_folder_icon.setBackgroundResource(R.drawable.music_folder);
			if (position < foldernameList.size()) {
				holder.tv_folder_name.setText(foldernameList.get(position));
			}
			return convertView;
		}

	}

	/**
	 * Runs on the Timer thread every 980 ms after a 1 s delay. It posts a tick only while playing,
	 * and the Handler does the counting on the main thread.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			if (isPlaying) {
				Message mess = handler.obtainMessage();
				mess.what = HANDLE_UPTIME;
				handler.sendMessage(mess);
			}
		}
	}

	/**
	 * Blocks its caller for up to ten sends 300 ms apart, so it must not run on the main thread.
	 * It sends the state query 5, 1, 1 until a 0x2012 reply sets fresh_success, after which the
	 * remaining rounds return at once.
	 */
	private void tofresh() {
		fresh_success = false;
		for (int i = 0; i < 10; i++) {
			if (!fresh_success) {
				Addtional = new byte[] { 5, 1, 1 };
				myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same retry pattern as tofresh, with 6 and 0xC0 instead of a style number. The 0x06 reply
	 * sets play_style and shows the current style.
	 */
	private void checkplaystyle() {
		play_style = false;
		for (int i = 0; i < 10; i++) {
			if (!play_style) {
				Addtional = new byte[] { 6, (byte) 0xC0, 1 };
				myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * As checkplaystyle, but with sub-command 10, answered by the 0x0A reply that sets play_mode.
	 */
	private void checkplaymode() {
		play_mode = false;
		for (int i = 0; i < 10; i++) {
			if (!play_mode) {
				Addtional = new byte[] { 10, (byte) 0xC0, 1 };
				myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs only for sources 2 and 7 (AUX-1 and AUX-2 in the 0x03 reply). It sends 5, 1, 1 once on
	 * 0x0218, and the HANDLE_0218 case turns the reply into a bar position.
	 */
	private void checkVol() {
		if (source_in_mood == 0x02 || source_in_mood == 0x07) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Addtional = new byte[] { 5, 1, 1 };
					myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 0x0218, subID, devID, false);
				}
			}).start();
		}
	}

	/**
	 * Rebuilds the folder list and the per-folder track map from tbl_Music for this room and the
	 * current typesource. Runs on the main thread, because it changes the adapter data, and the
	 * adapter is refreshed through the Handler.
	 */
	private void LoadMusicListFromDB() {
		String database = sp.getString("name", null);
		myDB opendb = new myDB();
		SQLiteDatabase db = opendb.OpenDatabaseChoose(database);
		// SQLite matches table names without regard to case, so this reads the tbl_Music rows that
		// savedataToDB writes. Rows are filtered by room and typesource, so SD and USB keep
		// separate lists.
		Cursor cs = db.query("tbl_music", new String[] { "FolderID", "FolderName",
				"MusicID", "MusicName" }, "RoomID = ? and Source = ?",
				new String[] { "" + intRoomID, "" + typesource }, null, null, null);
		// With no rows, the folder list ends up empty while the track map keeps its previous
		// entries.
		foldernameList.clear();
		if (cs.moveToFirst()) {
			ishavedata = true;
			int a = -1;
			mHashMaparraylist.clear();
			foldernameList.clear();
			// Rows are grouped into folders by watching FolderID change. This needs each folder's
			// rows to come together, with FolderIDs rising, as savedataToDB inserts them. Trace
			// for FolderIDs 2, 2, 4: key 0 gets both folder-2 tracks, key 1 gets an empty list and
			// name, and folder 4 lands under key 2 after the loop.
			for (int i = 0; i < cs.getCount(); i++) {
				if (a != cs.getInt(0)) {
					if (i > 0) {
						mHashMaparraylist.put("" + (a - 2), mArrayList);
					}
					// Folders without tracks have no rows, so they are kept as empty entries to
					// hold list positions at FolderID minus 2.
					while (foldernameList.size() < cs.getInt(0) - 2) {
						mHashMaparraylist.put("" + foldernameList.size(), new ArrayList<String>());
						foldernameList.add("");
					}
					foldernameList.add(cs.getString(1));
					mArrayList = new ArrayList<>();
					mArrayList.add(cs.getString(3));
				} else {
					mArrayList.add(cs.getString(3));
				}
				a = cs.getInt(0);
				cs.moveToNext();
			}
			// a is FolderID
			mHashMaparraylist.put("" + (a - 2), mArrayList);
		}
		cs.close();
		System.out.println("从数据库读取的音乐列表" + mHashMaparraylist.toString());
		System.out.println("文件夹名称列表：" + foldernameList.toString());
		db.close();
		Message mess = handler.obtainMessage();
		mess.what = HANDLE_UPDATA_FOLDER_JUST;
		handler.sendMessage(mess);
	}

	/**
	 * The dialog's cancel button. Clearing loadThread makes each download loop stop at its next
	 * check, which also skips savedataToDB, and the lists are emptied so no partial download is
	 * kept.
	 */
	class BtokDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mWakeLock.release();
			loadThread = false;
			mHashMaparraylist.clear();
			foldernameList.clear();
			mArrayList.clear();
			MusicNameList.clear();
			dialog.cancel();
		}
	}

	/**
	 * 设置布局文件背景
	 */
	private void setBackground() {
		// A custom background is loaded from bgPicName.png in the app's TIS-Smarthome external
		// files folder, scaled to the window size. When that option is off or no bitmap can be
		// made, the built-in background is used.
		ll_audio_new = (LinearLayout) findViewById(R.id.ll_audio_new);
		if (sp.getBoolean("bgIsDiy", false)) {
			String bgPicName = sp.getString("bgPicName", null);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int windowWidth = windowManager.getDefaultDisplay().getWidth();
			int windowHeight = windowManager.getDefaultDisplay().getHeight();
			Bitmap bitmap = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") + File.separator + bgPicName + ".png", windowWidth, windowHeight);
			if (bitmap != null) {
				Drawable drawable = ImageUtil.convertBitmap2Drawable(getResources(), bitmap);
				ll_audio_new.setBackgroundDrawable(drawable);
			} else {
				setDefaultBackground();
			}
		} else {
			setDefaultBackground();
		}
	}

	/**
	 * 设置系统默认背景
	 */
	private void setDefaultBackground() {
		// bgNo, 0 by default, indexes six drawables chosen by screen orientation, so its valid
		// values are 0 to 5.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			imageViewIds = new int[] { R.drawable.background_8_port, R.drawable.background_1_prot, R.drawable.background_6_prot,
					R.drawable.background_7_port, R.drawable.background_4_prot, R.drawable.background_5_prot };
		} else {
			imageViewIds = new int[] { R.drawable.background_8_land, R.drawable.background_1_land, R.drawable.background_6_land,
					R.drawable.background_7_land, R.drawable.background_4_land, R.drawable.background_5_land };
		}

		ll_audio_new.setBackgroundResource(imageViewIds[sp.getInt("bgNo", 0)]);
	}

	/**
	 * Pull-to-refresh work on an AsyncTask thread. A failure message is queued first so the
	 * spinner ends after 10 s whatever happens, and onPostExecute ignores the result.
	 */
	private class GetDataTask1 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			handler.sendEmptyMessageDelayed(HANDLER_UPDATE_FAILED, 10000);
			
			// Waits up to 100 × 100 ms = 10 s for islogin. If login never comes, it returns "fail"
			// without sending anything.
			for (int i = 0; i < 100; i++) {
				if (!pblvariables.islogin) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			if (!pblvariables.islogin) {
				return "fail";
			}

			// Once logged in, it queries state, volume, style and mode. The list load is posted
			// right after tofresh, because LoadMusicListFromDB must run on the main thread and
			// typesource has been updated by then.
			tofresh();
			handler.sendEmptyMessage(HANDLE_LOAD_LIST);
			checkVol();
			checkplaystyle();
			checkplaymode();

			// The last request uses sub-command 2, the one the Handler's 0x02 reply case answers
			// by setting voice_off_on and isOpenVol.
			Addtional = new byte[] { 2, 2, 1 };
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}

	/**
	 * Downloads the device's lists on one worker thread in stages: source mask, folder count, each
	 * folder's name, each folder's track count, then each track's name. Each request is tried up
	 * to ten times, waiting up to 500 ms in 50 ms steps for the stage's flag. On the eleventh
	 * round the stage clears loadThread and posts HANDLE_FINISH_LOADDATA_FEOM_DEVICE, and every
	 * later loop then breaks at its first check.
	 */
	private void LoadDataFromDevice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < 11; i++) {
						if (i == 10) {
							loadThread = false;
							handler.sendEmptyMessage(HANDLE_FINISH_LOADDATA_FEOM_DEVICE);
						}
						if (!loadThread) {
							break;
						}
						// Request 546 has an empty payload. Its reply's source mask sets ishaveSD
						// and ishaveUSB.
						if (!isget0222) {
							Addtional = new byte[] {};
							myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 546, subID, devID, false);
							for (int j = 0; j < 10 && !isget0222; j++) {
								Thread.sleep(50);
							}
							if (isget0222) {
								break;
							}
						}
					}
					// Picks the download source. Without SD it becomes USB, and without USB it
					// becomes SD. With neither, the second test wins and SD is used. With both,
					// the current typesource is kept.
					isget0222 = false;
					if (!ishaveSD) {
						typesource = 0x08;
					}
					if (!ishaveUSB) {
						typesource = 0x01;
					}
					// Sends 1, 2, 1, the payload the pause button sends, then waits 500 ms before
					// the folder queries.
					Addtional = new byte[] { 1, 2, 1 };
					myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 8210, subID, devID, false);

					Thread.sleep(500);
					for (int i = 0; i < 11; i++) {
						if (i == 10) {
							loadThread = false;
							handler.sendEmptyMessage(HANDLE_FINISH_LOADDATA_FEOM_DEVICE);
						}
						if (!loadThread) {
							break;
						}
						// Asks for the folder count of typesource. The 0x02E0 reply sets
						// folder_num and isgetfoldernum.
						if (!isgetfoldernum) {
							Addtional = new byte[] { typesource, 1, 1 };
							myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 736, subID, devID, false);
							for (int j = 0; j < 10 && !isgetfoldernum; j++) {
								Thread.sleep(50);
							}
							if (isgetfoldernum) {
								break;
							}
						}
					}
					isgetfoldernum = false;
					// Folder names are collected from scratch. The 0x02E2 handler appends each one
					// and advances dev_fileNo.
					foldernameList.clear();
					foldernum_res = 0;
					dev_fileNo = 0x02;
					// dev_fileNo is advanced by the 02E2 handler when the matching name arrives.
					// If a name never arrives, the stage timeout sets loadThread false, and this
					// loop then ends.
					for (; dev_fileNo < folder_num + 2 && loadThread;) {
						for (int i = 0; i < 11; i++) {
							if (i == 10) {
								loadThread = false;
								handler.sendEmptyMessage(HANDLE_FINISH_LOADDATA_FEOM_DEVICE);
							}
							if (!loadThread) {
								break;
							}
							if (!isgetfoldername) {
								// Payload: source, 1 for a folder name, then the folder number.
								Addtional = new byte[] { typesource, 1, (byte) dev_fileNo, 1 };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 738, subID, devID, false);
								for (int j = 0; j < 10; j++) {
									Thread.sleep(50);
									if (isgetfoldername) {
										break;
									}
								}
								if (isgetfoldername) {
									break;
								}
							}
						}
						isgetfoldername = false;
					}
					// music_num is sized to the folder count, and the 0x02E0 replies fill it at
					// folder number minus 2.
					music_num = new int[folder_num];
					dev_fileNo = 0x02;
					while (dev_fileNo < folder_num + 2 && loadThread) {
						for (int i = 0; i < 11; i++) {
							if (i == 10) {
								loadThread = false;
								handler.sendEmptyMessage(HANDLE_FINISH_LOADDATA_FEOM_DEVICE);
							}
							if (!loadThread) {
								break;
							}
							if (!isgetmusicnum) {
								// Payload: source, 2 for a track count, then the folder number.
								Addtional = new byte[] { typesource, 2, (byte) dev_fileNo };
								myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 736, subID, devID, false);
								for (int j = 0; j < 10; j++) {
									Thread.sleep(50);
									if (isgetmusicnum) {
										break;
									}
								}
								if (isgetmusicnum) {
									break;
								}
							}
						}
						isgetmusicnum = false;
					}
					for (int i = 0; i < music_num.length; i++) {
						System.out.println("num" + (i + 1) + "= " + music_num[i]);
					}
					System.out.println("文件夹文：" + foldernameList.toString());
					// 音乐总数
					total = 0;
					// total is the sum of the counts, for example 12 + 8 + 5 = 25.
					// HANDLE_LOAD_MUSIC_LIST makes it the dialog's maximum.
					for (int i = 0; i < music_num.length; i++) {
						total += music_num[i];
					}
					// 音乐名称
					mHashMaparraylist.clear();
					// Each folder's names go into a fresh mArrayList, stored under folder number
					// minus 2 when the folder is done. dev_musicNo runs from 1 to that folder's
					// count.
					dev_fileNo = 0x02;
					dev_musicNo = 1;
					mArrayList = new ArrayList<>();
					index = 0;
					Message mess = handler.obtainMessage();
					mess.what = HANDLE_LOAD_MUSIC_LIST;
					handler.sendMessage(mess);
					int f = 1;
					while (dev_fileNo < folder_num + 2 && loadThread) {
						dev_musicNo = 1;
						while (dev_musicNo < music_num[dev_fileNo - 2] + 1 && loadThread) {
							for (int i = 0; i < 11; i++) {
								if (i == 10) {
									loadThread = false;
									handler.sendEmptyMessage(HANDLE_FINISH_LOADDATA_FEOM_DEVICE);
								}
								if (!loadThread) {
									break;
								}
								if (!isgetmusicname) {
									// Payload: source, 2, folder number and track number, one byte
									// each.
									Addtional = new byte[] { typesource, 2, (byte) dev_fileNo, (byte) dev_musicNo };
									myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length, 738, subID, devID, false);
									for (int j = 0; j < 10; j++) {
										Thread.sleep(50);
										if (isgetmusicname) {
											break;
										}
									}
									if (isgetmusicname) {
										break;
									}
								}
							}
							System.out.println("歌曲数量：" + f);
							// A progress step is posted after each track, whether its name arrived
							// or the stage gave up.
							Message mess2 = handler.obtainMessage();
							mess2.what = HANDLE_UPDATA_PROGRESS;
							handler.sendMessage(mess2);
							isgetmusicname = false;
							f++;
						}
						// Stores the finished folder and starts a new list, then pauses 1 s before
						// the next folder.
						mHashMaparraylist.put("" + (dev_fileNo - 2), mArrayList);
						mArrayList = new ArrayList<String>();
						Thread.sleep(1000);
						dev_fileNo++;
					}
					System.out.println("loadThread:" + loadThread);
					// The lists are saved and shown only if no stage gave up and the user did not
					// cancel. After 200 ms, HANDLE_CANCEL_DIALOG closes the dialog and releases
					// the wake lock.
					if (loadThread) {
						System.out.println("歌曲名称" + mHashMaparraylist.toString());
						if (foldernameList != null && mHashMaparraylist != null) {
							savedataToDB();
						}
						System.out.println("存储到数据库");
						Message mess2 = handler.obtainMessage();
						mess2.what = HANDLE_UPDATA_FOLDER;
						handler.sendMessage(mess2);
						System.out.println("显示到列表`````");
						Thread.sleep(200);
						Message mess1 = handler.obtainMessage();
						mess1.what = HANDLE_CANCEL_DIALOG;
						handler.sendMessage(mess1);
					}
				} catch (Exception e) {
					// Any exception, including an interrupted sleep, ends the download with the
					// same message as a timeout.
					handler.sendEmptyMessage(HANDLE_FINISH_LOADDATA_FEOM_DEVICE);
				}
			}
		}).start();
	}

	/**
	 * 将文件夹列表信息，音乐列表信息保存在数据库
	 */
	private void savedataToDB() {
		// Replaces this room's tbl_Music rows for typesource: old rows are deleted, then one row
		// is inserted per track with FolderID = folder index + 2 and MusicID = track index + 1.
		// With counts 2 and 1, it writes folder 2 tracks 1 and 2, then folder 3 track 1.
		String database = sp.getString("name", null);
		myDB opendb = new myDB();
		SQLiteDatabase db = opendb.OpenDatabaseChoose(database);
		if ((db != null)) {
			ContentValues cv = new ContentValues();
			db.delete("tbl_Music", "RoomID = ? AND Source = ?",
					new String[] { "" + intRoomID, "" + typesource });
			System.out.println("删除数据库数据");
			for (int i = 0; i < folder_num; i++) {
				Log.i("music_data", "插入文件夹名");
				// Each counted folder needs its name in foldernameList and a map entry under key
				// i, which the earlier download stages fill. Folders with a count of 0 get no row
				// at all.
				for (int j = 0; j < music_num[i]; j++) {
					Log.i("music_data", "插入歌曲名");
					cv.put("RoomID", intRoomID);
					cv.put("Source", typesource);
					cv.put("FolderID", i + 2);
					cv.put("FolderName", foldernameList.get(i));
					cv.put("MusicID", j + 1);
					cv.put("MusicName", mHashMaparraylist.get("" + i).get(j));
					Log.i("music_data", "插入操作前");
					db.insert("tbl_Music", null, cv);
					Log.i("music_data", "插入数据完成");
					// The same ContentValues is reused for every row, so it is cleared after each
					// insert.
					cv.clear();
				}
			}
		}
	}
}
