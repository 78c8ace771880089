package caro.automation.hwCamera.beans;

import java.io.Serializable;

/**
 * One file in the album. TimeComparator sorts these by time.
 */
public class Fileinfo implements Serializable {
	/**
	 * @Fields path 文件的路径
	 */
	public String path = "";
	
	/**
	 * @Fields name 文件的名字
	 */
	public String name = "";
	/**
	 * @Fields time  文件的创建时间
	 */
	public long time;
	/**
	 * @Fields isCheck 在相册中是否被选中
	 */
	public boolean isCheck;
    

}
