/*
 * Hosts a two-page album, images on page 0 and videos on page 1, under a tab strip, and runs an
 * edit mode shared by both pages. The edit button, the cancel button, the back key and each
 * fragment's delete-done callback all go through enterEdit, edit or exitEdit. Those methods keep
 * the isEditable field, the stored "isEditable" preference, the swipe lock and the visibility of
 * the header and bottom bar in step. The page index decides which fragment gets select, delete and
 * edit calls, so it must match the order in which initData adds the fragments.
 */
package caro.automation.hwCamera.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caro.automation.home.adapter.HomeControlViewPagerAdapter;
import caro.automation.hwCamera.activitys.albumfragments.ImageFragment;
import caro.automation.hwCamera.activitys.albumfragments.VideoFragment;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.room.BaseActivity;
import caro.automation.view.PagerSlidingTabStrip;
import caro.automation.view.ScrollableViewPager;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.Calendar;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageFragment imageFragment;
    private VideoFragment videoFragment;
    private PagerSlidingTabStrip tabs;
    private ScrollableViewPager viewpager;
    /**
     * The tv_select label doubles as state: text starting with "All" means the next edit press
     * selects everything, and "None" means it clears the selection.
     */
    private TextView tv_select, tv_cancel;
    private RelativeLayout rl_album_bottom;
    /**
     * True from enterEdit until exitEdit; onBackPressed and edit branch on it.
     */
    private boolean isEditable;
    private ImageView iv_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获得窗口对象
        Window myWindow = this.getWindow();
        //申请无标题
        myWindow.requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature has to run before any content is set, so it comes ahead of super.onCreate
        // and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        StatusBarUtils.setStatusBarTrasparent(this);
        // 初始化控件和数据
        initLayout();
        // initLayout must run first because initData and setTabsValue use the viewpager and tabs
        // it looks up.
        initData();
        setTabsValue();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes false on destroy so the stored flag does not stay true if the activity closes
        // while in edit mode.
        sp.edit().putBoolean("isEditable", false).apply();
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In edit mode the back key only leaves edit mode; a second press closes the activity.
        if (isEditable) {
            exitEdit();
            // The tab strip gets 1 when edit mode starts and 2 when it ends, the same pairing
            // onClick uses.
            tabs.isEditable(2);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 初始化控件
     */
    private void initLayout() {
        viewpager = (ScrollableViewPager) findViewById(R.id.viewpager_album);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.viewpager_tabs);
        rl_album_bottom = (RelativeLayout) findViewById(R.id.rl_album_bottom);
        rl_album_bottom.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_album_back);
        iv_back.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);
        FrameLayout fl_edit = (FrameLayout) findViewById(R.id.fl_edit);
        fl_edit.setOnClickListener(this);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imageFragment = new ImageFragment();
        videoFragment = new VideoFragment();
        // Index 0 is the image fragment and index 1 the video fragment; the titles list follows
        // the same order, and every getCurrentItem check in this class relies on it.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(imageFragment);
        fragmentList.add(videoFragment);
        ArrayList<String> strList = new ArrayList<String>();
        strList.add("Image");
        strList.add("Video");
        FragmentManager fm = getSupportFragmentManager();
        HomeControlViewPagerAdapter adapter = new HomeControlViewPagerAdapter(fm,
                fragmentList, strList);
        viewpager.setAdapter(adapter);
        tabs.setViewPager(viewpager);
        // The fragment calls this once its delete finishes, which returns the whole screen to
        // normal mode.
        imageFragment.setIoKDelListener(new ImageFragment.IoKDelListener() {
            @Override
            public void ok() {
                exitEdit();
                tabs.isEditable(2);
            }

        });
        videoFragment.setIoKDelListener(new VideoFragment.IoKDelListener() {
            @Override
            public void ok() {
                exitEdit();
                tabs.isEditable(2);
            }

        });

    }

    private void setTabsValue() {
        // Display metrics convert the dp and sp sizes below to pixels; for example, 2 dp at
        // density 3.0 gives a 6 px indicator height.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        // 设置Tab的分割线的颜色
        tabs.setDividerColor(0x000000);
        // 设置Tab底线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#0EB7F6"));
        // 设置Tab文字的颜色和选中Tab文字的颜色
        tabs.setTextColor(Color.BLACK);
        tabs.setSelectedTextColor(Color.parseColor("#0EB7F6"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
        final Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(System.currentTimeMillis());
        for (int j = 0; j < 14; j++) {
            MLog.i("", localCalendar.get(Calendar.YEAR) + "");
        }
    }

    /**
     * 控件事件的监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_album_back:
                finish();
                break;
            case R.id.tv_cancel:
                exitEdit();
                tabs.isEditable(2);
                break;
            case R.id.fl_edit:
                edit();
                tabs.isEditable(1);
                break;
            // enterEdit shows this bottom bar and exitEdit hides it, so delete is offered only
            // during an edit session.
            case R.id.rl_album_bottom:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        // Deletion goes to whichever fragment is on screen, and that fragment reports back through
        // its IoKDelListener.
        if (viewpager.getCurrentItem() == 0) {
            imageFragment.delete(this);
        } else {
            videoFragment.delete(this);
        }
    }

    /**
     * 退出编辑模式
     */
    private void exitEdit() {
        isEditable = false;
        sp.edit().putBoolean("isEditable", false).apply();
        // Swiping comes back on here after enterEdit turned it off.
        viewpager.setScrollble(true);
        tv_cancel.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
        iv_edit.setVisibility(View.VISIBLE);
        tv_select.setVisibility(View.GONE);
        rl_album_bottom.setVisibility(View.GONE);
        // Both fragments are reset whatever the page, the one on screen first.
        if (viewpager.getCurrentItem() == 0) {
            imageFragment.exitEdit();
            videoFragment.exitEdit();
        } else {
            videoFragment.exitEdit();
            imageFragment.exitEdit();
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterEdit() {
        isEditable = true;
        sp.edit().putBoolean("isEditable", true).apply();
        // Swiping is locked so the page index, which later select and delete calls read, stays
        // fixed for the whole edit session.
        viewpager.setScrollble(false);
        tv_cancel.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.GONE);
        iv_edit.setVisibility(View.GONE);
        tv_select.setVisibility(View.VISIBLE);
        // Each edit session starts with the select-all label.
        tv_select.setText("All");
        rl_album_bottom.setVisibility(View.VISIBLE);
        // Only the fragment on screen enters edit mode.
        if (viewpager.getCurrentItem() == 0) {
            MLog.i("Click", "获取活动侦测状态" + viewpager.getCurrentItem());
            imageFragment.enterEdit();
        } else if (viewpager.getCurrentItem() == 1) {
            MLog.i("Click", "获取活动侦测状态" + viewpager.getCurrentItem());
            videoFragment.enterEdit();
        }
    }

    /**
     * edit 点击事件的逻辑代码
     */
    private void edit() {
        // A three-way toggle: outside edit mode a press enters it; inside, the label picks between
        // selecting all and clearing the selection. For example, the first press enters edit
        // showing "All", the second selects all and shows "None", and the third clears and shows
        // "All" again.
        if (!isEditable) {
            enterEdit();
        } else if (tv_select.getText().toString().trim().startsWith("All")) {
            if (viewpager.getCurrentItem() == 0) {
                imageFragment.selectAll();
                // The other page is also taken out of edit mode, so only the current page holds a
                // selection.
                videoFragment.exitEdit();
            } else if (viewpager.getCurrentItem() == 1) {
                videoFragment.selectAll();
                imageFragment.exitEdit();
            }
            tv_select.setText("None");
        } else {
            if (viewpager.getCurrentItem() == 0) {
                imageFragment.selectAllUn();
                videoFragment.exitEdit();
            } else if (viewpager.getCurrentItem() == 1) {
                videoFragment.selectAllUn();
                imageFragment.exitEdit();
            }
            tv_select.setText("All");
        }
    }
}
