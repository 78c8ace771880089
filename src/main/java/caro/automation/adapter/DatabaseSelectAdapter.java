/*
 * Lists HomeSelectInfo databases with one checkbox each; tapping a row toggles its checkbox,
 * records the choice in mapCheck, and sets the item's UpDown_db to "1" or "0". On-screen ticks are
 * restored from mapCheck rather than from the items, so rows that scroll out and back keep their
 * state for the adapter's lifetime.
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.entity.HomeSelectInfo;

import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseSelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HomeSelectInfo> mHomeSelectInfo;
	/**
	 * Holds only the checked positions: a key being present means checked, and the stored Boolean
	 * is never consulted.
	 */
	HashMap<Integer, Boolean> mapCheck = new HashMap<Integer, Boolean>();
	private int index = -1;
	// 构造方法
	public DatabaseSelectAdapter(Context context, ArrayList<HomeSelectInfo> mHomeSelectInfo) {
		this.context = context;
		this.mHomeSelectInfo = mHomeSelectInfo;
	}

	@Override
	public int getCount() {
		return mHomeSelectInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mHomeSelectInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// 设置一个布局
			convertView = LayoutInflater.from(context).inflate(R.layout.items_database_select, null);
			viewHolder = new ViewHolder();
			// 命名
			viewHolder.tv_light_remark = (TextView) convertView.findViewById(R.id.tv_db_remark);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.rl_database=(RelativeLayout)convertView.findViewById(R.id.rl_database);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mHomeSelectInfo.get(position).getDb_isck();
		// 设置备注
		String db_name = mHomeSelectInfo.get(position).getDb_name();
		viewHolder.tv_light_remark.setText(db_name);		
		// 根据记录的选择状态设置勾选
		viewHolder.checkbox.setChecked(mapCheck.get(position)==null?false:true);	
		// A final copy of the holder lets the click listener reach this row's checkbox.
		final ViewHolder holder = viewHolder;
		// A fresh listener replaces the old one on every getView, so a recycled row always toggles
		// the position it currently shows.
		viewHolder.rl_database.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked to unchecked removes the map entry and sets UpDown_db to "0"; unchecked
				// to checked adds the entry and sets UpDown_db to "1".
				if(holder.checkbox.isChecked()){ 
					holder.checkbox.setChecked(false);
					mapCheck.remove(position);
					//这里的0和1要备份的那个数据库的控制开关
					mHomeSelectInfo.get(position).setUpDown_db("0");
				}else{
					holder.checkbox.setChecked(true);
					mapCheck.put(position, holder.checkbox.isChecked());
					mHomeSelectInfo.get(position).setUpDown_db("1");
				}				
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView tv_light_remark;
		CheckBox checkbox;
		RelativeLayout rl_database;
	}
}
