// Stand-in for the Getui push SDK's GTIntentService: only the members this app calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Base of the app's push intent service (named with PushManager.registerPushIntentService). The
 * push stand-in starts it with an Intent whose int extra "action" says what arrived:
 * 10002 client id (String "clientid"), 10001 message (byte[] "payload", "taskid", "messageid",
 * "clientid"), 10008 service pid (int "pid"), 10007 online state (boolean "online"); the matching
 * callback runs on the main thread. Subclasses override the callbacks they need.
 */
public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getIntExtra(PushManager.KEY_ACTION, 0)) {
                case PushManager.ACTION_MESSAGE:
                    onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("taskid"),
                            intent.getStringExtra("messageid"), intent.getByteArrayExtra("payload"),
                            intent.getStringExtra("clientid")));
                    break;
                case PushManager.ACTION_CLIENT_ID:
                    onReceiveClientId(this, intent.getStringExtra("clientid"));
                    break;
                case PushManager.ACTION_ONLINE_STATE:
                    onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
                    break;
                case PushManager.ACTION_SERVICE_PID:
                    onReceiveServicePid(this, intent.getIntExtra("pid", 0));
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveClientId(Context context, String clientid) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    /**
     * This stub never calls onReceiveCommandResult, while the SDK calls it with the results of
     * push commands.
     */
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }
}
