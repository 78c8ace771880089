/*
 * Builds a 62-byte message: a 4-byte sign at offsets 0 to 3, a type byte at 4, and the 57-byte
 * PEER_INFO buffer from 5 to 61. Constructors and setters copy each field into buf as it changes.
 * getP2PMessage reverses the layout by splitting a received buffer and passing the peer part to
 * PEER_INFO.getPEER_INFO.
 */
package caro.automation.entity.p2p;

public class P2PMessage {

	private byte[] buf = new byte[62];

	// 4字节 幻数标记
	byte[] nSign;

	// 1字节, 消息类型
	byte nMessageType;

	PEER_INFO peer;

	public P2PMessage() {

	}

	/**
	 * The sign defaults to four 0x0d bytes, written both to nSign and to buf.
	 */
	public P2PMessage(byte nMessageType, PEER_INFO peer) {
		this.nMessageType = nMessageType;
		this.peer = peer;
		nSign = new byte[] { 0x0d, 0x0d, 0x0d, 0x0d };
		byte[] ns = { 0x0d, 0x0d, 0x0d, 0x0d };
		System.arraycopy(ns, 0, buf, 0, ns.length);
		buf[4] = nMessageType;
		byte[] p = peer.getBuf();
		System.arraycopy(p, 0, buf, 5, p.length);
	}

	public P2PMessage(byte[] nSign, byte nMessageType, PEER_INFO peer) {
		this.nSign = nSign;
		this.nMessageType = nMessageType;
		this.peer = peer;
		byte[] ns = { 0x0d, 0x0d, 0x0d, 0x0d };
		System.arraycopy(nSign, 0, buf, 0, nSign.length);
		buf[4] = nMessageType;
		byte[] p = peer.getBuf();
		System.arraycopy(p, 0, buf, 5, p.length);
	}

	/**
	 * Widening the byte sign-extends it, so a type byte of 0x80 returns -128.
	 */
	public int getnMessageType() {
		return nMessageType;
	}

	public void setnMessageType(byte nMessageType) {
		this.nMessageType = nMessageType;
		buf[4] = nMessageType;
	}

	public byte[] getnSign() {
		return nSign;
	}

	public void setnSign(byte[] nSign) {
		this.nSign = nSign;
		System.arraycopy(nSign, 0, buf, 0, nSign.length);

	}
	
	/**
	 * Reads the layout that getBuf produces; only locals are assigned, so the receiver is not
	 * modified.
	 */
	public P2PMessage getP2PMessage(byte[] buf) {
		byte[] nSign = new byte[4];
		System.arraycopy(buf, 0, nSign, 0, 4);
		
		byte nMessageType = buf[4];
		PEER_INFO p = new PEER_INFO();
		
		
		byte[] nstrbuf = new byte[57];
		System.arraycopy(buf, 5, nstrbuf, 0, buf.length-5);
		PEER_INFO peer = p.getPEER_INFO(nstrbuf);
		
		return new P2PMessage(nSign, nMessageType, peer);
	}

	public PEER_INFO getPeer() {
		return peer;
	}

	public void setPeer(PEER_INFO peer) {
		this.peer = peer;
		byte[] p = peer.getBuf();
		System.arraycopy(p, 0, buf, 5, p.length);
	}

	public byte[] getBuf() {
		return buf;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
