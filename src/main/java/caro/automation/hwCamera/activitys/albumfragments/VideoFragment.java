/*
 * Lists the .mp4 files whose names start with "TIS" in the video folder, grouped by calendar day,
 * and lets the user open one in a player or check several and delete them. init reads the folder
 * and builds the day groups in one step, then notifies the adapter only if that step succeeded.
 * fileList is the sorted flat list that owns the check flags, and albumList is the grouped copy
 * the adapter reads, so any change to fileList has to be followed by toDayDataList and a notify.
 * Selection, edit mode and deletion are driven by the host through the public methods, and a
 * confirmed deletion is reported through IoKDelListener.
 */
package caro.automation.hwCamera.activitys.albumfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caro.automation.dialog.NoticeDialog;
import caro.automation.hwCamera.activitys.AlbumPlayingActivity;
import caro.automation.hwCamera.adapter.AlbumVideoAdapter;
import caro.automation.hwCamera.base.Constant;
import caro.automation.hwCamera.base.TimeComparator;
import caro.automation.hwCamera.beans.AlbumDate;
import caro.automation.hwCamera.beans.AlbumInfo;
import caro.automation.hwCamera.beans.Fileinfo;
import caro.automation.hwCamera.utils.CalendarUtils;
import caro.automation.modify.BaseFragment;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoFragment extends BaseFragment implements AlbumVideoAdapter.IclickListener {
    private AlbumVideoAdapter adapter;
    /**
     * Groups shown by the adapter; concatenating their items in order gives fileList in order,
     * which clickItem relies on.
     */
    private ArrayList<AlbumDate> albumList = new ArrayList<>();
    /**
     * Sorted flat list of matched videos; the player receives this list and an index into it.
     */
    private ArrayList<Fileinfo> fileList = new ArrayList<>();
    /**
     * Optional; null means a confirmed deletion is reported to no one.
     */
    private IoKDelListener ioKDelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initLayout needs the layout field, and init's callback uses the adapter that initLayout
        // creates, so these calls cannot be reordered.
        super.onCreate(savedInstanceState);
        initData(R.layout.fragment_video);
        initData(R.layout.fragment_image);
        initLayout();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands back the view prepared in onCreate, so the arguments are ignored.
        return layout;
    }

    private void initLayout() {
        RecyclerView mRecycleView = (RecyclerView) layout.findViewById(R.id.lv_image);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setHasFixedSize(true);
        adapter = new AlbumVideoAdapter(getActivity(), albumList);
        adapter.setIclickListener(this);
        mRecycleView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Loading and grouping both happen inside the emitter, so the observer only has to choose
        // whether to refresh.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // Runs on the main thread, where the adapter reads these lists. If the folder
                    // cannot be listed, listFiles returns
                    // null, the loop throws, and the subscriber gets 1, which leaves the list
                    // unrefreshed.
                    loadFileList(Constant.VIDEO_FOLDER);
                    toDayDataList();
                    subscriber.onNext(0);
                } catch (Exception e) {
                    subscriber.onNext(1);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {@Override
        public void call(Integer integer) {
            // A value of 1 means loading or grouping threw, and the adapter is left as it was.
            if (integer == 0) {
                adapter.notifyDataSetChanged();
            }
        }
        });
    }

    /**
     * 加载文件夹内容
     */
    private void loadFileList(String folderPath) {
        // Clearing keeps a reload from onActivityResult from duplicating entries.
        fileList.clear();
        File folder = new File(folderPath);
        for (File file : folder.listFiles()) {
            if (file.getName().startsWith("TIS") && file.getName().endsWith(".mp4")) {
                Fileinfo fileinfo = new Fileinfo();
                // Logs each matched name as it is added.
                MLog.i("MyscrollView", "视频名字："+file.getName());
                fileinfo.name = file.getName();
                fileinfo.time = file.lastModified();
                fileinfo.path = file.getAbsolutePath();
                fileList.add(fileinfo);
            }
        }
        // Sorting brings files with the same date together; toDayDataList only compares
        // neighbours.
        Collections.sort(fileList, new TimeComparator());
    }

    /**
     * 处理数据 生成相册数据
     */
    private void toDayDataList() {
        // Splits fileList wherever two neighbouring files give different CalendarUtils.toY_M_D
        // strings. With days X, Y, Y: i=0 opens [X0]; i=1 differs, so [X0] is stored and [Y1]
        // opens; i=2 matches and gives [Y1,Y2], and since it is last, that group is stored. An
        // empty fileList gives an empty albumList.
        ArrayList<AlbumInfo> dayList = new ArrayList<>();
        albumList.clear();
        for (int i = 0; i < fileList.size(); i++) {
            AlbumInfo info = new AlbumInfo();
            if (i == 0) {
                info.time = fileList.get(i).time;
                info.path = fileList.get(i).path;
                info.isCheck = fileList.get(i).isCheck;
                dayList.add(info);
                // With exactly one file the loop ends here, so its group is stored immediately.
                if (fileList.size() - 1 == 0) {
                    AlbumDate dd = new AlbumDate();
                    dd.time = dayList.get(0).time;
                    dd.albumInfos = dayList;
                    albumList.add(dd);
                }
            } else {
                if (CalendarUtils.toY_M_D(fileList.get(i - 1).time).equals(
                        CalendarUtils.toY_M_D(fileList.get(i).time))) {
                    info.time = fileList.get(i).time;
                    info.path = fileList.get(i).path;
                    info.isCheck = fileList.get(i).isCheck;
                    dayList.add(info);
                    // The last item must close its group inside the loop, since nothing runs after
                    // it.
                    if (i == fileList.size() - 1) {
                        AlbumDate dd = new AlbumDate();
                        dd.time = dayList.get(0).time;
                        dd.albumInfos = dayList;
                        albumList.add(dd);
                    }
                } else {
                    // The previous day ends here; a fresh list is made so the stored group is not
                    // extended afterwards.
                    AlbumDate dd = new AlbumDate();
                    dd.time = dayList.get(0).time;
                    dd.albumInfos = dayList;
                    albumList.add(dd);
                    dayList = new ArrayList<>();
                    info.time = fileList.get(i).time;
                    info.path = fileList.get(i).path;
                    info.isCheck = fileList.get(i).isCheck;
                    dayList.add(info);
                    if (i == fileList.size() - 1) {
                        AlbumDate ss = new AlbumDate();
                        ss.time = dayList.get(0).time;
                        ss.albumInfos = dayList;
                        albumList.add(ss);
                    }
                }
            }
        }
    }
    @Override
    public void clickItem(int position, int item_position, boolean isEditable ,boolean isCheck) {
        // Sums the sizes of the earlier groups, then adds the offset: sizes 2 and 4, position 1
        // and item_position 3 give p = 2 + 3 = 5.
        int p = 0;
        for (int j = 0; j < position; j++) {
            p +=albumList.get(j).albumInfos.size();
        }
        p += item_position;
        if(isEditable == true){
            // Sets only the fileList flag; the copy in albumList changes on the next
            // toDayDataList.
            fileList.get(p).isCheck = isCheck;
        }else {
            Intent intent = new Intent(getActivity(), AlbumPlayingActivity.class);
            intent.putExtra("position",p);
            intent.putExtra("data",fileList);
            // Request code 22 is what onActivityResult checks to reload the folder.
            startActivityForResult(intent, 22);
        }
    }

    @Override
    public void longClickItem(int position, int item_position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 22:
                // Reloads from disk on any result, because the folder may differ after the player
                // closes.
                init();
                break;
        }
    }

    public void enterEdit(){
        // Redraw only; no list is changed.
        adapter.notifyDataSetChanged();
    }

    public void exitEdit(){
        for(Fileinfo info:fileList){
            info.isCheck = false;
        }
        // Regrouping copies the cleared flags into albumList before the redraw.
        toDayDataList();
        adapter.notifyDataSetChanged();
    }


    /**
     * 全选
     */
    public void selectAll(){
        for(Fileinfo info:fileList){
            info.isCheck = true;
        }
        // Without regrouping, the adapter would still show the old check flags.
        toDayDataList();
        adapter.notifyDataSetChanged();
    }


    /**
     * 全不选
     */
    public void selectAllUn(){
        for(Fileinfo info:fileList){
            info.isCheck = false;
        }
        toDayDataList();
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除
     */
    public void delete (Context con){
        // A zero count skips the dialog and shows a toast instead.
        int num = 0;
        for(Fileinfo info:fileList){
            if(info.isCheck == true){
                num ++;
            }
        }
        if(num > 0){
            showDelDialog(con,num);
        }else {
            showToast("UnSelect");
        }
    }


    /**
     * 显示删除弹框
     */
    private void showDelDialog(Context con ,int num) {
        final NoticeDialog dialog = new NoticeDialog(con);
        dialog.setMessage("Delete " + num + " videos,sure?");
        dialog.show();
        dialog.setSelectListen(new NoticeDialog.SelectListen() {

            @Override
            public void onOK() {
                // Deletion and regrouping finish before the listener is told and the dialog
                // closes.
                delPic();
                if(ioKDelListener != null){
                    ioKDelListener.ok();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除操作
     */
    private void delPic(){
        Iterator<Fileinfo> it = fileList.iterator();
        while(it.hasNext()){
            Fileinfo info = it.next();
            if(info.isCheck == true){
                File f = new File(info.path);
                // Entries stay in the list when delete returns false, and they keep their check
                // flag.
                if(f.delete()){
                    it.remove();
                }
            }
        }
        // Rebuilds the groups from the videos that remain, so later clicks map to the right index.
        toDayDataList();
    }

    public void setIoKDelListener(IoKDelListener ioKDelListener){
        this.ioKDelListener = ioKDelListener;
    }

    public interface IoKDelListener{
        void ok();
    }
}
