/*
 * Keeps its own copy of the message list and replaces it whole in setdataandNotify. getItem
 * reverses positions, so getView sees row 0 as the last stored entry. Check-box visibility is a
 * flag the screen sets before repainting. Each box shows the map's "check" value and never changes
 * it itself.
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists push messages newest first. The list it is given is stored oldest first, so row p shows
 * entry size-1-p. Each map holds "message_time", "message_content", "message_type" (red when
 * "255") and "check" (Boolean, the row's check box while checkboxes are visible).
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> mList;
	private boolean checkVisable = false;

	public MessageAdapter(Context context, ArrayList<HashMap<String, Object>> mList) {
		this.context = context;
		// A shallow copy: the list is new but the maps are shared. A "check" set on a map obtained
		// through getItem therefore also shows in the caller's list.
		this.mList = new ArrayList<HashMap<String, Object>>(mList);
	}

	/**
	 * Takes a copy of the list and repaints the rows: the screens append to their list on a worker
	 * thread, and the rows change only here, on the UI thread.
	 */
	public void setdataandNotify(ArrayList<HashMap<String, Object>> mList) {
		this.mList = new ArrayList<HashMap<String, Object>>(mList);
		notifyDataSetChanged();
	}

	public boolean getCheckVisable() {
		return checkVisable;
	}

	public void setCheckVisable(boolean checkVisable) {
		// Only stores the flag. The caller must call notifyDataSetChanged for rows to show or hide
		// their boxes.
		this.checkVisable = checkVisable;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// With 5 entries, row 0 gives entry 4 and row 4 gives entry 0. getItemId still returns the
		// row, not the list index.
		return mList.get(mList.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			viewHolder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			viewHolder.cb_message = (CheckBox) convertView.findViewById(R.id.cb_message);
			// The row click toggles "check"; the box only shows it, so it must not take the click.
			viewHolder.cb_message.setClickable(false);
			viewHolder.cb_message.setFocusable(false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
		viewHolder.tv_message_time.setText((String) map.get("message_time"));
		viewHolder.tv_message_content.setText((String) map.get("message_content"));
		// INVISIBLE, not GONE, so the box keeps its space and the text does not move when edit
		// mode toggles.
		viewHolder.cb_message.setVisibility(checkVisable ? View.VISIBLE : View.INVISIBLE);
		// A missing or null "check" counts as unchecked.
		viewHolder.cb_message.setChecked(Boolean.TRUE.equals(map.get("check")));
		// Only the String "255" turns a row red. Both branches set the colour, so a recycled row
		// does not keep the previous row's red.
		if ("255".equals(map.get("message_type"))) {
			viewHolder.tv_message_time.setTextColor(0xffff0000);
			viewHolder.tv_message_content.setTextColor(0xffff0000);
		} else {
			viewHolder.tv_message_time.setTextColor(0xffffffff);
			viewHolder.tv_message_content.setTextColor(0xffffffff);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_message_time;
		TextView tv_message_content;
		CheckBox cb_message;
	}
}
