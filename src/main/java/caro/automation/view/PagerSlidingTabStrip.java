/*
 * setViewPager registers a page listener and builds one tab per adapter page. As the user swipes,
 * the listener stores the current page and swipe fraction, scrolls the strip and redraws. onDraw
 * uses those two fields to slide the indicator between tabs, while a page selection recolours the
 * tab texts. The pager's adapter must already be set when setViewPager is called. Style setters
 * either restyle the existing tabs or only redraw, depending on whether they affect the tab views
 * or the painted lines.
 */
package caro.automation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle. The current
 * tab has the selected text colour and an indicator bar under it; a thin underline runs under the
 * whole strip and dividers separate the tabs. A tap on a tab shows its page, except while
 * isEditable(1) is in force (edit mode, where the pager is locked); isEditable(2) ends that.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds one TextView per page in page order, so a child's index is also its page index.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * The page the indicator starts from; both the pager listener and the tab rebuild set it.
	 */
	private int currentPosition = 0;
	/**
	 * Fraction 0..1 of the way from currentPosition to the next page during a swipe; 0 once a page
	 * is selected.
	 */
	private float currentPositionOffset = 0f;

	/**
	 * True gives every tab an equal share of the width; false makes each tab wrap its text plus
	 * tabPadding on both sides.
	 */
	private boolean shouldExpand = false;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth;
	private int tabPadding;
	private int tabTextSize;
	private int tabTextColor = Color.BLACK;
	private int selectedTabTextColor = Color.BLACK;
	private int tabBackgroundResId = 0;
	/**
	 * Any value but 1 leaves tab taps working; see isEditable.
	 */
	private int editState = 2;

	private Paint rectPaint;
	private Paint dividerPaint;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the scroll view's width when the tabs are narrower, which
		// gives shouldExpand weights room to share.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Sizes are given in dp and converted to pixels, so at density 2 the indicator is 6 px
		// high and the tab padding is 48 px.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (2 * density);
		dividerPadding = (int) (12 * density);
		dividerWidth = (int) (1 * density);
		tabPadding = (int) (24 * density);
		// Because the size is in sp it follows the user's font scale; updateTabStyles then applies
		// the result as pixels.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				// Scrolls so that the current tab's left edge plus the swiped share of its width
				// is at the left; halfway through a 200 px tab this is left + 100.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				currentPositionOffset = 0f;
				// A selection only changes the text colours; the indicator's position comes from
				// currentPosition when onDraw runs.
				updateTabStyles();
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Building the tabs reads the adapter's count and titles, so the pager must already have
		// an adapter.
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	private void notifyDataSetChanged() {
		// Old tabs are removed first so a rebuild does not duplicate them.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In edit mode the pages are locked, so the tabs don't switch them either.
					if (editState != 1) {
						pager.setCurrentItem(position);
					}
				}
			});
			tabsContainer.addView(tab);
		}
		// Starts from the pager's current page so the right tab is coloured before any scroll
		// event arrives.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			if (shouldExpand) {
				// Zero width with weight 1 splits the container equally among the tabs.
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
				tab.setPadding(0, 0, 0, 0);
			} else {
				tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				tab.setPadding(tabPadding, 0, tabPadding, 0);
			}
			tab.setBackgroundResource(tabBackgroundResId);
			// The size is applied in pixels because tabTextSize already holds a pixel value.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(i == currentPosition ? selectedTabTextColor : tabTextColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// isInEditMode is the layout-editor preview flag and has nothing to do with editState.
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();

		// indicator under the current tab, sliding towards the next one while the page scrolls
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends the two tabs' edges by the offset: at 0.25, with the current tab at 0..100 and
		// the next at 100..250, the bar spans 25..137.5.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		// The indicator is drawn before the underline, so the underline is painted over it where
		// the two overlap.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// underline across the whole strip
		rectPaint.setColor(underlineColor);
		// Spans the full container width, which can be wider than the visible area when the tabs
		// scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// dividers between the tabs
		dividerPaint.setColor(dividerColor);
		// Draws one divider after every tab except the last, inset by dividerPadding at the top
		// and bottom.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	/**
	 * 1 = edit mode entered (tab taps are ignored), 2 = edit mode left.
	 */
	public void isEditable(int state) {
		// The click listener compares only against 1, so every other value enables tab taps.
		editState = state;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Setters that change the tab views restyle the existing tabs at once, while colour and
		// height setters only redraw.
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/**
	 * Text size in pixels.
	 */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int textColor) {
		this.selectedTabTextColor = textColor;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
