package caro.automation.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;
import caro.automation.entity.CurtainInfo;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.HashMap;

public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {
	
	private SharedPreferences sp;
    private TextView titleText;
    
	private Intent intent2;
	private String roomId;
	private boolean blnInRoom;
	
	private LinearLayout ll_add_light;
	private boolean isInitLightingFlag;
	
	private LinearLayout ll_add_ac;
	private boolean isInitACandFloorHeaterFlag;
	
	private LinearLayout ll_add_curtain;
	private boolean isInitCurtainFlag;
	private ArrayList<HashMap<String, Object>> curtainListItem = null;
	private ListView lv_added_curtain;
	private ImageView ib_curtain_type;
	private TextView tv_curtain_type,tv_switch_or_channel;
	private ToggleButton tb_curtain_change_command;
	private EditText et_curtain_subid,et_curtain_devid,et_curtain_switch_no,et_curtain_switch_no2,et_curtain_remark;
	private LinearLayout ll_curtain_switch_no2;
	private Button btn_curtain_add;
	private int thisPosition;
	private ArrayList<CurtainInfo> curtainInfos;
	private SimpleAdapter curtainAdapter;	
	
	private LinearLayout ll_add_tv;
	private boolean isInitTVDVDFAVFlag;
	
	private LinearLayout ll_add_audio;
	private boolean isInitAudioFlag;
	
	private LinearLayout ll_add_mood;
	private boolean isInitMoodFlag;
	
	private LinearLayout ll_add_carema;
	private boolean isInitCaremaFlag;
	private EditText et_ipcarema_ip_one,et_ipcarema_ip_two,et_ipcarema_ip_three,et_ipcarema_ip_four,et_ipcarema_rtsp_port,et_door_subid,et_door_deviceid,et_door_channelno;
	
	//The array of the image view for mood item icons.
	private int[] imageRes;
	
    int picR2 = R.drawable.lsv_incandescent_on;
    private boolean getRoomIconflag = false;
    private boolean getLightIconflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the no-title feature must be set before setContentView.
        // requestFeature throws if it is called after the content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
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
		initWidget();
		// initWidget must come first because the add and change paths write to titleText, which
		// initBase is expected to bind.
		isAddorChangeRoom();
    }
    
    private void isAddorChangeRoom() {
		Intent intent = getIntent();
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
			SetIconVisibilityAndGetData();
		}else{
			// The add path sets only the title; no panel is made visible and no data is loaded.
			titleText.setText("Add a room");
		}
	}
	
	private void SetIconVisibilityAndGetData(){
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
	
	private void initWidget() {
		initBase();
	}
	
	private void initCurtain() {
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
		
		btn_curtain_add.setOnClickListener(this);
        ib_curtain_type.setOnClickListener(this);
        
        //The adapte to add a curtain or changing the curtain.
        curtainListItem = new ArrayList<HashMap<String,Object>>();
        //创建一个simpleAdapter 
    	 curtainAdapter = new SimpleAdapter(AddorChangeRoomActivity_discard.this, 
    			 curtainListItem, 
    			 R.layout.items_added_curtain, 
    			 new String[]{"curtainType", "curtainRemark"}, 
    			 new int[]{R.id.iv_curtain_type,R.id.tv_curtain_remark});
		lv_added_curtain.setAdapter(curtainAdapter);	
		lv_added_curtain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long-pressed row index is saved so that later code can find which curtain
				// the dialog acts on.
				thisPosition = position;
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

            private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				// temp is only assigned in onTextChanged, which Android calls before
				// afterTextChanged for every edit, so it holds the current text here. Reaching
				// three characters moves focus to the next octet field, and only while the camera
				// panel is shown, so text set while the panel is hidden does not move focus.
				if (temp.length()==3 && ll_add_carema.getVisibility()==LinearLayout.VISIBLE) {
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
		
		isInitCaremaFlag = true;
	}
}
