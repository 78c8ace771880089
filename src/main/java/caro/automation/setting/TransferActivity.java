/*
 * Hosts the database transfer page. onCreate starts MyServer and onDestroy stops it, so the server
 * runs for as long as this activity exists, including while DatabaseSelectUpload is on top of it.
 * onResume refreshes the shown address and code each time the page returns to the front. That is
 * how a code set during an upload becomes visible on coming back. randomCode is a static helper
 * that builds a six-digit string.
 */
package caro.automation.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import caro.automation.home.utils.BgUtils;
import caro.automation.modify.DatabaseSelectUpload;
import caro.automation.modify.activitydialog.BaseActivity;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.server.MyServer;
import caro.automation.view.MyButton;

import com.tiscontrol.R;

import java.util.Random;

/**
 * Database transfer (opened from NetworkActivity). While it is open the device's own HTTP server
 * (MyServer, port 8080) runs; the page shows that address and the security code of the last
 * upload, and its button opens DatabaseSelectUpload, which sends the chosen home databases to the
 * server.
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_transfer_address;
	private TextView tv_transfer_code;
	private MyButton btn_transfer_upload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transfer);
		StatusBarUtils.setStatusBarTrasparent(this);
		BgUtils.setBackground(this, R.id.ll_transfer_bg);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_transfer_address = (TextView) findViewById(R.id.tv_transfer_address);
		tv_transfer_code = (TextView) findViewById(R.id.tv_transfer_code);
		btn_transfer_upload = (MyButton) findViewById(R.id.btn_transfer_upload);
		btn_back.setOnClickListener(this);
		btn_transfer_upload.setOnClickListener(this);

		// 开启本机HTTP服务（8080端口），接收上传的数据库
		startService(new Intent(this, MyServer.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume rather than once in onCreate, so a changed network address is
		// shown after returning to the page.
		tv_transfer_address.setText("http://" + DatabaseSelectUpload.getIpAddress() + ":8080");
		// DatabaseSelectUpload sets the code when it sends; before the first upload there is none.
		tv_transfer_code.setText(pblvariables.security_code == null ? "" : pblvariables.security_code);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with startService in onCreate. stopService ends a started service however many
		// start calls it received, so a recreated activity stops the server and then starts it
		// again.
		stopService(new Intent(this, MyServer.class));
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, told apart by view id; any other id does nothing.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_transfer_upload:
				startActivity(new Intent(this, DatabaseSelectUpload.class));
				break;
			default:
				break;
		}
	}

	/**
	 * A new six-digit security code (生成随机码).
	 */
	public static String randomCode() {
		// Each of the six positions is an independent digit 0-9, so leading zeros are kept (for
		// example "042917"). There are 1,000,000 possible codes.
		Random random = new Random();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}
}
