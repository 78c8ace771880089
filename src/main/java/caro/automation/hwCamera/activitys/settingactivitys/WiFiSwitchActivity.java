/*
 * Lets the user pick a Wi-Fi network seen by the camera and send it a password. onCreate registers
 * this activity as the helper's Wi-Fi list listener, shows a progress indicator and requests the
 * list. The list arrives through getWifiList and is collected in mWifiList until totalnum entries
 * are held, then sorted with SignalComparator and shown in the spinner on the UI thread.
 * Connecting sends the spinner's text and the trimmed password with HwsdkDevSetWifiAttr, and the
 * screen closes on success.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.HWSDKHelper;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.base.SignalComparator;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.view.ClearEditText;

import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.Collections;

public class WiFiSwitchActivity extends HwBaseActivity implements View.OnClickListener, HWSDKHelper.IGetWiFiListListener {
    private NiceSpinner spinner;
    private ClearEditText et_wifi_pwd;

    private String strSN = "";
    private int devId;

    private KProgressHUD mKprogress;

    /**
     * Holds entries gathered across getWifiList callbacks; toGetWifiList clears it before each
     * request.
     */
    private ArrayList<HWWifiInfo> mWifiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_switch);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_wifi_bg);

        initData();
        initLayout();
        toGetWifiList();
    }

    private void initData() {
        strSN = getIntent().getStringExtra("strSN");
        devId = getIntent().getIntExtra("devId", 0);
        mKprogress = create(this);
    }

    private void initLayout() {
        // The listener is registered here, before toGetWifiList runs, so that replies to that
        // request reach getWifiList.
        mHWSDKHelper.setmIGetWifiListlistener(this);

        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Config wifi");

        spinner = findViewById(R.id.nice_spinner_wifi_list);
        et_wifi_pwd = findViewById(R.id.et_wifi_pwd);
        Button btn_con = findViewById(R.id.btn_con_wifi);
        btn_con.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_con_wifi:
                linkWifi();
                break;
        }
    }

    private void linkWifi() {
        // The SSID is read from the spinner's displayed text, not looked up in mWifiList.
        String str_ssid = spinner.getText().toString();
        String str_pwd = et_wifi_pwd.getText().toString().trim();

        mKprogress.setLabel("Loading...");
        mKprogress.show();

        mHWSDKHelper.HwsdkDevSetWifiAttr(devId, str_ssid, str_pwd, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                mKprogress.dismiss();
                showToast("link wifi success");
                WiFiSwitchActivity.this.finish();
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                mKprogress.dismiss();
                // The SDK's failure info is shown to the user as the toast text.
                showToast(responseInfo.getInfo());
            }
        });
    }

    private void toGetWifiList() {
        mKprogress.setLabel("Loading...");
        mKprogress.show();
        mWifiList.clear();
        mHWSDKHelper.HwsdkDevGetWifilist(devId);
    }

    @Override
    public void getWifiList(int sessIndex, HWWifiInfo[] stWifi, int num, int totalnum) {
        // Replies for other sessions are ignored. Batches are appended until the count matches
        // totalnum. For example, a totalnum of 12 arriving as 8 and then 4 triggers sorting and
        // display only after the second batch.
        if (sessIndex == devId) {
            for (int i = 0; i < num; i++) {
                mWifiList.add(stWifi[i]);
            }
            if (mWifiList.size() == totalnum) {
                Collections.sort(mWifiList, new SignalComparator());
                getDataList();
            }
        }
    }

    private void getDataList() {
        // The spinner and the progress indicator are changed inside runOnUiThread, so this works
        // whatever thread delivers the list.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mKprogress.dismiss();
                ArrayList<String> data = new ArrayList<>();
                for (HWWifiInfo i : mWifiList) {
                    // Networks with an empty SSID are skipped, so the spinner can show fewer names
                    // than totalnum.
                    if (!i.apEssid.equals("")) {
                        data.add(i.apEssid);
                    }
                }
                spinner.attachDataSource(data);
            }
        });
    }
}
