/*
 * Tests the LAN link run by UdpReceiveService under Robolectric. Real UDP datagrams go to local
 * port 6000, and the tests watch three things: what the service posts on the default EventBus,
 * what it writes to tbl_SensorMsgLog, and which of its threads stay alive. TestSupport.link builds
 * the service after pointing the settings at DeviceStandIn and waits for login. Each test stores
 * its service in link so tearDown can destroy it. The class registers itself as an EventBus
 * subscriber, so frames reach posted from the service's receive thread while the test thread reads
 * them.
 */
package caro.automation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import de.greenrobot.event.EventBus;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanLinkTest {
	/**
	 * The first test destroys this itself and sets it to null, so tearDown does not destroy it a
	 * second time.
	 */
	private ServiceController<UdpReceiveService> link;
	/**
	 * This is a CopyOnWriteArrayList because onEvent adds from the service's receive thread while
	 * the test thread polls the size and reads entries.
	 */
	private final List<byte[]> posted = new CopyOnWriteArrayList<byte[]>();

	/**
	 * EventBus finds this method by its name once register(this) has run. It keeps only commands
	 * whose bytes 17 and 18 are 1 and 20, the values the first test passes to DeviceStandIn.frame,
	 * so other traffic on the bus is never counted.
	 */
	public void onEvent(CmdEvent e) {
		if (e.getCmd()[17] == 1 && e.getCmd()[18] == 20) {
			posted.add(e.getCmd());
		}
	}

	@After
	public void tearDown() {
		// Unregistering comes before destroying the service, so a late post cannot land in this
		// test's list.
		EventBus.getDefault().unregister(this);
		if (link != null) {
			link.destroy();
		}
	}

	@Test
	public void findsTheGatewayAndPostsOnlyFramesWithARightChecksum() throws Exception {
		// The three assertions confirm that login finished on the LAN path (mode 0, Wi-Fi device)
		// before any test frame is sent.
		link = TestSupport.link();
		assertTrue(pblvariables.islogin);
		assertTrue(pblvariables.currentWlanDevice);
		assertEquals(0, pblvariables.currentNetworkMode);

		EventBus.getDefault().register(this);
		byte[] good = DeviceStandIn.frame(new byte[]{127, 0, 0, 2}, 1, 20, 0x0032, 187, 187, new byte[]{1, (byte) 0xF8, 100});
		byte[] bad = good.clone();
		// The copy differs from good only in the lowest bit of its last byte, so it must fail the
		// service's checksum test and never be posted.
		bad[bad.length - 1] ^= 1;
		DatagramSocket s = new DatagramSocket();
		// The bad frame is sent first. If the service wrongly accepted it, it would be posted[0]
		// and the byte checks below would fail as well.
		for (byte[] b : new byte[][]{bad, good}) {
			s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 6000));
		}
		s.close();
		// waitFor returns on the first post. The extra 200 ms gives a second, wrongly accepted
		// frame time to arrive before the count must be exactly 1.
		TestSupport.waitFor(2000, () -> posted.size() > 0);
		Thread.sleep(200);
		assertEquals(1, posted.size());
		// Byte 22 matches the low byte of the 0x0032 passed to frame, and byte 27 matches the last
		// payload byte, 100. This shows the posted array is the good frame.
		assertEquals(0x32, posted.get(0)[22]);
		assertEquals(100, posted.get(0)[27]);

		// Before destroy, at least one thread is running code inside a class declared in
		// CheckNetwork.
		assertTrue(loginLoops() > 0);
		link.destroy();
		link = null;
		pblvariables.sleepTime = 1; // as the screens do, to wake the loop from its wait
		// This polls for up to 5 s for those threads to end. The message of the next assertion
		// says what a failure means.
		TestSupport.waitFor(5000, () -> loginLoops() == 0);
		assertEquals("the login loop outlives the service", 0, loginLoops());
	}

	@Test
	public void aSensorLeavingItsNormalStateIsLoggedAsAnAlarm() throws Exception {
		SQLiteDatabase db = TestSupport.db();
		// The log is cleared so alarms can only see a row written by this test. The sensor is row
		// 1 in room 1 at subnet 1, device 60, channel 1, with Condition 0.
		db.execSQL("delete from tbl_SensorMsgLog");
		db.execSQL("insert into tbl_Sensor (ID, RoomID, SensorID, SubnetID, DeviceID, Channel, Condition, SensorRemark, SensorType) values (1, 1, 1, 1, 60, 1, 0, 'Door', 2)");
		// The handle is closed before the service starts, because the service and alarms each open
		// their own.
		db.close();
		link = TestSupport.link();

		// the sensor module's status broadcast (0xDC22): one channel, now 1 where normal is 0
		byte[] status = DeviceStandIn.frame(new byte[]{127, 0, 0, 2}, 1, 60, 0xDC22, 255, 255, new byte[]{1, 0, 1});
		DatagramSocket s = new DatagramSocket();
		s.send(new DatagramPacket(status, status.length, InetAddress.getByName("127.0.0.1"), 6000));
		s.close();
		// The service writes the log row on its own thread. "1 Door" is the RoomID and
		// SensorRemark copied from the tbl_Sensor row above.
		assertTrue(TestSupport.waitFor(3000, () -> alarms().equals("1 Door")));
	}

	/**
	 * Reads only the first matching log row and returns "" when there is none. It opens and closes
	 * a handle on every call because waitFor polls it.
	 */
	private static String alarms() {
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery("select RoomID, SensorRemark from tbl_SensorMsgLog where SensorRemark = 'Door'", null);
		String out = c.moveToFirst() ? c.getInt(0) + " " + c.getString(1) : "";
		c.close();
		db.close();
		return out;
	}

	/** Threads running the service's login and heartbeat loop (the Runnable that CheckNetwork starts). */
	private static int loginLoops() throws Exception {
		int n = 0;
		// Each thread counts once, thanks to the break, if any frame of its stack belongs to a
		// nested class of UdpReceiveService that isLoginLoop accepts.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(UdpReceiveService.class.getName() + "$") && isLoginLoop(e.getClassName())) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	private static boolean isLoginLoop(String className) throws Exception {
		// getEnclosingMethod is non-null only for local and anonymous classes declared inside a
		// method. Member classes therefore never match, even when their stack passes through
		// CheckNetwork.
		java.lang.reflect.Method m = Class.forName(className).getEnclosingMethod();
		return m != null && m.getName().equals("CheckNetwork");
	}

	@Test
	public void withNoNetworkRowTheLoopSleepsOnMobileData() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data is the active network here instead of the Wi-Fi that TestSupport.device
		// sets.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// TestSupport.link is bypassed, so no network row is saved and the DeviceStandIn settings
		// are not applied.
		TestSupport.resetLink();
		link = Robolectric.buildService(UdpReceiveService.class).create();
		// The 300 ms gives the loop time to start before the first CPU sample.
		Thread.sleep(300);
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long before = cpu(threads);
		Thread.sleep(1000);
		// The sum covers every JVM thread over one second. It must grow by less than 50,000,000
		// ns, which is 50 ms of CPU or about 5% of one core.
		assertTrue("the connection loop burns the CPU", cpu(threads) - before < 50_000_000L);
	}

	private static long cpu(ThreadMXBean threads) {
		long sum = 0;
		for (long id : threads.getAllThreadIds()) {
			// getThreadCpuTime returns -1 for a thread that has ended or when measuring is off.
			// The clamp to 0 stops such values from lowering the sum.
			sum += Math.max(0, threads.getThreadCpuTime(id));
		}
		return sum;
	}
}
