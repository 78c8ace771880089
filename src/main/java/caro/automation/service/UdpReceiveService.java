/*
 * Keeps the app linked to its gateway device over the application's shared UDP socket. onCreate
 * loads sensor and network settings, then starts ThreadReceive, which turns CC-framed replies into
 * login flags and hands other packets to handleIO, and the CheckNetwork loop, which picks the
 * local, server or domain route and resends A2/A5 login or A6 heartbeat packets until those flags
 * change. A P2P chain, Login to getGateway to P2PConnect, runs only from a 60-second watchdog that
 * gateway activity queries keep resetting. Device data is reposted as CmdEvent, which onEvent
 * checks against stored sensors to log alarms. The threads share state through static pblvariables
 * fields.
 */
package caro.automation.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.SensorInfo;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.entity.eventBus.UpSocketEvent;
import caro.automation.entity.eventBus.loginEvent;
import caro.automation.entity.p2p.ADDR_INFO;
import caro.automation.entity.p2p.P2PMessage;
import caro.automation.entity.p2p.PEER_INFO;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;
import caro.automation.utils.Utility;

import com.example.aaron.library.MLog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * This is a started-only service, since onBind returns null. Its work runs on threads it starts
 * itself, and the Handler and EventBus callbacks carry results back. The lint suppression covers
 * the anonymous Handler field, which as an inner class holds a reference to the service.
 */
@SuppressLint("HandlerLeak")
public class UdpReceiveService extends Service {
    private final static String TAG = "UdpReceiveService";
    private MyApplication application;

    /**
     * 主服务器
     */
    private final static String CONST_SERVER_IP = "203.0.113.10";
    /**
     * Together with CONST_SERVER_IP this is the rendezvous endpoint that Login and getGateway send
     * to. handleIO also compares a packet's source with that IP to tell a server-relayed P2P
     * connect request from one the gateway sent directly.
     */
    private final static int CONST_SERVER_PORT = 6000;
    /**
     * Command codes that onEvent passes, with the sensor address arrays, to
     * PublicMethod.checkByteArray; that filter decides which packets can reach ResolveSensor.
     */
    private int[] op = {56353,57366};
    /**
     * Parallel arrays built by LoadSensorFromDB, where index k holds the subnet and device ID of
     * one distinct sensor source. They start empty, so until sensors are loaded the onEvent filter
     * has no addresses to match.
     */
    private byte[] subnetIDbyte = new byte[0];
    private byte[] deviceIDbyte = new byte[0];
    /**
     * One entry per tbl_Sensor row. ResolveSensorToDevice reads it to compare each channel state
     * with the sensor's stored Condition.
     */
    private List<SensorInfo> sensorList = new ArrayList<SensorInfo>();
    private SharedPreferences sp;
    /**
     * Network settings from tbl_Network, keyed by names such as "priority" and "domain_name".
     * LoadDataFromDB fills it and it is null until then, so onCreate and the CheckNetwork thread
     * may read it only after that call.
     */
    private Map<String, Object> map;
    /**
     * Time in ms of the last recorded alarm. ResolveSensor uses it to drop repeats from the same
     * device that arrive within 300 ms.
     */
    private long time;
    /**
     * Subnet and device ID bytes of the last sensor packet ResolveSensor saw, compared with the
     * next packet for the repeat check.
     */
    private byte sensor_sub = 0;
    private byte sensor_dev = 0;
    /**
     * Read from the "network" preference in onCreate. MyTimerTask restarts the P2P login only when
     * this equals 1.
     */
    private int networkFlag;
    /**
     * Watchdog timer and its task. Handler message 2 arms them 60 s ahead, and handleIO cancels
     * them each time an activity query arrives, so the task fires only after a quiet minute.
     */
    private Timer timer;
    private MyTimerTask myTimerTask;

    /* P2P消息类型 */
    private static final byte CONST_LAN = 0;
    /**
     * Values of the message-type byte in P2PMessage, which handleIO switches on. CONST_LAN (0) is
     * the type handleIO assigns to packets that lack the P2P marker.
     */
    private static final byte CONST_USERLOGIN = 104;
    private static final byte CONST_USERLOGACK = 105;
    private static final byte CONST_USERLOGOUT = 106;
    private static final byte CONST_GETUSERLIST = 107;
    private static final byte CONST_USERLISTCMP = 108;
     private static final byte CONST_P2PCONNECT = 111;
    private static final byte CONST_P2PCONNECTACK = 112;
    private static final byte CONST_P2PMESSAGE = 113;
    private static final byte CONST_P2PMESSAGEACK = 114;
    private static final byte CONST_USERACTIVEQUERY = 115;
    private static final byte CONST_USERACTIVEQUERYACK = 116;

    /* 常量 */
    private final static int CONST_MAX_UPD_PACKET_LEN = 2048;
    private final static short CONST_SELF_DEVICE_TYPE_H = (short) 0xCC;
    private final static short CONST_SELF_DEVICE_TYPE_L = (short) 0xCC;

