/*
 * Shows the curtains of one room as a drag-sortable list and sends open, close, stop and
 * percentage commands for them over UDP. Rows are loaded from the tbl_Curtain table into
 * marraylistHashMap, and each row's layout and controls depend on the curtain type. Commands come
 * from row buttons, pop-up dialogs, the percentage picker (returned through onActivityResult) and
 * phone shakes, and they reach udp_socket on short worker threads, MyHandleCurTask or directly.
 * Status replies arrive as EventBus CmdEvent posts, are matched to entries by subnet and device,
 * and are drawn on the UI thread by handlerCurtainStatus. Pull-to-refresh restarts
 * UdpReceiveService and sends status reads; dragging a row renumbers the entries, rewrites the
 * room's rows in the database and loads them again.
 */
package caro.automation.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.CurtainInfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.curtainMethod.CurtainMethod;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.NetUtils;
import caro.automation.view.CurtainSelectPercentage;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.orhanobut.hawk.Hawk;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Acts as a SensorEventListener so onSensorChanged can turn a strong jolt into a batch of open or
 * close commands for the listed curtains; the listener is registered in onResume and removed in
 * onPause.
 */
public class CurtainListActivity extends ListActivity implements SensorEventListener {

    /**
     * Type codes held by CurtainInfo.getType(). The CurtainType column stores each of them minus
     * one, so a stored 0 loads as 1 and saveDataToDB writes type 3 back as 2. getItemViewType and
     * getView choose the row layout by these values.
     */
    private static final int CONST_CURTAINTYPE_CURTAIN_SWITCH = 1;//窗帘类型：卷帘开关
    private static final int CONST_CURTAINTYPE_UNIVERSITY_SWITCH = 2;//窗帘类型：万能开关
    private static final int CONST_CURTAINTYPE_SINGLE_CHANNEL_A = 3;//窗帘类型：单通道,a纹理
    private static final int CONST_CURTAINTYPE_SINGLE_CHANNEL_B = 4;//窗帘类型：单通道,b纹理
    private static final String TAG = "Room_curtain";
    /**
     * Read once when the class loads; onCreate compares it with 14 to decide whether StrictMode
     * policies are installed.
     */
    public static int sdk = Build.VERSION.SDK_INT;
    /**
     * Values for Message.what in handlerCurtainStatus. They share one switch with the byte codes
     * below (5, 9, 10 and 11), so a new code must differ from 1 to 5, from 9 to 11 and from 99.
     */
    protected static final int HANDLER_CURTAIN_SWITCH = 1;
    protected static final int HANDLER_CURTAIN_SINGLE_CHANNEL = 2;
    protected static final int HANDLER_UPDATE_CURTAIN_SINGLE_BY_CHANNEL = 3;
    private static final int HANDLER_SENSOR_SHAKE = 4;
    protected static final int HANDLER_UNIVERSITY_SWITCH = 99;

    /**
     * The byte codes widen to int when used as Message.what. Both CONST_HANDLER_UPDATE_FAILED and
     * CONST_FINISH_REFRESHC end the pull-to-refresh spinner: the first does so unconditionally,
     * the second only while a refresh is still running.
     */
    private static final byte CONST_HANDLER_UPDATE_FAILED = 0x05;
    private static final byte CONST_FINISH_REFRESHC = 0x09;
    private static final byte CONST_SET_REFRESH = 0x0A;
    private static final byte HANDLER_CURTAIN_SINGLE_CHANNELA = 0x0B;
    /**
     * Built by buildController and installed on the list as both the float view manager and the
     * touch listener, so drag gestures reach the DragSortListView.
     */
    private DragSortController mController;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private Context ocontext;
    /**
     * Sends the commands and status reads used here. onEvent(UpSocketEvent) swaps in a new
     * wrapper. Worker threads read this field when they send, not when they are started.
     */
    private udp_socket myClassUDP;
    /**
     * Room taken from MyApplication in onCreate. It selects the rows of tbl_Curtain that are
     * loaded, deleted and saved.
     */
    private int intRoomID;
    private SensorManager mSensorManager;
    private Vibrator vibrator;

    private  WifiManager wifi;
    /**
     * Uptime in ms of the last jolt that was acted on; onSensorChanged ignores jolts less than
     * 1500 ms after it. Because it starts at 0, the first jolt gets through once the device has
     * been up longer than 1.5 s.
     */
    private long lastTimes = 0;
    /**
     * Holds the dialog shown most recently; every dialog builder here overwrites it.
     */
    private AlertDialog dialogCurtain;

    /**
     * Buttons of the open/stop/close dialog built last. That dialog's click listeners read these
     * fields when clicked, so building a second dialog moves them to the new dialog's buttons.
     */
    private ImageView dialog_btn_open, dialog_btn_stop, dialog_btn_close;
    private ImageView dialog_university_btn_open, dialog_university_btn_close, dialog_university_btn_execute;
    private TextView dialog_tv_rename;
    private DragSortListView list;
    private EventBus eventBus;

    /**
     * Set true in onResume and false in onPause, onStop and onDestroy. Because it is static, every
     * instance of this activity shares it.
     */
    private static boolean ThreadReadCurtainStatusFlag = true;
    private EfficientAdapter moMyAdapter;

