/*
 * Extends ClearEditText so each instance starts with the text color stored under "textColor" in
 * the private "configed" preferences, or white when that key is unset. The color is read once,
 * here, and is not updated afterwards.
 */
package caro.automation.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;

public class MyCleanEdittext extends ClearEditText {

	private SharedPreferences spPreferences;
	public MyCleanEdittext(Context context) {
		this(context, null);
	}

	public MyCleanEdittext(Context context, AttributeSet attrs) {
		this(context, attrs,android.R.attr.editTextStyle);

	}

	public MyCleanEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spPreferences = context.getSharedPreferences("configed", context.MODE_PRIVATE);
		//字体颜色
		this.setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

}
