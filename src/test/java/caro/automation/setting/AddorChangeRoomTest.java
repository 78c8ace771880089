/*
 * Robolectric tests that drive the room editor against the home's SQLite database. Each test seeds
 * rows with exec and builds the activity through start(roomId). It then opens sections by clicking
 * their headers, fills fields and submits. Finally it checks the intent that was launched and
 * reads the tables back with query. Loading and saving finish after the clicks return, so every
 * check after one of them goes through TestSupport.waitFor. pickIcon and findList answer the list
 * dialog and the icon picker that the editor opens. One test sets the static
 * pblvariables.lightDataToDB and clears it at its end.
 */
package caro.automation.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.RoomControlActivity;
import caro.automation.view.MoodItemView;
import caro.automation.view.SettingTVorDVDItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older room editor, opened from the room list (roomId as text, isInRoom), on a home's database. */
@RunWith(RobolectricTestRunner.class)
public class AddorChangeRoomTest {

	/**
	 * roomId is passed as text here, while the intent checked after saving carries RoomID as an
	 * int. isInRoom is always true for these starts.
	 */
	private static Intent start(String roomId) {
		return new Intent(TestSupport.app(), AddorChangeRoomActivity.class).putExtra("roomId", roomId).putExtra("isInRoom", true);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** The texts of a list's rows (laid out first). */
	private static List<String> rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// The result is dropped; the call is made so the list is laid out before its child rows
		// are read, since a list that was never laid out has no children.
		TestSupport.texts(lv);
		List<String> out = new ArrayList<String>();
		// Only the rows attached as children are read, so rows outside the laid-out area are not
		// in the result.
		for (int i = 0; i < lv.getChildCount(); i++) {
			out.addAll(TestSupport.texts(lv.getChildAt(i)));
		}
		return out;
	}

