/*
 * Reformats the typed text into pairs of characters joined by "-" after every edit. A TextWatcher
 * works out in onTextChanged where the caret should end up, then afterTextChanged rebuilds the
 * grouped string with addSpaceByCredit, writes it back only if it differs, restores the caret and
 * reports the result to the listener. lastString holds the last formatted text so that deleting
 * only a separator can be detected. Only the two-argument constructor applies the saved text
 * color.
 */
package caro.automation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 每输入两个字符自动插入一个"-"分隔符，每输入或删除一次，重新生成一次
 */
public class SpaceEditText extends AppCompatEditText {
	private int selectPosition;
	private TextChangeListener listener;
	private String lastString;
	private SharedPreferences spPreferences;

	public SpaceEditText(Context context) {
		super(context);
		initView();
	}

	public SpaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		spPreferences = context.getSharedPreferences("configed", Context.MODE_PRIVATE);
		setTextColor(spPreferences.getInt("textColor", Color.WHITE));
	}

	public SpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A multi-character insert at offset 0 with the caret at 0, such as the setText
				// calls made by this watcher, is skipped so that selectPosition from the user's
				// own edit is kept.
				if(start == 0 && count > 1 && getSelectionStart() == 0) {
					return;
				}
				String text = getTextTrim(SpaceEditText.this);
				if(TextUtils.isEmpty(text)) {
					return;
				}
				if(before > 0 && count == 0) {//delete方式调用
					selectPosition = start ;
					if(TextUtils.isEmpty(lastString)){
						return;
					}
					//被删除的是分隔符时，连同前一个字符一起删除
					if(text.equals(lastString.replaceAll("-",""))) {
						// Example: lastString "12-34" with the '-' at index 2 deleted gives text
						// "1234" and start 2; removing index 1 gives "1-34", and afterTextChanged
						// then regroups this as "13-4" with the caret at 1.
						StringBuilder temp = new StringBuilder(lastString);
						temp.deleteCharAt(start - 1);
						selectPosition = start - 1;
						setText(temp.toString());
					}
				} else {
					// A caret landing on a multiple of 3 sits where a separator will be inserted,
					// so it is moved past it; typing '3' after "12" gives start+count 3, caret 4,
					// and the text "12-3".
					if((start + count)%3 == 0) {
						selectPosition = start + count + 1;
					} else {
						selectPosition = start + count;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = getText(SpaceEditText.this);
				if(TextUtils.isEmpty(text)) {
					if(listener != null) {
						listener.textChange("");
					}
					return;
				}
				String temp = addSpaceByCredit(text);
				lastString = temp;
				// Comparing first stops the recursion, because setText fires this watcher again
				// and the second pass finds the text already formatted.
				if(!temp.equals(text)) {
					setText(temp);
					// The caret is clamped to the new length, since selectPosition can run past
					// the end after characters are removed.
					setSelection(selectPosition > temp.length() ? temp.length() : selectPosition);
				}
				if(listener != null) {
					listener.textChange(temp);
				}
			}
		});
	}

	public void setTextChangeListener(TextChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Strips every "-" and then appends one after each second character except the last, so
	 * "12345" becomes "12-34-5" and "1234" becomes "12-34"; empty or all-dash input gives "".
	 */
	private String addSpaceByCredit(String text) {
		if(TextUtils.isEmpty(text)) {
			return "";
		}
		String original = text.replaceAll("-","");
		if(TextUtils.isEmpty(original)) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		for(int i=1,len=original.length();i <= len; i++) {
			if(i % 2 == 0 && i != original.length()) {
				stringBuilder.append(original.charAt(i-1) + "-");
			} else {
				stringBuilder.append(original.charAt(i-1));
			}
		}
		return stringBuilder.toString();
	}

	private String getTextTrim(EditText editText) {
		return editText.getText().toString().replaceAll("-","");
	}

	private String getText(EditText editText) {
		return editText.getText().toString();
	}

	public interface TextChangeListener {
		void textChange(String text);
	}
}
