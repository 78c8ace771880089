/*
 * A MyButton with a checked flag: setCheck stores the flag and tells the listener. getStatus
 * encodes the flag as 1 or 0, and getCommand encodes it the other way round, 0 when checked and 1
 * when not.
 */
package caro.automation.view;

import android.content.Context;
import android.util.AttributeSet;

public class CheckButton extends MyButton {
	private boolean isCheck = false;

	public CheckLinstener checkListener;

	public CheckButton(Context context) {
		this(context, null);
	}

	public CheckButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckButton(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The listener is called on every call, even when the state does not change.
	 */
	public void setCheck(boolean check) {
		this.isCheck = check;
		if (checkListener != null) {
			checkListener.check(check);
		}
	}

	/**
	 * Only 1 counts as checked; any other value clears the flag.
	 */
	public void setCheck(int i) {
		this.isCheck = i == 1;
		if (checkListener != null) {
			checkListener.check(this.isCheck);
		}
	}

	public byte getCommand() {
		return isCheck ? (byte) 0 : (byte) 1;
	}

	public byte getStatus() {
		return isCheck ? (byte) 1 : (byte) 0;
	}
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheckListener(CheckLinstener checkListener) {
		this.checkListener = checkListener;
	}

	private void init() {

	}

	public interface CheckLinstener {
		public void check(boolean status);
	}

}
