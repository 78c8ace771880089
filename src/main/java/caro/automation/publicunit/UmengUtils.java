/*
 * Builds a one-field JSON string from the device's ANDROID_ID. It keeps no state and catches every
 * exception.
 */
package caro.automation.publicunit;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * Device information for the analytics console's test-device list.
 */
public class UmengUtils {

	/** {"device_id": ANDROID_ID}, or null if it cannot be built. */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			String deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// Putting a null value removes the key, so a missing id gives an empty object.
			json.put("device_id", deviceId);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
