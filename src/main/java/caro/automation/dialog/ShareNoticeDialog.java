/*
 * Shows a message with two buttons. Each button closes the dialog and then calls its SelectListen
 * method, so the listener must be set before either button is tapped.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tiscontrol.R;

public class ShareNoticeDialog extends Dialog implements View.OnClickListener{
	
	private View mView;
	private Context mContext;
	private TextView tv_content;
	private Button btn_ok,btn_cancel;
	private SelectListen selectListen;
	
	
	
	
	public ShareNoticeDialog(Context context) {
		this(context, 0);
	}

	public ShareNoticeDialog(Context context, int styleId) {
		super(context, styleId == 0 ? R.style.MyDialogStyle : styleId);
		this.mContext = context;
		init();
		initLayout();
	}

	private void init() {
		mView = View.inflate(mContext, R.layout.dialog_share_notice, null);
		this.setContentView(mView);
	}
	
	private void initLayout(){
		tv_content = (TextView) mView.findViewById(R.id.tv_dialog_content);
		btn_ok = (Button) mView.findViewById(R.id.ok);
		btn_cancel = (Button) mView.findViewById(R.id.concel);
		// These are only the starting labels: btn_ok, which triggers onOK, begins as "Cancel", and
		// btn_cancel, which triggers onCancel, begins as "Confirm". setOKText and setCancelText
		// replace them.
		btn_ok.setText("Cancel");
		btn_cancel.setText("Confirm");
		
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	public void setSelectListen(SelectListen selectListen) {
		this.selectListen = selectListen;
	}
	
	/**
	 * These setters change text on views inflated in the constructor, so they work at any time
	 * after construction.
	 */
	public void setMessage(String content){
		tv_content.setText(content);
	}
	public void setOKText(String text){
		btn_ok.setText(text);
	}
	public void setCancelText(String text){
		btn_cancel.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			this.dismiss();
			selectListen.onOK();
			break;
		case R.id.concel:
			this.dismiss();
			selectListen.onCancel();
			break;
		default:
			break;
		}
	}
	
	
	public interface SelectListen{
		void onOK();
		void onCancel();
	}
	
	
}
