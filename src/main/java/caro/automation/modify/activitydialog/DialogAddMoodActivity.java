/*
 * Builds a new mood for one room from a dialog-styled screen: a name, an icon, and which device
 * groups it covers (lights, two air conditioners, floor heating, audio, custom commands). On
 * creation it reads the room id from preferences and the mood id from the launching intent. It
 * then queries the selected SQLite database and enables each group's checkbox when the room has
 * matching rows. Icon choice runs through request codes 8 to 11: a built-in icon list, or the
 * gallery or camera followed by a crop whose bitmap is saved as a PNG. Pressing add appends a
 * MoodInfo to two shared lists in ModifyInfo, sets result 1 and finishes.
 */
package caro.automation.modify.activitydialog;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import caro.automation.database.myDB;
import caro.automation.dialog.SelectPhotoDialog;
import caro.automation.entity.MoodInfo;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.MyTextUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.setting.DiyCommandOfMoodActivity;
import caro.automation.setting.GetMoodTypeActivity;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.bitOperationUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves the icon, the close icon and both buttons because the activity is their
 * listener; sp and showToast are inherited from BaseActivity.
 */
public class DialogAddMoodActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hidden in initLayout when the room id is 0.
     */
    private LinearLayout ll_from_home;
    private EditText et_mood_name;
    private ImageView iv_icon , iv_close;
    private CheckBox cb_light , cb_ac1 , cb_ac2 , cb_floor , cb_audio , cb_diy;
    private Button btn_diy , btn_add_mood;
    private Intent intent;
    private MoodInfo moodInfo;
    /**
     * Starts as a built-in icon name. Request 8 replaces it with the picker's choice and request
     * 11 with a photo name. addMood stores it as the mood's icon name.
     */
    private String str_icon_name = "moods_1";
    /**
     * roomId comes from preferences ("room_id", default 1) and moodId from the "moodId" extra
     * (default 1). Together they key every row the save methods write and name the cropped icon
     * file.
     */
    private int roomId , moodId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_add_mood);
        // The stored database name is published before any query; each loader below reads "name"
        // from preferences again for its own connection.
        pblvariables.currentDBNOW = sp.getString("name", null);
        // initData must run before initLayout, which tests roomId. The three loaders need the
        // checkbox views that initLayout looks up.
        initData();
        initLayout();
        loadDataFromDB();
        LoadLightDataFromDB(roomId);
        LoadMusicDataFromDB(roomId);
    }

    private void initData() {
        // Touches outside the dialog window do not close it, so the screen ends through the close
        // icon or a successful add.
        setFinishOnTouchOutside(false);
        roomId = sp.getInt("room_id", 1);
        moodId = getIntent().getIntExtra("moodId" , 1);
    }

    private void initLayout() {
        ll_from_home = (LinearLayout) findViewById(R.id.ll_from_home);
        iv_icon = (ImageView) findViewById(R.id.iv_select_mood_pic);
        iv_close = (ImageView) findViewById(R.id.iv_mood_dialog_close);
        et_mood_name = (EditText) findViewById(R.id.mood_et_name);
        cb_light = (CheckBox) findViewById(R.id.cb_light);
        cb_ac1 = (CheckBox) findViewById(R.id.cb_ac1);
        cb_ac2 = (CheckBox) findViewById(R.id.cb_ac2);
        cb_floor = (CheckBox) findViewById(R.id.cb_floor);
        cb_audio = (CheckBox) findViewById(R.id.cb_audio);
        cb_diy = (CheckBox) findViewById(R.id.cb_diy);
        btn_diy = (Button) findViewById(R.id.btn_diy);
        btn_add_mood = (Button) findViewById(R.id.btn_add_mood);

        iv_icon.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        btn_diy.setOnClickListener(this);
        btn_add_mood.setOnClickListener(this);

        if(roomId == 0){
            ll_from_home.setVisibility(View.GONE);
        }
    }

    /**
     * Enables each checkbox whose shared collection in pblvariables is non-null and non-empty. It
     * never disables one, so a box enabled earlier stays enabled.
     */
    private void setCheckEnable() {
        if (pblvariables.lightDataToDB != null && pblvariables.lightDataToDB.size() > 0) {
            cb_light.setEnabled(true);
        }
        if (pblvariables.ac1DataToDB != null && pblvariables.ac1DataToDB.size() > 0) {
            MLog.i("wifidevice", "空调表不为空ac1");
            cb_ac1.setEnabled(true);
        }
        if (pblvariables.ac2DataToDB != null && pblvariables.ac2DataToDB.size() > 0) {
            MLog.i("wifidevice", "空调表不为空ac2");
            cb_ac2.setEnabled(true);
        }
        if (pblvariables.audioDataToDB != null && pblvariables.audioDataToDB.size() > 0) {
            cb_audio.setEnabled(true);
        }
        if (pblvariables.floorHeaterDataToDB != null && pblvariables.floorHeaterDataToDB.size() > 0) {
            MLog.i("wifidevice", "空调表不为空loor");
            cb_floor.setEnabled(true);
        }
    }

    /**
     * Reads the room's air-conditioner rows ordered by number. AirConditionerNO 0 enables AC1, 1
     * enables AC2 and 2 enables floor heating; any other number is ignored. Example: rows numbered
     * 0 and 2 enable AC1 and floor heating and leave AC2 as the layout set it.
     */
    private void loadDataFromDB() {
        String currentDB = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + currentDB);
        myDB my = new myDB();
        SQLiteDatabase db = my.OpenDatabaseChoose(currentDB);
        Cursor c = db.query("tbl_AirConditioner", new String[]{"SubnetID", "DeviceID", "Channel",
                        "AirConditionerType", "AirConditionerNO"}, "RoomID = ?",
                new String[]{"" + roomId}, null, null, "AirConditionerNO");
        List<HashMap<String, Integer>> ac11List = new ArrayList<>();
        // With zero rows moveToFirst fails and the count is 0, so the loop body never runs and no
        // checkbox changes.
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            HashMap<String, Integer> ac11Map = new HashMap<>();
            int subnetId = c.getInt(0);
            int deviceId = c.getInt(1);
            int channel = c.getInt(2);
            ac11Map.put("subnetId", subnetId);
            ac11Map.put("deviceId", deviceId);
            ac11Map.put("channel", channel);
            ac11Map.put("AirConditionerType", c.getInt(3));
            ac11Map.put("AirConditionerNO", c.getInt(4));
            ac11List.add(ac11Map);
            c.moveToNext();
        }
        c.close();
        // The cursor and database are closed before the checkboxes are touched; the loop below
        // works only on the copied maps.
        db.close();
        // Only AirConditionerNO decides a checkbox here; the other copied columns are not read
        // again.
        for (int j = 0; j < ac11List.size(); j++) {
            int byte5 = ac11List.get(j).get("AirConditionerNO");

            if (0 == byte5) {
                cb_ac1.setEnabled(true);
            }
            if (1 == byte5) {
                cb_ac2.setEnabled(true);
            }
            if (2 == byte5) {
                cb_floor.setEnabled(true);
            }
        }
    }

    /**
     * Any light row for the room enables the light checkbox. The room id is concatenated into the
     * selection rather than bound as an argument. Every exception, including one from opening the
     * database, is swallowed and leaves the checkbox unchanged.
     */
    private void LoadLightDataFromDB(int roomid) {
        String currentDB = sp.getString("name", null);
        pblvariables.currentDBNOW = currentDB;
        MLog.i("wifidevice", "测试选择数据库2" + currentDB);
        MLog.i("wifidevice", "测试选择数据库" + currentDB);
        try {
            myDB my = new myDB();
            SQLiteDatabase db = my.OpenDatabaseChoose(currentDB);

            // A null database skips the query, so no light row can be found and the checkbox keeps
            // its layout state.
            if (db != null) {
                Cursor cursor = db.query(
                        "tbl_light",
                        new String[]{"LightID", "SubnetID", "DeviceID", "Channel", "LightRemark",
                                "IconNameOfLightOn", "IconNameOfLightOff", "Brightness",
                                "LightType", "USID", "Fade", "Rgb", "ID"}, " RoomID=" + roomid, null,
                        null, null, "ID", null);
                if (cursor.moveToFirst()) {
                    cb_light.setEnabled(true);
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any audio row for the room enables the audio checkbox. This loader has no try block, so a
     * failing open or query throws out of onCreate.
     */
    private void LoadMusicDataFromDB(int roomid) {
        String currentDB = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + currentDB);
        myDB my = new myDB();
        SQLiteDatabase db = my.OpenDatabaseChoose((currentDB));
        Cursor c = db.query("tbl_Audio", new String[]{"subnetID", "deviceID", "Version"}, "RoomID = ?",
                new String[]{"" + roomid}, null, null, null);
        if (c.moveToFirst()) {
            cb_audio.setEnabled(true);
        }
        c.close();
        c = null;
        db.close();
        db = null;
    }

    @Override
    public void onClick(View v) {
        // Views other than the four registered ones fall through the switch without effect.
        switch (v.getId()) {
            case R.id.iv_select_mood_pic:
                showPhotoSelectDialog();
                break;
            case R.id.iv_mood_dialog_close:
                finish();
                break;
            case R.id.btn_diy:
                enterDiy();
                break;
            case R.id.btn_add_mood:
                addMood();
                break;
        }
    }

    /**
     * Opens the custom-command editor with the mood id, the id below it as MaxmoodID (mood 3 sends
     * 2) and the room id. Request 12's result later decides whether the custom checkbox can be
     * used.
     */
    private void enterDiy() {
        Intent msg2 = new Intent(this, DiyCommandOfMoodActivity.class);
        msg2.putExtra("MoodID", moodId);
        msg2.putExtra("MaxmoodID", moodId - 1);
        msg2.putExtra("RoomID", roomId);
        startActivityForResult(msg2, 12);
    }

    /**
     * Each of the three choices starts an activity under its own request code and then dismisses
     * the dialog. All of them store their intent in the shared field.
     */
    private void showPhotoSelectDialog() {
        final SelectPhotoDialog dialog = new SelectPhotoDialog(this);
        dialog.show();
        dialog.setOnclickListener(new SelectPhotoDialog.OnclickListener() {
            @Override
            public void selectDefaule() {
                Bundle bundle = new Bundle();
                // The empty bundle adds no extras; the picker answers under request 8 with
                // "picMoodName".
                intent = new Intent(DialogAddMoodActivity.this, GetMoodTypeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 8);
                dialog.dismiss();
            }

            @Override
            public void selectAlbums() {
                intent = new Intent(Intent.ACTION_PICK, null);
                // The gallery answers under request 9 with the picked image's URI.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 9);
                dialog.dismiss();
            }

            @Override
            public void selectCamera() {
                // From API 23 the camera permission is requested at run time. On denial a toast
                // appears, dismiss is not called and the dialog stays open. Both branches write
                // the photo to temp.jpg in the external cache directory, which request 10 reads
                // back.
                if (Build.VERSION.SDK_INT >= 23) {
                    AndPermission
                            .with(DialogAddMoodActivity.this)
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    intent.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
                                    startActivityForResult(intent, 10);
                                    dialog.dismiss();
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    Toast.makeText(DialogAddMoodActivity.this, "Rejection may result in some functionality being unavailable.", Toast.LENGTH_SHORT).show();

                                }
                            }).start();
                } else {
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
                    startActivityForResult(intent, 10);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 设置接收数据，这里是从相册或者相机获得图片后进行裁剪这一步
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picker's name goes into str_icon_name before any lookup. Names containing
            // "photo" are loaded as user image files through ImageUtil. Other names are lowercased
            // and resolved as a field of R.drawable, so "moods_1" gives R.drawable.moods_1. If the
            // field is missing the trace is printed and the old image stays, but the new name is
            // kept.
            case 8:
                if (data != null) {
                    Bundle bunde = null;
                    bunde = data.getExtras();
                    str_icon_name = bunde.getString("picMoodName");

                    if (str_icon_name.contains("photo")) {
                        Bitmap bitmap = ImageUtil.ImageNameToBitmapDiy(str_icon_name + ".png");
                        BitmapDrawable bd = new BitmapDrawable(bitmap);
                        iv_icon.setImageDrawable(bd);
                    } else {
                        try {
                            Class drawable = R.drawable.class;
                            Field field = drawable.getField(MyTextUtils.tolowerCase(str_icon_name));
                            // The field is static, so the object passed to getInt is ignored.
                            int r_id = field.getInt(field.getName());
                            iv_icon.setImageResource(r_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // 如果是直接从相册获取
            case 9:
                // A null intent, as when the gallery is cancelled, skips the crop.
                if (data != null) {
                    startPhotoZoom(data.getData(), 11);
                }
                break;
            // 如果是调用相机拍照时
            case 10:
                // This case does not check resultCode; it always sends temp.jpg to the crop under
                // request 11.
                File temp = new File(getExternalCacheDir(), "temp.jpg");
                startPhotoZoom(Uri.fromFile(temp), 11);
                break;
            // 取得裁剪后的图片
            case 11: {
                // The database name becomes a folder under the app's external files directory, so
                // each database keeps its own icon files.
                String currentDB = sp.getString("name", null);
                // 裁剪后放弃时 data 可能为空，需要判断
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The icon name is fixed per room and mood, so cropping again for the
                        // same mood overwrites the same PNG file. A cancelled crop keeps the
                        // icon name as it was.
                        str_icon_name = "photo_Mood_" + roomId + "_" + moodId;
                        // The cropped bitmap arrives in the "data" extra because startPhotoZoom
                        // asks for return-data. It is then given rounded corners of radius 22.
                        Bitmap photo = extras.getParcelable("data");
                        photo = ImageUtil.createRoundedCornerBitmap(photo, 22);
                        BitmapDrawable bd = new BitmapDrawable(photo);
                        iv_icon.setImageDrawable(bd);
                        // Room 2, mood 5 in database D writes TIS-Smarthome/D/photo_Mood_2_5.png
                        // under the external files directory.
                        File file = new File(getExternalFilesDir("/TIS-Smarthome/" + currentDB + "/"), str_icon_name + ".png");
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                            photo.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 12:
                // The custom checkbox is enabled when pblvariables.hlistDiy has an entry under the
                // mood id as a string, such as "3". Without one it is unchecked and disabled, so
                // addMood cannot flag custom commands that were not set.
                if (pblvariables.hlistDiy.get("" + moodId) != null) {
                    cb_diy.setEnabled(true);
                } else {
                    cb_diy.setChecked(false);
                    cb_diy.setEnabled(false);
                }
                break;
        }
    }

    /**
     * 调用系统的裁剪功能
     */
    public void startPhotoZoom(Uri uri, int requestCode) {
        // Asks the system crop activity for a 110 by 110 image from the given URI. The result
        // comes back under the request code the caller passes, which is 11 in every call here.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 9999);
        intent.putExtra("aspectY", 10000);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 110);
        intent.putExtra("outputY", 110);
        // The crop returns its bitmap inside the result intent instead of writing a file; case 11
        // reads it from the extras.
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Rejects an empty trimmed name, or a mood with no group checked, by showing a toast and
     * keeping the dialog open. Otherwise each checkbox becomes a 1 or 0 flag on a new MoodInfo.
     * Nothing is written to the database here; the mood is only added to the shared lists.
     */
    private void addMood() {
        String moodName = et_mood_name.getText().toString().trim();
        if (moodName.isEmpty()) {
            showToast("Mood name cannot be empty");
            return;
        }
        boolean lightIsChecked = cb_light.isChecked();
        boolean ac1IsChecked = cb_ac1.isChecked();
        boolean ac2IsChecked = cb_ac2.isChecked();
        boolean floorIsChecked = cb_floor.isChecked();
        boolean audioIsChecked = cb_audio.isChecked();
        boolean diyIsChecked = cb_diy.isChecked();

        // Each of the six groups is unchecked, so the mood would cover nothing.
        if (!lightIsChecked && !ac1IsChecked && !ac2IsChecked && !floorIsChecked && !audioIsChecked && !diyIsChecked) {
            showToast("Please enter the complete content");
            return;
        }

        moodInfo = new MoodInfo();
        moodInfo.setMoodID(moodId);
        moodInfo.setMoodName(moodName);
        moodInfo.setMoodIconName(str_icon_name);
        moodInfo.setRoomID(roomId);

        if (lightIsChecked) {
            moodInfo.setLightIsChecked(1);
        } else {
            moodInfo.setLightIsChecked(0);
        }
        if (ac1IsChecked) {
            moodInfo.setAc1IsChecked(1);
        } else {
            moodInfo.setAc1IsChecked(0);
        }
        if (ac2IsChecked) {
            moodInfo.setAc2IsChecked(1);
        } else {
            moodInfo.setAc2IsChecked(0);
        }
        if (floorIsChecked) {
            moodInfo.setFloorHeaterIsChecked(1);
        } else {
            moodInfo.setFloorHeaterIsChecked(0);
        }
        if (audioIsChecked) {
            moodInfo.setAudioIsChecked(1);
        } else {
            moodInfo.setAudioIsChecked(0);
        }
        if (diyIsChecked) {
            moodInfo.setDiyIsChecked(1);
        } else {
            moodInfo.setDiyIsChecked(0);
        }

        // The same instance goes into both lists, so a later change made through one list is seen
        // in the other.
        ModifyInfo.addmoodList.add(moodInfo);
        ModifyInfo.moodList.add(moodInfo);
        // Result code 1 tells the caller that a mood was added; closing through the close icon
        // sets no result.
        setResult(1);
        finish();
    }

    /**
     * 保存模式到数据库
     */
    private void saveDataToDB() {
        // Replaces the tbl_Mood row for this room and mood by deleting and then inserting it, with
        // ID fixed at 255. Each group is then handled in turn: a checked group inserts rows from
        // the shared pblvariables data, and an unchecked group deletes that group's rows for this
        // mood. Custom commands are only deleted when unchecked and are otherwise left as stored.
        SQLiteDatabase db = getDB();
        //先删除模式
        db.delete("tbl_Mood", "RoomID = ? and MoodID = ?", new String[]{"" + roomId, "" + moodId});
        //再保存模式名称
        ContentValues values = new ContentValues();
        values.put("ID", 255);
        values.put("RoomID", roomId);
        values.put("MoodID", moodInfo.getMoodID());
        values.put("MoodName", moodInfo.getMoodName());
        values.put("MoodIconName", moodInfo.getMoodIconName());
        values.put("LightBool", moodInfo.getLightIsChecked());
        values.put("Ac1Bool", moodInfo.getAc1IsChecked());
        values.put("Ac2Bool", moodInfo.getAc2IsChecked());
        values.put("FloorBool", moodInfo.getFloorHeaterIsChecked());
        values.put("AudioBool", moodInfo.getAudioIsChecked());
        values.put("DiyBool", moodInfo.getDiyIsChecked());
        db.insert("tbl_Mood", null, values);
        // The same ContentValues is passed to every helper. Clearing it here keeps tbl_Mood
        // columns such as MoodName out of the status-table inserts, and each helper clears it
        // again after its own insert.
        values.clear();

        //再保存模式内的其他内容
        if (cb_light.isChecked()) {
            saveLightMoodToDB(db, values);
        } else {
            db.delete("tbl_MoodLightStatus", "RoomID = ? AND MoodID = ?", new String[]{"" + roomId, "" + moodId});
        }
        if (cb_ac1.isChecked()) {
            saveAc1MoodToDB(db, values);
        } else {
            // One table holds all three climate groups, told apart by AirConditionerNO: 0 for AC1,
            // 1 for AC2 and 2 for floor heating. This matches the numbers loadDataFromDB uses to
            // enable the checkboxes.
            db.delete("tbl_MoodAirStatus", "RoomID = ? AND MoodID = ? And AirConditionerNO = ?",
                    new String[]{"" + roomId, "" + moodId, "0"});
        }
        if (cb_ac2.isChecked()) {
            saveAc2MoodToDB(db, values);
        } else {
            db.delete("tbl_MoodAirStatus", "RoomID = ? AND MoodID = ?  And AirConditionerNO = ?",
                    new String[]{"" + roomId, "" + moodId, "1"});
        }
        if (cb_floor.isChecked()) {
            saveFloorMoodToDB(db, values);
        } else {
            db.delete("tbl_MoodAirStatus", "RoomID = ? AND MoodID = ? And AirConditionerNO = ?",
                    new String[]{"" + roomId, "" + moodId, "2"});
        }
        if (cb_audio.isChecked()) {
            saveAudioMoodToDB(db, values);
        } else {
            db.delete("tbl_MoodAudioStatus", "RoomID = ? AND MoodID = ?", new String[]{"" + roomId, "" + moodId});
        }


        // Custom command rows are never inserted here; when the box is checked, existing rows are
        // kept.
        if (!cb_diy.isChecked()) {
            db.delete("tbl_MoodCommand", "RoomID = ? AND MoodID = ?", new String[]{"" + roomId, "" + moodId});
        }
        db.close();
    }

    /**
     * 保存灯光模式到数据库
     */
    private void saveLightMoodToDB(SQLiteDatabase db, ContentValues values) {
        // Lights of type 0 and 1 each store one row. Type 2 (RGB) stores three rows, one per
        // channel, from three-entry arrays built from the subnet, device and channel values. Any
        // other type is skipped. Each map value is cast to int, so entries must hold Integer
        // values.
        if (pblvariables.lightDataToDB != null && pblvariables.lightDataToDB.size() > 0) {
            //保存灯光到数据库
            for (int i = 0; i < pblvariables.lightDataToDB.size(); i++) {
                //类型0和1的灯，存入数据库1行
                if ((((int) pblvariables.lightDataToDB.get(i).get("LightType")) == 0)
                        || (((int) pblvariables.lightDataToDB.get(i).get("LightType")) == 1)) {
                    values.put("MoodID", moodId);
                    values.put("RoomID", roomId);
                    values.put("SubnetID", (int) pblvariables.lightDataToDB.get(i).get("SubnetID"));
                    values.put("DeviceID", (int) pblvariables.lightDataToDB.get(i).get("DeviceID"));
                    values.put("Channel", (int) pblvariables.lightDataToDB.get(i).get("ChannelNo"));
                    values.put("Brightness", (int) pblvariables.lightDataToDB.get(i).get("Brightness"));
                    values.put("LightID", (int) pblvariables.lightDataToDB.get(i).get("LightID"));
                    values.put("LightType", (int) pblvariables.lightDataToDB.get(i).get("LightType"));
                    db.insert("tbl_MoodLightStatus", null, values);
                    values.clear();
                } else if (((int) pblvariables.lightDataToDB.get(i).get("LightType")) == 2) {
                    //RGB类型时，按三个通道存入数据库3行
                    byte[] lightSubnetIDArray = bitOperationUtils.toByteArray(((int) pblvariables.lightDataToDB.get(i).get("SubnetID")), 3);
                    byte[] lightDeviceIDArray = bitOperationUtils.toByteArray(((int) pblvariables.lightDataToDB.get(i).get("DeviceID")), 3);
                    byte[] lightChannelNOArray = bitOperationUtils.toByteArray(((int) pblvariables.lightDataToDB.get(i).get("ChannelNo")), 3);//分别代表通道123

                    // For RGB lights Brightness holds a packed colour, and each component is
                    // scaled from 0 to 255 down to 0 to 100. Red 255 gives 100 and green 128 gives
                    // 50, because 50.19 truncates to 50.
                    int colorRGB = (int) pblvariables.lightDataToDB.get(i).get("Brightness");
                    byte[] colorArray = new byte[3];
                    colorArray[2] = (byte) (Color.red(colorRGB) / 2.55);
                    colorArray[1] = (byte) (Color.green(colorRGB) / 2.55);
                    colorArray[0] = (byte) (Color.blue(colorRGB) / 2.55);

                    int lightTranId = 1;
                    // The loop runs k = 2, 1, 0, so red (index 2) gets Rgb 1, green gets 2 and
                    // blue gets 3. The channel arrays are indexed the same way.
                    for (int k = lightChannelNOArray.length - 1; k >= 0; k--) {
                        values.put("MoodID", moodId);
                        values.put("RoomID", roomId);
                        values.put("SubnetID", lightSubnetIDArray[k]);
                        values.put("DeviceID", lightDeviceIDArray[k]);
                        values.put("Channel", lightChannelNOArray[k]);
                        values.put("Brightness", colorArray[k]);
                        values.put("LightID", (int) pblvariables.lightDataToDB.get(i).get("LightID"));
                        values.put("LightType", (int) pblvariables.lightDataToDB.get(i).get("LightType"));
                        values.put("Rgb", lightTranId);
                        lightTranId++;
                        db.insert("tbl_MoodLightStatus", null, values);
                        values.clear();
                    }
                }
            }
        }
    }

    /**
     * 保存空调1模式 到数据库
     */
    private void saveAc1MoodToDB(SQLiteDatabase db, ContentValues values) {
        // Writes one tbl_MoodAirStatus row per AC1 entry. Map values are cast to byte, so they
        // must be Byte. Subnet and device are masked with 0xff to keep them in 0 to 255.
        if (pblvariables.ac1DataToDB != null && pblvariables.ac1DataToDB.size() > 0) {
            for (int i = 0; i < pblvariables.ac1DataToDB.size(); i++) {
                values.put("MoodID", moodId);
                values.put("RoomID", roomId);
                values.put("SubnetID", ((byte) pblvariables.ac1DataToDB.get(i).get("SubnetID") & 0xff));
                values.put("DeviceID", ((byte) pblvariables.ac1DataToDB.get(i).get("DeviceID") & 0xff));
                values.put("AirConditionerNO", (byte) pblvariables.ac1DataToDB.get(i).get("AcNo"));
                values.put("Channel", (byte) pblvariables.ac1DataToDB.get(i).get("channel"));
                values.put("status", (byte) pblvariables.ac1DataToDB.get(i).get("ACONOff"));
                values.put("currentCoolTemperature", (byte) pblvariables.ac1DataToDB.get(i).get("CoolSettingsTMP"));
                values.put("currentHeatTemperature", (byte) pblvariables.ac1DataToDB.get(i).get("HeatSettingsTMP"));
                values.put("currentAutoTemperature", (byte) pblvariables.ac1DataToDB.get(i).get("AutoSettingsTMP"));
                values.put("currentDryTemperature", (byte) pblvariables.ac1DataToDB.get(i).get("DrySettingsTMP"));
                // ModeAndSpeed packs the mode in its high four bits and the speed in its low four
                // bits. 0x23 (35) gives mode 35/16 = 2 and speed 35%16 = 3.
                values.put("mode", ((byte) pblvariables.ac1DataToDB.get(i).get("ModeAndSpeed") / 16 & 0xff));
                values.put("speed", ((byte) pblvariables.ac1DataToDB.get(i).get("ModeAndSpeed") % 16 & 0xff));
                values.put("AirConditionerType", (byte) pblvariables.ac1DataToDB.get(i).get("Panel/IR"));
                db.insert("tbl_MoodAirStatus", null, values);
                values.clear();
            }
        }
    }

    /**
     * 保存空调2模式 到数据库
     */
    private void saveAc2MoodToDB(SQLiteDatabase db, ContentValues values) {
        // Same row layout as AC1, read from the AC2 collection. Mode and speed are split from
        // ModeAndSpeed by /16 and %16 without the 0xff mask; for bytes below 0x80 both give the
        // same result.
        if (pblvariables.ac2DataToDB != null && pblvariables.ac2DataToDB.size() > 0) {
            for (int i = 0; i < pblvariables.ac2DataToDB.size(); i++) {
                values.put("MoodID", moodId);
                values.put("RoomID", roomId);
                values.put("SubnetID", (byte) pblvariables.ac2DataToDB.get(i).get("SubnetID") & 0xff);
                values.put("DeviceID", (byte) pblvariables.ac2DataToDB.get(i).get("DeviceID") & 0xff);
                values.put("AirConditionerNO", (byte) pblvariables.ac2DataToDB.get(i).get("AcNo"));
                values.put("Channel", (byte) pblvariables.ac2DataToDB.get(i).get("channel"));
                values.put("status", (byte) pblvariables.ac2DataToDB.get(i).get("ACONOff"));
                values.put("currentCoolTemperature", (byte) pblvariables.ac2DataToDB.get(i).get("CoolSettingsTMP"));
                values.put("currentHeatTemperature", (byte) pblvariables.ac2DataToDB.get(i).get("HeatSettingsTMP"));
                values.put("currentAutoTemperature", (byte) pblvariables.ac2DataToDB.get(i).get("AutoSettingsTMP"));
                values.put("currentDryTemperature", (byte) pblvariables.ac2DataToDB.get(i).get("DrySettingsTMP"));
                values.put("mode", ((byte) pblvariables.ac2DataToDB.get(i).get("ModeAndSpeed") / 16));
                values.put("speed", ((byte) pblvariables.ac2DataToDB.get(i).get("ModeAndSpeed") % 16));
                values.put("AirConditionerType", (byte) pblvariables.ac2DataToDB.get(i).get("Panel/IR"));
                db.insert("tbl_MoodAirStatus", null, values);
                values.clear();
            }
        }
    }

    /**
     * 保存地暖模式 到数据库
     */
    private void saveFloorMoodToDB(SQLiteDatabase db, ContentValues values) {
        // Floor heating is a single map, not a list, so at most one row is written, with
        // AirConditionerNO fixed at 2. Subnet, device, power and temperature are each masked to 0
        // to 255, and the temperature goes into currentTemperature.
        if (pblvariables.floorHeaterDataToDB != null && pblvariables.floorHeaterDataToDB.size() > 0) {
            values.put("RoomID", roomId);
            values.put("MoodID", moodId);
            values.put("AirConditionerNO", 2);
            values.put("SubnetID", (pblvariables.floorHeaterDataToDB.get("SubnetID")) & 0xff);
            values.put("DeviceID", (pblvariables.floorHeaterDataToDB.get("DeviceID")) & 0xff);
            values.put("status", (pblvariables.floorHeaterDataToDB.get("Power")) & 0xff);
            values.put("currentTemperature", (pblvariables.floorHeaterDataToDB.get("Temp")) & 0xff);
            db.insert("tbl_MoodAirStatus", null, values);
            values.clear();
        }
    }

    /**
     * 保存音乐模式 到数据库
     */
    private void saveAudioMoodToDB(SQLiteDatabase db, ContentValues values) {
        // Audio is also a single map, giving at most one tbl_MoodAudioStatus row. Its keys map
        // onto columns: vol to volume, SourceNo to audioType, ListItemNo to fileNum, PlayItemNo to
        // musicNum and IsPlaying to status. No values are masked.
        if (pblvariables.audioDataToDB != null && pblvariables.audioDataToDB.size() > 0) {
            //保存音乐到数据库
            values.put("MoodID", moodId);
            values.put("RoomID", roomId);
            values.put("SubnetID", pblvariables.audioDataToDB.get("SubnetID"));
            values.put("DeviceID", pblvariables.audioDataToDB.get("DeviceID"));
            values.put("volume", pblvariables.audioDataToDB.get("vol"));
            values.put("audioType", pblvariables.audioDataToDB.get("SourceNo"));
            values.put("fileNum", pblvariables.audioDataToDB.get("ListItemNo"));
            values.put("musicNum", pblvariables.audioDataToDB.get("PlayItemNo"));
            values.put("status", pblvariables.audioDataToDB.get("IsPlaying"));
            db.insert("tbl_MoodAudioStatus", null, values);
            values.clear();
        }
    }
}
