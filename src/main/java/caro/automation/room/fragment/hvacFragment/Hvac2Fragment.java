/*
 * Drives the room page for one air conditioner, labelled AC2, over UDP. At creation it looks up
 * the unit's subnet ID, device ID, channel and type in tbl_AirConditioner. From these it picks one
 * of three paths held in mbyteAcNo: an 8-byte old-protocol control frame, a 9-byte new-protocol
 * frame, or single codes sent with opcode 0xE01C when the type column is 1. Reads are sent from a
 * short-lived worker thread, from a pull-to-refresh AsyncTask and on visibility changes. Replies
 * come back through EventBus into onEvent, which fills the shared status fields and posts to
 * moHandlerHVAC so views change on the handler's looper. Button listeners send commands built from
 * those fields, or for type-1 units from values kept in the "configed" SharedPreferences, and
 * onPause packs the current state into pblvariables.ac2DataToDB.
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

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A view pager page: onCreate inflates and wires the whole view once, onCreateView hands back that
 * same view, and setUserVisibleHint registers for events and starts reads as the page comes into
 * view.
 */
public class Hvac2Fragment extends Fragment
{
	private TextView tv_ac_no, tv_fan_mode, tv_cur_tem, tv_tem_mode,
			tv_ac_status, tv_room_tem, tv_cur_unit, tv_room_unit;
	private ImageView iv_fan, iv_mode;
	private LinearLayout ll_panel;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ScrollView mScrollView;
	Context context;

	private static final byte const_start_pst_of_additional_data_in_full_packets = 25;
	/**
	 * Added to 18 in ReceiveUDPPackets, giving 27 bytes as the shortest packet passed on to
	 * ProcessUDPPackets.
	 */
	private static final byte const_start_pst_of_additional_data_without_aa_packets = 9;
	/**
	 * Receive timeout in milliseconds for each of the three attempts in ReceiveUDPPackets, so a
	 * silent device holds that call for up to about 6 seconds.
	 */
	private static final int CONST_TIME_OUT = 2000;
	// start for Constants which are used to send commands for HVAC
	/**
	 * 空调开关
	 */
	private static final byte const_ac_cmd_type_onoff = 3;
	private static final int CONST_HANDLER_UPDATE_FAILED = 2;
	/**
	 * 设置制冷温度
	 */
	private static final byte const_ac_cmd_type_set_cold_tmp = 4;
	/**
	 * 设置风扇速度
	 */
	private static final byte const_ac_cmd_type_set_fan = 5;
	/**
	 * 设置模式
	 */
	private static final byte const_ac_cmd_type_set_mode = 6;

	/**
	 * 设置加热
	 */
	private static final byte const_ac_cmd_type_set_heat_tmp = 7;

	/**
	 * 设置自动
	 */
	private static final byte const_ac_cmd_type_set_auto_tmp = 8;

	/**
	 * 当前风扇
	 */
	private static final byte const_ac_cmd_type_cur_fan = 9;
	/**
	 * 当前模式
	 */
	private static final byte const_ac_cmd_type_cur_mode = 10;

	// end for Constants which are used to send commands for HVAC

	private static final byte const_fan_speed_anto = 0;
	private static final byte const_fan_speed_high = 1;
	private static final byte const_fan_speed_medium = 2;
	private static final byte const_fan_speed_low = 3;

	/**
	 * Mode values match the high nibble of the mode-and-speed byte and the fan-speed values above
	 * match its low nibble; getModeAndeSpeedByte packs them and onEvent unpacks them.
	 */
	private static final byte const_mode_cool = 0;
	private static final byte const_mode_heat = 1;
	private static final byte const_mode_fan = 2;
	private static final byte const_mode_auto = 3;

	// start for updating UI
	private static final int Update_UI = 1;
	/**
	 * Message codes for moHandlerHVAC: Update_UI redraws from the status fields,
	 * CONST_FINISH_REFRESH and CONST_HANDLER_UPDATE_FAILED end a pull-to-refresh, and
	 * CONST_GET_CUR_TEM writes a room temperature.
	 */
	private static final int CONST_FINISH_REFRESH = 3;
	private static final int CONST_GET_CUR_TEM = 4;
	private static final byte CONST_FLAG_Disable = 0;

	// start for AC
	// start for const of AC
	protected static final String TAG = "Hvac2Fragment";
	/**
	 * 空调开
	 */
	private static final int CONST_AC_ON = 1;
	/**
	 * 空调关
	 */
	private static final int CONST_AC_OFF = 0;
	/**
	 * 空调 一
	 */
	private static final int CONST_AC_NO_ONE = 0;
	private static final String CONST_AC_MODE_AUTO_NOTE = "Auto";
	/**
	 * 空调 二
	 */
	private static final int CONST_AC_NO_TWO = 1;
	private static final String CONST_AC_MODE_COOL_NOTE = "Cool";
	private static final String CONST_AC_MODE_HEAT_NOTE = "Heat";
	private static final String CONST_AC_MODE_FAN_NOTE = "FAN";
	private static final String CONST_FAN_AUTO_NOTE = "Auto";
	private static final String CONST_FAN_HIGH_NOTE = "High";
	private static final String CONST_FAN_MEDIUM_NOTE = "Medium";
	private static final String CONST_FAN_LOW_NOTE = "Low";

	/**
	 * 开关
	 */
	private byte mbytACONOff;
	/**
	 * 制冷时的温度设置
	 */
	private byte mbytCoolSettingsTMP;
	/**
	 * 制热时的温度设置
	 */
	private byte mbytHeatSettingsTMP;
	/**
	 * 自动时的温度设置
	 */
	private byte mbytAutoSettingsTMP;
	/**
	 * 除湿时的温度设置
	 */
	private byte mbytDrySettingsTMP;
	/**
	 * 模式和风速的主要判断字节
	 */
	private byte mbyteModeAndSpeed;
	/**
	 * 风速：自动0，高1，中2，低3
	 */
	private byte mbytFANIndex;

	/**
	 * 模式：制冷0，制热1，通风2，自动3
	 */
	private byte mbytACMode;

	/**
	 * 本地标志
	 */
	private byte mbytLocalFlag;
	/**
	 * 当前温度
	 */
	private byte mbytCurTMP;
	/**
	 * 当前模式和风速
	 */
	private byte mbyteCurModeAndSpeed;
	/**
	 * 当前风扇速度
	 */
	private byte mbytCurSpeed;
	/**
	 * 当前模式
	 */
	private byte mbytCurMode;

	/**
	 * 制冷最低温度
	 */
	private byte mbyteMinCool;
	/**
	 * 制冷最高度
	 */
	private byte mbyteMaxCool;
	/**
	 * 制热最低度
	 */
	private byte mbyteMinHeat;
	/**
	 * 制热最高度
	 */
	private byte mbyteMaxHeat;
	/**
	 * 自动最低度
	 */
	private byte mbyteMinAuto;
	/**
	 * 自动最高度
	 */
	private byte mbyteMaxAuto;
	/**
	 * 从设备读取到的网络数据
	 */
	private byte[] marrayUDPReceive = null;

	/**
	 * 温度单位 C F
	 */
	private byte mbyteTempType;
	/**
	 * 是否成功从设备读取温度单位
	 */
	private boolean mblnSuccessReadTempType = false;
	/**
	 * 是否在界面上显示温度单位
	 */
	private boolean mblnUpdatedTempType = false;
	/**
	 * Set true by both frame senders and false when the page becomes visible; the status thread
	 * only logs it and then clears it.
	 */
	private boolean blnHandlerACFlag = false;
	/**
	 * 是否成功读取到空调状态信息
	 */
	private boolean mblnSuccessReadCurTemp = false;
	private boolean mblnUpdatedCurTemp = false;
	/**
	 * 是否成功读到空调温度范围
	 */
	private boolean mblnSuccessReadTempRange = false;
	private boolean mblnUpdatedTempRange = false;
	/**
	 * 风扇速度缓冲区 0-3 自动-低
	 */
	private byte[] marraybyteFanSpeed = null;
	/**
	 * 工作模式缓冲区 0-3 制冷-自动
	 */
	private byte[] marraybyteMode = null;
	/**
	 * 读到模式表了吗
	 */
	private boolean mblnSuccessReadACTable = false;
	/**
	 * 读到模式表并且更新界面了吗
	 */
	private boolean mblnUpdatedACTable = false;

	private boolean mblnClose_page_in_hvac_of_room = false;
	/**
	 * 网络命令交互线程
	 */
	Thread moThreadUpdateStatusOfHVAC;
	/**
	 * 空调开按钮
	 */
	private ImageButton oimgACon;
	/**
	 * 空调关按钮
	 */
	private ImageButton oimgACOff;
	/**
	 * 温度减
	 */
	private ImageButton oimgTmpDown;
	/**
	 * 温度加
	 */
	private ImageButton oimgTmpUp;

	/**
	 * 模式自动
	 */
	private Button oimgModeAuto;
	/**
	 * 模式制冷
	 */
	private Button oimgModeCool;
	/**
	 * 模式制热
	 */
	private Button oimgModeHeat;
	/**
	 * 模式通风
	 */
	private Button oimgModeFAN;
	/**
	 * 速度自动
	 */
	private Button oimgFanSpeedAuto;
	/**
	 * 速度高
	 */
	private Button oimgFanSpeedHigh;
	/**
	 * 速度中
	 */
	private Button oimgFanSpeedMedium;
	/**
	 * 速度低
	 */
	private Button oimgFanSpeedLow;

	/**
	 * 新协议读取到的风速、模式表标志
	 */
	private byte FanSpeedAutoFlag;
	private byte FanSpeedHighFlag;
	private byte FanSpeedMedFlag;
	private byte FanSpeedLowFlag;
	private byte ModeCoolFlag;
	private byte ModeHeatFlag;
	private byte ModeFanFlag;
	private byte ModeAutoFlag;
	private byte ModeDryFlag;

	// end for AC

	// start for common
	/**
	 * 设备子网ID
	 */
	private byte mbyteSubnetID;// mbyteSubnetID
	/**
	 * 设备ID
	 */
	private byte mbyteDeviceID;// mbyteDeviceID
	/**
	 * Unmasked copies of the database IDs; packets use the byte forms mbyteSubnetID and
	 * mbyteDeviceID.
	 */
	private int SubnetID, DeviceID;
	/**
	 * 空调协议类型：0旧协议，1新协议，2红外
	 */
	private byte mbyteAcNo;


	/** UDP核心 */
	private udp_socket moClassUDP;
	// end for common

