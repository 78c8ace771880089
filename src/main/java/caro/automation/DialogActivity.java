/*
 * Shows the application's queued messages one at a time in a dialog-style activity, with the saved
 * house name and an "index/total" counter. The message list lives in MyApplication and is read
 * again whenever a "flash" broadcast arrives, which refreshes only the counter. Opening the dialog
 * and pressing either button stops AlarmService. Next steps through the list and closes the dialog
 * after the last message, Return closes it at once, and both paths clear the shared list and reset
 * the Istoast flag.
 */
package caro.automation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import caro.automation.modify.activitydialog.BaseActivity;
import caro.automation.service.AlarmService;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.List;

public class DialogActivity extends BaseActivity implements
		View.OnClickListener, KeyEvent.Callback {
	private Button btn_dialog_message_return;
	private Button btn_dialog_message_next;
	/**
	 * Counter numerator shown before any Next press, matching the starting value of
	 * currentMessageIndex.
	 */
	String messageCountLabel = "1";
	List<String> datalist = new ArrayList<String>();
	String contentmessage = "";
	SharedPreferences sp;
	String str_house_name;

	private TextView tv_message_count;
	private TextView house_name;
	private TextView message;
	private MyApplication oMyApp;

	/**
	 * 1-based position of the shown message, so the list entry read is currentMessageIndex - 1.
	 */
	int currentMessageIndex = 1;

	private BroadcastReceiver nBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the shared list so the total reflects messages added while the dialog is
			// open; the shown text and index stay unchanged.
			datalist = oMyApp.getDatalist();
			MLog.i("Click", "接收到刷新  " + datalist);
			if (intent.getAction().equals("flash")) {
				if (datalist.size() > 0) {
					tv_message_count.setText(currentMessageIndex + "/"
							+ datalist.size());
					
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message_security_new);

		this.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		registerBoradcastReceiver();
		// Taps outside the dialog do not close it, so the user must leave through Next or Return.
		this.setFinishOnTouchOutside(false);

		tv_message_count = (TextView) findViewById(R.id.tv_message_count);
		house_name = (TextView) findViewById(R.id.tv_dialog_message_house_name);
		message = (TextView) findViewById(R.id.tv_message_dialog_content);
		btn_dialog_message_return = (Button) findViewById(R.id.btn_dialog_message_return);
		btn_dialog_message_next = (Button) findViewById(R.id.btn_dialog_message_next);
		btn_dialog_message_next.setOnClickListener(this);
		btn_dialog_message_return.setOnClickListener(this);

		oMyApp = (MyApplication) getApplicationContext();
		datalist = oMyApp.getDatalist();

		sp = getSharedPreferences("configed", MODE_PRIVATE);
		str_house_name = sp.getString("house_name", "");
		sp.edit();

		// With an empty list this shows "1/0" and an empty message body.
		tv_message_count.setText(messageCountLabel + "/" + datalist.size());
		if (datalist.size() > 0) {
			contentmessage = datalist.get(0).toString();
		}
		house_name.setText(str_house_name);
		message.setText(contentmessage);

		Intent intent = new Intent(DialogActivity.this, AlarmService.class);
		stopService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver must be registered exactly once
		// before this runs.
		unregisterReceiver(nBroadcastReceiver);
		oMyApp = (MyApplication) getApplicationContext();
		oMyApp.SetIstoast(false);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("flash");
		// 注册广播
		registerReceiver(nBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_message_next:
			currentMessageIndex++;
			MLog.i("Click", "点击next  " + currentMessageIndex);
			Intent intent = new Intent(DialogActivity.this, AlarmService.class);
			stopService(intent);
			// An empty list skips this loop, so Next then only increments the counter and stops
			// the service.
			for (int i = 0; i < datalist.size(); i++) {
				MLog.i("Click", "点击nextdatalist.size()  " + datalist.size());
				// With 3 messages, the third Next press makes the index 4, which exceeds 3, so the
				// dialog closes and the shared list is cleared.
				if (currentMessageIndex > datalist.size()) {
					finish();
					oMyApp.SetIstoast(false);
					oMyApp.DatalistClear();
				} else {
					// show the message matching the counter (1-based)
					contentmessage = datalist.get(currentMessageIndex - 1).toString();
					message.setText(contentmessage);
					tv_message_count.setText(currentMessageIndex + "/"
							+ datalist.size());
				}
			}
			break;
		case R.id.btn_dialog_message_return:
			Intent intent1 = new Intent(DialogActivity.this,
					AlarmService.class);
			stopService(intent1);
			oMyApp.SetIstoast(false);
			oMyApp.DatalistClear();
			finish();

			break;
		}

	}
}
