/*
 * Prepares and migrates the app's SQLite home databases under the app-specific external
 * TIS-Smarthome folder, and keeps the database.xml list of those databases. open() is the entry
 * point: it calls copyDefaultDatabase, which stores the context and the "configed" preferences and
 * then runs copy2SDCARDFILEdefault. That method either builds a fresh "home" database with five
 * default rooms, or migrates an existing folder. A migration renames a legacy database.db3 to
 * home.db3, moves sibling files into a home subfolder, parses database.xml into the static
 * ModifyInfo.mdbList, adds any missing tables to each listed database, and moves old
 * tbl_MessageLog rows into message.xml. After that, open() picks the database named by the "name"
 * preference and, for versionCode 551 only, rebuilds seven tables once, guarded by the "dbVersion"
 * preference.
 */
package caro.automation.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.DatabaseXmlInfo;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.entity.PushMessage;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.utils.DataBaseUtil;
import caro.automation.utils.MoreDBSetA9Util;

import com.example.aaron.library.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Every instance method that touches context or sp relies on copyDefaultDatabase having stored
 * them first; open() keeps that order by calling it before anything else.
 */
public class Database {
    /**
     * Handle opened by open() on the database named by the "name" preference; it stays null until
     * open() reaches that assignment.
     */
    SQLiteDatabase database;
    /**
     * Platform API level, read once when the class is loaded.
     */
    public static int sdk =  Build.VERSION.SDK_INT;

    /**
     * Static starting value under the external storage root; copyDefaultDatabase replaces it with
     * "/TIS-Smarthome/" for every instance, and copy2SDCARD, copy2SDCARDdefault and the separator
     * checks in the copy loops read whatever value is current.
     */
    private static String databasePath =  Environment.getExternalStorageDirectory() + File.separator
            + "TIS-Smarthome" + File.separator
            ;





    private static final String TAG = "transDatabse";

    /**
     * Name of the asset copied by capy2default, copy2SDCARD and copy2SDCARDdefault, and also the
     * legacy file name that the migration looks for.
     */
    private String databaseName = "database.db3";

    private String databaseFileName = "TIS-Smarthome1";
    /**
     * Set by copy2SDCARD to databasePath + databaseName before it checks for the file.
     */
    private String databaseAllPath;
    /**
     * Scratch values that saveDataToDB overwrites on each loop pass, before building the
     * ContentValues for that room.
     */
    private String roomName;
    private String iconName;
    /**
     * Filled in open() from the package manager; only versionCode is read, to decide whether the
     * one-time table rebuild applies.
     */
    private PackageInfo info;
    private int version;
    private Context context;
    /**
     * Preferences file "configed", opened in copyDefaultDatabase; the keys "name", "DBDelete" and
     * "dbVersion" carry state between starts.
     */
    private SharedPreferences sp;
    /**
     * Only ever set to true in this class, so once an instance sees the folder it stays on the
     * migration path for later calls.
     */
    private boolean isCopyFromOld = false;
    /**
     * Set once a legacy database.db3 has been renamed to home.db3; it gates moving the remaining
     * files into the home subfolder.
     */
    private boolean isCopyFromOlddb3 = false;

    /**
     * Accumulates rows from every registered database's tbl_MessageLog; it is never cleared, so a
     * second LoadDataFromDB call on the same instance appends again.
     */
    private  ArrayList<PushMessage> Messagelist = new ArrayList<PushMessage>();
    /**
     * Becomes true if any registered database still has tbl_MessageLog, which is the only case
     * where message.xml gets written.
     */
    private boolean ishaveMessageTable = false;



    //更新数据库
    private static final String INSERT_DATA_MOODAIR ="insert into tbl_MoodAirStatus(RoomID  ,SubnetID  ,DeviceID    ,MoodID  ,speed  ,Channel  ,AirConditionerNO  ,currentTemperature  ,currentCoolTemperature  ,currentHeatTemperature  ,currentAutoTemperature  ,currentDryTemperature  ,mode  ,AirConditionerType  ,status ) select RoomID  ,SubnetID  ,DeviceID    ,MoodID  ,speed  ,Channel  ,AirConditionerNO  ,currentTemperature  ,currentCoolTemperature  ,currentHeatTemperature  ,currentAutoTemperature  ,currentDryTemperature  ,mode  ,AirConditionerType  ,status from tbl_MoodAirStatus_temp";
    /**
     * Each INSERT_DATA_* statement copies rows from the renamed _temp table into the newly created
     * table, naming only the columns both versions share. Columns that exist only in the new
     * schema are left NULL: for example OriginalType here, or degree, ladder, type and priceUnit
     * for tbl_PowerMeter.
     */
    private static final String INSERT_DATA_MOODLIGHT ="insert into tbl_MoodLightStatus(RoomID  , SubnetID  , DeviceID  , MoodID   , IconNameOfLightOn ,IconNameOfLightOff ,Brightness  ,USID  ,Fade  ,Rgb   ,Channel  ,LightID  ,LightRemark ,LightType ) select RoomID  , SubnetID  , DeviceID  , MoodID   , IconNameOfLightOn ,IconNameOfLightOff ,Brightness  ,USID  ,Fade  ,Rgb   ,Channel  ,LightID  ,LightRemark ,LightType  from tbl_MoodLightStatus_temp";
    private static final String INSERT_DATA_MOOD ="insert into tbl_Mood(ID   ,RoomID  ,MoodID  ,MoodName ,LightBool  ,MoodIconName ,Ac1Bool  ,Ac2Bool  ,FloorBool  ,DiyBool  ,AudioBool ) select ID  ,RoomID  ,MoodID  ,MoodName ,LightBool  ,MoodIconName ,Ac1Bool  ,Ac2Bool  ,FloorBool  ,DiyBool  ,AudioBool from tbl_Mood_temp";
    private static final String INSERT_DATA_LIGHT ="insert into tbl_Light(ID ,RoomID ,SubnetID ,DeviceID   ,Channel ,LightID  ,LightRemark ,LightType ,IconNameOfLightOn ,IconNameOfLightOff ,Brightness ,USID ,Fade  ,Rgb ) select ID ,RoomID ,SubnetID ,DeviceID   ,Channel ,LightID  ,LightRemark ,LightType ,IconNameOfLightOn ,IconNameOfLightOff ,Brightness ,USID ,Fade  ,Rgb  from tbl_Light_temp";
    private static final String INSERT_DATA_CURTAIN ="insert into tbl_Curtain(ID  ,RoomID ,SubnetID ,DeviceID  ,CurtainID ,CurtainType ,CurtainRemark ,SwitchNo ,SwitchNo2 ,reverseControl) select ID  ,RoomID ,SubnetID ,DeviceID  ,CurtainID ,CurtainType ,CurtainRemark ,SwitchNo ,SwitchNo2 ,reverseControl  from tbl_Curtain_temp";
    private static final String INSERT_DATA_POWERMETER ="insert into tbl_PowerMeter(RoomID  , SubnetID  , DeviceID) select RoomID  , SubnetID  , DeviceID  from tbl_PowerMeter_temp";
    private static final String INSERT_DATA ="insert into tbl_AirConditioner(RoomID ,SubnetID ,DeviceID   ,speed ,Channel ,AirConditionerNO ,currentTemperature ,currentCoolTemperature ,currentHeatTemperature ,currentAutoTemperature ,currentDryTemperature ,mode ,status ,AirConditionerType ,Remark ) select RoomID ,SubnetID ,DeviceID   ,speed ,Channel ,AirConditionerNO ,currentTemperature ,currentCoolTemperature ,currentHeatTemperature ,currentAutoTemperature ,currentDryTemperature ,mode ,status ,AirConditionerType ,Remark  from tbl_AirConditioner_temp";


