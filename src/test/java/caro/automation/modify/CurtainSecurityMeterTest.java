/*
 * Drives three pages of the room editor and checks the database afterwards. Each test opens
 * ModifyRoomData through Editor, finds the page fragment and fills its fields or its add dialog.
 * The dialog's result is handed back by hand, then Save is clicked and the stored rows are read
 * with Editor.rows. The curtain test also builds the room screen from the Intent that Save
 * started. The meter test seeds shared preferences before opening the editor, so the effect of the
 * refresh button on them can be seen.
 */
package caro.automation.modify;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import caro.automation.TestSupport;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;
import caro.automation.modify.activitydialog.DialogAddCurtainModify;
import caro.automation.modify.activitydialog.DialogAddSensorModify;
import caro.automation.room.RoomControlActivity;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the curtains page, the security page with its sensors, and the meter page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class CurtainSecurityMeterTest {

	@Test
	public void universalSwitchCurtainKeepsItsSwitchNumbers() throws Exception {
		// Room 1 is opened as the room screen would open it, on the curtain tab.
		ModifyRoomData a = Editor.open(1, 1, "curtain").get();
		View page = Editor.page(a, CurtainModifyFragment.class).getView();
		page.findViewById(R.id.btn_add_curtain).performClick();
		// The room has no curtains yet, so the add dialog is given curtain ID 1.
		DialogAddCurtainModify add = Editor.openStarted(a, DialogAddCurtainModify.class).get();
		assertEquals(1, add.getIntent().getIntExtra("curtainID", 0));
		add.findViewById(R.id.iv_curtain_type).performClick();
		Editor.clickInDialog(R.id.iv_candim_uniSwitch);
		// Choosing the universal-switch type shows the second switch-number row, which has to be
		// visible before it is filled in.
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_curtain_switch_no2).getVisibility());
		Editor.type(add, R.id.et_curtain_remark, "Blinds");
		Editor.type(add, R.id.et_curtain_subid, "1");
		Editor.type(add, R.id.et_curtain_devid, "50");
		Editor.type(add, R.id.et_curtain_switch_no, "3");
		Editor.type(add, R.id.et_curtain_switch_no2, "4");
		// This toggle is what makes reverseControl 1 in the expected row.
		add.findViewById(R.id.tb_curtain_change_command).performClick();
		add.findViewById(R.id.btn_curtain_add).performClick();
		assertTrue(add.isFinishing());
		// The editor only sees the new curtain once the dialog's result reaches it; without this
		// step the list stays empty and nothing is saved.
		Editor.giveResult(a, add);
		assertEquals(Arrays.asList("Blinds"), TestSupport.texts(page.findViewById(R.id.lv_curtain)));

		Intent next = Editor.save(a);
		// Expected row in column order: curtain 1, subnet 1, device 50, type 1, remark, switch
		// numbers 3 and 4, reverse 1.
		assertEquals(Arrays.asList("1|1|50|1|Blinds|3|4|1"),
				Editor.rows("select CurtainID, SubnetID, DeviceID, CurtainType, CurtainRemark, SwitchNO, SwitchNO2, reverseControl from tbl_Curtain where RoomID = 1"));
		RoomControlActivity room = Robolectric.buildActivity(RoomControlActivity.class, next).setup().get();
		// With a curtain saved, the room screen shows its curtain tab.
		assertEquals(View.VISIBLE, room.findViewById(R.id.main_tab_curtain).getVisibility());
	}

	@Test
	public void securityModuleAndAMotionSensor() throws Exception {
		ModifyRoomData a = Editor.open(1, 2, "security").get();
		View page = Editor.page(a, SecurityModifyFragment.class).getView();
		// The address fields start disabled and are enabled by submitting the unlock dialog with a
		// password.
		assertFalse(page.findViewById(R.id.et_safe_subnetid).isEnabled());
		page.findViewById(R.id.iv_safe_unlock).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_unlock_pwd)).setText("1234");
		Editor.clickInDialog(R.id.dialog_submit);
		assertTrue(page.findViewById(R.id.et_safe_subnetid).isEnabled());
		Editor.type(page, R.id.et_safe_subnetid, "1");
		Editor.type(page, R.id.et_safe_deviceid, "100");
		Editor.type(page, R.id.et_safe_AreaNo, "2");

		page.findViewById(R.id.btn_sensor_add).performClick();
		DialogAddSensorModify add = Editor.openStarted(a, DialogAddSensorModify.class).get();
		add.findViewById(R.id.iv_sensor_type).performClick();
		Editor.clickInDialog(R.id.iv_candim_1);
		NiceSpinner channel = (NiceSpinner) add.findViewById(R.id.ch_spinner_motion);
		// Spinner position 1 is stored as Channel 2, as the expected sensor row shows.
		pick(channel, 1);
		Editor.type(add, R.id.et_sensor_remark, "Hall motion");
		Editor.type(add, R.id.et_sensor_subid, "1");
		Editor.type(add, R.id.et_sensor_devid, "101");
		// The discondition choice is stored as Condition 0.
		add.findViewById(R.id.rb_sensor_discondition).performClick();
		add.findViewById(R.id.btn_sensor_add).performClick();
		assertTrue(add.isFinishing());
		Editor.giveResult(a, add);
		assertEquals(Arrays.asList("Hall motion"), TestSupport.texts(page.findViewById(R.id.lv_added_sensor)));

		Editor.save(a);
		// The row keeps the unlock password typed above, 1234, next to a security password of 9999
		// that the test never entered.
		assertEquals(Arrays.asList("1|100|2|1234|9999"), Editor.rows("select SubnetID, DeviceID, AreaNo, UnlockPwd, SecurityPwd from tbl_Security where RoomID = 2"));
		assertEquals(Arrays.asList("1|1|101|2|0|Hall motion|1"),
				Editor.rows("select SensorID, SubnetID, DeviceID, Channel, Condition, SensorRemark, SensorType from tbl_Sensor where RoomID = 2"));
	}

	/** Opens the spinner's list and taps an entry. */
	private static void pick(NiceSpinner spinner, int position) {
		// The click opens the spinner's popup list, which Robolectric records as the application's
		// latest list popup window.
		spinner.performClick();
		ListView list = shadowOf(TestSupport.app()).getLatestListPopupWindow().getListView();
		// The position is also passed as the row id; idle(0) then runs the work the selection
		// posted.
		list.performItemClick(null, position, position);
		Editor.idle(0);
	}

	@Test
	public void meterAddressAndRefresh() throws Exception {
		// Both flags for the meter at subnet 1, device 110 are set true, so that the refresh can
		// be seen to clear them.
		TestSupport.prefs().edit().putBoolean("Meter-1-110-summer_b", true).putBoolean("Meter-1-110-history_3_b", true).commit();
		ModifyRoomData a = Editor.open(1, 5, "meters").get();
		View page = Editor.page(a, EleMetersFragment.class).getView();
		Editor.type(page, R.id.et_modify_meters_subnet, "1");
		Editor.type(page, R.id.et_modify_meters_device, "110");
		page.findViewById(R.id.iv_modify_meters_updata).performClick();
		// The default of true means a false result can only come from the refresh writing the key
		// as false; a removed key would read true.
		assertFalse(TestSupport.prefs().getBoolean("Meter-1-110-summer_b", true));
		assertFalse(TestSupport.prefs().getBoolean("Meter-1-110-history_3_b", true));

		Editor.save(a);
		// Only the meter's address is stored for room 5.
		assertEquals(Arrays.asList("1|110"), Editor.rows("select SubnetID, DeviceID from tbl_PowerMeter where RoomID = 5"));
	}
}
