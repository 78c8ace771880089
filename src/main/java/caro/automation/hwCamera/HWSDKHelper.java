/*
 * Wraps one HWDevSdk instance behind a lazily created shared helper that serves as the SDK's
 * callback receiver and exposes the SDK's account, device-management and device-configuration
 * calls to the rest of the app. open() passes this object to HwsdkInit, and the SDK's raw
 * callbacks for live frames, playback frames, record searches, pictures, online events, Wi-Fi
 * lists and sound-wave results are turned into calls on single-slot listener fields that callers
 * set. Most request methods run the blocking SDK call on an RxJava io thread, emit one value, and
 * report to a BaseCallback on the Android main thread, where 0 or a non-null object means success.
 * Many calls share the instance buffer byDetail for the SDK's detail text, which the main-thread
 * handler then decodes into the failure info. SearchRecordCB stores a context value that
 * PlaybackStreamCB later uses to filter playback frames.
 */
package caro.automation.hwCamera;

import caro.automation.hwCamera.activitys.addCameras.SendSoundWavesActivity;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.beans.RecordConfig;
import caro.automation.hwCamera.beans.User;
import caro.automation.hwCamera.utils.HWDataUtils;
import caro.automation.hwCamera.utils.HWDateUtil;
import caro.automation.hwCamera.utils.HWFrameDataUtil;
import caro.automation.hwCamera.utils.HWNetUtil;
import caro.automation.hwCamera.utils.HWStringUtils;

import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevList;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.galnovik.fivesmart.utils.HWLog;
import com.tiscontrol.R;

import java.io.UnsupportedEncodingException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Purpose SDK适配器
 */
public class HWSDKHelper implements HWDevSdk.CBInterface{
    /**
     * Holds the single helper for the whole process, since the field is static. GetInstance
     * creates it on the first call and returns the same object after that.
     */
    private static HWSDKHelper mHWSDKAdapter =null;
    /**
     * A 1024-byte detail buffer shared by most account and device calls. The SDK receives it
     * together with its length, and failure handlers decode all 1024 bytes, including any zero
     * bytes after the text. Because every call reuses this one array, its content after a call is
     * whatever the latest SDK call wrote there.
     */
    byte[] byDetail = new byte[1024];
    /**
     * A 64-byte buffer that only HwsdkMngCheckDevId uses. Login, apply-register-code and
     * apply-recover-password each declare a local nick of the same size, which hides this field
     * inside those methods.
     */
    byte[] nick = new byte[64];//昵称
    /**
     * The single listener for record-search results. SearchRecordCB forwards to it, and
     * setiRecordSeachListener replaces it.
     */
    private IRecordSeachListener iRecordSeachListener; //获取录像的监听器
    /**
     * The context of the latest SearchRecordCB. PlaybackStreamCB forwards a frame only when that
     * frame's context equals this value. Until the first search result arrives the field is 0, so
     * only frames whose context is also 0 pass.
     */
    private long mRecordContext;
    /**
     * Set from outside this class. SearchWifiResultCB calls addDevice on it, on the SDK's callback
     * thread, when a sound-wave search reports an IP with ratio 0.
     */
    public SendSoundWavesActivity sendSoundWaveActivity;
    /**
     * Read once when the class loads and passed as the language argument to every account call
     * except the two report methods, which take strLang. Because the field is static, a locale
     * change after loading does not reach the SDK.
     */
    private static String language = HWStringUtils.getLocaleLanguage();
    HWFrameDataUtil HWFrameDataUtil;
    /**
     * Lazily creates the shared helper. The null check and the assignment are not synchronized, so
     * the first calls are expected to come from one thread.
     */
    public static HWSDKHelper GetInstance(){
        if(mHWSDKAdapter == null){
            mHWSDKAdapter = new HWSDKHelper();
        }
        return mHWSDKAdapter;
    }
    /**
     * The SDK object behind every method in this class. It is created with the helper, but open()
     * must still run HwsdkInit on it before its callbacks reach this object.
     */
    public HWDevSdk mHWDevSdk = new HWDevSdk();
    /**
     * 初始化SDK
     */
    public void open(){
        // Uses the phone's current IP address as the client IP handed to the SDK.
        String strIp = HWNetUtil.getMyIpAddress();
        // The client type, index, management IP, management port, DNS and log path below are fixed
        // values, passed to the SDK as they stand.
        byte bClientType = 1;
        int nClientIndex = 1;
        long nMngIp = 0;
        short nMngPort = 0;
        String strDns = "";
        String logPath = "";
        // Passes this object as the callback interface, so every SDK event lands on the overrides
        // in this class.
        HwsdkInit(strIp, bClientType, nClientIndex, nMngIp, nMngPort, strDns, logPath, this);
    }
    /**
     * 关闭SDK
     */
    public void close(){    mHWDevSdk.HwsdkDeInit();
    }
    /**
     * Single slot for the live-frame consumer; each call to the setter replaces the previous
     * listener.
     */
    private OnRealTimeStreamCBListener mOnRealTimeStreamCBListener;
    /**
     * A null argument is allowed; RealTimeStreamCB then builds each frame and drops it.
     */
    public void setOnRealTimeStreamCBListener(OnRealTimeStreamCBListener l){
        mOnRealTimeStreamCBListener = l;
    }
    /**
     * Single slot for the playback-frame consumer, used together with the mRecordContext filter.
     */
    private OnPlaybackStreamCBListener mOnPlaybackStreamCBListener;
    public void setOnPlaybackStreamCBListener(OnPlaybackStreamCBListener l){
        mOnPlaybackStreamCBListener = l;
    }
    /**
     * Receives online and offline events decoded in FnComEventCB.
     */
    private OnlineStateChangedListener mOnlineStateChangedListener;

    /**
     * Replaces any earlier online-state listener; null stops the events from being delivered.
     */
    public void setOnlineStateChanged(OnlineStateChangedListener l){ mOnlineStateChangedListener = l; }

