/*
 * Shows camera-restart instructions, then starts Wi-Fi pairing in ConfigCameraWifiActivity with
 * isOnline set to "NoisOnline". With that value, SendSoundWavesActivity only pairs and then closes
 * the flow without adding the camera. The activity registers itself on AddCameraManger. When
 * launched with a "strSN" extra, it makes that extra the camera ID used for pairing.
 */
package caro.automation.hwCamera.activitys.addCameras;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.adapter.AddCameraManger;
import caro.automation.publicunit.StatusBarUtils;

import com.tiscontrol.R;

/**
 * 功能：重启摄像机
 */

public class RestartCameraActivity extends HwBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restart_camera);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarTrasparent(this);
        initLayout();
        initData();
    }

    private void initLayout(){
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Restart camera");
        Button btn_restart = (Button) findViewById(R.id.btn_restart_camera);
        btn_restart.setOnClickListener(this);
    }

    private void initData(){
        AddCameraManger addCameraManger = AddCameraManger.getIntence();
        addCameraManger.restartCameraActivity = this;
        // Opened from a camera's settings, the camera to pair again is that one.
        if (getIntent().getStringExtra("strSN") != null) {
            addCameraManger.deviceId = getIntent().getStringExtra("strSN");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_restart_camera:
                toConfigWifi();
                break;
        }
    }

    private void toConfigWifi(){
        Intent intent = new Intent(this, ConfigCameraWifiActivity.class);
        // "NoisOnline" is the only value SendSoundWavesActivity checks to skip adding the camera
        // after pairing succeeds.
        intent.putExtra("isOnline","NoisOnline");
        startActivity(intent);
    }
}
