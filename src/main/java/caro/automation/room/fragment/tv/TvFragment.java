/*
 * Shows a TV remote-control panel for the current room and sends each button press as a UDP
 * control command. On creation it inflates the layout once, wires the buttons, and reads the
 * room's TV button settings from the chosen database into a map keyed by button ID. It also
 * reloads that map on a broadcast and swaps its socket wrapper on an EventBus event. Each click
 * maps to a fixed key; sendUdp looks that key up and sends the stored subnet, device, channel and
 * status on a background thread. It then posts the result to a main-thread handler that shows a
 * toast, and a number grid can be swapped in for the main panel.
 */
package caro.automation.room.fragment.tv;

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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.TVInfo;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class TvFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "TvFragment";

    /**
     * 控件
     **/
    private ImageButton ib_tv_power, ib_tv_return, ib_tv_mute, ib_tv_sat, ib_up, ib_previous, ib_down, ib_next, ib_ok, ib_select_music,
            ib_select_tv, ib_volumepuls, ib_volumeless, ib_to_num, ib_back_num;
    /**
     * Only one of these is shown at a time: the ib_to_num and ib_back_num clicks swap their
     * visibility.
     */
    private RelativeLayout rl_panel, rl_num;

    /**
     * 视图
     **/
    private View tvView;

    /**
     * app全局
     **/
    public int intRoomID;
    private MyApplication myApp;

    /**
     * Keys are ButtonID values as decimal strings, e.g. "21" for volume up. It stays null until
     * the first successful query and gets a new map on each reload; sendUdp treats null as "no
     * entry".
     */
    private HashMap<String, TVInfo> tvHashMap = null;
    /**
     * Set by sendUdp to the entry for the latest press, and read by the sending thread when it
     * runs.
     */
    private TVInfo tvInfo;
    /**
     * Wraps the application's UDP socket; onEvent replaces it when a new socket is published, so
     * later sends use the new one.
     */
    private udp_socket myClassUDP;
    ArrayList<HashMap<Integer, Object>> listHashMap = new ArrayList<HashMap<Integer, Object>>();
    /**
     * One drawable per grid cell. The array index is the grid position, and the adapter's click
     * switch relies on this exact order.
     */
    private int[] numPic;
    private GridView gridview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built here in onCreate rather than in onCreateView, so every onCreateView
        // call returns the same instance. getActivity must already be non-null at this point.
        Init();
        EventBus.getDefault().register(this);

        myApp = (MyApplication) getActivity().getApplicationContext();
        myClassUDP = new udp_socket(myApp.GetUDPSocket());
        intRoomID = myApp.GetRoomID();
        myApp.SetStopWaitForReadingLightStatusInRoom(false);
        myApp = null;
        // Loads the map before the reload receiver is registered, so the first broadcast replaces
        // an already loaded map.
        getDataFromDB(intRoomID);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        getActivity().registerReceiver(receiver, new IntentFilter("com.tiscontrol.reload.tvdb.tv"));
    }

    /**
     * 接收广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reuses the room ID captured in onCreate; a broadcast reloads the data but never
            // changes the room.
            getDataFromDB(intRoomID);
        }
    };

    /**
     * EventBus calls this by its method name for each posted UpSocketEvent while the fragment is
     * registered.
     */
    public void onEvent(UpSocketEvent event) {
        MLog.i("applicationPort_", "applicationPort_====light==before===" + event.getSocket());
        myClassUDP = new udp_socket(event.getSocket());
        MLog.i("applicationPort_", "applicationPort_====light==after===" + event.getSocket());
    }

    /**
     * @param intRoom 用于根据房间ID获取数据库数据
     */
    private void getDataFromDB(int intRoom) {
        /**
         *  从数据库中获取相关数据
         */
        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        myDB classDatabase = null;
        try {
            classDatabase = new myDB();
            // If this returns null, the if below is skipped and the previous map is kept.
            SQLiteDatabase db = classDatabase.OpenDatabaseChoose(name);
            // Only rows for this room with Type 0 are loaded.
            String sql = " RoomID= ? and Type = ?";
            if (db != null) {
                Cursor cursor = null;
                // The column indices used below follow this array: 0 ButtonID, 1 SubnetID, 2
                // DeviceID, 3 Status, 4 Channel. Note that TVInfo receives the channel before the
                // status.
                cursor = db.query("tbl_Tv", new String[]{"ButtonID", "SubnetID", "DeviceID", "Status", "Channel"},
                        sql, new String[]{intRoom + "", "0"}, null, null, null, null);
                cursor.moveToFirst();
                TVInfo tempTVInfo;
                // A fresh map is built on every load, so a reload drops buttons removed from the
                // table. If two rows share a ButtonID, the later row overwrites the earlier one.
                tvHashMap = new HashMap<String, TVInfo>();
                // The loop is driven by getCount. With zero rows its body never runs, leaving an
                // empty map, so every press then shows the setup toast.
                for (int i = 0; i < cursor.getCount(); i++) {
                    int intSubnetID = cursor.getInt(1);
                    int intDeviceID = cursor.getInt(2);
                    int intChannel = cursor.getInt(4);
                    int intStatus = cursor.getInt(3);
                    tempTVInfo = new TVInfo(intSubnetID, intDeviceID, intChannel, intStatus);
                    tvHashMap.put(cursor.getInt(0) + "", tempTVInfo);
                    cursor.moveToNext();
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            // 读取失败时保留原有数据
        } finally {
            if (classDatabase != null) {
                // Runs whether the query succeeded or threw.
                classDatabase.CloseDatabase();
            }
        }

    }

    /**
     * 初始化操作
     */
    private void Init() {
        // The viewpager is passed only for layout parameters; false keeps the view unattached
        // until onCreateView hands it out.
        tvView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_tv,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        gridview = (GridView) tvView.findViewById(R.id.gridview);
        // Cell order is digits 1 to 9, then info, 0 and EPG.
        numPic = new int[]{
                R.drawable.selector_tv_num_1,
                R.drawable.selector_tv_num_2,
                R.drawable.selector_tv_num_3,
                R.drawable.selector_tv_num_4,
                R.drawable.selector_tv_num_5,
                R.drawable.selector_tv_num_6,
                R.drawable.selector_tv_num_7,
                R.drawable.selector_tv_num_8,
                R.drawable.selector_tv_num_9,
                R.drawable.selector_tv_num_info,
                R.drawable.selector_tv_num_0,
                R.drawable.selector_tv_num_epg,};

        gridview.setAdapter(new EfficientAdapter());

        ib_tv_power = (ImageButton) tvView.findViewById(R.id.ib_tv_power);
        ib_tv_return = (ImageButton) tvView.findViewById(R.id.ib_tv_return);
        ib_tv_mute = (ImageButton) tvView.findViewById(R.id.ib_tv_mute);
        ib_tv_sat = (ImageButton) tvView.findViewById(R.id.ib_tv_sat);
        ib_up = (ImageButton) tvView.findViewById(R.id.ib_up);
        ib_previous = (ImageButton) tvView.findViewById(R.id.ib_previous);
        ib_down = (ImageButton) tvView.findViewById(R.id.ib_down);
        ib_next = (ImageButton) tvView.findViewById(R.id.ib_next);
        ib_ok = (ImageButton) tvView.findViewById(R.id.ib_ok);
        ib_select_music = (ImageButton) tvView.findViewById(R.id.ib_select_music);
        ib_select_tv = (ImageButton) tvView.findViewById(R.id.ib_select_tv);
        ib_volumepuls = (ImageButton) tvView.findViewById(R.id.ib_volumepuls);
        ib_volumeless = (ImageButton) tvView.findViewById(R.id.ib_volumeless);
        ib_to_num = (ImageButton) tvView.findViewById(R.id.ib_tv_to_num);
        ib_back_num = (ImageButton) tvView.findViewById(R.id.ib_tv_back_num);
        rl_panel = (RelativeLayout) tvView.findViewById(R.id.rl_tv_panel);
        rl_num = (RelativeLayout) tvView.findViewById(R.id.rl_tv_num);


        ib_tv_power.setOnClickListener(this);
        ib_tv_return.setOnClickListener(this);
        ib_tv_mute.setOnClickListener(this);
        ib_tv_sat.setOnClickListener(this);
        ib_up.setOnClickListener(this);
        ib_previous.setOnClickListener(this);
        ib_down.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        ib_ok.setOnClickListener(this);
        ib_select_music.setOnClickListener(this);
        ib_select_tv.setOnClickListener(this);
        ib_volumepuls.setOnClickListener(this);
        ib_volumeless.setOnClickListener(this);
        ib_to_num.setOnClickListener(this);
        ib_back_num.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to a previous container. Android throws
        // IllegalStateException when adding a child that already has a parent, so it is detached
        // first.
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
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // Each key string must match a ButtonID in tbl_Tv. For example, volume up sends "21",
        // which finds the row whose ButtonID is 21.
        switch (v.getId()) {
            case R.id.ib_tv_power:
                //电源
                sendUdp("0");
                break;
            case R.id.ib_tv_return:
                //返回
                sendUdp("2");
                break;
            case R.id.ib_tv_mute:
                //静音
                sendUdp("1");
                break;
            case R.id.ib_tv_sat:
                sendUdp("6");
                break;
            case R.id.ib_up:
                //上
                sendUdp("4");
                break;
            case R.id.ib_previous:
                //左
                sendUdp("2");
                break;
            case R.id.ib_down:
                //下
                sendUdp("5");
                break;
            case R.id.ib_next:
                //右
                sendUdp("3");
                break;
            case R.id.ib_ok:
                //ok
                sendUdp("6");
                break;
            case R.id.ib_select_music:
                //图片类型选择音频
                sendUdp("7");
                break;
            case R.id.ib_select_tv:
                //图片类型选择视频
                sendUdp("8");
                break;
            case R.id.ib_volumepuls:
                //音量+
                sendUdp("21");
                break;
            case R.id.ib_volumeless:
                //音量-
                sendUdp("22");
                break;
            case R.id.ib_tv_to_num:
                //点击切换到九宫格界面
                rl_panel.setVisibility(View.INVISIBLE);
                ib_to_num.setVisibility(View.INVISIBLE);
                ib_select_music.setVisibility(View.INVISIBLE);
                rl_num.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_tv_back_num:
                //九宫格界面返回图片界面
                rl_panel.setVisibility(View.VISIBLE);
                ib_to_num.setVisibility(View.VISIBLE);
                ib_select_music.setVisibility(View.VISIBLE);
                rl_num.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * Message code for posting a send result back to the handler.
     */
    private final int HANDLE_TOAST = 1;
    /**
     * Created with the default constructor during fragment construction, so it uses the main
     * looper; handleMessage therefore runs on the UI thread and can show toasts.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_TOAST) {
                // The result of controlTVorDVD, boxed by the sending thread.
                Boolean bool = (Boolean) msg.obj;
                if (bool) {
                    showToast("Has been sent");
                } else {
                    showToast("Send fail");
                }
            }
        }
    };

    /**
     * 发送UDP
     */
    private void sendUdp(String str) {
        // A map that has not loaded yet is handled like an unknown key.
        tvInfo = tvHashMap == null ? null : tvHashMap.get(str);
        if (tvInfo != null) {
            // The network call runs off the main thread, because Android forbids network I/O
            // there.
            new Thread(new Runnable() {
                boolean bool;

                @Override
                public void run() {
                    // Each value is cast to a byte, keeping its low 8 bits: 200 becomes -56 as a
                    // Java byte, but the same bits (0xC8) are sent.
                    bool = myClassUDP.controlTVorDVD((byte) tvInfo.getSubnetId(), (byte) tvInfo.getDeviceId(), (byte) tvInfo.getChannel(), (byte) tvInfo.getOnOff());
                    // obtainMessage takes a Message from the shared pool and sets this handler as
                    // its target.
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLE_TOAST;
                    msg.obj = bool;
                    handler.sendMessage(msg);

                }
            }).start();
        } else {
            // Nothing is sent when the button has no configured row.
            showToast("Please set up button status");
        }
    }


    /**
     * Supplies one image cell per numPic entry to the keypad grid; the item ID is the position
     * itself.
     */
    private class EfficientAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return numPic.length;
        }

        @Override
        public Object getItem(int position) {
            return numPic[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell already carries its ViewHolder in its tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.items_tv_munber, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(numPic[position]);

            // The listener is replaced on every bind because a recycled cell can show a different
            // position. It captures the final position of this bind.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0 to 8 (digits 1 to 9) send "10" to "18", position 9 (info) sends
                    // "19", position 10 (digit 0) sends "9" and position 11 (EPG) sends "20". For
                    // example, tapping digit 5 at position 4 sends "14".
                    switch (position) {
                        case 0:
                            sendUdp("10");
                            break;
                        case 1:
                            sendUdp("11");
                            break;
                        case 2:
                            sendUdp("12");
                            break;
                        case 3:
                            sendUdp("13");
                            break;
                        case 4:
                            sendUdp("14");
                            break;
                        case 5:
                            sendUdp("15");
                            break;
                        case 6:
                            sendUdp("16");
                            break;
                        case 7:
                            sendUdp("17");
                            break;
                        case 8:
                            sendUdp("18");
                            break;
                        case 9:
                            sendUdp("19");
                            break;
                        case 10:
                            sendUdp("9");
                            break;
                        case 11:
                            sendUdp("20");
                            break;

                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
        }
    }
}