    /**
     * Receives pictures from DevRecvPicCB, but only those with eventType 1.
     */
    private GetPrePicListener mGetPrePicListener;
    public  void setGetPrePicListener(GetPrePicListener l){ mGetPrePicListener = l;}

    /**
     * Receives Wi-Fi scan results from HwsdkGetWifiListCB after HwsdkDevGetWifilist has been
     * called.
     */
    private IGetWiFiListListener mIGetWifiListlistener;
    public void setmIGetWifiListlistener(IGetWiFiListListener l){
        mIGetWifiListlistener = l;
    }
    /**
     * Replaces the record-search listener that SearchRecordCB calls.
     */
    public void setiRecordSeachListener(IRecordSeachListener l){
        iRecordSeachListener = l;
    }
    /**
     * Runs on whatever thread the SDK uses for frame delivery, and nothing here moves it to the
     * main thread. A listener that touches views must switch threads itself.
     */
    @Override
    public int RealTimeStreamCB(long context, int nFrameAV, int nFrameType,
                                int nFrameNo, long nFrameTime, int nFrameWidth, int nFrameHeight,
                                int nFrameRate, int nFrameIdr,int nFrameLevel, int nFrameLen,
                                byte[] mFrameData) {
        // Frames with a length of zero or less are ignored entirely, and the callback still
        // returns 0.
        if(nFrameLen > 0){
            // A new HWFrameInfo is built for every frame, even when no listener is set, so the
            // copy cost is paid on each frame.
            HWFrameInfo stFrame = new HWFrameInfo();
            stFrame.nFrameAV = nFrameAV;
            stFrame.nFrameType = nFrameType;
            stFrame.nFrameNo = nFrameNo;
            stFrame.nFrametime = nFrameTime;
            stFrame.nFrameWidth = nFrameWidth;
            stFrame.nFrameHeight = nFrameHeight;
            stFrame.nFrameRate = nFrameRate;
            stFrame.nFrameIdr = nFrameIdr;
            stFrame.nFrameLevel = nFrameLevel;
            stFrame.nFrameLen = nFrameLen;
            // Copies exactly nFrameLen bytes into a new array, so the frame handed on does not
            // share the array passed into this callback. The incoming array must hold at least
            // nFrameLen bytes; otherwise arraycopy throws. For example, nFrameLen 4096 gives a
            // 4096-byte frame no matter how large mFrameData is.
            stFrame.mFrameData = new byte[nFrameLen];
            System.arraycopy(mFrameData, 0, stFrame.mFrameData, 0, nFrameLen);
            if(mOnRealTimeStreamCBListener != null){
                mOnRealTimeStreamCBListener.realTimeStreamCB(stFrame);
            }
        }

        // The return value is always 0, whether or not a listener took the frame.
        return 0;
    }
    /**
     * Builds frames the same way as RealTimeStreamCB, but adds a context check before forwarding.
     * This callback also runs on the SDK's thread.
     */
    @Override
    public int PlaybackStreamCB(long context, int nFrameAV, int nFrameType,
                                int nFrameNo, long nFrameTime, int nFrameWidth, int nFrameHeight,
                                int nFrameRate, int nFrameIdr,int nFrameLevel, int nFrameLen,
                                byte[] mFrameData) {
        // Zero-length playback frames are dropped before any copy is made.
        if(nFrameLen > 0){
            HWFrameInfo stFrame = new HWFrameInfo();
            stFrame.nFrameAV = nFrameAV;
            stFrame.nFrameType = nFrameType;
            stFrame.nFrameNo = nFrameNo;
            stFrame.nFrametime = nFrameTime;
            stFrame.nFrameWidth = nFrameWidth;
            stFrame.nFrameHeight = nFrameHeight;
            stFrame.nFrameRate = nFrameRate;
            stFrame.nFrameIdr = nFrameIdr;
            stFrame.nFrameLevel = nFrameLevel;
            stFrame.nFrameLen = nFrameLen;
            // A fresh array is sized to nFrameLen, so the listener gets a frame of exactly that
            // length.
            stFrame.mFrameData = new byte[nFrameLen];
            System.arraycopy(mFrameData, 0, stFrame.mFrameData, 0, nFrameLen);

            // Only frames whose context matches the latest SearchRecordCB context reach the
            // listener. For example, after a search that reported context 42, a frame with context
            // 42 passes and one with context 17 is dropped.
            if(mOnPlaybackStreamCBListener != null && mRecordContext == context){
                mOnPlaybackStreamCBListener.playbackStreamCB(stFrame);
            }
        }

        return 0;
    }

    /**
     * Stores the search context before calling the listener, so playback frames that arrive after
     * this point with the same context already pass the filter in PlaybackStreamCB.
     */
    @Override
    public int SearchRecordCB(long context, byte[] yearMark, byte[] dateMark, byte[] date, byte[] minuteMark, byte[] minuteMarkAlm) {
        // Each new search result overwrites the stored context, and frames from an earlier search
        // stop reaching the playback listener.
        mRecordContext = context;
        // Without a listener the marks are discarded, but the context is still updated.
        if (iRecordSeachListener != null) {
            iRecordSeachListener.searchRecordCB(yearMark, dateMark, date, minuteMark, minuteMarkAlm);
        }
        return 0;
    }

    /**
     * Picture delivery path for HwsdkDevGetPic. The picture array and picSize are passed on
     * without being copied.
     */
    @Override
    public int DevRecvPicCB(int devIndex, int picType, int eventType, int chn, String context, byte[] pic, int picSize) {
        // Logs "true" when no picture listener is set, and "false" when one is.
        HWLog.i("DevRecvPicCB OK "+(mGetPrePicListener == null?"true":"false"));
        // Only eventType 1 is forwarded, so pictures with any other event type are dropped even
        // when a listener is present.
        if(mGetPrePicListener != null&&1==eventType){
            mGetPrePicListener.getPrePic(devIndex,picType,eventType,chn,context,pic,picSize);
        }
        return 0;
    }

