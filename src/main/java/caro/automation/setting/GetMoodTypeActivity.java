/*
 * Shows a grid of mood icons and returns the tapped one to the caller through setResult with code
 * 8, then closes. onCreate binds picRes to the GridView with ImageAdapter. The click listener
 * writes the cell index into position1 and posts message 1, and myHandler builds the result from
 * picRes and picNames at that index. The back button finishes with no result set.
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

import com.tiscontrol.R;

public class GetMoodTypeActivity extends Activity {

	/**
	 * handleMessage sends the literal code 8, not this value.
	 */
	public static final int DefultPic = 4;
	private ImageButton btn_back;
	private GridView gv_pic = null;
	private int lightTypeId;
	/** 选中的图片位置 */
	private int position1;

	private int picR;

	/**
	 * 28 mood icons in grid order; picNames must keep the same length and order, because position1
	 * indexes both arrays.
	 */
	private int[] picRes = { R.drawable.moods_1, R.drawable.moods_2,
			R.drawable.moods_3, R.drawable.moods_4,
			R.drawable.moods_5, R.drawable.moods_6,
			R.drawable.moods_7, R.drawable.moods_8,
			R.drawable.moods_9, R.drawable.moods_10,
			R.drawable.moods_11, R.drawable.moods_12,
			R.drawable.moods_13, R.drawable.moods_14,
			R.drawable.moods_15, R.drawable.moods_16,
			R.drawable.moods_17, R.drawable.moods_18,
			R.drawable.moods_19, R.drawable.moods_20,
			R.drawable.moods_21, R.drawable.moods_22,
			R.drawable.moods_23, R.drawable.moods_24,
			R.drawable.moods_25, R.drawable.moods_26,
			R.drawable.moods_27, R.drawable.moods_28};

	/**
	 * Resource names that match picRes by index, returned as "picMoodName".
	 */
	private String[] picNames = { "moods_1", "moods_2", "moods_3",
			"moods_4", "moods_5", "moods_6", "moods_7",
			"moods_8", "moods_9", "moods_10", "moods_11",
			"moods_12", "moods_13", "moods_14", "moods_15",
			"moods_16", "moods_17", "moods_18", "moods_19",
			"moods_20", "moods_21", "moods_22", "moods_23",
			"moods_24", "moods_25", "moods_26", "moods_27",
			"moods_28"};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, because window features cannot be requested once the
		// content exists.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_getdelaultpic);
		StatusBarUtils.setStatusBarTrasparent(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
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

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Example: tapping the first cell gives position1 = 0, so the result holds lightTypeId
			// 1, picR = R.drawable.moods_1 and picMoodName "moods_1".
			case 1:
				// The launching intent is reused to carry the extras back to the caller.
				Intent intent = GetMoodTypeActivity.this.getIntent();
				Bundle bundle = new Bundle();
				bundle.putInt("lightTypeId", position1 + 1);
				bundle.putInt("picR", picRes[position1]);
				bundle.putString("picMoodName", picNames[position1]);
				// The extras are merged into the intent, then setResult attaches it with code 8
				// before finish delivers it.
				intent.putExtras(bundle);
				// 把返回数据存入Intent
				GetMoodTypeActivity.this.setResult(8, intent);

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
			// One grid cell per picRes entry.
			return picIds.length;
		}

		@Override
		public Object getItem(int position) {
			return picIds[position];
		}

		@Override
		public long getItemId(int position) {
			// The item id is the drawable resource id, not the position.
			return picIds[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView on each call and shows the icon centred without scaling.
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
			// sendMessage queues the message, so the result is built on a later turn of the
			// handler's looper.
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}

	}

}
