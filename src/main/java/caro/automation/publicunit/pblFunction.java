/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters, or returns an empty string
 * if MD5 is unavailable.
 */
package caro.automation.publicunit;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class pblFunction {
	public String pblMD5(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on that setting.
			md5.update(str.getBytes());
			byte[] md5buffer = md5.digest();
			StringBuffer hexBuf = new StringBuffer();
			for (int i = 0; i < md5buffer.length; i++) {
				String hex = Integer.toHexString(0xff & md5buffer[i]);
				// Pads single-digit values with a zero so that each byte gives exactly two
				// characters.
				if (hex.length() == 1) {
					hexBuf.append('0');
				}
				hexBuf.append(hex);
			}
			str = hexBuf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

}
