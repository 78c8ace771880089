package caro.automation.utils;

public class IntUtils {
	
	/** Parses a decimal int, returning 0 on failure. */
	public static int parseInt(String str){
		int v = 0;
		try {
			v = Integer.parseInt(str);
		} catch (Exception e) {}
		return v;
	}	

	/** Parses an int in the given radix, returning 0 on failure. */
	public static int parseInt(String str, int radix){
		int v = 0;
		try {
			v = Integer.parseInt(str, radix);
		} catch (Exception e) {}
		return v;
	}
	
	/** Two-digit lowercase hex of a byte. */
	public static String toHexString(byte bt){
		String str = "";
		try {
			// A negative byte widens to an eight-digit hex int, for example -1 to "ffffffff", and
			// the last two digits are kept.
			str = Integer.toHexString(bt);
		} catch (Exception e) {}
		// Pads a single digit, so 5 becomes "05".
		if (str.length()==1) str = "0" + str;
		
		return str.length()>=2 ? str.substring(str.length()-2, str.length()) : str; 
	}
	
	public static boolean isIll(byte[] bt){
		
		for (int i = 0; i < bt.length; i++) {
			if( bt[i] < 30 && bt[i] > 39) return true;
		}
		
		return false;
		
	}
}
