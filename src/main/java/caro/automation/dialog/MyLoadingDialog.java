/*
 * Keeps at most one loading dialog through a lazily made shared instance. createLoadingDialog
 * first closes the previous dialog, then inflates the layout, sets the message and shows a dialog
 * that back presses and outside touches cannot close, so only CloseDialog ends it.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tiscontrol.R;

/**
 * A modal "loading" spinner with a message. One instance is shared; each createLoadingDialog
 * replaces the dialog it showed before, and CloseDialog may be called when nothing is showing
 * (and from any thread: Dialog.dismiss posts itself to the dialog's thread).
 */
public class MyLoadingDialog {

	private static MyLoadingDialog instance;
	private Dialog dialog;

	public static MyLoadingDialog getInstance(Context context) {
		if (instance == null) {
			// The context passed here is not kept; each dialog uses the one given to
			// createLoadingDialog.
			instance = new MyLoadingDialog();
		}
		return instance;
	}

	public void createLoadingDialog(Context context, String msg) {
		CloseDialog();
		View view = View.inflate(context, R.layout.dialog_loading, null);
		TextView tv_loading_msg = (TextView) view.findViewById(R.id.tv_loading_msg);
		tv_loading_msg.setText(msg);
		dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}

	public void CloseDialog() {
		Dialog showing = dialog;
		// Cleared before dismissing, so a second CloseDialog finds nothing and does not dismiss
		// the same dialog again.
		dialog = null;
		if (showing != null && showing.isShowing()) {
			showing.dismiss();
		}
	}
}
