/*
 * Asks the user whether the camera's green light is flashing, while an on/off icon animation shows
 * what to look for. Yes leads to ConfigCameraWifiActivity with isOnline set to "isOnline", so
 * SendSoundWavesActivity adds the camera after pairing. No leads to RestartCameraActivity. The
 * blink is a Handler ping-pong between startFalsh and handleMessage, started in initLayout and
 * stopped in onDestroy.
 */
package caro.automation.hwCamera.activitys.addCameras;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.adapter.AddCameraManger;
import caro.automation.publicunit.StatusBarUtils;

import com.tiscontrol.R;

public class ReadyConnectActivity extends HwBaseActivity implements View.OnClickListener {
    /**
     * Message codes for the blink handler. msg.what selects which icon state is shown next.
     */
    public static final int HANDLE_GREEN_ON = 0X01;
    public static final int HANDLE_GREEN_OFF = 0X02;
    private ImageView iv_green_on;
    private ImageView iv_green_off;
    private AddCameraManger addCameraManger;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_connect);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarTrasparent(this);
        initLayout();
        initData();
    }

    private void initLayout(){
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("Ready Connecttion");
        Button btn_green = (Button) findViewById(R.id.btn_green);
        Button btn_no_green = (Button) findViewById(R.id.btn_no_green);
        btn_green.setOnClickListener(this);
        btn_no_green.setOnClickListener(this);
        //绿灯报警图标闪烁
        iv_green_on = (ImageView) findViewById(R.id.iv_green_on);
        iv_green_off = (ImageView) findViewById(R.id.iv_green_off);
        // Starts a 500 ms on/off blink that runs until the activity is destroyed: each state posts
        // the message for the opposite state.
        startFalsh(true);
    }

    private void initData(){
        addCameraManger = AddCameraManger.getIntence();
        addCameraManger.readyConnectActivity = this;
    }

    /**
     * 绿灯图标闪烁 控制
     * @param isOn true 显示亮灯图标，false 显示灭灯图标
     */
    private void startFalsh(boolean isOn) {
        if (isOn) {
            // Each branch shows exactly one of the two icons, and swapping them every 500 ms makes
            // the blink.
            iv_green_on.setVisibility(View.VISIBLE);
            iv_green_off.setVisibility(View.GONE);
            // Pending delayed messages are removed in onDestroy, which ends the blink loop.
            handler.sendEmptyMessageDelayed(HANDLE_GREEN_OFF, 500);

        } else {
            iv_green_on.setVisibility(View.GONE);
            iv_green_off.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(HANDLE_GREEN_ON, 500);
        }
    }

    /**
     * A Handler created without a Looper uses the creating thread, which is the UI thread here, so
     * handleMessage can change views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HANDLE_GREEN_ON:
                    startFalsh(true);
                    break;

                case HANDLE_GREEN_OFF:
                    startFalsh(false);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message of this handler. This runs before
        // super.onDestroy, so no icon update reaches a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_green:
                toConfigWifi();
                break;
            case R.id.btn_no_green:
                toRestartCamera();
                break;
        }
    }

    private void toConfigWifi(){
        Intent intent = new Intent(this, ConfigCameraWifiActivity.class);
        // Any value other than "NoisOnline" makes SendSoundWavesActivity add the device once
        // pairing succeeds.
        intent.putExtra("isOnline","isOnline");
        startActivity(intent);
    }

    private void toRestartCamera(){
        Intent intent = new Intent(this, RestartCameraActivity.class);
        // The restart screen later starts pairing with "NoisOnline" instead, which skips the add
        // step.
        startActivity(intent);
    }
}
