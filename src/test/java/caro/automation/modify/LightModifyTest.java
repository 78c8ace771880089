/*
 * Exercises the lights page of the room editor and its add/modify dialog. The first test seeds two
 * lights in room 1, adds an RGBW light through the dialog and the built-in icon picker, changes
 * one light's channel from the long-press menu and deletes the other. It then checks one tbl_Light
 * row for each colour channel. The second test adds a light of the iv_candim_3 type with a gallery
 * photo that is cropped, and checks the on and off image files and the names stored for them.
 */
package caro.automation.modify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import caro.automation.TestSupport;
import caro.automation.modify.activitydialog.DialogAddLightModify;
import caro.automation.room.RoomControlActivity;
import caro.automation.setting.GetLightTypeActivity;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the lights page and the add/modify light dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class LightModifyTest {

	/**
	 * Every seeded row shares ID 255, room 1, subnet 1, device 10 and the light_01 icons; only the
	 * light ID, channel, remark and type differ.
	 */
	private static void light(int lightId, int channel, String remark, int type) {
		Editor.exec("insert into tbl_Light (ID, RoomID, LightID, SubnetID, DeviceID, Channel, LightRemark, IconNameOfLightOn, IconNameOfLightOff, LightType)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 255, 1, lightId, 1, 10, channel, remark, "light_01_on", "light_01_off", type);
	}

	@Test
	public void addRgbModifyOnOffAndDeleteDimmer() throws Exception {
		light(1, 1, "Ceiling", 0);
		light(2, 2, "Wall", 1);
		ModifyRoomData a = Editor.open(1, 1, "lighting").get();
		View page = Editor.page(a, LightModifyFragment.class).getView();
		ListView lv = (ListView) page.findViewById(R.id.lv_light);
		assertEquals(Arrays.asList("Ceiling", "Wall"), TestSupport.texts(lv));

		// add an RGBW light with a built-in icon
		page.findViewById(R.id.btn_add_light).performClick();
		DialogAddLightModify add = Editor.openStarted(a, DialogAddLightModify.class).get();
		// With lights 1 and 2 present, the dialog is given light ID 3.
		assertEquals(3, add.getIntent().getIntExtra("lightID", 0));
		add.findViewById(R.id.light_ib_candim).performClick();
		Editor.clickInDialog(R.id.iv_candim_rgb);
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_light_rgb_w).getVisibility());
		add.findViewById(R.id.light_ib_light_type).performClick();
		// tv_defaul opens the built-in icon grid; position 2 gives the light_03 icon names seen in
		// the saved rows.
		Editor.clickInDialog(R.id.tv_defaul);
		GetLightTypeActivity icons = Editor.openStarted(add, GetLightTypeActivity.class).get();
		Editor.click((GridView) icons.findViewById(R.id.gv_pic), 2);
		Editor.giveResult(add, icons);
		Editor.type(add, R.id.light_et_light_remark, "Strip");
		Editor.type(add, R.id.light_ed_light_net_id, "1");
		Editor.type(add, R.id.light_ed_light_dev_id, "20");
		Editor.type(add, R.id.light_ed_light_chnl_no, "1");
		// Green, blue and white each get their own address, so with red on channel 1 the light is
		// saved as four rows sharing ID 3, told apart by Rgb 1 to 4.
		Editor.type(add, R.id.light_rgb_g_subid, "1");
		Editor.type(add, R.id.light_rgb_g_devid, "20");
		Editor.type(add, R.id.light_rgb_g_channel, "2");
		Editor.type(add, R.id.light_rgb_b_netid, "1");
		Editor.type(add, R.id.light_rgb_b_deviceid, "20");
		Editor.type(add, R.id.light_rgb_b_channel, "3");
		Editor.type(add, R.id.light_rgb_w_netid, "1");
		Editor.type(add, R.id.light_rgb_w_deviceid, "21");
		Editor.type(add, R.id.light_rgb_w_channel, "4");
		add.findViewById(R.id.light_btn_add).performClick();
		assertTrue(add.isFinishing());
		Editor.giveResult(a, add);

		// modify the on/off light: another channel
		Editor.longPress(lv, 0);
		Editor.clickInDialog(R.id.tv_defaul);
		DialogAddLightModify modify = Editor.openStarted(a, DialogAddLightModify.class).get();
		// The modify dialog comes filled with the stored channel.
		assertEquals("1", ((android.widget.EditText) modify.findViewById(R.id.light_ed_light_chnl_no)).getText().toString());
		Editor.type(modify, R.id.light_ed_light_chnl_no, "7");
		modify.findViewById(R.id.light_btn_add).performClick();
		Editor.giveResult(a, modify);

		// delete the dimmer
		Editor.longPress(lv, 1);
		Editor.clickInDialog(R.id.tv_albums);
		assertEquals(Arrays.asList("Ceiling", "Strip"), TestSupport.texts(lv));

		Intent next = Editor.save(a);
		// Ceiling keeps type 0 with no Rgb value, and the four Strip rows are type 2.
		assertEquals(Arrays.asList(
				"1|1|10|7|Ceiling|light_01_on|light_01_off|0|null",
				"3|1|20|1|Strip|light_03_on|light_03_off|2|1",
				"3|1|20|2|Strip|light_03_on|light_03_off|2|2",
				"3|1|20|3|Strip|light_03_on|light_03_off|2|3",
				"3|1|21|4|Strip|light_03_on|light_03_off|2|4"),
				Editor.rows("select LightID, SubnetID, DeviceID, Channel, LightRemark, IconNameOfLightOn, IconNameOfLightOff, LightType, Rgb"
						+ " from tbl_Light where RoomID = 1 order by LightID, Rgb"));

		// the room screen shows its lighting tab
		RoomControlActivity room = Robolectric.buildActivity(RoomControlActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, room.findViewById(R.id.main_tab_light).getVisibility());
	}

	@Test
	public void upbLightWithAPhotoIcon() throws Exception {
		ModifyRoomData a = Editor.open(1, 4, "lighting").get();
		Editor.page(a, LightModifyFragment.class).getView().findViewById(R.id.btn_add_light).performClick();
		DialogAddLightModify add = Editor.openStarted(a, DialogAddLightModify.class).get();
		add.findViewById(R.id.light_ib_candim).performClick();
		Editor.clickInDialog(R.id.iv_candim_3);
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_light_upb).getVisibility());

		add.findViewById(R.id.light_ib_light_type).performClick();
		Editor.clickInDialog(R.id.tv_albums);
		// The first result, -1 being RESULT_OK, answers the gallery pick, and the Intent it
		// returns shows the pick action.
		Intent gallery = Editor.giveResult(add, -1, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/5")));
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The crop's answer is a 110 by 110 bitmap in "data"; the crop request itself asked for
		// 110 wide output.
		Intent crop = Editor.giveResult(add, -1, new Intent().putExtra("data", Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888)));
		assertEquals(110, crop.getIntExtra("outputX", 0));
		File folder = new File(add.getExternalFilesDir(null), "TIS-Smarthome/home");
		// The photo is saved as an on and an off file named from room 4 and light 1.
		assertTrue(new File(folder, "photo_Light_4_1.png").isFile());
		assertTrue(new File(folder, "photo_Light_4_1_off.png").isFile());

		Editor.type(add, R.id.light_et_light_remark, "Porch");
		Editor.type(add, R.id.light_ed_light_net_id, "2");
		Editor.type(add, R.id.light_ed_light_dev_id, "30");
		Editor.type(add, R.id.light_ed_light_chnl_no, "2");
		Editor.type(add, R.id.et_light_upb_channelorSID, "5");
		Editor.type(add, R.id.et_light_upb_fade_dialog, "3");
		add.findViewById(R.id.light_btn_add).performClick();
		Editor.giveResult(a, add);

		Editor.save(a);
		// Expected columns: light 1, subnet 2, device 30, Channel 5 from the channel-or-SID field,
		// USID 2 from the channel field, fade 3, type 3, then the two photo names.
		assertEquals(Arrays.asList("1|2|30|5|2|3|3|photo_Light_4_1|photo_Light_4_1_off"),
				Editor.rows("select LightID, SubnetID, DeviceID, Channel, USID, Fade, LightType, IconNameOfLightOn, IconNameOfLightOff"
						+ " from tbl_Light where RoomID = 4"));
	}
}
