/*
 * Tests the room screen. It checks which tabs show for a room's rows, which Activity each tab
 * starts, the room chooser, the message, network and settings buttons, and the link kept when one
 * room screen replaces another. The setup empties the device tables, gives the Living Room a
 * light, a curtain and an audio player, and gives the Kitchen only a mood, so each test knows
 * exactly which tabs each room has.
 */
package caro.automation.room;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.caldebex.pushactivity.MessageActivity;
import com.tiscontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import caro.automation.TestSupport;
import caro.automation.dialog.PermissionsDialog;
import caro.automation.modify.ModifyRoomData;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.ipCarema.IpCaremaActivity;
import caro.automation.room.widget.NetworkPopWindow;
import caro.automation.utils.MD5Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomControlTest {

	@Before
	public void rows() {
		RoomRows.clear();
		// Living Room (1): a light, a curtain and an audio player of the newer kind; Kitchen (2): a mood
		RoomRows.sql("insert into tbl_Light (ID, RoomID, SubnetID, DeviceID, Channel, LightID, LightRemark, LightType,"
				+ " IconNameOfLightOn, IconNameOfLightOff, Brightness, USID, Fade, Rgb) values (0, 1, 1, 20, 1, 1, 'Lamp', 1,"
				+ " 'light_01_on', 'light_01_off', 0, 0, 0, 0)");
		RoomRows.sql("insert into tbl_Curtain (ID, RoomID, SubnetID, DeviceID, CurtainID, CurtainType, CurtainRemark,"
				+ " SwitchNo, SwitchNo2, reverseControl) values (0, 1, 1, 40, 1, 2, 'Blind', 1, 2, 0)");
		// This audio row's null Version goes with the new_music tag checked in the first test.
		RoomRows.sql("insert into tbl_Audio (RoomID, SubnetID, DeviceID, Version) values (1, 1, 50, null)");
		RoomRows.sql("insert into tbl_Mood (ID, RoomID, MoodID, MoodName, MoodIconName, LightBool, Ac1Bool, Ac2Bool,"
				+ " FloorBool, DiyBool, AudioBool) values (0, 2, 1, 'Dinner', 'lsv_dinning', 0, 0, 0, 0, 0, 0)");
	}

	@Test
	public void showsTheTabsOfTheRoomsRowsAndOpensTheChosenTab() throws Exception {
		RoomControlActivity room = RoomRows.room(1, "Living Room", "new_music").get();
		assertEquals(View.VISIBLE, room.findViewById(R.id.main_tab_light).getVisibility());
		assertEquals(View.VISIBLE, room.findViewById(R.id.main_tab_curtain).getVisibility());
		assertEquals(View.VISIBLE, room.findViewById(R.id.main_tab_zaudio_new).getVisibility());
		// Every tab whose table has no Living Room rows must be hidden.
		for (int id : new int[] { R.id.main_tab_hvac, R.id.main_tab_zaudio, R.id.main_tab_zaudio_new_2, R.id.main_tab_moods,
				R.id.main_tab_fan, R.id.main_tab_socket, R.id.main_tab_android_tv, R.id.main_tab_xbmc, R.id.main_tab_carema,
				R.id.main_tab_security, R.id.main_tab_meters }) {
			assertEquals(View.GONE, room.findViewById(id).getVisibility());
		}
		TabHost tabs = (TabHost) room.findViewById(R.id.my_tabhost);
		assertEquals("new_music", tabs.getCurrentTabTag());
		assertEquals(AudioNewPlayerActivity2.class.getName(), RoomRows.tabIntent(room, "new_music").getComponent().getClassName());
		// The xbmc tab is hidden, yet its tab spec still exists, so specs are registered whatever
		// the rows.
		assertEquals(KodiActivity.class.getName(), RoomRows.tabIntent(room, "xbmc").getComponent().getClassName());

		// With no camera rows, the camera tab's Activity still opens and says so.
		assertTrue(TestSupport.texts(RoomRows.tab(room, "ipcarema", IpCaremaActivity.class).get().getWindow().getDecorView())
				.contains("No camera in this room"));

		room.findViewById(R.id.main_tab_curtain).performClick();
		assertEquals("curtain", tabs.getCurrentTabTag());
		// The curtain tab's Activity is built to check that it can be created for this room.
		RoomRows.tab(room, "curtain", CurtainListActivity.class);

		// the Kitchen has no curtain: the first tab it has opens instead
		RoomControlActivity kitchen = RoomRows.room(2, "Kitchen", "curtain").get();
		assertEquals("mood", ((TabHost) kitchen.findViewById(R.id.my_tabhost)).getCurrentTabTag());
		assertEquals(View.GONE, kitchen.findViewById(R.id.main_tab_light).getVisibility());
	}

	@Test
	public void switchesRoomsOpensMessagesSettingsAndTheNetworkPopup() throws Exception {
		RoomControlActivity room = RoomRows.room(1, "Living Room", "curtain").get();

		room.findViewById(R.id.layout_choose_room).performClick();
		PopupWindow chooser = shadowOf(TestSupport.app()).getLatestPopupWindow();
		ListView rooms = (ListView) chooser.getContentView().findViewById(R.id.lv_dialog);
		TestSupport.texts(chooser.getContentView());
		// Position 1 of the chooser is the Kitchen. The click starts a new room screen for it and
		// finishes the current one.
		assertEquals("Kitchen", rooms.getItemAtPosition(1));
		rooms.performItemClick(rooms.getChildAt(1), 1, 1);
		Intent next = TestSupport.started(room);
		assertEquals(RoomControlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("RoomID", 0));
		assertEquals("Kitchen", next.getStringExtra("RoomName"));
		// The new screen is asked for the tab that was showing, curtain, not its own first tab.
		assertEquals("curtain", next.getStringExtra("currentTab"));
		assertTrue(room.isFinishing());

		// An empty currentTab still opens the screen, because the message and network buttons do
		// not depend on a tab.
		room = RoomRows.room(1, "Living Room", "").get();
		room.findViewById(R.id.rl_message).performClick();
		assertEquals(MessageActivity.class.getName(), TestSupport.started(room).getComponent().getClassName());

		room.findViewById(R.id.netmode_switch_all).performClick();
		assertTrue(shadowOf(TestSupport.app()).getLatestPopupWindow() instanceof NetworkPopWindow);
		assertTrue(shadowOf(TestSupport.app()).getLatestPopupWindow().isShowing());

		// settings: the admin password is asked for, then the room editor opens
		TestSupport.prefs().edit().putString("Admin", MD5Utils.md5Password("admin|TIS|1234"))
				.putBoolean("AdminPwdIsEnter", false).commit();
		// The Admin pref holds md5Password of user name, "TIS" and password joined by "|", so
		// admin and 1234 match it. AdminPwdIsEnter false makes the click ask for the login.
		room.findViewById(R.id.roomControl_setParams).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PermissionsDialog);
		((EditText) dialog.findViewById(R.id.et_setup_username)).setText("admin");
		((EditText) dialog.findViewById(R.id.et_setup_pwd)).setText("1234");
		((Button) dialog.findViewById(R.id.ok)).performClick();
		// The main looper is idled so the work posted by the OK click has run before the started
		// Intent is read.
		ShadowLooper.idleMainLooper();
		next = TestSupport.started(room);
		assertEquals(ModifyRoomData.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("roomId", 0));
		assertEquals(1, next.getIntExtra("isFrom", 0));
		// The editor opens on its lighting tab, with roomId 1 and isFrom 1 as extras.
		assertEquals("lighting", next.getStringExtra("currentTab"));
		assertTrue(room.isFinishing());

		// within the hour the editor opens without asking
		room = RoomRows.room(1, "Living Room", "").get();
		room.findViewById(R.id.roomControl_setParams).performClick();
		assertEquals(ModifyRoomData.class.getName(), TestSupport.started(room).getComponent().getClassName());
		// Passes when no second PermissionsDialog appeared: the latest dialog is still the first
		// one, or it is not a login dialog.
		assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof PermissionsDialog);
	}

	@Test
	public void theOldRoomClosingAfterASwitchLeavesTheNewRoomItsLink() throws Exception {
		// a room switch finishes the old screen; it is destroyed after the new one is created
		ActivityController<RoomControlActivity> living = RoomRows.room(1, "Living Room", "");
		ActivityController<RoomControlActivity> kitchen = RoomRows.room(2, "Kitchen", "");
		// The Living Room is destroyed after the Kitchen was created, as happens after a real
		// switch.
		living.pause().stop().destroy();
		// The old screen's destroy must neither raise the socket cancel flag nor stop the link
		// service that the Kitchen screen still uses.
		assertFalse(pblvariables.mblnNeedCancelToWaitInUDPSocket);
		assertNull(shadowOf(TestSupport.app()).getNextStoppedService());
		kitchen.pause().stop().destroy();
	}
}
