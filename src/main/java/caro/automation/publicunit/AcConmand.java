/*
 * Integer codes for two parallel command sets, AC1 and AC2, plus string keys and the set point
 * bounds. Each AC2 code is the matching AC1 code plus 100, so either set can be derived from the
 * other by adding or subtracting 100. Within a set the codes form bands: cool set points map 17–30
 * straight to 17–30, heat adds 20 and auto adds 40. Each band is preceded by its mode code and
 * four fan codes. The class has no methods; every member is a compile-time constant.
 */
package caro.automation.publicunit;

public class AcConmand {

	/**
	 * Power codes 10 and 11 sit just below the cool band, so every AC1 code falls between 10 and
	 * 70.
	 */
	public static final int AC1_OFF = 10;
	public static final int AC1_ON = 11;
	/**
	 * Cool band: mode 12 and fan speeds 13 to 16, with its set points at 17 to 30 further down.
	 */
	public static final int AC1_COOL_MODE = 12;
	public static final int AC1_COOL_FAN_LOW = 13;
	public static final int AC1_COOL_FAN_MED = 14;
	public static final int AC1_COOL_FAN_HIGH = 15;
	public static final int AC1_COOL_FAN_AUTO = 16;
	
	/**
	 * Heat band starts at 32; its fan codes 33 to 36 are the cool fan codes shifted up by 20.
	 */
	public static final int AC1_HEAT_MODE = 32;
	public static final int AC1_HEAT_FAN_LOW = 33;
	public static final int AC1_HEAT_FAN_MED = 34;
	public static final int AC1_HEAT_FAN_HIGH = 35;
	public static final int AC1_HEAT_FAN_AUTO = 36;
	
	/**
	 * Auto band starts at 52, shifted by 40 from cool, with fan codes 53 to 56.
	 */
	public static final int AC1_AUTO_MODE = 52;
	public static final int AC1_AUTO_FAN_LOW = 53;
	public static final int AC1_AUTO_FAN_MED = 54;
	public static final int AC1_AUTO_FAN_HIGH = 55;
	public static final int AC1_AUTO_FAN_AUTO = 56;

	/**
	 * Dry and fan modes fill the single gaps between bands: 51 sits just before auto mode and 31
	 * just after the last cool set point.
	 */
	public static final int AC1_DRY_MODE = 51;
	public static final int AC1_FAN_MODE = 31;
	
	
	/**
	 * A cool set point code equals the temperature itself; for example, 24 degrees is code 24.
	 * Only AC_TEMPERATURE_MIN to AC_TEMPERATURE_MAX have codes.
	 */
	public static final int AC1_COOL_17 = 17;
	public static final int AC1_COOL_18 = 18;
	public static final int AC1_COOL_19 = 19;
	public static final int AC1_COOL_20 = 20;
	public static final int AC1_COOL_21 = 21;
	public static final int AC1_COOL_22 = 22;
	public static final int AC1_COOL_23 = 23;
	public static final int AC1_COOL_24 = 24;
	public static final int AC1_COOL_25 = 25;
	public static final int AC1_COOL_26 = 26;
	public static final int AC1_COOL_27 = 27;
	public static final int AC1_COOL_28 = 28;
	public static final int AC1_COOL_29 = 29;
	public static final int AC1_COOL_30 = 30;
	
	/**
	 * A heat set point code is the temperature plus 20; for example, 24 degrees gives 44. The band
	 * ends at 50, directly below dry mode 51, so the two do not overlap.
	 */
	public static final int AC1_HEAT_17 = 37; 
	public static final int AC1_HEAT_18 = 38; 
	public static final int AC1_HEAT_19 = 39; 
	public static final int AC1_HEAT_20 = 40; 
	public static final int AC1_HEAT_21 = 41; 
	public static final int AC1_HEAT_22 = 42; 
	public static final int AC1_HEAT_23 = 43; 
	public static final int AC1_HEAT_24 = 44; 
	public static final int AC1_HEAT_25 = 45; 
	public static final int AC1_HEAT_26 = 46; 
	public static final int AC1_HEAT_27 = 47; 
	public static final int AC1_HEAT_28 = 48; 
	public static final int AC1_HEAT_29 = 49; 
	public static final int AC1_HEAT_30 = 50; 
	
	/**
	 * An auto set point code is the temperature plus 40; for example, 17 gives 57 and 30 gives 70,
	 * the highest AC1 code.
	 */
	public static final int AC1_AUTO_17 = 57;
	public static final int AC1_AUTO_18 = 58;
	public static final int AC1_AUTO_19 = 59;
	public static final int AC1_AUTO_20 = 60;
	public static final int AC1_AUTO_21 = 61;
	public static final int AC1_AUTO_22 = 62;
	public static final int AC1_AUTO_23 = 63;
	public static final int AC1_AUTO_24 = 64;
	public static final int AC1_AUTO_25 = 65;
	public static final int AC1_AUTO_26 = 66;
	public static final int AC1_AUTO_27 = 67;
	public static final int AC1_AUTO_28 = 68;
	public static final int AC1_AUTO_29 = 69;
	public static final int AC1_AUTO_30 = 70;
	
