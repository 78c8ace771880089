/*
 * A dialog-style activity that adds a curtain to, or edits one in, the shared
 * ModifyInfo.curtainList. onCreate reads the intent extras, binds the form and, in edit mode,
 * fills it from the passed CurtainInfo. Tapping the icon opens a picker that calls
 * switchCurtainType, which sets curtainType and changes which channel rows are shown. The add
 * button runs addCurtain, which checks the fields in order, builds a new CurtainInfo, replaces the
 * entry at the given position or appends it, and then finishes with result code 1.
 */
package caro.automation.modify.activitydialog;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import caro.automation.entity.CurtainInfo;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.utils.IntUtils;

import com.tiscontrol.R;

/**
 * 窗帘界面的修改
 */
public class DialogAddCurtainModify extends BaseActivity implements View.OnClickListener {

    private ImageView iv_close, iv_icon;
    private TextView tv_type, tv_open_switch;
    private EditText et_remark, et_subnet, et_device, et_open, et_close;
    private LinearLayout ll_open, ll_close;
    private Button btn_add_curtain;

    private ToggleButton tb;
    /**
     * Curtain type 1 to 4, chosen in the picker; it decides which fields addCurtain checks and
     * saves, and getResId(curtainType - 1) gives its icon.
     */
    private int curtainType = 1;
    private boolean isModify;
    private CurtainInfo curtainInfo;
    /**
     * Index in ModifyInfo.curtainList that addCurtain replaces in edit mode.
     */
    private int mPositon;
    private int roomId;
    /**
     * The initial 1 is always overwritten in initData; a missing "curtainID" extra gives 0.
     */
    private int curtainId = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_add_curtain_modify);

        // Touching outside does not close the dialog; it closes only through the close icon or a
        // successful add.
        setFinishOnTouchOutside(false);

        initData();
        initLayout();

        // initInterface needs both the bound views from initLayout and curtainInfo from initData,
        // so it must run last.
        if (isModify) {
            initInterface();
        }

    }

    /**
     * 当右键修改的时候 初始化
     */
    private void initInterface() {

        // switchCurtainType runs first because it fills the channel fields from curtainInfo; the
        // stored icon then replaces the one it set.
        switchCurtainType(curtainInfo.getType());
        iv_icon.setImageResource(curtainInfo.getRes());
        et_remark.setText(curtainInfo.getRemark());
        et_subnet.setText(curtainInfo.getSubnetId() + "");
        et_device.setText(curtainInfo.getDeviceId() + "");
        btn_add_curtain.setText("Modify this curtain");

        // The toggle is checked only for reverseControl 1; any other value leaves it at its layout
        // default.
        if (curtainInfo.getReverseControl() == 1) {
            tb.setChecked(true);
        }


    }

    private void initData() {
        roomId = sp.getInt("room_id", 1);
        mPositon = getIntent().getIntExtra("position", 0);
        isModify = getIntent().getBooleanExtra("isModify", false);
        curtainId = getIntent().getIntExtra("curtainID", 0);
        if (isModify) {
            // In edit mode the intent must carry a CurtainInfo under "curtaininfo", because
            // initInterface reads it without a null check.
            curtainInfo = (CurtainInfo) getIntent().getSerializableExtra("curtaininfo");
        }
    }

    private void initLayout() {
        iv_close = (ImageView) findViewById(R.id.iv_curtain_dialog_close);
        iv_icon = (ImageView) findViewById(R.id.iv_curtain_type);

        tv_type = (TextView) findViewById(R.id.tv_curtain_type);
        tv_open_switch = (TextView) findViewById(R.id.tv_switch_or_channel);

        et_remark = (EditText) findViewById(R.id.et_curtain_remark);
        et_subnet = (EditText) findViewById(R.id.et_curtain_subid);
        et_device = (EditText) findViewById(R.id.et_curtain_devid);

        et_open = (EditText) findViewById(R.id.et_curtain_switch_no);
        et_close = (EditText) findViewById(R.id.et_curtain_switch_no2);


        ll_open = (LinearLayout) findViewById(R.id.ll_curtain_switch_no1);
        ll_close = (LinearLayout) findViewById(R.id.ll_curtain_switch_no2);

        tb = (ToggleButton) findViewById(R.id.tb_curtain_change_command);


        btn_add_curtain = (Button) findViewById(R.id.btn_curtain_add);

        iv_close.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        btn_add_curtain.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_curtain_dialog_close://关闭按钮
                finish();
                break;
            case R.id.btn_curtain_add://增加按钮

                addCurtain();
                break;
            case R.id.iv_curtain_type:

                //选择窗帘类型
                showDialogCurtainType();

                break;
        }
    }

    /**
     * 选择窗帘类型
     */
    private void showDialogCurtainType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_curtain_type, null);
        final AlertDialog dialog = builder.create();
        // Zero view spacing lets the inflated layout fill the dialog.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

        LinearLayout ll_curtain_switch = (LinearLayout) view.findViewById(R.id.iv_candim_switch);
        LinearLayout ll_curtain_singlechl_a = (LinearLayout) view.findViewById(R.id.iv_candim_singlechl_a);
        LinearLayout ll_curtain_uniSwitch = (LinearLayout) view.findViewById(R.id.iv_candim_uniSwitch);
        LinearLayout ll_curtain_singlechl_b = (LinearLayout) view.findViewById(R.id.iv_candim_singlechl_b);

        ImageView iv_curtain_switch = (ImageView) view.findViewById(R.id.iv_type_switch);
        ImageView iv_curtain_singlechl_a = (ImageView) view.findViewById(R.id.iv_type_singlechl_a);
        ImageView iv_curtain_uniSwitch = (ImageView) view.findViewById(R.id.iv_type_uniSwitch);
        ImageView iv_curtain_singlechl_b = (ImageView) view.findViewById(R.id.iv_type_singlechl_b);

        // Picker rows map to types as follows: switch to 1, universal switch to 2, single channel
        // A to 3 and single channel B to 4. Each row applies its type and then closes the picker.
        ll_curtain_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCurtainType(1);
                dialog.dismiss();
            }
        });
        ll_curtain_uniSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCurtainType(2);
                dialog.dismiss();
            }
        });

        ll_curtain_singlechl_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCurtainType(3);
                dialog.dismiss();
            }
        });

        ll_curtain_singlechl_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCurtainType(4);
                dialog.dismiss();
            }
        });


    }

    /**
     * Sets the form for a curtain type. Type 1 hides both channel rows, 3 shows only the first
     * row, and 2 and 4 show both. Any other value leaves the form unchanged.
     */
    private void switchCurtainType(int type) {
        switch (type) {
            case 1://窗帘开关
                curtainType = 1;
                iv_icon.setImageResource(getResId(0));
                ll_open.setVisibility(View.GONE);
                ll_close.setVisibility(View.GONE);
                // Type 1 fixes channel 1 and disables editing, although both rows are hidden.
                et_open.setText("1");
                tv_open_switch.setText("Channel NO");
                tv_type.setText("Curtain switch");
                et_open.setEnabled(false);
                break;
            case 2://万用开关
                curtainType = 2;
                ll_open.setVisibility(View.VISIBLE);
                ll_close.setVisibility(View.VISIBLE);
                iv_icon.setImageResource(getResId(1));
                tv_type.setText("Universal switch");
                tv_open_switch.setText("Open");
                et_open.setText("");
                et_open.setEnabled(true);
                // Only non-zero stored numbers are filled in, so a stored 0 appears as an empty
                // field; et_close is not cleared here, so text from a previous type can remain.
                if (curtainInfo != null) {
                    if (curtainInfo.getSwitchNo1() != 0) {
                        et_open.setText(curtainInfo.getSwitchNo1() + "");
                    }
                    if (curtainInfo.getSwitchNo2() != 0) {
                        et_close.setText(curtainInfo.getSwitchNo2() + "");
                    }
                }
                break;
            case 3://A路窗帘
                curtainType = 3;
                iv_icon.setImageResource(getResId(2));
                ll_open.setVisibility(View.VISIBLE);
                ll_close.setVisibility(View.GONE);
                et_open.setText("");

                tv_type.setText("Single channel A");
                // The close row is hidden for type 3, so its text is cleared.
                et_close.setText("");

                et_open.setEnabled(true);
                tv_open_switch.setText("Channel NO");
                if (curtainInfo != null) {

                    if (curtainInfo.getSwitchNo1() != 0) {

                        et_open.setText(curtainInfo.getSwitchNo1() + "");
                    }
                }

                break;
            case 4://B路窗帘
                curtainType = 4;
                ll_open.setVisibility(View.VISIBLE);
                ll_close.setVisibility(View.VISIBLE);
                iv_icon.setImageResource(getResId(3));
                // Type 4 shows the same rows and prefill as type 2; it differs only in the icon
                // and label, and it also leaves et_close uncleared.
                et_open.setText("");

                tv_open_switch.setText("Open");
                tv_type.setText("Single channel B");
                et_open.setEnabled(true);

                if (curtainInfo != null) {

                    if (curtainInfo.getSwitchNo1() != 0) {

                        et_open.setText(curtainInfo.getSwitchNo1() + "");
                    }

                    if (curtainInfo.getSwitchNo2() != 0) {

                        et_close.setText(curtainInfo.getSwitchNo2() + "");
                    }
                }
                break;

        }
    }

    /**
     * 添加窗帘
     */
    private void addCurtain() {

        String remark = et_remark.getText().toString().trim();
        String subnet = et_subnet.getText().toString().trim();
        String device = et_device.getText().toString().trim();
        String open = et_open.getText().toString().trim();
        String close = et_close.getText().toString().trim();

        // Checks run in order and stop at the first failure, which shows a toast and returns,
        // leaving the dialog open with its input.
        if (remark.isEmpty()) {

            showToast("Remark can not empty");
            return;
        }

        if (subnet.isEmpty()) {

            showToast("SunbetId can not empty");
            return;
        }

        if (device.isEmpty()) {
            showToast("DeviceId can not empty");
            return;
        }

        // Types 2, 3 and 4 require channel numbers. For type 1 the open and close text is ignored.
        if (curtainType == 3) {
            if (open.isEmpty()) {
                showToast("Channel No can not empty");
                return;
            }

        }
        if (curtainType == 2 || curtainType == 4) {
            if (open.isEmpty()) {
                showToast("Open can not empty");
                return;
            }

            if (close.isEmpty()) {
                showToast("Close can not empty");
                return;
            }
        }


        int subnetId = IntUtils.parseInt(subnet);
        int deviceId = IntUtils.parseInt(device);

        // Bounds are inclusive: 255 passes, while 256 or -1 shows the toast and stops.
        if (subnetId < 0 || subnetId > 255) {

            showToast("Subnet Id between 0 and 255");
            return;

        }
        if (deviceId < 0 || deviceId > 255) {
            showToast("Device Id between 0 and 255");
            return;

        }

        int switchNO1 = 0;
        int switchNO2 = 0;


        // Type 3 saves only the first channel, with the same 0 to 255 range; types 2 and 4 check
        // open and then close, so a bad open value is reported before close is checked.
        if (curtainType == 3) {
            int No = IntUtils.parseInt(open);
            if (No < 0 || No > 255) {

                showToast("Channel No between 0 and 255");
                return;

            } else {
                switchNO1 = No;
            }

        }

        if (curtainType == 2 || curtainType == 4) {
            int No = IntUtils.parseInt(open);
            int No2 = IntUtils.parseInt(close);
            if (No < 0 || No > 255) {

                showToast("Open between 0 and 255");
                return;

            } else {
                switchNO1 = No;
            }
            if (No2 < 0 || No2 > 255) {

                showToast("Close between 0 and 255");
                return;

            } else {
                switchNO2 = No2;
            }

        }


        // A new CurtainInfo replaces the loaded one, so fields not set here, such as switch
        // numbers for type 1, take the entity's defaults.
        curtainInfo = new CurtainInfo();
        curtainInfo.setRemark(remark);
        curtainInfo.setSubnetId(subnetId);
        curtainInfo.setDeviceId(deviceId);
        curtainInfo.setType(curtainType);
        // The icon comes from the type alone; for example, type 3 gives getResId(2), the
        // single-channel image, so a custom icon is not kept.
        curtainInfo.setRes(getResId(curtainType - 1));


        if (curtainType == 3) {
            curtainInfo.setSwitchNo1(switchNO1);
        }
        if (curtainType == 2 || curtainType == 4) {
            curtainInfo.setSwitchNo1(switchNO1);
            curtainInfo.setSwitchNo2(switchNO2);
        }

        // The toggle state is stored as 1 or 0.
        if (tb.isChecked() == true) {

            curtainInfo.setReverseControl(1);

        } else {
            curtainInfo.setReverseControl(0);
        }
        // Keeps the ID from the intent, so an edited curtain keeps its ID and a new one gets
        // whatever the caller passed.
        curtainInfo.setCurtainID(curtainId);

        // In edit mode, mPositon must be a valid index in curtainList, because set throws for an
        // index outside the list.
        if (isModify) {
            ModifyInfo.curtainList.set(mPositon, curtainInfo);

        } else {
            ModifyInfo.curtainList.add(curtainInfo);
        }

        // Result code 1 tells the caller that curtainList has changed.
        setResult(1);
        finish();
    }

    private void saveDataToDB() {

        // Uses BaseActivity's cached connection and leaves it open for later getDB calls.
        SQLiteDatabase db = getDB();
        ContentValues values = new ContentValues();
        values.put("RoomID", roomId);
        values.put("CurtainID", curtainInfo.getCurtainID());
        values.put("SubnetID", curtainInfo.getSubnetId());//子网
        values.put("DeviceID", curtainInfo.getDeviceId());//设备ID
        // Stores the type zero-based: for example, type 4 is written as 3.
        values.put("CurtainType", curtainInfo.getType() - 1);//窗帘类型
        values.put("CurtainRemark", curtainInfo.getRemark());
        values.put("SwitchNO", curtainInfo.getSwitchNo1());
        values.put("SwitchNO2", curtainInfo.getSwitchNo2());
        values.put("reverseControl", curtainInfo.getReverseControl());

        if (isModify) {
            // Edit mode matches the row by room and the curtainId field; otherwise a new row is
            // inserted.
            db.update("tbl_curtain", values, "RoomID = ? and CurtainID = ?", new String[]{roomId + "", curtainId + ""});
        } else {
            db.insert("tbl_curtain", null, values);
        }

        values.clear();

    }

    /**
     * 分类
     *
     * @param resId
     * @return
     */
    private int getResId(int resId) {
        // The default case uses the switch icon, so the returned value is always a drawable and
        // never -1; index 0 to 3 corresponds to types 1 to 4.
        int res = -1;

        switch (resId) {
            case 0:
                res = R.drawable.curtain_switch_open;
                break;
            case 1:
                res = R.drawable.curtain_university_switch_open;
                break;
            case 2:
                res = R.drawable.curtain_single_channel_five;
                break;
            case 3:
                res = R.drawable.curtain_open_b;
                break;
            default:
                res = R.drawable.curtain_switch_open;
                break;

        }
        return res;
    }
}
