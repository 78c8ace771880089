// Stand-in for the quick side bar library's letter bubble: only the members this app calls.
package com.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the chosen letter in a round bubble at the height of that letter in the side bar.
 * Showing and hiding is left to the caller.
 */
public class QuickSideBarTipsView extends View {
    private String mLetter;
    private float mCenterY;
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBubblePaint.setColor(0xCC1E88E5);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String letter, int position, float y) {
        mLetter = letter;
        mCenterY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(mLetter)) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cy = Math.max(radius, Math.min(getHeight() - radius, mCenterY));
        canvas.drawCircle(getWidth() / 2f, cy, radius, mBubblePaint);
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mLetter, getWidth() / 2f, baseline, mTextPaint);
    }
}
