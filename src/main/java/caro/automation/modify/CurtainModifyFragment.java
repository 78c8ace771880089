/*
 * Loads one room's curtains from the tbl_Curtain table into the shared ModifyInfo.curtainList and
 * shows them in a ListView through AddCurtainAdapter. The add button and the modify choice both
 * open DialogAddCurtainModify for a result, and result code 1 refreshes the list. A long press
 * records the item's position, which the modify and delete choices then use. saveDataToDB writes
 * the list back by deleting every row of the room and inserting one row per entry.
 */
package caro.automation.modify;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import caro.automation.adapter.AddCurtainAdapter;
import caro.automation.database.myDB;
import caro.automation.dialog.ModifyDeleteDialog;
import caro.automation.entity.CurtainInfo;
import caro.automation.modify.activitydialog.DialogAddCurtainModify;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.PublicMethod;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

public class CurtainModifyFragment extends BaseFragment implements View.OnClickListener {
	
	private ListView lv;
	private Button btn_add;
	private AddCurtainAdapter adapter;
	/**
	 * Set by the long press and read later by both the modify and delete paths, so it must still
	 * match the list when a choice is made.
	 */
	private int mposition;
	private int del_curtainID;
	
	private static final int HANDLE_UPDATE_LIST = 1;
	
	/**
	 * loadDataFromDB posts HANDLE_UPDATE_LIST here, so the adapter refresh runs as a queued
	 * message after the list has been filled.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_UPDATE_LIST:
				adapter.notifyDataSetChanged();
				PublicMethod.setListViewHeightBasedOnChildren(lv);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout calls layout.findViewById, so it runs after initData; loadDataFromDB comes
		// last because its message uses adapter and lv.
		initData(R.layout.fragment_curtain_modify);
		initLayout();
		loadDataFromDB();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is already built in onCreate, so it is returned as is.
		return layout;
	}
	
	private void initLayout(){
		lv = (ListView) layout.findViewById(R.id.lv_curtain);
		btn_add = (Button) layout.findViewById(R.id.btn_add_curtain);
		
		// The adapter wraps the shared static list itself, so edits made elsewhere appear after
		// notifyDataSetChanged.
		adapter = new AddCurtainAdapter(getActivity(), ModifyInfo.curtainList);
		lv.setAdapter(adapter);
		btn_add.setOnClickListener(this);
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mposition = position;
				del_curtainID = ModifyInfo.curtainList.get(mposition).getCurtainID();
				showModifyDeleteDialog();
				// Returning true consumes the long press.
				return true;
			}
		});
	}
	
	private void showModifyDeleteDialog(){
		final ModifyDeleteDialog dialog = new ModifyDeleteDialog(getActivity());
		dialog.show();
		dialog.setSelectListen(new ModifyDeleteDialog.SelectListen() {
			
			@Override
			public void onModify() {
				showAddCurtainModifyDialog(true);
				dialog.dismiss();
			}
			
			@Override
			public void onDelete() {
				// Removes the entry only from the in-memory list; the table changes only when
				// saveDataToDB runs.
				ModifyInfo.curtainList.remove(mposition);
				adapter.notifyDataSetChanged();
				PublicMethod.setListViewHeightBasedOnChildren(lv);
				dialog.dismiss();
			}
		});
		dialog.setText("Modify this curtain information", "Delete this curtain");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_curtain:
			// Disabled so a second dialog cannot be started; onActivityResult re-enables it
			// whatever the result.
			btn_add.setEnabled(false);
			showAddCurtainModifyDialog(false);
			break;

		default:
			break;
		}
	}
	
	private void showAddCurtainModifyDialog(boolean isModify){
		Intent intent = new Intent(getActivity(), DialogAddCurtainModify.class);
    	Bundle bundle = new Bundle();
    	// Modify sends the position, the existing ID and the CurtainInfo; add sends only a new ID.
    	if(isModify){
    		bundle.putInt("position", mposition);
    		bundle.putInt("curtainID", ModifyInfo.curtainList.get(mposition).getCurtainID());
    		bundle.putSerializable("curtaininfo", ModifyInfo.curtainList.get(mposition));
    	}else{
    		bundle.putInt("curtainID", getCurtainID());
    	}
    	bundle.putBoolean("isModify", isModify);
		intent.putExtras(bundle);
		
		// The request code is not checked on return; only resultCode decides what happens.
		startActivityForResult(intent, 12);
	}
	
	/**
	 * Returns the largest ID plus one: IDs 1, 4, 2 give 5, and an empty list gives 1.
	 */
	private int getCurtainID(){
		int tempID = 0;
		for(CurtainInfo info : ModifyInfo.curtainList){
			if(tempID < info.getCurtainID()){
				tempID = info.getCurtainID();
			}
		}
		tempID = tempID + 1;
		return tempID;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		btn_add.setEnabled(true);
		
		switch (resultCode) {
		case 1:
			adapter.notifyDataSetChanged();
			PublicMethod.setListViewHeightBasedOnChildren(lv);
			break;

		default:
			break;
		}
	}
	
