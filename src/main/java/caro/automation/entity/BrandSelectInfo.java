/*
 * Plain holder with no logic: FirstLetter is not derived from Brand_name here, so both must be
 * set, and either stays null until it is.
 */
package caro.automation.entity;

/**
 * One brand of the IR code library: its name and the letter it is sorted and grouped under.
 */
public class BrandSelectInfo {
	private String Brand_name;
	private String FirstLetter;

	public String getBrand_name() {
		return Brand_name;
	}

	public void setBrand_name(String brand_name) {
		Brand_name = brand_name;
	}

	public String getFirstLetter() {
		return FirstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		FirstLetter = firstLetter;
	}
}
