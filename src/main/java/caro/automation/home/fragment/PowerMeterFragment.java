/*
 * Shows a power meter's live readings, monthly use and cost, and two panel switches. It talks to
 * the meter over UDP and keeps some of the replies in SharedPreferences. A pull-to-refresh starts
 * GetDataTask. The task waits for login, restores cached settings and then asks the meter address
 * in sub[0]/dev[0] for its second address and its pricing settings. Each reply comes back through
 * EventBus into onEvent and then the Handler on the main thread. The Handler sets an isGet flag
 * per item, and the request loops poll those flags to stop retrying. Once the 0xd2 reply arrives,
 * getlive polls the second address for live data, clock, time level and history. When every flag
 * needed by HANDLE_CALCULATE is set, Calculate fills the views.
 */
package caro.automation.home.fragment;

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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.adapter.MetersAdapter;
import caro.automation.custom.VerProgressBar;
import caro.automation.database.myDB;
import caro.automation.entity.MetersInfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.Rotate3dAnimation;
import caro.automation.publicunit.pblvariables;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.NetUtils;
import caro.automation.utils.structutils.HardwareTime;
import caro.automation.utils.structutils.MetersData;
import caro.automation.utils.structutils.MetersLevel;
import caro.automation.utils.structutils.SummerData;
import caro.automation.utils.structutils.TimeLevel;
import caro.automation.view.CheckButton;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

