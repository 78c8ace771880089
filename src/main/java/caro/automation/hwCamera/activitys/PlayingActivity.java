/*
 * Shows a live camera stream with controls, using a 16:9 frame in portrait and a full-screen
 * layout in landscape. The lifecycle drives the stream: onResume starts it through the SDK helper
 * on the saved HD/SD channel, and onPause stops it. Frames pushed to the real-time stream listener
 * are drawn by the play view. Panel fragment events, on-screen buttons and the HD/SD popup all
 * route into the same play, stop, talk, record and screenshot methods. Those methods share the
 * channel, the stream context from a successful start and the recording flag, so a stop ends the
 * stream that the preceding play opened.
 */
package caro.automation.hwCamera.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.home.adapter.HomeControlViewPagerAdapter;
import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.HWSDKHelper;
import caro.automation.hwCamera.activitys.playfragments.CameraPanelFragment;
import caro.automation.hwCamera.activitys.playfragments.SecurityCameraFragment;
import caro.automation.hwCamera.activitys.playfragments.SensorCameraFragment;
import caro.automation.hwCamera.activitys.settingactivitys.CameraSettingActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.base.Constant;
import caro.automation.hwCamera.utils.HWDateUtil;
import caro.automation.hwCamera.utils.HWScreenUtil;
import caro.automation.hwCamera.widget.HDSDPopwindow;
import caro.automation.hwCamera.widget.HWDevPlayView;
import caro.automation.hwCamera.widget.RecordTimerView;
import caro.automation.publicunit.StatusBarUtils;

import com.bumptech.glide.Glide;
import com.example.aaron.library.MLog;
import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.ArrayList;

public class PlayingActivity extends HwBaseActivity implements View.OnClickListener, CameraPanelFragment.OnFragmentCallback {

    /**
     * Device index read from the "device_Info" extra. It is passed to every SDK call and also
     * names the preview snapshot file.
     */
    private int mDevIndex;
    /**
     * Stream channel, where 0 is shown as HD and 1 as SD. It is loaded per device in initData and
     * saved again whenever the HD/SD popup changes it.
     */
    private int channel;
    private boolean isFromShare;
    private String str_version;
    private HWDevPlayView playView;
    private ViewPager viewPager;
    private FrameLayout fl_play_panel;
    private ImageView iv_back_port;
    private RecordTimerView tv_time;
    private RelativeLayout rl_full_panel;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private HWAudioRecord mHWAudioRecord = null;
    private long mContext;
    private String str_devID = "";
    /**
     * Stops startRecordVideo from starting a second recording. It is cleared in stopRecordVideo,
     * but only while the video is playing.
     */
    private boolean isRecording;
    private CheckBox cb_recording;
    /**
     * Message code for hiding the full-screen panel. visibleFullPanel posts it five seconds ahead.
     */
    public static final int HANDLER_GONE = 1;
    private MyHWAudioCallBack mMyHWAudioCallBack;
    private HDSDPopwindow hdsdPopwindow;
    private TextView tv_full_pixel;
    private RelativeLayout rl_reset_calling;
    private ProgressBar pb_calling;
    private MyOnRealTimeStreamCBListener mMyOnRealTimeStreamCBListener;
    private View mDecorView;
    private TextView tv_full_screen_title;
    private CameraPanelFragment cameraPanelFragment;
    private OrientationEventListener mOrientationListener;

