/*
 * Builds smart-bus frames and sends them over a shared DatagramSocket, optionally blocking until
 * the addressed device answers. Command methods go through sendAndWait → SendUDPBuffer →
 * BuildFrame and sendFrame. sendFrame either just routes the frame, or first registers a Waiter
 * with expect, then routes it and blocks in Waiter.await until ReplyWatcher, fed by EventBus,
 * fills the waiter in. mstrLocalIP, mWaiters and mWatcher are static, so all instances share one
 * sender address, one waiter list and one subscriber. A waiting call blocks its thread for up to
 * about a second per attempt.
 */
package caro.automation.udpsocket;

import android.content.Context;

import caro.automation.MyApplication;
import caro.automation.entity.command_parameters;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.publicunit.pblvariables;

import de.greenrobot.event.EventBus;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 组织并发送smart-bus数据包。只发送，不接收：共享socket的receive()属于UdpReceiveService的接收线程，
 * 需要等应答的方法通过EventBus上的CmdEvent看到应答（应答操作码 = 请求操作码 + 1）。
 *
 * 数据包：发送方IPv4(4) + "SMARTCLOUD" + 0xAA 0xAA，然后从第16字节起：
 * LEN(=11+附加数据长度)、源子网ID、源设备ID、源设备类型(2)、操作码(2，高位在前)、目标子网ID、目标设备ID、
 * 附加数据、CRC-16/XMODEM(LEN..附加数据，高位在前)。
 */
public class udp_socket {

	/**
	 * Port for LAN sends, server sends and the domain gateway; the IP-port gateway uses
	 * pblvariables.PORT instead.
	 */
	private final static int CONST_PORT = 6000;
	private final static int CONST_HEAD_LEN = 16;
	/**
	 * Ten bytes in the platform's default charset, filling header bytes 4 to 13, so the two 0xAA
	 * markers land at bytes 14 and 15.
	 */
	private final static byte[] CONST_HEAD_FLAG = "SMARTCLOUD".getBytes();
	private final static byte CONST_SELF_DEVICE_TYPE_H = (byte) 0xFF;
	private final static byte CONST_SELF_DEVICE_TYPE_L = (byte) 0xFE;
	/** 等待应答的最长时间，按小步轮询，期间mblnNeedCancelToWaitInUDPSocket置true则立即停止等待 */
	private final static int CONST_WAIT_REPLY_MS = 1000;
	/**
	 * 1000 / 20 gives at most 50 polls, so a cancel flag set during a wait is seen within about 20
	 * ms.
	 */
	private final static int CONST_WAIT_STEP_MS = 20;
	/** 局域网目标地址的配置（configed中的键），默认广播 */
	private final static String CONST_LAN_TARGET_KEY = "lanTargetIP";
	private final static String CONST_LAN_TARGET_DEFAULT = "255.255.255.255";

	/**
	 * Cached by the first constructor and refreshed by any later GetLocalIP call. A null value
	 * means no IPv4 address was found, and the header then carries four zero bytes.
	 */
	private static String mstrLocalIP;
	/**
	 * CopyOnWriteArrayList lets ReplyWatcher iterate while senders on other threads add and remove
	 * waiters, without locking and without ConcurrentModificationException.
	 */
	private static final List<Waiter> mWaiters = new CopyOnWriteArrayList<Waiter>();
	/**
	 * Created and registered by the first wait, then kept registered for the rest of the process.
	 */
	private static ReplyWatcher mWatcher;

	private DatagramSocket moSocket;

	public udp_socket(DatagramSocket socket) {
		moSocket = socket;
		// Only the first instance looks the address up; later instances reuse the static value.
		if (mstrLocalIP == null) {
			GetLocalIP();
		}
	}

	public DatagramSocket GetUDPSocket() {
		return moSocket;
	}

