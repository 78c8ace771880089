/*
 * Edits one room, adds a new room, or sets up the home entry, depending on the isFrom extra. It
 * shows a ViewPager of device fragments with a row of tab icons that follow the current page.
 * onCreate resets the shared ModifyInfo and pblvariables holders, builds the pages, and loads the
 * room's name and icon from the user's database, posting them to the handler for display. Saving
 * writes the room row, replaces the room's light, curtain and sensor rows, and applies mood
 * additions and deletions from those shared holders. It then broadcasts a save action and polls
 * MyApplication.saveCount on a background thread until the count reaches save_num, after which the
 * handler closes the progress dialog and leaves for the room control or settings screen.
 */
package caro.automation.modify;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.dialog.SelectPhotoDialog;
import caro.automation.entity.CurtainInfo;
import caro.automation.entity.DiyCommandInfo;
import caro.automation.entity.Lightinfo;
import caro.automation.entity.LightinfoRgb;
import caro.automation.entity.MoodInfo;
import caro.automation.entity.SensorInfo;
import caro.automation.home.adapter.HomeControlViewPagerAdapter;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.RoomControlActivity;
import caro.automation.setting.GetDefultPictureActivity;
import caro.automation.setting.SettingActivity;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.bitOperationUtils;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModifyRoomData extends FragmentActivity implements View.OnClickListener {

	/**
	 * Message codes handled by handler: show the loaded name and icon, enable saving once the
	 * pager has settled, and finish a save.
	 */
	private static final int HANDLER_UPDATE_INTERFACE = 1;
	private static final int HANDLER_SET_VIEWPAGER = 2;
	private static final int HANDLER_SAVE_FINISH = 3;
	private ImageView iv_back, iv_icon, iv_modify_ac,
			iv_modify_security, iv_modify_light, iv_modify_audio,
			iv_modify_curtain, iv_modify_elemeters, iv_modify_moods,
			iv_modify_tv,iv_modify_camera;
	private TextView tv_save, tv_title;
	private EditText et_roomname;
	private ViewPager viewpager;
	private LinearLayout ll_to_set_bg, ll_add_room, ll_light, ll_ac, ll_audio,
			ll_modify_camera,ll_tv, ll_moods, ll_curtain, ll_security, ll_meters;

	/**
	 * roomId and isFrom both default to 1 when the intent lacks them. isFrom 1 updates an existing
	 * room row, 2 inserts a new one, and 3 is home mode, which has only the mood, security and
	 * meters pages.
	 */
	private int roomId, isFrom;
	/**
	 * Set when a new icon is picked or a crop succeeds. saveDataToDB writes the room row only if
	 * this is true or the trimmed name differs from roomName.
	 */
	private boolean isIconchange;
	private SharedPreferences sp;
	private FragmentManager mFM;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * roomName and IconName hold what was loaded from the database, while newIconName and
	 * newRoomName hold what the screen will save.
	 */
	private String roomName = "";
	private String IconName = "room_1";
	private int[] imageViewIds;
	private String newIconName = "room_1";
	private String newRoomName = "";
	private ProgressDialog dialogPro;
	/**
	 * Mood id of the mood that saveMood is currently inserting. Each save...MoodToDB helper reads
	 * this field instead of taking a parameter, so it must be set before they run.
	 */
	private String moodId = "";
	/**
	 * Count that MyApplication.saveCount must reach before the polling thread in save() reports
	 * completion. initSetHome sets it to 9, or to 2 in home mode.
	 */
	private int save_num = 9;

	/**
	 * Created on the main thread during activity construction, so its messages run on the UI
	 * thread, including the one posted by the polling thread in save().
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示房间名称和图标
			case HANDLER_UPDATE_INTERFACE:
				Bundle bundle = msg.getData();
				String roomName = bundle.getString("roomName");
				String roomIconID = bundle.getString("roomIconID");
				setData(roomName, roomIconID);
				break;
			// 设置viewpager
			case HANDLER_SET_VIEWPAGER:
				tv_save.setEnabled(true);
				// With at most eight pages, a limit of 7 keeps every page's fragment alive once
				// created, instead of dropping those far from the current page.
				viewpager.setOffscreenPageLimit(7);
				break;
			// 保存完毕，跳转
			case HANDLER_SAVE_FINISH:
				// dialogPro is set here, because only the thread started by save() posts this
				// message.
				dialogPro.dismiss();
				toRoomControl();
				break;
			default:
				break;
			}

		};
	};
	private int canDim = 0;
	private int canDimRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_room_data);
		AppManager.getInstance().addActivity(this);
		StatusBarUtils.setStatusBarTrasparent(this);
		// Order matters. initData reads roomId and isFrom and builds fragmentList before
		// initLayout hands that list to the adapter. setBackground and LoadDataFromDB need the
		// preferences opened in initData, and initSetHome needs the views from initLayout.
		initData();
		initLayout();
		setBackground();
		LoadDataFromDB();
		selectPager();
		initSetHome();
	}

	/**
	 * Applies the isFrom mode once the views exist. Modes 1 and 2 differ only in the title. Mode 3
	 * fixes the name to Home, locks the name and icon, hides the tabs whose pages are not built in
	 * that mode, and makes the add-room block invisible while keeping its space.
	 */
	private void initSetHome() {
		switch (isFrom) {
		case 1:
			save_num = 9;
			break;
		case 2:
			tv_title.setText("Add a new room");
			save_num = 9;
			break;
		case 3:
			save_num = 2;
			iv_icon.setEnabled(false);
			et_roomname.setText("Home");
			et_roomname.setEnabled(false);
			et_roomname.setFocusable(false);
			tv_title.setText("Setting home");
			ll_light.setVisibility(View.GONE);
			ll_ac.setVisibility(View.GONE);
			ll_audio.setVisibility(View.GONE);
			ll_tv.setVisibility(View.GONE);
			ll_curtain.setVisibility(View.GONE);
			ll_modify_camera.setVisibility(View.GONE);
			ll_add_room.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Opens the page named by the currentTab extra and highlights its icon. A null tab or lighting
	 * selects page 0, and music matches any tab name containing that word. An unrecognised name
	 * leaves the pager on its current page and the icons as laid out.
	 */
	private void selectPager() {
		String currentTab = getIntent().getStringExtra("currentTab");
		if (currentTab == null || currentTab.equals("lighting")) {
			viewpager.setCurrentItem(0);
			iv_modify_light.setImageResource(R.drawable.lights_on);
		} else if (currentTab.equals("HVAC")) {
			viewpager.setCurrentItem(1);
			canDimRes = R.drawable.climate_oon;
			iv_modify_ac.setImageResource(canDimRes);
		} else if (currentTab.contains("music")) {
			viewpager.setCurrentItem(2);
			canDimRes = R.drawable.z_audio_on;
			iv_modify_audio.setImageResource(canDimRes);
		} else if (currentTab.equals("android TV")) {
			viewpager.setCurrentItem(3);
			canDimRes = R.drawable.new_tv_on;
			iv_modify_tv.setImageResource(canDimRes);
		} else if (currentTab.equals("mood")) {
			viewpager.setCurrentItem(4);
			canDimRes = R.drawable.moods_on;
			iv_modify_moods.setImageResource(canDimRes);
		} else if (currentTab.equals("curtain")) {
			viewpager.setCurrentItem(5);
			canDimRes = R.drawable.curtain_on;
			iv_modify_curtain.setImageResource(canDimRes);
		} else if (currentTab.equals("security")) {
			viewpager.setCurrentItem(6);
			canDimRes = R.drawable.security_on;
			iv_modify_security.setImageResource(canDimRes);
		} else if (currentTab.equals("meters")) {
			viewpager.setCurrentItem(7);
			canDimRes = R.drawable.powermeters_press;
			iv_modify_elemeters.setImageResource(canDimRes);
		}
	}

	/**
	 * Fresh lists replace the static ModifyInfo holders and the DIY command map, so the fragments
	 * and the save methods see only what this screen collects. saveListToDB writes these lists
	 * later.
	 */
	private void initData() {
		MyApplication.isSaveSetting = false;
		sp = getSharedPreferences("configed", Activity.MODE_PRIVATE);
		Intent intent = getIntent();
		roomId = intent.getIntExtra("roomId", 1);
		isFrom = intent.getIntExtra("isFrom", 1);
		MLog.i("choose","  传过来的roomID: " + roomId);
		// commit writes synchronously, so room_id is in the configed preferences before the
		// fragments below are created.
		sp.edit().putInt("room_id", roomId).commit();
		mFM = getSupportFragmentManager();
		ModifyInfo.lightList = new ArrayList<>();
		ModifyInfo.deletelightList = new ArrayList<>();
		ModifyInfo.mlightList = new ArrayList<>();
		ModifyInfo.moodList = new ArrayList<>();
		ModifyInfo.delmoodList = new ArrayList<>();
		ModifyInfo.addmoodList = new ArrayList<>();
		ModifyInfo.curtainList = new ArrayList<>();
		ModifyInfo.sensorList = new ArrayList<>();
		pblvariables.hlistDiy = new HashMap<>();
		// Home mode builds three pages in the order moods, security, meters. onClick and
		// onPageSelected translate between these indices and the eight-icon numbering used by
		// setTextStyle.
		if (isFrom == 3) {
			fragmentList.clear();
			fragmentList.add(new MoodModifyFragment());
			fragmentList.add(new SecurityModifyFragment());
			fragmentList.add(new EleMetersFragment());
		} else {
			fragmentList.clear();
			fragmentList.add(new LightModifyFragment());
			fragmentList.add(new AcModifyFragment());
			fragmentList.add(new AudioModifyFragment());
			fragmentList.add( new TvModifyFragment());
			fragmentList.add(new MoodModifyFragment());
			fragmentList.add(new CurtainModifyFragment());
			fragmentList.add(new SecurityModifyFragment());
			fragmentList.add(new EleMetersFragment());
		}
	}

	private void initLayout() {
		iv_modify_light = (ImageView) findViewById(R.id.iv_modify_light);

		iv_modify_ac = (ImageView) findViewById(R.id.iv_modify_ac);
		iv_modify_audio = (ImageView) findViewById(R.id.iv_modify_audio);
		iv_modify_tv = (ImageView) findViewById(R.id.iv_modify_tv);
		iv_modify_moods = (ImageView) findViewById(R.id.iv_modify_moods);
		iv_modify_curtain = (ImageView) findViewById(R.id.iv_modify_curtain);
		iv_modify_security = (ImageView) findViewById(R.id.iv_modify_security);
		iv_modify_elemeters = (ImageView) findViewById(R.id.iv_modify_elemeters);
		iv_modify_camera = (ImageView) findViewById(R.id.iv_modify_camera);
		viewpager = (ViewPager) findViewById(R.id.viewpager_modify);
		// The adapter receives the list built in initData, so that list must be complete before
		// this line runs.
		viewpager.setAdapter(new HomeControlViewPagerAdapter(mFM, fragmentList));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				int index = viewpager.getCurrentItem();
				// Home mode's three pages are moods, security and meters: icons 4, 6 and 7.
				setTextStyle(isFrom == 3 ? new int[] { 4, 6, 7 }[index] : index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_modify_back);
		iv_icon = (ImageView) findViewById(R.id.iv_modify_room_icon);
		tv_title = (TextView) findViewById(R.id.tv_modify_title);
		tv_save = (TextView) findViewById(R.id.tv_modify_save);
		et_roomname = (EditText) findViewById(R.id.et_modify_room_name);
		ll_add_room = (LinearLayout) findViewById(R.id.ll_add_room);
		ll_light = (LinearLayout) findViewById(R.id.ll_modify_light);
		
		ll_ac = (LinearLayout) findViewById(R.id.ll_modify_ac);
		ll_audio = (LinearLayout) findViewById(R.id.ll_modify_audio);
		ll_tv = (LinearLayout) findViewById(R.id.ll_modify_tv);
		ll_moods = (LinearLayout) findViewById(R.id.ll_modify_moods);
		ll_curtain = (LinearLayout) findViewById(R.id.ll_modify_curtain);
		ll_security = (LinearLayout) findViewById(R.id.ll_modify_security);
		ll_meters = (LinearLayout) findViewById(R.id.ll_modify_elemeters);
		ll_modify_camera = (LinearLayout) findViewById(R.id.ll_modify_camera);

		iv_back.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		ll_light.setOnClickListener(this);
		ll_ac.setOnClickListener(this);
		ll_audio.setOnClickListener(this);
		ll_tv.setOnClickListener(this);
		ll_moods.setOnClickListener(this);
		ll_curtain.setOnClickListener(this);
		ll_security.setOnClickListener(this);
		ll_meters.setOnClickListener(this);
		ll_modify_camera.setOnClickListener(this);
		// Saving stays disabled until HANDLER_SET_VIEWPAGER arrives, 500 ms after each onResume.
		tv_save.setEnabled(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume, so saving is re-enabled half a second after the screen returns,
		// for example from the photo picker or the cropper.
		handler.sendEmptyMessageDelayed(HANDLER_SET_VIEWPAGER, 500);
	}

	/**
	 * Icon numbers 0 to 7 follow the eight full-mode pages, and 8 is the camera tab. Each case
	 * shows the selected icon in its on or pressed image and every other icon in its off image. A
	 * value outside 0 to 8 changes nothing.
	 */
	public void setTextStyle(int position) {
		switch (position) {
		case 0:
			iv_modify_light.setImageResource(R.drawable.lights_on);
			iv_modify_ac.setImageResource(R.drawable.climate_off);
			iv_modify_audio.setImageResource(R.drawable.z_audio_off);
			iv_modify_tv.setImageResource(R.drawable.new_tv_off);
			iv_modify_moods.setImageResource(R.drawable.moods_off);
			iv_modify_curtain.setImageResource(R.drawable.curtain_off);
			iv_modify_security.setImageResource(R.drawable.security_off);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn);
			break;
		case 1:
			iv_modify_light.setImageResource(R.drawable.lights_off);
			iv_modify_ac.setImageResource(R.drawable.climate_oon);
			iv_modify_audio.setImageResource(R.drawable.z_audio_off);
			iv_modify_tv.setImageResource(R.drawable.new_tv_off);
			iv_modify_moods.setImageResource(R.drawable.moods_off);
			iv_modify_curtain.setImageResource(R.drawable.curtain_off);
			iv_modify_security.setImageResource(R.drawable.security_off);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn);
			break;
		case 2:
			iv_modify_light.setImageResource(R.drawable.lights_off);
			iv_modify_ac.setImageResource(R.drawable.climate_off);
			iv_modify_audio.setImageResource(R.drawable.z_audio_on);
			iv_modify_tv.setImageResource(R.drawable.new_tv_off);
			iv_modify_moods.setImageResource(R.drawable.moods_off);
			iv_modify_curtain.setImageResource(R.drawable.curtain_off);
			iv_modify_security.setImageResource(R.drawable.security_off);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn);
			break;
		case 3:
			iv_modify_light.setImageResource(R.drawable.lights_off);
			iv_modify_ac.setImageResource(R.drawable.climate_off);
			iv_modify_audio.setImageResource(R.drawable.z_audio_off);
			iv_modify_tv.setImageResource(R.drawable.new_tv_on);
			iv_modify_moods.setImageResource(R.drawable.moods_off);
			iv_modify_curtain.setImageResource(R.drawable.curtain_off);
			iv_modify_security.setImageResource(R.drawable.security_off);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn);
			break;
		case 4:
			iv_modify_light.setImageResource(R.drawable.lights_off);
			iv_modify_ac.setImageResource(R.drawable.climate_off);
			iv_modify_audio.setImageResource(R.drawable.z_audio_off);
			iv_modify_tv.setImageResource(R.drawable.new_tv_off);
			iv_modify_moods.setImageResource(R.drawable.moods_on);
			iv_modify_curtain.setImageResource(R.drawable.curtain_off);
			iv_modify_security.setImageResource(R.drawable.security_off);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn);
			break;
		case 5:
			iv_modify_light.setImageResource(R.drawable.lights_off);
			iv_modify_ac.setImageResource(R.drawable.climate_off);
			iv_modify_audio.setImageResource(R.drawable.z_audio_off);
			iv_modify_tv.setImageResource(R.drawable.new_tv_off);
			iv_modify_moods.setImageResource(R.drawable.moods_off);
			iv_modify_curtain.setImageResource(R.drawable.curtain_on);
			iv_modify_security.setImageResource(R.drawable.security_off);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn);
			break;
		case 6:
			iv_modify_light.setImageResource(R.drawable.lights_off);
			iv_modify_ac.setImageResource(R.drawable.climate_off);
			iv_modify_audio.setImageResource(R.drawable.z_audio_off);
			iv_modify_tv.setImageResource(R.drawable.new_tv_off);
			iv_modify_moods.setImageResource(R.drawable.moods_off);
			iv_modify_curtain.setImageResource(R.drawable.curtain_off);
			iv_modify_security.setImageResource(R.drawable.security_on);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn);
			break;
		case 7:
			iv_modify_light.setImageResource(R.drawable.lights_off);
			iv_modify_ac.setImageResource(R.drawable.climate_off);
			iv_modify_audio.setImageResource(R.drawable.z_audio_off);
			iv_modify_tv.setImageResource(R.drawable.new_tv_off);
			iv_modify_moods.setImageResource(R.drawable.moods_off);
			iv_modify_curtain.setImageResource(R.drawable.curtain_off);
			iv_modify_security.setImageResource(R.drawable.security_off);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters_press);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn);
			break;
		case 8:
			iv_modify_light.setImageResource(R.drawable.lights_off);
			iv_modify_ac.setImageResource(R.drawable.climate_off);
			iv_modify_audio.setImageResource(R.drawable.z_audio_off);
			iv_modify_tv.setImageResource(R.drawable.new_tv_off);
			iv_modify_moods.setImageResource(R.drawable.moods_off);
			iv_modify_curtain.setImageResource(R.drawable.curtain_off);
			iv_modify_security.setImageResource(R.drawable.security_off);
			iv_modify_elemeters.setImageResource(R.drawable.powermeters);
			iv_modify_camera.setImageResource(R.drawable.camera_main_btn_press);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Tab clicks switch pages without animation. The index - index arithmetic always yields a
		// constant page number; for example, the AC tab gives page 1 from any current page.
		switch (v.getId()) {
		case R.id.iv_modify_back:
			showSaveDialog();
			break;
		case R.id.iv_modify_room_icon:
			showSelectDialog();
			break;
		case R.id.tv_modify_save:
			save();
			break;
		case R.id.ll_modify_light:
			int index = viewpager.getCurrentItem();
			viewpager.setCurrentItem(index - index, false);
			setTextStyle(index - index);
			break;
		case R.id.ll_modify_ac:
			int index1 = viewpager.getCurrentItem();
			viewpager.setCurrentItem(index1 - index1 + 1, false);
			setTextStyle(index1 - index1 + 1);
			break;
		case R.id.ll_modify_audio:
			int index2 = viewpager.getCurrentItem();
			viewpager.setCurrentItem(index2 - index2 + 2, false);
			setTextStyle(index2 - index2 + 2);
			break;
		case R.id.ll_modify_tv:
			int index3 = viewpager.getCurrentItem() - viewpager.getCurrentItem()
					+ 3;
			viewpager.setCurrentItem(index3, false);
			setTextStyle(index3);
			break;
		case R.id.ll_modify_moods:
			// In home mode the moods, security and meters tabs map to pages 0, 1 and 2, while
			// their icon numbers stay 4, 6 and 7.
			if (isFrom == 3) {
				viewpager.setCurrentItem(0, false);
			} else {
				int index4 = viewpager.getCurrentItem() - viewpager.getCurrentItem() + 4;
				viewpager.setCurrentItem(index4, false);
				
			}
			setTextStyle(4);
			
			break;
		case R.id.ll_modify_curtain:
			int index5 = viewpager.getCurrentItem();
			viewpager.setCurrentItem(index5 - index5 + 5, false);
			setTextStyle(index5 - index5 + 5);
			break;
		case R.id.ll_modify_security:
			if (isFrom == 3) {
				viewpager.setCurrentItem(1, false);
			} else {
				int index6 = viewpager.getCurrentItem()
						- viewpager.getCurrentItem() + 6;
				viewpager.setCurrentItem(index6, false);
			}
			setTextStyle(6);// 设置textview变色
			break;
		case R.id.ll_modify_camera:
			// The camera tab has no page of its own: it shows page 0 and highlights icon 8.
			viewpager.setCurrentItem(0,false);
			setTextStyle(8);
			break;
		case R.id.ll_modify_elemeters:
			if (isFrom == 3) {
				viewpager.setCurrentItem(2, false);
			} else {
				int index7 = viewpager.getCurrentItem()
						- viewpager.getCurrentItem() + 7;
				viewpager.setCurrentItem(index7, false);
			}
			setTextStyle(7);
			break;
		
		}
	}

	private void save() {
		et_roomname.setFocusable(true);
		// Disabled at once so a second tap cannot start another save. It is re-enabled on a
		// validation failure or when the progress dialog is cancelled.
		tv_save.setEnabled(false);
		// The name is trimmed first, so a name of only spaces counts as empty and stops the save
		// with a toast.
		newRoomName = et_roomname.getText().toString().trim();
		if (newIconName == "" || newRoomName == ""
				|| newRoomName.length() == 0) {
			tv_save.setEnabled(true);
			Toast.makeText(this,
					"room icon and room name can not null", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		dialogPro = new ProgressDialog(this);
		dialogPro.setMessage("saving...");
		dialogPro.setCanceledOnTouchOutside(false);
		dialogPro.show();
		dialogPro.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog resets the counter and allows saving again.
				MyApplication.saveCount = 0;
				tv_save.setEnabled(true);
			}
		});
		// The room row is written before the device lists. Both run on the main thread while the
		// progress dialog is showing.
		saveDataToDB();
		saveListToDB();
		MyApplication.isSaveSetting = true;
		// The counter is reset before the thread starts and before the broadcast, so each
		// acknowledgement counts toward this save.
		MyApplication.saveCount = 0;
		final ProgressDialog progress = dialogPro;
		// Polls every 50 ms. The loop exits once the count reaches save_num, or stops without
		// leaving when the progress dialog is cancelled.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!progress.isShowing()) {
						return;
					}
					if (MyApplication.saveCount >= save_num) {
						break;
					}
				}
				handler.sendEmptyMessage(HANDLER_SAVE_FINISH);

			}
		}).start();
		// Sent after the counter reset and the thread start, so the thread is already polling when
		// the broadcast goes out.
		Intent mIntent = new Intent();
		mIntent.setAction("com.tissmarthome.savedata");
		MLog.i("MyscrollView", "发送广播" + System.currentTimeMillis());
		sendBroadcast(mIntent);
		// Deletes the icon files of lights removed on the light page, one on and one off PNG per
		// light, from the TIS-Smarthome folder under the external files directory and the user
		// name. The list is then cleared, so a later save on this screen does not repeat the
		// deletions.
		if (ModifyInfo.deletelightList.size() > 0) {
			// 删除已移除灯的开关图标文件
			String APP_PATH = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/";
			String userName = sp.getString("name", null);
			for (int i = 0; i < ModifyInfo.deletelightList.size(); i++) {
				String oldPath = APP_PATH + userName + "/"
						+ ModifyInfo.deletelightList.get(i).getOn_name() + ".png";
				String newPath = APP_PATH + userName + "/"
						+ ModifyInfo.deletelightList.get(i).getOff_name() + ".png";
				File oldFile = new File(oldPath);
				File newFile = new File(newPath);
				if (oldFile.exists()) {
					DeleteFile(oldFile);
				}
				if (newFile.exists()) {
					DeleteFile(newFile);
				}
			}
			ModifyInfo.deletelightList.clear();
		}
	}

	/**
	 * Removes a file, or a directory tree depth first: children go before their parent, since
	 * File.delete cannot remove a non-empty directory. A missing path returns at once, and failed
	 * deletions are ignored.
	 */
	public void DeleteFile(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (File f : files) {
				DeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * Offers save, leave without saving, or cancel, and both the back icon and the back key open
	 * it. Leaving without saving clears MyApplication.isSaveSetting, then goes to room control in
	 * mode 1 or to settings in modes 2 and 3.
	 */
	private void showSaveDialog() {
		final Dialog dialog_save = new Dialog(this, R.style.MyDialogStyle);
		View saveDialog = View.inflate(this, R.layout.dialog_modify_save, null);
		TextView tv_save = (TextView) saveDialog.findViewById(R.id.tv_save);
		TextView tv_no_save = (TextView) saveDialog
				.findViewById(R.id.tv_no_save);
		TextView tv_cancel = (TextView) saveDialog.findViewById(R.id.tv_cancel);
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_save.dismiss();
				save();// 保存
			}
		});
		tv_no_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.isSaveSetting = false;
				dialog_save.dismiss();
				if (isFrom == 1) {
					toRoomControl();
				} else if (isFrom == 2) {
					startActivity(new Intent(ModifyRoomData.this, SettingActivity.class));
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				} else if (isFrom == 3) {
					startActivity(new Intent(ModifyRoomData.this, SettingActivity.class));
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_save.dismiss();
			}
		});
		dialog_save.setContentView(saveDialog);
		dialog_save.show();
	}

	/**
	 * Writes the tbl_room row only when the trimmed name differs from the loaded one or the icon
	 * was changed, and records which case applied in the RoomDataIsChange preference. Home mode
	 * returns before touching either. Mode 1 updates the row for roomId, and mode 2 inserts a new
	 * row with roomId as its roomID.
	 */
	private void saveDataToDB() {
		if (isFrom == 3) {
			return;
		}
		newRoomName = et_roomname.getText().toString().trim();
		ContentValues values = new ContentValues();
		if (newRoomName.equals(roomName) && !isIconchange) {// 没有修改保存操作
			sp.edit().putBoolean("RoomDataIsChange", false).commit();
		} else {
			sp.edit().putBoolean("RoomDataIsChange", true).commit();
			// roomName takes the new name here, so toRoomControl passes the name just saved.
			roomName = newRoomName;
			values.put("roomID", roomId);
			values.put("RoomName", newRoomName);
			values.put("IconName", newIconName);
			String userName = sp.getString("name", null);
			MLog.i("wifidevice",
					"测试选择数据库" + userName);
			SQLiteDatabase db = new myDB().OpenDatabaseChoose(userName);
			if (isFrom == 1) {
				db.update("tbl_room", values, "roomID=?",
						new String[] { roomId + "" });
			} else if (isFrom == 2) {
				db.insert("tbl_room", null, values);
			}
			db.close();
			values.clear();
		}
	}

	/**
	 * Passes the room id, the current roomName and the incoming currentTab extra to
	 * RoomControlActivity. Home mode returns to settings instead, and either way this activity
	 * finishes.
	 */
	private void toRoomControl() {
		Bundle bundle = new Bundle();
		bundle.putInt("RoomID", roomId);
		bundle.putString("RoomName", roomName);
		bundle.putString("currentTab", getIntent().getStringExtra("currentTab"));
		if (isFrom == 3) {
			startActivity(new Intent(ModifyRoomData.this, SettingActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			finish();
		} else {
			Intent intent = new Intent(ModifyRoomData.this,
					RoomControlActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			finish();
		}
	}
	
	private String getTabName(){
		String tabName = "light";
		switch (viewpager.getCurrentItem()) {
		case 0:
			tabName = "";
			break;
		case 1:
			tabName = "";
			break;
		case 2:
			tabName = "";
			break;
		case 3:
			tabName = "";
			break;
		case 4:
			tabName = "";
			break;
		case 5:
			tabName = "";
			break;
		case 6:
			tabName = "";
			break;

		default:
			break;
		}
		return tabName;
	}

	/**
	 * 显示选择对话框
	 */
	private void showSelectDialog() {
		// Each image source starts a result request handled in onActivityResult: 0 for the bundled
		// list, 1 for the gallery and 2 for the camera.
		final SelectPhotoDialog dialog_selct = new SelectPhotoDialog(this);
		dialog_selct.show();
		dialog_selct.setOnclickListener(new SelectPhotoDialog.OnclickListener() {
			@Override
			public void selectDefaule() {
				Bundle bundle = new Bundle();
				// The 21 bundled room icons go to GetDefultPictureActivity as resource ids. Its
				// result carries back the chosen name and resource id.
				int[] picRes = new int[] { R.drawable.room_1, R.drawable.room_2, R.drawable.room_3, R.drawable.room_4, R.drawable.room_5, R.drawable.room_6,
						R.drawable.room_7, R.drawable.room_8, R.drawable.room_9, R.drawable.room_10, R.drawable.room_11, R.drawable.room_12, R.drawable.room_13,
						R.drawable.room_14, R.drawable.room_15, R.drawable.room_16, R.drawable.room_17, R.drawable.room_18, R.drawable.room_19, R.drawable.room_20,
						R.drawable.room_21 };
				bundle.putIntArray("picRes", picRes);
				Intent intent = new Intent(ModifyRoomData.this,
						GetDefultPictureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				dialog_selct.dismiss();
			}

			@Override
			public void selectAlbums() {
				// 调用本地相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1);
				dialog_selct.dismiss();

			}

			@Override
			public void selectCamera() {
				// From Android 6.0, camera access needs a runtime grant, so the capture starts
				// only in the granted callback. A denial shows a toast and leaves the dialog open.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					AndPermission.with(ModifyRoomData.this)
							.permission(Manifest.permission.CAMERA)
							.onGranted(new Action() {
								@Override
								public void onAction(List<String> permissions) {
									// 调用相机
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes its output to temp.jpg in the external
									// cache, the same file that case 2 of onActivityResult hands
									// to the cropper.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
											.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
									startActivityForResult(intent, 2);
									dialog_selct.dismiss();
								}
							}).onDenied(new Action() {
						@Override
						public void onAction(List<String> permissions) {
							Toast.makeText(ModifyRoomData.this,
									"Rejection may result in some functionality being unavailable.",
									Toast.LENGTH_SHORT).show();

						}
					}).start();
				}else{
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
						startActivityForResult(intent, 2);
						dialog_selct.dismiss();
				}

			}
		});
	}

	/**
	 * 设置背景
	 */
	private void setBackground() {
		// When the bgIsDiy preference is set, the background is the PNG named by bgPicName,
		// decoded to the screen size. If decoding yields null, the built-in background is used
		// instead.
		ll_to_set_bg = (LinearLayout) findViewById(R.id.ll_modify);

		boolean bgIsDiy = sp.getBoolean("bgIsDiy", false);
		if (bgIsDiy) {
			String bgPicName = sp.getString("bgPicName",
					null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int w = wm.getDefaultDisplay().getWidth();
			int h = wm.getDefaultDisplay().getHeight();

			Bitmap bitMap = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") + File.separator
					+ bgPicName + ".png", w, h);
			if (bitMap != null) {
				Drawable drawable = ImageUtil.convertBitmap2Drawable(
						getResources(), bitMap);
				ll_to_set_bg.setBackgroundDrawable(drawable);
			} else {
				setDefaultBackground();
			}
		} else {
			setDefaultBackground();
		}
	}

	/**
	 * 设置默认背景图片
	 */
	private void setDefaultBackground() {
		// 背景图片
		if (getResources().getConfiguration().orientation == 1) {
			// Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; any other orientation
			// uses the landscape set.
			imageViewIds = new int[] { R.drawable.background_8_port,// 背景图片
					R.drawable.background_1_prot, R.drawable.background_6_prot,
					R.drawable.background_7_port, R.drawable.background_4_prot,
					R.drawable.background_5_prot };

		} else {
			// 背景图片
			imageViewIds = new int[] { R.drawable.background_8_land,// 背景图片8
					R.drawable.background_1_land, R.drawable.background_6_land,
					R.drawable.background_7_land, R.drawable.background_4_land,
					R.drawable.background_5_land };
		}
		// bgNo indexes a six-entry array, so valid values run from 0 to 5, and the default 0 picks
		// the first image.
		int bgno = sp.getInt("bgNo", 0);
		ll_to_set_bg.setBackgroundResource(imageViewIds[bgno]);
	}

	/**
	 * 从数据库中加载改区域的名称以及图标名称
	 */
	private void LoadDataFromDB() {

		// Reads RoomName and IconName for roomId from the user's database. SQLite names are
		// case-insensitive, so tbl_Room and RoomID match the tbl_room and roomID used by
		// saveDataToDB.
		String userName = sp.getString("name", null);
		String[] columns = { "RoomName", "IconName" };
		SQLiteDatabase db = new myDB().OpenDatabaseChoose(userName);
		Cursor cursor = db.query("tbl_Room", columns, "RoomID = ?",
				new String[] { roomId + "" }, null, null, null);
		// A missing row or a null column leaves the defaults in place. The values are posted
		// rather than applied directly, so setData runs only after onCreate has finished.
		if (cursor.moveToFirst()) {// 检查第一行是否存在，并把指针指向第一行
			roomName = cursor.getString(0);// 取得名称
			IconName = cursor.getString(1);// 取得图标名
			if (roomName != null && IconName != null) {
				Bundle bundle = new Bundle();
				bundle.putString("roomName", roomName);
				bundle.putString("roomIconID", IconName);
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_UPDATE_INTERFACE;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * 设置房间名称和ICON
	 * 
	 * @param roomNameID
	 * @param roomIconID
	 */
	private void setData(String roomNameID, String roomIconID) {
		// newIconName is set first, so an unchanged icon is saved under its loaded name. A name
		// containing photo loads a stored PNG through ImageUtil. Any other name is looked up as an
		// R.drawable field by reflection after MyTextUtils.tolowerCase; a name with no matching
		// field prints the exception and keeps the current icon.
		newIconName = roomIconID;
		if (roomIconID.contains("photo")) {
			@SuppressWarnings("deprecation")
			BitmapDrawable bitmapDrawable = new BitmapDrawable(
					ImageUtil.ImageNameToBitmap(roomIconID + ".png"));
			iv_icon.setImageDrawable(bitmapDrawable);
		} else {
			int id = 0;
			try {
				Field field = R.drawable.class.getField(MyTextUtils
						.tolowerCase(roomIconID));
				id = field.getInt(field.getName());

				Drawable d = this.getResources().getDrawable(id);
				iv_icon.setImageDrawable(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		et_roomname.setText(roomNameID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 1 and 2 both end in a crop started with request 3, so album and camera images
		// reach the icon only through case 3.
		switch (requestCode) {
		case 0:// 获取默认图片
			if (data != null) {
				isIconchange = true;
				Bundle bundle = data.getExtras();
				int roomIcon = bundle.getInt("roomIconId");
				int picR = bundle.getInt("picR");
				// The picName extra becomes the saved icon name, and picR is the drawable shown
				// right away.
				newIconName = bundle.getString("picName");
				iv_icon.setImageResource(picR);
			}
			break;
		case 1:// 获取本地相册图片
			if(data!=null){
				isIconchange = true;
				startPhotoZoom(data.getData(), 3);			
			}
			break;
		case 2:// 相机拍摄图片
			// Starts the crop on temp.jpg whatever the result code, because the camera writes to
			// the file given in EXTRA_OUTPUT rather than into data.
			File picture = new File(getExternalCacheDir(), "temp.jpg");
			startPhotoZoom(Uri.fromFile(picture), 3);
			break;
		case 3:
			MLog.i("onActivityResult", "ModifyRoomDataActivity---3");
			// A cancelled crop leaves the icon and newIconName unchanged.
			if (resultCode != RESULT_OK) {
				break;
			}
			isIconchange = true;
			// The photo name includes the room id, so room 5 gives photo_Room_5 and a new crop for
			// that room overwrites its file. The photo prefix sends setData to the file branch on
			// the next load.
			newIconName = "photo_Room_" + roomId;
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					BitmapDrawable drawable = new BitmapDrawable(photo);
					iv_icon.setImageDrawable(drawable);
					// 存储图片文件
					File file = new File(getExternalFilesDir("/TIS-Smarthome/"), newIconName + ".png");
					try {
						FileOutputStream outputStream = new FileOutputStream(
								file);
						// PNG is lossless, so the quality argument of 90 has no effect.
						photo.compress(Bitmap.CompressFormat.PNG, 90,
								outputStream);
						outputStream.flush();
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri, int requestCode) {
		// Asks a crop activity for a 19:26 selection, from integer division of 190 and 260 by 10,
		// scaled to 190 by 260 pixels. return-data makes it return the bitmap in the data extra
		// that case 3 reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 190 / 10);
		intent.putExtra("aspectY", 260 / 10);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 190);
		intent.putExtra("outputY", 260);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getInstance().finishActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes through the same save prompt as the back icon.
		showSaveDialog();
	}

	/**
	 * One database handle serves all four writers and is closed after them. One ContentValues is
	 * shared, with each writer clearing it between rows. Lights, curtains and sensors are replaced
	 * wholesale for the room, while moods change only through the deleted and added lists.
	 */
	private void saveListToDB() {
		String userName = sp.getString("name", null);
		SQLiteDatabase db = new myDB().OpenDatabaseChoose(userName);
		ContentValues values = new ContentValues();
		saveLight(db, values);
		saveMood(db, values);
		saveCurtain(db, values);
		saveSensor(db, values);
		db.close();
	}

	/**
	 * Deletes every tbl_Light row of the room, then inserts one row per light of types 0, 1 and 3
	 * to 5, and one row per path entry for type 2. Lights of any other type are dropped, and an
	 * empty lightList leaves the room with no lights.
	 */
	private void saveLight(SQLiteDatabase user_db, ContentValues values) {
		String[] id = new String[] { roomId + "" };
		MLog.i("DeviceID", " str_deviceID  " + ModifyInfo.lightList.size());
		user_db.delete("tbl_Light", "RoomID = ?", id);
		for (Lightinfo info : ModifyInfo.lightList) {// 初始化灯信息表
			if (info.getLight_type() == 0
					|| info.getLight_type() == 1) {
				values.put("ID", info.getID());
				values.put("RoomID", roomId);
				values.put("LightID", info.getLight_id());
				values.put("SubnetID", info.getSubnet_id());
				values.put("DeviceID", info.getDevice_id());
				values.put("Channel", info.getChannel());
				values.put("LightRemark", info.getRemark());
				values.put("IconNameOfLightOn", info.getOn_name());
				values.put("IconNameOfLightOff", info.getOff_name());
				values.put("LightType", info.getLight_type());
				user_db.insert("tbl_Light", null, values);
				values.clear();
			} else if (info.getLight_type() == 2) {
				byte[] subnetBytes = bitOperationUtils.toByteArray(
						info.getSubnet_id(), 3);
				byte[] devicebytes = bitOperationUtils.toByteArray(
						info.getDevice_id(), 3);
				byte[] chanelbytes = bitOperationUtils.toByteArray(info.getChannel(), 3);
				MLog.i("DeviceID", " 数组长度：  " + chanelbytes.length);
				// Rows of one type 2 light share ID and LightID and are told apart by Rgb,
				// numbered 1, 2, 3 in path order.
				int i = 1;
				for (int j = 0; j < info.getPahtList().size(); j++) {// 保存到数据库

					LightinfoRgb mLightinfoRgb = (LightinfoRgb) info.getPahtList().get(j);
					values.put("ID", info.getID());
					values.put("RoomID", roomId);
					values.put("LightID", info.getLight_id());
					MLog.i("DeviceID", " 测试运行到这里是否都添加到了palistl：  "
							+ mLightinfoRgb.getSubnet_id());
					values.put("SubnetID", mLightinfoRgb.getSubnet_id());
					values.put("DeviceID", mLightinfoRgb.getDevice_id());
					values.put("Channel", mLightinfoRgb.getChannel());
					values.put("LightRemark", info.getRemark());
					values.put("IconNameOfLightOn", info.getOn_name());
					values.put("IconNameOfLightOff", info.getOff_name());
					values.put("LightType", info.getLight_type());
					values.put("Rgb", i++);
					user_db.insert("tbl_Light", null, values);
					values.clear();

				}
			} else if (info.getLight_type() == 3
					|| info.getLight_type() == 4
					|| info.getLight_type() == 5) {// 添加KNX灯数据库
				values.put("ID", info.getID());
				values.put("RoomID", roomId);
				values.put("LightID", info.getLight_id());
				values.put("SubnetID", info.getSubnet_id());
				values.put("DeviceID", info.getDevice_id());
				// Channel is stored only for type 3; types 4 and 5 leave it unset. All three types
				// store USID and Fade.
				if (info.getLight_type() == 3) {
					values.put("Channel", info.getChannel());
				}
				values.put("LightRemark", info.getRemark());
				values.put("IconNameOfLightOn", info.getOn_name());
				values.put("IconNameOfLightOff", info.getOff_name());
				values.put("LightType", info.getLight_type());
				values.put("USID", info.getUsid());
				values.put("Fade", info.getFade());// 渐变时间
				user_db.insert("tbl_Light", null, values);
				values.clear();

			}
		}
	}

	// 保存窗帘数据
	private void saveCurtain(SQLiteDatabase user_db, ContentValues values) {
		// Replaces the room's curtains. CurtainType is stored one lower than the entity's type, so
		// type 1 is saved as 0.
		user_db.delete("tbl_Curtain", "RoomID = ?",
				new String[] { roomId + "" });
		for (CurtainInfo info : ModifyInfo.curtainList) {// 初始化窗帘表
			values.clear();
			values.put("RoomID", roomId);
			values.put("CurtainID", info.getCurtainID());
			values.put("SubnetID", info.getSubnetId());
			values.put("DeviceID", info.getDeviceId());
			values.put("CurtainType", info.getType() - 1);
			values.put("CurtainRemark", info.getRemark());
			values.put("SwitchNO", info.getSwitchNo1());
			values.put("SwitchNO2", info.getSwitchNo2());
			values.put("reverseControl", info.getReverseControl());
			user_db.insert("tbl_Curtain", null, values);
			values.clear();
		}
	}
	
	// 保存环境传感器
	private void saveSensor(SQLiteDatabase user_db, ContentValues values) {
			// Replaces the room's sensors with ModifyInfo.sensorList, one row each.
			user_db.delete("tbl_Sensor", "RoomID = ?",
				new String[] { roomId + "" });
		for (SensorInfo info : ModifyInfo.sensorList) {// 初始化传感器表
			values.clear();
			values.put("ID", info.getID());
			values.put("RoomID", roomId);
			values.put("SensorID", info.getSensorID());
			values.put("SubnetID", info.getSubnetID());
			values.put("DeviceID", info.getDeviceID());
			values.put("Channel", info.getChannel());
			values.put("Condition", info.getCondition());
			values.put("SensorRemark", info.getStr_remark());
			values.put("SensorType", info.getSensorType());
			user_db.insert("tbl_Sensor", null, values);
			values.clear();
		}
	}

	/**
	 * Each deleted mood loses its icon PNG and its rows in five mood tables, matched on room and
	 * mood id. Each added mood gets a tbl_Mood row with ID set to the fixed value 255, then rows
	 * for each section whose flag equals 1.
	 */
	private void saveMood(SQLiteDatabase user_db, ContentValues values) {
		// 删除情景模式
		for (MoodInfo info : ModifyInfo.delmoodList) {
			String APP_PATH = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/";
			String userName = sp.getString("name", null);
			String file_path = APP_PATH + userName + "/"
					+ info.getMoodIconName() + ".png";// 删除模式图标
			File file = new File(file_path);
			if (file.exists()) {
				DeleteFile(file);
			}
			String moodId = info.getMoodID() + "";
			user_db.delete("tbl_Mood", "RoomID = ? AND MoodID = ?",
					new String[] { roomId + "", moodId });// 删除模式表信息
			user_db.delete("tbl_MoodLightStatus",
					"RoomID = ? AND MoodID = ?", new String[] { roomId + "",
							moodId });// 删除模式灯状态表信息
			user_db.delete("tbl_MoodAirStatus", "RoomID = ? AND MoodID = ?",
					new String[] { roomId + "", moodId });// 删除模式空调
			user_db.delete("tbl_MoodAudioStatus",
					"RoomID = ? AND MoodID = ?", new String[] { roomId + "",
							moodId });// 删除模式音频状态表

			user_db.delete("tbl_MoodCommand", "RoomID = ? AND MoodID = ?",
					new String[] { roomId + "", moodId });// 删除自定义

		}
		for (MoodInfo info : ModifyInfo.addmoodList) {// 初始化情景模式
			values.clear();
			values.put("ID", 255);
			values.put("RoomID", roomId);
			values.put("MoodID", info.getMoodID());
			values.put("MoodName", info.getMoodName());
			values.put("MoodIconName", info.getMoodIconName());
			values.put("LightBool", info.getLightIsChecked());
			values.put("Ac1Bool", info.getAc1IsChecked());
			values.put("Ac2Bool", info.getAc2IsChecked());
			values.put("FloorBool", info.getFloorHeaterIsChecked());
			values.put("AudioBool", info.getAudioIsChecked());
			values.put("DiyBool", info.getDiyIsChecked());
			user_db.insert("tbl_Mood", null, values);
			values.clear();
			// moodId must be set before the helpers below run, because they read the field instead
			// of taking a parameter.
			moodId = info.getMoodID() + "";
			if (info.getLightIsChecked() == 1) {
				saveLightMoodToDB(user_db, values);
			}
			if (info.getAc1IsChecked() == 1) {
				saveAc1MoodToDB(user_db, values);
			}
			if (info.getAc2IsChecked() == 1) {
				saveAc2MoodToDB(user_db, values);
			}
			if (info.getFloorHeaterIsChecked() == 1) {
				saveFloorMoodToDB(user_db, values);
			}
			if (info.getAudioIsChecked() == 1) {
				saveAudioMoodToDB(user_db, values);
			}

			if (info.getDiyIsChecked() == 1) {// 保存自定义
				saveDiyMoodToDB(user_db, values);
			}
		}
	}

	/**
	 * 灯数据保存到模式
	 */
	private void saveLightMoodToDB(SQLiteDatabase user_db, ContentValues values) {
		// Writes every entry of pblvariables.lightDataToDB under the current moodId, and the same
		// list is reused for every added mood whose light flag is set. Types 0 and 1 give one row,
		// type 2 gives one row per colour entry, and other types are skipped.
		if (pblvariables.lightDataToDB != null
				&& pblvariables.lightDataToDB.size() > 0) {
			for (int i = 0; i < pblvariables.lightDataToDB.size(); i++) {

				if ((Integer) pblvariables.lightDataToDB.get(i).get("LightType") == 0
						|| (Integer) pblvariables.lightDataToDB.get(i).get("LightType") == 1) {// 向数据库添加单路灯和普通灯

					values.put("MoodID", moodId);
					values.put("RoomID", roomId);
					values.put("SubnetID",
							(Integer) pblvariables.lightDataToDB.get(i).get("SubnetID"));
					values.put("DeviceID",
							(Integer) pblvariables.lightDataToDB.get(i).get("DeviceID"));
					values.put("Channel",
							(Integer) pblvariables.lightDataToDB.get(i).get("ChannelNo"));
					values.put("Brightness",
							(Integer) pblvariables.lightDataToDB.get(i).get("Brightness"));
					values.put("LightID",
							(Integer) pblvariables.lightDataToDB.get(i).get("LightID"));
					values.put("LightType", (Integer) pblvariables.lightDataToDB.get(i)
							.get("LightType"));
					user_db.insert("tbl_MoodLightStatus", null, values);
					values.clear();

				} else if ((Integer) pblvariables.lightDataToDB.get(i).get("LightType") == 2) {// 向数据库添加多路灯
					byte[] subnetBytes = bitOperationUtils.toByteArray(
							(Integer) pblvariables.lightDataToDB.get(i).get(
									"SubnetID"), 3);
					byte[] devicebytes = bitOperationUtils.toByteArray(
							(Integer) pblvariables.lightDataToDB.get(i).get(
									"DeviceID"), 3);
					byte[] chanelbytes = bitOperationUtils.toByteArray(
							(Integer) pblvariables.lightDataToDB.get(i).get(
									"ChannelNo"), 3);

					int brightness = (Integer) pblvariables.lightDataToDB
							.get(i).get("Brightness");
					byte[] brights = new byte[3];
					// Colour components from 0 to 255 are scaled to 0 to 100 and truncated; for
					// example, red 128 gives 50 and red 255 gives 100. Index 2 holds red, 1 green
					// and 0 blue.
					brights[2] = (byte) (Color.red(brightness) / 2.55);
					brights[1] = (byte) (Color.green(brightness) / 2.55);
					brights[0] = (byte) (Color.blue(brightness) / 2.55);
					int i1 = 1;
					// Walks from the last index to the first, so with three entries red at index 2
					// is saved with Rgb 1, green with Rgb 2 and blue with Rgb 3.
					for (int j = chanelbytes.length - 1; j >= 0; j--) {

						values.put("MoodID", moodId);
						values.put("RoomID", roomId);
						values.put("SubnetID", subnetBytes[j]);
						values.put("DeviceID", devicebytes[j]);
						values.put("Channel", chanelbytes[j]);
						values.put("Brightness", brights[j]);
						values.put("LightID", (Integer) pblvariables.lightDataToDB
								.get(i).get("LightID"));
						values.put("LightType", (Integer) pblvariables.lightDataToDB
								.get(i).get("LightType"));
						values.put("Rgb", i1++);
						user_db.insert("tbl_MoodLightStatus", null, values);
						values.clear();

					}
				}
			}
		}
	}

	/**
	 * 空调1数据保存到模式
	 */
	private void saveAc1MoodToDB(SQLiteDatabase user_db, ContentValues values) {

		// Writes one tbl_MoodAirStatus row per map in ac1DataToDB, whose values are Bytes. The &
		// 0xff turns a negative byte into the range 0 to 255, so -1 becomes 255.
		if (pblvariables.ac1DataToDB != null && pblvariables.ac1DataToDB.size() > 0) {

			for (int i = 0; i < pblvariables.ac1DataToDB.size(); i++) {
				values.put("MoodID", moodId);
				values.put("RoomID", roomId);

				values.put("SubnetID",
						(Byte) pblvariables.ac1DataToDB.get(i).get("SubnetID") & 0xff);
				values.put("DeviceID",
						(Byte) pblvariables.ac1DataToDB.get(i).get("DeviceID") & 0xff);
				values.put("AirConditionerNO",
						(Byte) pblvariables.ac1DataToDB.get(i).get("AcNo"));
				values.put("Channel",
						(Byte) pblvariables.ac1DataToDB.get(i).get("channel"));
				values.put("status",
						(Byte) pblvariables.ac1DataToDB.get(i).get("ACONOff"));

				values.put("currentCoolTemperature",
						(Byte) pblvariables.ac1DataToDB.get(i).get("CoolSettingsTMP"));
				values.put("currentHeatTemperature",
						(Byte) pblvariables.ac1DataToDB.get(i).get("HeatSettingsTMP"));
				values.put("currentAutoTemperature",
						(Byte) pblvariables.ac1DataToDB.get(i).get("AutoSettingsTMP"));
				values.put("currentDryTemperature",
						(Byte) pblvariables.ac1DataToDB.get(i).get("DrySettingsTMP"));
				// ModeAndSpeed packs the mode in the high nibble and the speed in the low one, so
				// 0x23 gives mode 2 and speed 3.
				values.put(
						"mode",
						((Byte) pblvariables.ac1DataToDB.get(i).get("ModeAndSpeed") / 0x10) & 0xff);
				values.put(
						"speed",
						((Byte) pblvariables.ac1DataToDB.get(i).get("ModeAndSpeed") % 0x10) & 0xff);
				values.put("AirConditionerType",
						(Byte) pblvariables.ac1DataToDB.get(i).get("Panel/IR"));
				user_db.insert("tbl_MoodAirStatus", null, values);
				values.clear();

			}

		}
	}

	/**
	 * 空调2数据保存到模式
	 */
	private void saveAc2MoodToDB(SQLiteDatabase user_db, ContentValues values) {

		// Same columns as saveAc1MoodToDB, read from ac2DataToDB, one row per map.
		if (pblvariables.ac2DataToDB != null && pblvariables.ac2DataToDB.size() > 0) {

			for (int i = 0; i < pblvariables.ac2DataToDB.size(); i++) {
				values.put("MoodID", moodId);
				values.put("RoomID", roomId);

				values.put("SubnetID", (Byte) pblvariables.ac2DataToDB.get(i).get("SubnetID") & 0xff);
				values.put("DeviceID", (Byte) pblvariables.ac2DataToDB.get(i).get("DeviceID") & 0xff);
				values.put("AirConditionerNO", (Byte) pblvariables.ac2DataToDB.get(i).get("AcNo"));
				values.put("Channel", (Byte) pblvariables.ac2DataToDB.get(i).get("channel"));
				values.put("status", (Byte) pblvariables.ac2DataToDB.get(i).get("ACONOff"));

				values.put("currentCoolTemperature",
						(Byte) pblvariables.ac2DataToDB.get(i)
								.get("CoolSettingsTMP"));
				values.put("currentHeatTemperature",
						(Byte) pblvariables.ac2DataToDB.get(i)
								.get("HeatSettingsTMP"));
				values.put("currentAutoTemperature",
						(Byte) pblvariables.ac2DataToDB.get(i)
								.get("AutoSettingsTMP"));
				values.put("currentDryTemperature",
						(Byte) pblvariables.ac2DataToDB.get(i).get("DrySettingsTMP"));
				// Splits ModeAndSpeed into nibbles as in saveAc1MoodToDB, so 0x14 gives mode 1 and
				// speed 4.
				values.put(
						"mode",
						(Byte) pblvariables.ac2DataToDB.get(i).get("ModeAndSpeed") / 0x10);
				values.put(
						"speed",
						(Byte) pblvariables.ac2DataToDB.get(i).get("ModeAndSpeed") % 0x10);
				values.put("AirConditionerType",
						(Byte) pblvariables.ac2DataToDB.get(i).get("Panel/IR"));
				user_db.insert("tbl_MoodAirStatus", null, values);
				values.clear();

			}

		}
	}

	/**
	 * 地暖数据保存到模式
	 */
	private void saveFloorMoodToDB(SQLiteDatabase user_db, ContentValues values) {

		// Floor heating is a single map stored as one tbl_MoodAirStatus row, with AirConditionerNO
		// fixed at 2 and the temperature in currentTemperature rather than in the per-mode
		// columns.
		if (pblvariables.floorHeaterDataToDB != null && pblvariables.floorHeaterDataToDB.size() > 0) {

			values.put("RoomID", roomId);
			values.put("MoodID", moodId);

			values.put("AirConditionerNO", 2);

			values.put("SubnetID",
					pblvariables.floorHeaterDataToDB.get("SubnetID") & 0xff);
			values.put("DeviceID",
					pblvariables.floorHeaterDataToDB.get("DeviceID") & 0xff);
			values.put("status",
					pblvariables.floorHeaterDataToDB.get("Power") & 0xff);

			values.put("currentTemperature",
					pblvariables.floorHeaterDataToDB.get("Temp") & 0xff);
			user_db.insert("tbl_MoodAirStatus", null, values);
			values.clear();

		}

	}

	/**
	 * Writes one tbl_MoodAudioStatus row from the single audioDataToDB map; a null or empty map
	 * writes nothing.
	 */
	private void saveAudioMoodToDB(SQLiteDatabase user_db, ContentValues values) {

		if (pblvariables.audioDataToDB != null && pblvariables.audioDataToDB.size() > 0) {

			values.put("MoodID", moodId);
			values.put("RoomID", roomId);
			values.put("SubnetID",
					pblvariables.audioDataToDB.get("SubnetID"));
			values.put("DeviceID",
					pblvariables.audioDataToDB.get("DeviceID"));
			values.put("volume", pblvariables.audioDataToDB.get("vol"));
			values.put("audioType",
					pblvariables.audioDataToDB.get("SourceNo"));
			values.put("fileNum",
					pblvariables.audioDataToDB.get("ListItemNo"));
			values.put("musicNum",
					pblvariables.audioDataToDB.get("PlayItemNo"));
			values.put("status", pblvariables.audioDataToDB.get("IsPlaying"));
			user_db.insert("tbl_MoodAudioStatus", null, values);
			values.clear();

		}
	}

	/**
	 * 自定义保存到数据库
	 */
	private void saveDiyMoodToDB(SQLiteDatabase user_db, ContentValues values) {
		// DIY commands are looked up by the mood id string in hlistDiy, which initData reset, so
		// only commands gathered on this screen are saved. A mood with no entry writes nothing.
		ArrayList<DiyCommandInfo> diyCommandInfos = pblvariables.hlistDiy
				.get(moodId + "");
		if (diyCommandInfos != null) {
			for (DiyCommandInfo diyinfo : diyCommandInfos) {
				values.clear();
				values.put("RoomID", roomId);
				values.put("MoodID", moodId);
				values.put("CommandID", diyinfo.getCommandId());
				values.put("SubnetID", diyinfo.getSubnetId());
				values.put("DeviceID", diyinfo.getDeviceId());
				values.put("CommandType", diyinfo.getCommandTypeId());
				values.put("Parameter1", diyinfo.getParams1());
				values.put("Parameter2", diyinfo.getParams2());
				values.put("Parameter3", diyinfo.getParams3());
				values.put("Parameter4", diyinfo.getParams4());
				user_db.insert("tbl_MoodCommand", null, values);
			}

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}
}
