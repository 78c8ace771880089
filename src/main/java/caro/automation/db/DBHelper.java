/*
 * Opens the app's SQLite database media.db at version 1 through SQLiteOpenHelper, which calls
 * onCreate the first time the file is created to build a music table of track details and a lyric
 * table of file and path pairs.
 */
package caro.automation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * 构造方法
     * 创建名称为media.db的数据库，版本为1
     */
    public DBHelper(Context context){
        super(context,"media.db",null,1);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
       // IF NOT EXISTS lets this run without error where the table is already present; favorite is
       // the only integer column besides the key, and all the other track fields are stored as
       // text.
       sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS music (id INTEGER PRIMARY KEY AUTOINCREMENT, file NVARCHAR(100), name NVARCHAR(100), path NVARCHAR(300), folder NVARCHAR(300), favorite INTEGER, time NVARCHAR(100), size NVARCHAR(100), artist NVARCHAR(100), format NVARCHAR(100), album NVARCHAR(100), years NVARCHAR(100), channels NVARCHAR(100), genre NVARCHAR(100), kbps NVARCHAR(100), hz NVARCHAR(100))");
       sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS lyric (id INTEGER PRIMARY KEY AUTOINCREMENT, file NVARCHAR(100), path NVARCHAR(300))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // SQLiteOpenHelper calls this only when the stored version is older than the one passed to
        // the constructor; both tables are dropped here.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS music");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lyric");
    }
}
