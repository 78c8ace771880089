/*
 * Shows each BrandSelectInfo's brand name as a single text row. items_brand_select is inflated
 * only when no recycled view is supplied; otherwise the ViewHolder stored in the view's tag is
 * reused.
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import caro.automation.entity.BrandSelectInfo;

import com.tiscontrol.R;

import java.util.ArrayList;

public class GetBrandTypeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BrandSelectInfo> mBrandSelectInfo;

	// 构造方法
	public GetBrandTypeAdapter(Context context, ArrayList<BrandSelectInfo> mBrandSelectInfo) {
		this.context = context;
		this.mBrandSelectInfo = mBrandSelectInfo;
	}

	@Override
	public int getCount() {
		return mBrandSelectInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrandSelectInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// 设置一个布局
			convertView = LayoutInflater.from(context).inflate(R.layout.items_brand_select, null);
			viewHolder = new ViewHolder();
			// 命名
			viewHolder.tv_brand_remark = (TextView) convertView.findViewById(R.id.tv_brand_remark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String brand_name = mBrandSelectInfo.get(position).getBrand_name();
		viewHolder.tv_brand_remark.setText(brand_name);
		return convertView;
	}
	/**
	 * Caches the single TextView, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_brand_remark;
	}
}
