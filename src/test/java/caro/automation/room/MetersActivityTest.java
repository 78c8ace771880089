/*
 * Robolectric tests of MetersActivity for the power meter of room 1. meter() stores the room's
 * single tbl_PowerMeter row. Each test seeds the meter's values, starts the link with
 * DeviceJobs.link() and opens the screen. It then waits for the read requests and checks the
 * readings, cost, month list and alert switch shown. asked() turns the recorded 0x2010 and 0xDA00
 * requests into strings, so a test can check which reads were made.
 */
package caro.automation.room;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.service.UdpReceiveService;
import caro.automation.view.CheckButton;
import com.tiscontrol.R;
import standin.DeviceStandIn;
import standin.OpsMeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MetersActivityTest {
	/**
	 * ROOM is set in MyApplication and stored with the meter; SUB is the subnet of every meter
	 * address used.
	 */
	private static final int ROOM = 1, SUB = 1;
	private DeviceStandIn device;
	private ServiceController<UdpReceiveService> link;
	/**
	 * Reassigned when the first test reopens the screen; tearDown destroys only the last one.
	 */
	private ActivityController<MetersActivity> screen;

	@Before
	public void setUp() throws Exception {
		device = TestSupport.device();
		((MyApplication) TestSupport.app()).SetRoomID(ROOM);
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		// the meter's polling threads end when interrupted
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith(MetersActivity.class.getName())) {
					t.interrupt();
					break;
				}
			}
		}
		if (link != null) {
			link.destroy();
		}
		DeviceJobs.closeSocket();
	}

	/** The module address of the room's power meter, as the room editor (EleMetersFragment) saves it. */
	private static void meter(int dev) {
		SQLiteDatabase db = TestSupport.db();
		// Deleting all meter rows first leaves exactly one meter for the screen to read.
		db.execSQL("delete from tbl_PowerMeter");
		db.execSQL("insert into tbl_PowerMeter (RoomID, SubnetID, DeviceID) values (?, ?, ?)", new Object[]{ROOM, SUB, dev});
		db.close();
	}

	private MetersActivity open() {
		// the room screen's "meters" tab: a plain Intent, the room comes from MyApplication
		screen = Robolectric.buildActivity(MetersActivity.class, new Intent(TestSupport.app(), MetersActivity.class)).setup();
		return screen.get();
	}

	private static String text(MetersActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first content byte of each 0x2010 request to dev, and 0xDA00 as "DA00". */
	private List<String> asked(int dev) {
		List<String> out = new ArrayList<String>();
		// Iterates a copy of device.requests, since frames can be added while a test polls. Each
		// byte becomes two hex digits, masked to 0..255 so 0xD4 prints as D4: content {0xD4, 0, 1}
		// gives D40001.
		for (DeviceStandIn.Frame f : new ArrayList<DeviceStandIn.Frame>(device.requests)) {
			if (f.device == dev && f.opcode == 0x2010) {
				StringBuilder sb = new StringBuilder();
				for (byte b : f.content) {
					sb.append(String.format("%02X", b & 0xff));
				}
				out.add(sb.toString());
			} else if (f.device == dev && f.opcode == 0xDA00) {
				out.add("DA00");
			}
		}
		return out;
	}

	@Test
	public void firstShowReadsTheMeterAndShowsValuesCostAndMonths() throws Exception {
		meter(90);
		DeviceStandIn.Device m = device.device(SUB, 90);
		m.values.clear();
		// Index 1 is the month (May) and indexes 3 and 4 give 10:30, which the price checks below
		// depend on.
		m.values.put("clock", new int[]{24, 5, 15, 10, 30, 0, 4});
		link = DeviceJobs.link();
		MetersActivity a = open();
		// the history is read last; the screen is filled again after its last month
		assertTrue(DeviceJobs.waitFor(25000, () -> asked(90).contains("0F") && text(a, R.id.tv_meters_month_w).endsWith("KWH")));
		// An extra 1.5 s, so the refill after the last history month lands before the checks.
		DeviceJobs.pass(1500);

		// The TreeSet sorts the strings and drops repeats, so only which reads were made is
		// checked, not their order or count.
		assertEquals("[01, 03, 04, 05, 06, 07, 08, 09, 0A, 0B, 0C, 0D, 0E, 0F, C9, D2, D40000, D40001, D40002, D40100, D40101,"
				+ " D800, D801, DA00, DC00, DC01, DC02, E2]", new TreeSet<String>(asked(90)).toString());
		assertEquals("220.5V", text(a, R.id.tv_meters_U));
		assertEquals("4.2A", text(a, R.id.tv_meters_A));
		assertEquals("0.926KW", text(a, R.id.tv_meters_W));
		// May is winter (summer is June-September): first tier 180 kWh at 0.45, rent 10
		assertEquals("0.417 USD/H", text(a, R.id.tv_meters_live_price));
		assertEquals("96.0KWH", text(a, R.id.tv_meters_month_w));
		// 96 kWh against the 180 kWh first tier: 96 / 180 = 53.3%.
		assertEquals("53.3%", text(a, R.id.tv_meters_month_percent));
		// 96 × 0.45 = 43.2, plus rent 10 = 53.2.
		assertEquals("53.2USD", text(a, R.id.tv_meters_month_price));
		assertEquals("Feb", text(a, R.id.tv_meters_vpb_1));
		assertEquals("Apr", text(a, R.id.tv_meters_vpb_3));
		// The key holds subnet, device and history indexes; it must match row 1, column 0 of the
		// meter's history.
		assertEquals(OpsMeter.history(m)[1][0], TestSupport.prefs().getFloat("Meter-1-90-history_1_1", 0), 0.01);

		// the 12-month list is on the back of the flip panel
		a.findViewById(R.id.annimetion_3).performClick();
		// annimetion_3 is enabled again once the flip has finished.
		assertTrue(DeviceJobs.waitFor(3000, () -> a.findViewById(R.id.annimetion_3).isEnabled()));
		assertEquals(View.GONE, a.findViewById(R.id.annimetion_1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.annimetion_2).getVisibility());
		List<String> months = TestSupport.texts(a.findViewById(R.id.lv_meters_month));
		// April's 116.7% is 210 kWh against the same 180 kWh tier.
		assertEquals("[May, 53.2USD, 53.3%, Apr, 107.5USD, 116.7%]", months.subList(0, 6).toString());

		// the alert switch
		CheckButton alert = a.findViewById(R.id.tv_meters_alert);
		alert.performClick();
		assertTrue(DeviceJobs.waitFor(3000, alert::isCheck));
		assertEquals(1, m.getInt("meter.alert", 0));
		// The alert click sends E3 01 00 and the meter then holds meter.alert 1.
		assertTrue(asked(90).contains("E30100"));

		// with time bands (the price type the app keeps), 10:30 is in band 3: the winter price of band 3, 0.70
		screen.pause().stop().destroy();
		TestSupport.prefs().edit().putInt("Meter-1-90-pricetype", 1).commit();
		// last month's reading, if saved in an earlier calendar month, counts back from that month: it is read again
		int savedIn = TestSupport.prefs().getInt("Meter-1-90-history_1_m", 0);
		TestSupport.prefs().edit().putInt("Meter-1-90-history_1_m", savedIn - 1).commit();
		// Cleared so that asked() sees only the second opening's reads: 04 is asked again and 05
		// is not.
		device.requests.clear();
		MetersActivity bands = open();
		// The result is not asserted here; the next line fails with the shown text if the price
		// never changes.
		DeviceJobs.waitFor(25000, () -> text(bands, R.id.tv_meters_live_price).equals("0.648 USD/H"));
		assertEquals("0.648 USD/H", text(bands, R.id.tv_meters_live_price));
		assertTrue(asked(90).contains("04"));
		assertFalse(asked(90).contains("05"));
	}

	@Test
	public void threePhaseMeterShowsTheSumOfItsThreeAddresses() throws Exception {
		meter(91);
		// Three subnet and device pairs, one for each phase.
		device.device(SUB, 91).values.put("meter.addresses", new int[]{SUB, 92, SUB, 93, SUB, 94});
		device.device(SUB, 92).values.put("meter.live", new float[]{230f, 5f, 1150f});
		device.device(SUB, 93).values.put("meter.live", new float[]{220f, 4f, 880f});
		device.device(SUB, 94).values.put("meter.live", new float[]{225f, 3f, 675f});
		link = DeviceJobs.link();
		MetersActivity a = open();
		// 1150 + 880 + 675 = 2705 W, shown as 2.705KW; currents add up to 12.0A and voltage is the
		// mean, (230 + 220 + 225) / 3 = 225.0.
		assertTrue(DeviceJobs.waitFor(15000, () -> text(a, R.id.tv_meters_W).equals("2.705KW")));
		assertEquals("225.0V", text(a, R.id.tv_meters_U));
		assertEquals("12.0A", text(a, R.id.tv_meters_A));
		for (int dev = 92; dev <= 94; dev++) {
			// Each phase address gets its own 01 read.
			assertTrue(asked(dev).contains("01"));
		}
	}
}
