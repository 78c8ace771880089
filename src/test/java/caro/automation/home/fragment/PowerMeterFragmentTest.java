package caro.automation.home.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import caro.automation.TestSupport;
import caro.automation.home.HomeControlActivity;
import caro.automation.home.HomeControlTest;
import caro.automation.service.UdpReceiveService;
import caro.automation.view.CheckButton;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerMeterFragmentTest {
	private ServiceController<UdpReceiveService> link;
	private ActivityController<HomeControlActivity> screen;
	private DeviceStandIn device;

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		HomeControlTest.unlink(link);
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * The house meter at 1/40 with the given price type, its clock at 10:30 on a January day (winter), 190 kWh used
	 * this month and 200 kWh in each month before; the page opened from the main page's meter icon. Returns the page
	 * once its first read is shown.
	 */
	private View openMeter(int priceType) throws Exception {
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("insert into tbl_PowerMeter (RoomID, SubnetID, DeviceID) values (0, 1, 40)");
		db.close();
		android.content.Intent intent = HomeControlTest.houseIntent(R.id.iv_home_powermeter);
		link = HomeControlTest.link();
		device = TestSupport.device();
		DeviceStandIn.Device meter = device.device(1, 40);
		meter.values.clear();
		meter.values.put("clock", new int[]{25, 1, 15, 10, 30, 0, 4});
		meter.values.put("meter.priceType", priceType);
		float[][] history = new float[13][5];
		for (int i = 0; i < 13; i++) {
			float total = i == 0 ? 5190 : 5000 - (i - 1) * 200;
			history[i] = new float[]{total, total * 0.4f, total * 0.3f, total * 0.2f, total * 0.1f};
		}
		meter.values.put("meter.history", history);
		screen = Robolectric.buildActivity(HomeControlActivity.class, intent).setup();
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewpager_home);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		// first show: the whole read (0x2010 sub-commands and the 0xDA00 clock), then the sums
		assertTrue(HomeControlTest.run(25000, () -> text(page, R.id.tv_meters_month_price).endsWith("USD")));
		return page;
	}

	@Test
	public void readingsPricesHistoryAndPanelSwitchesOfTheHouseMeter() throws Exception {
		View page = openMeter(2);
		assertEquals("220.5V", text(page, R.id.tv_meters_U));
		assertEquals("4.2A", text(page, R.id.tv_meters_A));
		assertEquals("0.926KW", text(page, R.id.tv_meters_W));
		// tiers and time bands: winter tier 2 (180..360 kWh) of the second price set, 0.35, plus band 3 at 10:30, 0.70
		assertEquals("0.972 USD/H", text(page, R.id.tv_meters_live_price));
		assertEquals("370.4%", text(page, R.id.tv_meters_live_percent));
		assertEquals("190.0KWH", text(page, R.id.tv_meters_month_w));
		assertEquals("105.6%", text(page, R.id.tv_meters_month_percent));
		assertEquals("Oct", text(page, R.id.tv_meters_vpb_1));

		// the alert switch: 0x2010 [E3, alert, action] until the E3 answer
		device.requests.clear();
		CheckButton alert = (CheckButton) page.findViewById(R.id.tv_meters_alert);
		alert.performClick();
		assertArrayEquals(new byte[]{(byte) 0xE3, 1, 0}, HomeControlTest.request(device, 0x2010, 3000).content);
		assertTrue(HomeControlTest.run(3000, alert::isCheck));
		assertEquals(R.drawable.bg_meters_check, shadowOf(alert.getBackground()).getCreatedFromResId());

		// the flip button turns to the 12-month list: January at 105.6% of the winter first tier, December at 111.1%
		page.findViewById(R.id.annimetion_3).performClick();
		assertTrue(HomeControlTest.run(3000, () -> page.findViewById(R.id.annimetion_2).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, page.findViewById(R.id.annimetion_1).getVisibility());
		List<String> texts = TestSupport.texts(screen.get().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Jan") && texts.contains("105.6%") && texts.contains("Dec") && texts.contains("111.1%"));
	}

	@Test
	public void aMonthSavedInAnEarlierCalendarMonthIsReadAgain() throws Exception {
		openMeter(2);
		assertTrue(HomeControlTest.run(10000, () -> TestSupport.prefs().getBoolean("Meter-1-40-history_12_b", false)));
		screen.pause().stop().destroy();
		// the reading of 12 months back was saved a calendar month ago, so it counted back from that month
		int savedIn = TestSupport.prefs().getInt("Meter-1-40-history_12_m", 0);
		TestSupport.prefs().edit().putInt("Meter-1-40-history_12_m", savedIn - 1).commit();
		device.requests.clear();
		screen = Robolectric.buildActivity(HomeControlActivity.class, HomeControlTest.houseIntent(R.id.iv_home_powermeter)).setup();
		assertTrue(HomeControlTest.run(25000, () -> device.requests.stream()
				.anyMatch(f -> f.opcode == 0x2010 && f.content.length == 1 && f.content[0] == 0x0F)));
	}

	@Test
	public void timeOfUsePricesFollowTheMetersBand() throws Exception {
		View page = openMeter(1);
		// 10:30 is in band 3: the winter price of band 3, 0.70
		assertEquals("0.648 USD/H", text(page, R.id.tv_meters_live_price));
	}
}
