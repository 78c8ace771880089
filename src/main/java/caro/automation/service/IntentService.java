/*
 * Passes the push SDK's callbacks into the app. The client id is committed to the "configed"
 * preferences. Each pass-through message is copied into a Bundle and sent as an explicit broadcast
 * to PushReceiver, so that class receives it without an intent filter. The payload bytes are
 * passed on unchanged.
 */
package caro.automation.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldebex.broadcast.PushReceiver;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Receives the push SDK's client id and pass-through messages. The client id is saved as pref
 * "clientID"; each message goes to PushReceiver as its action 10001 (payload, taskid, messageid).
 */
public class IntentService extends GTIntentService {

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		context.getSharedPreferences("configed", Context.MODE_PRIVATE).edit()
				.putString("clientID", clientid).commit();
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10001);
		bundle.putByteArray("payload", msg.getPayload());
		bundle.putString("taskid", msg.getTaskId());
		bundle.putString("messageid", msg.getMessageId());
		Intent intent = new Intent(context, PushReceiver.class);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
