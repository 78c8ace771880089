/*
 * Shows the moods of one room for editing. onCreate builds the view and reads the room's tbl_Mood
 * rows into the shared ModifyInfo.moodList, which the adapter displays directly. The add button
 * starts DialogAddMoodActivity with the next free mood id. A long press opens a dialog whose
 * delete moves the entry into delmoodList, drops matching entries from addmoodList and removes it
 * from moodList.
 */
package caro.automation.modify;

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

import caro.automation.adapter.AddMoodAdapter;
import caro.automation.database.myDB;
import caro.automation.dialog.ModifyDeleteDialog;
import caro.automation.entity.MoodInfo;
import caro.automation.modify.activitydialog.DialogAddMoodActivity;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

public class MoodModifyFragment extends BaseFragment implements View.OnClickListener{

	private ListView lv;
	private Button btn;
	private AddMoodAdapter adapter;
	private int mposition;
	private int del_moodID;
	private static final int HANDLE_UPDATE_LIST=1;
	/**
	 * Handler() without a looper binds to the thread that creates the fragment, so a refresh
	 * posted from loadDataFromDB runs later on that thread, after onCreate returns.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_UPDATE_LIST:
				adapter.notifyDataSetChanged();
				PublicMethod.setListViewHeightBasedOnChildren(lv);
				break;
			}
			;
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(R.layout.fragment_mood_modify);
		initLayout();
		loadDataFromDB();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return layout;
	}

	private void initLayout(){
		lv = (ListView) layout.findViewById(R.id.lv_added_mood);
		btn = (Button) layout.findViewById(R.id.btn_add_mood);
		btn.setOnClickListener(this);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mposition = position;
				// Position and id are kept for the dialog callbacks and saveDataToDB.
				del_moodID = ModifyInfo.moodList.get(mposition).getMoodID();
				showModifyDeleteDialog();
				return true;
			}
		});
		adapter = new AddMoodAdapter(getActivity(), ModifyInfo.moodList);
		lv.setAdapter(adapter);
	}

	private void showModifyDeleteDialog(){
		final ModifyDeleteDialog dialog = new ModifyDeleteDialog(getActivity());
		dialog.show();
		dialog.setSelectListen(new ModifyDeleteDialog.SelectListen() {

			@Override
			public void onModify() {
				// Modify only closes the dialog.
				dialog.dismiss();
			}

			@Override
			public void onDelete() {
				// The entry object itself goes into delmoodList, taken before it is removed from
				// moodList.
				ModifyInfo.delmoodList.add(ModifyInfo.moodList.get(mposition));
				// Drops entries in addmoodList that have the same mood id as the deleted one.
				for (int i = 0; i < ModifyInfo.addmoodList.size(); i++) {
					if (ModifyInfo.addmoodList.get(i).getMoodID() == ModifyInfo.moodList.get(mposition).getMoodID()) {
                       ModifyInfo.addmoodList.remove(i);
					}
				}
				ModifyInfo.moodList.remove(mposition);
				adapter.notifyDataSetChanged();
				PublicMethod.setListViewHeightBasedOnChildren(lv);
				dialog.dismiss();
			}
		});
		dialog.setText("Modify this light information", "Delete this mood");
		dialog.setMood();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_add_mood:
			// Disabled until onActivityResult re-enables it.
			btn.setEnabled(false);
			Intent intent = new Intent(getActivity(), DialogAddMoodActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("moodId", getMaxMoodId());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);

			break;
		default:
			break;
		}

	}

	/**
	 * Returns the highest mood id plus one; ids 2 and 4 give 5, an empty list gives 1.
	 */
	private int getMaxMoodId(){
		int moodID = 0;
		for (MoodInfo moodInfo : ModifyInfo.moodList) {
			if(moodID < moodInfo.getMoodID()){
				moodID = moodInfo.getMoodID();
			}
		}

		return moodID+1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		btn.setEnabled(true);
		// The request code is not checked here; any result of 1 refreshes the list.
		if(resultCode == 1){
			adapter.notifyDataSetChanged();
			PublicMethod.setListViewHeightBasedOnChildren(lv);
		}
	}

	private void loadDataFromDB() {
		String name = sp.getString("name", null);
		pblvariables.currentDBNOW = name;
		MLog.i("wifidevice", "测试选择数据库" + name );
		SQLiteDatabase selectDB = new myDB().OpenDatabaseChoose(name);
		// Column order fixes the indexes read below: audio is index 6 and floor index 7, so the
		// setter calls follow the indexes, not the call order.
		Cursor cursor = selectDB.query("tbl_Mood", new String[]{"MoodName", "MoodIconName", "MoodID","lightBool",
				"ac1Bool", "ac2Bool","audioBool","floorBool","diyBool"}, "RoomID = ?", new String[]{roomId + ""}, null, null, "ID");
		// Cleared before reading, so an empty room shows an empty list.
		ModifyInfo.moodList.clear();
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				MoodInfo minfo = new MoodInfo();
				minfo.setMoodName(cursor.getString(0));
				minfo.setMoodIconName(cursor.getString(1));
				minfo.setMoodID(cursor.getInt(2));
				minfo.setLightIsChecked(cursor.getInt(3));
				minfo.setAc1IsChecked(cursor.getInt(4));
				minfo.setAc2IsChecked(cursor.getInt(5));
				minfo.setFloorHeaterIsChecked(cursor.getInt(7));
				minfo.setAudioIsChecked(cursor.getInt(6));
				minfo.setDiyIsChecked(cursor.getInt(8));
				ModifyInfo.moodList.add(minfo);
				cursor.moveToNext();
			}	
		}

		// The refresh is queued as a message instead of run in place, so it happens after this
		// method returns.
		Message msg = handler.obtainMessage();
		msg.what= HANDLE_UPDATE_LIST;
		handler.sendMessage(msg);

		cursor.close();
		selectDB.close();
	}
	private void saveDataToDB(){
		SQLiteDatabase db = getDB();
		// Matches on MoodID alone, with no RoomID condition.
		db.delete("tbl_Mood", "MoodID = ?", new String[]{del_moodID + ""});
		db.close();
	}

}
