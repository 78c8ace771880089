/*
 * Shows a grid of TV favourite buttons for the current room and, on a tap, sends up to five TV
 * control commands over UDP for that button. On creation it builds the grid and reads the room's
 * favourite rows from the project database into a map keyed by ButtonID. It also registers for
 * socket-change events and a reload broadcast, and onDestroy unregisters both. A tap turns the
 * grid position into a map key, copies that entry's subnet, device and five channel/status pairs,
 * and sends them from a background thread 200 ms apart. The combined result goes back through a
 * Handler, which shows a toast.
 */
package caro.automation.room.fragment.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.TvFavInfo;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.DisplayUtil;
import caro.automation.utils.ImageUtil;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavFragment extends BaseFragment {

    private static final String TAG = "FavFragment";
    private View favView;
    private GridView gridview;
    /**
     * Drawable for each grid cell. Its length of 12 sets the adapter's item count, so only
     * positions 0 to 11 appear and can be tapped.
     */
    private int[] numPic;
    private MyApplication myApp;
    /**
     * Room whose rows are loaded. It is read once in onCreate and used again by the reload
     * receiver.
     */
    public int intRoomID;
    /**
     * Replaced whenever an UpSocketEvent arrives, so later sends go out on the new socket.
     */
    private udp_socket myClassUDP;
    /**
     * Maps a ButtonID, written as a decimal string, to that button's subnet, device and five
     * channel/status pairs. It is null until a load reaches the query.
     */
    private HashMap<String, TvFavInfo> tvHashMap = null;
    /**
     * Entry found by the most recent sendUdp call.
     */
    private TvFavInfo tvInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init runs first so that favView exists before onCreateView returns it.
        Init();
        EventBus.getDefault().register(this);
        myApp = (MyApplication) getActivity().getApplicationContext();
        myClassUDP = new udp_socket(myApp.GetUDPSocket());
        intRoomID = myApp.GetRoomID();
        myApp.SetStopWaitForReadingLightStatusInRoom(false); // 允许读取灯光状态
        // Nothing later in the class reads myApp, so the reference is dropped once the values
        // above are taken.
        myApp = null;
        // This must come after intRoomID is set, because the query filters on that room.
        getDataFromDB(intRoomID);
        getActivity().registerReceiver(receiver, new IntentFilter("com.tiscontrol.reload.tvdb.fav"));
    }

    /**
     * EventBus calls this when the socket changes. send reads myClassUDP on every command, so a
     * send thread already running switches to the new wrapper at its next command.
     */
    public void onEvent(UpSocketEvent us) {
        MLog.i("applicationPort_", "applicationPort_====light==before===" + us.getSocket());
        myClassUDP = new udp_socket(us.getSocket());
        MLog.i("applicationPort_", "applicationPort_====light==after===" + us.getSocket());
    }

    private void Init() {
        // The view pager is passed only to supply layout parameters, and the view is not attached
        // to it. onCreateView hands back this cached view each time.
        favView = getActivity().getLayoutInflater().inflate(R.layout.fragment_fav, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        gridview = (GridView) favView.findViewById(R.id.gridview);
        numPic = new int[]{
                R.drawable.tv_cctv,
                R.drawable.tv_tv5,
                R.drawable.tv_z,
                R.drawable.tv_tve,
                R.drawable.tv_ow,
                R.drawable.tv_uu,
                R.drawable.tv_coeo,
                R.drawable.tv_rai,
                R.drawable.tv_press,
                R.drawable.tv_nhk,
                R.drawable.tv_mtv,
                R.drawable.tv_national
        };
        EfficientAdapter adapter = new EfficientAdapter();
        gridview.setAdapter(adapter);
        // The grid position becomes the map key as a decimal string. For example, tapping the
        // third cell (position 2) looks up key "2", which is ButtonID 2.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        sendUdp("0");
                        break;
                    case 1:
                        sendUdp("1");
                        break;
                    case 2:
                        sendUdp("2");
                        break;
                    case 3:
                        sendUdp("3");
                        break;
                    case 4:
                        sendUdp("4");
                        break;
                    case 5:
                        sendUdp("5");
                        break;
                    case 6:
                        sendUdp("6");
                        break;
                    case 7:
                        sendUdp("7");
                        break;
                    case 8:
                        sendUdp("8");
                        break;
                    case 9:
                        sendUdp("9");
                        break;
                    case 10:
                        sendUdp("10");
                        break;
                    case 11:
                        sendUdp("11");
                        break;
                    case 12:
                        sendUdp("12");
                        break;
                    case 13:
                        sendUdp("13");
                        break;
                    case 14:
                        sendUdp("14");
                        break;
                }
            }
        });
    }

    /**
     * Groups the rows by ButtonID into one TvFavInfo each. The first row of a group supplies the
     * subnet and device, and each row of the group adds one channel/status pair.
     */
    private void getDataFromDB(int intRoomID) {
        String ProjectName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + ProjectName);
        myDB Mydb = null;
        try {
            Mydb = new myDB();
            SQLiteDatabase mydatabase = Mydb.OpenDatabaseChoose(ProjectName);
            if (mydatabase == null)    //若数据库打不开，则直接
            {
                mydatabase.close();
                return;
            }
            // Selects only Type 2 rows of this room, sorted by ButtonID. The sort keeps each
            // button's rows adjacent, and the grouping loop below depends on that.
            Cursor c = mydatabase.query("tbl_Tv",
                    new String[]{"ButtonID", "SubnetID", "DeviceID", "Channel", "Status"},
                    " RoomID= ? and Type = ?",
                    new String[]{"" + intRoomID, "2"},
                    null, null, "ButtonID", null);
            c.moveToFirst();
            tvHashMap = new HashMap<String, TvFavInfo>();
            List<Integer> list = new ArrayList<Integer>();
            // 这里需要初始化一次，防止buttonID是第一个的时候取不到值
            int subnetID = 0;
            int deviceID = 0;
            int btnID = 0;
            int temp_btnID = 0;
            String key = null;
            // The first row's subnet and device open the first group.
            if (c.getCount() > 0) {
                subnetID = c.getInt(1);
                deviceID = c.getInt(2);
                list.add(c.getInt(1));
                list.add(c.getInt(2));
            }
            int intSQLCount = c.getCount();
            // Worked example with rows (button 0, subnet 1, device 5, channel 3, status 1), (0, 1,
            // 5, 4, 1) and (1, 1, 5, 7, 1). The loop yields "0" -> [1,5,3,1,4,1,0,0,0,0,0,0] and
            // "1" -> [1,5,7,1,0,…].
            for (int i = 0; i < intSQLCount; i++) {
                // At i = 0, btnID and temp_btnID are both still 0, so the first row always takes
                // the same-button branch whatever its ButtonID.
                if (i != 0) {
                    btnID = c.getInt(0);
                }
                if (temp_btnID == btnID) {
                    // Despite its name, subnetID holds the ButtonID here, and that value becomes
                    // the map key below.
                    subnetID = c.getInt(0);
                    list.add(c.getInt(3));
                    list.add(c.getInt(4));
                } else {
                    // A button with fewer than five rows is padded with zeros up to 12 values, and
                    // send later skips zero pairs. Values past the twelfth, which come from a
                    // sixth row or more, are never read.
                    if (list.size() < 12) {
                        for (int a = list.size(); a < 12; a++) {
                            list.add(0);
                        }
                    }
                    // Stores the finished group under the previous button's key before the new
                    // group starts.
                    tvHashMap.put(key, new TvFavInfo(list.get(0), list.get(1), list.get(2), list.get(3),
                            list.get(4), list.get(5), list.get(6), list.get(7),
                            list.get(8), list.get(9), list.get(10), list.get(11)));
                    list.clear();

                    // The new group begins with this row's subnet, device, channel and status.
                    subnetID = c.getInt(0);
                    list.add(c.getInt(1));
                    list.add(c.getInt(2));
                    list.add(c.getInt(3));
                    list.add(c.getInt(4));
                }
                key = subnetID + "";
                // Remembers this row's ButtonID so the next row can tell whether it continues the
                // same group.
                temp_btnID = c.getInt(0);
                c.moveToNext();
            }
            c.close();
            mydatabase.close();
            // The loop never closes the last group, so it is padded and stored here. With no rows,
            // a null key gets an all-zero entry that no tap looks up, so every tap then asks for
            // the button to be set up.
            if (list.size() < 12) {
                for (int a = list.size(); a < 12; a++) {
                    list.add(0);
                }
            }
            tvHashMap.put(key, new TvFavInfo(list.get(0), list.get(1), list.get(2), list.get(3),
                    list.get(4), list.get(5), list.get(6), list.get(7),
                    list.get(8), list.get(9), list.get(10), list.get(11)));
        } catch (Exception e) {
        } finally {
            // Any exception above is swallowed. The map then keeps its earlier contents, or a
            // partial fill if the loop failed, and the helper is still closed here.
            if (Mydb != null) {
                Mydb.CloseDatabase();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) favView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
            Log.i(TAG, "tv fragment-->移除已存在的View");
        }
        // The same view is returned every time, so the grid and its adapter outlive each view
        // recreation.
        return favView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(receiver);
    }

    // 子类adapter
    private class EfficientAdapter extends BaseAdapter {
        /**
         * The count comes from numPic, so the grid has 12 cells.
         */
        public int getCount() {
            return numPic.length;
        }

        public Object getItem(int position) {
            return numPic[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the grid supplies one and inflates a new cell only otherwise.
         * The image is set on every call because a recycled cell still shows its old position's
         * picture.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.items_tv_fav, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.ItemImage);
            switch (position) {
                case 0:
                    setPic(position, imageView, "fav_no_1");
                    break;
                case 1:
                    setPic(position, imageView, "fav_no_2");
                    break;
                case 2:
                    setPic(position, imageView, "fav_no_3");
                    break;
                case 3:
                    setPic(position, imageView, "fav_no_4");
                    break;
                case 4:
                    setPic(position, imageView, "fav_no_5");
                    break;
                case 5:
                    setPic(position, imageView, "fav_no_6");
                    break;
                case 6:
                    setPic(position, imageView, "fav_no_7");
                    break;
                case 7:
                    setPic(position, imageView, "fav_no_8");
                    break;
                case 8:
                    setPic(position, imageView, "fav_no_9");
                    break;
                case 9:
                    setPic(position, imageView, "fav_no_10");
                    break;
                case 10:
                    setPic(position, imageView, "fav_no_11");
                    break;
                case 11:
                    setPic(position, imageView, "fav_no_12");
                    break;
                case 12:
                    setPic(position, imageView, "fav_no_13");
                    break;
                case 13:
                    setPic(position, imageView, "fav_no_14");
                    break;
                case 14:
                    setPic(position, imageView, "fav_no_15");
                    break;
            }
            return convertView;
        }

        private void setPic(int position, ImageView imageView, String picName) {
            // Shows the built-in drawable that numPic holds for this position.
            imageView.setImageResource(numPic[position]);
        }

        /**
         * Loads FAV_NO_<no>.png from the TIS-Smarthome folder on external storage, decoded at 60
         * by 25 dp converted to pixels. It falls back to default_img when ImageUtil returns null.
         */
        private void setDiyFavPic(ImageView imageView, int no, int default_img) {
            Bitmap map = null;
            String diyFavPicPath = Environment.getExternalStorageDirectory() + File.separator +
                    "TIS-Smarthome" + File.separator + "FAV_NO_" + no + ".png";
            map = ImageUtil.convertToBitmap(diyFavPicPath, DisplayUtil.dip2px(getActivity(), 60),
                    DisplayUtil.dip2px(getActivity(), 25));
            if (map != null) {
                imageView.setImageBitmap(map);
            } else {
                imageView.setImageResource(default_img);
            }
        }
    }

    private void sendUdp(String key) {
        // A null map, as before any load, is treated like a missing key.
        tvInfo = tvHashMap != null ? tvHashMap.get(key) : null;
        if (tvInfo != null) {
            // The values are copied into finals so the Runnable can capture them, and so a later
            // tap that replaces tvInfo cannot change a send already in progress.
            final int subID, devID, btn1, onOff1, btn2,
                    onOff2, btn3, onOff3, btn4, onOff4, btn5, onOff5;
            subID = tvInfo.getSubnetId();
            devID = tvInfo.getDeviceId();
            btn1 = tvInfo.getChannel1();
            onOff1 = tvInfo.getOnOff1();
            btn2 = tvInfo.getChannel2();
            onOff2 = tvInfo.getOnOff2();
            btn3 = tvInfo.getChannel3();
            onOff3 = tvInfo.getOnOff3();
            btn4 = tvInfo.getChannel4();
            onOff4 = tvInfo.getOnOff4();
            btn5 = tvInfo.getChannel5();
            onOff5 = tvInfo.getOnOff5();

            Runnable sendFavRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean ret1 = send(subID, devID, btn1, onOff1);
                        // Commands go out 200 ms apart, so five of them take at least 800 ms; this
                        // is why they run on their own thread instead of the UI thread.
                        Thread.sleep(200);
                        boolean ret2 = send(subID, devID, btn2, onOff2);
                        Thread.sleep(200);
                        boolean ret3 = send(subID, devID, btn3, onOff3);
                        Thread.sleep(200);
                        boolean ret4 = send(subID, devID, btn4, onOff4);
                        Thread.sleep(200);
                        boolean ret5 = send(subID, devID, btn5, onOff5);
                        // The toast is shown on the Handler's thread, not on this worker thread.
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLE_TOAST;
                        // All five must succeed, and skipped pairs count as success.
                        Boolean hasSent = ret1 && ret2 && ret3 && ret4 && ret5;
                        msg.obj = hasSent;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        // On interruption the remaining commands and the toast are both skipped.
                        e.printStackTrace();
                    }
                }
            };//线程结束
            new Thread(sendFavRunnable).start();
        } else {
            // No entry exists for this button, or nothing was loaded.
            showToast("Please set up button status");
        }
    }

    /**
     * A pair with a zero channel or a zero status counts as unset and returns true without
     * sending. Each int is cast to a byte, which keeps only its low 8 bits, so 300 becomes 44.
     */
    private boolean send(int subnetID, int DeviceID, int ButtonID, int OnOFF) {
        if (ButtonID != 0 && OnOFF != 0) {
            boolean b = myClassUDP.controlTVorDVD((byte) subnetID, (byte) DeviceID, (byte) ButtonID, (byte) OnOFF);
            return b;
        } else {
            return true;
        }
    }

    private final int HANDLE_TOAST = 1;
    /**
     * This is created in a field initializer, so it is bound to the looper of the thread that
     * constructs the fragment. The worker thread posts HANDLE_TOAST here with a Boolean result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_TOAST) {
                Boolean hasSent = (Boolean) msg.obj;
                if (hasSent) {
                    showToast("Has been sent");
                } else {
                    showToast("Send fail");
                }
            }
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the map on each reload broadcast, using the room read in onCreate. Send
            // threads already running hold their own copies of the values, so replacing the map
            // does not affect them.
            getDataFromDB(intRoomID);
        }
    };
}
