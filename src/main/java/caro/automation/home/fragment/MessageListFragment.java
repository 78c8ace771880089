/*
 * Shows the push-message history as a sticky-header list grouped by house. The messages live in a
 * static PushMessage list that is mirrored to message.xml under the app's external files directory
 * and refreshed from a message server. On creation the XML is parsed into the list and the views
 * are bound. intdata then posts the client ID and the saved final_time over HTTP, merges new
 * messages, re-sorts, rewrites the XML and stores the returned final_time in the "configed"
 * preferences. A UDP path also exists: sendADtoserver sends requests, and onEvent and ParseDataAE
 * deal with AE packets. List and spinner changes go through the main-thread handler; edit mode
 * keeps each message's selection in its check field as "0" or "1", which select-all, cancel and
 * delete all read.
 */
package caro.automation.home.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.adapter.MessageAdapter;
import caro.automation.database.myDB;
import caro.automation.dialog.NoticeDialog;
import caro.automation.entity.BaseJson;
import caro.automation.entity.DatabaseXmlInfo;
import caro.automation.entity.MacInfo;
import caro.automation.entity.PushMessage;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.modify.BaseFragment;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.MoreDBSetA9Util;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.example.aaron.library.MLog;
import com.quicksidebar.DividerDecoration;
import com.quicksidebar.MessageListAdapter;
import com.quicksidebar.QuickSideBarTipsView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements View.OnClickListener itself, so the edit, delete, select, cancel and close controls
 * all share one onClick that switches on the view id.
 */
public class MessageListFragment extends BaseFragment implements View.OnClickListener {
    // 更新列表
    private final static int HANDLE_UPDATA_LV = 1;
    // 完成刷新列表
    public static final int HANDLE_FINISH_REFRESH_MESSAGE = 2;
    private static final int HANDLE_AUTO_REFRESH = 3;
    /**
     * Handled by showing a toast asking the user to resave the MAC.
     */
    private static final int HANDLE_RESAVE_MAC = 4;


    private SwipeRefreshLayout sf_brand;
    QuickSideBarTipsView quickSideBarTipsView;


    /**
     * Only stops the swipe-refresh spinner. It is sent on request errors, missing settings, AE
     * receipt and the end of the AD retry loop; the handler also drops any still-queued copies, so
     * an earlier delayed one does not fire later.
     */
    private final int HANDLE_FINISH_REFRESH = 7;

    /**
     * Created together with the fragment so that onDestroy can cancel it.
     */
    private GetDataTask getDataTask = new GetDataTask();
    private RelativeLayout rl_message_bom;
    private RecyclerView rv_message;
    private MessageAdapter messageAdapter;
    private int NetModeAuto;
    private int selectNetworkMode;
    private LinearLayout ll_message_bg;
    private int currentNetworkMode;
    private boolean NetworkMode_Auto;
    private ArrayList<MacInfo> macList = new ArrayList<MacInfo>();
    private TextView tv_edit;
    private TextView tv_delete;
    private TextView tv_select;
    private TextView tv_cancel;
    private ImageView iv_close;
    private boolean isedit = false;
    private DatagramSocket socket;

    private int[] imageViewIds;


    private WifiManager wifi;
    /**
     * Wi-Fi multicast lock created in initdata; checkWifi acquires or releases it by network mode,
     * and while held the device accepts multicast UDP packets on Wi-Fi.
     */
    private WifiManager.MulticastLock lock;

    private MacInfo macInfo;

    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /**
     * Static, so every instance of this fragment shares it and it survives fragment recreation;
     * domParseXML clears and reloads it, and every adapter refresh copies from it in this order,
     * so adapter positions equal indexes here.
     */
    private static ArrayList<PushMessage> Messagelist = new ArrayList<>();
    /**
     * Scratch list for the latest server response in intdata; it is cleared before each fill and
     * its items are copied into Messagelist, never added directly.
     */
    private static ArrayList<PushMessage> newMessagelist = new ArrayList<>();
    /**
     * Index of the message currently shown in a detail dialog; the arrow buttons move it and the
     * close icon resets it to 0.
     */
    int p = 0;


    private int selectNetmode;
    /**
     * Keys of the maps held in marraylisthashmap, read back by showMessageDetailDialog and
     * saveDatatoDB.
     */
    private static final String CONST_MESSAGE_ID = "message_id";
    private static final String CONST_MESSAGE_TIME = "message_time";
    private static final String CONST_MESSAGE_CONTENT = "message_content";
    private static final String CONST_MESSAGE_TYPE = "message_type";
    private static final String CONST_MESSAGE_MAC = "message_mac";

