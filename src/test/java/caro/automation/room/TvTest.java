/*
 * Checks the TV remote screens in room 2. TvFragmentActivity picks its pages from the room's
 * tv_version in tbl_Version: version 0 gives the fixed TvFragment, driven by tbl_Tv rows, and
 * version 1 gives one page per remote in tbl_RemoteControl. TVorDVDActivity reads tb_tv_dvd
 * instead. Every key press is checked as a 0xE01C frame to the configured device, whose content is
 * a channel or key code followed by 0xFF. setUp clears the room's rows in the shared tables so
 * each test inserts exactly the setup it needs.
 */
package caro.automation.room;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.room.fragment.new_tv.NewDvdFragment;
import caro.automation.room.fragment.new_tv.NewTvFragment;
import caro.automation.room.fragment.tv.TvFragment;
import standin.DeviceStandIn;

import com.tiscontrol.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TvTest {
	private static final int ROOM = 2;
	private DeviceStandIn device;

	@Before
	public void setUp() throws Exception {
		device = TestSupport.device();
		((MyApplication) TestSupport.app()).SetRoomID(ROOM);
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("delete from tbl_Version where RoomID=?", new Object[] { ROOM });
		db.execSQL("delete from tbl_Tv where RoomID=?", new Object[] { ROOM });
		db.execSQL("delete from tbl_RemoteControl where RoomID=?", new Object[] { ROOM });
		db.close();
	}

	/**
	 * Runs one statement on a fresh connection and closes it, so each call stands alone.
	 */
	static void sql(String sql, Object... args) {
		SQLiteDatabase db = TestSupport.db();
		db.execSQL(sql, args);
		db.close();
	}

	/**
	 * Returns the first attached fragment of the given type, or null when there is none, so a
	 * page's views can be reached without knowing its pager index.
	 */
	static <T extends Fragment> T page(TvFragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	@Test
	public void fixedTvPageSendsTheKeysOfItsRowsAndReloadsOnTheBroadcast() throws Exception {
		sql("insert into tbl_Version (RoomID, tv_version) values (?, 0)", ROOM);
		// ButtonID 0 power, 9 digit 0
		sql("insert into tbl_Tv (RoomID, Type, ButtonID, SubnetID, DeviceID, Channel, Status) values (?, 0, 0, 1, 60, 5, 255)", ROOM);
		sql("insert into tbl_Tv (RoomID, Type, ButtonID, SubnetID, DeviceID, Channel, Status) values (?, 0, 9, 1, 60, 30, 255)", ROOM);

		TvFragmentActivity a = Robolectric.buildActivity(TvFragmentActivity.class).setup().get();
		TvFragment tv = page(a, TvFragment.class);
		tv.getView().findViewById(R.id.ib_tv_power).performClick();
		assertArrayEquals(new byte[] { 5, (byte) 0xFF }, Frames.next(device, 0xE01C, 60).content);
		// The result is ignored; the next line asserts the toast itself.
		TestSupport.waitFor(2000, () -> "Has been sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Has been sent", ShadowToast.getTextOfLatestToast());
		assertEquals(255, device.device(1, 60).getInt("switch5", 0));

		// volume+ is not the digit 0 key
		tv.getView().findViewById(R.id.ib_volumepuls).performClick();
		// No tbl_Tv row has volume+'s ButtonID, so nothing is sent and the page asks for the
		// button to be set up.
		TestSupport.waitFor(300, () -> false);
		assertNull(Frames.first(device, 0xE01C));
		assertEquals("Please set up button status", ShadowToast.getTextOfLatestToast());

		// the modify screen saved another channel for power and told the pages
		sql("update tbl_Tv set Channel=7 where RoomID=? and ButtonID=0", ROOM);
		// The broadcast makes TvFragment reload tbl_Tv; without it the page would still send the
		// channel 5 it read at start.
		a.sendBroadcast(new Intent("com.tiscontrol.reload.tvdb.tv"));
		TestSupport.waitFor(200, () -> false);
		tv.getView().findViewById(R.id.ib_tv_power).performClick();
		assertArrayEquals(new byte[] { 7, (byte) 0xFF }, Frames.next(device, 0xE01C, 60).content);
	}

	@Test
	public void devicePagesSendTheirKeyCodesToTheirRemote() throws Exception {
		sql("insert into tbl_Version (RoomID, tv_version) values (?, 1)", ROOM);
		// Each remote gets its own page, NewTvFragment for device 61 and NewDvdFragment for 62, as
		// the lookups below show.
		sql("insert into tbl_RemoteControl (RoomID, SubnetID, DeviceID, Type, Remark) values (?, 1, 61, 3, 'Living TV')", ROOM);
		sql("insert into tbl_RemoteControl (RoomID, SubnetID, DeviceID, Type, Remark) values (?, 1, 62, 6, 'Blu-ray')", ROOM);

		TvFragmentActivity a = Robolectric.buildActivity(TvFragmentActivity.class).setup().get();
		NewTvFragment tv = page(a, NewTvFragment.class);
		tv.getView().findViewById(R.id.ib_tv_vol_add).performClick();
		// Key codes come from the page, not from any table column: 101 for TV volume up here, 167
		// for DVD back below.
		assertArrayEquals(new byte[] { 101, (byte) 0xFF }, Frames.next(device, 0xE01C, 61).content);

		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Gives the pager time to attach the second page before its fragment is looked up.
		TestSupport.waitFor(100, () -> false);
		NewDvdFragment dvd = page(a, NewDvdFragment.class);
		dvd.getView().findViewById(R.id.ib_tv_new_back).performClick();
		assertArrayEquals(new byte[] { (byte) 167, (byte) 0xFF }, Frames.next(device, 0xE01C, 62).content);
	}

	@Test
	public void singleRemoteSendsTheRowOfEachRemark() throws Exception {
		// tb_tv_dvd rows are matched by Remark, so the names power and volumePlus decide which
		// channel each button sends.
		sql("delete from tb_tv_dvd where RoomID=?", ROOM);
		sql("insert into tb_tv_dvd (RoomID, Remark, SubnetID, DeviceID, ChannelNo, OnOrOff) values (?, 'power', 1, 63, 3, 255)", ROOM);
		sql("insert into tb_tv_dvd (RoomID, Remark, SubnetID, DeviceID, ChannelNo, OnOrOff) values (?, 'volumePlus', 1, 63, 12, 255)", ROOM);

		TVorDVDActivity a = Robolectric.buildActivity(TVorDVDActivity.class).setup().get();
		a.findViewById(R.id.ib_power).performClick();
		assertArrayEquals(new byte[] { 3, (byte) 0xFF }, Frames.next(device, 0xE01C, 63).content);
		a.findViewById(R.id.ib_volume_plus).performClick();
		assertArrayEquals(new byte[] { 12, (byte) 0xFF }, Frames.next(device, 0xE01C, 63).content);
	}
}
