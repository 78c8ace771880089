/*
 * Shows a dialog with a message, a text field and OK and cancel buttons, and reports the button
 * pressed through the nested SelectListen callback. The constructor inflates the layout and looks
 * up the views, so the setters and getEditText work as soon as the object exists. A listener must
 * be set before either button is clicked.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tiscontrol.R;

public class EditTextNoticeDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private View mView;
	private TextView tv_content;
	private Button btn_ok;
	private Button btn_cancel;
	private SelectListen selectListen;
	private EditText et_home_name;
	String name;
	
	public EditTextNoticeDialog(Context context) {
		this(context, 0);
	}
	
	public EditTextNoticeDialog(Context context, int theme) {
		// A theme of 0, which the one-argument constructor passes, selects the app's own dialog
		// style.
		super(context, theme == 0 ? R.style.MyDialogStyle : theme);
		this.mContext = context;
		init();
		initLayout();
	}
	
	
	private void init(){
		mView = View.inflate(mContext, R.layout.dialog_edit_notice, null);
		setContentView(mView);
	}
	
	private void initLayout(){
		tv_content = (TextView)mView.findViewById(R.id.tv_dialog_content);
		btn_ok = (Button)mView.findViewById(R.id.ok);
		btn_cancel = (Button)mView.findViewById(R.id.concel);
		et_home_name = (EditText)mView.findViewById(R.id.et_home_name);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The dialog is dismissed before the callback runs, but the text field keeps its
			// content, so onOK can still read it with getEditText.
			dismiss();
			selectListen.onOK();
			break;
		case R.id.concel:
			dismiss();
			selectListen.onCancel();
			break;
		default:
			break;
		}
	}
	
	public void setSelectListen(SelectListen selectListen){
		this.selectListen = selectListen;
	}
	
	public interface SelectListen {
		void onOK();
		void onCancel();
	}
	
	public void setMessage(String content){
		tv_content.setText(content);
	}
	
	public void setOKText(String okButton){
		btn_ok.setText(okButton);
	}
	
	public void setCancelText(String cancelButton){
		btn_cancel.setText(cancelButton);
	}
	
	/**
	 * 获取EditText 的值
	 */
	public String getEditText() {
		// Leading and trailing whitespace is removed, so input of only spaces returns an empty
		// string.
		String str = et_home_name.getText().toString().trim();
		return str;
	}
}
