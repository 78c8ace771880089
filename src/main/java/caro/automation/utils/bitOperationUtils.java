/*
 * Converts between byte arrays and int in big-endian order, the opposite byte order to Utility's
 * helpers, and validates dotted IPv4 text with a regular expression.
 */
package caro.automation.utils;

/**
 * Packs up to 4 bytes into an int (first byte highest) and back, and checks IPv4 address text.
 */
public class bitOperationUtils {

	/** {0x01,0x02,0x03} gives 0x010203. */
	public static int toInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			// Each step shifts the earlier bytes up by one byte; an empty array gives 0, and with
			// more than 4 bytes the first ones fall off the top.
			value = (value << 8) | (b[i] & 0xff);
		}
		return value;
	}

	/** The low len bytes of value, highest first: toByteArray(0x010203, 3) gives {1,2,3}. */
	public static byte[] toByteArray(int value, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			// The cast keeps the low 8 bits of each shift; for len above 4, Java takes shift
			// distances modulo 32, so the bytes repeat.
			b[len - 1 - i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	/** Dotted IPv4 address, each part 0..255. */
	public static boolean isIPAddress(String ip) {
		return ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	public static boolean isboolIp(String ip) {
		return isIPAddress(ip.trim());
	}
}
