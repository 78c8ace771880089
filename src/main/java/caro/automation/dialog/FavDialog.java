/*
 * Edits up to twelve TV favourite buttons for the room that is currently selected, and stores them
 * in tbl_Tv as rows of Type 2. Each button holds a subnet ID, a device ID and up to five channel
 * and status pairs. The constructor reads the room and the database name from shared preferences,
 * registers a broadcast receiver, builds the list and loads the rows into a map keyed "0" to "11"
 * that the list adapter is also given. Changes are written back by deleting the room's rows and
 * inserting them again. This happens on dismiss, on stop when MyApplication.isSaveSetting is set,
 * and when the save broadcast arrives while NewTVCheckFragment.autoRemoteFav is true.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import caro.automation.MyApplication;
import caro.automation.adapter.FavAdapter;
import caro.automation.database.myDB;
import caro.automation.entity.AddTvFavInfo;
import caro.automation.modify.BaseFragment;
import caro.automation.modify.fragment.new_tv_ck.NewTVCheckFragment;
import caro.automation.publicunit.PublicMethod;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.HashMap;

public class FavDialog extends Dialog {

    private Context context;
    private View view;
    // 保存广播
    private BaseFragment.SaveReceiver saveReceiver;
    private FavAdapter adapter;
    private ListView lv;
    /**
     * Maps the button index strings "0" to "11" to their favourite data. The adapter is built with
     * this same instance, so filling it in loadDataFromDB changes what the list shows after
     * notifyDataSetChanged.
     */
    private HashMap<String, AddTvFavInfo> hashMap = new HashMap<String, AddTvFavInfo>();
    private static final int HANDLE_UPDATE_FAV_DIAL = 1;
    private static final int HANDLE_SAVE_DIAL = 2;

    private SQLiteDatabase mDBsql;
    private SharedPreferences sp;
    public int roomId;
    /**
     * Tracks whether receiver is registered, so that onStart does not register it twice and onStop
     * unregisters it only once. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;

    public FavDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public FavDialog(Context context, int theme) {

        super(context, theme == 0 ? R.style.MyDialogStyle : theme);
        this.context = context;
        // 得到当前选择的房间
        sp = context.getSharedPreferences("configed", context.MODE_PRIVATE);
        // Room 1 is used when no room has been stored.
        roomId = sp.getInt("room_id", 1);
        String name = sp.getString("name", null);
        mDBsql = new myDB().OpenDatabaseChoose(name);
        // The receiver is registered here instead of waiting for onStart. The flag set on the next
        // line stops onStart from registering it again.
        context.registerReceiver(receiver, new IntentFilter("com.tissmarthome.savedata"));
        receiverRegistered = true;
        init();
        // The adapter must exist before loadDataFromDB posts its update message, because the
        // handler calls notifyDataSetChanged on it.
        initlayout();
        loadDataFromDB();
    }

    public FavDialog(Context context) {
        this(context, 0);

    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_fav2, null);
        setContentView(view);
        view.setBackgroundResource(R.drawable.bg_dialog_add_light);
        setSaveReceiver(new BaseFragment.SaveReceiver() {

            @Override
            public void onReceiver() {
                // 回调接口保存TV的收藏信息到数据库
                if (NewTVCheckFragment.autoRemoteFav) {
                    // The save is posted as a message and runs later on the handler's looper
                    // thread, not inside this callback.
                    handler.sendEmptyMessage(HANDLE_SAVE_DIAL);
                }
            }
        });
    }

    private void initlayout() {
        lv = (ListView) view.findViewById(R.id.lv_modify_fav);
        adapter = new FavAdapter(context, hashMap);
        lv.setAdapter(adapter);
        // Sizes the list to its current rows. The handler does this again after the data loads,
        // because the row contents change.
        PublicMethod.setListViewHeightBasedOnChildren(lv);
    }

    public void setSaveReceiver(BaseFragment.SaveReceiver SaveReceiver) {
        saveReceiver = SaveReceiver;
    }

    @Override
    public void dismiss() {
        // Saving runs on every dismiss when context is set, whatever isSaveSetting holds. The
        // reload broadcast is sent only after the rows are written.
        super.dismiss();
        if (context != null) {
            saveTVFavToDB();
            context.sendBroadcast(new Intent("com.tiscontrol.reload.tvdb.fav"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the receiver again when the dialog is shown after onStop has unregistered it.
        if (context != null && !receiverRegistered) {
            context.registerReceiver(receiver, new IntentFilter("com.tissmarthome.savedata"));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (context == null) {
            return;
        }
        // The reload broadcast is sent in both branches; only the save depends on
        // MyApplication.isSaveSetting.
        if (MyApplication.isSaveSetting) {
            saveTVFavToDB();
            context.sendBroadcast(new Intent("com.tiscontrol.reload.tvdb.fav"));
        } else {
            context.sendBroadcast(new Intent("com.tiscontrol.reload.tvdb.fav"));
        }
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * 从数据库读取TV收藏数据
     */
    private void loadDataFromDB() {
        // The database is opened again by the name stored in shared preferences and is closed at
        // the end of this method.
        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(name);
        // Rows are ordered by ButtonID so that all rows of one button are next to each other,
        // which the grouping loop below depends on.
        Cursor cursor = db.query("tbl_Tv", new String[]{"ButtonID", "SubnetID", "DeviceID", "Channel", "Status", "ChannelType"},
                "RoomID = ? and Type = ?", new String[]{roomId + "", "2"}, null, null, "ButtonID");
        AddTvFavInfo tvfavinfo = new AddTvFavInfo();
        // 初始化HashMap
        for (int btnCount = 0; btnCount < 12; btnCount++) {
            AddTvFavInfo favinfo = new AddTvFavInfo();
            // Every button index gets an empty entry first. Buttons with no rows therefore still
            // have an object for the adapter and for saveTVFavToDB.
            hashMap.put(btnCount + "", favinfo);
        }
        if (cursor.moveToFirst()) {
            int row_count = cursor.getCount(); // 数据库总行数
            int lastInt = 0;// buttonID
            int nowInt = 0;
            AddTvFavInfo favinfo = new AddTvFavInfo();
            // Groups consecutive rows with the same ButtonID into one object and stores it when
            // the ID changes. Example: the rows (0, type 0), (0, type 1) and (2, type 0) fill
            // channel_1 and channel_2 of one object. At the third row nowInt is 2 and lastInt is
            // 0, so that object is stored under "0", and a new object collects channel_1 for
            // button 2 and is stored under "2" after the loop.
            for (int row = 0; row < row_count; row++) {
                // On the first row nowInt and lastInt are both 0, so nothing is stored before any
                // data has been read.
                if (row != 0) {
                    nowInt = cursor.getInt(0);
                }
                if (lastInt != nowInt) {
                    hashMap.put(lastInt + "", favinfo);
                    favinfo = new AddTvFavInfo();
                }
                // Subnet and device ID are copied from each row, so the last row of a button
                // decides them.
                favinfo.subnetID = cursor.getString(1);
                favinfo.deviceID = cursor.getString(2);
                // ChannelType 0 to 4 selects channel_1 to channel_5. Any other value is ignored,
                // apart from the IDs set above.
                switch (cursor.getInt(5)) {
                    case 0:
                        favinfo.channel_1 = cursor.getString(3);
                        favinfo.status_1 = cursor.getString(4);
                        break;
                    case 1:
                        favinfo.channel_2 = cursor.getString(3);
                        favinfo.status_2 = cursor.getString(4);
                        break;
                    case 2:
                        favinfo.channel_3 = cursor.getString(3);
                        favinfo.status_3 = cursor.getString(4);
                        break;
                    case 3:
                        favinfo.channel_4 = cursor.getString(3);
                        favinfo.status_4 = cursor.getString(4);
                        break;
                    case 4:
                        favinfo.channel_5 = cursor.getString(3);
                        favinfo.status_5 = cursor.getString(4);
                        break;
                }
                lastInt = cursor.getInt(0);
                cursor.moveToNext();
            }
            // Stores the object for the final button, which no later change of ID would store.
            hashMap.put(lastInt + "", favinfo);
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_UPDATE_FAV_DIAL;
            msg.obj = hashMap;
            // The update message is sent only when at least one row was found. With no rows the
            // map keeps its twelve empty entries.
            handler.sendMessage(msg);
        }
        cursor.close();
        db.close();
    }

    /**
     * 把收藏数据保存到数据库
     */
    private void saveTVFavToDB() {
        sp = context.getSharedPreferences("configed", context.MODE_PRIVATE);
        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(name);
        ContentValues cv = new ContentValues();
        // 刷新房间时数据库数据
        db.delete("tbl_Tv", "RoomID = ? AND Type = ?", new String[]{roomId + "", "2"});
        AddTvFavInfo favinfo = new AddTvFavInfo();
        for (int hashCount = 0; hashCount < 12; hashCount++) {
            // Every index from 0 to 11 must be present with non-null strings, because length() is
            // called on them. loadDataFromDB puts an entry for each index.
            favinfo = hashMap.get(hashCount + "");
            // A button is saved only when both its subnet and device ID are non-empty. Within that
            // button, each channel and status pair becomes its own row only when both are
            // non-empty, and ChannelType 0 to 4 marks the slot.
            if (favinfo.subnetID.length() > 0 && favinfo.deviceID.length() > 0) {
                if (favinfo.channel_1.length() > 0 && favinfo.status_1.length() > 0) {

                    cv.put("RoomID", roomId);
                    cv.put("Type", 2);
                    cv.put("ButtonID", hashCount);
                    cv.put("SubnetID", favinfo.subnetID);
                    cv.put("DeviceID", favinfo.deviceID);
                    cv.put("ChannelType", 0);
                    cv.put("Channel", favinfo.channel_1);
                    cv.put("Status", favinfo.status_1);
                    db.insert("tbl_Tv", null, cv);

                }
                if (favinfo.channel_2.length() > 0 && favinfo.status_2.length() > 0) {
                    // The values are cleared before each later insert so that no column from the
                    // previous row is carried over.
                    cv.clear();
                    cv.put("RoomID", roomId);
                    cv.put("Type", 2);
                    cv.put("ButtonID", hashCount);
                    cv.put("SubnetID", favinfo.subnetID);
                    cv.put("DeviceID", favinfo.deviceID);
                    cv.put("ChannelType", 1);
                    cv.put("Channel", favinfo.channel_2);
                    cv.put("Status", favinfo.status_2);
                    db.insert("tbl_Tv", null, cv);

                }
                if (favinfo.channel_3.length() > 0 && favinfo.status_3.length() > 0) {
                    cv.clear();
                    cv.put("RoomID", roomId);
                    cv.put("Type", 2);
                    cv.put("ButtonID", hashCount);
                    cv.put("SubnetID", favinfo.subnetID);
                    cv.put("DeviceID", favinfo.deviceID);
                    cv.put("ChannelType", 2);
                    cv.put("Channel", favinfo.channel_3);
                    cv.put("Status", favinfo.status_3);
                    db.insert("tbl_Tv", null, cv);

                }
                if (favinfo.channel_4.length() > 0 && favinfo.status_4.length() > 0) {
                    cv.clear();
                    cv.put("RoomID", roomId);
                    cv.put("Type", 2);
                    cv.put("ButtonID", hashCount);
                    cv.put("SubnetID", favinfo.subnetID);
                    cv.put("DeviceID", favinfo.deviceID);
                    cv.put("ChannelType", 3);
                    cv.put("Channel", favinfo.channel_4);
                    cv.put("Status", favinfo.status_4);
                    db.insert("tbl_Tv", null, cv);

                }
                if (favinfo.channel_5.length() > 0 && favinfo.status_5.length() > 0) {
                    cv.clear();
                    cv.put("RoomID", roomId);
                    cv.put("Type", 2);
                    cv.put("ButtonID", hashCount);
                    cv.put("SubnetID", favinfo.subnetID);
                    cv.put("DeviceID", favinfo.deviceID);
                    cv.put("ChannelType", 4);
                    cv.put("Channel", favinfo.channel_5);
                    cv.put("Status", favinfo.status_5);
                    db.insert("tbl_Tv", null, cv);
                }
            }

        }
        db.close();

    }

    /**
     * 获取广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The callback set in init decides whether to save; without a callback the broadcast
            // is ignored.
            if (saveReceiver != null) {
                saveReceiver.onReceiver();
            }
        }
    };
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLE_UPDATE_FAV_DIAL:
                    // The map was already filled in place, so only the list refresh and the resize
                    // remain.
                    adapter.notifyDataSetChanged();
                    PublicMethod.setListViewHeightBasedOnChildren(lv);
                    break;
                case HANDLE_SAVE_DIAL:
                    MLog.i("MyscrollView", "Fav 收到保存的广播" + System.currentTimeMillis());
                    saveTVFavToDB();
                    // MyApplication.saveCount is a shared counter that goes up once for each save
                    // started by the broadcast.
                    MyApplication.saveCount++;
                    MLog.i("wifidevice", "FavFragment" + MyApplication.saveCount);
                    break;
            }

        }

    }

            ;
}
