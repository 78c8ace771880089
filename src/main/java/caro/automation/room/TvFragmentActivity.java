/*
 * Shows a room's TV remote-control screens as swipeable pages under a row of title image buttons.
 * onCreate reads the room id from the application. LoadDataFromDB then checks the room's
 * tv_version row and, for a nonzero version, loads the room's tbl_RemoteControl rows into
 * newtvlist. initLayout builds fragmentList either from three fixed old pages or from one new page
 * per device type found. isFrom and the five type flags set while loading are state shared by
 * initLayout, onPageSelected and onClick, which use them to map pager positions to buttons. Swipes
 * reach onPageSelected and taps reach onClick, and both give each title button its checked or
 * unchecked image to match the visible page.
 */
package caro.automation.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.AddRemotecontrolInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.fragment.new_tv.NewDvdFragment;
import caro.automation.room.fragment.new_tv.NewProFragment;
import caro.automation.room.fragment.new_tv.NewTvBoxFragment;
import caro.automation.room.fragment.new_tv.NewTvFragment;
import caro.automation.room.fragment.tv.DvdFragment;
import caro.automation.room.fragment.tv.FavFragment;
import caro.automation.room.fragment.tv.TvFragment;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's API-level warnings for the whole activity. The activity is its own page-change
 * and click listener, so the pager and every title button report to the methods below.
 */
