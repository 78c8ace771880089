package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import caro.automation.entity.CurtainInfo;
import caro.automation.entity.MoodInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.view.MoodItemView;
import caro.automation.view.SettingLongBarView;
import caro.automation.view.SettingTVFavItemView;
import caro.automation.view.SettingTVorDVDItemView;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Room add/edit screen built from collapsible sections (audio, HVAC, lighting, moods, TV, camera,
 * curtains). Each section's views are set up the first time it is expanded, guarded by its isInit
 * flag, and stored data is fetched only when blnInRoom is true.
 */
public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {

    ///////////////////////////调节音乐相关的属性start/////////////////////
    private boolean isInitAudioFlag;    // 音乐的参数是否初始化了
    private MoodItemView audio_source_fm;   // 音乐源，fm音乐
    private MoodItemView audio_source_audio_in; // 音乐源，音乐输入
    private MoodItemView audio_source_sdcard;   // 音乐源，音乐sdcard
    private MoodItemView audio_source_ftp;  // 音乐源，音乐FTP音乐
    private LinearLayout ll_add_audio;
    private SettingLongBarView diy_sv_room_audio;
    private MoodItemView miv_audio; // audio
    ///////////////////////////调节音乐相关的属性End/////////////////////

    ///////////////////////////调节空调和地暖相关的属性start/////////////////////
    private boolean isInitACandFloorHeaterFlag; // 空调和暖气是否初始化
    // 空调和地暖
    private MoodItemView miv_ac1;
    private MoodItemView miv_ac2;
    private MoodItemView miv_floor;
    private LinearLayout ll_add_ac;
    private SettingLongBarView diy_sv_hvac;
    ///////////////////////////调节空调和地暖相关的属性End/////////////////////

    ///////////////////////////调节照明相关的属性start/////////////////////
    private boolean isInitLightingFlag; // 灯光照明是否初始化
    private ImageView light_ib_light_type;
    private ImageView light_ib_candim;
    private Button light_btn_add;
    private EditText light_et_light_remark;
    private LinearLayout ll_add_light;
    private MoodItemView miv_light;
    private SettingLongBarView diy_sv_light;    // 灯光，调节的部分

    ///////////////////////////调节照明相关的属性end/////////////////////

    ///////////////////////////调节心境相关的属性start/////////////////////
    private LinearLayout ll_add_mood;   // 心境参数
    //定义心情列表
    private ListView lv_added_mood;

    private SettingLongBarView diy_sv_moods;    // 心境
    // 调节心境item
    private Button mood_btn_diy;    // 自定义按钮
    private CheckBox cb_mood_diy;   // 自定义复选框
    private Button mood_btn_add;    // 新增心境按钮
    private EditText mood_et_name;  // 心境名字
    private ImageView iv_select_mood_pic;
    private boolean isInitMoodFlag;

    // 已添加的心境列表项
    private ArrayList<HashMap<String, Object>> addedMoodListItem = null;

    private SimpleAdapter addedMoodListItemAdapter;

    // 当前选中项在列表中的位置
    private int thisPosition;
    // 心境的ID
    private int MoodID;
    // 心境的图片
    private int moodPicR;
    // 心境的icon id
    private int moodIconId;
    // 资源图片
    private int[] imageRes;
    private int currentMoodId;
    private List<MoodInfo> ListMoodParamsToAdd = null;
    private List<MoodInfo> ListMoodParamsToMotify = null;

    ///////////////////////////调节心境相关的属性end/////////////////////

    ///////////////////////////调节电视相关的属性start/////////////////////
    private LinearLayout ll_tv_dvd_params;
    private LinearLayout ll_tv_tv_params;
    private LinearLayout ll_tv_fav_params;

    private LinearLayout ll_add_tv;
    private LinearLayout ll_tv_tv;
    private LinearLayout ll_tv_dvd;
    private LinearLayout ll_tv_fav;
    private boolean isInitTVDVDFAVFlag;
    private SettingTVorDVDItemView diy_tv_switch; // 电视开关
    private SettingTVFavItemView diy_fav_no_1;
    private SettingTVFavItemView diy_fav_no_2;
    private SettingTVFavItemView diy_fav_no_3;
    private SettingTVFavItemView diy_fav_no_4;
    private SettingTVFavItemView diy_fav_no_5;
    private SettingTVFavItemView diy_fav_no_6;
    private SettingTVFavItemView diy_fav_no_7;
    private SettingTVFavItemView diy_fav_no_8;
    private SettingTVFavItemView diy_fav_no_9;
    private SettingTVFavItemView diy_fav_no_10;
    private SettingTVFavItemView diy_fav_no_11;
    private SettingTVFavItemView diy_fav_no_12;
    private SettingTVFavItemView diy_fav_no_13;
    private SettingTVFavItemView diy_fav_no_14;
    private SettingTVFavItemView diy_fav_no_15;
    private SettingTVorDVDItemView diy_dvd_fastback;


    private SettingLongBarView diy_sv_tv;    // 电视
    ///////////////////////////调节电视相关的属性end/////////////////////

    ///////////////////////////调节IPCarema相关的属性start/////////////////////
    private LinearLayout ll_add_carema; // 摄像头布局
    private SettingLongBarView diy_sv_camera;

    // ip carema
    private EditText et_ipcarema_ip_one;
    private boolean isInitCaremaFlag; // carema页面是否初始化
    ///////////////////////////调节IPCarema相关的属性end/////////////////////

    ///////////////////////////调节窗帘相关的属性start/////////////////////
    private SettingLongBarView diy_sv_curtain;// 窗帘
    private LinearLayout ll_add_curtain;
    private boolean isInitCurtainFlag;  // 窗帘是否初始化
    private ListView lv_added_curtain;
    private ArrayList<HashMap<String, Object>> curtainListItem = null; // 窗帘的items
    private ImageView ib_curtain_type;
    private Button btn_curtain_add; // 添加窗帘
    private EditText et_curtain_remark;
    private EditText et_curtain_devid; // 窗帘devid
    private EditText et_curtain_subid; // 窗帘 subnet id
    private TextView tv_switch_or_channel;
    private TextView tv_curtain_type;
    private EditText et_curtain_switch_no2;
    private LinearLayout ll_curtain_switch_no2;
    private ToggleButton tb_curtain_change_command;
    private EditText et_curtain_switch_no; // 窗帘开关号
    private int curtainType = 1;
    private ArrayList<CurtainInfo> curtainInfos;
    private CurtainInfo curtainInfo;
    private SimpleAdapter curtainAdapter;

    ///////////////////////////调节窗帘相关的属性end/////////////////////

    private ImageButton btn_back; // 返回按钮
    private Button btn_submit; // 提交按钮
    private SettingLongBarView diy_sv_room_pic;

    private boolean blnInRoom;// 是否是特定房间编辑

    private String roomId; // 房间ID

    Intent intent;


    /**
     * Handles every click on this screen, keyed by view id. Section headers toggle their panel
     * between GONE and VISIBLE and flip the arrow icon to match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                gobackMethod();
                break;
            case R.id.ll_tv_tv:
                // Anything other than GONE counts as open, so an INVISIBLE panel is hidden on the
                // next click, not shown.
                if (ll_tv_tv_params.getVisibility() != View.GONE) {
                    ll_tv_tv_params.setVisibility(View.GONE);
                } else {
                    ll_tv_tv_params.setVisibility(View.VISIBLE);
                    diy_tv_switch.getFocus();
                }
                break;
            case R.id.ll_tv_dvd:
                if (ll_tv_dvd_params.getVisibility() != View.GONE) {
                    ll_tv_dvd_params.setVisibility(View.GONE);
                } else {
                    ll_tv_dvd_params.setVisibility(View.VISIBLE);
                    diy_dvd_fastback.getFocus();
                }
                break;
            case R.id.ll_tv_fav:
                if (ll_tv_fav_params.getVisibility() != View.GONE) {
                    ll_tv_fav_params.setVisibility(View.GONE);
                } else {
                    ll_tv_fav_params.setVisibility(View.VISIBLE);
                    diy_fav_no_1.getFocus();
                }
                break;
            case R.id.diy_fav_no_1:
                showTvFavSelectDialog(1);
                break;
            case R.id.diy_fav_no_2:
                showTvFavSelectDialog(2);
                break;
            case R.id.diy_fav_no_3:
                showTvFavSelectDialog(3);
                break;
            case R.id.diy_fav_no_4:
                showTvFavSelectDialog(4);
                break;
            case R.id.diy_fav_no_5:
                showTvFavSelectDialog(5);
                break;
            case R.id.diy_fav_no_6:
                showTvFavSelectDialog(6);
                break;
            case R.id.diy_fav_no_7:
                showTvFavSelectDialog(7);
                break;
            case R.id.diy_fav_no_8:
                showTvFavSelectDialog(8);
                break;
            case R.id.diy_fav_no_9:
                showTvFavSelectDialog(9);
                break;
            case R.id.diy_fav_no_10:
                showTvFavSelectDialog(10);
                break;
            case R.id.diy_fav_no_11:
                showTvFavSelectDialog(11);
                break;
            case R.id.diy_fav_no_12:
                showTvFavSelectDialog(12);
                break;
            case R.id.diy_fav_no_13:
                showTvFavSelectDialog(13);
                break;
            case R.id.diy_fav_no_14:
                showTvFavSelectDialog(14);
                break;
            case R.id.diy_fav_no_15:
                showTvFavSelectDialog(15);
                break;
            case R.id.diy_sv_tv:
                if (ll_add_tv.getVisibility() != View.GONE) {
                    ll_add_tv.setVisibility(View.GONE);
                    diy_sv_tv.SetPic2(R.drawable.arrow_down);
                } else {
                    // The init call runs on the UI thread before the panel is shown, so the views
                    // exist before any loaded data is written into them. The loads then run on a
                    // plain background thread, so anything they do to views must be posted back to
                    // the UI thread.
                    if (!isInitTVDVDFAVFlag) {
                        initTVDVDFAV();
                        // When blnInRoom is false, no stored data is loaded and the section opens
                        // empty.
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfTVorDVD(roomId);
                                    getDataOfTvFav(roomId);
                                }
                            }).start();
                        }
                    }
                    ll_add_tv.setVisibility(View.VISIBLE);
                    diy_sv_tv.SetPic2(R.drawable.arrow_up);
                }
                break;

            case R.id.diy_sv_room_audio:
                if (ll_add_audio.getVisibility() != View.GONE) {
                    ll_add_audio.setVisibility(View.GONE);
                    diy_sv_room_audio.SetPic2(R.drawable.arrow_down);
                } else {
                    if (!isInitAudioFlag) {
                        initAudio();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfAudio(roomId);
                                }
                            }).start();
                        }
                    }

                    ll_add_audio.setVisibility(View.VISIBLE);
                    diy_sv_room_audio.SetPic2(R.drawable.arrow_up);
                }
                break;
            // The room picture row opens a picker dialog and has no panel to expand.
            case R.id.diy_sv_room_pic:
                showSelectDialog();// 显示新图标

                break;

            case R.id.diy_sv_hvac:
                if (ll_add_ac.getVisibility() != View.GONE) {
                    ll_add_ac.setVisibility(View.GONE);
                    diy_sv_hvac.SetPic2(R.drawable.arrow_down);
                } else {
                    if (!isInitACandFloorHeaterFlag) {
                        initACandFloorHeater();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfAc(roomId);
                                    getDataOfFloorHeater(roomId);
                                }
                            }).start();
                        }
                    }

                    ll_add_ac.setVisibility(View.VISIBLE);
                    diy_sv_hvac.SetPic2(R.drawable.arrow_up);
                }

                break;
            case R.id.diy_sv_light:
                if (ll_add_light.getVisibility() != View.GONE) {
                    ll_add_light.setVisibility(View.GONE);
                    diy_sv_light.SetPic2(R.drawable.arrow_down);
                } else {
                    if (!isInitLightingFlag) {
                        initLighting();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfLight(roomId);
                                }
                            }).start();
                        }
                    }
                    ll_add_light.setVisibility(View.VISIBLE);
                    diy_sv_light.SetPic2(R.drawable.arrow_up);

                    // Focus moves to the remark field first so the keyboard opened next types into
                    // it. toggleSoftInput flips the keyboard, so a click while it is already
                    // showing can close it.
                    light_et_light_remark.requestFocus();
                    // 弹出输入法界面
                    InputMethodManager inputManager = (InputMethodManager) light_et_light_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            case R.id.diy_sv_moods:
                // Moods can only be edited inside an existing room, because they are saved with
                // Integer.parseInt(roomId). Outside a room only a notice is shown and the panel
                // never opens.
                if (!blnInRoom) {
                    new AlertDialog.Builder(this)
                            .setTitle("Prompt")
                            .setMessage(
                                    "This item to be setted when need to entered the room and setted up equipment state")
                            .setPositiveButton("Yes, I know", null).show();
                    return;
                }
                if (ll_add_mood.getVisibility() != View.GONE) {
                    ll_add_mood.setVisibility(View.GONE);
                    diy_sv_moods.SetPic2(R.drawable.arrow_down);
                } else {
                    if (!isInitMoodFlag) {
                        initMood();
                        // This check is always true here, because the guard above has already
                        // returned when blnInRoom is false.
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataOfMood(roomId);
                                }
                            }).start();
                        }
                    }

                    ll_add_mood.setVisibility(View.VISIBLE);
                    diy_sv_moods.SetPic2(R.drawable.arrow_up);
                }
                break;

            case R.id.diy_sv_curtain:
                if (ll_add_curtain.getVisibility() != View.GONE) {
                    ll_add_curtain.setVisibility(View.GONE);
                    diy_sv_curtain.SetPic2(R.drawable.arrow_down);
                } else {

                    if (!isInitCurtainFlag) {

                        initCurtain();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GetDataOfCurtain(roomId);
                                }
                            }).start();
                        }

                    }
                    ll_add_curtain.setVisibility(View.VISIBLE);
                    diy_sv_curtain.SetPic2(R.drawable.arrow_up);

                    et_curtain_remark.requestFocus();
                    // 弹出输入法界面
                    InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            case R.id.ib_curtain_type:
                // The curtain type picker is inflated fresh on each click. The four image
                // drawables are read from it so the chosen type's icon can be copied onto
                // ib_curtain_type.
                AlertDialog.Builder curtaintypeBuilder = new AlertDialog.Builder(
                        AddorChangeRoomActivity_discard.this);
                View view = View.inflate(AddorChangeRoomActivity_discard.this,
                        R.layout.dialog_curtain_type, null);
                final AlertDialog tempDialog = curtaintypeBuilder.create();
                tempDialog.setView(view, 0, 0, 0, 0);

                // show() comes before the findViewById calls, but the lookups only read the
                // inflated view, so either order finds the same children.
                tempDialog.show();

                LinearLayout ll_candim_switch = (LinearLayout) view
                        .findViewById(R.id.iv_candim_switch); // 窗帘开关类型
                LinearLayout ll_candim_singlechl_a = (LinearLayout) view
                        .findViewById(R.id.iv_candim_singlechl_a); // 单通道窗帘，A类型
                LinearLayout ll_candim_uniswitch = (LinearLayout) view
                        .findViewById(R.id.iv_candim_uniSwitch); // 通用开关窗帘
                LinearLayout ll_candim_singlechl_b = (LinearLayout) view
                        .findViewById(R.id.iv_candim_singlechl_b); // 单通道窗帘，B类型
                ImageView iv_candim_switch = (ImageView) view
                        .findViewById(R.id.iv_type_switch);
                ImageView iv_candim_singlechl_a = (ImageView) view
                        .findViewById(R.id.iv_type_singlechl_a);
                ImageView iv_candim_uniswitch = (ImageView) view
                        .findViewById(R.id.iv_type_uniSwitch);
                ImageView iv_candim_singlechl_b = (ImageView) view
                        .findViewById(R.id.iv_type_singlechl_b);
                final Drawable temp1 = iv_candim_switch.getDrawable();
                final Drawable temp2 = iv_candim_singlechl_a.getDrawable();
                final Drawable temp3 = iv_candim_uniswitch.getDrawable();
                final Drawable temp4 = iv_candim_singlechl_b.getDrawable();
                ll_candim_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 is a curtain switch. It uses one channel fixed at "1": the field
                        // is filled and locked, and the second switch row is hidden.
                        curtainType = 1;
                        ib_curtain_type.setImageDrawable(temp1);
                        ll_curtain_switch_no2.setVisibility(View.GONE);
                        et_curtain_switch_no.setText("1");
                        tv_switch_or_channel.setText("Channel NO");
                        tv_curtain_type.setText("Curtain switch");
                        et_curtain_switch_no.setEnabled(false);
                        tempDialog.dismiss();
                        et_curtain_remark.requestFocus();
                        // 弹出输入法界面
                        InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                ll_candim_singlechl_a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 is single channel A. It has one editable channel number, and both
                        // number fields are cleared.
                        curtainType = 2;
                        ib_curtain_type.setImageDrawable(temp2);
                        ll_curtain_switch_no2.setVisibility(View.GONE);
                        et_curtain_switch_no.setText("");
                        tv_curtain_type.setText("Single channel A");
                        et_curtain_switch_no2.setText("");
                        et_curtain_switch_no.setEnabled(true);
                        tv_switch_or_channel.setText("Channel NO");
                        tempDialog.dismiss();
                        et_curtain_remark.requestFocus();
                        // 弹出输入法界面
                        InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                ll_candim_uniswitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 3 needs an open number and a second number, so the second row is
                        // shown. The second field's text is kept from before, not cleared.
                        curtainType = 3;
                        ll_curtain_switch_no2.setVisibility(View.VISIBLE);
                        ib_curtain_type.setImageDrawable(temp3);
                        et_curtain_switch_no.setText("");
                        tv_curtain_type.setText("University switch");
                        tv_switch_or_channel.setText("Open");
                        et_curtain_switch_no.setEnabled(true);
                        tempDialog.dismiss();
                        et_curtain_remark.requestFocus();
                        // 弹出输入法界面
                        InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                ll_candim_singlechl_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 4 uses the same two-number layout as type 3, but its first number
                        // may be left empty (see the add checks).
                        curtainType = 4;
                        ll_curtain_switch_no2.setVisibility(View.VISIBLE);
                        ib_curtain_type.setImageDrawable(temp4);
                        et_curtain_switch_no.setText("");
                        tv_switch_or_channel.setText("Open");
                        tv_curtain_type.setText("Single channel B");
                        et_curtain_switch_no.setEnabled(true);
                        tempDialog.dismiss();
                        et_curtain_remark.requestFocus();
                        // 弹出输入法界面
                        InputMethodManager inputManager = (InputMethodManager) et_curtain_remark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                break;
            case R.id.btn_curtain_add:

                // Builds one curtain from the form, then either replaces the row being modified or
                // appends a new one. On success the form is reset to type 1.
                curtainInfo = new CurtainInfo();

                String temp_et_subnetid = et_curtain_subid.getText().toString()
                        .trim();
                String temp_et_dev = et_curtain_devid.getText().toString()
                        .trim();
                int int_temp_et_subnetid = 0;
                int int_temp_et_dev = 0;
                // Empty fields become 0 and are rejected further down. Text that is not a number,
                // or is too big for an int, makes parseInt throw.
                if (!temp_et_subnetid.isEmpty()) {
                    int_temp_et_subnetid = Integer.parseInt(temp_et_subnetid);
                }
                if (!temp_et_dev.isEmpty()) {
                    int_temp_et_dev = Integer.parseInt(temp_et_dev);
                }
                String temp_remark = et_curtain_remark.getText().toString()
                        .trim();
                String temp_et_curtain_switch_no = et_curtain_switch_no
                        .getText().toString().trim();
                int int_temp_et_curtain_switch_no = 0;
                if (!temp_et_curtain_switch_no.isEmpty()) {
                    int_temp_et_curtain_switch_no = Integer
                            .parseInt(temp_et_curtain_switch_no);
                }
                String temp_et_curtain_switch_no2 = "";
                int int_temp_et_curtain_switch_no2 = 0;
                // The second switch number is read only for types 3 and 4. For other types it
                // stays 0 and is never stored.
                if (curtainType == 3|| curtainType == 4) {
                    temp_et_curtain_switch_no2 = et_curtain_switch_no2
                            .getText().toString().trim();
                    if (!temp_et_curtain_switch_no2.isEmpty()) {
                        int_temp_et_curtain_switch_no2 = Integer
                                .parseInt(temp_et_curtain_switch_no2);
                    }
                }
                // Checks run in this order: remark, subnet, device, type, then the type-3 switch,
                // then the 255 limits. Only the first failure is shown, and nothing is changed.
                boolean tb_isChecked = tb_curtain_change_command.isChecked();
                if (temp_remark.isEmpty()) {
                    Toast.makeText(AddorChangeRoomActivity_discard.this,
                            "Curtain remark cannot be empty",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (temp_et_subnetid.isEmpty()) {
                    Toast.makeText(AddorChangeRoomActivity_discard.this,
                            "Subnet ID cannot be empty", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (temp_et_dev.isEmpty()) {
                    Toast.makeText(AddorChangeRoomActivity_discard.this,
                            "Device ID cannot be empty", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // curtainType starts at 1 and is reset to 1, and only 1 to 4 are ever set here, so
                // this 0 check never fires from the code on this screen.
                if (curtainType == 0) {
                    Toast.makeText(AddorChangeRoomActivity_discard.this,
                            "Please select the curtain type.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (curtainType == 3) {
                    if (temp_et_curtain_switch_no.isEmpty()) {
                        Toast.makeText(AddorChangeRoomActivity_discard.this,
                                "Switch NO cannot be empty", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                // Subnet, device and first switch number must each fit 0..255. For example, 300 is
                // rejected. The second switch number has no upper check, and negative values pass.
                if (int_temp_et_subnetid > 255) {
                    Toast.makeText(AddorChangeRoomActivity_discard.this,
                            "Subnet ID cannot be greater than 255",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The messages for device id and switch number below are the same text as the
                // subnet check.
                if (int_temp_et_dev > 255) {
                    Toast.makeText(AddorChangeRoomActivity_discard.this,
                            "Subnet ID cannot be greater than 255",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (int_temp_et_curtain_switch_no > 255) {
                    Toast.makeText(AddorChangeRoomActivity_discard.this,
                            "Subnet ID cannot be greater than 255",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                curtainInfo.setDeviceId(int_temp_et_dev);
                curtainInfo.setSubnetId(int_temp_et_subnetid);
                curtainInfo.setRemark(temp_remark);
                curtainInfo.setType(curtainType);
                curtainInfo.setSwitchNo1(int_temp_et_curtain_switch_no);
                // 两路窗帘控制需要第二个开关号
                if (curtainType == 3|| curtainType == 4) {
                    curtainInfo.setSwitchNo2(int_temp_et_curtain_switch_no2);
                }
                // The toggle is stored as 1 for reverse control and 0 for normal.
                if(tb_isChecked){
                    curtainInfo.setReverseControl(1);
                }else{
                    curtainInfo.setReverseControl(0);
                }
                // Modify mode is recognised only by the button text containing "Modify". Changing
                // that label breaks editing, and each add would then append instead.
                if (btn_curtain_add.getText().toString().contains("Modify")) {
                    // thisPosition must point at the chosen row in both curtainInfos and
                    // curtainListItem, which are kept in the same order.
                    curtainInfos.set(thisPosition, curtainInfo);
                    HashMap<String, Object> map_changed = new HashMap<String, Object>();

                    // On modify, type 2 uses the "nine" drawable, while a new type 2 row uses the
                    // "five" one. Types 1 and 4 share the switch-open icon.
                    switch (curtainType) {
                        case 1:
                            map_changed.put("curtainType",
                                    R.drawable.curtain_switch_open);
                            break;
                        case 2:
                            map_changed.put("curtainType",
                                    R.drawable.curtain_single_channel_nine);
                            break;
                        case 3:
                            map_changed.put("curtainType",
                                    R.drawable.curtain_university_switch_open);
                            break;
                        case 4:
                            map_changed.put("curtainType",
                                    R.drawable.curtain_switch_open);
                            break;

                        default:
                            break;
                    }
                    map_changed.put("curtainRemark", temp_remark);
                    // The row map is replaced whole and carries only the icon and remark keys.
                    curtainListItem.set(thisPosition, map_changed);
                    btn_curtain_add.setText("Add a new curtain");

                } else {
                    curtainInfos.add(curtainInfo);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (curtainType == 1) {
                        map.put("curtainType", R.drawable.curtain_switch_open);
                    } else if (curtainType == 2) {
                        map.put("curtainType",
                                R.drawable.curtain_single_channel_five);
                    } else if (curtainType == 3) {
                        map.put("curtainType",
                                R.drawable.curtain_university_switch_open);
                    }else if (curtainType == 4) {
                        map.put("curtainType", R.drawable.curtain_switch_open);
                    }
                    map.put("curtainRemark", temp_remark);
                    curtainListItem.add(map);
                }
                curtainAdapter.notifyDataSetChanged();
                // The list is resized to fit all its children after each change, so every row
                // shows without its own scrolling.
                setListViewHeightBasedOnChildren(lv_added_curtain);
                et_curtain_remark.setText("");
                et_curtain_devid.setText("");
                et_curtain_subid.setText("");
                tv_curtain_type.setText("");
                // The reset here matches the type-1 defaults set by the picker: channel "1",
                // locked, second row hidden.
                et_curtain_switch_no.setText("1");
                ll_curtain_switch_no2.setVisibility(View.GONE);
                tv_switch_or_channel.setText("Channel NO");
                et_curtain_switch_no.setEnabled(false);
                ib_curtain_type.setImageResource(R.drawable.curtain_switch_open);
                tb_curtain_change_command.setChecked(false);
                curtainType = 1;
                break;
            case R.id.light_ib_light_type:
                showLightSelectDialog();
                break;
            case R.id.light_ib_candim:
                selectLightTpyeMehod();
                break;
            case R.id.light_btn_add:
                addLightingMethod();
                break;
            // 摄像头 IP
            case R.id.diy_sv_camera:
                if (ll_add_carema.getVisibility() != View.GONE) {
                    ll_add_carema.setVisibility(View.GONE);
                    diy_sv_camera.SetPic2(R.drawable.arrow_down);
                } else {
                    if (!isInitCaremaFlag) {
                        initCarema();
                        if (blnInRoom) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GetDataOfCarema(roomId);
                                }
                            }).start();
                        }
                    }
                    ll_add_carema.setVisibility(View.VISIBLE);
                    diy_sv_camera.SetPic2(R.drawable.arrow_up);


                    et_ipcarema_ip_one.requestFocus();
                    // 弹出输入法界面
                    InputMethodManager inputManager = (InputMethodManager) et_ipcarema_ip_one.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;

            case R.id.audio_source_fm:
                if (audio_source_fm.isChecked()) {
                    audio_source_fm.SetChecked(false);
                } else {
                    audio_source_fm.SetChecked(true);
                }
                break;
            case R.id.audio_source_ftp:
                if (audio_source_ftp.isChecked()) {
                    audio_source_ftp.SetChecked(false);
                } else {
                    audio_source_ftp.SetChecked(true);
                }
                break;
            case R.id.audio_source_sdcard:
                if (audio_source_sdcard.isChecked()) {
                    audio_source_sdcard.SetChecked(false);
                } else {
                    audio_source_sdcard.SetChecked(true);
                }
                break;
            case R.id.audio_source_audio_in:
                if (audio_source_audio_in.isChecked()) {
                    audio_source_audio_in.SetChecked(false);
                } else {
                    audio_source_audio_in.SetChecked(true);
                }
                break;
            case R.id.miv_ac1:
                // An AC1, AC2, floor heater, lighting or audio entry in a mood can only be ticked
                // once matching parameters exist in pblvariables. Otherwise an error dialog is
                // shown and the tick stays as it was.
                if (pblvariables.ac1DataToDB != null
                        && pblvariables.ac1DataToDB.size() > 0) {
                    if (miv_ac1.isChecked()) {
                        miv_ac1.SetChecked(false);
                    } else {
                        miv_ac1.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity_discard.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of AC1")
                            .setPositiveButton("Ok", null).show();
                }

                break;
            case R.id.miv_ac2:

                if (pblvariables.ac2DataToDB != null
                        && pblvariables.ac2DataToDB.size() > 0) {
                    if (miv_ac2.isChecked()) {
                        miv_ac2.SetChecked(false);
                    } else {
                        miv_ac2.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity_discard.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of AC2")
                            .setPositiveButton("Ok", null).show();
                }

                break;
            case R.id.miv_floor:
                if (pblvariables.floorHeaterDataToDB != null
                        && pblvariables.floorHeaterDataToDB.size() > 0) {

                    if (miv_floor.isChecked()) {
                        miv_floor.SetChecked(false);
                    } else {
                        miv_floor.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity_discard.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of Floor Heater")
                            .setPositiveButton("Ok", null).show();
                }

                break;


            case R.id.miv_light:
                if (pblvariables.lightDataToDB != null
                        && pblvariables.lightDataToDB.size() > 0) {
                    if (miv_light.isChecked()) {
                        miv_light.SetChecked(false);
                    } else {
                        miv_light.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity_discard.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of lighting")
                            .setPositiveButton("Ok", null).show();
                }

                break;
            case R.id.miv_audio:
                if (pblvariables.audioDataToDB != null
                        && pblvariables.audioDataToDB.size() > 0) {
                    if (miv_audio.isChecked()) {
                        miv_audio.SetChecked(false);
                    } else {
                        miv_audio.SetChecked(true);
                    }
                } else {
                    new AlertDialog.Builder(AddorChangeRoomActivity_discard.this)
                            .setTitle("Error")
                            .setMessage(
                                    "You didn't set the parameters of Audio")
                            .setPositiveButton("Ok", null).show();
                }

                break;

            case R.id.iv_select_mood_pic:
                // Sends the image resource list to the picture chooser. The answer comes back to
                // onActivityResult with request code 6.
                Bundle bundle = new Bundle();
                bundle.putIntArray("picRes", imageRes);
                intent = new Intent(this, GetDefultPictureActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);

                break;
            case R.id.mood_btn_diy:
                // 自定义的mood，跳转到DiyCommandOfMoodActivity
                intent = new Intent(this, DiyCommandOfMoodActivity.class);
                intent.putExtra("MoodID", currentMoodId);
                // roomId must be a numeric string, or parseInt throws here.
                intent.putExtra("RoomID", Integer.parseInt(roomId));
                // Custom mood commands come back under request code 13.
                startActivityForResult(intent, 13);
                break;
            case R.id.mood_btn_add:// 添加一个心境
                // Builds a MoodInfo from the form. A new mood goes to ListMoodParamsToAdd; an
                // edited mood goes to ListMoodParamsToMotify, keeping its MoodID.
                String moodName = mood_et_name.getText().toString().trim();
                boolean lightIsChecked = miv_light.isChecked();
                boolean ac1IsChecked = miv_ac1.isChecked();
                boolean ac2IsChecked = miv_ac2.isChecked();
                boolean floorIsChecked = miv_floor.isChecked();
                boolean audioIsChecked = miv_audio.isChecked();
                boolean diyIsChecked = cb_mood_diy.isChecked();

                if (moodName.isEmpty()) {
                    Toast.makeText(this, "Mood name cannot be empty",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A moodPicR of 0 means no picture was chosen. It is reset to 0 after each add or
                // modify.
                if (moodPicR == 0) {
                    Toast.makeText(this, "Place select the picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                MoodInfo moodInfo = new MoodInfo();

                moodInfo.setMoodName(moodName);
                moodInfo.setMoodIconID(moodIconId);// 添加图标ID。
                moodInfo.setRoomID(Integer.parseInt(roomId));
                if (lightIsChecked) {
                    moodInfo.setLightIsChecked(1);
                } else {
                    moodInfo.setLightIsChecked(0);
                }
                if (ac1IsChecked) {
                    moodInfo.setAc1IsChecked(1);
                } else {
                    moodInfo.setAc1IsChecked(0);
                }
                if (ac2IsChecked) {
                    moodInfo.setAc2IsChecked(1);
                } else {
                    moodInfo.setAc2IsChecked(0);
                }
                if (floorIsChecked) {
                    moodInfo.setFloorHeaterIsChecked(1);
                } else {
                    moodInfo.setFloorHeaterIsChecked(0);
                }
                if (audioIsChecked) {
                    moodInfo.setAudioIsChecked(1);
                } else {
                    moodInfo.setAudioIsChecked(0);
                }
                if (diyIsChecked) {
                    moodInfo.setDiyIsChecked(1);
                } else {
                    moodInfo.setDiyIsChecked(0);
                }
                if (mood_btn_add.getText().toString().contains("Modify")) {
                    // On modify, the sequence number is set to the MoodID, and only the name and
                    // picture in the list row are updated. The tick flags in that row keep their
                    // old values.
                    moodInfo.setMoodID(MoodID);
                    moodInfo.setSequenceNO(MoodID);
                    moodInfo.setMoodIconID(moodIconId);// 添加图标ID。
                    // Modifying the same mood twice adds two entries to ListMoodParamsToMotify.
                    ListMoodParamsToMotify.add(moodInfo);
                    // 对listItem中的数据进行修改
                    addedMoodListItem.get(thisPosition)
                            .put("moodName", moodName);
                    addedMoodListItem.get(thisPosition).put("moodPicR",
                            moodPicR);
                    mood_btn_add.setText("Add a new mood");
                } else {
                    // A new mood's ID and sequence number are one more than the current row count.
                    // For example, with 3 rows the new mood gets 4. IDs come from the count, so
                    // removing rows can make them repeat.
                    moodInfo.setMoodID(addedMoodListItem.size() + 1);
                    // 排序号
                    moodInfo.setSequenceNO(addedMoodListItem.size() + 1);
                    ListMoodParamsToAdd.add(moodInfo);

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("moodPicR", moodPicR);
                    map.put("moodName", moodName);
                    map.put("ac1IsChecked", ac1IsChecked);
                    map.put("ac2IsChecked", ac2IsChecked);
                    map.put("lightIsChecked", lightIsChecked);
                    map.put("audioIsChecked", audioIsChecked);
                    map.put("diyIsChecked", diyIsChecked);
                    addedMoodListItem.add(map);
                }
                mood_et_name.setText("");
                iv_select_mood_pic.setImageResource(R.drawable.bg_pic_selector);
                miv_light.SetChecked(false);
                miv_ac1.SetChecked(false);
                miv_ac2.SetChecked(false);
                miv_floor.SetChecked(false);
                miv_audio.SetChecked(false);
                cb_mood_diy.setChecked(false);
                moodPicR = 0;
                // currentMoodId is the ID the next new mood will get, and it is what the
                // custom-command screen receives. For example, 4 rows makes it 5.
                currentMoodId = addedMoodListItem.size() + 1;

                addedMoodListItemAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(lv_added_mood);
                break;
            case R.id.btn_submit:
                // Nothing is written to the database until submit is clicked. Until then, edits
                // only live in the in-memory lists.
                saveDatatoDB();
                break;
            default:
                break;

        }
    }
}