    /**
     * Handles general SDK events. Each event and both parameters are logged before dispatch.
     */
    @Override
    public int FnComEventCB(long event, long param1, long param2) {
        HWLog.i("FnComEventCB event = "+ event);
        HWLog.i("FnComEventCB param1 = "+ param1);
        HWLog.i("FnComEventCB param2 = "+ param2);
        // 4: 设备上线, 5: 设备下线
        if(event == 4L && mOnlineStateChangedListener != null){
            // param1 is narrowed to int and used as the device index; for example, param1 3 gives
            // devIndex 3. Events other than 4 and 5 are only logged.
            mOnlineStateChangedListener.onlineStateChanged((int)param1, true);
        }
        if(event == 5L && mOnlineStateChangedListener != null){
            mOnlineStateChangedListener.onlineStateChanged((int)param1, false);
        }
        return 0;
    }

    /**
     * Reports progress of the sound-wave device search. Each argument is logged first.
     */
    @Override
    public int SearchWifiResultCB(int cmdIndex, byte ratio, String ip) {
        HWLog.i("SearchWifiResultCB cmdIndex = "+ cmdIndex);
        HWLog.i("SearchWifiResultCB ratio = "+ ratio);
        HWLog.i("SearchWifiResultCB ip = "+ ip);
        if (ip!=null&&ratio==0&&!ip.contains("null")&&sendSoundWaveActivity!=null){
            sendSoundWaveActivity.addDevice();
        }
        return 0;
    }

    /**
     * Upgrade progress for HwsdkDevUpdate is only logged; no listener receives it.
     */
    @Override
    public int FnUpdatePercentCB(int state, int percent) {
        HWLog.i("FnUpdatePercentCB state = "+ state);
        HWLog.i("FnUpdatePercentCB state = "+ percent);
        return 0;
    }

    /**
     * Forwards the Wi-Fi scan results unchanged, on the SDK's thread. Without a listener the
     * results are dropped.
     */
    @Override
    public int HwsdkGetWifiListCB(int sessIndex, HWWifiInfo[] stWifi, int num, int totalnum) {
        if (mIGetWifiListlistener != null)
            mIGetWifiListlistener.getWifiList(sessIndex,stWifi,num,totalnum);
        return 0;
    }

    /**
     * Disk-format progress for HwsdkDevFormatDisk is only logged; nothing is forwarded.
     */
    @Override
    public int HwsdkFormatPercentCB(int state, int percent) {
        HWLog.i("HwsdkFormatPercentCB state = "+ state);
        HWLog.i("HwsdkFormatPercentCB state = "+ percent);
        return 0;
    }

    /**
     * Implemented by whatever consumes live video or audio frames. It is called on the SDK thread
     * with a frame that owns its own data array.
     */
    public interface OnRealTimeStreamCBListener{
        void realTimeStreamCB(HWFrameInfo frame);
    }
    /**
     * Receives playback frames, but only those that match the latest record-search context.
     */
    public interface OnPlaybackStreamCBListener{
        void playbackStreamCB(HWFrameInfo frame);
    }
    /**
     * devIndex comes from FnComEventCB's param1, and isOnLine is true for event 4 and false for
     * event 5.
     */
    public interface OnlineStateChangedListener{
        void onlineStateChanged(int devIndex, boolean isOnLine);
    }
    /**
     * Receives the raw picture bytes and metadata from DevRecvPicCB, with eventType always 1.
     */
    public interface GetPrePicListener{
        void getPrePic( int devIndex, int picType, int eventType, int chn, String context, byte[] pic, int picSize);
    }

    /**
     * num and totalnum are passed through from the SDK unchanged.
     */
    public interface IGetWiFiListListener {
        void getWifiList(int sessIndex, HWWifiInfo[] stWifi,int num , int totalnum);
    }

