/*
 * Shows the house's moods from the selected SQLite database, lets the user reorder them by
 * dragging, and sends a mood's stored device commands over UDP when it is tapped. Loading reads
 * the tbl_Mood rows for a room ordered by ID. For each row whose flag columns are 1 it also reads
 * the matching light, air-conditioner, floor-heater, audio and custom-command rows into a MoodInfo
 * held in marraylistHashMap, which the adapter displays. A drop renumbers the in-memory IDs,
 * rewrites the room's tbl_Mood rows and reloads, so the list order after a drop comes back from
 * the database. A tap captures that mood's parameters and starts a background thread that sends
 * them group by group and posts one result message per group to moProgressHandler, which shows a
 * toast; isHandling makes further taps do nothing until that thread finishes.
 */
package caro.automation.home.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.MoodInfo;
import caro.automation.entity.commandOfAcParams;
import caro.automation.entity.commandOfAudioParams;
import caro.automation.entity.commandOfFloorHeaterParams;
import caro.automation.entity.command_parameters;
import caro.automation.modify.BaseFragment;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;

import com.example.aaron.library.MLog;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.tiscontrol.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The view, the list and the loaded data are all built in onCreate, before onCreateView runs;
 * onCreateView only hands back the inherited layout.
 */
public class MoodFragment extends BaseFragment {
    private static final String TAG = "mood_of_room";
    /**
     * Wraps the socket returned by MyApplication.GetUDPSocket, so every send in this fragment,
     * from the worker thread and from the nested audio thread, goes through that one object.
     */
    private udp_socket moClassUDP;

    private ProgressDialog moDialog;//处理模式时的进度框
    private static final byte CONST_MSG_TYPE_SHOWING_PROGRESS = 0;//显示进度条
    private static final byte CONST_MSG_TYPE_DISMISS_PROGRESS = 1;//取消进度条
    private static final byte CONST_MSG_TYPE_SHOWING_END_TEXT = 2;//显示结束语
    private static final byte CONST_MSG_TYPE_SHOWING_RESULT = 3;//显示执行结果
    private static final String CONST_KEY_COMMANDS = "COMMANDS";
    private static final String CONST_KEY_COMMANDS_AC1 = "COMMANDS_AC1";
    private static final String CONST_KEY_COMMANDS_AC2 = "COMMANDS_AC2";
    private static final String CONST_KEY_COMMANDS_FLOORHEATER = "COMMANDS_FLOORHEATER";
    private static final String CONST_KEY_COMMANDS_AUDIO = "COMMANDS_AUDIO";
    private static final String CONST_KEY_COMMANDS_DIY = "COMMANDS_DIY";

    /**
     * Room whose tbl_Mood rows saveDataToDB deletes and rewrites, and whose moods the drop
     * listener reloads after a reorder.
     */
    private int intRoomID;
    /**
     * Name of the mood last tapped. It is set on the tapping thread before the worker starts and
     * read by moProgressHandler when it builds each result toast.
     */
    private String str_MoodName = "";

