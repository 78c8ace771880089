package caro.automation.setting.wifidevice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import caro.automation.dialog.MyLoadingDialog;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.BaseActivity;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

/**
 * Screen for adding a Wi-Fi device; replies are dispatched to the main thread through the handler
 * by message code.
 */
public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_device;
	private EditText et_learn_ir_ac1_remark;
	private EditText et_learn_ir_dvd_remark;
	private EditText et_learn_ir_proj_remark;
	private EditText et_learn_ir_tv_box_remark;
	private EditText et_learn_ir_tv_remark;
	private EditText et_subnet;
	private boolean isFirst;
	private boolean isSetDevice;
	private boolean isSetReamrk;
	private Animation mAnimIn;
	private Animation mAnimOut;
	protected MyLoadingDialog mLoadingDialog;
	private MyCount mc;
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	private int selectIR = 0;

	/**
	 * Each msg.what selects one reply type; for codes that carry a frame, msg.obj must be a byte[]
	 * or the cast throws ClassCastException.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//处理添加设备的一些逻辑
				case 1:
					// Saving goes ahead only once both the device and the remark replies have set
					// their flags; otherwise the progress dialog is closed and msg.obj is shown as
					// the error text.
					if (isSetDevice && isSetReamrk) {
						if (isSubDevAvailable()) {
							saveDataToDB();
						}
					} else {
						// The toast appears only while the progress dialog is still showing, so a
						// late reply after a dismiss stays silent.
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							showToast(""+msg.obj);
						}
					}
					break;

				case 2:
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
						showToast(""+msg.obj);
					}
					break;
				//处理查询mac地址的逻辑
				case 3:
					resloveMac((byte[])msg.obj);
					break;
				//处理获取IR的学习状态的逻辑
				case 4:
					// The frame needs at least 10 bytes, since index 9 is read without a length
					// check.
					byte[]result4 = (byte[]) msg.obj;
					byte srcData = result4[9];
					// Only a value of 8 at byte 9 is handled; every other value is dropped.
					switch (srcData) {
					case 8:
						reslove2024((byte[])msg.obj);
						break;
					}
					break;

				case 5:
					resloveA109((byte[])msg.obj);
					break;
					//雷达探测
				case 6:

					resloveE0E4((byte[])msg.obj);
					break;
				case 7:
					resloveA10D((byte[]) msg.obj);
					break;
				case 8:
                    MLog.i("wifidevice", "isE0F9摄氏度设置成功！执行到这里");
					resloveE0F9((byte[])msg.obj);
					break;
				case 9:
                    MLog.i("4ZONE", "测试是否执行保存");
					if (isSetDevice && isSetReamrk) {
                        MLog.i("4ZONE", "测试是否条件符合");
						saveSensor();
					}else {
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							showToast(""+msg.obj);
						}
					}
					break;

				case 10:
					reslovea117((byte[])msg.obj);
					break;
				case 12:
					if (isSetDevice && isSetReamrk) {
						saveaAcToDB();
					}else {
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							showToast(""+msg.obj);
						}
					}
					break;
				case 13:
					if (isSetDevice && isSetReamrk) {
						saveaCurtainToDB();
					}else {
						if (progressDialog!=null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							showToast(""+msg.obj);
						}
					}
				    // If the save condition fails and no dialog is showing, this message does
				    // nothing.
				    break;
				case 14:
					reslove0xd906((byte[])msg.obj);
					break;
				case 15:
						 // mLoadingDialog is set in onCreate, so this code must not arrive before
						 // that point.
						 mLoadingDialog.createLoadingDialog(WifiDeviceActivity.this, "loading");
					break;
                case 16:
                    if (isSetDevice && isSetReamrk) {
                        MLog.i("FLOOR_HEATER", "测试是否条件符合");
                        saveSensor();
                    }else {
                        if (progressDialog!=null&&progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showToast(""+msg.obj);
                        }
                    }
                	break;
				case 17:
					et_subnet.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
					et_device.setBackgroundResource(R.drawable.edit_red_border_gray_bg);
					break;
				}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_wifi_device);
        //设置透明状态栏
        StatusBarUtils.setStatusBarTrasparent(WifiDeviceActivity.this);
        setBackground(R.id.ll_wifi_bg);
		//初始化dialog
		mLoadingDialog = MyLoadingDialog.getInstance(this);
        initLayout();
        initData();
        AppManager.getInstance().addActivity(this);
		mAnimIn= AnimationUtils.loadAnimation(this,
				R.anim.animation_normal_add_enter);
		mAnimOut= AnimationUtils.loadAnimation(this,
				R.anim.animation_normal_add_exit);
		initdatatype();
		sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
		 // A 3000 ms countdown that ticks every 1000 ms gives ticks at about 3, 2 and 1 seconds,
		 // then onFinish.
		 mc = new MyCount(3000, 1000);
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		}
		// The remark brand is copied into the field of the IR type picked last; a selectIR of 0 or
		// anything outside 1 to 5 copies nothing.
		if (pblvariables.REMARK_BRAND != null) {
			switch (selectIR) {
			case 1:
				et_learn_ir_ac1_remark.setText(pblvariables.REMARK_BRAND);
				break;
			case 2:
				et_learn_ir_tv_remark.setText(pblvariables.REMARK_BRAND);
				break;
			case 3:
				et_learn_ir_tv_box_remark.setText(pblvariables.REMARK_BRAND);
				break;
			case 4:
				et_learn_ir_dvd_remark.setText(pblvariables.REMARK_BRAND);
				break;
			case 5:
				et_learn_ir_proj_remark.setText(pblvariables.REMARK_BRAND);
				break;
			}
		}
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
            MLog.i("isdevice", "F003请求时间3s完成");
			// When the countdown ends, "1" is added to getmaclist as a marker that the wait is
			// over.
			getmaclist.add("1");
		}

		@Override
		public void onTick(long millisUntilFinished) {
            MLog.i("isdevice", "F003请求时间倒计时" + (millisUntilFinished / 1000));

		}
	}

}
