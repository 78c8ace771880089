/*
 * A compound row that inflates the setting_bar layout into this LinearLayout and keeps references
 * to its icon and label. Callers change the text and image through the methods below instead of
 * looking up child views themselves.
 */
package caro.automation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiscontrol.R;

public class SettingBarView extends LinearLayout {
	private TextView tv_name;
	private ImageView iv_icon;

	public SettingBarView(Context context) {
		super(context);
		initView(context);
	}

	public SettingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SettingBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor calls this before any setter can run, and the setters depend on both
	 * fields being assigned here.
	 */
	private void initView(Context context) {
		View.inflate(context, R.layout.setting_bar, this);
		iv_icon = (ImageView) findViewById(R.id.iv_setting_icon);
		tv_name = (TextView) findViewById(R.id.tv_setting_name);
	}

	public void setText(String name) {
		tv_name.setText(name);
	}
	
	public void setImage(int resid) {
		iv_icon.setImageResource(resid);
	}

	public void setImage(Drawable drawable) {
		iv_icon.setImageDrawable(drawable);
	}

}
