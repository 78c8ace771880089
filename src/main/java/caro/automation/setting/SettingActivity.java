/*
 * A settings screen that turns each option bar into an action and keeps the choices in the
 * "configed" SharedPreferences. Some bars open other screens or start a new room with the next
 * free room id. Another picks a background from the defaults, the album or the camera. The result
 * is stored through the bgIsDiy, bgPicName and bgNo keys, which setBackground reads again on every
 * resume. The device-address dialog checks the subnet and device ids, saves them and copies them
 * into MyApplication's static ids. It then builds a self-info packet and resends it over the
 * shared UDP socket until pblvariables.sendA9 turns true or ten tries have been made.
 */
package caro.automation.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import caro.automation.HomepageActivity;
import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.dialog.SelectPhotoDialog;
import caro.automation.modify.ModifyRoomData;
import caro.automation.modify.activitydialog.BaseActivity;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.IntUtils;
import caro.automation.utils.MoreDBSetA9Util;
import caro.automation.view.SettingBarView;

import com.espressif.iot.esptouch.demo_activity.EsptouchDemoActivity;
import com.example.aaron.library.MLog;
import com.orhanobut.hawk.Hawk;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own click listener: every option bar and the back button route through the
 * single onClick switch on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private SettingBarView diy_sv_about,diy_sv_change_textcolor,diy_sv_change_sub_dev_id,diy_sv_network,
			diy_sv_add_room,diy_sv_change_pwd,diy_sv_change_bg,diy_sv_connect_wifi,diy_sv_setting_home;
	Intent intent;
	//设置底板
	private RelativeLayout ll_to_set_bg;
	private int imageViewIds[];
	/**
	 * Request codes matched in onActivityResult; each value is distinct so a returning result
	 * lands in the branch that knows where its picture went.
	 */
	private static final int GET_BACKGROUND_PHOTOHRAPH=1;
	private static final int GET_BACKGROUND_PHOTOZOOM=2;
	private static final int GET_BACKGROUND_FROM_CAPTURE_RESOULT=3;
	private static final int GET_BACKGROUND_FROM_PHPTOZOOM_RESOULT=4;
	private static final int GET_ROOM_IMAGE_RESOULT=99;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Temporary file at the external storage root; imageUri is built from it in onCreate and
	 * decoded only in the GET_BACKGROUND_FROM_PHPTOZOOM_RESOULT branch.
	 */
	private static final File IMAGE_FILE_LOCATION = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

	private Uri imageUri;
	private Bitmap bitmapBackground;
	private SharedPreferences sp;
	private Button cancel,ok;
	/**
	 * Shared file name for camera and album pictures; setBackground appends ".png" to the stored
	 * bgPicName "photo_BgImage", which gives back exactly this name.
	 */
	private String picName = "photo_BgImage.png";
    AlertDialog dialog;
	private EditText et_subnet,et_device;

	/**
	 * Kept as a field so the sending thread started in sendselfinfotoserver reads the finished
	 * packet after the method has returned.
	 */
	private byte[] selfInfoPacket;
	private udp_socket myUdpSocket;

	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		StatusBarUtils.setStatusBarTrasparent(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		MyApplication app = (MyApplication) getApplicationContext();
		// Wraps the application-wide UDP socket, so the self-info packet goes out through the same
		// socket the rest of the app uses.
		myUdpSocket = new udp_socket(app.GetUDPSocket());//初始化 myUdpSocket
		AppManager.getInstance().addActivity(this);

		diy_sv_change_textcolor = (SettingBarView) findViewById(R.id.diy_sv_change_textcolor);
		diy_sv_change_textcolor.setText("Change the text color");
		diy_sv_change_textcolor.setImage(R.drawable.setting_change_text_color);

		diy_sv_add_room = (SettingBarView) findViewById(R.id.diy_sv_add_room);
		diy_sv_add_room.setText("Add a room");
		diy_sv_add_room.setImage(R.drawable.home);

		diy_sv_change_pwd = (SettingBarView) findViewById(R.id.diy_sv_change_pwd);
		diy_sv_change_pwd.setText("Change the password");
		diy_sv_change_pwd.setImage(R.drawable.locked_icon);
		
		diy_sv_change_bg = (SettingBarView) findViewById(R.id.diy_sv_change_bg);
		diy_sv_change_bg.setText("Change the background");
		diy_sv_change_bg.setImage(R.drawable.big_loadpic_full_listpage_night);

		diy_sv_change_sub_dev_id = (SettingBarView) findViewById(R.id.diy_sv_change_sub_dev_id);
		diy_sv_change_sub_dev_id.setText("Change device address");
		diy_sv_change_sub_dev_id.setImage(R.drawable.image_change_address);

		diy_sv_about = (SettingBarView) findViewById(R.id.diy_sv_about);
		diy_sv_about.setText("About");
		diy_sv_about.setImage(R.drawable.mz_reviewicon_toolbar);

		diy_sv_network = (SettingBarView) findViewById(R.id.diy_sv_network);
		diy_sv_network.setText("Network");
		diy_sv_network.setImage(R.drawable.network);

		diy_sv_add_room.setOnClickListener(this);
		diy_sv_change_pwd.setOnClickListener(this);
		diy_sv_change_bg.setOnClickListener(this);
		diy_sv_about.setOnClickListener(this);
		diy_sv_change_textcolor.setOnClickListener(this);
		diy_sv_change_sub_dev_id.setOnClickListener(this);
		diy_sv_network.setOnClickListener(this);
		imageUri = Uri.fromFile(IMAGE_FILE_LOCATION);

        // Every preference this screen reads or writes (background, device address, MAC, client
        // id, server address) lives in this one "configed" file.
        sp = getSharedPreferences("configed", SQLiteDatabase.OPEN_READWRITE);

		diy_sv_connect_wifi = (SettingBarView) findViewById(R.id.diy_sv_connect_wifi);
		diy_sv_connect_wifi.setText("Nimbus config");
		diy_sv_connect_wifi.setImage(R.drawable.wifi_device_connection);
		diy_sv_connect_wifi.setOnClickListener(this);

		diy_sv_setting_home = (SettingBarView) findViewById(R.id.diy_sv_setting_home);
		diy_sv_setting_home.setText("Setting tool bar");
		diy_sv_setting_home.setImage(R.drawable.diy_setting_home);
		diy_sv_setting_home.setOnClickListener(this);

	}
	protected void onResume() {
		super.onResume();
		// Reloading here picks up a background chosen in ChangeBgActivity or saved in
		// onActivityResult, since Android delivers a result before onResume runs.
		setBackground();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Records the moment the settings screen is torn down, in milliseconds since the epoch,
		// under "AdminPwdIsEnter_time".
		sp.edit().putLong("AdminPwdIsEnter_time", System.currentTimeMillis()).commit();
		AppManager.getInstance().finishActivity(this);
	}
	/*
	 * 设置背景
	 */
	private void setBackground() {
		// A custom background is loaded from getExternalFilesDir("TIS-Smarthome")/<bgPicName>.png,
		// decoded at the screen size; for example bgPicName "photo_BgImage" resolves to
		// photo_BgImage.png. A null bitmap (missing or undecodable file) falls back to the
		// built-in pictures.
		ll_to_set_bg = (RelativeLayout) findViewById(R.id.empty_cart_view);
		if (sp.getBoolean("bgIsDiy", false)) {
			//判断是否自定义背景过
			String picFileName = sp.getString("bgPicName", null);
			//按给定的图片路径加载图片
			WindowManager wm = (WindowManager) this   
					.getSystemService(Context.WINDOW_SERVICE);  
			int width = wm.getDefaultDisplay().getWidth();  
			int height = wm.getDefaultDisplay().getHeight(); 
			Bitmap bitmap = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") 
					+File.separator+picFileName+".png", width, height);
			if (bitmap!=null) {
				Drawable drawable = ImageUtil.convertBitmap2Drawable(getResources(),bitmap);
				ll_to_set_bg.setBackgroundDrawable(drawable);
			}else{
				setDefaultBackground();
			}
		}else {
			//若并没有自定义过背景就按给定的资源id加载
			setDefaultBackground();
		}
	}
	private void setDefaultBackground() {

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

			// Portrait and landscape arrays list the same six pictures in the same order, so one
			// stored bgNo index shows the same picture in either orientation.
			imageViewIds = new int[]{
					R.drawable.background_8_port,
					R.drawable.background_1_prot,
					R.drawable.background_6_prot,
					R.drawable.background_7_port,
					R.drawable.background_4_prot,
					R.drawable.background_5_prot
			};
		}else{
			imageViewIds = new int[]{
					R.drawable.background_8_land,
					R.drawable.background_1_land,
					R.drawable.background_6_land,
					R.drawable.background_7_land,
					R.drawable.background_4_land,
					R.drawable.background_5_land
			};
		}

		// bgNo is an index into the six-entry array, so it must stay within 0 to 5; when it was
		// never set the default 0 selects the first picture.
		ll_to_set_bg.setBackgroundResource(imageViewIds[sp.getInt("bgNo", 0)]);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			intent = new Intent(SettingActivity.this, HomepageActivity.class);
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			break;
		case R.id.diy_sv_change_textcolor:
			intent = new Intent(SettingActivity.this, SettingTextColorActivity.class);
			startActivity(intent);
			break;
		case R.id.diy_sv_about:
			intent = new Intent(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.diy_sv_network:
			intent = new Intent(SettingActivity.this, NetworkActivity.class);
			startActivity(intent);
			break;
		case R.id.diy_sv_add_room:
			// The database to use is chosen by the "name" preference, the same key getMaxRoomId
			// reads.
			String today=sp.getString("name", null);

			myDB mdb = new myDB();
			mdb.OpenDatabaseChoose(today);
			intent = new Intent(SettingActivity.this, ModifyRoomData.class);
			intent.putExtra("isFrom",2);
			// The new room gets one more than the highest existing RoomID: rooms 1, 2 and 5 give
			// 6, and an empty table gives 1.
			int RoomId = getMaxRoomId()+1;
			intent.putExtra("roomId",RoomId);
			startActivity(intent);
			// Finishing here means ModifyRoomData does not return to this screen on back.
			finish();
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.diy_sv_change_pwd:
			intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.diy_sv_change_bg:
			showSelectPhotoDialog();
			break;
		case R.id.diy_sv_change_sub_dev_id:
			showEnterDialog();
			break;
			// 设置首页工具栏
		case R.id.diy_sv_setting_home:
			// isFrom 3 with room id 0 opens ModifyRoomData in home tool bar mode rather than room
			// editing (isFrom 2 above).
			intent = new Intent(SettingActivity.this, ModifyRoomData.class);
			intent.putExtra("isFrom",3);
			int RoomId2 = 0;
			intent.putExtra("roomId",RoomId2);
			startActivity(intent);
			finish();
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

			break;
		case R.id.diy_sv_connect_wifi:
			// The value 3 is written under "upSocket" before UdpReceiveService is stopped and
			// started again, so the restarted service runs after the flag is in place.
			Hawk.put("upSocket",3);
			stopService(new Intent(SettingActivity.this,UdpReceiveService.class));
			startService(new Intent(SettingActivity.this,UdpReceiveService.class));

			intent = new Intent(SettingActivity.this,EsptouchDemoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Leaves by finishing with the left-slide animation instead of calling super, matching the
	 * back button's behaviour.
	 */
	public void onBackPressed() {
		intent = new Intent(SettingActivity.this, HomepageActivity.class);
		finish();
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}
	private void showSelectPhotoDialog(){
		// Each of the three choices dismisses the dialog itself before leaving, except the camera
		// choice on newer systems, where dismissal waits for the permission grant.
		final SelectPhotoDialog dialog = new SelectPhotoDialog(this);
		dialog.setOnclickListener(new SelectPhotoDialog.OnclickListener() {

			@Override
			public void selectDefaule() {
				dialog.dismiss();
				intent = new Intent(SettingActivity.this, ChangeBgActivity.class);
				startActivity(intent);
			}

			@Override
			public void selectAlbums() {
				dialog.dismiss();
				intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, GET_BACKGROUND_PHOTOHRAPH);
			}

			@Override
			public void selectCamera() {
                // From API 23 the camera permission must be granted at run time; on denial only a
                // toast is shown and the selection dialog stays open.
                if (Build.VERSION.SDK_INT >=23) {
                    AndPermission.with(SettingActivity.this)
                            .permission(android.Manifest.permission.CAMERA)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {

                                    dialog.dismiss();
                                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes its full picture straight to
                                    // getExternalFilesDir("TIS-Smarthome/")/photo_BgImage.png, so
                                    // the matching result branch only has to update the
                                    // preferences.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(getExternalFilesDir("TIS-Smarthome/"),picName)));
                                    startActivityForResult(intent, GET_BACKGROUND_PHOTOZOOM);
                                }
                            }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Toast.makeText(SettingActivity.this,
                                    "Rejection may result in some functionality being unavailable.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                            .start();
                }else {
                    dialog.dismiss();
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(getExternalFilesDir("TIS-Smarthome/"),picName)));
                    startActivityForResult(intent, GET_BACKGROUND_PHOTOZOOM);
                }
			}
		});
		dialog.show();
	}
	private void showSelectDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView lv = new ListView(this);
		String[] items={"        From the default pictures","        From the local albums","        From the camera"};
		ListAdapter listAdapter = new ArrayAdapter<String>(this, R.layout.dialog_items,R.id.tv_data, items);
		lv.setAdapter(listAdapter);
		
		dialog = builder.create();
		dialog.setView(lv);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent;
				switch (position) {
				case 0:
					// 系统默认的图片
					intent = new Intent(SettingActivity.this, ChangeBgActivity.class);
					startActivity(intent);
					break;
				case 1:
					// 图库同步图片
					intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, GET_BACKGROUND_PHOTOHRAPH);

					break;
				case 2:
					// 手机拍照获取图片
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(getExternalFilesDir("TIS-Smarthome/"),picName)));
					startActivityForResult(intent, GET_BACKGROUND_PHOTOZOOM);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The cropped picture returns as a bitmap in the "data" extra; it is written as PNG at
		// quality 90 under the external storage root's TIS-Smarthome folder, and bgPicName is set
		// to "photo_BgImage".
		case GET_ROOM_IMAGE_RESOULT:// 从返回数据中获取图片并保存为背景
			if (null == data) {
				return;
			}
			Bundle extras1 = data.getExtras();
			if (null != extras1) {
				Bitmap bitmap1 = extras1.getParcelable("data");
				File file1 = new File(Environment.getExternalStorageDirectory() + "/TIS-Smarthome/" ,picName);
				try {

					FileOutputStream out = new FileOutputStream(file1);
					bitmap1.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
				Editor editor = sp.edit();
				editor.putBoolean("bgIsDiy", true);
				editor.putString("bgPicName", "photo_BgImage");
				editor.commit();

			}
			break;
			// The album returns a content Uri; copyToTis copies its bytes into the app's picture
			// file and sets the preference flags.
			case GET_BACKGROUND_PHOTOHRAPH:// 从相册选择得到图片
				if (data!=null) {
					copyToTis(data.getData());
				}
				break;
			// The camera already saved the picture at the EXTRA_OUTPUT path given when it was
			// launched, so only the flags pointing setBackground at photo_BgImage.png are written.
			case GET_BACKGROUND_PHOTOZOOM:// 相机拍照得到图片
				Editor editor1 = sp.edit();
				editor1.putBoolean("bgIsDiy", true);
				editor1.putString("bgPicName", "photo_BgImage");
				editor1.commit();
				break;
			

		// Like the room-image branch, the "data" bitmap is saved as photo_BgImage.png under the
		// external storage root, but the background preferences are left as they were.
		case GET_BACKGROUND_FROM_CAPTURE_RESOULT:// 从返回数据中获取图片并保存
			if (data==null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = extras.getParcelable("data");
				File file = new File(Environment.getExternalStorageDirectory()+"/TIS-Smarthome/",picName);
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case GET_BACKGROUND_FROM_PHPTOZOOM_RESOULT:// 解码imageUri得到图片并保存

		
			if (data != null && data.getData() != null) {
				Bitmap bitmap = null;
				bitmap = this.decodeUriAsBitmap(imageUri);// 解码uri获取bitmap

				// A name of "bg" plus a random UUID gives every saved picture its own file, and
				// that same name is stored as bgPicName so setBackground can find it.
				String roomName = "bg" + UUID.randomUUID().toString();
				saveMyBitmap(roomName, bitmap);

				Editor editor3 = sp.edit();
				editor3.putBoolean("bgIsDiy", true);
				editor3.putString("bgPicName", roomName);
				editor3.commit();
			}
			break;

		default:
			break;
		}
	}
	/***
	 * 解码uri获取bitmap
	 * **/
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Opens the Uri through the content resolver and decodes the whole stream; a Uri that
		// cannot be opened yields null.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(
					uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/***
	 * 保存自定义背景到本地
	 * 功能解释：保存到手机本地，下次要调用直接读取出来显示
	 ***/
	private void saveMyBitmap(String bitName, Bitmap mBitmap) {
		// The target is <external storage>/TIS-Smarthome/<bitName>.png; an existing file of that
		// name is deleted and recreated before writing, and the stream is closed in finally
		// whether or not writing failed.
		bitName = Environment.getExternalStorageDirectory() + File.separator+ "TIS-Smarthome" +File.separator +bitName + ".png";
		File f = new File(bitName);
		FileOutputStream fOut = null;
		try {
			if (f.exists()) {
				f.delete();
			}

			f.createNewFile();
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 开始裁剪
	 * ***/
	public void startPhotoZoom(Uri uri, int requestCode) {
		// Requests a crop at 9:16, and the 270 by 480 output keeps that ratio (270/480 = 9/16);
		// "return-data" true makes the cropped bitmap come back in the "data" extra that the
		// result branches read.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 9);
		intent.putExtra("aspectY", 16);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 270);
		intent.putExtra("outputY", 480);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * Rows are sorted by RoomID ascending, so the last row holds the largest id; with no rows
	 * moveToLast fails and 0 is returned.
	 */
	private int getMaxRoomId(){
		String today = sp.getString("name", null);
		myDB mydb = new myDB();
		SQLiteDatabase dbChoose = mydb.OpenDatabaseChoose(today);
		Cursor cursor0 = dbChoose.query("tbl_Room",new String[]{"RoomID"},null, null, null, null,"RoomID ASC");
		int maxId  = 0;
		if(cursor0.moveToLast()){
			maxId = cursor0.getInt(0);
		}
		cursor0.close();
		mydb.CloseDatabase();
		dbChoose.close();
		return maxId;
	}
	private void showEnterDialog() {
		// The custom-styled Dialog hosts the inflated address layout; fields and buttons are
		// looked up on that content view, not on the activity.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		View contentView = View.inflate(this, R.layout.dialog_change_device_address, null);

		et_subnet = (EditText) contentView.findViewById(R.id.et_subnet);
		et_device = (EditText) contentView.findViewById(R.id.et_device);

		String strDev = sp.getString("deviceAddress","187|187");
		String[] strArr = strDev.split("\\u007C");
		et_subnet.setText(strArr[0]);
		et_device.setText(strArr[1]);


		ok = (Button) contentView.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Clearing the flag before sending keeps an earlier acknowledgement from stopping
				// the new retry loop at once.
				pblvariables.sendA9 = false;
				String strSubnet = et_subnet.getText().toString().trim();
				String strDevice = et_device.getText().toString().trim();
				// If either field is empty nothing happens and the dialog stays open.
				if (!strSubnet.isEmpty() && !strDevice.isEmpty()){
					int subnetId = IntUtils.parseInt(strSubnet);
					int deviceId = IntUtils.parseInt(strDevice);
					// Each id must fit in one unsigned byte (0 to 255), because each is written as
					// a single byte at offsets 16 and 17 of the self-info packet; an out-of-range
					// value clears only its own field.
					if(subnetId>255 || subnetId<0 ){
						Toast.makeText(SettingActivity.this,"Subnet ID can not exceed 255 ",Toast.LENGTH_SHORT).show();
						et_subnet.setText("");
						return;
					}
					if(deviceId>255 || deviceId<0){
						Toast.makeText(SettingActivity.this,"Device ID can not exceed 255 ",Toast.LENGTH_SHORT).show();
						et_device.setText("");
						return;
					}
					Editor editor = sp.edit();
					// Saved in the same "subnet|device" form that is split when the dialog opens.
					editor.putString("deviceAddress",strSubnet+"|"+strDevice);
					editor.commit();

					// The static ids are updated before sending because sendselfinfotoserver reads
					// them from MyApplication, not from the text fields.
					MyApplication.CONST_SELF_SUBNET_ID = subnetId ;
					MyApplication.CONST_SELF_DEVICE_ID = deviceId ;
					pblvariables.sendA9 = false;
					sendselfinfotoserver();
					dialog.dismiss();
					Toast.makeText(SettingActivity.this,"Setting successfully",Toast.LENGTH_SHORT).show();
				}
			}
		});

		cancel = (Button) contentView.findViewById(R.id.concel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		// Touching outside the dialog cancels it, and cancelling just dismisses it without saving.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * Copies the picked image byte for byte into
	 * getExternalFilesDir("TIS-Smarthome/")/photo_BgImage.png, overwriting any earlier copy.
	 */
	private void copyToTis(Uri uri){

		try {
			InputStream inputStream = getContentResolver().openInputStream(uri);
			File file = new File(getExternalFilesDir("TIS-Smarthome/"), picName);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int length = 0;
			// read returns -1 at end of stream, so the loop copies 4096-byte chunks until the
			// source is exhausted.
			while ((length=inputStream.read(buffer))>0){
				fos.write(buffer,0,length);
			}
			fos.flush();
			fos.close();
			inputStream.close();

			// The flags are written inside the same try block, so they change only when the whole
			// copy succeeded.
			Editor editor2 = sp.edit();
			editor2.putBoolean("bgIsDiy", true);
			editor2.putString("bgPicName", "photo_BgImage");
			editor2.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void bitmapFactory(Uri uri){

		Options opts = new Options();
		opts.inJustDecodeBounds = true;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int reqWidth = dm.widthPixels;
		int reqHeight = dm.heightPixels;
		int heightRatio = (int) Math.ceil(opts.outHeight / (float) reqHeight);
		int widthRatio = (int) Math.ceil(opts.outWidth / (float) reqWidth);
		if (heightRatio > 1 && widthRatio > 1) {
			if (heightRatio > widthRatio) {
				opts.inSampleSize = heightRatio;
			} else {
				opts.inSampleSize = widthRatio;
			}
		}
		opts.inJustDecodeBounds = false;

		try {
			Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri),null, opts);
			File file = new File(Environment.getExternalStorageDirectory()+"/TIS-Smarthome/",picName);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			Editor editor2 = sp.edit();
			editor2.putBoolean("bgIsDiy", true);
			editor2.putString("bgPicName", "photo_BgImage");
			editor2.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void UriToBitmap(Uri uri) {

		try {
			Bitmap bitmapTemp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);

			int width = 630;

			int height = 1120;
			Bitmap bitmap = Bitmap.createScaledBitmap(bitmapTemp, width, height, true);
			bitmapTemp.recycle();
			File file = new File(Environment.getExternalStorageDirectory()+"/TIS-Smarthome/",picName);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			Editor editor2 = sp.edit();
			editor2.putBoolean("bgIsDiy", true);
			editor2.putString("bgPicName", "photo_BgImage");
			editor2.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A9命令发送服务器，上报自身信息
	 ** */
	private void sendselfinfotoserver(){
		// Called first because the packet length below is taken from ModifyInfo.mdbList right
		// after this call.
		MoreDBSetA9Util.domParseXMLWithouMAC();

		// Layout: bytes 0-7 header, 8-15 own MAC, 16 subnet id, 17 device id, 18-49 client id, 50
		// entry count, then 8 bytes per entry; two entries give 2*8+51 = 67 bytes.
		selfInfoPacket = new byte[ModifyInfo.mdbList.size() *8 + 51];
		selfInfoPacket[0]=(byte)0xCC;
		selfInfoPacket[1]=(byte)0xCC;
		selfInfoPacket[2]=(byte)0x00;
		selfInfoPacket[3]=(byte)0x74;
		selfInfoPacket[4]=(byte)0x00;
		selfInfoPacket[5]=(byte)0xa9;
		selfInfoPacket[6]=0x01;//数据传输时的方向。1表示应用到服务器，2表示服务器到应用
		selfInfoPacket[7]=(byte)0x02;//操作类型。1增，2删，3改，4查
		MLog.i("test","执行到这里！");
		//mac地址
		String str = sp.getString("networkP2p",null);
		// The own MAC is a "-"-separated hex string; without it the method returns and nothing is
		// sent.
		if(null == str ||  !str.contains("-")) return;
		String[] arrString = str.split("-");
		for (int i = 0; i < arrString.length; i++) {
			// Each hex pair becomes one byte, for example "0A-1B" gives 0x0A and 0x1B in
			// pblvariables.mac.
			pblvariables.mac[i] = (byte)Integer.parseInt(arrString[i], 16);
		}
		// The MAC bytes are copied from offset 8 onward, one byte per array element.
		for (int i = 0; i < pblvariables.mac.length; i++) {
			selfInfoPacket[i+8] = pblvariables.mac[i];
		}
		// 自身子网ID和设备ID
		selfInfoPacket[16] = (byte) MyApplication.CONST_SELF_SUBNET_ID;
		// The ids set by the address dialog are narrowed to single bytes, which the 0 to 255 check
		// keeps lossless.
		selfInfoPacket[17] = (byte) MyApplication.CONST_SELF_DEVICE_ID;


		// Without a client id the method returns before any sending.
		String clientID = sp.getString("clientID",null);
		MLog.i("ClientID",clientID);
		if(clientID==null) return;
		byte[] clientid = clientID.getBytes();
		// Exactly 32 bytes of the client id's default-charset encoding fill offsets 18 to 49.
		for(int i=0;i<32;i++){
			selfInfoPacket[18+i]=(byte)clientid[i];
		}
		// The entry count occupies one byte, so the receiver reads it as a value from 0 to 255.
		selfInfoPacket[50]=(byte)ModifyInfo.mdbList.size();
		//mac地址
		for(int i=0;i<ModifyInfo.mdbList.size();i++){
			// Entry i's MAC bytes start at 51 + i*8; for example entry 1's first byte lands at
			// offset 59.
			String[] arrString1 = ModifyInfo.mdbList.get(i).getMac().split("-");
			for (int j = 0; j < arrString1.length; j++) {
				selfInfoPacket[i*8+j+51] = (byte)Integer.parseInt(arrString1[j], 16);
			}
		}
		// 发送自身信息 给 服务端

		final String serverIP=sp.getString("120.24.42.209",null);
		// The server address comes from a fixed preference key; when it is absent the packet is
		// built but not sent.
		if(serverIP==null) return;

		// Empty server or client strings also skip sending.
		if(serverIP.length()>0 && clientID.length()>0){
			new Thread(new Runnable() {

				@Override
				public void run() {

					int i = 0;
					// Sends at most ten times, 500 ms apart (about five seconds), on a background
					// thread so the UI thread never sleeps.
					while(true ) {
						if( i>=10){
							break;
						}
						// Once pblvariables.sendA9 becomes true the loop ends early without
						// sending again.
						if(!pblvariables.sendA9){
							myUdpSocket.senddatatoserver(selfInfoPacket, serverIP);
							MLog.e("11", "发送A9"+clientid+"     "+serverIP);
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						else {
							break;
						}
						i++;
					}
				}
			}).start();
		}
	}
}
