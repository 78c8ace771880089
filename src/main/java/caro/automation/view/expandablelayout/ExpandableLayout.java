/*
 * Measures its children normally but reports zero height while folded, so the parent gives it no
 * room; expand and collapse flip a flag and request a new layout.
 */
package caro.automation.view.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A section that is folded away (zero height) until expand() is called. The children keep their
 * own visibility, so a screen can still show or hide single rows inside a folded section. Children
 * stack vertically unless the layout gives another orientation.
 */
public class ExpandableLayout extends LinearLayout {

	private boolean expanded = false;

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Looks for an explicit android:orientation in the XML and forces vertical only when there
		// is none, overriding LinearLayout's horizontal default.
		if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand() {
		expanded = true;
		requestLayout();
	}

	public void collapse() {
		expanded = false;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured even while folded, so their sizes are ready the moment the section
		// expands.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!expanded) {
			// The width from the normal measure is kept; only the height is set to zero.
			setMeasuredDimension(getMeasuredWidth(), 0);
		}
	}
}
