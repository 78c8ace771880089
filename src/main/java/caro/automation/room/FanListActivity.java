/*
 * Shows the fans of the current room as a list in which each row has an icon, a name and a 0-100
 * seek bar, and sends fan commands over the shared UDP socket. LoadDataFromDB fills
 * marraylistHashMap with one map per fan. getView adds that row's widgets to the map, so the
 * handler and the worker threads can reach them by list position. A seek bar drag snaps to a
 * multiple of 20 and sends gear 1-5, and tapping the icon toggles the fan. A polling thread and a
 * receive thread post messages to myHandlerLight, which makes every widget change on the UI thread
 * and skips refreshes while the user is dragging a bar.
 */
package caro.automation.room;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.publicunit.pblvariables;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FanListActivity extends ListActivity {
	/**
	 * Keys into each per-fan HashMap. Some keys have light names, but they hold fan data:
	 * LIGHT_TYPE_ID stores the FanTypeID column and CURRENT_FANGEARS stores the 0-100 bar value.
	 */
	private static final String CONST_KEY_CAN_DIM = "CAN_DIM";
	private static final String CONST_KEY_CHANNEL_NO = "CHANNEL_NO";
	private static final String CONST_KEY_CURRENT_FANGEARS = "CURRENT_FANGEARS";
	private static final String CONST_KEY_CURRENT_FANSTATUS = "CURRENT_FANSTATUS";
	private static final String CONST_KEY_CURRENT_LEVEL = "CURRENT_LEVEL";
	private static final String CONST_KEY_HAS_UPDATED = "CONST_KEY_HAS_UPDATED";
	private static final String CONST_KEY_DEVICE_ID = "DEVICE_ID";
	private static final String CONST_KEY_ICON = "ICON";
	private static final String CONST_KEY_LIGHT_ID = "LIGHT_ID";
	private static final String CONST_KEY_LIGHT_REMARK = "LIGHT_REMARK";
	private static final String CONST_KEY_LIGHT_TYPE_ID = "LIGHT_TYPE_ID";
	private static final String CONST_KEY_POSITION = "POSITION";
	private static final String CONST_KEY_SEEK_BAR = "SEEK_BAR";
	private static final String CONST_KEY_SUBNET_ID = "SUBNET_ID";
	private static final String CONST_KEY_TARGET_LEVEL = "TARGET_LEVEL";
	private static final String CONST_KEY_TEXT_LIGHT_REMARK = "TEXT_LIGHT_REMARK";
	private static final String CONST_KEY_TEXT_PERCENT = "TEXT_PERCENT";

	/**
	 * Fan type ids 1 to 4 from the FanTypeID column select the fan_1..fan_4 drawables and their
	 * on/off variants. Any other id gives drawable 0.
	 */
	private static final int CONST_LIGHT_TYPE_ID_CHANDELIER = 4;

	private static final int CONST_LIGHT_TYPE_ID_FLUORESCENT = 3;

	private static final int CONST_LIGHT_TYPE_ID_INCANDESCENT = 1;
	private static final int CONST_LIGHT_TYPE_ID_SPOT = 2;
	/**
	 * Values for Message.what handled by myHandlerLight. CLOSE_PAGE has no case there, so the
	 * default branch ignores it.
	 */
	private static final byte CONST_MSG_TYPE_CLOSE_PAGE = 100;
	/**
	 * Its payload is int[4] {status, position, new level, type id}, built by HandleFanOnoff.
	 * REFRESH_LIGHT carries no payload. RECEIVEREFRESH_LIGHT carries int[2] {1-based channel,
	 * 0-100 value}.
	 */
	private static final byte CONST_MSG_TYPE_FAN_ON_AND_OFF = 1;
	private static final byte CONST_MSG_TYPE_RECEIVEREFRESH_LIGHT = 3;
	private static final byte CONST_MSG_TYPE_REFRESH_LIGHT = 2;

	/**
	 * Read once and used in onCreate to apply StrictMode only on API 14 and above.
	 */
	public static int sdk = Build.VERSION.SDK_INT;
	private udp_socket myClassUDP;
	private SharedPreferences sp;

	/**
	 * One map per fan, in query order, so a list index equals the row position and the POSITION
	 * key. The UI thread and both worker threads read and write it.
	 */
	ArrayList<HashMap<String, Object>> marraylistHashMap = new ArrayList<HashMap<String, Object>>();
	private EfficientAdapter moMyAdapter;
	private Thread moThreadReadFanStatus = null;
	private Thread ThreadReceiveLightValueTest = null;
	/**
	 * When true, ReadAllFansFromDevice returns false partway through a pass, so no refresh is
	 * posted.
	 */
	@SuppressWarnings("unused")
	private boolean mblnSuspendThread = false;
	/**
	 * Set in onStartTrackingTouch and cleared in onStopTrackingTouch. While it is set, the threads
	 * and the handler skip refreshes so polled values don't move the bar under the user's finger.
	 */
	private boolean mblnIsTouchingSeekbarFromUser = false;
	/**
	 * Loop conditions of the two worker threads. onPause clears them, and onResume sets them again
	 * before it starts new threads.
	 */
	public boolean blnThreadRunning = true;
	public boolean blnThreadReiceve = true;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		Log.i("lifeciycle", "fan --onCreate");
		// The VM policy uses penaltyDeath, so a leaked SQLite cursor or database ends the process
		// while MyApplication.StrictMode_Flag is on.
		if (MyApplication.StrictMode_Flag) {
			if (sdk >= 14) {
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork() // or
																				// .detectAll()
																				// for
																				// all
																				// detectable
																				// problems
						.penaltyLog().build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
			}
		}
		// Every exception during setup is swallowed, so a failure part way leaves a half-built
		// screen with no error shown.
		try {

			super.onCreate(savedInstanceState);

			WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			// in case wifi is disabled, open it
			if (!wifi.isWifiEnabled()) {
				wifi.setWifiEnabled(true);
			}
			Log.e("获得连接IP", intToIp(wifi.getConnectionInfo().getIpAddress()));
			Log.v("BreadPoint", "这是一个断点");

			System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb lllllligt");

			// The application object supplies the shared UDP socket wrapped by myClassUDP and the
			// room whose fans are listed.
			MyApplication oMyApp = (MyApplication) this.getApplicationContext();
			myClassUDP = new udp_socket(oMyApp.GetUDPSocket());
			int intRoomID = oMyApp.GetRoomID();
			Log.v("BreadPoint", "这是一个断点");
			oMyApp.SetStopWaitForReadingLightStatusInRoom(false);
			// sp must be assigned before LoadDataFromDB, which reads its "name" entry to choose
			// the database file.
			sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
			// The data is loaded before the adapter is set, so getCount sees the rows on the first
			// layout.
			LoadDataFromDB(intRoomID);
			EfficientAdapter moMyAdapter = new EfficientAdapter(this);
			setListAdapter(moMyAdapter);
			moThreadReadFanStatus = new Thread(new ThreadReadAndUpdateFanStatus());
			moThreadReadFanStatus.start();
			ThreadReceiveLightValueTest = new Thread(new ThreadReceiveFansValue());
			ThreadReceiveLightValueTest.start();
			final ListView listview = getListView();
			// A cache color hint of 0 (transparent) keeps the list's custom row backgrounds from
			// being painted over while scrolling.
			listview.setCacheColorHint(0);

		} catch (Exception e) {

		}
	}

	@Override
	public void onStart() {
		Log.i("lifeciycle", "fan---onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.i("lifeciycle", "fan---onResume");
		// Each flag is set back to true before its thread starts. Otherwise a new thread started
		// after onPause would leave its loop at once.
		blnThreadRunning = true;
		moThreadReadFanStatus = new Thread(new ThreadReadAndUpdateFanStatus());
		moThreadReadFanStatus.start();

		blnThreadReiceve = true;
		ThreadReceiveLightValueTest = new Thread(new ThreadReceiveFansValue());
		ThreadReceiveLightValueTest.start();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("lifeciycle", "fan---onPause");
		// The threads are not interrupted. Clearing the flag only ends a loop at its next check,
		// so the polling thread can go on for up to its 5-second sleep.
		if (moThreadReadFanStatus != null) {
			if (moThreadReadFanStatus.isAlive()) {
				Log.i("BUG", "Ligth moThreadReadLightStatus = false");
				blnThreadRunning = false;
			}
		}
		if (ThreadReceiveLightValueTest != null) {
			if (ThreadReceiveLightValueTest.isAlive()) {
				blnThreadReiceve = false;
			}
		}
	}

	@Override
	public void onStop() {
		Log.i("lifeciycle", "onStop");
		super.onStop();
	}

	public void onDestroy() {
		Log.i("lifeciycle", "onDestroy");
		// Only the polling thread's flag is cleared here. onPause has already cleared both flags
		// before this point.
		if (moThreadReadFanStatus != null) {
			if (moThreadReadFanStatus.isAlive()) {
				Log.i("BUG", "Ligth moThreadReadLightStatus = false");
				blnThreadRunning = false;
			}

		}
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}

	public String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
				+ (i >> 24 & 0xFF);
	}

	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there.
	 * Background threads send messages here instead of touching views.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandlerLight = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONST_MSG_TYPE_FAN_ON_AND_OFF:
				// Unpacks the int[4] built by HandleFanOnoff: status 1 or 0, row position, new bar
				// value 0-100, and fan type id.
				int[] arrayResult = (int[]) msg.obj;
				int intSuccess = arrayResult[0];
				int intPst = arrayResult[1];
				int intNewLevel = arrayResult[2];
				int fanImgType = arrayResult[3];
				Log.i("FANTEST", "intNewLevel in handle == " + intNewLevel);
				RefreshUIFromOnOffByMsg(intSuccess, intPst, intNewLevel, fanImgType);
				super.handleMessage(msg);
				break;
			case CONST_MSG_TYPE_REFRESH_LIGHT:
				// A polling refresh that arrives during a drag is dropped. The next 5-second poll
				// sends another.
				if (!mblnIsTouchingSeekbarFromUser) {
					RefreshUIAfterReadLightStatus();
					Log.v("breakPoint", "begin to RefreshUIAfterReadLightStatus()");
					super.handleMessage(msg);
				}
				break;
			case CONST_MSG_TYPE_RECEIVEREFRESH_LIGHT:
				// The break sits inside this if, so during a drag control falls through to the
				// default case, which does nothing.
				if (!mblnIsTouchingSeekbarFromUser) {
					int intSuccess1 = 0;
					int[] arrayResult1 = (int[]) msg.obj;
					int intChs = arrayResult1[0];
					int intGearsToSeekbarValues = arrayResult1[1];
					if (intGearsToSeekbarValues > 0) {
						intSuccess1 = 1;
						// The channel is 1-based and used directly as a list index, so this needs
						// fan rows ordered so that row n-1 is channel n. Example: channel 2 with
						// value 60 updates row 1 to on.
						marraylistHashMap.get(intChs - 1).put(CONST_KEY_CURRENT_FANSTATUS, true);
					}
					if (intGearsToSeekbarValues == 0) {
						intSuccess1 = 0;
						marraylistHashMap.get(intChs - 1).put(CONST_KEY_CURRENT_FANSTATUS, false);
					}
					int intIconType = (Integer) (marraylistHashMap.get(intChs - 1)
							.get(CONST_KEY_LIGHT_TYPE_ID));
					// The widget references are null until getView has bound the row, so both are
					// null-checked before use.
					SeekBar oseekbar = (SeekBar) (marraylistHashMap.get(intChs - 1)
							.get(CONST_KEY_SEEK_BAR));
					if (oseekbar != null) {
						oseekbar.setProgress(intGearsToSeekbarValues);
					}
					ImageButton oimgbtn = (ImageButton) (marraylistHashMap.get(intChs - 1)
							.get(CONST_KEY_ICON));
					int oDrawable = GetDrawableIconStatus(intIconType, intSuccess1);
					if (oimgbtn != null) {
						oimgbtn.setImageResource(oDrawable);
					}
					super.handleMessage(msg);
					break;
				}
			default:
				break;
			}

		}

	};

	/**
	 * Reads the fan_of_room rows of one room, ordered by SequenceNo and then FanRemark, into
	 * marraylistHashMap. Cursor columns 0-5 follow the order of arraystrColumns. HAS_UPDATED and
	 * CURRENT_FANGEARS start at 0. CURRENT_FANSTATUS is not set here; getView adds it on first
	 * bind.
	 */
	private void LoadDataFromDB(int intRoomID) {
		String choose = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + choose);
		SQLiteDatabase oDB = null;
		myDB oClass = null;
		try {
			// Cleared first so that calling it again replaces the rows instead of appending
			// duplicates.
			marraylistHashMap.clear();
			oClass = new myDB();
			oDB = oClass.OpenDatabaseChoose(choose);
			if (oDB != null) {
				Log.v("BreadPoint", "OpenDatabase");

				String strTable = "fan_of_room";
				String[] arraystrColumns = { "FanID", "FanRemark", "SubnetID", "DeviceID",
						"ChannelNo", "FanTypeID" };
				// The room id is an int, so it goes into the selection text directly instead of
				// through selection args.
				String strSelection = " RoomID=" + intRoomID;
				String[] arraystrSelectionArgs = null;
				String strOrderBy = "SequenceNo,FanRemark";
				String strGroupBy = null;
				String strHaving = null;

				Cursor oCursor = oDB.query(strTable, arraystrColumns, strSelection,
						arraystrSelectionArgs, strGroupBy, strHaving, strOrderBy, null);
				oCursor.moveToFirst();

				for (int intI = 0; intI < oCursor.getCount(); intI++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(CONST_KEY_POSITION, intI);
					map.put(CONST_KEY_LIGHT_ID, oCursor.getInt(0));
					map.put(CONST_KEY_LIGHT_REMARK, oCursor.getString(1));
					map.put(CONST_KEY_SUBNET_ID, oCursor.getInt(2));
					map.put(CONST_KEY_DEVICE_ID, oCursor.getInt(3));
					map.put(CONST_KEY_CHANNEL_NO, oCursor.getInt(4));
					map.put(CONST_KEY_LIGHT_TYPE_ID, oCursor.getInt(5));
					map.put(CONST_KEY_HAS_UPDATED, 0);
					map.put(CONST_KEY_CURRENT_FANGEARS, 0);
					marraylistHashMap.add(map);
					oCursor.moveToNext();

				}
				oCursor.close();
				oDB.close();

			} else {
				// With no database the list stays empty, because the map list was already cleared.
				Toast.makeText(
						this.getApplicationContext(),
						"Not found DB!please check your directory of database.it will show fake data for testing following",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {

		} finally {
			// Runs after success or failure, closing the database through myDB even when the query
			// threw.
			if (oClass != null) {
				oClass.CloseDatabase();
			}
		}
	}

	/**
	 * Returns the neutral icon for a fan type, without on/off state. Type 2 gives fan_2, and an
	 * unknown type returns 0.
	 */
	public int GetDrawablIcon(int intIconType) {
		int oDrawable = 0;
		try {
			Context ocontext = this.getApplicationContext();
			ocontext.getResources();
			switch (intIconType) {
			case CONST_LIGHT_TYPE_ID_INCANDESCENT:
				oDrawable = R.drawable.fan_1;
				break;
			case CONST_LIGHT_TYPE_ID_SPOT:
				oDrawable = R.drawable.fan_2;
				break;
			case CONST_LIGHT_TYPE_ID_FLUORESCENT:
				oDrawable = R.drawable.fan_3;
				break;
			case CONST_LIGHT_TYPE_ID_CHANDELIER:
				oDrawable = R.drawable.fan_4;
				break;

			}

		} catch (Exception e) {

		}
		return oDrawable;
	}

	/**
	 * Picks the on or off icon for a fan type. OnOff must be exactly 1 or 0. Example: type 3 with
	 * OnOff 0 gives fan3_off, while OnOff 2 or type 7 returns 0.
	 */
	public int GetDrawableIconStatus(int intIconType, int OnOff) {
		int oDrawable = 0;
		try {

			Context ocontext = this.getApplicationContext();
			ocontext.getResources();
			switch (intIconType) {
			case CONST_LIGHT_TYPE_ID_INCANDESCENT:
				if (OnOff == 1) {
					oDrawable = R.drawable.fan1_on;
				}
				if (OnOff == 0) {
					oDrawable = R.drawable.fan1_off;
				}
				break;
			case CONST_LIGHT_TYPE_ID_SPOT:
				if (OnOff == 1) {
					oDrawable = R.drawable.fan2_on;
				}
				if (OnOff == 0) {
					oDrawable = R.drawable.fan2_off;
				}
				break;
			case CONST_LIGHT_TYPE_ID_FLUORESCENT:
				if (OnOff == 1) {
					oDrawable = R.drawable.fan3_on;
				}
				if (OnOff == 0) {
					oDrawable = R.drawable.fan3_off;
				}
				break;
			case CONST_LIGHT_TYPE_ID_CHANDELIER:
				if (OnOff == 1) {
					oDrawable = R.drawable.fan4_on;
				}
				if (OnOff == 0) {
					oDrawable = R.drawable.fan4_off;
				}
				break;

			}

		} catch (Exception e) {

		}
		return oDrawable;
	}

	/**
	 * Called from the icon click on the UI thread. The stored FANSTATUS decides the direction: an
	 * open fan is sent gear 0 and reported as level 0, and a closed fan is sent the gear from its
	 * stored bar value and reported at that value. A UI update is queued only when the UDP call
	 * returns true.
	 */
	public void HandleFanOnoff(int intPosition, int intLightType) {
		int intCurGears = 0;
		int intcurLigthGearStatus;
		int intNewLevel = 0;
		byte bytSuccess = 0;
		try {
			intcurLigthGearStatus=0;
			// If the row was never bound, FANSTATUS is missing and unboxing it throws. The catch
			// swallows this, so nothing is sent.
			int intNowSeekBarValue = (Integer) marraylistHashMap.get(intPosition).get(
					CONST_KEY_CURRENT_FANGEARS);
			Log.i("FANTEST", "intNowSeekBarValue == " + intNowSeekBarValue);
			// map the 0-100 seekbar value to fan gears 1-5
			if (intNowSeekBarValue > 0 && intNowSeekBarValue <= 20) {
				intCurGears = 1;
			}
			if (intNowSeekBarValue > 20 && intNowSeekBarValue <= 40) {
				intCurGears = 2;
			}
			if (intNowSeekBarValue > 40 && intNowSeekBarValue <= 60) {
				intCurGears = 3;
			}
			if (intNowSeekBarValue > 60 && intNowSeekBarValue <= 80) {
				intCurGears = 4;
			}
			if (intNowSeekBarValue > 80 && intNowSeekBarValue <= 100) {
				intCurGears = 5;
			}
			// Unboxes and then narrows to byte, so ids above 127 become negative Java bytes that
			// carry the same 8-bit pattern.
			byte byteSubnetID = (byte) (int) ((Integer) marraylistHashMap.get(intPosition).get(
					CONST_KEY_SUBNET_ID));
			Log.i("FANTEST", "byteSubnetID == " + byteSubnetID);
			byte byteDeviceID = (byte) (int) ((Integer) marraylistHashMap.get(intPosition).get(
					CONST_KEY_DEVICE_ID));
			Log.i("FANTEST", "byteDeviceID == " + byteDeviceID);
			int intChns = (Integer) marraylistHashMap.get(intPosition).get(CONST_KEY_CHANNEL_NO);
			Log.i("FANTEST", "intChns == " + intChns);
			boolean blnOpen = (Boolean) (marraylistHashMap.get(intPosition)
					.get(CONST_KEY_CURRENT_FANSTATUS));
			Log.i("FANTEST", "blnOpen == " + blnOpen);
	
				if (blnOpen) {
					Log.i("FANTEST", "fan is open");
					if ((myClassUDP.FanGearsSingleChannelControl(byteSubnetID, byteDeviceID, intChns, 0, 0, 0,
							false, false))) {
						bytSuccess = 1;
						intNewLevel = 0;
						intcurLigthGearStatus =0;
					} else {
						bytSuccess = 0;
					}
				}
				if (!blnOpen) {
					Log.i("FANTEST", "fan is close");
					if ((myClassUDP.FanGearsSingleChannelControl(byteSubnetID, byteDeviceID, intChns, intCurGears, 0, 0,
							false, false))) {
						Log.i("FANTEST", "fan is close, send open fan is successful");
						bytSuccess = 1;
						intcurLigthGearStatus =1;
						intNewLevel = intNowSeekBarValue;
					} else {
						bytSuccess = 0;
					}
				}
			if (bytSuccess == 1) {
				int[] arrayResult = { intcurLigthGearStatus, intPosition, intNewLevel, intLightType};
				Log.i("FANTEST", "intcurFanGearStatus == " + intcurLigthGearStatus);
				Log.i("FANTEST", "intPosition == " + intPosition);
				Log.i("FANTEST", "intNewLevel == " + intNewLevel);
				Message oMsg = Message.obtain();
				oMsg.what = CONST_MSG_TYPE_FAN_ON_AND_OFF;
				oMsg.obj = arrayResult;
				myHandlerLight.sendMessage(oMsg);

			}

		} catch (Exception e) {

		} finally {
			// Runs after every attempt, success or not, so the shared UDP wait-cancel flag is left
			// false.
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		}
	}

	/**
	 * Sends one gear command and ignores its result. The caller has already snapped the bar, and
	 * stored state is only updated when the drag ends.
	 */
	public void HandleFanGears(SeekBar oSeekbar, int intPosition, int intGears) {
		try {
			byte byteSubnetID = (byte) (int) ((Integer) marraylistHashMap.get(intPosition).get(
					CONST_KEY_SUBNET_ID));
			byte byteDeviceID = (byte) (int) ((Integer) marraylistHashMap.get(intPosition).get(
					CONST_KEY_DEVICE_ID));
			int intChns = (Integer) marraylistHashMap.get(intPosition).get(CONST_KEY_CHANNEL_NO);
			myClassUDP.FanGearsSingleChannelControl(byteSubnetID, byteDeviceID, intChns, intGears,
					0, 0, false, false);
		} catch (Exception e) {

		}
	}

	/**
	 * Called by the polling thread every 5 seconds and by FanAAsyncTask. It returns true only when
	 * some fan's stored value changed in this pass, which tells the caller to post REFRESH_LIGHT.
	 */
	public boolean ReadAllFansFromDevice() {

		boolean blnNeedToUpdateUI = false;
		int i = 0;
		byte[] arraybyteBufWithoutAA = null;
		try {
			if (marraylistHashMap != null) {
				if (marraylistHashMap.size() > 0) {
					// Resets every row's flag first. UpdateMemOfLightStatus then marks each row it
					// fills, so rows already filled by an earlier packet from the same device are
					// skipped later in the pass.
					for (int intI = 0; intI < marraylistHashMap.size(); intI++) {
						marraylistHashMap.get(intI).put(CONST_KEY_HAS_UPDATED, 0);
					}
					for (int intI = 0; intI < marraylistHashMap.size(); intI++) {
						if ((Integer) marraylistHashMap.get(intI).get(CONST_KEY_HAS_UPDATED) == 0) {
							int intSubnetID = (Integer) marraylistHashMap.get(intI).get(
									CONST_KEY_SUBNET_ID);
							int intDeviceID = (Integer) marraylistHashMap.get(intI).get(
									CONST_KEY_DEVICE_ID);
							byte byteSubnetID = (byte) intSubnetID;
							byte byteDeviceID = (byte) intDeviceID;
							Log.i("READ", "byteSubnetID==" + byteSubnetID);
							Log.i("READ", "byteDeviceID==" + byteDeviceID);
							Log.i("READ", "正在读取Fans状态");

							if (i != 0) {
								UpdateMemOfLightStatus(arraybyteBufWithoutAA, intSubnetID,
										intDeviceID);
								Log.i("READ", "receive 0034 pakage not null");
								blnNeedToUpdateUI = true;
							} else {
								Log.i("READ", " 收到不0034 FAN DATA" + "");
							}

							// Exits early with false so no refresh is posted for a suspended pass.
							if (mblnSuspendThread) {
								return false;
							}

						}
					}

				}
			}
		} catch (Exception e) {

		}
		return blnNeedToUpdateUI;

	}

	/**
	 * Applies a status packet from one device: byte 9 is the channel count, and byte 9+n is the
	 * gear of channel n. Example: byte 9 = 3 and channel 2 reads byte 11; gear 4 is stored as 80.
	 * A null packet leaves the count at 0, so no row passes the channel check.
	 */
	@SuppressWarnings("unused")
	private void UpdateMemOfLightStatus(byte[] arraybyteRecWithoutAA, int intCurSubnetID,
			int intCurDeviceID) {
		int intTotalChns = 0;

		try {

			if (arraybyteRecWithoutAA != null) {
				intTotalChns = arraybyteRecWithoutAA[9];
				// A packet that reports zero channels carries no gears, so the method returns
				// before touching any row.
				if (intTotalChns == 0) {
					return;
				}

			}
			for (int intI = 0; intI < marraylistHashMap.size(); intI++) {

				int intHasUpdated = (Integer) marraylistHashMap.get(intI).get(
						CONST_KEY_HAS_UPDATED);
				if (intHasUpdated == 0) {// only entries not yet updated in this pass
					int intSubnetID = (Integer) marraylistHashMap.get(intI).get(
							CONST_KEY_SUBNET_ID);
					int intDeviceID = (Integer) marraylistHashMap.get(intI).get(
							CONST_KEY_DEVICE_ID);
					int intChnsNo = (Integer) marraylistHashMap.get(intI).get(
							CONST_KEY_CHANNEL_NO);

					// The channel must lie in 1..channel count, and the row must match both the
					// subnet and device of the packet.
					if ((intChnsNo > 0) & (intChnsNo <= intTotalChns)) {
						if (intCurSubnetID == intSubnetID) {
							if (intCurDeviceID == intDeviceID) {
								int intCurFansGears = arraybyteRecWithoutAA[intChnsNo + 9];
								// Flagging the row is what makes RefreshUIAfterReadLightStatus
								// apply the new value on the UI thread.
								marraylistHashMap.get(intI).put(CONST_KEY_HAS_UPDATED, 1);
								marraylistHashMap.get(intI).put(CONST_KEY_CURRENT_FANGEARS,
										intCurFansGears * 20);

							}
						}
					}
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Runs one read pass off the main thread. onPostExecute runs on the UI thread and posts a
	 * refresh unless the user is dragging.
	 */
	public class FanAAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.v("MyTask", "onPreExecute");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return ReadAllFansFromDevice();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (mblnIsTouchingSeekbarFromUser) {

				} else {
					Message message = new Message();
					message.what = CONST_MSG_TYPE_REFRESH_LIGHT;
					myHandlerLight.sendMessage(message);
					Log.v("MyTask", "seedMessage(message)");
				}
			}
			Log.v("MyTask", "onPostExecute");
		}

	}

	/**
	 * Applies an on/off result to one row. It sets the bar, then the icon, then the stored status.
	 * If the row's widgets are null, the exception is swallowed before the status is recorded.
	 */
	private void RefreshUIFromOnOffByMsg(int intSuccess, int intPosition, int intNewLevel,
			int fanImgType) {
		try {
			SeekBar oseekbar = (SeekBar) marraylistHashMap.get(intPosition).get(CONST_KEY_SEEK_BAR);
			oseekbar.setProgress(intNewLevel);
			ImageButton oimgbtn = (ImageButton) marraylistHashMap.get(intPosition).get(CONST_KEY_ICON);
			int oDrawable = GetDrawableIconStatus(fanImgType, intSuccess);
			oimgbtn.setImageResource(oDrawable);

			if (intSuccess == 1) {
				marraylistHashMap.get(intPosition).put(CONST_KEY_CURRENT_FANSTATUS, true);
			}
			if (intSuccess == 0) {
				marraylistHashMap.get(intPosition).put(CONST_KEY_CURRENT_FANSTATUS, false);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Pushes stored values to the widgets of rows flagged by a read pass. A value of 1-100 shows
	 * the on icon and 0 the off icon; any other value leaves the icon unchanged. Rows whose icon
	 * is hidden are not redrawn.
	 */
	private void RefreshUIAfterReadLightStatus() {

		try {

			ImageButton oimgbtn;
			SeekBar oseekbar;
			int intCurLigthLevel;
			int intFanStatus = 0;
			int oDrawable;
			if (marraylistHashMap != null) {
				for (int intI = 0; intI < marraylistHashMap.size(); intI++) {
					int intHasUpdated = (Integer) marraylistHashMap.get(intI).get(
							CONST_KEY_HAS_UPDATED);
					oimgbtn = (ImageButton) (marraylistHashMap.get(intI).get(CONST_KEY_ICON));
					int intFanType = (Integer) marraylistHashMap.get(intI).get(
							CONST_KEY_LIGHT_TYPE_ID);
					if (intHasUpdated == 1) {
						if (oimgbtn != null) {
							if (oimgbtn.isShown()) {
			
								intCurLigthLevel = (Integer) marraylistHashMap.get(intI).get(
										CONST_KEY_CURRENT_FANGEARS);
								if (intCurLigthLevel > 0 && intCurLigthLevel <= 100) {
									intFanStatus = 1;
									oDrawable = GetDrawableIconStatus(intFanType, intFanStatus);
									oimgbtn.setImageResource(oDrawable);
									marraylistHashMap.get(intI).put(
											CONST_KEY_CURRENT_FANSTATUS, true);
								} else if (intCurLigthLevel == 0) {
									intFanStatus = 0;
									oDrawable = GetDrawableIconStatus(intFanType, intFanStatus);
									oimgbtn.setImageResource(oDrawable);
									marraylistHashMap.get(intI).put(
											CONST_KEY_CURRENT_FANSTATUS, false);
								}
								Log.i("FANTEST", "intFanType==" + intFanType);
								Log.i("FANTEST", "intFanStatus==" + intFanStatus);
								Log.i("FANTEST",
										"oimgbtn != null,---oimgbtn.setImageResource(oDrawable);");
							

								oseekbar = (SeekBar) marraylistHashMap.get(intI).get(
										CONST_KEY_SEEK_BAR);
								if (oseekbar != null) {
									oseekbar.setProgress(intCurLigthLevel);

								}
								marraylistHashMap.get(intI).put(CONST_KEY_CURRENT_FANGEARS,
										intCurLigthLevel);
							}
						}
						// The flag is cleared even for hidden rows, so each flag is used once and
						// the next pass must set it again.
						marraylistHashMap.get(intI).put(CONST_KEY_HAS_UPDATED, 0);
					}

				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Binds each map in marraylistHashMap to a fan_item_test row. getItem and getItemId both
	 * return the position itself.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public void RefreshListView() {
			try {
				notifyDataSetChanged();
			} catch (Exception e) {

			}

		}

		public EfficientAdapter(Context context) {
			try {

				mInflater = LayoutInflater.from(context);
			} catch (Exception e) {

			}
		}

		public int getCount() {

			int intSize = 0;
			try {
				intSize = marraylistHashMap.size();
			} catch (Exception e) {

			}
			return intSize;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			try {

				final int intPst = position;
				ViewHolder holder;
				// A row view is inflated only when the list has none to recycle. Its widgets are
				// cached in a ViewHolder tag so later binds skip findViewById on the holder.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.fan_item_test, null);
					holder = new ViewHolder();
					holder.holder_text_remark = (TextView) convertView
							.findViewById(R.id.txtLightRemark);
					holder.holder_icon = (ImageButton) convertView.findViewById(R.id.icon);

					holder.holder_seekbar = (SeekBar) convertView.findViewById(R.id.seekbar);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Only odd positions get fanitem_bg. Even positions keep the layout's own
				// background.
				if (intPst % 2 != 0) {
					convertView.setBackgroundResource(R.drawable.fanitem_bg);
				}
				// The first bind sets the stored status to off until a device read or a user action
				// sets it again.
				if (!marraylistHashMap.get(intPst).containsKey(CONST_KEY_CURRENT_FANSTATUS)) {
					marraylistHashMap.get(intPst).put(CONST_KEY_CURRENT_FANSTATUS, false);
				}

				// Storing the row's widgets in its map lets the handler and threads reach them by
				// position without going through the ListView.
				marraylistHashMap.get(position).put(CONST_KEY_ICON,
						(ImageButton) convertView.findViewById(R.id.icon));

				marraylistHashMap.get(position).put(CONST_KEY_TEXT_LIGHT_REMARK,
						(TextView) convertView.findViewById(R.id.txtLightRemark));

				marraylistHashMap.get(position).put(CONST_KEY_SEEK_BAR,
						(SeekBar) convertView.findViewById(R.id.seekbar));

				ImageButton oimgbtn = (ImageButton) marraylistHashMap.get(position).get(
						CONST_KEY_ICON);
				// If findViewById found no icon, the holder's cached widgets are used instead.
				if (oimgbtn == null) {
					marraylistHashMap.get(position).put(CONST_KEY_ICON, holder.holder_icon);
					marraylistHashMap.get(position).put(CONST_KEY_TEXT_LIGHT_REMARK,
							holder.holder_text_remark);
					marraylistHashMap.get(position).put(CONST_KEY_SEEK_BAR, holder.holder_seekbar);
				}
				final Integer intIconType = (Integer) (marraylistHashMap.get(position)
						.get(CONST_KEY_LIGHT_TYPE_ID));
				final ImageButton oimgbtn1 = (ImageButton) (marraylistHashMap.get(position)
						.get(CONST_KEY_ICON));
				// Shows the neutral icon first. A later status refresh or user action swaps it for
				// the on or off version.
				int oDrawable = GetDrawablIcon(intIconType);
				oimgbtn1.setImageResource(oDrawable);

				String strText = (String) marraylistHashMap.get(position).get(CONST_KEY_LIGHT_REMARK);
				holder.holder_text_remark.setText(strText);

				final SeekBar oSeekbar = (SeekBar) (marraylistHashMap.get(position)
						.get(CONST_KEY_SEEK_BAR));
				// A maximum of 100 gives five bands of 20, one per gear. Visibility 0 is
				// View.VISIBLE.
				oSeekbar.setMax(100);
				oSeekbar.setVisibility(0);

				oSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						mblnIsTouchingSeekbarFromUser = false;
						marraylistHashMap.get(intPst).put(CONST_KEY_CURRENT_FANGEARS,
								oSeekbar.getProgress());
						Log.i("FANTEST", "oSeekbar.getProgress() in stopTrack == "
								+ oSeekbar.getProgress());
						if (oSeekbar.getProgress() > 0) {
							marraylistHashMap.get(intPst).put(CONST_KEY_CURRENT_FANSTATUS, true);
							Log.i("FANTEST", "oSeekbar.getProgress() > 0");
						} else {
							marraylistHashMap.get(intPst).put(CONST_KEY_CURRENT_FANSTATUS, false);
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Blocks refreshes for the whole drag and shows the on icon at once,
						// before any command is sent.
						mblnIsTouchingSeekbarFromUser = true;
						ImageButton mimgbtn;

						int myDrawable;
						mimgbtn = (ImageButton) marraylistHashMap.get(intPst).get(CONST_KEY_ICON);

						myDrawable = GetDrawableIconStatus(intIconType, 1);

						mimgbtn.setImageResource(myDrawable);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only user drags act here. The snapping setProgress calls come back with
						// fromUser false, so they don't recurse or send again.
						if (fromUser) {
							ImageButton mimgbtn;

							int myDrawable;
							// Dragging to 0 only shows the off icon. No command is sent for gear 0
							// from the bar.
							if (progress == 0) {
								mimgbtn = (ImageButton) marraylistHashMap.get(intPst).get(
										CONST_KEY_ICON);

								myDrawable = GetDrawableIconStatus(intIconType, 0);

								mimgbtn.setImageResource(myDrawable);
								Log.i("FANTEST", "oSeekbar.getProgress() =="
										+ oSeekbar.getProgress());
							}
							// Snaps to the top of the band and sends that band's gear. Example:
							// progress 37 snaps to 40 and sends gear 2. Each user change inside a
							// band sends again.
							if (progress > 0 && progress <= 20) {
								oSeekbar.setProgress(20);
								HandleFanGears(oSeekbar, intPst, 1);
							}
							if (progress > 20 && progress <= 40) {
								oSeekbar.setProgress(40);
								HandleFanGears(oSeekbar, intPst, 2);
							}
							if (progress > 40 && progress <= 60) {
								oSeekbar.setProgress(60);
								HandleFanGears(oSeekbar, intPst, 3);
							}
							if (progress > 60 && progress <= 80) {
								oSeekbar.setProgress(80);
								HandleFanGears(oSeekbar, intPst, 4);
							}
							if (progress > 80 && progress <= 100) {
								oSeekbar.setProgress(100);
								HandleFanGears(oSeekbar, intPst, 5);
							}

						}
					}

				});

				// Tapping the icon toggles the fan on or off.
				oimgbtn1.setOnClickListener(new View.OnClickListener() {
					// Toggles through HandleFanOnoff using this row's position and fan type
					// captured at bind time.
					public void onClick(View v) {
						HandleFanOnoff(intPst, intIconType);
					}
				});

			} catch (Exception e) {

			}
			return convertView;
		}

		class ViewHolder {
			TextView holder_text_remark;
			ImageButton holder_icon;
			SeekBar holder_seekbar;
		}
	}

	/**
	 * Polls while blnThreadRunning is true and posts REFRESH_LIGHT unless a drag is in progress,
	 * then sleeps 5 seconds. An interrupt clears the flag, which ends the loop.
	 */
	class ThreadReadAndUpdateFanStatus implements Runnable {

		public void run() {
			Log.i("BUGThread", "Fan ThreadUpdateLightStatus is running");
			while (blnThreadRunning) {

				System.out.println("while (blnThreadRunning) {-----------Fan");
				try {
					if (ReadAllFansFromDevice()) {
						if (mblnIsTouchingSeekbarFromUser) {

						} else {
							Message message = new Message();
							message.what = CONST_MSG_TYPE_REFRESH_LIGHT;
							myHandlerLight.sendMessage(message);
							Log.v("BUGThread", "seedMessage(message)");
						}
					}
					// The sleep sets the poll interval. onPause's flag change is only seen after
					// it ends.
					Thread.sleep(5000);

				} catch (InterruptedException e) {

					blnThreadRunning = false;

				}
			}

		}
	}

	/**
	 * Loops while blnThreadReiceve is true, walking every row and reading its subnet and device
	 * ids. It sends nothing while the user is dragging a bar.
	 */
	class ThreadReceiveFansValue implements Runnable {

		@Override
		public void run() {
			byte byteSubnetID, byteDeviceID;
			byte[] byteReceiveLigthValues = null;
			while (blnThreadReiceve) {
				try {

					if (marraylistHashMap != null) {

						int i = 0;

						for (int intI = 0; intI < marraylistHashMap.size(); intI++) {

							byteSubnetID = (byte) (int) ((Integer) marraylistHashMap.get(intI).get(
									CONST_KEY_SUBNET_ID));
							byteDeviceID = (byte) (int) ((Integer) marraylistHashMap.get(intI).get(
									CONST_KEY_DEVICE_ID));
							Log.i("CHECK", "subID = " + byteSubnetID + " and devID = "
									+ byteDeviceID);

							Log.i("BUGThread", "接收fan广播线程正在运行");
							if (mblnIsTouchingSeekbarFromUser) {

							} else {
								// Uses byte 9 of the packet as a 1-based channel and byte 11 as
								// its gear, scaled by 20. Example: channel 2 with gear 3 stores 60
								// in row 1 and sends {2, 60} to the handler.
								if (i != 0) {
									int chs = byteReceiveLigthValues[9];
									int ligthValue = byteReceiveLigthValues[11];
									int arrayResult[] = new int[] { chs, ligthValue * 20 };
									Log.i("b", "chs = " + chs);
									Log.i("BUGThread", "ligthValue = " + ligthValue);

									// The channel doubles as the list index, with the same
									// row-order rule that the RECEIVEREFRESH_LIGHT handler relies
									// on.
									marraylistHashMap.get(chs - 1).put(CONST_KEY_CHANNEL_NO, chs);
									marraylistHashMap.get(chs - 1).put(
											CONST_KEY_CURRENT_FANGEARS, ligthValue * 20);
									Message message = Message.obtain();
									message.what = CONST_MSG_TYPE_RECEIVEREFRESH_LIGHT;
									message.obj = arrayResult;
									myHandlerLight.sendMessage(message);
									Log.i("FANTEST", "byteReceiveFanValues != null");
								}
							}
						}

					}
				} catch (Exception e) {
				}
			}
		}
	}

}
