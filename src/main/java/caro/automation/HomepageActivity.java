/*
 * Runs the main screen. A TabHost hosts HomepageListActivity as its only tab, and shortcut images
 * below it open HomeControlActivity pages, settings, SMS and about screens. onCreate builds the
 * layout, registers the status broadcast receiver, starts UdpReceiveService, seeds the admin hash
 * and shows the permission prompts. Each onResume reads database.xml and builds a self-info packet
 * that it may send over UDP. It also refreshes the message badge and shows or hides shortcuts by
 * which tables of the chosen database have rows. The "configed" preferences are shared by all
 * steps, and broadcast codes reach a Handler that shows toasts or opens screens.
 */
package caro.automation;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.adapter.HomeSelectModifyAdapter;
import caro.automation.database.myDB;
import caro.automation.dialog.PermissionsDialog;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.home.HomeControlActivity;
import caro.automation.home.utils.BgUtils;
import caro.automation.modify.HomeSelectModify;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.SMSActivity;
import caro.automation.service.IntentService;
import caro.automation.service.PushService;
import caro.automation.service.UdpReceiveService;
import caro.automation.setting.AboutActivity;
import caro.automation.setting.AddorChangeRoomActivity;
import caro.automation.setting.SettingActivity;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.MD5Utils;
import caro.automation.utils.db.DBUtils;

import com.example.aaron.library.MLog;
import com.igexin.sdk.PushManager;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * 
 * 1+N方案之主页面
 * 
 * 
 */
public class HomepageActivity extends ActivityGroup implements View.OnClickListener {
    protected static final String TAG = "automation";
    private MyApplication oMyApp;
    private ListView lv;
    // 消息广播
    protected static final int CONST_INTENT = 1;
    private boolean isLogin = false;
    // *************************定义***************************
    private TextView tv_message_status, tv_message_status_3;
    // *******************************************************
    private long exitTime = 0;
    /**
     * Password dialog built by showEnterDialog; it is kept in a field because its button listeners
     * are created before the dialog exists and read this field only when clicked.
     */
    private AlertDialog dialog;
    /**
     * Shortcut images on the content area; initTab sets their visibility on every resume, except
     * iv_sms, which initLayout hides once.
     */
    private ImageView iv_sms, iv_message, iv_camera, iv_mood, iv_security, iv_powermeter;

    // udp socket
    private udp_socket mUdpSocket;
    // udp send data basic head
    private byte[] selfInfoPacket;

    /**
     * Opened in onCreate before any other method reads it; holds the selected database name, admin
     * hash, unlock flag and time, push client ID and the message flag.
     */
    private SharedPreferences sp;

    /**
     * A single Toast reused by showToast, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast toast;
    /**
     * Four flags rebuilt by initTab: 0 camera table, 1 mood, 2 security or sensor, 3 power meter;
     * passed to HomeControlActivity as "ishaveData".
     */
    private boolean[] hasData;

