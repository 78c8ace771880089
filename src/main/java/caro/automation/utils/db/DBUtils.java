/*
 * Answers whether rows exist by running a one-column query and checking the cursor's row count;
 * each method closes its cursor before returning.
 */
package caro.automation.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Existence checks on the home database.
 */
public class DBUtils {

	/** True when table has a row whose column equals roomId. */
	public static boolean ishaveDta(SQLiteDatabase db, String table, int roomId, String column) {
		// The id goes in as a bound argument in text form, while the table and column names are
		// put into the SQL exactly as given.
		Cursor cursor = db.query(table, new String[] { column }, column + " = ?",
				new String[] { String.valueOf(roomId) }, null, null, null);
		boolean have = cursor.getCount() > 0;
		cursor.close();
		return have;
	}

	/** True when table has any row. */
	public static boolean ishaveDtaInTable(SQLiteDatabase db, String table, String column) {
		// With no selection, any row at all counts; column only names the value fetched.
		Cursor cursor = db.query(table, new String[] { column }, null, null, null, null, null);
		boolean have = cursor.getCount() > 0;
		cursor.close();
		return have;
	}
}
