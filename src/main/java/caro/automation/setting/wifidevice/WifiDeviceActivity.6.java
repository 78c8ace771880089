package caro.automation.setting.wifidevice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import caro.automation.dialog.MyLoadingDialog;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;
import caro.automation.room.BaseActivity;
import caro.automation.setting.wifidevice.Utils.RegexManger;
import caro.automation.view.expandablelayout.ExpandableLayout;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

// Handlers that parse byte responses from the Wi-Fi device and update the
// settings views to match them.
public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener{


	protected MyLoadingDialog mLoadingDialog;
	
	private RadioGroup rg_ac_setting,rg_ac_relay_setting,rg_ac_black_out_setting,rg_ac_tempt_type_cf;
	private EditText et_ac_subnet_id,et_ac_device_id,et_ac_lid,et_ac_uid;
	private NiceSpinner nice_spinner_fcu,nice_spinner_ir;
	private RadioButton rb_value,rb_value_0,rb_value_100,rb_last;
	private EditText et_learn_ir_ac1_remark,et_learn_ir_tv_remark,et_learn_ir_tv_box_remark,et_learn_ir_dvd_remark,et_learn_ir_proj_remark;
	private ImageView iv_learn_ir_ac1_delete,iv_learn_ir_tv_delete,iv_learn_ir_tv_box_delete,iv_learn_ir_dvd_delete,iv_learn_ir_proj_delete;
	private  int mAirType;
	private TextView tv_tips_one,tv_tips_two,tv_tips_thr,tv_tips_four,tv_tips_five,tv_tips_thr_titel;
	private ExpandableLayout el_wifi_room,el_wifi_channel,el_wifi_socket_body;
	private RelativeLayout rl_set_channel;
	private LinearLayout ll_socket_restore,ll_channel_3;
	private int socket_channel_num = 1;//记录通道数
	private boolean isfirstREQ = false;
	private boolean isGetIR_4 = false;
	private boolean isGetIR_5 = false;
	private boolean isGetIR_6 = false;
	private boolean isGetIR_7 = false;
	private String str_ir_remark;
	private String old_AC1_remark,old_TV_remark,old_TVBOX_remark,old_DVD_remark,old_PRO_remark;

	private RegexManger mRegex = new RegexManger();

	/**
	 * Reads the socket restore settings from a reply whose channel count is at data[9]. Both radio
	 * buttons are checked first as a default, so a count other than 1 to 4 leaves rb_value checked
	 * and the value buttons untouched.
	 */
	private void resloveA109(byte[] data) {
		rb_last.setChecked(true);
		rb_value.setChecked(true);
		
		// The signed byte is stored as is, so a count above 127 would come out negative and match
		// no branch.
		socket_channel_num =data[9];
		MLog.i("wifidevice","返回的通道数：  "+socket_channel_num);
		// data[10] picks the mode for every channel count: 0x00 means a fixed value and anything
		// else means restore to the last state.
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
				// With three channels the value byte is read from data[14], not data[11] or
				// data[13], so the value offset depends on the channel count.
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
				// With two channels the value byte is at data[13].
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
				// With four channels the value byte is at data[16], while the log lines below
				// still print data[13].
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
	 * Only a reply with data[9] equal to 0xF8 is applied. Each field is masked with 0xFF so a byte
	 * such as 0xC8 shows as 200, not -56.
	 */
	private void resloveE0E4(byte[] data) {
		if((data[9]&0xFF) == 0xF8){
			et_ac_subnet_id.setText(""+(data[11]&0xFF));
			et_ac_device_id.setText(""+(data[12]&0xFF));
			et_ac_lid.setText(""+(data[16]&0xFF));
			et_ac_uid.setText(""+(data[17]&0xFF));
			// data[14] selects the AC type and data[13] is the sub-option index for it. Unknown
			// types leave the radio group unchanged.
			switch (data[14]&0xFF) {
			case 0:
				rg_ac_setting.check(R.id.rb_ac_hvac);
				break;
			case 1:
				rg_ac_setting.check(R.id.rb_ac_fcu);
					// The index is applied only in 0..3 for the FCU spinner, so an out-of-range
					// byte keeps the current selection.
					if((data[13]&0xFF)>=0&&(data[13]&0xFF)<=3){
						nice_spinner_fcu.setSelectedIndex(data[13]&0xFF);
					}
					MLog.i("nice_spinner_fcu","选择的值"+(data[13]&0xFF));
				break;
			case 2:
				rg_ac_setting.check(R.id.rb_ac_ir);
				// The IR spinner accepts only indices 0..2.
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
	 * Sets the relay mode from data[9] and relabels the channel captions to match it. Only
	 * captions named in each case are changed, so tv_tips_four and tv_tips_five keep text from an
	 * earlier reply when a later mode leaves them out. Code 0x0F and unknown codes change nothing.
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

			// For mAirType 10 and 12 the third channel caption and its title are hidden. The views
			// are never made visible again here.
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
			// Curtain mode hides the third channel row for mAirType 12, shows it for mAirType 7,
			// and for mAirType 10 hides only the caption and its title.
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
	 * data[13] selects Celsius (0) or Fahrenheit (1). Any other value leaves the group unchanged.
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
	 * data[11] selects the power-on state after a blackout: 0 for power on, 1 for restore. Any
	 * other value leaves the group unchanged.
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
	 * Handles IR replies. With data[9] equal to 0xF8, data[10] gives the sub-command and data[11]
	 * the IR slot: 1 AC1, 3 TV, 4 TV box, 6 DVD, 7 projector. Slots 2 and 5 have no views here.
	 * Any other data[9] only closes the loading dialog.
	 */
	private void reslove0xd906(byte[] data) {//d906返回的数据
		if((data[9]&0xFF) == 0xF8){
			if((data[10]&0xFF) == 0x05){
				mLoadingDialog.CloseDialog();
				// The remark is a 20-byte field at data[13..32], so the reply must be at least 33
				// bytes long. It is decoded with the platform default charset and then passed
				// through getAcsii before it is shown.
				byte[] temp = new byte[20];
				for(int i=0;i<temp.length;i++){
					temp[i] = (byte) (data[i+13]&0xFF);//从Index[13]开始截取名称，长度为20
				}
				str_ir_remark = new String(temp);
				MLog.e("IR备注名为: "+" "+mRegex.getAcsii(str_ir_remark));
				//显示备注名称
				switch (data[11]&0xFF) {
				case 1:
                    isGetIR_5 = true;
					et_learn_ir_ac1_remark.setText(mRegex.getAcsii(str_ir_remark));
					// The trimmed text is kept as the stored remark. A later edit can be compared
					// with it to detect a change.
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
					// Slot 7 is the last slot in the list, so its reply clears isfirstREQ.
					isfirstREQ = false;
					et_learn_ir_proj_remark.setText(mRegex.getAcsii(str_ir_remark));
					old_PRO_remark = et_learn_ir_proj_remark.getText().toString().trim();
					break;
				}

			}

			// Sub-command 0x06 acknowledges a remark change. It only sets isGetIR_6 and logs,
			// without touching any view.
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
						
			// Sub-command 0x04 confirms a delete. It hides the slot's icon, closes the dialog and
			// sets isGetIR_4.
			if((data[10]&0xFF) == 0x04){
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
            // A slot 7 reply that lacks the 0xF8 marker still clears isfirstREQ, so the request
            // sequence ends even when the reply is not 0xF8.
            if((data[10]&0xFF) == 0x05){
                if((data[11]&0xFF) == 0x07){
                    isfirstREQ = false;
                }
            }
			mLoadingDialog.CloseDialog();
		}
	}
	
}