    /**
     * Remark of the curtain shown in a dialog's title text, copied from the entry each time a
     * switch-style dialog opens.
     */
    private String renameStr;
    /**
     * Icon of the switch-type row that getView bound last; showDialogCurtain2 draws on it.
     */
    private ImageView iV_curtaion1;
    /**
     * Position of the curtain that the most recent dialog acts on. Dialog click handlers and their
     * threads read it when they run, so opening another dialog changes their target.
     */
    private int curtaion1Position;
    /**
     * Position of the row that getView built last. It follows scrolling and layout order, not a
     * user choice.
     */
    private int intPst;
    /**
     * Curtains of the room in database ID order. An index in this list equals the row position in
     * the ListView, and the handler, adapter, dialogs and worker threads all look entries up by
     * that index.
     */
    ArrayList<CurtainInfo> marraylistHashMap = new ArrayList<CurtainInfo>();
    /**
     * True from onCreate until the first onResume, which then schedules one automatic refresh a
     * second later.
     */
    public boolean isfirst = false;
    /**
     * Written by ReadCurtainStatus just before each status read. Addition is reset to an empty
     * array there at the same point.
     */
    private int SubnetID;
    private int DeviceID;
    private byte[] Addition;
    /**
     * Address arrays passed to PublicMethod.checkByteArray. ReadCurtainStatus replaces them with
     * one slot per key in singgleaSet, so until the first refresh each holds two zero bytes.
     */
    private byte[] byte_subnet = new byte[2];
    private byte[] byte_device = new byte[2];
    /**
     * Keys of the form subnet+device for single-channel A curtains, filled by LoadDataFromDB;
     * subnet 1 and device 12 give "1+12". The set drops duplicates, so two A curtains on one
     * module give one key. Keys stay across reloads, because LoadDataFromDB adds to the set
     * without clearing it.
     */
    HashSet<String> singgleaSet = new HashSet<String>();
    /**
     * Preferences file configed. Its key name picks the database file, and its key selectNetmode
     * picks the refresh path.
     */
    private SharedPreferences sp;
    /**
     * Starts false, so the first accepted shake sends close commands. Each accepted shake flips
     * it: true makes the next shake open the curtains, false makes it close them.
     */
    private boolean isOpenFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Preferences are read before LoadDataFromDB takes the database name
        // from them, and the list is filled before the adapter is set, so the adapter's first
        // getCount sees the rows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_curtain_list);
        sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
        Log.i("lifeciycle", "curtain --onCreate");
        // From API 14, StrictMode logs disk and network use on the main thread, and the VM policy
        // ends the process when an SQLite object leaks. Every Cursor and database opened here must
        // therefore be closed.
        if (sdk >= 14) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        }
        // Taken from the application context and used by the refresh callback to test whether
        // Wi-Fi is enabled.
        wifi= (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        isfirst = true;
        eventBus = EventBus.getDefault();
        // Paired with unregister in onDestroy. EventBus delivers onEvent on the posting thread,
        // which is why the handlers below pass their UI work to handlerCurtainStatus.
        eventBus.register(this);
        // Any exception in this block is swallowed by the empty catch, and the steps after the
        // failing one do not run. The fields they would set, such as mSensorManager used by
        // onResume, then stay null.
        try {
            ocontext = getApplicationContext();
            MyApplication ctx = ((MyApplication) getApplicationContext());
            // Wraps the socket held by MyApplication; a later UpSocketEvent replaces this wrapper.
            myClassUDP = new udp_socket(ctx.GetUDPSocket());

            intRoomID = ctx.GetRoomID();
            ctx.SetStopWaitForReadingLightStatusInRoom(false);

            pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_curtain);
            // ListActivity requires the layout to contain a ListView with the id android:id/list;
            // here it is cast to DragSortListView.
            list = (DragSortListView) getListView();
            list.setCacheColorHint(0);
            // 取消滚动条
            list.setVerticalScrollBarEnabled(false);
            list.setDivider(null);
            // 调整顺序
            list.setDropListener(onDrop);
            // The controller starts a drag after a long press on the view with id drag_handle.
            // Sorting is on and removal is off. Drops are handled by onDrop.
            mController = buildController(list);
            list.setFloatViewManager(mController);
            list.setOnTouchListener(mController);
            list.setDragEnabled(true);
            // Fills marraylistHashMap and singgleaSet for this room before the adapter is created.
            LoadDataFromDB(intRoomID);
            moMyAdapter = new EfficientAdapter(this);
            setListAdapter(moMyAdapter);
            // Called once the adapter holds the rows, and again in the CONST_FINISH_REFRESHC case
            // after notifyDataSetChanged.
            PublicMethod.setListViewHeightBasedOnChildren1(list);
            //下拉刷新
            pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Every pull stops and restarts UdpReceiveService and stores 2 under the Hawk
                    // key upSocket in between, before any check of the network settings.
                    stopService(new Intent(CurtainListActivity.this, UdpReceiveService.class));
                    Hawk.put("upSocket", 2);
                    startService(new Intent(CurtainListActivity.this, UdpReceiveService.class));
                    // The last-updated label shows when this pull began, as an abbreviated date
                    // and time, whatever the outcome of the read.
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // When pblvariables.islogin is false, its connection flags and counters are
                    // reset before the network checks below.
                    if(!pblvariables.islogin){
                        pblvariables.currentWlanDevice=false;
                        pblvariables.isloginIPport=false;
                        pblvariables.isloginServer=false;
                        pblvariables.sendA2Num=0;
                        pblvariables.sendA5Num=0;
                        pblvariables.sleepTime=1;
                        pblvariables.sendF003=0;
                        pblvariables.isloginServerInfo=true;
                        pblvariables.isloginIPportInfo=true;
                    }
                    // In manual mode, network mode 2 without a domain or mode 1 without a server
                    // IP makes the pull fail fast. A toast is shown, CONST_FINISH_REFRESHC is
                    // posted after 10 ms so the spinner stops, and no status read is sent.
                    if (!pblvariables.NetworkMode_Auto&&pblvariables.currentNetworkMode == 2 && !pblvariables.ishavedomain) {
                        Toast.makeText(CurtainListActivity.this, "Domain name is null", Toast.LENGTH_SHORT).show();
                        final Message failedMessage = handlerCurtainStatus.obtainMessage();
                        failedMessage.what = CONST_FINISH_REFRESHC;
                        handlerCurtainStatus.sendMessageDelayed(failedMessage, 10);
                    } else if (!pblvariables.NetworkMode_Auto&&pblvariables.currentNetworkMode == 1 && !pblvariables.ishaveserverIP) {
                        Toast.makeText(CurtainListActivity.this, "Server IP is null", Toast.LENGTH_SHORT).show();
                        final Message failedMessage = handlerCurtainStatus.obtainMessage();
                        failedMessage.what = CONST_FINISH_REFRESHC;
                        handlerCurtainStatus.sendMessageDelayed(failedMessage, 10);
                    }  else {
                        // On mobile data, status is read only if mobile use is allowed and Wi-Fi
                        // is off, and the refresh is marked failed if mobile use is not allowed;
                        // the selectNetmode branch below then does not run.
                        if(NetUtils.isMobileConnected(getApplicationContext())){
                            if (pblvariables.isCanMobileNetwork && !wifi.isWifiEnabled()) {
                                MLog.e("light","调用异步线程调用移动网络开始发送0033");
                                // Drops a pending CONST_HANDLER_UPDATE_FAILED so that an earlier
                                // failure message cannot end this new refresh.
                                handlerCurtainStatus.removeMessages(CONST_HANDLER_UPDATE_FAILED);
                                ReadCurtainStatus();
                                return;
                            } else if (!pblvariables.isCanMobileNetwork) {
                                // On mobile data with cellular use disabled, the refresh ends
                                // through CONST_HANDLER_UPDATE_FAILED after 10 ms and nothing is
                                // sent.
                                final Message failedMessage = handlerCurtainStatus.obtainMessage();
                                failedMessage.what = CONST_HANDLER_UPDATE_FAILED;
                                handlerCurtainStatus.sendMessageDelayed(failedMessage, 10);
                                MLog.e("light", "不启用蜂窝网停止刷新");
                                return;
                            }
                        }
                        // Reached when there is no mobile connection, or on mobile data with
                        // cellular use allowed and Wi-Fi on. Mode 0 requires Wi-Fi; a missing key
                        // reads as 3 and takes the else branch.
                        if(sp.getInt("selectNetmode",3)==0){
                            if(!wifi.isWifiEnabled()){
                                //发送广播给主页面去设置网络模式
                                Intent intent = new Intent("com.linkdevice.broadcast");
                                intent.putExtra("data", 0);
                                sendBroadcast(intent);
                                // Wi-Fi off in mode 0: the main page is asked by broadcast to set
                                // the network mode, the refresh ends after 10 ms and a toast asks
                                // for Wi-Fi.
                                final Message failedMessage = handlerCurtainStatus.obtainMessage();
                                failedMessage.what = CONST_FINISH_REFRESHC;
                                handlerCurtainStatus.sendMessageDelayed(failedMessage, 10);
                                Toast.makeText(CurtainListActivity.this, "Need open wifi switch", Toast.LENGTH_SHORT).show();
                            }else{
                                handlerCurtainStatus.removeMessages(CONST_HANDLER_UPDATE_FAILED);
                                MLog.e("Curtain","开始发送进入到异步线程");
                                // ReadCurtainStatus runs synchronously inside the refresh callback
                                // on the UI thread, so the UI waits for its sends.
                                ReadCurtainStatus();
                            }
                        }else{
                            //开始进行发广播刷新
                            handlerCurtainStatus.removeMessages(CONST_HANDLER_UPDATE_FAILED);
                            MLog.e("Curtain","开始发送进入到异步线程");
                            // Any selectNetmode other than 0, including the default 3 used when
                            // the key is absent, reads status without checking Wi-Fi.
                            ReadCurtainStatus();
                        }
                    }
                }
            });
            // 获取传感器管理器  
            mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
            // 获取震动服务  
            vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        } catch (Exception ex) {

        }

    }
    /**
     * 链接
     * */
    @SuppressWarnings("unused")
    public void onEvent(UpSocketEvent upSocketEvent) {
        // Replaces the wrapper with one around the socket carried by the event. Commands sent
        // after this, including those from threads already started, go through the new socket.
        MLog.i("applicationPort_","applicationPort_====light==before==="+upSocketEvent.getSocket());
        myClassUDP = new udp_socket(upSocketEvent.getSocket());
        MLog.i("applicationPort_","applicationPort_====light==after==="+upSocketEvent.getSocket());
    }

    /**
     * Builds the drag controller for the list: dragging starts after a long press on the row's
     * drag_handle, sorting is on and removal is off.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.imageViewicon);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
        return controller;
    }
    /**
     * Handles status replies. PublicMethod.checkByteArray filters the raw command against the
     * single-channel A addresses; a reply that passes carries a position byte that is copied into
     * each list entry whose subnet and device match. The redraw is posted to handlerCurtainStatus.
     */
    @SuppressWarnings("unused")
    public void onEvent(CmdEvent cmdEvent) {
        int [] subNetMachID_reply=new int[1];
        subNetMachID_reply[0]=51;
        // Reading index 26 requires a command of at least 27 bytes; a shorter one throws before
        // any matching.
        Byte data2078=cmdEvent.getCmd()[26];
        // Passes the number of A addresses together with the arrays built by the last
        // ReadCurtainStatus. A null result skips the update.
        byte[] data_ReplyF3 =PublicMethod.checkByteArray(cmdEvent.getCmd(),subNetMachID_reply,singgleaSet.size(),byte_subnet,byte_device);
        int index=0;
        // Bytes 5 and 6 form a 16-bit number from which 1 is subtracted, and the result must equal
        // 51. For example, bytes 0x00 and 0x34 give 0 + 52 - 1 = 51 and pass. A high byte of 0xFF
        // gives -256 & 0xffff = 65280 and fails.
        if(data_ReplyF3 !=null&&(((data_ReplyF3[5])*256&0xffff)+(data_ReplyF3[6]&0xff))-1==51){
            // The byte stays signed, so 0x64 stores 100 but a byte above 0x7F becomes negative.
            byte data=data_ReplyF3[10];
            MLog.i("curtain","输出窗帘的值1 "+data);
            // Every entry with a matching subnet and device gets the value, whatever its type.
            // Only type 3 icons are redrawn afterwards.
            while(index<marraylistHashMap.size()){
                int subnet = Integer.valueOf(marraylistHashMap.get(index).getSubnetId());
                int machid = Integer.valueOf(marraylistHashMap.get(index).getDeviceId());
                if (((data_ReplyF3[1] & 0xFF) == subnet)
                        && ((data_ReplyF3[2] & 0xff) == machid)) {
                    marraylistHashMap.get(index).setPercent(data);// 窗帘的值
                }
                index++;
            }
            // The icons are set in the handler, which runs on the UI thread, because this event
            // may be posted from another thread.
            Message mesage = new Message();
            mesage.what = HANDLER_CURTAIN_SINGLE_CHANNELA;
            handlerCurtainStatus.sendMessage(mesage);
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and after every return to the foreground. The shake listener and the
        // refresh flag are only active between onResume and onPause.
        super.onResume();
        ThreadReadCurtainStatusFlag = true;
        // Registered with SENSOR_DELAY_NORMAL and no Handler, so onSensorChanged runs on the main
        // thread.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // Only the first resume after onCreate posts CONST_SET_REFRESH with a delay of 1000 ms, so
        // the list refreshes once when first shown, as if pulled.
        if(isfirst){
            handlerCurtainStatus.sendEmptyMessageDelayed(CONST_SET_REFRESH,1000);
            isfirst=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flag and stops EventBus delivery, so no CmdEvent reaches a destroyed
        // activity.
        ThreadReadCurtainStatusFlag = false;
        eventBus.unregister(this);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the sensor listener here means shakes are ignored while the percentage picker
        // or another screen is in front.
        ThreadReadCurtainStatusFlag = false;
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        // Clears the flag before the superclass call.
        ThreadReadCurtainStatusFlag = false;
        super.onStop();
    }

    /**
     * Rebuilds marraylistHashMap from tbl_Curtain. The query uses the intRoomID field. Rows come
     * ordered by the ID column, and each entry gets its 0-based position as its own ID.
     */
    private void LoadDataFromDB(int roomID) {
        myDB mydb = null;
        // The database file is chosen by the preference key name, the same key saveDataToDB reads,
        // so both methods work on one database.
        String databaseNameStr=sp.getString("name", null);;
        MLog.i("wifidevice","测试选择数据库"+databaseNameStr);

        try {
            // Clearing first makes a reload replace the entries rather than append to them; onDrop
            // relies on this.
            marraylistHashMap.clear();
            mydb = new myDB();
            SQLiteDatabase db = mydb.OpenDatabaseChoose(databaseNameStr);
            if (db != null) {
                String[] strColumnsCurtain = new String[]{"CurtainID", "SubnetID", "DeviceID", "CurtainType", "CurtainRemark","SwitchNO","reverseControl","SwitchNO2"};
                String strWhere = "RoomID=" + intRoomID;
                // Ordering by ID is what makes a drag persist: saveDataToDB writes each new
                // position into ID, and this query returns the rows in that order.
                Cursor cursorCurtain = db.query("tbl_Curtain", strColumnsCurtain, strWhere, null, null, null, "ID");//根据roomid来查询窗帘
                cursorCurtain.moveToFirst();
                for (int i = 0; i < cursorCurtain.getCount(); i++) {
                    CurtainInfo curtainInfoHashMap = new CurtainInfo();
                    // The ID is the row's position from 0, not the database value; sort renumbers
                    // it and saveDataToDB stores it.
                    curtainInfoHashMap.setID(i);
                    curtainInfoHashMap.setCurtainID(cursorCurtain.getInt(0));
                    curtainInfoHashMap.setSubnetId(cursorCurtain.getInt(1));
                    curtainInfoHashMap.setDeviceId(cursorCurtain.getInt(2));
                    // The stored value is shifted by one. A stored 2 becomes type 3
                    // (single-channel A) and is also added to singgleaSet below.
                    curtainInfoHashMap.setType(cursorCurtain.getInt(3) + 1);
                    curtainInfoHashMap.setRemark(cursorCurtain.getString(4));
                    curtainInfoHashMap.setSwitchNo1(cursorCurtain.getInt(5));
                    curtainInfoHashMap.setReverseControl(cursorCurtain.getInt(6));
                    curtainInfoHashMap.setSwitchNo2(cursorCurtain.getInt(7));
                    marraylistHashMap.add(curtainInfoHashMap);
                    // Adds the module's key for A curtains, e.g. subnet 1 and device 12 give
                    // "1+12".
                    if ((cursorCurtain.getInt(3) + 1)==CONST_CURTAINTYPE_SINGLE_CHANNEL_A){
                    	singgleaSet.add(cursorCurtain.getInt(1)+"+"+cursorCurtain.getInt(2));
                    } 
                    cursorCurtain.moveToNext();
                }
                // The cursor and database are closed here, which the StrictMode VM policy from
                // onCreate requires.
                cursorCurtain.close();
                db.close();
            } else {
                // When no database opens, the list stays empty and only a toast is shown.
                Toast.makeText(getApplicationContext(), "Not found DB!please check your directory of database.it will show fake data for testing following", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // A failure is only logged. marraylistHashMap keeps the rows added before it, and the
            // adapter shows them.
            Log.i(TAG, "LoadDB " + ex.getMessage());
        } finally {
            // Runs on success, on failure and when no database opened.
            if (mydb != null)
                mydb.CloseDatabase();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A jolt counts as a shake when any axis reads more than 19 m/s². A phone lying still
        // shows about 9.8 on one axis and does not trigger; a sharp shake reading 20 on x does.
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴  
        float[] values = event.values;
        float x = values[0]; // x轴方向的重力加速度，向右为正  
        float y = values[1]; // y轴方向的重力加速度，向前为正  
        float z = values[2]; // z轴方向的重力加速度，向上为正


        // The test uses raw readings that include gravity, so a single axis must reach about twice
        // the gravity reading.
        if(Math.abs(x) > 19  || Math.abs(y) > 19 || Math.abs(z) > 19) {
            long thisTime = SystemClock.uptimeMillis();
            // Debounce with the last accepted time: with shakes at 1000 ms and 2000 ms, the second
            // is ignored (1000 is not more than 1500); a third at 2600 ms passes, since lastTimes
            // stays 1000 after an ignored shake.
            if(thisTime - lastTimes > 1500) {
                lastTimes = thisTime;
                // A 200 ms buzz confirms the shake; Vibrator.vibrate requires the VIBRATE
                // permission.
                vibrator.vibrate(200);
                // Open branch, taken when the previous accepted shake closed the curtains.
                if(isOpenFlag){
                    isOpenFlag=false;
                    Toast.makeText(this, "Open all the curtains", Toast.LENGTH_SHORT).show();
                    for(CurtainInfo curtainInfo:marraylistHashMap){
                        int curtaionType=curtainInfo.getType();
                        int curtaionid=curtainInfo.getCurtainID();
                        int reverseControl = curtainInfo.getReverseControl();
                        // Entries of type 4 match no case and receive nothing from a shake.
                        switch (curtaionType){
                            // For the switch type, reverse 1 turns the open command into code 2
                            // instead of 1; MyHandleCurTask sends it on the AsyncTask executor.
                            case CONST_CURTAINTYPE_CURTAIN_SWITCH:
                                //卷帘开关类型
                                int curTaskCTRTypeID;
                                if (reverseControl == 1)
                                    curTaskCTRTypeID = 2;
                                else
                                    curTaskCTRTypeID = 1;

                                new MyHandleCurTask(marraylistHashMap, intPst, intRoomID, curTaskCTRTypeID).execute();
                                break;

                            // Universal switch, open: switch number 2 when reversed and number 1
                            // otherwise, each with value 0xff.
                            case CONST_CURTAINTYPE_UNIVERSITY_SWITCH:
                                int subnetid=curtainInfo.getSubnetId();
                                int deviceid=curtainInfo.getDeviceId();
                                int switchno1=curtainInfo.getSwitchNo1();
                                int switchno2=curtainInfo.getSwitchNo2();
                                if (reverseControl == 1)
                                    myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno2,0xff);
                                else
                                    myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno1, 0xff);
                                break;
                            // Single-channel A, open: 100 on channel SwitchNo1, or 0 when
                            // reversed. These sends run on the main thread that delivers sensor
                            // events.
                            case CONST_CURTAINTYPE_SINGLE_CHANNEL_A:
                                int subnetid1=curtainInfo.getSubnetId();
                                int deviceid1=curtainInfo.getDeviceId();
                                int switchno3=curtainInfo.getSwitchNo1();
                                if (reverseControl == 1)
                                    myClassUDP.curtainControlBySingleChannel((byte)subnetid1, (byte)deviceid1, 0, switchno3, 0,true, true);
                                else
                                    myClassUDP.curtainControlBySingleChannel((byte)subnetid1, (byte)deviceid1, 100, switchno3, 0,true, true);
                                break;
                        }
                    }
                    marraylistHashMap.get(intPst).getIb_icon().setImageResource(CurtainMethod.GetDrawableIcon(1, ocontext));
                }else{
                    // Close branch, the mirror of the open branch with each reversal choice
                    // swapped: switch type sends 2 (1 if reversed), universal uses SwitchNo2
                    // (SwitchNo1 if reversed), and single-channel A sends 0 (100 if reversed).
                    isOpenFlag=true;
                    // The toast and the flag change happen before any command is sent, so they
                    // show even if a send fails.
                    Toast.makeText(this, "Close all the curtain", Toast.LENGTH_SHORT).show();
                    for(CurtainInfo curtainInfo:marraylistHashMap){
                        int curtaionType=curtainInfo.getType();
                        int curtaionid=curtainInfo.getCurtainID();
                        int reverseControl = curtainInfo.getReverseControl();
                        switch (curtaionType){
                            case CONST_CURTAINTYPE_CURTAIN_SWITCH:
                                //卷帘开关类型
                                int curTaskCTRTypeID;
                                if (reverseControl == 1)
                                    curTaskCTRTypeID = 1;
                                else
                                    curTaskCTRTypeID = 2;
                                new MyHandleCurTask(marraylistHashMap, intPst, intRoomID, curTaskCTRTypeID).execute();

                                break;

                            case CONST_CURTAINTYPE_UNIVERSITY_SWITCH:
                                int subnetid=curtainInfo.getSubnetId();
                                int deviceid=curtainInfo.getDeviceId();
                                int switchno1=curtainInfo.getSwitchNo1();
                                int switchno2=curtainInfo.getSwitchNo2();
                                if (reverseControl == 1)
                                    myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno1,0xff);
                                else
                                    myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno2, 0xff);
                                break;
                            case CONST_CURTAINTYPE_SINGLE_CHANNEL_A:
                                int subnetid1=curtainInfo.getSubnetId();
                                int deviceid1=curtainInfo.getDeviceId();
                                int switchno3=curtainInfo.getSwitchNo1();
                                if (reverseControl == 1)
                                    myClassUDP.curtainControlBySingleChannel((byte)subnetid1, (byte)deviceid1, 100, switchno3, 0,true, true);
                                else
                                    myClassUDP.curtainControlBySingleChannel((byte)subnetid1, (byte)deviceid1, 0, switchno3, 0,true, true);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes do not affect shake detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    //region handleCurtainStatus type判断是传值返回
    Handler handlerCurtainStatus = new Handler() {
        // Built in a field initializer on the UI thread, so messages from worker threads,
        // AsyncTasks and EventBus callbacks are handled on the UI thread where views may be
        // changed.
        @Override
        public void handleMessage(Message msg) {
            int curtainID;
            switch (msg.what) {
                // Expects msg.obj as an int array of curtain ID and status, and takes the entry at
                // index curtainID - 1, so curtain ID 1 maps to row 0.
                case HANDLER_CURTAIN_SWITCH:
                    int iCurtainStatus;
                    int[] iStatus = (int[]) msg.obj;
                    curtainID = iStatus[0];
                    iCurtainStatus = iStatus[1];
                    int iIconCurtain = CurtainMethod.GetDrawableIcon(iStatus[1], ocontext);
                    marraylistHashMap.get(curtainID - 1).getIb_icon().setImageResource(iIconCurtain);

                    Log.i(TAG, "curtainId :" + iStatus[0] + "|  status :" + iStatus[1]);
                    break;
                // onActivityResult has already inverted the value for reversed curtains, so
                // inverting again shows the user's own choice: a pick of 30 is sent as 70, and 100
                // - 70 shows 30%.
                case HANDLER_UNIVERSITY_SWITCH:
                    int [] iStatus3 = (int[]) msg.obj;
                    int iCur = iStatus3[0];
                    int iStatus2 = iStatus3[1];
                    int reverseControl = iStatus3[2];
                    if (reverseControl == 1)
                        iStatus2 = 100 - iStatus3[1];

                    Toast.makeText(CurtainListActivity.this, iStatus2 + "%", Toast.LENGTH_SHORT).show();
                    break;
                // The icon is drawn from the value sent to the device, while the toast shows the
                // user's choice. For a reversed curtain with a pick of 30, the icon is drawn for
                // 70 and the toast reads 30%. The row is found by thisPosition, not by the curtain
                // ID in the message.
                case HANDLER_CURTAIN_SINGLE_CHANNEL:
                    int [] iStatus1 = (int[]) msg.obj;
                    int iC = iStatus1[0];
                    int iStatus1_1 = iStatus1[1];
                    int reverseControl1 = iStatus1[2];

                    int iIconCurtain1 = CurtainMethod.GetDrawableIconBySingleChannel(iStatus1_1, ocontext);
                    marraylistHashMap.get(thisPosition).getIb_icon().setImageResource(iIconCurtain1);
                    if (reverseControl1 == 1)
                        iStatus1_1 = 100 - iStatus1_1;
                    Toast.makeText(CurtainListActivity.this, iStatus1_1 + "%", Toast.LENGTH_SHORT).show();
                    break;

                // Redraws each type 3 entry from its stored percent, through whatever icon view
                // the entry points at.
                case HANDLER_CURTAIN_SINGLE_CHANNELA:
                    for (int i = 0; i < marraylistHashMap.size(); i++) {
                        int type = marraylistHashMap.get(i).getType();
                        if(type==CONST_CURTAINTYPE_SINGLE_CHANNEL_A){
                            int percent = marraylistHashMap.get(i).getPercent();
                            int icon = CurtainMethod.GetDrawableIconBySingleChannel(percent,ocontext );
                            marraylistHashMap.get(i).getIb_icon().setImageResource(icon);
                        }
                    }
                    break;
                // No action for this code.
                case HANDLER_UPDATE_CURTAIN_SINGLE_BY_CHANNEL:
                    break;

                // Stops the spinner whether or not a refresh is running.
                case CONST_HANDLER_UPDATE_FAILED:
                    System.out.println("刷新失败---");
                    pullToRefreshScrollView.onRefreshComplete();
                    break;
                // ReadCurtainStatus posts this once per entry plus once at the end. The first copy
                // refreshes the list and ends the refresh, and the isRefreshing check makes later
                // copies do nothing.
                case CONST_FINISH_REFRESHC:
                    if (pullToRefreshScrollView.isRefreshing()){
                        moMyAdapter.notifyDataSetChanged();
                        // 调整ListView树
                        PublicMethod.setListViewHeightBasedOnChildren1(list);
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                    break;
                // Enters the refreshing state programmatically, which starts the same refresh as a
                // pull.
                case CONST_SET_REFRESH:
                    pullToRefreshScrollView.setRefreshing(true);
                    break;
                // Logs only.
                case HANDLER_SENSOR_SHAKE:
                    Log.i(TAG,"检测到摇晃，执行操作！");
                    break;
            }
        }
    };
    //endregion

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receives the chosen percentage from CurtainSelectPercentage. Request 1 comes from a
        // single-channel A row and request 2 from the universal switch dialog; both read the
        // curtain at thisPosition, which must be set before the picker starts.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker sends nothing and leaves the stored percent unchanged.
        if (resultCode== Activity.RESULT_OK) {

        	MLog.i("DeviceID"," str_deviceID  111111111");
            Bundle extras = data.getExtras();
            // A missing percentage key reads as 0 from Bundle.getInt.
            final int percent = extras.getInt("percentage");
            marraylistHashMap.get(thisPosition).setPercent(percent);

            // The user's value is stored as chosen, before any inversion, so the next picker opens
            // on the value the user last picked.
            final int reverseControl = Integer.valueOf(marraylistHashMap.get(thisPosition).getReverseControl());

            // Reversed curtains get the complement: a pick of 30 with reverse 1 sends 70, and with
            // reverse 0 it sends 30.
            final int p = reverseControl == 1 ? (100 - percent) : percent;

            final int subId = Integer.valueOf(marraylistHashMap.get(thisPosition).getSubnetId());
            final int devId = Integer.valueOf(marraylistHashMap.get(thisPosition).getDeviceId());
            final int channelNo = Integer.valueOf(marraylistHashMap.get(thisPosition).getSwitchNo1());
            final int curtainId = Integer.valueOf(marraylistHashMap.get(thisPosition).getCurtainID());
            switch (requestCode) {

                // The send runs on a new thread. The UI update is handed to the handler as an int
                // array of curtain ID, sent value and reverse flag.
                case 1:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            myClassUDP.curtainControlBySingleChannel((byte)subId, (byte)devId, p, channelNo, 0,true, true);
                            MLog.i("DeviceID"," requestCode 1 111111111");
                            int[] iStatus = new int[3];
                            iStatus[0] = curtainId;
                            iStatus[1] = p;
                            iStatus[2] = reverseControl;
                            Message msg = new Message();
                            msg.what = HANDLER_CURTAIN_SINGLE_CHANNEL;
                            msg.obj = iStatus;
                            handlerCurtainStatus.sendMessage(msg);
                        }
                    }).start();

                    break;

                // The value goes out through curtainControlBySingleChannel on channel 1 of the
                // module, and HANDLER_UNIVERSITY_SWITCH shows the percentage toast.
                case 2:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            myClassUDP.curtainControlBySingleChannel((byte)subId, (byte)devId, p, 1, 0,true, true);
                            MLog.i("DeviceID"," requestCode 2 111111111");
                            int[] iStatus = new int[3];
                            iStatus[0] = curtainId;
                            iStatus[1] = p;
                            iStatus[2] = reverseControl;
                            Message msg = new Message();
                            msg.what = HANDLER_UNIVERSITY_SWITCH;
                            msg.obj = iStatus;
                            handlerCurtainStatus.sendMessage(msg);
                        }
                    }).start();

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Sends one status read per single-channel A entry and posts CONST_FINISH_REFRESHC after each
     * entry and once more at the end. Replies arrive later through onEvent(CmdEvent). The method
     * returns null on every path, and the callers shown ignore the value.
     */
    private byte[] ReadCurtainStatus() {
        // One address per single-channel A device, so onEvent(CmdEvent) takes the reply of each.
        byte_subnet = new byte[singgleaSet.size()];
        byte_device = new byte[singgleaSet.size()];
        int n = 0;
        // Splits each key on the plus sign, so "1+12" fills subnet 1 and device 12 at the same
        // index. The order follows HashSet iteration, not list order, and values above 127 wrap
        // when cast, e.g. 200 becomes -56.
        for (String s : singgleaSet) {
            byte_subnet[n] = (byte) Integer.parseInt(s.split("\\+")[0]);
            byte_device[n++] = (byte) Integer.parseInt(s.split("\\+")[1]);
        }
        // A curtain whose module already appeared is still read again, because this loop walks the
        // list, not the set.
        for (CurtainInfo curtainInfo:marraylistHashMap) {
            final int curtaionType =curtainInfo.getType();
            if (curtaionType == CONST_CURTAINTYPE_SINGLE_CHANNEL_A) {
            	MLog.e("Curtain","开始发送 CONST_CURTAINTYPE_SINGLE_CHANNEL_A条件过滤完毕");
            	// SubnetID and DeviceID are fields, so with several A curtains they end up holding
            	// the last one read.
            	SubnetID=curtainInfo.getSubnetId();
            	DeviceID=curtainInfo.getDeviceId();
            	int SwitchNO = curtainInfo.getSwitchNo1();
            	Addition = new byte[] {};
            	MLog.e("Curtain","开始发送 开始发送");
            	// Blocks until udp_socket returns from the send.
            	boolean data = myClassUDP.curtainReadBySingleChannel((byte) SubnetID,(byte)  DeviceID,(byte)  SwitchNO);
            	MLog.e("Curtain","开始发送 发送完毕");
            	// Both outcomes post the same message, so the spinner stops right after sending,
            	// before replies come in.
            	if (data) {
            		Message mesage = new Message();
            		mesage.what = CONST_FINISH_REFRESHC;
            		handlerCurtainStatus.sendMessage(mesage);
            	} else {
            		Message mesage = new Message();
            		mesage.what = CONST_FINISH_REFRESHC;
            		handlerCurtainStatus.sendMessage(mesage);
            	}
            }else{
            	Message mesage = new Message();
            	mesage.what = CONST_FINISH_REFRESHC;
            	handlerCurtainStatus.sendMessage(mesage);
            }
        }
        // With an empty list the loop posts nothing, and this message alone ends the refresh.
        handlerCurtainStatus.sendEmptyMessage(CONST_FINISH_REFRESHC);
        return null;
    }


    /**
     * 窗帘类型：卷帘开关
     */
    public class MyHandleCurTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd;
        int pos;
        int intRoomId;
        int curtainCTRTypeID;//Curtain开关类类型ID(1-开;2-关;)
        ArrayList<CurtainInfo> AsyncTaskmarraylistHashMap;

        /**
         * The list is shared, not copied, and pos is looked up again in doInBackground, so the
         * command goes to the entry at that index when the task runs. The stop buttons pass 0 as
         * the control type.
         */
        public MyHandleCurTask(ArrayList<CurtainInfo> array,int i, int intR, int curTCTRTypeID) {
            AsyncTaskmarraylistHashMap = array;
            pos = i;
            intRoomId = intR;
            curtainCTRTypeID = curTCTRTypeID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("MyTask", "onPreExecute");
        }

        /**
         * Runs on a background thread. It sends one CurtainControlBySwitch command for the entry
         * at pos and returns true whatever the send does.
         */
        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Makes onProgressUpdate run on the UI thread, where it only logs.
            publishProgress();

            myClassUDP.CurtainControlBySwitch(Integer.valueOf(AsyncTaskmarraylistHashMap.get(pos).getSubnetId()),
                    Integer.valueOf(AsyncTaskmarraylistHashMap.get(pos).getDeviceId()),
                    1, curtainCTRTypeID, true, true);

            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Log.v("MyTask", "onProgressUpdate");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the UI thread with the result of doInBackground; it only logs.
            if (result) {

            }
            Log.v("MyTask", "onPostExecute");
        }
    }

    /**
     * Builds rows by curtain type and stores the row's views in the CurtainInfo entries, so code
     * outside the adapter can reach a row's icon through the entry.
     */
    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        int intPos;

        @Override
        public int getViewTypeCount() {
            // ListView requires getItemViewType to return values from 0 to count - 1. Types 1 to 4
            // fit in 5; a stored CurtainType of 4 or more would load as 5 or more and fall outside
            // this range.
            final int count = 5;
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // The curtain type doubles as the view type, so a recycled view always comes from a
            // row of the same type.
            return Integer.valueOf(marraylistHashMap.get(position).getType());
        }

        /**
         * Wraps notifyDataSetChanged and swallows anything it throws.
         */
        public void RefreshListView() {
            try {
                this.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }

        public EfficientAdapter(Context context) {
            try {
                mInflater = LayoutInflater.from(context);
            } catch (Exception ex) {
            }
        }

        /**
         * Returns 0 if reading the size throws.
         */
        public int getCount() {
            int iC = 0;
            try {
                iC = marraylistHashMap.size();
            } catch (Exception ex) {

            }
            return iC;
        }

        /**
         * Returns the position itself as an Integer, not the CurtainInfo entry.
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * Also stores the position in intPos.
         */
        public long getItemId(int position) {
            intPos = position;
            return position;
        }

        /**
         * Each call rebinds the entry at this position to the row's views and sets fresh click
         * listeners that capture this position. It does this for new and recycled rows alike, so
         * an entry points at the row it was drawn in last.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            intPst = position;
            View v = convertView;
            try {
                final int TypeID = getItemViewType(position);
                // A recycled view only has its tag cast; the binding below finds the views again
                // by id.
                if (convertView != null) {
                    switch (TypeID) {
                        case 1:
                            ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();
                            break;
                        case 2:
                            ViewHolder3 holder2 = (ViewHolder3) convertView.getTag();
                            break;
                        case 3:
                            ViewHolder2 holder3 = (ViewHolder2) convertView.getTag();
                            break;
                        case 4:
                            ViewHolder1 holder4 = (ViewHolder1) convertView.getTag();
                            break;
                        default:
                            ViewHolder1 holder5 = (ViewHolder1) convertView.getTag();
                            break;
                    }
                } else {
                    // New rows are inflated by type; type 4 reuses the switch row layout.
                    switch (TypeID) {
                        case CONST_CURTAINTYPE_CURTAIN_SWITCH:
                            // Inflating with a null parent ignores the layout parameters of the
                            // item's root view.
                            v = mInflater.inflate(R.layout.curtain_item, null);
                            ViewHolder1 holder = new ViewHolder1();
                            holder.holder_icon = (ImageView) v.findViewById(R.id.imageViewicon);
                            holder.holder_text_remark = (TextView) v.findViewById(R.id.textremark);
                            holder.holder_open = (ImageView) v.findViewById(R.id.btn_open);
                            holder.holder_close = (ImageView) v.findViewById(R.id.btn_close);
                            holder.holder_stop = (ImageView) v.findViewById(R.id.btn_stop);
                            v.setTag(holder);
                            break;
                        case CONST_CURTAINTYPE_UNIVERSITY_SWITCH:
                            v = mInflater.inflate(R.layout.curtain_university_switch_item, null);
                            ViewHolder3 holder2 = new ViewHolder3();
                            holder2.holder_icon = (ImageView) v.findViewById(R.id.imageViewicon);
                            holder2.holder_text_remark = (TextView) v.findViewById(R.id.textremark);
                            holder2.holder_open = (ImageView) v.findViewById(R.id.btn_open);
                            holder2.holder_close = (ImageView) v.findViewById(R.id.btn_close);
                            holder2.holder_execute = (ImageView) v.findViewById(R.id.btn_execute);
                            break;
                        case CONST_CURTAINTYPE_SINGLE_CHANNEL_A:
                            v = mInflater.inflate(R.layout.curtain_single_channel_item, null);
                            ViewHolder2 holder3 = new ViewHolder2();
                            holder3.holder_icon = (ImageView) v.findViewById(R.id.imageViewicon);
                            holder3.holder_text_remark = (TextView) v.findViewById(R.id.textremark);
                            holder3.holder_execute = (ImageView) v.findViewById(R.id.btn_execute);
                            v.setTag(holder3);
                            break;
                        case CONST_CURTAINTYPE_SINGLE_CHANNEL_B:
                            v = mInflater.inflate(R.layout.curtain_item, null);
                            ViewHolder1 holder4 = new ViewHolder1();
                            holder4.holder_icon = (ImageView) v.findViewById(R.id.imageViewicon);
                            holder4.holder_text_remark = (TextView) v.findViewById(R.id.textremark);
                            holder4.holder_open = (ImageView) v.findViewById(R.id.btn_open);
                            holder4.holder_close = (ImageView) v.findViewById(R.id.btn_close);
                            holder4.holder_stop = (ImageView) v.findViewById(R.id.btn_stop);
                            v.setTag(holder4);
                            break;
                        default:
                            break;
                    }
                }

                // Binding by type. Every case first points the entry at this row's views, then
                // sets the texts and listeners.
                switch (TypeID) {
                    case CONST_CURTAINTYPE_CURTAIN_SWITCH:
                        //窗帘类型：卷帘开关
                        marraylistHashMap.get(position).setIb_icon((ImageView) v.findViewById(R.id.imageViewicon));
                        marraylistHashMap.get(position).setTv_remark((TextView) v.findViewById(R.id.textremark));
                        marraylistHashMap.get(position).setBtn_open((ImageView) v.findViewById(R.id.btn_open));
                        marraylistHashMap.get(position).setBtn_close((ImageView) v.findViewById(R.id.btn_close));
                        marraylistHashMap.get(position).setBtn_stop((ImageView) v.findViewById(R.id.btn_stop));

                        String remark = marraylistHashMap.get(position).getRemark();
                        final ImageView imgbtn = marraylistHashMap.get(position).getIb_icon();
                        // Remembered for showDialogCurtain2, which draws on the icon of the switch
                        // row bound last.
                        iV_curtaion1 = marraylistHashMap.get(position).getIb_icon();
                        marraylistHashMap.get(position).getTv_remark().setText(remark);

                        final ImageView btnOpen = marraylistHashMap.get(position).getBtn_open();
                        final ImageView btnClose = marraylistHashMap.get(position).getBtn_close();
                        final ImageView btnStop = marraylistHashMap.get(position).getBtn_stop();
                        // The execute button opens the full open/stop/close dialog for this
                        // switch-type curtain. Its buttons draw on imgbtn, the icon of this row as
                        // captured at bind time.
                        marraylistHashMap.get(position).setBtn_ex((ImageView)v.findViewById(R.id.btn_execute));
                        marraylistHashMap.get(position).getBtn_ex().setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                curtaion1Position = position;
                                // The position is stored in curtaion1Position, and the dialog's
                                // listeners read that field when clicked.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CurtainListActivity.this,R.style.MyDialogStyle);
                                View dialogCurtainView = View.inflate(CurtainListActivity.this, R.layout.dialog_curtain_swicth, null);

                                dialog_btn_open = (ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_open);
                                dialog_btn_stop = (ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_stop);
                                dialog_btn_close = (ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_close);
                                dialog_tv_rename = (TextView) dialogCurtainView.findViewById(R.id.dialog_textremark);
                                renameStr = marraylistHashMap.get(curtaion1Position).getRemark();
                                dialog_tv_rename.setText(renameStr);

                                // These setters point the entry at the dialog's views, so handler
                                // redraws through getIb_icon reach the dialog, not the row, until
                                // getView binds the row again.
                                marraylistHashMap.get(curtaion1Position).setIb_icon((ImageView) dialogCurtainView.findViewById(R.id.imageViewicon));
                                marraylistHashMap.get(curtaion1Position).setTv_remark((TextView) dialogCurtainView.findViewById(R.id.dialog_textremark));
                                marraylistHashMap.get(curtaion1Position).setBtn_open((ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_open));
                                marraylistHashMap.get(curtaion1Position).setBtn_close((ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_close));
                                marraylistHashMap.get(curtaion1Position).setBtn_stop((ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_stop));

                                // Reading the buttons back through the getters gives the dialog
                                // views just stored.
                                dialog_btn_open = marraylistHashMap.get(curtaion1Position).getBtn_open();
                                dialog_btn_close = marraylistHashMap.get(curtaion1Position).getBtn_close();
                                dialog_btn_stop = marraylistHashMap.get(curtaion1Position).getBtn_stop();

                                // Open draws icon code 1 first, then sends code 1, or code 2 when
                                // reverse is 1, so the icon changes before the command goes out.
                                dialog_btn_open.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog_btn_open.setImageResource(R.drawable.curtain_switch_select_open);
                                        dialog_btn_close.setImageResource(R.drawable.curtain_switch_close_df);
                                        dialog_btn_stop.setImageResource(R.drawable.curtain_switch_stop_df);
                                        int iconCurrent = CurtainMethod.GetDrawableIcon(1, ocontext);
                                        imgbtn.setImageResource(iconCurrent);
                                        int curTaskCTRTypeID;
                                        if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 1) {
                                            curTaskCTRTypeID = 2;
                                        } else {
                                            curTaskCTRTypeID = 1;
                                        }

                                        new MyHandleCurTask(marraylistHashMap, curtaion1Position, intRoomID, curTaskCTRTypeID).execute();
                                    }
                                });
                                // Stop sends control type 0, whatever the reverse setting.
                                dialog_btn_stop.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog_btn_open
                                                .setImageResource(R.drawable.curtain_switch_open_df);
                                        dialog_btn_close
                                                .setImageResource(R.drawable.curtain_switch_close_df);
                                        dialog_btn_stop
                                                .setImageResource(R.drawable.curtain_switch_select_stop);
                                        int iconCurrent = CurtainMethod.GetDrawableIcon(3, ocontext);
                                        imgbtn.setImageResource(iconCurrent);

                                        new MyHandleCurTask(marraylistHashMap, curtaion1Position, intRoomID, 0).execute();
                                    }
                                });
                                // Close sends code 2, or code 1 when reversed; icon code 2 is
                                // drawn first.
                                dialog_btn_close.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog_btn_open
                                                .setImageResource(R.drawable.curtain_switch_open_df);
                                        dialog_btn_close
                                                .setImageResource(R.drawable.curtain_switch_select_close);
                                        dialog_btn_stop
                                                .setImageResource(R.drawable.curtain_switch_stop_df);
                                        int iconCurrent = CurtainMethod.GetDrawableIcon(2, ocontext);
                                        imgbtn.setImageResource(iconCurrent);

                                        int curTaskCTRTypeID;
                                        if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 1) {
                                            curTaskCTRTypeID = 1;
                                        } else {
                                            curTaskCTRTypeID = 2;
                                        }

                                        new MyHandleCurTask(marraylistHashMap, curtaion1Position, intRoomID, curTaskCTRTypeID).execute();

                                    }
                                });
                                // The view is set on the created dialog with zero spacing, and a
                                // touch outside cancels it.
                                dialogCurtain = builder.create();
                                dialogCurtain.setCanceledOnTouchOutside(true);
                                dialogCurtain.setView(dialogCurtainView, 0, 0, 0, 0);
                                dialogCurtain.show();

                            }
                        });

                        // The row's open button sends at once, through the same reversal rule as
                        // the dialog: code 1, or code 2 when reversed.
                        btnOpen.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                btnOpen.setImageResource(R.drawable.curtain_switch_select_open);
                                btnClose.setImageResource(R.drawable.curtain_switch_close_df);
                                btnStop.setImageResource(R.drawable.curtain_switch_stop_df);
                                int iconCurrent = CurtainMethod.GetDrawableIcon(1, ocontext);
                                imgbtn.setImageResource(iconCurrent);

                                int curTaskCTRTypeID;
                                if (Integer.valueOf(marraylistHashMap.get(position).getReverseControl()) == 1) {
                                    curTaskCTRTypeID = 2;
                                } else {
                                    curTaskCTRTypeID = 1;
                                }

                                new MyHandleCurTask(marraylistHashMap, position, intRoomID, curTaskCTRTypeID).execute();
                            }
                        });
                        // The row's close button opens the full dialog instead of sending.
                        // curtaion1Position is set first because showDialogCurtain reads it.
                        btnClose.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                curtaion1Position = position;
                                showDialogCurtain();
							}
                        });
                        // The row's stop button sends control type 0 at once.
                        btnStop.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                btnOpen.setImageResource(R.drawable.curtain_switch_open_df);
                                btnClose.setImageResource(R.drawable.curtain_switch_close_df);
                                btnStop.setImageResource(R.drawable.curtain_switch_select_stop);
                                int iconCurrent = CurtainMethod.GetDrawableIcon(3, ocontext);
                                imgbtn.setImageResource(iconCurrent);

                                new MyHandleCurTask(marraylistHashMap, position, intRoomID, 0).execute();
                            }
                        });

                        break;

                    // Universal switch: open and close go out on worker threads through
                    // curtainControlByUniversalSwitch, and the execute button opens a dialog with
                    // a percentage option.
                    case CONST_CURTAINTYPE_UNIVERSITY_SWITCH:
                        //窗帘类型：万能开关
                        marraylistHashMap.get(position).setIb_icon((ImageView) v.findViewById(R.id.imageViewicon));
                        marraylistHashMap.get(position).setTv_remark((TextView) v.findViewById(R.id.textremark));
                        marraylistHashMap.get(position).setBtn_open((ImageView) v.findViewById(R.id.btn_open));
                        marraylistHashMap.get(position).setBtn_close((ImageView) v.findViewById(R.id.btn_close));
                        marraylistHashMap.get(position).setBtn_ex((ImageView) v.findViewById(R.id.btn_execute));

                        String remark1 = marraylistHashMap.get(position).getRemark();
                        // Captured at bind time; the dialog opened from this row also draws on it.
                        final ImageView imgbtn1 = marraylistHashMap.get(position).getIb_icon();
                        marraylistHashMap.get(position).getTv_remark().setText(remark1);

                        final ImageView btnOpen2 = marraylistHashMap.get(position).getBtn_open();
                        final ImageView btnClose2 = marraylistHashMap.get(position).getBtn_close();
                        final ImageView btnExecute2 = marraylistHashMap.get(position).getBtn_ex();

                        // Open with switch numbers 3 and 4: not reversed sends switch 3 with value
                        // 0, reversed sends switch 4 with value 0xff. The icon changes before the
                        // send.
                        btnOpen2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int iconCurrent = CurtainMethod.GetDrawableIconByUniversitySwitch(1, ocontext);
                                imgbtn1.setImageResource(iconCurrent);

                                new Thread(new Runnable() {
                                    public void run() {
                                        int subnetid=Integer.valueOf(marraylistHashMap.get(position).getSubnetId());
                                        int deviceid=Integer.valueOf(marraylistHashMap.get(position).getDeviceId());
                                        int switchno1=Integer.valueOf(marraylistHashMap.get(position).getSwitchNo1());
                                        int switchno2=Integer.valueOf(marraylistHashMap.get(position).getSwitchNo2());

                                        if (Integer.valueOf(marraylistHashMap.get(position).getReverseControl()) == 0)
                                            myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno1, 0);
                                        else
                                            myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno2,0xff);
                                    }
                                }).start();

                            }
                        });

                        // Close uses the opposite pairs: not reversed sends SwitchNo2 with 0xff,
                        // reversed sends SwitchNo1 with 0.
                        btnClose2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int iconCurrent = CurtainMethod.GetDrawableIconByUniversitySwitch(2, ocontext);
                                imgbtn1.setImageResource(iconCurrent);

                                new Thread(new Runnable() {
                                    public void run() {
                                        int subnetid=Integer.valueOf(marraylistHashMap.get(position).getSubnetId());
                                        int deviceid=Integer.valueOf(marraylistHashMap.get(position).getDeviceId());
                                        int switchno1=Integer.valueOf(marraylistHashMap.get(position).getSwitchNo1());
                                        int switchno2=Integer.valueOf(marraylistHashMap.get(position).getSwitchNo2());

                                        if (Integer.valueOf(marraylistHashMap.get(position).getReverseControl()) == 0)
                                            myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno2, 0xff);//万能窗帘
                                        else
                                            myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno1, 0);//万能窗帘
                                    }
                                }).start();

                            }
                        });

                        // Sets both thisPosition and curtaion1Position. The dialog's threads read
                        // curtaion1Position when they run, and a picker started from it uses
                        // thisPosition.
                        btnExecute2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                thisPosition = position;
                                curtaion1Position = position;
                                AlertDialog.Builder builder = new AlertDialog.Builder(CurtainListActivity.this,R.style.MyDialogStyle);
                                View dialogCurtainView = View.inflate(CurtainListActivity.this, R.layout.dialog_university_switch, null);

                                dialog_university_btn_open = (ImageView) dialogCurtainView.findViewById(R.id.dialog_university_btn_open);
                                dialog_university_btn_close = (ImageView) dialogCurtainView.findViewById(R.id.dialog_university_btn_close);
                                dialog_university_btn_execute = (ImageView) dialogCurtainView.findViewById(R.id.dialog_university_btn_execute);


                                // Same open rule as the row button, but it reads
                                // curtaion1Position, so another dialog opened meanwhile changes
                                // the target.
                                dialog_university_btn_open.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        int iconCurrent = CurtainMethod.GetDrawableIconByUniversitySwitch(1, ocontext);
                                        imgbtn1.setImageResource(iconCurrent);

                                        new Thread(new Runnable() {
                                            public void run() {
                                                int subnetid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSubnetId());
                                                int deviceid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getDeviceId());
                                                int switchno1=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo1());
                                                int switchno2=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo2());

                                                if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 0)
                                                    myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno1, 0);
                                                else
                                                    myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno2,0xff);
                                            }
                                        }).start();
                                    }
                                });
                                dialog_university_btn_close.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        int iconCurrent = CurtainMethod.GetDrawableIconByUniversitySwitch(2, ocontext);
                                        imgbtn1.setImageResource(iconCurrent);

                                        new Thread(new Runnable() {
                                            public void run() {
                                                int subnetid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSubnetId());
                                                int deviceid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getDeviceId());
                                                int switchno1=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo1());
                                                int switchno2=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo2());

                                                if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 0)
                                                    myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno2,0xff);//万能窗帘
                                                else
                                                    myClassUDP.curtainControlByUniversalSwitch((byte) subnetid,(byte) deviceid, switchno1, 0);//万能窗帘
                                            }
                                        }).start();

                                    }
                                });
                                // Starts the picker with request code 2 and the stored percent;
                                // onActivityResult then sends the result through case 2.
                                dialog_university_btn_execute.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        thisPosition = curtaion1Position;
                                        Intent intent = new Intent(CurtainListActivity.this, CurtainSelectPercentage.class);
                                        intent.putExtra("percent", marraylistHashMap.get(curtaion1Position).getPercent());
                                        startActivityForResult(intent, 2);
                                    }
                                });
                                dialogCurtain = builder.create();
                                dialogCurtain.setCanceledOnTouchOutside(true);
                                dialogCurtain.setView(dialogCurtainView, 0, 0, 0, 0);
                                dialogCurtain.show();
                            }
                        });
                        break;
                    // Single-channel A: the row has only an icon, a remark and an execute button
                    // that opens the percentage picker.
                    case CONST_CURTAINTYPE_SINGLE_CHANNEL_A:
                        //窗帘类型：单通道，a纹理
                        marraylistHashMap.get(position).setIb_icon((ImageView) v.findViewById(R.id.imageViewicon));
                        marraylistHashMap.get(position).setTv_remark((TextView) v.findViewById(R.id.textremark));
                        marraylistHashMap.get(position).setBtn_ex((ImageView)v.findViewById(R.id.btn_execute));

                        // Used as the remark text shown in the row.
                        String strToast = marraylistHashMap.get(position).getRemark();
                        final ImageView imgbtn3 = marraylistHashMap.get(position).getIb_icon();
                        // The row shows the last position read or sent, also after the list is bound again.
                        imgbtn3.setImageResource(CurtainMethod.GetDrawableIconBySingleChannel(marraylistHashMap.get(position).getPercent(), ocontext));
                        final ImageView btnExecute3 =  marraylistHashMap.get(position).getBtn_ex();
                        marraylistHashMap.get(position).getTv_remark().setText(strToast);
                        final TextView tvT = marraylistHashMap.get(position).getTv_remark();

                        // thisPosition must be set before the picker starts, because
                        // onActivityResult and the HANDLER_CURTAIN_SINGLE_CHANNEL case read it.
                        // Request code 1 selects case 1.
                        btnExecute3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                thisPosition = position;
                                Intent intent = new Intent(CurtainListActivity.this, CurtainSelectPercentage.class);
                                intent.putExtra("percent", marraylistHashMap.get(position).getPercent());
                                startActivityForResult(intent, 1);
                            }
                        });
                        break;
                    // Single-channel B uses two channels: open sends 100 on one channel, close
                    // sends 100 on the other, and stop sends 0 to both.
                    case CONST_CURTAINTYPE_SINGLE_CHANNEL_B:
                        //窗帘类型：单通道，b纹理
                        marraylistHashMap.get(position).setIb_icon((ImageView) v.findViewById(R.id.imageViewicon));
                        marraylistHashMap.get(position).setTv_remark((TextView) v.findViewById(R.id.textremark));
                        marraylistHashMap.get(position).setBtn_open((ImageView) v.findViewById(R.id.btn_open));
                        marraylistHashMap.get(position).setBtn_close((ImageView) v.findViewById(R.id.btn_close));
                        marraylistHashMap.get(position).setBtn_stop((ImageView) v.findViewById(R.id.btn_stop));

                        String remark4 = marraylistHashMap.get(position).getRemark();
                        final ImageView imgbtn4 = marraylistHashMap.get(position).getIb_icon();
                        // Each bind resets the row to the B stop icon, whatever command was sent
                        // last.
                        imgbtn4.setImageResource(R.drawable.curtain_stop_b);//默认b纹理

                        marraylistHashMap.get(position).getTv_remark().setText(remark4);

                        final ImageView btnOpen4 = marraylistHashMap.get(position).getBtn_open();
                        final ImageView btnClose4 = marraylistHashMap.get(position).getBtn_close();
                        final ImageView btnStop4 = marraylistHashMap.get(position).getBtn_stop();
                        marraylistHashMap.get(position).setBtn_ex((ImageView)v.findViewById(R.id.btn_execute));
                        // The execute button opens the B dialog; its buttons act on
                        // curtaion1Position and draw on this row's icon imgbtn4.
                        marraylistHashMap.get(position).getBtn_ex().setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                curtaion1Position = position;

                                AlertDialog.Builder builder = new AlertDialog.Builder(CurtainListActivity.this,R.style.MyDialogStyle);
                                View dialogCurtainMore = View.inflate(CurtainListActivity.this, R.layout.dialog_curtain_swicth, null);

                                dialog_btn_open = (ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_open);
                                dialog_btn_stop = (ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_stop);
                                dialog_btn_close = (ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_close);
                                dialog_tv_rename = (TextView) dialogCurtainMore.findViewById(R.id.dialog_textremark);
                                renameStr = marraylistHashMap.get(curtaion1Position).getRemark();
                                dialog_tv_rename.setText(renameStr);


                                // As in the switch dialog, the entry now points at the dialog's
                                // views until the row is bound again.
                                marraylistHashMap.get(curtaion1Position).setIb_icon((ImageView) dialogCurtainMore.findViewById(R.id.imageViewicon));
                                marraylistHashMap.get(curtaion1Position).setTv_remark((TextView) dialogCurtainMore.findViewById(R.id.dialog_textremark));
                                marraylistHashMap.get(curtaion1Position).setBtn_open((ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_open));
                                marraylistHashMap.get(curtaion1Position).setBtn_close((ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_close));
                                marraylistHashMap.get(curtaion1Position).setBtn_stop((ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_stop));

                                dialog_btn_open = marraylistHashMap.get(curtaion1Position).getBtn_open();
                                dialog_btn_close = marraylistHashMap.get(curtaion1Position).getBtn_close();
                                dialog_btn_stop = marraylistHashMap.get(curtaion1Position).getBtn_stop();

                                // Open sends 100 on SwitchNo1, or on SwitchNo2 when reversed. With
                                // channels 1 and 2 and no reversal it sends 100 on channel 1.
                                dialog_btn_open.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog_btn_open
                                                .setImageResource(R.drawable.curtain_switch_select_open);
                                        dialog_btn_close
                                                .setImageResource(R.drawable.curtain_switch_close_df);
                                        dialog_btn_stop
                                                .setImageResource(R.drawable.curtain_switch_stop_df);
                                        int iconCurrent = CurtainMethod.GetDrawableIcon_B(1, ocontext);
                                        imgbtn4.setImageResource(iconCurrent);

                                        //ctr channel1
                                        new Thread(new Runnable() {
                                            public void run() {
                                                int subnetid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSubnetId());
                                                int deviceid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getDeviceId());
                                                int switchno1=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo1());
                                                int switchno2=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo2());

                                                if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 1)
                                                    switchno1 = switchno2;

                                                myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 100, switchno1, 0,true, true);
                                            }
                                        }).start();
                                    }
                                });
                                // Stop sets both channels to 0, whatever the reverse setting.
                                dialog_btn_stop.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog_btn_open
                                                .setImageResource(R.drawable.curtain_switch_open_df);
                                        dialog_btn_close
                                                .setImageResource(R.drawable.curtain_switch_close_df);
                                        dialog_btn_stop
                                                .setImageResource(R.drawable.curtain_switch_select_stop);
                                        StopSingleChannelB(curtaion1Position,imgbtn4);
                                    }

                                    // 两个通道都置0
                                    private void StopSingleChannelB(final int Position2,ImageView imgbtnT) {
                                        // Draws icon code 3, then sends 0 to SwitchNo1 and, 200 ms
                                        // later, 0 to SwitchNo2 on one worker thread, so the UI
                                        // thread does not wait.
                                        int iconCurrent = CurtainMethod.GetDrawableIcon_B(3, ocontext);
                                        imgbtnT.setImageResource(iconCurrent);

                                        // Position2 is final and captured, so this thread keeps
                                        // the position it was given even if curtaion1Position
                                        // changes.
                                        new Thread(new Runnable() {
                                            public void run() {
                                                int reverse=Integer.valueOf(marraylistHashMap.get(Position2).getReverseControl());
                                                int subnetid=Integer.valueOf(marraylistHashMap.get(Position2).getSubnetId());
                                                int deviceid=Integer.valueOf(marraylistHashMap.get(Position2).getDeviceId());
                                                int switchno1 = Integer.valueOf(marraylistHashMap.get(Position2).getSwitchNo1());
                                                int switchno2 = Integer.valueOf(marraylistHashMap.get(Position2).getSwitchNo2());

                                                myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 0, switchno1, 0,true, true);
                                                try{
                                                    Thread.sleep(200);
                                                }catch(Exception ex){
                                                    ex.printStackTrace();
                                                }
                                                myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 0, switchno2, 0,true, true);
                                            }
                                        }).start();
                                    }
                                });
                                // Close sends 100 on SwitchNo2, or on SwitchNo1 when reversed.
                                // With channels 1 and 2 and no reversal it sends 100 on channel 2.
                                dialog_btn_close
                                        .setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialog_btn_open
                                                        .setImageResource(R.drawable.curtain_switch_open_df);
                                                dialog_btn_close
                                                        .setImageResource(R.drawable.curtain_switch_select_close);
                                                dialog_btn_stop
                                                        .setImageResource(R.drawable.curtain_switch_stop_df);
                                                int iconCurrent = CurtainMethod.GetDrawableIcon_B(2, ocontext);
                                                imgbtn4.setImageResource(iconCurrent);

                                                //ctr channel2
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        int reverse=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl());
                                                        int subnetid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSubnetId());
                                                        int deviceid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getDeviceId());
                                                        int switchno2 = Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo2());
                                                        int switchno1 = Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo1());

                                                        if (reverse == 1) {
                                                            switchno2 = switchno1;
                                                        }
                                                        myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 100, switchno2, 0,true, true);
                                                    }
                                                }).start();
                                            }
                                        });
                                dialogCurtain = builder.create();
                                dialogCurtain.setCanceledOnTouchOutside(true);
                                dialogCurtain.setView(dialogCurtainMore, 0, 0, 0, 0);
                                dialogCurtain.show();
                            }
                        });

                        // The row's open button opens the B dialog instead of sending.
                        // curtaion1Position is set first because showDialogCurtain4 reads it.
                        btnOpen4.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                curtaion1Position = position;
                                showDialogCurtain4();
                            }
                        });
                        // The row's close button sends at once, using the same channel choice as
                        // the dialog's close.
                        btnClose4.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                btnOpen4
                                        .setImageResource(R.drawable.curtain_switch_open_df);
                                btnClose4
                                        .setImageResource(R.drawable.curtain_switch_select_close);
                                btnStop4
                                        .setImageResource(R.drawable.curtain_switch_stop_df);
                                int iconCurrent = CurtainMethod.GetDrawableIcon_B(2, ocontext);
                                imgbtn4.setImageResource(iconCurrent);

                                //ctr channel2
                                new Thread(new Runnable() {
                                    public void run() {
                                        int subnetid=Integer.valueOf(marraylistHashMap.get(position).getSubnetId());
                                        int deviceid=Integer.valueOf(marraylistHashMap.get(position).getDeviceId());
                                        int switchno1=Integer.valueOf(marraylistHashMap.get(position).getSwitchNo1());
                                        int switchno2=Integer.valueOf(marraylistHashMap.get(position).getSwitchNo2());
                                        if (Integer.valueOf(marraylistHashMap.get(position).getReverseControl()) == 1) {
                                            switchno2 = switchno1;
                                        }
                                        myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 100, switchno2, 0,true, true);
                                    }
                                }).start();
                            }
                        });
                        // The row's stop button clears both channels through its own copy of
                        // StopSingleChannelB.
                        btnStop4.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                btnOpen4
                                        .setImageResource(R.drawable.curtain_switch_open_df);
                                btnClose4
                                        .setImageResource(R.drawable.curtain_switch_close_df);
                                btnStop4
                                        .setImageResource(R.drawable.curtain_switch_select_stop);
                                StopSingleChannelB(position,imgbtn4);
                            }
                            // Same two-step stop as in the dialog: 0 on SwitchNo1, a 200 ms pause
                            // on the worker thread, then 0 on SwitchNo2.
                            private void StopSingleChannelB(final int Position2,ImageView imgbtnT) {
                                int iconCurrent = CurtainMethod.GetDrawableIcon_B(3, ocontext);
                                imgbtnT.setImageResource(iconCurrent);

                                new Thread(new Runnable() {
                                    public void run() {
                                        int reverse=Integer.valueOf(marraylistHashMap.get(Position2).getReverseControl());
                                        int subnetid=Integer.valueOf(marraylistHashMap.get(Position2).getSubnetId());
                                        int deviceid=Integer.valueOf(marraylistHashMap.get(Position2).getDeviceId());
                                        int switchno1 = Integer.valueOf(marraylistHashMap.get(Position2).getSwitchNo1());
                                        int switchno2 = Integer.valueOf(marraylistHashMap.get(Position2).getSwitchNo2());

                                        myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 0, switchno1, 0,true, true);
                                        try{
                                            Thread.sleep(200);
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                        myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 0, switchno2, 0,true, true);
                                    }
                                }).start();
                            }
                        });
                        break;
                }

            } catch (Exception e) {
                Log.i(TAG, "适配失败"+e.getMessage());
            }
            return v;
        }

        /**
         * Holder types by curtain type: ViewHolder1 for types 1 and 4, ViewHolder2 for type 3,
         * ViewHolder3 for type 2.
         */
        class ViewHolder1 {
            ImageView holder_icon;
            ImageView holder_open;
            ImageView holder_close;
            ImageView holder_stop;
            TextView holder_text_remark;

        }

        class ViewHolder2 {
            ImageView holder_icon;
            TextView holder_text_remark;
            ImageView holder_execute;

        }

        class ViewHolder3 {
            ImageView holder_icon;
            ImageView holder_open;
            ImageView holder_close;
            ImageView holder_execute;
            TextView holder_text_remark;

        }
    }

    /**
     * Renumbers entry IDs for a move without reordering the list. From 1 to 3 with IDs 0..4: the
     * moved entry gets 3 and entries 2 and 3 drop to 1 and 2, giving the order 0, old2, old3,
     * old1, old4. From 3 to 1: the moved entry gets 1 and entries 2 and 1 rise to 3 and 2.
     * Requires IDs equal to positions, as LoadDataFromDB sets them.
     */
    protected void sort(int from, int to) {
        if(from < to) {
            marraylistHashMap.get(from).setID(to);
            while(++from <= to) {
            	marraylistHashMap.get(from).setID(marraylistHashMap.get(from).getID()-1);
            }
        } else {
            marraylistHashMap.get(from).setID(to);
            while(--from >= to) {
            	marraylistHashMap.get(from).setID(marraylistHashMap.get(from).getID()+1);
            }
        }
    }

    /**
     * A drop onto the same row does nothing. Otherwise the IDs are renumbered, saved, loaded back
     * in the new order and shown; the reload is what moves the rows, since sort only changes IDs.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                System.out.println(from + "---" + to);
                sort(from, to);
                saveDataToDB();
                LoadDataFromDB(intRoomID);
                moMyAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Replaces the room's rows in tbl_Curtain with the entries in memory. It deletes by RoomID,
     * then inserts one row per entry carrying its renumbered ID. The database work runs on the UI
     * thread.
     */
    protected void saveDataToDB() {
    	String databaseNameStr=sp.getString("name", null);;
        MLog.i("wifidevice","测试选择数据库"+databaseNameStr);
        myDB myDb=new myDB();
        SQLiteDatabase db = myDb.OpenDatabaseChoose(databaseNameStr);
    	
        // RoomID is bound as a ? argument in the delete.
        String[] conditions={""+intRoomID};
        ContentValues values=new ContentValues();
        String whereClasue="RoomID = ?";
        // Deleting first means the inserts below define the room's curtains completely.
        db.delete("tbl_Curtain", whereClasue, conditions);
        for (CurtainInfo curtainInfoHashMap:marraylistHashMap) {
			values.put("RoomID", intRoomID);
            // ID is written as the new 0-based position, the column LoadDataFromDB orders by.
            values.put("ID", curtainInfoHashMap.getID());
            values.put("CurtainID", curtainInfoHashMap.getCurtainID());
            values.put("SubnetID", curtainInfoHashMap.getSubnetId());
            values.put("DeviceID", curtainInfoHashMap.getDeviceId());
            // Undoes the shift made when loading: type 3 is stored as 2.
            values.put("CurtainType", curtainInfoHashMap.getType()-1);
            values.put("CurtainRemark", curtainInfoHashMap.getRemark());
            values.put("SwitchNO", curtainInfoHashMap.getSwitchNo1());
            values.put("SwitchNO2", curtainInfoHashMap.getSwitchNo2());
            values.put("reverseControl", curtainInfoHashMap.getReverseControl());
            db.insert("tbl_Curtain", null, values);
            // The ContentValues object is reused, so it is cleared after each insert to keep one
            // row's values out of the next.
            values.clear();
		}
        db.close();
    }
    /**
     * Row targeted by the percentage picker. It is set just before startActivityForResult and read
     * by onActivityResult and by the HANDLER_CURTAIN_SINGLE_CHANNEL case.
     */
    private int thisPosition=0;
    /**
     * Full open, stop and close dialog for the switch-type curtain at curtaion1Position. It
     * updates the icon of that curtain's row.
     */
    private void showDialogCurtain(){
        // getChildAt takes an index among the visible rows, so the position is offset by the first
        // visible one: position 5 with row 3 first visible gives child 2. The icon is found here,
        // before the setters below point the entry's getters at the dialog.
        final ImageView rowIcon = (ImageView) list.getChildAt(curtaion1Position - list.getFirstVisiblePosition()).findViewById(R.id.imageViewicon);
        AlertDialog.Builder builder = new AlertDialog.Builder(CurtainListActivity.this,R.style.MyDialogStyle);
        View dialogCurtainView = View.inflate(CurtainListActivity.this, R.layout.dialog_curtain_swicth, null);
        dialog_btn_open = (ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_open);
        dialog_btn_stop = (ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_stop);
        dialog_btn_close = (ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_close);
        dialog_tv_rename = (TextView) dialogCurtainView.findViewById(R.id.dialog_textremark);
        renameStr = marraylistHashMap.get(curtaion1Position).getRemark();
        dialog_tv_rename.setText(renameStr);

        // After these setters, the entry's getters return the dialog views, until getView binds
        // the row again.
        marraylistHashMap.get(curtaion1Position).setIb_icon((ImageView) dialogCurtainView.findViewById(R.id.imageViewicon));
        marraylistHashMap.get(curtaion1Position).setTv_remark((TextView) dialogCurtainView.findViewById(R.id.dialog_textremark));
        marraylistHashMap.get(curtaion1Position).setBtn_open((ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_open));
        marraylistHashMap.get(curtaion1Position).setBtn_close((ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_close));
        marraylistHashMap.get(curtaion1Position).setBtn_stop((ImageView) dialogCurtainView.findViewById(R.id.dialog_btn_stop));

        dialog_btn_open = marraylistHashMap.get(curtaion1Position).getBtn_open();
        dialog_btn_close = marraylistHashMap.get(curtaion1Position).getBtn_close();
        dialog_btn_stop = marraylistHashMap.get(curtaion1Position).getBtn_stop();

        dialog_btn_open.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_btn_open
                        .setImageResource(R.drawable.curtain_switch_select_open);
                dialog_btn_close
                        .setImageResource(R.drawable.curtain_switch_close_df);
                dialog_btn_stop
                        .setImageResource(R.drawable.curtain_switch_stop_df);
                int iconCurrent = CurtainMethod.GetDrawableIcon(1, ocontext);
                rowIcon.setImageResource(iconCurrent);
                // The same reversal rule as the row's open button: code 1, or code 2 when reverse
                // is 1.
                int curTaskCTRTypeID=0;
                if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 1) {
                    curTaskCTRTypeID = 2;
                } else {
                    curTaskCTRTypeID = 1;
                }

                new MyHandleCurTask(marraylistHashMap, curtaion1Position, intRoomID, curTaskCTRTypeID).execute();
            }
        });
        dialog_btn_stop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_btn_open
                        .setImageResource(R.drawable.curtain_switch_open_df);
                dialog_btn_close
                        .setImageResource(R.drawable.curtain_switch_close_df);
                dialog_btn_stop
                        .setImageResource(R.drawable.curtain_switch_select_stop);
                int iconCurrent = CurtainMethod.GetDrawableIcon(3, ocontext);
                rowIcon.setImageResource(iconCurrent);

                // Stop sends control type 0 for the curtain at curtaion1Position.
                new MyHandleCurTask(marraylistHashMap, curtaion1Position, intRoomID, 0).execute();
            }
        });
        dialog_btn_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_btn_open
                        .setImageResource(R.drawable.curtain_switch_open_df);
                dialog_btn_close
                        .setImageResource(R.drawable.curtain_switch_select_close);
                dialog_btn_stop
                        .setImageResource(R.drawable.curtain_switch_stop_df);
                int iconCurrent = CurtainMethod.GetDrawableIcon(2, ocontext);
                rowIcon.setImageResource(iconCurrent);

                int curTaskCTRTypeID=0;
                if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 1) {
                    curTaskCTRTypeID = 1;
                } else {
                    curTaskCTRTypeID = 2;
                }
                new MyHandleCurTask(marraylistHashMap, curtaion1Position, intRoomID, curTaskCTRTypeID).execute();

            }
        });
        dialogCurtain = builder.create();
        dialogCurtain.setCanceledOnTouchOutside(true);
        dialogCurtain.setView(dialogCurtainView, 0, 0, 0, 0);
        dialogCurtain.show();
    }
    /**
     * Universal switch dialog for the curtain at curtaion1Position. Its open and close buttons
     * draw on iV_curtaion1, and its execute button starts the picker with request code 2.
     */
    private void showDialogCurtain2(){
        AlertDialog.Builder builder = new AlertDialog.Builder(CurtainListActivity.this,R.style.MyDialogStyle);
        View dialogCurtainView = View.inflate(CurtainListActivity.this, R.layout.dialog_university_switch, null);

        dialog_university_btn_open = (ImageView) dialogCurtainView.findViewById(R.id.dialog_university_btn_open);
        dialog_university_btn_close = (ImageView) dialogCurtainView.findViewById(R.id.dialog_university_btn_close);
        dialog_university_btn_execute = (ImageView) dialogCurtainView.findViewById(R.id.dialog_university_btn_execute);


        dialog_university_btn_open.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int iconCurrent = CurtainMethod.GetDrawableIconByUniversitySwitch(1, ocontext);
                // iV_curtaion1 is the icon of the switch-type row bound last, which may belong to
                // another curtain than curtaion1Position.
                iV_curtaion1.setImageResource(iconCurrent);

                new Thread(new Runnable() {
                    public void run() {
                        int subnetid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSubnetId());
                        int deviceid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getDeviceId());
                        int switchno1=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo1());
                        int switchno2=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo2());

                        if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 0)
                            myClassUDP.curtainControlByUniversalSwitch((byte)subnetid,(byte) deviceid, switchno1, 0);
                        else
                            myClassUDP.curtainControlByUniversalSwitch((byte)subnetid,(byte) deviceid, switchno2,0xff);
                    }
                }).start();
            }
        });
        dialog_university_btn_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int iconCurrent = CurtainMethod.GetDrawableIconByUniversitySwitch(2, ocontext);
                iV_curtaion1.setImageResource(iconCurrent);

                new Thread(new Runnable() {
                    public void run() {
                        int subnetid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSubnetId());
                        int deviceid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getDeviceId());
                        int switchno1=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo1());
                        int switchno2=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo2());

                        if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 0)
                            myClassUDP.curtainControlByUniversalSwitch((byte)subnetid,(byte) deviceid, switchno2,0xff);//万能窗帘
                        else
                            myClassUDP.curtainControlByUniversalSwitch((byte)subnetid,(byte) deviceid, switchno1, 0);//万能窗帘
                    }
                }).start();

            }
        });
        dialog_university_btn_execute.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // thisPosition is copied from curtaion1Position before the picker starts, so
                // onActivityResult acts on this dialog's curtain.
                thisPosition = curtaion1Position;
                Intent intent = new Intent(CurtainListActivity.this, CurtainSelectPercentage.class);
                intent.putExtra("percent", marraylistHashMap.get(curtaion1Position).getPercent());
                startActivityForResult(intent, 2);
            }
        });
        dialogCurtain = builder.create();
        dialogCurtain.setCanceledOnTouchOutside(true);
        dialogCurtain.setView(dialogCurtainView, 0, 0, 0, 0);
        dialogCurtain.show();
    }
    /**
     * B-type dialog started from a row's open button. It sends the same channel commands as the B
     * execute dialog and draws on the row icon found by position.
     */
    private void showDialogCurtain4(){
        // Same visible-row offset as in showDialogCurtain. It runs before the entry is pointed at
        // the dialog's views.
        final ImageView rowIcon = (ImageView) list.getChildAt(curtaion1Position - list.getFirstVisiblePosition()).findViewById(R.id.imageViewicon);
        AlertDialog.Builder builder = new AlertDialog.Builder(CurtainListActivity.this,R.style.MyDialogStyle);
        View dialogCurtainMore = View.inflate(CurtainListActivity.this, R.layout.dialog_curtain_swicth, null);

        dialog_btn_open = (ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_open);
        dialog_btn_stop = (ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_stop);
        dialog_btn_close = (ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_close);
        dialog_tv_rename = (TextView) dialogCurtainMore.findViewById(R.id.dialog_textremark);
        renameStr = marraylistHashMap.get(curtaion1Position).getRemark();
        dialog_tv_rename.setText(renameStr);


        marraylistHashMap.get(curtaion1Position).setIb_icon((ImageView) dialogCurtainMore.findViewById(R.id.imageViewicon));
        marraylistHashMap.get(curtaion1Position).setTv_remark((TextView) dialogCurtainMore.findViewById(R.id.dialog_textremark));
        marraylistHashMap.get(curtaion1Position).setBtn_open((ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_open));
        marraylistHashMap.get(curtaion1Position).setBtn_close((ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_close));
        marraylistHashMap.get(curtaion1Position).setBtn_stop((ImageView) dialogCurtainMore.findViewById(R.id.dialog_btn_stop));

        dialog_btn_open = marraylistHashMap.get(curtaion1Position).getBtn_open();
        dialog_btn_close = marraylistHashMap.get(curtaion1Position).getBtn_close();
        dialog_btn_stop = marraylistHashMap.get(curtaion1Position).getBtn_stop();

        dialog_btn_open.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_btn_open
                        .setImageResource(R.drawable.curtain_switch_select_open);
                dialog_btn_close
                        .setImageResource(R.drawable.curtain_switch_close_df);
                dialog_btn_stop
                        .setImageResource(R.drawable.curtain_switch_stop_df);
                int iconCurrent = CurtainMethod.GetDrawableIcon_B(1, ocontext);
                rowIcon.setImageResource(iconCurrent);

                //ctr channel1
                new Thread(new Runnable() {
                    public void run() {
                        int subnetid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSubnetId());
                        int deviceid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getDeviceId());
                        int switchno1=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo1());
                        int switchno2=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo2());

                        if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 1)
                            switchno1 = switchno2;

                        // Channel choice: SwitchNo1, or SwitchNo2 when reverse is 1, with value
                        // 100.
                        myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 100, switchno1, 0,true, true);
                    }
                }).start();
            }
        });
        dialog_btn_stop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_btn_open
                        .setImageResource(R.drawable.curtain_switch_open_df);
                dialog_btn_close
                        .setImageResource(R.drawable.curtain_switch_close_df);
                dialog_btn_stop
                        .setImageResource(R.drawable.curtain_switch_select_stop);
                // Passes curtaion1Position as it is at click time, so the stop thread keeps that
                // position.
                StopSingleChannelB(curtaion1Position,rowIcon);
            }

            // 两个通道都置0
            private void StopSingleChannelB(final int Position2,ImageView imgbtnT) {
                int iconCurrent = CurtainMethod.GetDrawableIcon_B(3, ocontext);
                imgbtnT.setImageResource(iconCurrent);

                // Two sends 200 ms apart on one worker thread: 0 on SwitchNo1, then 0 on
                // SwitchNo2.
                new Thread(new Runnable() {
                    public void run() {
                        int reverse=Integer.valueOf(marraylistHashMap.get(Position2).getReverseControl());
                        int subnetid=Integer.valueOf(marraylistHashMap.get(Position2).getSubnetId());
                        int deviceid=Integer.valueOf(marraylistHashMap.get(Position2).getDeviceId());
                        int switchno1 = Integer.valueOf(marraylistHashMap.get(Position2).getSwitchNo1());
                        int switchno2 = Integer.valueOf(marraylistHashMap.get(Position2).getSwitchNo2());

                        myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 0, switchno1, 0,true, true);
                        try{
                            Thread.sleep(200);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 0, switchno2, 0,true, true);
                    }
                }).start();
            }
        });
        dialog_btn_close
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_btn_open
                                .setImageResource(R.drawable.curtain_switch_open_df);
                        dialog_btn_close
                                .setImageResource(R.drawable.curtain_switch_select_close);
                        dialog_btn_stop
                                .setImageResource(R.drawable.curtain_switch_stop_df);
                        int iconCurrent = CurtainMethod.GetDrawableIcon_B(2, ocontext);
                        rowIcon.setImageResource(iconCurrent);

                        //ctr channel2
                        new Thread(new Runnable() {
                            public void run() {
                                int subnetid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSubnetId());
                                int deviceid=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getDeviceId());
                                int switchno2=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo2());
                                int switchno1=Integer.valueOf(marraylistHashMap.get(curtaion1Position).getSwitchNo1());

                                if (Integer.valueOf(marraylistHashMap.get(curtaion1Position).getReverseControl()) == 1) {
                                    switchno2 = switchno1;
                                }
                                // Channel choice: SwitchNo2, or SwitchNo1 when reverse is 1, with
                                // value 100.
                                myClassUDP.curtainControlBySingleChannel((byte)subnetid, (byte)deviceid, 100, switchno2, 0,true, true);
                            }
                        }).start();
                    }
                });
        dialogCurtain = builder.create();
        dialogCurtain.setCanceledOnTouchOutside(true);
        dialogCurtain.setView(dialogCurtainMore, 0, 0, 0, 0);
        dialogCurtain.show();
    }
}
