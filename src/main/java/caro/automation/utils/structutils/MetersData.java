/*
 * Javolution Struct whose seven Float32 members map, in declaration order, onto a byte buffer;
 * getData selects one of the first five by index.
 */
package caro.automation.utils.structutils;

import javolution.io.Struct;

public class MetersData extends Struct {

	// 当前能耗
	public Float32 p1 = new Float32();
	public Float32 p2 = new Float32();
	public Float32 p3 = new Float32();
	public Float32 p4 = new Float32();
	public Float32 p5 = new Float32();
	public Float32 p1_1 = new Float32();
	public Float32 p1_2 = new Float32();

	private float data_1;
	private float data_2;
	private float data_3;
	private float data_4;
	private float data_5;

	/**
	 * Indexes 0 to 4 pick p1 to p5, any other index falls back to p1, and p1_1 and p1_2 cannot be
	 * reached here.
	 */
	public float getData(int index) {
		switch (index) {
		case 0:
			return p1.get();
		case 1:
			return p2.get();
		case 2:
			return p3.get();
		case 3:
			return p4.get();
		case 4:
			return p5.get();
		}
		return p1.get();
	}
}
