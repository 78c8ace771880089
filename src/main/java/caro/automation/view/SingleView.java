/*
 * Inflates a row layout into itself and keeps its check box and title, so a list can set each
 * row's text and ticked state.
 */
package caro.automation.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiscontrol.R;

/**
 * One home row: its name and a check box that shows whether it is the chosen home.
 */
public class SingleView extends LinearLayout {

	private CheckBox checkbox;
	private TextView title;

	public SingleView(Context context) {
		super(context);
		// Inflating with this view as the root adds the layout's views as children, which lets the
		// findViewById calls below find them.
		View.inflate(context, R.layout.items_home_select_check, this);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		title = (TextView) findViewById(R.id.title);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setChecked(boolean checked) {
		checkbox.setChecked(checked);
	}
}
