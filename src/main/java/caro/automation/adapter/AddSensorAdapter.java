/*
 * Turns the caller's list of SensorInfo into rows. A row is inflated once, its two views are
 * cached in a ViewHolder set as the tag, and on each reuse they are filled with the remark and a
 * type image for the item at that position.
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import caro.automation.entity.SensorInfo;

import com.tiscontrol.R;

import java.util.ArrayList;

/**
 * Lists the added sensors, each showing its remark and an image for its type.
 */
public class AddSensorAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference: edits to the caller's list show once the caller calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<SensorInfo> mArraylistInfo;

	public AddSensorAdapter(Context context, ArrayList<SensorInfo> mArraylistInfo) {
		this.context = context;
		this.mArraylistInfo = mArraylistInfo;
	}

	@Override
	public int getCount() {
		return mArraylistInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mArraylistInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its holder in the tag, so only new rows are inflated and looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.items_added_sensor, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_sensor_type = (ImageView) convertView.findViewById(R.id.iv_sensor_type);
			viewHolder.tv_sensor_remark = (TextView) convertView.findViewById(R.id.tv_sensor_remark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SensorInfo info = mArraylistInfo.get(position);
		viewHolder.tv_sensor_remark.setText(info.getStr_remark());
		// SensorType 2 is a switch (NO/NC), 1 a motion sensor.
		if (info.getSensorType() == 2) {
			viewHolder.iv_sensor_type.setImageResource(R.drawable.setting_button_senser_switch);
		} else {
			viewHolder.iv_sensor_type.setImageResource(R.drawable.setting_button_senser_motion);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_sensor_type;
		TextView tv_sensor_remark;
	}
}
