/*
 * Opens HomepageActivity against ServerStandIn with one home whose MAC is written into
 * database.xml. It reads the A9 packet back from server.requests byte by byte, checks that SrvLink
 * recorded the client id with that home, and checks that only one A9 went out once the server
 * answered.
 */
package caro.automation;

import android.content.Intent;

import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.utils.MoreDBSetA9Util;
import standin.DeviceStandIn;
import standin.ServerStandIn;
import standin.SrvLink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push registration: the main page tells the forwarding server its push client id and its homes' gateways (A9/AA). */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	private static final String MAC = DeviceStandIn.DEFAULT_MAC;
	private ServiceController<UdpReceiveService> link;

	@After
	public void tearDown() {
		// The single test always sets link, so there is no null check here.
		link.destroy();
	}

	@Test
	public void mainPageSendsA9UntilTheServerAnswers() throws Exception {
		link = TestSupport.link();
		ServerStandIn server = TestSupport.server();
		SrvLink.reset(server);
		// the gateway MAC the user saved on the Network screen
		TestSupport.prefs().edit().putString("networkP2p", MAC).commit();
		// The home entry's MAC is changed by parsing database.xml into ModifyInfo.mdbList, editing
		// entry 0 and writing the file back. The home list at the end of A9 comes from this.
		MoreDBSetA9Util.domParseXML("home");
		ModifyInfo.mdbList.get(0).setMac(MAC);
		MoreDBSetA9Util.createXmlFile();
		// The flag is cleared so the wait below can only be ended by the answer to this page's A9.
		pblvariables.sendA9 = false;

		Robolectric.buildActivity(HomepageActivity.class, new Intent(TestSupport.app(), HomepageActivity.class)).setup();

		assertTrue(TestSupport.waitFor(3000, () -> pblvariables.sendA9));
		String clientId = TestSupport.prefs().getString("clientID", null);
		assertEquals(PushManager.getInstance().getClientid(TestSupport.app()), clientId);
		byte[] a9 = RemoteLinkTest.find(server.requests, 0xA9);
		// Layout checked: bytes 8–15 hold the gateway MAC, 16 and 17 are both 187, and 18–49 hold
		// the 32-byte client id. Byte 50 is 1 and is followed by the one home's MAC in bytes
		// 51–58.
		assertArrayEquals(DeviceStandIn.macBytes(MAC), Arrays.copyOfRange(a9, 8, 16));
		assertEquals(187, a9[16] & 0xff);
		assertEquals(187, a9[17] & 0xff);
		assertEquals(clientId, new String(a9, 18, 32));
		assertEquals(1, a9[50]);
		assertArrayEquals(DeviceStandIn.macBytes(MAC), Arrays.copyOfRange(a9, 51, 59));
		assertEquals(Collections.singletonList(MAC), SrvLink.state(server).clients.get(clientId).homes);
		// answered: no more sends
		Thread.sleep(1200);
		int sent = 0;
		for (byte[] p : server.requests) {
			sent += (p[5] & 0xff) == 0xA9 ? 1 : 0;
		}
		assertEquals(1, sent);
	}
}
