/*
 * Shows ten editable SMS entries (phone number, message, remark, icon), loaded from the tbl_Sms
 * table of the database picked by the "name" preference. Edits live in the smsInfos map, keyed by
 * row position plus one, until the submit button writes them back with a replace per row. Tapping
 * an icon opens GetDefultPictureActivity, and its result sets that row's icon_id. The crop flow
 * instead saves a rounded 96x96 PNG to external storage and marks the entry with icon_id -1. Back
 * and submit both finish with result code 1, but only submit saves.
 */
package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import caro.automation.database.myDB;
import caro.automation.entity.SMSInfo;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.utils.ImageUtil;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 短信设备 设置
 *
 */
public class SettingSMSActivity extends Activity implements View.OnClickListener {
	List<String> dataList = new ArrayList<String>();

	private Button btn_submit;
	private ImageButton btn_back;

	private ListView listView;
	/**
	 * Twenty-three icon selectors. An icon_id from 1 to 23 picks imgRes[icon_id - 1], so icon_id 5
	 * shows selector_sms_door at index 4.
	 */
	private int[] imgRes;// 资源图片
	private AlertDialog dialog;

	/**
	 * Request codes for startActivityForResult; onActivityResult routes each returning activity by
	 * its code.
	 */
	public static final int CONST_GET_Defult_Pic = 4;// 获取默认图标
	public static final int GET_ICON_PHOTOHRAPH = 1;
	public static final int GET_ICON_PHOTOZOOM = 2;
	public static final int GET_ICON_RESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private Adapter adapter;
	/**
	 * Row index whose icon is being changed, set by the icon click listener before the picker
	 * starts. Every result handler reads it back as the map key thisPisition + 1.
	 */
	private int thisPisition;
	private Bitmap bitmapIcon;
	HashMap<Integer, String> hashMap = new HashMap<Integer, String>();

	//短信模块保存HashMap
	private HashMap<Integer, SMSInfo> smsInfos;
	/**
	 * The "configed" preferences; its "name" value selects which database both load and save open.
	 */
	private SharedPreferences sp;//配置文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_sms_setting);


		StatusBarUtils.setStatusBarTrasparent(this);
		//Activity堆栈管理
		AppManager.getInstance().addActivity(this);
		//Shared Preferences初始化
		sp=getSharedPreferences("configed", Context.MODE_PRIVATE);
		// 组装图片资源
		imgRes = new int[]{R.drawable.selector_sms_coffe,
				R.drawable.selector_sms_cooling,
				R.drawable.selector_sms_curtain_off,
				R.drawable.selector_sms_curtain_off,
				R.drawable.selector_sms_door,
				R.drawable.selector_sms_dor_on,
				R.drawable.selector_sms_energy,
				R.drawable.selector_sms_exhaust_close,
				R.drawable.selector_sms_exhaust_on,
				R.drawable.selector_sms_fan,
				R.drawable.selector_sms_gas_off,
				R.drawable.selector_sms_gas_on,
				R.drawable.selector_sms_guest,
				R.drawable.selector_sms_heatting,
				R.drawable.selector_sms_lighting,
				R.drawable.selector_sms_print,
				R.drawable.selector_sms_romance,
				R.drawable.selector_sms_security_off,
				R.drawable.selector_sms_security_on,
				R.drawable.selector_sms_tv,
				R.drawable.selector_sms_water_off,
				R.drawable.selector_sms_water_on,
				R.drawable.selector_sms_weibo};


		// Must run after sp is set, because the query reads "name" from it, and before the adapter
		// is attached, because getView reads smsInfos.
		smsInfos=getDataFromDB();

		btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_submit=(Button) findViewById(R.id.btn_submit);


		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new Adapter();
		listView.setAdapter(adapter);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call made in onCreate.
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * 从数据库获取短信模块数据
	 * @return 短信信息集合
	 */
	private HashMap<Integer, SMSInfo> getDataFromDB(){
		// Keys each entry by its id column. Rows whose id is outside 1..10 are still loaded but
		// are never shown by the adapter or written by saveDataToDB.
		HashMap<Integer, SMSInfo> tempHashMap = new HashMap<Integer, SMSInfo>();
		SMSInfo smsInfo;
		String name = sp.getString("name",null);// 读取配置文件中保存的name
		MLog.i("wifidevice", "测试选择数据库" + name);
		myDB mydb = new myDB();
		SQLiteDatabase database = mydb.OpenDatabaseChoose(name);
		// Queries every row with no filter or ordering; the column order here fixes the indexes 0
		// to 4 used below.
		Cursor cursor=database.query("tbl_Sms", new String[]{"id","address","body","remark","icon_id"},null, null, null, null, null);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				smsInfo = new SMSInfo(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),
						cursor.getInt(4));
				tempHashMap.put(cursor.getInt(0),smsInfo);
				cursor.moveToNext();
			}
		}
		cursor.close();
		database.close();
		return tempHashMap;
	}

	/**
	 * 按钮点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goback();
			break;
			case R.id.btn_submit:
				saveDataToDB();
				goback();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				break;
			default:
                break;
		}

	}
	/**
	 * Result code 1 is returned whether or not anything was saved.
	 */
	private void goback() {
		setResult(1);
		this.finish();
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}

	//按返回键返回上一页
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goback();
	}

	/**
	 * 保存数据到数据库
	 */
	private void saveDataToDB(){
		// Opens the same database getDataFromDB read, chosen by the same preference value.
		String name = sp.getString("name",null);// 读取配置文件中保存的name
		MLog.i("wifidevice", "测试选择数据库" + name);
		myDB mydb = new myDB();
		SQLiteDatabase database = mydb.OpenDatabaseChoose(name);
		ContentValues contentValues=new ContentValues();
		SMSInfo smsInfo;
		// Walks keys 1 to 10, matching adapter positions 0 to 9. Missing keys are skipped, so rows
		// never touched keep whatever the table already holds.
		for (int i = 1; i <=10; i++) {
			smsInfo=smsInfos.get(i);
			if (smsInfo!=null){
				contentValues.put("id", smsInfo.getNo());
				contentValues.put("address", smsInfo.getPhoneNumber());
				contentValues.put("body", smsInfo.getMessage());
				contentValues.put("remark", smsInfo.getRemark());
				contentValues.put("icon_id", smsInfo.getIcon_id());
				// replace inserts the row or overwrites the existing one with the same id. The
				// ContentValues object is cleared after each row so it can be reused.
				database.replace("tbl_Sms", null, contentValues);
				contentValues.clear();
			}
		}
		database.close();
	}

	/**
	 * 显示选择对话框
	 */
	private void showSelectDialog() {
		// Builds a three-choice dialog: default pictures, album, or camera. The position of the
		// tapped item decides which activity starts with which request code.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView listView = new ListView(this);

		String[] str = {"        From the default pictures", "        From the local albums", "        From the camera" };// 选择

		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, R.layout.dialog_items, R.id.tv_data, str);

		listView.setAdapter(adp);

		dialog = builder.create();
		dialog.setView(listView);
		dialog.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				switch (position) {
				case 0:// 系统
					Bundle bundle = new Bundle();
					bundle.putIntArray("picRes", imgRes);
					intent = new Intent(SettingSMSActivity.this, GetDefultPictureActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, CONST_GET_Defult_Pic);
					break;
				case 1:// 相册
					intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, GET_ICON_PHOTOZOOM);
					break;
				case 2:// 拍照
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full image to temp.jpg on external storage, which is
					// where the GET_ICON_PHOTOHRAPH result reads it back.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					System.out.println("============="+Environment.getExternalStorageDirectory());
					startActivityForResult(intent, GET_ICON_PHOTOHRAPH);
					break;
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		switch (requestCode) {
		case GET_ICON_PHOTOHRAPH:
			// Reads the file the capture intent was told to write and sends it to the crop step,
			// which returns under GET_ICON_RESOULT.
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			
			System.out.println("------------------------" + picture.getPath());
			startPhotoZoom(Uri.fromFile(picture), GET_ICON_RESOULT);
			break;

		case GET_ICON_PHOTOZOOM:
			if (intent != null) {
				// Album picks carry the chosen image's Uri as intent data, and that Uri is passed
				// straight to cropping.
				startPhotoZoom(intent.getData(), GET_ICON_RESOULT);
			}
			break;

		case GET_ICON_RESOULT:
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// Because the crop was started with return-data true, the cropped thumbnail
					// arrives as the "data" extra.
					bitmapIcon = (Bitmap) extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmapIcon.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					//本地存储Bitmap
					String imgFileName = getImagePath(thisPisition);
					//修改图片圆角
					bitmapIcon = ImageUtil.createRoundedCornerBitmap(bitmapIcon, 22);
					ImageUtil.saveImage(bitmapIcon,imgFileName, Bitmap.CompressFormat.PNG);

					// icon_id -1 tells getView to load the saved file from getImagePath instead of
					// a resource. A missing entry is created with only its number and icon set.
					SMSInfo smsInfo=smsInfos.get(thisPisition+1);
					if (smsInfo!=null){
						smsInfo.setIcon_id(-1);
						smsInfos.put(thisPisition+1,smsInfo);
					}else {
						smsInfo=new SMSInfo();
						smsInfo.setIcon_id(-1);
						smsInfo.setNo(thisPisition+1);
						smsInfos.put(thisPisition+1,smsInfo);
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;

		case CONST_GET_Defult_Pic:
			if (intent!=null){
				int picR ;
				int mPosition ;
				// "roomIconId" is stored unchanged as icon_id. getView treats it as a 1-based
				// index into imgRes, so any value outside 1..23 falls back to imgRes[0].
				mPosition = intent.getExtras().getInt("roomIconId");//项位置
				picR = intent.getExtras().getInt("picR");//图标资源地址
				SMSInfo smsInfo=smsInfos.get(thisPisition+1);
				if (smsInfo!=null){
					smsInfo.setIcon_id(mPosition);
					smsInfos.put(thisPisition+1,smsInfo);
				}else {
					smsInfo=new SMSInfo();
					smsInfo.setIcon_id(mPosition);
					smsInfo.setNo(thisPisition+1);
					smsInfos.put(thisPisition+1,smsInfo);
				}
				adapter.notifyDataSetChanged();

			}
			break;
		}
	}

	/**
	 * @return 第 i+1 项图标的本地存储路径
	 */
	private String getImagePath(int i){
		// Position 0 maps to .../TIS-Smarthome/SMS_ICON-1.png, so the file number matches the map
		// key.
		return Environment.getExternalStorageDirectory() + File.separator + "TIS-Smarthome"
				+ File.separator + "SMS_ICON-" + (i + 1) + ".png";
	}
	/**
	 * Asks the system crop activity for a square image. The crop result comes back to
	 * onActivityResult under REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri, int REQUEST_CODE) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The 96x96 output matches the size getView asks for when it decodes the saved icon file.
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		// return-data=true传递的为缩略图，小图
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * The row count is fixed rather than taken from smsInfos. Position p always shows the entry
	 * with key p + 1, or defaults when there is none.
	 */
	class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// Inflates a new row on every call rather than reusing the recycled view, so each row
			// gets one fresh set of text watchers.
			view = LayoutInflater.from(getApplication()).inflate(
					R.layout.items_setting_sms, null);
			final EditText et_phone =(EditText) view.findViewById(R.id.et_phone);
			final EditText et_msg =(EditText) view.findViewById(R.id.et_msg);
			final EditText et_remark=(EditText) view.findViewById(R.id.et_remark);
			ImageView iv_sms_icon = (ImageView) view.findViewById(R.id.iv_sms_icon);
			// With no entry, the row shows imgRes[position]. Position 2, for example, shows the
			// third selector.
			final SMSInfo smsInfo=smsInfos.get(position+1);
			if (smsInfo!=null){

				int icon_id=smsInfo.getIcon_id();
				String msg=smsInfo.getMessage();
				String phone=smsInfo.getPhoneNumber();

				// The fields are filled before the watchers are attached, so loading existing text
				// does not trigger a write back into the map.
				et_remark.setText(smsInfo.getRemark());
				et_msg.setText(msg);
				et_phone.setText(phone);

				// -1 means a custom cropped image, 1 to 23 means a built-in resource, and anything
				// else shows the first resource.
				if (icon_id!=-1){
					if (icon_id <= 23 && icon_id > 0) {
						iv_sms_icon.setImageResource(imgRes[icon_id - 1]);
					} else {
						iv_sms_icon.setImageResource(imgRes[0]);
					}
				}else {
					// Falls back to imgRes[0] when the saved file cannot be decoded into a bitmap.
					Bitmap bitmap=ImageUtil.convertToBitmap(getImagePath(position), 96, 96);
					if (bitmap!=null)
						iv_sms_icon.setImageBitmap(bitmap);
					else iv_sms_icon.setImageResource(imgRes[0]);
				}
			}else {iv_sms_icon.setImageResource(imgRes[position]);}

			et_remark.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Each watcher updates only its own field. Any edit on an empty row first
					// creates the entry with icon_id position + 1, which matches the default icon
					// shown: position 2 gets icon_id 3, which is imgRes[2].
					SMSInfo smsInfo1=smsInfos.get(position+1);
					if (smsInfo1!=null){
						smsInfo1.setRemark(""+et_remark.getText().toString());
						smsInfos.put(position+1,smsInfo1);
					}else {
						smsInfo1=new SMSInfo();
						smsInfo1.setNo(position+1);
						smsInfo1.setRemark(""+et_remark.getText().toString());
						smsInfo1.setIcon_id(position+1);
						smsInfos.put(position+1,smsInfo1);
					}
				}
			});

			et_msg.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					SMSInfo smsInfo1=smsInfos.get(position+1);
					if (smsInfo1!=null){
						smsInfo1.setMessage(""+et_msg.getText().toString());
						smsInfos.put(position+1,smsInfo1);
					}else {
						smsInfo1=new SMSInfo();
						smsInfo1.setNo(position+1);
						smsInfo1.setMessage(""+et_msg.getText().toString());
						smsInfo1.setIcon_id(position+1);
						smsInfos.put(position+1,smsInfo1);
					}
				}
			});

			et_phone.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					SMSInfo smsInfo1=smsInfos.get(position+1);
					if (smsInfo1!=null){
						smsInfo1.setPhoneNumber(""+et_phone.getText().toString());
						smsInfos.put(position+1,smsInfo1);
					}else {
						smsInfo1=new SMSInfo();
						smsInfo1.setNo(position+1);
						smsInfo1.setPhoneNumber(""+et_phone.getText().toString());
						smsInfo1.setIcon_id(position+1);
						smsInfos.put(position+1,smsInfo1);
					}
				}
			});
			iv_sms_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is recorded before the picker starts, so the
					// CONST_GET_Defult_Pic result updates this row.
					thisPisition = position;
					Bundle bundle = new Bundle();
					bundle.putIntArray("picRes", imgRes);// 传递资源
					Intent intent = new Intent(SettingSMSActivity.this, GetDefultPictureActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, CONST_GET_Defult_Pic);
				}
			});
			return view;
		}
	}
}
