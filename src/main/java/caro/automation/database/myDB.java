/*
 * Every path to a home's database goes through open. It makes the folder, opens or creates the
 * .db3 file, runs each CREATE TABLE IF NOT EXISTS in TABLES, and then copies rooms from tbl_Room
 * into room when any are missing. Instance methods keep the last opened handle in db for
 * CloseDatabase. The static CreateDatabase records the name that OpenDatabase falls back on until
 * the "name" pref is set. CreateDatabaseandXML also rewrites database.xml through MoreDBSetA9Util.
 */
package caro.automation.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import caro.automation.MyApplication;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.utils.MoreDBSetA9Util;

import java.io.File;
import java.util.Collections;

/**
 * Opens the database of one home: <external files>/TIS-Smarthome/<name>/<name>.db3. Every open
 * also creates the tables that db/Database.initDatabase does not make (message logs, the fan and
 * TV/DVD tables, the tables of the older room editor AddorChangeRoomActivity, with a "room" row for
 * each room of tbl_Room) and tbl_PowerMeter with nullable columns, so it exists before
 * initDatabase's stricter CREATE IF NOT EXISTS runs.
 */
public class myDB {

	/** The home last created; OpenDatabase uses it while pref "name" is not yet written. */
	private static String createdName = "home";

	/**
	 * Run in order on every open. Each uses IF NOT EXISTS, so a table that already exists keeps
	 * its old columns even if its statement here changes.
	 */
	private static final String[] TABLES = {
			"create table if not exists tbl_PowerMeter(RoomID INT NULL,SubnetID INT NULL,DeviceID INT NULL,"
					+ "degree TEXT,ladder TEXT,type INT,priceUnit TEXT)",
			"create table if not exists tbl_MessageLog(MessageLogID INT NOT NULL,FirewareTime VARCHAR(50),"
					+ "Content VACHAR(70),Type INT,State INT,MacAddress VARCHAR(50))",
			"create table if not exists tbl_SensorMsgLog(RoomID INT NOT NULL,SensorRemark varchar(50),time INTEGER)",
			"create table if not exists fan_of_room(RoomID INT,FanID INT,FanRemark varchar(50),SubnetID INT,"
					+ "DeviceID INT,ChannelNo INT,FanTypeID INT,SequenceNo INT)",
			"create table if not exists tb_tv_dvd(RoomID INT,Remark varchar(50),SubnetID INT,DeviceID INT,"
					+ "ChannelNo INT,OnOrOff INT)",
			// tables of the older room editor (setting/AddorChangeRoomActivity, lightMethod)
			"create table if not exists room(ID INTEGER PRIMARY KEY,RoomName varchar(50),RoomIconID INT)",
			"create table if not exists light_of_room(RoomID INT,LightID INT,LightRemark varchar(50),SubnetID INT,"
					+ "DeviceID INT,ChannelNo INT,BrightnessValue INT,CanDim INT,LightTypeID INT,"
					+ "SequenceNo INT)",
			"create table if not exists hvac_of_room(RoomID INT,NO INT PRIMARY KEY,AcNo INT,SubnetIDOfDLP INT,"
					+ "DeviceIDOfDLP INT)",
			"create table if not exists tb_floorHeat(RoomID INT not null primary key, SubnetID INT not null,"
					+ " DeviceID INT not null)",
			"create table if not exists music_of_room(RoomID INT PRIMARY KEY,subnetID INT,DeviceID INT,"
					+ "sdcardSourceFlag INT NOT NULL DEFAULT 0,ftpSourceFlag INT NOT NULL DEFAULT 0,"
					+ "fmSourceFlag INT NOT NULL DEFAULT 0,audioInSourceFlag INT NOT NULL DEFAULT 0)",
			"create table if not exists mood_name_of_room(RoomID INT NOT NULL,MoodID INT NOT NULL,SequenceNO INT,"
					+ "MoodName varchar(50),MoodIconID INT,lightIsChecked INT NOT NULL DEFAULT 0,"
					+ "ac1IsChecked INT NOT NULL DEFAULT 0,ac2IsChecked INT NOT NULL DEFAULT 0,"
					+ "audioIsChecked INT NOT NULL DEFAULT 0,floorHeaterIsChecked INT NOT NULL DEFAULT 0,"
					+ "diyIsChecked INT NOT NULL DEFAULT 0,primary key (RoomID,MoodID))",
			"create table if not exists mood_commands_of_room(RoomID INT,MoodID INT,SequenceNO INT,SubnetID INT,"
					+ "DeviceID INT,CommandTypeID INT,FirstParameter INT,SecondParameter INT,LightID INT)",
			"create table if not exists mood_commands_of_ac(RoomID INT not null,MoodID INT NOT NULL,"
					+ "SubnetID INT not null, DeviceID INT not null,CommandTypeID INT not null,AcNo INT not null,"
					+ "ACONOff CHAR NOT NULL DEFAULT 0,CoolSettingsTMP CHAR NOT NULL DEFAULT 0, "
					+ "HeatSettingsTMP CHAR NOT NULL DEFAULT 0, AutoSettingsTMP CHAR NOT NULL DEFAULT 0, "
					+ "DrySettingsTMP CHAR NOT NULL DEFAULT 0, ModeAndSpeed CHAR NOT NULL DEFAULT 0)",
			"create table if not exists mood_commands_of_ac2(RoomID INT not null,MoodID INT NOT NULL,"
					+ "SubnetID INT not null, DeviceID INT not null,CommandTypeID INT not null,AcNo INT not null,"
					+ "ACONOff CHAR NOT NULL DEFAULT 0,CoolSettingsTMP CHAR NOT NULL DEFAULT 0, "
					+ "HeatSettingsTMP CHAR NOT NULL DEFAULT 0, AutoSettingsTMP CHAR NOT NULL DEFAULT 0, "
					+ "DrySettingsTMP CHAR NOT NULL DEFAULT 0, ModeAndSpeed CHAR NOT NULL DEFAULT 0, "
					+ "primary key (RoomID,MoodID))",
			"create table if not exists mood_commands_of_audio(RoomID INT,MoodID INT,SubnetID INT,DeviceID INT,"
					+ "SourceNo INT,ListItemNo INT,PlayItemNo INT,IsPlaying INT)",
			"create table if not exists tb_mood_floor(RoomID INT not null,MoodID INT NOT NULL,"
					+ "SubnetID INT not null, DeviceID INT not null,Power INT not null,Temp INT not null, "
					+ "primary key (RoomID,MoodID))",
			"create table if not exists tb_curtain(RoomID INT not null,CurtainID INT not null,SubnetID INT not null, "
					+ "DeviceID INT not null,CurtainType INT not null,CurtainRemark VARCHAR(20) NOT NULL, "
					+ "SwitchNO INT NOT NULL default 1,reverseControl INT NOT NULL default 0,"
					+ "SwitchNO2 INT NOT NULL default 1,primary key (RoomID,CurtainID))",
			"create table if not exists tb_carema(RoomID INT not null primary key, IpAdress varchar(20) not null, "
					+ "RtspPort INT not null,DoorSubetID INT,DoorDeviceID INT,DoorChannelNO INT)",
			"create table if not exists tb_tv_fav(RoomID INT not null,Remark VARCHAR(20) NOT NULL,"
					+ "SubnetID INT not null, DeviceID INT not null,ChannelNo1 INT not null,OnOrOff1 INT not null,"
					+ "ChannelNo2 INT not null,OnOrOff2 INT not null,ChannelNo3 INT not null,OnOrOff3 INT not null,"
					+ "ChannelNo4 INT not null,OnOrOff4 INT not null,ChannelNo5 INT not null,OnOrOff5 INT not null,"
					+ "DiyFavPic INT not null default 0, primary key (RoomID,Remark))" };

