/*
 * Edits the custom commands attached to one mood as a series of pages, one command per page, in a
 * form with subnet, device, command type and up to four parameters. The list comes from
 * pblvariables.hlistDiy under the mood ID and is written back there when the user saves and
 * leaves. Choosing a type in the type spinner decides which parameter spinners and text fields are
 * shown. saveCurrentPage turns the form into a DiyCommandInfo, and loadData turns one back into
 * the form. Moving forward saves the current page first, while moving back saves it only when it
 * is the last page. loadData must run after the slide animation helpers, because they blank the
 * form.
 */
package caro.automation.setting;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import caro.automation.database.myDB;
import caro.automation.dialog.NoticeDialog;
import caro.automation.entity.DiyCommandInfo;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.BaseActivity;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.ArrayList;

/**
 * Handles its own button clicks through onClick. The spinner reactions live in anonymous listeners
 * that InitMoodCommand installs, including the nested ones the type cases install on the parameter
 * spinners.
 */
public class DiyCommandOfMoodActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * These are type spinner positions, and they are also the CommandType values stored for each
	 * command; position 0 is the invalid type. The type listener and saveCurrentPage both compare
	 * the selected position with these values, so the order of R.array.type_item must match them.
	 */
	protected final static int CONST_SCENE_SWITCH = 1;//def 0x01//场景开关
	
	protected final static int CONST_SEQUENCE_SWITCH = 2;//def 0x02

	protected final static int CONST_UNIVERSAL_SWITCH = 3;//def 0x03//通用开关

	protected final static int CONST_SINGLE_CHANNEL_SWITCH = 4;//def 0x04//单控开关

	protected final static int CONST_CURTAIN_SWITCH = 5;//def 0x05//窗帘开关

	protected final static int CONST_SMS_CONTROL = 6;//def 0x06

	protected final static int CONST_PANEL_CONTROL = 7;//def 0x07//面板控制

	protected final static int CONST_BROADCAST_SCENE = 8;//def 0x08//广播场景

	protected final static int CONST_BROADCAST_CHANNEL = 9;//def 0x09//广播频道
	
	protected final static int CONST_SECURITY_MODULE = 10;//def 0x0A//智能安保模块
	
	protected final static int CONST_AUDIO_PLAYER = 11;//def 0x0B//声讯模块
	
	/**
	 * UPB channel (12) and UPB scene (13) have no CONST_COMMAND_TYPE_ID counterpart, and loadData
	 * uses these values directly as type spinner positions.
	 */
	protected final static int CONST_UPB_CHANNEL = 12;//def 0x0C//UPB通道
	
	protected final static int CONST_UPB_SCENE = 13;//def 0x0D//UPB场景
	
	protected final static int CONST_INVALID_SWITCH = 0;//无效开关
	
	//群控开关指令类型
	
	protected final static int CONST_COMMAND_TYPE_ID_SCENE_SWITCH = 1;//def 0x01//场景开关
	
	/**
	 * Together with the scene entry above it, these are the CommandType values that loadData
	 * switches on. Each one equals the type spinner position that loadData then selects; for
	 * example, a stored "3" selects position 3.
	 */
	protected final static int CONST_COMMAND_TYPE_ID_SEQUENCE_SWITCH = 2;//def 0x02

	protected final static int CONST_COMMAND_TYPE_ID_UNIVERSAL_SWITCH = 3;//def 0x03//通用开关

	protected final static int CONST_COMMAND_TYPE_ID_SINGLE_CHANNEL_SWITCH = 4;//def 0x04//单控开关

	protected final static int CONST_COMMAND_TYPE_ID_CURTAIN_SWITCH = 5;//def 0x05//窗帘开关

	protected final static int CONST_COMMAND_TYPE_ID_SMS_CONTROL = 6;//def 0x06

	protected final static int CONST_COMMAND_TYPE_ID_PANEL_CONTROL = 7;//def 0x07//面板控制

	protected final static int CONST_COMMAND_TYPE_ID_BROADCAST_SCENE = 8;//def 0x08//广播场景

	protected final static int CONST_COMMAND_TYPE_ID_BROADCAST_CHANNEL = 9;//def 0x09//广播频道
	
	protected final static int CONST_COMMAND_TYPE_ID_SECURITY_MODULE = 10;//def 0x0A//智能安保模块
	
	protected final static int CONST_COMMAND_TYPE_ID_AUDIO_PLAYER = 11;//def 0x0B//声讯模块
	
	protected final static int CONST_COMMAND_TYPE_ID_INVALID = 0;//无效
	
	/**
	 * These are positions in the audio player action list shown in params1_spinner for type 11.
	 * saveCurrentPage stores position+1 as Parameter1, so source control is saved as "1", and
	 * loadData subtracts 1 to select it again.
	 */
	protected final static int CONST_AUDIO_SOURCE_CONTROL = 0;//音源切换
	
	protected final static int CONST_AUDIO_PLAY_MODE = 1;//播放模式
	
	protected final static int CONST_AUDIO_PLAYLIST_R = 2;//播放列表和播放位置
	
	protected final static int CONST_AUDIO_PC = 3;//切换PC
	
	protected final static int CONST_AUDIO_VC = 4;
	
	protected final static int CONST_AUDIO_PSS = 5;
	
	/**
	 * These are positions in R.array.type_panel_control_param1_item for panel control (type 7).
	 * Unlike the audio actions, the position itself is stored as Parameter1, so the cooling
	 * setpoint at position 4 is saved as "4".
	 */
	protected final static int CONST_PANEL_Invalid = 0;
	
	protected final static int CONST_PANEL_IR_RECEIVER = 1;//红外接收
	
	protected final static int CONST_PANEL_LOCK_KEY_OF_PANEL = 2;
	
	protected final static int CONST_PANEL_AC_POWER = 3;
	
	protected final static int CONST_PANEL_AC_COOLING_SETPOINT = 4;
	
	protected final static int CONST_PANEL_AC_FAN_SPEED = 5;
	
	protected final static int CONST_PANEL_AC_MODE = 6;
	
	protected final static int CONST_PANEL_AC_HEATING_SETPOINT = 7;
	
	protected final static int CONST_PANEL_AC_AUTO_SETPOINT = 8;
	
	protected final static int CONST_PANEL_RISE_TEMPERATURE = 9;
	
	protected final static int CONST_PANEL_REDUCE_TEMPERATURE = 10;
	
	protected final static int CONST_PANEL_LCD_BACKLIGHT1 = 11;
	
	protected final static int CONST_PANEL_LOCK_AC_PAGE = 12;
	
	protected final static int CONST_PANEL_LCD_BACKLIGHT2 = 13;
	
	protected final static int CONST_PANEL_LCD_STATUS_LIGHT = 14;
	
	protected final static int CONST_PANEL_LOCK_BUTTON = 15;
	
	protected final static int CONST_PANEL_LOCK_PAGE = 16;
	
	protected final static int CONST_PANEL_CONTROL_BUTTON_STATUS = 17;
	
	protected final static int CONST_PANEL_CONTROL_BUTTON = 18;
	
	protected final static int CONST_PANEL_DRY_TEMPERATURE = 19;
	
	protected final static int CONST_PANEL_FLOOR_HEATING_POWER = 20;
	
	protected final static int CONST_PANEL_FLOOR_HEATING_MODE = 21;
	
	protected final static int CONST_PANEL_GOTO_PAGE = 22;
	
	protected final static int CONST_PANEL_AC_FAN_TEMPERATURE = 23;
	
	protected final static int CONST_PANEL_FLOOR_HEATING_SETPOINT = 24;
	
	/**
	 * et_mood_params_3_1 and et_mood_params_3_2 sit inside ll_mood_params3 and feed Parameter3 and
	 * Parameter4. et_mood_params3 is a separate third field; audio action 5 uses it for the song
	 * number.
	 */
	private EditText et_deviceid,et_subnetid,et_mood_params1,et_mood_params_3_1;

	private EditText et_mood_params2,et_mood_params3,et_mood_params_3_2;
	
	private Button btn_before,btn_save,btn_next;
	
	private ImageButton btn_back;
	
	/**
	 * type_spinner selects the command type. The other three spinners are reused for different
	 * lists depending on the type and action, and setApdater swaps their lists.
	 */
	private Spinner type_spinner,params1_spinner,params2_spinner,params3_spinner;
	
	/**
	 * ll_whole_window is the region that slides when the page changes. ll_mood_params3 holds the
	 * two extra fields and is made visible only for the single channel and broadcast channel
	 * types.
	 */
	private LinearLayout ll_whole_window,ll_mood_params3;
	
	/**
	 * tv_command_id shows the one-based page number, and saveToleave reads it to decide whether a
	 * page that cannot be saved may be left behind. tv_diy_time is hidden only by the UPB channel
	 * type and is shown again on every other type selection.
	 */
	private TextView tv_command_id,tv_diy_time;

	/**
	 * currentTab is the zero-based page being edited, and the command ID written for it is
	 * currentTab+1. maxTab is the highest page index reached. It can be one past the last list
	 * entry while a new page is still blank, because only saveCurrentPage adds the entry.
	 */
	private int currentTab=0;
	private int maxTab=0;
	private int moodId=0;
	private int roomId=0;
	private int commandId=1;

	/**
	 * Holds the pages in order, with entry i being page i. It is the list stored in
	 * pblvariables.hlistDiy for this mood when one exists, and saveToleave puts it back there.
	 */
	private ArrayList<DiyCommandInfo> commandList;
	
	private ArrayAdapter adapter_type_spinner,adapter_param1_spinner,adapter_param2_spinner,adapter_param3_spinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to be called before setContentView, or Android throws. That is why it
		// sits between super.onCreate and the layout call.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Pairs with the finishActivity call in onDestroy.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_diycommand);
		StatusBarUtils.setStatusBarTrasparent(this);
		
		et_deviceid=(EditText)this.findViewById(R.id.et_deviceid);
		et_subnetid=(EditText)this.findViewById(R.id.et_subnetid);
		
		btn_before=(Button)this.findViewById(R.id.btn_before);
		btn_save=(Button)this.findViewById(R.id.btn_save);
		btn_next=(Button)this.findViewById(R.id.btn_next);
		
		btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		
		tv_command_id=(TextView)this.findViewById(R.id.tv_command_id);
		tv_diy_time=(TextView)this.findViewById(R.id.tv_diy_time);
		
		btn_before.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		ll_whole_window=(LinearLayout)this.findViewById(R.id.ll_whole_window);
		ll_mood_params3=(LinearLayout)this.findViewById(R.id.ll_mood_params3);
		
		// The views and the type listener are set up before any data is loaded, because loadData
		// drives the form through type_spinner.setSelection and depends on that listener to lay it
		// out.
		InitMoodCommand();
		
		// Without extras, moodId and roomId stay 0, so the mood key becomes "0".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			moodId = bundle.getInt("MoodID");
			roomId= bundle.getInt("RoomID");
		}
		// Mood IDs are used as string keys; for example, mood 7 is looked up as "7".
		commandList=pblvariables.hlistDiy.get(moodId+"");
		
		// With a stored list, maxTab becomes its last index (three commands give 2) and page 0 is
		// loaded into the form. Otherwise an empty list is created, maxTab stays 0, and the form
		// starts blank.
		if(commandList!=null){
			maxTab=commandList.size()-1;
			loadData(currentTab);
		}else{
			commandList=new ArrayList<>();
		}

	}
	
	@Override
	protected void onDestroy() {
		// Called after the superclass teardown, so the activity is unregistered from AppManager
		// last.
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}
	
	/**
	 * Reads this room and mood's rows from tbl_MoodCommand, ordered by CommandID, and appends one
	 * DiyCommandInfo per row to commandList. Rows therefore land after whatever the list already
	 * holds. Every column is read as a string, in the order named in the query, so index 0 is
	 * CommandID and index 7 is Parameter4.
	 */
	private void getdataFromDB() {
		myDB db = new myDB();
		SQLiteDatabase mDatabase = db.OpenDatabase();
		Cursor c = mDatabase.query("tbl_MoodCommand", new String[]{"CommandID","SubnetID","DeviceID","CommandType","Parameter1","Parameter2","Parameter3","Parameter4"}, "RoomID=? and MoodID=?", new String[]{roomId+"",moodId+""}, null, null, "CommandID");
		DiyCommandInfo dci;
		if (c.moveToFirst())
		{
			// The loop runs getCount times from the first row and advances the cursor at the end
			// of each pass. It is only entered when moveToFirst found a row.
			for (int i = 0; i < c.getCount(); i++)
			{	
				dci=new DiyCommandInfo();
				dci.setCommandId(c.getString(0));
				dci.setSubnetId(c.getString(1));
				dci.setDeviceId(c.getString(2));
				dci.setCommandTypeId(c.getString(3));
				dci.setParams1(c.getString(4));
				dci.setParams2(c.getString(5));
				dci.setParams3(c.getString(6));
				dci.setParams4(c.getString(7));
				commandList.add(dci);
				c.moveToNext();
			}
		}
		// The cursor, the SQLiteDatabase and the myDB wrapper are closed in that order once
		// reading is done.
		c.close();
		mDatabase.close();
		db.CloseDatabase();
		
		// maxTab is left unchanged when no rows exist; otherwise it is the last index, so four
		// rows set it to 3.
		if(commandList.size()!=0){
			maxTab=commandList.size()-1;
		}
	}

	/**
	 * Binds the spinners and parameter fields and installs the type listener, which is where the
	 * form layout is chosen for each type. loadData and setInitInterface change the type selection
	 * and rely on this listener to rebuild the layout.
	 */
	private void InitMoodCommand(){
		type_spinner=(Spinner)this.findViewById(R.id.type_spinner);
		params1_spinner=(Spinner)this.findViewById(R.id.params1_spinner);
		params2_spinner=(Spinner)this.findViewById(R.id.params2_spinner);
		params3_spinner=(Spinner)this.findViewById(R.id.params3_spinner);

		et_mood_params1= (EditText)findViewById(R.id.et_mood_params_001);
		et_mood_params2= (EditText)findViewById(R.id.et_mood_params_002);
		et_mood_params3=(EditText)this.findViewById(R.id.et_mood_params3);
		
		et_mood_params_3_1= (EditText)findViewById(R.id.et_mood_params_3_1);
		et_mood_params_3_2= (EditText)findViewById(R.id.et_mood_params_3_2);
		
		type_spinner.setPrompt("Select type");
		adapter_type_spinner= ArrayAdapter.createFromResource(this,R.array.type_item,android.R.layout.simple_spinner_item);
		adapter_type_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type_spinner.setAdapter(adapter_type_spinner);
		// Runs on every type selection, including the ones made in code by loadData and
		// setInitInterface. It first resets the hints, shows tv_diy_time and hides
		// ll_mood_params3. Each case then sets visibility, hints and enabled state for the
		// spinners and fields, and some cases swap an adapter or install a nested listener.
		type_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				//每次选中前，重置提示和可见性
				et_mood_params1.setHint("Area NO");
				et_mood_params2.setHint("Scene NO");
				et_mood_params3.setHint("N/A");
				tv_diy_time.setVisibility(View.VISIBLE);
				ll_mood_params3.setVisibility(View.GONE);
				// Most cases call showWidget and then showOrHint with the same six visibilities.
				// showOrHint also sets the ll_mood_params3 panel, which showWidget does not touch.
				switch(position){
				case CONST_INVALID_SWITCH:
					showWidget(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,"Area NO","Scene NO","N/A",
							true,true,false);
					showOrHint(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE);
					break;
				case CONST_SCENE_SWITCH:
					showWidget(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,"Area NO","Scene NO","N/A",
							true,true,false);
					showOrHint(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE);
					break;
				case CONST_SEQUENCE_SWITCH:
					showWidget(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,"Area NO","Scene NO","N/A",
							true,true,false);
					showOrHint(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE);
					break;
				// Universal and curtain switches replace the second text field with a spinner:
				// on/off here and on/off/stop in the curtain case. saveCurrentPage takes the value
				// from that spinner's position.
				case CONST_UNIVERSAL_SWITCH:
					showWidget(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,"Switch NO","Scene NO","N/A",
							true,true,false);
					showOrHint(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE);
					setApdater(params2_spinner, adapter_param2_spinner, R.array.type_on_off);
					break;
				// Single channel uses the first two fields plus both fields in ll_mood_params3,
				// with the hint "Intensity %" on the second field. The third ordinary field is
				// hidden.
				case CONST_SINGLE_CHANNEL_SWITCH:
					showWidget(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,"Channel NO","Intensity %","N/A",
							true,true,true);
					showOrHint(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE);
					ll_mood_params3.setVisibility(View.VISIBLE);
					break;
				case CONST_CURTAIN_SWITCH:
					showWidget(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,"Switch NO","Scene NO","N/A",
							true,true,false);
					showOrHint(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE);
					setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off_stop);
					break;
				// SMS control fills params1_spinner with its list and installs a listener that
				// replaces any params1 listener left by an earlier type choice. It stays attached
				// until another type installs its own.
				case CONST_SMS_CONTROL://加载一级
					showWidget(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"NO","Scene NO","N/A",
							true,true,false);
					showOrHint(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE);
					setApdater(params1_spinner, adapter_param1_spinner, R.array.type_sms_control_param1_item);
					params1_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							
							// Position 0 disables the second field, and any other position enables
							// it with the hint "NO". saveCurrentPage keeps that field's text only
							// for a non-zero position.
							if(position!=0){
								showOrHint2(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"NO","N/A",true,false);
							}else{
								showOrHint2(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"N/A","N/A",false,false);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
						
					});
					break;
				// Panel control picks the action in params1_spinner. Its listener then chooses,
				// for each action, whether Parameter2 comes from a spinner or from the text field,
				// and whether params3_spinner is shown.
				case CONST_PANEL_CONTROL:
					//加载一级
					showWidget(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"Area NO","N/A","N/A",
							true,false,false);
					showOrHint(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE);
					setApdater(params1_spinner, adapter_param1_spinner, R.array.type_panel_control_param1_item);
					params1_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							//加载二级
							switch(position){
							// Actions with a fixed set of values show params2_spinner with their
							// list, and the setpoint actions go through setTempSpinner. Numeric
							// actions such as rise temperature, LCD status light or goto page show
							// the text field and clear it, so text typed for another action does
							// not carry over.
							case CONST_PANEL_Invalid:
								showOrHint2(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"N/A","N/A",false,false);
								break;
							case CONST_PANEL_IR_RECEIVER://红外接收
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
								break;
							case CONST_PANEL_LOCK_KEY_OF_PANEL://锁键盘
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
								break;
							case CONST_PANEL_AC_POWER://空调开关
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
								break;
							case CONST_PANEL_AC_COOLING_SETPOINT://制冷设定温度
								setTempSpinner();
								break;
							case CONST_PANEL_AC_FAN_SPEED:
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_panel_switch_ac_fan_speed_param2_item);
								break;
							case CONST_PANEL_AC_MODE:
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_panel_switch_ac_mood_param2_item);
								break;
							case CONST_PANEL_AC_HEATING_SETPOINT://制热设定温度
								setTempSpinner();
								break;
							case CONST_PANEL_AC_AUTO_SETPOINT:
								setTempSpinner();
								break;
							case CONST_PANEL_RISE_TEMPERATURE:
								showOrHint2(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"","N/A",true,false);
								et_mood_params2.setText("");
								break;
							case CONST_PANEL_REDUCE_TEMPERATURE:
								showOrHint2(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"","N/A",true,false);
								et_mood_params2.setText("");
								break;
							case CONST_PANEL_LCD_BACKLIGHT1://LCD背光1
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
								break;
							case CONST_PANEL_LOCK_AC_PAGE://锁定空调页面
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
								break;
							case CONST_PANEL_LCD_BACKLIGHT2://LCD背光2
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
								break;
							case CONST_PANEL_LCD_STATUS_LIGHT://LCD状态灯
								showOrHint2(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"0-100","N/A",true,false);
								et_mood_params2.setText("");
								break;
							// The four lock and button actions take a number in the text field and
							// a valid/invalid choice in params3_spinner, whose position is saved
							// as Parameter3.
							case CONST_PANEL_LOCK_BUTTON:
								showOrHint2(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,"","N/A",true,false);
								et_mood_params2.setText("");
								setApdater(params3_spinner,adapter_param3_spinner,R.array.type_valid_invalid);
								break;
							case CONST_PANEL_LOCK_PAGE:
								showOrHint2(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,"","N/A",true,false);
								et_mood_params2.setText("");
								setApdater(params3_spinner,adapter_param3_spinner,R.array.type_valid_invalid);
								break;
							case CONST_PANEL_CONTROL_BUTTON_STATUS://按键控制状态设定
								showOrHint2(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,"","N/A",true,false);
								et_mood_params2.setText("");
								setApdater(params3_spinner,adapter_param3_spinner,R.array.type_valid_invalid);
								break;
							case CONST_PANEL_CONTROL_BUTTON://按键控制
								showOrHint2(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,"","N/A",true,false);
								et_mood_params2.setText("");
								setApdater(params3_spinner,adapter_param3_spinner,R.array.type_valid_invalid);
								break;
							case CONST_PANEL_DRY_TEMPERATURE:
								setTempSpinner();
								break;
							case CONST_PANEL_FLOOR_HEATING_POWER:
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
								break;
							case CONST_PANEL_FLOOR_HEATING_MODE://地暖控制模式
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_floor_heating_mode);
								break;
							case CONST_PANEL_GOTO_PAGE://跳转到特定页面
								showOrHint2(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"","N/A",true,false);
								et_mood_params2.setText("");
								break;
							case CONST_PANEL_AC_FAN_TEMPERATURE:
								setTempSpinner();
								break;
							case CONST_PANEL_FLOOR_HEATING_SETPOINT://地暖控制温度
								setTempSpinner();
								break;
							default:
								break;
								
							}
						}
						
						// Shared by every setpoint action: it shows params2_spinner with the
						// temperature list, whose positions saveCurrentPage converts to the stored
						// values 15-35 and 59 upward.
						private void setTempSpinner() {
							showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_temp_item);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						
						}
					});
					
					break;
				// Broadcast types disable the first field and show the hint "All areas".
				// saveCurrentPage writes 255 for Parameter1 instead of reading that field.
				case CONST_BROADCAST_SCENE:
					showWidget(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,"All areas","Scene NO","N/A",
							false,true,false);
					showOrHint(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE);
					break;
				// Broadcast channel also shows ll_mood_params3 and enables the third field with an
				// empty hint.
				case CONST_BROADCAST_CHANNEL:
					showWidget(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,"All areas","Intensity %","",
							false,true,true);
					showOrHint(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE);
					ll_mood_params3.setVisibility(View.VISIBLE);
					break;
				// Security module takes an area number in the first field and an action from
				// params2_spinner; the action is saved as position+1.
				case CONST_SECURITY_MODULE:
					showWidget(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,"Area NO","","N/A",true,true,false);
					showOrHint(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE);
					setApdater(params2_spinner,adapter_param2_spinner,R.array.type_security_module_mood_param2_item);
					break;
				// Audio player sets both the action list and the action-0 list in params2_spinner
				// before any action is chosen, and keeps the first field hidden.
				case CONST_AUDIO_PLAYER:
					showWidget(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,"","","N/A",true,true,false);
					showOrHint(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
					setApdater(params1_spinner,adapter_param1_spinner,R.array.type_audio_player_param1_item);
					setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_1_param2_item);
					params1_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Each action loads its own list into params2_spinner. Actions 0-3
							// need only params2_spinner, action 4 also uses params3_spinner, and
							// action 5 hides both spinners and asks for album and song numbers in
							// the two text fields.
							switch(position){
							case CONST_AUDIO_SOURCE_CONTROL://0
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_1_param2_item);
								break;
							case CONST_AUDIO_PLAY_MODE://1
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_2_param2_item);
								break;
							case CONST_AUDIO_PLAYLIST_R://2
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_3_param2_item);
								break;
							case CONST_AUDIO_PC://3
								showOrHint2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"","N/A",true,false);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_4_param2_item);
								break;
							case CONST_AUDIO_VC://4
								showOrHint2(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE,"","N/A",true,false);
								
								setApdater(params3_spinner,adapter_param3_spinner,R.array.type_audio_player_p1_5_p2_1_param3_item);
								setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_5_param2_item);
								
								// Installed on params2_spinner for action 4, and no other code
								// here replaces it, so it stays attached after other types or
								// actions are chosen. Positions 1 and 2 share one params3 list.
								params2_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
									
									@Override
									public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
										//params3
										switch(position){
										case 0:
											setApdater(params3_spinner,adapter_param3_spinner,R.array.type_audio_player_p1_5_p2_1_param3_item);
											break;
										case 1:
											setApdater(params3_spinner,adapter_param3_spinner,R.array.type_audio_player_p1_5_p2_2_3_param3_item);
											break;
										case 2:
											setApdater(params3_spinner,adapter_param3_spinner,R.array.type_audio_player_p1_5_p2_2_3_param3_item);
											
											break;
										}
									}
									
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
										
									}
								});
								
								break;
							case CONST_AUDIO_PSS://5
								showOrHint2(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,"Album NO","Song NO",true,true);
								break;
							}
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
					break;
				// UPB channel hides the time label and labels the fields UID and CH NO. Neither
				// UPB case calls showOrHint, so ll_mood_params3 stays hidden from the reset at the
				// top.
				case CONST_UPB_CHANNEL:
					showWidget(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,"UID","CH NO","N/A",
							false,true,false);
					tv_diy_time.setVisibility(View.GONE);
					break;
				case CONST_UPB_SCENE:
					showWidget(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.VISIBLE,"All areas","Scene NO","N/A",
							false,true,false);
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Copies stored parameters into the text fields and shows "0" as empty; for example, a
	 * Parameter1 of "0" leaves the field blank so its hint shows. Parameter3 goes to both
	 * et_mood_params3 and et_mood_params_3_1. Each value must be non-null, because equals is
	 * called on it.
	 */
	private void showData(String p1,String p2,String p3,String p4){
		et_mood_params1.setText((p1.equals("0")?"":(""+p1)));
		et_mood_params2.setText((p2.equals("0")?"":(""+p2)));
		et_mood_params3.setText((p3.equals("0")?"":(""+p3)));
		et_mood_params_3_1.setText((p3.equals("0")?"":(""+p3)));
		et_mood_params_3_2.setText((p4.equals("0")?"":(""+p4)));
	}
	
	/**
	 * Sets visibility for the three spinners and the three fields, plus hints and enabled state
	 * for the fields. It leaves ll_mood_params3 as it is.
	 */
	private void showWidget(int params1_visible,int params2_visible,int params3_visible,
			int edit1_visible,int edit2_visible,int edit3_visible,
			String hint1,String hint2,String hint3,
			boolean enable1,boolean enable2,boolean enable3){
		params1_spinner.setVisibility(params1_visible);
		params2_spinner.setVisibility(params2_visible);
		params3_spinner.setVisibility(params3_visible);
		
		et_mood_params1.setVisibility(edit1_visible);
		et_mood_params2.setVisibility(edit2_visible);
		et_mood_params3.setVisibility(edit3_visible);
		
		et_mood_params1.setHint(hint1);
		et_mood_params2.setHint(hint2);
		et_mood_params3.setHint(hint3);
		
		et_mood_params1.setEnabled(enable1);
		et_mood_params2.setEnabled(enable2);
		et_mood_params3.setEnabled(enable3);
	}
	
	/**
	 * A second-level layout helper used by loadData. It sets only the params2 and params3 spinners
	 * and fields, does not touch hints, and always hides ll_mood_params3.
	 */
	private void show2Visable(int params2_visible,int params3_visible,
			int edit2_visible,int edit3_visible,
			boolean enable2,boolean enable3){
		params2_spinner.setVisibility(params2_visible);
		params3_spinner.setVisibility(params3_visible);
		et_mood_params2.setVisibility(edit2_visible);
		et_mood_params3.setVisibility(edit3_visible);
		
		et_mood_params2.setEnabled(enable2);
		et_mood_params3.setEnabled(enable3);
		ll_mood_params3.setVisibility(View.GONE);
	}
	
	/**
	 * Sets visibility only, for the same six views plus ll_mood_params3; it sets no hints or
	 * enabled state.
	 */
	private void showOrHint(int params1_visible,int params2_visible,int params3_visible,
			int edit1_visible,int edit2_visible,int edit3_visible,
			int llparam3_visible){
		params1_spinner.setVisibility(params1_visible);
		params2_spinner.setVisibility(params2_visible);
		params3_spinner.setVisibility(params3_visible);
		
		et_mood_params1.setVisibility(edit1_visible);
		et_mood_params2.setVisibility(edit2_visible);
		et_mood_params3.setVisibility(edit3_visible);
		ll_mood_params3.setVisibility(llparam3_visible);
	}
	
	/**
	 * Used by the second-level listeners. It works like show2Visable but also sets the hints of
	 * the second and third fields. Because it hides ll_mood_params3, a second-level choice never
	 * shows the extra panel.
	 */
	private void showOrHint2(int params2_visible,int params3_visible,
			int edit2_visible,int edit3_visible,
			String hint2,String hint3,
			boolean enable2,boolean enable3){
		params2_spinner.setVisibility(params2_visible);
		params3_spinner.setVisibility(params3_visible);
		et_mood_params2.setVisibility(edit2_visible);
		et_mood_params3.setVisibility(edit3_visible);
		et_mood_params2.setHint(hint2);
		et_mood_params3.setHint(hint3);
		et_mood_params2.setEnabled(enable2);
		et_mood_params3.setEnabled(enable3);
		ll_mood_params3.setVisibility(View.GONE);
	}

	/**
	 * Dispatches the four buttons. The back button can reach saveToleave through the save prompt,
	 * so Save and Back share one exit path.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				gobackMethod();
			break;
			case R.id.btn_before:
				beforePage();
			break;
			case R.id.btn_next:
				nextPage();
			break;
			case R.id.btn_save:
				saveToleave();
			break;
		}
	}
	
	/**
	 * Slides ll_whole_window horizontally over 300 ms, with distances given as fractions of its
	 * own width. nextPage passes 1 to 0, so the view enters from the right and keeps its end
	 * position. The method then blanks the form through setInitInterface, so callers must load a
	 * page after it, not before.
	 */
	private void startAimation(float fromXDelta,float toXDelta,final boolean change) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation ta=new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
				Animation.RELATIVE_TO_SELF, toXDelta, 
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		ta.setFillAfter(change);
		ta.setDuration(300);
		animationSet.addAnimation(ta);
		LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0);
		ll_whole_window.setLayoutAnimation(controller);
		ll_whole_window.startAnimation(ta);
		setInitInterface();
	}
	
	/**
	 * Works the same way as startAimation. beforePage passes 0 to 1 with fill-after off, so the
	 * view slides out to the right and returns to place when the animation ends.
	 */
	private void startBeforeAimation(float fromXDelta,float toXDelta,final boolean change) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation ta=new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
				Animation.RELATIVE_TO_SELF, toXDelta, 
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		ta.setFillAfter(change);
		ta.setDuration(300);
		animationSet.addAnimation(ta);
		LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0);
		ll_whole_window.setLayoutAnimation(controller);
		ll_whole_window.startAnimation(ta);
		setInitInterface();
	}
	
	/**
	 * Blanks the form for a new or reloaded page. Selecting type 0 makes the type listener lay the
	 * form out for the invalid type, and that listener sets the hints again when it runs.
	 */
	private void setInitInterface(){
		et_subnetid.setText("");
		et_deviceid.setText("");
		type_spinner.setSelection(0, true);	
		et_mood_params1.setText("");
		et_mood_params2.setText("");
		et_mood_params3.setText("");
		et_mood_params_3_1.setText("");
		et_mood_params_3_2.setText("");
		et_mood_params1.setHint("");
	}
	
	/**
	 * When the list holds commands, asks whether to save. OK goes through saveToleave; Cancel
	 * finishes with the slide-back transition without writing to pblvariables.hlistDiy here. An
	 * empty list finishes straight away.
	 */
	private void gobackMethod() {
		if(commandList.size()>0){
			final NoticeDialog cd = new NoticeDialog(this);
			cd.setMessage("Save setting ?");
			cd.setSelectListen(new NoticeDialog.SelectListen() {
				
				@Override
				public void onOK() {
					saveToleave();
				}
				
				@Override
				public void onCancel() {
					finishThisActivity();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
			});
			cd.show();
		}else{
			finishThisActivity();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}
	
	/**
	 * Moves back one page. Only the last page is saved on the way back, so edits to an earlier
	 * page are kept only through Next or Save. When the last page cannot be saved, maxTab drops by
	 * one; for example, going back from a blank index 2 makes index 1 the last page again.
	 */
	private void beforePage(){
		if(currentTab>0){
			//若为最大页且当前页未能保存，则最大页数-1
			if(currentTab==maxTab){
				if(!saveCurrentPage()) maxTab--;
			}
			currentTab--;
			// The label is updated first, the animation helper blanks the form, and loadData runs
			// last so the loaded values survive the blanking.
			tv_command_id.setText((currentTab+1)+"");
			startBeforeAimation(0, 1, false);
			loadData(currentTab);//load last pager
		}else{
			showToast("No more");
		}
	}
	
	/**
	 * Advances only when the current page saves. Going past maxTab opens a blank page and grows
	 * maxTab without adding a list entry until that page is saved; otherwise the existing entry is
	 * loaded. For example, with two commands (maxTab 1) on index 1, Next saves index 1, moves to
	 * index 2 and sets maxTab to 2.
	 */
	private void nextPage(){
		if(saveCurrentPage()){
			currentTab++;
			tv_command_id.setText((currentTab+1)+"");
			MLog.i("wifidevice", "页数： "+tv_command_id.getText().toString());
			startAimation(1, 0,true);
			if(currentTab>maxTab){
				maxTab++;
				setInitInterface();
			}else{
				loadData(currentTab);//load current pager
			}
		}else{
			showToast("Subnet ID and Device ID cannot be empty");
		}
		// Prints every command to standard output after each Next press, whether or not the page
		// moved.
		for(DiyCommandInfo dci:commandList)
			System.out.println(dci.toString());
	}
	
	/**
	 * Saves the current page, stores the list under the mood key and finishes with result 12. If
	 * the page cannot be saved, it still leaves when the label shows a page other than "1",
	 * leaving that page out. When the label shows "1", it stays and shows a toast.
	 */
	private void saveToleave(){
		if(!saveCurrentPage()){
			if(!tv_command_id.getText().toString().equals("1")){
				pblvariables.hlistDiy.put(moodId+"", commandList);
				finishThisActivity();
			}else{
				showToast("Subnet ID and Device ID cannot be empty");
			}
		}else{
			pblvariables.hlistDiy.put(moodId+"", commandList);
			finishThisActivity();
		}
		
	}
	
	private void finishThisActivity(){
		// setResult comes before finish so that the caller receives the code 12.
		setResult(12);
		finish();
	}
	
	/**
	 * Turns the form into a DiyCommandInfo and stores it at currentTab. It returns false without
	 * touching the list when the subnet or device ID is blank after trimming. The type decides
	 * which field or spinner feeds each parameter, and parameters a type does not set keep
	 * DiyCommandInfo's defaults.
	 */
	private boolean saveCurrentPage(){
		
		String device_mood_sub=et_subnetid.getText().toString().trim();
		String device_mood_dev=et_deviceid.getText().toString().trim();
		if(device_mood_sub.isEmpty()||device_mood_dev.isEmpty()) return false;
		
		// The type position doubles as the stored CommandType; for example, curtain at position 5
		// is saved as "5".
		int type_mood_num=type_spinner.getSelectedItemPosition();
		String device_mood_params1=et_mood_params1.getText().toString().trim();//params-1
		String device_mood_params2=et_mood_params2.getText().toString().trim();//params-2
		String device_mood_params3=et_mood_params3.getText().toString().trim();//params-3
		String device_mood_params_3_1=et_mood_params_3_1.getText().toString().trim();//params-3-1
		String device_mood_params_3_2=et_mood_params_3_2.getText().toString().trim();//params-3-2
		
		int params1_num=params1_spinner.getSelectedItemPosition();
		int params2_num=params2_spinner.getSelectedItemPosition();
		int params3_num=params3_spinner.getSelectedItemPosition();
		
		DiyCommandInfo dci=new DiyCommandInfo();
		dci.setSubnetId(device_mood_sub);
		dci.setDeviceId(device_mood_dev);
		
		switch(type_mood_num){
			// The invalid type still keeps whatever is in the text fields, including both extra
			// fields.
			case CONST_INVALID_SWITCH:
				dci.setCommandTypeId(type_mood_num+"");
				dci.setParams1(device_mood_params1);
				dci.setParams2(device_mood_params2);
				dci.setParams3(device_mood_params_3_1);
				dci.setParams4(device_mood_params_3_2);
			break;
			case CONST_SCENE_SWITCH:
				dci.setCommandTypeId(type_mood_num+"");
				dci.setParams1(device_mood_params1);
				dci.setParams2(device_mood_params2);
			break;
			case CONST_SEQUENCE_SWITCH:
				dci.setCommandTypeId(type_mood_num+"");
				dci.setParams1(device_mood_params1);
				dci.setParams2(device_mood_params2);
			break;
				case CONST_UNIVERSAL_SWITCH:
					dci.setCommandTypeId(type_mood_num+"");
					dci.setParams1(device_mood_params1);	
					dci.setParams2(device_mood_params2);	
					// Position 0 stores "0" and position 1 stores "1", replacing the text. With no
					// selection, where the position is -1, the text value set just above remains.
					if(params2_num==0){
						dci.setParams2("0");//off
					}else if(params2_num==1){
						dci.setParams2("1");//on
					}
				break;
				case CONST_SINGLE_CHANNEL_SWITCH:
					dci.setCommandTypeId(type_mood_num+"");
					dci.setParams1(device_mood_params1);
					dci.setParams2(device_mood_params2);
					dci.setParams3(device_mood_params_3_1);
					dci.setParams4(device_mood_params_3_2);
				break;
				// Curtain stores the spinner position directly, so the first entry is saved as
				// "0", and loadData selects that same position again.
				case CONST_CURTAIN_SWITCH:
					dci.setCommandTypeId(""+type_mood_num);
					dci.setParams1(""+device_mood_params1);
					dci.setParams2(""+params2_num);
				break;
				// Parameter1 is the SMS list position, and Parameter2 is set from the text only
				// for a non-zero position.
				case CONST_SMS_CONTROL:
					dci.setCommandTypeId(""+type_mood_num);
					dci.setParams1(""+params1_num);
					if(params1_num!=0){
						dci.setParams2(device_mood_params2);
					}
				break;
				case CONST_PANEL_CONTROL:
					// Panel control always stores the action position as Parameter1. It first
					// takes the second field and the first extra field as Parameter2 and
					// Parameter3; the branches below then replace Parameter2, and Parameter3 for
					// lock and button actions, from the source that action uses.
					dci.setCommandTypeId(""+type_mood_num);
					dci.setParams1(""+params1_num);
					dci.setParams2(""+device_mood_params2);
					dci.setParams3(""+device_mood_params_3_1);
					if(params1_num==CONST_PANEL_AC_COOLING_SETPOINT
							|| params1_num==CONST_PANEL_AC_HEATING_SETPOINT 
							|| params1_num==CONST_PANEL_AC_AUTO_SETPOINT
							|| params1_num==CONST_PANEL_FLOOR_HEATING_SETPOINT
							|| params1_num==CONST_PANEL_AC_FAN_TEMPERATURE
							|| params1_num==CONST_PANEL_DRY_TEMPERATURE){
						//spinner位置0-20对应15-35，其余对应59起
						int tempInt=params2_spinner.getSelectedItemPosition();
						// Positions 0-20 map to 15-35, and later positions map to 59 upward. For
						// example, position 10 saves 25 and position 21 saves 59; loadPanelTemp
						// reverses this.
						if(tempInt<=20){
							int result=tempInt+15;
							dci.setParams2(""+result);
						}else{
							int result=tempInt+38;
							dci.setParams2(""+result);
						}
					}else if(params1_num==CONST_PANEL_IR_RECEIVER
							|| params1_num==CONST_PANEL_LOCK_KEY_OF_PANEL
							|| params1_num==CONST_PANEL_AC_POWER
							|| params1_num==CONST_PANEL_AC_FAN_SPEED
							|| params1_num==CONST_PANEL_AC_MODE
							|| params1_num==CONST_PANEL_LCD_BACKLIGHT1
							|| params1_num==CONST_PANEL_LOCK_AC_PAGE
							|| params1_num==CONST_PANEL_LCD_BACKLIGHT2
							|| params1_num==CONST_PANEL_FLOOR_HEATING_POWER){
						// Spinner-based actions store the raw position, so the first entry is
						// saved as "0".
						dci.setParams2(""+params2_num);
					}else if(params1_num==CONST_PANEL_FLOOR_HEATING_MODE){
						// Floor heating mode is stored one-based, so position 0 saves "1".
						dci.setParams2(""+(params2_spinner.getSelectedItemPosition()+1));
					}else if((params1_num==CONST_PANEL_RISE_TEMPERATURE
							|| params1_num==CONST_PANEL_REDUCE_TEMPERATURE
							|| params1_num==CONST_PANEL_LCD_STATUS_LIGHT
							|| params1_num==CONST_PANEL_GOTO_PAGE
							|| params1_num==CONST_PANEL_LOCK_BUTTON 
							|| params1_num==CONST_PANEL_LOCK_PAGE 
							|| params1_num==CONST_PANEL_CONTROL_BUTTON_STATUS 
							|| params1_num==CONST_PANEL_CONTROL_BUTTON)
							&& !device_mood_params2.isEmpty()){
						// Text-based actions overwrite Parameter2 only when the field is
						// non-empty. An empty field leaves Parameter2 as the empty text already
						// set above.
						dci.setParams2(device_mood_params2);
						if(params1_num==CONST_PANEL_LOCK_BUTTON 
								|| params1_num==CONST_PANEL_LOCK_PAGE 
								|| params1_num==CONST_PANEL_CONTROL_BUTTON_STATUS 
								|| params1_num==CONST_PANEL_CONTROL_BUTTON)
						dci.setParams3(params3_spinner.getSelectedItemPosition()+"");
					}
				break;
				// 255 is written for Parameter1 whatever the disabled first field holds.
				case CONST_BROADCAST_SCENE:
					dci.setCommandTypeId(""+type_mood_num);
					dci.setParams1("255");
					dci.setParams2(""+device_mood_params2);
				break;
				case CONST_BROADCAST_CHANNEL:
					dci.setCommandTypeId(""+type_mood_num);
					dci.setParams1("255");
					dci.setParams2(""+device_mood_params2);
					dci.setParams3(device_mood_params_3_1);
					dci.setParams4(device_mood_params_3_2);
				break;
				case CONST_SECURITY_MODULE:
					dci.setCommandTypeId(""+type_mood_num);
					dci.setParams1(device_mood_params1);
					// The first security action is saved as 1, and loadData subtracts 1 to select
					// it.
					dci.setParams2(""+(params2_num+1));//value
					dci.setParams3(""+device_mood_params_3_1);
					dci.setParams4(""+device_mood_params_3_2);
				break;
				case CONST_AUDIO_PLAYER:
					// Parameter1 is the action position+1. Actions 0-3 store the params2
					// position+1, and action 4 stores both spinner positions+1. Action 5 stores
					// the album and song text only when both fields are filled.
					dci.setCommandTypeId(type_mood_num+"");
					
					dci.setParams1((params1_num+1)+"");
					if(params1_num<4){
						//params2_spinner+1
						dci.setParams2((params2_spinner.getSelectedItemPosition()+1)+"");
					}else if(params1_num==4){
						dci.setParams2((params2_num+1)+"");
						dci.setParams3((params3_num+1)+"");
					}else if(params1_num==5){
						if(!device_mood_params2.isEmpty() && !device_mood_params3.isEmpty()){
							dci.setParams2(device_mood_params2);
							dci.setParams3(device_mood_params3);
						}
					}
					
				break;
				// Both UPB types store the first two text fields as they are.
				case CONST_UPB_CHANNEL:
				case CONST_UPB_SCENE:
					dci.setCommandTypeId(""+type_mood_num);
					dci.setParams1(device_mood_params1);
					dci.setParams2(device_mood_params2);
				break;
		}
		// Pages are written at currentTab with command ID currentTab+1. On the last page, an entry
		// is appended while the list is shorter than currentTab+1, as for a page just opened by
		// nextPage, and replaced otherwise. For example, the first save on a fresh form appends
		// entry 0 with ID "1".
		if(currentTab==maxTab){//最后一页：新增或覆盖
			dci.setCommandId((currentTab+1)+"");
			if(commandList.size()<(currentTab+1)) commandList.add(dci);
			else commandList.set(currentTab, dci);
		}else{
			// Earlier pages already have entries, so they are replaced in place.
			dci.setCommandId((currentTab+1)+"");
			commandList.set(currentTab, dci);
		}
		return true;
	}
	
	/**
	 * Fills the form from entry tab. Selecting the type makes the type listener reset visibility
	 * and reinstall adapters once the spinner reports the change, so selections below the type
	 * level are posted with a 200 ms Handler delay and applied afterwards instead of being
	 * overwritten. Deeper levels add further 200 ms steps.
	 */
	private void loadData(int tab){
		//命令号不处理
		int subnet_id=IntUtils.parseInt(commandList.get(tab).getSubnetId().length()==0?"0":commandList.get(tab).getSubnetId());
		int device_id=IntUtils.parseInt(commandList.get(tab).getDeviceId().length()==0?"0":commandList.get(tab).getDeviceId());
		int type_num=IntUtils.parseInt(commandList.get(tab).getCommandTypeId().length()==0?"0":commandList.get(tab).getCommandTypeId());
		
		String params1=commandList.get(tab).getParams1();
		String params2=commandList.get(tab).getParams2();
		String params3=commandList.get(tab).getParams3();
		String params4=commandList.get(tab).getParams4();
		
		// Subnet and device are shown after parsing, so a stored blank appears as 0 here rather
		// than as an empty field.
		et_deviceid.setText(""+device_id);
		et_subnetid.setText(""+subnet_id);
		
		// Text parameters are filled before the type is selected. The type listener itself changes
		// hints, visibility and adapters but sets no text.
		showData(params1, params2, params3, params4);//params show
		switch(type_num){
			case CONST_INVALID_SWITCH:
				type_spinner.setSelection(0, true);
				break;
			case CONST_COMMAND_TYPE_ID_SCENE_SWITCH:
				type_spinner.setSelection(1, true);
				break;
			case CONST_COMMAND_TYPE_ID_SEQUENCE_SWITCH:
				type_spinner.setSelection(2, true);
				et_mood_params1.setHint("");
				break;
			case CONST_COMMAND_TYPE_ID_UNIVERSAL_SWITCH:
				type_spinner.setSelection(3, true);
				et_mood_params1.setHint("");
				
				setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
				// Selects the opposite on/off position first and the matching one after 200 ms.
				// The final selection follows saveCurrentPage's rule: "0" at position 0, and
				// anything else at position 1.
				if(params2.equals("0")) 
					params2_spinner.setSelection(1,true);
				else
					params2_spinner.setSelection(0,true);
					
				new Handler().postDelayed(new Runnable(){
					public void run(){
						if(params2.equals("0")) 
							params2_spinner.setSelection(0,true);
						else
							params2_spinner.setSelection(1,true);
					}
				}, 200);
				break;
			case CONST_COMMAND_TYPE_ID_SINGLE_CHANNEL_SWITCH:
				type_spinner.setSelection(4, true);
				
				et_mood_params_3_1.setText(""+params3);
				et_mood_params_3_2.setText(""+params4);
				ll_mood_params3.setVisibility(View.VISIBLE);
				break;
			case CONST_COMMAND_TYPE_ID_CURTAIN_SWITCH:
				type_spinner.setSelection(5, true);
				
				setApdater(params2_spinner, adapter_param2_spinner, R.array.type_on_off_stop);
				// The stored curtain value is selected as a position after 200 ms; for example,
				// "2" selects the third entry.
				new Handler().postDelayed(new Runnable(){
					public void run(){
						params2_spinner.setSelection(IntUtils.parseInt(params2),true);
					}
				}, 200);
				break;
			case CONST_COMMAND_TYPE_ID_SMS_CONTROL:
				type_spinner.setSelection(6, true);
				
				// SMS pages are loaded with the SMS list. Stored Parameter1 is selected as a
				// position in it.
				setApdater(params1_spinner, adapter_param1_spinner, R.array.type_sms_control_param1_item);
				new Handler().postDelayed(new Runnable(){
					public void run(){
						params1_spinner.setSelection(IntUtils.parseInt(params1),true);
						// Position "0" leaves the second field disabled, as the SMS listener does,
						// and any other value enables it.
						switch(params1){
							case "0":
								show2Visable(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,false,false);
								break;
							default:
								show2Visable(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,true,false);
								break;
						}
					}
				}, 200);
			
				
				break;
			case CONST_COMMAND_TYPE_ID_PANEL_CONTROL:
				type_spinner.setSelection(7, true);
				
				setApdater(params1_spinner, adapter_param1_spinner, R.array.type_panel_control_param1_item);
				// After 200 ms this selects the stored action and lays out its second level.
				// Spinner-based actions post another 200 ms step before selecting the stored
				// Parameter2 as a position.
				new Handler().postDelayed(new Runnable(){
					public void run(){
						//show params
						params1_spinner.setSelection(IntUtils.parseInt(params1),true);
						switch(IntUtils.parseInt(params1)){
						case CONST_PANEL_Invalid:
							show2Visable(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,false,false);
							break;
						case CONST_PANEL_IR_RECEIVER:
							show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);	
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_LOCK_KEY_OF_PANEL:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_AC_POWER:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_AC_COOLING_SETPOINT:
							loadPanelTemp(params2);
							break;
						case CONST_PANEL_AC_FAN_SPEED:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_panel_switch_ac_fan_speed_param2_item);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);	
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_AC_MODE:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_panel_switch_ac_mood_param2_item);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);	
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_AC_HEATING_SETPOINT:
							loadPanelTemp(params2);
							break;
						case CONST_PANEL_AC_AUTO_SETPOINT:
							loadPanelTemp(params2);
							break;
						case CONST_PANEL_RISE_TEMPERATURE:
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,true,false);	
								}
							}, 200);
							break;
						case CONST_PANEL_REDUCE_TEMPERATURE:
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,true,false);	
								}
							}, 200);
							break;
						case CONST_PANEL_LCD_BACKLIGHT1:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);	
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_LOCK_AC_PAGE:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);	
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_LCD_BACKLIGHT2:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);	
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_LCD_STATUS_LIGHT:
							// LCD status light loads the valid/invalid list into params3_spinner
							// but keeps it hidden; its value sits in the second text field filled
							// by showData.
							setApdater(params3_spinner, adapter_param3_spinner, R.array.type_valid_invalid);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,true,false);	
								}
							}, 200);
							break;
						case CONST_PANEL_LOCK_BUTTON:
							// Lock and button actions select the stored Parameter3 as the
							// params3_spinner position, reversing how saveCurrentPage stored it.
							setApdater(params3_spinner, adapter_param3_spinner, R.array.type_valid_invalid);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,true,false);	
									params3_spinner.setSelection(IntUtils.parseInt(params3),true);
								}
							}, 200);
							
							break;
						case CONST_PANEL_LOCK_PAGE:
							setApdater(params3_spinner, adapter_param3_spinner, R.array.type_valid_invalid);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,true,false);
									params3_spinner.setSelection(IntUtils.parseInt(params3),true);
								}
							}, 200);
							break;
						case CONST_PANEL_CONTROL_BUTTON_STATUS:
							setApdater(params3_spinner, adapter_param3_spinner, R.array.type_valid_invalid);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,true,false);	
									params3_spinner.setSelection(IntUtils.parseInt(params3),true);
								}
							}, 200);
							
							break;
						case CONST_PANEL_CONTROL_BUTTON:
							setApdater(params3_spinner, adapter_param3_spinner, R.array.type_valid_invalid);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,true,false);	
									params3_spinner.setSelection(IntUtils.parseInt(params3),true);
								}
							}, 200);
							break;
						case CONST_PANEL_DRY_TEMPERATURE:
							loadPanelTemp(params2);
							break;
						case CONST_PANEL_FLOOR_HEATING_POWER:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_on_off);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);
									params2_spinner.setSelection(IntUtils.parseInt(params2),true);
								}
							}, 200);
							break;
						case CONST_PANEL_FLOOR_HEATING_MODE:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_floor_heating_mode);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);
									//保存值从1开始，spinner位置从0开始
									params2_spinner.setSelection(IntUtils.parseInt(params2)-1,true);
								}
							}, 200);
							break;
						case CONST_PANEL_GOTO_PAGE:
							new Handler().postDelayed(new Runnable(){
								public void run(){
									show2Visable(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,true,false);	
								}
							}, 200);
							break;
						case CONST_PANEL_AC_FAN_TEMPERATURE:
							loadPanelTemp(params2);
							break;
						case CONST_PANEL_FLOOR_HEATING_SETPOINT:
							loadPanelTemp(params2);
							break;
						}
					}
				}, 200);
				break;
			case CONST_COMMAND_TYPE_ID_BROADCAST_SCENE:
				type_spinner.setSelection(8, true);
				// Broadcast types reapply Parameter2, and for channels Parameter3 and Parameter4,
				// showing "0" as blank by the same rule as showData.
				et_mood_params2.setText((params2.equals("0")?"":(""+params2)));
				break;
			case CONST_COMMAND_TYPE_ID_BROADCAST_CHANNEL:
				type_spinner.setSelection(9, true);
				et_mood_params2.setText((params2.equals("0")?"":(""+params2)));
				et_mood_params_3_1.setText((params3.equals("0")?"":(""+params3)));
				et_mood_params_3_2.setText((params4.equals("0")?"":(""+params4)));
				
				break;
			case CONST_UPB_CHANNEL:
			case CONST_UPB_SCENE:
				// The UPB type values equal their spinner positions, 12 and 13.
				type_spinner.setSelection(type_num, true);
				break;
			case CONST_COMMAND_TYPE_ID_SECURITY_MODULE:
				type_spinner.setSelection(10, true);
				setApdater(params2_spinner, adapter_param2_spinner, R.array.type_security_module_mood_param2_item);
				new Handler().postDelayed(new Runnable(){
					public void run(){
						// The security module stored position+1, so "1" selects position 0.
						params2_spinner.setSelection(IntUtils.parseInt(params2)-1,true);
					}
				}, 200);
				break;
			case CONST_COMMAND_TYPE_ID_AUDIO_PLAYER:
				type_spinner.setSelection(11, true);
				setApdater(params1_spinner, adapter_param1_spinner, R.array.type_audio_player_param1_item);
				// Reverses saveCurrentPage's +1 offsets. For example, Parameter1 "5" selects
				// action position 4, and Parameter2 and Parameter3 each select position value-1
				// after further delays.
				new Handler().postDelayed(new Runnable(){
					public void run(){
						params1_spinner.setSelection(IntUtils.parseInt(params1)-1,true);
						int param1_temp=IntUtils.parseInt(params1);
						int param2_temp=IntUtils.parseInt(params2);
						int param3_temp=IntUtils.parseInt(params3);
						switch(param1_temp-1){
						// Action 0 keeps the layout from the type listener's audio case, which
						// already shows params2_spinner, so no show2Visable call is needed.
						case CONST_AUDIO_SOURCE_CONTROL:
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_1_param2_item);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									params2_spinner.setSelection(param2_temp-1,true);
								}
							}, 200);
							break;
						case CONST_AUDIO_PLAY_MODE:
							show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_2_param2_item);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									params2_spinner.setSelection(param2_temp-1,true);
								}
							}, 200);
							break;
						case CONST_AUDIO_PLAYLIST_R:
							show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_3_param2_item);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									params2_spinner.setSelection(param2_temp-1,true);
								}
							}, 200);
							break;
						case CONST_AUDIO_PC:
							show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_4_param2_item);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									params2_spinner.setSelection(param2_temp-1,true);
								}
							}, 200);
							break;
						// Volume control shows both spinners. After params2 is selected, the
						// params3 list for that params2 position is loaded and then selected one
						// step later.
						case CONST_AUDIO_VC:
							show2Visable(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE,true,false);
							setApdater(params2_spinner,adapter_param2_spinner,R.array.type_audio_player_p_5_param2_item);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									params2_spinner.setSelection(param2_temp-1,true);
									switch(param2_temp-1){
									case 0:
										setApdater(params3_spinner,adapter_param3_spinner,R.array.type_audio_player_p1_5_p2_1_param3_item);
										new Handler().postDelayed(new Runnable(){
											public void run(){
												params3_spinner.setSelection(param3_temp-1,true);
											}
										}, 200);
										break;
									case 1:
										setApdater(params3_spinner,adapter_param3_spinner,R.array.type_audio_player_p1_5_p2_2_3_param3_item);
										new Handler().postDelayed(new Runnable(){
											public void run(){
												params3_spinner.setSelection(param3_temp-1,true);
											}
										}, 200);
										break;
									case 2:
										setApdater(params3_spinner,adapter_param3_spinner,R.array.type_audio_player_p1_5_p2_2_3_param3_item);
										new Handler().postDelayed(new Runnable(){
											public void run(){
												params3_spinner.setSelection(param3_temp-1,true);
											}
										}, 200);
										break;
									}
								}
							}, 200);
							break;
						case CONST_AUDIO_PSS:
							// Action 5 enables both text fields, and showData has already filled
							// them with the album and song values.
							show2Visable(View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,true,true);
							break;
						}
					}
				}, 200);
				
				break;
		}
	}
	/**
	 * Load Panel Temp
	 * 保存值15-35对应spinner位置0-20，其余减38
	 */
	private void loadPanelTemp(String p2){
		// Values up to 35 are treated as 15-35 and select value-15; higher values select value-38.
		// For example, 25 selects position 10 and 59 selects position 21, matching
		// saveCurrentPage. The selection happens after 200 ms, once the new temperature list is in
		// place.
		final int params2=IntUtils.parseInt(p2);
		setApdater(params2_spinner,adapter_param2_spinner,R.array.type_temp_item);
		new Handler().postDelayed(new Runnable(){
			public void run(){
				show2Visable(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,true,false);
				if(params2<=35){
					params2_spinner.setSelection(params2-15,true);
				}
				else{
					params2_spinner.setSelection(params2-38,true);
				}
			}
		}, 200);
	}
	
	private void setApdater(Spinner tempSpinner,ArrayAdapter tempAdapter,int arr_key){
		// Builds a fresh adapter from the given string array resource with the platform's simple
		// spinner layouts and sets it on the spinner, replacing the spinner's previous list.
		tempAdapter= ArrayAdapter.createFromResource(this,arr_key,android.R.layout.simple_spinner_item);
		tempAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tempSpinner.setAdapter(tempAdapter);
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes through the same save prompt as the on-screen back button.
		gobackMethod();
	}
}
