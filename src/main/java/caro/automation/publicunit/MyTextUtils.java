/*
 * Lowercases a resource-style name and, when its number is too high, replaces it with the first
 * name of its kind.
 */
package caro.automation.publicunit;

import caro.automation.utils.IntUtils;

public class MyTextUtils {

	public static String tolowerCase(String input){
		StringBuffer result = new StringBuffer();
		// With null input the buffer stays empty, so the method returns an empty string.
		if(null!= input){
	        for (int i = 0; i < input.length(); i++) {
	            char c = input.charAt(i);
	            if (Character.isUpperCase(c)) {
	                result.append(Character.toLowerCase(c));
	            }else{
	                result.append(c);
	            }
	        }
		}
        String str=result.toString();
        // Out-of-range indexes fall back to the first image of each kind
        if(str.contains("light")){
        	// Length 12 means the off form, as in light_05_off; any other length is treated as the
        	// on form. In both forms characters 6–7 hold the index, here 05.
        	if(str.length()==12){
        		int lightIndex=IntUtils.parseInt(str.substring(6, 8));
        		if(lightIndex>29){
        			str="light_01_off";
        		}
        	}else{
        		int lightIndex=IntUtils.parseInt(str.substring(6, 8));
        		if(lightIndex>29){
        			str="light_01_on";
        		}
        	}
        }else if(str.contains("room")){
        	// The digits start after the five-character room_ prefix; for example, room_25 gives
        	// 25, which is above 21, so the result becomes room_1.
        	int roomIndex=IntUtils.parseInt(str.substring(5));
        	if(roomIndex>21){
        		str="room_1";
        	}
        	
        }else if(str.contains("mood")){
        	// Skips six characters, the length of moods_; for example, moods_30 gives 30 and falls
        	// back to moods_1.
        	int moodIndex=IntUtils.parseInt(str.substring(6));
        	if(moodIndex>28){
        		str="moods_1";
        	}
        }
        return str;
	}
}
