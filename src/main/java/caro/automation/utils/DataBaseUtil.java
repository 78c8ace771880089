/*
 * Finds the SQLite file of the current home from the home name kept in shared preferences, and
 * says whether that file exists. It creates the file by copying the bundled asset, and upgrades
 * old tables by adding missing integer columns. checkDataBase and copyDataBase both resolve the
 * path through currentDatabaseFile, so they follow whichever home the "name" preference holds at
 * call time. columnIsExistAndAddColumn asks checkColumnExist first, so calling it again does
 * nothing once the column exists.
 */
package caro.automation.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Column checks on a home database, and a copy of the bundled asset database to the current home.
 */
public class DataBaseUtil {
	private static final String ASSET_NAME = "database.db3";
	private Context context;

	public DataBaseUtil(Context context) {
		this.context = context;
	}

	/** The .db3 file of the home in pref "name". */
	private File currentDatabaseFile() {
		// With no saved name this falls back to "home", so the path is still valid:
		// .../home/home.db3.
		String name = context.getSharedPreferences("configed", Context.MODE_PRIVATE).getString("name", "home");
		return new File(context.getExternalFilesDir(null) + "/TIS-Smarthome/" + name, name + ".db3");
	}

	/** True when the current home's database file exists. */
	public boolean checkDataBase() {
		return currentDatabaseFile().exists();
	}

	/** Copies the bundled database.db3 asset to the current home's database file. */
	public void copyDataBase() throws IOException {
		File file = currentDatabaseFile();
		// A new home has no folder yet, and FileOutputStream cannot create one; a folder that
		// already exists is left as it is.
		file.getParentFile().mkdirs();
		InputStream input = context.getAssets().open(ASSET_NAME);
		FileOutputStream output = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int length;
		// Copies in 4096-byte chunks until read returns -1 at the end of the asset; a 10000-byte
		// asset takes reads of 4096, 4096 and 1808.
		while ((length = input.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}
		output.flush();
		output.close();
		input.close();
	}

	/** True when table has a column named columnName; false also when the table is missing. */
	public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
			// no row is read. A missing table throws, and the catch leaves result false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			result = cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/** Adds columnName (INT, default 0) to table when it is missing. */
	public static void columnIsExistAndAddColumn(SQLiteDatabase db, String tableName, String columnName) {
		if (!checkColumnExist(db, tableName, columnName)) {
			// Existing rows need a value for a NOT NULL column, so default 0 fills them when the
			// column is added.
			db.execSQL("alter table " + tableName + " add " + columnName + " INT NOT NULL default 0");
		}
	}
}
