/*
 * A drop-down popup where the user picks one of four network modes (auto, WiFi, server, domain)
 * and applies the choice across the app. Each click may restart UdpReceiveService, takes or drops
 * the WiFi multicast lock through checkWifi, resets the login flags and mode fields in
 * pblvariables, saves the choice to the "configed" preferences, swaps the anchor button's image
 * and rewrites database.xml with the new type for the current database. The popup's size is
 * derived from the anchor button's width, and initData must have run before any click so sp,
 * editor, wifi and lock exist.
 */
package caro.automation.room.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import caro.automation.MyApplication;
import caro.automation.entity.DatabaseXmlInfo;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.utils.MoreDBSetA9Util;

import com.orhanobut.hawk.Hawk;
import com.tiscontrol.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Description:网络切换的弹出窗口
 */

public class NetworkPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private ImageButton netmode_switch_all;
    /**
     * Popup width follows the anchor's width and height is 4.25 times that, using integer
     * division: a width of 80 gives 80 * 4 + 80 / 4 = 340.
     */
    private int w, h;

    //System service
    private android.net.wifi.WifiManager wifi;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private LinearLayout ll_netmode_switch;
    private WifiManager.MulticastLock lock;
    private ImageButton netmode_switch_all_fail;
    /**
     * Code written into database.xml for the current database: 3 auto, 0 WiFi, 1 server, 2 domain;
     * onClick sets it just before createXmlFile reads it.
     */
    private int networkType = 0;

    /**
     * The anchor's width is read here, but before layout getWidth() returns 0, so the popup can
     * start at size 0 until show() measures again.
     */
    public NetworkPopWindow(Context context, ImageButton netmode_switch_all, ImageButton netmode_switch_all_fail) {
        super(context);
        this.mContext = context;
        w = netmode_switch_all.getWidth();
        h = w * 4 + w / 4;
        this.netmode_switch_all = netmode_switch_all;
        this.netmode_switch_all_fail = netmode_switch_all_fail;
        init();
        initData();
    }

    private void init(){

        //设置背景图片，这样才能和外界产生交互
        this.setBackgroundDrawable(new BitmapDrawable());

        // Uses the size computed in the constructor; show() overwrites it on every display.
        this.setWidth(w);
        this.setHeight(h);
        // Outside-touchable plus focusable lets a tap outside the popup or the back key dismiss
        // it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        //初始化布局
        initLayout();

        //加载view
        this.setContentView(ll_netmode_switch);
    }

    /**
     * All four buttons share this listener, and onClick tells them apart by view id, so the layout
     * must contain all four ids or findViewById returns null and setOnClickListener throws.
     */
    private void initLayout() {
        ll_netmode_switch = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.net_mode_switch, null);
        ImageButton netmode_auto = (ImageButton) ll_netmode_switch.findViewById(R.id.netmode_auto);
        ImageButton netmode_wifi = (ImageButton) ll_netmode_switch.findViewById(R.id.netmode_wifi);
        ImageButton netmode_server = (ImageButton) ll_netmode_switch.findViewById(R.id.netmode_server);
        ImageButton netmode_domain = (ImageButton) ll_netmode_switch.findViewById(R.id.netmode_domain);

        //设置按钮监听
        netmode_auto.setOnClickListener(this);
        netmode_wifi.setOnClickListener(this);
        netmode_server.setOnClickListener(this);
        netmode_domain.setOnClickListener(this);
    }

    /**
     * The editor and multicast lock are created once and reused for every click; checkWifi
     * acquires and releases this same lock.
     */
    private void initData() {
        sp = mContext.getSharedPreferences("configed", Context.MODE_PRIVATE);
        wifi = (android.net.wifi.WifiManager) mContext.getSystemService(android.content.Context.WIFI_SERVICE);
        lock = wifi.createMulticastLock("wifi test");
        editor = sp.edit();
    }


    /**
     * Size is taken from the passed view, but the popup is always anchored under
     * netmode_switch_all.
     */
    public void show(View view) {
        w = view.getWidth();
        h = w * 4 + w / 4;
        this.setWidth(w);
        this.setHeight(h);
        this.showAsDropDown(netmode_switch_all);
    }



    @Override
        //弹出窗口中的按钮监听
    public void onClick(View view) {
        // Every branch runs the same order: optional service restart, lock update, state reset,
        // save preferences, update icons, rewrite the XML, dismiss.
        Intent intent;
        switch (view.getId()){
            case R.id.netmode_auto:

                // Restarts the service only when the previous mode was not 0 (WiFi or auto);
                // "upSocket" is set to 2 before the start call so it is already stored when the
                // new service instance begins.
                if(pblvariables.currentNetworkMode != 0){
                    intent = new Intent(mContext, UdpReceiveService.class);
                    mContext.stopService(intent);
                    //有网络切换则认为要重新连接
                    Hawk.put("upSocket", 2);
                    intent = new Intent(mContext, UdpReceiveService.class);
                    mContext.startService(intent);
                }
                // Mode 3 holds the multicast lock like WiFi mode, since auto can use the local
                // network.
                checkWifi(3);

                //后台解析单向网关的地址
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String NetworkOneway = sp.getString("networkOneway", "baidu.com");
                        // An empty stored host skips the lookup and keeps the previous address.
                        if (NetworkOneway.length() > 0) {
                            pblvariables.gatewayIpByOneway = PublicMethod.GetTargetIP(NetworkOneway);
                        }
                    }
                }).start();

                pblvariables.islogin = false;
                pblvariables.isloginServer = false;
                pblvariables.NetworkMode_Auto = true;
                // Unlike the other branches, auto leaves selectNetworkMode untouched, so the last
                // manual choice survives.
                pblvariables.currentNetworkMode = 0;

                networkType = 3;

                // 存储当前的模式
                editor.putInt("NetModeAuto", 1);
                // 选择的网络模式
                editor.putInt("selectNetmode", 3);
                // apply() saves in the background; the other branches use commit(), which writes
                // before returning.
                editor.apply();

                netmode_switch_all.setBackgroundResource(R.drawable.netmode_auto);
                // Clears the link-failure overlay on the anchor's companion button.
                netmode_switch_all_fail.setImageResource(0);
                // Must come after networkType is set, because the XML takes its value from that
                // field.
                createXmlFile();
                dismiss();
                break;

                //将wifi按钮的事件写在了这里
            case R.id.netmode_wifi:

                if(pblvariables.currentNetworkMode != 0){
                    intent = new Intent(mContext, UdpReceiveService.class);
                    mContext.stopService(intent);
                    Hawk.put("upSocket", 2);
                    intent = new Intent(mContext, UdpReceiveService.class);
                    mContext.startService(intent);
                }

                // If WiFi is off, checkWifi(0) puts up the link-failure icon.
                checkWifi(0);

                pblvariables.islogin = false;
                pblvariables.isloginServer = false;
                pblvariables.currentNetworkMode = 0;
                // Recorded as the manual choice, which the server and domain branches check for
                // their restart rule.
                pblvariables.selectNetworkMode = 0;
                pblvariables.NetworkMode_Auto = false;

                networkType = 0;

                //存储当前的模式
                editor.putInt("NetModeAuto", 0);
                // 选择的网络模式
                editor.putInt("selectNetmode", 0);
                editor.commit();

                netmode_switch_all.setBackgroundResource(R.drawable.netmode_wifi);
                netmode_switch_all_fail.setImageResource(0);
                createXmlFile();
                dismiss();
                break;
            case R.id.netmode_server:
                // Server and domain modes decide on a restart by selectNetworkMode and the auto
                // flag, while auto and WiFi compare currentNetworkMode.
                if(pblvariables.selectNetworkMode !=1 || pblvariables.NetworkMode_Auto){
                    intent = new Intent(mContext, UdpReceiveService.class);
                    mContext.stopService(intent);
                    Hawk.put("upSocket", 2);
                    intent = new Intent(mContext, UdpReceiveService.class);
                    mContext.startService(intent);
                }

                // Server mode releases the multicast lock if held.
                checkWifi(1);

                pblvariables.islogin = false;
                pblvariables.isloginServer = false;
                pblvariables.currentNetworkMode = 1;
                pblvariables.selectNetworkMode = 1;
                pblvariables.NetworkMode_Auto = false;
                networkType = 1;

                // 存储当前的模式
                editor.putInt("NetModeAuto", 0);
                // 选择的网络模式
                editor.putInt("selectNetmode", 1);
                editor.commit();

                netmode_switch_all.setBackgroundResource(R.drawable.netmode_server);
                netmode_switch_all_fail.setImageResource(0);
                createXmlFile();
                dismiss();
                break;
            case R.id.netmode_domain:
                // Restarts unless domain is already the manual choice and auto is off.
                if(pblvariables.selectNetworkMode !=2 || pblvariables.NetworkMode_Auto){
                    intent = new Intent(mContext, UdpReceiveService.class);
                    mContext.stopService(intent);
                    Hawk.put("upSocket", 2);
                    intent = new Intent(mContext, UdpReceiveService.class);
                    mContext.startService(intent);
                }

                // Domain mode releases the multicast lock if held.
                checkWifi(2);

                pblvariables.islogin = false;
                pblvariables.isloginServer = false;
                pblvariables.currentNetworkMode = 2;
                pblvariables.selectNetworkMode = 2;
                networkType = 2;
                pblvariables.NetworkMode_Auto = false;

                // 存储当前的模式
                editor.putInt("NetModeAuto", 0);
                // 选择的网络模式
                editor.putInt("selectNetmode", 2);
                editor.commit();

                //点击之后换成对应的按钮资源
                netmode_switch_all.setBackgroundResource(R.drawable.netmode_domain);
                netmode_switch_all_fail.setImageResource(0);
                createXmlFile();
                dismiss();
                break;
                // Clicks from any other view do nothing.
                default:
                    break;
        }

    }

    /**
     * With WiFi enabled, modes 0 and 3 take the multicast lock and modes 1 and 2 drop it; any
     * other value is ignored. With WiFi disabled the lock is left as is, and only mode 0 reacts by
     * showing the failure icon.
     */
    public void checkWifi(int networkMode) {
        if (wifi.isWifiEnabled()) {
            switch (networkMode) {
                case 0:
                    // The isHeld check keeps at most one acquire outstanding, so a single release
                    // frees the lock.
                    if (!lock.isHeld()) {
                        lock.acquire();
                    }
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
        } else if (networkMode == 0) {
            Log.i("checkwifi", "将wifi置为离线");
            netmode_switch_all_fail.setImageResource(R.drawable.network_link_fail);
        }
    }

    /**
     * Writes every entry of ModifyInfo.mdbList to database.xml.tmp, then renames it over
     * database.xml so a failed write leaves the old file intact.
     */
    private void createXmlFile() {

        // If no name is stored this is null, no entry's name equals it, and every entry keeps its
        // stored network type.
        String database = sp.getString("name", null);
        MoreDBSetA9Util.domParseXML(database);

        FileOutputStream fos = null;
        DatabaseXmlInfo dbXmlInfo;
        dbXmlInfo = new DatabaseXmlInfo();
        String path = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
        File f5 = new File(path);
        File tmp = new File(path + ".tmp");
        try {
            // Makes sure database.xml exists even if the write below fails.
            if (!f5.exists()) {
                f5.createNewFile();
            }
        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
        }
        //we have to bind the new file with a FileOutputStream
        try {
            // Output goes to the temporary file, never straight to database.xml.
            fos = new FileOutputStream(tmp);
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "can't create FileOutputStream");
        }
        //we create a XmlSerializer in order to write xml data
        XmlSerializer serializer = Xml.newSerializer();
        try {
            //we set the FileOutputStream as output for the serializer, using UTF-8 encoding
            serializer.setOutput(fos, "UTF-8");
            //Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
            serializer.startDocument("UTF-8", true);
            //start a tag called "general"
            serializer.startTag(null, "general");
            // Ids are renumbered from 0 on every write, so an entry's id is its current list
            // position.
            for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {

                serializer.startTag(null, "database");
                //i indicates the database element corresponding position from 0 to the size of Database element
                // Each database child element's content is refreshed based on the position i
                //i can be considered as database ID and is never going to clash with other database ID
                serializer.startTag(null, "id");
                serializer.text(i + "");
                serializer.endTag(null, "id");

                serializer.startTag(null, "networkType");
                // Only the entry named like the stored database gets the new type: with current
                // "home" and entries "home" and "office", choosing auto writes 3 for "home" while
                // "office" keeps its saved value.
                if (ModifyInfo.mdbList.get(i).getDb_name().equals(database)){
                    serializer.text(String.valueOf(networkType));
                }
                else {
                    serializer.text(ModifyInfo.mdbList.get(i).getDb_networkType());
                }

                serializer.endTag(null, "networkType");

                //This data entity is not first created here, but fetched data from the db through dom parser
                serializer.startTag(null, "name");
                serializer.text(ModifyInfo.mdbList.get(i).getDb_name());
                serializer.endTag(null, "name");



                serializer.startTag(null, "mac");
                serializer.text(ModifyInfo.mdbList.get(i).getMac());

                serializer.endTag(null, "mac");


                serializer.endTag(null, "database");

            }

            serializer.endTag(null, "general");
            serializer.endDocument();
            //write xml data into the FileOutputStream
            serializer.flush();
            //finally we close the file stream
            fos.close();
            // On success the temp file replaces database.xml; if the rename fails, the old file
            // stays and the temp file is left behind.
            if (!tmp.renameTo(f5)) {
                Log.e("Exception", "error occurred while replacing xml file");
            }

        } catch (Exception e) {
            Log.e("Exception", "error occurred while creating xml file");
            // Any error while writing discards the partial temp file, leaving database.xml as it
            // was.
            tmp.delete();
        }
    }


}