    HashMap<String, Object> hashMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData(R.layout.fragment_message_list);
        initdata();
        inilayout();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built during onCreate instead of inflating here, so every call hands
        // back the same layout field.
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("havemessage", false);
                editor.commit();
            }
        }
    }

    /**
     * Same flag reset as setUserVisibleHint but only while visible; it uses sp without a null
     * check, so it must run after initdata assigns sp.
     */
    private void checkMessage() {
        if (getUserVisibleHint()) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("havemessage", false);
            editor.commit();
        }
    }

    /**
     * Computes the physical diagonal from pixels divided by dpi per axis, for example 1080 px at
     * 420 dpi gives about 2.57 in and 1920 px gives about 4.57 in, so the diagonal is about 5.24
     * in and the result is true.
     */
    private boolean ischeckphone() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕对角线小于 6 英寸视为手机
        return !(Math.sqrt(x + y) >= 6.0);
    }

    /**
     * Set when an AE packet arrives through onEvent and cleared by loginIPport before each AD send
     * run; sendADtoserver checks it to stop resending.
     */
    private boolean isgetAE = false;

    /**
     * Called by EventBus for each CmdEvent while registered (between onResume and onPause); it
     * reads bytes 0, 1, 4 and 5, so the command needs at least six bytes.
     */
    public void onEvent(CmdEvent event) {
        byte[] receiverBytes = event.getCmd();
        if ((receiverBytes[0] & 0xFF) == 0xCC && (receiverBytes[1] & 0xFF) == 0xCC && (receiverBytes[4] & 0xFF) == 0x00
                && (receiverBytes[5] & 0xff) == 0xAE) {
            Log.i("message", "  MessageListFrgment收到AE包");
            isgetAE = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
            // Goes through the handler because the event may arrive off the main thread and the
            // spinner must be changed on it.
            Message message = handler.obtainMessage();
            message.what = HANDLE_FINISH_REFRESH;
            handler.sendMessage(message);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so commands are only handled while
        // the fragment is resumed.
        EventBus.getDefault().register(this);
        initlistdata = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Removes the notification posted with id 1 each time the fragment pauses.
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task and stops the Volley queue; nulling mQueue makes intdata build a new
        // queue if it runs again.
        if (getDataTask != null)
            getDataTask.cancel(true);
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
    }

    /**
     * Modes 0 and 3 hold the multicast lock and modes 1 and 2 release it; the isHeld checks keep
     * acquire and release from being repeated. With Wi-Fi off nothing changes and only mode 0
     * logs.
     */
    public void checkWifi(int mode) {
        if (wifi.isWifiEnabled()) {
            switch (mode) {
                case 0:

                    if (!lock.isHeld())
                        lock.acquire();
                    break;
                case 1:
                    if (lock.isHeld()) {
                        lock.release();
                    }
                    break;
                case 2:
                    if (lock.isHeld()) {
                        lock.release();
                    }
                    break;
                case 3:
                    if (!lock.isHeld()) {
                        lock.acquire();
                    }
                    break;

            }
        } else {
            if (mode == 0)
                Log.i("checkwifi", "将wifi置为离线");

        }
    }


    private void initdata() {
        // Mode 0 is Context.MODE_PRIVATE; this preference file holds clientID, final_time, the
        // server address, name and selectNetmode used throughout this class.
        sp = this.getActivity().getSharedPreferences("configed", 0);

        wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        lock = wifi.createMulticastLock("wifi test");
        editor = sp.edit();
        MyApplication myApplication = (MyApplication) this.getActivity().getApplicationContext();
        // Both sockets come from the application object, so they are shared with the rest of the
        // app rather than owned here.
        socket = myApplication.getMoUDPSocket();
        mUdpSocket = new udp_socket(myApplication.GetUDPSocket());

        // The same path is built in domParseXML and createXmlFile; all three must stay identical
        // for saved messages to be found again.
        String xmlpath = MyApplication.GetApp().getExternalFilesDir(null)
                + "/TIS-Smarthome/message.xml";
        File xmlFile = new File(xmlpath);
        // When the file is missing, Messagelist is not cleared, so because it is static it keeps
        // whatever an earlier instance left in it.
        if (xmlFile.exists())
            domParseXML();
        checkMessage();
        wifi.isWifiEnabled();
        initlistdata = true;

    }

    private void inilayout() {
        // The spinner starts on; every path through intdata ends with HANDLE_UPDATA_LV or
        // HANDLE_FINISH_REFRESH, and both turn it off.
        sf_brand = (SwipeRefreshLayout) layout.findViewById(R.id.sf_brand);
        sf_brand.setRefreshing(true);
        quickSideBarTipsView = (QuickSideBarTipsView) layout.findViewById(R.id.quickSideBarTipsView);

        rl_message_bom = (RelativeLayout) layout.findViewById(R.id.rl_message_bom);
        rv_message = (RecyclerView) layout.findViewById(R.id.rv_message);
        ll_message_bg = (LinearLayout) layout.findViewById(R.id.ll_message_bg);

        tv_edit = (TextView) layout.findViewById(R.id.tv_message_edit);
        tv_delete = (TextView) layout.findViewById(R.id.tv_message_delete);
        tv_select = (TextView) layout.findViewById(R.id.tv_message_select);
        tv_cancel = (TextView) layout.findViewById(R.id.tv_message_cancel);
        iv_close = (ImageView) layout.findViewById(R.id.iv_message_close);

        tv_edit.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // A pull-to-refresh only repeats the HTTP request in intdata.
        sf_brand.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                intdata();
                Log.i("message", "初始化下拉刷新11111111");
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_message.setLayoutManager(linearLayoutManager);

        // The adapter receives a copy of the current Messagelist; later changes become visible
        // only when the handler or onClick clears and refills it.
        adapter = new MessageListWithHeadersAdapter();
        adapter.addAll(Messagelist);
        rv_message.setAdapter(adapter);
        // Sticky headers come from getHeaderId and onBindHeaderViewHolder in the inner adapter;
        // the divider decoration is added after them.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        rv_message.addItemDecoration(headersDecor);
        rv_message.addItemDecoration(new DividerDecoration(getActivity().getApplicationContext()));
        intdata();
    }

    /**
     * Reads marraylisthashmap from its end: p counts back from the last map, so with 5 maps and
     * position 0 index 4 is shown first, and the left arrow raises p toward index 0.
     */
    protected void showMessageDetailDialog(int position) {
        p = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View messageview = inflater.inflate(R.layout.dialog_message_detail, null);
        final TextView tv_message = (TextView) messageview.findViewById(R.id.tv_message_detail_message);
        final TextView tv_time = (TextView) messageview.findViewById(R.id.tv_message_detail_time);
        final TextView tv_content = (TextView) messageview.findViewById(R.id.tv_message_detail_content);
        ImageView iv_close = (ImageView) messageview.findViewById(R.id.iv_message_detail_close);
        RelativeLayout rl_left = (RelativeLayout) messageview.findViewById(R.id.rl_message_detail_left);
        RelativeLayout rl_right = (RelativeLayout) messageview.findViewById(R.id.rl_message_detail_right);
        // Each map must hold String values under the time, content and type keys; the casts and
        // setdailogTextColor assume them.
        tv_time.setText((String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_TIME));
        tv_content.setText((String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_CONTENT));
        String type = (String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_TYPE);
        setdailogTextColor(type, tv_message, tv_time, tv_content);

        final AlertDialog dialog = builder.create();

        rl_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                p++;
                // Past the oldest entry p is clamped to size - 1 and only the "End" toast appears;
                // the text keeps showing the last entry.
                if (p >= marraylisthashmap.size()) {
                    p = marraylisthashmap.size() - 1;
                    showToast("End");
                } else {
                    tv_time.setText((String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_TIME));
                    tv_content.setText((String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_CONTENT));
                    String type = (String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_TYPE);
                    setdailogTextColor(type, tv_message, tv_time, tv_content);
                }
            }
        });
        rl_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                p--;
                // Below zero p is clamped back to 0, leaving the newest entry on screen.
                if (p < 0) {
                    p = 0;
                    showToast("End");
                } else {
                    tv_time.setText((String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_TIME));
                    tv_content.setText((String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_CONTENT));
                    String type = (String) marraylisthashmap.get(marraylisthashmap.size() - 1 - p).get(CONST_MESSAGE_TYPE);
                    setdailogTextColor(type, tv_message, tv_time, tv_content);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                p = 0;
                dialog.dismiss();
            }
        });

        dialog.setView(messageview);
        dialog.show();

    }

    /**
     * Used by list item clicks. It indexes Messagelist directly with the adapter position, which
     * matches because the adapter is always refilled from Messagelist in order.
     */
    protected void NewshowMessageDetailDialog(int position) {
        p = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View messageview = inflater.inflate(R.layout.dialog_message_detail, null);
        final TextView tv_message = (TextView) messageview.findViewById(R.id.tv_message_detail_message);
        final TextView tv_time = (TextView) messageview.findViewById(R.id.tv_message_detail_time);
        final TextView tv_content = (TextView) messageview.findViewById(R.id.tv_message_detail_content);
        ImageView iv_close = (ImageView) messageview.findViewById(R.id.iv_message_detail_close);
        RelativeLayout rl_left = (RelativeLayout) messageview.findViewById(R.id.rl_message_detail_left);
        RelativeLayout rl_right = (RelativeLayout) messageview.findViewById(R.id.rl_message_detail_right);
        tv_time.setText(Messagelist.get(position).getFirewareTime());
        tv_content.setText(Messagelist.get(position).getContent());
        setdailogTextColor(Messagelist.get(position).getType(), tv_message, tv_time, tv_content);

        final AlertDialog dialog = builder.create();


        // The right arrow moves to the next index and the left arrow to the previous one; at
        // either end p is clamped and "End" is toasted instead of reading out of range.
        rl_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                p++;
                if (p >= Messagelist.size()) {
                    p = Messagelist.size() - 1;
                    showToast("End");
                } else {
                    tv_time.setText(Messagelist.get(p).getFirewareTime());
                    tv_content.setText(Messagelist.get(p).getContent());
                    String type = Messagelist.get(p).getType();
                    setdailogTextColor(type, tv_message, tv_time, tv_content);
                }
            }
        });
        rl_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                p--;
                if (p < 0) {
                    p = 0;
                    showToast("End");
                } else {
                    tv_time.setText(Messagelist.get(p).getFirewareTime());
                    tv_content.setText(Messagelist.get(p).getContent());
                    String type = Messagelist.get(p).getType();
                    setdailogTextColor(type, tv_message, tv_time, tv_content);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                p = 0;
                dialog.dismiss();
            }
        });

        dialog.setView(messageview);
        dialog.show();

    }

    /**
     * type must be non-null; type "255" colours all three views opaque red and any other value
     * opaque black.
     */
    private void setdailogTextColor(String type,
                                    TextView tv_message,
                                    TextView tv_time,
                                    TextView tv_content) {
        if (type.equals("255")) {
            tv_message.setTextColor(0xffff0000);
            tv_time.setTextColor(0xffff0000);
            tv_content.setTextColor(0xffff0000);
        } else {
            tv_message.setTextColor(0xff000000);
            tv_time.setTextColor(0xff000000);
            tv_content.setTextColor(0xff000000);
        }
    }

    /**
     * List of maps keyed by the CONST_MESSAGE_* names; only showMessageDetailDialog and
     * saveDatatoDB read it.
     */
    ArrayList<HashMap<String, Object>> marraylisthashmap = new ArrayList<HashMap<String, Object>>();

    // AD 包的 72 字节缓冲区
    private byte[] AD = new byte[72];

    /**
     * Builds the 72-byte AD request: bytes 0–6 are fixed header bytes, 7–38 the first 32 bytes of
     * the client ID, from 39 the final_time text, and byte 71 the num argument. num 0 resends up
     * to 10 times, 500 ms apart; num 1 sends once.
     */
    private void sendADtoserver(int num) {
        AD[0] = (byte) 0xCC;
        AD[1] = (byte) 0xCC;
        AD[2] = (byte) 0x00;
        AD[3] = (byte) 0x32;
        AD[4] = (byte) 0x00;
        AD[5] = (byte) 0xAD;
        AD[6] = (byte) 0x01;

        // The last server timestamp saved by intdata or ParseDataAE, or a fixed default when none
        // was stored yet.
        String final_time = sp.getString("final_time", "2016-06-21 16:30:08");
        MLog.i("message", "AD包中的final_time: " + final_time);

        String ClientID = sp.getString("clientID", null);
        MLog.i("message", "AD包中的ClientID: " + ClientID);

        // Without a client ID nothing is sent and no finish message is posted.
        if (ClientID == null) {
            return;
        }
        byte[] tag = ClientID.getBytes();

        // Copies exactly 32 bytes, so the client ID must encode to at least 32 bytes.
        for (int i = 0; i < 32; i++) {
            AD[7 + i] = tag[i];
        }

        tag = final_time.getBytes();
        // A 19-character time string fills bytes 39–57; up to 32 bytes fit before byte 71.
        for (int i = 0; i < tag.length; i++) {
            AD[39 + i] = tag[i];
        }
        AD[71] = (byte) num;

        // Same preference key as intdata; an empty value skips the send loop entirely.
        String serverip = sp.getString("120.24.42.209", "");
        MLog.i("message", "serverIp:"+serverip);

        if (serverip.length() > 0) {
            for (int i = 0; i < 10; i++) {
                // Checked before every send so a first-run request stops as soon as onEvent
                // reports an AE packet.
                if (isgetAE && num == 0) {
                    MLog.i("message", "没有执行发送AD");
                    return;
                }
                mUdpSocket.senddatatoserver(AD, serverip);
                MLog.i("message", "发送AD成功");
                // num 1 is the single follow-up send from ParseDataAE after a reply was handled.
                if (num == 1) {
                    return;
                }
                try {
                    // The sleep blocks the calling thread for up to about 5 s in total, which is
                    // why loginIPport calls this from a new thread.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // After the tenth send with no AE seen, the spinner is stopped.
                if (i == 9) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_FINISH_REFRESH;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Created as a field, so it is bound to the thread that builds the fragment; every list and
     * spinner update is routed through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Replaces the adapter contents with the current Messagelist and stops the
                // spinner; this is the only place the refresh result reaches the screen.
                case HANDLE_UPDATA_LV:
                    MLog.i("message", "HANDLE_UPDATA_LVMessagelist.size()：" + Messagelist.size());
                    sf_brand.setRefreshing(false);
                    adapter.clear();
                    adapter.addAll(Messagelist);
                    adapter.notifyDataSetChanged();
                    break;
                case HANDLE_FINISH_REFRESH:

                    sf_brand.setRefreshing(false);

                    // Removes queued finish messages, such as the 10 s one from GetDataTask, so a
                    // stale one does not arrive later.
                    handler.removeMessages(HANDLE_FINISH_REFRESH);
                    break;
                case HANDLE_RESAVE_MAC:
                    showToast("Please resave mac");
                    break;
            }
        }

        ;
    };

    /**
     * Background wait for login: it posts a finish message 10 s ahead, then polls
     * pblvariables.islogin up to 100 times at 100 ms, about 10 s, stopping early once it turns
     * true.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            handler.sendEmptyMessageDelayed(HANDLE_FINISH_REFRESH, 10000);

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
            if (!pblvariables.islogin) {

                return "";
            }

            return "";

        }

        @Override
        protected void onPostExecute(String mac) {

        }

    }

    private boolean initlistdata = true;
    MessageListWithHeadersAdapter adapter;
    HashMap<String, Object> hashMap_mem;

    @Override
    public void onClick(View v) {
        int i;
        switch (v.getId()) {
            case R.id.tv_message_edit:
                edit();
                break;
            case R.id.tv_message_delete:
                // Counts entries whose check is "1"; with none selected only a toast is shown and
                // no dialog opens.
                int selectdeletet = 0;
                for (i = 0; i < Messagelist.size(); i++) {
                    if (Messagelist.get(i).getCheck().equals("1")) {
                        selectdeletet++;
                    }
                }
                if (selectdeletet == 0) {
                    showToast("Unselect");
                } else {
                    showDelDialog(selectdeletet);
                }
                break;
            case R.id.tv_message_select:
                // Select-all only acts while checkboxes are visible, that is after edit.
                if (adapter.getCheckVisable()) {
                    for (i = 0; i < Messagelist.size(); i++) {
                        // Each entry is replaced by a new PushMessage with the same fields and
                        // check "1"; every field that should survive must be copied here.
                        PushMessage pushMessage = new PushMessage();
                        pushMessage.setFirewareTime(Messagelist.get(i).getFirewareTime());
                        pushMessage.setContent(Messagelist.get(i).getContent());
                        pushMessage.setMacAddress(Messagelist.get(i).getMacAddress());
                        pushMessage.setType(Messagelist.get(i).getType());
                        pushMessage.setMessageLogID(Messagelist.get(i).getMessageLogID());
                        pushMessage.setHeadersType(Messagelist.get(i).getHeadersType());
                        pushMessage.setHouseName(Messagelist.get(i).getHouseName());
                        pushMessage.setCheck("1");
                        Messagelist.set(i, pushMessage);
                    }
                    adapter.clear();
                    adapter.addAll(Messagelist);
                }
                break;
            case R.id.tv_message_cancel:
                MLog.i("message", "取消Messagelist.size()：" + Messagelist.size());
                // Cancel resets every entry to check "0", hides the checkboxes and the bottom bar,
                // and leaves edit mode even when adapter is null.
                if (adapter != null) {
                    for (i = 0; i < Messagelist.size(); i++) {
                        PushMessage pushMessage = new PushMessage();
                        pushMessage.setFirewareTime(Messagelist.get(i).getFirewareTime());
                        pushMessage.setContent(Messagelist.get(i).getContent());
                        pushMessage.setMacAddress(Messagelist.get(i).getMacAddress());
                        pushMessage.setType(Messagelist.get(i).getType());
                        pushMessage.setMessageLogID(Messagelist.get(i).getMessageLogID());
                        pushMessage.setHeadersType(Messagelist.get(i).getHeadersType());
                        pushMessage.setHouseName(Messagelist.get(i).getHouseName());
                        pushMessage.setCheck("0");
                        Messagelist.set(i, pushMessage);
                    }
                    adapter.setCheckVisable(false);
                    adapter.clear();
                    adapter.addAll(Messagelist);
                    adapter.notifyDataSetChanged();
                }
                rl_message_bom.setVisibility(View.INVISIBLE);
                isedit = false;
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until the adapter exists; otherwise it shows checkboxes on every row and the
     * bottom bar holding delete, select and cancel.
     */
    public void edit() {

        if (adapter != null) {
            adapter.setCheckVisable(true);
            adapter.notifyDataSetChanged();
            isedit = true;
            rl_message_bom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Parses an AE reply: bytes 39–40 give the record count big-endian, then records follow from
     * byte 41, and a 23-byte final_time follows the last record. New messages are appended to
     * Messagelist, the XML is rewritten, the time is saved and a single AD with num 1 is sent.
     */
    private void ParseDataAE(byte[] receiverBytes) {
        int recordid = 0;
        // New IDs continue from the last list entry's ID plus one, so that ID must parse as an
        // integer.
        if (Messagelist.size() > 0) {
            recordid = Integer.parseInt(Messagelist.get(Messagelist.size() - 1).getMessageLogID()) + 1;
        }

        // High byte times 256 plus low byte, for example bytes 0x01 and 0x02 give 258 records.
        int messagecount = (receiverBytes[39] & 0xFF) * 256 + (receiverBytes[40] & 0xFF);
        for (int i = 0; i < messagecount; i++) {
            // 每条消息占 82 字节
            int offset = i * 82;
            // Record i starts at 41 + i * 82: type at +0, year +1..+2, month, day, hour, minute at
            // +3..+6, a byte at +7, length +8..+9, content +10..+73 and MAC +74..+81, for example
            // i = 1 starts at 123 with its MAC at 197–204.
            byte[] mstrArray = new byte[64];
            int Type = receiverBytes[offset + 41] & 0xFF;
            byte year1 = receiverBytes[offset + 42];
            byte year2 = receiverBytes[offset + 43];
            byte month = receiverBytes[offset + 44];
            byte Day = receiverBytes[offset + 45];
            byte Hour = receiverBytes[offset + 46];
            byte minute = receiverBytes[offset + 47];
            byte send = receiverBytes[offset + 48];
            byte MesLen1 = receiverBytes[offset + 49];
            byte MesLen2 = receiverBytes[offset + 50];
            int year = (year1 & 0xFF) * 256 + (year2 & 0xFF);
            int MesLen1Len = (MesLen1 & 0xFF) * 256 + (MesLen2 & 0xFF);
            String sYear = Integer.toString(year);
            String sMonth = Integer.toString(month);
            String sDay = Integer.toString(Day);
            String sHour = Integer.toString(Hour);
            String sminute = Integer.toString(minute);
            String ssend = Integer.toString(send);
            String sMesLen1 = Integer.toString(MesLen1Len);
            // Parts are not zero-padded, so hour 9 minute 5 becomes "9:5".
            String tiemstr = sYear + "-" + sMonth + "-" + sDay + " " + sHour + ":" + sminute;
            int j = 0;
            // Copies content up to the first zero byte or 64 bytes.
            while (j < 64 && receiverBytes[offset + 51 + j] != 0) {
                mstrArray[j] = receiverBytes[offset + 51 + j];
                j++;
            }
            // 内容占满 64 字节时只取前 63 字节
            if (j == 64) {
                j = 63;
            }
            byte[] tmpArray = new byte[j];
            for (int x = 0; x < tmpArray.length; x++) {
                tmpArray[x] = mstrArray[x];
            }
            String Contentstring = new String(tmpArray);

            // The 8 MAC bytes fill macInfo, which is index 0 of macList because the list is
            // cleared after every record.
            macInfo = new MacInfo();
            for (int k = 0; k < 8; k++) {
                macInfo.mac[k] = receiverBytes[offset + 115 + k];
            }
            macList.add(macInfo);

            PushMessage pushMessage = new PushMessage();
            // The house name comes from the mdbList entry whose lower-cased MAC equals this
            // record's MAC string; if several match, the last one wins, and with none it stays
            // unset.
            for (int j1 = 0; j1 < ModifyInfo.mdbList.size(); j1++) {
                if (ModifyInfo.mdbList.get(j1).getMac().toLowerCase().equals(macList.get(0).macToString())) {
                    pushMessage.setHouseName(ModifyInfo.mdbList.get(j1).getDb_name());
                }
            }
            pushMessage.setFirewareTime(tiemstr);
            pushMessage.setContent(Contentstring);
            pushMessage.setMacAddress(macList.get(0).macToString().toLowerCase());
            pushMessage.setType(Integer.toString(Type));
            pushMessage.setMessageLogID(Integer.toString(recordid));
            pushMessage.setCheck("0");

            Messagelist.add(pushMessage);

            macList.clear();
            recordid++;
        }
        // Sorted only by MAC address here, unlike domParseXML and intdata, which also sort by time
        // and reverse.
        Collections.sort(Messagelist, new Comparator<PushMessage>() {
            @Override
            public int compare(PushMessage lhs, PushMessage rhs) {
                return lhs.getMacAddress().compareTo(rhs.getMacAddress());
            }
        });
        MLog.i("message", "Messagelist数据：" + Messagelist.toString());
        createXmlFile();
        // The time sits right after the records, for example with 2 records it is read from bytes
        // 205–227; the packet must be at least that long.
        byte[] tag = new byte[23];
        for (int i = 0; i < tag.length; i++) {
            tag[i] = receiverBytes[messagecount * 82 + 41 + i];
        }
        String final_time = new String(tag);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("final_time", final_time);
        editor.commit();
        // Sends the AD once with num 1 after the new time has been saved, so it carries the
        // updated final_time.
        sendADtoserver(1);
        Message message = handler.obtainMessage();
        message.what = HANDLE_UPDATA_LV;
        handler.sendMessage(message);
    }

    /**
     * Replaces all rows of tbl_MessageLog in the database named by the "name" preference with the
     * contents of marraylisthashmap; the ContentValues object is reused and cleared after each
     * insert.
     */
    private void saveDatatoDB() {
        String dbName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dbName);
        myDB mydb = new myDB();
        SQLiteDatabase sql = mydb.OpenDatabaseChoose(dbName);
        ContentValues cv = new ContentValues();
        sql.delete("tbl_MessageLog",
                null, null);
        Log.i("message", "插入数据");

        for (int i = 0; i < marraylisthashmap.size(); i++) {
            cv.put("MessageLogID", (String) marraylisthashmap.get(i).get(CONST_MESSAGE_ID));
            cv.put("FirewareTime", (String) marraylisthashmap.get(i).get(CONST_MESSAGE_TIME));
            cv.put("Content", (String) marraylisthashmap.get(i).get(CONST_MESSAGE_CONTENT));
            cv.put("Type", (String) marraylisthashmap.get(i).get(CONST_MESSAGE_TYPE));
            sql.insert("tbl_MessageLog", null, cv);
            cv.clear();
        }
        sql.close();


    }

    /**
     * The count only chooses the wording, for example 1 gives "1 message will be deleted." and 3
     * gives "3 messages will be deleted.".
     */
    private void showDelDialog(int selectdeletet) {
        final NoticeDialog dialog = new NoticeDialog(getActivity());
        if (selectdeletet == 1) {
            dialog.setMessage(selectdeletet + " message will be deleted.");
        } else {
            dialog.setMessage(selectdeletet + " messages will be deleted.");
        }
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                MLog.i("message", "DelDialogMessagelist.size()1：" + Messagelist.size());
                // Removal goes through the iterator so entries can be dropped while walking the
                // list without a ConcurrentModificationException.
                Iterator it = Messagelist.iterator();
                while (it.hasNext()) {
                    Boolean bl = (((PushMessage) it.next()).getCheck().equals("1"));
                    if (bl) it.remove();
                }
                MLog.i("message", "DelDialogMessagelist.size()：" + Messagelist.size());
                adapter.clear();
                adapter.addAll(Messagelist);

                // Rewriting the XML persists the deletion; otherwise the next domParseXML would
                // bring the messages back.
                createXmlFile();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setOKText("Delete");
        dialog.setCancelText("Cancel");
        dialog.show();
    }

    /**
     * Starts a UDP refresh: when not logged in it first resets the shared login counters and flags
     * in pblvariables. Missing settings or disabled Wi-Fi only toast and stop the spinner;
     * otherwise AD requests go out on a new thread.
     */
    private void loginIPport() {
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
        // Manual mode 2 needs a domain and manual mode 1 a server IP; each failure posts a finish
        // message 10 ms later.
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
        } else if (sp.getInt("selectNetmode", 3) == 0 && !wifi.isWifiEnabled()) {
            Message message = handler.obtainMessage();
            message.what = HANDLE_FINISH_REFRESH;
            handler.sendMessageDelayed(message, 10);
            showToast("Need open wifi switch");
        } else {

            // Pending finish messages are removed so that an earlier one cannot stop the spinner
            // while the new send run is still in progress.
            handler.removeMessages(HANDLE_FINISH_REFRESH);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("message", "下拉刷新");
                    // Reset before sending so an AE packet from an earlier run does not cut this
                    // run short.
                    isgetAE = false;
                    sendADtoserver(0);
                    handler.sendEmptyMessageDelayed(HANDLE_FINISH_REFRESH_MESSAGE, 1000);
                }
            }).start();
        }

    }

    private udp_socket mUdpSocket;
    private RequestQueue mQueue;

    /**
     * Rebuilds Messagelist from message.xml: each message element becomes a PushMessage whose
     * house name and header group come from the mdbList entry with the same MAC. The list is then
     * ordered newest first within each MAC, with MACs in descending order.
     */
    private void domParseXML() {
        MLog.i("message", "测试Messagelist.size()：" + Messagelist.size());
        // The list is cleared before reading, so a missing or unreadable file leaves it empty.
        Messagelist.clear();
        MoreDBSetA9Util.domParseXMLWithouMAC();
        String filepath = MyApplication.GetApp().getExternalFilesDir(null)
                + "/TIS-Smarthome/message.xml";
        File xmlFile = new File(filepath);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止 DOCTYPE，防止外部实体注入
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        Document doc = null;
        try {
            // If parsing fails, doc stays null and the method returns with the list left empty.
            doc = builder.parse(xmlFile);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (doc == null) {
            return;
        }
        // Reads the message elements below the root, the layout written by createXmlFile.
        NodeList nodelist = doc.getDocumentElement().getElementsByTagName("message");
        int len = nodelist.getLength();
        for (int i = 0; i < len; i++) {
            Element el = (Element) nodelist.item(i);

            Element MessageLogID = (Element) el.getElementsByTagName("MessageLogID").item(0);
            Element FirewareTime = (Element) el.getElementsByTagName("FirewareTime").item(0);
            Element Content = (Element) el.getElementsByTagName("Content").item(0);
            Element MacAddress = (Element) el.getElementsByTagName("MacAddress").item(0);
            Element Type = (Element) el.getElementsByTagName("Type").item(0);

            // Each message element must contain all five child tags with text, because
            // getFirstChild is used without a check.
            String newlinename = MessageLogID.getFirstChild().getNodeValue();
            String newsubnet = FirewareTime.getFirstChild().getNodeValue();
            String newdevicename = Content.getFirstChild().getNodeValue();
            String newcontent = MacAddress.getFirstChild().getNodeValue();
            String newport = Type.getFirstChild().getNodeValue();

            PushMessage pushMessage = new PushMessage();

            // The stored MAC has "_" turned into "-" before comparing with the lower-cased mdbList
            // MAC, for example "aa_bb" matches "AA-BB"; the header type is the index of the
            // matching entry.
            boolean isHaveMAC = false;
            for (int j = 0; j < ModifyInfo.mdbList.size(); j++) {
                if (ModifyInfo.mdbList.get(j).getMac().toLowerCase().equals(newcontent.replace("_", "-"))) {
                    pushMessage.setHouseName(ModifyInfo.mdbList.get(j).getDb_name());
                    pushMessage.setHeadersType("" + j);
                }
                if (ModifyInfo.mdbList.get(j).getMac().toLowerCase().equals(newcontent.replace("_", "-"))) {
                    isHaveMAC = true;
                }
            }
            // Messages whose MAC matches no entry share the "Old message" house and the "#" header
            // group.
            if (!isHaveMAC) {
                pushMessage.setHouseName("Old message");
                pushMessage.setHeadersType("#");
            }
            // Keeps the first 16 characters, for example a "yyyy-MM-dd HH:mm:ss" time loses ":ss";
            // shorter values would throw.
            pushMessage.setFirewareTime(newsubnet.substring(0, 16));
            pushMessage.setContent(newdevicename);
            pushMessage.setMacAddress(newcontent);
            pushMessage.setType(newport);
            pushMessage.setMessageLogID(newlinename);
            pushMessage.setCheck("0");
            Messagelist.add(pushMessage);
        }
        // Collections.sort is stable, so sorting by time and then by MAC leaves each MAC group in
        // time order.
        Collections.sort(Messagelist, new Comparator<PushMessage>() {
            @Override
            public int compare(PushMessage lhs, PushMessage rhs) {
                return lhs.getFirewareTime().compareTo(rhs.getFirewareTime());
            }
        });
        Collections.sort(Messagelist, new Comparator<PushMessage>() {
            @Override
            public int compare(PushMessage lhs, PushMessage rhs) {
                return lhs.getMacAddress().compareTo(rhs.getMacAddress());
            }
        });
        // Reversing turns that into descending MAC order with the newest message first inside each
        // group.
        Collections.reverse(Messagelist);

    }

    /**
     * Writes the whole Messagelist to message.xml as general/message elements with the five fields
     * read back by domParseXML.
     */
    private void createXmlFile() {
        DatabaseXmlInfo info = new DatabaseXmlInfo();
        String xmlpath = MyApplication.GetApp().getExternalFilesDir(null)
                + "/TIS-Smarthome/message.xml";
        File file = new File(xmlpath);

        try {
            if (!file.exists()) {
                // Creating the file first lets the output stream open even on the first save.
                file.createNewFile();
            }

        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
        }

        // 得到 message.xml 的输出流
        FileOutputStream fileos = null;

        try {
            // FileOutputStream without append truncates, so each call replaces the file with the
            // current list.
            fileos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "can't create FileOutputStream");
        }

        // 用android.util.XmlSerializer类来生成xml
        XmlSerializer serializer = Xml.newSerializer();
        try {

            serializer.setOutput(fileos, "UTF-8");

            {
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "general");
                for (int i = 0; i < Messagelist.size(); i++) {
                    serializer.startTag(null, "message");
                    {
                        serializer.startTag(null, "MessageLogID");
                        // IDs are renumbered from 1 in list order, so on-disk IDs are positions
                        // and not the in-memory MessageLogID values.
                        serializer.text("" + (i + 1));
                        serializer.endTag(null, "MessageLogID");
                    }
                    {
                        serializer.startTag(null, "FirewareTime");
                        serializer.text(Messagelist.get(i).getFirewareTime());
                        serializer.endTag(null, "FirewareTime");
                    }
                    {
                        serializer.startTag(null, "Content");
                        serializer.text(Messagelist.get(i).getContent());
                        serializer.endTag(null, "Content");
                    }
                    {
                        serializer.startTag(null, "MacAddress");
                        serializer.text(Messagelist.get(i).getMacAddress());
                        serializer.endTag(null, "MacAddress");
                    }
                    {
                        serializer.startTag(null, "Type");
                        serializer.text(Messagelist.get(i).getType());
                        serializer.endTag(null, "Type");
                    }
                    serializer.endTag(null, "message");
                }
                serializer.endTag(null, "general");
            }
            serializer.endDocument();


            serializer.flush();
            fileos.close();

        } catch (Exception e) {
            Log.e("Exception", "error occurred while creating xml file");
        }
    }

    /**
     * Fetches new messages over HTTP: it posts ClientID and StartTime to the server's getMsgInfo
     * endpoint on port 6001, merges the returned messages into Messagelist, saves the returned
     * StartTime as final_time and posts a list update. Every failure path posts
     * HANDLE_FINISH_REFRESH instead.
     */
    private void intdata() {

        //获取serverIP
        String serverip = sp.getString("120.24.42.209", null);
        MLog.i("message", "serverIP：" + serverip);

        // Built before the null check, so with no stored address the string contains "null" but is
        // never used.
        String url = "http://" + serverip + ":6001/getMsgInfo" ;

        if (serverip != null) {
            //生成一个日期的标准形式
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String m_FinalTime = format.format(new Date());
            MLog.i("message", "2016-06-21 16:30:08：" + m_FinalTime);

            // Without a client ID the spinner is stopped and no request is sent.
            String ClientID = sp.getString("clientID", null);
            if (ClientID == null) {
                handler.sendEmptyMessage(HANDLE_FINISH_REFRESH);
                return;
            }

            // The request starts from the last saved final_time, or from a fixed default on first
            // use.
            String startTime = sp.getString("final_time", "2016-06-21 16:30:08");
            if (startTime != null) {
                m_FinalTime = startTime;
            }
            // The queue is created lazily and reused; onDestroy stops it and sets it to null.
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(this.getActivity());
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("ClientID", ClientID);
            map.put("StartTime", m_FinalTime);
            JSONObject jsonObject = new JSONObject(map);

            JsonRequest<JSONObject> jr = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.d("response ", "response -> " + response.toString());
                    sf_brand.setRefreshing(false);
                    // The body is re-parsed with fastjson into BaseJson; its object must hold
                    // "StartTime" and a "Msg" array of PushMessage.
                    BaseJson rj = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), BaseJson.class);
                    String final_time = rj.getJsonObject().getString("StartTime");


                    MLog.d("final_time", "final_time -> " + final_time);

                    newMessagelist.clear();
                    newMessagelist.addAll(JSONArray.parseArray(rj.getJsonObject().getString("Msg"), PushMessage.class));
                    MLog.i("message", "newMessagelist数据：" + newMessagelist.size());

                    int recordid = 0;
                    // New IDs continue from the ID of the current last entry plus one, then i is
                    // added per new message.
                    if (Messagelist.size() > 0) {
                        recordid = Integer.parseInt(Messagelist.get(Messagelist.size() - 1).getMessageLogID()) + 1;
                    }

                    if (newMessagelist.size() > 0) {
                        for (int i = 0; i < newMessagelist.size(); i++) {
                            PushMessage pushMessage = new PushMessage();
                            boolean isHaveMAC = false;
                            for (int j = 0; j < ModifyInfo.mdbList.size(); j++) {
                                // Same MAC match as domParseXML, with "_" turned into "-", but
                                // here a match also sets isHaveMAC in the same branch.
                                if (ModifyInfo.mdbList.get(j).getMac().toLowerCase().equals(newMessagelist.get(i).getMacAddress().replace("_", "-"))) {
                                    pushMessage.setHouseName(ModifyInfo.mdbList.get(j).getDb_name());
                                    pushMessage.setHeadersType("" + j);
                                    isHaveMAC = true;
                                }
                            }
                            if (!isHaveMAC) {
                                pushMessage.setHouseName("Old message");
                                pushMessage.setHeadersType("#");
                            }
                            // The time is cut to 16 characters like the XML path, so both sources
                            // sort on the same "yyyy-MM-dd HH:mm" form.
                            pushMessage.setFirewareTime(newMessagelist.get(i).getFirewareTime().substring(0, 16));
                            pushMessage.setContent(newMessagelist.get(i).getContent());
                            pushMessage.setMacAddress(newMessagelist.get(i).getMacAddress());
                            pushMessage.setType(newMessagelist.get(i).getType());
                            pushMessage.setMessageLogID(Integer.toString(recordid + i));
                            pushMessage.setCheck("0");
                            Messagelist.add(pushMessage);

                        }
                        // Same stable time-then-MAC sort and reverse as domParseXML, so the list
                        // order matches after a restart.
                        Collections.sort(Messagelist, new Comparator<PushMessage>() {
                            @Override
                            public int compare(PushMessage lhs, PushMessage rhs) {
                                return lhs.getFirewareTime().compareTo(rhs.getFirewareTime());
                            }
                        });
                        Collections.sort(Messagelist, new Comparator<PushMessage>() {
                            @Override
                            public int compare(PushMessage lhs, PushMessage rhs) {
                                return lhs.getMacAddress().compareTo(rhs.getMacAddress());
                            }
                        });
                        Collections.reverse(Messagelist);
                        MLog.i("message", "Messagelist.size()：" + Messagelist.size());
                        // The XML is rewritten only when new messages arrived.
                        createXmlFile();
                    }

                    MLog.i("message", "Messagelist.size()：" + Messagelist.size());


                    MLog.i("message", "final_time：" + final_time);
                    // The server's StartTime is saved even when no messages came back, so the next
                    // request starts from it.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("final_time", final_time);
                    editor.commit();

                    Message message = handler.obtainMessage();
                    message.what = HANDLE_UPDATA_LV;
                    handler.sendMessage(message);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Message message = handler.obtainMessage();
                    message.what = HANDLE_FINISH_REFRESH;
                    handler.sendMessage(message);
                    MLog.i("response", "请求超时请求超时");
                }
            }) {
                // Declares JSON in both directions for the POST body and the response.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }

            };
            // 15 s timeout, 1 retry and a backoff multiplier of 1.0, so the second attempt also
            // waits 15 s.
            jr.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            mQueue.add(jr);
        } else {
            // With no stored server address nothing is requested and only the spinner stops.
            Message message = handler.obtainMessage();
            message.what = HANDLE_FINISH_REFRESH;
            handler.sendMessage(message);
        }


    }


    /**
     * Sticky-header adapter for the message rows. Each row binds to getItem(position), headers
     * group rows by the first character of headersType, and isvisable switches the edit-mode
     * checkboxes.
     */
    private class MessageListWithHeadersAdapter extends MessageListAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        private boolean isvisable = false;

        public void setCheckVisable(boolean isvisable) {
            this.isvisable = isvisable;
        }

        public boolean getCheckVisable() {
            return isvisable;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used for both
            // rows and headers.
            RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(view) {
            };
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final View itemview = viewHolder.itemView;
            TextView tv_message_time = (TextView) itemview.findViewById(R.id.tv_message_time);
            TextView tv_message_content = (TextView) itemview.findViewById(R.id.tv_message_content);
            final CheckBox cb_message = (CheckBox) itemview.findViewById(R.id.cb_message);
            cb_message.setVisibility(isvisable ?
                    View.VISIBLE : View.INVISIBLE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a click flips the checkbox and stores the new state both in
                    // Messagelist at the same position and in the adapter item, so delete and
                    // select-all see it and rebinding shows it.
                    if (isvisable) {
                        if (cb_message.isChecked()) {
                            cb_message.setChecked(false);

                            PushMessage pushMessage = new PushMessage();
                            pushMessage.setFirewareTime(getItem(position).getFirewareTime());
                            pushMessage.setContent(getItem(position).getContent());
                            pushMessage.setMacAddress(getItem(position).getMacAddress());
                            pushMessage.setType(getItem(position).getType());
                            pushMessage.setMessageLogID(getItem(position).getMessageLogID());
                            pushMessage.setHeadersType(getItem(position).getHeadersType());
                            pushMessage.setHouseName(getItem(position).getHouseName());
                            pushMessage.setCheck("0");
                            Messagelist.set(position, pushMessage);
                            getItem(position).setCheck("0");
                        } else {
                            cb_message.setChecked(true);

                            PushMessage pushMessage = new PushMessage();
                            pushMessage.setFirewareTime(getItem(position).getFirewareTime());
                            pushMessage.setContent(getItem(position).getContent());
                            pushMessage.setMacAddress(getItem(position).getMacAddress());
                            pushMessage.setType(getItem(position).getType());
                            pushMessage.setMessageLogID(getItem(position).getMessageLogID());
                            pushMessage.setHeadersType(getItem(position).getHeadersType());
                            pushMessage.setHouseName(getItem(position).getHouseName());
                            pushMessage.setCheck("1");
                            Messagelist.set(position, pushMessage);
                            getItem(position).setCheck("1");
                        }
                    } else {
                        // Outside edit mode the position doubles as the Messagelist index for the
                        // dialog.
                        NewshowMessageDetailDialog(position);
                    }
                }
            });
            tv_message_time.setText(getItem(position).getFirewareTime());
            tv_message_content.setText(getItem(position).getContent());
            // The checkbox is set on every bind because recycled views keep the state of the row
            // they showed before.
            if (getItem(position).getCheck().equals("1")) {
                cb_message.setChecked(true);
            } else {
                cb_message.setChecked(false);
            }
            // Type "255" is drawn in opaque red and all others in opaque white, unlike the black
            // used in the dialog.
            if (getItem(position).getType().equals("255")) {
                tv_message_time.setTextColor(0xffff0000);
                tv_message_content.setTextColor(0xffff0000);
            } else {
                tv_message_time.setTextColor(0xffffffff);
                tv_message_content.setTextColor(0xffffffff);
            }
        }

        @Override
        public long getHeaderId(int position) {
            return getItem(position).getHeadersType().charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            TextView tv_header = (TextView) viewholder.itemView;

            if (String.valueOf(getItem(position).getHouseName()) != null && !String.valueOf(getItem(position).getHouseName()).equals("")) {
                tv_header.setText(String.valueOf(getItem(position).getHouseName()));
            } else {
                tv_header.setText("Old message");
            }
        }
    }
}
