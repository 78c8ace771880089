/*
 * Wraps a response made of an integer code and a data string, and uses fastjson to parse that
 * string on demand into a generic object, an array or typed BaseModel instances.
 */
package caro.automation.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class BaseJson implements Serializable {

	/*{"code":0,"data":"null"}*/
	private int code;
	private String data;

	/**
	 * Only a code of exactly 0 counts as success, and 0 is also the int default, so a code that
	 * was never set reads as success.
	 */
	public boolean isSuccess() {
		return this.getCode() == 0;
	}

	/**
	 * Each call parses data again. The cast throws ClassCastException if data holds a JSON array
	 * rather than an object.
	 */
	public JSONObject getJsonObject() {
		return (JSONObject) JSONObject.parse(getData());
	}

	public JSONArray getJsonArray() {
		return (JSONArray) JSONArray.parse(getData());
	}

	public <T extends BaseModel> T getDataObject(Class<T> clazz) {
		return JSONObject.parseObject(getData(), clazz);
	}

	public <T extends BaseModel> List<T> getDataList(Class<T> clazz) {
		return JSONArray.parseArray(getData(), clazz);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
