/*
 * Shows a full-screen login layout with a transparent status bar and a background set on the
 * ll_login view.
 */
package caro.automation.hwCamera.activitys;

import android.os.Bundle;
import android.view.Window;

import caro.automation.home.utils.BgUtils;
import caro.automation.publicunit.StatusBarUtils;

import com.tiscontrol.R;

public class LoginActivity extends HwBaseActivity {
    /**
     * 初始化视图
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获得窗口对象
        Window myWindow = this.getWindow();
        //申请无标题
        myWindow.requestFeature(Window.FEATURE_NO_TITLE);
        // The no-title request has to come before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_login);


    }

    @Override
    public void onBackPressed() {
        // The back key is consumed without calling super, so it cannot leave this screen; the
        // toast asks the user to log in with a username and password.
        showToast("请输入用户名密码登录");
    }

}
