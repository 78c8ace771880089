package caro.automation.modify;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.modify.activitydialog.DialogAddBrandModify;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.setting.GetBrandTypeActivity;
import standin.DeviceStandIn;
import standin.ServerStandIn;
import standin.SrvIrCodes;

import com.tiscontrol.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: an AC code from the server's library, tested on and stored in the IR emitter (0xD906). */
@RunWith(RobolectricTestRunner.class)
public class BrandCodeTest {

	private ServiceController<UdpReceiveService> link;

	@After
	public void tearDown() {
		// The link is set only once the test starts it, so a failure before that leaves it null.
		if (link != null) {
			link.destroy();
		}
	}

	@Test
	public void acCodeOfABrandIsTestedAndStored() throws Exception {
		TestSupport.server();
		link = TestSupport.link();
		DeviceStandIn device = TestSupport.device();
		// the server address setting, as the Network screen saves it
		Editor.exec("update tbl_Network set serverIP = ?", TestSupport.SERVER_IP);
		// Clearing the request log lets each poll() below take this test's requests in the order
		// they were sent.
		SrvIrCodes.requests.clear();

		// as the Wi-Fi device screen opens it for the AC1 slot of the IR emitter 1/50
		Intent intent = new Intent().putExtra("isModify", "AC1").putExtra("subnetID", 1).putExtra("deviceID", 50);
		DialogAddBrandModify dialog = Robolectric.buildActivity(DialogAddBrandModify.class, intent).setup().get();
		dialog.findViewById(R.id.btn_add_brand).performClick();
		GetBrandTypeActivity brands = Editor.openStarted(dialog, GetBrandTypeActivity.class).get();
		RecyclerView list = (RecyclerView) brands.findViewById(R.id.rv_brand);
		assertTrue(TestSupport.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
		// The brand list must hold exactly four rows, fetched with one getBrandInfo request for
		// button 1.
		assertEquals("/getBrandInfo {\"ButtonID\":1}", SrvIrCodes.requests.poll());
		assertEquals(Arrays.asList("Carrier", "Daikin", "Gree", "Midea"), TestSupport.texts(list));
		// Child 2 of the four rows is Gree, and after the result is handed back the brand button
		// must show it.
		list.getChildAt(2).performClick();
		Editor.giveResult(dialog, brands);
		assertEquals("Gree", ((TextView) dialog.findViewById(R.id.btn_add_brand)).getText().toString());

		TextView counter = (TextView) dialog.findViewById(R.id.tv_pencent);
		assertTrue(TestSupport.waitFor(5000, () -> counter.getText().toString().equals("1/3")));
		String ask = SrvIrCodes.requests.poll();
		// The first code request must name Gree and carry the button ID as the string "1".
		assertTrue(ask, ask.startsWith("/getIRCodeInfo") && ask.contains("\"Brand_EN\":\"Gree\"") && ask.contains("\"ButtonID\":\"1\""));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_light_rgb_t_r).getVisibility());

		// Next sends the second code to be emitted (two frames: 53 bytes)
		dialog.findViewById(R.id.btn_next).performClick();
		assertEquals("2/3", counter.getText().toString());
		DeviceStandIn.Device emitter = device.device(1, 50);
		byte[] code = acCode(1002);
		assertTrue(TestSupport.waitFor(5000, () -> "send success".equals(ShadowToast.getTextOfLatestToast())));
		// After Next the emitter must have emitted exactly the body acCode builds for library key
		// 1002.
		assertArrayEquals(code, (byte[]) emitter.values.get("irEmitted"));

		// Save stores it in the AC1 slot and closes the dialog
		dialog.findViewById(R.id.btn_save).performClick();
		assertTrue(TestSupport.waitFor(5000, dialog::isFinishing));
		assertEquals("Save success", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(code, (byte[]) emitter.values.get("irSlot1"));
		// Save must store the same bytes in slot 1 and record the brand and code position as
		// "Gree-2".
		assertEquals("Gree-2", pblvariables.REMARK_BRAND);
	}

	/** The AC code frame body the app builds from a library line: header, codes (first one +1), 0xFF, sum. */
	private static byte[] acCode(int key) throws Exception {
		for (String line : Files.readAllLines(ServerStandIn.dataFile("ircodes.txt").toPath())) {
			// Lines split on '|'; only four-field lines whose third field equals the key are used,
			// and the fourth field holds comma-separated hex bytes.
			String[] parts = line.split("\\|");
			if (parts.length == 4 && parts[2].equals(key + "")) {
				String[] hex = parts[3].split(",");
				// The fixed 11-byte header carries the key's high and low bytes in positions 2 and
				// 3; key 1002, 0x03EA, gives 0x03 and 0xEA.
				List<Integer> body = new ArrayList<Integer>(Arrays.asList(0x30, 0x01, key >> 8, key & 0xff, 0x19, 0x01, 0x02, 0x01, 0x01, 0x01, 0x01));
				for (int i = 0; i < hex.length; i++) {
					// Only the first code byte gets 1 added, masked back to one byte, so 0xFF
					// becomes 0x00.
					body.add((Integer.parseInt(hex[i], 16) + (i == 0 ? 1 : 0)) & 0xff);
				}
				body.add(0xff);
				int sum = 0;
				for (int b : body) {
					sum += b;
				}
				// The checksum is the low byte of the sum of every earlier byte, the 0xFF
				// included.
				body.add(sum & 0xff);
				byte[] out = new byte[body.size()];
				for (int i = 0; i < out.length; i++) {
					// Values 128 to 255 narrow to negative bytes, which is how assertArrayEquals
					// compares them with the emitter's bytes.
					out[i] = (byte) (int) body.get(i);
				}
				return out;
			}
		}
		// A key that matches no line fails the test at once instead of returning an empty body.
		throw new AssertionError("no code " + key);
	}
}
