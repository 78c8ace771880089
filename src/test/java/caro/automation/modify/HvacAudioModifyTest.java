/*
 * Checks the HVAC and audio pages of the room editor against the database. The HVAC test seeds one
 * air conditioner each for rooms 2 and 3 and marks room 2 as the last room shown. It then edits
 * room 3 and checks that all three of room 3's rows carry room 3's remark while room 2's row is
 * left alone. The audio test starts the UDP link and a DeviceStandIn, gives device 1/40 a version
 * value, and waits for the page to ask for it and show the answer before saving.
 */
package caro.automation.modify;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Jobs 3 and 4: the HVAC addresses and the audio device with its version read. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class HvacAudioModifyTest {

	/**
	 * Kept in a field so tearDown can destroy it even when the test fails; only the audio test
	 * sets it.
	 */
	private ServiceController<UdpReceiveService> link;

	@After
	public void tearDown() {
		if (link != null) {
			link.destroy();
		}
	}

	@Test
	public void hvacAddressesAreSavedWithThisRoomsRemark() throws Exception {
		// Arguments in order: room, subnet, device, channel, unit number 0, type 0, remark.
		Editor.exec("insert into tbl_AirConditioner (RoomID, SubnetID, DeviceID, Channel, AirConditionerNO, AirConditionerType, Remark) values (?, ?, ?, ?, ?, ?, ?)",
				2, 1, 60, 1, 0, 0, "Kitchen AC");
		Editor.exec("insert into tbl_AirConditioner (RoomID, SubnetID, DeviceID, Channel, AirConditionerNO, AirConditionerType, Remark) values (?, ?, ?, ?, ?, ?, ?)",
				3, 1, 61, 1, 0, 0, "Master AC");
		// the room screen of room 2 was the last one shown
		((MyApplication) TestSupport.app()).SetRoomID(2);
		ModifyRoomData a = Editor.open(1, 3, "HVAC").get();
		View page = Editor.page(a, AcModifyFragment.class).getView();
		// The page loads room 3's own first unit, not the one of room 2 that was shown last.
		assertEquals("Master AC", ((TextView) page.findViewById(R.id.remake_tv_ac1)).getText().toString());
		assertEquals("61", ((TextView) page.findViewById(R.id.et_setting_ac1_device_id)).getText().toString());

		Editor.type(page, R.id.et_setting_ac1_channel, "2");
		// Choosing IR for the second unit shows its patch label, and one click on it sets the
		// label to "Patch B".
		page.findViewById(R.id.rb_set_ac2_ir).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_ac2).getVisibility());
		page.findViewById(R.id.tv_ac2).performClick();
		assertEquals("Patch B", ((TextView) page.findViewById(R.id.tv_ac2)).getText().toString());
		Editor.type(page, R.id.et_setting_ac2_subnet_id, "1");
		Editor.type(page, R.id.et_setting_ac2_device_id, "62");
		Editor.type(page, R.id.et_setting_fh_subnet_id, "1");
		Editor.type(page, R.id.et_setting_fh_device_id, "63");
		Editor.save(a);

		// Expected: unit 0 with channel 2 as typed, unit 1 with type 1 from the IR choice, and
		// unit 2 from the fh fields with no type stored.
		assertEquals(Arrays.asList("0|1|61|2|0|Master AC", "1|1|62|1|1|Master AC", "2|1|63|1|null|Master AC"),
				Editor.rows("select AirConditionerNO, SubnetID, DeviceID, Channel, AirConditionerType, Remark from tbl_AirConditioner"
						+ " where RoomID = 3 order by AirConditionerNO"));
		// Room 2 still has exactly its one seeded row.
		assertEquals(1, Editor.rows("select * from tbl_AirConditioner where RoomID = 2").size());
	}

	@Test
	public void audioVersionIsReadFromTheDeviceAndSaved() throws Exception {
		link = TestSupport.link();
		DeviceStandIn device = TestSupport.device();
		// Device 1/40 answers with this version text when asked.
		device.device(1, 40).values.put("version", "Zaudio-MTX V3.10");
		ModifyRoomData a = Editor.open(1, 1, "new_music").get();
		View page = Editor.page(a, AudioModifyFragment.class).getView();
		Editor.type(page, R.id.et_setting_audio_subnet_id, "1");
		Editor.type(page, R.id.et_setting_audio_device, "40");

		// Entering the address makes the page send a request with this operation code; the test
		// waits up to 3 s and checks it went to device 40.
		DeviceStandIn.Frame ask = device.awaitRequest(0xEFFD, 3000);
		assertNotNull(ask);
		assertEquals(40, ask.device);
		TextView version = (TextView) page.findViewById(R.id.tv_setting_audio_version);
		// The answer arrives asynchronously, so the label is polled; the expected text differs
		// from the raw value the device gave.
		TestSupport.waitFor(3000, () -> version.getText().toString().equals("TIS MTX V3.10"));
		assertEquals("TIS MTX V3.10", version.getText().toString());

		Editor.save(a);
		// The version shown on the page is what gets saved.
		assertEquals(Arrays.asList("1|40|TIS MTX V3.10"), Editor.rows("select subnetID, DeviceID, Version from tbl_Audio where RoomID = 1"));
	}
}