	/**
	 * 渲染页面消息Handler
	 */
	Handler moHandlerHVAC = new Handler()
	{
		// Runs on the looper of the thread that built the fragment, so onEvent and the refresh
		// timer only post messages and all view changes happen here.
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case Update_UI:
					UpdateUIByMsg();
					break;
				case CONST_FINISH_REFRESH:
					if (pullToRefreshScrollView.isRefreshing())
					{
						pullToRefreshScrollView.onRefreshComplete();
					}
					break;
				// Sent by GetDataTask's ten-second timer; the toast appears only if the pull is
				// still showing as refreshing at that moment, otherwise the message is dropped.
				case CONST_HANDLER_UPDATE_FAILED:
					if (pullToRefreshScrollView.isRefreshing())
					{
						pullToRefreshScrollView.onRefreshComplete();
						showToast("failed to reflash");
					}
					break;
				case CONST_GET_CUR_TEM:
					// msg.obj is the boxed byte read at index 10 of the reply, so the text is its
					// signed decimal value, e.g. 0x1A shows as 26.
					tv_room_tem.setText(msg.obj+"");
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Inflated once in onCreate and returned again by every onCreateView call.
	 */
	private View mMainView;
	/**
	 * True while a status read is marked as wanted; onResume starts one only when the page is
	 * visible and this is false, and the send methods set it back to true when they finish.
	 */
	private boolean ThreadFlag = false;
	private SharedPreferences sp;
	/**
	 * Set from setUserVisibleHint and read by onResume to decide whether to start a read.
	 */
	private boolean IsFragmemtVisiable = false;


	@Override
	public void onAttach(Activity activity) {
		context = getActivity();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			Log.i(TAG, "onCreate()");
			mbyteTempType = 3;// 默认未识别设备温度单位
			LayoutInflater inflater = getActivity().getLayoutInflater();
			final WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
			// Inflating here lets InitEvent find and wire the views during onCreate; the view
			// pager is used only for layout parameters because attachToRoot is false.
			mMainView = inflater.inflate(R.layout.room_hvac, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
			// start for refresh
			pullToRefreshScrollView = (PullToRefreshScrollView) mMainView.findViewById(R.id.ScrollView01);

			// Each pull checks login and network settings, then either ends the refresh at once
			// through the handler or starts GetDataTask, whose onPostExecute ends it.
			pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
			{

				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
				{
					// Type-1 units also get a room-temperature request (opcode 0xE3E7) on every
					// pull, answered through onEvent.
					if (mbyteAcNo == 2) {
						sendE3E7();
					}
					String label = DateUtils.formatDateTime(
							context, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(label);
					// When not logged in, these shared login and retry counters are put back to
					// their starting values before any read is attempted; GetDataTask later waits
					// for islogin to turn true.
					if(pblvariables.islogin != true) {
						pblvariables.currentWlanDevice = false;
						pblvariables.isloginIPport      = false;
						pblvariables.isloginServer      = false;
						pblvariables.sendA2Num          = 0;
						pblvariables.sendA5Num          = 0;
						pblvariables.sleepTime          = 1;
						pblvariables.sendF003           = 0;
						pblvariables.isloginServerInfo = true;
						pblvariables.isloginIPportInfo = true;
					}

					// With automatic network mode off, mode 2 needs a domain name and mode 1 a
					// server IP; missing either ends the refresh with a toast and sends nothing.
					if( ! pblvariables.NetworkMode_Auto &&
							pblvariables.currentNetworkMode ==  2 && ! pblvariables.ishavedomain)
					{
						showToast("Domain name is null");
						Message message=moHandlerHVAC.obtainMessage();
						message.what=CONST_FINISH_REFRESH;
						moHandlerHVAC.sendMessageDelayed(message, 10);

					} else if( ! pblvariables.NetworkMode_Auto &&
							pblvariables.currentNetworkMode ==  1 &&  ! pblvariables.ishaveserverIP)
					{
						showToast("Server IP is null");
						Message message=moHandlerHVAC.obtainMessage();
						message.what=CONST_FINISH_REFRESH;
						moHandlerHVAC.sendMessageDelayed(message, 10);
					}
					else
					{
						// On mobile data with Wi-Fi off and cellular allowed, this starts a read
						// task; with cellular not allowed the refresh ends. The Wi-Fi check below
						// then does not run.
						if (NetUtils.isMobileConnected(context)) {
							if (pblvariables.isCanMobileNetwork && !wifi.isWifiEnabled()) {
								MLog.e("AC2", "调用异步线程调用移动网络开始发送0033");
								new GetDataTask().execute();
								return;
							}else if (!pblvariables.isCanMobileNetwork) {
								Message message=moHandlerHVAC.obtainMessage();
								message.what=CONST_FINISH_REFRESH;
								moHandlerHVAC.sendMessageDelayed(message, 10);
								MLog.e("AC2", "不启用蜂窝网停止刷新");
								return;
							}
						}

						// selectNetmode 0 with Wi-Fi switched off broadcasts
						// com.linkdevice.broadcast with data 0 and ends the refresh; a missing key
						// reads as 3 and so never takes this branch.
						if(sp.getInt("selectNetmode", 3) == 0
								&& !wifi.isWifiEnabled() )
						{

							Intent intent4=new Intent("com.linkdevice.broadcast");
					        intent4.putExtra("data", 0);
							getActivity().sendBroadcast(intent4);
							Message message=moHandlerHVAC.obtainMessage();
							message.what=CONST_FINISH_REFRESH;
							moHandlerHVAC.sendMessageDelayed(message, 10);
							showToast("Need open wifi switch");
						}
						else
						{
							new GetDataTask().execute();
						}
					}
				}
			});
			// need to add this
			mScrollView = pullToRefreshScrollView.getRefreshableView();
			// end for refresh

			sp = getActivity().getSharedPreferences("configed", Context.MODE_PRIVATE);

			((TextView) mMainView.findViewById(R.id.tv_ac_no)).setText("AC2");

			// The application object supplies the current room ID and the shared UDP socket that
			// udp_socket wraps for every send and read here.
			MyApplication oMyApp = ((MyApplication) getActivity()
					.getApplicationContext());
			int intRoomID = oMyApp.GetRoomID();
			moClassUDP = new udp_socket(oMyApp.GetUDPSocket());

			// sp must already be set here because LoadDataFromDB reads the database name from it;
			// InitEvent must run before the two calls below, which change the views it looks up.
			LoadDataFromDB(intRoomID);
			InitEvent();
			// 3 is neither on nor off, so the panel stays hidden and the status reads Unknow until
			// a status reply arrives or, for type-1 units, the saved state is applied next.
			SetCtrlsVisible_for_AC_OnOff(3);// 状态未知
			if (mbyteAcNo == 2) {
				setDefaultinterface();
			}

		}
		catch (Exception ex)
		{
		}

	}
	/**
	 * 设置默认界面数据
	 */
	private void setDefaultinterface() {
		 // Restores the type-1 unit's last state from SharedPreferences, since onEvent takes no
		 // status reply on that path: power defaults to 0 (off), fan code 6 (auto) and mode code
		 // 12 (cool). Unit labels are fixed to ℃.
		 UpdateInterface(const_ac_cmd_type_onoff, sp.getInt("AC2_POWER",0));
		 switchDefaultFan(sp.getInt("AC2_FAN",6));
		 switchDefaultMode(sp.getInt("AC2_MODE",12));
		 tv_room_unit.setText("℃");
		 tv_cur_unit.setText("℃");
	}

	/**
	 * Asks the device for the room temperature with opcode 0xE3E7 and a one-byte zero payload; the
	 * send runs on its own thread to keep network I/O off the UI thread.
	 */
	protected void sendE3E7() {
		final byte[] Addtional=new byte[]{0};
		new Thread(new Runnable() {
			@Override
			public void run() {
				moClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length, (char)(0xE3E7),
						mbyteSubnetID, mbyteDeviceID,false);
			}
		}).start();
	}

	/**
	 * Maps a stored mode code to its mode index: 12 to cool (0), 31 to fan (2), 32 to heat (1), 52
	 * to auto (3); any other code changes nothing.
	 */
	private void switchDefaultMode(int mode) {
		switch (mode) {
			case 12:
				UpdateInterface(const_ac_cmd_type_set_mode, 0);
				UpdateInterface(const_ac_cmd_type_cur_mode, 0);
				// UpdateInterface has just written mbytCoolSettingsTMP, which this path does not
				// fill from the device, so the saved per-mode value overwrites that text.
				tv_cur_tem.setText(""+sp.getInt("AC2_COOL_TEM",26));
				break;
			case 31:
				UpdateInterface(const_ac_cmd_type_set_mode, 2);
				UpdateInterface(const_ac_cmd_type_cur_mode, 2);
				tv_cur_tem.setText(""+sp.getInt("AC2_FAN_TEM",26));
				break;
			case 32:
				UpdateInterface(const_ac_cmd_type_set_mode, 1);
				UpdateInterface(const_ac_cmd_type_cur_mode, 1);
				tv_cur_tem.setText(""+sp.getInt("AC2_HEAT_TEM",30));
				break;
			case 52:
				UpdateInterface(const_ac_cmd_type_set_mode, 3);
				UpdateInterface(const_ac_cmd_type_cur_mode, 3);
				tv_cur_tem.setText(""+sp.getInt("AC2_AUTO_TEM",26));
				break;
		}
	}

