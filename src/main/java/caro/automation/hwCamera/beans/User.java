/*
 * Holds the login name and password in static fields, so serializing a User stores neither.
 */
package caro.automation.hwCamera.beans;

import java.io.Serializable;

/**
 * 
 * 用户对象
 */
public class User implements Serializable {

	// 唯一标示
	public static final long serialVersionUID = -2478828132402373712L;

	public static String name = "";
	public static String password = "";
}
