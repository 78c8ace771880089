/*
 * Shows the caller's list of SensorInfo as rows, each with a type icon, the remark and a coloured
 * status word. The list is held by reference, so a status the caller changes in it appears after
 * notifyDataSetChanged. Rows are inflated once and reused through a ViewHolder kept in the tag.
 */
package caro.automation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import caro.automation.entity.SensorInfo;

import com.tiscontrol.R;

import java.util.List;

/**
 * Sensor rows of a room: type icon, remark and state (status 1 normal, 2 alarm, 3 not read yet).
 * Each row has the drag handle ll_sensor_hand that the sensor list's drag controller uses.
 */
public class SensorAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Not copied: the adapter always reads the caller's current list contents.
	 */
	private List<SensorInfo> list;

	public SensorAdapter(Context context, List<SensorInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sensor_adapter, null);
			holder = new ViewHolder();
			holder.iv_sensor_type = (ImageView) convertView.findViewById(R.id.iv_sensor_type);
			holder.tv_sensor_remark = (TextView) convertView.findViewById(R.id.tv_sensor_remark);
			holder.tv_sensor_status = (TextView) convertView.findViewById(R.id.tv_sensor_status);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its three views in the tag.
			holder = (ViewHolder) convertView.getTag();
		}
		SensorInfo info = list.get(position);
		holder.tv_sensor_remark.setText(info.getStr_remark());
		// SensorType 2 is a switch (NO/NC), others a motion sensor.
		if (info.getSensorType() == 2) {
			holder.iv_sensor_type.setImageResource(R.drawable.setting_button_senser_switch);
		} else {
			holder.iv_sensor_type.setImageResource(R.drawable.setting_button_senser_motion);
		}
		// Status 1 shows green Normal and 2 red Alarm. Every other value, including 3, 0 or
		// anything unexpected, shows grey Unknown. Each branch sets both text and colour, so a
		// recycled row never keeps another row's state.
		switch (info.getStatus()) {
		case 1:
			holder.tv_sensor_status.setText("Normal");
			holder.tv_sensor_status.setTextColor(Color.GREEN);
			break;
		case 2:
			holder.tv_sensor_status.setText("Alarm");
			holder.tv_sensor_status.setTextColor(Color.RED);
			break;
		default:
			holder.tv_sensor_status.setText("Unknown");
			holder.tv_sensor_status.setTextColor(Color.GRAY);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_sensor_type;
		TextView tv_sensor_remark;
		TextView tv_sensor_status;
	}
}
