/*
 * Plays the alarm sound in a loop for as long as the service lives. A second start while mp is set
 * changes nothing. onDestroy stops and releases the player, so the next start builds a fresh one.
 */
package caro.automation.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.tiscontrol.R;

/**
 * Sounds the alarm tone over and over while an alarm push (type 255) waits unread; PushReceiver
 * starts it in the background, and the alarm dialog stops it.
 */
public class AlarmService extends Service {
	private MediaPlayer mp;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mp == null) {
			mp = MediaPlayer.create(this, R.raw.normal);
			mp.setLooping(true);
			mp.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
}
