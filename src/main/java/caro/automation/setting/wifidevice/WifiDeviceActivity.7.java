package caro.automation.setting.wifidevice;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import caro.automation.dialog.RoomSelectDialog;
import caro.automation.dialog.SelectPhotoDialog;
import caro.automation.room.BaseActivity;
import caro.automation.setting.GetLightTypeActivity;
import caro.automation.setting.wifidevice.Utils.RegexManger;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.IntUtils;
import caro.automation.view.expandablelayout.ExpandableLayout;
import com.tiscontrol.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_wifi_titel;
	private EditText et_wifi_remark;
	private Button btn_wifi_edit;
	private TextView tv_wifi_mac;
	private ImageView iv_arrow;
	private ImageView iv_wifi_room;
	private ImageView iv_wifi_ire_room;
	private RelativeLayout rl_socket_view;
	private RoomSelectDialog dialog;
	private int roomID;
	private int ire_roomID;
	private TextView tv_roomname;
	private TextView tv_wifi_ire_room_name;
	private ExpandableLayout el_wifi_room;
	private ExpandableLayout el_wifi_comment;
	private RelativeLayout rl_socket_server_info_view;
	private ImageView iv_server;
	private ExpandableLayout el_wifi_socket_server_info;
	private ExpandableLayout el_wifi_socket_body;
	private ExpandableLayout el_wifi_restore;
	private ExpandableLayout el_wifi_channel;
	private ExpandableLayout el_wifi_learn_ir;
	private RelativeLayout ll_set_room;
	private RelativeLayout ll_set_device;
	private RelativeLayout ll_ac_total_head;
	private ImageView iv_set_room;
	private ImageView iv_set_channel;
	private ExpandableLayout el_wifi_ac_setting;
	private ImageView iv_ac_setting;
	private ImageView iv_ac_relay;
	private ImageView iv_ac_black_out_setting;
	private ExpandableLayout el_wifi_ac_tempt_type_cf;
	private ExpandableLayout el_wifi_ac_relay_setting;
	private ExpandableLayout el_wifi_ac_black_out_setting;
	private ImageView iv_ac_tempt_type_cf;
	private RelativeLayout rl_ac_tempt_type_cf;
	private ProgressDialog progressDialog;
	private EditText et_subnet;
	private EditText et_device;
	private Intent intent;
	private EditText et_channel_1;
	private ImageView iv_channel_1;
	private EditText et_channel_2;
	private EditText et_channel_3;
	private ImageView iv_channel_2;
	private ImageView iv_channel_3;
	private ImageView iv_channel_4;
	private EditText et_server_ip;
	private ImageView imbtn_clean;
	private SharedPreferences sp;
	private String str_deviceID;
	private String str_subnetID;
	private String str_command;
	private boolean isSetacrelay;
	private boolean isSetReamrk;
	private boolean isSetDevice;
	private boolean isAcsetting;
	private boolean isSetdevice;
	private boolean isCheckLast;
	private boolean isCheckValue_0;
	private boolean isSetTemptType = false;
	private RegexManger mRegex = new RegexManger();
	private RadioButton rb_last, rb_value_0;
	private ImageView iv_socket_head;
	private String str_channel_1_remark;
	private String str_channel_2_remark;
	private String str_channel_3_remark;
	private int mChannel;
	private List<String> names;
	private boolean[] isPhoto = { false, false, false, false };
	private RelativeLayout rl_set_channel;
	private ImageView iv_set_learn_ir;
	private RelativeLayout rl_set_learn_ir;
	private ImageView iv_ire;
	private RelativeLayout rl_ire_view;
	private ExpandableLayout el_wifi_ire_info;
	private RelativeLayout rl_set_ac_relay;
	private ImageView iv_learn_ir_tv_setting;
	private ImageView iv_learn_ir_ac1_delete;
	private ImageView iv_learn_ir_dvd_delete;
	private ImageView iv_learn_ir_tv_delete;
	private ImageView iv_learn_ir_proj_delete;
	private ImageView iv_learn_ir_dvd_setting;
	private ImageView iv_learn_ir_ac1_setting;
	private ImageView iv_learn_ir_proj_setting;
	private ImageView iv_learn_ir_tv_box_delete;
	private ImageView iv_learn_ir_tv_box_setting;
	private Button btn_add_brand;

	private int selectIR = 0;
	private RelativeLayout rl_ac_black_out_setting;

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
			// These flags are only ever set to true here; nothing in this class clears them.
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
			// Each radio button's state is read before modifyDevice runs, so that call sees the
			// current choice. The remark and device flags are cleared first.
			if (checkData()) {
				progressDialog.setMessage("Saving···");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				isSetReamrk = false;
				isSetDevice = false;
				isCheckLast = rb_last.isChecked();
				isCheckValue_0 = rb_value_0.isChecked();
				modifyDevice();
				// Values are stored in preferences only when isSubDevAvailable passes. The red
				// edit-text backgrounds are reset only on that path too.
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

		// Both room buttons share one dialog. The listener is replaced on each tap, so the button
		// pressed last decides which room fields get updated.
		case R.id.iv_wifi_room:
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

		case R.id.iv_learn_ir_ac1_delete:
			DeleteCode("AC1");
			break;
		case R.id.iv_learn_ir_ac1_setting:
			showAddBrandModifyDialog("AC1");
			// selectIR records which IR device the dialog edits: 1 AC1, 2 TV, 3 TVBOX, 4 DVD, 5
			// PRO.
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
		// Air-conditioner codes, remote-control codes and version are saved in that order.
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

	public List<String> getData() {
		// Each call builds a new list, replacing any earlier one held in names.
		names = new ArrayList<String>();
		names.add("Demo Server China(203.0.113.1)");
		names.add("Demo Server U.A.E(203.0.113.2)");
		names.add("Demo Server U.S.A(203.0.113.3)");
		return names;
	}

	private void savedeviceinfo() {
		SharedPreferences.Editor ed = sp.edit();
		// checkData has already ensured both fields are non-empty and within 1..255 after
		// trimming.
		ed.putInt("subnetID", Integer.parseInt(et_subnet.getText().toString()));
		ed.putInt("deviceID", Integer.parseInt(et_device.getText().toString()));
		ed.putString("remark", et_wifi_remark.getText().toString());
		ed.putString("networkP2p", tv_wifi_mac.getText().toString().trim());
		// commit writes synchronously, so the values are on disk before the method returns.
		ed.commit();
	}

	/**
	 * The view passed in must be an ImageView, or the cast throws.
	 */
	public void showAnimation(View view) {
		ImageView iv = (ImageView) view;
		// Halving the width and height puts the pivot at the centre; for example, a 48x48 arrow
		// turns about (24, 24).
		float pivotX = iv.getWidth() / 2f;
		float pivotY = iv.getHeight() / 2f;
		// Every call turns 0 to 180 degrees, so each tap replays the same half turn. The caller
		// also swaps the arrow image.
		RotateAnimation animation = new RotateAnimation(0f, 180f, pivotX, pivotY);
		animation.setDuration(200);
		// Without fillAfter the arrow would snap back to 0 degrees when the 200 ms turn ends.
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

	private void copy() {
		// A MAC that is empty or only whitespace is not copied.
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
		// This is remembered in a field because the result arrives later, in a separate callback,
		// after the picker closes.
		mChannel = channel;
		final SelectPhotoDialog dialog = new SelectPhotoDialog(this);
		dialog.show();
		dialog.setOnclickListener(new SelectPhotoDialog.OnclickListener() {

			@Override
			public void selectDefaule() {
				intent = new Intent(WifiDeviceActivity.this, GetLightTypeActivity.class);
				// Request codes 4, 5 and 6 tell apart the default-icon, gallery and camera
				// results.
				startActivityForResult(intent, 4);
				dialog.dismiss();
				// The flag records whether this channel's icon is a picture (true) or a built-in
				// icon (false).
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
				// The camera writes to one fixed file in the external cache, so each capture
				// replaces the previous one.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
				startActivityForResult(intent, 6);
				dialog.dismiss();
				setIsPhoto(true);
			}
		});
	}

	/**
	 * Channels are numbered 1..4 and map to isPhoto[0..3]. Any other channel number is ignored.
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
			// An ID containing "photo" names a user image saved as "<id>.png"; any other ID must
			// match a field name in R.drawable.
			if (id.contains("photo")) {
				Bitmap bitmap = ImageUtil.ImageNameToBitmap(id + ".png");
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				iv_wifi_room.setImageDrawable(drawable);
			} else {
				Field field = (Field) R.drawable.class.getField(id);
				// R.drawable fields are static, so the argument to getInt is ignored.
				int resourceID = field.getInt(field.getName());
				iv_wifi_room.setImageResource(resourceID);
			}
		} catch (Exception e) {
		}
		tv_roomname.setText(roomName);
	}

	/**
	 * Same lookup as setRoomInfo, but it writes the IR-emitter room fields rather than the device
	 * room fields.
	 */
	private void setIRERoomInfo(String id, int roomID, String roomName) {
		this.ire_roomID = roomID;
		try {
			if (id.contains("photo")) {
				Bitmap bitmap = ImageUtil.ImageNameToBitmap(id + ".png");
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				iv_wifi_ire_room.setImageDrawable(drawable);
			} else {
				Field field = (Field) R.drawable.class.getField(id);
				int resourceID = field.getInt(field.getName());
				iv_wifi_ire_room.setImageResource(resourceID);
			}
		} catch (Exception e) {
		}
		tv_wifi_ire_room_name.setText(roomName);
	}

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

		// The length limit is checked after conversion, so it counts the converted text, not what
		// was typed.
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

		// Subnet and device IDs must each lie in 1..255. Zero is rejected along with larger
		// values.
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
}
