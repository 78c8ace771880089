/*
 * Checks the room's fan list against DeviceStandIn over the real UDP link. One fan row on device
 * 60, channel 2 is inserted and the fan tab of room 1 is opened. The test then drives the slider
 * and the icon's off/on toggle, checking each 0x0031 request along with the row's slider progress
 * and icon.
 */
package caro.automation.room;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import caro.automation.TestSupport;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FanTest {

	private ServiceController<UdpReceiveService> link;
	/**
	 * Assigned by the test itself once the tab is built; stop() tears it down.
	 */
	private ActivityController<FanListActivity> fans;

	@Before
	public void rows() throws Exception {
		RoomRows.clear();
		RoomRows.sql("insert into fan_of_room (RoomID, FanID, FanRemark, SubnetID, DeviceID, ChannelNo, FanTypeID, SequenceNo)"
				+ " values (1, 1, 'Ceiling fan', 1, 60, 2, 1, 1)");
		link = TestSupport.link();
	}

	@After
	public void stop() {
		// ends the screen's polling threads
		fans.pause().stop().destroy();
		link.destroy();
	}

	/**
	 * Waits up to 3 s for the next 0x0031 request and asserts that it targets device 60 and
	 * carries exactly content, each int narrowed to a byte.
	 */
	private static DeviceStandIn.Frame expect(DeviceStandIn device, int... content) throws Exception {
		DeviceStandIn.Frame f = device.awaitRequest(0x0031, 3000);
		assertNotNull(f);
		assertEquals(60, f.device);
		byte[] b = new byte[content.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) content[i];
		}
		assertArrayEquals(b, f.content);
		return f;
	}

	@Test
	public void theSliderSetsAGearAndTheIconTurnsTheFanOffAndBackOn() throws Exception {
		DeviceStandIn device = TestSupport.device();
		RoomControlActivity room = RoomRows.room(1, "Living Room", "").get();
		fans = RoomRows.tab(room, "Fan", FanListActivity.class);
		ListView list = fans.get().getListView();
		TestSupport.texts(fans.get().getWindow().getDecorView());
		View row = list.getChildAt(0);
		SeekBar bar = (SeekBar) row.findViewById(R.id.seekbar);
		ImageButton icon = (ImageButton) row.findViewById(R.id.icon);
		assertEquals("Ceiling fan", TestSupport.texts(row).get(0));

		// Half the slider gives progress 60, which goes out as {2, 3, 0, 0}. The last assertion
		// shows the device's channel 2 holding 3.
		RoomRows.slide(bar, 0.5f);
		assertEquals(60, bar.getProgress());
		expect(device, 2, 3, 0, 0);

		icon.performClick();
		expect(device, 2, 0, 0, 0);
		TestSupport.waitFor(2000, () -> bar.getProgress() == 0);
		assertEquals(R.drawable.fan1_off, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The second tap restores the earlier gear: the same {2, 3, 0, 0} frame, with the slider
		// back at 60.
		icon.performClick();
		expect(device, 2, 3, 0, 0);
		TestSupport.waitFor(2000, () -> bar.getProgress() == 60);
		assertEquals(R.drawable.fan1_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(3, device.device(1, 60).channel(2));
	}
}
