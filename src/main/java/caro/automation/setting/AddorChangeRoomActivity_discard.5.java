package caro.automation.setting;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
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
import caro.automation.entity.MoodInfo;
import caro.automation.lightMethod.LightParamsFromDB;
import caro.automation.publicunit.pblvariables;
import caro.automation.view.MoodItemView;
import caro.automation.view.SettingLongBarView;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sets up the mood, audio, air-conditioning/floor heater, lighting and base views
 * of the room editing screen, and wires their click and long-click handling.
 */
public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener{

	//Add Room controls
	private EditText et_room_name;//Room name
	private SettingLongBarView diy_sv_room_pic;//View for the room image
	private SettingLongBarView diy_sv_light;// Light view
	private SettingLongBarView diy_sv_hvac;// Air-conditioning view
	private SettingLongBarView diy_sv_room_audio;// Audio player view
	private SettingLongBarView diy_sv_moods;// Moods view
	private SettingLongBarView diy_sv_tv;// TV/DVD view
	private SettingLongBarView diy_sv_curtain;// Curtain view
	private SettingLongBarView diy_sv_camera;// Camera view
	private Button btn_submit;// Save button

	private LinearLayout ll_add_light;
	private LinearLayout ll_add_ac;
	
	private LinearLayout ll_add_audio;
	private LinearLayout ll_add_mood;
	private LinearLayout ll_add_tv;
	private LinearLayout ll_add_carema;
	private LinearLayout ll_add_curtain;

	
	// Light
	private Button light_btn_add;
	private EditText light_et_light_remark;
	private EditText light_ed_light_net_id;
	private EditText light_ed_light_dev_id;
	private EditText light_ed_light_chnl_no;
	private ImageView light_ib_light_type;
	private ImageView light_ib_candim;
	private ArrayList<HashMap<String, Object>> addedLightListItem;
	private ListView lv_added_light;
	private int lightID = 0;
	
	private LinearLayout ll_light_rgb_b;
	private LinearLayout ll_light_rgb_g;
	private LinearLayout ll_light_rgb_t_r;
	
	private EditText light_rgb_g_subid;
	private EditText light_rgb_b_netid;
	private EditText light_rgb_g_devid;
	private EditText light_rgb_g_channel;
	private EditText light_rgb_b_deviceid;
	private EditText light_rgb_b_channel;	
	
	//AC2
	private EditText ac2_ed_ac_subid;
	private EditText ac2_ed_ac_devid;
	private EditText ac2_ed_no;
	//AC1
	private EditText ac_ed_ac_subid;
	private EditText ac_ed_ac_devid;
	private EditText ac_ed_no;
	
	//Audio
	private EditText audio_ed_audio_subid;
	private EditText audio_ed_audio_devid;
	
	private MoodItemView audio_source_sdcard;
	private MoodItemView audio_source_ftp;
	private MoodItemView audio_source_fm;
	private MoodItemView audio_source_audio_in;
	
	//Floor
	private EditText floor_subid;
	private EditText floor_devid;

	//Mood
	private CheckBox cb_mood_diy;
	private ImageView iv_select_mood_pic;
	private EditText mood_et_name;
	private MoodItemView miv_light;
	private MoodItemView miv_ac1;
	private MoodItemView miv_ac2;
	private MoodItemView miv_floor;
	private MoodItemView miv_audio;
	private Button mood_btn_add;
	private Button mood_btn_diy;
	private ListView lv_added_mood;

	private String roomId;
	
	private TextView titleText;
	private ImageButton btn_back;
	private ScrollView sl_scrollview;
	private ImageView iv_showpic;

	private List<LightParamsFromDB> mListLightParams = null;  //To maintain all the light data that needs to be stored to DB
	private List<MoodInfo> ListMoodParamsToAdd = null; //To maintain all mood data that needs to be stored to DB
	private List<LightParamsFromDB> ListLightParamsToMotify = null;
	private List<MoodInfo> ListMoodParamsToMotify = null;
	private List<Integer> moodToRemoveList = null;

	private List<Integer> lightToRemoveList = null;

	private boolean isInitLightingFlag;
	private boolean isInitMoodFlag;
	private boolean isInitACandFloorHeaterFlag;
	private boolean isInitAudioFlag;
	private ArrayList<HashMap<String, Object>> addedMoodListItem = null;
	private SimpleAdapter addedMoodListItemAdapter=null;
	private lightListAdapter lightAdapter=null;
	private int thisPosition;
	
	/**
	 * Binds the mood block, wires its clicks to this activity's onClick, and sets up the
	 * added-mood list. Mood items whose device data in pblvariables is null or empty are made
	 * non-checkable.
	 */
	private void initMood(){
	// Init mood subblock
		cb_mood_diy = (CheckBox) findViewById(R.id.cb_mood_diy);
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
		mood_btn_add.setOnClickListener(this);
		mood_btn_diy.setOnClickListener(this);
		// These lists are created anew on every call, so calling initMood again drops any moods
		// queued to add, modify or remove.
		ListMoodParamsToAdd = new ArrayList<MoodInfo>();
		ListMoodParamsToMotify = new ArrayList<MoodInfo>();
		moodToRemoveList = new ArrayList<Integer>();
		
		addedMoodListItem = new ArrayList<HashMap<String, Object>>();
		// Each row map in addedMoodListItem must use the keys "moodPicR" and "moodName". The two
		// arrays pair up by position, so the first key goes to R.id.iv_canDimRes and the second to
		// R.id.tv_lightRemark in items_added_mood. Reordering one array without the other swaps
		// what each view shows.
		addedMoodListItemAdapter = new SimpleAdapter(AddorChangeRoomActivity_discard.this, addedMoodListItem,//need a data source
				R.layout.items_added_mood,// Need a row layout handling file (item)
				new String[]{"moodPicR","moodName"},//data from the layout source for display in the whole line space
				new int[]{R.id.iv_canDimRes, R.id.tv_lightRemark});
		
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

		lv_added_light = (ListView) findViewById(R.id.lv_added_light);
		light_btn_add = (Button) findViewById(R.id.light_btn_add);
		light_et_light_remark = (EditText) findViewById(R.id.light_et_light_remark);
		light_ed_light_net_id = (EditText) findViewById(R.id.light_ed_light_net_id);
		light_ed_light_dev_id = (EditText) findViewById(R.id.light_ed_light_dev_id);
		light_ed_light_chnl_no = (EditText) findViewById(R.id.light_ed_light_chnl_no);
		
		light_ib_candim = (ImageView) findViewById(R.id.light_ib_candim);
		light_ib_light_type = (ImageView) findViewById(R.id.light_ib_light_type);

        light_ib_light_type.setOnClickListener(this);
        light_btn_add.setOnClickListener(this);
        light_ib_candim.setOnClickListener(this);

		ll_light_rgb_b = (LinearLayout) findViewById(R.id.ll_light_rgb_b);
		ll_light_rgb_g = (LinearLayout) findViewById(R.id.ll_light_rgb_g);
		
		
		light_rgb_g_subid = (EditText)findViewById(R.id.light_rgb_g_subid);
		light_rgb_b_netid = (EditText)findViewById(R.id.light_rgb_b_netid);
		light_rgb_g_devid  = (EditText)findViewById(R.id.light_rgb_g_devid);
		light_rgb_g_channel = (EditText)findViewById(R.id.light_rgb_g_channel);
		light_rgb_b_deviceid = (EditText)findViewById(R.id.light_rgb_b_deviceid);
		light_rgb_b_channel = (EditText)findViewById(R.id.light_rgb_b_channel);
		
		ll_light_rgb_t_r = (LinearLayout) findViewById(R.id.ll_light_rgb_t_r);

		addedLightListItem = new ArrayList<HashMap<String, Object>>();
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
		iv_showpic = (ImageView) findViewById(R.id.iv_showpic);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("Modify this room");
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		sl_scrollview = (ScrollView) findViewById(R.id.sl_scrollview);
		et_room_name = (EditText) findViewById(R.id.et_room_name);
		diy_sv_room_pic = (SettingLongBarView) findViewById(R.id.diy_sv_room_pic);
		diy_sv_room_pic.SetPic1(R.drawable.home);
		diy_sv_room_pic.SetPic2(R.drawable.arrow_listpage_pressed_night);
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
		
		ll_add_light = (LinearLayout) findViewById(R.id.ll_add_light);
		ll_add_ac = (LinearLayout) findViewById(R.id.ll_add_ac);
		ll_add_audio = (LinearLayout) findViewById(R.id.ll_add_audio);
		ll_add_mood = (LinearLayout) findViewById(R.id.ll_add_mood);
		ll_add_tv = (LinearLayout) findViewById(R.id.ll_add_tv);
		ll_add_carema = (LinearLayout) findViewById(R.id.ll_add_carema);
		ll_add_curtain = (LinearLayout) findViewById(R.id.ll_add_curtain);
	}
	
}
