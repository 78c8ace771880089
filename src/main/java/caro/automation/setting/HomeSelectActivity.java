/*
 * Lets the user manage a list of homes. Each home's SQLite database lives in a folder of the same
 * name under the app's external TIS-Smarthome directory, and database.xml in that directory lists
 * the homes. domParseXML fills the shared static list ModifyInfo.mdbList, and the adapter draws
 * rows straight from it. Adding, renaming, deleting, reordering and selecting only change that
 * list and a few pending fields (todelete, isckname, networkType) until the user confirms.
 * Confirming, by the submit button or the save choice of the back dialog, stores the chosen home
 * in preferences, deletes removed folders, creates or renames folders and rewrites database.xml.
 * It then switches the network mode and restarts UdpReceiveService before the screen closes.
 */
package caro.automation.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.DatabaseXmlInfo;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.modify.activitydialog.BaseActivity;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;
import caro.automation.view.HomeSelectItemView;

import com.example.aaron.library.MLog;
import com.mobeta.android.dslv.DragSortController;
import com.sdlv.Menu;
import com.sdlv.MenuItem;
import com.sdlv.SlideAndDragListView;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The activity is its own listener for clicks, scrolling and the slide, drag, menu and delete
 * events of the list. Several of these callbacks are left empty; the row click that does the real
 * work is installed by the adapter.
 */