    private DragSortController mController;
    private EfficientAdapter adapter;
    private DragSortListView list;
    /**
     * Moods in display order. LoadDataFromDB clears and refills it, the adapter reads it on every
     * bind, and sort and saveDataToDB walk it by index, so right after a load each item's ID
     * equals its index.
     */
    ArrayList<MoodInfo> marraylistHashMap = new ArrayList<MoodInfo>();
    private int[] imageRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData is inherited and ininLayout calls layout.findViewById, so initData has to give
        // layout its view before ininLayout runs; swapping these two calls would break setup.
        super.onCreate(savedInstanceState);
        initData(R.layout.fragment_mood);
        ininLayout();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflater and container are not used. The same view built in onCreate is returned on
        // every call.
        return layout;
    }


    /**
     * 初始化方法
     */
    private void ininLayout() {
        // Any failure during setup ends it at that step and only shows the exception message as a
        // toast, leaving the list without an adapter or drag support if it happens early.
        try {
            // 创建一个udp广播包发送和接收的对象
            MyApplication myApp = (MyApplication) getActivity().getApplicationContext();
            this.moClassUDP = new udp_socket(myApp.GetUDPSocket());
            // The house moods are those of room 0 (loaded below), so a drag saves and reloads room 0.
            this.intRoomID = 0;
            // 从数据库获取数据，加载到控件显示
            imageRes = new int[]{R.drawable.lsv_rommantic, R.drawable.lsv_listen_music,
                    R.drawable.lsv_tv_show, R.drawable.lsv_wake_up,
                    R.drawable.lsv_dinning,
                    R.drawable.lsv_sleeping, R.drawable.lsv_romantic,
                    R.drawable.lsv_watch_movie, R.drawable.lsv_all_on,
                    R.drawable.lsv_all_off, R.drawable.lsv_safe, R.drawable.mood_eat, R.drawable.mood_fill, R.drawable.mood_good_night,
                    R.drawable.mood_goodbye, R.drawable.mood_manu, R.drawable.mood_night, R.drawable.mood_paty, R.drawable.mood_sun
                    , R.drawable.mood_sy, R.drawable.mood_tea, R.drawable.mood_vistor, R.drawable.mood_welcome};
            // The preference stored under "name" is the database name later passed to
            // OpenDatabaseChoose; it is also published to pblvariables.currentDBNOW, and
            // LoadDataFromDB repeats this step.
            String test = sp.getString("name", null);
            pblvariables.currentDBNOW = test;
            MLog.i("wifidevice", "测试选择数据库2" + test);
            // The list is filled before the adapter is attached because getCount reads its size
            // directly.
            LoadDataFromDB(0);
            this.adapter = new EfficientAdapter(getActivity());
            list = (DragSortListView) layout.findViewById(R.id.lv_fragment_mood);
            list.setAdapter(this.adapter);
            list.setCacheColorHint(0);
            list.setVerticalScrollBarEnabled(false);
            list.setDivider(null);
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // onDrop runs after each completed drag and persists the new order; the controller
            // built below handles the touches that start a drag.
            list.setDropListener(this.onDrop);
            mController = buildController(list);
            list.setFloatViewManager(mController);
            list.setOnTouchListener(mController);
            list.setDragEnabled(true);


        } catch (Exception er) {
            showToast(er.getMessage());
        }

    }


    /**
     * Drags start from the row view with id ll_mood. Removal is turned off, so a row can only be
     * moved, and sorting is on; the init mode is passed as the raw value 2.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.ll_mood);
        controller.setClickRemoveId(R.id.ll_mood);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(2);
        return controller;
    }

    /**
     * Receives the row's old and new positions when a drag ends. The order of the four steps
     * matters: sort only renumbers IDs without moving items, saveDataToDB writes those IDs, and
     * the reload reads the rows back ordered by ID, which is what actually reorders
     * marraylistHashMap before notifyDataSetChanged redraws it.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            // A drop back onto the starting position changes nothing, so neither the database nor
            // the list is touched.
            if (from != to) {
                System.out.println(from + "---" + to);
                sort(from, to);
                saveDataToDB();
                LoadDataFromDB(MoodFragment.this.intRoomID);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /*-----------------------------------------------------------
    自定义ListView的数据绑定类
    ------------------------------------------------------------*/
    private class EfficientAdapter extends BaseAdapter {
        /**
         * Inflater taken once from the activity context and reused for every new row.
         */
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The number of items in the list is determined by the number of moods
         * in our list.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            // The row count follows the shared list, so the adapter shows whatever LoadDataFromDB
            // last loaded.
            return marraylistHashMap.size();
        }

        /**
         * Just returning the index is sufficient to get at the data.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            // The item is just the position; mood data is read straight from marraylistHashMap
            // wherever it is needed.
            return position;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }


        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            try {

                // When convertView is not null, we can reuse it directly, there
                // is no need
                // to re-inflate it. We only inflate a new View when the
                // convertView supplied
                // by ListView is null.
                if (convertView == null) {
                    // Rows are inflated from room_mood_list_item_icon_text without a parent; the
                    // holder keeps the text and icon views so recycled rows skip the lookups.
                    convertView = mInflater.inflate(R.layout.room_mood_list_item_icon_text, null);
                    // Creates a ViewHolder and store references to the two
                    // children views
                    // we want to bind data to.
                    holder = new ViewHolder();
                    holder.holder_text = (TextView) convertView.findViewById(R.id.text);
                    holder.holder_icon = (ImageView) convertView.findViewById(R.id.icon);
                    convertView.setTag(holder);
                } else {
                    // Get the ViewHolder back to get fast access to the TextView
                    // and the ImageView.
                    holder = (ViewHolder) convertView.getTag();
                }
                // The icon name decides where the picture comes from: names containing "photo" are
                // loaded as image files, every other name is looked up as a drawable resource.
                String strImageName = marraylistHashMap.get(position).getMoodIconName();
                String title = marraylistHashMap.get(position).getMoodName();
                // Bind the data efficiently with the holder.
                holder.holder_text.setText(title);
                // For example an icon name of "photo3" loads the bitmap ImageUtil returns for
                // "photo3.png" and wraps it in a BitmapDrawable.
                if (strImageName.contains("photo")) {
                    BitmapDrawable drawable = new BitmapDrawable(
                            ImageUtil.ImageNameToBitmapDiy(strImageName + ".png"));
                    holder.holder_icon.setImageDrawable(drawable);
                } else {

                    Class drawable = R.drawable.class;
                    // The resource id is found by reflection on the lowercased icon name. A name
                    // with no matching field throws NoSuchFieldException, caught below as a toast,
                    // and the row keeps its previous or default icon.
                    Field field = drawable.getField(MyTextUtils.tolowerCase(strImageName));
                    // The R.drawable fields are static, so the argument given to getInt is ignored
                    // and the value is read from the class itself.
                    int r_id = field.getInt(field.getName());
                    holder.holder_icon.setImageResource(r_id);
                }
                //加载listview中的各项单击事件，执行不同的模式
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // This listener is registered on the whole list and replaced on every bind. It
                    // uses the position passed to onItemClick, not the position of the row being
                    // bound, so it does not matter which row was bound last.
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // While a mood is still being sent, taps do nothing; the worker thread
                        // clears the flag when it finishes or when it hits an exception.
                        if (!isHandling) {
                            isHandling = true;
                            // Stored before the worker starts so that every result toast for this
                            // run names the tapped mood.
                            str_MoodName = marraylistHashMap.get(position).getMoodName();
                            HandleMoodWithoutFeedback(position);
                        }
                    }
                });

            } catch (Exception er) {
                showToast(er.getMessage());
            }
            return convertView;
        }

        class ViewHolder {
            TextView holder_text;
            ImageView holder_icon;
        }
    }

    /**
     * 根据传进来的RoomID来加载这个房间的模式数据
     * 到一个ArrayList
     */
    @SuppressWarnings("unchecked")
    private void LoadDataFromDB(int lngRoom) {
        // Like ininLayout, republishes the chosen database name before opening that database.
        String test = sp.getString("name", null);
        pblvariables.currentDBNOW = test;
        MLog.i("wifidevice", "测试选择数据库2" + test);
        SQLiteDatabase db = null;
        Cursor m_cursor = null;
        Cursor m_cursor2 = null;
        myDB moClassDB = null;
        try {
            // Cleared first, so if the database cannot be opened the list ends empty, and if a
            // query fails partway it holds only the moods read before the failure.
            marraylistHashMap.clear();
            moClassDB = new myDB();
            // Mood rows come back ordered by the ID column, which holds each mood's display
            // position as written by saveDataToDB.
            db = moClassDB.OpenDatabaseChoose(test);
            // With no database the method returns with an empty list; the finally block still
            // runs.
            if (db == null) {
                return;
            }
            // 查询所有模式的名字、图标名字以及灯、空调、地热、音频、Diy的选中标识
            m_cursor = db.query("tbl_Mood", new String[]{"MoodID",
                    "MoodName", "MoodIconName", "lightBool", "Ac1Bool",
                    "Ac2Bool", "FloorBool", "AudioBool", "DiyBool", "ID"},
                    " RoomID=" + lngRoom, null, null, null, "ID");
            // Holds the table name for the light, audio and custom-command queries below.
            String strSQL = "";

            // Moves to the first row only when one exists; with zero rows the loop body never
            // runs.
            if (m_cursor.getCount() > 0) {
                m_cursor.moveToFirst();
            }
            // Builds one MoodInfo per tbl_Mood row; each pass ends with moveToNext on the outer
            // cursor.
            for (int i = 0; i < m_cursor.getCount(); i++) {// 先加载各别模式的命令进来,有关开灯命令的
                MoodInfo info = new MoodInfo();
                // 根据ＩＤ来加载
                int moodId = m_cursor.getInt(0);
                int intModeID = moodId;
                String blnAc1 = m_cursor.getInt(4) + "";
                String blnAc2 = m_cursor.getInt(5) + "";
                String blnFloor = m_cursor.getInt(6) + "";

                // The loop index, not the stored ID, becomes the position, so positions are
                // renumbered 0, 1, 2 on every load even if the stored IDs have gaps; sort relies
                // on ID matching the list index.
                info.setID(i);
                // 设置ID
                info.setMoodID(m_cursor.getInt(0));

                info.setMoodName(m_cursor.getString(1));
                // 设置图标名字
                info.setMoodIconName(m_cursor.getString(2));

                // The flag columns are read as integers, and only a value of exactly 1 below loads
                // that device group's detail rows.
                info.setLightIsChecked(m_cursor.getInt(3));
                info.setAc1IsChecked(m_cursor.getInt(4));
                info.setAc2IsChecked(m_cursor.getInt(5));
                info.setFloorHeaterIsChecked(m_cursor.getInt(6));
                info.setAudioIsChecked(m_cursor.getInt(7));
                info.setDiyIsChecked(m_cursor.getInt(8));

                // Light rows for this room and mood are copied into an array in cursor order. With
                // no rows the array stays null and is still stored, and a null light array means
                // no light commands are sent for this mood.
                if (info.getLightIsChecked() == 1) {
                    // 选中，说明要开灯
                    strSQL = "tbl_MoodLightStatus";
                    // 查询某个模式的灯信息
                    m_cursor2 = db
                            .query(strSQL,
                                    new String[]{"MoodID",
                                            "RoomID", "SubnetID", "DeviceID",
                                            "Channel", "Brightness", "LightID"},
                                    " RoomID=" + lngRoom + " and MoodID=" + intModeID,
                                    null, null, null, "MoodID", null);
                    // 复制到list里面去
                    command_parameters[] arrayParasTemp = null;
                    if (m_cursor2.getCount() > 0) {
                        m_cursor2.moveToFirst();
                        arrayParasTemp = new command_parameters[m_cursor2
                                .getCount()];
                        for (int j = 0; j < m_cursor2.getCount(); j++) {
                            command_parameters oneTemp = new command_parameters();
                            oneTemp.MoodID = m_cursor2.getInt(0);
                            oneTemp.RoomID = m_cursor2.getInt(1);
                            // SubnetID and DeviceID are narrowed to byte, so only the low eight
                            // bits of the stored integers are kept.
                            oneTemp.SubnetID = (byte) m_cursor2.getInt(2);
                            oneTemp.DeviceID = (byte) m_cursor2.getInt(3);
                            oneTemp.Channel = m_cursor2.getInt(4);
                            oneTemp.Brightness = m_cursor2.getInt(5);
                            oneTemp.LightID = m_cursor2.getInt(6);
                            arrayParasTemp[j] = oneTemp;
                            m_cursor2.moveToNext();
                        }
                        m_cursor2.close();
                    } else {
                        m_cursor2.close();
                    }
                    info.setLight_Params(arrayParasTemp);
                }

                // AC1 and AC2 both read tbl_MoodAirStatus and are told apart by AirConditionerNO
                // "0" and "1"; the floor heater below uses "2" in the same table.
                if (info.getAc1IsChecked() == 1) {
                    // 选中，说明要发开关空调命令
                    String[] strp = new String[3];
                    strp[0] = lngRoom + "";
                    strp[1] = intModeID + "";
                    strp[2] = "0";
                    // 查询空调信息
                    m_cursor2 = db
                            .query("tbl_MoodAirStatus",
                                    new String[]{"SubnetID", "DeviceID",
                                            "Channel", "status",
                                            "currentCoolTemperature",
                                            "currentHeatTemperature",
                                            "currentAutoTemperature",
                                            "currentDryTemperature", "mode",
                                            "speed", "AirConditionerType"},
                                    " RoomID=? and MoodID=? and AirConditionerNO=?",
                                    strp, null, null, null, null);
                    if (m_cursor2.getCount() > 0) {
                        m_cursor2.moveToFirst();
                        for (int j = 0; j < m_cursor2.getCount(); j++) {
                            commandOfAcParams acParams1 = new commandOfAcParams();

                            acParams1.SubnetID = (byte) m_cursor2.getInt(0);
                            acParams1.DeviceID = (byte) m_cursor2.getInt(1);
                            // Channel values start at 1 while AcNo starts at 0, so channel 1
                            // becomes AcNo 0 and channel 2 becomes AcNo 1; AcNo later picks the
                            // packet layout.
                            acParams1.AcNo = m_cursor2.getInt(2) - 1;
                            acParams1.ACONOff = m_cursor2.getInt(3);
                            acParams1.CoolSettingsTMP = m_cursor2.getInt(4);
                            acParams1.HeatSettingsTMP = m_cursor2.getInt(5);
                            acParams1.AutoSettingsTMP = m_cursor2.getInt(6);
                            acParams1.DrySettingsTMP = m_cursor2.getInt(7);
                            // Mode and speed are packed into one value with the mode in the upper
                            // part: mode 2 and speed 3 give 2 * 16 + 3 = 35, which
                            // HandleMoodWithoutFeedback splits back with / 16 and % 16.
                            acParams1.ModeAndSpeed = m_cursor2.getInt(8) * 16
                                    + m_cursor2.getInt(9);
                            // AirConditionerType becomes panel_IR; a value of 1 selects the
                            // four-packet send path when the mood runs.
                            acParams1.panel_IR = m_cursor2.getInt(10);

                            // The setter is called once per matching row, in cursor order.
                            info.setAc1Params(acParams1);

                            m_cursor2.moveToNext();
                        }
                        m_cursor2.close();
                    } else {
                        m_cursor2.close();
                    }
                }
                // Same reading as AC1, but for AirConditionerNO "1", stored through setAc2Params.
                if (info.getAc2IsChecked() == 1) {
                    // 选中，说明要发开关空调命令
                    String[] strp = new String[3];
                    strp[0] = lngRoom + "";
                    strp[1] = intModeID + "";
                    strp[2] = "1";
                    m_cursor2 = db
                            .query("tbl_MoodAirStatus",
                                    new String[]{"SubnetID", "DeviceID",
                                            "Channel", "status",
                                            "currentCoolTemperature",
                                            "currentHeatTemperature",
                                            "currentAutoTemperature",
                                            "currentDryTemperature", "mode",
                                            "speed", "AirConditionerType"},
                                    " RoomID=? and MoodID=? and AirConditionerNO=?",
                                    strp, null, null, null, null);
                    if (m_cursor2.getCount() > 0) {
                        m_cursor2.moveToFirst();
                        for (int j = 0; j < m_cursor2.getCount(); j++) {
                            commandOfAcParams acParams2 = new commandOfAcParams();

                            acParams2.SubnetID = (byte) m_cursor2.getInt(0);
                            acParams2.DeviceID = (byte) m_cursor2.getInt(1);
                            acParams2.AcNo = m_cursor2.getInt(2) - 1;
                            acParams2.ACONOff = m_cursor2.getInt(3);
                            acParams2.CoolSettingsTMP = m_cursor2.getInt(4);
                            acParams2.HeatSettingsTMP = m_cursor2.getInt(5);
                            acParams2.AutoSettingsTMP = m_cursor2.getInt(6);
                            acParams2.DrySettingsTMP = m_cursor2.getInt(7);
                            acParams2.ModeAndSpeed = m_cursor2.getInt(8) * 16
                                    + m_cursor2.getInt(9);
                            acParams2.panel_IR = m_cursor2.getInt(10);
                            info.setAc2Params(acParams2);
                            m_cursor2.moveToNext();
                        }
                        m_cursor2.close();
                    } else {
                        m_cursor2.close();
                    }
                }
                // Audio rows are matched by room and moodId, which holds the same value as
                // intModeID.
                if (info.getAudioIsChecked() == 1) {
                    strSQL = "tbl_MoodAudioStatus";
                    // 查询音频信息
                    m_cursor2 = db
                            .query(strSQL,
                                    new String[]{"SubnetID", "DeviceID",
                                            "audioType", "fileNum",
                                            "musicNum", "status", "volume"},
                                    " RoomID=" + lngRoom + " and MoodID="
                                            + moodId, null, null, null, null,
                                    null);
                    if (m_cursor2.getCount() > 0) {
                        m_cursor2.moveToFirst();
                        for (int j = 0; j < m_cursor2.getCount(); j++) {
                            commandOfAudioParams audioParas = new commandOfAudioParams();
                            audioParas.SubnetID = m_cursor2.getInt(0);
                            audioParas.DeviceID = m_cursor2.getInt(1);
                            // Column mapping: audioType goes to SourceNo, fileNum to ListItemNo,
                            // musicNum to PlayItemNo and status to IsPlaying.
                            audioParas.SourceNo = m_cursor2.getInt(2);
                            audioParas.ListItemNo = m_cursor2.getInt(3);
                            audioParas.PlayItemNo = m_cursor2.getInt(4);
                            audioParas.IsPlaying = m_cursor2.getInt(5);
                            audioParas.volume = m_cursor2.getInt(6);
                            info.setAudioParams(audioParas);
                            m_cursor2.moveToNext();
                        }
                        m_cursor2.close();
                    } else {
                        m_cursor2.close();
                    }
                }
                // Floor-heater settings share tbl_MoodAirStatus under AirConditionerNO "2" and use
                // only status and currentTemperature.
                if (info.getFloorHeaterIsChecked() == 1) {
                    // 选中，说明要发开关地热命令
                    String[] strp = new String[3];
                    strp[0] = lngRoom + "";
                    strp[1] = intModeID + "";
                    strp[2] = "2";
                    m_cursor2 = db
                            .query("tbl_MoodAirStatus",
                                    new String[]{"SubnetID", "DeviceID",
                                            "status", "currentTemperature"},
                                    " RoomID=? and MoodID=? and AirConditionerNO=?",
                                    strp, null, null, null, null);
                    if (m_cursor2.getCount() > 0) {
                        m_cursor2.moveToFirst();
                        for (int j = 0; j < m_cursor2.getCount(); j++) {
                            commandOfFloorHeaterParams floor_params = new commandOfFloorHeaterParams();

                            floor_params.SubnetID = m_cursor2.getInt(0);
                            floor_params.DeviceID = m_cursor2.getInt(1);
                            floor_params.Power = m_cursor2.getInt(2);
                            floor_params.Temp = m_cursor2.getInt(3);
                            info.setFloorHeaerParams(floor_params);
                            m_cursor2.moveToNext();
                        }
                        m_cursor2.close();
                    } else {
                        m_cursor2.close();
                    }
                }
                // Custom commands are ordered by CommandID so they are sent in that order. Unlike
                // the light array, this array is stored only when at least one row exists.
                if (info.getDiyIsChecked() == 1) {// 模式的Diy不为空的话，
                    // 就把diy的数据插入
                    strSQL = "tbl_MoodCommand";
                    // 查询diy的信息
                    m_cursor2 = db
                            .query(strSQL,
                                    new String[]{"CommandID",
                                            "SubnetID", "DeviceID",
                                            "CommandType", "Parameter1",
                                            "Parameter2", "Parameter3",
                                            "Parameter4"}, " RoomID=" + lngRoom
                                            + " and MoodID=" + intModeID, null,
                                    null, null, "CommandID", null);
                    command_parameters[] arrayParasTemp = null;
                    if (m_cursor2.getCount() > 0) {
                        m_cursor2.moveToFirst();
                        arrayParasTemp = new command_parameters[m_cursor2
                                .getCount()];
                        for (int j = 0; j < m_cursor2.getCount(); j++) {
                            command_parameters oneTemp = new command_parameters();
                            oneTemp.CommandID = m_cursor2.getInt(0);
                            oneTemp.SubnetID = (byte) m_cursor2.getInt(1);
                            oneTemp.DeviceID = (byte) m_cursor2.getInt(2);
                            oneTemp.CommandTypeID = m_cursor2.getInt(3);
                            oneTemp.FirstParameter = m_cursor2.getInt(4);
                            oneTemp.SecondParameter = m_cursor2.getInt(5);
                            oneTemp.ThirdParameter = m_cursor2.getInt(6);
                            oneTemp.FourthParmeter = m_cursor2.getInt(7);
                            arrayParasTemp[j] = oneTemp;
                            m_cursor2.moveToNext();
                        }
                        m_cursor2.close();
                        info.setDiy_Params(arrayParasTemp);
                    } else {
                        m_cursor2.close();
                    }
                }
                // The mood is added even when a checked group had no detail rows; for lights its
                // params were set to null, and for the other groups the setter was simply not
                // called.
                marraylistHashMap.add(info);
                m_cursor.moveToNext();
            }

            // Closed here on success; the finally block closes them again and also closes the last
            // detail cursor and the helper's database.
            m_cursor.close();
            db.close();
        } catch (Exception er) {
            // Errors are only logged, and callers go on with whatever was loaded before the
            // failure.
            Log.i(TAG, er.getMessage() + "============");
        } finally {
            if (m_cursor != null) {
                m_cursor.close();
            }

            if (m_cursor2 != null) {
                m_cursor2.close();
            }

            if (moClassDB != null) {
                moClassDB.CloseDatabase();
            }
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * Set on the tapping thread when a mood starts and cleared by the worker thread, so only one
     * mood is sent at a time.
     */
    boolean isHandling = false;

    /**
     * 在界面上的单击模式，会触发这个模式命令执行，没有进度条
     */
    public void HandleMoodWithoutFeedback(final int intItemID) {
        // All six parameter sets are read on the calling thread and captured as finals, so the
        // worker keeps using these objects even if a later reload clears marraylistHashMap.
        try {
            // 通过线程来执行这个模式的命令
            // 灯
            final command_parameters[] arrayCmdsPara = marraylistHashMap.get(
                    intItemID).getLight_Params();
            // 空调
            final commandOfAcParams commandOfAc1Params = marraylistHashMap.get(
                    intItemID).getAc1Params();
            final commandOfAcParams commandOfAc2Params = marraylistHashMap.get(
                    intItemID).getAc2Params();
            // 音频
            final commandOfAudioParams commandOfAudioParams = marraylistHashMap
                    .get(intItemID).getAudioParams();
            // 地热
            final commandOfFloorHeaterParams commandOfFloorHeaterParams = marraylistHashMap
                    .get(intItemID).getFloorHeaerParams();
            // Diy指令
            final command_parameters[] diyCommands = marraylistHashMap.get(
                    intItemID).getDiy_Params();
            // The worker sends the groups in a fixed order: lights, AC1, AC2, floor heater, audio,
            // then custom commands. It pauses one second after each of the first four present
            // groups, and each group that is present posts one result message to
            // moProgressHandler.
            new Thread() {

                public void run() {

                    try {

                        // 如果有灯的命令参数，则向udp服务发送灯信息
                        if (arrayCmdsPara != null) {
                            // Lights and custom commands are the only groups whose reported flag
                            // comes from a send result; the AC, floor-heater and audio groups
                            // always report "1".
                            boolean isSuccess = moClassUDP
                                    .mySendLightCommands(arrayCmdsPara, false,
                                            false, false, null);

                            String str_result = isSuccess ? "1" : "0";
                            Message msg = Message.obtain();
                            msg.obj = new String[]{str_result, "Lights"};
                            msg.what = CONST_MSG_TYPE_SHOWING_RESULT;
                            moProgressHandler.sendMessage(msg);
                            try {
                                // An interrupt during the pause is printed and the worker goes on
                                // to the next group.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (commandOfAc1Params != null) {
                            // With panel_IR 1 the settings go out as four separate two-byte
                            // packets through SendUDPBuffer; otherwise one ACControl call carries
                            // all of them.
                            if (commandOfAc1Params.panel_IR == 1) {
                                try {
                                    int isonoff = commandOfAc1Params.ACONOff;
                                    int cooltemp = 12;
                                    int heattemp = commandOfAc1Params.HeatSettingsTMP;
                                    int modespeed = 3;

                                    // The upper part of ModeAndSpeed picks the base values.
                                    // Example: ModeAndSpeed 18 is mode 1 with speed 2, giving
                                    // cooltemp 32, heattemp HeatSettingsTMP + 20 and modespeed 30
                                    // + 2 = 32. A mode outside 0 to 3 keeps the defaults 12 and 3
                                    // and the unchanged HeatSettingsTMP.
                                    switch (commandOfAc1Params.ModeAndSpeed / 16) {// 模式
                                        case 0:
                                            cooltemp = 12;
                                            heattemp = commandOfAc1Params.HeatSettingsTMP;
                                            modespeed = 10 + commandOfAc1Params.ModeAndSpeed
                                                    % 16;

                                            break;
                                        case 1:
                                            cooltemp = 32;
                                            heattemp = commandOfAc1Params.HeatSettingsTMP + 20;
                                            modespeed = 30 + commandOfAc1Params.ModeAndSpeed
                                                    % 16;
                                            break;
                                        // Mode 2 ignores the speed and leaves heattemp at
                                        // HeatSettingsTMP.
                                        case 2:
                                            cooltemp = 31;
                                            modespeed = 3;
                                            break;
                                        case 3:
                                            cooltemp = 52;
                                            heattemp = commandOfAc1Params.HeatSettingsTMP + 40;
                                            modespeed = 50 + commandOfAc1Params.ModeAndSpeed
                                                    % 16;
                                            break;
                                    }
                                    // AcNo 0 adds 100 to all four values, so modespeed 32 from the
                                    // example becomes 132. The byte casts below keep only the low
                                    // eight bits, so a value above 127 goes out as that same bit
                                    // pattern.
                                    if (commandOfAc1Params.AcNo == 0) {// 1号空调
                                        isonoff = isonoff + 100;

                                        cooltemp = cooltemp + 100;

                                        modespeed = modespeed + 100;

                                        heattemp = heattemp + 100;
                                    }
                                    // Each packet is the value followed by 0xff, sent with the
                                    // fixed value 57372 and the unit's subnet and device; they go
                                    // out in the order on/off, cool, heat, mode-speed.
                                    byte[] buffer1 = new byte[]{(byte) isonoff,
                                            (byte) 0xff};
                                    moClassUDP.SendUDPBuffer(buffer1, (short) buffer1.length,
                                            57372, commandOfAc1Params.SubnetID,
                                            commandOfAc1Params.DeviceID, false);
                                    // The four packets are spaced 100 ms apart, with 50 ms after
                                    // the last one.
                                    Thread.sleep(100);
                                    byte[] buffer2 = new byte[]{(byte) cooltemp,
                                            (byte) 0xff};
                                    moClassUDP.SendUDPBuffer(buffer2, (short) buffer2.length,
                                            57372, commandOfAc1Params.SubnetID,
                                            commandOfAc1Params.DeviceID, false);
                                    Thread.sleep(100);
                                    byte[] buffer3 = new byte[]{(byte) heattemp,
                                            (byte) 0xff};
                                    moClassUDP.SendUDPBuffer(buffer3, (short) buffer3.length,
                                            57372, commandOfAc1Params.SubnetID,
                                            commandOfAc1Params.DeviceID, false);
                                    Thread.sleep(100);
                                    byte[] buffer4 = new byte[]{(byte) modespeed,
                                            (byte) 0xff};
                                    moClassUDP.SendUDPBuffer(buffer4, (short) buffer4.length,
                                            57372, commandOfAc1Params.SubnetID,
                                            commandOfAc1Params.DeviceID, false);
                                    Thread.sleep(50);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // Non-IR units get one ACControl buffer. For AcNo 0 it has eight
                                // bytes: on/off, cool, packed mode-speed, 0x01, heat, auto, dry,
                                // 0x00.
                                if (commandOfAc1Params.AcNo == 0) {
                                    // With ModeAndSpeed 35 the third byte is 0x23, so the mode
                                    // sits in the upper four bits and the speed in the lower four.
                                    byte[] buffer = new byte[]{(byte) commandOfAc1Params.ACONOff,
                                            (byte) commandOfAc1Params.CoolSettingsTMP,
                                            (byte) commandOfAc1Params.ModeAndSpeed,
                                            (byte) 0x01,
                                            (byte) commandOfAc1Params.HeatSettingsTMP,
                                            (byte) commandOfAc1Params.AutoSettingsTMP,
                                            (byte) commandOfAc1Params.DrySettingsTMP,
                                            (byte) 0x00};
                                    moClassUDP.ACControl(commandOfAc1Params.SubnetID,
                                            commandOfAc1Params.DeviceID, buffer);
                                } else if (commandOfAc1Params.AcNo == 1) {
                                    // AcNo 1 uses the same eight bytes with the AcNo byte in
                                    // front, nine in all; any other AcNo sends nothing, but the
                                    // group is still reported as done.
                                    byte[] buffer = new byte[]{(byte) commandOfAc1Params.AcNo,
                                            (byte) commandOfAc1Params.ACONOff,
                                            (byte) commandOfAc1Params.CoolSettingsTMP,
                                            (byte) commandOfAc1Params.ModeAndSpeed,
                                            (byte) 0x01,
                                            (byte) commandOfAc1Params.HeatSettingsTMP,
                                            (byte) commandOfAc1Params.AutoSettingsTMP,
                                            (byte) commandOfAc1Params.DrySettingsTMP,
                                            (byte) 0x00};
                                    moClassUDP.ACControl(commandOfAc1Params.SubnetID,
                                            commandOfAc1Params.DeviceID, buffer);
                                }
                            }
                            // Posted as "1" whichever path ran, because neither send path hands
                            // back a status here.
                            Message msg = Message.obtain();
                            msg.obj = new String[]{"1", "AC1"};
                            msg.what = CONST_MSG_TYPE_SHOWING_RESULT;
                            moProgressHandler.sendMessage(msg);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // AC2 goes through the same IR and ACControl paths as AC1, using its own
                        // parameters.
                        if (commandOfAc2Params != null) {
                            if (commandOfAc2Params.panel_IR == 1) {
                                try {
                                    int isonoff = commandOfAc2Params.ACONOff;
                                    int cooltemp = 12;
                                    int heattemp = commandOfAc2Params.HeatSettingsTMP;
                                    int modespeed = 3;

                                    switch (commandOfAc2Params.ModeAndSpeed / 16) {// 模式
                                        case 0:
                                            cooltemp = 12;
                                            heattemp = commandOfAc2Params.HeatSettingsTMP;
                                            modespeed = 10 + commandOfAc2Params.ModeAndSpeed
                                                    % 16;

                                            break;
                                        case 1:
                                            cooltemp = 32;
                                            heattemp = commandOfAc2Params.HeatSettingsTMP + 20;
                                            modespeed = 30 + commandOfAc2Params.ModeAndSpeed
                                                    % 16;
                                            break;
                                        case 2:
                                            cooltemp = 31;
                                            modespeed = 3;

                                            break;
                                        case 3:
                                            cooltemp = 52;
                                            heattemp = commandOfAc2Params.HeatSettingsTMP + 40;
                                            modespeed = 50 + commandOfAc2Params.ModeAndSpeed
                                                    % 16;
                                            break;
                                    }
                                    if (commandOfAc2Params.AcNo == 0) {// 1号空调
                                        isonoff = isonoff + 100;

                                        cooltemp = cooltemp + 100;

                                        modespeed = modespeed + 100;

                                        heattemp = heattemp + 100;
                                    }
                                    byte[] buffer1 = new byte[]{(byte) isonoff,
                                            (byte) 0xff};
                                    moClassUDP.SendUDPBuffer(buffer1, (short) buffer1.length,
                                            57372, commandOfAc2Params.SubnetID,
                                            commandOfAc2Params.DeviceID, false);
                                    Thread.sleep(100);
                                    byte[] buffer2 = new byte[]{(byte) cooltemp,
                                            (byte) 0xff};
                                    moClassUDP.SendUDPBuffer(buffer2, (short) buffer2.length,
                                            57372, commandOfAc2Params.SubnetID,
                                            commandOfAc2Params.DeviceID, false);
                                    Thread.sleep(100);
                                    byte[] buffer3 = new byte[]{(byte) heattemp,
                                            (byte) 0xff};
                                    moClassUDP.SendUDPBuffer(buffer3, (short) buffer3.length,
                                            57372, commandOfAc2Params.SubnetID,
                                            commandOfAc2Params.DeviceID, false);
                                    Thread.sleep(100);
                                    byte[] buffer4 = new byte[]{(byte) modespeed,
                                            (byte) 0xff};
                                    moClassUDP.SendUDPBuffer(buffer4, (short) buffer4.length,
                                            57372, commandOfAc2Params.SubnetID,
                                            commandOfAc2Params.DeviceID, false);
                                    Thread.sleep(50);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // As for AC1, AcNo picks between the eight-byte buffer and the
                                // nine-byte buffer with the AcNo prefix.
                                if (commandOfAc2Params.AcNo == 0) {
                                    byte[] buffer = new byte[]{
                                            (byte) commandOfAc2Params.ACONOff,
                                            (byte) commandOfAc2Params.CoolSettingsTMP,
                                            (byte) commandOfAc2Params.ModeAndSpeed,
                                            (byte) 0x01,
                                            (byte) commandOfAc2Params.HeatSettingsTMP,
                                            (byte) commandOfAc2Params.AutoSettingsTMP,
                                            (byte) commandOfAc2Params.DrySettingsTMP,
                                            (byte) 0x00};
                                    moClassUDP.ACControl(commandOfAc2Params.SubnetID,
                                            commandOfAc2Params.DeviceID, buffer);
                                } else if (commandOfAc2Params.AcNo == 0) {
                                    byte[] buffer = new byte[]{
                                            (byte) commandOfAc2Params.ACONOff,
                                            (byte) commandOfAc2Params.CoolSettingsTMP,
                                            (byte) commandOfAc2Params.ModeAndSpeed,
                                            (byte) 0x01,
                                            (byte) commandOfAc2Params.HeatSettingsTMP,
                                            (byte) commandOfAc2Params.AutoSettingsTMP,
                                            (byte) commandOfAc2Params.DrySettingsTMP,
                                            (byte) 0x00};
                                    moClassUDP.ACControl(commandOfAc2Params.SubnetID,
                                            commandOfAc2Params.DeviceID, buffer);
                                } else if (commandOfAc2Params.AcNo == 1) {
                                    byte[] buffer = new byte[]{(byte) commandOfAc2Params.AcNo,
                                            (byte) commandOfAc2Params.ACONOff,
                                            (byte) commandOfAc2Params.CoolSettingsTMP,
                                            (byte) commandOfAc2Params.ModeAndSpeed,
                                            (byte) 0x01,
                                            (byte) commandOfAc2Params.HeatSettingsTMP,
                                            (byte) commandOfAc2Params.AutoSettingsTMP,
                                            (byte) commandOfAc2Params.DrySettingsTMP,
                                            (byte) 0x00};
                                    moClassUDP.ACControl(commandOfAc2Params.SubnetID,
                                            commandOfAc2Params.DeviceID, buffer);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = new String[]{"1", "AC2"};
                            msg.what = CONST_MSG_TYPE_SHOWING_RESULT;
                            moProgressHandler.sendMessage(msg);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // 如果有地热信息，
                        // 那就把地热信息发送成udp包
                        if (commandOfFloorHeaterParams != null) {
                            // These values are narrowed to byte when they are sent.
                            int Subnet = commandOfFloorHeaterParams.SubnetID;
                            int Device = commandOfFloorHeaterParams.DeviceID;
                            int OnOff = commandOfFloorHeaterParams.Power;
                            int Temp = commandOfFloorHeaterParams.Temp;
                            // Power is sent first with 0x14, then the temperature with 0x18, as
                            // two PanelControl calls to the same subnet and device.
                            moClassUDP.PanelControl((byte) Subnet, (byte) Device, 0x14,
                                    OnOff);
                            moClassUDP.PanelControl((byte) Subnet, (byte) Device, 0x18,
                                    Temp);
                            Message msg = Message.obtain();
                            msg.obj = new String[]{"1", "Floor Heater"};
                            msg.what = CONST_MSG_TYPE_SHOWING_RESULT;
                            moProgressHandler.sendMessage(msg);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The audio group always sends a source change first, then a play action
                        // chosen from IsPlaying and the source number; no one-second pause follows
                        // this group.
                        if (commandOfAudioParams != null) {
                            int sourceNumber = commandOfAudioParams.SourceNo;
                            int subNetID = commandOfAudioParams.SubnetID;
                            int deviceID = commandOfAudioParams.DeviceID;
                            // audioType here holds ListItemNo; the stored audioType column went
                            // into SourceNo.
                            int audioType = commandOfAudioParams.ListItemNo;
                            int SongNumber = commandOfAudioParams.PlayItemNo;
                            int isPlaying = commandOfAudioParams.IsPlaying;
                            int volume = commandOfAudioParams.volume;
                            // Turns the stored volume into an inverted value with integer
                            // division: 100 gives 0, 0 gives 79, and 50 gives 79 - 3950 / 100 = 79
                            // - 39 = 40.
                            volume = 79 - (volume * 79 / 100);
                            // The first packet, {1, source, 0, 0}, is sent through OP0x0218 before
                            // any play action.
                            byte[] changeType = new byte[]{1,
                                    (byte) sourceNumber, 0x0, 0x0};

                            moClassUDP.OP0x0218((byte) subNetID, (byte) deviceID,
                                    changeType);

                            System.out.println("isplaying = " + isPlaying);
                            System.out.println("listItemNo = " + audioType);
                            System.out.println("playItemNo = " + SongNumber);
                            System.out.println("sourceNo = " + sourceNumber);
                            System.out.println("vol = " + volume);
                            if (isPlaying == 1) {
                                // Sources 1, 3 and 8 get two follow-up packets from a separate
                                // thread, so this worker does not wait for them.
                                if (sourceNumber == 1 || sourceNumber == 3 || sourceNumber == 8) {
                                    final byte[] Addtional1 = new byte[]{(byte) 0x06,
                                            (byte) audioType, 0x0, (byte) SongNumber};
                                    final byte[] Addtional2 = new byte[]{(byte) 0x05,
                                            (byte) 0x01, 0x03, (byte) volume};
                                    final int finalSubNetID = subNetID;
                                    final int finalDeviceID = deviceID;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // 150 ms after the source change {6, ListItemNo, 0,
                                                // PlayItemNo} is sent, then after 200 ms more {5, 1,
                                                // 3, volume} with the converted volume; volume goes
                                                // out only on this path.
                                                Thread.sleep(150);
                                                moClassUDP.OP0x0218((byte) finalSubNetID, (byte) finalDeviceID,
                                                        Addtional1);
                                                Thread.sleep(200);
                                                moClassUDP.OP0x0218((byte) finalSubNetID, (byte) finalDeviceID,
                                                        Addtional2);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } else if (sourceNumber == 4) {
                                    // Source 4 gets one {3, 6, PlayItemNo, 0} packet right after
                                    // the source change.
                                    final byte[] Addtional = new byte[]{(byte) 0x03,
                                            (byte) 0x06, (byte) SongNumber, 0x0};
                                    moClassUDP.OP0x0218((byte) subNetID, (byte) deviceID,
                                            Addtional);
                                } else {
                                    // Any other source gets only the play-or-pause call.
                                    moClassUDP.MusicCanPlayOrPauseCurentSong((byte) subNetID,
                                            (byte) deviceID);
                                }
                            } else if (isPlaying == 0) {
                                // IsPlaying 0 sends {4, 4, 0, 0}; an IsPlaying value other than 0
                                // or 1 sends nothing after the source change.
                                final byte[] Addtional = new byte[]{0x4, 0x4, 0x0, 0x0};
                                moClassUDP.OP0x0218((byte) subNetID, (byte) deviceID,
                                        Addtional);
                            }
                            // Posted at once, possibly before the delayed packets from the nested
                            // thread have gone out.
                            Message msg = Message.obtain();
                            msg.obj = new String[]{"1", "Audio"};
                            msg.what = CONST_MSG_TYPE_SHOWING_RESULT;
                            moProgressHandler.sendMessage(msg);
                        }
                        if (diyCommands != null) {
                            // The custom commands are handed over as one array in CommandID order,
                            // and the boolean result sets the reported flag.
                            boolean isSuccess = moClassUDP
                                    .mySendMutilCommands(diyCommands, false, false,
                                            false, null);

                            String str_result = isSuccess ? "1" : "0";
                            Message msg = Message.obtain();
                            msg.obj = new String[]{str_result, "Diy Commands"};
                            msg.what = CONST_MSG_TYPE_SHOWING_RESULT;
                            moProgressHandler.sendMessage(msg);
                        }
                        // 所有命令执行完毕。
                        isHandling = false;
                    } catch (Exception ex) {
                        // An exception in any group skips the remaining groups and posts no
                        // further results; the flag is still cleared so the next tap is accepted.
                        isHandling = false;
                    }
                }
            }.start();
        } catch (Exception er) {
            // Reached, for example, when intItemID is past the end of the list; in that case the
            // worker is never started.
            showToast(er.getMessage());
        }

    }

    /**
     * 接收到异步执行线程中发送Message以后，根据int的编号
     * 来处理不同的事件
     */
    Handler moProgressHandler = new Handler() {

        // The handler is created with the no-argument constructor during field initialization, so
        // it delivers messages on the looper of the thread that builds the fragment; this is how
        // results from the worker thread reach showToast.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Only result messages are handled; any other what value is ignored.
            if (msg.what == CONST_MSG_TYPE_SHOWING_RESULT) {// 显示执行结果
                // obj is a two-element array: the "1" or "0" flag first, then the group label such
                // as "Lights" or "AC1".
                String[] returnMsg = (String[]) msg.obj;
                String str_deviceType = returnMsg[1]; // 设备名称
                String str_result = "";                // 执行命令的结果的标识
                // A "1" flag gives an "executed" toast and anything else a "failed" toast, both
                // starting with the tapped mood's name, e.g. "Sleep Lights has been executed".
                if (returnMsg[0] == "1") {
                    str_result = str_MoodName + " " + str_deviceType
                            + " has been executed";
                } else {
                    str_result = str_MoodName + " " + str_deviceType
                            + " failed to execute";
                }
                showToast(str_result);
            }
        }
    };


    /**
     * Renumbers IDs to describe the move without reordering the list. Example with IDs 0 to 4,
     * moving 1 to 3: item 1 gets ID 3 and items 2 and 3 drop to 1 and 2, so ordering by ID gives
     * items 0, 2, 3, 1, 4.
     */
    protected void sort(int from, int to) {
        // This relies on every ID still equaling its list index, as LoadDataFromDB sets them;
        // otherwise the shifted IDs would not form the new order.
        if (from < to) {
            marraylistHashMap.get(from).setID(to);
            for (int i = from + 1; i <= to; i++) {
                marraylistHashMap.get(i).setID(
                        marraylistHashMap.get(i).getID() - 1);
            }
        } else {
            // Moving up, e.g. 3 to 1: item 3 gets ID 1 and items 2 and 1 rise to 3 and 2, giving
            // order 0, 3, 1, 2, 4. If from equals to, the loop does not run and nothing changes.
            marraylistHashMap.get(from).setID(to);
            for (int i = from - 1; i >= to; i--) {
                marraylistHashMap.get(i).setID(
                        marraylistHashMap.get(i).getID() + 1);
            }
        }
    }

    /**
     * Replaces the room's tbl_Mood rows with the in-memory moods, keeping each MoodID and writing
     * the new ID positions. The detail tables are keyed by MoodID and are not touched, so their
     * rows still match after the reload.
     */
    protected void saveDataToDB() {

        // Opens the same database LoadDataFromDB uses, chosen by the "name" preference.
        String test = sp.getString("name", null);
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(test);
        String roomId = intRoomID + "";

        ContentValues values = new ContentValues();

        // Because all rows for the room are deleted and reinserted, the order of rows on disk does
        // not matter; LoadDataFromDB sorts by ID when it reads them.
        db.delete("tbl_Mood", "RoomID = ?", new String[]{
                roomId});
        for (int i = 0; i < marraylistHashMap.size(); i++) {
            MoodInfo info = marraylistHashMap.get(i);

            // Keeping MoodID means the light, air, audio and custom-command rows still belong to
            // the same mood after the rewrite.
            values.put("MoodID", info.getMoodID());
            values.put("RoomID", intRoomID);
            values.put("ID", info.getID());

            values.put("MoodName", info.getMoodName());
            values.put("MoodIconName",
                    info.getMoodIconName());
            values.put("LightBool", info.getLightIsChecked());
            values.put("Ac1Bool", info.getAc1IsChecked());
            values.put("Ac2Bool", info.getAc2IsChecked());
            values.put("FloorBool", info.getFloorHeaterIsChecked());
            values.put("AudioBool", info.getAudioIsChecked());
            values.put("DiyBool", info.getDiyIsChecked());
            db.insert("tbl_Mood", null, values);
            // values is reused for every insert, so it is cleared each time and no column carries
            // over from the previous mood.
            values.clear();
        }
        db.close();
    }
}
