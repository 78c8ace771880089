/*
 * Base activity giving subclasses the shared "configed" preferences, a database opened from the
 * stored "name", a UDP socket wrapper, one reused Toast and a background choice. onCreate fills
 * sp, so getDB and setBackground work only after super.onCreate has run; setBackground also needs
 * the subclass layout already set.
 */
package caro.automation.room;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.ImageUtil;

import com.tiscontrol.R;

import java.io.File;

/**
 * 基类：1.数据库  2.udp_socket 配置文件
 * 
 *
 */
public class BaseActivity extends FragmentActivity {
	public SharedPreferences sp;
	private SQLiteDatabase mDB;
	public LinearLayout ll_to_set_bg;
	public int[] imageViewIds;
	public Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniData();//初始化数据
	}
	/**
	 * 初始化数据
	 */
	private void iniData() {
		sp = getSharedPreferences("configed", MODE_PRIVATE);
	}
	/**
	 * 获取 UDP socket
	 * @return
	 */
	public udp_socket getUdpSocket() {
		MyApplication mainApp = (MyApplication) getApplicationContext();
		udp_socket mudp = null;
		// Each call builds a new udp_socket wrapper around the application's one socket; callers
		// do not share the wrapper.
		mudp = new udp_socket(mainApp.GetUDPSocket());
		return mudp;
	}
	/**
	 * 获取数据库
	 * @return
	 */
	public SQLiteDatabase getDB() {
		String name = sp.getString("name", null);
		// The database opens lazily on first use and reopens if it has since been closed; the
		// "name" preference is read on every call but only used when opening.
		if (mDB == null) {
			mDB = new myDB().OpenDatabaseChoose(name);
		}
		if (!mDB.isOpen()) {
			if (mDB != null) {
				mDB = null;
			}
			mDB = new myDB().OpenDatabaseChoose(name);
		}
		return this.mDB;
	}
	//Toast方法
	public void showToast(String msg){	
		if(msg != null){
			// One Toast is created and reused, so a new message replaces the text of the visible
			// one instead of queueing another.
			if(toast == null){
				toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);	
			}
			// An empty message returns here without showing anything, though the Toast may already
			// have been created; a null message does nothing at all.
			if(msg.length() == 0){
				return;
			}	
			toast.setText(msg);
			toast.show();
		}
	}
	
	//设置背景图片
	public void setBackground(int resId) {
		ll_to_set_bg = (LinearLayout) findViewById(resId);
		// With a custom background, the image is read from the app's external "TIS-Smarthome"
		// folder as "<bgPicName>.png", scaled to the screen size; a failed load falls back to the
		// built-in set.
		if(sp.getBoolean("bgIsDiy", false)){
			String picName = sp.getString("bgPicName", null);
			
			WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			int wScreen = wm.getDefaultDisplay().getWidth();
			int hScreen = wm.getDefaultDisplay().getHeight();
			
			Bitmap backBitmap = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome")+File.separator+picName+".png", wScreen, hScreen);
			if(backBitmap!=null){
				Drawable convertBitmap2Drawable = ImageUtil.convertBitmap2Drawable(getResources(), backBitmap);
				ll_to_set_bg.setBackgroundDrawable(convertBitmap2Drawable);
			}else{
				setDefaultBackground();
			}
		}else{
			setDefaultBackground();
		}
	}
	
	private void setDefaultBackground() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			imageViewIds = new int[] { R.drawable.background_8_port,
					R.drawable.background_1_prot, R.drawable.background_6_prot,
					R.drawable.background_7_port, R.drawable.background_4_prot,R.drawable.background_5_prot };
		} else {
			imageViewIds = new int[] { R.drawable.background_8_land,
					R.drawable.background_1_land, R.drawable.background_6_land,
					R.drawable.background_7_land, R.drawable.background_4_land ,R.drawable.background_5_land};
		}
		
		// bgNo must be 0 to 5 to index the six images, so bgNo 2 gives background_6 in the current
		// orientation; any other stored value throws ArrayIndexOutOfBoundsException.
		ll_to_set_bg.setBackgroundResource(imageViewIds[sp.getInt("bgNo", 0)]);		
	}
}
