/*
 * A ViewPager whose swiping can be turned off. When setScrollble(false) is called, both touch
 * hooks return false without calling ViewPager, so the pager neither takes touches from its
 * children nor changes page when dragged.
 */
package caro.automation.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {
	
	/**
	 * Set to true in both constructors, so paging works until it is switched off.
	 */
	private boolean scrollble;
	
	

	public ScrollableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollble = true;
	}
	public ScrollableViewPager(Context context) {
		super(context);
		scrollble = true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollble&&super.onInterceptTouchEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollble&&super.onTouchEvent(event);
	}



	public boolean isScrollble() {
		return scrollble;
	}



	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

}
