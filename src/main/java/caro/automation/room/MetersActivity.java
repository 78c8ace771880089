/*
 * Shows a power meter's live readings, monthly usage and bill for the current room, and lets the
 * user switch two panel buttons on the meter. A pull-to-refresh starts GetDataTask, which waits
 * for login, restores saved settings, then asks the meter over UDP for its address and tariff
 * settings, retrying each request until the handler sets the matching flag. Replies reach
 * onEvent(CmdEvent) and are posted to the handler, which parses them into shared fields and flags
 * and saves most of them. The address reply starts getlive, which fetches live data, hardware
 * time, time slots and 13 monthly readings. HANDLE_CALCULATE fills the views only once every
 * required flag is set.
 */
package caro.automation.room;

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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.adapter.MetersAdapter;
import caro.automation.custom.VerProgressBar;
import caro.automation.database.myDB;
import caro.automation.entity.MetersInfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.Rotate3dAnimation;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.NetUtils;
import caro.automation.utils.structutils.HardwareTime;
import caro.automation.utils.structutils.MetersData;
import caro.automation.utils.structutils.MetersLevel;
import caro.automation.utils.structutils.SummerData;
import caro.automation.utils.structutils.TimeLevel;
import caro.automation.view.CheckButton;

import com.example.aaron.library.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.orhanobut.hawk.Hawk;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 电表界面
 * 
 */
