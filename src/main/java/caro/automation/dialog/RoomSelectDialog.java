/*
 * Shows the rooms of the currently chosen database as a three-column grid of icons and names, and
 * reports the tapped room to a listener. The two-argument constructor reads the rooms once into
 * roomList and then builds the grid. The adapter and the click handler both index that same list
 * by grid position. The getters expose the first loaded room as a default choice, and tapping a
 * room does not close the dialog.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import caro.automation.database.myDB;
import caro.automation.entity.RoomInfo;
import caro.automation.utils.ImageUtil;

import com.tiscontrol.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RoomSelectDialog extends Dialog{
	private  Context context;
	private  ArrayList<RoomInfo> roomList=new ArrayList<RoomInfo>();
	private  SharedPreferences sp;
	
	private  OnclickListenser onclickListenser;
	public  RoomSelectDialog(Context context){
		this(context,0);
	}
	public RoomSelectDialog(Context context, int theme) {
		super(context, theme==0 ? R.style.MyDialogStyle:theme);
		this.context=context;
		sp =context. getSharedPreferences("configed", 0);
		init();
	}

	/**
	 * Unlike the other constructors, this one runs neither the preference lookup nor init, so
	 * roomList stays empty and no content view is set.
	 */
	public RoomSelectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	
	}

	private void init(){
		loadDataFromDB();
		addGridView();
	}
	public void setOnclikListenser(OnclickListenser onclickListenser) {
		this.onclickListenser = onclickListenser;
	}
	private void addGridView(){
		GridView gView=new GridView(context);
		gView.setBackgroundResource(R.drawable.bg_dialog_add_light);
		gView.setNumColumns(3);
		MyAdapter adapter=new MyAdapter();
		gView.setAdapter(adapter);
		this.setContentView(gView);
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position indexes roomList directly, and roomList holds only the rows
				// that loadDataFromDB kept.
				onclickListenser.onclick(roomList.get(position).getIconName(), roomList.get(position).getRoomID(),
						roomList.get(position).getRoomName());
			}
		});
	}
	
	private void loadDataFromDB() {
		// The stored "name" preference decides which database myDB opens.
		String mytablename = sp.getString("name", null);
		roomList.clear();
		myDB mDB = new myDB();
		SQLiteDatabase database= mDB.OpenDatabaseChoose(mytablename);
		Cursor cursor = database.query("tbl_room", new String[] {
				"RoomID", "RoomName", "IconName", "ID" }, null,
				null, null, null, "ID", null);
		cursor.moveToFirst();
		// Walks the rows by count from the first one, in order of the ID column. That column is
		// fetched but not read, because setID receives the cursor position. Rows with a null
		// RoomName are skipped, so list positions can differ from that value: if row 1 has no
		// name, the rooms with ID values 0 and 2 sit at positions 0 and 1.
		for (int i = 0; i < cursor.getCount(); i++) {
			RoomInfo info = new RoomInfo();
			info.setRoomID(cursor.getInt(0));
			info.setRoomName(cursor.getString(1));
			info.setIconName(cursor.getString(2));
			info.setID(i);
			if (info.getRoomName() != null){
				roomList.add(info);
			}
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
	}
	
	 /**
	  * These three getters return the first loaded room's values, or an empty string, an empty
	  * string and 1 when no rooms were loaded.
	  */
	 public String getIconName(){
		 if(!roomList.isEmpty()){
			 return roomList.get(0).getIconName();
		 }
		 return "";
	 }
	 public String getRoomName(){
		 if(!roomList.isEmpty()){
			 return roomList.get(0).getRoomName();
		 }
		 return "";
	 }
	 public int getRoomID(){
		 if(!roomList.isEmpty()){
			 return roomList.get(0).getRoomID();
		 }
		 return 1;
	 }

	

	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return roomList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return roomList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int witchInfo, View view, ViewGroup parent) {
			 // A recycled cell keeps its HolderView in its tag, so findViewById runs only when a
			 // new cell is inflated.
			 HolderView holderView = null;
			if(view == null) {
				holderView = new HolderView();
				view = LayoutInflater.from(context).inflate(R.layout.item_select_room,null);
				holderView.iv_icon=(ImageView) view.findViewById(R.id.iv_sensor_item_icon);
				holderView.tv_content=(TextView) view.findViewById(R.id.tv_sensor_item_remark);
				view.setTag(holderView);
			} else {
				holderView = (HolderView) view.getTag();
			}
			String iconname=roomList.get(witchInfo).getIconName();
			// Names containing "photo" are loaded as image files with ".png" appended, so "photo2"
			// becomes "photo2.png". Any other name is looked up by reflection as an R.drawable
			// field.
			if(iconname.contains("photo")){
				BitmapDrawable drawable=new BitmapDrawable(ImageUtil.ImageNameToBitmap(iconname+".png"));
				holderView.iv_icon.setImageDrawable(drawable);
			}else{
				Field field;
				try {
					field = R.drawable.class.getField(iconname);
					// The field is static, so the argument passed to getInt is ignored. Any lookup
					// failure, such as a name with no matching drawable, falls back to room_1.
					int resourceId = field.getInt(field.getName());
					holderView.iv_icon.setImageResource(resourceId);
				} catch (Exception e) {
					holderView.iv_icon.setImageResource(R.drawable.room_1);
				} 
			}
			holderView.tv_content.setText(roomList.get(witchInfo).getRoomName());
			return view;
		}
		class HolderView{
			 TextView tv_content;
			 ImageView iv_icon;
		}
		
	}
	
	public interface OnclickListenser{
		void onclick(String iconname,int roomID,String romname);
	}
	

}
