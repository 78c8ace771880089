/*
 * Adds a new light to the room being edited, or edits an existing one, inside a dialog-style
 * activity, and writes the result into the shared list ModifyInfo.lightList before finishing with
 * result code 1. onCreate reads the preferences and intent extras, binds the views and, in modify
 * mode, fills the form from the passed Lightinfo. Choosing a light type sets canDim, which decides
 * which input rows are visible and which fields addLightMethod checks and stores. The icon comes
 * from the built-in picker, or from the camera or gallery through a crop step whose bitmap is
 * saved as an on PNG and a black-and-white off PNG.
 */
package caro.automation.modify.activitydialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.dialog.SelectPhotoDialog;
import caro.automation.entity.Lightinfo;
import caro.automation.entity.LightinfoRgb;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.setting.GetLightTypeActivity;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.IntUtils;
import caro.automation.utils.bitOperationUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DialogAddLightModify extends BaseActivity implements View.OnClickListener {

    private Button btn_add_light;
    private ImageView iv_light_type;
    private ImageView iv_light_icon;
    private ImageView iv_close;
    private EditText et_remark;
    private EditText et_subnet;
    private EditText et_device;
    private EditText et_channel;
    private EditText et_g_device;
    private EditText et_g_subnet;
    private EditText et_g_channel;
    private EditText et_b_subnet;
    private EditText et_b_device;
    private EditText et_b_channel;
    private EditText et_w_subnet;
    private EditText et_w_device;
    private EditText et_w_channel;
    private EditText et_SID_channel;
    private EditText et_fade;

    private LinearLayout ll_red;
    private LinearLayout ll_green;
    private LinearLayout ll_bule;
    private LinearLayout ll_channel_uid;
    private LinearLayout ll_upb;

    private LinearLayout ll_g;
    private LinearLayout ll_b;
    private LinearLayout ll_w;

    private TextView tv_channel_uid;
    private TextView tv_channel_sid;

    /**
     * Light type code from 0 to 5, set only by selectLightType; it drives row visibility and
     * validation. It starts at 0, so a new light is treated as type 0 until the user picks a type.
     */
    private int canDim = 0;
    /**
     * Drawable shown on the type button for the current canDim; it is assigned together with
     * canDim.
     */
    private int canDimRes;
    /**
     * Room from the "room_id" preference (1 if absent); it is used in the tbl_light query and in
     * the names of saved photo icons.
     */
    private int roomId;
    /**
     * Index in ModifyInfo.lightList that is overwritten when saving in modify mode; it is ignored
     * when adding.
     */
    private int mPosition;
    private boolean isModify;
    /**
     * Light id taken from the intent ("lightID", default 0); it is stored on the saved light and
     * is part of the photo icon file names.
     */
    private int lightId;
    /**
     * Default on/off icon names; the icon picker or a cropped photo replaces them, and
     * addLightMethod copies them onto the light.
     */
    private String iconLightNameOn = "light_01_on";
    private String iconLightNameOff = "light_01_off";
    /**
     * Holds a fresh Lightinfo when adding, or the serialized one from the intent when modifying;
     * addLightMethod fills it and puts it into the shared list.
     */
    private Lightinfo lightinfo = new Lightinfo();

    /**
     * Shared by all three icon sources; each assigns it again before starting its activity.
     */
    private Intent intent;
    /**
     * Filled by loadDataFromDB with the RGB rows of this room whose LightID equals lightId.
     */
    private ArrayList<Lightinfo> DBlightList = new ArrayList<>();
    /**
     * The "configed" preferences, which supply room_id and the current database name.
     */
    private SharedPreferences sp;


    /**
     * initData must run before initLayout and initInterface, because initInterface needs both the
     * bound views and the lightinfo read from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_add_light_modify);
        // Keeps the dialog-themed activity open when the user touches outside it, so a half-filled
        // form is not lost.
        setFinishOnTouchOutside(false);
        sp = getSharedPreferences("configed", MODE_PRIVATE);
        initData();
        initLayout();


        if (isModify) {
            initInterface();
        }
    }

    /**
     * Fills the form for modify mode: it restores the icon names, relabels the button, applies the
     * stored type (which also sets canDim and the visible rows), shows the icon and then copies
     * the address fields.
     */
    private void initInterface() {
        // The database name also chooses the folder that photo icons are read from and written to.
        pblvariables.currentDBNOW = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库2" + pblvariables.currentDBNOW);
        iconLightNameOn = lightinfo.getOn_name();
        iconLightNameOff = lightinfo.getOff_name();
        btn_add_light.setText("Modify this light");
        selectLightType(lightinfo.getLight_type());
        et_remark.setText(lightinfo.getRemark());

        // Names containing "photo" come from the crop result in onActivityResult, for example
        // "photo_Light_1_3", saved with a ".png" suffix; any other name is a drawable resource.
        if (lightinfo.getOn_name().contains("photo")) {
            BitmapDrawable bitmapDrawable_photo = new BitmapDrawable(ImageUtil.ImageNameToBitmapDiy(lightinfo.getOn_name() + ".png"));
            iv_light_icon.setImageDrawable(bitmapDrawable_photo);
        } else {
            try {
                // Looks up the drawable by its lowercased name, for example "light_01_on" gives
                // R.drawable.light_01_on. An unknown name throws, the exception is caught, and the
                // icon view keeps its layout image.
                Field field = R.drawable.class.getField(MyTextUtils.tolowerCase(lightinfo.getOn_name()));
                // The field is static, so the object passed to getInt is not used.
                int resId = field.getInt(field.getName());
                iv_light_icon.setImageResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        selectLightTypeAndAddData();
    }

    /**
     * Reads every tbl_light row of the room, ordered by ID, and keeps only type 2 (RGB) rows whose
     * LightID matches this activity's lightId. The column indexes below follow the order of the
     * projection array.
     */
    private void loadDataFromDB() {

        final SQLiteDatabase db = getDB();
        final Cursor cursor = db.query(
                "tbl_light",
                new String[]{"LightID",
                        "SubnetID", "DeviceID", "Channel",
                        "LightRemark", "IconNameOfLightOn", "IconNameOfLightOff", "LightType",
                        "Rgb", "USID", "Fade", "ID"
                },
                "RoomID = ?",
                new String[]{roomId + ""},
                null, null, "ID");
        // With no rows, moveToFirst fails and DBlightList keeps whatever it held before; it is
        // cleared only when rows exist.
        if (cursor.moveToFirst()) {
            if (DBlightList == null) {
                DBlightList = new ArrayList<>();
            } else {
                DBlightList.clear();
            }
            Lightinfo lightinfo;
            for (int i = 0; i < cursor.getCount(); i++) {
                lightinfo = new Lightinfo();
                lightinfo.setLight_id(cursor.getInt(0));
                lightinfo.setSubnet_id(cursor.getInt(1));
                lightinfo.setDevice_id(cursor.getInt(2));
                lightinfo.setChannel(cursor.getInt(3));
                lightinfo.setRemark(cursor.getString(4));
                lightinfo.setOn_name(cursor.getString(5));
                lightinfo.setOff_name(cursor.getString(6));

                lightinfo.setLight_type(cursor.getInt(7));
                lightinfo.setRgb(cursor.getInt(8));
                lightinfo.setUsid(cursor.getInt(9));
                lightinfo.setFade(cursor.getInt(10));
                lightinfo.setID(cursor.getInt(11));

                if (lightinfo.getLight_type() == 2) {
                    // 获取列表数据
                    int lightId = lightinfo.getLight_id();
                    // The local lightId hides the field, so this.lightId is needed to compare
                    // against the light being edited.
                    if (lightId == this.lightId) {
                        DBlightList.add(lightinfo);
                        MLog.i("MyscrollView", "checkbox选择的是" + DBlightList.size());
                    }


                }
                // The loop is bounded by getCount, and each pass moves the cursor one row forward.
                cursor.moveToNext();

            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Copies the stored light into the edit fields by type. Type 2 reads its four addresses from
     * the path list rather than from the packed integers. Type 3 shows usid in the channel field
     * and the channel in the SID field, while types 4 and 5 show them the other way round; this
     * mirrors how addLightMethod reads those two fields for each type.
     */
    private void selectLightTypeAndAddData() {
        //给控件赋值
        switch (lightinfo.getLight_type()) {
            case 0:
                et_subnet.setText(lightinfo.getSubnet_id() + "");
                et_device.setText(lightinfo.getDevice_id() + "");
                et_channel.setText(lightinfo.getChannel() + "");
                break;
            case 1:
                et_subnet.setText(lightinfo.getSubnet_id() + "");
                et_device.setText(lightinfo.getDevice_id() + "");
                et_channel.setText(lightinfo.getChannel() + "");
                break;
            case 2:
                // Each conversion replaces the previous array, so only the length of the last one
                // matters; it sets how many path list entries are read below.
                byte[] intToBytes;
                intToBytes = bitOperationUtils.toByteArray(lightinfo.getSubnet_id(), 4);
                intToBytes = bitOperationUtils.toByteArray(lightinfo.getDevice_id(), 4);
                intToBytes = bitOperationUtils.toByteArray(lightinfo.getChannel(), 4);
                for (int i = 0; i < intToBytes.length; i++) {
                    LightinfoRgb infoRgb = new LightinfoRgb();
                    infoRgb = (LightinfoRgb) lightinfo.getPahtList().get(i);
                    // The entries follow the order built in addLightMethod: 0 is the main (red)
                    // address, then 1 is G, 2 is B and 3 is W.
                    switch (i) {
                        case 0:
                            et_subnet.setText(infoRgb.getSubnet_id() + "");
                            et_device.setText(infoRgb.getDevice_id() + "");
                            et_channel.setText(infoRgb.getChannel() + "");
                            MLog.i("DeviceID", " str_deviceID  " + (infoRgb.getChannel()) + infoRgb.getDevice_id() + infoRgb.getSubnet_id());
                            break;
                        case 1:
                            et_g_channel.setText(infoRgb.getChannel() + "");
                            et_g_device.setText(infoRgb.getDevice_id() + "");
                            et_g_subnet.setText(infoRgb.getSubnet_id() + "");
                            MLog.i("DeviceID", " str_deviceID  " + (infoRgb.getChannel()) + infoRgb.getDevice_id() + infoRgb.getSubnet_id());
                            break;
                        case 2:
                            et_b_channel.setText(infoRgb.getChannel() + "");
                            et_b_device.setText(infoRgb.getDevice_id() + "");
                            et_b_subnet.setText(infoRgb.getSubnet_id() + "");
                            MLog.i("DeviceID", " str_deviceID  " + (infoRgb.getChannel()) + infoRgb.getDevice_id() + infoRgb.getSubnet_id());
                            break;
                        case 3:
                            et_w_channel.setText(infoRgb.getChannel() + "");
                            et_w_device.setText(infoRgb.getDevice_id() + "");
                            et_w_subnet.setText(infoRgb.getSubnet_id() + "");
                            MLog.i("DeviceID", " str_deviceID  " + (infoRgb.getChannel()) + infoRgb.getDevice_id() + infoRgb.getSubnet_id());
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                et_subnet.setText(lightinfo.getSubnet_id() + "");
                et_device.setText(lightinfo.getDevice_id() + "");
                et_channel.setText(lightinfo.getUsid() + "");
                et_SID_channel.setText(lightinfo.getChannel() + "");
                et_fade.setText(lightinfo.getFade() + "");
                break;
            case 4:
                et_subnet.setText(lightinfo.getSubnet_id() + "");
                et_device.setText(lightinfo.getDevice_id() + "");
                et_channel.setText(lightinfo.getChannel() + "");
                et_SID_channel.setText(lightinfo.getUsid() + "");
                et_fade.setText(lightinfo.getFade() + "");
                break;
            case 5:
                et_subnet.setText(lightinfo.getSubnet_id() + "");
                et_device.setText(lightinfo.getDevice_id() + "");
                et_channel.setText(lightinfo.getChannel() + "");
                et_SID_channel.setText(lightinfo.getUsid() + "");
                et_fade.setText(lightinfo.getFade() + "");
                break;
            default:
                break;
        }

    }

    /**
     * Defaults apply when an extra is missing: room 1, position 0, add mode and light id 0. The
     * lightinfo extra is read only in modify mode.
     */
    private void initData() {
        roomId = sp.getInt("room_id", 1);
        mPosition = getIntent().getIntExtra("position", 0);
        isModify = getIntent().getBooleanExtra("isModify", false);
        lightId = getIntent().getIntExtra("lightID", 0);
        if (isModify) { // 判断是否是修改
            lightinfo = (Lightinfo) getIntent().getSerializableExtra("lightinfo");
        }

    }

    private void initLayout() {
        // The ids and field names cross: light_ib_candim is the type button (iv_light_type) and
        // light_ib_light_type is the icon (iv_light_icon), and onClick dispatches by these ids.
        btn_add_light = (Button) findViewById(R.id.light_btn_add);
        iv_light_type = (ImageView) findViewById(R.id.light_ib_candim);
        iv_light_icon = (ImageView) findViewById(R.id.light_ib_light_type);
        iv_close = (ImageView) findViewById(R.id.iv_dialog_close);
        et_remark = (EditText) findViewById(R.id.light_et_light_remark);
        et_subnet = (EditText) findViewById(R.id.light_ed_light_net_id);
        et_device = (EditText) findViewById(R.id.light_ed_light_dev_id);
        et_channel = (EditText) findViewById(R.id.light_ed_light_chnl_no);
        et_SID_channel = (EditText) findViewById(R.id.et_light_upb_channelorSID);
        et_fade = (EditText) findViewById(R.id.et_light_upb_fade_dialog);
        et_g_subnet = (EditText) findViewById(R.id.light_rgb_g_subid);
        et_g_device = (EditText) findViewById(R.id.light_rgb_g_devid);
        et_g_channel = (EditText) findViewById(R.id.light_rgb_g_channel);
        et_b_subnet = (EditText) findViewById(R.id.light_rgb_b_netid);
        et_b_device = (EditText) findViewById(R.id.light_rgb_b_deviceid);
        et_b_channel = (EditText) findViewById(R.id.light_rgb_b_channel);
        et_w_subnet = (EditText) findViewById(R.id.light_rgb_w_netid);
        et_w_device = (EditText) findViewById(R.id.light_rgb_w_deviceid);
        et_w_channel = (EditText) findViewById(R.id.light_rgb_w_channel);
        ll_red = (LinearLayout) findViewById(R.id.ll_light_rgb_t_r);
        ll_green = (LinearLayout) findViewById(R.id.ll_light_rgb_t_g);
        ll_bule = (LinearLayout) findViewById(R.id.ll_light_rgb_t_b);
        ll_channel_uid = (LinearLayout) findViewById(R.id.ll_channel_upbuid);
        ll_upb = (LinearLayout) findViewById(R.id.ll_light_upb);
        ll_g = (LinearLayout) findViewById(R.id.ll_light_rgb_g);
        ll_b = (LinearLayout) findViewById(R.id.ll_light_rgb_b);
        ll_w = (LinearLayout) findViewById(R.id.ll_light_rgb_w);
        tv_channel_uid = (TextView) findViewById(R.id.tv_channel_upbuid);
        tv_channel_sid = (TextView) findViewById(R.id.tv_light_upb_channelorSID_text);
        btn_add_light.setOnClickListener(this);
        iv_light_type.setOnClickListener(this);
        iv_light_icon.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_close:
                finish();
                break;
            case R.id.light_ib_candim://light_type
                selectLightTpyeMehod();
                break;
            case R.id.light_ib_light_type:
                showPhotoSelectDialog();
                break;
            case R.id.light_btn_add:
                addLightMethod();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the six-option type chooser. Each option closes the dialog and passes its code to
     * selectLightType: 0, 1, the RGB option as 2, then 3, 4 and 5. Values the user has already
     * typed are left in the fields.
     */
    private void selectLightTpyeMehod() {
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        View view1 = View.inflate(this, R.layout.dialog_show_candim, null);
        final AlertDialog dialog_LightType = builder1.create();
        // The zero spacing lets the inflated layout fill the dialog without an extra margin.
        dialog_LightType.setView(view1, 0, 0, 0, 0);
        dialog_LightType.show();
        LinearLayout iv_candim_0 = (LinearLayout) view1.findViewById(R.id.iv_candim_0);
        LinearLayout iv_candim_1 = (LinearLayout) view1.findViewById(R.id.iv_candim_1);
        LinearLayout iv_candim_rgb = (LinearLayout) view1.findViewById(R.id.iv_candim_rgb);
        LinearLayout iv_candim_3 = (LinearLayout) view1.findViewById(R.id.iv_candim_3);
        LinearLayout iv_candim_4 = (LinearLayout) view1.findViewById(R.id.iv_candim_4);
        LinearLayout iv_candim_5 = (LinearLayout) view1.findViewById(R.id.iv_candim_5);
        iv_candim_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_LightType.dismiss();
                selectLightType(3);

            }
        });
        iv_candim_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_LightType.dismiss();
                selectLightType(4);

            }
        });
        iv_candim_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_LightType.dismiss();
                selectLightType(5);

            }
        });

        iv_candim_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_LightType.dismiss();
                selectLightType(0);

            }
        });

        iv_candim_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_LightType.dismiss();
                selectLightType(1);

            }
        });

        iv_candim_rgb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_LightType.dismiss();
                selectLightType(2);
            }
        });

    }

    /**
     * Sets canDim and the type icon and shows the input rows for the type. Types 0 and 1 show only
     * the channel row, type 2 adds the G, B and W rows, type 3 shows the channel row as UID plus
     * the UPB row, and types 4 and 5 show only the UPB row as SID. Any other code leaves
     * everything as it was.
     */
    private void selectLightType(int lightType) {
        switch (lightType) {
            case 0:
                canDim = 0;
                canDimRes = R.drawable.setting_button_off;
                iv_light_type.setImageResource(canDimRes);
                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_w.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.VISIBLE);
                ll_upb.setVisibility(View.GONE);
                tv_channel_uid.setText("Channel NO");


                break;
            case 1:
                canDim = 1;
                canDimRes = R.drawable.seekbar;
                iv_light_type.setImageResource(canDimRes);
                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_w.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.VISIBLE);
                ll_upb.setVisibility(View.GONE);
                tv_channel_uid.setText("Channel NO");

                break;
            case 2:
                canDim = 2;
                canDimRes = R.drawable.selector_light_led;
                iv_light_type.setImageResource(canDimRes);
                ll_red.setVisibility(View.VISIBLE);
                ll_green.setVisibility(View.VISIBLE);
                ll_bule.setVisibility(View.VISIBLE);
                ll_g.setVisibility(View.VISIBLE);
                ll_b.setVisibility(View.VISIBLE);
                ll_w.setVisibility(View.VISIBLE);
                ll_channel_uid.setVisibility(View.VISIBLE);
                ll_upb.setVisibility(View.GONE);
                tv_channel_uid.setText("Channel NO");

                break;
            case 3:
                canDim = 3;
                canDimRes = R.drawable.im_upb_light;
                iv_light_type.setImageResource(canDimRes);
                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_w.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.VISIBLE);
                ll_upb.setVisibility(View.VISIBLE);
                // For type 3, et_channel holds the UID (1 to 2) and et_SID_channel holds the
                // channel, which matches how addLightMethod reads them.
                tv_channel_uid.setText("UID");
                tv_channel_sid.setText("Channel NO");

                break;
            case 4:
                canDim = 4;
                canDimRes = R.drawable.im_upb_sa;
                iv_light_type.setImageResource(canDimRes);
                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_w.setVisibility(View.GONE);
                // Types 4 and 5 hide the channel row; their id is entered in et_SID_channel and
                // checked as 1 to 3.
                ll_channel_uid.setVisibility(View.GONE);
                ll_upb.setVisibility(View.VISIBLE);
                tv_channel_sid.setText("SID");

                break;
            case 5:
                canDim = 5;
                canDimRes = R.drawable.im_upb_sl;
                iv_light_type.setImageResource(canDimRes);
                ll_red.setVisibility(View.GONE);
                ll_green.setVisibility(View.GONE);
                ll_bule.setVisibility(View.GONE);
                ll_g.setVisibility(View.GONE);
                ll_b.setVisibility(View.GONE);
                ll_w.setVisibility(View.GONE);
                ll_channel_uid.setVisibility(View.GONE);
                ll_upb.setVisibility(View.VISIBLE);
                tv_channel_sid.setText("SID");
                break;
        }
    }

    /**
     * Each icon source uses its own request code for onActivityResult: 6 for the camera, 5 for the
     * gallery and 4 for the built-in picker.
     */
    private void showPhotoSelectDialog() {
        final SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(this);
        selectPhotoDialog.show();
        selectPhotoDialog.setOnclickListener(new SelectPhotoDialog.OnclickListener() {


            @Override
            public void selectCamera() {
                //判断Android系统版本号
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and later the camera permission is requested at runtime. If
                    // it is refused, only a toast is shown and the chooser stays open.
                    AndPermission.with(DialogAddLightModify.this)
                            .permission("android.permission.CAMERA")
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes the full picture to temp.jpg in the
                                    // external cache, and onActivityResult case 6 reads it back
                                    // from the same path.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
                                    startActivityForResult(intent, 6);
                                    selectPhotoDialog.dismiss();

                                }
                            })
                            //用户拒绝授权
                            .onDenied(new Action() {

                                @Override
                                public void onAction(List<String> permissions) {
                                    Toast.makeText(DialogAddLightModify.this, "Rejection may result in some functionality being unavailable.", Toast.LENGTH_SHORT).show();
                                }
                            }).start();

                } else {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
                    startActivityForResult(intent, 6);
                    selectPhotoDialog.dismiss();

                }

            }

            @Override
            public void selectAlbums() {
                // Opens the picker for images in external media; the chosen Uri comes back in case
                // 5.
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 5);
                selectPhotoDialog.dismiss();
            }

            @Override
            public void selectDefaule() {
                // The built-in icon list returns a drawable id and the on/off names in case 4.
                intent = new Intent(DialogAddLightModify.this, GetLightTypeActivity.class);
                startActivityForResult(intent, 4);
                selectPhotoDialog.dismiss();

            }
        });

    }

    /**
     * Validates the form and saves the light. The order is remark, subnet, device, then
     * type-specific fields, then numeric ranges; the first failure shows a toast and returns,
     * leaving lightinfo and the list unchanged. Type 2 packs its four addresses into single
     * integers, and types 3 to 5 add usid and fade.
     */
    private void addLightMethod() {
        String str_remark = et_remark.getText().toString().trim();
        String str_net = et_subnet.getText().toString().trim();
        String str_dev = et_device.getText().toString().trim();
        String str_chn_no = et_channel.getText().toString().trim();
        String str_chn = et_SID_channel.getText().toString().trim();
        String str_fade = et_fade.getText().toString().trim();
        String str_g_subnet = et_g_subnet.getText().toString().trim();
        String str_g_device = et_g_device.getText().toString().trim();
        String str_g_channel = et_g_channel.getText().toString().trim();
        String str_b_subnet = et_b_subnet.getText().toString().trim();
        String str_b_device = et_b_device.getText().toString().trim();
        String str_b_channel = et_b_channel.getText().toString().trim();
        String str_w_subnet = et_w_subnet.getText().toString().trim();
        String str_w_device = et_w_device.getText().toString().trim();
        String str_w_channel = et_w_channel.getText().toString().trim();


        if (str_remark.isEmpty()) {
            showToast("Comment cannot be empty");
            return;
        }
        if (str_net.isEmpty()) {
            showToast("Subnet Id cannot be empty");
            return;
        }
        if (str_dev.isEmpty()) {
            showToast("Device Id cannot be empty");
            return;
        }
        // Types 0 to 3 need the main channel field; for type 3 that field is the UID.
        if ((canDim == 0) || (canDim == 1) || (canDim == 2) || (canDim == 3)) {
            if (str_chn_no.isEmpty()) {
                showToast("Channel NO cannot be empty");
                return;
            }
            // The RGB colour checks run in the order B, W, G, so an empty B field is reported
            // first.
            if (canDim == 2) {
                if (str_b_subnet.isEmpty()) {
                    showToast("Color B :subnet Id cannot be empty");
                    return;
                }
                if (str_b_device.isEmpty()) {
                    showToast("Color B :device Id cannot be empty");
                    return;
                }
                if (str_b_channel.isEmpty()) {
                    showToast("Color B :channel NO cannot be empty");
                    return;
                }
                if (str_w_subnet.isEmpty()) {
                    showToast("Color W :subnet Id cannot be empty");
                    return;
                }
                if (str_w_device.isEmpty()) {
                    showToast("Color W :device Id cannot be empty");
                    return;
                }
                if (str_w_channel.isEmpty()) {
                    showToast("Color W :channel NO cannot be empty");
                    return;
                }
                if (str_g_subnet.isEmpty()) {
                    showToast("Color G :subnet Id cannot be empty");
                    return;
                }
                if (str_g_device.isEmpty()) {
                    showToast("Color G :device Id cannot be empty");
                    return;
                }
                if (str_g_channel.isEmpty()) {
                    showToast("Color G :channel NO cannot be empty");
                    return;
                }

            }

            if (canDim == 3) {
                if (str_chn.isEmpty()) {
                    showToast("Channel cannot be empty");
                    return;
                }
            }

        }
        // For type 3 an empty et_SID_channel has already been rejected above with "Channel", so
        // this SID message only reaches types 4 and 5.
        if (canDim == 3 || canDim == 4 || canDim == 5) {

            if (str_chn.isEmpty()) {
                showToast("SID cannot be empty");
                return;
            }
            if (str_fade.isEmpty()) {
                showToast("Fade cannot be empty");
                return;
            }

        }

        int subnet = IntUtils.parseInt(str_net);
        int device = IntUtils.parseInt(str_dev);
        int channel = 0;
        // Types 4 and 5 have no channel row, so their channel stays 0 and passes the range check
        // below.
        if ((canDim == 0) || (canDim == 1) || (canDim == 2) || (canDim == 3)) {
            channel = IntUtils.parseInt(str_chn_no);
        }

        int b_channel = 0, w_channel = 0, g_channel = 0;
        int b_device = 0, w_device = 0, g_device = 0;
        int b_subnet = 0, w_subnet = 0, g_subnet = 0;
        if (canDim == 2) {
            w_subnet = IntUtils.parseInt(str_w_subnet);
            w_device = IntUtils.parseInt(str_w_device);
            w_channel = IntUtils.parseInt(str_w_channel);
            b_subnet = IntUtils.parseInt(str_b_subnet);
            b_device = IntUtils.parseInt(str_b_device);
            b_channel = IntUtils.parseInt(str_b_channel);
            g_subnet = IntUtils.parseInt(str_g_subnet);
            g_device = IntUtils.parseInt(str_g_device);
            g_channel = IntUtils.parseInt(str_g_channel);
        }

        // The address parts must fit in one unsigned byte each, which the type 2 packing below
        // depends on.
        if (subnet < 0 || subnet > 255) {
            showToast("Subnet Id between 0 and 255");
            return;
        }
        if (device < 0 || device > 255) {
            showToast("Device Id between 0 and 255");
            return;
        }
        if (channel < 0 || channel > 255) {
            showToast("Channel NO between 0 and 255");
            return;
        }

        if (canDim == 2) {
            if (g_subnet < 0 || g_subnet > 255) {
                showToast("Color G: subnet Id between 0 and 255");
                return;
            }
            if (g_device < 0 || g_device > 255) {
                showToast("Color G: device Id between 0 and 255");
                return;
            }
            if (g_channel < 0 || g_channel > 255) {
                showToast("Color G: channel NO between 0 and 255");
                return;
            }
            if (b_channel < 0 || b_channel > 255) {
                showToast("Color B: channel NO between 0 and 255");
                return;
            }
            if (b_device < 0 || b_device > 255) {
                showToast("Color B: device Id between 0 and 255");
                return;
            }
            if (b_subnet < 0 || b_subnet > 255) {
                showToast("Color B: subnet Id between 0 and 255");
                return;
            }
            if (w_channel < 0 || w_channel > 255) {
                showToast("Color W: channel NO between 0 and 255");
                return;
            }
            if (w_device < 0 || w_device > 255) {
                showToast("Color W: device Id between 0 and 255");
                return;
            }
            if (w_subnet < 0 || w_subnet > 255) {
                showToast("Color W: subnet Id between 0 and 255");
                return;
            }
        }
        int UID = 0, fade = 0;
        // Type 3 takes its UID from et_channel (1 to 2), while types 4 and 5 take it from
        // et_SID_channel (1 to 3). All three need a fade from 0 to 15. Example: type 3 with
        // et_channel "2", et_SID_channel "5" and fade "3" saves usid 2, channel 5 and fade 3.
        if (canDim == 3 || canDim == 4 || canDim == 5) {
            fade = IntUtils.parseInt(str_fade);
            if (canDim == 3) {
                UID = IntUtils.parseInt(str_chn_no);
                if (UID > 2 || UID < 1) {
                    showToast("UID between 1 and 2");
                    return;
                }
            } else if (canDim == 4 || canDim == 5) {
                UID = IntUtils.parseInt(str_chn);
                if (UID > 3 || UID < 1) {
                    showToast("UID between 1 and 3");
                    return;
                }
            }
            if (fade < 0 || fade > 15) {
                showToast("Fade between 0 and 15");
                return;
            }

        }


        LightinfoRgb infoRgb;

        // Type 2 stores the four addresses twice: as a path list ordered red, G, B, W, which
        // selectLightTypeAndAddData reads back, and packed into the subnet, device and channel
        // integers.
        if (canDim == 2) {
            List<LightinfoRgb> lst = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                infoRgb = new LightinfoRgb();
                if (i == 0) {

                    infoRgb.setSubnet_id(subnet);
                    infoRgb.setDevice_id(device);
                    infoRgb.setChannel(channel);
                    lst.add(infoRgb);
                    MLog.i("4ZONE", "测试是否执行保存到这里" + "roomID" + subnet + "  " + device + "  " + channel);
                }
                if (i == 1) {

                    infoRgb.setSubnet_id(g_subnet);
                    infoRgb.setDevice_id(g_device);
                    infoRgb.setChannel(g_channel);
                    lst.add(infoRgb);
                }

                if (i == 2) {

                    infoRgb.setSubnet_id(b_subnet);
                    infoRgb.setDevice_id(b_device);
                    infoRgb.setChannel(b_channel);
                    lst.add(infoRgb);
                }
                if (i == 3) {
                    infoRgb.setSubnet_id(w_subnet);
                    infoRgb.setDevice_id(w_device);
                    infoRgb.setChannel(w_channel);
                    lst.add(infoRgb);
                }
                // The same list is set on every pass, so after the loop the light holds all four
                // entries.
                lightinfo.setPahtList(lst);
            }
            // 四路地址按 W、B、G、R 的字节顺序打包成一个 int
            byte[] subnetByte;
            byte[] deviceByte;
            byte[] channelByte;
            // Example: W=1, B=2, G=3 and a main subnet of 4 give the array {1, 2, 3, 4} for toInt.
            // The 0xff masks keep only the low byte, which loses nothing after the 0 to 255
            // checks.
            subnetByte = new byte[]{(byte) (w_subnet & 0xff), (byte) (b_subnet
                    & 0xff), (byte) (g_subnet & 0xff), (byte) (subnet & 0xff)};
            deviceByte = new byte[]{(byte) (w_device & 0xff), (byte) (b_device
                    & 0xff), (byte) (g_device & 0xff), (byte) (device & 0xff)};
            channelByte = new byte[]{(byte) (w_channel & 0xff),
                    (byte) (b_channel & 0xff), (byte) (g_channel & 0xff),
                    (byte) (channel & 0xff)};

            subnet = bitOperationUtils.toInt(subnetByte);
            device = bitOperationUtils.toInt(deviceByte);
            channel = bitOperationUtils.toInt(channelByte);

        }

        lightinfo.setRemark(str_remark);
        lightinfo.setSubnet_id(subnet);
        lightinfo.setDevice_id(device);

        // For type 3 the stored channel is the et_SID_channel value; for every other type it is
        // the channel computed above, which is 0 for types 4 and 5 and packed for type 2.
        if (canDim == 3) {
            lightinfo.setChannel(IntUtils.parseInt(str_chn));
        } else {
            lightinfo.setChannel(channel);
        }
        lightinfo.setOn_name(iconLightNameOn);
        lightinfo.setOff_name(iconLightNameOff);
        lightinfo.setLight_type(canDim);
        lightinfo.setLight_id(lightId);
        if (canDim == 3 || canDim == 4 || canDim == 5) {
            lightinfo.setUsid(UID);
            lightinfo.setFade(fade);
            if (canDim == 3) {
                // For type 3, channel holds the et_channel value here, the same number as UID, so
                // usid ends up as the UID entered.
                lightinfo.setUsid(channel);
            }
        }
        // Modify mode replaces the entry at mPosition and add mode appends. The caller then reads
        // the shared list, after result code 1.
        if (isModify) {
            ModifyInfo.lightList.set(mPosition, lightinfo);
        } else {
            ModifyInfo.lightList.add(lightinfo);
        }

        setResult(1);
        finish();

    }


    /**
     * Handles the icon sources. Case 4 takes a built-in icon, cases 5 and 6 pass the gallery image
     * or the camera file to the crop step with code 7, and case 7 saves the cropped bitmap as the
     * light's on and off icons.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("onActivityResult", "onActivityResult---LightModifyFragment");
        switch (requestCode) {
            case 4:
                if (data != null) {
                    // roomIconId is read but only picR and the two names are used.
                    int roomIconId = data.getExtras().getInt("roomIconId");
                    int picR = data.getExtras().getInt("picR");
                    iconLightNameOn = data.getExtras().getString("picName");
                    iconLightNameOff = data.getExtras().getString("picNamesoff");
                    this.iv_light_icon.setImageResource(picR);
                }
                break;
            case 5:
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    startPhotoZoom(uri, 7);
                }

                break;
            case 6:
                // Reads the camera output back from the same cache path that selectCamera passed
                // as EXTRA_OUTPUT.
                startPhotoZoom(Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg")), 7);
                break;
            case 7:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // startPhotoZoom asks for return-data, so the cropped 110x110 bitmap
                        // arrives in the "data" extra instead of a file.
                        Bitmap photo = extras.getParcelable("data");
                        // Example: room 1 and light 3 give "photo_Light_1_3" and
                        // "photo_Light_1_3_off". The "photo" part is what initInterface checks to
                        // load the icon from a file.
                        iconLightNameOn = "photo_Light_" + roomId + "_" + lightId;
                        iconLightNameOff = "photo_Light_" + roomId + "_" + lightId + "_off";
                        // The black-and-white copy becomes the off-state icon, and the coloured
                        // crop becomes the on-state icon.
                        Bitmap bitmap = PublicMethod.convertToBlackWhite(photo);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        this.iv_light_icon.setImageBitmap(photo);
                        pblvariables.currentDBNOW = sp.getString("name", null);
                        MLog.i("wifidevice", "测试选择数据库2" + pblvariables.currentDBNOW);
                        // The files go into a folder named after the current database, so each
                        // database keeps its own photo icons.
                        File file = new File(getExternalFilesDir("/TIS-Smarthome/" + pblvariables.currentDBNOW + "/"), iconLightNameOn + ".png");
                        File file1 = new File(getExternalFilesDir("/TIS-Smarthome/" + pblvariables.currentDBNOW + "/"), iconLightNameOff + ".png");


                        FileOutputStream fout = null;
                        FileOutputStream fout1 = null;

                        // Any write failure is only printed; the new icon names are already set
                        // and will be saved with the light anyway.
                        try {
                            fout = new FileOutputStream(file);
                            photo.compress(Bitmap.CompressFormat.PNG, 90, fout);
                            fout1 = new FileOutputStream(file1);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout1);
                            fout.flush();
                            fout.close();
                            fout1.flush();
                            fout1.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the system crop action on the image and returns through requestCode; both callers
     * pass 7. The output is fixed at 110x110 and returned as a bitmap in the result extras.
     */
    public void startPhotoZoom(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 9999);
        // A ratio of 9999 to 10000 keeps the crop frame close to square.
        intent.putExtra("aspectY", 10000);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 110);
        intent.putExtra("outputY", 110);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);//设置是否保持比例

        startActivityForResult(intent, requestCode);
    }


}
