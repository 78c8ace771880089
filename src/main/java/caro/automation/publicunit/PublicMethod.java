/*
 * Static helpers with no shared state. They filter received UDP packets and run a blocking IPv4
 * lookup. Others fix the height of list views inside scrolling layouts, map an audio device's
 * version text to a screen layout, and make a grey-scale bitmap copy.
 */
package caro.automation.publicunit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Arrays;

public class PublicMethod {

	/** 数据包头长度：发送方IP(4) + "SMARTCLOUD"(10) + 0xAA 0xAA */
	private static final int CONST_HEAD_LEN = 16;

	/**
	 * 从收到的数据包中取出应答帧：操作码等于某个请求码+1，且来自(sub, dev)。
	 * 返回从第16字节开始的帧（[5..6]为操作码，[9..]为附加数据），不符合时返回null。
	 */
	public static byte[] checkByteArray(byte[] raw, int[] reqOps, byte sub, byte dev) {
		// Wraps the single pair into one-element arrays with n = 1.
		return checkByteArray(raw, reqOps, 1, new byte[] { sub }, new byte[] { dev });
	}

	/**
	 * 同上，来源可以是前n对(subs[i], devs[i])中的任意一对。从不抛出异常。
	 */
	public static byte[] checkByteArray(byte[] raw, int[] reqOps, int n, byte[] subs, byte[] devs) {
		try {
			// Needs the 16 header bytes plus the 11 bytes the frame fields are read from, and the
			// two marker bytes at offsets 14 and 15.
			if (raw == null || reqOps == null || subs == null || devs == null
					|| raw.length < CONST_HEAD_LEN + 11
					|| (raw[14] & 0xff) != 0xAA || (raw[15] & 0xff) != 0xAA) {
				return null;
			}
			// The byte right after the header is the frame length, counted from this byte itself.
			int len = raw[CONST_HEAD_LEN] & 0xff;
			if (len < 11) {
				return null;
			}
			// 长度255为大数据包，实际长度不在LEN中，取到缓冲区末尾
			int end = len == 255 ? raw.length : CONST_HEAD_LEN + len;
			// Example: len 20 needs raw to hold at least 36 bytes; a shorter buffer is rejected
			// and not padded.
			if (end > raw.length) {
				return null;
			}
			// Big-endian operation code taken from bytes 21 and 22 of raw.
			int op = ((raw[CONST_HEAD_LEN + 5] & 0xff) << 8) | (raw[CONST_HEAD_LEN + 6] & 0xff);
			boolean opMatched = false;
			for (int reqOp : reqOps) {
				// A reply carries the request code plus one, wrapped to 16 bits, so request 0xFFFF
				// matches reply 0.
				if (((reqOp + 1) & 0xffff) == op) {
					opMatched = true;
					break;
				}
			}
			if (!opMatched) {
				return null;
			}
			// n is capped by both array lengths, so a larger n cannot read past them; bytes 17 and
			// 18 of raw must equal subs[i] and devs[i].
			for (int i = 0; i < n && i < subs.length && i < devs.length; i++) {
				if (raw[CONST_HEAD_LEN + 1] == subs[i] && raw[CONST_HEAD_LEN + 2] == devs[i]) {
					// The copy starts at the length byte, so the caller's offsets count from it.
					return Arrays.copyOfRange(raw, CONST_HEAD_LEN, end);
				}
			}
		} catch (RuntimeException e) {
		}
		// Reached on any mismatch and on any runtime exception, so callers only ever get a frame
		// or null.
		return null;
	}

	/**
	 * 把域名或IP字符串解析成4字节IPv4地址，失败返回null（可能阻塞在DNS上，调用者在子线程中调用）
	 */
	public static byte[] GetTargetIP(String host) {
		try {
			// A literal address needs no lookup; the first IPv4 result is returned and IPv6
			// results are skipped.
			for (InetAddress address : InetAddress.getAllByName(host.trim())) {
				if (address instanceof Inet4Address) {
					return address.getAddress();
				}
			}
		} catch (Exception e) {
		}
		// null covers no IPv4 result, an unknown host and a null host.
		return null;
	}

	/** ListView放在ScrollView中时，把高度设为所有子项高度之和 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh view is made for each item, none recycled; measure(0, 0) is UNSPECIFIED in
			// both axes, so text is measured as if the width were unbounded.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		setHeight(listView, adapter, totalHeight);
	}

	/** 同上，但按ListView的宽度测量子项（子项高度随宽度变化，如多行文字） */
	public static void setListViewHeightBasedOnChildren1(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before layout the width is 0, so this falls back to an unbounded width, as the first
		// method does.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		setHeight(listView, adapter, totalHeight);
	}

	private static void setHeight(ListView listView, ListAdapter adapter, int totalHeight) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items, so n items add n - 1 divider heights. Example: 3 items
		// of 50 px with 2 px dividers give 154. The view must already have layout params.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 音频设备版本（tbl_Audio.Version）对应的界面：1 旧音乐界面（"TIS MTX ..."），
	 * 2 new_music（"TIS V1.xx"、未读到版本），3 new_music_2（"TIS V2.xx"及以上），4 其他版本文字（new_music_2）
	 */
	public static int getMusicVersion(String musicVersion) {
		// The literal text null counts the same as empty.
		if (musicVersion == null || musicVersion.trim().length() == 0 || musicVersion.trim().equals("null")) {
			return 2;
		}
		// MTX is checked first, so any text containing it maps to 1 even if it also starts with
		// TIS.
		if (musicVersion.contains("MTX")) {
			return 1;
		}
		// Example: TIS V2.05 takes the text after the last V, 2.05, and gives 3; TIS V1.9 gives 2.
		int index = musicVersion.lastIndexOf('V');
		if (musicVersion.startsWith("TIS") && index >= 0) {
			try {
				float version = Float.parseFloat(musicVersion.substring(index + 1).trim());
				return version >= 2 ? 3 : 2;
			} catch (NumberFormatException e) {
			}
		}
		// Reached for text that does not start with TIS, has no V, or has text after the V that
		// does not parse, such as 1.2.3.
		return 4;
	}

	/** 是否为支持全部功能（右侧菜单：音效和播放模式）的音频版本 */
	public static boolean isBestVersion(String musicVersion) {
		return getMusicVersion(musicVersion) == 3;
	}

	/** 转为黑白图（按亮度取灰度，保留透明度） */
	public static Bitmap convertToBlackWhite(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		// Reads all pixels in one call, so the array costs width * height ints on top of the
		// bitmap.
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int color = pixels[i];
			// The weights sum to 1, so gray stays within 0 to 255; example: pure red 255 gives 76.
			int gray = (int) (Color.red(color) * 0.3 + Color.green(color) * 0.59 + Color.blue(color) * 0.11);
			pixels[i] = Color.argb(Color.alpha(color), gray, gray, gray);
		}
		// A new bitmap is returned and the source is left unchanged; ARGB_8888 keeps the alpha
		// that was copied.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
