/*
 * Room editor screen: one scrolling layout with collapsible sections for the room name and
 * picture, lights, AC and floor heater, audio, moods, TV/DVD/favourites, curtains and camera.
 * Opening a section runs its init method once, which binds views and creates the in-memory lists.
 * For an existing room it also starts a background loader that reads the database and posts to
 * handler, which fills views and lists on the UI thread. Edits change only those lists and fields.
 * Submit, or Yes on back, runs saveDatatoDB, which writes the room row and every initialised
 * section on a background thread through one shared ContentValues and then leaves. Picture choices
 * return through onActivityResult by request code, and custom pictures are stored as PNG files on
 * external storage.
 */
package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import caro.automation.HomepageActivity;
import caro.automation.database.myDB;
import caro.automation.entity.CurtainInfo;
import caro.automation.entity.MoodInfo;
import caro.automation.entity.TVInfo;
import caro.automation.entity.TvFavInfo;
import caro.automation.lightMethod.LightMethod;
import caro.automation.lightMethod.LightParamsFromDB;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.RoomControlActivity;
import caro.automation.utils.DataBaseUtil;
import caro.automation.utils.DisplayUtil;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.bitOperationUtils;
import caro.automation.view.MoodItemView;
import caro.automation.view.SettingLongBarView;
import caro.automation.view.SettingTVFavItemView;
import caro.automation.view.SettingTVorDVDItemView;
import com.caldebex.broadcast.AppManager;
import com.example.aaron.library.MLog;
import com.tiscontrol.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that edits room settings: a room's devices, moods and icons.
 */
