/*
 * Turns a list of CurtainInfo into rows. getView inflates a row only once and keeps its two child
 * views in a ViewHolder stored as the row's tag. Each time the row is reused, it fills those views
 * from the item at the requested position.
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import caro.automation.entity.CurtainInfo;

import com.tiscontrol.R;

import java.util.ArrayList;

/**
 * Lists the added curtains, each showing the icon of its type and its remark.
 */
public class AddCurtainAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied. Changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<CurtainInfo> mArraylistInfo;

	public AddCurtainAdapter(Context context, ArrayList<CurtainInfo> mArraylistInfo) {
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
		// The ID is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder in the tag. Only a new row pays for inflate
		// and findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.items_added_curtain, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_curtain_type = (ImageView) convertView.findViewById(R.id.iv_curtain_type);
			viewHolder.tv_curtain_remark = (TextView) convertView.findViewById(R.id.tv_curtain_remark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CurtainInfo info = mArraylistInfo.get(position);
		// getRes() holds the icon of the curtain type, set when the curtain is loaded or edited.
		viewHolder.iv_curtain_type.setImageResource(info.getRes());
		// Both views are set on every bind, so a recycled row never keeps the previous item's icon
		// or text.
		viewHolder.tv_curtain_remark.setText(info.getRemark());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_curtain_type;
		TextView tv_curtain_remark;
	}
}
