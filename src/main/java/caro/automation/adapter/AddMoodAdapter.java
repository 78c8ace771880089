/*
 * Lists MoodInfo entries as rows that show the mood name and its icon, recycling inflated
 * items_added_mood views through a HolderView kept in the tag. The icon is a user photo when its
 * name contains "photo"; otherwise it is an R.drawable field found by name through reflection.
 */
package caro.automation.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import caro.automation.entity.MoodInfo;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.utils.ImageUtil;

import com.tiscontrol.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AddMoodAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MoodInfo> mArrayList;

	public AddMoodAdapter(Context context, ArrayList<MoodInfo> mArrayList) {
		this.context = context;
		this.mArrayList = mArrayList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.items_added_mood, null);
			holderView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_canDimRes);
			holderView.tv_remark = (TextView) convertView.findViewById(R.id.tv_lightRemark);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		String moodName = mArrayList.get(position).getMoodName();
		// The icon name must not be null, because contains is called on it.
		String moodIconName = mArrayList.get(position).getMoodIconName();
		holderView.tv_remark.setText(moodName);
		// 自定义图片或资源图标
		if (moodIconName.contains("photo")) {
			// A "photo" name loads "<name>.png" through ImageUtil; for example, "photo1" loads
			// "photo1.png".
			BitmapDrawable bitmapDrawable = new BitmapDrawable(ImageUtil.ImageNameToBitmapDiy(moodIconName + ".png"));
			holderView.iv_icon.setImageDrawable(bitmapDrawable);
		} else {
			// A name with no matching drawable is swallowed silently, and the recycled row keeps
			// whatever icon it showed before.
			try {
				Field field1 = R.drawable.class.getField(MyTextUtils.tolowerCase(moodIconName));
				// The argument to getInt is ignored, because R.drawable fields are static.
				int canDim_Res = field1.getInt(field1.getName());
				holderView.iv_icon.setImageResource(canDim_Res);
			} catch (Exception e) {
			}
		}
		return convertView;
	}
	class HolderView {
		ImageView iv_icon;
		TextView tv_remark;
	}
}
