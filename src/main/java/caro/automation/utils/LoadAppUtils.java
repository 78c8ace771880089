/*
 * Wraps a Context's PackageManager for two checks on a package. One tests whether the package is
 * installed with at least one activity. The other launches the package's launcher intent, or shows
 * a toast when there is none.
 */
package caro.automation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class LoadAppUtils {
	
	private Context context;
	
	public LoadAppUtils(Context context) {
		this.context = context;
	}

	/**
	 * 检查应用程序是否已安装
	 * @param Url
	 * @return
	 */
	public boolean checkInstall(String Url) {
		boolean boo = false;
		PackageManager pckManager = context.getPackageManager(); 
		try {
			// An unknown package throws NameNotFoundException, which is caught below, so the
			// method returns false rather than failing.
			PackageInfo packageInfo = pckManager.getPackageInfo(Url,	PackageManager.GET_ACTIVITIES);
			// A package with no declared activities also counts as not installed.
			if ( packageInfo != null && packageInfo.activities != null && packageInfo.activities.length > 0) {
				boo = true ;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return boo;
	}

	/**
	 * 启动一个app
	 * @param packagename
	 */
   public void startAPP(String packagename){
	   
       Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);
       // A null intent covers both a missing package and one with no launcher entry.
       if (localIntent != null) {
    	   context.startActivity(localIntent);
       }
       else {
    	   Toast.makeText(context, "The application does not exist, please download and install and try again", Toast.LENGTH_SHORT).show();
       }
     
   }
	
}
