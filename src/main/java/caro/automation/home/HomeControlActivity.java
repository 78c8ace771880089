/*
 * Hosts the home control screen: a ViewPager of up to six fragments chosen by the intent's
 * ishaveData flags, a settings button whose icon and action follow the current page, and a network
 * button whose icon reflects the saved mode, login state and link broadcasts. onCreate binds the
 * views, then initData builds the pages, picks the starting tab from page_num, creates the network
 * popup and registers the link broadcast receiver, which onDestroy unregisters. The receiver
 * passes each broadcast type to a Handler that repaints ib_net and ib_net_fail from the shared
 * pblvariables mode fields. Returning from SMS settings reloads the SMS fragment's data.
 */
package caro.automation.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.dialog.PermissionsDialog;
import caro.automation.home.adapter.HomeControlViewPagerAdapter;
import caro.automation.home.fragment.CameraListFragment;
import caro.automation.home.fragment.MessageListFragment;
import caro.automation.home.fragment.MoodFragment;
import caro.automation.home.fragment.PowerMeterFragment;
import caro.automation.home.fragment.SecurityFragment;
import caro.automation.home.fragment.SmsFragment;
import caro.automation.home.utils.BgUtils;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.widget.NetworkPopWindow;
import caro.automation.setting.SettingSMSActivity;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.ArrayList;

