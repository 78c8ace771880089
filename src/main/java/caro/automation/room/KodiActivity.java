/*
 * Turns the screen into a remote control for the room's Kodi media player, sending one JSON-RPC
 * request per button press. Lookups, preferences and views are set up in onCreate, and every click
 * in onClick stores the method name plus a small selector code (leftfile, GuiWindow, setVolume) in
 * fields. It then starts a MakeJSONRpcCallTask. That task reads those fields on a background
 * thread, looks up the room's Kodi address in the tbl_Kodi database table, builds the matching
 * params and logs the reply. The background comes either from a user-chosen picture or from one of
 * six built-in drawables.
 */
package caro.automation.room;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.slidingmenu.lib.SlidingMenu;
import caro.automation.slidingmenu.lib.app.SlidingActivity;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;

import com.example.aaron.library.MLog;
import com.jsonrpclibrary.JSONRPCClient;
import com.jsonrpclibrary.JSONRPCException;
import com.jsonrpclibrary.JSONRPCParams;
import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Left and right sliding menus wrap the main remote layout; this activity is the click listener
 * for every button.
 */
public class KodiActivity extends SlidingActivity implements View.OnClickListener{
	private SharedPreferences sp;
	private MyApplication myApp;
	/**
	 * Room whose row in tbl_Kodi gives the Kodi host and port for each request.
	 */
	private int intRoomID;//ROOM ID
	/**
	 * Volume tracked locally, starting at 30 and moved in steps of 5 within 0 to 100; it is not
	 * read back from Kodi.
	 */
	private int videoVolume;
	/**
	 * Selects the window for GUI.ActivateWindow: 1 music, 2 movie titles, 3 TV show titles, 4
	 * pictures.
	 */
	private int GuiWindow;//menu
	/**
	 * Selects the media type for Files.GetSources, from 1 to 5.
	 */
	private int leftfile;

	private int [] imageViewIds;
	private String setVolume;
	/**
	 * JSON-RPC method name; the next task started reads it, so it must be set before execute().
	 */
	private String method;

	private RelativeLayout ll_kodi_new;
	private ImageView iv_kodi_movie;
	private ImageView iv_kodi_music;
	private ImageView iv_kodi_tv;
	private ImageView iv_kodi_picture;
	private ImageView iv_kodi_playing;
	private ImageView iv_kodi_fresh_left;

