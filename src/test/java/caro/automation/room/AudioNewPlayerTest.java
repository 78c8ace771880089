/*
 * Drives AudioNewPlayerActivity2 against DeviceStandIn, with the UdpReceiveService link carrying
 * the frames. setUp gives room 5 one audio device, 71, and writes version "TIS V2.01" to both the
 * preferences and the table. It clears the room's cached tracks and the device's stored values, so
 * replies start from the device's defaults. Replies arrive on other threads, so the tests poll
 * screen text and the database with TestSupport.waitFor. They take sent frames with Frames.next,
 * or with command() when matching by first content byte. tearDown destroys the screen and the link
 * so neither reaches the next test.
 */
package caro.automation.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import com.tiscontrol.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioNewPlayerTest {
	private static final int ROOM = 5;
	private static final int DEV = 71;
	private ServiceController<UdpReceiveService> link;
	private ActivityController<AudioNewPlayerActivity2> screen;
	private DeviceStandIn device;
	private DeviceStandIn.Device audio;

	@Before
	public void setUp() throws Exception {
		link = TestSupport.link();
		device = TestSupport.device();
		((MyApplication) TestSupport.app()).SetRoomID(ROOM);
		// The preference string matches the Version column written below.
		TestSupport.prefs().edit().putString("music_version", "TIS V2.01").commit();
		SQLiteDatabase db = TestSupport.db();
		// Deleting the room's rows first keeps a row left in the database from adding a second
		// device or an old track list.
		db.execSQL("delete from tbl_Audio where RoomID=?", new Object[] { ROOM });
		db.execSQL("delete from tbl_Music where RoomID=?", new Object[] { ROOM });
		db.execSQL("insert into tbl_Audio (RoomID, SubnetID, DeviceID, Version) values (?, 1, ?, 'TIS V2.01')", new Object[] { ROOM, DEV });
		db.close();
		audio = device.device(1, DEV);
		// Tests that need other device replies put values after this clear and before start().
		audio.values.clear();
	}

	@After
	public void tearDown() {
		// screen stays null when a test fails before start(), so only a started screen is torn
		// down.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		link.destroy();
	}

	/** The screen as the room's new music tab starts it. */
	AudioNewPlayerActivity2 start() {
		screen = Robolectric.buildActivity(AudioNewPlayerActivity2.class).setup();
		return screen.get();
	}

	static String text(AudioNewPlayerActivity2 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The next 0x2012 command with this item (earlier requests are dropped). */
	byte[] command(int item) throws Exception {
		// One 5 s deadline covers the whole loop. Each wait gets only the time left, so frames for
		// other items cannot stretch the total.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			DeviceStandIn.Frame f = Frames.next(device, 0x2012, DEV, end - System.currentTimeMillis());
			// The first content byte is the item; frames with other items are consumed and
			// dropped, so they are gone for later calls.
			if (f != null && f.content[0] == item) {
				return f.content;
			}
		}
		// A timeout gives null, which fails the caller's assertArrayEquals.
		return null;
	}

	static List<String> music() {
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery("select FolderID, FolderName, MusicID, MusicName from tbl_Music where RoomID=? and Source=1 order by FolderID, MusicID",
				new String[] { "" + ROOM });
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			// Each row becomes "FolderID FolderName MusicID MusicName", for example "2 Pop 1
			// Sunrise".
			out.add(c.getInt(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getString(3));
		}
		c.close();
		// Each call opens and closes its own connection, so it can be polled inside waitFor.
		db.close();
		return out;
	}

	@Test
	public void statusCommandsAndListUpdate() throws Exception {
		AudioNewPlayerActivity2 a = start();
		assertArrayEquals(new byte[] { 5, 1, 1 }, command(5));
		assertTrue(TestSupport.waitFor(3000, () -> "Sunrise".equals(text(a, R.id.tv_audio_music_name))));
		assertEquals("SD", text(a, R.id.tv_audio_sourcetype));
		assertEquals("Pop", text(a, R.id.tv_audio_folder_name));
		// Minutes and seconds are shown without zero padding: "0:0/3:0".
		assertEquals("0:0/3:0", text(a, R.id.tv_audio_time));
		assertEquals(76, ((SeekBar) a.findViewById(R.id.seekBar_audio)).getProgress());
		assertTrue(TestSupport.waitFor(5000, () -> "Normal".equals(text(a, R.id.tv_audio_play_style))));

		a.findViewById(R.id.ib_audio_play_pause).performClick();
		assertArrayEquals(new byte[] { 1, 1, 1 }, command(1));
		a.findViewById(R.id.ib_audio_next_music).performClick();
		// After the next-track command, the device reply changes the shown title from "Sunrise" to
		// "City Lights".
		assertArrayEquals(new byte[] { 8, 2, 1 }, command(8));
		assertTrue(TestSupport.waitFor(3000, () -> "City Lights".equals(text(a, R.id.tv_audio_music_name))));
		a.findViewById(R.id.ib_audio_vol_up).performClick();
		// Volume up goes from 76 to 81, a step of 5, and the seek bar follows the device reply.
		assertArrayEquals(new byte[] { 4, 81, 1 }, command(4));
		assertTrue(TestSupport.waitFor(3000, () -> ((SeekBar) a.findViewById(R.id.seekBar_audio)).getProgress() == 81));

		// the right menu's EQ
		a.getSlidingMenu().findViewById(R.id.tv_audio_pop_switch).performClick();
		assertArrayEquals(new byte[] { 6, 2, 1 }, command(6));
		assertTrue(TestSupport.waitFor(3000, () -> "Popular".equals(text(a, R.id.tv_audio_play_style))));

		// Update (left menu) downloads the SD card's lists into tbl_Music; the user waits for the screen's own
		// first list load (0.8 s after its status and mode queries), which empties the folder list
		ImageView mode = (ImageView) a.findViewById(R.id.iv_audio_play_mode);
		assertTrue(TestSupport.waitFor(5000, () -> mode.getDrawable() != null
				&& shadowOf(mode.getDrawable()).getCreatedFromResId() == R.drawable.audio_list_cycle));
		// An always-false check makes waitFor a plain 1.5 s pause.
		TestSupport.waitFor(1500, () -> false);
		a.showMenu();
		a.findViewById(R.id.iv_audio_updata).performClick();
		// The download is polled for up to 120 s, until all six tracks are stored.
		assertTrue(TestSupport.waitFor(120000, () -> music().size() == 6));
		assertEquals("2 Pop 1 Sunrise", music().get(0));
		assertEquals("3 Jazz 2 Night Walk", music().get(5));
		ListView folders = (ListView) a.findViewById(R.id.lv_audio_new_2);
		// The six tracks fall into two folders, Pop and Jazz.
		assertTrue(TestSupport.waitFor(3000, () -> folders.getAdapter().getCount() == 2));

		// a folder, then its second track
		TestSupport.texts(folders);
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		ListView tracks = (ListView) a.findViewById(R.id.lv_audio_music_name);
		TestSupport.texts(tracks);
		assertEquals(4, tracks.getAdapter().getCount());
		tracks.performItemClick(tracks.getChildAt(1), 1, 1);
		// The selection frame carries FolderID 2 and track 2: {6, 2, 0, 2}. It is followed by a
		// play command, and the device then stores au.ti 1.
		assertArrayEquals(new byte[] { 6, 2, 0, 2 }, Frames.next(device, 0x0218, DEV).content);
		assertArrayEquals(new byte[] { 1, 1, 1 }, command(1));
		assertEquals(1, audio.getInt("au.ti", -1));
	}

	@Test
	public void cachedListKeepsFolderNumbersPastAFolderWithoutTracks() throws Exception {
		// what a download of Pop (1 track), an empty folder and Jazz (2 tracks) stores: no row for folder 3
		SQLiteDatabase db = TestSupport.db();
		String insert = "insert into tbl_Music (RoomID, Source, FolderID, FolderName, MusicID, MusicName) values (?, 1, ?, ?, ?, ?)";
		db.execSQL(insert, new Object[] { ROOM, 2, "Pop", 1, "Sunrise" });
		// Jazz is stored as folder 4 after folder 2, with no rows for folder 3.
		db.execSQL(insert, new Object[] { ROOM, 4, "Jazz", 1, "Blue Room" });
		db.execSQL(insert, new Object[] { ROOM, 4, "Jazz", 2, "Night Walk" });
		db.close();

		AudioNewPlayerActivity2 a = start();
		ListView folders = (ListView) a.findViewById(R.id.lv_audio_new_2);
		// Three entries appear for folder IDs 2 and 4, so Jazz sits at position 2 and the empty
		// folder keeps its place.
		assertTrue(TestSupport.waitFor(5000, () -> folders.getAdapter().getCount() == 3));
		TestSupport.texts(folders);
		folders.performItemClick(folders.getChildAt(2), 2, 2);
		ListView tracks = (ListView) a.findViewById(R.id.lv_audio_music_name);
		assertEquals(Arrays.asList("Blue Room", "Night Walk"), TestSupport.texts(tracks));
		// Clearing requests makes the next 0x0218 frame the one sent by the track click.
		device.requests.clear();
		tracks.performItemClick(tracks.getChildAt(1), 1, 1);
		// The frame names folder 4 from the stored FolderID, not list position 2.
		assertArrayEquals(new byte[] { 6, 4, 0, 2 }, Frames.next(device, 0x0218, DEV).content);
	}

	@Test
	public void auxSourceReadsTheVolumeWith0218() throws Exception {
		// These values set before start() shape the first status reply: source 2 and volume 38.
		audio.values.put("au.src", 2);
		audio.values.put("au.vol", 38);

		AudioNewPlayerActivity2 a = start();
		// With this source, the first status request goes out as 0x0218 {5, 1, 1} instead of
		// 0x2012.
		assertArrayEquals(new byte[] { 5, 1, 1 }, Frames.next(device, 0x0218, DEV).content);
		assertTrue(TestSupport.waitFor(3000, () -> "AUX-1".equals(text(a, R.id.tv_audio_sourcetype))));
		// attenuation 49 of 79
		assertTrue(TestSupport.waitFor(3000, () -> ((SeekBar) a.findViewById(R.id.seekBar_audio)).getProgress() == 37));
	}
}
