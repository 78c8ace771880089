// Stand-in for the Getui push SDK's PushService (the push host): only the members this app calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push host service. Started with a String extra "payload" it delivers that text as a push
 * message through PushManager.deliver, e.g.
 * {@code adb shell am startservice -n <package>/com.igexin.sdk.PushService --es payload "Alarm_255"}.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("payload")) {
            PushManager.getInstance().deliver(this, intent.getStringExtra("payload"));
        }
        return START_STICKY;
    }
}
