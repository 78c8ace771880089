/*
 * Checks the room editor's TV page in its two modes. In remote-control mode, the favourites dialog
 * writes tbl_Tv as soon as it closes. Save writes one tbl_RemoteControl row for each chosen device
 * and sets the edited room's tv_version to 1. The intent it returns opens a room screen with the
 * Android TV tab showing. In the old mode, keys typed on the TV, DVD and favourite pages are saved
 * to tbl_Tv, and tv_version is 0.
 */
package caro.automation.modify;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.modify.fragment.DvdFragment;
import caro.automation.modify.fragment.FavFragment;
import caro.automation.modify.fragment.TvFragment;
import caro.automation.modify.fragment.new_tv_ck.NewTVCheckFragment;
import caro.automation.room.RoomControlActivity;
import caro.automation.view.SettingTVFavItemView;
import caro.automation.view.SettingTVorDVDItemView;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;

/** Job 5: the TV page, with the remote-control devices and favourites, or the old TV, DVD and favourite keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class TvModifyTest {

	@Before
	public void freshProcess() {
		// Both flags are static and keep their values between tests in one process, so each test
		// starts them at false.
		TvModifyFragment.favRadiobutton = false;
		NewTVCheckFragment.autoRemoteFav = false;
	}

	@Test
	public void remoteControlDevicesAndFavourites() throws Exception {
		// Rooms 1 and 2 already have version rows; the edited room 3 has none until save.
		Editor.exec("insert into tbl_Version (RoomID, tv_version) values (?, ?)", 1, 0);
		Editor.exec("insert into tbl_Version (RoomID, tv_version) values (?, ?)", 2, 0);
		// the room screen of room 1 was the last one shown
		((MyApplication) TestSupport.app()).SetRoomID(1);
		ModifyRoomData a = Editor.open(1, 3, "android TV").get();
		View tv = Editor.page(a, TvModifyFragment.class).getView();
		// The remote-control radio button brings up NewTVCheckFragment, which holds the device
		// checkboxes and fields.
		tv.findViewById(R.id.rb_set_remotecontrol).performClick();
		View remote = Editor.page(a, NewTVCheckFragment.class).getView();
		((CheckBox) remote.findViewById(R.id.cb_choose_tv)).setChecked(true);
		((CheckBox) remote.findViewById(R.id.cb_choose_dvd)).setChecked(true);
		Editor.type(remote, R.id.et_tv_subnet_id, "1");
		Editor.type(remote, R.id.et_tv_device_id, "70");

		// touching the unchecked favourites box opens the favourites dialog
		CheckBox fav = (CheckBox) remote.findViewById(R.id.cb_choose_fav);
		// A lone ACTION_DOWN is not a click, so the box stays unchecked while the dialog opens.
		// The box is checked by the click after the dialog closes.
		fav.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		ListView favs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_modify_fav);
		TestSupport.texts(favs);
		SettingTVFavItemView row = (SettingTVFavItemView) favs.getChildAt(0);
		row.getEd_tv_subid().setText("1");
		row.getEd_tv_devid().setText("70");
		row.getEd_tv_channel1().setText("5");
		row.getEd_tv_onoff1().setText("1");
		// Closing the dialog writes the favourite straight away. The row is ButtonID 0, subnet 1,
		// device 70, channel 5, status 1, and ChannelType 0, because the first channel pair was
		// filled.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(Arrays.asList("0|1|70|5|1|0"), Editor.rows("select ButtonID, SubnetID, DeviceID, Channel, Status, ChannelType from tbl_Tv where RoomID = 3 and Type = 2"));
		fav.performClick();

		Intent next = Editor.save(a);
		// One row for each of the three checked boxes, all with the subnet 1 and device 70 typed
		// into the TV fields, sorted by Type.
		assertEquals(Arrays.asList("1|70|3", "1|70|6", "1|70|8"), Editor.rows("select SubnetID, DeviceID, Type from tbl_RemoteControl where RoomID = 3 order by Type"));
		// Only room 3, the edited room, changes: a version row with 1 appears, and rooms 1 and 2
		// stay at 0.
		assertEquals(Arrays.asList("1|0", "2|0", "3|1"), Editor.rows("select RoomID, tv_version from tbl_Version order by RoomID"));
		// The intent returned by save builds the room screen, so its tab set depends on what was
		// just saved.
		RoomControlActivity room = Robolectric.buildActivity(RoomControlActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, room.findViewById(R.id.main_tab_android_tv).getVisibility());
	}

	@Test
	public void oldTvDvdAndFavouriteKeys() throws Exception {
		ModifyRoomData a = Editor.open(1, 2, "android TV").get();
		View tv = Editor.page(a, TvModifyFragment.class).getView();
		// The old-TV radio button shows the separate TV, DVD and favourites pages filled below.
		tv.findViewById(R.id.rb_set_old_tv).performClick();

		ListView keys = (ListView) Editor.page(a, TvFragment.class).getView().findViewById(R.id.lv_modify_tv);
		TestSupport.texts(keys);
		// The first TV key is saved as Type 0, ButtonID 0, with no ChannelType (null).
		SettingTVorDVDItemView power = (SettingTVorDVDItemView) keys.getChildAt(0);
		power.getEd_tv_subid().setText("1");
		power.getEd_tv_devid().setText("80");
		power.getEd_tv_channel().setText("3");
		power.getEd_tv_onoff().setText("1");
		ListView dvd = (ListView) Editor.page(a, DvdFragment.class).getView().findViewById(R.id.lv_modify_dvd);
		TestSupport.texts(dvd);
		// The second DVD row is position 1, so it is saved as Type 1, ButtonID 1, with ChannelType
		// 0.
		SettingTVorDVDItemView play = (SettingTVorDVDItemView) dvd.getChildAt(1);
		play.getEd_tv_subid().setText("1");
		play.getEd_tv_devid().setText("81");
		play.getEd_tv_channel().setText("2");
		play.getEd_tv_onoff().setText("1");
		ListView favs = (ListView) Editor.page(a, FavFragment.class).getView().findViewById(R.id.lv_modify_fav);
		TestSupport.texts(favs);
		SettingTVFavItemView first = (SettingTVFavItemView) favs.getChildAt(0);
		first.getEd_tv_subid().setText("1");
		first.getEd_tv_devid().setText("82");
		// Filling the second channel/on-off pair saves ChannelType 1, where the first pair saved 0
		// in the other test.
		first.getEd_tv_channel2().setText("4");
		first.getEd_tv_onoff2().setText("0");

		Editor.save(a);
		assertEquals(Arrays.asList("0|0|1|80|3|1|null", "1|1|1|81|2|1|0", "2|0|1|82|4|0|1"),
				Editor.rows("select Type, ButtonID, SubnetID, DeviceID, Channel, Status, ChannelType from tbl_Tv where RoomID = 2 order by Type"));
		// Old-mode save leaves room 2 at version 0, the only version row in this test.
		assertEquals(Arrays.asList("2|0"), Editor.rows("select RoomID, tv_version from tbl_Version"));
	}
}
