/*
 * Slides an indicator image under the tabs while the ViewPager scrolls, by setting a translation
 * matrix on the image. The scroll-state and page-selected callbacks only log. Each tab slot is
 * treated as imageWidth wide with offset padding on both sides, so one slot spans
 * offset*2+imageWidth.
 */
package caro.automation.room.fragment.socket;

import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class PagerListener implements ViewPager.OnPageChangeListener {

	private int offset = 0;
	private int imageWidth = 0;
	private static final String TAG = "PagerListener";
	private ArrayList<View> tabArray = null;
	private ImageView activeBar = null;

	public PagerListener(ArrayList<View> tabArray, ImageView activeBar,int offset, int imageWidth) {
		super();
		this.tabArray = tabArray;
		this.activeBar = activeBar;
		this.offset=offset;
		this.imageWidth=imageWidth;
	}

	@Override
	public void onPageScrollStateChanged(int status) {
		Log.i(TAG, "onPageScrollStateChanged:" + Integer.toString(status));
	}

	@Override
	public void onPageScrolled(int index, float proportion, int distance) {
		Log.i(TAG, "onPageScrolled");
		// 根据index设置指示条的起始位置
		Matrix matrix = new Matrix();
		 switch (index) {
		 case 0:
			 matrix.setTranslate(offset,0);
			 break;
		 case 1:
			 matrix.setTranslate(offset*3+imageWidth, 0);
			 break;
			 case 2:
			 matrix.setTranslate((offset*5)+(2*imageWidth), 0);
		 }
		 //应用平移变化 
		matrix.postTranslate((offset*2+imageWidth)*proportion, 0);
		activeBar.setImageMatrix(matrix);
		
	}

	@Override
	public void onPageSelected(int index) {
		Log.i(TAG, "onPageSelected");
	}

}
