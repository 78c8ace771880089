/*
 * Opens RoomControlActivity, taps the network-mode switch and picks domain mode in the
 * NetworkPopWindow. It then checks every place the choice lands: the pblvariables statics,
 * preferences, Hawk's upSocket value, the restarted UdpReceiveService, the switch icon and
 * database.xml.
 */
package caro.automation.room.widget;

import android.content.Intent;
import android.widget.PopupWindow;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import caro.automation.TestSupport;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.RoomControlActivity;
import caro.automation.service.UdpReceiveService;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkPopWindowTest {

	/** The mode statics live on in this JVM: back to the fresh-process values. */
	@After
	public void tearDown() {
		pblvariables.currentNetworkMode = 0;
		pblvariables.selectNetworkMode = 0;
		pblvariables.NetworkMode_Auto = false;
		pblvariables.islogin = false;
		pblvariables.isloginServer = false;
	}

	@Test
	public void domainModeIsSetSavedAndWrittenToDatabaseXml() throws Exception {
		Intent intent = new Intent(TestSupport.app(), RoomControlActivity.class)
				.putExtra("RoomID", 1).putExtra("RoomName", "Living Room");
		RoomControlActivity a = Robolectric.buildActivity(RoomControlActivity.class, intent).setup().get();
		a.findViewById(R.id.netmode_switch_all).performClick();
		PopupWindow popup = shadowOf(TestSupport.app()).getLatestPopupWindow();
		assertTrue(popup instanceof NetworkPopWindow && popup.isShowing());
		// Drains the services started while the activity came up, so the next
		// getNextStartedService after the click returns only the restart.
		while (shadowOf(TestSupport.app()).getNextStartedService() != null) {
		}

		popup.getContentView().findViewById(R.id.netmode_domain).performClick();

		assertFalse(popup.isShowing());
		// Domain is mode 2 in both statics, in the selectNetmode preference and in upSocket.
		assertEquals(2, pblvariables.currentNetworkMode);
		assertEquals(2, pblvariables.selectNetworkMode);
		assertFalse(pblvariables.NetworkMode_Auto);
		assertEquals(2, TestSupport.prefs().getInt("selectNetmode", -1));
		// NetModeAuto is stored as the int 0 once a mode is picked by hand.
		assertEquals(0, TestSupport.prefs().getInt("NetModeAuto", -1));
		// the receive service is started again on a new socket
		assertEquals(UdpReceiveService.class.getName(), shadowOf(TestSupport.app()).getNextStartedService().getComponent().getClassName());
		assertEquals(2, (int) Hawk.get("upSocket", 0));
		assertEquals(R.drawable.netmode_domain, shadowOf(a.findViewById(R.id.netmode_switch_all).getBackground()).getCreatedFromResId());
		// The file is read back as UTF-8; passing xml as the message prints the whole document if
		// the check fails.
		String xml = new String(Files.readAllBytes(new File(TestSupport.app().getExternalFilesDir(null), "TIS-Smarthome/database.xml").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<networkType>2</networkType><name>home</name>"));
	}
}
