/*
 * Draws a horizontally scrolling 24-hour time ruler and reports the minute under its centre.
 * onMeasure sets the tick spacing so that one view width shows 60 minutes. onDraw paints a
 * background, then coloured spans from the VideoFile list, then minute ticks with labels, and
 * shades each minute flagged in the byte record. Touch moves feed a Scroller whose final X is the
 * shared scroll target, and computeScroll applies it to the view. On release the target is rounded
 * to a minute, reported through ITimeChangeListener and clamped to the ruler ends.
 */
package caro.automation.hwCamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import caro.automation.hwCamera.date.caldroid.VideoFile;

import com.example.aaron.library.MLog;

import java.util.Calendar;
import java.util.List;

public class TimeSelectRule extends View {

    /**
     * Receives the centre time as "HH:MM:00" together with its minute index, which can run from 0
     * to 1440.
     */
    public interface ITimeChangeListener {
        void onTime(String time, int position);
    }

    //一个刻度单位的基准距离
    private int mLineDivider = 60;
    private int viewWidth;
    private int viewHeight;
    private int lineHeight;
    private Paint linePaint;
    private Paint midPaint;
    private Paint textPaint;
    private Paint selectPaint;
    private Paint bgPaint;
    private Context mContext;
    private Rect rect;
    /**
     * Pixels per minute, equal to viewWidth / 60; it stays 0 until onMeasure runs, so positioning
     * calls made before layout compute 0.
     */
    private float scapeWight;
    private int dx = 0;
    private Scroller scroller;
    private Calendar mCalendar;
    private GestureDetector mGestureDetector;
    /**
     * One byte per minute of the day; a value of 1 shades that minute's column.
     */
    private byte[] bRecord = new byte[60 * 24];
    public ITimeChangeListener iTimeChangeListener;
    private Calendar leftCalendar;
    private Calendar rightCalendar;
    private float offsetX;
    /**
     * X of the previous touch event, used to turn each ACTION_MOVE into a delta.
     */
    private float lastX;
    private List<VideoFile> data1;
    private float scaleUnit;
    private Paint bgColorPaint;
    private Paint bgColorPaint1;
    private float mDensity;


