/*
 * Covers the room editor's own header and its navigation. The tests edit room 2's name and icon,
 * take a camera photo through crop for room 3 and cancel a crop. They also add room 6 from
 * settings, open the home with isFrom 3, jump to the music page, and leave with Back by cancelling
 * and by discarding. Each checks the stored tbl_Room row and, where the editor moves on, the
 * Intent of the next screen.
 */
package caro.automation.modify;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.room.RoomControlActivity;
import caro.automation.setting.GetDefultPictureActivity;
import caro.automation.setting.SettingActivity;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: editing a room, adding a room, setting up the home; the icon pickers; Back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class ModifyRoomDataTest {

	@Test
	public void editRoomWithBuiltInIconSavesAndReturnsToTheRoom() throws Exception {
		ModifyRoomData a = Editor.open(1, 2, "lighting").get();
		// Room 2 is named Kitchen before any edit.
		assertEquals("Kitchen", ((android.widget.EditText) a.findViewById(R.id.et_modify_room_name)).getText().toString());

		a.findViewById(R.id.iv_modify_room_icon).performClick();
		Editor.clickInDialog(R.id.tv_defaul);
		GetDefultPictureActivity picker = Editor.openStarted(a, GetDefultPictureActivity.class).get();
		// The picker is handed 21 icon resources; grid position 6 gives room_7, as icons count
		// from room_1.
		assertEquals(21, picker.getIntent().getIntArrayExtra("picRes").length);
		Editor.click((GridView) picker.findViewById(R.id.gv_pic), 6);
		assertTrue(picker.isFinishing());
		Editor.giveResult(a, picker);
		assertEquals(R.drawable.room_7, shadowOf(((ImageView) a.findViewById(R.id.iv_modify_room_icon)).getDrawable()).getCreatedFromResId());

		Editor.type(a, R.id.et_modify_room_name, "Study");
		Intent next = Editor.save(a);

		// The icon is stored by resource name, not by resource id.
		assertEquals(Arrays.asList("Study|room_7"), Editor.rows("select RoomName, IconName from tbl_Room where RoomID = 2"));
		assertEquals(RoomControlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("RoomID", 0));
		assertEquals("Study", next.getStringExtra("RoomName"));
		// The room screen is reopened on the tab the editor was opened with.
		assertEquals("lighting", next.getStringExtra("currentTab"));
	}

	@Test
	public void cameraPhotoIsCroppedAndStoredAsTheRoomIcon() throws Exception {
		ModifyRoomData a = Editor.open(1, 3, null).get();
		// The camera permission is granted up front, and the media provider is registered, before
		// the camera path is started.
		shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
		Editor.mediaProvider();
		a.findViewById(R.id.iv_modify_room_icon).performClick();
		Editor.clickInDialog(R.id.tv_camera);

		// The first result answers the capture with no data; the next request, the crop, works on
		// temp.jpg in the external cache folder.
		Intent camera = Editor.giveResult(a, -1, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Uri.fromFile(new File(a.getExternalCacheDir(), "temp.jpg")), shadowOf(a).peekNextStartedActivityForResult().intent.getData());
		Intent crop = Editor.giveResult(a, -1, new Intent().putExtra("data", Bitmap.createBitmap(190, 260, Bitmap.Config.ARGB_8888)));
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop asked for 190 by 260 output; the result is written as photo_Room_3.png under
		// the external files folder.
		assertEquals(190, crop.getIntExtra("outputX", 0));
		assertEquals(260, crop.getIntExtra("outputY", 0));
		assertTrue(new File(a.getExternalFilesDir(null), "TIS-Smarthome/photo_Room_3.png").isFile());

		Editor.save(a);
		assertEquals(Arrays.asList("Master Room|photo_Room_3"), Editor.rows("select RoomName, IconName from tbl_Room where RoomID = 3"));
	}

	@Test
	public void cancelledCropKeepsTheRoomIcon() throws Exception {
		List<String> before = Editor.rows("select RoomName, IconName from tbl_Room where RoomID = 3");
		ModifyRoomData a = Editor.open(1, 3, null).get();
		shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
		Editor.mediaProvider();
		a.findViewById(R.id.iv_modify_room_icon).performClick();
		Editor.clickInDialog(R.id.tv_camera);
		// RESULT_OK answers the capture and RESULT_CANCELED the crop, so the name and icon row
		// must stay as it was.
		Editor.giveResult(a, Activity.RESULT_OK, null);
		Editor.giveResult(a, Activity.RESULT_CANCELED, null);

		Editor.save(a);
		assertEquals(before, Editor.rows("select RoomName, IconName from tbl_Room where RoomID = 3"));
	}

	@Test
	public void addRoomInsertsTheRoom() throws Exception {
		// isFrom 2 is the settings path; room 6 is new here.
		ModifyRoomData a = Editor.open(2, 6, null).get();
		Editor.type(a, R.id.et_modify_room_name, "Garage");
		Intent next = Editor.save(a);

		// A room added without choosing an icon gets room_1.
		assertEquals(Arrays.asList("Garage|room_1"), Editor.rows("select RoomName, IconName from tbl_Room where RoomID = 6"));
		assertEquals(RoomControlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("RoomID", 0));
	}

	@Test
	public void homeHasThreePagesAndReturnsToSettings() throws Exception {
		// isFrom 3 with room 0 opens the home itself, named Home.
		ModifyRoomData a = Editor.open(3, 0, null).get();
		assertEquals("Home", ((android.widget.EditText) a.findViewById(R.id.et_modify_room_name)).getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_modify);
		// The home has three pages; on page 1 the security icon is on and moods is off.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.security_on, shadowOf(((ImageView) a.findViewById(R.id.iv_modify_security)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.moods_off, shadowOf(((ImageView) a.findViewById(R.id.iv_modify_moods)).getDrawable()).getCreatedFromResId());

		Intent next = Editor.save(a);
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		// tbl_Room holds five rows after the home is saved.
		assertEquals(5, Editor.rows("select * from tbl_Room").size());
	}

	@Test
	public void musicTabOpensTheAudioPage() throws Exception {
		ModifyRoomData a = Editor.open(1, 1, "new_music").get();
		// The "new_music" tab opens page index 2.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager_modify)).getCurrentItem());
	}

	@Test
	public void backOffersCancelAndDiscard() throws Exception {
		ActivityController<ModifyRoomData> c = Editor.open(1, 2, "mood");
		ModifyRoomData a = c.get();
		Editor.type(a, R.id.et_modify_room_name, "Changed");
		a.onBackPressed();
		// Cancel closes the dialog and keeps the editor open.
		Editor.clickInDialog(R.id.tv_cancel);
		assertFalse(a.isFinishing());

		a.onBackPressed();
		// Discarding returns to the room screen on the "mood" tab and leaves the stored name as
		// Kitchen.
		Editor.clickInDialog(R.id.tv_no_save);
		Intent next = TestSupport.started(a);
		assertEquals(RoomControlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("mood", next.getStringExtra("currentTab"));
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("Kitchen"), Editor.rows("select RoomName from tbl_Room where RoomID = 2"));
	}
}
