package caro.automation.setting.wifidevice;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import caro.automation.database.myDB;
import caro.automation.entity.SensorInfo;
import caro.automation.room.BaseActivity;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;
import java.util.ArrayList;
import java.util.List;

public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cb_learn_ir_tv, cb_learn_ir_tv_box, cb_learn_ir_dvd, cb_learn_ir_proj;
    private CheckBox cb_server_enable;

    private EditText et_device, et_subnet;
    private EditText et_server_ip, et_server_pwd;
    private EditText et_wifi_curtain_channel_1_remark;

    private EditText et_wifi_sensor_channel_1_remark, et_wifi_sensor_channel_2_remark, et_wifi_sensor_channel_3_remark, et_wifi_sensor_channel_4_remark;
    private EditText et_learn_ir_tv_remark, et_learn_ir_tv_box_remark, et_learn_ir_dvd_remark, et_learn_ir_proj_remark;

    private int mAirType;

    private int roomID;

    private ProgressDialog progressDialog;

    private byte[] Addition;

    private int sensor_condition1 = 1, sensor_condition2 = 1, sensor_condition3 = 1, sensor_condition4 = 1;

    private SharedPreferences sp;
    private String str_comment_brand_remark;
    private String str_deviceID;
    private String str_subnetID;
    private SensorInfo sensorInfo = new SensorInfo();
    private List<String> getmaclist = new ArrayList<>();

    private boolean isHaveIPServer() {
        if (mAirType == 1 || mAirType == 2 || mAirType == 15
                || mAirType == 3 || mAirType == 12 || mAirType == 4
                || mAirType == 5 || mAirType == 11 || mAirType == 13
                || mAirType == 6 || mAirType == 7 || mAirType == 10
                || mAirType == 14 || mAirType == 16 || mAirType == 17
                || mAirType == 18 || mAirType == 8 || mAirType == 9 || mAirType == 20
                || mAirType == 25 || mAirType == 19 || mAirType == 24
                || mAirType == 23 || mAirType == 21 || mAirType == 22) {
            return true;
        } else
            return false;
    }

    private boolean isRestore() {
        if (mAirType == 3 || mAirType == 15 || mAirType == 6
                || mAirType == 7 || mAirType == 10 || mAirType == 14
                || mAirType == 12 || mAirType == 16 || mAirType == 8
                || mAirType == 20 || mAirType == 25)
            return true;
        else
            return false;
    }

    private void modifyAddition() {
        // Layout of the 12-byte block: [0] = 0x09, [1..4] = server IPv4 octets, [5..6] = port
        // bytes 0x17 0x70, [7..10] = first four password bytes, [11] = enable flag.
        Addition = new byte[12];
        Addition[0] = (byte) 0x09;
        for (int i = 0; i < 4; i++) {
            // The three menu labels are mapped to their bare dotted address; any other text is
            // split as typed. The field is re-read and re-split on each of the four passes, so the
            // result is the same every time.
            String ip = et_server_ip.getText().toString();
            if (ip.equals("Example Server China(203.0.113.1)")) {
                ip = "203.0.113.1";
            } else if (ip.equals("Example Server U.A.E(203.0.113.2)")) {
                ip = "203.0.113.2";
            } else if (ip.equals("Example Server U.S.A(203.0.113.3)")) {
                ip = "203.0.113.3";
            }
            String[] iparray = ip.split("\\.");
            //判断ip地址长度，不足的位置零
            if (i < iparray.length) {
                // Each octet is cast to a byte, so a value such as 200 is stored as -56 and keeps
                // its unsigned bit pattern. Octets the user leaves out are written as 0, for
                // example "10.1" gives 10, 1, 0, 0.
                Addition[i + 1] = (byte) IntUtils.parseInt(iparray[i]);
            } else {
                Addition[i + 1] = 0;
            }
        }

        //端口号占两位
        Addition[5] = (byte) 0x17;
        // Read as one big-endian 16-bit value, 0x17 0x70 is 6000.
        Addition[6] = (byte) 0x70;

        //判断密码位长度，为空置零，未满补零，溢出取值
        byte[] bPassword = et_server_pwd.getText().toString().trim().getBytes();
        // Reading past the end of a short password throws ArrayIndexOutOfBoundsException, which
        // the catch turns into 0x00 padding. An empty field therefore gives four zero bytes, and
        // bytes after the fourth are dropped. getBytes() uses the platform charset, so one
        // non-ASCII character can take up several of the four slots.
        for (int i = 0; i < 4; i++) {
            try {
                Addition[7 + i] = bPassword[i];
            } catch (Exception e) {
                Addition[7 + i] = (byte) 0x00;
            }
        }

        //判断IP地址开关，勾选为1，未勾选为0
        if (cb_server_enable.isChecked()) {
            Addition[11] = (byte) 1;
        } else {
            Addition[11] = 0;
        }
    }

    //是否有未设置子设备
    private boolean isSubDevAvailable() {
        // Stays true for an empty list. One entry equal to "0" makes it false, and the loop goes
        // on to the end without breaking early.
        boolean isAvailable = true;
        for (int i = 0; i < getmaclist.size(); i++) {
            if (getmaclist.get(i).equals("0")) {
                isAvailable = false;
            }
        }
        return isAvailable;
    }

    //获取4ZONE SensorID的最大值，用来保存下一条的时候做id+1
    private int getSensorMaxId(SQLiteDatabase db) {
        int maxId = 0;
        // Rows come back ordered by SensorID, so the last row holds this room's largest ID. With
        // no rows for the room the result stays 0, and the first new sensor gets ID 1.
        Cursor cursor = db.query("tbl_Sensor", new String[]{"SensorID"}, "RoomID = ?", new String[]{roomID + ""}, null, null, "SensorID");
        if (cursor.moveToLast()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    private void saveSensor() {

        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        int num = getNumLight(mAirType);
        MLog.i("4ZONE", "测试是否执行保存到这里roomID" + roomID);

        SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);

        //获取最大sesorid,执行添加操作前查询
        int SensorMaxId = getSensorMaxId(database);

        ContentValues values = new ContentValues();
        if (mAirType == 7 || mAirType == 10
                || mAirType == 14 || mAirType == 9
                || mAirType == 22 || mAirType == 25) {

            // A new SensorID is SensorMaxId + i + 1, based on the channel index rather than on how
            // many rows were written. If the max is 5 and only channels 1 and 3 have remarks, the
            // new IDs are 6 and 8. Blank channels are skipped, so a sensor without a remark is
            // never stored.
            for (int i = 0; i < num; i++) {
                //循环从getSensorMaxId递增后插入数据
                if (get4ZONECommand(i) != null && get4ZONECommand(i) != "" && get4ZONECommand(i).length() > 0) {
                    values.clear();
                    values.put("ID", sensorInfo.getID());
                    values.put("RoomID", roomID);
                    // Channel is 1-based, so index 0 is saved as channel 1.
                    values.put("SensorID", SensorMaxId + i + 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("Channel", i + 1);
                    values.put("Condition", get4ZONECondition(i));
                    values.put("SensorRemark", get4ZONECommand(i));
                    values.put("SensorType", 2);
                    database.insert("tbl_Sensor", null, values);
                    values.clear();
                    MLog.i("4ZONE", get4ZONECommand(i) + "    " + get4ZONECondition(i) + "    " + SensorMaxId);
                }
            }
        }
        // This type stores every row on channel 3 with SensorType 1. Its condition is the inverse
        // of the chosen one, so a selected 1 is saved as 0 and any other value is saved as 1.
        if (mAirType == 19) {
            for (int i = 0; i < num; i++) {
                if (get4ZONECommand(i) != null && get4ZONECommand(i) != "" && get4ZONECommand(i).length() > 0) {
                    int condition;
                    if (get4ZONECondition(i) == 1) {
                        condition = 0;
                    } else condition = 1;
                    values.clear();
                    values.put("ID", sensorInfo.getID());
                    values.put("RoomID", roomID);
                    values.put("SensorID", SensorMaxId + i + 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("Channel", 3);
                    values.put("Condition", condition);
                    values.put("SensorRemark", get4ZONECommand(i));
                    values.put("SensorType", 1);
                    database.insert("tbl_Sensor", null, values);
                    values.clear();
                    MLog.i("4ZONE", get4ZONECommand(i) + "    " + condition + "    " + SensorMaxId);
                }
            }
        }

        // The database is closed, the progress dialog is dismissed if it is showing, and only then
        // does finish() leave the screen.
        database.close();
        showToast("Save success");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();

    }

    //获取4ZONE各通道的条件
    private int get4ZONECondition(int number) {
        // Indexes 0 to 3 map to the four condition fields, which all start at 1. Any other index
        // is returned unchanged as its own condition.
        int con = number;
        switch (number) {
            case 0:
                con = sensor_condition1;
                break;
            case 1:
                con = sensor_condition2;
                break;
            case 2:
                con = sensor_condition3;
                break;
            case 3:
                con = sensor_condition4;
                break;
        }

        return con;
    }

    private String get4ZONECommand(int number) {
        // Outside indexes 0 to 3 this returns "", which the save loops treat as an empty channel.
        String cmd = "";
        switch (number) {
            case 0:
                cmd = et_wifi_sensor_channel_1_remark.getText().toString().trim();
                break;
            case 1:
                cmd = et_wifi_sensor_channel_2_remark.getText().toString().trim();
                break;
            case 2:
                cmd = et_wifi_sensor_channel_3_remark.getText().toString().trim();
                break;
            case 3:
                cmd = et_wifi_sensor_channel_4_remark.getText().toString().trim();
                break;
        }
        return cmd;
    }


    private boolean getIRischeck(int number) {
        boolean cmd = false;

        // Only types 3, 4, 6 and 7 are backed by a checkbox. Every other type reads as unchecked,
        // so SaveRemoteControlToDB writes nothing for it.
        switch (number) {
            case 3:
                cmd = cb_learn_ir_tv.isChecked();
                break;
            case 4:
                cmd = cb_learn_ir_tv_box.isChecked();
                break;
            case 6:
                cmd = cb_learn_ir_dvd.isChecked();
                break;
            case 7:
                cmd = cb_learn_ir_proj.isChecked();
                break;
        }
        return cmd;
    }

    private String getIRRemark(int number) {
        String cmd = "";

        switch (number) {
            case 3:
                cmd = et_learn_ir_tv_remark.getText().toString().trim();
                break;
            case 4:
                cmd = et_learn_ir_tv_box_remark.getText().toString().trim();
                break;
            case 6:
                cmd = et_learn_ir_dvd_remark.getText().toString().trim();
                break;
            case 7:
                cmd = et_learn_ir_proj_remark.getText().toString().trim();
                break;
        }
        return cmd;
    }

    private void SaveRemoteControlToDB() {
        String name = sp.getString("name", null);
        ContentValues v1 = new ContentValues();
        SQLiteDatabase database1 = new myDB().OpenDatabaseChoose(name);

        String[] columns = {"RoomID", "SubnetID", "DeviceID", "Type", "Remark"};

        for (int i = 0; i < 8; i++) {

            // Types 0 to 2 are always skipped. Because of getIRischeck, only checked types 3, 4, 6
            // and 7 reach the body below.
            if (i >= 3)

                if (getIRischeck(i)) {

                    // Rows for this type and room are deleted before the query. Once they are gone
                    // the query finds nothing for that pair, so the insert branch is the one that
                    // runs.
                    database1.delete("tbl_RemoteControl", "Type =? and RoomID = ?", new String[]{i + "", roomID + ""});
                    v1.clear();

                    String[] selectionArgs = {i + "", roomID + ""};

                    MLog.i("wifidevice", str_comment_brand_remark + "   " + i);

                    Cursor cursor1 = database1.query("tbl_RemoteControl", columns, "Type =? and RoomID = ?", selectionArgs, null, null, null);
                    if (cursor1.moveToFirst()) {
                        v1.put("RoomID", roomID);
                        v1.put("subnetID", et_subnet.getText().toString().trim());
                        v1.put("deviceID", et_device.getText().toString().trim());
                        v1.put("Type", i);
                        v1.put("Remark", getIRRemark(i));
                        database1.update("tbl_RemoteControl", v1, null, null);
                    } else {

                        v1.put("RoomID", roomID);
                        v1.put("subnetID", et_subnet.getText().toString().trim());
                        v1.put("deviceID", et_device.getText().toString().trim());
                        v1.put("Type", i);
                        v1.put("Remark", getIRRemark(i));

                        database1.insert("tbl_RemoteControl", null, v1);
                    }

                    cursor1.close();
                    v1.clear();
                }
        }

        database1.close();

    }

    private void SaveVersionToDB() {
        String name = sp.getString("name", null);
        ContentValues v1 = new ContentValues();
        SQLiteDatabase database1 = new myDB().OpenDatabaseChoose(name);

        String[] columns = {"RoomID", "tv_version"};
        String[] selectionArgs = {roomID + ""};

        // The version row is deleted first, so the query below finds nothing and a fresh row with
        // tv_version 1 is inserted.
        database1.delete("tbl_Version", " RoomID = ?", new String[]{roomID + ""});


        Cursor cursor1 = database1.query("tbl_Version", columns, " RoomID = ?", selectionArgs, null, null, null);
        if (cursor1.moveToFirst()) {
            v1.put("RoomID", roomID);
            v1.put("tv_version", 1);
            database1.update("tbl_Version", v1, " RoomID = ?", selectionArgs);
        } else {
            v1.put("RoomID", roomID);
            v1.put("tv_version", 1);
            database1.insert("tbl_Version", null, v1);
        }
        v1.clear();

        cursor1.close();
        database1.close();

    }

    //普通窗帘存入数据库
    private void saveaCurtainToDB() {
        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        int num = getNumCurtain(mAirType);

        SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);

        // Unlike sensors, every curtain saved in one call reuses this same CurtainID. The value is
        // not incremented here.
        int CurtainMaxId = getCurtainMaxId(database);

        ContentValues values = new ContentValues();
        //如果是双窗帘
        if (mAirType == 15) {
            // Type 15 is a double curtain. Channel index 0 uses switch pair 1/2, and index 1 uses
            // pair 3/4.
            int SwitchNO = 1;
            for (int i = 0; i < num; i++) {
                if (i == 0) {
                    SwitchNO = 0;
                } else if (i == 1) {
                    SwitchNO = 2;
                }
                if (getCurtainCommand(i) != null && getCurtainCommand(i) != "" && getCurtainCommand(i).length() > 0) {
                    values.clear();
                    values.put("RoomID", roomID);
                    values.put("CurtainID", CurtainMaxId);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("CurtainType", 3);
                    values.put("CurtainRemark", getCurtainCommand(i));
                    values.put("SwitchNO", SwitchNO + 1);
                    values.put("SwitchNO2", SwitchNO + 2);
                    values.put("reverseControl", 0);

                    database.insert("tbl_Curtain", null, values);
                    values.clear();
                }
            }
        } else {
            //如果是单窗帘
            if (et_wifi_curtain_channel_1_remark.getText().toString() != null && !et_wifi_curtain_channel_1_remark.getText().toString().equals("")) {
                //Curtain存数据库
                values.clear();
                values.put("RoomID", roomID);
                values.put("CurtainID", CurtainMaxId);
                values.put("SubnetID", str_subnetID);
                values.put("DeviceID", str_deviceID);
                values.put("CurtainType", 3);
                values.put("CurtainRemark", et_wifi_curtain_channel_1_remark.getText().toString());
                values.put("SwitchNO", 1);
                values.put("SwitchNO2", 2);
                values.put("reverseControl", 0);

                database.insert("tbl_Curtain", null, values);
                values.clear();
            }
        }
        database.close();
        showToast("Save success");
    }
}
