package caro.automation.hwCamera.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups the album entries that share one time value.
 */
public class AlbumDate implements Serializable{

	/**
	 * @Fields time (long)时间
	 */
	public long time;
	/**
	 * @Fields albumInfos 文件集合() 
	 */
	public ArrayList<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
}
