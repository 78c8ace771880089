/*
 * Carries a socket reference and nothing else; the event never opens, closes or copies the socket.
 */
package caro.automation.entity.eventBus;

import java.net.DatagramSocket;

/**
 * UdpReceiveService重新取得共享socket后发布，订阅者据此重建udp_socket
 */
public class UpSocketEvent {
	private DatagramSocket socket;

	public UpSocketEvent(DatagramSocket socket) {
		this.socket = socket;
	}

	public DatagramSocket getSocket() {
		return socket;
	}
}
