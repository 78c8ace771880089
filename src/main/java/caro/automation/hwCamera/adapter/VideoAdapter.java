/*
 * Fills each grid cell for one date's videos with a thumbnail, capture time, duration, and either
 * a play icon or a selection mark. The duration is worked out away from the main thread with
 * RxJava: HWFileUtil.getVideoTime runs on the io scheduler and the text is set on the main thread.
 * The duration label's tag holds the path, so that a late result can be matched against the cell's
 * current item.
 */
package caro.automation.hwCamera.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import caro.automation.hwCamera.beans.AlbumInfo;
import caro.automation.hwCamera.utils.CalendarUtils;
import caro.automation.hwCamera.utils.HWFileUtil;

import com.bumptech.glide.Glide;
import com.tiscontrol.R;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AlbumInfo> imageList;
    private SharedPreferences sp;
    public VideoAdapter(Context context,ArrayList<AlbumInfo>imageList) {
        this.mContext=context;
        this.imageList=imageList;
        sp=mContext.getSharedPreferences("configed",Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or ID is offered; callers index the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Inflates and looks up the views once. Recycled cells reuse the holder stored in their
        // tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_camera_video_gridview,parent,false);
            holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_item_image);
            holder.cb_check=(TextView)convertView.findViewById(R.id.cb_image_check);
            holder.tv_hour=(TextView)convertView.findViewById(R.id.tv_image_time);
            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_video_time);
            holder.iv_play=(ImageView)convertView.findViewById(R.id.iv_play);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tv_hour.setText(CalendarUtils.toH_m_S(imageList.get(position).time));
        holder.iv_image.setTag(imageList.get(position).path);
        // Clears any earlier thumbnail before Glide loads this cell's path.
        holder.iv_image.setImageResource(R.drawable.empty_photo);
        // Starts the duration lookup; the label is empty until it finishes.
        setTime(holder.tv_time,imageList.get(position).path);
        Glide.with(mContext).load(imageList.get(position).path).into(holder.iv_image);
        // Edit mode shows the check mark in place of the play icon; normal mode does the reverse.
        if(sp.getBoolean("isEditable",false)==true){
            holder.cb_check.setVisibility(View.VISIBLE);
            holder.iv_play.setVisibility(View.GONE);
        }
        else {
            holder.cb_check.setVisibility(View.GONE);
            holder.iv_play.setVisibility(View.VISIBLE);
        }
        if(imageList.get(position).isCheck==true)
            holder.cb_check.setBackgroundResource(R.drawable.my_album_select);
        else
            holder.cb_check.setBackgroundResource(R.drawable.my_album_select_un);
        return convertView;
    }
    private void setTime(final TextView tv_time,final String path){
        // The tag must be set before subscribing so the result callback compares against this
        // cell's current path.
        tv_time.setTag(path);
        tv_time.setText("");
        // The work sits in map, so subscribeOn moves the file read to the io scheduler, while
        // observeOn returns the result to the main thread for setText.
        Observable.just(path).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return HWFileUtil.getVideoTime(path);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    // The check uses ==, so it matches only the same String object that was set as
                    // the tag, not an equal copy.
                    @Override
                    public void call(String str) {
                        // The result is dropped if the cell has since been bound to another item;
                        // a null result leaves the label empty.
                        if(str!=null && tv_time.getTag()==path)
                        tv_time.setText(str);
                    }
                });
    }

    class ViewHolder{
        ImageView iv_image;
        TextView cb_check;
        TextView tv_hour;
        TextView tv_time;
        ImageView iv_play;
    }
}
