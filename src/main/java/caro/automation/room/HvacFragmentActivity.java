/*
 * Shows the current room's climate pages in a ViewPager. On create it queries tbl_AirConditioner
 * for the room's AirConditionerNO values, maps 0, 1 and 2 to the two HVAC fragments and the
 * floor-heating fragment, and the pager adapter reads that list for its pages. A message sent to
 * the inner handler repeats the query and refreshes the pager; pausing resets the shared
 * CurrentPage to 0.
 */
package caro.automation.room;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.fragment.hvacFragment.FloorFragment;
import caro.automation.room.fragment.hvacFragment.Hvac1Fragment;
import caro.automation.room.fragment.hvacFragment.Hvac2Fragment;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.ArrayList;

/**
 * 温度管理界面，房间模式
 */
public class HvacFragmentActivity extends FragmentActivity {
	
	/**
	 * Read once when the class loads.
	 */
	public static	int sdk=Build.VERSION.SDK_INT;
	private ViewPager m_vp;

	private Hvac1Fragment Hvac1Fragment;
	private Hvac2Fragment Hvac2Fragment;
	private FloorFragment FloorFragment;
	private int intRoomID;

	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On API 14 and up, disk and network access on the main thread is logged, and a leaked
		// SQLite object kills the process, which is why LoadDataFromDB closes its cursor and
		// database.
		if(sdk>=14){
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		     .detectDiskReads()
		     .detectDiskWrites()
		     .detectNetwork()   // or .detectAll() for all detectable problems
		     .penaltyLog()
		     .build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		     .detectLeakedSqlLiteObjects()
		     .penaltyLog()
		     .penaltyDeath()
		     .build()); 
		}
		sp = getSharedPreferences("configed", MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		m_vp = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps two pages on each side alive, so all three possible pages stay in
        // memory once created.
        m_vp.setOffscreenPageLimit(2);
		// The fragments and list must exist before LoadDataFromDB, because addToList adds these
		// instances to fragmentList.
		Hvac1Fragment = new Hvac1Fragment();
		Hvac2Fragment = new Hvac2Fragment();
		FloorFragment = new FloorFragment();
		fragmentList = new ArrayList<Fragment>();
		intRoomID = ((MyApplication) getApplicationContext()).GetRoomID();
		LoadDataFromDB();
		
		// The adapter is set only after the list is filled, so its first getCount sees the loaded
		// pages.
		m_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));

	}
	protected void onResume() {
		super.onResume();
	}
	private void LoadDataFromDB() {
		String name = sp.getString("name", null);
		MLog.i("wifidevice", "\u6d4b\u8bd5\u9009\u62e9\u6570\u636e\u5e93" + name);
		SQLiteDatabase db = new myDB().OpenDatabaseChoose(name);
		// Results are ordered by AirConditionerNO, so page order follows the number: rows 2 and 0
		// give Hvac1Fragment first, then FloorFragment.
		Cursor cs = db.query("tbl_AirConditioner",new String[] { "AirConditionerNO" }, "RoomID=?",
				new String[] { intRoomID + "" }, null, null,"AirConditionerNO",  null);
		if (cs.moveToFirst()) {
			// The list is cleared only when at least one row comes back; an empty result leaves
			// the pages loaded earlier in place.
			fragmentList.clear();
			for (int j = 0; j < cs.getCount(); j++) {
				addToList(cs.getInt(0));
				cs.moveToNext();
			}
		}

		cs.close();
		db.close();
	}

	private ArrayList<Fragment> fragmentList;

	/**
	 * Numbers outside 0 to 2 add no page.
	 */
	private void addToList(int i) {
		switch (i) {
		case 0:
			fragmentList.add(Hvac1Fragment);
			break;
		case 1:
			fragmentList.add(Hvac2Fragment);
			break;
		case 2:
			fragmentList.add(FloorFragment);
			break;

		default:
			break;
		}
	}


	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the pager.
	 */
	handler handler = new handler();
	class handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDataFromDB();
			// The adapter is told the list changed so it calls getCount again and shows the
			// reloaded pages.
			m_vp.getAdapter().notifyDataSetChanged();

		}
	}

	@Override
	protected void onDestroy() {
		// Fragment references and the list are dropped, and the activity is removed from
		// AppManager's tracking.
		super.onDestroy();
		Hvac1Fragment=null;
		Hvac2Fragment=null;
		FloorFragment=null;
		fragmentList=null;
		AppManager.getInstance().finishActivity(this);
	}
	@Override
	protected void onPause() {
		pblvariables.CurrentPage=0;
		System.out.println("HvacFragmentActivity--- onPause()");
		super.onPause();
	}
	/**
	 * Empty override: the persistable variant saves nothing and does not call super.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
	}



	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// position runs from 0 to getCount() - 1, which matches the fragmentList indices.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
