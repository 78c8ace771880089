/*
 * Shows and controls the floor heating of the current room. The subnet and device IDs come from
 * the local database, and read and control requests go out over UDP on background threads. Replies
 * arrive as EventBus events, which are matched against those IDs and handed to a Handler that
 * updates the views. A pull-to-refresh restarts the receive service and runs one read, and leaving
 * the page publishes the last power and set temperature to shared state. onCreate must run first,
 * because it inflates the view, wires the refresh listener and loads the IDs that later steps rely
 * on.
 */
package caro.automation.room.fragment.hvacFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.NetUtils;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.orhanobut.hawk.Hawk;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * floor heating system
 */
public class FloorFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = "FloorFragment";
    /**
     * Operation sent by ControlFloor to change the set temperature, and the value that byte 9 of a
     * control reply must hold before the display takes byte 10 as the new set point.
     */
    private final static int CONST_FLOOR_TEMP_CONTROL = 24;
    /**
     * Operation sent by ControlFloor to switch power, with CONST_FLOOR_POWER_OFF or
     * CONST_FLOOR_POWER_ON as its parameter.
     */
    private static final int CONST_FLOOR_POWER = 20;
    /**
     * Starting bounds for the up and down buttons, used until a limit reply overwrites
     * floorTempMin and floorTempMax.
     */
    private final static byte CONST_FLOOR_TEMP_MAX = 30;
    private final static byte CONST_FLOOR_TEMP_MIN = 15;
    /**
     * Power parameter values; a status reply's byte 11 is compared with CONST_FLOOR_POWER_ON to
     * decide how the power controls are drawn.
     */
    private final static int CONST_FLOOR_POWER_OFF = 0;
    private final static int CONST_FLOOR_POWER_ON = 1;
    /**
     * Handler codes: UPDATE carries a full status reply, UPDATE_1 and UPDATE_2 redraw the power
     * controls as off and on, and UPDATE_3 redraws only the set temperature.
     */
    private static final int UPDATE = 0;
    private static final int UPDATE_1 = 1;
    private static final int UPDATE_2 = 2;
    private static final int UPDATE_3 = 3;
    /**
     * When failed to  reflash
     */
    private final static int CONST_HANDLER_UPDATE_FAILED = 4;
    /**
     * End the pullToRefreshScrollView.
     */
    private static final int CONST_FINISH_REFRESH = 6;
    /**
     * Update the interface
     */
    private static final int UPDATE_CONTROL = 5;
    /**
     * Assigned in onAttach and used by the refresh listener to stop and start UdpReceiveService.
     */
    Context context;
    private ImageButton ib_power_on_off, ib_temp_up, ib_temp_down;
    private TextView tv_current_temp, tv_set_temp, tv_temp_unit, tv_power_status;
    /**
     * Values from the last status reply; a click also changes floorPower and floorSettingTemp, and
     * onPause publishes both.
     */
    private byte floorTempUnit, floorCurrentTemp, floorPower, floorSettingTemp;
    private ScrollView mScrollView;
    private LinearLayout ll_is_visiable;
    /**
     * Bounds for the up and down buttons; a limit reply in onEvent replaces both without any check
     * that min is below max.
     */
    private byte floorTempMax = CONST_FLOOR_TEMP_MAX;//Set temperature limit
    private byte floorTempMin = CONST_FLOOR_TEMP_MIN;
    private View floorView;
    private SharedPreferences sp;
    Toast toast;
    /**
     * Address of the heater in this room, read in LoadDataFromDB, or 0 when there is no matching
     * row; it both filters replies and addresses every request.
     */
    private byte mbyteSubnetID;
    private byte mbyteDeviceID;
    /**
     * Replaced whenever an UpSocketEvent arrives, so later reads and commands use the newest
     * socket.
     */
    private udp_socket moClassUDP;
    Thread moThreadUpdateStatusOfHVAC;
    /**
     * When true, ControlFloor returns before sending anything.
     */
    private boolean mblnClose_page_in_hvac_of_room = false;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Set once any limit reply arrives, so later reading threads stop asking for limits.
     */
    private boolean blnReadFloorLimitFlag = false;
    /**
     * enable and byte4 keep bytes 12 and 13 of the newer limit reply; the code shown only stores
     * them.
     */
    private byte enable;
    private byte byte4;

    @Override
    public void onAttach(Activity activity) {
        context = this.getActivity();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Captured by the refresh listener to check whether Wi-Fi is switched on.
            WifiManager wifiManager = (WifiManager) getActivity()
                    .getSystemService(Context.WIFI_SERVICE);
            MyApplication app = (MyApplication) getActivity()
                    .getApplicationContext();
            int iRoomID = app.GetRoomID();
            // Wraps the application's shared UDP socket; onEvent(UpSocketEvent) swaps it later.
            moClassUDP = new udp_socket(app.GetUDPSocket());
            // Inflated once here rather than in onCreateView, so one view instance lives as long
            // as the fragment; the view pager is passed only to give layout parameters, and attach
            // is false.
            floorView = getActivity().getLayoutInflater().inflate(
                    R.layout.room_floor,
                    (ViewGroup) getActivity().findViewById(R.id.viewpager),
                    false);
            pullToRefreshScrollView = (PullToRefreshScrollView) floorView.findViewById(R.id.ScrollView01);
            pullToRefreshScrollView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            // The receive service is stopped, the Hawk key "upSocket" is set to 2,
                            // and only then is the service started again, so the value is in place
                            // before the new start.
                            context.stopService(new Intent(context,
                                    UdpReceiveService.class));
                            Hawk.put("upSocket", 2);
                            context.startService(new Intent(context,
                                    UdpReceiveService.class));
                            String label = DateUtils.formatDateTime(context,
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            // When not logged in, the shared login flags and counters are reset so
                            // the next login attempt starts fresh.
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

                            // In manual network mode, mode 2 needs a domain and mode 1 needs a
                            // server IP; if one is missing, a toast is shown and the spinner is
                            // ended 10 ms later instead of reading.
                            if (!pblvariables.NetworkMode_Auto
                                    && pblvariables.currentNetworkMode == 2
                                    && !pblvariables.ishavedomain) {
                                showToast("Domain name is null");
                                Message msg = handler.obtainMessage();
                                msg.what = CONST_FINISH_REFRESH;
                                handler.sendMessageDelayed(msg, 10);
                            } else if (!pblvariables.NetworkMode_Auto
                                    && pblvariables.currentNetworkMode == 1
                                    && !pblvariables.ishaveserverIP) {
                                showToast("Server IP is null");
                                Message msg = handler.obtainMessage();
                                msg.what = CONST_FINISH_REFRESH;
                                handler.sendMessageDelayed(msg, 10);
                            } else {
                                // On mobile data the read only starts if mobile use is allowed and
                                // Wi-Fi is off, and the refresh ends if mobile use is not allowed;
                                // the checks below then do not run.
                                if (NetUtils.isMobileConnected(context)) {
                                    if (pblvariables.isCanMobileNetwork
                                            && !wifiManager.isWifiEnabled()) {
                                        MLog.e("ACfloor", "调用异步线程调用移动网络开始发送0033");
                                        new GetDataTask().execute();
                                        return;
                                    } else if (!pblvariables.isCanMobileNetwork) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = CONST_FINISH_REFRESH;
                                        handler.sendMessageDelayed(msg, 10);
                                        MLog.e("ACfloor", "不启用蜂窝网停止刷新");
                                        return;
                                    }
                                }
                                // A stored selectNetmode of 0 (3 when missing) means Wi-Fi is
                                // required; with Wi-Fi off, a broadcast with data 0 is sent, a
                                // toast is shown and the refresh ends without a read.
                                if (sp.getInt("selectNetmode", 3) == 0) {
                                    if (!wifiManager.isWifiEnabled()) {
                                        Intent mIntent = new Intent(
                                                "com.linkdevice.broadcast");
                                        mIntent.putExtra("data", 0);
                                        getActivity().sendBroadcast(mIntent);
                                        Message msg = handler.obtainMessage();
                                        msg.what = CONST_FINISH_REFRESH;
                                        handler.sendMessageDelayed(msg, 10);
                                        showToast("Need open wifi switch");
                                    } else {
                                        new GetDataTask().execute();
                                    }
                                } else {
                                    new GetDataTask().execute();
                                }
                            }
                        }
                    });
            mScrollView = pullToRefreshScrollView.getRefreshableView();

            // Must be assigned before LoadDataFromDB, which reads the database name from it; the
            // refresh listener also reads selectNetmode from it at refresh time.
            sp = getActivity().getSharedPreferences("configed", 0);
            LoadDataFromDB(iRoomID);
            init();
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the wrapper in step with a newly opened socket; events arrive only while this fragment
     * is registered, that is while it is visible.
     */
    public void onEvent(UpSocketEvent e) {
        MLog.i("applicationPort_", "applicationPort_====light==before===" + e.getSocket());
        moClassUDP = new udp_socket(e.getSocket());
        MLog.i("applicationPort_", "applicationPort_====light==after===" + e.getSocket());
    }

    /**
     * Filters incoming packets with checkByteArray, using the four listed values and this heater's
     * IDs; a null result means the packet is not for this page and is ignored.
     */
    public void onEvent(CmdEvent e) {
        byte[] InputData = e.getCmd();//Synchronous refresh
        Log.w(TAG, "onEvent()");
        byte[] mRValue = PublicMethod.checkByteArray(InputData, new int[]{6468, 41278, 58328, 6400},
                mbyteSubnetID, mbyteDeviceID);
        if (mRValue != null) {
            // Bytes 5 and 6 form an unsigned 16-bit value, and the mask keeps a negative high byte
            // in range: bytes 0x19 and 0x45 give 6400 + 69 = 6469, whose case below is 6468.
            int intOP = (int) ((mRValue[5] * 256 & 0XFFFF) + (mRValue[6] & 0xFF));
            Log.i(TAG, "OP: " + Integer.toHexString(intOP));
            Message msg;
            // Each reply's value is one above the value it is matched against, hence the
            // subtraction.
            switch (intOP - 1) {
                case 6468:
                    // full status of the floor heating
                    msg = new Message();
                    msg.what = UPDATE;
                    msg.obj = mRValue;
                    handler.sendMessage(msg);
                    break;
                case 58328:
                    // reply to a control command
                    msg = handler.obtainMessage();
                    msg.what = UPDATE_CONTROL;
                    msg.obj = mRValue;
                    handler.sendMessage(msg);
                    break;
                case 41278:
                    // temperature limits
                    floorTempMin = mRValue[10];
                    floorTempMax = mRValue[11];
                    enable = mRValue[12];
                    byte4 = mRValue[13];
                    blnReadFloorLimitFlag = true;
                    break;
                case 6400:
                    // temperature limits in the old protocol
                    floorTempMin = mRValue[17];
                    floorTempMax = mRValue[18];
                    blnReadFloorLimitFlag = true;
                    break;
                default:
                    break;
            }
        }
    }

    //EventBus
    private EventBus eventBus = EventBus.getDefault();
    private boolean ThreadFlag = false;
    private boolean IsFragmemtVisiable = false;

    /**
     * Built during field initialisation, so it is bound to the looper of the thread that
     * constructed the fragment; every view update in this class goes through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Acts only if the spinner is still running, so a timer that fires after a refresh
                // has already completed shows no toast.
                case CONST_HANDLER_UPDATE_FAILED:
                    if (pullToRefreshScrollView.isRefreshing()) {
                        pullToRefreshScrollView.onRefreshComplete();
                        showToast("failed to reflash");
                    }
                    break;
                case UPDATE_CONTROL: {
                    byte[] mRValue = (byte[]) msg.obj;
                    // Only a set-temperature reply changes the display; a power reply is ignored
                    // here.
                    if ((mRValue[9] & 0xff) == CONST_FLOOR_TEMP_CONTROL) {
                        floorSettingTemp = mRValue[10];
                        tv_set_temp.setText(floorSettingTemp + "");
                    }
                    break;
                }
                case UPDATE: {
                    byte[] mRValue = (byte[]) msg.obj;
                    // Status layout: byte 9 is the unit, 10 the current temperature, 11 power and
                    // 13 the set temperature.
                    floorTempUnit = mRValue[9];
                    floorCurrentTemp = mRValue[10];
                    floorPower = mRValue[11];
                    floorSettingTemp = mRValue[13];
                    // With power 1, the button gets the power-off drawable, the control row is
                    // shown and the status text is hidden; any other value does the reverse.
                    if (floorPower == CONST_FLOOR_POWER_ON) {
                        ib_power_on_off
                                .setBackgroundResource(R.drawable.ic_ac_power_off_in_room);
                        ll_is_visiable.setVisibility(View.VISIBLE);
                        tv_power_status.setVisibility(View.INVISIBLE);
                    } else {
                        ib_power_on_off
                                .setBackgroundResource(R.drawable.ic_ac_power_on_in_room);
                        ll_is_visiable.setVisibility(View.INVISIBLE);
                        tv_power_status.setVisibility(View.VISIBLE);
                    }
                    String ch_temp = "\u2103";
                    // Unit 1 selects Fahrenheit; any other value keeps Celsius.
                    if (floorTempUnit == 1) {
                        ch_temp = "\u00B0F";
                    }
                    tv_temp_unit.setText(ch_temp);
                    if (floorSettingTemp <= floorTempMax
                            || floorSettingTemp >= floorTempMin) {
                        tv_set_temp.setText(floorSettingTemp + "");
                    }
                    // Current temperature with its unit appended, e.g. 22 with Celsius shows
                    // "22℃".
                    tv_current_temp.setText(floorCurrentTemp + ch_temp);
                    break;
                }
                // Posted by ControlFloor after a power-off command is accepted; UPDATE_2 is the
                // power-on counterpart.
                case UPDATE_1:
                    ib_power_on_off
                            .setBackgroundResource(R.drawable.ic_ac_power_on_in_room);
                    tv_power_status.setVisibility(View.VISIBLE);
                    ll_is_visiable.setVisibility(View.INVISIBLE);
                    break;
                case UPDATE_2:
                    ib_power_on_off
                            .setBackgroundResource(R.drawable.ic_ac_power_off_in_room);
                    tv_power_status.setVisibility(View.INVISIBLE);
                    ll_is_visiable.setVisibility(View.VISIBLE);
                    break;
                case UPDATE_3:
                    if (floorSettingTemp > floorTempMax
                            && floorSettingTemp < floorTempMin) {
                        return;
                    }
                    tv_set_temp.setText(floorSettingTemp + "");
                    break;
                // Ends the spinner only if it is still running, so a late or repeated message does
                // nothing.
                case CONST_FINISH_REFRESH:
                    if (pullToRefreshScrollView.isRefreshing()) {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * Finds the controls inside floorView, so it must run after inflation, and routes all three
     * buttons to onClick.
     */
    private void init() {
        try {
            tv_current_temp = (TextView) floorView
                    .findViewById(R.id.tv_current_temp);
            tv_set_temp = (TextView) floorView.findViewById(R.id.tv_set_temp);
            tv_temp_unit = (TextView) floorView.findViewById(R.id.tv_temp_unit);
            ib_power_on_off = (ImageButton) floorView.findViewById(R.id.ib_power_on_off);
            ib_temp_up = (ImageButton) floorView
                    .findViewById(R.id.ib_temp_up);
            ib_temp_down = (ImageButton) floorView
                    .findViewById(R.id.ib_temp_down);
            ll_is_visiable = (LinearLayout) floorView
                    .findViewById(R.id.ll_is_visiable);
            tv_power_status = (TextView) floorView
                    .findViewById(R.id.tv_power_status);
            //开机
            ib_power_on_off.setOnClickListener(this);
            //升温
            ib_temp_up.setOnClickListener(this);
            //降温
            ib_temp_down.setOnClickListener(this);
        } catch (Exception e) {
        }

    }

    /**
     * Reuses a single Toast so a new message replaces the one on screen; an empty string still
     * creates the Toast but shows nothing.
     */
    private void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(
                    getActivity().getApplicationContext(), "",
                    Toast.LENGTH_SHORT);
        }
        if (str.length() == 0) {
            return;
        }
        toast.setText(str);
        toast.show();
    }

    @Override
    public void onResume() {
        // Marks this page as current in shared state and clears any snapshot left by a previous
        // onPause.
        pblvariables.CurrentPage = 4;
        Log.i(TAG, "onResume()");
        pblvariables.floorHeaterDataToDB = null;
        // A read starts only when the page is visible and none has been started since the last
        // pause; ThreadFlag stays true after the one-shot read, which blocks a second start.
        if (IsFragmemtVisiable && !ThreadFlag) {
            ThreadFlag = true;
            new Thread(new ThreadReadStatusOfFloor()).start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        // Clearing the flag lets the next onResume or visibility change start a fresh read.
        ThreadFlag = false;
        // Bytes are widened with sign extension, so a device ID stored as byte 0xC8 is published
        // as -56.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("SubnetID", (int) mbyteSubnetID);
        map.put("DeviceID", (int) mbyteDeviceID);
        map.put("Power", (int) floorPower);
        map.put("Temp", (int) floorSettingTemp);
        Log.v("floor", floorSettingTemp + "```````````````````````````");

        pblvariables.floorHeaterDataToDB = map;

        Log.i("Bug/Mood", "Floor: SubnetID = " + mbyteSubnetID + "DeviceID" + mbyteDeviceID + "Power" + floorPower + "Temp" + floorSettingTemp);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        ThreadFlag = false;
        // Removes the fragment from EventBus; setUserVisibleHint also does this when the page is
        // hidden.
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater ll_floorInflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        Log.i(TAG, "fragment2-->onCreateView()");
        // Because floorView is reused, it is detached from any earlier parent before being
        // returned; removeAllViewsInLayout clears every child of that parent without requesting a
        // new layout.
        ViewGroup mgroup = (ViewGroup) floorView.getParent();
        if (mgroup != null) {
            mgroup.removeAllViewsInLayout();
            Log.i(TAG, "fragment2-->移除已存在的View");
        }
        return floorView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            eventBus.register(this);
            Log.i(TAG, "当前可见");
            pblvariables.CurrentPage = 4;
            IsFragmemtVisiable = true;
            pblvariables.floorHeaterDataToDB = null;
            if (!ThreadFlag) {
                ThreadFlag = true;
                new Thread(new ThreadReadStatusOfFloor()).start();
            }
        } else {
            eventBus.unregister(this);
            Log.i(TAG, "当前隐藏");
            Log.i(TAG, floorSettingTemp + "````````````````````````````````````````");
            IsFragmemtVisiable = false;
            ThreadFlag = false;
            pblvariables.CurrentPage = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_power_on_off:
                if (floorPower == CONST_FLOOR_POWER_ON) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ControlFloor(mbyteSubnetID, mbyteDeviceID, CONST_FLOOR_POWER, CONST_FLOOR_POWER_OFF);
                            floorPower = CONST_FLOOR_POWER_OFF;
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ControlFloor(mbyteSubnetID, mbyteDeviceID, CONST_FLOOR_POWER, CONST_FLOOR_POWER_ON);
                            floorPower = CONST_FLOOR_POWER_ON;
                        }
                    }).start();
                }
                break;
            case R.id.ib_temp_up:
                // The value changes on the UI thread before the command thread reads it: with max
                // 30 and set 29, 30 is sent, and at 30 nothing is sent; the text is updated later
                // by the control reply.
                if (floorSettingTemp < floorTempMax) {
                    ++floorSettingTemp;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ControlFloor(mbyteSubnetID, mbyteDeviceID, CONST_FLOOR_TEMP_CONTROL, floorSettingTemp);
                        }
                    }).start();
                }
                break;
            case R.id.ib_temp_down:
                // Mirrors the up button: the value is lowered and sent only while it is above
                // floorTempMin.
                if (floorSettingTemp > floorTempMin) {
                    --floorSettingTemp;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "floorSettingTemp :" + floorSettingTemp);
                            ControlFloor(mbyteSubnetID, mbyteDeviceID, CONST_FLOOR_TEMP_CONTROL, floorSettingTemp);
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gets the data from the database
     *
     * @param intRoomID
     */
    private void LoadDataFromDB(int intRoomID) {
        SQLiteDatabase db = null;
        myDB db_data = null;
        String sqlDBName;
        String[] strColumns;
        String selection;
        String[] selectionArgs;
        String groupBy;
        String having;
        String orderBy;
        Cursor cursor;
        // The database name may be null if none was saved; it is passed to OpenDatabaseChoose
        // unchanged.
        sqlDBName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + sqlDBName);
        try {
            db_data = new myDB();
            db = db_data.OpenDatabaseChoose(sqlDBName);
            if (db != null) {
                // Execute the query
                strColumns = new String[]{"SubnetID", "DeviceID"};
                selection = "RoomID=? AND AirConditionerNO=?";
                selectionArgs = new String[]{intRoomID + "", "2"};
                groupBy = null;
                having = null;
                orderBy = null;
                cursor = db.query("tbl_AirConditioner", strColumns, selection,
                        selectionArgs, groupBy, having, orderBy, null);
                cursor.moveToFirst();
                // With no row, both IDs are set to 0 and a toast says the room has no floor
                // heating settings.
                if (cursor.getCount() > 0) {
                    mbyteSubnetID = (byte) (cursor.getInt(0) & 0xff);
                    mbyteDeviceID = (byte) (cursor.getInt(1) & 0xff);
                } else {
                    mbyteSubnetID = 0x00;
                    mbyteDeviceID = 0x00;
                    showToast("Current room do not have floor heating system  settings!");
                }
                cursor.close();
            } else {
                showToast("Not found DB!please check your directory of database.it will show fake data for testing following");
                mbyteSubnetID = 0x00;
                mbyteDeviceID = 0x00;
            }
        } catch (Exception ex) {
        } finally {
            // Both the helper and the raw database are closed even when the query throws, because
            // the catch above drops the exception.
            if (db_data != null) {
                db_data.CloseDatabase();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Read the current values
     *
     * @param bytSubnetID
     * @param bytDeviceID
     * @return Read successfully returns true otherwise false
     */
    private boolean ReadFloorParams(byte bytSubnetID, byte bytDeviceID) {
        boolean blnReturn;
        blnReturn = moClassUDP.ReadFloorParams(bytSubnetID, bytDeviceID);

        return blnReturn;
    }

    /**
     * Read the system limit values
     *
     * @param bytSubnetID
     * @param bytDeviceID
     * @return Read successfully returns true otherwise false
     */
    private boolean ReadFloorLimit(byte bytSubnetID, byte bytDeviceID) {
        boolean blnReturn;
        blnReturn = moClassUDP.ReadFloorLimit(bytSubnetID, bytDeviceID);

        if (!blnReturn) {
            blnReturn = moClassUDP.ReadACTempRangeOldProtocol(bytSubnetID,
                    bytDeviceID);
        }

        return blnReturn;
    }

    /**
     * Control floor heating system
     *
     * @param intSubnetID
     * @param intDeviceID
     * @param intOP
     * @param intPara
     */
    private void ControlFloor(byte intSubnetID, byte intDeviceID, int intOP,
                              int intPara) {
        Message msg;
        try {
            if (mblnClose_page_in_hvac_of_room
                    || pblvariables.mblnNeedCancelToWaitInUDPSocket) {
                return;
            }
            if (moClassUDP.PanelControl(intSubnetID, intDeviceID, intOP,
                    intPara)) {
                if (intOP == CONST_FLOOR_POWER) {
                    if (intPara == 0) {//In the off state
                        // send a message
                        msg = new Message();
                        msg.what = UPDATE_1;
                        handler.sendMessage(msg);
                    } else {
                        msg = new Message();
                        msg.what = UPDATE_2;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the current state
     *
     */
    class ThreadReadStatusOfFloor implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "ThreadReadStatusOfFloor is running!~");
            ReadFloorParams(mbyteSubnetID, mbyteDeviceID);
            if (!blnReadFloorLimitFlag) {
                ReadFloorLimit(mbyteSubnetID, mbyteDeviceID);
            }
        }// end method
    }// end Class ThreadReadStatusOfFloor

    /**
     * Runs one refresh read: a failure message is scheduled for 10 s, then the task waits for
     * login in 100 steps of 100 ms (10 s at most) before one status request.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Report a failed refresh if it is still running after 10 s
            TimerTask mTask = new TimerTask() {

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = CONST_HANDLER_UPDATE_FAILED;
                    handler.sendMessage(msg);
                }
            };
            Timer mTimer = new Timer();
            mTimer.schedule(mTask, 10000);
            for (int i = 0; i < 100; i++) {
                if (!pblvariables.islogin) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            ReadFloorParams(mbyteSubnetID, mbyteDeviceID);

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The spinner ends as soon as the read returns, so if this comes before the 10 s
            // timer, the later failure message finds no refresh running and shows nothing.
            pullToRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
