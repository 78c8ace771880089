package caro.automation.setup;

/**
 * Holds a language name and whether it is checked, as a plain mutable pair with getters and
 * setters.
 */
public class Language {
	String langunge;
	boolean isChecked;

	public String getLan() {
		return langunge;
	}

	public void setLan(String langunge) {
		this.langunge = langunge;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
