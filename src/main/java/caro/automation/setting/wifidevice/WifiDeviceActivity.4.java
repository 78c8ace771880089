package caro.automation.setting.wifidevice;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import caro.automation.room.BaseActivity;
import caro.automation.view.expandablelayout.ExpandableLayout;
import com.tiscontrol.R;

/**
 * Screen for configuring one Wi-Fi device. The device type number picks which sections are shown;
 * the list of type numbers is in the comment below.
 */
public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 0,多用，1 IPport,2 TISAIRBUS,3VEN-3S-3G-HC,4VEN-3D-UV,5AIR-SOCKET-S,6ADS-RGBW-0-10V
     * 7ADS-3R-3Z 8，VEN-AC-3R-HC，9 Air Device 10 2R2Z 11 air-2ire, 12 VEN-2S-2G-HC
     * 13 AIR-IRE-T 14 ADS-2R2Z 15 VEN-4S-4G-HC 16 VEN-AC-4R-HC
     * 17 AIR ADS 1DIM 18 AIR-PIR-CM 19 AIR-ES-IR
     * 20 VEN-AC-5R-LC 21 Mini-IR-Emitter 22 VEN Floor Heater 23 VEN-1S-1G-HC
     * 24 AIR-IR-Emitter 25 ACM-3Z */
    private TextView tv_wifi_device;
    private RelativeLayout ll_set_device;
    private TextView tv_set_device;
    private LinearLayout ll_room;
    private RelativeLayout ll_set_room;
    private LinearLayout ll_channel_1;
    private LinearLayout ll_channel_2;
    private LinearLayout ll_channel_3;
    private LinearLayout ll_channel_4;
    private RadioGroup rg_wifi_device;
    private ExpandableLayout el_set_sensor;
    private RelativeLayout ll_set_sensor;
    private TextView tv_restore;
    private ExpandableLayout el_wifi_room;
    private ExpandableLayout el_wifi_channel;
    private ExpandableLayout el_wifi_restore;
    private ExpandableLayout el_wifi_socket_server_info;
    private ExpandableLayout el_wifi_socket_body;
    private RelativeLayout rl_set_ac_relay;
    private ExpandableLayout el_wifi_ac_relay_setting;
    private LinearLayout ll_relay_tips;
    private RadioButton rb_ac_relay_fan;
    private RadioButton rb_ac_relay_hvac;
    private LinearLayout ll_wifi_device;
    private RadioButton rb_ac_relay_None,rb_ac_relay_single_or_double,rb_ac_relay_thermostat;
    private TextView tv_channel_1,tv_tips_thr,tv_tips_thr_titel;
    private RadioButton rb_RGB;
    private LinearLayout ll_server;
    private LinearLayout ll_restore;
    private TextView tv_tips_four,tv_tips_four_titel;
    private RadioButton rb_ac_relay_2curtain,rb_ac_relay_1curtain2light,rb_ac_relay_curtain;
    private LinearLayout ll_socket_restore;
    private ImageView iv_socket_head;
    private ExpandableLayout el_wifi_ac_setting;
    private RelativeLayout ll_ac_total_head;
    private RadioGroup rg_ac_setting;
    private LinearLayout ll_ac_sub_dev;
    private LinearLayout ll_ac_total;
    private RelativeLayout rl_ac_black_out_setting;
    private LinearLayout ll_ac_black_out_setting_body;
    private ExpandableLayout el_wifi_ac_black_out_setting;
    private RelativeLayout rl_ac_tempt_type_cf;
    private ExpandableLayout el_wifi_ac_tempt_type_cf;
    private RelativeLayout rl_ip,rl_ire_view;
    private RelativeLayout rl_pwd;
    private Button btn_Copy;
    private ExpandableLayout el_wifi_ire_info;
    private LinearLayout ll_ire_t,ll_ac_ire,ll_ire_2ire;

    private LinearLayout ll_wifi_sensor_channel_1;
    private LinearLayout ll_wifi_sensor_channel_2;
    private LinearLayout ll_wifi_sensor_channel_3;
    private LinearLayout ll_wifi_sensor_channel_4;

    private RadioGroup rg_wifi_sensor_chann_1;
    private RadioGroup rg_wifi_sensor_chann_2;
    private RadioGroup rg_wifi_sensor_chann_3;
    private RadioGroup rg_wifi_sensor_chann_4;

    private RadioButton no_wifi_sensor_channel_1;
    private RadioButton nc_wifi_sensor_channel_1;
    private RadioButton rb_ac_relay_roomcooling;
    private RadioButton rb_ac_relay_roomheating;
    private RadioButton rb_ac_relay_roomfan;
    private RadioButton rb_ac_relay_room_thermostat;
    private RadioButton rb_ac_relay_water_based;
    private RadioButton rb_ac_relay_light;
    private RadioButton rb_ac_relay_hvac_water_cooler;
    private RadioButton rb_ac_relay_hvac_open_close;

    private LinearLayout ll_wifi_sensor_c1_ck;
    private LinearLayout ll_wifi_sensor_c2_ck;
    private LinearLayout ll_wifi_sensor_c3_ck;

    private CheckBox cb_ac1_patch_b;
    private CheckBox cb_ac2_patch_b;

    private RadioButton rb_ac_relay_cooling_heating;
    private RadioButton rb_ac_relay_hvac4_cool_lmh;
    private RadioButton rb_ac_relay_hvac5_heat_lmh;
    private RadioButton rb_ac_relay_hvac6_cool_heat_lh;

    private RelativeLayout rl_set_learn_ir;
    private ExpandableLayout el_wifi_learn_ir;
    private TextView tv_ch1;
    private RelativeLayout rl_set_channel;

    /**
     * Shows or hides the sections for the given device type. Each case sets only the views it
     * names. Any view a case does not touch keeps the visibility, text or check state left by the
     * previous call. The result therefore depends on which type was shown before, not just on
     * wifiType. When changing one case, check every view that other cases show, because this case
     * may never hide it.
     */
    private void switchType(int wifiType) {
        switch (wifiType) {
            case 6://RGBW
                // Collapse the socket body if it is open, and switch the arrow back to pointing
                // down so the arrow matches the collapsed state. Types 4, 5 and 17 do the same
                // before showing this section.
                if (el_wifi_socket_body.isExpanded()){
                    el_wifi_socket_body.collapse();
                    iv_socket_head.setImageResource(R.drawable.arrow_down);
                }
                // Only this case checks rb_RGB. No other case unchecks it, so it stays checked
                // after switching to another type.
                rb_RGB.setChecked(true);
                // Relabels channel 1 as RGB. Other cases do not set this text back.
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
                // The AC section is hidden for this type, so the relay radio buttons inside it are
                // left as they were.
                ll_ac_total.setVisibility(View.GONE);

                // tv_restore text is set only by some cases. Other types keep the text from the
                // last case that set it.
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
                // The relay settings are shown without the AC header or AC setting body. Only the
                // "None" option of the top three relay choices is offered.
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


                // Of the top three relay choices, only "None" is offered for this type.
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
                // Relay channels are listed but the channel header and body are hidden for this
                // type.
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

                // Blackout settings are hidden for this type, and shown for types 8, 16 and 20.
                rl_ac_black_out_setting.setVisibility(View.GONE);
                ll_ac_black_out_setting_body.setVisibility(View.GONE);
                el_wifi_ac_black_out_setting.setVisibility(View.GONE);



                tv_restore.setText("Device Button to be Linked to Device Relay ");
                // The button-function caption is only set by types 3, 8, 15 and 16. Other types
                // show whatever text was last set.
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

            // Network-only type: only the server section is shown. Room, channel, restore and AC
            // sections are all hidden.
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

            // Network-only type with the same layout as type 2. Only the label differs.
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

            // Shows server info, IP and password. Room, channel, sensor, IR-learning, restore and
            // AC sections are hidden.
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
                // INVISIBLE rather than GONE: the copy button is hidden but keeps its place in the
                // layout.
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
                // ll_ac_total was hidden a few lines above. This later call wins, so the AC
                // section is shown for this type.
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

                // All three top relay choices are hidden. The only option offered for this type is
                // the light relay.
                rb_ac_relay_None.setVisibility(View.GONE);
                rb_ac_relay_single_or_double.setVisibility(View.GONE);
                rb_ac_relay_thermostat.setVisibility(View.GONE);
                break;
            // Channel and three sensor channels are shown, while the relay channel rows and AC
            // section stay hidden.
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
            // IR-learning section is shown. The other types 21 and 19 do the same.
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
            // The only type shown here that offers all three top relay choices together with
            // blackout and temperature unit settings.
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

            // Uses the 2IRE layout (ll_ire_2ire) with ll_ire_t hidden, as type 11 does. The two
            // patch check boxes are hidden only by this type.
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
                // btn_Copy is set to GONE here and to INVISIBLE a few lines below. The later call
                // wins: the button is hidden but still takes up its space in the layout.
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
            // Two sensor channels and two check rows are shown. Channel 3 rows are left as set by
            // earlier types.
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

                // These four relay options are shown here and hidden again further down in the
                // same case. Only the later GONE calls take effect.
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
                // Same collapse-and-reset-arrow step as type 6, so the socket section starts
                // closed for this device.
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
            // The channel header is shown while its body and the relay channel rows are hidden.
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
                // Relabels channel 1 and its two options as motion states. No other case restores
                // the original labels, so they stay after switching to another type.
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
                // Same motion relabelling as type 18. It also persists after switching to another
                // type.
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

                // el_wifi_room was hidden a few lines above and is shown again here. The later
                // call wins, so the room body is visible even though ll_room stays hidden.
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
                // INVISIBLE keeps the fan and HVAC options' space in the radio group, unlike the
                // GONE used by the other types.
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

                // The restore body is shown here and hidden again further down in this case. The
                // final state is GONE.
                el_wifi_restore.setVisibility(View.VISIBLE);

                rl_set_ac_relay.setVisibility(View.VISIBLE);
                // ll_ac_total was hidden a few lines above. This later call wins, so the AC
                // section is shown.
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
                // The restore body is shown here and hidden again further down in this case. The
                // final state is GONE.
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

                // Shows the cooling/heating room options and hides the three HVAC level options.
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
                // Only this type shows ll_channel_4. No case hides it again, so it stays visible
                // after switching to another type.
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

                // Curtain combination options are shown only for this type. Type 16 hides them
                // again.
                rb_ac_relay_2curtain.setVisibility(View.VISIBLE);
                rb_ac_relay_1curtain2light.setVisibility(View.VISIBLE);
                rb_ac_relay_curtain.setVisibility(View.GONE);

                break;
            // The label reads ACM-2R-2Z for this type.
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

                // These four relay options are shown here and hidden again further down in the
                // same case. The final state is GONE.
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
            // Shows all four sensor channels. Only this type and type 15 touch the fourth channel
            // rows.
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
                // Collapse the socket body and reset its arrow before this type makes the body
                // visible again.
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
                // The restore body is shown here and hidden again further down in this case. The
                // final state is GONE.
                el_wifi_restore.setVisibility(View.VISIBLE);
                ll_ac_total.setVisibility(View.VISIBLE);

                ll_set_sensor.setVisibility(View.GONE);
                el_wifi_ac_black_out_setting.setVisibility(View.VISIBLE);
                rl_ac_black_out_setting.setVisibility(View.VISIBLE);
                ll_ac_black_out_setting_body.setVisibility(View.VISIBLE);
                rl_ac_tempt_type_cf.setVisibility(View.VISIBLE);
                el_wifi_ac_tempt_type_cf.setVisibility(View.VISIBLE);


                // Shows room fan, room thermostat and water-based options in place of the generic
                // fan and HVAC ones.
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
                // Collapse the socket body and reset its arrow before this type makes the body
                // visible again.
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
            // Type 0 and every number without its own case end up here, including negative numbers
            // and anything above 25. Such values get the plain "AIR Device" layout instead of an
            // error.
            case 0://   default
            default:
                // Hides device, room and channel rows and shows the server info.
                tv_wifi_device.setText("AIR Device");


                ll_set_device.setVisibility(View.GONE);
                ll_room.setVisibility(View.GONE);
                el_wifi_room.setVisibility(View.GONE);

                ll_set_room.setVisibility(View.GONE);
                ll_channel_1.setVisibility(View.GONE);
                ll_channel_2.setVisibility(View.GONE);
                ll_channel_3.setVisibility(View.GONE);

                // ll_server is hidden here and then shown again two lines later. The later call
                // wins, so the server section ends up visible.
                ll_server.setVisibility(View.GONE);
                ll_restore.setVisibility(View.GONE);
                el_wifi_socket_server_info.setVisibility(View.VISIBLE);
                ll_server.setVisibility(View.VISIBLE);

                ll_ac_total.setVisibility(View.GONE);

                break;
        }
    }
}