public class HomeSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AbsListView.OnScrollListener,SlideAndDragListView.OnDragDropListener,
		SlideAndDragListView.OnSlideListener,
		SlideAndDragListView.OnMenuItemClickListener,
		SlideAndDragListView.OnItemDeleteListener{

	private SlideAndDragListView list;
	/**
	 * Entry captured when a drag starts; onDragViewDown writes it into the slot where the drag
	 * ends.
	 */
	private HomeSelectInfo homeSelectInfoStart;
	private Map<String, Object> map;
	private RelativeLayout rl_to_set_bg;
	private View footer;
	private SharedPreferences sp;
	/**
	 * Six background drawables for the current orientation, filled by setDefaultBackground; the
	 * "bgNo" preference indexes into it.
	 */
	public int[] imageViewIds;
	private Button bt_cancel;
	private Button bt_add;
	private Button btn_submit;
	private Button btn_add_db;
	private Button btn_add_db_footer;
	private ImageButton back;
	private Context context;
	private EditText et_home_name;
	private String homename;
	private SharedPreferences.Editor editor;
	/**
	 * Name of the home to store under the "name" preference on save; the empty string means the
	 * selection was not changed this session.
	 */
	private String isckname = "";
	/**
	 * Network type, "0" to "3", of the home to make current; it is empty while nothing was
	 * selected, and then the save sequence leaves the network mode alone.
	 */
	private String networkType = "";
	private WifiManager wifi;
	/**
	 * Multicast lock that checkWifi holds for network types 0 and 3 and releases for 1 and 2.
	 */
	private WifiManager.MulticastLock lock;
	/**
	 * Db id of the checked home as found by initList; it keeps its old value when no entry is
	 * checked.
	 */
	private int checknum  ;
	private udp_socket mUdpSocket;
	private DragSortController mController;
	private RelativeLayout rl_titel;
	private List<Menu> mMenuList;
	Intent intent;
	ArrayList<HomeSelectInfo> marraylistHashMap = new ArrayList<>();
	/**
	 * Copies of the entries removed from the list this session. On save, only copies whose isnew
	 * flag is "0" lead to a folder deletion.
	 */
	ArrayList<HomeSelectInfo> todelete = new ArrayList<>();
	/**
	 * Renamed entries are appended here as they are confirmed in the rename dialog.
	 */
	ArrayList<HomeSelectInfo> tochangename = new ArrayList<>();
	private String choose;
	/**
	 * Map from list position to a selected flag, rebuilt by initList.
	 */
	private Map<Integer, Boolean> isSelected;
	private List beSelectedData = new ArrayList();//存放被选中的item
	/**
	 * Duplicate-name flag set by the add and rename dialogs while they scan the list; both reset
	 * it after each confirm.
	 */
	private boolean ishavethesame = false;
	/**
	 * True while the footer with its add button is attached to the list.
	 * setListViewHeightBasedOnChildren flips it when it swaps the footer for btn_add_db.
	 */
	private boolean isaddfooter = true;
	/**
	 * Status bar height in pixels; it stays -1 until getStatusBarHeight finds the platform
	 * resource.
	 */
	private int statusBarHeight = -1;
	private String roomName;
	private String iconName;
	private boolean isdoubleclik = false;
	/**
	 * List position of the last single click, read by the handler when it moves the check mark.
	 */
	private int changeposition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = (MyApplication) getApplicationContext();
		// The "configed" preferences hold the current home name, the network settings and the
		// background choice.
		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
		// Shared editor that the network-mode branches of the save sequence write through and
		// commit.
		editor = sp.edit();
		// 获取WifiManager
		wifi = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		// The lock is only created here. checkWifi acquires or releases it once a network type is
		// saved.
		lock = wifi.createMulticastLock("wifi test");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_home_select);
		StatusBarUtils.setStatusBarTrasparent(this);
		AppManager.getInstance().addActivity(this);

		// 设置背景
		setBackground(R.id.rl_to_set_bg);
		// May be null when no home was ever chosen; domParseXML then marks no home as checked.
		choose = sp.getString("name", null);
		mUdpSocket = new udp_socket(app.GetUDPSocket());

		// The order matters: initLayout passes mMenuList to the list, so initMenu must run first.
		// initLayout also replaces ModifyInfo.mdbList with a new empty list, which initdate then
		// fills from database.xml, so initdate must come last.
		initMenu();
		initLayout();
		initdate();
		btn_submit.setEnabled(true);

	}

	private void initLayout() {
		rl_titel = (RelativeLayout) findViewById(R.id.rl_titel);
		rl_to_set_bg = (RelativeLayout) findViewById(R.id.rl_to_set_bg);
		btn_add_db = (Button) findViewById(R.id.btn_add_db);
		// The header-area add button stays hidden while the list is short enough for the footer's
		// add button to be visible.
		btn_add_db.setVisibility(View.GONE);
		btn_add_db.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		// The shared static list is replaced on every creation, so entries left over from an
		// earlier visit, or from a "don't save" exit, are dropped before the XML is read again.
		ModifyInfo.mdbList = new ArrayList<>();
		list = (SlideAndDragListView) findViewById(R.id.listView);
		footer = LayoutInflater.from(this).inflate(R.layout.home_select_lv_footer, null);
		btn_add_db_footer = (Button) footer.findViewById(R.id.btn_add_db_footer);
		btn_add_db_footer.setOnClickListener(this);
		list.addFooterView(footer);
		isaddfooter = true;


		list.setMenu(mMenuList);
		list.setAdapter(mAdapter);

		list.setOnItemClickListener(this);

		list.setOnDragDropListener(this);
		list.setOnSlideListener(this);
		list.setOnMenuItemClickListener(this);
		list.setOnItemDeleteListener(this);
		list.setOnScrollListener(this);
	}

	/**
	 * 设置背景
	 */
	public void setBackground(int viewId) {
		rl_to_set_bg = (RelativeLayout) findViewById(viewId);
		boolean bgIsDiy = sp.getBoolean("bgIsDiy", false);
		if (bgIsDiy) {
			String bgPicName = sp.getString("bgPicName", null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			int screenHeight = wm.getDefaultDisplay().getHeight();
			Bitmap bitmap = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") + File.separator + bgPicName + ".png", screenWidth, screenHeight);
			if (bitmap != null) {
				Drawable bd = ImageUtil.convertBitmap2Drawable(getResources(), bitmap);
				rl_to_set_bg.setBackgroundDrawable(bd);
			} else {
				//bitmap为空则设置默认背景
				setDefaultBackground();
			}
		} else {
			setDefaultBackground();
		}
	}

	/**
	 * 设置默认背景
	 */
	private void setDefaultBackground() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			imageViewIds = new int[] { R.drawable.background_8_port,
					R.drawable.background_1_prot,
					R.drawable.background_6_prot, R.drawable.background_7_port,
					R.drawable.background_4_prot, R.drawable.background_5_prot };
		} else {
			imageViewIds = new int[] { R.drawable.background_8_land,
					R.drawable.background_1_land,
					R.drawable.background_6_land, R.drawable.background_7_land,
					R.drawable.background_4_land, R.drawable.background_5_land };
		}

		int index = sp.getInt("bgNo", 0);
		rl_to_set_bg.setBackgroundResource(imageViewIds[index]);
	}
	/**
	 * Builds a single menu with one red "Delete" button on the right side (direction -1). This is
	 * the one button onMenuItemClick accepts as a delete.
	 */
	public void initMenu() {
		mMenuList = new ArrayList<Menu>(2);
		Menu menu1 = new Menu(true, 0);
		menu1.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width)).setBackground(new ColorDrawable(Color.RED))
				.setText("Delete").setDirection(-1).setTextColor(Color.WHITE).setTextSize(10).build());
		mMenuList.add(menu1);
	}

	/**
	 * Does nothing when the list is empty. Otherwise it maps every position to false and then sets
	 * the key equal to the checked entry's db id to true. Example: ids 0, 1, 2 with id 2 checked
	 * give {0:false, 1:false, 2:true}. Because the key is an id, not a position, the two match
	 * only while ids equal positions.
	 */
	void initList() {
		if ((ModifyInfo.mdbList == null || ModifyInfo.mdbList.size() == 0)) {
			return;
		}
		if (isSelected != null) {
			isSelected = null;
		}
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {
			if (ModifyInfo.mdbList.get(i).getDb_isck().equals("1")) {
				checknum = ModifyInfo.mdbList.get(i).getDb_id();
			}
			isSelected.put(i, false);
		}
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}
		isSelected.put(checknum,true);
	}

	@Override
	public void onSlideOpen(View view, View parentView, int position, int direction) {

	}

	@Override
	public void onSlideClose(View view, View parentView, int position, int direction) {

	}

	/**
	 * With two or more homes, the Delete button returns 2 and any other button returns 0. With one
	 * home left, it shows a toast and returns 1, so the last home cannot be slid away.
	 */
	@Override
	public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
		if (ModifyInfo.mdbList.size() > 1) {
			// only the first button of the right-hand menu deletes the item
			if (direction != -1 || buttonPosition != 0) {
				return 0;
			}
			return 2;
		}
		showToast("keep at least one room");
		return 1;
	}

	@Override
	public void onDragViewStart(int position) {

		// The entry is held so that onDragViewDown can put it back where the drag ends.
		homeSelectInfoStart = ModifyInfo.mdbList.get(position);
	}

	/**
	 * Moves the dragged entry one step at a time while the row travels. Example: moving from 1 to
	 * 3 removes index 1, so the old index 2 shifts to 1 and the old index 3 shifts to 2, then
	 * inserts the entry at 3.
	 */
	@Override
	public void onDragDropViewMoved(int fromPosition, int toPosition) {
		HomeSelectInfo homeSelectInfo = new HomeSelectInfo();
		homeSelectInfo = ModifyInfo.mdbList.get(fromPosition);
		ModifyInfo.mdbList.remove(fromPosition);
		ModifyInfo.mdbList.add(toPosition,homeSelectInfo);
	}

	@Override
	public void onDragViewDown(int position) {
		// Writes the entry captured at drag start into the drop position. After the step moves
		// above, that slot already holds the same entry.
		ModifyInfo.mdbList.set(position, homeSelectInfoStart);
	}

	/**
	 * Runs once the delete animation is over and does nothing if only one home is left. It records
	 * a copy of the removed entry for the save step. If the removed entry was the checked one, the
	 * check moves to another home and that home's name and network type become the pending
	 * selection. Finally it removes the entry and resizes the list.
	 */
	@Override
	public void onItemDeleteAnimationFinished(View view, int position) {
		if (ModifyInfo.mdbList.size() > 1) {
			HomeSelectInfo homeSelectInfoTodelete = new HomeSelectInfo();
			homeSelectInfoTodelete.setDb_name(ModifyInfo.mdbList.get(position-list.getHeaderViewsCount()).getDb_name());
			homeSelectInfoTodelete.setDb_id(ModifyInfo.mdbList.get(position-list.getHeaderViewsCount()).getDb_id());
			// The copy is marked checked; the save step reads only its isnew flag and its on-disk
			// name.
			homeSelectInfoTodelete.setDb_isck("1");
			homeSelectInfoTodelete.setDb_networkType(ModifyInfo.mdbList.get(position-list.getHeaderViewsCount()).getDb_networkType());
			homeSelectInfoTodelete.setIsnew(ModifyInfo.mdbList.get(position-list.getHeaderViewsCount()).getIsnew());
			homeSelectInfoTodelete.setChanggename(ModifyInfo.mdbList.get(position-list.getHeaderViewsCount()).getChanggename());
			todelete.add(homeSelectInfoTodelete);
			// Removing any row but the first moves the check to index 0. Example: with A, B
			// (checked), C, deleting B checks A and stores A's name and type before B is removed.
			if (position != 0) {
				if (ModifyInfo.mdbList.get(position-list.getHeaderViewsCount()).getDb_isck().equals("1")) {
					HomeSelectInfo homeSelectInfo = new HomeSelectInfo();
					homeSelectInfo.setDb_id(ModifyInfo.mdbList.get(0).getDb_id());
					homeSelectInfo.setDb_isck("1");
					homeSelectInfo.setDb_name(ModifyInfo.mdbList.get(0).getDb_name());
					homeSelectInfo.setDb_networkType(ModifyInfo.mdbList.get(0).getDb_networkType());
					homeSelectInfo.setIsnew(ModifyInfo.mdbList.get(0).getIsnew());
					homeSelectInfo.setChanggename(ModifyInfo.mdbList.get(0).getChanggename());
					homeSelectInfo.setMac(ModifyInfo.mdbList.get(0).getMac());
					// Entries are replaced by new copies rather than changed in place, with the
					// check flag set to "1".
					ModifyInfo.mdbList.set(0, homeSelectInfo);
					isckname = ModifyInfo.mdbList.get(0).getDb_name().toString();
					networkType = ModifyInfo.mdbList.get(0).getDb_networkType().toString();
				}
			} else {
				// When the first row is deleted, the check goes to the next row, which becomes
				// index 0 after the removal below. Example: deleting A (checked) from A, B, C
				// checks B, leaving B, C.
				int new_position = position - list.getHeaderViewsCount() + 1;
				if (ModifyInfo.mdbList.get(position-list.getHeaderViewsCount()).getDb_isck().equals("1")) {
					HomeSelectInfo homeSelectInfo = new HomeSelectInfo();
					homeSelectInfo.setDb_id(ModifyInfo.mdbList.get(new_position).getDb_id());
					homeSelectInfo.setDb_isck("1");
					homeSelectInfo.setDb_name(ModifyInfo.mdbList.get(new_position).getDb_name());
					homeSelectInfo.setDb_networkType(ModifyInfo.mdbList.get(new_position).getDb_networkType());
					homeSelectInfo.setIsnew(ModifyInfo.mdbList.get(new_position).getIsnew());
					homeSelectInfo.setChanggename(ModifyInfo.mdbList.get(new_position).getChanggename());
					homeSelectInfo.setMac(ModifyInfo.mdbList.get(new_position).getMac());
					ModifyInfo.mdbList.set(new_position, homeSelectInfo);
					isckname = ModifyInfo.mdbList.get(new_position).getDb_name().toString();
					networkType = ModifyInfo.mdbList.get(new_position).getDb_networkType().toString();
				}
			}
			// The removal comes after the check mark has moved, so the indexes used above still
			// point at the old rows.
			ModifyInfo.mdbList.remove(position-list.getHeaderViewsCount());
			mAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren();
		}

	}

	/**
	 * Only the XML parse happens here; the adapter reads the parsed list directly.
	 */
	private void initdate() {
		domParseXML();
	}

	@Override
	public void onClick(View v) {
		// Both add buttons open the same name dialog, and the back button asks whether to save.
		switch (v.getId()) {
			case R.id.btn_add_db:
				showEnterDialog();
				break;
			case R.id.btn_add_db_footer:
				showEnterDialog();
				break;
			case R.id.btn_back:
				showSaveDialog();
				break;
			// Disabled at once so a second tap cannot run the save sequence twice. The order
			// matters here: preferences, deletes, new databases, renames, database.xml, and then
			// the service restart. LoadDataFromDB reads the "name" written first.
			case R.id.btn_submit:
				btn_submit.setEnabled(false);
				// The name and type are written only when a selection happened this session.
				// Submitting without choosing a home keeps the previously stored "name".
				if (!isckname.equals("")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("name", isckname);
					editor.commit();
				}
				if (!networkType.equals("")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("networkType", networkType);
					editor.commit();
				}
				// Deletion runs before the new databases and renames, so a name freed by a delete
				// can be taken by another home.
				deleteRemovedHomeFolders();
				// New homes (isnew "1") get a fresh database, the standard tables and five default
				// rooms. saveDataToDB reads the homename field, so that field must be set just
				// before the call.
				if (ModifyInfo.mdbList.size() > 0) {
					for (int j = 0; j < ModifyInfo.mdbList.size(); j++) {
						if (ModifyInfo.mdbList.get(j).getIsnew().equals("1")) {
							SQLiteDatabase db = myDB.CreateDatabase(ModifyInfo.mdbList.get(j).getDb_name());
							initDatabase(db);
							homename = ModifyInfo.mdbList.get(j).getDb_name().toString();
							saveDataToDB();
						} else {
							// An existing home whose current name differs from its on-disk name
							// (Changggename) is renamed on disk. The database file and its journal
							// are renamed inside the old folder first, and then the folder itself.
							// Example: "Home" renamed to "Villa" goes Home/Home.db3 →
							// Home/Villa.db3 → Villa/Villa.db3.
							if (!(ModifyInfo.mdbList.get(j).getChanggename().equals(ModifyInfo.mdbList.get(j).getDb_name())) && ModifyInfo.mdbList.get(j).getIsnew().equals("0")) {
								String pathName = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/";
								File newdb3 = new File(pathName + ModifyInfo.mdbList.get(j).getChanggename() + "/" + ModifyInfo.mdbList.get(j).getChanggename() + ".db3");
								if (newdb3.exists()) {
									newdb3.renameTo(new File(pathName + ModifyInfo.mdbList.get(j).getChanggename() + "/" + ModifyInfo.mdbList.get(j).getDb_name() + ".db3"));
								}
								File olddb3 = new File(pathName + ModifyInfo.mdbList.get(j).getChanggename() + "/" + ModifyInfo.mdbList.get(j).getChanggename() + ".db3-journal");
								if (olddb3.exists()) {
									olddb3.renameTo(new File(pathName + ModifyInfo.mdbList.get(j).getChanggename() + "/" + ModifyInfo.mdbList.get(j).getDb_name() + ".db3-journal"));
								}
								File changedb0 = new File(pathName + ModifyInfo.mdbList.get(j).getChanggename());
								if (changedb0.exists()) {
									changedb0.renameTo(new File(pathName + ModifyInfo.mdbList.get(j).getDb_name()));
								}
							}
						}
					}
				}
				// database.xml is rewritten only after the folders match the new names, and it
				// follows the list order.
				createXmlFile();
				// The receive service is stopped before the network mode globals change;
				// LoadDataFromDB starts it again.
				stopService(new Intent(HomeSelectActivity.this,
						UdpReceiveService.class));
				// Type "0" holds the multicast lock and fixes the mode at 0 with auto mode off. A
				// type that is still empty matches none of these branches and leaves the mode
				// settings untouched.
				if (networkType.equals("0")) {
					checkWifi(0);
					pblvariables.islogin = false;
					pblvariables.currentNetworkMode = 0;
					pblvariables.selectNetworkMode = 0;
					pblvariables.NetworkMode_Auto = false;
					editor.putInt("NetModeAuto", 0);
					editor.putInt("selectNetmode", 0);
					editor.commit();
				}
				// Types "1" and "2" release the multicast lock and fix the mode at their own
				// number with auto mode off.
				if (networkType.equals("1")) {
					checkWifi(1);
					pblvariables.islogin = false;
					pblvariables.currentNetworkMode = 1;
					pblvariables.selectNetworkMode = 1;
					pblvariables.NetworkMode_Auto = false;
					editor.putInt("NetModeAuto", 0);
					editor.putInt("selectNetmode", 1);
					editor.commit();
				}
				if (networkType.equals("2")) {
					checkWifi(2);
					pblvariables.islogin = false;
					pblvariables.currentNetworkMode = 2;
					pblvariables.selectNetworkMode = 2;
					pblvariables.NetworkMode_Auto = false;
					editor.putInt("NetModeAuto", 0);
					editor.putInt("selectNetmode", 2);
					editor.commit();
				}
				// Type "3" is auto mode: it holds the lock, starts at mode 0, and stores 1 for
				// "NetModeAuto" and 3 for "selectNetmode".
				if (networkType.equals("3")) {
					checkWifi(3);
					// The gateway address is resolved from the stored "networkOneway" domain on a
					// separate thread, because Android forbids network lookups on the main thread.
					// An empty stored domain skips the lookup.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String domain = sp.getString("networkOneway",
									"baidu.com");
							if (domain.length() > 0) {
								pblvariables.gatewayIpByOneway = PublicMethod
										.GetTargetIP(domain);
							}
						}
					}).start();
					pblvariables.islogin = false;
					pblvariables.NetworkMode_Auto = true;
					pblvariables.currentNetworkMode = 0;
					editor.putInt("NetModeAuto", 1);
					editor.putInt("selectNetmode", 3);
					editor.commit();

				}

				// This must run after the "name" preference was committed above, because it opens
				// the database named there.
				LoadDataFromDB();
				finish();
				break;
		}
	}

	/**
	 * Only acts while Wi-Fi is on. Types 0 and 3 keep the multicast lock and types 1 and 2 drop
	 * it, and the isHeld checks keep acquire and release in balance. With Wi-Fi off, it only logs
	 * for type 0.
	 */
	public void checkWifi(int type) {
		if (wifi.isWifiEnabled()) {
			switch (type) {
				case 0:
					if (!lock.isHeld()) {
						lock.acquire();
					}
					break;
				case 1:
					if (lock.isHeld()) {
						lock.release();
					}
					break;
				case 2:
					if (lock.isHeld()) {
						lock.release();
					}
					break;
				case 3:
					if (!lock.isHeld()) {
						lock.acquire();
					}
					break;
				default:
					break;

			}
		} else {
			if (type == 0) {
				Log.i("checkwifi", "将wifi置为离线");
			}
		}
	}

	/**
	 * Deletes a file or a whole directory tree depth-first, because a directory can only be
	 * deleted once it is empty. A missing path returns at once, and failed deletes are not
	 * reported.
	 */
	public void DeleteFile(File file) {
		if (file.exists() == false) {
			return;
		} else {
			if (file.isFile()) {
				file.delete();
				return;
			}
			if (file.isDirectory()) {
				File[] childFile = file.listFiles();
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
	 * Opens the database of the home stored under "name" and reads the first row of tbl_Network.
	 * If there is a row, it copies the connection fields into map and stores the P2P address, the
	 * server IP and the server-control flag in preferences. Either way it restarts
	 * UdpReceiveService on a thread after a 500 ms pause.
	 */
	private void LoadDataFromDB() {
		String CUR_DATABASE_NAME = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + CUR_DATABASE_NAME);
		map = new HashMap<>();
		myDB my_db = new myDB();
		SQLiteDatabase db = my_db.OpenDatabaseChoose(CUR_DATABASE_NAME);
		Cursor cursor = db.query("tbl_Network", new String[] { "password",
						"domain_name", "subnetID", "deviceID", "iP_port_mac", "priority",
						"celluar_data_switch", "serverIP", "transfer" }, null,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			pblvariables.ishavenetworkinfo = true;
			map.clear();
			map.put("password", cursor.getString(0));
			map.put("domain_name", cursor.getString(1));
			map.put("subnetID", cursor.getInt(2));
			map.put("deviceID", cursor.getInt(3));
			map.put("ip_port_mac", cursor.getString(4));
			map.put("priority", cursor.getInt(5));
			map.put("celluar_data_switch", cursor.getInt(6));
			map.put("serverIP", cursor.getString(7));
			map.put("transfer", cursor.getInt(8));
			sp.edit().putString("networkP2p", (String) map.get("ip_port_mac"))
					.commit();
			sp.edit().putString("120.24.42.209", (String) map.get("serverIP"))
					.commit();
			// A transfer value of 1 turns on "cb_server_control", and any other value turns it
			// off.
			if (cursor.getInt(8) == 1) {
				sp.edit().putBoolean("cb_server_control", true).commit();
			} else {
				sp.edit().putBoolean("cb_server_control", false).commit();
			}
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent mintetnt = new Intent(HomeSelectActivity.this,
							UdpReceiveService.class);
					HomeSelectActivity.this.startService(mintetnt);
				}
			}.start();
			pblvariables.ishavenetworkinfo = true;
		} else {

			// A home without network settings, such as one just created with an empty tbl_Network,
			// still gets the service restarted.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
						Intent mintetnt = new Intent(HomeSelectActivity.this,
								UdpReceiveService.class);
						HomeSelectActivity.this.startService(mintetnt);
				}

			}.start();
		}
		// The restart threads do not use the cursor or the database, so both can be closed at
		// once.
		cursor.close();
		db.close();
	}
	/**
	 * Shows the add-home dialog. A blank or whitespace-only name keeps the dialog open with a
	 * toast. A name equal to any current name (Db_name) shows a toast and closes the dialog
	 * without adding anything.
	 */
	private void showEnterDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_edit_notice, null);

		et_home_name = (EditText) view.findViewById(R.id.et_home_name);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		bt_add = (Button) view.findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homename = et_home_name.getText().toString().trim();
				if (homename.equals("")) {
					showToast("Please enter the complete content");
				} else {
					for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {
						if (ModifyInfo.mdbList.get(i).getDb_name()
								.equals(homename)) {
							showToast("The name of the repeated");
							ishavethesame = true;
						}
					}
					if (!ishavethesame) {
						HomeSelectInfo homeSelectInfo = new HomeSelectInfo();
						// The new entry takes the list size as its id and starts unchecked, with
						// network type "3" and isnew "1". The mac is a single space, so the mac
						// element written to database.xml has a text child for domParseXML to
						// read.
						homeSelectInfo.setDb_id(ModifyInfo.mdbList.size());
						homeSelectInfo.setDb_isck("0");
						homeSelectInfo.setDb_name(homename);
						homeSelectInfo.setDb_networkType("3");
						homeSelectInfo.setChanggename(homename);
						homeSelectInfo.setIsnew("1");
						homeSelectInfo.setMac(" ");
						ModifyInfo.mdbList.add(homeSelectInfo);
						marraylistHashMap.add(homeSelectInfo);
						mAdapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren();
					}
					ishavethesame = false;
					dialog.dismiss();
				}

			}
		});
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();

			}
		});
		dialog.setContentView(view);
		dialog.show();
		// The keyboard is requested 100 ms later, after the dialog has been shown.
		new Timer().schedule(new TimerTask() {
			public void run() {
				showSoftInput(et_home_name);

			}
		}, 100);

	}

	/**
	 * Moves the cursor to the end of the text and asks the input method to show the keyboard for
	 * the field.
	 */
	private void showSoftInput(EditText et_home_name) {
		et_home_name.findFocus();
		et_home_name.setEnabled(true);
		et_home_name.setSelection(et_home_name.getText().length());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_home_name, 0);

	}

	/**
	 * Rename dialog, opened by a double click and prefilled with the current name. The duplicate
	 * check also compares against the entry itself, so confirming the unchanged name shows "The
	 * name of the repeated" and changes nothing.
	 */
	private void showChangeEnterDialog(final int position) {

		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_edit_notice_change, null);
		final EditText et_change_home_name = (EditText) view.findViewById(R.id.et_change_home_name);

		et_change_home_name
				.setHint(ModifyInfo.mdbList.get(position).getDb_name());
		et_change_home_name.setText(ModifyInfo.mdbList.get(position).getDb_name());
		et_change_home_name.setSelection(et_change_home_name.getText().length());

		Button bt_change = (Button) view.findViewById(R.id.bt_change);
		bt_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homename = et_change_home_name.getText().toString().trim();
				if (homename.equals("")) {
					showToast("Please enter the complete content");
				} else {
					for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {
						if (ModifyInfo.mdbList.get(i).getDb_name()
								.equals(homename)) {
							showToast("The name of the repeated");
							ishavethesame = true;
						}
					}
					if (!ishavethesame) {
						HomeSelectInfo homeSelectInfo = new HomeSelectInfo();
						homeSelectInfo.setDb_id(ModifyInfo.mdbList.get(position).getDb_id());
						homeSelectInfo.setDb_isck(ModifyInfo.mdbList.get(position).getDb_isck());
						// The on-disk name (Changggename) is carried over unchanged, so the save
						// step can still find the old folder to rename. A new home keeps isnew "1"
						// and is simply created under its final name.
						homeSelectInfo.setChanggename(ModifyInfo.mdbList.get(position).getChanggename());
						homeSelectInfo.setDb_name(homename);
						homeSelectInfo.setIsnew(ModifyInfo.mdbList.get(position).getIsnew());
						homeSelectInfo.setMac(ModifyInfo.mdbList.get(position).getMac());
						// If the renamed home is the checked one, the pending name follows it so
						// the "name" preference points to the renamed database.
						if (ModifyInfo.mdbList.get(position).getDb_isck().equals("1")) {
							isckname = homename;
							networkType = ModifyInfo.mdbList.get(position).getDb_networkType().toString();
						}
						homeSelectInfo.setDb_networkType(ModifyInfo.mdbList.get(position).getDb_networkType());
						ModifyInfo.mdbList.set(position, homeSelectInfo);
						tochangename.add(homeSelectInfo);
						mAdapter.notifyDataSetChanged();
					}
					ishavethesame = false;
					dialog.dismiss();
					}
			}
		});

		Button bt_change_cancel = (Button) view.findViewById(R.id.bt_change_cancel);
		bt_change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Save runs the same sequence as the submit button. "Don't save" clears
	 * MyApplication.isSaveSetting and closes without touching files; the in-memory list is rebuilt
	 * from database.xml on the next visit. Cancel only closes the dialog.
	 */
	private void showSaveDialog() {

		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		View view = View.inflate(this, R.layout.dialog_modify_save, null);
		TextView save_yes = (TextView) view.findViewById(R.id.tv_save);
		TextView save_no = (TextView) view.findViewById(R.id.tv_no_save);
		TextView save_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		save_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!isckname.equals("")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("name", isckname);
					editor.commit();
				}
				if (!networkType.equals("")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("networkType", networkType);
					editor.commit();
				}
				deleteRemovedHomeFolders();
				if (ModifyInfo.mdbList.size() > 0) {
					for (int j = 0; j < ModifyInfo.mdbList.size(); j++) {
						if (ModifyInfo.mdbList.get(j).getIsnew().equals("1")) {
							SQLiteDatabase db = myDB.CreateDatabase(ModifyInfo.mdbList.get(j).getDb_name());
							initDatabase(db);
							homename = ModifyInfo.mdbList.get(j).getDb_name().toString();
							saveDataToDB();
						} else {
							if (!(ModifyInfo.mdbList.get(j).getChanggename().equals(ModifyInfo.mdbList.get(j).getDb_name())) && ModifyInfo.mdbList.get(j).getIsnew().equals("0")) {
								String pathName = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/";
								File newdb3 = new File(pathName + ModifyInfo.mdbList.get(j).getChanggename() + "/" + ModifyInfo.mdbList.get(j).getChanggename() + ".db3");
								if (newdb3.exists()) {
									newdb3.renameTo(new File(pathName + ModifyInfo.mdbList.get(j).getChanggename() + "/" + ModifyInfo.mdbList.get(j).getDb_name() + ".db3"));
								}
								File olddb3 = new File(pathName + ModifyInfo.mdbList.get(j).getChanggename() + "/" + ModifyInfo.mdbList.get(j).getChanggename() + ".db3-journal");
								if (olddb3.exists()) {
									olddb3.renameTo(new File(pathName + ModifyInfo.mdbList.get(j).getChanggename() + "/" + ModifyInfo.mdbList.get(j).getDb_name() + ".db3-journal"));
								}
								File changedb0 = new File(pathName + ModifyInfo.mdbList.get(j).getChanggename());
								if (changedb0.exists()) {
									changedb0.renameTo(new File(pathName + ModifyInfo.mdbList.get(j).getDb_name()));
								}
							}
						}
					}
				}

			createXmlFile();
				stopService(new Intent(HomeSelectActivity.this,
						UdpReceiveService.class));
				if (networkType.equals("0")) {
					checkWifi(0);
					pblvariables.islogin = false;
					pblvariables.currentNetworkMode = 0;
					pblvariables.selectNetworkMode = 0;
					pblvariables.NetworkMode_Auto = false;
					editor.putInt("NetModeAuto", 0);
					editor.putInt("selectNetmode", 0);
					editor.commit();
				}
				if (networkType.equals("1")) {
					checkWifi(1);
					pblvariables.islogin = false;
					pblvariables.currentNetworkMode = 1;
					pblvariables.selectNetworkMode = 1;
					pblvariables.NetworkMode_Auto = false;
					editor.putInt("NetModeAuto", 0);
					editor.putInt("selectNetmode", 1);
					editor.commit();
				}
				if (networkType.equals("2")) {
					checkWifi(2);
					pblvariables.islogin = false;
					pblvariables.currentNetworkMode = 2;
					pblvariables.selectNetworkMode = 2;
					pblvariables.NetworkMode_Auto = false;
					editor.putInt("NetModeAuto", 0);
					editor.putInt("selectNetmode", 2);
					editor.commit();
				}
				if (networkType.equals("3")) {
					checkWifi(3);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String domain = sp.getString("networkOneway",
									"baidu.com");
							if (domain.length() > 0) {
								pblvariables.gatewayIpByOneway = PublicMethod
										.GetTargetIP(domain);
							}
						}
					}).start();
					pblvariables.islogin = false;
					pblvariables.NetworkMode_Auto = true;
					pblvariables.currentNetworkMode = 0;
					editor.putInt("NetModeAuto", 1);
					editor.putInt("selectNetmode", 3);
					editor.commit();

				}

			LoadDataFromDB();
				finish();


			}
		});
		save_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.isSaveSetting = false;
				dialog.dismiss();
				finish();
			}
		});
		save_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}


	/**
	 * Creates the schema of a home's database. Each statement uses "if not exists", so running it
	 * again on an existing database adds only the missing tables. tbl_Network starts empty here.
	 */
	private void initDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE if not exists tbl_Music(RoomID INT NOT NULL,Source INT NOT NULL,FolderID INT,FolderName VARCHAR(50),MusicID INT,MusicName VARCHAR(50))");
		db.execSQL("CREATE TABLE if not exists tbl_MessageLog(MessageLogID INT NOT NULL,FirewareTime VARCHAR(50),Content VACHAR(70),Type INT,State INT,MacAddress VARCHAR(50))");
		db.execSQL("create table if not exists tbl_Sms(id INTEGER PRIMARY KEY,address TEXT,body TEXT,remark varchar(20),icon_id INT NOT NULL DEFAULT 0)");
		db.execSQL("create table if not exists tbl_SensorMsgLog(RoomID INT NOT NULL,SensorRemark varchar(50),time\tvarchar(50))");
		db.execSQL("create table if not exists tbl_PowerMeter(RoomID INT  NULL,SubnetID INT  NULL,DeviceID  INT  NULL,degree TEXT  ,ladder TEXT  ,type INT  ,priceUnit TEXT)");
		db.execSQL("create table if not exists tbl_HwCamera(Account varchar(50),Password varchar(50))");
		db.execSQL("create table if not exists tbl_Audio(RoomID INT ,SubnetID INT,DeviceID  INT ,musicNum INT,fileNum INT,status INT,volume INT,audioType INT,Version varchar(50))");
		db.execSQL("create table if not exists tbl_Network(password varchar(50),domain_name varchar(50),subnetID INT  NULL,deviceID  INT  NULL ,"
				+ "iP_port_mac  varchar(50),priority INT  NULL ,celluar_data_switch INT  NULL,serverIP varchar(50),house_name varchar(50),transfer INT  NULL)");
		db.execSQL("create table if not exists tbl_AirConditioner(RoomID INT  NULL,SubnetID INT NULL,DeviceID  INT NULL ,speed INT NULL,Channel INT  NULL,AirConditionerNO INT NULL,"
				+ "currentTemperature INT  NULL,currentCoolTemperature INT  NULL,currentHeatTemperature INT  NULL,currentAutoTemperature INT  NULL,currentDryTemperature INT NULL,"
				+ "mode INT NULL,status INT NULL,AirConditionerType INT NULL,Remark varchar(50),OriginalType INT,temperatureUnit INT)");
		db.execSQL("create table if not exists tbl_Sensor(ID INT  NULL ,RoomID INT  NULL,SubnetID INT  NULL,DeviceID  INT  NULL ,SensorID INT  NULL,Channel INT  NULL,"
				+ "SensorRemark varchar(50),SensorType INT  NULL,Condition INT  NULL)");
		db.execSQL("create table if not exists tbl_Room(ID INT  NULL ,RoomID INT  NULL,IconName varchar(50),RoomName  varchar(50))");
		db.execSQL("create table if not exists tbl_Light(ID INT  NULL ,RoomID INT  NULL,SubnetID INT  NULL,DeviceID  INT  NULL ,Channel INT  NULL,"
				+ "LightID INT  NULL,LightRemark varchar(50),LightType INT  NULL,IconNameOfLightOn varchar(50),IconNameOfLightOff varchar(50),Brightness INT  NULL,"
				+ "USID INT  NULL,Fade INT  NULL,Rgb INT  NULL,OriginalType INT NULL)");
		db.execSQL("create table if not exists  tbl_Curtain(ID INT  NULL ,RoomID INT  NULL,SubnetID INT  NULL,DeviceID  INT  NULL ,CurtainID INT  NULL,"
				+ "CurtainType INT  NULL,CurtainRemark varchar(50),SwitchNo INT  NULL,SwitchNo2 INT  NULL,reverseControl INT  NULL,OriginalType INT NULL,percentage INT NULL)");
		db.execSQL("create table if not exists  tbl_Mood(ID INT  NULL ,RoomID INT  NULL,MoodID INT  NULL,MoodName varchar(50) NULL,LightBool INT  NULL,MoodIconName varchar(50) NULL,"
				+ "Ac1Bool INT  NULL,Ac2Bool INT  NULL,FloorBool INT  NULL,DiyBool INT  NULL,AudioBool INT  NULL,CurtainBool INT NULL)");
		db.execSQL("create table if not exists  tbl_MoodAirStatus(RoomID INT  NULL,SubnetID INT  NULL,DeviceID  INT  NULL ,MoodID INT  NULL,speed INT  NULL,Channel INT  NULL,"
				+ "AirConditionerNO INT  NULL,currentTemperature INT  NULL,currentCoolTemperature INT  NULL,currentHeatTemperature INT  NULL,currentAutoTemperature INT  NULL,"
				+ "currentDryTemperature INT  NULL,mode INT  NULL,AirConditionerType INT  NULL,status INT  NULL,OriginalType INT NULL, remark varchar(50),temperatureUnit INT NULL)");
		db.execSQL("create table if not exists  tbl_MoodCommand(RoomID INT  NULL,SubnetID INT  NULL,DeviceID  INT  NULL ,Parameter1 INT  NULL,MoodID INT  NULL,"
				+ "CommandID INT  NULL,CommandType INT  NULL,Parameter4 INT  NULL,Parameter3 INT  NULL,Parameter2 INT  NULL)");
		db.execSQL("create table if not exists  tbl_MoodLightStatus(RoomID INT  NULL, SubnetID INT  NULL, DeviceID INT  NULL, MoodID  INT  NULL, IconNameOfLightOn varchar(50),"
				+ "IconNameOfLightOff varchar(50),Brightness INT  NULL,USID INT  NULL,Fade INT  NULL,Rgb INT  NULL ,Channel INT  NULL,LightID INT  NULL,"
				+ "LightRemark varchar(50),LightType INT  NULL,OriginalType INT NULL)");
		db.execSQL("create table if not exists tbl_MoodAudioStatus(RoomID INT  NULL,SubnetID INT  NULL,DeviceID  INT  NULL, MoodID INT  NULL,fileNum INT  NULL,volume INT  NULL,"
				+ "audioType INT  NULL, musicNum INT  NULL,status INT  NULL)");
		db.execSQL("create table if not exists tbl_Security(RoomID INT  NULL,SubnetID INT  NULL, DeviceID  INT  NULL,SecurityPwd  INT  NULL,AreaNo INT  NULL,UnlockPwd INT  NULL)");
		db.execSQL("create table if not exists tbl_Tv(RoomID INT  NULL,SubnetID INT NULL,DeviceID  INT  NULL,ChannelType INT  NULL, Status INT  NULL,Channel INT  NULL,Type INT  NULL,ButtonID INT  NULL)");
		db.execSQL("create table if not exists tbl_RemoteControl(RoomID INT  NULL,SubnetID INT NULL,DeviceID  INT  NULL,Type INT  NULL,Remark varchar(50))");
		db.execSQL("create table if not exists tbl_Version(RoomID INT  NULL,tv_version INT NULL)");
		db.execSQL("create table if not exists tbl_Kodi(roomID INT ,ip_address varchar(50),port INT  ,userName varchar(50),"
				+ "password varchar(50),subnetID INT ,deviceID  INT  ,channel INT  ,bSend BOOLEAN )");
		db.execSQL("create table if not exists tbl_Appliance(ID INT ,RoomID INT ,DeviceID INT ,SubnetID INT ,ApplianceImageName varchar(50),"
				+ "Brightness INT ,ApplianceID INT ,Channel INT ,ApplianceRemark varchar(50),OriginalType INT )");
		db.execSQL("create table if not exists tbl_HkCamera(ID INT ,RoomID INT ,cameraID INT ,port varchar(50),password varchar(50),ip_domain varchar(50),rtspAddress varchar(50),comment varchar(50),user varchar(50))");
		db.execSQL("create table if not exists tbl_MoodCurtainStatus(RoomID INT ,SubnetID INT ,DeviceID INT ,MoodID INT ,SwitchNo INT ,percentage INT ,CurtainID INT ,SwitchNo2 INT ,CurtainType INT ,reverseControl INT )");
		db.execSQL("create table if not exists tbl_Schedule(RoomID INT ,scheduleID INT ,scheduleType INT ,scheduleRemark varchar(50))");
		db.execSQL("create table if not exists tbl_Weather(RoomID INT ,DeviceID INT ,SubnetID INT )");
	}

	/**
	 * Inserts five default rooms with ids 1 to 5 into tbl_Room of the database named by homename.
	 * initDatabase must already have created the table. SQLite matches column names regardless of
	 * case, so "roomID" fills the RoomID column.
	 */
	private void saveDataToDB() {
		for (int i = 1; i < 6; i++) {
			ContentValues values = new ContentValues();
			if (i == 1) {
				roomName = "Living Room";
				iconName = "room_1";
			}
			if (i == 2) {
				roomName = "Kitchen";
				iconName = "room_2";
			}
			if (i == 3) {
				roomName = "Master Room";
				iconName = "room_3";
			}
			if (i == 4) {
				roomName = "Kids Room";
				iconName = "room_4";
			}
			if (i == 5) {
				roomName = "Bath Room";
				iconName = "room_5";
			}
			values.put("ID",i);
			values.put("roomID",i);
			values.put("RoomName",roomName);
			values.put("IconName",iconName);
			// The database is opened and closed once per room.
			SQLiteDatabase db = myDB.CreateDatabase(homename);
			db.insert("tbl_Room", null, values);
			db.close();
			values.clear();
		}
	}

	/**
	 * Deletes the folders of the homes removed this session. Folders are found by their on-disk
	 * name, Changggename; homes added this session have no folder yet.
	 */
	private void deleteRemovedHomeFolders() {
		for (int j = 0; j < todelete.size(); j++) {
			if (todelete.get(j).getIsnew().equals("0")) {
				String pathName = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/";
				File deleteName = new File(pathName + todelete.get(j).getChanggename());
				DeleteFile(deleteName);
			}
		}
	}

	/**
	 * Writes every entry as a database element with id, networkType, name and mac children. The
	 * data goes to a .tmp file, which is renamed over database.xml only after serialization
	 * finished; a failure deletes the .tmp file and leaves the old file in place.
	 */
	private void createXmlFile() {
		new DatabaseXmlInfo();
		String pathName = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
		File xmlFile = new File(pathName);
		File tmp = new File(pathName + ".tmp");
		try {
			if (!xmlFile.exists()) {
				xmlFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("IOException",
					"exception in createNewFile() method");
		}
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(tmp);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", "can't create FileOutputStream");
		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "general");
			for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {
				serializer.startTag(null, "database");
				serializer.startTag(null, "id");
				// The written id is the list position, not the entry's db id, so reordering and
				// deletes renumber the homes. Example: after the middle of three homes is deleted,
				// the file holds ids 0 and 1.
				serializer.attribute(null, "id", "" + i);
				serializer.text("" + i);
				serializer.endTag(null, "id");
				serializer.startTag(null, "networkType");
				serializer.text(ModifyInfo.mdbList.get(i).getDb_networkType());
				serializer.endTag(null, "networkType");
				serializer.startTag(null, "name");
				serializer.text(ModifyInfo.mdbList.get(i).getDb_name());
				serializer.endTag(null, "name");
				serializer.startTag(null, "mac");
				serializer.text(ModifyInfo.mdbList.get(i).getMac());
				serializer.endTag(null, "mac");
				serializer.endTag(null, "database");
			}
			serializer.endTag(null, "general");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
			tmp.renameTo(xmlFile);
		} catch (Exception e) {
			Log.e("Exception",
					"error occurred while creating xml file");
			tmp.delete();
		}
	}

	/**
	 * dom解析database.xml
	 */
	private void domParseXML() {
		String pathName = MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/database.xml";
		Log.i("xda", "database.xml的路径：" + pathName);
		File xmlpath = new File(pathName);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations so no external entities get resolved
		try {
			// If the parser does not support this feature, entity expansion is switched off
			// instead.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			factory.setExpandEntityReferences(false);
		}

		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		Document document = null;
		try {
			document = builder.parse(xmlpath);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (document == null) {
			return;
		}
		Element element = document.getDocumentElement();
		NodeList databases = element.getElementsByTagName("database");
		for (int i = 0; i < databases.getLength(); i++) {
			Element database = (Element) databases.item(i);
			Element id = (Element) database.getElementsByTagName("id").item(0);
			String mid = id.getFirstChild().getNodeValue();
			Element tn = (Element) database.getElementsByTagName("networkType").item(0);
			String networktype = tn.getFirstChild().getNodeValue();
			Element en = (Element) database.getElementsByTagName("name").item(0);
			String mname = en.getFirstChild().getNodeValue();
			Element ma = (Element) database.getElementsByTagName("mac").item(0);
			String mac = ma.getFirstChild().getNodeValue();
			HomeSelectInfo homeSelectInfo = new HomeSelectInfo();
			// Only the entry whose name equals the stored "name" is marked checked; with no stored
			// name, none is.
			if (mname.equals(choose)) {
				homeSelectInfo.setDb_isck("1");
				MLog.i("choose", "  显示选中的是: " + sp.getString("name", null) + "  " + en);
			} else {
				homeSelectInfo.setDb_isck("0");
			}
			homeSelectInfo.setDb_name(mname);
			homeSelectInfo.setDb_id(Integer.parseInt(mid));
			homeSelectInfo.setDb_networkType(networktype);
			// Parsed entries have isnew "0" and an on-disk name equal to their name. A later
			// rename then shows up as a difference between the two.
			homeSelectInfo.setChanggename(mname);
			homeSelectInfo.setIsnew("0");
			homeSelectInfo.setMac(mac);
			ModifyInfo.mdbList.add(homeSelectInfo);
		}
	}
	/**
	 * Sets the list height to cover all rows, so the footer's add button sits right below them. If
	 * that height no longer fits under the title bar and status bar, the footer is swapped for the
	 * fixed btn_add_db button; when it fits again, the footer comes back. Equal heights change
	 * nothing.
	 */
	public void setListViewHeightBasedOnChildren() {
		getStatusBarHeight();
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int makeheigth = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// Each row is inflated fresh and measured without constraints to get its natural
			// height.
			View listItem = listAdapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			makeheigth = listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		// The height is the sum of the rows, plus one divider per row and one more, plus the
		// height of the last measured row. Example: three 100 px rows with 2 px dividers give 300
		// + 8 + 100 = 408.
		params.height = totalHeight
				+ (list.getDividerHeight() * (listAdapter.getCount() + 1))
				+ makeheigth;
		MLog.i("choose","  listview高度是:   "+params.height);
		list.setLayoutParams(params);

		int mHeight = getWindowManager().getDefaultDisplay().getHeight();// 手机总高度
		int rHeight = totalHeight
				+ (list.getDividerHeight() * (listAdapter.getCount() + 1))
				+ makeheigth;// 控件总高度

		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rl_titel.measure(w, h);
		int title_height = rl_titel.getMeasuredHeight();
		MLog.i("choose","  屏幕rl_titel高度是:   "+title_height);
		MLog.i("choose","  屏幕高度是:   "+mHeight);
		MLog.i("choose","  状态栏高度是:   "+statusBarHeight);
		// Space left for the list. If no status bar resource was found, statusBarHeight is still
		// -1 and adds one pixel.
		mHeight=mHeight-title_height-statusBarHeight;

		if (isaddfooter) {
			if (mHeight < rHeight) {
				list.removeFooterView(footer);
				btn_add_db.setVisibility(View.VISIBLE);
				isaddfooter = false;
			}
		} else {
			if (mHeight > rHeight) {
				btn_add_db.setVisibility(View.GONE);
				list.addFooterView(footer);
				isaddfooter = true;
			}
		}

	}
	/**
	 * Looks up the platform's status_bar_height dimension and leaves the field unchanged when the
	 * resource id is 0.
	 */
	public void getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
	}



	/**
	 * Created on the main thread, so the list changes here run on the UI thread. Message 1 comes
	 * from isSingClick once a click turned out to be single: every checked entry is replaced by an
	 * unchecked copy, and then the entry at changeposition becomes the checked one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					for (int i = 0; i < ModifyInfo.mdbList.size(); i++) {
						if (ModifyInfo.mdbList.get(i).getDb_isck().equals("1")) {
							HomeSelectInfo homeSelectInfo = new HomeSelectInfo();
							homeSelectInfo.setDb_id(ModifyInfo.mdbList.get(i).getDb_id());
							homeSelectInfo.setDb_isck("0");
							homeSelectInfo.setDb_name(ModifyInfo.mdbList.get(i).getDb_name());
							homeSelectInfo.setDb_networkType(ModifyInfo.mdbList.get(i).getDb_networkType());
							homeSelectInfo.setChanggename(ModifyInfo.mdbList.get(i).getChanggename());
							homeSelectInfo.setIsnew(ModifyInfo.mdbList.get(i).getIsnew());
							homeSelectInfo.setMac(ModifyInfo.mdbList.get(i).getMac());
							ModifyInfo.mdbList.set(i, homeSelectInfo);
						}
					}
					HomeSelectInfo homeSelectInfo = new HomeSelectInfo();
					homeSelectInfo.setDb_id(ModifyInfo.mdbList.get(changeposition).getDb_id());
					homeSelectInfo.setDb_isck("1");
					homeSelectInfo.setDb_name(ModifyInfo.mdbList.get(changeposition).getDb_name());
					homeSelectInfo.setDb_networkType(ModifyInfo.mdbList.get(changeposition).getDb_networkType());
					homeSelectInfo.setChanggename(ModifyInfo.mdbList.get(changeposition).getChanggename());
					homeSelectInfo.setIsnew(ModifyInfo.mdbList.get(changeposition).getIsnew());
					homeSelectInfo.setMac(ModifyInfo.mdbList.get(changeposition).getMac());
					ModifyInfo.mdbList.set(changeposition, homeSelectInfo);

					// The selected home's name and network type become the pending values that the
					// save sequence stores.
					isckname = ModifyInfo.mdbList.get(changeposition).getDb_name().toString();
					networkType = ModifyInfo.mdbList.get(changeposition).getDb_networkType().toString();
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	};



	/**
	 * Empty because getView installs its own click listener on the list, which replaces this one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
								   long id) {
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Reads ModifyInfo.mdbList directly, so each change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		private LayoutInflater mInflater;
		private String dest;
		// Time of the last click counted as a first click; 0 until the first click.
		long mLastTime = 0;
		// Running count of clicks; isSingClick compares it to tell whether another click followed.
		private long onclickTimes = 0;
		private long FocusChangeTimes = 0;
		private int index = -1;

		@Override
		public int getCount() {
			return ModifyInfo.mdbList.size();
		}

		@Override
		public Object getItem(int position) {
			return ModifyInfo.mdbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Entries are replaced by new objects when they change, so an entry's id changes with
			// them.
			return ModifyInfo.mdbList.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(HomeSelectActivity.this).inflate(R.layout.items_home_select_check_item, null);
				viewHolder = new ViewHolder();
				viewHolder.homeSelectItemView = (HomeSelectItemView) convertView.findViewById(R.id.homeslect_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows are cleared before the name and check state are filled in.
			viewHolder.homeSelectItemView.setEmpty();
			String db_name = ModifyInfo.mdbList.get(position)
					.getDb_name();
			viewHolder.homeSelectItemView.SetTextSubnetId(db_name);
			if (ModifyInfo.mdbList.get(position).getDb_isck().equals("1")) {
				 viewHolder.homeSelectItemView.setCheckbox(true);
			}else {
				viewHolder.homeSelectItemView.setCheckbox(false);
			}
			// The same double-click logic is reinstalled on every getView call. Its counter and
			// timestamp live in adapter fields, so they persist across the reinstalls.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// two clicks within 300 ms open the rename dialog, a single click selects the item
					onclickTimes++;
					long curTime = System.currentTimeMillis();
					// Example: a click at 1000 ms takes the single-click path and sets mLastTime
					// to 1000. A click at 1200 ms is 200 ms later, so it opens the rename dialog
					// and sets mLastTime to 900. A third click at 1250 ms is then 350 ms after 900
					// and starts a new single click instead of a second double click.
					if (mLastTime != 0 && curTime - mLastTime < 300) {
						System.out.println("************LIST双击************"+"onclickTimes************"+onclickTimes+ "第" + position + "条");
						{
							mLastTime = curTime - 300;
							showChangeEnterDialog(position);
							isdoubleclik = true;
						}
					} else {
						// The clicked position is kept for the handler, which checks it only if no
						// second click arrives within 300 ms.
						changeposition=position;
						isSingClick(onclickTimes);
						mLastTime = curTime;
					}

				}
			});

			return convertView;
		}
		// After 300 ms on a background thread, it posts message 1 only if the click counter still
		// equals the value captured at the click. In the example above, the thread for click 1
		// sees the count at 2 and posts nothing.
		private void isSingClick(final long times) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (onclickTimes == times) {
						Message message=new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}.start();
		}
		// Caches the item view of a row so that recycled rows skip the lookup.
		class ViewHolder {
			HomeSelectItemView homeSelectItemView;
		}
	};
}
