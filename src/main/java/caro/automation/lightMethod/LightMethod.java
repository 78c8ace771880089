/*
 * Loads per-room light records from the local SQLite database, toggles a light over UDP, and picks
 * the icons that show a light's state. The two query methods read the same light_of_room rows into
 * LightParamsFromDB objects with their runtime state reset, one as a List and one as a SparseArray
 * keyed by row position. HandleLightOnoff reads a light's cached status and level from such a list
 * and sends a single-channel command through the given udp_socket. It stores the new state only
 * when the send reports success, then redraws the row's views through RefreshUIFromOnOffByMsg,
 * which gets its icon from GetDrawablIcon. getLightDrawableIcon adds a custom-image path in which
 * icon ID -1 loads a per-light PNG from external storage. The query, toggle and icon methods catch
 * their exceptions, so failures show up as null results or unchanged views rather than thrown
 * errors.
 */
package caro.automation.lightMethod;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import caro.automation.database.myDB;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;

import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightMethod {
	private static final int CONST_LIGHT_TYPE_ID_INCANDESCENT=1;
	private static final int CONST_LIGHT_TYPE_ID_SPOT=2;
	private static final int CONST_LIGHT_TYPE_ID_FLUORESCENT=3;
	private static final int CONST_LIGHT_TYPE_ID_CHANDELIER=4;
	
	
    /**
     * Keys into each row map of the itemList passed to HandleLightOnoff. RefreshUIFromOnOffByMsg
     * expects the ICON value to be an ImageButton, the DIM value a SeekBar and the
     * TEXT_LIGHT_REMARK value a TextView.
     */
    private final static String CONST_KEY_LIGHT_ICON_VIEW		= "ICON"; 
    private final static String CONST_KEY_LIGHT_DIM_VIEW		= "DIM"; 
    private final static String CONST_KEY_LIGHT_PERCENT_VIEW	= "TEXT_LIGHT_REMARK"; 
	public LightMethod(){ 
	}
	/**
	 * Returns the lights of one room in SequenceNo order, with LightRemark breaking ties. Returns
	 * null when the room has no rows, and an empty list when OpenDatabase gives null.
	 */
	public  static List<LightParamsFromDB> QureyLightParamsFromDB(int intRoomID){
		
		Cursor mCursor = null;
		SQLiteDatabase db = null;
		myDB myDBHelper = null;
		List<LightParamsFromDB> list = null;
		try{
			Log.i("MyTask", "intRoomID == " +intRoomID); 
			// The list is created before the database is opened, so a null db leaves it empty
			// rather than null. An exception part-way through the loop returns the rows read so
			// far.
			list = new ArrayList<LightParamsFromDB>();
			myDBHelper = new myDB();            
			db=myDBHelper.OpenDatabase();

			if(db!=null){
				// The column order here fixes the getInt/getString indexes 0 to 7 used below.
				// RoomID is an int, so the concatenated selection can only hold a number.
				mCursor = db.query("light_of_room",new String[]{"LightID","LightRemark","SubnetID","DeviceID","ChannelNo","BrightnessValue","CanDim","LightTypeID"}, " RoomID="+intRoomID, null,null, null,"SequenceNo,LightRemark", null);
				if(mCursor.getCount()>0){
				    mCursor.moveToFirst();
					Log.i("MyTask", "mCursor.count == " +mCursor.getCount());
					for(int i=0;i<mCursor.getCount();i++){
						LightParamsFromDB param = new LightParamsFromDB();
						param.setIntLight_ID(mCursor.getInt(0));
						param.setStrLight_remark(mCursor.getString(1));
						param.setIntSubID(mCursor.getInt(2));
						param.setIntDevID(mCursor.getInt(3));
						param.setIntChs_NO(mCursor.getInt(4));
						param.setIntTarget_level(mCursor.getInt(5));
						param.setIntBln_CanDIM(mCursor.getInt(6));
						Log.i("MyTask", "setIntBln_CanDIM == " +mCursor.getInt(6));
						param.setIntLigth_TypeID(mCursor.getInt(7));
					
                        // Runtime fields start from a known state: not yet updated, status
                        // "Unknow", level 0, no icon and no bound views. HandleLightOnoff relies
                        // on "Unknow" with level 0 to choose full brightness on the first press.
                        param.setIntHas_updated(0);
                        param.setLigthStatus("Unknow");
                        param.setcurLigthValue(0);
                        
                        param.setLightImg(null);
                        //View
                        param.setLightRemark_View(null);
                        param.setLightPrecent_view(null);
                        param.setLEDBtn_View(null);
                        param.setSwitch_View(null);
                        param.setSeekBar_View(null);
						list.add(param);
						mCursor.moveToNext();
					}	
					mCursor.close();
					myDBHelper.CloseDatabase();
					db.close();
				}else{
					// An empty result gives null, not an empty list, so callers must check for
					// null as well as size.
					list=null;
				}
			}
		}catch (Exception e) {
			e.printStackTrace(); 
		}
		finally{			
			// The finally block runs on every path, including after the closes in the success
			// branch, so the resources are released even when an exception is thrown.
			if (mCursor!=null) mCursor.close();
	
			if (myDBHelper!=null) myDBHelper.CloseDatabase();
			
			if (db!=null) db.close();
		}
		// The value reached at the point of exit is returned unchanged, which may be a partial
		// list if the catch above ran.
		return list;	
	}
	/**
	 * Same query and row mapping as QureyLightParamsFromDB, but stores each light in a
	 * SparseArray. It returns null on no rows and an empty array on a null db.
	 */
	public  static SparseArray<LightParamsFromDB> mQureyLightParamsFromDB(int intRoomID){
		
		Cursor mCursor = null;
		SQLiteDatabase db = null;
		myDB myDBHelper = null;
		SparseArray<LightParamsFromDB> list = null;
		try{
			Log.i("MyTask", "intRoomID == " +intRoomID); 
			list = new SparseArray<LightParamsFromDB>();
			myDBHelper = new myDB();            
			db=myDBHelper.OpenDatabase();

			if(db!=null){
				mCursor = db.query("light_of_room",new String[]{"LightID","LightRemark","SubnetID","DeviceID","ChannelNo","BrightnessValue","CanDim","LightTypeID"}, " RoomID="+intRoomID, null,null, null,"SequenceNo,LightRemark", null);
				if(mCursor.getCount()>0){
				    mCursor.moveToFirst();
					Log.i("MyTask", "mCursor.count == " +mCursor.getCount());
					for(int i=0;i<mCursor.getCount();i++){
						LightParamsFromDB param = new LightParamsFromDB();
						param.setIntLight_ID(mCursor.getInt(0));
						param.setStrLight_remark(mCursor.getString(1));
						param.setIntSubID(mCursor.getInt(2));
						param.setIntDevID(mCursor.getInt(3));
						param.setIntChs_NO(mCursor.getInt(4));
						param.setIntTarget_level(mCursor.getInt(5));
						param.setIntBln_CanDIM(mCursor.getInt(6));
						param.setIntLigth_TypeID(mCursor.getInt(7));
					
                        param.setIntHas_updated(0);
                        param.setLigthStatus("Unknow");
                        param.setcurLigthValue(0);
                        
                        param.setLightImg(null);
                        //View
                        param.setLightRemark_View(null);
                        param.setLightPrecent_view(null);
                        param.setLEDBtn_View(null);
                        param.setSwitch_View(null);
                        param.setSeekBar_View(null);
                        // The key is the row's position in the sorted result, not LightID. Three
                        // rows give keys 0, 1 and 2 in SequenceNo order.
                        param.setParamsID(i);
						list.put(param.getParamsID(), param);
						
						mCursor.moveToNext();
					}	
					mCursor.close();
					myDBHelper.CloseDatabase();
					db.close();
				}else{
					list=null;
				}
			}
		}catch (Exception e) {
			e.printStackTrace(); 
		}
		finally{			
			if (mCursor!=null) mCursor.close();
	
			if (myDBHelper!=null) myDBHelper.CloseDatabase();
			
			if (db!=null) db.close();
		}
		return list;	
	}
	
	
	public static String intToIP(int i) {   
	    
	    return (i & 0xFF ) + "." +   
	    ((i >> 8 ) & 0xFF) + "." +   
	    ((i >> 16 ) & 0xFF) + "." +   
	    ( i >> 24 & 0xFF) ;   
	 } 
	
	
	/**
	 * Maps icon IDs 1 to 19 to the matching light_NN drawable. intOn_off equal to 1 selects the
	 * _on variant and any other value selects _off. Returns null if the lookup throws, for example
	 * with a null context.
	 */
	public static Drawable GetDrawablIcon(int intIconID,int intOn_off,Context context) {
		Drawable DrableIcon = null;
    	try {
    		
    		Resources r = context.getResources();
    		switch (intIconID) {
    		
    		case 1:
    			 	if(intOn_off==1){
    			 		DrableIcon = r.getDrawable(R.drawable.light_01_on);
    			 	}
    			 	else {
    			 		DrableIcon = r.getDrawable(R.drawable.light_01_off);
    			 	}
		             break;
    		case 2:
    			 	if(intOn_off==1){
    			 		DrableIcon = r.getDrawable(R.drawable.light_02_on);
    			 	}
    			 	else {
    			 		DrableIcon = r.getDrawable(R.drawable.light_02_off);
    			 	}
		             break;
    		case 3:
    			 	if(intOn_off==1){
    			 		DrableIcon = r.getDrawable(R.drawable.light_03_on);
    			 	}
    			 	else {
    			 		DrableIcon = r.getDrawable(R.drawable.light_03_off);
    			 	}
		             break;
    		case 4:
    			 	if(intOn_off==1){
    			 		DrableIcon = r.getDrawable(R.drawable.light_04_on);
    			 	}
    			 	else {
    			 		DrableIcon = r.getDrawable(R.drawable.light_04_off);
    			 	}
		             break;
    		case 5:
    			 	if(intOn_off==1){
    			 		DrableIcon = r.getDrawable(R.drawable.light_05_on);
    			 	}
    			 	else {
    			 		DrableIcon = r.getDrawable(R.drawable.light_05_off);
    			 	}
		             break;
    		case 6:
    		    	if(intOn_off==1){
    				 	DrableIcon = r.getDrawable(R.drawable.light_06_on);
    				}
    				else {
    					DrableIcon = r.getDrawable(R.drawable.light_06_off);
    				}
    	             break;
    		case 7:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_07_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_07_off);
			 	}
	             break;
    		case 8:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_08_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_08_off);
			 	}
	             break;
    		case 9:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_09_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_09_off);
			 	}
	             break;
    		case 10:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_10_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_10_off);
			 	}
	             break;
    		case 11:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_11_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_11_off);
			 	}
	             break;
    		case 12:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_12_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_12_off);
			 	}
	             break;
    		case 13:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_13_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_13_off);
			 	}
	             break;
    		case 14:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_14_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_14_off);
			 	}
	             break;
    		case 15:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_15_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_15_off);
			 	}
	             break;
    		case 16:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_16_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_16_off);
			 	}
	             break;
    		case 17:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_17_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_17_off);
			 	}
	             break;
    		case 18:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_18_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_18_off);
			 	}
	             break;
    		case 19:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_19_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_19_off);
			 	}
	             break;
    		
    		// Any ID outside 1 to 19, including 0 and negatives, falls back to the light_01 pair.
    		default:
			 	if(intOn_off==1){
			 		DrableIcon = r.getDrawable(R.drawable.light_01_on);
			 	}
			 	else {
			 		DrableIcon = r.getDrawable(R.drawable.light_01_off);
			 	}
		             break;
    		
    		}
    	}
		catch (Exception e) {
		}

		// Stays null only when an exception was caught, since every switch branch assigns a
		// drawable.
		return DrableIcon;
	}
	/**
	 * Toggles the light at Position in list. Position must index both list and itemList for the
	 * same light. LightID is passed on to the UI refresh as the icon ID to draw.
	 */
	public static void HandleLightOnoff(udp_socket mudp_socket,int Position,int LightID,List<LightParamsFromDB> list,int intDisplayMode,Context mContext,ArrayList<HashMap<String, Object>> itemList){
		
		boolean bytSuccess=false;
		int byteAppcode =0x00;
		int bytBrightnessvalue=0;
		try{
			 
			String szLigthStatus = list.get(Position).getLightStatus();
			int intcurLigthValue = list.get(Position).getcurLightValue();
			// Status stored after a successful command
			String szNewStatus = "Unknow";
			// From "Unknow" or "OFF", the light turns on at its last level if that is above 0,
			// otherwise at 100. For example, OFF with level 40 sends 40, and Unknow with level 0
			// sends 100.
			if( szLigthStatus.equals("Unknow")|| szLigthStatus.equals("OFF") ){
				if(intcurLigthValue>0){
					bytBrightnessvalue=intcurLigthValue;
					szNewStatus="ON";
					Log.i("btn","Unknow");
				}
				if(intcurLigthValue==0){
					bytBrightnessvalue=100;
					szNewStatus="ON";
					Log.i("btn","ON");
				}
			}

			// Only ON with a level above 0 switches off. ON with level 0, or any other status
			// string, leaves brightness 0 and the new status "Unknow".
			if(szLigthStatus.equals("ON") && intcurLigthValue>0 ){
				bytBrightnessvalue=0;
				szNewStatus="OFF";
			}
			// The cast keeps the low 8 bits, so IDs above 127 become negative bytes with the same
			// bit pattern. For example, 200 becomes -56.
			byte byteSubnetID = (byte)(Integer.valueOf(list.get(Position).getIntSubID()).intValue());
			Log.i("btn","byteSubnetID = " +byteSubnetID);
			// Channel number and brightness go as ints, and appcode is always 0x00 here. The two
			// trailing false flags are passed unchanged.
			bytSuccess = mudp_socket.SingleChannelControl(
					byteSubnetID,
				    (byte)(Integer.valueOf(list.get(Position).getIntDevID()).intValue()),//desdeviid
				    Integer.valueOf(list.get(Position).getIntChs_NO()).intValue(),//dimmerNO
				    bytBrightnessvalue,//dimmervalue
				    byteAppcode,
				    false,
				    false); 
			
			// The cached status and level change only on a successful send, so a failed send
			// leaves the next press computing the same command again.
			if(bytSuccess==true){
				list.get(Position).setLigthStatus(szNewStatus);
				list.get(Position).setcurLigthValue(bytBrightnessvalue);
				Log.i("btn","bytSuccess = 1");
			 }
			// The UI is redrawn with the requested brightness even when the send failed, so the
			// views can show a state the cached list does not hold.
			RefreshUIFromOnOffByMsg(1,Position,mContext,bytBrightnessvalue,intDisplayMode,itemList,LightID);
			
		}catch(Exception e){
			
		}
	}
	/**
	 * Updates one row's views for a new brightness. Only MsgType 1 does anything, and display
	 * modes other than 0 and 1 leave the views untouched. A wrong view type in the row map throws
	 * ClassCastException, which the catch absorbs silently.
	 */
	private static void RefreshUIFromOnOffByMsg(int MsgType,int Position,Context context,int intcurLigthValue,int intDisplayMode,ArrayList<HashMap<String, Object>> itemList,int IconID){
		
		String szStatus ="OFF";
		int intIconID = 1;
		int intOnoff =0;
		try{
			
			// Any level above 0 counts as on for the icon. For example, level 1 shows the _on
			// drawable.
			if(MsgType == 1){
				if(intcurLigthValue>0){
					intOnoff =1;
				}
			
				// Display mode 0 shows ON/OFF text, mode 1 shows the dimmer percentage
				switch(intDisplayMode){	
				case 0:	
					if(intcurLigthValue>0){
						szStatus ="ON";
						intIconID = IconID;
						intOnoff =1;
					}
					else {
						szStatus ="OFF";
						intIconID = IconID;
						intOnoff =0;
					}	
					if(intcurLigthValue==0){
						szStatus ="OFF";
					}
						
					// In mode 0 the percent TextView shows the status words instead of a number,
					// and the icon is taken from GetDrawablIcon with the caller's IconID.
					TextView ss = (TextView)itemList.get(Position).get(CONST_KEY_LIGHT_PERCENT_VIEW);
					ss.setText(szStatus);
					ImageButton lightIcon = (ImageButton)itemList.get(Position).get(CONST_KEY_LIGHT_ICON_VIEW);
					lightIcon.setBackgroundDrawable(GetDrawablIcon(intIconID,intOnoff,context));
				break;
				
				// Mode 1 moves the SeekBar to the level and writes it as a percentage. For
				// example, 75 sets progress 75 and the text "75%", and 0 gives "0%" with the _off
				// icon.
				case 1:
					((SeekBar)itemList.get(Position).get(CONST_KEY_LIGHT_DIM_VIEW)).setProgress(intcurLigthValue); 
					String Percent = Integer.toString(intcurLigthValue)+"%";
					((TextView)itemList.get(Position).get(CONST_KEY_LIGHT_PERCENT_VIEW)).setText(Percent);
					ImageButton lightIcon1 = (ImageButton)itemList.get(Position).get(CONST_KEY_LIGHT_ICON_VIEW);
					lightIcon1.setBackgroundDrawable(GetDrawablIcon(IconID,intOnoff,context));
					break;
				
				}
				
			}
		}
		catch (Exception e) {
		}
	}
	/**
	 * Icon IDs other than -1 use the same 1 to 19 mapping and light_01 fallback as GetDrawablIcon.
	 * An ID of -1 looks for a user image tied to this room and light. Returns null if an exception
	 * is caught, for example when context is null.
	 */
	public static Drawable getLightDrawableIcon(int intRoomID,int intIconID,int intOn_off,int intLightID,Context context) {
		Drawable DrableIcon = null;
    	try {	
    		Resources r = context.getResources();
    		
		if(intIconID!=-1){
	    	switch (intIconID) {
			case 1:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_01_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_01_off);
				}
				break;
			case 2:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_02_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_02_off);
				}
				break;
			case 3:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_03_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_03_off);
				}
				break;
			case 4:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_04_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_04_off);
				}
				break;
			case 5:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_05_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_05_off);
				}
				break;
			case 6:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_06_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_06_off);
				}
				break;
			case 7:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_07_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_07_off);
				}
				break;
			case 8:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_08_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_08_off);
				}
				break;
			case 9:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_09_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_09_off);
				}
				break;
			case 10:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_10_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_10_off);
				}
				break;
			case 11:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_11_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_11_off);
				}
				break;
			case 12:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_12_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_12_off);
				}
				break;
			case 13:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_13_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_13_off);
				}
				break;
			case 14:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_14_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_14_off);
				}
				break;
			case 15:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_15_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_15_off);
				}
				break;
			case 16:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_16_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_16_off);
				}
				break;
			case 17:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_17_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_17_off);
				}
				break;
			case 18:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_18_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_18_off);
				}
				break;
			case 19:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_19_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_19_off);
				}
				break;

			default:
				if (intOn_off == 1) {
					DrableIcon = r.getDrawable(R.drawable.light_01_on);
				} else {
					DrableIcon = r.getDrawable(R.drawable.light_01_off);
				}
				break;

			}
		}else {
				if (intOn_off == 1) {
					// The on image path is the external storage root, then TIS-Smarthome, then
					// room<roomID>LightID<lightID>.png. For example, room 3 and light 12 give
					// "room3LightID12.png", and the off state uses "room3LightID12gray.png".
					Bitmap bitmImg = ImageUtil.convertToBitmap(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"TIS-Smarthome"
							+ File.separator +"room" +intRoomID+"LightID" +intLightID+ ".png", 96, 96);
					if (bitmImg != null) {
						DrableIcon = new BitmapDrawable(bitmImg);
					} else {
						// When ImageUtil.convertToBitmap returns null, the built-in incandescent
						// drawable for the same on or off state is used instead.
						DrableIcon = r.getDrawable(R.drawable.lsv_incandescent_on);
					}
			} else {
				Bitmap bitmImg = ImageUtil.convertToBitmap(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"TIS-Smarthome"
						+ File.separator +"room" +intRoomID+"LightID" +intLightID+ "gray.png", 96, 96);
				if (bitmImg != null) {
					DrableIcon = new BitmapDrawable(bitmImg);
				} else {
					DrableIcon = r.getDrawable(R.drawable.lsv_incandescent_off);
				}

			}
		}
		}
		catch (Exception e) {
		}

		// Callers must handle null, which is returned whenever resource or file loading throws.
		return DrableIcon;
	}
	
}
