// Stand-in for the Getui push SDK's PushManager (the push host): only the members this app calls, plus deliver() for tests and the server stand-in.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The push host. initialize() gives the app a client id (32 hex characters, made once and kept in
 * the stand-in's own preferences "igexin_standin", key "clientid") and hands it over as the app
 * expects: a broadcast with action {@link #ACTION_PUSH} to the app's own package carrying a Bundle
 * with int "action" = 10002 and String "clientid", and by starting the registered
 * GTIntentService (onReceiveClientId). deliver() hands a message to the push receiver the same way:
 * "action" = 10001, byte[] "payload" (UTF-8), "taskid", "messageid". Messages are not also given to
 * the intent service, whose app subclass forwards them to that same receiver. While push is turned
 * off, messages are dropped.
 */
public class PushManager {
    /** Action of the broadcasts to the app's push receiver. */
    public static final String ACTION_PUSH = "com.igexin.sdk.action.standin.PUSH";

    static final String KEY_ACTION = "action";
    static final int ACTION_MESSAGE = 10001;
    static final int ACTION_CLIENT_ID = 10002;
    static final int ACTION_ONLINE_STATE = 10007;
    static final int ACTION_SERVICE_PID = 10008;

    private static final String PREFS = "igexin_standin";
    private static final String PREF_CLIENT_ID = "clientid";

    private static PushManager instance;

    private Class<?> intentService;
    private boolean pushOn = true;
    private int messageCount;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the app's push service and hands the app its client id. */
    public void initialize(Context context, Class<?> userPushService) {
        Context app = context.getApplicationContext();
        app.startService(new Intent(app, userPushService));
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = sp.getString(PREF_CLIENT_ID, null);
        if (clientId == null) {
            // This stub makes the id locally from a random UUID, unlike the SDK, which gets the
            // client id from the Getui servers after registering.
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(PREF_CLIENT_ID, clientId).commit();
        }
        Bundle pid = new Bundle();
        pid.putInt(KEY_ACTION, ACTION_SERVICE_PID);
        pid.putInt("pid", Process.myPid());
        startIntentService(app, pid);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_CLIENT_ID);
        bundle.putString("clientid", clientId);
        broadcast(app, bundle);
        startIntentService(app, bundle);
        sendOnlineState(app);
    }

    /** Names the app's GTIntentService; a client id already made is handed to it at once. */
    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        intentService = intentServiceClass;
        String clientId = getClientid(context);
        if (clientId != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_ACTION, ACTION_CLIENT_ID);
            bundle.putString("clientid", clientId);
            startIntentService(context.getApplicationContext(), bundle);
        }
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        sendOnlineState(context.getApplicationContext());
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        sendOnlineState(context.getApplicationContext());
    }

    /** The client id made by initialize(), or null before the first initialize(). */
    public String getClientid(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(PREF_CLIENT_ID, null);
    }

    /**
     * Stand-in only: delivers a pass-through message (e.g. "text_255") to the app as a pushed
     * one. Dropped while push is off or before initialize().
     */
    public void deliver(Context context, String payload) {
        Context app = context.getApplicationContext();
        String clientId = getClientid(app);
        if (!pushOn || clientId == null) {
            return;
        }
        int number;
        synchronized (this) {
            number = ++messageCount;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_MESSAGE);
        bundle.putByteArray("payload", payload.getBytes(Charset.forName("UTF-8")));
        bundle.putString("taskid", "standin-task-" + number);
        bundle.putString("messageid", "standin-msg-" + number);
        bundle.putString("clientid", clientId);
        broadcast(app, bundle);
    }

    private void sendOnlineState(Context app) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_ONLINE_STATE);
        bundle.putBoolean("online", pushOn);
        startIntentService(app, bundle);
    }

    /** Broadcasts to the app's push receiver. */
    private void broadcast(Context app, Bundle bundle) {
        Intent intent = new Intent(ACTION_PUSH);
        intent.setPackage(app.getPackageName());
        intent.putExtras(bundle);
        app.sendBroadcast(intent);
    }

    private void startIntentService(Context app, Bundle bundle) {
        if (intentService != null) {
            try {
                app.startService(new Intent(app, intentService).putExtras(bundle));
            } catch (IllegalStateException e) {
                // Android 8+ refuses to start services for an app in the background.
                e.printStackTrace();
            }
        }
    }
}
