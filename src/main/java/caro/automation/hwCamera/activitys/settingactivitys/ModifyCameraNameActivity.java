/*
 * Lets the user rename a camera. The field starts with the name stored in the inherited sp store
 * under the camera's serial, or a serial-devId fallback when none is stored. The confirm button
 * follows the field's trimmed text. Pressing it sends the name to the device through the SDK
 * helper while a progress indicator shows. On success the name is saved under the serial, where
 * getCameraName finds it next time, and the screen closes; on failure a toast appears and the
 * screen stays open for another try. initData must run before initLayout, because the layout reads
 * strSN and devId.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.publicunit.StatusBarUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.io.UnsupportedEncodingException;

public class ModifyCameraNameActivity extends HwBaseActivity implements View.OnClickListener {
    private EditText et_camera_name;
    private Button btn;
    private int devId;
    private String strSN = "";
    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_modify_camera_name);
        StatusBarUtils.setStatusBarTrasparent(this);
        AppManager.getInstance().addActivity(this);
        BgUtils.setBackground(this, R.id.ll_bg);

        initData();
        initLayout();
    }

    private void initData(){
        // Serial of the camera; it is both the SDK target and the preference key for the stored
        // name.
        strSN = getIntent().getStringExtra("strSN");
        devId = getIntent().getIntExtra("devId", 0);
        progressHUD = create(this);
    }

    private void initLayout(){
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Modify camera name");

        et_camera_name = (EditText) findViewById(R.id.et_camera_name);
        btn = (Button) findViewById(R.id.btn_modify_camera_name);
        btn.setOnClickListener(this);
        // The text is set before the watcher is attached, so this prefill does not run
        // checkEditText and the button keeps its layout state until the first edit.
        et_camera_name.setText(getCameraName());
        et_camera_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEditText();
            }
        });
    }

    private void checkEditText(){
        String name = et_camera_name.getText().toString().trim();
        // Whitespace-only input such as "   " trims to "" and disables the button, so a blank name
        // cannot be submitted from the keyboard.
        if (name.length() <= 0){
            btn.setEnabled(false);
        }else {
            btn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_modify_camera_name:
                ModifyCameraName();
                break;
        }

    }

    private void ModifyCameraName() {
        // Leading and trailing spaces are dropped, so "  Door  " is sent and stored as "Door".
        String rawName = et_camera_name.getText().toString().trim();
        try {
            // The name is round-tripped through UTF-8 before being sent to the device
            final String newName = new String(rawName.getBytes("utf-8"), "utf-8");
            progressHUD.show();
            mHWSDKHelper.HwsdkMngModifyChn(strSN, newName, new BaseCallback<Integer, String>(){
                @Override
                public void onSuccess(Integer integer) {
                    // Saving only after the device accepts keeps the stored name in step with the
                    // device; a failed request leaves the old stored name untouched.
                    sp.edit().putString(strSN, newName).apply();
                    progressHUD.dismiss();
                    finish();
                }

                @Override
                public void onFail(BaseResponseInfo<String> responseInfo) {
                    showToast("Modify fail");
                    progressHUD.dismiss();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    private String getCameraName(){
        String cameraName = sp.getString(strSN, "");
        if (cameraName.equals("")){
            // With nothing stored, serial "ABC" and devId 3 give "ABC-3"; a missing devId extra
            // gives "ABC-0".
            cameraName = strSN + "-" + devId;
        }
        return cameraName;
    }
}