    /**
     * Receives the search marks as raw byte arrays; decoding them is left to the implementer.
     */
    public interface IRecordSeachListener {
        void searchRecordCB(byte[] year_mark, byte[] date_mark, byte[] date, byte[] minute_mark, byte[] minuteMarkAlm);
    }
    /**
     * A straight pass-through to the SDK's init. open() is the only caller in this class.
     */
    public void HwsdkInit(String strIp, byte bClientType, int nClientIndex, long nMngIp,
                          short nMngPort, String strDns,String logPath,HWDevSdk.CBInterface cb){
        mHWDevSdk.HwsdkInit(strIp, bClientType, nClientIndex, nMngIp, nMngPort,
                strDns, logPath, cb);
    }
    /**
     * This 8-byte buffer is not used by HwsdkDevRealTimeStreamStart, which allocates its own buffer
     * for each call. The stop call takes the converted long instead of a buffer.
     */
    private byte[] pcpFd = new byte[8];
    /**
     * Logs in with the name and password on an io thread, then reports on the main thread. The
     * nick the SDK fills is discarded. On failure, the callback receives the SDK code together
     * with the decoded byDetail text.
     */
    public void HwsdkMngLogin(final String strName, final String strPwd, final BaseCallback<Integer,String> callback){
        // Each call creates a new Observable that emits once and never completes. The Subscription
        // returned by subscribe is not kept, so a running request cannot be cancelled and its
        // callback fires even if the caller is gone.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                byte[] nick = new byte[64];
                // The OEM id and brand are fixed strings, and the same pair appears in register,
                // apply-register-code and apply-recover-password.
                String strOemID = "OEM8005";
                String strOemBrand = "tishome";
                // byDetail is passed with its own length of 1024; the SDK writes its detail text
                // there for the failure branch.
                int code = mHWDevSdk.HwsdkMngLogin(strName, strPwd, language, strOemID, strOemBrand, nick, byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        // A code of 0 means success, and that 0 is what onSuccess receives.
                        if (code == 0) {
                            callback.onSuccess(code);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(code);
                            String strDetail = "";
                            try {
                                // UTF-8 is always supported by Java, so the catch block never runs
                                // in practice and strDetail holds the decoded buffer. Trailing
                                // zero bytes stay in the string as NUL characters.
                                strDetail = new String(byDetail, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            info.setInfo(strDetail);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    /**
     * 检查手机是否注册
     */
    public void HwsdkMngCheckRigster(final String strName, final BaseCallback<Integer,String> callback){
        // Checks whether a name is already registered. It follows the same code-0 rule as login,
        // and reports the SDK code plus the UTF-8 detail text on failure.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Only the name, the static language and the detail buffer go to the SDK.
                int code = mHWDevSdk.HwsdkMngCheckRigster(strName, language, byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        if (code == 0) {
                            callback.onSuccess(code);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(code);
                            String strDetail = "";
                            try {
                                strDetail = new String(byDetail, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            info.setInfo(strDetail);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     *注册
     */
    public void HwsdkMngRegister(final String strName, final String strPwd, final String registerCode,
                                 final BaseCallback<Integer,String> callback){
        // Registers an account with a code obtained through HwsdkMngApplyRegisterCode. The failure
        // path matches login.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The phone's IP is read on the io thread at call time and sent along with the
                // fixed OEM strings.
                int code = mHWDevSdk.HwsdkMngRigster(strName, strPwd, registerCode, language,
                        HWNetUtil.getMyIpAddress(), "OEM8005",
                        "tishome", byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        if (code == 0) {
                            callback.onSuccess(code);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(code);
                            String strDetail = "";
                            try {
                                strDetail = new String(byDetail, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            info.setInfo(strDetail);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    /**
     *申请注册码
     */
    public void HwsdkMngApplyRegisterCode(final String strName, final BaseCallback<String,String> callback){
        // Requests a registration code. On success the callback receives the 64-byte nick buffer
        // decoded with the default charset, including any trailing zeros.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] nick = new byte[64];//昵称
                String strOemID = "OEM8005";
                String strOemBrand = "tishome";
                // The timezone integer is read from HWDateUtil when the request runs.
                int code = mHWDevSdk.HwsdkMngApplyRigsterCode(strName, language, strOemID, strOemBrand,
                        HWDateUtil.getCurrentTimeZoneInt(), nick, byDetail, byDetail.length);
                if (code == 0) {
                    subscriber.onNext(new String(nick));
                } else {
                    // The literal "error" stands for failure. A nick that decoded to exactly
                    // "error" would therefore also count as failure, because the check below
                    // compares the whole string.
                    subscriber.onNext("error");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String code) {
                        if (!code.equals("error")) {
                            callback.onSuccess(code);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            // The failure info carries only the text "error"; neither the SDK code
                            // nor byDetail is included.
                            info.setInfo(code);
                            callback.onFail(info);
                        }
                    }
                }
        );

    }
    /**
     *修改密码
     */
    public void HwsdkMngModifyPwd(final String strName, final String strPwd, final String strNew,
                                  final BaseCallback<Integer,String> callback){
        // Changes the password, mapping the SDK code to "0" or "error" on the io thread and back
        // on the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                int code = mHWDevSdk.HwsdkMngModifyPwd(strName, strPwd, language, strNew, byDetail, byDetail.length);
                if(code == 0){
                    // Any nonzero code becomes "error", so the specific code is lost before it
                    // reaches the callback.
                    subscriber.onNext("0");
                }else {
                    subscriber.onNext("error");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String code) {
                        if (code.equals("0")) {
                            // Success always reports 0, and failure reports an info whose text is
                            // "error" with no code set.
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setInfo(code);
                            callback.onFail(info);
                        }
                    }
                }
        );

    }

    /**
     * 申请恢复密码
     */
    public void HwsdkMngApplyRecoverPwd(final String strName, final BaseCallback<String,String> callback){
        // Requests a password-recovery code. It works like HwsdkMngApplyRegisterCode: success
        // returns the decoded 64-byte nick, and failure returns the literal "error".
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] nick = new byte[64];//昵称
                // Sends the fixed OEM strings and the current timezone integer, as the
                // apply-register-code request does.
                int code = mHWDevSdk.HwsdkMngApplyRecoverPwd(strName, language, "OEM8005",
                        "tishome", HWDateUtil.getCurrentTimeZoneInt(), nick, byDetail, byDetail.length);
                if (code == 0) {
                    subscriber.onNext(new String(nick));
                } else {
                    subscriber.onNext("error");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String code) {
                        if (!code.equals("error")) {
                            callback.onSuccess(code);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setInfo(code);
                            callback.onFail(info);
                        }
                    }
                }
        );

    }
    /**
     * 恢复密码
     */
    public void HwsdkMngRecoverPwd(final String strName, final String strPwd, final String strCode, final BaseCallback<Integer,String> callback){
        // Sets a new password using the recovery code. Success always reports 0.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkMngRecoverPwd(strName, strPwd, language, strCode, byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        if (code == 0) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            // The detail text here is decoded with the platform default charset
                            // rather than explicit UTF-8, and no code is set on the info.
                            info.setInfo(new String(byDetail));
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 获取网络设备列表
     */
    public void HwsdkMngGetDevList(final String strName, final String strPwd, final BaseCallback<HWDevList,String> callBack){
        // Fetches the account's device list. A null result from the SDK is the failure signal, and
        // the UTF-8 byDetail text is then passed on.
        Observable.create(new Observable.OnSubscribe<HWDevList>() {
            @Override
            public void call(Subscriber<? super HWDevList> subscriber) {
                // The literal 1024 equals byDetail.length, so the SDK gets the same buffer size as
                // the other calls.
                HWDevList list = mHWDevSdk.HwsdkMngGetDevList(strName, strPwd, language, byDetail, 1024);
                subscriber.onNext(list);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<HWDevList>() {
                    @Override
                    public void call(HWDevList hwDevList) {
                        // Any non-null list counts as success, even when it holds no devices.
                        if (hwDevList != null) {
                            callBack.onSuccess(hwDevList);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            String  strDetail = "";
                            try {
                                strDetail = new String(byDetail, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            info.setInfo(strDetail);
                            callBack.onFail(info);
                        }
                    }
        }
        );
     }
     /**
     * 添加设备
     */
     public void HwsdkMngAddDev(final String strDevIds, final BaseCallback<String,String> callBack){
        // Adds devices to the account stored in User's static name and password, not to
        // credentials passed in. The fourth SDK argument is null and the sixth is an empty string.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // User.name and User.password are read on the io thread when the request runs, so
                // they must be set before this method is called.
                int code = mHWDevSdk.HwsdkMngAddDev(User.name, User.password, language, null, strDevIds,
                        "",  byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // byDetail is decoded before the branch, so the success callback also
                        // receives the SDK's detail text as its result.
                        String  strDetail = "";
                        try {
                            strDetail = new String(byDetail, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (integer == 0) {

                            callBack.onSuccess(strDetail);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setInfo(strDetail);
                            callBack.onFail(info);
                        }

                    }
                }
        );
     }

    /**
     * 开始获取实时流
     * */
    public void HwsdkDevRealTimeStreamStart(final int devId, final int channel, final byte chnType, final BaseCallback<Long, Integer> callBack){
        // A local 8-byte buffer that hides the field of the same name. Because each call gets its
        // own array, two streams started at once cannot overwrite each other's handle.
        final byte[] pcpFd = new byte[8];
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The SDK writes the stream handle into pcpFd on the io thread; the main-thread
                // handler reads it only after the code has been delivered there.
                int code = mHWDevSdk.HwsdkDevRealTimeStreamStart(devId, channel, chnType,
                        pcpFd);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Only code 0 yields a handle. The long passed to onSuccess is what
                        // HwsdkDevRealTimeStreamStop later expects as its pcpFd argument.
                        if (integer == 0) {
                            // pcpFd is this call's own 8-byte buffer that the SDK filled in during
                            // the start call, and it is converted here on the main thread.
                            long context = HWDataUtils.bytesToInt(pcpFd);
                            callBack.onSuccess(context);

                        } else {
                            // The failure info is empty: the SDK code is dropped, and neither code
                            // nor text is set.
                            callBack.onFail(new BaseResponseInfo<>());
                        }

                    }
                }
        );
     }
    /**
     * 停止获取实时流
     * */
    public void HwsdkDevRealTimeStreamStop(final int devIndex, final int channel, final byte chnType,final long pcpFd,
                                           final BaseCallback<String, String> callBack){
        // Stops a stream using the long handle that HwsdkDevRealTimeStreamStart delivered. The
        // device, channel and channel type should match the start call.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkDevRealTimeStreamStop(devIndex, channel, chnType, pcpFd);
                subscriber.onNext(code);


            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            // Success and failure both carry an empty string; only the choice
                            // between onSuccess and onFail tells them apart.
                            callBack.onSuccess("");
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setInfo("");
                            callBack.onFail(info);
                        }

                    }
                }
        );
     }
    /**
     * 发送语音给设备
     * */
    public void HwsdkDevTalkBackCuToDu(final int devIndex, final int channel, final byte[] pAudioData, final int len, final byte encType,
                                       final byte sampleRate, final byte bitWidth, final byte chnMod, final BaseCallback<Integer, Integer> callback){
        // Sends audio on a plain Thread rather than through RxJava, so the callback runs on that
        // background thread and not on the main thread. pAudioData is used by reference, so the
        // caller must not change it until the call returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevTalkBackCuToDu(devIndex, channel, pAudioData, len, encType, sampleRate, bitWidth, chnMod);

                if (code == 0) {
                    // The success value is a string resource id, not an SDK code; callers resolve
                    // it with getString.
                    callback.onSuccess(R.string.recording_audio);
                } else {
                    BaseResponseInfo<Integer> info = new BaseResponseInfo<>();
                    // The failure info also holds a resource id, and the SDK's nonzero code is
                    // dropped.
                    info.setInfo(R.string.record_fail);
                    callback.onFail(info);
                }


            }
        }).start();
    }
    /**
     * 获取截图
     * */
    public void HwsdkDevGetPic(final int devIndex, final int picType, final int eventType, final int chn, final String context){
        // Requests a picture and drops the return code. The only route by which this class hands
        // pictures onward is DevRecvPicCB, which forwards to GetPrePicListener when eventType is
        // 1.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkDevGetPic(devIndex, picType, eventType, chn, context);
                subscriber.onNext(code);


            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    // Deliberately empty; subscribing is what starts the request, and no result is
                    // reported to the caller.
                    @Override
                    public void call(Integer integer) {


                    }
                }
        );
     }
    /**
     * Checks a device id against the account. This is the only method that writes into the
     * instance nick field, which no code here reads back.
     */
    public void HwsdkMngCheckDevId(final String strName, final String strPwd, final String devId, final BaseCallback<Integer, String> callback){
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // strName and strPwd come from the arguments here, unlike add-device and
                // delete-device, which read User.
                int code = mHWDevSdk.HwsdkMngCheckDevId(strName, strPwd, language, devId, nick, byDetail, 1024);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Failure passes both the SDK code and the UTF-8 detail text, as login
                        // does.
                        if (integer == 0) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            String strDetail = "";
                            try {
                                strDetail = new String(byDetail, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            info.setInfo(strDetail);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    //组播查找设备
    public void HwsdkMulticastFindDev(final String devId, final BaseCallback<Integer, Integer> callback){
        // Searches for a device over multicast, sending the timezone and a time value; byDetail is
        // not involved.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The cast keeps only the low 32 bits of the millisecond clock. For example,
                // 1,700,000,000,000 ms becomes -807,049,216, so the value the SDK receives wraps
                // and can be negative.
                int code = mHWDevSdk.HwsdkMulticastFindDev(devId, HWDateUtil.getCurrentTimeZoneInt(), (int) System.currentTimeMillis());
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            callback.onSuccess(0);
                        } else {
                            // Failure reports only the SDK code, with no text.
                            BaseResponseInfo<Integer> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    /**
     * Sends Wi-Fi credentials to a device, together with the phone's Wi-Fi IP, which is read when
     * the request runs.
     */
    public void HwsdkDevSeekWifi(final String devId, final String ssid, final String pwd, final BaseCallback<Integer, Integer> callback){
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkDevSeekWifi(devId, HWNetUtil.getWifiIpAddress(), ssid, pwd);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            callback.onSuccess(0);
                        } else {
                            // Failure reports the SDK code only, and success always reports 0.
                            BaseResponseInfo<Integer> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    /***
     * 删除设备
      */
    public void HwsdkMngDelDev(final String devId, final BaseCallback<Integer, Integer> callback){
        // Deletes a device from the account held in User's static credentials.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkMngDelDev(User.name, User.password, language, devId, byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            callback.onSuccess(0);
                        } else {
                            // Failure reports the SDK code without the detail text, even though
                            // byDetail was passed to the SDK.
                            BaseResponseInfo<Integer> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }


    /**
     * 设置共享设备
      */
    public void HwsdkMngSetDevShareAccount(final String devChannels, final String accountWhoIndate, final BaseCallback<Integer, String> callback){
        // Shares device channels with other accounts, using User's credentials. devChannels and
        // accountWhoIndate are passed to the SDK unchanged.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkMngSetDevShareAccount(User.name, User.password, language, devChannels,
                        accountWhoIndate, byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            // The detail text is decoded with the default charset, and all 1024
                            // bytes go into the string.
                            info.setInfo(new String(byDetail));
                            callback.onFail(info);
                        }
                    }
                }
        );

    }

    /**
     * 获取共享设备
     */
     public void HwsdkMngGetDevShareAccount(final String devChannels, final BaseCallback<String, String> callback){
        // Reads the accounts a device is shared with into a separate 1024-byte buffer, decoded
        // with the default charset. Trailing zeros remain in the result.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] bytes = new byte[1024];
                int code = mHWDevSdk.HwsdkMngGetDevShareAccount(User.name, User.password, language, devChannels,
                        bytes, byDetail, byDetail.length);

                if (code == 0) {
                    // A buffer the SDK leaves empty on success becomes a string of 1024 NUL
                    // characters rather than an empty string.
                    subscriber.onNext(new String(bytes));
                } else {
                    subscriber.onNext("error");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String str) {
                        // The check is startsWith, so a successful result whose text begins with
                        // "error" is reported as a failure.
                        if (!str.startsWith("error")) {
                            callback.onSuccess(str);

                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            // The failure code is always 1, and the real SDK code is not kept.
                            info.setCode(1);
                            info.setInfo(new String(byDetail));
                            callback.onFail(info);
                        }
                    }
                }
        );
     }
    /**
     * 删除共享设备
     */
    public void HwsdkMngDelDevShareAccount(final String devChannels, final String accountWhoIndate, final BaseCallback<Integer, String> callback){
        // Removes sharing from accounts, following the same pattern as setting a share: the SDK
        // code plus the default-charset detail text on failure.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkMngDelDevShareAccount(User.name, User.password, language, devChannels,
                        accountWhoIndate, byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo(new String(byDetail));
                            callback.onFail(info);
                        }
                    }
                }
        );

    }
    /**
     * 删除被共享的设备
     */
    public void HwsdkMngDelBeshareDevs(final String devChannels, final BaseCallback<Integer, String> callback){
        // Removes devices that other accounts shared to this one. The result reporting matches the
        // other share calls.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkMngDelBeshareDevs(User.name, User.password, language, devChannels,
                        byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo(new String(byDetail));
                            callback.onFail(info);
                        }
                    }
                }
        );

    }
    /**
     * 设置旋转角度
     */
    public void HwsdkDevSetRotate(final int devId,final int channel,final byte rotate,final BaseCallback<Integer, String> callback){
        // Sets the device image rotation. The rotate byte is passed to the SDK unchanged.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkDevSetRotate(devId, channel, rotate);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            // This SDK call does not receive byDetail, so the failure text is
                            // whatever an earlier call left in the shared buffer, or zeros if no
                            // call has written there yet.
                            info.setInfo(new String(byDetail));
                            callback.onFail(info);
                        }
                    }
                }
        );

     }
    /**
     * 获取wifi列表
     */
    public void HwsdkDevGetWifilist(final int devIndex){
        // Starts a Wi-Fi scan on a plain thread without reporting a result. The list that this
        // class passes on arrives later through HwsdkGetWifiListCB.
        new Thread(new Runnable() {
            @Override
            public void run() {
          mHWDevSdk.HwsdkDevGetWifilist(devIndex);

            }
        }).start();

     }
    /**
     * 查询录像
     */
    public void HwsdkDevSearchRecord(final int devIndex,int channel,final String strDate,final int type,final int searchNum,final int searchChnType,final byte[] context){
        // Each int is narrowed to a byte before the SDK call, keeping only the low 8 bits. For
        // example, a searchNum of 200 becomes -56 and a type of 300 becomes 44. Results arrive
        // through SearchRecordCB, which also sets the playback context.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The caller's context array is passed in directly and is not copied.
                mHWDevSdk.HwsdkDevSearchRecord(devIndex,channel,strDate, (byte) type, (byte) searchNum,(byte)searchChnType,context);

            }
        }).start();

     }
    /**
     * 释放查询录像
     */
    public void HwsdkDevReleaseSearchRecord(final int devIndex,final int channel,final int chnType){
        // Releases the SDK's record-search state on a background thread. chnType is narrowed to a
        // byte, and no completion is reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
               mHWDevSdk.HwsdkDevReleaseSearchRecord(devIndex,channel, (byte) chnType);

            }
        }).start();

     }
    /**
     * 播放录像
     */
    public  void HwsdkDevPlaybackCtlChntype(final int devIndex, final int channel, final int cmd, final int param,final String dt, final int chnType, final BaseCallback<Integer, String> callback){
        // Sends a playback command for the time given in dt. Frames that follow arrive through
        // PlaybackStreamCB, and only for the current search context.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // chnType is narrowed to a byte here; cmd and param pass through unchanged.
                int code = mHWDevSdk.HwsdkDevPlaybackCtlChntype(devIndex, channel, cmd, param, dt,(byte)chnType);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            // The failure text includes the SDK code; for example, code -3 gives
                            // "play record fail -3".
                            info.setInfo("play record fail "+integer);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    /**
     * 设置wifi名称和密码
     */
    public  void HwsdkDevSetWifiAttr(final int devIndex,final String strName, final String strPwd, final BaseCallback<Integer, String> callback){
        // Sets the SSID and password the device should join.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkDevSetWifiAttr(devIndex, strName, strPwd);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Success always reports 0. Failure reports the SDK code with the fixed
                        // text "link wifi fail".
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link wifi fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 获取wifi名称
     */
    public  void HwsdkDevGetWifiAttr(final int devIndex,final BaseCallback<String, String> callback){
        // Reads the device's current SSID. Failure is signalled in-band by a sentinel string, not
        // by the code.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The SSID is decoded up to the first zero byte with the default charset. The pwd
                // buffer is filled but never read.
                byte[] ssid = new byte[1024];
                byte[] pwd = new byte[1024];
                int code = mHWDevSdk.HwsdkDevGetWifiAttr(devIndex, ssid, pwd);
                if (code==0){
                    // For example, the bytes 'H','o','m','e',0 give ssidLen 4 and the result
                    // "Home". A buffer with no zero byte is decoded in full, all 1024 bytes.
                    int ssidLen = 0;
                    while (ssidLen < ssid.length && ssid[ssidLen] != 0) ssidLen++;
                    subscriber.onNext(new String(ssid, 0, ssidLen));
                }else {
                    // The sentinel is tested with contains, so an SSID that happened to contain
                    // "error+++" would also be reported as failure.
                    subscriber.onNext("error+++");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String str) {
                        if (!str.contains("error+++")) {
                            callback.onSuccess(str);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(1);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 获取移动侦测配置
     */
    public  void HwsdkDevGetMdConf(final int devIndex,final BaseCallback<String, String> callback){
        // Reads motion-detection settings for channel 0 only, however many channels the device
        // has.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                int[] armFlag = new int[1024];
                int[] sensitiveLevel= new int[1024];
                int code = mHWDevSdk.HwsdkDevGetMdConf(devIndex, 0, armFlag,sensitiveLevel);
                if (code==0){
                    // Only the first arm flag, as a decimal string, is returned; sensitiveLevel is
                    // filled by the SDK but ignored. For example, armFlag[0] of 1 yields "1".
                    subscriber.onNext(new String(armFlag[0]+""));
                }else {
                    subscriber.onNext("error+++");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String str) {
                        if (!str.contains("error+++")) {
                            callback.onSuccess(str);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            // Failure always reports code 1 with "link fail", whatever the SDK
                            // returned.
                            info.setCode(1);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 设置移动侦测配置
     */
    public  void HwsdkDevSetMdConf(final int devIndex,final int channel,final int armFlag,final int sensitiveLevel,final BaseCallback<Integer, String> callback){
        // Writes the arm flag and sensitivity for one channel; unlike the getter, this call takes
        // a channel argument.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int code = mHWDevSdk.HwsdkDevSetMdConf(devIndex, channel, armFlag,sensitiveLevel);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0==integer){
                            // Success always reports 0, and failure passes the real SDK code.
                            callback.onSuccess(0);
                        }else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    /**
     * 获取录像配置
     */
    public  void HwsdkDevGetRecordConf(final int devIndex, final BaseCallback<RecordConfig, String> callback){
        // Reads the recording configuration into a RecordConfig whose bRequestSuccess flag carries
        // success from the io thread to the main thread.
        Observable.create(new Observable.OnSubscribe<RecordConfig>() {
            @Override
            public void call(Subscriber<? super RecordConfig> subscriber) {
                byte[] isOnlyAlarmRec = new byte[1024];
                byte[] isAudioRec = new byte[1024];
                RecordConfig recordConfig = new RecordConfig();
                // The SDK fills the two byte buffers, and only the first byte of each is used.
                int code = mHWDevSdk.HwsdkDevGetRecordConf(devIndex, isOnlyAlarmRec, isAudioRec);
                if(code==0){
                    // The flag stays false unless the code is 0, and in that case the mode and
                    // sound fields are never set.
                    recordConfig.bRequestSuccess = true;
                    recordConfig.setRecordMode(isOnlyAlarmRec[0]);
                    recordConfig.setRecordSounds(isAudioRec[0]);
                }
                subscriber.onNext(recordConfig);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<RecordConfig>() {
                    @Override
                    public void call(RecordConfig recordConfig) {
                        if (recordConfig.bRequestSuccess){
                            callback.onSuccess(recordConfig);
                        }else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(1);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 获取设备配置
     */
    public  void HwsdkGetMultiConf(final int devIndex,final BaseCallback<HWDevConf, String> callback){
        // Fetches the whole configuration for channel 0. A null return is the failure signal, and
        // the failure is then reported with code 1.
        Observable.create(new Observable.OnSubscribe<HWDevConf>() {
            @Override
            public void call(Subscriber<? super HWDevConf> subscriber) {
                HWDevConf hwDevconf = mHWDevSdk.HwsdkGetMultiConf(devIndex, 0);
                subscriber.onNext(hwDevconf);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<HWDevConf>() {
                    @Override
                    public void call(HWDevConf recordConfig) {
                        if (recordConfig != null) {
                            callback.onSuccess(recordConfig);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(1);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 获取设备状态
     */
    public  void HwsdkDevStatus(final int devIndex,final BaseCallback<HWDevStatus, String> callback){
        // Fetches the device status object. Null means failure, and the failure is reported with
        // code 1 and "link fail".
        Observable.create(new Observable.OnSubscribe<HWDevStatus>() {
            @Override
            public void call(Subscriber<? super HWDevStatus> subscriber) {
                HWDevStatus hwDevStatus = mHWDevSdk.HwsdkDevStatus(devIndex);
                subscriber.onNext(hwDevStatus);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<HWDevStatus>() {
                    @Override
                    public void call(HWDevStatus hwDevStatus) {
                        if (hwDevStatus != null) {
                            callback.onSuccess(hwDevStatus);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(1);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 设置录像配置
     */
    public  void HwsdkDevSetRecordConf(final int devIndex,final int isOnlyAlarmRec,final int isAudioRec,final BaseCallback<Integer, String> callback){
        // Both flags are narrowed to bytes, so only the low 8 bits reach the SDK; 0 and 1 pass
        // through unchanged.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int  code = mHWDevSdk.HwsdkDevSetRecordConf(devIndex, (byte) isOnlyAlarmRec, (byte) isAudioRec);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    /**
     * 恢复出厂设置
     */
    public  void HwsdkDevCtlDefaultParam(final int devIndex,final BaseCallback<Integer, String> callback){
        // Restores factory settings with a fixed second argument of 0. Success always reports 0.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int  code = mHWDevSdk.HwsdkDevCtlDefaultParam(devIndex, (byte) 0);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 设备重启
     */
    public  void HwsdkDevReboot(final int devIndex,final BaseCallback<Integer, String> callback){
        // Reboots the device. The code is reported with the same 0-means-success rule as the other
        // device calls.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int  code = mHWDevSdk.HwsdkDevReboot(devIndex);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }

    /**
     * 设置赫兹值
     */
    public  void HwsdkDevSetPwrFreq(final int devIndex,final int pwrFreq,final BaseCallback<Integer, String> callback){
        // Sends the power-line frequency value to the device exactly as the caller gives it.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int  code = mHWDevSdk.HwsdkDevSetPwrFreq(devIndex, pwrFreq);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                     }
                 }
        );
    }
    /**
     * 修改设备名称
     */
    public  void HwsdkMngModifyChn(final String strDevId,final String channelNames,final BaseCallback<Integer, String> callback){
        // Renames channels for a device under User's account. The fixed "0", "0" and "group"
        // arguments are passed as they stand.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // byDetail goes to the SDK here, but the failure path below reports only the code
                // and "link fail".
                int  code = mHWDevSdk.HwsdkMngModifyChn(User.name,User.password,language,strDevId,"0","0",channelNames,"group",byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 格式化硬盘
     */
    public  void HwsdkDevFormatDisk(final int devIndex,final BaseCallback<Integer, String> callback){
        // Formats the device disk. Progress arrives through HwsdkFormatPercentCB, which only logs
        // it.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int  code = mHWDevSdk.HwsdkDevFormatDisk(devIndex);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 设备升级
     */
    public  void HwsdkDevUpdate(final int devIndex,final BaseCallback<Integer, String> callback){
        // Starts a firmware upgrade. Progress arrives through FnUpdatePercentCB, which only logs
        // it.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int  code = mHWDevSdk.HwsdkDevUpdate(devIndex);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (0 == integer) {
                            callback.onSuccess(0);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(integer);
                            info.setInfo("link fail");
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 上报手机信息
     *
     */
    public  void HwsdkMngReportPhoneInfo(final String strName,  final String strPwd,  final String strLang,  final byte latitudeNs,  final String latitude,  final byte longitudeEw,  final String longitude,  final String alias,  final String regid,  final String mobileBrand,  final String mobileModel, final String os,  final String version,  final String cpu,  final String memory,  final String kernel,  final String baseband, final int timezone,  final String clientBrand,  final String clientVersion,  final String countryCode,  final String countryName, final BaseCallback<Integer,String> callback){
        // Passes every phone attribute through to the SDK unchanged. Unlike the other account
        // calls, it uses the caller's strLang instead of the static language.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int  code = mHWDevSdk.HwsdkMngReportPhoneInfo(strName, strPwd, strLang, latitudeNs, latitude, longitudeEw, longitude, alias, regid, mobileBrand, mobileModel, os, version, cpu, memory, kernel, baseband, timezone, clientBrand, clientVersion, countryCode, countryName, byDetail, byDetail.length);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        // Success reports the code 0; failure reports the code plus the UTF-8
                        // detail text, as login does.
                        if (code == 0) {
                            callback.onSuccess(code);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(code);
                            String strDetail = "";
                            try {
                                strDetail = new String(byDetail, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            info.setInfo(strDetail);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
    /**
     * 上报设备信息
     *
     */
    public  void HwsdkMngReportDeviceInfo(final String strName, final String strPwd, final String strLang, final String devId, final byte latitudeNs, final String latitude, final byte longitudeEw, final String longitude, final int nCount, final BaseCallback<Integer,String> callback){
        // Reports a device's location with the given credentials and language, rather than the
        // ones in User.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // nCount goes in the length position that other calls fill with byDetail.length,
                // so it tells the SDK how much of the 1024-byte buffer it may use.
                int  code = mHWDevSdk.HwsdkMngReportDeviceInfo(strName, strPwd, strLang, devId, latitudeNs, latitude, longitudeEw, longitude, byDetail, nCount);
                subscriber.onNext(code);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        // Failure handling matches HwsdkMngReportPhoneInfo: the SDK code plus the
                        // detail text decoded as UTF-8.
                        if (code == 0) {
                            callback.onSuccess(code);
                        } else {
                            BaseResponseInfo<String> info = new BaseResponseInfo<>();
                            info.setCode(code);
                            String strDetail = "";
                            try {
                                strDetail = new String(byDetail, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            info.setInfo(strDetail);
                            callback.onFail(info);
                        }
                    }
                }
        );
    }
}