	/**
	 * Handle from the last OpenDatabase, OpenDatabaseChoose or CreateDatabaseandXML on this
	 * instance. CloseDatabase closes only this one.
	 */
	private SQLiteDatabase db;

	/** Opens (creating if needed) the database of home name. */
	public SQLiteDatabase OpenDatabaseChoose(String name) {
		// Each call opens a new handle and runs all the table creation again.
		db = open(name);
		return db;
	}

	/** Opens the current home: pref "name", or the home created last while no home is chosen. */
	public SQLiteDatabase OpenDatabase() {
		// Read from pref file "configed" on every call, so switching homes by writing "name"
		// applies at the next open.
		String name = MyApplication.GetApp().getSharedPreferences("configed", Context.MODE_PRIVATE)
				.getString("name", createdName);
		return OpenDatabaseChoose(name);
	}

	public void CloseDatabase() {
		// Does nothing if this instance never opened a database. After closing, db still points at
		// the closed handle.
		if (db != null) {
			db.close();
		}
	}

	public static SQLiteDatabase CreateDatabase(String name) {
		// Set before opening so OpenDatabase on any instance falls back to this home. Being
		// static, it lasts only for the process and starts again as "home".
		createdName = name;
		return open(name);
	}

	/** Creates the home's database and writes a database.xml that lists only this home. */
	public SQLiteDatabase CreateDatabaseandXML(String name) {
		// Stored in db, so CloseDatabase on this instance closes the new home.
		db = CreateDatabase(name);
		HomeSelectInfo home = new HomeSelectInfo();
		home.setDb_name(name);
		home.setDb_networkType("0");
		home.setMac(" ");
		MoreDBSetA9Util.writeXml(Collections.singletonList(home));
		return db;
	}

