/*
 * Shows a grid of colour swatches and applies the tapped one as the app's text colour.
 * ColorAdapter builds plain coloured views of a fixed height. The item click saves
 * COLORS[position] and broadcasts the change. Unlike the background picker, this screen stays open
 * after a tap, so several colours can be tried; only the back button closes it.
 */
package caro.automation.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import caro.automation.home.utils.BgUtils;
import caro.automation.modify.activitydialog.BaseActivity;
import caro.automation.publicunit.StatusBarUtils;

import com.tiscontrol.R;

/**
 * Chooses the text colour of the app. A tap on a colour stores it as int pref "textColor" in
 * "configed" (read by MyTextView, MyButton, MyCheckBox, MyRadioButton and LightingListActivity)
 * and sends the broadcast "com.setting.textcolor", so the visible My* views repaint at once.
 */
public class SettingTextColorActivity extends BaseActivity {

	/**
	 * A grid position indexes this array, so reordering it changes which colour each cell saves.
	 * Values saved earlier are left as they were.
	 */
	private static final int[] COLORS = {
			Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF8C00, Color.YELLOW,
			Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
	};

	private ImageButton btn_back;
	private GridView gv_text_color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_text_color);
		StatusBarUtils.setStatusBarTrasparent(this);
		// Applies the shared app background to this screen's root layout, so the swatches sit on
		// the same picture as the other screens.
		BgUtils.setBackground(this, R.id.ll_text_color_bg);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gv_text_color = (GridView) findViewById(R.id.gv_text_color);
		gv_text_color.setAdapter(new ColorAdapter(this));
		gv_text_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The colour is written before the broadcast, because the receivers reread it.
				sp.edit().putInt("textColor", COLORS[position]).commit();
				sendBroadcast(new Intent("com.setting.textcolor"));
			}
		});
	}

	/* 颜色块适配器 */
	class ColorAdapter extends BaseAdapter {
		private Context context;
		private int size;

		ColorAdapter(Context context) {
			this.context = context;
			// 48dp converted to pixels once and truncated by the cast. For example, density 2.0
			// gives 96 px and density 1.33 gives 63.84, stored as 63.
			size = (int) (48 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public int getCount() {
			return COLORS.length;
		}

		@Override
		public Object getItem(int position) {
			return COLORS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View swatch = convertView;
			// A swatch has no children, so only a new view needs layout params. A recycled one
			// keeps its params and only needs its colour reset.
			if (swatch == null) {
				swatch = new View(context);
				swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			}
			// Always set, because a recycled swatch still has the previous position's colour.
			swatch.setBackgroundColor(COLORS[position]);
			return swatch;
		}
	}
}
