/*
 * Button whose text color comes from the "textColor" int in the "configed" preferences, white when
 * unset. While attached to a window, it re-reads that color whenever a "com.setting.textcolor"
 * broadcast arrives. The receiver is registered in onAttachedToWindow and unregistered in
 * onDetachedFromWindow, so each attach must be paired with one detach.
 */
package caro.automation.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 自定义Button
 */
public class MyButton extends Button {
	private Context mContext;
	private SharedPreferences spPreferences;

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		spPreferences = mContext.getSharedPreferences("configed", Context.MODE_PRIVATE);
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		spPreferences = mContext.getSharedPreferences("configed", Context.MODE_PRIVATE);
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	public MyButton(Context context) {
		super(context);
		this.mContext = context;
		spPreferences = context.getSharedPreferences("configed", Context.MODE_PRIVATE);
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	/**
	 * Reads the preference again rather than a value carried in the broadcast, so whatever wrote
	 * the broadcast must have saved the color first.
	 */
	private void setcolor() {
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
		invalidate();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.setting.textcolor")) {
				MyButton.this.setcolor();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter("com.setting.textcolor");
		// Registered on the context passed to the constructor, which is also the one used to
		// unregister it on detach.
		mContext.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(receiver);
	}

}
