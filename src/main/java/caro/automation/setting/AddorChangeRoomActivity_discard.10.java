package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import caro.automation.entity.TVInfo;
import caro.automation.lightMethod.LightParamsFromDB;
import caro.automation.view.MoodItemView;
import caro.automation.view.SettingTVorDVDItemView;
import com.tiscontrol.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {

    private EditText ac_ed_ac_subid;
    private EditText ac_ed_ac_devid;
    private EditText ac_ed_no;
    private EditText ac2_ed_ac_subid;
    private EditText ac2_ed_ac_devid;
    private EditText ac2_ed_no;
    private EditText floor_devid;
    private EditText floor_subid;
    private EditText audio_ed_audio_subid;
    private EditText audio_ed_audio_devid;

    private MoodItemView audio_source_sdcard;
    private MoodItemView audio_source_ftp;
    private MoodItemView audio_source_fm;
    private MoodItemView audio_source_audio_in;

    private SettingTVorDVDItemView diy_tv_switch;
    private SettingTVorDVDItemView diy_tv_mute;
    private SettingTVorDVDItemView diy_tv_return;
    private SettingTVorDVDItemView diy_tv_sat;
    private SettingTVorDVDItemView diy_tv_left;
    private SettingTVorDVDItemView diy_tv_right;
    private SettingTVorDVDItemView diy_tv_ok;
    private SettingTVorDVDItemView diy_tv_up;
    private SettingTVorDVDItemView diy_tv_down;
    private SettingTVorDVDItemView diy_tv_volume_plus;
    private SettingTVorDVDItemView diy_tv_volume_less;
    private SettingTVorDVDItemView diy_tv_select_tv;
    private SettingTVorDVDItemView diy_tv_select_music;
    private SettingTVorDVDItemView diy_tv_no_0;
    private SettingTVorDVDItemView diy_tv_no_1;
    private SettingTVorDVDItemView diy_tv_no_2;
    private SettingTVorDVDItemView diy_tv_no_3;
    private SettingTVorDVDItemView diy_tv_no_4;
    private SettingTVorDVDItemView diy_tv_no_5;
    private SettingTVorDVDItemView diy_tv_no_6;
    private SettingTVorDVDItemView diy_tv_no_7;
    private SettingTVorDVDItemView diy_tv_no_8;
    private SettingTVorDVDItemView diy_tv_no_9;
    private SettingTVorDVDItemView diy_tv_no_epg;
    private SettingTVorDVDItemView diy_tv_no_i;

    private SettingTVorDVDItemView diy_dvd_menu;
    private SettingTVorDVDItemView diy_dvd_exit;
    private SettingTVorDVDItemView diy_dvd_fastback;
    private SettingTVorDVDItemView diy_dvd_fastforword;
    private SettingTVorDVDItemView diy_dvd_play_pause;
    private SettingTVorDVDItemView diy_dvd_stop;
    private SettingTVorDVDItemView diy_dvd_pre;
    private SettingTVorDVDItemView diy_dvd_next;

    private int roomIconId = 1;
    private List<LightParamsFromDB> mListLightParams = null;
    private List<LightParamsFromDB> ListLightParamsToMotify = null;
    private List<Integer> lightToRemoveList;

    private String roomId;
    String roomName;
    Intent intent;
    AlertDialog dialog;

    private void saveAudioPlayerToDB(SQLiteDatabase db, ContentValues values) {
        String sAudio_Subid = audio_ed_audio_subid.getText().toString();
        String sdevId = audio_ed_audio_devid.getText().toString();
        //判断是否输入了audioPlayer控制设备的subnetId && devId
        if (sAudio_Subid.length() > 0 && sdevId.length() > 0) {
            // Stores the selected sources for the room's audio player. Nothing is written unless
            // both the subnet and device IDs are entered.
            int subnetId = Integer.parseInt(sAudio_Subid);
            int devId = Integer.parseInt(sdevId);
            values.put("RoomID", roomId);
            values.put("subnetID", subnetId);
            values.put("DeviceID", devId);
            if (audio_source_sdcard.isChecked()) {
                values.put("sdcardSourceFlag", 1);
            }
            if (audio_source_ftp.isChecked()) {
                values.put("ftpSourceFlag", 1);
            }
            if (audio_source_fm.isChecked()) {
                values.put("fmSourceFlag", 1);
            }
            if (audio_source_audio_in.isChecked()) {
                values.put("audioInSourceFlag", 1);
            }
            // replace overwrites any row with the same key. A source flag is only written when its
            // box is checked, so unchecked sources take the column default rather than an explicit
            // 0.
            db.replace("music_of_room", null, values);
            // The ContentValues object is shared by every save method. Clearing it after each
            // write keeps one table's columns out of the next table's row.
            values.clear();
        }
    }

    /**
     * 保存ac和floor地暖的信息到数据库中
     */
    private void saveACandFloorHeaterToDB(SQLiteDatabase db, ContentValues values) {
        String sAc_Subid = ac_ed_ac_subid.getText().toString();
        String sAc2_Subid = ac2_ed_ac_subid.getText().toString();
        String sAc_devId = ac_ed_ac_devid.getText().toString();
        String sAc2_devId = ac2_ed_ac_devid.getText().toString();
        String sAcNo = ac_ed_no.getText().toString();
        String sAc2No = ac2_ed_no.getText().toString();
        //判断是否输入了ac控制设备的subnetId && devId && acNo
        int acNo;
        // All three AC fields must be filled. If any one is empty, this AC is skipped entirely and
        // its existing row is left unchanged.
        if (sAc_Subid.length() > 0 && sAc_devId.length() > 0 && sAcNo.length() > 0) {
            int subnetId = Integer.parseInt(sAc_Subid);
            int devId = Integer.parseInt(sAc_devId);
            acNo = Integer.parseInt(sAcNo);
            values.put("RoomID", roomId);
            values.put("AcNo", acNo);
            // NO is derived from the room ID, so the first AC of room 3 gets 31 and the second
            // gets 32. The room ID must parse as an integer, or this throws NumberFormatException.
            values.put("NO", Integer.parseInt(roomId) * 10 + 1);
            values.put("SubnetIDOfDLP", subnetId);
            values.put("DeviceIDOfDLP", devId);

            // hvac_of_room is written with replace, so saving again for the same key overwrites
            // the previous AC entry.
            db.replace("hvac_of_room", null, values);
            values.clear();
        }

        //判断是否输入了aCII控制设备的subnetId && devId && acNo
        if (sAc2_Subid.length() > 0 && sAc2_devId.length() > 0 && sAc2No.length() > 0) {
            int subnetId = Integer.parseInt(sAc2_Subid);
            int devId = Integer.parseInt(sAc2_devId);
            acNo = Integer.parseInt(sAc2No);
            values.put("RoomID", roomId);
            values.put("AcNo", acNo);
            // The second AC uses suffix 2 so it never collides with the first AC's row (suffix 1)
            // for the same room.
            values.put("NO", Integer.parseInt(roomId) * 10 + 2);
            values.put("SubnetIDOfDLP", subnetId);
            values.put("DeviceIDOfDLP", devId);

            db.replace("hvac_of_room", null, values);
            values.clear();
        }

        //判断是否输入了floor地暖控制设备的subnetId && devId
        String sFloor_devId = floor_devid.getText().toString();
        String sFloor_Subid = floor_subid.getText().toString();
        if (sFloor_devId.length() > 0 && sFloor_Subid.length() > 0) {
            int subnetId = Integer.parseInt(sFloor_Subid);
            int devId = Integer.parseInt(sFloor_devId);
            values.put("RoomID", roomId);
            values.put("SubnetID", subnetId);
            values.put("DeviceID", devId);

            // replace returns -1 when the write fails. Here that is taken to mean the table does
            // not exist yet, so it is created and the write is retried once.
            long replace = db.replace("tb_floorHeat", null, values);
            // table missing: create it and try again
            if (replace == -1) {
                // The column set must match the keys put above (RoomID, SubnetID, DeviceID), or
                // the retry fails the same way.
                db.execSQL("create table if not exists tb_floorHeat(RoomID integer primary key, SubnetID integer, DeviceID integer)");
                db.replace("tb_floorHeat", null, values);
            }
            // Values are cleared whether or not the retry succeeded, so no floor-heat keys leak
            // into the next caller's write.
            values.clear();
        }
    }

    /**
     * The order is delete, then update, then insert. Removed lights go first, so an ID that was
     * removed and then added again ends up as the new row rather than being deleted after the
     * insert.
     */
    private void saveLightingToDB(SQLiteDatabase db, ContentValues values) {
        //从push数据库中删除
        for (int i = 0; i < lightToRemoveList.size(); i++) {
            db.delete("light_of_room", "RoomID = ? AND LightID = ?", new String[]{roomId, "" + lightToRemoveList.get(i)});
        }
        //修改push数据库中的信息
        for (int i = 0; i < ListLightParamsToMotify.size(); i++) {
            // RoomID and LightID are not put here. They only select the row through the where
            // clause, so an update never moves a light to another room or ID.
            values.put("LightRemark", ListLightParamsToMotify.get(i).getStrLight_remark());
            values.put("SubnetID", ListLightParamsToMotify.get(i).getIntSubID());
            values.put("DeviceID", ListLightParamsToMotify.get(i).getIntDevID());
            values.put("ChannelNo", ListLightParamsToMotify.get(i).getIntChs_NO());
            values.put("CanDim", ListLightParamsToMotify.get(i).getIntBln_CanDIM());
            values.put("LightTypeID", ListLightParamsToMotify.get(i).getIntLigth_TypeID());
            db.update("light_of_room", values, "RoomID = ? AND LightID = ?", new String[]{
                    roomId, ListLightParamsToMotify.get(i).getIntLight_ID()+""});

        }
        // The update keys are cleared before inserting. Otherwise every inserted row would carry
        // stale values from the last modified light.
        values.clear();
        //push新添加的数据库中
        for (int j = 0; j < mListLightParams.size(); j++) {
            values.put("RoomID", roomId);
            values.put("LightID", mListLightParams.get(j).getIntLight_ID());
            values.put("LightRemark", mListLightParams.get(j).getStrLight_remark());
            values.put("SubnetID", mListLightParams.get(j).getIntSubID());
            values.put("DeviceID", mListLightParams.get(j).getIntDevID());
            values.put("ChannelNo", mListLightParams.get(j).getIntChs_NO());
            values.put("CanDim", mListLightParams.get(j).getIntBln_CanDIM());
            values.put("LightTypeID", mListLightParams.get(j).getIntLigth_TypeID());
            values.put("SequenceNo", mListLightParams.get(j).getSequenceNo());
            // insert, unlike replace, adds a new row each time. Saving the same new light twice
            // gives duplicate rows unless the table has a constraint against it.
            db.insert("light_of_room", null, values);
        }
        values.clear();
    }

    private void saveRoomNameAndPicToDB(SQLiteDatabase db, ContentValues values) {
        values.put("ID", roomId);
        values.put("RoomName", roomName);
        values.put("RoomIconID", roomIconId);
        // replace inserts a new room or overwrites the existing one with the same ID, so this one
        // method serves both adding and changing a room.
        db.replace("room",null,values);
        values.clear();
    }

    /**
     * Collects every configured TV and DVD remote button and writes one tbl_Tv row per button.
     * Buttons that yield no info are skipped.
     */
    private void saveTVDVDToDB(SQLiteDatabase db, ContentValues values) {
        List<TVInfo> dvdList = new ArrayList<>();
        TVInfo tvInfo;
        //电视遥控器
        tvInfo = getTvInfo(diy_tv_switch, "tv_switch");
        // A null result means the button has no usable setting and is left out of the save.
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_mute, "tv_mute");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_return, "tv_return");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_sat, "tv_sat");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_left, "tv_left");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_right, "tv_right");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_ok, "tv_ok");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_up, "tv_up");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_down, "tv_down");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_volume_plus, "tv_volume_plus");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_volume_less, "tv_volume_less");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_select_tv, "tv_select_tv");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_select_music, "tv_select_music");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_0, "tv_no_0");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_1, "tv_no_1");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_2, "tv_no_2");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_3, "tv_no_3");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_4, "tv_no_4");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_5, "tv_no_5");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_6, "tv_no_6");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_7, "tv_no_7");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_8, "tv_no_8");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_9, "tv_no_9");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_epg, "tv_no_epg");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_tv_no_i, "tv_no_i");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }

        if (dvdList.size() > 0) {
            for (TVInfo info : dvdList) {
                values.put("RoomID", roomId);
                // The remark string becomes the ButtonID, so it must be an integer string, or
                // parseInt throws.
                values.put("ButtonID", Integer.parseInt(info.getRemarkString()));
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelNo", info.getChannel());
                values.put("OnOrOff", info.getOnOff());
                // Type 0 marks TV remote buttons. The DVD loop below writes Type 1 into the same
                // table, which keeps the two sets apart.
                values.put("Type", 0);
                db.replace("tbl_Tv", null, values);
                values.clear();
            }
        }
        // The list is cleared so the DVD section below starts empty and does not write the TV
        // buttons a second time as Type 1.
        dvdList.clear();


        //DVD遥控器
        tvInfo = getTvInfo(diy_dvd_fastback, "dvd_fastback");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_play_pause, "dvd_play_pause");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_fastforword, "dvd_fastforword");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_pre, "dvd_pre");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_stop, "dvd_stop");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_next, "dvd_next");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_menu, "dvd_menu");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }
        tvInfo = getTvInfo(diy_dvd_exit, "dvd_exit");
        if (null != tvInfo) {
            dvdList.add(tvInfo);
        }

        if (dvdList.size() > 0) {
            for (TVInfo info : dvdList) {
                values.put("RoomID", roomId);
                values.put("ButtonID", Integer.parseInt(info.getRemarkString()));
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelNo", info.getChannel());
                values.put("OnOrOff", info.getOnOff());
                // Type 1 marks DVD remote buttons in the shared tbl_Tv table.
                values.put("Type", 1);
                db.replace("tbl_Tv", null, values);
                values.clear();
            }
            dvdList.clear();
        }

    }

    /**
     * Offers three sources for the room picture. Each option starts an activity with its own
     * request code (4 default picture, 2 album, 1 camera), and that code is how the returned
     * result is told apart.
     */
    private void showSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ListView listView = new ListView(this);
        // The leading spaces only indent the text inside each list row.
        String[] item = {"        From the default pictures", "        From the local albums", "        From the camera"};
        listView.setAdapter(new ArrayAdapter(this, R.layout.dialog_items, R.id.tv_data, item));
        // The dialog is kept in a field so the click listener can dismiss it after any choice.
        dialog = builder.create();
        dialog.setView(listView);
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        // The list order here is the order the picker shows. Some drawables appear
                        // twice, so two positions can give the same picture.
                        int[] ic_room = {R.drawable.sql_bedroom_eg, R.drawable.sql_diningroom, R.drawable.sql_entrance_one, R.drawable.sql_meetingroom_two, R.drawable.sql_livingroom_seive,
                                R.drawable.lsv_gim, R.drawable.sql_barroom_two, R.drawable.sql_kitchenroom_two, R.drawable.sql_lobby,
                                R.drawable.sql_bedroom_sixteen, R.drawable.sql_bedroom_four, R.drawable.sql_studyroom, R.drawable.s_garden, R.drawable.sql_parkingroom,
                                R.drawable.sql_stairsroom_two, R.drawable.sql_meetingroom_two, R.drawable.sql_livingroom_five, R.drawable.lsv_default_room, R.drawable.lsv_kids_room,
                                R.drawable.sql_barroom_three, R.drawable.sql_demokit, R.drawable.sql_barroom_two, R.drawable.sql_icon_023, R.drawable.sql_icon_024, R.drawable.sql_icon_025,
                                R.drawable.sql_icon_026, R.drawable.sql_icon_027, R.drawable.sql_icon_028, R.drawable.sql_icon_029, R.drawable.sql_icon_030};
                        bundle.putIntArray("picRes", ic_room);
                        intent = new Intent(AddorChangeRoomActivity_discard.this,GetDefultPictureActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 4);
                        break;
                    case 1://从相册中获取
                        intent = new Intent(Intent.ACTION_GET_CONTENT,null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                        startActivityForResult(intent,2);
                        break;
                    case 2://获取camera拍到的照片
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //存放到sd卡中
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile (new File(Environment.getExternalStorageDirectory()
                                , "temp.jpg")));
                        System.out.println("============="+Environment.getExternalStorageDirectory());
                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed on every click, even one that starts no activity.
                dialog.dismiss();
            }
        });
    }
}
