/*
 * Shows a grid of lamp icons and, when one is tapped, returns that icon to the caller as an
 * activity result and closes. onCreate binds picRes to the GridView through ImageAdapter. A tap
 * stores the cell index in position1 and posts message 1 to myHandler, which reads that index to
 * build the result Bundle from the three parallel arrays. The back button closes the screen
 * without setting a result.
 */
package caro.automation.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import caro.automation.publicunit.StatusBarUtils;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

public class GetLightTypeActivity extends Activity {

	/**
	 * Result code sent back with the chosen light icon.
	 */
	public static final int DefultPic = 4;
	private ImageButton btn_back;
	private GridView gv_pic = null;
	private int lightTypeId;
	/** 选中的图片位置 */
	private int position1;

	private int picR;

	/**
	 * Icons shown in the grid, in cell order; picNames and picNamesoff must keep the same length
	 * and order, because one position indexes all three arrays.
	 */
	private int[] picRes = { R.drawable.light_01_on, R.drawable.light_02_on,
			R.drawable.light_03_on, R.drawable.light_04_on,
			R.drawable.light_05_on, R.drawable.light_06_on,
			R.drawable.light_07_on, R.drawable.light_08_on,
			R.drawable.light_09_on, R.drawable.light_10_on,
			R.drawable.light_11_on, R.drawable.light_12_on,
			R.drawable.light_13_on, R.drawable.light_14_on,
			R.drawable.light_15_on, R.drawable.light_16_on,
			R.drawable.light_17_on, R.drawable.light_18_on,
			R.drawable.light_19_on, R.drawable.light_20_on,
			R.drawable.light_21_on, R.drawable.light_22_on,
			R.drawable.light_23_on, R.drawable.light_24_on,
			R.drawable.light_25_on, R.drawable.light_26_on,
			R.drawable.light_27_on, R.drawable.light_28_on,
			R.drawable.light_29_on };

	/**
	 * Resource names of the picRes entries, index for index, returned as "picName".
	 */
	private String[] picNames = { "light_01_on", "light_02_on", "light_03_on",
			"light_04_on", "light_05_on", "light_06_on", "light_07_on",
			"light_08_on", "light_09_on", "light_10_on", "light_11_on",
			"light_12_on", "light_13_on", "light_14_on", "light_15_on",
			"light_16_on", "light_17_on", "light_18_on", "light_19_on",
			"light_20_on", "light_21_on", "light_22_on", "light_23_on",
			"light_24_on", "light_25_on", "light_26_on", "light_27_on",
			"light_28_on", "light_29_on" };
	/**
	 * Matching off-state names, returned as "picNamesoff"; index 2 gives "light_03_off".
	 */
	private String[] picNamesoff = { "light_01_off", "light_02_off",
			"light_03_off", "light_04_off", "light_05_off", "light_06_off",
			"light_07_off", "light_08_off", "light_09_off", "light_10_off",
			"light_11_off", "light_12_off", "light_13_off", "light_14_off",
			"light_15_off", "light_16_off", "light_17_off", "light_18_off",
			"light_19_off", "light_20_off", "light_21_off", "light_22_off",
			"light_23_off", "light_24_off", "light_25_off", "light_26_off",
			"light_27_off", "light_28_off", "light_29_off" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before the content view is set, because requesting a window feature afterwards
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_getdelaultpic);
		StatusBarUtils.setStatusBarTrasparent(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		// Registers this screen with the shared AppManager instance.
		AppManager.getInstance().addActivity(this);
		// 绑定网格控件
		gv_pic = (GridView) super.findViewById(R.id.gv_pic);

		// 为网格绑定数据
		ImageAdapter pia = new ImageAdapter(this, picRes);
		gv_pic.setAdapter(pia);

		// 给网格控件添加监听事件
		OnItemClickListenerImpl list = new OnItemClickListenerImpl();
		gv_pic.setOnItemClickListener(list);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * Runs on the thread that created the activity and reads position1 when the message is
	 * handled, so it uses the most recently tapped index.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Example: tapping the third cell gives position1 = 2, so the result holds lightTypeId
			// 3, picR = R.drawable.light_03_on, picName "light_03_on" and picNamesoff
			// "light_03_off".
			case 1:
				// Reuses the intent that launched this activity to carry the extras back.
				Intent intent = GetLightTypeActivity.this.getIntent();
				Bundle bundle = new Bundle();
				bundle.putInt("lightTypeId", position1 + 1);
				bundle.putInt("picR", picRes[position1]);
				bundle.putString("picName", picNames[position1]);
				bundle.putString("picNamesoff", picNamesoff[position1]);
				// The bundle is merged into the intent, then setResult attaches it before finish,
				// so the caller receives the data.
				intent.putExtras(bundle);
				// 把返回数据存入Intent
				GetLightTypeActivity.this.setResult(DefultPic, intent);

				MLog.i("onActivityResult", "照片是什么：" + picRes[position1]);
				// 关闭Activity
				finish();
				break;
			}
		}

	};

	// 创建数据适配器
	class ImageAdapter extends BaseAdapter {

		private Context context = null;

		private int[] picIds = null;

		public ImageAdapter(Context context, int[] picIds) {
			this.context = context;
			this.picIds = picIds;
		}

		@Override
		public int getCount() {
			// One grid cell per resource id, 29 here.
			return picIds.length;
		}

		@Override
		public Object getItem(int position) {
			return picIds[position];
		}

		@Override
		public long getItemId(int position) {
			// The item id is the drawable resource id itself, not the position.
			return picIds[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView for every cell and shows the icon centred without scaling.
			ImageView image = new ImageView(this.context);
			image.setImageResource(picIds[position]);
			image.setScaleType(ImageView.ScaleType.CENTER);
			return image;
		}

	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 记下选中位置，交给Handler返回结果
			position1 = position;
			// Message 1 is the only what value that handleMessage acts on.
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}

	}

}
