/*
 * Plays back a camera's recorded video for a chosen day. For an online device, onCreate asks the
 * SDK helper to search today's records. Each result reaches RecordSeach, which stores that day's
 * per-minute normal and alarm marks in two static maps and collects the days that have any video.
 * Half a second later, and again whenever a day with video is picked in the calendar dialog,
 * intChooseDay turns the marks into segments; the handler then draws them on the time ruler and
 * requests playback from the first segment. Moving the ruler requests playback at the chosen
 * minute if that minute is marked. Stream frames go to the play view on a single-thread executor,
 * the search is released in onPause, and the SDK listeners are cleared in onDestroy.
 */
package caro.automation.hwCamera.activitys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.home.utils.BgUtils;
import caro.automation.hwCamera.HWSDKHelper;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.date.caldroid.CaldroidFragment;
import caro.automation.hwCamera.date.caldroid.CaldroidListener;
import caro.automation.hwCamera.date.caldroid.VideoFile;
import caro.automation.hwCamera.utils.HWFrameDataUtil;
import caro.automation.hwCamera.widget.HWDevPlayView;
import caro.automation.hwCamera.widget.TimeSelectRule;
import caro.automation.publicunit.StatusBarUtils;

import com.example.aaron.library.MLog;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecordPlayActivity extends HwBaseActivity implements View.OnClickListener {
    //设备序列号
    private String strSN = "";
    //设备Id
    private int devId;
    //频道号
    private int channel;

    private String str_cameraName = "";
    private TextView tv_date;
    private RelativeLayout rl_reset_calling;
    private HWDevPlayView playView;
    /**
     * Holds the "isOnline" intent extra; the search, the calendar dialog and the delayed segment
     * build are set up only when it equals "yes".
     */
    private String isONLINE = "";
    private TimeSelectRule time_ruler;
    private String time_day = "2017-02-02";
    /**
     * Replaced by the first segment's start or by the ruler's time, then appended to
     * serch_time_day to form the playback start time.
     */
    private String time_minute = "00:00:00";
    private int chanType;
    private byte[] minuteData = new byte[24 * 60];
    /**
     * Segments built from the normal minute marks, with Havevideo set to 1.
     */
    List<VideoFile> data = new ArrayList<>();
    /**
     * Segments built from the alarm minute marks, with Havevideo set to 0.
     */
    List<VideoFile> data1 = new ArrayList<>();
    /**
     * Normal segments followed by alarm segments; the ruler draws this list and the scroll targets
     * are read from it.
     */
    List<VideoFile> videolist = new ArrayList<>();
    /**
     * Days with at least one marked minute, as strings without the trailing space, in the order
     * the search callbacks delivered them; each lookup scans this list linearly.
     */
    List<String> datelist = new ArrayList<>();
    /**
     * Each flag is true while a scan is inside an open run of marked minutes, in the normal or the
     * alarm array respectively.
     */
    private boolean isstar = false, isstar1 = false;
    private boolean ischangemouth = true;
    private boolean ishavevideo = false;
    /**
     * Normal minute marks per day, keyed by the day string from the search callback; being static,
     * the map is shared by all instances and outlives this activity.
     */
    private static HashMap<String, byte[]> hm = new HashMap<>();
    /**
     * Alarm minute marks per day, with the same keys and lifetime as hm.
     */
    private static HashMap<String, byte[]> hm1 = new HashMap<>();
    String todate;
    /**
     * Set when the date text opens the dialog; the next onChangeMonth only clears it instead of
     * starting a search.
     */
    private boolean isclick = false;
    private CaldroidFragment dialogCaldroidFragment;
    /**
     * Midnight Dates of the days that have video, passed to the dialog through setDisableDates.
     */
    ArrayList<Date> disabledDates = new ArrayList<Date>();

    private boolean ischoose;
    /**
     * Both are formatted as "yyyy-MM-dd " with a trailing space, so lookups strip the last
     * character while requestStream appends the time directly.
     */
    private String serch_time_day,serch_time_day_last;
    private Date date,lastdate;
    private boolean changemouth = false;
    byte[] minuteMark = new byte[10];
    byte[] minuteMarkAlarm = new byte[24*60];
    /**
     * Counts ruler redraws; it is only logged and reset.
     */
    private int handleCount  = 0;
    private int changeMonthCount = 0;
    HWFrameDataUtil HWFrameDataUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_play);
        StatusBarUtils.setStatusBarTrasparent(this);
        AppManager.getInstance().addActivity(this);
        BgUtils.setBackground(this, R.id.ll_bg);
        initData();
        initLayout();
        // With any other value, no search is made and tapping the date does nothing.
        if (isONLINE.equals("yes")) {
            // Sets serch_time_day to today, which the delayed message 3 relies on when it reads
            // the maps.
            requestRecord();
            videolist = new ArrayList<>();
            // Kept so that every dialog opened later can restore its state from the saved instance
            // state.
            final Bundle state = savedInstanceState;
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM dd");
            final CaldroidListener listener = new CaldroidListener() { //选择回放时间
                @Override
                public void onSelectDate(Date date, View view) {
                    boolean isHaveDay = false;
                    SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd ");
                    serch_time_day = sdformat.format(date);
                    serch_time_day_last = sdformat.format(date);
                    isstar=true;
                    lastdate = date;
                    ischoose = true;
                    tv_date.setText(serch_time_day);
                    for (int i = 0; i < datelist.size(); i++) {
                        // Strips the trailing space so the key matches the datelist form, e.g.
                        // "2017-02-02 " becomes "2017-02-02".
                        if (serch_time_day.substring(0, serch_time_day.length() - 1).equals(datelist.get(i).toString())) {
                            isHaveDay = true;
                        }
                    }
                    // Only a day with stored marks rebuilds the segments and closes the dialog;
                    // otherwise the dialog stays open.
                    if (isHaveDay) {
                        videolist.clear();
                        intChooseDay();
                        initHaveVideoDate();
                        handleCount  = 0;
                        MLog.i("RIME","选择播放是否有数据加载进去1 "+handleCount);
                        dialogCaldroidFragment.dismiss();
                    } else {
                        // Redraws the ruler with the current videolist, so the segments of the
                        // previously shown day remain.
                        Message msg = new Message();
                        msg.what = 2;
                        mHandle.sendMessage(msg);
                        Calendar cal = Calendar.getInstance();
                        // A day after the current moment gets a different message from a past day
                        // that has no video.
                        if (date.after(cal.getTime())) {
                            showToast("Don't choose the time after today");
                        } else {
                            showToast("The current date no video");
                        }

                    }


                }

                @Override
                public void onLongClickDate(Date date, View view) {
                    super.onLongClickDate(date, view);
                }

                @Override
                public void onChangeMonth(int month, int year) {
                    String text = " year: " + year + "month: " + month;
                    // The shown day stays as it was; the month is searched by its first day in the
                    // same form as the other day strings, e.g. year 2017, month 3 gives
                    // "2017-03-01 ".
                    String month_day = String.format("%d-%02d-01 ", year, month);
                    changeMonthCount++;
                    MLog.i("ChangeMonth","搜索"+ changeMonthCount);
                     // Reapplies the collected days to the dialog before a month search, which may
                     // add more days.
                     initHaveVideoDate();
                    ischangemouth = true;
                    if (!isclick) {
                        mHWSDKHelper.HwsdkDevSearchRecord(devId, channel, month_day, 0, 2, chanType, new byte[]
                                {0x01, 0x02, 0x03});
                    } else
                        isclick = false;
                }

                @Override
                public void onCaldroidViewCreated() {
                    // Once a day has been picked, a newly built calendar view jumps back to it,
                    // tints it and shows it again in the date text.
                    if (ischoose) {
                        dialogCaldroidFragment.moveToDate(lastdate);
                        ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.baby_blue));

                        dialogCaldroidFragment.setBackgroundDrawableForDate(
                                blue, lastdate);
                        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd ");
                        serch_time_day_last = sdformat.format(lastdate);
                        tv_date.setText(serch_time_day_last);
                    }

                }
            };

            tv_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isclick = true;
                    // A new fragment is created on every tap, and it gets the listener above.
                    dialogCaldroidFragment = new CaldroidFragment();
                    dialogCaldroidFragment.setCaldroidListener(listener);

                    // Restores the dialog state saved with the activity; the arguments bundle is
                    // created if the restore left none.
                    if (state != null) {
                        dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), state,
                                "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                        Bundle args = dialogCaldroidFragment.getArguments();
                        if (args == null) {
                            args = new Bundle();
                            dialogCaldroidFragment.setArguments(args);
                        }
                    } else {
                        // Setup arguments
                        Bundle bundle = new Bundle();
                        dialogCaldroidFragment.setArguments(bundle);
                    }

                    dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
                }
            });
            // Runs intChooseDay 500 ms later; if today's search has not called back by then, the
            // map lookups return null and no segment is built.
            Message msg = new Message();
            msg.what = 3;
            mHandle.sendMessageDelayed(msg, 500);
        }
    }

    // Builds the timeline segments of the selected day from its normal and alarm minute marks
    private void intChooseDay() {
        List<String> datelist = new ArrayList<>();
        // Both arrays come from the maps, keyed by the selected day without its trailing space.
        minuteMark = hm.get(serch_time_day.substring(0, serch_time_day.length() - 1));
        minuteMarkAlarm = hm1.get(serch_time_day.substring(0, serch_time_day.length() - 1));
        VideoFile videoFile = new VideoFile();
        VideoFile videoFile1 = new VideoFile();
        data.clear();
        data1.clear();
        videolist.clear();
        isstar=false;
        // Scans the 1440 minute flags for runs of 1s; e.g. minutes 600 to 659 marked with 660
        // unmarked give a segment from 600 to 659.
        if(minuteMark != null && minuteMark.length > 0){
            for(int j = 0;j < minuteMark.length;j++){

                // A 1 seen while no run is open starts a segment at this minute.
                if(!isstar&&minuteMark[j] == 1){
                    MLog.i("byvideolist","ou j:"+minuteMark[j]+"     "+j);
                    videoFile.setStartTime(j);
                    isstar = true;
                }
                if(isstar){
                    // The first 0 after a run closes it at the previous minute and starts a fresh
                    // VideoFile for the next run.
                    if(minuteMark[j] == 0){
                        videoFile.setEndTime(j-1);
                        videoFile.setHavevideo(1);
                        isstar = false;
                        data.add(videoFile);
                        MLog.i("byvideolist","data"+data.toString());
                        videoFile = new VideoFile();
                    }
                    // A run still open at the last minute is closed at j+1, so a run reaching
                    // minute 1439 ends at 1440.
                    if(minuteMark[j] == 1 && j == minuteMark.length-1){
                        videoFile.setEndTime(j+1);
                        videoFile.setHavevideo(1);
                        isstar = false;
                        data.add(videoFile);
                        videoFile = new VideoFile();
                    }

                }
            }
            // Normal segments go in first, so videolist.get(0) is the earliest normal segment when
            // there is one.
            videolist.addAll(data);
            isstar1 = false;
            // Repeats the same run scan over the alarm marks, setting Havevideo to 0 and
            // collecting into data1.
            if(minuteMarkAlarm.length > 0){
                for(int i = 0;i < minuteMarkAlarm.length;i++){
                    if(!isstar1&&minuteMarkAlarm[i] == 1){
                        videoFile1.setStartTime(i);
                        MLog.i("byvideolist","ou i "+minuteMark[i]+"     "+i);
                        isstar1 = true;
                    }
                    if(isstar1){
                        if(minuteMarkAlarm[i] == 0){
                            videoFile1.setEndTime(i-1);
                            videoFile1.setHavevideo(0);
                            isstar1 = false;
                            data1.add(videoFile1);
                            videoFile1 = new VideoFile();
                        }
                        if(minuteMarkAlarm[i] == 1 && i == minuteMark.length-1){
                            videoFile1.setEndTime(i+1);
                            videoFile1.setHavevideo(0);
                            isstar1 = false;
                            data1.add(videoFile1);
                            videoFile1 = new VideoFile();
                        }

                    }


                }
                videolist.addAll(data1);
                // Message 2 is queued before message 1, so the ruler is drawn before the stream is
                // requested.
                if(videolist.size() > 0){
                    Message msg = new Message();
                    msg.what = 2;
                    mHandle.sendMessage(msg);
                }

                if(videolist.size() > 0){
                    // Converts the first segment's start minute to a time string, e.g. 125 gives h
                    // 2 and m 5, so "02:05:00".
                    int m = videolist.get(0).getStartTime()%60;
                    int h = videolist.get(0).getStartTime()/60;
                    MLog.i("time","是否有数据加载进去1 "+String.valueOf(videolist.get(0))+"     "+h);
                    String aa,bb;
                    if(h<10){
                        aa = "0"+h;
                    }else aa = ""+h;
                    if(m<10){
                        bb = "0"+m;
                    }else bb = ""+m;
                    String hour = aa + ":" + bb + ":00";
                    MLog.i("time","开始播放时间： "+hour);
                    time_minute = hour;
                    Message msg = new Message();
                    msg.what = 1;
                    mHandle.sendMessage(msg);

                }

            }

        }
    }

    ;
    /**
     * Only has an effect once days have been collected; it relies on dialogCaldroidFragment having
     * been created by a tap on the date text.
     */
    private void initHaveVideoDate() {

        if (disabledDates.size() > 0) {
            dialogCaldroidFragment.setDisableDates(disabledDates);
            dialogCaldroidFragment.refreshView();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the record search each time the activity pauses.
        releaseRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both listeners stops further SDK callbacks from reaching this activity once it
        // is destroyed.
        mHWSDKHelper.setOnPlaybackStreamCBListener(null);
        mHWSDKHelper.setiRecordSeachListener(null);
        // Shutting down lets frame tasks already queued finish but accepts no new ones.
        frameExecutor.shutdown();
        AppManager.getInstance().finishActivity(this);
    }

    private void initLayout() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title.setText(str_cameraName);
        tv_date = (TextView) findViewById(R.id.tv_date);
        playView = (HWDevPlayView) findViewById(R.id.playview_record);
        playView.setPlayCallBack(new RecordPlayCallBack());
        time_ruler = (TimeSelectRule) findViewById(R.id.time_ruler);
        // Gets the time string and minute index chosen on the ruler, and starts playback only if
        // that minute is marked on the selected day.
        time_ruler.setiTimeChangeListener(new TimeSelectRule.ITimeChangeListener() {
            @Override
            public void onTime(String time, int minute) {
                time_minute = time;
                boolean isHaveDay = false;
                // Does nothing until at least one search result has been stored.
                if(hm1.size() > 0 || hm.size() > 0){
                    for (int i = 0; i < datelist.size(); i++) {
                        if(serch_time_day.substring(0,serch_time_day.length()-1).equals(datelist.get(i).toString())){
                            isHaveDay = true;
                        }
                    }
                    if(isHaveDay){
                        minuteMark = hm.get(serch_time_day.substring(0,serch_time_day.length()-1));
                        minuteMarkAlarm = hm1.get(serch_time_day.substring(0,serch_time_day.length()-1));
                        // Keeps the index inside the 1440-entry mark arrays.
                        if(minute < 24*60){
                            // A minute counts as playable if either its normal or its alarm mark
                            // is 1.
                            if(minuteMark[minute] == 1|| minuteMarkAlarm[minute] == 1){
                                requestStream();
                            }else {
                                showToast("The current time no video");
                                // Calls smoothScrollTo once for each segment that starts after the
                                // chosen minute, in list order (normal segments first, then alarm
                                // ones), each time at 30 before its start.
                                for (int i  = 0;i< videolist.size();i++){
                                    if(videolist.get(i).getStartTime() > minute){
                                        time_ruler.smoothScrollTo(videolist.get(i).getStartTime()-30,0);
                                    }
                                }
                                MLog.i("4ZONE", "测试time和minute   time: "+time+"  minute "+minute );
                            }
                        }
                    }


                }


            }
        });
        // Registers the playback frame and record search callbacks before onCreate starts the
        // first search.
        mHWSDKHelper.setOnPlaybackStreamCBListener(new RecordPlayBackStream());
        mHWSDKHelper.setiRecordSeachListener(new RecordSeach());

    }

    private void initData() {
        strSN = getIntent().getStringExtra("strSN");
        devId = getIntent().getIntExtra("devId", 0);
        str_cameraName = getIntent().getStringExtra("strCameraName");
        isONLINE = getIntent().getStringExtra("isOnline");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: //返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Searches today's records and shows today's date, leaving serch_time_day as "yyyy-MM-dd " for
     * later lookups.
     */
    private void requestRecord() {

        MLog.i("MyscrollView","搜索");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
        serch_time_day = sDateFormat.format(new Date());
        tv_date.setText(serch_time_day);
        mHWSDKHelper.HwsdkDevSearchRecord(devId, channel, serch_time_day, 0, 2, chanType, new byte[]{0x01, 0x02, 0x03});
    }

    private void releaseRecord() {
        mHWSDKHelper.HwsdkDevReleaseSearchRecord(devId, channel, chanType);
    }

    /**
     * Shared by the frame tasks, which only run on frameExecutor; it is used just to log each
     * frame's seconds.
     */
    Calendar calendar = Calendar.getInstance();
    private final ExecutorService frameExecutor = Executors.newSingleThreadExecutor();
    /**
     * A scheduler backed by the single-thread executor, so frame tasks run one at a time in
     * submission order.
     */
    private final Scheduler frameScheduler = Schedulers.from(frameExecutor);
    /**
     * Created while the activity is being constructed, so its messages are handled on the main
     * thread, where the views can be touched. Messages: 1 requests the stream, 2 redraws the
     * ruler, 3 builds the selected day's segments.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestStream();
                    break;
                case 2:
                    handleCount ++;
                    time_ruler.setTimeData(videolist);
                    MLog.i("rule","背景" + videolist.size() +"   "+handleCount + "gggggggg"+changeMonthCount );
                    // Scroll target is the first segment's start minus 30, e.g. 600 gives 570; a
                    // start of 0 gives -30.
                    int wight = 0;
                    MLog.i("byvideolist","背景" +videolist.toString());
                    if(videolist.size()>0){
                        if(videolist.get(0).getStartTime() == 0){
                            wight = -30;
                        }else{
                            wight = videolist.get(0).getStartTime()-30;
                        }

                    }
                    // A target of 0, which happens when the first segment starts at minute 30,
                    // skips the scroll.
                    if(wight != 0){
                        time_ruler.smoothScrollTo(wight,0);
                    }
                    // Drops any other queued redraw requests, since this one has just drawn the
                    // current list.
                    mHandle.removeMessages(2);
                    break;
                case 3:
                    intChooseDay();
                    MLog.i("what=3","背景"+videolist.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Joins the day and the time, e.g. "2017-02-02 " and "02:05:00" give "2017-02-02 02:05:00",
     * and starts the view's Play once the SDK reports success.
     */
    private void requestStream() {

        String time = serch_time_day + time_minute;
        MLog.i("time", time);
        mHWSDKHelper.HwsdkDevPlaybackCtlChntype(devId, channel, 3, 0, time, chanType, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                MLog.i("MyscrollView", "请求录像成功");
                playView.Play();
            }

            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {
                MLog.i("MyscrollView", "请求录像失败 " + responseInfo.getInfo());
            }
        });
    }

    class RecordPlayBackStream implements HWSDKHelper.OnPlaybackStreamCBListener {
        @Override
        public void playbackStreamCB(final HWFrameInfo stFrame) {
            // Frames are handed to the view in order on one background thread, off the SDK callback thread.
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    // nFrametime is read as milliseconds, and only for the log line.
                    calendar.setTimeInMillis(stFrame.nFrametime);
                    MLog.i("MyscrollView1", "提供帧数据 " + calendar.get(Calendar.SECOND));
                    // Hands the frame to the play view on the frame thread.
                    playView.onFrame(stFrame);

                    subscriber.onCompleted();
                }
            }).subscribeOn(frameScheduler).observeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {

                        }
                    });
        }
    }

    /**
     * Receives one day's search result and records it only if at least one minute has video.
     */
    class RecordSeach implements HWSDKHelper.IRecordSeachListener {
        @Override
        public void searchRecordCB(byte[] yearMark, byte[] dateMark, byte[] date, byte[] minuteMark, byte[]
                minuteMarkAlm) {
            MLog.i("test", "录像搜索结果回调 " + new String(date) + date.length);
            MLog.i("test", "录像搜索结果回调 " + minuteMark.toString());
            String d = new String(date);
            // The key is the date string minus its last two characters, and it must equal the
            // stripped day strings for that day to be found later.
            todate = d.substring(0, d.length() - 2);
            ishavevideo = false;
            // Stops at the first minute marked in either the normal or the alarm array.
            for (int j = 0; j < minuteMark.length; j++) {
                if (minuteMark[j] == 1 || minuteMarkAlm[j] == 1) {
                    ishavevideo = true;
                    MLog.i("test", "录像搜索结果回调 " + new String(date)+ishavevideo);
                    break;
                }
            }

            // The mark arrays are stored by reference under the day key, replacing any earlier
            // entry for the same day.
            if (ishavevideo) {
                datelist.add(todate);
                hm.put(todate, minuteMark);
                hm1.put(todate, minuteMarkAlm);
                // Re-parses every day collected so far and appends its midnight Date, so
                // disabledDates grows by datelist.size() entries on each callback that has video.
                for (int i = 0; i < datelist.size(); i++) {
                    MLog.i("datelist", "ou " + datelist.get(i).toString());
                    String dateKey = datelist.get(i) + " 00:00:00";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date de;
                    try {
                        de = sdf.parse(dateKey);
                        disabledDates.add(de);
                    } catch (ParseException e) {
                        // A day string that fails to parse is skipped after its stack trace is
                        // printed.
                        e.printStackTrace();
                    }

                }


            }
        }
    }

    class RecordPlayCallBack implements HWDevPlayView.PlayCallBack {
        @Override
        public void onPlaySuc() {

        }

        @Override
        public void onPlayFail() {

        }

        @Override
        public void onReduceFrameRate() {

        }

        @Override
        public void onFrameTime(long timeStamp) {
        }

        @Override
        public void onRecordSuc() {

        }

        @Override
        public void onRecordFail() {

        }

        @Override
        public void onRecordFinish() {

        }

    }


}
