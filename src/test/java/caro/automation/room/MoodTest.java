package caro.automation.room;

import android.widget.ListView;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import caro.automation.TestSupport;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MoodTest {

	private ServiceController<UdpReceiveService> link;

	@Before
	public void rows() throws Exception {
		// Clearing first keeps rows written by other test classes out of this room's tabs.
		RoomRows.clear();
		String mood = "insert into tbl_Mood (ID, RoomID, MoodID, MoodName, MoodIconName, LightBool, Ac1Bool, Ac2Bool, FloorBool,"
				+ " AudioBool, DiyBool, CurtainBool) values (?, 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// Mood 1 "Evening" turns on every group, while mood 2 "Night" has only a light row, which
		// the tap on Evening must not send.
		RoomRows.sql(mood, 0, 1, "Evening", "lsv_dinning", 1, 1, 1, 1, 1, 1, 1);
		RoomRows.sql(mood, 1, 2, "Night", "mood_night", 1, 0, 0, 0, 0, 0, 0);
		String light = "insert into tbl_MoodLightStatus (RoomID, MoodID, SubnetID, DeviceID, Channel, Brightness, LightID)"
				+ " values (1, ?, 1, 90, ?, ?, ?)";
		// Light rows take mood, channel, brightness and LightID. Mood 1 sets channel 1 to 80 and
		// channel 2 to 0, which gives the first two 0031 frames.
		RoomRows.sql(light, 1, 1, 80, 1);
		RoomRows.sql(light, 1, 2, 0, 2);
		RoomRows.sql(light, 2, 1, 0, 1);
		String air = "insert into tbl_MoodAirStatus (RoomID, MoodID, SubnetID, DeviceID, AirConditionerNO, Channel, status,"
				+ " currentCoolTemperature, currentHeatTemperature, currentAutoTemperature, currentDryTemperature, mode, speed,"
				+ " AirConditionerType, currentTemperature) values (1, 1, 1, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?, ?)";
		// AC1 through its panel (AC number 0), AC2 through the IR universal switches (AC number 1), the floor heater
		RoomRows.sql(air, 70, 0, 1, 24, 26, 25, 23, 1, 2, 0, 0);
		RoomRows.sql(air, 71, 1, 2, 24, 22, 25, 23, 0, 1, 1, 0);
		RoomRows.sql(air, 72, 2, 0, 0, 0, 0, 0, 0, 0, 0, 28);
		RoomRows.sql("insert into tbl_MoodAudioStatus (RoomID, MoodID, SubnetID, DeviceID, audioType, fileNum, musicNum, status,"
				+ " volume) values (1, 1, 1, 50, 4, 2, 7, 1, 50)");
		String diy = "insert into tbl_MoodCommand (RoomID, MoodID, CommandID, SubnetID, DeviceID, CommandType, Parameter1,"
				+ " Parameter2, Parameter3, Parameter4) values (1, 1, ?, 1, ?, ?, ?, ?, 0, 0)";
		// Custom commands take CommandID, device, CommandType and two parameters. Device 81's
		// command produces the closing 0002 frame.
		RoomRows.sql(diy, 1, 80, 3, 5, 255);
		RoomRows.sql(diy, 2, 81, 1, 2, 9);
		link = TestSupport.link();
	}

	@After
	public void stop() {
		// The link started in the setup is destroyed after each test, so the next test starts its
		// own.
		link.destroy();
	}

	private static MoodListActivity open() {
		RoomControlActivity room = RoomRows.room(1, "Living Room", "mood").get();
		MoodListActivity moods = RoomRows.tab(room, "mood", MoodListActivity.class).get();
		TestSupport.texts(moods.getWindow().getDecorView());
		return moods;
	}

	@Test
	public void aTapRunsEveryGroupOfTheMoodAndSaysSo() throws Exception {
		DeviceStandIn device = TestSupport.device();
		MoodListActivity moods = open();
		ListView list = moods.getListView();
		assertEquals(Arrays.asList("Evening", "Night"), TestSupport.texts(list));
		list.performItemClick(list.getChildAt(0), 0, 0);

		List<String> frames = new ArrayList<String>();
		// Only devices named in mood 1's rows are kept, and any other traffic on the link is
		// skipped.
		List<Integer> moodDevices = Arrays.asList(90, 70, 71, 72, 50, 80, 81);
		// Each poll waits up to 8 seconds. The loop ends when nothing arrives in that time or at
		// the 0002 frame, the last one expected, so a passing run never waits out the timeout.
		for (DeviceStandIn.Frame f; (f = device.requests.poll(8, TimeUnit.SECONDS)) != null;) {
			if (!moodDevices.contains(f.device)) {
				continue;
			}
			// A frame reads as the opcode in four hex digits, then subnet.device, then each
			// content byte as an unsigned decimal, e.g. "0031 1.90 1 80 0 0".
			StringBuilder sb = new StringBuilder(String.format("%04X %d.%d", f.opcode, f.subnet, f.device));
			for (byte b : f.content) {
				sb.append(' ').append(b & 0xff);
			}
			frames.add(sb.toString());
			if (f.opcode == 0x0002) {
				break;
			}
		}
		assertEquals(Arrays.asList(
				"0031 1.90 1 80 0 0", "0031 1.90 2 0 0 0",
				"E0EE 1.70 1 24 18 1 26 25 23 0",
				"E01C 1.71 1 255", "E01C 1.71 12 255", "E01C 1.71 22 255", "E01C 1.71 11 255",
				"E3D8 1.72 20 1", "E3D8 1.72 24 28",
				"0218 1.50 1 4 0 0", "0218 1.50 3 6 7 0",
				"E01C 1.80 5 255", "0002 1.81 2 9"), frames);
		TestSupport.waitFor(2000, () -> "Evening Diy Commands has been executed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Evening Diy Commands has been executed", ShadowToast.getTextOfLatestToast());
		assertEquals(80, device.device(1, 90).channel(1));
		assertEquals(9, device.device(1, 81).getInt("scene2", 0));
	}

	@Test
	public void draggingAMoodRewritesTheRoomsMoodsInTheNewOrder() throws Exception {
		MoodListActivity moods = open();
		RoomRows.drag(moods.getListView(), R.id.ll_mood, 1, 0);
		// Rows are read ordered by ID, so after the drag Night holds the first ID. Its CurtainBool
		// of 0 shows that the whole row moved, not just the name.
		assertEquals(Arrays.asList("2|Night|0", "1|Evening|1"),
				RoomRows.rows("select MoodID, MoodName, CurtainBool from tbl_Mood where RoomID = 1 order by ID"));
		assertEquals(Arrays.asList("Night", "Evening"), TestSupport.texts(moods.getListView()));
	}
}
