/*
 * Robolectric tests of AudioPlayerActivity against the audio module at subnet 1, device 70 of room
 * 4. setUp stores that module as the room's only tbl_Audio row and selects the room in
 * MyApplication. Each test opens the screen with start() and drives it by clicks or the sliding
 * menu. It then checks two things: the requests the device records, taken in order through
 * Frames.next, and the rows the app writes into the separate music_db database.
 */
package caro.automation.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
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
import java.util.List;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.database.DatabaseHelper;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import com.tiscontrol.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
	/**
	 * Set as the current room and stored in tbl_Audio; it also comes back as the second content
	 * byte of the volume request.
	 */
	private static final int ROOM = 4;
	/**
	 * Device ID of the module on subnet 1; every music_db query below filters on it as DevID.
	 */
	private static final int DEV = 70;
	private ServiceController<UdpReceiveService> link;
	private DeviceStandIn device;
	/**
	 * The device entry at 1/70, whose values map the tests seed before start() and read back after
	 * a request, such as au.vol, au.ti and au.src.
	 */
	private DeviceStandIn.Device audio;

	@Before
	public void setUp() throws Exception {
		link = TestSupport.link();
		device = TestSupport.device();
		((MyApplication) TestSupport.app()).SetRoomID(ROOM);
		SQLiteDatabase db = TestSupport.db();
		// Deleting first leaves exactly one audio row for room 4, whatever an earlier run stored.
		db.execSQL("delete from tbl_Audio where RoomID=?", new Object[] { ROOM });
		db.execSQL("insert into tbl_Audio (RoomID, SubnetID, DeviceID, Version) values (?, 1, ?, 'TIS MTX-AUDIO')", new Object[] { ROOM, DEV });
		db.close();
		audio = device.device(1, DEV);
		// Values a test needs are put after this, so each test starts from the device's defaults.
		audio.values.clear();
		// A static field, so it must be set before the screen starts, and it stays set across
		// tests.
		AudioPlayerActivity.FolderNameOfSDCard = new String[] { "playList" };
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		// Destroyed after the screen, which still talks to the service while it pauses and stops.
		link.destroy();
	}

	/** The screen as the room's music tab starts it (destroyed after the test, so it leaves EventBus). */
	AudioPlayerActivity start() {
		screen = Robolectric.buildActivity(AudioPlayerActivity.class).setup();
		return screen.get();
	}

	private ActivityController<AudioPlayerActivity> screen;

	static String text(AudioPlayerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens music_db on every call, returns column 0 of each row as text and closes cursor and
	 * database, so waitFor can poll it while the app writes.
	 */
	static List<String> rows(String sql, String... args) {
		SQLiteDatabase db = new DatabaseHelper(TestSupport.app(), "music_db").getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		db.close();
		return out;
	}

	/** Picks an item of the left menu's list (Update, Folder, Favorite, All, Z-Audio, Exit). */
	static void menu(AudioPlayerActivity a, int position) {
		a.showMenu();
		ListView list = (ListView) a.getSlidingMenu().getMenu().findViewById(R.id.activity_main_sliding_list);
		// The returned texts are discarded; only the walk over the list's views runs before
		// getChildAt reads the row.
		TestSupport.texts(list);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void statusSongsUpdateTransportAndExit() throws Exception {
		audio.values.put("au.vol", 76);

		AudioPlayerActivity a = start();
		// Opening sends a 0x192E text request for the module's status before anything is shown.
		assertTrue(new String(Frames.next(device, 0x192E, DEV).content).startsWith("*Z1STATUS?"));
		// 76% comes from au.vol above, and it appears only once the status answer is handled,
		// hence the wait.
		assertTrue(TestSupport.waitFor(3000, () -> "76%".equals(text(a, R.id.precentVol))));
		assertEquals("03:00", text(a, R.id.tv_total_time));

		// Update downloads the SD card's folders and songs into music_db
		menu(a, 0);
		// Six songs across all folders means the download has ended: four in Pop, leaving two for
		// Jazz.
		assertTrue(TestSupport.waitFor(10000, () -> rows("select songName from music_songname_table where subID=1 and DevID=?", "" + DEV).size() == 6));
		assertEquals(List.of("Pop", "Jazz"), rows("select folderName from music_folder_table where subID=1 and DevID=? and sourceID=1 order by folderID", "" + DEV));
		// each package is parsed on its own thread, so the rows' order is not the songs' order
		assertEquals(List.of("City Lights", "Morning Run", "Ocean Drive", "Sunrise"),
				rows("select songName from music_songname_table where DevID=? and folderID=1 order by songName", "" + DEV));

		a.findViewById(R.id.activity_main_ib_next).performClick();
		// One click of next gives two 0x0218 requests in this order, after which the device holds
		// au.ti 1 and au.play 1.
		assertArrayEquals(new byte[] { 4, 2, 0, 0 }, Frames.next(device, 0x0218, DEV).content);
		assertArrayEquals(new byte[] { 4, 3, 0, 0 }, Frames.next(device, 0x0218, DEV).content);
		assertEquals(1, audio.getInt("au.ti", 0));
		assertEquals(1, audio.getInt("au.play", 0));

		a.findViewById(R.id.ib_vol).performClick();
		assertArrayEquals(new byte[] { 5, ROOM, 3, 79 }, Frames.next(device, 0x0218, DEV).content);
		assertTrue(TestSupport.waitFor(2000, () -> "0%".equals(text(a, R.id.precentVol))));

		// a second Update reads every folder again, from the first
		menu(a, 0);
		// Still 6, not 12, and still 4 in folder 1: the second Update does not add duplicate rows.
		assertTrue(TestSupport.waitFor(10000, () -> rows("select songName from music_songname_table where subID=1 and DevID=?", "" + DEV).size() == 6));
		assertEquals(4, rows("select songName from music_songname_table where DevID=? and folderID=1", "" + DEV).size());

		// Position 5 is Exit.
		menu(a, 5);
		assertTrue(a.isFinishing());
	}

	@Test
	public void startFromTheSavedListShowsThePlayingSongAndStepsBack() throws Exception {
		SQLiteDatabase db = new DatabaseHelper(TestSupport.app(), "music_db").getWritableDatabase();
		db.execSQL("insert into music_folder_table (subID, DevID, sourceID, folderID, folderName, sequenceNO) values (1, ?, 1, 1, 'Pop', 1)", new Object[] { DEV });
		db.execSQL("insert into music_folder_table (subID, DevID, sourceID, folderID, folderName, sequenceNO) values (1, ?, 1, 2, 'Jazz', 2)", new Object[] { DEV });
		String[] songs = { "Sunrise", "City Lights", "Ocean Drive", "Morning Run" };
		for (int i = 0; i < songs.length; i++) {
			db.execSQL("insert into music_songname_table (subID, DevID, sourceID, folderID, songID, songName, sequenceNO) values (1, ?, 1, 1, ?, ?, ?)",
					new Object[] { DEV, i + 1, songs[i], i + 1 });
		}
		db.close();
		// au.ti counts from 0 while songID counts from 1: index 1 is the second song, City Lights
		// (songID 2).
		audio.values.put("au.ti", 1);

		AudioPlayerActivity a = start();
		assertTrue(TestSupport.waitFor(3000, () -> "City Lights".equals(text(a, R.id.activity_main_tv_name))));
		assertEquals("Pop", text(a, R.id.activity_main_tv_title));

		// Previous steps from index 1 to 0: the screen shows Sunrise and the device ends at au.ti
		// 0.
		a.findViewById(R.id.activity_main_ib_previous).performClick();
		assertEquals("Sunrise", text(a, R.id.activity_main_tv_name));
		assertArrayEquals(new byte[] { 4, 1, 0, 0 }, Frames.next(device, 0x0218, DEV).content);
		assertEquals(0, audio.getInt("au.ti", -1));

		// a folder with no saved songs shows none, not the songs of the folder shown before
		menu(a, 1);
		// Folder list position 1 is Jazz, which has no saved songs in folderID 2.
		a.getListView().performItemClick(null, 1, 1);
		assertEquals("Jazz", text(a, R.id.activity_main_tv_title));
		assertEquals(0, a.getListView().getAdapter().getCount());
	}

	@Test
	public void fmSourceDownloadsTheChannelsAndTunes() throws Exception {
		AudioPlayerActivity a = start();
		// No au.vol is put in this test, so 76% is the device's default answer.
		assertTrue(TestSupport.waitFor(3000, () -> "76%".equals(text(a, R.id.precentVol))));
		a.showMenu();
		a.getSlidingMenu().getMenu().findViewById(R.id.ib_fm).performClick();
		// The FM button sends this request and the device then reports au.src 4.
		assertArrayEquals(new byte[] { 1, 4, 0, 0 }, Frames.next(device, 0x0218, DEV).content);
		assertEquals(4, audio.getInt("au.src", 0));

		// the status now names FM: the 25 channels are read into music_db
		assertTrue(TestSupport.waitFor(10000, () -> rows("select remark from music_fm_table where DevID=?", "" + DEV).size() == 25));
		assertTrue(rows("select remark from music_fm_table where DevID=? and channelID=3", "" + DEV).get(0).startsWith("Radio 3"));
		assertEquals("88.3", rows("select MHz from music_fm_table where DevID=? and channelID=2", "" + DEV).get(0));
		assertTrue(TestSupport.waitFor(3000, () -> "87.5".equals(text(a, R.id.tv_mhz))));

		// Tapping list position 2 sends a 0x0218 request whose third byte is 3, and the device
		// then holds au.mhz 891.
		a.getListView().performItemClick(null, 2, 2);
		assertArrayEquals(new byte[] { 3, 6, 3, 0 }, Frames.next(device, 0x0218, DEV).content);
		assertEquals(891, audio.getInt("au.mhz", 0));

		a.findViewById(R.id.ib_next_mhz).performClick();
		// trim() drops any padding around the command text.
		assertEquals("*S5NEXTCHADJ", new String(Frames.next(device, 0x192E, DEV).content).trim());
		assertTrue(TestSupport.waitFor(3000, () -> "89.2".equals(text(a, R.id.tv_mhz))));
	}
}
