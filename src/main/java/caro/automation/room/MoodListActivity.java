/*
 * Shows the moods stored for the current room as a drag-sortable list and, on a tap, sends each
 * enabled device group of that mood to the devices over UDP. onCreate reads the room ID and the
 * "name" preference, then LoadDataFromDB fills marraylistHashMap, which the adapter, the drop
 * listener, sort, saveDataToDB and the tap handler all share. A drag renumbers the IDs of the
 * moved items, writes every mood row of the room back and reloads them ordered by ID, so the new
 * order is kept in the database. A tap starts a worker thread that sends lights, AC1, AC2, floor
 * heater, audio and custom commands in that order and posts one result message per group to
 * moProgressHandler, which shows it as a toast. The isHandling flag lets only one mood run at a
 * time.
 */
package caro.automation.room;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.MoodInfo;
import caro.automation.entity.commandOfAcParams;
import caro.automation.entity.commandOfAudioParams;
import caro.automation.entity.commandOfFloorHeaterParams;
import caro.automation.entity.command_parameters;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;

import com.example.aaron.library.MLog;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MoodListActivity extends ListActivity{

	/**
	 * Moods of the current room in display order. Right after LoadDataFromDB each MoodInfo's ID
	 * equals its list position, which sort relies on when it renumbers.
	 */
	ArrayList<MoodInfo> marraylistHashMap=new ArrayList<MoodInfo>();
	private EfficientAdapter adapter;
	private DragSortController mController; 
	private DragSortListView list;
	private SharedPreferences sp;
	private int intRoomID;
	/**
	 * Built-in icons in a fixed order, read 1-based by GetDrawablIcon; the list rows resolve their
	 * icons by name in getView instead.
	 */
	private int[] imageRes;
	private ProgressDialog moDialog;
	/**
	 * One Toast shared by showToast, so each result reuses it and only swaps its text.
	 */
	private Toast toast ;
	private static final String TAG="mood_of_room";
	
	private static final String CONST_KEY_COMMANDS="COMMANDS";
	private static final String CONST_KEY_COMMANDS_DIY="COMMANDS_DIY";
	private static final String CONST_KEY_COMMANDS_AUDIO="COMMANDS_AUDIO";
	private static final String CONST_KEY_COMMANDS_AC1="COMMANDS_AC1";
	private static final String CONST_KEY_COMMANDS_AC2="COMMANDS_AC2";
	private static final String CONST_KEY_COMMANDS_FLOORHEATER="COMMANDS_FLOORHEATER";


	/**
	 * What codes for moProgressHandler. The worker thread in HandleMoodWithoutFeedback sends only
	 * CONST_MSG_TYPE_SHOWING_RESULT, and that is also the only code the handler acts on.
	 */
	private static final byte CONST_MSG_TYPE_SHOWING_PROGRESS=0;
	private static final byte CONST_MSG_TYPE_DISMISS_PROGRESS=1;
	private static final byte CONST_MSG_TYPE_SHOWING_END_TEXT=2;
	private static final byte CONST_MSG_TYPE_SHOWING_RESULT=3;

	
	/**
	 * Name of the mood last tapped. It is set on the UI thread before the worker thread starts and
	 * read by moProgressHandler to prefix each result toast.
	 */
	private String str_MoodName="";
	
	/**
	 * Wrapper around the app's UDP socket used for every send. onEvent may replace it while a mood
	 * is running; the worker thread reads this field at each send, so later sends in that run use
	 * the new socket.
	 */
	private udp_socket moClassUDP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
        	 // Order matters in this setup: sp must be set before LoadDataFromDB, which reads the
        	 // "name" preference from it, and the adapter is built after loading so its first
        	 // getCount sees the loaded moods. Any exception stops the remaining setup and is
        	 // shown as a long toast.
        	 super.onCreate(savedInstanceState);  
             setContentView(R.layout.aty_home_list);  
     		MyApplication app=(MyApplication)getApplicationContext();
     		
     		// Registering lets EventBus deliver UpSocketEvent to onEvent; onDestroy unregisters.
     		EventBus.getDefault().register(this);
     		
     		moClassUDP=new udp_socket(app.GetUDPSocket());
     		
     		intRoomID=app.GetRoomID();
     		
     		imageRes = new int[]{
     			R.drawable.lsv_rommantic,
     			R.drawable.lsv_listen_music,
     			R.drawable.lsv_tv_show,
     			R.drawable.lsv_wake_up,
     			R.drawable.lsv_dinning,
     			R.drawable.lsv_sleeping,
     			R.drawable.lsv_romantic,
     			R.drawable.lsv_watch_movie,
     			R.drawable.lsv_all_on,
     			R.drawable.lsv_all_off,
                R.drawable.lsv_safe,
     			R.drawable.mood_eat,
     			R.drawable.mood_fill,
     			R.drawable.mood_good_night,
     			R.drawable.mood_goodbye,
     			R.drawable.mood_manu,
     			R.drawable.mood_night,
     			R.drawable.mood_paty, 
     			R.drawable.mood_sun,
     			R.drawable.mood_sy, 
     			R.drawable.mood_tea,
     			R.drawable.mood_vistor,
     			R.drawable.mood_welcome
     		};
                 
             // The "configed" preferences hold the key "name", the database name that both
             // LoadDataFromDB and saveDataToDB open.
             sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
  
             LoadDataFromDB(intRoomID);
             
             adapter = new EfficientAdapter(this);
     		
     		setListAdapter(adapter); 
     		
     		// The cast needs the layout's list view to be a DragSortListView; if it is not, the
     		// ClassCastException ends onCreate through the catch below and no drag support is set
     		// up.
     		list = (DragSortListView) getListView();
     	    list.setCacheColorHint(0);
     	    list.setVerticalScrollBarEnabled(false);
     	    list.setDivider(null);
     		list.setOverScrollMode(View.OVER_SCROLL_NEVER);

     	
     		// The drop listener saves the new order. The controller serves as both float view
     		// manager and touch listener, so it sees the touches that start a drag and also draws
     		// the dragged row.
     		list.setDropListener(onDrop);
     	    mController= buildController(list);
     	    list.setFloatViewManager(mController);
     	    list.setOnTouchListener(mController);
     	    list.setDragEnabled(true);


		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
 	
    }
    
    
    /**
     * Sets up dragging so a long press on a row's R.id.ll_mood view lifts that row. Removal is
     * disabled, so a drag can only reorder.
     */
    public DragSortController buildController(DragSortListView dslv) {
	    DragSortController controller = new DragSortController(dslv);
	    controller.setDragHandleId(R.id.ll_mood);
	    controller.setClickRemoveId(R.id.ll_mood);
	    controller.setRemoveEnabled(false);
	    controller.setSortEnabled(true);
	    controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
    	return controller;
    }
    
    /**
     * EventBus calls this when the app publishes a new UDP socket; wrapping it here makes every
     * later send from this screen, including those of a running worker thread, go through it.
     */
    public void onEvent(UpSocketEvent event) {
		MLog.i("applicationPort_", "applicationPort_====light==before==="+event.getSocket());
		moClassUDP=new udp_socket(event.getSocket());
		MLog.i("applicationPort_", "applicationPort_====light==after==="+event.getSocket());
	}
    
    @Override
    public void onDestroy(){
    	// Clears and drops the mood list and the socket wrapper, then unregisters from EventBus so
    	// no UpSocketEvent reaches this activity after it is destroyed. Failures are shown as a
    	// toast.
    	try {
    		if(marraylistHashMap!=null){
    			marraylistHashMap.clear();
    			marraylistHashMap=null;
    		}
    		if(moClassUDP!=null){
    			moClassUDP=null;
    		}
    		super.onDestroy(); 
    		EventBus.getDefault().unregister(this);
    		AppManager.getInstance().finishActivity(this);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Shows message in the shared toast, creating the toast on first use. A null message does
     * nothing; an empty message creates the toast if needed but shows nothing.
     */
    public void showToast(String message){
		if(message!=null){
			if(toast==null)
				toast=Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT); 
			if(message.length()==0)
				return;
			toast.setText(message);
			toast.show();
		}
    }

    
   

	/**
	 * from and to are list positions. sort changes only the ID fields, not the list order, so the
	 * list is saved and reloaded in ID order to put the items in their new places before the
	 * adapter redraws. Dropping a row back where it started does nothing.
	 */
	private DragSortListView.DropListener onDrop = 
    	        new DragSortListView.DropListener() {
    	            @Override
    	            public void drop(int from, int to) {
    	            	
    	            	if (from != to) {
    	            		

    	            		System.out.println(from + "---" + to);
    	            		
    	            		// sort renumbers IDs in memory, saveDataToDB rewrites every tbl_Mood
    	            		// row of the room with those IDs, and LoadDataFromDB reads them back
    	            		// ordered by ID and renumbers them 0, 1, 2 and so on. Without the
    	            		// reload the rows would stay in the old order.
    	            		sort(from,to);
    	                	
    	                	saveDataToDB();
    	                	LoadDataFromDB(intRoomID);

    	                	adapter.notifyDataSetChanged();
    	            	}
    	            }
					
    	            
    };    
    
	/**
	 * Rebuilds the mood list for one room from the database selected by the "name" preference,
	 * including each enabled device group's stored settings. The list is cleared first, so if the
	 * database cannot be opened the screen shows no moods. Any exception is logged and clears the
	 * list, so a partly loaded list is never shown or saved back.
	 */
	private void LoadDataFromDB(int pintRoom){
			String str_TableName="tbl_Mood";
			
		    Cursor cursorMood = null;
		    Cursor cursorTemp = null;
		    SQLiteDatabase MYdb = null;
		    myDB myDBHelper = null;
			// The name may be null when the preference is unset; it is also stored in
			// pblvariables.currentDBNOW.
			String DBnameNOW=sp.getString("name", null);
			pblvariables.currentDBNOW=DBnameNOW;
			MLog.i("wifidevice", "测试选择数据库2"+DBnameNOW);
			try {
			    marraylistHashMap.clear(); 
				
				myDBHelper=new myDB();
				MYdb=myDBHelper.OpenDatabaseChoose(DBnameNOW); 
				
				if(MYdb==null){ 
					return;
				} 
				
				cursorMood = null; 
				// Rows come back ordered by the ID column, the order saveDataToDB writes. The ID
				// column is selected but not read; the loop assigns the position j instead.
				cursorMood = MYdb.query(str_TableName, 
						new String[] { 
							"MoodID",
							"MoodName",
							"MoodIconName",
							"lightBool",
							"Ac1Bool",
							"Ac2Bool",
							"FloorBool",
							"AudioBool",
							"DiyBool",
							"ID",
							"CurtainBool"},
							" RoomID="+pintRoom,null, null, null, "ID",null);
						
				if(cursorMood.getCount()>0) 
					cursorMood.moveToFirst(); 

						
				for(int j=0;j<cursorMood.getCount();j++) 
				{ 
					MoodInfo item=new MoodInfo();

					int moodID=cursorMood.getInt(0);
					
					// ID is reset to the position j, so after each load the IDs run 0, 1, 2 with
					// no gaps whatever was stored; for example stored IDs 3, 7, 9 load as 0, 1, 2.
					// sort depends on this.
					item.setID(j);
					item.setMoodID(cursorMood.getInt(0));
					item.setMoodName(cursorMood.getString(1));
					item.setMoodIconName(cursorMood.getString(2));
					
					item.setLightIsChecked(cursorMood.getInt(3));
					item.setAc1IsChecked(cursorMood.getInt(4));
					item.setAc2IsChecked(cursorMood.getInt(5));
					item.setFloorHeaterIsChecked(cursorMood.getInt(6));
					item.setAudioIsChecked(cursorMood.getInt(7));
					item.setDiyIsChecked(cursorMood.getInt(8));
					// The curtain flag is read from column 10 and carried through to saveDataToDB;
					// this class loads and sends no curtain settings.
					item.setCurtainIsChecked(cursorMood.getInt(10));
					 
					// One command_parameters per stored light row. When the flag is set but the
					// table has no rows for this mood, the light params stay null and the lights
					// group is skipped when the mood runs.
					if(item.getLightIsChecked()==1){
						cursorTemp = null; 
						cursorTemp = MYdb.query( "tbl_MoodLightStatus", 
								new String[] { 
									"MoodID",
									"RoomID",
									"SubnetID",
									"DeviceID",
									"Channel",
									"Brightness",
									"LightID"},
									" RoomID="+pintRoom+" and MoodID="+moodID,null, null,null,"MoodID",null);
						
						command_parameters[] arrayCmdsPara=null;
						if(cursorTemp.getCount()>0)
						{
							cursorTemp.moveToFirst(); 
							arrayCmdsPara=new command_parameters[cursorTemp.getCount()]; 
								
							for(int i=0;i<cursorTemp.getCount();i++) 
							{ 
								command_parameters commandParam=new command_parameters();

								commandParam.MoodID=cursorTemp.getInt(0);
								commandParam.RoomID=cursorTemp.getInt(1);
								// SubnetID and DeviceID are narrowed to byte, keeping the low 8
								// bits: a stored 200 becomes byte -56, the same bit pattern 0xC8.
								commandParam.SubnetID=(byte)cursorTemp.getInt(2);
								commandParam.DeviceID=(byte)cursorTemp.getInt(3);
								commandParam.Channel=cursorTemp.getInt(4);
								commandParam.Brightness=cursorTemp.getInt(5);
								commandParam.LightID=cursorTemp.getInt(6);

								arrayCmdsPara[i]=commandParam;
								cursorTemp.moveToNext(); 
							} 	
							cursorTemp.close(); 
						}else{
							cursorTemp.close(); 
						}
						item.setLight_Params(arrayCmdsPara);
						
					}
					
					
					// AC1 settings are the rows with AirConditionerNO 0. setAc1Params is called
					// once per row, so with several rows the last one read is what the mood sends.
					if(item.getAc1IsChecked()==1){
						cursorTemp = MYdb.query("tbl_MoodAirStatus", new String[] { 
								"SubnetID",
								"DeviceID",
								"Channel",
								"status",
								"currentCoolTemperature",
								"currentHeatTemperature",
								"currentAutoTemperature",
								"currentDryTemperature",
								"mode",
								"speed",
								"AirConditionerType"},
							" RoomID=? and MoodID=? and AirConditionerNO=?", new String[]{pintRoom+"",moodID+"","0"}, null, null, null, null);
						
						if(cursorTemp.getCount()>0){
							cursorTemp.moveToFirst(); 
							for(int i=0;i<cursorTemp.getCount();i++){
								commandOfAcParams commPara=new commandOfAcParams(); 
								commPara.SubnetID=(byte)cursorTemp.getInt(0);
								commPara.DeviceID=(byte)cursorTemp.getInt(1);
								// Channel is stored from 1 and AcNo counts from 0, so channel 1
								// gives AcNo 0 and channel 2 gives AcNo 1;
								// HandleMoodWithoutFeedback picks the payload layout and the IR
								// code offset from AcNo.
								commPara.AcNo=cursorTemp.getInt(2)-1;
								commPara.ACONOff=cursorTemp.getInt(3);
								commPara.CoolSettingsTMP=cursorTemp.getInt(4);
								commPara.HeatSettingsTMP=cursorTemp.getInt(5);
								commPara.AutoSettingsTMP=cursorTemp.getInt(6);
								commPara.DrySettingsTMP=cursorTemp.getInt(7);
								// Mode goes in the high nibble and speed in the low one: mode 1
								// and speed 2 give 1*0x10+2 = 0x12 (18). The sender splits it
								// again with /0x10 and %0x10.
								commPara.ModeAndSpeed=cursorTemp.getInt(8)*0x10+cursorTemp.getInt(9);
								commPara.panel_IR=cursorTemp.getInt(10);
								
								
								item.setAc1Params(commPara);
								
								cursorTemp.moveToNext(); 
							}
							cursorTemp.close(); 
						}else{
							cursorTemp.close(); 
						}
							
					}
					
					// Same reading as AC1 but for AirConditionerNO 1, stored through setAc2Params;
					// again the last row wins.
					if(item.getAc2IsChecked()==1){
						cursorTemp = MYdb.query("tbl_MoodAirStatus", new String[] { 
								"SubnetID",
								"DeviceID",
								"Channel",
								"status",
								"currentCoolTemperature",
								"currentHeatTemperature",
								"currentAutoTemperature",
								"currentDryTemperature",
								"mode",
								"speed",
								"AirConditionerType"},
							" RoomID=? and MoodID=? and AirConditionerNO=?", new String[]{pintRoom+"",moodID+"","1"}, null, null, null, null);
						
						if(cursorTemp.getCount()>0){
							cursorTemp.moveToFirst(); 
							for(int i=0;i<cursorTemp.getCount();i++){
								commandOfAcParams commPara=new commandOfAcParams(); 
								commPara.SubnetID=(byte)cursorTemp.getInt(0);
								commPara.DeviceID=(byte)cursorTemp.getInt(1);
								commPara.AcNo=cursorTemp.getInt(2)-1;
								commPara.ACONOff=cursorTemp.getInt(3);
								commPara.CoolSettingsTMP=cursorTemp.getInt(4);
								commPara.HeatSettingsTMP=cursorTemp.getInt(5);
								commPara.AutoSettingsTMP=cursorTemp.getInt(6);
								commPara.DrySettingsTMP=cursorTemp.getInt(7);
								commPara.ModeAndSpeed=cursorTemp.getInt(8)*0x10+cursorTemp.getInt(9);
								commPara.panel_IR=cursorTemp.getInt(10);
								
								item.setAc2Params(commPara);
								
								cursorTemp.moveToNext(); 
							}
							cursorTemp.close(); 
						}else{
							cursorTemp.close(); 
						}	
					}
					// Audio settings for the mood, read with no ordering; as with the AC groups,
					// setAudioParams keeps only the last row read.
					if(item.getAudioIsChecked()==1){
						cursorTemp = MYdb.query( "tbl_MoodAudioStatus", 
								new String[] {  
									"SubnetID",
									"DeviceID",
									"audioType",
									"fileNum",
									"musicNum",
									"status",
									"volume"
								},
									" RoomID="+pintRoom+" and MoodID="+moodID,null, null, null,null,null);
						
						if(cursorTemp.getCount()>0){
							cursorTemp.moveToFirst();  	
							for(int i=0;i<cursorTemp.getCount();i++){
								commandOfAudioParams commPara=new commandOfAudioParams(); 
								commPara.SubnetID=cursorTemp.getInt(0);
								commPara.DeviceID=cursorTemp.getInt(1);
								commPara.SourceNo=cursorTemp.getInt(2);
								commPara.ListItemNo=cursorTemp.getInt(3);
								commPara.PlayItemNo=cursorTemp.getInt(4);
								commPara.IsPlaying=cursorTemp.getInt(5);
								commPara.volume=cursorTemp.getInt(6);
								
								item.setAudioParams(commPara);
								
								cursorTemp.moveToNext(); 

							}
							cursorTemp.close(); 
						}else{
							cursorTemp.close(); 
						}
					}
					

					if(item.getFloorHeaterIsChecked()==1){
						// floor heater settings are stored in the air status table as unit number 2
						cursorTemp = MYdb.query("tbl_MoodAirStatus", new String[] { 
								"SubnetID",
								"DeviceID",
								"status",
								"currentTemperature"
								},
							" RoomID=? and MoodID=? and AirConditionerNO=?", new String[]{pintRoom+"",moodID+"","2"}, null, null, null, null);
						
						if(cursorTemp.getCount()>0){
							cursorTemp.moveToFirst(); 
							for(int i=0;i<cursorTemp.getCount();i++){
								commandOfFloorHeaterParams commPara=new commandOfFloorHeaterParams(); 
								commPara.SubnetID=cursorTemp.getInt(0);
								commPara.DeviceID=cursorTemp.getInt(1);
								commPara.Power=cursorTemp.getInt(2);
								commPara.Temp=cursorTemp.getInt(3);
								item.setFloorHeaerParams(commPara);
								
								cursorTemp.moveToNext(); 
							}
							cursorTemp.close(); 
						}else{
							cursorTemp.close(); 
						}
					}
					
					 // Custom commands are read in CommandID order into an array and later sent
					 // together in that order. With no rows setDiy_Params is not called.
					 if(item.getDiyIsChecked()==1){
						 
						 cursorTemp = MYdb.query( "tbl_MoodCommand", 
									new String[] { 
										"CommandID",
										"SubnetID",
										"DeviceID",
										"CommandType",
										"Parameter1",
										"Parameter2",
										"Parameter3",
										"Parameter4"
										},
										" RoomID="+pintRoom+" and MoodID="+moodID,null, null, null,"CommandID",null);
							
							if(cursorTemp.getCount()>0){
								cursorTemp.moveToFirst();
								command_parameters[] cmdPara=new command_parameters[cursorTemp.getCount()];
								for(int i=0;i<cursorTemp.getCount();i++){
									command_parameters commPara=new command_parameters(); 
									commPara.CommandID=cursorTemp.getInt(0);
									commPara.SubnetID=(byte)cursorTemp.getInt(1);
									commPara.DeviceID=(byte)cursorTemp.getInt(2);
									
									commPara.CommandTypeID=cursorTemp.getInt(3);
									commPara.FirstParameter=cursorTemp.getInt(4);
									commPara.SecondParameter=cursorTemp.getInt(5);
									commPara.ThirdParameter=cursorTemp.getInt(6);
									commPara.FourthParmeter=cursorTemp.getInt(7);
									
									cmdPara[i]=commPara;
									cursorTemp.moveToNext(); 
								}
								cursorTemp.close();
								item.setDiy_Params(cmdPara);
							}else{
								cursorTemp.close(); 
							}
					 }	
					
					marraylistHashMap.add(item);
					cursorMood.moveToNext(); 
				}
				// The finally block below closes these again, and it also runs on the early return
				// for a null database and after an exception.
				if(cursorMood!=null)
					cursorMood.close();
				if(MYdb!=null)
					MYdb.close();


			} catch (Exception e) {
				Log.i(TAG, e.getMessage()+"============");
				marraylistHashMap.clear();
				
				
			}finally{
				if(cursorMood!=null)
					cursorMood.close();
				if(cursorTemp!=null)
					cursorTemp.close();
				if(myDBHelper!=null)
					myDBHelper.CloseDatabase();
				if(MYdb!=null)
					MYdb.close();
				
			}

		

	}
	
	/**
	 * Adapter over marraylistHashMap. getCount reads the live list size, so notifyDataSetChanged
	 * after a reload is enough to redraw the new order.
	 */
	private class EfficientAdapter extends BaseAdapter  
	{ 
		private LayoutInflater mInflater;       
		public EfficientAdapter(Context context) 
		{ 
			mInflater = LayoutInflater.from(context); 
		} 
		public int getCount() 
		{ 
			return marraylistHashMap.size(); 
		} 
		/**
		 * Returns the position rather than the MoodInfo; the click handler reads marraylistHashMap
		 * directly by position.
		 */
		public Object getItem(int position) 
		{ 
			return position; 
		} 
		public long getItemId(int position) 
		{ 
			return position; 
		} 
		/**
		 * Reuses recycled rows through the ViewHolder stored as the view's tag. Icon names
		 * containing "photo" are user images loaded from "<name>.png" through ImageUtil; other
		 * names, after MyTextUtils.tolowerCase, must match a field of R.drawable. When no such
		 * field exists the exception is shown as a toast and the row is returned with its name set
		 * and its icon unchanged.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) 
		{  
			try {
				ViewHolder holder; 
				if (convertView != null)  
				{ 
					holder = (ViewHolder) convertView.getTag();  
				} 
				else 
				{
					convertView = mInflater.inflate(R.layout.room_mood_list_item_icon_text, null);
					holder = new ViewHolder();
					holder.holder_text = (TextView) convertView.findViewById(R.id.text); 
	                holder.holder_icon = (ImageView) convertView.findViewById(R.id.icon); 
	                convertView.setTag(holder); 
				} 
				String str_Icon=marraylistHashMap.get(position).getMoodIconName();
				String lsv_name=marraylistHashMap.get(position).getMoodName();
				holder.holder_text.setText(lsv_name);
				
				if(str_Icon.contains("photo")){
				      BitmapDrawable drawable=new BitmapDrawable(ImageUtil.ImageNameToBitmapDiy(str_Icon+".png"));
					holder.holder_icon.setImageDrawable(drawable);
				}else{
					// built-in icons are looked up by drawable resource name
					Field field = R.drawable.class.getField(MyTextUtils.tolowerCase(str_Icon));
		            // R.drawable fields are static, so the object passed to getInt is ignored and
		            // the field's resource ID is returned.
		            int icon = field.getInt(field.getName());
					holder.holder_icon.setImageResource(icon);
				}
				
				// The listener belongs to the whole list, so setting it on each getView call
				// replaces the previous one; every copy behaves the same and reads the tapped mood
				// by its position.
				getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		         {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int vposition, long id) {
						// isHandling blocks further taps while a mood is being sent; the worker
						// thread sets it back to false when it finishes or throws. The name is
						// stored first so the result toasts carry it.
						if(!isHandling){
							isHandling=true;
							str_MoodName=marraylistHashMap.get(vposition).getMoodName();
							HandleMoodWithoutFeedback(vposition);
						}
					}
		         });
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			} 
			return convertView;
			
		} 
		class ViewHolder 
		{  
			TextView holder_text ; 
			ImageView holder_icon;   
		}
		
	}
	
	/**
	 * Returns the built-in icon at a 1-based position in imageRes: 1 gives lsv_rommantic and 23
	 * gives mood_welcome. Position 0 or anything above 23 throws, which is shown as a toast and
	 * null is returned.
	 */
	public Drawable GetDrawablIcon(int prosition)
	{
		Drawable drawable=null;
		try {
		drawable=  
				getApplicationContext().getResources().getDrawable(imageRes[prosition-1]);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		return drawable;
	}
	/**
	 * True from a tap until the worker thread of HandleMoodWithoutFeedback ends; it is written on
	 * both the UI thread and that worker thread.
	 */
	boolean isHandling=false;
	/**
	 * A Handler made with no arguments runs on the creating thread's looper, here the UI thread,
	 * so the worker thread can post results to it and the toasts are shown from the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler moProgressHandler =   
	        new Handler() {  
	            @Override  
	            public void handleMessage(Message msg) {  
	                switch (msg.what) {
	                // obj is a two-string array: "1" or "0" for the outcome, then the group name.
	                // For a mood named Dinner, {"1","AC1"} shows "Dinner AC1 has been executed".
	                case CONST_MSG_TYPE_SHOWING_RESULT:
	                	Object objArray= msg.obj;
	                	String result=((String[]) objArray)[0];
	                	String mood=((String[]) objArray)[1];
	                	String str_ExeResult="";
	                	if(result=="1")
	                		str_ExeResult = str_MoodName+" "+mood+" has been executed";
	                	else
	                		str_ExeResult = str_MoodName+" "+mood+" failed to execute";
	                	
	                	showToast(str_ExeResult);
	                    break; 
	                }  
	            }  
	    };
	    /**
	     * Sends every configured group of the mood at prosition. The parameter objects are read
	     * here on the UI thread and captured as finals, so the worker thread never reads
	     * marraylistHashMap, which a drop reload or onDestroy may clear meanwhile. Groups run in a
	     * fixed order (lights, AC1, AC2, floor heater, audio, custom), each followed by a result
	     * message; the first four are each followed by a one-second pause that spaces the sends
	     * and their toasts.
	     */
	    public void HandleMoodWithoutFeedback(int prosition)
		{
			try {
				
				
				final  command_parameters[] arrayCmdsPara=marraylistHashMap.get(prosition).getLight_Params();
				final commandOfAcParams commandOfAc1Params=marraylistHashMap.get(prosition).getAc1Params();
				final commandOfAcParams commandOfAc2Params=marraylistHashMap.get(prosition).getAc2Params();
				final commandOfAudioParams audioParams=marraylistHashMap.get(prosition).getAudioParams();
				final commandOfFloorHeaterParams floorParams=marraylistHashMap.get(prosition).getFloorHeaerParams();
				final command_parameters[] commandDiy=marraylistHashMap.get(prosition).getDiy_Params();
				
				new Thread(){
					public void run() {
					   try {
							if(arrayCmdsPara!=null){
								
								// The light channels go as one batch through mySendLightCommands;
								// its boolean return sets the "1" or "0" result.
								boolean success=moClassUDP.mySendLightCommands(arrayCmdsPara,false,false,false,null);
								String result=success?"1":"0";
									Message msgStart=Message.obtain();
									String[] arrayObj={result,"Lights"};
									msgStart.obj=arrayObj;
									msgStart.what=CONST_MSG_TYPE_SHOWING_RESULT;
									moProgressHandler.sendMessage(msgStart);
									
									try {
										Thread.sleep(1000L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									} 
							}
							
							// AC1 is sent in one of two ways: an IR panel (panel_IR 1) gets four
							// single-code packets, any other gets one ACControl payload. The
							// result posted afterwards is always "1".
							if(commandOfAc1Params!=null){
								if(commandOfAc1Params.panel_IR==1){
									// IR panel: on/off, mode, heat temperature and temperature/speed are sent as separate codes
									try {
										int  sendoffByte = commandOfAc1Params.ACONOff;
										int  sendHeatByte= commandOfAc1Params.HeatSettingsTMP;
										int  sendModeByte=12;
										int  sendTpByte=3;
										
										// Mode is ModeAndSpeed/0x10 and speed is
										// ModeAndSpeed%0x10. For 0x12 (mode 1, speed 2) with
										// HeatSettingsTMP 25: mode code 32, speed code 2+30 = 32,
										// heat code 25+20 = 45. Mode 2 uses the fixed codes 31 and
										// 3 and sends the heat value unchanged; a mode above 3
										// keeps the defaults 12 and 3.
										switch (commandOfAc1Params.ModeAndSpeed/0x10) {
										case 0:
											sendModeByte=12;
											sendTpByte=commandOfAc1Params.ModeAndSpeed%0x10+10;
										break;
										case 1:
											sendModeByte=32;
											sendTpByte=commandOfAc1Params.ModeAndSpeed%0x10+30;
										
											sendHeatByte=commandOfAc1Params.HeatSettingsTMP+20;
										break;
										
										case 2:
											sendModeByte=31;
											sendTpByte=3;
										break;
										case 3:
											sendModeByte=52;
											sendTpByte=commandOfAc1Params.ModeAndSpeed%0x10+50;
											
											sendHeatByte=commandOfAc1Params.HeatSettingsTMP+40;
										break;
										default:
											break;
										}

										
										// AcNo 0 shifts all four codes up by 100, so the example
										// above sends 132 for mode, 145 for heat, 132 for speed,
										// and ACONOff 1 becomes 101. The byte cast keeps the low 8
										// bits, so 145 goes out as 0x91.
										if(commandOfAc1Params.AcNo==0){
											sendoffByte+=100;
											sendTpByte+=100;
											sendModeByte+=100;
											sendHeatByte+=100;
										}
										
										
										// Each code goes in its own two-byte packet, the code then
										// 0xff, in the order on/off, mode, heat, speed, with 100
										// ms between packets and 50 ms after the last.
										byte sendBufferOnOff[]=new byte[2];
										
										sendBufferOnOff[0]=(byte)sendoffByte;
										sendBufferOnOff[1]=(byte)0xff;
										moClassUDP.SendUDPBuffer(sendBufferOnOff,(short)sendBufferOnOff.length,0xE01c,commandOfAc1Params.SubnetID,commandOfAc1Params.DeviceID,false);

										Thread.sleep(100);
										
										byte sendBufferMode[]=new byte[2];
										
										sendBufferMode[0]=(byte)sendModeByte;
										sendBufferMode[1]=(byte)0xff;
										moClassUDP.SendUDPBuffer(sendBufferMode,(short)sendBufferMode.length,0xE01c,commandOfAc1Params.SubnetID,commandOfAc1Params.DeviceID,false);
										
										Thread.sleep(100);
										
										byte sendBufferTemp[]=new byte[2];
										
										sendBufferTemp[0]=(byte)sendHeatByte;
										sendBufferTemp[1]=(byte)0xff;
										moClassUDP.SendUDPBuffer(sendBufferTemp,(short)sendBufferTemp.length,0xE01c,commandOfAc1Params.SubnetID,commandOfAc1Params.DeviceID,false);
										
										Thread.sleep(100);
										
										byte sendBufferTp[]=new byte[2];
										
										sendBufferTp[0]=(byte)sendTpByte;
										sendBufferTp[1]=(byte)0xff;
										moClassUDP.SendUDPBuffer(sendBufferTp,(short)sendBufferTp.length,0xE01c,commandOfAc1Params.SubnetID,commandOfAc1Params.DeviceID,false);

										Thread.sleep(50);
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									// AcNo 0 sends an 8-byte payload: on/off, cool temperature,
									// mode-and-speed, 0x01, heat, auto and dry temperatures, then
									// 0x00. AcNo 1 sends the same bytes prefixed with the AcNo
									// byte, 9 in all. Any other AcNo sends nothing, yet the result
									// below is still "1".
									if(commandOfAc1Params.AcNo==0){
										byte[] arrayCmdAC1Params = new byte[8];
										
										arrayCmdAC1Params[0]=(byte)commandOfAc1Params.ACONOff;
										arrayCmdAC1Params[1]=(byte)commandOfAc1Params.CoolSettingsTMP;
										arrayCmdAC1Params[2]=(byte)commandOfAc1Params.ModeAndSpeed;
										arrayCmdAC1Params[3]=(byte)(0x01);
										arrayCmdAC1Params[4]=(byte)commandOfAc1Params.HeatSettingsTMP;
										arrayCmdAC1Params[5]=(byte)commandOfAc1Params.AutoSettingsTMP;
										arrayCmdAC1Params[6]=(byte)commandOfAc1Params.DrySettingsTMP;
										arrayCmdAC1Params[7]=(byte)0x00;
										
										moClassUDP.ACControl(commandOfAc1Params.SubnetID,commandOfAc1Params.DeviceID, arrayCmdAC1Params);
									}else if(commandOfAc1Params.AcNo==1){
										byte[] arrayCmdAC1Params = new byte[9];
										
										arrayCmdAC1Params[0]=(byte)commandOfAc1Params.AcNo;
										arrayCmdAC1Params[1]=(byte)commandOfAc1Params.ACONOff;
										arrayCmdAC1Params[2]=(byte)commandOfAc1Params.CoolSettingsTMP;
										arrayCmdAC1Params[3]=(byte)commandOfAc1Params.ModeAndSpeed;
										arrayCmdAC1Params[4]=(byte)(0x01);
										arrayCmdAC1Params[5]=(byte)commandOfAc1Params.HeatSettingsTMP;
										arrayCmdAC1Params[6]=(byte)commandOfAc1Params.AutoSettingsTMP;
										arrayCmdAC1Params[7]=(byte)commandOfAc1Params.DrySettingsTMP;
										arrayCmdAC1Params[8]=(byte)0x00;
										
										moClassUDP.ACControl(commandOfAc1Params.SubnetID,commandOfAc1Params.DeviceID, arrayCmdAC1Params);
									}
								}

								Message msgStart=Message.obtain();
								String[] arrayObj={"1","AC1"};
								msgStart.obj=arrayObj;
								msgStart.what=CONST_MSG_TYPE_SHOWING_RESULT;
								moProgressHandler.sendMessage(msgStart);
								
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								} 
							}
							
							// AC2 follows the same rules and byte layouts as AC1. In its IR branch
							// only InterruptedException is caught here, so any other exception
							// from a send reaches the outer catch, which ends the run without the
							// later groups.
							if(commandOfAc2Params!=null){
								if(commandOfAc2Params.panel_IR==1){
									try {
										int  sendoffByte = commandOfAc2Params.ACONOff;
										int  sendHeatByte= commandOfAc2Params.HeatSettingsTMP;
										int  sendModeByte=12;
										int  sendTpByte=3;
										
										switch (commandOfAc2Params.ModeAndSpeed/0x10) {
										case 0:
											sendModeByte=12;
											sendTpByte=commandOfAc2Params.ModeAndSpeed%0x10+10;
										break;
										case 1:
											sendModeByte=32;
											sendTpByte=commandOfAc2Params.ModeAndSpeed%0x10+30;
										
											sendHeatByte=commandOfAc2Params.HeatSettingsTMP+20;
										break;
										
										case 2:
											sendModeByte=31;
											sendTpByte=3;
										break;
										case 3:
											sendModeByte=52;
											sendTpByte=commandOfAc2Params.ModeAndSpeed%0x10+50;
											
											sendHeatByte=commandOfAc2Params.HeatSettingsTMP+40;
										break;
										default:
											break;
										}

										
										if(commandOfAc2Params.AcNo==0){
											sendoffByte+=100;
											sendTpByte+=100;
											sendModeByte+=100;
											sendHeatByte+=100;
										}
										
										
										byte sendBufferOnOff[]=new byte[2];
										
										sendBufferOnOff[0]=(byte)sendoffByte;
										sendBufferOnOff[1]=(byte)0xff;
										moClassUDP.SendUDPBuffer(sendBufferOnOff,(short)sendBufferOnOff.length,0xE01c,commandOfAc2Params.SubnetID,commandOfAc2Params.DeviceID,false);

										Thread.sleep(100);
										
										byte sendBufferMode[]=new byte[2];
										
										sendBufferMode[0]=(byte)sendModeByte;
										sendBufferMode[1]=(byte)0xff;
										moClassUDP.SendUDPBuffer(sendBufferMode,(short)sendBufferMode.length,0xE01c,commandOfAc2Params.SubnetID,commandOfAc2Params.DeviceID,false);
										
										Thread.sleep(100);
										
										byte sendBufferTemp[]=new byte[2];
										
										sendBufferTemp[0]=(byte)sendHeatByte;
										sendBufferTemp[1]=(byte)0xff;
										moClassUDP.SendUDPBuffer(sendBufferTemp,(short)sendBufferTemp.length,0xE01c,commandOfAc2Params.SubnetID,commandOfAc2Params.DeviceID,false);
										
										Thread.sleep(100);
										
										byte sendBufferTp[]=new byte[2];
										
										sendBufferTp[0]=(byte)sendTpByte;
										sendBufferTp[1]=(byte)0xff;
										moClassUDP.SendUDPBuffer(sendBufferTp,(short)sendBufferTp.length,0xE01c,commandOfAc2Params.SubnetID,commandOfAc2Params.DeviceID,false);

										Thread.sleep(50);
										
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}else{
									if(commandOfAc2Params.AcNo==0){
										byte[] arrayCmdAC2Params = new byte[8];
										arrayCmdAC2Params[0]=(byte)commandOfAc2Params.ACONOff;
										arrayCmdAC2Params[1]=(byte)commandOfAc2Params.CoolSettingsTMP;
										arrayCmdAC2Params[2]=(byte)commandOfAc2Params.ModeAndSpeed;
										arrayCmdAC2Params[3]=(byte)(0x01);
										arrayCmdAC2Params[4]=(byte)commandOfAc2Params.HeatSettingsTMP;
										arrayCmdAC2Params[5]=(byte)commandOfAc2Params.AutoSettingsTMP;
										arrayCmdAC2Params[6]=(byte)commandOfAc2Params.DrySettingsTMP;
										arrayCmdAC2Params[7]=(byte)0x00;
										moClassUDP.ACControl(commandOfAc2Params.SubnetID,commandOfAc2Params.DeviceID, arrayCmdAC2Params);
									}else if(commandOfAc2Params.AcNo==0){
										byte[] arrayCmdAC2Params = new byte[8];
										arrayCmdAC2Params[0]=(byte)commandOfAc2Params.ACONOff;
										arrayCmdAC2Params[1]=(byte)commandOfAc2Params.CoolSettingsTMP;
										arrayCmdAC2Params[2]=(byte)commandOfAc2Params.ModeAndSpeed;
										arrayCmdAC2Params[3]=(byte)(0x01);
										arrayCmdAC2Params[4]=(byte)commandOfAc2Params.HeatSettingsTMP;
										arrayCmdAC2Params[5]=(byte)commandOfAc2Params.AutoSettingsTMP;
										arrayCmdAC2Params[6]=(byte)commandOfAc2Params.DrySettingsTMP;
										arrayCmdAC2Params[7]=(byte)0x00;
										moClassUDP.ACControl(commandOfAc2Params.SubnetID,commandOfAc2Params.DeviceID, arrayCmdAC2Params);
									}else if(commandOfAc2Params.AcNo==1){
										byte[] arrayCmdAC2Params = new byte[9];
										
										arrayCmdAC2Params[0]=(byte)commandOfAc2Params.AcNo;
										arrayCmdAC2Params[1]=(byte)commandOfAc2Params.ACONOff;
										arrayCmdAC2Params[2]=(byte)commandOfAc2Params.CoolSettingsTMP;
										arrayCmdAC2Params[3]=(byte)commandOfAc2Params.ModeAndSpeed;
										arrayCmdAC2Params[4]=(byte)(0x01);
										arrayCmdAC2Params[5]=(byte)commandOfAc2Params.HeatSettingsTMP;
										arrayCmdAC2Params[6]=(byte)commandOfAc2Params.AutoSettingsTMP;
										arrayCmdAC2Params[7]=(byte)commandOfAc2Params.DrySettingsTMP;
										arrayCmdAC2Params[8]=(byte)0x00;
										
										moClassUDP.ACControl(commandOfAc2Params.SubnetID,commandOfAc2Params.DeviceID, arrayCmdAC2Params);
									}
								}

								Message msgStart=Message.obtain();
								String[] arrayObj={"1","AC2"};
								msgStart.obj=arrayObj;
								msgStart.what=CONST_MSG_TYPE_SHOWING_RESULT;
								moProgressHandler.sendMessage(msgStart);
								
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								} 
							}
							// Floor heater: two PanelControl calls to the same subnet and device,
							// power first and then temperature, with no pause between them; the
							// result posted is always "1".
							if(floorParams!=null){
								
								int intSunnet = floorParams.SubnetID;
								int intDeviceID = floorParams.DeviceID;
								int intOnOff = floorParams.Power;
								int intTemp = floorParams.Temp;
								moClassUDP.PanelControl((byte)intSunnet, (byte)intDeviceID, 0x14, intOnOff);
								moClassUDP.PanelControl((byte)intSunnet, (byte)intDeviceID, 0x18, intTemp);
								
								Message msgStart=Message.obtain();
								String[] arrayObj={"1","Floor Heater"};
								msgStart.obj=arrayObj;
								msgStart.what=CONST_MSG_TYPE_SHOWING_RESULT;
								moProgressHandler.sendMessage(msgStart);
								
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								} 
							}
							
							if(audioParams!=null){
								int type = audioParams.SourceNo;
								int SubnetID = audioParams.SubnetID;
								int DeviceID = audioParams.DeviceID;
								int DirID = audioParams.ListItemNo;
								int ItemID = audioParams.PlayItemNo;
								int isPlaying = audioParams.IsPlaying;
								// device volume is attenuation: 0 is loudest, 79 is silent
								int Volume = 79 - audioParams.volume*79/100;
								// This first payload, carrying SourceNo, is sent whatever the play
								// state; what follows depends on IsPlaying and SourceNo.
								byte[] srcbodyP4 = new byte[] { 0x01,(byte)type,0x00,0x00 };								
								moClassUDP.OP0x0218((byte)SubnetID, (byte)DeviceID, srcbodyP4);
								
								
								System.out.println("isplaying = "+isPlaying);
								System.out.println("listItemNo = "+DirID);
								System.out.println("playItemNo = "+ItemID);
								System.out.println("sourceNo = "+type);
								System.out.println("vol = "+Volume);
								
								// Playing with type 1, 3 or 8: two more payloads, one carrying
								// ListItemNo and PlayItemNo and then one carrying the volume, go
								// from a separate thread after 150 ms and a further 200 ms, so
								// this thread posts the audio result without waiting for them.
								// Type 4 sends one payload carrying PlayItemNo; other types call
								// MusicCanPlayOrPauseCurentSong. The volume is sent only on the
								// first path.
								if (isPlaying == 1) {
									if (type == 1 || type == 3 || type == 8) {
										
										final byte[] Africa = new byte[] { 0x06,(byte)DirID,0x00,(byte)ItemID };
										final byte[] srcVol = new byte[] { 0x05,0x01,0x03,(byte)Volume};
										
										new Thread(new Runnable() {
											
											@Override
											public void run() {
												try {
													Thread.sleep(150);
													moClassUDP.OP0x0218((byte)SubnetID, (byte)DeviceID, Africa);
													Thread.sleep(200);
													moClassUDP.OP0x0218((byte)SubnetID, (byte)DeviceID, srcVol);
												} catch (Exception e2) {
													e2.printStackTrace();
												}
												
											}
										}).start();
										
									}else if (type == 4) {
										final byte[] dollar = new byte[] { 0x03,0x06,(byte)ItemID,0x00 };
										moClassUDP.OP0x0218((byte)SubnetID, (byte)DeviceID, dollar);
									}else {
										moClassUDP.MusicCanPlayOrPauseCurentSong((byte)SubnetID, (byte)DeviceID);
									}
								}else{
									// Not playing: only IsPlaying 0 sends this payload, so any
									// value other than 0 or 1 sends nothing after the first
									// payload.
									byte[] musicInfo = new byte[] { 0x04,0x04,0x00,0x00 };
									if (isPlaying == 0) {
										moClassUDP.OP0x0218((byte)SubnetID, (byte)DeviceID, musicInfo);
									}
								}

								Message msgStart=Message.obtain();
								String[] arrayObj={"1","Audio"};
								msgStart.obj=arrayObj;
								msgStart.what=CONST_MSG_TYPE_SHOWING_RESULT;
								moProgressHandler.sendMessage(msgStart);
							}
							
							
							// Custom commands go as one batch through mySendMutilCommands; its
							// return sets the result. No pause follows, since this is the last
							// group.
							if(commandDiy!=null){
								
								final command_parameters[] paramsClass=commandDiy;
								
								boolean success=moClassUDP.mySendMutilCommands(paramsClass,false,false,false,null);
								String result=success?"1":"0";
								
								Message msgStart=Message.obtain();
								String[] arrayObj={result,"Diy Commands"};
								msgStart.obj=arrayObj;
								msgStart.what=CONST_MSG_TYPE_SHOWING_RESULT;
								moProgressHandler.sendMessage(msgStart);
							}

							
		                    // Cleared both here and in the catch below, so a run that ends
		                    // normally or with an exception frees the next tap.
		                    isHandling =false;
		                          
						} catch (Exception e) {
		                    isHandling =false;
						}
					   
					}
	            }.start();
				
			} catch (Exception e2) {
				Toast.makeText(getApplicationContext(), e2.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	    /**
	     * Renumbers IDs for a move from position from to position to, assuming each ID equals its
	     * position. Moving down, the moved item gets to and every item passed shifts up one: from
	     * 1 to 3 with IDs 0 to 4 gives item 1 ID 3 and items 2 and 3 IDs 1 and 2, so ID order
	     * becomes items 0, 2, 3, 1, 4. Moving up is the reverse: from 3 to 1 gives item 3 ID 1 and
	     * items 1 and 2 IDs 2 and 3.
	     */
	    protected void sort(int from, int to){
        	if(from < to){
        		marraylistHashMap.get(from).setID(to);
        		for(int s=from+1; s<=to;s++){
        			marraylistHashMap.get(s).setID(marraylistHashMap.get(s).getID()-1);
        		}
        		
        	}else{
        		marraylistHashMap.get(from).setID(to);
        		for(int s=from-1; s>=to;s--){
        			marraylistHashMap.get(s).setID(marraylistHashMap.get(s).getID()+1);
        		}
        	}
        }
	    
	    
	    /**
	     * Rewrites the room's mood rows: deletes every tbl_Mood row with this RoomID, then inserts
	     * one row per list item with its current ID. MoodID is written back unchanged, so the
	     * per-mood light, air, audio and command rows still match their moods.
	     */
	    protected void saveDataToDB(){
        	
        	SQLiteDatabase MYdb = null;
   		 
   		    String DBnameNOW = sp.getString("name", null);
   		    MLog.i("wifidevice", "测试选择数据库"+DBnameNOW);
   		   myDB mydb = new myDB();
   		   MYdb = mydb.OpenDatabaseChoose(DBnameNOW);

   		String where = "RoomID = ?";
   		String[] whereValue = { intRoomID+"" }; 
   		// One ContentValues is reused for every insert and cleared after each, so no value carries
   		// over from the previous mood.
   		ContentValues cv = new ContentValues();
   		MYdb.delete("tbl_Mood", where, whereValue); 
   		for (int i = 0; i < marraylistHashMap.size(); i++) {  			
   			MoodInfo tmpInfo = marraylistHashMap.get(i);
   			
   				
   			cv.put("MoodID", tmpInfo.getMoodID());
   			cv.put("RoomID", intRoomID);
   			cv.put("ID", tmpInfo.getID());
   			cv.put("MoodName", tmpInfo.getMoodName());
   			cv.put("MoodIconName", tmpInfo.getMoodIconName());
   			// These columns are written with names capitalised differently from the query in
   			// LoadDataFromDB ("LightBool" against "lightBool"); SQLite treats column names
   			// case-insensitively, so both refer to the same column.
   			cv.put("LightBool", tmpInfo.getLightIsChecked());
   			cv.put("Ac1Bool", tmpInfo.getAc1IsChecked());
   			cv.put("Ac2Bool", tmpInfo.getAc2IsChecked());
   			cv.put("FloorBool", tmpInfo.getFloorHeaterIsChecked());
   			cv.put("AudioBool", tmpInfo.getAudioIsChecked());
   			cv.put("DiyBool", tmpInfo.getDiyIsChecked());
   			cv.put("CurtainBool", tmpInfo.getCurtainIsChecked());

   			MYdb.insert("tbl_Mood", null, cv);
   			
   			cv.clear();
		}	 
   		MYdb.close();	
        }


}
