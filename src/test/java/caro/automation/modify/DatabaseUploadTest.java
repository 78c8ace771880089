/*
 * Runs the upload path from the transfer screen through to the files on disk. The transfer screen
 * starts MyServer, and the test creates and starts that service itself from the captured Intent so
 * that it serves during the test. The upload screen lists the home databases; one is selected and
 * sent, and the test waits for the screen to finish. The bytes of the home database must then
 * match the shared and upload copies and what the file server returns on port 8081. The finally
 * block destroys the service so it does not outlive the test.
 */
package caro.automation.modify;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import caro.automation.TestSupport;
import caro.automation.publicunit.pblvariables;
import caro.automation.server.MyServer;
import caro.automation.setting.TransferActivity;

import com.tiscontrol.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the transfer screen runs the device's HTTP server; the chosen homes' databases are posted to it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUploadTest {

	@Test
	public void selectedHomeIsPostedToPort8080AndTheAnswerSaved() throws Exception {
		TestSupport.device();
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
		Intent started = shadowOf(transfer).getNextStartedService();
		assertEquals(MyServer.class.getName(), started.getComponent().getClassName());
		// Robolectric only records started services, so the test builds this one from the Intent,
		// otherwise nothing would answer the upload.
		ServiceController<MyServer> server = Robolectric.buildService(MyServer.class, started).create().startCommand(0, 1);
		try {
			transfer.findViewById(R.id.btn_transfer_upload).performClick();
			Intent next = TestSupport.started(transfer);
			DatabaseSelectUpload upload = Robolectric.buildActivity(DatabaseSelectUpload.class, next).setup().get();
			ListView homes = (ListView) upload.findViewById(R.id.lv_db);
			assertTrue(TestSupport.texts(homes).contains("home"));
			// Tapping the first row's rl_database selects that home before sending.
			homes.getChildAt(0).findViewById(R.id.rl_database).performClick();
			upload.findViewById(R.id.btn_select_and_send_database).performClick();

			// The test waits up to 10000 ms for the upload screen to finish before checking the
			// toast and the files.
			assertTrue(TestSupport.waitFor(10000, upload::isFinishing));
			assertEquals("Success！", ShadowToast.getTextOfLatestToast());
			File root = new File(TestSupport.app().getExternalFilesDir(null), "TIS-Smarthome");
			byte[] sent = Files.readAllBytes(new File(root, "home/home.db3").toPath());
			assertArrayEquals(sent, Files.readAllBytes(new File(root, "share/home.db3").toPath()));
			assertArrayEquals(sent, Files.readAllBytes(new File(root, "upload/home.db3").toPath()));
			// Sending also leaves a six-digit security code in pblvariables.
			assertTrue(pblvariables.security_code.matches("\\d{6}"));
			// the file server beside it hands the shared copy out on port 8081
			assertArrayEquals(sent, new java.net.URL("http://127.0.0.1:8081/home.db3").openStream().readAllBytes());
		} finally {
			server.destroy();
		}
	}
}
