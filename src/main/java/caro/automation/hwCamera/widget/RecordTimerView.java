/*
 * TextView showing elapsed recording time as " HH:mm:ss". It stays hidden until start() resets the
 * counters and schedules a Timer that ticks once a second on its own thread. Each tick increments
 * mTime, and calculate() formats it and posts setText to the UI thread. stop() hides the view,
 * cancels the timer and restores the zero text.
 */
package caro.automation.hwCamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class RecordTimerView extends TextView {

	private Context mContext;
	/**
	 * 计时器
	 */
	private Timer timer;

	/**
	 * 记录时间
	 */
	private int mTime;
	
	private int sec = 0, min = 0, hour = 0;

	/**
	 * 录像计时器，显示格式(HH:mm:ss)
	 */
	private String str = " 00:00:00";

	public RecordTimerView(Context context) {
		this(context, null);
	}
	
	public RecordTimerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public RecordTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		setText(str);
		setVisibility(View.GONE);
	}

	/**
	 * 
	 * 描述 (开始计时)
	 */
	public void start() {
		setVisibility(View.VISIBLE);
		str = " 00:00:00";
		mTime = 0;
		sec = 0;
		min = 0;
		hour = 0;
		timer = new Timer();
		// The first tick comes after one second, so the text reads " 00:00:01" one second after
		// start.
		timer.schedule(new RecordTimerTask(), 1 * 1000, 1 * 1000);
	}

	/**
	 * 
	 * @描述 (计算)
	 */
	private void calculate() {
		// 当超过60，则为分钟数
		sec = mTime % 60;
		// A小时有3600秒，则计算小时数
		min = mTime % 3600 / 60;
		// For example, mTime 3725 gives hour 1, min 2 and sec 5, shown as " 01:02:05".
		hour = mTime / (60 * 60);
		// 重置字符串内容
		str = " ";
		// 格式化输出， 当小于10则输出单个
		if (hour < 10)
			str += ("0" + hour);
		else
			str += hour;
		str += ":";
		if (min < 10)
			str += ("0" + min);
		else
			str += min;
		str += ":";
		if (sec < 10)
			str += ("0" + sec);
		else
			str += sec;
		// calculate runs on the Timer thread, so the text change is posted to the view's UI
		// thread.
		post(new Runnable() {
			@Override
			public void run() {
				setText(str);
			}
		});
	}

	/**
	 * 
	 * 描述(停止计时)
	 */
	public void stop() {
		setVisibility(View.GONE);
		// stop() before start() has no timer to cancel.
		if (timer != null)
			timer.cancel();
		str = " 00:00:00";
		// init() shows the reset text and keeps the view hidden until the next start().
		init();
	}

	class RecordTimerTask extends TimerTask {
		@Override
		public void run() {
			mTime++;
			calculate();
		}
	}

}