public class MetersActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Length in milliseconds of each half of the flip; applyRotation and SwapViews both use it, so
	 * a full flip takes twice this.
	 */
	int mDuration = 150; // 设置动画时间 毫秒
	/**
	 * Recomputed from fl's size on every startAnimation, so these starting zeros are replaced
	 * before any rotation uses them.
	 */
	float mCenterX = 0.0f;// 设置X轴中心
	float mCenterY = 0.0f;// 设置Y轴中心
	float mDepthZ = 10.0f;// 设置动画纵深
	private LinearLayout mStartAnimView;// 动画执行viwe
	/**
	 * Counts swaps made by SwapViews; its parity picks which of ll_1 and ll_2 becomes visible.
	 */
	int mIndex = 0;// 执行次数

	private PullToRefreshScrollView pull_scrollview;
	private LinearLayout fl, ll_1, ll_2;
	private Button btn, btn_2;
	private TextView tv_U, tv_A, tv_KW;
	private TextView tv_live_price, tv_live_percent;
	private TextView tv_month_percent, tv_month_kw, tv_month_price;
	private TextView tv_vpb_1, tv_vpb_2, tv_vpb_3;
	private CheckButton tv_alert, tv_action;
	private VerProgressBar vpb_1, vpb_2, vpb_3;
	private ListView lv;
	private MetersAdapter adapter;
	private int roomId;
	/**
	 * Slot 0 holds the address read from the database and receives the address, settings and panel
	 * requests; slots 1 to 3 are filled from the address reply and receive the live, time and
	 * history requests. All four start at -1.
	 */
	private byte sub[] = new byte[4], dev[] = new byte[4];

	/**
	 * Holds the latest live reply, parsed from byte 11; in three-phase mode each phase's reply
	 * overwrites it in turn.
	 */
	private MetersData basicData = new MetersData();
	/**
	 * Index 0 is the current month's reading and index k the reading k months back; a month's
	 * usage is the difference between index i and i + 1, so 13 readings give 12 months of usage.
	 */
	private MetersData history_month[] = new MetersData[13];
	private TimeLevel time_Level = new TimeLevel();
	private HardwareTime h_time = new HardwareTime();
	private SummerData summerData = new SummerData();
	private MetersData monthRent = new MetersData();
	private int priceType = 0; // 计费类型 0-阶梯     1-峰谷    2-阶梯+峰谷
	private String str_unit = ""; // 电价单位

	/**
	 * Slots 0 and 1 are the summer price groups and slots 2 and 3 the winter ones, as filled by
	 * reslovePriceData.
	 */
	private MetersData priceData[] = new MetersData[4]; // 阶梯电价
	/**
	 * Summer and winter thresholds for the three tier boundaries, each a 16-bit value from a -0x28
	 * reply or restored from saved keys.
	 */
	private MetersLevel priceLevel = new MetersLevel();
	/**
	 * Reused for each request in turn: getMetersAddress and sendPanelCommand assign Addtional, and
	 * getlive assigns Live_data, just before each send.
	 */
	private byte[] Addtional, Live_data; // 获取数据类型的指令
	/**
	 * Keeps a reference to the last 0x2010 reply of any kind.
	 */
	private byte[] data_voltage;
	/**
	 * Per-phase voltage, current and power, index 0 to 2 for phases 1 to 3, rounded as they
	 * arrive; the sums and the average are recomputed from all three on every live reply.
	 */
	private float V1[] = new float[3], A1[] = new float[3],
			KW1[] = new float[3];

	/** 关于局域网控制的成员变量 */
	private udp_socket myClassUDP;
	/**
	 * Used only to check whether WiFi is enabled during a refresh.
	 */
	private WifiManager wifi;
	/**
	 * Incremented after each complete three-phase live reading, only for the log line.
	 */
	private int qwer = 1;
	/**
	 * Set by getlive to the phase (1 to 3) it just sent a live request to; the handler uses it to
	 * decide which phase's values a live reply updates.
	 */
	private int asd;
	/**
	 * aaa, abb and acc hold the live cost for phases 1, 2 and 3, and taa, tbb and tcc the matching
	 * first-tier percentage; sums are formed only once all six are non-zero.
	 */
	private float aaa = 0;
	private float abb = 0;
	private float acc = 0;
	private float taa = 0;
	private float tbb = 0;
	private float tcc = 0;
	/**
	 * Three-phase sums shown by Calculate: cost rounded to 3 decimals, percentage to 2.
	 */
	private double priceSanXiang;
	private double gradientSanXiang;

	/** 状态变量 */
	private float percentToatl;
	/**
	 * Monthly totals across the three phases, summed from sanPrice, sanKw and sanPercent in
	 * Calculate.
	 */
	private float priceTotal;
	private float kwToatl;
	/**
	 * isSanXiang is true after an address reply listing three addresses, which switches the
	 * handler, getlive and Calculate to per-phase handling.
	 */
	private boolean isSanXiang, isCalculate;
	/**
	 * Per-phase monthly percent, usage and price; each Calculate pass writes only the slot chosen
	 * by count, so the totals include values from earlier passes.
	 */
	private float[] sanPercent = new float[3];
	private float[] sanKw = new float[3];
	private float[] sanPrice = new float[3];
	/**
	 * Phase slot (0 to 2) that the next three-phase Calculate writes; getlive sets it to the phase
	 * index minus one before posting HANDLE_CALCULATE.
	 */
	private int count = 0;
	/**
	 * Most of these are set when their reply arrives or their value is restored from saved keys,
	 * and end the matching retry loop; initFlag clears them before every refresh.
	 */
	private boolean isGetPriceOne_S,
			isGetPriceTwo_S, isGetPriceOne_W, isGetPriceTwo_W,
			isGetPriceUnit,
			isGetSummerTime, isGetMonthRent, isGetPriceType, isGetSummerLevel,
			isGetWinterLevel,
			isGetPanelStatus, // 触摸板控制状态
			isGetDevice, // 获取设备地址完毕
			isGetHistory[] = new boolean[13], isGetLive, isGetTimeLevel,
			isRefreshView, // 刷新屏幕数据
			isSaveHistory, isGetTime,
			isGet227, // 控制面板状态
			isGetLiving; // 实时数据
	/**
	 * Lets onResume start the refreshing state only on the first resume.
	 */
	private boolean isfirst = true;
	/**
	 * Replaced by a new task on every refresh, since an AsyncTask instance can run only once;
	 * onDestroy cancels the latest one.
	 */
	private GetDataTask getDataTask = new GetDataTask();

	/** 本地数据保存 */
	private SharedPreferences.Editor editor;
	/**
	 * Prefix of every saved key, built in onCreate from the database address so each meter keeps
	 * its own saved values.
	 */
	private String str_base = ""; // 本地保存键值前缀
	private String str_month[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * Twelve month rows rebuilt by Calculate; the adapter is built with this list and notified
	 * after Calculate refills it.
	 */
	private ArrayList<MetersInfo> listinfo = new ArrayList<MetersInfo>();
	private MetersInfo metersInfo;

	/** 消息定义 */
	private final int HANDLE_FINISH_REFRESH = 1;
	/**
	 * Codes for handler messages; HANDLE_FINISH_REFRESH also serves as the 10-second timeout that
	 * GetDataTask posts ahead and that the success and failure paths remove.
	 */
	private final int HANDLE_2010 = 2;
	private final int HANDLE_DA00 = 3;
	private final int CONST_SET_REFRESH = 4;
	private final int HANDLE_SET_STATUS = 5;
	private final int HANDLE_REFRESH_FAIL = 6;
	private final int HANDLE_CALCULATE = 7;

	/**
	 * Created with the activity, this handler takes the replies posted by onEvent and the messages
	 * from worker threads, updates fields, flags, saved keys and views, and runs Calculate.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Stops the pull indicator and removes any pending 10-second timeout so it does not
			// fire later.
			case HANDLE_FINISH_REFRESH:
				pull_scrollview.onRefreshComplete();
				handler.removeMessages(HANDLE_FINISH_REFRESH);
				break;
			case HANDLE_DA00:
				byte[] data00 = (byte[]) msg.obj;
				// The 0xDA00 reply has its status at byte 9 and seven time fields at bytes 10 to
				// 16; any other status leaves the time unset.
				if ((data00[9] & 0x00FF) != 0xF8)
					break;
				isGetTime = true;
				h_time.setYear(data00[10]);
				h_time.setMonth(data00[11]);
				h_time.setDay(data00[12]);
				h_time.setHour(data00[13]);
				h_time.setMin(data00[14]);
				h_time.setSec(data00[15]);
				h_time.setWeek(data00[16]);
				MLog.i("MyscrollView", "硬件时间：" + h_time.toString());
				// Labels for the three bars, four, three and two steps before the hardware month;
				// with getMonth() 5 the indexes are 1, 2 and 3, giving Feb, Mar and Apr. Adding 12
				// keeps the index non-negative early in the year.
				tv_vpb_1.setText(str_month[(h_time.getMonth() - 4 + 12) % 12]);
				tv_vpb_2.setText(str_month[(h_time.getMonth() - 3 + 12) % 12]);
				tv_vpb_3.setText(str_month[(h_time.getMonth() - 2 + 12) % 12]);
				break;
			case HANDLE_2010:
				final byte[] data2010 = (byte[]) msg.obj;
				data_voltage = data2010;
				// Byte 9 is the subcommand; most replies carry their status at byte 10 and values
				// after it, while the nested settings replies move the status one or two bytes
				// later.
				switch (data2010[9]) {
				case -0x37: // 时段信息
					if ((data2010[10] & 0x00FF) == 0xF8) {
						isGetTimeLevel = true;
						time_Level.setData(data2010);
					}
					break;
				case 0x01: // 实时数据
					if ((data2010[10] & 0x00FF) == 0xF8) {
						MLog.i("MyscrollView", "收到live");
						basicData.setByteBuffer(ByteBuffer.wrap(data2010), 11);
						// asd selects which phase's cost and percentage this reply updates; in
						// single-address mode getlive never sets asd.
						if (asd == 1) {
							// Live cost per hour: with getData(2) = 1500 and price 0.5,
							// round(750) / 1000 = 0.75.
							aaa = Math.round((basicData.getData(2) * getPrice())) * 1.0f / 1000;
							// Projects getData(2) over 30 days of 24 hours against the first tier:
							// with 1500 and a first tier of 300, 1500 * 720 / 300 = 3600, rounded
							// and divided by 10 gives 360.0.
							taa = Math.round((basicData.getData(2) * 30
									* 24 / getFirstLevelPower())) / 10.0f;
						} else if (asd == 2) {
							abb = Math.round((basicData.getData(2) * getPrice())) * 1.0f / 1000;
							tbb = Math.round((basicData.getData(2) * 30
									* 24 / getFirstLevelPower())) / 10.0f;
						} else if (asd == 3) {
							acc = Math.round((basicData.getData(2) * getPrice())) * 1.0f / 1000;
							tcc = Math.round((basicData.getData(2) * 30
									* 24 / getFirstLevelPower())) / 10.0f;
						}
						// Totals are formed only after every phase has given a non-zero cost and
						// percentage, so until then the previous totals stay.
						if (aaa != 0 && abb != 0 && acc != 0 && taa != 0
								&& tbb != 0 && tcc != 0) {
							// BigDecimal rounds the float sum HALF_UP to 3 places, so 0.7504
							// becomes 0.750.
							BigDecimal b = new BigDecimal(aaa + abb + acc);
							priceSanXiang = b.setScale(3, BigDecimal.ROUND_HALF_UP)
									.doubleValue();
							BigDecimal b2 = new BigDecimal(taa + tbb + tcc);
							gradientSanXiang = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							Log.i("liveInfo", "aaa=" + aaa + "  abb = " + abb + "  acc=" + acc);
							Log.i("liveInfo", "taa=" + taa + "  tbb = " + tbb + "  tcc=" + tcc);
						}
						if (asd == 1) {
							V1[0] = Math.round(basicData.p1.get() * 10f) / 10f;
							A1[0] = Math.round(basicData.p2.get() * 10f) / 10f;
							KW1[0] = Math.round(basicData.p3.get()) / 1000f;
						} else if (asd == 2) {
							V1[1] = Math.round(basicData.p1.get() * 10f) / 10f;
							A1[1] = Math.round(basicData.p2.get() * 10f) / 10f;
							KW1[1] = Math.round(basicData.p3.get()) / 1000f;
						} else if (asd == 3) {
							V1[2] = Math.round(basicData.p1.get() * 10f) / 10f;
							A1[2] = Math.round(basicData.p2.get() * 10f) / 10f;
							KW1[2] = Math.round(basicData.p3.get()) / 1000f;
						}

						// 计算平均电压
						double aa = (V1[0] + V1[1] + V1[2]) / 3;
						// Average over the three slots to one decimal; slots not yet filled count
						// as 0 until every phase has replied.
						BigDecimal b1 = new BigDecimal(aa);
						double bb = b1.setScale(1, BigDecimal.ROUND_HALF_UP)
								.doubleValue();

						// 计算有功功率
						double d3 = KW1[0] + KW1[1] + KW1[2];
						BigDecimal b3 = new BigDecimal(d3);
						double cc = b3.setScale(3, BigDecimal.ROUND_HALF_UP)
								.doubleValue();

						// 计算电流
						double d2 = A1[0] + A1[1] + A1[2];
						BigDecimal b2 = new BigDecimal(d2);
						double dd = b2.setScale(1, BigDecimal.ROUND_HALF_UP)
								.doubleValue();

						// In three-phase mode views and isGetLive change only when all nine
						// per-phase values are non-zero, which is what ends getlive's live loop;
						// isRefreshView lets the text be written once per refresh.
						if (isSanXiang) {
							if (V1[0] != 0 && V1[1] != 0 && V1[2] != 0
									&& A1[0] != 0 && A1[1] != 0 && A1[2] != 0
									&& KW1[0] != 0 && KW1[1] != 0 && KW1[2] != 0) {
								if (isRefreshView) {
									tv_U.setText(bb + "V");
									tv_A.setText(dd + "A");
									tv_KW.setText(cc + "KW");
									isRefreshView = false;
								}
								isGetLive = true;
								Log.i("shijian", "电压V1[0]=" + V1[0] + "  V1[1]="
										+ V1[1] + "  V1[2]=" + V1[2]);
								Log.i("shijian", "电流A1[0]=" + A1[0] + "  A1[1]="
										+ A1[1] + "  A1[2]=" + A1[2]);
								Log.i("shijian", "电功率KW1[0]=" + KW1[0] + "  KW1[1]="
										+ KW1[1] + "  KW1[2]=" + KW1[2]);
								Log.i("shijian", "发送消息" + qwer);
								qwer++;
							}
						} else {
							// A single-phase reply is shown straight from this packet without
							// using the per-phase arrays.
							isGetLive = true;
							tv_U.setText(Math.round(basicData.p1.get() * 10f) / 10f + "V");
							tv_A.setText(Math.round(basicData.p2.get() * 10f) / 10f + "A");
							tv_KW.setText(Math.round(basicData.p3.get()) / 1000f + "KW");
						}
					}
					break;
				// The panel-control echo and the panel-status reply both set the two buttons from
				// bytes 11 and 12; only the echo sets isGet227, which ends sendPanelCommand's
				// retries.
				case -0x1d: // 联动面板控制
					if ((data2010[10] & 0x00FF) == 0xF8) {
						isGet227 = true;
						tv_alert.setCheck(data2010[11]);
						tv_action.setCheck(data2010[12]);
					}
					break;
				case -0x1e: // 触控面板状态
					if ((data2010[10] & 0x00FF) == 0xF8) {
						MLog.i("MyscrollView", "触摸板状态");
						isGetPanelStatus = true;
						tv_alert.setCheck(data2010[11]);
						tv_action.setCheck(data2010[12]);
					}
					break;
				case -0x24: // 夏天 起始-结束月份
					// Byte 10 chooses the setting and byte 11 carries the status; each value is
					// saved with a _b marker so initDiskSave can restore it.
					switch (data2010[10] & 0x00FF) {
					case 0x00:
						if ((data2010[11] & 0x00FF) != 0xF8)
							break;
						isGetSummerTime = true;
						summerData.setStart(data2010[12]);
						summerData.setEnd(data2010[13]);
						editor.putBoolean(str_base + "summer_b", true);
						editor.putInt(str_base + "summer_start", summerData.getStart());
						editor.putInt(str_base + "summer_end", summerData.getEnd());
						editor.commit();
						MLog.i("MyscrollView", "夏天时间段信息: " + summerData.toString() + summerData.isSummer(10));
						break;
					case 0x01: // 月租
						if ((data2010[11] & 0x00FF) != 0xF8)
							break;
						isGetMonthRent = true;
						// Parsed from byte 12, after the status byte at 11.
						monthRent.setByteBuffer(ByteBuffer.wrap(data2010), 12);
						editor.putBoolean(str_base + "rent_b", true);
						editor.putFloat(str_base + "rent_price", monthRent.p1.get());
						editor.commit();
						MLog.i("MyscrollView", "月租:  " + monthRent.p1.get());
						break;
					case 0x02: // 计费类型
						if ((data2010[11] & 0x00FF) != 0xF8)
							break;
						isGetPriceType = true;
						// Kept as read; getMonthPrice treats any value other than 1 or 2 like 0,
						// while getPrice returns 0 for values outside 0 to 2.
						priceType = data2010[12];
						editor.putBoolean(str_base + "pricetype_b", true);
						editor.putInt(str_base + "pricetype", priceType);
						editor.commit();
						MLog.i("MyscrollView", "计价类型: " + priceType);
						break;
					}
					break;
				case -0x2c: // 电价
					switch (data2010[10] & 0x00FF) {
					case 0x00: // 夏天
						// Byte 10 picks the season and byte 11 the item, with the status at byte
						// 12; summer and winter items 0 and 1 go to price slots 0 to 3.
						switch (data2010[11] & 0x00FF) {
						case 0x00:
							if ((data2010[12] & 0x00FF) == 0xF8) {
								MLog.i("MyscrollView", "夏天价格1");
								isGetPriceOne_S = true;
								reslovePriceData(0, data2010);
							}
							break;
						case 0x01:
							if ((data2010[12] & 0x00FF) == 0xF8) {
								MLog.i("MyscrollView", "夏天价格2");
								isGetPriceTwo_S = true;
								reslovePriceData(1, data2010);
							}
							break;
						case 0x02:
							if ((data2010[12] & 0x00FF) == 0xF8) {
								isGetPriceUnit = true;
								// The unit is the three bytes after the status, turned into text
								// with the platform default charset; only the summer reply stores
								// it.
								byte de[] = { data2010[13], data2010[14], data2010[15] };
								str_unit = new String(de);
								editor.putBoolean(str_base + "priceUnit_b", true);
								editor.putString(str_base + "priceUnit", str_unit);
								editor.commit();
								MLog.i("MyscrollView", "价格单位-夏天: " + str_unit);
							}
							break;
						}
						break;
					case 0x01: // 冬天
						switch (data2010[11] & 0x00FF) {
						case 0x00:
							if ((data2010[12] & 0x00FF) == 0xF8) {
								MLog.i("MyscrollView", "冬天价格1");
								isGetPriceOne_W = true;
								reslovePriceData(2, data2010);
							}
							break;
						case 0x01:
							if ((data2010[12] & 0x00FF) == 0xF8) {
								MLog.i("MyscrollView", "冬天价格2");
								isGetPriceTwo_W = true;
								reslovePriceData(3, data2010);
							}
							break;
						case 0x02:
							// The winter unit reply only marks the unit as received; str_unit
							// still comes from the summer reply or the saved key.
							if ((data2010[12] & 0x00FF) == 0xF8) {
								MLog.i("MyscrollView", "价格单位-冬天");
								isGetPriceUnit = true;
							}
							break;
						}
						break;
					}
					break;
				case -0x2e: // 电表地址
					if ((data2010[10] & 0x00FF) == 0xF8) {
						// A count byte of 1 means one address; 3 means three phase addresses in
						// slots 1 to 3.
						if (data2010[11] == 0x01) { // 单地址
							sub[1] = data2010[12];
							dev[1] = data2010[13];
							isSanXiang = false;
						} else if (data2010[11] == 0x03) {
							sub[1] = data2010[12];
							dev[1] = data2010[13];
							sub[2] = data2010[14];
							dev[2] = data2010[15];
							sub[3] = data2010[16];
							dev[3] = data2010[17];
							isSanXiang = true;
						}
						// Ends the address retry loop in getMetersAddress.
						isGetDevice = true;
						// Locking on the handler and checking isGetLiving make repeated address
						// replies start getlive only once per refresh; initFlag clears isGetLiving
						// for the next refresh.
						synchronized (this) {
							if (!isGetLiving) {
								isGetLiving = true;
								getlive();
							}
						}
					}
					break;
				case -0x28: // 夏天/冬天 用电量阶梯
					switch (data2010[10] & 0x00FF) {
					case 0x00:
						if ((data2010[11] & 0x00FF) != 0xF8)
							break;
						isGetSummerLevel = true;
						// Each boundary is a big-endian 16-bit value: bytes 0x01 and 0x2C give 1 *
						// 256 + 44 = 300.
						priceLevel.setSummer_level_1((data2010[12] & 0xFF) * 0x100 + (data2010[13] & 0xFF));
						priceLevel.setSummer_level_2((data2010[14] & 0xFF) * 0x100 + (data2010[15] & 0xFF));
						priceLevel.setSummer_level_3((data2010[16] & 0xFF) * 0x100 + (data2010[17] & 0xFF));
						editor.putBoolean(str_base + "summerLevel_b", true);
						editor.putInt(str_base + "summerLevel_1", priceLevel.getSummer_level_1());
						editor.putInt(str_base + "summerLevel_2", priceLevel.getSummer_level_2());
						editor.putInt(str_base + "summerLevel_3", priceLevel.getSummer_level_3());
						editor.commit();
						MLog.i("MyscrollView", "夏季用电量梯度: " + priceLevel.toString());
						break;
					case 0x01:
						if ((data2010[11] & 0x00FF) != 0xF8)
							break;
						isGetWinterLevel = true;
						priceLevel.setWinter_level_1((data2010[12] & 0xFF) * 0x100 + (data2010[13] & 0xFF));
						priceLevel.setWinter_level_2((data2010[14] & 0xFF) * 0x100 + (data2010[15] & 0xFF));
						priceLevel.setWinter_level_3((data2010[16] & 0xFF) * 0x100 + (data2010[17] & 0xFF));
						editor.putBoolean(str_base + "winterLevel_b", true);
						editor.putInt(str_base + "winterLevel_1", priceLevel.getWinter_level_1());
						editor.putInt(str_base + "winterLevel_2", priceLevel.getWinter_level_2());
						editor.putInt(str_base + "winterLevel_3", priceLevel.getWinter_level_3());
						editor.commit();
						MLog.i("MyscrollView", "冬季用电量梯度："
								+ priceLevel.toString());
						break;
					}
					break;
				// 历史电量: 0x03 为当前月, 之后依次为前 1~12 个月
				case 0x03:
					// Replies 0x03 to 0x0f map to history indexes 0 to 12, matching the 0x03 + k
					// requests in getlive.
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(0, data2010);
					}
					Log.i("lastMonth", "this month energy total");
					break;
				case 0x04:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(1, data2010);
					}
					Log.i("lastMonth", "last 1 month energy total");
					break;
				case 0x05:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(2, data2010);
					}
					Log.i("lastMonth", "last 2 month energy total");
					break;
				case 0x06:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(3, data2010);
					}
					Log.i("lastMonth", "last 3 month energy total");
					break;
				case 0x07:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(4, data2010);
					}
					Log.i("lastMonth", "last 4 month energy total");
					break;
				case 0x08:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(5, data2010);
					}
					Log.i("lastMonth", "last 5 month energy total");
					break;
				case 0x09:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(6, data2010);
					}
					Log.i("lastMonth", "last 6 month energy total");
					break;
				case 0x0a:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(7, data2010);
					}
					Log.i("lastMonth", "last 7 month energy total");
					break;
				case 0x0b:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(8, data2010);
					}
					Log.i("lastMonth", "last 8 month energy total");
					break;
				case 0x0c:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(9, data2010);
					}
					Log.i("lastMonth", "last 9 month energy total");
					break;
				case 0x0d:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(10, data2010);
					}
					Log.i("lastMonth", "last 10 month energy total");
					break;
				case 0x0e:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(11, data2010);
					}
					Log.i("lastMonth", "last 11 month energy total");
					break;
				case 0x0f:
					if ((data2010[10] & 0x00FF) == 0xF8) {
						resloveHistoryData(12, data2010);
					}
					Log.i("lastMonth", "last 12 month energy total");
					break;
				}
				break;
			case HANDLE_SET_STATUS:
				setStatus();
				break;
			case CONST_SET_REFRESH:
				// Puts the pull view into its refreshing state; posted once from onResume.
				pull_scrollview.setRefreshing();
				break;
			case HANDLE_REFRESH_FAIL:
				// Posted when the meter address never arrives or mobile data is not allowed; it
				// ends the refresh and drops the pending timeout.
				pull_scrollview.onRefreshComplete();
				handler.removeMessages(HANDLE_FINISH_REFRESH);
				Log.i("xda_power", "电表刷新失败");
				break;
			case HANDLE_CALCULATE:
				// Calculate runs only once every required flag is set; of the history only the
				// current month and one month back are required, so older months may still hold
				// restored or zero values.
				if (isGetDevice && isGetSummerTime && isGetMonthRent
						&& isGetPriceType && isGetPriceOne_S && isGetPriceTwo_S
						&& isGetPriceOne_W && isGetPriceTwo_W && isGetPriceUnit
						&& isGetSummerLevel && isGetWinterLevel
						&& isGetPanelStatus && isGetLive && isGetTime
						&& isGetTimeLevel && isGetHistory[0] && isGetHistory[1]) {
					pull_scrollview.onRefreshComplete();
					handler.removeMessages(HANDLE_FINISH_REFRESH);
					if (isSanXiang) {
						Calculate();
					} else {
						Calculate();
					}
				}
				break;
			}
		}
	};

	/**
	 * Index 0 is not saved, since the current month reading changes and is always requested again;
	 * indices 1 to 12 are persisted for initDiskSave, with the month they were read in.
	 */
	private void resloveHistoryData(int index, byte data2010[]) {
		isGetHistory[index] = true;
		// Parsed from byte 11, after the status byte at 10.
		history_month[index].setByteBuffer(ByteBuffer.wrap(data2010), 11);
		if (index != 0) {
			editor.putBoolean(str_base + "history_" + index + "_b", true);
			// The reading's month is saved so initDiskSave can reject values read in an earlier
			// month.
			editor.putInt(str_base + "history_" + index + "_m", thisMonth());
			editor.putFloat(str_base + "history_" + index + "_1",
					history_month[index].p1.get());
			editor.putFloat(str_base + "history_" + index + "_2",
					history_month[index].p2.get());
			editor.putFloat(str_base + "history_" + index + "_3",
					history_month[index].p3.get());
			editor.putFloat(str_base + "history_" + index + "_4",
					history_month[index].p4.get());
			editor.putFloat(str_base + "history_" + index + "_5",
					history_month[index].p5.get());
			editor.commit();
		}
		MLog.i("MyscrollView", "历史电量信息信息" + index + " : " + history_month[index].p1
				+ " - " + history_month[index].p2 + " - "
				+ history_month[index].p3 + " - " + history_month[index].p4
				+ " - " + history_month[index].p5);
	}

	/**
	 * Stores one of the four price groups: 0 and 1 are summer items 0 and 1, 2 and 3 the winter
	 * ones. Values start at byte 13, after the status at 12, and are saved under price_<index>_
	 * keys.
	 */
	private void reslovePriceData(int index, byte data2010[]) {
		priceData[index].setByteBuffer(ByteBuffer.wrap(data2010), 13);
		MLog.i("MyscrollView", "价格信息 : " + index + " : " + priceData[index].p1 + " - "
				+ priceData[index].p2 + " - " + priceData[index].p3 + " - "
				+ priceData[index].p4);
		editor.putBoolean(str_base + "price_" + index + "_b", true);
		editor.putFloat(str_base + "price_" + index + "_1",
				priceData[index].p1.get());
		editor.putFloat(str_base + "price_" + index + "_2",
				priceData[index].p2.get());
		editor.putFloat(str_base + "price_" + index + "_3",
				priceData[index].p3.get());
		editor.putFloat(str_base + "price_" + index + "_4",
				priceData[index].p4.get());
		editor.commit();
	}

	/**
	 * Fills the live and monthly views and the twelve-month list from the current fields; it is
	 * called only from HANDLE_CALCULATE after the flag check.
	 */
	private void Calculate() {
		if (isSanXiang) {
			MLog.i("MyscrollView", "当前价格 : " + getPrice());
			// Three-phase live figures come from the sums built when the live replies arrived, not
			// from the current packet.
			tv_live_price.setText(priceSanXiang + " " + str_unit + "/H");
			MLog.i("MyscrollView", "当前第一梯度 : " + getFirstLevelPower());
			tv_live_percent.setText(gradientSanXiang + "%");
			Log.i("everymonth", "当前月：" + history_month[0].getData(0));
			Log.i("everymonth", "上1月：" + history_month[1].getData(0));
			Log.i("everymonth", "上2月：" + history_month[2].getData(0));
			Log.i("everymonth", "上3月：" + history_month[3].getData(0));
			Log.i("everymonth", "上4月：" + history_month[4].getData(0));
			Log.i("everymonth", "上5月：" + history_month[5].getData(0));
			Log.i("everymonth", "上6月：" + history_month[6].getData(0));
			Log.i("everymonth", "上7月：" + history_month[7].getData(0));
			Log.i("everymonth", "上8月：" + history_month[8].getData(0));
			Log.i("everymonth", "上9月：" + history_month[9].getData(0));
			Log.i("everymonth", "上10月：" + history_month[10].getData(0));
			Log.i("everymonth", "上11月：" + history_month[11].getData(0));
			Log.i("everymonth", "上12月：" + history_month[12].getData(0));
			Log.i("everymonth", "第一梯度：" + getFirstLevelPower());

			// Only the slot for the current count is refreshed; with count 1, usage 150 and a
			// first tier of 300, sanPercent[1] becomes round(0.5 * 1000) / 10 = 50.0.
			if(count == 0) {
				sanPercent[0] = Math.round((history_month[0].getData(0) - history_month[1]
						.getData(0))
						/ getFirstLevelPower() * 1000) / 10.0f;
				sanKw[0] = Math.round(
						(history_month[0].getData(0) - history_month[1]
								.getData(0)) * 10) / 10.0f;
				sanPrice[0] = Math.round(
						(getMonthPrice(0) + monthRent.getData(0)) * 10) / 10.0f;
			}

			if(count == 1) {
				sanPercent[1] = Math.round((history_month[0].getData(0) - history_month[1]
						.getData(0))
						/ getFirstLevelPower() * 1000) / 10.0f;
				sanKw[1] = Math.round(
						(history_month[0].getData(0) - history_month[1]
								.getData(0)) * 10) / 10.0f;
				sanPrice[1] = Math.round(
						(getMonthPrice(0) + monthRent.getData(0)) * 10) / 10.0f;
			}

			if(count == 2) {
				sanPercent[2] = Math.round((history_month[0].getData(0) - history_month[1]
						.getData(0))
						/ getFirstLevelPower() * 1000) / 10.0f;
				sanKw[2] = Math.round(
						(history_month[0].getData(0) - history_month[1]
								.getData(0)) * 10) / 10.0f;
				sanPrice[2] = Math.round(
						(getMonthPrice(0) + monthRent.getData(0)) * 10) / 10.0f;
			}
			Log.i("count_1228", "count = " + count);

			// Totals add all three slots, including those written by earlier passes.
			priceTotal = sanPrice[0] + sanPrice[1] + sanPrice[2];
			kwToatl = sanKw[0] + sanKw[1] + sanKw[2];
			percentToatl = sanPercent[0] + sanPercent[1] + sanPercent[2];

			Log.i("month_total", "sanPercent[0]=" + sanPercent[0] + "  sanPercent[1] = " + sanPercent[1]+ "  sanPercent[2]=" + sanPercent[2]);
			Log.i("month_total", "sanKw[0]=" + sanKw[0]+ "  sanKw[1] = " + sanKw[1]+ "  sanKw[2]=" + sanKw[2]);
			Log.i("month_total", "sanPrice[0]=" + sanPrice[0] + "  sanPrice[1] = " + sanPrice[1]+ "  sanPrice[2]=" + sanPrice[2]);

			Log.i("month_total", "地址1：" + sub[1] + "," + dev[1]);
			Log.i("month_total", "地址2：" + sub[2] + "," + dev[2]);
			Log.i("month_total", "地址3：" + sub[3] + "," + dev[3]);

			MLog.i("MyscrollView", "当前月使用的电量 : "	+ (history_month[0].getData(0) - history_month[1].getData(0)));

			tv_month_percent.setText(percentToatl + "%");
			tv_month_kw.setText(kwToatl + "KWH");
			tv_month_price.setText(priceTotal + str_unit);
		} else {
			MLog.i("MyscrollView", "当前价格 : " + getPrice());
			// Live cost per hour divided by 1000 here, as in the three-phase path.
			tv_live_price.setText(Math.round((basicData.getData(2) * getPrice())) * 1.0f / 1000 + " " + str_unit + "/H");
			MLog.i("MyscrollView", "当前第一梯度 : " + getFirstLevelPower());
			// Same 30-day projection as in the live-reply handling, taken from this packet's
			// getData(2).
			tv_live_percent.setText(Math.round((basicData.getData(2) * 30
					* 24 / getFirstLevelPower())) / 10.0f + "%");

			Log.i("everymonth", "当前月：" + history_month[0].getData(0));
			Log.i("everymonth", "上1月：" + history_month[1].getData(0));
			Log.i("everymonth", "上2月：" + history_month[2].getData(0));
			Log.i("everymonth", "上3月：" + history_month[3].getData(0));
			Log.i("everymonth", "上4月：" + history_month[4].getData(0));
			Log.i("everymonth", "上5月：" + history_month[5].getData(0));
			Log.i("everymonth", "上6月：" + history_month[6].getData(0));
			Log.i("everymonth", "上7月：" + history_month[7].getData(0));
			Log.i("everymonth", "上8月：" + history_month[8].getData(0));
			Log.i("everymonth", "上9月：" + history_month[9].getData(0));
			Log.i("everymonth", "上10月：" + history_month[10].getData(0));
			Log.i("everymonth", "上11月：" + history_month[11].getData(0));
			Log.i("everymonth", "上12月：" + history_month[12].getData(0));
			Log.i("everymonth", "第一梯度：" + getFirstLevelPower());

			MLog.i("MyscrollView", "当前月使用的电量 : "
					+ (history_month[0].getData(0) - history_month[1].getData(0)));
			// Monthly usage is the current reading minus last month's: 150 against a first tier of
			// 300 gives round(500) / 10 = 50.0%.
			tv_month_percent
					.setText(Math.round((history_month[0].getData(0) - history_month[1]
							.getData(0))
							/ getFirstLevelPower() * 1000) / 10.0f + "%");
			tv_month_kw.setText(Math.round((history_month[0].getData(0) - history_month[1]
							.getData(0)) * 10) / 10.0f + "KWH");
			// The bill is the tariff cost of month 0 plus the monthly rent, rounded to one
			// decimal.
			tv_month_price.setText(Math.round((getMonthPrice(0) + monthRent
					.getData(0)) * 10) / 10.0f + str_unit);
		}
		/******************
		 * 以下为ListView 的赋值
		 *****************/
		listinfo.clear();
		// Row i covers i months back and reads history i + 1, so i stops at 11 to stay within the
		// 13 readings.
		for (int i = 0; i < 12; i++) {
			metersInfo = new MetersInfo();
			// Month index of the row: with getMonth() 5, row 0 gets 5 and row 6 gets (5 - 6 + 24)
			// % 12 = 11; adding 24 keeps it non-negative.
			metersInfo.setIndex((h_time.getMonth() - i + 24) % 12);
			metersInfo.setPrice(getMonthPrice(i) + monthRent.getData(0));
			// The season is judged for the row's month, so summer rows are measured against the
			// summer first tier and the rest against the winter one; the percentage is left
			// unrounded.
			if (summerData.isSummer(h_time.getMonth(), i)) {
				metersInfo.setPercent((history_month[i].getData(0) - history_month[i + 1]
						.getData(0)) / priceLevel.getSummer_level_1() * 100);
			} else {
				metersInfo.setPercent((history_month[i].getData(0) - history_month[i + 1]
						.getData(0)) / priceLevel.getWinter_level_1() * 100);
			}
			listinfo.add(metersInfo);
		}
		adapter.setStr_unit(str_unit);
		adapter.notifyDataSetChanged();
		// vpb_3 shows row 1, vpb_2 row 2 and vpb_1 row 3, each rounded to a whole percent.
		vpb_3.setProgress(Math.round(listinfo.get(1).getPercent()));
		vpb_2.setProgress(Math.round(listinfo.get(2).getPercent()));
		vpb_1.setProgress(Math.round(listinfo.get(3).getPercent()));
	}

	/**
	 * 获取月份电费
	 * @param month
	 *            前 month 个月
	 * @return 金额
	 */
	private float getMonthPrice(int month) {
		// Type 2 adds tier cost from the second price group to time-of-use cost, type 1 is
		// time-of-use only, and any other value is tier cost from the first group.
		if (priceType == 2) {
			return getMonthLevelPrice(month, true)	+ getMonthTimePrice(month);
		} else if (priceType == 1) {
			return getMonthTimePrice(month);
		} else {
			return getMonthLevelPrice(month, false);
		}

	}

	/**
	 * Charges the month's usage tier by tier: with boundaries 200, 400 and 600 and usage 450, the
	 * cost is price0 * 200 + price1 * 200 + price2 * 50. isTime picks slot 1 or 3 instead of 0 or
	 * 2; negative usage costs 0.
	 */
	private float getMonthLevelPrice(int month, boolean isTime) {
		float percent = history_month[month].getData(0)	- history_month[month + 1].getData(0);
		// The season is judged for the month that lies month steps back from the hardware month.
		if (summerData.isSummer(h_time.getMonth(), month)) {
			if (isTime) {
				if (percent > priceLevel.getSummer_level_3()) {
					return 
						priceData[1].getData(0) * priceLevel.getSummer_level_1()
						+ priceData[1].getData(1) * (priceLevel.getSummer_level_2()	- priceLevel.getSummer_level_1())
						+ priceData[1].getData(2) * (priceLevel.getSummer_level_3()	- priceLevel.getSummer_level_2())
						+ priceData[1].getData(3) * (percent - priceLevel.getSummer_level_3());
				} else if (percent > priceLevel.getSummer_level_2()) {
					return
						priceData[1].getData(0) * priceLevel.getSummer_level_1()
						+ priceData[1].getData(1) * (priceLevel.getSummer_level_2()	- priceLevel.getSummer_level_1())
						+ priceData[1].getData(2) * (percent - priceLevel.getSummer_level_2());
				} else if (percent > priceLevel.getSummer_level_1()) {
					return
						priceData[1].getData(0) * priceLevel.getSummer_level_1()
						+ priceData[1].getData(1) * (percent - priceLevel.getSummer_level_1());
				} else if (percent <= priceLevel.getSummer_level_1() && percent >= 0) {
					return 	priceData[1].getData(0) * percent;
				} else {
					return 0;
				}
			} else {
				if (percent > priceLevel.getSummer_level_3()) {
					return priceData[0].getData(0) * priceLevel.getSummer_level_1()
						+ priceData[0].getData(1) * (priceLevel.getSummer_level_2()	- priceLevel.getSummer_level_1())
						+ priceData[0].getData(2) * (priceLevel.getSummer_level_3()	- priceLevel.getSummer_level_2())
						+ priceData[0].getData(3) * (percent - priceLevel.getSummer_level_3());
				} else if (percent > priceLevel.getSummer_level_2()) {
					return priceData[0].getData(0) * priceLevel.getSummer_level_1()
						+ priceData[0].getData(1) * (priceLevel.getSummer_level_2()	- priceLevel.getSummer_level_1())
						+ priceData[0].getData(2) * (percent - priceLevel.getSummer_level_2());
				} else if (percent > priceLevel.getSummer_level_1()) {
					return priceData[0].getData(0) * priceLevel.getSummer_level_1()
						+ priceData[0].getData(1) * (percent - priceLevel.getSummer_level_1());
				} else if (percent <= priceLevel.getSummer_level_1() && percent >= 0) {
					return priceData[0].getData(0) * percent;
				} else {
					return 0;
				}
			}
		} else {
			if (isTime) {
				if (percent > priceLevel.getWinter_level_3()) {
					return 
						priceData[3].getData(0) * priceLevel.getWinter_level_1()
						+ priceData[3].getData(1) * (priceLevel.getWinter_level_2()	- priceLevel.getWinter_level_1())
						+ priceData[3].getData(2) * (priceLevel.getWinter_level_3()	- priceLevel.getWinter_level_2())
						+ priceData[3].getData(3) * (percent - priceLevel.getWinter_level_3());
				} else if (percent > priceLevel.getWinter_level_2()) {
					return 
						priceData[3].getData(0) * priceLevel.getWinter_level_1()
						+ priceData[3].getData(1) * (priceLevel.getWinter_level_2()	- priceLevel.getWinter_level_1())
						+ priceData[3].getData(2) * (percent - priceLevel.getWinter_level_2());
				} else if (percent > priceLevel.getWinter_level_1()) {
					return 
						priceData[3].getData(0) * priceLevel.getWinter_level_1()
						+ priceData[3].getData(1) * (percent - priceLevel.getWinter_level_1());
				} else if (percent <= priceLevel.getWinter_level_1() && percent >= 0) {
					return priceData[3].getData(0) * percent;
				} else {
					return 0;
				}
			} else {
				if (percent > priceLevel.getWinter_level_3()) {
					return
						priceData[2].getData(0) * priceLevel.getWinter_level_1()
						+ priceData[2].getData(1) * (priceLevel.getWinter_level_2()	- priceLevel.getWinter_level_1())
						+ priceData[2].getData(2) * (priceLevel.getWinter_level_3()	- priceLevel.getWinter_level_2())
						+ priceData[2].getData(3) * (percent - priceLevel.getWinter_level_3());
				} else if (percent > priceLevel.getWinter_level_2()) {
					return
						priceData[2].getData(0) * priceLevel.getWinter_level_1()
						+ priceData[2].getData(1) * (priceLevel.getWinter_level_2() - priceLevel.getWinter_level_1())
						+ priceData[2].getData(2) * (percent - priceLevel.getWinter_level_2());
				} else if (percent > priceLevel.getWinter_level_1()) {
					return
						priceData[2].getData(0) * priceLevel.getWinter_level_1()
						+ priceData[2].getData(1) * (percent - priceLevel.getWinter_level_1());
				} else if (percent <= priceLevel.getWinter_level_1() && percent >= 0) {
					return priceData[2].getData(0) * percent;
				} else {
					return 0;
				}
			}
		}
	}

	/**
	 * Time-of-use cost: the month's increase in readings 1 to 4 is multiplied by the matching
	 * prices of slot 0 in summer or slot 2 in winter.
	 */
	private float getMonthTimePrice(int month) {
		float p1 = history_month[month].getData(1)
				- history_month[month + 1].getData(1);
		float p2 = history_month[month].getData(2)
				- history_month[month + 1].getData(2);
		float p3 = history_month[month].getData(3)
				- history_month[month + 1].getData(3);
		float p4 = history_month[month].getData(4)
				- history_month[month + 1].getData(4);
		// Any reading that went down between the two months makes the whole month cost 0.
		if (p1 < 0 || p2 < 0 || p3 < 0 || p4 < 0) {
			return 0;
		}
		if (summerData.isSummer(h_time.getMonth(), month)) {
			return priceData[0].getData(0) * p1 + priceData[0].getData(1) * p2
					+ priceData[0].getData(2) * p3 + priceData[0].getData(3)
					* p4;
		} else {
			return priceData[2].getData(0) * p1 + priceData[2].getData(1) * p2
					+ priceData[2].getData(2) * p3 + priceData[2].getData(3)
					* p4;
		}
	}

	/**
	 * 获取价格
	 * @return 当前价格
	 */
	private float getPrice() {
		// The season comes from the hardware month in h_time, filled by the 0xDA00 reply.
		if (summerData.isSummer(h_time.getMonth())) {
			// 夏天
			switch (priceType) {
			// Tier pricing: getLevel picks a price index from this month's usage so far.
			case 0:
				return priceData[0].getData(priceLevel.getLevel(true,
						history_month[0].p1.get() - history_month[1].p1.get()));
			// Time-of-use pricing: time_Level gives a slot for the hardware hour and minute, and 1
			// is subtracted before it indexes the price group.
			case 1:
				return priceData[0].getData(time_Level.getLevel(
						h_time.getHour(), h_time.getMin()) - 1);
			case 2:
				return priceData[1].getData(priceLevel.getLevel(true,
						history_month[0].p1.get() - history_month[1].p1.get()))
						+ priceData[0].getData(time_Level.getLevel(
								h_time.getHour(), h_time.getMin()) - 1);
			}
		} else {
			// 冬天
			switch (priceType) {
			case 0:
				return priceData[2].getData(priceLevel.getLevel(false,
						history_month[0].p1.get() - history_month[1].p1.get()));
			case 1:
				return priceData[2].getData(time_Level.getLevel(
						h_time.getHour(), h_time.getMin()) - 1);
			case 2:
				return priceData[3].getData(priceLevel.getLevel(false,
						history_month[0].p1.get() - history_month[1].p1.get()))
						+ priceData[2].getData(time_Level.getLevel(
								h_time.getHour(), h_time.getMin()) - 1);
			}
		}
		// Reached for priceType values outside 0 to 2.
		return 0f;
	}

	/**
	 * 获取第一梯度用电量
	 * @return 第一梯度用电量
	 */
	private int getFirstLevelPower() {
		// First-tier boundary for the hardware month's season; the live and monthly percentages
		// divide by it.
		if (summerData.isSummer(h_time.getMonth())) {
			return priceLevel.getSummer_level_1();
		} else {
			return priceLevel.getWinter_level_1();
		}
	}

	/**
	 * inttData must run first so the editor and the MetersData arrays exist; str_base is built
	 * after loadDataFromDB because it needs the database address, so sub 1 and dev 20 give
	 * Meter-1-20- and a missing row gives Meter-255-255-.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meters);
		inttData();
		initLayout();
		loadDataFromDB();
		str_base = "Meter-" + (sub[0] & 0xFF) + "-" + (dev[0] & 0xFF) + "-";
	}

	/**
	 * Replaces the UDP wrapper with one built on the socket carried by the event, so later
	 * requests use it.
	 */
	public void onEvent(UpSocketEvent event) {
		MLog.i("applicationPort_", "applicationPort_====light==before===" + event.getSocket());
		myClassUDP = new udp_socket(event.getSocket());
		MLog.i("applicationPort_", "applicationPort_====light==after===" + event.getSocket());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume, 800 ms later, puts the pull view into its refreshing state;
		// isfirst keeps later resumes from repeating it.
		if (isfirst) {
			handler.sendEmptyMessageDelayed(CONST_SET_REFRESH, 800);
			isfirst = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the EventBus registration made in inttData and cancels the latest task.
		EventBus.getDefault().unregister(this);
		if (getDataTask !=null)
			getDataTask.cancel(true);
	}

	public void onEvent(CmdEvent event) {
		// Only 0x2010 and 0xDA00 packets are passed on; a null result means nothing is posted.
		byte[] multiCmd = PublicMethod.checkByteArray(event.getCmd(), new int[] {
				0x2010, 0xDA00 }, 4, sub, dev);
		if (multiCmd != null) {
			// Rebuilds the 16-bit command from bytes 5 and 6 and subtracts 1 to match the code
			// that was sent: bytes 0xDA and 0x01 give (-38 * 256) & 0xFFFF = 0xDA00, plus 1, minus
			// 1 = 0xDA00.
			int what = multiCmd[5] * 256 & 0xFFFF;
			what += multiCmd[6] & 0xFF;
			what -= 1;
			// Parsing is left to the handler so shared fields and views change on the handler's
			// thread.
			switch (what) {
			case 0x2010:
				Message msg2010 = handler.obtainMessage();
				msg2010.what = HANDLE_2010;
				msg2010.obj = multiCmd;
				handler.sendMessage(msg2010);
				break;
			case 0xDA00:
				Message msgDa00 = handler.obtainMessage();
				msgDa00.what = HANDLE_DA00;
				msgDa00.obj = multiCmd;
				handler.sendMessage(msgDa00);
				break;
			}
		}
	}

	private void inttData() {
		// Lets EventBus deliver CmdEvent and UpSocketEvent to the onEvent methods; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		// Every history and price slot gets an object before any reply or restore writes into it.
		for (int i = 0; i < 13; i++) {
			history_month[i] = new MetersData();
		}
		for (int i = 0; i < 4; i++) {
			priceData[i] = new MetersData();
		}
		editor = sp.edit();
	}

	private void initLayout() {
		wifi = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		MyApplication applicationPort = (MyApplication) getApplicationContext();
		// Starts with the application's UDP socket; onEvent(UpSocketEvent) may replace it.
		myClassUDP = new udp_socket(applicationPort.GetUDPSocket());
		pull_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);

		fl = (LinearLayout) findViewById(R.id.annimetion_0);
		ll_1 = (LinearLayout) findViewById(R.id.annimetion_1);
		ll_2 = (LinearLayout) findViewById(R.id.annimetion_2);
		btn = (Button) findViewById(R.id.annimetion_3);
		btn_2 = (Button) findViewById(R.id.annimetion_4);
		btn.setOnClickListener(this);
		btn_2.setOnClickListener(this);

		tv_U = (TextView) findViewById(R.id.tv_meters_U);
		tv_A = (TextView) findViewById(R.id.tv_meters_A);
		tv_KW = (TextView) findViewById(R.id.tv_meters_W);
		tv_live_price = (TextView) findViewById(R.id.tv_meters_live_price);
		tv_live_percent = (TextView) findViewById(R.id.tv_meters_live_percent);

		tv_month_percent = (TextView) findViewById(R.id.tv_meters_month_percent);
		tv_month_kw = (TextView) findViewById(R.id.tv_meters_month_w);
		tv_month_price = (TextView) findViewById(R.id.tv_meters_month_price);

		tv_vpb_1 = (TextView) findViewById(R.id.tv_meters_vpb_1);
		tv_vpb_2 = (TextView) findViewById(R.id.tv_meters_vpb_2);
		tv_vpb_3 = (TextView) findViewById(R.id.tv_meters_vpb_3);

		tv_alert = (CheckButton) findViewById(R.id.tv_meters_alert);
		tv_action = (CheckButton) findViewById(R.id.tv_meters_action);
		tv_alert.setOnClickListener(this);
		tv_action.setOnClickListener(this);
		// Checking or unchecking a button swaps its background between the two drawables.
		tv_alert.setCheckListener(new CheckButton.CheckLinstener() {

			@Override
			public void check(boolean bool) {
				selectBg(tv_alert, bool);
			}
		});

		tv_action.setCheckListener(new CheckButton.CheckLinstener() {

			@Override
			public void check(boolean bool) {
				selectBg(tv_action, bool);
			}
		});

		vpb_1 = (VerProgressBar) findViewById(R.id.vpb_1);
		vpb_2 = (VerProgressBar) findViewById(R.id.vpb_2);
		vpb_3 = (VerProgressBar) findViewById(R.id.vpb_3);

		lv = (ListView) findViewById(R.id.lv_meters_month);
		adapter = new MetersAdapter(this, listinfo, str_unit);
		lv.setAdapter(adapter);

		// A pull starts a new refresh: it restarts the receive service, resets login state when
		// not logged in, checks the network settings, and either starts a new GetDataTask or ends
		// the refresh at once.
		pull_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// The service is stopped and started again with upSocket set to 2.
						stopService(new Intent(MetersActivity.this, UdpReceiveService.class));
						Hawk.put("upSocket", 2);
						startService(new Intent(MetersActivity.this, UdpReceiveService.class));
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// When not logged in, the login counters and flags in pblvariables are
						// reset before the task waits for login.
						if (!pblvariables.islogin) {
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
						// With a manual network mode, mode 2 needs a domain and mode 1 a server
						// IP; without one the refresh ends after 10 ms with a toast.
						if (!pblvariables.NetworkMode_Auto
								&& pblvariables.currentNetworkMode == 2
								&& !pblvariables.ishavedomain) {
							MetersActivity.this.showToast("Domain name is null");
							Message msg = handler.obtainMessage();
							msg.what = HANDLE_FINISH_REFRESH;
							handler.sendMessageDelayed(msg, 10);
						} else if (!pblvariables.NetworkMode_Auto
								&& pblvariables.currentNetworkMode == 1
								&& !pblvariables.ishaveserverIP) {
							MetersActivity.this.showToast("Server IP is null");
							Message msg = handler.obtainMessage();
							msg.what = HANDLE_FINISH_REFRESH;
							handler.sendMessageDelayed(msg, 10);
						} else {
							// On mobile data with WiFi off the task is started here, and with
							// mobile data not allowed the refresh fails here; both skip the WiFi
							// branch below.
							if (NetUtils.isMobileConnected(getApplicationContext())) {
								if (pblvariables.isCanMobileNetwork
										&& !wifi.isWifiEnabled()) {
									MLog.e("light", "调用异步线程调用移动网络开始发送0033");
									initFlag();
									initLoading();
									handler.removeMessages(HANDLE_FINISH_REFRESH);
									getDataTask = new GetDataTask();
									getDataTask.execute();
									return;
								} else if (!pblvariables.isCanMobileNetwork) {
									Message reset = handler.obtainMessage();
									reset.what = HANDLE_REFRESH_FAIL;
									handler.sendMessageDelayed(reset, 10);
									MLog.e("light", "不启用蜂窝网停止刷新");
									return;
								}
							}
							// With the saved mode 0 and WiFi off, a broadcast with data 0 is sent
							// and the refresh ends; otherwise flags are cleared, Loading is shown
							// and the task starts.
							if (sp.getInt("selectNetmode", 3) == 0
									&& !wifi.isWifiEnabled()) {
								Intent intent = new Intent(
										"com.linkdevice.broadcast");
								intent.putExtra("data", 0);
								MetersActivity.this.sendBroadcast(intent);
								Message msg = handler.obtainMessage();
								msg.what = HANDLE_FINISH_REFRESH;
								handler.sendMessageDelayed(msg, 10);
								MetersActivity.this.showToast("Need open wifi switch");
							} else {
								// initFlag must run before the task so this refresh only counts
								// values restored or received after it.
								initFlag();
								initLoading();
								handler.removeMessages(HANDLE_FINISH_REFRESH);
								getDataTask = new GetDataTask();
								getDataTask.execute();
							}
						}

					}
				});
	}

	private void selectBg(CheckButton cb, boolean bool) {
		if (bool) {
			cb.setBackgroundResource(R.drawable.bg_meters_check);
		} else {
			cb.setBackgroundResource(R.drawable.bg_meters_uncheck);
		}
	}

	/**
	 * Clears every progress flag, including isGetLiving so the next address reply starts getlive
	 * again, and sets isRefreshView so three-phase live text is written once.
	 */
	private void initFlag() {

		isGetDevice = false;
		isGetTime = false;

		isGetSummerTime = false;
		isGetMonthRent = false;
		isGetPriceType = false;

		isGetPriceOne_S = false;
		isGetPriceTwo_S = false;
		isGetPriceOne_W = false;
		isGetPriceTwo_W = false;
		isGetPriceUnit = false;

		isGetSummerLevel = false;
		isGetWinterLevel = false;
		isGetPanelStatus = false;

		isGetLive = false;
		isGetTimeLevel = false;
		for (int i = 0; i < 13; i++) {
			isGetHistory[i] = false;
		}
		isGetLiving = false;
		isRefreshView = true;
		isCalculate = false;
	}

	/**
	 * Runs on the task thread before the requests: each group saved with its _b marker is loaded
	 * and its flag set, so its request loop is skipped; when a marker is missing the flag stays
	 * false.
	 */
	private void initDiskSave() {
		isGetSummerTime = sp.getBoolean(str_base + "summer_b", false);
		if (isGetSummerTime) {
			// Summer months were saved as ints and are cast back to byte for summerData.
			byte start = (byte) sp.getInt(str_base + "summer_start", 0);
			byte end = (byte) sp.getInt(str_base + "summer_end", 0);
			summerData.setStart(start);
			summerData.setEnd(end);
		}
		isGetMonthRent = sp.getBoolean(str_base + "rent_b", false);
		if (isGetMonthRent) {
			float rent = sp.getFloat(str_base + "rent_price", 0);
			monthRent.p1.set(rent);
		}
		isGetPriceType = sp.getBoolean(str_base + "pricetype_b", false);
		if (isGetPriceType) {
			priceType = sp.getInt(str_base + "pricetype", 0);
		}

		isGetPriceOne_S = sp.getBoolean(str_base + "price_0_b", false);
		if (isGetPriceOne_S) {
			priceData[0].p1.set(sp.getFloat(str_base + "price_0_1", 0));
			priceData[0].p2.set(sp.getFloat(str_base + "price_0_2", 0));
			priceData[0].p3.set(sp.getFloat(str_base + "price_0_3", 0));
			priceData[0].p4.set(sp.getFloat(str_base + "price_0_4", 0));
		}

		isGetPriceTwo_S = sp.getBoolean(str_base + "price_1_b", false);
		if (isGetPriceTwo_S) {
			priceData[1].p1.set(sp.getFloat(str_base + "price_1_1", 0));
			priceData[1].p2.set(sp.getFloat(str_base + "price_1_2", 0));
			priceData[1].p3.set(sp.getFloat(str_base + "price_1_3", 0));
			priceData[1].p4.set(sp.getFloat(str_base + "price_1_4", 0));
		}

		isGetPriceOne_W = sp.getBoolean(str_base + "price_2_b", false);
		if (isGetPriceOne_W) {
			priceData[2].p1.set(sp.getFloat(str_base + "price_2_1", 0));
			priceData[2].p2.set(sp.getFloat(str_base + "price_2_2", 0));
			priceData[2].p3.set(sp.getFloat(str_base + "price_2_3", 0));
			priceData[2].p4.set(sp.getFloat(str_base + "price_2_4", 0));
		}

		isGetPriceTwo_W = sp.getBoolean(str_base + "price_3_b", false);
		if (isGetPriceTwo_W) {
			priceData[3].p1.set(sp.getFloat(str_base + "price_3_1", 0));
			priceData[3].p2.set(sp.getFloat(str_base + "price_3_2", 0));
			priceData[3].p3.set(sp.getFloat(str_base + "price_3_3", 0));
			priceData[3].p4.set(sp.getFloat(str_base + "price_3_4", 0));
		}

		isGetPriceUnit = sp.getBoolean(str_base + "priceUnit_b", false);
		if (isGetPriceUnit) {
			str_unit = sp.getString(str_base + "priceUnit", "");
		}

		isGetSummerLevel = sp.getBoolean(str_base + "summerLevel_b", false);
		if (isGetSummerLevel) {
			priceLevel.setSummer_level_1(sp
					.getInt(str_base + "summerLevel_1", 0));
			priceLevel.setSummer_level_2(sp
					.getInt(str_base + "summerLevel_2", 0));
			priceLevel.setSummer_level_3(sp
					.getInt(str_base + "summerLevel_3", 0));
		}
		isGetWinterLevel = sp.getBoolean(str_base + "winterLevel_b", false);
		if (isGetWinterLevel) {
			priceLevel.setWinter_level_1(sp
					.getInt(str_base + "winterLevel_1", 0));
			priceLevel.setWinter_level_2(sp
					.getInt(str_base + "winterLevel_2", 0));
			priceLevel.setWinter_level_3(sp
					.getInt(str_base + "winterLevel_3", 0));
		}

		// Index 0 is not restored; it must come from the meter in each refresh. Months 1 to 12
		// count back from the month they were read in, so they are reused only within it.
		for (int i = 1; i < 13; i++) {
			isGetHistory[i] = sp.getBoolean(str_base + "history_" + i + "_b",
					false) && sp.getInt(str_base + "history_" + i + "_m", -1) == thisMonth();
			history_month[i].p1.set(sp.getFloat(str_base + "history_" + i + "_1", 0));
			history_month[i].p2.set(sp.getFloat(str_base + "history_" + i + "_2", 0));
			history_month[i].p3.set(sp.getFloat(str_base + "history_" + i + "_3", 0));
			history_month[i].p4.set(sp.getFloat(str_base + "history_" + i + "_4", 0));
			history_month[i].p5.set(sp.getFloat(str_base + "history_" + i + "_5", 0));
		}
	}

	/** The phone's calendar month, as year * 12 + month, that a saved history reading belongs to. */
	private static int thisMonth() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
	}

	/**
	 * Marks every figure as Loading and clears the bars and buttons; setStatus later turns any
	 * figure still showing Loading into Unknow.
	 */
	private void initLoading() {
		tv_U.setText("Loading");
		tv_A.setText("Loading");
		tv_KW.setText("Loading");
		tv_live_price.setText("Loading");
		tv_live_percent.setText("Loading");
		tv_month_percent.setText("Loading");
		tv_month_kw.setText("Loading");
		tv_month_price.setText("Loading");
		tv_vpb_1.setText("Loading");
		tv_vpb_2.setText("Loading");
		tv_vpb_3.setText("Loading");
		vpb_1.setProgress(0);
		vpb_2.setProgress(0);
		vpb_3.setProgress(0);
		tv_alert.setCheck(0);
		tv_action.setCheck(0);
	}

	/**
	 * Posted 4 seconds after request rounds, so figures whose reply never came stop showing
	 * Loading.
	 */
	private void setStatus() {
		checkStatus(tv_U);
		checkStatus(tv_A);
		checkStatus(tv_KW);
		checkStatus(tv_live_price);
		checkStatus(tv_live_percent);
		checkStatus(tv_month_percent);
		checkStatus(tv_month_kw);
		checkStatus(tv_month_price);
		checkStatus(tv_vpb_1);
		checkStatus(tv_vpb_2);
		checkStatus(tv_vpb_3);
	}

	private void checkStatus(TextView tv) {
		if (tv.getText().toString().trim().contains("Loading")) {
			tv.setText("Unknow");
		}
	}

	/**
	 * Runs on the task thread; each request goes to slot 0 up to 10 times, 500 ms apart, until the
	 * handler sets its flag, so each can take up to 5 seconds.
	 */
	private void getMetersAddress() throws Exception {
		Addtional = new byte[] { -0x2e };
		for (int i = 0; i < 10; i++) {
			if (isGetDevice)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		// Only the address is required: without it the refresh fails and no further request is
		// sent, while the later loops simply give up after ten tries.
		if (!isGetDevice) {
			handler.sendEmptyMessage(HANDLE_REFRESH_FAIL);
			return;
		}
		Addtional = new byte[] { -0x1e };
		for (int i = 0; i < 10; i++) {
			if (isGetPanelStatus)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		// The second byte picks the setting: 0 summer months, 1 rent, 2 price type, matching the
		// handler's nested cases.
		Addtional = new byte[] { -0x24, 0 };
		for (int i = 0; i < 10; i++) {
			if (isGetSummerTime)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		Addtional = new byte[] { -0x24, 1 };
		for (int i = 0; i < 10; i++) {
			if (isGetMonthRent)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		Addtional = new byte[] { -0x24, 2 };
		for (int i = 0; i < 10; i++) {
			if (isGetPriceType)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}

		// The bytes after -0x2c are season and item, matching price slots 0 to 3 and the unit item
		// handled by the handler.
		Addtional = new byte[] { -0x2c, 0, 0 };
		for (int i = 0; i < 10; i++) {
			if (isGetPriceOne_S)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		Addtional = new byte[] { -0x2c, 0, 1 };
		for (int i = 0; i < 10; i++) {
			if (isGetPriceTwo_S)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		Addtional = new byte[] { -0x2c, 1, 0 };
		for (int i = 0; i < 10; i++) {
			if (isGetPriceOne_W)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		Addtional = new byte[] { -0x2c, 1, 1 };
		for (int i = 0; i < 10; i++) {
			if (isGetPriceTwo_W)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		Addtional = new byte[] { -0x2c, 0, 2 };
		for (int i = 0; i < 10; i++) {
			if (isGetPriceUnit)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}

		Addtional = new byte[] { -0x28, 0 };
		for (int i = 0; i < 10; i++) {
			if (isGetSummerLevel)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
		Addtional = new byte[] { -0x28, 1 };
		for (int i = 0; i < 10; i++) {
			if (isGetWinterLevel)
				break;
			myClassUDP.SendUDPBuffer(Addtional, (short) Addtional.length,
					0x2010, sub[0], dev[0], false);
			Thread.sleep(500);
		}
	}

	/**
	 * Runs on its own thread, started once per refresh by the address reply; it requests live
	 * data, hardware time, time slots and the 13 history readings from slots 1 to 3, each until
	 * its flag is set or ten rounds pass.
	 */
	private void getlive() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Live_data = new byte[] { 0x01 };
					for (int i = 0; i < 10; i++) {
						// In three-phase mode each round asks phases 1 to 3 in turn, setting asd
						// first so the reply updates that phase.
						if (isSanXiang) {
							for (int l = 1; l < 4; l++) {
								asd = l;
								if (isGetLive) {
									break;
								}
								Log.i("dizhi", "地址：" + sub[l] + "," + dev[l]);
								myClassUDP.SendUDPBuffer(Live_data,
										(short) Live_data.length, 0x2010,
										sub[l], dev[l], false);
								Thread.sleep(500);
							}
						} else {
							if (isGetLive) {
								break;
							}
							myClassUDP.SendUDPBuffer(Live_data,
									(short) Live_data.length, 0x2010, sub[1],
									dev[1], false);
							Thread.sleep(500);
						}
					}
					// The time request has an empty payload and goes to slot 1 only.
					Live_data = new byte[] {};
					for (int j = 0; j < 10; j++) {
						if (isGetTime)
							break;
						myClassUDP.SendUDPBuffer(Live_data,
								(short) Live_data.length, 0xDA00, sub[1],
								dev[1], false);
						Thread.sleep(500);
					}
					// (byte) 0xC9 is -0x37, the value of the handler's time-slot case.
					Live_data = new byte[] { (byte) (0xFF & 0xC9) };
					for (int j = 0; j < 10; j++) {
						if (isGetTimeLevel) {
							break;
						}
						myClassUDP.SendUDPBuffer(Live_data,
								(short) Live_data.length, 0x2010, sub[1],
								dev[1], false);
						Thread.sleep(500);
					}
					for (int k = 0; k < 13; k++) {
						if (isSanXiang) {
							// Request 0x03 + k fetches history index k, from 0x03 for the current
							// month up to 0x0f.
							Live_data = new byte[] { (byte) (0x03 + k) };
							for (int j = 0; j < 10; j++) {
								if (isGetHistory[k]) {
									break;
								}
								for (int l = 1; l < 4; l++) {
									myClassUDP.SendUDPBuffer(Live_data,
											(short) Live_data.length, 0x2010,
											sub[l], dev[l], false);
									Thread.sleep(500);
									// count is set after the send and the wait, so the Calculate
									// posted next writes the slot of phase l.
									count = l - 1;
									handler.sendEmptyMessage(HANDLE_CALCULATE);
									Thread.sleep(500);
									// Each pass also posts setStatus 4 seconds ahead; it only
									// changes views still showing Loading.
									handler.sendEmptyMessageDelayed(
											HANDLE_SET_STATUS, 4000);
								}
							}
						} else {
							Live_data = new byte[] { (byte) (0x03 + k) };
							for (int j = 0; j < 10; j++) {
								if (isGetHistory[k]) {
									break;
								}
								myClassUDP.SendUDPBuffer(Live_data,
										(short) Live_data.length, 0x2010,
										sub[1], dev[1], false);
								Thread.sleep(500);
							}
						}
					}
					// Three-phase mode returns here because Calculate was already posted per phase
					// inside the history loop.
					if (isSanXiang) {
						return;
					}
					// Single-phase mode posts one final Calculate and the delayed setStatus.
					handler.sendEmptyMessage(HANDLE_CALCULATE);
					handler.sendEmptyMessageDelayed(HANDLE_SET_STATUS, 4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_meters_alert:
			// Sends the tapped button's command with the other button's current status, so only
			// the tapped one changes.
			sendPanelCommand(tv_alert.getCommand(), tv_action.getStatus());
			break;
		case R.id.tv_meters_action:
			sendPanelCommand(tv_alert.getStatus(), tv_action.getCommand());
			break;
		// Both flip buttons run the same animation.
		case R.id.annimetion_3:
			startAnimation();
			break;
		case R.id.annimetion_4:
			startAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * 向电表发送面板控制指令, 直到收到回复或重试 10 次
	 */
	private void sendPanelCommand(final byte b_alert, final byte b_action) {
		// Cleared before the thread starts so an earlier echo cannot stop this command's retries.
		isGet227 = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 10; i++) {
					if (isGet227)
						break;
					// Retried every 200 ms to slot 0, up to 10 times, until the handler's -0x1d
					// case sets isGet227.
					Addtional = new byte[] { -0x1d, b_alert, b_action };
					myClassUDP.SendUDPBuffer(Addtional,
							(short) Addtional.length, 0x2010, sub[0], dev[0],
							false);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/** 动画实现 */

	int animCount = 0;

	/**
	 * Starts the first half of the flip; the buttons stay disabled until SwapViews' second half
	 * ends. Odd counts rotate ll_1 out and attach the adapter, even counts rotate ll_2 out and
	 * detach it.
	 */
	private void startAnimation() {
		btn.setEnabled(false);
		btn_2.setEnabled(false);
		ll_1.requestFocus();
		// Rotation centres on fl's middle; integer division drops half a pixel for odd sizes.
		mCenterX = fl.getWidth() / 2;
		mCenterY = fl.getHeight() / 2;
		animCount++;
		if ((animCount % 2) == 1) {
			applyRotation(ll_1, 0, 90);
			lv.setAdapter(adapter);
		} else {
			applyRotation(ll_2, 0, 90);
			lv.setAdapter(null);
		}
	}

	/**
	 * 设置动画效果
	 * 
	 * @param start
	 *            开始角度
	 * @param end
	 *            结束角度
	 */
	private void applyRotation(View tag, float start, float end) {

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation

		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				mCenterX, mCenterY, mDepthZ, false);

		// setFillAfter keeps the view at 90 degrees, edge-on, until SwapViews hides it.
		rotation.setDuration(mDuration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// DisplayNextView posts SwapViews when this half ends.
		rotation.setAnimationListener(new DisplayNextView());

		tag.startAnimation(rotation);

	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {

			// Posting to fl runs the swap as a separate step on the UI thread after this callback
			// returns.
			fl.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {

		public void run() {
			ll_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.GONE);

			// Each swap flips mIndex's parity: odd shows ll_2 and even ll_1, so the first flip
			// shows ll_2.
			mIndex++;

			if ((mIndex % 2) == 0) {
				mStartAnimView = ll_1;

			} else {
				mStartAnimView = ll_2;
			}
			mStartAnimView.setVisibility(View.VISIBLE);
			mStartAnimView.requestFocus();
			tv_action.requestFocus();
			// The second half turns the shown view from -90 to 0 degrees with a decelerating
			// curve.
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, mCenterX,
					mCenterY, mDepthZ, false);
			rotation.setDuration(mDuration);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The buttons are enabled again only after the second half ends, so a new flip
					// cannot start mid-animation.
					btn_2.setEnabled(true);
					btn.setEnabled(true);

				}
			});

			mStartAnimView.startAnimation(rotation);
		}
	}

	/**
	 * 通过房间ID在数据库中获取 电表地址
	 */
	private void loadDataFromDB() {
		// Reads the first tbl_PowerMeter row for the current room from the database chosen by the
		// saved name.
		roomId = ((MyApplication) getApplicationContext()).GetRoomID();
		String choose = sp.getString("name", null);
		MLog.i("wifidevice", "测试选择数据库" + choose);
		SQLiteDatabase db = new myDB().OpenDatabaseChoose(choose);
		Cursor cursor = db.query("tbl_PowerMeter", new String[] { "SubnetID",
				"DeviceID" }, "RoomID = ?", new String[] { roomId + "" }, null,
				null, null);
		// All four slots start at -1; only slot 0 is set here, and only when a row exists.
		for (int i = 0; i < 4; i++) {
			sub[i] = -1;
			dev[i] = -1;
		}
		if (cursor.moveToFirst()) {
			// Ids are stored as bytes, so values above 127 become negative but keep their low 8
			// bits, which str_base recovers with & 0xFF.
			sub[0] = (byte) cursor.getInt(0);
			dev[0] = (byte) cursor.getInt(1);
		}
		cursor.close();
		db.close();
	}

	/**
	 * 清除本地保存的数据标记
	 */
	private void updateHistoryData() {
		// Writing false to each _b marker makes initDiskSave ignore the saved values, so every
		// setting and history month is requested again.
		editor.putBoolean(str_base + "summer_b", false);
		editor.putBoolean(str_base + "rent_b", false);
		editor.putBoolean(str_base + "pricetype_b", false);
		editor.putBoolean(str_base + "price_0_b", false);
		editor.putBoolean(str_base + "price_1_b", false);
		editor.putBoolean(str_base + "price_2_b", false);
		editor.putBoolean(str_base + "price_3_b", false);
		editor.putBoolean(str_base + "priceUnit_b", false);
		editor.putBoolean(str_base + "summerLevel_b", false);
		editor.putBoolean(str_base + "winterLevel_b", false);
		for (int i = 1; i < 13; i++) {
			editor.putBoolean(str_base + "history_" + i + "_b", false);
		}
		editor.commit();
	}

	/**
	 * Background part of a refresh; the pull listener creates one instance per refresh.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts HANDLE_FINISH_REFRESH 10 seconds ahead so the indicator stops even if no
			// calculation completes; the handler removes it when the flags complete or the refresh
			// fails.
			handler.sendEmptyMessageDelayed(HANDLE_FINISH_REFRESH, 10000);
			// Waits up to 100 * 100 ms = 10 seconds for login and returns without requesting
			// anything if it never comes.
			for (int i = 0; i < 100; i++) {
				if (pblvariables.islogin)
					break;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!pblvariables.islogin)
				return "";
			// Saved settings are restored first so getMetersAddress skips requests they already
			// satisfy.
			initDiskSave();
			try {
				// Any exception from the request loops, including an interrupt from cancel(true),
				// is only printed.
				getMetersAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Tries a calculation at once; it only proceeds if getlive's replies have already set
			// every required flag.
			handler.sendEmptyMessage(HANDLE_CALCULATE);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

}
