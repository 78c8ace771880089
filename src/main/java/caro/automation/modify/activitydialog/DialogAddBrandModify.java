/*
 * Lets the user pick an infrared brand for a device type, step through the server's candidate
 * codes one at a time, send each to a device over UDP for testing, and save the chosen one. A
 * brand choice triggers an HTTP request whose reply fills letters and codeNumlist; the choice
 * comes from the picker's result, or from the shared brand value on resume. codenum_new indexes
 * into that reply. The buttons turn the current code into byte frames on a worker thread and send
 * them as command 0xd906, splitting payloads over 48 bytes into numbered frames. Replies arrive
 * through EventBus, pass to the main-thread handler and flip isGetIR_203, which gates continuation
 * frames and silences the two-second timeout.
 */
package caro.automation.modify.activitydialog;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.dialog.MyLoadingDialog;
import caro.automation.entity.BaseJson;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.setting.GetBrandTypeActivity;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DialogAddBrandModify extends BaseActivity implements View.OnClickListener {
    private Button btn_add_brand,btn_save,btn_next;
    private ImageView iv_dialog_close,iv_dialog_on;
    private int deviceID,subnetID;
    /**
     * AcCode holds the unframed code bytes, AcCodenCrc the same bytes plus a trailing checksum
     * from SumCheck, and Addition the frame actually sent; a worker thread rebuilds all three on
     * each send.
     */
    private byte AcCode[], AcCodenCrc[],Addition[];
    private String[] CodeNum;
    /**
     * codenum_new is the 1-based position in codeNumlist of the code on screen, so the current key
     * is codeNumlist.get(codenum_new - 1). code48num is the frame count of the last built payload,
     * and 0 when that payload is shorter than 48 bytes. send3code is the number of the last
     * continuation frame sent while saving.
     */
    private int codenum_new, code48num, send3code;
    private TextView tv_pencent, tv_brand_type_name,tv_code;
    private udp_socket myUdpSocket;
    protected MyLoadingDialog mLoadingDialog;
    private RadioButton rb_brand_type_name_tvbox,rb_brand_type_name_iptv;
    private RadioGroup rg_brand_type_name;
    private LinearLayout ll_dg_codenum ,ll_light_rgb_t_r;
    private String IR_TYPE, BrandName;
    ArrayList<Object> marraylisthashmap = new ArrayList<Object>();
    private Map<String, Object> map_newwork;
    private RequestQueue mqueue;
    /**
     * Ordered code keys from the reply's codeNum array; the next button steps through this list.
     */
    private List<String> codeNumlist;
    /**
     * Maps each code key to its comma-separated hex token string from the reply's codeArray.
     */
    private HashMap<String, String> letters;
    /**
     * isGetIR_203 goes false before every send and true when a matching reply is handled.
     * ismorethan2 marks a payload split over several frames. The two issetbrand flags pick the
     * frame type, test (203 flag true) or save (3 flag true), and onClick always sets them as an
     * opposite pair.
     */
    private boolean isGetIR_203=true,ismorethan2=false,issetbrand_203_ac,
            issetbrand_3_ac=false;
    /**
     * Both entries carry the same ID, truncated to its low 8 bits. Index 1 addresses outgoing
     * frames, and the whole array filters incoming replies in onEvent. Example: subnetID 1 and
     * deviceID 20 give {1, 1} and {20, 20}.
     */
    private byte byte_subnet[] = new byte[2];
    private byte byte_device[] = new byte[2];
    /**
     * Message codes for the handler: the timeout posted two seconds after each send, and a parsed
     * 0xd906 reply.
     */
    private final static int HANDLE_REFRESH_FAIL = 99;
    private final static int HANDLE_0xd906 = 0x01;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. LoadDataFromDB fills map_newwork for later requests. initData must
        // set IR_TYPE and register for events before initLayout reads IR_TYPE to label the screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_add_brand);
        setFinishOnTouchOutside(false);//点击无反映
        sp = getSharedPreferences("configed", 0);
        mLoadingDialog = MyLoadingDialog.getInstance(this);
        LoadDataFromDB();
        initData();
        initLayout();
        // Clears the flag so the first onResume after creation does not refetch codes; only onStop
        // sets it.
        isBrandSecort = false;
    }

    /**
     * 加载数据库信息
     */
    private void LoadDataFromDB() {
        // Reads the database name saved under "name" in the configed preferences and opens that
        // database.
        String selectdatabase = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + selectdatabase);
        map_newwork = new HashMap<String, Object>();
        myDB mDBopenHelper = new myDB();
        SQLiteDatabase db = mDBopenHelper.OpenDatabaseChoose(selectdatabase);
        Cursor cursor_network = db.query("tbl_Network", new String[]{"password", "domain_name", "subnetID", "deviceID",
                        "iP_port_mac", "priority", "celluar_data_switch", "serverIP", "house_name", "transfer"},
                null, null, null, null, null);
        // Only the first network row is used, and only its serverIP column, which is index 7 of
        // the projection. With no rows, map_newwork stays empty and serverIP later reads as null.
        if (cursor_network.moveToFirst()) {
            map_newwork.clear();
            map_newwork.put("serverIP", cursor_network.getString(7));
        }

        cursor_network.close();
        mDBopenHelper.CloseDatabase();
        db.close();
    }

    /**
     * onStop sets this so onResume can tell it is returning from another screen, such as the brand
     * picker, rather than starting.
     */
    private boolean isBrandSecort = false;

    @Override
    protected void onResume() { //activity从后台调到前台时调用
        // When returning after onStop with a brand present in pblvariables.IR_BRAND, the codes for
        // that brand are fetched again and the brand becomes the button label. The flag is cleared
        // in either case.
        super.onResume();
        if (isBrandSecort) {
            if (pblvariables.IR_BRAND != null) {
                update();
                BrandName = pblvariables.IR_BRAND;
                btn_add_brand.setText(BrandName);
            }
            isBrandSecort = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isBrandSecort = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData so the bus stops delivering CmdEvent to a
        // finished activity; stopping the queue halts pending code requests.
        EventBus.getDefault().unregister(this);
        if (mqueue != null) {
            mqueue.stop();
        }
    }

    /**
     * 刷新数据
     */
    public void update() {
        // letters is replaced only when the reply arrives. Until then, the code lookups in onClick
        // keep using the codes already loaded.
        int ButtonID = 0;
        // Maps IR_TYPE to the ButtonID the server expects: AC1 1, TV 3, TVBOX 4, IPTV 5, DVD 6,
        // PRO 7. Any other type is sent as 0.
        if (IR_TYPE.equals("AC1"))
            ButtonID = 1;
        if (IR_TYPE.equals("TV"))
            ButtonID = 3;
        if (IR_TYPE.equals("TVBOX"))
            ButtonID = 4;
        if (IR_TYPE.equals("IPTV"))
            ButtonID = 5;
        if (IR_TYPE.equals("DVD"))
            ButtonID = 6;
        if (IR_TYPE.equals("PRO"))
            ButtonID = 7;
        // 1.创建一个RequestQueue对象。
        if (mqueue == null) {
            mqueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The brand comes from pblvariables.IR_BRAND, unlike intdata, which takes the brand picked
        // through onActivityResult.
        String Brand_EN = pblvariables.IR_BRAND;
        Map<String, String> map = new HashMap<String, String>();
        map.put("ButtonID", ButtonID + "");
        map.put("Brand_EN", Brand_EN);

        String serverIP = (String) map_newwork.get("serverIP");
        // A missing or empty server address from tbl_Network falls back to a fixed default host.
        if (serverIP == null || serverIP.equals("")) {
            serverIP = "203.0.113.10";
        }
        JSONObject jsonobject = new JSONObject(map);
        // The request posts {"ButtonID": ..., "Brand_EN": ...} as a JSON body to getIRCodeInfo on
        // port 6001 of that host.
        String path = "http://" + serverIP + ":6001" + "/getIRCodeInfo";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, path, jsonobject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject contentArray) {
                letters = new HashMap<String, String>();
                String jsonString = contentArray.toString();
                // 转换成javaBean
                BaseJson baseJson = com.alibaba.fastjson.JSONObject.parseObject(jsonString, BaseJson.class);
                // The reply is unwrapped through BaseJson. Its inner object carries codeArray, a
                // JSON object of key to code string, and codeNum, a JSON array of keys in display
                // order.
                com.alibaba.fastjson.JSONObject jb = baseJson.getJsonObject();
                String codeArray = jb.getString("codeArray");
                String codeNum = jb.getString("codeNum");
                JSONArray codeNumArrayJSONArray = JSON.parseArray(codeNum);
                com.alibaba.fastjson.JSONObject codes = com.alibaba.fastjson.JSONObject.parseObject(codeArray);
                Map maps = JSON.parseObject(codeArray);
                // Each codeArray entry is copied into letters with its value cast to String, so
                // code values must arrive as JSON strings for the cast to succeed.
                for (Object obj : maps.entrySet()) {
                    MLog.i("response", ((Map.Entry) obj).getKey() + "--->" + ((Map.Entry) obj).getValue());
                    letters.put((String) ((Map.Entry) obj).getKey(), (String) ((Map.Entry) obj).getValue());
                }
                codeNumlist = new ArrayList<>();
                // codeNum elements are stored through toString, so a numeric key such as 12
                // becomes "12" and still matches the string keys in letters.
                for (int i = 0; i < codeNumArrayJSONArray.size(); i++) {
                    codeNumlist.add(codeNumArrayJSONArray.get(i).toString());
                }
                // The code panels are shown only when the reply has content; an empty reply does
                // not hide them again here.
                if (codeNumlist.size() > 0) {
                    ll_dg_codenum.setVisibility(View.VISIBLE);
                }
                if (letters.size() > 0)
                    ll_light_rgb_t_r.setVisibility(View.VISIBLE);
                // Every new code list restarts at the first code, shown for example as "1/12" for
                // twelve keys.
                codenum_new = 1;
                tv_pencent.setText(codenum_new + "/" + codeNumlist.size());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Initial timeout 15000 ms, one retry, backoff multiplier 1.0. After the first timeout
        // Volley retries once with a longer timeout, then calls the empty error listener above.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        mqueue.add(jsonRequest);
    }

    /**
     * 初始化控件
     */
    private void initLayout() {
        ll_light_rgb_t_r = (LinearLayout) findViewById(R.id.ll_light_rgb_t_r);

        ll_dg_codenum = (LinearLayout) findViewById(R.id.ll_dg_codenum);

        iv_dialog_close = (ImageView) findViewById(R.id.iv_dialog_close);
        iv_dialog_on=(ImageView) findViewById(R.id.iv_dialog_on);
        tv_pencent = (TextView) findViewById(R.id.tv_pencent);
        tv_brand_type_name = (TextView) findViewById(R.id.tv_brand_type_name);
        tv_code= (TextView) findViewById(R.id.tv_code);
         btn_add_brand = (Button) findViewById(R.id.btn_add_brand);
         btn_save = (Button) findViewById(R.id.btn_save);
        btn_next = (Button) findViewById(R.id.btn_next);
        //radiobutton
        rb_brand_type_name_iptv = (RadioButton) findViewById(R.id.rb_brand_type_name_iptv);
        rb_brand_type_name_tvbox = (RadioButton) findViewById(R.id.rb_brand_type_name_tvbox);
        rg_brand_type_name = (RadioGroup) findViewById(R.id.rg_brand_type_name);
        // This group is shown only for a TVBOX start. Switching between TV box and IPTV changes
        // IR_TYPE, clears the counter, hides both code panels and resets the brand button. A brand
        // must then be picked again before codes can be stepped through for the new type.
        rg_brand_type_name.setOnCheckedChangeListener(new   RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {

                    case R.id.rb_brand_type_name_iptv:
                        IR_TYPE = "IPTV";
                        tv_pencent.setText("");
                        ll_dg_codenum.setVisibility(View.INVISIBLE);
                        ll_light_rgb_t_r.setVisibility(View.INVISIBLE);
                        btn_add_brand.setText("Brand");
                        break;
                    case R.id.rb_brand_type_name_tvbox:
                        IR_TYPE = "TVBOX";
                        tv_pencent.setText("");
                        ll_dg_codenum.setVisibility(View.INVISIBLE);
                        ll_light_rgb_t_r.setVisibility(View.INVISIBLE);
                        btn_add_brand.setText("Brand");

                        break;
                }
            }
        });
        iv_dialog_close.setOnClickListener(this);
        iv_dialog_on.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_add_brand.setOnClickListener(this);

        // The projector type is labelled by name; every other type shows its raw IR_TYPE string.
        if (IR_TYPE.equals("PRO"))
            tv_brand_type_name.setText("Projector");
        else
        tv_brand_type_name.setText(IR_TYPE);
        // A TVBOX start replaces the fixed type label with the TV box / IPTV selector.
        if (IR_TYPE.equals("TVBOX")) {
            tv_brand_type_name.setVisibility(View.GONE);
            rg_brand_type_name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化通信所需变量
     */
    private void initData() {
        // Registers for CmdEvent delivery to onEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        MyApplication myApp = (MyApplication) getApplicationContext();
        // Wraps the socket held by MyApplication, so frames go out on the application's shared UDP
        // socket.
        myUdpSocket = new udp_socket(myApp.GetUDPSocket());
        Bundle bundle = getIntent().getExtras();
        subnetID = bundle.getInt("subnetID");
        deviceID = bundle.getInt("deviceID");
        // The extra named "isModify" carries the device type string, such as AC1, TV, TVBOX, IPTV,
        // DVD or PRO, that drives every later branch.
        IR_TYPE = bundle.getString("isModify");
        byte_subnet[0] = (byte) subnetID;
        byte_device[0] = (byte) deviceID;
        byte_subnet[1] = (byte) subnetID;
        byte_device[1] = (byte) deviceID;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the brand picker for the current type; its result arrives in onActivityResult
            // under request code 16.
            case R.id.btn_add_brand://添加Brand
                Intent i_editname = new Intent(DialogAddBrandModify.this, GetBrandTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("isModify", IR_TYPE);
                i_editname.putExtras(bundle);
                startActivityForResult(i_editname, 16);
                break;
            // Both branches assume update or intdata has already loaded a code list. codenum_new
            // stays clamped to the list size. With 3 codes at 3/3, a press gives 4, which is reset
            // to 3 with a "The End" toast, and nothing is sent.
            case R.id.btn_next:// pencent++
                // The two branches differ only in the frame builder. AC1 sends the whole code with
                // its key through setCodeto203; other types send a 9-byte code through
                // setCodeExitACto203.
                if (IR_TYPE.equals("AC1")) {
                    issetbrand_203_ac = true;
                    issetbrand_3_ac = false;
                    codenum_new++;
                    if (codenum_new > codeNumlist.size()) {
                        codenum_new = codeNumlist.size();
                        tv_pencent.setText(codenum_new + "/" + codeNumlist.size());
                        showToast("The End");
                    } else {
                        // The loading dialog stays up until a reply, or the timeout branch in the
                        // handler, closes it.
                        mLoadingDialog.createLoadingDialog(this,"loading");
                        tv_pencent.setText(codenum_new + "/" + codeNumlist.size());
                        String codekey = codeNumlist.get(codenum_new - 1);
                        MLog.i("wifidevice", "codekey" + codekey + "-------------->" + letters.get(codekey));
                        setCodeto203(codekey, letters.get(codekey));
                    }
                } else {
                    issetbrand_203_ac = true;
                    issetbrand_3_ac = false;
                    codenum_new++;
                    if (codenum_new > codeNumlist.size()) {
                        codenum_new = codeNumlist.size();
                        tv_pencent.setText(codenum_new + "/" + codeNumlist.size());
                        showToast("The End");
                    } else {
                        mLoadingDialog.createLoadingDialog(this,"loading");
                        tv_pencent.setText(codenum_new + "/" + codeNumlist.size());
                        String codekey = codeNumlist.get(codenum_new - 1);
                        MLog.i("wifidevice", "codekey" + codekey + "-------------->" + letters.get(codekey));
                        setCodeExitACto203(codekey, letters.get(codekey));
                    }
                }
                break;
            case R.id.btn_save:// 保存数据
                // Switches to the save frame type and sends the code currently shown.
                // reslove0xd906 finishes the activity once the device confirms the save.
                mLoadingDialog.createLoadingDialog(this,"loading");
                issetbrand_203_ac = false;
                issetbrand_3_ac = true;
                String codekey = codeNumlist.get(codenum_new - 1);
                String code = letters.get(codekey);
                setCodeto03Save(codekey, letters.get(codekey));
                // Records brand and position; for example, codenum_new 2 gives the brand followed
                // by "-2". This happens before any reply arrives.
                pblvariables.REMARK_BRAND = pblvariables.IR_BRAND + "-" + codenum_new;
                break;
            case R.id.iv_dialog_close://关闭Dialog
                // Closing discards any recorded brand remark.
                pblvariables.REMARK_BRAND = null;
                finish();
                break;
            case R.id.iv_dialog_on://电视开机
                // Resends the code currently shown in test mode without moving the position.
                mLoadingDialog.createLoadingDialog(this,"loading");
                issetbrand_203_ac = true;
                issetbrand_3_ac = false;
                 codekey = codeNumlist.get(codenum_new - 1);
                if (IR_TYPE.equals("AC1")) {
                    setCodeto203(codekey, letters.get(codekey));
                } else {
                    setCodeExitACto203(codekey, letters.get(codekey));
                }
                break;
        }
    }
    /**
     * 接收GetBrandTypeActivity的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16 with a non-null Intent is handled, whatever resultCode says. Its
        // BrandName extra labels the button and starts a code fetch.
        if (requestCode == 16 && data != null) {
            BrandName = data.getExtras().getString("BrandName");
            btn_add_brand.setText(BrandName);
            intdata(BrandName);
        }
    }

    private void intdata(String BrandName) { //根据传进来的数据请求网络数据
        // Same type-to-ButtonID mapping as update, but as text; an unknown type leaves ButtonID
        // null.
        String ButtonID = null;
        if (IR_TYPE.equals("AC1"))
            ButtonID = "1";
        if (IR_TYPE.equals("TV"))
            ButtonID = "3";
        if (IR_TYPE.equals("TVBOX"))
            ButtonID = "4";
        if (IR_TYPE.equals("IPTV"))
            ButtonID = "5";
        if (IR_TYPE.equals("DVD"))
            ButtonID = "6";
        if (IR_TYPE.equals("PRO"))
            ButtonID = "7";
        // 1.创建一个RequestQueue对象。
        if (mqueue == null) {
            mqueue = Volley.newRequestQueue(getApplicationContext());
        }
        String Brand_EN = BrandName;
        Map<String, String> map = new HashMap<String, String>();
        map.put("ButtonID", ButtonID);
        map.put("Brand_EN", Brand_EN);
        JSONObject jsonobject = new JSONObject(map);
        // The host is taken from map_newwork exactly as LoadDataFromDB stored it.
        String path = "http://" + map_newwork.get("serverIP") + ":6001" + "/getIRCodeInfo";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, path, jsonobject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject contentArray) {
                // The reply is parsed as in update: codeNum sets the key order, letters holds each
                // key's code string, and the counter restarts at 1.
                letters = new HashMap<String, String>();
                //解析json
                String jsonString = contentArray.toString();
                // 转换成javaBean
                BaseJson baseJson = com.alibaba.fastjson.JSONObject.parseObject(jsonString, BaseJson.class);
                com.alibaba.fastjson.JSONObject jb=baseJson.getJsonObject();
                String codeArray = jb.getString("codeArray");
                String codeNum = jb.getString("codeNum");
                JSONArray codeNumArrayJSONArray = JSON.parseArray(codeNum);
                com.alibaba.fastjson.JSONObject codes = com.alibaba.fastjson.JSONObject.parseObject(codeArray);
                Map maps = JSON.parseObject(codeArray);
                for (Object obj : maps.entrySet()) {
                    MLog.i("response", ((Map.Entry) obj).getKey() + "--->" + ((Map.Entry) obj).getValue());
                    letters.put((String) ((Map.Entry) obj).getKey(), (String) ((Map.Entry) obj).getValue());
                }
                codeNumlist = new ArrayList<>();
                for (int i = 0; i < codeNumArrayJSONArray.size(); i++) {
                    codeNumlist.add(codeNumArrayJSONArray.get(i).toString());
                }
                if (codeNumlist.size()>0){
                    ll_dg_codenum.setVisibility(View.VISIBLE);
                }
                if (letters.size() > 0)
                    ll_light_rgb_t_r.setVisibility(View.VISIBLE);
                codenum_new = 1;
                tv_pencent.setText(codenum_new + "/" + codeNumlist.size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.i("response", "请求超时请求超时");
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // JSON Accept and Content-Type headers are added explicitly for this request;
                // update sends none of its own.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        mqueue.add(jsonRequest);
    }

    /**
     * greenrobot EventBus calls this by its onEvent name for every posted CmdEvent.
     * checkByteArray, given command 0xd906 and the subnet and device pair, filters the frame; a
     * null result means it is not for this screen.
     */
    public void onEvent(CmdEvent mEvent) {//接受回应的数据
        byte tcmd[];
        int recvCmd;
        tcmd = mEvent.getCmd();
        int[] i_cmd = new int[1];
        i_cmd[0] = 0xd906;
        tcmd = PublicMethod.checkByteArray(tcmd, i_cmd, 2, byte_subnet, byte_device);
        if (null != tcmd) {
            // Rebuilds the reply command from bytes 5 and 6 and subtracts one. Example: bytes 0xd9
            // and 0x07 read as -39 and 7. -39 * 256 is -9984, which masked with 0xFFFF gives
            // 0xD900; adding 7 gives 0xD907, and subtracting 1 gives 0xD906, which matches.
            recvCmd = (tcmd[5] * 256 & 0xFFFF) + (tcmd[6] & 0xFF) - 1;
            if (recvCmd == 0xd906) {
                // The frame is checked here, but its handling is posted to the handler so view and
                // dialog changes run on the main thread.
                Message msg = handler.obtainMessage();
                msg.what = HANDLE_0xd906;
                msg.obj = tcmd;
                handler.sendMessage(msg);
                MLog.i("wifidevice", "0xd907查询IR成功！");
                return;
            }
        }
    }
    //reslove 0xd906
    private void reslove0xd906(byte[] tcmd) {
        // Byte 9 of the reply selects success (0xf8) or failure. Byte 10 gives the frame type: 203
        // for test frames, whose first byte 0xcb equals 203, and 3 for save frames. Matching cases
        // set isGetIR_203 back to true, which keeps the pending timeout from showing its toast.
        if ((tcmd[9] & 0xff) == 0xf8) {
            if ((tcmd[10] & 0xff) == 203) {
                // For split test sends, byte 12 is compared with code48num. A reply whose byte 12
                // equals the frame count closes the dialog with "send success"; values of 1 up to
                // the count only mark a reply as received.
                if (ismorethan2) {
                    if ((tcmd[12] & 0xff) > 1) {
                        MLog.i("wifidevice", "reslove0xd906-203-ismorethan2  1" + ismorethan2 + "-------------->false"+(tcmd[12] & 0xff));
                        isGetIR_203 = true;
                        if ((tcmd[12] & 0xff) == code48num) {
                            showToast("send success");
                            ismorethan2 = false;
                            mLoadingDialog.CloseDialog();
                        }
                    } else {
                        MLog.i("wifidevice", "reslove0xd906-203-ismorethan2   2" + ismorethan2 + "-------------->false"+(tcmd[12] & 0xff));
                        if ((tcmd[12] & 0xff) == 1){
                            isGetIR_203 = true;
                            MLog.i("wifidevice", "reslove0xd906-203-isGetIR_203   21" + isGetIR_203 + "-------------->false"+(tcmd[12] & 0xff));
                        }
                            }
                } else {
                    MLog.i("wifidevice", "reslove0xd906-203-ismorethan2   3" + ismorethan2 + "-------------->false");
                    // A single-frame test send succeeds on a reply whose byte 12 is 1.
                    if ((tcmd[12] & 0xff) == 1) {
                        isGetIR_203 = true;
                        mLoadingDialog.CloseDialog();
                        showToast("send success");
                    }
                }
            }
            if ((tcmd[10] & 0xff) == 3) {
                // A split save finishes the activity only when send3code, the number of the last
                // continuation frame sent, equals code48num. Byte 11 must be one of 1, 3, 4, 5, 6
                // or 7.
                if (ismorethan2) {
                    if ((tcmd[11] & 0xff) == 0x1||(tcmd[11] & 0xff)==0x3||(tcmd[11] & 0xff)==0x4
                           ||(tcmd[11] & 0xff)==0x5 ||(tcmd[11] & 0xff)==0x6||(tcmd[11] & 0xff)==0x7) {
                        if (send3code == code48num) {
                            isGetIR_203 = true;
                            ismorethan2
                                    = false;
                            mLoadingDialog.CloseDialog();
                            showToast("Save success");
                            // Reset so a later save starts its frame count afresh.
                            send3code = 0;
                            finish();
                        } else if ( send3code < code48num){
                            isGetIR_203 = true;
                        }
                    }

                } else {
                    // A single-frame save closes the dialog, reports success and finishes whatever
                    // byte 11 holds; byte 11 only decides whether the flag is set.
                    if ((tcmd[11] & 0xff) == 0x1||(tcmd[11] & 0xff)==0x3||(tcmd[11] & 0xff)==0x4
                            ||(tcmd[11] & 0xff)==0x5 ||(tcmd[11] & 0xff)==0x6||(tcmd[11] & 0xff)==0x7){
                        isGetIR_203 = true;
                    }
                    mLoadingDialog.CloseDialog();
                    showToast("Save success");
                    finish();
                }
            }

        } else {
            // A failure reply closes the dialog with "send error" for test frames whose byte 12 is
            // at least 1. It closes with "Save error" for save frames whose byte 11 is one of the
            // type codes.
            if ((tcmd[10] & 0xff) == 203) {
                if ((tcmd[12] & 0xff) >= 1) {
                    isGetIR_203 = true;
                    mLoadingDialog.CloseDialog();
                    showToast("send error");
                }
            }
            if ((tcmd[10] & 0xff) == 3) {
                if ((tcmd[11] & 0xff) == 0x1||(tcmd[11] & 0xff)==0x3||(tcmd[11] & 0xff)==0x4
                        ||(tcmd[11] & 0xff)==0x5 ||(tcmd[11] & 0xff)==0x6||(tcmd[11] & 0xff)==0x7) {
                    isGetIR_203 = true;
                    mLoadingDialog.CloseDialog();
                    showToast("Save error");
                }
            }

        }
    }
    /**
     * Created as a field of the activity, so its messages run on the main thread, where reply
     * handling and the timeout check touch views and the loading dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLE_0xd906:
                    MLog.i("wifidevice", "0xd907"+"reslove0xd906");
                    reslove0xd906( (byte[])msg.obj);
                    break;
                case HANDLE_REFRESH_FAIL://查询超时
                    // The timeout posted two seconds after each frame reports "Can't get the
                    // Device" only if no reply has set isGetIR_203 since then; otherwise it does
                    // nothing.
                    MLog.i("wifidevice", "isGetIR_203 3 " + isGetIR_203 + "-------------->");
                    if (!isGetIR_203) {
                        mLoadingDialog.CloseDialog();
                        showToast("Can't get the Device");
                        MLog.i("wifidevice", "isGetIR_203 4 " + isGetIR_203 + "-------------->");
                    }

                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Builds the full AC code frame for a key and sends it in test or save mode according to the
     * flags. The work runs on a new thread, off the main thread, since it sleeps. Layout: bytes 0
     * to 10 are a fixed header with the key in bytes 2 and 3. One byte per hex token follows, the
     * first raised by one, then 0xff and a checksum.
     */
    private void setCodeto203(String codekey, final String code) {
        MLog.i("wifidevice", "code" + code + "-------------->" + code.length());
        // The key is split into high and low bytes below: 300 gives 300 / 256 = 1 and 300 % 256 =
        // 44.
        final int codekeytoint= IntUtils.parseInt(codekey);
        CodeNum = code.split(",");
        // The sizes leave room for 11 header bytes, the tokens and the 0xff end marker; the extra
        // byte in AcCodenCrc holds the checksum.
        AcCode = new byte[CodeNum.length + 12];
        AcCodenCrc = new byte[CodeNum.length + 13];
        new Thread(new Runnable() { //开启线程
            @Override
            public void run() {
                AcCode[0] = 0x30;
                AcCode[1] = 0x01;
                AcCode[2]=(byte)(codekeytoint/256) ;
                AcCode[3] =(byte)(codekeytoint%256) ;
                AcCode[4] = 0x19;
                AcCode[5] = (byte) 0x01;
                AcCode[6] = 0x02;
                AcCode[7] = (byte) 0x01;
                AcCode[8] = (byte) 0x01;
                AcCode[9] = 0x01;
                AcCode[10] = (byte) 0x01;
                for (int i = 0; i < CodeNum.length; i++) {
                    if (i == 0) {
                        // The first token is stored one higher than its parsed value; for example,
                        // "0A" becomes 11. In byte arithmetic "FF" wraps to 0.
                        AcCode[i + 11] = (byte) ((byte) Integer.parseInt(CodeNum[i], 16) + 1);
                    }
                    if (i > 0) {
                        AcCode[i + 11] = (byte) Integer.parseInt(CodeNum[i], 16);
                    }
                }
                AcCode[CodeNum.length + 11] = (byte) 0xff;
                for (int i = 0; i < AcCode.length; i++) {
                    AcCodenCrc[i] = AcCode[i];
                }
                // SumCheck returns a new array, so the copy just made is replaced. The result ends
                // with the sum of all AcCode bytes mod 256.
                AcCodenCrc = SumCheck(AcCode, CodeNum.length + 13);
                // 填充Addition
                int additioncode = 0;
                // Frames carry a 6-byte header and at most 48 payload bytes, so the first frame is
                // 54 bytes, or 6 plus the payload length when shorter.
                if (AcCodenCrc.length > 48) {
                    additioncode = 54;
                } else {
                    additioncode = 6 + AcCodenCrc.length;
                }

                // code48num is the frame count rounded up once the payload reaches 48 bytes. 73
                // bytes give 73 / 48 = 1 with 25 left over, so 2 frames; exactly 48 or 96 give 1
                // or 2. Under 48 the count is 0 and only the single-frame path runs.
                code48num = AcCodenCrc.length / 48;
                if (code48num == 0) { // 长度小于48
                } else {
                    int codemod48 = AcCodenCrc.length % 48;
                    if (code48num > 0 && codemod48 > 0)
                        code48num += 1; //code48num大于0 并且codemod48大于0 (最后默认的)
                }

                Addition = new byte[additioncode];
                // Test frames start with 0xcb 0x00 and save frames with 0x03 0x01.
                if (issetbrand_203_ac && !issetbrand_3_ac) {
                    Addition[0] = (byte) 0xcb;
                    Addition[1] = 0x00;
                }
                if (!issetbrand_203_ac && issetbrand_3_ac) {
                    Addition[0] = 0x03;
                    Addition[1] = 0x01;
                }

                // Bytes 2 and 3 carry the total payload length big-endian and are the same in
                // every frame: 73 gives 0 and 73.
                Addition[2] = (byte) (AcCodenCrc.length / 256);
                Addition[3] = (byte) (AcCodenCrc.length % 256);
                // The first of several frames carries 1 and the frame count in bytes 4 and 5; a
                // lone frame carries 1 and 1. ismorethan2 marks the split so replies are judged
                // against code48num.
                if (AcCodenCrc.length > 48) {
                    Addition[4] = (byte) 0x01;
                    Addition[5] = (byte) code48num;
                    for (int i = 0; i < 48; i++) {
                        Addition[6 + i] = AcCodenCrc[i];
                    }
                    ismorethan2 = true;//发送次数大于2
                } else {
                    Addition[4] = (byte) 0x01;
                    Addition[5] = (byte) 0x01;
                    for (int i = 0; i < AcCodenCrc.length; i++) {
                        Addition[6 + i] = AcCodenCrc[i];
                    }
                }
                // The flag is cleared before sending so the reply handler and the timeout can tell
                // whether an answer arrived. The 300 ms pause follows the first frame.
                isGetIR_203 = false;
                if (!isGetIR_203) {
                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xd906, byte_subnet[1], byte_device[1], false);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The timeout is posted two seconds out and cancelled here only if a reply has
                    // already been handled; otherwise the handler checks the flag when it fires.
                    handler.sendEmptyMessageDelayed(HANDLE_REFRESH_FAIL, 2000);
                    if (isGetIR_203)
                        handler.removeMessages(HANDLE_REFRESH_FAIL);
                }
                MLog.i("ismorethan2", "isGetIR_203 " + isGetIR_203 + "-------------->" + "ismorethan2 " + ismorethan2);
                // Continuation frames go out only when the payload was split and the first frame's
                // reply set isGetIR_203 during the pause; otherwise only the first frame is sent.
                if (ismorethan2 ) {
                    if (isGetIR_203 ) {
                        MLog.i("ismorethan2", "ismorethan2 " + code48num + "-------------->");
                        // Frames 2 to code48num follow back to back. Frame num = j + 2 carries up
                        // to 48 payload bytes starting at (j + 1) * 48. For 73 bytes, j = 0 sends
                        // bytes 48 to 72: a 25-byte payload in a 31-byte frame.
                        for (int j = 0; j < code48num-1; j++) {
                            int num=j+2;
                            int len = 48;
                            if (AcCodenCrc.length - 48 - 48 * j > 48) {
                                len = 48;
                            } else {
                                len = AcCodenCrc.length - 48 - 48 * j;
                            }
                            Addition = new byte[len + 6];

                            if (issetbrand_203_ac && !issetbrand_3_ac) {
                                Addition[0] = (byte) 0xcb;
                                Addition[1] = 0x00;
                            }
                            if (!issetbrand_203_ac && issetbrand_3_ac) {
                                Addition[0] = 0x03;
                                Addition[1] = 0x01;
                                send3code=num;
                            }
                            Addition[2] = (byte) (AcCodenCrc.length / 256);
                            Addition[3] = (byte) (AcCodenCrc.length % 256);
                            // Continuation frames carry the frame count in byte 4 and their own
                            // number in byte 5, the reverse of the first frame's order.
                            Addition[4] = (byte) code48num;
                            Addition[5] = (byte) num;
                            for (int i = 0; i < len; i++) {
                                Addition[i + 6] = AcCodenCrc[(j + 1) * 48 + i];
                            }
                            isGetIR_203 = false;
                            if (!isGetIR_203) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xd906, byte_subnet[1], byte_device[1], false);
                                MLog.i("wifidevice", "isGetIR_203 1 " + isGetIR_203 + "-------------->");
                                handler.sendEmptyMessageDelayed(HANDLE_REFRESH_FAIL, 2000);
                                MLog.i("wifidevice", "isGetIR_203 2 " + isGetIR_203 + "-------------->");
                                if (isGetIR_203)
                                    handler.removeMessages(HANDLE_REFRESH_FAIL);
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Sends a short fixed-size code for non-AC types in test mode as one frame. 0x30 0x00, the
     * first token, two type-specific tokens and the last four tokens make 9 bytes. A checksum
     * makes 10, framed in 16 bytes.
     */
    private void setCodeExitACto203(String codekey, final String code) {
        CodeNum = code.split(",");
        AcCode = new byte[9];
        AcCodenCrc = new byte[10];
        new Thread(new Runnable() { //开启线程
            @Override
            public void run() {
                AcCode[0] = 0x30;
                AcCode[1] = 0x00;
                AcCode[2] = (byte) Integer.parseInt(CodeNum[0], 16);
                // The token pair depends on IR_TYPE: 1 and 2 for TV, 37 and 38 for TVBOX, 5 and 6
                // for IPTV, 11 and 12 for DVD, 33 and 34 for PRO. The code string needs enough
                // tokens to reach the chosen pair.
                if (IR_TYPE.equals("TV")) {
                    AcCode[3] = (byte) Integer.parseInt(CodeNum[1], 16);
                    AcCode[4] = (byte) Integer.parseInt(CodeNum[2], 16);
                }

                if (IR_TYPE.equals("TVBOX")) {
                    AcCode[3] = (byte) Integer.parseInt(CodeNum[37], 16);
                    AcCode[4] = (byte) Integer.parseInt(CodeNum[38], 16);
                }
                if (IR_TYPE.equals("IPTV")) {
                    AcCode[3] = (byte) Integer.parseInt(CodeNum[5], 16);
                    AcCode[4] = (byte) Integer.parseInt(CodeNum[6], 16);

                }
                if (IR_TYPE.equals("DVD")) {
                    AcCode[3] = (byte) Integer.parseInt(CodeNum[11], 16);
                    AcCode[4] = (byte) Integer.parseInt(CodeNum[12], 16);
                }
                if (IR_TYPE.equals("PRO")) {
                    AcCode[3] = (byte) Integer.parseInt(CodeNum[33], 16);
                    AcCode[4] = (byte) Integer.parseInt(CodeNum[34], 16);
                }

                // The last four tokens end the code; a string ending "44,55,66,77" puts 0x44,
                // 0x55, 0x66 and 0x77 in bytes 5 to 8.
                AcCode[5] = (byte) Integer.parseInt(CodeNum[CodeNum.length - 4], 16);
                AcCode[6] = (byte) Integer.parseInt(CodeNum[CodeNum.length - 3], 16);
                AcCode[7] = (byte) Integer.parseInt(CodeNum[CodeNum.length - 2], 16);
                AcCode[8] = (byte) Integer.parseInt(CodeNum[CodeNum.length - 1], 16);

                for (int i = 0; i < AcCode.length; i++) {
                    AcCodenCrc[i] = AcCode[i];
                }
                AcCodenCrc = SumCheck(AcCode, 10);
                MLog.i("wifidevice", "AcCodeNum " + AcCodenCrc.length + "-------------->");
                // 填充Addition
                int additioncode = 16;
                Addition = new byte[additioncode];
                // Only the test frame type is set here; both calls in onClick set the 203 flag
                // first.
                if (issetbrand_203_ac && !issetbrand_3_ac) {
                    Addition[0] = (byte) 0xcb;
                    Addition[1] = 0x00;
                }

                Addition[2] = (byte) (AcCodenCrc.length / 256);
                Addition[3] = (byte) (AcCodenCrc.length % 256);
                Addition[4] = (byte) 0x01;
                Addition[5] = (byte) 0x01;
                for (int i = 0; i < AcCodenCrc.length; i++) {
                    Addition[6 + i] = AcCodenCrc[i];
                    MLog.i("wifidevice", "AcCodenCrc  " + i + ": " + Addition[6 + i] + "----" + AcCodenCrc[i]);
                }
                // One frame only, followed by a 200 ms pause and the same two-second timeout as in
                // setCodeto203.
                isGetIR_203 = false;
                if (!isGetIR_203) {
                    MLog.i("wifidevice", "Addition " + CodeNum + "-------------->");
                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xd906, byte_subnet[1], byte_device[1], false);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessageDelayed(HANDLE_REFRESH_FAIL, 2000);
                    if (isGetIR_203)
                        handler.removeMessages(HANDLE_REFRESH_FAIL);
                }
            }
        }).start();

    }

    /**
     * Sends the current code in save mode: every frame starts with 0x03, and byte 1 is set by
     * device type. AC1 codes get the same header, end marker and checksum as in setCodeto203.
     * Other types send their tokens as raw bytes with no header or checksum.
     */
    private void setCodeto03Save(String codekey, final String code) {
        MLog.i("wifidevice", "setCodeto03Save---code" + code + "-------------->" + code.length());
        CodeNum = code.split(",");
       final int codekeytoint= IntUtils.parseInt(codekey);
        if (IR_TYPE.equals("AC1")) {
            AcCode = new byte[CodeNum.length + 12];
            AcCodenCrc = new byte[CodeNum.length + 13];
        } else {
            // For non-AC types the payload is just the parsed tokens, one byte each.
            AcCodenCrc = new byte[CodeNum.length];
        }
        MLog.i("wifidevice", "code" + code + "-------------->" + CodeNum.length);
        new Thread(new Runnable() { //开启线程
            @Override
            public void run() {
                if (IR_TYPE.equals("AC1")) {
                    AcCode[0] = 0x30;
                    AcCode[1] = 0x01;
                    AcCode[2]=(byte)(codekeytoint/256) ;
                    AcCode[3] =(byte)(codekeytoint%256) ;
                    AcCode[4] = 0x19;
                    AcCode[5] = (byte) 0x01;
                    AcCode[6] = 0x02;
                    AcCode[7] = (byte) 0x01;
                    AcCode[8] = (byte) 0x01;
                    AcCode[9] = 0x01;
                    AcCode[10] = (byte) 0x01;
                    for (int i = 0; i < CodeNum.length; i++) {
                        if (i == 0) {
                            AcCode[i + 11] = (byte) ((byte) Integer.parseInt(CodeNum[i], 16) + 1);
                        }
                        if (i > 0) {
                            AcCode[i + 11] = (byte) Integer.parseInt(CodeNum[i], 16);
                        }
                    }
                    AcCode[CodeNum.length + 11] = (byte) 0xff;
                    for (int i = 0; i < AcCode.length; i++) {
                        AcCodenCrc[i] = AcCode[i];
                    }
                    AcCodenCrc = SumCheck(AcCode, CodeNum.length + 13);
                    // 填充Addition
                    int additioncode = 0;
                    if (AcCodenCrc.length > 48) {
                        additioncode = 54;
                    } else {
                        additioncode = 6 + AcCodenCrc.length;
                    }

                    code48num = AcCodenCrc.length / 48;
                    if (code48num == 0) { // 长度小于48
                    } else {
                        int codemod48 = AcCodenCrc.length % 48;
                        if (code48num > 0 && codemod48 > 0)
                            code48num += 1; //code48num大于0 并且codemod48大于0 (最后默认的)
                    }

                    Addition = new byte[additioncode];
                } else {
                    for (int i = 0; i < CodeNum.length; i++) {
                        AcCodenCrc[i]= (byte) Integer.parseInt(CodeNum[i],16);
                        MLog.i("wifidevice", "CodeNum  " + i + ": " + AcCodenCrc[i]+ "----" + CodeNum[i]);

                    }
                }
                MLog.i("wifidevice", "AcCodeNum " + AcCodenCrc.length + "-------------->");
                // 填充Addition
                int additioncode = 0;
                // Framing is recomputed from the final AcCodenCrc for both branches, with the same
                // 48-byte split as setCodeto203.
                if (AcCodenCrc.length > 48) {
                    additioncode = 54;
                } else {
                    additioncode = 6 + AcCodenCrc.length;
                }

                code48num = AcCodenCrc.length / 48;
                if (code48num == 0) { // 长度小于48
                } else {
                    int codemod48 = AcCodenCrc.length % 48;
                    if (code48num > 0 && codemod48 > 0)
                        code48num += 1; //code48num大于0 并且codemod48大于0 (最后默认的)
                }

                Addition = new byte[additioncode];
                // Byte 1 by type: AC1 1, TV 3, TVBOX and IPTV 4, DVD 6, PRO 7. reslove0xd906
                // expects one of 1, 3, 4, 5, 6 or 7 in byte 11 of the reply.
                if (!issetbrand_203_ac && issetbrand_3_ac) {
                    Addition[0] = 0x03;
                    if (IR_TYPE.equals("AC1")) {
                        Addition[1] = 0x01;
                    }
                    if (IR_TYPE.equals("TV")) {
                        Addition[1] = 0x03;
                    }
                    if (IR_TYPE.equals("TVBOX")) {
                        Addition[1] = 0x04;
                    }
                    if (IR_TYPE.equals("IPTV")) {
                        Addition[1] = 0x04;

                    }
                    if (IR_TYPE.equals("DVD")) {
                        Addition[1] = 0x06;
                    }
                    if (IR_TYPE.equals("PRO")) {
                        Addition[1] = 0x07;

                    }
                }

                Addition[2] = (byte) (AcCodenCrc.length / 256);
                Addition[3] = (byte) (AcCodenCrc.length % 256);
                if (AcCodenCrc.length > 48) {
                    Addition[4] = (byte) 0x01;
                    Addition[5] = (byte) code48num;
                    for (int i = 0; i < 48; i++) {
                        Addition[6 + i] = AcCodenCrc[i];
                        MLog.i("wifidevice", "AcCodenCrc  " + i + ": " + Addition[6 + i] + "----" + AcCodenCrc[i]);

                    }
                    ismorethan2 = true;//发送次数大于2
                } else {
                    Addition[4] = (byte) 0x01;
                    Addition[5] = (byte) 0x01;
                    for (int i = 0; i < AcCodenCrc.length; i++) {
                        Addition[6 + i] = AcCodenCrc[i];
                        MLog.i("wifidevice", "AcCodenCrc  " + i + ": " + Addition[6 + i] + "----" + AcCodenCrc[i]);
                    }
                }
                // Same send, 300 ms pause and two-second timeout as in setCodeto203.
                isGetIR_203 = false;
                if (!isGetIR_203) {
                    MLog.i("wifidevice", "Addition " + CodeNum + "-------------->");
                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xd906, byte_subnet[1], byte_device[1], false);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessageDelayed(HANDLE_REFRESH_FAIL, 2000);
                    if (isGetIR_203)
                        handler.removeMessages(HANDLE_REFRESH_FAIL);
                }
                MLog.i("ismorethan2", "isGetIR_03 " + isGetIR_203 + "-------------->" + "ismorethan2 " + ismorethan2);
                if ( ismorethan2) {
                    if (isGetIR_203 ) {
                        // send3code ends equal to the number of the last frame sent; for 3 frames,
                        // j runs 0 and 1 and leaves it at 3. reslove0xd906 compares that with
                        // code48num to decide the save is complete. A single-frame save leaves it
                        // unchanged.
                        for (int j = 0; j < code48num-1; j++) {
                            int num=j+2;
                            send3code=num;
                            int len = 48;
                            if (AcCodenCrc.length - 48 - 48 * j > 48) {
                                len = 48;
                            } else {
                                len = AcCodenCrc.length - 48 - 48 * j;
                            }
                            Addition = new byte[len + 6];
                            // Continuation frames set byte 1 the same way as the first frame.
                            if (!issetbrand_203_ac && issetbrand_3_ac) {
                                Addition[0] = 0x03;
                                if (IR_TYPE.equals("AC1")) {
                                    Addition[1] = 0x01;
                                }
                                if (IR_TYPE.equals("TV")) {
                                    Addition[1] = 0x03;
                                }
                                if (IR_TYPE.equals("TVBOX")) {
                                    Addition[1] = 0x04;
                                }
                                if (IR_TYPE.equals("IPTV")) {
                                    Addition[1] = 0x04;

                                }
                                if (IR_TYPE.equals("DVD")) {
                                    Addition[1] = 0x06;
                                }
                                if (IR_TYPE.equals("PRO")) {
                                    Addition[1] = 0x07;

                                }
                            }
                            Addition[2] = (byte) (AcCodenCrc.length / 256);
                            Addition[3] = (byte) (AcCodenCrc.length % 256);
                            Addition[4] = (byte) code48num;
                            Addition[5] = (byte) num;
                            for (int i = 0; i < len; i++) {
                                Addition[i + 6] = AcCodenCrc[(j + 1) * 48 + i];
                            }
                            isGetIR_203 = false;
                            if (!isGetIR_203) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xd906, byte_subnet[1], byte_device[1], false);
                                handler.sendEmptyMessageDelayed(HANDLE_REFRESH_FAIL, 2000);
                                if (isGetIR_203)
                                    handler.removeMessages(HANDLE_REFRESH_FAIL);
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Returns a new array of len bytes: a copy of cmd whose last slot holds the sum of cmd's
     * unsigned byte values mod 256. Every caller here passes cmd.length + 1, so the sum lands
     * right after the copied bytes. Example: 0x30, 0x01, 0xff sum to 48 + 1 + 255 = 304, and 304 %
     * 256 = 48.
     */
    private byte[] SumCheck(byte[] cmd, int len) {
        byte[] data = new byte[len];
        long sumall = 0;
        int sum = 0;
        for (int i = 0; i < cmd.length; i++) {
            long tt = cmd[i];
            // Java bytes are signed, so negative values are shifted into 0 to 255 before summing:
            // (byte) 0xff reads as -1 and becomes 255.
            if (tt < 0)
                tt += 256;
            sumall += tt;
        }
        sum = (int) (sumall % 256);
        for (int i = 0; i < cmd.length; i++) {
            data[i] = cmd[i];
        }
        data[len - 1] = (byte) sum;
        return data;
    }
}
