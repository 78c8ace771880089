/*
 * Plays one video full screen with the system media controller. The caller passes a serializable
 * list of Fileinfo under "data" and an index under "position". The entry at that index supplies
 * the path, which is parsed as a URI and handed to the VideoView.
 */
package caro.automation.hwCamera.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import caro.automation.hwCamera.beans.Fileinfo;
import caro.automation.hwCamera.utils.HWScreenUtil;
import caro.automation.room.BaseActivity;

import com.tiscontrol.R;

import java.util.ArrayList;

public class AlbumPlayingActivity extends BaseActivity {
    private int mPosition;
    private ArrayList<Fileinfo> fileList;

    /**
     * 初始化视图
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        //获得窗口对象
        Window myWindow = this.getWindow();
        // The fullscreen flag and the no-title request are applied before super.onCreate and
        // setContentView, because requestFeature must come before any content.
        myWindow.addFlags(flag);
        //申请无标题
        myWindow.requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_playing);
        // initData must come first because initLayout reads fileList and mPosition.
        initData();
        initLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Falls back to the first entry when no position extra is given.
        mPosition = getIntent().getIntExtra("position", 0);
        fileList = (ArrayList<Fileinfo>) getIntent().getSerializableExtra("data");
    }

    private void initLayout() {

        Uri uri = Uri.parse(fileList.get(mPosition).path);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        //使用系统带的控制器
        MediaController mediaController = new MediaController(this);
        //设置控制器
        videoView.setMediaController(mediaController);
        //设置播放路径
        videoView.setVideoURI(uri);
        //开始播放
        videoView.start();
        //指定要获取焦点
        videoView.requestFocus();
        initSize(videoView);
    }

    private void initSize(VideoView fl_play_panel) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl_play_panel.getLayoutParams();
        params.width = HWScreenUtil.getScreenWidth(this);
        params.height = params.width   * 9 / 16;

        // The final height is the full screen height, so the view spans the whole screen in both
        // directions.
        params.height = HWScreenUtil.getScreenHeight(this);
        fl_play_panel.setLayoutParams(params);
    }
}
