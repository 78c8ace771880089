/*
 * Handles push broadcasts, told apart by the "action" extra: 10001 carries a payload message and
 * 10002 a client id that is saved to preferences. A payload is split into text and type, flagged
 * in preferences and announced with a "com.linkdevice.broadcast" intent. It is then shown
 * according to whether an activity is alive: as a notification, a DialogActivity launch, counts
 * stored for ShowDialogReceiver, an alarm service or a sound. The fields contentmessage and
 * mNotificationIntent carry state from onReceive through init into notify.
 */
package com.caldebex.broadcast;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.DialogActivity;
import caro.automation.MyApplication;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.AlarmService;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Static and increased before each post, so the first notification gets id 1 and later ones
	 * get new ids that stack instead of replacing each other.
	 */
	static int notificationId = 0;
	Timer timer;
	SharedPreferences sp;
	String contentmessage;
	String type;
	String str_house_name;
	private MyApplication oMyApp;
	MediaPlayer mp;
	List<String> datalist = new ArrayList<String>();
	List<String> videolist = new ArrayList<String>();
	ArrayList<String> disabledDates = new ArrayList<String>();
	private Toast toast;
	private boolean isdig = false;
	int c = 1;
	private Intent mNotificationIntent;
	NotificationCompat.Builder mBuilder;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		sp = context.getSharedPreferences("configed", Context.MODE_PRIVATE);
		str_house_name = sp.getString("house_name", "");
		SharedPreferences.Editor editor = sp.edit();
		videolist = new ArrayList<String>();
		switch (bundle.getInt("action")) {

		case 10001:
			// While pblvariables.applife is false, payload messages are dropped before anything is
			// read or stored.
			if (!pblvariables.applife) {
				break;
			}
			// 获取透传数据
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				try {
					String data = new String(payload, "UTF-8");
					System.out.println("taskID:" + taskid);
					System.out.println("messageID:" + messageid);
					System.out.println("json数据：" + data);
					Log.i("PushReceiver", "json数据：" + data);
					// The payload has the form "text_type": "door open_255" gives text "door open"
					// and type "255", and "a_b_c" gives "a" and "b". A payload without an
					// underscore throws at split[1], and the catch swallows it before the flag and
					// broadcast are sent.
					String[] split = data.split("_");
					contentmessage = split[0];
					// Texts longer than 64 characters are cut to their first 64, and only these
					// cut texts go into disabledDates.
					if (contentmessage.length() > 64) {
						contentmessage = contentmessage.substring(0, 64);
						disabledDates.add(contentmessage);
					}
					type = split[1];
					editor.putBoolean("havemessage", true);
					editor.commit();
					// 回调客户端
					Intent flashintent = new Intent("com.linkdevice.broadcast");
					flashintent.putExtra("data", 99);
					context.sendBroadcast(flashintent);

					// notify reads contentmessage, so this call must stay after the split above.
					if (!pblvariables.activitylife) {
						notify(context);
					}
					if (timer != null) {
						timer.cancel();
					}
					// Type "255" messages are queued in MyApplication and leave the case here, so
					// the sound below plays only for other types.
					if (type.equals("255")) {
						oMyApp = (MyApplication) context
								.getApplicationContext();
						oMyApp.AddString(contentmessage);
						if (pblvariables.activitylife) {
							oMyApp = (MyApplication) context
									.getApplicationContext();
							// The MyApplication flag keeps a single DialogActivity: the first
							// message launches it and sets the flag, and later ones send "flash"
							// while the flag stays true.
							if (!oMyApp.GetIstoast()) {
								Intent intent1 = new Intent();
								intent1.setClass(context, DialogActivity.class);
								intent1.addFlags(intent1.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent1);
								oMyApp.SetIstoast(true);
							} else {
								context.sendBroadcast(new Intent("flash"));
							}
						} else {
							// With no activity alive, the count and the latest text go to
							// preferences, where ShowDialogReceiver reads them and then resets
							// both.
							int showMessageCount = sp.getInt("showMessageCount",
									0);
							showMessageCount = showMessageCount + 1;
							editor.putInt("showMessageCount", showMessageCount);
							String strmsg = sp.getString(
									"messageContent", "");
							strmsg = contentmessage;
							editor.putString("messageContent", strmsg);
							editor.commit();
						}
						if (!pblvariables.activitylife) {
							context.startService(new Intent(context,
									AlarmService.class));
						}
						break;
					}
					// Any player still held by this instance is stopped before a new one is
					// created, so its sounds do not overlap.
					if (!pblvariables.activitylife) {
						if (mp != null) {
							if (mp.isPlaying()) {
								mp.stop();
							}
						}
						mp = MediaPlayer.create(context, R.raw.normal);
						mp.start();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 10002:// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			System.out.println("通知消息");
			System.out.println("客户端clientID:" + cid);
			Log.i("PushReceiver", "通知消息");
			Log.i("PushReceiver", "客户端clientID111:" + cid);
			editor.putString("clientID", cid);
			// 保存成功返回true
			editor.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Invokes a no-argument onBackActivity declared on the top activity's own class and returns
	 * its Bundle. getDeclaredMethod does not search superclasses, so an inherited method, like any
	 * other failure, ends in the catch with a null result.
	 */
	private Bundle reflectionActivity() {
		Class sAClass = null;
		Bundle callBackBundle = null;
		// 最顶部Activity的路径名
		String topActivity = AppManager.getInstance().currentActivity()
				.getClass().getName();
		try {
			sAClass = Class.forName(topActivity);
			Method onBackActivity = sAClass.getDeclaredMethod("onBackActivity");// 获取无参数的onBackActivity()方法
			onBackActivity.setAccessible(true);// 屏蔽Java的安全机制，使其能够调用private和protect方法
			callBackBundle = (Bundle) onBackActivity.invoke(AppManager
					.getInstance().currentActivity());// 强制调用方法
		} catch (Exception e) {
			e.printStackTrace();
		}
		return callBackBundle;

	}

	/**
	 * Stops and releases the enclosing receiver's player and clears the field, so onReceive later
	 * creates a fresh one.
	 */
	class Mytask extends TimerTask {
		@Override
		public void run() {
			Log.i("isCopyFromOld", "mp");
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
		}
	}

	/**
	 * 初始化 必须在使用前调用一次
	 */
	public void init(Context context, @NonNull Class<?> cls) {
		// 设置将要启动的Activity
		mNotificationIntent = new Intent(context, cls);
		// SINGLE_TOP with CLEAR_TOP makes a tap return to an existing instance of the target
		// activity, closing those above it, instead of stacking a new copy.
		mNotificationIntent
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

	}

	private void notify(Context context) {
		// The target is the activity currently on top, so tapping the notification returns to that
		// screen.
		Class<?> cls = AppManager.getInstance().currentActivity().getClass();
		init(context.getApplicationContext(), cls);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.push);// 根据资源文件生成Bitmap;
		mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.push).setContentTitle("SMART CONTROL")
				.setContentText(contentmessage).setAutoCancel(true);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, which each call updates to the newest target.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0,
				mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 指定内容意图
		mBuilder.setContentIntent(mPendingIntent);
		Notification notification = mBuilder.build();
		notificationId++;
		mNotificationManager.notify(notificationId, notification);

	}

	private void showDialog(final Context context) {
		oMyApp = (MyApplication) context.getApplicationContext();
		datalist = oMyApp.getDatalist();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View view = View.inflate(context, R.layout.dialog_message_security_new,
				null);
		final TextView tv_message_count = (TextView) view
				.findViewById(R.id.tv_message_count);
		final TextView tv_name = (TextView) view
				.findViewById(R.id.tv_dialog_message_house_name);
		final TextView tv_message = (TextView) view
				.findViewById(R.id.tv_message_dialog_content);
		final Button btn_return = (Button) view
				.findViewById(R.id.btn_dialog_message_return);
		final Button btn_next = (Button) view
				.findViewById(R.id.btn_dialog_message_next);

		// The shared list needs at least one message, since get(0) throws on an empty list. The
		// counter starts at "1/N", for example 1/3 for three messages.
		contentmessage = datalist.get(0).toString();
		tv_name.setText(str_house_name);
		tv_message.setText(contentmessage);
		tv_message_count.setText("1" + "/" + datalist.size());

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				oMyApp.SetIstoast(false);
				context.stopService(new Intent(context, AlarmService.class));
				oMyApp.DatalistClear();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				c++;
				MLog.i("Click", "点击next  " + c);
				context.stopService(new Intent(context, AlarmService.class));
				for (int i = 0; i < datalist.size(); i++) {
					MLog.i("Click", "点击nextdatalist.size()  " + datalist.size());
					// The field c only grows. With two messages, the second Next press makes c 3,
					// which closes the dialog and empties the shared list.
					if (c > datalist.size()) {
						dialog.dismiss();
						oMyApp.SetIstoast(false);
						oMyApp.DatalistClear();

					} else {
						contentmessage = datalist.get(i).toString();
						tv_message.setText(contentmessage);
						tv_message_count.setText(c + "/" + datalist.size());
					}

				}

			}

		});

		dialog.setView(view);
		// TYPE_TOAST lets the dialog window appear from a non-activity context such as a
		// receiver's.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

}