	/** 本机IPv4地址（第一个非回环地址），没有时返回null；同时更新包头中的发送方IP */
	public String GetLocalIP() {
		String ip = null;
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Keeps the first match in enumeration order but finishes the loops. With
					// several interfaces up, the one used depends on the order the platform lists
					// them.
					if (ip == null && !address.isLoopbackAddress() && address instanceof Inet4Address) {
						ip = address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		// Overwrites the cache even with null, so a lookup that finds nothing clears an earlier
		// address.
		mstrLocalIP = ip;
		return ip;
	}

	/** 校验f[0..n-1]的CRC-16/XMODEM是否等于f[n]、f[n+1]（高位在前）；长度不够时返回false */
	public static boolean check(byte[] f, int n) {
		// Rejects arrays too short to hold both CRC bytes after n bytes, for example a 5-byte
		// array with n = 4.
		if (f == null || n < 0 || n + 2 > f.length) {
			return false;
		}
		int crc = crc16(f, 0, n);
		// crc16 masks its result to 16 bits, so crc >> 8 is at most 0xFF and compares exactly with
		// the unsigned byte.
		return (f[n] & 0xff) == (crc >> 8) && (f[n + 1] & 0xff) == (crc & 0xff);
	}

	private static int crc16(byte[] b, int off, int n) {
		// Bitwise CRC with polynomial 0x1021 and start value 0. Each byte is XORed into the high
		// byte and shifted out MSB first eight times. The mask after each byte keeps the value at
		// 16 bits before the next byte.
		int crc = 0;
		for (int i = off; i < off + n; i++) {
			crc ^= (b[i] & 0xff) << 8;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xffff;
		}
		return crc;
	}

	/** 自己接收到的数据包：校验通过就像UdpReceiveService一样发布为CmdEvent */
	public void ProcessUDPPackets(byte[] buf) {
		if (buf == null || buf.length <= CONST_HEAD_LEN) {
			return;
		}
		// LEN counts from its own byte through both CRC bytes, so the CRC covers len - 2 bytes.
		// For example, LEN 13 (two data bytes) checks 11 bytes against frame bytes 11 and 12.
		int len = buf[CONST_HEAD_LEN] & 0xff;
		// copyOfRange pads with zeros instead of throwing when LEN runs past the buffer. LEN 0
		// gives an empty frame, which check rejects because n is -2.
		byte[] frame = Arrays.copyOfRange(buf, CONST_HEAD_LEN, CONST_HEAD_LEN + len);
		if (check(frame, len - 2)) {
			// Posts the whole received buffer, header included, not just the frame that was
			// checked.
			EventBus.getDefault().post(new CmdEvent(buf));
		}
	}

	/* ************************ 原样发送的数据包 ************************ */

	/** 发给服务器（CC包），端口6000 */
	public void senddatatoserver(byte[] pkt, String serverIp) {
		try {
			// Any failure, including a name that can't be resolved, is swallowed, and the caller
			// gets no result.
			send(pkt, InetAddress.getByName(serverIp), CONST_PORT);
		} catch (Exception e) {
		}
	}

	/** 发给经服务器找到的IP-port网关（A3/A4中得到的IP和端口） */
	public void NetworkData(byte[] pkt) {
		// Sent exactly as given, with no header or CRC added. An address that isn't 4 or 16 bytes
		// makes sendTo return false quietly.
		sendTo(pkt, pblvariables.gatewayIpByServer, pblvariables.PORT);
	}

	/** 发给域名解析出的网关，端口6000 */
	public void sendDomain(byte[] pkt) {
		sendTo(pkt, pblvariables.gatewayIpByOneway, CONST_PORT);
	}

	/* ************************ smart-bus数据包 ************************ */

	/**
	 * 组包并按当前网络模式发送：sendToWlan==1或模式0发到局域网目标地址，模式1发到服务器给出的网关，
	 * 模式2发到域名网关。content可为null，取前len个字节。blnWaitReply为true时等待该设备的应答(op+1)。
	 */
	public boolean SendUDPBuffer(byte[] content, short len, int op, byte sub, byte dev, boolean blnWaitReply) {
		// A short content array leaves the remaining data bytes zero-filled, and a negative len is
		// treated as 0 in BuildFrame.
		return sendFrame(BuildFrame(content, len, op, sub, dev), op, sub, dev, blnWaitReply, false);
	}

	/** 同SendUDPBuffer，但只发到局域网（设备设置，设备在本地网络中） */
	public boolean SendUDPBuffer2(byte[] content, short len, int op, byte sub, byte dev, boolean blnWaitReply) {
		return sendFrame(BuildFrame(content, len, op, sub, dev), op, sub, dev, blnWaitReply, true);
	}

	private byte[] BuildFrame(byte[] content, int len, int op, byte sub, byte dev) {
		if (len < 0) {
			len = 0;
		}
		// Total size is the 16 header bytes plus LEN; for example, 4 data bytes give 16 + 15 = 31
		// bytes.
		byte[] buf = new byte[CONST_HEAD_LEN + 11 + len];
		byte[] ip = localIPBytes();
		System.arraycopy(ip, 0, buf, 0, 4);
		System.arraycopy(CONST_HEAD_FLAG, 0, buf, 4, CONST_HEAD_FLAG.length);
		buf[14] = (byte) 0xAA;
		buf[15] = (byte) 0xAA;
		int i = CONST_HEAD_LEN;
		// LEN is a single byte, so the data must be at most 244 bytes for 11 + len to fit.
		buf[i] = (byte) (11 + len);
		buf[i + 1] = (byte) MyApplication.CONST_SELF_SUBNET_ID;
		buf[i + 2] = (byte) MyApplication.CONST_SELF_DEVICE_ID;
		buf[i + 3] = CONST_SELF_DEVICE_TYPE_H;
		buf[i + 4] = CONST_SELF_DEVICE_TYPE_L;
		// Opcode high byte first: 0xE3E0 is written as 0xE3, 0xE0.
		buf[i + 5] = (byte) (op >> 8);
		buf[i + 6] = (byte) op;
		buf[i + 7] = sub;
		buf[i + 8] = dev;
		if (content != null) {
			System.arraycopy(content, 0, buf, i + 9, Math.min(len, content.length));
		}
		// The CRC covers 9 + len bytes starting at LEN and is appended high byte first, which is
		// the layout check expects.
		int crc = crc16(buf, i, 9 + len);
		buf[i + 9 + len] = (byte) (crc >> 8);
		buf[i + 10 + len] = (byte) crc;
		return buf;
	}

	private static byte[] localIPBytes() {
		try {
			if (mstrLocalIP != null) {
				return InetAddress.getByName(mstrLocalIP).getAddress();
			}
		} catch (Exception e) {
		}
		// Four zero bytes when no address is cached or the cached text can't be parsed.
		return new byte[4];
	}

	private boolean sendFrame(byte[] frame, int op, byte sub, byte dev, boolean blnWaitReply, boolean blnLanOnly) {
		// With the cancel flag already set, the frame is still sent but nothing waits, so the
		// result only reflects the send.
		if (!blnWaitReply || pblvariables.mblnNeedCancelToWaitInUDPSocket) {
			return route(frame, blnLanOnly);
		}
		// The waiter is registered before sending, so a reply that arrives right after the send is
		// not missed.
		Waiter waiter = expect(op + 1, sub, dev);
		try {
			// A failed send skips the wait. finally removes the waiter on every path, so no later
			// event completes a finished sender.
			return route(frame, blnLanOnly) && waiter.await();
		} finally {
			mWaiters.remove(waiter);
		}
	}

	private boolean route(byte[] frame, boolean blnLanOnly) {
		// The LAN-only flag and sendToWlan take precedence over the mode. Any mode other than 0 or
		// 1 goes to the domain gateway.
		if (blnLanOnly || pblvariables.sendToWlan == 1 || pblvariables.currentNetworkMode == 0) {
			try {
				return send(frame, LanTarget(), CONST_PORT);
			} catch (Exception e) {
				return false;
			}
		} else if (pblvariables.currentNetworkMode == 1) {
			return sendTo(frame, pblvariables.gatewayIpByServer, pblvariables.PORT);
		} else {
			return sendTo(frame, pblvariables.gatewayIpByOneway, CONST_PORT);
		}
	}

	private static InetAddress LanTarget() throws Exception {
		String ip = CONST_LAN_TARGET_DEFAULT;
		if (MyApplication.GetApp() != null) {
			// Read on every send, so a changed lanTargetIP takes effect at once; with no
			// application object the default is kept.
			ip = MyApplication.getAppContext().getSharedPreferences("configed", Context.MODE_PRIVATE)
					.getString(CONST_LAN_TARGET_KEY, CONST_LAN_TARGET_DEFAULT);
		}
		return InetAddress.getByName(ip);
	}

	private boolean sendTo(byte[] pkt, byte[] ip, int port) {
		try {
			return send(pkt, InetAddress.getByAddress(ip), port);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean send(byte[] pkt, InetAddress address, int port) {
		try {
			// true only means the datagram was handed to the socket. UDP doesn't confirm delivery;
			// only a waited-for reply shows the device got it.
			moSocket.send(new DatagramPacket(pkt, pkt.length, address, port));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 发送op，需要等待时等待该设备的应答(op+1)；blnRetry为true时第一次没有应答再发一次 */
	private boolean sendAndWait(int op, byte[] content, byte sub, byte dev, boolean blnWaitReply, boolean blnRetry) {
		int len = content == null ? 0 : content.length;
		boolean blnOK = SendUDPBuffer(content, (short) len, op, sub, dev, blnWaitReply);
		// Retries only waited sends that failed, and the retry also waits. The worst case is two
		// sends and about two seconds of blocking. Without waiting, a false result is a send
		// failure and is not retried.
		if (!blnOK && blnWaitReply && blnRetry && !pblvariables.mblnNeedCancelToWaitInUDPSocket) {
			blnOK = SendUDPBuffer(content, (short) len, op, sub, dev, true);
		}
		return blnOK;
	}

	/* ************************ 等待应答 ************************ */

	/** 接收线程发布的CmdEvent经过这里，唤醒等待该应答的发送者 */
	public static class ReplyWatcher {
		public void onEvent(CmdEvent event) {
			// One event can complete several waiters; two senders waiting on the same device and
			// opcode both wake on one reply.
			for (Waiter waiter : mWaiters) {
				// waiter.op holds the reply opcode, so op - 1 passes the request opcode. Any
				// non-null array returned becomes the waiter's reply.
				byte[] frame = PublicMethod.checkByteArray(event.getCmd(), new int[] { waiter.op - 1 },
						waiter.sub, waiter.dev);
				if (frame != null) {
					waiter.reply = frame;
					// reply is written before countDown, so the woken sender sees it. A later
					// matching event only overwrites it.
					waiter.latch.countDown();
				}
			}
		}
	}

	private static class Waiter {
		final int op;
		final byte sub;
		final byte dev;
		final CountDownLatch latch = new CountDownLatch(1);
		/**
		 * Written on the thread delivering the event and read on the sender's thread, also after a
		 * timeout, hence volatile.
		 */
		volatile byte[] reply;

		Waiter(int op, byte sub, byte dev) {
			this.op = op;
			this.sub = sub;
			this.dev = dev;
		}

		boolean await() {
			try {
				// Waits in 20 ms slices and checks the cancel flag between them; a cancel at 300
				// ms ends the wait at the next slice boundary.
				for (int t = 0; t < CONST_WAIT_REPLY_MS && !pblvariables.mblnNeedCancelToWaitInUDPSocket; t += CONST_WAIT_STEP_MS) {
					if (latch.await(CONST_WAIT_STEP_MS, TimeUnit.MILLISECONDS)) {
						return true;
					}
				}
			} catch (InterruptedException e) {
			}
			// Also succeeds when the reply was stored just after the last slice timed out, or
			// before an interrupt.
			return reply != null;
		}
	}

	private static Waiter expect(int op, byte sub, byte dev) {
		// The lock only guards creating and registering mWatcher once. Adding the waiter needs no
		// lock, because the list is copy-on-write.
		synchronized (mWaiters) {
			if (mWatcher == null) {
				mWatcher = new ReplyWatcher();
				EventBus.getDefault().register(mWatcher);
			}
		}
		// Masking keeps the opcode in 16 bits, so a request of 0xFFFF waits for 0x0000.
		Waiter waiter = new Waiter(op & 0xffff, sub, dev);
		mWaiters.add(waiter);
		return waiter;
	}

	/* ************************ 灯光、风扇、窗帘 ************************ */

	/** 0x0031 单路调光：[通道, 亮度0-100, 运行时间高, 运行时间低]，应答0x0032 */
	public boolean SingleChannelControl(byte sub, byte dev, int ch, int level, int runTime,
			boolean blnWaitReply, boolean blnRetry) {
		// runTime is split high byte first, so 300 becomes 0x01, 0x2C. ch and level keep only
		// their low byte.
		return sendAndWait(0x0031, new byte[] { (byte) ch, (byte) level, (byte) (runTime >> 8), (byte) runTime },
				sub, dev, blnWaitReply, blnRetry);
	}

	/** 0x0033 读所有通道状态：无附加数据，等待应答0x0034 [通道数, 通道1亮度, 通道2亮度...] */
	public boolean ReadLightStatus(byte sub, byte dev, boolean blnWaitReply) {
		return sendAndWait(0x0033, null, sub, dev, blnWaitReply, false);
	}

	/** 0x0031 风扇档位（档位0-5作为通道亮度）：[通道, 档位, 运行时间高, 运行时间低]，应答0x0032 */
	public boolean FanGearsSingleChannelControl(byte sub, byte dev, int ch, int gear, int runTimeH, int runTimeL,
			boolean blnWaitReply, boolean blnRetry) {
		// Unlike SingleChannelControl, the caller passes the run-time bytes already split.
		return sendAndWait(0x0031, new byte[] { (byte) ch, (byte) gear, (byte) runTimeH, (byte) runTimeL },
				sub, dev, blnWaitReply, blnRetry);
	}

	/** 0x0031 单通道窗帘开到百分比：[通道, 百分比0-100, 运行时间高, 运行时间低]，应答0x0032 */
	public boolean curtainControlBySingleChannel(byte sub, byte dev, int percent, int ch, int runTime,
			boolean blnWaitReply, boolean blnRetry) {
		return sendAndWait(0x0031, new byte[] { (byte) ch, (byte) percent, (byte) (runTime >> 8), (byte) runTime },
				sub, dev, blnWaitReply, blnRetry);
	}

	/** 0x0033 读单通道窗帘位置：无附加数据，等待应答0x0034 [通道数, 通道1位置...] */
	public boolean curtainReadBySingleChannel(byte sub, byte dev, byte ch) {
		return sendAndWait(0x0033, null, sub, dev, true, false);
	}

	/** 0xE01C 通用开关：[开关号, 状态(0关/0xFF开)]，应答0xE01D */
	public boolean curtainControlByUniversalSwitch(byte sub, byte dev, int switchNo, int state) {
		return sendAndWait(0xE01C, new byte[] { (byte) switchNo, (byte) state }, sub, dev, false, false);
	}

	/** 0xE3E0 窗帘开关模块：[窗帘号, 动作(0停/1开/2关)]，应答0xE3E1 [窗帘号, 动作] */
	public boolean CurtainControlBySwitch(int sub, int dev, int curtainNo, int typeId,
			boolean blnWaitReply, boolean blnRetry) {
		return sendAndWait(0xE3E0, new byte[] { (byte) curtainNo, (byte) typeId }, (byte) sub, (byte) dev,
				blnWaitReply, blnRetry);
	}

	/** 0xE01C 电视/DVD按键（通用开关触发红外）：[按键号, 状态]，应答0xE01D */
	public boolean controlTVorDVD(byte sub, byte dev, byte key, byte onOff) {
		return sendAndWait(0xE01C, new byte[] { key, onOff }, sub, dev, false, false);
	}

	/** 场景中的灯：逐个0x0031 [通道, 亮度, 0, 0]，每个之后停DelayMillisecondAfterSend；全部发出才返回true */
	public boolean mySendLightCommands(command_parameters[] cmds, boolean blnWaitReply, boolean blnRetry,
			boolean blnStopOnFail, Object tag) {
		boolean blnAll = true;
		// Runs on the calling thread and sleeps between commands, so a scene blocks that thread
		// for the sum of its delays plus any waits.
		for (command_parameters cmd : cmds) {
			boolean blnOK = SingleChannelControl(cmd.SubnetID, cmd.DeviceID, cmd.Channel, cmd.Brightness, 0,
					blnWaitReply, blnRetry);
			// A failure is remembered even when sending goes on. With blnStopOnFail, the loop ends
			// before that command's delay.
			blnAll = blnAll && blnOK;
			if (!blnOK && blnStopOnFail) {
				break;
			}
			pause(cmd.DelayMillisecondAfterSend);
		}
		return blnAll;
	}

	/**
	 * 场景中的DIY命令（tbl_MoodCommand），按CommandType：1 场景 0x0002 [区号, 场景号]；2 序列 0x001A [区号, 序列号]；
	 * 3 通用开关 0xE01C [开关号, 0/0xFF]；4 单路 0x0031 [通道, 亮度, 时间(分), 时间(秒)]；5 窗帘开关 0xE3E0 [窗帘号, 动作]；
	 * 7 面板控制 0xE3D8 [类型, 值]；8 广播场景 0x0002 [255, 场景号]；9 广播通道 0x0031 [通道, 亮度, 时间(分), 时间(秒)]；
	 * 10 安保 0x0104 [区号, 模式, 参数3, 参数4]；11 音频 0x0218 [参数1..4]；12 UPB通道、13 UPB场景 0x201A [类型, 参数1..3]。
	 * 0（无效）和6（短信）不发送。
	 */
	public boolean mySendMutilCommands(command_parameters[] cmds, boolean blnWaitReply, boolean blnRetry,
			boolean blnStopOnFail, Object tag) {
		boolean blnAll = true;
		for (command_parameters cmd : cmds) {
			int op;
			byte[] content;
			// Narrowed to bytes here, so values over 255 keep only their low 8 bits; 300 becomes
			// 44.
			byte p1 = (byte) cmd.FirstParameter;
			byte p2 = (byte) cmd.SecondParameter;
			byte p3 = (byte) cmd.ThirdParameter;
			byte p4 = (byte) cmd.FourthParmeter;
			switch (cmd.CommandTypeID) {
			case 1:
				op = 0x0002;
				content = new byte[] { p1, p2 };
				break;
			case 2:
				op = 0x001A;
				content = new byte[] { p1, p2 };
				break;
			case 3:
				op = 0xE01C;
				// Any non-zero second parameter becomes 0xFF, so 1 and 100 both switch on.
				content = new byte[] { p1, (byte) (cmd.SecondParameter == 0 ? 0 : 0xFF) };
				break;
			case 4:
				op = 0x0031;
				content = new byte[] { p1, p2, p3, p4 };
				break;
			case 5:
				op = 0xE3E0;
				content = new byte[] { p1, p2 };
				break;
			case 7:
				op = 0xE3D8;
				content = new byte[] { p1, p2 };
				break;
			case 8:
				op = 0x0002;
				// Replaces the area with 255 and ignores FirstParameter.
				content = new byte[] { (byte) 0xFF, p2 };
				break;
			case 9:
				op = 0x0031;
				// Shifts the parameters: the second becomes the channel and the last data byte is
				// always 0.
				content = new byte[] { p2, p3, p4, 0 };
				break;
			case 10:
				op = 0x0104;
				content = new byte[] { p1, p2, p3, p4 };
				break;
			case 11:
				op = 0x0218;
				content = new byte[] { p1, p2, p3, p4 };
				break;
			case 12:
			case 13:
				op = 0x201A;
				// Types 12 and 13 share one opcode and are told apart by the type number sent as
				// the first data byte.
				content = new byte[] { (byte) cmd.CommandTypeID, p1, p2, p3 };
				break;
			default:
				// Skipped types neither count as failures nor wait their delay.
				continue;
			}
			boolean blnOK = sendAndWait(op, content, cmd.SubnetID, cmd.DeviceID, blnWaitReply, blnRetry);
			blnAll = blnAll && blnOK;
			if (!blnOK && blnStopOnFail) {
				break;
			}
			pause(cmd.DelayMillisecondAfterSend);
		}
		return blnAll;
	}

	private static void pause(int ms) {
		// A zero or negative delay skips sleeping.
		if (ms > 0) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
			}
		}
	}

	/* ************************ 空调、地暖 ************************ */

	/**
	 * 0xE0EE 空调控制，附加数据由调用者给出：旧协议8字节[开关, 制冷温度, 模式<<4|风速, 0x01, 制热温度, 自动温度, 除湿温度, 0]，
	 * 新协议9字节（前加空调号）。应答0xE0EF为当前状态。
	 */
	public boolean ACControl(byte sub, byte dev, byte[] content) {
		return sendAndWait(0xE0EE, content, sub, dev, false, false);
	}

	/** 0xE0EE 只改开关和温度：[开关, 温度, 0, 0x01, 温度, 温度, 0x10, 0]（温度作为各模式的设定温度） */
	public boolean ACControl(byte sub, byte dev, int onOff, int temp) {
		// onOff 1 with temp 24 gives [1, 24, 0, 1, 24, 24, 0x10, 0].
		return ACControl(sub, dev, new byte[] { (byte) onOff, (byte) temp, 0, 0x01, (byte) temp, (byte) temp, 0x10, 0 });
	}

	/** 0xE120 读温度单位：无附加数据，应答0xE121 [单位(0摄氏/1华氏)] */
	public boolean ReadACTempType(byte sub, byte dev) {
		return sendAndWait(0xE120, null, sub, dev, true, false);
	}

	/** 0xE124 读风速与模式表（旧协议）：无附加数据，应答0xE125 [风速数, 风速...; 第5字节模式数, 模式...] */
	public boolean ReadACFanSpeedAndModeTableOldProtocol(byte sub, byte dev) {
		return sendAndWait(0xE124, null, sub, dev, true, false);
	}

	/** 0xE124 读风速与模式表（新协议）：[空调号]，应答0xE125 [0xF8, 空调号, 风速标志4个, 模式标志5个] */
	public boolean ReadACFanSpeedAndModeTableNewProtocol(byte sub, byte dev, byte acNo) {
		return sendAndWait(0xE124, new byte[] { acNo }, sub, dev, true, false);
	}

	/** 0xE0EC 读空调状态（旧协议）：无附加数据，应答0xE0ED [开关, 制冷温度, 模式风速, 本地, 室温, 制热温度, 当前模式风速, 自动温度, 除湿温度] */
	public boolean ReadACCurrentTempOldProtocol(byte sub, byte dev) {
		return sendAndWait(0xE0EC, null, sub, dev, true, false);
	}

	/** 0xE0EC 读空调状态（新协议）：[空调号]，应答0xE0ED [0xF8, 空调号, 同旧协议的9个字段] */
	public boolean ReadACCurrentTempNewProtocol(byte sub, byte dev, byte acNo) {
		return sendAndWait(0xE0EC, new byte[] { acNo }, sub, dev, true, false);
	}

	/** 0x1900 读温度范围（旧协议）：无附加数据，应答0x1901 [制冷最低, 最高, 制热最低, 最高, 自动最低, 最高] */
	public boolean ReadACTempRangeOldProtocol(byte sub, byte dev) {
		return sendAndWait(0x1900, null, sub, dev, true, false);
	}

	/** 0x1900 读温度范围（新协议）：[空调号]，应答0x1901 [0xF8, 空调号, 同旧协议的6个字段] */
	public boolean ReadACTempRangeNewProtocol(byte sub, byte dev, byte acNo) {
		return sendAndWait(0x1900, new byte[] { acNo }, sub, dev, true, false);
	}

	/** 0x1944 读地暖状态：无附加数据，应答0x1945 [单位, 当前温度, 开关, -, 设定温度] */
	public boolean ReadFloorParams(byte sub, byte dev) {
		return sendAndWait(0x1944, null, sub, dev, true, false);
	}

	/** 0xA13E 读地暖温度限制：无附加数据，应答0xA13F [-, 最低, 最高, 使能, -] */
	public boolean ReadFloorLimit(byte sub, byte dev) {
		return sendAndWait(0xA13E, null, sub, dev, true, false);
	}

	/** 0xE3D8 面板控制：[类型(0x14地暖开关, 0x18地暖温度...), 值]，等待应答0xE3D9 [类型, 值] */
	public boolean PanelControl(byte sub, byte dev, int op, int value) {
		return sendAndWait(0xE3D8, new byte[] { (byte) op, (byte) value }, sub, dev, true, false);
	}

	/* ************************ 安保 ************************ */

	/** op(0x0104设置模式 / 0x010C报警等)：[区号, 参数1, 参数2, 参数3]，应答op+1 [区号, 参数1...] */
	public boolean SecurityCommand(int op, int sub, int dev, int area, int p1, int p2, int p3) {
		// Never waits, so any reply is seen only by other EventBus subscribers.
		return sendAndWait(op, new byte[] { (byte) area, (byte) p1, (byte) p2, (byte) p3 }, (byte) sub, (byte) dev,
				false, false);
	}

	/** op(0x011E读模式)：[区号]，应答op+1 [区号, 模式] */
	public boolean SecurityStatus(int op, int sub, int dev, int area) {
		return sendAndWait(op, new byte[] { (byte) area }, (byte) sub, (byte) dev, false, false);
	}

	/* ************************ 音乐 ************************ */

	/** 0x0218 音乐控制，附加数据由调用者给出：[命令, 参数1, 参数2, 参数3]（1 音源；3 FM；4 播放控制；5 音量；6 文件夹/歌曲） */
	public boolean OP0x0218(byte sub, byte dev, byte[] content) {
		return sendAndWait(0x0218, content, sub, dev, false, false);
	}

	/** 0x192E 文本命令（如"*S5PREVCHADJ\r"），附加数据为ASCII，应答0x192F为"#..."文本 */
	public boolean OP0x192E(byte sub, byte dev, byte[] content) {
		return sendAndWait(0x192E, content, sub, dev, false, false);
	}

	/** 0x0218 [4, 1, 0, 0] 上一首 */
	public boolean MusicPreSong(byte sub, byte dev) {
		return OP0x0218(sub, dev, new byte[] { 4, 1, 0, 0 });
	}

	/** 0x0218 [4, 2, 0, 0] 下一首 */
	public boolean MusicNextSong(byte sub, byte dev) {
		return OP0x0218(sub, dev, new byte[] { 4, 2, 0, 0 });
	}

	/** 0x0218 [4, 3, 0, 0] 播放当前 */
	public boolean MusicPlayCurrent(byte sub, byte dev) {
		return OP0x0218(sub, dev, new byte[] { 4, 3, 0, 0 });
	}

	/** 0x0218 [4, 5, 0, 0] 播放/暂停切换（[4, 4, 0, 0]为停止，由调用者直接发送） */
	public boolean MusicCanPlayOrPauseCurentSong(byte sub, byte dev) {
		return OP0x0218(sub, dev, new byte[] { 4, 5, 0, 0 });
	}

	/** 0x0218 [6, 文件夹号, 0, 歌曲号] 播放指定文件夹中的歌曲 */
	public boolean MusicPlayCurrentFolderNOAndSongNO(byte sub, byte dev, byte folder, byte song) {
		return OP0x0218(sub, dev, new byte[] { 6, folder, 0, song });
	}

	/** 0x0218 [5, 区号, 3, 音量衰减(0最大, 79静音)] 调音量 */
	public boolean MusicDebugVOL(byte sub, byte dev, byte vol, byte zone) {
		return OP0x0218(sub, dev, new byte[] { 5, zone, 3, vol });
	}

	/** 0x02E0 读音源的大包数：[音源(1 SD / 2 FTP)]，等待应答0x02E1 [音源, 大包数] */
	public boolean MusicReadTotalQTYofBigPackages(byte sub, int dev, byte source, boolean blnWaitReply, boolean blnRetry) {
		return sendAndWait(0x02E0, new byte[] { source }, sub, (byte) dev, blnWaitReply, blnRetry);
	}

	/** 收到0x02E1后读文件夹名列表：0x02E2 [音源, 包号1]，应答0x02E3 [-, -, 音源, 包号, 文件夹数+1, 每个文件夹:(序号, 长度, 名称(UTF-16, 长度-8字节), 8字节)] */
	public boolean MusicReadPlayList(byte[] reply, boolean blnWaitReply) {
		// Expects reply to start at LEN. Bytes 1 and 2 are the answering device's subnet and
		// device ID, so the request goes back to that device; byte 9 is the first data byte, the
		// source.
		return sendAndWait(0x02E2, new byte[] { reply[9], 1 }, reply[1], reply[2], blnWaitReply, false);
	}

	/** 0x02E4 读文件夹中歌曲的包数：[音源(1 SD / 2 FTP), 文件夹号]，应答0x02E5 [音源, 文件夹号, 包数] */
	public boolean musicReadQTYofSongs(int folder, byte source, byte sub, byte dev) {
		return sendAndWait(0x02E4, new byte[] { source, (byte) folder }, sub, dev, false, false);
	}

	/** 收到0x02E5后逐包读歌曲名：0x02E6 [音源, 文件夹号, 包号]，应答0x02E7 [-, -, 音源, 文件夹号, 包号, 歌曲数, -, -, 歌曲(长度, 名称)...] */
	public boolean MusicReadPlayListofSongs(byte[] reply, boolean blnWaitReply) {
		boolean blnAll = true;
		// reply[11] is the third data byte of 0x02E5 [source, folder, count]. A count of 3
		// requests packages 1, 2 and 3 in turn.
		int packages = reply[11] & 0xff;
		for (int i = 1; i <= packages && !pblvariables.mblnNeedCancelToWaitInUDPSocket; i++) {
			// The send is evaluated before && blnAll, so a failed package doesn't stop later
			// packages from being requested.
			blnAll = sendAndWait(0x02E6, new byte[] { reply[9], reply[10], (byte) i }, reply[1], reply[2],
					blnWaitReply, false) && blnAll;
		}
		return blnAll;
	}

	/** 0xE140 读FM频道：[区号1, 频道号]，等待应答0xE141 [-, 频道号, 频率(0.1MHz)高, 低, 名称(UTF-16, 20字符)] */
	public boolean ReadPlayListOfFM(byte sub, byte dev, int ch, boolean blnWaitReply, boolean blnRetry) {
		return sendAndWait(0xE140, new byte[] { 1, (byte) ch }, sub, dev, blnWaitReply, blnRetry);
	}

	/** 0x192E "*Z<区号>STATUS?\r" 读区状态，应答0x192F "#Z1,ON,SRCn,VOLnn..." */
	public boolean myMusicReadZoneStatus(byte sub, byte dev, byte zone) {
		return OP0x192E(sub, dev, zoneStatusCommand(zone));
	}

	/** 同myMusicReadZoneStatus并等待应答：返回一项{"TIME": 收到时间(ms), "STATUS": 应答文本}，没有应答返回null */
	public ArrayList<HashMap<String, Object>> MusicReadZoneStatus(byte sub, byte dev, boolean blnWaitReply, byte zone) {
		byte[] content = zoneStatusCommand(zone);
		if (!blnWaitReply || pblvariables.mblnNeedCancelToWaitInUDPSocket) {
			OP0x192E(sub, dev, content);
			return null;
		}
		// 0x192F is the request opcode plus one, registered before sending as sendFrame does.
		Waiter waiter = expect(0x192F, sub, dev);
		try {
			// Builds and routes the frame itself, with the mode-based route rather than LAN-only,
			// so the waiter exists before anything is sent.
			if (!route(BuildFrame(content, content.length, 0x192E, sub, dev), false) || !waiter.await()) {
				return null;
			}
		} finally {
			mWaiters.remove(waiter);
		}
		byte[] frame = waiter.reply;
		// The text sits between the 9 bytes before the data and the 2 CRC bytes; LEN 30 gives 19
		// characters starting at index 9. min covers a LEN larger than the array, and max covers a
		// negative count.
		int len = frame[0] & 0xff;
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The time the reply was handled here, not when the device sent it.
		map.put("TIME", Long.valueOf(System.currentTimeMillis()));
		map.put("STATUS", new String(frame, 9, Math.max(0, Math.min(len, frame.length) - 11)));
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(map);
		return list;
	}

	private static byte[] zoneStatusCommand(byte zone) {
		// zone is a byte, so it prints as a signed decimal number: zone 2 gives "*Z2STATUS?\r".
		// getBytes uses the platform default charset.
		return ("*Z" + zone + "STATUS?\r").getBytes();
	}
}
