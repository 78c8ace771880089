/*
 * Shows the lights of one room for editing. onCreate builds the view, wires the list and the add
 * button, then reads the room's rows from the chosen database into the shared
 * ModifyInfo.lightList, which the adapter displays directly. A long press remembers the row and
 * opens a modify/delete dialog. Modify and add both start DialogAddLightModify with request code
 * 12, and a result of 1 refreshes the list. Delete copies the entry into
 * ModifyInfo.deletelightList and removes it from lightList.
 */
package caro.automation.modify;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import caro.automation.adapter.AddLightAdapter;
import caro.automation.database.myDB;
import caro.automation.dialog.ModifyDeleteDialog;
import caro.automation.entity.Lightinfo;
import caro.automation.entity.LightinfoRgb;
import caro.automation.modify.activitydialog.DialogAddLightModify;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.utils.bitOperationUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.List;

public class LightModifyFragment extends BaseFragment implements View.OnClickListener{

	private ListView lv;
	private Button btn_add;
	/**
	 * Light id of the last long-pressed row; saveDataToDB deletes the database row with this id.
	 */
	private int del_lightID;
	private AddLightAdapter addLightAdapter;
	/**
	 * List index of the last long-pressed row; the dialog callbacks and showAddlightModifyDialog
	 * index lightList with it, so a long press must come before them.
	 */
	private int mposition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(R.layout.fragment_light_modify);
		pblvariables.currentDB=sp.getString("name", null);
		// initLayout must run before loadDataFromDB, because loading ends by notifying
		// addLightAdapter and resizing lv.
		initLayout();
		loadDataFromDB();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view was already built in onCreate by initData, so this returns the same layout each
		// time and inflates nothing.
		return layout;
	}

	private void initLayout(){
		lv = (ListView) layout.findViewById(R.id.lv_light);
		btn_add = (Button) layout.findViewById(R.id.btn_add_light);
		btn_add.setOnClickListener(this);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				mposition=position;
				del_lightID = ModifyInfo.lightList.get(mposition).getLight_id();
				showModifyDeleteDialog();
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		//添加适配器
		addLightAdapter = new AddLightAdapter(getActivity(), ModifyInfo.lightList);
		// The adapter holds ModifyInfo.lightList itself, so changes to that list show after
		// notifyDataSetChanged.
		lv.setAdapter(addLightAdapter);
	}

	private void showModifyDeleteDialog(){
		final ModifyDeleteDialog dialog = new ModifyDeleteDialog(getActivity());
		dialog.show();
		dialog.setSelectListen(new ModifyDeleteDialog.SelectListen() {

			@Override
			public void onModify() {
				//修改灯的操作，将position传进去
				showAddlightModifyDialog(true);
				dialog.dismiss();
			}

			@Override
			public void onDelete() {
					// Every field is copied into a new Lightinfo, including ID, so the deletion
					// list holds its own object with the row's values after the entry leaves
					// lightList.
					Lightinfo lightinfo = new Lightinfo();
					lightinfo.setLight_id(ModifyInfo.lightList.get(mposition).getLight_id());
					lightinfo.setSubnet_id(ModifyInfo.lightList.get(mposition).getSubnet_id());
					lightinfo.setDevice_id(ModifyInfo.lightList.get(mposition).getDevice_id());
					lightinfo.setChannel(ModifyInfo.lightList.get(mposition).getChannel());
					lightinfo.setRemark(ModifyInfo.lightList.get(mposition).getRemark());
					lightinfo.setOn_name(ModifyInfo.lightList.get(mposition).getOn_name());
					lightinfo.setOff_name(ModifyInfo.lightList.get(mposition).getOff_name());
					lightinfo.setLight_type(ModifyInfo.lightList.get(mposition).getLight_type());
					lightinfo.setRgb(ModifyInfo.lightList.get(mposition).getRgb());
					lightinfo.setUsid(ModifyInfo.lightList.get(mposition).getUsid());
					lightinfo.setFade(ModifyInfo.lightList.get(mposition).getFade());
					lightinfo.setID(ModifyInfo.lightList.get(mposition).getID());
					ModifyInfo.deletelightList.add(lightinfo);
				ModifyInfo.lightList.remove(mposition);
				// mlightList is pointed at the same list object rather than a copy.
				ModifyInfo.mlightList = ModifyInfo.lightList;
				addLightAdapter.notifyDataSetChanged();
				// Recomputes the list view's height from its rows, since the row count just
				// changed.
				PublicMethod.setListViewHeightBasedOnChildren(lv);
				dialog.dismiss();
			}
		});
		dialog.setText("Modify this light information", "Delete this light");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_add_light:
			showAddlightModifyDialog(false);
			// The button stays disabled until onActivityResult re-enables it, so a second tap
			// cannot open a second dialog.
			btn_add.setEnabled(false);
			break;
		default:
			break;
		}

	}

	private void showAddlightModifyDialog(boolean isModify){
		Intent intent = new Intent(getActivity(), DialogAddLightModify.class);
		Bundle bundle = new Bundle();
		// Modify passes the row's position, id and entry; add passes only the next free id.
		if(isModify){
			bundle.putInt("position", mposition);
			bundle.putInt("lightID", ModifyInfo.lightList.get(mposition).getLight_id());
			bundle.putSerializable("lightinfo",ModifyInfo.lightList.get(mposition));
		}else{
			bundle.putInt("lightID", getMaxLightID());
		}
		bundle.putBoolean("isModify", isModify);
		intent.putExtras(bundle);
		// Request code 12 is checked in onActivityResult before refreshing.
		startActivityForResult(intent, 12);
	}

	/**
	 * Returns the highest light_id plus one; for ids 3, 7 and 5 it gives 8, and for an empty list
	 * it gives 1, as the search starts at 0.
	 */
	private int getMaxLightID(){
		int lightID = 0;
		for (Lightinfo lightinfo : ModifyInfo.lightList) {
			int id = lightinfo.getLight_id();
			if(lightID < id){
				lightID = id;
			}
		}

		return lightID+1;
	}

	private void loadDataFromDB() {
		String name = sp.getString("name", null);
		pblvariables.currentDB = name;
		MLog.i("wifidevice", "测试选择数据库1" + name);
		SQLiteDatabase selectDB = new myDB().OpenDatabaseChoose(name);
		// Rows of this room come back ordered by ID, and the column order here fixes the indexes 0
		// to 11 read below.
		Cursor cursor = selectDB.query("tbl_light", new String[]{"LightID", "SubnetID", "DeviceID",
				"Channel", "LightRemark", "IconNameOfLightOn", "IconNameOfLightOff", "LightType", "Rgb",
				"USID", "Fade" ,"ID"},
				"RoomID = ?", new String[]{roomId + ""}, null, null, "ID");
		// The list is cleared first, so a room with no rows shows an empty list.
		ModifyInfo.lightList.clear();
		if (cursor.moveToFirst()) {
			// These hold the subnet, device and channel of RGB parts 1 to 3; declared outside the
			// loop, they keep their values across rows until the part 4 row uses them.
			int subnet2 = 0;
			int subnet1 = 0;
			int subnet3 = 0;
			int channel1 = 0;
			int channel2 = 0;
			int channel3 = 0;
			int deviceid1 = 0;
			int deviceid2 = 0;
			int deviceid3 = 0;
			ModifyInfo.lightList.clear();
			List<LightinfoRgb> pathList = null;
			for (int i = 0; i < cursor.getCount(); i++) {
				Lightinfo linfo = new Lightinfo();
				linfo.setLight_id(cursor.getInt(0));
				linfo.setSubnet_id(cursor.getInt(1));
				linfo.setDevice_id(cursor.getInt(2));
				linfo.setChannel(cursor.getInt(3));
				linfo.setRemark(cursor.getString(4));
				linfo.setOn_name(cursor.getString(5));
				linfo.setOff_name(cursor.getString(6));
				linfo.setLight_type(cursor.getInt(7));
				linfo.setRgb(cursor.getInt(8));
				linfo.setUsid(cursor.getInt(9));
				linfo.setFade(cursor.getInt(10));
				linfo.setID(cursor.getInt(11));

				// Lights of other types are added as read; type 2 lights are stored as several
				// rows with Rgb 1 to 4, merged into one entry.
				if (linfo.getLight_type() != 2) {
					ModifyInfo.lightList.add(linfo);
				} else if (linfo.getLight_type() == 2) {
					switch (linfo.getRgb()) {
					case 1:
						// Rgb 1 starts a fresh path list; rows with Rgb 2 to 4 append to it, so a
						// group is expected to begin with its Rgb 1 row in ID order.
						pathList = new ArrayList<LightinfoRgb>();
						subnet1 = cursor.getInt(1);
						deviceid1 = cursor.getInt(2);
						channel1 = cursor.getInt(3);
						LightinfoRgb achinfo = new LightinfoRgb();
						achinfo.setSubnet_id(subnet1);
						achinfo.setDevice_id(deviceid1);
						achinfo.setChannel(channel1);
						pathList.add(achinfo);
						MLog.i("DeviceID", " str_deviceID  " + achinfo.getChannel());
						break;
					case 2:
						subnet2 = cursor.getInt(1);
						deviceid2 = cursor.getInt(2);
						channel2 = cursor.getInt(3);
						LightinfoRgb binfo = new LightinfoRgb();
						binfo.setSubnet_id(subnet2);
						binfo.setDevice_id(deviceid2);
						binfo.setChannel(channel2);
						pathList.add(binfo);
						MLog.i("DeviceID", " str_deviceID  " + binfo.getChannel());
						break;
					case 3:
						subnet3 = cursor.getInt(1);
						deviceid3 = cursor.getInt(2);
						channel3 = cursor.getInt(3);
						LightinfoRgb cinfo = new LightinfoRgb();
						cinfo.setSubnet_id(subnet3);
						cinfo.setDevice_id(deviceid3);
						cinfo.setChannel(channel3);
						pathList.add(cinfo);
						break;
					case 4:
						//可以创建rgb数组了
						int subnet4 = cursor.getInt(1);
						int deviceid4 = cursor.getInt(2);
						int channel4 = cursor.getInt(3);
						LightinfoRgb dinfo = new LightinfoRgb();
						dinfo.setSubnet_id(subnet4);
						dinfo.setDevice_id(deviceid4);
						dinfo.setChannel(channel4);
						pathList.add(dinfo);
						MLog.i("DeviceID", " str_deviceID  " + dinfo.getChannel());
						// Each part's value is masked to its low 8 bits and packed with part 4 at
						// index 0, giving one int each for subnet, device and channel.
						byte[] bytesubnet = new byte[4];
						bytesubnet[0] = (byte) (subnet4 & 0xFF);
						bytesubnet[1] = (byte) (subnet3 & 0xFF);
						bytesubnet[2] = (byte) (subnet2 & 0xFF);
						bytesubnet[3] = (byte) (subnet1 & 0xFF);
						byte[] bytedeivce = new byte[4];
						bytedeivce[0] = (byte) (deviceid4 & 0xFF);
						bytedeivce[1] = (byte) (deviceid3 & 0xFF);
						bytedeivce[2] = (byte) (deviceid2 & 0xFF);
						bytedeivce[3] = (byte) (deviceid1 & 0xFF);
						//通道
						byte[] bytechannel = new byte[4];
						bytechannel[0] = (byte) (channel4 & 0xFF);
						bytechannel[1] = (byte) (channel3 & 0xFF);
						bytechannel[2] = (byte) (channel2 & 0xFF);
						bytechannel[3] = (byte) (channel1 & 0xFF);
						int subnet = bitOperationUtils.toInt(bytesubnet);
						int device = bitOperationUtils.toInt(bytedeivce);
						int channel = bitOperationUtils.toInt(bytechannel);
						linfo.setSubnet_id(subnet);
						linfo.setDevice_id(device);
						linfo.setChannel(channel);
						// The per-part addresses stay available in the path list alongside the
						// packed values.
						linfo.setPahtList(pathList);
						// Only the Rgb 4 row adds an entry, so a type 2 group appears in the list
						// once.
						ModifyInfo.lightList.add(linfo);
						break;
					}
				}
				cursor.moveToNext();
			}
		}
		// Cursor and database are closed before the view is refreshed.
		cursor.close();
		selectDB.close();
		addLightAdapter.notifyDataSetChanged();
		PublicMethod.setListViewHeightBasedOnChildren(lv);
	}

	private void saveDataToDB(){
		SQLiteDatabase db = getDB();
		// Removes the row of this room whose LightID equals del_lightID.
		db.delete("tbl_Light", "RoomID = ? and LightID = ?", new String[]{roomId + "", del_lightID + ""});
		db.close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enabled on every result, including a cancel; the list is refreshed only for request
		// 12 with result 1.
		btn_add.setEnabled(true);
		if((requestCode==12)&&(resultCode==1)){
			addLightAdapter.notifyDataSetChanged();
			PublicMethod.setListViewHeightBasedOnChildren(lv);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		MLog.i("MyscrollView", "light destory");
	}

}
