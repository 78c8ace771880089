/*
 * Adds nothing to Dialog; its only constructor passes the context to Dialog's.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog type the audio player keeps a field of, for telling the user to check the network.
 */
public class checkNetWorkDialog extends Dialog {

	public checkNetWorkDialog(Context context) {
		super(context);
	}
}