	private static SQLiteDatabase open(String name) {
		File dir = new File(MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/" + name);
		// Creates the folder and any missing parents, and does nothing if it exists.
		// openOrCreateDatabase needs the folder to be there.
		dir.mkdirs();
		// A null factory gives default cursors. The file is created on first open.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(new File(dir, name + ".db3"), null);
		for (String sql : TABLES) {
			database.execSQL(sql);
		}
		// The older room editor reads a room from "room": each room of tbl_Room gets its row there
		// (icon "room_N" as icon number N, other icons as none).
		Cursor rooms = database.rawQuery("select name from sqlite_master where type = 'table' and name = 'tbl_Room'", null);
		// At first missing means only that tbl_Room exists. The next query reuses it to mean that
		// some room is not yet copied.
		boolean missing = rooms.moveToFirst();
		rooms.close();
		if (missing) {
			// Counts tbl_Room rows with no matching room.ID. If tbl_Room has rooms 1, 2 and 3 and
			// room holds 1 and 2, the count is 1 and the insert runs.
			rooms = database.rawQuery("select count(*) from tbl_Room where RoomID not in (select ID from room)", null);
			missing = rooms.moveToFirst() && rooms.getInt(0) > 0;
			rooms.close();
		}
		if (missing) {
			// insert or ignore skips rows whose ID (the primary key) already exists, so only
			// missing rooms are added and existing room rows keep their name and icon. The number
			// is read after the five characters "room_": "room_7" gives 7. A non-numeric tail such
			// as "room_x" casts to 0. The '!' escape makes the underscore literal, since unescaped
			// in LIKE it matches any one character.
			database.execSQL("insert or ignore into room (ID, RoomName, RoomIconID) select RoomID, RoomName,"
					+ " case when IconName like 'room!_%' escape '!' then cast(substr(IconName, 6) as int) else 0 end from tbl_Room");
		}
		// Returned open; the caller owns closing it. The static CreateDatabase path does not store
		// it in any instance's db.
		return database;
	}
}
