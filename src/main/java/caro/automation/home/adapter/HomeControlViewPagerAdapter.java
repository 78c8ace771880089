/*
 * Supplies a ViewPager with fragments from a list the caller passes in, one page per entry, read
 * by position at each call. An optional parallel list of strings gives the page titles, and the
 * base class title is used when there is no title list or the entry is null.
 */
package caro.automation.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class HomeControlViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragmentList;
	private ArrayList<String> mlist;

	public HomeControlViewPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> mFragmentList) {
		super(fm);
		this.mFragmentList = mFragmentList;
	}

	public HomeControlViewPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> mFragmentList, ArrayList<String> titlelist) {
		super(fm);
		this.mFragmentList = mFragmentList;
		this.mlist = titlelist;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// When a title list is given, it must be at least as long as the fragment list, because
		// get(position) runs before the entry's null check.
		if (mlist == null || mlist.get(position) == null) {
			return super.getPageTitle(position);
		}
		return mlist.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		if (mFragmentList.get(position) != null) {
			return mFragmentList.get(position);
		}

		return null;
	}
}
