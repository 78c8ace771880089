package com.caldebex.pushactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tiscontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import caro.automation.TestSupport;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;
import standin.ServerStandIn;
import standin.SrvLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message log (opened by the room screen's message button): AD to the forwarding server, its AE records. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	private static final String MAC = DeviceStandIn.DEFAULT_MAC;
	private ServiceController<UdpReceiveService> link;
	private ServerStandIn server;
	private ActivityController<MessageActivity> controller;
	private MessageActivity screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		link = TestSupport.link();
		server = TestSupport.server();
		SrvLink.reset(server);
		TestSupport.prefs().edit().putString("networkP2p", MAC).putString("deviceAddress", "187|187").commit();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// leaves the screen: it stops taking the server's replies (EventBus)
			controller.pause().stop();
		}
		link.destroy();
	}

	@Test
	public void pullFetchesTheServersMessagesStoresAndAcknowledgesThem() throws Exception {
		open();
		// the first resume pulls by itself after a second
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		awaitRefreshed("2017-03-03 19:30:05.500");
		assertEquals(Arrays.asList("2017-3-3 19:30", "Garden irrigation finished", "2017-3-2 8:0", "All lights of the ground floor are off",
				"2017-3-2 7:45", "Security alarm: back door opened"), rows());
		byte[] ad = request(0);
		assertEquals(MAC, mac(ad, 7));
		assertEquals(187, ad[15] & 0xff);
		assertEquals("2016-06-21 16:30:08", new String(ad, 17, 19));
		assertEquals("2017-03-03 19:30:05.500", TestSupport.prefs().getString("final_time", null));
		assertEquals(Arrays.asList("0|2017-3-2 7:45|Security alarm: back door opened|255", "1|2017-3-2 8:0|All lights of the ground floor are off|1",
				"2|2017-3-3 19:30|Garden irrigation finished|2"), table());

		// a new message at the server: the user pulls the list down and gets only that one
		SrvLink.state(server).messages.add(new SrvLink.Message(MAC, 1, "2017-03-05 10:00:00.000", "Front door locked"));
		server.requests.clear();
		pull();
		awaitRefreshed("2017-03-05 10:00:00.000");
		assertEquals(Arrays.asList("2017-3-5 10:0", "Front door locked"), rows().subList(0, 2));
		assertEquals("2017-03-03 19:30:05.500", new String(request(0), 17, 23));
		assertEquals("3|2017-3-5 10:0|Front door locked|1", table().get(3));
	}

	@Test
	public void editSelectDeleteAndTheDetailDialog() throws Exception {
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("insert into tbl_MessageLog (MessageLogID, FirewareTime, Content, Type) values (?, ?, ?, ?)", new Object[]{"0", "2017-1-1 9:0", "Old note", "1"});
		db.execSQL("insert into tbl_MessageLog (MessageLogID, FirewareTime, Content, Type) values (?, ?, ?, ?)", new Object[]{"1", "2017-1-2 9:0", "Gate alarm", "255"});
		db.execSQL("insert into tbl_MessageLog (MessageLogID, FirewareTime, Content, Type) values (?, ?, ?, ?)", new Object[]{"2", "2017-1-3 9:0", "New note", "1"});
		db.close();
		SrvLink.state(server).messages.clear();
		open();
		awaitRefreshed("2016-06-21 16:30:08.000");
		assertEquals(Arrays.asList("2017-1-3 9:0", "New note", "2017-1-2 9:0", "Gate alarm", "2017-1-1 9:0", "Old note"), rows());

		// the detail dialog of the newest row, then older with the left arrow
		click(1);
		AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView content = (TextView) detail.findViewById(R.id.tv_message_detail_content);
		assertEquals("New note", content.getText().toString());
		detail.findViewById(R.id.rl_message_detail_left).performClick();
		assertEquals("Gate alarm", content.getText().toString());
		assertEquals(Color.RED, content.getCurrentTextColor());
		detail.findViewById(R.id.rl_message_detail_left).performClick();
		detail.findViewById(R.id.rl_message_detail_left).performClick();
		assertEquals("Old note", content.getText().toString());
		assertEquals("End", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.rl_message_detail_right).performClick();
		assertEquals("Gate alarm", content.getText().toString());
		detail.findViewById(R.id.iv_message_detail_close).performClick();

		// edit: tick the alarm row and delete it
		screen.findViewById(R.id.tv_message_edit).performClick();
		click(2);
		screen.findViewById(R.id.tv_message_delete).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("1 message will be deleted.", ((TextView) notice.findViewById(R.id.tv_dialog_content)).getText().toString());
		notice.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("2017-1-3 9:0", "New note", "2017-1-1 9:0", "Old note"), rows());
		assertEquals(Arrays.asList("0|2017-1-1 9:0|Old note|1", "2|2017-1-3 9:0|New note|1"), table());

		// select ticks every row, cancel clears them and hides the boxes
		screen.findViewById(R.id.tv_message_select).performClick();
		TestSupport.texts(screen.getWindow().getDecorView());
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_message)).isChecked());
		screen.findViewById(R.id.tv_message_cancel).performClick();
		TestSupport.texts(screen.getWindow().getDecorView());
		CheckBox box = (CheckBox) list.getChildAt(2).findViewById(R.id.cb_message);
		assertTrue(!box.isChecked() && box.getVisibility() != View.VISIBLE);
	}

	/** Opened as the room screen's message button opens it (no extras). */
	private void open() {
		controller = Robolectric.buildActivity(MessageActivity.class, new Intent(TestSupport.app(), MessageActivity.class)).setup();
		screen = controller.get();
		list = ((PullToRefreshListView) screen.findViewById(R.id.lv_message)).getRefreshableView();
	}

	/**
	 * Waits until the app acknowledged the records up to time and the list ended its refresh. (The reply is parsed on
	 * a worker thread that adds to the shown list before it notifies the adapter: the list is laid out only after.)
	 */
	private void awaitRefreshed(String time) throws Exception {
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.lv_message);
		assertTrue(TestSupport.waitFor(6000, () -> time.equals(SrvLink.state(server).acknowledged.get(MAC)) && !lv.isRefreshing()));
	}

	/** The texts of the list rows (after the pull header), top to bottom. */
	private List<String> rows() {
		TestSupport.texts(screen.getWindow().getDecorView());
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_message_time)).getText().toString());
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_message_content)).getText().toString());
		}
		return out;
	}

	private void click(int position) {
		TestSupport.texts(screen.getWindow().getDecorView());
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** A user's pull: a finger drags the list down by 200 pixels from its top. */
	private void pull() {
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.lv_message);
		TestSupport.texts(screen.getWindow().getDecorView());
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 40, 120, 210};
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	/** The first AD the server received with this status. */
	private byte[] request(int status) {
		for (byte[] p : server.requests) {
			if ((p[5] & 0xff) == 0xAD && p[49] == status) {
				return p;
			}
		}
		throw new AssertionError("no AD with status " + status);
	}

	private static String mac(byte[] p, int off) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			sb.append(i > 0 ? "-" : "").append(String.format("%02X", p[off + i] & 0xff));
		}
		return sb.toString();
	}

	private static List<String> table() {
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery("select MessageLogID, FirewareTime, Content, Type from tbl_MessageLog order by MessageLogID", null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
		}
		c.close();
		db.close();
		return out;
	}
}
