/*
 * Shows a menu dialog with three options that report through SelectListen as onModify, onDelete
 * and onLow, with the panel sized to three quarters of the screen width. Clicks only notify the
 * listener and never dismiss the dialog, so the caller must close it.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import caro.automation.publicunit.DialogMethod;

import com.tiscontrol.R;

public class ModifySensitivityDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private View mView;
	private TextView tv_modify;
	private TextView tv_delete;
	private TextView tv_low;
	private LinearLayout ll_dialog;
	private SelectListen selectListen;
	
	public ModifySensitivityDialog(Context context) {
		this(context , 0);
	}
	
	
	protected ModifySensitivityDialog(Context context, int theme) {
		// Theme 0 falls back to the app's dialog style. This constructor is protected, so outside
		// callers use the one-argument form.
		super(context, theme == 0 ? R.style.MyDialogStyle : theme);
		this.context = context;
		init();
		initLayout();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mView = View.inflate(context,  R.layout.dialog_select_modify_sensitivity, null);
		setContentView(mView);
	}
	
	/**
	 * 初始化控件
	 */
	private void initLayout() {
		ll_dialog = (LinearLayout)mView.findViewById(R.id.ll_dialog_select_photo);
		tv_modify = (TextView)mView.findViewById(R.id.tv_defaul);
		tv_delete = (TextView)mView.findViewById(R.id.tv_albums);
		tv_low = (TextView)mView.findViewById(R.id.tv_low);
		tv_modify.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_low.setOnClickListener(this);
		// The width is truncated to whole pixels: a screen width of 1080 gives 810, and 1081 gives
		// 810.75, which is cut to 810.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (0.75*DialogMethod.getMobileWidth(context)), FrameLayout.LayoutParams.WRAP_CONTENT);
		ll_dialog.setLayoutParams(params);
	}
	
	public void setText(String modify , String delete , String low){
		tv_modify.setText(modify);
		tv_delete.setText(delete);
		tv_low.setText(low);
	}
	
	/**
	 * Hides only the first option; the other two stay visible.
	 */
	public void setMood(){
		tv_modify.setVisibility(View.GONE);
	}
	
	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_defaul:
			selectListen.onModify();
			break;
		case R.id.tv_albums:
			selectListen.onDelete();
			break;
		case R.id.tv_low:
			selectListen.onLow();
			break;
		}
	}
	
	
	/*------------------------interface-----------------------*/
	
	public void setSelectListen(SelectListen selectListen) {
		// A null argument is ignored, so any earlier listener stays in place. A listener must be
		// set before any option is clicked.
		if(selectListen == null)
			return;
		this.selectListen = selectListen;
	}
	
	
	public interface SelectListen {
		void onModify();
		/** 删除*/
		void onDelete();
		void onLow();
	}
}