    /**
     * The application's shared socket. The receive thread blocks on it, the P2P methods send on it
     * directly, and mUdpSocket wraps it for CC-framed and local-network sends.
     */
    private DatagramSocket socket;
    private udp_socket mUdpSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "onCreate()");
        // The application object owns the socket. This service only borrows it and asks the
        // application to close it in onDestroy.
        application = (MyApplication) getApplicationContext();
        sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
        socket = application.getMoUDPSocket();
        mUdpSocket = new udp_socket(socket);
        MLog.i("applicationPort_send", "applicationPort_====rece==" + socket);
        // Announces the same socket object on EventBus so that subscribers can reach the port the
        // receive thread listens on.
        EventBus.getDefault().post(new UpSocketEvent(application.getMoUDPSocket()));
        // Sensors are loaded before registering for events, so the first CmdEvent delivered to
        // onEvent already sees filled filter arrays.
        LoadSensorFromDB();
        EventBus.getDefault().register(this);
        // Reset here so that the first CONST_P2PCONNECTACK handled by handleIO posts a loginEvent
        // again for this service instance.
        pblvariables.isLogined = false;
        // mThread must be true before either loop starts, because both test it on entry. onDestroy
        // clears it to stop them.
        mThread = true;
        new Thread(new ThreadReceive()).start();
        networkFlag = sp.getInt("network", 0);
        int i=networkFlag;
        // Must run before the map reads below and before CheckNetwork, whose thread reads domain,
        // MAC, server IP and priority from map without checking map for null.
        LoadDataFromDB();
        // Copies the house name from the network table into the "configed" preferences, so it can
        // be read there without opening the database.
        String house_name=(String) map.get("house_name") ;
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("house_name",house_name);
        // commit writes synchronously, so the value is stored before the next line runs.
        editor.commit();
        Log.i("checkthread", "启动LoadDataFromDB");
        CheckNetwork();
        Log.i("checkthread", "启动CheckNetwork");
    }

    /**
     * EventBus delivers every CmdEvent here, including those this service posts itself from
     * handleIO and the receive thread, on the posting thread by default.
     */
    public void onEvent(CmdEvent event) {//检测传感器状态
        // checkByteArray gets the op codes and the sensor address arrays and returns the packet
        // bytes only on a match. A null result means the packet is ignored.
        byte[] bytes = PublicMethod.checkByteArray(event.getCmd(), op, subnetIDbyte.length, subnetIDbyte, deviceIDbyte);
        if (bytes != null) {
            // Builds the big-endian 16-bit command from bytes 5 and 6. The multiply and mask keep
            // only the high byte, and then the low byte is added: bytes 0xDC and 0x22 give 220 ×
            // 256 + 34 = 56354, the only value passed on to ResolveSensor.
            int value = bytes[5] & 0xff;
            value = value * 256;
            value = value & 0xff00;
            value = value + (0xff & bytes[6]);
            if (value == 56354) {
                ResolveSensor(bytes);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister first so that no more CmdEvents reach a service that is shutting down.
        EventBus.getDefault().unregister(this);
        // logout sends on the socket, so it must run before the application closes it.
        logout();
        application.CloseSocket();
        // Stops the receive and CheckNetwork loops at their next test. If CloseSocket closes the
        // shared socket, a blocked receive ends with an IOException, and the loop then stops on
        // this flag or on isClosed.
        mThread = false;
        Log.e(TAG, "onDestroy()");
    }

    /**
     * 登陆
     */
    private void Login() {
        // Runs on a ThreadInitP2P thread because it sleeps. Each of up to ten rounds first checks
        // isLoginFlag, which handleIO sets when CONST_USERLOGACK arrives; otherwise it sends the
        // login packet and waits one second. An ack after the third send is seen at the start of
        // the fourth round. An ack that arrives after the tenth send is never checked, so
        // getGateway is not reached.
        try {
            Log.i("servermessage", "登录");
            InetSocketAddress moDestaddr = new InetSocketAddress(CONST_SERVER_IP, CONST_SERVER_PORT);
            // The local peer is stored globally before sending. A login ack later replaces it with
            // the peer record the server returns.
            pblvariables.localPeer = getLocalPeer();
            byte[] bytes = new P2PMessage(CONST_USERLOGIN, pblvariables.localPeer).getBuf();
            // Dumps the packet bytes to standard output. Integer.toHexString sign-extends negative
            // bytes, so a byte of 0x80 prints as ffffff80.
            for (int i = 0; i < bytes.length; i++) {
                System.out.println("--" + Integer.toHexString(bytes[i]));
            }
            DatagramPacket moDP = new DatagramPacket(bytes, bytes.length, moDestaddr);
            for (int i = 0; i < 10; i++) {
                if (pblvariables.isLoginFlag) {
                    Log.i("servermessage", "获取网关名称");
                    // Continues the P2P chain with a fixed user name. getGateway then calls
                    // P2PConnect once the gateway record arrives.
                    getGateway("demo_user");
                    return;
                } else {
                    socket.send(moDP);
                    Log.i("servermessage", "5秒");
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            // Any exception ends the chain here with only a log entry. Nothing retries until
            // MyTimerTask fires again.
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * 获取网关
     *
     * @param name
     */
    private void getGateway(String name) {
        try {
            // Cleared before sending so that only a reply to this request can end the retry loop.
            // handleIO sets it when a CONST_GETUSERLIST message arrives and stores the peer that
            // message carries in pblvariables.gatewayPeer.
            pblvariables.isUpdatedUserListFlag = false;
            InetSocketAddress moDestaddr = new InetSocketAddress(CONST_SERVER_IP, CONST_SERVER_PORT);
            // The request is the local peer with its user name replaced by the requested name. The
            // address list, P2P address and activity time are copied from pblvariables.localPeer,
            // which Login must already have set.
            PEER_INFO localPeer = new PEER_INFO();
            localPeer.setSzUserName(name.getBytes());
            localPeer.setAddr(pblvariables.localPeer.getAddr());
            localPeer.setAddrNum(pblvariables.localPeer.getAddrNum());
            localPeer.setP2pAddr(pblvariables.localPeer.getP2pAddr());
            localPeer.setDwLastActiveTime(pblvariables.localPeer.getDwLastActiveTime());
            byte[] bytes = new P2PMessage(CONST_GETUSERLIST, localPeer).getBuf();
            DatagramPacket moDP = new DatagramPacket(bytes, bytes.length, moDestaddr);
            // Same retry pattern as Login: up to ten sends one second apart, moving on to
            // P2PConnect as soon as the flag is seen at the start of a round.
            for (int i = 0; i < 10; i++) {
                if (pblvariables.isUpdatedUserListFlag) {
                    P2PConnect();
                    return;
                } else {
                    socket.send(moDP);
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * P2P打洞连接
     */
    private void P2PConnect() {
        try {
            Log.w(TAG, "进行打洞");
            // Builds a fresh PEER_INFO from the global local peer's fields for the connect
            // message.
            PEER_INFO localPeer = new PEER_INFO(pblvariables.localPeer.getSzUserName(), pblvariables.localPeer.getAddr(),
                    pblvariables.localPeer.getAddrNum(), pblvariables.localPeer.getP2pAddr(), pblvariables.localPeer.getDwLastActiveTime());
            byte[] bytes = new P2PMessage(CONST_P2PCONNECT, localPeer).getBuf();
            ADDR_INFO[] object = pblvariables.gatewayPeer.getAddr();
            // Sends the connect request to every address the gateway reported, because any of them
            // may be reachable. getAddrNum bounds the loop, so unused slots of the address array
            // are skipped.
            for (int i = 0; i < pblvariables.gatewayPeer.getAddrNum(); i++) {
                String remoteIP = Utility.ipByteArrayToString(object[i].getDwIp());
                short remotePort = (short) object[i].getnPort();
                // Ports are kept in signed shorts, and masking with 0xffff restores the unsigned
                // value, so a stored -15536 becomes 50000.
                InetSocketAddress moDestAddr = new InetSocketAddress(remoteIP, remotePort & 0xffff);
                DatagramPacket moDP = new DatagramPacket(bytes, bytes.length, moDestAddr);
                socket.send(moDP);
            }
            // The loop runs once. It stops if the gateway's P2P address already has a non-zero
            // first byte and otherwise waits one second. handleIO fills in the address later, when
            // the gateway's connect or connect-ack arrives, so this method does not wait for
            // success.
            for (int i = 0; i < 1; i++) {
                if (pblvariables.gatewayPeer.getP2pAddr().getDwIp()[0] != 0) {
                    break;
                }
                Thread.sleep(1 * 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

    }

    /**
     * 登出
     */
    private void logout() {
        Log.w(TAG, " logout");
        try {
            // Sends only after a server login ack was received. The logout goes to the gateway's
            // P2P address, not to the server. The flag is cleared only after the send succeeds, so
            // a failed send leaves it set.
            if (pblvariables.isLoginFlag) {
                byte[] bytes = new P2PMessage(CONST_USERLOGOUT, pblvariables.localPeer).getBuf();
                Log.w(TAG, " logoutQ");
                ADDR_INFO addrInfo = pblvariables.gatewayPeer.getP2pAddr();
                String ip = Utility.ipByteArrayToString(addrInfo.getDwIp());
                short port = (short) addrInfo.getnPort();
                InetSocketAddress moDestAddr = new InetSocketAddress(ip, port & 0xffff);
                DatagramPacket moDP = new DatagramPacket(bytes, bytes.length, moDestAddr);
                socket.send(moDP);
                pblvariables.isLoginFlag = false;
                Log.w(TAG, "已成功登出");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * 控制处理
     *
     * @param buf
     * @param packet
     */
    private void handleIO(byte[] buf, DatagramPacket packet) {
        // Called from the receive thread for packets without the CC header whose checksum passed
        // or whose length byte is 255. It classifies the packet, updates the shared P2P state in
        // pblvariables, and replies on the same socket wherever the exchange needs an answer.
        try {
            P2PMessage message;
            // 以0x0b或0x0c开头的为P2P消息，其余按局域网数据处理
            if (buf[0] == 0x0b && buf[1] == 0x0b && buf[2] == 0x0b && buf[3] == 0x0b ||
                    buf[0] == 0x0c && buf[1] == 0x0c && buf[2] == 0x0c && buf[3] == 0x0c) {
                // The test above holds when the first four bytes are all 0x0b or all 0x0c, because
                // && binds tighter than ||. Only the first 62 bytes, the fixed P2P part, are
                // parsed, and anything after them is payload.
                byte[] temp = new byte[62];
                System.arraycopy(buf, 0, temp, 0, temp.length);
                message = new P2PMessage().getP2PMessage(temp);
            } else {
                // Non-P2P packets get type 0, so the switch treats them as local-network data.
                message = new P2PMessage();
                message.setnMessageType((byte) 0);
            }
            switch (message.getnMessageType()) {
                case CONST_LAN:
                    // Posts the whole receive buffer, 20480 bytes including unused trailing space.
                    // Subscribers such as onEvent must therefore rely on length fields inside the
                    // data rather than on the array length.
                    EventBus.getDefault().post(new CmdEvent(buf));

                    break;
                case CONST_USERLOGACK:
                    // The server's ack carries the local peer as the server sees it, replacing the
                    // record built by getLocalPeer. Setting isLoginFlag ends Login's retry loop.
                    pblvariables.localPeer = message.getPeer();
                    pblvariables.isLoginFlag = true;
                    Log.w(TAG, "登陆服务器成功!");
                    break;
                case CONST_GETUSERLIST:
                    // Stores the gateway's peer record, whose address list P2PConnect uses, and
                    // releases getGateway's retry loop.
                    pblvariables.gatewayPeer = message.getPeer();
                    Log.w(TAG, "获取网关信息成功:" + new String(message.getPeer().getSzUserName(), "UTF-8"));
                    pblvariables.isUpdatedUserListFlag = true;
                    break;
                case CONST_USERLISTCMP:
                    break;
                case CONST_P2PCONNECT:
                    P2PMessage connectAck = new P2PMessage(CONST_P2PCONNECTACK, pblvariables.localPeer);
                    // A connect request whose source is the rendezvous server is relayed: the ack
                    // is sent to every address listed in the message's peer, so that one of them
                    // can get through.
                    if (packet.getAddress().getHostAddress().equals(CONST_SERVER_IP)) {
                        for (int i = 0; i < message.getPeer().getAddrNum(); i++) {
                            ADDR_INFO[] _addrInfo = message.getPeer().getAddr();
                            String _ip = Utility.ipByteArrayToString(_addrInfo[i].getDwIp());
                            short _port = (short) _addrInfo[i].getnPort();
                            InetSocketAddress moDestAddr = new InetSocketAddress(_ip, _port & 0xffff);
                            byte[] bytes = connectAck.getBuf();
                            DatagramPacket moP2P = new DatagramPacket(bytes, bytes.length, moDestAddr);
                            socket.send(moP2P);
                        }
                    } else {
                        // A request that comes straight from the gateway. Its source address and
                        // port are recorded as the gateway's P2P address only when none is known
                        // yet (first IP byte 0), and the ack goes to that recorded address. If
                        // gatewayPeer is still null, the dereference below throws and the outer
                        // catch drops the packet without an ack.
                        if (pblvariables.gatewayPeer != null) {
                            if (pblvariables.gatewayPeer.getP2pAddr().getDwIp()[0] == 0) {
                                pblvariables.gatewayPeer.getP2pAddr().setDwIp(packet.getAddress().getAddress());
                                pblvariables.gatewayPeer.getP2pAddr().setnPort((short) packet.getPort());
                            }
                        }
                        String _ip = Utility.ipByteArrayToString(pblvariables.gatewayPeer.getP2pAddr().getDwIp());
                        short _port = (short) pblvariables.gatewayPeer.getP2pAddr().getnPort();
                        InetSocketAddress moDestAddr = new InetSocketAddress(_ip, _port & 0xffff);
                        byte[] bytes = connectAck.getBuf();
                        DatagramPacket moP2P = new DatagramPacket(bytes, bytes.length, moDestAddr);
                        socket.send(moP2P);
                    }
                    break;
                case CONST_P2PCONNECTACK:
                    // The ack's source is taken as the working path to the gateway, overwriting
                    // any earlier P2P address. Later P2P messages, logout and activity-query
                    // replies are all sent there.
                    short _port = (short) packet.getPort();
                    byte[] _ip = Utility.ipStrToByteArr(packet.getAddress().getHostAddress());
                    ADDR_INFO _localAddr = new ADDR_INFO(_ip, _port);
                    pblvariables.gatewayPeer.setP2pAddr(_localAddr);
                    Log.w(TAG, "打洞成功");
                    // loginEvent is posted only on the first ack after onCreate reset isLogined,
                    // so repeated acks do not notify subscribers again.
                    if (!pblvariables.isLogined) {
                        pblvariables.isLogined = true;
                        EventBus.getDefault().post(new loginEvent(true));
                    }
                    break;
                case CONST_P2PMESSAGE:
                    Log.w(TAG, "网关发送回来一个消息");
                    // A P2P message carries command data after its 62-byte header. The gateway is
                    // acknowledged first. Then the bytes from offset 62 to the end of the
                    // 20480-byte buffer, 20418 bytes, are posted as a CmdEvent in the same way as
                    // local-network data.
                    if (buf.length - message.getBuf().length > 0) {
                        ADDR_INFO addrInfo = pblvariables.gatewayPeer.getP2pAddr();
                        String ip = Utility.ipByteArrayToString(addrInfo.getDwIp());
                        short port = (short) addrInfo.getnPort();
                        InetSocketAddress moDestAddr = new InetSocketAddress(ip, port & 0xffff);
                        byte[] bytes = new P2PMessage(CONST_P2PMESSAGEACK, pblvariables.localPeer).getBuf();
                        DatagramPacket moP2P = new DatagramPacket(bytes, bytes.length, moDestAddr);
                        socket.send(moP2P);
                        byte[] tempSet = new byte[buf.length - 62];
                        System.arraycopy(buf, 62, tempSet, 0, tempSet.length);
                        EventBus.getDefault().post(new CmdEvent(tempSet));
                        break;
                    }
                    break;
                case CONST_P2PMESSAGEACK:
                    Log.w(TAG, "收到网关已收到消息的应答.");
                    pblvariables.isMsgBackFlag = true;
                    break;
                case CONST_USERACTIVEQUERY:
                    // An activity query from the peer restarts the watchdog. The pending task is
                    // cancelled, message 2 arms a new 60-second timer, and message 3 sends
                    // CONST_USERACTIVEQUERYACK. As long as queries arrive within a minute,
                    // MyTimerTask never runs.
                    if (timer!=null&&myTimerTask!=null){
                        myTimerTask.cancel();
                        timer.cancel();
                    }
                    Message msg=new Message();
                    msg.what=2;
                    handler.sendMessage(msg);
                    Log.w(TAG, "收到心跳包");
                    Message msg2=new Message();
                    msg2.what=3;
                    handler.sendMessage(msg2);
                    break;
                case CONST_USERACTIVEQUERYACK: {

                    break;
                }

            }
        } catch (Exception e) {
            // Exceptions from parsing or sending are printed and the packet is dropped, while the
            // receive loop continues.
            e.printStackTrace();
        }
    }

    /**
     * Runs the blocking Login, getGateway and P2PConnect chain off the caller's thread. Only
     * MyTimerTask starts it.
     */
    class ThreadInitP2P implements Runnable {
        @Override
        public void run() {
            Login();
        }
    }

    /**
     * 获取本地端点信息
     *
     * @return
     */
    private PEER_INFO getLocalPeer() {
        // Builds the peer record announced to the server. The name comes from getLocalMacAddress,
        // and every IPv4 address that is neither loopback nor link-local is paired with the
        // socket's local port.
        try {
            String szUserName = getLocalMacAddress();
            int app_MaxAddrPerUserNum = 5;
            // Holds at most five addresses. A sixth qualifying address makes the store throw, and
            // the catch below turns that into a null return.
            ADDR_INFO[] addr = new ADDR_INFO[app_MaxAddrPerUserNum];
            int hostPort = socket.getLocalPort();
            byte tmpAddrNum = 0;
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface net = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = net
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress.isLoopbackAddress()
                            || inetAddress.isLinkLocalAddress()) {
                        continue;
                    }

                    // IPv6 addresses are skipped, so a device with only IPv6 addresses ends with
                    // tmpAddrNum 0 and a null P2P address in slot 0.
                    if ((inetAddress instanceof Inet4Address)) {
                        byte[] tmpAddr = inetAddress.getAddress();
                        addr[tmpAddrNum] = new ADDR_INFO(tmpAddr, (short) (hostPort & 0xffff));
                        tmpAddrNum++;
                    }
                }

            }
            byte[] userNam = szUserName.getBytes();
            // The first collected address is announced as the P2P address until the server or the
            // gateway supplies another one.
            ADDR_INFO p2pAddr = addr[0];
            // The activity time is the current time in milliseconds converted to float, the type
            // the PEER_INFO constructor takes.
            float currentTime = (float) System.currentTimeMillis();
            PEER_INFO peer_info = new PEER_INFO(userNam, addr, tmpAddrNum, p2pAddr, currentTime);
            return peer_info;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }

    }

    /**
     * 获取本地手机Mac地址，获取不到时使用随机ID
     *
     * @return
     */
    public String getLocalMacAddress() {
        // Starts with the first seven characters of a random UUID, which are all hex digits
        // because the first dash sits at index 8. This ID is kept when Wi-Fi reports no connection
        // info or no MAC.
        String id = UUID.randomUUID().toString().substring(0, 7);
        WifiManager wifi = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            String mac = info.getMacAddress();
            if (mac != null) {
                // Removes the colons, so six colon-separated pairs become a 12-character name.
                String macs[] = mac.split(":");
                StringBuffer macTemp = new StringBuffer();
                for (String temp : macs) {
                    macTemp.append(temp);
                }
                id = macTemp.toString();
            }
        }
        return id;
    }

    /**
     * Shared run flag for ThreadReceive and the CheckNetwork loop. The main thread writes it in
     * onCreate and onDestroy, and both workers read it.
     */
    private boolean mThread = true;

    /**
     * 根据网络状态循环发送登录包与心跳包
     */
    private void CheckNetwork() {
        // Starts one thread that prepares settings from map once and then loops until mThread is
        // cleared. Each round rebuilds the login and heartbeat packets, reads the active network
        // type and acts on the current mode: 0 probes the local network with command 61443, 1 uses
        // the server at pblvariables.server_ip, and 2 uses the domain route. ThreadReceive sets
        // the login flags, so this loop only resends and waits, and its sleeps set the pace.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Outcomes are broadcast with an int "data" extra. This loop sends 6 when server
                // registration fails and 8 when the IPport login fails.
                Intent intent = new Intent("com.linkdevice.broadcast");
                String domain = (String) map.get("domain_name");
                if (domain != null && domain.length() > 0) {
                    // The domain is resolved once, before the loop. ishavedomain then decides
                    // whether mode 2 can be used.
                    pblvariables.gatewayIpByOneway = PublicMethod.GetTargetIP(domain);
                    pblvariables.ishavedomain = true;
                } else {
                    pblvariables.ishavedomain = false;
                    Log.i("checkthread", "Domain_Name：是空");
                }

                byte[] macCharArray = new byte[8];
                String ip_port_mac = (String) map.get("ip_port_mac");
                Log.i("checkthread", "MAC：" + ip_port_mac);
                // Accepts dots or dashes as separators and parses each group as hex, so "0A.1B"
                // gives bytes 10 and 27. At most eight groups fit macCharArray and
                // pblvariables.mac. This parsing runs outside any try, so an exception here ends
                // the thread before the loop starts.
                ip_port_mac = ip_port_mac.replace(".", "-");
                String[] macArray = ip_port_mac.split("-");
                for (int i = 0; i < macArray.length; i++) {
                    macCharArray[i] = (byte) IntUtils.parseInt(macArray[i], 16);
                    pblvariables.mac[i] = macCharArray[i];
                }
                Log.i("checkthread", "MAC：" + pblvariables.mac);
                String serverIP1 = (String) map.get("serverIP");
                Log.i("checkthread", "serverIP：" + serverIP1);
                // This is only a starting value, because each loop round recomputes ishaveserverIP
                // from pblvariables.server_ip.
                if (serverIP1.length() > 0) {
                    pblvariables.ishaveserverIP = true;
                } else {
                    pblvariables.ishaveserverIP = false;
                    Log.i("checkthread", "IP：是空");
                }
                // The preference value 3, which is the default, selects automatic mode. That mode
                // starts at mode 0 and may move to the priority mode, while any other value fixes
                // the mode.
                int netmode = sp.getInt("selectNetmode", 3);
                if (netmode == 3) {
                    pblvariables.NetworkMode_Auto = true;
                    pblvariables.currentNetworkMode = 0;
                } else {
                    pblvariables.currentNetworkMode = netmode;
                }
                while (mThread) {
                    String server_ip = pblvariables.server_ip;
                    if (server_ip.length() > 0) {
                        pblvariables.ishaveserverIP = true;
                    } else {
                        pblvariables.ishaveserverIP = false;
                    }
                    //*********************A2登录命令************************
                    byte[] ipPortData = new byte[15];
                    // A2 server registration: a 7-byte header followed by the eight MAC bytes at
                    // offsets 7–14, which fills the 15-byte array.
                    ipPortData[0] = (byte) 0xcc;
                    ipPortData[1] = (byte) 0xcc;
                    ipPortData[2] = (byte) 0x00;
                    ipPortData[3] = (byte) 0x11;
                    ipPortData[4] = (byte) 0x00;
                    ipPortData[5] = (byte) 0xa2;
                    ipPortData[6] = (byte) 0x00;
                    for (int i = 0; i < pblvariables.mac.length; i++) {
                        ipPortData[i + 7] = pblvariables.mac[i];
                    }

                    //**************A5登录命令(服务器和域名共用)****
                    byte[] ipPortData1 = new byte[21];
                    // A5 login, shared by the server and domain routes: the password from offset
                    // 7, the MAC at 11–18 and two zero bytes at 19–20. The MAC is copied after the
                    // password, so only the first four password bytes survive.
                    ipPortData1[0] = (byte) 0xcc;
                    ipPortData1[1] = (byte) 0xcc;
                    ipPortData1[2] = (byte) 0x00;
                    ipPortData1[3] = (byte) 0x17;
                    ipPortData1[4] = (byte) 0x00;
                    ipPortData1[5] = (byte) 0xa5;
                    ipPortData1[6] = (byte) 0x00;
                    for (int i = 0; i < pblvariables.Pwd.length; i++) {
                        ipPortData1[i + 7] = pblvariables.Pwd[i];
                    }
                    for (int i = 0; i < macCharArray.length; i++) {
                        ipPortData1[i + 11] = pblvariables.mac[i];
                    }
                    ipPortData1[19] = (byte) 0x00;
                    ipPortData1[20] = (byte) 0x00;
                    //*********************CC00 A6心跳包**********/
                    byte[] heartBeat = new byte[7];
                    // A6 heartbeat: the header only, with no payload.
                    heartBeat[0] = (byte) 0xcc;
                    heartBeat[1] = (byte) 0xcc;
                    heartBeat[2] = (byte) 0x00;
                    heartBeat[3] = (byte) 0x09;
                    heartBeat[4] = (byte) 0x00;
                    heartBeat[5] = (byte) 0xA6;
                    heartBeat[6] = (byte) 0x00;
                    // The preferred mode, 1 or 2. Automatic mode falls into it after the local
                    // probe, and it is the only mode from which a failure switches to the other
                    // route.
                    int priority = (int) map.get("priority");
                    // Records the mode this round starts in. In manual mode the mobile branch
                    // copies it back, so the mode stays unchanged there.
                    pblvariables.selectNetworkMode = pblvariables.currentNetworkMode;
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // Every wait loop below runs sleepTime iterations. With 300, a 100 ms step
                    // waits 30 s, a 2000 ms step waits 10 minutes and an 800 ms step waits 4
                    // minutes.
                    pblvariables.sleepTime = 300;
                    //******************无网络或WiFi********************
                    if (activeNetInfo == null || activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // No active network is handled like Wi-Fi, so the local probe still runs
                        // when the connection type is unknown.
                        try {
                            // This 200 ms pause is the only wait in a round where no branch sends
                            // or sleeps, for example when neither login-info flag is set. Such
                            // rounds repeat every 200 ms.
                            Thread.sleep(2 * 100);
                            //************手机为自动模式****************
                            if (pblvariables.NetworkMode_Auto) {
                                //*************判断是否局域控制器*********************
                                if (pblvariables.currentNetworkMode == 0) {
                                    // The local burst of five queries, 500 ms apart, happens only
                                    // while sendF003 is below 1. The counter is incremented here
                                    // and nowhere else in this class, so later rounds skip the
                                    // burst. A query is no longer sent once the receive thread has
                                    // set currentWlanDevice.
                                    if (pblvariables.sendF003 < 1) {
                                        pblvariables.sendF003++;
                                        for (int i = 0; i < 5; i++) {
                                            pblvariables.currentNetworkMode = 0;
                                            if (!pblvariables.currentWlanDevice) {
                                                // sendToWlan is raised only for the duration of this
                                                // call and lowered right after it.
                                                pblvariables.sendToWlan = 1;
                                                //发送F003查询局域网设备
                                                mUdpSocket.SendUDPBuffer(null, (short) 0, 61443, pblvariables.IpPort_subnetID, pblvariables.IpPort_deviceID, false);
                                                pblvariables.sendToWlan = 0;
                                            }
                                            Thread.sleep(5 * 100);
                                        }
                                    }
                                    // If a local device answered, this round ends with a 10-minute
                                    // wait (300 × 2 s). Otherwise the mode becomes the priority,
                                    // and because the checks below are separate ifs, that mode is
                                    // handled in this same round.
                                    if (pblvariables.currentWlanDevice) {
                                        for (int i = 0; i < pblvariables.sleepTime; i++) {
                                            Thread.sleep(10 * 200);
                                        }
                                    } else {
                                        if (pblvariables.currentNetworkMode == 0) {
                                            pblvariables.currentNetworkMode = priority;
                                        }
                                    }
                                }
                                if (pblvariables.currentNetworkMode == 1) {
                                    if (pblvariables.ishaveserverIP) {
                                        // Server registration is confirmed by an A3 reply that the
                                        // receive thread handles.
                                        if (pblvariables.isloginServer) {//已登录Server
                                            // With server control enabled, the server itself is
                                            // the endpoint. The IPport login is treated as done,
                                            // and a heartbeat goes to server_ip every 30 s.
                                            if (sp.getBoolean("cb_server_control", false)) {
                                                pblvariables.isloginIPport = true;
                                                //登录服务器成功,发送心跳包
                                                mUdpSocket.senddatatoserver(heartBeat, server_ip);//udp数据透传(服务器)心跳
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(10 * 10);
                                                }
                                            } else {//无服务器控制器,发送A5包
                                                // Without server control the app must also log in to
                                                // the IPport: up to ten A5 packets 800 ms apart,
                                                // counted in sendA5Num. An A4 reply with an unlisted
                                                // status resets that count to 0.
                                                if (!pblvariables.isloginIPport) {
                                                    if (pblvariables.isloginIPportInfo) {
                                                        if (pblvariables.sendA5Num < 10) {
                                                            Log.i("udpdata", "登录Server成功，停止发送A2包,发送A5包---");
                                                            mUdpSocket.NetworkData(ipPortData1);
                                                            Thread.sleep(8 * 100);
                                                            pblvariables.sendA5Num++;
                                                        } else {
                                                            // After ten A5 sends, clearing isloginIPportInfo
                                                            // stops further attempts and broadcast 8 reports the
                                                            // failure. Automatic mode then moves from the
                                                            // priority mode to the domain route. From any other
                                                            // mode it only waits: with priority 2, a failure
                                                            // here after falling back from the domain route just
                                                            // sleeps 30 s each round.
                                                            pblvariables.isloginIPportInfo = false;
                                                            intent.putExtra("data", 8);//登录IPport失败
                                                            sendBroadcast(intent);
                                                            if (pblvariables.NetworkMode_Auto) {
                                                                if (pblvariables.currentNetworkMode == priority) {
                                                                    pblvariables.currentNetworkMode = 2;//转变为域名模式
                                                                } else {
                                                                    for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                        Thread.sleep(10 * 10);
                                                                    }
                                                                }
                                                            } else {
                                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                    Thread.sleep(10 * 10);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {//登录IPport成功,停止发送A5包
                                                    // Once an A4 success has set isloginIPport, the loop
                                                    // sends an A6 heartbeat through NetworkData every 30
                                                    // s.
                                                    Log.i("udpdata", "登录IPPort成功，停止发送A5包，发送心跳包");
                                                    mUdpSocket.NetworkData(heartBeat);//udp数据透传
                                                    for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                        Thread.sleep(10 * 10);
                                                    }
                                                }
                                            }
                                        } else {//未登录Server
                                            // Registration with the server: A2 is resent up to ten
                                            // times, 500 ms apart, while isloginServerInfo stays
                                            // true. An A3 success sets isloginServer and moves the
                                            // next round into the branch above.
                                            if (pblvariables.isloginServerInfo) {
                                                if (pblvariables.sendA2Num < 10) {
                                                    Log.i("udpdata", "再次发送A2包");
                                                    if (sp.getBoolean("cb_server_control", false)) {
                                                        // With server control, the longer A2 from getA2_Plus
                                                        // replaces the 15-byte packet. It adds the password,
                                                        // this app's subnet and device IDs and, when one is
                                                        // stored, the client ID.
                                                        mUdpSocket.senddatatoserver(getA2_Plus(), server_ip);//udp数据透传(服务器)注册
                                                    } else {
                                                        mUdpSocket.senddatatoserver(ipPortData, server_ip);//udp数据透传(服务器)注册
                                                    }
                                                    Thread.sleep(5 * 100);
                                                    pblvariables.sendA2Num++;
                                                } else {
                                                    // Ten unanswered A2 packets end registration with
                                                    // broadcast 6, followed by the same switch-or-wait
                                                    // rule as the A5 failure above.
                                                    pblvariables.isloginServerInfo = false;
                                                    intent.putExtra("data", 6);//登录Server失败
                                                    sendBroadcast(intent);
                                                    if (pblvariables.NetworkMode_Auto) {
                                                        if (pblvariables.currentNetworkMode == priority) {
                                                            pblvariables.currentNetworkMode = 2;//转变为域名模式
                                                        } else {
                                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                Thread.sleep(10 * 10);
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                            Thread.sleep(10 * 10);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {//IP为空模式时
                                        // No server IP is configured. Automatic mode jumps
                                        // straight from the priority mode to the domain route, and
                                        // otherwise each round waits 30 s.
                                        if (pblvariables.NetworkMode_Auto) {
                                            if (pblvariables.currentNetworkMode == priority) {
                                                System.out.println("Server为空 转为Domain模式");
                                                pblvariables.currentNetworkMode = 2;
                                            } else {
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(10 * 10);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    }
                                } else if (pblvariables.currentNetworkMode == 2) {
                                    // The domain route follows the same A5-then-heartbeat sequence
                                    // as the server branch but sends with sendDomain. It shares
                                    // sendA5Num and isloginIPportInfo with the server branch, so
                                    // ten failures on one route leave no attempts for the other
                                    // unless an A4 reply resets the count.
                                    MLog.i("4ZONE", "Domain" + pblvariables.currentNetworkMode);
                                    if (pblvariables.ishavedomain) {
                                        if (!pblvariables.isloginIPport) {
                                            if (pblvariables.isloginIPportInfo) {
                                                if (pblvariables.sendA5Num < 10) {
                                                    Log.i("udpdata", "再次发送A5包");
                                                    mUdpSocket.sendDomain(ipPortData1);//udp数据透传(域名)登录
                                                    Thread.sleep(8 * 100);
                                                    pblvariables.sendA5Num++;
                                                } else {
                                                    pblvariables.isloginIPportInfo = false;
                                                    intent.putExtra("data", 8);//登录IPport失败
                                                    sendBroadcast(intent);
                                                    if (pblvariables.NetworkMode_Auto) {
                                                        // A domain-route failure moves automatic mode to the
                                                        // server route only when the domain route is the
                                                        // priority.
                                                        if (pblvariables.currentNetworkMode == priority) {
                                                            pblvariables.currentNetworkMode = 1;//转变为Server模式
                                                        } else {
                                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                Thread.sleep(10 * 10);
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                            Thread.sleep(10 * 10);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {//登录IPport成功,停止发送A5包
                                            Log.i("udpdata", "停止发送A5包,发送心跳包");
                                            mUdpSocket.sendDomain(heartBeat);//udp数据透传(域名)
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    } else {//域名为空模式时
                                        // No domain is configured. Automatic mode with priority 2
                                        // moves to the server route, and otherwise the round waits
                                        // 30 s.
                                        if (pblvariables.NetworkMode_Auto) {
                                            if (pblvariables.currentNetworkMode == priority) {
                                                pblvariables.currentNetworkMode = 1;
                                            } else {
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(10 * 10);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    }
                                }
                            } else {//手机为手动模式
                                // Manual local mode never falls back to another route. While no
                                // device has answered, up to five queries in total are sent, one
                                // per round and 800 ms apart, after which each round only pauses
                                // 200 ms. A found device gives a 30 s wait per round.
                                if (pblvariables.currentNetworkMode == 0) {
                                    if (pblvariables.currentWlanDevice) {
                                        for (int i = 0; i < pblvariables.sleepTime; i++) {
                                            Thread.sleep(10 * 10);
                                        }
                                    } else {
                                        if (pblvariables.sendF003 < 5) {
                                            MLog.i("isdevice", "pblvariables.sendF003" + pblvariables.sendF003);
                                            pblvariables.sendF003++;
                                            pblvariables.sendToWlan = 1;
                                            mUdpSocket.SendUDPBuffer(null, (short) 0, 61443, pblvariables.IpPort_subnetID, pblvariables.IpPort_deviceID, false);
                                            pblvariables.sendToWlan = 0;
                                            Thread.sleep(8 * 100);
                                        }
                                    }
                                }
                                // Manual server and domain handling mirror the automatic branches.
                                // The NetworkMode_Auto tests inside them decide whether a failure
                                // may switch routes.
                                if (pblvariables.currentNetworkMode == 1) {
                                    if (pblvariables.ishaveserverIP) {
                                        if (pblvariables.isloginServer) {//已登录Server
                                            if (sp.getBoolean("cb_server_control", false)) {
                                                pblvariables.isloginIPport = true;
                                                //登录服务器成功,发送心跳包
                                                mUdpSocket.senddatatoserver(heartBeat, server_ip);//udp数据透传(服务器)心跳
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(10 * 10);
                                                }
                                            } else {//无服务器控制器,发送A5包
                                                if (!pblvariables.isloginIPport) {
                                                    if (pblvariables.isloginIPportInfo) {
                                                        if (pblvariables.sendA5Num < 10) {
                                                            Log.i("udpdata", "登录Server成功，停止发送A2包,发送A5包---");
                                                            mUdpSocket.NetworkData(ipPortData1);
                                                            Thread.sleep(8 * 100);
                                                            pblvariables.sendA5Num++;
                                                        } else {
                                                            pblvariables.isloginIPportInfo = false;
                                                            intent.putExtra("data", 8);//登录IPport失败
                                                            sendBroadcast(intent);
                                                            if (pblvariables.NetworkMode_Auto) {
                                                                if (pblvariables.currentNetworkMode == priority) {
                                                                    pblvariables.currentNetworkMode = 2;//转变为域名模式
                                                                } else {
                                                                    for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                        Thread.sleep(10 * 10);
                                                                    }
                                                                }
                                                            } else {
                                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                    Thread.sleep(10 * 10);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {//登录IPport成功,停止发送A5包
                                                    Log.i("udpdata", "登录IPPort成功，停止发送A5包，发送心跳包");
                                                    mUdpSocket.NetworkData(heartBeat);//udp数据透传
                                                    for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                        Thread.sleep(10 * 10);
                                                    }
                                                }
                                            }
                                        } else {//未登录Server
                                            if (pblvariables.isloginServerInfo) {
                                                if (pblvariables.sendA2Num < 10) {
                                                    Log.i("udpdata", "再次发送A2包");
                                                    if (sp.getBoolean("cb_server_control", false)) {
                                                        mUdpSocket.senddatatoserver(getA2_Plus(), server_ip);//udp数据透传(服务器)注册
                                                    } else {
                                                        mUdpSocket.senddatatoserver(ipPortData, server_ip);//udp数据透传(服务器)注册
                                                    }
                                                    Thread.sleep(5 * 100);
                                                    pblvariables.sendA2Num++;
                                                } else {
                                                    pblvariables.isloginServerInfo = false;
                                                    intent.putExtra("data", 6);//登录Server失败
                                                    sendBroadcast(intent);
                                                    if (pblvariables.NetworkMode_Auto) {
                                                        if (pblvariables.currentNetworkMode == priority) {
                                                            pblvariables.currentNetworkMode = 2;//转变为域名模式
                                                        } else {
                                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                Thread.sleep(10 * 10);
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                            Thread.sleep(10 * 10);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {//IP为空模式时
                                        if (pblvariables.NetworkMode_Auto) {
                                            if (pblvariables.currentNetworkMode == priority) {
                                                System.out.println("Server为空 转为Domain模式");
                                                pblvariables.currentNetworkMode = 2;
                                            } else {
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(10 * 10);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    }
                                } else if (pblvariables.currentNetworkMode == 2) {
                                    MLog.i("4ZONE", "Domain" + pblvariables.currentNetworkMode);
                                    if (pblvariables.ishavedomain) {
                                        if (!pblvariables.isloginIPport) {
                                            if (pblvariables.isloginIPportInfo) {
                                                if (pblvariables.sendA5Num < 10) {
                                                    Log.i("udpdata", "再次发送A5包");
                                                    mUdpSocket.sendDomain(ipPortData1);//udp数据透传(域名)登录
                                                    Thread.sleep(8 * 100);
                                                    pblvariables.sendA5Num++;
                                                } else {
                                                    pblvariables.isloginIPportInfo = false;
                                                    intent.putExtra("data", 8);//登录IPport失败
                                                    sendBroadcast(intent);
                                                    if (pblvariables.NetworkMode_Auto) {
                                                        if (pblvariables.currentNetworkMode == priority) {
                                                            pblvariables.currentNetworkMode = 1;//转变为Server模式
                                                        } else {
                                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                Thread.sleep(10 * 10);
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                            Thread.sleep(10 * 10);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {//登录IPport成功,停止发送A5包
                                            Log.i("udpdata", "停止发送A5包,发送心跳包");
                                            mUdpSocket.sendDomain(heartBeat);//udp数据透传(域名)
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    } else {//域名为空模式时
                                        if (pblvariables.NetworkMode_Auto) {
                                            if (pblvariables.currentNetworkMode == priority) {
                                                pblvariables.currentNetworkMode = 1;
                                            } else {
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(10 * 10);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // 出现异常时直接进入下一轮循环
                        }
                    } else {//移动数据网络
                        try {
                            int cellularSwitch = (int) map.get("celluar_data_switch");
                            // isCanMobileNetwork comes from the cellular switch column that
                            // LoadDataFromDB loaded. When it is off, the round just waits 10 s.
                            if (pblvariables.isCanMobileNetwork) {
                                // On mobile data the local probe is skipped. Automatic mode resets
                                // to the priority mode at the start of every round, so a route
                                // switch made below lasts only until the next round. Manual mode
                                // keeps the mode recorded at the top of the round. Mode 0 has no
                                // branch here, so such a round only passes through.
                                if (pblvariables.NetworkMode_Auto) {
                                    pblvariables.currentNetworkMode = priority;
                                } else {
                                    pblvariables.currentNetworkMode = pblvariables.selectNetworkMode;
                                }
                                if (pblvariables.currentNetworkMode == 1) {
                                    if (pblvariables.ishaveserverIP) {
                                        if (pblvariables.isloginServer) {//已登录Server
                                            if (sp.getBoolean("cb_server_control", false)) {//判断服务器控制器是否打开
                                                pblvariables.isloginIPport = true;
                                                //登录服务器成功,发送心跳包
                                                mUdpSocket.senddatatoserver(heartBeat, server_ip);//udp数据透传(服务器)心跳
                                                // The server heartbeat on mobile data waits 300 ×
                                                // 800 ms, 4 minutes, instead of the 30 s used on
                                                // Wi-Fi.
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(8 * 100);
                                                }
                                            } else {//无服务器控制器,发送A5包
                                                if (!pblvariables.isloginIPport) {
                                                    if (pblvariables.isloginIPportInfo) {
                                                        if (pblvariables.sendA5Num < 10) {
                                                            Log.i("udpdata", "登录Server成功，停止发送A2包,发送A5包---");
                                                            mUdpSocket.NetworkData(ipPortData1);
                                                            Thread.sleep(8 * 100);
                                                            pblvariables.sendA5Num++;
                                                        } else {
                                                            pblvariables.isloginIPportInfo = false;
                                                            intent.putExtra("data", 8);//登录IPport失败
                                                            sendBroadcast(intent);
                                                            if (pblvariables.NetworkMode_Auto) {
                                                                if (pblvariables.currentNetworkMode == priority) {
                                                                    pblvariables.currentNetworkMode = 2;//转变为域名模式
                                                                } else {
                                                                    for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                        Thread.sleep(10 * 10);
                                                                    }
                                                                }
                                                            } else {
                                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                    Thread.sleep(10 * 10);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {//登录IPport成功,停止发送A5包
                                                    Log.i("udpdata", "登录IPPort成功，停止发送A5包，发送心跳包");
                                                    mUdpSocket.NetworkData(heartBeat);//udp数据透传
                                                    for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                        Thread.sleep(10 * 10);
                                                    }
                                                }
                                            }
                                        } else {//未登录Server
                                            if (pblvariables.isloginServerInfo) {
                                                if (pblvariables.sendA2Num < 10) {
                                                    Log.i("udpdata", "再次发送A2包");
                                                    if (sp.getBoolean("cb_server_control", false)) {
                                                        mUdpSocket.senddatatoserver(getA2_Plus(), server_ip);//udp数据透传(服务器)注册
                                                    } else {
                                                        mUdpSocket.senddatatoserver(ipPortData, server_ip);//udp数据透传(服务器)注册
                                                    }
                                                    // A2 retries on mobile data are 800 ms apart instead
                                                    // of 500 ms.
                                                    Thread.sleep(8 * 100);
                                                    pblvariables.sendA2Num++;
                                                } else {
                                                    pblvariables.isloginServerInfo = false;
                                                    intent.putExtra("data", 6);//登录Server失败
                                                    sendBroadcast(intent);
                                                    if (pblvariables.NetworkMode_Auto) {
                                                        if (pblvariables.currentNetworkMode == priority) {
                                                            pblvariables.currentNetworkMode = 2;//转变为域名模式
                                                        } else {
                                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                Thread.sleep(10 * 10);
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                            Thread.sleep(10 * 10);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {//IP为空模式时
                                        if (pblvariables.NetworkMode_Auto) {
                                            if (pblvariables.currentNetworkMode == priority) {
                                                pblvariables.currentNetworkMode = 2;
                                            } else {
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(10 * 10);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    }
                                } else if (pblvariables.currentNetworkMode == 2) {
                                    if (pblvariables.ishavedomain) {
                                        if (!pblvariables.isloginIPport) {
                                            if (pblvariables.isloginIPportInfo) {
                                                if (pblvariables.sendA5Num < 10) {
                                                    Log.i("udpdata", "再次发送A5包");
                                                    mUdpSocket.sendDomain(ipPortData1);//udp数据透传(域名)登录
                                                    Thread.sleep(8 * 100);
                                                    pblvariables.sendA5Num++;
                                                } else {
                                                    pblvariables.isloginIPportInfo = false;
                                                    intent.putExtra("data", 8);//登录IPport失败
                                                    sendBroadcast(intent);
                                                    if (pblvariables.NetworkMode_Auto) {
                                                        if (pblvariables.currentNetworkMode == priority) {
                                                            pblvariables.currentNetworkMode = 1;//转变为Server模式
                                                        } else {
                                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                                Thread.sleep(10 * 10);
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                            Thread.sleep(10 * 10);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {//登录IPport成功,停止发送A5包
                                            Log.i("udpdata", "停止发送A5包,发送心跳包");
                                            mUdpSocket.sendDomain(heartBeat);//udp数据透传(域名)
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    } else {//域名为空模式时
                                        if (pblvariables.NetworkMode_Auto) {
                                            if (pblvariables.currentNetworkMode == priority) {
                                                pblvariables.currentNetworkMode = 1;
                                            } else {
                                                for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                    Thread.sleep(10 * 10);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < pblvariables.sleepTime; i++) {
                                                Thread.sleep(10 * 10);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Cellular use is disabled, so nothing is sent and the loop checks
                                // again after 10 s, for example after the phone switches to Wi-Fi.
                                Log.i("udpdata", "用户设置为不使用蜂窝数据");
                                Thread.sleep(10 * 1000);
                            }
                        } catch (Exception e) {
                            // 出现异常时直接进入下一轮循环
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Watchdog body, which runs on the Timer's thread 60 s after handler message 2 armed it. When
     * networkFlag is 1 it restarts the P2P login chain on its own thread and re-arms itself
     * through message 2, so retries continue every minute until an activity query cancels them.
     * With any other value it does nothing and the watchdog stops.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Log.w(TAG,"MyTimerTask");
            if (networkFlag == 1) {
                // 进行P2P初始化
                new Thread(new ThreadInitP2P()).start();
                Message msg=new Message();
                msg.what=2;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Created as a field initializer while the service is constructed, so it binds to the main
     * thread's Looper and handleMessage runs there. Work that touches the network is moved to new
     * threads.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows a connection-failure toast on the main thread.
                case 1:
                    Toast.makeText(UdpReceiveService.this, "Connection failed, please check your network", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Arms the watchdog with a new Timer and task. Each call creates a new Timer
                    // thread and replaces both fields, so handleIO always cancels the latest pair.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            myTimerTask=new MyTimerTask();
                            timer=new Timer();
                            // A single-shot schedule: the task runs once, 60 s later, unless it is
                            // cancelled first.
                            timer.schedule(myTimerTask,1000 * 60);
                        }
                    }).start();

                    break;
                case 3:
                    // Replies to the gateway's activity query at its P2P address. The send runs on
                    // a new thread because Android throws NetworkOnMainThreadException for socket
                    // I/O on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ADDR_INFO addrInfo = pblvariables.gatewayPeer.getP2pAddr();
                                String ip = Utility.ipByteArrayToString(addrInfo.getDwIp());
                                short port = (short) addrInfo.getnPort();
                                InetSocketAddress moDestAddr = new InetSocketAddress(ip, port & 0xffff);
                                byte[] bytes = new P2PMessage(CONST_USERACTIVEQUERYACK, pblvariables.localPeer).getBuf();
                                DatagramPacket moDP = new DatagramPacket(bytes, bytes.length, moDestAddr);
                                socket.send(moDP);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    /**
     * 接受并解析数据包
     */
    class ThreadReceive implements Runnable {
        /**
         * Blocking receive loop and the only reader of the shared socket. CC-framed replies, where
         * the first or second byte is 0xCC, are decoded here into login flags and broadcasts. All
         * other packets go through the checksum and local-device check and then to handleIO. Only
         * IOException is caught inside the loop, so a receive error is logged and the next
         * datagram is awaited.
         */
        @Override
        public void run() {
            DatagramPacket moDP;
            // Uses the same broadcast action as CheckNetwork, and the int "data" extra tells
            // listeners which login outcome occurred.
            Intent intent = new Intent("com.linkdevice.broadcast");
            while (mThread) {
                try {
                    if (!socket.isClosed()) {
                        // A fresh 20480-byte buffer is allocated per packet, because the buffer
                        // itself is handed on in CmdEvents and to handleIO and must not be
                        // overwritten by the next receive.
                        byte[] buf = new byte[CONST_MAX_UPD_PACKET_LEN * 10];
                        moDP = new DatagramPacket(buf, buf.length);
                        socket.receive(moDP);
                        byte[] data = moDP.getData();
                        // Byte 16 is read as an unsigned length, and that many bytes from offset
                        // 16 are logged in hex. With 0x1B there, 27 bytes are shown, starting with
                        // the length byte itself. The largest value, 255, stays well inside the
                        // buffer.
                        int len = data[16] & 0xff;
                        byte[] buffer = new byte[len];
                        String data1 = "";
                        for (int i = 0; i < len; i++) {
                            buffer[i] = data[16 + i];
                            String b = Integer
                                    .toHexString(buffer[i] & 0xFF);
                            if (b.length() == 1) {
                                b = '0' + b;
                            }
                            data1 += b.toUpperCase() + " ";
                        }
                        MLog.i("applicationPort_Send", "===applicationPort_Send======main===" + data1);
                        // Either header byte equal to 204 (0xCC) marks a reply from the server or
                        // the IPport, and the command byte at offset 5 selects the handler.
                        if ((data[0] & 0xff) == 204 || (data[1] & 0xff) == 204) {
                            //*************IpPortByCC00数据透传接收*************************
                            int command = data[5] & 0xff;
                            switch (command) {
                                case 0xA3:
                                    Log.i("udpdata", "收到A3包");
                                    // The A3 status is at offset 13. Status 0 means registered.
                                    // Statuses 1–4 are distinct failures, and each one clears both
                                    // server login flags, so CheckNetwork stops sending A2, and
                                    // broadcasts code 4, 5, 7 or 14.
                                    int ip = (data[13] & 0xff);
                                    switch (ip) {
                                        case 0:
                                            Log.i("udpdata", "登录服务器成功");
                                            // Only with server control does server registration
                                            // count as the app being logged in and trigger
                                            // broadcast 3.
                                            if (sp.getBoolean("cb_server_control", false)) {
                                                pblvariables.islogin = true;
                                                intent.putExtra("data", 3);//登录服务器成功
                                                sendBroadcast(intent);
                                            }
                                            // Offsets 7–10 hold the gateway IP as the server sees
                                            // it, and offsets 11–12 hold its port, high byte
                                            // first. The high byte is masked after shifting
                                            // because bytes are signed: 0xC3 is -61, -61 << 8 is
                                            // -15616, and & 0xffff gives 49920. Adding a low byte
                                            // of 0x70 (112) gives 50032.
                                            int index = 7;
                                            byte[] gatewayIpByServer = new byte[4];
                                            for (int i = 0; i < gatewayIpByServer.length; i++) {
                                                gatewayIpByServer[i] = data[index + i];
                                            }
                                            pblvariables.gatewayIpByServer = gatewayIpByServer;
                                            pblvariables.isloginServerInfo = true;
                                            pblvariables.isloginServer = true;
                                            int temNumber = data[12] & 0xff;//低位
                                            pblvariables.PORT = ((data[11] << 8) & 0xffff) + temNumber;
                                            break;
                                        case 1:
                                            Log.i("udpdata", "MAC错误");
                                            pblvariables.isloginServer = false;
                                            pblvariables.isloginServerInfo = false;
                                            intent.putExtra("data", 4);//服务器MAC错误
                                            sendBroadcast(intent);
                                            break;
                                        case 2:
                                            Log.i("udpdata", "IPPORT离线");
                                            pblvariables.isloginServer = false;
                                            pblvariables.isloginServerInfo = false;
                                            intent.putExtra("data", 5);//IPport离线
                                            sendBroadcast(intent);
                                            break;
                                        case 3:
                                            Log.i("udpdata", "密码错误");
                                            pblvariables.isloginServer = false;
                                            pblvariables.isloginServerInfo = false;
                                            intent.putExtra("data", 7);//服务器密码错误
                                            sendBroadcast(intent);
                                            break;
                                        case 4:
                                            Log.i("udpdata", "IpPort版本过低");
                                            pblvariables.isloginServer = false;
                                            pblvariables.isloginServerInfo = false;
                                            intent.putExtra("data", 14);//IpPort版本过低
                                            sendBroadcast(intent);
                                        // Case 4 has no break and falls into default, which only
                                        // breaks, so the effect is the same as a break.
                                        default:
                                            break;
                                    }
                                    break;
                                case 0xa4:
                                    // A4 reports the IPport login result in byte 9, compared as a
                                    // signed byte. Status 1 is success. Statuses 0, 3, 4, 5 and 6
                                    // are failures that clear isloginIPportInfo, which stops
                                    // CheckNetwork's A5 retries, and broadcast 10, 7, 4, 9 and 11
                                    // respectively.
                                    Log.i("udpdataA4", "收到A4包,登录状态为： " + data[9]);
                                    if (data[9] == 1) {
                                        Log.i("udpdata", "登录ipport成功");
                                        Log.i("udpdata", "登录ipport成功,登录状态：" + data[9]);
                                        pblvariables.isloginIPport = true;
                                        pblvariables.islogin = true;
                                        intent.putExtra("data", 3);//登录IPport成功
                                        sendBroadcast(intent);
                                    } else if (data[9] == 3) {
                                        Log.i("udpdata", "登录ipport失败,登录状态：" + data[9]);
                                        pblvariables.isloginIPportInfo = false;
                                        intent.putExtra("data", 7);//登录IPport失败
                                        sendBroadcast(intent);
                                    } else if (data[9] == 4) {
                                        pblvariables.isloginIPportInfo = false;
                                        intent.putExtra("data", 4);
                                        sendBroadcast(intent);
                                        Log.i("udpdata", "登录ipport,登录状态：" + data[9]);
                                    } else if (data[9] == 5) {
                                        pblvariables.isloginIPportInfo = false;
                                        intent.putExtra("data", 9);
                                        sendBroadcast(intent);
                                        Log.i("udpdata", "登录ipport,登录状态：" + data[9]);
                                    } else if (data[9] == 0) {
                                        pblvariables.isloginIPportInfo = false;
                                        intent.putExtra("data", 10);
                                        sendBroadcast(intent);
                                        Log.i("udpdata", "登录ipport,登录状态：" + data[9]);
                                    } else if (data[9] == 6) {
                                        pblvariables.isloginIPportInfo = false;
                                        intent.putExtra("data", 11);
                                        sendBroadcast(intent);
                                        Log.i("udpdata", "登录ipport,登录状态：" + data[9]);
                                    } else {
                                        // Any other status is handled as an A4 forwarded by the
                                        // server. The packet's source address and port become the
                                        // gateway endpoint, and sendA5Num is reset so that
                                        // CheckNetwork gets ten fresh A5 attempts.
                                        Log.i("udpdata", "登录ipport,登录状态：" + data[9] + "  此A4包为server触发");
                                        Log.i("HostAddress-ip", moDP.getAddress().getHostAddress());
                                        Log.i("HostAddress-ip", moDP.getAddress().getAddress()[0] + "." + moDP.getAddress().getAddress()[1] + "." + moDP.getAddress().getAddress()[2] + "." + moDP.getAddress().getAddress()[3]);
                                        Log.i("HostAddress-port", moDP.getPort() + "");
                                        // Allocates the 4-byte address array on first use. An IPv4
                                        // source fills it exactly, while a longer IPv6 address
                                        // would have only its first four bytes copied.
                                        for (int i = 0; i < 4; i++) {
                                            if (pblvariables.gatewayIpByServer == null) {
                                                pblvariables.gatewayIpByServer = new byte[4];
                                            }
                                            if (pblvariables.gatewayIpByServer != null) {
                                                if (moDP.getAddress() != null)
                                                    pblvariables.gatewayIpByServer[i] = moDP.getAddress().getAddress()[i];
                                            }
                                        }
                                        pblvariables.PORT = moDP.getPort();
                                        pblvariables.sendA5Num = 0;
                                    }
                                    break;
                                case 0xA8:
                                    Log.i("udpdata", "收到A8包");
                                    break;
                                case 0xAA:
                                    Log.i("message", "bytes[7] = " + data[7] + "发送A9成功");
                                    // A byte 7 equal to 1 sets the matching confirmation flag, and
                                    // other values leave it unchanged, so here the flag only ever
                                    // goes from false to true.
                                    if ((data[7] & 0xff) == 1) {
                                        pblvariables.sendA9 = true;
                                    }
                                    break;
                                case 0xB3:
                                    Log.i("message", "bytes[7] = " + data[7] + "发送b2成功");
                                    if ((data[7] & 0xff) == 1) {
                                        pblvariables.sendB2 = true;
                                    }

                                    break;
                                case 0xAE:
                                    Log.i("message", "service 中接收到00AE，AD包发送成功！");
                                    // 0xAE replies are passed on whole, as CmdEvents, for
                                    // subscribers to interpret.
                                    EventBus.getDefault().post(new CmdEvent(data));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            //*******SubnetIdByF003接收指令集****************
                            int[] commands = {61443};
                            // Non-CC packets: 61443 is the only command given to checkByteArray,
                            // together with the IPport subnet and device IDs that LoadDataFromDB
                            // loaded from tbl_Network.
                            int len2 = data[16] & 0xff;
                            byte[] buff2 = new byte[len2];
                            for (int i = 0; i < len2; i++) {
                                buff2[i] = data[16 + i];
                            }
                            // udp_socket.check validates the length-prefixed frame that starts at
                            // byte 16 and is passed that length minus two. Only packets that pass
                            // are searched for a local-device reply, and every packet that passes
                            // also goes to handleIO.
                            boolean checksumLegal = udp_socket.check(buff2, len2 - 2);
                            if (checksumLegal) {
                                byte[] payload = PublicMethod.checkByteArray(data, commands, pblvariables.IpPort_subnetID, pblvariables.IpPort_deviceID);
                                // A non-null result is a 61443 reply from the configured IPport
                                // address. Its bytes 9–16 must then equal the eight configured MAC
                                // bytes, so a device with matching IDs but a different MAC is
                                // ignored.
                                if (payload != null) {
                                    //找出指令
                                    Log.i("isdevice", "收到f004包");
                                    //找出是否为本局域设备发的
                                    if (payload[9] == pblvariables.mac[0] && payload[10] == pblvariables.mac[1] &&
                                            payload[11] == pblvariables.mac[2] && payload[12] == pblvariables.mac[3] &&
                                            payload[13] == pblvariables.mac[4] && payload[14] == pblvariables.mac[5] &&
                                            payload[15] == pblvariables.mac[6] && payload[16] == pblvariables.mac[7]) {
                                        Log.i("isdevice", "判断第一次的值：" + pblvariables.islogin);
                                        Log.i("isdevice", "收到f004包1:  " + pblvariables.mac[0] + pblvariables.mac[1] + pblvariables.mac[2] + pblvariables.mac[3] + pblvariables.mac[4] + pblvariables.mac[5] + pblvariables.mac[6] + pblvariables.mac[7]);
                                        Log.i("isdevice", "收到f004包2:  " + payload[9] + payload[10] + payload[11] + payload[12] + payload[13] + payload[14] + payload[15] + payload[16]);
                                        // Only the first match, while the app is not logged in and
                                        // activitylife is set, switches to local mode.
                                        // CheckNetwork then stops querying and waits, and
                                        // broadcast 2 reports a local device. Setting islogin
                                        // keeps later replies from repeating this.
                                        if (!pblvariables.islogin && pblvariables.activitylife) {
                                            pblvariables.currentWlanDevice = true;
                                            pblvariables.currentNetworkMode = 0;
                                            pblvariables.sendToWlan = 1;
                                            Log.i("isdevice", "此局域网含有设备");
                                            pblvariables.islogin = true;
                                            Log.i("light", "此局域网含有设备" + pblvariables.islogin);
                                            intent.putExtra("data", 2);//说明局域网为真
                                            sendBroadcast(intent);
                                        }
                                    }
                                }
                                handleIO(data, moDP);
                            } else if ((len2) == 255) {
                                handleIO(data, moDP);
                            }
                        }
                    } else {
                        // A closed socket ends this thread for good, because only onCreate starts
                        // a receive thread.
                        Log.e("udpdata", "socket 被关闭" + pblvariables.isloginServer);
                        break;
                    }
                } catch (IOException e) {
                    Log.i(TAG, "接收发生异常" + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取控制器A2携带ipport信息注册
     *
     * @return
     */
    private byte[] getA2_Plus() {
        // Builds one of two extended A2 registrations and returns only that one. Both forms put
        // the password from offset 8 (four bytes before the MAC), the eight MAC bytes at 12–19,
        // and this app's own subnet and device IDs at 20–21.
        byte[] ipPortData = new byte[22];//不携带ClientID
        byte[] ipPortData1 = new byte[54];//携带ClientID

        ipPortData1[0] = (byte) 0xcc;
        ipPortData1[1] = (byte) 0xcc;
        ipPortData1[2] = (byte) 0x00;
        ipPortData1[3] = (byte) 0x38;
        ipPortData1[4] = (byte) 0x00;
        ipPortData1[5] = (byte) 0xa2;


        // Bytes 6 and 7 are 1 and 2 in the client-ID form, and 2 and 1 in the short form.
        ipPortData1[6] = (byte) 1;
        ipPortData1[7] = (byte) 0x02;

        for (int i = 0; i < pblvariables.Pwd.length; i++) {
            ipPortData1[i + 8] = pblvariables.Pwd[i];
        }
        for (int i = 0; i < pblvariables.mac.length; i++) {
            ipPortData1[i + 12] = pblvariables.mac[i];
        }
        ipPortData1[20] = (byte) MyApplication.CONST_SELF_SUBNET_ID;
        ipPortData1[21] = (byte) MyApplication.CONST_SELF_DEVICE_ID;
        Log.i("IpPort_subnetID", MyApplication.CONST_SELF_SUBNET_ID + "****" + MyApplication.CONST_SELF_DEVICE_ID);

        // A stored client ID adds 32 bytes at offsets 22–53, which fill the 54-byte array. An ID
        // shorter than 32 bytes makes the copy throw, and the exception surfaces in CheckNetwork,
        // whose catch ends that round.
        String id = sp.getString("clientID", null);      //默认值为空
        if (id != null && !id.equals("")) {
            Log.i("message", "sp获取的ClientID：" + id);
            byte[] data = id.getBytes();
            for (int i = 0; i < 32; i++) {
                ipPortData1[i + 22] = data[i];
            }
            return ipPortData1;
        } else {
            // Without a client ID the 22-byte form is built from scratch, and the 54-byte array
            // filled above is discarded.
            ipPortData[0] = (byte) 0xcc;
            ipPortData[1] = (byte) 0xcc;
            ipPortData[2] = (byte) 0x00;
            ipPortData[3] = (byte) 0x18;
            ipPortData[4] = (byte) 0x00;
            ipPortData[5] = (byte) 0xa2;
            ipPortData[6] = (byte) 0x02;
            ipPortData[7] = (byte) 0x01;

            for (int i = 0; i < pblvariables.Pwd.length; i++) {
                ipPortData[i + 8] = pblvariables.Pwd[i];
            }
            for (int i = 0; i < pblvariables.mac.length; i++) {
                ipPortData[i + 12] = pblvariables.mac[i];
            }
            ipPortData[20] = (byte) MyApplication.CONST_SELF_SUBNET_ID;
            ipPortData[21] = (byte) MyApplication.CONST_SELF_DEVICE_ID;

            return ipPortData;
        }
    }


    /**
     * A TimerTask that sends the same 7-byte A6 heartbeat as CheckNetwork through NetworkData,
     * whatever the current mode it logs.
     */
    class HeartTask extends TimerTask {
        @Override
        public void run() {
            Log.i("udpdata", "发送心跳包");
            Log.i("udpdata", "当前网络模式" + pblvariables.currentNetworkMode);
            byte[] heartBeat = new byte[7];
            heartBeat[0] = (byte) 0xcc;
            heartBeat[1] = (byte) 0xcc;
            heartBeat[2] = (byte) 0x00;
            heartBeat[3] = (byte) 0x09;
            heartBeat[4] = (byte) 0x00;
            heartBeat[5] = (byte) 0xA6;
            heartBeat[6] = (byte) 0x00;
            mUdpSocket.NetworkData(heartBeat);//udp数据透传
        }
    }

    /**
     * 加载最后保存的数据
     */
    private void LoadDataFromDB() {
        // The database file is chosen by the "name" preference, so each user has their own
        // tbl_Network. A missing preference passes null to OpenDatabaseChoose.
        String namesp = sp.getString("name", null);

        Log.i("checkthread", "启动LoadDataFromDB" + namesp);
        map = new HashMap<String, Object>();
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(namesp);
        // Only the first row is used. The map key "ip_port_mac" differs in case from the column
        // name, and CheckNetwork reads the map key.
        Cursor cursor = db.query("tbl_Network", new String[]{"password", "domain_name", "subnetID", "deviceID", "iP_port_mac", "priority", "celluar_data_switch", "serverIP", "house_name"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            map.clear();
            map.put("password", cursor.getString(0));//密码
            map.put("domain_name", cursor.getString(1));//域名
            map.put("subnetID", cursor.getInt(2));//子网ID
            map.put("deviceID", cursor.getInt(3));//设备ID
            map.put("ip_port_mac", cursor.getString(4));//IPport-Mac
            map.put("priority", cursor.getInt(5));//首选网络模式
            map.put("celluar_data_switch", cursor.getInt(6));//蜂窝数据开关
            map.put("serverIP", cursor.getString(7));//服务器IP
            map.put("house_name", cursor.getString(8));//户型名字
            // Subnet and device IDs are narrowed to bytes that keep the low 8 bits, so 200 becomes
            // (byte) -56 and the same bits are sent.
            int sub = map.get("subnetID") != null ? (int) map.get("subnetID") : 0;
            int dev = map.get("deviceID") != null ? (int) map.get("deviceID") : 0;

            Log.i("checkthread", "serverIP " + cursor.getString(7));
            pblvariables.IpPort_subnetID = (byte) sub;
            pblvariables.IpPort_deviceID = (byte) dev;
            // Only the value 1 lets CheckNetwork use mobile data; any other value disables it.
            if (cursor.getInt(6) == 1) {
                pblvariables.isCanMobileNetwork = true;
            } else {
                pblvariables.isCanMobileNetwork = false;
            }
            // The password is encoded with the platform default charset, and CheckNetwork and
            // getA2_Plus copy these bytes into the login packets.
            pblvariables.Pwd = ((String) map.get("password")).getBytes();
            pblvariables.server_ip = cursor.getString(7);
        } else {
            // With no row, defaults keep later code running: empty strings, priority 2 (the domain
            // route), mobile data off and IDs 0. Here subnetID and deviceID are stored in the map
            // as empty strings rather than integers.
            map.clear();
            map.put("password", "");
            map.put("domain_name", "");
            map.put("subnetID", "");
            map.put("deviceID", "");
            map.put("ip_port_mac", "");
            map.put("priority", 2);
            map.put("celluar_data_switch", 0);
            map.put("serverIP", "");
            map.put("house_name", "");

            map.get("subnetID");
            map.get("deviceID");

            pblvariables.IpPort_subnetID = (byte) 0;
            pblvariables.IpPort_deviceID = (byte) 0;
            pblvariables.isCanMobileNetwork = false;
            pblvariables.Pwd = "".getBytes();
            pblvariables.server_ip = "";
        }
        cursor.close();
        db.close();
    }

    /**
     * 加载数据库中保存的传感器信息
     */
    private void LoadSensorFromDB() {
        // Sensors come from the database opened without a name, unlike the network settings and
        // the alarm log, which use the per-user database.
        SQLiteDatabase db = new myDB().OpenDatabase();
        // Ordered by RoomID, so sensorList keeps sensors grouped by room.
        Cursor cursor = db.query("tbl_Sensor", new String[]{"SubnetID", "DeviceID", "Channel", "Condition", "SensorRemark", "SensorID", "RoomID"}, null, null, null, null, "RoomID");
        String str = null;
        HashSet<String> set = new HashSet<String>();
        // With no rows, the list and the address arrays keep their previous contents, which are
        // empty on first load.
        if (cursor.moveToFirst()) {
            sensorList.clear();
            for (int i = 0; i < cursor.getCount(); i++) {
                SensorInfo item = new SensorInfo();
                item.setSubnetID(cursor.getInt(0));
                item.setDeviceID(cursor.getInt(1));
                item.setChannel(cursor.getInt(2));
                item.setCondition(cursor.getInt(3));
                item.setStr_remark(cursor.getString(4));
                item.setSensorID(cursor.getInt(5));
                item.setRoomID(cursor.getInt(6));
                // The set keeps one "subnet+device" key per sensor source, so sensors that share a
                // device give one filter entry: rows (1,10), (1,10) and (2,5) give two.
                str = item.getSubnetID() + "+" + item.getDeviceID();
                set.add(str);
                sensorList.add(item);
                cursor.moveToNext();
            }
            subnetIDbyte = new byte[set.size()];
            deviceIDbyte = new byte[set.size()];

            int k = 0;
            // HashSet order is unspecified, but both arrays are written at the same k, so each
            // subnet stays paired with its device.
            for (String string : set) {
                String[] ss = string.split("\\+");
                subnetIDbyte[k] = (byte) IntUtils.parseInt(ss[0]);
                deviceIDbyte[k] = (byte) IntUtils.parseInt(ss[1]);
                k++;
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * 解析传感器信息
     *
     * @param bytes
     */
    private void ResolveSensor(byte[] bytes) {
        // Limits alarms per source. A packet from the same subnet and device as the previous one
        // is processed only if more than 300 ms have passed since the last alarm, while a packet
        // from another device is always processed. With an alarm at t, a repeat at t+200 ms is
        // dropped and one at t+400 ms is checked. time changes only when an alarm is recorded, so
        // repeats that raise no alarm pass once 300 ms have gone by.
        if (sensor_sub == bytes[1] && sensor_dev == bytes[2]) {
            if (System.currentTimeMillis() - time > 300) {
                ResolveSensorToDevice(bytes);
            }
        } else {
            ResolveSensorToDevice(bytes);
        }
        // The source is recorded whether or not the packet was processed, so the comparison is
        // always against the packet immediately before.
        sensor_sub = bytes[1];
        sensor_dev = bytes[2];
    }

    /**
     * 解析传感器信息到设备
     *
     * @param bytes
     */
    private void ResolveSensorToDevice(byte[] bytes) {
        // Checks every sensor belonging to the packet's source. Byte 9 gives the channel count n,
        // and the state of channel c is read at 9 + n + c, so n = 4 and channel 2 read byte 15.
        // The channel must not exceed n, which keeps the index inside the reported block. A state
        // that differs from the sensor's Condition counts as an alarm, and one packet can raise
        // alarms for several sensors, each stored as its own row.
        for (int i = 0; i < sensorList.size(); i++) {
            int subnetid = sensorList.get(i).getSubnetID();
            int deviceid = sensorList.get(i).getDeviceID();
            int channel = sensorList.get(i).getChannel();
            if (((bytes[1] & 0xff) == subnetid) && ((bytes[2] & 0xff) == deviceid)
                    && (channel <= (bytes[9] & 0xff)) &&
                    (bytes[9 + (bytes[9] & 0xff) + channel] & 0xff) != sensorList.get(i).getCondition()) {
                System.out.println("警报");
                // time feeds ResolveSensor's 300 ms repeat check.
                time = System.currentTimeMillis();
                saveToDB(time, sensorList.get(i).getRoomID(), sensorList.get(i).getStr_remark());
            }
        }
    }

    /**
     * 保存警报信息
     *
     * @param time
     * @param roomId
     * @param str_remark
     */
    private void saveToDB(long time, int roomId, String str_remark) {
        // Appends one row to tbl_SensorMsgLog in the per-user database chosen by the "name"
        // preference, holding the alarm time in epoch milliseconds, the sensor's room and its
        // remark. The database is opened and closed for each alarm.
        String namesp = sp.getString("name", null);
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(namesp);
        ContentValues cv = new ContentValues();
        cv.put("time", time);
        cv.put("RoomID", roomId);
        cv.put("SensorRemark", str_remark);
        db.insert("tbl_SensorMsgLog", null, cv);
        db.close();
    }

    /**
     * Returning null refuses binding, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
