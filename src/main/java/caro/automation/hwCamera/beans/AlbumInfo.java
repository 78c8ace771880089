/*
 * Serializable album entry holding a file path, time and selection flag.
 */
package caro.automation.hwCamera.beans;

import java.io.Serializable;

public class AlbumInfo implements Serializable{
	
	public String path = "";
	public long time;
	public boolean isCheck;
	

}
