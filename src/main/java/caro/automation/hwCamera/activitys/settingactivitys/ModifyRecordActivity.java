/*
 * Shows and edits a camera's recording settings (record mode, audio recording and SD card
 * capacity), starting from values passed in the launching intent. onCreate reads the extras, wires
 * the views and then fills the labels, and each step relies on the one before it. Changes to mode
 * and audio both go through HwsdkDevSetRecordConf, and each sends the current value of the other
 * setting along with it. Formatting the SD card needs the sdNum extra to be positive and a
 * confirmation in a dialog. Every device reply ends in a toast, and on success the matching label
 * or toggle is updated.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.dialog.ModifyDeleteDialog;
import caro.automation.dialog.NoticeDialog;
import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.view.CheckButton;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

public class ModifyRecordActivity extends HwBaseActivity implements View.OnClickListener {
    private TextView tv_record_mode;
    private CheckButton cb_btn_audio;
    private String strSN = "";
    /**
     * Device handle sent with every SDK call in this screen; it is 0 when the extra is missing.
     */
    private int devId;
    /**
     * 0 means all-day recording and any other value means alarm recording; after onCreate it
     * changes only when the device confirms a new mode.
     */
    private int recordMode;
    /**
     * Initial audio flag from the intent, used only to set the toggle's first state.
     */
    private int recordAudio;

    private TextView tv_sd_total;
    private TextView tv_sd_free;
    /**
     * Sizes are treated as megabytes by getSDString.
     */
    private int totalSize;
    private int freeSize;
    private int sdNum;
    /**
     * Set to true only in initDisplay when sdNum > 0, and it decides whether formatting is
     * offered.
     */
    private boolean isHaveSD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_record);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_bg);

        // initData must run first because initDisplay reads its fields, and initLayout must run
        // before initDisplay because initDisplay writes to the views it finds.
        initData();
        initLayout();
        initDisplay();
    }

    private void initData() {
        strSN = getIntent().getStringExtra("strSN");
        devId = getIntent().getIntExtra("devId", 0);
        recordMode = getIntent().getIntExtra("recordMode", 0);
        recordAudio = getIntent().getIntExtra("recordAudio", 0);

        sdNum = getIntent().getIntExtra("sdNum", 0);
        totalSize = getIntent().getIntExtra("sdTotal", 0);
        freeSize = getIntent().getIntExtra("sdFree", 0);

        MLog.i("MyscrollView", strSN + "--" + devId + "--" + totalSize + "+++" + freeSize + "+++" + recordMode + "+++" + recordAudio + "---");
    }

    private void initLayout() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Record setting");

        RelativeLayout rl_record_mode = findViewById(R.id.rl_record_mode);
        rl_record_mode.setOnClickListener(this);

        RelativeLayout rl_format_sd = findViewById(R.id.rl_format_sd);
        rl_format_sd.setOnClickListener(this);

        cb_btn_audio = findViewById(R.id.cb_btn);
        cb_btn_audio.setOnClickListener(this);
        // Swaps the toggle's drawable whenever its check state changes, so setCheck calls in
        // initDisplay and RecordAudioControl also refresh its look.
        cb_btn_audio.setCheckListener(new CheckButton.CheckLinstener() {
            @Override
            public void check(boolean isCheck) {
                if (isCheck) {
                    setCheckBackground(1);
                } else {
                    setCheckBackground(0);
                }
            }
        });

        tv_record_mode = findViewById(R.id.tv_record_mode);

        tv_sd_total = findViewById(R.id.tv_sd_total);
        tv_sd_free = findViewById(R.id.tv_sd_free);

    }

    private void initDisplay() {
        // When sdNum is 0 the size labels keep their layout text and isHaveSD stays false.
        if (sdNum > 0) {
            isHaveSD = true;
            tv_sd_total.setText(getSDString(totalSize));
            tv_sd_free.setText(getSDString(freeSize));
        }

        setRecordMode(recordMode);
        cb_btn_audio.setCheck(recordAudio);
    }

    /**
     * Values under 1024 are shown as whole megabytes, and larger ones are divided as floats, so
     * 512 gives "512 M" and 1536 gives "1.5 G".
     */
    private String getSDString(int size) {
        return size >= 1024 ? size * 1.0f / 1024 + " G" : size + " M";
    }

    /**
     * Any nonzero mode is labelled as alarm, not only 1.
     */
    private void setRecordMode(int recordMode) {
        if (recordMode == 0) {
            tv_record_mode.setText("All day video");
        } else {
            tv_record_mode.setText("Alarm");
        }
    }

    /**
     * 1 selects the checked drawable; any other value selects the unchecked one.
     */
    private void setCheckBackground(int isHaveSounds) {
        if (isHaveSounds == 1) {
            cb_btn_audio.setBackgroundResource(R.drawable.toggle_btn_checked);
        } else {
            cb_btn_audio.setBackgroundResource(R.drawable.toggle_btn_unchecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_record_mode:
                showSelectRecordModeDialog();
                break;
            case R.id.cb_btn:
                RecordAudioControl();
                break;
            case R.id.rl_format_sd:
                formatSDCard();
                break;
        }
    }

    /**
     * The first option maps to mode 0 and the second to mode 1. The dialog closes after the
     * request is sent, without waiting for the reply.
     */
    private void showSelectRecordModeDialog() {
        final ModifyDeleteDialog dialog = new ModifyDeleteDialog(this);
        dialog.setText("All day video", "Alarm");
        dialog.show();
        dialog.setSelectListen(new ModifyDeleteDialog.SelectListen() {
            @Override
            public void onModify() {
                ModifyRecordModify(0);
                dialog.dismiss();
            }

            @Override
            public void onDelete() {
                ModifyRecordModify(1);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the new mode together with the toggle's current status, so the audio setting is
     * written again unchanged. recordMode and its label change only in onSuccess.
     */
    private void ModifyRecordModify(int mode) {
        mHWSDKHelper.HwsdkDevSetRecordConf(devId, mode, cb_btn_audio.getStatus(), new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                recordMode = mode;
                showToast("Modify success");
                setRecordMode(mode);
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast("Modify fail");
                // The label is set back to the stored mode when the device rejects the change, so
                // the screen keeps matching recordMode.
                setRecordMode(recordMode);
            }
        });
    }

    /**
     * Sends the toggle's getCommand value with the stored recordMode. On success the toggle is set
     * to that same command, and on failure it is left untouched. The result is never written back
     * to recordAudio.
     */
    private void RecordAudioControl() {
        int command = cb_btn_audio.getCommand();
        mHWSDKHelper.HwsdkDevSetRecordConf(devId, recordMode, command, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                showToast("Modify success");
                cb_btn_audio.setCheck(cb_btn_audio.getCommand());
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast("Modify fail");
            }
        });
    }

    /**
     * Without a card detected at start-up, only a toast is shown and no dialog opens.
     */
    private void formatSDCard() {
        if (!isHaveSD) {
            showToast("No have SD card");
        } else {
            showInitSDCardDialog();
        }
    }

    private void showInitSDCardDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.show();
        dialog.setMessage("Format SD,sure?");
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                requestInitSD();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows no progress indicator; the outcome is reported only by a toast.
     */
    private void requestInitSD() {
        mHWSDKHelper.HwsdkDevFormatDisk(devId, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                showToast("Format success");
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast("Format fail");
            }
        });
    }

}
