/*
 * Plain holder: setters store values unchanged, with no range check on index or percent, and all
 * three fields start at 0.
 */
package caro.automation.entity;

/**
 * One month row of the power meter's history list: the month index (0-11, shown by the adapter as
 * the month before it, so index 5 is "May"), the month's cost and its use as a percentage of the
 * first price tier.
 */
public class MetersInfo {
	private int index;
	private float price;
	/**
	 * Stored as given; no scaling or clamping happens here.
	 */
	private float percent;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}
}
