/*
 * Edits the air-conditioning settings of one room. There are two units, stored as AirConditionerNO
 * 0 and 1, and a third entry stored as AirConditionerNO 2; each has subnet and device IDs. A
 * panel-controlled unit also has a channel number, while an infrared unit has a Patch A/B choice.
 * onCreate binds the views and reads the room's rows from tbl_AirConditioner, posting them to the
 * handler, which fills the fields. A save broadcast from the base class posts HANDLE_SAVE, and
 * saveToDB then deletes the room's rows and re-inserts one for each unit whose fields are filled.
 */
package caro.automation.modify;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.AddRemotecontrolInfo;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only so the two Patch labels can toggle between A and B in onClick.
 */
public class AcModifyFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "AcModifyFragment";

    /**
     * Input fields for the subnet and device of each unit; the et_fh pair belongs to the entry
     * stored as AirConditionerNO 2.
     */
    private EditText et_ac1_subnet, et_ac1_device, et_ac2_subnet, et_ac2_device, et_fh_subnet, et_fh_device;
    private EditText et_ac1_channel, et_ac2_channel;
    private RadioGroup rg_sensor, rg_ac1, rg_ac2;
    private RadioButton rb_panel_ac1, rb_ir_ac1, rb_panel_ac2, rb_ir_ac2;
    private TextView tv_ac1, tv_ac2;
    private TextView remake_tv_ac1, remake_tv_ac2;

    /**
     * Written by the radio-group listener and by the load handler; saveToDB uses it to choose
     * which columns it needs and where Channel comes from.
     */
    private int AirConditionerType_ac1 = 0; //0：面板控制，1：红外遥控控制
    private int AirConditionerType_ac2 = 0; //0：面板控制，1：红外遥控控制

    /**
     * Scratch value shared by all eight text watchers: each one stores its parsed number here
     * before range-checking it, so it holds whichever field changed last.
     */
    private int AC1_channel = 0;
    /**
     * Set in saveToDB from the Patch label ("Patch A" gives 0, "Patch B" gives 1) and stored as
     * Channel for infrared units; if the label contains neither letter, the previous value,
     * initially 0, is kept.
     */
    private int ac1_channel = 0, ac2_channel = 0;

    /**
     * Overwritten for each row read in getDataFromDB, so after a call they hold the last matching
     * row's values.
     */
    private int SubnetID, DeviceID;
    private String Remark;
    /**
     * Remark of unit 0, loaded in LoadDataFromDB2AC and written back into several of the rows
     * saveToDB inserts; stays null when the room has no unit-0 row.
     */
    private String ACRemark_xda;
    /**
     * getDataFromDB only appends to this list, so it grows with every call.
     */
    List<AddRemotecontrolInfo> newTVlist = new ArrayList<>();
    /**
     * Rebuilt on every LoadDataFromDB2AC call; keys are the column names and values are the column
     * strings, or null for missing values.
     */
    private Map<String, Object> map_ACRemake;

    private static final int HANDLE_UPDATE_HVAC = 1;
    private static final int HANDLE_SAVE = 2;

    /**
     * Created with no Looper argument, so it runs messages on the thread that constructs the
     * fragment; both loading and saving touch the views only from here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_UPDATE_HVAC:
                    if (msg.obj != null) {
                        // The list built by loadDataFromDB; it is an ArrayList whose values are
                        // Integers, so these casts and the (int) unboxing below hold.
                        ArrayList<HashMap<String, Object>> acList = (ArrayList<HashMap<String, Object>>) msg.obj;
                        for (int i = 0; i < acList.size(); i++) {
                            // AirConditionerNO chooses which set of fields a row fills: 0 for the
                            // first unit, 1 for the second, 2 for the third entry; any other
                            // number is ignored. If two rows share a number, the later one wins.
                            int acid = (int) acList.get(i).get("AirConditionerNO");
                            if (acid == 0) {
                                et_ac1_subnet.setText((acList.get(i).get("subnetId")) + "");
                                et_ac1_device.setText(acList.get(i).get("deviceId") + "");
                                // Channel is shown even for infrared units, where this field is
                                // hidden by the radio listener.
                                et_ac1_channel.setText(acList.get(i).get("channel") + "");
                                // For infrared units the stored channel picks the label: 1 shows
                                // "Patch B" and any other value, e.g. 0, shows "Patch A", matching
                                // the mapping saveToDB uses when writing back.
                                if ((int) acList.get(i).get("AirConditionerType") == 1) {
                                    // check() fires the rg_ac1 listener, which swaps the channel
                                    // field and the Patch label's visibility; the type field is
                                    // also set directly here.
                                    rg_ac1.check(R.id.rb_set_ac1_ir);
                                    AirConditionerType_ac1 = 1;
                                    if ((int) acList.get(i).get("channel") == 1) {
                                        tv_ac1.setText("Patch B");
                                    } else {
                                        tv_ac1.setText("Patch A");
                                    }
                                } else {
                                    rg_ac1.check(R.id.rb_set_ac1_panel);
                                    AirConditionerType_ac1 = 0;
                                }
                            }
                            if (acid == 1) {
                                et_ac2_subnet.setText(acList.get(i).get("subnetId") + "");
                                et_ac2_device.setText(acList.get(i).get("deviceId") + "");
                                et_ac2_channel.setText(acList.get(i).get("channel") + "");
                                if ((int) acList.get(i).get("AirConditionerType") == 1) {
                                    rg_ac2.check(R.id.rb_set_ac2_ir);
                                    AirConditionerType_ac2 = 1;
                                    if ((int) acList.get(i).get("channel") == 1) {
                                        tv_ac2.setText("Patch B");
                                    } else {
                                        tv_ac2.setText("Patch A");
                                    }
                                } else {
                                    rg_ac2.check(R.id.rb_set_ac2_panel);
                                    AirConditionerType_ac2 = 0;
                                }
                            }
                            // The third entry has no channel or type controls, so only its IDs are
                            // shown.
                            if (acid == 2) {
                                et_fh_subnet.setText(acList.get(i).get("subnetId") + "");
                                et_fh_device.setText(acList.get(i).get("deviceId") + "");
                            }
                        }
                    }
                    break;
                case HANDLE_SAVE:
                    MLog.i("MyscrollView", "AC 收到保存的广播" + System.currentTimeMillis());

                    // Saving runs here rather than in the receiver, so the EditTexts are read on
                    // the handler's thread.
                    saveToDB();

                    // Increments the application-wide save counter only after this fragment's rows
                    // are written.
                    MyApplication.saveCount++;
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData gets the layout id and runs first, because initLayout looks
        // up every view in layout. The listeners must exist before the load message is handled, so
        // that check() also updates visibility.
        super.onCreate(savedInstanceState);
        initData(R.layout.fragment_ac_modify);
        initLayout();
        // Only posts a message: the fields are filled when the handler runs it, after onCreate
        // returns.
        loadDataFromDB();

        // Runs synchronously and only sets the first unit's label and ACRemark_xda.
        LoadDataFromDB2AC(roomId);
        // The second unit's label is fixed; no remark is read for AirConditionerNO 1.
        remake_tv_ac2.setText("AC2");

        setSaveReceiver(new SaveReceiver() {
            @Override
            public void onReceiver() {
                // The receiver does no work itself; it hands the save to the handler.
                handler.sendEmptyMessage(HANDLE_SAVE);
            }
        });
    }

    /**
     * Reads the first tbl_AirConditioner row with AirConditionerNO 0 for this room and copies all
     * of its columns into map_ACRemake. Only Remark is used afterwards: it labels the first unit
     * and is kept for saving. Closes the cursor and both database handles before returning.
     */
    private void LoadDataFromDB2AC(int roomid) {
        // The database name comes from the "name" preference and is null when that key is absent.
        String dataBaseName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dataBaseName);
        map_ACRemake = new HashMap<>();
        myDB mydb = new myDB();
        SQLiteDatabase db = mydb.OpenDatabaseChoose(dataBaseName);

        Cursor cursor = db.query("tbl_AirConditioner", new String[]{"speed", "AirConditionerType", "OriginalType", "currentAutoTemperature",
                        "Channel", "currentDryTemperature", "currentTemperature", "mode", "Remark", "DeviceID", "temperatureUnit", "currentHeatTemperature",
                        "AirConditionerNO", "RoomID", "currentCoolTemperature", "status", "SubnetID"}, "AirConditionerNO = ? and RoomID = ?",
                new String[]{"0", roomid + ""}, null, null, null);

        // Only the first matching row is read; with no match the map stays empty.
        if (cursor.moveToFirst()) {
            map_ACRemake.clear();
            map_ACRemake.put("speed", cursor.getString(0));
            map_ACRemake.put("AirConditionerType", cursor.getString(1));
            map_ACRemake.put("OriginalType", cursor.getString(2));
            map_ACRemake.put("currentAutoTemperature", cursor.getString(3));
            map_ACRemake.put("currentDryTemperature", cursor.getString(5));
            map_ACRemake.put("currentTemperature", cursor.getString(6));
            map_ACRemake.put("temperatureUnit", cursor.getString(10));
            map_ACRemake.put("currentHeatTemperature", cursor.getString(11));
            map_ACRemake.put("AirConditionerNO", cursor.getString(12));
            map_ACRemake.put("RoomID", cursor.getString(13));
            map_ACRemake.put("currentCoolTemperature", cursor.getString(14));
            map_ACRemake.put("status", cursor.getString(15));
            map_ACRemake.put("Remark", cursor.getString(8));
            map_ACRemake.put("DeviceID", cursor.getString(9));
            map_ACRemake.put("SubnetID", cursor.getString(16));
            map_ACRemake.put("mode", cursor.getString(7));
            map_ACRemake.put("Channel", cursor.getString(4));
            ACRemark_xda = (String) map_ACRemake.get("Remark");
            Log.i("xda", "remark is " + ACRemark_xda);
        }

        // An empty map or a null Remark column both fall back to the label "AC1".
        if (map_ACRemake.get("Remark") != null) {
            remake_tv_ac1.setText((String) map_ACRemake.get("Remark"));
        } else {
            remake_tv_ac1.setText("AC1");
        }
        cursor.close();
        mydb.CloseDatabase();
        db.close();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No inflation happens here; the view was prepared in onCreate before any lookups.
        return layout;
    }

    /**
     * Binds the views, attaches a range check to each of the eight number fields and keeps the
     * type fields in step with the radio groups. Must run before any data is shown.
     */
    private void initLayout() {
        et_ac1_subnet = (EditText) layout.findViewById(R.id.et_setting_ac1_subnet_id);
        et_ac1_device = (EditText) layout.findViewById(R.id.et_setting_ac1_device_id);
        et_ac1_channel = (EditText) layout.findViewById(R.id.et_setting_ac1_channel);

        et_ac2_subnet = (EditText) layout.findViewById(R.id.et_setting_ac2_subnet_id);
        et_ac2_device = (EditText) layout.findViewById(R.id.et_setting_ac2_device_id);
        et_ac2_channel = (EditText) layout.findViewById(R.id.et_setting_ac2_channel);

        et_fh_subnet = (EditText) layout.findViewById(R.id.et_setting_fh_subnet_id);
        et_fh_device = (EditText) layout.findViewById(R.id.et_setting_fh_device_id);

        rg_ac1 = (RadioGroup) layout.findViewById(R.id.rg_set_ac1);
        rg_ac2 = (RadioGroup) layout.findViewById(R.id.rg_set_ac2);
        rb_panel_ac1 = (RadioButton) layout.findViewById(R.id.rb_set_ac1_panel);
        rb_ir_ac1 = (RadioButton) layout.findViewById(R.id.rb_set_ac1_ir);
        rb_panel_ac2 = (RadioButton) layout.findViewById(R.id.rb_set_ac2_panel);
        rb_ir_ac2 = (RadioButton) layout.findViewById(R.id.rb_set_ac2_ir);

        tv_ac1 = (TextView) layout.findViewById(R.id.tv_ac1);
        // A click toggles the label between Patch A and Patch B; saveToDB later reads the label to
        // derive the channel.
        tv_ac1.setOnClickListener(this);
        tv_ac2 = (TextView) layout.findViewById(R.id.tv_ac2);
        tv_ac2.setOnClickListener(this);
        remake_tv_ac1 = (TextView) layout.findViewById(R.id.remake_tv_ac1);
        remake_tv_ac2 = (TextView) layout.findViewById(R.id.remake_tv_ac2);

        // Each watcher keeps its field between 1 and 255. For example, typing "300" parses to 300,
        // so the text is cut to its first two characters, "30". "0" parses to 0 and is cleared.
        // The setText call re-enters the watcher, but "30" is in range and empty text fails the
        // length check, so the recursion stops.
        et_ac1_subnet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_ac1_subnet.getText().toString().trim().length() > 0) {

                    AC1_channel = IntUtils.parseInt(
                            et_ac1_subnet.getText().toString().trim());

                    if (AC1_channel > 255) {
                        et_ac1_subnet.setText(et_ac1_subnet.getText().toString().trim().substring(0, 2));
                        // setText moves the cursor to the start, so it is put back at the end to
                        // keep typing natural.
                        et_ac1_subnet.setSelection(
                                et_ac1_subnet.getText().toString().trim().length());
                    }
                    // Zero falls below the range, so inputs like "0" or "00" are cleared.
                    if (AC1_channel < 1) {
                        et_ac1_subnet.setText("");
                    }
                }
            }
        });
        et_ac1_device.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_ac1_device.getText().toString().trim().length() > 0) {

                    AC1_channel = IntUtils.parseInt(
                            et_ac1_device.getText().toString().trim());

                    if (AC1_channel > 255) {
                        et_ac1_device.setText(et_ac1_device.getText().toString().trim().substring(0, 2));
                        et_ac1_device.setSelection(
                                et_ac1_device.getText().toString().trim().length());
                    }

                    if (AC1_channel < 1) {
                        et_ac1_device.setText("");
                    }
                }
            }
        });
        et_ac1_channel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_ac1_channel.getText().toString().trim().length() > 0) {

                    AC1_channel = IntUtils.parseInt(
                            et_ac1_channel.getText().toString().trim());

                    if (AC1_channel > 255) {
                        et_ac1_channel.setText(et_ac1_channel.getText().toString().trim().substring(0, 2));
                        et_ac1_channel.setSelection(
                                et_ac1_channel.getText().toString().trim().length());
                    }
                    if (AC1_channel < 1) {
                        et_ac1_channel.setText("");
                    }
                }
            }
        });
        // The second unit's fields apply the same 1–255 rule and also store into AC1_channel.
        et_ac2_subnet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_ac2_subnet.getText().toString().trim().length() > 0) {

                    AC1_channel = IntUtils.parseInt(
                            et_ac2_subnet.getText().toString().trim());

                    if (AC1_channel > 255) {
                        et_ac2_subnet.setText(et_ac2_subnet.getText().toString().trim().substring(0, 2));
                        et_ac2_subnet.setSelection(
                                et_ac2_subnet.getText().toString().trim().length());
                    }

                    if (AC1_channel < 1) {
                        et_ac2_subnet.setText("");
                    }
                }
            }
        });
        et_ac2_device.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_ac2_device.getText().toString().trim().length() > 0) {

                    AC1_channel = IntUtils.parseInt(
                            et_ac2_device.getText().toString().trim());

                    if (AC1_channel > 255) {
                        et_ac2_device.setText(et_ac2_device.getText().toString().trim().substring(0, 2));
                        et_ac2_device.setSelection(
                                et_ac2_device.getText().toString().trim().length());
                    }
                    if (AC1_channel < 1) {
                        et_ac2_device.setText("");
                    }
                }
            }
        });
        et_ac2_channel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_ac2_channel.getText().toString().trim().length() > 0) {

                    AC1_channel = IntUtils.parseInt(
                            et_ac2_channel.getText().toString().trim());

                    if (AC1_channel > 255) {
                        et_ac2_channel.setText(et_ac2_channel.getText().toString().trim().substring(0, 2));
                        et_ac2_channel.setSelection(
                                et_ac2_channel.getText().toString().trim().length());
                    }
                    if (AC1_channel < 1) {
                        et_ac2_channel.setText("");
                    }
                }
            }
        });
        // The third entry's two fields use the same 1–255 rule.
        et_fh_subnet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_fh_subnet.getText().toString().trim().length() > 0) {

                    AC1_channel = IntUtils.parseInt(
                            et_fh_subnet.getText().toString().trim());

                    if (AC1_channel > 255) {
                        et_fh_subnet.setText(et_fh_subnet.getText().toString().trim().substring(0, 2));
                        et_fh_subnet.setSelection(
                                et_fh_subnet.getText().toString().trim().length());
                    }

                    if (AC1_channel < 1) {
                        et_fh_subnet.setText("");
                    }
                }
            }
        });
        et_fh_device.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_fh_device.getText().toString().trim().length() > 0) {

                    AC1_channel = IntUtils.parseInt(
                            et_fh_device.getText().toString().trim());

                    if (AC1_channel > 255) {
                        et_fh_device.setText(et_fh_device.getText().toString().trim().substring(0, 2));
                        et_fh_device.setSelection(
                                et_fh_device.getText().toString().trim().length());
                    }
                    if (AC1_channel < 1) {
                        et_fh_device.setText("");
                    }
                }
            }
        });

        // Panel mode shows the channel field and hides the Patch label; infrared mode does the
        // reverse. INVISIBLE keeps each view's space so the layout does not shift. The type field
        // set here decides which branch saveToDB takes.
        rg_ac1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_set_ac1_panel:
                        et_ac1_channel.setVisibility(View.VISIBLE);
                        tv_ac1.setVisibility(View.INVISIBLE);
                        AirConditionerType_ac1 = 0;
                        break;
                    case R.id.rb_set_ac1_ir:
                        et_ac1_channel.setVisibility(View.INVISIBLE);
                        tv_ac1.setVisibility(View.VISIBLE);
                        AirConditionerType_ac1 = 1;
                        break;
                }
            }
        });
        // Same switching for the second unit, updating AirConditionerType_ac2.
        rg_ac2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_set_ac2_panel:
                        et_ac2_channel.setVisibility(View.VISIBLE);
                        tv_ac2.setVisibility(View.INVISIBLE);
                        AirConditionerType_ac2 = 0;
                        break;
                    case R.id.rb_set_ac2_ir:
                        et_ac2_channel.setVisibility(View.INVISIBLE);
                        tv_ac2.setVisibility(View.VISIBLE);
                        AirConditionerType_ac2 = 1;
                        break;
                }
            }
        });
    }

    /**
     * Queries tbl_RemoteControl for this room and the given Type and appends one
     * AddRemotecontrolInfo per row to newTVlist. Returns Remark, which after the loop is the last
     * row's value. With no rows, or if an exception is caught, it is whatever an earlier call left
     * there (null at first).
     */
    private String getDataFromDB(int roomId, int AirConditionerType) {
        String dataBaseName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dataBaseName);
        myDB mydb = null;
        // Any exception is caught and ignored, so a failure ends the read early and the method
        // still returns.
        try {
            mydb = new myDB();
            SQLiteDatabase db = mydb.OpenDatabaseChoose(dataBaseName);

            if (db != null) {
                Cursor cursor = db.query("tbl_RemoteControl",
                        new String[]{"RoomID", "SubnetID",
                                "DeviceID", "Type", "Remark"}, " RoomID= ? and Type = ?",
                        new String[]{roomId + "", AirConditionerType + ""}, null, null, null, null);
                // moveToFirst plus a count-bounded loop: with zero rows the loop body never runs.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    AddRemotecontrolInfo TVlist = new AddRemotecontrolInfo();
                    TVlist.setRoomID(cursor.getInt(0));
                    TVlist.setSubnetID(cursor.getInt(1));
                    TVlist.setDeviceID(cursor.getInt(2));
                    TVlist.setType(cursor.getInt(3));
                    TVlist.setRemark(cursor.getString(4));
                    newTVlist.add(TVlist);

                    SubnetID = cursor.getInt(1);
                    DeviceID = cursor.getInt(2);
                    Remark = cursor.getString(4);
                    cursor.moveToNext();
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
        } finally {
            // CloseDatabase sits in finally so it runs even after an exception; the cursor and
            // db.close run only on the non-failing path.
            if (mydb != null)
                mydb.CloseDatabase();
        }
        return Remark;
    }

    @Override
    public void onClick(View v) {
        // A label containing "A" becomes "Patch B" and one containing "B" becomes "Patch A". The
        // check is case-sensitive, so the lowercase "a" in "Patch" never matches. Text with
        // neither letter is left unchanged.
        switch (v.getId()) {
            case R.id.tv_ac1:
                if (tv_ac1.getText().toString().contains("A")) {
                    tv_ac1.setText("Patch B");
                } else if (tv_ac1.getText().toString().contains("B")) {
                    tv_ac1.setText("Patch A");
                }
                break;
            case R.id.tv_ac2:
                if (tv_ac2.getText().toString().contains("A")) {
                    tv_ac2.setText("Patch B");
                } else if (tv_ac2.getText().toString().contains("B")) {
                    tv_ac2.setText("Patch A");
                }
                break;
        }
    }

    // 读取数据库数据
    private void loadDataFromDB() {
        // Reads every unit row for the room, ordered by AirConditionerNO, into maps of Integer
        // values. It then posts the list to the handler instead of touching the views directly.
        // With no rows it posts an empty list, and the fields keep their layout defaults.
        String dataBaseName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dataBaseName);
        myDB mydb = new myDB();
        SQLiteDatabase db = mydb.OpenDatabaseChoose(dataBaseName);
        Cursor cursor = db.query("tbl_AirConditioner", new String[]{"SubnetID", "DeviceID", "Channel", "AirConditionerType", "AirConditionerNO"},
                "RoomID = ?", new String[]{roomId + ""}, null, null, "AirConditionerNO");
        List<HashMap<String, Object>> list = new ArrayList<>();
        // The loop runs getCount() times after moveToFirst, so an empty cursor skips it.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            int subneid = cursor.getInt(0);
            int deviceid = cursor.getInt(1);
            int channel = cursor.getInt(2);
            map.put("subnetId", subneid);
            map.put("deviceId", deviceid);
            map.put("channel", channel);
            map.put("AirConditionerType", cursor.getInt(3));
            map.put("AirConditionerNO", cursor.getInt(4));
            list.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        Message msg = new Message();
        msg.what = HANDLE_UPDATE_HVAC;
        // The handler casts obj back to ArrayList, which this list is.
        msg.obj = list;
        handler.sendMessage(msg);
    }


    /**
     * Rewrites the room's rows from the current UI state. It deletes every row for roomId and
     * inserts one row per unit whose required fields are filled. A unit left blank therefore
     * disappears from the table, and columns not put here (mode, speed, status and the other
     * temperatures) are not carried over. The two temperature columns that are written are reset
     * to 0.
     */
    private void saveToDB() {

        String dataBaseName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dataBaseName);
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(dataBaseName);

        ContentValues values = new ContentValues();
        String strAc1Subnet = et_ac1_subnet.getText().toString();
        String strAc2Subnet = et_ac2_subnet.getText().toString();
        String strAc1Device = et_ac1_device.getText().toString();
        String strAc2Device = et_ac2_device.getText().toString();
        String strAc1Channel = et_ac1_channel.getText().toString();
        String strAc2Channel = et_ac2_channel.getText().toString();
        String strFHDevice = et_fh_device.getText().toString();
        String strFHSubnet = et_fh_subnet.getText().toString();

        // Turns the Patch label into the stored channel, e.g. "Patch B" gives 1. This is the
        // inverse of the handler's mapping when loading.
        if (tv_ac1.getText().toString().contains("A")) {
            ac1_channel = 0;
        } else if (tv_ac1.getText().toString().contains("B")) {
            ac1_channel = 1;
        }
        if (tv_ac2.getText().toString().contains("A")) {
            ac2_channel = 0;
        } else if (tv_ac2.getText().toString().contains("B")) {
            ac2_channel = 1;
        }
        // The delete happens before any insert, so the inserts below define the room's whole set
        // of rows.
        db.delete("tbl_AirConditioner", "RoomID = ?", new String[]{roomId + ""});


        // A panel unit needs subnet, device and channel text; if any is empty, no row is written
        // for unit 0.
        if (AirConditionerType_ac1 == 0) {//面板空调存储
            if (strAc1Subnet.length() > 0 && strAc1Device.length() > 0 && strAc1Channel.length() > 0) {
                int subnet = IntUtils.parseInt(strAc1Subnet);
                int device = IntUtils.parseInt(strAc1Device);
                int channel = IntUtils.parseInt(strAc1Channel);
                values.put("RoomID", roomId);
                values.put("Channel", channel);
                values.put("AirConditionerNO", 0);
                values.put("SubnetID", subnet);
                values.put("DeviceID", device);
                values.put("currentTemperature", 0);
                values.put("currentCoolTemperature", 0);
                values.put("AirConditionerType", AirConditionerType_ac1);
                // The first unit keeps the remark read in LoadDataFromDB2AC; null if none was
                // found.
                values.put("Remark", ACRemark_xda);

                db.insert("tbl_AirConditioner", null, values);
                // Clearing values makes the next unit's insert start from an empty set, so no
                // column leaks between rows.
                values.clear();
            }
        } else {//红外空调存储
            // An infrared unit needs only subnet and device; its Channel comes from the Patch
            // label, not the hidden channel field.
            if (strAc1Subnet.length() > 0 && strAc1Device.length() > 0) {
                int subnet = IntUtils.parseInt(strAc1Subnet);
                int device = IntUtils.parseInt(strAc1Device);

                values.put("RoomID", roomId);
                values.put("Channel", ac1_channel);
                values.put("AirConditionerNO", 0);
                values.put("SubnetID", subnet);
                values.put("DeviceID", device);
                values.put("currentTemperature", 0);
                values.put("currentCoolTemperature", 0);
                values.put("AirConditionerType", AirConditionerType_ac1);
                values.put("Remark", ACRemark_xda);
                db.insert("tbl_AirConditioner", null, values);
                values.clear();
            }
        }
        // Same rule for the second unit in panel mode; this insert puts no Remark value.
        if (AirConditionerType_ac2 == 0) {//面板空调存储
            if (strAc2Subnet.length() > 0 && strAc2Device.length() > 0 && strAc2Channel.length() > 0) {
                int subnet = IntUtils.parseInt(strAc2Subnet);
                int device = IntUtils.parseInt(strAc2Device);
                int channel = IntUtils.parseInt(strAc2Channel);
                values.put("RoomID", roomId);
                values.put("Channel", channel);
                values.put("AirConditionerNO", 1);
                values.put("SubnetID", subnet);
                values.put("DeviceID", device);
                values.put("currentTemperature", 0);
                values.put("currentCoolTemperature", 0);
                values.put("AirConditionerType", AirConditionerType_ac2);
                db.insert("tbl_AirConditioner", null, values);
                values.clear();
            }
        } else {//红外空调存储
            // The second unit in infrared mode also stores ACRemark_xda, the remark read for unit
            // 0.
            if (strAc2Subnet.length() > 0 && strAc2Device.length() > 0) {
                int subnet = IntUtils.parseInt(strAc2Subnet);
                int device = IntUtils.parseInt(strAc2Device);
                values.put("RoomID", roomId);
                values.put("Channel", ac2_channel);
                values.put("AirConditionerNO", 1);
                values.put("SubnetID", subnet);
                values.put("DeviceID", device);
                values.put("currentTemperature", 0);
                values.put("currentCoolTemperature", 0);
                values.put("AirConditionerType", AirConditionerType_ac2);
                values.put("Remark", ACRemark_xda);
                db.insert("tbl_AirConditioner", null, values);
                values.clear();
            }
        }
        // The third entry is written only when both of its IDs are filled. It is stored with
        // Channel fixed at 1 and AirConditionerNO 2, and without an AirConditionerType value.
        if (strFHDevice.length() > 0 && strFHSubnet.length() > 0) {
            int subnet = IntUtils.parseInt(strFHSubnet);
            int device = IntUtils.parseInt(strFHDevice);
            values.put("RoomID", roomId);
            values.put("SubnetID", subnet);
            values.put("Channel", 1);
            values.put("DeviceID", device);
            values.put("AirConditionerNO", 2);
            values.put("currentTemperature", 0);
            values.put("currentCoolTemperature", 0);
            values.put("Remark", ACRemark_xda);
            db.insert("tbl_AirConditioner", null, values);
            values.clear();
        }
        // The handle from OpenDatabaseChoose is closed here once all inserts are done.
        db.close();
    }

}