public class HomeControlActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "HomeControlActivity";
    /**
     * Request code checked in onActivityResult: result_type 1 toasts the decoded string, 2 toasts
     * a failure message, and anything else shows nothing.
     */
    public static final int RequestCode_QRCode = 1; // 二维码
    /**
     * Request code passed by editSMS when opening SettingSMSActivity; its result always triggers
     * an SMS reload, whatever the resultCode.
     */
    public static final int RequestCode_SMS = 2; //代码编辑
    private ImageButton ib_net, ib_net_fail, ib_setting;
    private ViewPager viewpager;
    private TextView msgRoom;
    /**
     * Page flags from the launching intent, read in initData; index 0 is Camera, 1 Mood, 2
     * Security and 3 PowerMeter, matching the order getFragments adds pages.
     */
    private boolean[] ishaveData;
    private MessageListFragment message_fragment;
    private SmsFragment sms_fragment;
    /**
     * Created in initData, so setNetmodeswitch (run from onResume) relies on onCreate having
     * finished first.
     */
    private NetworkPopWindow net_window;
    /**
     * The Message.what value the receiver uses to pass a broadcast's type to the handler.
     */
    private static final int HANDLE_NETWORK_MODE_SWITCH = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_control);
        StatusBarUtils.setStatusBarTrasparent(this);
        BgUtils.setBackground(this,R.id.ll_home_control);
        // initLayout must run before initData, because getFragments changes the visibility of
        // ib_net and ib_net_fail.
        initLayout();
        initData();
        // Paired with finishActivity in onDestroy.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNetmodeswitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        AppManager.getInstance().finishActivity(this);
    }

    private void initLayout() {
        viewpager = (ViewPager) findViewById(R.id.viewpager_home);
        msgRoom = (TextView) findViewById(R.id.msgRoom);
        ImageView imgReturn = (ImageView) findViewById(R.id.imgReturn);
        ib_net = (ImageButton) findViewById(R.id.netmode_switch_all);
        ib_net_fail = (ImageButton) findViewById(R.id.netmode_switch_all_fail);
        ib_setting = (ImageButton) findViewById(R.id.roomControl_setParams);

        imgReturn.setOnClickListener(this);
        ib_net.setOnClickListener(this);
        ib_setting.setOnClickListener(this);
    }


    private void initData() {
        // Assumes the launching intent carries extras; a null bundle here would throw on the next
        // line.
        Bundle bundle = getIntent().getExtras();
        ishaveData = bundle.getBooleanArray("ishaveData");
        viewpager.setAdapter(new HomeControlViewPagerAdapter(getSupportFragmentManager(), getFragments()));
        // The listener is attached only after this, so this jump to page 0 does not call
        // setSettingIcon.
        viewpager.setCurrentItem(0, false);
        viewpager.setOnPageChangeListener(new PageChangeListener());

        // page_num counts pages as if every optional page were present; getTabId turns it into a
        // real adapter index.
        int page_num = bundle.getInt("page_num");
        int tabId = getTabId(page_num);
        MLog.i("MyscrollView", "--------" + tabId);
        // The explicit setSettingIcon call is needed because setCurrentItem fires onPageSelected
        // only when the page actually changes, so a starting tab of 0 would otherwise keep the
        // default icons.
        if (tabId >= 0 && tabId < this.viewpager.getAdapter().getCount()) {
            this.viewpager.setCurrentItem(tabId);
            setSettingIcon(tabId);
        }
        net_window = new NetworkPopWindow(this, ib_net,ib_net_fail);

        IntentFilter intentFilter = new IntentFilter("com.linkdevice.broadcast");
        // Registered here and unregistered in onDestroy, so the receiver lives for the activity's
        // whole lifetime.
        registerReceiver(receiver, intentFilter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.linkdevice.broadcast".equals(action)) {
                int type = intent.getIntExtra("data", 0);
                // Broadcasts with type 99 are ignored; all other types first reset the icon from
                // preferences, then queue the link-state repaint.
                if (type != 99) {
                    setNetmodeswitch();
                    // The message is posted to the main-thread handler, so the link-state icon is
                    // applied after setNetmodeswitch's base icon and overrides it.
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_NETWORK_MODE_SWITCH;
                    msg.obj = type;
                    handler.sendMessage(msg);
                }
            }
        }
    };
    Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // 接受 某页面网络状态的广播消息，改变网络图标
            if (msg.what == HANDLE_NETWORK_MODE_SWITCH) {
                // In auto mode, types 2 and 3 show the auto-success icon and clear the failure
                // overlay. Any other type adds the overlay only when currentNetworkMode is not 0.
                int type = (Integer) msg.obj;
                if (pblvariables.NetworkMode_Auto) {
                    if (type == 2 || type == 3) {
                        ib_net.setBackgroundResource(R.drawable.netmode_auto_success);
                        ib_net_fail.setImageResource(0);
                    } else {
                        if(pblvariables.currentNetworkMode!=0)
                            ib_net_fail.setImageResource(R.drawable.network_link_fail);
                    }
                } else { //网络模式
                    // In a fixed mode, the icon is picked by currentNetworkMode 0, 1 or 2, with
                    // the success icon and no overlay for types 2 and 3, and the plain icon plus
                    // the failure overlay otherwise. Any other mode value leaves both views
                    // unchanged.
                    if (type == 2 || type == 3) {
                        switch (pblvariables.currentNetworkMode){
                            case 0:
                                ib_net.setBackgroundResource(R.drawable.netmode_wifi_success);
                                ib_net_fail.setImageResource(0);
                                break;
                            case 1:
                                ib_net.setBackgroundResource(R.drawable.netmode_server_success);
                                ib_net_fail.setImageResource(0);
                                break;
                            case 2:
                                ib_net.setBackgroundResource(R.drawable.netmode_domain_success);
                                ib_net_fail.setImageResource(0);
                                break;
                        }
                    } else {
                        switch (pblvariables.currentNetworkMode){
                            case 0:
                                ib_net.setBackgroundResource(R.drawable.netmode_wifi);
                                ib_net_fail.setImageResource(R.drawable.network_link_fail);
                                break;
                            case 1:
                                ib_net.setBackgroundResource(R.drawable.netmode_server);
                                ib_net_fail.setImageResource(R.drawable.network_link_fail);
                                break;
                            case 2:
                                ib_net.setBackgroundResource(R.drawable.netmode_domain);
                                ib_net_fail.setImageResource(R.drawable.network_link_fail);
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Maps the full-layout page number to the adapter index by subtracting one for each absent
     * optional page before it. Example: ishaveData {false, true, true, true} and page_num 4 gives
     * 4 - 1 = 3, and index 3 is Security in the list SMS, Messages, Mood, Security, PowerMeter.
     * Values 0 to 2 and anything above 5 pass through unchanged.
     */
    private int getTabId(int page_num) {
        // 置空后控件数量改变,将ID减小
        switch (page_num) {
            case 3:
                if (!ishaveData[0])
                    page_num -= 1;
                break;
            case 4:
                if (!ishaveData[0])
                    page_num -= 1;

                if (!ishaveData[1])
                    page_num -= 1;
                break;
            case 5:
                if (!ishaveData[0])
                    page_num -= 1;

                if (!ishaveData[1])
                    page_num -= 1;

                if (!ishaveData[2])
                    page_num -= 1;
                break;
        }
        return page_num;
    }

    /**
     * Builds the page list in a fixed order: SMS at 0, message list at 1, then Camera, Mood, Security and
     * PowerMeter only when their ishaveData flag is set. So indexes from 2 onward shift with the
     * flags, and getTabId and setSettingIcon depend on this order. ishaveData needs at least four
     * entries, or the lookups throw.
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        sms_fragment = new SmsFragment();
        fragmentList.add(sms_fragment);
        message_fragment = new MessageListFragment();
        fragmentList.add(message_fragment);

        // 加载
        if (ishaveData[0]) {
            fragmentList.add(new CameraListFragment());
        }
        if (ishaveData[1]) {
            fragmentList.add(new MoodFragment());
            ib_net.setVisibility(View.VISIBLE);
            ib_net_fail.setVisibility(View.VISIBLE);
        }
        if (ishaveData[2]) {
            fragmentList.add(new SecurityFragment());
            ib_net.setVisibility(View.VISIBLE);
            ib_net_fail.setVisibility(View.VISIBLE);
        }
        if (ishaveData[3]) {
            fragmentList.add(new PowerMeterFragment());
            ib_net.setVisibility(View.VISIBLE);
            ib_net_fail.setVisibility(View.VISIBLE);
        }
        return fragmentList;
    }


    private void setNetmodeswitch() {
        // Preference mode defaults to 3 when unset, which shows the auto icon.
        SharedPreferences preference = getSharedPreferences("configed", Context.MODE_PRIVATE);
        int mode = preference.getInt("selectNetmode", 3);
        // The popup is told the saved mode on every call, that is on each resume and each non-99
        // broadcast.
        net_window.checkWifi(mode);
        // Modes 0 to 3 each choose a success or plain icon by pblvariables.islogin; any other
        // stored value falls back to the plain wifi icon.
        switch (mode) {
            case 0:
                if (pblvariables.islogin) {
                    ib_net.setBackgroundResource(R.drawable.netmode_wifi_success);
                } else {
                    ib_net.setBackgroundResource(R.drawable.netmode_wifi);
                }
                break;
            case 1:
                if (pblvariables.islogin) {
                    ib_net.setBackgroundResource(R.drawable.netmode_server_success);
                } else {
                    ib_net.setBackgroundResource(R.drawable.netmode_server);
                }
                break;
            case 2:
                if (pblvariables.islogin) {
                    ib_net.setBackgroundResource(R.drawable.netmode_domain_success);
                } else {
                    ib_net.setBackgroundResource(R.drawable.netmode_domain);
                }
                break;
            case 3:
                if (pblvariables.islogin) {
                    ib_net.setBackgroundResource(R.drawable.netmode_auto_success);
                } else {
                    ib_net.setBackgroundResource(R.drawable.netmode_auto);
                }
                break;
            default:
                ib_net.setBackgroundResource(R.drawable.netmode_wifi);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the return, network and settings buttons have listeners; ib_net_fail has none, so
        // it only displays state.
        switch (v.getId()) {
            case R.id.roomControl_setParams:
                clickSetting();
                break;
            case R.id.netmode_switch_all:
                showNetWindow();
                break;
            case R.id.imgReturn:
                finish();
                // Called right after finish so the exit uses the slide animation instead of the
                // default one.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }

    private void showNetWindow() {
        net_window.show(ib_net);
    }

    /**
     * Settings act only on page 0 (SMS editing) and page 1 (message-list editing); on other pages
     * the button does nothing.
     */
    private void clickSetting() {
        switch (viewpager.getCurrentItem()) {
            case 0:
                editSMS();
                break;
            case 1:
                message_fragment.edit();
                break;
        }
    }

    private void editSMS() {
        SharedPreferences preference = getSharedPreferences("configed", Context.MODE_PRIVATE);
        // If the AdminPwdIsEnter preference is true, settings open at once; otherwise
        // PermissionsDialog must confirm first, and only its onOK opens them.
        boolean isUpdate = preference.getBoolean("AdminPwdIsEnter", false);
        if (isUpdate) {
            Intent intent = new Intent(this, SettingSMSActivity.class);
            startActivityForResult(intent, RequestCode_SMS);
        } else {
            PermissionsDialog dialog = new PermissionsDialog(this);
            dialog.show();
            dialog.setSelectListen(new PermissionsDialog.SelectListen() {
                @Override
                public void onOK() {
                    Intent intent = new Intent(HomeControlActivity.this, SettingSMSActivity.class);
                    startActivityForResult(intent, RequestCode_SMS);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode_QRCode:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Returns early when the QR result has no extras; the super call above has
                    // already run.
                    if (bundle == null) {
                        return;
                    }
                    if (bundle.getInt("result_type") == 1) {
                        Toast.makeText(this, "解析结果:" + bundle.getString("result_string"), Toast.LENGTH_LONG).show();
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case RequestCode_SMS:
                MLog.i("FragmentActivity", "12313213");
                // Reloads the SMS list on any return from SettingSMSActivity, including a cancel.
                sms_fragment.getDataFromDB();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the settings icon and network-button visibility for the selected page. Position 2 is
     * Camera only when ishaveData[0] is set; otherwise it is a later page, so it gets the same
     * no-icon, network-visible state as positions 3 to 5.
     */
    private void setSettingIcon(int position) {
        switch (position) {
            case 0:
                ib_setting.setBackgroundResource(R.drawable.btn_setting_select);
                ib_net.setVisibility(View.VISIBLE);
                ib_net_fail.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The message list uses the edit icon and hides the network buttons.
                ib_setting.setBackgroundResource(R.drawable.message_edit_img);
                ib_net.setVisibility(View.GONE);
                ib_net_fail.setVisibility(View.GONE);
                break;
            case 2:
                if (ishaveData[0]) { // 主页控制，房间控制相同
                    ib_setting.setBackgroundResource(R.drawable.add_device);
                    ib_net.setVisibility(View.GONE);
                    ib_net_fail.setVisibility(View.GONE);
                } else {
                    ib_setting.setBackgroundResource(0);
                    ib_net.setVisibility(View.VISIBLE);
                    ib_net_fail.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                ib_setting.setBackgroundResource(0);
                ib_net.setVisibility(View.VISIBLE);
                ib_net_fail.setVisibility(View.VISIBLE);
                break;
            case 4:
                ib_setting.setBackgroundResource(0);
                ib_net.setVisibility(View.VISIBLE);
                ib_net_fail.setVisibility(View.VISIBLE);
                break;
            case 5:
                ib_setting.setBackgroundResource(0);
                ib_net.setVisibility(View.VISIBLE);
                ib_net_fail.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle b, PersistableBundle caro) {
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each page change updates the settings icon and network-button visibility to match
            // the new page.
            setSettingIcon(position);
        }

    }
}
