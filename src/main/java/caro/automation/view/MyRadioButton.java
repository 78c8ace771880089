/*
 * A RadioButton whose text color follows the "textColor" int in the private "configed"
 * preferences. Each constructor applies the stored color, or white when the key is unset. While
 * the view is attached to a window, it listens for the "com.setting.textcolor" broadcast and then
 * rereads the preference, so a sender must save the new color before broadcasting.
 */
package caro.automation.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MyRadioButton extends RadioButton {
	private Context mContext;
	private SharedPreferences spPreferences;

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		spPreferences = context.getSharedPreferences("configed", context.MODE_PRIVATE);
		//字体颜色
		this.setTextColor(spPreferences.getInt("textColor", Color.WHITE));

	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		spPreferences = context.getSharedPreferences("configed", context.MODE_PRIVATE);
		//字体颜色
		this.setTextColor(spPreferences.getInt("textColor", Color.WHITE));

	}

	public MyRadioButton(Context context) {
		super(context);
		this.mContext = context;
		spPreferences = context.getSharedPreferences("configed", context.MODE_PRIVATE);
		//字体颜色
		this.setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	/**
	 * Built as a field initializer, which runs after the superclass constructor. Its onReceive
	 * runs on the main thread, so changing the view there is allowed.
	 */
	BroadcastReceiver receiver =new  BroadcastReceiver() {
		public void onReceive(Context context,Intent intent){
			if(intent.getAction().equals("com.setting.textcolor")) {  //改变字体颜色
				setcolor();


			}

		}
	};

	private void setcolor(){
		this.setTextColor(spPreferences.getInt("textColor", Color.WHITE));
		this.invalidate();//强迫重绘
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter1=new IntentFilter();
		filter1.addAction("com.setting.textcolor");
		// Registered on the constructor's context and removed in onDetachedFromWindow. The two
		// calls must stay paired: unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		mContext.registerReceiver(receiver, filter1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(receiver);
	}

}
