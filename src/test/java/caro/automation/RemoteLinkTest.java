/*
 * Tests remote login when nothing answers at the saved LAN target. The service asks ServerStandIn
 * for the gateway with A2, or finds it through the domain, then logs in at that gateway with A5
 * and sends A6 beats. setUp resets the login flags, send counters and gateway addresses in
 * pblvariables because they are statics that outlive a test. Between answers, tests change SrvLink
 * state to drive each refusal toast in turn. mainPage starts the service from the Intent the page
 * queued.
 */
package caro.automation;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;
import standin.ServerStandIn;
import standin.SrvLink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote access: the main page's link service finds the gateway through the forwarding server (A2/A3, A5/A4, A6). */
@RunWith(RobolectricTestRunner.class)
public class RemoteLinkTest {
	private static final String MAC = DeviceStandIn.DEFAULT_MAC;
	private DeviceStandIn device;
	private ServerStandIn server;
	/**
	 * tearDown destroys this only when a test set it.
	 */
	private ServiceController<UdpReceiveService> link;

	@Before
	public void setUp() throws Exception {
		device = TestSupport.device();
		server = TestSupport.server();
		SrvLink.reset(server);
		// The server keeps requests to itself and to the gateway in separate lists. server()
		// clears only the first, so the second is cleared here.
		server.gatewayRequests.clear();
		// away from home: nothing answers on the LAN
		TestSupport.prefs().edit().putString("lanTargetIP", "127.0.0.9").commit();
		TestSupport.resetLink();
		// Both Info flags start true, as refusedByServer and refusedByGateway set them before each
		// round. After a refusal the tests find both the flag and its Info partner false.
		pblvariables.NetworkMode_Auto = false;
		pblvariables.isloginServer = false;
		pblvariables.isloginServerInfo = true;
		pblvariables.isloginIPport = false;
		pblvariables.isloginIPportInfo = true;
		pblvariables.sendA2Num = 0;
		pblvariables.sendA5Num = 0;
		pblvariables.sendToWlan = 0;
		// This starts as four zero bytes, so the check after login can only pass if the server's
		// answer filled it.
		pblvariables.gatewayIpByServer = new byte[4];
		pblvariables.gatewayIpByOneway = null;
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		if (link != null) {
			link.destroy();
		}
		// The refusal test changes the device's MAC, so it is put back for later tests.
		device.mac = MAC;
	}

	@Test
	public void serverModeLogsInAtTheGatewayTheServerNamesAndSendsFramesThere() throws Exception {
		// selectNetmode 1 selects server mode. The network row has no domain, so the server is the
		// only way to reach the gateway.
		TestSupport.prefs().edit().putInt("selectNetmode", 1).commit();
		saveNetworkRow(TestSupport.SERVER_IP, "");
		mainPage();

		assertTrue(TestSupport.waitFor(8000, () -> pblvariables.islogin));
		byte[] a2 = find(server.requests, 0xA2);
		// A2 carries the gateway MAC in bytes 7–14.
		assertArrayEquals(DeviceStandIn.macBytes(MAC), Arrays.copyOfRange(a2, 7, 15));
		byte[] a5 = find(server.gatewayRequests, 0xA5);
		// A5, sent to the gateway, carries the password in bytes 7–10 and the MAC in bytes 11–18.
		assertEquals("1234", new String(a5, 7, 4));
		assertArrayEquals(DeviceStandIn.macBytes(MAC), Arrays.copyOfRange(a5, 11, 19));
		// The service stored the gateway address and port from the server's answer.
		assertArrayEquals(new byte[]{127, 0, 0, 2}, pblvariables.gatewayIpByServer);
		assertEquals(6000, pblvariables.PORT);
		assertTrue(TestSupport.waitFor(2000, () -> find(server.gatewayRequests, 0xA6) != null));

		// a screen's frame goes to that gateway
		device.requests.clear();
		// After login, a frame from the UDP sender reaches DeviceStandIn as command 0x0031 for
		// device 10.
		pblvariables.goClassUDP.SingleChannelControl((byte) 1, (byte) 10, 2, 80, 0, false, false);
		DeviceStandIn.Frame f = device.awaitRequest(0x0031, 2000);
		assertNotNull(f);
		assertEquals(10, f.device);
	}

	@Test
	public void underServerControlTheAppRegistersWithPasswordAndClientIdAndBeatsToTheServer() throws Exception {
		// cb_server_control switches A2 to its longer form, checked below.
		TestSupport.prefs().edit().putInt("selectNetmode", 1).putBoolean("cb_server_control", true).commit();
		saveNetworkRow(TestSupport.SERVER_IP, "");
		mainPage();

		assertTrue(TestSupport.waitFor(8000, () -> pblvariables.islogin));
		String clientId = TestSupport.prefs().getString("clientID", null);
		byte[] a2 = find(server.requests, 0xA2);
		// Length 54 = 22 bytes of header, password, MAC and the 187 at byte 20, plus the 32-byte
		// client id in bytes 22–53.
		assertEquals(54, a2.length);
		assertEquals("1234", new String(a2, 8, 4));
		assertArrayEquals(DeviceStandIn.macBytes(MAC), Arrays.copyOfRange(a2, 12, 20));
		assertEquals(187, a2[20] & 0xff);
		assertEquals(clientId, new String(a2, 22, 32));
		assertTrue(SrvLink.state(server).clients.containsKey(clientId));
		assertTrue(TestSupport.waitFor(2000, () -> find(server.requests, 0xA6) != null));
		// In this mode no A5 goes to the gateway, and the beats go to the server.
		assertTrue(server.gatewayRequests.isEmpty());
	}

