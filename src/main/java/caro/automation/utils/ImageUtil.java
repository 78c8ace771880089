/*
 * Loads bitmaps from files, either by full path or by name under the app's external folder, which
 * may include the current home's subfolder. It can shrink a large picture while decoding, turn
 * bitmaps into drawables, round their corners or make them gray, and save them back to disk. Each
 * helper is static and returns a new bitmap, so the input bitmap is never drawn on.
 */
package caro.automation.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import caro.automation.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loading, shaping and saving of the pictures the user picks (room photos, light and mood icons,
 * backgrounds).
 */
public class ImageUtil {

	/** The picture at path, scaled down by a power of two to about width x height; null if missing. */
	public static Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth/outHeight without allocating pixels, so the size is
		// known before any memory is spent.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		if (width > 0 && height > 0) {
			// Doubles the scale while the next halving still meets both targets. For a 4000x3000
			// image and a 1000x750 target, scale goes 2, then 4 (1000x750), and stops before 8.
			// The result is never smaller than the target, and a non-positive target keeps the
			// full size.
			while (opts.outWidth / (scale * 2) >= width && opts.outHeight / (scale * 2) >= height) {
				scale *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Drawable convertBitmap2Drawable(Resources resources, Bitmap bitmap) {
		return new BitmapDrawable(resources, bitmap);
	}

	/** A picture saved under <external files>/TIS-Smarthome/, such as photo_Room_3.png. */
	public static Bitmap ImageNameToBitmap(String fileName) {
		File file = new File(MyApplication.GetApp().getExternalFilesDir("/TIS-Smarthome/"), fileName);
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** A light or mood picture saved under <external files>/TIS-Smarthome/<current home>/. */
	public static Bitmap ImageNameToBitmapDiy(String fileName) {
		// Reads the same "configed"/"name" preference that DataBaseUtil uses, but without a
		// default.
		String home = MyApplication.GetApp().getSharedPreferences("configed", Context.MODE_PRIVATE)
				.getString("name", null);
		File file = new File(MyApplication.GetApp().getExternalFilesDir("/TIS-Smarthome/" + home + "/"), fileName);
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** A camera preview picture, read from its full path. */
	public static Bitmap getBitmapPrePic(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap createRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as an opaque mask; SRC_IN then keeps bitmap pixels
		// only where that mask is, leaving the corners transparent in the ARGB_8888 output.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap createGrayBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps each colour to its gray level and keeps alpha.
		matrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** Writes bitmap to path (folders made as needed). */
	public static void saveImage(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality and is ignored for lossless PNG. Errors are
			// only printed, so the caller gets no sign of failure.
			bitmap.compress(format, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
