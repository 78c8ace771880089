/*
 * Edits the subnet and device numbers of the power meter bound to one room. onCreate loads that
 * room's row from tbl_PowerMeter, in the database named by the "name" preference, and routes it
 * through the handler into the two fields. A save signal from the SaveReceiver also goes through
 * the handler and replaces that row. The refresh button instead resets a set of per-meter boolean
 * preferences whose keys hold the typed subnet and device.
 */
package caro.automation.modify;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

/**
 * 能源计量Fragment
 *
 */
public class EleMetersFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_subnet;//网络号
    private EditText et_device;//设备号
    private ImageView iv_updata;//更新按钮
    /**
     * Parsed values written by checkData; saveDataToDB reads them only after checkData has
     * returned true.
     */
    private int sub, dev;
    private final int HANDLE_SAVE = 1;
    private final int HANDLE_UPDATE = 2;

    /**
     * Created with the looper of the thread that builds the fragment, so saves and field updates
     * run there in the order they were posted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_SAVE:
                    //存储
                    saveDataToDB();
                    // Counted only after saveDataToDB returns, whether or not a row was inserted.
                    MyApplication.saveCount++;
                    break;
                case HANDLE_UPDATE:
                    //更新
                    if (msg.obj != null) {
                        // The array holds subnet then device, in the order loadDataFromDB builds
                        // it.
                        String[] temp = (String[]) msg.obj;
                        et_subnet.setText(temp[0]);
                        et_device.setText(temp[1]);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout looks its views up in layout, so it runs after initData, and loadDataFromDB
        // needs those views for the handler update.
        initData(R.layout.fragment_ele_meters);
        initLayout();
        loadDataFromDB();
        setSaveReceiver(new SaveReceiver() {
            @Override
            public void onReceiver() {
                handler.sendEmptyMessage(HANDLE_SAVE);
            }
        });
        // Registered here and unregistered in onDestroy, so events reach this fragment only while
        // it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layout;
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        et_subnet = (EditText) layout.findViewById(R.id.et_modify_meters_subnet);
        et_device = (EditText) layout.findViewById(R.id.et_modify_meters_device);
        iv_updata = (ImageView) layout.findViewById(R.id.iv_modify_meters_updata);

        iv_updata.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_modify_meters_updata://更新运行
                String subnet = et_subnet.getText().toString().trim();
                String device = et_device.getText().toString().trim();
                if (subnet.equals("") || device.equals("")) {
                    showToast("Please enter the complete content");
                } else {
                    // The typed text goes into every key unparsed; subnet 1 and device 20 give
                    // keys such as "Meter-1-20-summer_b".
                    String key_pre = "Meter-" + subnet + "-" + device + "-";
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(key_pre+"summer_b",false);
                    editor.putBoolean(key_pre+"rent_b",false);
                    editor.putBoolean(key_pre+"pricetype_b",false);
                    editor.putBoolean(key_pre+"price_0_b",false);
                    editor.putBoolean(key_pre+"price_1_b",false);
                    editor.putBoolean(key_pre+"price_2_b",false);
                    editor.putBoolean(key_pre+"price_3_b",false);
                    editor.putBoolean(key_pre+"priceUnit_b",false);
                    editor.putBoolean(key_pre+"summerLevel_b",false);
                    editor.putBoolean(key_pre+"winterLevel_b",false);
                    // The loop runs for i = 1 to 12, so it resets history_1_b through
                    // history_12_b.
                    for(int i=1;i<13;i++){
                        editor.putBoolean(key_pre+"history_"+i+"_b",false);
                    }
                    // commit() writes synchronously, so the toast below appears only after the
                    // flags are stored.
                    editor.commit();
                    showToast("Update device information success");
                }
                break;
        }
    }

    /**
     * 从数据库中加载数据
     */
    private void loadDataFromDB() {
        String db = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + db);
        SQLiteDatabase database = new myDB().OpenDatabaseChoose(db);
        String[] columns = new String[]{"SubnetID", "DeviceID"};
        String selection = "RoomID = ?";
        String[] selectionArgs = new String[]{String.valueOf(roomId)};
        // Only the first row for roomId is used; if there is none, the fields keep their current
        // text.
        Cursor cursor = database.query("tbl_PowerMeter", columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            String subnet = cursor.getString(0);
            String device = cursor.getString(1);
            String[] temp = {subnet, device};
            Message message = handler.obtainMessage();
            message.what = HANDLE_UPDATE;
            message.obj = temp;
            handler.sendMessage(message);
        }
        cursor.close();
        database.close();
    }

    /**
     * 数据存储到数据库中
     */
    private void saveDataToDB() {
        String db = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + db);
        SQLiteDatabase database = new myDB().OpenDatabaseChoose(db);
        //删除重复项
        database.delete("tbl_PowerMeter","RoomID = ?",new String[]{String.valueOf(roomId)});
        //存储
        if (checkData()) {
            //进来时，各项均满足条件
            ContentValues cv = new ContentValues();
            cv.put("RoomID", roomId);
            cv.put("SubnetID", sub);
            cv.put("DeviceID", dev);
            database.insert("tbl_PowerMeter", null, cv);
        }
        database.close();
    }

    /**
     * 检查数据是否完整并解析网络号和设备号
     *
     * @return false:不完整 true:完整
     */
    private boolean checkData() {
        boolean result = false;
        String subnet = et_subnet.getText().toString().trim();
        String device = et_device.getText().toString().trim();
        // The length checks reject text that trimmed down to empty; after parsing, both numbers
        // must fall within 0 to 255 inclusive.
        if (subnet != "" && device != "" && subnet.length() >= 1 && device.length() >= 1) {
            sub = IntUtils.parseInt(subnet);
            dev = IntUtils.parseInt(device);
            if (sub <= 255 && sub >= 0 && dev <= 255 && dev >= 0)
                //符合范围
                result = true;
        }
        return result;
    }

    /**
     * 推送接收
     * @param event
     */
    public void onEvent(CmdEvent event) {

    }
}
