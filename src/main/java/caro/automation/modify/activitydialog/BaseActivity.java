/*
 * Base activity that loads the "configed" preferences and registers itself with AppManager in
 * onCreate, then removes itself in onDestroy. It opens the database named by the "name" preference
 * on first use and keeps that connection, and it shows messages through one reused Toast.
 * Subclasses must call super.onCreate before they use sp or getDB.
 */
package caro.automation.modify.activitydialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import caro.automation.database.myDB;

import com.caldebex.broadcast.AppManager;

public class BaseActivity extends Activity {

	public SharedPreferences sp;
	private SQLiteDatabase mDB;
	public Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);

		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * Returns the cached connection, opening one the first time and opening a new one whenever the
	 * cached one has been closed, so callers may close it without breaking later calls.
	 */
	public SQLiteDatabase getDB() {
		String strDBName = sp.getString("name", null);
		//先尝试获取有没有开着的数据库，有就直接用，没有就新建
		if (mDB == null) {
			mDB = new myDB().OpenDatabaseChoose(strDBName);
		}
		//如果判断发现数据库关闭了，就重新打开
		if (!mDB.isOpen()) {
			if (mDB != null) {
				mDB = null;
			}
			mDB = new myDB().OpenDatabaseChoose(strDBName);
		}

		return mDB;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建toast
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		// Null text is ignored, and empty text returns before showing. Because one Toast is
		// reused, a new message replaces the text of the one on screen.
		if (text != null) {

			if (toast == null) {
				toast = Toast.makeText(getApplicationContext(), text,Toast.LENGTH_SHORT);
			}

			if (text.length() == 0) {
				return;
			}
			toast.setText(text);
			toast.show();
		}
	}

	public void showToast(String text, int duration) {

		if (text != null) {

			if (toast == null) {
				toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
			}

			if (text.length() == 0) {
				return;
			}
			toast.setText(text);
			toast.show();
		}
	}
}