    // 带品牌切换的窗口
    private PopupWindow brandWindow = null;
    private HomeSelectModifyAdapter addDbAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds content to the window,
        // so this stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_smartbus);
        // Registers with AppManager; onDestroy removes it again with finishActivity.
        AppManager.getInstance().addActivity(this);
        StatusBarUtils.setStatusBarTrasparent(this, 0xFFFF0000);
        sp = this.getSharedPreferences("configed", MODE_PRIVATE);
        // 个推SDK初始化
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), IntentService.class);

        // initLayout runs before onResume, so mUdpSocket and the shortcut views exist before
        // sendselfinfotoserver and initTab use them.
        initLayout();
        // addPermission must run before the settings password can be checked, since
        // showEnterDialog compares against the "Admin" value it seeds.
        addPermission();
        checkPermission();
        // On API 23 and above storage and location are granted at runtime, and HomeSelectModify
        // opens only after a grant; a denial just shows a toast and leaves this screen. Below 23
        // the permissions come with install, so it opens directly.
        if (Build.VERSION.SDK_INT >= 23) {// 如果是安卓6.0及以上
            AndPermission.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                   Manifest.permission.ACCESS_COARSE_LOCATION).onGranted(new Action() {
              @Override
              public void onAction(List<String> permissions) {
                  Intent intent = new Intent(HomepageActivity.this, HomeSelectModify.class);
                  startActivity(intent);
              }
          }).onDenied(new Action() {
              @Override
              public void onAction(List<String> permissions) {
                  Toast.makeText(HomepageActivity.this, "Rejection may result in some functionality being unavailable." , Toast.LENGTH_SHORT).show();
              }
          }).start();
        } else {
            Intent intent = new Intent(HomepageActivity.this, HomeSelectModify.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        // Every return to this screen rebuilds and may resend the self-info packet and re-reads
        // the database. This lets the shortcuts follow changes made in screens such as
        // HomeSelectModify.
        super.onResume();
        loadCameraFromDB();
        checkMessage();
        //设置背景图片
        BgUtils.setBackground(this, R.id.ll_to_set_bg);
        initTab();
    }

    /**
     * 获取屏幕尺寸
     * ****/
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        // Fills a new DisplayMetrics from the default display of the given activity's window
        // manager and returns it.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initLayout; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
        AppManager.getInstance().finishActivity(this);

    }

    /**
     * 捕获返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up back events are consumed, so ActivityGroup's default back handling
        // never runs. Only the first down event without repeats calls exitApp, so holding the key
        // does not count as a double press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {

                exitApp();
            }
            return true;

        } else {

            return super.dispatchKeyEvent(event);

        }
    }

    private void exitApp() {
        // Two-press exit. A press more than 2000 ms after the last hint shows the hint and records
        // the time. For example, a hint at t=10000 followed by a press at t=11500 gives a
        // difference of 1500, which is 2000 or less, so the app exits.
        if ((System.currentTimeMillis() - exitTime) > 2000L) {
            showToast("Press again to exit the program");
            exitTime = System.currentTimeMillis();
        } else {
            // Clears the static life flags in pblvariables before the push and UDP services are
            // stopped, analytics is notified and the process is ended with System.exit(0).
            pblvariables.activitylife = false;
            pblvariables.applife = false;
            // 退出后关闭个推推送。
            MLog.i("PushReceiver", "关闭 个推SDK123");
            PushManager.getInstance().turnOffPush(this);
            MLog.i("PushReceiver", "关闭 个推SDK124");
            stopService(new Intent(this, com.igexin.sdk.PushService.class));
            stopService(new Intent(HomepageActivity.this, UdpReceiveService.class));
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }

    /*
     * 根据数据库中的数据显示主页图标
     */
    private void initTab() {
        // Opens the database whose name is saved under "name". If OpenDatabaseChoose returns null,
        // all four flags stay false and every data-driven shortcut is hidden.
        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        myDB oMyDb = new myDB();
        SQLiteDatabase db = oMyDb.OpenDatabaseChoose(name);
        // A fresh array on each call, so flags from a previously chosen database never carry over.
        hasData = new boolean[4];
        if (null != db) {

            // 相机是根据主页新增相机的表有没有数据来显示的，和其他的功能的主页显示不一样。
            hasData[0] = DBUtils.ishaveDtaInTable(db, "tbl_HwCamera", "Account");
            hasData[1] = DBUtils.ishaveDta(db, "tbl_Mood", 0, "RoomID");
            // The security shortcut is shown when either the security table or the sensor table
            // has data.
            if (DBUtils.ishaveDta(db, "tbl_Security", 0, "RoomID")
                    || DBUtils.ishaveDta(db, "tbl_Sensor", 0, "RoomID")) {
                hasData[2] = true;
            } else {
                hasData[2] = false;
            }
            hasData[3] = DBUtils.ishaveDta(db, "tbl_PowerMeter", 0, "RoomID");
            // The database is closed once the four checks are done; only the boolean results are
            // kept.
            db.close();
        }
        // 相机图标目前总是隐藏
        if (!hasData[0]) {
            iv_camera.setVisibility(View.GONE);
        } else {
            iv_camera.setVisibility(View.GONE);
        }
        if (!hasData[1]) {
            iv_mood.setVisibility(View.GONE);
        } else {
            iv_mood.setVisibility(View.VISIBLE);
        }

        if (!hasData[2]) {
            iv_security.setVisibility(View.GONE);
        } else {
            iv_security.setVisibility(View.VISIBLE);
        }
        if (!hasData[3]) {
            iv_powermeter.setVisibility(View.GONE);
        } else {
            iv_powermeter.setVisibility(View.VISIBLE);
        }

    }

    private void initLayout() {
        Resources resources = getResources();
        TabHost tabHost = (TabHost) findViewById(R.id.my_tabhost);
        // An ActivityGroup's LocalActivityManager must be passed to setup, or tabs whose content
        // is an Intent cannot be hosted.
        tabHost.setup(this.getLocalActivityManager());

        // **********************************房间*******************************
        Intent intent = new Intent().setClass(this, HomepageListActivity.class);

        tabHost.addTab(tabHost
                        .newTabSpec("room")
                        .setIndicator("welcome your room",
                                resources.getDrawable(R.drawable.ic_tab_of_room_in_mainpage))
                        .setContent(intent));
        tabHost.setCurrentTab(0);
        MyApplication myApp = (MyApplication) this.getApplicationContext();
        // Wraps the application's UDP socket and stores it both globally in pblvariables and in
        // mUdpSocket, which the sender thread in sendselfinfotoserver uses.
        pblvariables.goClassUDP = new udp_socket(myApp.GetUDPSocket());
        mUdpSocket = pblvariables.goClassUDP;

        ImageButton ib_sms = (ImageButton) findViewById(R.id.ib_sms);
        ImageView companyName = (ImageView) findViewById(R.id.g4icon);
        ImageButton iv_setting = (ImageButton) findViewById(R.id.iv_setting);
        ImageButton ib_meassage = (ImageButton) findViewById(R.id.ib_message_2);
        tv_message_status = (TextView) findViewById(R.id.tv_message_status_2);
        tv_message_status_3 = (TextView) findViewById(R.id.tv_message_status_3);
        ib_meassage.setOnClickListener(this);
        companyName.setOnClickListener(this);
        ib_sms.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        // Status codes arrive as "com.linkdevice.broadcast" broadcasts; onDestroy unregisters this
        // receiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.linkdevice.broadcast");
        registerReceiver(receiver, myIntentFilter);

        // 用于后台线程接收数据。
        // first boot this service
        Intent mIntent = new Intent(this, UdpReceiveService.class);
        // Starts the background UDP receiver on each onCreate; exitApp is where it is stopped.
        startService(mIntent);

        // 对内容区域佈局
        iv_sms = (ImageView) findViewById(R.id.iv_home_sms);
        iv_sms.setOnClickListener(this);
        // The SMS shortcut is hidden here, and initTab never shows it again.
        iv_sms.setVisibility(View.GONE);
        iv_message = (ImageView) findViewById(R.id.iv_home_message);
        iv_message.setOnClickListener(this);
        iv_camera = (ImageView) findViewById(R.id.iv_home_camera);
        iv_camera.setOnClickListener(this);
        iv_mood = (ImageView) findViewById(R.id.iv_home_mood);
        iv_mood.setOnClickListener(this);
        iv_security = (ImageView) findViewById(R.id.iv_home_security);
        iv_security.setOnClickListener(this);
        iv_powermeter = (ImageView) findViewById(R.id.iv_home_powermeter);
        iv_powermeter.setOnClickListener(this);

    }

    /**
     * 检查是否有消息
     */
    private void checkMessage() {
        // When "havemessage" is true only tv_message_status_3 is shown; tv_message_status is
        // hidden in both cases. Runs on resume and on handler code 99.
        boolean isMessages = sp.getBoolean("havemessage", false);
        if (isMessages == true) {
            tv_message_status.setVisibility(View.GONE);
            tv_message_status_3.setVisibility(View.VISIBLE);
        } else {
            tv_message_status.setVisibility(View.GONE);
            tv_message_status_3.setVisibility(View.GONE);
        }
    }

    private void addPermission() {
        // Seeds a default admin hash only when "Admin" is absent, so a stored value is never
        // overwritten. It uses the same username, separator and password layout that
        // showEnterDialog hashes.
        String admin = sp.getString("Admin", null);
        if (admin == null) {
            SharedPreferences.Editor oEditor = sp.edit();
            oEditor.putString("Admin", MD5Utils.md5Password("user|TIS|tis777"));
            oEditor.apply();
        }
    }

    private void checkPermission() {
        // The dialog keeps appearing on each launch until onOK stores "isTisUser?". Its cancel
        // button is hidden and touches outside are ignored, so confirming is the only way to
        // dismiss it for good.
        boolean oAdmin = sp.getBoolean("isTisUser?", false);
        if (!oAdmin) {
            PermissionsDialog oDialog = new PermissionsDialog(this);
            oDialog.show();
            oDialog.setCancelInvisable();
            oDialog.setCanceledOnTouchOutside(false);
            oDialog.setSelectListen(new PermissionsDialog.SelectListen() {
                @Override
                public void onOK() {
                    // Confirming also marks the admin password as entered now, so LuSetting opens
                    // settings without a password for the next hour.
                    SharedPreferences.Editor oEditor = sp.edit();
                    oEditor.putBoolean("isTisUser?", true); // check if TIS user
                    oEditor.putBoolean("AdminPwdIsEnter", true);
                    oEditor.putLong("AdminPwdIsEnter_time", System.currentTimeMillis());
                    oEditor.apply();
                }
            });

        }
    }

    // 准备下发数据
    private void sendselfinfotoserver() {
        // ModifyInfo.mdbList is refreshed from database.xml first, because the packet length and
        // its tail depend on how many databases have a MAC.
        domParseXML();
        // The layout is bytes 0 to 17 for the header, MAC and IDs, 18 to 49 for the client ID, 50
        // for the count and 8 bytes per database from 51. For example, 3 databases give 51 + 24 =
        // 75 bytes.
        int packetLength = 51 + 8 * ModifyInfo.mdbList.size();
        // 准备需要发送的数据
        selfInfoPacket = new byte[packetLength];
        // The first eight bytes are a fixed header written the same way on every call.
        selfInfoPacket[0] = (byte) 0xCC;
        selfInfoPacket[1] = (byte) 0xCC;
        selfInfoPacket[2] = (byte) 0;
        selfInfoPacket[3] = (byte) 0x74;
        selfInfoPacket[4] = (byte) 0;
        selfInfoPacket[5] = (byte) 0xA9;
        selfInfoPacket[6] = (byte) 1;
        selfInfoPacket[7] = (byte) 2;
        MLog.i("test", "执行到这里！");
        String mac_database = sp.getString("networkP2p", null);
        // Without a "-" in the stored "networkP2p" value, nothing past the header is filled and
        // nothing is sent.
        if (mac_database != null && mac_database.contains("-")) {
            // Each dash-separated group is parsed as hex. For example, "0A-1B" gives 0x0A and 0x1B
            // in pblvariables.mac, and the whole array is then copied from byte 8 up to the subnet
            // and device IDs at 16 and 17.
            String addrRecord2[] = mac_database.split("-");
            for (int j = 0; j < addrRecord2.length; j++) {
                int value = Integer.parseInt(addrRecord2[j], 16);
                pblvariables.mac[j] = (byte) value;
            }
            for (int k = 0; k < pblvariables.mac.length; k++) {
                selfInfoPacket[8 + k] = pblvariables.mac[k];
            }
            selfInfoPacket[16] = (byte) MyApplication.CONST_SELF_SUBNET_ID; // subnetid
            selfInfoPacket[17] = (byte) MyApplication.CONST_SELF_DEVICE_ID; // deviceid

            // 设置服务器的ID码。
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String osClientID = sp.getString("clientID", null);
                if (osClientID == null) {
                    String oClientID = PushManager.getInstance().getClientid(getApplicationContext());
                    SharedPreferences.Editor oEditor = sp.edit();
                    oEditor.putString("clientID", oClientID);
                    oEditor.commit();
                }
            }
            String pushClientID = sp.getString("clientID", null);

            // Without a client ID the packet is not sent.
            if (pushClientID == null) {
                return;
            }
            final byte[] clientID = pushClientID.getBytes();

            // 设置联网设置中的个推服务器的ID号。
            for (int m = 0; m < 32; m++) {
                selfInfoPacket[18 + m] = clientID[m];
            }
            // 设置设备添加页面中的数据库的个数
            selfInfoPacket[50] = (byte) ModifyInfo.mdbList.size();

            // 设置每个数据库的MAC
            for (int n = 0; n < ModifyInfo.mdbList.size(); n++) {
                HomeSelectInfo mdbInfo = ModifyInfo.mdbList.get(n);
                String macString = mdbInfo.getMac();
                String mac[] = macString.split("-");
                for (int o = 0; o < mac.length; o++) {
                    int value = Integer.parseInt(mac[o], 16);
                    selfInfoPacket[51 + 8 * n + o] = (byte) value;
                }
            }

            // The server address comes from preferences under a fixed key; when it is absent or
            // empty, nothing is sent.
            final String serverIP = sp.getString("120.24.42.209", null);
            if (serverIP == null) {
                return;
            }
            if (serverIP.length() > 0 && pushClientID.length() > 0) {

                // The background thread sends at most 10 times, 500 ms apart, so about five
                // seconds in all. It checks pblvariables.sendA9 before each send and stops as soon
                // as the flag is true.
                new Thread(new Runnable() {
                    public void run() {
                        int nSend = 0;
                        do {
                            nSend++;
                            if (pblvariables.sendA9) {
                                break;
                            } else {
                                // 每发送一包数据后停500ms。
                                try {
                                    mUdpSocket.senddatatoserver(selfInfoPacket, serverIP);
                                    MLog.e("11", "发送A9" + clientID + "     " + serverIP);
                                    Thread.sleep(500);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }

                        } while (nSend < 10);
                    }
                }).start();
            }
        }
    }

    private void domParseXML() {
        // The file lives under the app's external files directory, in the TIS-Smarthome folder.
        String version_path = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome" + "/database.xml";
        File file = new File(version_path);
        // 创建DocumentBuilderFactory对象
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are not expanded while parsing.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = null;
        try {
            // 创建DocumentBuilder对象
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // 获取xml file对应Document对象
        Document document = null;
        try {
            document = builder.parse(file);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unparsable file leaves an empty list, so the packet carries a database
        // count of zero.
        if (document == null) {
            ModifyInfo.mdbList = new ArrayList<HomeSelectInfo>();
            return;
        }
        // Each <database> element is expected to have id, networkType, name and mac children with
        // text; id must parse as an int.
        NodeList databases = document.getDocumentElement().getElementsByTagName("database");
        // 这个就是数据库的对象，也就是Moddel层。
        ModifyInfo.mdbList = new ArrayList<HomeSelectInfo>();
        for (int i = 0; i < databases.getLength(); i++) {

            Element database = (Element) databases.item(i);
            String id = ((Element) database.getElementsByTagName("id").item(0)).getFirstChild().getNodeValue();
            String networkType = ((Element) database.getElementsByTagName("networkType").item(0)).getFirstChild().getNodeValue();
            String name = ((Element) database.getElementsByTagName("name").item(0)).getFirstChild().getNodeValue();
            String mac = ((Element) database.getElementsByTagName("mac").item(0)).getFirstChild().getNodeValue();

            // 第一件事就是从SP里面取出“选择”字段。
            String defaultName = sp.getString("name", null);
            String isCheck_r = "0";
            HomeSelectInfo dbInfo = new HomeSelectInfo();

            // 设置是否被选中。
            // 和默认的数据库一致时为选中。
            if (defaultName != null && defaultName.equals(name)) {
                isCheck_r = "1";
                dbInfo.setDb_isck(isCheck_r);
            } else {
                isCheck_r = "0";
                dbInfo.setDb_isck(isCheck_r);
            }

            dbInfo.setDb_name(name);
            dbInfo.setDb_id(Integer.parseInt(id));
            dbInfo.setDb_networkType(networkType);
            // 只添加设置了MAC的数据库
            if (!(mac.equals(" "))) {
                dbInfo.setMac(mac);
                ModifyInfo.mdbList.add(dbInfo);
            }

        }

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" extra defaults to 0 and is passed on as the Handler's what. Code 0
            // matches no case, so it is ignored.
            if ("com.linkdevice.broadcast".equals(intent.getAction())) {
                // 把收到的状态交给Handler处理。
                int success = intent.getIntExtra("data", 0);
                myHandler.sendEmptyMessage(success);
            }
        }
    };

    // 用于提示信息的提示。
    Handler myHandler = new Handler() {
        // Created on the main thread while the activity is built, so messages run on the UI
        // thread. Code 1 opens AddorChangeRoomActivity outside a room, 99 refreshes the badge, 4
        // to 14 show toasts and 30 shows a bare Dialog.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: {
                    Intent intent = new Intent(HomepageActivity.this, AddorChangeRoomActivity.class);
                    intent.putExtra("isInRoom", false);
                    startActivity(intent);
                    break;
                }
                case 99: {
                    // 检查是否有消息
                    checkMessage();
                    break;
                }
                case 4: {
                    // 明确告诉用户Mac是错误的。
                    if (pblvariables.NetworkMode_Auto) {
                        if (pblvariables.currentNetworkMode != 0) {
                            showToast("MAC wrong");
                        }

                    } else
                        showToast("MAC wrong");
                    break;
                }
                // IP和端口号已经离线
                case 5: {
                    showToast("IPPort Offline");
                    break;
                }
                case 6: {
                    showToast("Connect Server Fail");
                    break;
                }
                case 7: {
                    showToast("Password wrong");
                    break;
                }
                case 8: {
                    showToast("Connect IPPort Fail");
                    break;
                }
                // Mac and password are worong
                case 9: {

                    showToast("MAC and password wrong");
                    break;
                }

                case 10: {
                    showToast("Login IPPort Fail");
                    break;
                }
                case 11: {
                    showToast("IPPort Login Full");
                    break;
                }
                case 12: {
                    showToast("Ip port is not exist or its MAC setting is wrong");
                    break;
                }
                case 14: {
                    showToast("Current IPPort version need update");
                    break;
                }
                case 30: {
                    MLog.i("MyscrollView", "shoudao tanchaung dialog");

                    Dialog x = new Dialog(HomepageActivity.this);
                    x.show();
                    break;
                }
            }
        }

        ;
    };

    private void showToast(String text) {
        // The first call creates the toast with the application context; later calls reuse it and
        // only change the text.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();

    }

    // 适配横竖屏幕
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View v) {
        // The six shortcuts map to page_num values 0 to 5 of HomeControlActivity; the header
        // buttons open their own screens.
        switch (v.getId()) {
            case R.id.iv_home_sms:
                enterHomeActivity(0);
                break;
            case R.id.iv_home_message:
                enterHomeActivity(1);
                break;
            case R.id.iv_home_camera:
                // The camera page asks for CAMERA at runtime on API 23 and above; a denial shows a
                // toast and stays here.
                if (Build.VERSION.SDK_INT >= 23) {//6.0以上申请权限
                    AndPermission.with(this).permission(Manifest.permission.CAMERA).onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            enterHomeActivity(2);
                        }
                    }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Toast.makeText(HomepageActivity.this, "Rejection may result in some functionality being unavailable.", Toast.LENGTH_SHORT).show();
                        }
                    }).start();
                } else {
                    enterHomeActivity(2);
                }
                break;
            case R.id.iv_home_mood:
                enterHomeActivity(3);
                break;
            case R.id.iv_home_security:
                enterHomeActivity(4);
                break;
            case R.id.iv_home_powermeter:
                enterHomeActivity(5);
                break;
            case R.id.ib_message_2:
                startActivity(new Intent(this, HomeSelectModify.class));
                break;
            case R.id.ib_sms:
                startActivity(new Intent(this, SMSActivity.class));
                break;
            case R.id.g4icon:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.iv_setting:
                LuSetting();// 进入管理员修改界面，会先输入密码后进入
                break;
        }
    }

    /*
    * 提供点击主页面跳转到房间列表或者详情
    * */
    private void enterHomeActivity(int homeType) {
        // Passes the page index and the hasData flags from the last initTab. onResume always runs
        // before a click, so the array is set by then.
        Intent intent = new Intent(HomepageActivity.this, HomeControlActivity.class);
        Bundle oBundle = new Bundle();
        oBundle.putInt("page_num", homeType);
        oBundle.putBooleanArray("ishaveData", hasData);
        intent.putExtras(oBundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /*
    * 每次进入设置都判断时间，1小时判断一次密码。
    * */
    private void LuSetting() {

        // Settings open without a password when it was entered less than 3,600,000 ms ago. Each
        // such entry refreshes the time, so the window slides: opening settings at minute 50
        // extends it to minute 110. Otherwise the password dialog is shown.
        boolean alreadyEnter = sp.getBoolean("AdminPwdIsEnter", false);
        long enteredTime = sp.getLong("AdminPwdIsEnter_time", 0);
        if (alreadyEnter && (System.currentTimeMillis() - enteredTime) < 60 * 60 * 1000) {
            sp.edit().putLong("AdminPwdIsEnter_time", System.currentTimeMillis()).apply();
            enterAddRoomPage();
        } else {
            showEnterDialog();
        }
    }

    private void enterAddRoomPage() {
        // Opens SettingActivity with the same slide animation as the shortcut pages.
        startActivity(new Intent(this, SettingActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void showEnterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_enter_password_again, null);
        final EditText et_setup_pwd = (EditText) view.findViewById(R.id.et_setup_pwd);
        final EditText et_setup_username = (EditText) view.findViewById(R.id.et_setup_username);

        Button ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed. An empty password is rejected before hashing, but an
                // empty username is allowed.
                String pwd = et_setup_pwd.getText().toString().trim();
                String username = et_setup_username.getText().toString().trim();
                String password = sp.getString("Admin", "");
                if (TextUtils.isEmpty(pwd)) {
                    showToast("Password cannot be empty");
                    return;
                } else {
                    // Hashes username, separator and password the same way addPermission does and
                    // compares the result with "Admin".
                    String md5Pwd = MD5Utils.md5Password(username + "|TIS|" + pwd);
                    if (md5Pwd.equals(password)) {
                        dialog.dismiss();
                        // 记录输入正确密码的时间
                        SharedPreferences.Editor edit = sp.edit();
                        // Records the unlock and its time with commit, so LuSetting sees them on
                        // the next click without asking again.
                        edit.putBoolean("AdminPwdIsEnter", true);
                        edit.putLong("AdminPwdIsEnter_time", System.currentTimeMillis());
                        edit.commit();
                        enterAddRoomPage();
                    } else {
                        showToast("Wrong username or password");
                        // On a mismatch both fields are cleared and the dialog stays open.
                        et_setup_pwd.setText("");
                        et_setup_username.setText("");
                        return;
                    }
                }
            }
        });

        Button concel = (Button) view.findViewById(R.id.concel);
        concel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog field is assigned here before show, so the OK and cancel listeners find it
        // when clicked.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // Sets the custom view with no padding around it.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    private void loadCameraFromDB() {
        // Its only action is to rebuild the self-info packet and possibly send it.
        sendselfinfotoserver();
    }

}
