/*
 * Shows a DVD remote-control panel for the current room and sends each button press as a UDP
 * command. onCreate builds the view once through Init, then reads the room's Type 6 rows from the
 * database named by the "name" entry in sp, keeping the last row's subnet, device and remark. Each
 * click maps a button id to a key code for sendUdp, which sends it on a worker thread to the
 * stored SubID and DeviceID and posts the boolean result to handler, which shows a toast. An
 * EventBus event swaps in a new socket, and a broadcast reloads the database rows; both listeners
 * are registered in onCreate and removed in onDestroy.
 */
package caro.automation.room.fragment.new_tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.AddRemotecontrolInfo;
import caro.automation.entity.TVInfo;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewDvdFragment extends BaseFragment implements View.OnClickListener {
    private TVInfo myTVInfo;

    /* 房间UDP操作类 */
    private udp_socket myClassUDP;
    private View tvView;
    private ImageButton ib_tv_power;
    private ImageButton ib_tv_return;
    private ImageButton ib_dvd_mute;
    private ImageButton ib_up;
    private ImageButton ib_previous;
    private ImageButton ib_down;
    private ImageButton ib_next;
    private ImageButton ib_ok;
    private ImageButton ib_select_music;
    private ImageButton ib_volumepuls;
    private ImageButton ib_volumeless;
    private ImageButton ib_tv_mute;
    private ImageButton ib_select_tv;
    private ImageButton ib_tv_ch_next;
    private ImageButton ib_tv_new_back;
    private ImageButton ib_tv_sat;

    private ImageButton ib_dvd_play;
    private ImageButton ib_dvd_stop;
    private ImageButton ib_dvd_pause;
    private ImageButton ib_dvd_last;
    private ImageButton ib_dvd_rewind;
    private ImageButton ib_dvd_fast_forward;
    private ImageButton ib_dvd_switch;
    private ImageButton ib_dvd_model;
    private ImageButton ib_dvd_title;
    private ImageButton ib_dvd_menu;



    private RelativeLayout rl_panel, rl_num;
    private TextView tv_name_type;
    private int[] numPic;
    private GridView gridview;

    private HashMap<String, TVInfo> tvHashMap = null;

    public int intRoomID;

    /* 全局变量 */
    private MyApplication myApp;

    private ImageButton ib_back_num, ib_to_num;
    ArrayList<HashMap<Integer, Object>> listHashMap = new ArrayList<HashMap<Integer, Object>>();

    private static final String TAG = "TvFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init must run before getDataFromDB, because the database read ends by writing into
        // tv_name_type, which Init assigns.
        Init();
        EventBus.getDefault().register(this);
        //初始化全局和灯光UDP
        myApp = (MyApplication) getActivity().getApplicationContext();
        // Wraps the application's current socket; onEvent later replaces this wrapper when a new
        // socket is announced.
        myClassUDP = new udp_socket(myApp.GetUDPSocket());
        intRoomID = myApp.GetRoomID();
        myApp.SetStopWaitForReadingLightStatusInRoom(false);
        myApp = null;
        getDataFromDB(intRoomID);
        // A broadcast with this action re-runs the database read, so edits to the room's remote
        // controls update SubID, DeviceID and the label.
        getActivity().registerReceiver(receiver, new IntentFilter("com.tiscontrol.reload.tvdb.tv"));
    }

    /**
     * EventBus 2 delivers events to public methods named onEvent. Rebuilding myClassUDP here makes
     * every later sendUdp use the new socket.
     */
    public void onEvent(UpSocketEvent mEvent) {
        MLog.i("applicationPort_", "applicationPort_====light==before===" + mEvent.getSocket());
        myClassUDP = new udp_socket(mEvent.getSocket());
        MLog.i("applicationPort_", "applicationPort_====light==after===" + mEvent.getSocket());
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getDataFromDB(intRoomID);
        }
    };

    /**
     * Hold the values from the last row read; sendUdp addresses its commands to these. If a read
     * finds no rows, they keep their earlier values, or 0 before any row.
     */
    private int SubID, DeviceID;
    private String Remark;
    /**
     * Gets one entry per row on each read; nothing here clears it between reloads.
     */
    List<AddRemotecontrolInfo> newDVDlist = new ArrayList<>();

    private void getDataFromDB(int roomId) {
        // May be null if nothing is stored under "name"; OpenDatabaseChoose then decides what
        // opens.
        String dbname = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dbname);
        tvHashMap = new HashMap<String, TVInfo>();
        myDB myDB_ = null;
        try {
            myDB_ = new myDB();
            SQLiteDatabase db = myDB_.OpenDatabaseChoose(dbname);
            if (db != null) {
                // Column order matters, because the loop reads by index: 0 RoomID, 1 SubnetID, 2
                // DeviceID, 3 Type, 4 Remark. For room 3, the arguments become "3" and "6".
                Cursor cursor = db.query("tbl_RemoteControl", new String[]{"RoomID", "SubnetID", "DeviceID", "Type","Remark"}, " RoomID= ? and Type = ?", new String[]{"" + roomId, "6"}, null, null, null, null);
                cursor.moveToFirst();
                // With two matching rows, SubID, DeviceID and Remark end up holding the second
                // row's values.
                for (int x = 0; x < cursor.getCount(); x++) {
                    AddRemotecontrolInfo mTV = new AddRemotecontrolInfo();
                    mTV.setRoomID(cursor.getInt(0));
                    mTV.setSubnetID(cursor.getInt(1));
                    mTV.setDeviceID(cursor.getInt(2));
                    mTV.setType(cursor.getInt(3));
                    mTV.setRemark(cursor.getString(4));
                    newDVDlist.add(mTV);
                    SubID = cursor.getInt(1);
                    DeviceID = cursor.getInt(2);
                    Remark = cursor.getString(4);
                    cursor.moveToNext();
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
        } finally {
            if (myDB_ != null) {
                myDB_.CloseDatabase();
            }
            //赋值
            tv_name_type.setText(Remark);
        }
    }

    /**
     * Builds the whole view tree once, at fragment creation rather than in onCreateView. The view
     * pager is passed only for layout parameters, since attachToRoot is false.
     */
    private void Init() {
        tvView = getActivity()
                .getLayoutInflater().inflate(R.layout.fragment_new_dvd,
                        (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        gridview = (GridView) tvView.findViewById(R.id.gridview);
        // Twelve keypad drawables in the order 1 to 9, info, 0, epg.
        numPic = new int[]{
                R.drawable.selector_tv_num_1, R.drawable.selector_tv_num_2, R.drawable.selector_tv_num_3,
                R.drawable.selector_tv_num_4, R.drawable.selector_tv_num_5, R.drawable.selector_tv_num_6,
                R.drawable.selector_tv_num_7, R.drawable.selector_tv_num_8, R.drawable.selector_tv_num_9,
                R.drawable.selector_tv_num_info, R.drawable.selector_tv_num_0, R.drawable.selector_tv_num_epg};

        tv_name_type = (TextView) tvView.findViewById(R.id.tv_name_type);

        ib_tv_power = (ImageButton) tvView.findViewById(R.id.ib_tv_power);
        ib_tv_return = (ImageButton) tvView.findViewById(R.id.ib_tv_return);
        ib_dvd_mute = (ImageButton) tvView.findViewById(R.id.ib_dvd_mute);
        ib_dvd_play = (ImageButton) tvView.findViewById(R.id.ib_dvd_play);
        ib_dvd_stop = (ImageButton) tvView.findViewById(R.id.ib_dvd_stop);
        ib_dvd_pause = (ImageButton) tvView.findViewById(R.id.ib_dvd_pause);
        ib_dvd_last = (ImageButton) tvView.findViewById(R.id.ib_dvd_last);
        ib_dvd_rewind = (ImageButton) tvView.findViewById(R.id.ib_dvd_rewind);
        ib_dvd_fast_forward = (ImageButton) tvView.findViewById(R.id.ib_dvd_fast_forward);
        ib_tv_ch_next = (ImageButton) tvView.findViewById(R.id.ib_tv_ch_next);
        ib_dvd_switch = (ImageButton) tvView.findViewById(R.id.ib_dvd_switch);
        ib_dvd_model = (ImageButton) tvView.findViewById(R.id.ib_dvd_model);
        ib_dvd_title = (ImageButton) tvView.findViewById(R.id.ib_dvd_title);
        ib_dvd_menu = (ImageButton) tvView.findViewById(R.id.ib_dvd_menu);
        ib_tv_new_back = (ImageButton) tvView.findViewById(R.id.ib_tv_new_back);

        ib_dvd_play.setOnClickListener(this);
        ib_tv_new_back.setOnClickListener(this);
        ib_dvd_mute.setOnClickListener(this);
        ib_dvd_stop.setOnClickListener(this);
        ib_dvd_pause.setOnClickListener(this);
        ib_dvd_last.setOnClickListener(this);
        ib_dvd_rewind.setOnClickListener(this);
        ib_dvd_fast_forward.setOnClickListener(this);
        ib_tv_ch_next.setOnClickListener(this);
        ib_dvd_switch.setOnClickListener(this);
        ib_dvd_model.setOnClickListener(this);
        ib_dvd_title.setOnClickListener(this);
        ib_dvd_menu.setOnClickListener(this);

        ib_up = (ImageButton) tvView.findViewById(R.id.ib_up);
        ib_previous = (ImageButton) tvView.findViewById(R.id.ib_previous);
        ib_down = (ImageButton) tvView.findViewById(R.id.ib_down);
        ib_next = (ImageButton) tvView.findViewById(R.id.ib_next);
        ib_ok = (ImageButton) tvView.findViewById(R.id.ib_ok);
        ib_select_tv = (ImageButton) tvView.findViewById(R.id.ib_select_tv);
        ib_volumepuls = (ImageButton) tvView.findViewById(R.id.ib_volumepuls);
        ib_volumeless = (ImageButton) tvView.findViewById(R.id.ib_volumeless);
        rl_panel = (RelativeLayout) tvView.findViewById(R.id.rl_tv_panel);
        rl_num = (RelativeLayout) tvView.findViewById(R.id.rl_tv_num);

        ib_tv_power.setOnClickListener(this);
        ib_tv_return.setOnClickListener(this);
        ib_dvd_mute.setOnClickListener(this);
        ib_up.setOnClickListener(this);
        ib_previous.setOnClickListener(this);
        ib_down.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        ib_ok.setOnClickListener(this);
        ib_select_tv.setOnClickListener(this);
        ib_volumepuls.setOnClickListener(this);
        ib_volumeless.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same tvView is returned every time, so a parent left over from an earlier attach
        // must drop it first or adding it again would fail. removeAllViewsInLayout clears every
        // child of that parent, not only tvView.
        ViewGroup parent = (ViewGroup) tvView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
            Log.i(TAG, "tv fragment-->移除已存在的View");
        }
        return tvView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the registerReceiver call in onCreate; both listeners are removed here, at
        // the fragment's destruction.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // Buttons with a listener but no case here, namely ib_tv_return, ib_ok, ib_volumepuls and
        // ib_volumeless, send nothing.
        switch (v.getId()) {
            //电源 
            case R.id.ib_tv_power:
                sendUdp(154);
                break;
            case R.id.ib_tv_new_back:
                sendUdp(167);
                break;
            //静音
            case R.id.ib_dvd_mute:
                sendUdp(155);
                break;
            //向上
            case R.id.ib_up:
                sendUdp(150);
                break;
            //向左
            case R.id.ib_previous:
                sendUdp(149);
                break;
            //向下 
            case R.id.ib_down:
                sendUdp(152);
                break;
            //向右 
            case R.id.ib_next:
                sendUdp(153);
                break;

            case R.id.ib_select_tv:
                sendUdp(151);

                break;
            case R.id.ib_dvd_play:
                sendUdp(157);

                break;
            case R.id.ib_dvd_stop:
                sendUdp(160);

                break;
            case R.id.ib_dvd_pause:
                sendUdp(163);

                break;
            case R.id.ib_dvd_last:
                sendUdp(159);

                break;
            case R.id.ib_dvd_rewind:
                sendUdp(156);

                break;
            case R.id.ib_dvd_fast_forward:
                sendUdp(158);

                break;
            case R.id.ib_tv_ch_next:
                sendUdp(161);

                break;
            case R.id.ib_dvd_switch:
                sendUdp(165);

                break;
            case R.id.ib_dvd_model:
                sendUdp(162);

                break;
            case R.id.ib_dvd_title:
                sendUdp(164);

                break;
            case R.id.ib_dvd_menu:
                sendUdp(166);

                break;
        }
    }

    /**
     * 发送命令
     *
     * @param key
     */
    private void sendUdp(final int key) {

        // Network I/O is not allowed on Android's main thread, so each press starts its own
        // thread; rapid presses can send out of order.
        new Thread(new Runnable() {
            public void run() {
                // Each value is narrowed to a byte, keeping only the low 8 bits: key 154 becomes
                // -102 (0x9A), and 0xFF becomes -1. A SubID or DeviceID above 255 would wrap the
                // same way.
                boolean result = myClassUDP.controlTVorDVD((byte) SubID, (byte) DeviceID, (byte) key, (byte) 0xFF);
                // The result cannot be shown from this worker thread, so it travels to handler as
                // a message whose obj is the boxed boolean.
                Message msg = handler.obtainMessage();
                msg.what = HANDLE_TOAST;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Message code that tells handleMessage the obj field carries a send result.
     */
    private final int HANDLE_TOAST = 1;

    /**
     * Created with no Looper argument, so it runs messages on the thread that constructs the
     * fragment, which lets showToast touch the UI.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_TOAST:
                    // Unboxes the Boolean set in sendUdp; true means controlTVorDVD reported
                    // success.
                    if ((Boolean) msg.obj) {
                        showToast("Has been sent");
                    } else {
                        showToast("Send fail");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
