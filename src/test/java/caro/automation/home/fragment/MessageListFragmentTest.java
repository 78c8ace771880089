/*
 * Tests the message page (pager page 1) of HomeControlActivity. homeWithSavedMessage names the
 * current home's MAC and writes a message.xml holding one message whose MAC belongs to no home.
 * TestSupport.server supplies new messages. The page fetches them, appends them to message.xml,
 * stores the newest time as final_time and lists them under sticky home headers. The first test
 * then covers the detail dialog, a pull refresh and deletes in edit mode. The second shows that
 * without a clientID only the saved message appears and the refresh still ends.
 */
package caro.automation.home.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.tiscontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import caro.automation.TestSupport;
import caro.automation.home.HomeControlActivity;
import caro.automation.home.HomeControlTest;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.utils.MoreDBSetA9Util;
import standin.SrvMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

	/** The app's UDP socket outlives the test's application object: close it so the next test's socket is alone on port 6000. */
	@After
	public void closeSocket() {
		HomeControlTest.unlink(null);
	}
	/**
	 * Messages carry this lower-case, underscore form while the home's MAC is set in the
	 * upper-case, hyphen form. The message added with this value showing in the "home" section
	 * relies on the page matching the two.
	 */
	static final String HOME_MAC = "1c_2f_00_00_00_00_00_01";

	/** The home "home" has the device stand-in's gateway MAC, and message.xml holds one message of a home since removed. */
	static File homeWithSavedMessage() throws Exception {
		MoreDBSetA9Util.domParseXML("home");
		ModifyInfo.mdbList.get(0).setMac("1C-2F-00-00-00-00-00-01");
		MoreDBSetA9Util.createXmlFile();
		// The saved message's MAC ends in 09, which matches no home, so it is listed under the
		// "Old message" header.
		File xml = new File(TestSupport.app().getExternalFilesDir(null), "TIS-Smarthome/message.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><general><message><MessageLogID>1</MessageLogID>"
				+ "<FirewareTime>2016-12-24 18:00:00</FirewareTime><Content>Old villa: heating on</Content>"
				+ "<MacAddress>1c_2f_00_00_00_00_00_09</MacAddress><Type>1</Type></message></general>");
		// Closed before returning so the whole file is written when the page reads it.
		w.close();
		return xml;
	}

	static MessageListFragment page(HomeControlActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_home);
		// The message icon must open page 1; getItem(1) then returns that page's fragment.
		assertEquals(1, pager.getCurrentItem());
		return (MessageListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
	}

	/** Row position of the list, laid out. */
	static View row(RecyclerView rv, int position) {
		// Laying the list out first makes findViewHolderForAdapterPosition return a holder for the
		// asked position.
		TestSupport.texts(rv.getRootView());
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	static TextView row(RecyclerView rv, int position, int id) {
		return (TextView) row(rv, position).findViewById(id);
	}

	@Test
	public void fetchesNewMessagesGroupsThemByHomeOpensAndDeletesThem() throws Exception {
		TestSupport.server();
		File xml = homeWithSavedMessage();
		ActivityController<HomeControlActivity> c = Robolectric.buildActivity(HomeControlActivity.class, HomeControlTest.houseIntent(R.id.iv_home_message)).setup();
		HomeControlActivity a = c.get();
		View page = page(a).getView();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.sf_brand);
		RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_message);
		// Five rows: the one saved message plus four fetched from the server.
		assertTrue(TestSupport.waitFor(8000, () -> rv.getAdapter().getItemCount() == 5));
		assertFalse(swipe.isRefreshing());
		assertEquals("2017-03-04 02:10:00", TestSupport.prefs().getString("final_time", null));
		// Fetched messages are written into the same message.xml as the saved one.
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("Garden irrigation finished"));

		// removed homes first (the saved one, then the garage alarm), then this home's messages newest first
		StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) rv.getItemDecorationAt(0);
		assertEquals("Old villa: heating on", row(rv, 0, R.id.tv_message_content).getText().toString());
		assertEquals("Old message", ((TextView) headers.getHeaderView(rv, 1)).getText().toString());
		assertEquals("Garden irrigation finished", row(rv, 2, R.id.tv_message_content).getText().toString());
		assertEquals("home", ((TextView) headers.getHeaderView(rv, 2)).getText().toString());
		assertEquals(0xffff0000, row(rv, 4, R.id.tv_message_content).getCurrentTextColor());

		// a message opens in the detail dialog; the arrows step to older ones
		row(rv, 2).performClick();
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2017-03-03 19:30", ((TextView) detail.findViewById(R.id.tv_message_detail_time)).getText().toString());
		detail.findViewById(R.id.rl_message_detail_right).performClick();
		assertEquals("All lights of the ground floor are off", ((TextView) detail.findViewById(R.id.tv_message_detail_content)).getText().toString());
		detail.findViewById(R.id.rl_message_detail_right).performClick();
		detail.findViewById(R.id.rl_message_detail_right).performClick();
		assertEquals("End", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.iv_message_detail_close).performClick();

		// a pull fetches what arrived at the server since
		SrvMessages.add("2017-03-05 10:00:00", "Window left open", HOME_MAC, "1");
		((SwipeRefreshLayout.OnRefreshListener) HomeControlTest.field(swipe, "mListener")).onRefresh();
		assertTrue(TestSupport.waitFor(8000, () -> rv.getAdapter().getItemCount() == 6));
		// The new message is newer than the rest, so it heads this home's section at position 2,
		// and final_time moves to its time.
		assertEquals("Window left open", row(rv, 2, R.id.tv_message_content).getText().toString());
		assertEquals("2017-03-05 10:00:00", TestSupport.prefs().getString("final_time", null));

		// edit mode: check one message and delete it
		page.findViewById(R.id.tv_message_edit).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_message_bom).getVisibility());
		// In edit mode a row click checks the row instead of opening the detail dialog.
		row(rv, 0).performClick();
		page.findViewById(R.id.tv_message_delete).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("1 message will be deleted.", ((TextView) notice.findViewById(R.id.tv_dialog_content)).getText().toString());
		notice.findViewById(R.id.ok).performClick();
		// Six rows drop to five, and the deleted message is also gone from message.xml.
		assertEquals(5, rv.getAdapter().getItemCount());
		assertFalse(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("Old villa"));

		// select all checks every row; delete empties the list and the file
		page.findViewById(R.id.tv_message_select).performClick();
		// Row 3 serves as a sample of the rows checked by select all.
		assertTrue(((CheckBox) row(rv, 3, R.id.cb_message)).isChecked());
		page.findViewById(R.id.tv_message_delete).performClick();
		notice = ShadowDialog.getLatestDialog();
		assertEquals("5 messages will be deleted.", ((TextView) notice.findViewById(R.id.tv_dialog_content)).getText().toString());
		notice.findViewById(R.id.ok).performClick();
		assertEquals(0, rv.getAdapter().getItemCount());
		// No message element is left in message.xml after the last delete.
		assertFalse(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<message>"));
		c.destroy();
	}

	@Test
	public void withoutAPushClientIdTheRefreshEndsAndTheSavedMessagesShow() throws Exception {
		TestSupport.server();
		homeWithSavedMessage();
		android.content.Intent intent = HomeControlTest.houseIntent(R.id.iv_home_message);
		// clientID is removed after houseIntent has run the main page and before the house page is
		// built, so the house page starts without one.
		TestSupport.prefs().edit().remove("clientID").commit();
		ActivityController<HomeControlActivity> c = Robolectric.buildActivity(HomeControlActivity.class, intent).setup();
		View page = page(c.get()).getView();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.sf_brand);
		assertTrue(TestSupport.waitFor(2000, () -> !swipe.isRefreshing()));
		RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_message);
		// Only the saved message shows, because nothing is fetched.
		assertEquals(1, rv.getAdapter().getItemCount());
		assertEquals("Old villa: heating on", row(rv, 0, R.id.tv_message_content).getText().toString());
		c.destroy();
	}
}
