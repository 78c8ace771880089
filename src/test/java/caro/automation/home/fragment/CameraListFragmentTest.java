/*
 * Tests the camera list page of HomeControlActivity against the HWDevSdk world from Cameras. That
 * world holds one camera of the test account with armFlag 1 and one camera shared to it from
 * another account. The single tbl_HwCamera row supplies the account the page signs in with. The
 * test then checks the two rows, their online and motion state, what a row and its icons start,
 * the motion switch, and giving the shared camera back.
 */
package caro.automation.home.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import caro.automation.TestSupport;
import caro.automation.home.HomeControlActivity;
import caro.automation.hwCamera.Cameras;
import caro.automation.hwCamera.activitys.PlayingActivity;
import caro.automation.hwCamera.activitys.RecordPlayActivity;
import caro.automation.hwCamera.activitys.settingactivitys.CameraSettingActivity;
import caro.automation.hwCamera.beans.User;
import caro.automation.view.CheckButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraListFragmentTest {

	@Test
	public void cameraPageListsTheAccountsCamerasAndARowOpensLiveViewPlaybackAndSettings() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		cam.armFlag = 1;
		HWDevSdk.addAccount("other@tis.com", "o");
		HWDevSdk.Camera shared = HWDevSdk.addCamera("TIS00007", "other@tis.com");
		shared.shares.put(Cameras.ACCOUNT, "0000-00-00 00:00:00");
		SQLiteDatabase db = TestSupport.db();
		// Old rows are deleted first so the page sees only this account.
		db.execSQL("delete from tbl_HwCamera");
		db.execSQL("insert into tbl_HwCamera (Account, Password) values (?, ?)", new Object[]{Cameras.ACCOUNT, Cameras.PASSWORD});
		db.close();
		// Cleared so the assert on User.name proves that the page set it from the database row.
		User.name = "";
		User.password = "";

		// the main page's camera entry: page 2 of the house pager, shown when there is a camera account
		Intent intent = new Intent(TestSupport.app(), HomeControlActivity.class);
		// The page number and flag array are put directly instead of coming from houseIntent.
		intent.putExtra("page_num", 2);
		intent.putExtra("ishaveData", new boolean[]{true, false, false, false});
		HomeControlActivity home = Robolectric.buildActivity(HomeControlActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager_home);
		assertEquals(2, pager.getCurrentItem());
		ListView list = (ListView) home.findViewById(R.id.lv_camera);
		View screen = home.getWindow().getDecorView();
		assertTrue(Cameras.waitFor(3000, () -> list.getAdapter().getCount() == 2
				&& TestSupport.texts(screen).contains("Share from other@tis.com")));
		assertEquals(Cameras.ACCOUNT, User.name);
		assertTrue(Cameras.waitFor(2000, () -> {
			// texts is called for its side effect of laying the list out, so getChildAt(0) shows
			// the adapter's latest state on each poll.
			TestSupport.texts(screen);
			return list.getChildAt(0).findViewById(R.id.iv_online_state).getVisibility() == View.VISIBLE
					&& ((CheckButton) list.getChildAt(0).findViewById(R.id.tb_motion)).isCheck();
		}));

		// the row opens the live view, its icons the playback and the settings
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent live = TestSupport.started(home);
		assertEquals(PlayingActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(cam.sn, live.getStringExtra("device_ID"));
		assertEquals(cam.devIndex, live.getIntExtra("device_Info", 0));
		// Row 0 is the account's own camera, so isFromShare is false.
		assertFalse(live.getBooleanExtra("isFromShare", true));
		assertEquals(cam.latestVersion, live.getStringExtra("version"));
		list.getChildAt(0).findViewById(R.id.iv_record).performClick();
		Intent playback = TestSupport.started(home);
		assertEquals(RecordPlayActivity.class.getName(), playback.getComponent().getClassName());
		assertEquals("yes", playback.getStringExtra("isOnline"));
		list.getChildAt(0).findViewById(R.id.iv_camera_setting).performClick();
		Intent settings = TestSupport.started(home);
		assertEquals(CameraSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(cam.sn, settings.getStringExtra("strSN"));

		// the motion switch of the row, and giving back the camera shared with this account
		list.getChildAt(0).findViewById(R.id.tb_motion).performClick();
		// The motion click turns armFlag from 1 to 0 and sets sensitiveLevel to 5 on the camera.
		assertTrue(Cameras.waitFor(2000, () -> cam.armFlag == 0 && cam.sensitiveLevel == 5));
		// Row 1 is the shared camera; its settings icon asks for confirmation, and OK gives the
		// camera back, which removes the row and the share entry.
		list.getChildAt(1).findViewById(R.id.iv_camera_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(Cameras.waitFor(2000, () -> list.getAdapter().getCount() == 1));
		assertFalse(shared.shares.containsKey(Cameras.ACCOUNT));
	}
}
