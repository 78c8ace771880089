package caro.automation.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Ends the admin edit permission: started after an admin login, it sets an alarm that puts pref
 * AdminPwdIsEnter back to false one hour later (the window the other screens allow) and stops. The
 * alarm counts time asleep and outlives the process. A new start restarts the hour.
 */
public class InitEditRoomPermissionService extends Service {
	private static final long PERMISSION_TIME = 60 * 60 * 1000;

	/** Receives the alarm at the end of the hour. */
	public static class EndPermission extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			context.getSharedPreferences("configed", Context.MODE_PRIVATE).edit()
					.putBoolean("AdminPwdIsEnter", false).commit();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PERMISSION_TIME,
				PendingIntent.getBroadcast(this, 0, new Intent(this, EndPermission.class), 0));
		stopSelf();
		return START_NOT_STICKY;
	}
}
