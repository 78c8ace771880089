/*
 * Pages through media files with one zoomable SubsamplingScaleImageView per page, reusing views
 * handed back by RecyclingPagerAdapter. Each page loads its file path as an image source. A tap on
 * any page calls toggle on the registered listener.
 */
package caro.automation.hwCamera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import caro.automation.hwCamera.adapter.pageradapter.RecyclingPagerAdapter;
import caro.automation.hwCamera.beans.Fileinfo;
import caro.automation.hwCamera.widget.imageview.ImageSource;
import caro.automation.hwCamera.widget.imageview.SubsamplingScaleImageView;

import java.util.ArrayList;

/**
 * 多媒体横向滚动适配器
 */
public class ViewPagerAlbumAdapter extends RecyclingPagerAdapter {
    private Context mContext;
    private ArrayList<Fileinfo> fileinfos;
    public IclickListener mIclickListener;
    public ViewPagerAlbumAdapter(Context context,ArrayList<Fileinfo>fileinfos) {
        this.mContext=context;
        this.fileinfos=fileinfos;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        SubsamplingScaleImageView iv=null;
        // A new view is made only when none is recycled. Otherwise it is cast, so recycled views
        // must be ones this method returned.
        if(convertView==null){
            iv=new SubsamplingScaleImageView(mContext);
        }
        else{
            iv=(SubsamplingScaleImageView)convertView;
        }
        iv.setImage(ImageSource.uri(fileinfos.get(position).path));
        // The click handler is set again on each bind. Taps are ignored while no listener is set.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIclickListener!=null)
                    mIclickListener.toggle();
            }
        });
        return iv;
    }

    @Override
    public int getCount() {
        // One page per file. An empty list gives no pages.
        return fileinfos.size();
    }
    public interface IclickListener{
        void toggle();
    }
    public void setClickListener (IclickListener mIclickListener ){
        this.mIclickListener=mIclickListener;
    }
}
