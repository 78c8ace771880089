/*
 * Lets the user pick one of six built-in backgrounds from a grid. onCreate chooses the portrait or
 * landscape drawables for the orientation at creation time and fills the grid through BgAdapter. A
 * tap writes the tapped position to the preferences and closes the screen. The back button closes
 * it without writing anything.
 */
package caro.automation.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import caro.automation.modify.activitydialog.BaseActivity;
import caro.automation.publicunit.StatusBarUtils;

import com.tiscontrol.R;

/**
 * Shows the six built-in backgrounds. A tap stores its index (0..5) as int pref "bgNo" and clears
 * "bgIsDiy", so every screen (BgUtils, SplashActivity, SettingActivity...) draws that background
 * again instead of the user's own picture, then returns to the caller. The order is the one all
 * readers of "bgNo" use.
 */
public class ChangeBgActivity extends BaseActivity {

	/**
	 * Drawable ids in grid order. A tapped cell's grid position is also its index here, so both
	 * orientation lists must keep the same order and the same length.
	 */
	private int[] bgIds;
	private GridView gv_pic;
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView; the window rejects feature requests
		// once content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getdelaultpic);
		StatusBarUtils.setStatusBarTrasparent(this);

		// The list is chosen once, from the orientation this instance was created in.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			bgIds = new int[]{
					R.drawable.background_8_port,
					R.drawable.background_1_prot,
					R.drawable.background_6_prot,
					R.drawable.background_7_port,
					R.drawable.background_4_prot,
					R.drawable.background_5_prot
			};
		} else {
			bgIds = new int[]{
					R.drawable.background_8_land,
					R.drawable.background_1_land,
					R.drawable.background_6_land,
					R.drawable.background_7_land,
					R.drawable.background_4_land,
					R.drawable.background_5_land
			};
		}

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gv_pic = (GridView) findViewById(R.id.gv_pic);
		gv_pic.setAdapter(new BgAdapter(this));
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is stored directly, so tapping the third cell stores 2. commit
				// writes synchronously, so the value is saved before finish closes the screen.
				sp.edit().putInt("bgNo", position).putBoolean("bgIsDiy", false).commit();
				finish();
			}
		});
	}

	/* 背景图片适配器 */
	class BgAdapter extends BaseAdapter {
		private Context context;

		BgAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return bgIds.length;
		}

		@Override
		public Object getItem(int position) {
			return bgIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one. Inflating with a null parent drops
			// the root's own layout params, so the grid's defaults apply.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_room_gridview, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_icon);
			// Set on every call, because a recycled cell still shows the picture of its previous
			// position.
			iv.setImageResource(bgIds[position]);
			return convertView;
		}
	}
}
