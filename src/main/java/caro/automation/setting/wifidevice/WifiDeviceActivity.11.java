package caro.automation.setting.wifidevice;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import caro.automation.database.myDB;
import caro.automation.dialog.NoticeDialog;
import caro.automation.dialog.ShareNoticeDialog;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.BaseActivity;
import caro.automation.utils.bitOperationUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen for configuring a Wi-Fi device. It saves light channels into the room database chosen by
 * the "name" preference, and keeps per-channel icons and infrared remarks in step with the form.
 */
public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferences sp;
    private int mAirType;
    private int mChannel;
    private int roomID;
    private String str_deviceID;
    private String str_subnetID;
    // 是否是第一次进来加载ac文本
    private boolean isfirstREQ = false;
    //设备图标名称， On 为开启的图片
    private String[] light_icon_name = {"light_01_on", "light_01_on", "light_01_on", "light_01_on"};
    //设备图标名称， Off 为关闭的图片
    private String[] light_icon_name_off = {"light_01_off", "light_01_off", "light_01_off", "light_01_off"};
    private ImageView iv_channel_1;
    private ImageView iv_channel_2;
    private ImageView iv_channel_3;
    private ImageView iv_channel_4;
    private Bitmap[] icon_bitmap = new Bitmap[4];
    private EditText et_channel_1;
    private EditText et_channel_2;
    private EditText et_channel_3;
    private EditText et_channel_4;
    private EditText et_wifi_curtain_channel_1_remark;
    private EditText et_wifi_curtain_channel_2_remark;
    private RadioGroup rg_ac_relay_setting;
    private RadioButton rb_3channel;
    private RadioButton rb_RGB;
    private boolean[] isPhoto = {false, false, false, false};
    private Button btn_wifi_edit;
    private ImageView imbtn_list;
    private ImageView imbtn_clean;
    private EditText et_learn_ir_tv_remark;
    private EditText et_learn_ir_dvd_remark;
    private EditText et_learn_ir_proj_remark;
    private EditText et_learn_ir_tv_box_remark;
    private EditText et_learn_ir_ac1_remark;
    private EditText et_server_ip;
    private EditText et_server_pwd;
    private CheckBox cb_restore;
    private String old_TV_remark;
    private String old_DVD_remark;
    private String old_TVBOX_remark;
    private String old_PRO_remark;
    private String old_AC1_remark;


    /**
     * Writes one tbl_Light row per non-empty channel remark, or three rows per remark when the
     * light type is RGB. It then closes the database, dismisses the progress dialog and finishes
     * the screen.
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
        // LightID is maxID + 1 + i. With maxID 5 and three channels, the IDs are 6, 7 and 8. A
        // skipped empty channel leaves a gap in LightID, but Channel stays i + 1.
        for (int i = 0; i < lightNum; i++) {
            MLog.i("DeviceID", " str_deviceID  " + str_deviceID);
            // An empty or blank remark means the channel is not saved.
            if (getLightCommand(i) != null && getLightCommand(i) != "") {
                if (getLightCommand(i).length() > 0) {
                    MLog.i("MyscrollView", "........." + getLightCommand(i));
                    if (getmAirType() != 2) {
                        lightValues.clear();
                        lightValues.put("RoomID", roomID);
                        lightValues.put("LightID", maxID + 1 + i);
                        lightValues.put("SubnetID", str_subnetID);
                        lightValues.put("DeviceID", str_deviceID);
                        lightValues.put("Channel", i + 1);
                        lightValues.put("LightRemark", getLightCommand(i));
                        // When the channel uses a photo, this call also writes both PNG files, so
                        // each saved row rewrites them.
                        lightValues.put("IconNameOfLightOn", getLightIconOn(i, maxID + 1 + i));
                        lightValues.put("IconNameOfLightOff", getLightIconOff(i, maxID + 1 + i));
                        /*类型 */
                        lightValues.put("LightType", getmAirType());
                        // Every row inserted in this call gets the same ID: the largest ID in the
                        // room before saving.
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
        // The progress dialog may never have been created, so it is null-checked before
        // dismissing.
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        finish();

    }

    private ProgressDialog progressDialog;

    //根据radiobutto 来判断是三中类型还是rgb类型，来区分
    private int getmAirType() {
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
        int maxId = 0;
        Cursor cursor = db.query("tbl_Curtain", new String[]{"CurtainID"}, "RoomID = ?", new String[]{roomID + ""}, null, null, "CurtainID");
        if (cursor.moveToLast()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    /**
     * Returns the "on" icon name for a channel. With a built-in icon, it is the name chosen for
     * that slot. With a photo, the name is built from room and light ID, for example
     * "photo_Light_3_7" for room 3 and light 7. In that case this method also saves the colour PNG
     * and a black-and-white copy, both at quality 90.
     */
    private String getLightIconOn(int selectedPosition, int LightId2) {
        if (!isPhoto[selectedPosition]) {
            return light_icon_name[selectedPosition];

        } else {
            String iconName = "photo_Light_" + this.roomID + "_" + LightId2;
            /*  黑白图片*/
            Bitmap newbm = PublicMethod.convertToBlackWhite(icon_bitmap[selectedPosition]);
            FileOutputStream b = null;
            try {
                File file = null;
                String roomName = sp.getString("name", null);
                // Writing the icon also records the current database name in the shared variable.
                pblvariables.currentDBNOW = roomName;
                file = new File(this.getExternalFilesDir("/TIS-Smarthome/" + roomName + "/"), iconName + ".png");
                b = new FileOutputStream(file);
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
            // The name is returned even if writing the files failed; the IOException is only
            // logged.
            return iconName;
        }
    }

    /**
     * Pairs with getLightIconOn: same slot or same photo name, plus "_off".
     */
    private String getLightIconOff(int selectedPosition, int LightId2) {
        if (!isPhoto[selectedPosition]) {
            return light_icon_name_off[selectedPosition];
        } else {
            String iconName = "photo_Light_" + this.roomID + "_" + LightId2 + "_off";
            return iconName;
        }
    }

    /**
     * Index 0..3 maps to the four channel fields. Any other index gives "", which the save loop
     * treats as empty.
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
     * Index 0..1 maps to the two curtain fields; other indexes give "".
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("onActivityResult", "onActivityResult---LightModifyFragment");
        // Request codes: 4 is a built-in icon pick, 5 is a gallery pick, 6 is a camera shot and 7
        // is a crop result. Codes 5 and 6 both lead to a crop that comes back as 7.
        switch (requestCode) {
            // 选择内置图标
            case 4:
                if (data != null) {
                    data.getExtras().getInt("roomIconId");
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
                // The camera result is not checked for data, because the photo is read from
                // temp.jpg in the external cache directory.
                startPhotoZoom(Uri.fromFile(new File(this.getExternalCacheDir(), "temp.jpg")), 7);
                break;

            case 7:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The cropped bitmap arrives in the "data" extra because the crop was
                        // started with return-data set to true.
                        Bitmap bmpOld = bundle.getParcelable("data");
                        setIconBitmap(bmpOld);
                    }
                }
                break;

        }
    }

    /**
     * Requests a 110x110 cropped bitmap returned inside the result intent. The result goes back
     * under the given request code.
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
     * mChannel 1..4 selects icon slot 0..3; any other value changes nothing. Only the names are
     * replaced here; isPhoto is left as it is.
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
     * Stores the cropped bitmap for the slot that mChannel selects (1..4 maps to 0..3). Other
     * values are ignored.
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


    private void showNoticeDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("The button will not link to new address.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The listener is attached after show(). The dialog cannot be dismissed by an outside
        // touch, so one of the two callbacks ends it.
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
                // OK unchecks restore; cancel leaves it checked.
                cb_restore.setChecked(false);
            }

            @Override
            public void onCancel() {
                cb_restore.setChecked(true);
                dialog.dismiss();
            }
        });
    }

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

    private void showEditDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("You may lose internet remote control function by modifying server address");
        // The labels are swapped: the OK button reads "Cancel" and the cancel button reads
        // "Confirm". As a result, onCancel is the path that unlocks the server address for
        // editing.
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
                // Confirming enables the IP field and its list and clear buttons, and hides the
                // edit button.
                et_server_ip.setEnabled(true);
                btn_wifi_edit.setVisibility(View.INVISIBLE);
                imbtn_list.setEnabled(true);
                imbtn_clean.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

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
        // On touch down, the keyboard is hidden when isShouldHideInput says so, and the event
        // still goes through the normal dispatch. Other actions go to the window first and fall
        // back to onTouchEvent.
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
     * A touch inside the focused EditText returns false, which keeps the keyboard open, and
     * refreshes the red or normal borders on the IP and password fields. A touch outside returns
     * true only for device types 19, 21 and 24, after sending any changed IR remarks. Every other
     * case returns false.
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
                    // These three preset server labels count as valid even though they are not
                    // bare addresses.
                    if (et_server_ip.getText().toString().trim().equals("Tis Server China(203.0.113.10)") | et_server_ip.getText().toString().trim().equals("Tis Server U.A.E(203.0.113.20)") | et_server_ip.getText().toString().trim().equals("Tis Server U.S.A(203.0.113.30)")) {
                        et_server_ip.setBackgroundResource(R.drawable.bg_et_room_name);
                    }
                } else {
                    et_server_ip.setBackgroundResource(R.drawable.bg_et_room_name);
                }

                // A password shorter than 4 characters is flagged with the red border.
                if (et_server_pwd.getText().toString().length() < 4) {
                    et_server_pwd.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
                } else {
                    et_server_pwd.setBackgroundResource(R.drawable.bg_et_room_name);
                }

                // 点击EditText的事件，忽略它。
                return false;
            } else {

                if (mAirType == 19 || mAirType == 21 || mAirType == 24) {

                    // A remark is sent only when it differs from the last sent value and
                    // isfirstREQ is false. The stored value is updated before sending, so a second
                    // outside tap with the same text sends nothing. Fields are written in a fixed
                    // order with their numbers: AC 1, TV 3, TV box 4, DVD 6, projector 7.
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
}
