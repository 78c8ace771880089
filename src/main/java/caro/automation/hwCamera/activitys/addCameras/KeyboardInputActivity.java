/*
 * Lets the user type a camera ID by hand, then either adds the camera or sends the user to Wi-Fi
 * pairing. Tapping add stores the ID on the AddCameraManger singleton, shows a progress HUD and
 * asks the manager to check the ID. The manager reports back through the IcheckDeviceId callbacks
 * registered in initData. deviceUnable shows the reason, getNetWorkEnable(true) adds the device
 * through the SDK helper, and false opens ReadyConnectActivity. A successful add ends with
 * addCameraManger.finish().
 */
package caro.automation.hwCamera.activitys.addCameras;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.adapter.AddCameraManger;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.publicunit.StatusBarUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tiscontrol.R;

/**
 * 功能：键盘输入
 */

public class KeyboardInputActivity extends HwBaseActivity implements View.OnClickListener, AddCameraManger.IcheckDeviceId {

    private EditText et_cameraId;
    /**
     * Holds the trimmed input, so addDevice sends the SDK the same ID that was checked.
     */
    private String deviceId = "";
    private AddCameraManger addCameraManger;
    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_input);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarTrasparent(this);
        //设置背景
        BgUtils.setBackground(this, R.id.ll_keyboardinput);
        initLayout();
        initData();
    }

    private void initLayout() {
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        et_cameraId = (EditText) findViewById(R.id.et_camera_id);
        Button btn_add = (Button) findViewById(R.id.btn_add_camera);
        btn_add.setOnClickListener(this);
    }

    private void initData() {
        addCameraManger = AddCameraManger.getIntence();
        addCameraManger.keyboardInputActivity = this;
        // Results of checkDeviceIdEnable come back to deviceUnable or getNetWorkEnable on this
        // listener.
        addCameraManger.setIcheckDeviceId(this);
        progressHUD = create(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add_camera:
                deviceId = et_cameraId.getText().toString().trim();
                // Empty or whitespace-only input is ignored without any message. No check runs and
                // no HUD is shown.
                if (deviceId.length() > 0) {
                    // SendSoundWavesActivity reads the ID from the shared manager for pairing and
                    // adding.
                    addCameraManger.deviceId = deviceId;
                    progressHUD.setLabel("check camera");
                    progressHUD.show();
                    addCameraManger.checkDeviceIdEnable(deviceId);
                }
                break;
        }
    }

    @Override
    public void deviceUnable(String info) {
        showToast(info);
        progressHUD.dismiss();
    }

    @Override
    public void getNetWorkEnable(boolean isEnable) {
        if (isEnable) {
            //到添加界面，添加设备
            progressHUD.setLabel("add camera");
            // The HUD stays visible with its new label until one of the add callbacks dismisses
            // it.
            addDevice();
        } else {
            //到绑定Wifi界面
            progressHUD.dismiss();
            // No SDK call is pending on this path, so the HUD is closed before the pairing screens
            // open. Those screens can use the ID already stored on the manager.
            toReadyActivity();
        }
    }

    private void toReadyActivity() {
        Intent intent = new Intent(this, ReadyConnectActivity.class);
        startActivity(intent);
    }

    private void addDevice() {
        mHWSDKHelper.HwsdkMngAddDev(deviceId, new BaseCallback<String, String>() {
            @Override
            public void onSuccess(String o) {
                showToast("添加成功");
                progressHUD.dismiss();
                // Completion is handed to the shared manager's finish() rather than only finishing
                // this activity.
                addCameraManger.finish();
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast(responseInfo.getInfo());
                progressHUD.dismiss();
            }
        });
    }
}