@SuppressLint("NewApi")
public class TvFragmentActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The pager whose pages are the fragments in fragmentList; its adapter is set once, at the end
	 * of initLayout.
	 */
	private ViewPager m_vp;
	/**
	 * Pages in display order. Only initLayout fills this list, and it runs once from onCreate
	 * before the adapter is attached, so a pager position p always means fragmentList.get(p).
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Pages of the old layout, added to the pager only when isFrom is 0.
	 */
	private TvFragment TvFragment;
	private DvdFragment DvdFragment;
	private FavFragment FavFragment;
	/**
	 * Old-layout title buttons for positions 0, 1 and 2.
	 */
	private ImageView ib_tv, ib_dvd, ib_fav;
	/**
	 * New-layout title buttons, one per device type; initLayout makes a button visible when its
	 * type appears in newtvlist.
	 */
	private ImageView ib_new_tv, ib_new_tvbox,ib_new_dvd,ib_new_pro,ib_new_fav;
	/**
	 * Preferences file "configed"; its "name" entry picks the database that both loaders open.
	 */
	private SharedPreferences sp;
	ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Room whose rows are queried. It must be set before loading, because both queries filter on
	 * it.
	 */
	public int roomId;

	/**
	 * Remote-control rows of this room. LoadDataRemoteControlFromDB fills it only when tv_version
	 * is nonzero, and initLayout reads each row's type.
	 */
	List<AddRemotecontrolInfo> newtvlist = new ArrayList<AddRemotecontrolInfo>();
	/**
	 * 0 selects the old three-page layout and 1 the new per-type layout. It stays 0 when
	 * tbl_Version has no row for the room.
	 */
	private int isFrom;

	/**
	 * New-layout pages. NewFavFragment is a second FavFragment instance, separate from the
	 * old-layout one.
	 */
	private NewTvFragment NewTvFragment;
	private NewTvBoxFragment NewTvBoxFragment;
	private NewDvdFragment NewDvdFragment;
	private NewProFragment NewProFragment;
	private FavFragment NewFavFragment;

	/**
	 * Presence flags, not page indices: each holds 0 until a row of its type is seen, then that
	 * type code (3, 4, 6, 7 or 8). A page's index is the count of present types that come before
	 * it in the order TV, TV box, DVD, pro, fav. Example: with only TV box and fav present, TV box
	 * is page 0 and fav is page 1.
	 */
	private int NewTvCurrentItem;
	private int NewTvboxCurrentItem;
	private int NewDvdCurrentItem;
	private int NewProCurrentItem;
	private int NewFavCurrentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_fragment);
		// Must be set before LoadDataFromDB, which reads the database name from these preferences.
		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
		roomId = ((MyApplication) getApplicationContext()).GetRoomID();
		// Loading comes first because initLayout chooses the layout from isFrom and the pages from
		// newtvlist and the type flags set here.
		LoadDataFromDB();
		initLayout();
	}

	/**
	 * Binds the title buttons, creates every fragment, then fills fragmentList for one layout and
	 * attaches the adapter. The adapter is set last, once fragmentList is complete, because
	 * getCount reads the list's size.
	 */
	private void initLayout() {

		m_vp = (ViewPager) findViewById(R.id.viewpager);

		ib_tv = (ImageView) findViewById(R.id.ib_tv);
		ib_dvd = (ImageView) findViewById(R.id.ib_dvd);
		ib_fav = (ImageView) findViewById(R.id.ib_fav);

		ib_tv.setOnClickListener(this);
		ib_dvd.setOnClickListener(this);
		ib_fav.setOnClickListener(this);

		// new
		ib_new_tv = (ImageView) findViewById(R.id.ib_new_tv);
		ib_new_tvbox = (ImageView) findViewById(R.id.ib_new_tvbox);
		ib_new_dvd = (ImageView) findViewById(R.id.ib_new_dvd);
		ib_new_pro = (ImageView) findViewById(R.id.ib_new_pro);

		ib_new_tv.setOnClickListener(this);
		ib_new_tvbox.setOnClickListener(this);
		ib_new_dvd.setOnClickListener(this);
		ib_new_pro.setOnClickListener(this);

		ib_new_fav = (ImageView) findViewById(R.id.ib_new_fav);

		ib_new_fav.setOnClickListener(this);

		// Both sets of fragments are created whatever the layout; only those added to fragmentList
		// are shown by the pager.
		TvFragment = new TvFragment();
		DvdFragment = new DvdFragment();
		FavFragment = new FavFragment();

		NewTvFragment = new NewTvFragment();
		NewTvBoxFragment = new NewTvBoxFragment();
		NewDvdFragment = new NewDvdFragment();
		NewProFragment = new NewProFragment();
		NewFavFragment = new FavFragment();

		// Old layout: the fixed pages tv, dvd and fav sit at positions 0, 1 and 2, which match the
		// old cases in onPageSelected and the old button cases in onClick.
		if (isFrom == 0) {
			// 隐藏布局
			ib_new_tv.setVisibility(View.GONE);
			ib_new_tvbox.setVisibility(View.GONE);
			ib_new_dvd.setVisibility(View.GONE);
			ib_new_pro.setVisibility(View.GONE);
			fragmentList.add(TvFragment);
			fragmentList.add(DvdFragment);
			fragmentList.add(FavFragment);
		} else {
			// New layout: the old buttons are hidden and the new ones are revealed per type below.
			ib_tv.setVisibility(View.GONE);
			ib_dvd.setVisibility(View.GONE);
			ib_fav.setVisibility(View.GONE);

			// Each matching row shows its button and sets its type flag. A row whose type is not 3,
			// 4, 6, 7 or 8 adds nothing. If no row matches, the pager has zero pages.
			for (int i = 0; i < newtvlist.size(); i++) {
				// A flag only moves from 0 to its type code, so the order of rows in newtvlist
				// does not change the result.
				if(newtvlist.get(i).getType() == 3){
					ib_new_tv.setVisibility(View.VISIBLE);
					// The pager does not report its initial page through onPageSelected, so the TV
					// button gets its checked image here. When TV is present it is page 0.
					ib_new_tv.setImageResource(R.drawable.title_new_tv_ck);
					NewTvCurrentItem = 3;
				}
				if(newtvlist.get(i).getType() == 4){
					ib_new_tvbox.setVisibility(View.VISIBLE);
					NewTvboxCurrentItem = 4;
				}
				if(newtvlist.get(i).getType() == 6){
					ib_new_dvd.setVisibility(View.VISIBLE);
					NewDvdCurrentItem = 6;
				}
				if(newtvlist.get(i).getType() == 7){
					ib_new_pro.setVisibility(View.VISIBLE);
					NewProCurrentItem = 7;
				}
				if(newtvlist.get(i).getType() == 8){
					ib_new_fav.setVisibility(View.VISIBLE);
					NewFavCurrentItem = 8;
				}
			}
			// One page per present type, in type order, as onPageSelected and onClick expect.
			if (NewTvCurrentItem == 3)
				fragmentList.add(NewTvFragment);
			if (NewTvboxCurrentItem == 4)
				fragmentList.add(NewTvBoxFragment);
			if (NewDvdCurrentItem == 6)
				fragmentList.add(NewDvdFragment);
			if (NewProCurrentItem == 7)
				fragmentList.add(NewProFragment);
			if (NewFavCurrentItem == 8)
				fragmentList.add(NewFavFragment);
		}

		// Attached only now, after fragmentList is final.
		m_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		// Routes page changes to onPageSelected so that swipes update the title images.
		m_vp.setOnPageChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes this activity to AppManager's finishActivity after the normal teardown.
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onPause() {
		// Resets the shared static CurrentPage to 0 each time this activity leaves the foreground,
		// before the superclass pause runs.
		pblvariables.CurrentPage = 0;
		super.onPause();
	}

	/**
	 * Serves the fragments prebuilt in fragmentList instead of creating new ones.
	 * FragmentPagerAdapter keeps page fragments in the FragmentManager and calls getItem only for
	 * a position that has no fragment yet.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored instance; the pager only asks for positions below getCount.
			return fragmentList.get(position);

		}

		@Override
		public int getCount() {
			// The count is fixed after initLayout, because fragmentList is not changed afterwards.
			return fragmentList.size();
		}

	}

	/**
	 * Required by OnPageChangeListener. Only onPageSelected changes the title images.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Only this two-argument overload is overridden; the one-argument onSaveInstanceState keeps
	 * its inherited behaviour.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Persistent state is intentionally not saved.
	}

	/**
	 * Sets the title images for the page the pager now shows. In the old layout the position maps
	 * directly to a button. In the new layout each case works out, from the presence flags, which
	 * type sits at that position, then checks that type's button and unchecks the other four.
	 */
	@Override
	public void onPageSelected(int position) {
		// isFrom is fixed during onCreate, so every call takes the same layout branch.
		if (isFrom == 0) {
			switch (position) {
			case 0: // tv
				ib_tv.setImageResource(R.drawable.tv_title_tv_pressed);
				ib_dvd.setImageResource(R.drawable.tv_titledvd);
				ib_fav.setImageResource(R.drawable.tv_title_fav);

				break;
			case 1: // dvd
				ib_tv.setImageResource(R.drawable.tv_title_tv);
				ib_dvd.setImageResource(R.drawable.tv_title_dvd_pressed);
				ib_fav.setImageResource(R.drawable.tv_title_fav);
				break;
			case 2: // fav
				ib_tv.setImageResource(R.drawable.tv_title_tv);
				ib_dvd.setImageResource(R.drawable.tv_titledvd);
				ib_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				break;

			default:
				break;
			}
		} else {
			// Each case below lists the flag combinations for which a given type is the one at
			// position p. The first matching branch wins, and a combination that is not listed
			// leaves the images unchanged.
			switch (position) {
			case 0:
				// Page 0 is the first present type in the order TV, TV box, DVD, pro, fav; each
				// branch rules out the types that come before it.
				if (NewTvCurrentItem == 3) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv_ck);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem == 4) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox_ck);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem == 6) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd_ck);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem == 7) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem != 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				}

				break;
			case 1:
				// Page 1 is the second present type. Example: TV and DVD present with TV box
				// absent gives the pages TV, DVD, so the second branch checks DVD.
				if (NewTvCurrentItem == 3 && NewTvboxCurrentItem == 4) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox_ck);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem == 6) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd_ck);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem == 7) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem != 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem == 6) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd_ck);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem == 7) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem != 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem == 7) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem != 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem == 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				}

				break;
			case 2:
				// Page 2 is the third present type, so exactly two of the types before it must be
				// present. Example: TV box, DVD and pro present with TV absent gives the pages TV
				// box, DVD, pro, so pro is checked.
				if (NewTvCurrentItem == 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem == 6) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd_ck);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem == 7) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem == 7) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem == 7) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem != 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem != 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem == 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem != 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem == 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem == 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				}

				break;
			case 3:
				// Page 3 exists only when four or five types are present, and the checked button
				// is the fourth present type. Example: every type but pro present puts fav at page
				// 3.
				if (NewTvCurrentItem == 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem == 7) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem != 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem != 6 && NewProCurrentItem == 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem == 3 && NewTvboxCurrentItem != 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem == 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				} else if (NewTvCurrentItem != 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem == 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				}

				break;
			case 4:
				// Page 4 exists only when all five types are present, and it is always fav.
				if (NewTvCurrentItem == 3 && NewTvboxCurrentItem == 4
						&& NewDvdCurrentItem == 6 && NewProCurrentItem == 7
						&& NewFavCurrentItem == 8) {
					ib_new_tv.setImageResource(R.drawable.title_new_tv);
					ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
					ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
					ib_new_pro.setImageResource(R.drawable.title_new_pro);
					ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);

				}

				break;

			default:
				break;
			}
		}
	}

	private void IsCheckOnTitleButton() {

	}

	/**
	 * Decides the layout from the room's tv_version. Only the first matching row is read. A
	 * version of 0 keeps the old layout; any other value switches to the new one and loads the
	 * remote-control rows. No row leaves isFrom at its default 0.
	 */
	private void LoadDataFromDB() // 觸發載入資料函式
	{
		// Null when the key is absent; the value is passed on as is.
		String dbname = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbname);
		// A new myDB helper opens the database named in the preferences;
		// LoadDataRemoteControlFromDB repeats the same call.
		SQLiteDatabase db = new myDB().OpenDatabaseChoose(dbname); // 資料庫開啟
		// roomId is passed as an argument to the ? placeholder rather than written into the SQL
		// text.
		Cursor c = db.query("tbl_Version", // 表格名稱
				new String[] { "RoomID", "tv_version" }, // 欄位名稱
				"RoomID = ?", new String[] { roomId + "" }, // 查詢條件
				null, null, null, // Group By 字串、Having 字串,Order By 字串
				null); // Limit 字串
		if (c.moveToFirst()) // 將指標移至第一筆資料
		{
			// Column 1 is tv_version because the projection lists RoomID first.
			int tv_version = c.getInt(1);
			if (tv_version == 0)
				isFrom = 0;
			else {
				isFrom = 1;
				// Runs while this cursor and database are still open; both are closed only after
				// it returns.
				LoadDataRemoteControlFromDB();
			}
		}
		c.close(); // 資料集關閉
		db.close();// 資料庫關閉
	}

	/**
	 * Copies every tbl_RemoteControl row of the room into newtvlist as an AddRemotecontrolInfo,
	 * opening the database named by the same preferences entry as LoadDataFromDB.
	 */
	private void LoadDataRemoteControlFromDB() // 觸發載入資料函式
	{

		String dbname = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + dbname);
		SQLiteDatabase db = new myDB().OpenDatabaseChoose(dbname); // 資料庫開啟
		// Same room filter. No ordering is requested, so entries reach newtvlist in whatever order
		// SQLite returns them. Page order does not depend on this, because initLayout adds pages
		// by type.
		Cursor c = db.query(
				"tbl_RemoteControl", // 表格名稱
				new String[] { "RoomID", "SubnetID", "DeviceID", "Type",
						"Remark" }, " RoomID = ?", new String[] { roomId + "" }, // 查詢條件
				null, null, null, // Group By 字串、Having 字串,Order By 字串
				null); // Limit 字串
		// The loop runs getCount times, so with zero rows it never reads a column and the result
		// of moveToFirst does not matter.
		c.moveToFirst();
		for (int j = 0; j < c.getCount(); j++) {
			AddRemotecontrolInfo remote = new AddRemotecontrolInfo();
			// Column indices follow the projection order RoomID, SubnetID, DeviceID, Type, Remark;
			// Type is the value initLayout tests.
			remote.setRoomID(c.getInt(0));
			remote.setSubnetID(c.getInt(1));
			remote.setDeviceID(c.getInt(2));
			remote.setType(c.getInt(3));
			remote.setRemark(c.getString(4));

			// Each row becomes one entry, and duplicates are kept. A type that appears twice still
			// adds its page only once in initLayout.
			newtvlist.add(remote);
			// After the last row this moves past the end, but j then reaches getCount and the loop
			// stops before any further read.
			c.moveToNext();
		}

		c.close(); // 資料集關閉
		db.close();// 資料庫關閉

	}

	/**
	 * Jumps to the tapped button's page without animation and updates the images. For a new-layout
	 * button, the target index is the number of present types before its own type, read from the
	 * flags; a tap does nothing when no branch matches. The images are also set here because the
	 * pager does not report a page change when it is already on the target page.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_tv:
			// Old-layout positions are fixed at 0, 1 and 2, as set in initLayout.
			m_vp.setCurrentItem(0, false);
			ib_tv.setImageResource(R.drawable.tv_title_tv_pressed);
			ib_dvd.setImageResource(R.drawable.tv_titledvd);
			ib_fav.setImageResource(R.drawable.tv_title_fav);
			break;
		case R.id.ib_dvd:
			m_vp.setCurrentItem(1, false);
			ib_dvd.setImageResource(R.drawable.tv_title_dvd_pressed);
			ib_tv.setImageResource(R.drawable.tv_title_tv);
			ib_fav.setImageResource(R.drawable.tv_title_fav);
			break;
		case R.id.ib_fav:
			m_vp.setCurrentItem(2, false);
			ib_fav.setImageResource(R.drawable.tv_title_fav_pressed);
			ib_tv.setImageResource(R.drawable.tv_title_tv);
			ib_dvd.setImageResource(R.drawable.tv_titledvd);

			break;
		case R.id.ib_new_tv:		
			// TV, when present, is always page 0.
			if(NewTvCurrentItem==3){
				m_vp.setCurrentItem(0, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv_ck);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);

			}
			break;
		case R.id.ib_new_tvbox:
			// TV box is page 0 without TV and page 1 with it.
			if(NewTvCurrentItem!=3&&NewTvboxCurrentItem==4){
				m_vp.setCurrentItem(0, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox_ck);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem==4){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox_ck);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}
			break;
		case R.id.ib_new_dvd:
		
			// DVD's index is how many of TV and TV box are present: 2, 0, 1 and 1 across these
			// four branches.
			if(NewTvCurrentItem==3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem==6){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd_ck);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem==6){
				m_vp.setCurrentItem(0, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd_ck);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem==6){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd_ck);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem==6){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd_ck);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}

			break;
		case R.id.ib_new_pro:
			// Pro's index counts the present types among TV, TV box and DVD. Example: TV absent
			// with TV box and DVD present gives index 2, in the second branch.
			if(NewTvCurrentItem==3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem==6&&NewProCurrentItem==7){
				m_vp.setCurrentItem(3, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem==6&&NewProCurrentItem==7){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem==6&&NewProCurrentItem==7){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem!=6&&NewProCurrentItem==7){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem==6&&NewProCurrentItem==7){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);

			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem!=6&&NewProCurrentItem==7){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem!=6&&NewProCurrentItem==7){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);

			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem!=6&&NewProCurrentItem==7){
				m_vp.setCurrentItem(0, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro_ck);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav);
				
			}
			
			break;
		case R.id.ib_new_fav:
			// Fav's index counts the present types among the other four, from 0 in the first
			// branch up to 4 when all are present. Example: TV, TV box and DVD present with pro
			// absent puts fav at 3.
			if(NewTvCurrentItem!=3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem!=6&&NewProCurrentItem!=7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(0, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem!=6&&NewProCurrentItem!=7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem!=6&&NewProCurrentItem!=7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem==6&&NewProCurrentItem!=7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem!=6&&NewProCurrentItem==7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(1, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem!=6&&NewProCurrentItem!=7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem==6&&NewProCurrentItem!=7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem!=6&&NewProCurrentItem==7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem==6&&NewProCurrentItem!=7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem!=6&&NewProCurrentItem==7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem==6&&NewProCurrentItem==7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(2, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem==6&&NewProCurrentItem!=7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(3, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem!=6&&NewProCurrentItem==7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(3, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem!=4&&NewDvdCurrentItem==6&&NewProCurrentItem==7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(3, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem!=3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem==6&&NewProCurrentItem==7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(3, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}else if(NewTvCurrentItem==3&&NewTvboxCurrentItem==4&&NewDvdCurrentItem==6&&NewProCurrentItem==7&&NewFavCurrentItem==8){
				m_vp.setCurrentItem(4, false);
				ib_new_tv.setImageResource(R.drawable.title_new_tv);
				ib_new_tvbox.setImageResource(R.drawable.title_new_tvbox);
				ib_new_dvd.setImageResource(R.drawable.title_new_dvd);
				ib_new_pro.setImageResource(R.drawable.title_new_pro);
				ib_new_fav.setImageResource(R.drawable.tv_title_fav_pressed);
				
			}
			
			break;

		default:
			break;
		}
	}

}
