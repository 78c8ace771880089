/*
 * Keeps or tests only printable ASCII characters, space through tilde (0x20 to 0x7e).
 */
package caro.automation.setting.wifidevice.Utils;

public class RegexManger {

	public String REGEX = "[\\x20-\\x7e]";
	public String REGEX_F = "^[\\x20-\\x7e]*$";

	public String getAcsii(String s) {
		if (s == null)
			return "";

		String os = "";
		for (int i = 0; i < s.length(); i++) {
			String ch = String.valueOf(s.charAt(i));
			if (ch.matches(REGEX)) {
				os += ch;
			}
		}
		return os;
	}

	public boolean isAcsii(String s) {
		if (s == null)
			return true;
		// The anchored pattern means every character must be printable ASCII; the empty string
		// passes.
		return s.matches(REGEX_F);
	}
}
