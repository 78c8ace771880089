/*
 * Lets the user choose, for the room stored in the "configed" preferences, which TV control screen
 * the room uses, and saves that choice to the room's row in tbl_Version. onCreate reads the saved
 * tv_version, builds a two-page ViewPager with a new-TV page and an old-TV page, and opens the
 * page and radio button that match the saved value. The radio group then drives the pager. When
 * the save callback fires, a Handler message runs saveToDB, which writes 1 for the remote-control
 * button and 0 for the old-TV button.
 */
package caro.automation.modify;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.AddRemotecontrolInfo;
import caro.automation.modify.fragment.FavFragment;
import caro.automation.modify.fragment.new_tv_ck.NewTVCheckFragment;
import caro.automation.modify.fragment.new_tv_ck.OldTVCheckFragment;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.List;

public class TvModifyFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Room whose tbl_Version row is read and written; taken from the "room_id" preference,
     * defaulting to 1.
     */
    public int roomId;
    private ImageView iv_left, iv_right;
    private LinearLayout ll_remoecontrol;
    private RelativeLayout rl_old_tv;
    private ViewPager m_vp;
///定义一个viewpager的适配器
    private FragmentPagerAdapter fAdapter;
    private EditText et_tv_subnet_id, et_tv_device_id;
    private String subnet_id, device_id;
    private CheckBox cb_choose_pro, cb_choose_tv, cb_choose_dvd, cb_choose_tvbox;
    private SharedPreferences sp;
    private boolean isHaveTV = false;
    List<AddRemotecontrolInfo> newtvlist = new ArrayList<>();

    private ViewPager viewpager;
    private ArrayList<Fragment> fragmentList;
    /**
     * Public static, so other classes can read the last saved choice: true after saving the
     * remote-control option, false after saving the old-TV option.
     */
    public static boolean favRadiobutton;
    private RadioButton rb_set_old_tv, rb_restorerb_set_remotecontrol;
    private RadioGroup rg_set_tv;
    /**
     * Set only by LoadDataFromDB: 1 means the room was saved with tv_version non-zero and opens on
     * page 0; 0 means it opens on page 1.
     */
    private int isFrom;
    private NewTVCheckFragment newTVCheckFragment;
    private OldTVCheckFragment oldTVCheckFragment;
    private FavFragment favFragment;
    private int brandType;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Makes the host window resize for the keyboard and start with the keyboard hidden; this
        // applies to the whole activity window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        initData(R.layout.fragment_tv_modify);
        fragmentList = new ArrayList<>();
        sp = getActivity().getSharedPreferences(
                "configed", Context.MODE_PRIVATE);
        // Must be read before LoadDataFromDB, because both the query and the later save use roomId
        // as the RoomID key.
        roomId = sp.getInt("room_id", 1);


        // Runs before initLayout because initLayout reads isFrom to pick the starting page and
        // radio button.
        LoadDataFromDB();

        initLayout();

        // The save callback only posts HANDLE_SAVE, so saveToDB runs later on the handler's thread
        // rather than inside the callback.
        setSaveReceiver(new SaveReceiver() {
            @Override
            public void onReceiver() {
                handler.sendEmptyMessage(HANDLE_SAVE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the view built during onCreate instead of inflating a new one here.
        return layout;
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    private void initLayout() {

        viewpager = (ViewPager) layout.findViewById(R.id.viewpager);
        rg_set_tv = (RadioGroup) layout.findViewById(R.id.rg_set_tv);
        rb_set_old_tv = (RadioButton) layout.findViewById(R.id.rb_set_old_tv);
        rb_restorerb_set_remotecontrol = (RadioButton) layout.findViewById(R.id.rb_set_remotecontrol);
        oldTVCheckFragment = new OldTVCheckFragment();
        newTVCheckFragment = new NewTVCheckFragment();
        // The order of adding sets the page indices: 0 is the new-TV check page and 1 is the
        // old-TV page, matching the radio cases below.
        fragmentList.add(newTVCheckFragment);
        fragmentList.add(oldTVCheckFragment);
        /**
         * 对ViewPager进行适配
         */
        fAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        viewpager.setAdapter(fAdapter);
        viewpager.setOnPageChangeListener(this);
        // The radio button is checked before the listener is attached, so the page has to be set
        // directly here instead of through the listener.
        if (isFrom == 1) {
            ////默认选择第一页
            viewpager.setCurrentItem(0, false);
            rb_restorerb_set_remotecontrol.setChecked(true);

        } else {
            ////默认选择第二页
            viewpager.setCurrentItem(1);
            rb_set_old_tv.setChecked(true);
        }
        rg_set_tv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The remote-control button shows page 0 and the old-TV button shows page 1,
                // without scroll animation.
                switch (i) {
                    case R.id.rb_set_remotecontrol:
                        viewpager.setCurrentItem(0, false);

                        break;

                    case R.id.rb_set_old_tv:
                        viewpager.setCurrentItem(1, false);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    private static final int HANDLE_SAVE = 1;

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_SAVE:
                    MLog.i("MyscrollView", "TV 收到保存的广播" + System.currentTimeMillis());
                    saveToDB();
                    // Shared counter on the application class, incremented once per handled save
                    // message.
                    MyApplication.saveCount++;
                    MLog.i("wifidevice", "TvModifyFragment" + MyApplication.saveCount);
                    break;
            }
        }
    };
///加载数据库的数据
    private void LoadDataFromDB() {

        String strDBName = sp.getString("name", null);

        MLog.i("wifidevice", "测试选择数据库" + strDBName);


        SQLiteDatabase db = new myDB().OpenDatabaseChoose(strDBName);

        // Column 1 of the result is tv_version, which the check below reads.
        Cursor cursor = db.query("tbl_Version", new String[]{
                        "RoomID", "tv_version"},
                "RoomID = ?", new String[]{roomId + ""},
                null, null, null);
        if (cursor.moveToFirst()) {

            // Example: a row with tv_version 0 gives isFrom 0, so the old-TV page opens;
            // tv_version 1, or any other non-zero value, gives isFrom 1.
            if (cursor.getInt(1) == 0) {
                isFrom = 0;

            } else {
                isFrom = 1;
            }
        } else {
            // A room with no tbl_Version row is treated like tv_version 0 and opens on the old-TV
            // page.
            isFrom = 0;


        }
        cursor.close();
        db.close();
    }

    private void saveToDB() {

        // If no radio button is checked, nothing is written and favRadiobutton keeps its value.
        switch (rg_set_tv.getCheckedRadioButtonId()) {
            case R.id.rb_set_old_tv:
                SaveVersionToDB(0);
                favRadiobutton = false;

                break;
            case R.id.rb_set_remotecontrol:
                SaveVersionToDB(1);
                favRadiobutton = true;

                break;
            default:
                break;
        }
    }

    /**
     * Writes old (0 for the old-TV page, 1 for remote control) as the room's tv_version, updating
     * the existing row or inserting one when none exists, so each save leaves at most the one row
     * it matched.
     */
    private void SaveVersionToDB(int old) {

        String strDBName = sp.getString("name", null);

        ContentValues values = new ContentValues();

        SQLiteDatabase db = new myDB().OpenDatabaseChoose(strDBName);

        String back[] = {"RoomID", "tv_version"};

        String condition[] = {roomId + ""};

        // Example: roomId 3 gives condition {"3"}; a match updates that row, and no match inserts
        // RoomID 3 with the value.
        Cursor cursor = db.query("tbl_Version", back, " RoomID = ?", condition, null, null, null);

        if (cursor.moveToFirst()) {
            values.put("RoomID", roomId);
            values.put("tv_version", old);

            db.update("tbl_Version", values, " RoomID = ?", condition);

        } else {

            values.put("RoomID", roomId);
            values.put("tv_version", old);
            db.insert("tbl_Version", null, values);

        }


        values.clear();
        cursor.close();
        db.close();
    }

}
