/*
 * Seeds tbl_Sms with one row, opens the SMS settings screen, edits the third of its ten list rows
 * and sets that row's icon from the picture picker's result. It then submits and reads the table
 * back, which shows the edited row written and the seeded row left as it was.
 */
package caro.automation.setting;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import caro.automation.TestSupport;
import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingSMSActivityTest {

	/**
	 * Flattens one tbl_Sms row to address|body|remark|icon_id, or returns null when no row has
	 * that id. The id is bound as a string argument.
	 */
	private static String row(SQLiteDatabase db, int id) {
		Cursor c = db.rawQuery("select address, body, remark, icon_id from tbl_Sms where id = ?", new String[]{"" + id});
		String s = c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3) : null;
		c.close();
		return s;
	}

	@Test
	public void editsTheButtonsAndWritesTblSms() throws Exception {
		SQLiteDatabase db = TestSupport.db();
		// The table is emptied so that only seeded id 1 and what the screen writes can be present.
		db.execSQL("delete from tbl_Sms");
		db.execSQL("insert into tbl_Sms (id, address, body, remark, icon_id) values (1, '5551234', 'Gate open', 'Gate', 5)");
		// This handle is closed here, and a new one is opened after submit to read what the
		// activity stored.
		db.close();

		// from the SMS screen's settings button
		ActivityController<SettingSMSActivity> screen = Robolectric.buildActivity(SettingSMSActivity.class,
				new Intent(TestSupport.app(), SettingSMSActivity.class)).setup();
		SettingSMSActivity a = screen.get();
		ListView list = a.findViewById(R.id.listView);
		// The list always offers ten rows even with only one stored, and row 0 shows the seeded
		// values.
		assertEquals(10, list.getAdapter().getCount());
		TestSupport.texts(list);
		assertEquals("[5551234, Gate open, Gate]", TestSupport.texts(list.getChildAt(0)).toString());

		// List index 2 is stored as tbl_Sms id 3, as the read after submit confirms.
		View third = list.getChildAt(2);
		((EditText) third.findViewById(R.id.et_phone)).setText("5559999");
		((EditText) third.findViewById(R.id.et_msg)).setText("Lights off");
		((EditText) third.findViewById(R.id.et_remark)).setText("Lights");
		third.findViewById(R.id.iv_sms_icon).performClick();
		Intent pick = TestSupport.started(a);
		assertEquals(GetDefultPictureActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is handed 23 drawables to choose from.
		assertEquals(23, pick.getIntArrayExtra("picRes").length);
		// the picture page answers with the chosen icon, 1-based
		shadowOf(a).receiveResult(pick, 4, new Intent().putExtra("roomIconId", 15).putExtra("picR", 0));

		// Submit stores roomIconId 15 as icon_id unchanged, returns result code 1 to the caller
		// and finishes the screen.
		a.findViewById(R.id.btn_submit).performClick();
		db = TestSupport.db();
		assertEquals("5559999|Lights off|Lights|15", row(db, 3));
		assertEquals("5551234|Gate open|Gate|5", row(db, 1));
		db.close();
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// Runs the rest of the lifecycle so the activity is torn down.
		screen.pause().stop().destroy();
	}
}
