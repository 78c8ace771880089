/*
 * Collects the Wi-Fi network name and password for camera pairing and passes them to
 * SendSoundWavesActivity. The SSID label is filled from the phone's current Wi-Fi connection each
 * time the screen resumes, while the user types the password. The isOnline extra from the previous
 * screen is passed on unchanged, and the activity registers itself on the shared AddCameraManger
 * singleton.
 */
package caro.automation.hwCamera.activitys.addCameras;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.adapter.AddCameraManger;
import caro.automation.hwCamera.utils.HWNetUtil;
import caro.automation.publicunit.StatusBarUtils;

import com.tiscontrol.R;

/**
 * 功能：输入wifi，密码
 */

public class ConfigCameraWifiActivity extends HwBaseActivity implements View.OnClickListener {

    private AddCameraManger addCameraManger;
    private TextView tv_ssid;
    private EditText et_pwd;
    /**
     * This is the raw extra from the launching screen. ReadyConnectActivity sends "isOnline" and
     * RestartCameraActivity sends "NoisOnline", and SendSoundWavesActivity uses the value to
     * decide whether to add the device after pairing.
     */
    private String isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_camera_wifi);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarTrasparent(this);
        initLayout();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SSID is read on resume rather than in onCreate, so a network change made while this
        // screen was hidden shows up when the user returns.
        tv_ssid.setText(HWNetUtil.getWifiSSID());
    }

    private void initData() {
        addCameraManger = AddCameraManger.getIntence();
        addCameraManger.configCameraWifiActivity = this;
        isOnline = getIntent().getStringExtra("isOnline");
    }

    private void initLayout() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Config wifi");
        Button btn_con = (Button) findViewById(R.id.btn_con_wifi);
        btn_con.setOnClickListener(this);
        tv_ssid = (TextView) findViewById(R.id.tv_ssid);//SSID
        et_pwd = (EditText) findViewById(R.id.et_wifi_pwd);//wifi密码
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_con_wifi:
                toSendSoundWavars();
                break;
        }
    }

    private void toSendSoundWavars() {
        Intent intent = new Intent(this, SendSoundWavesActivity.class);
        Bundle bundle = new Bundle();
        // The SSID is sent exactly as displayed. The password is trimmed, so leading or trailing
        // spaces the user typed are dropped.
        bundle.putString("ssid", tv_ssid.getText().toString());
        bundle.putString("pwd", et_pwd.getText().toString().trim());
        bundle.putString("isOnline", isOnline);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