public class AddorChangeRoomActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ModifyRoomActivity";
	/**
	 * Opened in onCreate. Every loader, getMaxLightId and the save thread read its "name" entry to
	 * choose the database file. If that entry changed while this screen is open, reads and writes
	 * would go to different files.
	 */
	private SharedPreferences sp;
	/**
	 * These update codes run 0 to 9 and are distinct from one another. They overlap in value with
	 * the request codes below, so the two sets must never be compared against each other.
	 */
	private static final int HANDLE_UPDATE_ROOM_NAME_AND_PIC = 0;
	private static final int HANDLE_UPDATE_LIGHT = 1;
	private static final int HANDLE_UPDATE_HVAC = 2;
	private static final int HANDLE_UPDATE_FLOOR = 3;
	private static final int HANDLE_UPDATE_AUDIO_PLAYER = 4;
	private static final int HANDLE_UPDATE_MOOD = 5;
	private static final int HANDLE_UPDATE_TV_DVD = 6;
	private static final int HANDLE_UPDATE_CURTAIN = 7;
	private static final int HANDLE_UPDATE_CAREMA = 8;
	private static final int HANDLE_UPDATE_TV_FAV = 9;
	
	/**
	 * Request codes 1 to 13 are all distinct, with NONE at 0, so each returned result can be told
	 * apart by its code alone. A new code must not reuse any value in 0 to 13.
	 */
	private static final int CONST_GET_LIGHT_TYPE = 5;
	private static final int CONST_RESULT_DIY_MOOD = 13;
	/**
	 * Public so other code can name this request. The launch and the result case in this class
	 * both use the literal 4 rather than the constant, so the value must be changed in all three
	 * places together.
	 */
	public static final int CONST_GET_Defult_ROOM_Pic = 4;
	/**
	 * Request for the mood picture picker. onClick launches it with the literal 6, and
	 * onActivityResult case 6 reads back the icon index and drawable.
	 */
	private static final int DefultPicOfMood = 6;
	/**
	 * Room icon chain: 1 is the camera, 2 the album, and 3 the crop result. Cases 1 and 2 both
	 * start a crop under 3, so case 3 is the only step that changes roomIconId.
	 */
	public static final int GET_ROOM_ICON_PHOTOHRAPH = 1;
	public static final int GET_ROOM_ICON_PHOTOZOOM = 2;
	public static final int GET_ROOM_ICON_RESOULT = 3;
	/**
	 * Light icon chain: 7 (camera) and 8 (album) both start a crop under 9, and case 9 sets
	 * lightTypeId to -1 with the cropped bitmap. Code 5 returns a default type picture directly.
	 */
	private static final int GET_LIGHT_ICON_PHOTOHRAPH = 7;
	private static final int GET_LIGHT_ICON_PHOTOZOOM = 8;
	private static final int GET_LIGHT_ICON_RESOULT = 9;
	/**
	 * Favourite picture chain: 10 (camera) and 11 (album) both crop to 100x41 under 12, and case
	 * 12 saves the picture for the slot held in favNumber.
	 */
	private static final int GET_FAV_ICON_PHOTOHRAPH = 10;
	private static final int GET_FAV_ICON_PHOTOZOOM = 11;
	private static final int GET_FAV_ICON_RESOULT = 12;
	/**
	 * A zero code means no request. It equals HANDLE_UPDATE_ROOM_NAME_AND_PIC in value, so it
	 * belongs only to the request-code set.
	 */
	public static final int NONE = 0;
	/**
	 * This is a MIME wildcard that matches any image subtype, such as image/png or image/jpeg.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Shared Intent field. onClick, gobackMethod and saveDatatoDB each assign a new Intent before
	 * starting an activity, so no caller depends on an earlier value.
	 */
	Intent intent;
	/**
	 * Set from getIntent only in SetIconVisibilityAndGetData and saveDatatoDB. gobackMethod reads
	 * currentTab from it only on the in-room path, where SetIconVisibilityAndGetData has already
	 * run.
	 */
	private Intent intent2;
	
	/**
	 * Drawable id of a default room picture chosen under request 4. It only drives the iv_showpic
	 * preview; roomIconId is the value that gets saved.
	 */
	int picR;
	/**
	 * Trimmed name read in saveDatatoDB on the UI thread and written by saveRoomNameAndPicToDB on
	 * the save thread, after this screen has already navigated away.
	 */
	String roomName;
	/**
	 * The raw "roomId" extra. It goes unchanged into SQL selection arguments and ContentValues,
	 * and Integer.parseInt is applied wherever an int is needed: mood and light ids, custom icon
	 * file names and an AC's NO. A missing extra leaves it null.
	 */
	private String roomId;
	/**
	 * The room icon starts at 1, not 0, so a room that never picks an icon still has a non-zero
	 * icon id.
	 */
	private int roomIconId = 1;
	/**
	 * The light type also defaults to 1 until a type is chosen.
	 */
	private int lightTypeId = 1;
	/**
	 * Favourite slot, 1 to 15, whose picture is being chosen. showTvFavSelectDialog sets it before
	 * the picker opens, and case 12 uses it to name the saved file, record the slot and choose
	 * which view shows the picture.
	 */
	private int favNumber;
	private EditText et_room_name;
	private LinearLayout ll_add_light,ll_add_ac,
	ll_add_audio, ll_add_mood,ll_add_carema,ll_add_tv,ll_add_curtain;
		
	private EditText light_et_light_remark,light_rgb_g_devid;
	
	/**
	 * Row maps for the light list. Keys read elsewhere are LIGHT_ID, lightRemark, SUBNET_ID,
	 * DEVICE_ID, CHANNEL_NO, CAN_DIM, LIGHT_TYPE_ID, canDimRes and picR2. lightListAdapter and
	 * showSelectLightDialog cast these values straight to String or int, so each row needs the
	 * keys they read.
	 */
	private ArrayList<HashMap<String, Object>> addedLightListItem;
	/**
	 * Created in initLighting. The handler's light case, addLightingMethod and the delete option
	 * call its RefreshListView after changing addedLightListItem.
	 */
	private lightListAdapter lightAdapter;
	private ListView lv_added_light;
	private Button light_btn_add;

	/**
	 * This list and its adapter start as null. Code that reads them before they are built must
	 * check for null.
	 */
	private ArrayList<HashMap<String, Object>> curtainListItem=null;
	/**
	 * Maps each curtainListItem row's "curtainType" drawable id and "curtainRemark" text onto the
	 * two views of items_added_curtain. It is built in initCurtain and holds the list object
	 * itself.
	 */
	private SimpleAdapter curtainAdapter;
	private ListView lv_added_curtain;
	private EditText et_curtain_remark, et_curtain_subid, et_curtain_devid,
			et_curtain_switch_no,et_curtain_switch_no2;
	private Button btn_curtain_add;
	
	
	/**
	 * Checked means reverse control. The add button stores it as 1 or 0 and unchecks it again
	 * after every add or modify. The modify option checks it only for a stored 1.
	 */
	private ToggleButton tb_curtain_change_command;
	/**
	 * tv_curtain_type shows the type's name. tv_switch_or_channel labels the first number field:
	 * "Channel NO" for types 1 and 2, "Open" for types 3 and 4.
	 */
	private TextView tv_curtain_type , tv_switch_or_channel;
	private ImageView ib_curtain_type;
	/**
	 * Row holding the second switch number. It is shown only for types 3 and 4 and hidden again
	 * after every add and at the start of every modify.
	 */
	private LinearLayout ll_curtain_switch_no2;
	/**
	 * The curtain type starts at 1. It is set together with the curtain type label and image
	 * views.
	 */
	private int curtainType = 1;
	
	/**
	 * Main address fields of the light editor. For an RGB light they hold the third byte of each
	 * packed value, and the G and B rows hold the first two.
	 */
	private EditText light_ed_light_chnl_no;
	private EditText light_ed_light_dev_id;
	private EditText light_ed_light_net_id;

	
	/**
	 * Containers for the RGB header and the G and B rows. They are shown only while canDim is 2
	 * and hidden after every add.
	 */
	private LinearLayout ll_light_rgb_t_r,ll_light_rgb_g,ll_light_rgb_b;
	private ImageView light_ib_candim;
	/**
	 * A canDim of 0 goes with the "off" drawable in canDimRes. Change the flag and the drawable
	 * together, or the image will not match the stored value.
	 */
	private int canDim = 0;
	private int canDimRes = R.drawable.setting_button_off;
	/**
	 * Shows the chosen light picture: a drawable for a default type, the cropped bitmap for a new
	 * custom one, or an icon rebuilt from the saved files when a custom light is modified.
	 */
	private ImageView light_ib_light_type;
	private EditText light_rgb_b_channel;
	private EditText light_rgb_g_channel;
	private EditText light_rgb_g_subid;
	private EditText light_rgb_b_netid;
	private EditText light_rgb_b_deviceid;
	
	/**
	 * Like the curtain list, the mood list starts as null until it is filled.
	 */
	private ArrayList<HashMap<String, Object>> addedMoodListItem=null;
	/**
	 * Maps "moodPicR" and "moodName" of each addedMoodListItem row into items_added_mood. It is
	 * built in initMood and holds the list object itself, so adapter refreshes show the list's
	 * changes.
	 */
	private SimpleAdapter addedMoodListItemAdapter ;
	private ListView lv_added_mood;

	/**
	 * Opens the mood picture picker. It shows the chosen drawable, or the empty-picture selector
	 * again after each add.
	 */
	private ImageView iv_select_mood_pic;
	private Button mood_btn_add,mood_btn_diy;
	/**
	 * Marks a mood as custom. The add button stores it as diyIsChecked 1 or 0, and the modify
	 * option checks it only for a stored 1.
	 */
	private CheckBox cb_mood_diy;
	private EditText  mood_et_name,et_mood_params1,et_mood_params2,et_mood_params3;

	private TextView titleText;
	private ImageButton btn_back;
	private Button btn_submit ;
	
	/**
	 * AC 1 fields: subnet, device and AC number. The AC is saved only when all three hold text.
	 */
	private EditText ac_ed_no, ac_ed_ac_subid, ac_ed_ac_devid ;
	/**
	 * AC 2 fields, with the same all-three rule as AC 1. They are saved with NO roomId*10+2.
	 */
	private EditText ac2_ed_no, ac2_ed_ac_subid, ac2_ed_ac_devid;
	/**
	 * Floor heater address. It is saved only when both fields hold text, and the loader fills them
	 * from tb_floorHeat.
	 */
	private EditText floor_subid, floor_devid;
	/**
	 * Audio player address. The audio row is written only when both fields hold text, together
	 * with the four source flags.
	 */
	private EditText audio_ed_audio_subid, audio_ed_audio_devid;
	
	/**
	 * IP address parts and RTSP port of the room camera. The first, second and fourth part move
	 * focus forward after three characters, and save joins the parts with dots.
	 */
	private EditText et_ipcarema_ip_one,et_ipcarema_ip_two,
	et_ipcarema_ip_three,et_ipcarema_ip_four, et_ipcarema_rtsp_port ;

	/**
	 * Door address stored with the camera row. All three must hold text to be saved.
	 */
	private EditText et_door_deviceid,et_door_subid,et_door_channelno;

	/**
	 * MoodID of the row being modified, set by the modify option. The add button's modify branch
	 * stamps it on the MoodInfo as both id and sequence number, and the delete confirmation also
	 * writes it.
	 */
	private int MoodID;
	/**
	 * Drawable of the mood picture in the editor. The picker result (6) and the modify option set
	 * it, and getDataOfMood also writes it while loading, from its own thread.
	 */
	private int moodPicR;
	/**
	 * Icon index that the picker returns under the "roomIconId" extra. It is saved as MoodIconID
	 * and later turned back into a drawable as imageRes[MoodIconID - 1].
	 */
	private int moodIconId;
	/**
	 * Mood picture drawables, filled in onCreate before any loader can run. The whole array goes
	 * to the picker, whose returned index selects from it.
	 */
	private int[] imageRes;

	/**
	 * Scratch curtain. The add button builds a fresh one on each press, and GetDataOfCurtain
	 * assigns it once per row on the loader thread, so afterwards it holds the last one built by
	 * either.
	 */
	private CurtainInfo curtainInfo;
	/**
	 * Same order and length as curtainListItem: every add, modify and delete changes both at one
	 * index. saveCurtainToDB writes exactly this list, numbering the curtains from 1.
	 */
	private ArrayList<CurtainInfo> curtainInfos;
	/**
	 * Room picture preview. Only onActivityResult writes to it; the loaded room picture goes to
	 * diy_sv_room_pic instead.
	 */
	private ImageView iv_showpic,iv_fav_showpic,iv_dvd_showpic ,iv_tv_showpic;
	
	/**
	 * The light being built by addLightingMethod. It is set back to null once queued, so it holds
	 * nothing between presses.
	 */
	private LightParamsFromDB mLightParams = null;
	/**
	 * New lights waiting for insert. Its size is added to the stored maximum so that several
	 * unsaved lights get consecutive ids: a stored maximum of 4 with two lights queued gives the
	 * next light id 7.
	 */
	private List<LightParamsFromDB> mListLightParams = null;
	/**
	 * The add, modify and TV lists all start as null rather than empty. An empty list and "not yet
	 * built" are therefore different states.
	 */
	private List<MoodInfo> ListMoodParamsToAdd = null;
	/**
	 * Edited lights waiting for update, each carrying its LightID. A light edited twice appears
	 * twice and is updated twice, in order.
	 */
	private List<LightParamsFromDB> ListLightParamsToMotify = null;
	/**
	 * Edited moods waiting for saveMoodToDB. Their name rows are updated, and their command rows
	 * are deleted and rebuilt from pblvariables.
	 */
	private List<MoodInfo> ListMoodParamsToMotify = null;
	private List<HashMap<String, TVInfo>> tvInfos = null;
	
	/**
	 * LightIDs deleted in this session. saveLightingToDB deletes their rows and skips queued
	 * inserts with the same id. The list is created in initLighting.
	 */
	private List<Integer> lightToRemoveList;
	/**
	 * MoodIDs deleted in this session. It is created in initMood; saveMoodToDB deletes these ids
	 * from all five mood tables and getNextMoodId avoids reusing them.
	 */
	private List<Integer> moodToRemoveList = null;

	/**
	 * Unlike the other lists, this one is created when the field is declared, so it is never null
	 * when the activity is constructed.
	 */
	private List<Integer> diyPicFavList = new ArrayList<Integer>() ;
	
	/**
	 * Passed to the custom-command screen as MoodID. getNextMoodId sets it after a load and after
	 * every add; the modify option sets it to the edited mood's id.
	 */
	private int currentMoodId;
	/**
	 * Light id used to name custom icon files and to mark a modified light. initLighting and each
	 * add set it to the next free id; the modify and delete options set it to the chosen row's id.
	 */
	private int lightID;

	/**
	 * Custom check items: the four audio sources and the five devices a mood can include. Their
	 * check state is held by the view and read back with isChecked.
	 */
	private MoodItemView audio_source_audio_in,audio_source_sdcard,audio_source_ftp,audio_source_fm,
	miv_ac1,miv_ac2,miv_floor,miv_light,miv_audio; 
	
	/**
	 * The modify options scroll it by a fixed offset so the editor fields come into view.
	 */
	private ScrollView sl_scrollview;
	private boolean blnInRoom = false;//true:编辑房间，false:新增房间
	
	/**
	 * Header rows of the TV, DVD and favourite groups. Clicking one toggles the matching params
	 * layout below it between GONE and VISIBLE.
	 */
	private LinearLayout ll_tv_tv, ll_tv_dvd, ll_tv_fav;
	private LinearLayout ll_tv_tv_params, ll_tv_dvd_params, ll_tv_fav_params;
	// tv(left,right,no1,.....)
	private SettingTVorDVDItemView diy_tv_left,diy_tv_right,
	diy_tv_no_0,diy_tv_no_1 ,diy_tv_no_2,diy_tv_no_3, diy_tv_sat,diy_tv_no_epg,
	diy_tv_no_4,diy_tv_no_5,diy_tv_no_6,diy_tv_no_7,diy_tv_volume_plus,
	diy_tv_no_8,diy_tv_no_9,diy_tv_volume_less,diy_tv_mute,diy_tv_up,
	diy_tv_return, diy_tv_select_tv,diy_tv_select_music,diy_tv_no_i,
	diy_tv_switch,diy_tv_ok,diy_tv_down;
	// dvd
	private SettingTVorDVDItemView diy_dvd_fastback ,diy_dvd_fastforword,
	diy_dvd_menu,diy_dvd_stop,diy_dvd_play_pause,
	diy_dvd_exit,diy_dvd_pre,diy_dvd_next;
	// tv fav
	private SettingTVFavItemView diy_fav_no_1,diy_fav_no_2,diy_fav_no_3,
	diy_fav_no_4,diy_fav_no_5,diy_fav_no_6,diy_fav_no_7,diy_fav_no_8,
	diy_fav_no_9,diy_fav_no_10,diy_fav_no_11,diy_fav_no_12,diy_fav_no_13,
	diy_fav_no_14,diy_fav_no_15;
	
	// 设置给按钮的
	private SettingLongBarView  diy_sv_light,diy_sv_hvac,diy_sv_curtain,
	diy_sv_room_audio,diy_sv_moods,diy_sv_room_pic,diy_sv_camera,
	diy_sv_tv;

	/**
	 * All of these section flags start as false, meaning no section's views have been initialised
	 * yet.
	 */
	private boolean isInitLightingFlag = false;
	private boolean isInitACandFloorHeaterFlag = false;
	private boolean isInitAudioFlag = false;
	private boolean isInitMoodFlag = false;
	private boolean isInitCaremaFlag = false;
	private boolean isInitCurtainFlag = false;
	private boolean isInitTVDVDFAVFlag = false; 
	/**
	 * Cropped bitmaps from request codes 3, 12 and 9. The room and light ones are kept until
	 * written as files and then dropped; the favourite one is written at once.
	 */
	private Bitmap bitmapRoomIcon,bitmapFavIcon,bitmapLightIcon;
	/**
	 * The light, mood and curtain lists all write it on a long press. The three add buttons'
	 * modify branches index their lists with it.
	 */
	private int thisPosition;
	
	/**
	 * The last chooser shown by one of the show methods. Each method replaces it, and each item
	 * listener dismisses it after acting.
	 */
	AlertDialog dialog;

	
	/**
	 * Delivers loaded room data to the views. msg.what picks the section, and obj or the Bundle
	 * carries the values in the layout each case expects. It is created without a Looper argument,
	 * so it runs on the thread that built the activity.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every loader builds its payload completely on its own thread and then posts it here,
			// so the lists and views change only on the UI thread.
			switch (msg.what) {
			case HANDLE_UPDATE_ROOM_NAME_AND_PIC:						//显示房间名和房间图标
				String roomName;
				int roomIconID;
				// The room case reads the Bundle set with setData, not obj.
				Bundle bun = msg.getData();
				roomName = bun.getString("roomName");
				roomIconID = bun.getInt("roomIconID");
				// The looked-up icon id is kept in roomIconId so later code works with the icon
				// that is shown.
				Drawable mdrawable = GetDrawablIcon(roomIconID);
				// GetDrawablIcon returns null when loading throws, and that null is what SetPic2
				// then receives.
				diy_sv_room_pic.SetPic2(mdrawable);
				roomIconId = roomIconID;
				// Filling the name here makes it non-blank, so leaving with back now offers to
				// save.
				et_room_name.setText(roomName);
				break;
			case HANDLE_UPDATE_LIGHT:
				// Add the loaded row, refresh the adapter, then size the list view, so the height
				// is measured from the new rows.
				if (msg.obj != null) {
					// Each light arrives in its own message, so the list grows and is resized once
					// per loaded light.
					addedLightListItem.add((HashMap<String, Object>) msg.obj);
				}
				// lightAdapter is created by initLighting, which always runs before the loader
				// thread is started.
				lightAdapter.RefreshListView();				
				setListViewHeightBasedOnChildren(lv_added_light);
				break;
			case HANDLE_UPDATE_HVAC:						//空调设置信息加载
				// A null obj leaves both AC field sets untouched, and so does an empty list; the
				// list is taken to hold maps with an Integer under "NO".
				if (msg.obj != null) {
					ArrayList<HashMap<String, Object>> tempList;
					// getDataOfAc builds maps of String to Integer. The cast only changes the
					// declared type, so the Integer casts below hold.
					tempList = (ArrayList<HashMap<String, Object>>) msg.obj;
					if (tempList.size() > 0) {
						// The first record fills the AC 1 fields only when its NO equals
						// roomId*10+1 (room 3 gives 31); any other NO sends it to the AC 2 fields.
						// roomId must be a decimal integer string here, or parseInt throws.
						if (((Integer)tempList.get(0).get("NO")).intValue() == (Integer.parseInt(roomId)*10+1)) {
							ac_ed_ac_subid.setText(tempList.get(0).get("subnetIdOfhvac")+"");
							ac_ed_ac_devid.setText(tempList.get(0).get("deviceIdOfhvac")+"");
							ac_ed_no.setText(tempList.get(0).get("AcNoOfhvac")+"");
						} else {
							ac2_ed_ac_subid.setText(tempList.get(0).get("subnetIdOfhvac")+"");
							ac2_ed_ac_devid.setText(tempList.get(0).get("deviceIdOfhvac")+"");
							ac2_ed_no.setText(tempList.get(0).get("AcNoOfhvac")+"");
						}
						// The second record is matched against roomId*10+2 (room 3 gives 32) and
						// otherwise lands in the AC 1 fields, so two records with the same NO
						// write to the same field set and the later one wins. Records past the
						// second are never shown.
						if (tempList.size() > 1) {
							if (((Integer)tempList.get(1).get("NO")).intValue() == (Integer.parseInt(roomId)*10+2)) {
								ac2_ed_ac_subid.setText(tempList.get(1).get("subnetIdOfhvac")+"");
								ac2_ed_ac_devid.setText(tempList.get(1).get("deviceIdOfhvac")+"");
								ac2_ed_no.setText(tempList.get(1).get("AcNoOfhvac")+"");
							}else {
								ac_ed_ac_subid.setText(tempList.get(1).get("subnetIdOfhvac")+"");
								ac_ed_ac_devid.setText(tempList.get(1).get("deviceIdOfhvac")+"");
								ac_ed_no.setText(tempList.get(1).get("AcNoOfhvac")+"");
							}
						}
					}
				}
				break;
			case HANDLE_UPDATE_FLOOR:						//地热设置信息加载
				// obj is expected to be an int array with the subnet id at 0 and the device id at
				// 1.
				int[] tmpInts2 = (int[])msg.obj;
				// Sent only when tb_floorHeat has a row for the room; otherwise the floor fields
				// keep what they had.
				floor_subid.setText(tmpInts2[0]+"");
				floor_devid.setText(tmpInts2[1]+"");
				break;
			case HANDLE_UPDATE_AUDIO_PLAYER:
				// Expected layout: subnet id, device id, then four source flags at 2..5 for SD
				// card, FTP, FM and audio in. A shorter array throws.
				int[] tmpInts3 = (int[])msg.obj;
				// Sent only when music_of_room has a row for the room, so for an unconfigured room
				// the fields stay empty and every source stays unchecked.
				audio_ed_audio_subid.setText(tmpInts3[0]+"");
				audio_ed_audio_devid.setText(tmpInts3[1]+"");
				// Each flag turns its source on only when it equals 1; any other value leaves the
				// check state as it was, so a source that is already checked is never cleared
				// here.
				if (tmpInts3[2]==1) {
					audio_source_sdcard.SetChecked(true);
				}
				if (tmpInts3[3]==1) {
					audio_source_ftp.SetChecked(true);
				}
				if (tmpInts3[4]==1) {
					audio_source_fm.SetChecked(true);
				}
				if (tmpInts3[5]==1) {
					audio_source_audio_in.SetChecked(true);
				}
				break;
			case HANDLE_UPDATE_MOOD:						//加载完数据后刷新列表
				// The loaded rows are added here on the UI thread, and the next new mood's ID is
				// taken from them.
				addedMoodListItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				currentMoodId = getNextMoodId();
				addedMoodListItemAdapter.notifyDataSetChanged();
				// The height is measured after notifyDataSetChanged so it follows the new row
				// count.
				setListViewHeightBasedOnChildren(lv_added_mood);
				break;
			case HANDLE_UPDATE_TV_DVD:						//电视机数据接收并显示
				// Keys are tbl_Tv ButtonIDs; each value is {subnet, device, channel, status} as
				// built by getDataOfTVorDVD.
				HashMap<String, int[]> tmpListTvData = (HashMap<String, int[]>)msg.obj;
				
				for (Map.Entry<String, int[]> entry : tmpListTvData.entrySet()) {
					String nameTv = entry.getKey();
					int[] tvData = entry.getValue();
	
					// Keys "1" and "2" stand for switch and mute, while every other button uses
					// its name as the key. Unknown keys are ignored, and map order does not matter
					// because each key goes to its own view.
					if (nameTv.equals("1")) {
						setTvItem(diy_tv_switch,tvData);
					}else if (nameTv.equals("2")) {
						setTvItem(diy_tv_mute,tvData);
					}else if (nameTv.equals("tv_return")) {
						setTvItem(diy_tv_return,tvData);
					}else if (nameTv.equals("tv_sat")) {
						setTvItem(diy_tv_sat,tvData);
					}else if (nameTv.equals("tv_left")) {
						setTvItem(diy_tv_left,tvData);
					}else if (nameTv.equals("tv_right")) {
						setTvItem(diy_tv_right,tvData);
					}else if (nameTv.equals("tv_ok")) {
						setTvItem(diy_tv_ok,tvData);
					}else if (nameTv.equals("tv_up")) {
						setTvItem(diy_tv_up,tvData);
					}else if (nameTv.equals("tv_down")) {
						setTvItem(diy_tv_down,tvData);
					}else if (nameTv.equals("tv_volume_plus")) {
						setTvItem(diy_tv_volume_plus,tvData);
					}else if (nameTv.equals("tv_volume_less")) {
						setTvItem(diy_tv_volume_less,tvData);
					}else if (nameTv.equals("tv_select_tv")) {
						setTvItem(diy_tv_select_tv,tvData);
					}else if (nameTv.equals("tv_select_music")) {
						setTvItem(diy_tv_select_music,tvData);
					}else if (nameTv.equals("tv_no_0")) {
						setTvItem(diy_tv_no_0,tvData);
					}else if (nameTv.equals("tv_no_1")) {
						setTvItem(diy_tv_no_1,tvData);
					}else if (nameTv.equals("tv_no_2")) {
						setTvItem(diy_tv_no_2,tvData);
					}else if (nameTv.equals("tv_no_3")) {
						setTvItem(diy_tv_no_3,tvData);
					}else if (nameTv.equals("tv_no_4")) {
						setTvItem(diy_tv_no_4,tvData);
					}else if (nameTv.equals("tv_no_5")) {
						setTvItem(diy_tv_no_5,tvData);
					}else if (nameTv.equals("tv_no_6")) {
						setTvItem(diy_tv_no_6,tvData);
					}else if (nameTv.equals("tv_no_7")) {
						setTvItem(diy_tv_no_7,tvData);
					}else if (nameTv.equals("tv_no_8")) {
						setTvItem(diy_tv_no_8,tvData);
					}else if (nameTv.equals("tv_no_9")) {
						setTvItem(diy_tv_no_9,tvData);
					}else if (nameTv.equals("tv_no_epg")) {
						setTvItem(diy_tv_no_epg,tvData);
					}else if (nameTv.equals("tv_no_i")) {
						setTvItem(diy_tv_no_i,tvData);
					}else if (nameTv.equals("dvd_fastback")) {
						setTvItem(diy_dvd_fastback,tvData);
					}else if (nameTv.equals("dvd_play_pause")) {
						setTvItem(diy_dvd_play_pause,tvData);
					}else if (nameTv.equals("dvd_fastforword")) {
						setTvItem(diy_dvd_fastforword,tvData);
					}else if (nameTv.equals("dvd_pre")) {
						setTvItem(diy_dvd_pre,tvData);
					}else if (nameTv.equals("dvd_stop")) {
						setTvItem(diy_dvd_stop,tvData);
					}else if (nameTv.equals("dvd_next")) {
						setTvItem(diy_dvd_next,tvData);
					}else if (nameTv.equals("dvd_menu")) {
						setTvItem(diy_dvd_menu,tvData);
					}else if (nameTv.equals("dvd_exit")) {
						setTvItem(diy_dvd_exit,tvData);
					}
				}
				break;
			case HANDLE_UPDATE_CURTAIN:
				// The loaded curtains are added here on the UI thread: obj holds the CurtainInfo
				// list and then the matching row list.
				Object[] loadedCurtains = (Object[]) msg.obj;
				// Appending both lists in one step keeps index N pointing at the same curtain in
				// each. The modify and delete options, and the add button's modify branch, depend
				// on that.
				curtainInfos.addAll((ArrayList<CurtainInfo>) loadedCurtains[0]);
				curtainListItem.addAll((ArrayList<HashMap<String, Object>>) loadedCurtains[1]);
				curtainAdapter.notifyDataSetChanged();
				// Same order as the mood list: notify the adapter first, then measure the height.
				setListViewHeightBasedOnChildren(lv_added_curtain);
				break;
			case HANDLE_UPDATE_CAREMA:						//数字摄像头数据接收并显示
				// Expected layout: four IP octets, the RTSP port, then the door channel number,
				// device id and subnet id at 5..7. Each value is written as its decimal text.
				int[] tmpcarema = (int[])msg.obj;
				// Empty parts of a stored address arrive as 0 and are shown as "0". For example, a
				// stored "192..1.5" loads as 192, 0, 1 and 5.
				et_ipcarema_ip_one.setText(tmpcarema[0]+"");
				et_ipcarema_ip_two.setText(tmpcarema[1]+"");
				et_ipcarema_ip_three.setText(tmpcarema[2]+"");
				et_ipcarema_ip_four.setText(tmpcarema[3]+"");
				et_ipcarema_rtsp_port.setText(tmpcarema[4]+"");
				et_door_channelno.setText(tmpcarema[5]+"");
				et_door_deviceid.setText(tmpcarema[6]+"");
				et_door_subid.setText(tmpcarema[7]+"");
				break;
				
			case HANDLE_UPDATE_TV_FAV:						//电视机收藏频道数据接收并显示
				// Keys are tb_tv_fav Remark values. Each array holds 13 ints in the order built by
				// getDataOfTvFav, ending with the picture flag.
				HashMap<String, int[]> tmpListTvFavData = (HashMap<String, int[]>)msg.obj;
				
				for (Map.Entry<String, int[]> entry : tmpListTvFavData.entrySet()) {
					String nameTv = entry.getKey();
					int[] tvData = entry.getValue();
	
					// The third argument to setTvItem is the favourite slot number and matches the
					// key suffix, so fav_no_7 passes 7. Keys outside fav_no_1..fav_no_15 are
					// ignored.
					if (nameTv.equals("fav_no_1")) {
						setTvItem(diy_fav_no_1,tvData,1);
					}else if (nameTv.equals("fav_no_2")) {
						setTvItem(diy_fav_no_2,tvData,2);
					}else if (nameTv.equals("fav_no_3")) {
						setTvItem(diy_fav_no_3,tvData,3);
					}else if (nameTv.equals("fav_no_4")) {
						setTvItem(diy_fav_no_4,tvData,4);
					}else if (nameTv.equals("fav_no_5")) {
						setTvItem(diy_fav_no_5,tvData,5);
					}else if (nameTv.equals("fav_no_6")) {
						setTvItem(diy_fav_no_6,tvData,6);
					}else if (nameTv.equals("fav_no_7")) {
						setTvItem(diy_fav_no_7,tvData,7);
					}else if (nameTv.equals("fav_no_8")) {
						setTvItem(diy_fav_no_8,tvData,8);
					}else if (nameTv.equals("fav_no_9")) {
						setTvItem(diy_fav_no_9,tvData,9);
					}else if (nameTv.equals("fav_no_10")) {
						setTvItem(diy_fav_no_10,tvData,10);
					}else if (nameTv.equals("fav_no_11")) {
						setTvItem(diy_fav_no_11,tvData,11);
					}else if (nameTv.equals("fav_no_12")) {
						setTvItem(diy_fav_no_12,tvData,12);
					}else if (nameTv.equals("fav_no_13")) {
						setTvItem(diy_fav_no_13,tvData,13);
					}else if (nameTv.equals("fav_no_14")) {
						setTvItem(diy_fav_no_14,tvData,14);
					}else if (nameTv.equals("fav_no_15")) {
						setTvItem(diy_fav_no_15,tvData,15);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
    /**
     * Light type picture for the editor. The type picker (5) sets it, new and modified rows copy
     * it, and getDataOfLight also overwrites it on its own thread while building rows.
     */
    int picR2 = R.drawable.lsv_incandescent_on;
    /**
     * True once a cropped room picture sits in bitmapRoomIcon. saveDatatoDB then rounds it and
     * writes it to a file named after the room.
     */
    private boolean getRoomIconflag = false;
    /**
     * True once a cropped light picture sits in bitmapLightIcon. addLightingMethod writes the
     * files and clears it again.
     */
    private boolean getLightIconflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the no-title feature must be set before setContentView.
        // requestFeature throws if it is called after the content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The one layout holds every section, hidden or shown. Each init method finds its views in
        // it later, when the section is first opened.
        this.setContentView(R.layout.act_change_add_room);
        // The "configed" preferences file is private to this app.
        sp = getSharedPreferences("configed", MODE_PRIVATE);
		/**
		 * 将当前的activity加入到AppManager中便于管理
		 */
		AppManager.getInstance().addActivity(this);
		
		// Mood icons are chosen by index into this array, so reordering it changes which icon an
		// existing index shows.
		imageRes = new int[]{R.drawable.lsv_rommantic, R.drawable.lsv_listen_music, R.drawable.lsv_tv_show,
                R.drawable.lsv_wake_up, R.drawable.lsv_dinning, R.drawable.lsv_sleeping, R.drawable.lsv_romantic,
                R.drawable.lsv_watch_movie, R.drawable.lsv_all_on, R.drawable.lsv_all_off, R.drawable.lsv_safe,
                R.drawable.mood_eat, R.drawable.mood_fill, R.drawable.mood_good_night, R.drawable.mood_goodbye,
                R.drawable.mood_manu, R.drawable.mood_night, R.drawable.mood_paty, R.drawable.mood_sun, R.drawable.mood_sy,
                R.drawable.mood_tea, R.drawable.mood_vistor, R.drawable.mood_welcome};
		// Binds the title, the section bars and the section containers that every later step and
		// every handler message uses.
		initWidget();
		// initWidget must come first because the add and change paths write to titleText, which
		// initBase is expected to bind.
		isAddorChangeRoom();
    }
    
    private void isAddorChangeRoom() {
		// This local shadows the intent field; only roomId and the isInRoom flag are read from it.
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is missing. The add path does not parse it
		// here, but saving still writes it as the room's ID.
		roomId=intent.getStringExtra("roomId");
		// Without the isInRoom extra the screen acts as "add a room" and loads nothing.
		blnInRoom=intent.getBooleanExtra("isInRoom", false);
		if (blnInRoom) {
			// The room data is loaded on a background thread while SetIconVisibilityAndGetData
			// runs at once on the UI thread. Nothing orders the two, so each per-tab loader may
			// start before or after getDataOfRoom finishes.
			new Thread(new Runnable(){
				public void run() {
					getDataOfRoom(roomId);
				}				
			}).start();
			// Shows the tab the room screen was on and starts only that section's loader. The
			// other sections load when they are first opened.
			SetIconVisibilityAndGetData();
		}else{
			// The add path sets only the title; no panel is made visible and no data is loaded.
			titleText.setText("Add a room");
		}
	}
	
	private void SetIconVisibilityAndGetData(){
		// Stored in the field so gobackMethod can later read the same currentTab.
		intent2 = getIntent();
		// The tab number picks the panel to show. The cases are 0, 1, 2, 3, 4, 7 and 9, and any
		// other value, including the default 0 when the extra is absent, falls to the matching
		// case or to default and shows nothing.
		switch (intent2.getIntExtra("currentTab", 0)) {
			case 0://0 Lighting
	    		// Each panel's init flag keeps its views and listeners from being bound twice and
	    		// its loader thread from starting twice, but the panel is still made visible on
	    		// every call.
	    		if (!isInitLightingFlag) {
	            	initLighting();
	            	new Thread(new Runnable(){//Get the devices' configuration of light.
	            		public void run() {
	            			getDataOfLight(roomId);
	            		}
	            	}).start();
				}
	    		ll_add_light.setVisibility(LinearLayout.VISIBLE);
				break;
			case 1://1 AC
				if (!isInitACandFloorHeaterFlag) {
	    			// AC then floor heater run one after the other on the same thread, each
	    			// posting its own message.
	    			initACandFloorHeater();
	            	new Thread(new Runnable(){//Get the devices' configuration of AC.
	            		public void run() {
	            			getDataOfAc(roomId);
	            			getDataOfFloorHeater(roomId);
	            		}
	            	}).start();
				}
	    		ll_add_ac.setVisibility(LinearLayout.VISIBLE);
				break;
			case 2://2 Audio
	    		if (!isInitAudioFlag) {
	            	initAudio();
	            	new Thread(new Runnable(){//Get the devices' configuration of Audio.
	            		public void run() {
	            			getDataOfAudio(roomId);
	            		}
	            	}).start();
				}
	    		ll_add_audio.setVisibility(LinearLayout.VISIBLE);
				break;
			case 3://3 TV
	    		if (!isInitTVDVDFAVFlag) {
	            	initTVDVDFAV();
	            	new Thread(new Runnable(){//Get the devices' configuration of TV.
	            		public void run() {
	            			// TV and DVD first, then favourites, on the same thread, each sending
	            			// one message with all its rows.
	            			getDataOfTVorDVD(roomId);
	            			getDataOfTvFav(roomId);
	            		}
	            	}).start();
				}
	    		ll_add_tv.setVisibility(LinearLayout.VISIBLE);
				break;
			case 7://7 Curtain
	    		if (!isInitCurtainFlag) {
					initCurtain();
					new Thread(new Runnable(){//Get the devices' configuration of Curtain.
	            		public void run() {
	            			// The curtain load posts a single message with both lists once every
	            			// row is read.
	            			GetDataOfCurtain(roomId);
	            		}
	            	}).start();
				}
	    		ll_add_curtain.setVisibility(LinearLayout.VISIBLE);
				break;
			case 9://9 Carema
	    		if (!isInitCaremaFlag) {
					initCarema();//Create a add carema view
					new Thread(new Runnable(){//Get the devices' configuration of ipcarema.
	            		public void run() {
	            			// The camera load posts only when a row exists for the room.
	            			GetDataOfCarema(roomId);
	            		}
	            	}).start();
				}
	    		ll_add_carema.setVisibility(LinearLayout.VISIBLE);
				break;
			case 4://4 Mood
	    		if (!isInitMoodFlag) {
	            	initMood();
	            	new Thread(new Runnable(){//Get the devices' configuration of Mood.
	            		public void run() {
	            			// The mood load posts one message with all rows, even when there are
	            			// none, so the next mood id is still worked out.
	            			getDataOfMood(roomId);
	            		}
	            	}).start();
				}
	    		ll_add_mood.setVisibility(LinearLayout.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Only forwards to initBase. The section views are bound later by their own init methods.
	 */
	private void initWidget() {
		initBase();
	}
	
	private void initCurtain() {
		// All lookups finish before any listener or adapter is attached, so no callback can see an
		// unbound field.
		lv_added_curtain = (ListView) findViewById(R.id.lv_added_curtain);
		ib_curtain_type = (ImageView) findViewById(R.id.ib_curtain_type);
		tv_curtain_type = (TextView) findViewById(R.id.tv_curtain_type);
		tv_switch_or_channel = (TextView) findViewById(R.id.tv_switch_or_channel);
		tb_curtain_change_command = (ToggleButton) findViewById(R.id.tb_curtain_change_command);		
		et_curtain_switch_no2 = (EditText) findViewById(R.id.et_curtain_switch_no2);
		ll_curtain_switch_no2 = (LinearLayout) findViewById(R.id.ll_curtain_switch_no2);
		et_curtain_subid = (EditText) findViewById(R.id.et_curtain_subid);
		et_curtain_devid = (EditText) findViewById(R.id.et_curtain_devid);
		et_curtain_remark = (EditText) findViewById(R.id.et_curtain_remark);
		et_curtain_switch_no = (EditText) findViewById(R.id.et_curtain_switch_no);
		btn_curtain_add = (Button) findViewById(R.id.btn_curtain_add);
		
		// The add button and the type icon go to onClick, which tells them apart by id.
		btn_curtain_add.setOnClickListener(this);
        ib_curtain_type.setOnClickListener(this);
        
        //The adapte to add a curtain or changing the curtain.
        curtainListItem = new ArrayList<HashMap<String,Object>>();
        //创建一个simpleAdapter 
    	 curtainAdapter = new SimpleAdapter(AddorChangeRoomActivity.this, 
    			 curtainListItem, 
    			 R.layout.items_added_curtain, 
    			 new String[]{"curtainType", "curtainRemark"}, 
    			 new int[]{R.id.iv_curtain_type,R.id.tv_curtain_remark});
		// The adapter is attached while the list is empty. Rows arrive only through the loader
		// message or the add button.
		lv_added_curtain.setAdapter(curtainAdapter);	
		lv_added_curtain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long-pressed row index is saved so that later code can find which curtain
				// the dialog acts on.
				thisPosition = position;
				// The position is also passed as a final argument, so the chooser acts on the
				// pressed row even if another long press changes thisPosition in the meantime.
				showSelectCurtainDialog(position);
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
			
		});	     	    
        
        // curtainInfos starts empty on every init, and the init flag ensures this happens only
        // once per activity instance.
        curtainInfos = new ArrayList<CurtainInfo>();
		// The flag is set last, after every view and list exists, so a second call to
		// SetIconVisibilityAndGetData skips this method.
		isInitCurtainFlag = true;			
	}
	
	private void initCarema() {
		// The camera fields are bound before the watchers that use them are added.
		et_ipcarema_ip_one = (EditText) findViewById(R.id.et_ipcarema_ip_one);
		et_ipcarema_ip_two = (EditText) findViewById(R.id.et_ipcarema_ip_two);
		et_ipcarema_ip_three = (EditText) findViewById(R.id.et_ipcarema_ip_three);
		et_ipcarema_ip_four = (EditText) findViewById(R.id.et_ipcarema_ip_four);
		et_ipcarema_rtsp_port = (EditText) findViewById(R.id.et_ipcarema_rtsp_port);
		et_door_subid = (EditText) findViewById(R.id.et_door_subid);
		et_door_deviceid = (EditText) findViewById(R.id.et_door_deviceid);
		et_door_channelno = (EditText) findViewById(R.id.et_door_channelno);
		
		// Each octet field advances focus on its own: one to two, two to three, four to the RTSP
		// port. Field three has no watcher, so after typing three digits there the user must move
		// focus by hand.
		et_ipcarema_ip_one.addTextChangedListener(new TextWatcher(){

            // Holds the text passed to the last onTextChanged call. Each watcher keeps its own
            // copy.
            private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				// temp is only assigned in onTextChanged, which Android calls before
				// afterTextChanged for every edit, so it holds the current text here. Reaching
				// three characters moves focus to the next octet field, and only while the camera
				// panel is shown, so text set while the panel is hidden does not move focus.
				if (temp.length()==3 && ll_add_carema.getVisibility()==LinearLayout.VISIBLE) {
					// Focus moves only when the text is exactly three characters long, so a pasted
					// longer string does not move it.
					et_ipcarema_ip_two.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
        	
        });
		et_ipcarema_ip_two.addTextChangedListener(new TextWatcher(){

            private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length()==3 && ll_add_carema.getVisibility()==LinearLayout.VISIBLE) {
					// The second part follows the same three-character rule and hands focus to the
					// third part.
					et_ipcarema_ip_three.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
        	
        });
		et_ipcarema_ip_four.addTextChangedListener(new TextWatcher(){

            private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				// The last octet hands focus to the RTSP port field, not to another octet.
				if (temp.length()==3 && ll_add_carema.getVisibility()==LinearLayout.VISIBLE) {
					et_ipcarema_rtsp_port.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
        	
        });
		
		// The watchers stay attached for the activity's life; the flag stops a second set from
		// being added.
		isInitCaremaFlag = true;
	}
		
		/**
		 * Looks up and wires every TV, DVD and favourite-channel control in one pass. It must run
		 * only after a content view holding all these ids is set, because findViewById returns
		 * null for an id not in the current layout, and the first SetImage on such a view throws a
		 * NullPointerException.
		 */
		private void initTVDVDFAV() {
			// The header and params layouts are bound first, because onClick toggles the params
			// layouts when a header is clicked.
			ll_tv_tv = (LinearLayout) findViewById(R.id.ll_tv_tv);
			ll_tv_tv_params = (LinearLayout) findViewById(R.id.ll_tv_tv_params);
			
			ll_tv_dvd = (LinearLayout) findViewById(R.id.ll_tv_dvd);
			ll_tv_dvd_params = (LinearLayout) findViewById(R.id.ll_tv_dvd_params);
			
			ll_tv_fav = (LinearLayout) findViewById(R.id.ll_tv_fav);
			ll_tv_fav_params = (LinearLayout) findViewById(R.id.ll_tv_fav_params);
			
			// Only the three header rows take this activity as their click handler, so one onClick
			// serves all three and must tell them apart by the clicked view. The matching params
			// layouts get no listener here.
			ll_tv_tv.setOnClickListener(this);
			ll_tv_dvd.setOnClickListener(this);
			ll_tv_fav.setOnClickListener(this);
			
			// These lookups must come before the SetImage calls below. Each field keeps the view
			// returned for its id, so the id names and field names must stay in step.
			diy_tv_switch = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_switch);
			diy_tv_mute = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_mute);
			diy_tv_left = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_left);
			diy_tv_right = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_right);
			diy_tv_ok = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_ok);
			diy_tv_up = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_up);
			diy_tv_down = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_down);
			diy_tv_return = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_return);
			diy_tv_volume_plus = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_volume_plus);
			diy_tv_volume_less = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_volume_less);
			diy_tv_sat = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_sat);
			diy_tv_select_music = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_select_music);
			diy_tv_select_tv = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_select_tv);
			diy_tv_no_0 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_0);
			diy_tv_no_1 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_1);
			diy_tv_no_2 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_2);
			diy_tv_no_3 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_3);
			diy_tv_no_4 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_4);
			diy_tv_no_5 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_5);
			diy_tv_no_6 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_6);
			diy_tv_no_7 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_7);
			diy_tv_no_8 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_8);
			diy_tv_no_9 = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_9);
			diy_tv_no_i = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_i);
			// All twenty-five TV keys are looked up before any of them gets its picture.
			diy_tv_no_epg = (SettingTVorDVDItemView) findViewById(R.id.diy_tv_no_epg);
			
			
			
			// SetImage is a method of the custom item view, not the standard ImageView setter.
			// Each TV key gets its own drawable resource.
			diy_tv_switch.SetImage(R.drawable.ib_tv_power_selector);
			diy_tv_mute.SetImage(R.drawable.selector_tv_mute);
			diy_tv_left.SetImage(R.drawable.ib_tv_prev_selector);
			diy_tv_right.SetImage(R.drawable.ib_tv_next_selector);
			diy_tv_ok.SetImage(R.drawable.ib_tv_ok_selector);
			diy_tv_up.SetImage(R.drawable.ib_tv_up_selector);
			diy_tv_down.SetImage(R.drawable.ib_tv_down_selector);
			diy_tv_return.SetImage(R.drawable.selector_tv_return);
			diy_tv_volume_plus.SetImage(R.drawable.selector_tv_btn_volumepuls);
			diy_tv_volume_less.SetImage(R.drawable.selector_tv_btn_volumeless);
			diy_tv_sat.SetImage(R.drawable.selector_tv_sat);
			diy_tv_select_music.SetImage(R.drawable.selector_tv_btn_music_icon);
			// The music and TV selector keys are the last of the named keys; the numeric pad
			// follows.
			diy_tv_select_tv.SetImage(R.drawable.selector_tv_btn_tv_icon);
			
			// The numeric keypad runs from 0 to 9, followed by the info and EPG keys. Each key
			// keeps the drawable matching its field name.
			diy_tv_no_0.SetImage(R.drawable.selector_tv_num_0);
			diy_tv_no_1.SetImage(R.drawable.selector_tv_num_1);
			diy_tv_no_2.SetImage(R.drawable.selector_tv_num_2);
			diy_tv_no_3.SetImage(R.drawable.selector_tv_num_3);
			diy_tv_no_4.SetImage(R.drawable.selector_tv_num_4);
			diy_tv_no_5.SetImage(R.drawable.selector_tv_num_5);
			diy_tv_no_6.SetImage(R.drawable.selector_tv_num_6);
			diy_tv_no_7.SetImage(R.drawable.selector_tv_num_7);
			diy_tv_no_8.SetImage(R.drawable.selector_tv_num_8);
			diy_tv_no_9.SetImage(R.drawable.selector_tv_num_9);
			diy_tv_no_i.SetImage(R.drawable.selector_tv_num_info);
			diy_tv_no_epg.SetImage(R.drawable.selector_tv_num_epg);
			
			// DVD transport keys are looked up as a separate group from the TV keys but use the
			// same item view type. They have to exist in the same layout as the TV keys.
			diy_dvd_fastback = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_fastback);
			diy_dvd_play_pause = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_play_pause);
			diy_dvd_fastforword = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_fastforword);
			diy_dvd_pre = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_pre);
			diy_dvd_stop = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_stop);
			diy_dvd_next = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_next);
			diy_dvd_menu = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_menu);
			// The eight DVD keys are looked up together, just before they get their pictures.
			diy_dvd_exit = (SettingTVorDVDItemView) findViewById(R.id.diy_dvd_exit);
			
			// Each DVD key gets its own transport icon. Keeping the lookups and image calls in the
			// same order makes a missing pair easy to spot.
			diy_dvd_fastback.SetImage(R.drawable.selector_tv_dvd_fastback);
			diy_dvd_play_pause.SetImage(R.drawable.selector_tv_dvd_play_pause);
			diy_dvd_fastforword.SetImage(R.drawable.selector_tv_dvd_fastforword);
			diy_dvd_pre.SetImage(R.drawable.selector_tv_dvd_pre);
			diy_dvd_stop.SetImage(R.drawable.selector_tv_dvd_stop);
			diy_dvd_next.SetImage(R.drawable.selector_tv_dvd_next);
			diy_dvd_menu.SetImage(R.drawable.selector_tv_dvd_menu);
			diy_dvd_exit.SetImage(R.drawable.selector_tv_dvd_exit);
			
			// The fifteen favourite slots use SettingTVFavItemView, not the TV or DVD item type. A
			// cast fails if the layout declares a different view class under one of these ids.
			diy_fav_no_1 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_1);
			diy_fav_no_2 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_2);
			diy_fav_no_3 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_3);
			diy_fav_no_4 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_4);
			diy_fav_no_5 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_5);
			diy_fav_no_6 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_6);
			diy_fav_no_7 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_7);
			diy_fav_no_8 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_8);
			diy_fav_no_9 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_9);
			diy_fav_no_10 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_10);
			diy_fav_no_11 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_11);
			diy_fav_no_12 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_12);
			diy_fav_no_13 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_13);
			diy_fav_no_14 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_14);
			// The fifteen favourite slots are looked up before their logos and listeners are set.
			diy_fav_no_15 = (SettingTVFavItemView) findViewById(R.id.diy_fav_no_15);
			
			
			// Favourite slots get fixed channel logos here, independent of any saved choice.
			// Changing the drawable for a slot only changes its picture, not the number passed to
			// showTvFavSelectDialog.
			diy_fav_no_1.SetImage(R.drawable.tv_cctv);
			diy_fav_no_2.SetImage(R.drawable.tv_tv5);
			diy_fav_no_3.SetImage(R.drawable.tv_z);
			diy_fav_no_4.SetImage(R.drawable.tv_tve);
			diy_fav_no_5.SetImage(R.drawable.tv_ow);
			diy_fav_no_6.SetImage(R.drawable.tv_uu);
			diy_fav_no_7.SetImage(R.drawable.tv_coeo);
			diy_fav_no_8.SetImage(R.drawable.tv_rai);
			diy_fav_no_9.SetImage(R.drawable.tv_press);
			diy_fav_no_10.SetImage(R.drawable.tv_nhk);
			diy_fav_no_11.SetImage(R.drawable.tv_mtv);
			diy_fav_no_12.SetImage(R.drawable.tv_national);
			diy_fav_no_13.SetImage(R.drawable.tv_espn);
			diy_fav_no_14.SetImage(R.drawable.tv_discovery);
			// The logos are the slot pictures shown until a custom picture replaces one, either
			// from a crop (case 12) or from a stored file when the loaded flag is 1.
			diy_fav_no_15.SetImage(R.drawable.tv_au);
			
			// Each favourite slot passes its own fixed number, 1 to 15, matching the digit in its
			// field and view id. Slot and number must stay paired: pasting a listener and
			// forgetting to change the number makes two slots open the same entry.
			diy_fav_no_1.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(1);
				}
			});
			diy_fav_no_2.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(2);
				}
			});
			diy_fav_no_3.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(3);
				}
			});
			diy_fav_no_4.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(4);
				}
			});
			diy_fav_no_5.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(5);
				}
			});
			diy_fav_no_6.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(6);
				}
			});
			diy_fav_no_7.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(7);
				}
			});
			
			diy_fav_no_8.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(8);
				}
			});
			
			diy_fav_no_9.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(9);
				}
			});
			
			diy_fav_no_10.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(10);
				}
			});
			diy_fav_no_11.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(11);
				}
			});
			diy_fav_no_12.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(12);
				}
			});
			diy_fav_no_13.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(13);
				}
			});
			diy_fav_no_14.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(14);
				}
			});
			
			diy_fav_no_15.SetonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTvFavSelectDialog(15);
				}
			});
			
			
			// Set only as the last step, so it turns true only when every lookup, image and
			// listener above finished. If any step throws, the flag stays false.
			isInitTVDVDFAVFlag = true;
			
		}
	
	/**
	 * Binds the mood block, wires its clicks to this activity's onClick, and sets up the
	 * added-mood list. Mood items whose device data in pblvariables is null or empty are made
	 * non-checkable.
	 */
	private void initMood(){
	// Init mood subblock
		cb_mood_diy = (CheckBox) findViewById(R.id.cb_mood_diy);
		// Views are looked up first, then configured, then wired. The checkability rules at the
		// end read pblvariables only at this moment.
		lv_added_mood = (ListView) findViewById(R.id.lv_added_mood);
		iv_select_mood_pic = (ImageView) findViewById(R.id.iv_select_mood_pic);
		mood_et_name = (EditText) findViewById(R.id.mood_et_name);
				
		miv_light = (MoodItemView) findViewById(R.id.miv_light);
		miv_ac1 = (MoodItemView) findViewById(R.id.miv_ac1);
		miv_ac2 = (MoodItemView) findViewById(R.id.miv_ac2);
		miv_floor = (MoodItemView) findViewById(R.id.miv_floor);
		miv_audio = (MoodItemView) findViewById(R.id.miv_audio);
		mood_btn_add = (Button) findViewById(R.id.mood_btn_add);
		mood_btn_diy = (Button) findViewById(R.id.mood_btn_diy);
		
		// The light item gets a picture but no name here, unlike the AC, floor and audio items.
		miv_light.SetPic(R.drawable.lights_on);
		miv_ac1.SetPic(R.drawable.climate_oon);
		miv_ac1.SetName("AC1");
		// Clicks from every wired view go to the single onClick of this activity, which has to
		// tell them apart by view.
		miv_ac1.setOnClickListener(this);
		miv_ac2.SetPic(R.drawable.climate_oon);
		miv_ac2.SetName("AC2");
		miv_ac2.setOnClickListener(this);
		miv_floor.SetPic(R.drawable.floor_heater);
		miv_floor.SetName("Floor");
		miv_floor.setOnClickListener(this);
		miv_audio.SetPic(R.drawable.z_audio_on);
		miv_audio.SetName("Audio");
		miv_audio.setOnClickListener(this);
		miv_light.setOnClickListener(this);
		iv_select_mood_pic.setOnClickListener(this);
		// The add and custom buttons share onClick with every other control on this screen.
		mood_btn_add.setOnClickListener(this);
		mood_btn_diy.setOnClickListener(this);
		// These lists are created anew on every call, so calling initMood again drops any moods
		// queued to add, modify or remove.
		ListMoodParamsToAdd = new ArrayList<MoodInfo>();
		ListMoodParamsToMotify = new ArrayList<MoodInfo>();
		moodToRemoveList = new ArrayList<Integer>();
		
		// Row maps for the mood list. getNextMoodId scans their MoodID values, and the modify
		// option reads every flag back from them.
		addedMoodListItem = new ArrayList<HashMap<String, Object>>();
		// Each row map in addedMoodListItem must use the keys "moodPicR" and "moodName". The two
		// arrays pair up by position, so the first key goes to R.id.iv_canDimRes and the second to
		// R.id.tv_lightRemark in items_added_mood. Reordering one array without the other swaps
		// what each view shows.
		addedMoodListItemAdapter = new SimpleAdapter(AddorChangeRoomActivity.this, addedMoodListItem,//need a data source
				R.layout.items_added_mood,// Need a row layout handling file (item)
				new String[]{"moodPicR","moodName"},//data from the layout source for display in the whole line space
				new int[]{R.id.iv_canDimRes, R.id.tv_lightRemark});
		
		// The adapter holds the list object itself, so later addAll, add and remove calls on
		// addedMoodListItem show after notifyDataSetChanged.
		lv_added_mood.setAdapter(addedMoodListItemAdapter);
		// The height is measured from the rows present now, and the list is still empty here. It
		// has to be measured again whenever rows are added or removed, or new rows stay hidden.
		setListViewHeightBasedOnChildren(lv_added_mood);
		lv_added_mood.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// The row position is kept before the dialog opens, so the dialog can refer to the row
			// that was pressed.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// thisPosition is one field shared by the light and mood lists, so it holds the
				// row of whichever list was long-pressed last.
				thisPosition = position;
				showSelectMoodDialog();
				// Returning true consumes the long press, so no ordinary item click fires after
				// the dialog opens.
				return true;
			}
		});

		// Mood items without stored device data cannot be checked
		if ((pblvariables.lightDataToDB == null) || (pblvariables.lightDataToDB.size()==0)){
			// Both null and an empty list disable the item, so later code never has to tell the
			// two cases apart.
			miv_light.SetCheckable(false);
		}
		// AC1 follows the same rule as the light item: without stored data the item cannot be
		// checked.
		if ((pblvariables.ac1DataToDB == null)  || (pblvariables.ac1DataToDB.size()==0)){
			miv_ac1.SetCheckable(false);
		}
		if ((pblvariables.ac2DataToDB == null)  || (pblvariables.ac2DataToDB.size()==0)){
			miv_ac2.SetCheckable(false);
		}
		if ((pblvariables.audioDataToDB == null)  || (pblvariables.audioDataToDB.size()==0)){
			miv_audio.SetCheckable(false);
		}
		if ((pblvariables.floorHeaterDataToDB == null)  || (pblvariables.floorHeaterDataToDB.size()==0)){
			miv_floor.SetCheckable(false);
		}

		// The flag is set last, so true means every mood field above has been bound.
		isInitMoodFlag = true;
	}
	/**
	 * Binds the audio inputs and the four source items, and routes their clicks to this activity's
	 * onClick.
	 */
	private void initAudio(){
		// Each source item gets its name and picture before its click is routed to onClick, where
		// its check state is flipped.
		audio_ed_audio_subid = (EditText) findViewById(R.id.audio_ed_audio_subid);
		audio_ed_audio_devid = (EditText) findViewById(R.id.audio_ed_audio_devid);
		audio_source_sdcard = (MoodItemView) findViewById(R.id.audio_source_sdcard);
		audio_source_sdcard.SetPic(R.drawable.sdcard_icon);
		audio_source_sdcard.SetName("SDCARD");
		audio_source_sdcard.setOnClickListener(this);
		
		audio_source_ftp = (MoodItemView)findViewById(R.id.audio_source_ftp);
		audio_source_ftp.SetPic(R.drawable.ftp_icon);
		audio_source_ftp.SetName("FTP");
		audio_source_ftp.setOnClickListener(this);
		
		audio_source_fm = (MoodItemView)findViewById(R.id.audio_source_fm);
		audio_source_fm.SetPic(R.drawable.fm_icon);
		audio_source_fm.SetName("FM");
		audio_source_fm.setOnClickListener(this);
		
		audio_source_audio_in = (MoodItemView)findViewById(R.id.audio_source_audio_in);
		audio_source_audio_in.SetPic(R.drawable.audio_in);
		audio_source_audio_in.SetName("AUDIO-IN");
		audio_source_audio_in.setOnClickListener(this);
		
		// Set only after all four source views are bound and wired.
		isInitAudioFlag = true;
	}
	
	/**
	 * Binds the AC1, AC2 and floor heater input fields without attaching any listeners.
	 */
	private void initACandFloorHeater(){
		// Only lookups. These fields are read by the AC and floor save and written by the loader
		// messages.
		ac_ed_ac_subid = (EditText) findViewById(R.id.ac_ed_ac_subid);
		ac2_ed_ac_subid = (EditText) findViewById(R.id.ac2_ed_ac_subid);
		ac_ed_ac_devid = (EditText) findViewById(R.id.ac_ed_ac_devid);
		ac2_ed_ac_devid = (EditText) findViewById(R.id.ac2_ed_ac_devid);
		ac_ed_no = (EditText) findViewById(R.id.ac_ed_no);
		ac2_ed_no = (EditText) findViewById(R.id.ac2_ed_no);
		floor_subid = (EditText) findViewById(R.id.floor_subid);
		floor_devid = (EditText) findViewById(R.id.floor_devid);
		// Only binds the input fields. No listeners are attached, so this method can run again
		// without doubling any handlers.
		isInitACandFloorHeaterFlag = true;
	}
	
	/**
	 * Computes the next light ID for the room, then binds the light inputs and RGB channel fields
	 * and sets up the added-light list with its long-press dialog.
	 */
	private void initLighting(){
		// Integer.parseInt throws NumberFormatException if roomId is null or not a whole number,
		// so roomId must be set before this runs. For example, if the highest stored light ID of
		// the room is 7, new lights start at 8.
		lightID = getMaxLightId(Integer.parseInt(roomId))+1;// next free light ID after the highest one of this room

		// The list, the add button and the address fields are bound after lightID has been worked
		// out from the database.
		lv_added_light = (ListView) findViewById(R.id.lv_added_light);
		light_btn_add = (Button) findViewById(R.id.light_btn_add);
		light_et_light_remark = (EditText) findViewById(R.id.light_et_light_remark);
		light_ed_light_net_id = (EditText) findViewById(R.id.light_ed_light_net_id);
		light_ed_light_dev_id = (EditText) findViewById(R.id.light_ed_light_dev_id);
		light_ed_light_chnl_no = (EditText) findViewById(R.id.light_ed_light_chnl_no);
		
		// light_ib_candim opens the dim mode dialog and light_ib_light_type opens the light
		// picture chooser; both go through onClick.
		light_ib_candim = (ImageView) findViewById(R.id.light_ib_candim);
		light_ib_light_type = (ImageView) findViewById(R.id.light_ib_light_type);

        light_ib_light_type.setOnClickListener(this);
        light_btn_add.setOnClickListener(this);
        light_ib_candim.setOnClickListener(this);

		// The G, B and header rows are shown only by the RGB choice or by modifying an RGB light,
		// and they are hidden again after every add.
		ll_light_rgb_b = (LinearLayout) findViewById(R.id.ll_light_rgb_b);
		ll_light_rgb_g = (LinearLayout) findViewById(R.id.ll_light_rgb_g);
		
		
		// G and B address fields, read and range-checked only when canDim is 2.
		light_rgb_g_subid = (EditText)findViewById(R.id.light_rgb_g_subid);
		light_rgb_b_netid = (EditText)findViewById(R.id.light_rgb_b_netid);
		light_rgb_g_devid  = (EditText)findViewById(R.id.light_rgb_g_devid);
		light_rgb_g_channel = (EditText)findViewById(R.id.light_rgb_g_channel);
		light_rgb_b_deviceid = (EditText)findViewById(R.id.light_rgb_b_deviceid);
		light_rgb_b_channel = (EditText)findViewById(R.id.light_rgb_b_channel);
		
		ll_light_rgb_t_r = (LinearLayout) findViewById(R.id.ll_light_rgb_t_r);

		// Row maps for the light list. The adapter reads this field on every call rather than
		// keeping its own copy.
		addedLightListItem = new ArrayList<HashMap<String, Object>>();
        // Rows are inflated through the application context, so they take the application's theme
        // rather than this activity's.
        lightAdapter = new lightListAdapter(getApplicationContext());
		lv_added_light.setAdapter(lightAdapter);
		// Same as the mood list: this height fits the empty list and must be measured again after
		// the light rows change.
		setListViewHeightBasedOnChildren(lv_added_light);
		lv_added_light.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				thisPosition = position;
				showSelectLightDialog();
				return true;
			}
		});
		
		// Created anew on every call, so calling initLighting again drops any queued light
		// additions and changes.
		mListLightParams = new ArrayList<LightParamsFromDB>();
		ListLightParamsToMotify = new ArrayList<LightParamsFromDB>();
		
		// Light rows queued for removal start empty here and are lost if initLighting runs again.
		lightToRemoveList = new ArrayList<Integer>();;
		
		// Set last, so true means the light views, adapter and pending-change lists all exist.
		isInitLightingFlag = true;
	}
	
	/**
	 * Binds the title, back and save buttons and the section bars, and routes all their clicks to
	 * onClick. The title is always "Modify this room", whether a room is being added or changed.
	 */
	private void initBase(){
		// Bound before anything else runs, because isAddorChangeRoom writes titleText and the
		// handler's room case writes et_room_name and diy_sv_room_pic.
		iv_showpic = (ImageView) findViewById(R.id.iv_showpic);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titleText);
		// Set on every launch; the add path then replaces it with "Add a room" in
		// isAddorChangeRoom.
		titleText.setText("Modify this room");
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		sl_scrollview = (ScrollView) findViewById(R.id.sl_scrollview);
		et_room_name = (EditText) findViewById(R.id.et_room_name);
		diy_sv_room_pic = (SettingLongBarView) findViewById(R.id.diy_sv_room_pic);
		// SetPic2 holds each bar's arrow. Every section bar starts with a down arrow, and onClick
		// swaps it for an up arrow while its panel is open.
		diy_sv_room_pic.SetPic1(R.drawable.home);
		diy_sv_room_pic.SetPic2(R.drawable.arrow_listpage_pressed_night);
		// The room picture bar starts with a list arrow, and handler case 0 replaces that picture
		// with the loaded room icon.
		diy_sv_room_pic.SetText("The room picture");

		diy_sv_light = (SettingLongBarView) findViewById(R.id.diy_sv_light);
		diy_sv_light.SetPic1(R.drawable.lights_on);
		diy_sv_light.SetPic2(R.drawable.arrow_down);
		diy_sv_light.SetText("Light");
		
		diy_sv_hvac = (SettingLongBarView) findViewById(R.id.diy_sv_hvac);
		diy_sv_hvac.SetPic1(R.drawable.climate_oon);
		diy_sv_hvac.SetPic2(R.drawable.arrow_down);
		diy_sv_hvac.SetText("Air-conditioning");
		
		diy_sv_room_audio = (SettingLongBarView) findViewById(R.id.diy_sv_room_audio);
		diy_sv_room_audio.SetPic1(R.drawable.z_audio_on);
		diy_sv_room_audio.SetPic2(R.drawable.arrow_down);
		diy_sv_room_audio.SetText("Audio player");
		
		diy_sv_moods = (SettingLongBarView) findViewById(R.id.diy_sv_moods);
		diy_sv_moods.SetPic1(R.drawable.moods_on);
		diy_sv_moods.SetPic2(R.drawable.arrow_down);
		diy_sv_moods.SetText("Moods");
		
		diy_sv_tv = (SettingLongBarView) findViewById(R.id.diy_sv_tv);
		diy_sv_tv.SetPic1(R.drawable.tv_on);
		diy_sv_tv.SetPic2(R.drawable.arrow_down);
		diy_sv_tv.SetText("TV/DVD");

		diy_sv_curtain = (SettingLongBarView) findViewById(R.id.diy_sv_curtain);
		diy_sv_curtain.SetPic1(R.drawable.curtain_on);
		diy_sv_curtain.SetPic2(R.drawable.arrow_down);
		diy_sv_curtain.SetText("Curtain");

		diy_sv_camera = (SettingLongBarView) findViewById(R.id.diy_sv_camera);
		diy_sv_camera.SetPic1(R.drawable.ipcarema_tab);
		diy_sv_camera.SetPic2(R.drawable.arrow_down);
		diy_sv_camera.SetText("Camera");
		
		// Each section bar only reports its click here. The matching ll_add_* container is bound
		// further down in this method.
		diy_sv_hvac.setOnClickListener(this);
		diy_sv_room_audio.setOnClickListener(this);
		diy_sv_room_pic.setOnClickListener(this);
		diy_sv_light.setOnClickListener(this);
		diy_sv_camera.setOnClickListener(this);
		diy_sv_curtain.setOnClickListener(this);
		diy_sv_moods.setOnClickListener(this);
		diy_sv_tv.setOnClickListener(this);
		
		// Section containers. Each is toggled between GONE and VISIBLE by its bar, and
		// SetIconVisibilityAndGetData shows the starting tab's container directly.
		ll_add_light = (LinearLayout) findViewById(R.id.ll_add_light);
		ll_add_ac = (LinearLayout) findViewById(R.id.ll_add_ac);
		ll_add_audio = (LinearLayout) findViewById(R.id.ll_add_audio);
		ll_add_mood = (LinearLayout) findViewById(R.id.ll_add_mood);
		ll_add_tv = (LinearLayout) findViewById(R.id.ll_add_tv);
		ll_add_carema = (LinearLayout) findViewById(R.id.ll_add_carema);
		ll_add_curtain = (LinearLayout) findViewById(R.id.ll_add_curtain);
	}


    /**
     * Handles every click on this screen, keyed by view id. Section headers toggle their panel
     * between GONE and VISIBLE and flip the arrow icon to match.
     */
    @Override
    public void onClick(View v) {
        // One switch serves every listener set to this activity. Ids with no case fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                // Leaves through the same save prompt as the system back key.
                gobackMethod();
                break;
            case R.id.ll_tv_tv:
                // Anything other than GONE counts as open, so an INVISIBLE panel is hidden on the
                // next click, not shown.
                if (ll_tv_tv_params.getVisibility() != View.GONE) {
                    ll_tv_tv_params.setVisibility(View.GONE);
                } else {
                    ll_tv_tv_params.setVisibility(View.VISIBLE);
                    // getFocus belongs to the custom item view. It is called only when the params
                    // panel opens, not when it closes.
                    diy_tv_switch.getFocus();
                }
                break;
            case R.id.ll_tv_dvd:
                if (ll_tv_dvd_params.getVisibility() != View.GONE) {
                    ll_tv_dvd_params.setVisibility(View.GONE);
                } else {
                    ll_tv_dvd_params.setVisibility(View.VISIBLE);
                    diy_dvd_fastback.getFocus();
                }
                break;
            case R.id.ll_tv_fav:
                if (ll_tv_fav_params.getVisibility() != View.GONE) {
                    ll_tv_fav_params.setVisibility(View.GONE);
                } else {
                    ll_tv_fav_params.setVisibility(View.VISIBLE);
                    diy_fav_no_1.getFocus();
                }
                break;
            // These cases run only when a view with a fav id has this activity as its listener.
            // initTVDVDFAV gives each fav item its own listener through SetonClickListener
            // instead.
            case R.id.diy_fav_no_1:
                showTvFavSelectDialog(1);
                break;
            case R.id.diy_fav_no_2:
                showTvFavSelectDialog(2);
                break;
            case R.id.diy_fav_no_3:
                showTvFavSelectDialog(3);
                break;
            case R.id.diy_fav_no_4:
                showTvFavSelectDialog(4);
                break;
            case R.id.diy_fav_no_5:
                showTvFavSelectDialog(5);
                break;
            case R.id.diy_fav_no_6:
                showTvFavSelectDialog(6);
                break;
            case R.id.diy_fav_no_7:
                showTvFavSelectDialog(7);
                break;
            case R.id.diy_fav_no_8:
                showTvFavSelectDialog(8);
                break;
            case R.id.diy_fav_no_9:
                showTvFavSelectDialog(9);
                break;
            case R.id.diy_fav_no_10:
                showTvFavSelectDialog(10);
                break;
            case R.id.diy_fav_no_11:
                showTvFavSelectDialog(11);
                break;
            case R.id.diy_fav_no_12:
                showTvFavSelectDialog(12);
                break;
            case R.id.diy_fav_no_13:
                showTvFavSelectDialog(13);
                break;
            case R.id.diy_fav_no_14:
                showTvFavSelectDialog(14);
                break;
            case R.id.diy_fav_no_15:
                showTvFavSelectDialog(15);
                break;
            case R.id.diy_sv_tv:
                // The arrow follows the panel state: arrow_down while hidden, arrow_up while
                // shown.
                if (ll_add_tv.getVisibility() != View.GONE) {
                    ll_add_tv.setVisibility(View.GONE);
                    diy_sv_tv.SetPic2(R.drawable.arrow_down);
                } else {
                    // The init call runs on the UI thread before the panel is shown, so the views
                    // exist before any loaded data is written into them. The loads then run on a
                    // plain background thread, so anything they do to views must be posted back to
                    // the UI thread.
                    if (!isInitTVDVDFAVFlag) {
                        // The section is built only on its first open. Later opens skip both the
                        // init and the load, so values typed in the panel survive closing and
                        // reopening it.
                        initTVDVDFAV();
                        // When blnInRoom is false, no stored data is loaded and the section opens
                        // empty.
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfTVorDVD(roomId);
                                    getDataOfTvFav(roomId);
                                }
                            }).start();
                        }
                    }
                    ll_add_tv.setVisibility(View.VISIBLE);
                    diy_sv_tv.SetPic2(R.drawable.arrow_up);
                }
                break;

            case R.id.diy_sv_room_audio:
                if (ll_add_audio.getVisibility() != View.GONE) {
                    ll_add_audio.setVisibility(View.GONE);
                    diy_sv_room_audio.SetPic2(R.drawable.arrow_down);
                } else {
                    // Audio follows the same first-open rule: init once, load once, and load only
                    // for an existing room.
                    if (!isInitAudioFlag) {
                        initAudio();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfAudio(roomId);
                                }
                            }).start();
                        }
                    }

                    ll_add_audio.setVisibility(View.VISIBLE);
                    diy_sv_room_audio.SetPic2(R.drawable.arrow_up);
                }
                break;
            // The room picture row opens a picker dialog and has no panel to expand.
            case R.id.diy_sv_room_pic:
                // Only the dialog is shown here; the chosen picture arrives later through
                // onActivityResult.
                showSelectDialog();// 显示新图标

                break;

            case R.id.diy_sv_hvac:
                if (ll_add_ac.getVisibility() != View.GONE) {
                    ll_add_ac.setVisibility(View.GONE);
                    diy_sv_hvac.SetPic2(R.drawable.arrow_down);
                } else {
                    // The first open of the AC section binds the fields and, for an existing room,
                    // loads both AC rows and the floor heater row on one thread.
                    if (!isInitACandFloorHeaterFlag) {
                        initACandFloorHeater();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfAc(roomId);
                                    getDataOfFloorHeater(roomId);
                                }
                            }).start();
                        }
                    }

                    ll_add_ac.setVisibility(View.VISIBLE);
                    diy_sv_hvac.SetPic2(R.drawable.arrow_up);
                }

                break;
            case R.id.diy_sv_light:
                if (ll_add_light.getVisibility() != View.GONE) {
                    ll_add_light.setVisibility(View.GONE);
                    diy_sv_light.SetPic2(R.drawable.arrow_down);
                } else {
                    // On its first open, initLighting also works out lightID from the database, on
                    // the UI thread.
                    if (!isInitLightingFlag) {
                        initLighting();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfLight(roomId);
                                }
                            }).start();
                        }
                    }
                    ll_add_light.setVisibility(View.VISIBLE);
                    diy_sv_light.SetPic2(R.drawable.arrow_up);

                    // Focus moves to the remark field first so the keyboard opened next types into
                    // it. toggleSoftInput flips the keyboard, so a click while it is already
                    // showing can close it.
                    light_et_light_remark.requestFocus();
                    // 弹出输入法界面
                    InputMethodManager inputManager = (InputMethodManager) light_et_light_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            case R.id.diy_sv_moods:
                // Moods can only be edited inside an existing room, because they are saved with
                // Integer.parseInt(roomId). Outside a room only a notice is shown and the panel
                // never opens.
                if (!blnInRoom) {
                    // The notice is a plain dialog whose button has no action.
                    new AlertDialog.Builder(this)
                            .setTitle("Prompt")
                            .setMessage(
                                    "This item to be setted when need to entered the room and setted up equipment state")
                            .setPositiveButton("Yes, I know", null).show();
                    // return rather than break, so nothing below runs for a new room.
                    return;
                }
                if (ll_add_mood.getVisibility() != View.GONE) {
                    ll_add_mood.setVisibility(View.GONE);
                    diy_sv_moods.SetPic2(R.drawable.arrow_down);
                } else {
                    if (!isInitMoodFlag) {
                        initMood();
                        // This check is always true here, because the guard above has already
                        // returned when blnInRoom is false.
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfMood(roomId);
                                }
                            }).start();
                        }
                    }

                    ll_add_mood.setVisibility(View.VISIBLE);
                    diy_sv_moods.SetPic2(R.drawable.arrow_up);
                }
                break;

            case R.id.diy_sv_curtain:
                if (ll_add_curtain.getVisibility() != View.GONE) {
                    ll_add_curtain.setVisibility(View.GONE);
                    diy_sv_curtain.SetPic2(R.drawable.arrow_down);
                } else {

                    // The first open of the curtain section binds the form and, for an existing
                    // room, loads its curtains.
                    if (!isInitCurtainFlag) {

                        initCurtain();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GetDataOfCurtain(roomId);
                                }
                            }).start();
                        }

                    }
                    ll_add_curtain.setVisibility(View.VISIBLE);
                    diy_sv_curtain.SetPic2(R.drawable.arrow_up);

                    // Focus goes to the remark field, the first field the add button checks.
                    et_curtain_remark.requestFocus();
                    // 弹出输入法界面
                    InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            case R.id.ib_curtain_type:
                // The curtain type picker is inflated fresh on each click. The four image
                // drawables are read from it so the chosen type's icon can be copied onto
                // ib_curtain_type.
                AlertDialog.Builder curtaintypeBuilder = new AlertDialog.Builder(
                        AddorChangeRoomActivity.this);
                // Inflated without a parent; the dialog supplies the window it is shown in.
                View view = View.inflate(AddorChangeRoomActivity.this,
                        R.layout.dialog_curtain_type, null);
                // setView with zero spacing on all sides lets the inflated layout fill the
                // dialog's content area.
                final AlertDialog tempDialog = curtaintypeBuilder.create();
                tempDialog.setView(view, 0, 0, 0, 0);

                // show() comes before the findViewById calls, but the lookups only read the
                // inflated view, so either order finds the same children.
                tempDialog.show();

                LinearLayout ll_candim_switch = (LinearLayout) view
                        .findViewById(R.id.iv_candim_switch); // 窗帘开关类型
                LinearLayout ll_candim_singlechl_a = (LinearLayout) view
                        .findViewById(R.id.iv_candim_singlechl_a); // 单通道窗帘，A类型
                LinearLayout ll_candim_uniswitch = (LinearLayout) view
                        .findViewById(R.id.iv_candim_uniSwitch); // 通用开关窗帘
                LinearLayout ll_candim_singlechl_b = (LinearLayout) view
                        .findViewById(R.id.iv_candim_singlechl_b); // 单通道窗帘，B类型
                ImageView iv_candim_switch = (ImageView) view
                        .findViewById(R.id.iv_type_switch);
                ImageView iv_candim_singlechl_a = (ImageView) view
                        .findViewById(R.id.iv_type_singlechl_a);
                ImageView iv_candim_uniswitch = (ImageView) view
                        .findViewById(R.id.iv_type_uniSwitch);
                ImageView iv_candim_singlechl_b = (ImageView) view
                        .findViewById(R.id.iv_type_singlechl_b);
                // Each listener copies the drawable object itself onto ib_curtain_type, so the
                // type icon shares it with the dialog's image view.
                final Drawable temp1 = iv_candim_switch.getDrawable();
                final Drawable temp2 = iv_candim_singlechl_a.getDrawable();
                final Drawable temp3 = iv_candim_uniswitch.getDrawable();
                final Drawable temp4 = iv_candim_singlechl_b.getDrawable();
                ll_candim_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 is a curtain switch. It uses one channel fixed at "1": the field
                        // is filled and locked, and the second switch row is hidden.
                        curtainType = 1;
                        ib_curtain_type.setImageDrawable(temp1);
                        ll_curtain_switch_no2.setVisibility(View.GONE);
                        // Type 1's channel is forced to "1", the same value the reset after each
                        // add puts back.
                        et_curtain_switch_no.setText("1");
                        tv_switch_or_channel.setText("Channel NO");
                        tv_curtain_type.setText("Curtain switch");
                        et_curtain_switch_no.setEnabled(false);
                        tempDialog.dismiss();
                        et_curtain_remark.requestFocus();
                        // 弹出输入法界面
                        InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                ll_candim_singlechl_a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 is single channel A. It has one editable channel number, and both
                        // number fields are cleared.
                        curtainType = 2;
                        ib_curtain_type.setImageDrawable(temp2);
                        ll_curtain_switch_no2.setVisibility(View.GONE);
                        // Both number fields are cleared so values from the previous type do not
                        // carry over into this one.
                        et_curtain_switch_no.setText("");
                        tv_curtain_type.setText("Single channel A");
                        et_curtain_switch_no2.setText("");
                        et_curtain_switch_no.setEnabled(true);
                        tv_switch_or_channel.setText("Channel NO");
                        tempDialog.dismiss();
                        et_curtain_remark.requestFocus();
                        // 弹出输入法界面
                        InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                ll_candim_uniswitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 3 needs an open number and a second number, so the second row is
                        // shown. The second field's text is kept from before, not cleared.
                        curtainType = 3;
                        ll_curtain_switch_no2.setVisibility(View.VISIBLE);
                        ib_curtain_type.setImageDrawable(temp3);
                        et_curtain_switch_no.setText("");
                        tv_curtain_type.setText("University switch");
                        tv_switch_or_channel.setText("Open");
                        et_curtain_switch_no.setEnabled(true);
                        tempDialog.dismiss();
                        et_curtain_remark.requestFocus();
                        // 弹出输入法界面
                        InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                ll_candim_singlechl_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 4 uses the same two-number layout as type 3, but its first number
                        // may be left empty (see the add checks).
                        curtainType = 4;
                        ll_curtain_switch_no2.setVisibility(View.VISIBLE);
                        ib_curtain_type.setImageDrawable(temp4);
                        et_curtain_switch_no.setText("");
                        tv_switch_or_channel.setText("Open");
                        tv_curtain_type.setText("Single channel B");
                        et_curtain_switch_no.setEnabled(true);
                        tempDialog.dismiss();
                        et_curtain_remark.requestFocus();
                        // 弹出输入法界面
                        InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                break;
            case R.id.btn_curtain_add:

                // Builds one curtain from the form, then either replaces the row being modified or
                // appends a new one. On success the form is reset to type 1.
                curtainInfo = new CurtainInfo();

                // The text is trimmed before parsing, so surrounding spaces do not reach parseInt.
                String temp_et_subnetid = et_curtain_subid.getText().toString()
                        .trim();
                String temp_et_dev = et_curtain_devid.getText().toString()
                        .trim();
                int int_temp_et_subnetid = 0;
                int int_temp_et_dev = 0;
                // Empty fields become 0 and are rejected further down. Text that is not a number,
                // or is too big for an int, makes parseInt throw.
                if (!temp_et_subnetid.isEmpty()) {
                    int_temp_et_subnetid = Integer.parseInt(temp_et_subnetid);
                }
                if (!temp_et_dev.isEmpty()) {
                    int_temp_et_dev = Integer.parseInt(temp_et_dev);
                }
                String temp_remark = et_curtain_remark.getText().toString()
                        .trim();
                // The first number is parsed even for type 1, where the field is locked at "1".
                String temp_et_curtain_switch_no = et_curtain_switch_no
                        .getText().toString().trim();
                int int_temp_et_curtain_switch_no = 0;
                if (!temp_et_curtain_switch_no.isEmpty()) {
                    int_temp_et_curtain_switch_no = Integer
                            .parseInt(temp_et_curtain_switch_no);
                }
                String temp_et_curtain_switch_no2 = "";
                int int_temp_et_curtain_switch_no2 = 0;
                // The second switch number is read only for types 3 and 4. For other types it
                // stays 0 and is never stored.
                if (curtainType == 3|| curtainType == 4) {
                    temp_et_curtain_switch_no2 = et_curtain_switch_no2
                            .getText().toString().trim();
                    if (!temp_et_curtain_switch_no2.isEmpty()) {
                        int_temp_et_curtain_switch_no2 = Integer
                                .parseInt(temp_et_curtain_switch_no2);
                    }
                }
                // Checks run in this order: remark, subnet, device, type, then the type-3 switch,
                // then the 255 limits. Only the first failure is shown, and nothing is changed.
                boolean tb_isChecked = tb_curtain_change_command.isChecked();
                if (temp_remark.isEmpty()) {
                    Toast.makeText(AddorChangeRoomActivity.this,
                            "Curtain remark cannot be empty",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (temp_et_subnetid.isEmpty()) {
                    Toast.makeText(AddorChangeRoomActivity.this,
                            "Subnet ID cannot be empty", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (temp_et_dev.isEmpty()) {
                    Toast.makeText(AddorChangeRoomActivity.this,
                            "Device ID cannot be empty", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // curtainType starts at 1 and is reset to 1, and only 1 to 4 are ever set here, so
                // this 0 check never fires from the code on this screen.
                if (curtainType == 0) {
                    Toast.makeText(AddorChangeRoomActivity.this,
                            "Please select the curtain type.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (curtainType == 3) {
                    // Only type 3 requires the first number. Types 2 and 4 accept it empty, which
                    // stores 0.
                    if (temp_et_curtain_switch_no.isEmpty()) {
                        Toast.makeText(AddorChangeRoomActivity.this,
                                "Switch NO cannot be empty", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                // Subnet, device and first switch number must each fit 0..255. For example, 300 is
                // rejected. The second switch number has no upper check, and negative values pass.
                if (int_temp_et_subnetid > 255) {
                    Toast.makeText(AddorChangeRoomActivity.this,
                            "Subnet ID cannot be greater than 255",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The messages for device id and switch number below are the same text as the
                // subnet check.
                if (int_temp_et_dev > 255) {
                    Toast.makeText(AddorChangeRoomActivity.this,
                            "Subnet ID cannot be greater than 255",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (int_temp_et_curtain_switch_no > 255) {
                    Toast.makeText(AddorChangeRoomActivity.this,
                            "Subnet ID cannot be greater than 255",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every check has passed, so the curtain object is filled here; the second number
                // and the reverse flag follow.
                curtainInfo.setDeviceId(int_temp_et_dev);
                curtainInfo.setSubnetId(int_temp_et_subnetid);
                curtainInfo.setRemark(temp_remark);
                curtainInfo.setType(curtainType);
                curtainInfo.setSwitchNo1(int_temp_et_curtain_switch_no);
                // 两路窗帘控制需要第二个开关号
                if (curtainType == 3|| curtainType == 4) {
                    curtainInfo.setSwitchNo2(int_temp_et_curtain_switch_no2);
                }
                // The toggle is stored as 1 for reverse control and 0 for normal.
                if(tb_isChecked){
                    curtainInfo.setReverseControl(1);
                }else{
                    curtainInfo.setReverseControl(0);
                }
                // Modify mode is recognised only by the button text containing "Modify". Changing
                // that label breaks editing, and each add would then append instead.
                if (btn_curtain_add.getText().toString().contains("Modify")) {
                    // thisPosition must point at the chosen row in both curtainInfos and
                    // curtainListItem, which are kept in the same order.
                    curtainInfos.set(thisPosition, curtainInfo);
                    HashMap<String, Object> map_changed = new HashMap<String, Object>();

                    // On modify, type 2 uses the "nine" drawable, while a new type 2 row uses the
                    // "five" one. Types 1 and 4 share the switch-open icon.
                    switch (curtainType) {
                        case 1:
                            map_changed.put("curtainType",
                                    R.drawable.curtain_switch_open);
                            break;
                        case 2:
                            map_changed.put("curtainType",
                                    R.drawable.curtain_single_channel_nine);
                            break;
                        case 3:
                            map_changed.put("curtainType",
                                    R.drawable.curtain_university_switch_open);
                            break;
                        case 4:
                            map_changed.put("curtainType",
                                    R.drawable.curtain_switch_open);
                            break;

                        default:
                            break;
                    }
                    map_changed.put("curtainRemark", temp_remark);
                    // The row map is replaced whole and carries only the icon and remark keys.
                    curtainListItem.set(thisPosition, map_changed);
                    // Setting the label back to add is what makes the next press append again.
                    btn_curtain_add.setText("Add a new curtain");

                } else {
                    // New curtains go to the end of both lists, which keeps them parallel.
                    curtainInfos.add(curtainInfo);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (curtainType == 1) {
                        map.put("curtainType", R.drawable.curtain_switch_open);
                    } else if (curtainType == 2) {
                        map.put("curtainType",
                                R.drawable.curtain_single_channel_five);
                    } else if (curtainType == 3) {
                        map.put("curtainType",
                                R.drawable.curtain_university_switch_open);
                    }else if (curtainType == 4) {
                        map.put("curtainType", R.drawable.curtain_switch_open);
                    }
                    map.put("curtainRemark", temp_remark);
                    curtainListItem.add(map);
                }
                // The adapter reads curtainListItem directly, so this refresh is what shows the
                // change.
                curtainAdapter.notifyDataSetChanged();
                // The list is resized to fit all its children after each change, so every row
                // shows without its own scrolling.
                setListViewHeightBasedOnChildren(lv_added_curtain);
                // After a successful add or modify, every form field is reset to the type-1 state,
                // ready for the next curtain.
                et_curtain_remark.setText("");
                et_curtain_devid.setText("");
                et_curtain_subid.setText("");
                // The type name label is cleared, while the icon below is set back to the type-1
                // picture.
                tv_curtain_type.setText("");
                // The reset here matches the type-1 defaults set by the picker: channel "1",
                // locked, second row hidden.
                et_curtain_switch_no.setText("1");
                ll_curtain_switch_no2.setVisibility(View.GONE);
                tv_switch_or_channel.setText("Channel NO");
                et_curtain_switch_no.setEnabled(false);
                ib_curtain_type.setImageResource(R.drawable.curtain_switch_open);
                tb_curtain_change_command.setChecked(false);
                curtainType = 1;
                break;
            case R.id.light_ib_light_type:
                // The choice returns through onActivityResult: under 5 for a default type, or
                // under 9 after a camera or album crop.
                showLightSelectDialog();
                break;
            case R.id.light_ib_candim:
                // Only sets canDim and its icon; nothing is queued until the add button is
                // pressed.
                selectLightTpyeMehod();
                break;
            case R.id.light_btn_add:
                // Validates the form and queues the light as new or as modified.
                addLightingMethod();
                break;
            // 摄像头 IP
            case R.id.diy_sv_camera:
                if (ll_add_carema.getVisibility() != View.GONE) {
                    ll_add_carema.setVisibility(View.GONE);
                    diy_sv_camera.SetPic2(R.drawable.arrow_down);
                } else {
                    // The first open of the camera section binds the fields and their focus
                    // watchers and, for an existing room, loads the stored row.
                    if (!isInitCaremaFlag) {
                        initCarema();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GetDataOfCarema(roomId);
                                }
                            }).start();
                        }
                    }
                    ll_add_carema.setVisibility(View.VISIBLE);
                    diy_sv_camera.SetPic2(R.drawable.arrow_up);


                    // Focus starts at the first IP part so that typing flows through the parts by
                    // way of the watchers.
                    et_ipcarema_ip_one.requestFocus();
                    // 弹出输入法界面
                    InputMethodManager inputManager = (InputMethodManager) et_ipcarema_ip_one.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;

            case R.id.audio_source_fm:
                // Each source toggles its own check state. The result is saved only on submit, and
                // only if the audio subnet and device fields are filled.
                if (audio_source_fm.isChecked()) {
                    audio_source_fm.SetChecked(false);
                } else {
                    audio_source_fm.SetChecked(true);
                }
                break;
            case R.id.audio_source_ftp:
                if (audio_source_ftp.isChecked()) {
                    audio_source_ftp.SetChecked(false);
                } else {
                    audio_source_ftp.SetChecked(true);
                }
                break;
            case R.id.audio_source_sdcard:
                if (audio_source_sdcard.isChecked()) {
                    audio_source_sdcard.SetChecked(false);
                } else {
                    audio_source_sdcard.SetChecked(true);
                }
                break;
            case R.id.audio_source_audio_in:
                if (audio_source_audio_in.isChecked()) {
                    audio_source_audio_in.SetChecked(false);
                } else {
                    audio_source_audio_in.SetChecked(true);
                }
                break;
            case R.id.miv_ac1:
                // An AC1, AC2, floor heater, lighting or audio entry in a mood can only be ticked
                // once matching parameters exist in pblvariables. Otherwise an error dialog is
                // shown and the tick stays as it was.
                if (pblvariables.ac1DataToDB != null
                        && pblvariables.ac1DataToDB.size() > 0) {
                    // initMood applies the same test when the item is created, marking an item
                    // without data as not checkable.
                    if (miv_ac1.isChecked()) {
                        miv_ac1.SetChecked(false);
                    } else {
                        miv_ac1.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of AC1")
                            .setPositiveButton("Ok", null).show();
                }

                break;
            case R.id.miv_ac2:

                if (pblvariables.ac2DataToDB != null
                        && pblvariables.ac2DataToDB.size() > 0) {
                    if (miv_ac2.isChecked()) {
                        miv_ac2.SetChecked(false);
                    } else {
                        miv_ac2.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of AC2")
                            .setPositiveButton("Ok", null).show();
                }

                break;
            case R.id.miv_floor:
                if (pblvariables.floorHeaterDataToDB != null
                        && pblvariables.floorHeaterDataToDB.size() > 0) {

                    if (miv_floor.isChecked()) {
                        miv_floor.SetChecked(false);
                    } else {
                        miv_floor.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of Floor Heater")
                            .setPositiveButton("Ok", null).show();
                }

                break;


            case R.id.miv_light:
                if (pblvariables.lightDataToDB != null
                        && pblvariables.lightDataToDB.size() > 0) {
                    if (miv_light.isChecked()) {
                        miv_light.SetChecked(false);
                    } else {
                        miv_light.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of lighting")
                            .setPositiveButton("Ok", null).show();
                }

                break;
            case R.id.miv_audio:
                if (pblvariables.audioDataToDB != null
                        && pblvariables.audioDataToDB.size() > 0) {
                    if (miv_audio.isChecked()) {
                        miv_audio.SetChecked(false);
                    } else {
                        miv_audio.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of Audio")
                            .setPositiveButton("Ok", null).show();
                }

                break;

            case R.id.iv_select_mood_pic:
                // Sends the image resource list to the picture chooser. The answer comes back to
                // onActivityResult with request code 6.
                Bundle bundle = new Bundle();
                // The picker receives the same imageRes array that later turns MoodIconID back
                // into a drawable, so the indexes agree.
                bundle.putIntArray("picRes", imageRes);
                intent = new Intent(this, GetDefultPictureActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);

                break;
            case R.id.mood_btn_diy:
                // 自定义的mood，跳转到DiyCommandOfMoodActivity
                intent = new Intent(this, DiyCommandOfMoodActivity.class);
                // currentMoodId is the next free id, or the edited mood's id after the modify
                // option.
                intent.putExtra("MoodID", currentMoodId);
                // roomId must be a numeric string, or parseInt throws here.
                intent.putExtra("RoomID", Integer.parseInt(roomId));
                // Custom mood commands come back under request code 13.
                startActivityForResult(intent, 13);
                break;
            case R.id.mood_btn_add:// 添加一个心境
                // Builds a MoodInfo from the form. A new mood goes to ListMoodParamsToAdd; an
                // edited mood goes to ListMoodParamsToMotify, keeping its MoodID.
                String moodName = mood_et_name.getText().toString().trim();
                // All five device flags and the custom flag are read before validation, so they
                // reflect the form as it was when the button was pressed.
                boolean lightIsChecked = miv_light.isChecked();
                boolean ac1IsChecked = miv_ac1.isChecked();
                boolean ac2IsChecked = miv_ac2.isChecked();
                boolean floorIsChecked = miv_floor.isChecked();
                boolean audioIsChecked = miv_audio.isChecked();
                boolean diyIsChecked = cb_mood_diy.isChecked();

                if (moodName.isEmpty()) {
                    Toast.makeText(this, "Mood name cannot be empty",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A moodPicR of 0 means no picture was chosen. It is reset to 0 after each add or
                // modify.
                if (moodPicR == 0) {
                    Toast.makeText(this, "Place select the picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                MoodInfo moodInfo = new MoodInfo();

                // The icon id and room id are set for both paths; the modify branch sets the icon
                // id once more.
                moodInfo.setMoodName(moodName);
                moodInfo.setMoodIconID(moodIconId);// 添加图标ID。
                moodInfo.setRoomID(Integer.parseInt(roomId));
                // Each check box is stored as 1 when ticked and 0 otherwise.
                if (lightIsChecked) {
                    moodInfo.setLightIsChecked(1);
                } else {
                    moodInfo.setLightIsChecked(0);
                }
                if (ac1IsChecked) {
                    moodInfo.setAc1IsChecked(1);
                } else {
                    moodInfo.setAc1IsChecked(0);
                }
                if (ac2IsChecked) {
                    moodInfo.setAc2IsChecked(1);
                } else {
                    moodInfo.setAc2IsChecked(0);
                }
                if (floorIsChecked) {
                    moodInfo.setFloorHeaterIsChecked(1);
                } else {
                    moodInfo.setFloorHeaterIsChecked(0);
                }
                if (audioIsChecked) {
                    moodInfo.setAudioIsChecked(1);
                } else {
                    moodInfo.setAudioIsChecked(0);
                }
                if (diyIsChecked) {
                    moodInfo.setDiyIsChecked(1);
                } else {
                    moodInfo.setDiyIsChecked(0);
                }
                if (mood_btn_add.getText().toString().contains("Modify")) {
                    // On modify, the sequence number is set to the MoodID, and only the name and
                    // picture in the list row are updated. The tick flags in that row keep their
                    // old values.
                    moodInfo.setMoodID(MoodID);
                    moodInfo.setSequenceNO(MoodID);
                    moodInfo.setMoodIconID(moodIconId);// 添加图标ID。
                    // Modifying the same mood twice adds two entries to ListMoodParamsToMotify.
                    ListMoodParamsToMotify.add(moodInfo);
                    // 对listItem中的数据进行修改
                    addedMoodListItem.get(thisPosition)
                            .put("moodName", moodName);
                    addedMoodListItem.get(thisPosition).put("moodPicR",
                            moodPicR);
                    // Setting the label back to add makes the next press queue a new mood.
                    mood_btn_add.setText("Add a new mood");
                } else {
                    // A new mood's ID is one more than the highest MoodID in the list, and its
                    // sequence number is one more than the current row count.
                    int newMoodId = getNextMoodId();
                    // Example: listed MoodIDs 2 and 5 with nothing removed give 6, and the new row
                    // below carries that id.
                    moodInfo.setMoodID(newMoodId);
                    // 排序号
                    moodInfo.setSequenceNO(addedMoodListItem.size() + 1);
                    // Queued only; saveMoodToDB inserts it on submit, together with command rows
                    // built from pblvariables.
                    ListMoodParamsToAdd.add(moodInfo);

                    // The new row carries every key the modify option reads back, so it can be
                    // edited again before saving.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("moodPicR", moodPicR);
                    map.put("moodName", moodName);
                    map.put("MoodID", newMoodId);
                    map.put("MoodIconID", moodIconId);
                    map.put("ac1IsChecked", ac1IsChecked ? 1 : 0);
                    map.put("ac2IsChecked", ac2IsChecked ? 1 : 0);
                    map.put("lightIsChecked", lightIsChecked ? 1 : 0);
                    map.put("floorHeaterIsChecked", floorIsChecked ? 1 : 0);
                    map.put("audioIsChecked", audioIsChecked ? 1 : 0);
                    map.put("diyIsChecked", diyIsChecked ? 1 : 0);
                    addedMoodListItem.add(map);
                }
                // After either branch the form is cleared: name, picture, every check and the
                // chosen picture id.
                mood_et_name.setText("");
                iv_select_mood_pic.setImageResource(R.drawable.bg_pic_selector);
                miv_light.SetChecked(false);
                miv_ac1.SetChecked(false);
                miv_ac2.SetChecked(false);
                miv_floor.SetChecked(false);
                miv_audio.SetChecked(false);
                cb_mood_diy.setChecked(false);
                moodPicR = 0;
                // currentMoodId is the ID the next new mood will get, and it is what the
                // custom-command screen receives. It is one more than the highest MoodID listed.
                currentMoodId = getNextMoodId();

                addedMoodListItemAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(lv_added_mood);
                break;
            case R.id.btn_submit:
                // Nothing is written to the database until submit is clicked. Until then, edits
                // only live in the in-memory lists.
                saveDatatoDB();
                break;
            default:
                break;

        }
    }

    /**
     * show candim dialog.
     */
    private void selectLightTpyeMehod() {
        // Shows the dim mode dialog. It sets canDim to 0 for off, 1 for dimmable or 2 for RGB, and
        // updates the icon to match. The extra G and B input rows are shown only for mode 2.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // get the dialogs view and load the layout view
        View layoutView = View.inflate(this, R.layout.dialog_show_candim, null);

        // The dialog is local to this call. Each option's listener dismisses it after updating
        // canDim and the icon.
        final AlertDialog dialog = builder.create();
        dialog.setView(layoutView, 0, 0, 0, 0);
        dialog.show();

        // The three option rows are found in the inflated dialog layout, not in the activity.
        LinearLayout iv_candim_0 = (LinearLayout) layoutView.findViewById(R.id.iv_candim_0);
        LinearLayout iv_candim_1 = (LinearLayout) layoutView.findViewById(R.id.iv_candim_1);
        LinearLayout iv_candim_rgb = (LinearLayout) layoutView.findViewById(R.id.iv_candim_rgb);

        iv_candim_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canDim = 0;
                canDimRes = R.drawable.setting_button_off;
                dialog.dismiss();
                light_ib_candim.setImageResource(canDimRes);

                // Leaving RGB mode hides the G and B rows, and their fields are no longer checked.
                ll_light_rgb_b.setVisibility(View.GONE);
                ll_light_rgb_g.setVisibility(View.GONE);
                ll_light_rgb_t_r.setVisibility(View.GONE);

            }
        });

        iv_candim_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode 1 is dimmable: it shows the seekbar icon and keeps the RGB rows hidden.
                canDim = 1;
                canDimRes = R.drawable.seekbar;
                dialog.dismiss();
                light_ib_candim.setImageResource(canDimRes);

                ll_light_rgb_b.setVisibility(View.GONE);
                ll_light_rgb_g.setVisibility(View.GONE);
                ll_light_rgb_t_r.setVisibility(View.GONE);
            }
        });

        iv_candim_rgb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canDim = 2;
                canDimRes = R.drawable.light_led_on;
                dialog.dismiss();
                light_ib_candim.setImageResource(canDimRes);

                ll_light_rgb_b.setVisibility(View.VISIBLE);
                ll_light_rgb_g.setVisibility(View.VISIBLE);
                ll_light_rgb_t_r.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Back navigation asks whether to save only when the room name is not blank. A blank name goes
     * straight to the home page.
     */
    private void gobackMethod() {
        // The name is trimmed, so a name of only spaces counts as blank and the screen leaves
        // without asking.
        if (!et_room_name.getText().toString().trim().isEmpty()) {
            // Yes ends in saveDatatoDB, which starts the save and then leaves for the room or home
            // screen unless its name and picture check fails. No leaves without saving.
            new AlertDialog.Builder(AddorChangeRoomActivity.this).setTitle("Notice")
                    .setMessage("Save settings ?")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Answering "No" returns to the room screen when this screen was
                            // opened from a room, and to the home page otherwise. The room return
                            // needs roomId to parse as an int.
                            if (blnInRoom) {
                                Bundle bundle = new Bundle();
                                // The room screen receives the id, the name as typed, and the tab
                                // this editor was opened on.
                                bundle.putInt("RoomID", Integer.parseInt(roomId));
                                bundle.putString("RoomName", et_room_name.getText().toString());
                                bundle.putInt("currentTab",
                                        intent2.getIntExtra("currentTab", 0));


                                intent = new Intent(AddorChangeRoomActivity.this,
                                        RoomControlActivity.class);
                                intent.putExtras(bundle);
                            } else {
                                intent = new Intent(AddorChangeRoomActivity.this,
                                        HomepageActivity.class);
                            }
                            // finish removes this editor, so going back from the next screen does
                            // not return here.
                            startActivity(intent);
                            finish();

                            // The slide animation has to be set right after startActivity and
                            // finish to take effect.
                            overridePendingTransition(R.anim.slide_left_in,
                                    R.anim.slide_right_out);
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Answering "Yes" only saves here. This listener does not navigate.
                            saveDatatoDB();
                        }
                    }).show();
        } else {
            // A blank name leaves without saving anything, even if sections were edited.
            intent = new Intent(AddorChangeRoomActivity.this,
                    HomepageActivity.class);

            startActivity(intent);
            finish();

            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }

    }

    /**
     * Validates the light form, packs RGB addresses, writes a custom icon, and then either updates
     * the row being modified or appends a new one. Last, it resets the form.
     */
    private void addLightingMethod() {


        // Main, G and B addresses. For lights that are not RGB, the G and B values are set to 0.
        int Sub_net_ID, Dev_ID, Chs_NO;
        int Sub_net_ID_G, Dev_ID_G, Chs_NO_G;
        int Sub_net_ID_B, Dev_ID_B, Chs_NO_B;

        // Only the remark is trimmed; the address fields are taken as typed.
        String strLight_msg = light_et_light_remark.getText().toString().trim();
        String Sub_net_ID_msg = light_ed_light_net_id.getText().toString();
        String Dev_ID_msg = light_ed_light_dev_id.getText().toString();
        String Chs_NO_msg = light_ed_light_chnl_no.getText().toString();
        String Sub_net_ID_msg_B = light_rgb_b_netid.getText().toString();
        String Dev_ID_msg_B = light_rgb_b_deviceid.getText().toString();
        String Chs_NO_msg_B = light_rgb_b_channel.getText().toString();
        String Sub_net_ID_msg_G = light_rgb_g_subid.getText().toString();
        String Dev_ID_msg_G = light_rgb_g_devid.getText().toString();
        String Chs_NO_msg_G = light_rgb_g_channel.getText().toString();

        // The checks run in a fixed order. The first one that fails shows a toast and returns, so
        // nothing is stored or changed.
        if (strLight_msg.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this, "LightRemark cannot be empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (Sub_net_ID_msg.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this, "Subnet Id cannot be empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (Dev_ID_msg.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this, "Device Id cannot be empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (Chs_NO_msg.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this, "Channel NO cannot be empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The G and B fields are required only for RGB lights.
        if (canDim == 2 && Sub_net_ID_msg_B.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Color B :subnet Id cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Dev_ID_msg_B.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Color B :device Id cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Chs_NO_msg_B.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Color B :channel NO cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Sub_net_ID_msg_G.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Color G :subnet Id cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Dev_ID_msg_G.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Color G :device Id cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canDim == 2 && Chs_NO_msg_G.isEmpty()) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Color G :channel NO cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }



        // Empty fields were rejected above, but any other text that is not a number still makes
        // parseInt throw.
        Sub_net_ID = Integer.parseInt(Sub_net_ID_msg);
        Dev_ID = Integer.parseInt(Dev_ID_msg);
        Chs_NO = Integer.parseInt(Chs_NO_msg);

        // G and B are parsed only for RGB, after their empty checks above.
        if (canDim == 2) {
            Sub_net_ID_B = Integer.parseInt(Sub_net_ID_msg_B);
            Dev_ID_B = Integer.parseInt(Dev_ID_msg_B);
            Chs_NO_B = Integer.parseInt(Chs_NO_msg_B);

            Sub_net_ID_G = Integer.parseInt(Sub_net_ID_msg_G);
            Dev_ID_G = Integer.parseInt(Dev_ID_msg_G);
            Chs_NO_G = Integer.parseInt(Chs_NO_msg_G);
        } else {
            // Lights that are not RGB carry zeros for G and B. Those zeros are never stored,
            // because that branch keeps only the main values.
            Sub_net_ID_B = 0;
            Dev_ID_B = 0;
            Chs_NO_B = 0;

            Sub_net_ID_G = 0;
            Dev_ID_G = 0;
            Chs_NO_G = 0;
        }
        // Every address part has to fit in one byte, 0..255. The RGB packing below relies on this.
        if (Sub_net_ID < 0 || Sub_net_ID > 255) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Subnet Id between 0 and 255", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Dev_ID < 0 || Dev_ID > 255) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Device Id between 0 and 255", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Chs_NO < 0 || Chs_NO > 255) {
            Toast.makeText(AddorChangeRoomActivity.this,
                    "Channel NO between 0 and 255", Toast.LENGTH_SHORT).show();
            return;
        }

        // G and B ranges are checked only for RGB. For other lights they are 0 and never reach
        // these checks.
        if (canDim == 2) {
            if (Sub_net_ID_G < 0 || Sub_net_ID_G > 255) {
                Toast.makeText(AddorChangeRoomActivity.this,
                        "Color G: subnet Id between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Dev_ID_G < 0 || Dev_ID_G > 255) {
                Toast.makeText(AddorChangeRoomActivity.this,
                        "Color G: device Id between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Chs_NO_G < 0 || Chs_NO_G > 255) {
                Toast.makeText(AddorChangeRoomActivity.this,
                        "Color G: channel NO between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }

            // The B values are checked in reverse order: channel, then device, then subnet.
            if (Chs_NO_B < 0 || Chs_NO_B > 255) {
                Toast.makeText(AddorChangeRoomActivity.this,
                        "Color B: channel NO between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Dev_ID_B < 0 || Dev_ID_B > 255) {
                Toast.makeText(AddorChangeRoomActivity.this,
                        "Color B: device Id between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Sub_net_ID_B < 0 || Sub_net_ID_B > 255) {
                Toast.makeText(AddorChangeRoomActivity.this,
                        "Color B: subnet Id between 0 and 255", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // A custom icon is saved only when the light type is -1 and an image was picked. Two files
        // are written: a rounded one and a gray copy. With roomId "3" and lightID 7 they are named
        // "room3LightID7" and "room3LightID7gray". lightID has to be ready before this step,
        // because it names the files.
        if (lightTypeId == -1 && getLightIconflag) {
            // round corners bitmap
            Bitmap bitmapRounded = ImageUtil.createRoundedCornerBitmap(bitmapLightIcon, 22);

            // The source bitmap is dropped once the rounded copy exists. Only the rounded copy is
            // used from here on.
            bitmapLightIcon = null;

            // The files are written now, before the light is queued, and they stay on storage even
            // if the screen is left without saving.
            saveMyBitmap("room" + roomId + "LightID" + lightID, bitmapRounded);

            // The grey copy is made from the rounded bitmap, so both files have the same corners.
            Bitmap bitmapGray = ImageUtil.createGrayBitmap(bitmapRounded);
            saveMyBitmap("room" + roomId + "LightID" + lightID + "gray", bitmapGray);
        }


        // A fresh params object for each press, so lights queued earlier are not changed.
        mLightParams = new LightParamsFromDB();

        // RGB lights pack the B, G and main values into one int per field
        int A, B, C;
        // Remark, dim mode and type are set the same way on both branches; only the address fields
        // differ.
        if (canDim == 2) {
            mLightParams.setStrLight_remark(strLight_msg);
            mLightParams.setIntBln_CanDIM(canDim);
            mLightParams.setIntLigth_TypeID(lightTypeId);

            // Each RGB field holds three 0..255 bytes in the order B, G, main, built into one int
            // per field. For example, subnets B=1, G=2, main=3 give the bytes {1, 2, 3}. The range
            // checks above run before this, so "& 0xff" never cuts off any bits. Keep this byte
            // order in step with the code that reads these fields back.
            byte[] aSub_net_ID = {(byte) (Sub_net_ID_B & 0xff), (byte) (Sub_net_ID_G & 0xff),
                    (byte) (Sub_net_ID & 0xff)};
            byte[] aDevice_ID = {(byte) (Dev_ID_B & 0xff), (byte) (Dev_ID_G & 0xff),
                    (byte) (Dev_ID & 0xff)};
            byte[] aCHANNEL_NO = {(byte) (Chs_NO_B & 0xff), (byte) (Chs_NO_G & 0xff),
                    (byte) (Chs_NO & 0xff)};

            // toInt and toByteArray of bitOperationUtils work as a pair: the modify option splits
            // these ints back with toByteArray(value, 3).
            A= bitOperationUtils.toInt(aSub_net_ID);
            B=bitOperationUtils.toInt(aDevice_ID);
            C=bitOperationUtils.toInt(aCHANNEL_NO);

            mLightParams.setIntSubID(A);
            mLightParams.setIntDevID(B);
            mLightParams.setIntChs_NO(C);
        } else {
            // A, B and C are read only for RGB rows. They are zeroed here so that every later read
            // has an assigned value.
            A=B=C=0;
            mLightParams.setStrLight_remark(strLight_msg);

            mLightParams.setIntSubID(Sub_net_ID);
            mLightParams.setIntDevID(Dev_ID);
            mLightParams.setIntChs_NO(Chs_NO);


            mLightParams.setIntBln_CanDIM(canDim);
            mLightParams.setIntLigth_TypeID(lightTypeId);
        }




        int maxLightID;
        // Add and modify mode is chosen only by whether the button text contains "Modify". The
        // text is set back to "Add a new light" below, so the next submit adds a new light.
        if (light_btn_add.getText().toString().contains("Modify")) {
            // The id is the one the modify option loaded from the row, so the update targets that
            // light.
            mLightParams.setIntLight_ID(lightID);

            if (mLightParams != null) {
                ListLightParamsToMotify.add(mLightParams);
            }

            // thisPosition must point at the list row being edited. That row is updated in place,
            // so the list keeps its size.
            addedLightListItem.get(thisPosition).put("lightRemark", strLight_msg);
            addedLightListItem.get(thisPosition).put("canDimRes", canDimRes);
            // A picR2 of -1 tells the modify option to rebuild the icon from the saved files
            // instead of using a drawable id.
            if (lightTypeId == -1) {
                addedLightListItem.get(thisPosition).put("picR2", -1);
            } else {
                addedLightListItem.get(thisPosition).put("picR2", picR2);
            }

            if (canDim == 2) {
                // For RGB lights the row stores the packed ints. Other lights store the plain
                // values, just as the record does.
                addedLightListItem.get(thisPosition).put("SUBNET_ID", A);
                addedLightListItem.get(thisPosition).put("DEVICE_ID", B);
                addedLightListItem.get(thisPosition).put("CHANNEL_NO", C);
            } else {
                addedLightListItem.get(thisPosition).put("SUBNET_ID", Sub_net_ID);
                addedLightListItem.get(thisPosition).put("DEVICE_ID", Dev_ID);
                addedLightListItem.get(thisPosition).put("CHANNEL_NO", Chs_NO);
            }

            light_btn_add.setText("Add a new light");
        } else {
            // A new light gets the room's highest stored ID plus one, counting the lights added
            // before this save, as both its ID and its sequence number. For example, a stored
            // maximum of 4 gives ID 5 and sequence 5, and the next added light 6.
            maxLightID = getMaxLightId(Integer.parseInt(roomId)) + mListLightParams.size();

            mLightParams.setIntLight_ID(maxLightID + 1);
            mLightParams.setSequenceNo(maxLightID + 1);

            if (mLightParams != null) {
                mListLightParams.add(mLightParams);
            }

            // The new row carries every key that the adapter and the modify option read back.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("canDimRes", canDimRes);
            map.put("lightRemark", strLight_msg);
            // picR2 is stored as it is even for a custom icon; the adapter chooses the custom icon
            // from LIGHT_TYPE_ID instead.
            map.put("picR2", picR2);
            // This list key matches the stored ID set just above.
            map.put("LIGHT_ID", maxLightID + 1);
            map.put("CAN_DIM", canDim);
            map.put("LIGHT_TYPE_ID", lightTypeId);

            if (canDim == 2) {
                map.put("SUBNET_ID", A);
                map.put("DEVICE_ID", B);
                map.put("CHANNEL_NO", C);
            } else {
                map.put("SUBNET_ID", Sub_net_ID);
                map.put("DEVICE_ID", Dev_ID);
                map.put("CHANNEL_NO", Chs_NO);
            }
            addedLightListItem.add(map);
        }

        // clear EditTexts.
        light_et_light_remark.setText("");
        // Every address field is cleared, including the hidden G and B fields.
        light_ed_light_net_id.setText("");
        light_ed_light_dev_id.setText("");
        light_ed_light_chnl_no.setText("");
        light_rgb_g_subid.setText("");
        light_rgb_b_netid.setText("");
        light_rgb_g_devid.setText("");
        light_rgb_g_channel.setText("");
        light_rgb_b_deviceid.setText("");
        light_rgb_b_channel.setText("");

        // The RGB rows are hidden to match canDim returning to 0 below.
        ll_light_rgb_t_r.setVisibility(View.GONE);
        ll_light_rgb_b.setVisibility(View.GONE);
        ll_light_rgb_g.setVisibility(View.GONE);

        // reset the input state
        bitmapLightIcon = null;
        getLightIconflag = false;
        // After a submit the light type goes back to 0 and the dim mode to 0 (off), whatever they
        // were before.
        lightTypeId = 0;
        canDim = 0;

        // The ID for the next light is prepared now, so a new icon can be named before that light
        // is added.
        lightID = getMaxLightId(Integer.parseInt(roomId)) + mListLightParams.size() + 1;

        // The icons go back to "off" and the incandescent picture. picR2 itself keeps the last
        // chosen value until the next pick.
        light_ib_candim.setImageResource(R.drawable.setting_button_off);
        light_ib_light_type.setImageResource(R.drawable.lsv_incandescent_on);

        mLightParams = null;

        // The list height is recomputed after the data refresh, so it fits the new number of rows.
        lightAdapter.RefreshListView();
        setListViewHeightBasedOnChildren(lv_added_light);
    }

    /**
     * This runs on a background thread that saveDatatoDB starts. It opens the database named by
     * the "name" preference and writes the room record first. After that it writes only the
     * sections whose isInit flag is set, so a section the user never opened keeps the rows it
     * already has.
     */
    private class saveDataRunnable implements Runnable {
        @Override
        public void run() {
            // The database name is read on the save thread, from the same preference every loader
            // uses.
            String dbName = sp.getString("name", null);
            MLog.i("wifidevice", "测试选择数据库" + dbName);
            myDB myDB = new myDB();
            SQLiteDatabase database = myDB.OpenDatabaseChoose(dbName);
            // One ContentValues object is handed to every save method, and each clears it after
            // its writes.
            ContentValues values = new ContentValues();

            // The room row is always written, even when no section was opened.
            saveRoomNameAndPicToDB(database, values);
            if (isInitLightingFlag) {
                saveLightingToDB(database, values);
            }
            if (isInitACandFloorHeaterFlag) {
                saveACandFloorHeaterToDB(database, values);
            }

            if (isInitAudioFlag) {
                saveAudioPlayerToDB(database, values);
            }

            if (isInitMoodFlag) {
                saveMoodToDB(database, values);
            }

            if (isInitTVDVDFAVFlag) {
                // The TV/DVD rows and the favourite rows share a single flag, so they are always
                // saved together.
                saveTVDVDToDB(database, values);
                saveTVFavToDB(database, values);
            }
            if (isInitCurtainFlag) {
                saveCurtainToDB(database, values);
            }
            if (isInitCaremaFlag) {
                saveIpCaremaToDB(database, values);

            }
            // Both the helper and the handle it returned are closed once every section has been
            // written.
            myDB.CloseDatabase();
            database.close();

        }
    }

    /**
     * The room name and picture are checked before anything else. A blank name, or a roomIconId of
     * 0, shows a toast and saves nothing. Once the check passes, the save runs on a background
     * thread while this screen goes straight on to navigate and finish. Because of that, the next
     * screen can open before the rows are written.
     */
    private void saveDatatoDB() {
        roomName = et_room_name.getText().toString().trim();

        // A custom picture has id -1, so only 0 fails this check.
        if (roomName.isEmpty() || roomIconId == 0) {
            Toast.makeText(this, "Room name and room picture cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        // 自定义图片,获得bitmap类型
        if (roomIconId == -1 && getRoomIconflag) {
            // Rounded with radius 22 and written as <roomId>.png, the name GetDrawablIcon(-1)
            // loads.
            bitmapRoomIcon = ImageUtil.createRoundedCornerBitmap(bitmapRoomIcon, 22);
            saveMyBitmap("" + roomId, bitmapRoomIcon);
            bitmapRoomIcon = null;
            getLightIconflag = false;
        }

        // The save thread reads this activity's fields and lists after the activity has finished;
        // nothing waits for it.
        new Thread(new saveDataRunnable()).start();

        intent2 = getIntent();
        // When the editor was opened from inside a room, control goes back to that room on the tab
        // it came from. Otherwise it goes to the home page. roomId has to parse as an int for the
        // "isInRoom" path.
        boolean isInRoom = intent2.getBooleanExtra("isInRoom", false);
        // isInRoom is read again from the intent; it is the same extra that set blnInRoom.
        if (isInRoom) {
            Bundle bundle = new Bundle();
            bundle.putInt("RoomID", Integer.parseInt(roomId));
            bundle.putString("RoomName", roomName);
            int currentTab = intent2.getIntExtra("currentTab", 0);
            bundle.putInt("currentTab", currentTab);
            intent = new Intent(this, RoomControlActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            intent = new Intent(this, HomepageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            finish();
        }

    }

    /**
     * The fifteen slots are read in order, and their remark strings "1".."15" become the
     * ButtonIDs. A slot for which getTvFavInfo returns null is skipped, and its earlier rows in
     * the database stay as they were. If every slot is null, nothing is deleted or written.
     */
    private void saveTVFavToDB(SQLiteDatabase database, ContentValues values) {

        // Collected first, so the writes below run only over filled slots.
        List<TvFavInfo> tvFavInfos = new ArrayList<TvFavInfo>();

        // null when the slot's subnet or device field is empty.
        TvFavInfo favInfo1 = getTvFavInfo(diy_fav_no_1, "1");
        if (favInfo1 != null) {
            tvFavInfos.add(favInfo1);
        }

		TvFavInfo favInfo2 = getTvFavInfo(diy_fav_no_2, "2");
		if (favInfo2 != null) {
			tvFavInfos.add(favInfo2);
		}

		TvFavInfo favInfo3 = getTvFavInfo(diy_fav_no_3, "3");
		if (favInfo3 != null) {
			tvFavInfos.add(favInfo3);
		}

		TvFavInfo favInfo4 = getTvFavInfo(diy_fav_no_4, "4");
		if (favInfo4 != null) {
			tvFavInfos.add(favInfo4);
		}

		TvFavInfo favInfo5 = getTvFavInfo(diy_fav_no_5, "5");
		if (favInfo5 != null) {
			tvFavInfos.add(favInfo5);
		}

		TvFavInfo favInfo6 = getTvFavInfo(diy_fav_no_6, "6");
		if (favInfo6 != null) {
			tvFavInfos.add(favInfo6);
		}

		TvFavInfo favInfo7 = getTvFavInfo(diy_fav_no_7, "7");
		if (favInfo7 != null) {
			tvFavInfos.add(favInfo7);
		}

		TvFavInfo favInfo8 = getTvFavInfo(diy_fav_no_8, "8");
		if (favInfo8 != null) {
			tvFavInfos.add(favInfo8);
		}

		TvFavInfo favInfo9 = getTvFavInfo(diy_fav_no_9, "9");
		if (favInfo9 != null) {
			tvFavInfos.add(favInfo9);
		}

		TvFavInfo favInfo10 = getTvFavInfo(diy_fav_no_10, "10");
		if (favInfo10 != null) {
			tvFavInfos.add(favInfo10);
		}

		TvFavInfo favInfo11 = getTvFavInfo(diy_fav_no_11, "11");
		if (favInfo11 != null) {
			tvFavInfos.add(favInfo11);
		}

		TvFavInfo favInfo12 = getTvFavInfo(diy_fav_no_12, "12");
		if (favInfo12 != null) {
			tvFavInfos.add(favInfo12);
		}

		TvFavInfo favInfo13 = getTvFavInfo(diy_fav_no_13, "13");
		if (favInfo13 != null) {
			tvFavInfos.add(favInfo13);
		}

		TvFavInfo favInfo14 = getTvFavInfo(diy_fav_no_14, "14");
		if (favInfo14 != null) {
			tvFavInfos.add(favInfo14);
		}

		TvFavInfo favInfo15 = getTvFavInfo(diy_fav_no_15, "15");
		if (favInfo15 != null) {
			tvFavInfos.add(favInfo15);
		}


        if (tvFavInfos.size() > 0) {
            for (TvFavInfo info : tvFavInfos) {
                // Each favourite button is replaced as a whole: the delete clears every earlier
                // row for this room, type 2 and button, and then five rows are inserted, one per
                // channel/status pair. Deleting once per button, before its inserts, is what keeps
                // the five new rows from being wiped out by the next delete.
                database.delete("tbl_Tv", "RoomID = ? AND Type = ? AND ButtonID = ?", new String[]{roomId, "2", info.getRemarkString()});
                // RoomID is written as the roomId string, the same value the delete above uses as
                // its selection argument.
                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                // Pair 1 of 5: the channel and on/off from the slot's first field pair. A pair
                // with either field empty was turned into 0 and 0.
                values.put("ChannelType", info.getChannel1());
                values.put("Status", info.getOnOff1());
                database.insert("tbl_Tv", null, values);
                // The same ContentValues object is reused for every insert, so it has to be
                // cleared after each row. Otherwise the keys from the previous row would carry
                // into the next one.
                values.clear();

                // Pair 2 for the same button; only ChannelType and Status differ from the row
                // before.
                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel2());
                values.put("Status", info.getOnOff2());
                database.insert("tbl_Tv", null, values);
                values.clear();

                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel3());
                values.put("Status", info.getOnOff3());
                database.insert("tbl_Tv", null, values);
                values.clear();

                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel4());
                values.put("Status", info.getOnOff4());
                database.insert("tbl_Tv", null, values);
                values.clear();

                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel5());
                values.put("Status", info.getOnOff5());
                database.insert("tbl_Tv", null, values);
                values.clear();
            }

        }
    }

    /**
     * Nothing is written when all four IP parts and the port are blank. Once any one of them is
     * filled in, a blank port is saved as 0. The IP is joined as "a.b.c.d" with each part
     * taken as typed, so an empty part gives something like "192..1.5".
     */
    private void saveIpCaremaToDB(SQLiteDatabase database, ContentValues values) {
        String ipString = null,doorSubIDString= null, doorDeviceIDString= null, doorChannelNoString= null;
        int doorSubID, doorDeviceID, doorChannelNo;
        int port = 0;

        // Every field is trimmed before the empty checks, so spaces alone count as empty.
        String ip1 = et_ipcarema_ip_one.getText().toString().trim();
        String ip2 = et_ipcarema_ip_two.getText().toString().trim();
        String ip3 = et_ipcarema_ip_three.getText().toString().trim();
        String ip4 = et_ipcarema_ip_four.getText().toString().trim();
        String port_s = et_ipcarema_rtsp_port.getText().toString().trim();

	        // The door fields are read before the empty test, but they are used only once the
	        // camera row is written.
	        doorSubIDString = et_door_subid.getText().toString().trim();
	        doorDeviceIDString = et_door_deviceid.getText().toString().trim();
	        doorChannelNoString = et_door_channelno.getText().toString().trim();

        if (ip1.isEmpty() && ip2.isEmpty() && ip3.isEmpty() && ip4.isEmpty() && port_s.isEmpty()) {
            // nothing entered, nothing to save
        } else {
            ipString = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
            if (!port_s.isEmpty()) {
                port = Integer.parseInt(port_s);
            }

            // RoomID goes in as the roomId string. The port is 0 unless a number was typed.
            values.put("RoomID", roomId);
            values.put("IpAdress", ipString);
            values.put("RtspPort", port);

            // The door fields are stored only when all three are filled in. Otherwise the row is
            // saved without them, and because the old row is deleted first, any door values saved
            // earlier are lost.
            if (!doorSubIDString.isEmpty() && !doorDeviceIDString.isEmpty() && !doorChannelNoString.isEmpty()) {
                doorSubID = Integer.parseInt(doorSubIDString);
                doorDeviceID = Integer.parseInt(doorDeviceIDString);
                doorChannelNo = Integer.parseInt(doorChannelNoString);
                values.put("DoorSubetID", doorSubID);
                values.put("DoorDeviceID", doorDeviceID);
                values.put("DoorChannelNO", doorChannelNo);

            }

            // Each room keeps at most one camera row: the old row is deleted before the new one is
            // inserted.
            database.delete("tb_carema", "RoomID = ?", new String[]{roomId});
            database.insert("tb_carema", null, values);
            values.clear();
        }

    }

    /**
     * Every curtain row for the room is deleted first, so the table ends up matching curtainInfos
     * exactly. An empty list therefore removes all of the room's curtains.
     */
    private void saveCurtainToDB(SQLiteDatabase database, ContentValues values) {
        // delete curtain history data
        database.delete("tb_curtain", "RoomID = ?", new String[]{roomId});

        if (curtainInfos.size() > 0) {
            // CurtainID is renumbered from 1 in list order, so for example three curtains are
            // stored as IDs 1, 2 and 3, whatever IDs they had before.
            int i = 1;
            for (CurtainInfo info : curtainInfos) {
                values.put("RoomID", roomId);
                values.put("CurtainID", i);
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("CurtainType", info.getType());
                values.put("CurtainRemark", info.getRemark());
                // SwitchNO2 is written for every type. For types 1 and 2 the add button never sets
                // it, so it holds what a loaded row had or whatever a new CurtainInfo starts with.
                values.put("SwitchNO", info.getSwitchNo1());
                values.put("SwitchNO2", info.getSwitchNo2());
                values.put("reverseControl", info.getReverseControl());
                database.insert("tb_curtain", null, values);
                values.clear();
                i++;
            }

        }
    }

    /**
     * Saves the room's mood changes to the database: removes deleted moods, updates changed
     * moods and inserts newly added moods along with their device commands.
     */
    private void saveMoodToDB(SQLiteDatabase db, ContentValues values){
        //delete the mood in the database when delete action applied
        for(int removeMoodIDCount = 0; removeMoodIDCount< moodToRemoveList.size(); removeMoodIDCount++)
        {
            // Mood IDs are stored as Integer and turned into strings because selection arguments
            // must be strings.
            String removeMoodIDtemp = moodToRemoveList.get(removeMoodIDCount)+"";
            // Removal clears the mood from all five tables so no command rows are left behind for
            // a deleted MoodID.
            db.delete("mood_name_of_room", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
            db.delete("mood_commands_of_room", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
            db.delete("mood_commands_of_ac", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
            db.delete("tb_mood_floor", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
            db.delete("mood_commands_of_audio", "RoomID = ? AND MoodID = ?", new String[] { roomId,removeMoodIDtemp });
        }

        // Each modified mood has its name row updated in place. All of its command rows are then
        // deleted and rewritten from the current pblvariables data, so commands that are no longer
        // selected disappear.
        for(int iIndex =0;iIndex<ListMoodParamsToMotify.size();iIndex++)
        {
            //update the mood parameter in database
            values.put("MoodName",ListMoodParamsToMotify.get(iIndex).getMoodName());
            // MoodIconID is the picker index, which the loader turns back into imageRes[MoodIconID
            // - 1].
            values.put("MoodIconID", ListMoodParamsToMotify.get(iIndex).getMoodIconID());
            values.put("lightIsChecked", ListMoodParamsToMotify.get(iIndex).getLightIsChecked());
            values.put("ac1IsChecked", ListMoodParamsToMotify.get(iIndex).getAc1IsChecked());
            values.put("ac2IsChecked", ListMoodParamsToMotify.get(iIndex).getAc2IsChecked());
            values.put("floorHeaterIsChecked", ListMoodParamsToMotify.get(iIndex).getFloorHeaterIsChecked());
            values.put("audioIsChecked", ListMoodParamsToMotify.get(iIndex).getAudioIsChecked());
            values.put("diyIsChecked", ListMoodParamsToMotify.get(iIndex).getDiyIsChecked());

            // Update matches on RoomID and MoodID, so a mood with no existing row is left
            // unchanged rather than created.
            db.update("mood_name_of_room", values, "RoomID = ? AND MoodID = ?", new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+""});
            // The ContentValues object is shared across all writes, so it is cleared after each
            // one. Without that, mood-row keys would leak into the command rows that follow.
            values.clear();

            //delete all the related tables which will change later
            db.delete("mood_commands_of_ac", "RoomID = ? AND MoodID = ?", new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+"" });
            db.delete("mood_commands_of_room", "RoomID = ? AND MoodID = ?", new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+"" });
            db.delete("mood_commands_of_audio", "RoomID = ? AND MoodID = ?", new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+"" });
            // The table is created first because deleting from a table that does not exist throws
            // an SQLiteException.
            db.execSQL("create table if not exists tb_mood_floor("
                    + "RoomID INT not null,MoodID INT NOT NULL," +
                    "SubnetID INT not null, DeviceID INT not null," +
                    "Power INT not null,Temp INT not null, "
                    + "primary key (RoomID,MoodID))");
            db.delete("tb_mood_floor",
                    "RoomID = ? AND MoodID = ?",
                    new String[] { roomId,ListMoodParamsToMotify.get(iIndex).getMoodID()+""});

            // Light commands are written only when this mood's flag is 1 and pending light data
            // exists. The same shared pblvariables data is applied to every modified mood in the
            // loop.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getLightIsChecked()==1
                    && pblvariables.lightDataToDB!=null&& pblvariables.lightDataToDB.size()>0)
            {
                for(int iIndex_light =0;iIndex_light<pblvariables.lightDataToDB.size();iIndex_light++)
                {
                    // Each light entry in lightDataToDB becomes one command row for this mood.
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    // SequenceNO starts at the item count and rises by one per light. For example,
                    // 5 items and 3 lights give 5, 6 and 7.
                    values.put("SequenceNO", addedMoodListItem.size()+iIndex_light);
                    // Light fields are cast to Integer, so lightDataToDB must hold Integer values
                    // under these keys.
                    values.put("SubnetID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("SubnetID"));
                    values.put("DeviceID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("DeviceID"));
                    // CommandTypeID is 0 for light rows and 1 for the AC rows below.
                    values.put("CommandTypeID", 0);
                    values.put("FirstParameter", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("ChannelNo"));
                    values.put("SecondParameter", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("Brightness"));
                    values.put("LightID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("LightID"));

                    // Replace is used on the modify path so rows that clash on a key overwrite
                    // each other instead of failing. The delete above has already cleared this
                    // mood's rows.
                    db.replace("mood_commands_of_room", null, values);
                    values.clear();
                }
            }

            // AC1 rows are written only when this mood's flag is 1 and ac1DataToDB holds at least
            // one entry.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getAc1IsChecked()==1
                    && pblvariables.ac1DataToDB!=null&& pblvariables.ac1DataToDB.size()>0)
            {
                for(int iIndex_ac1 =0;iIndex_ac1<pblvariables.ac1DataToDB.size();iIndex_ac1++)
                {
                    // Each AC1 entry becomes one row carrying this mood's MoodID and the room's
                    // id.
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    // AC fields are cast to Byte, so ac1DataToDB and ac2DataToDB must hold Byte
                    // values or a ClassCastException is thrown.
                    values.put("SubnetID", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("SubnetID"));
                    values.put("DeviceID", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("DeviceID"));
                    values.put("CommandTypeID", 1);
                    values.put("AcNo", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("AcNo"));
                    values.put("ACONOff", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("ACONOff"));
                    values.put("CoolSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("CoolSettingsTMP"));
                    values.put("HeatSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("HeatSettingsTMP"));
                    values.put("AutoSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("AutoSettingsTMP"));
                    values.put("DrySettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("DrySettingsTMP"));
                    values.put("ModeAndSpeed", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("ModeAndSpeed"));

                    db.replace("mood_commands_of_ac", null, values);
                    values.clear();
                }
            }

            // AC2 rows are written only when this mood's flag is 1 and ac2DataToDB holds at least
            // one entry.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getAc2IsChecked()==1
                    && pblvariables.ac2DataToDB!=null&& pblvariables.ac2DataToDB.size()>0)
            {
                // Each ac2 entry is written with replace into mood_commands_of_ac2. The table is
                // created first when it does not yet exist.
                for(int iIndex_ac2 =0;iIndex_ac2<pblvariables.ac2DataToDB.size();iIndex_ac2++)
                {
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    values.put("SubnetID", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("SubnetID"));
                    values.put("DeviceID", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("DeviceID"));
                    values.put("CommandTypeID", 1);
                    values.put("AcNo", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("AcNo"));
                    values.put("ACONOff", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("ACONOff"));
                    values.put("CoolSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("CoolSettingsTMP"));
                    values.put("HeatSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("HeatSettingsTMP"));
                    values.put("AutoSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("AutoSettingsTMP"));
                    values.put("DrySettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("DrySettingsTMP"));
                    values.put("ModeAndSpeed", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("ModeAndSpeed"));

                    // The primary key is (RoomID, MoodID), so replace keeps one row per mood. With
                    // several ac2 entries only the last one written remains.
                    db.execSQL("create table if not exists mood_commands_of_ac2("
                            + "RoomID INT not null,MoodID INT NOT NULL," +
                            "SubnetID INT not null, DeviceID INT not null," +
                            "CommandTypeID INT not null,AcNo INT not null," +
                            "ACONOff CHAR NOT NULL DEFAULT 0," +
                            "CoolSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "HeatSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "AutoSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "DrySettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "ModeAndSpeed CHAR NOT NULL DEFAULT 0, "
                            + "primary key (RoomID,MoodID))");
                    db.replace("mood_commands_of_ac2", null, values);
                    values.clear();
                }
            }

            // Floor heater rows are written only when this mood's flag is 1 and
            // floorHeaterDataToDB is non-empty.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getFloorHeaterIsChecked()==1
                    && pblvariables.floorHeaterDataToDB!=null&& pblvariables.floorHeaterDataToDB.size()>0)
            {
                for(int index=0;index<pblvariables.floorHeaterDataToDB.size();index++)
                {
                    values.put("RoomID", roomId);
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    // floorHeaterDataToDB is read by key, not by the loop index, so each pass
                    // writes the same values.
                    values.put("SubnetID", pblvariables.floorHeaterDataToDB.get("SubnetID"));
                    values.put("DeviceID", pblvariables.floorHeaterDataToDB.get("DeviceID"));
                    values.put("Power", pblvariables.floorHeaterDataToDB.get("Power"));
                    values.put("Temp", pblvariables.floorHeaterDataToDB.get("Temp"));

                    // The primary key is (RoomID, MoodID), so replace leaves a single floor heater
                    // row per mood on every pass.
                    db.execSQL("create table if not exists tb_mood_floor("
                            + "RoomID INT not null,MoodID INT NOT NULL," +
                            "SubnetID INT not null, DeviceID INT not null," +
                            "Power INT not null,Temp INT not null, "
                            + "primary key (RoomID,MoodID))");

                    db.replace("tb_mood_floor", null, values);
                    values.clear();
                }
            }

            // Audio rows are written only when this mood's flag is 1 and audioDataToDB is
            // non-empty.
            if(ListMoodParamsToMotify.size()!=0&& ListMoodParamsToMotify.get(iIndex).getAudioIsChecked()==1 && pblvariables.audioDataToDB!=null&& pblvariables.audioDataToDB.size()>0)
            {
                for(int iIndex_audio =0;iIndex_audio<pblvariables.audioDataToDB.size();iIndex_audio++)
                {
                    values.put("MoodID", ListMoodParamsToMotify.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    // audioDataToDB is read by key, so every pass of this loop builds the same
                    // row.
                    values.put("SubnetID", pblvariables.audioDataToDB.get("SubnetID"));
                    values.put("DeviceID", pblvariables.audioDataToDB.get("DeviceID"));
                    values.put("SourceNo", pblvariables.audioDataToDB.get("SourceNo"));
                    values.put("ListItemNo", pblvariables.audioDataToDB.get("ListItemNo"));
                    values.put("PlayItemNo", pblvariables.audioDataToDB.get("PlayItemNo"));
                    values.put("IsPlaying", pblvariables.audioDataToDB.get("IsPlaying"));
                    // Plain insert is used here because the audio rows for this mood were deleted
                    // just above.
                    db.insert("mood_commands_of_audio",null, values);
                    values.clear();
                }
            }
        }

        // add new mood in the database
        for(int iIndex =0;iIndex<ListMoodParamsToAdd.size();iIndex++)
        {
            // A mood that was added and then removed before this save is not inserted.
            if (moodToRemoveList.contains(ListMoodParamsToAdd.get(iIndex).getMoodID())) {
                continue;
            }
            // New moods keep the MoodID they were given when added. Their SequenceNO takes the
            // last positions in addedMoodListItem, so the added moods are expected to sit at the
            // end of that list.
            values.put("MoodID", ListMoodParamsToAdd.get(iIndex).getMoodID());
            values.put("RoomID", roomId);
            // Example: 5 listed moods and 2 queued adds give sequence 4 to the first and 5 to the
            // second.
            values.put("SequenceNO", addedMoodListItem.size()-ListMoodParamsToAdd.size()+iIndex+1);
            values.put("MoodName",ListMoodParamsToAdd.get(iIndex).getMoodName());
            values.put("MoodIconID",ListMoodParamsToAdd.get(iIndex).getMoodIconID());
            values.put("lightIsChecked", ListMoodParamsToAdd.get(iIndex).getLightIsChecked());
            values.put("ac1IsChecked", ListMoodParamsToAdd.get(iIndex).getAc1IsChecked());
            values.put("ac2IsChecked", ListMoodParamsToAdd.get(iIndex).getAc2IsChecked());
            values.put("floorHeaterIsChecked", ListMoodParamsToAdd.get(iIndex).getFloorHeaterIsChecked());
            values.put("audioIsChecked", ListMoodParamsToAdd.get(iIndex).getAudioIsChecked());
            values.put("diyIsChecked", ListMoodParamsToAdd.get(iIndex).getDiyIsChecked());

            // The column is added before the replace because databases made without
            // floorHeaterIsChecked would reject the row. The default of 0 keeps existing rows
            // valid.
            if(!DataBaseUtil.checkColumnExist(db,"mood_name_of_room", "floorHeaterIsChecked"))
                db.execSQL("alter table mood_name_of_room add floorHeaterIsChecked INT NOT NULL default 0");
            // replace overwrites a row that clashes on a unique key instead of failing.
            db.replace("mood_name_of_room", null, values);
            values.clear();

            // Command rows follow the same flag and data checks as the modify path above.
            if(ListMoodParamsToAdd.get(iIndex).getLightIsChecked()==1 && pblvariables.lightDataToDB!=null&& pblvariables.lightDataToDB.size()>0)
            {
                for(int iIndex_light =0;iIndex_light<pblvariables.lightDataToDB.size();iIndex_light++)
                {
                    // Command rows for a new mood use the same MoodID as its name row above.
                    values.put("MoodID", ListMoodParamsToAdd.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    // Same numbering as the modify path: the current row count plus the light's
                    // index.
                    values.put("SequenceNO", addedMoodListItem.size()+iIndex_light);
                    values.put("SubnetID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("SubnetID"));
                    values.put("DeviceID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("DeviceID"));
                    values.put("CommandTypeID", 0);
                    values.put("FirstParameter", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("ChannelNo"));
                    values.put("SecondParameter", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("Brightness"));
                    values.put("LightID", (Integer) pblvariables.lightDataToDB.get(iIndex_light).get("LightID"));

                    // Plain insert adds command rows for the new mood. Nothing deletes earlier
                    // rows with the same MoodID first.
                    db.insert("mood_commands_of_room",null, values);
                    values.clear();
                }
            }

            if(ListMoodParamsToAdd.get(iIndex).getAc1IsChecked()==1&& pblvariables.ac1DataToDB!=null&& pblvariables.ac1DataToDB.size()>0)
            {
                for(int iIndex_ac1 =0;iIndex_ac1<pblvariables.ac1DataToDB.size();iIndex_ac1++)
                {
                    values.put("MoodID", ListMoodParamsToAdd.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    values.put("SubnetID", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("SubnetID"));
                    values.put("DeviceID", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("DeviceID"));
                    values.put("CommandTypeID", 1);
                    values.put("AcNo", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("AcNo"));
                    values.put("ACONOff", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("ACONOff"));
                    values.put("CoolSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("CoolSettingsTMP"));
                    values.put("HeatSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("HeatSettingsTMP"));
                    values.put("AutoSettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("AutoSettingsTMP"));
                    values.put("DrySettingsTMP", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("DrySettingsTMP"));
                    values.put("ModeAndSpeed", (Byte) pblvariables.ac1DataToDB.get(iIndex_ac1).get("ModeAndSpeed"));

                    // AC1 commands for a new mood use the same MoodID as the light rows.
                    db.insert("mood_commands_of_ac",null, values);
                    values.clear();
                }
            }

            if(ListMoodParamsToAdd.get(iIndex).getAc2IsChecked()==1&& pblvariables.ac2DataToDB!=null&& pblvariables.ac2DataToDB.size()>0)
            {
                for(int iIndex_ac2 =0;iIndex_ac2<pblvariables.ac2DataToDB.size();iIndex_ac2++)
                {
                    values.put("MoodID", ListMoodParamsToAdd.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    values.put("SubnetID", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("SubnetID"));
                    values.put("DeviceID", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("DeviceID"));
                    values.put("CommandTypeID", 1);
                    values.put("AcNo", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("AcNo"));
                    values.put("ACONOff", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("ACONOff"));
                    values.put("CoolSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("CoolSettingsTMP"));
                    values.put("HeatSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("HeatSettingsTMP"));
                    values.put("AutoSettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("AutoSettingsTMP"));
                    values.put("DrySettingsTMP", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("DrySettingsTMP"));
                    values.put("ModeAndSpeed", (Byte) pblvariables.ac2DataToDB.get(iIndex_ac2).get("ModeAndSpeed"));

                    // Runs before the first replace that needs the table; later passes find the
                    // table already there.
                    db.execSQL("create table if not exists mood_commands_of_ac2("
                            + "RoomID INT not null,MoodID INT NOT NULL," +
                            "SubnetID INT not null, DeviceID INT not null," +
                            "CommandTypeID INT not null,AcNo INT not null," +
                            "ACONOff CHAR NOT NULL DEFAULT 0," +
                            "CoolSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "HeatSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "AutoSettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "DrySettingsTMP CHAR NOT NULL DEFAULT 0, " +
                            "ModeAndSpeed CHAR NOT NULL DEFAULT 0, "
                            + "primary key (RoomID,MoodID))");
                    db.replace("mood_commands_of_ac2", null, values);
                    values.clear();
                }
            }

            if(ListMoodParamsToAdd.get(iIndex).getFloorHeaterIsChecked()==1&& pblvariables.floorHeaterDataToDB!=null&& pblvariables.floorHeaterDataToDB.size()>0)
            {
                for(int index=0;index<pblvariables.floorHeaterDataToDB.size();index++)
                {
                    values.put("RoomID", roomId);
                    // The floor heater row for a new mood takes its ID from the MoodInfo itself,
                    // like the other command tables.
                    values.put("MoodID", ListMoodParamsToAdd.get(iIndex).getMoodID());
                    values.put("SubnetID", pblvariables.floorHeaterDataToDB.get("SubnetID"));
                    values.put("DeviceID", pblvariables.floorHeaterDataToDB.get("DeviceID"));
                    values.put("Power", pblvariables.floorHeaterDataToDB.get("Power"));
                    values.put("Temp", pblvariables.floorHeaterDataToDB.get("Temp"));

                    db.execSQL("create table if not exists tb_mood_floor("
                            + "RoomID INT not null,MoodID INT NOT NULL," +
                            "SubnetID INT not null, DeviceID INT not null," +
                            "Power INT not null,Temp INT not null, "
                            + "primary key (RoomID,MoodID))");

                    // Insert here fails on the primary key if a row for this RoomID and MoodID
                    // already exists. Nothing deletes it first on the add path.
                    db.insert("tb_mood_floor", null, values);
                    values.clear();
                }
            }

            if(ListMoodParamsToAdd.get(iIndex).getAudioIsChecked()==1 && pblvariables.audioDataToDB!=null&& pblvariables.audioDataToDB.size()>0)
            {
                for(int iIndex_audio =0;iIndex_audio<pblvariables.audioDataToDB.size();iIndex_audio++)
                {
                    // Audio rows for a new mood use the same MoodID as the other command tables.
                    values.put("MoodID", ListMoodParamsToAdd.get(iIndex).getMoodID());
                    values.put("RoomID", roomId);
                    values.put("SubnetID", pblvariables.audioDataToDB.get("SubnetID"));
                    values.put("DeviceID", pblvariables.audioDataToDB.get("DeviceID"));
                    values.put("SourceNo", pblvariables.audioDataToDB.get("SourceNo"));
                    values.put("ListItemNo", pblvariables.audioDataToDB.get("ListItemNo"));
                    values.put("PlayItemNo", pblvariables.audioDataToDB.get("PlayItemNo"));
                    values.put("IsPlaying", pblvariables.audioDataToDB.get("IsPlaying"));

                    db.insert("mood_commands_of_audio",null, values);
                    values.clear();
                }
            }
        }
    }

    /**
     * Writes the room's audio player row when both address fields hold text. The fields are taken
     * as typed.
     */
    private void saveAudioPlayerToDB(SQLiteDatabase db, ContentValues values) {
        String sAudio_Subid = audio_ed_audio_subid.getText().toString();
        String sdevId = audio_ed_audio_devid.getText().toString();
        //判断是否输入了audioPlayer控制设备的subnetId && devId
        if (sAudio_Subid.length() > 0 && sdevId.length() > 0) {
            // Stores the selected sources for the room's audio player. Nothing is written unless
            // both the subnet and device IDs are entered.
            int subnetId = Integer.parseInt(sAudio_Subid);
            int devId = Integer.parseInt(sdevId);
            // RoomID, subnet and device are put first; the source flags follow only for ticked
            // sources.
            values.put("RoomID", roomId);
            values.put("subnetID", subnetId);
            values.put("DeviceID", devId);
            if (audio_source_sdcard.isChecked()) {
                values.put("sdcardSourceFlag", 1);
            }
            if (audio_source_ftp.isChecked()) {
                values.put("ftpSourceFlag", 1);
            }
            if (audio_source_fm.isChecked()) {
                values.put("fmSourceFlag", 1);
            }
            if (audio_source_audio_in.isChecked()) {
                values.put("audioInSourceFlag", 1);
            }
            // replace overwrites any row with the same key. A source flag is only written when its
            // box is checked, so unchecked sources take the column default rather than an explicit
            // 0.
            db.replace("music_of_room", null, values);
            // The ContentValues object is shared by every save method. Clearing it after each
            // write keeps one table's columns out of the next table's row.
            values.clear();
        }
    }

    /**
     * 保存ac和floor地暖的信息到数据库中
     */
    private void saveACandFloorHeaterToDB(SQLiteDatabase db, ContentValues values) {
        // The six AC strings are read as typed, without trimming.
        String sAc_Subid = ac_ed_ac_subid.getText().toString();
        String sAc2_Subid = ac2_ed_ac_subid.getText().toString();
        String sAc_devId = ac_ed_ac_devid.getText().toString();
        String sAc2_devId = ac2_ed_ac_devid.getText().toString();
        String sAcNo = ac_ed_no.getText().toString();
        String sAc2No = ac2_ed_no.getText().toString();
        //判断是否输入了ac控制设备的subnetId && devId && acNo
        int acNo;
        // All three AC fields must be filled. If any one is empty, this AC is skipped entirely and
        // its existing row is left unchanged.
        if (sAc_Subid.length() > 0 && sAc_devId.length() > 0 && sAcNo.length() > 0) {
            int subnetId = Integer.parseInt(sAc_Subid);
            int devId = Integer.parseInt(sAc_devId);
            acNo = Integer.parseInt(sAcNo);
            values.put("RoomID", roomId);
            values.put("AcNo", acNo);
            // NO is derived from the room ID, so the first AC of room 3 gets 31 and the second
            // gets 32. The room ID must parse as an integer, or this throws NumberFormatException.
            values.put("NO", Integer.parseInt(roomId) * 10 + 1);
            // The address goes into the DLP-named columns that getDataOfAc reads back.
            values.put("SubnetIDOfDLP", subnetId);
            values.put("DeviceIDOfDLP", devId);

            // hvac_of_room is written with replace, so saving again for the same key overwrites
            // the previous AC entry.
            db.replace("hvac_of_room", null, values);
            values.clear();
        }

        //判断是否输入了aCII控制设备的subnetId && devId && acNo
        if (sAc2_Subid.length() > 0 && sAc2_devId.length() > 0 && sAc2No.length() > 0) {
            int subnetId = Integer.parseInt(sAc2_Subid);
            int devId = Integer.parseInt(sAc2_devId);
            acNo = Integer.parseInt(sAc2No);
            values.put("RoomID", roomId);
            values.put("AcNo", acNo);
            // The second AC uses suffix 2 so it never collides with the first AC's row (suffix 1)
            // for the same room.
            values.put("NO", Integer.parseInt(roomId) * 10 + 2);
            values.put("SubnetIDOfDLP", subnetId);
            values.put("DeviceIDOfDLP", devId);

            // Same replace as AC 1; the two rows differ in NO.
            db.replace("hvac_of_room", null, values);
            values.clear();
        }

        //判断是否输入了floor地暖控制设备的subnetId && devId
        String sFloor_devId = floor_devid.getText().toString();
        String sFloor_Subid = floor_subid.getText().toString();
        // Both floor fields must hold text. The row is then written with the room as its key.
        if (sFloor_devId.length() > 0 && sFloor_Subid.length() > 0) {
            int subnetId = Integer.parseInt(sFloor_Subid);
            int devId = Integer.parseInt(sFloor_devId);
            values.put("RoomID", roomId);
            values.put("SubnetID", subnetId);
            values.put("DeviceID", devId);

            // replace returns -1 when the write fails. Here that is taken to mean the table does
            // not exist yet, so it is created and the write is retried once.
            long replace = db.replace("tb_floorHeat", null, values);
            // table missing: create it and try again
            if (replace == -1) {
                // The column set must match the keys put above (RoomID, SubnetID, DeviceID), or
                // the retry fails the same way.
                db.execSQL("create table if not exists tb_floorHeat(RoomID integer primary key, SubnetID integer, DeviceID integer)");
                db.replace("tb_floorHeat", null, values);
            }
            // Values are cleared whether or not the retry succeeded, so no floor-heat keys leak
            // into the next caller's write.
            values.clear();
        }
    }

    /**
     * The order is delete, then update, then insert. A light that was added and then removed
     * before this save is not inserted.
     */
    private void saveLightingToDB(SQLiteDatabase db, ContentValues values) {
        //从push数据库中删除
        for (int i = 0; i < lightToRemoveList.size(); i++) {
            // Deletes run first, so a light that was both modified and deleted ends up deleted.
            db.delete("light_of_room", "RoomID = ? AND LightID = ?", new String[]{roomId, "" + lightToRemoveList.get(i)});
        }
        //修改push数据库中的信息
        for (int i = 0; i < ListLightParamsToMotify.size(); i++) {
            // RoomID and LightID are not put here. They only select the row through the where
            // clause, so an update never moves a light to another room or ID.
            values.put("LightRemark", ListLightParamsToMotify.get(i).getStrLight_remark());
            values.put("SubnetID", ListLightParamsToMotify.get(i).getIntSubID());
            values.put("DeviceID", ListLightParamsToMotify.get(i).getIntDevID());
            values.put("ChannelNo", ListLightParamsToMotify.get(i).getIntChs_NO());
            values.put("CanDim", ListLightParamsToMotify.get(i).getIntBln_CanDIM());
            values.put("LightTypeID", ListLightParamsToMotify.get(i).getIntLigth_TypeID());
            // Modified lights are updated one by one in the order queued, so a light modified
            // twice ends with its last values.
            db.update("light_of_room", values, "RoomID = ? AND LightID = ?", new String[]{
                    roomId, ListLightParamsToMotify.get(i).getIntLight_ID()+""});

        }
        // The update keys are cleared before inserting. Otherwise every inserted row would carry
        // stale values from the last modified light.
        values.clear();
        //push新添加的数据库中
        for (int j = 0; j < mListLightParams.size(); j++) {
            // lightToRemoveList holds ids of both stored and queued lights, so a queued light
            // deleted before saving is skipped here.
            if (lightToRemoveList.contains(mListLightParams.get(j).getIntLight_ID())) {
                continue;
            }
            values.put("RoomID", roomId);
            values.put("LightID", mListLightParams.get(j).getIntLight_ID());
            values.put("LightRemark", mListLightParams.get(j).getStrLight_remark());
            values.put("SubnetID", mListLightParams.get(j).getIntSubID());
            values.put("DeviceID", mListLightParams.get(j).getIntDevID());
            values.put("ChannelNo", mListLightParams.get(j).getIntChs_NO());
            values.put("CanDim", mListLightParams.get(j).getIntBln_CanDIM());
            values.put("LightTypeID", mListLightParams.get(j).getIntLigth_TypeID());
            // SequenceNo was set equal to the LightID when the light was queued.
            values.put("SequenceNo", mListLightParams.get(j).getSequenceNo());
            // insert, unlike replace, adds a new row each time. Saving the same new light twice
            // gives duplicate rows unless the table has a constraint against it.
            db.insert("light_of_room", null, values);
        }
        values.clear();
    }

    /**
     * Writes the room's row keyed by ID. RoomIconID is 1 to 30 for a default picture, or -1 for a
     * custom file named after roomId.
     */
    private void saveRoomNameAndPicToDB(SQLiteDatabase db, ContentValues values) {
        values.put("ID", roomId);
        values.put("RoomName", roomName);
        values.put("RoomIconID", roomIconId);
        // replace inserts a new room or overwrites the existing one with the same ID, so this one
        // method serves both adding and changing a room.
        db.replace("room",null,values);
        values.clear();
    }

    /**
     * Collects every configured TV and DVD remote button and writes one tbl_Tv row per button.
     * Buttons that yield no info are skipped.
     */
    private void saveTVDVDToDB(SQLiteDatabase db, ContentValues values) {
        // One list serves both remotes: TV buttons are collected and written as Type 0, the list
        // is cleared, and then DVD buttons are collected and written as Type 1.
        List<TVInfo> dvdList = new ArrayList<>();
        TVInfo tvInfo;
        //电视遥控器
        tvInfo = getTvInfo(diy_tv_switch, "1");
        // A null result means the button has no usable setting and is left out of the save.
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_mute, "2");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_return, "tv_return");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_sat, "tv_sat");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_left, "tv_left");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_right, "tv_right");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_ok, "tv_ok");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_up, "tv_up");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_down, "tv_down");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_volume_plus, "tv_volume_plus");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_volume_less, "tv_volume_less");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_select_tv, "tv_select_tv");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_select_music, "tv_select_music");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_0, "tv_no_0");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_1, "tv_no_1");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_2, "tv_no_2");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_3, "tv_no_3");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_4, "tv_no_4");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_5, "tv_no_5");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_6, "tv_no_6");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_7, "tv_no_7");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_8, "tv_no_8");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_9, "tv_no_9");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_epg, "tv_no_epg");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_i, "tv_no_i");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }

        if (dvdList.size() > 0) {
            for (TVInfo info : dvdList) {
                values.put("RoomID", roomId);
                // The remark string becomes the ButtonID: "1" switch, "2" mute, otherwise the
                // button's name ("tv_return"...), the keys the loader hands to handler case 6.
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("Channel", info.getChannel());
                values.put("Status", info.getOnOff());
                // Type 0 marks TV remote buttons. The DVD loop below writes Type 1 into the same
                // table, which keeps the two sets apart.
                values.put("Type", 0);
                // Only filled buttons are written, so a blank button leaves any row stored for it
                // earlier in place.
                db.replace("tbl_Tv", null, values);
                values.clear();
            }
        }
        // The list is cleared so the DVD section below starts empty and does not write the TV
        // buttons a second time as Type 1.
        dvdList.clear();


        //DVD遥控器
        tvInfo = getTvInfo(diy_dvd_fastback, "dvd_fastback");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_play_pause, "dvd_play_pause");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_fastforword, "dvd_fastforword");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_pre, "dvd_pre");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_stop, "dvd_stop");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_next, "dvd_next");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_menu, "dvd_menu");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_exit, "dvd_exit");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }

        if (dvdList.size() > 0) {
            for (TVInfo info : dvdList) {
                values.put("RoomID", roomId);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("Channel", info.getChannel());
                values.put("Status", info.getOnOff());
                // Type 1 marks DVD remote buttons in the shared tbl_Tv table.
                values.put("Type", 1);
                db.replace("tbl_Tv", null, values);
                values.clear();
            }
            dvdList.clear();
        }

    }

    /**
     * Offers three sources for the room picture. Each option starts an activity with its own
     * request code (4 default picture, 2 album, 1 camera), and that code is how the returned
     * result is told apart.
     */
    private void showSelectDialog() {
        // A ListView inside a plain dialog serves as the menu; the clicked position picks the
        // picture source.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ListView listView = new ListView(this);
        // The leading spaces only indent the text inside each list row.
        String[] item = {"        From the default pictures", "        From the local albums", "        From the camera"};
        // dialog_items is the shared row layout and tv_data its text view; every chooser on this
        // screen uses them.
        listView.setAdapter(new ArrayAdapter(this, R.layout.dialog_items, R.id.tv_data, item));
        // The dialog is kept in a field so the click listener can dismiss it after any choice.
        dialog = builder.create();
        dialog.setView(listView);
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        // The list order here is the order the picker shows. Some drawables appear
                        // twice, so two positions can give the same picture.
                        int[] ic_room = {R.drawable.sql_bedroom_eg, R.drawable.sql_diningroom, R.drawable.sql_entrance_one, R.drawable.sql_meetingroom_two, R.drawable.sql_livingroom_seive,
                                R.drawable.lsv_gim, R.drawable.sql_barroom_two, R.drawable.sql_kitchenroom_two, R.drawable.sql_lobby,
                                R.drawable.sql_bedroom_sixteen, R.drawable.sql_bedroom_four, R.drawable.sql_studyroom, R.drawable.s_garden, R.drawable.sql_parkingroom,
                                R.drawable.sql_stairsroom_two, R.drawable.sql_meetingroom_two, R.drawable.sql_livingroom_five, R.drawable.lsv_default_room, R.drawable.lsv_kids_room,
                                R.drawable.sql_barroom_three, R.drawable.sql_demokit, R.drawable.sql_barroom_two, R.drawable.sql_icon_023, R.drawable.sql_icon_024, R.drawable.sql_icon_025,
                                R.drawable.sql_icon_026, R.drawable.sql_icon_027, R.drawable.sql_icon_028, R.drawable.sql_icon_029, R.drawable.sql_icon_030};
                        // The picker answers under request 4 with roomIconId and picR extras.
                        bundle.putIntArray("picRes", ic_room);
                        intent = new Intent(AddorChangeRoomActivity.this,GetDefultPictureActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 4);
                        break;
                    case 1://从相册中获取
                        // ACTION_GET_CONTENT with an image type opens a picker whose result
                        // carries the chosen image's URI, which case 2 reads.
                        intent = new Intent(Intent.ACTION_GET_CONTENT,null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                        startActivityForResult(intent,2);
                        break;
                    case 2://获取camera拍到的照片
                        // EXTRA_OUTPUT has the camera write the full photo to temp.jpg on external
                        // storage instead of returning it; case 1 reads that file.
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //存放到sd卡中
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile (new File(Environment.getExternalStorageDirectory()
                                , "temp.jpg")));
                        // Prints the storage path to standard output, which Android sends to the
                        // log.
                        System.out.println("============="+Environment.getExternalStorageDirectory());
                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed on every click, even one that starts no activity.
                dialog.dismiss();
            }
        });
    }

    /**
	 * 
	 * 选择TV FAV图片，点击弹出菜单
	 */
	private void showTvFavSelectDialog(int FavNumber) {
		// Stored so the crop result under code 12 knows which fav slot the picture belongs to.
		favNumber = FavNumber;
		// AlertDialog.Builder是一个辅助类提供建造者风格图片Create方法（即：创建了一个AlertDialog实例）作为回报;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AddorChangeRoomActivity.this);
		
		// Same menu pattern as the room picture chooser, with two sources.
		ListView view = new ListView(AddorChangeRoomActivity.this);
		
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
				// There is no default case; only the two listed positions exist.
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
				AddorChangeRoomActivity.this);
		// Same three sources as the room picture chooser, each with its own request code.
		ListView view = new ListView(AddorChangeRoomActivity.this);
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
					// GetLightTypeActivity answers under request 5 with lightTypeId and picR
					// extras.
					Intent intent0 = new Intent(
							AddorChangeRoomActivity.this,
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

		// The crop result comes back under PhotoSelectId, which the caller chooses to continue its
		// chain.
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
		// Aspect and output both take outputX and outputY, so the crop's shape matches its final
		// size.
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

	/**
	 * resultCode is not read. Most cases check picdata or its extras for null instead.
	 */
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
				// The file path becomes a file URI for the crop activity, which answers under 3.
				startPhotoZoom( Uri.fromFile(temp), 3);
				break;
	
			case 2: // 读取相册图片
				// With no returned data, no crop is started.
				if (picdata != null) {
				    Uri originalUri = picdata.getData();
				    startPhotoZoom(originalUri, 3);
				}
				break;
	
			case 3: // 获取裁剪后图片
				// A cropped picture sets the id to -1 and raises the upload flag only once its
				// bitmap is read, so a cancelled crop leaves the room icon as it was.
				if (picdata != null) {
					// The crop activity returns the small bitmap inside the extras under "data",
					// because return-data was requested.
					Bundle extras = picdata.getExtras();
					if (extras != null) {
						bitmapRoomIcon = extras.getParcelable("data");
						roomIconId = -1;
						getRoomIconflag = true;
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
				        // The JPEG stream is written but never read here.
				        bitmapRoomIcon.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						// The preview shows the crop at once; the file is written only on save.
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
					// roomIconId is the value that gets saved; picR only drives the preview.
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
					// picR2 now names the chosen type's drawable, which the next added or modified
					// light stores.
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
					// The picker's "roomIconId" extra carries the mood icon index here.
					moodPicR = picdata.getExtras().getInt("picR");
					
					iv_select_mood_pic.setImageResource(moodPicR);
					
				}
				break;
			case 7:// 通过照相选着灯光图片
				
				File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + "temp.jpg");
				// Camera light pictures go through the same temp.jpg and are cropped under 9.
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
				// only once its bitmap is read.
				if (picdata != null) {
					Bundle extras = picdata.getExtras();
					if (extras != null) {
						// A custom light keeps its bitmap until the add button writes it to files
						// named after lightID.
						bitmapLightIcon = extras.getParcelable("data");
						lightTypeId = -1;
						getLightIconflag = true;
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
						 // flag stays true unless the slot is already listed in diyPicFavList.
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
	
						// The new picture shows on its slot at once; a number outside 1 to 15
						// matches no case.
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
		// Every custom picture goes into one folder under the external storage root. Callers pass
		// the base name, and ".png" is added.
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
			// PNG is lossless, so the quality argument of 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			
		} catch (IOException e) {
			// A failed write is only printed; callers are not told.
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
		// Opens its own database connection on each call; addLightingMethod calls it twice per
		// press.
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
		// Example: stored ids 2, 5 and 7 read 7 from the last row.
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
		// A list without an adapter keeps its current height.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// No recycled view is passed, so every row is inflated just for this measurement.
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
		// Each of these posts to handler, whose cases write into section views and lists, so those
		// sections must already be initialised when the messages arrive.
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
		// Reads the camera row on the calling thread, which is a background thread wherever this
		// class calls it, and posts the values.
		String i_nakeString = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库"+i_nakeString);
		myDB mydb = new myDB();
		SQLiteDatabase SQLite = mydb.OpenDatabaseChoose(i_nakeString);
		// Same definition as IpCaremaActivity and the save path use, so whichever runs first
		// creates the same table.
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
		// No row means no message, so the camera fields stay empty.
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
				// An empty segment is left as 0. Integer.parseInt throws NumberFormatException on
				// any other part that is not a plain decimal number, so a stored hostname stops
				// this method before the cursor and database are closed.
				if (!IpAdressArray_str.isEmpty()) {
					ints[n] = Integer.parseInt(IpAdressArray_str);
				}
				n++;
			}
			// Slots 4 to 7 are filled after the IP loop, which writes only slots 0 to 3 when the
			// address has four parts.
			ints[4] = RtspPort;
            ints[5] = DoorChannelNO;
            ints[6] = DoorDeviceID;
            ints[7] = DoorSubetID;
			Message msg = new Message();
			// Message code 8 carries the camera ints; the handler must read them by the slot order
			// set above.
			msg.what = HANDLE_UPDATE_CAREMA;
			msg.obj = ints;
			handler.sendMessage(msg);
		}
		// The cursor and database are closed after the message is sent; the message carries the
		// ints array, not the cursor.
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
		// The base table lacks SwitchNO, reverseControl and SwitchNO2; the checks below add them.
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
		// The column order decides the getInt indexes: type 2, remark 3, first switch 4, reverse
		// 5, second switch 6.
		Cursor cursor = SQLite.query("tb_curtain", columns,
				"RoomID = ?", new String[] { string }, null, null, null);
		// moveToFirst is called without checking the result; with zero rows the loop body never
		// runs, so an empty room still sends message 7.
		cursor.moveToFirst();
		ArrayList<CurtainInfo> infos = new ArrayList<CurtainInfo>();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

// 添加多个窗帘
		for (int i = 0; i < cursor.getCount(); i++) {
			// Each row reuses the curtainInfo field as a temporary, so after loading it points at
			// the last curtain read.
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
			infos.add(curtainInfo);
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
			rows.add(map);
			cursor.moveToNext();
		}
		Message msg = new Message();
		// Message code 7 carries the loaded curtains to the handler; it is sent after the loop so
		// the lists are complete when read.
		msg.what = HANDLE_UPDATE_CURTAIN;
		msg.obj = new Object[] { infos, rows };
		handler.sendMessage(msg);
		cursor.close();
		mydb.CloseDatabase();
		SQLite.close();
		
	}

	/**
	 * 获取房间的图标跟房间名字
	 * 
	 * @param roomId
	 */
	private void getDataOfRoom(String roomId) {
		// The "name" preference picks which database file is opened. Every getDataOf method reads
		// it the same way, so all of them read from the same database.
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// The room row is looked up by ID, the same key saveRoomNameAndPicToDB writes.
		Cursor c = db.query("room", new String[] { "RoomName", "RoomIconID" }, "ID = ?",
				new String[] { roomId }, null, null, null);

		// moveToFirst() is not checked. If no room has this ID, getString(0) fails on the empty
		// cursor and the message is never sent.
		c.moveToFirst();

		String roomName = c.getString(0);
		int roomIconId = c.getInt(1);
		
		Message msg = new Message();
		msg.what = HANDLE_UPDATE_ROOM_NAME_AND_PIC;
		Bundle b = new Bundle();
		b.putString("roomName", roomName);
		b.putInt("roomIconID", roomIconId);
		msg.setData(b);
		handler.sendMessage(msg);
		
		c.close();
		mydb.CloseDatabase();
		db.close();
	}

	/**
	 * 获取该房间的灯光情况
	 * 
	 * @param roomId
	 */
	private void getDataOfLight(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// The column order fixes the indexes read below, from LightID at 0 to SequenceNo at 7.
		Cursor c = db.query("light_of_room", new String[] { "LightID", "LightRemark",
				"SubnetID", "DeviceID", "ChannelNo", "CanDim", "LightTypeID", "SequenceNo" },
				"RoomID = ?", new String[] { roomId }, null, null, null);

		c.moveToFirst();

		// The loop is bounded by getCount(), so with no rows it never reads the cursor, even
		// though moveToFirst() returned false.
		for (int i = 0; i < c.getCount(); i++) {

			HashMap<String, Object> addedLightItem = new HashMap<String, Object>();

			addedLightItem.put("LIGHT_ID", c.getInt(0));
			addedLightItem.put("lightRemark", c.getString(1));
			addedLightItem.put("SUBNET_ID", c.getInt(2));
			addedLightItem.put("DEVICE_ID", c.getInt(3));
			addedLightItem.put("CHANNEL_NO", c.getInt(4));
			addedLightItem.put("CAN_DIM", c.getInt(5));
			addedLightItem.put("LIGHT_TYPE_ID", c.getInt(6));
			addedLightItem.put("SEQUENCE_NO", c.getInt(7));

			// The cursor is moved forward before the icon fields are worked out. Everything the
			// rest of this loop body needs has already been copied into addedLightItem.
			c.moveToNext();
			// 判断是否可调光以设置图标
			switch ((Integer) addedLightItem.get("CAN_DIM")) {
			// These cases write the activity's canDimRes and picR2 fields, the same ones the light
			// editor uses, from this background thread.
			case 0:
				canDimRes = R.drawable.setting_button_off;
				break;

			case 1:
				canDimRes = R.drawable.seekbar;
				break;

			case 2:
				// Loaded RGB rows show light_rgb, while the dim mode dialog gives a new RGB light
				// light_led_on.
				canDimRes = R.drawable.light_rgb;
				break;

			default:
				canDimRes = R.drawable.setting_button_off;
				break;
			}

			// 判断灯类型设置灯开的图片
			int ID = (Integer) addedLightItem.get("LIGHT_TYPE_ID");
			switch (ID) {
			// A LIGHT_TYPE_ID of -1 stores -1 instead of a drawable ID. An ID that matches no case
			// keeps the picR2 left by the previous light, or the field's starting value for the
			// first light.
			case -1:
				picR2 = -1;
				break;
			case 1:
				picR2 = R.drawable.light_01_on;
				break;
			case 2:
				picR2 = R.drawable.light_02_on;
				break;
			case 3:
				picR2 = R.drawable.light_03_on;
				break;
			case 4:
				picR2 = R.drawable.light_04_on;
				break;
			case 5:
				picR2 = R.drawable.light_05_on;
				break;
			case 6:
				picR2 = R.drawable.light_06_on;
				break;
			case 7:
				picR2 = R.drawable.light_07_on;
				break;
			case 8:
				picR2 = R.drawable.light_08_on;
				break;
			case 9:
				picR2 = R.drawable.light_09_on;
				break;
			case 10:
				picR2 = R.drawable.light_10_on;
				break;
			case 11:
				picR2 = R.drawable.light_11_on;
				break;
			case 12:
				picR2 = R.drawable.light_12_on;
				break;
			case 13:
				picR2 = R.drawable.light_13_on;
				break;
			case 14:
				picR2 = R.drawable.light_14_on;
				break;
			case 15:
				picR2 = R.drawable.light_15_on;
				break;

			case 16:
				picR2 = R.drawable.light_16_on;
				break;
			case 17:
				picR2 = R.drawable.light_17_on;
				break;
			case 18:
				picR2 = R.drawable.light_18_on;
				break;
			case 19:
				picR2 = R.drawable.light_19_on;
				break;
			default:
				break;
			}
			// The row gets its icon ids here; LIGHT_ID and the address fields were copied above.
			addedLightItem.put("canDimRes", canDimRes);	// 可调光的灯图标
			addedLightItem.put("picR2", picR2);	// 灯开关状态
			// The handler adds this row to the list on the UI thread.
			
			Message msg = new Message();
			msg.what = HANDLE_UPDATE_LIGHT;
			// One message is sent for each light row, and none when the room has no lights.
			msg.obj = addedLightItem;
			handler.sendMessage(msg);
			
		}

		c.close();
		mydb.CloseDatabase();
		db.close();

	}

	/**
	 * 获取该房间的冷气情况
	 * 
	 * @param roomId
	 */
	private void getDataOfAc(String roomId) {

		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// NO tells the two ACs apart. The save path writes roomId*10+1 for the first and
		// roomId*10+2 for the second.
		Cursor c = db.query("hvac_of_room", new String[] { "SubnetIDOfDLP", "DeviceIDOfDLP",
				"AcNo", "NO" }, "RoomID = ?", new String[] { roomId }, null, null, null);

		List<HashMap<String, Integer>> hvacList = new ArrayList<HashMap<String, Integer>>();
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			HashMap<String, Integer> hvacMap = new HashMap<String, Integer>();
			int subnetIdOfhvac = c.getInt(0);
			int deviceIdOfhvac = c.getInt(1);
			int AcNoOfhvac = c.getInt(2);
			int NO = c.getInt(3);
			hvacMap.put("subnetIdOfhvac", subnetIdOfhvac);
			hvacMap.put("deviceIdOfhvac", deviceIdOfhvac);
			hvacMap.put("AcNoOfhvac", AcNoOfhvac);
			hvacMap.put("NO", NO);
			hvacList.add(hvacMap);
			c.moveToNext();
		}

		c.close();
		mydb.CloseDatabase();
		db.close();
		
		Message msg = new Message();
		msg.what = HANDLE_UPDATE_HVAC;
		// The list is sent only after the database is closed. It is sent even when empty, so the
		// handler always receives what = 2.
		msg.obj = hvacList;
		handler.sendMessage(msg);
		
	}
	
	
	/**
	 * 获取该房间的地热情况
	 * 
	 * @param roomId
	 */
	private void getDataOfFloorHeater(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// The table is created on demand so the query below does not fail on databases made before
		// floor heating existed. With no row for the room, no message is sent.
		db.execSQL("create table if not exists tb_floorHeat(RoomID INT not null primary key, SubnetID INT not null, DeviceID INT not null)");
		
		Cursor c = db.query("tb_floorHeat", new String[] { "SubnetID", "DeviceID"},
				"RoomID = ?", new String[] { roomId }, null, null, null);
		if (c.moveToFirst()) {
			// The order {subnet, device} is what handler case 3 reads.
			int[] floorHeat = {c.getInt(0), c.getInt(1)};
			Message msg = new Message();
			msg.what = HANDLE_UPDATE_FLOOR;
			msg.obj = floorHeat;
			handler.sendMessage(msg);
		}
		c.close();
		mydb.CloseDatabase();
		db.close();
	}

	/**
	 * 获取该房间的音乐情况
	 * 
	 * @param roomId
	 */
	private void getDataOfAudio(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// These source-flag columns are added if they are missing, so older databases can be
		// queried for all six columns below.
		DataBaseUtil.columnIsExistAndAddColumn(db, "music_of_room", "sdcardSourceFlag");
		DataBaseUtil.columnIsExistAndAddColumn(db, "music_of_room", "ftpSourceFlag");
		DataBaseUtil.columnIsExistAndAddColumn(db, "music_of_room", "fmSourceFlag");
		DataBaseUtil.columnIsExistAndAddColumn(db, "music_of_room", "audioInSourceFlag");
		Cursor c = db.query(
				"music_of_room",
				new String[] { "subnetID", "DeviceID", "sdcardSourceFlag", "ftpSourceFlag", "fmSourceFlag", "audioInSourceFlag" },
				"RoomID = ?", new String[] { roomId }, null, null, null);

		// Only the first row for the room is used.
		if (c.moveToFirst()) {
			// Array order: subnet, device, then the sdcard, ftp, fm and audio-in source flags. The
			// handler for what = 4 reads the values by this position.
			int[] audio = {c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5) };
			Message msg = new Message();
			msg.what = HANDLE_UPDATE_AUDIO_PLAYER;
			msg.obj = audio;
			handler.sendMessage(msg);
			
		}

		c.close();
		mydb.CloseDatabase();
		db.close();
	}

	/**
	 * 获取该房间的场景面板情况
	 * 
	 * @param roomId
	 */
	private void getDataOfMood(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// The column order sets the getInt indexes: name 0, icon 1, id 2, then light, ac1, ac2,
		// audio, floor heater and custom at 3 to 8.
		String[] moodCollums = new String[] { "MoodName", "MoodIconID", "MoodID", 
				"lightIsChecked", "ac1IsChecked", "ac2IsChecked", "audioIsChecked", "floorHeaterIsChecked", "diyIsChecked",};
		
		//升级数据库
		if(!DataBaseUtil.checkColumnExist(db, "mood_name_of_room", "floorHeaterIsChecked")){
			// Databases created before these flags get them with a default of 0, so the query
			// below can name them.
			db.execSQL("alter table mood_name_of_room add floorHeaterIsChecked INT NOT NULL default 0");
		}
		
		if(!DataBaseUtil.checkColumnExist(db, "mood_name_of_room", "diyIsChecked")){
			db.execSQL("alter table mood_name_of_room add diyIsChecked INT NOT NULL default 0");
		}

		Cursor c = db.query("mood_name_of_room", moodCollums, "RoomID = ?", new String[] { roomId }, null, null, null);
		ArrayList<HashMap<String, Object>> moodRows = new ArrayList<HashMap<String, Object>>();
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			HashMap<String, Object> moodListItem = new HashMap<String, Object>();
			String moodName = c.getString(0);
			int moodIconId = c.getInt(1);
			int moodId = c.getInt(2);
			int lightIsChecked = c.getInt(3);
			int ac1IsChecked = c.getInt(4);
			int ac2IsChecked = c.getInt(5);
			int audioIsChecked = c.getInt(6);
			int floorHeaterIsChecked = c.getInt(7);
			int diyIsChecked = c.getInt(8);
			// MoodIconID is treated as 1-based: icon ID 1 reads imageRes[0]. An ID of 0, or one
			// larger than imageRes.length, throws ArrayIndexOutOfBoundsException, and the rows
			// after it are never read.
			moodPicR = imageRes[moodIconId - 1];

			moodListItem.put("moodName", moodName);
			moodListItem.put("moodPicR", moodPicR);
			moodListItem.put("MoodIconID", moodIconId);
			moodListItem.put("MoodID", moodId);
			moodListItem.put("lightIsChecked", lightIsChecked);
			moodListItem.put("ac1IsChecked", ac1IsChecked);
			moodListItem.put("ac2IsChecked", ac2IsChecked);
			moodListItem.put("floorHeaterIsChecked", floorHeaterIsChecked);
			moodListItem.put("audioIsChecked", audioIsChecked);
			moodListItem.put("diyIsChecked", diyIsChecked);
			moodRows.add(moodListItem);
			c.moveToNext();
		}

		Message msg = new Message();
		msg.what = HANDLE_UPDATE_MOOD;
		msg.obj = moodRows;
		// Sent even with no rows, so the handler also runs getNextMoodId for an empty room.
		handler.sendMessage(msg);
		c.close();
		mydb.CloseDatabase();
		db.close();
	}
	
	/**
	 * 获取该房间所有的tv fav
	 * @param roomId
	 */
	private void getDataOfTvFav(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// The table is created on demand. DiyFavPic defaults to 0, which means no custom picture.
		db.execSQL("create table if not exists tb_tv_fav(RoomID INT not null,Remark VARCHAR(20) NOT NULL,"
				+ "SubnetID INT not null, DeviceID INT not null,"
				+ "ChannelNo1 INT not null,OnOrOff1 INT not null,"
				+ "ChannelNo2 INT not null,OnOrOff2 INT not null,"
				+ "ChannelNo3 INT not null,OnOrOff3 INT not null,"
				+ "ChannelNo4 INT not null,OnOrOff4 INT not null,"
				+ "ChannelNo5 INT not null,OnOrOff5 INT not null,"
				+ "DiyFavPic INT not null default 0, primary key (RoomID,Remark))");
		Cursor c = db.query(
				"tb_tv_fav",
				new String[] { "Remark", "SubnetID", "DeviceID", 
						"ChannelNo1", "OnOrOff1", "ChannelNo2", "OnOrOff2",
						"ChannelNo3", "OnOrOff3", "ChannelNo4", "OnOrOff4",
						"ChannelNo5", "OnOrOff5", "DiyFavPic"}, "RoomID = ?",
				new String[] { roomId }, null, null, null);
		c.moveToFirst();
		HashMap<String, int[]> favMap = new HashMap<String, int[]>();
		for (int i = 0; i < c.getCount(); i++) {
			String remark = c.getString(0);
			int subnetId = c.getInt(1);
			int deviceId = c.getInt(2);

			int no1 = c.getInt(3);
			int off1 = c.getInt(4);
			int no2 = c.getInt(5);
			int off2 = c.getInt(6);
			int no3 = c.getInt(7);
			int off3 = c.getInt(8);
			int no4 = c.getInt(9);
			int off4 = c.getInt(10);
			int no5 = c.getInt(11);
			int off5 = c.getInt(12);
			int picFlag = c.getInt(13);
			// Position layout: subnet, device, then a (channel, on/off) pair for each of slots 1
			// to 5, and the picture flag last at index 12. setTvItem reads the values at these
			// positions.
			int[] fav = new int[] { subnetId, deviceId, 
					no1, off1, no2, off2, no3, off3, 
					no4, off4, no5, off5, picFlag};
			// Rows are keyed by Remark, and (RoomID, Remark) is the primary key, so within one
			// room each remark appears once and no entry is overwritten.
			favMap.put(remark, fav);
			if(picFlag == 1){
				// The stored position is the 1-based row index in cursor order, not a value read
				// from the row. The second row with DiyFavPic = 1 records 2. setTvItem later
				// builds the file name FAV_NO_<num>.png from this kind of number.
				diyPicFavList.add(i+1);
			}
			c.moveToNext();
		}
		Message msg = new Message();
		msg.what = HANDLE_UPDATE_TV_FAV;
		msg.obj = favMap;
		handler.sendMessage(msg);
		c.close();
		mydb.CloseDatabase();
		db.close();
		
	}
	/**
	 * 获取该房间所有的tv
	 * @param roomId
	 */
	private void getDataOfTVorDVD(String roomId) {
		String dbName = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbName);
		myDB mydb = new myDB();
		SQLiteDatabase db = mydb.OpenDatabaseChoose(dbName);
		// Type < 2 keeps TV rows (0) and DVD rows (1) and leaves out the Type 2 rows that
		// saveTVFavToDB writes.
		Cursor c = db.query("tbl_Tv", new String[] { "ButtonID", "SubnetID", "DeviceID", "Channel",
				"Status" }, "RoomID = ?  and Type < ? ",
				new String[] { roomId, "2" }, null, null, null);
		c.moveToFirst();
		HashMap<String, int[]> tvMap = new HashMap<String, int[]>();
		for (int i = 0; i < c.getCount(); i++) {
			// One map holds both remotes; if a ButtonID is read twice, the last row wins.
			tvMap.put(c.getString(0),
					new int[] { c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4) });
			c.moveToNext();
		}
		Message msg = new Message();
		msg.what = HANDLE_UPDATE_TV_DVD;
		msg.obj = tvMap;
		handler.sendMessage(msg);
		c.close();
		mydb.CloseDatabase();
		db.close();
	}
	
	/**
	 * Writes {subnet, device, channel, status} into one button's four text fields as decimal text.
	 */
	private void setTvItem(SettingTVorDVDItemView item, int[] tvData) {
		item.SetTextSubnetId("" + tvData[0]);
		item.SetTextDeviceId("" + tvData[1]);
		item.SetTextchannelNo("" + tvData[2]);
		item.SetTextOnOff("" + tvData[3]);
	}
	
	/**
	 * num chooses which FAV_NO_<num>.png file is shown. The picture is loaded only when the flag
	 * at index 12 is 1.
	 */
	private void setTvItem(SettingTVFavItemView item, int[] tvData, int num){
		item.SetTextSubnetId("" + tvData[0]);
		item.SetTextDeviceId("" + tvData[1]);
		item.SetTextchannelNo1("" + tvData[2]);
		item.SetTextOnOff1("" + tvData[3]);
		item.SetTextchannelNo2("" + tvData[4]);
		item.SetTextOnOff2("" + tvData[5]);
		item.SetTextchannelNo3("" + tvData[6]);
		item.SetTextOnOff3("" + tvData[7]);
		item.SetTextchannelNo4("" + tvData[8]);
		item.SetTextOnOff4("" + tvData[9]);
		item.SetTextchannelNo5("" + tvData[10]);
		item.SetTextOnOff5("" + tvData[11]);
		if(tvData[12]==1){
			// The custom picture is scaled to 60 x 25 dp, converted to pixels for this screen's
			// density.
			Bitmap bm=ImageUtil.convertToBitmap(Environment.getExternalStorageDirectory()+File.separator+"TIS-Smarthome"+File.separator+"FAV_NO_"+num+".png", DisplayUtil.dip2px(this, 60), DisplayUtil.dip2px(this, 25));
			// Only a slot whose flag is 1 has its fixed logo replaced by the file picture.
			item.SetImage(bm);
		}
	}

	/**
	 * Turns a stored RoomIconID into a drawable. Any exception while loading is dropped, and null
	 * is returned.
	 */
	@SuppressWarnings("deprecation")
	public Drawable GetDrawablIcon(int i) {
		Drawable drawable = null;
		try {
			// Resources come from the application context. getDrawable(int) is the older form,
			// which is why the deprecation warning is suppressed.
			Resources res = getApplicationContext().getResources();
			switch (i) {
			case 1:
				drawable = res.getDrawable(R.drawable.sql_livingroom_threee);
				break;
			case 2:
				drawable = res.getDrawable(R.drawable.sql_diningroom);
				break;
			case 3:
				drawable = res.getDrawable(R.drawable.sql_entrance_one);
				break;
			case 4:
				drawable = res.getDrawable(R.drawable.sql_meetingroom_two);
				break;
			case 5:
				drawable = res.getDrawable(R.drawable.sql_livingroom_seive);
				break;
			case 6:
				drawable = res.getDrawable(R.drawable.lsv_gim);
				break;
			case 7:
				drawable = res.getDrawable(R.drawable.sql_barroom_two);
				break;
			case 8:
				drawable = res.getDrawable(R.drawable.sql_kitchenroom_two);
				break;
			case 9:
				drawable = res.getDrawable(R.drawable.sql_lobby);
				break;
			case 10:
				drawable = res.getDrawable(R.drawable.sql_shower_rm);
				break;
			case 11:
				drawable = res.getDrawable(R.drawable.sql_bedroom_four);
				break;
			case 12:
				drawable = res.getDrawable(R.drawable.sql_studyroom);
				break;
			case 13:
				drawable = res.getDrawable(R.drawable.s_garden);
				break;
			case 14:
				drawable = res.getDrawable(R.drawable.sql_parkingroom);
				break;
			case 15:
				drawable = res.getDrawable(R.drawable.sql_stairsroom_two);
				break;
			case 16:
				drawable = res.getDrawable(R.drawable.sql_meetingroom_two);
				break;
			case 17:
				drawable = res.getDrawable(R.drawable.sql_livingroom_five);
				break;
			case 18:
				drawable = res.getDrawable(R.drawable.lsv_default_room);
				break;
			case 19:
				drawable = res.getDrawable(R.drawable.lsv_kids_room);
				break;
			case 20:
				drawable = res.getDrawable(R.drawable.sql_barroom_three);
				break;
			case 21:
				drawable = res.getDrawable(R.drawable.sql_demokit);
				break;
			case 22:
				drawable = res.getDrawable(R.drawable.sql_barroom_two);
				break;
			case 23:
				drawable = res.getDrawable(R.drawable.sql_icon_023);
				break;
			case 24:
				drawable = res.getDrawable(R.drawable.sql_icon_024);
				break;
			case 25:
				drawable = res.getDrawable(R.drawable.sql_icon_025);
				break;
			case 26:
				drawable = res.getDrawable(R.drawable.sql_icon_026);
				break;
			case 27:
				drawable = res.getDrawable(R.drawable.sql_icon_027);
				break;
			case 28:
				drawable = res.getDrawable(R.drawable.sql_icon_028);
				break;
			case 29:
				drawable = res.getDrawable(R.drawable.sql_icon_029);
				break;
			case 30:
				drawable = res.getDrawable(R.drawable.sql_icon_030);
				break;
			// 自定义图片
			case -1:
				// Custom room icons are stored on external storage and named by the roomId field,
				// not by the argument i.
				Bitmap b = convertToBitmap(
						Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
								+ "TIS-Smarthome" + File.separator + roomId + ".png", 96, 96);
				// If the file cannot be decoded, b may be null. The result is then a
				// BitmapDrawable with no bitmap, not the default icon.
				drawable = new BitmapDrawable(b);
				break;
			default:
				// Icon IDs outside 1 to 30, apart from -1, fall back to the default room picture.
				drawable = res.getDrawable(R.drawable.lsv_default_room);
				break;
			}
		} catch (Exception e) {
		}
		return drawable;
	}

	// 图片压缩 返回bitmap
	public Bitmap convertToBitmap(String path, int w, int h) {
		// Decodes in two passes, first the bounds only and then a subsampled decode, and finishes
		// with an exact resize.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// This pass only fills outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		// When the image already fits inside w by h, both scales stay 0, so inSampleSize is 0 and
		// BitmapFactory treats it as 1 (no subsampling).
		if (width > w || height > h) {
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		// The larger ratio is used and truncated to an int. For example, a 1000x500 file scaled to
		// 200x200 gives ratios 5.0 and 2.5, so the decode is subsampled by 5 before the final
		// resize.
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));
		// createScaledBitmap stretches to exactly w by h, so an aspect ratio that differs from the
		// file's is distorted.
		Bitmap bitmap = Bitmap.createScaledBitmap(weak.get(), w, h, true);
		return bitmap;
	}
	/**
	 * 选择弹出选择操作 弹出框
	 */
	private void showSelectLightDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView lv = new ListView(this);
		String[] operate = new String[2];
		operate[0] = "Modify the light information";
		operate[1] = "Delete this light";

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.dialog_items, R.id.tv_data, operate);
		lv.setAdapter(adapter);
		dialog = builder.create();
		dialog.setView(lv);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Modify flow: copies the selected light's stored values into the editor
					// fields, so the add button then updates that entry. thisPosition must still
					// index the row that was tapped; a stale or out-of-range value picks the wrong
					// light or throws.
					lightID = (int) addedLightListItem.get(thisPosition)
							.get("LIGHT_ID");
					// The editor is filled from the row map, not from the database, so edits not
					// yet saved show here.
					String remark = (String) addedLightListItem.get(thisPosition)
							.get("lightRemark");
					light_et_light_remark.setText(remark);
					canDimRes = (int) addedLightListItem.get(thisPosition).get("canDimRes");
					light_ib_candim.setImageResource(canDimRes);
					// canDim is restored as well, so the add button applies the edited light's RGB
					// rules.
					canDim = (int) addedLightListItem.get(thisPosition).get("CAN_DIM");
					lightTypeId = (int) addedLightListItem.get(thisPosition).get(
							"LIGHT_TYPE_ID");
					int subnetId = (int) addedLightListItem.get(thisPosition).get("SUBNET_ID");
					int deviceId = (int) addedLightListItem.get(thisPosition).get("DEVICE_ID");
					int channelNo = (int) addedLightListItem.get(thisPosition).get("CHANNEL_NO");
					// When CAN_DIM is 2, each stored id packs three byte-sized values. Byte [2]
					// fills the main fields, byte [0] the "b" fields and byte [1] the "g" fields.
					// Each byte is a signed Java byte, so a stored value above 127 shows as a
					// negative number.
					if (canDim == 2) {
						// Each packed value is split into three bytes with the same helper pair
						// that packed it.
						byte[] subnetIdArray = bitOperationUtils.toByteArray(subnetId, 3);
						byte[] deviceIdArray = bitOperationUtils.toByteArray(deviceId, 3);
						byte[] channelNoArray = bitOperationUtils.toByteArray(channelNo, 3);
						ll_light_rgb_b.setVisibility(LinearLayout.VISIBLE);
						ll_light_rgb_g.setVisibility(LinearLayout.VISIBLE);
						ll_light_rgb_t_r.setVisibility(LinearLayout.VISIBLE);

						light_ed_light_net_id.setText("" + subnetIdArray[2]);
						light_ed_light_dev_id.setText("" + deviceIdArray[2]);
						light_ed_light_chnl_no.setText("" + channelNoArray[2]);
						light_rgb_b_channel.setText("" + channelNoArray[0]);
						light_rgb_b_deviceid.setText("" + deviceIdArray[0]);
						light_rgb_b_netid.setText("" + subnetIdArray[0]);
						light_rgb_g_channel.setText("" + channelNoArray[1]);
						light_rgb_g_devid.setText("" + deviceIdArray[1]);
						light_rgb_g_subid.setText("" + subnetIdArray[1]);
					} else {
						// Lights that are not RGB show their stored numbers directly.
						light_ed_light_net_id.setText("" + subnetId);
						light_ed_light_dev_id.setText("" + deviceId);
						light_ed_light_chnl_no.setText("" + channelNo);
					}
					
					
					// A picR2 of -1 means there is no fixed icon resource, so the icon is rebuilt
					// from the room and light id. roomId must parse as an int.
					int picRes = (int) addedLightListItem.get(thisPosition)
							.get("picR2");
					if (picRes == -1) {
						Drawable lightDrawableIcon = LightMethod
								.getLightDrawableIcon(
										Integer.parseInt(roomId), -1, 1,
										lightID, AddorChangeRoomActivity.this);
						light_ib_light_type.setImageDrawable(lightDrawableIcon);
					} else {
						light_ib_light_type.setImageResource(picRes);
					}
					
					// Scrolls so the light editor fields are visible below the channel field; 200
					// is a fixed pixel offset.
					int scrollY=(int) light_ed_light_chnl_no.getY();					
					sl_scrollview.scrollTo(0, scrollY+200);
					// This label is what sends the next add press into the modify branch.
					light_btn_add.setText("Modify this light");

					light_et_light_remark.requestFocus();
			        InputMethodManager inputManager = (InputMethodManager)light_et_light_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        // Focuses the remark field and toggles the soft keyboard so the user can start
			        // typing at once.
			        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case 1:
					new AlertDialog.Builder(AddorChangeRoomActivity.this)
							.setTitle("Warning")
							.setMessage("Do you really want to delete it?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The id is read before the row is removed, so the
											// deleted light can still be recorded in
											// lightToRemoveList for later removal.
											lightID = (int) addedLightListItem
													.get(thisPosition).get(
															"LIGHT_ID");
											// Removing the row shifts later rows up, so the
											// adapter is refreshed and the list resized below.
											addedLightListItem.remove(thisPosition);
											lightToRemoveList.add(lightID);
											
											lightAdapter.RefreshListView();
											// The list is resized to fit all its rows after each
											// deletion, since it sits inside the ScrollView.
											setListViewHeightBasedOnChildren(lv_added_light);
										}
									}).setNegativeButton("No", null).show();
					break;
				}
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * 选择弹出选择操作 弹出框
	 */
	private void showSelectMoodDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView lv = new ListView(this);
		String[] operate = new String[2];
		operate[0] = "Modify the mood information";
		operate[1] = "Delete this mood";

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.dialog_items, R.id.tv_data, operate);
		lv.setAdapter(adapter);
		dialog = builder.create();
		dialog.setView(lv);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Fills the mood editor from the selected row. Each "...IsChecked" flag counts
					// as checked only when it is 1; any other value clears the box.
					MoodID = (int) addedMoodListItem.get(thisPosition).get(
							"MoodID");
					// currentMoodId now names the edited mood, so the custom-command screen opened
					// next works on it.
					currentMoodId=MoodID;
					mood_et_name.setText((String) addedMoodListItem.get(
							thisPosition).get("moodName"));
					moodIconId = (int) addedMoodListItem.get(thisPosition).get(
							"MoodIconID");
					moodPicR = (int) addedMoodListItem.get(thisPosition).get(
							"moodPicR");
					iv_select_mood_pic.setImageResource(moodPicR);

					int lightIsChecked = (int) addedMoodListItem.get(thisPosition)
							.get("lightIsChecked");
					if (lightIsChecked == 1) {
						miv_light.SetChecked(true);
					} else {
						miv_light.SetChecked(false);
					}

					int ac1IsChecked = (int) addedMoodListItem.get(thisPosition).get(
							"ac1IsChecked");
					if (ac1IsChecked == 1) {
						miv_ac1.SetChecked(true);
					} else {
						miv_ac1.SetChecked(false);
					}

					int ac2IsChecked = (int) addedMoodListItem.get(thisPosition).get(
							"ac2IsChecked");
					if (ac2IsChecked == 1) {
						miv_ac2.SetChecked(true);
					} else {
						miv_ac2.SetChecked(false);
					}

					int floorHeaterIsChecked = (int) addedMoodListItem.get(
							thisPosition).get("floorHeaterIsChecked");
					if (floorHeaterIsChecked == 1) {
						miv_floor.SetChecked(true);
					} else {
						miv_floor.SetChecked(false);
					}

					int audioIsChecked = (int) addedMoodListItem.get(thisPosition)
							.get("audioIsChecked");
					if (audioIsChecked == 1) {
						miv_audio.SetChecked(true);
					} else {
						miv_audio.SetChecked(false);
					}

					int diyIsChecked = (int) addedMoodListItem.get(thisPosition).get(
							"diyIsChecked");
					if (diyIsChecked == 1) {
						cb_mood_diy.setChecked(true);
					} else {
						cb_mood_diy.setChecked(false);
					}
					int scrollY=(int) mood_btn_add.getY();					
					// The offset of 850 pixels moves the scroll view to the mood editor area near
					// the mood add button.
					sl_scrollview.scrollTo(0, scrollY+850);
					// This label sends the next add press into the modify branch, which updates
					// the row at thisPosition.
					mood_btn_add.setText("Modify this mood");

					mood_et_name.requestFocus();
			        InputMethodManager inputManager = (InputMethodManager)mood_et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					break;
				case 1:
					new AlertDialog.Builder(AddorChangeRoomActivity.this)
							.setTitle("Warning")
							.setMessage("Do you really want to delete it?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The MoodID is captured before removal so it can be
											// queued in moodToRemoveList. That list must be
											// created before this runs, because it starts out
											// null.
											MoodID = (int) addedMoodListItem
													.get(thisPosition).get(
															"MoodID");
											addedMoodListItem.remove(thisPosition);
											// The id is queued for deletion even if the mood was
											// never saved, and saveMoodToDB also skips any queued
											// add with this id.
											moodToRemoveList.add(MoodID);
											addedMoodListItemAdapter.notifyDataSetChanged();
											setListViewHeightBasedOnChildren(lv_added_mood);
										}
									}).setNegativeButton("No", null).show();
					break;
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows a two-item chooser for the curtain at whichCurtain, an index into both curtainInfos
	 * and curtainListItem, to either load it into the edit form or delete it.
	 */
	private void showSelectCurtainDialog(final int whichCurtain) {
		AlertDialog.Builder stopDialog = new AlertDialog.Builder(this);
		ListView list = new ListView(this);
		String[] buttonNames = new String[]{"Modify the curtain information","Delete this curtain"};

		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.dialog_items,R.id.tv_data, buttonNames);
		list.setAdapter(adapter);

		dialog = stopDialog.create();
		dialog.setView(list);
		dialog.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {
				case 0:
					//modify curtain
					et_curtain_remark.setText(curtainInfos.get(whichCurtain).getRemark());
					et_curtain_devid.setText(curtainInfos.get(whichCurtain).getDeviceId()+"");
					et_curtain_subid.setText(curtainInfos.get(whichCurtain).getSubnetId()+"");
					// All four fields are filled before the type switch, which may then lock or
					// unlock the first number.
					et_curtain_switch_no.setText(curtainInfos.get(whichCurtain).getSwitchNo1()+"");
					// Only a reverse-control value of exactly 1 checks the toggle; any other value
					// unchecks it.
					if(curtainInfos.get(whichCurtain).getReverseControl() == 1) {
						tb_curtain_change_command.setChecked(true);
					} else {
						tb_curtain_change_command.setChecked(false);
					}

					// The second switch row is hidden first so types 1 and 2, which never show it,
					// do not keep it visible from an earlier edit.
					ll_curtain_switch_no2.setVisibility(View.GONE);
					// Type codes: 1 and 2 use one channel number, 3 and 4 also fill and show the
					// second switch number. Any other value leaves the type, icon and labels as
					// they were.
					switch (curtainInfos.get(whichCurtain).getType()) {
					case 1:
						ib_curtain_type.setImageResource(R.drawable.curtain_switch_open);
						tv_curtain_type.setText("Curtain switch");
						curtainType = 1;
						// For type 1 the channel number field is shown but cannot be edited.
						et_curtain_switch_no.setEnabled(false);
						tv_switch_or_channel.setText("Channel NO");
						break;
					case 2:
						ib_curtain_type.setImageResource(R.drawable.curtain_single_channel_nine);
						curtainType = 2;
						et_curtain_switch_no.setEnabled(true);
						ll_curtain_switch_no2.setVisibility(View.GONE);
						tv_switch_or_channel.setText("Channel NO");
						tv_curtain_type.setText("Single channel A");
						break;
					case 3:
						ib_curtain_type.setImageResource(R.drawable.curtain_university_switch_open);
						curtainType = 3;
						et_curtain_switch_no.setEnabled(true);
						ll_curtain_switch_no2.setVisibility(View.VISIBLE);
						et_curtain_switch_no2.setText(curtainInfos.get(whichCurtain).getSwitchNo2()+"");
						tv_curtain_type.setText("University switch");
						tv_switch_or_channel.setText("Open");
						break;
					case 4:
						ib_curtain_type.setImageResource(R.drawable.curtain_switch_open);
						curtainType = 4;
						et_curtain_switch_no.setEnabled(true);
						ll_curtain_switch_no2.setVisibility(View.VISIBLE);
						et_curtain_switch_no2.setText(curtainInfos.get(whichCurtain).getSwitchNo2()+"");
						tv_curtain_type.setText("Single channel B");
						tv_switch_or_channel.setText("Open");
						break;
					}
					// The remark field's Y is read after the form is filled so the scroll lands
					// near it; the extra 850 pixels is a fixed offset, not derived from layout.
					int y = (int) (et_curtain_remark.getY());
					sl_scrollview.scrollTo(0, y+850);
					// This label sends the next add press into the modify branch, which replaces
					// the entries at thisPosition.
					btn_curtain_add.setText("Modify this curtain");
					et_curtain_remark.requestFocus();
					InputMethodManager imm = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard so the user can type into the focused remark field
					// straight away.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case 1:
					//delete this curtain
					new AlertDialog.Builder(AddorChangeRoomActivity.this).setTitle("Warning").setMessage("Do you really want to delete it?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both lists are removed at the same index so row N of the list view
							// keeps matching curtainInfos entry N; removing from only one would
							// desynchronise later edits and deletes.
							curtainInfos.remove(whichCurtain);
							curtainListItem.remove(whichCurtain);
							curtainAdapter.notifyDataSetChanged();
							// The list is resized after the data change so the list view, nested
							// in the scroll view, shows every remaining row.
							setListViewHeightBasedOnChildren(lv_added_curtain);
						}
					}).setNegativeButton("No", null).show();
					break;
				}
				// The chooser is dismissed for both options; the delete confirmation is a separate
				// dialog, so it stays open until the user answers it.
				dialog.dismiss();
			}

		});
	}
	/**
	 * Example: listed ids 1 and 4 with removed id 6 give 7. An empty list with nothing removed
	 * gives 1.
	 */
	private int getNextMoodId() {
		int maxMoodId = 0;
		for (HashMap<String, Object> item : addedMoodListItem) {
			Object id = item.get("MoodID");
			// Rows without an Integer MoodID are skipped.
			if (id instanceof Integer && (Integer) id > maxMoodId) {
				maxMoodId = (Integer) id;
			}
		}
		// IDs removed before this save are not given out again.
		for (Integer id : moodToRemoveList) {
			if (id > maxMoodId) {
				maxMoodId = id;
			}
		}
		return maxMoodId + 1;
	}

	/**
	 * super is not called, so back never closes the screen directly; only gobackMethod's
	 * navigation does.
	 */
	@Override
	public void onBackPressed() {
		gobackMethod();
	}

	/**
	 * Builds a TVInfo from the item view's text fields, or returns null when any of subnet,
	 * device, channel or command is empty. Non-numeric text makes Integer.parseInt throw.
	 */
	private TVInfo getTvInfo(SettingTVorDVDItemView tvView, String tvName) {
		String subnetId = tvView.GetTextSubnetId();
		String deviceId = tvView.GetTextDeviceId();
		String devChannelNo = tvView.GetTextchannelNo();
		String command = tvView.GetTextOnOff();
		if(!subnetId.isEmpty() && !deviceId.isEmpty() && !devChannelNo.isEmpty() && !command.isEmpty() ) {
			// The last TVInfo argument is always 0 here.
			TVInfo addTVInfo = new TVInfo(tvName, Integer.parseInt(subnetId),Integer.parseInt(deviceId),Integer.parseInt(devChannelNo),Integer.parseInt(command),0);
			return addTVInfo;
		} else {
			return null;
		}
	}

	/**
	 * Builds a TvFavInfo only when subnet and device are filled in. favIndex must be one of the
	 * strings "1" to "15"; any other value returns null. The matching number is passed as the
	 * button number, so "7" gives btnNo 7.
	 */
	private TvFavInfo getTvFavInfo(SettingTVFavItemView tvView, String favIndex) {
		// All twelve strings are read first; only subnet and device decide whether a TvFavInfo is
		// built.
		String subnetId = tvView.GetTextSubnetId();
		String deviceId = tvView.GetTextDeviceId();
		String devChannelNo1 = tvView.GetTextchannelNo1();
		String command1 = tvView.GetTextOnOff1();
		String devChannelNo2 = tvView.GetTextchannelNo2();
		String command2 = tvView.GetTextOnOff2();
		String devChannelNo3 = tvView.GetTextchannelNo3();
		String command3 = tvView.GetTextOnOff3();
		String devChannelNo4 = tvView.GetTextchannelNo4();
		String command4 = tvView.GetTextOnOff4();
		String devChannelNo5 = tvView.GetTextchannelNo5();
		String command5 = tvView.GetTextOnOff5();
		if(!subnetId.isEmpty() && !deviceId.isEmpty()) {
			// Every branch passes its own number as btnNo. The chain only confirms that favIndex
			// is one of the fifteen strings.
			if(favIndex.equals("1")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,1);
			} else 	if(favIndex.equals("2")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,2);
			} else 	if(favIndex.equals("3")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,3);
			} else 	if(favIndex.equals("4")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,4);
			} else 	if(favIndex.equals("5")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,5);
			} else 	if(favIndex.equals("6")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,6);
			} else 	if(favIndex.equals("7")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,7);
			} else 	if(favIndex.equals("8")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,8);
			} else 	if(favIndex.equals("9")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,9);
			} else 	if(favIndex.equals("10")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,10);
			} else 	if(favIndex.equals("11")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,11);
			} else 	if(favIndex.equals("12")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,12);
			} else 	if(favIndex.equals("13")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,13);
			} else 	if(favIndex.equals("14")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,14);
			} else 	if(favIndex.equals("15")) {
				return returnTvFavInfoMethod(favIndex,subnetId, deviceId, devChannelNo1, command1, devChannelNo2, command2, devChannelNo3, command3, devChannelNo4, command4, devChannelNo5, command5,15);
			}
		}
		return null;
	}

	/**
	 * Each channel and command pair becomes 0 and 0 unless both of its fields are filled; if only
	 * one of them is filled, both are still 0.
	 */
	private TvFavInfo returnTvFavInfoMethod(String favIndex, String subnetId,
			String deviceId, String devChannelNo1, String command1,
			String devChannelNo2, String command2, 
			String devChannelNo3, String command3,
			String devChannelNo4, String command4,
			String devChannelNo5, String command5, int btnNo){
		int devChannelNum1 = 0;
		int command1Num = 0;
		// Example: channel "3" with command "1" gives 3 and 1, while channel "3" with an empty
		// command gives 0 and 0.
		if(!devChannelNo1.isEmpty() && !command1.isEmpty() ) {
			devChannelNum1 = Integer.parseInt(devChannelNo1);
			command1Num = Integer.parseInt(command1);
		}
		int devChannelNum2 = 0;
		int command2Num = 0;
		if(!devChannelNo2.isEmpty() && !command2.isEmpty() ) {
			devChannelNum2 = Integer.parseInt(devChannelNo2);
			command2Num = Integer.parseInt(command2);
		}
		int devChannelNum3 = 0;
		int command3Num = 0;
		if(!devChannelNo3.isEmpty() && !command3.isEmpty() ) {
			devChannelNum3 = Integer.parseInt(devChannelNo3);
			command3Num = Integer.parseInt(command3);
		}
		int devChannelNum4 = 0;
		int command4Num = 0;
		if(!devChannelNo4.isEmpty() && !command4.isEmpty() ) {
			devChannelNum4 = Integer.parseInt(devChannelNo4);
			command4Num = Integer.parseInt(command4);
		}
		int devChannelNum5 = 0;
		int command5Num = 0;
		if(!devChannelNo5.isEmpty() && !command5.isEmpty() ) {
			devChannelNum5 = Integer.parseInt(devChannelNo5);
			command5Num = Integer.parseInt(command5);
		}
		// The last TvFavInfo argument is 1 when btnNo is in diyPicFavList and 0 otherwise.
		if(diyPicFavList.contains(btnNo)) {
			return new TvFavInfo(favIndex, Integer.parseInt(subnetId), Integer.parseInt(deviceId), devChannelNum1, command1Num, devChannelNum2, command2Num, devChannelNum3, command3Num, devChannelNum4, command4Num, devChannelNum5, command5Num,1);
		} else {
			return new TvFavInfo(favIndex, Integer.parseInt(subnetId), Integer.parseInt(deviceId), devChannelNum1, command1Num, devChannelNum2, command2Num, devChannelNum3, command3Num, devChannelNum4, command4Num, devChannelNum5, command5Num, 0);
		}
	}

	/**
	 * Adapter over addedLightListItem that shows one row per light, with icon, remark and type
	 * image.
	 */
	private class lightListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Wraps notifyDataSetChanged so that a failure shows as a toast instead of reaching the
		 * caller.
		 */
		public void RefreshListView()
		{
			// Errors from the refresh are shown to the user as a long toast and also logged.
			try
			{
				notifyDataSetChanged();
			}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				e.printStackTrace();          
			}
		}

		public lightListAdapter(Context _context) {
			try {
				mInflater = LayoutInflater.from(_context);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reports 0 rows when the list is missing or reading it throws.
		 */
		public int getCount() {
			int count=0;
			try {			
				count = addedLightListItem.size();			
			} catch (Exception e) {
				e.printStackTrace();
			
			}
			return count;
		}

		/**
		 * Returns the position rather than the row map; callers must look the row up in
		 * addedLightListItem themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reads addedLightListItem by position on every call, so the list and the adapter never
		 * hold separate copies.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// Recycled rows reuse the holder stored in their tag, so the findViewById lookups
				// run only when a row is first inflated.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(R.layout.items_added_light, null);
					holder = new ViewHolder();
					holder.holderLightIcon = (ImageView) convertView.findViewById(R.id.iv_light_icon);
					holder.holderTextRemark = (TextView) convertView.findViewById(R.id.tv_light_remark);
					holder.holderLightType = (ImageView)convertView.findViewById(R.id.iv_light_type);
					convertView.setTag(holder);
				}

				String lightRemark = (String)addedLightListItem.get(position).get("lightRemark");
				int lightPic = (Integer)addedLightListItem.get(position).get("picR2");
				// canDimRes fills the right-hand image; picR2 or the custom icon fills the left.
				int lightType = (Integer)addedLightListItem.get(position).get("canDimRes");
				int lightId = (Integer)addedLightListItem.get(position).get("LIGHT_ID");
				// A LIGHT_TYPE_ID of -1 takes the icon from LightMethod using the room id and
				// light id; every other type uses the stored picR2 resource. roomId must parse as
				// an integer here.
				if((Integer)addedLightListItem.get(position).get("LIGHT_TYPE_ID") == -1) {
					int channelNoInt = (Integer)addedLightListItem.get(position).get("CHANNEL_NO");
					int deviceIdInt = (Integer)addedLightListItem.get(position).get("DEVICE_ID");
					int subnetIdInt = (Integer)addedLightListItem.get(position).get("SUBNET_ID");
					Drawable de=LightMethod.getLightDrawableIcon(Integer
							.parseInt(roomId), -1, 1, lightId, AddorChangeRoomActivity.this);
				holder.holderLightIcon.setImageDrawable(de);
				} else {
					holder.holderLightIcon.setImageResource(lightPic); 
				}
				holder.holderTextRemark.setText(lightRemark); 
				holder.holderLightType.setImageResource(lightType);
			} catch (Exception e) {
				// A failure while binding leaves the row as it was inflated or recycled.
				e.printStackTrace();
			}
			return convertView;
		}
		/**
		 * Holds a row's three child views so recycled rows skip the lookups.
		 */
		class ViewHolder {
			ImageView holderLightIcon; 
			TextView holderTextRemark;
			ImageView holderLightType;
		}
	};
}
