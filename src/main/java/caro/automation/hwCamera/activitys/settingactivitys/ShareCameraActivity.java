/*
 * Lists the accounts a camera is shared with and adds new ones. onCreate reads the serial, builds
 * the list view, requests the current share list and registers a receiver so that "videoshare"
 * broadcasts fetch the list again. The fetch and the add both address the device through
 * HWStringUtils.getDeviceChannels(strSN). A successful add triggers another fetch, and reslove
 * parses each reply into strList and tells the adapter to redraw.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.adapter.ShareAdapter;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.utils.HWStringUtils;
import caro.automation.publicunit.StatusBarUtils;

import com.example.aaron.library.MLog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tiscontrol.R;

import java.util.ArrayList;

public class ShareCameraActivity extends HwBaseActivity implements View.OnClickListener {
    private String strSN = "";

    private EditText et_share_name;

    private TextView tv_num;
    private RecyclerView mRecyclerView;
    /**
     * Refilled in place by reslove instead of being reassigned, so it stays the same instance that
     * was handed to ShareAdapter.
     */
    private ArrayList<String> strList = new ArrayList<>();
    private ShareAdapter adapter;

    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_camera);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this, R.id.ll_bg);
        // initData must come before initLayout because the adapter is built with strSN, and the
        // adapter must exist before loadShareList's reply reaches reslove.
        initData();
        initLayout();
        loadShareList();
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("videoshare");
        //注册广播
        registerReceiver(nBroadcastReceiver, myIntentFilter);
    }

    /**
     * Only the "videoshare" action triggers a reload; this is the same action registered in
     * registerBoradcastReceiver.
     */
    private BroadcastReceiver nBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("videoshare")) {
                MLog.i("Click", "ou 成功改变运动侦测！");
                loadShareList();
            }
        }
    };

    private void initLayout() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText("Share");

        et_share_name = findViewById(R.id.et_share_username);
        Button btn_share_camera = findViewById(R.id.btn_share_camera);
        btn_share_camera.setOnClickListener(this);

        tv_num = findViewById(R.id.tv_share_num);

        mRecyclerView = findViewById(R.id.recyclerview_share_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter = new ShareAdapter(this, strList, strSN));
    }

    private void initData() {
        strSN = getIntent().getStringExtra("strSN");
        progressHUD = create(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_share_camera:
                shareCamera();
                break;
        }
    }

    private void shareCamera() {
        String str_username = et_share_name.getText().toString().trim();
        // Trimming first means a name made only of spaces is rejected here.
        if (str_username.length() <= 0) {
            showToast("Username can not be empty");
        } else {
            // The account argument is built again from the same text field by getAccountWhoIndate
            // rather than taken from str_username.
            mHWSDKHelper.HwsdkMngSetDevShareAccount(HWStringUtils.getDeviceChannels(strSN), getAccountWhoIndate(),
                    new BaseCallback<Integer, String>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            showToast("Share success");
                            loadShareList();
                        }

                        @Override
                        public void onFail(BaseResponseInfo<String> responseInfo) {
                            showToast("Device share error");
                        }
                    });
        }

    }

    private void loadShareList() {
        mHWSDKHelper.HwsdkMngGetDevShareAccount(HWStringUtils.getDeviceChannels(strSN), new BaseCallback<String, String>() {
            @Override
            public void onSuccess(String s) {
                reslove(s);
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast("Get share list failed");
            }
        });
    }

    /**
     * Appends a fixed suffix after a semicolon to the trimmed username. reslove keeps only the
     * part before the first semicolon of each entry.
     */
    private String getAccountWhoIndate() {
        String str = et_share_name.getText().toString().trim();
        String tem = str + ";0000-00-00 00:00:00";
        return tem;
    }

    /**
     * Splitting with limit -1 keeps a trailing empty piece, and the last piece is skipped both in
     * the count and in the loop. For example, "a;x,b;y," splits into "a;x", "b;y" and "", which
     * shows 2 and lists a and b. An empty reply gives one empty piece and a count of 0.
     */
    private void reslove(String s) {
        String[] deviceList = s.split(",", -1);
        tv_num.setText(getNumText(deviceList.length - 1));

        strList.clear();
        for (int i = 0; i < deviceList.length - 1; i++) {
            strList.add(deviceList[i].split(";")[0]);
        }
        adapter.notifyDataSetChanged();
    }

    private String getNumText(int length) {
        return "To share " + length + " devices";
    }
}
