/*
 * Switches the ViewPager page when a tab view is tapped: the light tab opens page 0, the hvac tab
 * page 1 and the zaudio tab page 2, and any other view id is ignored.
 */
package caro.automation.room.fragment.socket;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.tiscontrol.R;

public class MyTabListener implements View.OnClickListener {

	private ViewPager viewPager = null;

	public MyTabListener(ViewPager viewPager) {
		super();
		this.viewPager = viewPager;
	}
	
	@Override
	public void onClick(View tabView) {
		switch (tabView.getId())
		{
		case R.id.main_tab_light:
			viewPager.setCurrentItem(0);
			break;
		case R.id.main_tab_hvac:
			viewPager.setCurrentItem(1);
			break;
		case R.id.main_tab_zaudio:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

}
