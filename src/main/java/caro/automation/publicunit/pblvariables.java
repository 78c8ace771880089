/*
 * Process-wide state shared as public static fields with no synchronization: gateway and peer
 * addresses, login and network-mode flags, send counters, one shared UDP socket, and the lists and
 * maps of data waiting to be written to the database. Any class reads and writes these directly,
 * so a value set by one screen is seen by every other until something overwrites it.
 */
package caro.automation.publicunit;

import caro.automation.entity.DiyCommandInfo;
import caro.automation.entity.p2p.PEER_INFO;
import caro.automation.udpsocket.udp_socket;

import java.util.ArrayList;
import java.util.HashMap;

public class pblvariables {
	
	public static byte[] gatewayIpByOneway;//单线网关IP
	public static boolean NetworkMode_Auto;
	public static byte IpPort_deviceID=0;
	public static byte IpPort_subnetID=0;
	
	public static PEER_INFO gatewayPeer;
	public static PEER_INFO localPeer;
	/**
	 * Sized for a four-byte IPv4 address; the array is created once, so writers fill it in place
	 * or replace the reference.
	 */
	public static byte[] gatewayIpByServer = new byte[4];//远程网关IP
	public static boolean isLoginFlag;
	
	public static boolean mblnNeedCancelToWaitInUDPSocket;
	public static int currentNetworkMode;//当前网络模式
	public static int PORT;//udpsocket
	public static boolean mblnRegistered;
	public static boolean isUpdatedUserListFlag;
	public static boolean isCanMobileNetwork = false;// 手机移动网络是否可以登录开关
	public static boolean isloginIPport;
	public static boolean isLogined = false;
	public static boolean islogin;
	public static int selectNetworkMode;
	public static int sendToWlan = 0;
	public static boolean currentWlanDevice = false;
	/**
	 * Both MAC buffers start as eight zero bytes until filled.
	 */
	public static byte[] mac = new byte[8];
	public static byte[] mac1 = new byte[8];
	public static byte[] Pwd = new byte[4];
	public static int sleepTime = 300;
	public static int sendA2Num = 0;
	public static int sendA5Num = 0;
	public static int sendF003 = 0;
	public static boolean activitylife = true;
	public static boolean openwifi = true;
	public static String security_code;//登录密码
	/**
	 * HvacFragmentActivity resets this to 0 whenever it pauses.
	 */
	public static int CurrentPage;//记录当前位置
	public static boolean ishavedomain=false;
	public static boolean ishaveserverIP=false;
	public static boolean sendA9=false;//A9数据
	public static boolean sendB2=false;//B2数据
	public static boolean isloginServer;//服务器登陆
	public static boolean by_server_control=false;
	public static String server_ip ="";//服务器IP地址
	public static String IR_BRAND;//红外远程品牌
	public static String REMARK_BRAND;
	/**
	 * Declared without an initializer, so it stays null until some code assigns a socket; callers
	 * must check before use.
	 */
	public static udp_socket goClassUDP;// 静态变量
	public static boolean applife=true;
	public static boolean AIRSEARCH=false;
	public static boolean ISFIRSTCOLOOR=true;
	public static boolean ISCAMERALOGIN=false;
	public static String currentDB="";
	public static String currentDBNOW="";
	//广播主界面更新
	public static final String MAIN_ACTION = "flash";
	//是否已经收到回复
	public static boolean isMsgBackFlag;
	public static final String VIDEO_ACTIVITY = "videoactivity";
	public static final String VIDEO_SHARE = "videoshare";
	public static final String VIDEO_SENVI = "videosenvi";
	public static boolean ishavenetworkinfo=false;
	public static boolean isloginServerInfo=true;//是否第一次配置外网
	public static boolean isloginIPportInfo=true;//是否第一次配置内网
	public static boolean isFIRSTCREATE=false;
	
	/**
	 * Keyed by a room string, each value holding that room's DIY commands; null until assigned.
	 */
	public static HashMap<String, ArrayList<DiyCommandInfo>> hlistDiy;//存储各房间的Diy命令
	
	/**
	 * These buffers, like the DIY map, are null until assigned, so code that fills them must
	 * create them first.
	 */
	public static ArrayList<HashMap<String, Object>> ac1DataToDB;
	public static ArrayList<HashMap<String, Object>> ac2DataToDB;
	
	public static ArrayList<HashMap<String, Object>> lightDataToDB;
	public static HashMap<String, Integer> audioDataToDB;
	public static HashMap<String, Integer> floorHeaterDataToDB; 
	

}