	@Test
	public void autoModeTriesTheServerTenTimesThenLogsInThroughTheDomain() throws Exception {
		// no server at the saved address; the domain names the gateway
		saveNetworkRow("127.0.0.8", DeviceStandIn.DEFAULT_BIND);
		mainPage();

		// The 15 s wait covers the ten failed server tries and the domain login that follows.
		assertTrue(TestSupport.waitFor(15000, () -> pblvariables.islogin));
		assertEquals("Connect Server Fail", ShadowToast.getTextOfLatestToast());
		// Mode 2 marks the login made through the domain. LanLinkTest sees mode 0 on the LAN path.
		assertEquals(2, pblvariables.currentNetworkMode);
		assertNotNull(find(server.gatewayRequests, 0xA5));

		device.requests.clear();
		pblvariables.goClassUDP.SingleChannelControl((byte) 1, (byte) 11, 1, 100, 0, false, false);
		assertNotNull(device.awaitRequest(0x0031, 2000));
	}

	@Test
	public void eachRefusalOfServerAndGatewayIsToastedOnTheMainPage() throws Exception {
		TestSupport.prefs().edit().putInt("selectNetmode", 1).commit();
		saveNetworkRow(TestSupport.SERVER_IP, "");
		SrvLink.State st = SrvLink.state(server);
		// Removing the gateway makes the server's first answer "MAC wrong". Each later state is
		// set before the next round starts.
		SrvLink.Gateway gw = st.gateways.remove(MAC);
		mainPage();
		refusedByServer("MAC wrong");
		st.gateways.put(MAC, gw);
		gw.online = false;
		refusedByServer("IPPort Offline");
		gw.online = true;
		gw.version = 1;
		refusedByServer("Current IPPort version need update");
		gw.version = 3;
		gw.password = "4321";
		// With the gateway's password changed, the server still accepts, so the refusal comes from
		// the gateway at A5.
		refusedByServer(null);
		refusedByGateway("Password wrong");
		// the gateway at the address the server gave is another one
		SrvLink.Gateway other = new SrvLink.Gateway("1C-2F-00-00-00-00-00-09", "4321", true, 3);
		st.gateways.put(other.mac, other);
		// The device now answers with another gateway's MAC, so the MAC and the password both fail
		// until other's password matches.
		device.mac = other.mac;
		refusedByGateway("MAC and password wrong");
		other.password = "1234";
		refusedByGateway("MAC wrong");
		device.mac = MAC;
		gw.password = "1234";
		// With maxClients at 0 the gateway is full. It is set back to 4 before the final round.
		st.maxClients = 0;
		refusedByGateway("IPPort Login Full");
		st.maxClients = 4;
		// The A5 counter and flag are reset so a fresh A5 goes out under the restored state, and
		// this time the login succeeds.
		pblvariables.isloginIPportInfo = true;
		pblvariables.sendA5Num = 0;
		assertTrue(TestSupport.waitFor(3000, () -> pblvariables.islogin));
	}

	/** The server answers the next A2; text is the toast it gives (null: the server accepts). */
	private void refusedByServer(String text) throws Exception {
		// Resetting the toast keeps an earlier toast with the same text from ending the wait at
		// once.
		ShadowToast.reset();
		// Zeroing the counter and raising the Info flag makes the service send a fresh A2, which
		// is answered under the state set just before.
		pblvariables.sendA2Num = 0;
		pblvariables.isloginServerInfo = true;
		if (text == null) {
			assertTrue(TestSupport.waitFor(3000, () -> pblvariables.isloginServer));
		} else {
			assertTrue(text, TestSupport.waitFor(3000, () -> text.equals(ShadowToast.getTextOfLatestToast())));
			// After a refusal both server flags are false.
			assertTrue(!pblvariables.isloginServer && !pblvariables.isloginServerInfo);
		}
	}

	/** The gateway answers the next A5 with a refusal, toasted as text. */
	private void refusedByGateway(String text) throws Exception {
		ShadowToast.reset();
		pblvariables.sendA5Num = 0;
		pblvariables.isloginIPportInfo = true;
		// The text is also the assertion message, so a failure names the refusal it was waiting
		// for.
		assertTrue(text, TestSupport.waitFor(3000, () -> text.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!pblvariables.isloginIPport && !pblvariables.isloginIPportInfo);
	}

	/** The main page as the app opens it, with the link service it starts (Robolectric does not run startService). */
	private void mainPage() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, new Intent(TestSupport.app(), HomepageActivity.class)).setup().get();
		// The service is built from the Intent the page queued, so it gets whatever extras the
		// page put there.
		link = Robolectric.buildService(UdpReceiveService.class, shadowOf(home).getNextStartedService()).create();
	}

	/** The network row a user saves for remote access: gateway password 1234 and MAC, the server, the domain. */
	private static void saveNetworkRow(String serverIp, String domain) {
		SQLiteDatabase db = TestSupport.db();
		// Deleting first leaves exactly one network row. transfer is 1 here, while
		// TestSupport.saveNetworkRow writes 0.
		db.execSQL("delete from tbl_Network");
		db.execSQL("insert into tbl_Network (password, domain_name, subnetID, deviceID, iP_port_mac, priority, celluar_data_switch, serverIP, transfer, house_name)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"1234", domain, 1, 254, MAC, 1, 0, serverIp, 1, "home"});
		db.close();
	}

	/** The first CC packet with this command, or null. */
	static byte[] find(Iterable<byte[]> packets, int command) {
		for (byte[] p : packets) {
			// Byte 5 is signed, so it is masked before comparing. 0xA9 reads as -87 unmasked and
			// as 169 masked.
			if ((p[5] & 0xff) == command) {
				return p;
			}
		}
		return null;
	}
}
