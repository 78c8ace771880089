// Stand-in for the devices' answers that the room editor asks for: the audio module's version (0xEFFD).
package standin;

/**
 * 0xEFFD (no content) asks a device for its version text. Reply 0xEFFE: the device's Device.values "version" (default
 * "TIS-AUDIO-G4 V2.05"), ASCII, zero-padded to 22 bytes (the app reads frame bytes 9..30).
 */
public class OpsModify {

	public static final String DEFAULT_VERSION = "TIS-AUDIO-G4 V2.05";

	static {
		DeviceStandIn.on(0xEFFD, new DeviceStandIn.Handler() {
			public byte[] reply(DeviceStandIn.Device d, byte[] content) {
				Object version = d.values.get("version");
				byte[] text = (version == null ? DEFAULT_VERSION : version.toString()).getBytes();
				byte[] reply = new byte[22];
				System.arraycopy(text, 0, reply, 0, Math.min(text.length, reply.length));
				return reply;
			}
		});
	}
}
