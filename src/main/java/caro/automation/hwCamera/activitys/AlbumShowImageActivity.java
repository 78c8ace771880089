/*
 * Shows a swipeable gallery of images from a Fileinfo list passed in the intent, opening at the
 * given position, with an "n/total" title and a delete bar. mPosition follows the page on screen
 * through onPageSelected, and it is the index deletePic removes from disk and from the list. Taps
 * reported by the adapter through toggle show or hide the title and delete bars together. The
 * title bar, back icon and showToast are inherited from HwBaseActivity.
 */
package caro.automation.hwCamera.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import caro.automation.dialog.NoticeDialog;
import caro.automation.hwCamera.adapter.ViewPagerAlbumAdapter;
import caro.automation.hwCamera.beans.Fileinfo;
import caro.automation.publicunit.StatusBarUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;

public class AlbumShowImageActivity extends HwBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ViewPagerAlbumAdapter.IclickListener {
    private int mPosition;
    private ArrayList<Fileinfo> fileList;
    private ViewPager viewPager;
    private ViewPagerAlbumAdapter adapter;
    private RelativeLayout rl_del;

    /**
     * 初始化视图
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.JustsetStatusBarTrasparent(this);
        setContentView(R.layout.activity_album_viewpager);
        initData();
        initLayout();
    }

    private void initData() {
        mPosition = getIntent().getIntExtra("position", 0);
        fileList = (ArrayList<Fileinfo>) getIntent().getSerializableExtra("data");
    }

    private void initLayout() {
        tv_title.setVisibility(View.VISIBLE);
        // The title is 1-based: position 2 in a list of 5 shows "3/5".
        tv_title.setText(mPosition + 1 + "/" + fileList.size());
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager_album_list);
        rl_del = (RelativeLayout) findViewById(R.id.rl_del_album);
        rl_del.setOnClickListener(this);
        adapter = new ViewPagerAlbumAdapter(this, fileList);
        adapter.setClickListener(this);
        viewPager.setAdapter(adapter);
        // Selecting the page after the adapter is set opens the gallery on the picture that was
        // tapped.
        viewPager.setCurrentItem(mPosition);
        viewPager.setOnPageChangeListener(this);
        // Leaves a 30 px gap between pages while swiping.
        viewPager.setPageMargin(30);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_del_album:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage("Delete this picture?");
        dialog.show();
        dialog.setSelectListen(new NoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                deletePic();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void deletePic() {
        // Deletes the file on disk, then drops the list entry at the same index.
        File file = new File(fileList.get(mPosition).path);
        file.delete();
        MLog.i("Click", "oufileList。size " + fileList.size());
        fileList.remove(mPosition);
        MLog.i("Click", "oufileList。size " + fileList.size());
        // Deleting the first picture closes the screen; otherwise the pager steps back one page.
        // For example, deleting index 3 of 5 leaves 4 entries and moves to index 2, and the page
        // change then updates mPosition and the title through onPageSelected.
        if (mPosition == 0) {
            finish();
        } else {
            adapter.notifyDataSetChanged();
            MLog.i("Click", "ou " + mPosition + "     " + fileList.size());
            if (mPosition == fileList.size() - 1) {
                MLog.i("Click", "ou " + mPosition + "     " + fileList.size());
                viewPager.setCurrentItem(mPosition >= 1 ? mPosition - 1 : mPosition + 1);
            } else {
                viewPager.setCurrentItem(mPosition >= 1 ? mPosition - 1 : mPosition + 1);
            }
            MLog.i("Click", "ou " + mPosition);
            showToast("delete success");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mPosition on the page shown, so delete acts on the picture the user is looking at.
        mPosition = position;
        tv_title.setText(position + 1 + "/" + fileList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 系统UI的点击监听方法
     */
    @Override
    public void toggle() {
        // Both bars follow rl_del's visibility and are switched together.
        if (rl_del.getVisibility() != View.VISIBLE) {
            rl_del.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
        } else {
            rl_del.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
        }
    }


}
