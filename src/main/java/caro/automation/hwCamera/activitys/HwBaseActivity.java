/*
 * Each camera screen that extends this passes its layout to setContentView, which also looks up
 * the four shared title-bar views. Subclasses can therefore use those fields only after that call.
 */
package caro.automation.hwCamera.activitys;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.hwCamera.HWSDKHelper;
import caro.automation.room.BaseActivity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tiscontrol.R;

/**
 * Base of the camera screens: the shared SDK helper, the title bar of every camera layout
 * (rl_title, iv_back, tv_title, iv_setting, bound in setContentView) and the busy HUD.
 */
public class HwBaseActivity extends BaseActivity {
    public HWSDKHelper mHWSDKHelper = HWSDKHelper.GetInstance();
    public RelativeLayout rl_title;
    public ImageView iv_back;
    public TextView tv_title;
    public ImageView iv_setting;

    @Override
    public void setContentView(int layoutResID) {
        // The lookups must come after super.setContentView; a layout that lacks one of the ids
        // leaves that field null.
        super.setContentView(layoutResID);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
    }

    /**
     * Only builds the HUD for the given context; callers configure and show it.
     */
    public KProgressHUD create(Context context) {
        return KProgressHUD.create(context);
    }
}
