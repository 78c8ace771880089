/*
 * Collects the steps the room editor tests repeat, all run through Robolectric shadows. An
 * Activity started for a result is built with openStarted, and its result goes back with
 * giveResult. idle advances the main looper so that posted and delayed work runs. openStarted only
 * peeks at the caller's queue of for-result Intents, while giveResult removes the entry, so each
 * opened screen is answered before the next is opened. rows and exec open the current home's
 * database for one statement and close it again.
 */
package caro.automation.modify;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import caro.automation.TestSupport;

import com.tiscontrol.R;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the room editor: opening it as the callers do, its dialogs, results and rows. */
final class Editor {

	private Editor() {
	}

	/** ModifyRoomData as RoomControlActivity (isFrom 1) or SettingActivity (2, 3) start it, with Save enabled. */
	static ActivityController<ModifyRoomData> open(int isFrom, int roomId, String currentTab) {
		// isFrom picks the caller the editor behaves for (1 room screen, 2 and 3 settings); roomId
		// chooses the room.
		Intent intent = new Intent().putExtra("roomId", roomId).putExtra("isFrom", isFrom);
		if (currentTab != null) {
			intent.putExtra("currentTab", currentTab);
		}
		// A null tab is left out of the Intent, so the editor falls back to its own choice of
		// page.
		ActivityController<ModifyRoomData> c = Robolectric.buildActivity(ModifyRoomData.class, intent).setup();
		// Save is enabled, and every page kept, half a second after onResume.
		idle(600);
		return c;
	}

	/** Runs the main looper's clock forward (delayed messages), then what is due. */
	static void idle(long ms) {
		// Moving the clock fires every delayed message due within ms; idle(0) runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(ModifyRoomData a, Class<T> type) {
		// Pages are looked for among the activity's fragments and one level of child fragments,
		// nothing deeper.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
			for (Fragment child : f.getChildFragmentManager().getFragments()) {
				if (type.isInstance(child)) {
					return (T) child;
				}
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** Clicks Save and waits for the screen it goes to (all pages acknowledged). */
	static Intent save(ModifyRoomData a) throws Exception {
		// Clearing first ensures the Intent returned is the one this Save started, not one left
		// from earlier.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.tv_modify_save).performClick();
		// Save moves on only after every page has acknowledged, so the test polls up to five
		// seconds for the next screen.
		TestSupport.waitFor(5000, () -> shadowOf(a).peekNextStartedActivity() != null);
		return TestSupport.started(a);
	}

	/** Builds the Activity that caller started for a result last, with the Intent it was started with. */
	static <T extends Activity> ActivityController<T> openStarted(Activity caller, Class<T> type) {
		// Peeking leaves the entry in place so giveResult can later consume it and use its
		// request.
		ShadowActivity.IntentForResult r = shadowOf(caller).peekNextStartedActivityForResult();
		// Fails at once if the last for-result start went elsewhere, naming the Intent that was
		// actually started.
		if (r == null || !r.intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("not started: " + type.getSimpleName() + " (" + (r == null ? null : r.intent) + ")");
		}
		return Robolectric.buildActivity(type, r.intent).setup();
	}

	/** Hands the result that callee set back to caller (which started it for a result last). */
	static void giveResult(Activity caller, Activity callee) {
		// The entry removed here identifies the request, so receiveResult reaches onActivityResult
		// with the matching request code.
		ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		// The callee's result code and Intent are whatever it set before finishing.
		shadowOf(caller).receiveResult(r.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle(0);
	}

	/** Hands a result that an outside app (gallery, camera, crop) would give back to caller. */
	static Intent giveResult(Activity caller, int resultCode, Intent data) {
		ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		// The returned Intent is the one the caller had started, so a test can check which outside
		// action it asked for.
		shadowOf(caller).receiveResult(r.intent, resultCode, data);
		idle(0);
		return r.intent;
	}

	/**
	 * The media provider as the platform has it for apps below SDK 30: starting the camera with a file:// output
	 * asks it to scan the file ("scan_file") and sends the content:// Uri it answers instead.
	 */
	static void mediaProvider() {
		// Registers under the media authority so the camera path's call lands in MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations are not used on the camera path and answer empty.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Clicks a view of the dialog shown last. */
	static void clickInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// idle(0) lets the click's posted work, such as starting an Activity, run before the test
		// goes on.
		d.findViewById(id).performClick();
		idle(0);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Long-presses a list row (after a layout pass, so the rows exist). */
	static void longPress(ListView lv, int position) {
		// texts is called for its layout pass; without it getChildAt can return null because no
		// rows exist yet.
		TestSupport.texts(lv);
		View row = lv.getChildAt(position);
		// The listener is called directly rather than through a touch, with the position standing
		// in for the id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, position);
		idle(0);
	}

	/** Clicks a list row. */
	static void click(AbsListView lv, int position) {
		TestSupport.texts(lv);
		// The id comes from the adapter, so listeners that look up by id get the real one.
		lv.performItemClick(lv.getChildAt(position), position, lv.getAdapter().getItemId(position));
		idle(0);
	}

	/** Rows of a query on the current home's database, each as its columns joined by "|". */
	static List<String> rows(String sql, Object... args) {
		String[] params = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			// rawQuery binds only strings, so every argument is turned into its String form.
			params[i] = String.valueOf(args[i]);
		}
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery(sql, params);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// getString gives null for a NULL column, which shows as "null" in the joined row,
				// as some expected rows rely on.
				row.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			out.add(row.toString());
		}
		c.close();
		// The database is closed after each query so the app under test can open it freely
		// afterwards.
		db.close();
		return out;
	}

	static void exec(String sql, Object... args) {
		SQLiteDatabase db = TestSupport.db();
		// Unlike rows, exec passes the arguments as objects to execSQL.
		db.execSQL(sql, args);
		db.close();
	}
}
