/*
 * Binds one setting row per icon in the given array to a caller-owned map keyed by the row number
 * as a string. Each row view is built once with four watchers that write into the entry its
 * ViewHolder points to. getView detaches the entry, fills the fields for the current position,
 * then attaches the map's entry again. A recycled view therefore writes into the row it now shows.
 */
package caro.automation.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import caro.automation.entity.AddTvDvdInfo;
import caro.automation.view.SettingTVorDVDItemView;

import java.util.HashMap;

/**
 * Setting rows for the TV or DVD buttons: one row per icon, showing the button's icon and its
 * subnet, device, channel and status fields. The entry of row i is hashMap.get("i"), looked up when
 * the row is drawn; typing in a field writes the text straight into that entry, so the screen's save
 * loop reads what the user entered.
 */
public class TvAdapter extends BaseAdapter {

	private Context mContext;
	private int[] iconRes;
	/**
	 * Owned by the caller and changed in place by the watchers; the caller's save reads it back.
	 */
	private HashMap<String, AddTvDvdInfo> hashMap;

	public TvAdapter(Context context, int[] iconRes, HashMap<String, AddTvDvdInfo> hashMap) {
		this.mContext = context;
		this.iconRes = iconRes;
		this.hashMap = hashMap;
	}

	@Override
	public int getCount() {
		// The row count comes from the icon array: 8 icons give 8 rows whatever the map holds.
		return iconRes.length;
	}

	@Override
	public Object getItem(int position) {
		return hashMap.get(position + "");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			SettingTVorDVDItemView item = new SettingTVorDVDItemView(mContext);
			holder = new ViewHolder();
			holder.item = item;
			// Watchers are added only when the view is built, so recycled views do not stack
			// duplicates. Each number picks the field in watch.
			watch(holder, item.getEd_tv_subid(), 0);
			watch(holder, item.getEd_tv_devid(), 1);
			watch(holder, item.getEd_tv_channel(), 2);
			watch(holder, item.getEd_tv_onoff(), 3);
			item.setTag(holder);
			convertView = item;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddTvDvdInfo info = hashMap.get(position + "");
		if (info == null) {
			// The fresh object only supplies the blank defaults shown in the fields.
			info = new AddTvDvdInfo();
		}
		// The entry is attached after the texts are set, so filling the fields writes nothing back.
		holder.info = null;
		holder.item.SetImage(iconRes[position]);
		holder.item.SetTextSubnetId(info.subnetID);
		holder.item.SetTextDeviceId(info.deviceID);
		holder.item.SetTextchannelNo(info.channel);
		holder.item.SetTextOnOff(info.status);
		// Read from the map again rather than reusing info, so the watchers write only into an
		// entry the map holds.
		holder.info = hashMap.get(position + "");
		return convertView;
	}

	/** Copies the field's text into the row's entry on every edit: 0 subnet, 1 device, 2 channel, 3 status. */
	private void watch(final ViewHolder holder, EditText editText, final int field) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				AddTvDvdInfo info = holder.info;
				if (info == null) {
					return;
				}
				String text = s.toString();
				// The index captured when the view was built picks the field. Any other number
				// changes nothing.
				switch (field) {
				case 0:
					info.subnetID = text;
					break;
				case 1:
					info.deviceID = text;
					break;
				case 2:
					info.channel = text;
					break;
				case 3:
					info.status = text;
					break;
				}
			}
		});
	}

	/**
	 * item is the row view; info is the entry its watchers write to, swapped on every bind.
	 */
	private static class ViewHolder {
		SettingTVorDVDItemView item;
		AddTvDvdInfo info;
	}
}
