/*
 * Reacts to connectivity changes by saving each event's time in the "configed" preferences. When
 * more than six seconds have passed since the previous event, it clears pblvariables.islogin and
 * sends a "com.linkdevice.broadcast" intent with data 13. It then reads the Wi-Fi and mobile
 * states and only logs them.
 */
package com.caldebex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import caro.automation.publicunit.pblvariables;

/**
 * 
 * <br>类描述:
 * <br>功能详细描述:监听网络变化的广播
 */
public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context mcontext, Intent receivedIntent) {
		Log.i("listennet", "网络变化了");
		long timenow = System.currentTimeMillis();
		SharedPreferences sp = mcontext.getSharedPreferences("configed",Context.MODE_PRIVATE);
		//向SharedPreferences读取时间,timeoftag=0表示还没有存储过
		long timeoftag=sp.getLong("network_change", 0);
		SharedPreferences.Editor editor = sp.edit();
		// The time is saved before the check, even for skipped events, so the window restarts on
		// every change: changes 4 s apart act only on the first one.
		editor.putLong("network_change", timenow).commit();
		if (timenow-timeoftag>6*1000) {
			Log.i("listennet", "响应网络变化的操作");
			pblvariables.islogin=false;
			Intent intent=new Intent("com.linkdevice.broadcast");
			intent.putExtra("data", 13);
			mcontext.sendBroadcast(intent);
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 设备可能没有某种网络类型，此时NetworkInfo为null
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = gprsInfo != null ? gprsInfo.getState() : null;
		// The mobile and no-network branches need both states to be known. Without Wi-Fi, or with
		// it disconnected and no mobile info, nothing is logged.
		if (wifi != null && gprs != null && NetworkInfo.State.CONNECTED != wifi
				&& NetworkInfo.State.CONNECTED == gprs) {
			Log.i("listennet", "移动网络");
		} else if (wifi != null && gprs != null && NetworkInfo.State.CONNECTED != wifi
				&& NetworkInfo.State.CONNECTED != gprs) {
			Log.i("listennet", "无网络");
		} else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
			Log.i("listennet", "WIFI网络");
		}
		
	}
	
}
