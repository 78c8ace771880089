/*
 * Hosts three fragments in a ViewPager below three tab views, with an indicator image that follows
 * the active tab. onCreate first sets the background. When "bgIsDiy" is set it loads a custom PNG
 * from external storage, and otherwise it uses one of six built-in images for the current
 * orientation. It then takes the indicator width from a drawable and works out its centring offset
 * from the screen width. It builds the pager, then the tabs, then the listeners, because
 * setListener needs the pager, the tab views and tabArray. Tab clicks go to MyTabListener, which
 * is given the pager, and page changes go to PagerListener with the tabs, the indicator, the
 * offset and the width.
 */
package caro.automation.room;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import caro.automation.room.fragment.socket.Fragment1;
import caro.automation.room.fragment.socket.Fragment2;
import caro.automation.room.fragment.socket.Fragment3;
import caro.automation.room.fragment.socket.FragmentAdapter;
import caro.automation.room.fragment.socket.MyTabListener;
import caro.automation.room.fragment.socket.PagerListener;
import caro.automation.utils.ImageUtil;

import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;

public class SocketFragmentActivity extends FragmentActivity {
	RadioGroup radioGroup;
	private LinearLayout ll_to_set_bg;
	private ViewPager viewPager = null;

	private View tab1 = null;
	private View tab2 = null;
	private View tab3 = null;

	private ArrayList<View> tabArray = null;

	private ImageView activeBar = null;

	/**
	 * Pixel margin that centres the indicator within one third of the screen, worked out in
	 * onCreate.
	 */
	private int offset;
	private int imageWidth;
	private int[] imageViewIds;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socket_layout);
		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
		setBackground();
		activeBar = (ImageView) findViewById(R.id.active_bar);
		// The drawable is decoded only to read its width in pixels.
		imageWidth = (BitmapFactory.decodeResource(getResources(), R.drawable.ac_auto_fan_speed_button_selected))
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Integer arithmetic. For a 1080-pixel screen and a 120-pixel image, this gives (360 -
		// 120) / 2 = 120.
		offset = (screenW / 3 - imageWidth) / 2;
		// imageWidth and offset must be set before setListener passes them on.
		initViewPager();
		initTab();
		setListener();
		radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				default:
					break;
				}
			}
		});
	}

	private void setBackground() {
		ll_to_set_bg = (LinearLayout) findViewById(R.id.ll_to_set_bg);
		boolean boo_isDiy = sp.getBoolean("bgIsDiy", false);
		Bitmap bitmap = null;
		Drawable drawable = null;
		if (boo_isDiy) {
			String bgPicName = sp.getString("bgPicName", null);
			// The path is the external storage root, the TIS-Smarthome folder and the stored name
			// plus ".png". A missing name is concatenated as the text "null".
			final String path = Environment.getExternalStorageDirectory() + File.separator + "TIS-Smarthome"
					+ File.separator + bgPicName + ".png";
			bitmap = ImageUtil.convertToBitmap(path, 640, 960);
			// A null bitmap from ImageUtil falls back to a built-in background.
			if (bitmap != null) {
				drawable = ImageUtil.convertBitmap2Drawable(getResources(), bitmap);
				ll_to_set_bg.setBackgroundDrawable(drawable);
				bitmap = null;
			} else {
				setDefaultBackground();
			}
			// This runs only when a bitmap is still held. When the custom image failed to load, bitmap is null
			// here, and when it loaded, bitmap has already been set to null.
			if (bitmap != null) {
				drawable = ImageUtil.convertBitmap2Drawable(getResources(), bitmap);
				ll_to_set_bg.setBackgroundDrawable(drawable);
			}
		} else {
			setDefaultBackground();
		}
	}

	private void setDefaultBackground() {
		// Both arrays list the images in the same order, so one stored number gives the matching
		// picture in either orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			imageViewIds = new int[] { R.drawable.background_8_port, R.drawable.background_1_prot, R.drawable.background_6_prot,
					R.drawable.background_7_port, R.drawable.background_4_prot, R.drawable.background_5_prot };
		} else {// 横屏
			imageViewIds = new int[] { R.drawable.background_8_land, R.drawable.background_1_land, R.drawable.background_6_land,
					R.drawable.background_7_land, R.drawable.background_4_land, R.drawable.background_5_land };
		}
		// The stored "bgNo" (0 to 5) picks one of the six built-in images, as on the other screens.
		int bgNoDIYPic = 0;
		bgNoDIYPic = sp.getInt("bgNo", 0);
		// A stored value outside the array throws ArrayIndexOutOfBoundsException.
		ll_to_set_bg.setBackgroundResource(imageViewIds[bgNoDIYPic]);
	}

	private void initTab() {

		tab1 = findViewById(R.id.main_tab_light);
		tab2 = findViewById(R.id.main_tab_hvac);
		tab3 = findViewById(R.id.main_tab_zaudio);

		tabArray = new ArrayList<View>();

		// The tabs are kept in the same order as the fragments in initViewPager, so index i names
		// the same tab and page.
		tabArray.add(tab1);
		tabArray.add(tab2);
		tabArray.add(tab3);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new Fragment1());
		fragmentsList.add(new Fragment2());
		fragmentsList.add(new Fragment3());

		// FragmentAdapter is given the support fragment manager because this is a support-library
		// FragmentActivity.
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentsList));

		viewPager.setCurrentItem(0);
	}

	private void setListener() {
		// One listener, built around the pager, serves all three tabs.
		MyTabListener myTabListener = new MyTabListener(viewPager);

		tab1.setOnClickListener(myTabListener);
		tab2.setOnClickListener(myTabListener);
		tab3.setOnClickListener(myTabListener);

		// This runs after onCreate has computed offset and imageWidth, and after initTab has
		// filled tabArray, so the listener gets the final values.
		viewPager.setOnPageChangeListener(new PagerListener(tabArray, activeBar, offset, imageWidth));
	}
}