    // hides the full-screen control panel (and the HD/SD popup) after a delay
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_GONE:
                    if (hdsdPopwindow != null && hdsdPopwindow.isShowing()) {
                        hdsdPopwindow.dismiss();
                    }
                    rl_full_panel.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing);
        StatusBarUtils.JustsetStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_playing);
        AppManager.getInstance().addActivity(this);
        // initData must run before initLayout, because the layout code reads str_devID,
        // isFromShare, fragmentList and cameraPanelFragment, which initData fills in.
        initData();
        initLayout();
        // initOrientation needs the views found in initLayout, since it resizes fl_play_panel and
        // shows or hides rl_full_panel.
        initOrientation();
        startSensorListener();
    }

    private void clean() {
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(PlayingActivity.this).clearDiskCache();
            }
        }).start();
    }

    //onCreate->onStart->onResume
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the stream on the saved channel, pairing with the stop in onPause.
        // The title is re-read from the value stored under the device ID, so both title views show
        // whatever is stored when the screen returns.
        play(channel);
        tv_title.setText(sp.getString(str_devID, ""));
        tv_full_screen_title.setText(tv_title.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here releases the stream whenever the activity leaves the foreground, including
        // when the settings screen opens over it.
        stop(channel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The orientation listener is enabled in onCreate and is disabled here, so it stops
        // receiving sensor callbacks once the activity is destroyed.
        mOrientationListener.disable();
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public void onBackPressed() {
        // In landscape, the back key first returns to portrait instead of leaving. A press in
        // portrait leaves the screen.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the portrait or landscape layout when an orientation change reaches the
        // activity. Any other orientation value leaves the layout as it is.
        super.onConfigurationChanged(newConfig);
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            initPortOrLand(true);
        } else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            initPortOrLand(false);
        }
    }

    private void initOrientation() {
        // Applies the layout for the orientation at start-up. Unlike onConfigurationChanged,
        // anything that is not portrait is treated as landscape here.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortOrLand(true);
        } else {
            initPortOrLand(false);
        }
    }

    private void initPortOrLand(boolean isPort) {
        // An open HD/SD popup is dismissed before the layout switches, since the views it was
        // shown from change size and visibility.
        if (hdsdPopwindow != null && hdsdPopwindow.isShowing()) {
            hdsdPopwindow.dismiss();
        }
        if (isPort) {
            // Portrait gets a 16:9 frame, normal window flags, the title bar shown and the
            // full-screen panel hidden. Landscape gets a screen-sized frame, full-screen flags, no
            // title bar, and the panel shown with its five-second auto-hide.
            initSize(true);
            full(true);
            rl_title.setVisibility(View.VISIBLE);
            rl_full_panel.setVisibility(View.GONE);
        } else {
            initSize(false);
            full(false);
            rl_title.setVisibility(View.GONE);
            visibleFullPanel();
        }
    }

    private void visibleFullPanel() {
        // Removing any pending hide first restarts the five-second timer. Repeated taps therefore
        // keep the panel up until five seconds after the last one, instead of hiding it early.
        handler.removeMessages(HANDLER_GONE);
        rl_full_panel.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HANDLER_GONE, 5 * 1000);
    }

    private void full(boolean enable) {
        // enable=true is the portrait case and clears the full-screen flags. enable=false sets
        // FLAG_FULLSCREEN on the window attributes and lets the layout extend past the screen
        // decorations.
        if (!enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Extras come from the launching intent. Missing string and boolean extras default to
        // empty or false, and a missing device index defaults to 0.
        str_devID = bundle.getString("device_ID", "");
        mDevIndex = bundle.getInt("device_Info");
        isFromShare = bundle.getBoolean("isFromShare", false);
        str_version = bundle.getString("version", "");
        // Pager order is fixed: index 0 is security, 1 the control panel, 2 sensor. initLayout
        // opens the pager on index 1, and only the panel fragment receives the device ID and this
        // activity as its callback.
        fragmentList.add(new SecurityCameraFragment());
        cameraPanelFragment = new CameraPanelFragment();
        cameraPanelFragment.setstrSN(str_devID);
        cameraPanelFragment.setOnFragmentCallback(this);
        fragmentList.add(cameraPanelFragment);
        fragmentList.add(new SensorCameraFragment());
        // The channel is stored per device under "<deviceID>channel". With no saved value the
        // stream starts on channel 0 (HD).
        channel = sp.getInt(str_devID + "channel", 0);
    }

    private void initLayout() {
        hdsdPopwindow = new HDSDPopwindow(this);
        tv_full_pixel = (TextView) findViewById(R.id.tv_full_pixel);
        tv_full_pixel.setOnClickListener(this);
        mDecorView = getWindow().getDecorView();
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(sp.getString(str_devID, ""));
        // Devices opened from a share get no settings button, so toSetting can only be reached
        // when isFromShare is false.
        if (isFromShare) {
            iv_setting.setVisibility(View.GONE);
        } else {
            iv_setting.setVisibility(View.VISIBLE);
        }
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        playView = (HWDevPlayView) findViewById(R.id.surfaceView1);
        playView.setPlayCallBack(new PlayCallBack());
        playView.setOnClickListener(this);
        fl_play_panel = (FrameLayout) findViewById(R.id.fl_play_panel);
        rl_full_panel = (RelativeLayout) findViewById(R.id.rl_full_panel);
        tv_time = (RecordTimerView) findViewById(R.id.tv_time);
        // The recorder callback sends microphone data to the device, and the stream listener draws
        // incoming frames. Both are registered here, before onResume starts any stream.
        mHWAudioRecord = HWAudioRecord.GetInstance();
        mHWAudioRecord.setCallBack(mMyHWAudioCallBack = new MyHWAudioCallBack());
        mHWSDKHelper.setOnRealTimeStreamCBListener(mMyOnRealTimeStreamCBListener = new MyOnRealTimeStreamCBListener());
        Button btn_play = (Button) findViewById(R.id.btn_setplay);
        Button btn_stop = (Button) findViewById(R.id.btn_setstop);
        btn_play.setOnClickListener(this);
        btn_stop.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager_camera);
        viewPager.setAdapter(new HomeControlViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(1);
        iv_back_port = (ImageView) findViewById(R.id.iv_back_port);
        iv_back_port.setOnClickListener(this);
        cb_recording = (CheckBox) findViewById(R.id.cb_recording);
        // Checking the box starts recording and unchecking stops it. Setting the box from code
        // also fires this listener when its state changes, so a record callback that unchecks it
        // also calls stopRecordVideo.
        cb_recording.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startRecordVideo();
                } else {
                    stopRecordVideo();
                }
            }
        });
        final Button btn_speak = (Button) findViewById(R.id.btn_speak);
        Button btn_screenshots = (Button) findViewById(R.id.btn_screenshots);
        btn_screenshots.setOnClickListener(this);
        btn_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Push-to-talk lasts while the button is held. On press, the pending auto-hide is
                // cancelled so the panel stays up while talking. On release, the panel is shown
                // again with a fresh five-second timer. Returning true keeps the rest of the
                // gesture coming to this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_speak.setBackgroundResource(R.drawable.camera_talk_press);
                        startVoice();
                        handler.removeMessages(HANDLER_GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_speak.setBackgroundResource(R.drawable.camera_talk_default);
                        stopVoice();
                        visibleFullPanel();
                        break;
                }
                return true;
            }
        });
        tv_full_screen_title = (TextView) findViewById(R.id.tv_full_screen_title);
        tv_full_screen_title.setText(tv_title.getText().toString());
        rl_reset_calling = (RelativeLayout) findViewById(R.id.rl_reset_calling);
        rl_reset_calling.setOnClickListener(this);
        pb_calling = (ProgressBar) findViewById(R.id.pb_calling);
        hdsdPopwindow.setIOnclickListener(new HDSDPopwindow.IOnclickListener() {
            @Override
            public void SD() {
                // The playing stream is stopped with its own channel before the channel is
                // updated. The choice is then saved under "<deviceID>channel", the same key
                // initData reads.
                stop(channel);
                setChannel(1);
                play(channel);
                sp.edit().putInt(str_devID + "channel", channel).apply();
            }

            @Override
            public void HD() {
                // Same steps as SD, with channel 0.
                stop(channel);
                setChannel(0);
                play(channel);
                sp.edit().putInt(str_devID + "channel", channel).apply();
            }
        });
    }

    private void setChannel(int ch) {
        // Any value other than 0 selects channel 1, so setChannel(5) behaves like setChannel(1).
        // The full-screen label and the panel fragment's label are updated together.
        if (ch == 0) {
            channel = 0;
            tv_full_pixel.setText("HD");
            cameraPanelFragment.setChannelText("HD");
        } else {
            channel = 1;
            tv_full_pixel.setText("SD");
            cameraPanelFragment.setChannelText("SD");
        }
    }

    private void initSize(boolean isFull) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_play_panel.getLayoutParams();
        // Width is the screen width. Portrait uses a 16:9 height, e.g. 1080 * 9 / 16 = 607 after
        // integer division; landscape uses the full screen height.
        params.width = HWScreenUtil.getScreenWidth(this);
        if (isFull) {
            params.height = (params.width * 9) / 16;
        } else {
            params.height = HWScreenUtil.getScreenHeight(this);
        }
        fl_play_panel.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting:
                toSetting();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.surfaceView1:
                visibleOrGoneFullPanel();
                break;
            case R.id.rl_reset_calling:

                // The retry panel shown by onPlayFail restarts the stream on the current channel.
                play(channel);
                break;
            case R.id.btn_setplay:
                play(channel);
                break;
            case R.id.btn_setstop:
                stop(channel);
                break;
            case R.id.btn_screenshots:
                screenShot();
                break;
            case R.id.iv_back_port:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.tv_full_pixel:
                // From the landscape label the popup is shown from the play view. The panel
                // fragment's request (event 12) shows it from the play frame instead.
                hdsdPopwindow.show(playView, true, tv_full_pixel, channel);
                break;
        }
    }

    private void toSetting() {
        Intent intent = new Intent(this, CameraSettingActivity.class);
        // The device is passed on under other extra names than the ones this screen receives it
        // with: strSN, devId and version.
        intent.putExtra("strSN", str_devID);
        intent.putExtra("devId", mDevIndex);
        intent.putExtra("version", str_version);
        startActivity(intent);
    }

    private void visibleOrGoneFullPanel() {
        // Tapping the video toggles the panel only in landscape; in portrait, taps are ignored
        // here.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rl_full_panel.getVisibility() == View.GONE) {
                visibleFullPanel();
            } else {
                rl_full_panel.setVisibility(View.GONE);
            }
        }
    }

    //start stream
    private void play(int streamCh) {
        // Any channel other than 1 is sent as 0, e.g. play(3) requests channel 0. The progress bar
        // shows and the retry panel hides until the play view's onPlaySuc or onPlayFail reports
        // the result.
        if (streamCh != 1) {
            streamCh = 0;
        }
        pb_calling.setVisibility(View.VISIBLE);
        rl_reset_calling.setVisibility(View.GONE);
        mHWSDKHelper.HwsdkDevRealTimeStreamStart(mDevIndex, 0, (byte) streamCh,
                new BaseCallback<Long, Integer>() {
                    @Override
                    public void onSuccess(Long info) {
                        // The stream context returned on success is kept so that stop() can pass
                        // it back to HwsdkDevRealTimeStreamStop. Until a start has succeeded it is
                        // 0.
                        mContext = info;
                        playView.Play();
                    }

                    @Override
                    public void onFail(BaseResponseInfo<Integer> responseInfo) {
                        showToast("Play fail");
                    }
                });
    }

    //stop stream,close channel
    private void stop(int strchannel) {
        // The play view is stopped before the SDK stream. The channel is cast to byte without the
        // 0/1 normalising that play does, and the results of the stop are ignored.
        if (playView.isPlaying()) {
            playView.Stop();
        }
        mHWSDKHelper.HwsdkDevRealTimeStreamStop(mDevIndex, 0, (byte) strchannel, mContext, new BaseCallback<String, String>() {
                    @Override
                    public void onSuccess(String info) {

                    }

                    @Override
                    public void onFail(BaseResponseInfo<String> responseInfo) {

                    }
                });
    }

    private void startVoice() {
        if (!playView.isPlaying()) {
            showToast("please open video first");
        } else {
            // While the microphone is open, playback audio is closed and the panel's voice icon is
            // set off. Captured audio reaches the device through MyHWAudioCallBack. Nothing is
            // opened when the video is not playing.
            mHWAudioRecord.Open(0, 0, 1);
            playView.AudioClose();
            cameraPanelFragment.setVoice(false);
        }
    }

    private void stopVoice() {
        mHWAudioRecord.Close();
        // Playback audio comes back only when the per-device "<deviceID>isVoice" value is true or
        // unset. Otherwise it stays closed after talking.
        if (sp.getBoolean(str_devID + "isVoice", true)) {
            cameraPanelFragment.setVoice(true);
            playView.AudioOpen();
        }
    }

    private void startRecordVideo() {
        // Without a playing video, the box and the panel's recording check are reset. The timer
        // and checks are set later by onRecordSuc, not here. The file is named from the current
        // time and written under the video folder.
        if (!playView.isPlaying()) {
            showToast("please open video first");
            cb_recording.setChecked(false);
            cameraPanelFragment.setRecordingCheck(false);
        } else if (!isRecording) {
            isRecording = true;
            String videoName = "TIS_" + HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".mp4";
            playView.setRecordPath(Constant.VIDEO_FOLDER + "/" + videoName);
            playView.RecordPlay(true);
            showToast("start recording");
        }
    }

    private void stopRecordVideo() {
        if (!playView.isPlaying()) {
            showToast("please open video first");
        } else {
            isRecording = false;
            playView.RecordStop();
            showToast("stop recording");
        }
    }

    private void screenShot() {
        // Screenshots get a time-based name in the screenshot folder. Success and failure are both
        // reported by toast, with the failure text taken from the response.
        String pictureName = "TIS_" + HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".jpg";
        String picturePath = Constant.SCREENSHOT_FOLDER + "/" + pictureName;
        playView.screenShot(picturePath, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer info) {
                showToast("Screenshot success");
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast(responseInfo.getInfo());
            }
        });
    }

    private void screenShotForPre() {
        // The preview snapshot has a fixed name per device and channel, e.g. index 3 on SD gives
        // "3_1.jpg", so each snapshot replaces the last one. Its result is ignored.
        String pictureName = mDevIndex + "_" + channel + ".jpg";
        String picturePath = Constant.PREPICTURE_FOLDER + "/" + pictureName;
        playView.screenShot(picturePath, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer info) {
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
            }
        });
    }

    @Override
    public void clickFragmentCallback(int event) {
        // Event codes from the control panel: 1 and 2 open and close playback audio, 3 and 4 start
        // and stop talking, 5 and 6 start and stop recording, 7 takes a screenshot, 8 turns to
        // landscape and 12 opens the HD/SD popup. Any other code does nothing.
        switch (event) {
            case 1:
                playView.AudioOpen();
                break;
            case 2:
                playView.AudioClose();
                break;
            case 3:
                startVoice();
                break;
            case 4:
                stopVoice();
                break;
            case 5:
                startRecordVideo();
                break;
            case 6:
                stopRecordVideo();
                break;
            case 7:
                screenShot();
                break;
            case 8:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 12:
                hdsdPopwindow.show(fl_play_panel, false, tv_full_pixel, channel);
                break;
        }
    }

    private void startSensorListener() {
        mOrientationListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Orientation is in degrees. Two cases release the fixed orientation requested by
                // the back key, the portrait button or event 8 back to the sensor: near upright (0
                // to 4, or above 355) while the screen is portrait, and 266 to 269 while it is
                // landscape. The screen then follows the device again once it has been turned to
                // match. Unknown readings (-1) match neither case.
                if ((orientation >= 0 && orientation < 5) || orientation > 355) {
                    if (PlayingActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        PlayingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } else if (orientation > 265 && orientation < 270) {
                    if (PlayingActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PlayingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    class PlayCallBack implements HWDevPlayView.PlayCallBack {

        @Override
        public void onPlaySuc() {
            // Hides the progress bar, then takes the preview snapshot one second later on a
            // separate thread. Playback audio follows the per-device isVoice value (on when
            // unset), and setChannel refreshes both HD/SD labels from the current channel.
            PlayingActivity.this.pb_calling.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    screenShotForPre();
                }
            }).start();
            if (sp.getBoolean(str_devID + "isVoice", true)) {
                cameraPanelFragment.setVoice(true);
                playView.AudioOpen();
            } else {
                cameraPanelFragment.setVoice(false);
                playView.AudioClose();
            }
            setChannel(channel);
        }

        @Override
        public void onPlayFail() {
            // After a failed play, the SDK helper is closed and reopened, and the retry panel
            // replaces the progress bar so a tap can call play again.
            HWSDKHelper.GetInstance().close();
            HWSDKHelper.GetInstance().open();
            PlayingActivity.this.pb_calling.setVisibility(View.GONE);
            PlayingActivity.this.rl_reset_calling.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReduceFrameRate() {

        }

        @Override
        public void onFrameTime(long time) {

        }

        /**
         * The record callbacks keep the timer, the checkbox and the panel's recording check in
         * step with what the play view reports about recording.
         */
        @Override
        public void onRecordSuc() {
            MLog.i("MyscrollView", "录像开始");
            tv_time.start();
            cb_recording.setChecked(true);
            cameraPanelFragment.setRecordingCheck(true);
            showToast("Record start");
        }

        @Override
        public void onRecordFail() {
            MLog.i("MyscrollView", "录像失败");
            tv_time.stop();
            cb_recording.setChecked(false);
            cameraPanelFragment.setRecordingCheck(false);
            showToast("Record fail");
        }

        @Override
        public void onRecordFinish() {
            MLog.i("MyscrollView", "录像结束");
            tv_time.stop();
            cb_recording.setChecked(false);
            cameraPanelFragment.setRecordingCheck(false);
            showToast("Record finish");
        }
    }

    /**
     * Sends each buffer delivered by the audio recorder to the device as talk-back data, passing
     * the buffer and nLen with fixed byte arguments. The results are ignored.
     */
    class MyHWAudioCallBack implements HWAudioRecord.HWAudioCallBack {

        @Override
        public void onCallBack(byte[] data, int nLen, int size) {
            mHWSDKHelper.HwsdkDevTalkBackCuToDu(mDevIndex, 0, data,
                    nLen, (byte) 100, (byte) 0, (byte) 1, (byte) 0, new BaseCallback<Integer, Integer>() {
                        @Override
                        public void onSuccess(Integer info) {

                        }

                        @Override
                        public void onFail(BaseResponseInfo<Integer> responseInfo) {

                        }
                    });
        }

    }

    /**
     * Receives each real-time frame from the SDK helper and hands it to the play view for drawing.
     * Frames that arrive while playView is null are dropped.
     */
    class MyOnRealTimeStreamCBListener implements HWSDKHelper.OnRealTimeStreamCBListener {

        @Override
        public void realTimeStreamCB(HWFrameInfo stFrame) {
            if (playView != null) {
                playView.onFrame(stFrame);
            }
        }
    }
}
