/*
 * Fills a list with one row per Lightinfo: the remark text, an indicator image chosen by light
 * type, and an icon that is either a user photo or a drawable looked up by name. Rows are recycled
 * through a ViewHolder kept in the view's tag, so items_added_light is inflated only when no view
 * is handed in for reuse. The adapter reads the constructor's list on every call, so changes to it
 * appear once the adapter is notified.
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

import caro.automation.entity.Lightinfo;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.utils.ImageUtil;

import com.tiscontrol.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AddLightAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Lightinfo> mArraylistInfo;
	
	//构造方法
	public AddLightAdapter(Context context, ArrayList<Lightinfo> mArraylistInfo){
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
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null)
		{
			//设置一个布局			
			convertView = LayoutInflater.from(context).inflate(R.layout.items_added_light,null);
			viewHolder = new ViewHolder();		
			viewHolder.iv_light_icon = (ImageView) convertView.findViewById(R.id.iv_light_icon);
			viewHolder.tv_light_remark = (TextView) convertView.findViewById(R.id.tv_light_remark);
			viewHolder.iv_light_type = (ImageView) convertView.findViewById(R.id.iv_light_type);			
			convertView.setTag(viewHolder);

		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//获得图标或者存储模式下的图标名称
		String iconName=mArraylistInfo.get(position).getOn_name();
		String lightRemark = mArraylistInfo.get(position).getRemark();
		int canDim_Res = getCandimRes(mArraylistInfo.get(position).getLight_type());
		//设置备注
		viewHolder.tv_light_remark.setText(lightRemark);
		//设置可调光
		viewHolder.iv_light_type.setImageResource(canDim_Res);
		// Names containing "photo" are user pictures loaded by ImageUtil.ImageNameToBitmapDiy from
		// "<name>.png"; for example, "photo3" loads "photo3.png".
		if (iconName.contains("photo")) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(ImageUtil.ImageNameToBitmapDiy(iconName + ".png"));
			viewHolder.iv_light_icon.setImageDrawable(bitmapDrawable);
		} else {
			try {
				// Any other name is passed through MyTextUtils.tolowerCase and matched against the
				// public static fields of R.drawable.
				Field field2 = R.drawable.class.getField(MyTextUtils.tolowerCase(iconName));
				// The argument to getInt is ignored, because R.drawable fields are static.
				int	light_icon_Res = field2.getInt(field2.getName());
				viewHolder.iv_light_icon.setImageResource(light_icon_Res);
			} catch (Exception e) {
				// If no field matches, the exception is printed and the ImageView is left
				// untouched, so a reused row keeps its previous icon.
				e.printStackTrace();
			}
		}
		return convertView;
	}
	/**
	 * Maps light_type 0–5 to an indicator image, for example 2 to selector_light_led; unknown
	 * types get the same image as 0.
	 */
	private int getCandimRes(int Type) {
		switch (Type) {
		case 0:
			return R.drawable.setting_button_off;
		case 1:
			return R.drawable.seekbar;
		case 2:
			return R.drawable.selector_light_led;
		case 3:
			return R.drawable.im_upb_light;
		case 4:
			return R.drawable.im_upb_sa;
		case 5:
			return R.drawable.im_upb_sl;
		default:
			return R.drawable.setting_button_off;
		}
	}

	/**
	 * Caches the three child views, so findViewById runs only once per inflated row.
	 */
	class ViewHolder
	{
		ImageView iv_light_icon;
		TextView tv_light_remark;
		ImageView iv_light_type;
	}

}
