/*
 * An activity shown as a dialog that creates a new sensor entry or edits an existing one in the
 * shared ModifyInfo.sensorList. onCreate reads the intent extras, binds the views and their
 * listeners, then fills the form when an existing sensor was passed in. The type icon opens a
 * chooser that switches the form between switch sensors (type 2, typed channel) and motion sensors
 * (type 1, spinner channel). On the add button the form is checked, copied into sensorInfo, and
 * either stored at the given position or appended, and the activity then finishes with result code
 * 15.
 */
package caro.automation.modify.activitydialog;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import caro.automation.entity.SensorInfo;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:edit or add and sensor's info
 */

public class DialogAddSensorModify extends BaseActivity implements
        View.OnClickListener {

	/**
	 * Index in ModifyInfo.sensorList that is replaced when modifying; read from the "position"
	 * extra, default 0.
	 */
	private int mPosition;

	/**
	 * Decides whether the form is prefilled, the button label, list set versus add, and database
	 * update versus insert.
	 */
	private boolean isModify;

	/**
	 * A fresh object when adding; when modifying it is replaced by the passed-in sensor, which is
	 * then changed in place and stored back.
	 */
	private SensorInfo sensorInfo;

	/**
	 * Holds CH1, CH2 and Move; the selected index plus one becomes a motion sensor's channel.
	 */
	private NiceSpinner ch_spinner_motion;

	/**
	 * Only one of these is visible at a time: the motion row for type 1, the switch row for type
	 * 2.
	 */
	private LinearLayout ll_ns_motion, ll_ns_switch;

	/**
	 * Read only for switch sensors; for motion sensors addSensorMethod takes the channel from the
	 * spinner instead.
	 */
	private EditText et_channel_switch;

	private RadioGroup rg_sensor;

	private RadioButton rb_sensor_condition;

	private RadioButton rb_sensor_discondition;

	private ImageView iv_close;

	private ImageView iv_sensor_type;

	private Button btn_add_sensor;

	// 记录选择NO/NC的类型.默认为NO(int 1)
	private int sensor_condition = 1;

	/**
	 * Read from sp under "room_id", default 1, and saved on every sensor this dialog writes.
	 */
	private int roomId;

	/**
	 * Taken from the intent (default 0), stored on the sensor and used as the key for the database
	 * update.
	 */
	private int sensorID;

	private EditText et_comment;
	private EditText et_subnet;
	private EditText et_device;

	private int canDim;

	/**
	 * Drawable id currently shown on iv_sensor_type.
	 */
	private int canDimRes;

	/**
	 * 2 means switch and 1 means motion; it drives channel and condition handling when saving.
	 */
	private int sensorType;

	/**
	 * Defaults to an empty SensorInfo of switch type, so a new sensor starts with the switch form.
	 */
	public DialogAddSensorModify() {
		super();
		sensorInfo = new SensorInfo();
		canDim = 0;
		sensorType = 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_add_sensor_modify);
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		setFinishOnTouchOutside(true);
		// Both sizes come from the screen width; a width of 1080 gives a 972 by 918 window.
		// initData then sets finish-on-touch-outside back to false.
		getWindow().setLayout(width * 90 / 100, width * 85 / 100);// 设置activity大小

		// Data must be read before the layout and both before initInterface, which needs isModify,
		// sensorInfo and the bound views.
		initData();
		initLayout();

		// 如果是修改传值过来，修改初始化界面
		if (isModify)
			initInterface();
	}

	/**
	 * Initialization interface
	 */
	private void initInterface() {
		// Number fields are shown as text by appending an empty string.
		et_comment.setText(sensorInfo.getStr_remark());
		et_subnet.setText(sensorInfo.getSubnetID() + "");
		et_device.setText(sensorInfo.getDeviceID() + "");
		et_channel_switch.setText(sensorInfo.getChannel() + "");

		if (sensorInfo.getSensorType() == 2) {// switch=2, motion=1
			sensorType = 2;
			selectSenserType(0);
		} else {
			sensorType = 1;// switch=2 ,motion=1
			// The spinner index is the channel minus one, so channel 3 selects Move and the radio
			// labels become Move and NoMove.
			ch_spinner_motion.setSelectedIndex(sensorInfo.getChannel() - 1);
			if ((sensorInfo.getChannel() - 1) == 2) {
				rb_sensor_discondition.setText("Move");
				rb_sensor_condition.setText(" NoMove");
			}
			selectSenserType(1);
		}

		// The code-to-button mapping is reversed between types: for switch 0 checks the condition
		// button, for motion 1 does; other codes check nothing here. addSensorMethod uses the same
		// mapping when saving.
		if (sensorInfo.getSensorType() == 2) {// 默认查询选项
			if (sensorInfo.getCondition() == 0) {
				rg_sensor.check(R.id.rb_sensor_condition);
			} else if (sensorInfo.getCondition() == 1) {
				rg_sensor.check(R.id.rb_sensor_discondition);
			}
		} else {
			if (sensorInfo.getCondition() == 1) {
				rg_sensor.check(R.id.rb_sensor_condition);
			} else if (sensorInfo.getCondition() == 0) {
				rg_sensor.check(R.id.rb_sensor_discondition);
			}
		}

		btn_add_sensor.setText("Modify this sensor");

	}

	/**
	 * Initialize the data
	 */
	private void initData() {
		// 不可以用点击其他区域关闭Activity
		setFinishOnTouchOutside(false);

		roomId = sp.getInt("room_id", 1);
		// Missing extras fall back to add mode, position 0 and sensor id 0.
		isModify = getIntent().getBooleanExtra("isModify", false);
		mPosition = getIntent().getIntExtra("position", 0);
		sensorID = getIntent().getIntExtra("sensorID", 0);

		// Only in modify mode; the extra is cast to SensorInfo, so it must carry that type.
		if (isModify)
			sensorInfo = (SensorInfo) getIntent().getSerializableExtra(
					"sensorinfo");

	}

	/**
	 * Initialize the layout
	 */
	private void initLayout() {

		ll_ns_motion = (LinearLayout) findViewById(R.id.ll_ns_motion);
		ll_ns_switch = (LinearLayout) findViewById(R.id.ll_ns_switch);
		rb_sensor_condition = (RadioButton) findViewById(R.id.rb_sensor_condition);
		rb_sensor_discondition = (RadioButton) findViewById(R.id.rb_sensor_discondition);
		iv_close = (ImageView) findViewById(R.id.iv_sensor_dialog_close);
		iv_sensor_type = (ImageView) findViewById(R.id.iv_sensor_type);
		rg_sensor = (RadioGroup) findViewById(R.id.rg_sensor);
		et_comment = (EditText) findViewById(R.id.et_sensor_remark);
		et_subnet = (EditText) findViewById(R.id.et_sensor_subid);
		et_device = (EditText) findViewById(R.id.et_sensor_devid);
		btn_add_sensor = (Button) findViewById(R.id.btn_sensor_add);
		et_channel_switch = (EditText) findViewById(R.id.et_sensor_ch_num_switch);

		iv_close.setOnClickListener(this);
		iv_sensor_type.setOnClickListener(this);
		btn_add_sensor.setOnClickListener(this);

		// 设置 RadioGroup 的监听事件
		rg_sensor
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// These switch-style codes are overwritten in addSensorMethod, which
						// recomputes sensor_condition from the checked button and the sensor type
						// before saving.
						switch (checkedId) {
						case R.id.rb_sensor_condition:
							sensor_condition = 0;
							break;
						case R.id.rb_sensor_discondition:
							sensor_condition = 1;
							break;
						default:
							sensor_condition = 1;
							break;
						}
					}
				});
		// spinner more records items , default is motion
		ch_spinner_motion = (NiceSpinner) findViewById(R.id.ch_spinner_motion);

		ch_spinner_motion
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Index 2 is Move and relabels the buttons Move and NoMove; CH1 and CH2
						// use NO on the discondition button and NC on the condition button.
						if (position == 2) {
							rb_sensor_discondition.setText(" Move");
							rb_sensor_condition.setText(" NoMove");
						} else {
							rb_sensor_discondition.setText(" NO");
							rb_sensor_condition.setText(" NC");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The order of these entries fixes the motion channel numbers: CH1 is 1, CH2 is 2, Move is
		// 3.
		List<String> dataset = new ArrayList<String>();
		dataset.add("CH1");
		dataset.add("CH2");
		dataset.add("Move");
		ch_spinner_motion.attachDataSource(dataset);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the close icon, the add button and the type icon are routed here.
		switch (v.getId()) {
		case R.id.iv_sensor_dialog_close:
			finish();
			break;
		case R.id.btn_sensor_add:
			addSensorMethod();
			break;
		case R.id.iv_sensor_type:
			addSensorTypeMethod();
			break;
		}
	}

	/**
	 * Shows a chooser whose two rows pick switch or motion; each row dismisses the chooser and
	 * then updates the form.
	 */
	private void addSensorTypeMethod() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View contentView = View.inflate(this, R.layout.dialog_show_senser_type,
				null);
		final AlertDialog dialog_LightType = builder.create();
		dialog_LightType.setView(contentView, 0, 0, 0, 0);
		dialog_LightType.show();

		LinearLayout senser_switch = (LinearLayout) contentView
				.findViewById(R.id.iv_candim_0);
		LinearLayout senser_motion = (LinearLayout) contentView
				.findViewById(R.id.iv_candim_1);
		senser_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_LightType.dismiss();

				// set RadioButton `s String with Switch
				rb_sensor_discondition.setText(" NO");
				// Restores the switch labels, since a motion Move selection may have left Move and
				// NoMove on the buttons.
				rb_sensor_condition.setText(" NC");

				// set the image with canDimRes index.
				DialogAddSensorModify.this.selectSenserType(0);
				// set the Layout change with custom
				ll_ns_motion.setVisibility(View.GONE);
				ll_ns_switch.setVisibility(View.VISIBLE);
			}
		});
		senser_motion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_LightType.dismiss();
				// set the image with canDimRes index.
				DialogAddSensorModify.this.selectSenserType(1);
				// set the Layout change with custom
				ll_ns_motion.setVisibility(View.VISIBLE);
				ll_ns_switch.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * flag 0: switch sensor (sensorType 2), flag 1: motion sensor (sensorType 1)
	 */
	private void selectSenserType(int flag) {
		// Flag 0 sets the switch icon, type 2 and the switch row; flag 1 sets the motion
		// equivalents; any other flag changes nothing.
		switch (flag) {
		case 0:
			canDimRes = R.drawable.setting_button_senser_switch;
			iv_sensor_type.setImageResource(canDimRes);
			sensorType = 2;
			ll_ns_switch.setVisibility(View.VISIBLE);
			ll_ns_motion.setVisibility(View.GONE);
			break;
		case 1:
			canDimRes = R.drawable.setting_button_senser_motion;
			iv_sensor_type.setImageResource(canDimRes);
			sensorType = 1;
			ll_ns_switch.setVisibility(View.GONE);
			ll_ns_motion.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Validates the input and adds or updates the sensor
	 */
	private void addSensorMethod() {
		// All four fields are trimmed, so input made only of spaces counts as empty.
		String comment = et_comment.getText().toString().trim();
		String subnet = et_subnet.getText().toString().trim();
		String device = et_device.getText().toString().trim();
		String channel = et_channel_switch.getText().toString().trim();

		if (sensorType == 1) {// 非开关的传感器
			// The motion channel is the spinner's pick: CH1 1, CH2 2, Move 3.
			channel = (ch_spinner_motion.getSelectedIndex() + 1) + "";
			// Motion: the condition button gives 1, the discondition button 0, and no checked
			// button 0. Switch is the reverse, with 1 when nothing is checked.
			switch (rg_sensor.getCheckedRadioButtonId()) {
			case R.id.rb_sensor_condition:
				sensor_condition = 1;
				MLog.i("sensor", "Motion- rb_sensor_condition: "
						+ sensor_condition);
				break;
			case R.id.rb_sensor_discondition:
				sensor_condition = 0;
				MLog.i("sensor", "Motion- rb_sensor_discondition: "
						+ sensor_condition);
				break;
			default:
				sensor_condition = 0;
				break;
			}
		} else {
			switch (rg_sensor.getCheckedRadioButtonId()) {
			case R.id.rb_sensor_condition:
				sensor_condition = 0;
				MLog.i("sensor", "Switch- rb_sensor_condition: "
						+ sensor_condition);
				break;
			case R.id.rb_sensor_discondition:
				sensor_condition = 1;
				MLog.i("sensor", "Switch- rb_sensor_discondition: "
						+ sensor_condition);
				break;
			default:
				sensor_condition = 1;
				break;
			}
		}

		// Checks run in order; the first failure shows a toast and returns, leaving the dialog
		// open and the list untouched.
		if (comment.isEmpty()) {
			showToast("Sensor Comment cannot be empty");
			return;
		}
		if (subnet.isEmpty()) {
			showToast("Subnet Id cannot be empty");
			return;
		}
		if (device.isEmpty()) {
			showToast("Device Id cannot be empty");
			return;
		}
		if (channel.isEmpty()) {
			showToast("Channel cannot be empty");
			return;
		}

		int subnetId = IntUtils.parseInt(subnet);
		int deviceId = IntUtils.parseInt(device);
		int sensorChannel = IntUtils.parseInt(channel);

		// Each id and the channel must lie in 0 to 255; for example a subnet of 300 is rejected.
		if (subnetId < 0 || subnetId > 255) {
			showToast("Subnet Id between 0 and 255");
			return;
		}
		if (deviceId < 0 || deviceId > 255) {
			showToast("Device Id between 0 and 255");
			return;
		}
		if (sensorChannel < 0 || sensorChannel > 255) {
			showToast("Channel between 0 and 255");
			return;
		}

		// sensorInfo is written only after every check has passed, so a rejected form never
		// changes the stored sensor.
		sensorInfo.setStr_remark(comment);
		sensorInfo.setSubnetID(subnetId);
		sensorInfo.setDeviceID(deviceId);
		sensorInfo.setChannel(sensorChannel);
		sensorInfo.setCondition(sensor_condition);
		sensorInfo.setRoomID(roomId);
		sensorInfo.setSensorID(sensorID);
		sensorInfo.setSensorType(sensorType);// switch=2, motion=1

		// Modify replaces the entry at mPosition; add appends to the end of the shared list.
		if (isModify)
			ModifyInfo.sensorList.set(mPosition, sensorInfo);
		else
			ModifyInfo.sensorList.add(sensorInfo);

		// Result code 15 is returned to the calling activity before this one closes.
		setResult(15);
		finish();
	}

	/**
	 * 保存数据到本地
	 */
	private void saveDataToDB() {
		// Writes the fields already held in sensorInfo, so it must run after they are filled; the
		// sensor type is not stored in this row.
		SQLiteDatabase db = getDB();
		ContentValues values = new ContentValues();
		values.put("ID", sensorInfo.getID());
		values.put("RoomID", roomId);
		values.put("SensorID", sensorID);
		values.put("SubnetID", sensorInfo.getSubnetID());
		values.put("DeviceID", sensorInfo.getDeviceID());
		values.put("Channel", sensorInfo.getChannel());
		values.put("Condition", sensorInfo.getCondition());
		values.put("SensorRemark", sensorInfo.getStr_remark());
		// An update changes every row that matches this room and sensor id; otherwise a new row is
		// inserted.
		if (isModify) {
			db.update("tbl_Sensor", values, "RoomID = ? and SensorID = ?",
					new String[] { roomId + "", sensorID + "" });
		} else
			db.insert("tbl_Sensor", null, values);

		values.clear();
		db.close();
	}
}