	private static List<String> query(String sql) {
		SQLiteDatabase db = TestSupport.db();
		// A new handle is opened and closed for each query so that it reads what the activity
		// committed. Columns are joined with single spaces, so RoomName "Kitchen 2" and RoomIconID
		// 2 come out as "Kitchen 2 2".
		Cursor c = db.rawQuery(sql, null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				s.append(i == 0 ? "" : " ").append(c.getString(i));
			}
			out.add(s.toString());
		}
		c.close();
		db.close();
		return out;
	}

	private static void exec(String sql, Object... args) {
		SQLiteDatabase db = TestSupport.db();
		// The args fill the ? placeholders in order.
		db.execSQL(sql, args);
		db.close();
	}

	private static void settle() throws Exception {
		// The condition is never true, so waitFor runs its full 600 ms and lets posted work
		// finish.
		TestSupport.waitFor(600, () -> false);
	}

	private static void addLight(Activity a, String remark, String sub, String dev, String ch) {
		set(a, R.id.light_et_light_remark, remark);
		set(a, R.id.light_ed_light_net_id, sub);
		set(a, R.id.light_ed_light_dev_id, dev);
		set(a, R.id.light_ed_light_chnl_no, ch);
		// The Add button reads the four fields above. The editor assigns the light ID, one past
		// the room's existing lights, so Strip after Spot (1) is saved as 2.
		a.findViewById(R.id.light_btn_add).performClick();
	}

	@Test
	public void loadsAndSavesTheRoomsSections() throws Exception {
		// One row is seeded per section for room 2, so that every section has something to load
		// and to keep on save.
		exec("insert into light_of_room (RoomID, LightID, LightRemark, SubnetID, DeviceID, ChannelNo, CanDim, LightTypeID, SequenceNo) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				2, 1, "Spot", 1, 10, 1, 1, 3, 1);
		exec("insert into hvac_of_room (RoomID, NO, AcNo, SubnetIDOfDLP, DeviceIDOfDLP) values (?, ?, ?, ?, ?)", 2, 21, 1, 1, 30);
		exec("insert into tb_floorHeat (RoomID, SubnetID, DeviceID) values (?, ?, ?)", 2, 1, 31);
		exec("insert into music_of_room (RoomID, subnetID, DeviceID, sdcardSourceFlag, fmSourceFlag) values (?, ?, ?, ?, ?)", 2, 1, 40, 1, 1);
		exec("insert into mood_name_of_room (RoomID, MoodID, SequenceNO, MoodName, MoodIconID, lightIsChecked) values (?, ?, ?, ?, ?, ?)", 2, 1, 1, "Relax", 2, 1);
		exec("insert into tbl_Tv (RoomID, SubnetID, DeviceID, Channel, Status, Type, ButtonID) values (?, ?, ?, ?, ?, ?, ?)", 2, 1, 60, 5, 1, 0, "1");
		exec("insert into tb_curtain (RoomID, CurtainID, SubnetID, DeviceID, CurtainType, CurtainRemark, SwitchNO, SwitchNO2) values (?, ?, ?, ?, ?, ?, ?, ?)",
				2, 1, 1, 70, 3, "Blind", 1, 2);
		exec("insert into tb_carema (RoomID, IpAdress, RtspPort) values (?, ?, ?)", 2, "10.0.0.9", 554);

		// setup() runs the activity through create, start and resume before the checks.
		Activity a = Robolectric.buildActivity(AddorChangeRoomActivity.class, start("2")).setup().get();
		// the room comes from the home's tbl_Room (Kitchen, icon room_2); the lights section is open
		assertTrue(TestSupport.waitFor(3000, () -> "Kitchen".equals(text(a, R.id.et_room_name)) && rows(a, R.id.lv_added_light).contains("Spot")));

		// Each header click opens its section. The contents arrive later, which is why the next
		// check polls.
		a.findViewById(R.id.diy_sv_hvac).performClick();
		a.findViewById(R.id.diy_sv_room_audio).performClick();
		a.findViewById(R.id.diy_sv_moods).performClick();
		a.findViewById(R.id.diy_sv_tv).performClick();
		a.findViewById(R.id.diy_sv_curtain).performClick();
		a.findViewById(R.id.diy_sv_camera).performClick();
		assertTrue(TestSupport.waitFor(3000, () -> "30".equals(text(a, R.id.ac_ed_ac_devid)) && "554".equals(text(a, R.id.et_ipcarema_rtsp_port))
				&& rows(a, R.id.lv_added_curtain).contains("Blind") && rows(a, R.id.lv_added_mood).contains("Relax")));
		// These fields are filled by the same load, so once the polled check passes they can be
		// read directly.
		assertEquals("31", text(a, R.id.floor_devid));
		assertEquals("40", text(a, R.id.audio_ed_audio_devid));
		assertTrue(((MoodItemView) a.findViewById(R.id.audio_source_fm)).isChecked());
		SettingTVorDVDItemView power = (SettingTVorDVDItemView) a.findViewById(R.id.diy_tv_switch);
		assertEquals("60", power.GetTextDeviceId());
		assertEquals("5", power.GetTextchannelNo());
		// The camera IP is split over several fields, and the first one holds the first part of
		// the stored address.
		assertEquals("10", text(a, R.id.et_ipcarema_ip_one));

		set(a, R.id.et_room_name, "Kitchen 2");
		addLight(a, "Strip", "1", "11", "2");
		set(a, R.id.ac2_ed_ac_subid, "1");
		set(a, R.id.ac2_ed_ac_devid, "32");
		set(a, R.id.ac2_ed_no, "2");
		// Only the ftp source is switched on. The sdcard and fm flags stay as loaded, so the saved
		// flags read 1 1 1 0 in the order sdcard, ftp, fm, audioIn.
		a.findViewById(R.id.audio_source_ftp).performClick();
		SettingTVorDVDItemView mute = (SettingTVorDVDItemView) a.findViewById(R.id.diy_tv_mute);
		mute.SetTextSubnetId("1");
		mute.SetTextDeviceId("60");
		mute.SetTextchannelNo("6");
		// Mute is given subnet 1, device 60, channel 6 and status 0. It is saved as ButtonID 2,
		// beside power's ButtonID 1.
		mute.SetTextOnOff("0");
		set(a, R.id.et_curtain_remark, "Shade");
		set(a, R.id.et_curtain_subid, "1");
		set(a, R.id.et_curtain_devid, "71");
		a.findViewById(R.id.btn_curtain_add).performClick();
		set(a, R.id.et_ipcarema_rtsp_port, "8554");
		// Submit both saves and starts the room control screen, which is read back through
		// TestSupport.started.
		a.findViewById(R.id.btn_submit).performClick();

		Intent back = TestSupport.started(a);
		assertEquals(RoomControlActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getIntExtra("RoomID", 0));
		assertEquals("Kitchen 2", back.getStringExtra("RoomName"));
		// The camera port is polled because the save completes after the click. Once it shows up,
		// the other tables are checked without waiting.
		assertTrue(TestSupport.waitFor(3000, () -> query("select RtspPort from tb_carema where RoomID = 2").contains("8554")));
		assertEquals("[Kitchen 2 2]", query("select RoomName, RoomIconID from room where ID = 2").toString());
		assertEquals("[1 Spot 10 1, 2 Strip 11 2]", query("select LightID, LightRemark, DeviceID, ChannelNo from light_of_room where RoomID = 2 order by LightID").toString());
		// The seeded AC keeps NO 21. The added one gets 22 and takes AcNo 2 from ac2_ed_no.
		assertEquals("[21 1 30, 22 2 32]", query("select NO, AcNo, DeviceIDOfDLP from hvac_of_room where RoomID = 2 order by NO").toString());
		assertEquals("[40 1 1 1 0]", query("select DeviceID, sdcardSourceFlag, ftpSourceFlag, fmSourceFlag, audioInSourceFlag from music_of_room where RoomID = 2").toString());
		// distinct keeps the check valid whether a button is stored in one row or in several
		// identical rows.
		assertEquals("[1 60 5 1, 2 60 6 0]", query("select distinct ButtonID, DeviceID, Channel, Status from tbl_Tv where RoomID = 2 and Type = 0 order by ButtonID").toString());
		// The new curtain gets CurtainID 2 and CurtainType 1 even though no type was entered. The
		// seeded Blind keeps type 3.
		assertEquals("[1 Blind 3, 2 Shade 1]", query("select CurtainID, CurtainRemark, CurtainType from tb_curtain where RoomID = 2 order by CurtainID").toString());

		// opened again, the TV buttons load back onto their views
		Activity again = Robolectric.buildActivity(AddorChangeRoomActivity.class, start("2")).setup().get();
		// The second editor reads the saved rows, so the mute channel entered above (6) comes back
		// on its view.
		again.findViewById(R.id.diy_sv_tv).performClick();
		assertTrue(TestSupport.waitFor(3000, () -> "6".equals(((SettingTVorDVDItemView) again.findViewById(R.id.diy_tv_mute)).GetTextchannelNo())));
	}

	@Test
	public void newLightsAndMoodsKeepTheirOwnIdsAndIconsPast23AreTaken() throws Exception {
		// Room 3 starts with one light. lightDataToDB holds that light's level (80), which a mood
		// records when its light box is checked.
		exec("insert into light_of_room (RoomID, LightID, LightRemark, SubnetID, DeviceID, ChannelNo, CanDim, LightTypeID, SequenceNo) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				3, 1, "Spot", 1, 10, 1, 0, 1, 1);
		HashMap<String, Object> light = new HashMap<String, Object>();
		light.put("SubnetID", 1);
		light.put("DeviceID", 10);
		light.put("ChannelNo", 1);
		light.put("Brightness", 80);
		light.put("LightID", 1);
		// This is shared static state. It is reset to null only on the last line, so a failed
		// assertion before that leaves it set.
		pblvariables.lightDataToDB = new ArrayList<HashMap<String, Object>>();
		pblvariables.lightDataToDB.add(light);

		Activity a = Robolectric.buildActivity(AddorChangeRoomActivity.class, start("3")).setup().get();
		assertTrue(TestSupport.waitFor(3000, () -> rows(a, R.id.lv_added_light).contains("Spot")));
		// The two new lights take IDs 2 and 3 after the seeded 1.
		addLight(a, "Strip", "1", "11", "2");
		addLight(a, "Lamp", "1", "11", "3");

		// the room picture: the 27th of the 30 default icons
		a.findViewById(R.id.diy_sv_room_pic).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = findList(dialog.getWindow().getDecorView());
		TestSupport.texts(list);
		// Row 0 of the picture dialog leads to the default icon picker. The gallery row is used in
		// the next test.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Position 26 is the 27th icon, and it is saved as RoomIconID 27, so icon IDs count from
		// 1.
		pickIcon(a, 26);

		// two new moods, each with the room's light levels
		a.findViewById(R.id.diy_sv_moods).performClick();
		// Gives the moods section time to open before its fields are filled.
		settle();
		for (String name : new String[]{"Evening", "Night"}) {
			set(a, R.id.mood_et_name, name);
			a.findViewById(R.id.iv_select_mood_pic).performClick();
			pickIcon(a, 1);
			// With the light box checked, each mood stores one command per entry in lightDataToDB.
			a.findViewById(R.id.miv_light).performClick();
			a.findViewById(R.id.mood_btn_add).performClick();
		}
		a.findViewById(R.id.btn_submit).performClick();

		// One command is expected per mood, each from the single light entry: device 10,
		// FirstParameter channel 1 and SecondParameter level 80.
		assertTrue(TestSupport.waitFor(3000, () -> query("select count(*) from mood_commands_of_room where RoomID = 3").contains("2")));
		assertEquals("[1 Spot, 2 Strip, 3 Lamp]", query("select LightID, LightRemark from light_of_room where RoomID = 3 order by LightID").toString());
		// The room had no moods before, so the new ones get MoodID 1 and 2.
		assertEquals("[1 Evening 1, 2 Night 1]", query("select MoodID, MoodName, lightIsChecked from mood_name_of_room where RoomID = 3 order by MoodID").toString());
		assertEquals("[1 10 1 80, 2 10 1 80]", query("select MoodID, DeviceID, FirstParameter, SecondParameter from mood_commands_of_room where RoomID = 3 order by MoodID").toString());
		assertEquals("[27]", query("select RoomIconID from room where ID = 3").toString());
		pblvariables.lightDataToDB = null;
	}

	@Test
	public void aCancelledRoomPictureCropKeepsTheRoomIconAndStillSaves() throws Exception {
		Activity a = Robolectric.buildActivity(AddorChangeRoomActivity.class, start("2")).setup().get();
		assertTrue(TestSupport.waitFor(3000, () -> "Kitchen".equals(text(a, R.id.et_room_name))));

		// the room picture from the gallery, then the crop is backed out of
		a.findViewById(R.id.diy_sv_room_pic).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = findList(dialog.getWindow().getDecorView());
		TestSupport.texts(list);
		// Row 1 is the gallery choice. A picked content URI makes the editor ask for a crop next.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop comes back cancelled with no data. The room must still save with its icon
		// unchanged at 2.
		shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, null);

		set(a, R.id.et_room_name, "Kitchen 3");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals(RoomControlActivity.class.getName(), TestSupport.started(a).getComponent().getClassName());
		assertTrue(TestSupport.waitFor(3000, () -> query("select RoomName, RoomIconID from room where ID = 2").contains("Kitchen 3 2")));
	}

	/** Answers the picture picker the editor started last with the icon at the given position. */
	private static void pickIcon(Activity a, int position) {
		// The picker is not run by Robolectric, so it is built here from the very intent the
		// editor started.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(GetDefultPictureActivity.class, started.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_pic);
		// The grid is measured tall enough that every icon gets a child view. Without this,
		// getChildAt(26) can be null.
		grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 8000);
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Runs the picker's queued work so its click can set the result code and intent.
		shadowOf(picker.getMainLooper()).idle();
		// Hands the picker's result to the editor as the answer to its request.
		shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Searches the view tree depth first and returns the first ListView, or null when there is
	 * none.
	 */
	private static ListView findList(android.view.View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
