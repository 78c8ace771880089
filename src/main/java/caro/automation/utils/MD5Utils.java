/*
 * Hashes the admin credential string through pblFunction.pblMD5, for comparison with the value
 * stored in pref "Admin".
 */
package caro.automation.utils;

import caro.automation.publicunit.pblFunction;

/**
 * MD5 of the admin "user|TIS|password" string, as stored in pref "Admin".
 */
public class MD5Utils {

	/** Lowercase hex MD5 of text. */
	public static String md5Password(String text) {
		return new pblFunction().pblMD5(text);
	}
}
