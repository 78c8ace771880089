/*
 * Shows the camera's power-line frequency passed in by the caller and lets the user switch between
 * 50 Hz and 60 Hz. Tapping the row opens a two-choice ModifyDeleteDialog whose first button maps
 * to 50 and second to 60. Either choice calls setPower, which sends the value for devId through
 * the SDK helper and updates the label from the callback. The dialog closes at once, whatever the
 * result of the request.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.dialog.ModifyDeleteDialog;
import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.publicunit.StatusBarUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

public class ModifyMoreSettingActivity extends HwBaseActivity implements View.OnClickListener{

    /**
     * pwrFreq is only the value read at start; after a change the label, not this field, holds the
     * current value.
     */
    private int devId, pwrFreq;
    private TextView tv_power_hz;
    private String strSN = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_modify_more_setting);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_bg);

        initData();
        initLayout();
    }

    private void initData(){
        strSN = getIntent().getStringExtra("strSN");
        devId = getIntent().getIntExtra("devId", 0);
        pwrFreq = getIntent().getIntExtra("pwrFreq", 0);
        MLog.i("MyscrollView", "电源频率: " + pwrFreq);
    }

    private void initLayout(){
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("More setting");
        tv_power_hz = (TextView) findViewById(R.id.tv_power_hz);
        // The int is turned into text for the label; a missing extra shows "0".
        tv_power_hz.setText(pwrFreq + "");
        RelativeLayout rl_power_mode = (RelativeLayout) findViewById(R.id.rl_power_mode);
        rl_power_mode.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_power_mode:
                showDialog();
                break;
        }
    }

    private void showDialog(){
        final ModifyDeleteDialog dialog = new ModifyDeleteDialog(this);
        // The dialog's modify/delete slots are reused here as the two frequency options.
        dialog.setText("50Hz", "60Hz");
        dialog.show();

        dialog.setSelectListen(new ModifyDeleteDialog.SelectListen() {
            @Override
            public void onModify() {
                // The first button always sends 50.
                setPower(50);
                dialog.dismiss();
            }

            @Override
            public void onDelete() {
                // The second button always sends 60.
                setPower(60);
                dialog.dismiss();
            }
        });

    }

    /**
     * Only a success writes the chosen value into tv_power_hz; after a failure the label keeps
     * the device's current frequency.
     */
    private void setPower(final int power){

        mHWSDKHelper.HwsdkDevSetPwrFreq(devId, power, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                showToast("Modify success");
                tv_power_hz.setText(power+"");
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast("Modify fail");
            }
        });
    }
}
