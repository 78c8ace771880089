/*
 * LinearLayout item showing a picture, a name and a checkbox. The name turns black when the box is
 * checked and gray otherwise, both for user taps through the listener and for SetChecked.
 */
package caro.automation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiscontrol.R;

public class MoodItemView extends LinearLayout {

	private ImageView iv_pic;
	private TextView tv_name;
	private CheckBox cb_check;
	private LinearLayout ll_check;
	public MoodItemView(Context context) {
		super(context);
		initView(context);
	}

	public MoodItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MoodItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		View.inflate(context, R.layout.items_mood, this);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		cb_check = (CheckBox) findViewById(R.id.cb_check);
		
		cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tv_name.setTextColor(getResources().getColor(R.color.black));
				} else {
					tv_name.setTextColor(getResources().getColor(R.color.gray));
				}

			}
		});
	}
	
	public boolean isChecked(){
		return cb_check.isChecked();
	}
	
	/**
	 * CompoundButton only fires its listener when the state changes, so the color is also set here
	 * to cover a call that leaves the state unchanged.
	 */
	public void SetChecked(boolean checked){
		cb_check.setChecked(checked);
		if (checked) {
			tv_name.setTextColor(getResources().getColor(R.color.black));
		} else {
			tv_name.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	
	/**
	 * Disabling stops the user from toggling the box, but SetChecked still changes it.
	 */
	public void SetCheckable(boolean checkable){
		cb_check.setEnabled(checkable);
	}

	public void SetName(String item_name){
		tv_name.setText(item_name);
	}

	public void SetPic(int resid){
		iv_pic.setImageResource(resid);
	}
}
