/*
 * Holds three thresholds each for summer and winter, and getLevel sorts a reading into one of four
 * levels, 0 to 3, using the set chosen by the season flag.
 */
package caro.automation.utils.structutils;

public class MetersLevel {
	private int summer_level_1;
	private int summer_level_2;
	private int summer_level_3;

	private int winter_level_1;
	private int winter_level_2;
	private int winter_level_3;

	public int getSummer_level_1() {
		return summer_level_1;
	}

	public void setSummer_level_1(int summer_level_1) {
		this.summer_level_1 = summer_level_1;
	}

	public int getSummer_level_2() {
		return summer_level_2;
	}

	public void setSummer_level_2(int summer_level_2) {
		this.summer_level_2 = summer_level_2;
	}

	public int getSummer_level_3() {
		return summer_level_3;
	}

	public void setSummer_level_3(int summer_level_3) {
		this.summer_level_3 = summer_level_3;
	}

	public int getWinter_level_1() {
		return winter_level_1;
	}

	public void setWinter_level_1(int winter_level_1) {
		this.winter_level_1 = winter_level_1;
	}

	public int getWinter_level_2() {
		return winter_level_2;
	}

	public void setWinter_level_2(int winter_level_2) {
		this.winter_level_2 = winter_level_2;
	}

	public int getWinter_level_3() {
		return winter_level_3;
	}

	public void setWinter_level_3(int winter_level_3) {
		this.winter_level_3 = winter_level_3;
	}

	@Override
	public String toString() {
		return "MetersLevel{" +
				"summer_level_1=" + summer_level_1 +
				", summer_level_2=" + summer_level_2 +
				", summer_level_3=" + summer_level_3 +
				", winter_level_1=" + winter_level_1 +
				", winter_level_2=" + winter_level_2 +
				", winter_level_3=" + winter_level_3 +
				'}';
	}

	/**
	 * Returns 0 below level_1, 1 in [level_1, level_2), 2 in [level_2, level_3) and 3 at or above
	 * level_3; with summer thresholds 10/20/30 a reading of 25 gives 2. The bands only make sense
	 * when the thresholds are ascending.
	 */
	public int getLevel(boolean isSummer, float data) {
		if (isSummer) {
			if (data < summer_level_1) {
				return 0;
			} else if (data >= summer_level_1 && data < summer_level_2) {
				return 1;
			} else if (data >= summer_level_2 && data < summer_level_3) {
				return 2;
			} else if (data >= summer_level_3) {
				return 3;
			}
		} else {
			if (data < winter_level_1) {
				return 0;
			} else if (data >= winter_level_1 && data < winter_level_2) {
				return 1;
			} else if (data >= winter_level_2 && data < winter_level_3) {
				return 2;
			} else if (data >= winter_level_3) {
				return 3;
			}
		}
		// Reached only when every comparison is false, as for a NaN reading, which then counts as
		// level 0.
		return 0;
	}
}
