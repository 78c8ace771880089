/*
 * RelativeLayout list row that inflates a checkbox and a title label, with setters to fill them
 * and a getter for the title text.
 */
package caro.automation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.entity.HomeSelectInfo;

import com.tiscontrol.R;

public class HomeSelectItemView extends RelativeLayout{
	
	private CheckBox checkbox;
	private TextView title;
	private HomeSelectInfo HomeSelectInfo = new HomeSelectInfo();
	private int position;
	
	
		public TextView getEd_tv_subid() {
			return title;
		}


		public HomeSelectItemView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			
			initView(context);
		}


		public HomeSelectItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			
			initView(context);
		}


		public HomeSelectItemView(Context context) {
			super(context);
			
			initView(context);
		}


		/**
		 * Inflating with this as the root attaches the layout as children, so the findViewById
		 * calls that follow resolve inside it; every constructor goes through here.
		 */
		private void initView(Context context) {
			
			View.inflate(context, R.layout.items_home_select_check, this);
			
			checkbox = (CheckBox) findViewById(R.id.checkbox);
			title = (TextView) findViewById(R.id.title);
		}
		
		public void SetTextSubnetId(String title) {
			this.title.setText(title);
			
		}	
			
		
		public String GetTextSubnetId() {
			return title.getText().toString();
			
		}	
		
		public void setCheckbox(boolean flag) {
			checkbox.setChecked(flag);
		}
		
		public void setEmpty(){
			this.title.setText("");
		}

}
