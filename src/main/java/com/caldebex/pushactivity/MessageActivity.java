/*
 * Shows a log of pushed messages in a pull-to-refresh list, backed by the in-memory list
 * marraylisthashmap and the SQLite table tbl_MessageLog. At creation the table is loaded into the
 * list. A pull, or the automatic refresh on the first resume, sends a 50-byte AD request over UDP
 * from a worker thread, repeating until an AE reply arrives or ten tries pass. Replies arrive as
 * CmdEvent through EventBus only between onResume and onPause; AE packets are parsed off the UI
 * thread, and the new records are numbered, appended and written back to the table on the UI
 * thread. The time text of each reply is saved as final_time and sent in the next request, while
 * edit mode lets checked rows be deleted and a tap outside it opens a paging detail dialog.
 */
package com.caldebex.pushactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.adapter.MessageAdapter;
import caro.automation.database.myDB;
import caro.automation.dialog.NoticeDialog;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageActivity extends Activity implements OnClickListener{
    /**
     * Keys of each record map; the extra key "check" holds the Boolean selection flag, which is
     * never written to the database.
     */
    private static final String CONST_MESSAGE_ID = "message_id";
    private static final String CONST_MESSAGE_TIME = "message_time";
    private static final String CONST_MESSAGE_CONTENT= "message_content";
    private static final String CONST_MESSAGE_TYPE = "message_type";
    /**
     * Handler message codes; UPDATA_LV and FINISH_REFRESH are handled identically, ending a
     * running refresh and repainting the list.
     */
    private static final int HANDLE_AUTO_REFRESH=3;
    private static final int HANDLE_RESAVE_MAC = 4;
    private static final int HANDLE_FINISH_REFRESH = 2;
    private static final int HANDLE_UPDATA_LV = 1;
    HashMap<String, Object> hashMap;
    HashMap<String, Object> hashMap_mem;
    private PullToRefreshListView lv;
    private MessageAdapter messageAdapter;
    Toast toast;
    /**
     * AD request buffer, rebuilt in place by sendADtoserver; its size matches the length 50
     * written into bytes 2 and 3.
     */
    private byte[] AD = new byte[50];
    private udp_socket mUdpSocket;
    private SharedPreferences sp;
    private TextView tv_edit;
    private TextView tv_delete;
    private TextView tv_select;
    private TextView tv_cancel;
    private ImageView iv_close;
    private DatagramSocket socket;
    private int[] imageViewIds;
    private LinearLayout ll_message_bg;
    /**
     * Set by onEvent when an AE reply arrives and cleared before each pull-to-refresh send; the
     * status 0 send loop checks it to stop resending.
     */
    private boolean isgetAE=false;
    /**
     * True from initData until the first onResume, so only that first resume starts the automatic
     * refresh.
     */
    private boolean initlistdata = true;
    /**
     * Records oldest first: rows load in MessageLogID order and AE records are appended at the
     * end, while the dialogs index it from the end (size-1-n) to reach the newest. It is changed
     * only on the UI thread; ParseDataAE collects into a separate list and hands it over through
     * handler.post.
     */
    ArrayList<HashMap<String, Object>> marraylisthashmap = new ArrayList<HashMap<String, Object>>();
    /**
     * Bound to the UI thread that creates the activity, so worker threads use it to end refreshes
     * and show toasts.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLE_UPDATA_LV:
                if(lv.isRefreshing()){//是否是处于刷新的状态
                    lv.onRefreshComplete();
                    // When no refresh is running the message is dropped, without repainting the
                    // adapter.
                    messageAdapter.setdataandNotify(marraylisthashmap);
                }
                    break;
            case HANDLE_FINISH_REFRESH:
                if(lv.isRefreshing()){//是否是处于刷新的状态
                    lv.onRefreshComplete();
                    messageAdapter.setdataandNotify(marraylisthashmap);
                }
                    break;
            case HANDLE_AUTO_REFRESH:
                    // Puts the list into its refreshing state, as a user pull would.
                    lv.setRefreshing(true);
                break;
            case HANDLE_RESAVE_MAC:
                    showToast("Please resave mac");
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aty_message);
        StatusBarUtils.setStatusBarTrasparent(MessageActivity.this);
        // initData runs before inilayout because inilayout attaches the adapter that initData
        // creates and fills.
        initData();
        inilayout();
        AppManager.getInstance().addActivity(this);//添加到堆栈管理
    }

    /**
     * Returns true when the screen diagonal is under 6 inches, from pixel size divided by dpi.
     * Example: 1080 x 1920 pixels at 480 dpi gives 2.25 and 4.0 inches, squares 5.06 and 16,
     * diagonal about 4.59, so true.
     */
    private boolean ischeckphone(){
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double diagonal = Math.sqrt(x+y);
        if(diagonal>=6.0)
            return false;
        else
            return true;
    }


    /**
     * EventBus hands every CmdEvent here while registered; only packets with 0xCC 0xCC in bytes
     * 0-1, 0 in byte 4 and command 0xAE in byte 5 are taken. The flag is set before parsing starts
     * so a running AD send loop stops at its next try.
     */
    public void onEvent(CmdEvent event) {
        final byte[] bytebuf = event.getCmd();
        if(bytebuf == null || bytebuf.length < 6)
            return;
        if((0xFF & bytebuf[0]) == 0xCC && (0xFF & bytebuf[1])==0xCC
                && (0xFF & bytebuf[4])==0 && (0xFF & bytebuf[5])==0xAE) {
            Log.i("message", "收到AE包");
            isgetAE = true;
            // Parsing runs on a new thread because ParseDataAE ends by sending AD over the
            // network.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ParseDataAE(bytebuf);
                }
            }).start();
        }
    }

    /**
     * Registration here is paired with unregister in onPause, so AE replies that come while the
     * activity is paused are not handled.
     */
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // First resume only: with stored messages the refresh starts at once, with none it starts
        // one second later through HANDLE_AUTO_REFRESH.
        if(initlistdata){
            if(marraylisthashmap.size()>0){
                lv.setRefreshing(true);
            }else{
                handler.sendEmptyMessageDelayed(HANDLE_AUTO_REFRESH,1000);
            }
        }
        initlistdata = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Leaving the screen counts as having read the messages: the havemessage flag is cleared
        // and notification id 1 is cancelled.
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putBoolean("havemessage",false);//存入boolean类型的数据
        editor.commit();//提交修改
        NotificationManager notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * sp is set first because LoadDataFromDB and every later send read their settings from it.
     */
    private void initData(){
        sp = getSharedPreferences("configed", Context.MODE_PRIVATE);//获取SharedPreferences对象

        messageAdapter = new MessageAdapter(MessageActivity.this, marraylisthashmap);

        MyApplication myApp = (MyApplication) getApplicationContext();//获得全局变量
        socket = myApp.getMoUDPSocket();
        mUdpSocket = new udp_socket(myApp.GetUDPSocket());
        // Fills marraylisthashmap before the list view is set up, so the first paint already shows
        // stored messages.
        LoadDataFromDB();//从数据库读取数据

        // The receive service is started only when pblvariables reports network information.
        if(pblvariables.ishavenetworkinfo) {
            //开启接收数据service
            Intent intent = new Intent(MessageActivity.this, UdpReceiveService.class);
            startService(intent);
        }
        initlistdata = true;
    }

    private void inilayout(){
        lv = (PullToRefreshListView) findViewById(R.id.lv_message);
        ll_message_bg = (LinearLayout) findViewById(R.id.ll_message_bg);
        tv_edit = (TextView) findViewById(R.id.tv_message_edit);
        tv_delete = (TextView) findViewById(R.id.tv_message_delete);
        tv_select = (TextView) findViewById(R.id.tv_message_select);
        tv_cancel = (TextView) findViewById(R.id.tv_message_cancel);
        iv_close = (ImageView) findViewById(R.id.iv_message_close);
        tv_edit.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        Log.i("message", "初始化下拉刷新");
        lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // request new messages; the refresh is completed through the handler
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("message", "下拉刷新");
                        // Clearing the flag keeps an earlier AE reply from stopping this send at
                        // once; sendADtoserver(0) blocks this thread for up to ten tries 500 ms
                        // apart.
                        isgetAE = false;
                        sendADtoserver(0);
                        // The refresh ends one second after the send loop returns, whether or not
                        // an AE reply came.
                        handler.sendEmptyMessageDelayed(HANDLE_FINISH_REFRESH,1000);
                    }
                }).start();
            }
        });
        lv.setAdapter(messageAdapter);
        messageAdapter.setdataandNotify(marraylisthashmap);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // In edit mode a tap toggles the check mark, otherwise it opens the detail dialog.
                // Row position is one past the adapter index, and adapter index p-1 is taken as
                // list entry size-p, so both name the same record when the adapter lists newest
                // first. Example: 5 records, position 1 gives adapter item 0 and list entry 4.
                if(messageAdapter.getCheckVisable()) {
                    hashMap_mem = (HashMap<String, Object>) messageAdapter.getItem(position-1);
                    boolean isChecked = (boolean) hashMap_mem.get("check");
                    marraylisthashmap.get(marraylisthashmap.size()-position).put("check", !isChecked);
                    messageAdapter.setdataandNotify(marraylisthashmap);
                }else{
                    showMessageDetailDialog(position-1);
                }
            }
        });
    }

    int detailPosition = 0;
    /**
     * position counts from the newest message: list entry size-1-position is shown. Left steps to
     * older messages and right to newer ones; past either end the index is clamped back and End is
     * shown. Example: with 5 messages, position 0 shows entry 4, and one left tap gives 1 and
     * entry 3.
     */
    protected void showMessageDetailDialog(int position) {
    	detailPosition = position;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_message_detail, null);
        final TextView title = (TextView) view.findViewById(R.id.tv_message_detail_message);
        final TextView time = (TextView) view.findViewById(R.id.tv_message_detail_time);
        final TextView content = (TextView) view.findViewById(R.id.tv_message_detail_content);
        final ImageView iv_close = (ImageView) view.findViewById(R.id.iv_message_detail_close);
        final RelativeLayout rl_left = (RelativeLayout) view.findViewById(R.id.rl_message_detail_left);
        final RelativeLayout rl_right = (RelativeLayout) view.findViewById(R.id.rl_message_detail_right);
        time.setText((String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_TIME));
        content.setText((String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_CONTENT));
        String type = (String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_TYPE);
        setdailogTextColor(type,title,time,content);
        final AlertDialog dialog = builder.create();
        rl_left.setOnClickListener( new OnClickListener() {
        @Override
        public void onClick(View v) {
            detailPosition = detailPosition+1;
            if(detailPosition < marraylisthashmap.size()) {
                time.setText((String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_TIME));
                content.setText((String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_CONTENT));
                String type = (String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_TYPE);
                setdailogTextColor(type,title,time,content);
            }else{
                // Clamps to the oldest message so the next tap starts again from a valid index.
                detailPosition = marraylisthashmap.size()-1;
                showToast("End");
            }
        }
        });

        rl_right.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            detailPosition = detailPosition-1;
            if(detailPosition >= 0) {
                time.setText((String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_TIME));
                content.setText((String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_CONTENT));
                String type = (String) marraylisthashmap.get(marraylisthashmap.size()-1-detailPosition).get(CONST_MESSAGE_TYPE);
                setdailogTextColor(type,title,time,content);
            }else{
                detailPosition = 0;
                showToast("End");
            }
        }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	detailPosition = 0;
                dialog.dismiss();
            }
        });
        
        dialog.setView(view);
        dialog.show();
	}

    /**
     * type is the decimal text of the record's type byte; 255 colours all three texts red, any
     * other value black.
     */
    private void setdailogTextColor(String type,TextView title,TextView time,TextView content){
        if(type.equals("255")){
            title.setTextColor(Color.RED);
            time.setTextColor(Color.RED);
            content.setTextColor(Color.RED);
        }else{
            title.setTextColor(Color.BLACK);
            time.setTextColor(Color.BLACK);
            content.setTextColor(Color.BLACK);
        }
    }
	
	/**
	 * One Toast is reused, so a new message replaces the text of one still showing instead of
	 * queueing behind it.
	 */
	private void showToast(String msg) {
        if(toast == null) {
            toast = Toast.makeText(MessageActivity.this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * Builds and sends AD: bytes 0-1 0xCC 0xCC, bytes 2-3 length 50, byte 5 command 0xAD, from
     * byte 7 the MAC, bytes 15-16 subnet and device ID, from byte 17 the final_time text, byte 49
     * the status. Status 0 resends up to ten times 500 ms apart until isgetAE is set; status 1
     * sends once. Nothing is sent when the MAC, device address or server address is not stored.
     */
    private void sendADtoserver(int status){
        AD[0] = (byte) 0xCC;
        AD[1] = (byte) 0xCC;
        AD[2] = (byte) 0;
        AD[3] = (byte) 50;
        AD[4] = (byte) 0;
        AD[5] = (byte)(0xAD);
        AD[6] = (byte)0;
        // final_time is the time text from the last AE reply; before any reply the 19-character
        // default fills AD[17] to AD[35].
        String str_FinalTime = sp.getString("final_time", "2016-06-21 16:30:08");
        String networkP2p =  sp.getString("networkP2p", null);//获取当前系统下的mac
        // Both callers run on worker threads, so the prompt to save the MAC again goes through the
        // handler.
        if(networkP2p == null){
            handler.sendEmptyMessage(HANDLE_RESAVE_MAC);
            return;
        }
        // MAC text is hex pairs joined by '-', each parsed base 16 into pblvariables.mac; for
        // example "0A" gives 10.
        String[] str_macbytes = networkP2p.split("-");
        for(int i=0;i<str_macbytes.length;i++){
            int value = IntUtils.parseInt(str_macbytes[i], 16);
            pblvariables.mac[i] = (byte) value;
        }

        for(int i=0;i<pblvariables.mac.length;i++){
            AD[i+7] = pblvariables.mac[i];
        }

        String deviceAddress = sp.getString("deviceAddress", null);
        if(deviceAddress == null){//如果本机不存在子网ID+设备ID,则不发送
            return;
        }

        String[] ids = deviceAddress.split("\\u007C");
        MyApplication.CONST_SELF_SUBNET_ID = IntUtils.parseInt(ids[0]);//获取自己的子网ID
        MyApplication.CONST_SELF_DEVICE_ID = IntUtils.parseInt(ids[1]);//获取自己的设备ID
        AD[15] = (byte)MyApplication.CONST_SELF_SUBNET_ID;
        AD[16] = (byte)MyApplication.CONST_SELF_DEVICE_ID;
        byte[] str_times = str_FinalTime.getBytes();//把字符串转化为byte数组
        for(int i=0;i<str_times.length;i++){
            AD[i+17] = str_times[i];
        }
        AD[49] = (byte)status;
        String serverIp = sp.getString("120.24.42.209", "");
        Log.i("message", "serverIp:"+serverIp);
        // An empty server address means no packet is sent at all.
        if(serverIp.length()>0){
            for(int i=0;i<10;i++){
                // Checked before each send, so a reply handled by onEvent stops the loop within
                // one 500 ms wait.
                if(isgetAE && status==0)//收到AE包，就不要执行发AD包啦
                {
                    Log.i("message", "没有执行发送AD");
                    return;
                }
                mUdpSocket.senddatatoserver(AD, serverIp);
                Log.i("message", "发送AD成功");
                // Status 1 acknowledges a parsed reply and is sent a single time.
                if(status == 1)
                    return;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_message_edit:
            messageAdapter.setCheckVisable(true);
            messageAdapter.setdataandNotify(marraylisthashmap);
            break;
        case R.id.tv_message_delete:
            // Counts checked records; with none a toast is shown, otherwise the delete dialog
            // receives the count.
            int selecteddatas = 0;
            for(int i=0;i<marraylisthashmap.size();i++){
                boolean check = (boolean) marraylisthashmap.get(i).get("check");
                if(check == true)
                    selecteddatas++;
            }
            if(selecteddatas ==0){
                showToast("Unselect");
            }else{
                showDelDialog(selecteddatas);
            }
            break;
        case R.id.tv_message_select:
            // Select-all takes effect only in edit mode, though the list is repainted either way.
            if(messageAdapter.getCheckVisable()) {
                    for(int i=0;i<marraylisthashmap.size();i++){
                        marraylisthashmap.get(i).put("check", true);
                    }
            }
            messageAdapter.setdataandNotify(marraylisthashmap);
            break;
        case R.id.tv_message_cancel:
            // Leaving edit mode also clears every check mark so none reappear on the next edit.
            messageAdapter.setCheckVisable(false);
            for(int i=0;i<marraylisthashmap.size();i++){
                marraylisthashmap.get(i).put("check", false);
            }
            messageAdapter.setdataandNotify(marraylisthashmap);
            break;
        case R.id.iv_message_close:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Parses an AE reply: bytes 17-18 hold the record count, high byte first; records start at
     * byte 19, 74 bytes each, followed by a 23-byte time text. A packet shorter than 19 + count*74
     * + 23 bytes is ignored; count 2 needs 190 bytes, with the time at bytes 167 to 189. Runs on a
     * worker thread, so records reach the shared list only through handler.post.
     */
    private void ParseDataAE(byte[] revdata){
    	int len = 19;//消息记录起始位置
        // This check, made as if the count were 0, ensures bytes 17-18 exist before they are read.
        if(revdata.length < len + 23)
            return;
        final ArrayList<HashMap<String, Object>> records = new ArrayList<HashMap<String, Object>>();

    	// Example: bytes 0x01 0x02 give 1*256+2 = 258 records.
    	int countmun=revdata[17]&0xFF;
    	countmun*=256;
    	countmun+=0xFF&revdata[18];
    	Log.i("message", "消息条数:"+countmun);
    	if(revdata.length < len + countmun*74 + 23)
    		return;
    	byte[] time = new byte[23];
        for(int i=0;i<23;i++)
        	time[i] = revdata[len + countmun*74+i];
        String str_time = null;
        Log.i("message", "解析数据");
        try {
			// This ASCII decoding is only logged; the stored final_time is decoded again further
			// down.
			str_time = new String(time,"ASCII");
        } catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
	    }
        Log.i("message", "起始时间："+str_time);
        // 每条消息74字节: 类型(1) + 时间(9) + 内容(64)
        for(int i=0;i<countmun;i++){
	       	byte[] content = new byte[64];
	       	int type = revdata[len + i*74]&0xFF;
	       	// Year and millisecond are two bytes, high first, so 0x01 0xF4 gives 500; month to
	       	// second are single bytes read as signed values.
	       	int nYear = (0xFF&revdata[len + i*74+1])*256+(0xFF&revdata[len + i*74+2]);
	        int nMonth = revdata[len + i*74+3];
	        int nDay = revdata[len + i*74+4];
	        int nHour = revdata[len + i*74+5];
	        int nMinute = revdata[len + i*74+6];
	        int nSecond = revdata[len + i*74+7];
	        int nMSecond = (0xFF&revdata[len + i*74+8])*256+(0xFF&revdata[len + i*74+9]);
	        String s_year = Integer.toString(nYear);
	    	String s_month = Integer.toString(nMonth);
	    	String s_day = Integer.toString(nDay);
	    	String s_hour = Integer.toString(nHour);
	    	String s_minute = Integer.toString(nMinute);
	    	String s_second = Integer.toString(nSecond);
	    	String s_milliSecond = Integer.toString(nMSecond);
	    	String showtime = "";
	    	// The shown time keeps year to minute only, without zero padding.
	    	showtime = s_year+"-"+s_month+"-"+s_day+" "+s_hour+":"+s_minute;
	
	        int k = 0;
	        byte[] content2;
	        // Content is the 64-byte field cut at the first zero byte, or all 64 bytes when none
	        // occurs.
	        for(k=0;k<content.length;k++){
	        	if(revdata[len + i*74+10+k] == 0)
	        		break;
	        	content[k] = revdata[len + i*74+10+k];
	        }
	        content2 = new byte[k];
	        for(int j=0;j<content2.length;j++){
	        	content2[j] = content[j];
	        }
	        String str_content = null;
	        // Decoded with the platform default charset.
	        str_content = new String(content2);
	        HashMap<String, Object> record = new HashMap<String, Object>();
	        record.put(CONST_MESSAGE_TIME, showtime);
	        record.put(CONST_MESSAGE_CONTENT, str_content);
	        // Kept as decimal text, which setdailogTextColor compares with 255.
	        record.put(CONST_MESSAGE_TYPE, Integer.toString(type));
	        record.put("check", false);
	        // Records are collected here and appended to the shared list on the UI thread.
	        // Entries are appended, so the newest message is always last.
	        records.add(record);
        }

        time = new byte[23];
        for(int i=0;i<23;i++)
        	time[i] = revdata[len + countmun*74+i];
        // The stored final_time keeps all 23 bytes, trailing zeros included, and the next AD
        // request copies them from byte 17.
        str_time = new String(time);
       	SharedPreferences.Editor editor = sp.edit();//获取编辑器
       	editor.putString("final_time", str_time);//存入String类型的数据
       	editor.commit();//提交修改
       	// The records are appended and the whole table rewritten on the UI thread, AD is sent
       	// with status 1 (a single send), and the list is then repainted through the handler.
       	handler.post(new Runnable() {
       		@Override
       		public void run() {
       			// New records are numbered on from the ID of the last stored entry. That ID is
       			// parsed as an int, so a stored ID that is not numeric throws here.
       			int packetnum = 0;//数据包编号
       			if(marraylisthashmap.size()>0){
       				packetnum = Integer.parseInt((String)marraylisthashmap.get(marraylisthashmap.size()-1).get(CONST_MESSAGE_ID));
       				packetnum++;
       			}
       			for(HashMap<String, Object> record : records){
       				record.put(CONST_MESSAGE_ID, Integer.toString(packetnum));
       				marraylisthashmap.add(record);
       				packetnum++;
       			}
       			messageAdapter.setdataandNotify(marraylisthashmap);
       			// Every reply wipes the table and rewrites it from the whole list.
       			saveDatatoDB();//把数据保存在数据库中
       			Log.i("message", "size:"+marraylisthashmap.size());
       			Log.i("message", "数据："+marraylisthashmap.toString());
       		}
       	});
       	// Runs on this worker thread and may send before the posted runnable runs; AD is rebuilt
       	// from preferences, including the final_time just committed.
       	sendADtoserver(1);
      	// Queued on the same handler after the posted runnable, so the refresh ends only after the
      	// new records are in the list.
      	Message message2 = handler.obtainMessage();
       	message2.what = HANDLE_UPDATA_LV;
       	handler.sendMessage(message2);
    }

    /**
     * Opens the database chosen by the stored name and appends each row of tbl_MessageLog in
     * MessageLogID order, using hashMap as a scratch field. The list is not cleared first, so a
     * second call would add every row again.
     */
    private void LoadDataFromDB() {
        String name = sp.getString("name", null);
        myDB userDB = new myDB();
        SQLiteDatabase db = userDB.OpenDatabaseChoose(name);
        Cursor cursor = db.query("tbl_MessageLog", 
                new String[] {"MessageLogID", "FirewareTime", "Content", "Type"}, 
                null, null, 
                null, null, "MessageLogID");
        if(cursor.moveToFirst()) {
            for(int i=0;i<cursor.getCount();i++) {
                hashMap = new HashMap<String, Object>();
                hashMap.put(CONST_MESSAGE_ID, cursor.getString(0));
                hashMap.put(CONST_MESSAGE_TIME, cursor.getString(1));
                hashMap.put(CONST_MESSAGE_CONTENT, cursor.getString(2));
                hashMap.put(CONST_MESSAGE_TYPE, cursor.getString(3));
                hashMap.put("check", false);
                marraylisthashmap.add(hashMap);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Deletes every row and inserts the whole list again, so afterwards the table holds exactly
     * the list's records without check flags. One ContentValues is reused and cleared after each
     * insert.
     */
    private void saveDatatoDB(){
        String name = sp.getString("name", null);
        myDB userDB = new myDB();
        SQLiteDatabase db = userDB.OpenDatabaseChoose(name);
        ContentValues values = new ContentValues();
        db.delete("tbl_MessageLog", null,  null);
        Log.i("message", "插入数据");
        int datanum = marraylisthashmap.size();
        for(int i=0;i<datanum;i++){
            values.put("MessageLogID", (String) marraylisthashmap.get(i).get(CONST_MESSAGE_ID));
            values.put("FirewareTime", (String) marraylisthashmap.get(i).get(CONST_MESSAGE_TIME));
            values.put("Content", (String) marraylisthashmap.get(i).get(CONST_MESSAGE_CONTENT));
            values.put("Type", (String) marraylisthashmap.get(i).get(CONST_MESSAGE_TYPE));
            db.insert("tbl_MessageLog", null, values);
            values.clear();
        }
        db.close();
    }

    /**
     * 显示删除对话框
     */
    private void showDelDialog(int sum){
        // sum only picks the wording; OK removes every checked record, whatever the count.
        final NoticeDialog noticeDialog = new NoticeDialog(MessageActivity.this);
        if(sum==1)
            noticeDialog.setMessage(sum+" message will be deleted.");
        else
            noticeDialog.setMessage(sum+" messages will be deleted.");
        noticeDialog.setSelectListen(new NoticeDialog.SelectListen(){
            @Override
            public void onOK() {
                noticeDialog.dismiss();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // loop walks the list.
                Iterator<HashMap<String,Object>> iterator = marraylisthashmap.iterator();
                while(iterator.hasNext()){
                    boolean check = (boolean) iterator.next().get("check");
                    if(check == true)
                        iterator.remove();
                }
                messageAdapter.setdataandNotify(marraylisthashmap);
                // Rewrites the table so the deletion is kept after the activity closes.
                saveDatatoDB();
            }

            @Override
            public void onCancel() {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.setOKText("Delete");
        noticeDialog.setCancelText("Cancel");
        noticeDialog.show();
    }

}
