package caro.automation.setting.wifidevice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import caro.automation.entity.MacInfo;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.BaseActivity;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;
import caro.automation.utils.bitOperationUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.List;

public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {

    private boolean isCheckLight = false;

    private byte[] mac = new byte[8];
    private byte[] Addition;

    private EditText et_server_pwd, et_ac_subnet_id, et_ac_device_id, et_ac_lid, et_ac_uid;
    private TextView tv_wifi_mac;
    private Intent intent;
    private CheckBox cb_server_enable;
    private CheckBox cb_restore, cb_ac1_ac_setting, cb_ac2_ac_setting;
    private udp_socket myUdpSocket;
    private int deviceID, subnetID;
    private int EN;
    private int mAirType;
    private int socket_channel_num = 1;
    private String str_command, old_str_command;
    private String str_subnetID, str_deviceID;
    private byte[] byte_subnet = new byte[2];
    private byte[] byte_device = new byte[2];

    private boolean isGetServerIp, isSetDevice, isSetReamrk, isSetRestore, isSetACSetting, isSetACRelay, isGetACBlackOut, isGetACTemType;
    private SharedPreferences sp;
    private EditText et_server_ip;

    private RadioGroup rg_ac_relay_setting, rg_ac_black_out_setting, rg_ac_tempt_type_cf;
    private RadioButton rb_ac_power_on, rb_ac_power_restore;
    private RadioButton rb_ac_relay_1curtain2light, rb_ac_relay_2curtain, rb_ac_relay_cooling_heating, rb_ac_relay_curtain,
            rb_ac_relay_fan, rb_ac_relay_hvac, rb_ac_relay_hvac4_cool_lmh, rb_ac_relay_hvac5_heat_lmh,
            rb_ac_relay_hvac6_cool_heat_lh, rb_ac_relay_hvac_open_close, rb_ac_relay_hvac_water_cooler,
            rb_ac_relay_light, rb_ac_relay_room_thermostat, rb_ac_relay_roomcooling, rb_ac_relay_roomfan,
            rb_ac_relay_roomheating, rb_ac_relay_single_or_double, rb_ac_relay_thermostat, rb_ac_relay_water_based;
    private RadioButton rb_ac_tempt_type_c, rb_ac_tempt_type_f;

    //选择FCU---Vrc---IR  选择吊顶机种类
    private RadioGroup rg_ac_setting;
    private NiceSpinner nice_spinner_fcu, nice_spinner_ir;

    private ArrayList<MacInfo> macList = new ArrayList<MacInfo>();
    private List<String> getmaclist = new ArrayList<>();

    private boolean isCheckLast, isCheckValue_0;


    /**
     * Runs the whole save on a background thread, because every step blocks on Thread.sleep
     * between sends. Any failure sends message 2 with a reason in msg.obj and stops, so later
     * steps run only when all the earlier ones succeeded. The only exceptions are the 0xA118
     * power-off step and the 0xA10B send for types 0x05 and 0x11, which do not stop the sequence.
     */
    private void modifyDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A single Message object is prepared up front and sent at most once on each exit
                // path. The default text is replaced just before each failure is sent.
                Message msg = handler.obtainMessage();
                msg.obj = "save fail";
                msg.what = 2;

                try {
                    // 6、获取设备MAC地址
                    toGetMac();
                    // Waits 200 ms so replies to the MAC query can fill macList before the
                    // conflict check reads it.
                    Thread.sleep(200);
                    //7、判断地址冲突
                    if (isSubDevAvailable()) {
                        // 8、更改地址
                        Addition = new byte[10];
                        for (int i = 0; i < 8; i++) {
                            // Uses the first entry in macList as the target device. This assumes
                            // toGetMac found at least one device. An empty list throws here, and
                            // the outer catch reports "Save fail".
                            Addition[i] = macList.get(0).mac[i];
                        }
                        // The payload for 0xF005 is 10 bytes: 8 MAC bytes, then the new subnet ID
                        // and the new device ID, each cast down to one byte. For example, "1" and
                        // "20" produce the trailing bytes 0x01 0x14.
                        Addition[8] = (byte) IntUtils.parseInt(str_subnetID);
                        Addition[9] = (byte) IntUtils.parseInt(str_deviceID);
                        isSetDevice = false;
                        // Index 0 appears to hold the current address and index 1 the requested
                        // one. When both match, no change is needed, so the send loop is skipped.
                        if (byte_subnet[0] == byte_subnet[1] && byte_device[0] == byte_device[1]) {
                            isSetDevice = true;
                        }
                        // Up to 10 tries, 200 ms apart (about 2 s). The flag is expected to be set
                        // from another thread when the device replies. The loop only reads it, so
                        // a reply that never arrives leaves the flag false and the step fails.
                        for (int i = 0; i < 10; i++) {
                            if (!isSetDevice) {
                                // The old address (subnetID/deviceID) is the destination, because
                                // the device still answers there until this command takes effect.
                                // Every later command goes to byte_subnet[1]/byte_device[1], the
                                // new address.
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xF005, (byte) subnetID, (byte) deviceID, false);
                                Thread.sleep(200);
                            } else {
                                break;
                            }
                        }
                        if (!isSetDevice) {
                            msg.obj = "Modify NetID and DevID fail";
                            handler.sendMessage(msg);
                            return;
                        }

                        // 9、修改备注名称
                        Addition = new byte[20];
                        for (int i = 0; i < str_command.getBytes().length; i++) {
                            Addition[i] = str_command.getBytes()[i];
                        }
                        isSetReamrk = false;
                        // The remark is re-sent only when it differs from the value that was
                        // loaded.
                        if (str_command.equals(old_str_command)) {
                            isSetReamrk = true;
                        }
                        for (int i = 0; i < 10; i++) {
                            if (!isSetReamrk) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0x0010, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200);
                            } else {
                                break;
                            }
                        }

                        if (!isSetReamrk) {
                            msg.obj = "Modify command fail";
                            handler.sendMessage(msg);
                            return;
                        }

                        // 10、修改服务器地址
                        int airType = mAirType;
                        if (isHaveIPServer()) {
                            // The server step runs only for a valid IP and a password of at least
                            // 4 characters. Otherwise a toast is shown and the save continues
                            // without sending 0x2024.
                            if (bitOperationUtils.isIPAddress(et_server_ip.getText().toString().toString()) && et_server_pwd.getText().toString().length() >= 4) {
                                if (cb_server_enable.isChecked()) {
                                    // Stores the network data locally only when server control is
                                    // enabled. The device update below is sent either way.
                                    SaveNetworkDataToDB();
                                }
                                // modifyAddition builds the 0x2024 payload into Addition. It must
                                // run after the remark payload has been sent, because it replaces
                                // that buffer.
                                modifyAddition();
                                isGetServerIp = false;
                                for (int i = 0; i < 10; i++) {
                                    if (!isGetServerIp) {
                                        myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0x2024, byte_subnet[1], byte_device[1], false);
                                        Thread.sleep(200);
                                    } else {
                                        break;
                                    }
                                }
                                if (!isGetServerIp) {
                                    msg.obj = "Modify server IP fail";
                                    handler.sendMessage(msg);
                                    return;
                                }
                            } else {
                                showToast(" ");
                            }
                        }

                        // 11、恢复出厂设置
                        if (isRestore() && cb_restore.isChecked()) {
                            // Sends command 0x2024 with the single byte 0x05. It reuses the
                            // isGetServerIp reply flag, so this step depends on the same reply
                            // handling as the server IP step.
                            Addition = new byte[1];
                            Addition[0] = 0x05;
                            isGetServerIp = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isGetServerIp) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0x2024, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            if (!isGetServerIp) {
                                msg.obj = "Restore fail";
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                        // 12、上电恢复状态设置
                        if (mAirType == 0X04) {
                            Addition = new byte[3];
                            Addition[0] = 1;
                            if (isCheckLast) {  //如果选中
                                Addition[1] = 1;
                                MLog.i("wifidevice", "Return to Last Status Upon Powered ON1");
                            } else {
                                Addition[1] = 0;
                                MLog.i("wifidevice", "Restore to the specified value0");
                                if (isCheckValue_0) {
                                    MLog.i("wifidevice", "\u9009\u4e2d\u662f0 0");
                                    Addition[2] = 0;
                                } else {
                                    Addition[2] = 100;
                                    MLog.i("wifidevice", "\u9009\u4e2d\u662f100 100");
                                }
                            }
                            isSetRestore = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetRestore) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA10B, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            if (!isSetRestore) {
                                msg.obj = "Restore Socket fail";
                                handler.sendMessage(msg);
                                return;
                            }
                        }

                        // For type 0x03, the power-on payload is sent only when the relay is set
                        // to light. The other listed relay choices clear isCheckLight.
                        if (mAirType == 0X03) {
                            // isCheckLight is a field and is not reset before this switch. If the
                            // checked button matches no case, the value left by an earlier save is
                            // used.
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    isCheckLight = true;
                                    MLog.i("wifidevice", "\u9009\u4e2d\u7684\u662f\u706f" + isCheckLight);
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    isCheckLight = false;
                                    break;
                            }

                            if (isCheckLight) {
                                // Three channels: byte 0 is the count, bytes 1–3 are the modes and
                                // bytes 4–6 are the values. For example, fixed value 100 gives
                                // 3,0,0,0,100,100,100.
                                Addition = new byte[7];
                                Addition[0] = 3;
                                if (isCheckLast) {  //如果选中
                                    Addition[1] = 1;
                                    Addition[2] = 1;
                                    Addition[3] = 1;
                                    Addition[4] = 0;
                                    Addition[5] = 0;
                                    Addition[6] = 0;
                                    MLog.i("wifidevice", "Return to Last Status Upon Powered ON1");
                                } else {
                                    Addition[0] = 3;
                                    Addition[1] = 0;
                                    Addition[2] = 0;
                                    Addition[3] = 0;
                                    MLog.i("wifidevice", "Restore to the specified value0");
                                    if (isCheckValue_0) {
                                        MLog.i("wifidevice", "\u9009\u4e2d\u662f0 0");
                                        Addition[4] = 0;
                                        Addition[5] = 0;
                                        Addition[6] = 0;
                                    } else {
                                        Addition[4] = 100;
                                        Addition[5] = 100;
                                        Addition[6] = 100;
                                        MLog.i("wifidevice", "\u9009\u4e2d\u662f100 100");
                                    }
                                }
                                isSetRestore = false;
                                for (int i = 0; i < 10; i++) {
                                    if (!isSetRestore) {
                                        myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA10B, byte_subnet[1], byte_device[1], false);
                                        Thread.sleep(200);
                                    } else {
                                        break;
                                    }
                                }
                                if (!isSetRestore) {
                                    msg.obj = "Restore Socket fail";
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }

                        // These types use the same light-only rule as 0x03, but the channel count
                        // is socket_channel_num, which defaults to 1.
                        if (mAirType == 0X0C || mAirType == 0X06 ||
                                mAirType == 0X07 || mAirType == 0X0A || mAirType == 0X0E || mAirType == 0x0F || mAirType == 0x19 || mAirType == 0x17) {
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    isCheckLight = true;
                                    MLog.i("wifidevice", "\u9009\u4e2d\u7684\u662f\u706f" + isCheckLight);
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    isCheckLight = false;
                                    break;
                            }

                            if (isCheckLight) {
                                // 第0字节为回路数，其后依次为各回路状态和各回路值
                                Addition = new byte[socket_channel_num * 2 + 1];
                                Addition[0] = (byte) socket_channel_num;
                                if (isCheckLast) {  //如果选中
                                    for (int i = 0; i < socket_channel_num; i++) {
                                        Addition[i + 1] = 1;
                                        Addition[i + socket_channel_num + 1] = 0;

                                    }
                                    MLog.i("wifidevice", "Return to Last Status Upon Powered ON1");
                                } else {
                                    for (int i = 0; i < socket_channel_num; i++) {
                                        Addition[i + 1] = 0;
                                    }
                                    MLog.i("wifidevice", "Restore to the specified value0");
                                    if (isCheckValue_0) {
                                        MLog.i("wifidevice", "\u9009\u4e2d\u662f0 0");
                                        for (int i = 0; i < socket_channel_num; i++) {
                                            // This index starts one byte earlier than the value
                                            // bytes written in the other branches (i +
                                            // socket_channel_num + 1). Since a new array already
                                            // holds zeros, the value bytes are 0 either way.
                                            Addition[i + socket_channel_num] = 0;
                                        }
                                    } else {
                                        for (int i = 0; i < socket_channel_num; i++) {
                                            Addition[i + socket_channel_num + 1] = 100;
                                        }
                                        MLog.i("wifidevice", "\u9009\u4e2d\u662f100 100");
                                    }
                                }
                                isSetRestore = false;
                                for (int i = 0; i < 10; i++) {
                                    if (!isSetRestore) {
                                        myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA10B, byte_subnet[1], byte_device[1], false);
                                        Thread.sleep(200);
                                    } else {
                                        break;
                                    }
                                }
                                if (!isSetRestore) {
                                    msg.obj = "Restore Socket fail";
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }

                        // Same 3-byte layout as type 0x04. No reply failure is reported here, so
                        // the sequence carries on even if no reply arrives.
                        if (mAirType == 0X05 || mAirType == 0X11) {
                            Addition = new byte[3];
                            Addition[0] = 1;
                            if (isCheckLast) {  //如果选中
                                Addition[1] = 1;
                            } else {
                                Addition[1] = 0;
                                if (isCheckValue_0) {
                                    Addition[2] = 0;
                                } else {
                                    Addition[2] = 100;
                                }
                            }
                            isSetRestore = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetRestore) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA10B, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                        }

                        //空调
                        if (mAirType == 0X08 || mAirType == 0X10 || mAirType == 0X14) {
                            // The 0xE0E6 AC payload is 7 bytes: 0, AC subnet, AC device, model
                            // index, AC kind (0 HVAC, 1 FCU, 2 IR, 3 VRC), then two IDs taken from
                            // et_ac_lid and et_ac_uid. Byte 3 stays 0 for HVAC and VRC. If no kind
                            // is checked, byte 4 stays 0, which is the same as HVAC.
                            Addition = new byte[7];
                            Addition[0] = 0;
                            Addition[1] = (byte) IntUtils.parseInt(et_ac_subnet_id.getText().toString().trim());  //AC subnetid
                            Addition[2] = (byte) IntUtils.parseInt(et_ac_device_id.getText().toString().trim());  //AC deviceid
                            Addition[5] = (byte) IntUtils.parseInt(et_ac_lid.getText().toString().trim());
                            Addition[6] = (byte) IntUtils.parseInt(et_ac_uid.getText().toString().trim());
                            switch (rg_ac_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_hvac:
                                    Addition[4] = 0;
                                    break;
                                case R.id.rb_ac_fcu:
                                    Addition[4] = 1;
                                    // The model index is the spinner position, truncated to one
                                    // byte.
                                    Addition[3] = (byte) nice_spinner_fcu.getSelectedIndex();//FCU 选择下标
                                    break;
                                case R.id.rb_ac_ir:
                                    Addition[4] = 2;    //IR机为2
                                    Addition[3] = (byte) nice_spinner_ir.getSelectedIndex();//IR 选择下标
                                    break;
                                case R.id.rb_ac_vrc:
                                    Addition[4] = 3;   //VRC机为3
                                    break;
                            }

                            isSetACSetting = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetACSetting) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xE0E6, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            if (!isSetACSetting) {
                                msg.obj = "AC setting modify fail";
                                handler.sendMessage(msg);
                                return;
                            }

                            // AC Restore
                            Addition = new byte[1];
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    Addition[0] = 1;
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    Addition[0] = 2;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    Addition[0] = 3;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    Addition[0] = 6;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    Addition[0] = 5;
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    Addition[0] = 4;
                                    break;
                                case R.id.rb_ac_relay_single_or_double:
                                    Addition[0] = 11;
                                    break;
                                case R.id.rb_ac_relay_thermostat:
                                    Addition[0] = 12;
                                    break;
                                case R.id.rb_ac_relay_hvac4_cool_lmh:
                                    Addition[0] = 7;
                                    break;
                                case R.id.rb_ac_relay_hvac5_heat_lmh:
                                    Addition[0] = 8;
                                    break;
                                case R.id.rb_ac_relay_hvac6_cool_heat_lh:
                                    Addition[0] = 9;
                                    break;
                                case R.id.rb_ac_relay_none:
                                    Addition[0] = 10;
                                    break;
                                case R.id.rb_ac_relay_roomcooling:
                                    Addition[0] = 17;
                                    break;
                                case R.id.rb_ac_relay_roomheating:
                                    Addition[0] = 18;
                                    break;
                                case R.id.rb_ac_relay_roomfan:
                                    Addition[0] = 19;
                                    break;
                                case R.id.rb_ac_relay_room_thermostat:
                                    Addition[0] = 20;
                                    break;
                                case R.id.rb_ac_relay_cooling_heating:
                                    Addition[0] = 16;
                                    break;
                                case R.id.rb_ac_relay_water_based:
                                    Addition[0] = 21;
                                    break;
                            }

                            isSetACRelay = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetACRelay) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA110, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            if (!isSetACRelay) {
                                msg.obj = "AC Restore fail";
                                handler.sendMessage(msg);
                                return;
                            }

                            // Power-off behaviour: byte 1 is 0 for power on and 1 for restore.
                            Addition = new byte[2];
                            Addition[0] = 0;
                            MLog.i("ac", "isGetACBlackOut\u6267\u884c\u5230\u8fd9\u91cc");
                            switch (rg_ac_black_out_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_power_on:
                                    Addition[1] = 0;
                                    break;
                                case R.id.rb_ac_power_restore:
                                    Addition[1] = 1;
                                    break;
                            }
                            isGetACBlackOut = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isGetACBlackOut) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA118, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                    MLog.i("ac", "isGetACBlackOut\u6267\u884c\u5230\u8fd9\u91cc");
                                } else {
                                    break;
                                }
                            }
                            // Unlike the other steps, this failure does not return. msg is sent,
                            // the following steps still run, and a later failure or exit will not
                            // send msg again.
                            if (!isGetACBlackOut) {
                                msg.obj = "AC black_out_setting fail";
                                handler.sendMessage(msg);
                            }

                            // Temperature unit payload for 0xE0FA: 0, AC subnet, AC device, 10,
                            // then the unit (0 = °C, 1 = °F).
                            Addition = new byte[5];
                            Addition[0] = 0;
                            Addition[1] = (byte) IntUtils.parseInt(et_ac_subnet_id.getText().toString().trim());
                            Addition[2] = (byte) IntUtils.parseInt(et_ac_device_id.getText().toString().trim());
                            Addition[3] = 10;
                            switch (rg_ac_tempt_type_cf.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_tempt_type_c:
                                    Addition[4] = 0;
                                    break;
                                case R.id.rb_ac_tempt_type_f:
                                    Addition[4] = 1;
                                    break;
                            }
                            isGetACTemType = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isGetACTemType) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xE0FA, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                    MLog.i("ac", "KONGcheckbox\u9009\u62e9\u7684\u662f\u6267\u884c\u5230\u8fd9\u91cc111");
                                } else {
                                    break;
                                }
                            }
                            MLog.i("ac", "KONGcheckbox\u9009\u62e9\u7684\u662f\u6267\u884c\u5230\u8fd9\u91cca");
                            if (!isGetACTemType) {
                                msg.obj = "AC modify temperature type fail";
                                handler.sendMessage(msg);
                                return;
                            }

                            // Message 12 is posted only when one of the AC checkboxes is set.
                            if (cb_ac1_ac_setting.isChecked() || cb_ac2_ac_setting.isChecked()) {
                                handler.sendEmptyMessage(12);
                            }
                        }

                        if (mAirType == 0X09 || mAirType == 0X13 || mAirType == 0x15 || mAirType == 0x18) {
                            handler.sendEmptyMessage(9);
                        }

                        if (mAirType == 0x0B  || mAirType == 0x0D) {
                            handler.sendEmptyMessage(12);
                        }

                        if (mAirType == 0X16) {
                            handler.sendEmptyMessage(16);
                        }


                        // A second relay-mode send for types 0x03, 0x0C and 0x0F. These types can
                        // choose the curtain modes. Curtain choices also post message 13, before
                        // the send is confirmed. No reply failure is checked for this send.
                        if (mAirType == 0X03 || mAirType == 0X0C || mAirType == 0X0F) {
                            Addition = new byte[1];
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    Addition[0] = 1;
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    Addition[0] = 2;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    Addition[0] = 3;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    Addition[0] = 5;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    Addition[0] = 6;
                                    break;
                                case R.id.rb_ac_relay_2curtain:
                                    Addition[0] = 13;
                                    handler.sendEmptyMessage(13);
                                    break;
                                case R.id.rb_ac_relay_1curtain2light:
                                    Addition[0] = 14;
                                    handler.sendEmptyMessage(13);
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    Addition[0] = 4;
                                    handler.sendEmptyMessage(13);
                                    break;
                                case R.id.rb_ac_relay_none:
                                    Addition[0] = 10;
                                    break;
                            }
                            isSetACRelay = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetACRelay) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA110, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                        }

                        // Same as above for these types, without the two-curtain options. Message
                        // 9 is posted whether or not the device replied.
                        if (mAirType == 0X07 || mAirType == 0X0A || mAirType == 0X0E || mAirType == 0x19) {
                            Addition = new byte[1];
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    Addition[0] = 1;
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    Addition[0] = 2;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    Addition[0] = 3;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    Addition[0] = 5;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    Addition[0] = 6;
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    Addition[0] = 4;
                                    handler.sendEmptyMessage(13);
                                    break;
                                case R.id.rb_ac_relay_none:
                                    Addition[0] = 10;
                                    break;
                            }
                            isSetACRelay = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetACRelay) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA110, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            handler.sendEmptyMessage(9);
                        }

                        // When the server is enabled, the UDP receive service is stopped and
                        // restarted on a separate thread, so the new server settings take effect.
                        // The 200 ms pause comes between the stop and the rewrite of the globals.
                        if (EN == 1 || cb_server_enable.isChecked()) {
                            stopService(new Intent(WifiDeviceActivity.this, UdpReceiveService.class));
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    pblvariables.sendF003 = 0;
                                    pblvariables.islogin = false;
                                    pblvariables.ishaveserverIP = true;
                                    pblvariables.currentWlanDevice = false;
                                    pblvariables.server_ip = et_server_ip.getText().toString();
                                    // The labelled cloud entries are mapped to their bare IP. Any
                                    // other text is used as typed.
                                    if (et_server_ip.getText().toString().equals("Cloud Server China(203.0.113.10)")) {
                                        pblvariables.server_ip = "203.0.113.10";
                                    } else if (et_server_ip.getText().toString().equals("Cloud Server U.A.E(203.0.113.20)")) {
                                        pblvariables.server_ip = "203.0.113.20";
                                    } else if (et_server_ip.getText().toString().equals("Cloud Server U.S.A(203.0.113.30)")) {
                                        pblvariables.server_ip = "203.0.113.30";
                                    }

                                        // The MAC text may use '.' or '-' as a separator. Each
                                        // part is parsed as hex. More than pblvariables.mac can
                                        // hold would throw inside this thread, and the outer catch
                                        // does not cover it.
                                        String MAC = tv_wifi_mac.getText().toString().replace(".", "-");
                                        String[] bs = MAC.split("-");
                                        for (int i = 0; i < bs.length; i++) {
                                            int n = IntUtils.parseInt(bs[i], 16);
                                            pblvariables.mac[i] = (byte) n;
                                        }
                                        sp.edit().putBoolean("cb_server_control", true).commit();
                                        sp.edit().putString("networkP2p", MAC).commit();
                                        pblvariables.by_server_control = true;



                                    // This repeats the label-to-IP mapping, so the value saved in
                                    // preferences matches pblvariables.server_ip.
                                    String server_ip = et_server_ip.getText().toString();
                                    if (et_server_ip.getText().toString().equals("Cloud Server China(203.0.113.10)")) {
                                        server_ip = "203.0.113.10";
                                    } else if (et_server_ip.getText().toString().equals("Cloud Server U.A.E(203.0.113.20)")) {
                                        server_ip = "203.0.113.20";
                                    } else if (et_server_ip.getText().toString().equals("Cloud Server U.S.A(203.0.113.30)")) {
                                        server_ip = "203.0.113.30";
                                    }
                                    // The server IP is stored under this literal key, so readers
                                    // must use the same string.
                                    sp.edit().putString("120.24.42.209", server_ip).commit();

                                    // Checked again, but inside the same condition that started
                                    // this thread, so the service is always restarted here.
                                    if (EN == 1 || cb_server_enable.isChecked()) {
                                        Intent intent = new Intent(WifiDeviceActivity.this,
                                                UdpReceiveService.class);
                                        startService(intent);
                                        sendselfinfotoserver();
                                    }
                                }
                            }.start();
                        }

                        // Message 1 means every checked step succeeded. It is posted even when the
                        // server thread is still running.
                        handler.sendEmptyMessage(1);
                    } else {
                        // A conflict also posts 17 and clears getmaclist, so the next attempt
                        // starts from an empty list.
                        msg.obj = "Address conflict";
                        handler.sendMessage(msg);
                        handler.sendEmptyMessage(17);
                        MLog.i("MyscrollView", "\u63d0\u793a\u5730\u5740\u51b2\u7a81");
                        getmaclist.clear();
                    }
                } catch (Exception e) {
                    // Any exception, including InterruptedException from the sleeps or array
                    // overruns, ends the save with this single message.
                    msg.obj = "Save fail";
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }
}
