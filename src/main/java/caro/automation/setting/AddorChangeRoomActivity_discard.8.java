package caro.automation.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import caro.automation.HomepageActivity;
import caro.automation.database.myDB;
import caro.automation.entity.CurtainInfo;
import caro.automation.entity.TvFavInfo;
import caro.automation.room.RoomControlActivity;
import caro.automation.utils.ImageUtil;
import caro.automation.view.SettingTVFavItemView;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.List;

public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener {

    private boolean isInitLightingFlag, isInitAudioFlag, isInitMoodFlag, isInitTVDVDFAVFlag;
    private boolean isInitCurtainFlag, isInitCaremaFlag, isInitACandFloorHeaterFlag;
    private ArrayList<CurtainInfo> curtainInfos;

    private EditText et_room_name;
    private EditText et_ipcarema_ip_one, et_ipcarema_ip_two, et_ipcarema_ip_three;
    private EditText et_ipcarema_ip_four, et_ipcarema_rtsp_port;
    private EditText et_door_subid, et_door_deviceid, et_door_channelno;

    private SettingTVFavItemView diy_fav_no_1, diy_fav_no_2, diy_fav_no_3, diy_fav_no_4, diy_fav_no_5;
    private SettingTVFavItemView diy_fav_no_6, diy_fav_no_7, diy_fav_no_8, diy_fav_no_9, diy_fav_no_10;
    private SettingTVFavItemView diy_fav_no_11, diy_fav_no_12, diy_fav_no_13, diy_fav_no_14, diy_fav_no_15;

    private String roomId;
    String roomName;
    private int roomIconId = 1;
    private boolean getRoomIconflag = false;
    private boolean getLightIconflag = false;

    private Intent intent2;
    Intent intent;
    private Bitmap bitmapRoomIcon;
    private SharedPreferences sp;

    /**
     * This runs on a background thread that saveDatatoDB starts. It opens the database named by
     * the "name" preference and writes the room record first. After that it writes only the
     * sections whose isInit flag is set, so a section the user never opened keeps the rows it
     * already has.
     */
    private class saveDataRunnable implements Runnable {
        @Override
        public void run() {
            String dbName = sp.getString("name", null);
            MLog.i("wifidevice", "测试选择数据库" + dbName);
            myDB myDB = new myDB();
            SQLiteDatabase database = myDB.OpenDatabaseChoose(dbName);
            ContentValues values = new ContentValues();

            saveRoomNameAndPicToDB(database, values);
            if (isInitLightingFlag) {
                saveLightingToDB(database, values);
            }
            if (isInitACandFloorHeaterFlag) {
                saveACandFloorHeaterToDB(database, values);
            }

            if (isInitAudioFlag) {
                saveAudioPlayerToDB(database, values);
            }

            if (isInitMoodFlag) {
                saveMoodToDB(database, values);
            }

            if (isInitTVDVDFAVFlag) {
                // The TV/DVD rows and the favourite rows share a single flag, so they are always
                // saved together.
                saveTVDVDToDB(database, values);
                saveTVFavToDB(database, values);
            }
            if (isInitCurtainFlag) {
                saveCurtainToDB(database, values);
            }
            if (isInitCaremaFlag) {
                saveIpCaremaToDB(database, values);

            }
            // Both the helper and the handle it returned are closed once every section has been
            // written.
            myDB.CloseDatabase();
            database.close();

        }
    }

    /**
     * The room name and picture are checked before anything else. A blank name, or a roomIconId of
     * 0, shows a toast and saves nothing. Once the check passes, the save runs on a background
     * thread while this screen goes straight on to navigate and finish. Because of that, the next
     * screen can open before the rows are written.
     */
    private void saveDatatoDB() {
        roomName = et_room_name.getText().toString().trim();

        if (roomName.isEmpty() || roomIconId == 0) {
            Toast.makeText(this, "Room name and room picture cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        // 自定义图片,获得bitmap类型
        if (roomIconId == -1 && getRoomIconflag) {
            bitmapRoomIcon = ImageUtil.createRoundedCornerBitmap(bitmapRoomIcon, 22);
            saveMyBitmap("" + roomId, bitmapRoomIcon);
            bitmapRoomIcon = null;
            getLightIconflag = false;
        }

        new Thread(new saveDataRunnable()).start();

        intent2 = getIntent();
        // When the editor was opened from inside a room, control goes back to that room on the tab
        // it came from. Otherwise it goes to the home page. roomId has to parse as an int for the
        // "isInRoom" path.
        boolean isInRoom = intent2.getBooleanExtra("isInRoom", false);
        if (isInRoom) {
            Bundle bundle = new Bundle();
            bundle.putInt("RoomID", Integer.parseInt(roomId));
            bundle.putString("RoomName", roomName);
            int currentTab = intent2.getIntExtra("currentTab", 0);
            bundle.putInt("currentTab", currentTab);
            intent = new Intent(this, RoomControlActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            intent = new Intent(this, HomepageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            finish();
        }

    }

    /**
     * The fifteen slots are read in order, and their remark strings "1".."15" become the
     * ButtonIDs. A slot for which getTvFavInfo returns null is skipped, and its earlier rows in
     * the database stay as they were. If every slot is null, nothing is deleted or written.
     */
    private void saveTVFavToDB(SQLiteDatabase database, ContentValues values) {

        List<TvFavInfo> tvFavInfos = new ArrayList<TvFavInfo>();

        TvFavInfo favInfo1 = getTvFavInfo(diy_fav_no_1, "1");
        if (favInfo1 != null) {
            tvFavInfos.add(favInfo1);
        }

		TvFavInfo favInfo2 = getTvFavInfo(diy_fav_no_2, "2");
		if (favInfo2 != null) {
			tvFavInfos.add(favInfo2);
		}

		TvFavInfo favInfo3 = getTvFavInfo(diy_fav_no_3, "3");
		if (favInfo3 != null) {
			tvFavInfos.add(favInfo3);
		}

		TvFavInfo favInfo4 = getTvFavInfo(diy_fav_no_4, "4");
		if (favInfo4 != null) {
			tvFavInfos.add(favInfo4);
		}

		TvFavInfo favInfo5 = getTvFavInfo(diy_fav_no_5, "5");
		if (favInfo5 != null) {
			tvFavInfos.add(favInfo5);
		}

		TvFavInfo favInfo6 = getTvFavInfo(diy_fav_no_6, "6");
		if (favInfo6 != null) {
			tvFavInfos.add(favInfo6);
		}

		TvFavInfo favInfo7 = getTvFavInfo(diy_fav_no_7, "7");
		if (favInfo7 != null) {
			tvFavInfos.add(favInfo7);
		}

		TvFavInfo favInfo8 = getTvFavInfo(diy_fav_no_8, "8");
		if (favInfo8 != null) {
			tvFavInfos.add(favInfo8);
		}

		TvFavInfo favInfo9 = getTvFavInfo(diy_fav_no_9, "9");
		if (favInfo9 != null) {
			tvFavInfos.add(favInfo9);
		}

		TvFavInfo favInfo10 = getTvFavInfo(diy_fav_no_10, "10");
		if (favInfo10 != null) {
			tvFavInfos.add(favInfo10);
		}

		TvFavInfo favInfo11 = getTvFavInfo(diy_fav_no_11, "11");
		if (favInfo11 != null) {
			tvFavInfos.add(favInfo11);
		}

		TvFavInfo favInfo12 = getTvFavInfo(diy_fav_no_12, "12");
		if (favInfo12 != null) {
			tvFavInfos.add(favInfo12);
		}

		TvFavInfo favInfo13 = getTvFavInfo(diy_fav_no_13, "13");
		if (favInfo13 != null) {
			tvFavInfos.add(favInfo13);
		}

		TvFavInfo favInfo14 = getTvFavInfo(diy_fav_no_14, "14");
		if (favInfo14 != null) {
			tvFavInfos.add(favInfo14);
		}

		TvFavInfo favInfo15 = getTvFavInfo(diy_fav_no_15, "15");
		if (favInfo15 != null) {
			tvFavInfos.add(favInfo15);
		}


        if (tvFavInfos.size() > 0) {
            for (TvFavInfo info : tvFavInfos) {
                // Each favourite button is replaced as a whole: the delete clears every earlier
                // row for this room, type 2 and button, and then five rows are inserted, one per
                // channel/status pair. Deleting once per button, before its inserts, is what keeps
                // the five new rows from being wiped out by the next delete.
                database.delete("tbl_Tv", "RoomID = ? AND Type = ? AND ButtonID = ?", new String[]{roomId, "2", info.getRemarkString()});
                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel1());
                values.put("Status", info.getOnOff1());
                database.insert("tbl_Tv", null, values);
                // The same ContentValues object is reused for every insert, so it has to be
                // cleared after each row. Otherwise the keys from the previous row would carry
                // into the next one.
                values.clear();

                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel2());
                values.put("Status", info.getOnOff2());
                database.insert("tbl_Tv", null, values);
                values.clear();

                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel3());
                values.put("Status", info.getOnOff3());
                database.insert("tbl_Tv", null, values);
                values.clear();

                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel4());
                values.put("Status", info.getOnOff4());
                database.insert("tbl_Tv", null, values);
                values.clear();

                values.put("RoomID", roomId);
                values.put("Type", 2);
                values.put("ButtonID", info.getRemarkString());
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("ChannelType", info.getChannel5());
                values.put("Status", info.getOnOff5());
                database.insert("tbl_Tv", null, values);
                values.clear();
            }

        }
    }

    /**
     * Nothing is written when all four IP parts and the port are blank. Once any one of them is
     * filled in, the port has to parse as an int. The IP is joined as "a.b.c.d" with each part
     * taken as typed, so an empty part gives something like "192..1.5".
     */
    private void saveIpCaremaToDB(SQLiteDatabase database, ContentValues values) {
        String ipString = null,doorSubIDString= null, doorDeviceIDString= null, doorChannelNoString= null;
        int doorSubID, doorDeviceID, doorChannelNo;
        int port = 0;

        String ip1 = et_ipcarema_ip_one.getText().toString().trim();
        String ip2 = et_ipcarema_ip_two.getText().toString().trim();
        String ip3 = et_ipcarema_ip_three.getText().toString().trim();
        String ip4 = et_ipcarema_ip_four.getText().toString().trim();
        String port_s = et_ipcarema_rtsp_port.getText().toString().trim();

	        doorSubIDString = et_door_subid.getText().toString().trim();
	        doorDeviceIDString = et_door_deviceid.getText().toString().trim();
	        doorChannelNoString = et_door_channelno.getText().toString().trim();

        if (ip1.isEmpty() && ip2.isEmpty() && ip3.isEmpty() && ip4.isEmpty() && port_s.isEmpty()) {
            // nothing entered, nothing to save
        } else {
            ipString = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
            port = Integer.parseInt(port_s);

            values.put("RoomID", roomId);
            values.put("IpAdress", ipString);
            values.put("RtspPort", port);

            // The door fields are stored only when all three are filled in. Otherwise the row is
            // saved without them, and because the old row is deleted first, any door values saved
            // earlier are lost.
            if (!doorSubIDString.isEmpty() && !doorDeviceIDString.isEmpty() && !doorChannelNoString.isEmpty()) {
                doorSubID = Integer.parseInt(doorSubIDString);
                doorDeviceID = Integer.parseInt(doorDeviceIDString);
                doorChannelNo = Integer.parseInt(doorChannelNoString);
                values.put("DoorSubetID", doorSubID);
                values.put("DoorDeviceID", doorDeviceID);
                values.put("DoorChannelNO", doorChannelNo);

            }

            // Each room keeps at most one camera row: the old row is deleted before the new one is
            // inserted.
            database.delete("tb_carema", "RoomID = ?", new String[]{roomId});
            database.insert("tb_carema", null, values);
            values.clear();
        }

    }

    /**
     * Every curtain row for the room is deleted first, so the table ends up matching curtainInfos
     * exactly. An empty list therefore removes all of the room's curtains.
     */
    private void saveCurtainToDB(SQLiteDatabase database, ContentValues values) {
        // delete curtain history data
        database.delete("tb_curtain", "RoomID = ?", new String[]{roomId});

        if (curtainInfos.size() > 0) {
            // CurtainID is renumbered from 1 in list order, so for example three curtains are
            // stored as IDs 1, 2 and 3, whatever IDs they had before.
            int i = 1;
            for (CurtainInfo info : curtainInfos) {
                values.put("RoomID", roomId);
                values.put("CurtainID", i);
                values.put("SubnetID", info.getSubnetId());
                values.put("DeviceID", info.getDeviceId());
                values.put("CurtainType", info.getType());
                values.put("CurtainRemark", info.getRemark());
                values.put("SwitchNO", info.getSwitchNo1());
                values.put("SwitchNO2", info.getSwitchNo2());
                values.put("reverseControl", info.getReverseControl());
                database.insert("tb_curtain", null, values);
                values.clear();
                i++;
            }

        }
    }
}
