/*
 * Pairs a camera with Wi-Fi by playing a looping sound clip while the SDK helper searches for the
 * camera using the SSID and password from ConfigCameraWifiActivity. Tapping send takes a
 * dim-screen wake lock, shows a non-cancellable HUD, starts playback with a stop timer and calls
 * HwsdkDevSeekWifi with the ID stored on AddCameraManger. On success the search and the sound
 * stop. With isOnline set to "NoisOnline" the flow then closes; otherwise addDevice registers the
 * camera first. The system back key and the back icon both ask for confirmation before closing the
 * flow.
 */
package caro.automation.hwCamera.activitys.addCameras;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;

import caro.automation.dialog.NoticeDialog;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.adapter.AddCameraManger;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.publicunit.StatusBarUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tiscontrol.R;

/**
 * 功能：声波配网
 */

public class SendSoundWavesActivity extends HwBaseActivity implements View.OnClickListener {

    private String str_ssid = "";
    private String str_pwd = "";
    /**
     * Message that stops the sound once the timeout set in sendWaves runs out.
     */
    private static final int HANDLER_STOP_MUSIC = 1;
    private MediaPlayer player;
    private KProgressHUD progressHUD;
    private AddCameraManger addCameraManger;
    /**
     * Set when a pairing run starts and cleared by the first addDevice call, so each run sends at
     * most one add request.
     */
    private boolean add_flag;
    private String isOnline;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sound_waves);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarTrasparent(this);
        initLayout();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null && player.isPlaying()) {
            player.pause();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lock is not reference counted, so one release undoes any number of acquire calls
        // from repeated taps on send.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock=null;
        handler.removeMessages(HANDLER_STOP_MUSIC);
        // Drops the pending stop timer and any other messages, so handleMessage cannot touch the
        // player or HUD after destroy.
        handler.removeCallbacksAndMessages(null);
        player = null;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it shows the same confirmation dialog as the back
        // icon.
        showNoticeDialog();
    }

    private void initLayout() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Send sound waves");
        Button btn_send = (Button) findViewById(R.id.btn_send_waves);
        btn_send.setOnClickListener(this);
    }

    private void initData() {
        addCameraManger = AddCameraManger.getIntence();
        addCameraManger.sendSoundWavesActivity = this;
        mHWSDKHelper.sendSoundWaveActivity=this;
        Bundle bundle = getIntent().getExtras();
        // ConfigCameraWifiActivity always puts ssid, pwd and isOnline into the extras it starts
        // this screen with.
        str_ssid = bundle.getString("ssid");
        str_pwd = bundle.getString("pwd");
        isOnline = bundle.getString("isOnline");
        progressHUD = create(this);
        // The user cannot dismiss the HUD while pairing runs; the only way out is the confirmation
        // dialog.
        progressHUD.setCancellable(false);
        PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness while the sound plays and
        // pairing runs.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "sounds");
        mWakeLock.setReferenceCounted(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showNoticeDialog();
                break;
            case R.id.btn_send_waves:
                linkWifi();
                break;
        }
    }

    /**
     * 发送声波让设备联网
     */
    private void linkWifi() {
        mWakeLock.acquire();
        progressHUD.setLabel("camera linking wifi");
        progressHUD.show();
        sendWaves();
        add_flag = true;
        mHWSDKHelper.HwsdkDevSeekWifi(addCameraManger.deviceId, str_ssid, str_pwd, new BaseCallback<Integer, Integer>() {
            @Override
            public void onSuccess(Integer o) {
                //声波配网成功，停止发送声波
                mHWSDKHelper.mHWDevSdk.HwsdkDevStopSeekWifi();
                progressHUD.setLabel("add camera");
                // Cancels the delayed timeout and posts an immediate stop, so the sound ends now
                // and the old timer cannot fire later.
                handler.removeMessages(HANDLER_STOP_MUSIC);
                handler.sendEmptyMessage(HANDLER_STOP_MUSIC);
                // isOnline is the extra read in initData. "NoisOnline" arrives from
                // RestartCameraActivity and means the camera only needed pairing, so no add call
                // is made.
                if (isOnline.equals("NoisOnline")) {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        player.release();
                        player = null;
                    }
                    progressHUD.dismiss();
                    addCameraManger.finish();
                } else {
                    addDevice();
                }
            }

            @Override
            public void onFail(BaseResponseInfo<Integer> responseInfo) {
                // After a failure the HUD closes and any playing sound stops, so the user can tap
                // send again.
                progressHUD.dismiss();
                if (player != null && player.isPlaying()) {
                    player.pause();
                    player.release();
                    player = null;
                }
            }
        });
    }

    public void addDevice() {
        if (add_flag) {
            add_flag = false;
            //添加设备
            mHWSDKHelper.HwsdkMngAddDev(addCameraManger.deviceId, new BaseCallback<String, String>() {
                @Override
                public void onSuccess(String o) {
                    //添加成功
                    progressHUD.dismiss();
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

    /**
     * 播放声波
     */
    private void sendWaves() {
        // A repeat tap stops the old clip and its timer before starting a new one, so at most one
        // player and one pending stop exist.
        if (player != null && player.isPlaying()) {
            player.pause();
            player.release();
            player = null;
            handler.removeMessages(HANDLER_STOP_MUSIC);
        }
        player = MediaPlayer.create(this, R.raw.soundwave);
        player.setLooping(true);
        player.start();
        // 2 * 30 * 1000 + 11000 = 71000 ms, so the sound stops after 71 seconds if pairing has not
        // ended by then.
        handler.sendEmptyMessageDelayed(HANDLER_STOP_MUSIC, 2 * 30 * 1000 + 11000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_STOP_MUSIC:
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        player.release();
                        player = null;
                        // The HUD is dismissed only if the sound was still playing when the
                        // message arrived, which means pairing had not finished.
                        if (progressHUD != null) {
                            progressHUD.dismiss();
                        }
                    }
                    break;
            }
        }
    };

    private void showNoticeDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("Exit add camera,sure?");
        dialog.show();
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                progressHUD.dismiss();
                // Confirming exit closes the dialog and HUD and ends the whole add flow through
                // the manager.
                addCameraManger.finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

}