	/**
	 * Maps a stored fan code to a fan index: 3 low, 4 medium, 5 high, 6 auto; these are the codes
	 * the fan buttons save in AC2_FAN.
	 */
	private void switchDefaultFan(int fan) {
		switch (fan) {
			case 3:
				UpdateInterface(const_ac_cmd_type_set_fan, const_fan_speed_low);
				UpdateInterface(const_ac_cmd_type_cur_fan, const_fan_speed_low);
				break;
			case 4:
				UpdateInterface(const_ac_cmd_type_set_fan, const_fan_speed_medium);
				UpdateInterface(const_ac_cmd_type_cur_fan, const_fan_speed_medium);
				break;
			case 5:
				UpdateInterface(const_ac_cmd_type_set_fan, const_fan_speed_high);
				UpdateInterface(const_ac_cmd_type_cur_fan, const_fan_speed_high);
				break;
			case 6:
				UpdateInterface(const_ac_cmd_type_set_fan, const_fan_speed_anto);
				UpdateInterface(const_ac_cmd_type_cur_fan, const_fan_speed_anto);
				break;
		}
	}

/**
 * 接收统一处理
 * @param cmdEvent
 */
	public void onEvent(CmdEvent cmdEvent) {
		// Called by EventBus for each CmdEvent while the page is registered, on the thread that
		// posted it, so it only fills fields and hands view changes to moHandlerHVAC.
		byte[] arraybyteBufRec;
		arraybyteBufRec = cmdEvent.getCmd();
		// These six values are the same ones the switches below test against intOP - 1: 0xE0EC,
		// 0x1900, 0xE124, 0xE120, 0xE0EE and 0xE3E7.
		int op[]={57580,6400,57636,57632,57582,58343};

		// Only a non-null result from checkByteArray, which is given this list and the unit's
		// subnet and device IDs, is parsed.
		byte[] arraybyteBufWithoutAA = PublicMethod.checkByteArray(arraybyteBufRec, op,mbyteSubnetID,mbyteDeviceID);
		if (arraybyteBufWithoutAA != null) {
			// Opcode bytes at 5 and 6 form an unsigned 16-bit number: bytes 0xE0, 0xED give
			// -32*256 = -8192, masked to 0xE000, plus 0xED, so 0xE0ED.
			int	   intOP_H = (int) arraybyteBufWithoutAA[5] * 256 & 0xffff; //转化成0~65535范围计算 OP_H（5）
			int	   intOP_L = (int) arraybyteBufWithoutAA[6] & 0x000000ff;//OP_L（6）
			int	   intOP = intOP_H + intOP_L;
			if (mbyteAcNo == 0) {
				// The cases are one below the reply's opcode, so the 0xE0ED reply above lands on
				// case 0xE0EC. This branch reads the old-protocol layout only.
				switch (intOP -1)
				{
					// Six bytes from index 9: cool min and max, heat min and max, auto min and
					// max, later used as bounds by the temperature buttons.
					case 0x1900: {
						// 温度范围
						mbyteMinCool = arraybyteBufWithoutAA[9];
						mbyteMaxCool = arraybyteBufWithoutAA[10];
						mbyteMinHeat = arraybyteBufWithoutAA[11];
						mbyteMaxHeat = arraybyteBufWithoutAA[12];
						mbyteMinAuto = arraybyteBufWithoutAA[13];
						mbyteMaxAuto = arraybyteBufWithoutAA[14];
						mblnSuccessReadTempRange = true;
						break;
					}
					// In this reply the status starts at index 9, with the auto setpoint at 16 and
					// dry at 17.
					case 0xE0EC: {
						// 空调状态信息
						mbytACONOff = arraybyteBufWithoutAA[9];
						mbytCoolSettingsTMP = arraybyteBufWithoutAA[10];
						mbyteModeAndSpeed = arraybyteBufWithoutAA[11];
						// Low nibble is fan speed, high nibble is mode: 0x31 gives fan 1 (high)
						// and mode 3 (auto); masking with 0xff first turns a byte such as 0xF1
						// (-15) into 241 so the shift yields 15.
						mbytFANIndex = (byte) (mbyteModeAndSpeed & 0x0f);
						mbytACMode = (byte)((mbyteModeAndSpeed & 0xff) >> 4 & 0x0f);
						mbytLocalFlag = arraybyteBufWithoutAA[12];
						mbytCurTMP = arraybyteBufWithoutAA[13];
						mbytHeatSettingsTMP = arraybyteBufWithoutAA[14];
						mbyteCurModeAndSpeed = arraybyteBufWithoutAA[15];
						mbytCurSpeed = (byte) (mbyteCurModeAndSpeed & 0x0f);
						mbytCurMode = (byte)((mbyteCurModeAndSpeed & 0xff) >> 4 & 0x0f);
						mbytAutoSettingsTMP = arraybyteBufWithoutAA[16];
						mbytDrySettingsTMP = arraybyteBufWithoutAA[17];
						mblnSuccessReadCurTemp = true;
						// Status replies, unlike the range and table replies, trigger a redraw at
						// once.
						Message message = new Message();
						message.what = Update_UI;
						moHandlerHVAC.sendMessage(message);

						break;

					}
					// Same fields as 0xE0EC but starting one byte later, at index 10.
					case 0xE0EE: {
						System.out.println("接收到状态信息------------");
						// 空调状态信息
						mbytACONOff = arraybyteBufWithoutAA[10];
						mbytCoolSettingsTMP = arraybyteBufWithoutAA[11];
						mbyteModeAndSpeed = arraybyteBufWithoutAA[12];

						mbytFANIndex = (byte) (mbyteModeAndSpeed & 0x0f);
						mbytACMode = (byte)((mbyteModeAndSpeed & 0xff) >> 4 & 0x0f);
						mbytLocalFlag = arraybyteBufWithoutAA[13];
						mbytCurTMP = arraybyteBufWithoutAA[14];
						mbytHeatSettingsTMP = arraybyteBufWithoutAA[15];
						mbyteCurModeAndSpeed = arraybyteBufWithoutAA[16];
						mbytCurSpeed = (byte) (mbyteCurModeAndSpeed & 0x0f);
						mbytCurMode = (byte)((mbyteCurModeAndSpeed & 0xff) >> 4 & 0x0f);
						mbytAutoSettingsTMP = arraybyteBufWithoutAA[17];
						mbytDrySettingsTMP = arraybyteBufWithoutAA[18];
						mblnSuccessReadCurTemp = true;
						Message message = new Message();
						message.what = Update_UI;
						moHandlerHVAC.sendMessage(message);
						break;

					}
					// UpdateUIByMsg shows 0 as ℃, 1 as F and anything else as ℃, and applies the
					// unit only once.
					case 0xE120: {
						// 温度单位
						mblnSuccessReadTempType = true;
						mbyteTempType = arraybyteBufWithoutAA[9];
						Log.i(TAG,"mbyteTempType :"+mbyteTempType);
						Message msg =new Message();
						msg.what = Update_UI;
						moHandlerHVAC.sendMessage(msg);
						break;

					}
					// Two length-prefixed lists: a fan-speed count at index 9 followed by that
					// many codes from 10, then a mode count read from the fixed index 14 with
					// codes from 15.
					case 0xE124: {
						// 风扇,模式表
						byte byteLen, byteI;
						//段一
						byteLen = arraybyteBufWithoutAA[9];
						// A negative or overlong count stops parsing: a count of 4 needs a length
						// of at least 14, since its codes fill indexes 10 to 13.
						if (byteLen < 0 || 10 + byteLen > arraybyteBufWithoutAA.length) {
							break;
						}
						marraybyteFanSpeed = new byte[byteLen];
						for( byteI = 0; byteI < byteLen; byteI++)
						{
							marraybyteFanSpeed[byteI] = arraybyteBufWithoutAA[10+byteI];
						}
						//段2
						if (arraybyteBufWithoutAA.length <= 14) {
							break;
						}
						// The mode count sits at index 14 whatever the first count was; a packet
						// of 14 bytes or fewer stops here with the table flag still false.
						byteLen = arraybyteBufWithoutAA[14];
						if (byteLen < 0 || 15 + byteLen > arraybyteBufWithoutAA.length) {
							break;
						}
						marraybyteMode = new byte[byteLen];
						for( byteI = 0; byteI < byteLen; byteI++)
						{
							marraybyteMode[byteI] = arraybyteBufWithoutAA[15+byteI];
						}
						// Set only when both lists fit and never cleared, so afterwards
						// ReadACInfoFromDevice stops asking for the table.
						mblnSuccessReadACTable = true;

						break;

					}
				}

			} else if (mbyteAcNo == 1) {
				switch (intOP -1)
				{
					// New-protocol replies are accepted only when index 9 is 0xF8 and index 10 is
					// 1; the data then starts two bytes later than in the old layout.
					case 0x1900: {
						// 温度范围
						if ((arraybyteBufWithoutAA[9] & 0xFF) == 0xF8 && arraybyteBufWithoutAA[10] == (byte) 0x01) {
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
					// Status fields sit at indexes 11 to 19, in the same order as the old 0xE0EC
					// layout.
					case 0xE0EC: {


						// 空调状态信息
						if ((arraybyteBufWithoutAA[9] & 0xFF) == 0xF8 && arraybyteBufWithoutAA[10] == (byte) 0x01) {
							mbytACONOff = arraybyteBufWithoutAA[11];
							mbytCoolSettingsTMP = arraybyteBufWithoutAA[12];
							mbyteModeAndSpeed = arraybyteBufWithoutAA[13];

							mbytFANIndex = (byte) (mbyteModeAndSpeed & 0x0f);
							mbytACMode = (byte)((mbyteModeAndSpeed & 0xff) >> 4 & 0x0f);

							mbytLocalFlag = arraybyteBufWithoutAA[14];
							mbytCurTMP = arraybyteBufWithoutAA[15];
							mbytHeatSettingsTMP = arraybyteBufWithoutAA[16];
							mbyteCurModeAndSpeed = arraybyteBufWithoutAA[17];
							mbytCurSpeed = (byte) (mbyteCurModeAndSpeed & 0x0f);
							mbytCurMode = (byte)((mbyteCurModeAndSpeed & 0xff) >> 4 & 0x0f);
							mbytAutoSettingsTMP = arraybyteBufWithoutAA[18];
							mbytDrySettingsTMP = arraybyteBufWithoutAA[19];
							mblnSuccessReadCurTemp = true;

							Message message = new Message();
							message.what = Update_UI;
							moHandlerHVAC.sendMessage(message);
						}

						break;

					}
					// In this protocol 0xE0EE uses the same offsets as 0xE0EC, unlike the old
					// protocol where it is shifted by one.
					case 0xE0EE: {

						// 空调状态信息
						if ((arraybyteBufWithoutAA[9] & 0xFF) == 0xF8 && arraybyteBufWithoutAA[10] == (byte) 0x01) {
							Log.i("udpdata","E0EE");
							mbytACONOff = arraybyteBufWithoutAA[11];
							mbytCoolSettingsTMP = arraybyteBufWithoutAA[12];
							mbyteModeAndSpeed = arraybyteBufWithoutAA[13];

							mbytFANIndex = (byte) (mbyteModeAndSpeed & 0x0f);
							mbytACMode = (byte)((mbyteModeAndSpeed & 0xff) >> 4 & 0x0f);

							mbytLocalFlag = arraybyteBufWithoutAA[14];
							mbytCurTMP = arraybyteBufWithoutAA[15];
							mbytHeatSettingsTMP = arraybyteBufWithoutAA[16];
							mbyteCurModeAndSpeed = arraybyteBufWithoutAA[17];
							mbytCurSpeed = (byte) (mbyteCurModeAndSpeed & 0x0f);
							mbytCurMode = (byte)((mbyteCurModeAndSpeed & 0xff) >> 4 & 0x0f);
							mbytAutoSettingsTMP = arraybyteBufWithoutAA[18];
							mbytDrySettingsTMP = arraybyteBufWithoutAA[19];
							mblnSuccessReadCurTemp = true;

							Message message = new Message();
							message.what = Update_UI;
							moHandlerHVAC.sendMessage(message);
						}

						break;

					}
					// The unit byte is read at index 9 with no marker check, as in the old
					// protocol.
					case 0xE120: {

						// 温度单位
						mblnSuccessReadTempType = true;
						mbyteTempType = arraybyteBufWithoutAA[9];
						Log.i(TAG,"mbyteTempType :"+mbyteTempType);
						Message message = new Message();
						message.what = Update_UI;
						moHandlerHVAC.sendMessage(message);

						break;

					}
					// The new protocol gives one flag byte per fan speed and mode instead of
					// lists; the table counts as read once the marker bytes match, whatever the
					// flags hold.
					case 0xE124: {

						// 风扇,模式表
						if ((arraybyteBufWithoutAA[9] & 0xFF) == 0xF8 && arraybyteBufWithoutAA[10] == (byte) 0x01) {
							mblnSuccessReadACTable = true;
							FanSpeedAutoFlag = arraybyteBufWithoutAA[11];
							FanSpeedHighFlag = arraybyteBufWithoutAA[12];
							FanSpeedMedFlag = arraybyteBufWithoutAA[13];
							FanSpeedLowFlag = arraybyteBufWithoutAA[14];
							ModeCoolFlag = arraybyteBufWithoutAA[15];
							ModeHeatFlag = arraybyteBufWithoutAA[16];
							ModeFanFlag = arraybyteBufWithoutAA[17];
							ModeAutoFlag = arraybyteBufWithoutAA[18];
							ModeDryFlag = arraybyteBufWithoutAA[19];

						}

						break;

					}
				}
			}
			else if (mbyteAcNo == 2) {
				// Type-1 units handle only the room-temperature reply; status, range, unit and
				// table replies are ignored here, so the flags that gate the temperature buttons
				// stay false.
				switch (intOP -1) {
					case 0xE3E7:
						// 室内温度
						Message msg=moHandlerHVAC.obtainMessage();
						msg.what = CONST_GET_CUR_TEM;
						// Room temperature is at index 10 and goes straight to the
						// room-temperature text.
						msg.obj = arraybyteBufWithoutAA[10];
						moHandlerHVAC.sendMessage(msg);
						break;
				}//switch (intOP -1)
			}
		}//checkByteArray
	}

	/**
	 * One Toast is created on first use and reused, so each new message updates the same toast; an
	 * empty string shows nothing.
	 */
	private void showToast(String str) {
		if (toast == null)
		{
			toast = Toast.makeText(getActivity().getApplicationContext(), str, Toast.LENGTH_SHORT);
		}
		if (str.length() != 0)
		{
			toast.setText(str);
			toast.show();
		}
	}

	Toast toast;

	/**
	 * Looks up the views and wires the buttons; most listeners branch on mbyteAcNo: 0 sends an
	 * old-protocol frame, 1 a new-protocol frame, 2 updates views and SharedPreferences and sends
	 * codes through sendComandAC. Any exception stops the wiring silently.
	 */
	private void InitEvent() {
		try {
			ll_panel = (LinearLayout) mMainView.findViewById(R.id.ll_ac_panel);
			iv_fan = (ImageView) mMainView.findViewById(R.id.imgFanSpeedPic);
			iv_mode = (ImageView) mMainView.findViewById(R.id.imgModePic);
			tv_room_tem = (TextView) mMainView.findViewById(R.id.txtCurrentTemp);
			tv_room_unit = (TextView) mMainView.findViewById(R.id.txtUnitOfCurTemp);
			tv_cur_tem = (TextView) mMainView.findViewById(R.id.txtSetTEMP);
			tv_cur_unit = (TextView) mMainView.findViewById(R.id.txtUnit2);
			tv_fan_mode = (TextView) mMainView.findViewById(R.id.txtFanSpeed);
			tv_tem_mode = (TextView) mMainView.findViewById(R.id.txtMode);
			tv_ac_status = (TextView) mMainView.findViewById(R.id.txtPowerStatus);
			//空调开
			oimgACon = (ImageButton) mMainView
					.findViewById(R.id.imgPowerOn);

			oimgACon.setOnClickListener(new View.OnClickListener() {
				@Override
				// 空调开
				public void onClick(View v) {
					// Set before the send and kept whatever the result; onPause stores this value
					// for protocols 0 and 1.
					mbytACONOff = 1;
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						// Power-on uses the settings saved under the mbyt* keys by a successful
						// power-off rather than the current fields; with nothing saved it sends
						// cool 18, mode/speed 0, heat 30 and auto 20.
						if (SendCommandOfAC(1, 							// AC
								sp.getInt("mbytCoolSettingsTMP", 18), 		// Cool Settings Temperature
								getModeAndeSpeedByte(sp.getInt("mbytACMode", 0), sp.getInt("mbytFANIndex", 0)), 	// Mode and Speed
								sp.getInt("mbytHeatSettingsTMP", 30), 			// Heat Settings Temperature
								sp.getInt("mbytAutoSettingsTMP", 20),			// Auto Settings Temperature
								16)) 								// Additional Params
						{
							SetCtrlsVisible_for_AC_OnOff(CONST_AC_ON);
							MLog.i(TAG, "SendCommandOfAC(additionalContent)) == true");
						}
					}
					else if( mbyteAcNo == CONST_AC_NO_TWO)
					{
						if (SendCommandOfACByNewProtocol(1,             // AC1
								1,                                  // ACONOff
								sp.getInt("mbytCoolSettingsTMP", 18),        // Cool Settings Temperature
								getModeAndeSpeedByte(sp.getInt("mbytACMode", 0),
										sp.getInt("mbytFANIndex", 0)),              // Mode and Speed
								sp.getInt("mbytHeatSettingsTMP", 30),              // Heat Settings Temperature
								sp.getInt("mbytAutoSettingsTMP", 20),              // Auto Settings Temperature
								16))                                     // Additional Params
						{
							SetCtrlsVisible_for_AC_OnOff(CONST_AC_ON);
							MLog.i(TAG, "SendCommandOfAC(additionalContent)) == true");
						}

					}
					// Type-1 power on: code 11 (111 on channel 1), the saved power flag, then the
					// fan and mode commands for the stored mode; switchFan is given the stored
					// mode code, which picks the fan offset.
					if (mbyteAcNo == 2) {
						sendComandAC(11);
						sp.edit().putInt("AC2_POWER",1).commit();
						switchFan(sp.getInt("AC2_MODE", 12));
						switchMode(sp.getInt("AC2_MODE", 12));
						SetCtrlsVisible_for_AC_OnOff(CONST_AC_ON);
					}
				}
			});
			//空调关
			oimgACOff = (ImageButton) mMainView
					.findViewById(R.id.imgPowerOff);
			// Power-off sends the current fields with power 0 and, only if the send reports
			// success, saves them for the next power-on.
			oimgACOff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mbytACONOff = 0;
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(0, 					// AC  Off=0; On=1
								mbytCoolSettingsTMP,            // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										mbytFANIndex),          // Mode and Speed
								mbytHeatSettingsTMP,            // Heat Settings Temperature
								mbytAutoSettingsTMP,            // Auto Settings Temperature
								16)) {                          // Additional Params

							SharedPreferences.Editor edit = sp.edit();
							edit.putInt("mbytCoolSettingsTMP", mbytCoolSettingsTMP);
							edit.putInt("mbytACMode", mbytACMode);
							edit.putInt("mbytFANIndex", mbytFANIndex);
							edit.putInt("mbytHeatSettingsTMP", mbytHeatSettingsTMP);
							edit.putInt("mbytAutoSettingsTMP", mbytAutoSettingsTMP);
							edit.commit();
							SetCtrlsVisible_for_AC_OnOff(CONST_AC_OFF);
							MLog.i(TAG, "SendCommandOfAC(additionalContent)) == true");
						}
					}
					else if( mbyteAcNo == CONST_AC_NO_TWO){
						if (SendCommandOfACByNewProtocol(1,             // AC
								0, 					// AC  Off=0; On=1
								mbytCoolSettingsTMP,            // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										mbytFANIndex),          // Mode and Speed
								mbytHeatSettingsTMP,            // Heat Settings Temperature
								mbytAutoSettingsTMP,            // Auto Settings Temperature
								16))                            // Additional Params
						{
							SharedPreferences.Editor edit = sp.edit();
							edit.putInt("mbytCoolSettingsTMP", mbytCoolSettingsTMP);
							edit.putInt("mbytACMode", mbytACMode);
							edit.putInt("mbytFANIndex", mbytFANIndex);
							edit.putInt("mbytHeatSettingsTMP", mbytHeatSettingsTMP);
							edit.putInt("mbytAutoSettingsTMP", mbytAutoSettingsTMP);
							edit.commit();
							SetCtrlsVisible_for_AC_OnOff(CONST_AC_OFF);
							MLog.i(TAG, "SendCommandOfAC(additionalContent)) == true");
						}

					}
					else if( mbyteAcNo == 2)
					{
						// Type-1 power off: code 10 (110 on channel 1); the views switch to off
						// without waiting for any reply.
						sendComandAC(10);
						SetCtrlsVisible_for_AC_OnOff(0);
						sp.edit().putInt("AC2_POWER",0).commit();
					}
				}
			});

			oimgTmpDown = (ImageButton) mMainView.findViewById(R.id.imgTempDown);
			// Lowers the current mode's setpoint by one. Protocols 0 and 1 change no field here:
			// the command carries the new value and the display follows the next status reply
			// handled in onEvent.
			oimgTmpDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//降低温度

					if (mbyteAcNo == 2) {
						// Type-1 units step the stored per-mode temperature instead; see
						// downOrUpTem.
						int mode = sp.getInt("AC2_MODE",12);
						downOrUpTem(mode,false);
					}
					// Both the status and the table must have been read; for type-1 units these
					// flags stay false, so only the branch above acts.
					if (mblnSuccessReadCurTemp == true)  //空调温度状态信息读到吗
					{
						if (mblnSuccessReadACTable == true) {
							mblnSuccessReadACTable = true;
							byte bytTemp;
							switch (mbytACMode) {
								// Fan mode (2) and any unknown mode fall through to the cool
								// branch and step the cool setpoint.
								default:	//制冷 0 及通风 2
								case const_mode_cool:
									// Bounds come from the 0x1900 range reply; before it arrives
									// each bound holds its default 0, so decreases are allowed for
									// any setpoint above 0 and increases are blocked for positive
									// setpoints.
									if (mbytCoolSettingsTMP > mbyteMinCool)//大于最小温度
									{
										bytTemp = mbytCoolSettingsTMP;
										bytTemp--;

										if (mbyteAcNo == CONST_AC_NO_ONE) {
											if (SendCommandOfAC(1,                      // AC
													bytTemp,                            // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),                                       // Mode and Speed
													mbytHeatSettingsTMP,                 // Heat Settings Temperature
													mbytAutoSettingsTMP,                 // Auto Settings Temperature
													16)) {                                        // Additional Params
											}

										} else if (mbyteAcNo == CONST_AC_NO_TWO  ) {
											if (SendCommandOfACByNewProtocol(1,         // AC1
													1,                                    // Power
													bytTemp,                        // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),              // Mode and Speed
													mbytHeatSettingsTMP,                // Heat Settings Temperature
													mbytAutoSettingsTMP,                // Auto Settings Temperature
													16)) {                               // Additional Params
											}
										}
									}
									break;
								case const_mode_heat: //制热 1
									if (mbytHeatSettingsTMP > mbyteMinHeat) //大于最小温度
									{
										bytTemp = mbytHeatSettingsTMP;
										bytTemp--;
										if (mbyteAcNo == CONST_AC_NO_ONE) {
											if (SendCommandOfAC(1,  // AC1
													mbytCoolSettingsTMP,    // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),           // Mode and Speed
													bytTemp,                // Heat Settings Temperature
													mbytAutoSettingsTMP,    // Auto Settings Temperature
													16)) {                  // Additional Params
											}
										}
										else if (mbyteAcNo == CONST_AC_NO_TWO) {
											if (SendCommandOfACByNewProtocol(1,  // AC1
													1,          // Power
													mbytCoolSettingsTMP,     // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),             // Mode and Speed
													bytTemp,                // Heat Settings Temperature
													mbytAutoSettingsTMP,    // Auto Settings Temperature
													16)) {                  // Additional Params
											}
										}
									}
									break;
								case const_mode_auto://自动 3
									if (mbytAutoSettingsTMP > mbyteMinAuto) //在最小温度之上
									{
										bytTemp = mbytAutoSettingsTMP;
										bytTemp--;
										if (mbyteAcNo == CONST_AC_NO_ONE) {
											if (SendCommandOfAC(1,  // AC
													mbytCoolSettingsTMP,    // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),           // Mode and Speed
													mbytHeatSettingsTMP,    // Heat Settings Temperature
													bytTemp,                // Auto Settings Temperature
													16)) {                  // Additional Params
											}
										} else if (mbyteAcNo == CONST_AC_NO_TWO) {
											if (SendCommandOfACByNewProtocol(1,  // AC
													1,                          // Power
													mbytCoolSettingsTMP,    // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),            // Mode and Speed
													mbytHeatSettingsTMP,    // Heat Settings Temperature
													bytTemp,                // Auto Settings Temperature
													16)) {                  // Additional Params
											}

										}
									}
									break;
							}

						}
					}
				}
			});
			//增加温度
			oimgTmpUp = (ImageButton) mMainView.findViewById(R.id.imgTempUp);
			oimgTmpUp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					//增加温度
					if (mbyteAcNo == 2) {
						int mode = sp.getInt("AC2_MODE",12);
						downOrUpTem(mode,true);
					}
					if (mblnSuccessReadCurTemp == true)  //空调温度模式信息读取到否
					{
						if (mblnSuccessReadACTable == true) {
							mblnSuccessReadACTable = true;
							byte bytTemp;
							switch (mbytACMode) {
								default:	//制冷 0 及通风 2
								case const_mode_cool://0 制冷
									// Upper bound from the range reply; e.g. cool at 24 with a
									// maximum of 30 sends 25.
									if (mbytCoolSettingsTMP < mbyteMaxCool)//小于最大温度
									{
										bytTemp = mbytCoolSettingsTMP;
										bytTemp++;
										if (mbyteAcNo == CONST_AC_NO_ONE) {
											if (SendCommandOfAC(1,                      // AC
													bytTemp,                            // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),              // Mode and Speed
													mbytHeatSettingsTMP,                // Heat Settings Temperature
													mbytAutoSettingsTMP,                // Auto Settings Temperature
													16)) {                              // Additional Params
											}

										} else if (mbyteAcNo == CONST_AC_NO_TWO) {
											if (SendCommandOfACByNewProtocol(1,         // AC1
													1,                                  // Power
													bytTemp,                            // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),             // Mode and Speed
													mbytHeatSettingsTMP,                // Heat Settings Temperature
													mbytAutoSettingsTMP,                // Auto Settings Temperature
													16)) {                              // Additional Params
												// Do nothing
											}
										}
									}
									break;
								case const_mode_heat: //制热1
									if (mbytHeatSettingsTMP < mbyteMaxHeat) //小于最大温度
									{
										bytTemp = mbytHeatSettingsTMP;
										bytTemp++;
										if (mbyteAcNo == CONST_AC_NO_ONE) {
											if (SendCommandOfAC(1,  // AC1
													mbytCoolSettingsTMP,    // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),           // Mode and Speed
													bytTemp,                // Heat Settings Temperature
													mbytAutoSettingsTMP,    // Auto Settings Temperature
													16)) {                  // Additional Params
											}
										} else if (mbyteAcNo == CONST_AC_NO_TWO  ) {
											if (SendCommandOfACByNewProtocol(1,  // AC1
													1,                          // Power
													mbytCoolSettingsTMP,    // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),            // Mode and Speed
													bytTemp,                // Heat Settings Temperature
													mbytAutoSettingsTMP,    // Auto Settings Temperature
													16)) {                  // Additional Params
											}
										}
									}
									break;
								case const_mode_auto://自动3
									if (mbytAutoSettingsTMP < mbyteMaxAuto)//小于最大
									{
										bytTemp = mbytAutoSettingsTMP;
										bytTemp++;
										if (mbyteAcNo == CONST_AC_NO_ONE) {
											if (SendCommandOfAC(1,  // AC
													mbytCoolSettingsTMP,    // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),           // Mode and Speed
													mbytHeatSettingsTMP,    // Heat Settings Temperature
													bytTemp,                // Auto Settings Temperature
													16)) {                  // Additional Params
											}
										} else if (mbyteAcNo == CONST_AC_NO_TWO) {
											if (SendCommandOfACByNewProtocol(1,     // AC
													1,                              // Power
													mbytCoolSettingsTMP,        // Cool Settings Temperature
													getModeAndeSpeedByte(
															mbytACMode,
															mbytFANIndex),                // Mode and Speed
													mbytHeatSettingsTMP,    // Heat Settings Temperature
													bytTemp,                // Auto Settings Temperature
													16)) {                  // Additional Params
											}

										}
									}
									break;
							}
						}
					}
				}
			});

			// Mode
			//模式
			//自动0x03
			oimgModeAuto = (Button) mMainView.findViewById(R.id.imgModeAuto);
			// Mode buttons resend the current setpoints with a new mode nibble and the current fan
			// nibble: auto with fan high is 0x31.
			oimgModeAuto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(1, // AC
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										const_mode_auto,
										mbytFANIndex), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}

					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(1, // AC1
								1, // Power
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										const_mode_auto,
										mbytFANIndex), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == 2) {
						// Type-1 units: the icon and setpoint text update locally, then switchMode
						// sends and stores code 52.
						UpdateInterface(const_ac_cmd_type_set_mode,
								const_mode_auto);
						UpdateInterface(const_ac_cmd_type_cur_mode,
								const_mode_auto);
						switchMode(52);
					}
				}
			});
			//制冷0x00
			oimgModeCool = (Button) mMainView.findViewById(R.id.imgModeCool);
			oimgModeCool.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(1, // AC
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										const_mode_cool,
										mbytFANIndex), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO) {
						if (SendCommandOfACByNewProtocol(1, // AC1
								1, // ACONOff
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										const_mode_cool,
										mbytFANIndex), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == 2) {
						UpdateInterface(const_ac_cmd_type_set_mode,
								const_mode_cool);
						UpdateInterface(const_ac_cmd_type_cur_mode,
								const_mode_cool);

						// Shows the unit label again, since fan mode hides it.
						tv_cur_unit.setVisibility(View.VISIBLE);
						switchMode(12);
					}
				}
			});
			//制热0x01
			oimgModeHeat = (Button) mMainView.findViewById(R.id.imgModeHeat);
			oimgModeHeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(1, // AC
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										const_mode_heat,
										mbytFANIndex), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO  ) {
						if (SendCommandOfACByNewProtocol(1, // AC1
								1, // Power
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										const_mode_heat,
										mbytFANIndex), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == 2) {
						UpdateInterface(const_ac_cmd_type_set_mode,
								const_mode_heat);
						UpdateInterface(const_ac_cmd_type_cur_mode,
								const_mode_heat);

						tv_cur_unit.setVisibility(View.VISIBLE);
						switchMode(32);
					}
				}
			});
			//风扇
			oimgModeFAN = (Button) mMainView.findViewById(R.id.imgModeFAN);
			oimgModeFAN.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(1, // AC
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										const_mode_fan,
										mbytFANIndex), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}

					} else if (mbyteAcNo == CONST_AC_NO_TWO  ) {
						if (SendCommandOfACByNewProtocol(
								1,                               // AC1
								1,                               // Power
								mbytCoolSettingsTMP,         // Cool Settings Temperature
								getModeAndeSpeedByte(
										const_mode_fan,mbytFANIndex),              // Mode and Speed
								mbytHeatSettingsTMP,         // Heat Settings Temperature
								mbytAutoSettingsTMP,         // Auto Settings Temperature
								16)) {                       // Additional Params
						}
					} else if (mbyteAcNo == 2) {
						UpdateInterface(const_ac_cmd_type_set_mode,
								const_mode_fan);
						UpdateInterface(const_ac_cmd_type_cur_mode,
								const_mode_fan);
						switchMode(31);
						// Fan-only mode has no setpoint, so FAN replaces the number and the unit
						// is hidden; onPause reads this text back as 26.
						tv_cur_tem.setText("FAN");
						tv_cur_unit.setVisibility(View.GONE);
					}
				}
			});
			// Fan Speed
			oimgFanSpeedAuto = (Button) mMainView
					.findViewById(R.id.imgFanSpeedAuto);
			// 自动风
			oimgFanSpeedAuto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(1, // AC
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										const_fan_speed_anto), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == CONST_AC_NO_TWO  ) {
						if (SendCommandOfACByNewProtocol(1, // AC
								1, // Power
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										const_fan_speed_anto), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == 2 && sp.getInt("AC2_MODE", 31) != 31) {
						// Type-1 fan buttons act only when the stored mode is not fan-only (31);
						// with no stored mode the default 31 also blocks them. Saved codes are 6
						// auto, 5 high, 4 medium and 3 low.
						sp.edit().putInt("AC2_FAN",6).commit();
						UpdateInterface(const_ac_cmd_type_set_fan,
								const_fan_speed_anto);
						UpdateInterface(const_ac_cmd_type_cur_fan,
								const_fan_speed_anto);
						// switchFan is passed the stored mode, which picks the offset added to the
						// fan code just saved.
						switchFan(sp.getInt("AC2_MODE", 12));
						tv_cur_unit.setVisibility(View.VISIBLE);
					}
				}
			});
			//高
			oimgFanSpeedHigh = (Button) mMainView
					.findViewById(R.id.imgFanSpeedHigh);
			oimgFanSpeedHigh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(1, // AC
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										const_fan_speed_high), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}

					} else if (mbyteAcNo == CONST_AC_NO_TWO  ) {
						if (SendCommandOfACByNewProtocol(1, // AC
								1, // Power
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										const_fan_speed_high), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == 2 && sp.getInt("AC2_MODE", 31) != 31) {
						sp.edit().putInt("AC2_FAN",5).commit();
						UpdateInterface(const_ac_cmd_type_set_fan,
								const_fan_speed_high);
						UpdateInterface(const_ac_cmd_type_cur_fan,
								const_fan_speed_high);
						switchFan(sp.getInt("AC2_MODE", 12));
					}

				}
			});
			//低
			oimgFanSpeedLow = (Button) mMainView
					.findViewById(R.id.imgFanSpeedLow);
			oimgFanSpeedLow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(1, // AC
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										const_fan_speed_low), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}

					} else if (mbyteAcNo == CONST_AC_NO_TWO  ) {
						if (SendCommandOfACByNewProtocol(1, // AC
								1, // Power
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										const_fan_speed_low), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == 2 && sp.getInt("AC2_MODE", 31) != 31) {
						sp.edit().putInt("AC2_FAN",3).commit();
						UpdateInterface(const_ac_cmd_type_set_fan,
								const_fan_speed_low);
						UpdateInterface(const_ac_cmd_type_cur_fan,
								const_fan_speed_low);
						switchFan(sp.getInt("AC2_MODE", 12));
					}
				}
			});
			//中
			oimgFanSpeedMedium = (Button) mMainView
					.findViewById(R.id.imgFanSpeedMedium);
			oimgFanSpeedMedium.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mbyteAcNo == CONST_AC_NO_ONE) {
						if (SendCommandOfAC(1, // AC
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										const_fan_speed_medium), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}

					} else if (mbyteAcNo == CONST_AC_NO_TWO  ) {
						if (SendCommandOfACByNewProtocol(1, // AC
								1, // Power
								mbytCoolSettingsTMP, // Cool Settings Temperature
								getModeAndeSpeedByte(
										mbytACMode,
										const_fan_speed_medium), // Mode and Speed
								mbytHeatSettingsTMP, // Heat Settings Temperature
								mbytAutoSettingsTMP, // Auto Settings Temperature
								16)) { // Additional Params
							// Do nothing
						}
					} else if (mbyteAcNo == 2 && sp.getInt("AC2_MODE", 31) != 31) {
						sp.edit().putInt("AC2_FAN",4).commit();
						UpdateInterface(const_ac_cmd_type_set_fan,
								const_fan_speed_medium);
						UpdateInterface(const_ac_cmd_type_cur_fan,
								const_fan_speed_medium);
						switchFan(sp.getInt("AC2_MODE", 12));
					}
				}
			});

		} catch (Exception ex) {
			// Do nothing
		}


	}


	/**
	 * 当界面显示后的动作，包括继续线程 与设置Frame的配置状态
	 */
	@Override
	public void onResume() {
		//设置Frame的状态为3
		pblvariables.CurrentPage = 3;
		// Clears the shared cancel-wait flag that the send methods raise while a command is in
		// flight.
		pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		// setUserVisibleHint sets ThreadFlag true when it starts its own read, which blocks a
		// second start here.
		if (IsFragmemtVisiable && !ThreadFlag) {
			//开启线程
			ThreadFlag = true;
			new Thread(new ThreadUpdateStatusOfHVAC()).start();
		}
		Log.i(TAG, "onResume()");
		// Clears the snapshot that onPause published, since the page is active again.
		pblvariables.ac2DataToDB = null;
		super.onResume();
	}
	/**
	 * 当Fragment不可见时，将Thread关闭等操作
	 */
	@Override
	public void onPause() {
		// Publishes the unit's state as a single map in pblvariables.ac2DataToDB; protocols 0 and
		// 1 use the fields last filled by onEvent or the buttons, type-1 units use
		// SharedPreferences and the shown setpoint.
		ThreadFlag = false;
		Log.i(TAG, "onPause()");

		pblvariables.ac2DataToDB = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("SubnetID", (byte)mbyteSubnetID);
		map.put("DeviceID", (byte)mbyteDeviceID);
		// For protocols 0 and 1 the channel is mbyteAcNo + 1, the channel value LoadDataFromDB
		// read.
		map.put("AcNo", (byte)1);
		map.put("channel", (byte)(mbyteAcNo+1));
		map.put("ACONOff", (byte)mbytACONOff);
		map.put("CoolSettingsTMP", (byte)mbytCoolSettingsTMP);
		map.put("HeatSettingsTMP", (byte)mbytHeatSettingsTMP);
		map.put("AutoSettingsTMP", (byte)mbytAutoSettingsTMP);
		map.put("DrySettingsTMP", (byte)mbytDrySettingsTMP);
		map.put("ModeAndSpeed", (byte)mbyteModeAndSpeed);
		map.put("Panel/IR", (byte)0);
		if (mbyteAcNo == 2) {
			map.put("ACONOff",(byte)sp.getInt("AC2_POWER",1));
			map.put("channel",(byte)channelA_B);
			// The shown setpoint fills all four temperatures; the text FAN is replaced by 26 and
			// other text goes through IntUtils.parseInt.
			int tem = IntUtils.parseInt("FAN".equals(tv_cur_tem.getText().toString().trim()) ? "26" :tv_cur_tem.getText().toString().trim());
			map.put("CoolSettingsTMP",(byte) tem);
			map.put("HeatSettingsTMP",(byte) tem);
			map.put("AutoSettingsTMP",(byte) tem);
			map.put("DrySettingsTMP",(byte) tem);
			map.put("Panel/IR",(byte)1);
			int mood = 0;
			// Mode codes map back to mode indexes: 12 cool 0, 31 fan 2, 32 heat 1, 52 auto 3; an
			// unknown code leaves 0.
			switch (sp.getInt("AC2_MODE",12)) {
				case 12:
					mood = 0;
					break;
				case 31:
					mood = 2;
					break;
				case 32:
					mood = 1;
					break;
				case 52:
					mood = 3;
					break;
			}
			int fan = sp.getInt("AC2_FAN",5);
			// Mode goes in the high nibble and the saved fan code in the low part: heat with fan
			// code 5 gives 1*16+5 = 21 (0x15); codes 3 to 6 fit in the nibble.
			map.put("ModeAndSpeed",(byte)(mood*16+fan));//模式加风速
		}
		pblvariables.ac2DataToDB.add(map);
		super.onPause();
	}
	/**
	 * Fragment销毁时，将Thread关闭等操作
	 */
	@Override
	public void onDestroy() {

		// Marks the page closed, stops wanting reads and unregisters from EventBus if still
		// registered; exceptions are swallowed.
		try {
			Log.i(TAG, "onDestroy()");
			mblnClose_page_in_hvac_of_room = true;
			ThreadFlag = false;
			if (eventBus.isRegistered(this)) {
				eventBus.unregister(this);
			}

			super.onDestroy();
		} catch (Exception ex) {

		}

	}
	/**
	 * 获取消息，更新UI
	 */
	@SuppressWarnings("deprecation")
	private void UpdateUIByMsg() {

		try {

			// The unit text is applied once; later Update_UI messages skip it because
			// mblnUpdatedTempType stays true.
			if (mblnSuccessReadTempType == true	&& mblnUpdatedTempType == false) {
				// 读到温度单位并且还未更新界面
				String strTempUnit;
				switch (mbyteTempType) {
					case 0: strTempUnit = "℃"; break;
					case 1: strTempUnit = "F"; break;
					default: strTempUnit = "℃"; break;
				}

				tv_cur_unit.setText(strTempUnit);
				tv_room_unit.setText(strTempUnit);
				mblnUpdatedTempType = true;

			}
			// Room temperature and power view are redrawn every time; fan and mode icons and
			// setpoint text only after the table reply, and of the four calls below only the
			// current fan and mode types have cases in UpdateInterface.
			if (mblnSuccessReadCurTemp == true) {
				tv_room_tem.setText(Integer
						.toString(mbytCurTMP));
				UpdateInterface(const_ac_cmd_type_onoff,
						mbytACONOff);

				if ( mblnSuccessReadACTable == true) {
					UpdateInterface(const_ac_cmd_type_set_fan, mbytFANIndex);
					UpdateInterface(const_ac_cmd_type_set_mode, mbytACMode);

					UpdateInterface(const_ac_cmd_type_cur_fan, mbytFANIndex);
					UpdateInterface(const_ac_cmd_type_cur_mode, mbytACMode);
				}

			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 从设备读取空调信息
	 * @param byteSubnetID
	 * @param byteDeviceID
	 * @param byteAcNo
	 * @return
	 */
	private byte[] ReadACInfoFromDevice(byte byteSubnetID, byte byteDeviceID,
										byte byteAcNo) {
		// Sends read requests and returns; replies reach onEvent, and the returned array is null.
		byte[] arraybyteRecWithoutAA = null;

		try {
			// The temperature unit is requested on every pass until its reply arrives; for type-1
			// units it is the only request made here.
			if (!mblnSuccessReadTempType) {
				moClassUDP.ReadACTempType(byteSubnetID, byteDeviceID);
			}
			// 1 --->NewProtocol 0 --->OldProtocol

			if (byteAcNo == CONST_AC_NO_ONE) { // 0
				// Old protocol order: table if not yet read, 200 ms pause, status every time, then
				// another 200 ms pause and the range if not yet read.
				if (mblnSuccessReadACTable == false) {
					//Read FanSpeedAndModeTable
					moClassUDP.ReadACFanSpeedAndModeTableOldProtocol(
							byteSubnetID, byteDeviceID);
					Thread.sleep(200); //End for Read Fan Speed and Mode Table
				}

				// Read Current Status of Air conditioner
				moClassUDP.ReadACCurrentTempOldProtocol(byteSubnetID,
						byteDeviceID);

				// Read Min. Max. Temperature of Air conditioner
				if (mblnSuccessReadTempRange == false ) {
					Thread.sleep(200);
					moClassUDP.ReadACTempRangeOldProtocol(byteSubnetID, byteDeviceID);
				}

			} else if(byteAcNo== CONST_AC_NO_TWO) {
				// New protocol follows the same order, passing AC number 1 with each request.
				if (mblnSuccessReadACTable == false ) {
					//Read FanSpeedAndModeTable
					moClassUDP.ReadACFanSpeedAndModeTableNewProtocol(
							byteSubnetID, byteDeviceID, (byte) 1);
					Thread.sleep(200); //End for Read Fan Speed and Mode Table
				}

				// Read Current Status of Air conditioner
				moClassUDP.ReadACCurrentTempNewProtocol(byteSubnetID, byteDeviceID, (byte) 1);

				// Read Min. Max. Temperature of Air conditioner
				if (mblnSuccessReadTempRange == false) {
					Thread.sleep(200);
					moClassUDP.ReadACTempRangeNewProtocol(byteSubnetID,
							byteDeviceID, (byte) 1);
				}
			}
		} catch (Exception ex) {

		}
		return arraybyteRecWithoutAA;
	}

	/**
	 * 接收UDP包
	 */
	private void ReceiveUDPPackets() {
		// Receives up to three packets directly from the shared socket, each with a 2000 ms
		// timeout; a timeout just moves on to the next attempt.
		byte[] arraybyteBufRec = new byte[1024];
		DatagramPacket oPacket;

		boolean blnReceived = false;

		int intLenOfPackets = 0;
		int intI = 0;
		try {

			oPacket = new DatagramPacket(arraybyteBufRec,
					arraybyteBufRec.length);
			DatagramSocket oUDPSocket = moClassUDP.GetUDPSocket();
			oUDPSocket.setSoTimeout(CONST_TIME_OUT);//设置超时

			for (intI = 0; intI < 3; intI++) {
				blnReceived = false;
				try {
					oUDPSocket.receive(oPacket);
					blnReceived = true;
				} catch (Exception ex) {
				}//捕获异常socaketTimeOut异常 相当于超时未收到

				if (blnReceived) {
					intLenOfPackets = oPacket.getLength();
					// Packets of 27 bytes or more go to ProcessUDPPackets; getData returns the
					// same buffer, which each receive reuses.
					if (intLenOfPackets > 0 && intLenOfPackets >= ( 18 + const_start_pst_of_additional_data_without_aa_packets)) {
						arraybyteBufRec = oPacket.getData();
						moClassUDP.ProcessUDPPackets(arraybyteBufRec);
					}//有效包的处理
					else {
						// A short or empty packet ends all remaining attempts.
						return;
					}
				}

			}// 3 times
		} catch (Exception ex) {
		}

	}

	/**
	 * 发送空调控制命令
	 *
	 * @param mbytACONOff
	 * @param mbytCurTMP
	 * @return
	 */
	private boolean SendCommandOfAC(int mbytACONOff, int mbytCurTMP) {

		// Sends power and a single temperature through the two-value ACControl overload, with the
		// same flag handling as the frame senders below.
		boolean blnCommandResult = false;
		try {
			Log.i("CLICK", "使线程先挂起");

			// Raised for the length of the send and lowered in finally, whether ACControl returns
			// or throws.
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;

			moClassUDP.GetLocalIP();
			blnCommandResult = moClassUDP.ACControl(mbyteSubnetID,
					mbyteDeviceID, mbytACONOff, mbytCurTMP);
		} catch (Exception ex) {
		} finally {
			Log.i("CLICK", "使线程先挂起方法过时。Error");
			ThreadFlag = true;
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		}
		return blnCommandResult;
	}

	/**
	 * Masks each value to 4 bits, then puts mode in the high nibble and speed in the low one: mode
	 * 1 (heat) with speed 2 (medium) gives 0x12.
	 */
	private byte getModeAndeSpeedByte(int byteMode, int byteSpeed) {
		byte byteModeAndSpeed = 0;
		byteMode = byteMode & 0x0f;
		byteSpeed = byteSpeed & 0x0f;
		byteModeAndSpeed = (byte) (byteMode << 4 | byteSpeed);
		return byteModeAndSpeed;
	}

	private boolean SendCommandOfACByNewProtocol(int intACNo, int intACOnOff,
												 int intSetTMPOfCool,
												 int intFanSpeedAndMode,
												 int intSetTMPOfHeat,
												 int intSetTMPOfAuto,
												 int intSetTMPOfDry) {

		// Same frame as the old-protocol sender with the AC number prepended; every call here
		// passes AC number 1 and 16 for the last temperature.
		boolean blnCommandResult = false;
		try {
			Log.i("CLICK", "SendCommandOfAC");
			blnHandlerACFlag = true;
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;

			moClassUDP.GetLocalIP();

			// Index 4 is fixed at 1 and the last byte at 0, as in the old frame; values above 127
			// wrap when cast to byte.
			byte[] additionalContent = {
					(byte) intACNo, //0
					(byte) intACOnOff, //virtual buffer[0]
					(byte) intSetTMPOfCool, //virtual buffer[1]
					(byte) intFanSpeedAndMode, //virtual buffer[2]
					1,  //virtual buffer[3]
					(byte) intSetTMPOfHeat, //virtual buffer[4]
					(byte) intSetTMPOfAuto, //virtual buffer[5]
					(byte) intSetTMPOfDry, //virtual buffer[6]
					(byte) 0}; //virtual buffer[7]


			blnCommandResult = moClassUDP.ACControl(mbyteSubnetID,
					mbyteDeviceID, additionalContent);
		} catch (Exception ex) {
		} finally {
			Log.i("CLICK", "SendCommandOfAC ----过时。Error");
			ThreadFlag = true;
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
		}
		return blnCommandResult;
	}

	/**
	 * 发送空调控制命令
	 *
	 * @param intACOnOff
	 * @param intSetTMPOfCool
	 * @param intFanSpeedAndMode
	 * @param intSetTMPOfHeat
	 * @param intSetTMPOfAuto
	 * @param intSetTMPOfDry
	 * @return
	 */
	private boolean SendCommandOfAC(int intACOnOff, int intSetTMPOfCool,
									int intFanSpeedAndMode, int intSetTMPOfHeat,
									int intSetTMPOfAuto, int intSetTMPOfDry) {
		// Old-protocol control frame of eight bytes: power, cool setpoint, mode/speed, fixed 1,
		// heat, auto, last temperature and 0.
		boolean blnCommandResult = false;

		try {
			Log.i("CLICK", "SendCommandOfAC");
			pblvariables.mblnNeedCancelToWaitInUDPSocket = true;
			blnHandlerACFlag = true;
			moClassUDP.GetLocalIP();
			byte[] additionalContent = {
					(byte) intACOnOff, //0
					(byte) intSetTMPOfCool, //virtual buffer[1]
					(byte) intFanSpeedAndMode, //virtual buffer[2]
					1,  //virtual buffer[3]
					(byte) intSetTMPOfHeat, //virtual buffer[4]
					(byte) intSetTMPOfAuto, //virtual buffer[5]
					(byte) intSetTMPOfDry, //virtual buffer[6]
					(byte) 0}; //virtual buffer[7]

			blnCommandResult = moClassUDP.ACControl(mbyteSubnetID,
					mbyteDeviceID, additionalContent);
		} catch (Exception ex) {
		} finally { // 一定会被执行的
			Log.i("CLICK", "SendCommandOfAC ----过时。Error");
			// ThreadFlag is set true whatever the outcome, so onResume will not start another read
			// while it stays true.
			ThreadFlag = true;
			pblvariables.mblnNeedCancelToWaitInUDPSocket = false;

		}
		return blnCommandResult;
	}

	/**
	 * 更新界面
	 */
	private void UpdateInterface(int intType, int intValue) {
		// Draws one part of the state: the power view, the fan icon, or the mode icon with its
		// setpoint; other type codes change nothing. If the fragment is detached getActivity() is
		// null and the catch skips the update.
		try {
			getActivity().getApplicationContext();
			switch (intType) {
				case const_ac_cmd_type_onoff:
					SetCtrlsVisible_for_AC_OnOff(intValue);
					break;
				case const_ac_cmd_type_cur_fan:
					switch (intValue)
					{
						case const_fan_speed_anto: iv_fan.setImageResource(R.drawable.ac_auto_fan_speed_pic); break;
						case const_fan_speed_medium: iv_fan.setImageResource(R.drawable.ac_medium_fan_speed_pic); break;
						case const_fan_speed_low: iv_fan.setImageResource(R.drawable.ac_low_fan_speed_pic); break;
						case const_fan_speed_high: iv_fan.setImageResource(R.drawable.ac_high_fan_speed_pic); break;
					}
					break;
				case const_ac_cmd_type_cur_mode:
					switch (intValue)
					{
						case const_mode_cool:
							iv_mode.setImageResource(R.drawable.ac_mode_cool_pic);
							tv_cur_tem.setText(Integer.toString(mbytCoolSettingsTMP));
							break;
						case const_mode_fan:
							iv_mode.setImageResource(R.drawable.ac_mode_fan_pic);
							tv_cur_tem.setText(Integer.toString(mbytCoolSettingsTMP));
							break;
						case const_mode_heat:
							iv_mode.setImageResource(R.drawable.ac_mode_heat_pic);
							tv_cur_tem.setText(Integer.toString(mbytHeatSettingsTMP));
							break;
						case const_mode_auto:
							iv_mode.setImageResource(R.drawable.ac_mode_auto_pic);
							tv_cur_tem.setText(Integer.toString(mbytAutoSettingsTMP));
							break;
					}
					break;
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 开关空调的可见性，十分重要哦
	 * @param intValue
	 */
	private void SetCtrlsVisible_for_AC_OnOff(int intValue) {
		// 1 shows the panel and the off button; 0 hides the panel and shows OFF with the on
		// button; any other value, such as the 3 passed at start, shows Unknow.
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

	/**
	 * 从数据库加载数据
	 *
	 * @param intRoomID
	 */
	private void LoadDataFromDB(int intRoomID) {
		// start for accessing database
		String choose =  sp.getString("name", null);
		// Looks up the first tbl_AirConditioner row for this room with AirConditionerNO 1, in the
		// database named by the saved name preference.
		MLog.i("wifidevice", "测试选择数据库"+choose);
		SQLiteDatabase oDB = null;
		myDB oClass = null;
		try {
			oClass = new myDB();

			oDB = oClass.OpenDatabaseChoose(choose);
			if (oDB != null) {
				String strTable = "tbl_AirConditioner";
				String[] arraystrColumns = { "SubnetID", "DeviceID","Channel","AirConditionerType"};
				String strSelection = " RoomID=? AND AirConditionerNO=?";
				String[] arraystrSelectionArgs = { "" + intRoomID, "1" };
				String strOrderBy = null;
				String strGroupBy = null;
				String strHaving = null;

				Cursor oCursor = oDB.query(strTable, arraystrColumns,
						strSelection, arraystrSelectionArgs, strGroupBy,
						strHaving, strOrderBy, null);
				oCursor.moveToFirst();

				if (oCursor.getCount() > 0) {
					mbyteSubnetID = (byte) (oCursor.getInt(0) & 0xff);
					SubnetID = (oCursor.getInt(0) );
					mbyteDeviceID = (byte) (oCursor.getInt(1) & 0xff);
					DeviceID = (oCursor.getInt(1) );
					channelA_B = oCursor.getInt(2) & 0xff;
					// Type 1 selects the single-code path (2); otherwise channel minus one chooses
					// the protocol: channel 1 gives 0 (old), channel 2 gives 1 (new).
					if(oCursor.getInt(3)==1){
						mbyteAcNo = 2;}
					else{
						mbyteAcNo = (byte) ((byte) (oCursor.getInt(2) & 0xff) - 1);}
				} else {
					// With no row the IDs are 0 and mbyteAcNo keeps its default 0, the old
					// protocol.
					mbyteSubnetID = 0; // LoadFromDB
					mbyteDeviceID = 0; // LoadFromDB
				}

				oCursor.close();
			} else {
				showToast("Not found DB!please check your directory of database.it will show fake data for testing following");
				mbyteSubnetID = 0;
				mbyteDeviceID = 0;
			}
		} catch (Exception ex) {

		} finally {
			// Both the helper and the database handle are closed whether the query succeeded or
			// not.
			if (oClass != null)
				oClass.CloseDatabase();
			if (oDB != null)
				oDB.close();
		}// end for accessing database
	}

	/**
	 * 网络线程类
	 *
	 */
	class ThreadUpdateStatusOfHVAC implements Runnable
	{
		/**
		 * Runs one read pass, not a loop: waits one second, sends the read requests and clears
		 * blnHandlerACFlag; ThreadFlag is not checked here.
		 */
		@Override
		public  void run()
		{

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			Log.i
					(TAG, "ThreadUpdateStatusOfHVAC is Running!~!~!~!");

			marrayUDPReceive = ReadACInfoFromDevice(mbyteSubnetID,
					mbyteDeviceID, mbyteAcNo);
			if (blnHandlerACFlag == true) {
				System.out.println("操作了线程,不读取状态");
			}
			blnHandlerACFlag = false;
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "fragment2-->onCreateView()");
		// The same view is returned each time; a View can have only one parent, so it is first
		// removed from any container that already holds it.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
			Log.i(TAG, "fragment2-->移除已存在的View");
		}
		return mMainView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible registers for CmdEvent before starting the read thread, whose replies
		// come through onEvent; type-1 units also request the room temperature.
		if (isVisibleToUser ) {
			eventBus.register(this);
            Log.i(TAG, "当前可见");
			blnHandlerACFlag = false;
			//设置Frame的状态为3
			pblvariables.CurrentPage = 3;
			IsFragmemtVisiable = true;
			pblvariables.ac2DataToDB = null;
			ThreadFlag = true;
			new Thread(new ThreadUpdateStatusOfHVAC()).start();
			if (mbyteAcNo == 2) {
				sendE3E7();
			}

		} else {
			// Hiding unregisters from EventBus, stops wanting reads and resets CurrentPage to 0.
			eventBus.unregister(this);
            Log.i(TAG, "当前隐藏");
			IsFragmemtVisiable = false;
			ThreadFlag = false;
			pblvariables.CurrentPage = 0;
		}

	}
	private EventBus eventBus = EventBus.getDefault();
	/**
	 * Channel from the database; for type-1 units a value of 1 adds 100 to every code sent, and
	 * onPause stores it as the channel entry.
	 */
	private int channelA_B = 0;
	/**
	 * 给定指令
	 * @param cmd
	 */
	private void sendComandAC(final int cmd){

		// Payload is the code (plus 100 on channel 1) followed by -1, sent with opcode 0xE01C:
		// power-on 11 becomes 111. Each call starts its own thread, so consecutive calls have no
		// set order between them.
		final byte[] Addtional=new byte[]{(byte) (channelA_B == 1 ? cmd + 100 : cmd),-1};
		new Thread(new Runnable() {

			@Override
			public void run() {
				moClassUDP.SendUDPBuffer(Addtional, (short)Addtional.length, (char)(0xE01C),
						mbyteSubnetID, mbyteDeviceID,false);
			}
		}).start();
	}

	/**
	 * 对应通信板协议
	 * 12是制冷    COOL
	 * 32是制热    HEAT
	 * 52是自动    AUTO
	 * 31是FAN    FAN ONLY
	 * @param mode
	 */
	protected void switchMode(int mode) {
			// Sends the mode code, saves it, then the temperature code for that mode: cool sends
			// the value itself, heat adds 20 and auto adds 40, so heat at 30 sends 32 then 50.
			// Fan-only (31) sends no temperature.
			sendComandAC(mode);
			sp.edit().putInt("AC2_MODE",mode).commit();
			switch (mode) {
				case 12:
					int tem = sp.getInt("AC2_COOL_TEM",26);
					sendComandAC(tem);
					tv_cur_tem.setText(""+tem);
					break;
				case 32:
					tem = sp.getInt("AC2_HEAT_TEM",30);
					sendComandAC(tem+20);
					tv_cur_tem.setText(""+tem);
					break;
				case 52:
					tem = sp.getInt("AC2_AUTO_TEM",26);
					sendComandAC(tem+40);
					tv_cur_tem.setText(""+tem);
					break;
			}

	}

	/**
	 * Chooses an offset from a mode code and adds the saved fan code: cool 10, heat 30, auto 50,
	 * so heat with high (5) sends 35. Fan-only and unknown codes send nothing.
	 */
	private void switchFan(int fan) {
		switch (fan) {
			case 12://制冷
				sendComandAC(sp.getInt("AC2_FAN",6)+10);
				break;
			case 32://制热
				sendComandAC(sp.getInt("AC2_FAN",6)+30);
				break;
			case 52://自动
				sendComandAC(sp.getInt("AC2_FAN",6)+50);
				break;
		}
	}

	/**
	 * 根据模式，进行温度改变
	 * @param mode
	 * @param isup
	 */
	protected void downOrUpTem(int mode, boolean isup) {
		// Steps the saved setpoint of the given mode by one and sends it with the same offsets as
		// switchMode; fan-only and unknown modes do nothing.
		switch (mode) {
			case 12:
				int tem;
				if (isup) {
					tem = sp.getInt("AC2_COOL_TEM",26)+1;
				}else {
					tem = sp.getInt("AC2_COOL_TEM",26)-1;
				}
				// Only results from 17 to 30 are saved and sent: cool at 30 plus one gives 31 and
				// nothing happens.
				if (tem >= 17 && tem <= 30) {
					sp.edit().putInt("AC2_COOL_TEM",tem).commit();
					tv_cur_tem.setText(""+tem);
					sendComandAC(tem);
				}
				break;
			case 32:
				if (isup) {
					tem = sp.getInt("AC2_HEAT_TEM",30)+1;
				}else {
					tem = sp.getInt("AC2_HEAT_TEM",30)-1;
				}
				if (tem >= 17 && tem <= 30) {
					sp.edit().putInt("AC2_HEAT_TEM",tem).commit();
					tv_cur_tem.setText(""+tem);
					// Heat at 25 stepped down gives 24, which is sent as 44.
					sendComandAC(tem+20);

				}
				break;
			case 52:
				if (isup) {
					tem = sp.getInt("AC2_AUTO_TEM",26)+1;
				}else {
					tem = sp.getInt("AC2_AUTO_TEM",26)-1;
				}
				if (tem >= 17 && tem <= 30) {
					sp.edit().putInt("AC2_AUTO_TEM",tem).commit();
					tv_cur_tem.setText(""+tem);
					sendComandAC(tem+40);
				}
				break;
		}
	}

	/**
	 * 后台读取设备状态，结束后停止刷新
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Runs off the UI thread, waits for login, sends the read requests and returns;
		 * onPostExecute then ends the pull on the UI thread.
		 */
		@Override
		protected String[] doInBackground(Void... params) {

			// The timer is never cancelled: if the login wait (up to 100 × 100 ms) plus the 200 ms
			// read pauses outlast ten seconds, the pull is still refreshing when it fires and the
			// failure toast shows.
			TimerTask task=new TimerTask() {

				@Override
				public void run() { //10秒后提示刷新失败
					Message msg=new Message();
					msg.what = CONST_HANDLER_UPDATE_FAILED;
					moHandlerHVAC.sendMessage(msg);			}
			};
			Timer timer=new Timer();
			timer.schedule(task, 10*1000);
			for (int i = 0; i < 100 ; i++) {
				if (pblvariables.islogin) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			// Sent whether or not login succeeded; the replies arrive later through onEvent, after
			// this task has already ended.
			ReadACInfoFromDevice(mbyteSubnetID, mbyteDeviceID, mbyteAcNo);//读设备

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Ends the pull as soon as the requests are sent; the timer message that may follow is
			// dropped by the handler once refreshing has stopped.
			pullToRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
