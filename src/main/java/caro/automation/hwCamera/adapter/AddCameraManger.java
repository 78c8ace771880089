/*
 * Keeps one shared object that holds the add-camera screens and runs a two-step device check.
 * checkDeviceIdEnable asks the SDK helper, using the stored user name and password, whether an ID
 * can be used. If it can, it moves on to checkDeviceNetWork, which searches for the device by
 * multicast. Results go to the registered IcheckDeviceId listener. finish closes whichever screens
 * have been put into the public fields, so a screen must assign itself to be reached by it.
 */
package caro.automation.hwCamera.adapter;

import caro.automation.hwCamera.HWSDKHelper;
import caro.automation.hwCamera.activitys.addCameras.ConfigCameraWifiActivity;
import caro.automation.hwCamera.activitys.addCameras.KeyboardInputActivity;
import caro.automation.hwCamera.activitys.addCameras.QrCodeActivity;
import caro.automation.hwCamera.activitys.addCameras.ReadyConnectActivity;
import caro.automation.hwCamera.activitys.addCameras.RestartCameraActivity;
import caro.automation.hwCamera.activitys.addCameras.SendSoundWavesActivity;
import caro.automation.hwCamera.activitys.settingactivitys.CameraSettingActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.beans.User;

import com.example.aaron.library.MLog;

public class AddCameraManger{
    private static AddCameraManger addCameraManger;
    public QrCodeActivity qrCodeActivity;
    public CameraSettingActivity cameraSettingActivity;
    public KeyboardInputActivity keyboardInputActivity;
    public ReadyConnectActivity readyConnectActivity;
    public RestartCameraActivity restartCameraActivity;
    public ConfigCameraWifiActivity configCameraWifiActivity;
    public SendSoundWavesActivity sendSoundWavesActivity;
    private HWSDKHelper hwsdkHelper=HWSDKHelper.GetInstance();
    public String deviceId="";

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * screen fields and the listener carry over from one screen to the next.
     */
    public static AddCameraManger getIntence(){
        if(addCameraManger==null){
            addCameraManger=new AddCameraManger();
        }
        return addCameraManger;
    }

    /**
     * Receives the results of both checks. While it is null, results are dropped and the multicast
     * step is never started.
     */
    public IcheckDeviceId icheckDeviceId;

    public interface IcheckDeviceId{
        void deviceUnable(String info);
        void getNetWorkEnable(boolean b);
    }

    /**
     * 检查设备ID是否可用
     * @param deviceId
     */
    public void checkDeviceIdEnable(final String deviceId){
        // The credentials are read from static User fields, so they must be filled in before this
        // call.
        hwsdkHelper.HwsdkMngCheckDevId(User.name, User.password, deviceId, new BaseCallback<Integer, String>() {

            @Override
            public void onSuccess(Integer integer) {
                // The network search is chained only on success and only when a listener exists.
                // On failure the SDK's info text is passed to deviceUnable.
                if(icheckDeviceId!=null)
                    checkDeviceNetWork(deviceId);
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {

                if(icheckDeviceId!=null)
                    icheckDeviceId.deviceUnable(responseInfo.getInfo());
            }
        });
    }

    /**
     * Reports true on success and false on any failure. The failure detail from the SDK is not
     * passed on.
     */
    public void checkDeviceNetWork(String devId){
        hwsdkHelper.HwsdkMulticastFindDev(devId, new BaseCallback<Integer, Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if(icheckDeviceId!=null)
                    icheckDeviceId.getNetWorkEnable(true);
            }

            @Override
            public void onFail(BaseResponseInfo<Integer> info) {
                if(icheckDeviceId!=null)
                    icheckDeviceId.getNetWorkEnable(false);
            }
        });
    }

    /**
     * Each screen is null-checked, so unset screens are skipped. The fields are not cleared
     * afterwards, so they still point at the finished activities.
     */
    public void finish(){
        if(qrCodeActivity!=null)qrCodeActivity.finish();
        if(keyboardInputActivity!=null)keyboardInputActivity.finish();
        if(readyConnectActivity!=null)readyConnectActivity.finish();
        if(restartCameraActivity!=null)restartCameraActivity.finish();
        if(configCameraWifiActivity!=null)configCameraWifiActivity.finish();
        if(sendSoundWavesActivity!=null)sendSoundWavesActivity.finish();
        if(cameraSettingActivity!=null){
            cameraSettingActivity.finish();
            MLog.i("manager","manager manager");
        }
    }

    public void setIcheckDeviceId(IcheckDeviceId icheckDeviceId) {
        this.icheckDeviceId = icheckDeviceId;
    }
}
