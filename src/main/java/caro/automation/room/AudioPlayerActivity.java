/*
 * Controls an audio zone: the user picks a source (SD card, FTP, FM or audio in), browses folders
 * and songs, sets volume and tunes FM, and each action goes out as a UDP command through
 * myClassUDP. Device replies arrive through EventBus in onEvent, which filters them by command
 * code. It then either passes the bytes to myHandler on the main thread or starts a worker thread
 * that parses them and requests the next packet. Folder, song and channel names are cached in the
 * SQLite database music_db, which the sliding menu's Update item clears and reloads from the
 * device. Source, position and running flags are plain fields shared by all these threads.
 */
package caro.automation.room;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.adapter.SlidingAdapter;
import caro.automation.database.DatabaseHelper;
import caro.automation.database.myDB;
import caro.automation.dialog.TVAnimDialog;
import caro.automation.dialog.checkNetWorkDialog;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.list.FavoriteList;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.slidingmenu.lib.SlidingMenu;
import caro.automation.slidingmenu.lib.app.SlidingListActivity;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;
import caro.automation.view.VerticalSeekBar;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The main list shows folders, songs or FM channels through myMusicListEfficientAdapter, while the
 * sliding menu behind it holds the four source buttons and a menu list. The activity is itself the
 * click, long-click and touch listener for the player buttons; its onLongClick returns true and
 * its onTouch returns false for every view.
 */
@SuppressLint("NewApi")
public class AudioPlayerActivity extends SlidingListActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, TVAnimDialog.OnTVAnimDialogDismissListener
{
	/**
	 * Built-in background drawables, picked by orientation and indexed by the saved "bgNo"
	 * preference.
	 */
	private int[] imageViewIds;
	private LinearLayout activity_main;
	/**
	 * The "configed" preferences, which supply the database name and the background choice.
	 */
	private SharedPreferences sp;
	
	private MyApplication myApp;
	/**
	 * Wraps the application's UDP socket; onEvent(UpSocketEvent) replaces it whenever the socket
	 * changes, so commands always go through the latest one.
	 */
	private udp_socket myClassUDP;
	private static final String TAG="AudioPlayerActivity";
	/**
	 * Room number from the application; it selects the audio row in the configured database and is
	 * passed along with volume commands.
	 */
	public	int	intRoomID;
	
	public static TabHost tabhost;
	/**
	 * Compared against 14 in initWifi to decide whether StrictMode policies are installed.
	 */
	public	static	int	sdk = Build.VERSION.SDK_INT;
	
	public static final int DIALOG_DISMISS			= 0;
	public static final int DIALOG_SCAN			= 1;
	public static final int DIALOG_MENU_REMOVE		= 2;
	public static final int DIALOG_MENU_DELETE		= 3;
	public static final int DIALOG_MENU_INFO		= 4;
	public static final int DIALOG_DELETE			= 5;
	int	index = 0;
	/**
	 * Codes for Message.what in myHandler. UPDATEPLAYLIST shares the value 4 with
	 * HANDLER_UPDATE_SONGLIST, so a message sent with either lands in the case that returns
	 * without doing anything.
	 */
	public static final int UPDATEPLAYLIST = 0x04;
	public static final int STARTTHREAD = 0x02;
	public static final int HAVEREADPLAYLISTNAMES = 0x03;
	public static final int INSERTSONGNAME = 0x05;
	public static final int UPDATE_DB = 0x0d;
	public static final int noticeNoData = 0x0e;
	public static final int requestUpdate = 0x0b;
	public static final int RECEIVESTATUS = 0x0c;
	public final static  int requestCheckORLoadMSG=0x09;
	/**
	 * UPDATE_FM_LISTVIEW has the same value, 6, as SLIDING_MENU_FOLDER_LIST, so passing it to the
	 * adapter as a page makes it render the plain numbered item list.
	 */
	public final static  int UPDATE_FM_LISTVIEW=0x006;
	public final static  int UPDATE_SONG_LISTVIEW=0x007;
	public final static int HANDLER_UPDATE_SONGLIST=0x004;
	public final static int HANDLER_NO_HAVE_DEVICE=0x063;
	/**
	 * Source numbers held in MusicSourceNO and sent as the second byte of the select-source
	 * payloads {1, n, 0, 0}. The device status text numbers sources differently, and the handler
	 * maps its digits 1, 2, 5 and 6 to SD card, FTP, FM and audio in.
	 */
	public final static int CONST_RESOUCE_SDCARD = 1;
	public final static int CONST_RESOUCE_AUX = 2;
	public final static int CONST_RESOUCE_FTP = 3;
	public final static int CONST_RESOUCE_FM = 4;
	
	/**
	 * Zone number passed with every zone status request.
	 */
	public final static int CONST_Zone = 0x01;
	public final static int RECEIVE_STATUS_CHANGED=0x10;
	/**
	 * SOUNDOFF is 0, the same as DIALOG_DISMISS. In myHandler its case breaks instead of
	 * returning, so a mute also runs the shared tail that stops the load timer and dismisses any
	 * progress dialog.
	 */
	public static final int SOUNDOFF = 0;
	/**
	 * Time values are kept in tenths of a second: the handler divides by 10 for seconds and by 600
	 * for minutes.
	 */
	public static final int UPDATE_SONG_CURRENT_TIME =0x011;
	private final static int UPDATE_FM_TIME=0x012;
	
	public final static int HIDE=1;
	public static final String PREFERENCES_NAME = "settings";
	public static final String PREFERENCES_MODE = "mode";
	public static final String PREFERENCES_SCAN = "scan";
	public static final String PREFERENCES_LYRIC = "lyric";
	public static final String PREFERENCES_SKIN = "skin";

	public	   int   folderID;
	/**
	 * Zero-based index of the current song or FM channel in the shown list. The adapter marks the
	 * row whose position equals it, and onPause saves it plus one as PlayItemNo.
	 */
	public	   int   playingID;
	
	public	   DatabaseHelper  DBhelper;

	private		ImageButton  btnMenu, btnPrevious, btnNext,ib_update,ib_vol;
	private		ImageButton	ib_fm_previous,ib_fm_play,ib_fm_next;
	private		LinearLayout viewBack, viewControl;
	private		TextView  mainTitle, mainArtist, mainSize,tv_songNameSmall,volPrecent;
	private		ImageButton btnPlay;
	private	   ImageView  mainAlbum;
	private TextView tv_total_time,tv_current_time,tv_mhz ;

	/**
	 * Shown in the title and time views until a song is picked.
	 */
	private	final	String	TITLE_NORMAL = "No music player";
	private	final	String	TIME_NORMAL = "00:00";

	private	int cur_pos = 0;
	private	int slidingPage = 3;

	/**
	 * One-based folder last chosen in the folder list; it is sent with play-by-folder-and-song
	 * commands and saved as ListItemNo in onPause.
	 */
	private  int  folderPositionID = 1;
	private	   SlidingMenu slidingMenu;

	private	 myMusicListEfficientAdapter 	  MyMusicAdapter;

	public	 SimpleAdapter 	  mySimpleAdapter;
	public	 checkNetWorkDialog checkDialog;
	/**
	 * Frequency text and name of the 25 FM channels, at index channel minus one. They are filled
	 * from music_fm_table or from 0xE141 replies and written back by replaceFMIntoDB.
	 */
	private		String	ArrMhzOfFM[]=new String[25];
	private		String	ArrRemarkOfFM[]=new String[25];
	private Boolean  isHaveDevice=false;
	/**
	 * Song names of the folder being shown, rebuilt from listSongNameOfSDCARD or listSongNameOfFTP
	 * after each cache query; null until a folder has been loaded.
	 */
	public 		String[]  songNameOfSDCard = null;
	public 		String[]  songNameOfFTP = null;
	public 		String[]  channelOfFMStrings = null;
	
	/**
	 * Cleared and refilled by LoadMusicSongNameFromMusicDB, which fills only the list of the
	 * current source.
	 */
	public List<String> listSongNameOfFTP=new ArrayList<String>();
	public List<String> listSongNameOfSDCARD=new ArrayList<String>();
	
	private static final String CONST_KEY_SUBNET_ID="SUBNET_ID";
	private final static String CONST_KEY_DEVICE_ID="DEVICE_ID";
	public		 boolean  blnshow=false;

	public	boolean  blnUpdate = false;
	private	boolean  blnInitVol = false;

	private		LinearLayout  ll_fm,ll_buttom_fm;
	private		ImageButton  ib_pre_mhz,ib_next_mhz,ib_collect;
	private		SeekBar		sb_vol;
	public	int currentFolderID=1;
	private Thread myDialogThread;
	
	private	Intent playIntent;
	
	public static final int SLIDING_MENU_UPDATE		= 0;
	public static final int SLIDING_MENU_FOLDER		= 1;
	public static final int SLIDING_MENU_FAVORITE		= 2;
	public static final int SLIDING_MENU_ALL		    = 3;
	public static final int SLIDING_MENU_ZAUDIO		= 4;
	public static final int SLIDING_MENU_EXIT= 5;
	public static final int SLIDING_MENU_FOLDER_LIST	= 6;
	public final static  int	HANDLER_GET_SONG_PKG_NUM		=0x13;
	
	
	public	  static  final   String  BROADCAST_ACTION_SCAN = "com.cwd.cmeplayer.action.scan";
	public    static  final   String  BROADCAST_ACTION_MENU = "com.cwd.cmeplayer.action.menu";
	public    static  final   String  BROADCAST_ACTION_FAVORITE = "com.cwd.cmeplayer.action.favorite";
	public    static  final   String  BROADCAST_ACTION_EXIT = "com.cwd.cmeplayer.action.exit";
	public    static  final   String  BROADCAST_INTENT_POSITION = "com.cwd.cmeplayer.intent.position";
	public    static  final   String  BROADCAST_INTENT_PAGE = "com.cwd.cmeplayer.intent.page";
	
	/**
	 * True while myThreadReadMusicFolderNameANDSongName keeps requesting the big-package total. It
	 * blocks a second loader and keeps onCreate and onResume from starting a status request; the
	 * 0x2E3 branch also clears it.
	 */
	private		boolean ThreadFlag = false;
	public MyReceiver receiver;
	/**
	 * Set while updateOfFM walks the 25 channels, so neither a second FM read nor a status request
	 * from onResume starts during it.
	 */
	private boolean isUpdateOfFMThreadRunning=false;
	/**
	 * Keeps UpdateDataTimerThread posting UPDATE_DB; cleared by the progress dialog's cancel
	 * button, by onDestroy and when the progress count passes 100.
	 */
	private	boolean	timeThread = true;
	
	/**
	 * Playback position parsed from the DISPINFO status, in tenths of a second;
	 * songCurrentTimeAdded is what the one-second ticker has added since that status.
	 */
	private	int	cuttentTime=0;
	private	int		songCurrentTimeAdded=0;

	
	public		ListView	listView;
	private		LinearLayout	ll_audio_in;
	private		ImageView		iv_audio_in,ib_audio;
	private		ImageView		ib_sdcard;
	private		ImageView		ib_ftp;
	private		ImageView		ib_fm;
	private		ListView		lv_music_list;
	public		ImageButton    imagebtnvol;
	
	public VerticalSeekBar verSeekBar;
	public int	DevID=0;
	public int	subID=0;
	private ProgressDialog	readDataDialog;
	/**
	 * Volume as a percent, 0 to 100, saved in onPause. The device level runs the other way: level
	 * 0 matches a full bar and 79 an empty one.
	 */
	private 	int	vol_data=60;
	/**
	 * Each must be 1 for the status handler to switch the screen to that source when the device
	 * reports it.
	 */
	private		int		sdcardSourceFlag=1;
	private		int		ftpSourceFlag=1;
	private		int		fmSourceFlag=1;
	private		int		audioInSourceFlag=1;
	/**
	 * Folder and song numbers read from DISPLINE status lines; both must be above zero before the
	 * handler opens that folder.
	 */
	private		int		curSongListOfSdcard=0;
	private int	curSongListOfFtp=0;
	private		int		curSongCountOfSdcard=0;
	private		int		curSongCountOfFtp=0;
	
	/**
	 * Source byte from the 0x2E1 reply; later 0x2E3 and 0x2E7 packets are accepted only when their
	 * byte 11 matches it.
	 */
	private		byte        byteSourceNO=0;
	boolean	readStatusFlag=true;
	
	private LinearLayout skin;
	boolean	flag = false;
	private Thread resquetStatusThread;
	private		boolean	isReceiveStatusThreadRunning=false;
	/**
	 * One-based folder whose songs are being downloaded. It starts at 1, and the 0x2E7 branch
	 * advances it when the last package of the folder has arrived.
	 */
	private   int   currentFolderNum=1;
	/**
	 * Number of song-name packages the device announced for currentFolderNum in its 0x2E5 reply.
	 */
	private   int   currentPackageNumForSongs=0;
	private  int   currentReadFolder;
	/**
	 * Folder count from byte 13 of the 0x2E3 reply, minus one; song download stops once
	 * currentFolderNum reaches it.
	 */
	private	int currentRequestMusicSourceFolderAmount;
	/**
	 * Folder names per source, static so they outlive one instance of the activity. Each starts as
	 * a single placeholder name, so the folder page has a row before any data is loaded.
	 */
	public static	String[]   FolderNameOfSDCard={"playList"};
	public static	String[]   FolderNameOfFTP={"playList"};
	List<String>  myMusicFolderNameMarrayListFofReadFromSD=new ArrayList<String>();
	ArrayList<HashMap<String,Object>> readMusicZoneStatusReceiveMsgs=new ArrayList<HashMap<String,Object>>();
	private ArrayList<byte[]> ArrarListMusicReadPlayListReceive;

	/**
	 * True while the user drags the volume bar, so incoming status does not move the bar under the
	 * finger.
	 */
	public		boolean	blnFromUserTouchSeekBar=false;
	int	max = 100;
	private       int	currentChannel=0;
	private		double    currentMhz=0;
	private	        int    totalTime=0;
	private		int		currentStatus=0;
	boolean	isplaying=false;
	boolean	blnAudioInIsPlaying=false;
	boolean	blnFmIsPlay=false;
	/**
	 * Set once the one-second ticker has been started, so a later playing status does not start
	 * another.
	 */
	boolean		isThreadRunning=false;
	/**
	 * Each entry is a one-key map from sourceID to folder name, which is why readers call get(1)
	 * for SD card and get(3) for FTP.
	 */
	List<HashMap<Integer, String>>  listFolderNameIntoDBSD=new ArrayList<HashMap<Integer, String>>();
	List<HashMap<Integer, String>>  listFolderNameIntoDBFTP=new ArrayList<HashMap<Integer, String>>();
	/**
	 * One map of subnet and device ID per audio row of the room, filled by LoadDataFromDB.
	 */
	ArrayList<HashMap<String,Object>> marraylistHashMapForSubIDANDDevIDMSG=new ArrayList<HashMap<String,Object>>();
	List<String>  myMusicNameListFofReadFromSD=new ArrayList<String>();
	
	public Thread	ThreadStats;
	/**
	 * Reassigned by the cache methods that open music_db, which close it before returning.
	 */
	private SQLiteDatabase db=null;
	private	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

	/**
	 * Spin on the update button; the 0x192F branch cancels it when a status reply arrives.
	 */
	private Animation	rotateAnimation=null;
	/**
	 * Two-digit formatter for the minute and second fields of the time views.
	 */
	DecimalFormat df = new DecimalFormat("00");

