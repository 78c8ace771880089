/*
 * CheckBox with the same color behavior: the text color is loaded from "textColor" in "configed"
 * (white when absent) at construction and reloaded on each "com.setting.textcolor" broadcast
 * received while the view is attached.
 */
package caro.automation.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 自定义CheckBox
 */
public class MyCheckBox extends CheckBox {
	private Context mContext;
	private SharedPreferences spPreferences;

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		spPreferences = mContext.getSharedPreferences("configed", Context.MODE_PRIVATE);
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		spPreferences = mContext.getSharedPreferences("configed", Context.MODE_PRIVATE);
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	public MyCheckBox(Context context) {
		super(context);
		this.mContext = context;
		spPreferences = mContext.getSharedPreferences("configed", Context.MODE_PRIVATE);
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	/**
	 * The broadcast only signals a change; the new color is fetched from preferences and the view
	 * is redrawn.
	 */
	private void setcolor() {
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
		invalidate();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.setting.textcolor")) {
				MyCheckBox.this.setcolor();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter("com.setting.textcolor");
		// Registration happens on every attach and is undone on detach, so the receiver lives only
		// while the view is in a window.
		mContext.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(receiver);
	}
}
