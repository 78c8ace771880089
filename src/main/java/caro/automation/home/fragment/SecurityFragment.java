/*
 * Shows the security panel for one area, sends mode-change and panic commands to it over UDP, and
 * displays the mode the panel reports back. LoadDataFromDB reads the panel's subnet, device, area
 * and two passwords into the data bundle. Clicks and the panic hold start background threads that
 * repeat a UDP command every 500 ms until a reply flag turns true. onEvent receives reply packets
 * from EventBus, sets those flags, and posts messages to handler, which updates the views on its
 * looper. Pull-to-refresh waits for login and then polls the status the same way, with a 10 second
 * timeout that ends the refresh.
 */
package caro.automation.home.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.SensorActivity;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.NetUtils;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener so the four mode rows and the sensor row all go through the one
 * onClick switch.
 */
public class SecurityFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are the what codes that handler switches on; the HANDLE_CHECK_* codes are posted with
     * a 5 second delay and act as reply timeouts.
     */
    private static final int HANDLE_UPDATA_UI = 1;
    private static final int HANDLE_PANIC = 2;
    private static final int HANDLE_Request = 3;
    private static final int HANDLE_FINISH_REFRESH = 4;
    private static final int HANDLE_REFRESH_UI = 5;
    private static final int HANDLE_AUTO_REFRESH = 6;
    private static final int HANDLE_CHECK_PANIC_SEND = 7;
    private static final int HANDLE_CHECK_SEND = 8;

    private LinearLayout security_vacation, security_away, security_night, security_disarm, security_panic, rl_sensor;
    /**
     * True only when tbl_Security has a row for intRoomID; when false the mode rows are hidden and
     * neither pull-to-refresh nor the auto refresh is set up.
     */
    private boolean ishaveSecurity;
    private ImageView iv_security_vacation, iv_security_away, iv_security_night, iv_security_disarm, iv_security_panic;
    /**
     * Holds SubnetID, DeviceID, AreaNo, UnlockPwd and SecurityPwd; with no matching row these are
     * 0, 0, 0, "1234" and "9999".
     */
    private Bundle data;
    /**
     * Assigned only from a tbl_Security row; the password dialog accepts input equal to either
     * one.
     */
    private String unlockPwd, SecurityPwd;
    private AlertDialog dialog;
    private ImageView iv_sensor_message;
    private udp_socket myClassUDP;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private WifiManager wifi;

    /**
     * Reply flags: each sender loop clears its flag, then sends until onEvent sets it, possibly
     * from another thread.
     */
    private boolean isget0104 = false;
    private boolean isget010c_s = false;
    private boolean isget010c_p = false;
    private boolean isget011E = false;
    /**
     * Limits the auto refresh to the first onResume after initLayout.
     */
    private boolean isfirst = true;
    private static final String TAG = "SecurityActivity";
    /**
     * Key for the tbl_Security and tbl_Sensor lookups, and the room_id passed to SensorActivity.
     */
    private int intRoomID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks its views up in layout, so initLayout has to run after this call.
        initData(R.layout.fragment_security);
        initLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in onCreate, so this just hands it back.
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per instance, and only when a security row exists; after 1 second
        // HANDLE_AUTO_REFRESH puts the scroll view into its refreshing state as if it had been
        // pulled.
        if (isfirst & ishaveSecurity) {
            handler.sendEmptyMessageDelayed(HANDLE_AUTO_REFRESH, 1000);
            isfirst = false;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in initLayout, so a destroyed fragment stops getting CmdEvents.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initLayout() {
        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        myClassUDP = new udp_socket(app.GetUDPSocket());
        intRoomID = app.GetRoomID();
        intRoomID = 0;
        app.SetStopWaitForReadingLightStatusInRoom(false);
        wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        init();
        LoadDataFromDB();

        isfirst = true;
        // Registered only after data is filled, because onEvent reads subnet, device and area from
        // it.
        EventBus.getDefault().register(this);
        selsctVisable(ishaveSecurity, isHaveData());
    }

    /**
     * EventBus calls this for each posted CmdEvent; any view change is passed to handler instead
     * of being made here.
     */
    public void onEvent(CmdEvent event) {
        byte[] getData = event.getCmd();
        // 0x0104, 0x010C, 0x011E
        int[] cmd = {0x0104, 0x010C, 0x011E};
        byte[] subNet = new byte[]{(byte) data.getInt("SubnetID")};
        byte[] deviceID = new byte[]{(byte) data.getInt("DeviceID")};
        byte areaID = (byte) data.getInt("AreaNo");
        // Matches the packet against the three op codes and this panel's subnet and device; a null
        // result means the packet is ignored.
        byte[] receivedPacket = PublicMethod.checkByteArray(getData, cmd, 1, subNet, deviceID);
        if (receivedPacket != null) {
            // Byte 6 picks which request is answered: 0x05 sets isget0104, 0x0D sets the 0x010C
            // flags, and 0x1F sets isget011E.
            if (receivedPacket[6] == 0x05) {
                // This is set before the area check, so a 0x05 reply for any area stops the
                // mode-command loop, but only a reply for this area updates the icons.
                isget0104 = true;
                if (areaID == receivedPacket[9]) {
                    int status = receivedPacket[10];
                    Log.v(TAG, status + "");
                    // A status of 0 ends here, with no toast and no icon change.
                    if (status == 0x00) {
                        return;
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = HANDLE_UPDATA_UI;
                        message.obj = status;
                        handler.sendMessage(message);
                    }
                }

            } else if (receivedPacket[6] == 0x0D) {
                int status = receivedPacket[10];
                // Status 0x00 answers the follow-up command sent after the security password; 0x04
                // answers a panic, and only that case shows a toast.
                if (status == 0x00) {
                    isget010c_s = true;
                } else if (status == 0x04) {
                    isget010c_p = true;
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_PANIC;
                    handler.sendMessage(message);
                }
            } else if (receivedPacket[6] == 0x1F) {
                // As with 0x0104, the flag is set for every area but only this area's status
                // reaches the UI, which also ends the pull-to-refresh.
                isget011E = true;
                if (areaID == receivedPacket[9]) {
                    int status = receivedPacket[10];
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_REFRESH_UI;
                    message.obj = status;
                    handler.sendMessage(message);
                }

            }
        }
    }

    /**
     * Returns whether tbl_Sensor has any row for intRoomID, opening the database named by the
     * "name" preference. This decides whether the sensor row is shown.
     */
    private boolean isHaveData() {
        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        SQLiteDatabase dba = new myDB().OpenDatabaseChoose(name);
        Cursor cursor = dba.query("tbl_Sensor", new String[]{"RoomID"}, "RoomID = ?", new String[]{"" + intRoomID}, null, null, null);
        boolean isHaveData = cursor.moveToFirst();
        cursor.close();
        dba.close();
        return isHaveData;
    }

    /**
     * Without a security row the five control rows are hidden and no refresh listener is attached.
     * Without sensor rows the sensor entry is hidden as well.
     */
    private void selsctVisable(boolean ishaveSecurity, boolean isHaveData) {
        if (!ishaveSecurity) {
            security_vacation.setVisibility(View.GONE);
            security_away.setVisibility(View.GONE);
            security_night.setVisibility(View.GONE);
            security_disarm.setVisibility(View.GONE);
            security_panic.setVisibility(View.GONE);
        } else {
            initPullRefresh();
        }
        if (!isHaveData) {
            rl_sensor.setVisibility(View.GONE);
        }
    }

    private void initPullRefresh() {
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Time and date of this pull, in abbreviated form, shown as the last-updated
                // label.
                String label = DateUtils.formatDateTime(MyApplication.GetApp(), System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When not logged in, this resets the shared login counters and state so that
                // login starts over.
                if (!pblvariables.islogin) {
                    pblvariables.currentWlanDevice = false;
                    pblvariables.isloginIPport = false;
                    pblvariables.isloginServer = false;
                    pblvariables.sendA2Num = 0;
                    pblvariables.sendA5Num = 0;
                    pblvariables.sleepTime = 1;
                    pblvariables.sendF003 = 0;
                    pblvariables.isloginServerInfo = true;
                    pblvariables.isloginIPportInfo = true;
                }
                // In manual mode 2 with no domain, or manual mode 1 with no server IP, nothing is
                // sent; the refresh is ended 10 ms later.
                if (!pblvariables.NetworkMode_Auto && pblvariables.currentNetworkMode == 2 && !pblvariables.ishavedomain) {
                    showToast("Domain name is null");
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_FINISH_REFRESH;
                    handler.sendMessageDelayed(message, 10);

                } else if (!pblvariables.NetworkMode_Auto && pblvariables.currentNetworkMode == 1 && !pblvariables.ishaveserverIP) {
                    showToast("Server IP is null");
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_FINISH_REFRESH;
                    handler.sendMessageDelayed(message, 10);

                } else {
                    // With no mobile connection the code goes on to the Wi-Fi check. With a mobile
                    // connection it polls at once if mobile data is allowed and Wi-Fi is off, and
                    // ends the refresh if mobile data is not allowed.
                    if (!NetUtils.isMobileConnected(getActivity().getApplicationContext())) {
                    } else {
                        if (pblvariables.isCanMobileNetwork && !wifi.isWifiEnabled()) {
                            MLog.e("light", "调用异步线程调用移动网络开始发送0033");
                            torefresh();
                            return;
                        } else if (!pblvariables.isCanMobileNetwork) {
                            Message message = handler.obtainMessage();
                            handler.sendMessageDelayed(message, 10);
                            message.what = HANDLE_FINISH_REFRESH;
                            MLog.e("light", "不启用蜂窝网停止刷新");
                            return;
                        }
                    }
                    // Netmode 0 with Wi-Fi off sends the link-device broadcast with data 0, ends
                    // the refresh and asks for Wi-Fi instead of polling.
                    if (sp.getInt("selectNetmode", 3) == 0 && !wifi.isWifiEnabled()) {
                        Intent intent = new Intent("com.linkdevice.broadcast");
                        intent.putExtra("data", 0);
                        getActivity().sendBroadcast(intent);
                        Message message = handler.obtainMessage();
                        message.what = HANDLE_FINISH_REFRESH;
                        handler.sendMessageDelayed(message, 10);
                        showToast("Need open wifi switch");
                    } else {
                        torefresh();
                    }
                }
            }
        });

    }

    /**
     * Bound to the looper of the thread that builds the fragment; the background senders and
     * onEvent reach the views only through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLE_REFRESH_UI:
                    pullToRefreshScrollView.onRefreshComplete();
                    // A status reply ends any pull-to-refresh in progress before the icons are
                    // updated.
                    int status = (Integer) message.obj;
                    UpdataUI(status);
                    break;
                case HANDLE_UPDATA_UI:
                    // Reply to a mode command sent from the password dialog.
                    showToast("Send success");
                    int status1 = (Integer) message.obj;
                    UpdataUI(status1);
                    break;
                case HANDLE_PANIC:
                    showToast("Send success");
                    break;
                case HANDLE_FINISH_REFRESH:
                    if (pullToRefreshScrollView.isRefreshing())
                        pullToRefreshScrollView.onRefreshComplete();
                    break;
                // Posted by torefresh after 10 seconds, so the spinner stops even if no status
                // reply came.
                case HANDLE_Request:
                    if (pullToRefreshScrollView.isRefreshing())
                        pullToRefreshScrollView.onRefreshComplete();
                    break;
                case HANDLE_AUTO_REFRESH:
                    pullToRefreshScrollView.setRefreshing(true);
                    break;
                // Both checks fire 5 seconds after sending starts, about the length of ten 500 ms
                // sends, and report failure only if the matching flag is still false.
                case HANDLE_CHECK_PANIC_SEND:
                    if (!isget010c_p) {
                        showToast("Send fail");
                    }
                    break;
                case HANDLE_CHECK_SEND:
                    if (!isget0104) {
                        showToast("Send fail");
                    }
                    break;
                default:
                    break;
            }
        }

        // Turns exactly one icon red and clears the other three with resource 0. For example,
        // status 0x02 marks away, and 0x00, 0x04 and 0x06 all mark disarm. Other values leave the
        // icons as they are.
        private void UpdataUI(int status) {
            switch (status) {
                case 0x00:
                    iv_security_vacation.setBackgroundResource(0);
                    iv_security_away.setBackgroundResource(0);
                    iv_security_night.setBackgroundResource(0);
                    iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
                    break;
                case 0x01:
                    iv_security_vacation.setBackgroundColor(Color.rgb(255, 0, 0));
                    iv_security_away.setBackgroundResource(0);
                    iv_security_night.setBackgroundResource(0);
                    iv_security_disarm.setBackgroundResource(0);
                    break;
                case 0x02:
                    iv_security_vacation.setBackgroundResource(0);
                    iv_security_away.setBackgroundColor(Color.rgb(255, 0, 0));
                    iv_security_night.setBackgroundResource(0);
                    iv_security_disarm.setBackgroundResource(0);
                    break;
                case 0x03:
                    iv_security_vacation.setBackgroundResource(0);
                    iv_security_away.setBackgroundResource(0);
                    iv_security_night.setBackgroundColor(Color.rgb(255, 0, 0));
                    iv_security_disarm.setBackgroundResource(0);
                    break;
                case 0x04:
                    iv_security_vacation.setBackgroundResource(0);
                    iv_security_away.setBackgroundResource(0);
                    iv_security_night.setBackgroundResource(0);
                    iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
                    break;
                case 0x06:
                    iv_security_vacation.setBackgroundResource(0);
                    iv_security_away.setBackgroundResource(0);
                    iv_security_night.setBackgroundResource(0);
                    iv_security_disarm.setBackgroundColor(Color.rgb(255, 0, 0));
                    break;
                default:
                    break;
            }
        }
    };

    private void init() {
        security_vacation = (LinearLayout) layout.findViewById(R.id.ll_security_vacation);
        security_away = (LinearLayout) layout.findViewById(R.id.ll_security_away);
        security_night = (LinearLayout) layout.findViewById(R.id.ll_security_night);
        security_disarm = (LinearLayout) layout.findViewById(R.id.ll_security_disarm);
        security_panic = (LinearLayout) layout.findViewById(R.id.ll_security_panic);
        rl_sensor = (LinearLayout) layout.findViewById(R.id.ll_security_sensor);
        iv_sensor_message = (ImageView) layout.findViewById(R.id.iv_sensor_message);
        pullToRefreshScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.ScrollView_security);

        security_vacation.setOnClickListener(this);
        security_away.setOnClickListener(this);
        security_night.setOnClickListener(this);
        security_disarm.setOnClickListener(this);
        rl_sensor.setOnClickListener(this);

        // panic is sent only after the button has been held for 4 seconds
        security_panic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // MyTask checks this again when it fires, so a release arriving as the
                        // timer runs still stops the send.
                        pressed = true;
                        timer = new Timer(true);
                        task = new MyTask();
                        timer.schedule(task, 4000);
                        break;
                    // A cancelled gesture is treated like a release.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pressed = false;
                        timer.cancel();
                        task.cancel();
                        break;
                }
                return true;
            }
        });

        iv_security_vacation = (ImageView) layout.findViewById(R.id.iv_security_vacation_check);
        iv_security_away = (ImageView) layout.findViewById(R.id.iv_security_away_check);
        iv_security_night = (ImageView) layout.findViewById(R.id.iv_security_light_check);
        iv_security_disarm = (ImageView) layout.findViewById(R.id.iv_security_disarm_check);
        iv_security_panic = (ImageView) layout.findViewById(R.id.iv_security_panic_check);
    }

    /**
     * Starts two threads: one posts HANDLE_Request after 10 seconds as a timeout, and the other
     * waits up to 100 × 100 ms for login before requesting status. If login has not happened by
     * then, the request is sent anyway.
     */
    private void torefresh() {
        new Thread(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(10 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message message = handler.obtainMessage();
                        message.what = HANDLE_Request;
                        handler.sendMessage(message);
                    }
                }).start();
                for (int i = 0; i < 100; i++) {
                    if (pblvariables.islogin) {
                        break;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                RequestSecurityStatus();
            }
        }).start();
    }

    /**
     * value is the mode byte sent with 0x0104: 0x01, 0x02 and 0x03 for the first three rows and
     * 0x06 for disarm, which UpdataUI also shows as disarm.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_security_vacation:
                showDialogCheckPwd(0x01, 0x01, 0, 0x00);
                break;
            case R.id.ll_security_away:
                showDialogCheckPwd(0x02, 0x02, 0, 0);
                break;
            case R.id.ll_security_night:
                showDialogCheckPwd(0x03, 0x03, 0, 0);
                break;
            case R.id.ll_security_disarm:
                showDialogCheckPwd(0x04, 0x06, 0, 0);
                break;
            case R.id.ll_security_sensor:
                enterSersor();
                break;
            case R.id.iv_sensor_message:
                enterSersor();
                break;
            default:
                break;
        }
    }

    /**
     * Opens SensorActivity for this fragment's room, passed as room_id.
     */
    private void enterSersor() {
        Intent intent = new Intent(getActivity(), SensorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("room_id", intRoomID);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Creates tbl_Security when it is missing, with password defaults 1234 and 9999. It then reads
     * the first row for intRoomID, taking columns by index in the order given by tv.
     */
    private void LoadDataFromDB() {
        String name = sp.getString("name", null);
        String[] tv = {"SubnetID", "DeviceID", "AreaNo", "UnlockPwd", "SecurityPwd"};
        SQLiteDatabase dba = new myDB().OpenDatabaseChoose(name);
        dba.execSQL("create table if not exists tbl_Security(RoomID INT not null,SubnetID INT not null, DeviceID INT not null,AreaNo INT not null , UnlockPwd INT not null default 1234, SecurityPwd INT not null default 9999)");
        Cursor cursor = dba.query("tbl_Security", tv, "RoomID = ?", new String[]{"" + intRoomID}, null, null, null);
        data = new Bundle();
        if (cursor.moveToFirst()) {
            ishaveSecurity = true;
            data.putInt("SubnetID", cursor.getInt(0));
            data.putInt("DeviceID", cursor.getInt(1));
            data.putInt("AreaNo", cursor.getInt(2));
            data.putString("UnlockPwd", cursor.getString(3));
            data.putString("SecurityPwd", cursor.getString(4));
            unlockPwd = cursor.getString(3);
            SecurityPwd = cursor.getString(4);
        } else {
            ishaveSecurity = false;
            data.putInt("SubnetID", 0);
            data.putInt("DeviceID", 0);
            data.putInt("AreaNo", 0);
            data.putString("UnlockPwd", "1234");
            data.putString("SecurityPwd", "9999");
        }
        cursor.close();
        dba.close();
    }

    /**
     * Both passwords apply the chosen mode. A match on the security password also sends 0x010C
     * with 0x00, 0x20, 0x00 once the mode loop ends.
     */
    private void showDialogCheckPwd(final int mode, final int value, final int UpDataDevice, final int str_Control) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_unlock, null);
        final EditText et_unlock = (EditText) view.findViewById(R.id.et_unlock_pwd);
        Button button = (Button) view.findViewById(R.id.dialog_submit);
        Button button1 = (Button) view.findViewById(R.id.dialog_cancel1);
        // Read on the UI thread here, so the sender thread uses these copied ints.
        final int subnetId = data.getInt("SubnetID");
        final int deviceID = data.getInt("DeviceID");
        final int AreaNo = data.getInt("AreaNo");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String pwd = et_unlock.getText().toString().trim();
                if (unlockPwd.equals(pwd) || SecurityPwd.equals(pwd)) {
                    new Thread(new Runnable() {
                        public void run() {
                            // The fail check is queued before the flag is cleared, and it runs 5
                            // seconds from now whether or not the loop is still sending.
                            handler.sendEmptyMessageDelayed(HANDLE_CHECK_SEND, 5000);
                            // Cleared before sending so an earlier reply does not count as this
                            // command's acknowledgment.
                            isget0104 = false;
                            // Once the flag is set, the later passes skip both the send and the
                            // sleep, so an early reply ends the loop quickly. With no reply it
                            // sends ten times over about 5 seconds.
                            for (int i = 0; i < 10; i++) {
                                if (!isget0104) {
                                    myClassUDP.SecurityCommand(0x0104, subnetId, deviceID, AreaNo, value, UpDataDevice,
                                            str_Control);
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Runs only after the mode loop, so the second command follows either
                            // the acknowledgment or the tenth unanswered send.
                            if (SecurityPwd.equals(pwd)) {
                                isget010c_s = false;
                                for (int k = 0; k < 10; k++) {
                                    if (!isget010c_s) {
                                        myClassUDP.SecurityCommand(0x010C, subnetId, deviceID, AreaNo, 0x00,
                                                0x20, 0x00);
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        }
                    })
                            .start();
                    // The dialog closes at once while sending goes on in the background thread.
                    dialog.dismiss();
                } else {
                    // A wrong password clears the field and leaves the dialog open for another
                    // try.
                    et_unlock.setText("");
                    showToast("Password is wrong");
                }
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setView(view);
        dialog.show();
        et_unlock.requestFocus();
    }

    /**
     * Runs on the timer thread 4 seconds after the press. It sends panic 0x010C with 0x04 up to
     * ten times, 500 ms apart, and stops as soon as onEvent sets isget010c_p.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            if (pressed) {
                final int subnetId = data.getInt("SubnetID");
                final int deviceID = data.getInt("DeviceID");
                final int AreaNo = data.getInt("AreaNo");
                handler.sendEmptyMessageDelayed(HANDLE_CHECK_PANIC_SEND, 5000);
                isget010c_p = false;
                for (int i = 0; i < 10; i++) {
                    if (!isget010c_p) {
                        myClassUDP.SecurityCommand(0x010C, subnetId, deviceID, AreaNo, 0x04, 0x00, 0x00);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * sendTask and t hold the one-second status poll started by GetDataTask; both being null means
     * it has not been started.
     */
    private MySendTask sendTask = null;
    private Timer t = null;
    MyTask task;
    Timer timer;
    /**
     * Written by the touch listener on the UI thread and read by MyTask on the timer thread.
     */
    private boolean pressed;

    /**
     * Each call starts a new thread that sends 0x011E up to ten times, 500 ms apart, until a
     * status reply sets isget011E. The reply, through HANDLE_REFRESH_UI, ends the refresh and
     * updates the icons.
     */
    private void RequestSecurityStatus() {
        System.out.println("-------   RequestSecurityStatus");
        new Thread(new Runnable() {
            public void run() {


                final int subnetId = data.getInt("SubnetID");
                final int deviceID = data.getInt("DeviceID");
                final int AreaNo = data.getInt("AreaNo");
                // Cleared before sending so that only a reply to this round stops it.
                isget011E = false;
                for (int i = 0; i < 10; i++) {
                    if (!isget011E) {
                        myClassUDP.SecurityStatus(0x011E, subnetId, deviceID, AreaNo);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Each run starts one more RequestSecurityStatus thread.
     */
    class MySendTask extends TimerTask {
        public void run() {
            RequestSecurityStatus();
        }

    }

    /**
     * Starts a repeating status request in the background; the result is always null and
     * onPostExecute only logs.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {


        @Override
        protected String[] doInBackground(Void... param) {
            // The null check stops a second run from adding another timer. The timer fires at once
            // and then every 1000 ms.
            if (t == null && sendTask == null) {
                sendTask = new MySendTask();
                t = new Timer();
                t.schedule(sendTask, 0, 1 * 1000);
            }
            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            System.out.println("=======  onPostExecute");
            super.onPostExecute(result);
        }
    }
}
