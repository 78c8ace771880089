/*
 * Shows device details passed in by the caller (serial, connection type, IP and MAC) and offers
 * two device commands, factory reset and reboot. Each command sits behind a NoticeDialog;
 * confirming dismisses the dialog and then sends the SDK request for devId, while cancelling only
 * dismisses it. The result of either command is reported only by a toast, and the screen stays
 * open in both cases. Nothing on this screen is editable or sent back to the caller, so the labels
 * show exactly what the intent carried.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.dialog.NoticeDialog;
import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.publicunit.StatusBarUtils;

import com.tiscontrol.R;

public class ModifyDeviceInfoActivity extends HwBaseActivity implements View.OnClickListener{
    /**
     * Read-only labels filled once in initLayout from the intent extras.
     */
    private TextView tv_device_info_id, tv_device_net, tv_device_ip, tv_device_mac;
    private String  str_mac, str_ip;
    /**
     * True when the device reports a wired link; a missing extra counts as WiFi.
     */
    private boolean isLink = false;
    /**
     * Device handle used by both the reset and reboot requests; a missing extra becomes 0.
     */
    private int devId;
    private String strSN = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_modify_device_info);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_bg);

        initData();
        initLayout();
    }

    private void initData(){
        strSN = getIntent().getStringExtra("strSN");
        devId = getIntent().getIntExtra("devId", 0);
        // Only this flag chooses the network label; the text is not read from the device.
        isLink = getIntent().getBooleanExtra("isLink", false);
        str_mac = getIntent().getStringExtra("mac");
        str_ip = getIntent().getStringExtra("ip");
    }

    private void initLayout(){
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Device information");
        RelativeLayout rl_reset_camera = (RelativeLayout) findViewById(R.id.rl_reset_camera);
        RelativeLayout rl_restart_camera = (RelativeLayout) findViewById(R.id.rl_restart_camera);
        rl_reset_camera.setOnClickListener(this);
        rl_restart_camera.setOnClickListener(this);

        tv_device_info_id = (TextView) findViewById(R.id.tv_device_info_id);
        tv_device_net = (TextView) findViewById(R.id.tv_device_net);
        tv_device_ip = (TextView) findViewById(R.id.tv_device_ip);
        tv_device_mac = (TextView) findViewById(R.id.tv_device_mac);

        tv_device_info_id.setText(strSN);
        if (isLink){
            tv_device_net.setText("Wired connection");
        }else {
            tv_device_net.setText("WiFi connection");
        }
        // IP and MAC are shown as passed; a missing extra gives a null string to the label.
        tv_device_ip.setText(str_ip);
        tv_device_mac.setText(str_mac);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_reset_camera:
                factoryDataReset();
                break;
            case R.id.rl_restart_camera:
                restartDevice();
                break;
        }
    }

    /**
     * No request is sent until the user confirms, so a cancelled dialog leaves the device
     * untouched.
     */
    private void factoryDataReset(){
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("Sure to reset factory settings?");
        dialog.show();
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so the result toast appears
                // on the bare screen rather than over the dialog.
                mHWSDKHelper.HwsdkDevCtlDefaultParam(devId, new BaseCallback<Integer, String>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        showToast("Reset success");
                    }

                    @Override
                    public void onFail(BaseResponseInfo<String> responseInfo) {
                        showToast("Reset fail");
                    }
                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

    }

    /**
     * Works like factoryDataReset but sends a reboot; the dialog text warns that the restart takes
     * about sixty seconds.
     */
    private void restartDevice(){
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("60s for restarting,sure?");
        dialog.show();
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                mHWSDKHelper.HwsdkDevReboot(devId, new BaseCallback<Integer, String>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The toast reports that the device accepted the command; this screen does
                        // not wait for the device to come back.
                        showToast("Restart success");
                    }

                    @Override
                    public void onFail(BaseResponseInfo<String> responseInfo) {
                        showToast("Restart fail");
                    }
                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }
}
