/*
 * Carries a packet as the very array passed in; getCmd returns that reference uncopied.
 */
package caro.automation.entity.eventBus;

/**
 * 收到的一包数据（原始接收缓冲区，未截短），由UdpReceiveService发布
 */
public class CmdEvent {
	private byte[] cmd;

	public CmdEvent(byte[] cmd) {
		this.cmd = cmd;
	}

	public byte[] getCmd() {
		return cmd;
	}
}
