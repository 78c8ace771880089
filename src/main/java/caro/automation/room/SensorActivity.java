/*
 * Shows the sensors of one room as a drag-sortable list, polls each sensor over UDP and marks each
 * one normal or in alarm from the replies. LoadDataFromDB reads the room's rows into cmdList and
 * builds the distinct subnet and device byte arrays that onEvent passes to
 * PublicMethod.checkByteArray to pick out replies. A pull-to-refresh, also started from onResume,
 * runs loginIPport, which checks the network mode and then calls ReadDeviceStatus to send requests
 * on a worker thread. Meanwhile onEvent, called through EventBus, updates cmdList and the alarm
 * latches kept in SharedPreferences. Status redraws and the network-mode icons driven by the
 * device-link broadcast go through the handler, and dropping a row renumbers IDs, rewrites the
 * room's rows and re-sorts the list.
 */
package caro.automation.room;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ScrollView;

import caro.automation.adapter.SensorAdapter;
import caro.automation.database.myDB;
import caro.automation.entity.SensorInfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.widget.NetworkPopWindow;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;
import caro.automation.utils.NetUtils;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The activity itself listens only for the back button; the network-mode icon gets its own
 * listener in initLayout.
 */
public class SensorActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshScrollView sv_sensor;
    private ImageButton ib_back;
    private DragSortListView list;
    private DragSortController mController;

    private SensorAdapter adapter;
    private SharedPreferences sp;
    private int roomID;
    /**
     * One SensorInfo per database row of the room, kept in ID order. The adapter, the polling
     * thread, the event callbacks and the drop listener all read or change this same list object,
     * and LoadDataFromDB refills it in place with clear and add.
     */
    private List<SensorInfo> cmdList = new ArrayList<SensorInfo>();

    private udp_socket myClassUDP;
    /**
     * Payload for the 0x012c request; ReadDeviceStatus sets it to a zero-length array before each
     * run.
     */
    private byte[] Addtional;
    /**
     * Payload for the 0xdb00 request: one byte, always 0x00, rebuilt for each sensor that takes
     * that path.
     */
    private byte[] Addtionalm;
    /**
     * Parallel arrays built from hashSet in LoadDataFromDB, where index i of each array belongs to
     * the same distinct device. They start empty, so before a load checkByteArray is given a
     * length of 0.
     */
    private byte[] subnetIDbyte = {};
    private byte[] deviceIDbyte = {};
    private byte[] sensorTypebyte = {};
    private int op[] = { 0x012c, 0xdb00 };

    /**
     * Distinct subnet+device+type keys such as "1+20+2"; two sensors on different channels of one
     * device share a key, so each device appears once in the byte arrays.
     */
    HashSet<String> hashSet = new HashSet<String>();

    /**
     * Reply flags shared by the polling thread and onEvent: the thread clears one before polling a
     * sensor and stops resending once onEvent sets it. isgetData follows 0x012d replies,
     * isgetDataMotion follows 0xDB01 replies.
     */
    private boolean isgetData = false;
    private boolean isgetDataMotion = false;

    /**
     * Handler codes: 1 redraws and resizes the list after a load, 2 redraws after a status change,
     * 3 closes the pull-to-refresh, 4 opens it, 5 updates the network-mode icons from a broadcast
     * value.
     */
    private final int HANDLE_UPDATA = 1;
    private final int HANDLE_FINISH = 2;
    private final int HANDLE_SEND_FINISH = 3;
    private final int HANDLE_REFRESH = 4;
    private final static int HANDLE_NETWORK_MODE_SWITCH = 5;

    /**
     * Database name from the "name" preference; it also starts every alarm-latch key, so latches
     * are kept apart per database.
     */
    private String choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_sensor);
        StatusBarUtils.setStatusBarTrasparent(this);
        sp = getSharedPreferences("configed", 0);
        // The starting intent must carry extras: getExtras returns null when there are none and
        // the next line would throw. A missing "room_id" key reads as 0.
        Bundle bundle = getIntent().getExtras();
        roomID = bundle.getInt("room_id");
        setBackground(R.id.ll_sensor);

        // wifi is read later by loginIPport to test whether the wifi switch is on.
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        lock = wifi.createMulticastLock("wifi test");

        // initLayout comes first so the list, adapter and icons exist before LoadDataFromDB fills
        // cmdList and posts HANDLE_UPDATA.
        initLayout();
        myClassUDP = getUdpSocket();

        EventBus.getDefault().register(this);
        LoadDataFromDB();

    }

    private void initLayout() {
        sensor_netmode_switch_all = (ImageButton) findViewById(R.id.sensor_netmode_switch_all);
        sensor_netmode_switch_all_fail = (ImageButton) findViewById(R.id.sensor_netmode_switch_all_fail);
        ib_back = (ImageButton) findViewById(R.id.btn_sensor_back);
        ib_back.setOnClickListener(this);

        list = (DragSortListView) findViewById(R.id.lv_sensor_device);
        // The adapter gets cmdList while it is still empty; LoadDataFromDB fills that same list
        // and HANDLE_UPDATA then redraws it.
        adapter = new SensorAdapter(SensorActivity.this, cmdList);
        list.setAdapter(adapter);
        initListView();

        sv_sensor = (PullToRefreshScrollView) findViewById(R.id.sv_sensor);
        // A pull, or setRefreshing from HANDLE_REFRESH, runs loginIPport; the header is closed
        // again by HANDLE_SEND_FINISH.
        sv_sensor
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        loginIPport();
                    }
                });

        // Paired with unregisterReceiver in onDestroy. loginIPport also sends this action itself
        // when wifi mode is chosen but the switch is off.
        IntentFilter intentf = new IntentFilter(
                "com.linkdevice.broadcast");
        registerReceiver(receiver, intentf); // 不要忘记注册广播

        // The pop window gets both icon buttons; tapping the main icon shows the window anchored
        // on it.
        net_window = new NetworkPopWindow(SensorActivity.this, sensor_netmode_switch_all, sensor_netmode_switch_all_fail);
        sensor_netmode_switch_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetModeSwitch();
            }
        });
    }


    // WIFI状态广播接收，并设置网络模式显示
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread, so the icon can be changed directly. A data value of 99 is
        // ignored; any other value, or 0 when the extra is missing, refreshes the icon from the
        // saved mode and then goes to HANDLE_NETWORK_MODE_SWITCH. Example: loginIPport sends 0,
        // which is neither 2 nor 3, so the failure icons are set.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.linkdevice.broadcast".equals(action)) {
                // 收到信息的执行的代码
                int broadcast = intent.getIntExtra("data", 0);

                if (broadcast != 99) {
                    // 设置显示网络图标
                    setNetmodeswitch();

                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_NETWORK_MODE_SWITCH;
                    msg.obj = broadcast;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    private NetworkPopWindow net_window;

    public void showNetModeSwitch() {
        net_window.show(sensor_netmode_switch_all);
    }

    /**
     * Picks the main icon from the "selectNetmode" preference, 3 when unset, and from
     * pblvariables.islogin, using the success variant when logged in. Any stored value outside 0
     * to 3 falls back to the plain wifi icon; the failure overlay is left as it is.
     */
    private void setNetmodeswitch() {
        int selectNetmodeTemp = sp.getInt("selectNetmode", 3);
        MLog.i("selectNetmode", "测试是保存的是什么" + selectNetmodeTemp);
        net_window.checkWifi(selectNetmodeTemp);
        switch (selectNetmodeTemp) {
            case 0:
                if (pblvariables.islogin) {
                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_wifi_success);
                } else {
                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_wifi);
                }
                break;
            case 1:
                if (pblvariables.islogin) {
                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_server_success);
                } else {
                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_server);
                }
                break;
            case 2:
                if (pblvariables.islogin) {
                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_domain_success);
                } else {
                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_domain);
                }
                break;
            case 3:
                if (pblvariables.islogin) {
                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_auto_success);
                } else {
                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_auto);
                }
                break;

            default:
                sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_wifi);
                break;
        }
    }

    /**
     * The controller from buildController serves as both touch listener and float-view manager,
     * and onDrop receives each finished move.
     */
    private void initListView() {
        list.setCacheColorHint(0);
        list.setVerticalScrollBarEnabled(false);
        list.setDivider(null);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setDropListener(onDrop);
        mController = buildController(list);
        list.setFloatViewManager(mController);
        list.setOnTouchListener(mController);
        list.setDragEnabled(true);

    }

    /**
     * Drags start only from the ll_sensor_hand view in a row. The same view is the click-remove
     * id, but removal is turned off, so rows can be moved and never removed from here.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.ll_sensor_hand);
        controller.setClickRemoveId(R.id.ll_sensor_hand);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(2);
        return controller;
    }

    /**
     * Called by EventBus for each CmdEvent posted while this activity is registered.
     * checkByteArray is given the raw command, the op array and the distinct subnet and device
     * arrays with their length; a null result drops the frame.
     */
    @SuppressWarnings("unused")
    public void onEvent(CmdEvent ce) {
        byte[] bb = PublicMethod.checkByteArray(ce.getCmd(), op,
                subnetIDbyte.length, subnetIDbyte, deviceIDbyte);
        if (bb == null) {
            return;
        } else {
            // Command id from bytes 5 and 6, high byte first: bb[5] = 0x01 and bb[6] = 0x2d give
            // 256 + 45 = 0x012d. For a byte value the & 0xff00 mask leaves the product unchanged.
            int commandId = (((bb[5] & 0xff) * 256) & 0xff00)
                    + (bb[6] & 0xff);
            switch (commandId) {

                // The flag is raised by any 0x012d reply that passes checkByteArray, not only one
                // from the sensor being polled. The redraw goes through the handler because this
                // callback need not run on the main thread.
                case 0x012d: // 获取设备工作状态
                    this.isgetData = true;
                    updateDeviceData(bb);

                    Message msg = this.handler.obtainMessage();
                    msg.what = HANDLE_FINISH;
                    this.handler.sendMessage(msg);
                    break;
                // Same pattern for the motion path: the flag ends the 0xdb00 resend loop and
                // updateMotionDeviceData sets the type 1 statuses.
                case 0xDB01: // 获取设备报警状态
                    this.isgetDataMotion = true;
                    updateMotionDeviceData(bb);

                    Message msg1 = this.handler.obtainMessage();
                    msg1.what = HANDLE_FINISH;
                    this.handler.sendMessage(msg1);
                    break;
                // Both 0xdc22 and 0xE017 go to updateDeviceDataDC22, which sets no status, so for
                // these only a redraw follows.
                case 0xdc22: // 获取设备变化状态
                    updateDeviceDataDC22(bb);

                    Message msg2 = this.handler.obtainMessage();
                    msg2.what = HANDLE_FINISH;
                    this.handler.sendMessage(msg2);
                    break;
                case 0xE017: // 获取设备变化状态
                    updateDeviceDataDC22(bb);

                    Message msg3 = this.handler.obtainMessage();
                    msg3.what = HANDLE_FINISH;
                    this.handler.sendMessage(msg3);
                    break;
                default:
                    break;
            }
        }
    }

    // 刷新的消息
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Bound to the main thread's looper because the activity, and so this field, is created
        // there; the worker thread and the event callbacks reach the views only by posting here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_UPDATA:
                    adapter.notifyDataSetChanged();
                    // After a load the row count may have changed, so the list height is
                    // recalculated as well; status changes keep the count and only redraw.
                    PublicMethod.setListViewHeightBasedOnChildren(list);
                    break;
                case HANDLE_FINISH:
                    adapter.notifyDataSetChanged();
                    break;
                case HANDLE_SEND_FINISH:
                    sv_sensor.onRefreshComplete();
                    break;
                case HANDLE_REFRESH:
                    sv_sensor.setRefreshing();
                    break;
                case HANDLE_NETWORK_MODE_SWITCH:
                    // 这里要处理当前显示的都是wifi，远程和域名不同的图标
                    // 0：wifi网络，1：远程服务器，2：域名服务器 3:自动
                    int NetworkStatusTem = (int) msg.obj;
                    // A value of 2 or 3 counts as connected. In auto mode a connected value shows
                    // the auto success icon and clears the overlay with resource 0; any other
                    // value shows the failure overlay unless currentNetworkMode is 0, in which
                    // case nothing changes.
                    if (pblvariables.NetworkMode_Auto) {//自动
                        if (NetworkStatusTem == 2 || NetworkStatusTem == 3) {
                            sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_auto_success);
                            sensor_netmode_switch_all_fail.setImageResource(0);
                        } else if (pblvariables.currentNetworkMode == 0) {
                        } else {
                            sensor_netmode_switch_all_fail.setImageResource(R.drawable.network_link_fail);
                        }
                    } else {
                        //  判断是哪种模式，然后设置相应的图标，再设置
                        if (NetworkStatusTem == 2 || NetworkStatusTem == 3) {//成功
                            // Outside auto mode the icon follows currentNetworkMode 0, 1 or 2; any
                            // other mode value leaves both images as they were, in the connected
                            // and the failed branch alike.
                            switch (pblvariables.currentNetworkMode) {
                                case 0:
                                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_wifi_success);
                                    sensor_netmode_switch_all_fail.setImageResource(0);
                                    break;
                                case 1:
                                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_server_success);
                                    sensor_netmode_switch_all_fail.setImageResource(0);
                                    break;
                                case 2:
                                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_domain_success);
                                    sensor_netmode_switch_all_fail.setImageResource(0);
                                    break;
                            }
                        } else {//不成功
                            switch (pblvariables.currentNetworkMode) {
                                case 0:
                                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_wifi);
                                    sensor_netmode_switch_all_fail.setImageResource(R.drawable.network_link_fail);
                                    break;
                                case 1:
                                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_server);
                                    sensor_netmode_switch_all_fail.setImageResource(R.drawable.network_link_fail);
                                    break;
                                case 2:
                                    sensor_netmode_switch_all.setBackgroundResource(R.drawable.netmode_domain);
                                    sensor_netmode_switch_all_fail.setImageResource(R.drawable.network_link_fail);
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Each resume refreshes the icon, then after 500 ms HANDLE_REFRESH calls setRefreshing,
        // which opens the header and starts loginIPport through the refresh listener.
        super.onResume();
        //一启动就刷新一把
        setNetmodeswitch();
        this.handler.sendEmptyMessageDelayed(HANDLE_REFRESH, 500);
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration from initLayout and the EventBus registration from
        // onCreate, so neither a broadcast nor a CmdEvent reaches this activity after it is
        // destroyed.
        super.onDestroy();
        unregisterReceiver(receiver); // 记得销毁广播
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().finishActivity(SensorActivity.this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_sensor_back) {
            SensorActivity.this.finish();
        }
    }

    WifiManager.MulticastLock lock;
    WifiManager wifi;

    /**
     * Reads the room's sensors from tbl_Sensor, in ascending order of the ID column, from the
     * database named by the "name" preference.
     */
    private void LoadDataFromDB() {
        myDB mydb = new myDB();
        choose = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + choose);
        SQLiteDatabase db = mydb.OpenDatabaseChoose(choose);

        Cursor c = db.query("tbl_Sensor", new String[]{
                        "SubnetID", "DeviceID",
                        "Channel", "Condition",
                        "SensorRemark", "SensorID",
                        "SensorType"},
                "RoomID =" + roomID, null, null, null,
                "ID");

        // With no rows, cmdList, hashSet and the byte arrays stay as they were and a toast asks
        // for a sensor; HANDLE_UPDATA is posted in both cases.
        if (c.moveToFirst()) {
            cmdList.clear();
            for (int i = 0; i < c.getCount(); i++) {
                SensorInfo info = new SensorInfo();
                // IDs are renumbered by cursor position, 0 to count-1, so after a load each item's
                // ID equals its index in cmdList, which sort depends on.
                info.setID(i);
                info.setSubnetID(c.getInt(0));
                info.setDeviceID(c.getInt(1));
                info.setChannel(c.getInt(2));
                info.setCondition(c.getInt(3));
                info.setStr_remark(c.getString(4));
                info.setSensorID(c.getInt(5));
                if ((c.getInt(6) + "").equals("")) {
                    info.setSensorType(2);
                } else {
                    info.setSensorType(c.getInt(6));
                }

                info.setSensorType(c.getInt(6));
                // 3 is the starting status until a reply sets 1 for normal or 2 for alarm.
                info.setStatus(3);
                sp.getInt(
                        c.getInt(0) + "-" + c.getInt(1) + "-" + c.getInt(2), 0);
                hashSet.add(info.getSubnetID() + "+"
                        + info.getDeviceID() + "+"
                        + info.getSensorType());
                cmdList.add(info);
                c.moveToNext();
            }
            subnetIDbyte = new byte[hashSet.size()];
            deviceIDbyte = new byte[hashSet.size()];
            sensorTypebyte = new byte[hashSet.size()];
            int index = 0;
            // HashSet order is unspecified, so the arrays do not follow cmdList order; only index
            // i across the three arrays belongs together. The + is escaped because split takes a
            // regular expression: "1+20+2" splits into "1", "20" and "2".
            for (String key : hashSet) {
                String[] parts = key.split("\\+");
                // The cast keeps only the low 8 bits; replies are compared after & 0xFF, which
                // reads each byte as 0 to 255.
                subnetIDbyte[index] = (byte) IntUtils.parseInt((parts[0]));
                deviceIDbyte[index] = (byte) IntUtils.parseInt((parts[1]));
                sensorTypebyte[index] = (byte) IntUtils.parseInt((parts[2]));
                index++;
            }

        } else {
            showToast("Please add sensor device");
        }
        c.close();
        db.close();
        Message msgtem = handler.obtainMessage();
        msgtem.what = HANDLE_UPDATA;
        handler.sendMessage(msgtem);
    }

    /**
     * Polls every sensor in cmdList on a new thread, one after another: clear the flag, send, wait
     * one second, and resend until onEvent sets the flag or ten sends have gone out. The worst
     * case is about ten seconds per sensor, so three silent sensors keep the header open roughly
     * thirty seconds; HANDLE_SEND_FINISH follows one second after the last sensor.
     */
    protected void ReadDeviceStatus() {
        Addtional = new byte[0];
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int k = 0; k < cmdList.size(); k++) {
                        // Values up to 255 keep the same bit pattern when narrowed to byte for
                        // SendUDPBuffer.
                        byte SubnetID = (byte) cmdList.get(k).getSubnetID();
                        byte DeviceID = (byte) cmdList.get(k).getDeviceID();
                        MLog.i("wifidevice", "DeviceID： " + cmdList.get(k).getDeviceID());

                        SensorActivity.this.isgetData = false;

                        // Type 2 sensors get 0x012c with the empty payload; every other type, type
                        // 1 included, gets 0xdb00 with the zero byte. Setting j or l to 10 ends
                        // the loop at its next test.
                        if (cmdList.get(k).getSensorType() == 2) {
                            for (int j = 0; j < 10; j++) {
                                if (!SensorActivity.this.isgetData) {
                                    myClassUDP.SendUDPBuffer(Addtional,
                                            (short) (Addtional.length), 0x012c, SubnetID,
                                            DeviceID, false);
                                    Thread.sleep(1000);
                                } else {
                                    j = 10;
                                }
                            }
                        } else {
                            SensorActivity.this.isgetDataMotion = false;

                            byte zero = 0x00;
                            Addtionalm = new byte[1];
                            Addtionalm[0] = zero;

                            for (int l = 0; l < 10; l++) {
                                if (!SensorActivity.this.isgetDataMotion) {
                                    myClassUDP
                                            .SendUDPBuffer(Addtionalm,
                                                    (short) (Addtionalm.length),
                                                    0xdb00, SubnetID, DeviceID, false);
                                    Thread.sleep(1000);
                                } else {
                                    l = 10;
                                }
                            }
                        }
                    }

                    handler.sendEmptyMessageDelayed(HANDLE_SEND_FINISH, 1000);

                } catch (Exception ex) {
                }
            }
        }).start();
    }

    /**
     * Applies a 0x012d reply to each sensor whose type is not 1 and whose subnet and device match
     * bytes 1 and 2. Only frames with 0xf8 in byte 9 are used; byte 10 is the channel count T and
     * channel C's state sits at 10 + T + C. Example: T = 4 and C = 2 read bb[16], only if C is at
     * most T and the frame is longer than 16 bytes.
     */
    private void updateDeviceData(byte bb[]) {
        for (int j = 0; j < cmdList.size(); j++) {
            int SubnetID = cmdList.get(j).getSubnetID();
            int DeviceID = cmdList.get(j).getDeviceID();
            int Channel = cmdList.get(j).getChannel();

            if (cmdList.get(j).getSensorType() != 1) {
                if ((bb[1] & 0xFF) == SubnetID && (bb[2] & 0xFF) == DeviceID) {
                    if ((bb[9] & 0xFF) == 0xf8) { // 数据类型

                        int Totalchannel = (bb[10] & 0xFF); // 通道数量
                        if (Channel <= Totalchannel
                                && 10 + Totalchannel + Channel < bb.length) {
                            // A state equal to Condition means normal, except that a stored latch
                            // of 2 keeps the sensor at alarm. Any other state sets alarm and
                            // stores 2 under the key of database name, SensorID, type, subnet,
                            // device, channel and condition, so the alarm holds after the state
                            // returns until showNoticeDialog resets the key.
                            if ((bb[10 + Totalchannel + Channel] & 0xFF) == cmdList.get(j)
                                    .getCondition()) { // 工作状态
                                if (sp.getInt(
                                        choose
                                                + "-"
                                                + cmdList.get(j)
                                                .getSensorID()
                                                + "-"
                                                + cmdList
                                                .get(j)
                                                .getSensorType()
                                                + "-"
                                                + cmdList
                                                .get(j)
                                                .getSubnetID()
                                                + "-"
                                                + cmdList
                                                .get(j)
                                                .getDeviceID()
                                                + "-"
                                                + cmdList
                                                .get(j)
                                                .getChannel()
                                                + "-"
                                                + cmdList
                                                .get(j)
                                                .getCondition(),
                                        0) != 2) { // 报警状态
                                    cmdList.get(j).setStatus(1); // 正常
                                } else {
                                    cmdList.get(j).setStatus(2); // 报警
                                }
                            } else {
                                cmdList.get(j).setStatus(2);// 报警
                                // commit writes synchronously, so the latch is stored once this
                                // call returns.
                                sp.edit()
                                        .putInt(
                                                choose
                                                        + "-"
                                                        + cmdList
                                                        .get(j)
                                                        .getSensorID()
                                                        + "-"
                                                        + cmdList
                                                        .get(j)
                                                        .getSensorType()
                                                        + "-"
                                                        + cmdList
                                                        .get(j)
                                                        .getSubnetID()
                                                        + "-"
                                                        + cmdList
                                                        .get(j)
                                                        .getDeviceID()
                                                        + "-"
                                                        + cmdList
                                                        .get(j)
                                                        .getChannel()
                                                        + "-"
                                                        + cmdList
                                                        .get(j)
                                                        .getCondition(),
                                                2).commit();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a 0xDB01 reply to type 1 sensors with matching subnet and device bytes. The channel
     * picks the state byte: 1 reads bb[9], 2 reads bb[10], 3 reads bb[12]. Any other channel keeps
     * status 3, which matches only a Condition of 3; with Condition 1 such a sensor goes to alarm
     * and is latched.
     */
    private void updateMotionDeviceData(byte bb[]) {
        for (int j = 0; j < cmdList.size(); j++) {
            int SubnetID = cmdList.get(j).getSubnetID();
            int DeviceID = cmdList.get(j).getDeviceID();
            int Channel = cmdList.get(j).getChannel();

            if (cmdList.get(j).getSensorType() == 1) {
                if ((bb[1] & 0xFF) == SubnetID && (bb[2] & 0xFF) == DeviceID) {
                    int status = 3;
                    if (Channel == 1) {
                        status = bb[9] & 0xff;
                    } else if (Channel == 2) {
                        status = bb[10] & 0xff;
                    } else if (Channel == 3) {
                        status = bb[12] & 0xff;
                    }
                    MLog.i("wifidevice",
                            "Condition: " + cmdList.get(j).getCondition()
                                    + "   status: "
                                    + cmdList.get(j).getCondition());
                    // Same rule as updateDeviceData: a matching state is normal unless the stored
                    // latch is 2, and a differing state sets alarm and stores the latch.
                    if (status == cmdList.get(j).getCondition()) {

                        MLog.i("wifidevice", "安全" + status);

                        if (sp.getInt(
                                choose + "-" + cmdList.get(j).getSensorID()
                                        + "-"
                                        + cmdList.get(j).getSensorType()
                                        + "-"
                                        + cmdList.get(j).getSubnetID()
                                        + "-"
                                        + cmdList.get(j).getDeviceID()
                                        + "-"
                                        + cmdList.get(j).getChannel()
                                        + "-"
                                        + cmdList.get(j).getCondition(),
                                0) != 2) {

                            MLog.i("wifidevice", "安全1: " + status);
                            cmdList.get(j).setStatus(1);// 正常
                        } else {
                            cmdList.get(j).setStatus(2);// 报警
                        }
                    } else {
                        MLog.i("wifidevice", "警报" + status);
                        cmdList.get(j).setStatus(2);// 报警
                        sp.edit()
                                .putInt(
                                        choose
                                                + "-"
                                                + cmdList.get(j)
                                                .getSensorID()
                                                + "-"
                                                + cmdList.get(j)
                                                .getSensorType()
                                                + "-"
                                                + cmdList.get(j)
                                                .getSubnetID()
                                                + "-"
                                                + cmdList.get(j)
                                                .getDeviceID()
                                                + "-"
                                                + cmdList.get(j)
                                                .getChannel()
                                                + "-"
                                                + cmdList.get(j)
                                                .getCondition(),
                                        2).commit();
                    }
                }
            }
        }
    }

    /**
     * Finds a matching device's channel byte at 9 + T + C, with T read from bb[9] and the same
     * bounds test as updateDeviceData, but sets no status and stores nothing.
     */
    private void updateDeviceDataDC22(byte bb[]) {
        for (int j = 0; j < cmdList.size(); j++) {
            int SubnetID = cmdList.get(j).getSubnetID();
            int DeviceID = cmdList.get(j).getDeviceID();
            int Channel = cmdList.get(j).getChannel();

            if ((bb[1] & 0xFF) == SubnetID && (bb[2] & 0xFF) == DeviceID) {
                int Totalchannel = (bb[9] & 0xFF); // 通道数量
                if (Channel <= Totalchannel
                        && 9 + Totalchannel + Channel < bb.length) {
                    if (bb[9 + Totalchannel + Channel] == cmdList.get(j).getCondition()) { // 工作状态
                        // 状态不在这里更新
                    }
                }
            }
        }
    }

    /**
     * Renumbers IDs for a move from index from to index to, assuming each ID equals its index.
     * When from < to the items after from up to to each lose 1; when from > to the items from to
     * up to from-1 each gain 1. Example: IDs 0,1,2,3 and a move from 1 to 3 give 0,3,1,2, which
     * sorted by ID puts the old items in order 0,2,3,1.
     */
    protected void sort(int from, int to) {
        if (from < to) {
            cmdList.get(from).setID(to);
            for (int i = from + 1; i <= to; i++) {
                cmdList.get(i).setID(cmdList.get(i).getID() - 1);
            }
        } else {
            cmdList.get(from).setID(to);
            for (int i = from - 1; i >= to; i--) {
                cmdList.get(i).setID(cmdList.get(i).getID() + 1);
            }
        }

    }

    /**
     * saveDataToDB runs before the re-sort, so rows are written in the old order but with the new
     * IDs; LoadDataFromDB orders by the ID column, so the next load shows the new order. The
     * re-sort then brings cmdList into ID order for the adapter. A drop onto the same position
     * changes nothing.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                System.out.println(from + "---" + to);
                sort(from, to);
                saveDataToDB();
                Collections.sort(cmdList, new Comparator<SensorInfo>() {
                    @Override
                    public int compare(SensorInfo o1, SensorInfo o2) {
                        return o1.getID() - o2.getID();
                    }
                });
                adapter.notifyDataSetChanged();
            }
        }
    };

    private class MyComparetor {
    }

    /**
     * Replaces the room's rows: deletes each tbl_Sensor row with this RoomID, then inserts one row
     * per cmdList item with its current ID. The ContentValues object is cleared after each insert
     * so no column carries over to the next row.
     */
    protected void saveDataToDB() {
        String choose = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + choose);
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(choose);
        String[] whereArgs = { roomID + "" };
        ContentValues cv = new ContentValues();
        db.delete("tbl_Sensor", "RoomID = ?",
                whereArgs);
        for (SensorInfo info : cmdList) {
            cv.put("RoomID", roomID);
            cv.put("ID", info.getID());
            cv.put("SensorID", info.getSensorID());
            cv.put("SubnetID", info.getSubnetID());
            cv.put("DeviceID", info.getDeviceID());
            cv.put("Channel", info.getChannel());
            cv.put("Condition", info.getCondition());
            cv.put("SensorRemark", info.getStr_remark());
            cv.put("SensorType", info.getSensorType());

            db.insert("tbl_Sensor", null, cv);
            cv.clear();
        }
        db.close();
    }

    /**
     * Asks whether to clear the alarm of the sensor at index i. YES sits on the negative button
     * and NO on the positive one; YES stores 0 under the sensor's latch key and sets its status to
     * 1.
     */
    protected void showNoticeDialog(final int i) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SensorActivity.this);
        builder.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The key cleared here is the latched alarm key used in the update methods.
                sp.edit()
                        .putInt(
                                choose + "-"
                                        + cmdList.get(i).getSensorID() + "-"
                                        + cmdList.get(i).getSensorType() + "-"
                                        + cmdList.get(i).getSubnetID() + "-"
                                        + cmdList.get(i).getDeviceID() + "-"
                                        + cmdList.get(i).getChannel() + "-"
                                        + cmdList.get(i).getCondition(), 0)
                        .commit();
                cmdList.get(i).setStatus(1);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setMessage("Are you sure remove this alarm?");
        builder.create().show();
    }

    private ImageButton sensor_netmode_switch_all;

    private ImageButton sensor_netmode_switch_all_fail;

    /**
     * Runs on each refresh. When not logged in it first resets the login progress flags and
     * counters in pblvariables. It then ends the refresh early if a manual domain or server mode
     * lacks its address, handles the mobile-data case, and in wifi mode requires the wifi switch
     * before calling ReadDeviceStatus.
     */
    private void loginIPport() {
        // 首先判断是在什么模式
        if (!pblvariables.islogin) {
            pblvariables.currentWlanDevice = false; // 当前wifi模式
            pblvariables.isloginIPport = false; // 登陆完成 他是loginIPport
            pblvariables.isloginServer = false; // 登陆完成 服务IP登陆完成
            pblvariables.sendA2Num = 0; // 发送C2命令数量
            pblvariables.sendA5Num = 0; // 发送C5命令数量
            pblvariables.sleepTime = 1; // 发送A5时候的休眠时间
            pblvariables.sendF003 = 0; // 发送F003命令数量
            pblvariables.isloginServerInfo = true; //服务器登陆不存在上次的
            pblvariables.isloginIPportInfo = true; //IPport登陆不存在上次的
        }
        // 域名判断
        if (!pblvariables.NetworkMode_Auto && pblvariables.currentNetworkMode == 2 && !pblvariables.ishavedomain) {
            // Each early exit posts HANDLE_SEND_FINISH after 10 ms so the refresh header closes;
            // no request is sent.
            showToast("Domain name is null");
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_SEND_FINISH;
            handler.sendMessageDelayed(msg, 10);
        } else
            //服务器判断
            if (!pblvariables.NetworkMode_Auto && pblvariables.currentNetworkMode == 1 && !pblvariables.ishaveserverIP) {
                showToast("Server IP is null");
                Message msg = handler.obtainMessage();
                msg.what = HANDLE_SEND_FINISH;
                handler.sendMessageDelayed(msg, 10);
            } else {

                // On mobile data with wifi off, polling only happens when mobile networking is
                // allowed. In that case polling starts here and the block below is skipped; when
                // mobile networking is not allowed the refresh ends here.
                if (NetUtils.isMobileConnected(getApplicationContext())) {
                    // 并且允许运行移动网络
                    if ((pblvariables.isCanMobileNetwork && !wifi.isWifiEnabled())) {
                        MLog.e("light", "调用异步线程调用移动网络开始发送0033");
                        // A finish message still queued from an earlier refresh is removed so it
                        // cannot close the header while this poll is running.
                        handler.removeMessages(HANDLE_SEND_FINISH);
                        ReadDeviceStatus();
                        return;
                    } else if (!pblvariables.isCanMobileNetwork) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLE_SEND_FINISH;
                        handler.sendMessageDelayed(msg, 10);
                        MLog.e("light", "不启用蜂窝网停止刷新");
                        return;
                    }
                }

                // 判断是否打开wifi开关，自动模式也在这里统一判断
                int selectNetmodeTemp = sp.getInt("selectNetmode", 3);// 0:wifi网络，1：远程服务器，2：域名服务器
                // Only mode 0 requires the switch; modes 1, 2 and 3 go on to polling whether or
                // not wifi is on. The broadcast with data 0 reaches this activity's own receiver,
                // which sets the failure icons.
                if (selectNetmodeTemp == 0 && !wifi.isWifiEnabled()) {
                    Intent intent = new Intent("com.linkdevice.broadcast");
                    intent.putExtra("data", 0);
                    sendBroadcast(intent);
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_SEND_FINISH;
                    handler.sendMessageDelayed(msg, 10);
                    showToast("Need open wifi switch");
                } else {
                    // Same removal as in the mobile-data branch, done before polling starts.
                    handler.removeMessages(HANDLE_SEND_FINISH);
                    ReadDeviceStatus();
                }
            }
    }
}
