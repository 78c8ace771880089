/*
 * Builds a camera control panel whose controls report each user action to a host through
 * OnFragmentCallback as an integer code, while the host pushes state back through the public
 * setters. The view is inflated and wired once in onCreate and returned unchanged from
 * onCreateView. The only state kept here is the mute flag, stored in the shared preferences sp
 * under strSN plus "isVoice", so setstrSN and setOnFragmentCallback need to be called before the
 * user touches any control.
 */
package caro.automation.hwCamera.activitys.playfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import caro.automation.modify.BaseFragment;
import caro.automation.view.CheckButton;

import com.tiscontrol.R;

public class CameraPanelFragment extends BaseFragment {
    /**
     * 静音
     */
    private CheckButton cb_mute;
    /**
     * 录像
     */
    private CheckBox cb_recording;
    /**
     * 对讲
     */
    private ImageView btn_speak;
    /**
     * 抓拍
     */
    private Button btn_screenshots;
    /**
     * 全屏
     */
    private ImageView iv_full_screen;
    /**
     * Prefix of the preference key that remembers the mute state per serial; if it is still null
     * when the mute button is used, the key becomes "nullisVoice".
     */
    private String strSN;
    /**
     * 对讲布局
     */
    private LinearLayout ll_speak;
    /**
     * 像素
     */
    private TextView tv_pixel;



    /**
     * 用于回调传值
     */
    public OnFragmentCallback onFragmentCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData is given the panel layout first because initLayout looks up every view in
        // layout, so swapping these two calls would break the lookups.
        initData(R.layout.fragment_camera_panel);
        initLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built in onCreate instead of inflating a new one, so the same
        // view tree and listeners are reused.
        return layout;
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        cb_mute = (CheckButton) layout.findViewById(R.id.cb_mute);
        cb_recording = (CheckBox) layout.findViewById(R.id.cb_recording);
        btn_speak = (ImageView) layout.findViewById(R.id.btn_speak);
        btn_screenshots = (Button) layout.findViewById(R.id.btn_screenshots);
        iv_full_screen = (ImageView) layout.findViewById(R.id.iv_full_screen);
        cb_recording.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked sends 5 and unchecked sends 6.
                if (isChecked) {
                    onFragmentCallback.clickFragmentCallback(5);
                } else {
                    onFragmentCallback.clickFragmentCallback(6);
                }
            }
        });
        ll_speak = (LinearLayout) layout.findViewById(R.id.ll_speak);
        // Touches anywhere in the speak area drive talk: press swaps the icon and sends 3, while
        // release, pointer release or cancel restores the icon and sends 4.
        ll_speak.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_speak.setBackgroundResource(R.drawable.camera_talk_press);
                        onFragmentCallback.clickFragmentCallback(3);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        btn_speak.setBackgroundResource(R.drawable.camera_talk_default);
                        onFragmentCallback.clickFragmentCallback(4);
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the later up and cancel
                // events coming to this listener, so a 4 follows each 3.
                return true;
            }
        });

        btn_screenshots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentCallback.clickFragmentCallback(7);
            }
        });
        /*静音*/
        cb_mute.setCheckListener(new CheckButton.CheckLinstener() {
            @Override
            public void check(boolean isCheck) {
                // Updates the icon and the stored flag together, so the next click reads the state
                // that is currently shown.
                setVoice(isCheck);
                sp.edit().putBoolean(strSN + "isVoice", isCheck).apply();

            }
        });

        cb_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the saved sound state, and setCheck runs the check listener
                // above to update the icon and saved state; 1 is sent when sound goes on, 2 when
                // it goes off.
                if (!sp.getBoolean(strSN + "isVoice", true)) {
                    cb_mute.setCheck(true);
                    onFragmentCallback.clickFragmentCallback(1);
                } else {
                    cb_mute.setCheck(false);
                    onFragmentCallback.clickFragmentCallback(2);
                }
            }
        });

        iv_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 8 for the full screen control.
                onFragmentCallback.clickFragmentCallback(8);
            }
        });
        tv_pixel= (TextView) layout.findViewById(R.id.tv_pixel);
        tv_pixel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the resolution text sends 12; the host can show the chosen value through
                // setChannelText.
                onFragmentCallback.clickFragmentCallback(12);
            }
        });
    }

    /**
     * 定义回调接口
     */
    public interface OnFragmentCallback {
        void clickFragmentCallback(int state);
    }

    /**
     * 提供给Activity调用的方法，为添加接口属性赋值
     */
    public void setOnFragmentCallback(OnFragmentCallback fragmentCallback) {
        this.onFragmentCallback = fragmentCallback;
    }



    /**
     * setChecked runs the recording listener when the state changes, so calling this from code
     * also sends 5 or 6 to the callback.
     */
    public void setRecordingCheck(boolean visable) {
        cb_recording.setChecked(visable);
    }

    /**
     * Shows device_live_voice when b is true and device_live_voice_not when false; it changes only
     * the icon, not the saved flag.
     */
    public void setVoice(boolean b) {
        cb_mute.setBackgroundResource(b ? R.drawable.device_live_voice : R.drawable.device_live_voice_not);
    }

    public void setstrSN(String strSN) {
        this.strSN = strSN;
    }

    /**
     * tv_pixel exists only after onCreate has run initLayout, so this must not be called before
     * then.
     */
    public void setChannelText(String s) {
        tv_pixel.setText(s);
    }
}
