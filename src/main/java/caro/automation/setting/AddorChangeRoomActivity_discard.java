package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;
import caro.automation.entity.CurtainInfo;
import caro.automation.entity.MoodInfo;
import caro.automation.entity.TVInfo;
import caro.automation.lightMethod.LightParamsFromDB;
import caro.automation.view.MoodItemView;
import caro.automation.view.SettingLongBarView;
import caro.automation.view.SettingTVFavItemView;
import caro.automation.view.SettingTVorDVDItemView;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that edits room settings: a room's devices, moods and icons.
 */
public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {
	private static final String TAG = "ModifyRoomActivity";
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
	public static final int CONST_GET_Defult_ROOM_Pic = 4;
	private static final int DefultPicOfMood = 6;
	public static final int GET_ROOM_ICON_PHOTOHRAPH = 1;
	public static final int GET_ROOM_ICON_PHOTOZOOM = 2;
	public static final int GET_ROOM_ICON_RESOULT = 3;
	private static final int GET_LIGHT_ICON_PHOTOHRAPH = 7;
	private static final int GET_LIGHT_ICON_PHOTOZOOM = 8;
	private static final int GET_LIGHT_ICON_RESOULT = 9;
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

	Intent intent;
	private Intent intent2;
	
	int picR;
	String roomName;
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
	private int favNumber;
	private EditText et_room_name;
	private LinearLayout ll_add_light,ll_add_ac,
	ll_add_audio, ll_add_mood,ll_add_carema,ll_add_tv,ll_add_curtain;
		
	private EditText light_et_light_remark,light_rgb_g_devid;
	
	private ArrayList<HashMap<String, Object>> addedLightListItem;
	private lightListAdapter lightAdapter;
	private ListView lv_added_light;
	private Button light_btn_add;

	/**
	 * This list and its adapter start as null. Code that reads them before they are built must
	 * check for null.
	 */
	private ArrayList<HashMap<String, Object>> curtainListItem=null;
	private SimpleAdapter curtainAdapter;
	private ListView lv_added_curtain;
	private EditText et_curtain_remark, et_curtain_subid, et_curtain_devid,
			et_curtain_switch_no,et_curtain_switch_no2;
	private Button btn_curtain_add;
	
	
	private ToggleButton tb_curtain_change_command;
	private TextView tv_curtain_type , tv_switch_or_channel;
	private ImageView ib_curtain_type;
	private LinearLayout ll_curtain_switch_no2;
	/**
	 * The curtain type starts at 1. It is set together with the curtain type label and image
	 * views.
	 */
	private int curtainType = 1;
	
	private EditText light_ed_light_chnl_no;
	private EditText light_ed_light_dev_id;
	private EditText light_ed_light_net_id;

	
	private LinearLayout ll_light_rgb_t_r,ll_light_rgb_g,ll_light_rgb_b;
	private ImageView light_ib_candim;
	/**
	 * A canDim of 0 goes with the "off" drawable in canDimRes. Change the flag and the drawable
	 * together, or the image will not match the stored value.
	 */
	private int canDim = 0;
	private int canDimRes = R.drawable.setting_button_off;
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
	private SimpleAdapter addedMoodListItemAdapter ;
	private ListView lv_added_mood;

	private ImageView iv_select_mood_pic;
	private Button mood_btn_add,mood_btn_diy;
	private CheckBox cb_mood_diy;
	private EditText  mood_et_name,et_mood_params1,et_mood_params2,et_mood_params3;

	private TextView titleText;
	private ImageButton btn_back;
	private Button btn_submit ;
	
	private EditText ac_ed_no, ac_ed_ac_subid, ac_ed_ac_devid ;
	private EditText ac2_ed_no, ac2_ed_ac_subid, ac2_ed_ac_devid;
	private EditText floor_subid, floor_devid;
	private EditText audio_ed_audio_subid, audio_ed_audio_devid;
	
	private EditText et_ipcarema_ip_one,et_ipcarema_ip_two,
	et_ipcarema_ip_three,et_ipcarema_ip_four, et_ipcarema_rtsp_port ;

	private EditText et_door_deviceid,et_door_subid,et_door_channelno;

	private int MoodID;
	private int moodPicR;
	private int moodIconId;
	private int[] imageRes;

	private CurtainInfo curtainInfo;
	private ArrayList<CurtainInfo> curtainInfos;
	private ImageView iv_showpic,iv_fav_showpic,iv_dvd_showpic ,iv_tv_showpic;
	
	private LightParamsFromDB mLightParams = null;
	private List<LightParamsFromDB> mListLightParams = null;
	/**
	 * The add, modify and TV lists all start as null rather than empty. An empty list and "not yet
	 * built" are therefore different states.
	 */
	private List<MoodInfo> ListMoodParamsToAdd = null;
	private List<LightParamsFromDB> ListLightParamsToMotify = null;
	private List<MoodInfo> ListMoodParamsToMotify = null;
	private List<HashMap<String, TVInfo>> tvInfos = null;
	
	private List<Integer> lightToRemoveList;
	private List<Integer> moodToRemoveList = null;

	/**
	 * Unlike the other lists, this one is created when the field is declared, so it is never null
	 * when the activity is constructed.
	 */
	private List<Integer> diyPicFavList = new ArrayList<Integer>() ;
	
	private int currentMoodId;
	private int lightID;

	private MoodItemView audio_source_audio_in,audio_source_sdcard,audio_source_ftp,audio_source_fm,
	miv_ac1,miv_ac2,miv_floor,miv_light,miv_audio; 
	
	private ScrollView sl_scrollview;
	private boolean blnInRoom = false;//true:编辑房间，false:新增房间
	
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
	private Bitmap bitmapRoomIcon,bitmapFavIcon,bitmapLightIcon;
	private int thisPosition;
	
	AlertDialog dialog;
}
