/*
 * Converts between an int and a four-byte little-endian array; both readers need at least four
 * bytes.
 */
package caro.automation.hwCamera.utils;

/**
 * 操作byte数组工具类
 */
public class HWDataUtils {
	public static int byteToInt2(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int n = 0;
		for (int i = 0; i < 4; i++) {
			temp = b[i] & mask;
			// Masking each byte to 0..255 before shifting stops sign extension: {1,0,0,0} gives 1
			// and {-1,-1,-1,-1} gives -1.
			n |= temp << (i * 8);
		}
		return n;
	}

	/**
	 * 将int转为低字节在前，高字节在后的byte数组
	 */
	public static byte[] int2byte(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >>> 24);
		return b;
	}

	/**
	 * byte数组中取int数值，本方法适用于(低位在前，高位在后)的顺序，和int2byte()配套使用
	 */
	public static long bytesToInt(byte bytes[]) {
		// Widening to long keeps the top byte unsigned, so {-1,-1,-1,-1} gives 4294967295, not -1.
		return (0xff & bytes[0]) | ((long) (0xff & bytes[1]) << 8) | ((long) (0xff & bytes[2]) << 16) | ((long) (0xff & bytes[3]) << 24);
	}

}
