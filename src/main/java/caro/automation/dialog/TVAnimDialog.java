/*
 * The class holds no state; it only scopes the listener interface screens implement.
 */
package caro.automation.dialog;

/**
 * Holds the callback a screen implements to hear how an animated TV dialog was closed.
 */
public class TVAnimDialog {

	public interface OnTVAnimDialogDismissListener {
		/** @param result how the dialog was closed */
		void onDismiss(int result);
	}
}
