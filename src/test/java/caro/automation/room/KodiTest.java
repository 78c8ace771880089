/*
 * Checks that the Kodi screen of room 3 sends JSON-RPC calls to the address stored in tbl_Kodi.
 * The test points that row at a KodiStandIn server and clicks the home, source, window and volume
 * buttons. It then reads back each request's method and params.
 */
package caro.automation.room;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import standin.KodiStandIn;

import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class KodiTest {
	private static final int ROOM = 3;
	/**
	 * Static, so the server starts once and is reused; its recorded requests are cleared at the
	 * start of the test.
	 */
	private static KodiStandIn kodi;

	/** The request with this method that reached the stand-in, waiting on the screen's background task. */
	static JSONObject call(String method) throws Exception {
		// A one-element array lets the lambda keep the matched request. Each check waits up to 20
		// ms on the server, while TestSupport.waitFor bounds the whole search to 5 s.
		JSONObject[] r = new JSONObject[1];
		TestSupport.waitFor(5000, () -> (r[0] = kodi.awaitRequest(method, 20)) != null);
		assertNotNull(method, r[0]);
		return r[0];
	}

	@Test
	public void buttonsCallKodiOfTheRoom() throws Exception {
		if (kodi == null) {
			kodi = KodiStandIn.start(KodiStandIn.DEFAULT_BIND, KodiStandIn.PORT);
		}
		kodi.requests.clear();
		((MyApplication) TestSupport.app()).SetRoomID(ROOM);
		SQLiteDatabase db = TestSupport.db();
		// Deleting then inserting leaves exactly one Kodi row for the room.
		db.execSQL("delete from tbl_Kodi where roomID=?", new Object[] { ROOM });
		db.execSQL("insert into tbl_Kodi (roomID, ip_address, port) values (?, ?, ?)",
				new Object[] { ROOM, KodiStandIn.DEFAULT_BIND, KodiStandIn.PORT });
		db.close();

		KodiActivity a = Robolectric.buildActivity(KodiActivity.class).setup().get();
		a.findViewById(R.id.ib_home).performClick();
		assertEquals("{}", call("Input.Home").getJSONObject("params").toString());

		// left menu: the sources of a media type
		a.findViewById(R.id.iv_kodi_movie).performClick();
		assertEquals("video", call("Files.GetSources").getJSONObject("params").getString("media"));

		a.findViewById(R.id.ib_kodi_pre_movies).performClick();
		JSONObject window = call("GUI.ActivateWindow").getJSONObject("params");
		assertEquals("videos", window.getString("window"));
		assertEquals("MovieTitles", window.getJSONArray("parameters").getString(0));

		// right menu: the volume steps from 30 by 5
		a.findViewById(R.id.ib_kodi_vol_up).performClick();
		assertEquals(35, call("Application.SetVolume").getJSONObject("params").getInt("volume"));
		// The server's volume can change after the request is recorded, so this waits for it
		// before asserting.
		TestSupport.waitFor(1000, () -> kodi.volume == 35);
		assertEquals(35, kodi.volume);
	}
}