	private void loadDataFromDB(){
		// The preference "name" selects which database file OpenDatabaseChoose opens.
		String name = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + name);
		myDB db = new myDB();
		SQLiteDatabase dbs = db.OpenDatabaseChoose(name);
		// The getInt and getString indices below depend on this column order; rows come back
		// sorted by ID.
		Cursor cursor = dbs.query("tbl_Curtain", new String[]{"SubnetID", 
				"DeviceID", "CurtainType", "CurtainRemark", "SwitchNO", "reverseControl", "SwitchNO2","CurtainID"}, 
				"RoomID = ?", new String[]{roomId + ""}, null,null, "ID");
		
		// The shared list is cleared before loading, so a room with no curtains shows an empty list.
		ModifyInfo.curtainList.clear();
		if(cursor.moveToFirst()){
			
			for (int i = 0; i < cursor.getCount(); i++) {
				CurtainInfo info = new CurtainInfo();
				info.setSubnetId(cursor.getInt(0));
				info.setDeviceId(cursor.getInt(1));
				// The stored type is zero-based and the in-memory type is one-based: a stored 2
				// becomes 3, and saveDataToDB subtracts 1 again.
				info.setType(cursor.getInt(2) + 1);
				info.setRemark(cursor.getString(3));
				info.setSwitchNo1(cursor.getInt(4));
				info.setReverseControl(cursor.getInt(5));
				info.setSwitchNo2(cursor.getInt(6));
				info.setCurtainID(cursor.getInt(7));
				// The icon is chosen from the raw stored value, not the shifted type.
				info.setRes(getResId(cursor.getInt(2)));
				
				ModifyInfo.curtainList.add(info);
				cursor.moveToNext();
			}
		}
		
		Message message = handler.obtainMessage();
		message.what = HANDLE_UPDATE_LIST;
		handler.sendMessage(message);
		cursor.close();
		dbs.close();
	}
	
	private void saveDataToDB(){
		SQLiteDatabase db = getDB();
		ContentValues values = new ContentValues();
		// Deleting first means an empty list leaves the room with no curtain rows.
		db.delete("tbl_curtain", "RoomID = ?", new String[]{roomId + ""});

		if(ModifyInfo.curtainList.size() > 0){
			for(CurtainInfo info : ModifyInfo.curtainList){
				values.put("RoomID", roomId);
				values.put("CurtainID", info.getCurtainID());
				values.put("SubnetID", info.getSubnetId());
				values.put("DeviceID", info.getDeviceId());
				values.put("CurtainType", info.getType() - 1);
				values.put("CurtainRemark", info.getRemark());
				values.put("SwitchNO", info.getSwitchNo1());
				values.put("SwitchNO2", info.getSwitchNo2());
				values.put("reverseControl", info.getReverseControl());
				
				db.insert("tbl_curtain", null, values);
				// The same ContentValues is reused, so it is cleared after each insert.
				values.clear();
			}
		}
	}
	
	private int getResId(int type){
		switch (type) {
		case 0:
			return R.drawable.curtain_switch_open;
		case 1:
			return R.drawable.curtain_university_switch_open;
		case 2:
			return R.drawable.curtain_single_channel_five;
		 case 3:
			 return R.drawable.curtain_open_b;
		 // Unknown types get the same icon as type 0.
		 default:
			 return R.drawable.curtain_switch_open;
		}
	}
	
}
