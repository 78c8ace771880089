/*
 * Edits which infrared remote-control device types a room uses, and the subnet and device IDs they
 * share. These are stored in the tbl_RemoteControl table of the database chosen by the saved user
 * name. onCreate inflates the layout and wires the checkboxes, then reads the room's rows to
 * pre-check boxes and fill the ID fields. When the base class signals a save, the callback posts a
 * message to the handler, which rewrites the room's rows from the current checkbox and text state.
 * The favourite checkbox also drives the static autoRemoteFav flag.
 */
package caro.automation.modify.fragment.new_tv_ck;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import caro.automation.MyApplication;
import caro.automation.adapter.FavAdapter;
import caro.automation.database.myDB;
import caro.automation.dialog.FavDialog;
import caro.automation.entity.AddRemotecontrolInfo;
import caro.automation.entity.AddTvFavInfo;
import caro.automation.entity.TVInfo;
import caro.automation.modify.BaseFragment;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewTVCheckFragment extends BaseFragment implements View.OnClickListener {

    private View tvView;
    private static final String TAG = "TvFragment";
    private Context context;
    private MyApplication myApp;
    public int intRoomID;
    private udp_socket myClassUDP;
    private TVInfo tvInfo;
    private FavAdapter adapter;
    private ListView lv;
    private int DeviceID, SubID;
    private FrameLayout frameLayout;
    private int width,hight;
    private CheckBox cb_choose_tv,cb_choose_tvbox, cb_choose_dvd,cb_choose_pro, cb_choose_fav;
    /**
     * Static, so one value is shared by every instance and outlives this fragment; it mirrors
     * cb_choose_fav through the listener set in Init, including when loading checks that box.
     */
    public static  boolean autoRemoteFav=false;
    private EditText et_tv_device_id, et_tv_subnet_id;
    private String device_id, subnet_id;
    /**
     * Rows of tbl_RemoteControl for the current room, filled by LoadDataRemoteControlFromDB and
     * read by intCheckTVorDvd.
     */
    List<AddRemotecontrolInfo> newtvlist=new ArrayList<>();
    private HashMap<String, TVInfo> tvHashMap = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Init must run before loading, because intCheckTVorDvd writes into the views Init looks
        // up, and the favourite listener must already be set so that a loaded type-8 row also
        // turns autoRemoteFav on.
        Init();
        LoadDataRemoteControlFromDB();

        myApp=(MyApplication)getActivity().getApplicationContext();
        myClassUDP = new udp_socket(myApp.GetUDPSocket());
        intRoomID=myApp.GetRoomID();
        myApp.SetStopWaitForReadingLightStatusInRoom(false);
        // The application reference is needed only for these setup calls and is cleared straight
        // after; no later code in this class reads myApp.
        myApp = null;
        // The base class invokes this callback to request a save; the work is handed to the
        // handler rather than done inside the callback.
        setSaveReceiver(new SaveReceiver() {
            @Override
            public void onReceiver() {
                handler.sendEmptyMessage(HANDLE_SAVE);
            }
        });
        width= context.getWallpaperDesiredMinimumWidth();
        hight= context.getWallpaperDesiredMinimumHeight();
    }

    private void Init() {
        // The view is inflated once here, not in onCreateView, and kept in tvView; the viewpager
        // is passed only for layout parameters, with attachToRoot false.
        tvView = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_tv_check, (ViewGroup)getActivity().findViewById(R.id.viewpager),false);
        cb_choose_tv=(CheckBox) tvView.findViewById(R.id.cb_choose_tv);
        cb_choose_tvbox=(CheckBox) tvView.findViewById(R.id.cb_choose_tvbox);
        cb_choose_dvd=(CheckBox) tvView.findViewById(R.id.cb_choose_dvd);
        cb_choose_pro=(CheckBox) tvView.findViewById(R.id.cb_choose_pro);
        et_tv_subnet_id=(EditText)tvView.findViewById(R.id.et_tv_subnet_id);
        et_tv_device_id=(EditText)tvView.findViewById(R.id.et_tv_device_id);
        cb_choose_fav=(CheckBox) tvView.findViewById(R.id.cb_choose_fav);
        // Returning false below lets the checkbox still handle the touch and toggle as usual; the
        // dialog opens only while the box is unchecked.
        cb_choose_fav.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.AXIS_X){
                    if (!cb_choose_fav.isChecked()){
                        FavDialog dialog=new FavDialog(context);
                        Window win = dialog.getWindow();
                        WindowManager.LayoutParams lp = win.getAttributes();
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        Point outSize = new Point();
                        display.getSize(outSize);
                        // Sizes the dialog to 90% of the screen width and 80% of its height, e.g.
                        // 648 by 1024 on a 720 by 1280 display.
                        lp.width = (int) (0.9*outSize.x); // 设置宽度
                        lp.height = (int) (0.8*(double) outSize.y); // 设置高度
                        win.setAttributes(lp);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }

                return false;
            }
        });
        cb_choose_fav.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    autoRemoteFav=true;
                }else {
                    autoRemoteFav=false;
                }
            }
        });
    }

    private void LoadDataRemoteControlFromDB() {
        // The user name stored under "name" selects which database is opened; sp and roomId are
        // inherited from BaseFragment.
        String userName = sp.getString("name",null);
        MLog.i("wifidevice","测试选择数据库"+userName);
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(userName);
        Cursor cursor = db.query("tbl_RemoteControl"
                , new String[]{"RoomID", "SubnetID", "DeviceID", "Type", "Remark"}
                , " RoomID = ?"
                , new String[]{roomId + ""}
                , null
                , null
                , null);
        // moveToFirst followed by a count-bounded loop reads every row once; with zero rows the
        // loop body never runs.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            AddRemotecontrolInfo remotecontrolInfo=new AddRemotecontrolInfo();
            remotecontrolInfo.setRoomID(cursor.getInt(0));
            remotecontrolInfo.setSubnetID(cursor.getInt(1));
            remotecontrolInfo.setDeviceID(cursor.getInt(2));
            remotecontrolInfo.setType(cursor.getInt(3));
            remotecontrolInfo.setRemark(cursor.getString(4));
            newtvlist.add(remotecontrolInfo);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        // The checkboxes and ID fields are touched only when the room has at least one row, so a
        // room with no rows keeps the layout defaults.
        if (newtvlist.size()>0){

            intCheckTVorDvd();
        }
    }

    /**
     * Type codes 3, 4, 6, 7 and 8 check cb_choose_tv, cb_choose_tvbox, cb_choose_dvd,
     * cb_choose_pro and cb_choose_fav; other codes check nothing, and no box is ever cleared here.
     * The ID fields are overwritten on every row, so the last row wins: rows (type 3, subnet 1,
     * device 10) then (type 6, subnet 1, device 12) leave TV and DVD checked, with 12 in the
     * device field.
     */
    private void intCheckTVorDvd() {
        for (int i=0;i<newtvlist.size();i++){
            MLog.i("wifidevice",newtvlist.get(i).getRemark()+"  "+newtvlist.get(i).getType());
            if (newtvlist.get(i).getType()==3){
                cb_choose_tv.setChecked(true);
            }
            if (newtvlist.get(i).getType()==4){
                cb_choose_tvbox.setChecked(true);
            }
            if (newtvlist.get(i).getType()==6){
                cb_choose_dvd.setChecked(true);
            }
            if (newtvlist.get(i).getType()==7){
                cb_choose_pro.setChecked(true);
            }
            if (newtvlist.get(i).getType()==8){
                cb_choose_fav.setChecked(true);
            }
            et_tv_device_id.setText(newtvlist.get(i).getDeviceID()+"");
            et_tv_subnet_id.setText(newtvlist.get(i).getSubnetID()+"");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tvView is reused each time the view is recreated, so it may still sit in its old
        // container; it is detached first because a view that already has a parent cannot be added
        // to another.
        ViewGroup parent = (ViewGroup) tvView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
            Log.i(TAG, "tv fragment-->移除已存在的View");
        }
        return tvView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private final int HANDLE_SAVE = 1;
    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that constructed the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_SAVE:

                    MLog.i("MyscrollView", "TV 收到保存的广播" + System.currentTimeMillis());
                    SaveRemoteControlToDB();
                    // MyApplication.saveCount is a shared static counter, incremented after each
                    // save this fragment handles.
                    MyApplication.saveCount++;
                    MLog.i("wifidevice", "TvModifyFragment"+MyApplication.saveCount);
                    break;

            }
        }
    };
    private HashMap<String, AddTvFavInfo> hashMap = new HashMap<>();


    @Override
    public void onClick(View v) {

    }
    private void SaveRemoteControlToDB() {
        subnet_id=et_tv_subnet_id.getText().toString().trim();
        device_id=et_tv_device_id.getText().toString().trim();

        String userName = sp.getString("name",null);
        ContentValues values = new ContentValues();
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(userName);
        String[] columns = {"RoomID", "SubnetID", "DeviceID", "Type", "Remark"};
        // All of the room's rows are deleted before anything is written, so afterwards the table
        // holds rows only for the boxes checked now; if both ID fields are empty, the room is left
        // with no rows.
        db.delete("tbl_RemoteControl", "RoomID = ?", new String[]{roomId + ""});
        // Saving goes ahead when either field has text; for subnet "1" and an empty device field,
        // the empty string is stored as the device ID.
        if (!device_id.equals("") || !subnet_id.equals("")){
            // Types 1 to 8 are tried in turn; getIRischeck answers false for 1, 2 and 5, so at
            // most five rows are written, one per checked box.
            for (int i = 1; i < 9; i++) {
                // 判断是否被选中的
                if (getIRischeck(i) == true) {
                    values.clear();
                    Cursor cursor = db.query("tbl_RemoteControl"
                            , columns
                            , "Type =? and RoomID = ?"
                            , new String[]{i + "", roomId + ""}
                            , null
                            , null
                            , null);
                    if (cursor.moveToFirst()) {
                        values.put("RoomID", roomId);
                        values.put("subnetID", subnet_id);
                        values.put("deviceID", device_id);
                        values.put("Type", i);
                        db.update("tbl_RemoteControl",
                                values,
                                null,
                                null);
                    } else {
                        values.put("RoomID", roomId);
                        values.put("subnetID", subnet_id);
                        values.put("deviceID", device_id);
                        values.put("Type", i);
                        db.insert("tbl_RemoteControl", null, values);
                    }
                    values.clear();
                    cursor.close();
                }
            }
            db.close();
        }
    }

    /**
     * Maps a type code to the state of its checkbox; codes with no checkbox fall through to false.
     */
    private boolean getIRischeck(int intType) {
        boolean isCheck = false;
        switch (intType) {
            case 3:
                isCheck = cb_choose_tv.isChecked();
                break;
            case 4:
                isCheck = cb_choose_tvbox.isChecked();
                break;
            case 6:
                isCheck = cb_choose_dvd.isChecked();
                break;
            case 7:
                isCheck = cb_choose_pro.isChecked();
                break;
            case 8:
                isCheck = cb_choose_fav.isChecked();
                break;
        }
        return isCheck;
    }
}
