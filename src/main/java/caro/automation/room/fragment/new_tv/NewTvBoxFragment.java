/*
 * Shows a TV box remote control page for the current room and sends each key press to the device
 * over UDP. On creation it inflates a fixed layout and reads the room's remote-control rows from
 * the chosen SQLite database, which gives the subnet ID, device ID and label that every send uses.
 * It then wires the buttons and a 12-cell number grid to key codes. Each press runs on a new
 * thread through the udp_socket wrapper, and a Handler turns the boolean result into a toast. An
 * UpSocketEvent from EventBus swaps in a new wrapper, and a "com.tiscontrol.reload.tvdb.tv"
 * broadcast rereads the database.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NewTvBoxFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "TvFragment";
    /**
     * Room taken from the application at creation; the reload receiver reuses it so every reread
     * queries the same room.
     */
    public int intRoomID;
    private TVInfo tvInfo;
    private HashMap<String, TVInfo> tvHashMap = null;
    private GridView gridview;

    ArrayList<HashMap<Integer, Object>> listHashMap = new ArrayList<>();
    private View tvView;

    private TextView tv_name_type;
    private ImageButton ib_tv_power;
    private ImageButton ib_tv_return;
    private ImageButton ib_up;
    private ImageButton ib_previous;
    private ImageButton ib_down;
    private ImageButton ib_next;
    private ImageButton ib_ok;
    private ImageButton ib_select_tv;
    private ImageButton ib_select_music;
    private ImageButton ib_volumepuls;
    private ImageButton ib_volumeless;
    private ImageButton ib_tv_to_av;
    private ImageButton ib_tv_sat;
    private ImageButton ib_tv_mute;
    private ImageButton ib_to_num;
    private ImageButton ib_back_num;
    private ImageButton ib_tv_ch_add;
    private ImageButton ib_tv_ch_red;
    private ImageButton ib_tv_vol_add;
    private ImageButton ib_tv_vol_red;
    private ImageButton ib_tv_back;
    private LinearLayout ll_pro_setting_add;
    private LinearLayout ll_dvd_bt_one;
    private RelativeLayout rl_panel;
    private RelativeLayout rl_num;

    private MyApplication myApp;
    private udp_socket myClassUDP;
    /**
     * Gets one entry per row matched by getDataFromDB, appended in cursor order.
     */
    List<AddRemotecontrolInfo> newTVBoxlist = new ArrayList<>();

    /**
     * Target address sent with every key; both stay 0 until a row is read, and each row read
     * overwrites them.
     */
    private int SubID, DeviceID;
    private String Remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init must run before getDataFromDB, because the database read writes the label into
        // tv_name_type, which Init looks up.
        Init();

        // Paired with the unregister in onDestroy; EventBus calls the public onEvent method below
        // when an UpSocketEvent is posted.
        EventBus.getDefault().register(NewTvBoxFragment.this);

        myApp = (MyApplication) getActivity().getApplicationContext();
        // Wraps the application's current socket; onEvent replaces this wrapper when a new socket
        // is announced.
        myClassUDP = new udp_socket(myApp.GetUDPSocket());
        this.intRoomID = myApp.GetRoomID();
        myApp.SetStopWaitForReadingLightStatusInRoom(false);
        // The application object is only needed here; the room ID and socket have already been
        // taken from it.
        myApp = null;

        getDataFromDB(intRoomID);

        IntentFilter filter = new IntentFilter("com.tiscontrol.reload.tvdb.tv");
        // Registered on the activity and unregistered in onDestroy, so it lives as long as this
        // fragment.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Rebuilding the wrapper means any later sendUdp uses the new socket, because the worker
     * thread reads myClassUDP only when it runs.
     */
    public void onEvent(UpSocketEvent event) {
        MLog.i("applicationPort_", "applicationPort_====light==before===" + event.getSocket());
        myClassUDP = new udp_socket(event.getSocket());
        MLog.i("applicationPort_", "applicationPort_====light==after===" + event.getSocket());
    }

    private void getDataFromDB(int roomID) {
        // The file name stored under "name" picks which database file OpenDatabaseChoose opens; if
        // it returns null, no rows are read.
        String mFileName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + mFileName);
        myDB db = null;
        tvHashMap = new HashMap<>();
        try {
            db = new myDB();
            SQLiteDatabase newDB = db.OpenDatabaseChoose(mFileName);
            if (newDB != null) {
                // Both filter values are bound as strings to the ? placeholders, so the room ID is
                // converted with roomID + "".
                Cursor c = newDB.query("tbl_RemoteControl", new String[]{
                                "RoomID", "SubnetID", "DeviceID", "Type", "Remark"},
                        " RoomID= ? and Type = ?", new String[]{roomID + "", "4"}, null, null,
                        null, null);
                // The loop is bounded by getCount, so with zero rows its body never runs and
                // SubID, DeviceID and Remark keep their previous values.
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    AddRemotecontrolInfo info = new AddRemotecontrolInfo();
                    info.setRoomID(c.getInt(0));
                    info.setSubnetID(c.getInt(1));
                    info.setDeviceID(c.getInt(2));
                    info.setType(c.getInt(3));
                    info.setRemark(c.getString(4));
                    newTVBoxlist.add(info);

                    // Later rows overwrite earlier ones, so with rows (1, 5) then (1, 9) as subnet
                    // and device, every key goes to device 9.
                    SubID = c.getInt(1);
                    DeviceID = c.getInt(2);
                    Remark = c.getString(4);
                    c.moveToNext();
                }
                c.close();
                newDB.close();
            }
        } catch (Exception e) {
        } finally {
            // Runs on success and failure alike, so the helper's database is closed either way.
            if (db != null) {
                db.CloseDatabase();
            }
        }
        // Shows the Remark of the last row read.
        tv_name_type.setText(Remark);
    }

    private void Init() {
        // Inflated once in onCreate and reused by onCreateView; the viewpager is only passed for
        // layout parameters, since attachToRoot is false.
        tvView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_new_tvbox, (ViewGroup) getActivity()
                        .findViewById(R.id.viewpager), false);
        gridview = (GridView) tvView.findViewById(R.id.gridview);

        // Twelve drawables whose order matches the position switch in EfficientAdapter's click
        // handler.
        numPic = new int[]{R.drawable.selector_tv_num_1,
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
                R.drawable.selector_dvd_new_menu};

        gridview.setAdapter(new EfficientAdapter());
        ll_pro_setting_add = (LinearLayout) tvView.findViewById(R.id.ll_pro_setting_add);
        ll_dvd_bt_one = (LinearLayout) tvView.findViewById(R.id.ll_dvd_bt_one);
        tv_name_type = (TextView) tvView.findViewById(R.id.tv_name_type);
        ib_tv_power = (ImageButton) tvView.findViewById(R.id.ib_tv_power);
        ib_tv_return = (ImageButton) tvView.findViewById(R.id.ib_tv_return);
        ib_up = (ImageButton) tvView.findViewById(R.id.ib_up);
        ib_previous = (ImageButton) tvView.findViewById(R.id.ib_previous);
        ib_down = (ImageButton) tvView.findViewById(R.id.ib_down);
        ib_next = (ImageButton) tvView.findViewById(R.id.ib_next);
        ib_ok = (ImageButton) tvView.findViewById(R.id.ib_ok);
        ib_select_tv = (ImageButton) tvView.findViewById(R.id.ib_select_tv);
        ib_volumepuls = (ImageButton) tvView.findViewById(R.id.ib_volumepuls);
        ib_volumeless = (ImageButton) tvView.findViewById(R.id.ib_volumeless);
        ib_to_num = (ImageButton) tvView.findViewById(R.id.ib_tv_to_num);
        ib_back_num = (ImageButton) tvView.findViewById(R.id.ib_tv_back_num);
        rl_panel = (RelativeLayout) tvView.findViewById(R.id.rl_tv_panel);
        rl_num = (RelativeLayout) tvView.findViewById(R.id.rl_tv_num);
        ib_tv_ch_add = (ImageButton) tvView.findViewById(R.id.ib_tv_ch_add);
        ib_tv_ch_red = (ImageButton) tvView.findViewById(R.id.ib_tv_ch_red);
        ib_tv_vol_add = (ImageButton) tvView.findViewById(R.id.ib_tv_vol_add);
        ib_tv_vol_red = (ImageButton) tvView.findViewById(R.id.ib_tv_vol_red);
        ib_tv_back = (ImageButton) tvView.findViewById(R.id.ib_tv_back);


        ib_tv_power.setOnClickListener(this);
        ib_tv_return.setOnClickListener(this);
        ib_tv_ch_add.setOnClickListener(this);
        ib_tv_ch_red.setOnClickListener(this);
        ib_tv_vol_add.setOnClickListener(this);
        ib_tv_vol_red.setOnClickListener(this);
        ib_tv_back.setOnClickListener(this);


        ib_up.setOnClickListener(this);
        ib_previous.setOnClickListener(this);
        ib_down.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        ib_ok.setOnClickListener(this);
        ib_select_tv.setOnClickListener(this);
        ib_volumepuls.setOnClickListener(this);
        ib_volumeless.setOnClickListener(this);
        ib_to_num.setOnClickListener(this);
        ib_back_num.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tvView is built once, and a View can have only one parent, so a leftover parent is
        // emptied before the view is returned again.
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
        EventBus.getDefault().unregister(NewTvBoxFragment.this);
        // Must match the registration in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(receiver);
    }

    // Reloads the TV box data when the database is updated
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getDataFromDB(intRoomID);
        }
    };

    @Override
    public void onClick(View v) {
        // Each button id maps to one key code passed to sendUdp; ids without a case reach default
        // and send nothing.
        switch (v.getId()) {
            case R.id.ib_tv_power:
                sendUdp(126);
                break;
            case R.id.ib_tv_ch_add:
                sendUdp(146);
                break;
            case R.id.ib_tv_ch_red:
                sendUdp(147);
                break;
            case R.id.ib_tv_vol_add:
                sendUdp(144);
                break;
            case R.id.ib_tv_vol_red:
                sendUdp(145);
                break;
            case R.id.ib_tv_back:
                sendUdp(138);
                break;
            case R.id.ib_up:
                sendUdp(139);
                break;
            case R.id.ib_previous:
                sendUdp(140);
                break;
            case R.id.ib_down:
                sendUdp(143);
                break;
            case R.id.ib_next:
                sendUdp(142);
                break;
            case R.id.ib_select_tv:
                sendUdp(141);
                break;
            case R.id.ib_tv_to_num:
                // INVISIBLE hides the main controls but keeps their layout space while the number
                // panel shows.
                rl_panel.setVisibility(View.INVISIBLE);
                ib_to_num.setVisibility(View.INVISIBLE);
                ll_pro_setting_add.setVisibility(View.INVISIBLE);
                ll_dvd_bt_one.setVisibility(View.INVISIBLE);
                rl_num.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_tv_back_num:
                rl_panel.setVisibility(View.VISIBLE);
                ib_to_num.setVisibility(View.VISIBLE);
                ll_pro_setting_add.setVisibility(View.VISIBLE);
                ll_dvd_bt_one.setVisibility(View.VISIBLE);
                // The number panel is set to GONE, so it takes no space once the main controls are
                // back.
                rl_num.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    // Sends the key code on a background thread and reports the result through the handler
    private void sendUdp(final int key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = myClassUDP.controlTVorDVD((byte) SubID, (byte) DeviceID, (byte) key, (byte) 0XFF);
                // obtainMessage reuses a pooled Message; sendMessage queues it so the toast is
                // shown on the handler's thread rather than the worker thread.
                Message msg = handler.obtainMessage();
                msg.what = HANDLE_TOAST;
                msg.obj = flag;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Filled in Init before the adapter is set; getCount and getItem read it directly.
     */
    private int[] numPic;

    private final int HANDLE_TOAST = 1;
    /**
     * Bound to the looper of the thread that creates the fragment, which is where handleMessage
     * and the toasts run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_TOAST) {
                // The worker boxes flag into a Boolean, and this cast unboxes it.
                if ((boolean) msg.obj) {
                    showToast("Has been sent");
                } else {
                    showToast("Send fail");
                }
            }
        }
    };

    /**
     * Backs the 12-cell number grid: each cell shows one numPic drawable and sends the key for its
     * position when tapped.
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
        public View getView(final int intPst,
                            View v, ViewGroup p) {

            ViewHolder holder;

            // A null convertView means a new cell: it is inflated and its ImageView is cached in a
            // ViewHolder tag; recycled cells reuse the tag.
            if (v == null) {
                holder = new ViewHolder();

                v = LayoutInflater.from(getActivity()).inflate(
                        R.layout.items_tv_munber, null);

                holder.icon = (ImageView) v.findViewById(R.id.ItemImage);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.icon.setImageResource(numPic[intPst]);
            // The listener is set again on every bind, so a recycled cell sends the key of its
            // current position, not the one it showed before.
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Positions 0 to 10 send 127 plus the position (0 sends 127, 10 sends 137);
                    // position 11 sends 148.
                    switch (intPst) {
                        case 0:
                            sendUdp(127);
                            break;
                        case 1:
                            sendUdp(128);
                            break;
                        case 2:
                            sendUdp(129);
                            break;
                        case 3:
                            sendUdp(130);
                            break;
                        case 4:
                            sendUdp(131);
                            break;
                        case 5:
                            sendUdp(132);
                            break;
                        case 6:
                            sendUdp(133);
                            break;
                        case 7:
                            sendUdp(134);
                            break;
                        case 8:
                            sendUdp(135);
                            break;
                        case 9:
                            sendUdp(136);
                            break;
                        case 10:
                            sendUdp(137);
                            break;
                        case 11:
                            sendUdp(148);
                            break;
                        default:
                            break;
                    }

                }
            });
            return v;
        }

        /**
         * Holds the cell's ImageView, so findViewById runs only when a cell is first inflated.
         */
        class ViewHolder {
            ImageView icon;
        }
    }

}
