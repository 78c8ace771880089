/*
 * Creates the three music tables the first time the file is opened. On any version change it drops
 * and recreates them, so all stored lists are lost and must be read from the devices again.
 */
package caro.automation.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local music list database (the audio player passes "music_db") at version 1. It keeps
 * the folder names, song names and FM channels read from each audio device, keyed by the device's
 * subnet and device ID and the music source.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name) {
		// Version 1 with the default cursor factory. Raising this number runs onUpgrade, which
		// deletes the data of all three tables.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These two tables have no key, so each insert adds a row whatever is already stored.
		db.execSQL("CREATE TABLE IF NOT EXISTS music_folder_table (subID INT, DevID INT, sourceID INT, folderID INT, folderName varchar(100), sequenceNO INT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS music_songname_table (subID INT, DevID INT, sourceID INT, folderID INT, songID INT, songName varchar(100), sequenceNO INT)");
		// One row per channel of a device, so replace() overwrites a channel instead of adding it again.
		db.execSQL("CREATE TABLE IF NOT EXISTS music_fm_table (subID INT, DevID INT, channelID INT, MHz varchar(20), remark varchar(50), PRIMARY KEY (subID, DevID, channelID))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS music_folder_table");
		db.execSQL("DROP TABLE IF EXISTS music_songname_table");
		db.execSQL("DROP TABLE IF EXISTS music_fm_table");
		// Recreated straight after the drop, so the tables exist again, empty, when the open
		// returns.
		onCreate(db);
	}
}
