/*
 * Scans a camera QR code, either live through the zxing CaptureFragment or from an image the user
 * picks, and uses the decoded text as the camera ID. Both paths end in resolveSuccess, which shows
 * a progress HUD, asks AddCameraManger to check the ID and restarts the scanner. The manager
 * replies through the IcheckDeviceId callbacks. A reachable camera is added through the SDK helper
 * and the flow closes via addCameraManger.finish(). Otherwise ReadyConnectActivity opens for Wi-Fi
 * pairing. The user can also switch to KeyboardInputActivity or toggle the flashlight.
 */
package caro.automation.hwCamera.activitys.addCameras;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import caro.automation.hwCamera.activitys.HwBaseActivity;
import caro.automation.hwCamera.adapter.AddCameraManger;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.publicunit.StatusBarUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tiscontrol.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 功能：二维码识别
 */

public class QrCodeActivity extends HwBaseActivity implements View.OnClickListener, AddCameraManger.IcheckDeviceId {

    /**
     * Request code for the image picker. onActivityResult matches on it to find the picked image.
     */
    public static final int REQUEST_IMAGE = 11;
    private CheckBox cb_light;
    private CaptureFragment captureFragment;
    private String deviceId = "";
    private AddCameraManger addCameraManger;
    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarTrasparent(this);
        initLayout();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Take the check listener back after another screen may have replaced it.
        addCameraManger.setIcheckDeviceId(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unchecking fires the change listener, which turns the flashlight off while the screen is
        // not in front.
        cb_light.setChecked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //解析从相册选取的二维码图片
        if (requestCode == REQUEST_IMAGE) {
            // data is null when the picker is cancelled, and then nothing is parsed.
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            try {
                // The picked content is copied to a local file so it can be parsed by path;
                // parse failures and exceptions are caught here.
                CodeUtils.analyzeBitmap(copyToCache(uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        showToast(result + " 解析成功");
                        resolveSuccess(result);
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        showToast("Parse failed");
                        // Restarts the live scanner so the user can try again with the camera.
                        initQR();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String copyToCache(Uri uri) throws IOException {
        // The cache file always has the same name, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "qr_album_image");
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null. Throwing here sends the failure to the caller's catch
        // block, which only logs it.
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed in finally even when a read or write throws. The path is
            // returned only after a complete copy.
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file.getAbsolutePath();
    }

    private void initLayout() {
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // Live scan results go to analyzeCallback and so take the same resolveSuccess/initQR path
        // as picked images.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // replace keeps a single capture fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        TextView tv_keyboard = (TextView) findViewById(R.id.tv_keyboard);//键盘输入
        tv_keyboard.setOnClickListener(this);
        //给键盘输入添加下划线
        tv_keyboard.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //手电筒
        cb_light = (CheckBox) findViewById(R.id.cb_light);
        ImageView iv_light = (ImageView) findViewById(R.id.iv_light);//手机存储的二维码图片
        // Tapping this image opens the image picker through onClick; the flashlight is the
        // checkbox.
        iv_light.setOnClickListener(this);
        cb_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turns the torch on or off to match the checkbox state.
                CodeUtils.isLightEnable(isChecked);
            }
        });
    }

    private void initData() {
        addCameraManger = AddCameraManger.getIntence();
        addCameraManger.qrCodeActivity = this;
        addCameraManger.setIcheckDeviceId(this);
        progressHUD = create(this);
    }

    /**
     * Handles results from the live camera. A failed decode only restarts scanning, with no
     * message.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            resolveSuccess(result);
        }

        @Override
        public void onAnalyzeFailed() {
            initQR();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_light:
                toAlbumImage();
                break;
            case R.id.tv_keyboard:
                enterKeyboardInput();
                break;
        }
    }

    private void toAlbumImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void enterKeyboardInput() {
        Intent intent = new Intent(this, KeyboardInputActivity.class);
        startActivity(intent);
    }

    private void initQR() {
        // Pausing and then resuming the fragment restarts decoding so it can report the next code.
        captureFragment.onPause();
        captureFragment.onResume();
    }

    private void resolveSuccess(String result) {
        // The visible HUD acts as a busy flag. While a check or add is in progress, codes decoded
        // again by the restarted scanner are ignored. The null test covers calls made before
        // initData has created the HUD.
        if (progressHUD != null && !progressHUD.isShowing()) {
            progressHUD.setLabel("check camera");
            progressHUD.show();
            deviceId = result;
            //网络请求：查看网络状态，是否绑定Wifi
            addCameraManger.checkDeviceIdEnable(result);
            addCameraManger.deviceId = deviceId;
            // The scanner restarts right away, but repeat results are dropped by the isShowing
            // check until the HUD is dismissed.
            initQR();
        }
    }

    /**
     * 回调之后，获取到网络状态，根据网络状态做出判断，添加设备
     *
     * @param isEnable true，有网络，直接添加设备；false，无网络，绑定Wifi
     */
    @Override
    public void getNetWorkEnable(boolean isEnable) {
        if (isEnable) {
            //到添加界面，添加设备
            progressHUD.setLabel("add camera");
            // addDevice sends the deviceId field stored in resolveSuccess.
            addDevice();
        } else {
            //到绑定Wifi界面
            progressHUD.dismiss();
            toReadyActivity();
        }
    }

    private void toReadyActivity() {
        Intent intent = new Intent(this, ReadyConnectActivity.class);
        startActivity(intent);
    }

    @Override
    public void deviceUnable(String info) {
        showToast(info);
        // Dismissing the HUD clears the busy flag, so the next scanned code is checked again.
        progressHUD.dismiss();
    }

    private void addDevice() {
        mHWSDKHelper.HwsdkMngAddDev(deviceId, new BaseCallback<String, String>() {
            @Override
            public void onSuccess(String o) {
                progressHUD.dismiss();
                addCameraManger.finish();
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                showToast(responseInfo.getInfo());
                progressHUD.dismiss();
            }
        });
    }
}