	private Thread	myReadMusicMSGForFolderNameThread;
	/**
	 * Read cursors into a received packet for playListName and readPreSongName. Each call moves
	 * its cursor past the entry it read, and indexTest is reset to 17 after each song package.
	 */
	public	int	myTestIndexPlalList = 15;
	public	int	indexTest = 17;
	public	int	intProValue = 0;
	/**
	 * Command payload written by click handlers and read by the worker threads they start, so a
	 * thread sends whatever array is stored when it runs.
	 */
	private   byte[] Addtional;
	/**
	 * Current source, one of the CONST_RESOUCE values; it starts as the SD card.
	 */
	public	byte	MusicSourceNO = 1;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// requestFeature must run before any content is set, so both window changes come before
		// super.onCreate and setContentView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        initWifi();
        
        // Any exception in setup is caught and dropped. For example, an empty tbl_Audio result for
        // the room makes get(0) throw, which leaves the IDs, menu and views from that point on
        // unset.
        try {
			setContentView(R.layout.activity_main);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        // The application object is used only for the socket, the room ID and one flag, then
	        // the field is cleared.
	        myApp = (MyApplication) getApplicationContext();
	        myClassUDP=new udp_socket(myApp.GetUDPSocket());
	        intRoomID=myApp.GetRoomID();
	        myApp.SetStopWaitForReadingLightStatusInRoom(false);
	        myApp = null;
	        // The preferences supply the database name and background choice read just below, so
	        // they must be loaded first.
	        sp=getSharedPreferences("configed",0);
	        setBackground();
	        // Only the first row for the room provides the device's subnet and device ID; every
	        // later command and cache query is keyed by this pair.
	        LoadDataFromDB(intRoomID);
	        DevID=(Integer)marraylistHashMapForSubIDANDDevIDMSG.get(0).get(CONST_KEY_DEVICE_ID);
	        subID=(Integer)marraylistHashMapForSubIDANDDevIDMSG.get(0).get(CONST_KEY_SUBNET_ID);
	        // initActivity creates MyMusicAdapter, which the cached-data block below updates, so
	        // it must run before that block.
	        initSlidingMenu();
			initActivity();
			// Registration lets the two onEvent methods receive socket changes and device replies;
			// onDestroy unregisters.
			EventBus.getDefault().register(this);
			// When music_db already holds folders for the current source, the lists are filled
			// from the cache instead of the device.
			if(LoadMusicFodlerNameFromMusicDB(subID,DevID))
			{
				Log.i(TAG, " have search data,now sending msg to handler do");
				int size=listFolderNameIntoDBSD.size();
				
				if(size>0)
				{
					FolderNameOfSDCard=new String[size];
					for(int k=0;k<size;k++)
					{
						// The maps are keyed by sourceID, so SD card entries are read with key 1
						// and FTP entries with key 3; a null name leaves that slot null.
						String value=listFolderNameIntoDBSD.get(k).get(1);
						if(value!=null)
						     FolderNameOfSDCard[k]=value;
					}
					
				}
				
				int sizeFTP=listFolderNameIntoDBFTP.size();
				if(sizeFTP>0)
				{
					FolderNameOfFTP=new String[sizeFTP];
					for(int k=0;k<sizeFTP;k++)
					{
						String value=listFolderNameIntoDBFTP.get(k).get(3);
						if(value!=null)
							FolderNameOfFTP[k]=value;
					}
				}
				// Page 1 is SLIDING_MENU_FOLDER, so the list shows folder names first.
				MyMusicAdapter.update(1);
				
				// Songs of currentFolderID, which is 1 here, are copied into the per-source
				// arrays; an empty list leaves the previous array as it was.
				if(LoadMusicSongNameFromMusicDB(subID,DevID,currentFolderID))
				{
					if(listSongNameOfSDCARD.size()>0)
					{
						songNameOfSDCard = null;
						songNameOfSDCard = new String[listSongNameOfSDCARD.size()];
						for(int n=0;n<listSongNameOfSDCARD.size();n++)
						{
							songNameOfSDCard[n]=listSongNameOfSDCARD.get(n);
						}
					}
					if(listSongNameOfFTP.size()>0)
					{
						songNameOfFTP = null;
						songNameOfFTP = new String[listSongNameOfFTP.size()];
						for(int n=0;n<listSongNameOfFTP.size();n++)
						{
							songNameOfFTP[n]=listSongNameOfFTP.get(n);
						}
					}
				} 
				else
				{
					Log.i("dataBase", "no anymsg from DB fro 2,200,1");
				}
				
				
				// A zone status request is sent when no device or FM read is running; its reply
				// sets the source, volume and playing state.
				if(!isUpdateOfFMThreadRunning&&!ThreadFlag)
				{
					isReceiveStatusThreadRunning=true;
					new Thread(new mThreadReceiveStatus()).start();
				}

			} 
		} catch (Exception e) {
		}
	}
	/**
	 * Rebuilds the UDP wrapper whenever the application reports a new socket, so later commands go
	 * through it; EventBus calls this on the posting thread.
	 */
	public void onEvent(UpSocketEvent event) {
		MLog.i("applicationPort_","applicationPort_====light==before==="+event.getSocket());
		this.myClassUDP = new udp_socket(event.getSocket());
		MLog.i("applicationPort_","applicationPort_====light==after==="+event.getSocket());
	}
	
	/**
	 * Receives raw device packets from EventBus. PublicMethod.checkByteArray is given the accepted
	 * reply codes and this device's subnet and device ID, and only a non-null result is handled.
	 */
	public void onEvent(CmdEvent event) {
		byte[] cmd = event.getCmd();
		// One Message is obtained for the whole reply, and each branch sends it at most once.
		final Message	msg=myHandler.obtainMessage();
		final byte[] arraybyteBufWithoutAA	= PublicMethod.checkByteArray(cmd,new int[] { 0x192E, 0xE140, 0x2E0 , 0x2E2 , 0x2E4, 0x2E6},(byte)subID,(byte)DevID);
		if(	arraybyteBufWithoutAA!= null)
		{
			// Bytes 5 and 6 form the reply code. Example: 0x02 and 0xE3 give 512 + 227 = 0x2E3,
			// handled as case 0x2E2. A signed 0xE1 gives -31 * 256, which the & 0xFFFF turns into
			// 0xE100.
			int  cmdCode=((	arraybyteBufWithoutAA[5]*256)& 0xFFFF)+(	arraybyteBufWithoutAA[6]& 0x00FF);
			Log.w(TAG, Integer.toHexString(cmdCode));
			
			// replies carry the request code plus one
			switch(cmdCode-1)
			{
				// 0x219 replies are accepted and ignored.
				case 0x218:
					break;
				// Total-quantity reply: its source byte is kept to validate later packets. The
				// whole reply is passed back on a new thread to request the folder names.
				case 0x2E0:
					Log.w(TAG, "0x02E1");
					byteSourceNO = arraybyteBufWithoutAA[9];
					isHaveDevice=true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							myClassUDP.MusicReadPlayList(arraybyteBufWithoutAA,true);
						}
					}).start();
					
					break;
				// Folder-name reply, accepted only for the stored source and with byte 12 equal to
				// 1. The names go to the handler for storing and the loader loop is stopped. The
				// song count of currentFolderNum is then requested from this thread while the
				// handler may still be inserting.
				case 0x2E2:
					Log.w(TAG, "0x02E3");
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (arraybyteBufWithoutAA[11]==byteSourceNO&&arraybyteBufWithoutAA[12] ==1 ) {
								Log.i(TAG,   "3533 收到并判断了02E3的数据包");
								 currentRequestMusicSourceFolderAmount =	arraybyteBufWithoutAA[13]-1;
								 Log.i(TAG,   "当前02E3中文件夹总数  = "+currentRequestMusicSourceFolderAmount);
								List<String> list= getfolderNameList(arraybyteBufWithoutAA);
								msg.what = HAVEREADPLAYLISTNAMES;
								msg.obj = list;
								myHandler.sendMessage(msg);
								ThreadFlag = false;
								getSongFromFolder(currentFolderNum);
							}
							
						}
					}).start();
					break;
				// Song-count reply: byte 9 must be 2 for FTP and 1 for any other source, and byte
				// 10 must be currentFolderNum. A matching reply with a package count above zero is
				// passed back to request the song packages. Any other 0x2E5 reply makes it ask for
				// the same folder again.
				case 0x2E4:
					Log.w(TAG, "0x02E5");
					new Thread(new Runnable() {
						@Override
						public void run() {
							int songListRequset = 0;

							// Same source numbering as getSongFromFolder.
							if(CONST_RESOUCE_FTP !=	MusicSourceNO)
							 songListRequset  = 1;
							else if(CONST_RESOUCE_FTP ==MusicSourceNO)
								songListRequset = 2;
							if(arraybyteBufWithoutAA[9] ==songListRequset&&arraybyteBufWithoutAA[10]==currentFolderNum )
							{
								Log.i(TAG, "已经收到请求第"+currentReadFolder+" 个文件夹并判断02E5的数据包");

								currentPackageNumForSongs=arraybyteBufWithoutAA[11];
								Log.i(TAG, "当前文件夹  "+arraybyteBufWithoutAA[10]+" 中包含"+currentPackageNumForSongs+"个数据包");
								if(currentPackageNumForSongs>0)
								myClassUDP.MusicReadPlayListofSongs(arraybyteBufWithoutAA,true);
							}
							else
							{
								Log.i(TAG, "//0x02E5  没有接收到想要接收的数据,重新发送");
								getSongFromFolder(currentFolderNum);
							
							}
						}
					}).start();
					break;
				// Song-name package. Parsing is synchronized on the activity because
				// readPreSongName moves the shared indexTest cursor, so two packages are never
				// parsed at the same time.
				case 0x2E6:
					System.out.println("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b702e6\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
					Log.w(TAG, "0x02E7");
					new Thread(new Runnable() {
						@Override
						public void run() {
						synchronized (AudioPlayerActivity.this) {
						// Accepted only for the stored source and for the folder currently
						// downloading.
						if (arraybyteBufWithoutAA[11]==byteSourceNO&&  arraybyteBufWithoutAA[12] == currentFolderNum) {
							try {
								ArrayList<String> list= playListofSongName(arraybyteBufWithoutAA);
								msg.what = INSERTSONGNAME;
								// arg1 carries the folder number, so the handler stores the names
								// under it.
								msg.arg1 =arraybyteBufWithoutAA[12];
								msg.obj = list;
								myHandler.sendMessage(msg);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Puts the cursor back at the first name offset for the next package.
							indexTest = 17;
							// Byte 13 is the package number; when it equals the announced count
							// and folders remain, the next folder's count is requested. Example: a
							// 0x2E3 reply with byte 13 = 4 gives an amount of 3, so folders 1, 2
							// and 3 are read and the last package of folder 3 ends the chain.
							if (arraybyteBufWithoutAA[13] == currentPackageNumForSongs && currentFolderNum < currentRequestMusicSourceFolderAmount) {
								 currentFolderNum++;
								 currentPackageNumForSongs=0;
								Log.w(TAG, "当前文件夹下的数据包已经收完,读取下一个文件夹的数据包");
								getSongFromFolder(currentFolderNum);
							}	
						}
						}
						}
					}).start();
					
					break;
				// Status text reply: the buffer goes to the handler for parsing on the main
				// thread, and the update button's spin is stopped.
				case 0x192E:
					msg.obj=arraybyteBufWithoutAA;
					msg.what=RECEIVE_STATUS_CHANGED;
					myHandler.sendMessage(msg);
					if(rotateAnimation!=null)
					{
						rotateAnimation.cancel();
					}
					break;
				// FM channel reply. Byte 10 is the channel, 1 to 25; a packet of 12 bytes or fewer
				// gives 0, and any out-of-range channel is ignored.
				case 0xE140:
					int channelNo = arraybyteBufWithoutAA.length > 12 ? arraybyteBufWithoutAA[10] : 0;
					if(channelNo < 1 || channelNo > ArrMhzOfFM.length || channelNo > ArrRemarkOfFM.length)
						break;
					// Bytes 11 and 12 hold the frequency in tenths of a MHz, high byte first: 0x03
					// and 0x7A give 890, shown as "89.0".
					int  temp=(arraybyteBufWithoutAA[11]<<8)|(arraybyteBufWithoutAA[12]&0x00FF);
					DecimalFormat mhzFormat = new DecimalFormat("0.0");
					String mhz=mhzFormat.format(temp*0.1);
					int lenth = 20;
					byte[] aa = new byte[lenth];
					int a = 0;
					// The name is taken from every other byte starting at 13, at most 20 bytes.
					// Zero bytes are skipped, and the unused tail of aa stays zero and is kept in
					// the decoded string.
					for(int i=0;i<2*lenth && i+13<arraybyteBufWithoutAA.length;i+=2){
						if(arraybyteBufWithoutAA[i+13] != 0){
							aa[a] = arraybyteBufWithoutAA[i+13];
							a++;
						}
					}
					String name = null;
					try {
						name = new String(aa, "utf-8");
						Log.i(TAG, "updateOfFM()   : "+name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					ArrMhzOfFM[channelNo-1]=mhz;
					ArrRemarkOfFM[channelNo-1]=name;
					// Each channel reply advances the FM progress dialog by 4, so 25 replies bring
					// it to 100.
					msg.what=UPDATE_FM_TIME;
					myHandler.sendMessage(msg);
					break;
					
				}
			
		}
	}
	/**
	 * Asks the device how many song packages folder folderNo holds. The source byte is 2 for FTP
	 * and 1 for any other source, and the reply comes back as 0x2E5.
	 */
	private	void	getSongFromFolder(int folderNo)
	{
		int     transmitfolderSource=1;
		if(CONST_RESOUCE_FTP==MusicSourceNO)
		{
			transmitfolderSource=2;
		}
		myClassUDP.musicReadQTYofSongs(folderNo,(byte)transmitfolderSource,(byte)subID,(byte)DevID);
	}
	/**
	 * A user picture named by bgPicName is loaded from the app's external files folder, scaled to
	 * the screen size. If the flag is off or the picture cannot be read, a built-in background is
	 * used.
	 */
	private	void setBackground()
	{
		activity_main=(LinearLayout)findViewById(R.id.activity_main);
		if(sp.getBoolean("bgIsDiy", false))
		{
			String bgPicName=sp.getString("bgPicName", null);
			WindowManager wm= (WindowManager) getSystemService(WINDOW_SERVICE);
			int	windownWidth=wm.getDefaultDisplay().getWidth();
			int	windownHeight=wm.getDefaultDisplay().getHeight();
			Bitmap bitmap=ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome")+File.separator+bgPicName+".png", windownWidth, windownHeight);
			if(null!=bitmap)
			{
				Drawable	 bitmapBG=	ImageUtil.convertBitmap2Drawable(this.getResources(), bitmap);
				activity_main.setBackgroundDrawable(bitmapBG);
			}
			else
				setDefaultBackground();
		}
		else
	      setDefaultBackground();
	}
	/**
	 * Orientation 1 is portrait, which picks the portrait set. bgNo indexes the six drawables and
	 * must be 0 to 5.
	 */
	private void setDefaultBackground()
	{
		if(this.getResources().getConfiguration().orientation==1){
			imageViewIds=new int[] {R.drawable.background_8_port, R.drawable.background_1_prot,R.drawable.background_6_prot,
					R.drawable.background_7_port,R.drawable.background_4_prot,R.drawable.background_5_prot };
		}
		else
		{
			imageViewIds=new int[] { R.drawable.background_8_land, R.drawable.background_1_land, R.drawable.background_6_land,R.drawable.background_7_land,R.drawable.background_4_land,R.drawable.background_5_land };
		}
		activity_main.setBackgroundResource(imageViewIds[sp.getInt("bgNo",0)]);
	}
	/**
	 * When the application's StrictMode flag is on and the API level is at least 14, disk and
	 * network use on the main thread is logged, and a leaked SQLite object ends the process.
	 */
	private void initWifi() 
	{
		if(MyApplication.StrictMode_Flag&&sdk>=14)
		{
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	        .detectDiskReads()
	        .detectDiskWrites()
	        .detectNetwork()  
	        .penaltyLog()
	        .build());

			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	        .detectLeakedSqlLiteObjects()
	        .penaltyLog()
	        .penaltyDeath()
	        .build());
		}
		
		WifiManager mgrWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

	}
	/**
	 * Collects the subnet and device ID of every audio row for the room from the configured
	 * database. Columns are read by position 0 and 1, so they follow the projection order. Errors
	 * are swallowed and leave the list empty, and the database wrapper is closed in every case.
	 */
	private void LoadDataFromDB(int roomID)
	{
		String dbName = sp.getString("name", null);
		  MLog.i("wifidevice", "测试选择数据库"+dbName);
		myDB db=null;
		try {
			marraylistHashMapForSubIDANDDevIDMSG.clear();
			db=new myDB();
			SQLiteDatabase ourdb=db.OpenDatabaseChoose(dbName);

			if(ourdb!=null)
			{
				String[] contenx={"subnetID","DeviceID"};
				Cursor cursor=ourdb.query("tbl_Audio", contenx, "RoomID = ?", new String[]{roomID+""}, null, null, null);
				if(cursor.moveToFirst())
				{
					cursor.getColumnIndex("subnetID");
					cursor.getColumnIndex("DeviceID");
					for(int i=0;i<cursor.getCount();i++)
					{
						HashMap<String,Object> map=new HashMap<String,Object>();
						map.put(CONST_KEY_SUBNET_ID, cursor.getInt(0));
						map.put(CONST_KEY_DEVICE_ID, cursor.getInt(1));
						marraylistHashMapForSubIDANDDevIDMSG.add(map);
						cursor.moveToNext();
					}
				}
				cursor.close();
				ourdb.close();
			}
		} catch (Exception e) {
		}finally
		{
			if(db!=null)
				db.CloseDatabase();
		}
	}
	/**
	 * Starts a device update: a thread repeats the total-quantity request, and after 2 seconds a
	 * timer starts UpdateDataTimerThread. Its UPDATE_DB messages, every 500 ms, drive the progress
	 * dialog shown here. The dialog closes once index passes 100, about 51 seconds after the timer
	 * fires.
	 */
	public void loadDataThread()
	{
		java.util.Timer	timer = new java.util.Timer();
		MyTask task = new MyTask();
		timer.schedule(task, 2000);
		myReadMusicMSGForFolderNameThread = new Thread(new myThreadReadMusicFolderNameANDSongName());
		myReadMusicMSGForFolderNameThread.start();
		showDownLoadDataFromSDCARDDialog();
	}

	@Override
	public void onStart() 
	{
		super.onStart();
	}

	/**
	 * Clearing these flags makes the loader and progress loops end at their next check;
	 * unregistering stops device replies from reaching a destroyed activity.
	 */
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		ThreadFlag = false;
		timeThread = false;
		timeThread =false;
		isReceiveStatusThreadRunning=false;
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Marks the page as 5 in pblvariables, drops any saved snapshot, and asks for zone status
	 * unless a load or status request is already running.
	 */
	@Override
	protected void onResume() {
		pblvariables.CurrentPage=5;
		pblvariables.audioDataToDB=null;
		if(!isUpdateOfFMThreadRunning&&!ThreadFlag&&!isReceiveStatusThreadRunning)
		{
			isReceiveStatusThreadRunning=true;
			new Thread(new mThreadReceiveStatus()).start();
		}
		super.onResume();
	}
	/**
	 * Builds the snapshot that pblvariables.audioDataToDB holds while the page is away: IDs,
	 * volume percent, source and playing state, plus folder and song. Example: SD card, folder 2
	 * and playingID 2 give ListItemNo 2 and PlayItemNo 3; audio in gives 0 for both.
	 */
	@Override
	public void onPause() 
	{
		pblvariables.CurrentPage=0;
		Log.i("lifeciycle", "onPause--from MainActivity");
	isReceiveStatusThreadRunning=false;

	HashMap<String,Integer>  audioDataToDB=new HashMap<String,Integer>();
	audioDataToDB.put("SubnetID", subID);
	audioDataToDB.put("DeviceID", DevID);
	audioDataToDB.put("vol", vol_data);
	audioDataToDB.put("SourceNo",  (int) MusicSourceNO);
	if(isplaying ==	true)
	{
		audioDataToDB.put("IsPlaying", 1);
	}
	else
	{
		audioDataToDB.put("IsPlaying", 0);
	}
	// Playing state is reset, so the ticker stops counting until a new status arrives.
	isplaying =false;
		if(CONST_RESOUCE_FTP ==	MusicSourceNO ||CONST_RESOUCE_SDCARD == MusicSourceNO)
		{
			audioDataToDB.put("ListItemNo",folderPositionID);
		}
		else
			audioDataToDB.put("ListItemNo", 0);
		
		if(CONST_RESOUCE_AUX	==MusicSourceNO )
		{
			audioDataToDB.put("PlayItemNo", 0);
		}
		else
			audioDataToDB.put("PlayItemNo", playingID+1);
		
		pblvariables.audioDataToDB=audioDataToDB;
		super.onPause();
	
	}
	@Override
	public void onStop() 
	{
		super.onStop();
	}


	/**
	 * List positions map to the SLIDING_MENU constants. Update wipes the cache for the current
	 * source and reloads it: SD card and FTP through loadDataThread, FM through updateOfFM on a
	 * worker thread followed by a list refresh. Positions 4 and 5 both finish the activity, and
	 * each item closes the menu afterwards.
	 */
	private void initSlidingMenu() 
	{
		 setBehindContentView(R.layout.activity_main_sliding);
		
		 slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowWidth(20);
		ib_sdcard=(ImageView) slidingMenu.getMenu().findViewById(R.id.ib_sdcard);
		ib_audio=(ImageView) slidingMenu.getMenu().findViewById(R.id.ib_audio);
		ib_ftp=(ImageView) slidingMenu.getMenu().findViewById(R.id.ib_ftp);
		ib_fm=(ImageView) slidingMenu.getMenu().findViewById(R.id.ib_fm);
		
		ib_sdcard.setOnClickListener(this);
		ib_audio.setOnClickListener(this);
		ib_ftp.setOnClickListener(this);
		ib_fm.setOnClickListener(this);
		ListView slidingList=(ListView)slidingMenu.getMenu().findViewById(R.id.activity_main_sliding_list);
		 SlidingAdapter adapter = new SlidingAdapter(getApplicationContext());
		 slidingList.setAdapter(adapter);
		 slidingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		 slidingList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parern, View view, int position, long id) 
				{
					
					if(viewBack.getVisibility()!=View.GONE)
						{
						viewBack.setVisibility(View.GONE);
						}
					
					switch (position) 
					{
					case SLIDING_MENU_UPDATE:
						
						deleteFolderNamesFromDB(subID, DevID, MusicSourceNO);
						currentFolderNum = 1;
						// Clearing this lets the handler start a new status request once the load
						// ends.
						isReceiveStatusThreadRunning=false;
						if(CONST_RESOUCE_SDCARD==	MusicSourceNO||CONST_RESOUCE_FTP	== MusicSourceNO)
						{
							if(!ThreadFlag)
							{
							ThreadFlag = true;
							timeThread =true;
							loadDataThread();
							}
						}
						else if(CONST_RESOUCE_FM ==MusicSourceNO)
						{
							new Thread(new Runnable() {
								@Override
								public void run() {
									if(!isUpdateOfFMThreadRunning)
									{
										updateOfFM();
									}
									Message msg = new Message();
									msg.what = UPDATE_FM_LISTVIEW;
									myHandler.sendMessage(msg);
								}
							}).start();
						}
						break;
					case SLIDING_MENU_FOLDER:
						// Shows folder names; the count text is set only for SD card and FTP,
						// since the other sources have no folders.
						MyMusicAdapter.update(SLIDING_MENU_FOLDER);
						if(CONST_RESOUCE_FM==MusicSourceNO||CONST_RESOUCE_AUX==	MusicSourceNO)
						{}
						else
							mainSize.setText(MyMusicAdapter.getCount()+" folders" );
						break;
					case SLIDING_MENU_FAVORITE:
						break;
					case SLIDING_MENU_ALL:
						Log.i("BUG", "1293");
						break;
					
					case SLIDING_MENU_ZAUDIO:
					case SLIDING_MENU_EXIT:
						exitProgram();
						break;
					case SLIDING_MENU_FOLDER_LIST:
						break;
					}
					toggle();
				}
			});
		
		
	}

	/**
	 * Binds the main views and player listeners and creates the list adapter. At this point the
	 * adapter uses the SD card array, because MusicSourceNO starts as 1.
	 */
	private void initActivity() 
	{
		skin=(LinearLayout)findViewById(R.id.activity_main_skin);
		ib_vol=(ImageButton) findViewById(R.id.ib_vol);
		btnMenu = (ImageButton) findViewById(R.id.activity_main_ib_menu);
		ib_update=(ImageButton) findViewById(R.id.ib_update);
		mainTitle = (TextView) findViewById(R.id.activity_main_tv_title);
		mainSize = (TextView) findViewById(R.id.activity_main_tv_count);
		mainArtist = (TextView) findViewById(R.id.activity_main_tv_artist);
		tv_songNameSmall = (TextView) findViewById(R.id.activity_main_tv_name);
		tv_current_time = (TextView) findViewById(R.id.tv_current_time);
		tv_total_time = (TextView) findViewById(R.id.tv_total_time);
		mainAlbum = (ImageView) findViewById(R.id.activity_main_iv_album);
		viewBack = (LinearLayout) findViewById(R.id.activity_main_view_back);
		viewControl= (LinearLayout) findViewById(R.id.activity_main_view_bottom);  
		btnPrevious= (ImageButton) findViewById(R.id.activity_main_ib_previous);
		btnPlay= (ImageButton) findViewById(R.id.activity_main_ib_play);
		
		ll_audio_in=(LinearLayout)findViewById(R.id.ll_audio_in);
		iv_audio_in=(ImageView) findViewById(R.id.iv_audio_in);
		
		volPrecent=(TextView) findViewById(R.id.precentVol);
		btnNext= (ImageButton) findViewById(R.id.activity_main_ib_next);
		lv_music_list= this.getListView();
		
		ll_fm=(LinearLayout)findViewById(R.id.ll_fm);
		ll_buttom_fm=(LinearLayout)findViewById(R.id.ll_buttom_fm);
		tv_mhz=(TextView) findViewById(R.id.tv_mhz);
		ib_pre_mhz=(ImageButton) findViewById(R.id.ib_pre_mhz);
		ib_next_mhz=(ImageButton) findViewById(R.id.ib_next_mhz);
		ib_collect=(ImageButton) findViewById(R.id.ib_collect);
		ib_fm_previous=(ImageButton) findViewById(R.id.ib_fm_previous);
		ib_fm_play=(ImageButton) findViewById(R.id.ib_fm_play);
		ib_fm_next=(ImageButton) findViewById(R.id.ib_fm_next);
		sb_vol=(SeekBar)findViewById(R.id.seekBar1);
		// The bar runs 0 to 79 and is inverted against the device level, which is 79 minus the
		// progress.
		sb_vol.setMax(79);
		
		sb_vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
				if(fromUser){
					// The shown percent is 100 minus q. Example: progress 40 gives q = 39 * 100 /
					// 79 = 49, so 51% is shown.
					int	q=(79-i)*100/79;
					Log.v("BreadPoint", "fromUser == true，begain toHandleLightDimming");
					Log.i("seekbar", "i  progress 1363 = "+i);
					Log.i("seekbar", "i  progress 1363 = "+i*0);
					Log.i("seekbar", "q  progress 1363 = "+q);
						volPrecent.setText((100-q)+"%");
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				blnFromUserTouchSeekBar = true;
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				blnFromUserTouchSeekBar = false;
			  // The level is sent only when the drag ends. With progress 40 the device gets 39 and
			  // vol_data becomes 40 * 100 / 79 = 50.
			  myClassUDP.MusicDebugVOL((byte)subID, (byte)DevID, (byte)(79	-seekBar.getProgress()),(byte) intRoomID);
			  vol_data = seekBar.getProgress()*100/79;
			}
		});
		
		tv_songNameSmall.setText( TITLE_NORMAL );
		tv_total_time.setText(TIME_NORMAL);
		tv_current_time.setText(TIME_NORMAL);
		viewBack.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		ib_update.setOnClickListener(this);
		viewControl.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrevious.setOnLongClickListener(this);
		btnNext.setOnLongClickListener(this);
		btnPrevious.setOnTouchListener(this);
		btnNext.setOnTouchListener(this);
		ib_vol.setOnClickListener(this);
		iv_audio_in.setOnClickListener(this);
		ib_fm_previous.setOnClickListener(this);
		ib_fm_play.setOnClickListener(this);
		ib_fm_next.setOnClickListener(this);
		ib_collect.setOnClickListener(this);
		ib_pre_mhz.setOnClickListener(this);

		// A long press sends a fixed command payload through OP0x192E and shows the save button;
		// ib_next_mhz does the same with its own payload.
		ib_pre_mhz.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				Toast.makeText(AudioPlayerActivity.this, "Searching", Toast.LENGTH_SHORT).show();
				Addtional = new byte[] {0x2A, 0x53, 0x35, 0x50, 0x52, 0x45, 0x56, 0x43, 0x48, 0x41, 0x4E, 0x4E, 0x45, 0x4C, 0x53, 0x43, 0x41, 0x4E, 0x0D};
				myClassUDP.OP0x192E((byte)subID,(byte)DevID, Addtional);
				ib_collect.setVisibility(View.VISIBLE);
				return true;
			}
		});
		ib_next_mhz.setOnClickListener(this);
		ib_next_mhz.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(AudioPlayerActivity.this, "Searching", Toast.LENGTH_SHORT).show();
				Addtional = new byte[] {0x2A, 0x53, 0x35, 0x4E, 0x45, 0x58, 0x54, 0x43, 0x48, 0x41, 0x4E, 0x4E, 0x45, 0x4C, 0x53, 0x43, 0x41, 0x4E, 0x0D};
				myClassUDP.OP0x192E((byte)subID,(byte)DevID, Addtional);
				ib_collect.setVisibility(View.VISIBLE);
				return true;
			}
		});

			// The adapter starts on page 3, SLIDING_MENU_ALL, which counts zero rows while the
			// chosen array is null.
			if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
			{
				MyMusicAdapter=new  myMusicListEfficientAdapter(songNameOfSDCard,getApplicationContext(), 3);
			}
			else if(CONST_RESOUCE_FTP==	MusicSourceNO)
			{
				MyMusicAdapter=new  myMusicListEfficientAdapter(songNameOfFTP, getApplicationContext(), 3);
			}
			else if(CONST_RESOUCE_FM==MusicSourceNO)
			{
				MyMusicAdapter=new myMusicListEfficientAdapter(ArrRemarkOfFM, getApplicationContext(), 3);
			}
			
			setListAdapter(MyMusicAdapter);
			mainSize.setText(MyMusicAdapter.getCount()+" songs");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION_SCAN);
		filter.addAction(BROADCAST_ACTION_MENU);
		filter.addAction(BROADCAST_ACTION_FAVORITE);
		filter.addAction(BROADCAST_ACTION_EXIT);
	}

	private void exitProgram() 
	{
		finish();
	}
	
	/**
	 * Dispatches the player buttons. The default label sits in the middle, but Java matches cases
	 * by value, so its position has no effect.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.activity_main_ib_menu:
			showMenu();
			break;
		// Next advances playingID and wraps to 0 at the end of the current source's list. Example:
		// five songs and playingID 4 give 5, which wraps to 0. The list is refreshed through the
		// handler, and the next-song and play commands go out on a worker thread.
		case R.id.activity_main_ib_next:
			Message msgPlayNext=new Message();
			playingID++;
			if(CONST_RESOUCE_SDCARD ==	MusicSourceNO&&songNameOfSDCard!= null)
			{
				if( playingID ==songNameOfSDCard.length ) playingID=0;
				else if(playingID >	songNameOfSDCard.length)	
				{
					playingID = 0;
				}
				tv_songNameSmall.setText(songNameOfSDCard[playingID]);
			}
			else if(CONST_RESOUCE_FTP ==	MusicSourceNO&&songNameOfFTP!=null)
			{
				if(playingID ==	songNameOfFTP.length)
				{	
					playingID = 0;
				}
				else if(playingID > songNameOfFTP.length)
				{	
					playingID = 0;
				}	
				tv_songNameSmall.setText(songNameOfFTP[playingID]);
			}
			else if(	CONST_RESOUCE_FM ==MusicSourceNO&&ArrRemarkOfFM != null)
			{
				if(playingID == 	ArrRemarkOfFM.length)
				{	
					playingID = 0;
				}
				else if(playingID >	ArrRemarkOfFM.length )
				{	
					playingID = 0;
				}
			}
			msgPlayNext.what = UPDATE_SONG_LISTVIEW;
			myHandler.sendMessage(msgPlayNext);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					myClassUDP.MusicNextSong((byte)subID,(byte)DevID);
					myClassUDP.MusicPlayCurrent((byte)subID,(byte)DevID);
				}
			}).start();
			
			break;
		// The icon flips at once from isplaying; isplaying itself changes only when a status reply
		// arrives.
		case R.id.activity_main_ib_play:
			if(isplaying)
				btnPlay.setBackgroundResource(R.drawable.menu_btn_play_icon);
			else
				btnPlay.setBackgroundResource(R.drawable.menu_btn_pause_icon);	
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					myClassUDP.MusicCanPlayOrPauseCurentSong((byte)subID,(byte)DevID);
				}
			}).start();
			break;
		// Returns from a song list to the folder list.
		case R.id.activity_main_view_back:
			viewBack.setVisibility(View.GONE); 
			MyMusicAdapter.update(SLIDING_MENU_FOLDER);
			mainSize.setText(MyMusicAdapter.getCount()+" folders" );
			break;
		default:
			break;
		// Previous steps back, or wraps from the first song to the last one of the current source.
		case R.id.activity_main_ib_previous:
			
			if(playingID > 0)
			{
				playingID--;
				if(CONST_RESOUCE_SDCARD ==	MusicSourceNO&&songNameOfSDCard != null)
				{
					tv_songNameSmall.setText(songNameOfSDCard[playingID]);
				}
				else if(CONST_RESOUCE_FTP ==	MusicSourceNO&&songNameOfFTP != null)
				{
					tv_songNameSmall.setText(songNameOfFTP[playingID]);	
				}
			}
			else
			{
				if(CONST_RESOUCE_SDCARD ==MusicSourceNO&&songNameOfSDCard != null)
				{
					playingID =	songNameOfSDCard.length-1;
					tv_songNameSmall.setText(songNameOfSDCard[songNameOfSDCard.length-1]);
				}
				if(CONST_RESOUCE_FTP ==	MusicSourceNO&&songNameOfFTP != null)
				{
					playingID =	songNameOfFTP.length-1;
					tv_songNameSmall.setText(songNameOfFTP[songNameOfFTP.length-1]);
				}
				else if(CONST_RESOUCE_FM  ==MusicSourceNO&&songNameOfFTP != null)
				{
					playingID =	songNameOfFTP.length-1;
				}
			}
			Message msgPlayPre=new Message();
			msgPlayPre.what = UPDATE_SONG_LISTVIEW;
			myHandler.sendMessage(msgPlayPre);
			new Thread(new Runnable() {
				@Override
				public void run() {
					myClassUDP.MusicPreSong((byte)subID,(byte)DevID);
					myClassUDP.MusicPlayCurrent((byte)subID,(byte)DevID);
				}
			}).start();
			break;
		case R.id.ib_sdcard:
			selectResouceSDcard(true);
			break;
		case R.id.ib_ftp:
			selectResouceFtp(true);
			break;
		case R.id.ib_fm:
			selectResouceFm(true);
			break;
		case R.id.ib_audio:
			selectResouceAudioIn(true);
			break;
		// Requests status and spins the button for 500 ms; the status reply also cancels the spin.
		case R.id.ib_update:
			new Thread(new mThreadReceiveStatus()).start();
			rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
		    rotateAnimation.setDuration(500);
		    ib_update.startAnimation(rotateAnimation);
		    break;
		// Mute sends level 79, the value an empty bar sends. When the call reports success, the
		// handler zeroes the bar and the percent.
		case R.id.ib_vol:
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if( myClassUDP.MusicDebugVOL((byte)subID, (byte)DevID, (byte)79,(byte) intRoomID))
					{
						Message	msg	= new Message();
						msg.what	= SOUNDOFF;
						myHandler.sendMessage(msg);	
					}
				}
			}).start();
			break;
		// Audio in keeps its own playing flag, flipped locally before the play/pause toggle is
		// sent.
		case R.id.iv_audio_in:
			if(blnAudioInIsPlaying)
			{
				iv_audio_in.setImageResource(R.drawable.pic_play_selector);
				blnAudioInIsPlaying=false;
			}
			else
			{
				iv_audio_in.setImageResource(R.drawable.pic_pause_selector);
				blnAudioInIsPlaying=true;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					myClassUDP.MusicCanPlayOrPauseCurentSong((byte)subID,(byte)DevID);
				}
			}).start();
			break;
		// Tunes with a fixed payload through OP0x192E on a worker thread and shows the save
		// button.
		case R.id.ib_pre_mhz:
			new DecimalFormat("0.0");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Addtional = new byte[] {0x2A, 0x53, 0x35, 0x50, 0x52, 0x45, 0x56, 0x43, 0x48, 0x41, 0x44, 0x4A, 0x0D};
					myClassUDP.OP0x192E((byte)subID,(byte)DevID, Addtional);
				}
			}).start();
			
			ib_collect.setVisibility(View.VISIBLE);
			break;
		case R.id.ib_next_mhz:
			new DecimalFormat("0.0");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Addtional = new byte[] {0x2A, 0x53, 0x35, 0x4E, 0x45, 0x58, 0x54, 0x43, 0x48, 0x41, 0x44, 0x4A, 0x0D};
					myClassUDP.OP0x192E((byte)subID,(byte)DevID, Addtional);
				}
			}).start();
			ib_collect.setVisibility(View.VISIBLE);
			break;
		// Sends the save payload and hides the button again.
		case R.id.ib_collect:
			Addtional = new byte[] {0x2A, 0x53, 0x35, 0x53, 0x41, 0x56, 0x45, 0x0D};
			myClassUDP.OP0x192E((byte)subID,(byte)DevID, Addtional);
			ib_collect.setVisibility(View.GONE);
			break;
		// Channel step payloads {3, 4, 0, 0} and {3, 5, 0, 0} go out through OP0x0218 followed by
		// play, on the calling thread rather than a worker.
		case R.id.ib_fm_previous:
			Addtional = new byte[] {0x03,0x04, 0x00, 0x00};
			myClassUDP.OP0x0218((byte) subID, (byte) DevID,
					Addtional);
			myClassUDP.MusicPlayCurrent((byte)subID,(byte)DevID);
			ib_fm_play.setBackgroundResource(R.drawable.menu_btn_pause_icon);
			ib_collect.setVisibility(View.GONE);
			break;
		// Only the icon follows blnFmIsPlay here; the flag itself changes when a DISPINFO status
		// arrives.
		case R.id.ib_fm_play:
			if(blnFmIsPlay)
			{
				ib_fm_play.setBackgroundResource(R.drawable.menu_btn_play_icon);
			}
			else
			{
				ib_fm_play.setBackgroundResource(R.drawable.menu_btn_pause_icon);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					myClassUDP.MusicCanPlayOrPauseCurentSong((byte)subID,(byte)DevID);
				}
			}).start();
			break;
		case R.id.ib_fm_next:
			Addtional = new byte[] {0x03,0x05, 0x00, 0x00};
			myClassUDP.OP0x0218((byte) subID, (byte) DevID,
					Addtional);
			myClassUDP.MusicPlayCurrent((byte)subID,(byte)DevID);
			ib_fm_play.setBackgroundResource(R.drawable.menu_btn_pause_icon);
			ib_collect.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * With flag true the user picked audio in: the select-source payload {1, 2, 0, 0} and a zone
	 * status request go out, and the menu closes. With flag false the call comes from the status
	 * handler and only the screen changes.
	 */
	private void	selectResouceAudioIn(boolean flag)
	{
		MusicSourceNO = 2;
		ib_sdcard.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_fm.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_ftp.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_audio.setBackgroundColor(getResources().getColor(R.color.sliding_resource));
		mainTitle.setText("AUDIO IN");
		mainTitle.setTextSize(20);
		ll_audio_in.setVisibility(View.VISIBLE);
		ll_fm.setVisibility(View.GONE);
		ll_buttom_fm.setVisibility(View.GONE);
		viewControl.setVisibility(View.GONE);
		lv_music_list.setVisibility(View.GONE);
		mainSize.setText("");
		if(flag)
		{
		Addtional = new byte[] {0x01,0x02, 0x00, 0x00};
		new Thread(new Runnable() {
			@Override
			public void run() {
				myClassUDP.OP0x0218((byte) subID, (byte)DevID,Addtional);
				myClassUDP.myMusicReadZoneStatus((byte)subID,(byte)DevID,(byte)CONST_Zone);
			}
		}).start();
		toggle();
		}
	}
	/**
	 * flag true sends {1, 4, 0, 0} as the user's choice. flag false, from the status handler,
	 * fills the channel list from music_fm_table, or reads all 25 channels from the device when
	 * the table is empty and no FM read is running, then refreshes the list.
	 */
	private void	selectResouceFm(boolean flag)
	{
		MusicSourceNO = 4;
		ib_sdcard.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_fm.setBackgroundColor(getResources().getColor(R.color.sliding_resource));
		ib_ftp.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_audio.setBackgroundColor(getResources().getColor(R.color.transparent));
		mainTitle.setText("FM");
		mainTitle.setTextSize(30);
		ll_fm.setVisibility(View.VISIBLE);
		ll_buttom_fm.setVisibility(View.VISIBLE);
		viewControl.setVisibility(View.GONE);
		ll_audio_in.setVisibility(View.GONE);
		lv_music_list.setVisibility(View.VISIBLE);
		viewBack.setVisibility(View.GONE);
		if(flag)
		{
		Addtional = new byte[] {0x01,0x04, 0x00, 0x00};
		new Thread(new Runnable() {
			@Override
			public void run() {
				myClassUDP.OP0x0218((byte) subID, (byte)DevID,Addtional);
				myClassUDP.myMusicReadZoneStatus((byte)subID,(byte)DevID,(byte)CONST_Zone);
			}
		}).start();
		toggle();
		}
		else
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(!LoadFmListFromMusicDB(subID, DevID))
					{
					if(!isUpdateOfFMThreadRunning)
					{
						updateOfFM();
					}
				}
					Message msg=new Message();
					msg.what=UPDATE_FM_LISTVIEW;
					myHandler.sendMessage(msg);
			}}).start();
		}
		
	}
	/**
	 * flag true sends {1, 3, 0, 0}. flag false reloads folder names from the cache, removes the
	 * FTP cache rows when none are found, and shows the current FTP song array.
	 */
	private void	selectResouceFtp(boolean flag)
	{
		MusicSourceNO = CONST_RESOUCE_FTP;
		ib_sdcard.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_fm.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_ftp.setBackgroundColor(getResources().getColor(R.color.sliding_resource));
		ib_audio.setBackgroundColor(getResources().getColor(R.color.transparent));
		mainTitle.setTextSize(20);
		ll_fm.setVisibility(View.GONE);
		ll_buttom_fm.setVisibility(View.GONE);
		viewControl.setVisibility(View.VISIBLE);
		ll_audio_in.setVisibility(View.GONE);
		lv_music_list.setVisibility(View.VISIBLE);
		viewBack.setVisibility(View.GONE);
		if(flag)
		{
		Addtional = new byte[] {0x01,0x03, 0x00, 0x00};
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				myClassUDP.OP0x0218((byte) subID, (byte)DevID,Addtional);
				myClassUDP.myMusicReadZoneStatus((byte)subID,(byte)DevID,(byte)CONST_Zone);
				
			}
		}).start();
		
		toggle();
		}
		else
		{
			if(!LoadMusicFodlerNameFromMusicDB(subID,DevID))
			{
			deleteFolderNamesFromDB(subID, DevID, MusicSourceNO);
			}
			MyMusicAdapter.refresh(songNameOfFTP, SLIDING_MENU_FOLDER_LIST);
		}
	}
	
	/**
	 * flag true sends {1, 1, 0, 0}. In both cases the list is refreshed with the current SD card
	 * song array.
	 */
	private void selectResouceSDcard(boolean flag)
	{
		MusicSourceNO = CONST_RESOUCE_SDCARD;
		ib_sdcard.setBackgroundColor(getResources().getColor(R.color.sliding_resource));
		ib_fm.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_ftp.setBackgroundColor(getResources().getColor(R.color.transparent));
		ib_audio.setBackgroundColor(getResources().getColor(R.color.transparent));
		mainTitle.setTextSize(20);
		ll_fm.setVisibility(View.GONE);
		ll_buttom_fm.setVisibility(View.GONE);
		viewControl.setVisibility(View.VISIBLE);
		ll_audio_in.setVisibility(View.GONE);
		lv_music_list.setVisibility(View.VISIBLE);
		viewBack.setVisibility(View.GONE);
		if(flag)
		{
		Addtional = new byte[] {0x01,0x01, 0x00, 0x00};
		new Thread(new Runnable() {
			@Override
			public void run() {
				myClassUDP.OP0x0218((byte) subID, (byte)DevID,Addtional);
				myClassUDP.myMusicReadZoneStatus((byte)subID,(byte)DevID,(byte)CONST_Zone);
			}
		}).start();
		toggle();
		}
		MyMusicAdapter.refresh(songNameOfSDCard, SLIDING_MENU_FOLDER_LIST);
	}
	/**
	 * Positions are made one-based before use. On the folder page the device selects that folder
	 * with {3, 3, folder, 0} and the folder opens at its first song. On a song page, SD card and
	 * FTP play by folder and song number, and FM sends {3, 6, channel, 0}, which also toggles play
	 * when nothing is playing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		// The adapter's current page decides what a tap means.
		slidingPage = MyMusicAdapter.getPage();
		position +=1;
		final    int ii=position;
		Message msg;
		switch (slidingPage)
		{
		case SLIDING_MENU_FOLDER:
			Log.i(TAG, "你点击了第几个文件夹 = "+ii);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// folderPositionID is set on this worker thread, while enterFolder below runs
					// at once on the main thread.
					folderPositionID = ii;
					Addtional = new byte[] {0x03,0x03, (byte) ii, 0x00};
					myClassUDP.OP0x0218((byte) subID, (byte) DevID,
							Addtional);
				}
			}).start();
			enterFolder(ii, 1);
			break;
		case SLIDING_MENU_ALL:
			
			playingID = position-1;
			cur_pos = position-1;

			myClassUDP.MusicPlayCurrentFolderNOAndSongNO((byte)subID,(byte)DevID, (byte) folderPositionID,(byte) position);
			if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
			{
				tv_songNameSmall.setText(songNameOfSDCard[playingID]);
			}
			else if(CONST_RESOUCE_FTP==	MusicSourceNO)
			{
				tv_songNameSmall.setText(songNameOfFTP[playingID]);
			}
			else if(CONST_RESOUCE_FM==MusicSourceNO)
			{
				tv_songNameSmall.setText(ArrRemarkOfFM[playingID]);
			}
			MyMusicAdapter.notifyDataSetChanged();
			break;
		case SLIDING_MENU_FOLDER_LIST:
			playingID = position-1;
			cur_pos = position-1;
			if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
			{
				tv_songNameSmall.setText(songNameOfSDCard[playingID]);
			}
			else if(CONST_RESOUCE_FTP==	MusicSourceNO)
			{
				tv_songNameSmall.setText(songNameOfFTP[playingID]);
			}

			else if(CONST_RESOUCE_FM==MusicSourceNO)
			{
				MyMusicAdapter.refresh(ArrRemarkOfFM, SLIDING_MENU_FOLDER_LIST);
				ib_collect.setVisibility(View.GONE);
				MyMusicAdapter.notifyDataSetChanged();
			}
			btnPlay.setBackgroundResource(R.drawable.menu_btn_pause_icon);
			// The ticker's added time restarts for the new song.
			songCurrentTimeAdded=0;
			msg=new Message();
			msg.what=UPDATE_SONG_LISTVIEW;
			myHandler.sendMessage(msg);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(CONST_RESOUCE_SDCARD ==	MusicSourceNO||CONST_RESOUCE_FTP		== MusicSourceNO){

						myClassUDP.MusicPlayCurrentFolderNOAndSongNO((byte)subID,(byte)DevID, (byte) folderPositionID,(byte) ii);
					}
					else if(CONST_RESOUCE_FM ==MusicSourceNO){
						Addtional = new byte[] {0x03,0x06, (byte) ii, 0x00};
						myClassUDP.OP0x0218((byte) subID, (byte) DevID,
								Addtional);
						// isplaying is set here before any status reply confirms playback.
						if(!isplaying)
						{
							isplaying= true;
							myClassUDP.MusicCanPlayOrPauseCurentSong((byte)subID,(byte)DevID);
						}
					}
					Log.w(TAG, "folderPositionID : "+folderPositionID);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens folder position, one-based, and highlights song folderID, also one-based:
	 * enterFolder(2, 1) shows the second folder name and sets playingID 0. Songs come from the
	 * cache; with no rows, the current source's array becomes null and the list shows nothing.
	 */
	private	void enterFolder(int position,int folderID)
	{
		playingID  =  folderID-1;
		
		if(CONST_RESOUCE_SDCARD	==MusicSourceNO)
			mainTitle.setText(FolderNameOfSDCard[position-1]);
		if(CONST_RESOUCE_FTP	==	MusicSourceNO)
			mainTitle.setText(FolderNameOfFTP[position-1]);
		MyMusicAdapter.setFolderPosition(folderPositionID);
		Log.i("AudioPlayerActivity", "1511 - from here begain qurey date of songNames for position id");
		if(LoadMusicSongNameFromMusicDB(subID,DevID,position))
		{
			if(listSongNameOfSDCARD.size()>0)
			{
				songNameOfSDCard = null;
				songNameOfSDCard = new String[listSongNameOfSDCARD.size()];
				for(int n=0;n<listSongNameOfSDCARD.size();n++)
				{
					songNameOfSDCard[n]=listSongNameOfSDCARD.get(n);
				}
			}
			if(listSongNameOfFTP.size()>0)
			{
				songNameOfFTP = null;
				songNameOfFTP = new String[listSongNameOfFTP.size()];
				for(int n=0;n<listSongNameOfFTP.size();n++)
				{
					songNameOfFTP[n]=listSongNameOfFTP.get(n);
				}
			}
		} 
		else
		{
			Log.i("dataBase", "no anymsg from DB fro 1,200,1");
			if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
				songNameOfSDCard = null;
			if(CONST_RESOUCE_FTP ==	MusicSourceNO)
				songNameOfFTP = null;
		}
		
		if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
		{
			// The small title is updated only when the song index lies inside the loaded list.
			if(listSongNameOfSDCARD.size()>0&&songNameOfSDCard.length>playingID)
			{
				tv_songNameSmall.setText(songNameOfSDCard[playingID]);
			}
			MyMusicAdapter.refresh(songNameOfSDCard, SLIDING_MENU_FOLDER_LIST);
		}
		
		if(CONST_RESOUCE_FTP ==	MusicSourceNO)
		{
			if(listSongNameOfFTP.size()>0&&songNameOfFTP.length>playingID)
			{
				tv_songNameSmall.setText(songNameOfFTP[playingID]);
			}
			MyMusicAdapter.refresh(songNameOfFTP, SLIDING_MENU_FOLDER_LIST);
		}
		else if(CONST_RESOUCE_FM ==	MusicSourceNO)
		{
			MyMusicAdapter.refresh(ArrRemarkOfFM, SLIDING_MENU_FOLDER_LIST);
		}
		mainSize.setText(MyMusicAdapter.getCount() + "songs");
		
	}

	/**
	 * The menu key opens or closes the sliding menu; volume-up is consumed, so it does not reach
	 * the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			toggle();
			return true;
		}
		else if (keyCode ==	KeyEvent.KEYCODE_VOLUME_UP)
		{
			return true;
		}
		else if (keyCode ==	KeyEvent.KEYCODE_VOLUME_UP) 
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Splits every cached folder row of this device by sourceID into the SD card and FTP lists.
	 * The result is true only when the list for the current source is non-empty, so FM and audio
	 * in always give false.
	 */
	private boolean LoadMusicFodlerNameFromMusicDB(int subID,int DevID)
	{
		listFolderNameIntoDBSD.clear();
		listFolderNameIntoDBFTP.clear();
		Log.i("dataBase", "LoadMusicFodlerNameFromMusicDB begain query............");
		DatabaseHelper   DBHelper_Query=new DatabaseHelper(this,"music_db");
		db=DBHelper_Query.getWritableDatabase();
		String[]	dbColumns={"subID","DevID","folderID","folderName","sourceID"};
		Cursor cur= db.query("music_folder_table", dbColumns, "subID=? AND DevID=?", new String[]{Integer.toString(subID),Integer.toString(DevID)}, null, null, null);
		if(cur.getCount()>0)
		{
			Log.i("dataBase", "cur.getCount() > 0");
			while(cur.moveToNext())
			{
				// Rows of other sources are passed over by both checks.
				if(CONST_RESOUCE_SDCARD ==cur.getInt(cur.getColumnIndex("sourceID")))
				{
					HashMap<Integer, String> hashname=new HashMap<Integer, String>();
					String folderName=cur.getString(cur.getColumnIndex("folderName"));
					hashname.put(cur.getInt(cur.getColumnIndex("sourceID")), folderName);
					listFolderNameIntoDBSD.add(hashname);
				}
				
				if(CONST_RESOUCE_FTP ==cur.getInt(cur.getColumnIndex("sourceID")))
				{
					HashMap<Integer, String> hashname=new HashMap<Integer, String>();
					String folderName=cur.getString(cur.getColumnIndex("folderName"));
					hashname.put(cur.getInt(cur.getColumnIndex("sourceID")), folderName);
					listFolderNameIntoDBFTP.add(hashname);
				}
			}
			cur.moveToFirst();
		}
		else
		{
			Log.i("dataBase", "cur.getCount() <0");
		}
		cur.close();
		db.close();
		boolean	blnLoadSuccess = false;
		if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
		{
			if(listFolderNameIntoDBSD.size()>0)
			{
				blnLoadSuccess	= true;
			}
		}
		else if(CONST_RESOUCE_FTP ==	MusicSourceNO)
		{
			if(listFolderNameIntoDBFTP.size()>0)
			{
				blnLoadSuccess	= true;
			}
		}
		return blnLoadSuccess;
	}
	/**
	 * Fills the FM arrays from music_fm_table in row order starting at index 0, so the table must
	 * hold at most 25 rows for the pair. Returns true when any row was found.
	 */
	private boolean LoadFmListFromMusicDB(int subID2, int devID2) {
		boolean	blnLoadSuccess = false;
		DatabaseHelper	dBHelper = new DatabaseHelper(AudioPlayerActivity.this, "music_db");
		db = dBHelper.getWritableDatabase();
		String[]	dbColumns = {"remark","MHz"};
		Cursor cur = db.query("music_fm_table", dbColumns, "subID=? AND DevID=?",new String[]{subID2 + "", devID2 + ""}, null, null, null);
		int	i = 0 ;
		if(cur.getCount() > 0) 
		{
			Log.i(TAG, "music_fm_table  cur.getCount() > 0");
			while(cur.moveToNext())
			{
				String	MHz  = cur.getString(cur.getColumnIndex("MHz"));
				String	remark = cur.getString(cur.getColumnIndex("remark"));
				ArrMhzOfFM[i]	= MHz;
				ArrRemarkOfFM[i]	= remark;
				i++;
			}
			cur.moveToFirst();
			blnLoadSuccess = true;
		} 
		else 
		{
			Log.i(TAG, "music_fm_table  cur.getCount() <0");
		}
		cur.close();
		dBHelper.close();
		return blnLoadSuccess;
	}
	/**
	 * Clears both song lists and fills them with the cached songs of one folder for the current
	 * source only, so the other source's list stays empty. Returns true when any row matched.
	 */
	private	boolean	LoadMusicSongNameFromMusicDB(int subID,int DevID,int folderNo)
	{
		DatabaseHelper	dBHelper = new DatabaseHelper(this, "music_db");
		db = dBHelper.getWritableDatabase();
		String[]dbColumns = { "subID", "DevID", "songID", "songName", "sourceID" };
		Cursor	cur = db.query("music_songname_table", dbColumns,"subID=? AND DevID=? AND folderID=?AND sourceID=?",new String[] { Integer.toString(subID), Integer.toString(DevID), Integer.toString(folderNo),(int) MusicSourceNO+""}, null, null, null);
		boolean	blnLoadSuccess = false;
		listSongNameOfFTP.clear();
		listSongNameOfSDCARD.clear();
		if (cur.getCount() > 0)
			{
			while (cur.moveToNext())
				{
				int sourceID = cur.getInt(cur.getColumnIndex("sourceID"));
				String songName = cur.getString(cur.getColumnIndex("songName"));
				if (CONST_RESOUCE_SDCARD == sourceID) 
				{
					listSongNameOfSDCARD.add(songName);
				} 
				else if (CONST_RESOUCE_FTP == sourceID) 
				{
					listSongNameOfFTP.add(songName);
				}
			}
			blnLoadSuccess = true;
		} 
		else
			{
			Log.i("breakPoint", "cur.getCount() <= 0");
		}
		cur.moveToFirst();
		cur.close();
		db.close();
		return blnLoadSuccess;
	}

	/**
	 * Reads one entry at myTestIndexPlalList: the byte there is the entry length, and len - 8
	 * bytes after it are decoded with the "unicode" charset name. The cursor then moves len + 2.
	 * Example: cursor 15 and length 12 read bytes 16 to 19 and move the cursor to 29. Out of range
	 * or zero length returns "" without moving.
	 */
	public  String playListName(byte[] str) {
		
		if(myTestIndexPlalList < 0 || myTestIndexPlalList >= str.length)
		{
			return "";
		}
		int len = str[myTestIndexPlalList];
		String songName = null;
		
		if(str[myTestIndexPlalList] == 0x00)
		{
			return "";
		}
		int lenth = 0;
		lenth = len-4-4;
		if(lenth < 0 || myTestIndexPlalList+1+lenth > str.length)
		{
			return "";
		}
		byte[] aa = new byte[lenth];
		
		for(int i=myTestIndexPlalList+1,a=0;i<(myTestIndexPlalList+1)+lenth;i++,a++){
			
			aa[a] = str[i];

		}

			try {
				songName = new String(aa,"unicode");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
			
		myTestIndexPlalList = len+(myTestIndexPlalList)+2;
		return songName;
	}
	/**
	 * Byte 13 gives the number of entries. Each starts with a length byte, the first at 15,
	 * followed by length - 8 name bytes, and the next entry is length + 2 further on. Example:
	 * byte 15 = 10 reads bytes 16 and 17 and moves to 27. An entry whose length byte or preceding
	 * byte is zero adds no name but still advances.
	 */
	private List<String> getfolderNameList(byte[] aaStr)
	{
		List<String> tempFolderNameList=new ArrayList<String>();
		int indexValue=15;
		int lenthOfFolderName=0;
		int index=14;
		for(int i=0;aaStr.length>13&&i<aaStr[13];i++)
		{
			if(indexValue >= aaStr.length)
				break;
			lenthOfFolderName=aaStr[indexValue];
			if(aaStr[indexValue]!=0x00&&aaStr[index]!=0x00)
			{
			// A length below 8, or a name running past the end of the buffer, stops parsing and
			// returns the names read so far.
			if(lenthOfFolderName < 8 || indexValue+1+lenthOfFolderName-8 > aaStr.length)
				break;
			byte[] aa = new byte[lenthOfFolderName - 4 - 4];
			
			for(int k=indexValue+1,a=0;k<indexValue+1+aa.length;k++,a++){
				
				aa[a] = aaStr[k];
				
			}
			try {
				tempFolderNameList.add(new String(aa,"unicode"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			}
			indexValue=lenthOfFolderName+indexValue+2;
			index=indexValue-1;
			
		}
		return tempFolderNameList;
	}
	/**
	 * Parses several song packages in order; byte 14 of each gives its song count. indexTest must
	 * be 17 when the first package starts, because it is reset only after each package.
	 */
	public	ArrayList<String> playListofSongName(ArrayList<byte[]> receiveListSongName) throws UnsupportedEncodingException
	{
		ArrayList<String>   newSongList=new ArrayList<String>();
		if(receiveListSongName!=null)
		{
			int songListSize=receiveListSongName.size();
			System.out.println("receive packge = "+songListSize);
			Log.i("BUG", "from 02E6 op receive msg package QTY = function from play解析歌曲数量时收到的包数量 = receiveListSongName.size() = "+songListSize);
			Log.i("BUG", "from 02E6 op receive msg package QTY = function from play"+songListSize);
			if(songListSize>0)
			{
				for(int start=0;start<songListSize;start++)
				{
					byte[] songListPackage=receiveListSongName.get(start);
					Log.i("BUG", "in 2694 存在BUG");
					byte byteReadSongQTY=songListPackage[14];
					Log.i("NUMBEROFSONG", "当前包中的歌曲数量  = "+byteReadSongQTY);
					for(int i=1;i<=byteReadSongQTY;i++)
					{
						String songName= readPreSongName(songListPackage);
						Log.i("songName", songName);
						newSongList.add(songName);
						
					}
					indexTest=17;
				}
			}
		}
		else
			System.out.println("receiveListSongName == null ---1968page");
		return  newSongList;
	}
	/**
	 * Single-package form used by the 0x2E7 branch: byte 14 is the song count, and each name comes
	 * from readPreSongName at the shared cursor.
	 */
	public	ArrayList<String> playListofSongName(byte[] receiveListSongName) throws UnsupportedEncodingException
	{
		ArrayList<String>   newSongList=new ArrayList<String>();
		if(receiveListSongName!=null)
		{
			Log.i("BUG", "in 2694 存在BUG");
			byte byteReadSongQTY=receiveListSongName[14];
			Log.i(TAG, "当前包中的歌曲数量  = "+byteReadSongQTY);
			for(int i=1;i<=byteReadSongQTY;i++)
			{
				String songName= readPreSongName(receiveListSongName);
				Log.i(TAG, songName);
				newSongList.add(songName);
				
			}
			indexTest=17;
		}
		else
			System.out.println("receiveListSongName == null ---1968page");
		return  newSongList;
	}
	/**
	 * Reads one song name at indexTest: the length byte, with a negative value taken as 100, is
	 * clipped to the bytes left, then the cursor moves len + 3. Example: indexTest 17 with length
	 * 20 reads bytes 18 to 37 and moves to 40.
	 */
	public  String readPreSongName(byte[] str) throws UnsupportedEncodingException
	{
		if(indexTest < 0 || indexTest >= str.length)
			return "";
		int len = str[indexTest];
		System.out.println(indexTest);
	
		if(str[indexTest] < 0)
			len = 100;
		if(len > str.length - indexTest - 1)
			len = str.length - indexTest - 1;

		byte[] aa = new byte[len];
		for(int i=indexTest+1,a=0;i<(indexTest)+1+len;i++,a++){
			
			aa[a] = str[i];

		}

		String songName;
		try {
			songName = new String(aa,"unicode");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			songName = null;
		}
			
		indexTest = len+(indexTest)+3;
		return songName;
	}
	/**
	 * Adds one row per name, with songID and sequenceNO counting from 1 in list order, under the
	 * current MusicSourceNO. The same ContentValues is reused because each pass overwrites every
	 * key.
	 */
	public void insertSongNameIntoDB(int folderNo,ArrayList<String> songNames)
	{
		DatabaseHelper  DBhelper = new DatabaseHelper(this,"music_db");
		db=DBhelper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		for(int i=0;i<songNames.size();i++)
		{
			cv.put("subID", subID);
			cv.put("DevID", DevID);
			cv.put("sourceID",MusicSourceNO);
			cv.put("folderID", folderNo);
			cv.put("songID", (i+1));
			cv.put("songName",songNames.get(i));
			cv.put("sequenceNO", (i+1));

			db.insert("music_songname_table", null, cv);

		}
		DBhelper.close();
		db.close();
	}
	/**
	 * Writes every channel with channelID 1 upward in array order, using replace. The name array
	 * sets the count, so mhz must be at least as long.
	 */
	public void	replaceFMIntoDB(String[]	mhz,	String[]	name)
	{
		DatabaseHelper  DBhelper = new DatabaseHelper(this,"music_db");
		db=DBhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		for(int i=0;i<name.length;i++)
		{
			cv.put("subID", subID);
			cv.put("DevID", DevID);
			cv.put("MHz", mhz[i]);
			cv.put("channelID", (i+1));
			cv.put("remark", name[i]);
			if (db.isOpen()) {
				db.replace("music_fm_table", null, cv);
			}
		}
		DBhelper.close();
		db.close();
	}
	/**
	 * Removes this device's cached folders and songs for one source, and the FM channels too when
	 * the source is FM.
	 */
	public void deleteFolderNamesFromDB(int subID2, int devID2,	byte musicSourceNO2) {
		
		db = new DatabaseHelper(this,"music_db").getWritableDatabase();
		db.execSQL("delete from music_folder_table where subID=? and DevID=? and sourceID=?", new String[]{Integer.toString(subID2), Integer.toString(devID2),musicSourceNO2+""});
		db.execSQL("delete from music_songname_table where subID=? and DevID=? and sourceID=?", new String[]{Integer.toString(subID2), Integer.toString(devID2),musicSourceNO2+""});
		if(CONST_RESOUCE_FM ==musicSourceNO2 )
		{
		db.execSQL("delete from music_fm_table where subID=? and DevID=?", new String[]{Integer.toString(subID2), Integer.toString(devID2)});
		}
		db.close();
	}
	/**
	 * The label names the current source. Cancel stops the UPDATE_DB loop; while the loop runs,
	 * the handler moves the bar through index.
	 */
	public void showDownLoadDataFromSDCARDDialog()
	{
		readDataDialog  = new ProgressDialog(this);
		readDataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		readDataDialog.setTitle("Wait");
		
		String	sourceOfData	= "Device";
		if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
		{
			sourceOfData	= "SDCARD";
		}
		else if(CONST_RESOUCE_FTP ==	MusicSourceNO)
		{
			sourceOfData	= "FTP";
		}
		readDataDialog.setMessage("Please wait loading data from "+sourceOfData+",first loading maybe take your one minutes.");
		readDataDialog.setIcon(R.drawable.tis_little);
		
		readDataDialog.setIndeterminate(false);
		readDataDialog.setProgress(100);
		readDataDialog.setCancelable(false);
		readDataDialog.setButton("cancel",
				new BtokDialogListener());
		readDataDialog.show();
		
	}
	
	public   void	dai()
	{
		AlertDialog.Builder	dialog = new AlertDialog.Builder(AudioPlayerActivity.this).setIcon(R.drawable.vol).setTitle("Notice").setCancelable(false).
				setMessage("please check your network connection or check your device ID and subnet ID in database,make sure every setting is ok , try again update");
		dialog.setPositiveButton("ok(open WIFI SETTING)", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            Intent	wifiSetting = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
	            startActivity(wifiSetting);
	        }
	   });
		dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
	        @Override
	       public void onClick(DialogInterface dialog, int which){
	       }
	    });
		dialog.show();
	}
	/**
	 * The acknowledge button turns the volume bar back on.
	 */
	public	void	dailogNoticeVolIncreameNotGood()
	{
		AlertDialog.Builder	dialog = new AlertDialog.Builder(AudioPlayerActivity.this).setIcon(R.drawable.vol).setTitle("Notice").setCancelable(false).
				setMessage("the volume large to lead your .....");
		dialog.setPositiveButton(" I KNOWN", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface di, int which) {
	            sb_vol.setEnabled(true);
	            sb_vol.setClickable(true);
	            sb_vol.setSelected(true);
	            sb_vol.setFocusable(true);
	        }
	   });
		dialog.show();
	}
	
	/**
	 * Runs on a worker thread. The progress dialog is built on the main thread, then channels 1 to
	 * 25 are requested one at a time, each repeated until ReadPlayListOfFM returns true or the
	 * activity is finishing. Replies fill the FM arrays through onEvent and advance the dialog;
	 * afterwards a status request starts and the arrays go to music_fm_table.
	 */
	private void	updateOfFM()
	{
		isUpdateOfFMThreadRunning=true;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 readDataDialog  = new ProgressDialog(AudioPlayerActivity.this);
				 readDataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				 readDataDialog.setTitle("Wait");
				 readDataDialog.setMessage("Update from FM...");
				 readDataDialog.setIcon(R.drawable.tis_little);
				
				 readDataDialog.setIndeterminate(false);
				 readDataDialog.setProgress(100);
				 readDataDialog.setMax(100);
				 readDataDialog.setCancelable(false);
				 readDataDialog.setButton("cancel",
						new BtokDialogListener());
				 readDataDialog.show();
				 
			}
		});
		isReceiveStatusThreadRunning=false;
			Log.i(TAG, "isFmList == false");
			for(int i=1;i<=25;i++)
			{
				int	j = 1;
				while(0!=j){
					if (isFinishing())
						return;
					System.out.println("\twhile (updateOfFMThreadFlag) {");
					if (myClassUDP.ReadPlayListOfFM((byte)subID,(byte)DevID,i,true,true)) 
					{
							j = 0;
						}
					}
				}
			isUpdateOfFMThreadRunning=false;
			isReceiveStatusThreadRunning = true;
			new Thread(new mThreadReceiveStatus()) .start();
			replaceFMIntoDB(ArrMhzOfFM, ArrRemarkOfFM);
	}

	public static void showMessage(Context context, String s)
	{
	}

	@Override
	public void onDismiss(int result) {
		switch (result) {
		default:
			return;
		}
	}

	/**
	 * Returning true consumes the long press on previous and next, so no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) 
	{
		return true;
	}
	/**
	 * Returning false leaves the touch to the buttons' own handling.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * The thread only schedules a daemon timer. Each second it adds 10 tenths while playing and
	 * posts UPDATE_SONG_CURRENT_TIME; otherwise it resets the added time. The timer is not
	 * cancelled in this class, so isThreadRunning keeps a second one from starting.
	 */
	public class mThreadUpdateCurrentTime implements Runnable 
	{
		@Override
		public void run() 
		{
			java.util.TimerTask task = new java.util.TimerTask() 
			{
				public void run() {
					if(isplaying)
					{							
					songCurrentTimeAdded+=	10;
					Message msg=new Message();
					msg.what=UPDATE_SONG_CURRENT_TIME;
					myHandler.sendMessage(msg);
					}
					else
					{
						songCurrentTimeAdded=0;
					}
					}
			};
			java.util.Timer timer = new java.util.Timer(true);
			timer.schedule(task, 1*1000, 1*1000);
		}
	}

	/**
	 * Sends one zone status request; the reply comes back through onEvent as 0x192F.
	 */
	public class	mThreadReceiveStatus	implements Runnable
	{
		@Override
		public void run() 
		{
			myClassUDP.myMusicReadZoneStatus((byte)subID,(byte)DevID,(byte)CONST_Zone);
		}
	}

	/**
	 * Posts UPDATE_DB every 500 ms until timeThread is cleared.
	 */
	public	class	UpdateDataTimerThread	implements Runnable
	{
		@Override
		public void run() {
			while (timeThread) {
				try {
					Thread.sleep(500);
					Message msg2 = myHandler.obtainMessage();
					msg2.what = UPDATE_DB;
					myHandler.sendMessage(msg2);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			System.out.println("OnReceiver");
		}

		public MyReceiver()
		{
			System.out.println("MyReceiver");
		}
	}

	/**
	 * Cancel stops the timer loop and closes the dialog; index keeps its count.
	 */
	class BtokDialogListener implements android.content.DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {

			timeThread = false;
			dialog.cancel();
		}
	}

	/**
	 * Repeats the total-quantity request until one call returns true or ThreadFlag is cleared,
	 * then clears ThreadFlag. The source byte is 2 for FTP and 1 for any other source.
	 */
	class myThreadReadMusicFolderNameANDSongName implements Runnable	{
		public void run() 
		{
			myMusicFolderNameMarrayListFofReadFromSD.clear();
			while(ThreadFlag)
			{
				System.out.println("\t\twhile (ThreadFlag) {----audioPlayer");
				int  transmitfolderSource=1;
				if(CONST_RESOUCE_FTP ==	MusicSourceNO)
				{
					transmitfolderSource = 2;
				}
				if(myClassUDP.MusicReadTotalQTYofBigPackages((byte)subID,DevID,(byte)transmitfolderSource,true,true))
				{
					ThreadFlag = false;
					break;
				}
			}
		}
	}

	/**
	 * Polls zone status every 5 seconds while readStatusFlag is set, and logs the TIME entry of
	 * the first result.
	 */
	class myresquetStatusThread implements Runnable
	{
		@Override
		public void run()
		{
			while(readStatusFlag)
			{
				System.out.println("\twhile (myresquetStatusThread) {----audioPlayer");
				Log.i("TEST", "开始请求Z_AUDIO status");
				ArrayList list = myClassUDP.MusicReadZoneStatus((byte)subID,(byte)DevID,true,(byte)1);
				if(list == null)
				{
					Log.i("TEST", "没有收到请求Z_AUDIO status");
				}
				else
				{
					Log.i("TEST", "收到请求Z_AUDIO status");
					Log.i("CHECK", "检查哈希表中是否有时间的键对应的值   == "+((Long)((HashMap)list.get(0)).get("TIME")).longValue());
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Row views cached in each list row's tag, so recycled rows skip the lookups.
	 */
	static class	ViewHolder
	{
		TextView artist;
		ImageButton favorite;
		TextView folder;
		ImageButton menu;
		TextView name;
		TextView time;
		LinearLayout view;
	}

	/**
	 * page selects what the rows mean: folder names from the static arrays, favorites, or the
	 * numbered names in strSongName. It reads MusicSourceNO and playingID from the activity and
	 * writes to mainSize.
	 */
	private class myMusicListEfficientAdapter extends BaseAdapter implements View.OnClickListener
	{
		private String[] strSongName;
		private Context mcontext;
		private LayoutInflater mInflater;
		private int page = 3;
		private	 int folderPosition;
		
		private myMusicListEfficientAdapter(String[] strSongName,Context mcontext, int page)
		{
			this.strSongName = strSongName;
			
			this.mcontext = mcontext;
			this.mcontext = mcontext;
			this.page = page;
			mInflater = LayoutInflater.from(this.mcontext);
		}

		/**
		 * Replaces the names and the page. Passing UPDATE_FM_LISTVIEW here selects the folder-list
		 * page, since both equal 6.
		 */
		public void refresh(String[] strSongName3,int sumID)
		{
			this.page = sumID;
			strSongName	= strSongName3;
			
			notifyDataSetChanged();
		}
		
		public void update(int page) 
		{
			this.page = page;

			notifyDataSetChanged();

		}

		public void setFolderPosition(int position) {
			folderPosition = position;
		}

		public int getPage() 
		{
			return page;
		}
		
		/**
		 * Keeps the page and invalidates the list instead of only notifying a change.
		 */
		public	void refresh(String[] strfmName)
		{
			strSongName	=strfmName;
			notifyDataSetInvalidated();
		}

		/**
		 * The folder page counts by source and stays 0 for FM and audio in. Song pages count 0
		 * while the array is null, and any other page, including 0, counts 0.
		 */
		@Override
		public int getCount() 
		{
			int count = 0;
			switch (page)
			{
			case SLIDING_MENU_FOLDER:	
				if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
				{
					count = FolderNameOfSDCard.length;
				}
				if(CONST_RESOUCE_FTP ==	MusicSourceNO)
				{
					count = FolderNameOfFTP.length;
				}
				break;
			case SLIDING_MENU_FAVORITE:	
				count = FavoriteList.list.size();
				break;
			case SLIDING_MENU_ALL:
				if(strSongName!=null)
				{
				count = strSongName.length;
				}
				break;
			case SLIDING_MENU_FOLDER_LIST:
				Log.i("data", "861page");
				if(null != strSongName)
				{
					count = strSongName.length;
				}
				break;
			}
			return count;
		
		}

		@Override
		public Object getItem(int position) {
			return strSongName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Reuses a recycled row through its ViewHolder tag. The folder page also blanks mainSize,
		 * and on song pages the row whose position equals playingID shows its menu icon as the
		 * current marker.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;

			View v = convertView;
			if(null == convertView)
			{
				
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.adapter_music_item, null);
				holder.view = (LinearLayout) v.findViewById(R.id.adapter_music_item_view);
				holder.favorite = (ImageButton) v.findViewById(R.id.adapter_music_item_ib_favorite);
				
				holder.name = (TextView) v.findViewById(R.id.adapter_music_item_tv_name);
				holder.artist = (TextView) v.findViewById(R.id.adapter_music_item_tv_artist);
				holder.time = (TextView) v.findViewById(R.id.adapter_music_item_tv_time);
				holder.menu = (ImageButton) v.findViewById(R.id.adapter_music_item_ib_menu);
				holder.folder = (TextView) v.findViewById(R.id.adapter_music_item_tv_folder);
				v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
				v=convertView;
			}

			switch (page)
			{
			case SLIDING_MENU_FOLDER:
				 if(holder.view.getVisibility()!=View.VISIBLE)
					 holder.view.setVisibility(View.VISIBLE);
				mainSize.setText("");
				// Folder rows read the current source's static name array by position.
				if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
					holder.name.setText(FolderNameOfSDCard[position]);
				if(CONST_RESOUCE_FTP ==	MusicSourceNO)
					holder.name.setText(FolderNameOfFTP[position]);
				holder.artist.setText("");
				holder.time.setText("");
				holder.favorite.setImageResource(R.drawable.omusic_folder_icon);
				holder.menu.setVisibility(View.INVISIBLE);
				break;
			case SLIDING_MENU_FAVORITE:
				if(holder.view.getVisibility()!=View.VISIBLE)
					 holder.view.setVisibility(View.VISIBLE);
				
				holder.name.setText((position+1)+ ". " + FavoriteList.list.get(position).getName());
				holder.artist.setText(FavoriteList.list.get(position).getArtist());
				holder.time.setText(FavoriteList.list.get(position).getTime());
				holder.favorite.setImageResource(FavoriteList.list.get(position).isFavorite() ? R.drawable.music_item_btn_favourite_pressed : R.drawable.music_item_btn_favourite_normal);
				if(holder.folder.getVisibility() == View.VISIBLE)
					holder.folder.setVisibility(View.GONE);
				holder.menu.setTag(position);
				holder.favorite.setTag(position);
				holder.menu.setOnClickListener(this);
				holder.favorite.setOnClickListener(this);
				break;
			case SLIDING_MENU_ALL:
					if(holder.view.getVisibility()!=View.VISIBLE)
						 holder.view.setVisibility(View.VISIBLE);
					if(strSongName==null)
					{
						mainSize.setText("no any songs with SDCARD, please try update or check your network");
					}
					else
					{
						holder.name.setText((position+1)+ ". " + strSongName[position]);
						holder.artist.setText("");
					}
					 holder.time.setText("");
				holder.favorite.setImageResource(R.drawable.mymusic_icon);
				if(holder.folder.getVisibility() == View.VISIBLE) holder.folder.setVisibility(View.GONE);
				holder.menu.setTag(position);
				holder.favorite.setTag(position);
				holder.menu.setVisibility(View.GONE);
				if( position == playingID)
				{
					holder.menu.setVisibility(View.VISIBLE);
				}
				break;
			case SLIDING_MENU_FOLDER_LIST:
				Log.i("BUG", "1498page");
				if(holder.view.getVisibility()!=View.VISIBLE)
					 holder.view.setVisibility(View.VISIBLE);
				Log.i("BUG", "maybe exsit ArrayListIndexOut");
				holder.name.setText((position+1)+ ". " + strSongName[position]);
				holder.artist.setText("");
				holder.time.setText("");
				holder.favorite.setImageResource(R.drawable.mymusic_icon);
				if(holder.folder.getVisibility() == View.VISIBLE) holder.folder.setVisibility(View.GONE);
				holder.menu.setVisibility(View.GONE);

				if( position == playingID)
				{
					holder.menu.setVisibility(View.VISIBLE);
				}
				break;
			}
			
			return v;
		}

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if(id == R.id.adapter_music_item_ib_menu)
			{
				System.out.println("from page 1577,click");
			}
			else if(id == R.id.adapter_music_item_tv_name)
			{
				System.out.println("from page 1565,click songName");
			}
			else if(id == R.id.adapter_music_item_view)
			{
				Log.i("click", "have click = "+id);
			}
		}
	}

	/**
	 * Fires once, after the 2-second delay in loadDataThread, and starts the UPDATE_DB loop
	 * thread.
	 */
	class	MyTask	extends	java.util.TimerTask
	{
		@Override
		public void run() {
			new Thread(new UpdateDataTimerThread()) .start();
		}
	}

	/**
	 * Created with the activity on the main thread, so it runs on the main looper; workers send
	 * here for the view and database changes they trigger. Only SOUNDOFF and noticeNoData break
	 * out of the switch, and all other cases return.
	 */
	Handler  myHandler=new Handler(){
		 
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Resets the bar and the percent after a successful mute.
			case SOUNDOFF:
				sb_vol.setProgress( 0);
				vol_data = 0;
				volPrecent.setText("0%");
				break;
			case HANDLER_NO_HAVE_DEVICE:
				Toast.makeText(AudioPlayerActivity.this, "No have subnetID="+subID+" deviceID="+DevID, Toast.LENGTH_LONG).show();
				return;
			// Recreates the current source's folder array from the parsed names, stores each as
			// folderID 1, 2 and so on, then reloads the cached songs of folder 1.
			case HAVEREADPLAYLISTNAMES:
			{
				Log.v("breakPoint", "收到线程发来的消息");
				DatabaseHelper	helper = new DatabaseHelper(AudioPlayerActivity.this,"music_db");
				db=helper.getWritableDatabase();
				List<String> mlist=(List<String>) msg.obj;
				ContentValues cv=new ContentValues();
				System.out.println("handle Test----"+subID);
				System.out.println("handle Test----"+DevID);
				if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
				{
					FolderNameOfSDCard=null;
					FolderNameOfSDCard=new String[mlist.size()];
				}
				if(CONST_RESOUCE_FTP==  MusicSourceNO)
				{
					FolderNameOfFTP=null;
					FolderNameOfFTP=new String[mlist.size()];
				}
				for(int i=0;i<mlist.size();i++)
				{
					cv.put("subID", subID);
					cv.put("DevID", DevID);
					cv.put("sourceID",MusicSourceNO);
					cv.put("folderID", i+1);
					cv.put("folderName",mlist.get(i));
					cv.put("sequenceNO", (i+1));
					db.insert("music_folder_table", null, cv);
					if(CONST_RESOUCE_SDCARD ==	MusicSourceNO)
					{
						FolderNameOfSDCard[i]=mlist.get(i);
					}
					if(CONST_RESOUCE_FTP==	MusicSourceNO)
					{
						FolderNameOfFTP[i]=mlist.get(i);
					}
				}
				db.close();
				
				// The cache holds whatever song packages for folder 1 have been stored so far.
				if(LoadMusicSongNameFromMusicDB(subID,DevID,1))
				{
					if(listSongNameOfSDCARD.size()>0)
					{
						songNameOfSDCard = null;
						songNameOfSDCard = new String[listSongNameOfSDCARD.size()];
						for(int n=0;n<listSongNameOfSDCARD.size();n++)
						{
							songNameOfSDCard[n]=listSongNameOfSDCARD.get(n);
						}
					}
					if(listSongNameOfFTP.size()>0)
					{
						songNameOfFTP = null;
						songNameOfFTP = new String[listSongNameOfFTP.size()];
						for(int n=0;n<listSongNameOfFTP.size();n++)
						{
							songNameOfFTP[n]=listSongNameOfFTP.get(n);
						}
					}
				} 
				else
				{
					Log.i("dataBase", "no anymsg from DB fro 1,200,1");
				}
				super.handleMessage(msg);
				return;
			}
			case	HANDLER_UPDATE_SONGLIST:
				return;
			// Stores a parsed song package under the folder number carried in arg1.
			case INSERTSONGNAME:
			{
				int folderNo = msg.arg1;
				ArrayList<String> songNames = (ArrayList<String>) msg.obj;
				System.out.println("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u4fdd\u5b58\u6b4c\u66f2\u540d\u79f0\u5230\u6570\u636e\u5e93\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
				insertSongNameIntoDB(folderNo, songNames);
				super.handleMessage(msg);
				return;
			}
			// Shows all 25 channel slots; page 6 is the folder-list page.
			case UPDATE_FM_LISTVIEW:
				mainSize.setText("25 channels");
				MyMusicAdapter.refresh(ArrRemarkOfFM, UPDATE_FM_LISTVIEW);
				super.handleMessage(msg);
				return;
			// Redraws the current source's list after the highlighted song changes.
			case	UPDATE_SONG_LISTVIEW:
				Log.i("dataBase", "have receive update listView notice from dialog ok");
				if(MusicSourceNO == CONST_RESOUCE_SDCARD)
				{
					MyMusicAdapter.refresh(songNameOfSDCard,SLIDING_MENU_FOLDER_LIST);
				}
				else if(MusicSourceNO == CONST_RESOUCE_FTP)
				{
					MyMusicAdapter.refresh(songNameOfFTP,SLIDING_MENU_FOLDER_LIST);
				}
				else if(MusicSourceNO == CONST_RESOUCE_FM)
				{
					MyMusicAdapter.refresh(ArrRemarkOfFM);
				}
				super.handleMessage(msg);
				return;
			// index counts 500 ms ticks. From 90 to 100 the cached songs of currentFolderID are
			// reloaded and shown as the all-songs page. Above 100 the dialog closes, the timer
			// loop stops, index resets and a status request starts. Tick 90 falls about 45 seconds
			// in.
			case UPDATE_DB:
				if(index > 100)
				{
					readDataDialog.dismiss();
					flag = false;
					timeThread = false;
					index = 0;
					readDataDialog = null;
					if(!isReceiveStatusThreadRunning)
					{
						isReceiveStatusThreadRunning = true;
						new Thread(new mThreadReceiveStatus()).start();
					}
					return;
				}
				index++;
				if(readDataDialog != null)
				{
					if(index >= 90 && index <= 100)
					{
						readDataDialog.setMessage(" Loading will over in 5s....");
						if(LoadMusicSongNameFromMusicDB(subID,DevID,currentFolderID))
						{
							if(CONST_RESOUCE_SDCARD == MusicSourceNO)
							{
								songNameOfSDCard = null;
								songNameOfSDCard = new String[listSongNameOfSDCARD.size()];
								for(int n=0;n<listSongNameOfSDCARD.size();n++)
								{
									songNameOfSDCard[n]=listSongNameOfSDCARD.get(n);
								}
								MyMusicAdapter.refresh(songNameOfSDCard, SLIDING_MENU_ALL);
							}
							else if(CONST_RESOUCE_FTP == MusicSourceNO)
							{
								songNameOfFTP = null;
								songNameOfFTP = new String[listSongNameOfFTP.size()];
								for(int n=0;n<listSongNameOfFTP.size();n++)
								{
									songNameOfFTP[n]=listSongNameOfFTP.get(n);
								}
								MyMusicAdapter.refresh(songNameOfFTP, SLIDING_MENU_ALL);
							}
							else if(CONST_RESOUCE_FM == MusicSourceNO)
							{
								MyMusicAdapter.refresh(ArrRemarkOfFM, SLIDING_MENU_ALL);
							}
						}
						mainSize.setText(MyMusicAdapter.getCount() + "songs");
					}
					else
					{
						Log.i("dataBase", "no anymsg from DB fro 1,200,1");
					}
				}
				if(readDataDialog != null)
				{
					readDataDialog.setProgress(index);
				}
				super.handleMessage(msg);
				return;
			case noticeNoData:
				break;
			case RECEIVE_STATUS_CHANGED:
			{
				// The device's status arrives as ASCII text starting at byte 9, and each check
				// below matches one line type by its characters.
				byte[] protocolsss= (byte[]) msg.obj;
				// "#Z1,ON,SRCx,VOL"
				if(protocolsss[9] =='#'&&protocolsss[10] =='Z'&&protocolsss[11] =='1'&&protocolsss[12] ==','
						&&protocolsss[13] =='O'&&protocolsss[14] =='N'&&protocolsss[15] ==','
						&&protocolsss[16] =='S'&&protocolsss[17] =='R'&&protocolsss[18] =='C'
						&&protocolsss[20] ==','&&protocolsss[21] =='V'&&protocolsss[22] =='O'&&protocolsss[23] =='L')
				{
					// Byte 19 is the source digit: 1 SD card, 2 FTP, 5 FM, 6 audio in. Subtracting
					// 48 turns an ASCII digit into its value.
					int source = protocolsss[19]-48;
					if(1 == source && sdcardSourceFlag == 1)
					{
						selectResouceSDcard(false);
					}
					else if(5 == source && fmSourceFlag == 1)
					{
						selectResouceFm(false);
					}
					else if(2 == source && ftpSourceFlag == 1)
					{
						selectResouceFtp(false);
					}
					else if(6 == source && audioInSourceFlag == 1)
					{
						selectResouceAudioIn(false);
					}
					if(source == 1 || source == 2 || source == 5 || source == 6)
					{
						// Bytes 24 and 25 hold a two-digit device level. The percent is 100 -
						// level * 100 / 79: level 20 gives 75%, and the bar is set to 75 * 79 /
						// 100 = 59.
						int vol = (protocolsss[24]-48)*10+(protocolsss[25]-48)*1;
						if(!blnFromUserTouchSeekBar)
						{
							int percent = 100-(79-(79-vol))*100/79;
							int shown;
							if(percent > 100)
							{
								shown = 100;
							}
							else
							{
								shown = percent;
							}
							volPrecent.setText(shown+"%");
							vol_data = shown;
							sb_vol.setProgress(percent*79/100);
						}
					}
				}
				// DISPINFO status. Byte 11 values 53 and 54 carry the FM and audio-in play state
				// in byte 37, where 49 shows the play icon and 50 the pause icon. Any other byte
				// 11 carries time and status.
				if(protocolsss[9] =='#'&&protocolsss[10] =='S'&&protocolsss[12] =='D'&&
						protocolsss[13] =='I'&&protocolsss[14] =='S'&&protocolsss[15] =='P'
						&&protocolsss[16] =='I'&&protocolsss[17] =='N'&&protocolsss[18] =='F'&&protocolsss[19] =='O'
						&&protocolsss[20] ==','&&protocolsss[21] =='D'&&protocolsss[22] =='U'&&protocolsss[23] =='R'
					)
				{
					if(protocolsss[11]	== 53)
					{
						if(protocolsss[37] == 49)
						{
							blnFmIsPlay = false;
							ib_fm_play.setBackgroundResource(R.drawable.menu_btn_play_icon);
						}
						else if(protocolsss[37] == 50)
						{
							blnFmIsPlay = true;
							ib_fm_play.setBackgroundResource(R.drawable.menu_btn_pause_icon);
						}
					}
					else if(protocolsss[11]	== 54)
					{
						if(protocolsss[37] == 49)
						{
							blnAudioInIsPlaying = false;
							iv_audio_in.setImageResource(R.drawable.pic_play_selector);
						}
						else if(protocolsss[37] == 50)
						{
							blnAudioInIsPlaying = true;
							iv_audio_in.setImageResource(R.drawable.pic_pause_selector);
						}
					}
					else
					{
						Log.i(TAG, "#S1DISPINFO  开始计算时间");
						// count is the number of digits from byte 24 up to the first byte equal to
						// 44, and three to five digits are handled. Example: digits 2345 give
						// totalTime 2345 tenths, shown as 03:54.
						int count = 0;
						int	i ;
						for(i = 24;i<=30;i++)
						{
							if(protocolsss[i] == 44)
							{
								count = i-24;
								break;
							}
						}
						Log.i(TAG, "byteCount = "+count);
					if(count == 3 )
					{
						totalTime = (protocolsss[24]-48)*100+(protocolsss[25]-48)*10+(protocolsss[26]-48);
						if(protocolsss[27] == 44
								&& protocolsss[28] == 80
								&& protocolsss[29] == 79
								&& protocolsss[30] == 83)
						{
							i = 31;
							int posCount = 0;
							for(;i<=36;i++)
							{
								if(protocolsss[i] == 44)
								{
									posCount =i - 31;
									break;
								}
							}
							Log.i(TAG, "posCount = "+posCount);
							
							// posCount digits of the current time start at byte 31, and the status
							// digit is read at a fixed distance after them.
							if(posCount == 1)
							{
								cuttentTime = protocolsss[31]-48;
								currentStatus = protocolsss[31+8]-48;
							}
							else if(posCount == 2)
							{
								cuttentTime = (protocolsss[31]-48)*10+(protocolsss[32]-48)*1;
								currentStatus = protocolsss[31+9]-48;
							}
							else if(posCount == 3)
							{
								cuttentTime = (protocolsss[31]-48)*100+(protocolsss[32]-48)*10+(protocolsss[33]-48)*1;
								currentStatus = protocolsss[31+10]-48;
							}
							else if(posCount == 4)
							{
								cuttentTime = (protocolsss[31]-48)*1000+(protocolsss[32]-48)*100+(protocolsss[33]-48)*10+(protocolsss[34]-48)*1;
								currentStatus = protocolsss[31+11]-48;
							}
						}
					}
					else if(count == 4)
					{
						totalTime = (protocolsss[24]-48)*1000+(protocolsss[25]-48)*100+(protocolsss[26]-48)*10+(protocolsss[27]-48);
						if(protocolsss[28] == 44
								&& protocolsss[29] == 80
								&& protocolsss[30] == 79
								&& protocolsss[31] == 83)
						{
							i = 32;
							int count2 = 0;
							for(;i<=37;i++)
							{
								if(protocolsss[i] == 44)
								{
									count2 = i - 32;
									break;
								}
							}
							Log.i(TAG, "count = "+count2);
							if(count2 == 1)
							{
								cuttentTime = protocolsss[32]-48;
								currentStatus = protocolsss[32+8]-48;
							}
							else if(count2 == 2)
							{
								cuttentTime = (protocolsss[32]-48)*10+(protocolsss[33]-48)*1;
								currentStatus = protocolsss[32+9]-48;
							}
							else if(count2 == 3)
							{
								cuttentTime = (protocolsss[32]-48)*100+(protocolsss[33]-48)*10+(protocolsss[34]-48)*1;
								currentStatus = protocolsss[32+10]-48;
							}
							else if(count2 == 4)
							{
								cuttentTime = (protocolsss[32]-48)*1000+(protocolsss[33]-48)*100+(protocolsss[34]-48)*10+(protocolsss[35]-48)*1;
								currentStatus = protocolsss[32+11]-48;
							}
						}
					}
					else if (count == 5)
					{
						totalTime = (protocolsss[24]-48)*10000+(protocolsss[25]-48)*1000+(protocolsss[26]-48)*100+(protocolsss[27]-48)*10+(protocolsss[28]-48)*1;
						if(protocolsss[29] == 44
								&& protocolsss[30] == 80
								&& protocolsss[31] == 79
								&& protocolsss[32] == 83)
						{
							i = 32;
							int pos = 0;
							for(;i<=37;i++)
							{
								if(protocolsss[i] == 44)
								{
									pos = i-32;
									break;
								}
							}
							Log.i(TAG, "pos = "+pos);
							if(pos == 1)
							{
								cuttentTime = protocolsss[32]-48;
								currentStatus = protocolsss[32+9]-48;
							}
							else if(pos == 2)
							{
								cuttentTime = (protocolsss[33]-48)*10+(protocolsss[34]-48)*1;
								currentStatus = protocolsss[32+10]-48;
							}
							else if(pos == 3)
							{
								cuttentTime = (protocolsss[33]-48)*100+(protocolsss[34]-48)*10+(protocolsss[35]-48)*1;
								currentStatus = protocolsss[32+11]-48;
							}
							else if(pos == 4)
							{
								cuttentTime = (protocolsss[32]-48)*1000+(protocolsss[33]-48)*100+(protocolsss[34]-48)*10+(protocolsss[35]-48)*1;
								currentStatus = protocolsss[32+12]-48;
							}
						}
					}
					Log.i(TAG, "totalTime = "+totalTime);
					Log.i(TAG, "cuttentTime = "+cuttentTime);
					Log.i(TAG, "currentStatus = "+currentStatus);
					
					// Tenths become seconds, then minutes and remaining seconds for the two-digit
					// display.
					int second = totalTime/10;
					int minute_ = second/60;
					int second_ = second%60;
					
					int second2 = cuttentTime/10;
					int minute2_ = 0;
					if(cuttentTime > 60)
						minute2_= second2/60;
					int second2_ = second2%60;
					// Status 1 stops local counting and shows the play icon; status 2 shows pause
					// and starts the ticker once.
					if(currentStatus == 1)
					{
						isplaying = false;
						songCurrentTimeAdded = 0 ;
						btnPlay.setBackgroundResource(R.drawable.menu_btn_play_icon);
						tv_current_time.setText(df.format(0)+":"+df.format(second2_));
						tv_total_time.setText(df.format(minute_)+":"+df.format(second_));
					}
					else if(currentStatus == 2)
					{
						isplaying = true;
						btnPlay.setBackgroundResource(R.drawable.menu_btn_pause_icon);
						songCurrentTimeAdded = 0;
						
						if(!isThreadRunning)
						{
							new Thread(new mThreadUpdateCurrentTime()).start();
							isThreadRunning = true;
						}
						tv_total_time.setText(df.format(minute_)+":"+df.format(second_));
					}
					}
				}
				// DISPLINE status. Byte 11 selects SD card (49), FTP (50) or FM (53), and byte 20
				// selects the line. Digits sit at every other byte and end at the first byte equal
				// to 47. Example: bytes 34 and 36 holding the digits 1 and 2, with byte 38 equal
				// to 47, give folder 12.
				if(protocolsss[9] == '#'
						&& protocolsss[10] == 'S'
						&& protocolsss[12] == 'D'
						&& protocolsss[13] == 'I'
						&& protocolsss[14] == 'S'
						&& protocolsss[15] == 'P'
						&& protocolsss[16] == 'L'
						&& protocolsss[17] == 'I'
						&& protocolsss[18] == 'N'
						&& protocolsss[19] == 'E')
					{
						if(protocolsss[11]	== 49)
						{
							if(protocolsss[20] == 49)
							{
								int digits = 0;
								for(int k = 34; k <= 40 && protocolsss[k] != 47; k += 2)
								{
									digits++;
								}
								if(digits == 1)
								{
									curSongListOfSdcard = protocolsss[34]-48;
								}
								else if(digits == 2)
								{
									curSongListOfSdcard = (protocolsss[34]-48)*10+protocolsss[36]-48;
								}
								else if(digits == 3)
								{
									curSongListOfSdcard = (protocolsss[34]-48)*100+(protocolsss[36]-48)*10+protocolsss[38]-48;
								}
								Log.i(TAG, "curSongListOfSdcard : "+curSongListOfSdcard);
							}
							else if(protocolsss[20] == 51)
							{
								int digits = 0;
								for(int k = 36; k <= 42 && protocolsss[k] != 47; k += 2)
								{
									digits++;
								}
								if(digits == 1)
								{
									curSongCountOfSdcard = protocolsss[36]-48;
								}
								else if(digits == 2)
								{
									curSongCountOfSdcard = (protocolsss[36]-48)*10+protocolsss[38]-48;
								}
								else if(digits == 3)
								{
									curSongCountOfSdcard = (protocolsss[36]-48)*100+(protocolsss[38]-48)*10+protocolsss[40]-48;
								}
								Log.i(TAG, "curSongCountOfSdcard : "+curSongCountOfSdcard);
							}
							// The folder opens only when both numbers are known and the folder
							// exists in the name array; the SD card values are kept for the next
							// line.
							if(FolderNameOfSDCard.length >= curSongListOfSdcard&&curSongCountOfSdcard>0&&curSongListOfSdcard>0)
							{
								enterFolder(curSongListOfSdcard, curSongCountOfSdcard);
							}
							return;
						}
						if(protocolsss[11]	== 50)
						{
							if(protocolsss[20] == 49)
							{
								int digits = 0;
								for(int k = 28; k <= 34 && protocolsss[k] != 47; k += 2)
								{
									digits++;
								}
								if(digits == 1)
								{
									curSongListOfFtp =	protocolsss[28]-48;
								}
								else if(digits == 2)
								{
									curSongListOfFtp =	(protocolsss[28]-48)*10+protocolsss[30]-48;
								}
								else if(digits == 3)
								{
									curSongListOfFtp =	(protocolsss[28]-48)*100+(protocolsss[30]-48)*10+protocolsss[32]-48;
								}
								Log.i(TAG, "curSongListOfFtp : "+curSongListOfFtp);
							}
							else if(protocolsss[20] == 51)
							{
								int digits = 0;
								for(int k = 28; k <= 34 && protocolsss[k] != 47; k += 2)
								{
									digits++;
								}
								if(digits == 1)
								{
									curSongCountOfFtp =	protocolsss[28]-48;
								}
								else if(digits == 2)
								{
									curSongCountOfFtp =	(protocolsss[28]-48)*10+protocolsss[30]-48;
								}
								else if(digits == 3)
								{
									curSongCountOfFtp =	(protocolsss[28]-48)*100+(protocolsss[30]-48)*10+protocolsss[32]-48;
								}
								Log.i(TAG, "curSongCountOfFtp : "+curSongCountOfFtp);
							}
							// FTP values are reset after opening, so both lines must arrive again
							// before the next open.
							if(FolderNameOfFTP.length >= curSongListOfFtp&&curSongCountOfFtp>0&&curSongListOfFtp>0)
							{
								enterFolder(curSongListOfFtp, curSongCountOfFtp);
								curSongCountOfFtp = 0;
								curSongListOfFtp =0;
							}
							return;
						}
						if(protocolsss[11]	== 53)
						{
							// Frequency digits sit at every other byte from 26, with the tenths
							// digit at 34; when byte 26 is 32 the whole part has two digits.
							// Example: digits 9 and 8 at bytes 28 and 30 and 5 at byte 34 give
							// 98.5.
							if(protocolsss[20] == 50)
							{
								if(protocolsss[24] != 'S'&& protocolsss[24] !=3)
								{
									if(protocolsss[26] == 32)
									{
										currentMhz = (protocolsss[28]-48)*10+(protocolsss[30]-48)*1+(protocolsss[34]-48)*0.1;
										Log.i(TAG, "currentMhz1 : " +	currentMhz);
									}
									else
									{
										currentMhz = (protocolsss[26]-48)*100+(protocolsss[28]-48)*10+(protocolsss[30]-48)*1+(protocolsss[34]-48)*0.1;
										Log.i(TAG, "currentMhz2 : " +	currentMhz);
									}
									tv_mhz.setText(""+currentMhz);
								}
								return;
							}
							if(protocolsss[20] == 51)
							{
								// The channel number is one digit at byte 40 when byte 42 is 3,
								// otherwise two digits at 40 and 42. Example: 1 and 2 give channel
								// 12 and playingID 11.
								if(protocolsss[42] == 3)
								{
									currentChannel = (protocolsss[40]-48);
									playingID = currentChannel-1;
									MyMusicAdapter.refresh(ArrRemarkOfFM, UPDATE_FM_LISTVIEW);
								}
								else
								{
									currentChannel = (protocolsss[40]-48)*10+protocolsss[42]-48;
									playingID = currentChannel-1;
									MyMusicAdapter.refresh(ArrRemarkOfFM, UPDATE_FM_LISTVIEW);
								}
								
								if(protocolsss[26] == 83 
										&& protocolsss[28] == 117 
										&& protocolsss[30] == 99 
										&& protocolsss[32] == 99 
										&& protocolsss[34] == 101 
										&& protocolsss[36] == 115 
										&& protocolsss[38] == 115 
										&& protocolsss[40] == 101 )
								{
									Toast.makeText(AudioPlayerActivity.this, "The current channel successfully saved", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							return;
						}
					}
				return;
			}
			// Adds the ticker time to the device position, both in tenths. Example: 1230 + 20 =
			// 1250 shows 02:05. Below 600 the minutes show 00, and past totalTime the total is
			// shown.
			case UPDATE_SONG_CURRENT_TIME:
				if(cuttentTime+songCurrentTimeAdded <= totalTime)
				{
					if(cuttentTime+songCurrentTimeAdded >= 600)
					{
						tv_current_time.setText(df.format((cuttentTime+songCurrentTimeAdded)/600)+":"+df.format((cuttentTime+songCurrentTimeAdded)/10%60));
						return;
					}
					tv_current_time.setText(df.format(0L)+":"+df.format((cuttentTime+songCurrentTimeAdded)/10));
					return;
				}
				tv_current_time.setText(df.format(totalTime/600)+":"+df.format(totalTime/10%60));
				return;
			// Moves the FM progress by 4 per channel reply and closes the dialog at 100.
			case UPDATE_FM_TIME:
				if(readDataDialog != null)
				{
					index += 4;
					readDataDialog.setProgress(index);
					if(index >= 100)
					{
						readDataDialog.dismiss();
						readDataDialog = null;
						index = 0;
						return;
					}
				}
				return;
			case HANDLER_GET_SONG_PKG_NUM:
				getSongFromFolder(currentFolderNum);
				return;
			default:
				return;
			}
			// Shared tail reached only by SOUNDOFF and noticeNoData: it stops the UPDATE_DB loop
			// and dismisses any progress dialog.
			timeThread = false;
			if(readDataDialog != null)
			{
				readDataDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};
}
