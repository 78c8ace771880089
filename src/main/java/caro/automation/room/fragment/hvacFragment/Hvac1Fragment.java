/*
 * Shows and controls one room air conditioner on a pull-to-refresh page, picking one of three
 * paths by mbyteAcNo, which LoadDataFromDB takes from the room's database row. Paths 0 and 1 send
 * full state commands over UDP (an 8-byte old-protocol or 9-byte new-protocol payload). They learn
 * the unit's state from replies that EventBus delivers to onEvent, which fills the setting fields
 * and posts to moHandlerHVAC so the views are redrawn on the main thread. Path 2 sends one-byte
 * command codes on opcode 0xE01C, keeps power, mode, fan and setpoints in SharedPreferences, and
 * redraws itself locally. Status reads run on background threads when the page becomes visible or
 * resumes, and on pull-to-refresh; onPause publishes a snapshot of the settings into
 * pblvariables.ac1DataToDB.
 */
package caro.automation.room.fragment.hvacFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;
import caro.automation.utils.NetUtils;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Hvac1Fragment extends Fragment {

	protected static final String TAG = "Hvac1Fragment";
	Context context;
	private View mMainView;
	private PullToRefreshScrollView pullToRefreshScrollView;// 主要的scrollview
															// 容纳三个子条目
	private ScrollView  mScrollView;
	private ImageView iv_mode;
	private ImageView iv_fan;
	private TextView tv_room_tem;
	private TextView tv_room_unit;
	private TextView tv_cur_tem;
	private TextView tv_cur_unit;
	private TextView tv_fan_mode;// 不同模式下显示不同风量的文本视图
	private TextView tv_tem_mode;// 当前模式
	private TextView tv_ac_status;// ac状态是否是关闭状态
	private TextView tv_ac_no;// air condition No.1 or air condition No.2
	private LinearLayout ll_panel;

	private static final int CONST_TIME_OUT = 2000;

	/**
	 * Values of mbyteAcNo: 0 selects the old-protocol commands and packet layout, 1 the
	 * new-protocol ones, and 2 (set by LoadDataFromDB when AirConditionerType is 1) the
	 * preference-driven command-code path.
	 */
	private static final int CONST_AC_NO_ONE = 0;
	private static final int CONST_AC_NO_TWO = 1;

	/**
	 * Power byte sent as the first field of a state command and read back from status replies;
	 * SetCtrlsVisible_for_AC_OnOff treats any value other than these two as an unknown state.
	 */
	private static final int CONST_AC_ON = 1;

	private static final int CONST_AC_OFF = 0;

	private static final String CONST_AC_MODE_COOL_NOTE = "Cool";
	private static final String CONST_AC_MODE_HEAT_NOTE = "Heat";
	private static final String CONST_AC_MODE_AUTO_NOTE = "Auto";
	private static final String CONST_AC_MODE_FAN_NOTE = "FAN";
	private static final String CONST_FAN_AUTO_NOTE = "Auto";
	private static final String CONST_FAN_HIGH_NOTE = "High";
	private static final String CONST_FAN_MEDIUM_NOTE = "Medium";
	private static final String CONST_FAN_LOW_NOTE = "Low";

	private static final byte CONST_FLAG_Disable = (byte) 0;
	private ImageButton oimgACon;
	private ImageButton oimgACOff;
	private ImageButton oimgTmpDown;
	private ImageButton oimgTmpUp;
	private Button oimgModeAuto;
	private Button oimgModeCool;
	private Button oimgModeHeat;
	private Button oimgModeFAN;
	private Button oimgFanSpeedAuto;
	private Button oimgFanSpeedHigh;
	private Button oimgFanSpeedMedium;
	private Button oimgFanSpeedLow;

	/**
	 * The what codes handled by moHandlerHVAC. Background threads and onEvent post these so that
	 * every view change happens on the main thread.
	 */
	private static final int HANDLER_UPDATE_UNIT = 0;
	private static final int HAHDLER_UPDATE_PARAMS = 1;
	private static final int CONST_HANDLER_UPDATE_FAILED = 2;
	private static final int CONST_FINISH_REFRESH = 3;
	private static final int CONST_GET_CUR_TEM = 4;

	/**
	 * Mode numbers as carried in the high nibble of the mode-and-speed byte. UpdateInterface(10,
	 * ...) uses the same numbering to pick the mode icon and which setpoint to show.
	 */
	private static final byte const_mode_cool = (byte) 0;
	private static final byte const_mode_heat = (byte) 1;
	private static final byte const_mode_fan = (byte) 2;
	private static final byte const_mode_auto = (byte) 3;

	/**
	 * Fan speed numbers as carried in the low nibble of the mode-and-speed byte.
	 * UpdateInterface(9, ...) uses the same numbering to pick the fan icon.
	 */
	private static final byte const_fan_speed_anto = (byte) 0;
	private static final byte const_fan_speed_high = (byte) 1;
	private static final byte const_fan_speed_medium = (byte) 2;
	private static final byte const_fan_speed_low = (byte) 3;

	/* 风速列表 */
	private byte[] marraybyteFanSpeed = null;
	/* 模式列表 */
	private byte[] marraybyteMode = null;
	private byte FanSpeedAutoFlag;
	private byte FanSpeedHighFlag;
	private byte FanSpeedMedFlag;
	private byte FanSpeedLowFlag;
	private byte ModeCoolFlag;
	private byte ModeHeatFlag;
	private byte ModeFanFlag;
	private byte ModeAutoFlag;
	private byte ModeDryFlag;

	private byte[] marrayUDPReceive = null;
	private boolean mblnSuccessReadTempType = false;// 是否已经成功读取到单位
	/**
	 * Makes the unit label update in HANDLER_UPDATE_UNIT run only once while this fragment
	 * instance lives; later unit replies are ignored.
	 */
	private boolean mblnUpdatedTempType = false;

	/**
	 * Set once a status reply has been parsed. Together with mblnSuccessReadACTable it gates the
	 * temperature buttons and the fan and mode icon updates in UpdateUIByMsg.
	 */
	private boolean mblnSuccessReadCurTemp = false;
	private boolean mblnUpdatedCurTemp = false;// 是否已经更新温度
	/**
	 * Once set, ReadACInfoFromDevice stops asking for the temperature limits. The min and max
	 * fields stay zero until then.
	 */
	private boolean mblnSuccessReadTempRange = false;
	private boolean mblnUpdatedTempRange = false;// 是否已经设置了温度范围

	/* 空调制冷温度以及工作状态的判断 */
	private byte mbytCoolSettingsTMP;
	private byte mbytHeatSettingsTMP;
	private byte mbytAutoSettingsTMP;
	private byte mbytDrySettingsTMP;
	private byte mbytCurTMP;
	/**
	 * Packed byte from status replies: high nibble is the mode, low nibble is the fan speed.
	 * Example: 0x31 gives mode 3 (auto) and fan 1 (high).
	 */
	private byte mbyteModeAndSpeed;
	private byte mbytACONOff;
	private byte mbytLocalFlag;

	private byte mbytACMode;
	private byte mbytFANIndex;

	/**
	 * Second packed mode and speed byte from the status reply, split the same way as
	 * mbyteModeAndSpeed into mbytCurMode and mbytCurSpeed.
	 */
	private byte mbyteCurModeAndSpeed;
	private byte mbytCurSpeed;
	private byte mbytCurMode;

	/**
	 * Setpoint limits per mode, from the limit reply. The temperature buttons only step a setpoint
	 * while it stays strictly above the min or below the max.
	 */
	private byte mbyteMinCool;
	private byte mbyteMaxCool;
	private byte mbyteMinHeat;
	private byte mbyteMaxHeat;
	private byte mbyteMinAuto;
	private byte mbyteMaxAuto;

	/* 当前UDP通信实例 */
	private udp_socket moClassUDP;

	/**
	 * Address of the unit, set by LoadDataFromDB. It is used as the target of every send and as
	 * the filter in PublicMethod.checkByteArray for incoming packets.
	 */
	private byte mbyteSubnetID;
	private byte mbyteDeviceID;
	/**
	 * Chooses the protocol path; see CONST_AC_NO_ONE. When no database row is found it keeps its
	 * default of 0.
	 */
	private byte mbyteAcNo;
	/**
	 * Unit code from the unit-type reply: 1 shows F, and any other value shows ℃.
	 */
	private byte mbyteTempType;

	private static final byte const_ac_cmd_type_onoff = (byte) 0x03;// 开关状态命令
																	// 含义
																	// 后5个字节
	private static final byte const_ac_cmd_type_cur_fan = (byte) 0x09;// 设置风量及风量的命令
																		// 含义
																		// 后5个字节
	private static final byte const_ac_cmd_type_cur_mode = (byte) 0x0a;// 设置模式的命令
																		// 含义
																		// 后5个字节

	private static final byte const_start_pst_of_additional_data_without_aa_packets = (byte) 9;
	private static final byte const_start_pst_of_additional_data_in_full_packets = (byte) 25;

	/**
	 * Runs on the main thread. Every UI update triggered by network replies or background tasks
	 * goes through here.
	 */
	Handler moHandlerHVAC = new Handler() {
		public void handleMessage(Message msg) {
			String strTempUnit;
			switch (msg.what) {
			// 第一步 获取到空调温度单位
			case HANDLER_UPDATE_UNIT:
				// The unit text is written only after a successful read and only once. Example: a
				// reply with byte 9 equal to 1 sets both unit labels to F.
				if (mblnSuccessReadTempType && mblnUpdatedTempType == false) {
					switch (mbyteTempType) {
					case 0:
						strTempUnit = "℃";
						break;
					case 1:
						strTempUnit = "F";
						break;
					default:
						strTempUnit = "℃";
						break;
					}

					tv_room_unit.setText(strTempUnit);
					tv_cur_unit.setText(strTempUnit);
					mblnUpdatedTempType = true;
				}
				break;
			case HAHDLER_UPDATE_PARAMS:
				// 更新控件显示
				UpdateUIByMsg();
				// Any status reply ends a pull-to-refresh that is still in progress, so a refresh
				// finishes as soon as the unit answers.
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case CONST_HANDLER_UPDATE_FAILED:
				// Posted by the 10-second timer in GetDataTask. It only toasts when a refresh is
				// still running, so a refresh that already ended through a status reply shows no
				// failure.
				if (pullToRefreshScrollView.isRefreshing()) {
					pullToRefreshScrollView.onRefreshComplete();
					showToast("failed to reflash");
				}
				break;
			// 完成刷新
			case CONST_FINISH_REFRESH:
				if (pullToRefreshScrollView.isRefreshing()) {
					pullToRefreshScrollView.onRefreshComplete();
				}
				break;
			case CONST_GET_CUR_TEM:
				// msg.obj is the boxed signed byte from byte 10 of the reply, so it prints as a
				// plain number.
				tv_room_tem.setText(msg.obj + "");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Set by the send methods so that the next ThreadUpdateStatusOfHVAC run skips its device read.
	 * The run then clears it, so only one read is skipped per command.
	 */
	private boolean blnHandlerACFlag = false;
	private boolean mblnSuccessReadACTable = false;// 第二步
													// 是否成功的读取到了风速列表和工作模式列表
													// 如果成功的读到了风速列表和工作模式列表，将此标记置为true
	private boolean mblnUpdatedACTable = false;// 第二步
												// 是否更新了风速列表和工作模式列表 如果已经更新，此标记为true。

	private boolean mblnClose_page_in_hvac_of_room = false;// 空调页面是否已经关闭

	/**
	 * Holds both the settings saved by the old and new protocol power-off buttons and all state of
	 * the mbyteAcNo 2 path (AC1_POWER, AC1_MODE, AC1_FAN and the per-mode setpoints).
	 */
	private SharedPreferences sp;
	private int DeviceID;
	private int SubnetID;

	
	Toast toast;
	Thread moThreadUpdateStatusOfHVAC;
	private EventBus eventBus = EventBus.getDefault();

	@Override
	public void onAttach(Activity activity) {
		// Takes the context before the superclass call. The pull-to-refresh listener uses it for
		// the date label and the mobile-network check.
		context = getActivity();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			Log.i(TAG, "onCreate()");
			/* 开始 onCreate */
			mbyteTempType = 0x03;// 初始化默认使用摄氏度


			// The whole view tree is built here rather than in onCreateView, so the views exist
			// before InitEvent and SetCtrlsVisible_for_AC_OnOff run below. onCreateView then only
			// returns mMainView.
			LayoutInflater inflater = this.getActivity().getLayoutInflater();
			final WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
			mMainView = inflater.inflate(R.layout.room_hvac, (ViewGroup) getActivity().findViewById(R.id.viewpager),
					false);
			pullToRefreshScrollView = (PullToRefreshScrollView) mMainView
					.findViewById(R.id.ScrollView01);
			pullToRefreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							// On the mbyteAcNo 2 path a refresh also asks for the room
							// temperature; the reply is shown through CONST_GET_CUR_TEM.
							if(mbyteAcNo==2){
									sendE3E7();
							}
							
							String label = DateUtils.formatDateTime(context,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);

							// Update the LastUpdatedLabel
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							// When not logged in, these shared login counters and flags are reset
							// so that the login logic outside this class starts over.
							if (pblvariables.islogin == false) {
								pblvariables.currentWlanDevice = false;
								pblvariables.isloginIPport = false;
								pblvariables.isloginServer = false;
								pblvariables.sendA2Num = 0;
								pblvariables.sendA5Num = 0;
								pblvariables.sleepTime = 1;
								pblvariables.sendF003 = 0;
								pblvariables.isloginServerInfo = true;
								pblvariables.isloginIPportInfo = true;
							}
							// 如果用户选择了使用指定的网络连接模式，则需要进行额外处理
							if ((pblvariables.NetworkMode_Auto == false)
									&& (pblvariables.currentNetworkMode == 2)
									&& (pblvariables.ishavedomain == false)) {
								// Manual network mode 2 needs a domain and mode 1 needs a server
								// IP. Without one the refresh is ended after 10 ms instead of
								// starting a read.
								showToast("Domain name is null");
								/* 这里应该停止刷新 */
								Message msg = moHandlerHVAC.obtainMessage();
								msg.what = CONST_FINISH_REFRESH;
								moHandlerHVAC.sendMessageDelayed(msg, 10);
							} else if ((pblvariables.NetworkMode_Auto == false)
									&& (pblvariables.currentNetworkMode == 1)
									&& (pblvariables.ishaveserverIP == false)) {
								showToast("Server IP is null");
								/* 这里应该停止刷新 */
								Message msg = moHandlerHVAC.obtainMessage();
								msg.what = CONST_FINISH_REFRESH;
								moHandlerHVAC.sendMessageDelayed(msg, 10);
							}
							// 跳过不满足条件的情况，进入一下步动作
							else {
								// On a mobile connection: if mobile data is allowed and Wi-Fi is
								// off, the read starts at once. If mobile data is not allowed, the
								// refresh is ended. Otherwise the checks below decide.
								if (NetUtils.isMobileConnected(context)) {
									if (pblvariables.isCanMobileNetwork
											&& !wifi.isWifiEnabled()) {
										MLog.e("AC1", "调用异步线程调用移动网络开始发送0033");
										new GetDataTask().execute();
										return;
									} else if (!pblvariables.isCanMobileNetwork) {
										Message msg = moHandlerHVAC
												.obtainMessage();
										msg.what = CONST_FINISH_REFRESH;
										moHandlerHVAC.sendMessageDelayed(msg,
												10);
										MLog.e("AC1", "不启用蜂窝网停止刷新");
										return;
									}
								}
								// When preference mode 0 is selected and Wi-Fi is off, a link
								// broadcast is sent and the refresh is stopped. In all other cases
								// a read task starts.
								if (sp.getInt("selectNetmode", 3) == 0
										&& !wifi.isWifiEnabled()) {
									Intent intent = new Intent(
											"com.linkdevice.broadcast");
									intent.putExtra("data", 0);
									getActivity().sendBroadcast(intent);

									Message msg = moHandlerHVAC
											.obtainMessage();
									msg.what = CONST_FINISH_REFRESH;
									moHandlerHVAC.sendMessageDelayed(msg, 10);
									showToast("Need open wifi switch");

								} else {
									new GetDataTask().execute();
								}
							}
						}
					});

			// Kept so code can reach the inner ScrollView the pull-to-refresh wrapper owns.
			mScrollView = pullToRefreshScrollView.getRefreshableView();

			
			// sp is assigned only after the listener above is built. This is safe because the
			// listener reads sp only when the user pulls, after onCreate has finished.
			super.onCreate(savedInstanceState);
			sp = getActivity().getSharedPreferences(
					"configed", Context.MODE_PRIVATE);

			// The UDP wrapper is built around the application-wide socket, so sends from this page
			// share it with other pages.
			MyApplication oMyApp = (MyApplication) getActivity().getApplicationContext();
			int intRoomID = oMyApp.GetRoomID();
			moClassUDP = new udp_socket(
					oMyApp.GetUDPSocket());
			// Must run before the path checks below, because mbyteAcNo and channelA_B are set
			// here.
			LoadDataFromDB(intRoomID);

			
			InitEvent();
			// Value 3 is neither on nor off, so the panel starts hidden with "Unknow" shown until
			// a status reply or the saved state says otherwise.
			SetCtrlsVisible_for_AC_OnOff(3);
			// For the mbyteAcNo 2 path no status comes from the device, so the view is filled from
			// the saved preferences instead.
			if (mbyteAcNo == 2) {// 模拟空调
				setDefaultinterface();
			}
			/* 结束 onCreate */
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the mbyteAcNo 2 view from preferences. Defaults: power 0 (off), fan code 6 (auto),
	 * mode code 12 (cool). The units are always set to ℃ on this path.
	 */
	private void setDefaultinterface() {
		UpdateInterface(const_ac_cmd_type_onoff, sp.getInt("AC1_POWER", 0));
		switchDefaultFan(sp.getInt("AC1_FAN", 6));
		switchDefaultMode(sp.getInt("AC1_MODE", 12));
		tv_room_unit.setText("℃");
		tv_cur_unit.setText("℃");

	}

	/**
	 * Sends a one-byte 0x00 payload on opcode 0xE3E7 from a new thread, so the network call never
	 * blocks the main thread. The reply is handled in onEvent under mbyteAcNo 2.
	 */
	protected void sendE3E7() {
		final byte[] Addtional = new byte[] { 0x00 };
		new Thread(new Runnable() {
			@Override
			public void run() {
				moClassUDP.SendUDPBuffer(Addtional,
						(short) Addtional.length, (int) 0xE3E7,
						mbyteSubnetID, mbyteDeviceID, false);

			}
		}).start();
		
	}

	/**
	 * Maps a stored mode code to the view: 12 is cool (0), 31 fan (2), 32 heat (1), 52 auto (3).
	 * Type 6 matches no case in UpdateInterface, so only the type 10 call changes the icon. For
	 * fan mode the cool-temperature key is not read; AC1_FAN_TEM is shown instead.
	 */
	private void switchDefaultMode(int mode) {
		switch (mode) {
		case 12:// 制冷
			UpdateInterface(6, 0);
			UpdateInterface(const_ac_cmd_type_cur_mode, 0);
			tv_cur_tem.setText("" + sp.getInt("AC1_COOL_TEM", 26));
			break;
		case 31:// 送风
			UpdateInterface(6, 2);
			UpdateInterface(const_ac_cmd_type_cur_mode, 2);
			tv_cur_tem.setText("" + sp.getInt("AC1_FAN_TEM", 26));
			break;
		case 32:// 制热
			UpdateInterface(6, 1);
			UpdateInterface(const_ac_cmd_type_cur_mode, 1);
			tv_cur_tem.setText("" + sp.getInt("AC1_HEAT_TEM", 30));
			break;

		case 52:// 自动
			UpdateInterface(6, 3);
			UpdateInterface(const_ac_cmd_type_cur_mode, 3);
			tv_cur_tem.setText("" + sp.getInt("AC1_AUTO_TEM", 26));
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a stored fan code to the fan icon: 3 low, 4 medium, 5 high, 6 auto. Only the type 9
	 * call changes anything, because type 5 has no case in UpdateInterface.
	 */
	private void switchDefaultFan(int fan) {
		switch (fan) {
		case 3:// 低
			UpdateInterface(5, 3);
			UpdateInterface(const_ac_cmd_type_cur_fan, 3);
			break;
		case 4:// 中
			UpdateInterface(5, 2);
			UpdateInterface(const_ac_cmd_type_cur_fan, 2);
			break;
		case 5:// 高
			UpdateInterface(5, 1);
			UpdateInterface(const_ac_cmd_type_cur_fan, 1);
			break;
		case 6:// 自动
			UpdateInterface(5, 0);
			UpdateInterface(const_ac_cmd_type_cur_fan, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 响应CmdEvent事件
	 * 
	 * @param cmdEvent
	 *            事件
	 */
	public void onEvent(CmdEvent cmdEvent) {
		// Called by EventBus while this fragment is registered, which setUserVisibleHint limits to
		// the time the page is visible. Replies are filtered by opcode and by this unit's subnet
		// and device ID before any parsing.
		Log.v("OnEventAC1", "AC1接受到数据包");
		/* 开始 HandlerUpdateStatus */
		byte[] arraybyteBufRec = cmdEvent.getCmd();
		// The opcodes passed to the filter. The switch below matches each packet's opcode minus
		// one, so a reply whose opcode is 0xE0ED is handled under case 0xE0EC.
		int[] op = { 0xE0EC, 0x1900, 0XE124, 0XE120, 0xE0EE,0XE3E7 };
		byte[] arraybyteBufWithoutAA = PublicMethod.checkByteArray(
				arraybyteBufRec, op, mbyteSubnetID, mbyteDeviceID);
		
		if (arraybyteBufWithoutAA != null) {
			
			// Bytes are signed, so the high byte is masked after the multiply. Example: 0xE0 is
			// -32, -32*256 = -8192, and -8192 & 0xFFFF = 0xE000.
			int intOP_H = arraybyteBufWithoutAA[5] * 256 & 0xffff;
			int intOP_L = arraybyteBufWithoutAA[6] & 0xff;
			int intOP = intOP_H + intOP_L;

			if(mbyteAcNo == CONST_AC_NO_ONE)
			{
			// Old-protocol replies. Data fields start at byte 9 for the E0EC-type reply and at
			// byte 10 for the E0EE-type reply; the parsed order of fields is the same in both.
			switch (intOP - 1) {
			// 接受数据成功，开始解析数据包
			case 0xE0EC:
			case 0xE0EE:
				System.out.println("接收到状态信息------------");
				if (0xE0EC == (intOP - 1)) {
					// 开关状态只能是0或1，否则忽略此包
					if (arraybyteBufWithoutAA[9] != 0 && arraybyteBufWithoutAA[9] != 1) {
						break;
					}
					mbytACONOff = arraybyteBufWithoutAA[9];
					mbytCoolSettingsTMP = arraybyteBufWithoutAA[10];
					mbyteModeAndSpeed = arraybyteBufWithoutAA[11];
					mbytFANIndex = (byte) (mbyteModeAndSpeed & 0x0f);
					mbytACMode = (byte) (((mbyteModeAndSpeed & 0xf0) >> 4) & 0x0f);
					mbytLocalFlag = arraybyteBufWithoutAA[12];
					mbytCurTMP = arraybyteBufWithoutAA[13];
					mbytHeatSettingsTMP = arraybyteBufWithoutAA[14];
					mbyteCurModeAndSpeed = arraybyteBufWithoutAA[15];
					mbytCurSpeed = (byte) (mbyteCurModeAndSpeed & 0x0f);
					mbytCurMode = (byte) (((mbyteCurModeAndSpeed & 0xf0) >> 4) & 0x0f);
					mbytAutoSettingsTMP = arraybyteBufWithoutAA[16];
					mbytDrySettingsTMP = arraybyteBufWithoutAA[17];

				} else {
					// E0EE-type layout: the same fields as above, shifted one byte later.
					mbytACONOff = arraybyteBufWithoutAA[10];
					mbytCoolSettingsTMP = arraybyteBufWithoutAA[11];
					mbyteModeAndSpeed = arraybyteBufWithoutAA[12];
					mbytFANIndex = (byte) (mbyteModeAndSpeed & 0x0f);
					mbytACMode = (byte) (((mbyteModeAndSpeed & 0xf0) >> 4) & 0x0f);
					mbytLocalFlag = arraybyteBufWithoutAA[13];
					mbytCurTMP = arraybyteBufWithoutAA[14];
					mbytHeatSettingsTMP = arraybyteBufWithoutAA[15];
					mbyteCurModeAndSpeed = arraybyteBufWithoutAA[16];
					mbytCurSpeed = (byte) (mbyteCurModeAndSpeed & 0x0f);
					mbytCurMode = (byte) (((mbyteCurModeAndSpeed & 0xf0) >> 4) & 0x0f);
					mbytAutoSettingsTMP = arraybyteBufWithoutAA[17];
					mbytDrySettingsTMP = arraybyteBufWithoutAA[18];
				}
				// This flag has to be set before the message is posted, because UpdateUIByMsg does
				// nothing until it is true.
				mblnSuccessReadCurTemp = true;
				// 更新空调当前状态UI
				Message message = new Message();
				message.what = HAHDLER_UPDATE_PARAMS;
				moHandlerHVAC.sendMessage(message);
				break;

			// 获取到风扇风速的表的信息
			case 0xE124:
				// Needs at least bytes 0 to 14, since byte 14 holds the mode count.
				if (arraybyteBufWithoutAA.length < 15) {
					break;
				}
				mblnSuccessReadACTable = true;
				// Byte 9 is the fan-speed count and the entries start at byte 10. The count is
				// clamped to the bytes present and at least 0. Example: length 20 with byte 9 = 4
				// copies bytes 10 to 13.
				int byteLen = Math.max(0, Math.min(arraybyteBufWithoutAA[9],
						arraybyteBufWithoutAA.length - 10));
				marraybyteFanSpeed = new byte[byteLen];
				int byteI;
				for (byteI = 0; byteI < byteLen; byteI++) {
					marraybyteFanSpeed[byteI] = arraybyteBufWithoutAA[byteI + 10];
				}
				// Byte 14 is the mode count and the entries start at byte 15, clamped the same
				// way. Example: length 20 with byte 14 = 3 copies bytes 15 to 17. A fan count
				// above 4 would read into these bytes.
				byteLen = Math.max(0, Math.min(arraybyteBufWithoutAA[14],
						arraybyteBufWithoutAA.length - 15));
				marraybyteMode = new byte[byteLen];
				for (byteI = 0; byteI < byteLen; byteI++) {
					marraybyteMode[byteI] = arraybyteBufWithoutAA[byteI + 15];
				}

				break;

			// Limit reply: min and max for cool, heat and auto in that order, from byte 9.
			case 0x1900:
				// 获取到温度极限
				mbyteMinCool = arraybyteBufWithoutAA[9];
				mbyteMaxCool = arraybyteBufWithoutAA[10];
				mbyteMinHeat = arraybyteBufWithoutAA[11];
				mbyteMaxHeat = arraybyteBufWithoutAA[12];
				mbyteMinAuto = arraybyteBufWithoutAA[13];
				mbyteMaxAuto = arraybyteBufWithoutAA[14];

				mblnSuccessReadTempRange = true;

				break;

			case 0xE120:
				// 处理空调的温度类型
				mblnSuccessReadTempType = true;
				// No validity check on the unit byte. HANDLER_UPDATE_UNIT shows F for 1 and ℃ for
				// anything else.
				mbyteTempType = arraybyteBufWithoutAA[9];
				Log.i(TAG, "mbyteTempType :" + mbyteTempType);
				Message msg = new Message();
				msg.what = HANDLER_UPDATE_UNIT;
				moHandlerHVAC.sendMessage(msg);

				break;
			default:
				break;
			}
			}else if(mbyteAcNo == CONST_AC_NO_TWO){
				  // New-protocol replies. Every case except the unit reply requires byte 9 to read
				  // 248 unsigned and byte 10 to equal 1, the same AC number this fragment sends in
				  // its new-protocol commands. The data then starts at byte 11.
				  switch (intOP-1){

					    case 0xE0EE:
							if((arraybyteBufWithoutAA[9] & 0xff) == 248 && arraybyteBufWithoutAA[10] == 1){
								Log.i("udpdata", "E0EE");		        	
						        mbytACONOff = arraybyteBufWithoutAA[11];
								mbytCoolSettingsTMP = arraybyteBufWithoutAA[12];
								mbyteModeAndSpeed = arraybyteBufWithoutAA[13];
								mbytFANIndex= (byte)(mbyteModeAndSpeed & 0x0f);
								mbytACMode = (byte) (((mbyteModeAndSpeed & 0xf0)>>4) & 0x0f);
								mbytLocalFlag = arraybyteBufWithoutAA[14];
								mbytCurTMP = arraybyteBufWithoutAA[15];
								mbytHeatSettingsTMP = arraybyteBufWithoutAA[16];
								mbyteCurModeAndSpeed = arraybyteBufWithoutAA[17];
								mbytCurSpeed= (byte) (mbyteCurModeAndSpeed & 0x0f);
								mbytCurMode = (byte) (((mbyteCurModeAndSpeed & 0xf0)>>4) & 0x0f);
								mbytAutoSettingsTMP = arraybyteBufWithoutAA[18];
								mbytDrySettingsTMP = arraybyteBufWithoutAA[19];
								
								mblnSuccessReadCurTemp = true;
								// 更新空调当前状态UI
						        Message message3 = new Message();
						        message3.what = HAHDLER_UPDATE_PARAMS;
					        	moHandlerHVAC.sendMessage(message3);
							}
					    	break;
					    case 0xE124:
							// The new protocol sends one flag per fan speed and per mode instead
							// of the counted lists of the old protocol. The flags are stored but
							// not used for display.
							if((arraybyteBufWithoutAA[9] & 0xff) == 248 && arraybyteBufWithoutAA[10] == 1){
								mblnSuccessReadACTable = true;
								FanSpeedAutoFlag=arraybyteBufWithoutAA[11];
								FanSpeedHighFlag=arraybyteBufWithoutAA[12];
								FanSpeedMedFlag=arraybyteBufWithoutAA[13];
								FanSpeedLowFlag=arraybyteBufWithoutAA[14];
								
								ModeCoolFlag=arraybyteBufWithoutAA[15];
								ModeHeatFlag=arraybyteBufWithoutAA[16];
								ModeFanFlag=arraybyteBufWithoutAA[17];
								ModeAutoFlag=arraybyteBufWithoutAA[18];
								ModeDryFlag=arraybyteBufWithoutAA[19];
							}
					    	break;
					    case 0xE120:
					    	//处理空调的温度类型
							mblnSuccessReadTempType = true;
							mbyteTempType = arraybyteBufWithoutAA[9];
							Log.i(TAG, "mbyteTempType :" + mbyteTempType);
							Message msg = new Message();
							msg.what = HANDLER_UPDATE_UNIT;
							moHandlerHVAC.sendMessage(msg);
					    	break;
					    case 0xE0EC:
							// Same layout as the E0EE case above, so both reply types update the
							// view in the same way.
							if((arraybyteBufWithoutAA[9] & 0xff) == 248 && arraybyteBufWithoutAA[10] == 1){
								mbytACONOff = arraybyteBufWithoutAA[11];
								mbytCoolSettingsTMP = arraybyteBufWithoutAA[12];
								mbyteModeAndSpeed = arraybyteBufWithoutAA[13];
								mbytFANIndex = (byte) (mbyteModeAndSpeed & 0x0f);
								mbytACMode = (byte) (((mbyteModeAndSpeed & 0xf0) >> 4) & 0x0f);
								mbytLocalFlag = arraybyteBufWithoutAA[14];
								mbytCurTMP = arraybyteBufWithoutAA[15];
								mbytHeatSettingsTMP = arraybyteBufWithoutAA[16];
								mbyteCurModeAndSpeed = arraybyteBufWithoutAA[17];
								mbytCurSpeed = (byte) (mbyteCurModeAndSpeed & 0x0f);
								mbytCurMode = (byte) (((mbyteCurModeAndSpeed & 0xf0) >> 4) & 0x0f);
								mbytAutoSettingsTMP = arraybyteBufWithoutAA[18];
								mbytDrySettingsTMP = arraybyteBufWithoutAA[19];
								
								mblnSuccessReadCurTemp = true;
								// 更新空调当前状态UI
						        Message message3 = new Message();
						        message3.what = HAHDLER_UPDATE_PARAMS;
					        	moHandlerHVAC.sendMessage(message3);
							}
					    	break;
					    case 0x1900:
							// The limit bytes follow the same 248 and AC-number check, at bytes 11
							// to 16.
							if((arraybyteBufWithoutAA[9] & 0xff) == 248 && arraybyteBufWithoutAA[10] == 1){
								// 获取到温度极限
								mbyteMinCool = arraybyteBufWithoutAA[11];
								mbyteMaxCool = arraybyteBufWithoutAA[12];
								mbyteMinHeat = arraybyteBufWithoutAA[13];
								mbyteMaxHeat = arraybyteBufWithoutAA[14];
								mbyteMinAuto = arraybyteBufWithoutAA[15];
								mbyteMaxAuto = arraybyteBufWithoutAA[16];
								mblnSuccessReadTempRange = true;
							}
					    	break;
				  
	    	 }
			}else if(mbyteAcNo == CONST_AC_NO_TWO+1){
				// The mbyteAcNo 2 path only reads the room temperature reply, from byte 10. Power,
				// mode and setpoints for this path come from preferences, not from the device.
				switch (intOP - 1){
				case 0xe3e7:
					Message msg = moHandlerHVAC.obtainMessage();
					msg.what=CONST_GET_CUR_TEM;
					msg.obj= arraybyteBufWithoutAA[10];
					moHandlerHVAC.sendMessage(msg);
					break;
				}
			}
		}
		/* 结束 HandlerUpdateStatus */

	}

	/** 按钮点击事件监听和控件初始化 */
	private void InitEvent() {
		/* 开始 InitTimerAndEvent */
		try {
			/* 获取控件 */
			ll_panel = (LinearLayout) mMainView.findViewById(R.id.ll_ac_panel);
			// All views are looked up first, and each button's listener then branches on
			// mbyteAcNo. An exception in any lookup skips the remaining setup, because everything
			// runs in one try block.
			iv_fan = (ImageView) mMainView.findViewById(R.id.imgFanSpeedPic);
			iv_mode = (ImageView) mMainView.findViewById(R.id.imgModePic);
			tv_room_tem = (TextView) mMainView
					.findViewById(R.id.txtCurrentTemp);
			tv_room_unit = (TextView) mMainView
					.findViewById(R.id.txtUnitOfCurTemp);
			tv_cur_tem = (TextView) mMainView.findViewById(R.id.txtSetTEMP);
			tv_cur_unit = (TextView) mMainView.findViewById(R.id.txtUnit2);
			tv_fan_mode = (TextView) mMainView.findViewById(R.id.txtFanSpeed);
			tv_tem_mode = (TextView) mMainView.findViewById(R.id.txtMode);
			tv_ac_status = (TextView) mMainView
					.findViewById(R.id.txtPowerStatus);

			oimgACon = (ImageButton) mMainView.findViewById(R.id.imgPowerOn);
			oimgACon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnAConOff_Click */
					// 首先向设备发送打开电源指令
					mbytACONOff = CONST_AC_ON;
					// Power on in the old and new protocols resends the whole state saved at the
					// last power-off. Defaults are cool 18, mode 0, fan 0, heat 30, auto 20, dry
					// 0x10. Example: with nothing saved the mode-and-speed byte is 0x00.
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						MLog.i("RIME", "什么鬼状态下按了mbyteAcNo "+mbyteAcNo);
						if (SendCommandOfAC(CONST_AC_ON, sp.getInt("mbytCoolSettingsTMP",18),
								getModeAndeSpeedByte(sp.getInt("mbytACMode",0),
										sp.getInt("mbytFANIndex",0)), sp.getInt("mbytHeatSettingsTMP",30), sp.getInt("mbytAutoSettingsTMP",20),
								0x10)) {
							SetCtrlsVisible_for_AC_OnOff(CONST_AC_ON);
							Log.i(TAG, "SendCommandOfAC(additionalContent))== true");
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						MLog.i("RIME", "什么鬼状态下按了mbyteAcNo "+mbyteAcNo);
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
										CONST_AC_ON,
										sp.getInt("mbytCoolSettingsTMP",18),
										getModeAndeSpeedByte(sp.getInt("mbytACMode",0),sp.getInt("mbytFANIndex",0)),
										sp.getInt("mbytHeatSettingsTMP",30),
										sp.getInt("mbytAutoSettingsTMP",20),
										0x10)) {
							SetCtrlsVisible_for_AC_OnOff(CONST_AC_ON);
							Log.i(TAG,
									"SendCommandOfAC(additionalContent))== true");
						}
					} else if(mbyteAcNo == 2){
						MLog.i("RIME", "什么鬼状态下按了mbyteAcNo "+mbyteAcNo);
						// Power on for path 2 sends four command codes: 11 now, then 16, 12 and
						// 26, each 200 ms after the previous one, chained on the main-thread
						// handler. The panel is shown without waiting for any reply.
						sendComandAC(11);
						sp.edit().putInt("AC1_POWER", 1).commit();
						moHandlerHVAC.postDelayed(new Runnable() {
							public void run() {
								sendComandAC(16);
								moHandlerHVAC.postDelayed(new Runnable() {
									public void run() {
										sendComandAC(12);
										moHandlerHVAC.postDelayed(new Runnable() {
											public void run() {
												sendComandAC(26);
											}
										}, 200);
									}
								}, 200);
							}
						}, 200);
						SetCtrlsVisible_for_AC_OnOff(CONST_AC_ON);

					}
					/* 结束 btnAConOff_Click */
				}
			});

			oimgACOff = (ImageButton) mMainView.findViewById(R.id.imgPowerOff);
			oimgACOff.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnAConOn_Click */
					// 首先向设备发送关闭电源指令
					mbytACONOff = CONST_AC_OFF;
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						// Power off saves the current in-memory settings only when the send
						// succeeds. That saved state is what the next power on sends back.
						if (SendCommandOfAC(CONST_AC_OFF, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode, mbytFANIndex),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
									SharedPreferences.Editor edit = sp.edit();
									edit.putInt("mbytCoolSettingsTMP",mbytCoolSettingsTMP);
									edit.putInt("mbytACMode",mbytACMode);
									edit.putInt("mbytFANIndex",mbytFANIndex);
									edit.putInt("mbytHeatSettingsTMP",mbytHeatSettingsTMP);
									edit.putInt("mbytAutoSettingsTMP",mbytAutoSettingsTMP);
									edit.commit();
							SetCtrlsVisible_for_AC_OnOff(CONST_AC_OFF);
							Log.i(TAG, "SendCommandOfAC(additionalContent))== true");
						}	
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
								CONST_AC_OFF, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode, mbytFANIndex),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
							SharedPreferences.Editor edit = sp.edit();
							edit.putInt("mbytCoolSettingsTMP",mbytCoolSettingsTMP);
							edit.putInt("mbytACMode",mbytACMode);
							edit.putInt("mbytFANIndex",mbytFANIndex);
							edit.putInt("mbytHeatSettingsTMP",mbytHeatSettingsTMP);
							edit.putInt("mbytAutoSettingsTMP",mbytAutoSettingsTMP);
							edit.commit();
							SetCtrlsVisible_for_AC_OnOff(CONST_AC_OFF);
							Log.i(TAG,
									"SendCommandOfAC(additionalContent))== true");
						}
					}else if(mbyteAcNo == 2){
						sendComandAC(10);
						SetCtrlsVisible_for_AC_OnOff(CONST_AC_OFF);
						sp.edit().putInt("AC1_POWER", 0).commit();
					}
					/* 结束 btnAConOn_Click */
				}

			});
			oimgTmpDown = (ImageButton) mMainView
					.findViewById(R.id.imgTempDown);
			oimgTmpDown.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnTmpDown_Click */
					if(mbyteAcNo == 2){
						// Path 2 changes the setpoint locally through downOrUpTem. The block below
						// does not send for this path, because its inner branches only handle AC
						// numbers 0 and 1.
						int mode = sp.getInt("AC1_MODE", 12);
						downOrUpTem(mode, false);
					}
					// 如果成功读取到了温度和风速、运行模式 ，才能继续执行程序，不然程序可能会下scoop的现象
					if (mblnSuccessReadCurTemp
							&& mblnSuccessReadACTable) {
						// The new setpoint is only sent; the fields change when the next status
						// reply arrives. Two quick clicks before a reply therefore both send the
						// same value. Example: cool 24 with min 16 sends 23 twice.
						byte bytTemp;
						// 根据当前空调运行模式做响应处理
						switch (mbytACMode) {
						case 1:// 当前运行模式为制热
								// 当前制热之间比目标最小值要高
							if (mbytHeatSettingsTMP > mbyteMinHeat) {
								bytTemp = mbytHeatSettingsTMP;
								bytTemp--;
								if (mbyteAcNo == CONST_AC_NO_ONE) {
									if (SendCommandOfAC(CONST_AC_ON,
											mbytCoolSettingsTMP,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex), bytTemp,
											mbytAutoSettingsTMP, 0x10)) {

									}
								} else if (mbyteAcNo == CONST_AC_NO_TWO) {
									if (SendCommandOfACByNewProtocol(
											CONST_AC_NO_TWO, CONST_AC_ON,
											mbytCoolSettingsTMP,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex), bytTemp,
											mbytAutoSettingsTMP, 0x10)) {

									}
								}
							}
							break;
						case 3:
							// 当前自动工作模式要高于目标最小值
							if (mbytAutoSettingsTMP > mbyteMinAuto) {
								bytTemp = mbytAutoSettingsTMP;
								bytTemp--;
								if (mbyteAcNo == CONST_AC_NO_ONE) {
									if (SendCommandOfAC(CONST_AC_ON,
											mbytCoolSettingsTMP,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex),
											mbytHeatSettingsTMP, bytTemp, 0x10)) {

									}
								} else if (mbyteAcNo == CONST_AC_NO_TWO) {
									if (SendCommandOfACByNewProtocol(
											CONST_AC_NO_TWO, CONST_AC_ON,
											mbytCoolSettingsTMP,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex),
											mbytHeatSettingsTMP, bytTemp, 0x10)) {

									}
								}
							}
							break;
						default:// 当前空调模式为默认的制冷模式
						// 当前制冷之间比要降低到的目标最小值要高，符合降温的条件
							if (mbytCoolSettingsTMP > mbyteMinCool) {
								bytTemp = mbytCoolSettingsTMP;
								bytTemp--;
								if (mbyteAcNo == CONST_AC_NO_ONE) {
									if (SendCommandOfAC(CONST_AC_ON, bytTemp,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex),
											mbytHeatSettingsTMP,
											mbytAutoSettingsTMP, 0x10)) {

									}
								} else if (mbyteAcNo == CONST_AC_NO_TWO) {
									if (SendCommandOfACByNewProtocol(
											CONST_AC_NO_TWO, CONST_AC_ON,
											bytTemp,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex),
											mbytHeatSettingsTMP,
											mbytAutoSettingsTMP, 0x10)) {

									}
								}
							}
							break;
						}// switch结束
					}
					/* 结束 btnTmpDown_Click */
				}
			});

			oimgTmpUp = (ImageButton) mMainView.findViewById(R.id.imgTempUp);
			oimgTmpUp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnTmpUp_Click */
					if(mbyteAcNo == 2){
						int mode = sp.getInt("AC1_MODE", 12);
						downOrUpTem(mode, true);
					}
					// 如果成功读取到了温度和风速、运行模式 ，才能继续执行程序，不然程序可能会崩溃
					if (mblnSuccessReadCurTemp
							&& mblnSuccessReadACTable) {
						// 根据当前空调运行模式，做响应的局部调整
						byte bytTemp;
						// Mirrors the down button with the max limits. Example: heat 29 with max
						// 30 sends 30; heat 30 sends nothing.
						switch (mbytACMode) {
						case 1:
							// 小于制热的最大值，可设置
							if (mbytHeatSettingsTMP < mbyteMaxHeat) {
								bytTemp = mbytHeatSettingsTMP;
								bytTemp++;
								if (mbyteAcNo == CONST_AC_NO_ONE) {
									if (SendCommandOfAC(CONST_AC_ON,
											mbytCoolSettingsTMP,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex), bytTemp,
											mbytAutoSettingsTMP, 0x10)) {

									}
								} else if (mbyteAcNo == CONST_AC_NO_TWO) {
									if (SendCommandOfACByNewProtocol(
											CONST_AC_NO_TWO, CONST_AC_ON,
											mbytCoolSettingsTMP,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex), bytTemp,
											mbytAutoSettingsTMP, 0x10)) {

									}
								}
							}
							break;
						case 3:
							// 小于自动模式的最大值，可以提升
							if (mbytAutoSettingsTMP < mbyteMaxAuto) {
								bytTemp = mbytAutoSettingsTMP;
								bytTemp++;
								if (mbyteAcNo == CONST_AC_NO_ONE) {
									if (SendCommandOfAC(CONST_AC_ON,
											mbytCoolSettingsTMP,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex),
											mbytHeatSettingsTMP, bytTemp, 0x10)) {

									}
								} else if (mbyteAcNo == CONST_AC_NO_TWO) {
									if (SendCommandOfACByNewProtocol(
											CONST_AC_NO_TWO, CONST_AC_ON,
											mbytCoolSettingsTMP,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex),
											mbytHeatSettingsTMP, bytTemp, 0x10)) {

									}
								}
							}
							break;
						default:
							// 如果实际的制冷温度小于当前空调允许的最大制冷最大温度，将空调提升1度，发送UDP包执行此功能
							if (mbytCoolSettingsTMP < mbyteMaxCool) {
								bytTemp = mbytCoolSettingsTMP;
								bytTemp++;
								if (mbyteAcNo == CONST_AC_NO_ONE) {
									if (SendCommandOfAC(CONST_AC_ON, bytTemp,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex),
											mbytHeatSettingsTMP,
											mbytAutoSettingsTMP, 0x10)) {

									}
								} else if (mbyteAcNo == CONST_AC_NO_TWO) {
									if (SendCommandOfACByNewProtocol(
											CONST_AC_NO_TWO, CONST_AC_ON,
											bytTemp,
											getModeAndeSpeedByte(mbytACMode,
													mbytFANIndex),
											mbytHeatSettingsTMP,
											mbytAutoSettingsTMP, 0x10)) {

									}
								}
							}
							break;
						}// switch结束
					}
					/* 结束 btnTmpUp_Click */
				}
			});

			oimgModeAuto = (Button) mMainView.findViewById(R.id.imgModeAuto);
			oimgModeAuto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnModeAuto_Click */
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(const_mode_auto,
										mbytFANIndex), mbytHeatSettingsTMP,
								mbytAutoSettingsTMP, 0x10)) {
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
								CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(const_mode_auto,
										mbytFANIndex), mbytHeatSettingsTMP,
								mbytAutoSettingsTMP, 0x10)) {
						}
					}else if(mbyteAcNo == 2){
						// Path 2 mode buttons update the icon locally, then switchMode sends the
						// mode code and that mode's saved setpoint and stores the code in
						// AC1_MODE.
						UpdateInterface(6,const_mode_auto);
						UpdateInterface(const_ac_cmd_type_cur_mode,const_mode_auto);
						tv_cur_unit.setVisibility(View.VISIBLE);
						switchMode(52);
					}
					/* 结束 btnModeAuto_Click */
				}
			});

			oimgModeCool = (Button) mMainView.findViewById(R.id.imgModeCool);
			oimgModeCool.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnModeCool_Click */
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(const_mode_cool,
										mbytFANIndex), mbytHeatSettingsTMP,
								mbytAutoSettingsTMP, 0x10)) {
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
								CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(const_mode_cool,
										mbytFANIndex), mbytHeatSettingsTMP,
								mbytAutoSettingsTMP, 0x10)) {
						}
					}else if(mbyteAcNo == 2){
						UpdateInterface(6,const_mode_cool);
						UpdateInterface(const_ac_cmd_type_cur_mode,const_mode_cool);
						tv_cur_unit.setVisibility(View.VISIBLE);
						switchMode(12);
					}
					/* 结束 btnModeCool_Click */
				}
			});

			oimgModeHeat = (Button) mMainView.findViewById(R.id.imgModeHeat);
			oimgModeHeat.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnModeHeat_Click */
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(const_mode_heat,
										mbytFANIndex), mbytHeatSettingsTMP,
								mbytAutoSettingsTMP, 0x10)) {
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
								CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(const_mode_heat,
										mbytFANIndex), mbytHeatSettingsTMP,
								mbytAutoSettingsTMP, 0x10)) {
						}
					}else if(mbyteAcNo == 2){
						UpdateInterface(6,const_mode_heat);
						UpdateInterface(const_ac_cmd_type_cur_mode,const_mode_heat);
						tv_cur_unit.setVisibility(View.VISIBLE);
						switchMode(32);
						
					}
					/* 结束 btnModeHeat_Click */
				}
			});

			oimgModeFAN = (Button) mMainView.findViewById(R.id.imgModeFAN);
			oimgModeFAN.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnModeFAN_Click */
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(const_mode_fan,
										mbytFANIndex), mbytHeatSettingsTMP,
								mbytAutoSettingsTMP, 0x10)) {
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
								CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(const_mode_fan,
										mbytFANIndex), mbytHeatSettingsTMP,
								mbytAutoSettingsTMP, 0x10)) {
						}
					}else if(mbyteAcNo == 2){
						UpdateInterface(6,const_mode_fan);
						UpdateInterface(const_ac_cmd_type_cur_mode,const_mode_fan);
						switchMode(31);
						// Fan mode has no setpoint on this path, so the text shows FAN and the
						// unit is hidden. onPause turns this text back into 26 for the snapshot.
						tv_cur_tem.setText("FAN");
						tv_cur_unit.setVisibility(View.GONE);
					}
					/* 结束 btnModeFAN_Click */
				}
			});

			oimgFanSpeedAuto = (Button) mMainView
					.findViewById(R.id.imgFanSpeedAuto);
			oimgFanSpeedAuto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnFanSpeedAuto_Click */
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode,
										const_fan_speed_anto),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
								CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode,
										const_fan_speed_anto),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
						}
					}else if(mbyteAcNo == 2){
						
						// The default of 31 means nothing is sent when no mode has been saved yet,
						// and the fan buttons also do nothing while fan mode is active. Otherwise
						// the fan code is saved first, because switchFan reads it back from
						// preferences.
						if(sp.getInt("AC1_MODE", 31) != 31){
							sp.edit().putInt("AC1_FAN", 6).commit();
							UpdateInterface(5,0);
							UpdateInterface(const_ac_cmd_type_cur_fan,0);
							switchFan(sp.getInt("AC1_MODE", 12));
						}
					}

					/* 结束 btnFanSpeedAuto_Click */
				}
			});

			oimgFanSpeedHigh = (Button) mMainView
					.findViewById(R.id.imgFanSpeedHigh);
			oimgFanSpeedHigh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {

					/* 开始 btnFanSpeedHigh_Click */

					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode,
										const_fan_speed_high),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
								CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode,
										const_fan_speed_high),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
						}
					}else if(mbyteAcNo == 2){
						
						if(sp.getInt("AC1_MODE", 31) != 31){
							sp.edit().putInt("AC1_FAN", 5).commit();
							UpdateInterface(5,1);
							UpdateInterface(const_ac_cmd_type_cur_fan,1);
							switchFan(sp.getInt("AC1_MODE", 12));
						}
					}
					/* 结束 btnFanSpeedHigh_Click */
				}
			});

			oimgFanSpeedLow = (Button) mMainView
					.findViewById(R.id.imgFanSpeedLow);
			oimgFanSpeedLow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 btnFanSpeedLow_Click */
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode,
										const_fan_speed_low),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(CONST_AC_NO_TWO,
								CONST_AC_ON, mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode,
										const_fan_speed_low),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
						}
					}else if(mbyteAcNo == 2){
						
						if(sp.getInt("AC1_MODE", 31) != 31){
							sp.edit().putInt("AC1_FAN", 3).commit();
							UpdateInterface(5,3);
							UpdateInterface(const_ac_cmd_type_cur_fan,3);
							switchFan(sp.getInt("AC1_MODE", 12));
						}
					}
					/* 结束 btnFanSpeedLow_Click */
				}
			});

			oimgFanSpeedMedium = (Button) mMainView
					.findViewById(R.id.imgFanSpeedMedium);
			oimgFanSpeedMedium.setOnClickListener(new View.OnClickListener() {
				public void onClick(View laView) {
					/* 开始 imgFanSpeedMedium_Click */
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(
								CONST_AC_ON,
								mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode,
										const_fan_speed_medium),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(
								CONST_AC_NO_TWO,
								CONST_AC_ON,
								mbytCoolSettingsTMP,
								getModeAndeSpeedByte(mbytACMode,
										const_fan_speed_medium),
								mbytHeatSettingsTMP, mbytAutoSettingsTMP, 0x10)) {
						}
					}else if(mbyteAcNo == 2){
						
						if(sp.getInt("AC1_MODE", 31) != 31){
							sp.edit().putInt("AC1_FAN", 4).commit();
							UpdateInterface(5,2);
							UpdateInterface(const_ac_cmd_type_cur_fan,2);
							switchFan(sp.getInt("AC1_MODE", 12));
						}
					}
					/* 结束 imgFanSpeedMedium_Click */
				}
			});

		} catch (Exception e) {
		}
		/* 结束 InitTimerAndEvent */
	}

	/**
	 * One Toast is reused, so a new message replaces the text of the one showing instead of
	 * queueing another. If no Toast exists yet and the fragment is detached, the call returns
	 * without showing anything.
	 */
	private void showToast(String str) {
		if (toast == null) {
			if (getActivity() == null) {
				return;
			}
			toast = Toast.makeText(getActivity().getApplicationContext(), str,
					Toast.LENGTH_SHORT);
		}

		// 字符串为空时不显示
		if (str.length() != 0) {
			toast.setText(str);
			toast.show();
		}
	}

	/* 当前状态是否激活 */
	@Override
	public void onResume() {
		/* 开始 MainForm_Activated */
		pblvariables.CurrentPage = 2;// 空调界面
		Log.i(TAG, "onResume()");
		pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		// A status read starts here only if the page is visible and ThreadFlag is false.
		// setUserVisibleHint and the send methods set ThreadFlag to true, which suppresses this
		// start.
		if(IsFragmemtVisiable && !ThreadFlag){
			 ThreadFlag = true;
			new Thread(new ThreadUpdateStatusOfHVAC()).start();
		}
		pblvariables.ac1DataToDB = null;

		super.onResume();
		/* 结束 MainForm_Activated */
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause()");
		// Builds one map of the current settings for pblvariables.ac1DataToDB. onResume and
		// setUserVisibleHint clear that list again. For paths 0 and 1 the channel is mbyteAcNo +
		// 1, for example 2 for the new protocol.
		ThreadFlag = false;
		pblvariables.ac1DataToDB = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("SubnetID", mbyteSubnetID);
		map.put("DeviceID", mbyteDeviceID);
		map.put("AcNo", (byte)0x00);
		map.put("ACONOff", mbytACONOff);
		map.put("channel", (byte) (mbyteAcNo+1));
		map.put("CoolSettingsTMP", mbytCoolSettingsTMP);
		map.put("HeatSettingsTMP", mbytHeatSettingsTMP);
		map.put("AutoSettingsTMP", mbytAutoSettingsTMP);
		map.put("DrySettingsTMP", mbytDrySettingsTMP);
		map.put("ModeAndSpeed",mbyteModeAndSpeed);
		map.put("Panel/IR", (byte)0x00);
		// Path 2 takes everything from preferences and the displayed setpoint. AC1_POWER defaults
		// to 1 here, and the same setpoint is written for all four modes.
		if(mbyteAcNo == 2){
			map.put("ACONOff", (byte)sp.getInt("AC1_POWER",1));
			map.put("channel", (byte) channelA_B);
			// The displayed text is either a number or FAN. FAN maps to 26 so that parseInt gets a
			// number.
			int tem = IntUtils.parseInt("FAN".equals(tv_cur_tem.getText().toString().trim())?"26":tv_cur_tem.getText().toString().trim());
			map.put("CoolSettingsTMP", (byte)tem);
			map.put("HeatSettingsTMP", (byte)tem);
			map.put("AutoSettingsTMP", (byte)tem);
			map.put("DrySettingsTMP", (byte)tem);
			map.put("Panel/IR", (byte)0x01);
			int mood = 0;
			// Converts the stored mode code back to the mode nibble: 12 to cool 0, 31 to fan 2, 32
			// to heat 1, 52 to auto 3. Any other code leaves 0.
			switch (sp.getInt("AC1_MODE", 12)) {
			case 12:mood = const_mode_cool;
				break;
			case 31:mood = const_mode_fan;
			break;
			case 32:mood = const_mode_heat;
			break;

			case 52:mood = const_mode_auto;
			break;
			default:
				break;
			}
			int fan = sp.getInt("AC1_FAN", 5);
			// The low nibble here is the stored fan code (3 to 6), not the 0 to 3 speed numbering.
			// Example: mode code 32 and fan code 5 give 1*16+5 = 21.
			map.put("ModeAndSpeed", (byte)(mood*16+fan));
		}
		pblvariables.ac1DataToDB.add(map);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		try{
		// Marks the page closed and stops EventBus delivery. Exceptions from these steps are
		// swallowed.
		mblnClose_page_in_hvac_of_room = true;
		if (moThreadUpdateStatusOfHVAC != null) {
			if (moThreadUpdateStatusOfHVAC.isAlive() == true) {
				ThreadFlag = false;
			}
		}
		eventBus.unregister(this);
		super.onDestroy();
		}catch(Exception e){
			
		}
	}

	/** 根据收到的消息来更新控件 */
	private void UpdateUIByMsg() {
		/* 开始 UpdateUIByMsg */
		try {
			// Redraws from the parsed fields: room temperature and power always, then fan and mode
			// icons only after the fan and mode table has been read.
			if(mblnSuccessReadCurTemp){
				// 校正当前室温
				tv_room_tem.setText(Integer.toString(mbytCurTMP));

				// Type 3 falls through to the fan icon with the power value. The type 9 call below
				// then sets the proper fan icon once the table is known.
				UpdateInterface(3, mbytACONOff);
				if (mblnSuccessReadACTable) {
					// 更新空调相关工作参数(和状态无关但是和工作的绝对值相关的参数)
					UpdateInterface(9, mbytFANIndex);
					UpdateInterface(10, mbytACMode);
				}
			}
		} catch (Exception e) {
		}
		/* 结束 UpdateUIByMsg */
	}

	/** 从设备读取空调的信息 */
	private void ReadACInfoFromDevice(byte byteSubnetID, byte byteDeviceID,
			byte byteAcNo) {
		try {
			// Old protocol: reads the fan and mode table until it has been received once, then the
			// status, then the limits until received, with 200 ms gaps between requests. The new
			// protocol follows the same order for AC number 1. Path 2 sends nothing here.
			if (byteAcNo == CONST_AC_NO_ONE) {

				if (mblnSuccessReadACTable == false) {
					moClassUDP.ReadACFanSpeedAndModeTableOldProtocol(
							byteSubnetID, byteDeviceID);
					// Replies arrive asynchronously through onEvent. The gaps space out the
					// requests so that each one goes out separately.
					Thread.sleep(200);
				}
				moClassUDP.ReadACCurrentTempOldProtocol(byteSubnetID,
						byteDeviceID);
				if (mblnSuccessReadTempRange == false) {
					Thread.sleep(200);
					moClassUDP.ReadACTempRangeOldProtocol(byteSubnetID,
							byteDeviceID);
				}

			} else if (byteAcNo == CONST_AC_NO_TWO) {
				if (mblnSuccessReadACTable == false) {
					moClassUDP.ReadACFanSpeedAndModeTableNewProtocol(
							byteSubnetID, byteDeviceID,
							(byte) CONST_AC_NO_TWO);
					Thread.sleep(200);
				}
				moClassUDP.ReadACCurrentTempNewProtocol(byteSubnetID,
						byteDeviceID, (byte) CONST_AC_NO_TWO);
				if (mblnSuccessReadTempRange == false) {
					Thread.sleep(200);
					moClassUDP.ReadACTempRangeNewProtocol(byteSubnetID,
							byteDeviceID, (byte) CONST_AC_NO_TWO);
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * 读取空调端温度单位
	 * 
	 * @param bytSubnetID
	 * @param bytDeviceID
	 */
	private boolean readTempUnit(byte bytSubnetID, byte bytDeviceID) {
		try {
			// Asks for the temperature unit only until a reply has set mblnSuccessReadTempType.
			// Returns the result of the send, or false once the unit is known or the send throws.
			if (mblnSuccessReadTempType == false) {
				return moClassUDP.ReadACTempType(bytSubnetID, bytDeviceID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 获取mode And Speed Byte：高4位为模式，低4位为风速 */
	private byte getModeAndeSpeedByte(int byteMode, int byteSpeed) {
		// Packs mode into the high nibble and speed into the low nibble, keeping only 4 bits of
		// each. Example: mode 3 and speed 2 give (3<<4)|2 = 0x32.
		return (byte) (((byteMode & 0xF) << 4) | (byteSpeed & 0x0F));
	}

	/** 向空调发送空调数据的相关指令 */
	private boolean SendCommandOfAC(int AcStatus, int CoolTemp, int MoodAndSpeed,
			int HeatTemp, int AutoTemp, int DryTemp) {
		// Payload order: power, cool setpoint, mode-and-speed, constant 0x01, heat, auto, dry,
		// constant 0x00. Returns whatever ACControl reports, or false when it throws.
		boolean blnSuccess = false;
		try {
			// 向设备发送此空调指令
			Log.i("CLICK", "SendCommandOfAC");
			// 空调启动执行命令
			blnHandlerACFlag = true;
			// The flag is raised only while the command is sent and lowered again in finally.
			// blnHandlerACFlag makes the next status thread skip its read.
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
			moClassUDP.GetLocalIP();
			byte[] additionalContent = { (byte) AcStatus,
					(byte) CoolTemp,
					
					(byte)MoodAndSpeed, (byte) 0x01, (byte) HeatTemp,
					(byte) AutoTemp, (byte) DryTemp, (byte) 0x00 };

			blnSuccess = moClassUDP.ACControl(mbyteSubnetID, mbyteDeviceID,
					additionalContent);
		} catch (Exception ex) {
			return blnSuccess;
		} finally {
			Log.i("CLICK", "SendCommandOfAC ----过时。Error");
			// Runs after both success and failure. It sets ThreadFlag, which keeps onResume from
			// starting another status read.
			ThreadFlag = true;
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		}
		return blnSuccess;
	}
	/** 向空调发送空调数据的相关指令 */
	private boolean SendCommandOfACByNewProtocol(int AcNo, int AcStatus,
			int CoolTemp, int MoodAndSpeed, int HeatTemp, int AutoTemp,
			int DryTemp) {
		// Same as SendCommandOfAC with the AC number in front, giving a 9-byte payload.
		boolean blnSuccess = false;
		try {
			// 向设备发送此空调指令
			Log.i("CLICK", "SendCommandOfAC");
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
			moClassUDP.GetLocalIP();
			byte[] additionalContent = { 
					(byte) AcNo,
					(byte) AcStatus,
					(byte) CoolTemp, (byte) MoodAndSpeed,
					(byte) 0x01, (byte) HeatTemp, (byte) AutoTemp,
					(byte) DryTemp,(byte) 0x00 };

			blnSuccess = moClassUDP.ACControl(mbyteSubnetID, mbyteDeviceID,
					additionalContent);
			// Unlike the old protocol, the skip flag is set only after ACControl returns without
			// throwing.
			blnHandlerACFlag = true;

		} catch (Exception ex) {
			return blnSuccess;
		} finally {
			Log.i("CLICK", "SendCommandOfAC ----过时。Error");
			ThreadFlag = true;
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		}
		return blnSuccess;
	}

	/** 根据byteType来更新控件UI,其中byteValue的值根据byteType的不同而不同 */
	private void UpdateInterface(int intType, int intValue) {
		// Type 3 is power and falls through into type 9, the fan icon. Type 10 sets the mode icon
		// and shows the setpoint for that mode. Any other type, such as the 5 and 6 used on path
		// 2, changes nothing.
		switch (intType) {

		case 3:
			// 空调的开关状态，之后继续按同一个值设置风量图标
			SetCtrlsVisible_for_AC_OnOff(intValue);
		case 9:
			// 根据byteValue的值来设置风量大小
			switch (intValue) {
			case 0:
				iv_fan.setImageResource(R.drawable.ac_auto_fan_speed_pic);
				break;
			case 1:
				iv_fan.setImageResource(R.drawable.ac_high_fan_speed_pic);
				break;
			case 2:
				iv_fan.setImageResource(R.drawable.ac_medium_fan_speed_pic);
				break;
			case 3:
				iv_fan.setImageResource(R.drawable.ac_low_fan_speed_pic);
				break;
			default:
				break;
			}
			break;
		case 10:
			// 改变模式状态
			switch (intValue) {
			case 0:
				iv_mode.setImageResource(R.drawable.ac_mode_cool_pic);
				// Fan mode (2) shows the cool setpoint because it has no setpoint of its own.
				tv_cur_tem.setText(Integer.toString(mbytCoolSettingsTMP));
				break;
			case 1:
				iv_mode.setImageResource(R.drawable.ac_mode_heat_pic);
				tv_cur_tem.setText(Integer.toString(mbytHeatSettingsTMP));
				break;
			case 2:
				iv_mode.setImageResource(R.drawable.ac_mode_fan_pic);
				tv_cur_tem.setText(Integer.toString(mbytCoolSettingsTMP));// 鉴于散热风扇没有独立的温度，所以用制冷温度替代
				break;
			case 3:
				iv_mode.setImageResource(R.drawable.ac_mode_auto_pic);
				tv_cur_tem.setText(Integer.toString(mbytAutoSettingsTMP));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据值设置控件是否可用
	 * 
	 * @param intValue
	 *            0为设置不可用，1为设置可用，其他为未知状态
	 */
	private void SetCtrlsVisible_for_AC_OnOff(int intValue) {
		// ON shows the control panel and the off button. OFF and every other value hide the panel
		// and show the on button, with the text OFF or Unknow.
		if (intValue == CONST_AC_ON) {
			ll_panel.setVisibility(View.VISIBLE);
			tv_ac_status.setVisibility(View.INVISIBLE);
			oimgACOff.setVisibility(View.VISIBLE);
			oimgACon.setVisibility(View.INVISIBLE);
		} else if (intValue == CONST_AC_OFF) {
			ll_panel.setVisibility(View.INVISIBLE);
			tv_ac_status.setVisibility(View.VISIBLE);
			tv_ac_status.setText("OFF");
			oimgACOff.setVisibility(View.INVISIBLE);
			oimgACon.setVisibility(View.VISIBLE);
		} else {
			ll_panel.setVisibility(View.INVISIBLE);
			tv_ac_status.setVisibility(View.VISIBLE);
			tv_ac_status.setText("Unknow");
			oimgACOff.setVisibility(View.INVISIBLE);
			oimgACon.setVisibility(View.VISIBLE);
		}
	}

	// 根据房间号加载从数据库获取此房间所对应的空调
	private void LoadDataFromDB(int intRoomID) {
		/* 开始 LoadData */
		String choose = sp.getString("name", null);
		// The database is chosen by the name stored under the preference key name. A missing key
		// passes null to OpenDatabaseChoose.
		MLog.i("wifidevice", "测试选择数据库"+choose);
		SQLiteDatabase oDB = null;
		myDB oClass = null;
		
		try {
			// 打开数据库
			oClass = new myDB();
			oDB = oClass.OpenDatabaseChoose(choose);
			if (oDB != null) {
				String strTable = "tbl_AirConditioner";
				String[] arraystrColumns = {
						"SubnetID",
						"DeviceID",
						"Channel",
						"AirConditionerType" };
				// Selects the conditioner row for this room whose AirConditionerNO is 0. Only the
				// first matching row is used.
				String strSelection = "RoomID"
						+ "=? AND "
						+ "AirConditionerNO" + "=?";
				String[] arraystrSelectionArgs = { intRoomID + "", "0" };
				String strOrderBy = null;
				String strGroupBy = null;
				String strHaving = null;

				Cursor oCursor = oDB.query(strTable, arraystrColumns,
						strSelection, arraystrSelectionArgs, strGroupBy,
						strHaving, strOrderBy, null);
				oCursor.moveToFirst();

				// 如果可以获取到对应的空调的编号，则继续执行取值操作，否则弹出提示 “不存在对应的空调设备”
				if (oCursor.getCount() > 0) {
					// 获取设备ID编号
					mbyteSubnetID = (byte) (oCursor.getInt(0) & 0xff);
					SubnetID =(int) (oCursor.getInt(0));
					mbyteDeviceID =(byte) (oCursor.getInt(1) & 0xff);
					DeviceID =(oCursor.getInt(1) & 0xff);
					channelA_B = oCursor.getInt(2) & 0xff;
					// AirConditionerType 1 selects path 2 whatever the channel. Otherwise the
					// 1-based channel is turned into an AC number, for example channel 2 to 1 (new
					// protocol).
					if (oCursor.getInt(3) == 1) {
						mbyteAcNo = (byte) (2);
					} else {
						mbyteAcNo = (byte) ((oCursor.getInt(2) & 0xff) - 1);// 通道信息是从1开始的
					}

				} else {
					// With no row the address stays 0/0 and mbyteAcNo keeps its default of 0, so
					// the old-protocol path is used.
					mbyteSubnetID = 0x00;
					mbyteDeviceID = 0x00;
					showToast("Current room do not have AC1 settings!");
				}

				oCursor.close();

			} else {
				showToast("Not found DB!please check your directory of database.it will show fake data for testing following");
				mbyteSubnetID = 0x00;
				mbyteDeviceID = 0x00;
			}

		} catch (Exception e) {
			return;
		} finally {
			// 关闭数据库
			if (oClass != null) {
				oClass.CloseDatabase();
			}
			if (oDB != null) {
				oDB.close();
			}
		}
		/* 结束 LoadData */

	}

	/**
	 * Raw channel from the database row. On path 2, value 1 adds 100 to every command code, and
	 * onPause reports this value as the channel.
	 */
	private int channelA_B = 0;

	/** 返回在onCreate中创建的视图，若它仍挂在旧的父容器上则先移除 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "fragment2-->onCreateView()");
		// mMainView is created once in onCreate and can still be attached to the parent it had
		// last time.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			// removeAllViewsInLayout clears every child of that old parent, not only this view,
			// before the view is returned to be attached again.
			p.removeAllViewsInLayout();
			Log.i(TAG, "fragment2-->移除已存在的View");

		}

		return mMainView;
	}

	// 页面是否是可见的
	private boolean IsFragmemtVisiable = false;

	/**
	 * Becoming visible registers for EventBus replies, marks page 2, and starts a one-shot status
	 * read; path 2 also requests the room temperature. Becoming hidden unregisters, so replies are
	 * no longer parsed while the page is hidden.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			eventBus.register(this);
			Log.i(TAG, "当前可见");
			blnHandlerACFlag = false;
			pblvariables.CurrentPage = 2;// 页码ID 2 代表空调页
			IsFragmemtVisiable = true;
			pblvariables.ac1DataToDB = null;
			ThreadFlag = true;
			// Each time the page becomes visible, a new thread runs one status read. Nothing
			// repeats it later.
			new Thread(new ThreadUpdateStatusOfHVAC()).start();
			if(mbyteAcNo == 2){
				sendE3E7();
			}
		} else {
			eventBus.unregister(this);
			Log.i(TAG, "当前隐藏");
			IsFragmemtVisiable = false;
			ThreadFlag = false;
			pblvariables.CurrentPage = 0;// 未选择状态 当前显示的不是第二个页面所以状态置为0
		}
	}

	/**
	 * Written by the visibility, send and lifecycle methods. In this class it is read only by
	 * onResume.
	 */
	private boolean ThreadFlag = true;

	/**
	 * Runs once per start: waits 1 s, reads the device state, waits 100 ms, then asks for the
	 * unit. It clears blnHandlerACFlag at the end, so a command sent just before makes exactly one
	 * run skip its reads.
	 */
	class ThreadUpdateStatusOfHVAC implements Runnable {
		@Override
		public void run() {
		
				Log.i(TAG, "ThreadUpdateStatusOfHVAC is Running!~!~!~!"
						+ blnHandlerACFlag);
				if (!blnHandlerACFlag) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 先更新状态
					ReadACInfoFromDevice(mbyteSubnetID, mbyteDeviceID,
							mbyteAcNo);
					Log.i(TAG, "ThreadUpdateStatusOfHVAC is Running!~!~!~!"
							+ blnHandlerACFlag);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.i(TAG, "ThreadUpdateStatusOfHVAC is Running!~!~!~!"
							+ blnHandlerACFlag);
					readTempUnit(mbyteSubnetID, mbyteDeviceID);
				} else {
					System.out.println("操作了线程,不更新读取状态");
				}
				blnHandlerACFlag = false;
			
		}
	}

	/**
	 * Background read for a pull-to-refresh. It waits for login, then sends the status requests,
	 * and ends the refresh when done.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// 十秒后若仍在刷新，则提示刷新失败并结束刷新
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message msg = moHandlerHVAC.obtainMessage();
					msg.what = CONST_HANDLER_UPDATE_FAILED;
					moHandlerHVAC.sendMessage(msg);
				}
			};
			Timer timer = new Timer();
			// 100*100 = 10,000 ms. The timer posts CONST_HANDLER_UPDATE_FAILED at that point,
			// which only toasts when the refresh has not ended by then.
			timer.schedule(task, 100 * 100);
			 // 最多等待100次，每次100毫秒
			 int i = 0;
			 // Waits up to 100 steps of 100 ms (10 s) for pblvariables.islogin and moves on as
			 // soon as it turns true. The read is sent even if login never happens.
			 while(i < 100) {
				// 如果成功的重连到了服务器，那么循环一下就行了
				if(pblvariables.islogin){
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			}

			// 更新状态
			ReadACInfoFromDevice(mbyteSubnetID, mbyteDeviceID, mbyteAcNo);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// onPostExecute runs on the main thread, so ending the refresh here is allowed even if
			// a status reply already ended it.
			pullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Sends the two-byte payload [code, 0xFF] on opcode 0xE01C from a new thread. On channel 1 the
	 * code is raised by 100, for example 12 becomes 112.
	 */
	private void sendComandAC(int cmd) {
		MLog.i("RIME", "  channelA_B： "+ channelA_B);
		final int cmdCopy = cmd;
		// B通道的命令值加100
		final byte[] Addtional = new byte[] { (byte) (channelA_B == 1 ? cmd + 100 : cmd),
				(byte) 0xff};
		new Thread(new Runnable() {
			@Override
			public void run() {
				MLog.i("RIME", "  cmd： "+ cmdCopy);
				moClassUDP.SendUDPBuffer(Addtional,
						(short) Addtional.length, (int) 0xE01C,
						mbyteSubnetID, mbyteDeviceID, false);

			}
		}).start();

	}
	
	
	/**
	 * Sends the mode code, saves it, then sends the setpoint with a per-mode offset: cool adds 0,
	 * heat adds 20, auto adds 40. Example: heat with 30 saved sends 32, then 50. Fan (31) sends
	 * only its code.
	 */
	protected void switchMode(int mode) {
		sendComandAC(mode);
		sp.edit().putInt("AC1_MODE", mode).commit();
		int tem = 26;
		 switch (mode) {
		case 12:// 制冷
			    tem = sp.getInt("AC1_COOL_TEM", 26);
			    sendComandAC(tem);
				MLog.i("RIME", "  sp.getInt(AcConmand.SP_AC1_COOL_TEM, 26) : AC1_MODE"+ tem);
				tv_cur_tem.setText(""+tem);
			break;
		case 32:// 制热
			tem = sp.getInt("AC1_HEAT_TEM", 30);
			tv_cur_tem.setText(""+tem);
			// The offset is added after the display is set, so the view shows 30 while 50 is sent.
			tem = tem + 20 ;
			sendComandAC(tem);
			break;
		case 52:// 自动
			tem = sp.getInt("AC1_AUTO_TEM", 26);
			tv_cur_tem.setText(""+tem);
			tem = tem + 40;
			sendComandAC(tem);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the saved fan code (3 to 6, default 6) to a per-mode base of 10, 30 or 50. Example:
	 * cool with fan code 4 sends 14. Any other mode code, fan included, sends nothing.
	 */
	private void switchFan(int fan) {
		switch (fan) {
		case 12:// 制冷
			sendComandAC(10 + sp.getInt("AC1_FAN", 6));
			MLog.i("RIME", "  10 + sp.getInt(AcConmand.SP_AC1_FAN, 6)： "+ (10 + sp.getInt("AC1_FAN", 6)));
			break;
		case 32:// 制热
			sendComandAC(30 + sp.getInt("AC1_FAN", 6));
			break;
		case 52:// 自动
			sendComandAC(50 + sp.getInt("AC1_FAN", 6));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The setpoint moves by one and is kept to the range 17 to 30. A step outside that range
	 * changes nothing and sends nothing. The new value is sent with the mode's offset, as
	 * switchMode does: heat adds 20 and auto adds 40.
	 */
	protected void downOrUpTem(int mode, boolean isup) {
		 // Example: cool 26 stepped up is saved, shown and sent as 27. Heat 30 stepped up gives
		 // 31, which is out of range, so nothing changes. Auto 20 stepped down is sent as 19+40 =
		 // 59.
		 switch (mode) {
		case 12:// 制冷
			    int tem ;
			    if(isup){
				tem = sp.getInt("AC1_COOL_TEM", 26) + 1;
			    }else{
			    tem = sp.getInt("AC1_COOL_TEM", 26) - 1;
			    }
				if(tem >= 17 && tem <=30){
					sp.edit().putInt("AC1_COOL_TEM", tem).commit();
					tv_cur_tem.setText(""+tem);
					sendComandAC(tem);
				}
			break;
		case 32:// 制热
			    if(isup){
				tem = sp.getInt("AC1_HEAT_TEM", 30) + 1;
			    }else{
			    tem = sp.getInt("AC1_HEAT_TEM", 30) - 1;
			    }
				if(tem >= 17 && tem <=30){
					sp.edit().putInt("AC1_HEAT_TEM", tem).commit();
					tv_cur_tem.setText(""+tem);
					sendComandAC(tem + 20);
				}
			break;
		case 52:// 自动
			    if(isup){
				tem = sp.getInt("AC1_AUTO_TEM", 26) + 1;
			    }else{
			    tem = sp.getInt("AC1_AUTO_TEM", 26) - 1;
			    }
				if(tem >= 17 && tem <=30){
					sp.edit().putInt("AC1_AUTO_TEM", tem).commit();
					tv_cur_tem.setText(""+tem);
					sendComandAC(tem + 40);
				}
			break;
		default:
			break;
		}
	}
}
