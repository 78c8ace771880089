/*
 * Runs the settings screen for one camera as a column of SettingToolbarRefresh rows. Each row gets
 * an IClickListener: its onRefresh loads a value from sp or through an mHWSDKHelper call keyed by
 * devId and reports it with setIsRefreshSuccess, and its onToDo opens a sub-screen or runs a
 * device action. The serial number, device id, expected firmware version, name and online flag
 * arrive as intent extras in initData, and later calls use them. SDK results are kept in shared
 * fields that the navigation methods read, so each sub-screen gets whatever the last successful
 * refresh fetched. For an offline camera most rows are hidden and the Wi-Fi row leads to
 * RestartCameraActivity instead.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.dialog.NoticeDialog;
import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.activitys.addCameras.RestartCameraActivity;
import caro.automation.hwCamera.activitys.settingactivitys.widget.SettingToolbarRefresh;
import caro.automation.hwCamera.adapter.AddCameraManger;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.beans.RecordConfig;
import caro.automation.publicunit.StatusBarUtils;

import com.example.aaron.library.MLog;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tiscontrol.R;

public class CameraSettingActivity extends HwBaseActivity implements View.OnClickListener {
    /**
     * Row containers; initData hides most of them for an offline camera, and rl_tb_wifi is the
     * only one given its own click listener.
     */
    private RelativeLayout rl_tb_wifi, rl_tb_camera_name, rl_tb_more_setting, rl_tb_device_info,
            rl_tb_motion_detection, rl_tb_pictrue_mirror, rl_tb_record, rl_tb_share;
    /**
     * Every row is registered with this activity as its click listener and gets its own
     * IClickListener in setToolbarListener.
     */
    private SettingToolbarRefresh tb_camera_name, tb_wifi, tb_pictrue_mirror, tb_motion, tb_record,
            tb_firmware_version, tb_share, tb_device_information, tb_more_setting, tb_unbind;
    private RelativeLayout rl_update_version,  rl_tb_unbind_camera;
    private TextView tv_update_version;
    /**
     * strSN keys the sp entries and the unbind request; str_version is the firmware version that
     * the device's reported version is compared against.
     */
    private String strSN = "",str_version ="",  str_cameraName = "", str_wifi_name = "";
    /**
     * sensitiveLevel is copied from the last successful getMoreinfo and forwarded to both the
     * motion screen and the restart screen.
     */
    private int devId, sensitiveLevel;
    /**
     * Set by getMotion from the device's motion configuration; it stays false until a refresh
     * succeeds.
     */
    private boolean mMotion;
    /**
     * Kept by getRecordConfig; toModifyRecord builds its extras from mHwDevConf rather than from
     * this field.
     */
    private RecordConfig mRecordConfig;
    /**
     * Starts as a fresh object so toModifyRecord and toModifyMoreSetting have something to read
     * before getMoreinfo replaces it in its success callback.
     */
    private HWDevConf mHwDevConf = new HWDevConf();//更多功能設置接口
    /**
     * Replaced on each successful getDeviceInfo; isNetworkLink, toModifyDevice, checkRed and
     * checkFirmUpdata all read from it.
     */
    private HWDevStatus mHwDevStatus = new HWDevStatus();//設備信息
    private AddCameraManger addCameraManger;
    private KProgressHUD progressHUD;
    /**
     * Only the exact value "no" selects the offline behaviour; any other value takes the online
     * paths.
     */
    private String isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_bg);

        // initLayout must run first because initData hides views that initLayout looks up, and
        // initData also creates the progress HUD that unbindCamera later shows.
        initLayout();
        initData();
        setToolbarListener();
        addCameraManger = AddCameraManger.getIntence();
        // Stores this instance on the shared AddCameraManger, so that object keeps a reference to
        // the open settings screen.
        addCameraManger.cameraSettingActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the six rows with loadable data to refresh each time the screen resumes, so values
        // edited in the screens they launch can be re-read on return.
        tb_camera_name.setRefresh();
        tb_wifi.setRefresh();
        tb_motion.setRefresh();
        tb_record.setRefresh();
        tb_device_information.setRefresh();
        tb_more_setting.setRefresh();
    }

    private void initLayout() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        // The back arrow is handled in onClick through R.id.iv_back, which finishes the activity.
        iv_back.setOnClickListener(this);
        tv_title.setText("Camera setting");

        this.rl_tb_wifi = (RelativeLayout) findViewById(R.id.rl_tb_wifi);
        this.rl_tb_camera_name = (RelativeLayout) findViewById(R.id.rl_tb_camera_name);
        this.rl_tb_more_setting = (RelativeLayout) findViewById(R.id.rl_tb_more_setting);
        this.rl_tb_device_info = (RelativeLayout) findViewById(R.id.rl_tb_device_info);
        this.rl_tb_motion_detection = (RelativeLayout) findViewById(R.id.rl_tb_motion_detection);
        this.rl_tb_pictrue_mirror = (RelativeLayout) findViewById(R.id.rl_tb_pictrue_mirror);
        this.rl_tb_record = (RelativeLayout) findViewById(R.id.rl_tb_record);
        this.rl_tb_share = (RelativeLayout) findViewById(R.id.rl_tb_share);
        this.rl_update_version = (RelativeLayout) findViewById(R.id.rl_update_version);
        this.rl_tb_unbind_camera = (RelativeLayout) findViewById(R.id.rl_tb_unbind_camera);

        // For an offline camera tb_wifi is made invisible, so taps on this container are what
        // reach the RestartCameraActivity branch in onClick.
        this.rl_tb_wifi.setOnClickListener(this);
        this.tv_update_version =  (TextView) findViewById(R.id.tv_update_version);

        tb_camera_name = (SettingToolbarRefresh) findViewById(R.id.tb_camera_name);
        tb_wifi = (SettingToolbarRefresh) findViewById(R.id.tb_wifi);
        tb_pictrue_mirror = (SettingToolbarRefresh) findViewById(R.id.tb_pictrue_mirror);
        tb_motion = (SettingToolbarRefresh) findViewById(R.id.tb_motion_detection);
        tb_record = (SettingToolbarRefresh) findViewById(R.id.tb_record);
        tb_firmware_version = (SettingToolbarRefresh) findViewById(R.id.tb_firmware_version);
        tb_share = (SettingToolbarRefresh) findViewById(R.id.tb_share);
        tb_device_information = (SettingToolbarRefresh) findViewById(R.id.tb_device_info);
        tb_more_setting = (SettingToolbarRefresh) findViewById(R.id.tb_more_setting);
        tb_unbind = (SettingToolbarRefresh) findViewById(R.id.tb_unbind_camera);

        // Every row sends its taps through onClick, which hands each tap to that row's own
        // click().
        tb_camera_name.setOnClickListener(this);
        tb_wifi.setOnClickListener(this);
        tb_pictrue_mirror.setOnClickListener(this);
        tb_motion.setOnClickListener(this);
        tb_record.setOnClickListener(this);
        tb_firmware_version.setOnClickListener(this);
        tb_share.setOnClickListener(this);
        tb_device_information.setOnClickListener(this);
        tb_more_setting.setOnClickListener(this);
        tb_unbind.setOnClickListener(this);

    }

    private void initData() {
        strSN = getIntent().getStringExtra("strSN");
        // devId falls back to 0 when the extra is absent; the string extras come back null when
        // absent.
        devId = getIntent().getIntExtra("devId", 0);
        str_version = getIntent().getStringExtra("version");
        str_cameraName = getIntent().getStringExtra("strCameraName");
        isOnline = getIntent().getStringExtra("isOnline");
        MLog.i("MyscrollView","version Camera "+str_version);

        // Offline: the rows that need a live device are removed from the layout. tb_wifi is only
        // made INVISIBLE, so it keeps its space and its container can still be tapped.
        if (isOnline.equals("no")){
            rl_tb_record.setVisibility(View.GONE);
            rl_update_version.setVisibility(View.GONE);
            rl_tb_motion_detection.setVisibility(View.GONE);
            rl_tb_camera_name.setVisibility(View.GONE);
            rl_tb_more_setting.setVisibility(View.GONE);
            rl_tb_pictrue_mirror.setVisibility(View.GONE);
            rl_tb_device_info.setVisibility(View.GONE);
            tb_wifi.setVisibility(View.INVISIBLE);
        }
        progressHUD = create(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids not listed here, such as the other row containers, fall
        // through without any action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tb_camera_name:
                tb_camera_name.click();
                break;
            case R.id.rl_tb_wifi:
                // The container and the row share the same branch. Offline, it opens
                // RestartCameraActivity with the serial, device id, last motion state and
                // sensitivity; online, it defers to the row's click().
                if (isOnline.equals("no")){
                    Intent intent = new Intent(CameraSettingActivity.this, RestartCameraActivity.class);
                    intent.putExtra("strSN",strSN);
                    intent.putExtra("devId",devId);
                    intent.putExtra("motion_switch",mMotion);
                    intent.putExtra("sensitiveLevel",sensitiveLevel);
                    intent.putExtra("isOnline","isOnline");
                    startActivity(intent);

                }else {
                    tb_wifi.click();
                }

                break;
            case R.id.tb_wifi:
                if (isOnline.equals("no")){
                    Intent intent = new Intent(CameraSettingActivity.this, RestartCameraActivity.class);
                    intent.putExtra("strSN",strSN);
                    intent.putExtra("devId",devId);
                    intent.putExtra("motion_switch",mMotion);
                    intent.putExtra("sensitiveLevel",sensitiveLevel);
                    intent.putExtra("isOnline","isOnline");
                    startActivity(intent);

                }else {
                    tb_wifi.click();
                }

                break;
            case R.id.tb_pictrue_mirror:
                tb_pictrue_mirror.click();
                break;
            case R.id.tb_motion_detection:
                tb_motion.click();
                break;
            case R.id.tb_record:
                tb_record.click();
                break;
            case R.id.tb_firmware_version:
                tb_firmware_version.click();
                break;
            case R.id.tb_share:
                tb_share.click();
                break;
            case R.id.tb_device_info:
                tb_device_information.click();
                break;
            case R.id.tb_more_setting:
                tb_more_setting.click();
                break;
            case R.id.tb_unbind_camera:
                tb_unbind.click();
                break;
        }
    }

    //解绑摄像头
    private void unbindCamera() {
        // The HUD stays up until the SDK callback dismisses it in either branch. On success the
        // screen finishes and then shows the toast; on failure the screen stays open without a
        // message.
        progressHUD.setLabel("Unbinding...");
        progressHUD.show();
        // The device is deleted by serial number, not by devId.
        mHWSDKHelper.HwsdkMngDelDev(strSN, new BaseCallback<Integer, Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                progressHUD.dismiss();
                finish();
                showToast("Unbind camera success");

            }

            @Override
            public void onFail(BaseResponseInfo<Integer> responseInfo) {
                progressHUD.dismiss();
            }

        });
    }

    /**
     * Registers the pair of callbacks for each row; onRefresh fills in the row's value and onToDo
     * performs the row's action.
     */
    private void setToolbarListener() {
        /**
         * tb_camera_name接口回调
         */
        tb_camera_name.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {
                getCameraName();
            }

            @Override
            public void onToDo() {
                toModifyCameraName();
            }
        });
        /**
         * tb_wifi接口回调
         */
        tb_wifi.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {
                getWifiName();
            }

            @Override
            public void onToDo() {
                toWifiActivity();
            }
        });
        /**
         * tb_pictrue_mirror接口回调
         */
        tb_pictrue_mirror.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            // The mirror row has nothing to load, because its current state lives only in sp under
            // strSN + "_mirror".
            @Override
            public void onRefresh() {

            }

            @Override
            public void onToDo() {
                setPictrueMirror();
            }
        });
        /**
         * tb_motion接口回调
         */
        tb_motion.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {
                // The motion refresh also runs getMoreinfo so that sensitiveLevel is current when
                // toModifyMotion passes it on. That call reports its outcome on tb_more_setting,
                // not on tb_motion.
                getMotion();
                getMoreinfo();
            }

            @Override
            public void onToDo() {

                toModifyMotion();
            }
        });
        /**
         * tb_record接口回调
         */
        tb_record.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {
                getRecordConfig();
            }

            @Override
            public void onToDo() {
                toModifyRecord();
            }
        });
        /**
         * tb_firmware_version接口回调
         */
        tb_firmware_version.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {
                // This row has no load of its own; its version text is written by getDeviceInfo's
                // success callback.
                tb_firmware_version.setIsRefreshSuccess(true);
            }

            @Override
            public void onToDo() {
                checkFirmUpdata();
            }
        });
        /**
         * tb_share接口回调
         */
        tb_share.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onToDo() {

                toShareActivity();
            }
        });
        /**
         * tb_device_information接口回调
         */
        tb_device_information.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {
                getDeviceInfo();
            }

            @Override
            public void onToDo() {
                toModifyDevice();

            }
        });
        /**
         * tb_more_setting接口回调
         */
        tb_more_setting.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {
                getMoreinfo();
            }

            @Override
            public void onToDo() {
                toModifyMoreSetting();
            }
        });
        /**
         * tb_unbind接口回调
         */
        tb_unbind.setIRefreshListener(new SettingToolbarRefresh.IClickListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onToDo() {
                showUnbindDialog();
            }
        });
        // The initial refresh runs here, after initData has read strSN and devId. Rows marked
        // not-refreshable have no data to load.
        tb_camera_name.click();
        tb_wifi.click();
        tb_pictrue_mirror.setIsNotRefresh(true);
        tb_motion.click();
        tb_record.click();
        tb_firmware_version.click();
        tb_device_information.click();
        tb_more_setting.click();
        tb_share.setIsNotRefresh(true);
        tb_unbind.setIsNotRefresh(true);
    }

    private void getCameraName() {
        // The name is read from sp under the serial-number key, not from the device, so this row
        // always reports success; it shows an empty string when nothing is stored.
        String cameraName = sp.getString(strSN, "");
        tb_camera_name.setIsRefreshSuccess(true, cameraName);
    }

    private void getWifiName() {
        // The SSID is fetched from the device by devId; on failure the row is marked failed with
        // no text.
        mHWSDKHelper.HwsdkDevGetWifiAttr(devId, new BaseCallback<String, String>() {
            @Override
            public void onSuccess(String wifiName) {
                tb_wifi.setIsRefreshSuccess(true, wifiName);
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {

                tb_wifi.setIsRefreshSuccess(false);
            }
        });
    }

    /**
     * 翻转
     */

    private void setPictrueMirror() {
        // The stored value starts at 1 when absent. Trace: the first tap sends 1, and on success
        // stores 0 and shows "Inversion"; the next tap sends 0, stores 1 and shows "Normal".
        final byte b_mirror = (byte) sp.getInt(strSN + "_mirror", 1);

        mHWSDKHelper.HwsdkDevSetRotate(devId, 0, b_mirror, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                // The stored value is flipped only after the device accepts the call, so a failed
                // call leaves the next tap sending the same value again.
                sp.edit().putInt(strSN + "_mirror", b_mirror == 0 ? 1 : 0).apply();

                // The toast describes the value just sent: 0 shows "Normal", and any other value
                // shows "Inversion".
                if (b_mirror == 0) {

                    showToast("Normal");
                } else {
                    showToast("Inversion");
                }
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {

            }
        });
    }

    private void getMotion() {
        mHWSDKHelper.HwsdkDevGetMdConf(devId, new BaseCallback<String, String>() {
            @Override
            public void onSuccess(String motionConf) {
                String content = "";
                // Any '1' anywhere in the returned string counts as enabled. For example, "1" or
                // "01" gives ON and "0" gives OFF; mMotion is later forwarded to the motion and
                // restart screens.
                if (motionConf.contains("1")) {
                    mMotion = true;
                    content = "ON";
                } else {
                    mMotion = false;
                    content = "OFF";
                }
                tb_motion.setIsRefreshSuccess(true, content);

            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                tb_motion.setIsRefreshSuccess(false);
            }
        });
    }


    private void getRecordConfig() {
        mHWSDKHelper.HwsdkDevGetRecordConf(devId, new BaseCallback<RecordConfig, String>() {
            @Override
            public void onSuccess(RecordConfig recordConfig) {


                // The row shows only str_recordMode, while the full config object is kept in
                // mRecordConfig.
                tb_record.setIsRefreshSuccess(true, recordConfig.str_recordMode);
                mRecordConfig = recordConfig;
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                tb_record.setIsRefreshSuccess(false);

            }
        });
    }

    private void getMoreinfo() {
        mHWSDKHelper.HwsdkGetMultiConf(devId, new BaseCallback<HWDevConf, String>() {
            @Override
            public void onSuccess(HWDevConf hwDevConf) {
                // The row gets empty text; success only marks it as loaded, while the fetched
                // values go into mHwDevConf.
                tb_more_setting.setIsRefreshSuccess(true, "");
                mHwDevConf = hwDevConf;
                sensitiveLevel  = mHwDevConf.sensitiveLevel;
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {

                tb_more_setting.setIsRefreshSuccess(false);
            }
        });
    }

    //显示解绑提示
    private void showUnbindDialog() {

        // Outside touches are disabled, so only OK or Cancel closes the dialog. OK closes it
        // before the unbind request starts.
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Unable to watch after unbinding,sure?");
        dialog.show();

        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                unbindCamera();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    //获取设备信息
    private void getDeviceInfo() {
        mHWSDKHelper.HwsdkDevStatus(devId, new BaseCallback<HWDevStatus, String>() {
            @Override
            public void onSuccess(HWDevStatus hwDevStatus) {
                // One status fetch serves three places: the device-info row, the firmware row's
                // version text and the update badge via checkRed.
                tb_device_information.setIsRefreshSuccess(true, "");
                mHwDevStatus = hwDevStatus;
                tb_firmware_version.setIsRefreshSuccess(true, mHwDevStatus.version);
                // checkRed runs only here, after mHwDevStatus holds a fetched version.
                checkRed();
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                tb_device_information.setIsRefreshSuccess(false);
            }
        });
    }

    private void toModifyCameraName() {
        Intent intent = new Intent(this, ModifyCameraNameActivity.class);
        intent.putExtra("strSN", strSN);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    private void toWifiActivity() {
        Intent intent = new Intent(this, WiFiSwitchActivity.class);
        intent.putExtra("strSN", strSN);
        intent.putExtra("devId", devId);
        intent.putExtra("wifi", str_wifi_name);
        startActivity(intent);
    }

    private void toModifyMotion() {
        Intent intent = new Intent(this, ModifyMotionActivity.class);
        intent.putExtra("strSN", strSN);
        intent.putExtra("devId", devId);
        intent.putExtra("motion_switch", mMotion);
        intent.putExtra("sensitiveLevel",sensitiveLevel);
        startActivity(intent);
    }

    private void toShareActivity() {
        Intent intent = new Intent(this, ShareCameraActivity.class);
        intent.putExtra("strSN", strSN);
        startActivity(intent);
    }

    private void toModifyRecord() {

        Intent intent = new Intent(this, ModifyRecordActivity.class);
        intent.putExtra("strSN", strSN);
        intent.putExtra("devId", devId);
        // The byte flags are cast to int for the extras. Only the first entry of the size arrays
        // is passed, next to the disk count.
        intent.putExtra("recordMode", (int) mHwDevConf.isOnlyAlarmRec);
        intent.putExtra("recordAudio", (int) mHwDevConf.isAudioRec);
        intent.putExtra("sdNum", mHwDevConf.diskNum);
        intent.putExtra("sdTotal", mHwDevConf.totalSize[0]);
        intent.putExtra("sdFree", mHwDevConf.freeSize[0]);
        startActivity(intent);
    }

    private void toModifyMoreSetting() {
        Intent intent = new Intent(this, ModifyMoreSettingActivity.class);
        intent.putExtra("strSN", strSN);
        intent.putExtra("devId", devId);
        boolean hasPwrFreq = false;
        // Bit 0x40 of resBits marks whether the device reports a power-line frequency. For
        // example, resBits 0x45 masks to 0x40 and passes pwrFreq from the device, while 0x05 masks
        // to 0 and passes the fixed 50.
        hasPwrFreq = (mHwDevConf.resBits & 0x40) == 64;
        if (!hasPwrFreq) {
            intent.putExtra("pwrFreq", 50);
        } else {
            intent.putExtra("pwrFreq", mHwDevConf.pwrFreq);
        }
        startActivity(intent);
    }

    private void toModifyDevice() {
        Intent intent = new Intent(this, ModifyDeviceInfoActivity.class);
        intent.putExtra("strSN", strSN);
        intent.putExtra("devId", devId);
        // A non-empty mac selects the mac/ip pair; otherwise the mac1/ip1 pair is sent instead.
        boolean isLink = isNetworkLink();
        intent.putExtra("isLink", isLink);
        if (isLink) {
            intent.putExtra("mac", mHwDevStatus.mac);
            intent.putExtra("ip", mHwDevStatus.ip);
        } else {
            intent.putExtra("mac", mHwDevStatus.mac1);
            intent.putExtra("ip", mHwDevStatus.ip1);
        }
        startActivity(intent);
    }

    private boolean isNetworkLink() {
        // A null or empty mac from the last status fetch counts as no wired link.
        if (mHwDevStatus.mac == null || mHwDevStatus.mac.length() <= 0) {
            //无线连接
            return false;
        } else {
            //有线连接
            return true;
        }
    }

    private void checkFirmUpdata(){
        MLog.i("MyscrollView","version "+mHwDevStatus.version+"==="+str_version);
        // If the firmware row has no text yet, it asks the device-info row to load instead of
        // comparing versions. getDeviceInfo then fills the version text, and a further tap does
        // the comparison.
        if ( tb_firmware_version.getText() == null || tb_firmware_version.getText().length()  < 1){
            tb_device_information.click();
        }else {
            // This is a suffix match against the expected version. For example, row text "V2.1.0"
            // with str_version "2.1.0" counts as the latest, while "V2.0.9" opens the upgrade
            // dialog.
            if (tb_firmware_version.getText().endsWith(str_version)){
                showToast("Is the latest version");
            }else {
                showUpdataDialog();
            }
        }
    }
    private void checkRed(){

        // The same suffix rule as checkFirmUpdata decides the badge: it is hidden on a match and
        // shown otherwise, so the badge and the dialog always agree.
        if (mHwDevStatus.version.endsWith(str_version)){
            tv_update_version.setVisibility(View.GONE);
        }else {
            tv_update_version.setVisibility(View.VISIBLE);
        }

    }
    private void showUpdataDialog(){
        final NoticeDialog dialog = new NoticeDialog(this);
        // The dialog offers str_version, the version passed in by the opening screen, not a
        // version fetched from the device.
        dialog.setMessage("Have new version "+str_version+"\nDo you want upgrade ?");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                UpdateVersion();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }
    private void UpdateVersion(){
        // It asks the device by devId to update. The outcome is only shown as a toast, and no row
        // is refreshed afterwards.
        mHWSDKHelper.HwsdkDevUpdate(devId, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                showToast("Update success");
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast("Update fail");
            }
        });
    }
}
