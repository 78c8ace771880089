/*
 * Shows each HomeSelectInfo as a SingleView titled with its database name and checked when its
 * db_isck value reads "1".
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import caro.automation.entity.HomeSelectInfo;
import caro.automation.view.SingleView;

import java.util.ArrayList;

public class HomeSelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HomeSelectInfo> mHomeSelectInfo;

	// 构造方法
	public HomeSelectAdapter(Context context, ArrayList<HomeSelectInfo> mHomeSelectInfo) {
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

	/**
	 * getDb_isck must not return null, because toString is called on it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 设置一个布局
		String db_name = mHomeSelectInfo.get(position).getDb_name();
		// A new SingleView is built on every call and convertView is never reused; only a db_isck
		// of exactly "1" sets the tick, and every other value leaves the view as constructed.
		SingleView sv = new SingleView(context);
		sv.setTitle(db_name);
		// 判断是否选择过
		if(mHomeSelectInfo.get(position).getDb_isck().toString().equals("1"))
			sv.setChecked(true);
		return sv;
	}
	
}
