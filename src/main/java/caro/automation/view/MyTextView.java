/*
 * A TextView that takes its text color from the "textColor" entry of the private "configed"
 * preferences when it is built, with white as the fallback. Between attach and detach it also
 * reacts to the "com.setting.textcolor" broadcast by reading that entry again. The broadcast
 * carries no color, so the preference must be written before the broadcast is sent.
 */
package caro.automation.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	private Context mContext;
	private SharedPreferences spPreferences;

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		spPreferences = context.getSharedPreferences("configed",context.MODE_PRIVATE);
		//字体颜色
		this.setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		spPreferences = context.getSharedPreferences("configed", context.MODE_PRIVATE);
		//字体颜色
		this.setTextColor(spPreferences.getInt("textColor", Color.WHITE));

	}

	public MyTextView(Context context) {
		super(context);
		this.mContext = context;
		spPreferences = context.getSharedPreferences("configed", context.MODE_PRIVATE);
		//字体颜色
		this.setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	/**
	 * The equals check on the action guards the call even though the filter already admits only
	 * that action. The callback runs on the main thread, so setTextColor is allowed inside it.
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
		// Registration lasts only while the view is attached, and onDetachedFromWindow undoes it.
		// Unregistering without a matching register would throw IllegalArgumentException.
		mContext.registerReceiver(receiver, filter1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(receiver);
	}

}
