/*
 * Checks the album screen against files written into the screenshot and video folders. Pictures
 * are grouped by day, newest first, and only TIS_ files are listed. A tap opens the picture pager
 * at that picture, a double tap zooms, and deleting from the pager or from edit mode removes
 * files. The video tab starts playback on a tap. Started screens are built by hand from a Parcel
 * copy of their intent, and their results are fed back with receiveResult. The album activity and
 * its files are reused from step to step.
 */
package caro.automation.hwCamera.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.hwCamera.Cameras;
import caro.automation.hwCamera.base.Constant;
import caro.automation.hwCamera.utils.CalendarUtils;
import caro.automation.hwCamera.widget.imageview.SubsamplingScaleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	/** A picture (or a video file) in the folder, last changed at time. */
	private static File file(String folder, String name, long time) throws Exception {
		// Every file, the .mp4 included, holds a 64x48 blue PNG. The video step checks only that
		// its path reaches the VideoView.
		File f = new File(folder, name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		f.setLastModified(time);
		return f;
	}

	private static void empty(String folder) {
		// listFiles gives null for a folder that is missing, so this must run after
		// Cameras.world() has made the folders.
		for (File f : new File(folder).listFiles()) {
			f.delete();
		}
	}

	/** The day headers of a tab's list, top down. */
	private static List<String> days(RecyclerView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each laid-out child of the list is one day group, read through its tv_year header.
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_year)).getText().toString());
		}
		return out;
	}

	/** The Intent as the system hands it to the started screen: its extras copied through a Parcel. */
	private static Intent delivered(Intent intent) {
		// Writing and reading back through a Parcel marshals the extras as a real launch would, so
		// an extra that cannot be parcelled fails here. setDataPosition(0) rewinds before the
		// read.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private static void tap(RecyclerView list, int row, int cell) {
		GridView grid = (GridView) list.getChildAt(row).findViewById(R.id.gridview_album);
		grid.performItemClick(grid.getChildAt(cell), cell, 0);
	}

	@Test
	public void albumListsByDayEditsDeletesZoomsAndPlays() throws Exception {
		Cameras.world();
		empty(Constant.SCREENSHOT_FOLDER);
		empty(Constant.VIDEO_FOLDER);
		// Today at 10 h with the current minutes, so one hour earlier is still today. One month
		// back gives a second day group.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 10);
		long today10 = c.getTimeInMillis();
		c.add(Calendar.MONTH, -1);
		long lastMonthSameDay = c.getTimeInMillis();
		File newest = file(Constant.SCREENSHOT_FOLDER, "TIS_1.jpg", today10);
		File second = file(Constant.SCREENSHOT_FOLDER, "TIS_2.jpg", today10 - 3600000);
		File old = file(Constant.SCREENSHOT_FOLDER, "TIS_3.jpg", lastMonthSameDay);
		// Dated today but without the TIS_ prefix. The viewer's count of 3 and the later "Delete 2
		// pictures" both show it is never listed.
		file(Constant.SCREENSHOT_FOLDER, "other.jpg", today10);
		File video = file(Constant.VIDEO_FOLDER, "TIS_4.mp4", today10);

		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		View screen = a.getWindow().getDecorView();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_album);
		RecyclerView images = (RecyclerView) pager.getChildAt(0).findViewById(R.id.lv_image);
		// The lists load asynchronously, so this waits up to 1 s for the two day groups.
		Cameras.waitFor(1000, () -> images.getAdapter().getItemCount() == 2);
		TestSupport.texts(screen);
		// newest first, one group per day: today's two pictures, then last month's
		assertEquals(2, images.getAdapter().getItemCount());
		List<String> days = days(images);
		assertEquals(CalendarUtils.toY_M_D(today10), days.get(0));
		assertEquals(CalendarUtils.toY_M_D(lastMonthSameDay), days.get(1));

		// a tap opens the picture pager at that picture; a double tap zooms; delete removes it
		tap(images, 0, 1);
		Intent show = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AlbumShowImageActivity.class.getName(), show.getComponent().getClassName());
		ActivityController<AlbumShowImageActivity> viewing = Robolectric.buildActivity(AlbumShowImageActivity.class, delivered(show)).setup();
		AlbumShowImageActivity viewer = viewing.get();
		assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
		TestSupport.texts(viewer.getWindow().getDecorView());
		ViewPager photos = (ViewPager) viewer.findViewById(R.id.viewpager_album_list);
		SubsamplingScaleImageView photo = null;
		// The pager keeps neighbouring pages too. The one whose left edge equals the scroll offset
		// is the page on screen.
		for (int i = 0; i < photos.getChildCount(); i++) {
			if (photos.getChildAt(i).getLeft() == photos.getScrollX()) {
				photo = (SubsamplingScaleImageView) photos.getChildAt(i);
			}
		}
		assertFalse(photo.canScrollHorizontally(1));
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart, each held 50 ms at the same point, form the double tap.
		// Afterwards the zoomed picture can scroll right.
		for (int k = 0; k < 2; k++) {
			photo.dispatchTouchEvent(MotionEvent.obtain(t + k * 150, t + k * 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
			photo.dispatchTouchEvent(MotionEvent.obtain(t + k * 150, t + k * 150 + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertTrue(photo.canScrollHorizontally(1));
		viewer.findViewById(R.id.rl_del_album).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertFalse(second.exists());
		// With TIS_2 gone, two pictures remain and the viewer shows the first of them.
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());

		// back in the album: edit, select all, delete
		viewer.finish();
		viewing.pause().stop().destroy();
		// Result code 0 is returned, and the album is still expected to reload to its two day
		// groups.
		shadowOf(a).receiveResult(show, 0, null);
		Cameras.waitFor(1000, () -> images.getAdapter().getItemCount() == 2 && TestSupport.texts(screen).size() > 0);
		// The first click enters edit mode and labels the selector All. The second click on the
		// same control selects everything, and the label then reads None.
		a.findViewById(R.id.fl_edit).performClick();
		assertTrue(TestSupport.prefs().getBoolean("isEditable", false));
		assertEquals("All", ((TextView) a.findViewById(R.id.tv_select)).getText().toString());
		a.findViewById(R.id.fl_edit).performClick();
		assertEquals("None", ((TextView) a.findViewById(R.id.tv_select)).getText().toString());
		a.findViewById(R.id.rl_album_bottom).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The count of 2 is the newest and the old picture. other.jpg is not counted and survives
		// the delete.
		assertTrue(TestSupport.texts(confirm.getWindow().getDecorView()).contains("Delete 2 pictures,sure?"));
		confirm.findViewById(R.id.ok).performClick();
		assertFalse(newest.exists());
		assertFalse(old.exists());
		assertTrue(new File(Constant.SCREENSHOT_FOLDER, "other.jpg").exists());
		// The default of true makes a missing key fail, so deleting must write isEditable false.
		assertFalse(TestSupport.prefs().getBoolean("isEditable", true));
		assertEquals(View.GONE, a.findViewById(R.id.rl_album_bottom).getVisibility());

		// the video tab: a tap plays the video
		pager.setCurrentItem(1);
		TestSupport.texts(screen);
		// The video page is taken as the pager's second child once the tab is shown.
		RecyclerView videos = (RecyclerView) pager.getChildAt(1).findViewById(R.id.lv_image);
		Cameras.waitFor(1000, () -> videos.getAdapter().getItemCount() == 1);
		TestSupport.texts(screen);
		tap(videos, 0, 0);
		Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AlbumPlayingActivity.class.getName(), play.getComponent().getClassName());
		AlbumPlayingActivity player = Robolectric.buildActivity(AlbumPlayingActivity.class, delivered(play)).setup().get();
		VideoView view = (VideoView) player.findViewById(R.id.video_view);
		// The VideoView must be given the file's path and be started.
		assertEquals(video.getPath(), shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
	}
}