    /**
     * The paints must be created before init(), because init() configures them and would otherwise
     * dereference null.
     */
    public TimeSelectRule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        linePaint = new Paint();
        midPaint = new Paint();
        textPaint = new Paint();
        selectPaint = new Paint();
        bgPaint = new Paint();
        init();
        mDensity = getContext().getResources().getDisplayMetrics().density;
        scaleUnit = mLineDivider * mDensity;
        leftCalendar = Calendar.getInstance();
        rightCalendar = Calendar.getInstance();

    }

    public TimeSelectRule(Context context) {
        this(context, null);
    }

    public TimeSelectRule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        bgColorPaint = new Paint();
        bgColorPaint.setStrokeWidth(2);
        bgColorPaint.setColor(Color.parseColor("#00a3dd"));
        bgColorPaint1 = new Paint();
        bgColorPaint1.setStrokeWidth(2);
        bgColorPaint1.setColor(Color.parseColor("#0EB7F6"));
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setTextSize(25f);

        selectPaint.setAntiAlias(true);
        selectPaint.setColor(Color.parseColor("#99427081"));

        midPaint.setAntiAlias(true);
        midPaint.setStrokeWidth(3);
        midPaint.setColor(Color.parseColor("#EF8A89"));

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(28f);

        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#333133"));

        rect = new Rect();
        // Height of a short tick; 5-minute ticks are 1.6 times this and 30-minute ticks 2.8 times,
        // so 40, 64 and 112 px.
        lineHeight = 40;
        scroller = new Scroller(mContext);
        mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so that the spans, ticks and shading from drawLines appear
        // on top of it.
        drawBg(canvas);
        drawLines(canvas);
    }

    private void drawBg(Canvas canvas) {
        // 24 view widths equals 1440 minutes times viewWidth / 60, so the fill covers the whole
        // ruler starting at x = 0.
        int width = viewWidth * 24;
        rect.set(0, 0, width, viewHeight);
        canvas.drawRect(rect, bgPaint);
    }

    private void drawLines(Canvas canvas) {

        // Video spans are drawn before the ticks so that the ticks stay visible over them; a null
        // or empty list draws no spans.
        if (data1 != null && data1.size() > 0) {
            calulateDrawPosition(canvas);
        }
        // 1441 iterations draw minutes 0 to 1440 inclusive, so the end of the day also gets a
        // labelled tick.
        for (int i = 0; i < 1441; i++) {


            if (i % 30 == 0) {
                //画线(每30格画一条长线)
                canvas.drawLine(i * scapeWight, 0, i * scapeWight, (float) (2.8 * lineHeight), linePaint);

                String tmpTime = formatString(i);
                //画字
                canvas.drawText(tmpTime, i * scapeWight + scapeWight / 2, (float) (2.8 * lineHeight), textPaint);

            } else if (i % 5 == 0) {
                // 画线(每5格画一条中线)
                canvas.drawLine(i * scapeWight, 0, i * scapeWight, (float) (1.6 * lineHeight), linePaint);

            } else {
                //画线
                canvas.drawLine(i * scapeWight, 0, i * scapeWight, lineHeight, linePaint);
            }


            // The length check skips index 1440, which has a tick but no record byte.
            if (i < bRecord.length && bRecord[i] == 1) {
                rect.set((int) (i * scapeWight), 0, (int) ((i + 1) * scapeWight), viewHeight);
                canvas.drawRect(rect, selectPaint);
            }


        }
    }

    /**
     * Converts a minute index to a label, e.g. 90 becomes hour 1 and minute 30, giving "01:30".
     */
    private String formatString(int i) {
        int hour = i / 60;
        int minute = i % 60;
        return to2Num(hour) + ":" + to2Num(minute);
    }

    private String to2Num(int num) {
        String ret = "";
        if (num > 9) {
            ret = num + "";
        } else {
            ret = "0" + num;
        }
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);// 获得控件宽
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);// 获得控件高
        // With a width of 1080, each minute is 18 px and 60 minutes fill the view.
        scapeWight = viewWidth / 60f;
    }

    public void setbRecord(byte[] bRecord) {
        // Copies exactly 1440 bytes, so a shorter input array throws IndexOutOfBoundsException.
        System.arraycopy(bRecord, 0, this.bRecord, 0, 1440);
        invalidate();
    }

    public void setTime(int time) {
        // Sets the target so that minute time - 10 sits at the left edge; for example, time 100 at
        // 18 px per minute gives 1620.
        offsetX = (time - 10) * scapeWight;
        scroller.setFinalX((int) offsetX);
        postInvalidate();
    }

    /**
     * 设置回调接口
     *
     */
    public void setiTimeChangeListener(ITimeChangeListener iTimeChangeListener) {
        this.iTimeChangeListener = iTimeChangeListener;
    }

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Flings fall through to the default handler, so scrolling comes only from move steps
            // and smoothScrollBy.
            return super.onFling(e1, e2, velocityX, velocityY);


        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // Follows the animation by moving the view's own scroll offset; drawing is in ruler
            // coordinates starting at 0.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            MLog.i("Timerule", "按下最终滑动的位置   " + scroller.getCurrX());
            // 必须调用，该方法内部执行invalidate方法不断进行绘制，从而完成渐进动画
            invalidate();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scroller != null && !scroller.isFinished()) {
                    // abortAnimation jumps to the final X, so the drag continues from the target
                    // rather than from a mid-animation position.
                    scroller.abortAnimation(); // 停止滚动动画
                }
                lastX = x;
                MLog.i("Timerule", "按下这是获取控件的水平坐标 按下时的   " + lastX);
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;

            case MotionEvent.ACTION_MOVE:
                // Dragging the finger left gives a positive dx, which scrolls the ruler toward
                // later times.
                float dx = lastX - x;
                float targetX = scroller.getFinalX();
                if (targetX > 0) {
                    // Once the target is at or past the right bound, further forward drags are
                    // ignored; at or below the left bound, backward drags are ignored.
                    if (targetX >= viewWidth / 2 * 47 && dx > 0) {
                        return super.onTouchEvent(event);
                    }
                } else {
                    if (targetX <= -viewWidth / 2 && dx < 0) {
                        return super.onTouchEvent(event);
                    }
                }
                // Each move restarts the scroller from the previous target, so the deltas
                // accumulate into the final X.
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), (int) dx, 0);
                lastX = x;
                postInvalidate();

                return true;

            case MotionEvent.ACTION_CANCEL:

                break;

            case MotionEvent.ACTION_UP:
                int finalX = scroller.getFinalX();

                /* 矫正中线位置 */
                int tempX = (int) (finalX / scapeWight);
                // Rounds to the nearest minute; e.g. finalX 2000 at 18 px gives 111 with remainder
                // 2, which is not over 9, so it stays 111.
                float offsetX = finalX % scapeWight;
                if (offsetX > scapeWight / 2) {
                    tempX = tempX + 1;
                }
                /* 矫正右指示线位置 */
                int time = tempX + 30;
                mintueToHour(time);

                // -viewWidth / 2 puts minute 0 under the centre; with a width of 1080, -540 / 18 +
                // 30 = 0.
                if (finalX < -viewWidth / 2) {
                    scroller.setFinalX(-viewWidth / 2);
                }
                // Snaps the target back when dragged past the right bound.
                if (finalX >= viewWidth / 2 * 47) {
                    // With a width of 1080, 540 * 47 = 25380, which is minute 1410 at the left
                    // edge and 1440 at the centre.
                    scroller.setFinalX(viewWidth / 2 * 47);
                }
                postInvalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void mintueToHour(int num) {

        int hour = num / 60;
        String time = to2Num(hour) + ":" + to2Num(num % 60) + ":00";
        if (iTimeChangeListener != null) {

            iTimeChangeListener.onTime(time, num);
        }
    }

    /**
     * Only the reference is kept, and it is read again on every draw, so changes to the list show
     * after the next invalidate.
     */
    public void setTimeData(List<VideoFile> data) {
        this.data1 = data;
        data1 = data;

        invalidate();
    }

    private void calulateDrawPosition(Canvas canvas) {
        int size = data1.size();
        for (int i = 0; i < size; i++) {
            VideoFile value = data1.get(i);
            float startTime = value.getStartTime();
            float endTime = value.getEndTime();
            drawBgColor(canvas, startTime, endTime, i,value.getHavevideo());
        }
    }

    /**
     * 描绘事件矩形
     *
     */
    public void drawBgColor(Canvas canvas, float startTime, float endTime, int num, int hv) {
        // Spans with a have-video flag of 1 use the first fill and all others use the second; the
        // minutes are scaled to pixels, e.g. 60 to 90 at 18 px gives 1080 to 1620.
        if (hv==1){
            float width = scapeWight;
            float saveStartTime = startTime * width;
            float saveEndTime = endTime * width;
            drawBgColorRect(saveStartTime, 0, saveEndTime, viewHeight, canvas);
        }
        else {
            float width = scapeWight;
            float saveStartTime = startTime * width;
            float saveEndTime = endTime * width;
            drawBgColorRect1(saveStartTime, 0, saveEndTime, viewHeight, canvas);
        }
    }

    private void drawBgColorRect(float l, float top, float r, float b, Canvas canvas) {
        canvas.drawRect(l, top, r, b, bgColorPaint);
    }
    private void drawBgColorRect1(float l, float top, float r, float b, Canvas canvas) {
        canvas.drawRect(l, top, r, b, bgColorPaint1);
    }

    /* 修改水平位置滚动 */
    public void smoothScrollTo(int fx, int fy) {

        // fx is a minute index; reaching 120 at 18 px from a target of 540 gives a dx of 2160 -
        // 540 = 1620.
        dx = (int) (((fx)) * scapeWight - scroller.getFinalX());

        int dy = fy - scroller.getFinalY();

        smoothScrollBy(dx, dy);

    }

    /**
     * 滑动dx,dy位置
     *
     */
    public void smoothScrollBy(int dx, int dy) {
        //startScroll(Startx,Starty,dx,dy)
        //Startx,Starty:开始时相对X的位置和Y的位置
        //dx,dy:结束时相对Startx,Starty偏移的位置dx,dy
        //只做水平滑动，dy不使用
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, 0);
        invalidate();
    }

}
