/*
 * Encodes one network address as a 6-byte buffer, with the IP bytes at offsets 0 to 3 and the
 * Utility.toLH port bytes at 4 and 5. The argument constructor and both setters rewrite their
 * slice of buf at once.
 */
package caro.automation.entity.p2p;

import caro.automation.utils.Utility;

public class ADDR_INFO {
	byte[] dwIp;
	short nPort;
	
	// 6字节: 4字节IP + 2字节端口
	private byte[] buf = new byte[6]; 
	
	public ADDR_INFO() {
		
	}
	
	public ADDR_INFO(byte[] dwIp, short nPort) {
		this.dwIp = dwIp;
		this.nPort = nPort;
		System.arraycopy(dwIp, 0, buf, 0, dwIp.length);
		byte[] pport = Utility.toLH(nPort);
		System.arraycopy(pport, 0, buf, 4, pport.length);
	}
	
	/**
	 * Decodes a 6-byte slice into a new object and leaves the receiver unchanged, so any instance
	 * can act as the factory.
	 */
	public ADDR_INFO getADDR_INFO(byte[] buf) {
		byte[] p = new byte[4];
		System.arraycopy(buf, 0, p, 0, p.length);
		int pport = Utility.byte2Short(buf, 4);
		
		for(byte i=0;i<p.length;i++) {
			p[i] &=0xff;
		}
		
		short nPort = (short) (pport &0xffff);
		
		return new ADDR_INFO(p, nPort);
	}

	public byte[] getDwIp() {
		return dwIp;
	}

	public void setDwIp(byte[] dwIp) {
		this.dwIp = dwIp;
		System.arraycopy(dwIp, 0, buf, 0, dwIp.length);
	}

	public short getnPort() {
		return nPort;
	}

	public void setnPort(short nPort) {
		this.nPort = nPort;
		byte[] pport = Utility.toLH(nPort);
		System.arraycopy(pport, 0, buf, 4, pport.length);
	}

	public byte[] getBuf() {
		return buf;
	}
	
}
