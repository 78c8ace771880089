package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import caro.automation.database.myDB;
import caro.automation.entity.CurtainInfo;
import caro.automation.utils.DataBaseUtil;
import caro.automation.view.SettingTVFavItemView;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener{
	private EditText et_room_name,light_ed_light_net_id;
	private ImageView light_ib_light_type;
	private SettingTVFavItemView diy_fav_no_1, diy_fav_no_2, diy_fav_no_3, diy_fav_no_4, diy_fav_no_5, diy_fav_no_6,
            diy_fav_no_7, diy_fav_no_8, diy_fav_no_9, diy_fav_no_10, diy_fav_no_11, diy_fav_no_12, diy_fav_no_13,
            diy_fav_no_14, diy_fav_no_15;
	private ImageView iv_showpic,iv_select_mood_pic;
	private int roomIconId = 1; // 选着房间图标id
	private int lightTypeId = 1; // 选着灯光图标id
	AlertDialog dialog;
	Intent intent;
	private CurtainInfo curtainInfo;
	private ArrayList<CurtainInfo> curtainInfos;
	private SharedPreferences sp;
	private ArrayList<HashMap<String, Object>> curtainListItem = null;
	private List<Integer> diyPicFavList = new ArrayList<Integer>();
	int picR,picR2 = R.drawable.lsv_incandescent_on;// 图标图片R
	private int moodPicR;
	private int favNumber;
	
	private int moodIconId;
	
	private boolean getRoomIconflag = false; // 判断是否选择房间图片用于上传
	private boolean getLightIconflag = false; // 判断是否选择灯光图片用于上传
	private Bitmap bitmapRoomIcon; // 房间图片用于上传
	private Bitmap bitmapLightIcon; // 灯光图片用于上传
	private Bitmap bitmapFavIcon; // 自定义TVFav图片用于上传

    /**
	 * 
	 * 选择TV FAV图片，点击弹出菜单
	 */
	private void showTvFavSelectDialog(int FavNumber) {
		// Stored so the crop result under code 12 knows which fav slot the picture belongs to.
		favNumber = FavNumber;
		// AlertDialog.Builder是一个辅助类提供建造者风格图片Create方法（即：创建了一个AlertDialog实例）作为回报;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AddorChangeRoomActivity_discard.this);
		
		ListView view = new ListView(AddorChangeRoomActivity_discard.this);
		
		String[] items = new String[]{ 
				"        From the Gallery",
				"        From the camera" };
		

		ArrayAdapter adapter = new ArrayAdapter(this,R.layout.dialog_items,R.id.tv_data, items);
		
		view.setAdapter(adapter);
		
		dialog = builder.create();

		dialog.setView(view);
		dialog.show();
		

		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				switch (position) {

					case 0: // 选着本地图片
						intent = new Intent(Intent.ACTION_GET_CONTENT, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						// The result arrives as code 11, and the camera branch below arrives as
						// code 10; both lead to the fav crop.
						startActivityForResult(intent, 11);
						break;

					case 1: // 采用照相方式
						intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp.jpg")));
						System.out.println("============="
								+ Environment
								.getExternalStorageDirectory());
						startActivityForResult(intent, 10);
						break;

				}
				dialog.dismiss();
			}
		});

	}

    /**
	 * 
	 * 灯光图片点击弹出选择框
	 */
	private void showLightSelectDialog() {
		// AlertDialog.Builder是一个辅助类提供建造者风格图片Create方法（即：创建了一个AlertDialog实例）作为回报;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AddorChangeRoomActivity_discard.this);
		ListView view = new ListView(AddorChangeRoomActivity_discard.this);
		String[] items = new String[]{ 
				"        From the default pictures",
				"        From the local albums",
				"        From the camera"};


		ArrayAdapter adapter = new ArrayAdapter(this,R.layout.dialog_items,R.id.tv_data, items);
		
		view.setAdapter(adapter);

		dialog = builder.create();

		dialog.setView(view);
		dialog.show();
		

		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				switch (position) {

				case 0: // 选择系统图片
					Intent intent0 = new Intent(
							AddorChangeRoomActivity_discard.this,
							GetLightTypeActivity.class);
					// Codes 5, 8 and 7 map to the default-picture, gallery and camera results for
					// the light icon.
					startActivityForResult(intent0, 5);
					break;

				case 1: // 选着本地图片
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, 8);
					break;

				case 2: // 采用照相方式

					Intent intent_photo = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent_photo.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent_photo, 7);
					break;

				default:
					break;
				}
				
				
				dialog.dismiss();
			}
		});

	}
	/**
	 * 
	 * 图片切割自定义
	 */

	public void startPhotoZoom(Uri uri, int PhotoSelectId) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); // 剪切的文件路径
		intent.putExtra("crop", "true"); // 说明是裁剪(必须有)
		// A 1:1 aspect with 96x96 output; return-data asks for the small bitmap in the result
		// extras under "data", which the crop cases read.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PhotoSelectId);
	}

    /**
	 * 
	 * TV FAV自定义
	 */

	public void startPhotoZoom(Uri uri, int PhotoSelectId_fav, int outputX,
			int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); // 剪切的文件路径
		intent.putExtra("crop", "true"); // 说明是裁剪(必须有)
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PhotoSelectId_fav);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent picdata) {
		// Request codes form chains: camera or gallery picks (1/2, 7/8, 10/11) start a crop whose
		// result comes back as 3, 9 or 12 respectively; 4, 5 and 6 return a built-in icon id and
		// resource. The codes used to launch must match these cases.
		switch (requestCode) {

			case 1: // 照相
				// Codes 1, 7 and 10 read the fixed temp.jpg the camera intent was told to write,
				// so all camera flows overwrite one shared file.
				File temp = new File(Environment.getExternalStorageDirectory() + "/" + "temp.jpg");
				System. out.println("------------------------"+temp.getPath());
				startPhotoZoom( Uri.fromFile(temp), 3);
				break;
	
			case 2: // 读取相册图片
				if (picdata != null) {
				    Uri originalUri = picdata.getData();
				    startPhotoZoom(originalUri, 3);
				}
				break;
	
			case 3: // 获取裁剪后图片
				// A cropped picture sets the id to -1 and raises the upload flag even when picdata
				// is null, so a cancelled crop still marks the room icon as custom.
				roomIconId = -1;
				getRoomIconflag = true;
				if (picdata != null) {
					Bundle extras = picdata.getExtras();
					if (extras != null) {
						bitmapRoomIcon = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
				        // The JPEG stream is written but never read here.
				        bitmapRoomIcon.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						iv_showpic.setImageBitmap(bitmapRoomIcon);
						//获取焦点
						et_room_name.requestFocus();
						//打开输入法
						((InputMethodManager)et_room_name.getContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
						
					}
				}
				break;
	
			case 4: // 系统图库选择图片
				
				if (picdata != null) {
					// 得到图片的ID
					roomIconId = picdata.getExtras().getInt("roomIconId");
					picR = picdata.getExtras().getInt("picR");
					
					iv_showpic.setImageResource(picR);
					//获取焦点
					et_room_name.requestFocus();
					//打开输入法
					((InputMethodManager)et_room_name.getContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
				}
				break;
			case 5:
				
				if (picdata != null) {
					// 得到图片的ID
					lightTypeId = picdata.getExtras().getInt("lightTypeId");
					picR2 = picdata.getExtras().getInt("picR");
					
					light_ib_light_type.setImageResource(picR2);
					//获取焦点
					light_ed_light_net_id.requestFocus();
					//打开输入法
					((InputMethodManager)light_ed_light_net_id.getContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  

					
				}

				break;
			case 6: // 系统图库选择图片
				
				if (picdata != null) {
					// 得到图片的ID
					moodIconId = picdata.getExtras().getInt("roomIconId");
					moodPicR = picdata.getExtras().getInt("picR");
					
					iv_select_mood_pic.setImageResource(moodPicR);
					
				}
				break;
			case 7:// 通过照相选着灯光图片
				
				File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + "temp.jpg");
				startPhotoZoom(Uri.fromFile(tempFile), 9);
				
				break;
			case 8:// 通过本地相册选择灯光图片
				
				if (picdata != null) {
				    Uri originalUri = picdata.getData();
				    startPhotoZoom(originalUri, 9);
				}
				
				break;
			case 9:// 获取裁剪后灯光图片
				// Same rule as the room icon: -1 plus the flag marks a custom light picture, set
				// before the null check.
				lightTypeId = -1;
				getLightIconflag = true;
				if (picdata != null) {
					Bundle extras = picdata.getExtras();
					if (extras != null) {
						bitmapLightIcon = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmapLightIcon.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						light_ib_light_type.setImageBitmap(bitmapLightIcon);
						//获取焦点
						light_ed_light_net_id.requestFocus();
						//打开输入法
						((InputMethodManager)light_ed_light_net_id.getContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
						
					}
				}
				break;
			case 10: // 获取TV FAV自定义照相图片
	
				File tempfav = new File(Environment
						.getExternalStorageDirectory() + "/" + "temp.jpg");
				// Fav pictures are cropped at a 100:41 aspect to 100x41 pixels, unlike the 96x96
				// square used for room and light icons.
				startPhotoZoom(Uri.fromFile(tempfav), 12, 100, 41);
				
	
				break;
	
			case 11: // 获取TV FAV自定义相册图片
				
				if (picdata != null) {
				    Uri originalUrifav = picdata.getData();
				    startPhotoZoom(originalUrifav, 12, 100, 41);
				}
	
				break;
	
			case 12: // 获取TV FAV自定义最后裁剪图片
				if (picdata != null) {
					Bundle extras = picdata.getExtras();
					if (extras != null) {
						 boolean flag = true;
						
						bitmapFavIcon = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmapFavIcon.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						

						// Each fav slot is saved as FAV_NO_<n>.png, so a later picture for the
						// same slot replaces the file.
						saveMyBitmap("FAV_NO_" + favNumber, bitmapFavIcon);

						// favNumber is recorded once; repeated pictures for one slot do not add
						// duplicates. Integer == int unboxes, so the comparison is by value.
						for (Integer strinteger : diyPicFavList) {
	
							if (strinteger == favNumber) {
								flag = false;
								break;
							}
	
						}
	
						if (flag)
							diyPicFavList.add(favNumber);
	
						switch (favNumber) {
	
						case 1:
							diy_fav_no_1.SetImage(bitmapFavIcon);
							break;
						case 2:
							diy_fav_no_2.SetImage(bitmapFavIcon);
							break;
						case 3:
							diy_fav_no_3.SetImage(bitmapFavIcon);
							break;
						case 4:
							diy_fav_no_4.SetImage(bitmapFavIcon);
							break;
						case 5:
							diy_fav_no_5.SetImage(bitmapFavIcon);
							break;
						case 6:
							diy_fav_no_6.SetImage(bitmapFavIcon);
							break;
						case 7:
							diy_fav_no_7.SetImage(bitmapFavIcon);
							break;
						case 8:
							diy_fav_no_8.SetImage(bitmapFavIcon);
							break;
						case 9:
							diy_fav_no_9.SetImage(bitmapFavIcon);
							break;
						case 10:
							diy_fav_no_10.SetImage(bitmapFavIcon);
							break;
						case 11:
							diy_fav_no_11.SetImage(bitmapFavIcon);
							break;
						case 12:
							diy_fav_no_12.SetImage(bitmapFavIcon);
							break;
						case 13:
							diy_fav_no_13.SetImage(bitmapFavIcon);
							break;
						case 14:
							diy_fav_no_14.SetImage(bitmapFavIcon);
							break;
						case 15:
							diy_fav_no_15.SetImage(bitmapFavIcon);
							break;
						}
						// This always sets slot 1 as well, whatever slot was chosen.
						diy_fav_no_1.SetImage(bitmapFavIcon);
						
					}
				}
	
				break;
			}
	
		}

    /**
	 * TV fav 自定义图片存储
	 * @param bm
     */
	private void saveMyBitmap(String bitName, Bitmap bm){
		String directory = Environment.getExternalStorageDirectory() 
        		+ File.separator + "TIS-Smarthome" + File.separator;
		File f = new File(directory + bitName + ".png");
		FileOutputStream out = null;
		try {
			// An old file is deleted first so createNewFile starts a fresh one. If the
			// TIS-Smarthome directory does not exist, createNewFile throws and the IOException is
			// only printed.
			if(f.exists()){
				f.delete();
			}
			f.createNewFile();
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
	 * 获取最大光源ID
	 * @param RoomId
     * @return
     */
	private int getMaxLightId(int RoomId){
		String i_nakeString = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库"+i_nakeString);
		myDB mydb = new myDB();
		SQLiteDatabase SQLite = mydb.OpenDatabaseChoose(i_nakeString);
		// Rows are ordered by LightID ascending, so the last row holds the highest id; an empty
		// room yields 0.
		Cursor Light_Cursor = SQLite.query("light_of_room", 
				new String[] {"LightID"}, 
				" RoomID="+RoomId, 
				null, null, null, "LightID");
		int max = 0;
		if (Light_Cursor.getCount() > 0) {
			Light_Cursor.moveToLast();
			max = Light_Cursor.getInt(0);
		}
		Light_Cursor.close();
		mydb.CloseDatabase();
		SQLite.close();
		return max;
	}

    /**
	 * 因为LISTVIEW在Scrollview里面，所以使用此方法，动态返回item
	 * @param listView
     */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的适配器
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) uses UNSPECIFIED specs, so each item reports its natural height
			// regardless of the list width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Each divider sits between two items, so n items add n-1 dividers; for example 3 items of
		// 50 px with 2 px dividers give 150 + 4 = 154 px. With zero items this subtracts one
		// divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// listAdapter.getCount()返回数据项的数目
		listView.setLayoutParams(params);
	}

    /**
	 * 从数据库获取RoomId 编辑基本信息
	 * @param RoomId
     */
	private void getRoomMsgFromDB(String RoomId) {
		// Each loader opens and closes the database itself, and the curtain and camera loaders
		// post handler messages once they finish.
		getDataOfRoom(RoomId);
		getDataOfLight(RoomId);
		getDataOfAc(RoomId);
		getDataOfFloorHeater(RoomId);
		getDataOfAudio(RoomId);
		getDataOfMood(RoomId);
		getDataOfTVorDVD(RoomId);
		getDataOfTvFav(RoomId);
		GetDataOfCurtain(RoomId);
		GetDataOfCarema(RoomId);

	}

    /**
	 * 从数据库获取到界面所需要的信息，并格式化
	 * @param string
     */
	private void GetDataOfCarema(String string) {
		String i_nakeString = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库"+i_nakeString);
		myDB mydb = new myDB();
		SQLiteDatabase SQLite = mydb.OpenDatabaseChoose(i_nakeString);
		SQLite.execSQL("create table if not exists tb_carema"
				+ "(RoomID INT not null primary key, " +
				"IpAdress varchar(20) not null, " +
				"RtspPort INT not null," +
				"DoorSubetID INT," +
                "DoorDeviceID INT," +
                "DoorChannelNO INT)");
		String[] columns = new String[] { "IpAdress", 
				"RtspPort",
                "DoorSubetID",
                "DoorDeviceID",
                "DoorChannelNO"};
		Cursor cursor = SQLite.query("tb_carema", columns,
				"RoomID = ?", new String[] { string }, null, null, null);
		if(cursor.moveToFirst()){
			String IpAdress = cursor.getString(0);
			int RtspPort = cursor.getInt(1);
            int DoorSubetID = cursor.getInt(2);
            int DoorDeviceID = cursor.getInt(3);
            int DoorChannelNO = cursor.getInt(4);
			// Eight slots: indices 0-3 hold the four dotted parts of IpAdress, 4 the RTSP port,
			// then channel, device and subnet in that order, which is reverse of the column order.
			// An address with more than four parts overflows the array.
			int[] ints = new int[8];
			String[] IpAdressArray = IpAdress.split("\\.");
            int n = 0;
            for (String IpAdressArray_str : IpAdressArray) {
				// Integer.parseInt throws NumberFormatException on any part that is not a plain
				// decimal number, so a stored hostname or empty segment stops this method before
				// the cursor and database are closed.
				ints[n] = Integer.parseInt(IpAdressArray_str);
				n++;
			}
			ints[4] = RtspPort;
            ints[5] = DoorChannelNO;
            ints[6] = DoorDeviceID;
            ints[7] = DoorSubetID;
			Message msg = new Message();
			// Message code 8 carries the camera ints; the handler must read them by the slot order
			// set above.
			msg.what = 8;
			msg.obj = ints;
			handler.sendMessage(msg);
		}
		cursor.close();
		mydb.CloseDatabase();
		SQLite.close();
		
	}

    /**
	 * 从数据库获取到界面所需要的信息，并格式化
	 * @param string
     */
	private void GetDataOfCurtain(String string) {
		String i_nakeString = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库"+i_nakeString);
		myDB mydb = new myDB();
		SQLiteDatabase SQLite = mydb.OpenDatabaseChoose(i_nakeString);
		String[] columns = new String[] { "SubnetID", 
				"DeviceID", 
				"CurtainType",
                "CurtainRemark",
                "SwitchNO",
                "reverseControl",
                "SwitchNO2"};
		SQLite.execSQL("create table if not exists tb_curtain"
				+ "(RoomID INT not null,CurtainID INT not null,SubnetID INT not null, " +
				"DeviceID INT not null," +
				"CurtainType INT not null," +
				"CurtainRemark VARCHAR(20) NOT NULL, " +
                "primary key (RoomID,CurtainID))");
        // Older databases lack these columns, so each is added with a default; this must run
        // before the query below, which names all three.
        if (!DataBaseUtil.checkColumnExist(SQLite, "tb_curtain", "SwitchNO"))
            SQLite.execSQL("alter table tb_curtain add SwitchNO INT NOT NULL default 1");
        if (!DataBaseUtil.checkColumnExist(SQLite, "tb_curtain", "reverseControl"))
            SQLite.execSQL("alter table tb_curtain add reverseControl INT NOT NULL default 0");
        if (!DataBaseUtil.checkColumnExist(SQLite, "tb_curtain", "SwitchNO2"))
            SQLite.execSQL("alter table tb_curtain add SwitchNO2 INT NOT NULL default 1");
		Cursor cursor = SQLite.query("tb_curtain", columns,
				"RoomID = ?", new String[] { string }, null, null, null);
		// moveToFirst is called without checking the result; with zero rows the loop body never
		// runs, so an empty room still sends message 7.
		cursor.moveToFirst();

// 添加多个窗帘
		for (int i = 0; i < cursor.getCount(); i++) {
			curtainInfo = new CurtainInfo();
			curtainInfo.setSubnetId(cursor.getInt(0));
			curtainInfo.setDeviceId(cursor.getInt(1));
			curtainInfo.setRemark(cursor.getString(3));
			curtainInfo.setType(cursor.getInt(2));
            curtainInfo.setSwitchNo1(cursor.getInt(4));
            curtainInfo.setSwitchNo2(cursor.getInt(6));
            curtainInfo.setReverseControl(cursor.getInt(5));
			// curtainInfos and curtainListItem are both appended without clearing, so calling this
			// twice for a room duplicates every curtain.
			curtainInfos.add(curtainInfo);
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			// Types 1 and 4 share the same drawable. Any other type leaves "curtainType" absent
			// from the map, so the list adapter gets no icon for that row.
			switch (cursor.getInt(2)) {
			case 1:
				map.put("curtainType", R.drawable.curtain_switch_open);
				break;
			case 2:
				map.put("curtainType", R.drawable.curtain_single_channel_nine);
				break;
			case 3:
				map.put("curtainType", R.drawable.curtain_university_switch_open);
				break;
            case 4:
                map.put("curtainType", R.drawable.curtain_switch_open);
                break;
			}
			map.put("curtainRemark", cursor.getString(3));
			curtainListItem.add(map);
			cursor.moveToNext();
		}
		Message msg = new Message();
		// Message code 7 signals the handler that the curtain lists are filled; it is sent after
		// the loop so the lists are complete when read.
		msg.what = 7;
		handler.sendMessage(msg);
		cursor.close();
		mydb.CloseDatabase();
		SQLite.close();
		
	}

}
