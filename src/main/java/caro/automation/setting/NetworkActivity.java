/*
 * Lets an administrator edit the network settings of the home database currently selected in the
 * "configed" preferences: subnet and device IDs, MAC, password, server IP, domain name, UDP port
 * and the routing options. The fields load from the single row of tbl_Network and from a small
 * network.xml port file, and stay read-only until the admin credentials are checked in a dialog.
 * Saving writes the row back, mirrors several values into SharedPreferences, Hawk and shared
 * static fields in pblvariables, and restarts UdpReceiveService. It then builds a packet
 * describing this client and every known home MAC and sends it to the stored server IP until a
 * reply flag is raised.
 */
package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.SplashActivity;
import caro.automation.database.myDB;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;
import caro.automation.utils.MD5Utils;
import caro.automation.utils.MoreDBSetA9Util;
import caro.automation.utils.SpaceEditText;

import com.example.aaron.library.MLog;
import com.orhanobut.hawk.Hawk;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class NetworkActivity extends Activity implements View.OnClickListener {
    private CheckBox mobile_data, server, domain, cb_server_control;
    private ImageButton back;
    private Button sava;
    private EditText subnetID;
    private EditText deviceID;
    private SpaceEditText MAC;
    /**
     * Read from the launching intent's "setNetworkData" extra, default 0. When it is 1, a
     * successful save opens SplashActivity; otherwise it copies MAC, password and IDs into
     * pblvariables.
     */
    private int setData;
    private EditText password;
    private EditText serverIP;
    private EditText DomainName;
    private EditText networkServerSendDataPort;
    private SharedPreferences sp;
    /**
     * Holds the column values of the first tbl_Network row, filled by LoadDataFromDB and read by
     * LoadData. A key is absent when the table has no row, which LoadData treats as "use the
     * default".
     */
    private Map<String, Object> map;
    private Button btn_add_db;
    private String OldMac;
    private String ismacnull;
    private EditText house_name;
    Intent intent;
    private ImageView iv_database_upload_and_download;
    private Toast toast;
    private AlertDialog dialog;
    /**
     * Set only after the admin dialog accepts the credentials; until then, tapping any editable
     * field opens the dialog instead of the keyboard.
     */
    private boolean haveLogin;
    private static final String TAG = "NetworkActivity";
    private udp_socket myUdpSocket;//udp套接字实例
    /**
     * Built in sendselfinfotoserver and read by its sender thread, so it must stay a field rather
     * than a local.
     */
    private byte[] selfInfoPacket;//A9数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) getApplicationContext();
        // Wraps the socket owned by the application object, so packets go out through the same UDP
        // socket the rest of the app uses.
        myUdpSocket = new udp_socket(app.GetUDPSocket());
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setData = getIntent().getIntExtra("setNetworkData", 0);
        setContentView(R.layout.act_setting_network);
        AppManager.getInstance().addActivity(this);
        StatusBarUtils.setStatusBarTrasparent(this);
        sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
        String mdatabase = sp.getString("name", null);
        // Views must be bound before LoadDataFromDB and LoadData run, because both write straight
        // into them.
        initlayout();
        LoadDataFromDB();
        LoadData();
        MoreDBSetA9Util.domParseXML(mdatabase);
        haveLogin = false;
    }

    @Override
    protected void onResume() {
        // onResume always follows onCreate, so the data is loaded twice on first start. Reloading
        // here also picks up a database switch or a port change made while another screen was on
        // top.
        map.clear();
        LoadDataFromDB();
        LoadData();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    // 初始化布局
    private void initlayout() {
        btn_add_db = (Button) findViewById(R.id.btn_add_db);
        sava = (Button) findViewById(R.id.btn_submit);
        back = (ImageButton) findViewById(R.id.btn_back);
        subnetID = (EditText) findViewById(R.id.et_network_subnet);
        deviceID = (EditText) findViewById(R.id.et_network_device);
        MAC = (SpaceEditText) findViewById(R.id.et_network_mac);
        password = (EditText) findViewById(R.id.et_network_password);
        serverIP = (EditText) findViewById(R.id.et_network_serverip);
        DomainName = (EditText) findViewById(R.id.et_network_domain_name);
        networkServerSendDataPort = (EditText) findViewById(R.id.et_network_server_send_data_port);
        mobile_data = (CheckBox) findViewById(R.id.cb_network_mobile_network);
        server = (CheckBox) findViewById(R.id.cb_network_server);
        domain = (CheckBox) findViewById(R.id.cb_network_domain);
        house_name = (EditText) findViewById(R.id.et_house_name);
        cb_server_control = (CheckBox) findViewById(R.id.cb_server_control);
        sava.setOnClickListener(this);
        btn_add_db.setOnClickListener(this);
        back.setOnClickListener(this);
        // Keeps exactly one of the server and domain boxes checked. Checking server unchecks
        // domain, whose own listener then sees server checked and does nothing. Unchecking server
        // while domain is also unchecked re-checks server, so the user cannot clear both.
        server.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    domain.setChecked(false);
                } else {
                    if (!domain.isChecked()) {
                        server.setChecked(true);
                    }
                }

            }
        });
        // Mirror of the server listener with the roles swapped, so the priority written by
        // SaveDataToDB is always 1 or 2.
        domain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    server.setChecked(false);
                } else {
                    if (!server.isChecked()) {
                        domain.setChecked(true);
                    }
                }
            }
        });
        subnetID.setOnClickListener(this);
        deviceID.setOnClickListener(this);
        MAC.setOnClickListener(this);
        password.setOnClickListener(this);
        serverIP.setOnClickListener(this);
        DomainName.setOnClickListener(this);
        networkServerSendDataPort.setOnClickListener(this);
        // Non-focusable fields do not raise the keyboard, so a tap reaches onClick, which asks for
        // admin credentials. The admin dialog makes them focusable again.
        subnetID.setFocusable(false);
        deviceID.setFocusable(false);
        MAC.setFocusable(false);
        password.setFocusable(false);
        serverIP.setFocusable(false);
        DomainName.setFocusable(false);
        networkServerSendDataPort.setFocusable(false);
        iv_database_upload_and_download = (ImageView) findViewById(R.id.iv_database_upload_and_download);
        iv_database_upload_and_download.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                // An empty or non-numeric port field counts as out of range. Out-of-range ports
                // are ignored here, but the rest of the save still runs.
                int sendPort;
                try {
                    sendPort = Integer.valueOf(networkServerSendDataPort.getText().toString());
                } catch (NumberFormatException e) {
                    sendPort = 0;
                }
                if (sendPort >= 1 && sendPort <= 65535) {
                    // Removes the old key before writing, so Hawk holds only the newly validated
                    // port.
                    if (Hawk.contains("networkPort")) {
                        Hawk.delete("networkPort");
                    }
                    Hawk.put("networkPort", sendPort);
                    createNetWorkPortXML(sendPort);
                    // The service is stopped and started again only after the new port has been
                    // stored in Hawk and written to network.xml, so the restarted receiver starts
                    // after both are in place.
                    Intent serviceIntentStop = new Intent(NetworkActivity.this, UdpReceiveService.class);
                    stopService(serviceIntentStop);
                    Hawk.put("upSocket", 4);
                    Intent serviceIntent = new Intent(NetworkActivity.this, UdpReceiveService.class);
                    startService(serviceIntent);
                }
                // Clears the reply flag before any send below, so the retry loop in
                // sendselfinfotoserver begins sending again instead of stopping at once on a flag
                // left over from an earlier exchange.
                pblvariables.sendA9 = false;
                final String mac = MAC.getText().toString().trim();
                String ip = serverIP.getText().toString().trim();
                password.getText().toString().trim();
                // Any non-blank server IP marks the server as present in the shared flags; an
                // empty field clears it.
                if (ip.length() > 0) {
                    pblvariables.ishaveserverIP = true;
                } else {
                    pblvariables.ishaveserverIP = false;
                }

                String p2pMac;
                if (mac.length() > 0) {
                    // Only the 23-character form of eight dash-separated hex pairs is accepted.
                    // Since the matched string contains no dots, the replace below leaves it
                    // unchanged.
                    if (mac.length() == 23 && mac.matches("[0-9A-Fa-f][0-9A-Fa-f][-][0-9A-Fa-f][0-9A-Fa-f][-][0-9A-Fa-f][0-9A-Fa-f][-][0-9A-Fa-f][0-9A-Fa-f][-][0-9A-Fa-f][0-9A-Fa-f][-][0-9A-Fa-f][0-9A-Fa-f][-][0-9A-Fa-f][0-9A-Fa-f][-][0-9A-Fa-f][0-9A-Fa-f]")) {
                        p2pMac = mac.replace(".", "-");
                    } else {
                        // Leaving the switch here keeps the screen open with nothing saved to the
                        // database or preferences, although a valid port entered above has already
                        // been stored and the service restarted.
                        Toast.makeText(this, "MAC is wrong. input(0~9,a~f) ", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                } else {
                    // With no MAC, the row is saved and the packet is sent, but the preference,
                    // domain and pblvariables updates further down are skipped.
                    // sendselfinfotoserver then reads whatever MAC and server IP were stored
                    // before.
                    MLog.i("udpdata", "这是MAC为零时:mac=null");
                    SaveDataToDB();
                    Intent serviceIntent = new Intent(NetworkActivity.this, UdpReceiveService.class);
                    startService(serviceIntent);
                    sendselfinfotoserver();
                    finish();
                    break;
                }

                sp.getString("networkLan", "");
                sp.getString("networkOneway", "");
                sp.getString("networkP2p", "");
                String domainName = DomainName.getText().toString().trim();
                // The domain name, the MAC and the server IP are kept in preferences because
                // sendselfinfotoserver reads the MAC and IP back from there rather than from the
                // fields.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("networkOneway", domainName);
                editor.putString("networkP2p", p2pMac);
                editor.putString("120.24.42.209", ip);
                editor.commit();

                pblvariables.server_ip = ip;
                // The domain lookup runs on a worker thread, so ishavedomain and gatewayIpByOneway
                // are set some time after onClick returns. It reads the field again at run time
                // rather than reusing domainName.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String temDName = DomainName.getText().toString().trim();
                        if (temDName.length() > 0) {
                            pblvariables.gatewayIpByOneway = PublicMethod.GetTargetIP(temDName);
                            pblvariables.ishavedomain = true;
                        } else {
                            pblvariables.ishavedomain = false;
                        }
                    }
                }).start();

                // The checkbox state goes both to preferences and to the shared flag, so other
                // code sees it at once and it survives a restart.
                if (cb_server_control.isChecked()) {
                    sp.edit().putBoolean("cb_server_control", true).commit();
                    pblvariables.by_server_control = true;
                } else {
                    sp.edit().putBoolean("cb_server_control", false).commit();
                    pblvariables.by_server_control = false;
                }

                pblvariables.server_ip = ip;
                SaveDataToDB();

                // The service stays stopped while the database row, the home list and the XML file
                // are rewritten; the delayed thread below starts it again.
                Intent serviceIntentStop = new Intent(NetworkActivity.this, UdpReceiveService.class);
                stopService(serviceIntentStop);

                pblvariables.currentWlanDevice = false;
                String database = sp.getString("name", null);
                // Replaces the entry for the selected database in the shared home list with a copy
                // carrying the new MAC, keeping its id, name and network type. createXmlFile then
                // writes the list out, and sendselfinfotoserver sends each entry's MAC.
                for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {
                    if (database.equals(ModifyInfo.mdbList.get(i).getDb_name())) {
                        HomeSelectInfo homeselectinfo = new HomeSelectInfo();
                        homeselectinfo.setDb_id(ModifyInfo.mdbList.get(i).getDb_id());
                        homeselectinfo.setDb_name(ModifyInfo.mdbList.get(i).getDb_name());
                        homeselectinfo.setDb_networkType(ModifyInfo.mdbList.get(i).getDb_networkType());
                        String mAC = MAC.getText().toString().replace(".", "-");
                        homeselectinfo.setMac(mAC);
                        ModifyInfo.mdbList.set(i, homeselectinfo);
                    }
                }
                //创建或修改XML文件
                MoreDBSetA9Util.createXmlFile();
                // Waits 500 ms before restarting the service and sending, off the UI thread, so
                // the activity can finish without blocking.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Intent serviceIntent = new Intent(NetworkActivity.this, UdpReceiveService.class);
                        startService(serviceIntent);
                        sendselfinfotoserver();
                    }

                }.start();

                // Value 1 hands control to SplashActivity. In any other case the new credentials
                // go straight into pblvariables and islogin is cleared.
                if (setData == 1) {
                    Intent mainIntent = new Intent(NetworkActivity.this, SplashActivity.class);
                    startActivity(mainIntent);
                } else {
                    pblvariables.islogin = false;
                    // Each dash-separated pair is read as hex into the shared MAC bytes, for
                    // example "0A-1B-…" puts 10 and 27 into the first two bytes.
                    String[] macs = p2pMac.split("-");
                    for (int i = 0; i < macs.length; i++) {
                        int nAddress = IntUtils.parseInt(macs[i], 16);// 十六进制转换成整型
                        pblvariables.mac[i] = (byte) nAddress;

                    }

                    String pwd = password.getText().toString().trim();
                    pblvariables.Pwd = pwd.getBytes();

                    String subnet_ID = subnetID.getText().toString().trim();
                    String device_ID = deviceID.getText().toString().trim();
                    if (subnet_ID.length() == 0) {
                        subnet_ID = "0";
                    }
                    if (device_ID.length() == 0) {
                        device_ID = "0";
                    }
                    // Blank IDs become "0". The cast keeps only the low eight bits, so an entered
                    // 300 is stored as 44.
                    pblvariables.IpPort_subnetID = (byte) IntUtils.parseInt(subnet_ID);
                    pblvariables.IpPort_deviceID = (byte) IntUtils.parseInt(device_ID);
                    Log.i("udpdata",
                            "subnetID:" + pblvariables.IpPort_subnetID + "----deviceID:" + pblvariables.IpPort_deviceID);
                }
                finish();
                break;
            case R.id.iv_database_upload_and_download:
                intent = new Intent(this, TransferActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_add_db:
                intent = new Intent(NetworkActivity.this, HomeSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.et_network_subnet:
                // Each of these field taps does the same thing: ask for admin credentials until a
                // login succeeds.
                if (!haveLogin) {
                    showEnterDialog();
                }
                break;
            case R.id.et_network_device:
                if (!haveLogin) {
                    showEnterDialog();
                }
                break;
            case R.id.et_network_mac:
                if (!haveLogin) {
                    showEnterDialog();
                }
                break;
            case R.id.et_network_password:
                if (!haveLogin) {
                    showEnterDialog();
                }
                break;
            case R.id.et_network_serverip:
                if (!haveLogin) {
                    showEnterDialog();
                }
                break;
            case R.id.et_network_domain_name:
                if (!haveLogin) {
                    showEnterDialog();
                }
                break;
            case R.id.et_network_server_send_data_port:
                if (!haveLogin) {
                    showEnterDialog();
                }
                break;

        }
    }

    //admin管理设置dialog
    private void showEnterDialog() {
        // Builds the credential dialog from a custom layout. The ok and cancel buttons close it
        // through the dialog field, which is assigned further down before the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_enter_password_again, null);
        final EditText confirmPwd = (EditText) view.findViewById(R.id.et_setup_pwd);//输入框
        final EditText et_setup_username = (EditText) view.findViewById(R.id.et_setup_username);//用户名
        Button ok = (Button) view.findViewById(R.id.ok);
        Button concel = (Button) view.findViewById(R.id.concel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strEnterPwd = confirmPwd.getText().toString().trim();
                String strUsername = et_setup_username.getText().toString().trim();
                String mAdminKey = "Admin";
                String strAdminPwd = sp.getString(mAdminKey, "");
                if (TextUtils.isEmpty(strEnterPwd)) {
                    showToast("Password cannot be empty");
                    return;
                } else if (MD5Utils.md5Password(strUsername + "|TIS|" + strEnterPwd).equals(strAdminPwd)) {

                    dialog.dismiss();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("AdminPwdIsEnter", true);
                    editor.putLong("AdminPwdIsEnter_time", System.currentTimeMillis());
                    editor.commit();


                    //输入密码正确
                    haveLogin = true;
                    subnetID.setFocusable(true);
                    deviceID.setFocusable(true);
                    MAC.setFocusable(true);
                    password.setFocusable(true);
                    serverIP.setFocusable(true);
                    DomainName.setFocusable(true);
                    networkServerSendDataPort.setFocusable(true);
                    subnetID.setFocusableInTouchMode(true);
                    deviceID.setFocusableInTouchMode(true);
                    MAC.setFocusableInTouchMode(true);
                    password.setFocusableInTouchMode(true);
                    serverIP.setFocusableInTouchMode(true);
                    DomainName.setFocusableInTouchMode(true);
                    networkServerSendDataPort.setFocusableInTouchMode(true);


                } else {
                    // A failed check clears both inputs and leaves the dialog open for another
                    // try.
                    showToast("Wrong username or password");
                    et_setup_username.setText("");
                    confirmPwd.setText("");
                }
            }
        });

        concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setView(view, 0, 0, 0, 0);// 设置边距为0
        dialog.show();


    }

    /**
     * Reuses one Toast built on the application context, so a new message replaces the text of the
     * one on screen instead of queueing another.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    // 从数据库中查询networks信息
    private void LoadDataFromDB() {

        // Opens the database named by the "name" preference, which also becomes the label of the
        // database button.
        String database = sp.getString("name", null);
        btn_add_db.setText(database);
        MLog.i("wifidevice", "测试选择数据库" + database);
        map = new HashMap<String, Object>();
        myDB db = new myDB();
        SQLiteDatabase mDb = db.OpenDatabaseChoose(database);

        Cursor cursor = mDb.query("tbl_Network", new String[]{"password", "domain_name", "subnetID", "deviceID",
                "iP_port_mac", "priority", "celluar_data_switch", "serverIP", "house_name", "transfer"}, null, null,
                null, null, null);

        // Only the first row is read; SaveDataToDB keeps the table at one row. With no row, map
        // stays empty and LoadData falls back to defaults.
        if (cursor.moveToFirst()) {
            map.clear();
            map.put("password", cursor.getString(0));
            map.put("domain_name", cursor.getString(1));
            map.put("subnetID", cursor.getInt(2));
            map.put("deviceID", cursor.getInt(3));
            map.put("ip_port_mac", cursor.getString(4));
            map.put("priority", cursor.getInt(5));
            map.put("celluar_data_switch", cursor.getInt(6));
            map.put("serverIP", cursor.getString(7));
            map.put("house_name", cursor.getString(8));
            map.put("transfer", cursor.getInt(9));
            OldMac = cursor.getString(4);
        }
        cursor.close();
        db.CloseDatabase();
        mDb.close();
    }

    /**
     * Fills the form from map and network.xml; every null value leads to a fixed default instead
     * of a failure.
     */
    private void LoadData() {
        int xmlLoadPort = domParseNetworkXML();
        // The port comes from network.xml, not from the database, and is 6000 when the file is
        // missing or cannot be parsed.
        networkServerSendDataPort.setText(String.valueOf(xmlLoadPort));
        MLog.i("wifidevice", "subnetID和deviceID" + (Integer) map.get("subnetID") + "   " + (Integer) map.get("deviceID"));
        // A stored subnet or device ID of 0 is shown as a blank field; onClick turns a blank field
        // back into 0.
        if (map.get("subnetID") != null && (int) map.get("subnetID") != 0) {
            subnetID.setText((int) map.get("subnetID") + "");
        } else {
            subnetID.setText("");
        }
        if (map.get("deviceID") != null && (int) map.get("deviceID") != 0) {
            deviceID.setText((int) map.get("deviceID") + "");
        } else {
            deviceID.setText("");
        }
        MAC.setText((String) map.get("ip_port_mac"));
        password.setText((String) map.get("password"));
        serverIP.setText((String) map.get("serverIP"));
        DomainName.setText((String) map.get("domain_name"));

        Boolean isCheck;
        // Mobile data is allowed unless the column holds 0; a missing value counts as on.
        if (map.get("celluar_data_switch") == null) {
            isCheck = true;
        } else if ((int) map.get("celluar_data_switch") == 0) {
            isCheck = false;
        } else {
            isCheck = true;
        }
        mobile_data.setChecked(isCheck);

        // 2 selects the domain route; 1, any other value or none selects the server route.
        if (map.get("priority") != null) {
            int radiovalue = (int) map.get("priority");
            if (radiovalue == 1) {
                server.setChecked(true);
            } else if (radiovalue == 2) {
                domain.setChecked(true);
            } else {
                server.setChecked(true);
            }
        } else {
            server.setChecked(true);
        }
        house_name.setText((String) map.get("house_name"));

        // Only a stored 1 checks the server-control box.
        if (map.get("transfer") != null) {
            if (((int) map.get("transfer") == 1)) {
                cb_server_control.setChecked(true);
            } else {
                cb_server_control.setChecked(false);
            }
        } else {
            cb_server_control.setChecked(false);
        }
        MAC.setSelection(MAC.getText().toString().length());// 焦点
    }

    /**
     * Writes the current form values to tbl_Network and updates the shared mobile-network flag and
     * the "house_name" preference.
     */
    private void SaveDataToDB() {
        String database = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + database);
        ContentValues values = new ContentValues();
        myDB db = new myDB();
        SQLiteDatabase mDb = db.OpenDatabaseChoose(database);
        values.put("subnetID", subnetID.getText().toString());
        values.put("deviceID", deviceID.getText().toString());
        // Dots in the MAC are stored as dashes, the separator sendselfinfotoserver and onClick
        // split on.
        String mac = MAC.getText().toString().replace(".", "-");
        values.put("iP_port_mac", mac);
        values.put("password", password.getText().toString());
        values.put("serverIP", serverIP.getText().toString());
        values.put("domain_name", DomainName.getText().toString());

        if (mobile_data.isChecked()) {
            pblvariables.isCanMobileNetwork = true;
            values.put("celluar_data_switch", 1);
        } else {
            pblvariables.isCanMobileNetwork = false;
            values.put("celluar_data_switch", "0");
        }
        if (server.isChecked()) {
            values.put("priority", 1);
        } else {
            values.put("priority", 2);
        }
        values.put("house_name", house_name.getText().toString().trim());
        if (cb_server_control.isChecked()) {
            values.put("transfer", 1);
        } else {
            values.put("transfer", 0);
        }

        // Deleting every row before inserting keeps the table at a single row, which
        // LoadDataFromDB relies on.
        mDb.delete("tbl_Network", null, null);
        mDb.insert("tbl_Network", null, values);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("house_name", house_name.getText().toString().trim());
        editor.commit();
    }

    //给中转服务器发送自身信息
    private void sendselfinfotoserver() {
        // The packet is 51 header bytes plus 8 bytes per home in the shared list, so with 2 homes
        // it is 67 bytes and the second MAC starts at index 59.
        MoreDBSetA9Util.domParseXMLWithouMAC();
        selfInfoPacket = new byte[51 + ModifyInfo.mdbList.size() * 8];
        selfInfoPacket[0] = (byte) 0xCC;
        selfInfoPacket[1] = (byte) 0xCC;
        selfInfoPacket[2] = (byte) 0x00;
        selfInfoPacket[3] = (byte) 0x74;
        selfInfoPacket[4] = (byte) 0x0;
        selfInfoPacket[5] = (byte) 0xA9;
        selfInfoPacket[6] = (byte) 0x1;
        selfInfoPacket[7] = (byte) 0x2;
        MLog.i("test", "执行到这里！");
        String macSelf = sp.getString("networkP2p", null);
        // Returns without sending when no dash-separated MAC is stored in preferences.
        if (macSelf == null) return;
        if (!macSelf.contains("-")) return;
        String[] macQz = macSelf.split("-");
        for (int i = 0; i < macQz.length; i++) {
            int nAddress = Integer.parseInt(macQz[i], 16);
            pblvariables.mac[i] = (byte) nAddress;
        }
        // Copies the shared MAC bytes from index 8; indexes 16 and 17 then hold the fixed subnet
        // and device IDs of this app.
        for (int i = 0; i < pblvariables.mac.length; i++) {
            selfInfoPacket[i + 8] = pblvariables.mac[i];
        }
        selfInfoPacket[16] = (byte) MyApplication.CONST_SELF_SUBNET_ID;
        selfInfoPacket[17] = (byte) MyApplication.CONST_SELF_DEVICE_ID;

        // Returns when no client ID is stored. The first 32 bytes of the ID fill indexes 18 to 49.
        String clientID = sp.getString("clientID", null);
        if (clientID == null) return;
        byte[] clientIDGlobal = clientID.getBytes();
        for (int i = 0; i < 32; i++) {
            selfInfoPacket[i + 18] = clientIDGlobal[i];
        }
        // Index 50 holds the home count, followed by 8 bytes per home. Home i's MAC pairs go to 51
        // + i*8 + j.
        selfInfoPacket[50] = (byte) ModifyInfo.mdbList.size();
        for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {
            String macData = ModifyInfo.mdbList.get(i).getMac();
            String[] split = macData.split("-");
            for (int j = 0; j < split.length; j++) {
                int nAddress = Integer.parseInt(split[j], 16);
                selfInfoPacket[i * 8 + j + 51] = (byte) nAddress;
            }
        }
        // Reads the server IP saved by onClick. Nothing is sent when it is missing or blank, or
        // when the client ID is blank.
        String forwardingServerIP = sp.getString("120.24.42.209", null);
        if (forwardingServerIP == null) return;
        final String serverip = forwardingServerIP;
        if (serverip.length() > 0 && clientID.length() > 0) {
            // Sends the same packet every 500 ms, at most 10 times, and stops as soon as sendA9
            // becomes true, which onClick resets to false before calling here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    // 最多发送10次，直到收到回应
                    while (i < 10 && pblvariables.sendA9 == false) {
                        myUdpSocket.senddatatoserver(selfInfoPacket, serverip);
                        MLog.e("11", "发送A9" + clientID + "     " + serverip);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        i++;
                    }


                }
            }).start();
        }

    }

    //解析XML中的数据
    private int domParseNetworkXML() {
        // Returns the port stored by createNetWorkPortXML. For a file holding a networkPort
        // element with text 6100 the result is 6100; a missing file or a SAX or IO error gives
        // 6000.
        final String strParseNetworkPath = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/" +
                "network.xml";
        File networkFile = new File(strParseNetworkPath);
        String xmlPort = "6000";
        try {
            Log.e("strParseNetworkFile", "strParseNetworkFile==" + "networkFile.exists()===" + networkFile.exists());
            //如果文件存在，则进行文件解析
            if (networkFile.exists()) {
                //创建dom解析工厂
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                //创建DocumentBuilder对象
                DocumentBuilder dBuilder = null;
                try {
                    dBuilder = builderFactory.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                //  把xml文件解析为一个文档对象
                Document doc = dBuilder.parse(networkFile);
                //  获取根节点
                Element root = doc.getDocumentElement();
                String networkPort = "networkPort";
                NodeList bookList = root.getElementsByTagName(networkPort);
                // Only the first networkPort element is read, and its text must parse as an
                // integer.
                xmlPort = bookList.item(0).getFirstChild().getNodeValue();
                Log.e("xmlPort", "xmlPort===" + xmlPort);
                return Integer.valueOf(xmlPort);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
        }
        return 6000;
    }

    /**
     * Writes the port to network.xml as a general root element with one networkPort child,
     * replacing the file's previous contents. That is the shape domParseNetworkXML reads back.
     */
    private void createNetWorkPortXML(int port) {
        //document path
        final String strNetworkPath = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/" +
                "network.xml";
        Log.e("strNetworkPath", "strNetworkPath==" + strNetworkPath);
        File networkFile = new File(strNetworkPath);
        try {
            Log.e("strNetworkPath", "strNetworkPath==" + "networkFile.exists()===" + networkFile.exists());

            //文件不存在则先创建，再写入端口
            if (!networkFile.exists()) {
                networkFile.createNewFile();
            }
            if (networkFile.exists()) {
                //获取FileOutputStream对象
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(networkFile);
                } catch (FileNotFoundException e1) {
                    Log.e("FileNotFoundException", "can't create FileOutputStream");
                }
                //获取XmlSerializer对象
                XmlSerializer serializer = Xml.newSerializer();
                // The document is written as UTF-8 and closed once the root tag ends; any failure
                // is logged and the previous port is left as it was.
                serializer.setOutput(out, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "general");
                serializer.startTag(null, "networkPort");
                serializer.text("" + port);
                serializer.endTag(null, "networkPort");
                serializer.endTag(null, "general");
                serializer.endDocument();
                serializer.flush();
                out.close();
            }
        } catch (Exception e) {
            Log.e("IOException", "exception in createNewFile() method");
        }
    }
}
