/*
 * Full-screen activity that shows a cyclic wheel from Close through 100% in steps of 10. It opens
 * on item percent/10 taken from the "percent" extra. The execute button returns RESULT_OK with an
 * int "percentage", and tapping the background returns RESULT_CANCELED.
 */
package caro.automation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import caro.automation.utils.IntUtils;

import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

/**
 * 调用滚轮控件选择窗帘的百分比
 */
public class CurtainSelectPercentage extends Activity {

	protected static final String TAG = "CurtainSelectPercentage";
	private Button btn_execute;
	private LinearLayout ll_bg;
	private WheelView wv_percent;

	/**
	 * Item i stands for i*10 percent; item 0 carries no number and is handled as 0 separately.
	 */
	public String[] category1 = { "   Close   ", "  10%  ", "  20%  ",
			"  30%  ", "  40%  ", "  50%  ", "  60%  ", "  70%  ", "  80%  ",
			"  90%  ", "  100%  " };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The window feature has to be requested before setContentView, or the platform rejects
		 // it.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_select_percent);
		
		wv_percent = (WheelView) findViewById(R.id.wv_percent);
		wv_percent.setVisibleItems(5);
		wv_percent.setCyclic(true);
		wv_percent.setAdapter(new ArrayWheelAdapter<String>(category1));
		
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		ll_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		AppManager.getInstance().addActivity(CurtainSelectPercentage.this);
		btn_execute = (Button) this.findViewById(R.id.btn_execute);
		btn_execute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int percent = 0;
				int item = wv_percent.getCurrentItem();
				if (item != 0) {
					// Example: item 3 "  30%  " loses its '%' and spaces to give "30", which is
					// parsed to 30.
					String sss = category1[item].replace("%", "").trim();
					percent = IntUtils.parseInt(sss);
					intent.putExtra("percentage", percent);
					Log.i("CurtainSelectPercentage", "setPercentage :" + percent);
				} else {
					Log.i("CurtainSelectPercentage", "setPercentage :" + 0);
					intent.putExtra("percentage", 0);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		int percent = getIntent().getIntExtra("percent", 0);
		// Integer division rounds down to a wheel step, so 45 opens on item 4 (40%).
		wv_percent.setCurrentItem(percent / 10);
	}
}
