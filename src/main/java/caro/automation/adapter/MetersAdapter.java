/*
 * Formats each MetersInfo of the caller's list into a month row, rounding cost and percent to one
 * decimal place. The price unit is held separately so setStr_unit can change it; the caller then
 * repaints.
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import caro.automation.entity.MetersInfo;

import com.tiscontrol.R;

import java.util.ArrayList;

/**
 * Month rows of the power meter: month name, cost with the price unit, and use in % of the first
 * tier. The month name is months[(index + 11) % 12], the same naming the bar labels use.
 */
public class MetersAdapter extends BaseAdapter {
	private static final String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };

	private Context context;
	private ArrayList<MetersInfo> list;
	private String str_unit;

	public MetersAdapter(Context context, ArrayList<MetersInfo> list, String str_unit) {
		this.context = context;
		this.list = list;
		this.str_unit = str_unit;
	}

	/**
	 * Takes effect at the next getView. Rows already on screen change only after
	 * notifyDataSetChanged.
	 */
	public void setStr_unit(String str_unit) {
		this.str_unit = str_unit;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_meters_adapter, null);
			holder = new ViewHolder();
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_meters_item_month);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_meters_item_price);
			holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_meters_item_percent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MetersInfo info = list.get(position);
		// Index 1 gives (1+11)%12 = 0, "Jan". Index 0 gives 11, "Dec". Index 12 gives 23%12 = 11,
		// also "Dec".
		holder.tv_month.setText(months[(info.getIndex() + 11) % 12]);
		// Rounding price*10 and dividing by 10.0f keeps one decimal: 12.345 becomes round(123.45)
		// = 123, shown as 12.3 followed by the unit.
		holder.tv_price.setText(Math.round(info.getPrice() * 10) / 10.0f + str_unit);
		// Same rounding. A whole value still prints a decimal, so 50 shows as "50.0%".
		holder.tv_percent.setText(Math.round(info.getPercent() * 10) / 10.0f + "%");
		return convertView;
	}

	class ViewHolder {
		TextView tv_month;
		TextView tv_price;
		TextView tv_percent;
	}
}