    /**
     * Target schemas for the version-551 rebuild in open(). They add columns such as OriginalType,
     * temperatureUnit, CurtainBool and percentage, and they carry no NOT NULL constraints, unlike
     * the tbl_PowerMeter that initDatabase creates.
     */
    private static final String CREATE_tbl_MoodAirStatus ="create table tbl_MoodAirStatus(RoomID INT ,SubnetID INT ,DeviceID  INT  ,MoodID INT ,speed INT ,Channel INT ,AirConditionerNO INT ,currentTemperature INT ,currentCoolTemperature INT ,currentHeatTemperature INT ,currentAutoTemperature INT ,currentDryTemperature INT ,mode INT ,AirConditionerType INT ,status INT ,OriginalType INT, remark varchar(50),temperatureUnit INT);";
    private static final String CREATE_tbl_MoodLightStatus ="create table tbl_MoodLightStatus(RoomID INT , SubnetID INT , DeviceID INT , MoodID  INT , IconNameOfLightOn varchar(50),IconNameOfLightOff varchar(50),Brightness INT ,USID INT ,Fade INT ,Rgb INT  ,Channel INT ,LightID INT ,LightRemark varchar(50),LightType INT ,OriginalType INT);";
    private static final String CREATE_tbl_Mood ="create table tbl_Mood(ID INT  ,RoomID INT ,MoodID INT ,MoodName varchar(50),LightBool INT ,MoodIconName varchar(50),Ac1Bool INT ,Ac2Bool INT ,FloorBool INT ,DiyBool INT ,AudioBool INT ,CurtainBool INT);";
    private static final String CREATE_tbl_Light ="create table tbl_Light(ID INT,RoomID INT,SubnetID INT,DeviceID  INT ,Channel INT,LightID INT ,LightRemark varchar(50),LightType INT,IconNameOfLightOn varchar(50),IconNameOfLightOff varchar(50),Brightness INT,USID INT,Fade INT ,Rgb INT ,OriginalType INT);";
    private static final String CREATE_tbl_Curtain ="create table tbl_Curtain(ID INT ,RoomID INT,SubnetID INT,DeviceID INT ,CurtainID INT,CurtainType INT,CurtainRemark varchar(50),SwitchNo INT,SwitchNo2 INT,reverseControl INT,OriginalType INT,percentage INT);";
    private static final String CREATE_tbl_AirConditioner ="create table tbl_AirConditioner(RoomID INT,SubnetID INT,DeviceID  INT ,speed INT,Channel INT,AirConditionerNO INT,currentTemperature INT,currentCoolTemperature INT,currentHeatTemperature INT,currentAutoTemperature INT,currentDryTemperature INT,mode INT,status INT,AirConditionerType INT,Remark varchar(50),OriginalType INT,temperatureUnit INT);";
    private static final String CREATE_tbl_PowerMeter="create table tbl_PowerMeter(RoomID INT ,SubnetID INT  ,DeviceID  INT  ,degree TEXT  ,ladder TEXT  ,type INT ,priceUnit TEXT);";

    /**
     * First step of each rebuild: the rename frees the original name for the new CREATE, and the
     * old rows stay readable under the _temp name until they are copied.
     */
    private static final String CREATE_tbl_MoodAirStatus_temp ="alter table tbl_MoodAirStatus rename to tbl_MoodAirStatus_temp";
    private static final String CREATE_tbl_MoodLightStatus_temp = "alter table tbl_MoodLightStatus rename to tbl_MoodLightStatus_temp";
    private static final String CREATE_tbl_Mood_temp = "alter table tbl_Mood rename to tbl_Mood_temp";
    private static final String CREATE_tbl_Light_temp = "alter table tbl_Light rename to tbl_Light_temp";
    private static final String CREATE_tbl_Curtain_temp = "alter table tbl_Curtain rename to tbl_Curtain_temp";
    private static final String CREATE_tbl_PowerMeter_temp = "alter table tbl_PowerMeter rename to tbl_PowerMeter_temp";
    private static final String CREATE_tbl_AirConditioner_temp = "alter table tbl_AirConditioner rename to tbl_AirConditioner_temp";


    /**
     * Last step of each rebuild; it runs only after the INSERT has read the _temp table. DROP_USER
     * is the one for tbl_AirConditioner_temp.
     */
    private static final String DROP_TBL_MOODAIR="drop table tbl_MoodAirStatus_temp";
    private static final String DROP_TBL_MOODLIGHT="drop table tbl_MoodLightStatus_temp";
    private static final String DROP_TBL_MOOD="drop table tbl_Mood_temp";
    private static final String DROP_TBL_LIGHT="drop table tbl_Light_temp";
    private static final String DROP_TBL_CURTAIN="drop table tbl_Curtain_temp";
    private static final String DROP_TBL_POWERMETER="drop table tbl_PowerMeter_temp";
    private static final String DROP_USER="drop table tbl_AirConditioner_temp";

    /**
     * Always returns true, so open() never takes its early false return. The same folder path is
     * passed as both arguments; the second one is ignored by the callee.
     */
    public boolean copyDefaultDatabase(Context context)
    {
        this.context = context;
        Environment.getExternalStorageState();
        // The field is static, so this replaces the path for every instance. From here on,
        // getExternalFilesDir(databasePath) in copy2SDCARDdefault resolves under app storage, and
        // the endsWith(File.separator) checks see a trailing separator.
        databasePath = "/TIS-Smarthome/";

        // Must be assigned before copy2SDCARDFILEdefault runs, because both of its branches write
        // "name" and "DBDelete" through it.
        sp = context.getSharedPreferences("configed", Context.MODE_PRIVATE);
        copy2SDCARDFILEdefault(MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/", MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/");
        return true;
    }


