/*
 * Shows a full-screen splash, reads the saved gateway address and server-control flag from the
 * "configed" preferences, and paints either a user picture or a built-in background.
 * LoadDataFromDB then reads the first row of tbl_Network from the database last chosen under the
 * "name" key and copies its fields into the same preferences. It opens HomepageActivity after a
 * two-second pause on a worker thread, or at once when the table is empty. While alive, the
 * activity is registered with EventBus and passes each CmdEvent to PublicMethod.checkByteArray;
 * onDestroy resets the admin-password flag, unregisters, and starts the push SDK. recursionInquiry
 * and showDialog give a timed network check with a retry prompt, driven by networkFlag.
 */
package caro.automation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.UmengUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.PushService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.DataBaseUtil;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;
import com.igexin.sdk.PushManager;
import com.tiscontrol.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动画面 数据库初始化 AlertDialog
 */
public class SplashActivity extends Activity {
    // 数据库名字相关
    private static final byte CONST_MSG_TYPE_REFRESH_LIGHT = 1;
    public static String mydatabaseName = "database.db3";
    /**
     * Built once when the class loads, from the external storage root plus the "TIS-Smarthome"
     * folder; it ends with a separator, so a file name can be appended directly.
     */
    public static String mydatabasePath = Environment.getExternalStorageDirectory() + File.separator + "TIS-Smarthome" + File.separator;
    public static String databasePath = "/TIS-Smarthome/";
    public static String databaseAllPath;
    public String databaseName = "database.db3";
    /**
     * Filled by setDefaultBackground with six drawable ids for the current orientation; the "bgNo"
     * preference indexes into it.
     */
    private int[] imageViewIds; // 屏幕背景
    private LinearLayout ll_to_set_bg;
    private Map<String, Object> map;
    private DataBaseUtil util;
    /**
     * Chooses what a recursionInquiry task does: 1 shows the link toast, 2 resolves the one-way
     * host, and 0 goes straight to the home screen; any other value makes the task do nothing.
     */
    private int networkFlag;
    /**
     * Created in onCreate; recursionInquiry schedules one-shot tasks on its background thread, and
     * exec cancels it before navigating.
     */
    private Timer timer;
    private SharedPreferences sp; // 共享参数
    private EventBus eventBus;
    private String roomName, iconName;
    private MyApplication oMyApp;
    private udp_socket mUdpSocket;
    // 显示连接成功提示
    Handler myHandler = new Handler() {
        // The handler is built on the main thread while the activity is constructed, so this runs
        // there even when a Timer thread in recursionInquiry sends the message; the message
        // contents are ignored.
        public void handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), "Link successful", Toast.LENGTH_SHORT).show();
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // ahead of super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        super.onCreate(savedInstanceState);
        MLog.init(false);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MLog.i("PushReceiver", "设备ID" + UmengUtils.getDeviceInfo(this));
        setContentView(R.layout.splash);
        sp = getSharedPreferences("configed", MODE_PRIVATE);
        // Stored as "subnet|device"; when nothing is saved, the default "187|187" gives subnet 187
        // and device 187.
        String remoteNetworkId = sp.getString("deviceAddress", "187|187");
        // The pattern is an escaped vertical bar, because a bare "|" in a regex would match the
        // empty string; a stored value without a bar leaves netId with one element, and reading
        // netId[1] then throws ArrayIndexOutOfBoundsException.
        String[] netId = remoteNetworkId.split("\\u007C");
        MyApplication.CONST_SELF_SUBNET_ID = IntUtils.parseInt(netId[0]);
        MyApplication.CONST_SELF_DEVICE_ID = IntUtils.parseInt(netId[1]);
        // 获取服务器控制以及服务器IP地址，
        pblvariables.by_server_control = sp.getBoolean("cb_server_control", false);
        // Read before LoadDataFromDB refreshes the preferences, so this and by_server_control hold
        // what the previous run stored; the key is the same one LoadDataFromDB writes serverIP
        // under.
        pblvariables.server_ip = sp.getString("120.24.42.209", "203.0.113.10");
        timer = new Timer();
        // 设置背景
        setBackground();
        // 获取上一次存储的数据库
        pblvariables.currentDB = sp.getString("name", null);
        MLog.i("PushReceive", "测试选择数据库导航" + pblvariables.currentDB);
        // 首次创建时保存当前数据库
        if (pblvariables.isFIRSTCREATE) {
            // On the first creation, the database name just read is written back under "name"; if
            // it is null, putString removes the key instead.
            SharedPreferences.Editor edit = sp.edit();
            MLog.i("PushReceive", "测试选择数据库导航" + pblvariables.currentDB);
            edit.putString("name", pblvariables.currentDB);
            edit.commit();
        }
        // Navigation starts here, and LoadDataFromDB may already call finish(); the steps after it
        // still run, because finish only schedules destruction.
        LoadDataFromDB();
        Log.i("udpdata", "restart");
        // This pairs with the unregister in onDestroy; once registered, EventBus delivers each
        // posted CmdEvent to onEvent.
        eventBus = EventBus.getDefault(); // 注册广播--接收消息
        eventBus.register(SplashActivity.this);
        MyApplication appContext = (MyApplication) getApplicationContext();
        mUdpSocket = new udp_socket(appContext.GetUDPSocket());
    }
    /**
     * 两秒之后跳转到主页面
     */
    private void GotoHOME() {
        // 开启一个新线程
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The wait runs on a worker thread so the splash stays drawn; an interrupt
                    // only cuts it short, and the hand-off still happens.
                    Thread.sleep(2000);// 2秒之后进入主程序
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i("checkthread","启动service");
                Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
                pblvariables.ishavenetworkinfo = true;
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the home screen
                // does not return here.
                finish();
            }
        }).start();
    }
    /**
     * 用户自定义背景
     */
    private void setBackground() {
        ll_to_set_bg = (LinearLayout) findViewById(R.id.ll_to_set_bg);
        // "bgIsDiy" selects a user picture named by "bgPicName"; when the flag is off, the
        // built-in background is used.
        if (sp.getBoolean("bgIsDiy", false)) {
            String bgPicName = sp.getString("bgPicName", null);
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // The display size is passed to ImageUtil.convertToBitmap as the target size; for
            // example, a 1080x1920 portrait screen gives width 1080 and height 1920.
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            // The file is read from the app-specific external "TIS-Smarthome" folder as bgPicName
            // plus ".png"; because of string concatenation, a null bgPicName gives "null.png".
            Bitmap bitmap = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") + File.separator + bgPicName + ".png", width, height);
            // A null bitmap falls back to the built-in background, so the layout is never left
            // without one.
            if (bitmap != null) {
                Drawable bitmapDrawable = ImageUtil.convertBitmap2Drawable(getResources(), bitmap);
                ll_to_set_bg.setBackgroundDrawable(bitmapDrawable);
            } else {
                setDefaultBackground();
            }
        } else {
            setDefaultBackground();
        }
    }
    /**
     * 设置默认背景
     */
    private void setDefaultBackground() {
        // Orientation picks the portrait or the landscape set; both arrays list the same six
        // backgrounds in the same order, so "bgNo" names the same picture either way.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 说明处于竖屏状态
            imageViewIds = new int[]{R.drawable.background_8_port, R.drawable.background_1_prot, R.drawable.background_6_prot, R.drawable.background_7_port, R.drawable.background_4_prot, R.drawable.background_5_prot,};
        } else {
            imageViewIds = new int[]{R.drawable.background_8_land, R.drawable.background_1_land, R.drawable.background_6_land, R.drawable.background_7_land, R.drawable.background_4_land, R.drawable.background_5_land,};
        }
        // "bgNo" must be 0 to 5; for example, 2 selects background_6 in the current orientation,
        // and any value outside that range throws ArrayIndexOutOfBoundsException.
        ll_to_set_bg.setBackgroundResource(imageViewIds[sp.getInt("bgNo", 0)]);
    }
    /**
     * 取消定时器并跳转到主界面
     */
    public void exec() {
        // Cancelling first drops any pending recursionInquiry task, so it cannot open a second
        // HomepageActivity after this one.
        timer.cancel();
        startActivity(new Intent(this.getApplication(), HomepageActivity.class));
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Each onResume/onPause pair reports to MobclickAgent, so the analytics session for this
        // screen is opened and closed.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * 网络查询---含有多线程的定时消息
     */
    private void recursionInquiry() {
        // The delay is 6666 ms when networkFlag is 1 and 3000 ms for every other value, fixed at
        // the moment of scheduling.
        int delayTime = networkFlag == 1 ? 6666 : 3000;
        // The task runs once on the Timer's background thread, so the toast goes through
        // myHandler, while startActivity and finish are called from that thread directly.
        TimerTask task = new TimerTask() {
            public void run() {
                // networkFlag is read again when the task fires, so a change during the delay
                // alters the branch taken but not the delay already chosen.
                if (networkFlag == 1) {
                    myHandler.sendEmptyMessage(0);
                } else if (networkFlag == 2) {
                    // The host saved under "networkOneway" is resolved by PublicMethod.GetTargetIP
                    // into gatewayIpByOneway before the home screen opens; an empty or missing
                    // entry leaves the splash showing and schedules nothing further.
                    String ONEWAYHOST = sp.getString("networkOneway", "");
                    if (!ONEWAYHOST.isEmpty()) {
                        pblvariables.gatewayIpByOneway = PublicMethod.GetTargetIP(ONEWAYHOST);
                        Log.w("oneway", Arrays.toString(pblvariables.gatewayIpByOneway));
                        startActivity(new Intent(getApplication(), HomepageActivity.class));
                        finish();
                    }
                } else if (networkFlag == 0) {
                    SplashActivity.this.startActivity(new Intent(getApplication(), HomepageActivity.class));
                    finish();
                }
            }
        };
        // schedule(task, delay) fires a single time; running the check again needs another call,
        // such as the Retry button in showDialog.
        timer.schedule(task, delayTime);
    }
    @Override
    protected void onDestroy() {
        // 重置管理员密码输入状态
        SharedPreferences.Editor edit = sp.edit();
        // Clears "AdminPwdIsEnter" whenever the splash is destroyed, and every path to
        // HomepageActivity here ends in finish.
        edit.putBoolean("AdminPwdIsEnter", false);
        edit.commit();
        eventBus.unregister(SplashActivity.this); // 反注册广播
        // The push SDK set-up runs after super.onDestroy and uses the application context, which
        // outlives this activity.
        super.onDestroy();
        // 初始化个推sdk
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        // 打开个推Push
        PushManager.getInstance().turnOnPush(this.getApplicationContext());
        MLog.i("PushReceiver", "初始化 个推SDK123");
        MLog.i("PushReceiver", "初始化 个推SDK ClientID:" + PushManager.getInstance().getClientid(getApplicationContext()));
        oMyApp = (MyApplication) getApplicationContext();
        oMyApp.SetIstoast(false);
    }
    /**
     * EventBus calls this for each posted CmdEvent while the activity is registered; the bytes go
     * to PublicMethod.checkByteArray with the command list and CONST_MSG_TYPE_REFRESH_LIGHT, and
     * nothing is used from the call here.
     */
    public void onEvent(CmdEvent cmdEvent) {
        byte[] reCmd = cmdEvent.getCmd();
        PublicMethod.checkByteArray(reCmd, new int[]{61441}, CONST_MSG_TYPE_REFRESH_LIGHT, (byte) 97);
    }
    /**
     * init AlertDialog
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remind");
        // The dialog is not cancelable, so the user must choose Setting or Retry to dismiss it.
        builder.setCancelable(false);
        builder.setMessage("The current network is unavailable, click Setting to set up the network," + "click Retry to once again");
        builder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // On SDK_INT above 10, the public wireless-settings action is used; older systems
                // get an explicit component pointing at the settings app's wireless screen.
                if (Build.VERSION.SDK_INT > 10) {// 3.0以上
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {// 3.0以下
                    intent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }
                SplashActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Retry schedules another delayed check on the same timer; once exec has cancelled
                // that timer, Timer.schedule throws IllegalStateException.
                recursionInquiry();
            }
        });
        builder.create().show();
    }
    /*
     * 从数据库加载网络信息
     */
    private void LoadDataFromDB() {
        // The database name last saved under "name" is passed unchanged to
        // myDB.OpenDatabaseChoose, even when it is null.
        String oldDatabaseName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + oldDatabaseName);
        map = new HashMap<String, Object>();
        myDB odb = new myDB();
        SQLiteDatabase db = odb.OpenDatabaseChoose(oldDatabaseName);
        // The projection order defines the indexes read below, from password at 0 to transfer at
        // 8, so adding or reordering columns means changing every getString/getInt index.
        Cursor cursor = db.query("tbl_Network", new String[]{"password", "domain_name", "subnetID", "deviceID", "iP_port_mac", "priority", "celluar_data_switch", "serverIP", "transfer",}, null, null, null, null, null);
        // Only the first row is used, and any further rows in tbl_Network are ignored.
        if (cursor.moveToFirst()) {
            pblvariables.ishavenetworkinfo = true;
            map.clear();
            map.put("password", cursor.getString(0));
            map.put("domain_name", cursor.getString(1));
            map.put("subnetID", cursor.getInt(2));
            map.put("deviceID", cursor.getInt(3));
            map.put("ip_port_mac", cursor.getString(4));
            map.put("priority", cursor.getInt(5));
            map.put("celluar_data_switch", cursor.getInt(6));
            map.put("serverIP", cursor.getString(7));
            map.put("transfer", cursor.getInt(8));//0是不需要服务器控制
            // 将数据库查出来的数据存储到共享参数
            sp.edit().putString("networkP2p", (String) map.get("ip_port_mac")).commit();
            sp.edit().putString("120.24.42.209", (String) map.get("serverIP")).commit();
            // 读取是否需要服务器
            if (cursor.getInt(8) == 1) {
                // Only a transfer of exactly 1 turns server control on; 0 or any other value
                // stores false.
                sp.edit().putBoolean("cb_server_control", true).commit();
            } else {
                sp.edit().putBoolean("cb_server_control", false).commit();
            }
            // 开启一个新线程
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The two-second pause runs on a worker thread so the splash stays
                        // visible; the cursor and database are closed right after this thread
                        // starts, and the thread uses neither.
                        Thread.sleep(2000);// 2秒之后进入主程序
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.i("checkthread","启动service");
                    Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
                    pblvariables.ishavenetworkinfo = true;
                    startActivity(intent);
                    finish();
                }
            }).start();
        } else {
            MLog.i("wifidevice", "查询数据库--数据库为空");
            // Empty table: there is no pause, and the home screen opens at once with
            // ishavenetworkinfo false.
            Intent intent = new Intent(this, HomepageActivity.class);
            pblvariables.ishavenetworkinfo = false;
            startActivity(intent);
            finish();
        }
        // Both branches reach this point, so the cursor and the database are closed before
        // onCreate continues.
        cursor.close();
        db.close();
    }
}
