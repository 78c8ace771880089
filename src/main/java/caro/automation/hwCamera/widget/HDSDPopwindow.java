/*
 * Popup offering HD and SD choices for a camera stream. The constructor inflates the layout and
 * wires both labels to onClick. show() sizes and positions the window relative to a given view,
 * then highlights the current channel. A tap dismisses the popup first, then calls HD() or SD() on
 * the listener set through setIOnclickListener, if one is set.
 */
package caro.automation.hwCamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import caro.automation.hwCamera.utils.HWScreenUtil;

import com.tiscontrol.R;

public class HDSDPopwindow extends PopupWindow implements android.view.View.OnClickListener {
    private Context mContext;
    private LinearLayout ll_layout;
    private TextView tv_SD, tv_HD;
    private int popupWidth = 0;
    private int popupHeight = 0;
    private void initData(){

    }

    public HDSDPopwindow(Context mContext){
        super(mContext);
        this.mContext = mContext;
        init();

    }
    private void init() {
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        // Both sizes are still 0 here; show() sets the real size before the popup is displayed.
        setWidth(popupWidth);
        setHeight(popupHeight);
        setOutsideTouchable(true);
        setFocusable(true);
        initData();
        initLayout();
        // initLayout must run before this line, or ll_layout would still be null.
        setContentView(ll_layout);

    }


    private void initLayout() {
        ll_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.camera_hs_sd_layout, null);
        tv_SD = (TextView) ll_layout.findViewById(R.id.tv_sd);
        tv_HD = (TextView) ll_layout.findViewById(R.id.tv_hd);
        tv_HD.setOnClickListener(this);
        tv_SD.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hd:
                dismiss();
                if (iOnclickListener != null)
                    iOnclickListener.HD();
                break;
            case R.id.tv_sd:
                dismiss();
                if (iOnclickListener != null)
                    iOnclickListener.SD();
                break;
        }
    }

    /**
     * @param parentView
     * @param isLand    true 代表横屏幕
     * @param view
     * @param channelid
     */
    public void show(View parentView,boolean isLand, View view,int channelid) {
        // In landscape, the popup matches the anchor view's width, is twice its height, and drops
        // below it.
        popupWidth = view.getWidth();
        popupHeight = view.getHeight() * 2;
        setWidth(popupWidth);
        setHeight(popupHeight);
        if (isLand) {
            showAsDropDown(view);
        } else {
            // In portrait, a fixed 80 by 85 dp size replaces those values; the negative y offset
            // of popupHeight puts the popup's bottom at parentView's bottom edge, overlapping it.
            popupWidth = (int) (HWScreenUtil.getScreenDensity() * 80);
            popupHeight = (int) (HWScreenUtil.getScreenDensity() * 85);

            setWidth(popupWidth);
            setHeight(popupHeight);
            showAsDropDown(parentView, 0, -popupHeight);
        }
        // Runs after the popup is shown, so the highlight reflects the channel passed on each
        // call.
        setChannel(channelid);

    }
    private void setChannel(int channel){
        // Channel 0 highlights HD in pink; any other value highlights SD.
        if(channel ==0){
            tv_HD.setTextColor(Color.parseColor("#FF1493"));
            tv_SD.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
            tv_SD.setTextColor(Color.parseColor("#FF1493"));
            tv_HD.setTextColor(Color.parseColor("#FFFFFF"));
        }

    }

    /**
     * Optional; while it is null, a tap only dismisses the popup.
     */
    IOnclickListener iOnclickListener;

    public void setIOnclickListener(IOnclickListener iOnclickListener) {
        this.iOnclickListener = iOnclickListener;
    }

    public interface IOnclickListener {
        public void HD();

        public void SD();
    }

}
