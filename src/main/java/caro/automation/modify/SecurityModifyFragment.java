/*
 * Edits one room's security address (subnet, device and area number) and its sensor list. onCreate
 * inflates the layout, wires the views, reads the room's tbl_Security row and its tbl_Sensor rows,
 * and registers a save receiver. Loaded address values reach the fields as a
 * HANDLE_UPDATE_SECURITY handler message, and a save notification arrives as HANDLE_SAVE, which
 * rewrites the tbl_Security row. The address fields become editable once the unlock password is
 * entered or changed. Sensors are kept in the shared ModifyInfo.sensorList, which the list adapter
 * shows; adding or modifying a sensor opens DialogAddSensorModify, and the list view is refreshed
 * when that activity returns.
 */
package caro.automation.modify;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.adapter.AddSensorAdapter;
import caro.automation.database.myDB;
import caro.automation.dialog.ModifyDeleteDialog;
import caro.automation.entity.SensorInfo;
import caro.automation.modify.activitydialog.DialogAddSensorModify;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.PublicMethod;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

/**
 * 用于修改安防地址的界面
 */

public class SecurityModifyFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Message codes for the handler: the first carries the loaded address values to the fields,
     * the second starts a save.
     */
    private static final int HANDLE_UPDATE_SECURITY = 1;
    private static final int HANDLE_SAVE            = 2;
    private EditText  et_subnet;
    private EditText  et_device;
    private EditText  et_areaNo;
    private Button    btn_change_pwd;
    private ImageView iv_lock;
    private ListView  lv;
    private Button btn_add_sensor;
    private AddSensorAdapter sensorAdapter;
    /**
     * Index in ModifyInfo.sensorList of the sensor last long-pressed; the modify and delete paths
     * of the popup both read it.
     */
    private int mposition;
    // 存放密码
    private String str_unlock_pwd;
    /**
     * Second password, kept apart from the unlock password and changed only from a long press on
     * the change button; it is written back to tbl_Security on save.
     */
    private String str_Security_Pwd;
    /**
     * Sensor ID captured at long-press time, used as the SensorID key when deleting from
     * tbl_Sensor.
     */
    private int del_sensortID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData provides the layout that initLayout searches for views, and both
        // loaders need the fields and adapter that initLayout creates.
        initData(R.layout.fragment_security_modify);
        initLayout();
        loadDataFromDB();
        loadSensorFromDB();
        // The save notification is only forwarded to the handler, so saveDataToDB runs on the
        // handler's thread and not inside the receiver callback.
        setSaveReceiver(new SaveReceiver()
        {
            @Override
            public void onReceiver() {
                handler.sendEmptyMessage(HANDLE_SAVE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built in onCreate by initData, so the inflater and container go
        // unused.
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initLayout() {
        et_subnet = (EditText) layout.findViewById(R.id.et_safe_subnetid);
        et_device = (EditText) layout.findViewById(R.id.et_safe_deviceid);
        et_areaNo = (EditText) layout.findViewById(R.id.et_safe_AreaNo);
        btn_change_pwd = (Button) layout.findViewById(R.id.btn_safe_change);
        iv_lock = (ImageView) layout.findViewById(R.id.iv_safe_unlock);
        lv = (ListView) layout.findViewById(R.id.lv_added_sensor);
        btn_add_sensor = (Button) layout.findViewById(R.id.btn_sensor_add);

        // The adapter wraps the shared list itself, so any change to ModifyInfo.sensorList appears
        // after notifyDataSetChanged.
        sensorAdapter = new AddSensorAdapter(getActivity(), ModifyInfo.sensorList);
        lv.setAdapter(sensorAdapter);
        iv_lock.setOnClickListener(this);
        btn_change_pwd.setOnClickListener(this);
        btn_add_sensor.setOnClickListener(this);
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the index and the sensor ID are stored before the popup opens, because the
                // popup callbacks read them later.
                mposition = position;
                del_sensortID = ModifyInfo.sensorList.get(mposition).getSensorID();
                showModifyDeleteDialog();
                return true;
            }
        });
        // A short press on this button changes the unlock password, while a long press changes the
        // security password; returning true stops the short click from also firing.
        btn_change_pwd.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                showDialogChangeSecurityPwd();
                return true;
            }
        });
    }

    private void showModifyDeleteDialog() {
        final ModifyDeleteDialog dialog = new ModifyDeleteDialog(getActivity());
        dialog.show();
        dialog.setSelectListen(new ModifyDeleteDialog.SelectListen()
        {
            @Override
            public void onModify() {
                showAddModifyDialog(true);
                dialog.dismiss();
            }

            @Override
            public void onDelete() {
                // Removal touches only the in-memory list; the list view height is then recomputed
                // to fit the new number of rows.
                ModifyInfo.sensorList.remove(mposition);
                sensorAdapter.notifyDataSetChanged();
                PublicMethod.setListViewHeightBasedOnChildren(lv);
                dialog.dismiss();
            }
        });
        dialog.setText("Modify this sensor information", "Delete this sensor");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击解锁
            case R.id.iv_safe_unlock:

                showDialogUnlock();

                break;
            // 点击修改密码
            case R.id.btn_safe_change:

                showDialogChangeLockPwd();

                break;
            // 点击添加传感器
            case R.id.btn_sensor_add:

                // Disabled so that a second add dialog cannot be launched; onActivityResult
                // enables it again whatever the result.
                btn_add_sensor.setEnabled(false);
                showAddModifyDialog(false);

                break;
        }

    }

    /**
     * When the flag is true, the sensor at mposition is edited and passed along with its index and
     * ID; when false, a new sensor is added under the next free ID. Both cases use request code
     * 15.
     */
    private void showAddModifyDialog(boolean dialog) {
        Intent intent = new Intent(getActivity(), DialogAddSensorModify.class);
        Bundle bundle = new Bundle();
        if(dialog)
        {
            bundle.putInt("position", mposition);
            bundle.putInt("sensorID",ModifyInfo.sensorList.get(mposition).getSensorID());
            bundle.putSerializable("sensorinfo", ModifyInfo.sensorList.get(mposition));
        }else{
            bundle.putInt("sensorID", getMaxSensorID());
        }
        bundle.putBoolean("isModify", dialog);


        intent.putExtras(bundle);
        startActivityForResult(intent, 15);
    }

    /**
     * Returns one more than the largest sensor ID in the list: IDs 3, 7 and 5 give 8, and an empty
     * list gives 1.
     */
    private int getMaxSensorID() {
        int maxID = 0;
        for (SensorInfo info : ModifyInfo.sensorList) {
            int sensorID = info.getSensorID();
            if (maxID < sensorID) {
                maxID = sensorID;
            }
        }
        maxID = maxID + 1;

        return maxID;
    }

    private void showDialogUnlock() {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        View inflate = View.inflate(getContext(), R.layout.dialog_unlock, null);
        final EditText et_unlock = (EditText) inflate.findViewById(R.id.et_unlock_pwd);
        Button btn_submit = (Button) inflate.findViewById(R.id.dialog_submit);
        Button btn_cancel = (Button) inflate.findViewById(R.id.dialog_cancel1);
        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The trimmed input must equal the current unlock password. On a match the lock
                // icon is disabled, so unlocking happens once, and the three address fields are
                // enabled. A wrong entry clears the box and keeps the dialog open.
                if (et_unlock.getText().toString().trim().equals(str_unlock_pwd)) {
                    iv_lock.setEnabled(false);
                    iv_lock.setImageResource(R.drawable.security_unlock);
                    et_subnet.setEnabled(true);
                    et_device.setEnabled(true);
                    et_areaNo.setEnabled(true);
                    showToast("EditText box available");
                    dialog.dismiss();
                } else {
                    showToast("password is wrong");
                    et_unlock.setText("");
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
        // Focus is requested after show so the password box is ready for input.
        et_unlock.requestFocus();

    }

    private void showDialogChangeLockPwd() {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        View view = View.inflate(getContext(), R.layout.dialog_change_unlock, null);
        final EditText et_old = (EditText) view.findViewById(R.id.et_old_pwd);
        final EditText et_new_first = (EditText) view.findViewById(R.id.et_new_pwd_first);
        final EditText et_new_second = (EditText) view.findViewById(R.id.et_new_pwd_second);
        Button btn_cancel = (Button) view.findViewById(R.id.dialog_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.dialog_ok);
        btn_ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                String old = et_old.getText().toString().trim();
                String n1 = et_new_first.getText().toString().trim();
                String n2 = et_new_second.getText().toString().trim();
                // Checks run in order: the old password must match, the new one must not be empty,
                // and both new entries must be equal. Only the field str_unlock_pwd changes; it
                // reaches the database on the next saveDataToDB. Success also unlocks the address
                // fields.
                if (str_unlock_pwd.equals(old)) {
                    if (!TextUtils.isEmpty(n1)) {
                        if (n1.equals(n2)) {
                            str_unlock_pwd = n1;
                            showToast(" Successful modification ");
                            et_subnet.setEnabled(true);
                            et_device.setEnabled(true);
                            et_areaNo.setEnabled(true);
                            dialog.dismiss();
                        } else {
                            showToast("New passwords are not consistent");
                        }
                    } else {
                        showToast("The new password cannot be empty");
                    }
                } else {
                    showToast("password is wrong");
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        et_old.requestFocus();
    }

    /**
     * Reuses the unlock-change layout with a new title and hint, but checks and updates
     * str_Security_Pwd instead of the unlock password.
     */
    private void showDialogChangeSecurityPwd() {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        View view = View.inflate(getContext(), R.layout.dialog_change_unlock, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_sevurity_titlw);
        final EditText et_old = (EditText) view.findViewById(R.id.et_old_pwd);
        final EditText et_new_first = (EditText) view.findViewById(R.id.et_new_pwd_first);
        final EditText et_new_second = (EditText) view.findViewById(R.id.et_new_pwd_second);
        Button btn_cancel = (Button) view.findViewById(R.id.dialog_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.dialog_ok);

        tv_title.setText("Modify security password");
        et_old.setHint("Old security password");

        btn_ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                String old = et_old.getText().toString().trim();
                String n1 = et_new_first.getText().toString().trim();
                String n2 = et_new_second.getText().toString().trim();
                // Same checks as the unlock change: the old value must match, the new value must
                // not be empty, and both new entries must agree. Success also enables the address
                // fields.
                if (str_Security_Pwd.equals(old)) {
                    if (!TextUtils.isEmpty(n1)) {
                        if (n1.equals(n2)) {
                            str_Security_Pwd = n1;
                            showToast(" Successful modification ");
                            et_subnet.setEnabled(true);
                            et_device.setEnabled(true);
                            et_areaNo.setEnabled(true);
                            dialog.dismiss();
                        } else {
                            showToast("New passwords are not consistent");
                        }
                    } else {
                        showToast("The new password cannot be empty");
                    }
                } else {
                    showToast("password is wrong");
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        et_old.requestFocus();

    }

    private void loadDataFromDB() {
        // The database to open is chosen by the name stored under the preference key "name".
        String dbname = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dbname);
        // 创建和打开数据库
        SQLiteDatabase mydatabase = new myDB().OpenDatabaseChoose(dbname);
        // Only the first matching row for roomId is read, with columns in the order given here, so
        // the cursor indexes 0 to 4 below follow this array.
        Cursor cur = mydatabase.query("tbl_Security", new String[]{"SubnetID", "DeviceID", "AreaNo", "UnlockPwd",
                "SecurityPwd"}, "RoomID = ?", new String[]{"" + roomId}, null, null, null);
        Bundle bundle = new Bundle();
        if (cur.moveToFirst()) {
            bundle.putInt("SubnetID", cur.getInt(0));
            bundle.putInt("DeviceID", cur.getInt(1));
            bundle.putInt("AreaNo", cur.getInt(2));
            str_unlock_pwd = cur.getString(3);
            str_Security_Pwd = cur.getString(4);

        } else {
            // With no saved row, zeros are sent for all three values, which the handler reads as a
            // first install, and both passwords fall back to built-in defaults.
            bundle.putInt("SubnetID", 0);
            bundle.putInt("DeviceID", 0);
            bundle.putInt("AreaNo", 0);

            str_unlock_pwd = "1234";
            str_Security_Pwd = "9999";

        }
        // The values go to the fields through the handler rather than being set directly.
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        msg.what = HANDLE_UPDATE_SECURITY;
        handler.sendMessage(msg);

        cur.close();
        mydatabase.close();
    }

    /**
     * 保存数据到数据库
     */
    private void saveDataToDB() {
        // 在安全地址界面
        // 把数据保存到数据库
        String dbname = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dbname);
        // 创建和打开数据库
        SQLiteDatabase mydatabase = new myDB().OpenDatabaseChoose(dbname);
        ContentValues values = new ContentValues();


        String subnet = et_subnet.getText().toString().trim();
        String device = et_device.getText().toString().trim();
        String strareaNo = et_areaNo.getText().toString().trim();
        // 只要三个哟一个为空就不保存
        if (subnet.length() != 0 && device.length() != 0 && strareaNo.length() != 0) {
            values.put("RoomID", roomId);
            values.put("SubnetID", subnet);
            values.put("DeviceID", device);
            values.put("AreaNo", strareaNo);
            values.put("UnlockPwd", str_unlock_pwd);
            values.put("SecurityPwd", str_Security_Pwd);
            mydatabase.delete("tbl_Security", "RoomID = ?", new String[]{"" + roomId});
            mydatabase.insert("tbl_Security", null, values);
        } else {
            mydatabase.delete("tbl_Security", "RoomID = ?", new String[]{"" + roomId});
        }
        mydatabase.close();
    }

    /**
     * 从数据库删除选中的传感器
     */
    private void saveSensorDataToDB() {
        // Uses the base class's getDB and deletes only the sensor whose room and SensorID match
        // the long-pressed one.
        SQLiteDatabase mydatabase = getDB();
        mydatabase.delete("tbl_Sensor", "RoomID = ? and SensorID = ?", new String[]{"" + roomId, "" +del_sensortID});
        mydatabase.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Enabled again for any result, including a cancelled dialog, which pairs with the disable
        // in onClick.
        btn_add_sensor.setEnabled(true);
        // The branch is chosen by resultCode, not requestCode. Only a result of 15 refreshes the
        // list; the view is redrawn from the shared list and nothing is read from data.
        switch (resultCode)
        {
            case 15:

                sensorAdapter.notifyDataSetChanged();
                PublicMethod.setListViewHeightBasedOnChildren(lv);

                break;
        }
    }

    private void loadSensorFromDB() {
        String dbname = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dbname);
        // 创建和打开数据库
        SQLiteDatabase mydatabase = new myDB().OpenDatabaseChoose(dbname);
        // Rows are ordered by ID, and the cursor indexes 0 to 7 below follow this column array.
        Cursor cur = mydatabase.query("tbl_Sensor", new String[]{"SubnetID", "DeviceID", "Channel", "Condition",
                "SensorRemark", "SensorID", "ID", "SensorType"}, "RoomID = ?",
                new String[]{"" + roomId}, null, null, "ID");
        // The shared list is cleared before loading, so a room with no sensors shows an empty list.
        ModifyInfo.sensorList.clear();
        if (cur.moveToFirst()) {
            // The loop walks the cursor count times, advancing with moveToNext at the end of each
            // pass after moveToFirst placed it on row one.
            for (int i = 0; i < cur.getCount(); i++) {
                SensorInfo sensorInfo = new SensorInfo();
                sensorInfo.setSubnetID(cur.getInt(0));
                sensorInfo.setDeviceID(cur.getInt(1));
                sensorInfo.setChannel(cur.getInt(2));
                sensorInfo.setCondition(cur.getInt(3));
                sensorInfo.setStr_remark(cur.getString(4));
                sensorInfo.setSensorID(cur.getInt(5));
                sensorInfo.setID(cur.getInt(6));
                if (("" + cur.getInt(7)).equals("")) {
                    sensorInfo.setSensorType(2);
                } else {
                    sensorInfo.setSensorType(cur.getInt(7));
                }
                ModifyInfo.sensorList.add(sensorInfo);
                cur.moveToNext();
            }
        }
        cur.close();
        mydatabase.close();
        // Refreshed after the load because the adapter already holds the same list object that was
        // just refilled.
        sensorAdapter.notifyDataSetChanged();
        PublicMethod.setListViewHeightBasedOnChildren(lv);
    }

    /**
     * Runs the security-field update and the save on the looper of the thread that creates the
     * fragment.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                case HANDLE_UPDATE_SECURITY:
                    Bundle bundle = msg.getData();
                    // 0  0 0 是第一次安装
                    int i1 = bundle.getInt("SubnetID");
                    int i2 = bundle.getInt("DeviceID");
                    int i3 = bundle.getInt("AreaNo");
                    // All three zero means no saved row (or a saved row of zeros). The
                    // change-password button is then hidden and the fields keep their layout
                    // contents; otherwise the numbers are written into the fields as text.
                    if (i1 == 0 && i2 == 0 && i3 == 0) {
                        btn_change_pwd.setVisibility(View.INVISIBLE);
                    } else {
                        et_subnet.setText(i1 + "");
                        et_device.setText(i2 + "");
                        et_areaNo.setText(i3 + "");

                    }

                    break;

                case HANDLE_SAVE:
                    MLog.i("MyscrollView", "Security 收到保存的广播" + System.currentTimeMillis());
                    // Saves from the current field text and the current password fields, so
                    // changes made in the dialogs are stored here.
                    saveDataToDB();
                    // The shared counter in MyApplication is incremented after each save from this
                    // fragment.
                    MyApplication.saveCount++;
                    break;
                default:
                    break;
            }

        }

    };

}
