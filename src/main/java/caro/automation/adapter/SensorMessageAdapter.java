/*
 * Shows the caller's list of SensorInfo as alarm log rows, formatting each stored time with one
 * shared formatter. An edit-mode flag, set by the screen before repainting, shows or hides the
 * check boxes. Each bind gives the box a fresh listener that writes the user's tick straight into
 * the displayed entry. That is how the screen's delete and select-all see the selection.
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import caro.automation.entity.SensorInfo;

import com.tiscontrol.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sensor alarm log rows: room name, sensor remark and alarm time. In edit mode each row shows a
 * check box bound to the entry's check flag, which the screen's delete and select-all use.
 */
public class SensorMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SensorInfo> list;
	private boolean checkVisable;
	/**
	 * One formatter per adapter. SimpleDateFormat is not thread-safe, and here it is used only
	 * from getView on the UI thread.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public SensorMessageAdapter(Context context, ArrayList<SensorInfo> list) {
		this.context = context;
		this.list = list;
	}

	public boolean getCheckVisable() {
		return checkVisable;
	}

	public void setCheckVisable(boolean checkVisable) {
		// Only stores the flag; the screen must call notifyDataSetChanged to apply it.
		this.checkVisable = checkVisable;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sensor_message_adapter, null);
			holder = new ViewHolder();
			holder.tv_room = (TextView) convertView.findViewById(R.id.tv_sensor_msg_room);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_sensor_msg_remark);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_sensor_msg_time);
			holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_sensor_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SensorInfo info = list.get(position);
		holder.tv_room.setText(info.getRoomName());
		holder.tv_remark.setText(info.getStr_remark());
		// The long is read as milliseconds since the epoch and shown in the device's time zone.
		holder.tv_time.setText(format.format(new Date(info.getTime())));
		// GONE, so outside edit mode the box takes no space at all.
		holder.cb_check.setVisibility(checkVisable ? View.VISIBLE : View.GONE);
		// Reflects the entry's flag on every bind, so a recycled row does not show the previous
		// entry's tick.
		holder.cb_check.setChecked(info.isIscheck());
		// Replaced on every bind so the box writes into the entry now shown. It is a click
		// listener, not a checked-change one, so the setChecked above writes nothing back.
		holder.cb_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setIscheck(((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_room;
		TextView tv_remark;
		TextView tv_time;
		CheckBox cb_check;
	}
}
