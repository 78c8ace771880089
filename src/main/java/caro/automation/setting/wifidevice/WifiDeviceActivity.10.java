package caro.automation.setting.wifidevice;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import caro.automation.database.myDB;
import caro.automation.room.BaseActivity;

import com.example.aaron.library.MLog;

/**
 * Screen that saves a Wi-Fi device's subnet and device IDs, server settings and air conditioner
 * slots into the per-user SQLite database.
 */
public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {

    //region variable
    private EditText et_subnet, et_device, et_server_pwd, et_server_ip;
    private CheckBox cb_server_enable;

    //空调设置
    private CheckBox cb_learn_ir_ac1, cb_ac1_ac_setting, cb_ac2_ac_setting;
    private CheckBox cb_ac1_patch_a, cb_ac1_patch_b, cb_ac2_patch_a, cb_ac2_patch_b;
    private EditText et_learn_ir_ac1_remark;

    /**
     * @value sp 存放用户名字的sharedpreferences
     */
    private SharedPreferences sp;

    private String str_subnetID, str_deviceID;
    private TextView tv_wifi_mac;
    private int roomID, ire_roomID;
    private String str_ac1_remark;
    private int mAirType;

    //endregion

    private void saveaAcToDB() {
        //region sqlite
        String name = sp.getString("name", null);
        MLog.i("wifidevice","测试选择数据库" + name);
        SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);
        ContentValues values = new ContentValues();

        String[] strings = new String[5];
        strings[0] = "SubnetID";
        strings[1] = "DeviceID";
        strings[2] = "Channel";
        strings[3] = "AirConditionerType";
        strings[4] = "AirConditionerNO";

        // Selection arguments go in the same order as the where clause: the slot number first,
        // then the room. Slot "0" is the first unit and "1" is the second.
        String[] values_c = new String[2];
        values_c[0] = "0";//ac1  ac2   从0开始             //AirConditionerNO
        values_c[1] = roomID + "";//房间号码
        // The patch block uses the ire_roomID variants, so its rows are keyed by a different room
        // field than the other two blocks.
        String[] values_ire_c = new String[2];
        values_ire_c[0] = "0";///ac1 ac2  从0开始        //AirConditionerNO
        values_ire_c[1] = ire_roomID + "";//房间号码

        String[] values_c_2 = new String[2];
        values_c_2[0] = "1";//ac1  ac2                  //AirConditionerNO
        values_c_2[1] = roomID + "";//房间号码
        String[] values_ire_c_2 = new String[2];
        values_ire_c_2[0] = "1";//   ac1 ac2            //AirConditionerNO
        values_ire_c_2[1] = ire_roomID + "";//房间号码


        database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_ire_c, null, null, null).close();

        //学习红外的空调
        boolean isLearnAc = (mAirType == 19) || (mAirType == 21) || (mAirType == 24);

        // Learned-IR types read the subnet, device and remark fresh from the inputs. The other
        // blocks reuse whatever str_subnetID and str_deviceID already hold.
        if (isLearnAc) {
            str_subnetID = et_subnet.getText().toString().trim();
            str_deviceID = et_device.getText().toString().trim();
            str_ac1_remark = et_learn_ir_ac1_remark.getText().toString().trim();

            // Only the first slot is written here, always as channel 1 and type 0, together with
            // the remark.
            if (cb_learn_ir_ac1.isChecked()) {
                MLog.i("wifidevice","测试选择ac1有数据： " + roomID);
                Cursor cursor_if = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_c, null, null, null);
                if (cursor_if.moveToFirst()) {
                    //AirConditionerNO,SubnetID,DeviceID,Channel,RoomID,currentCoolTemperature,currentTemperature ,AirConditionerType

                    values.put("RoomID", roomID);
                    // The row keeps the same AirConditionerNO and RoomID it was matched on, so an
                    // update never moves a row to another key.
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    values.put("Remark", str_ac1_remark);

                    String remark = (String) values.get("Remark");
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_c);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac1没有有数据： " + roomID);
                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    values.put("Remark", str_ac1_remark);


                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
                cursor_if.close();
                database.close();
            }
        }

        //设置通道的空调
        boolean isRecruitSettingAc1 = (mAirType == 8) || (mAirType == 16) || (mAirType == 20);
        // Channel-setting types write one slot. When both boxes are ticked the first slot wins,
        // because of the else-if.
        if (isRecruitSettingAc1)
        {
            if (cb_ac1_ac_setting.isChecked()) {
                MLog.i("wifidevice","测试选择ac1有数据： " + roomID);
                Cursor cursor_if = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_c, null, null, null);
                if (cursor_if.moveToFirst()) {
                    //AirConditionerNO,SubnetID,DeviceID,Channel,RoomID,currentCoolTemperature,currentTemperature ,AirConditionerType

                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    // This update carries no Remark, so a remark saved earlier by the learned-IR
                    // path stays in place.
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_c);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac1没有有数据： " + roomID);
                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
                cursor_if.close();
                database.close();
            } else if (cb_ac2_ac_setting.isChecked()) {
                Cursor cursor2 = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_c_2, null, null, null);
                if (cursor2.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac2有有数据： " + roomID);
                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    // Second slot, so AirConditionerNO is 1 here, to match values_c_2.
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_c_2);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac2没有有数据： " + roomID);
                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
                cursor2.close();

                database.close();
            }
        }

        //需要设置样机的空调
        boolean israte = (mAirType == 11) || (mAirType == 13);
        // Patch types can write both slots in one call. Each slot is looked up before any write,
        // and its own checkbox pair decides whether it is written.
        if (israte) {
            Cursor cursor_ac1 = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_ire_c, null, null, null);   //查询ac1


            // Patch A stores channel 0 and patch B stores channel 1, both with AirConditionerType
            // 1. If both are ticked for the same slot, A wins because of the else-if.
            if (cb_ac1_patch_a.isChecked()) {
                if (cursor_ac1.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac1有数据 PatchA被选中： " + ire_roomID);
                    //AirConditionerNO,SubnetID,DeviceID,Channel,RoomID,currentCoolTemperature,currentTemperature ,AirConditionerType

                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 0);
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_ire_c);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac1没有有数据 PatchA被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 0);
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
            } else if (cb_ac1_patch_b.isChecked()) {
                if (cursor_ac1.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac1 有数据 Patchb被选中： " + ire_roomID);

                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_ire_c);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac1 没有数据 Patchb被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
            }


            // The second slot's cursor is opened after the first slot's write. The new row
            // inserted for slot 0 cannot match here, because this looks up slot 1.
            Cursor cursor_ac2 = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_ire_c_2, null, null, null);    //查询ac2



            if (cb_ac2_patch_a.isChecked()) {
                if (cursor_ac2.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac2 有数据  PatchA被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 0);
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_ire_c_2);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac2 mei有数据  Patcha被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 0);
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
            } else if (cb_ac2_patch_b.isChecked()) {
                if (cursor_ac2.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac2 有数据  Patch b 被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_ire_c_2);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac2 meiy有数据  Patch b 被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
            }

            // Both cursors stay open until the end of the block, because each branch calls
            // moveToFirst on them.
            cursor_ac1.close();
            cursor_ac2.close();

            database.close();
        }
        //endregion
    }


    /**
     * Keeps a single settings row in tbl_Network: it updates every row when one exists and inserts
     * one otherwise, so calling it again does not add rows.
     */
    private void SaveNetworkDataToDB() {
        //region 服务器内容插入到sqlite
        String name = sp.getString("name", null);
        MLog.i("wifidevice","测试选择数据库" + name);
        ContentValues values = new ContentValues();
        SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);
        String[] strings = new String[10];
        strings[0] = "password";
        strings[1] = "domain_name";
        strings[2] = "subnetID";
        strings[3] = "deviceID";
        strings[4] = "iP_port_mac";
        strings[5] = "priority";
        strings[6] = "celluar_data_switch";
        strings[7] = "serverIP";
        strings[8] = "house_name";
        strings[9] = "transfer";
        String[] values_c = new String[2];
        values_c[0] = "1";
        values_c[1] = ire_roomID + "";//房间号码
        String str_domain_name = "";
        // With no selection or arguments this reads the whole table, and only the first row is
        // looked at. That is the same row set the later unfiltered update writes to.
        Cursor cursor = database.query("tbl_Network", strings, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            // Column 1 is domain_name, by its position in the projection above. An existing domain
            // name is carried over into the update, not replaced with an empty value.
            if (cursor.getString(1).equals("")) {
                str_domain_name = "";
            } else {
                str_domain_name = cursor.getString(1);
            }
            String serialport = et_server_ip.getText().toString();
            if (et_server_ip.getText().toString().equals("Demo Server China(203.0.113.1)")) {
                serialport = "203.0.113.1";
            } else if (et_server_ip.getText().toString().equals("Demo Server U.A.E(203.0.113.2)")) {
                serialport = "203.0.113.2";
            } else if (et_server_ip.getText().toString().equals("Demo Server U.S.A(203.0.113.3)")) {
                serialport = "203.0.113.3";
            }
            values.put("subnetID", et_subnet.getText().toString());
            values.put("deviceID", et_device.getText().toString());
            // Dots in the MAC text are stored as dashes, so "a.b.c" is saved as "a-b-c". The same
            // change is applied in the insert branch and in the log, so all three agree.
            values.put("iP_port_mac", tv_wifi_mac.getText().toString().replace(".", "-"));
            values.put("password", et_server_pwd.getText().toString());
            values.put("serverIP", serialport);
            values.put("domain_name", str_domain_name);
            // A new or updated row always gets 1 for the cellular data switch, priority and
            // transfer. Nothing on this screen sets these fields.
            values.put("celluar_data_switch", 1);
            values.put("priority", 1);
            values.put("transfer", 1);
            // A null where clause updates every row in tbl_Network, not just the first row read
            // above.
            database.update("tbl_Network", values, null, null);
        } else {
            values.put("subnetID", et_subnet.getText().toString());
            values.put("deviceID", et_device.getText().toString());
            values.put("iP_port_mac", tv_wifi_mac.getText().toString().replace(".", "-"));
            values.put("password", et_server_pwd.getText().toString());
            String serialport = et_server_ip.getText().toString();
            if (et_server_ip.getText().toString().equals("Demo Server China(203.0.113.1)")) {
                serialport = "203.0.113.1";
            } else if (et_server_ip.getText().toString().equals("Demo Server U.A.E(203.0.113.2)")) {
                serialport = "203.0.113.2";
            } else if (et_server_ip.getText().toString().equals("Demo Server U.S.A(203.0.113.3)")) {
                serialport = "203.0.113.3";
            }
            values.put("serverIP", serialport);
            // A freshly inserted row starts with an empty domain name, which matches how the
            // update branch treats a blank stored one.
            values.put("domain_name", "");
            values.put("celluar_data_switch", 1);
            values.put("priority", 1);
            values.put("transfer", 1);
            database.insert("tbl_Network", null, values);
        }

        MLog.i("4ZONE"," subnetID  "+et_subnet.getText().toString());
        MLog.i("4ZONE"," deviceID  "+et_device.getText().toString());
        MLog.i("4ZONE"," serverIP  "+et_server_ip.getText().toString());
        MLog.i("4ZONE"," iP_port_mac  "+tv_wifi_mac.getText().toString().replace(".", "-"));

        // The cursor stays open until after both branches, because the update branch reads from
        // it.
        cursor.close();
        values.clear();
        database.close();

        //endregion
        MLog.i("isdevice", "测试是否勾上" + cb_server_enable.isChecked());
    }

}
