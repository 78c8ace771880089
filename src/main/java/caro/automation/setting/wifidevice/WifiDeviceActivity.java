package caro.automation.setting.wifidevice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import caro.automation.dialog.MyLoadingDialog;
import caro.automation.dialog.RoomSelectDialog;
import caro.automation.entity.MacInfo;
import caro.automation.entity.SensorInfo;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;
import caro.automation.room.BaseActivity;
import caro.automation.setting.wifidevice.Utils.RegexManger;
import caro.automation.udpsocket.udp_socket;
import caro.automation.view.expandablelayout.ExpandableLayout;

import com.example.aaron.library.MLog;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for viewing and editing a Wi-Fi device's settings, handling its own button clicks through
 * View.OnClickListener.
 */
public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {

    private RegexManger mRegex = new RegexManger();

    private ImageButton ib_back;
    private Button btn_save;
    private Button btn_Copy;
    private Button btn_add_brand;
    private Button btn_wifi_edit;
    private EditText et_device, et_subnet;
    private RadioGroup rg_wifi_device;
    private EditText et_server_ip, et_server_pwd;
    private LinearLayout ll_room, ll_netid_deviceid, ll_server;
    private TextView tv_roomname, tv_wifi_device, tv_channel_1, tv_ch1, tv_wifi_ire_room_name;
    private LinearLayout ll_wifi_device_info, ll_channel_1, ll_channel_2, ll_channel_3, ll_wifi_sensor_channel_1, ll_wifi_curtain_channel_2,
            ll_wifi_sensor_channel_2, ll_wifi_sensor_channel_3, ll_wifi_sensor_channel_4, ll_wifi_curtain_channel_1,
            ll_channel_4, ll_wifi_comment, ll_wifi_sensor_c1_ck, ll_wifi_sensor_c2_ck, ll_wifi_sensor_c3_ck, ll_wifi_sensor_c4_ck, ll_socket_restore;
    private EditText et_wifi_sensor_channel_1_remark, et_wifi_sensor_channel_2_remark, et_wifi_sensor_channel_3_remark, et_wifi_sensor_channel_4_remark,
            et_wifi_curtain_channel_1_remark, et_wifi_curtain_channel_2_remark, et_wifi_channel_4_remark;
    private RadioGroup rg_wifi_sensor_chann_1, rg_wifi_sensor_chann_2, rg_wifi_sensor_chann_3, rg_wifi_sensor_chann_4;
    private RadioButton nc_wifi_sensor_channel_1, nc_wifi_sensor_channel_2, nc_wifi_sensor_channel_3, nc_wifi_sensor_channel_4,
            no_wifi_sensor_channel_1, no_wifi_sensor_channel_2, no_wifi_sensor_channel_3, no_wifi_sensor_channel_4;
    /**
     * All four sensor conditions start at 1 rather than 0.
     */
    private int sensor_condition1 = 1, sensor_condition2 = 1, sensor_condition3 = 1, sensor_condition4 = 1;
    /**
     * The socket channel count starts at 1, not 0.
     */
    private int socket_channel_num = 1;
    private SensorInfo sensorInfo = new SensorInfo();
    private boolean isSetReamrk;
    private boolean isSetDevice;
    private boolean isSetRestore;
    /**
     * getmaclist holds only the markers added by the countdown, while macList holds MacInfo
     * entries; both start empty, not null.
     */
    private List<String> getmaclist = new ArrayList<>();
    private ArrayList<MacInfo> macList = new ArrayList<>();

    private byte[] A9;
    private byte[] Addition;
    private TextView tv_tips_second_titel, tv_tips_four_titel, tv_tips_one, tv_tips_two, tv_tips_four, tv_tips_five_titel;
    private ImageView iv_arrow;
    private RelativeLayout rl_ip, rl_pwd;
    private RelativeLayout rl_socket_server_info_view, rl_wifi_titel, rl_socket_view;
    private boolean isgone = false;
    private TextView tv_wifi_mac;

    private ImageView iv_wifi_room, iv_wifi_ire_room;
    private RelativeLayout rl_ire_view;
    private int EN;
    private int mChannel;
    private int mAirType;
    private String str_command;
    private String str_ir_remark;
    private String str_comment_brand_remark;
    private String str_channel_1_remark, str_channel_2_remark, str_channel_3_remark;
    private String str_tv_remark, str_dvd_remark, str_ac1_remark, str_pro_remark, str_tv_box_remark;

    private Intent intent;
    private SharedPreferences sp;

    private int roomID;
    private int ire_roomID;
    private int getRoomID;
    private String getRoomName;
    private String getIconName;
    private boolean isGetACSetting;
    private RadioButton rb_ac_power_on, rb_ac_power_restore;
    private ExpandableLayout el_wifi_ac_setting;
    private RadioGroup rg_ac_setting;
    private boolean isSetACSetting;
    private boolean isGetACTemType;
    private boolean isAcsetting;
    private LinearLayout ll_ac_total, ll_ac_fac;
    private LinearLayout ll_ac_ire, ll_ac_ir;
    private RelativeLayout ll_ac_tempt_type_cf_body;
    private RelativeLayout rl_ac_tempt_type_cf;
    private ExpandableLayout el_wifi_ac_tempt_type_cf;
    private ImageView iv_ac_tempt_type_cf;
    private RadioButton rb_ac_tempt_type_f, rb_ac_tempt_type_c;
    private RadioGroup rg_ac_tempt_type_cf;
    /**
     * Starts false; it is one of several isSet and isGet flags that track which reads or writes
     * have been done.
     */
    private boolean isSetTemptType = false;
    private int ac1_channel = 0;
    private int ac2_channel = 0;
    private boolean isGetACRelay;
    private LinearLayout ll_ac_vrc;
    private RelativeLayout ll_ac_total_head;
    private ExpandableLayout el_wifi_ac_relay_setting;
    private ImageView iv_ac_relay;
    private boolean isCheckLight = false;
    private RadioGroup rg_ac_relay_setting;
    private RadioButton rb_ac_relay_None, rb_ac_relay_cooling_heating, rb_ac_relay_water_based, rb_ac_relay_hvac,
            rb_ac_relay_fan, rb_ac_relay_curtain, rb_ac_relay_light, rb_ac_relay_room_thermostat, rb_ac_relay_thermostat,
            rb_ac_relay_roomcooling, rb_ac_relay_roomheating, rb_ac_relay_roomfan,
            rb_ac_relay_hvac_open_close, rb_ac_relay_hvac_water_cooler, rb_ac_relay_hvac4_cool_lmh, rb_ac_relay_hvac5_heat_lmh, rb_ac_relay_hvac6_cool_heat_lh,
            rb_ac_relay_1curtain2light, rb_ac_relay_2curtain, rb_ac_relay_single_or_double;
    private RelativeLayout rl_set_ac_relay;
    private ImageView iv_ac_black_out_setting;
    private ExpandableLayout el_wifi_ac_black_out_setting;
    private RelativeLayout rl_ac_black_out_setting;
    private LinearLayout ll_ac_black_out_setting_body;
    private RadioGroup rg_ac_black_out_setting;
    private boolean isSetACRelay;
    private boolean isCheckValue_0; //挡位值是否为0
    private boolean isCheckLast;
    private ImageView iv_channel_1, iv_channel_2, iv_channel_3, iv_channel_4;
    /**
     * isPhoto, light_icon_name, light_icon_name_off and icon_bitmap each hold four entries, one
     * per channel, and index i refers to the same channel in all four arrays.
     */
    private boolean[] isPhoto = {false, false, false, false};
    /**
     * Every channel starts on the same on icon, and the off array below mirrors it with the
     * matching off name.
     */
    private String[] light_icon_name = {"light_01_on", "light_01_on", "light_01_on", "light_01_on"};
    private String[] light_icon_name_off = {"light_01_off", "light_01_off", "light_01_off", "light_01_off"};
    private Bitmap[] icon_bitmap = new Bitmap[4];
    private ExpandableLayout el_wifi_channel;
    private ExpandableLayout el_set_sensor;
    private RelativeLayout ll_set_sensor;
    private RadioGroup rg_value;
    private RadioButton rb_value_0, rb_value_100, rb_value, rb_last;
    private LinearLayout ll_relay_tips;
    private ImageView iv_set_channel;
    private TextView tv_set_channel;
    private RelativeLayout rl_set_channel;
    /**
     * Unlike the other flags in this class, this one starts true.
     */
    private boolean isSet4ZoneSetting = true;
    private RelativeLayout ll_set_room;
    private ImageView iv_set_room;
    private TextView tv_set_room;
    private RelativeLayout ll_set_device;
    private EditText et_wifi_remark;
    private ImageView iv_ire;
    private LinearLayout ll_ire_t, ll_ire_2ire;

    private ExpandableLayout el_wifi_room;
    private RoomSelectDialog dialog;
    private DropdownAdapter adapter;
    private PopupWindow pop;
    private Animation mAnimIn, mAnimOut;

    private ExpandableLayout el_wifi_ire_info;
    private ExpandableLayout el_wifi_socket_body, el_wifi_socket_server_info;

    private boolean isGetIR, isGetIR_4, isGetIR_5, isGetIR_6, isGetIR_7;
    private List<String> names;
    private TextView tv_tips_five, tv_tips_thr, tv_tips_thr_titel, tv_socket_view;
    private boolean isFirst;
    private ImageView imbtn_clean, imbtn_list;
    private ImageView iv_socket_head;
    private ImageView iv_server;
    private ExpandableLayout el_wifi_restore;
    private ImageView iv_set_restore;
    private LinearLayout ll_wifi_device;
    private LinearLayout ll_restore;
    private RadioGroup rg_restore;
    private TextView tv_restore, tv_set_device, tv_set_restore;
    private ExpandableLayout el_wifi_comment;
    private ImageView iv_set_learn_ir;
    private RelativeLayout rl_set_learn_ir;
    private ExpandableLayout el_wifi_learn_ir;
    private LinearLayout ll_ac_sub_dev;
    private NiceSpinner nice_spinner_ir, nice_spinner_fcu;
    private EditText et_learn_ir_tv_remark, et_learn_ir_dvd_remark, et_learn_ir_ac1_remark, et_learn_ir_proj_remark, et_learn_ir_tv_box_remark;
    private ImageView iv_learn_ir_tv_setting, iv_learn_ir_dvd_setting, iv_learn_ir_ac1_setting, iv_learn_ir_proj_setting, iv_learn_ir_tv_box_setting,
            iv_learn_ir_ac1, iv_learn_ir_tv_delete, iv_learn_ir_dvd_delete, iv_learn_ir_ac1_delete, iv_learn_ir_proj_delete, iv_learn_ir_tv_box_delete;
    private CheckBox cb_learn_ir_tv, cb_learn_ir_dvd, cb_learn_ir_ac1, cb_learn_ir_proj, cb_learn_ir_tv_box;
    private CheckBox cb_ire_ac1_patcha, cb_ire_ac2_patcha;
    private EditText et_channel_1, et_channel_2, et_channel_3, et_channel_4;
    //初始化恢复原厂
    private boolean isGetRestroe, isSetdevice, isSetacrelay, isGetMac, isGetACBlackOut, isGetServerIp;
    private int selectIR = 0;


    /**
     * mac and check_mac are both eight bytes long, so code that copies one into the other or
     * compares them byte by byte works on equal lengths.
     */
    private byte[] mac = new byte[8];
    private byte[] check_mac = new byte[8];

    private CheckBox cb_ac1_ac_setting, cb_ac2_ac_setting;
    private RadioGroup rg_ac1_ire, rg_ac2_ire;
    private RadioButton rb_ac1_patch_a, rb_ac1_patch_b,
            rb_ac2_patch_a, rb_ac2_patch_b;
    private CheckBox cb_ac1_patch_a, cb_ac1_patch_b;
    private CheckBox cb_ac2_patch_a, cb_ac2_patch_b;
    private CheckBox cb_server_enable;
    private int subnetID;
    private String str_subnetID;
    private String str_deviceID;
    private int deviceID;
    private int brandType;
    private CheckBox cb_restore;

    /**
     * Two bytes each for the subnet and device IDs, with the numeric values kept separately in
     * subnetID and deviceID.
     */
    private byte[] byte_subnet = new byte[2];
    private byte[] byte_device = new byte[2];
    /**
     * These message codes are all distinct from one another: 0x01 to 0x11 with no repeats, plus
     * 0x63. A new code must not reuse any of these values, or two kinds of message would share one
     * code.
     */
    private static final int HANDLE_RESLOVE_MAC = 3;//重新解析Mac数据
    private static final int HANDLE_DATA_SUCCESS = 0x01;//修改成功
    private static final int HANDLE_MODIFY_FAIL = 0x02;//修改失败
    private static final int HANDLE_A109 = 0x05;
    private static final int HANDLE_E0E4 = 0x06;
    private static final int HANDLE_A10D = 0x07;
    private static final int HANDLE_DATA_FLOOR_HEATER = 0x10;
    private int nPx_h;
    private static final int HANDLE_REFRESH_DATA = 0x0F;
    private static final int HANDLE_IP_PORT_CHANGE = 0x11;
    private static final int HANDLE_REFRESH_FAIL = 0x63;
    private udp_socket myUdpSocket;
    private static final int HANDLE_DATA_4ZONE_SUCCESS = 0x09;
    private static final int HANDLE_E0F9 = 0x08;
    private static final int HANDLE_a117 = 0x0A;

    private static final int HANDLE_DATA_AIR_Emitter_IRE_SUCCESS = 0x0C;
    private static final int HANDLE_DATA_CURTAIN_SUCCESS = 0x0D;
    private static final int HANDLE_2024 = 0x04;
    private static final int HANDLE_0xd906 = 0x0E;
    private static final int HANDLE_E0FA = 0x0B;

    private String old_str_command;
    private String old_str_ir_remark;
    private String old_PRO_remark;
    private String old_TV_remark;
    private String old_TVBOX_remark;
    private String old_DVD_remark;
    private String old_AC1_remark;
    private int old_dev;
    private int old_sub;
    /**
     * Public so other classes can show or match the same conflict text.
     */
    public static final String STR_TOAST_CONFLICT = "Address conflict";

    protected MyLoadingDialog mLoadingDialog;
    /**
     * Starts false, so the first request has not been flagged yet.
     */
    private boolean isfirstREQ = false;

    private ProgressDialog progressDialog;
    /**
     * The IP and password start as empty strings instead of null, so string methods can be called
     * on them before any value is loaded.
     */
    private String str_ip = "";
    private String str_pwd = "";
    private EditText et_ac_device_id, et_ac_subnet_id, et_ac_uid, et_ac_lid;
    private ImageView iv_ac_setting;


    private RadioButton rb_3channel, rb_RGB;


    // Logs the countdown and marks the MAC request as finished when it runs out
    class MyCount extends CountDownTimer {

        /**
         * millisInFuture is the total run and countDownInterval the spacing between onTick calls,
         * both in milliseconds, as CountDownTimer defines them.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 2999 ms left logs as 2 and the last tick
            // under one second logs as 0.
            MLog.i("isdevice", "F003请求时间倒计时" + millisUntilFinished / 1000);

        }

        @Override
        public void onFinish() {
            // The text is fixed at 3s, while the real length is whatever millisInFuture the caller
            // passed in.
            MLog.i("isdevice", "F003请求时间3s完成");

            // A bare "1" is appended, so every finished countdown grows getmaclist by one entry;
            // the value carries no data and only the count of entries changes.
            getmaclist.add("1");
        }
    }


    /**
     * Null until a countdown is created; only one reference is kept, so assigning a new timer
     * drops the handle to the previous one without cancelling it.
     */
    private MyCount mc;


}
