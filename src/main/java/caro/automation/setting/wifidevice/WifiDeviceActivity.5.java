package caro.automation.setting.wifidevice;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import caro.automation.dialog.MyLoadingDialog;
import caro.automation.entity.MacInfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.room.BaseActivity;
import caro.automation.setting.wifidevice.Utils.RegexManger;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_server_ip;
    private EditText et_server_pwd;

    private String str_ip = "";
    private String str_pwd = "";
    private int old_dev, old_sub;
    private byte[] byte_subnet = new byte[2], byte_device = new byte[2];
    private byte[] Addition;
    private byte[] check_mac = new byte[8];
    private MyCount mc;
    private ArrayList<MacInfo> macList = new ArrayList<>();
    private List<String> getmaclist = new ArrayList<>();
    private int EN;

    private boolean isGetMac;
    private boolean isSetDevice;
    private boolean isGetServerIp;
    private boolean isSetReamrk;
    private boolean isGetRestroe;
    private boolean isSetRestore;
    private boolean isGetACTemType;
    private boolean isGetACBlackOut;
    private boolean isGetACSetting;
    private boolean isSetACSetting;
    private boolean isGetACRelay;
    private boolean isSetACRelay;
    private boolean isGetIR;
    private boolean isGetIR_5;
    private boolean isGetIR_6;
    private boolean isGetIR_7;
    private boolean isfirstREQ = false;
    private RegexManger mRegex = new RegexManger();
    private udp_socket myUdpSocket;
    private int mAirType;
    private String old_str_ir_remark;
    protected MyLoadingDialog mLoadingDialog;//加载中的弹窗

    public void onEvent(CmdEvent cmdEvent) {
        byte[] LocalCmd = PublicMethod.checkByteArray(
                cmdEvent.getCmd(),
                new int[]{
                        16,
                        61445,
                        61443,
                        8228,
                        41225,
                        41227,
                        57572,
                        57574,
                        41229,
                        41232,
                        57594,
                        41240,
                        57592,
                        41238,
                        55558,
                      },
                2,
                byte_subnet,
                byte_device
        );
        if (LocalCmd != null) {
            // 回复的操作码比请求的操作码大 1
            switch (((LocalCmd[5] * 256) & 0xffff) + (LocalCmd[6] & 0xff) - 1) {
                case 61445://0xF005
                    // After 0xF005 is confirmed, index 1 (the address being written) becomes the
                    // current address at index 0, which getServerIp keeps sending to.
                    byte_subnet[0] = byte_subnet[1];
                    byte_device[0] = byte_device[1];
                    isSetDevice = true;
                    MLog.i("wifidevice", "isSetDevice");
                    break;
                case 61443:// 0xF003 Mac地址
                    isGetMac = true;
                    MLog.i("wifidevice", "isGetMac");
                    Message message = handler.obtainMessage();
                    message.obj = LocalCmd;
                    message.what = 3;
                    handler.sendMessage(message);
                    break;
                case 16:// 0x0010
                    isSetReamrk = true;
                    MLog.i("wifidevice", "isSetReamrk");
                    break;
                case 8228:// 0x2024 服务器地址 handler 4
                    isGetServerIp = true;
                    Message ipmessage = handler.obtainMessage();
                    ipmessage.what = 4;
                    ipmessage.obj=LocalCmd;
                    handler.sendMessage(ipmessage);
                    // The log text for this case mentions the MAC and a factory reset. The case
                    // itself handles the server address reply.
                    MLog.i("wifidevice", "isGetMac恢复出厂设置成功！");
                    break;
                case 41225:// 0xA109 handler 5
                    isGetRestroe = true;
                    handler.sendMessage(handler.obtainMessage(5, LocalCmd));
                    break;
                case 41227:// 0xA10B
                    isSetRestore = true;
                   break;
                case 57572:// 0xE0E4 handler 6
                    isGetACSetting = true;
                    Message acSetting = handler.obtainMessage();
                    acSetting.what = 6;
                    acSetting.obj = LocalCmd;
                    handler.sendMessage(acSetting);
                    break;
                case 57574:// 0xE0E6
                    isSetACSetting = true;
                    break;
                case 41229:// 0xA10D 空调继电器状态 handler 7
                    isGetACRelay = true;
                    Message encode_state = handler.obtainMessage();
                    encode_state.what = 7;
                    encode_state.obj = LocalCmd;
                    handler.sendMessage(encode_state);
                    break;
                case 41232:// 0xA110
                    isSetACRelay = true;
                    break;
                // No break here: a 0xE0FA reply also sets isGetACBlackOut and isGetACRelay and
                // posts handler message 10 through the next two cases.
                case 57594:// 0xE0FA
                    isGetACTemType = true;
                    MLog.i("wifidevice","isE0F9摄氏度设置成功·！");
                // No break here: a 0xA118 reply falls into the 0xA116 case and posts handler
                // message 10 too.
                case 41240:// 0xA118
                    isGetACBlackOut = true;
                    MLog.i("wifidevice","isa117空调断电设置成功·！");
                case 41238:// 0xA116 handler 10
                    isGetACRelay = true;
                    isGetACBlackOut = true;
                    Message acPro = handler.obtainMessage();
                    acPro.what = 10;
                    acPro.obj = LocalCmd;
                    handler.sendMessage(acPro);
                    break;
                case 57592:// 0xE0F8 handler 8
                    MLog.i("wifidevice","isE0F9摄氏度·！");
                    isGetACRelay = true;
                    isGetACTemType = true;
                    Message sensor = handler.obtainMessage();
                    sensor.what = 8;
                    sensor.obj = LocalCmd;
                    handler.sendMessage(sensor);
                    break;
                // The 0xD906 reply sets only isGetIR. None of the isGetIR_5, isGetIR_6 or
                // isGetIR_7 flags polled by getES_IR and setES_IR_Write is set in this method.
                case 55558:// 0xD906 IR handler 14
                    isGetIR = true;
                    Message ir = handler.obtainMessage();
                    ir.what = 14;
                    ir.obj = LocalCmd;
                    handler.sendMessage(ir);
                    // mLoadingDialog must be created before any 0xD906 reply arrives, or this line
                    // throws.
                    mLoadingDialog.CloseDialog();
                      break;
            }
        }
    }

    /**
     * Each query below runs on its own thread and only starts when mAirType matches. Message 99 is
     * delayed 5 s. Any earlier pending 99 is removed first, so repeated calls leave a single
     * timer.
     */
    private void initdatatype() {
        getServerIp();
        requestSocketStatus();
        requestAcStatus();
        request3R3ZStatus();
        getES_IR();
        // Removing first stops message 99 from firing more than once when this method runs again
        // within 5 s.
        handler.removeMessages(99);
        handler.sendEmptyMessageDelayed(99, 5000L);
    }

    /**
     * 获取空调继电器状态
     */
    private void request3R3ZStatus() {
        if (mAirType == 7 || mAirType == 10 || mAirType == 14 || mAirType == 3 || mAirType == 12 || mAirType == 15 || mAirType == 23 || mAirType == 8) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500L);
                        // Addition is a shared field that every sender thread overwrites. Threads
                        // started together can send each other's payload.
                        Addition = new byte[0];
                        isGetACRelay = false;
                        // It sends at most 10 times, 200 ms apart. Once isGetACRelay is set, the
                        // remaining passes do nothing and do not sleep.
                        for (int i = 0; i < 10; i++) {//循环10次
                            if (!isGetACRelay) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 41229, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 发送 0xA109 查询，直到收到回复
     */
    private void requestSocketStatus() {
        if (mAirType == 5 || mAirType == 4 || mAirType == 15 || mAirType == 3 || mAirType == 12 || mAirType == 7 || mAirType == 10 || mAirType == 14 || mAirType == 8 || mAirType == 20 || mAirType == 17
                || mAirType == 6) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This 500 ms wait lets the thread start after getServerIp's thread, which
                        // initdatatype starts first.
                        Thread.sleep(500L);
                        Addition = new byte[0];
                        isGetRestroe = false;
                        for (int i = 0; i < 10; i++) {
                            if (!isGetRestroe) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) 0, 41225, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取空调
     */
    private void requestAcStatus() {
        if (mAirType == 8 || mAirType == 16 || mAirType == 20) {
            // The four phases run one after another on this thread. Each phase clears its flag,
            // then polls up to 10 times at 200 ms, so a silent device holds the thread for about
            // 8.5 s.
            new Thread(new Runnable() {//依次发送 0xE0E4、0xA10D、0xE0F8、0xA116 查询
                @Override
                public void run() {
                    try {
                        Thread.sleep(500L);
                        // The 0xE0E4 query carries one zero byte. The relay and temperature
                        // queries send an empty payload.
                        Addition = new byte[1];
                        Addition[0] = 0;
                        isGetACSetting = false;
                        for (int i = 0; i < 10; i++) {
                            if (!isGetACSetting) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 57572, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }

                        Addition = new byte[0];
                        isGetACRelay = false;
                        for (int i = 0; i < 10; i++) {//循环10次
                            if (!isGetACRelay) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 41229, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }

                        Addition = new byte[0];//获取摄氏度
                        isGetACTemType = false;
                        for (int i = 0; i < 10; i++) {//循环10次
                            if (!isGetACTemType) {
                                // The 0xE0F8 reply also sets isGetACRelay in onEvent.
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 57592, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }

                        Addition = new byte[]{0};
                        isGetACBlackOut = false;
                        for (int i = 0; i < 10; i++) {//循环10次
                            if (!isGetACBlackOut) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 41238, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 发送查询mac地址的命令
     */
    private void toGetMac() {
        // Clearing check_mac lets resloveMac tell a new reply apart from leftover bytes.
        for (int i = 0; i < 8; i++) {
            check_mac[i] = 0;
        }
        Addition = new byte[0];
        isGetMac = false;
        //获取MAC地址.
        mc.start();
        // This blocks the calling thread for 3 s: three sends with a 1 s sleep after each. It does
        // not stop early when isGetMac is set.
        for (int i = 0; i < 3; i++) {
            myUdpSocket.SendUDPBuffer2(Addition, (short) 0, 61443, byte_subnet[1], byte_device[1], false);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mc must have been created before this runs, or onDestroy throws.
        mc.cancel();
    }
    /*获取服务器地址*/
    private void getServerIp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Addition = new byte[1];
                Addition[0] = 8;
                isGetServerIp = false;
                // It sends at most 10 times, 200 ms apart, and stops once onEvent sets
                // isGetServerIp. If there is no reply, it gives up after about 2 s.
                for (int i = 0; i < 10; i++) {
                    if (!isGetServerIp) {
                        // Unlike the other queries, this one goes to
                        // byte_subnet[0]/byte_device[0], the current address, not the target
                        // address at index 1.
                        myUdpSocket.SendUDPBuffer2(Addition, (short) (Addition.length), 8228, byte_subnet[0], byte_device[0], false);
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 查询设备备注
     */
    private void getES_IR() {
        if (mAirType == 19 ||
                mAirType == 21 ||
                mAirType == 24) {
            Message message = handler.obtainMessage();
            message.what = 15;
            handler.sendMessage(message);

            // Remarks 1 to 7 are queried in order. Each try waits 200 ms, then another 800 ms if
            // there is no reply, so each index gets about 10 s at most.
            new Thread(new Runnable() {//依次查询第1到第7个的备注
                @Override
                public void run() {
                    for (int i = 1; i < 8; i++) {
                        isfirstREQ = true;
                        Addition = new byte[2];
                        Addition[0] = 5;
                        Addition[1] = (byte) i;
                        MLog.i("isdevice", "查询设备备注5： " + i);
                        isGetIR_5 = false;
                        for (int j = 0; j < 10; j++) {
                            if (!isGetIR_5) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 55558, byte_subnet[1], byte_device[1], false);
                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (isGetIR_5) {
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(800L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Addition = new byte[1];
                    Addition[0] = 7;
                    isGetIR = false;
                    for (int j = 0; j < 10; j++) {
                        // This loop checks isGetIR_7 but clears isGetIR, so it only stops after 10
                        // sends at 1 s each.
                        if (!isGetIR_7) {
                            myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 55558, byte_subnet[1], byte_device[1], false);
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                }
            }).start();

        }
    }

    private void setES_IR_Write(final int type,final String remark) {
        if (mAirType == 19 ||
                mAirType == 21 ||
                mAirType == 24) {
            MLog.i("response", "测试是否点击外面ac1: " + type);
            new Thread(new Runnable() {//写入备注
                @Override
                public void run() {
                    // Layout: [0]=6, [1]=type, [2..5]=0,0x14,1,1, then the remark bytes from index
                    // 6. That leaves room for at most 20 bytes of remark.
                    Addition = new byte[26];
                    Addition[0] = 6;
                    Addition[1] = (byte) (type);
                    Addition[2] = 0;
                    Addition[3] = 0x14;
                    Addition[4] = 1;
                    Addition[5] = 1;
                    old_str_ir_remark =remark;
                    // Anything over 20 characters is cut to 19 by substring(0, 19). A string of
                    // exactly 20 characters is kept.
                    if (old_str_ir_remark.length() > 20) {
                        old_str_ir_remark = old_str_ir_remark.substring(0, 19);
                        MLog.e("IR修改备注成功:  " + old_str_ir_remark.length());
                    }
                    old_str_ir_remark = mRegex.getAcsii(old_str_ir_remark);
                    // Copying more than 20 bytes would run past index 25 and throw
                    // ArrayIndexOutOfBoundsException. The byte count after getAcsii is what
                    // decides this, not the character count.
                    for (int j = 0; j < old_str_ir_remark.getBytes().length; j++) {
                        Addition[j + 6] = old_str_ir_remark.getBytes()[j];
                    }
                    isGetIR_6 = false;
                    for (int j = 0; j < 10; j++) {
                        if (!isGetIR_6) {
                            myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 55558, byte_subnet[1], byte_device[1], false);
                            try {
                                Thread.sleep(200L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (isGetIR_6) {
                                break;
                            } else {
                                try {
                                    Thread.sleep(800L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }).start();
        }
    }
    /*获取mac返回值*/
    private void resloveMac(byte[] cmd) {
        // A reply only counts if its source subnet (cmd[1]) and device (cmd[2]) match
        // old_sub/old_dev. Otherwise "0" is recorded.
        if (old_sub == (cmd[1] & 0xff) && old_dev == (cmd[2] & 0xff)) {
            for (int i = 0; i < 8; i++) {
                // The 8 MAC bytes are at cmd[9..16].
                check_mac[i] = cmd[i + 9];
            }
            boolean check4FFF = (check_mac[0] == (byte) 0x0) && (check_mac[1] == (byte) 0x0) && (check_mac[2] == (byte) 0x0) && (check_mac[3] == (byte) 0x0) && (check_mac[4] == (byte) 0x0) && (check_mac[5] == (byte) 0x0) && (check_mac[6] == (byte) 0x0) && (check_mac[7] == (byte) 0x0);
            // macList must hold at least one entry, or get(0) throws.
            boolean disSame = macList.get(0).check(check_mac);
            // A matching reply with an all-zero or failing MAC adds nothing to getmaclist.
            if (!check4FFF && disSame) {//MAC不全为0且校验通过
                getmaclist.add("1");
            }
        } else {
            getmaclist.add("0");
        }
        if (check_mac[0] != (byte) 0x0
                || check_mac[1] != (byte) 0x0
                || check_mac[2] != (byte) 0x0
                || check_mac[3] != (byte) 0x0
                || check_mac[4] != (byte) 0x0
                || check_mac[5] != (byte) 0x0
                || check_mac[6] != (byte) 0x0
                || check_mac[7] != (byte) 0x0) {
        } else {
        }
        boolean checkm = macList.get(0).check(check_mac);
    }
    /*获取服务器地址2024*/
    private void reslove2024(byte[] cmd) {
        byte[] data = new byte[4];
        // The reply is used only when its source matches old_sub/old_dev.
        if (old_sub == (cmd[1] & 0xff) && old_dev == (cmd[2] & 0xff)) {
            StringBuilder sb_ip = new StringBuilder();
            sb_ip.append(cmd[11] & 0xff).append(".").append(cmd[12] & 0xff).append(".").append(cmd[13] & 0xff).append(".").append(cmd[14] & 0xff);
            et_server_ip.setText(sb_ip.toString());

            // The 4 password bytes are at cmd[17..20]. IntUtils.isIll decides whether they are
            // shown or replaced with an empty string.
            data[0] = cmd[17];
            data[1] = cmd[18];
            data[2] = cmd[19];
            data[3] = cmd[20];
            if (IntUtils.isIll(data)) {
                et_server_pwd.setText("");
            } else {
                et_server_pwd.setText(new String(data));
            }
            // str_ip and str_pwd are read back from the fields before the labels below replace the
            // IP text, so str_ip keeps the plain dotted address.
            str_ip = et_server_ip.getText().toString().trim();
            str_pwd = et_server_pwd.getText().toString().trim();
            if (str_ip.equals("255.255.255.255")) {
                et_server_ip.setText("Example Server China(203.0.113.10)");
                et_server_ip.setTextSize(12);
            }
            if (str_ip.equals("203.0.113.10")) {
                et_server_ip.setText("Example Server China(203.0.113.10)");
                et_server_ip.setTextSize(12);
            }
            if (str_ip.equals("203.0.113.20")) {
                et_server_ip.setText("Example Server U.A.E(203.0.113.20)");
                et_server_ip.setTextSize(12);
            }
            if (str_ip.equals("203.0.113.30")) {
                et_server_ip.setText("Example Server U.S.A(203.0.113.30)");
                et_server_ip.setTextSize(12);
            }

            MLog.i("4ZONE", "str_ip" + str_ip);
            MLog.i("4ZONE", "str_pwd" + str_pwd);

            // EN becomes 1 when cmd[21] is non-zero. It is never reset to 0 here.
            if (cmd[21] != 0) {
                EN = 1;
            }
        }
    }
}