	/**
	 * String keys whose values equal the constant name without the SP_ prefix; they are text, not
	 * command codes.
	 */
	public static final String SP_AC1_POWER = "AC1_POWER";
	public static final String SP_AC1_MODE = "AC1_MODE";
	public static final String SP_AC1_FAN = "AC1_FAN";
	public static final String SP_AC1_COOL_TEM = "AC1_COOL_TEM";
	public static final String SP_AC1_HEAT_TEM = "AC1_HEAT_TEM";
	public static final String SP_AC1_FAN_TEM = "AC1_FAN_TEM";
	public static final String SP_AC1_AUTO_TEM = "AC1_AUTO_TEM";
	
	
	/** 2 **/
	public static final int AC2_OFF = 110;
	/**
	 * Adding 100 to an AC1 code gives the AC2 code; for example, AC2 heat at 24 degrees is 24 + 20
	 * + 100 = 144, which is AC2_HEAT_24.
	 */
	public static final int AC2_ON = 111;
	public static final int AC2_COOL_MODE = 112;
	public static final int AC2_COOL_FAN_LOW = 113;
	public static final int AC2_COOL_FAN_MED = 114;
	public static final int AC2_COOL_FAN_HIGH = 115;
	public static final int AC2_COOL_FAN_AUTO = 116;

	public static final int AC2_HEAT_MODE = 132;
	public static final int AC2_HEAT_FAN_LOW = 133;
	public static final int AC2_HEAT_FAN_MED = 134;
	public static final int AC2_HEAT_FAN_HIGH  = 135;
	public static final int AC2_HEAT_FAN_AUTO  = 136;

	public static final int AC2_AUTO_MODE = 152;
	public static final int AC2_AUTO_FAN_LOW = 153;
	public static final int AC2_AUTO_FAN_MED = 154;
	public static final int AC2_AUTO_FAN_HIGH = 155;
	public static final int AC2_AUTO_FAN_AUTO = 156;

	public static final int AC2_DRY_MODE = 151;
	public static final int AC2_FAN_MODE = 131;

	public static final int AC2_COOL_17 = 117;
	public static final int AC2_COOL_18 = 118;
	public static final int AC2_COOL_19 = 119;
	public static final int AC2_COOL_20 = 120;
	public static final int AC2_COOL_21 = 121;
	public static final int AC2_COOL_22 = 122;
	public static final int AC2_COOL_23 = 123;
	public static final int AC2_COOL_24 = 124;
	public static final int AC2_COOL_25 = 125;
	public static final int AC2_COOL_26 = 126;
	public static final int AC2_COOL_27 = 127;
	public static final int AC2_COOL_28 = 128;
	public static final int AC2_COOL_29 = 129;
	public static final int AC2_COOL_30 = 130;

	public static final int AC2_HEAT_17 = 137;
	public static final int AC2_HEAT_18 = 138;
	public static final int AC2_HEAT_19 = 139;
	public static final int AC2_HEAT_20 = 140;
	public static final int AC2_HEAT_21 = 141;
	public static final int AC2_HEAT_22 = 142;
	public static final int AC2_HEAT_23 = 143;
	public static final int AC2_HEAT_24 = 144;
	public static final int AC2_HEAT_25 = 145;
	public static final int AC2_HEAT_26 = 146;
	public static final int AC2_HEAT_27 = 147;
	public static final int AC2_HEAT_28 = 148;
	public static final int AC2_HEAT_29 = 149;
	public static final int AC2_HEAT_30 = 150;

	public static final int AC2_AUTO_17 = 157;
	public static final int AC2_AUTO_18 = 158;
	public static final int AC2_AUTO_19 = 159;
	public static final int AC2_AUTO_20 = 160;
	public static final int AC2_AUTO_21 = 161;
	public static final int AC2_AUTO_22 = 162;
	public static final int AC2_AUTO_23 = 163;
	public static final int AC2_AUTO_24 = 164;
	public static final int AC2_AUTO_25 = 165;
	public static final int AC2_AUTO_26 = 166;
	public static final int AC2_AUTO_27 = 167;
	public static final int AC2_AUTO_28 = 168;
	public static final int AC2_AUTO_29 = 169;
	public static final int AC2_AUTO_30 = 170;
	
	/**
	 * Same key layout as the AC1 keys with AC2 in place of AC1, so no value matches an AC1 key.
	 */
	public static final String SP_AC2_POWER = "AC2_POWER";
	public static final String SP_AC2_MODE = "AC2_MODE";
	public static final String SP_AC2_FAN = "AC2_FAN";
	public static final String SP_AC2_COOL_TEM = "AC2_COOL_TEM";
	public static final String SP_AC2_HEAT_TEM = "AC2_HEAT_TEM";
	public static final String SP_AC2_FAN_TEM = "AC2_FAN_TEM";
	public static final String SP_AC2_AUTO_TEM = "AC2_AUTO_TEM";
	
	
	/**
	 * Inclusive bounds of every set point band: 17 to 30 gives 14 codes per band in each set.
	 */
	public static final int AC_TEMPERATURE_MAX = 30;
	public static final int AC_TEMPERATURE_MIN = 17;

}