	private SeekBar seekBar_kodi_right;
	private ImageButton ib_kodi_vol_dowm;
	private ImageButton ib_kodi_vol_up;
	private ImageButton ib_home;
	private ImageButton ib_menu_up;
	private ImageButton ib_info;
	private ImageButton ib_fresh;
	private ImageButton ib_kodi_up;
	private ImageButton ib_kodi_left;
	private ImageButton ib_kodi_right;
	private ImageButton ib_kodi_down;
	private ImageButton ib_kodi_center;
	private ImageButton ib_kodi_pre_music;
	private ImageButton ib_kodi_pre_movies;
	private ImageButton ib_kodi_tv;
	private ImageButton ib_kodi_pictures;
	private ImageButton ib_kodi_text;
	private ImageButton ib_kodi_osd;
	private SlidingMenu slidingMenu;
	private udp_socket myClassUDP;
	private WifiManager wifi;
	/**
	 * The order matters: initdata sets sp, which setBackground needs, and initlayout finds
	 * ll_kodi_new and the seek bar before setBackground and setProgress use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_kodi);
		initdata();
		initSliding();
		initlayout();
		setBackground();
		seekBar_kodi_right.setProgress(videoVolume);
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
	}

	/**
	 * Finds every view and points all clickable views at this activity's onClick.
	 */
	private void initlayout() {
		ll_kodi_new=(RelativeLayout) findViewById(R.id.ll_kodi_new);
		iv_kodi_movie=(ImageView) findViewById(R.id.iv_kodi_movie);
		iv_kodi_music=(ImageView) findViewById(R.id.iv_kodi_music);
		iv_kodi_tv=(ImageView) findViewById(R.id.iv_kodi_tv);
		iv_kodi_picture=(ImageView) findViewById(R.id.iv_kodi_picture);
		iv_kodi_playing=(ImageView) findViewById(R.id.iv_kodi_playing);
		
		iv_kodi_movie.setOnClickListener(this);
		iv_kodi_music.setOnClickListener(this);
		iv_kodi_tv.setOnClickListener(this);
		iv_kodi_picture.setOnClickListener(this);
		iv_kodi_playing.setOnClickListener(this);
		
		seekBar_kodi_right=(SeekBar) findViewById(R.id.seekBar_kodi_right);
		ib_kodi_vol_dowm=(ImageButton) findViewById(R.id.ib_kodi_vol_dowm);
		ib_kodi_vol_up=(ImageButton) findViewById(R.id.ib_kodi_vol_up);
		ib_home=(ImageButton) findViewById(R.id.ib_home);
		ib_menu_up=(ImageButton) findViewById(R.id.ib_menu_up);
		ib_info=(ImageButton) findViewById(R.id.ib_info);
		ib_fresh=(ImageButton) findViewById(R.id.ib_fresh);
		ib_kodi_up=(ImageButton) findViewById(R.id.ib_kodi_up);
		ib_kodi_left=(ImageButton) findViewById(R.id.ib_kodi_left);
		ib_kodi_right=(ImageButton) findViewById(R.id.ib_kodi_right);
		ib_kodi_down=(ImageButton) findViewById(R.id.ib_kodi_down);
		ib_kodi_center=(ImageButton) findViewById(R.id.ib_kodi_center);
		ib_kodi_pre_movies=(ImageButton) findViewById(R.id.ib_kodi_pre_movies);
		ib_kodi_pre_music=(ImageButton) findViewById(R.id.ib_kodi_pre_music);
		ib_kodi_tv=(ImageButton) findViewById(R.id.ib_kodi_tv);
		ib_kodi_pictures=(ImageButton) findViewById(R.id.ib_kodi_pictures);
		ib_kodi_text=(ImageButton) findViewById(R.id.ib_kodi_text);
		ib_kodi_osd=(ImageButton) findViewById(R.id.ib_kodi_osd);
		
		ib_kodi_vol_dowm.setOnClickListener(this);
		ib_kodi_vol_up.setOnClickListener(this);
		ib_home.setOnClickListener(this);
		ib_menu_up.setOnClickListener(this);
		ib_info.setOnClickListener(this);
		ib_fresh.setOnClickListener(this);
		ib_kodi_up.setOnClickListener(this);
		ib_kodi_left.setOnClickListener(this);
		ib_kodi_right.setOnClickListener(this);
		ib_kodi_down.setOnClickListener(this);
		ib_kodi_center.setOnClickListener(this);
		ib_kodi_pre_music.setOnClickListener(this);
		ib_kodi_pre_movies.setOnClickListener(this);
		ib_kodi_tv.setOnClickListener(this);
		ib_kodi_pictures.setOnClickListener(this);
		ib_kodi_text.setOnClickListener(this);
		ib_kodi_osd.setOnClickListener(this);
		
		// Range 0 to 100, the same range the volume buttons keep videoVolume in.
		seekBar_kodi_right.setMax(100);
		seekBar_kodi_right.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();//0-100
				
			}
		});	
	}
	/**
	 * Sets up the two side menus: the left layout is the behind view and the right layout is the
	 * secondary menu.
	 */
	private void initSliding() {

		setBehindContentView(R.layout.activity_kodi_left);
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.kodi_slidingmenu_offset);
		slidingMenu.setShadowWidth(20);
		slidingMenu.setRightBehindWidthRes(R.dimen.slidingmenu_offset_n); //RIGHT
		slidingMenu.setSecondaryMenu(R.layout.activity_kodi_right); //RIGHT


	}

	/**
	 * Also loads the room ID from the application object and opens the "configed" preferences,
	 * which are used for the background and the database name.
	 */
	private void initdata() {
		myApp=(MyApplication) getApplicationContext();
		intRoomID=myApp.GetRoomID();
		sp = getSharedPreferences("configed", MODE_PRIVATE);
		wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		videoVolume=30;
	}
	
	/**
	 * Each case sets method, and any selector field it needs, before starting a new task. The task
	 * reads these fields when it runs, not when it is created.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The five image views differ only in leftfile, which the task turns into a media type.
		case R.id.iv_kodi_movie:
			leftfile=1;
			method="Files.GetSources";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.iv_kodi_music:
			leftfile=2;
			method="Files.GetSources";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.iv_kodi_tv:
			leftfile=3;
			method="Files.GetSources";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.iv_kodi_picture:
			leftfile=4;
			method="Files.GetSources";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.iv_kodi_playing:
			leftfile=5;
			method="Files.GetSources";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_vol_dowm:
			setVolume="dowm";
			method="Application.SetVolume";
			// The guard stops lowering at 0. Going from 30, five presses reach 5 and a sixth
			// reaches 0; after that, presses send nothing.
			if(videoVolume>0){
				videoVolume-=5;
				seekBar_kodi_right.setProgress(videoVolume);
			new MakeJSONRpcCallTask().execute();
			MLog.i("kodi", "vol_dowm--"+videoVolume);
			}
			break;
		case R.id.ib_kodi_vol_up:
			setVolume="up";
			method="Application.SetVolume";
			// The guard stops raising at 100. From 95 one press gives 100, and further presses
			// send no request.
			if(videoVolume<100){
				videoVolume+=5;
				seekBar_kodi_right.setProgress(videoVolume);
			new MakeJSONRpcCallTask().execute();
			MLog.i("kodi", "vol_dowm++"+videoVolume);
			}
			break;
		case R.id.ib_home:
			method="Input.Home";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_menu_up:
			method="Input.ContextMenu";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_info:
			method="Input.Info";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_fresh:
			method="Input.Back";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_up:
			method="Input.Up";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_left:
			method="Input.Left";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_right:
			method="Input.Right";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_down:
			method="Input.Down";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_center:
			method="Input.Select";
			new MakeJSONRpcCallTask().execute();
			break;
			
		case R.id.ib_kodi_pre_music:
			//Activate Window(MUSIC)
			method="GUI.ActivateWindow";
			GuiWindow=1;
			new MakeJSONRpcCallTask().execute();
			break;
		// GuiWindow 2 and 3 both open the videos window but pass different parameters.
		case R.id.ib_kodi_pre_movies:
			method="GUI.ActivateWindow";
			GuiWindow=2;
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_tv:
			method="GUI.ActivateWindow";
			GuiWindow=3;
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_pictures:
			method="GUI.ActivateWindow";
			GuiWindow=4;
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_text:
			method="Input.SendText";
			new MakeJSONRpcCallTask().execute();
			break;
		case R.id.ib_kodi_osd:
			method="Input.ShowOSD";
			new MakeJSONRpcCallTask().execute();
			break;
		default:
			break;
		}
	}
	/**
	 * Uses the saved picture only when bgIsDiy is true and the PNG named by bgPicName decodes,
	 * scaled to the display size; otherwise it falls back to the built-in set.
	 */
	private void setBackground() {
		if (sp.getBoolean("bgIsDiy", false)) {
			String bgPicName = sp.getString("bgPicName", null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			Bitmap bmpBgPic = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") + File.separator
					+ bgPicName + ".png", width, height);
			if (bmpBgPic != null) {
				ll_kodi_new.setBackgroundDrawable(ImageUtil.convertBitmap2Drawable(getResources(), bmpBgPic));
			} else {
				setDefaultBackground();
			}
		} else {
			setDefaultBackground();
		}
	}
	/**
	 * Picks the portrait or landscape set of six drawables. The saved bgNo, default 0, indexes it,
	 * so only values 0 to 5 are valid.
	 */
	private void setDefaultBackground() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			imageViewIds = new int[] { R.drawable.background_8_port, R.drawable.background_1_prot,
					R.drawable.background_6_prot, R.drawable.background_7_port, R.drawable.background_4_prot,
					R.drawable.background_5_prot };
		} else {

			imageViewIds = new int[] { R.drawable.background_8_land, R.drawable.background_1_land,
					R.drawable.background_6_land, R.drawable.background_7_land, R.drawable.background_4_land,
					R.drawable.background_5_land };
		}
		ll_kodi_new.setBackgroundResource(imageViewIds[sp.getInt("bgNo", 0)]);
	}
	/**
	 * One-shot task: each press creates a new instance, because an AsyncTask can run only once.
	 */
	public class MakeJSONRpcCallTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... l_String_Cmd) {
			// The room's Kodi host and port, as saved in tbl_Kodi.
			SQLiteDatabase db = new myDB().OpenDatabaseChoose(sp.getString("name", null));
			Cursor c = db.query("tbl_Kodi", new String[] { "ip_address", "port" }, "roomID=?", new String[] { intRoomID + "" }, null, null, null);
			String url = c.moveToFirst() ? "http://" + c.getString(0) + ":" + c.getInt(1) + "/jsonrpc" : "";
			c.close();
			db.close();
			JSONObject json = null;
			List<Map<String, Object>> params_List = new ArrayList<Map<String,Object>>();
			Map<String, Object> x = new HashMap<String, Object>();
			x.put("type", "string");
			Map<String, Object> data = new HashMap<String, Object>();
			if (method.equals("Input.SendText")) {
				Map<String, Object> paramsmap = new HashMap<String, Object>();
				paramsmap.put("description", "Unicode text");
				paramsmap.put("type", "string");
				paramsmap.put("name", "text");
				paramsmap.put("required", true);
				Map<String, Object> paramsmap1 = new HashMap<String, Object>();
				paramsmap1.put("default", "true");
				paramsmap1.put("description", "Whether this is the whole input or not (closes an open input dialog if true).");
				paramsmap1.put("type", "boolean");
				paramsmap1.put("name", "done");
				params_List.add(paramsmap);
				params_List.add(paramsmap1);
			}
			// Insertion order is kept, so for ActivateWindow "window" comes before "parameters".
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			// Both branches send the already updated videoVolume as an absolute level, so the
			// button direction does not change the request.
			if (method.equals("Application.SetVolume")) { 
				if (setVolume.equals("down")) {
					params.put("volume", videoVolume);
				} else {
					params.put("volume", videoVolume);
				}
			}
			if (method.equals("GUI.ActivateWindow")) {

				if (GuiWindow==1) {
					params.put("window", "music");
				}
				if (GuiWindow==2) {
					String xx []={"MovieTitles"};
					params.put("window", "videos");
					params.put("parameters", xx);
				}
				if (GuiWindow==3) {
					String tvshowtitles []={"tvshowtitles"};
					params.put("window", "videos");
					params.put("parameters", tvshowtitles);
				}
				if (GuiWindow==4) {
					params.put("window", "pictures");
				}
			}
			// Maps leftfile to the media type: 1 video, 2 music, 3 files, 4 pictures, 5 programs.
			if (method.equals("Files.GetSources")) { 

				if (leftfile==1) {
					params.put("media", "video");
				}
				if (leftfile==2) {
					params.put("media", "music");
				}
				if (leftfile==3) {
					params.put("media", "files");
				}
				if (leftfile==4) {
					params.put("media", "pictures");
				}
				if (leftfile==5) {
					params.put("media", "programs");
				}
			}
			// The request object wraps the params map under a single "params" key.
			data.put("params", params);
			JSONRPCClient client = JSONRPCClient.create(url,
					JSONRPCParams.Versions.VERSION_2);
			// Both the connect timeout and the read timeout are 2000 ms, so an unreachable host
			// fails in about two seconds.
			client.setConnectionTimeout(2000);
			client.setSoTimeout(2000);
			Object result = null;
			// A JSONRPCException is printed and leaves result null, so onPostExecute takes its
			// null branch.
			try {
				json = new JSONObject(data);
				result = client.callJSONObject(method, json);
			} catch (JSONRPCException e) {
				e.printStackTrace();
			}

			return (JSONObject) result;

		}

		/**
		 * Runs on the UI thread and only logs the reply, or a fixed marker when there is no
		 * result.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result!=null) {
				MLog.d("response ", "result -> " + result.toString());
			}else {
				MLog.d("response ", "result -> " + "11111111");
			}
		}

	}
}
