/*
 * Binds twelve fixed rows to a caller-owned map keyed by the row number as a string. Each row view
 * is built once with twelve watchers that write into whatever entry the row's ViewHolder points
 * to. Every bind detaches that entry, refills the fields for the new position (creating and
 * storing an empty entry if none exists), then attaches it again. Because the watchers go through
 * the holder, a recycled view writes into the entry of the row it now shows, not the row it was
 * built for.
 */
package caro.automation.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import caro.automation.entity.AddTvFavInfo;
import caro.automation.view.SettingTVFavItemView;

import com.tiscontrol.R;

import java.util.HashMap;

/**
 * Setting rows for the 12 favourite-channel buttons: the button's icon, its subnet and device, and
 * five channel/status pairs. The entry of row i is hashMap.get("i"), looked up when the row is drawn;
 * typing in a field writes the text straight into that entry, so the save loop reads what the user
 * entered.
 */
public class FavAdapter extends BaseAdapter {

	/** Same icons, in the same order, as the favourite buttons of the TV remote page. */
	private static final int[] ICONS = { R.drawable.tv_cctv, R.drawable.tv_tv5, R.drawable.tv_z,
			R.drawable.tv_tve, R.drawable.tv_ow, R.drawable.tv_uu, R.drawable.tv_coeo, R.drawable.tv_rai,
			R.drawable.tv_press, R.drawable.tv_nhk, R.drawable.tv_mtv, R.drawable.tv_national };

	private Context mContext;
	/**
	 * Owned by the caller and changed in place. getView may add entries, and the watchers
	 * overwrite their fields.
	 */
	private HashMap<String, AddTvFavInfo> hashMap;

	public FavAdapter(Context context, HashMap<String, AddTvFavInfo> hashMap) {
		this.mContext = context;
		this.hashMap = hashMap;
	}

	@Override
	public int getCount() {
		// The row count comes from the icon table, not the map, so there are always twelve rows
		// whatever the map holds.
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		// Keys are decimal strings, so row 3 is key "3". The entry can be null until that row has
		// been drawn once.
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
			SettingTVFavItemView item = new SettingTVFavItemView(mContext);
			holder = new ViewHolder();
			holder.item = item;
			// Each field's index in this array is the number watch switches on, so this order must
			// match the cases there.
			EditText[] fields = { item.getEd_tv_subid(), item.getEd_tv_devid(), item.getEd_tv_channel1(),
					item.getEd_tv_onoff1(), item.getEd_tv_channel2(), item.getEd_tv_onoff2(),
					item.getEd_tv_channel3(), item.getEd_tv_onoff3(), item.getEd_tv_channel4(),
					item.getEd_tv_onoff4(), item.getEd_tv_channel5(), item.getEd_tv_onoff5() };
			for (int i = 0; i < fields.length; i++) {
				// Watchers are added only when the view is built. Adding them on every bind would
				// stack duplicates on recycled views.
				watch(holder, fields[i], i);
			}
			item.setTag(holder);
			convertView = item;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddTvFavInfo info = hashMap.get(position + "");
		// A row with no entry gets an empty one, and it is put into the map so that what is typed
		// into it is kept and reaches the save.
		if (info == null) {
			info = new AddTvFavInfo();
			hashMap.put(position + "", info);
		}
		// The entry is attached after the texts are set, so filling the fields writes nothing back.
		holder.info = null;
		SettingTVFavItemView item = holder.item;
		item.SetImage(ICONS[position]);
		item.SetTextSubnetId(info.subnetID);
		item.SetTextDeviceId(info.deviceID);
		item.SetTextchannelNo1(info.channel_1);
		item.SetTextOnOff1(info.status_1);
		item.SetTextchannelNo2(info.channel_2);
		item.SetTextOnOff2(info.status_2);
		item.SetTextchannelNo3(info.channel_3);
		item.SetTextOnOff3(info.status_3);
		item.SetTextchannelNo4(info.channel_4);
		item.SetTextOnOff4(info.status_4);
		item.SetTextchannelNo5(info.channel_5);
		item.SetTextOnOff5(info.status_5);
		// This is the same object as info above, since any missing entry was just stored.
		holder.info = hashMap.get(position + "");
		return convertView;
	}

	/**
	 * Copies the field's text into the row's entry on every edit. Fields: 0 subnet, 1 device, then
	 * channel/status pairs 1 to 5 as 2/3, 4/5, 6/7, 8/9, 10/11.
	 */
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
				AddTvFavInfo info = holder.info;
				if (info == null) {
					return;
				}
				String text = s.toString();
				// The index captured when the view was built picks the field. An index outside
				// 0-11 changes nothing.
				switch (field) {
				case 0: info.subnetID = text; break;
				case 1: info.deviceID = text; break;
				case 2: info.channel_1 = text; break;
				case 3: info.status_1 = text; break;
				case 4: info.channel_2 = text; break;
				case 5: info.status_2 = text; break;
				case 6: info.channel_3 = text; break;
				case 7: info.status_3 = text; break;
				case 8: info.channel_4 = text; break;
				case 9: info.status_4 = text; break;
				case 10: info.channel_5 = text; break;
				case 11: info.status_5 = text; break;
				}
			}
		});
	}

	/**
	 * Static, so it holds no reference to the adapter. item is the row view itself; info is the
	 * entry that view's watchers write to, swapped on every bind.
	 */
	private static class ViewHolder {
		SettingTVFavItemView item;
		AddTvFavInfo info;
	}
}
