/*
 * Shows the help layout full screen with no title bar and registers itself with the shared
 * AppManager; it has no interaction logic.
 */
package caro.automation.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

public class HelpActivity extends Activity
{
	private ImageView btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Requested before setContentView, because window features must be set before the content
		// exists.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		AppManager.getInstance().addActivity(this);
	}
}
