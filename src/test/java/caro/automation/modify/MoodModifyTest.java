/*
 * Adds a mood through the room editor's mood page and checks what Save writes. The test seeds one
 * light and an existing mood "Old" with its light-status row. It fills pblvariables.lightDataToDB
 * with the light state the new mood should capture. It then walks the add-mood dialog through its
 * icon picker and custom-command screen, each giving its result back to the dialog in turn. Last,
 * it deletes "Old" from the list and saves. The database shows only the new mood's rows in
 * tbl_Mood, tbl_MoodLightStatus and tbl_MoodCommand.
 */
package caro.automation.modify;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import caro.automation.TestSupport;
import caro.automation.modify.activitydialog.DialogAddMoodActivity;
import caro.automation.publicunit.pblvariables;
import caro.automation.setting.DiyCommandOfMoodActivity;
import caro.automation.setting.GetMoodTypeActivity;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: the moods page and the add mood dialog; Save stores the new mood with the captured device states. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class MoodModifyTest {

	@Test
	public void addMoodWithLightsAndCommandsAndDeleteAnother() throws Exception {
		// A light in room 1 is what leaves the dialog's light checkbox enabled, as asserted below.
		Editor.exec("insert into tbl_Light (ID, RoomID, LightID, SubnetID, DeviceID, Channel, LightRemark, IconNameOfLightOn, IconNameOfLightOff, LightType)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 255, 1, 1, 1, 10, 1, "Ceiling", "light_01_on", "light_01_off", 1);
		// With mood 1 already stored, the dialog is started for mood 2.
		Editor.exec("insert into tbl_Mood (ID, RoomID, MoodID, MoodName, MoodIconName, LightBool) values (?, ?, ?, ?, ?, ?)", 255, 1, 1, "Old", "moods_2", 1);
		Editor.exec("insert into tbl_MoodLightStatus (MoodID, RoomID, SubnetID, DeviceID, Channel, Brightness, LightID, LightType) values (?, ?, ?, ?, ?, ?, ?, ?)",
				1, 1, 1, 10, 1, 100, 1, 1);
		// what the lighting page of the room captured when the user left it: the dimmer at 60
		HashMap<String, Object> ceiling = new HashMap<String, Object>();
		ceiling.put("SubnetID", 1);
		ceiling.put("DeviceID", 10);
		ceiling.put("ChannelNo", 1);
		ceiling.put("Brightness", 60);
		ceiling.put("LightID", 1);
		ceiling.put("LightType", 1);
		// Saving copies these values, not the stored row's brightness 100, so the new
		// tbl_MoodLightStatus row carries Brightness 60.
		pblvariables.lightDataToDB = new ArrayList<HashMap<String, Object>>(Arrays.asList(ceiling));

		ModifyRoomData a = Editor.open(1, 1, "mood").get();
		View page = Editor.page(a, MoodModifyFragment.class).getView();
		ListView lv = (ListView) page.findViewById(R.id.lv_added_mood);

		page.findViewById(R.id.btn_add_mood).performClick();
		DialogAddMoodActivity add = Editor.openStarted(a, DialogAddMoodActivity.class).get();
		assertEquals(2, add.getIntent().getIntExtra("moodId", 0));
		CheckBox light = (CheckBox) add.findViewById(R.id.cb_light);
		assertTrue(light.isEnabled());
		// The room has no AC rows, so cb_ac1 stays disabled and Ac1Bool is saved as 0.
		assertFalse(add.findViewById(R.id.cb_ac1).isEnabled());

		add.findViewById(R.id.iv_select_mood_pic).performClick();
		// The icon grid opens only after choosing tv_defaul in the picture dialog.
		Editor.clickInDialog(R.id.tv_defaul);
		GetMoodTypeActivity icons = Editor.openStarted(add, GetMoodTypeActivity.class).get();
		// Grid position 4 is counted from zero, so the fifth icon is picked and saved as
		// "moods_5".
		Editor.click((GridView) icons.findViewById(R.id.gv_pic), 4);
		Editor.giveResult(add, icons);

		add.findViewById(R.id.btn_diy).performClick();
		DiyCommandOfMoodActivity diy = Editor.openStarted(add, DiyCommandOfMoodActivity.class).get();
		// The command screen gets the same mood ID the dialog was given, so the command row is
		// stored under mood 2.
		assertEquals(2, diy.getIntent().getIntExtra("MoodID", 0));
		assertEquals(1, diy.getIntent().getIntExtra("RoomID", 0));
		((Spinner) diy.findViewById(R.id.type_spinner)).setSelection(1);
		Editor.type(diy, R.id.et_subnetid, "1");
		Editor.type(diy, R.id.et_deviceid, "90");
		Editor.type(diy, R.id.et_mood_params_001, "3");
		Editor.type(diy, R.id.et_mood_params_002, "5");
		diy.findViewById(R.id.btn_save).performClick();
		// cb_diy is enabled only once the command screen's result has reached the dialog;
		// asserting before giveResult would fail.
		Editor.giveResult(add, diy);
		CheckBox custom = (CheckBox) add.findViewById(R.id.cb_diy);
		assertTrue(custom.isEnabled());

		Editor.type(add, R.id.mood_et_name, "Movie");
		// Both clicks check their boxes, and the saved row has LightBool 1 and DiyBool 1.
		light.performClick();
		custom.performClick();
		add.findViewById(R.id.btn_add_mood).performClick();
		assertTrue(add.isFinishing());
		// Handing the dialog's result to the editor is what adds "Movie" to the list next to
		// "Old".
		Editor.giveResult(a, add);
		assertTrue(TestSupport.texts(lv).containsAll(Arrays.asList("Old", "Movie")));

		// "Old" is at position 0, and tv_albums in the long-press dialog removes it from the list.
		Editor.longPress(lv, 0);
		Editor.clickInDialog(R.id.tv_albums);
		assertFalse(TestSupport.texts(lv).contains("Old"));

		// The delete reaches the database only on save: room 1 then has no mood 1 row and no
		// light-status row for it.
		Editor.save(a);
		// Each row is the selected columns joined with "|", for example mood 2, icon moods_5,
		// light 1, AC 0, custom 1.
		assertEquals(Arrays.asList("2|Movie|moods_5|1|0|1"), Editor.rows("select MoodID, MoodName, MoodIconName, LightBool, Ac1Bool, DiyBool from tbl_Mood where RoomID = 1"));
		assertEquals(Arrays.asList("2|1|10|1|60|1|1"), Editor.rows("select MoodID, SubnetID, DeviceID, Channel, Brightness, LightID, LightType from tbl_MoodLightStatus where RoomID = 1"));
		assertEquals(Arrays.asList("2|1|1|90|1|3|5"), Editor.rows("select MoodID, CommandID, SubnetID, DeviceID, CommandType, Parameter1, Parameter2 from tbl_MoodCommand where RoomID = 1"));
	}
}
