/*
 * Global state held as public static lists of home, light, curtain, sensor and mood entities. No
 * list is created here, so each field stays null until other code assigns it. The delete and add
 * variants are separate lists of the same entity types.
 */
package caro.automation.publicunit;

import caro.automation.entity.CurtainInfo;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.entity.Lightinfo;
import caro.automation.entity.MoodInfo;
import caro.automation.entity.SensorInfo;

import java.util.ArrayList;

public class ModifyInfo {

	public static ArrayList<HomeSelectInfo> mdbList;
	
	/** Lights */
	public static ArrayList<Lightinfo> lightList;
	public static ArrayList<Lightinfo> deletelightList;
	
	public static ArrayList<Lightinfo> mlightList;
	
	/** curtains */
	public static ArrayList<CurtainInfo> curtainList;
	
	/** Sensors */
	public static ArrayList<SensorInfo> sensorList;
	
	/** moods */
	public static ArrayList<MoodInfo> moodList;
	public static ArrayList<MoodInfo> addmoodList;
	public static ArrayList<MoodInfo> delmoodList;
	
}
