/*
 * Serialises one peer record into a 57-byte buffer: the user name at 0 to 15, five address slots
 * at 16 to 45, the count at 46, the external address at 47 to 52 and the float time at 53 to 56.
 * The argument constructor and each setter copy their field into buf straight away. getPEER_INFO
 * parses the same layout back into a new object, which P2PMessage embeds at offset 5 of its own
 * buffer.
 */
package caro.automation.entity.p2p;

import caro.automation.utils.Utility;

public class PEER_INFO {
	// 16字节
	byte[] szUserName = new byte[16];

	// 30字节 内部地址(最多5个)
	ADDR_INFO[] addr;

	// 1字节 地址个数
	byte AddrNum;

	// 6字节 P2P外部地址
	ADDR_INFO p2pAddr; // 包含端口号

	// 4字节 最后一次更新有效时间
	float dwLastActiveTime;

	private byte[] buf = new byte[57];

	public PEER_INFO() {

	}

	public PEER_INFO(byte[] szUserName, ADDR_INFO[] addr, byte addrNum, ADDR_INFO p2pAddr, float dwLastActiveTime) {
		this.szUserName = szUserName;
		this.addr = addr;
		this.AddrNum = addrNum;
		this.p2pAddr = p2pAddr;
		this.dwLastActiveTime = dwLastActiveTime;

		// Names shorter than 16 bytes are zero-padded through this scratch array; a longer name
		// makes arraycopy throw IndexOutOfBoundsException.
		byte[] userNameByte = new byte[16];
		System.arraycopy(this.szUserName, 0, userNameByte, 0, this.szUserName.length);
		System.arraycopy(userNameByte, 0, buf, 0, userNameByte.length);
		int times = 0;
		// Each address goes at 16 plus 6 times its index, and writing stops at the first null,
		// leaving later slots untouched; addrNum is stored separately and is not checked against
		// how many were written.
		for (ADDR_INFO arr : addr) {
			if (arr != null) {
				byte[] ap = arr.getBuf();
				System.arraycopy(ap, 0, buf, times * ap.length + 16, ap.length);
			} else {
				break;
			}
			times++;
		}

		buf[46] = addrNum;

		byte[] pp = p2pAddr.getBuf();
		System.arraycopy(pp, 0, buf, 47, pp.length);

		// The time is stored as its IEEE-754 bit pattern, converted by Utility.toLH.
		byte[] fp = Utility.toLH(Float.floatToIntBits(dwLastActiveTime));
		System.arraycopy(fp, 0, buf, 53, fp.length);

	}

	public byte[] getSzUserName() {
		return szUserName;
	}

	public void setSzUserName(byte[] szUserName) {

		this.szUserName = szUserName;
		byte[] userNameByte = new byte[16];
		System.arraycopy(szUserName, 0, userNameByte, 0, szUserName.length);
		System.arraycopy(userNameByte, 0, buf, 0, userNameByte.length);
	}

	public ADDR_INFO[] getAddr() {
		return addr;
	}

	public void setAddr(ADDR_INFO[] addr) {
		this.addr = addr;

		int times = 0;
		for (ADDR_INFO arr : addr) {
			if (arr != null) {
				byte[] ap = arr.getBuf();
				System.arraycopy(ap, 0, buf, times * ap.length + 16, ap.length);
			} else {
				break;
			}
			times++;
		}
	}

	public byte getAddrNum() {
		return AddrNum;
	}

	public void setAddrNum(byte addrNum) {
		this.AddrNum = addrNum;
		buf[46] = addrNum;
	}

	public ADDR_INFO getP2pAddr() {
		return p2pAddr;
	}

	public void setP2pAddr(ADDR_INFO p2pAddr) {
		this.p2pAddr = p2pAddr;
		byte[] pp = p2pAddr.getBuf();
		System.arraycopy(pp, 0, buf, 47, pp.length);
	}

	public float getDwLastActiveTime() {
		return dwLastActiveTime;
	}

	public void setDwLastActiveTime(float dwLastActiveTime) {
		this.dwLastActiveTime = dwLastActiveTime;
		byte[] fp = Utility.toLH(Float.floatToIntBits(dwLastActiveTime));
		System.arraycopy(fp, 0, buf, 53, fp.length);
	}
	
	public PEER_INFO getPEER_INFO(byte[] buf) {
		szUserName = new byte[16];
		System.arraycopy(buf, 0, this.szUserName, 0, 16);
		
		ADDR_INFO[] addr = new ADDR_INFO[5];
		
		byte[] add = new byte[30];
		System.arraycopy(buf, 16, add, 0, 30);
		// All five slots are decoded whatever AddrNum holds, so empty slots come back as zero-byte
		// ADDR_INFO objects rather than null.
		for(int i=0;i<5;i++) {
			ADDR_INFO adr = new ADDR_INFO();
			byte[] rp = new byte[6];
			System.arraycopy(add, i*6, rp, 0, 6);
			addr[i] = adr.getADDR_INFO(rp);
		}
		byte addNnum = buf[46];
		ADDR_INFO pP2pAddr = new ADDR_INFO();
		byte[] padd = new byte[6];
		System.arraycopy(buf, 47, padd, 0, 6);
		ADDR_INFO p2pAddr = pP2pAddr.getADDR_INFO(padd);
		
		float lastTime = Utility.byte2float(buf, 53);
		
		return new PEER_INFO(szUserName, addr, addNnum, p2pAddr, lastTime);
	}

	public byte[] getBuf() {
		return buf;
	}

}
