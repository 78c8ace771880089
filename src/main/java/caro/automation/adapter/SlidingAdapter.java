/*
 * Supplies a fixed six-item menu as plain TextViews built in code. getItem returns the label, so a
 * click handler can use either the label or the position.
 */
package caro.automation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Items of the audio player's left menu. The row order is the one AudioPlayerActivity's
 * SLIDING_MENU_* constants use: 0 Update, 1 Folder, 2 Favorite, 3 All, 4 Z-Audio, 5 Exit.
 */
public class SlidingAdapter extends BaseAdapter {

	private static final String[] ITEMS = { "Update", "Folder", "Favorite", "All", "Z-Audio", "Exit" };

	private Context mContext;

	public SlidingAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
		return ITEMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is a TextView made below, so a recycled view can be cast and reused as is.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// 12 dp in pixels: at density 2, 12*2 = 24 px on each side.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			// The one-argument setTextSize uses sp, so the size follows the user's font scale.
			tv.setTextSize(18);
		}
		tv.setText(ITEMS[position]);
		return tv;
	}
}