    /**
     * Copies the bundled asset into internal storage only when no file of that name exists there.
     * Any exception is printed and swallowed, and a file that already exists is never overwritten.
     */
    private void capy2default() // 内部存储区
    {
        File file = new File(context.getFilesDir(), databaseName);
        if (!file.exists()) {
            InputStream inputStream;
            FileOutputStream fileOutputStream;
            try {
                inputStream = context.getAssets().open(databaseName);
                // openFileOutput writes into the same getFilesDir() folder that the existence
                // check above looked at, so a later call sees the copy and skips it.
                fileOutputStream = context.openFileOutput(databaseName, context.MODE_PRIVATE);
                byte[] buffer = new byte[4096];
                int length = 0;
                // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
                while ((length = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Runs only when the target database file is missing. If the legacy folder on the external
     * storage root contains database.db3, every entry of that folder is copied into app storage;
     * otherwise the asset is copied in.
     */
    private void copy2SDCARDdefault() // 外部存储区
    {
        // After copyDefaultDatabase, databasePath is "/TIS-Smarthome/", so this points at
        // database.db3 inside the app-specific external TIS-Smarthome folder.
        File file = new File(context.getExternalFilesDir(databasePath) , databaseName);
        if (!file.exists()) {//判断文件是否存在，存在则不复制
            InputStream inputStream;
            FileOutputStream outputStream;
            try {
                String strDir = Environment.getExternalStorageDirectory()+File.separator+"TIS-Smarthome";
                File f = new File(strDir);
                // The legacy folder only counts when it is a directory that holds database.db3; a
                // bare folder still leads to the asset copy below.
                if((f.exists()) && f.isDirectory()){
                    if(new File(strDir +File.separator+"database.db3").exists()){
                        isCopyFromOld = true;
                    }
                }

                // The asset path returns early, so the folder-copy loop below only runs for a
                // migration.
                if(!isCopyFromOld){
                    inputStream = context.getAssets().open(databaseName);
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                    return;
                }

                // Each listed name is copied by name into the TIS-Smarthome folder in app storage;
                // createNewFile does nothing for an existing file, and the FileOutputStream then
                // truncates it before writing.
                String[] filelist = f.list();
                //遍历文件夹指定文件
                for (int i = 0; i < filelist.length; i++) {
                    if (databasePath.endsWith(File.separator)) {
                        new File(strDir + filelist[i]);
                    } else {
                        new File(strDir +
                                File.separator + filelist[i]);
                    }
                    // A subdirectory entry makes FileInputStream throw FileNotFoundException;
                    // because the whole loop sits in one try, that ends the copying of every
                    // remaining entry.
                    FileInputStream input = new FileInputStream(strDir+"/" + filelist[i] );
                    File fout = new File(context.getExternalFilesDir("TIS-Smarthome/") , filelist[i]);
                    fout.createNewFile();
                    FileOutputStream output = new FileOutputStream(fout);
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                    //最好把所有流对象flush。最后通过关闭流释放系统资源。
                    output.flush();

                    output.close();
                    input.close();

                }
            } catch (IOException e) {
                // The message means "error while copying the whole folder contents"; entries
                // copied before the failure stay in place.
                System.out.println("复制整个文件夹内容操作出错");
                e.printStackTrace();

            }

        }

    }


    /**
     * 迁移旧的数据库目录，不存在时创建默认数据库
     * @param srcFileName  数据库目录
     * @param destFileName 未使用
     */
    private void copy2SDCARDFILEdefault(String srcFileName, String destFileName) {
        // The branch depends only on whether the TIS-Smarthome folder exists in app storage: a
        // missing folder is a first install, and an existing one runs the migration and refresh
        // steps.
        Log.i("wifidevice", "复制数据库" + srcFileName);
        File srcFile = new File(srcFileName);
        if (srcFile.exists()) {

            isCopyFromOld =  true;
        }
        // First install: the global first-create flag is raised, the folder is made, and myDB
        // builds the "home" database; tables and the five default rooms follow. "DBDelete" is
        // recorded as "delete" so that later starts skip the old-format list parse.
        if (isCopyFromOld == false) {//如果文件不存在
            pblvariables.isFIRSTCREATE=true;
            String fileName="home";
            Log.i("wifidevice", "创建数据库执行到创建数据库");
            // mkdirs also creates the missing parent folders; its result is not checked, so a
            // failure only shows up later when the database is created.
            boolean isMkdirs = new File(srcFileName).mkdirs();
            SQLiteDatabase am = new myDB().CreateDatabaseandXML(fileName);
            // The tables must exist before saveDataToDB runs, because it inserts the rooms into
            // tbl_Room.
            initDatabase(am);

            saveDataToDB();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("name", "home");
            editor.putString("DBDelete", "delete");
            editor.commit();
        } else{

            // Renames in place rather than copying, so the legacy file becomes home.db3 in the
            // same folder, and its rollback journal is renamed to home.db3-journal so SQLite still
            // finds the matching pair.
            if(new File(srcFileName +File.separator+"database.db3").exists()){
                MyApplication.getDatabase().create("home");
                // This is the same folder as srcFileName, because copyDefaultDatabase passes that
                // path. The doubled separator in path + "/database.db3" is collapsed by
                // java.io.File.
                String path = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/";
                File file = new File(path + "/database.db3");
                if(file.exists()){
                    File file2 = new File(path +"/home.db3");
                    file.renameTo(file2);
                }
                File file3 = new File(path + "/database.db3-journal");
                if(file3.exists()){
                    File file4 = new File(path +"/home.db3-journal");
                    file3.renameTo(file4);
                }
                isCopyFromOlddb3 = true;
            }
            // Moves every other entry into the TIS-Smarthome/home subfolder: each entry is copied
            // and then deleted from the source. For a folder holding home.db3, home.db3-journal
            // and database.xml, all three end up in home/ and are removed from the top level.
            if(isCopyFromOlddb3){
                String[] filelist = srcFile.list();
                //遍历文件夹指定文件
                for (int i = 0; i < filelist.length; i++) {
                    try {
                        // getExternalFilesDir below creates the "home" subfolder inside this same
                        // folder, so skipping it keeps the loop from copying the target directory
                        // into itself.
                        if(filelist[i].equals("home")){
                            continue;
                        }
                        if (databasePath.endsWith(File.separator)) {
                            new File(srcFileName + filelist[i]);
                        } else {
                            new File(srcFileName +
                                    File.separator + filelist[i]);
                        }
                        FileInputStream input = new FileInputStream(srcFileName + "/" + filelist[i]);
                        // getExternalFilesDir creates TIS-Smarthome/home if it is missing, so the
                        // first pass through the loop does not need a separate mkdirs.
                        File fout = new File(context.getExternalFilesDir("TIS-Smarthome/home") , filelist[i]);
                        fout.createNewFile();
                        FileOutputStream output = new FileOutputStream(fout);
                        byte[] buffer = new byte[4096];
                        int length = 0;
                        while ((length = input.read(buffer)) > 0) {
                            output.write(buffer, 0, length);
                        }
                        //最好把所有流对象flush。最后通过关闭流释放系统资源。
                        output.flush();

                        output.close();
                        input.close();

                        if(filelist[i].equals("home")){
                            continue;
                        }
                        // The source is only deleted when the copy above finished without an
                        // exception; a failed copy keeps the original where it was.
                        DeleteFile(new File(srcFileName  + "/" +filelist[i]));
                    } catch ( Exception e ) {
                        // The message means "error while copying a single file"; the try sits
                        // inside the loop, so only this entry is skipped.
                        System.out.println("复制单个文件"+ "操作出错");
                    }
                }

                // After the move, the migrated database gets any missing tables and the SensorType
                // column on tbl_Sensor, which older schemas lacked.
                SQLiteDatabase am = new myDB().OpenDatabase();
                initDatabase(am);

                initAddSensorType(am);

                // "name" must be set before open() reads it to choose which database to open.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("name", "home");
                editor.commit();
                // Writes a one-entry database.xml for "home" with id 0 in text form, which is the
                // layout domParseXML reads further down.
                createXmlFile();

                // Committed after the XML exists, so the old-list parse just below is skipped on
                // this run and on every later run.
                SharedPreferences.Editor editor2 = sp.edit();
                editor2.putString("DBDelete", "delete");
                editor2.commit();
            }

            // With no "DBDelete" value yet (the default is "no"), database.xml is treated as the
            // older layout with the id stored as an attribute. domOldDBListParseXML records
            // "delete" once it has parsed a document.
            if(!sp.getString("DBDelete","no").equals("delete")){
                domOldDBListParseXML();
                MoreDBSetA9Util.createXmlFile();
            }

            // domParseXML rebuilds ModifyInfo.mdbList from database.xml and rewrites the file.
            // Each listed database then goes through initDatabase; because it uses "create table
            // if not exists", running it on every start only adds missing tables.
            domParseXML();
            for(int i=0; i<ModifyInfo.mdbList.size();i++){
                //修改数据库
                SQLiteDatabase m = new myDB().OpenDatabaseChoose(ModifyInfo.mdbList.get(i).getDb_name());
                initDatabase(m);
            }

            // Must follow domParseXML, since it walks ModifyInfo.mdbList to find old message
            // tables.
            LoadDataFromDB();

            pblvariables.isFIRSTCREATE=false;
        }

    } 
    /**
     * Its only effect on disk is that getExternalFilesDir creates the /TIS-Smarthome/<strDir>
     * folder if needed; the .db File object is built but never written. It needs context, which
     * copyDefaultDatabase sets.
     */
    public void create(String strDir){
        
    	File temp = new File(context.getExternalFilesDir("/TIS-Smarthome/"+strDir) , strDir+".db");
    }




    /**
     * Copies the asset to databasePath + databaseName only if that file is missing, creating the
     * folder first. Because databasePath is static, the target depends on whether
     * copyDefaultDatabase has already replaced it.
     */
    private void copy2SDCARD() {
        File directory = new File(databasePath);// 设置目录
        if (!directory.exists()) {// 判断是否存在，不存在，创建该目录，防止FileNotFoundException
            directory.mkdirs();// 创建目录
        }
        // Example: after copyDefaultDatabase this is "/TIS-Smarthome/database.db3".
        databaseAllPath = databasePath + databaseName;
        File file = new File(databaseAllPath);
        try {
            if (!file.exists()) {// 判断文件是否存在，存在则不复制
                InputStream inputStream;
                FileOutputStream outputStream;
                    inputStream = context.getAssets().open(databaseName);
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean open(Context context)
    {
        //复制数据库到手机SD卡中
        if(!copyDefaultDatabase(context))
            return false;
        try
        {
            // Both the first-install branch and the database.db3 migration set "name". A migration
            // without database.db3 leaves it unchanged, so the value comes from an earlier run.
            String str = sp.getString("name", null);
            database = new myDB().OpenDatabaseChoose(str);
            Log.i("VERSION", "current database ver = " + database.getVersion());

            //获得版本号 仅在更新数据库时使用
            try {
                info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                version = info.versionCode;
                Log.i("tag", "version == " + version);
                // The rebuild runs only when the installed versionCode is exactly 551 and the
                // stored dbVersion is below 1. For example, on the first 551 start with nothing
                // stored, 0 < 1 runs it and stores 1; on the next start 1 < 1 is false and it is
                // skipped.
                Float curVersion = Float.valueOf(sp.getFloat("dbVersion", 0));
                if ((version == 551) && curVersion < 1) {
                    // Each table goes through rename, create, copy and drop in that order: the
                    // create needs the original name freed, and the drop must come after the copy
                    // has read the old rows. No transaction wraps the steps, so an SQLiteException
                    // leaves the steps already done in place and dbVersion unchanged.
                    database.execSQL(CREATE_tbl_AirConditioner_temp);
                    database.execSQL(CREATE_tbl_AirConditioner);
                    database.execSQL(INSERT_DATA);
                    database.execSQL(DROP_USER);

                    database.execSQL(CREATE_tbl_Curtain_temp);
                    database.execSQL(CREATE_tbl_Curtain);
                    database.execSQL(INSERT_DATA_CURTAIN);
                    database.execSQL(DROP_TBL_CURTAIN);

                    database.execSQL(CREATE_tbl_Light_temp);
                    database.execSQL(CREATE_tbl_Light);
                    database.execSQL(INSERT_DATA_LIGHT);
                    database.execSQL(DROP_TBL_LIGHT);

                    database.execSQL(CREATE_tbl_Mood_temp);
                    database.execSQL(CREATE_tbl_Mood);
                    database.execSQL(INSERT_DATA_MOOD);
                    database.execSQL(DROP_TBL_MOOD);

                    database.execSQL(CREATE_tbl_MoodAirStatus_temp);
                    database.execSQL(CREATE_tbl_MoodAirStatus);
                    database.execSQL(INSERT_DATA_MOODAIR);
                    database.execSQL(DROP_TBL_MOODAIR);

                    database.execSQL(CREATE_tbl_MoodLightStatus_temp);
                    database.execSQL(CREATE_tbl_MoodLightStatus);
                    database.execSQL(INSERT_DATA_MOODLIGHT);
                    database.execSQL(DROP_TBL_MOODLIGHT);

                    database.execSQL(CREATE_tbl_PowerMeter_temp);
                    database.execSQL(CREATE_tbl_PowerMeter);
                    database.execSQL(INSERT_DATA_POWERMETER);
                    database.execSQL(DROP_TBL_POWERMETER);
                    // Stored only after all seven tables are rebuilt, which keeps the rebuild to
                    // one run per install.
                    sp.edit().putFloat("dbVersion", 1f).commit();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }

        // Reports whether the handle opened above is still open.
        return database.isOpen();
    }

    /**
     * Inserts five rows, i = 1 to 5, with both ID and roomID set to i. For example, i = 3 gives ID
     * 3, roomID 3, "Master Room", "room_3".
     */
    private void saveDataToDB()
    {

        for (int i = 1; i < 6; i++)
        {

            ContentValues values = new ContentValues();

            // Each pass matches exactly one of these five checks, so roomName and iconName always
            // hold the current room's values before the insert.
            if (i == 1)
            {

                roomName = "Living Room";

                iconName = "room_1";
            }
            if (i == 2)
            {

                roomName = "Kitchen";

                iconName = "room_2";
            }
            if (i == 3)
            {

                roomName = "Master Room";

                iconName = "room_3";
            }
            if (i == 4)
            {

                roomName = "Kids Room";

                iconName = "room_4";
            }

            if (i == 5)
            {

                roomName = "Bath Room";

                iconName = "room_5";
            }
            values.put("ID", i);
            // SQLite matches column and table names without regard to case, so "roomID" and
            // "tbl_room" resolve to RoomID in the tbl_Room that initDatabase creates.
            values.put("roomID", i);// 房间对应的id
            values.put("RoomName", roomName);// 房间名字
            values.put("IconName", iconName);// 房间对应的图片

            // 打开db数据库，并赋给db执行操作
            SQLiteDatabase db = new myDB().OpenDatabase();
            // insert returns -1 instead of throwing when a row fails; the result is not checked
            // here.
            db.insert("tbl_room", null, values);
            db.close();
            values.clear();
        }
    }
    /**
     * Adds SensorType with default 2 only when the check reports it missing; SQLite then reports 2
     * for every existing row. tbl_Sensor tables created by initDatabase already have the column.
     */
    private void initAddSensorType(SQLiteDatabase db){

        if(!DataBaseUtil.checkColumnExist(db, "tbl_Sensor", "SensorType")){
            String sql = "alter table tbl_Sensor add SensorType int  null default 2";
            db.execSQL(sql);
        }
    }


    /**
     * Every statement uses "if not exists", so calling this on an existing database only adds
     * missing tables and never changes the columns of tables already there. Whichever definition
     * created a table first decides its columns.
     */
    private void initDatabase(SQLiteDatabase database){
        database.execSQL("CREATE TABLE if not exists tbl_Music("
                + "RoomID INT NOT NULL," + "Source INT NOT NULL,"
                + "FolderID INT," + "FolderName VARCHAR(50)," + "MusicID INT,"
                + "MusicName VARCHAR(50)" + ")");
        // id INTEGER PRIMARY KEY is the rowid alias, so SQLite assigns it when an insert leaves it
        // out.
        database.execSQL("create table if not exists tbl_Sms("
                + "id INTEGER PRIMARY KEY," + "address TEXT," + "body TEXT,"
                + "remark varchar(20)," + "icon_id INT NOT NULL DEFAULT 0"
                + ")");
        // Unlike the version-551 schema, every column here is NOT NULL, so inserts into a
        // tbl_PowerMeter created here must supply all seven values.
        database.execSQL("create table if not exists tbl_PowerMeter("
                + "RoomID INT NOT NULL," + "SubnetID INT NOT NULL,"
                + "DeviceID  INT NOT NULL,"+ "degree TEXT NOT NULL,"
                + "ladder TEXT NOT NULL,"+ "type INT NOT NULL,"
                + "priceUnit TEXT NOT NULL" + "  )" );
        database.execSQL("create table if not exists tbl_HwCamera("
                + "Account varchar(50)," + "Password varchar(50))");

        database.execSQL("create table if not exists tbl_Audio("
                + "RoomID INT ," + "SubnetID INT," + "DeviceID INT ,"
                + "musicNum INT," + "fileNum INT," + "status INT," + "volume INT," + "audioType INT,"
                +"Version varchar(50)"	+ ")");
        // tbl_Network's iP_port_mac is the value domParseXML and domOldDBListParseXML read as each
        // database's mac.
        database.execSQL("create table if not exists tbl_Network("
                + "password varchar(50),"
                + "domain_name varchar(50),"
                + "subnetID INT  NULL,"
                + "deviceID  INT  NULL ,"
                + "iP_port_mac  varchar(50),"
                + "priority INT  NULL ,"
                + "celluar_data_switch INT  NULL,"
                + "serverIP varchar(50),"
                + "house_name varchar(50),"
                + "transfer INT NULL)");

        database.execSQL("create table if not exists tbl_AirConditioner("
                + "RoomID INT ," + "SubnetID INT," + "DeviceID  INT ,"
                + "speed INT," + "Channel INT ," + "AirConditionerNO INT ,"
                + "currentTemperature INT  ," + "currentCoolTemperature INT  ,"
                + "currentHeatTemperature INT  ,"
                + "currentAutoTemperature INT  ,"
                + "currentDryTemperature INT ," + "mode INT ," + "status INT ,"
                + "AirConditionerType INT ," + "Remark varchar(50),OriginalType INT,temperatureUnit INT"
                + ")");

        // This definition already includes SensorType, which is why initAddSensorType only changes
        // older tables.
        database.execSQL("create table if not exists tbl_Sensor("
                + "ID INT  NULL ," + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL ," + "SensorID INT  NULL,"
                + "Channel INT  NULL," + "SensorRemark varchar(50),"
                + "SensorType INT  NULL," + "Condition INT  NULL" + ")");

        // Target of the default rooms written by saveDataToDB on first install.
        database.execSQL("create table if not exists tbl_Room("
                + "ID INT  NULL ," + "RoomID INT  NULL,"
                +  "IconName varchar(50)," +  "RoomName  varchar(50)" + ")");


        database.execSQL("create table if not exists tbl_Light("
                + "ID INT  NULL ," + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL ," + "Channel INT  NULL,"
                + "LightID INT  NULL," + "LightRemark varchar(50),"
                + "LightType INT  NULL,"
                + "IconNameOfLightOn varchar(50),"
                + "IconNameOfLightOff varchar(50)," + "Brightness INT  NULL,"
                + "USID INT  NULL," + "Fade INT  NULL," + "Rgb INT  NULL,"
                + "OriginalType INT NULL" + ")");

        database.execSQL("create table if not exists  tbl_Curtain("
                + "ID INT  NULL ," + "RoomID INT  NULL,"
                + "SubnetID INT  NULL," + "DeviceID  INT  NULL ,"
                + "CurtainID INT  NULL," + "CurtainType INT  NULL,"
                + "CurtainRemark varchar(50)," + "SwitchNo INT  NULL,"
                + "SwitchNo2 INT  NULL," + "reverseControl INT  NULL,OriginalType INT NULL,percentage INT NULL" + ")");

        database.execSQL("create table if not exists  tbl_Mood("
                + "ID INT  NULL ," + "RoomID INT  NULL," + "MoodID INT  NULL,"
                + "MoodName varchar(50)," + "LightBool INT  NULL,"
                + "MoodIconName varchar(50)," + "Ac1Bool INT  NULL,"
                + "Ac2Bool INT  NULL," + "FloorBool INT  NULL,"
                + "DiyBool INT  NULL," + "AudioBool INT  NULL,CurtainBool INT NULL" + ")");
        database.execSQL("create table if not exists  tbl_MoodAirStatus("
                + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL ," + "MoodID INT  NULL,"
                + "speed INT  NULL," + "Channel INT  NULL,"
                + "AirConditionerNO INT  NULL,"
                + "currentTemperature INT  NULL,"
                + "currentCoolTemperature INT  NULL,"
                + "currentHeatTemperature INT  NULL,"
                + "currentAutoTemperature INT  NULL,"
                + "currentDryTemperature INT  NULL," + "mode INT  NULL,"
                + "AirConditionerType INT  NULL," + "status INT  NULL,OriginalType INT NULL, remark varchar(50),temperatureUnit INT NULL" + ")");
        // CommandID and the four Parameter columns hold a mood's stored commands, keyed by RoomID
        // and MoodID like the other tbl_Mood* tables.
        database.execSQL("create table if not exists  tbl_MoodCommand("
                + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL ," + "Parameter1 INT  NULL,"
                + "MoodID INT  NULL," + "CommandID INT  NULL,"
                + "CommandType INT  NULL," + "Parameter4 INT  NULL,"
                + "Parameter3 INT  NULL," + "Parameter2 INT  NULL" + ")");
        database.execSQL("create table if not exists  tbl_MoodLightStatus("
                + "RoomID INT  NULL, " + "SubnetID INT  NULL, "
                + "DeviceID INT  NULL, " + "MoodID  INT  NULL, "
                + "IconNameOfLightOn varchar(50)," + "IconNameOfLightOff varchar(50)," + "Brightness INT  NULL,"
                + "USID INT  NULL," + "Fade INT  NULL," + "Rgb INT  NULL ,"
                + "Channel INT  NULL," + "LightID INT  NULL,"
                + "LightRemark varchar(50)," + "LightType INT  NULL,OriginalType INT NULL" + ")");
        database.execSQL("create table if not exists tbl_MoodAudioStatus("
                + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL, " + "MoodID INT  NULL,"
                + "fileNum INT  NULL," + "volume INT  NULL,"
                + "audioType INT  NULL, " + "musicNum INT  NULL,"
                + "status INT  NULL" + ")");
        //添加tbl_Security表
        database.execSQL("create table if not exists tbl_Security("
                + "RoomID INT  NULL," + "SubnetID INT  NULL, "
                + "DeviceID  INT  NULL," + "SecurityPwd  INT  NULL,"
                + "AreaNo INT  NULL,UnlockPwd INT  NULL" + ")");
        //添加tbl_Tv表
        database.execSQL("create table if not exists tbl_Tv("
                + "RoomID INT  NULL," + "SubnetID INT NULL,"
                + "DeviceID  INT  NULL," + "ChannelType INT  NULL, "
                + "Status INT  NULL," + "Channel INT  NULL,"
                + "Type INT  NULL," + "ButtonID INT  NULL" + ")");
        //添加tbl_RemoteControl表
        database.execSQL("create table if not exists tbl_RemoteControl("
                + "RoomID INT  NULL," + "SubnetID INT NULL,"
                + "DeviceID  INT  NULL," + "Type INT  NULL,"
                + "Remark varchar(50)" + ")");
        database.execSQL("create table if not exists tbl_Version("
                + "RoomID INT  NULL," + "tv_version INT NULL" + ")");
        //kodi表
        database.execSQL("create table if not exists tbl_Kodi("
                + "roomID INT  NULL," + "ip_address varchar(50),"
                + "port INT  NULL," + "userName varchar(50),"
                + "password varchar(50)," + "subnetID INT NULL,"
                + "deviceID  INT  NULL," + "channel INT  NULL,"
                + "bSend BOOLEAN NULL" + ")");

        database.execSQL("create table if not exists tbl_Appliance("
                + "ID INT NULL," + "RoomID INT NULL,"
                + "DeviceID INT NULL," + "SubnetID INT NULL,"
                + "ApplianceImageName varchar(50),"
                + "Brightness INT NULL," + "ApplianceID INT NULL,"
                + "Channel INT NULL," + "ApplianceRemark varchar(50),OriginalType INT NULL"
                + ")");

        database.execSQL("create table if not exists tbl_HkCamera("
                + "ID INT NULL," + "RoomID INT NULL,"
                +"cameraID INT NULL,"
                + "port varchar(50)," + "password varchar(50),"
                + "ip_domain varchar(50)," + "rtspAddress varchar(50),"
                + "comment varchar(50)," + "user varchar(50)"
                + ")");

        // Curtain counterpart of the mood status tables, keyed by RoomID and MoodID with the same
        // curtain fields as tbl_Curtain plus percentage.
        database.execSQL("create table if not exists tbl_MoodCurtainStatus("
                +"RoomID INT NULL,SubnetID INT NULL,DeviceID INT NULL,MoodID INT NULL,"
                +"SwitchNo INT NULL,percentage INT NULL," +"CurtainID INT NULL,SwitchNo2 INT NULL,CurtainType INT NULL,reverseControl INT NULL"
                +")");

        database.execSQL("create table if not exists tbl_Schedule("
                +"RoomID INT NULL,scheduleID INT NULL,scheduleType INT NULL,scheduleRemark varchar(50)"
                +")");


        database.execSQL("create table if not exists tbl_Weather("
                +"RoomID INT NULL,DeviceID INT NULL,SubnetID INT NULL"
                +")");


    }
    /**
     * Overwrites database.xml with a single entry: id 0 as element text, networkType 0, name
     * "home" and mac " ". This text-id layout is what domParseXML expects.
     */
    private void createXmlFile() {
        Log.i("wifidevice", "创建XML执行到XML");
        String strDBPath = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
        Log.i("wifidevice", "创建XMLstrDBPath "+strDBPath);
        File xml_file = new File(strDBPath);
        try {
            // createNewFile only runs for a missing file; an existing file is truncated by the
            // FileOutputStream opened next.
            if (!xml_file.exists())

                xml_file.createNewFile();
        } catch (IOException e) {

            Log.e("IOException","exception in createNewFile() method");

        }
        //fileos object points to the xml file
        FileOutputStream fileos = null;
        try {
            fileos = new FileOutputStream(xml_file);

            Log.i("wifidevice", "fileos!=nullfileos!=nullL");
        }
        catch (FileNotFoundException e) {

            Log.e("FileNotFoundException","can't create FileOutputStream");
        }
        //we create a XmlSerializer in order to write xml data
        XmlSerializer serializer = Xml.newSerializer();
        try {
            Log.i("wifidevice", "serializer.setOutputkaif");
            //we set the FileOutputStream as output for the serializer, using UTF-8 encoding
            serializer.setOutput(fileos, "UTF-8");
            //Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
            serializer.startDocument("UTF-8", true);

            // Produces
            // <general><database><id>0</id><networkType>0</networkType><name>home</name><mac>
            // </mac></database></general>.
            serializer.startTag(null, "general");
            serializer.startTag(null, "database");
            serializer.startTag(null, "id");

            serializer.text(String.valueOf(0));
            serializer.endTag(null, "id");
            serializer.startTag(null, "networkType");
            serializer.text(String.valueOf(0));
            serializer.endTag(null, "networkType");
            serializer.startTag(null, "name");
            serializer.text("home");
            serializer.endTag(null, "name");
            serializer.startTag(null, "mac");


            // A single space is the same placeholder domParseXML writes when a database has no
            // stored mac.
            serializer.text(" ");
            serializer.endTag(null, "mac");
            serializer.endTag(null, "database");
            serializer.endTag(null, "general");
            serializer.endDocument();
            //write xml data into the FileOutputStream
            serializer.flush();
            //finally we close the file stream
            fileos.close();
            Log.i("wifidevice", "创建XML执行到XML");
        } catch (Exception e) {

            Log.e("Exception","error occurred while creating xml file");
        }

    }



    /**
     * An older schema set: it adds tbl_MessageLog and tbl_SensorMsgLog and uses narrower tables
     * without the OriginalType, temperatureUnit, CurtainBool and percentage columns. As in
     * initDatabase, every create is "if not exists".
     */
    private void initDatabase3Database(SQLiteDatabase database){
        database.execSQL("CREATE TABLE if not exists tbl_Music("
                + "RoomID INT NOT NULL," + "Source INT NOT NULL,"
                + "FolderID INT," + "FolderName VARCHAR(50)," + "MusicID INT,"
                + "MusicName VARCHAR(50)" + ")");
        database.execSQL("CREATE TABLE if not exists tbl_MessageLog("
                + "MessageLogID INT  NULL," + "FirewareTime VARCHAR(50),"
                + "Content VACHAR(70)," + "Type INT,"
                + "State INT" + ")");
        database.execSQL("create table if not exists tbl_Sms("
                + "id INTEGER PRIMARY KEY," + "address TEXT," + "body TEXT,"
                + "remark varchar(20)," + "icon_id INT NOT NULL DEFAULT 0"
                + ")");
        // SQL treats the tab as whitespace, so this declares a column named time of type
        // varchar(50).
        database.execSQL("create table if not exists tbl_SensorMsgLog("
                + "RoomID INT NOT NULL," + "SensorRemark varchar(50)," + "time\tvarchar(50)"
                + ")");
        // Only three columns here; the degree, ladder, type and priceUnit columns from the other
        // schemas are absent.
        database.execSQL("create table if not exists tbl_PowerMeter("
                + "RoomID INT NOT NULL," + "SubnetID INT NOT NULL,"
                + "DeviceID  INT NOT NULL" + ")" );
        database.execSQL("create table if not exists tbl_HwCamera("
                + "Account varchar(50)," + "Password varchar(50))");

        database.execSQL("create table if not exists tbl_Audio("
                + "RoomID INT  NULL," + "SubnetID INT NULL," + "DeviceID INT NULL ,"
                + "musicNum INT NULL," + "fileNum INT NULL," + "status INT NULL," + "volume INT NULL," + "audioType INT NULL,"
                +"Version varchar(50) NULL"	+ ")");
        database.execSQL("create table if not exists tbl_Network("
                + "password varchar(50),"
                + "domain_name varchar(50),"
                + "subnetID INT  NULL,"
                + "deviceID  INT  NULL ,"
                + "iP_port_mac  varchar(50),"
                + "priority INT  NULL ,"
                + "celluar_data_switch INT  NULL,"
                + "serverIP varchar(50),"
                + "house_name varchar(50),"
                + "transfer INT  NULL)");

        database.execSQL("create table if not exists tbl_AirConditioner("
                + "RoomID INT  NULL," + "SubnetID INT NULL," + "DeviceID  INT NULL ,"
                + "speed INT NULL," + "Channel INT  NULL," + "AirConditionerNO INT NULL,"
                + "currentTemperature INT  NULL," + "currentCoolTemperature INT  NULL,"
                + "currentHeatTemperature INT  NULL,"
                + "currentAutoTemperature INT  NULL,"
                + "currentDryTemperature INT NULL," + "mode INT NULL," + "status INT NULL,"
                + "AirConditionerType INT NULL," + "Remark varchar(50)" + ")");

        database.execSQL("create table if not exists tbl_Sensor("
                + "ID INT  NULL ," + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL ," + "SensorID INT  NULL,"
                + "Channel INT  NULL," + "SensorRemark varchar(50),"
                + "SensorType INT  NULL," + "Condition INT  NULL" + ")");

        database.execSQL("create table if not exists tbl_Room("
                + "ID INT  NULL ," + "RoomID INT  NULL,"
                +  "IconName varchar(50)," +  "RoomName  varchar(50)" + ")");


        database.execSQL("create table if not exists tbl_Light("
                + "ID INT  NULL ," + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL ," + "Channel INT  NULL,"
                + "LightID INT  NULL," + "LightRemark varchar(50),"
                + "LightType INT  NULL,"
                + "IconNameOfLightOn varchar(50),"
                + "IconNameOfLightOff varchar(50)," + "Brightness INT  NULL,"
                + "USID INT  NULL," + "Fade INT  NULL," + "Rgb INT  NULL" + ")");

        database.execSQL("create table if not exists  tbl_Curtain("
                + "ID INT  NULL ," + "RoomID INT  NULL,"
                + "SubnetID INT  NULL," + "DeviceID  INT  NULL ,"
                + "CurtainID INT  NULL," + "CurtainType INT  NULL,"
                + "CurtainRemark varchar(50)," + "SwitchNo INT  NULL,"
                + "SwitchNo2 INT  NULL," + "reverseControl INT  NULL" + ")");
        database.execSQL("create table if not exists  tbl_Mood("
                + "ID INT  NULL ," + "RoomID INT  NULL," + "MoodID INT  NULL,"
                + "MoodName varchar(50)," + "LightBool INT  NULL,"
                + "MoodIconName varchar(50)," + "Ac1Bool INT  NULL,"
                + "Ac2Bool INT  NULL," + "FloorBool INT  NULL,"
                + "DiyBool INT  NULL," + "AudioBool INT  NULL" + ")");
        database.execSQL("create table if not exists  tbl_MoodAirStatus("
                + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL ," + "MoodID INT  NULL,"
                + "speed INT  NULL," + "Channel INT  NULL,"
                + "AirConditionerNO INT  NULL,"
                + "currentTemperature INT  NULL,"
                + "currentCoolTemperature INT  NULL,"
                + "currentHeatTemperature INT  NULL,"
                + "currentAutoTemperature INT  NULL,"
                + "currentDryTemperature INT  NULL," + "mode INT  NULL,"
                + "AirConditionerType INT  NULL," + "status INT  NULL" + ")");
        database.execSQL("create table if not exists  tbl_MoodCommand("
                + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL ," + "Parameter1 INT  NULL,"
                + "MoodID INT  NULL," + "CommandID INT  NULL,"
                + "CommandType INT  NULL," + "Parameter4 INT  NULL,"
                + "Parameter3 INT  NULL," + "Parameter2 INT  NULL" + ")");
        database.execSQL("create table if not exists  tbl_MoodLightStatus("
                + "RoomID INT  NULL, " + "SubnetID INT  NULL, "
                + "DeviceID INT  NULL, " + "MoodID  INT  NULL, "
                + "IconNameOfLightOn varchar(50)," + "IconNameOfLightOff varchar(50)," + "Brightness INT  NULL,"
                + "USID INT  NULL," + "Fade INT  NULL," + "Rgb INT  NULL ,"
                + "Channel INT  NULL," + "LightID INT  NULL,"
                + "LightRemark varchar(50)," + "LightType INT  NULL" + ")");
        database.execSQL("create table if not exists tbl_MoodAudioStatus("
                + "RoomID INT  NULL," + "SubnetID INT  NULL,"
                + "DeviceID  INT  NULL, " + "MoodID INT  NULL,"
                + "fileNum INT  NULL," + "volume INT  NULL,"
                + "audioType INT  NULL, " + "musicNum INT  NULL,"
                + "status INT  NULL" + ")");
        //添加tbl_Security表
        database.execSQL("create table if not exists tbl_Security("
                + "RoomID INT  NULL," + "SubnetID INT  NULL, "
                + "DeviceID  INT  NULL," + "SecurityPwd  INT  NULL,"
                + "AreaNo INT  NULL,UnlockPwd INT  NULL" + ")");
        //添加tbl_Tv表
        database.execSQL("create table if not exists tbl_Tv("
                + "RoomID INT  NULL," + "SubnetID INT NULL,"
                + "DeviceID  INT  NULL," + "ChannelType INT  NULL, "
                + "Status INT  NULL," + "Channel INT  NULL,"
                + "Type INT  NULL," + "ButtonID INT  NULL" + ")");
        //添加tbl_RemoteControl表
        database.execSQL("create table if not exists tbl_RemoteControl("
                + "RoomID INT  NULL," + "SubnetID INT NULL,"
                + "DeviceID  INT  NULL," + "Type INT  NULL,"
                + "Remark varchar(50)" + ")");
        database.execSQL("create table if not exists tbl_Version("
                + "RoomID INT  NULL," + "tv_version INT NULL" + ")");
        // The create above already includes Remark, so only a tbl_AirConditioner that existed
        // beforehand without it gets the column added.
        if(!DataBaseUtil.checkColumnExist(database, "tbl_AirConditioner", "Remark")){
            //说明tbl_AirConditioner没有Remark字段，那么就创建
            String sql = "alter table tbl_AirConditioner add Remark varchar(50) ";
            database.execSQL(sql);//执行添加操作
        }

    }

    /**
     * xml解析 读取所有数据库的信息
     */
    private void domParseXML() {
        //清空一下数据,重新去读取
        ModifyInfo.mdbList = new ArrayList<HomeSelectInfo>();
        // The static list is replaced before parsing, so a missing or unreadable database.xml
        // leaves it empty; the refresh loop in copy2SDCARDFILEdefault and LoadDataFromDB then do
        // nothing.
        HomeSelectInfo mdbinfo;
        String strDBPath = MyApplication.GetApp().getExternalFilesDir(null) +"/TIS-Smarthome/database.xml";
        //先取出xml
        File xml_file = new File(strDBPath);
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder = null;
        try {
            dombuilder = domfac.newDocumentBuilder();
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        }
        Document doc = null;
        try {
            doc = dombuilder.parse(xml_file);
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // A missing or malformed file yields no Document, and the method returns before
        // createXmlFileList rewrites anything.
        if (doc == null) {
            return;
        }
        //说明node就是xml文件中根节点下数据的集合
        NodeList nodelist_docs_all=doc.getDocumentElement().getElementsByTagName("database");
        for(int i=0;i<nodelist_docs_all.getLength();i++)
        {
            Element item=(Element) nodelist_docs_all.item(i);

            Element id_element = (Element)item.getElementsByTagName("id").item(0);
            // Expects the id as element text, which createXmlFile and createXmlFileList write; the
            // older layout stores it as an attribute and is read by domOldDBListParseXML instead.
            String keyid = id_element.getFirstChild().getNodeValue();

            Element networkType_element = (Element)item.getElementsByTagName("networkType").item(0);
            String strnetworkType = networkType_element.getFirstChild().getNodeValue();

            Element name_element = (Element)item.getElementsByTagName("name").item(0);
            String strname= name_element.getFirstChild().getNodeValue();
            mdbinfo = new HomeSelectInfo();
            mdbinfo.setDb_name(strname);

            // Each listed database is opened by its name, and the first row of tbl_Network
            // supplies its mac.
            SQLiteDatabase m = new myDB().OpenDatabaseChoose(strname);
            Cursor cursor = m.query("tbl_Network",
                    new String[] { "iP_port_mac" }, null, null,
                    null, null, null);
            if (cursor.moveToFirst()) {

                // A null or empty value becomes a single space, so every entry carries non-empty
                // mac text when the list is serialized again.
                if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
                    mdbinfo.setMac(cursor.getString(0));
                }else{
                    mdbinfo.setMac(" ");
                }
            }else{
                mdbinfo.setMac(" ");
            }

            mdbinfo.setDb_name(strname);
            // The id read here is replaced when the list is written back: createXmlFileList
            // numbers the entries by list position.
            mdbinfo.setDb_id(Integer.parseInt(keyid));
            mdbinfo.setDb_networkType(strnetworkType);

            ModifyInfo.mdbList.add(mdbinfo);

        }

        // Rewrites database.xml from the freshly read list. For example, entries with ids 3 and 7
        // are written back as 0 and 1.
        createXmlFileList();

    }
    /**
     * Writes to database.xml.tmp and renames it over database.xml only after the whole document
     * has been written and closed. A failure deletes the temporary file and leaves the previous
     * database.xml as it was.
     */
    private void createXmlFileList() {
        DatabaseXmlInfo info = new DatabaseXmlInfo();
        String strDBPath = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
        File xml_file = new File(strDBPath);
        File tmp = new File(strDBPath + ".tmp");
        try {
            if (!xml_file.exists())

                xml_file.createNewFile();
        } catch (IOException e) {

            Log.e("IOException","exception in createNewFile() method");

        }
        //fileos object points to the xml file
        FileOutputStream fileos = null;
        try {
            // The stream goes to the temporary file, so a crash part-way never leaves a truncated
            // database.xml.
            fileos = new FileOutputStream(tmp);

        }
        catch (FileNotFoundException e) {

            Log.e("FileNotFoundException","can't create FileOutputStream");
        }
        //we create a XmlSerializer in order to write xml data
        XmlSerializer serializer = Xml.newSerializer();
        try {
            //we set the FileOutputStream as output for the serializer, using UTF-8 encoding
            serializer.setOutput(fileos, "UTF-8");
            //Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "general");
            for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {
                serializer.startTag(null, "database");
                serializer.startTag(null, "id");
                // Ids are the list positions 0 to n-1, not the values read from the file.
                serializer.text(""+i);
                serializer.endTag(null, "id");
                serializer.startTag(null, "networkType");
                serializer.text(ModifyInfo.mdbList.get(i).getDb_networkType());
                serializer.endTag(null, "networkType");
                serializer.startTag(null, "name");
                serializer.text(ModifyInfo.mdbList.get(i).getDb_name());
                serializer.endTag(null, "name");
                serializer.startTag(null, "mac");
                // Every entry gets a mac element; domParseXML fills it with a single space when
                // the database has none.
                serializer.text(ModifyInfo.mdbList.get(i).getMac());
                serializer.endTag(null, "mac");
                serializer.endTag(null, "database");
            }
            serializer.endTag(null, "general");
            serializer.endDocument();
            //write xml data into the FileOutputStream
            serializer.flush();

            //finally we close the file stream
            fileos.close();
            // Happens only after close succeeded; on Android's Linux filesystem a rename replaces
            // the existing target in one step.
            tmp.renameTo(xml_file);

        } catch (Exception e) {

            Log.e("Exception","error occurred while creating xml file");
            // Removes the partial temporary file so the next write starts clean.
            tmp.delete();
        }



    }
    /**
     * Deletes depth-first: a file is removed directly, and a directory has its children removed
     * before itself. A missing path returns at once, and the results of delete are not checked.
     */
    public void DeleteFile(File file) {
        if (file.exists() == false) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if(file.isDirectory()){
                File[] childFile = file.listFiles();
                // listFiles returns null when the directory can't be read; both that case and an
                // empty directory go straight to deleting the directory.
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    DeleteFile(f);
                }
                file.delete();
            }
        }
    }

    /**
     * 读取各数据库中旧的消息表，保存到message.xml
     */
    private void LoadDataFromDB() {

        // For each database in ModifyInfo.mdbList that still has tbl_MessageLog, all of its rows
        // are copied into Messagelist, labelled "Old message" with check "0". If any database had
        // the table, createMessageXmlFile writes them out and drops the tables.
        PushMessage mdbinfo;
        for(int i =0; i<ModifyInfo.mdbList.size(); i++){
            String dbName = ModifyInfo.mdbList.get(i).getDb_name();

            MLog.i("wifidevice", "测试选择数据库"+dbName);
            SQLiteDatabase m = new myDB().OpenDatabaseChoose(dbName);

            // The boolean is checked twice: the first check records that at least one table
            // exists, and the second reads the rows of this database.
            boolean isTabExist = tabIsExist(m,"tbl_MessageLog");
            if(isTabExist){
                //说明有消息表
                ishaveMessageTable=true;
            }
            MLog.i("wifidevice", "测试选择数据库是否存在消息表"+isTabExist);
            if(isTabExist){
                // Column positions 0 to 3 in this array match the getString indices used below.
                String[] columns = {"MessageLogID","FirewareTime","Content","Type"};
                Cursor cursor = m.query("tbl_MessageLog", columns, null, null, null, null, null);
                // With zero rows, getCount is 0 and the loop body never runs, so moving to the
                // first row is harmless.
                cursor.moveToFirst();
                for (int i2 = 0; i2<cursor.getCount(); i2++){
                    mdbinfo = new PushMessage();
                    mdbinfo.setMessageLogID(cursor.getString(0));
                    mdbinfo.setFirewareTime(cursor.getString(1));
                    mdbinfo.setContent(cursor.getString(2));
                    // The MacAddress field carries the fixed label "Old message" so these entries
                    // are marked as coming from the retired table.
                    mdbinfo.setMacAddress("Old message");
                    mdbinfo.setType(cursor.getString(3));
                    mdbinfo.setCheck("0");
                    Messagelist.add(mdbinfo);
                    cursor.moveToNext();
                }

                cursor.close();
                // The handle is closed only in this branch; databases without the table are not
                // closed here.
                m.close();

            }
        }

        if(ishaveMessageTable){
            //需要创建消息xml文件
            createMessageXmlFile();
        }


    }
    /**
     * 创建xml文件
     */
    private void createMessageXmlFile() {
        // Overwrites message.xml with one <message> element per collected entry, holding
        // MessageLogID, FirewareTime, Content, MacAddress and Type. Only after the file is written
        // does it drop tbl_MessageLog from every registered database.
        DatabaseXmlInfo info = new DatabaseXmlInfo();
        String strDBPath = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/message.xml";
        File xml_file = new File(strDBPath);
        try {
            // An existing message.xml is truncated by the FileOutputStream opened next, so earlier
            // contents are replaced rather than appended to.
            if (!xml_file.exists())

                xml_file.createNewFile();
        } catch (IOException e) {

            Log.e("IOException","exception in createNewFile() method");

        }
        //fileos object points to the xml file
        FileOutputStream fileos = null;
        try {
            fileos = new FileOutputStream(xml_file);

        }
        catch (FileNotFoundException e) {

            Log.e("FileNotFoundException","can't create FileOutputStream");
        }
        //we create a XmlSerializer in order to write xml data
        XmlSerializer serializer = Xml.newSerializer();
        try {
            //we set the FileOutputStream as output for the serializer, using UTF-8 encoding
            serializer.setOutput(fileos, "UTF-8");
            //Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
            serializer.startDocument("UTF-8", true);

            // The check field set in LoadDataFromDB is not written; only the five elements listed
            // here are.
            serializer.startTag(null, "general");
            for (int i = 0; i < Messagelist.size(); i++) {
                String st = "";
                if(Messagelist.get(i).getMacAddress() != null && !Messagelist.get(i).getMacAddress().equals("")){
                    st =  Messagelist.get(i).getMacAddress();
                }
                serializer.startTag(null, "message");
                serializer.startTag(null, "MessageLogID");
                serializer.text(Messagelist.get(i).getMessageLogID());
                serializer.endTag(null, "MessageLogID");
                serializer.startTag(null, "FirewareTime");
                serializer.text(Messagelist.get(i).getFirewareTime());
                serializer.endTag(null, "FirewareTime");
                serializer.startTag(null, "Content");
                serializer.text(Messagelist.get(i).getContent());
                serializer.endTag(null, "Content");
                serializer.startTag(null, "MacAddress");
                serializer.text(Messagelist.get(i).getMacAddress());
                serializer.endTag(null, "MacAddress");
                serializer.startTag(null, "Type");
                serializer.text(Messagelist.get(i).getType());
                serializer.endTag(null, "Type");

                serializer.endTag(null, "message");
            }
            serializer.endTag(null, "general");
            serializer.endDocument();
            //write xml data into the FileOutputStream
            serializer.flush();

            //finally we close the file stream
            fileos.close();

        } catch (Exception e) {

            Log.e("Exception","error occurred while creating xml file");
            // Returning here skips the drops below, so the message tables survive a failed write
            // and their rows are read again on the next start.
            return;
        }

        //删除这个表
        for(int i =0; i<ModifyInfo.mdbList.size(); i++){
            String dbName = ModifyInfo.mdbList.get(i).getDb_name();

            SQLiteDatabase m = new myDB().OpenDatabaseChoose(dbName);
            String table_name = "tbl_MessageLog";
            String sql = "DROP TABLE if exists " + table_name;
            m.execSQL(sql);
            m.close();
        }



    }
    /**
     * Counts sqlite_master entries of type table with the given name, passed as a bound parameter
     * after trimming. For example, "tbl_MessageLog " is trimmed and matches a table created as
     * tbl_MessageLog.
     */
    public boolean tabIsExist(SQLiteDatabase myDataBase,String tableName){
        boolean result = false;
        if(tableName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            // The comparison uses SQLite's default binary collation, so the name must match the
            // case used when the table was created.
            String sql = "select count(*) as c from sqlite_master where type =\'table\' and name =?";
            cursor = myDataBase.rawQuery(sql, new String[] { tableName.trim() });
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }

        } catch (Exception e) {
        }
        // A null name, an empty result or any exception during the query all give false.
        return result;
    }
    /**
     * xml解析 读取旧版本的数据库列表
     */
    private void domOldDBListParseXML() {
        //清空一下数据,重新去读取
        ModifyInfo.mdbList = new ArrayList<HomeSelectInfo>();
        // Reads the older database.xml layout, where each id is an "id" attribute as written by
        // createOldDBListXmlFile. The parsed list replaces ModifyInfo.mdbList; this method does
        // not rewrite the file.
        HomeSelectInfo mdbinfo;
        String strDBPath = MyApplication.GetApp().getExternalFilesDir(null) +"/TIS-Smarthome/database.xml";
        //先取出xml
        File xml_file = new File(strDBPath);
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder = null;
        try {
            dombuilder = domfac.newDocumentBuilder();
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        }
        Document doc = null;
        try {
            doc = dombuilder.parse(xml_file);
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (doc == null) {
            return;
        }
        //说明node就是xml文件中根节点下数据的集合
        NodeList nodelist_docs_all=doc.getDocumentElement().getElementsByTagName("database");
        for(int i=0;i<nodelist_docs_all.getLength();i++)
        {
            Element item=(Element) nodelist_docs_all.item(i);

            Element id_element = (Element)item.getElementsByTagName("id").item(0);
            //旧版本的id保存在属性中
            String keyid = id_element.getAttribute("id");

            Element networkType_element = (Element)item.getElementsByTagName("networkType").item(0);
            String strnetworkType = networkType_element.getFirstChild().getNodeValue();

            Element name_element = (Element)item.getElementsByTagName("name").item(0);
            String strname= name_element.getFirstChild().getNodeValue();
            mdbinfo = new HomeSelectInfo();

            SQLiteDatabase m = new myDB().OpenDatabaseChoose(strname);
            Cursor cursor = m.query("tbl_Network",
                    new String[] { "iP_port_mac" }, null, null,
                    null, null, null);
            // Unlike domParseXML, the stored mac is kept as-is, even when it is null or empty.
            if (cursor.moveToFirst()) {

                mdbinfo.setMac(cursor.getString(0));
            }else{
                mdbinfo.setMac(" ");
            }

            mdbinfo.setDb_name(strname);
            mdbinfo.setDb_id(Integer.parseInt(keyid));
            mdbinfo.setDb_networkType(strnetworkType);
            // Each entry also records its current name through setChanggename and is marked with
            // isnew "0".
            mdbinfo.setChanggename(strname);
            mdbinfo.setIsnew("0");
            ModifyInfo.mdbList.add(mdbinfo);

        }
        // Reached only when a Document was parsed; a missing or malformed file returns earlier,
        // leaving "DBDelete" unset, so the parse is tried again on the next start.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("DBDelete", "delete");
        editor.commit();


    }
    /**
     * Writes the older database.xml layout, a single "home" entry with the id as an attribute and
     * no mac element. This is the layout domOldDBListParseXML reads.
     */
    private void createOldDBListXmlFile() {
        Log.i("wifidevice", "创建XML执行到XML");
        String strDBPath = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
        Log.i("wifidevice", "创建XMLstrDBPath "+strDBPath);
        File xml_file = new File(strDBPath);
        try {
            if (!xml_file.exists())

                xml_file.createNewFile();
        } catch (IOException e) {

            Log.e("IOException","exception in createNewFile() method");

        }
        //fileos object points to the xml file
        FileOutputStream fileos = null;
        try {
            fileos = new FileOutputStream(xml_file);

            Log.i("wifidevice", "fileos!=nullfileos!=nullL");
        }
        catch (FileNotFoundException e) {

            Log.e("FileNotFoundException","can't create FileOutputStream");
        }
        //we create a XmlSerializer in order to write xml data
        XmlSerializer serializer = Xml.newSerializer();
        try {
            Log.i("wifidevice", "serializer.setOutputkaif");
            //we set the FileOutputStream as output for the serializer, using UTF-8 encoding
            serializer.setOutput(fileos, "UTF-8");
            //Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "general");
            serializer.startTag(null, "database");
            serializer.startTag(null, "id");

            // The id goes into an attribute here, where createXmlFile puts it in element text; the
            // two parsers read those two layouts respectively.
            serializer.attribute(null, "id", String.valueOf(0));
            serializer.endTag(null, "id");
            serializer.startTag(null, "networkType");
            serializer.text(String.valueOf(0));
            serializer.endTag(null, "networkType");
            serializer.startTag(null, "name");
            serializer.text("home");
            serializer.endTag(null, "name");
            serializer.endTag(null, "database");
            serializer.endTag(null, "general");
            serializer.endDocument();
            //write xml data into the FileOutputStream
            serializer.flush();
            //finally we close the file stream
            fileos.close();
            Log.i("wifidevice", "创建XML执行到XML");
        } catch (Exception e) {

            Log.e("Exception","error occurred while creating xml file");
        }

    }

}
