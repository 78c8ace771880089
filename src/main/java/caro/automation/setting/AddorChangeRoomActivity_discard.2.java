package caro.automation.setting;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import caro.automation.view.MoodItemView;
import caro.automation.view.SettingLongBarView;
import caro.automation.view.SettingTVFavItemView;
import caro.automation.view.SettingTVorDVDItemView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddorChangeRoomActivity_discard extends Activity implements View.OnClickListener{

	
	private String roomId;
	/**
	 * Default icon id, used until case 0 supplies the room's own icon.
	 */
	private int roomIconId = 1;
	
	private SettingLongBarView diy_sv_room_pic;								//当前房间的场景图片
	
	private EditText floor_subid,						//地热(floor)的subiId											
					 floor_devid,						//地热(floor)的deviceId
					 audio_ed_audio_subid,					//当前房间中音频(audio)的subiId
					 audio_ed_audio_devid;					//当前房间中音频(audio)的deviceId
	
	
	private EditText et_room_name;						//房间名（儿童房，客厅...）
	
	private SettingTVorDVDItemView diy_tv_switch,
							diy_tv_mute,
							diy_tv_return,
							diy_tv_sat,
							diy_tv_left,
							diy_tv_right,
							diy_tv_ok,
							diy_tv_up,
							diy_tv_down,
							diy_tv_volume_plus,
							diy_tv_volume_less,
							diy_tv_select_tv,
							diy_tv_select_music,
							diy_tv_no_0,
							diy_tv_no_1,
							diy_tv_no_2,
							diy_tv_no_3,
							diy_tv_no_4,
							diy_tv_no_5,
							diy_tv_no_6,
							diy_tv_no_7,
							diy_tv_no_8,
							diy_tv_no_9,
							diy_tv_no_epg,
							diy_tv_no_i;
	
	private SettingTVFavItemView diy_fav_no_1,
							diy_fav_no_2,
							diy_fav_no_3,
							diy_fav_no_4,
							diy_fav_no_5,
							diy_fav_no_6,
							diy_fav_no_7,
							diy_fav_no_8,
							diy_fav_no_9,
							diy_fav_no_10,
							diy_fav_no_11,
							diy_fav_no_12,
							diy_fav_no_13,
							diy_fav_no_14,
							diy_fav_no_15;
	private SettingTVorDVDItemView diy_dvd_fastback,
							diy_dvd_play_pause,
							diy_dvd_fastforword,
							diy_dvd_pre,
							diy_dvd_stop,
							diy_dvd_next,
							diy_dvd_menu,
							diy_dvd_exit;
	
	private MoodItemView audio_source_sdcard,
						 audio_source_ftp,
						 audio_source_fm,
						 audio_source_audio_in;
	
	private ListView lv_added_light;						//当前房间已经添加的光源的列表
	private lightListAdapter lightAdapter;
	
	private SimpleAdapter addedMoodListItemAdapter;		//当前房间已添加的情景的列表的适配器
	private ListView lv_added_mood;
	private SimpleAdapter curtainAdapter;
	private ListView lv_added_curtain;
	private EditText et_ipcarema_ip_one,
					 et_ipcarema_ip_two,
					 et_ipcarema_ip_three,
					 et_ipcarema_ip_four,
					 et_ipcarema_rtsp_port,
					 et_door_channelno,
					 et_door_deviceid,
					 et_door_subid,
					 ac_ed_ac_subid,				//空调1的subid
					 ac_ed_ac_devid,					//空调1的devid
					 ac_ed_no,							//空调1的设置保存的空调NO
					 ac2_ed_ac_subid,					//空调2的subid
					 ac2_ed_ac_devid,					//空调2的devid
					 ac2_ed_no;							//空调2的设置保存的空调NO													
	
	/**
	 * Delivers loaded room data to the views. msg.what picks the section, and obj or the Bundle
	 * carries the values in the layout each case expects. It is created without a Looper argument,
	 * so it runs on the thread that built the activity.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:						//显示房间名和房间图标
				String roomName;
				int roomIconID;
				Bundle bun = msg.getData();
				roomName = bun.getString("roomName");
				roomIconID = bun.getInt("roomIconID");
				// The looked-up icon id is kept in roomIconId so later code works with the icon
				// that is shown.
				Drawable mdrawable = GetDrawablIcon(roomIconID);
				diy_sv_room_pic.SetPic2(mdrawable);
				roomIconId = roomIconID;
				et_room_name.setText(roomName);
				break;
			case 1:
				// Refresh the adapter first, then size the list view, so the height is measured
				// from the new rows.
				lightAdapter.RefreshListView();				
				setListViewHeightBasedOnChildren(lv_added_light);
				break;
			case 2:						//空调设置信息加载
				// A null obj leaves both AC field sets untouched, and so does an empty list; the
				// list is taken to hold maps with an Integer under "NO".
				if (msg.obj != null) {
					ArrayList<HashMap<String, Object>> tempList;
					tempList = (ArrayList<HashMap<String, Object>>) msg.obj;
					if (tempList.size() > 0) {
						// The first record fills the AC 1 fields only when its NO equals
						// roomId*10+1 (room 3 gives 31); any other NO sends it to the AC 2 fields.
						// roomId must be a decimal integer string here, or parseInt throws.
						if (((Integer)tempList.get(0).get("NO")).intValue() == (Integer.parseInt(roomId)*10+1)) {
							ac_ed_ac_subid.setText(tempList.get(0).get("subnetIdOfhvac")+"");
							ac_ed_ac_devid.setText(tempList.get(0).get("deviceIdOfhvac")+"");
							ac_ed_no.setText(tempList.get(0).get("AcNoOfhvac")+"");
						} else {
							ac2_ed_ac_subid.setText(tempList.get(0).get("subnetIdOfhvac")+"");
							ac2_ed_ac_devid.setText(tempList.get(0).get("deviceIdOfhvac")+"");
							ac2_ed_no.setText(tempList.get(0).get("AcNoOfhvac")+"");
						}
						// The second record is matched against roomId*10+2 (room 3 gives 32) and
						// otherwise lands in the AC 1 fields, so two records with the same NO
						// write to the same field set and the later one wins. Records past the
						// second are never shown.
						if (tempList.size() > 1) {
							if (((Integer)tempList.get(1).get("NO")).intValue() == (Integer.parseInt(roomId)*10+2)) {
								ac2_ed_ac_subid.setText(tempList.get(1).get("subnetIdOfhvac")+"");
								ac2_ed_ac_devid.setText(tempList.get(1).get("deviceIdOfhvac")+"");
								ac2_ed_no.setText(tempList.get(1).get("AcNoOfhvac")+"");
							}else {
								ac_ed_ac_subid.setText(tempList.get(1).get("subnetIdOfhvac")+"");
								ac_ed_ac_devid.setText(tempList.get(1).get("deviceIdOfhvac")+"");
								ac_ed_no.setText(tempList.get(1).get("AcNoOfhvac")+"");
							}
						}
					}
				}
				break;
			case 3:						//地热设置信息加载
				// obj is expected to be an int array with the subnet id at 0 and the device id at
				// 1.
				int[] tmpInts2 = (int[])msg.obj;
				floor_subid.setText(tmpInts2[0]+"");
				floor_devid.setText(tmpInts2[1]+"");
				break;
			case 4:
				// Expected layout: subnet id, device id, then four source flags at 2..5 for SD
				// card, FTP, FM and audio in. A shorter array throws.
				int[] tmpInts3 = (int[])msg.obj;
				audio_ed_audio_subid.setText(tmpInts3[0]+"");
				audio_ed_audio_devid.setText(tmpInts3[1]+"");
				// Each flag turns its source on only when it equals 1; any other value leaves the
				// check state as it was, so a source that is already checked is never cleared
				// here.
				if (tmpInts3[2]==1) {
					audio_source_sdcard.SetChecked(true);
				}
				if (tmpInts3[3]==1) {
					audio_source_ftp.SetChecked(true);
				}
				if (tmpInts3[4]==1) {
					audio_source_fm.SetChecked(true);
				}
				if (tmpInts3[5]==1) {
					audio_source_audio_in.SetChecked(true);
				}
				break;
			case 5:						//加载完数据后刷新列表
				addedMoodListItemAdapter.notifyDataSetChanged();
				// The height is measured after notifyDataSetChanged so it follows the new row
				// count.
				setListViewHeightBasedOnChildren(lv_added_mood);
				break;
			case 6:						//电视机数据接收并显示
				HashMap<String, int[]> tmpListTvData = (HashMap<String, int[]>)msg.obj;
				
				for (Map.Entry<String, int[]> entry : tmpListTvData.entrySet()) {
					String nameTv = entry.getKey();
					int[] tvData = entry.getValue();
	
					// Keys "1" and "2" stand for switch and mute, while every other button uses
					// its name as the key. Unknown keys are ignored, and map order does not matter
					// because each key goes to its own view.
					if (nameTv.equals("1")) {
						setTvItem(diy_tv_switch,tvData);
					}else if (nameTv.equals("2")) {
						setTvItem(diy_tv_mute,tvData);
					}else if (nameTv.equals("tv_return")) {
						setTvItem(diy_tv_return,tvData);
					}else if (nameTv.equals("tv_sat")) {
						setTvItem(diy_tv_sat,tvData);
					}else if (nameTv.equals("tv_left")) {
						setTvItem(diy_tv_left,tvData);
					}else if (nameTv.equals("tv_right")) {
						setTvItem(diy_tv_right,tvData);
					}else if (nameTv.equals("tv_ok")) {
						setTvItem(diy_tv_ok,tvData);
					}else if (nameTv.equals("tv_up")) {
						setTvItem(diy_tv_up,tvData);
					}else if (nameTv.equals("tv_down")) {
						setTvItem(diy_tv_down,tvData);
					}else if (nameTv.equals("tv_volume_plus")) {
						setTvItem(diy_tv_volume_plus,tvData);
					}else if (nameTv.equals("tv_volume_less")) {
						setTvItem(diy_tv_volume_less,tvData);
					}else if (nameTv.equals("tv_select_tv")) {
						setTvItem(diy_tv_select_tv,tvData);
					}else if (nameTv.equals("tv_select_music")) {
						setTvItem(diy_tv_select_music,tvData);
					}else if (nameTv.equals("tv_no_0")) {
						setTvItem(diy_tv_no_0,tvData);
					}else if (nameTv.equals("tv_no_1")) {
						setTvItem(diy_tv_no_1,tvData);
					}else if (nameTv.equals("tv_no_2")) {
						setTvItem(diy_tv_no_2,tvData);
					}else if (nameTv.equals("tv_no_3")) {
						setTvItem(diy_tv_no_3,tvData);
					}else if (nameTv.equals("tv_no_4")) {
						setTvItem(diy_tv_no_4,tvData);
					}else if (nameTv.equals("tv_no_5")) {
						setTvItem(diy_tv_no_5,tvData);
					}else if (nameTv.equals("tv_no_6")) {
						setTvItem(diy_tv_no_6,tvData);
					}else if (nameTv.equals("tv_no_7")) {
						setTvItem(diy_tv_no_7,tvData);
					}else if (nameTv.equals("tv_no_8")) {
						setTvItem(diy_tv_no_8,tvData);
					}else if (nameTv.equals("tv_no_9")) {
						setTvItem(diy_tv_no_9,tvData);
					}else if (nameTv.equals("tv_no_epg")) {
						setTvItem(diy_tv_no_epg,tvData);
					}else if (nameTv.equals("tv_no_i")) {
						setTvItem(diy_tv_no_i,tvData);
					}else if (nameTv.equals("dvd_fastback")) {
						setTvItem(diy_dvd_fastback,tvData);
					}else if (nameTv.equals("dvd_play_pause")) {
						setTvItem(diy_dvd_play_pause,tvData);
					}else if (nameTv.equals("dvd_fastforword")) {
						setTvItem(diy_dvd_fastforword,tvData);
					}else if (nameTv.equals("dvd_pre")) {
						setTvItem(diy_dvd_pre,tvData);
					}else if (nameTv.equals("dvd_stop")) {
						setTvItem(diy_dvd_stop,tvData);
					}else if (nameTv.equals("dvd_next")) {
						setTvItem(diy_dvd_next,tvData);
					}else if (nameTv.equals("dvd_menu")) {
						setTvItem(diy_dvd_menu,tvData);
					}else if (nameTv.equals("dvd_exit")) {
						setTvItem(diy_dvd_exit,tvData);
					}
				}
				break;
			case 7:
				curtainAdapter.notifyDataSetChanged();
				// Same order as the mood list: notify the adapter first, then measure the height.
				setListViewHeightBasedOnChildren(lv_added_curtain);
				break;
			case 8:						//数字摄像头数据接收并显示
				// Expected layout: four IP octets, the RTSP port, then the door channel number,
				// device id and subnet id at 5..7. Each value is written as its decimal text.
				int[] tmpcarema = (int[])msg.obj;
				et_ipcarema_ip_one.setText(tmpcarema[0]+"");
				et_ipcarema_ip_two.setText(tmpcarema[1]+"");
				et_ipcarema_ip_three.setText(tmpcarema[2]+"");
				et_ipcarema_ip_four.setText(tmpcarema[3]+"");
				et_ipcarema_rtsp_port.setText(tmpcarema[4]+"");
				et_door_channelno.setText(tmpcarema[5]+"");
				et_door_deviceid.setText(tmpcarema[6]+"");
				et_door_subid.setText(tmpcarema[7]+"");
				break;
				
			case 9:						//电视机收藏频道数据接收并显示
				HashMap<String, int[]> tmpListTvFavData = (HashMap<String, int[]>)msg.obj;
				
				for (Map.Entry<String, int[]> entry : tmpListTvFavData.entrySet()) {
					String nameTv = entry.getKey();
					int[] tvData = entry.getValue();
	
					// The third argument to setTvItem is the favourite slot number and matches the
					// key suffix, so fav_no_7 passes 7. Keys outside fav_no_1..fav_no_15 are
					// ignored.
					if (nameTv.equals("fav_no_1")) {
						setTvItem(diy_fav_no_1,tvData,1);
					}else if (nameTv.equals("fav_no_2")) {
						setTvItem(diy_fav_no_2,tvData,2);
					}else if (nameTv.equals("fav_no_3")) {
						setTvItem(diy_fav_no_3,tvData,3);
					}else if (nameTv.equals("fav_no_4")) {
						setTvItem(diy_fav_no_4,tvData,4);
					}else if (nameTv.equals("fav_no_5")) {
						setTvItem(diy_fav_no_5,tvData,5);
					}else if (nameTv.equals("fav_no_6")) {
						setTvItem(diy_fav_no_6,tvData,6);
					}else if (nameTv.equals("fav_no_7")) {
						setTvItem(diy_fav_no_7,tvData,7);
					}else if (nameTv.equals("fav_no_8")) {
						setTvItem(diy_fav_no_8,tvData,8);
					}else if (nameTv.equals("fav_no_9")) {
						setTvItem(diy_fav_no_9,tvData,9);
					}else if (nameTv.equals("fav_no_10")) {
						setTvItem(diy_fav_no_10,tvData,10);
					}else if (nameTv.equals("fav_no_11")) {
						setTvItem(diy_fav_no_11,tvData,11);
					}else if (nameTv.equals("fav_no_12")) {
						setTvItem(diy_fav_no_12,tvData,12);
					}else if (nameTv.equals("fav_no_13")) {
						setTvItem(diy_fav_no_13,tvData,13);
					}else if (nameTv.equals("fav_no_14")) {
						setTvItem(diy_fav_no_14,tvData,14);
					}else if (nameTv.equals("fav_no_15")) {
						setTvItem(diy_fav_no_15,tvData,15);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
