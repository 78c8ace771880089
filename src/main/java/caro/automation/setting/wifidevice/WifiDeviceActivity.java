package caro.automation.setting.wifidevice;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import caro.automation.database.myDB;
import caro.automation.dialog.MyLoadingDialog;
import caro.automation.dialog.NoticeDialog;
import caro.automation.dialog.RoomSelectDialog;
import caro.automation.dialog.SelectPhotoDialog;
import caro.automation.dialog.ShareNoticeDialog;
import caro.automation.entity.MacInfo;
import caro.automation.entity.SensorInfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.hwCamera.beans.User;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;
import caro.automation.modify.activitydialog.DialogAddBrandModify;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.BaseActivity;
import caro.automation.service.UdpReceiveService;
import caro.automation.setting.GetLightTypeActivity;
import caro.automation.setting.wifidevice.Utils.RegexManger;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.IntUtils;
import caro.automation.utils.bitOperationUtils;
import caro.automation.view.expandablelayout.ExpandableLayout;
import com.caldebex.broadcast.AppManager;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filters text down to what getAcsii keeps. The remark watcher, checkData, the IR remark
     * parser and setES_IR_Write all pass text through it, so remarks go to the device through the
     * same filter they are shown with after being read back.
     */
    private RegexManger mRegex = new RegexManger();

    private ImageButton ib_back;
    private Button btn_save;
    private Button btn_Copy;
    private Button btn_add_brand;
    private Button btn_wifi_edit;
    /**
     * Each field's TextWatcher parses its text into index 1 of byte_subnet or byte_device on every
     * edit. Queries and writes that address index 1 therefore follow whatever is typed, even
     * before Save is tapped.
     */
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
     * Per-channel sensor conditions read by get4ZONECondition. Each starts at 1, and the channel
     * radio groups set 0 or 1. sensor_condition1 is also written by the temperature-unit and
     * power-failure radio groups, so changing either of those afterwards also changes the
     * condition saved for sensor channel 1.
     */
    private int sensor_condition1 = 1, sensor_condition2 = 1, sensor_condition3 = 1, sensor_condition4 = 1;
    /**
     * Channel count taken from byte 9 of the 0xA109 reply. modifyDevice sizes its multi-channel
     * power-on payload as 2 × this + 1, so with the default of 1 that payload has 3 bytes.
     */
    private int socket_channel_num = 1;
    /**
     * Only getID() is read, for the ID column of each sensor row that saveSensor inserts.
     */
    private SensorInfo sensorInfo = new SensorInfo();
    /**
     * Reply flags for the remark (0x0010), address (0xF005) and power-on restore (0xA10B) writes.
     * onEvent sets them when the replies arrive, and the save thread resends each write until its
     * flag is true or ten tries have passed. Handler cases 1, 9, 12, 13 and 16 also require both
     * of the first two before saving rows.
     */
    private boolean isSetReamrk;
    private boolean isSetDevice;
    private boolean isSetRestore;
    /**
     * Results of the MAC check. resloveMac appends "0" when a reply to the address query comes
     * from a source other than the Intent address, and "1" when source and MAC match.
     * MyCount.onFinish appends "1". isSubDevAvailable treats any "0" as an address conflict. The
     * list is emptied only when modifyDevice reports that conflict.
     */
    private List<String> getmaclist = new ArrayList<>();
    /**
     * Holds the single MacInfo passed in the Intent. Index 0 supplies the MAC that resloveMac
     * compares replies against and the eight bytes at the start of the 0xF005 address-change
     * payload.
     */
    private ArrayList<MacInfo> macList = new ArrayList<>();

    /**
     * A9 is the server registration packet built by sendselfinfotoserver. Addition is the payload
     * buffer reused by toGetMac, modifyAddition and every step of the save thread. The startup
     * query threads build their own local arrays, so only the save thread writes this field.
     */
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
    /**
     * Set to 1 when byte 21 of the server-address reply is non-zero. Together with the server
     * checkbox, it decides whether a successful save restarts UdpReceiveService and sends the A9
     * packet.
     */
    private int EN;
    /**
     * Channel (1 to 4) whose icon the picture dialog is choosing. setIsPhoto, setIconRes and
     * setIconBitmap store into index mChannel − 1; a value outside 1..4 stores nothing.
     */
    private int mChannel;
    /**
     * Device type code from the Intent. switchType lays out the screen from it. The request
     * methods use it to decide which startup queries to send, and modifyDevice and the save
     * methods use it to decide which device writes and database rows follow.
     */
    private int mAirType;
    private String str_command;
    private String str_ir_remark;
    private String str_comment_brand_remark;
    private String str_channel_1_remark, str_channel_2_remark, str_channel_3_remark;
    private String str_tv_remark, str_dvd_remark, str_ac1_remark, str_pro_remark, str_tv_box_remark;

    private Intent intent;
    private SharedPreferences sp;

    /**
     * Room chosen in the room dialog. It is used for light, sensor, curtain, remote-control and
     * version rows, and for the first two air-conditioner groups in saveaAcToDB.
     */
    private int roomID;
    /**
     * Separate room for the IR-emitter types 11 and 13. saveaAcToDB stores their air-conditioner
     * rows under this room, and SaveNetworkDataToDB builds a selection array from it.
     */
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
    private boolean isSetTemptType = false;
    private int ac1_channel = 0;
    private int ac2_channel = 0;
    private boolean isGetACRelay;
    private LinearLayout ll_ac_vrc;
    private RelativeLayout ll_ac_total_head;
    private ExpandableLayout el_wifi_ac_relay_setting;
    private ImageView iv_ac_relay;
    /**
     * Set by the save thread from the relay radio group: true when the light mode is checked. Only
     * then is the multi-channel power-on restore payload sent for the relay types.
     */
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
    /**
     * isCheckLast and isCheckValue_0 are snapshots taken on the UI thread when Save is tapped. The
     * save thread reads these fixed values instead of the radio buttons.
     */
    private boolean isCheckLast;
    private ImageView iv_channel_1, iv_channel_2, iv_channel_3, iv_channel_4;
    /**
     * Per-channel icon state, with index = channel − 1. A custom bitmap in icon_bitmap is used
     * only while isPhoto is true for that channel. Otherwise the drawable names in the two name
     * arrays are stored, and setIconRes replaces those names when a built-in icon is picked.
     */
    private boolean[] isPhoto = {false, false, false, false};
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
    private boolean isSet4ZoneSetting = true;
    private RelativeLayout ll_set_room;
    private ImageView iv_set_room;
    private TextView tv_set_room;
    private RelativeLayout ll_set_device;
    private EditText et_wifi_remark;
    private ImageView iv_ire;
    private LinearLayout ll_ire_t, ll_ire_2ire;

    private ExpandableLayout el_wifi_room;
    /**
     * Room picker shared by both room buttons. Its preselected room seeds roomID, and for types 11
     * and 13 also ire_roomID, in initData.
     */
    private RoomSelectDialog dialog;
    private DropdownAdapter adapter;
    private PopupWindow pop;
    private Animation mAnimIn, mAnimOut;

    private ExpandableLayout el_wifi_ire_info;
    private ExpandableLayout el_wifi_socket_body, el_wifi_socket_server_info;

    /**
     * Flags for the 0xD906 exchanges. Each is set in reslove0xd906 on the UI thread and polled by
     * a retry thread: _4 delete confirmed, _5 remark read, _6 remark written, _7 learned-code list
     * received. isGetIR itself is set by onEvent for every 0xD906 reply.
     */
    private boolean isGetIR, isGetIR_4, isGetIR_5, isGetIR_6, isGetIR_7;
    /**
     * Server labels built by getData. The dropdown popup is as tall as names.size() rows of the IP
     * field's height.
     */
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
    /**
     * Which remark field onResume fills from pblvariables.REMARK_BRAND: 1 AC1, 2 TV, 3 TV box, 4
     * DVD, 5 proj. This is the click numbering used here, not the device slot numbers 1, 3, 4, 6,
     * 7 sent in 0xD906 payloads.
     */
    private int selectIR = 0;


    private byte[] mac = new byte[8];
    /**
     * check_mac holds bytes 9 to 16 of the last 0xF003 reply. toGetMac zeroes it before each round
     * of queries.
     */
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
     * Two-slot address. Index 0 is the address the device is known to answer at, and index 1 the
     * value in the edit field. Both start as the Intent's IDs, and the 0xF005 reply copies index 1
     * into index 0. For example, editing device 10 to 20 gives byte_device {10, 20} until the
     * reply makes it {20, 20}. modifyDevice treats equal slots as an unchanged address and skips
     * the 0xF005 write.
     */
    private byte[] byte_subnet = new byte[2];
    private byte[] byte_device = new byte[2];
    /**
     * These codes have the same values as the literal case numbers the handler switches on. For
     * example, 3 handles MAC replies, 2 a failed save, 0x0E (14) 0xD906 replies and 0x10 (16) the
     * floor-heater save.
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

    /**
     * Baselines for change detection. old_str_command lets modifyDevice skip the remark write when
     * the remark is unchanged. The old_*_remark fields let isShouldHideInput write only the IR
     * remarks that differ. old_sub and old_dev, the Intent address, are never updated; resloveMac
     * and reslove2024 use them to tell which device a reply came from.
     */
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
     * Same text as the failure message modifyDevice sends on an address conflict.
     */
    public static final String STR_TOAST_CONFLICT = "Address conflict";

    /**
     * Obtained through MyLoadingDialog.getInstance. Handler case 15 shows it, and the 0xD906 reply
     * handling closes it, both on the UI thread.
     */
    protected MyLoadingDialog mLoadingDialog;
    /**
     * True while the remark read sequence in getES_IR runs. It becomes false when the reply for
     * slot 7, the last slot read, arrives, whether or not that reply succeeds. While it is true,
     * isShouldHideInput writes no IR remarks.
     */
    private boolean isfirstREQ = false;

    /**
     * Saving dialog. It is shown by the Save click and dismissed by the handler's failure branches
     * or by saveSensor and saveDataToDB; dismissal happens only while it is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Dotted IP and password last read from the 0x2024 reply. They are captured before the IP
     * field is swapped for a server label.
     */
    private String str_ip = "";
    private String str_pwd = "";
    private EditText et_ac_device_id, et_ac_subnet_id, et_ac_uid, et_ac_lid;
    private ImageView iv_ac_setting;


    private RadioButton rb_3channel, rb_RGB;


    // Logs the countdown and marks the MAC request as finished when it runs out
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Only logs the remaining whole seconds. toGetMac starts this timer for 3000 ms with 1000
         * ms ticks, so it logs about three times.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            MLog.i("isdevice", "F003请求时间倒计时" + millisUntilFinished / 1000);

        }

        @Override
        public void onFinish() {
            MLog.i("isdevice", "F003请求时间3s完成");

            // A "1" never marks a conflict. isSubDevAvailable reacts only to "0" entries, and only
            // resloveMac adds those.
            getmaclist.add("1");
        }
    }


    /**
     * Created in onCreate, started by toGetMac during a save, and cancelled in onDestroy.
     */
    private MyCount mc;


	/**
	 * Created on the UI thread, so every case runs there. Worker threads and onEvent post reply
	 * bytes or save results here, and all view and database work happens in these cases. Cases 1,
	 * 9, 12, 13 and 16 finish a save, 2 reports a failure, 3 to 10 and 14 parse replies, 15 shows
	 * the loading dialog and 17 marks the ID fields red.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//处理添加设备的一些逻辑
				case 1:
					// Light save. It runs only when both the address and remark steps were
					// confirmed. isSubDevAvailable is checked again because MAC replies handled
					// after the save thread's own check can still add a "0".
					if (isSetDevice && isSetReamrk) {
						if (isSubDevAvailable()) {
							saveDataToDB();
						}
					} else {
						// Failure branch: msg.obj is shown only while the saving dialog is up, so
						// a failure message arriving after dismissal shows nothing.
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							showToast(""+msg.obj);
						}
					}
					break;

				// Failure result from the save thread. msg.obj names the step that failed, e.g.
				// "Modify command fail", or "Address conflict" when the MAC check found one.
				case 2:
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
						showToast(""+msg.obj);
					}
					break;
				//处理查询mac地址的逻辑
				case 3:
					// Reply to the 0xF003 address query. The check result is appended to
					// getmaclist.
					resloveMac((byte[])msg.obj);
					break;
				//处理获取IR的学习状态的逻辑
				case 4:
					// Byte 9 is the first payload byte of the 0x2024 reply. Only 8, the query byte
					// getServerIp sends, is parsed. Any other first byte is ignored here, because
					// onEvent has already set isGetServerIp for it.
					byte[]result4 = (byte[]) msg.obj;
					byte srcData = result4[9];
					switch (srcData) {
					case 8:
						reslove2024((byte[])msg.obj);
						break;
					}
					break;

				case 5:
					// Reply to 0xA109: selects the power-on restore options.
					resloveA109((byte[])msg.obj);
					break;
					//雷达探测
				case 6:

					// Reply to 0xE0E4: fills the AC sub-device IDs and selects the AC mode.
					resloveE0E4((byte[])msg.obj);
					break;
				case 7:
					// Reply to 0xA10D: selects the relay mode, which also reshapes the channel
					// rows.
					resloveA10D((byte[]) msg.obj);
					break;
				case 8:
                    MLog.i("wifidevice", "isE0F9摄氏度设置成功！执行到这里");
					// Reply to 0xE0F8: selects Celsius or Fahrenheit.
					resloveE0F9((byte[])msg.obj);
					break;
				// Sensor save. It is sent for types 9, 19, 21 and 24, and after the relay write
				// for 7, 10, 14 and 25. saveSensor inserts rows only for types 7, 9, 10, 14, 19,
				// 22 and 25, but it finishes the activity for every type.
				case 9:
                    MLog.i("4ZONE", "测试是否执行保存");
					if (isSetDevice && isSetReamrk) {
                        MLog.i("4ZONE", "测试是否条件符合");
						saveSensor();
					}else {
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							showToast(""+msg.obj);
						}
					}
					break;

				// Reply to 0xA116, 0xA118 or 0xE0FA; in onEvent the latter two run on into the
				// 0xA116 case. Selects the power-failure option from byte 11.
				case 10:
					reslovea117((byte[])msg.obj);
					break;
				// Air-conditioner rows. Sent by AC types 8, 16 and 20 when an AC checkbox is
				// ticked, and always by types 11 and 13. It does not finish the activity; message
				// 1, sent at the end of the same save, does.
				case 12:
					if (isSetDevice && isSetReamrk) {
						saveaAcToDB();
					}else {
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							showToast(""+msg.obj);
						}
					}
					break;
				// Curtain rows. This message is sent from inside the relay-mode switch for the
				// curtain modes, before the 0xA110 write is confirmed. saveaCurtainToDB shows a
				// toast but does not dismiss the saving dialog or finish.
				case 13:
					if (isSetDevice && isSetReamrk) {
						saveaCurtainToDB();
					}else {
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							showToast(""+msg.obj);
						}
					}
				    break;
				case 14:
					reslove0xd906((byte[])msg.obj);
					// Closed here on the UI thread, where message 15 creates it: closing it from
					// the reply thread could clear it while message 15 was showing it.
					mLoadingDialog.CloseDialog();
					break;
				// getES_IR and DeleteCode send this before starting their threads, so the loading
				// dialog is created on the UI thread.
				case 15:
						 mLoadingDialog.createLoadingDialog(WifiDeviceActivity.this, "loading");
					break;
                // Floor-heater save (type 22), handled the same way as message 9.
                case 16:
                    if (isSetDevice && isSetReamrk) {
                        MLog.i("FLOOR_HEATER", "测试是否条件符合");
                        saveSensor();
                    }else {
                        if (progressDialog!=null&&progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showToast(""+msg.obj);
                        }
                    }
                	break;
				// Address conflict: both ID fields get the red border. modifyDevice clears
				// getmaclist right after posting this, so the next edit of either field finds no
				// "0" and restores the normal border.
				case 17:
					et_subnet.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
					et_device.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
					break;
				}
		}
	};

    /**
     * A window feature must be requested before any content is set, so requestFeature comes before
     * setContentView. The loading dialog instance is obtained before initLayout so that handler
     * cases 14 and 15 always have one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_wifi_device);
        //设置透明状态栏
        StatusBarUtils.setStatusBarTrasparent(WifiDeviceActivity.this);
        setBackground(R.id.ll_wifi_bg);
		//初始化dialog
		mLoadingDialog = MyLoadingDialog.getInstance(this);
        // Views and listeners must exist before initData fills the fields and switchType sets
        // visibility.
        initLayout();
        // Reads the Intent, registers for replies and lays the screen out for the device type.
        // initdatatype then starts the queries, which fill the views as replies arrive.
        initData();
        AppManager.getInstance().addActivity(this);
		mAnimIn= AnimationUtils.loadAnimation(this,
				R.anim.animation_normal_add_enter);
		mAnimOut= AnimationUtils.loadAnimation(this,
				R.anim.animation_normal_add_exit);
		// Starts the startup query threads. They first wait 500 ms, or send at once for the server
		// query, so the preferences and timer set below are ready before any save can run.
		initdatatype();
		// Preferences file whose "name" entry selects the database every save method opens.
		// savedeviceinfo and the server restart also write to it.
		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
		 // Three-second countdown for the MAC check. It is only started by toGetMac during a save.
		 mc = new MyCount(3000, 1000);
    }

	/**
	 * Copies the brand remark into the field selectIR names whenever pblvariables.REMARK_BRAND is
	 * non-null. The value is not cleared here, so every later resume writes it again into
	 * whichever field selectIR names at that time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		}
		if (pblvariables.REMARK_BRAND != null) {
			switch (selectIR) {
			case 1:
				et_learn_ir_ac1_remark.setText(pblvariables.REMARK_BRAND);
				break;
			case 2:
				et_learn_ir_tv_remark.setText(pblvariables.REMARK_BRAND);
				break;
			case 3:
				et_learn_ir_tv_box_remark.setText(pblvariables.REMARK_BRAND);
				break;
			case 4:
				et_learn_ir_dvd_remark.setText(pblvariables.REMARK_BRAND);
				break;
			case 5:
				et_learn_ir_proj_remark.setText(pblvariables.REMARK_BRAND);
				break;
			}
		}
	}

    /**
     * Binds every view and attaches listeners; it sends nothing to the device. Several listeners
     * below write shared state, such as sensor_condition1, byte_subnet, byte_device and section
     * visibility, that switchType and the reply parsers also set. Whichever runs last decides what
     * is shown or saved.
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
         // Both branches only log the AC1 remark. The remark is written to the device from
         // isShouldHideInput, not from here.
         if (!hasFocus){
             MLog.i("4ZONEIR","获取焦点查看输入框的值： "+et_learn_ir_ac1_remark.getText().toString());
         }else
             MLog.i("4ZONEIR","获取焦点查看输入框的值： "+et_learn_ir_ac1_remark.getText().toString());

            }
        });

        // IME_NULL is the action id reported for the Enter key. Returning true consumes it, so no
        // further default action runs; nothing is sent to the device.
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

        // Checking one AC checkbox unchecks the other, so at most one is checked; unchecking
        // leaves the other unchanged. saveaAcToDB tests AC1 before AC2 with else-if.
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
        // Checking either patch-A box resets its channel field to 0; unchecking changes nothing.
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
        // Patch A and B of each AC are exclusive in the same way. saveaAcToDB stores A as Channel
        // 0 and B as Channel 1.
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
        // The unit listener records 0 (C) or 1 (F) in sensor_condition1, the same field channel
        // 1's sensor condition uses. The unit actually sent to the device is read from the checked
        // button in modifyDevice. resloveE0F9 checking a button also runs this listener.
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
        // Stores 0 (power on) or 1 (restore) in sensor_condition1 as well. modifyDevice builds the
        // 0xA118 byte from the checked button. reslovea117 checking a button runs this too, so a
        // reply can change channel 1's sensor condition.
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
        // Channel 1 condition: the nc button gives 0 and the no button 1. An id of −1, after a
        // clear, falls to the default of 1. The groups for channels 2 to 4 below work the same way
        // on their own fields.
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
        // Three-channel mode shows the second and third rows. RGB mode hides them with INVISIBLE,
        // which keeps their space, and relabels row 1. getNumLight and getmAirType read which
        // button is checked, giving 3 rows or 1 row for type 6. Checking rb_RGB in switchType runs
        // this listener.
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
                // If the text holds characters getAcsii drops, the field is replaced with the
                // filtered text. setText runs this watcher again, but the filtered text passes the
                // test, so it stops after one pass. The cursor goes to the trimmed length, which
                // is the end unless the text ends in spaces.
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

            // The parsed value is cast to a byte, so only its low 8 bits are kept; "300" gives 44.
            // checkData rejects IDs outside 1..255 before any write. The red border here reflects
            // only the conflict list in getmaclist, not the range. A clear result resets both
            // fields, while a conflict marks only this one.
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
                // Same as the subnet watcher: index 1 follows the text, and the border follows
                // getmaclist.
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
        imbtn_list.setEnabled(false);
        imbtn_clean.setEnabled(false);
        // The popup lists the server labels from getData. Picking one puts the label text in the
        // IP field, and getServerIpText later takes the address from its brackets.
        adapter = new DropdownAdapter(WifiDeviceActivity.this, getData());
        // A single ListView is reused for the popup's whole life; the popup is built around it on
        // the first tap.
        final ListView listView = new ListView(WifiDeviceActivity.this);

        listView.setAdapter(adapter);
        imbtn_clean.setOnClickListener(this);
        //弹出下拉列表
        imbtn_list.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (pop == null) {
                    // Built on the first tap, as wide as the IP field and names.size() rows of the
                    // field's height. A background drawable is set because PopupWindow on older
                    // Android versions needs one for outside touches to dismiss it. Later taps
                    // toggle it shown and hidden.
                    pop = new PopupWindow(listView, et_server_ip.getWidth(), names.size() * et_server_ip.getHeight());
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

            @Override
            public void afterTextChanged(Editable s) {
                // The field turns red when isboolIp rejects the text, unless the text exactly
                // equals one of the three labels listed here.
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
                // The clear button shows only while the field holds non-blank text.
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
                // Fewer than 4 characters is marked red. modifyDevice skips the server write
                // unless the password has at least 4 characters, and modifyAddition sends only the
                // first 4 bytes.
                if (et_server_pwd.getText().toString().length() < 4) {
                    et_server_pwd.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
                } else {
                    et_server_pwd.setBackgroundResource(R.drawable.bg_et_room_name);
                }
            }

        });

        // Editing starts disabled. The Confirm button of showEditDialog enables the field together
        // with the dropdown and clear buttons.
        et_server_ip.setEnabled(false);
        cb_server_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches show the IP and password rows. The checkbox matters at save time:
                // it sets byte 11 of the server payload, makes SaveNetworkDataToDB run and
                // triggers the service restart.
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


        cb_restore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking asks for confirmation: OK keeps the box unchecked, and Cancel
                // re-checks it, which runs this listener with true and shows nothing. modifyDevice
                // sends the 0x05 command on 0x2024 only for isRestore() types while this box is
                // checked.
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
        rg_restore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Last status disables the 0/100 choice and greys it; specified value enables it.
                // Save snapshots rb_last and rb_value_0 into isCheckLast and isCheckValue_0.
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
        nice_spinner_ir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides the sub-device row but keeps its space. The selected index
                // itself is sent as byte 3 of the 0xE0E6 payload when IR mode is chosen.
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
        // The four FCU entries give indexes 0 to 3, and the three IR entries 0 to 2. resloveE0E4
        // applies a reply's index only when it falls inside these ranges.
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
        rg_ac_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Shows the panels for the chosen AC mode. The mode is sent as byte 4 of the
                // 0xE0E6 payload: HVAC 0, FCU 1, IR 2, VRC 3. resloveE0E4 maps the same codes back
                // to these buttons.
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
        // Reshapes the channel rows and relay-terminal labels for the chosen relay mode, with
        // extra changes for some device types. It runs on user taps and whenever resloveA10D
        // checks a button from a device reply. Only the light mode shows the power-on restore
        // options; every other listed mode hides them.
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
                        // Type 15 shows all four channel rows and a fourth label. Types 7 and 3
                        // add the third row. Types 10, 12 and 14 hide the third label. Type 23
                        // hides row 2 and the second and third labels, leaving one channel.
                        if (mAirType == 15) {
                            ll_channel_3.setVisibility(View.VISIBLE);
                            ll_channel_4.setVisibility(View.VISIBLE);
                            tv_tips_four.setText("CH4");
                            el_wifi_socket_body.setVisibility(View.VISIBLE);
                            ll_wifi_curtain_channel_1.setVisibility(View.GONE);
                            ll_wifi_curtain_channel_2.setVisibility(View.GONE);
                        }
                        if (mAirType == 7 || mAirType == 3) {
                            ll_channel_3.setVisibility(View.VISIBLE);
                            el_wifi_socket_body.setVisibility(View.VISIBLE);
                        }
                        if (mAirType == 12) {
                            tv_tips_thr.setVisibility(View.GONE);
                            tv_tips_thr_titel.setVisibility(View.GONE);
                        }
                        if (mAirType == 10 || mAirType == 14) {
                            tv_tips_thr.setVisibility(View.GONE);
                            tv_tips_thr_titel.setVisibility(View.GONE);
                            el_wifi_socket_body.setVisibility(View.VISIBLE);
                        }
                        if (mAirType == 23) {
                            tv_tips_two.setVisibility(View.GONE);
                            tv_tips_second_titel.setVisibility(View.GONE);
                            tv_tips_thr.setVisibility(View.GONE);
                            tv_tips_thr_titel.setVisibility(View.GONE);
                            el_wifi_socket_body.setVisibility(View.VISIBLE);
                            ll_channel_2.setVisibility(View.GONE);
                        }
                        break;
                    // A curtain uses the single curtain row instead of channel rows. Types 7 and 3
                    // keep the third row, labelled Light; types 10 and 12 hide the third label.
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
                        if (mAirType == 7 || mAirType == 3) {

                            ll_channel_3.setVisibility(View.VISIBLE);

                        }
                        if (mAirType == 10 || mAirType == 12) {
                            tv_tips_thr.setVisibility(View.GONE);
                            tv_tips_thr_titel.setVisibility(View.GONE);
                        }
                        break;
                    // Two curtains: both curtain rows, with the open/close labels twice.
                    // saveaCurtainToDB stores two curtains only for type 15, the type that offers
                    // this mode.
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
                    // One curtain plus channels 3 and 4 as lights. saveDataToDB saves those two
                    // rows, and saveaCurtainToDB the curtain.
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
                    // The fan and HVAC-style modes below hide the channel section completely. Only
                    // the terminal labels and, for some, the fourth and fifth labels change.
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
                    // None clears the first three labels and hides the fourth and fifth. The third
                    // label is made visible again even for types that hid it.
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
                    // Reached only for a checked id not listed above, such as −1 after the group
                    // is cleared.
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
     * Reads the device passed in: subnetID, deviceID, remark, mAirType and the serialised MacInfo.
     * Registering for replies comes first, so no reply to the queries started later in onCreate is
     * missed.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        Bundle extra = getIntent().getExtras();
        subnetID = extra.getInt("subnetID");
        deviceID = extra.getInt("deviceID");
        str_command = extra.getString("remark");
        mAirType = extra.getInt("mAirType");
        // A missing macInfo extra adds null. The MAC label is set only when the entry is present.
        macList.add((MacInfo) extra.getSerializable("macInfo"));
        if(macList.get(0)!=null){
            tv_wifi_mac.setText(macList.get(0).macToString());
        }
        // Baselines: the Intent address identifies this device in resloveMac and reslove2024 for
        // the whole screen, and the Intent remark decides whether the remark write can be skipped.
        old_sub = subnetID;
        old_dev = deviceID;
        old_str_command = str_command;
        // Both slots start equal, meaning the address is unchanged. The ID watchers fired by
        // setText below write index 1 again with the same values.
        byte_subnet[0] = (byte) subnetID;
        byte_device[0] = (byte) deviceID;
        byte_subnet[1] = (byte) subnetID;
        byte_device[1] = (byte) deviceID;
        et_subnet.setText(subnetID + "");
        et_device.setText(deviceID + "");
        et_wifi_remark.setText(mRegex.getAcsii(str_command));
        dialog = new RoomSelectDialog(WifiDeviceActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog's preselected room becomes the default room. Types 11 and 13 also use it as
        // their IRE room.
        setRoomInfo(dialog.getIconName(), dialog.getRoomID(), dialog.getRoomName());
        if (mAirType == 11||mAirType == 13){
            setIRERoomInfo(dialog.getIconName(), dialog.getRoomID(), dialog.getRoomName());
        }
        //进行udpsocket
        MyApplication application = (MyApplication) getApplicationContext();
        // Wraps the application's shared socket. Every query and write in this screen goes out
        // through it, and replies are read in onEvent.
        myUdpSocket = new udp_socket(application.GetUDPSocket());
        progressDialog = new ProgressDialog(WifiDeviceActivity.this);
        // Runs last because it sets visibility on views bound in initLayout. It may also check
        // radio buttons whose listeners change that visibility again.
        switchType(mAirType);
    }

    /**
     * Only sets visibility, labels and a few checked states for the device type; it sends nothing.
     * Cases often set the same view more than once, and the last call wins; e.g. case 14 shows
     * four relay options and then hides them again. Types not listed, including 0, get the default
     * layout with the server section visible.
     */
    private void switchType(int wifiType) {
        switch (wifiType) {
            case 6://RGBW
                // Collapses the channel body if it is open and turns the arrow. Types 4, 5 and 17
                // start the same way.
                if (el_wifi_socket_body.isExpanded()){
                    el_wifi_socket_body.collapse();
                    iv_socket_head.setImageResource(R.drawable.arrow_down);
                }
                // Checking RGB runs the rg_wifi_device listener. Type 6 therefore starts with one
                // RGB channel row, and getNumLight(6) returns 1 until three-channel mode is
                // chosen.
                rb_RGB.setChecked(true);
                tv_channel_1.setText("RGB :");
                tv_wifi_device.setText("ADS-RGBW-0-10V");
                ll_set_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                ll_set_device.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.VISIBLE);
                rg_wifi_device.setVisibility(View.VISIBLE);
                ll_socket_restore.setVisibility(View.VISIBLE);
                el_wifi_socket_body.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.GONE);

                tv_restore.setText("Device Button to be Linked to Device Relay ");
                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);

                ll_set_sensor.setVisibility(View.VISIBLE);
                el_set_sensor.setVisibility(View.VISIBLE);

                ll_wifi_sensor_channel_1.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_2.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_3.setVisibility(View.VISIBLE);

                rg_wifi_sensor_chann_1.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_2.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_3.setVisibility(View.VISIBLE);

                ll_wifi_sensor_c1_ck.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c2_ck.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c3_ck.setVisibility(View.VISIBLE);
                break;
            // Type 7 offers the relay-mode section with the fan and HVAC options hidden, three
            // sensor channels and three channel rows.
            case 7://ADS_3R_3Z
                tv_wifi_device.setText("ADS-3R-3Z");
                ll_set_device.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);
                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.VISIBLE);
                ll_channel_3.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.VISIBLE);
                ll_socket_restore.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.VISIBLE);
                rl_set_ac_relay.setVisibility(View.VISIBLE);
                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);
                el_wifi_ac_setting.setVisibility(View.GONE);
                ll_ac_total_head.setVisibility(View.GONE);

                rb_ac_relay_fan.setVisibility(View.GONE);
                rb_ac_relay_hvac.setVisibility(View.GONE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.GONE);
                rb_ac_relay_hvac_open_close.setVisibility(View.GONE);

                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);

                ll_set_sensor.setVisibility(View.VISIBLE);
                el_set_sensor.setVisibility(View.VISIBLE);

                ll_wifi_sensor_channel_1.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_2.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_3.setVisibility(View.VISIBLE);

                rg_wifi_sensor_chann_1.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_2.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_3.setVisibility(View.VISIBLE);

                ll_wifi_sensor_c1_ck.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c2_ck.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c3_ck.setVisibility(View.VISIBLE);


                rb_ac_relay_None.setVisibility(View.VISIBLE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);

                break;
            case 3://HC
                tv_wifi_device.setText("VEN-3S-3G-HC");
                ll_set_device.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                ll_set_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.VISIBLE);
                ll_channel_3.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.VISIBLE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.VISIBLE);
                ll_ac_total_head.setVisibility(View.GONE);
                el_wifi_ac_setting.setVisibility(View.GONE);

                rl_ac_black_out_setting.setVisibility(View.GONE);
                ll_ac_black_out_setting_body.setVisibility(View.GONE);
                el_wifi_ac_black_out_setting.setVisibility(View.GONE);



                tv_restore.setText("Device Button to be Linked to Device Relay ");
                tv_set_device.setText("New Address Button Function:");
                rl_set_ac_relay.setVisibility(View.VISIBLE);
                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);
                ll_relay_tips.setVisibility(View.VISIBLE);

                rb_ac_relay_fan.setVisibility(View.GONE);
                rb_ac_relay_hvac.setVisibility(View.GONE);

                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);

                rb_ac_relay_None.setVisibility(View.VISIBLE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);
                break;

            // Types 2 and 1 show only the device info and server sections; no room, channels or
            // relay options.
            case 2://TIS AIR BUS
                tv_wifi_device.setText("TIS AIR BUS");


                ll_set_device.setVisibility(View.GONE);
                ll_room.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.GONE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);

                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                break;

            case 1://IP port
                tv_wifi_device.setText("IPPort");


                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.GONE);
                ll_room.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.GONE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);

                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                break;

            // Type 22, like several types from 17 to 25, hides the copy button and opens the
            // server IP and password rows. Each of those types then adds its own section: sensors,
            // IR learning or AC relay.
            case 22://VEN Floor Heater
                tv_wifi_device.setText(" VEN Floor Heater ");
                ll_room.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_set_sensor.setVisibility(View.GONE);
                el_set_sensor.setVisibility(View.GONE);
                ll_wifi_sensor_c1_ck.setVisibility(View.GONE);
                rl_set_learn_ir.setVisibility(View.GONE);
                el_wifi_learn_ir.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.GONE);
                break;

            case 23://VEN-1S-1G
                tv_wifi_device.setText(" VEN-1S-1G-HC ");
                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_set_sensor.setVisibility(View.GONE);
                el_set_sensor.setVisibility(View.GONE);
                ll_wifi_sensor_c1_ck.setVisibility(View.GONE);
                rl_set_learn_ir.setVisibility(View.GONE);
                el_wifi_learn_ir.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.VISIBLE);
                ll_ac_total_head.setVisibility(View.GONE);
                el_wifi_ac_setting.setVisibility(View.GONE);
                rg_ac_setting.setVisibility(View.GONE);
                ll_ac_sub_dev.setVisibility(View.GONE);

                rl_set_ac_relay.setVisibility(View.VISIBLE);
                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);

                rb_ac_relay_fan.setVisibility(View.GONE);
                rb_ac_relay_hvac.setVisibility(View.GONE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.GONE);
                rb_ac_relay_hvac_open_close.setVisibility(View.GONE);

                rb_ac_relay_curtain.setVisibility(View.GONE);
                rb_ac_relay_light.setVisibility(View.VISIBLE);

                rb_ac_relay_None.setVisibility(View.GONE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);
                break;
            case 25://ACM-3Z
                tv_wifi_device.setText(" ACM-3Z ");
                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_learn_ir.setVisibility(View.GONE);
                el_wifi_learn_ir.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);

                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);
                ll_set_sensor.setVisibility(View.VISIBLE);
                el_set_sensor.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c1_ck.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c2_ck.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c3_ck.setVisibility(View.VISIBLE);

                rg_wifi_sensor_chann_1.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_2.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_3.setVisibility(View.VISIBLE);

                break;
            case 24://AIR-IR-Emitter
                tv_wifi_device.setText(" AIR-IR-Emitter ");
                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_set_sensor.setVisibility(View.GONE);
                el_set_sensor.setVisibility(View.GONE);
                ll_wifi_sensor_c1_ck.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                rl_set_learn_ir.setVisibility(View.VISIBLE);
                el_wifi_learn_ir.setVisibility(View.VISIBLE);
                break;
            case 21://Mini-IR-Emitter
                tv_wifi_device.setText(" Mini-IR-Emitter ");
                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_set_sensor.setVisibility(View.GONE);
                el_set_sensor.setVisibility(View.GONE);
                ll_wifi_sensor_c1_ck.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                rl_set_learn_ir.setVisibility(View.VISIBLE);
                el_wifi_learn_ir.setVisibility(View.VISIBLE);

                break;
            case 20://VEN-AC-5R-LC
                tv_wifi_device.setText(" VEN-AC-5R-LC ");
                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_set_sensor.setVisibility(View.GONE);
                el_set_sensor.setVisibility(View.GONE);
                ll_wifi_sensor_c1_ck.setVisibility(View.GONE);
                rl_set_learn_ir.setVisibility(View.GONE);
                el_wifi_learn_ir.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);

                ll_ac_total.setVisibility(View.VISIBLE);
                ll_ac_total_head.setVisibility(View.VISIBLE);
                el_wifi_ac_setting.setVisibility(View.GONE);
                rg_ac_setting.setVisibility(View.GONE);
                ll_ac_sub_dev.setVisibility(View.GONE);

                rl_set_ac_relay.setVisibility(View.VISIBLE);
                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);

                rb_ac_relay_fan.setVisibility(View.GONE);
                rb_ac_relay_hvac.setVisibility(View.GONE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.GONE);
                rb_ac_relay_hvac_open_close.setVisibility(View.GONE);

                rb_ac_relay_curtain.setVisibility(View.GONE);
                rb_ac_relay_light.setVisibility(View.GONE);

                rb_ac_relay_None.setVisibility(View.VISIBLE);
                rb_ac_relay_single_or_double.setVisibility(View.VISIBLE);
                rb_ac_relay_thermostat.setVisibility(View.VISIBLE);

                rl_ac_black_out_setting.setVisibility(View.VISIBLE);
                ll_ac_black_out_setting_body.setVisibility(View.VISIBLE);
                el_wifi_ac_black_out_setting.setVisibility(View.VISIBLE);
                rl_ac_tempt_type_cf.setVisibility(View.VISIBLE);
                el_wifi_ac_tempt_type_cf.setVisibility(View.VISIBLE);
                break;

            // Type 13 shows the IRE air-conditioner section with patch B hidden, so only patch A
            // can be chosen for each AC.
            case 13://AIR-IRE-T
                tv_wifi_device.setText("AIR-IRE-T ");

                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.GONE);
                ll_room.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.GONE);
                rl_set_channel.setVisibility(View.GONE);

                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.GONE);
                ll_ac_ire.setVisibility(View.VISIBLE);
                btn_Copy.setVisibility(View.INVISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                rl_ire_view.setVisibility(View.VISIBLE);
                el_wifi_ire_info.setVisibility(View.VISIBLE);

                ll_ire_t.setVisibility(View.GONE);
                ll_ire_2ire.setVisibility(View.VISIBLE);

                cb_ac1_patch_b.setVisibility(View.GONE);
                cb_ac2_patch_b.setVisibility(View.GONE);
                break;
            case 14://ADS-2R2Z
                tv_wifi_device.setText("ADS-2R2Z");


                ll_set_device.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);

                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.VISIBLE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.VISIBLE);
                ll_ac_total_head.setVisibility(View.GONE);
                el_wifi_ac_setting.setVisibility(View.GONE);



                rl_set_ac_relay.setVisibility(View.VISIBLE);
                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);

                rb_ac_relay_fan.setVisibility(View.VISIBLE);
                rb_ac_relay_hvac.setVisibility(View.VISIBLE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.VISIBLE);
                rb_ac_relay_hvac_open_close.setVisibility(View.VISIBLE);


                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);


                ll_set_sensor.setVisibility(View.VISIBLE);
                el_set_sensor.setVisibility(View.VISIBLE);

                ll_wifi_sensor_channel_1.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_2.setVisibility(View.VISIBLE);

                rg_wifi_sensor_chann_1.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_2.setVisibility(View.VISIBLE);

                ll_wifi_sensor_c1_ck.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c2_ck.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);

                rb_ac_relay_fan.setVisibility(View.GONE);
                rb_ac_relay_hvac.setVisibility(View.GONE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.GONE);
                rb_ac_relay_hvac_open_close.setVisibility(View.GONE);

                tv_tips_thr.setVisibility(View.GONE);
                tv_tips_thr_titel.setVisibility(View.GONE);
                rb_ac_relay_None.setVisibility(View.VISIBLE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);

                break;
            case 17://AIR ADS 1DIM
                tv_wifi_device.setText("AIR ADS 1DIM ");
                if (el_wifi_socket_body.isExpanded()){
                    el_wifi_socket_body.collapse();
                    iv_socket_head.setImageResource(R.drawable.arrow_down);
                }
                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.VISIBLE);
                el_set_sensor.setVisibility(View.VISIBLE);

                ll_wifi_sensor_c1_ck.setVisibility(View.VISIBLE);

                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.VISIBLE);

                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                break;
            case 18://AIR-PIR-CM
                tv_wifi_device.setText("AIR-PIR-CM ");


                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);

                rl_set_channel.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.VISIBLE);
                el_set_sensor.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c1_ck.setVisibility(View.VISIBLE);
                tv_ch1.setText("Move");
                no_wifi_sensor_channel_1.setText("Move");
                nc_wifi_sensor_channel_1.setText("No Move");

                el_wifi_channel.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);

                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                break;

            case 19://AIR-ES-IR
                tv_wifi_device.setText("AIR-ES-IR ");

                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.VISIBLE);
                el_set_sensor.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c1_ck.setVisibility(View.VISIBLE);
                tv_ch1.setText("Move");
                no_wifi_sensor_channel_1.setText("Move");
                nc_wifi_sensor_channel_1.setText("No Move");

                rl_set_learn_ir.setVisibility(View.VISIBLE);
                el_wifi_learn_ir.setVisibility(View.VISIBLE);

                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);

                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                break;
            // Type 11 shows the same IRE section as type 13, with both patches available and the
            // IRE room panel visible.
            case 11://AIR-2IRE
                tv_wifi_device.setText("AIR-2IRE");
                ll_set_device.setVisibility(View.GONE);
                ll_set_device.setVisibility(View.GONE);
                ll_set_room.setVisibility(View.GONE);
                ll_room.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.GONE);
                rl_set_channel.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);

                el_wifi_room.setVisibility(View.VISIBLE);
                ll_ac_ire.setVisibility(View.VISIBLE);
                btn_Copy.setVisibility(View.INVISIBLE);
                rl_ip.setVisibility(View.VISIBLE);
                rl_pwd.setVisibility(View.VISIBLE);
                rl_ire_view.setVisibility(View.VISIBLE);
                el_wifi_ire_info.setVisibility(View.VISIBLE);

                ll_ire_t.setVisibility(View.GONE);
                ll_ire_2ire.setVisibility(View.VISIBLE);

                break;
            case 12://VEN-2S-2G-HC
                rb_ac_relay_fan.setVisibility(View.INVISIBLE);
                rb_ac_relay_hvac.setVisibility(View.INVISIBLE);
                tv_wifi_device.setText("VEN-2S-2G-HC");
                ll_set_device.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.VISIBLE);
                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.VISIBLE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.VISIBLE);
                ll_socket_restore.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.GONE);

                el_wifi_restore.setVisibility(View.VISIBLE);

                rl_set_ac_relay.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.VISIBLE);
                ll_ac_total_head.setVisibility(View.GONE);
                el_wifi_ac_setting.setVisibility(View.GONE);
                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);
                ll_relay_tips.setVisibility(View.VISIBLE);

                tv_tips_thr.setVisibility(View.GONE);
                tv_tips_thr_titel.setVisibility(View.GONE);
                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);

                rb_ac_relay_None.setVisibility(View.VISIBLE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);
                break;
            // Type 16 shows the AC-only relay modes (cooling/heating, room cooling, room heating),
            // the power-failure and temperature-unit sections, and the fourth terminal label.
            case 16://VEN-AC-4R-HC
                tv_wifi_device.setText("VEN-AC-4R-HC");

                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);
                ll_relay_tips.setVisibility(View.VISIBLE);

                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);

                ll_set_device.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);

                tv_restore.setText("Device Button to be Linked to Device Relay ");
                tv_set_device.setText("New Address Button Function:");

                ll_restore.setVisibility(View.VISIBLE);
                ll_socket_restore.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.GONE);
                el_wifi_ac_black_out_setting.setVisibility(View.VISIBLE);
                rl_ac_black_out_setting.setVisibility(View.VISIBLE);
                ll_ac_black_out_setting_body.setVisibility(View.VISIBLE);
                rl_ac_tempt_type_cf.setVisibility(View.VISIBLE);
                el_wifi_ac_tempt_type_cf.setVisibility(View.VISIBLE);


                rb_ac_relay_fan.setVisibility(View.GONE);
                rb_ac_relay_hvac.setVisibility(View.GONE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.GONE);
                rb_ac_relay_hvac_open_close.setVisibility(View.GONE);
                rb_ac_relay_curtain.setVisibility(View.GONE);
                rb_ac_relay_light.setVisibility(View.GONE);
                rb_ac_relay_2curtain.setVisibility(View.GONE);
                rb_ac_relay_1curtain2light.setVisibility(View.GONE);

                rg_ac_setting.setVisibility(View.GONE);
                ll_ac_sub_dev.setVisibility(View.GONE);

                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);

                rb_ac_relay_cooling_heating.setVisibility(View.VISIBLE);
                rb_ac_relay_roomcooling.setVisibility(View.VISIBLE);
                rb_ac_relay_roomheating.setVisibility(View.VISIBLE);
                rb_ac_relay_hvac4_cool_lmh.setVisibility(View.GONE);
                rb_ac_relay_hvac5_heat_lmh.setVisibility(View.GONE);
                rb_ac_relay_hvac6_cool_heat_lh.setVisibility(View.GONE);

                tv_tips_four_titel.setVisibility(View.VISIBLE);
                tv_tips_four.setVisibility(View.VISIBLE);
                rb_ac_relay_None.setVisibility(View.VISIBLE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);
                break;
            case 15://VEN-4S-4G-HC
                tv_wifi_device.setText("VEN-4S-4G-HC");
                ll_set_device.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                ll_set_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);

                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);

                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.VISIBLE);
                ll_channel_3.setVisibility(View.VISIBLE);
                ll_channel_4.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.VISIBLE);

                //relay 隐藏
                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);
                rb_ac_relay_None.setVisibility(View.VISIBLE);

                ll_socket_restore.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.VISIBLE);
                ll_ac_total_head.setVisibility(View.GONE);
                el_wifi_ac_setting.setVisibility(View.GONE);

                rl_ac_black_out_setting.setVisibility(View.GONE);
                ll_ac_black_out_setting_body.setVisibility(View.GONE);
                el_wifi_ac_black_out_setting.setVisibility(View.GONE);


                tv_restore.setText("Device Button to be Linked to Device Relay ");
                tv_set_device.setText("New Address Button Function:");
                rl_set_ac_relay.setVisibility(View.VISIBLE);
                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);
                ll_relay_tips.setVisibility(View.VISIBLE);

                tv_tips_four.setVisibility(View.VISIBLE);
                tv_tips_four_titel.setVisibility(View.VISIBLE);

                rb_ac_relay_2curtain.setVisibility(View.VISIBLE);
                rb_ac_relay_1curtain2light.setVisibility(View.VISIBLE);
                rb_ac_relay_curtain.setVisibility(View.GONE);

                break;
            case 10://2R2Z
                tv_wifi_device.setText("ACM-2R-2Z");


                ll_set_device.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);

                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);
                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.VISIBLE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.VISIBLE);
                ll_socket_restore.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.VISIBLE);

                rl_set_ac_relay.setVisibility(View.VISIBLE);
                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);
                el_wifi_ac_setting.setVisibility(View.GONE);
                ll_ac_total_head.setVisibility(View.GONE);

                rb_ac_relay_fan.setVisibility(View.VISIBLE);
                rb_ac_relay_hvac.setVisibility(View.VISIBLE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.VISIBLE);
                rb_ac_relay_hvac_open_close.setVisibility(View.VISIBLE);

                el_set_sensor.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_1.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_2.setVisibility(View.VISIBLE);

                rg_wifi_sensor_chann_1.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_2.setVisibility(View.VISIBLE);

                ll_wifi_sensor_c1_ck.setVisibility(View.VISIBLE);
                ll_wifi_sensor_c2_ck.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);

                rb_ac_relay_fan.setVisibility(View.GONE);
                rb_ac_relay_hvac.setVisibility(View.GONE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.GONE);
                rb_ac_relay_hvac_open_close.setVisibility(View.GONE);

                tv_tips_thr.setVisibility(View.GONE);
                tv_tips_thr_titel.setVisibility(View.GONE);
                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);

                rb_ac_relay_None.setVisibility(View.VISIBLE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);
                break;
            case 9://Air Device

                tv_wifi_device.setText("Air Device");


                ll_set_room.setVisibility(View.GONE);
                ll_room.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);

                ll_wifi_sensor_channel_1.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_2.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_3.setVisibility(View.VISIBLE);
                ll_wifi_sensor_channel_4.setVisibility(View.VISIBLE);

                rg_wifi_sensor_chann_1.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_2.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_3.setVisibility(View.VISIBLE);
                rg_wifi_sensor_chann_4.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.GONE);
                ll_ac_total.setVisibility(View.GONE);

                //relay  隐藏
                ll_wifi_device.setVisibility(View.GONE);
                ll_set_device.setVisibility(View.GONE);
                break;
            case 4://  Ven-3d-uv
                if (el_wifi_socket_body.isExpanded()){
                    el_wifi_socket_body.collapse();
                    iv_socket_head.setImageResource(R.drawable.arrow_down);
                }
                tv_wifi_device.setText("VEN-3D-UV");
                ll_set_device.setVisibility(View.GONE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                ll_room.setVisibility(View.VISIBLE);
                ll_set_room.setVisibility(View.VISIBLE);
                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);
                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.VISIBLE);
                el_wifi_socket_body.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.GONE);
                rl_ac_black_out_setting.setVisibility(View.GONE);
                ll_ac_black_out_setting_body.setVisibility(View.GONE);
                el_wifi_ac_black_out_setting.setVisibility(View.GONE);
                btn_Copy.setVisibility(View.INVISIBLE);

                break;
            case 8://  Ven-ac-3r
                tv_wifi_device.setText("VEN-AC-3R-HC");

                el_wifi_ac_relay_setting.setVisibility(View.VISIBLE);
                ll_relay_tips.setVisibility(View.VISIBLE);

                rl_set_channel.setVisibility(View.GONE);
                el_wifi_channel.setVisibility(View.GONE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);
                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.VISIBLE);
                ll_channel_3.setVisibility(View.VISIBLE);

                ll_set_device.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);

                tv_restore.setText("Device Button to be Linked to Device Relay ");
                tv_set_device.setText("New Address Button Function:");

                ll_restore.setVisibility(View.VISIBLE);
                ll_socket_restore.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.GONE);
                el_wifi_ac_black_out_setting.setVisibility(View.VISIBLE);
                rl_ac_black_out_setting.setVisibility(View.VISIBLE);
                ll_ac_black_out_setting_body.setVisibility(View.VISIBLE);
                rl_ac_tempt_type_cf.setVisibility(View.VISIBLE);
                el_wifi_ac_tempt_type_cf.setVisibility(View.VISIBLE);


                rb_ac_relay_fan.setVisibility(View.GONE);
                rb_ac_relay_hvac.setVisibility(View.GONE);
                rb_ac_relay_hvac_water_cooler.setVisibility(View.GONE);
                rb_ac_relay_hvac_open_close.setVisibility(View.GONE);
                rb_ac_relay_light.setVisibility(View.GONE);
                rb_ac_relay_roomfan.setVisibility(View.VISIBLE);
                rb_ac_relay_room_thermostat.setVisibility(View.VISIBLE);
                rb_ac_relay_water_based.setVisibility(View.VISIBLE);
                rb_ac_relay_curtain.setVisibility(View.GONE);

                rg_ac_setting.setVisibility(View.GONE);
                ll_ac_sub_dev.setVisibility(View.GONE);

                ll_wifi_device.setVisibility(View.GONE);
                el_wifi_restore.setVisibility(View.GONE);
                rb_ac_relay_None.setVisibility(View.VISIBLE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);

                break;
            case 5://AIR-Socket-S
                if (el_wifi_socket_body.isExpanded()){
                    el_wifi_socket_body.collapse();
                    iv_socket_head.setImageResource(R.drawable.arrow_down);
                }
                tv_wifi_device.setText("AIR-SOCKET-S");


                ll_set_device.setVisibility(View.GONE);
                ll_room.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);

                rl_set_channel.setVisibility(View.VISIBLE);
                el_wifi_channel.setVisibility(View.VISIBLE);
                el_wifi_room.setVisibility(View.VISIBLE);

                ll_channel_1.setVisibility(View.VISIBLE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);
                ll_server.setVisibility(View.VISIBLE);
                ll_restore.setVisibility(View.GONE);
                ll_socket_restore.setVisibility(View.VISIBLE);
                el_wifi_socket_body.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.GONE);
                break;
            // ll_server is hidden and then shown again, so the default layout ends with the server
            // section visible.
            case 0://   default
            default:
                tv_wifi_device.setText("AIR Device");


                ll_set_device.setVisibility(View.GONE);
                ll_room.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.GONE);

                ll_set_room.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);

                ll_server.setVisibility(View.GONE);
                ll_restore.setVisibility(View.GONE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);

                ll_ac_total.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Receives every command posted on the default EventBus and runs on whichever thread posted
     * it. For that reason it only sets reply flags and posts the raw bytes to the handler.
     */
    public void onEvent(CmdEvent cmdEvent) {
        // Returns the command when PublicMethod.checkByteArray accepts it against this list of
        // request opcodes and the two address arrays, otherwise null.
        byte[] LocalCmd = PublicMethod.checkByteArray(
                cmdEvent.getCmd(),
                new int[]{
                        16,
                        61445,
                        61443,
                        8228,
                        41225,
                        41227,
                        57572,
                        57574,
                        41229,
                        41232,
                        57594,
                        41240,
                        57592,
                        41238,
                        55558,
                      },
                2,
                byte_subnet,
                byte_device
        );
        // Replies carry the request opcode plus one, so one is subtracted. Byte 5 is signed, so
        // the product is masked. For example, bytes 0xF0 and 0x04 give (−16 × 256) & 0xFFFF =
        // 61440, plus 4, minus 1 = 61443, the 0xF003 case.
        if (LocalCmd != null) {
            // 回复的操作码比请求的操作码大 1
            switch (((LocalCmd[5] * 256) & 0xffff) + (LocalCmd[6] & 0xff) - 1) {
                case 61445://0xF005
                    // The device confirmed the new address. Index 0 takes the edited value, so
                    // later comparisons see the slots as equal.
                    byte_subnet[0] = byte_subnet[1];
                    byte_device[0] = byte_device[1];
                    isSetDevice = true;
                    MLog.i("wifidevice", "isSetDevice");
                    break;
                case 61443:// 0xF003 Mac地址
                    // Every 0xF003 reply goes to resloveMac. toGetMac sends three queries, so up
                    // to three results can be added per save.
                    isGetMac = true;
                    MLog.i("wifidevice", "isGetMac");
                    Message message = handler.obtainMessage();
                    message.obj = LocalCmd;
                    message.what = 3;
                    handler.sendMessage(message);
                    break;
                case 16:// 0x0010
                    isSetReamrk = true;
                    MLog.i("wifidevice", "isSetReamrk");
                    break;
                case 8228:// 0x2024 服务器地址 handler 4
                    // Any 0x2024 reply sets the flag, whether it answers the server query, the
                    // server write or the 0x05 command. Handler case 4 parses only the query
                    // reply.
                    isGetServerIp = true;
                    Message ipmessage = handler.obtainMessage();
                    ipmessage.what = 4;
                    ipmessage.obj=LocalCmd;
                    handler.sendMessage(ipmessage);
                    MLog.i("wifidevice", "isGetMac恢复出厂设置成功！");
                    break;
                case 41225:// 0xA109 handler 5
                    // Stops requestSocketStatus resending and hands the reply to resloveA109.
                    isGetRestroe = true;
                    handler.sendMessage(handler.obtainMessage(5, LocalCmd));
                    break;
                case 41227:// 0xA10B
                    isSetRestore = true;
                   break;
                case 57572:// 0xE0E4 handler 6
                    // Stops requestAcStatus's first loop and hands the reply to resloveE0E4.
                    isGetACSetting = true;
                    Message acSetting = handler.obtainMessage();
                    acSetting.what = 6;
                    acSetting.obj = LocalCmd;
                    handler.sendMessage(acSetting);
                    break;
                case 57574:// 0xE0E6
                    // Confirms the 0xE0E6 AC setting write in modifyDevice.
                    isSetACSetting = true;
                    break;
                case 41229:// 0xA10D 空调继电器状态 handler 7
                    // Stops the 0xA10D query loops; request3R3ZStatus and requestAcStatus both
                    // poll this flag.
                    isGetACRelay = true;
                    Message encode_state = handler.obtainMessage();
                    encode_state.what = 7;
                    encode_state.obj = LocalCmd;
                    handler.sendMessage(encode_state);
                    break;
                case 41232:// 0xA110
                    // Confirms the 0xA110 relay-mode write.
                    isSetACRelay = true;
                    break;
                case 57594:// 0xE0FA
                    // No break follows this case or the 0xA118 case. A 0xE0FA reply therefore also
                    // sets isGetACBlackOut and isGetACRelay and posts message 10, and a 0xA118
                    // reply does the same from its own case. All three replies end in reslovea117.
                    isGetACTemType = true;
                    MLog.i("wifidevice","isE0F9摄氏度设置成功·！");
                case 41240:// 0xA118
                    isGetACBlackOut = true;
                    MLog.i("wifidevice","isa117空调断电设置成功·！");
                case 41238:// 0xA116 handler 10
                    isGetACRelay = true;
                    isGetACBlackOut = true;
                    Message acPro = handler.obtainMessage();
                    acPro.what = 10;
                    acPro.obj = LocalCmd;
                    handler.sendMessage(acPro);
                    break;
                // The temperature-unit reply also sets isGetACRelay, so a 0xA10D loop still
                // running stops resending once it arrives.
                case 57592:// 0xE0F8 handler 8
                    MLog.i("wifidevice","isE0F9摄氏度·！");
                    isGetACRelay = true;
                    isGetACTemType = true;
                    Message sensor = handler.obtainMessage();
                    sensor.what = 8;
                    sensor.obj = LocalCmd;
                    handler.sendMessage(sensor);
                    break;
                case 55558:// 0xD906 IR handler 14
                    // Any 0xD906 reply sets isGetIR. The _4, _5, _6 and _7 flags are set later by
                    // reslove0xd906 on the UI thread.
                    isGetIR = true;
                    Message ir = handler.obtainMessage();
                    ir.what = 14;
                    ir.obj = LocalCmd;
                    handler.sendMessage(ir);
                      break;
            }
        }
    }

    /**
     * Starts the startup queries, each on its own thread. The server address is queried for every
     * type; power-on restore, AC and relay state only for the types each method lists; and IR
     * remarks for the learning types. The threads run concurrently, so replies can arrive in any
     * order.
     */
    private void initdatatype() {
        getServerIp();
        requestSocketStatus();
        requestAcStatus();
        request3R3ZStatus();
        getES_IR();
        handler.removeMessages(99);
        handler.sendEmptyMessageDelayed(99, 5000L);
    }

    /**
     * 获取空调继电器状态
     */
    private void request3R3ZStatus() {
        // Relay-mode query for the listed relay types. After 500 ms it sends 0xA10D with no
        // payload, at most 10 times 200 ms apart. Once the reply sets isGetACRelay, the loop keeps
        // counting without sending; a reply after the second send ends the traffic about 900 ms
        // after start. Type 8 is also queried by requestAcStatus, and both threads reset the same
        // flag.
        if (mAirType == 7 || mAirType == 10 || mAirType == 14 || mAirType == 3 || mAirType == 12 || mAirType == 15 || mAirType == 23 || mAirType == 8) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500L);
                        byte[] Addition = new byte[0];
                        isGetACRelay = false;
                        for (int i = 0; i < 10; i++) {//循环10次
                            if (!isGetACRelay) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 41229, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 发送 0xA109 查询，直到收到回复
     */
    private void requestSocketStatus() {
        // Queries 0xA109 (power-on restore) for the listed types. It uses the same 500 ms start
        // and up to 10 sends 200 ms apart, until isGetRestroe is set.
        if (mAirType == 5 || mAirType == 4 || mAirType == 15 || mAirType == 3 || mAirType == 12 || mAirType == 7 || mAirType == 10 || mAirType == 14 || mAirType == 8 || mAirType == 20 || mAirType == 17
                || mAirType == 6) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500L);
                        byte[] Addition = new byte[0];
                        isGetRestroe = false;
                        for (int i = 0; i < 10; i++) {
                            if (!isGetRestroe) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) 0, 41225, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取空调
     */
    private void requestAcStatus() {
        // Only for AC types 8, 16 and 20. The four queries run one after another in a single
        // thread, each up to 10 × 200 ms, so a device that never answers holds the thread for
        // about 8.5 s.
        if (mAirType == 8 || mAirType == 16 || mAirType == 20) {
            new Thread(new Runnable() {//依次发送 0xE0E4、0xA10D、0xE0F8、0xA116 查询
                @Override
                public void run() {
                    try {
                        Thread.sleep(500L);
                        // 0xE0E4 and 0xA116 take a one-byte payload of 0; 0xA10D and 0xE0F8 take
                        // none.
                        byte[] Addition = new byte[1];
                        Addition[0] = 0;
                        isGetACSetting = false;
                        for (int i = 0; i < 10; i++) {
                            if (!isGetACSetting) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 57572, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }

                        Addition = new byte[0];
                        isGetACRelay = false;
                        for (int i = 0; i < 10; i++) {//循环10次
                            if (!isGetACRelay) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 41229, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }

                        Addition = new byte[0];//获取摄氏度
                        isGetACTemType = false;
                        for (int i = 0; i < 10; i++) {//循环10次
                            if (!isGetACTemType) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 57592, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }

                        Addition = new byte[]{0};
                        isGetACBlackOut = false;
                        for (int i = 0; i < 10; i++) {//循环10次
                            if (!isGetACBlackOut) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 41238, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 发送查询mac地址的命令
     */
    private void toGetMac() {
        // Runs on the save thread and blocks it for about 3 s. It zeroes check_mac, starts the 3 s
        // countdown and sends 0xF003 three times, 1 s apart. isGetMac is cleared but not polled,
        // so all three queries are sent whatever replies come back. Each reply adds a result to
        // getmaclist through resloveMac.
        for (int i = 0; i < 8; i++) {
            check_mac[i] = 0;
        }
        Addition = new byte[0];
        isGetMac = false;
        //获取MAC地址.
        mc.start();
        for (int i = 0; i < 3; i++) {
            // Sent to index 1, the address being moved to, so any device already answering there
            // reports its own source address back.
            myUdpSocket.SendUDPBuffer2(Addition, (short) 0, 61443, byte_subnet[1], byte_device[1], false);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters so replies no longer reach this activity, and stops the countdown. Threads
     * already started keep running until their loops end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mc.cancel();
    }
    /*获取服务器地址*/
    private void getServerIp() {
        // Queries the server settings with 0x2024 and payload byte 8. It is addressed to index 0,
        // the confirmed address, and sends without the 500 ms wait the other queries use. Up to 10
        // sends 200 ms apart, until any 0x2024 reply sets isGetServerIp.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] Addition = new byte[1];
                Addition[0] = 8;
                isGetServerIp = false;
                for (int i = 0; i < 10; i++) {
                    if (!isGetServerIp) {
                        myUdpSocket.SendUDPBuffer2(Addition, (short) (Addition.length), 8228, byte_subnet[0], byte_device[0], false);
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 查询设备备注
     */
    private void getES_IR() {
        // For the IR-learning types 19, 21 and 24 only. It shows the loading dialog through
        // message 15, then runs two threads at once: one reads the remark of each slot 1 to 7 in
        // turn, and the other asks which slots hold learned codes.
        if (mAirType == 19 ||
                mAirType == 21 ||
                mAirType == 24) {
            Message message = handler.obtainMessage();
            message.what = 15;
            handler.sendMessage(message);

            new Thread(new Runnable() {//依次查询第1到第7个的备注
                @Override
                public void run() {
                    // For each slot, up to 10 tries. Each try sends [5, slot], waits 200 ms and,
                    // if the reply flag is still clear, waits 800 ms more. A silent slot therefore
                    // costs about 10 s, and seven silent slots about 70 s. Slots 2 and 5 are
                    // answered but fill no field.
                    for (int i = 1; i < 8; i++) {
                        // Set on every slot, so it stays true until the reply for slot 7 clears it
                        // in reslove0xd906.
                        isfirstREQ = true;
                        byte[] Addition = new byte[2];
                        Addition[0] = 5;
                        Addition[1] = (byte) i;
                        MLog.i("isdevice", "查询设备备注5： " + i);
                        isGetIR_5 = false;
                        for (int j = 0; j < 10; j++) {
                            if (!isGetIR_5) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 55558, byte_subnet[1], byte_device[1], false);
                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (isGetIR_5) {
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(800L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends [7] once a second until the 0x07 reply sets isGetIR_7, at most 10
                    // times. It clears isGetIR before starting but stops on isGetIR_7.
                    byte[] Addition = new byte[1];
                    Addition[0] = 7;
                    isGetIR = false;
                    for (int j = 0; j < 10; j++) {
                        if (!isGetIR_7) {
                            myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 55558, byte_subnet[1], byte_device[1], false);
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * Writes one IR remark on its own thread, for types 19, 21 and 24. type is the device slot: 1
     * AC1, 3 TV, 4 TV box, 6 DVD, 7 proj. isShouldHideInput calls it when a remark field differs
     * from its baseline.
     */
    private void setES_IR_Write(final int type,final String remark) {
        if (mAirType == 19 ||
                mAirType == 21 ||
                mAirType == 24) {
            MLog.i("response", "测试是否点击外面ac1: " + type);
            new Thread(new Runnable() {//写入备注
                @Override
                public void run() {
                    // 26-byte payload. Bytes 0 to 5 are the fixed header set below, with the slot
                    // at byte 1; bytes 6 to 25 hold up to 20 remark bytes, with zeros after the
                    // text.
                    byte[] Addition = new byte[26];
                    Addition[0] = 6;
                    Addition[1] = (byte) (type);
                    Addition[2] = 0;
                    Addition[3] = 0x14;
                    Addition[4] = 1;
                    Addition[5] = 1;
                    old_str_ir_remark =remark;
                    // Remarks over 20 characters are cut to their first 19, and exactly 20 are
                    // kept; e.g. 25 characters leave 19, filling bytes 6 to 24. The copy loop
                    // writes one payload byte per encoded byte, so the filtered remark must encode
                    // to at most 20 bytes.
                    if (old_str_ir_remark.length() > 20) {
                        old_str_ir_remark = old_str_ir_remark.substring(0, 19);
                        MLog.e("IR修改备注成功:  " + old_str_ir_remark.length());
                    }
                    old_str_ir_remark = mRegex.getAcsii(old_str_ir_remark);
                    for (int j = 0; j < old_str_ir_remark.getBytes().length; j++) {
                        Addition[j + 6] = old_str_ir_remark.getBytes()[j];
                    }
                    isGetIR_6 = false;
                    // Same retry pattern as the read: up to 10 tries of 200 ms plus 800 ms, ending
                    // when the 0x06 reply sets isGetIR_6.
                    for (int j = 0; j < 10; j++) {
                        if (!isGetIR_6) {
                            myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 55558, byte_subnet[1], byte_device[1], false);
                            try {
                                Thread.sleep(200L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (isGetIR_6) {
                                break;
                            } else {
                                try {
                                    Thread.sleep(800L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }).start();
        }
    }
    /*获取mac返回值*/
    private void resloveMac(byte[] cmd) {
        // The query was sent to the edited address. A reply whose source differs from the Intent
        // address (old_sub, old_dev) means another device answers there, so "0" is recorded. A
        // reply from the Intent address adds "1" only when its MAC bytes are not all zero and
        // match macList's MAC. For example, when moving 1/10 to 1/20, a reply from 1/20 adds "0".
        if (old_sub == (cmd[1] & 0xff) && old_dev == (cmd[2] & 0xff)) {
            for (int i = 0; i < 8; i++) {
                check_mac[i] = cmd[i + 9];
            }
            boolean check4FFF = (check_mac[0] == (byte) 0x0) && (check_mac[1] == (byte) 0x0) && (check_mac[2] == (byte) 0x0) && (check_mac[3] == (byte) 0x0) && (check_mac[4] == (byte) 0x0) && (check_mac[5] == (byte) 0x0) && (check_mac[6] == (byte) 0x0) && (check_mac[7] == (byte) 0x0);
            boolean disSame = macList.get(0).check(check_mac);
            if (!check4FFF && disSame) {//MAC不全为0且校验通过
                getmaclist.add("1");
            }
        } else {
            getmaclist.add("0");
        }
        if (check_mac[0] != (byte) 0x0
                || check_mac[1] != (byte) 0x0
                || check_mac[2] != (byte) 0x0
                || check_mac[3] != (byte) 0x0
                || check_mac[4] != (byte) 0x0
                || check_mac[5] != (byte) 0x0
                || check_mac[6] != (byte) 0x0
                || check_mac[7] != (byte) 0x0) {
        } else {
        }
        boolean checkm = macList.get(0).check(check_mac);
    }
    /*获取服务器地址2024*/
    private void reslove2024(byte[] cmd) {
        // Parses the server-query reply when it comes from the Intent address: IP at bytes 11 to
        // 14, password at 17 to 20, enable flag at 21. Replies from other sources are ignored.
        byte[] data = new byte[4];
        if (old_sub == (cmd[1] & 0xff) && old_dev == (cmd[2] & 0xff)) {
            StringBuilder sb_ip = new StringBuilder();
            // Each byte is masked, so values above 127 print as 128 to 255 instead of negative
            // numbers.
            sb_ip.append(cmd[11] & 0xff).append(".").append(cmd[12] & 0xff).append(".").append(cmd[13] & 0xff).append(".").append(cmd[14] & 0xff);
            et_server_ip.setText(sb_ip.toString());

            data[0] = cmd[17];
            data[1] = cmd[18];
            data[2] = cmd[19];
            data[3] = cmd[20];
            // IntUtils.isIll decides whether the four password bytes are shown; when it returns
            // true the field is left blank.
            if (IntUtils.isIll(data)) {
                et_server_pwd.setText("");
            } else {
                et_server_pwd.setText(new String(data));
            }
            // Captured before the known addresses below are replaced by labels, so str_ip keeps
            // the dotted form.
            str_ip = et_server_ip.getText().toString().trim();
            str_pwd = et_server_pwd.getText().toString().trim();
            // The all-255 value and three known addresses are shown as server labels in 12-sp
            // text. getServerIpText turns such a label back into the address in its brackets when
            // saving.
            if (str_ip.equals("255.255.255.255")) {
                et_server_ip.setText("Example Server China(203.0.113.10)");
                et_server_ip.setTextSize(12);
            }
            if (str_ip.equals("203.0.113.10")) {
                et_server_ip.setText("Example Server China(203.0.113.10)");
                et_server_ip.setTextSize(12);
            }
            if (str_ip.equals("203.0.113.20")) {
                et_server_ip.setText("Example Server U.A.E(203.0.113.20)");
                et_server_ip.setTextSize(12);
            }
            if (str_ip.equals("203.0.113.30")) {
                et_server_ip.setText("Example Server U.S.A(203.0.113.30)");
                et_server_ip.setTextSize(12);
            }

            MLog.i("4ZONE", "str_ip" + str_ip);
            MLog.i("4ZONE", "str_pwd" + str_pwd);

            // Any non-zero enable byte sets EN to 1. A zero leaves EN at its earlier value.
            if (cmd[21] != 0) {
                EN = 1;
            }
        }
    }

	/**
	 * Byte 9 is the channel count, and byte 10 the first channel's mode: 0 means a specified value
	 * and anything else last status, matching the 0 and 1 modifyDevice writes. The value byte read
	 * is 11 for one channel, 13 for two, 14 for three and 16 for four; 0 selects the 0 option and
	 * anything else 100. Other counts keep what the first two lines leave: specified value
	 * checked, no value chosen.
	 */
	private void resloveA109(byte[] data) {
		rb_last.setChecked(true);
		rb_value.setChecked(true);
		
		// Also stored for the save thread, which sizes the multi-channel payload from it. It is
		// the signed byte value.
		socket_channel_num =data[9];
		MLog.i("wifidevice","返回的通道数：  "+socket_channel_num);
		if(socket_channel_num==1){
			if(data[10] == 0x00){
				rb_value.setChecked(true);
				if(data[11] == 0){
					rb_value_0.setChecked(true);
				}else {
					rb_value_100.setChecked(true);
				}
			}else {
				rb_last.setChecked(true);
			}
		}else if(socket_channel_num == 3){
			if(data[10] == 0x00){
				rb_value.setChecked(true);
				if(data[14] == 0){
					rb_value_0.setChecked(true);
				}else {
					rb_value_100.setChecked(true);
				}
			}else {
				rb_last.setChecked(true);
			}
		}else if(socket_channel_num == 2){
			if(data[10] == 0x00){
				rb_value.setChecked(true);
				if(data[13] == 0){
					rb_value_0.setChecked(true);
					MLog.i("wifidevice","返回的是0：  "+data[13]);
				}else {
					rb_value_100.setChecked(true);
					MLog.i("wifidevice","返回的是100：  "+data[13]);
				}
			}else {
				rb_last.setChecked(true);
			}
		}else if(socket_channel_num == 4){
			if(data[10] == 0x00){
				rb_value.setChecked(true);
				if(data[16] == 0){
					rb_value_0.setChecked(true);
					MLog.i("wifidevice","返回的是0：  "+data[13]);
				}else {
					rb_value_100.setChecked(true);
					MLog.i("wifidevice","返回的是100：  "+data[13]);
				}
			}else {
				rb_last.setChecked(true);
			}
		}
	}

	/**
	 * Handles only replies whose byte 9 is 0xF8. Bytes 11 and 12 are the AC subnet and device, 16
	 * and 17 fill the lid and uid fields, byte 14 is the mode (0 HVAC, 1 FCU, 2 IR, 3 VRC) and
	 * byte 13 the spinner index. check() runs the mode listener, which shows the matching panels.
	 */
	private void resloveE0E4(byte[] data) {
		if((data[9]&0xFF) == 0xF8){
			et_ac_subnet_id.setText(""+(data[11]&0xFF));
			et_ac_device_id.setText(""+(data[12]&0xFF));
			et_ac_lid.setText(""+(data[16]&0xFF));
			et_ac_uid.setText(""+(data[17]&0xFF));
			switch (data[14]&0xFF) {
			case 0:
				rg_ac_setting.check(R.id.rb_ac_hvac);
				break;
			case 1:
				rg_ac_setting.check(R.id.rb_ac_fcu);
					// An index outside the spinner's range is ignored; e.g. 5 leaves the FCU
					// spinner as it was.
					if((data[13]&0xFF)>=0&&(data[13]&0xFF)<=3){
						nice_spinner_fcu.setSelectedIndex(data[13]&0xFF);
					}
					MLog.i("nice_spinner_fcu","选择的值"+(data[13]&0xFF));
				break;
			case 2:
				rg_ac_setting.check(R.id.rb_ac_ir);
				if((data[13]&0xFF)>=0&&(data[13]&0xFF)<=2){
					nice_spinner_ir.setSelectedIndex(data[13]&0xFF);
				}
				break;
			case 3:
				rg_ac_setting.check(R.id.rb_ac_vrc);
				break;
			
			default:
				break;
			}
		}
	}

	/**
	 * Byte 9 is the relay mode code, using the same values modifyDevice sends with 0xA110 (1
	 * light, 2 fan, 3 HVAC, 4 curtain, up to 21 water based). check() runs the relay listener
	 * first, so visibility changes before the labels here are set again. Code 0x0F and codes above
	 * 0x15 leave the group unchanged.
	 */
	private void resloveA10D(byte[] data) {
		switch (data[9]&0xFF) {
		case 0x01:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_light);
			tv_tips_one.setText("CH1");
			tv_tips_two.setText("CH2");
			tv_tips_thr.setText("CH3");
			//设备房间名称，设备通道显示，
			el_wifi_room.setVisibility(View.VISIBLE);
			rl_set_channel.setVisibility(View.VISIBLE);
			el_wifi_channel.setVisibility(View.VISIBLE);
			//按键恢复到上次状态显示
			ll_socket_restore.setVisibility(View.VISIBLE);
			//设备通道名称显示
			el_wifi_socket_body.setVisibility(View.VISIBLE);

			// Same per-type label hiding as the listener; type 15 also labels the fourth terminal.
			if(mAirType == 10){
				tv_tips_thr.setVisibility(View.GONE);
				tv_tips_thr_titel.setVisibility(View.GONE);
			}
			if(mAirType == 15){
				tv_tips_four.setText("CH4");
			}
			if(mAirType == 12){
				tv_tips_thr.setVisibility(View.GONE);
				tv_tips_thr_titel.setVisibility(View.GONE);
			}

			break;
		case 0x02:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_fan);
			//设置界面风机类型的文字显示
			tv_tips_one.setText("Low");
			tv_tips_two.setText("Med");
			tv_tips_thr.setText("High");
			break;
		case 0x03:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_hvac);
			tv_tips_one.setText("Cool");
			tv_tips_two.setText("Hot");
			tv_tips_thr.setText("Fan");
			break;
		case 0x04:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_curtain);
			//设备通道名称显示
			rl_set_channel.setVisibility(View.VISIBLE);
			el_wifi_channel.setVisibility(View.VISIBLE);
			tv_tips_one.setText("Open");
			tv_tips_two.setText("Close");
			tv_tips_thr.setText("Light");
			if(mAirType == 12){
				ll_channel_3.setVisibility(View.GONE);
				tv_tips_thr.setVisibility(View.GONE);
			}
			if(mAirType == 7){
				ll_channel_3.setVisibility(View.VISIBLE);
			}
			if(mAirType == 10){
				tv_tips_thr.setVisibility(View.GONE);
				tv_tips_thr_titel.setVisibility(View.GONE);
			}
			break;
		case 0x05:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_hvac_water_cooler);
			tv_tips_one.setText("Cool");
			tv_tips_two.setText("Low");
			tv_tips_thr.setText("High");
			break;
		case 0x06:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_hvac_open_close);
			tv_tips_one.setText("Open");
			tv_tips_two.setText("Close");
			tv_tips_thr.setText("Fan");
			break;
		case 0x07:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_hvac4_cool_lmh);
			tv_tips_one.setText("Cool");
			tv_tips_two.setText("L");
			tv_tips_thr.setText("M");
			tv_tips_four.setText("H");
			break;
		case 0x08:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_hvac5_heat_lmh);
			tv_tips_one.setText("Heat");
			tv_tips_two.setText("L");
			tv_tips_thr.setText("M");
			tv_tips_four.setText("H");
			break;
		case 0x09:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_hvac6_cool_heat_lh);
			tv_tips_one.setText("Heat");
			tv_tips_two.setText("L");
			tv_tips_thr.setText("M");
			tv_tips_four.setText("H");
			break;
		case 0x0A:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_none);
			tv_tips_one.setText("");
			tv_tips_two.setText("");
			tv_tips_thr.setText("");
			break;
		case 0x0B:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_single_or_double);
			tv_tips_one.setText("Y1");
			tv_tips_two.setText("W1");
			tv_tips_thr.setText("O/B");
			tv_tips_four.setText("G");
			tv_tips_five.setText("*");
			break;
		case 0x0C:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_thermostat);
			tv_tips_one.setText("G1");
			tv_tips_two.setText("G2");
			tv_tips_thr.setText("G3");
			tv_tips_four.setText("Y1");
			tv_tips_five.setText("W1");
			break;
		case 0x0D:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_2curtain);
			tv_tips_one.setText("Open");
			tv_tips_two.setText("Close");
			tv_tips_thr.setText("Open");
			tv_tips_four.setText("Close");
			break;
		case 0x0E:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_1curtain2light);
			tv_tips_one.setText("Open");
			tv_tips_two.setText("Close");
			tv_tips_thr.setText("CH3");
			tv_tips_four.setText("CH4");
			break;
		case 0x10:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_cooling_heating);
			tv_tips_one.setText("G");
			tv_tips_two.setText("Y");
			tv_tips_thr.setText("W");
			tv_tips_four.setText("O/B");
			break;
		case 0x11:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_roomcooling);
			tv_tips_one.setText("Y");
			tv_tips_two.setText("G1");
			tv_tips_thr.setText("G2");
			tv_tips_four.setText("G3");
			break;
		case 0x12:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_roomheating);
			tv_tips_one.setText("W");
			tv_tips_two.setText("G1");
			tv_tips_thr.setText("G2");
			tv_tips_four.setText("G3");
			break;
		case 0x13:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_roomfan);
			tv_tips_one.setText("G1");
			tv_tips_two.setText("G2");
			tv_tips_thr.setText("G3");
			break;
		case 0x14:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_room_thermostat);
			tv_tips_one.setText("G");
			tv_tips_two.setText("Y");
			tv_tips_thr.setText("W");
			break;
		case 0x15:
			rg_ac_relay_setting.check(R.id.rb_ac_relay_water_based);
			tv_tips_one.setText("Y");
			tv_tips_two.setText("G1");
			tv_tips_thr.setText("G3");
			break;
			
		default:
			break;
		}
	}

	/**
	 * Byte 13: 0 checks Celsius and 1 Fahrenheit; other values leave the choice unchanged.
	 * Checking runs the unit listener, which also writes sensor_condition1.
	 */
	private void resloveE0F9(byte[] data) {
		switch (data[13]&0xFF) {
		case 0:
			rg_ac_tempt_type_cf.check(R.id.rb_ac_tempt_type_c);
			break;
		case 1:
			rg_ac_tempt_type_cf.check(R.id.rb_ac_tempt_type_f);
			break;

		default:
			break;
		}
	}

	/**
	 * Byte 11: 0 selects power on and 1 restore. This runs alike for 0xA116, 0xA118 and 0xE0FA
	 * replies.
	 */
	private void reslovea117(byte[] data) {
		switch (data[11]&0xFF) {
		case 0:
			rg_ac_black_out_setting.check(R.id.rb_ac_power_on);
			break;
		case 1:
			rg_ac_black_out_setting.check(R.id.rb_ac_power_restore);
			break;

		default:
			break;
		}
	}

	/**
	 * Handles 0xD906 replies. When byte 9 is 0xF8, byte 10 names the sub-command answered (5 read
	 * remark, 6 write remark, 7 learned-code list, 3 code saved, 4 code deleted) and byte 11 the
	 * slot. Any other byte 9 closes the loading dialog and, for a slot-7 read, ends the read
	 * sequence.
	 */
	private void reslove0xd906(byte[] data) {//d906返回的数据
		if((data[9]&0xFF) == 0xF8){
			if((data[10]&0xFF) == 0x05){
				mLoadingDialog.CloseDialog();
				// The remark is the 20 bytes from index 13, made into a String and filtered.
				// Storing the shown text as the old_* baseline keeps isShouldHideInput from
				// writing the value just read back to the device.
				byte[] temp = new byte[20];
				for(int i=0;i<temp.length;i++){
					temp[i] = (byte) (data[i+13]&0xFF);//从Index[13]开始截取名称，长度为20
				}
				str_ir_remark = new String(temp);
				MLog.e("IR备注名为: "+" "+mRegex.getAcsii(str_ir_remark));
				//显示备注名称
				switch (data[11]&0xFF) {
				case 1:
                    // Setting isGetIR_5 ends the current slot's retries in getES_IR's read thread.
                    // A reply for a slot not listed in this switch leaves that slot retrying.
                    isGetIR_5 = true;
					et_learn_ir_ac1_remark.setText(mRegex.getAcsii(str_ir_remark));
					old_AC1_remark = et_learn_ir_ac1_remark.getText().toString().trim();
					break;
				case 2:
                    isGetIR_5 = true;
					mLoadingDialog.CloseDialog();
					break;
				case 3:
                    isGetIR_5 = true;
					et_learn_ir_tv_remark.setText(mRegex.getAcsii(str_ir_remark));
					old_TV_remark = et_learn_ir_tv_remark.getText().toString().trim();
					break;
				case 4:
                    isGetIR_5 = true;
					et_learn_ir_tv_box_remark.setText(mRegex.getAcsii(str_ir_remark));
					old_TVBOX_remark = et_learn_ir_tv_box_remark.getText().toString().trim();
					break;
				case 5:
                    isGetIR_5 = true;
					mLoadingDialog.CloseDialog();
					break;
				case 6:
                    isGetIR_5 = true;
					et_learn_ir_dvd_remark.setText(mRegex.getAcsii(str_ir_remark));
					old_DVD_remark = et_learn_ir_dvd_remark.getText().toString().trim();
					break;
				case 7:
                    isGetIR_5 = true;
					// Slot 7 is the last slot read, so remark writes from isShouldHideInput are
					// allowed from this point on.
					isfirstREQ = false;
					et_learn_ir_proj_remark.setText(mRegex.getAcsii(str_ir_remark));
					old_PRO_remark = et_learn_ir_proj_remark.getText().toString().trim();
					break;
				}

			}

			if((data[10]&0xFF) == 0x06){
				switch (data[11]&0xFF) {
				//下面是修改备注的返回
				case 1:
                    isGetIR_6 = true;
					MLog.e("IR修改AC1备注成功: "+" "+1);
					break;
				case 3:
                    isGetIR_6 = true;
					MLog.e("IR修改TV备注成功:: "+" "+3);
					break;
				case 4:
                    isGetIR_6 = true;
					MLog.e("IR修改TVBOX备注成功:: "+" "+4);
					break;
				case 6:
                    isGetIR_6 = true;
					MLog.e("IR修改DVD备注成功:: "+" "+6);
					break;
				case 7:
                    isGetIR_6 = true;
					MLog.e("IR修改PRO备注成功:: "+" "+7);
					break;
				}
			}
			
			//判断是否有红外类型
			if((data[10]&0xFF) == 0x07){
                // Learned-code flags sit at byte 12 + slot: 13 for AC1, 15 TV, 16 TV box, 18 DVD,
                // 19 proj. A flag of 1 shows that slot's delete icon, anything else hides it.
                // Bytes 14 and 17 (slots 2 and 5) are read into locals only.
                isGetIR_7 = true;
				if((data[13]&0xFF) == 0x01){
					iv_learn_ir_ac1_delete.setVisibility(View.VISIBLE);
					MLog.e("IRiv_learn_ir_ac1_delete为: "+" "+1);
				}else {
					iv_learn_ir_ac1_delete.setVisibility(View.INVISIBLE);
				}
				byte Indexi = data[14];//暂时未知道有什么用
				if((data[15]&0xFF) == 0x01){
					iv_learn_ir_tv_delete.setVisibility(View.VISIBLE);
					MLog.e("IRiv_learn_ir_tv_delete为: "+" "+1);
				}else {
					iv_learn_ir_tv_delete.setVisibility(View.INVISIBLE);
				}
				if((data[16]&0xFF) == 0x01){
					iv_learn_ir_tv_box_delete.setVisibility(View.VISIBLE);
					MLog.e("IRiv_learn_ir_tv_box_delete为: "+" "+1);
				}else {
					iv_learn_ir_tv_box_delete.setVisibility(View.INVISIBLE);
				}
				byte Indexj = data[17];//暂时未知道有什么用
				if((data[18]&0xFF) == 0x01){
					iv_learn_ir_dvd_delete.setVisibility(View.VISIBLE);
					MLog.e("IRiv_learn_ir_dvd_delete为: "+" "+1);
				}else {
					iv_learn_ir_dvd_delete.setVisibility(View.INVISIBLE);
				}
				if((data[19]&0xFF) == 0x01){
					iv_learn_ir_proj_delete.setVisibility(View.VISIBLE);
					MLog.e("IRiv_learn_ir_proj_delete为: "+" "+1);
				}else {
					iv_learn_ir_proj_delete.setVisibility(View.INVISIBLE);
				}

			}
			
			//保存码组成功
			if((data[10]&0xFF) == 0x03){
				// Code saved for a slot: its delete icon is shown.
				if((data[11]&0xFF) == 0x01){
					iv_learn_ir_ac1_delete.setVisibility(View.VISIBLE);
					MLog.e("IR保存ac1码组成功: "+" "+1);
				}
				if((data[11]&0xFF) == 0x03){
					iv_learn_ir_tv_delete.setVisibility(View.VISIBLE);
					MLog.e("IR保存ac1码组成功: "+" "+1);
				}
				if((data[11]&0xFF) == 0x04){
					iv_learn_ir_tv_box_delete.setVisibility(View.VISIBLE);
					MLog.e("IR保存ac1码组成功: "+" "+1);
				}
				if((data[11]&0xFF) == 0x06){
					iv_learn_ir_dvd_delete.setVisibility(View.VISIBLE);
					MLog.e("IR保存ac1码组成功: "+" "+1);
				}
				if((data[11]&0xFF) == 0x07){
					iv_learn_ir_proj_delete.setVisibility(View.VISIBLE);
					MLog.e("IR保存ac1码组成功: "+" "+1);
				}

			}
						
			if((data[10]&0xFF) == 0x04){
				// Delete confirmed: sets isGetIR_4 so DeleteCode's thread stops resending, hides
				// the icon, closes the loading dialog and shows a toast.
				if((data[11]&0xFF) == 0x01){
					mLoadingDialog.CloseDialog();
					isGetIR_4 = true;
					iv_learn_ir_ac1_delete.setVisibility(View.INVISIBLE);
					showToast("Delete success");
				}
				if((data[11]&0xFF) == 0x03){
					mLoadingDialog.CloseDialog();
                    isGetIR_4 = true;
					iv_learn_ir_tv_delete.setVisibility(View.INVISIBLE);
					showToast("Delete success");
				}
				if((data[11]&0xFF) == 0x04){
					mLoadingDialog.CloseDialog();
                    isGetIR_4 = true;
					iv_learn_ir_tv_box_delete.setVisibility(View.INVISIBLE);
					showToast("Delete success");
				}
				if((data[11]&0xFF) == 0x06){
					mLoadingDialog.CloseDialog();
                    isGetIR_4 = true;
					iv_learn_ir_dvd_delete.setVisibility(View.INVISIBLE);
					showToast("Delete success");
				}
				if((data[11]&0xFF) == 0x07){
					mLoadingDialog.CloseDialog();
                    isGetIR_4 = true;
					iv_learn_ir_proj_delete.setVisibility(View.INVISIBLE);
					showToast("Delete success");
				}
			}
					
				
		}else {
            // A non-0xF8 reply to the slot-7 read still ends the read sequence, so remark writes
            // are not held off after it.
            if((data[10]&0xFF) == 0x05){
                if((data[11]&0xFF) == 0x07){
                    isfirstREQ = false;
                }
            }
			mLoadingDialog.CloseDialog();
		}
	}

	/**
	 * Dispatches every click on this screen. Section headers toggle their ExpandableLayout and
	 * rotate the arrow, Save starts the save, Copy copies the MAC, and the IR icons delete codes
	 * or open the brand dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_wifi_back:
			finish();
			break;
		case R.id.rl_wifi_titel:
			if (el_wifi_comment.isExpanded()) {
				el_wifi_comment.collapse();
			} else {
				el_wifi_comment.expand();
			}
			break;
		case R.id.rl_socket_view:
			showAnimation(iv_socket_head);
			if (el_wifi_socket_body.isExpanded()) {
				el_wifi_socket_body.collapse();
				iv_socket_head.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_socket_body.expand();
				iv_socket_head.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.rl_socket_server_info_view:
			showAnimation(iv_server);
			if (el_wifi_socket_server_info.isExpanded()) {
				el_wifi_socket_server_info.collapse();
				iv_server.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_socket_server_info.expand();
				iv_server.setImageResource(R.drawable.arrow_down);
			}
			break;

		case R.id.ll_set_room:
			showAnimation(iv_set_room);
			if (el_wifi_room.isExpanded()) {
				el_wifi_room.collapse();
				iv_set_room.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_room.expand();
				iv_set_room.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.ll_set_device:
			isSetdevice = true;
			showAnimation(iv_arrow);
			if (el_wifi_restore.isExpanded()) {
				el_wifi_restore.collapse();
				iv_arrow.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_restore.expand();
				iv_arrow.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.ll_ac_total_head:
			isAcsetting = true;
			showAnimation(iv_ac_setting);
			if (el_wifi_ac_setting.isExpanded()) {
				el_wifi_ac_setting.collapse();
				iv_ac_setting.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_ac_setting.expand();
				iv_ac_setting.setImageResource(R.drawable.arrow_down);
			}
			break;

		case R.id.rl_set_ac_relay:
			isSetacrelay = true;
			showAnimation(iv_ac_relay);
			if (el_wifi_ac_relay_setting.isExpanded()) {
				el_wifi_ac_relay_setting.collapse();
				iv_ac_relay.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_ac_relay_setting.expand();
				iv_ac_relay.setImageResource(R.drawable.arrow_down);
			}
			break;

		case R.id.rl_set_channel:
			showAnimation(iv_set_channel);
			if (el_wifi_channel.isExpanded()) {
				el_wifi_channel.collapse();
				iv_set_channel.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_channel.expand();
				iv_set_channel.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.rl_set_learn_ir:
			showAnimation(iv_set_learn_ir);
			if (el_wifi_learn_ir.isExpanded()) {
				el_wifi_learn_ir.collapse();
				iv_set_learn_ir.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_learn_ir.expand();
				iv_set_learn_ir.setImageResource(R.drawable.arrow_down);
			}
			break;

		case R.id.rl_ac_tempt_type_cf:
			isSetTemptType = true;
			showAnimation(iv_ac_tempt_type_cf);
			if (el_wifi_ac_tempt_type_cf.isExpanded()) {
				el_wifi_ac_tempt_type_cf.collapse();
				iv_ac_tempt_type_cf.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_ac_tempt_type_cf.expand();
				iv_ac_tempt_type_cf.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.rl_ac_black_out_setting:
			showAnimation(iv_ac_black_out_setting);
			if (el_wifi_ac_black_out_setting.isExpanded()) {
				el_wifi_ac_black_out_setting.collapse();
				iv_ac_black_out_setting.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_ac_black_out_setting.expand();
				iv_ac_black_out_setting.setImageResource(R.drawable.arrow_down);
			}

			break;
		case R.id.btn_wifi_edit:
			showEditDialog();
			break;

		case R.id.btn_wifi_save:
			// checkData validates the IDs and fills the str_* fields first. The reply flags are
			// reset and the restore choice snapshotted on the UI thread, then modifyDevice runs
			// the device writes on its own thread.
			if (checkData()) {
				progressDialog.setMessage("Saving···");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				isSetReamrk = false;
				isSetDevice = false;
				isCheckLast = rb_last.isChecked();
				isCheckValue_0 = rb_value_0.isChecked();
				modifyDevice();
				// Runs at once, before any device step is confirmed. When getmaclist holds no "0"
				// from an earlier check, the new IDs, remark and MAC text go into preferences even
				// if a later step fails.
				if (isSubDevAvailable()) {
					savedeviceinfo();
					et_subnet.setBackgroundResource(R.drawable.bg_et_room_name);
					et_device.setBackgroundResource(R.drawable.bg_et_room_name);
				}
			}
			break;
		case R.id.btn_wifi_copy:
			copy();
			break;
		case R.id.iv_channel_1:
			showPhotoSelectDialog(1);
			break;
		case R.id.iv_channel_2:
			showPhotoSelectDialog(2);
			break;
		case R.id.iv_channel_3:
			showPhotoSelectDialog(3);
			break;
		case R.id.iv_channel_4:
			showPhotoSelectDialog(4);
			break;

		case R.id.iv_wifi_room:
			// The room dialog is shared with the IRE room button. Each button installs its own
			// listener when it opens the dialog, so a pick updates the room of the button that
			// opened it.
			dialog.show();
			dialog.setOnclikListenser(new RoomSelectDialog.OnclickListenser() {

				@Override
				public void onclick(String id, int roomID, String roomName) {
					setRoomInfo(id, roomID, roomName);
					dialog.dismiss();
				}
			});
			break;
		case R.id.iv_wifi_ire_room:
			dialog.show();
			dialog.setOnclikListenser(new RoomSelectDialog.OnclickListenser() {

				@Override
				public void onclick(String id, int roomID, String roomName) {
					setIRERoomInfo(id, roomID, roomName);
					dialog.dismiss();
				}
			});
			break;
		case R.id.rl_ire_view:
			showAnimation(iv_ire);
			if (el_wifi_ire_info.isExpanded()) {
				el_wifi_ire_info.collapse();
				iv_ire.setImageResource(R.drawable.arrow_up);
			} else {
				el_wifi_ire_info.expand();
				iv_ire.setImageResource(R.drawable.arrow_down);
			}
			break;

		case R.id.imbtn_clean:
			et_server_ip.setText("");
			break;

		// Delete icons send the 0xD906 delete for their slot. Setting icons open the brand dialog
		// and record selectIR, which is assigned after startActivityForResult; onResume reads it
		// when this activity resumes.
		case R.id.iv_learn_ir_ac1_delete:
			DeleteCode("AC1");
			break;
		case R.id.iv_learn_ir_ac1_setting:
			showAddBrandModifyDialog("AC1");
			selectIR = 1;
			break;
		case R.id.iv_learn_ir_dvd_delete:
			DeleteCode("DVD");
			break;
		case R.id.iv_learn_ir_dvd_setting:
			showAddBrandModifyDialog("DVD");
			selectIR = 4;
			break;
		case R.id.iv_learn_ir_proj_delete:
			DeleteCode("PRO");
			break;
		case R.id.iv_learn_ir_proj_setting:
			showAddBrandModifyDialog("PRO");
			selectIR = 5;
			break;
		case R.id.iv_learn_ir_tv_delete:
			DeleteCode("TV");
			break;
		case R.id.iv_learn_ir_tv_setting:
			showAddBrandModifyDialog("TV");
			selectIR = 2;
			break;
		case R.id.iv_learn_ir_tv_box_delete:
			DeleteCode("TVBOX");
			break;
		case R.id.iv_learn_ir_tv_box_setting:
			showAddBrandModifyDialog("TVBOX");
			selectIR = 3;
			break;
		// Saves the AC, remote-control and version rows for the current room directly, without any
		// device write.
		case R.id.btn_add_brand:
			saveaAcToDB();
			SaveRemoteControlToDB();
			SaveVersionToDB();
			showToast("Save success");
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the three server labels and keeps them in names, which the popup uses for its height.
	 */
	public List<String> getData() {
		names = new ArrayList<String>();
		names.add("Demo Server China(203.0.113.1)");
		names.add("Demo Server U.A.E(203.0.113.2)");
		names.add("Demo Server U.S.A(203.0.113.3)");
		return names;
	}

	/**
	 * Stores the edited IDs, the remark and the MAC text as displayed. sendselfinfotoserver later
	 * splits the networkP2p value on "-". Integer.parseInt runs on text that checkData has already
	 * accepted.
	 */
	private void savedeviceinfo() {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("subnetID", Integer.parseInt(et_subnet.getText().toString()));
		ed.putInt("deviceID", Integer.parseInt(et_device.getText().toString()));
		ed.putString("remark", et_wifi_remark.getText().toString());
		ed.putString("networkP2p", tv_wifi_mac.getText().toString().trim());
		ed.commit();
	}

	/**
	 * Rotates the arrow from 0° to 180° about its centre in 200 ms and keeps the end state
	 * (fillAfter). Each call starts again from 0°, so the arrow image set in onClick carries the
	 * direction.
	 */
	public void showAnimation(View view) {
		ImageView iv = (ImageView) view;
		float pivotX = iv.getWidth() / 2f;
		float pivotY = iv.getHeight() / 2f;
		RotateAnimation animation = new RotateAnimation(0f, 180f, pivotX, pivotY);
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		iv.startAnimation(animation);
	}

	/**
	 * Copies the displayed MAC text to the clipboard. Empty text only shows a toast.
	 */
	private void copy() {
		if (tv_wifi_mac.getText().toString().trim().length() == 0) {
			showToast("nothing to copy");
			return;
		}
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(tv_wifi_mac.getText());
		showToast("Copy success");
	}

	// Lets the user pick the channel icon from the defaults, the gallery or the camera
	private void showPhotoSelectDialog(int channel) {
		// Request codes: 4 built-in icon, 5 gallery, 6 camera (written to temp.jpg in the external
		// cache), all answered in onActivityResult. Codes 5 and 6 then go through crop request 7.
		// isPhoto is set before the result arrives.
		mChannel = channel;
		final SelectPhotoDialog dialog = new SelectPhotoDialog(this);
		dialog.show();
		dialog.setOnclickListener(new SelectPhotoDialog.OnclickListener() {

			@Override
			public void selectDefaule() {
				intent = new Intent(WifiDeviceActivity.this, GetLightTypeActivity.class);
				startActivityForResult(intent, 4);
				dialog.dismiss();
				setIsPhoto(false);
			}

			@Override
			public void selectAlbums() {
				intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 5);
				dialog.dismiss();
				setIsPhoto(true);
			}

			@Override
			public void selectCamera() {
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
				startActivityForResult(intent, 6);
				dialog.dismiss();
				setIsPhoto(true);
			}
		});
	}

	/**
	 * Channels outside 1..4 change nothing.
	 */
	private void setIsPhoto(boolean b) {
		if (mChannel > 0 && mChannel <= 4) {
			isPhoto[mChannel - 1] = b;
		}
	}

	// Custom room photos are loaded from file, built-in icons by drawable name
	private void setRoomInfo(String id, int roomID, String roomName) {
		this.roomID = roomID;
		try {
			// Names containing "photo" are user pictures loaded from file. Other names are looked
			// up as R.drawable fields by reflection; for a static field the argument to getInt is
			// ignored. Any exception, including a name with no such field, is swallowed and leaves
			// the old image, but the room ID and name are still applied.
			if (id.contains("photo")) {
				Bitmap bitmap = ImageUtil.ImageNameToBitmap(id + ".png");
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				iv_wifi_room.setImageDrawable(drawable);
			} else {
				Field field = R.drawable.class.getField(id);
				int resourceID = field.getInt(field.getName());
				iv_wifi_room.setImageResource(resourceID);
			}
		} catch (Exception e) {
		}
		tv_roomname.setText(roomName);
	}

	/**
	 * Same as setRoomInfo, but for the IRE room: updates ire_roomID and its own image and label.
	 */
	private void setIRERoomInfo(String id, int roomID, String roomName) {
		this.ire_roomID = roomID;
		try {
			if (id.contains("photo")) {
				Bitmap bitmap = ImageUtil.ImageNameToBitmap(id + ".png");
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				iv_wifi_ire_room.setImageDrawable(drawable);
			} else {
				Field field = R.drawable.class.getField(id);
				int resourceID = field.getInt(field.getName());
				iv_wifi_ire_room.setImageResource(resourceID);
			}
		} catch (Exception e) {
		}
		tv_wifi_ire_room_name.setText(roomName);
	}

	/**
	 * Reads the form into the str_* fields that the save thread and the save methods use. Returns
	 * false with a toast when an ID is empty or outside 1 to 255 after IntUtils.parseInt; e.g. "0"
	 * or "256" is rejected and "255" accepted.
	 */
	private boolean checkData() {
		str_command = et_wifi_remark.getText().toString().trim();
		str_subnetID = et_subnet.getText().toString().trim();
		str_deviceID = et_device.getText().toString().trim();
		str_channel_1_remark = et_channel_1.getText().toString().trim();
		str_channel_2_remark = et_channel_2.getText().toString().trim();
		str_channel_3_remark = et_channel_3.getText().toString().trim();

		if (str_command.isEmpty()) {
			str_command = "";
		}

		// The remark is filtered, then cut to 19 characters if it is longer than 20, the same rule
		// as setES_IR_Write; the 0x0010 payload holds 20 bytes.
		str_command = mRegex.getAcsii(str_command);
		if (str_command.length() > 20) {
			str_command = str_command.substring(0, 19);
		}

		if (str_subnetID.isEmpty()) {
			showToast("Subnet ID can not empty");
			return false;
		}
		if (str_deviceID.isEmpty()) {
			showToast("Device ID can not empty");
			return false;
		}
		int subnetID = IntUtils.parseInt(str_subnetID);
		int deviceID = IntUtils.parseInt(str_deviceID);

		if (subnetID <= 0 || subnetID > 255) {
			showToast("Subnet Id between 1 and 255");
			return false;
		}

		if (deviceID <= 0 || deviceID > 255) {
			showToast("Device ID Id between 1 and 255");
			return false;
		}
		return true;
	}


    /**
     * Performs the save on a worker thread in a fixed order: MAC check, address, remark, server,
     * 0x05 command, power-on restore, AC settings, relay mode, then database messages and an
     * optional service restart. Each write is resent every 200 ms, up to 10 times, until onEvent
     * sets its flag. Most failed steps send msg (handler case 2) and return; success ends with
     * message 1.
     */
    private void modifyDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One Message serves every failure. It is sent at most once, because each send is
                // followed by return; the black-out step sends a copy instead.
                Message msg = handler.obtainMessage();
                msg.obj = "save fail";
                msg.what = 2;

                try {
                    // 6、获取设备MAC地址
                    toGetMac();
                    // toGetMac has just blocked about 3 s while its three queries went out and
                    // resloveMac recorded the results. This pause gives a late reply time to be
                    // handled.
                    Thread.sleep(200);
                    //7、判断地址冲突
                    if (isSubDevAvailable()) {
                        // 8、更改地址
                        Addition = new byte[10];
                        // Any "0" in getmaclist means a device other than this one answered at the
                        // edited address, and the branch at the end reports the conflict.
                        // Otherwise the 0xF005 payload is built: the device's 8-byte MAC, then the
                        // new subnet and device IDs.
                        for (int i = 0; i < 8; i++) {
                            Addition[i] = macList.get(0).mac[i];
                        }
                        Addition[8] = (byte) IntUtils.parseInt(str_subnetID);
                        Addition[9] = (byte) IntUtils.parseInt(str_deviceID);
                        isSetDevice = false;
                        // An unchanged address is treated as already confirmed, so nothing is
                        // sent.
                        if (byte_subnet[0] == byte_subnet[1] && byte_device[0] == byte_device[1]) {
                            isSetDevice = true;
                        }
                        for (int i = 0; i < 10; i++) {
                            if (!isSetDevice) {
                                // Sent to the subnetID and deviceID fields, which still hold the
                                // Intent address, so the write reaches the device where it
                                // currently answers.
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xF005, (byte) subnetID, (byte) deviceID, false);
                                Thread.sleep(200);
                            } else {
                                break;
                            }
                        }
                        if (!isSetDevice) {
                            msg.obj = "Modify NetID and DevID fail";
                            handler.sendMessage(msg);
                            return;
                        }

                        // 9、修改备注名称
                        Addition = new byte[20];
                        // 20-byte remark payload; unused bytes stay zero. The filter and
                        // 19-character cut in checkData keep the text within it. It is sent to
                        // index 1, the new address.
                        for (int i = 0; i < str_command.getBytes().length; i++) {
                            Addition[i] = str_command.getBytes()[i];
                        }
                        isSetReamrk = false;
                        // An unchanged remark counts as confirmed, so nothing is sent.
                        if (str_command.equals(old_str_command)) {
                            isSetReamrk = true;
                        }
                        for (int i = 0; i < 10; i++) {
                            if (!isSetReamrk) {
                                myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0x0010, byte_subnet[1], byte_device[1], false);
                                Thread.sleep(200);
                            } else {
                                break;
                            }
                        }

                        if (!isSetReamrk) {
                            msg.obj = "Modify command fail";
                            handler.sendMessage(msg);
                            return;
                        }

                        // 10、修改服务器地址
                        int airType = mAirType;
                        // isHaveIPServer is true for every type from 1 to 25. The write goes out
                        // only when the field resolves to a valid IP and the password has at least
                        // 4 characters; otherwise a blank toast is requested and the step is
                        // skipped without failing.
                        if (isHaveIPServer()) {
                            if (bitOperationUtils.isIPAddress(getServerIpText()) && et_server_pwd.getText().toString().length() >= 4) {
                                if (cb_server_enable.isChecked()) {
                                    // The local network row is written before the device confirms
                                    // the server write.
                                    SaveNetworkDataToDB();
                                }
                                modifyAddition();
                                isGetServerIp = false;
                                for (int i = 0; i < 10; i++) {
                                    if (!isGetServerIp) {
                                        // Any 0x2024 reply counts as confirmation, since onEvent
                                        // sets isGetServerIp for all of them.
                                        myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0x2024, byte_subnet[1], byte_device[1], false);
                                        Thread.sleep(200);
                                    } else {
                                        break;
                                    }
                                }
                                if (!isGetServerIp) {
                                    msg.obj = "Modify server IP fail";
                                    handler.sendMessage(msg);
                                    return;
                                }
                            } else {
                                showToast(" ");
                            }
                        }

                        // 11、恢复出厂设置
                        if (isRestore() && cb_restore.isChecked()) {
                            // Sent only for isRestore() types with the restore box ticked: payload
                            // [0x05] on 0x2024, confirmed by any 0x2024 reply, as for the server
                            // write.
                            Addition = new byte[1];
                            Addition[0] = 0x05;
                            isGetServerIp = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isGetServerIp) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0x2024, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            if (!isGetServerIp) {
                                msg.obj = "Restore fail";
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                        // 12、上电恢复状态设置
                        if (mAirType == 0X04) {
                            // Type 4: one-channel power-on restore [1, mode, value]. mode is 1 for
                            // last status, or 0 with a value of 0 or 100. In last-status mode the
                            // value byte stays 0.
                            Addition = new byte[3];
                            Addition[0] = 1;
                            if (isCheckLast) {  //如果选中
                                Addition[1] = 1;
                                MLog.i("wifidevice", "Return to Last Status Upon Powered ON1");
                            } else {
                                Addition[1] = 0;
                                MLog.i("wifidevice", "Restore to the specified value0");
                                if (isCheckValue_0) {
                                    MLog.i("wifidevice", "\u9009\u4e2d\u662f0 0");
                                    Addition[2] = 0;
                                } else {
                                    Addition[2] = 100;
                                    MLog.i("wifidevice", "\u9009\u4e2d\u662f100 100");
                                }
                            }
                            isSetRestore = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetRestore) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA10B, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            if (!isSetRestore) {
                                msg.obj = "Restore Socket fail";
                                handler.sendMessage(msg);
                                return;
                            }
                        }

                        // Type 3 sends a fixed three-channel payload, but only in light relay
                        // mode: [3, 1,1,1, 0,0,0] for last status, or [3, 0,0,0, v,v,v] with v = 0
                        // or 100 otherwise.
                        if (mAirType == 0X03) {
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    isCheckLight = true;
                                    MLog.i("wifidevice", "\u9009\u4e2d\u7684\u662f\u706f" + isCheckLight);
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    isCheckLight = false;
                                    break;
                            }

                            if (isCheckLight) {
                                Addition = new byte[7];
                                Addition[0] = 3;
                                if (isCheckLast) {  //如果选中
                                    Addition[1] = 1;
                                    Addition[2] = 1;
                                    Addition[3] = 1;
                                    Addition[4] = 0;
                                    Addition[5] = 0;
                                    Addition[6] = 0;
                                    MLog.i("wifidevice", "Return to Last Status Upon Powered ON1");
                                } else {
                                    Addition[0] = 3;
                                    Addition[1] = 0;
                                    Addition[2] = 0;
                                    Addition[3] = 0;
                                    MLog.i("wifidevice", "Restore to the specified value0");
                                    if (isCheckValue_0) {
                                        MLog.i("wifidevice", "\u9009\u4e2d\u662f0 0");
                                        Addition[4] = 0;
                                        Addition[5] = 0;
                                        Addition[6] = 0;
                                    } else {
                                        Addition[4] = 100;
                                        Addition[5] = 100;
                                        Addition[6] = 100;
                                        MLog.i("wifidevice", "\u9009\u4e2d\u662f100 100");
                                    }
                                }
                                isSetRestore = false;
                                for (int i = 0; i < 10; i++) {
                                    if (!isSetRestore) {
                                        myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA10B, byte_subnet[1], byte_device[1], false);
                                        Thread.sleep(200);
                                    } else {
                                        break;
                                    }
                                }
                                if (!isSetRestore) {
                                    msg.obj = "Restore Socket fail";
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }

                        // Light-mode restore sized by socket_channel_num from the 0xA109 reply,
                        // for types 12, 6, 7, 10, 14, 15, 25 and 23.
                        if (mAirType == 0X0C || mAirType == 0X06 ||
                                mAirType == 0X07 || mAirType == 0X0A || mAirType == 0X0E || mAirType == 0x0F || mAirType == 0x19 || mAirType == 0x17) {
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    isCheckLight = true;
                                    MLog.i("wifidevice", "\u9009\u4e2d\u7684\u662f\u706f" + isCheckLight);
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    isCheckLight = false;
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    isCheckLight = false;
                                    break;
                            }

                            if (isCheckLight) {
                                // 第0字节为回路数，其后依次为各回路状态和各回路值
                                Addition = new byte[socket_channel_num * 2 + 1];
                                // Layout [n, n mode bytes, n value bytes]. With n = 2, last status
                                // gives [2,1,1,0,0] and value 100 gives [2,0,0,100,100]. For value
                                // 0 the loop zeroes bytes n to 2n−1, which over a fresh
                                // zero-filled array still gives [2,0,0,0,0].
                                Addition[0] = (byte) socket_channel_num;
                                if (isCheckLast) {  //如果选中
                                    for (int i = 0; i < socket_channel_num; i++) {
                                        Addition[i + 1] = 1;
                                        Addition[i + socket_channel_num + 1] = 0;

                                    }
                                    MLog.i("wifidevice", "Return to Last Status Upon Powered ON1");
                                } else {
                                    for (int i = 0; i < socket_channel_num; i++) {
                                        Addition[i + 1] = 0;
                                    }
                                    MLog.i("wifidevice", "Restore to the specified value0");
                                    if (isCheckValue_0) {
                                        MLog.i("wifidevice", "\u9009\u4e2d\u662f0 0");
                                        for (int i = 0; i < socket_channel_num; i++) {
                                            Addition[i + socket_channel_num] = 0;
                                        }
                                    } else {
                                        for (int i = 0; i < socket_channel_num; i++) {
                                            Addition[i + socket_channel_num + 1] = 100;
                                        }
                                        MLog.i("wifidevice", "\u9009\u4e2d\u662f100 100");
                                    }
                                }
                                isSetRestore = false;
                                for (int i = 0; i < 10; i++) {
                                    if (!isSetRestore) {
                                        myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA10B, byte_subnet[1], byte_device[1], false);
                                        Thread.sleep(200);
                                    } else {
                                        break;
                                    }
                                }
                                if (!isSetRestore) {
                                    msg.obj = "Restore Socket fail";
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }

                        // Types 5 and 17 use the same 3-byte payload as type 4, but an unconfirmed
                        // write does not stop the save.
                        if (mAirType == 0X05 || mAirType == 0X11) {
                            Addition = new byte[3];
                            Addition[0] = 1;
                            if (isCheckLast) {  //如果选中
                                Addition[1] = 1;
                            } else {
                                Addition[1] = 0;
                                if (isCheckValue_0) {
                                    Addition[2] = 0;
                                } else {
                                    Addition[2] = 100;
                                }
                            }
                            isSetRestore = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetRestore) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA10B, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                        }

                        //空调
                        if (mAirType == 0X08 || mAirType == 0X10 || mAirType == 0X14) {
                            // AC types 8, 16 and 20 write four settings in order: sub-device
                            // (0xE0E6), relay mode (0xA110), power-failure behaviour (0xA118) and
                            // temperature unit (0xE0FA). The first payload is [0, AC subnet, AC
                            // device, spinner index, mode, lid, uid]; the spinner index is set
                            // only for FCU and IR and otherwise stays 0.
                            Addition = new byte[7];
                            Addition[0] = 0;
                            Addition[1] = (byte) IntUtils.parseInt(et_ac_subnet_id.getText().toString().trim());  //AC subnetid
                            Addition[2] = (byte) IntUtils.parseInt(et_ac_device_id.getText().toString().trim());  //AC deviceid
                            Addition[5] = (byte) IntUtils.parseInt(et_ac_lid.getText().toString().trim());
                            Addition[6] = (byte) IntUtils.parseInt(et_ac_uid.getText().toString().trim());
                            switch (rg_ac_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_hvac:
                                    Addition[4] = 0;
                                    break;
                                case R.id.rb_ac_fcu:
                                    Addition[4] = 1;
                                    Addition[3] = (byte) nice_spinner_fcu.getSelectedIndex();//FCU 选择下标
                                    break;
                                case R.id.rb_ac_ir:
                                    Addition[4] = 2;    //IR机为2
                                    Addition[3] = (byte) nice_spinner_ir.getSelectedIndex();//IR 选择下标
                                    break;
                                case R.id.rb_ac_vrc:
                                    Addition[4] = 3;   //VRC机为3
                                    break;
                            }

                            isSetACSetting = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetACSetting) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xE0E6, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            if (!isSetACSetting) {
                                msg.obj = "AC setting modify fail";
                                handler.sendMessage(msg);
                                return;
                            }

                            // AC Restore
                            Addition = new byte[1];
                            // Relay mode codes, the same values resloveA10D reads back. With no
                            // button checked the byte stays 0.
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    Addition[0] = 1;
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    Addition[0] = 2;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    Addition[0] = 3;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    Addition[0] = 6;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    Addition[0] = 5;
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    Addition[0] = 4;
                                    break;
                                case R.id.rb_ac_relay_single_or_double:
                                    Addition[0] = 11;
                                    break;
                                case R.id.rb_ac_relay_thermostat:
                                    Addition[0] = 12;
                                    break;
                                case R.id.rb_ac_relay_hvac4_cool_lmh:
                                    Addition[0] = 7;
                                    break;
                                case R.id.rb_ac_relay_hvac5_heat_lmh:
                                    Addition[0] = 8;
                                    break;
                                case R.id.rb_ac_relay_hvac6_cool_heat_lh:
                                    Addition[0] = 9;
                                    break;
                                case R.id.rb_ac_relay_none:
                                    Addition[0] = 10;
                                    break;
                                case R.id.rb_ac_relay_roomcooling:
                                    Addition[0] = 17;
                                    break;
                                case R.id.rb_ac_relay_roomheating:
                                    Addition[0] = 18;
                                    break;
                                case R.id.rb_ac_relay_roomfan:
                                    Addition[0] = 19;
                                    break;
                                case R.id.rb_ac_relay_room_thermostat:
                                    Addition[0] = 20;
                                    break;
                                case R.id.rb_ac_relay_cooling_heating:
                                    Addition[0] = 16;
                                    break;
                                case R.id.rb_ac_relay_water_based:
                                    Addition[0] = 21;
                                    break;
                            }

                            isSetACRelay = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetACRelay) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA110, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            if (!isSetACRelay) {
                                msg.obj = "AC Restore fail";
                                handler.sendMessage(msg);
                                return;
                            }

                            // [0, then 0 for power on or 1 for restore]. With neither button
                            // checked the second byte stays 0.
                            Addition = new byte[2];
                            Addition[0] = 0;
                            MLog.i("ac", "isGetACBlackOut\u6267\u884c\u5230\u8fd9\u91cc");
                            switch (rg_ac_black_out_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_power_on:
                                    Addition[1] = 0;
                                    break;
                                case R.id.rb_ac_power_restore:
                                    Addition[1] = 1;
                                    break;
                            }
                            isGetACBlackOut = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isGetACBlackOut) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA118, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                    MLog.i("ac", "isGetACBlackOut\u6267\u884c\u5230\u8fd9\u91cc");
                                } else {
                                    break;
                                }
                            }
                            // Unlike the other steps, this failure does not return. A copy of msg
                            // is sent and the following steps still run, so a later failure can
                            // still send msg itself.
                            if (!isGetACBlackOut) {
                                msg.obj = "AC black_out_setting fail";
                                handler.sendMessage(Message.obtain(msg));
                            }

                            // [0, AC subnet, AC device, 10, unit], with unit 0 for C and 1 for F.
                            Addition = new byte[5];
                            Addition[0] = 0;
                            Addition[1] = (byte) IntUtils.parseInt(et_ac_subnet_id.getText().toString().trim());
                            Addition[2] = (byte) IntUtils.parseInt(et_ac_device_id.getText().toString().trim());
                            Addition[3] = 10;
                            switch (rg_ac_tempt_type_cf.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_tempt_type_c:
                                    Addition[4] = 0;
                                    break;
                                case R.id.rb_ac_tempt_type_f:
                                    Addition[4] = 1;
                                    break;
                            }
                            isGetACTemType = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isGetACTemType) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xE0FA, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                    MLog.i("ac", "KONGcheckbox\u9009\u62e9\u7684\u662f\u6267\u884c\u5230\u8fd9\u91cc111");
                                } else {
                                    break;
                                }
                            }
                            MLog.i("ac", "KONGcheckbox\u9009\u62e9\u7684\u662f\u6267\u884c\u5230\u8fd9\u91cca");
                            if (!isGetACTemType) {
                                msg.obj = "AC modify temperature type fail";
                                handler.sendMessage(msg);
                                return;
                            }

                            // AC rows are stored only when one of the AC checkboxes is ticked.
                            if (cb_ac1_ac_setting.isChecked() || cb_ac2_ac_setting.isChecked()) {
                                handler.sendEmptyMessage(12);
                            }
                        }

                        // 0x13, 0x15 and 0x18 are types 19, 21 and 24; together with type 9 they
                        // go to the sensor save.
                        if (mAirType == 0X09 || mAirType == 0X13 || mAirType == 0x15 || mAirType == 0x18) {
                            handler.sendEmptyMessage(9);
                        }

                        // Types 11 and 13, the IRE types, save AC rows without any AC write here.
                        if (mAirType == 0x0B  || mAirType == 0x0D) {
                            handler.sendEmptyMessage(12);
                        }

                        // Type 22 (0x16) goes to the floor-heater save.
                        if (mAirType == 0X16) {
                            handler.sendEmptyMessage(16);
                        }


                        // Types 3, 12 and 15 write the relay mode. The curtain modes post message
                        // 13 before the write is confirmed, and an unconfirmed write here is not
                        // reported.
                        if (mAirType == 0X03 || mAirType == 0X0C || mAirType == 0X0F) {
                            Addition = new byte[1];
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    Addition[0] = 1;
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    Addition[0] = 2;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    Addition[0] = 3;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    Addition[0] = 5;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    Addition[0] = 6;
                                    break;
                                case R.id.rb_ac_relay_2curtain:
                                    Addition[0] = 13;
                                    handler.sendEmptyMessage(13);
                                    break;
                                case R.id.rb_ac_relay_1curtain2light:
                                    Addition[0] = 14;
                                    handler.sendEmptyMessage(13);
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    Addition[0] = 4;
                                    handler.sendEmptyMessage(13);
                                    break;
                                case R.id.rb_ac_relay_none:
                                    Addition[0] = 10;
                                    break;
                            }
                            isSetACRelay = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetACRelay) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA110, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                        }

                        // Types 7, 10, 14 and 25 (0x19) write the relay mode the same way, then
                        // request the sensor save.
                        if (mAirType == 0X07 || mAirType == 0X0A || mAirType == 0X0E || mAirType == 0x19) {
                            Addition = new byte[1];
                            switch (rg_ac_relay_setting.getCheckedRadioButtonId()) {
                                case R.id.rb_ac_relay_light:
                                    Addition[0] = 1;
                                    break;
                                case R.id.rb_ac_relay_fan:
                                    Addition[0] = 2;
                                    break;
                                case R.id.rb_ac_relay_hvac:
                                    Addition[0] = 3;
                                    break;
                                case R.id.rb_ac_relay_hvac_water_cooler:
                                    Addition[0] = 5;
                                    break;
                                case R.id.rb_ac_relay_hvac_open_close:
                                    Addition[0] = 6;
                                    break;
                                case R.id.rb_ac_relay_curtain:
                                    Addition[0] = 4;
                                    handler.sendEmptyMessage(13);
                                    break;
                                case R.id.rb_ac_relay_none:
                                    Addition[0] = 10;
                                    break;
                            }
                            isSetACRelay = false;
                            for (int i = 0; i < 10; i++) {
                                if (!isSetACRelay) {
                                    myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 0xA110, byte_subnet[1], byte_device[1], false);
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                            handler.sendEmptyMessage(9);
                        }

                        // When the device reports server use (EN) or the checkbox is ticked, the
                        // receive service is stopped, then restarted with the new server, and the
                        // A9 packet is sent.
                        if (EN == 1 || cb_server_enable.isChecked()) {
                            stopService(new Intent(WifiDeviceActivity.this, UdpReceiveService.class));
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Global connection state is reset for the new server before
                                    // the service restarts.
                                    pblvariables.sendF003 = 0;
                                    pblvariables.islogin = false;
                                    pblvariables.ishaveserverIP = true;
                                    pblvariables.currentWlanDevice = false;
                                    pblvariables.server_ip = getServerIpText();

                                        // The MAC label's dots become dashes, and each part is
                                        // parsed as hex into pblvariables.mac; e.g. "0a-1b" gives
                                        // 0x0A, 0x1B. The dash form is also stored as networkP2p
                                        // for sendselfinfotoserver.
                                        String MAC = tv_wifi_mac.getText().toString().replace(".", "-");
                                        String[] bs = MAC.split("-");
                                        for (int i = 0; i < bs.length; i++) {
                                            int n = IntUtils.parseInt(bs[i], 16);
                                            pblvariables.mac[i] = (byte) n;
                                        }
                                        sp.edit().putBoolean("cb_server_control", true).commit();
                                        sp.edit().putString("networkP2p", MAC).commit();
                                        pblvariables.by_server_control = true;



                                    String server_ip = getServerIpText();
                                    // Stored under the preference key that sendselfinfotoserver
                                    // reads back.
                                    sp.edit().putString("120.24.42.209", server_ip).commit();

                                    if (EN == 1 || cb_server_enable.isChecked()) {
                                        Intent intent = new Intent(WifiDeviceActivity.this,
                                                UdpReceiveService.class);
                                        startService(intent);
                                        sendselfinfotoserver();
                                    }
                                }
                            }.start();
                        }

                        // Every path that gets here sends this, in addition to any 9, 12, 13 or 16
                        // sent above. Case 1 writes light rows and finishes the activity.
                        handler.sendEmptyMessage(1);
                    } else {
                        // Conflict: the failure toast, red ID fields and an emptied getmaclist, so
                        // the next save checks again from scratch.
                        msg.obj = "Address conflict";
                        handler.sendMessage(msg);
                        handler.sendEmptyMessage(17);
                        MLog.i("MyscrollView", "\u63d0\u793a\u5730\u5740\u51b2\u7a81");
                        getmaclist.clear();
                    }
                } catch (Exception e) {
                    // Any exception, from parsing, the database or an interrupted sleep, reports a
                    // generic failure.
                    msg.obj = "Save fail";
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * The server address in the IP field: for a server label such as "Demo Server China(203.0.113.1)"
     * (the dropdown's and the ones reslove2024 shows) the address in its brackets, otherwise the text.
     */
    private String getServerIpText() {
        String ip = et_server_ip.getText().toString().trim();
        // For example, a bare dotted address has no brackets and is returned unchanged.
        if (ip.endsWith(")") && ip.contains("(")) {
            ip = ip.substring(ip.lastIndexOf('(') + 1, ip.length() - 1);
        }
        return ip;
    }

    /**
     * True for every type code from 1 to 25, false for 0 and any other value.
     */
    private boolean isHaveIPServer() {
        if (mAirType == 1 || mAirType == 2 || mAirType == 15
                || mAirType == 3 || mAirType == 12 || mAirType == 4
                || mAirType == 5 || mAirType == 11 || mAirType == 13
                || mAirType == 6 || mAirType == 7 || mAirType == 10
                || mAirType == 14 || mAirType == 16 || mAirType == 17
                || mAirType == 18 || mAirType == 8 || mAirType == 9 || mAirType == 20
                || mAirType == 25 || mAirType == 19 || mAirType == 24
                || mAirType == 23 || mAirType == 21 || mAirType == 22) {
            return true;
        } else
            return false;
    }

    /**
     * Types that get the 0x05 command in modifyDevice when the restore box is ticked.
     */
    private boolean isRestore() {
        if (mAirType == 3 || mAirType == 15 || mAirType == 6
                || mAirType == 7 || mAirType == 10 || mAirType == 14
                || mAirType == 12 || mAirType == 16 || mAirType == 8
                || mAirType == 20 || mAirType == 25)
            return true;
        else
            return false;
    }

    /**
     * Builds the 12-byte server payload: [0x09, four IP bytes, two port bytes, four password
     * bytes, enable].
     */
    private void modifyAddition() {
        Addition = new byte[12];
        Addition[0] = (byte) 0x09;
        for (int i = 0; i < 4; i++) {
            // The field is re-read and re-split on each of the four passes, so the result is the
            // same every time.
            String ip = getServerIpText();
            // The field is read and split on dots. Missing parts become 0, e.g. "10.0.5" gives 10,
            // 0, 5, 0, and each part is cast to a byte.
            String[] iparray = ip.split("\\.");
            //判断ip地址长度，不足的位置零
            if (i < iparray.length) {
                Addition[i + 1] = (byte) IntUtils.parseInt(iparray[i]);
            } else {
                Addition[i + 1] = 0;
            }
        }

        //端口号占两位
        Addition[5] = (byte) 0x17;
        // Port bytes, high byte first: 0x17, 0x70 is 0x1770, i.e. 6000.
        Addition[6] = (byte) 0x70;

        //判断密码位长度，为空置零，未满补零，溢出取值
        byte[] bPassword = et_server_pwd.getText().toString().trim().getBytes();
        // An index past the password's end throws and is caught as 0, so "ab" gives 'a', 'b', 0,
        // 0; anything longer than 4 bytes is cut.
        for (int i = 0; i < 4; i++) {
            try {
                Addition[7 + i] = bPassword[i];
            } catch (Exception e) {
                Addition[7 + i] = (byte) 0x00;
            }
        }

        //判断IP地址开关，勾选为1，未勾选为0
        if (cb_server_enable.isChecked()) {
            // Byte 11 is 1 when the server checkbox is ticked, else 0.
            Addition[11] = (byte) 1;
        } else {
            Addition[11] = 0;
        }
    }

    //是否有未设置子设备
    private boolean isSubDevAvailable() {
        // False if any check recorded "0". An empty list, as before the first save, counts as
        // available.
        boolean isAvailable = true;
        for (int i = 0; i < getmaclist.size(); i++) {
            if (getmaclist.get(i).equals("0")) {
                isAvailable = false;
            }
        }
        return isAvailable;
    }

    //获取4ZONE SensorID的最大值，用来保存下一条的时候做id+1
    private int getSensorMaxId(SQLiteDatabase db) {
        // Rows for the room are sorted ascending by SensorID, so the last row holds the maximum; 0
        // when the room has no sensors.
        int maxId = 0;
        Cursor cursor = db.query("tbl_Sensor", new String[]{"SensorID"}, "RoomID = ?", new String[]{roomID + ""}, null, null, "SensorID");
        if (cursor.moveToLast()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    /**
     * Runs on the UI thread from handler cases 9 and 16. New SensorIDs are the room's maximum +
     * channel index + 1, so empty channels leave gaps: with a maximum of 5 and channels 1 and 3
     * named, IDs 6 and 8 are used. The activity finishes after the inserts, whatever the type.
     */
    private void saveSensor() {

        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        int num = getNumLight(mAirType);
        MLog.i("4ZONE", "测试是否执行保存到这里roomID" + roomID);

        SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);

        //获取最大sesorid,执行添加操作前查询
        int SensorMaxId = getSensorMaxId(database);

        ContentValues values = new ContentValues();
        // Types 7, 9, 10, 14, 22 and 25: one row per named channel, with Channel = index + 1, the
        // chosen condition and SensorType 2.
        if (mAirType == 7 || mAirType == 10
                || mAirType == 14 || mAirType == 9
                || mAirType == 22 || mAirType == 25) {

            for (int i = 0; i < num; i++) {
                //循环从getSensorMaxId递增后插入数据
                if (get4ZONECommand(i) != null && get4ZONECommand(i) != "" && get4ZONECommand(i).length() > 0) {
                    values.clear();
                    values.put("ID", sensorInfo.getID());
                    values.put("RoomID", roomID);
                    values.put("SensorID", SensorMaxId + i + 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("Channel", i + 1);
                    values.put("Condition", get4ZONECondition(i));
                    values.put("SensorRemark", get4ZONECommand(i));
                    values.put("SensorType", 2);
                    database.insert("tbl_Sensor", null, values);
                    values.clear();
                    MLog.i("4ZONE", get4ZONECommand(i) + "    " + get4ZONECondition(i) + "    " + SensorMaxId);
                }
            }
        }
        // Type 19: the condition is inverted (1 becomes 0, anything else 1), Channel is fixed at 3
        // and SensorType is 1. getNumLight(19) is 1, so only sensor channel 1 is saved.
        if (mAirType == 19) {
            for (int i = 0; i < num; i++) {
                if (get4ZONECommand(i) != null && get4ZONECommand(i) != "" && get4ZONECommand(i).length() > 0) {
                    int condition;
                    if (get4ZONECondition(i) == 1) {
                        condition = 0;
                    } else condition = 1;
                    values.clear();
                    values.put("ID", sensorInfo.getID());
                    values.put("RoomID", roomID);
                    values.put("SensorID", SensorMaxId + i + 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("Channel", 3);
                    values.put("Condition", condition);
                    values.put("SensorRemark", get4ZONECommand(i));
                    values.put("SensorType", 1);
                    database.insert("tbl_Sensor", null, values);
                    values.clear();
                    MLog.i("4ZONE", get4ZONECommand(i) + "    " + condition + "    " + SensorMaxId);
                }
            }
        }

        database.close();
        showToast("Save success");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();

    }

    //获取4ZONE各通道的条件
    private int get4ZONECondition(int number) {
        // Indexes 0 to 3 map to the four conditions; any other index is returned unchanged.
        int con = number;
        switch (number) {
            case 0:
                con = sensor_condition1;
                break;
            case 1:
                con = sensor_condition2;
                break;
            case 2:
                con = sensor_condition3;
                break;
            case 3:
                con = sensor_condition4;
                break;
        }

        return con;
    }

    /**
     * Index 0 to 3 gives that sensor channel's trimmed remark; any other index gives "".
     */
    private String get4ZONECommand(int number) {
        String cmd = "";
        switch (number) {
            case 0:
                cmd = et_wifi_sensor_channel_1_remark.getText().toString().trim();
                break;
            case 1:
                cmd = et_wifi_sensor_channel_2_remark.getText().toString().trim();
                break;
            case 2:
                cmd = et_wifi_sensor_channel_3_remark.getText().toString().trim();
                break;
            case 3:
                cmd = et_wifi_sensor_channel_4_remark.getText().toString().trim();
                break;
        }
        return cmd;
    }


    /**
     * Keyed by the device slot numbers used in 0xD906 payloads: 3 TV, 4 TV box, 6 DVD, 7 proj. Any
     * other number gives false.
     */
    private boolean getIRischeck(int number) {
        boolean cmd = false;

        switch (number) {
            case 3:
                cmd = cb_learn_ir_tv.isChecked();
                break;
            case 4:
                cmd = cb_learn_ir_tv_box.isChecked();
                break;
            case 6:
                cmd = cb_learn_ir_dvd.isChecked();
                break;
            case 7:
                cmd = cb_learn_ir_proj.isChecked();
                break;
        }
        return cmd;
    }

    /**
     * Remark for the same slot numbers as getIRischeck; any other number gives "".
     */
    private String getIRRemark(int number) {
        String cmd = "";

        switch (number) {
            case 3:
                cmd = et_learn_ir_tv_remark.getText().toString().trim();
                break;
            case 4:
                cmd = et_learn_ir_tv_box_remark.getText().toString().trim();
                break;
            case 6:
                cmd = et_learn_ir_dvd_remark.getText().toString().trim();
                break;
            case 7:
                cmd = et_learn_ir_proj_remark.getText().toString().trim();
                break;
        }
        return cmd;
    }

    /**
     * For each checked slot 3, 4, 6 and 7, the room's tbl_RemoteControl row of that Type is
     * deleted first. The net result is one fresh row per checked type, holding the current IDs and
     * remark.
     */
    private void SaveRemoteControlToDB() {
        String name = sp.getString("name", null);
        ContentValues v1 = new ContentValues();
        SQLiteDatabase database1 = new myDB().OpenDatabaseChoose(name);

        String[] columns = {"RoomID", "SubnetID", "DeviceID", "Type", "Remark"};

        for (int i = 0; i < 8; i++) {

            if (i >= 3)

                if (getIRischeck(i)) {

                    database1.delete("tbl_RemoteControl", "Type =? and RoomID = ?", new String[]{i + "", roomID + ""});
                    v1.clear();

                    String[] selectionArgs = {i + "", roomID + ""};

                    MLog.i("wifidevice", str_comment_brand_remark + "   " + i);

                    Cursor cursor1 = database1.query("tbl_RemoteControl", columns, "Type =? and RoomID = ?", selectionArgs, null, null, null);
                    if (cursor1.moveToFirst()) {
                        v1.put("RoomID", roomID);
                        v1.put("subnetID", et_subnet.getText().toString().trim());
                        v1.put("deviceID", et_device.getText().toString().trim());
                        v1.put("Type", i);
                        v1.put("Remark", getIRRemark(i));
                        database1.update("tbl_RemoteControl", v1, null, null);
                    } else {

                        v1.put("RoomID", roomID);
                        v1.put("subnetID", et_subnet.getText().toString().trim());
                        v1.put("deviceID", et_device.getText().toString().trim());
                        v1.put("Type", i);
                        v1.put("Remark", getIRRemark(i));

                        database1.insert("tbl_RemoteControl", null, v1);
                    }

                    cursor1.close();
                    v1.clear();
                }
        }

        database1.close();

    }

    /**
     * Replaces the room's tbl_Version row with one whose tv_version is 1.
     */
    private void SaveVersionToDB() {
        String name = sp.getString("name", null);
        ContentValues v1 = new ContentValues();
        SQLiteDatabase database1 = new myDB().OpenDatabaseChoose(name);

        String[] columns = {"RoomID", "tv_version"};
        String[] selectionArgs = {roomID + ""};

        database1.delete("tbl_Version", " RoomID = ?", new String[]{roomID + ""});


        Cursor cursor1 = database1.query("tbl_Version", columns, " RoomID = ?", selectionArgs, null, null, null);
        if (cursor1.moveToFirst()) {
            v1.put("RoomID", roomID);
            v1.put("tv_version", 1);
            database1.update("tbl_Version", v1, " RoomID = ?", selectionArgs);
        } else {
            v1.put("RoomID", roomID);
            v1.put("tv_version", 1);
            database1.insert("tbl_Version", null, v1);
        }
        v1.clear();

        cursor1.close();
        database1.close();

    }

    //普通窗帘存入数据库
    private void saveaCurtainToDB() {
        // Type 15 saves up to two curtains; every other type saves curtain 1 from its remark field
        // when that is non-empty. CurtainType is 3 and reverseControl 0 in both cases. Runs on the
        // UI thread from handler case 13.
        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        int num = getNumCurtain(mAirType);

        SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);

        // New curtains take the IDs after the room's highest one, one per curtain saved.
        int CurtainMaxId = getCurtainMaxId(database);

        ContentValues values = new ContentValues();
        //如果是双窗帘
        if (mAirType == 15) {
            int SwitchNO = 1;
            for (int i = 0; i < num; i++) {
                // SwitchNO is 0 for curtain 1 and 2 for curtain 2, so the rows get switch pairs
                // 1/2 and 3/4 and CurtainIDs of maximum + 1 and maximum + 2.
                if (i == 0) {
                    SwitchNO = 0;
                } else if (i == 1) {
                    SwitchNO = 2;
                }
                if (getCurtainCommand(i) != null && getCurtainCommand(i) != "" && getCurtainCommand(i).length() > 0) {
                    values.clear();
                    values.put("RoomID", roomID);
                    values.put("CurtainID", CurtainMaxId + i + 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("CurtainType", 3);
                    values.put("CurtainRemark", getCurtainCommand(i));
                    values.put("SwitchNO", SwitchNO + 1);
                    values.put("SwitchNO2", SwitchNO + 2);
                    values.put("reverseControl", 0);

                    database.insert("tbl_Curtain", null, values);
                    values.clear();
                }
            }
        } else {
            //如果是单窗帘
            if (et_wifi_curtain_channel_1_remark.getText().toString() != null && !et_wifi_curtain_channel_1_remark.getText().toString().equals("")) {
                //Curtain存数据库
                values.clear();
                values.put("RoomID", roomID);
                values.put("CurtainID", CurtainMaxId + 1);
                values.put("SubnetID", str_subnetID);
                values.put("DeviceID", str_deviceID);
                values.put("CurtainType", 3);
                values.put("CurtainRemark", et_wifi_curtain_channel_1_remark.getText().toString());
                values.put("SwitchNO", 1);
                values.put("SwitchNO2", 2);
                values.put("reverseControl", 0);

                database.insert("tbl_Curtain", null, values);
                values.clear();
            }
        }
        database.close();
        showToast("Save success");
    }

    
    /**
     * Updates or inserts air-conditioner rows for three groups of types. IR-learning types 19, 21
     * and 24 save AC1 only, with its remark. AC types 8, 16 and 20 save AC1 or AC2 by checkbox,
     * with type 0. IRE types 11 and 13 save AC1 and AC2 by patch, with type 1, under ire_roomID.
     * AirConditionerNO is 0 for AC1 and 1 for AC2.
     */
    private void saveaAcToDB() {
        //region sqlite
        String name = sp.getString("name", null);
        MLog.i("wifidevice","测试选择数据库" + name);
        SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);
        ContentValues values = new ContentValues();

        String[] strings = new String[5];
        strings[0] = "SubnetID";
        strings[1] = "DeviceID";
        strings[2] = "Channel";
        strings[3] = "AirConditionerType";
        strings[4] = "AirConditionerNO";

        // Selection arguments for "AirConditionerNO = ? and RoomID = ?": number 0 or 1, with
        // either the main room or the IRE room.
        String[] values_c = new String[2];
        values_c[0] = "0";//ac1  ac2   从0开始             //AirConditionerNO
        values_c[1] = roomID + "";//房间号码
        String[] values_ire_c = new String[2];
        values_ire_c[0] = "0";///ac1 ac2  从0开始        //AirConditionerNO
        values_ire_c[1] = ire_roomID + "";//房间号码

        String[] values_c_2 = new String[2];
        values_c_2[0] = "1";//ac1  ac2                  //AirConditionerNO
        values_c_2[1] = roomID + "";//房间号码
        String[] values_ire_c_2 = new String[2];
        values_ire_c_2[0] = "1";//   ac1 ac2            //AirConditionerNO
        values_ire_c_2[1] = ire_roomID + "";//房间号码


        database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_ire_c, null, null, null).close();

        //学习红外的空调
        boolean isLearnAc = (mAirType == 19) || (mAirType == 21) || (mAirType == 24);

        if (isLearnAc) {
            // These types take the IDs straight from the fields rather than from checkData's
            // copies.
            str_subnetID = et_subnet.getText().toString().trim();
            str_deviceID = et_device.getText().toString().trim();
            str_ac1_remark = et_learn_ir_ac1_remark.getText().toString().trim();

            if (cb_learn_ir_ac1.isChecked()) {
                MLog.i("wifidevice","测试选择ac1有数据： " + roomID);
                Cursor cursor_if = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_c, null, null, null);
                if (cursor_if.moveToFirst()) {
                    //AirConditionerNO,SubnetID,DeviceID,Channel,RoomID,currentCoolTemperature,currentTemperature ,AirConditionerType

                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    values.put("Remark", str_ac1_remark);

                    String remark = (String) values.get("Remark");
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_c);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac1没有有数据： " + roomID);
                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    values.put("Remark", str_ac1_remark);


                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
                cursor_if.close();
                database.close();
            }
        }

        //设置通道的空调
        boolean isRecruitSettingAc1 = (mAirType == 8) || (mAirType == 16) || (mAirType == 20);
        // Each branch looks up the row by AC number and room and updates it if found, otherwise
        // inserts it; Channel is always 1 and AirConditionerType 0.
        if (isRecruitSettingAc1)
        {
            if (cb_ac1_ac_setting.isChecked()) {
                MLog.i("wifidevice","测试选择ac1有数据： " + roomID);
                Cursor cursor_if = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_c, null, null, null);
                if (cursor_if.moveToFirst()) {
                    //AirConditionerNO,SubnetID,DeviceID,Channel,RoomID,currentCoolTemperature,currentTemperature ,AirConditionerType

                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_c);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac1没有有数据： " + roomID);
                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
                cursor_if.close();
                database.close();
            } else if (cb_ac2_ac_setting.isChecked()) {
                Cursor cursor2 = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_c_2, null, null, null);
                if (cursor2.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac2有有数据： " + roomID);
                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_c_2);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac2没有有数据： " + roomID);
                    values.put("RoomID", roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 0);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
                cursor2.close();

                database.close();
            }
        }

        //需要设置样机的空调
        boolean israte = (mAirType == 11) || (mAirType == 13);
        // The IRE rows use ire_roomID both in the lookup and in the stored values.
        if (israte) {
            Cursor cursor_ac1 = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_ire_c, null, null, null);   //查询ac1


            // Patch A stores Channel 0 and patch B Channel 1. The two boxes are exclusive, and
            // with neither ticked no AC1 row is written; AC2 below follows the same rule.
            if (cb_ac1_patch_a.isChecked()) {
                if (cursor_ac1.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac1有数据 PatchA被选中： " + ire_roomID);
                    //AirConditionerNO,SubnetID,DeviceID,Channel,RoomID,currentCoolTemperature,currentTemperature ,AirConditionerType

                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 0);
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_ire_c);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac1没有有数据 PatchA被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 0);
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
            } else if (cb_ac1_patch_b.isChecked()) {
                if (cursor_ac1.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac1 有数据 Patchb被选中： " + ire_roomID);

                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_ire_c);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac1 没有数据 Patchb被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 0);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
            }


            Cursor cursor_ac2 = database.query("tbl_AirConditioner", strings, "AirConditionerNO = ? and RoomID = ?", values_ire_c_2, null, null, null);    //查询ac2



            if (cb_ac2_patch_a.isChecked()) {
                if (cursor_ac2.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac2 有数据  PatchA被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 0);
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_ire_c_2);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac2 mei有数据  Patcha被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 0);
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
            } else if (cb_ac2_patch_b.isChecked()) {
                if (cursor_ac2.moveToFirst()) {
                    MLog.i("wifidevice","测试选择ac2 有数据  Patch b 被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.update("tbl_AirConditioner", values, "AirConditionerNO = ? and RoomID = ?", values_ire_c_2);
                    values.clear();
                } else {
                    MLog.i("wifidevice","测试选择ac2 meiy有数据  Patch b 被选中： " + ire_roomID);
                    values.put("RoomID", ire_roomID);
                    values.put("Channel", 1);//secondChannel
                    values.put("AirConditionerNO", 1);
                    values.put("SubnetID", str_subnetID);
                    values.put("DeviceID", str_deviceID);
                    values.put("currentTemperature", 0);//default temp
                    values.put("currentCoolTemperature", 0);
                    values.put("AirConditionerType", 1);
                    database.insert("tbl_AirConditioner", null, values);
                    values.clear();
                }
            }

            cursor_ac1.close();
            cursor_ac2.close();

            database.close();
        }
        //endregion
    }


    /**
     * Keeps a single tbl_Network row. If any row exists, all rows are updated and the stored
     * domain name is kept; otherwise one row is inserted with an empty domain. Runs on the save
     * thread before the device confirms the server write. The MAC is stored in dash form and the
     * server IP as resolved by getServerIpText.
     */
    private void SaveNetworkDataToDB() {
        //region 服务器内容插入到sqlite
        String name = sp.getString("name", null);
        MLog.i("wifidevice","测试选择数据库" + name);
        ContentValues values = new ContentValues();
        SQLiteDatabase database = new myDB().OpenDatabaseChoose(name);
        String[] strings = new String[10];
        strings[0] = "password";
        strings[1] = "domain_name";
        strings[2] = "subnetID";
        strings[3] = "deviceID";
        strings[4] = "iP_port_mac";
        strings[5] = "priority";
        strings[6] = "celluar_data_switch";
        strings[7] = "serverIP";
        strings[8] = "house_name";
        strings[9] = "transfer";
        String[] values_c = new String[2];
        values_c[0] = "1";
        values_c[1] = ire_roomID + "";//房间号码
        String str_domain_name = "";
        Cursor cursor = database.query("tbl_Network", strings, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            if (cursor.getString(1).equals("")) {
                str_domain_name = "";
            } else {
                str_domain_name = cursor.getString(1);
            }
            String serialport = getServerIpText();
            values.put("subnetID", et_subnet.getText().toString());
            values.put("deviceID", et_device.getText().toString());
            values.put("iP_port_mac", tv_wifi_mac.getText().toString().replace(".", "-"));
            values.put("password", et_server_pwd.getText().toString());
            values.put("serverIP", serialport);
            values.put("domain_name", str_domain_name);
            values.put("celluar_data_switch", 1);
            values.put("priority", 1);
            values.put("transfer", 1);
            database.update("tbl_Network", values, null, null);
        } else {
            values.put("subnetID", et_subnet.getText().toString());
            values.put("deviceID", et_device.getText().toString());
            values.put("iP_port_mac", tv_wifi_mac.getText().toString().replace(".", "-"));
            values.put("password", et_server_pwd.getText().toString());
            String serialport = getServerIpText();
            values.put("serverIP", serialport);
            values.put("domain_name", "");
            values.put("celluar_data_switch", 1);
            values.put("priority", 1);
            values.put("transfer", 1);
            database.insert("tbl_Network", null, values);
        }

        MLog.i("4ZONE"," subnetID  "+et_subnet.getText().toString());
        MLog.i("4ZONE"," deviceID  "+et_device.getText().toString());
        MLog.i("4ZONE"," serverIP  "+et_server_ip.getText().toString());
        MLog.i("4ZONE"," iP_port_mac  "+tv_wifi_mac.getText().toString().replace(".", "-"));

        cursor.close();
        values.clear();
        database.close();

        //endregion
        MLog.i("isdevice", "测试是否勾上" + cb_server_enable.isChecked());
    }


    /**
     * Inserts one tbl_Light row per named channel. LightID is the room's maximum + 1 + channel
     * index, so with a maximum of 4 and channels 1 and 2 named the IDs are 5 and 6. Every row's ID
     * column gets the room's current maximum ID. The activity finishes afterwards.
     */
    protected void saveDataToDB() {

        //添加灯光
        int lightNum = getNumLight(mAirType);
        String channel = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + channel);

        myDB mdb = new myDB();
        SQLiteDatabase db = mdb.OpenDatabaseChoose(channel);
        ContentValues lightValues = new ContentValues();
        int maxID = 0;
        int lightMax = 0;
        //获取灯光数据列表中lightID的最大值
        maxID = getLightMaxId(db);
        //获取灯光数据列表中ID的最大值
        lightMax = getLightMaxID(db);
        for (int i = 0; i < lightNum; i++) {
            MLog.i("DeviceID", " str_deviceID  " + str_deviceID);
            if (getLightCommand(i) != null && getLightCommand(i) != "") {
                if (getLightCommand(i).length() > 0) {
                    MLog.i("MyscrollView", "........." + getLightCommand(i));
                    // getmAirType() returns 2 only for type 6 in RGB mode, which has one channel.
                    // That light is stored as three rows sharing one LightID, with Channel and Rgb
                    // set to 1, 2 and 3.
                    if (getmAirType() != 2) {
                        lightValues.clear();
                        lightValues.put("RoomID", roomID);
                        lightValues.put("LightID", maxID + 1 + i);
                        lightValues.put("SubnetID", str_subnetID);
                        lightValues.put("DeviceID", str_deviceID);
                        lightValues.put("Channel", i + 1);
                        lightValues.put("LightRemark", getLightCommand(i));
                        lightValues.put("IconNameOfLightOn", getLightIconOn(i, maxID + 1 + i));
                        lightValues.put("IconNameOfLightOff", getLightIconOff(i, maxID + 1 + i));
                        /*类型 */
                        lightValues.put("LightType", getmAirType());
                        lightValues.put("ID", lightMax);
                        db.insert("tbl_Light", null, lightValues);
                    } else {
                        // RGB 灯每个颜色通道各存一条
                        for (int j = 0; j < 3; j++) {
                            lightValues.clear();
                            lightValues.put("RoomID", roomID);
                            lightValues.put("LightID", maxID + 1 + i);
                            lightValues.put("SubnetID", str_subnetID);
                            lightValues.put("DeviceID", str_deviceID);
                            MLog.i("DeviceID", " str_deviceID  " + str_deviceID);
                            lightValues.put("Channel", j + 1);
                            lightValues.put("Rgb", j + 1);
                            lightValues.put("LightRemark", getLightCommand(i));
                            lightValues.put("IconNameOfLightOn", getLightIconOn(i, maxID + 1 + i));
                            lightValues.put("IconNameOfLightOff", getLightIconOff(i, maxID + 1 + i));
                            /*类型 */
                            lightValues.put("LightType", getmAirType());

                            lightValues.put("ID", lightMax);
                            db.insert("tbl_Light", null, lightValues);
                        }
                    }
                }
            }
        }
        db.close();
        showToast("Save success");
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        finish();

    }

    //根据radiobutto 来判断是三中类型还是rgb类型，来区分
    private int getmAirType() {
        // LightType for saved rows: 0 for types 3, 5 and 7; 1 for type 4; for type 6, 1 in
        // three-channel mode, 2 in RGB mode and 0 if neither is checked; 0 for any other type.
        switch (mAirType) {
            case 3:
                return 0;

            case 4:
                return 1;

            case 5:
                return 0;

            case 6: {
                if (rb_3channel.isChecked()) {
                    return 1;
                } else if (rb_RGB.isChecked()) {
                    return 2;
                } else
                    return 0;
            }

            case 7:
                return 0;
        }
        return 0;

    }

    /*获取灯头的个数*/
    private int getNumLight(int door) {
        // Number of light channels saved per type. Types 8 and 23 have 3 only in light relay mode;
        // types without lights and types not listed give 0.
        switch (door) {
            case 1:
                return 0;

            case 2:
                return 0;

            case 3:
                return 3;

            case 4:
                return 1;

            case 5:
                return 1;

            case 6: {
                if (rb_3channel.isChecked()) {
                    return 3;
                } else if (rb_RGB.isChecked()) {
                    return 1;
                } else
                    return 0;
            }
            case 7:
                return 3;

            case 8: {
                int selectRadio = rg_ac_relay_setting.getCheckedRadioButtonId();
                if (selectRadio == R.id.rb_ac_relay_light) {
                    return 3;
                }
                return 0;
            }

            case 9:
                return 4;

            case 10:
                return 2;

            case 12:
                return 2;

            case 14:
                return 2;

            case 15:
                return 4;

            case 17:
                return 1;

            case 18:
                return 1;

            case 19:
                return 1;

            case 20:
                return 0;

            case 21:
                return 1;

            case 22:
                return 0;

            case 23: {
                int selectRadio = rg_ac_relay_setting.getCheckedRadioButtonId();
                if (selectRadio == R.id.rb_ac_relay_light) {
                    return 3;
                }
                return 0;
            }

            case 24:
                return 1;

            case 25:
                return 3;
        }
        return 0;
    }

    /*获取灯头最大生成的id*/
    private int getLightMaxId(SQLiteDatabase db) {
        // Highest LightID in the room (0 if none), read as the last row of an ascending sort.
        int maxId = 0;
        Cursor cursor = db.query("tbl_Light", new String[]{"LightID"}, "RoomID = ?", new String[]{roomID + ""}, null, null, "LightID");
        if (cursor.moveToLast()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    /*获取灯头最大生成的id*/
    private int getLightMaxID(SQLiteDatabase db) {
        // Same as getLightMaxId, but for the ID column.
        int maxId = 0;
        Cursor cursor = db.query("tbl_Light", new String[]{"ID"}, "RoomID = ?", new String[]{roomID + ""}, null, null, "ID");
        if (cursor.moveToLast()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    /*获取窗帘最大生成的id*/
    private int getCurtainMaxId(SQLiteDatabase db) {
        // Highest CurtainID in the room (0 if none), by the same last-row-of-ascending-sort
        // method.
        int maxId = 0;
        Cursor cursor = db.query("tbl_Curtain", new String[]{"CurtainID"}, "RoomID = ?", new String[]{roomID + ""}, null, null, "CurtainID");
        if (cursor.moveToLast()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    /**
     * Without a custom picture, the channel's drawable name is returned. With one, the picture is
     * saved as photo_Light_<room>_<LightID>.png, plus a black-and-white copy under the name from
     * getLightIconOff, in a folder named after the current database. For room 3, LightID 7 that
     * gives photo_Light_3_7.png and photo_Light_3_7_off.png. The name is returned even if writing
     * fails.
     */
    private String getLightIconOn(int selectedPosition, int LightId2) {
        if (!isPhoto[selectedPosition] || icon_bitmap[selectedPosition] == null) {
            return light_icon_name[selectedPosition];

        } else {
            String iconName = "photo_Light_" + this.roomID + "_" + LightId2;
            /*  黑白图片*/
            Bitmap newbm = PublicMethod.convertToBlackWhite(icon_bitmap[selectedPosition]);
            FileOutputStream b = null;
            try {
                File file = null;
                String roomName = sp.getString("name", null);
                // Records the database name in pblvariables.currentDBNOW as a side effect.
                pblvariables.currentDBNOW = roomName;
                file = new File(this.getExternalFilesDir("/TIS-Smarthome/" + roomName + "/"), iconName + ".png");
                b = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect.
                icon_bitmap[selectedPosition].compress(Bitmap.CompressFormat.PNG, 90, b);
                /*复制一份黑色图片*/
                File filenewoff = new File(this.getExternalFilesDir("/TIS-Smarthome/" + roomName + "/"), getLightIconOff(selectedPosition, LightId2) + ".png");
                FileOutputStream BOff = new FileOutputStream(filenewoff);
                newbm.compress(Bitmap.CompressFormat.PNG, 90, BOff);
                b.flush();
                b.close();
                BOff.flush();
                BOff.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return iconName;
        }
    }

    /**
     * Adds "_off" to the custom name; without a custom picture it returns the stored off name.
     */
    private String getLightIconOff(int selectedPosition, int LightId2) {
        if (!isPhoto[selectedPosition] || icon_bitmap[selectedPosition] == null) {
            return light_icon_name_off[selectedPosition];
        } else {
            String iconName = "photo_Light_" + this.roomID + "_" + LightId2 + "_off";
            return iconName;
        }
    }

    /**
     * Index 0 to 3 gives that light channel's trimmed remark; any other index gives "".
     */
    private String getLightCommand(int i) {
        switch (i) {
            case 0:
                return et_channel_1.getText().toString().trim();
            case 1:
                return et_channel_2.getText().toString().trim();
            case 2:
                return et_channel_3.getText().toString().trim();
            case 3:
                return et_channel_4.getText().toString().trim();
        }
        return "";
    }

    /**
     * Index 0 and 1 give the two curtain remarks, trimmed; any other index gives "".
     */
    private String getCurtainCommand(int i) {
        switch (i) {
            case 0:
                return et_wifi_curtain_channel_1_remark.getText().toString().trim();

            case 1:
                return et_wifi_curtain_channel_2_remark.getText().toString().trim();

        }
        return "";
    }

    /**
     * Completes the icon choice started in showPhotoSelectDialog. Code 4 applies a built-in icon,
     * 5 and 6 send the picked or captured image to crop request 7, and 7 stores the cropped bitmap
     * for mChannel. Request code 12 is not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("onActivityResult", "onActivityResult---LightModifyFragment");
        switch (requestCode) {
            // 选择内置图标
            case 4:
                if (data != null) {
                    data.getExtras().getInt("roomIconId");
                    // The icon resource and its on and off names come from the picR, picName and
                    // picNamesoff extras.
                    setIconRes(data.getExtras().getInt("picR"), data.getExtras().getString("picName"), data.getExtras().getString("picNamesoff"));
                }
                break;
            // 图库选择后 调用裁剪
            case 5:
                if (data != null) {
                    // 启动裁剪
                    startPhotoZoom(data.getData(), 7);

                }
                break;
            // 拍照 调用裁剪
            case 6:
                startPhotoZoom(Uri.fromFile(new File(this.getExternalCacheDir(), "temp.jpg")), 7);
                break;

            case 7:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bmpOld = bundle.getParcelable("data");
                        setIconBitmap(bmpOld);
                    }
                }
                break;

        }
    }

    /**
     * Crop request: because return-data is true, the bitmap comes back in the "data" extra read by
     * case 7, sized 110 × 110 with a 99:100 aspect ratio.
     */
    public void startPhotoZoom(Uri uri, int number) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 99);
        intent.putExtra("aspectY", 100);
        intent.putExtra("outputX", 110);
        intent.putExtra("outputY", 110);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        startActivityForResult(intent, number);
    }

    /**
     * Applies a built-in icon to the mChannel row and records its on and off names. Any bitmap
     * stored earlier for that channel stays in icon_bitmap but is ignored while isPhoto is false.
     */
    private void setIconRes(int id, String iconName, String iconNameOff) {
        switch (mChannel) {
            case 1:
                iv_channel_1.setImageResource(id);
                light_icon_name[0] = iconName;
                light_icon_name_off[0] = iconNameOff;
                break;
            case 2:
                iv_channel_2.setImageResource(id);
                light_icon_name[1] = iconName;
                light_icon_name_off[1] = iconNameOff;
                break;
            case 3:
                iv_channel_3.setImageResource(id);
                light_icon_name[2] = iconName;
                light_icon_name_off[2] = iconNameOff;
                break;
            case 4:
                iv_channel_4.setImageResource(id);
                light_icon_name[3] = iconName;
                light_icon_name_off[3] = iconNameOff;
                break;
        }
    }

    /**
     * Stores the cropped bitmap for mChannel; getLightIconOn writes it to file at save time.
     */
    private void setIconBitmap(Bitmap icon) {
        switch (mChannel) {
            case 1:
                iv_channel_1.setImageBitmap(icon);
                icon_bitmap[0] = icon;
                break;
            case 2:
                iv_channel_2.setImageBitmap(icon);
                icon_bitmap[1] = icon;
                break;
            case 3:
                iv_channel_3.setImageBitmap(icon);
                icon_bitmap[2] = icon;
                break;
            case 4:
                iv_channel_4.setImageBitmap(icon);
                icon_bitmap[3] = icon;
                break;
        }
    }


    /**
     * Asks for confirmation before leaving the 0x05 command off. OK keeps the box unchecked, and
     * Cancel re-checks it.
     */
    private void showNoticeDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("The button will not link to new address.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                cb_restore.setChecked(false);
            }

            @Override
            public void onCancel() {
                cb_restore.setChecked(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Back closes the screen at once, without the confirmation that showBackDialog offers.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    private void showBackDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("Exit will give up this editing,sure?");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                WifiDeviceActivity.this.finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The button labels are swapped. The OK button reads "Cancel" and just closes; the cancel
     * button reads "Confirm" and unlocks the IP field, dropdown and clear button and hides the
     * edit button.
     */
    private void showEditDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("You may lose internet remote control function by modifying server address");
        dialog.setOKText("Cancel");
        dialog.setCancelText("Confirm");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                et_server_ip.setEnabled(true);
                btn_wifi_edit.setVisibility(View.INVISIBLE);
                imbtn_list.setEnabled(true);
                imbtn_clean.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same warning text; its cancel action enables only the IP field.
     */
    private void showUnShareDialog() {
        final ShareNoticeDialog dialog = new ShareNoticeDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setMessage("You may lose internet remote control function by modifying server address ");
        dialog.setSelectListen(new ShareNoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                et_server_ip.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    /*判断键盘是否点击其他区域隐藏*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, hides the keyboard when isShouldHideInput reports the touch as outside the
        // focused field, then dispatches normally. Other actions go to the window first and then
        // to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Decides on each press whether to hide the keyboard. Inside the focused EditText it rechecks
     * the IP and password borders and returns false. Outside it, for types 19, 21 and 24 it writes
     * every IR remark that differs from its baseline and returns true. For other types, and when
     * no EditText has focus, it returns false, so this path never hides the keyboard.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left1 = leftTop[0];
            int top1 = leftTop[1];
            int bottom = top1 + v.getHeight();
            int right = left1 + v.getWidth();
            if (event.getX() > left1 && event.getX() < right
                    && event.getY() > top1 && event.getY() < bottom) {
                if (!bitOperationUtils.isboolIp(et_server_ip.getText().toString().trim())) {
                    et_server_ip.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
                    if (et_server_ip.getText().toString().trim().equals("Tis Server China(203.0.113.10)") | et_server_ip.getText().toString().trim().equals("Tis Server U.A.E(203.0.113.20)") | et_server_ip.getText().toString().trim().equals("Tis Server U.S.A(203.0.113.30)")) {
                        et_server_ip.setBackgroundResource(R.drawable.bg_et_room_name);
                    }
                } else {
                    et_server_ip.setBackgroundResource(R.drawable.bg_et_room_name);
                }

                if (et_server_pwd.getText().toString().length() < 4) {
                    et_server_pwd.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
                } else {
                    et_server_pwd.setBackgroundResource(R.drawable.bg_et_room_name);
                }

                // 点击EditText的事件，忽略它。
                return false;
            } else {

                if (mAirType == 19 || mAirType == 21 || mAirType == 24) {

                    // Remark writes wait until the read sequence ends. The baseline is updated
                    // before the write, so the same text is not sent twice even if the write goes
                    // unconfirmed.
                    if (!et_learn_ir_ac1_remark.getText().toString().trim().equals(old_AC1_remark) && isfirstREQ == false){



                        MLog.i("response", "测试是否点击外面ac13s完成");
                        old_AC1_remark = et_learn_ir_ac1_remark.getText().toString().trim();
                        //下发指令
                        setES_IR_Write(1, et_learn_ir_ac1_remark.getText().toString().trim());
                    }

                    if (!et_learn_ir_tv_remark.getText().toString().trim().equals(old_TV_remark) && isfirstREQ == false) {
                        MLog.i("response", "测试是否点击外面tv3s完成");
                        old_TV_remark = et_learn_ir_tv_remark.getText().toString().trim();
                        //下发指令
                        setES_IR_Write(3, et_learn_ir_tv_remark.getText().toString().trim());
                    }

                    if (!et_learn_ir_tv_box_remark.getText().toString().trim().equals(old_TVBOX_remark) && isfirstREQ == false) {
                        MLog.i("response", "测试是否点击外面tv_box3s完成");
                        old_TVBOX_remark = et_learn_ir_tv_box_remark.getText().toString().trim();
                        //下发指令
                        setES_IR_Write(4, et_learn_ir_tv_box_remark.getText().toString().trim());
                    }

                    if (!et_learn_ir_dvd_remark.getText().toString().trim().equals(old_DVD_remark) && isfirstREQ == false){
                        MLog.i("response", "测试是否点击外面dvd3s完成");
                        old_DVD_remark = et_learn_ir_dvd_remark.getText().toString().trim();
                        //下发指令
                        setES_IR_Write(6, et_learn_ir_dvd_remark.getText().toString().trim());
                    }

                    if (!et_learn_ir_proj_remark.getText().toString().trim().equals(old_PRO_remark) && isfirstREQ == false ) {
                        old_PRO_remark = et_learn_ir_proj_remark.getText().toString().trim();

                        MLog.i("response", "测试是否点击外面proj3s完成");
                        //下发指令
                        setES_IR_Write(7, et_learn_ir_proj_remark.getText().toString().trim());
                    }

                    return true;
                }
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Builds the 114-byte A9 packet and sends it to the stored server up to 10 times, 500 ms
     * apart, until pblvariables.sendA9 becomes true. Bytes 0 to 7 are a fixed header, followed by
     * the MAC from index 8, this app's IDs at 16 and 17, 32 bytes of clientID at 18 to 49 and the
     * camera user name from 50. It sends nothing when the stored MAC has no "-" or clientID or the
     * server IP is missing.
     */
    private void sendselfinfotoserver() {
        A9 = new byte[114];
        A9[0] = (byte) 0xcc;
        A9[1] = (byte) 0xcc;
        A9[2] = (byte) 0x00;
        A9[3] = (byte) 0x74;
        A9[4] = (byte) 0x00;
        A9[5] = (byte) 0xa9; // A9
        A9[6] = (byte) 0x00;
        A9[7] = (byte) 0x02;

        MLog.i("test", "执行到这里！");

        String selfinfo = sp.getString("networkP2p", null);
        MLog.e("11", "发送mac  -   " + selfinfo);
        // The stored MAC is parsed part by part as hex into pblvariables.mac; e.g. "0a-1b" gives
        // 0x0A, 0x1B.
        if (selfinfo != null && selfinfo.contains("-")) {
            String[] split = selfinfo.split("-");
            for (int j = 0; j < split.length; j++) {
                int mes = Integer.parseInt(split[j], 16);
                pblvariables.mac[j] = (byte) (mes);
            }
            for (int i = 0; i < pblvariables.mac.length; i++) {
                A9[i + 8] = pblvariables.mac[i];
            }

            // subnet and device ID 16-17
            A9[16] = (byte) (MyApplication.CONST_SELF_SUBNET_ID);
            A9[17] = (byte) (MyApplication.CONST_SELF_DEVICE_ID);

            String clientID = sp.getString("clientID", null);
            if (clientID == null) {
                return;
            }
            byte[] client_bytes = clientID.getBytes();
            // Copies exactly 32 bytes of the client ID into bytes 18 to 49.
            for (int i = 0; i < 32; i++) {
                A9[18 + i] = client_bytes[i];
            }
            try {
                byte[] user_bytes;
                // Without a camera login no user bytes are copied, and bytes 50 onward stay 0.
                if (pblvariables.ISCAMERALOGIN) {
                    user_bytes = User.name.getBytes();
                    MLog.e("11", "发送A9USER" + User.name + "  -   " + User.name.length() + pblvariables.ISCAMERALOGIN);
                } else {
                    user_bytes = "".getBytes();
                    MLog.e("11", "发送A9USER" + user_bytes.length + "  -   是否清空user" + pblvariables.ISCAMERALOGIN);
                }
                for (int i = 0; i < user_bytes.length; i++) {
                    A9[50 + i] = user_bytes[i];
                }
            } catch (Exception e) {
            }

            final String serverIP = sp.getString("120.24.42.209", null);

            if (serverIP == null) {
                return;
            }
            if (serverIP.length() > 0 && clientID.length() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 10; i++) {
                            if (!pblvariables.sendA9)
                                myUdpSocket.senddatatoserver(A9, serverIP);
                            else
                                return;
                            MLog.e("11", "发送A9" + User.name + "  -   " + User.name.length() + pblvariables.ISCAMERALOGIN);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Opens the brand dialog for one device type with request code 12. It passes the Intent's
     * original subnet and device IDs, not the edited ones.
     */
    private void showAddBrandModifyDialog(String isModify) {
        Intent intent = new Intent(WifiDeviceActivity.this, DialogAddBrandModify.class);
        Bundle bundle = new Bundle();
        bundle.putString("isModify", isModify);
        bundle.putInt("subnetID", subnetID);
        bundle.putInt("deviceID", deviceID);
        intent.putExtras(bundle);
        startActivityForResult(intent, 12);
    }

    /**
     * Shows the loading dialog through message 15, then sends [4, slot] on 0xD906 from a thread.
     * Slots: AC1 1, TV 3, TVBOX 4, DVD 6, PRO 7; any other name gives slot 0. Each try sends,
     * waits 200 ms, stops if isGetIR_4 is set and otherwise waits 800 ms, for at most 10 tries.
     * The dialog closes when the reply reaches reslove0xd906.
     */
    private void DeleteCode(final String type) {
        Message msg = handler.obtainMessage();
        msg.what = 15;
        handler.sendMessage(msg);

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] Addition = new byte[2];
                Addition[0] = 0x04;

                if (type.equals("AC1")) {
                    Addition[1] = 0x01;
                }
                if (type.equals("DVD")) {
                    Addition[1] = 0x06;
                }
                if (type.equals("TV")) {
                    Addition[1] = 0x03;
                }
                if (type.equals("TVBOX")) {
                    Addition[1] = 0x04;
                }
                if (type.equals("PRO")) {
                    Addition[1] = 0x07;
                }

                isGetIR_4 = false;
                for (int i = 0; i < 10; i++) {
                    if (!isGetIR_4) {
                        myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 55558, byte_subnet[1], byte_device[1], false);
                    } else {
                        break;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isGetIR_4) {
                        break;
                    }
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Lists the server labels in the popup. Each getView inflates a fresh row and gives its text a
     * touch listener that copies the label into the IP field and dismisses the popup.
     */
    class DropdownAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;

        public DropdownAdapter(Context c, List<String> l) {
            context = c;
            list = l;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; each row uses the label captured in getView instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.list_row, null);
            content = (TextView) convertView.findViewById(R.id.text_row);

            final String editContent = list.get(position);
            content.setText(list.get(position).toString());
            // 根据点击设置服务器IP输入框的内容
            content.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    et_server_ip.setText(editContent);
                    pop.dismiss();
                    return false;
                }
            });
            return convertView;
        }

        private LayoutInflater layoutInflater;
        private TextView content;

    }

    /**
     * Only type 15 has two curtains. Every other type gives 0, and saveaCurtainToDB then saves the
     * single curtain from its own field.
     */
    private int getNumCurtain(int deviceType) {
        switch (deviceType) {
            case 15:
                return 2;
        }
        return 0;
    }


}
