/*
 * Moves numbers between Java values and little-endian byte arrays, and IPv4 addresses between
 * dotted text and four bytes; toLH writes the byte order that byte2Short and byte2float read back.
 */
package caro.automation.utils;

/**
 * Byte-order helpers for the P2P structs, which are little-endian C structs, and IPv4 text.
 */
public class Utility {

	/** Low byte first. */
	public static byte[] toLH(short n) {
		byte[] b = new byte[2];
		b[0] = (byte) (n & 0xff);
		// A negative short sign-extends under >>, but the mask keeps only the second byte, so
		// (short)-2 gives {0xFE, 0xFF}.
		b[1] = (byte) (n >> 8 & 0xff);
		return b;
	}

	/** Low byte first. */
	public static byte[] toLH(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/** The 2 bytes at off, low byte first, as 0..65535. */
	public static int byte2Short(byte[] b, int off) {
		// Masking each byte before combining keeps a high byte of 0xFF from turning negative;
		// {0x34, 0x12} gives 0x1234 = 4660.
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
	}

	/** The 4 bytes at off, low byte first (as toLH writes them), as a float. */
	public static float byte2float(byte[] b, int off) {
		int bits = (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16)
				| ((b[off + 3] & 0xff) << 24);
		return Float.intBitsToFloat(bits);
	}

	public static String ipByteArrayToString(byte[] ip) {
		// Each byte is masked to 0..255, so a stored byte of -64 prints as 192.
		return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
	}

	public static byte[] ipStrToByteArr(String ip) {
		String[] parts = ip.split("\\.");
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Needs at least four dot-separated numeric parts or it throws; a part above 255 wraps
			// in the cast, so "300" is stored as 44.
			b[i] = (byte) Integer.parseInt(parts[i]);
		}
		return b;
	}

	/** Removes spaces, tabs and line breaks. */
	public static String replaceBlank(String str) {
		// "a b\tc" gives "abc".
		return str.replaceAll("\\s*|\t|\r|\n", "");
	}
}
