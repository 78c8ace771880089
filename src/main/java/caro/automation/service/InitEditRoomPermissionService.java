/*
 * Keeps a single delayed reset on a main-thread Handler. Each start cancels the pending Runnable
 * before posting it again; when it fires, it commits false and calls stopSelf. START_NOT_STICKY
 * means a killed process is not restarted, and onDestroy removes the pending reset, so the
 * preference then stays as it was.
 */
package caro.automation.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Ends the admin edit permission: started after an admin login, it sets pref AdminPwdIsEnter back
 * to false one hour later (the window the other screens allow) and stops. A new start restarts
 * the hour.
 */
public class InitEditRoomPermissionService extends Service {
	private static final long PERMISSION_TIME = 60 * 60 * 1000;
	private Handler handler = new Handler();

	private Runnable endPermission = new Runnable() {
		@Override
		public void run() {
			getSharedPreferences("configed", Context.MODE_PRIVATE).edit()
					.putBoolean("AdminPwdIsEnter", false).commit();
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(endPermission);
		handler.postDelayed(endPermission, PERMISSION_TIME);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(endPermission);
		super.onDestroy();
	}
}
