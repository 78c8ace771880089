/*
 * Shows and changes the camera's motion detection: an on/off switch and a sensitivity level of 1
 * High, 2 Medium or 3 and above Low. Start values come from the intent. Both the switch and the
 * sensitivity dialog write the shared command and sensitiveLevel fields and then call control,
 * which sends them together to the device. The screen (switch, visibility of the sensitivity row
 * and the level label) is updated only in the success callback, so after a failure the display
 * keeps the old state. The sensitivity row is shown only while detection is on.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.dialog.ModifySensitivityDialog;
import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.view.CheckButton;

import com.example.aaron.library.MLog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tiscontrol.R;

public class ModifyMotionActivity extends HwBaseActivity implements View.OnClickListener{
    private CheckButton tb_motion;
    private RelativeLayout rl_sensi_mode;
    private TextView tv_sensi;
    /**
     * Start state of the switch taken from the intent; it is not updated after changes.
     */
    private boolean mMotion;
    /**
     * command holds the switch value sent to the device and sensitiveLevel the level number; both
     * persist between requests, so each call sends the latest of both.
     */
    private int command, devId, sensitiveLevel;
    /**
     * Label text derived from sensitiveLevel; set in initLayout and again in control.
     */
    private String level;
    private String strSN = "";
    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_modify_motion);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_bg);

        initData();
        initLayout();
    }

    private void initData(){
        strSN = getIntent().getStringExtra("strSN");
        devId = getIntent().getIntExtra("devId", 0);
        mMotion = getIntent().getBooleanExtra("motion_switch", false);
        sensitiveLevel = getIntent().getIntExtra("sensitiveLevel", 0);
        progressHUD = create(this);
    }

    private void initLayout(){
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Camera setting");

        tb_motion = (CheckButton) findViewById(R.id.tb_motion);
        rl_sensi_mode = (RelativeLayout) findViewById(R.id.rl_sensi_mode);
        tv_sensi = (TextView) findViewById(R.id.tv_sensi);
        rl_sensi_mode.setOnClickListener(this);
        tb_motion.setOnClickListener(this);

        // The listener picks the checked or unchecked background, so the switch image follows
        // every check state change.
        tb_motion.setCheckListener(new CheckButton.CheckLinstener() {
            @Override
            public void check(boolean isCheck) {
                if(isCheck){
                    tb_motion.setBackgroundResource(R.drawable.test_activity_c);
                }else {
                    tb_motion.setBackgroundResource(R.drawable.test_activity);
                }
            }
        });
        tb_motion.setCheck(mMotion);

        // The sensitivity row is hidden while detection is off, since a level only matters when it
        // is on.
        if (mMotion){
            rl_sensi_mode.setVisibility(View.VISIBLE);
        }else {
            rl_sensi_mode.setVisibility(View.GONE);
        }

        // Levels above 3 also read as Low, so 4 shows "Low".
        if (sensitiveLevel == 1){
            level = "Hight";
        }else if (sensitiveLevel == 2){
            level = "Medium";
        }else if (sensitiveLevel >= 3){
            level = "Low";
        }
        tv_sensi.setText(level);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tb_motion:
                // The switch's own value is sent as is; the screen keeps the previous state until
                // the device confirms it.
                command = tb_motion.getCommand();
                control();
                break;
            case R.id.rl_sensi_mode:
                showDialog();
                break;
        }
    }
    private void control(){
        // level is worked out before the request but shown only on success; the sensitiveLevel
        // field itself is already changed at this point and stays changed after a failure, so a
        // later toggle sends it.
        if (sensitiveLevel == 1){
            level = "Hight";
        }else if (sensitiveLevel == 2){
            level = "Medium";
        }else if (sensitiveLevel >= 3){
            level = "Low";
        }
        // The second argument is always 0, the third is the on/off command and the fourth the
        // level; for example, picking Medium sends (devId, 0, 1, 2).
        mHWSDKHelper.HwsdkDevSetMdConf(devId, 0, command, sensitiveLevel, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                // The switch is set from the command just sent, so it matches what the device
                // accepted.
                tb_motion.setCheck(command);
                if (command == 1){
                    rl_sensi_mode.setVisibility(View.VISIBLE);
                }else {
                    rl_sensi_mode.setVisibility(View.GONE);
                }
                tv_sensi.setText(level);
                MLog.i("Click", "tb_motion.getCommand() " + command);
                showToast("modify success");
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast("modify fail");
            }
        });
    }


    /**
     * Every choice also sets command to 1, so picking a level turns motion detection on as well.
     */
    private void showDialog(){
        final ModifySensitivityDialog dialog = new ModifySensitivityDialog(this);
        dialog.setText("Hight", "Medium", "Low");
        dialog.show();

        dialog.setSelectListen(new ModifySensitivityDialog.SelectListen() {
            @Override
            public void onModify() {
                // First button: level 1, shown as "Hight".
                sensitiveLevel = 1;
                command = 1;
                control();
                dialog.dismiss();
            }

            @Override
            public void onDelete() {
                // Second button: level 2, shown as "Medium".
                sensitiveLevel = 2;
                command = 1;
                control();
                dialog.dismiss();
            }

            @Override
            public void onLow() {
                // Third button: level 3, shown as "Low".
                sensitiveLevel = 3;
                command = 1;
                control();
                dialog.dismiss();
            }
        });
    }
}
