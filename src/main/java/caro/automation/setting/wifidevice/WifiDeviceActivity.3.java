package caro.automation.setting.wifidevice;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.dialog.RoomSelectDialog;
import caro.automation.entity.MacInfo;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;
import caro.automation.room.BaseActivity;
import caro.automation.setting.wifidevice.Utils.RegexManger;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;
import caro.automation.utils.bitOperationUtils;
import caro.automation.view.expandablelayout.ExpandableLayout;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one Wi-Fi device. It edits the device's subnet and device IDs, remark, room,
 * channel names, AC, relay and IR options, and server options. Call initLayout before initData,
 * because initData writes into views that initLayout binds. initData also registers this activity
 * with EventBus.
 */
public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {

    private int subnetID;
    private int deviceID;
    private int mAirType;
    private String str_command;
    /**
     * old_sub, old_dev and old_str_command keep the subnet ID, device ID and remark as they were
     * when the screen opened. Later code can compare the edited values against them.
     */
    private int old_sub;
    private int old_dev;
    private String old_str_command;

    /**
     * Index 0 holds the ID the screen opened with and index 1 holds the value currently typed. The
     * cast to byte keeps only the low 8 bits, so typing 300 stores 44 and typing 256 stores 0.
     */
    private byte[] byte_subnet = new byte[2];
    private byte[] byte_device = new byte[2];
    private RoomSelectDialog dialog;

    /*发送命令到网关*/
    private udp_socket myUdpSocket;
    /**
     * Filters the remark down to ASCII, both on load and on every edit.
     */
    private RegexManger mRegex = new RegexManger();

    /**
     * Holds the single MacInfo passed in the intent. The entry can be null, so callers check
     * get(0) before use.
     */
    private ArrayList<MacInfo> macList = new ArrayList<>();
    private ProgressDialog progressDialog;

    private DropdownAdapter adapter;
    private Button btn_Copy;
    private Button btn_add_brand;
    private Button btn_save;
    private Button btn_wifi_edit;
    private CheckBox cb_ac1_ac_setting;
    private CheckBox cb_ac1_patch_a;
    private CheckBox cb_ac1_patch_b;
    private CheckBox cb_ac2_ac_setting;
    private CheckBox cb_ac2_patch_a;
    private CheckBox cb_ac2_patch_b;
    private CheckBox cb_ire_ac1_patcha;
    private CheckBox cb_ire_ac2_patcha;
    private CheckBox cb_learn_ir_ac1;
    private CheckBox cb_learn_ir_dvd;
    private CheckBox cb_learn_ir_proj;
    private CheckBox cb_learn_ir_tv;
    private CheckBox cb_learn_ir_tv_box;
    private CheckBox cb_restore;
    private CheckBox cb_server_enable;
    private ExpandableLayout el_set_sensor;
    private ExpandableLayout el_wifi_ac_black_out_setting;
    private ExpandableLayout el_wifi_ac_relay_setting;
    private ExpandableLayout el_wifi_ac_setting;
    private ExpandableLayout el_wifi_ac_tempt_type_cf;
    private ExpandableLayout el_wifi_channel;
    private ExpandableLayout el_wifi_comment;
    private ExpandableLayout el_wifi_ire_info;
    private ExpandableLayout el_wifi_learn_ir;
    private ExpandableLayout el_wifi_restore;
    private ExpandableLayout el_wifi_room;
    private ExpandableLayout el_wifi_socket_body;
    private ExpandableLayout el_wifi_socket_server_info;
    private EditText et_ac_device_id;
    private EditText et_ac_lid;
    private EditText et_ac_subnet_id;
    private EditText et_ac_uid;
    private EditText et_channel_1;
    private EditText et_channel_2;
    private EditText et_channel_3;
    private EditText et_channel_4;
    private EditText et_device;
    private EditText et_learn_ir_ac1_remark;
    private EditText et_learn_ir_dvd_remark;
    private EditText et_learn_ir_proj_remark;
    private EditText et_learn_ir_tv_box_remark;
    private EditText et_learn_ir_tv_remark;
    private EditText et_server_ip;
    private EditText et_server_pwd;
    private EditText et_subnet;
    private EditText et_wifi_channel_4_remark;
    private EditText et_wifi_curtain_channel_1_remark;
    private EditText et_wifi_curtain_channel_2_remark;
    private EditText et_wifi_remark;
    private EditText et_wifi_sensor_channel_1_remark;
    private EditText et_wifi_sensor_channel_2_remark;
    private EditText et_wifi_sensor_channel_3_remark;
    private EditText et_wifi_sensor_channel_4_remark;
    private ImageButton ib_back;
    private ImageView imbtn_clean;
    private ImageView imbtn_list;
    private ImageView iv_ac_black_out_setting;
    private ImageView iv_ac_relay;
    private ImageView iv_ac_setting;
    private ImageView iv_ac_tempt_type_cf;
    private ImageView iv_arrow;
    private ImageView iv_channel_1;
    private ImageView iv_channel_2;
    private ImageView iv_channel_3;
    private ImageView iv_channel_4;
    private ImageView iv_ire;
    private ImageView iv_learn_ir_ac1_delete;
    private ImageView iv_learn_ir_ac1_setting;
    private ImageView iv_learn_ir_dvd_delete;
    private ImageView iv_learn_ir_dvd_setting;
    private ImageView iv_learn_ir_proj_delete;
    private ImageView iv_learn_ir_proj_setting;
    private ImageView iv_learn_ir_tv_box_delete;
    private ImageView iv_learn_ir_tv_box_setting;
    private ImageView iv_learn_ir_tv_delete;
    private ImageView iv_learn_ir_tv_setting;
    private ImageView iv_server;
    private ImageView iv_set_channel;
    private ImageView iv_set_learn_ir;
    private ImageView iv_set_room;
    private ImageView iv_socket_head;
    private ImageView iv_wifi_ire_room;
    private ImageView iv_wifi_room;
    private LinearLayout ll_ac_black_out_setting_body;
    private LinearLayout ll_ac_fac;
    private LinearLayout ll_ac_ir;
    private LinearLayout ll_ac_ire;
    private LinearLayout ll_ac_sub_dev;
    private LinearLayout ll_ac_total;
    private RelativeLayout ll_ac_total_head;
    private LinearLayout ll_ac_vrc;
    private LinearLayout ll_channel_1;
    private LinearLayout ll_channel_2;
    private LinearLayout ll_channel_3;
    private LinearLayout ll_channel_4;
    private LinearLayout ll_ire_2ire;
    private LinearLayout ll_ire_t;
    private LinearLayout ll_netid_deviceid;
    private LinearLayout ll_relay_tips;
    private LinearLayout ll_restore;
    private LinearLayout ll_room;
    private LinearLayout ll_server;
    private TextView tv_wifi_mac;

    /**
     * Binds every view, attaches the listeners, and sets which panels show for each radio choice.
     * Views must be bound here before initData calls setText on et_subnet, et_device,
     * et_wifi_remark and tv_wifi_mac.
     */
    private void initLayout() {
        //红色删除
        iv_learn_ir_ac1_delete = (ImageView) findViewById(R.id.iv_learn_ir_ac1_delete);
        iv_learn_ir_tv_delete= (ImageView) findViewById(R.id.iv_learn_ir_tv_delete);
        iv_learn_ir_tv_box_delete= (ImageView) findViewById(R.id.iv_learn_ir_tv_box_delete);
        iv_learn_ir_dvd_delete= (ImageView) findViewById(R.id.iv_learn_ir_dvd_delete);
        iv_learn_ir_proj_delete= (ImageView) findViewById(R.id.iv_learn_ir_proj_delete);
        iv_learn_ir_ac1_delete.setOnClickListener(this);
        iv_learn_ir_tv_delete.setOnClickListener(this);
        iv_learn_ir_tv_box_delete.setOnClickListener(this);
        iv_learn_ir_dvd_delete.setOnClickListener(this);
        iv_learn_ir_proj_delete.setOnClickListener(this);
      //灰色设置

        iv_learn_ir_ac1_setting = (ImageView) findViewById(R.id.iv_learn_ir_ac1_setting);
        iv_learn_ir_tv_setting= (ImageView) findViewById(R.id.iv_learn_ir_tv_setting);
        iv_learn_ir_tv_box_setting= (ImageView) findViewById(R.id.iv_learn_ir_tv_box_setting);
        iv_learn_ir_dvd_setting= (ImageView) findViewById(R.id.iv_learn_ir_dvd_setting);
        iv_learn_ir_proj_setting= (ImageView) findViewById(R.id.iv_learn_ir_proj_setting);
        iv_learn_ir_ac1_setting.setOnClickListener(this);
        iv_learn_ir_tv_setting.setOnClickListener(this);
        iv_learn_ir_tv_box_setting.setOnClickListener(this);
        iv_learn_ir_dvd_setting.setOnClickListener(this);
        iv_learn_ir_proj_setting.setOnClickListener(this);

        //checkbox
        cb_learn_ir_tv = (CheckBox) findViewById(R.id.cb_learn_ir_tv);
        cb_learn_ir_tv_box = (CheckBox) findViewById(R.id.cb_learn_ir_tv_box);
        cb_learn_ir_dvd = (CheckBox) findViewById(R.id.cb_learn_ir_dvd);
        cb_learn_ir_ac1 = (CheckBox) findViewById(R.id.cb_learn_ir_ac1);
        cb_learn_ir_proj=(CheckBox)findViewById(R.id.cb_learn_ir_proj);

        btn_add_brand = (Button) findViewById(R.id.btn_add_brand);
        btn_add_brand.setOnClickListener(this);
        //学习红外
        rl_set_learn_ir = (RelativeLayout) findViewById(R.id.rl_set_learn_ir);
        el_wifi_learn_ir = (ExpandableLayout) findViewById(R.id.el_wifi_learn_ir);
        rl_set_learn_ir.setOnClickListener(this);
        iv_set_learn_ir = (ImageView) findViewById(R.id.iv_set_learn_ir);
        //备注
        et_learn_ir_ac1_remark=(EditText)findViewById(R.id.et_learn_ir_ac1_remark);
        et_learn_ir_tv_remark=(EditText)findViewById(R.id.et_learn_ir_tv_remark);
        et_learn_ir_tv_box_remark=(EditText)findViewById(R.id.et_learn_ir_tv_box_remark);
        et_learn_ir_dvd_remark=(EditText)findViewById(R.id.et_learn_ir_dvd_remark);
        et_learn_ir_proj_remark=(EditText)findViewById(R.id.et_learn_ir_proj_remark);
        //获取焦点
        et_learn_ir_ac1_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
         if (!hasFocus){
             MLog.i("4ZONEIR","获取焦点查看输入框的值： "+et_learn_ir_ac1_remark.getText().toString());
         }else
             MLog.i("4ZONEIR","获取焦点查看输入框的值： "+et_learn_ir_ac1_remark.getText().toString());

            }
        });

        // Returning true for IME_NULL consumes the hardware Enter key, so the default editor
        // action does not run. Every other action id returns false and keeps the default
        // behaviour.
        et_learn_ir_ac1_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId== EditorInfo.IME_NULL){

                    MLog.i("4ZONEIR","关闭键盘查看输入框的值： "+et_learn_ir_ac1_remark.getText().toString());
                    return true;
                }
                return false;
            }
        });






        //获取房间的图标
        ll_set_room = (RelativeLayout) findViewById(R.id.ll_set_room);
        ll_set_room.setOnClickListener(this);
        tv_set_room = (TextView) findViewById(R.id.tv_set_room);
        iv_set_room = (ImageView) findViewById(R.id.iv_set_room);



        rl_set_channel = (RelativeLayout) findViewById(R.id.rl_set_channel);
        rl_set_channel.setOnClickListener(this);
        tv_set_channel = (TextView) findViewById(R.id.tv_set_channel);
        iv_set_channel = (ImageView) findViewById(R.id.iv_set_channel);
        el_wifi_channel = (ExpandableLayout) findViewById(R.id.el_wifi_channel);
        //窗帘通道1
        ll_wifi_curtain_channel_1 = (LinearLayout) findViewById(R.id.ll_wifi_curtain_channel_1);
        et_wifi_curtain_channel_1_remark = (EditText) findViewById(R.id.et_wifi_curtain_channel_1_remark);
        //窗帘通道2
        ll_wifi_curtain_channel_2 = (LinearLayout) findViewById(R.id.ll_wifi_curtain_channel_2);
        et_wifi_curtain_channel_2_remark = (EditText) findViewById(R.id.et_wifi_curtain_channel_2_remark);

        ll_ac_black_out_setting_body = (LinearLayout) findViewById(R.id.ll_ac_black_out_setting_body);
        //备注
        ll_wifi_comment = (LinearLayout) findViewById(R.id.ll_wifi_comment);
        ll_netid_deviceid = (LinearLayout) findViewById(R.id.ll_netid_deviceid);
        ll_wifi_device_info = (LinearLayout) findViewById(R.id.ll_wifi_device_info);
        el_wifi_comment = (ExpandableLayout) findViewById(R.id.el_wifi_comment);
        el_wifi_restore = (ExpandableLayout) findViewById(R.id.el_wifi_restore);

        el_wifi_room = (ExpandableLayout) findViewById(R.id.el_wifi_room);

        el_wifi_ac_setting = (ExpandableLayout) findViewById(R.id.el_wifi_ac_setting);
        iv_ac_setting = (ImageView) findViewById(R.id.iv_ac_setting);
        ll_ac_total_head = (RelativeLayout) findViewById(R.id.ll_ac_total_head);
        ll_ac_total_head.setOnClickListener(this);
        el_wifi_ac_relay_setting = (ExpandableLayout) findViewById(R.id.el_wifi_ac_relay_setting);
        rl_set_ac_relay = (RelativeLayout) findViewById(R.id.rl_set_ac_relay);
        rl_set_ac_relay.setOnClickListener(this);
        iv_ac_relay = (ImageView) findViewById(R.id.iv_ac_relay);
        el_wifi_ac_black_out_setting = (ExpandableLayout) findViewById(R.id.el_wifi_ac_black_out_setting);
        rl_ac_black_out_setting = (RelativeLayout) findViewById(R.id.rl_ac_black_out_setting);
        rl_ac_black_out_setting.setOnClickListener(this);
        iv_ac_black_out_setting = (ImageView) findViewById(R.id.iv_ac_black_out_setting);
        iv_socket_head= (ImageView) findViewById(R.id.iv_socket_head);
        el_wifi_ac_tempt_type_cf = (ExpandableLayout) findViewById(R.id.el_wifi_ac_tempt_type_cf);
        rl_ac_tempt_type_cf = (RelativeLayout) findViewById(R.id.rl_ac_tempt_type_cf);
        rl_ac_tempt_type_cf.setOnClickListener(this);
        iv_ac_tempt_type_cf = (ImageView) findViewById(R.id.iv_ac_tempt_type_cf);
        el_wifi_socket_server_info = (ExpandableLayout) findViewById(R.id.el_wifi_socket_server_info);
        rl_socket_server_info_view = (RelativeLayout) findViewById(R.id.rl_socket_server_info_view);
        rl_socket_server_info_view.setOnClickListener(this);
        iv_server = (ImageView) findViewById(R.id.iv_server);
        el_wifi_socket_body = (ExpandableLayout) findViewById(R.id.el_wifi_socket_body);
        tv_socket_view = (TextView) findViewById(R.id.tv_socket_view);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        //白色隐藏栏里面的控件
        el_set_sensor = (ExpandableLayout) findViewById(R.id.el_set_sensor);

        cb_ac1_ac_setting = (CheckBox) findViewById(R.id.cb_ac1_ac_setting);
        cb_ac2_ac_setting = (CheckBox) findViewById(R.id.cb_ac2_ac_setting);
        //互斥
        cb_ac1_ac_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ac2_ac_setting.setChecked(false);


                }
            }
        });
        cb_ac2_ac_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ac1_ac_setting.setChecked(false);

                }
            }
        });
        cb_ire_ac1_patcha = (CheckBox) findViewById(R.id.cb_ire_ac1_patcha);
        // Only the checked state resets ac1_channel to 0. Unchecking leaves whatever value it
        // already had.
        cb_ire_ac1_patcha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    ac1_channel = 0;
                    MLog.i("4ZONE", "ac1_channel:  "+ac1_channel);
                }
            }
        });
        cb_ire_ac2_patcha = (CheckBox) findViewById(R.id.cb_ire_ac2_patcha);
        // Same rule for AC2: checking resets ac2_channel to 0, and unchecking leaves it alone.
        cb_ire_ac2_patcha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ac2_channel = 0;

                    MLog.i("4ZONE", "ac2_channel:  "+ac2_channel);
                }
            }
        });

        ll_ire_t = (LinearLayout) findViewById(R.id.ll_ire_t);
        ll_ire_2ire= (LinearLayout) findViewById(R.id.ll_ire_2ire);
        rl_ire_view= (RelativeLayout) findViewById(R.id.rl_ire_view);
        rl_ire_view.setOnClickListener(this);
        el_wifi_ire_info= (ExpandableLayout) findViewById(R.id.el_wifi_ire_info);

        iv_ire= (ImageView) findViewById(R.id.iv_ire);
        iv_wifi_ire_room= (ImageView) findViewById(R.id.iv_wifi_ire_room);
        iv_wifi_ire_room.setOnClickListener(this);
        tv_wifi_ire_room_name= (TextView) findViewById(R.id.tv_wifi_ire_room_name);
        btn_wifi_edit= (Button) findViewById(R.id.btn_wifi_edit);
        btn_wifi_edit.setOnClickListener(this);

        rl_ip=(RelativeLayout)findViewById(R.id.rl_ip);
        rl_pwd=(RelativeLayout)findViewById(R.id.rl_pwd);

        ll_ac_ire=(LinearLayout)findViewById(R.id.ll_ac_ire);
        cb_ac1_patch_a = (CheckBox) findViewById(R.id.cb_ac1_patch_a);
        cb_ac1_patch_b = (CheckBox) findViewById(R.id.cb_ac1_patch_b);
        // Path A and Path B for AC1 are mutually exclusive in the same way. Both may end up
        // unchecked.
        cb_ac1_patch_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ac1_patch_b.setChecked(false);

                }
            }
        });
        cb_ac1_patch_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ac1_patch_a.setChecked(false);

                }
            }
        });
        cb_ac2_patch_a = (CheckBox) findViewById(R.id.cb_ac2_patch_a);
        cb_ac2_patch_b = (CheckBox) findViewById(R.id.cb_ac2_patch_b);
        // Path A and Path B for AC2 are mutually exclusive in the same way as for AC1.
        cb_ac2_patch_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ac2_patch_b.setChecked(false);

                }
            }
        });
        cb_ac2_patch_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ac2_patch_a.setChecked(false);

                }
            }
        });

        ll_relay_tips = (LinearLayout) findViewById(R.id.ll_relay_tips);
        tv_tips_one = (TextView) findViewById(R.id.tv_tips_one);
        tv_tips_two = (TextView) findViewById(R.id.tv_tips_two);
        tv_tips_thr = (TextView) findViewById(R.id.tv_tips_thr);
        tv_tips_four = (TextView) findViewById(R.id.tv_tips_four);
        tv_tips_five = (TextView) findViewById(R.id.tv_tips_five);
        tv_tips_second_titel = (TextView) findViewById(R.id.tv_tips_second_titel);
        tv_tips_thr_titel = (TextView) findViewById(R.id.tv_tips_thr_titel);
        tv_tips_four_titel = (TextView) findViewById(R.id.tv_tips_four_titel);
        tv_tips_five_titel = (TextView) findViewById(R.id.tv_tips_five_titel);
        rg_ac_tempt_type_cf = (RadioGroup) findViewById(R.id.rg_ac_tempt_type_cf);
        rb_ac_tempt_type_c = (RadioButton) findViewById(R.id.rb_ac_tempt_type_c);
        rb_ac_tempt_type_f = (RadioButton) findViewById(R.id.rb_ac_tempt_type_f);
        //摄氏度
        rg_ac_tempt_type_cf.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                switch (checkedId) {
                    case R.id.rb_ac_tempt_type_c:

                        rb_ac_tempt_type_c.setChecked(true);
                        sensor_condition1 = 0;
                        MLog.i("ac", " 摄氏度 c_heckbox选择的是" + sensor_condition1);


                        break;
                    case R.id.rb_ac_tempt_type_f:
                        rb_ac_tempt_type_f.setChecked(true);
                        sensor_condition1 = 1;
                        MLog.i("ac", "摄氏度checkbox选择的是" + sensor_condition1);

                        break;
                    default:
                        sensor_condition1 = 0;
                        break;
                }

            }
        });


        rg_ac_black_out_setting = (RadioGroup) findViewById(R.id.rg_ac_black_out_setting);
        rb_ac_power_on = (RadioButton) findViewById(R.id.rb_ac_power_on);
        rb_ac_power_restore = (RadioButton) findViewById(R.id.rb_ac_power_restore);
        // Power-on maps to 0 and restore-last maps to 1. A cleared group (checkedId -1) gives 1,
        // unlike the temperature group whose default is 0.
        rg_ac_black_out_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                switch (checkedId) {
                    case R.id.rb_ac_power_on://on

                        rb_ac_power_on.setChecked(true);
                        sensor_condition1 = 0;
                        MLog.i("ac", " KONG c_heckbox选择的是" + sensor_condition1);


                        break;
                    case R.id.rb_ac_power_restore://restore

                        rb_ac_power_restore.setChecked(true);
                        sensor_condition1 = 1;
                        MLog.i("ac", "KONGcheckbox选择的是" + sensor_condition1);

                        break;
                    default:

                        sensor_condition1 = 1;
                        break;
                }

            }
        });


        //返回按钮
        ib_back = (ImageButton) findViewById(R.id.ib_wifi_back);
        //保存按钮
        btn_save = (Button) findViewById(R.id.btn_wifi_save);
        btn_Copy = (Button) findViewById(R.id.btn_wifi_copy);
        //备注
        et_wifi_remark = (EditText) findViewById(R.id.et_wifi_remark);
        //编辑框  输入子网id
        et_subnet = (EditText) findViewById(R.id.et_wifi_subnet_id);

        //编辑框输入设备id
        et_device = (EditText) findViewById(R.id.et_wifi_device_id);
        //通道名称
        et_channel_1 = (EditText) findViewById(R.id.et_wifi_channel_1_remark);
        et_channel_2 = (EditText) findViewById(R.id.et_wifi_channel_2_remark);
        et_channel_3 = (EditText) findViewById(R.id.et_wifi_channel_3_remark);
        et_channel_4 = (EditText) findViewById(R.id.et_wifi_channel_4_remark);

        iv_wifi_room = (ImageView) findViewById(R.id.iv_wifi_room);
        //通道
        iv_channel_1 = (ImageView) findViewById(R.id.iv_channel_1);
        iv_channel_2 = (ImageView) findViewById(R.id.iv_channel_2);
        iv_channel_3 = (ImageView) findViewById(R.id.iv_channel_3);
        iv_channel_4 = (ImageView) findViewById(R.id.iv_channel_4);
        //通道管理面板
        ll_channel_1 = (LinearLayout) findViewById(R.id.ll_wifi_channel_1);
        ll_channel_2 = (LinearLayout) findViewById(R.id.ll_wifi_channel_2);
        ll_channel_3 = (LinearLayout) findViewById(R.id.ll_wifi_channel_3);
        ll_channel_4 = (LinearLayout) findViewById(R.id.ll_wifi_channel_4);
        //设备
        ll_wifi_device = (LinearLayout) findViewById(R.id.ll_wifi_device);
        //多传感器
        ll_wifi_sensor_c4_ck = (LinearLayout) findViewById(R.id.ll_wifi_sensor_c4_ck);
        ll_wifi_sensor_c3_ck = (LinearLayout) findViewById(R.id.ll_wifi_sensor_c3_ck);
        ll_wifi_sensor_c2_ck = (LinearLayout) findViewById(R.id.ll_wifi_sensor_c2_ck);
        ll_wifi_sensor_c1_ck = (LinearLayout) findViewById(R.id.ll_wifi_sensor_c1_ck);
        tv_ch1 = (TextView) findViewById(R.id.tv_ch1);
        ll_wifi_sensor_channel_1 = (LinearLayout) findViewById(R.id.ll_wifi_sensor_channel_1);
        ll_wifi_sensor_channel_2 = (LinearLayout) findViewById(R.id.ll_wifi_sensor_channel_2);
        ll_wifi_sensor_channel_3 = (LinearLayout) findViewById(R.id.ll_wifi_sensor_channel_3);
        ll_wifi_sensor_channel_4 = (LinearLayout) findViewById(R.id.ll_wifi_sensor_channel_4);
        //备注
        et_wifi_sensor_channel_1_remark = (EditText) findViewById(R.id.et_wifi_sensor_channel_1_remark);
        et_wifi_sensor_channel_2_remark = (EditText) findViewById(R.id.et_wifi_sensor_channel_2_remark);
        et_wifi_sensor_channel_3_remark = (EditText) findViewById(R.id.et_wifi_sensor_channel_3_remark);
        et_wifi_sensor_channel_4_remark = (EditText) findViewById(R.id.et_wifi_sensor_channel_4_remark);
        //设备
        tv_set_device = (TextView) findViewById(R.id.tv_set_device);
        //多传感器单选按钮
        rg_wifi_sensor_chann_1 = (RadioGroup) findViewById(R.id.rg_wifi_sensor_chann_1);
        no_wifi_sensor_channel_1 = (RadioButton) findViewById(R.id.no_wifi_sensor_channel_1);
        nc_wifi_sensor_channel_1 = (RadioButton) findViewById(R.id.nc_wifi_sensor_channel_1);
        // For each sensor channel, NC maps to 0 and NO maps to 1. A cleared group gives 1.
        rg_wifi_sensor_chann_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                switch (checkedId) {
                    case R.id.nc_wifi_sensor_channel_1:

                        nc_wifi_sensor_channel_1.setChecked(true);
                        sensor_condition1 = 0;
                        MLog.i("4ZONE", "checkbox选择的是" + sensor_condition1);


                        break;
                    case R.id.no_wifi_sensor_channel_1:
                        no_wifi_sensor_channel_1.setChecked(true);
                        sensor_condition1 = 1;
                        MLog.i("4ZONE", "checkbox选择的是" + sensor_condition1);

                        break;
                    default:

                        sensor_condition1 = 1;
                        break;
                }

            }
        });

        rg_wifi_sensor_chann_2 = (RadioGroup) findViewById(R.id.rg_wifi_sensor_chann_2);
        no_wifi_sensor_channel_2 = (RadioButton) findViewById(R.id.no_wifi_sensor_channel_2);
        nc_wifi_sensor_channel_2 = (RadioButton) findViewById(R.id.nc_wifi_sensor_channel_2);

        // Channel 2 uses the same mapping, stored in sensor_condition2.
        rg_wifi_sensor_chann_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.nc_wifi_sensor_channel_2:

                        nc_wifi_sensor_channel_2.setChecked(true);
                        sensor_condition2 = 0;
                        MLog.i("4ZONE", "checkbox选择的是" + sensor_condition2);


                        break;
                    case R.id.no_wifi_sensor_channel_2:
                        no_wifi_sensor_channel_2.setChecked(true);
                        sensor_condition2 = 1;
                        MLog.i("4ZONE", "checkbox选择的是" + sensor_condition2);

                        break;
                    default:

                        sensor_condition2 = 1;
                        break;
                }

            }
        });


        rg_wifi_sensor_chann_3 = (RadioGroup) findViewById(R.id.rg_wifi_sensor_chann_3);
        no_wifi_sensor_channel_3 = (RadioButton) findViewById(R.id.no_wifi_sensor_channel_3);
        nc_wifi_sensor_channel_3 = (RadioButton) findViewById(R.id.nc_wifi_sensor_channel_3);
        // Channel 3 uses the same mapping, stored in sensor_condition3.
        rg_wifi_sensor_chann_3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.nc_wifi_sensor_channel_3:

                        nc_wifi_sensor_channel_3.setChecked(true);
                        sensor_condition3 = 0;
                        MLog.i("4ZONE", "checkbox选择的是" + sensor_condition1);


                        break;
                    case R.id.no_wifi_sensor_channel_3:
                        no_wifi_sensor_channel_3.setChecked(true);
                        sensor_condition3 = 1;
                        MLog.i("4ZONE", "checkbox选择的是" + sensor_condition1);

                        break;
                    default:
                        sensor_condition3 = 1;
                        break;
                }

            }
        });

        rg_wifi_sensor_chann_4 = (RadioGroup) findViewById(R.id.rg_wifi_sensor_chann_4);
        no_wifi_sensor_channel_4 = (RadioButton) findViewById(R.id.no_wifi_sensor_channel_4);
        nc_wifi_sensor_channel_4 = (RadioButton) findViewById(R.id.nc_wifi_sensor_channel_4);
        // Channel 4 uses the same mapping, stored in sensor_condition4.
        rg_wifi_sensor_chann_4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.nc_wifi_sensor_channel_4:

                        nc_wifi_sensor_channel_4.setChecked(true);
                        sensor_condition4 = 0;
                        MLog.i("4ZONE", "checkbox选择的是" + sensor_condition2);


                        break;
                    case R.id.no_wifi_sensor_channel_4:
                        no_wifi_sensor_channel_4.setChecked(true);
                        sensor_condition4 = 1;
                        MLog.i("4ZONE", "checkbox选择的是" + sensor_condition2);

                        break;
                    default:

                        sensor_condition4 = 1;
                        break;
                }

            }
        });

        //房间名称
        tv_roomname = (TextView) findViewById(R.id.tv_wifi_room_name);

        //展开收起房间
        tv_wifi_device = (TextView) findViewById(R.id.tv_wifi_device);
        //设备的mac地址
        tv_wifi_mac = (TextView) findViewById(R.id.tv_wifi_mac);
        rl_wifi_titel = (RelativeLayout) findViewById(R.id.rl_wifi_titel);
        tv_channel_1 = (TextView) findViewById(R.id.tv_channel_1);
        tv_restore = (TextView) findViewById(R.id.tv_restore);
        tv_wifi_device.setOnClickListener(this);
        rl_wifi_titel.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        iv_wifi_room.setOnClickListener(this);
        btn_Copy.setOnClickListener(this);
        iv_channel_1.setOnClickListener(this);
        iv_channel_2.setOnClickListener(this);
        iv_channel_3.setOnClickListener(this);
        iv_channel_4.setOnClickListener(this);
        ll_restore = (LinearLayout) findViewById(R.id.ll_restore);

        ll_set_sensor = (RelativeLayout) findViewById(R.id.ll_set_sensor);
        ll_set_sensor.setOnClickListener(this);

        ll_set_device = (RelativeLayout) findViewById(R.id.ll_set_device);
        ll_set_device.setOnClickListener(this);

        ll_room = (LinearLayout) findViewById(R.id.ll_room);

        rb_3channel = (RadioButton) findViewById(R.id.rb_wifi_3channel);
        rb_RGB = (RadioButton) findViewById(R.id.rb_wifi_rgb);
        rg_wifi_device = (RadioGroup) findViewById(R.id.rg_wifi_device);
        // RGB mode drives all colour through the first row, so channel rows 2 and 3 are hidden.
        // INVISIBLE rather than GONE keeps their space, so the layout does not jump when switching
        // back to 3-channel.
        rg_wifi_device.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_wifi_3channel:
                        rb_3channel.setChecked(true);
                        tv_channel_1.setText("CH1:");
                        ll_channel_2.setVisibility(View.VISIBLE);
                        ll_channel_3.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_wifi_rgb:
                        rb_RGB.setChecked(true);

                        tv_channel_1.setText("RGB :");

                        ll_channel_2.setVisibility(View.INVISIBLE);
                        ll_channel_3.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }

            }
        });
        //过滤备注
        et_wifi_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mRegex.isAcsii(s.toString())) {
                    et_wifi_remark.setText(mRegex.getAcsii(s.toString()));
                    et_wifi_remark.setSelection(et_wifi_remark.getText().toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //设备编号
        et_subnet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The typed text is parsed and narrowed to a byte, so only the low 8 bits are kept.
            // For example, "257" is stored as 1.
            @Override
            public void afterTextChanged(Editable s) {
                //实时获取edittext的输入
                byte_subnet[1] = (byte) IntUtils.parseInt(s.toString());

                //判断输入的是否合法
                if (isSubDevAvailable()) {
                    et_subnet.setBackgroundResource(R.drawable.bg_et_room_name);
                    et_device.setBackgroundResource(R.drawable.bg_et_room_name);
                } else {
                    et_subnet.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
                }
            }
        });

        et_device.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same as the subnet field: the parsed value is narrowed to a byte, and only this
                // field turns red when the pair is not accepted.
                byte_device[1] = (byte) IntUtils.parseInt(s.toString());
                if (isSubDevAvailable()) {
                    et_subnet.setBackgroundResource(R.drawable.bg_et_room_name);
                    et_device.setBackgroundResource(R.drawable.bg_et_room_name);
                } else {
                    et_device.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
                }
            }
        });

        //服务器
        rl_socket_view = (RelativeLayout) findViewById(R.id.rl_socket_view);
        rl_socket_view.setOnClickListener(this);

        ll_server = (LinearLayout) findViewById(R.id.ll_server);

        cb_server_enable = (CheckBox) findViewById(R.id.cb_server_ip);
        cb_restore = (CheckBox) findViewById(R.id.cb_restore);

        et_server_ip = (EditText) findViewById(R.id.et_server_ip);
        imbtn_list = (ImageView) findViewById(R.id.imbtn_list);
        imbtn_clean = (ImageView) findViewById(R.id.imbtn_clean);
        // The list and clear buttons start disabled. Something else has to enable them before the
        // dropdown or the clear action can be used.
        imbtn_list.setEnabled(false);
        imbtn_clean.setEnabled(false);
        // The adapter and ListView are built once here and reused by the popup on every later tap.
        adapter = new DropdownAdapter(WifiDeviceActivity.this, getData());
        final ListView listView = new ListView(WifiDeviceActivity.this);

        listView.setAdapter(adapter);
        imbtn_clean.setOnClickListener(this);
        //弹出下拉列表
        imbtn_list.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The popup is created on the first tap only. Its width matches the IP field, and
                // its height is one field height per entry in names, so 3 entries at 48 px give
                // 144 px. The size is fixed at creation and does not follow later changes to
                // names.
                if (pop == null) {
                    pop = new PopupWindow(listView, et_server_ip.getWidth(), names.size() * et_server_ip.getHeight());
                    // A background drawable is set together with setOutsideTouchable so that
                    // touches outside the popup dismiss it.
                    pop.setBackgroundDrawable(new BitmapDrawable());
                    pop.setOutsideTouchable(true);
                    pop.update();
                    pop.showAsDropDown(et_server_ip);
                } else if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(et_server_ip);
                }


            }
        });
        //实时获取输入的ip地址，并进行判断它的合法性，不合法的变红色，实时显示清除按钮
        et_server_ip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The field turns red unless the text is a valid IP or exactly matches one of the
            // three preset server labels. The labels are compared after trimming.
            @Override
            public void afterTextChanged(Editable s) {
                MLog.i("4ZONE", "et_server_ip" + bitOperationUtils.isboolIp(et_server_ip.getText().toString().toString()));
                if (!bitOperationUtils.isboolIp(et_server_ip.getText().toString().toString())) {
                    et_server_ip.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
                    //判断是否选择服务器
                    if (et_server_ip.getText().toString().trim().equals("Acme Server China(203.0.113.1)") || et_server_ip.getText().toString().trim().equals("Acme Server U.A.E(203.0.113.2)") || et_server_ip.getText().toString().trim().equals("Acme Server U.S.A(203.0.113.3)")) {
                        et_server_ip.setBackgroundResource(R.drawable.bg_et_room_name);
                    }
                } else {
                    et_server_ip.setBackgroundResource(R.drawable.bg_et_room_name);
                }
                // The clear button is shown only when the trimmed text is not empty. A field
                // holding only spaces counts as empty.
                if (et_server_ip.getText().toString().trim().equals("")) {
                    imbtn_clean.setVisibility(View.GONE);
                } else {
                    imbtn_clean.setVisibility(View.VISIBLE);
                }

            }
        });

        //密码
        et_server_pwd = (EditText) findViewById(R.id.et_server_pwd);
        et_server_pwd.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MLog.i("4ZONE", "et_server_pwd" + et_server_pwd.getText().toString().length());
                // A password shorter than 4 characters is marked red. The length is counted
                // without trimming, so spaces count toward the minimum.
                if (et_server_pwd.getText().toString().length() < 4) {
                    et_server_pwd.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
                } else {
                    et_server_pwd.setBackgroundResource(R.drawable.bg_et_room_name);
                }
            }

        });

        // The IP field starts disabled, so it can only be filled through the dropdown until
        // something enables it.
        et_server_ip.setEnabled(false);
        // Both branches make the IP and password rows visible, so the checkbox state does not
        // change what is shown here.
        cb_server_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp = getSharedPreferences("configed", MODE_PRIVATE);
                sp.edit();
                if (isChecked) {
                    rl_pwd.setVisibility(View.VISIBLE);
                    rl_ip.setVisibility(View.VISIBLE);

                } else {
                    rl_pwd.setVisibility(View.VISIBLE);
                    rl_ip.setVisibility(View.VISIBLE);

                }
            }
        });


        // Only unchecking the restore box opens the notice dialog. Checking it does nothing.
        cb_restore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    showNoticeDialog();
                }
            }
        });
        ll_socket_restore = (LinearLayout) findViewById(R.id.ll_socket_restore);
        rg_restore = (RadioGroup) findViewById(R.id.rg_socket_restore);
        rg_value = (RadioGroup) findViewById(R.id.rg_socket_restore_value);
        rb_last = (RadioButton) findViewById(R.id.rb_last_status);
        rb_value = (RadioButton) findViewById(R.id.rb_specified_value);
        rb_value_0 = (RadioButton) findViewById(R.id.rb_socket_restore_value_0);
        rb_value_100 = (RadioButton) findViewById(R.id.rb_socket_restore_value_100);
        // "Last status" disables the 0 and 100 options and greys them out. "Specified value"
        // enables them and shows them in white. Any other id leaves them as they are.
        rg_restore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_last_status:
                        rb_value_0.setEnabled(false);
                        rb_value_100.setEnabled(false);
                        rb_last.setTextColor(Color.WHITE);
                        rb_value.setTextColor(Color.GRAY);
                        rb_value_0.setTextColor(Color.GRAY);
                        rb_value_100.setTextColor(Color.GRAY);
                        break;
                    case R.id.rb_specified_value:
                        rb_value_0.setEnabled(true);
                        rb_value_100.setEnabled(true);
                        rb_last.setTextColor(Color.GRAY);
                        rb_value.setTextColor(Color.WHITE);
                        rb_value_0.setTextColor(Color.WHITE);
                        rb_value_100.setTextColor(Color.WHITE);
                        break;
                }
            }
        });


        //公用从控设备
        ll_ac_total = (LinearLayout) findViewById(R.id.ll_ac_total);

        ll_ac_sub_dev = (LinearLayout) findViewById(R.id.ll_ac_sub_dev);
        ll_ac_fac = (LinearLayout) findViewById(R.id.ll_ac_fac);
        ll_ac_ir = (LinearLayout) findViewById(R.id.ll_ac_ir);
        ll_ac_vrc = (LinearLayout) findViewById(R.id.ll_ac_vrc);
        rg_ac_setting = (RadioGroup) findViewById(R.id.rg_ac_setting);
        rg_ac_relay_setting = (RadioGroup) findViewById(R.id.rg_ac_relay_setting);
        rb_ac_relay_light = (RadioButton) findViewById(R.id.rb_ac_relay_light);
        rb_ac_relay_curtain = (RadioButton) findViewById(R.id.rb_ac_relay_curtain);
        rb_ac_relay_fan = (RadioButton) findViewById(R.id.rb_ac_relay_fan);
        rb_ac_relay_hvac = (RadioButton) findViewById(R.id.rb_ac_relay_hvac);
        rb_ac_relay_hvac_open_close = (RadioButton) findViewById(R.id.rb_ac_relay_hvac_open_close);
        rb_ac_relay_hvac_water_cooler = (RadioButton) findViewById(R.id.rb_ac_relay_hvac_water_cooler);
        rb_ac_relay_1curtain2light = (RadioButton) findViewById(R.id.rb_ac_relay_1curtain2light);
        rb_ac_relay_2curtain = (RadioButton) findViewById(R.id.rb_ac_relay_2curtain);
        rb_ac_relay_None = (RadioButton) findViewById(R.id.rb_ac_relay_none);
        rb_ac_relay_single_or_double = (RadioButton) findViewById(R.id.rb_ac_relay_single_or_double);//双温双控\单温单控
        rb_ac_relay_thermostat = (RadioButton) findViewById(R.id.rb_ac_relay_thermostat);
        rb_ac_relay_cooling_heating = (RadioButton) findViewById(R.id.rb_ac_relay_cooling_heating);//cooling_heating
        rb_ac_relay_roomcooling = (RadioButton) findViewById(R.id.rb_ac_relay_roomcooling);
        rb_ac_relay_roomheating = (RadioButton) findViewById(R.id.rb_ac_relay_roomheating);
        rb_ac_relay_roomfan = (RadioButton) findViewById(R.id.rb_ac_relay_roomfan);
        rb_ac_relay_room_thermostat = (RadioButton) findViewById(R.id.rb_ac_relay_room_thermostat);
        rb_ac_relay_water_based = (RadioButton) findViewById(R.id.rb_ac_relay_water_based);
        rb_ac_relay_hvac4_cool_lmh = (RadioButton) findViewById(R.id.rb_ac_relay_hvac4_cool_lmh);//hvac4：制冷型空调(低中高风控制)
        rb_ac_relay_hvac5_heat_lmh = (RadioButton) findViewById(R.id.rb_ac_relay_hvac5_heat_lmh);//hvac5：制热型空调(低中高风控制)
        rb_ac_relay_hvac6_cool_heat_lh = (RadioButton) findViewById(R.id.rb_ac_relay_hvac6_cool_heat_lh);//hvac6：冷暖型空调(低高风控制)
        et_ac_subnet_id = (EditText) findViewById(R.id.et_ac_subnet_id);
        et_ac_device_id = (EditText) findViewById(R.id.et_ac_device_id);
        et_ac_lid = (EditText) findViewById(R.id.et_ac_lid);
        et_ac_uid = (EditText) findViewById(R.id.et_ac_uid);
        nice_spinner_fcu = (NiceSpinner) findViewById(R.id.nice_spinner_fcu);
        nice_spinner_ir = (NiceSpinner) findViewById(R.id.nice_spinner_ir);
        // Position 0 is "Local IR Code", which needs no slave device, so the subnet/device row is
        // hidden. INVISIBLE keeps its space. Positions 1 and 2, the auto paths, show the row.
        nice_spinner_ir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ll_ac_sub_dev.setVisibility(View.INVISIBLE);
                } else {
                    ll_ac_sub_dev.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The order of entries decides the positions the spinners report. For example, position 0
        // in the IR list is the local code that hides the slave-device row.
        List<String> mDropDownList = new ArrayList<>();
        mDropDownList.add("A");
        mDropDownList.add("B");
        mDropDownList.add("C");
        mDropDownList.add("D");
        nice_spinner_fcu.attachDataSource(mDropDownList);
        List<String> mInfraredList = new ArrayList<>();
        mInfraredList.add("Local IR Code");
        mInfraredList.add("Auto Path A");
        mInfraredList.add("Auto Path B");
        nice_spinner_ir.attachDataSource(mInfraredList);
        // Shows the rows that belong to each AC type. FCU shows the slave IDs and the FCU letter.
        // HVAC shows only the slave IDs. IR shows only the IR row. VRC shows the slave IDs and the
        // VRC row. Hidden rows use INVISIBLE, so the panel height stays fixed.
        rg_ac_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_ac_fcu:
                        ll_ac_sub_dev.setVisibility(View.VISIBLE);
                        ll_ac_fac.setVisibility(View.VISIBLE);
                        ll_ac_ir.setVisibility(View.INVISIBLE);
                        ll_ac_vrc.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_ac_hvac:
                        ll_ac_sub_dev.setVisibility(View.VISIBLE);
                        ll_ac_fac.setVisibility(View.INVISIBLE);
                        ll_ac_ir.setVisibility(View.INVISIBLE);
                        ll_ac_vrc.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_ac_ir:
                        ll_ac_sub_dev.setVisibility(View.INVISIBLE);
                        ll_ac_fac.setVisibility(View.INVISIBLE);
                        ll_ac_ir.setVisibility(View.VISIBLE);
                        ll_ac_vrc.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_ac_vrc:
                        ll_ac_sub_dev.setVisibility(View.VISIBLE);
                        ll_ac_fac.setVisibility(View.INVISIBLE);
                        ll_ac_ir.setVisibility(View.INVISIBLE);
                        ll_ac_vrc.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Each relay mode sets the visibility and tip labels for only the views it lists. Views a
        // case does not touch keep the state left by the previous choice, so the result can depend
        // on which mode was picked before.
        rg_ac_relay_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_ac_relay_light:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.VISIBLE);
                        el_wifi_channel.setVisibility(View.VISIBLE);
                        ll_channel_1.setVisibility(View.VISIBLE);
                        ll_channel_2.setVisibility(View.VISIBLE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        ll_socket_restore.setVisibility(View.VISIBLE);
                        el_wifi_socket_body.setVisibility(View.VISIBLE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        tv_tips_one.setText("CH1");
                        tv_tips_two.setText("CH2");
                        tv_tips_thr.setText("CH3");
                        // Type 15 shows all four channel rows and hides both curtain rows.
                        if (mAirType == 15) {
                            ll_channel_3.setVisibility(View.VISIBLE);
                            ll_channel_4.setVisibility(View.VISIBLE);
                            tv_tips_four.setText("CH4");
                            el_wifi_socket_body.setVisibility(View.VISIBLE);
                            ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                            ll_wifi_curtain_channel_2.setVisibility(View.GONE);
                        }
                        // Types 7 and 3 add the third channel row that the light layout hides by
                        // default.
                        if (mAirType == 7 || mAirType == 3) {
                            ll_channel_3.setVisibility(View.VISIBLE);
                            el_wifi_socket_body.setVisibility(View.VISIBLE);
                        }
                        // Type 12 hides the third relay tip.
                        if (mAirType == 12) {
                            tv_tips_thr.setVisibility(View.GONE);
                            tv_tips_thr_titel.setVisibility(View.GONE);
                        }
                        // Types 10 and 14 hide the third relay tip and keep the socket body
                        // visible.
                        if (mAirType == 10 || mAirType == 14) {
                            tv_tips_thr.setVisibility(View.GONE);
                            tv_tips_thr_titel.setVisibility(View.GONE);
                            el_wifi_socket_body.setVisibility(View.VISIBLE);
                        }
                        // Type 23 has a single channel, so it hides tips 2 and 3 and the second
                        // channel row.
                        if (mAirType == 23) {
                            tv_tips_two.setVisibility(View.GONE);
                            tv_tips_second_titel.setVisibility(View.GONE);
                            tv_tips_thr.setVisibility(View.GONE);
                            tv_tips_thr_titel.setVisibility(View.GONE);
                            el_wifi_socket_body.setVisibility(View.VISIBLE);
                            ll_channel_2.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_ac_relay_curtain:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.VISIBLE);
                        el_wifi_channel.setVisibility(View.VISIBLE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.VISIBLE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("Open");
                        tv_tips_two.setText("Close");
                        tv_tips_thr.setText("Light");
                        // In curtain mode, types 7 and 3 also show channel row 3.
                        if (mAirType == 7 || mAirType == 3) {

                            ll_channel_3.setVisibility(View.VISIBLE);

                        }
                        // In curtain mode, types 10 and 12 hide the third tip.
                        if (mAirType == 10 || mAirType == 12) {
                            tv_tips_thr.setVisibility(View.GONE);
                            tv_tips_thr_titel.setVisibility(View.GONE);
                        }
                        break;
                    // Two curtains use both curtain rows. Tips 3 and 4 repeat "Open" and "Close"
                    // for the second curtain.
                    case R.id.rb_ac_relay_2curtain:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.VISIBLE);
                        el_wifi_channel.setVisibility(View.VISIBLE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_channel_4.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.VISIBLE);
                        ll_wifi_curtain_channel_2.setVisibility(View.VISIBLE);
                        ll_relay_tips.setVisibility(View.VISIBLE);

                        tv_tips_one.setText("Open");
                        tv_tips_two.setText("Close");
                        tv_tips_thr.setText("Open");
                        tv_tips_four.setText("Close");
                        break;
                    // One curtain plus two lights: curtain row 1 covers channels 1 and 2, and
                    // channel rows 3 and 4 cover the lights.
                    case R.id.rb_ac_relay_1curtain2light:
                        rl_set_channel.setVisibility(View.VISIBLE);
                        el_wifi_channel.setVisibility(View.VISIBLE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.VISIBLE);
                        ll_channel_4.setVisibility(View.VISIBLE);
                        ll_wifi_curtain_channel_1.setVisibility(View.VISIBLE);
                        ll_wifi_curtain_channel_2.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("Open");
                        tv_tips_two.setText("Close");
                        tv_tips_thr.setText("CH3");
                        tv_tips_four.setText("CH4");
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        break;
                    // Fan and the HVAC modes below have no per-channel names, so the channel
                    // header and body are hidden and only the relay tips stay visible.
                    case R.id.rb_ac_relay_fan:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("Low");
                        tv_tips_two.setText("Med");
                        tv_tips_thr.setText("High");
                        break;
                    case R.id.rb_ac_relay_hvac4_cool_lmh:
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);

                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("Cool");
                        tv_tips_two.setText("L");
                        tv_tips_thr.setText("M");
                        tv_tips_four.setText("H");
                    ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_ac_relay_hvac5_heat_lmh:
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);

                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("Heat");
                        tv_tips_two.setText("L");
                        tv_tips_thr.setText("M");
                        tv_tips_four.setText("H");
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_ac_relay_hvac6_cool_heat_lh:
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);

                        ll_relay_tips.setVisibility(View.VISIBLE);

                        tv_tips_one.setText("Heat");
                        tv_tips_two.setText("L");
                        tv_tips_thr.setText("M");
                        tv_tips_four.setText("H");
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_ac_relay_hvac:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("Cool");
                        tv_tips_two.setText("Hot");
                        tv_tips_thr.setText("Fan");
                        break;
                    case R.id.rb_ac_relay_hvac_water_cooler:

                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        tv_tips_one.setText("Cool");
                        tv_tips_two.setText("Low");
                        tv_tips_thr.setText("High");
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_ac_relay_hvac_open_close:
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("Open");
                        tv_tips_two.setText("Close");
                        tv_tips_thr.setText("Fan");
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        break;
                    // Tips 1 to 4 label the relay outputs. Tip 5 is hidden because this mode uses
                    // four outputs.
                    case R.id.rb_ac_relay_cooling_heating:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.VISIBLE);
                        tv_tips_five_titel.setVisibility(View.GONE);
                        tv_tips_four.setVisibility(View.VISIBLE);
                        tv_tips_five.setVisibility(View.GONE);
                        tv_tips_one.setText("G");
                        tv_tips_two.setText("Y");
                        tv_tips_thr.setText("W");
                        tv_tips_four.setText("O/B");
                        break;
                    // "None" blanks tips 1 to 3, shows tip 3 again (another mode may have hidden
                    // it), and hides tips 4 and 5.
                    case R.id.rb_ac_relay_none:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("");
                        tv_tips_two.setText("");
                        tv_tips_thr.setText("");
                        tv_tips_thr.setVisibility(View.VISIBLE);
                        tv_tips_thr_titel.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.GONE);
                        tv_tips_five_titel.setVisibility(View.GONE);
                        tv_tips_four.setVisibility(View.GONE);
                        tv_tips_five.setVisibility(View.GONE);
                        break;
                    // This mode and the thermostat mode below use all five tips, so tips 4 and 5
                    // are made visible.
                    case R.id.rb_ac_relay_single_or_double:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.VISIBLE);
                        tv_tips_five_titel.setVisibility(View.VISIBLE);
                        tv_tips_four.setVisibility(View.VISIBLE);
                        tv_tips_five.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("Y1");
                        tv_tips_two.setText("W1");
                        tv_tips_thr.setText("O/B");
                        tv_tips_four.setText("G");
                        tv_tips_five.setText("*");
                        break;
                    case R.id.rb_ac_relay_thermostat:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.VISIBLE);
                        tv_tips_five_titel.setVisibility(View.VISIBLE);
                        tv_tips_four.setVisibility(View.VISIBLE);
                        tv_tips_five.setVisibility(View.VISIBLE);
                        tv_tips_one.setText("G1");
                        tv_tips_two.setText("G2");
                        tv_tips_thr.setText("G3");
                        tv_tips_four.setText("Y1");
                        tv_tips_five.setText("W1");
                        break;
                    // Three-output modes hide tips 4 and 5 again, undoing modes that showed them.
                    case R.id.rb_ac_relay_room_thermostat:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.GONE);
                        tv_tips_five_titel.setVisibility(View.GONE);
                        tv_tips_four.setVisibility(View.GONE);
                        tv_tips_five.setVisibility(View.GONE);
                        tv_tips_one.setText("G");
                        tv_tips_two.setText("Y");
                        tv_tips_thr.setText("W");
                        break;
                    // Room cooling and room heating use four outputs, so tip 4 is shown and tip 5
                    // is hidden.
                    case R.id.rb_ac_relay_roomcooling:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.VISIBLE);
                        tv_tips_five_titel.setVisibility(View.GONE);
                        tv_tips_four.setVisibility(View.VISIBLE);
                        tv_tips_five.setVisibility(View.GONE);
                        tv_tips_one.setText("Y");
                        tv_tips_two.setText("G1");
                        tv_tips_thr.setText("G2");
                        tv_tips_four.setText("G3");
                        break;
                    case R.id.rb_ac_relay_roomheating:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.VISIBLE);
                        tv_tips_five_titel.setVisibility(View.GONE);
                        tv_tips_four.setVisibility(View.VISIBLE);
                        tv_tips_five.setVisibility(View.GONE);
                        tv_tips_one.setText("W");
                        tv_tips_two.setText("G1");
                        tv_tips_thr.setText("G2");
                        tv_tips_four.setText("G3");
                        break;
                    case R.id.rb_ac_relay_roomfan:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.GONE);
                        tv_tips_five_titel.setVisibility(View.GONE);
                        tv_tips_four.setVisibility(View.GONE);
                        tv_tips_five.setVisibility(View.GONE);
                        tv_tips_one.setText("G1");
                        tv_tips_two.setText("G2");
                        tv_tips_thr.setText("G3");
                        break;
                    case R.id.rb_ac_relay_water_based:
                        ll_room.setVisibility(View.VISIBLE);
                        el_wifi_room.setVisibility(View.VISIBLE);
                        rl_set_channel.setVisibility(View.GONE);
                        el_wifi_channel.setVisibility(View.GONE);

                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        ll_socket_restore.setVisibility(View.GONE);
                        ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                        ll_relay_tips.setVisibility(View.VISIBLE);
                        tv_tips_four_titel.setVisibility(View.GONE);
                        tv_tips_five_titel.setVisibility(View.GONE);
                        tv_tips_four.setVisibility(View.GONE);
                        tv_tips_five.setVisibility(View.GONE);
                        tv_tips_one.setText("Y");
                        tv_tips_two.setText("G1");
                        tv_tips_thr.setText("G3");
                        break;
                    // Any id without its own case, including -1 when the group is cleared, hides
                    // the room panel and channel rows 1 to 3.
                    default:
                        ll_room.setVisibility(View.GONE);
                        ll_channel_1.setVisibility(View.GONE);
                        ll_channel_2.setVisibility(View.GONE);
                        ll_channel_3.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Reads the device passed in the intent and fills the form. The intent must carry extras:
     * getExtras() returning null would throw on the first getInt. Missing int keys read as 0.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        Bundle extra = getIntent().getExtras();
        subnetID = extra.getInt("subnetID");
        deviceID = extra.getInt("deviceID");
        str_command = extra.getString("remark");
        mAirType = extra.getInt("mAirType");
        // The list always receives one entry, even when the extra is absent, so get(0) is safe to
        // call but may be null.
        macList.add((MacInfo) extra.getSerializable("macInfo"));
        if(macList.get(0)!=null){
            tv_wifi_mac.setText(macList.get(0).macToString());
        }
        // Snapshot of the values as opened, taken before the user can edit anything.
        old_sub = subnetID;
        old_dev = deviceID;
        old_str_command = str_command;
        // Both indexes start equal. Only index 1 is updated by the text watchers afterwards.
        byte_subnet[0] = (byte) subnetID;
        byte_device[0] = (byte) deviceID;
        byte_subnet[1] = (byte) subnetID;
        byte_device[1] = (byte) deviceID;
        // These setText calls fire the ID watchers. They rewrite index 1 with the same value and
        // set the border colour for the starting IDs.
        et_subnet.setText(subnetID + "");
        et_device.setText(deviceID + "");
        // The remark is filtered to ASCII before display, so the field starts in the form its
        // watcher enforces.
        et_wifi_remark.setText(mRegex.getAcsii(str_command));
        dialog = new RoomSelectDialog(WifiDeviceActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        // The room shown comes from the dialog's current selection. Types 11 and 13 also fill the
        // IR room row from the same selection.
        setRoomInfo(dialog.getIconName(), dialog.getRoomID(), dialog.getRoomName());
        if (mAirType == 11||mAirType == 13){
            setIRERoomInfo(dialog.getIconName(), dialog.getRoomID(), dialog.getRoomName());
        }
        //进行udpsocket
        MyApplication application = (MyApplication) getApplicationContext();
        // The sender is built from the UDP socket held by MyApplication, so commands go out
        // through the application's socket rather than one opened here.
        myUdpSocket = new udp_socket(application.GetUDPSocket());
        progressDialog = new ProgressDialog(WifiDeviceActivity.this);
        // Runs last, after the IDs, remark and rooms are set, so the type-specific layout is
        // applied to a filled-in form.
        switchType(mAirType);
    }
}