public class PowerMeterFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout            fl;
    private LinearLayout            ll_1, ll_2;
    private LinearLayout            mStartAnimView;
    private Button                  btn;
    private Button                  btn_2;

    /**
     * Length in milliseconds of each half of the flip. The panel turns 0→90 degrees, then -90→0,
     * so a full flip takes 2 × 150 = 300 ms.
     */
    int                             mDuration        = 150;

    /**
     * Pivot of both rotation halves. startAnimation recomputes it from the size of fl just before
     * each flip; mDepthZ is passed unchanged to Rotate3dAnimation.
     */
    float mCenterX = 0, mCenterY = 0, mDepthZ = 10;

    /**
     * Incremented once per swap in SwapViews; its parity chooses which panel becomes visible (even
     * → ll_1, odd → ll_2).
     */
    int mIndex = 0;

    // counts button presses that start the flip animation
    int mFlipCount = 0;


    private int roomId;

    private     PullToRefreshScrollView pull_scrollview;
    private     TextView                tv_U,
                                        tv_A,
                                        tv_KW,
                                        tv_live_price,
                                        tv_live_percent,
                                        tv_month_percent,
                                        tv_month_kw,
                                        tv_month_price,
                                        tv_vpb_1,
                                        tv_vpb_2,
                                        tv_vpb_3;

    private     CheckButton             tv_alert,
                                        tv_action;

    private     ListView                lv;

    private VerProgressBar              vpb_1,
                                        vpb_2,
                                        vpb_3;

    /**
     * Scratch reference reused by Calculate; a new MetersInfo is created for each list row.
     */
    private MetersInfo                  metersInfo;

    /**
     * Live reading filled from the 0x01 reply, starting at byte 11. Calculate reads it for the
     * current price and load percentage.
     */
    private MetersData                  basicData      = new MetersData();
    /**
     * Slot 0 is the reading for the current month and slots 1..12 count back one month each.
     * Calculate subtracts slot i+1 from slot i, so the 12 list rows need all 13 slots.
     */
    private MetersData[]                history_month  = new MetersData[13];
    private TimeLevel                   time_Level     = new TimeLevel();
    private HardwareTime                h_time         = new HardwareTime();
    private SummerData                  summerData     = new SummerData();
    private MetersData                  monthRent      = new MetersData();
    /**
     * Selects the billing formula in getMonthPrice and getPrice: 1 = time-of-use, 2 = tiered plus
     * time-of-use, any other value = tiered alone.
     */
    private int                         priceType      = 0;
    /**
     * Indexes 0 and 1 come from the 0xd4/0x00 replies (the _S flags), and 2 and 3 from the
     * 0xd4/0x01 replies (the _W flags); each filled by reslovePriceData.
     */
    private MetersData[]                priceData      = new MetersData[4];
    /**
     * Three bytes taken from the 0xd4/0x00/0x02 reply, or restored from preferences. Calculate
     * appends it to the prices and passes it to the adapter.
     */
    private String                      str_unit       = "";
    private MetersLevel                 priceLevel     = new MetersLevel();

    /**
     * Slot 0 of each array is the meter address read from the database. Slots 1..3 are filled from
     * the 0xd2 reply. Slots that are not filled keep -1, set in loadDataFromDB.
     */
    private                 byte[]      sub            = new byte[4];
    private                 byte[]      dev            = new byte[4];

    /**
     * One flag per history_month slot. A flag that is true makes the matching request loop in
     * getlive stop sending.
     */
    private                 boolean[]   isGetHistory   = new boolean[13];

    /**
     * One flag per requested item. Each is set by the Handler when its reply arrives and is polled
     * by the request loops, which stop retrying once it is true. initFlag clears them all, and
     * initDiskSave sets back those it can restore.
     */
    private     boolean     isGetDevice, isGetTime, isGetSummerTime, isGetMonthRent,
                            isGetPriceType, isGetPriceOne_S, isGetPriceTwo_S, isGetPriceOne_W,
                            isGetPriceTwo_W, isGetPriceUnit, isGetSummerLevel,
                            isGetWinterLevel, isGetPanelStatus, isGetLive, isGetTimeLevel, isGetLiving;

    private  boolean isSaveHistory;

    /**
     * Makes onResume start the automatic refresh only on the first resume of this instance.
     */
    private boolean isfirst = true;
    /**
     * Prefix of every per-meter preference key, built from the unsigned database address. For
     * example, subnet 1 and device 20 give "Meter-1-20-", so the rent key becomes
     * "Meter-1-20-rent_price".
     */
    private String str_base = "";

    /**
     * Labels indexed 0..11 by monthIndex.
     */
    private String[] str_month = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    /**
     * Shared with MetersAdapter; Calculate clears and refills it in place, then notifies the
     * adapter.
     */
    private ArrayList<MetersInfo> listinfo = new ArrayList<MetersInfo>();

    /**
     * Editor on the inherited sp preferences; each reply handler calls commit right after writing
     * its keys.
     */
    private SharedPreferences.Editor editor;
    private MetersAdapter adapter;
    private WifiManager wifi;
    private udp_socket myClassUDP;

    /**
     * Undoes the EventBus registration made in inttdata. cancel(true) interrupts the worker
     * thread, so a sleep inside getMetersAddress throws and ends that request sequence.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(getDataTask != null){
            getDataTask.cancel(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: inttdata needs sp for the editor, initLayout needs the inflated layout,
        // and loadDataFromDB must fill sub/dev before str_base is built from them.
        initData(R.layout.fragment_power_meter);
        inttdata();
        initLayout();
        loadDataFromDB();
        // Unsigned conversion: a byte of -1 (no meter row) gives 255, so the prefix becomes
        // "Meter-255-255-".
        str_base = "Meter-" + ( sub[0] & 0xff ) + "-" + ( dev[0] & 0xff ) + "-";
    }

    /**
     * The view is built once in onCreate, so every call returns the same layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if( isfirst ){
            // Posts CONST_SET_REFRESH 800 ms after the first resume. Case 4 of the Handler then
            // puts the scroll view into its refreshing state, and that runs the refresh listener
            // set in initLayout.
            handler.sendEmptyMessageDelayed(CONST_SET_REFRESH,800);
            isfirst = false;
        }
    }

    /**
     * EventBus delivers every CmdEvent here. checkByteArray returns null for commands this
     * fragment ignores. The remaining ones are passed to the Handler so that view updates happen
     * on the main thread.
     */
    public void onEvent(CmdEvent event) {
        byte[] cmd = event.getCmd();
        cmd = PublicMethod.checkByteArray(cmd,new int[]{8208,55808},4,sub,dev);
        if( null == cmd )return;
        // Rebuilds the 16-bit opcode from bytes 5 and 6 and subtracts one, so a reply maps back to
        // the opcode of its request. For example, bytes 0xDA,0x01 give (-38 × 256) & 0xffff =
        // 55808, plus 1, minus 1 = 55808, which is the clock request.
        int messageID = ( ( cmd[5] * 256 ) & 0xffff ) + ( cmd[6] & 0xff ) - 1;
        switch (messageID){
            case 8208:{
                Message message = handler.obtainMessage();
                message.what = HANDLE_2010;
                message.obj = cmd;
                handler.sendMessage(message);
            }break;
            case 55808:{
                Message message = handler.obtainMessage();
                message.what = HANDLE_DA00;
                message.obj = cmd;
                handler.sendMessage(message);
            }break;
        }
    }

    /**
     * The Handler switch uses the literal values 1..7, which match these constants.
     */
    private final int HANDLE_FINISH_REFRESH = 1;
    private final int HANDLE_2010 = 2;
    private final int HANDLE_DA00 = 3;
    private final int CONST_SET_REFRESH  = 4;
    private final int HANDLE_SET_STATUS = 5;
    private final int HANDLE_REFRESH_FAIL = 6;
    private final int HANDLE_CALCULATE  = 7;

    /**
     * Created on the thread that builds the fragment, so every message runs on that thread's
     * looper. This includes the replies forwarded by onEvent and the signals from the worker
     * threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Stops the pull-to-refresh spinner. Removing pending copies keeps a queued
                // timeout from firing again later.
                case 1: {
                    pull_scrollview.onRefreshComplete();
                    handler.removeMessages(HANDLE_FINISH_REFRESH);
                }
                break;
                case 2: {
                    byte[] rec_mag = (byte[]) msg.obj;

                    // Byte 9 is the sub-command that was echoed back. For most of them, byte 10
                    // must be 0xf8 before the data that follows is used.
                    switch( rec_mag[9] ){
                        case 0x01:{

                            if( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                MLog.i("MyscrollView","收到live");
                                isGetLive = true;
                                // Data begins at byte 11, right after the status byte.
                                basicData.setByteBuffer(ByteBuffer.wrap(rec_mag), 11);
                                // Rounds to one decimal: a p1 of 230.46 → 2304.6 → 2305 →
                                // "230.5V". p3 is divided by 1000, so 1534 becomes "1.534KW".
                                tv_U.setText(Math.round(basicData.p1.get() * 10) / 10.0f + "V");
                                tv_A.setText(Math.round(basicData.p2.get() * 10) / 10.0f + "A");
                                tv_KW.setText(Math.round(basicData.p3.get()) / 1000.0f + "KW");
                            }

                        }break;
                        case (byte)0xc9:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                isGetTimeLevel = true;
                                time_Level.setData(rec_mag);
                            }
                        }break;
                        // The history sub-commands 0x03..0x0f map to history_month slots 0..12.
                        // This matches the 0x03 + i that getlive sends.
                        case 0x03:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(0,rec_mag);
                            }
                            Log.i("lastMonth","this month energy total");

                        }break;
                        case 0x04:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(1,rec_mag);
                            }
                            Log.i("lastMonth","last 1 month energy total");
                        }break;
                        case 0x05:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(2,rec_mag);
                            }
                            Log.i("lastMonth","last 2 month energy total");
                        }break;
                        case 0x06:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(3,rec_mag);
                            }
                            Log.i("lastMonth","last 3 month energy total");
                        }break;
                        case 0x07:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(4,rec_mag);
                            }
                            Log.i("lastMonth","last 4 month energy total");
                        }break;
                        case 0x08:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(5,rec_mag);
                            }
                            Log.i("lastMonth","last 5 month energy total");
                        }break;
                        case 0x09:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(6,rec_mag);
                            }
                            Log.i("lastMonth","last 6 month energy total");
                        }break;
                        case 0x0a:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(7,rec_mag);
                            }
                            Log.i("lastMonth","last 7 month energy total");
                        }break;
                        case 0x0b:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(8,rec_mag);
                            }
                            Log.i("lastMonth","last 8 month energy total");
                        }break;
                        case 0x0c:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(9,rec_mag);
                            }
                            Log.i("lastMonth","last 9 month energy total");
                        }break;
                        case 0x0d:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(10,rec_mag);
                            }
                            Log.i("lastMonth","last 10 month energy total");
                        }break;
                        case 0x0e:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(11,rec_mag);
                            }
                            Log.i("lastMonth","last 11 month energy total");
                        }break;
                        case 0x0f:{
                            if ( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                resloveHistoryData(12,rec_mag);
                            }
                            Log.i("lastMonth","last 12 month energy total");
                        }break;

                        case (byte)0xd2:{
                            if( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                // Byte 11 holds the number of address pairs that follow. With 1,
                                // only slot 1 is filled; with 3, slots 1..3 are filled. Any other
                                // count leaves the slots at -1, but the device is still marked as
                                // found.
                                if( rec_mag[11] == 1 ){
                                    sub[1] = rec_mag[12];
                                    dev[1] = rec_mag[13];
                                }else if( rec_mag[11] == 3 ){
                                    sub[1] = rec_mag[12];
                                    dev[1] = rec_mag[13];
                                    sub[2] = rec_mag[14];
                                    dev[2] = rec_mag[15];
                                    sub[3] = rec_mag[16];
                                    dev[3] = rec_mag[17];
                                }
                                isGetDevice = true;
                                // start polling the meter only once per refresh
                                synchronized (this){
                                    // While getMetersAddress keeps retrying, several 0xd2 replies
                                    // can arrive. isGetLiving lets only the first one start
                                    // getlive, and initFlag clears it before the next refresh.
                                    if( !isGetLiving ){
                                        isGetLiving = true;
                                        getlive();
                                    }
                                }
                            }
                        }break;

                        case (byte)0xd4:{
                            // 0xd4 replies carry two selector bytes (10 and 11) and their status
                            // at byte 12. Byte 10 picks the group, 0x00 or 0x01, and byte 11 picks
                            // the price set or the unit.
                            switch (rec_mag[10] & 0xff){
                                case 0x00:{
                                    switch( rec_mag[11] & 0xff ){
                                        case 0x00:{
                                            if( ( rec_mag[12] & 0xff ) == 0xf8  ){
                                                MLog.i("MyscrollView", "夏天价格1");
                                                isGetPriceOne_S = true;
                                                reslovePriceData(0,rec_mag);

                                            }
                                        }break;
                                        case 0x01:{
                                            if( ( rec_mag[12] & 0xff ) == 0xf8  ){
                                                MLog.i("MyscrollView", "夏天价格2");
                                                isGetPriceTwo_S = true;
                                                reslovePriceData(1,rec_mag);

                                            }
                                        }break;
                                        case 0x02:{
                                            if( ( rec_mag[12] & 0xff ) == 0xf8  ){
                                                isGetPriceUnit = true;
                                                // Takes the three bytes after the status and builds
                                                // a String from them with the platform default
                                                // charset.
                                                byte[] bs = new byte[]{rec_mag[13], rec_mag[14], rec_mag[15]};
                                                str_unit = new String(bs);
                                                editor.putBoolean(str_base + "priceUnit_b",true);
                                                editor.putString(str_base + "priceUnit",str_unit);
                                                editor.commit();
                                                MLog.i("MyscrollView", "价格单位-夏天: "+str_unit);

                                            }
                                        }break;
                                    }
                                }break;
                                case 0x01:{
                                    switch( rec_mag[11] & 0xff ){
                                        case 0x00:{
                                            if( ( rec_mag[12] & 0xff ) == 0xf8  ){
                                                MLog.i("MyscrollView", "冬天价格1");
                                                isGetPriceOne_W = true;
                                                reslovePriceData(2,rec_mag);

                                            }
                                        }break;
                                        case 0x01:{
                                            if( ( rec_mag[12] & 0xff ) == 0xf8  ){
                                                MLog.i("MyscrollView", "冬天价格2");
                                                isGetPriceTwo_W = true;
                                                reslovePriceData(3,rec_mag);

                                            }
                                        }break;
                                        // In this group, sub-command 0x02 sets only the flag; the
                                        // unit text is stored only by the 0x00 group.
                                        case 0x02:{
                                            if( ( rec_mag[12] & 0xff ) == 0xf8  ){
                                                MLog.i("MyscrollView", "价格单位-冬天");
                                                isGetPriceUnit = true;
                                            }
                                        }break;
                                    }
                                }break;
                            }
                        }break;
                        case (byte)0xd8:{
                            switch (rec_mag[10] & 0xff){
                                case 0x00:{
                                    if( ( rec_mag[11] & 0xff ) == 0xf8  ){
                                        isGetSummerLevel = true;
                                        // Each level is a big-endian 16-bit value: bytes 0x01,0x2C
                                        // give 1 × 256 + 44 = 300.
                                        priceLevel.setSummer_level_1((rec_mag[12] & 0xff) * 256 + (rec_mag[13] & 0xff));
                                        priceLevel.setSummer_level_2((rec_mag[14] & 0xff) * 256 + (rec_mag[15] & 0xff));
                                        priceLevel.setSummer_level_3((rec_mag[16] & 0xff) * 256 + (rec_mag[17] & 0xff));

                                        editor.putBoolean(str_base + "summerLevel_b",true);
                                        editor.putInt(str_base + "summerLevel_1",priceLevel.getSummer_level_1());
                                        editor.putInt(str_base + "summerLevel_2",priceLevel.getSummer_level_2());
                                        editor.putInt(str_base + "summerLevel_3",priceLevel.getSummer_level_3());
                                        editor.commit();

                                        MLog.i("MyscrollView", "夏季用电量梯度: " + priceLevel.toString());

                                    }
                                }break;
                                case 0x01:{
                                    if( ( rec_mag[11] & 0xff ) == 0xf8  ){
                                        isGetWinterLevel = true;
                                        priceLevel.setWinter_level_1((rec_mag[12] & 0xff) * 256 + (rec_mag[13] & 0xff));
                                        priceLevel.setWinter_level_2((rec_mag[14] & 0xff) * 256 + (rec_mag[15] & 0xff));
                                        priceLevel.setWinter_level_3((rec_mag[16] & 0xff) * 256 + (rec_mag[17] & 0xff));

                                        editor.putBoolean(str_base + "winterLevel_b",true);
                                        editor.putInt(str_base + "winterLevel_1",priceLevel.getWinter_level_1());
                                        editor.putInt(str_base + "winterLevel_2",priceLevel.getWinter_level_2());
                                        editor.putInt(str_base + "winterLevel_3",priceLevel.getWinter_level_3());
                                        editor.commit();

                                        MLog.i("MyscrollView", "冬季用电量梯度：" + priceLevel.toString());
                                    }
                                }break;
                            }
                        }break;
                        case (byte)0xdc:{
                            switch (rec_mag[10] & 0xff){
                                case 0x00:{
                                    if( ( rec_mag[11] & 0xff ) == 0xf8  ){
                                        isGetSummerTime = true;
                                        // The start and end bytes are kept in summerData. isSummer
                                        // later decides from them which price set and level set
                                        // apply.
                                        summerData.setStart(rec_mag[12]);
                                        summerData.setEnd(rec_mag[13]);

                                        editor.putBoolean(str_base + "summer_b",true);
                                        editor.putInt(str_base + "summer_start",summerData.getStart());
                                        editor.putInt(str_base + "summer_end",summerData.getEnd());
                                        editor.commit();

                                        MLog.i("MyscrollView", "夏天时间段信息: "+summerData.toString() + summerData.isSummer(10));

                                    }
                                }break;
                                case 0x01:{
                                    if( ( rec_mag[11] & 0xff ) == 0xf8  ){
                                        isGetMonthRent = true;
                                        // The rent value starts at byte 12, after the status byte
                                        // at 11. Only p1 is kept in preferences.
                                        monthRent.setByteBuffer(ByteBuffer.wrap(rec_mag), 12);

                                        editor.putBoolean(str_base + "rent_b",true);
                                        editor.putFloat(str_base + "rent_price",monthRent.p1.get());
                                        editor.commit();

                                        MLog.i("MyscrollView", "月租:  "+monthRent.p1.get());
                                    }
                                }break;
                                case 0x02:{
                                    if( ( rec_mag[11] & 0xff ) == 0xf8  ){
                                        isGetPriceType = true;
                                        // Signed byte copy; valid values for getMonthPrice are 0,
                                        // 1 and 2.
                                        priceType = rec_mag[12];
                                        editor.putBoolean(str_base + "pricetype_b",true);
                                        editor.putInt(str_base + "pricetype",priceType);
                                        editor.commit();

                                        MLog.i("MyscrollView", "计价类型: "+priceType);
                                    }
                                }break;
                            }
                        }break;

                        // The reply byte 0xe2 is the same value as the -30 that getMetersAddress
                        // sends.
                        case (byte)0xe2:{
                            if( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                MLog.i("MyscrollView", "触摸板状态");
                                isGetPanelStatus = true;
                                tv_alert.setCheck(rec_mag[11]);
                                tv_action.setCheck(rec_mag[12]);
                            }
                        }break;
                        // Reply to sendPanelCommand (its -29 is 0xe3). isGet227 ends that thread's
                        // retry loop.
                        case (byte)0xe3:{
                            if( ( rec_mag[10] & 0xff ) == 0xf8  ){
                                isGet227 = true;
                                tv_alert.setCheck(rec_mag[11]);
                                tv_action.setCheck(rec_mag[12]);
                            }
                        }break;
                    }

                }
                break;
                case 3: {
                    byte[] rec_mag = (byte[]) msg.obj;

                    // The clock reply has its status at byte 9 and fields from byte 10 on, unlike
                    // the 0x2010 replies.
                    if (( rec_mag[9] & 0xff ) == 0xf8  ){
                        isGetTime = true;
                        h_time.setYear(rec_mag[10]);
                        h_time.setMonth(rec_mag[11]);
                        h_time.setDay(rec_mag[12]);
                        h_time.setHour(rec_mag[13]);
                        h_time.setMin(rec_mag[14]);
                        h_time.setSec(rec_mag[15]);
                        h_time.setWeek(rec_mag[16]);

                        MLog.i("MyscrollView", "硬件时间："+h_time.toString());

                        // Labels for the three progress bars, taken 4, 3 and 2 months back from
                        // the meter's month. For example, getMonth() = 1 gives (1 - 4) % 12 = -3 →
                        // 9 → "Oct".
                        tv_vpb_1.setText(str_month[monthIndex(-4)]);
                        tv_vpb_2.setText(str_month[monthIndex(-3)]);
                        tv_vpb_3.setText(str_month[monthIndex(-2)]);
                    }

                }
                break;
                case 4: {
                    pull_scrollview.setRefreshing();
                }
                break;
                case 5: {
                    // Sent by getlive 4 s after it finishes, so that any field still showing
                    // "Loading" becomes "Unknow".
                    setStatus();
                }
                break;
                case 6: {
                    // Refresh failure: sent when no 0xd2 reply arrives after 10 tries.
                    pull_scrollview.onRefreshComplete();
                    handler.removeMessages(HANDLE_FINISH_REFRESH);
                    Log.i("xda_power", "tool bar的电表刷新失败");
                }break;
                case 7:{
                    // GetDataTask and getlive both send this message when they finish. Calculate
                    // runs only after both have their items, and only history slots 0 and 1 are
                    // required of the 13. Calculate clears its list before refilling, so running
                    // it twice does not duplicate rows.
                    if( isGetDevice && isGetSummerTime && isGetMonthRent &&
                            isGetPriceType && isGetPriceOne_S && isGetPriceTwo_S &&
                            isGetPriceOne_W && isGetPriceTwo_W && isGetPriceUnit &&
                            isGetSummerLevel && isGetWinterLevel && isGetPanelStatus &&
                            isGetLive && isGetTime && isGetTimeLevel &&
                            isGetHistory[0]&& isGetHistory[1]){
                        pull_scrollview.onRefreshComplete();
                        handler.removeMessages(HANDLE_FINISH_REFRESH);
                        Calculate();
                    }
                }break;
            }
        }
    };

    /**
     * Registers this fragment with EventBus, which onDestroy undoes. It also creates every
     * MetersData slot so later code can index them without null checks.
     */
    private void inttdata(){
        EventBus.getDefault().register(this);

        for( int i = 0 ; i < 13 ; i++ ){
            history_month[i] = new MetersData();
        }

        for( int i = 0 ; i < 4 ; i++ ){
            priceData[i] = new MetersData();
        }


        editor = sp.edit();
    }



    private void initLayout(){
        wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        MyApplication myapp = (MyApplication) getActivity().getApplicationContext();

        // Wraps the application's shared socket; every request in this class is sent through this
        // wrapper.
        myClassUDP = new udp_socket(myapp.GetUDPSocket());

        pull_scrollview = (PullToRefreshScrollView) layout.findViewById(R.id.pull_scrollview);

        fl = (LinearLayout)layout.findViewById(R.id.annimetion_0);
        ll_1 = (LinearLayout)layout.findViewById(R.id.annimetion_1);
        ll_2 = (LinearLayout)layout.findViewById(R.id.annimetion_2);
        btn = (Button)layout.findViewById(R.id.annimetion_3);
        btn_2= (Button)layout.findViewById(R.id.annimetion_4);
        btn.setOnClickListener(this);
        btn_2.setOnClickListener(this);

        tv_U = (TextView) layout.findViewById(R.id.tv_meters_U);
        tv_A = (TextView) layout.findViewById(R.id.tv_meters_A);
        tv_KW     = (TextView) layout.findViewById(R.id.tv_meters_W);

        tv_live_price   = (TextView) layout.findViewById(R.id.tv_meters_live_price);
        tv_live_percent = (TextView) layout.findViewById(R.id.tv_meters_live_percent);

        tv_month_percent = (TextView) layout.findViewById(R.id.tv_meters_month_percent);
        tv_month_kw      = (TextView) layout.findViewById(R.id.tv_meters_month_w);
        tv_month_price   = (TextView) layout.findViewById(R.id.tv_meters_month_price);

        tv_vpb_1        = (TextView) layout.findViewById(R.id.tv_meters_vpb_1);
        tv_vpb_2        = (TextView) layout.findViewById(R.id.tv_meters_vpb_2);
        tv_vpb_3        = (TextView) layout.findViewById(R.id.tv_meters_vpb_3);

        tv_alert = (CheckButton) layout.findViewById(R.id.tv_meters_alert);
        tv_action = (CheckButton) layout.findViewById(R.id.tv_meters_action);
        tv_alert.setOnClickListener(this);
        tv_action.setOnClickListener(this);

        // The listener fires when a CheckButton's state changes, including calls to setCheck from
        // replies and from initLoading.
        tv_alert.setCheckListener(new CheckButton.CheckLinstener() {
            @Override
            public void check(boolean on) {
                selectBg(tv_alert, on);
            }
        });
        tv_action.setCheckListener(new CheckButton.CheckLinstener() {
            @Override
            public void check(boolean on) {
                selectBg(tv_action, on);
            }
        });

        vpb_1           = (VerProgressBar) layout.findViewById(R.id.vpb_1);
        vpb_2           = (VerProgressBar) layout.findViewById(R.id.vpb_2);
        vpb_3           = (VerProgressBar) layout.findViewById(R.id.vpb_3);

        lv = (ListView) layout.findViewById(R.id.lv_meters_month);
        // The adapter gets the unit as it is at creation, which is usually empty; Calculate later
        // sets it through setStr_unit.
        adapter = new MetersAdapter( getActivity() , listinfo , str_unit );
        lv.setAdapter(adapter);

        // Refresh entry point. It runs either from a user pull or from case 4 of the Handler. Each
        // early return queues HANDLE_FINISH_REFRESH after 10 ms to close the spinner.
        pull_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(MyApplication.GetApp(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When not logged in, these login state globals are reset before the task waits up
                // to 10 s for login.
                if(!pblvariables.islogin) {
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
                /**
                 * 根据连接方式自动获取获取网络模式
                 */
                if(!pblvariables.NetworkMode_Auto)
                {//手动模式
                    if(pblvariables.currentNetworkMode == 2)
                    {//使用域名访问时 检测域名是否为空
                        if(!pblvariables.ishavedomain)
                        {
                            showToast("Domain name is null");
                            Message message =  handler.obtainMessage();
                            message.what = HANDLE_FINISH_REFRESH;
                            handler.sendMessageDelayed(message, 10);
                            return;
                        }
                    }
                    else if(pblvariables.currentNetworkMode == 1 && !pblvariables.ishaveserverIP)
                    {//使用ip访问时 检测ip是否为空
                        showToast("Server IP is null");
                        Message message =  handler.obtainMessage();
                        message.what = HANDLE_FINISH_REFRESH;
                        handler.sendMessageDelayed(message, 10);
                        return;
                    }
                }
                    //自动获取模式 按流程连接


                boolean isMobileConnected = NetUtils.isMobileConnected(getActivity().getApplicationContext());
                // On mobile data: if mobile use is allowed and Wi-Fi is off, the task starts. If
                // mobile use is not allowed, the refresh ends. If mobile is allowed and Wi-Fi is
                // on, the code falls through to the Wi-Fi check below.
                if(isMobileConnected) {
                    if(pblvariables.isCanMobileNetwork && !wifi.isWifiEnabled()) {
                        MLog.e("light","调用异步线程调用移动网络开始发送0033");
                        initFlag();
                        initLoading();
                        // Drops any timeout left from an earlier refresh so it cannot close this
                        // one; the new task posts its own 10 s timeout.
                        handler.removeMessages(HANDLE_FINISH_REFRESH);
                        getDataTask = new GetDataTask();
                        getDataTask.execute();
                        return;
                    }
                    else if(!pblvariables.isCanMobileNetwork) {
                        Message message =  handler.obtainMessage();
                        message.what = HANDLE_FINISH_REFRESH;
                        handler.sendMessageDelayed(message, 10);
                        MLog.e("light","不启用蜂窝网停止刷新");
                        return;
                    }
                }

                // The default of 3 counts as non-zero, so without a stored selectNetmode the task
                // starts even with Wi-Fi off.
                if(sp.getInt("selectNetmode",3) != 0 || wifi.isWifiEnabled()){
                    // Do work to refresh the list here.
                    initFlag();
                    initLoading();
                    handler.removeMessages(HANDLE_FINISH_REFRESH);
                    getDataTask = new GetDataTask();
                    getDataTask.execute();
                }else{
                    // Sends a broadcast with data 0 and ends the refresh, because neither
                    // condition for starting the task holds.
                    Intent intent = new Intent(
                            "com.linkdevice.broadcast");
                    intent.putExtra("data", 0);
                    getActivity().sendBroadcast(intent);
                    Message message =  handler.obtainMessage();
                    message.what = HANDLE_FINISH_REFRESH;
                    handler.sendMessageDelayed(message, 10);
                    showToast("Need open wifi switch");
                }

            }
        });


    }

    /**
     * Chooses the drawable for the checked or unchecked state.
     */
    private void selectBg( CheckButton btn , boolean on ){
        if( on ){
            btn.setBackgroundResource(R.drawable.bg_meters_check);
        }else{
            btn.setBackgroundResource(R.drawable.bg_meters_uncheck);
        }
    }


    /**
     * Must run before initDiskSave and before any request loop. Otherwise, flags left over from
     * the last refresh would make the loops skip their requests.
     */
    private void initFlag(){
        isGetDevice = false;
        isGetTime = false;
        isGetSummerTime = false;
        isGetMonthRent = false;
        isGetPriceType = false;
        isGetPriceOne_S = false;
        isGetPriceTwo_S = false;
        isGetPriceOne_W = false;
        isGetPriceTwo_W = false;
        isGetPriceUnit = false;
        isGetSummerLevel = false;
        isGetWinterLevel = false;
        isGetPanelStatus = false;
        isGetLive = false;
        isGetTimeLevel = false;
        for( int i = 0 ; i < 13 ; i++ ){
            isGetHistory[i] = false;
        }
        isGetLiving = false;
    }

    /**
     * Restores each cached item whose "_b" key is true and sets its flag, so the matching loop in
     * getMetersAddress breaks at once and sends nothing. An item whose flag stays false is
     * requested again.
     */
    private void initDiskSave(){
        isGetSummerTime = sp.getBoolean(str_base+"summer_b",false);
        if( isGetSummerTime ){
            byte start = (byte)sp.getInt(str_base + "summer_start",0);
            byte end = (byte)sp.getInt(str_base + "summer_end",0);
            summerData.setStart(start);
            summerData.setEnd(end);
        }

        isGetMonthRent = sp.getBoolean(str_base+"rent_b",false);
        if( isGetMonthRent ){
            float rent = sp.getFloat(str_base + "rent_price",0);
            monthRent.p1.set(rent);
        }

        isGetPriceType = sp.getBoolean(str_base+"pricetype_b",false);
        if( isGetPriceType ){
            priceType = sp.getInt(str_base+"pricetype",0);
        }

        isGetPriceOne_S = sp.getBoolean(str_base+"price_0_b",false);
        if( isGetPriceOne_S ){
            priceData[0].p1.set(sp.getFloat(str_base + "price_0_1",0));
            priceData[0].p2.set(sp.getFloat(str_base + "price_0_2",0));
            priceData[0].p3.set(sp.getFloat(str_base + "price_0_3",0));
            priceData[0].p4.set(sp.getFloat(str_base + "price_0_4",0));
        }

        isGetPriceTwo_S = sp.getBoolean(str_base+"price_1_b",false);
        if( isGetPriceTwo_S ){
            priceData[1].p1.set(sp.getFloat(str_base + "price_1_1",0));
            priceData[1].p2.set(sp.getFloat(str_base + "price_1_2",0));
            priceData[1].p3.set(sp.getFloat(str_base + "price_1_3",0));
            priceData[1].p4.set(sp.getFloat(str_base + "price_1_4",0));
        }

        isGetPriceOne_W = sp.getBoolean(str_base+"price_2_b",false);
        if( isGetPriceOne_W ){
            priceData[2].p1.set(sp.getFloat(str_base + "price_2_1",0));
            priceData[2].p2.set(sp.getFloat(str_base + "price_2_2",0));
            priceData[2].p3.set(sp.getFloat(str_base + "price_2_3",0));
            priceData[2].p4.set(sp.getFloat(str_base + "price_2_4",0));
        }

        isGetPriceTwo_W = sp.getBoolean(str_base+"price_3_b",false);
        if( isGetPriceTwo_W ){
            priceData[3].p1.set(sp.getFloat(str_base + "price_3_1",0));
            priceData[3].p2.set(sp.getFloat(str_base + "price_3_2",0));
            priceData[3].p3.set(sp.getFloat(str_base + "price_3_3",0));
            priceData[3].p4.set(sp.getFloat(str_base + "price_3_4",0));
        }

        isGetPriceUnit = sp.getBoolean(str_base+"priceUnit_b",false);
        if( isGetPriceUnit ){
            str_unit = sp.getString(str_base + "priceUnit","");
        }

        isGetSummerLevel = sp.getBoolean(str_base+"summerLevel_b",false);
        if( isGetSummerLevel ){
            priceLevel.setSummer_level_1(sp.getInt(str_base + "summerLevel_1",0));
            priceLevel.setSummer_level_2(sp.getInt(str_base + "summerLevel_2",0));
            priceLevel.setSummer_level_3(sp.getInt(str_base + "summerLevel_3",0));
        }

        isGetWinterLevel = sp.getBoolean(str_base+"winterLevel_b",false);
        if( isGetWinterLevel ){
            priceLevel.setWinter_level_1(sp.getInt(str_base + "winterLevel_1",0));
            priceLevel.setWinter_level_2(sp.getInt(str_base + "winterLevel_2",0));
            priceLevel.setWinter_level_3(sp.getInt(str_base + "winterLevel_3",0));
        }

        // Starts at 1 because history_month[0] (this month) is never cached and must come from the
        // device on every refresh. Months 1 to 12 count back from the month they were read in, so
        // they are reused only within it.
        for( int i = 1 ; i < 13 ; i++ ){
            isGetHistory[i] = sp.getBoolean(str_base+"history_"+i + "_b",false)
                    && sp.getInt(str_base + "history_" + i + "_m", -1) == thisMonth();
            // Values are copied even when the flag is false. They are replaced when the device
            // replies, because the false flag makes getlive request them.
            history_month[i].p1.set(sp.getFloat(str_base + "history_" + i + "_1",0));
            history_month[i].p2.set(sp.getFloat(str_base + "history_" + i + "_2",0));
            history_month[i].p3.set(sp.getFloat(str_base + "history_" + i + "_3",0));
            history_month[i].p4.set(sp.getFloat(str_base + "history_" + i + "_4",0));
            history_month[i].p5.set(sp.getFloat(str_base + "history_" + i + "_5",0));
        }

    }

    /**
     * Resets every output to a placeholder that checkStatus can recognise later, and clears both
     * switches.
     */
    private void initLoading(){
        tv_U.setText("Loading");
        tv_A.setText("Loading");
        tv_KW.setText("Loading");
        tv_live_price.setText("Loading");
        tv_live_percent.setText("Loading");
        tv_month_percent.setText("Loading");
        tv_month_kw.setText("Loading");
        tv_month_price.setText("Loading");
        tv_vpb_1.setText("Loading");
        tv_vpb_2.setText("Loading");
        tv_vpb_3.setText("Loading");

        vpb_1.setProgress(0);
        vpb_2.setProgress(0);
        vpb_3.setProgress(0);

        tv_alert.setCheck(0);
        tv_action.setCheck(0);
    }

    private void setStatus(){
        checkStatus(tv_U);
        checkStatus(tv_A);
        checkStatus(tv_KW);
        checkStatus(tv_live_price);
        checkStatus(tv_live_percent);
        checkStatus(tv_month_percent);
        checkStatus(tv_month_kw);
        checkStatus(tv_month_price);

        checkStatus(tv_vpb_1);
        checkStatus(tv_vpb_2);
        checkStatus(tv_vpb_3);
    }

    /**
     * Only text still containing "Loading" is replaced, so values that arrived in time are kept.
     */
    private void checkStatus(TextView tv){
        String value = tv.getText().toString().trim();
        if( value.contains("Loading") ) tv.setText("Unknow");
    }

    /**
     * Shared payload buffer; each request builds a new array before its loop.
     */
    private byte[] Addtional;
    /**
     * Runs on the GetDataTask thread. Every block sends opcode 8208 to sub[0]/dev[0] up to 10
     * times, 500 ms apart, and stops early once the Handler sets the matching flag. Each item
     * therefore waits at most about 5 s.
     */
    private void getMetersAddress() throws Exception {

        Addtional = new byte[1];
        Addtional[0] = (byte)0xd2;

        // The address query comes first: without its reply there is no second address for getlive,
        // so the method stops.
        for (int i = 0; i < 10; i++) {
            if( isGetDevice)break;
            myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
                    8208, sub[0], dev[0], false);
            Thread.sleep(500);
        }

        if( !isGetDevice ){
            handler.sendEmptyMessage(HANDLE_REFRESH_FAIL);
            return;
        }

        Addtional = new byte[1];
        // -30 is the byte 0xe2, the panel status sub-command.
        Addtional[0] = -30;
        for (int i = 0; i < 10; i++) {
            if( isGetPanelStatus )break;
            myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
                    8208, sub[0], dev[0], false);
            Thread.sleep(500);
        }

        // Two-byte 0xdc requests: the second byte selects the season range (0x00), monthly rent
        // (0x01) or price type (0x02), matching the reply cases.
        Addtional = new byte[2];
        Addtional[0] = (byte)0xdc;
        Addtional[1] = (byte)0x00;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetSummerTime ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);
        }

        Addtional = new byte[2];
        Addtional[0] = (byte)0xdc;
        Addtional[1] = (byte)0x01;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetMonthRent ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);
        }

        Addtional = new byte[2];
        Addtional[0] = (byte)0xdc;
        Addtional[1] = (byte)0x02;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetPriceType ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);
        }

        // Three-byte 0xd4 requests: group (0x00 or 0x01) then item (0x00 and 0x01 price sets, 0x02
        // unit).
        Addtional = new byte[3];
        Addtional[0] = (byte)0xd4;
        Addtional[1] = (byte)0x00;
        Addtional[2] = (byte)0x00;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetPriceOne_S ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);

        }

        Addtional = new byte[3];
        Addtional[0] = (byte)0xd4;
        Addtional[1] = (byte)0x00;
        Addtional[2] = (byte)0x01;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetPriceTwo_S ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);
        }

        Addtional = new byte[3];
        Addtional[0] = (byte)0xd4;
        Addtional[1] = (byte)0x01;
        Addtional[2] = (byte)0x00;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetPriceOne_W ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);

        }

        Addtional = new byte[3];
        Addtional[0] = (byte)0xd4;
        Addtional[1] = (byte)0x01;
        Addtional[2] = (byte)0x01;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetPriceTwo_W ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);
        }

        Addtional = new byte[3];
        Addtional[0] = (byte)0xd4;
        Addtional[1] = (byte)0x00;
        Addtional[2] = (byte)0x02;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetPriceUnit ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);
        }

        // 0xd8 with 0x00 or 0x01 asks for the two sets of three levels.
        Addtional = new byte[2];
        Addtional[0] = (byte)0xd8;
        Addtional[1] = (byte)0x00;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetSummerLevel ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);
        }

        Addtional = new byte[2];
        Addtional[0] = (byte)0xd8;
        Addtional[1] = (byte)0x01;
        for( int i = 0 ; i < 10 ; i++ ){
            if( isGetWinterLevel ) break;
            myClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length,
                    8208, sub[0], dev[0], false );
            Thread.sleep(500);
        }

    }

    private byte[] Live_data;
    /**
     * Started from the Handler on the first 0xd2 reply of a refresh. It polls the second address,
     * sub[1]/dev[1], on its own thread, in parallel with the rest of getMetersAddress.
     */
    private void getlive(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //LiveData
                    Live_data = new byte[1];
                    Live_data[0] = 0x01;
                    // Live reading: 0x01, retried until the Handler sets isGetLive.
                    for (int i = 0; i < 10; i++) {
                        if( isGetLive) break;
                        myClassUDP.SendUDPBuffer(Live_data, (short) Live_data.length,
                                8208, sub[1], dev[1], false);
                        Thread.sleep(500);
                    }

                    //GetTime
                    Live_data = new byte[0];
                    // The clock uses opcode 55808 with an empty payload; its reply is handled in
                    // case HANDLE_DA00.
                    for (int i = 0; i < 10; i++) {
                        if( isGetTime )break;
                        myClassUDP.SendUDPBuffer(Live_data, (short) Live_data.length,
                                55808, sub[1], dev[1], false);
                        Thread.sleep(500);
                    }

                    //GetTimeLevel
                    Live_data = new byte[1];
                    Live_data[0] = (byte)0xc9;
                    for (int i = 0; i < 10; i++) {
                        if( isGetTimeLevel )break;
                        myClassUDP.SendUDPBuffer(Live_data, (short) Live_data.length,
                                8208, sub[1], dev[1], false);
                        Thread.sleep(500);
                    }

                    //GetHistory
                    for( int i = 0 ; i < 13 ; i++ ){

                        Live_data = new byte[1];
                        // Sub-command 0x03 + i gives 0x03..0x0f for i = 0..12, matching the
                        // Handler's history cases.
                        Live_data[0] = (byte) (0x03 + i);
                        for (int j = 0; j < 10; j++) {
                            if( isGetHistory[i] )break;

                            // Runs before every history request that is actually sent. It writes
                            // false to every cached "_b" key; items whose replies arrive later
                            // write theirs back to true.
                            updateHistoryData();

                            myClassUDP.SendUDPBuffer(Live_data, (short) Live_data.length,
                                    8208, sub[1], dev[1], false);
                            Thread.sleep(500);
                        }

                    }

                    // Asks the Handler to check for completion, then schedules the placeholder
                    // cleanup 4 s later.
                    handler.sendEmptyMessage(7);
                    handler.sendEmptyMessageDelayed(5,1000 * 4);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaced by a new instance on each refresh, because an AsyncTask can be executed only once.
     */
    private GetDataTask getDataTask = new GetDataTask();
    private class GetDataTask extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... params) {
            // Timeout: whatever happens below, the spinner closes 10 s after the task starts.
            handler.sendEmptyMessageDelayed(1,1000 * 10);
            // Polls the login flag every 100 ms, up to 100 times (about 10 s).
            for( int i = 0 ; i < 100 ; i++ ){//10秒登陆时间
                if( !pblvariables.islogin ) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    break;
                }
            }
            // Without login, nothing is requested and the 10 s timeout above closes the spinner.
            if( !pblvariables.islogin ) return "";

            // Runs after login and after initFlag, so cached items count as received before any
            // request is sent.
            initDiskSave();

            try {
                getMetersAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent even if getMetersAddress returned early or threw.
            handler.sendEmptyMessage(7);

            return "";
        }

        @Override
        protected void onPostExecute(String s) {}
    }


    @Override
    public void onClick(View v) {
        switch ( v.getId()){
            case  R.id.annimetion_3:
                startAnimation();
                break;
            case R.id.annimetion_4:
                startAnimation();
                break;
            case R.id.tv_meters_alert:{
                // The alert button sends its new command with the action switch's current status,
                // and the action button does the reverse. Both values always go in one request.
                sendPanelCommand(tv_alert.getCommand(), tv_action.getStatus());
            }break;
            case R.id.tv_meters_action:{
                sendPanelCommand(tv_alert.getStatus(), tv_action.getCommand());
            }break;
        }
    }

    private boolean isGet227;
    /**
     * Resets the acknowledgement flag, then sends 0xe3 with both states up to 10 times, 200 ms
     * apart. The thread returns as soon as the Handler sees the 0xe3 reply.
     */
    private void sendPanelCommand(final byte b_alert , final byte b_action ){
        isGet227 = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    if( isGet227) return;
                    Addtional = new byte[3];
                    Addtional[0] = -29;
                    Addtional[1] = b_alert;
                    Addtional[2] = b_action;
                    myClassUDP.SendUDPBuffer(Addtional, (short)
                                    Addtional.length, 8208,
                            sub[0], dev[0], false);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    private void startAnimation(){

        // Both buttons stay disabled until the second half of the flip ends in SwapViews.
        btn.setEnabled(false);
        btn_2.setEnabled(false);

        ll_1.requestFocus();

        // Integer division of the container size, taken now because the pivot must match the
        // current layout.
        mCenterX = fl.getWidth() / 2;
        mCenterY = fl.getHeight() / 2;

        mFlipCount++;

        // Odd presses turn ll_1 away and attach the month list adapter; even presses turn ll_2
        // away and detach it.
        if (mFlipCount % 2 == 1) {
            applyRotation(ll_1, 0f, 90f);
            lv.setAdapter(adapter);
        }
        else {
            applyRotation(ll_2, 0f, 90f);
            lv.setAdapter(null);
        }
    }

    /**
     * First half of the flip: turns the view from start to end degrees, speeding up.
     * DisplayNextView then swaps panels.
     */
    private void applyRotation(View view, float start, float end) {

        float centerX = mCenterX;
        float centerY = mCenterY;

        // 根据动画起始位置，创建一个3D动画效果
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
                centerX, centerY, mDepthZ, false);
        rotation.setDuration(mDuration);
        // Keeps the 90-degree end state so the view stays edge-on until SwapViews hides it.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());   // 动画监听器
        view.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the first half of the animation. It then
     * posts a new action that effectively swaps the views when the container is
     * rotated 90 degrees and thus invisible.
     */
    private final class DisplayNextView implements Animation.AnimationListener {

        /**
         * 动画一旦执行结束，则执行SwapViews 来使以后的控件变为可视
         *
         */
        public void onAnimationEnd(Animation animation) {
            // Posted to the container's message queue so the swap runs after the current animation
            // callback returns.
            fl.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second half
     * of the animation.
     */
    private final class SwapViews implements Runnable {

        public void run() {

            ll_1.setVisibility(View.GONE);
            ll_2.setVisibility(View.GONE);

            // Hides both panels first so only the chosen one is shown. For example, after the
            // first swap mIndex is 1, so ll_2 appears.
            mIndex++;
            if (mIndex % 2  == 0) {
                mStartAnimView = ll_1;
            }
            else {
                mStartAnimView = ll_2;
            }
            mStartAnimView.setVisibility(View.VISIBLE);
            mStartAnimView.requestFocus();
            tv_action.requestFocus();

            // Second half: turns from edge-on back to flat, slowing down.
            Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, mCenterX, mCenterY, mDepthZ, false);
            rotation.setDuration(mDuration);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Buttons are enabled again only here, so a new flip cannot start while one is
                    // running.
                    btn_2.setEnabled(true);
                    btn.setEnabled(true);
                }
            });

            mStartAnimView.startAnimation(rotation);
        }
    }

    /**
     * Reads the meter address for the room from the database named in the "name" preference; only
     * the first matching row is used.
     */
    private void loadDataFromDB(){
        String tableName = sp.getString("name", null);
        MyApplication myapp = (MyApplication) getActivity().getApplicationContext();
        roomId = myapp.GetRoomID();
        roomId = 0;
        MLog.i("wifidevice","测试选择数据库" + tableName);
        myDB myhelper = new myDB();
        SQLiteDatabase db = myhelper.OpenDatabaseChoose(tableName);
        Cursor c = db.query("tbl_PowerMeter", new String[]{"SubnetID","DeviceID"},
                "RoomID = ?",new String[]{""+roomId},null,null,null);

        // Every slot starts at -1, so if no row is found the addresses stay -1 and str_base uses
        // 255.
        for( int i = 0 ; i < 4 ; i++ ){
            sub[i] = dev[i] = -1;
        }

        if( c.moveToFirst() ){
            sub[0] = (byte)c.getInt(0);
            dev[0] = (byte)c.getInt(1);
        }

        c.close();
        db.close();
    }

    /** The phone's calendar month, as year * 12 + month, that a saved history reading belongs to. */
    private static int thisMonth() {
        // Calendar.MONTH counts from 0, so year Y and month m (0..11) give Y × 12 + m. Consecutive
        // months differ by 1, even across a year change.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
    }

    /**
     * Marks the slot as received and parses it from byte 11. Slots 1..12 are also saved with the
     * current month stamp so initDiskSave can reuse them within that month. Slot 0 is not saved.
     */
    private void resloveHistoryData(int index,byte[] rec_mag){
        isGetHistory[index] = true;
        history_month[index].setByteBuffer(ByteBuffer.wrap(rec_mag), 11);

        if( index !=0 ){
            editor.putBoolean(str_base+"history_"+index + "_b",true);
            editor.putInt(str_base + "history_" + index + "_m", thisMonth());
            editor.putFloat(str_base + "history_" + index + "_1",history_month[index].p1.get());
            editor.putFloat(str_base + "history_" + index + "_2",history_month[index].p2.get());
            editor.putFloat(str_base + "history_" + index + "_3",history_month[index].p3.get());
            editor.putFloat(str_base + "history_" + index + "_4",history_month[index].p4.get());
            editor.putFloat(str_base + "history_" + index + "_5",history_month[index].p5.get());
            editor.commit();
        }

        MLog.i("MyscrollView", "历史电量信息信息" + index + " : " + history_month[index].p1+" - "+history_month[index].p2+" - "+history_month[index].p3+" - "+history_month[index].p4+" - "+history_month[index].p5);
    }

    /**
     * Price replies have two selector bytes and the status at byte 12, so the data starts at 13.
     * Each of the four indexes is stored under its own "price_<index>" keys.
     */
    private void reslovePriceData(int index,byte[] rec_mag){
        priceData[index].setByteBuffer(ByteBuffer.wrap(rec_mag), 13);
        MLog.i("MyscrollView", "价格信息 : " + index + " : "+priceData[index].p1+" - "+priceData[index].p2+" - "+priceData[index].p3+" - "+priceData[index].p4);

        editor.putBoolean(str_base+"price_"+index + "_b",true);
        editor.putFloat(str_base + "price_" + index + "_1", priceData[index].p1.get());
        editor.putFloat(str_base + "price_" + index + "_2", priceData[index].p2.get());
        editor.putFloat(str_base + "price_" + index + "_3", priceData[index].p3.get());
        editor.putFloat(str_base + "price_" + index + "_4", priceData[index].p4.get());
        editor.commit();
    }

    /**
     * Runs only from case 7 of the Handler, once all required items are present. It fills the live
     * price and percentage, the current month's totals, the 12-row list and the three bars.
     */
    private void Calculate(){
        MLog.i("MyscrollView","当前价格 : "+getPrice());
        // The product is rounded, then divided by 1000. For example, 1500 × 0.5 = 750 → "0.75
        // <unit>/H".
        tv_live_price.setText( Math.round(basicData.getData(2) * getPrice()) * 1.0f / 1000 + " "+str_unit+"/H");
        MLog.i("MyscrollView","当前第一梯度 : "+getFirstLevelPower());
        // Projects the current load over 30 × 24 hours against the first level. Dividing by 10
        // equals dividing by 1000 and then multiplying by 100. For example, 1000 × 720 / 500 =
        // 1440 → 144.0%.
        tv_live_percent.setText( Math.round((basicData.getData(2) * 30 * 24) / getFirstLevelPower() ) /10.0f +"%");

        MLog.i("MyscrollView", "当前月使用的电量 : " + ( history_month[0].getData(0) - history_month[1].getData(0) ) );

        Log.i("everymonth","当前月："+history_month[0].getData(0));
        Log.i("everymonth","上1月："+history_month[1].getData(0));
        Log.i("everymonth","上2月："+history_month[2].getData(0));
        Log.i("everymonth","上3月："+history_month[3].getData(0));
        Log.i("everymonth","上4月："+history_month[4].getData(0));
        Log.i("everymonth","上5月："+history_month[5].getData(0));
        Log.i("everymonth","上6月："+history_month[6].getData(0));
        Log.i("everymonth","上7月："+history_month[7].getData(0));
        Log.i("everymonth","上8月："+history_month[8].getData(0));
        Log.i("everymonth","上9月："+history_month[9].getData(0));
        Log.i("everymonth","上10月："+history_month[10].getData(0));
        Log.i("everymonth","上11月："+history_month[11].getData(0));
        Log.i("everymonth","上12月："+history_month[12].getData(0));
        Log.i("everymonth","第一梯度："+getFirstLevelPower());

        // Current month use is slot 0 minus slot 1, kept to one decimal. For example, 123.4 / 200
        // = 0.617 → 617 → 61.7%.
        tv_month_percent.setText(Math.round(((history_month[0].getData(0) - history_month[1].getData(0)) / getFirstLevelPower()) * 1000 ) / 10.0f +"%");
        tv_month_kw.setText( Math.round( ( history_month[0].getData(0) - history_month[1].getData(0) ) * 10 ) / 10.0f +"KWH");
        // Monthly cost is the energy price from getMonthPrice plus the fixed rent from monthRent.
        tv_month_price.setText( Math.round((getMonthPrice(0) + monthRent.getData(0)) * 10 ) / 10.0f + str_unit);

        listinfo.clear();

        // Row i covers slot i minus slot i+1 and is labelled with monthIndex(-i). Row 11 reads
        // slot 12, the last one.
        for( int i = 0 ; i < 12 ; i++ ){
            metersInfo = new MetersInfo();
            metersInfo.setIndex( monthIndex( -i ) );
            metersInfo.setPrice(getMonthPrice(i) + monthRent.getData(0));
            // Each row's percentage is taken against the first level of the set that isSummer
            // picks for that row.
            if( summerData.isSummer( h_time.getMonth() ,i )){
                metersInfo.setPercent((history_month[i].getData(0) - history_month[i+1].getData(0)) / priceLevel.getSummer_level_1() * 100);
            }else{
                metersInfo.setPercent((history_month[i].getData(0) - history_month[i+1].getData(0)) / priceLevel.getWinter_level_1() * 100);
            }
            listinfo.add( metersInfo );
        }

        adapter.setStr_unit(str_unit);
        adapter.notifyDataSetChanged();

        // The bars show rows 1, 2 and 3, in reverse order across vpb_3..vpb_1. Their labels are
        // set separately in case HANDLE_DA00.
        vpb_3.setProgress(Math.round(listinfo.get(1).getPercent()));
        vpb_2.setProgress(Math.round(listinfo.get(2).getPercent()));
        vpb_1.setProgress(Math.round(listinfo.get(3).getPercent()));

    }

    /**
     * Type 2 adds the tiered price (second price sets) to the time-of-use price (first sets). Type
     * 1 uses time-of-use alone, and any other type uses the tiered price with the first sets.
     */
    private float getMonthPrice( int month ){
        if(priceType == 2) return getMonthLevelPrice( month , true ) + getMonthTimePrice( month );
        else if( priceType == 1 ) return getMonthTimePrice( month );
        else return getMonthLevelPrice( month , false );
    }

    /**
     * Tiered bill for one month's use. Flag b selects the second price set of the season (index 1
     * or 3) instead of the first (0 or 2). Negative use costs 0.
     */
    private float getMonthLevelPrice( int month , boolean b ){
        float use = history_month[month].getData(0) - history_month[month+1].getData(0);
        if( summerData.isSummer( h_time.getMonth() ,month )){
            if( b ){//合并计算
                if( use > priceLevel.getSummer_level_3() ){
                    // Example with levels 100/200/300 and prices 0.5/0.6/0.7/0.8: a use of 350
                    // costs 50 + 60 + 70 + 0.8 × 50 = 220.
                    return priceData[1].getData(0) * priceLevel.getSummer_level_1() +
                            priceData[1].getData(1) * ( priceLevel.getSummer_level_2() - priceLevel.getSummer_level_1() ) +
                            priceData[1].getData(2) * ( priceLevel.getSummer_level_3() - priceLevel.getSummer_level_2() ) +
                            priceData[1].getData(3) * ( use - priceLevel.getSummer_level_3());

                }else if( use > priceLevel.getSummer_level_2() ){
                    // Same example with a use of 250: 0.5 × 100 + 0.6 × 100 + 0.7 × 50 = 145. A
                    // use of exactly 300 also lands here, because the test above is strict.
                    return priceData[1].getData(0) * priceLevel.getSummer_level_1() +
                            priceData[1].getData(1) * ( priceLevel.getSummer_level_2() - priceLevel.getSummer_level_1() ) +
                            priceData[1].getData(2) * ( use - priceLevel.getSummer_level_2());
                }else if( use > priceLevel.getSummer_level_1()){
                    return priceData[1].getData(0) * priceLevel.getSummer_level_1() +
                            priceData[1].getData(1) * ( use - priceLevel.getSummer_level_1());
                }else if( use <= priceLevel.getSummer_level_1() && use >= 0 ){
                    // A use equal to level 1 is priced wholly at the first rate: 100 × 0.5 = 50.
                    return priceData[1].getData(0) * use;
                }else{
                    return 0;
                }
            }else{
                if( use > priceLevel.getSummer_level_3() ){
                    return priceData[0].getData(0) * priceLevel.getSummer_level_1() +
                            priceData[0].getData(1) * ( priceLevel.getSummer_level_2() - priceLevel.getSummer_level_1() ) +
                            priceData[0].getData(2) * ( priceLevel.getSummer_level_3() - priceLevel.getSummer_level_2() ) +
                            priceData[0].getData(3) * ( use - priceLevel.getSummer_level_3());

                }else if( use > priceLevel.getSummer_level_2() ){
                    return priceData[0].getData(0) * priceLevel.getSummer_level_1() +
                            priceData[0].getData(1) * ( priceLevel.getSummer_level_2() - priceLevel.getSummer_level_1() ) +
                            priceData[0].getData(2) * ( use - priceLevel.getSummer_level_2());
                }else if( use > priceLevel.getSummer_level_1()){
                    return priceData[0].getData(0) * priceLevel.getSummer_level_1() +
                            priceData[0].getData(1) * ( use - priceLevel.getSummer_level_1());
                }else if( use <= priceLevel.getSummer_level_1() && use >= 0 ){
                    return priceData[0].getData(0) * use;
                }else{
                    return 0;
                }
            }
        }else{
            if( b ){//合并计算
                if( use > priceLevel.getWinter_level_3() ){
                    return priceData[3].getData(0) * priceLevel.getWinter_level_1() +
                            priceData[3].getData(1) * ( priceLevel.getWinter_level_2() - priceLevel.getWinter_level_1() ) +
                            priceData[3].getData(2) * ( priceLevel.getWinter_level_3() - priceLevel.getWinter_level_2() ) +
                            priceData[3].getData(3) * ( use - priceLevel.getWinter_level_3());

                }else if( use > priceLevel.getWinter_level_2() ){
                    return priceData[3].getData(0) * priceLevel.getWinter_level_1() +
                            priceData[3].getData(1) * ( priceLevel.getWinter_level_2() - priceLevel.getWinter_level_1() ) +
                            priceData[3].getData(2) * ( use - priceLevel.getWinter_level_2());
                }else if( use > priceLevel.getWinter_level_1()){
                    return priceData[3].getData(0) * priceLevel.getWinter_level_1() +
                            priceData[3].getData(1) * ( use - priceLevel.getWinter_level_1());
                }else if( use <= priceLevel.getWinter_level_1() && use >= 0 ){
                    return priceData[3].getData(0) * use;
                }else{
                    return 0;
                }
            }else{
                if( use > priceLevel.getWinter_level_3() ){
                    return priceData[2].getData(0) * priceLevel.getWinter_level_1() +
                            priceData[2].getData(1) * ( priceLevel.getWinter_level_2() - priceLevel.getWinter_level_1() ) +
                            priceData[2].getData(2) * ( priceLevel.getWinter_level_3() - priceLevel.getWinter_level_2() ) +
                            priceData[2].getData(3) * ( use - priceLevel.getWinter_level_3());

                }else if( use > priceLevel.getWinter_level_2() ){
                    return priceData[2].getData(0) * priceLevel.getWinter_level_1() +
                            priceData[2].getData(1) * ( priceLevel.getWinter_level_2() - priceLevel.getWinter_level_1() ) +
                            priceData[2].getData(2) * ( use - priceLevel.getWinter_level_2());
                }else if( use > priceLevel.getWinter_level_1()){
                    return priceData[2].getData(0) * priceLevel.getWinter_level_1() +
                            priceData[2].getData(1) * ( use - priceLevel.getWinter_level_1());
                }else if( use <= priceLevel.getWinter_level_1() && use >= 0){
                    return priceData[2].getData(0) * use;
                }else{
                    return 0;
                }
            }
        }
    }

    /**
     * Time-of-use bill: four register deltas between slot month and slot month+1 (data 1..4), each
     * multiplied by the matching rate (data 0..3) of price set 0 or 2.
     */
    private float getMonthTimePrice( int month ){
        float peak = history_month[month].getData(1) - history_month[month+1].getData(1);
        float timeOne = history_month[month].getData(2) - history_month[month+1].getData(2);
        float timeTwo = history_month[month].getData(3) - history_month[month+1].getData(3);
        float timeThree = history_month[month].getData(4) - history_month[month+1].getData(4);

        // If any register is lower than the month before, the month costs 0.
        if( peak < 0 || timeOne < 0 || timeTwo < 0 || timeThree < 0 ) return 0;

        if( summerData.isSummer( h_time.getMonth() ,month )){
            return priceData[0].getData(0) * peak +
                    priceData[0].getData(1) * timeOne +
                    priceData[0].getData(2) * timeTwo +
                    priceData[0].getData(3) * timeThree;
        }else{
            return priceData[2].getData(0) * peak +
                    priceData[2].getData(1) * timeOne +
                    priceData[2].getData(2) * timeTwo +
                    priceData[2].getData(3) * timeThree;
        }
    }

    /**
     * Unit price right now. Tiered pricing takes the rate at the index that priceLevel.getLevel
     * returns for this month's use. Time-of-use takes the index from time_Level.getLevel for the
     * meter's hour and minute, minus one.
     */
    private float getPrice(){
        if( summerData.isSummer( h_time.getMonth() ) ){
            switch (priceType){
                case 0:
                    return priceData[0].getData(
                            priceLevel.getLevel(true,history_month[0].p1.get() - history_month[1].p1.get()));
                case 1:
                    return priceData[0].getData(time_Level.getLevel(h_time.getHour(),h_time.getMin()) - 1);
                case 2:
                    return priceData[1].getData(
                            priceLevel.getLevel(true,history_month[0].p1.get() - history_month[1].p1.get()))
                            + priceData[0].getData(time_Level.getLevel(h_time.getHour(),h_time.getMin()) - 1);
            }
        }else{
            switch (priceType){
                case 0:
                    return priceData[2].getData(
                            priceLevel.getLevel(false,history_month[0].p1.get() - history_month[1].p1.get()));
                case 1:
                    return priceData[2].getData(time_Level.getLevel(h_time.getHour(),h_time.getMin()) - 1);
                case 2:
                    return priceData[3].getData(
                            priceLevel.getLevel(false,history_month[0].p1.get() - history_month[1].p1.get()))
                            + priceData[2].getData(time_Level.getLevel(h_time.getHour(),h_time.getMin()) - 1);
            }

        }

        // Reached when priceType is outside 0..2.
        return 0;
    }

    /**
     * Wraps the meter month plus offset into 0..11: getMonth() = 2 with offset -4 gives -2 % 12 =
     * -2, then +12 = 10.
     */
    private int monthIndex( int offset ){
        int m = ( h_time.getMonth() + offset ) % 12;
        return m < 0 ? m + 12 : m;
    }

    /**
     * First level of the season that isSummer picks for the meter month; it is used as the divisor
     * for every percentage.
     */
    private int getFirstLevelPower(){
        if( summerData.isSummer(h_time.getMonth()) ){
            return priceLevel.getSummer_level_1();
        }else{
            return priceLevel.getWinter_level_1();
        }
    }

    /**
     * Writes false to every cached "_b" key, including history slots 1..12, and commits. The next
     * initDiskSave then restores only items whose replies wrote their flag back afterwards.
     */
    private void updateHistoryData(){
        editor.putBoolean(str_base+"summer_b",false);
        editor.putBoolean(str_base+"rent_b",false);

        editor.putBoolean(str_base+"pricetype_b",false);
        editor.putBoolean(str_base+"price_0_b",false);
        editor.putBoolean(str_base+"price_1_b",false);
        editor.putBoolean(str_base+"price_2_b",false);
        editor.putBoolean(str_base+"price_3_b",false);

        editor.putBoolean(str_base+"priceUnit_b",false);
        editor.putBoolean(str_base+"summerLevel_b",false);
        editor.putBoolean(str_base+"winterLevel_b",false);

        for( int i = 1 ; i < 13 ; i++ ){
            editor.putBoolean(str_base+"history_"+i + "_b",false);
        }

        editor.commit();
    }

}
