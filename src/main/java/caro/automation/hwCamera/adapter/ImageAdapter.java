/*
 * Fills each grid cell for one date's photos with a thumbnail, its capture time and a selection
 * mark. Cells are reused through a ViewHolder kept in the view's tag. The mark is shown only while
 * the "isEditable" preference is true. Its image follows the item's isCheck flag.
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

import com.bumptech.glide.Glide;
import com.tiscontrol.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<AlbumInfo> imageList;
    private SharedPreferences sp;
    public ImageAdapter(Context context,ArrayList<AlbumInfo>imageList) {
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
        // Returns null for every position and 0 as every ID, so item data has to be read from the
        // list itself, as the album adapters do on tap.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Views are inflated and looked up only once per cell. Reused cells get their holder back
        // from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_camera_image_gridview,parent,false);
            holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_item_image);
            holder.cb_check=(TextView)convertView.findViewById(R.id.cb_image_check);
            holder.tv_hour=(TextView)convertView.findViewById(R.id.tv_image_time);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tv_hour.setText(CalendarUtils.toH_m_S(imageList.get(position).time));
        holder.iv_image.setTag(imageList.get(position).path);
        // The placeholder is set before loading, so a reused cell does not keep showing the
        // previous photo while Glide loads the new path.
        holder.iv_image.setImageResource(R.drawable.empty_photo);
        Glide.with(mContext).load(imageList.get(position).path).into(holder.iv_image);
        // Read for each cell, so a change of edit mode shows once the grid is notified.
        if(sp.getBoolean("isEditable",false)==true)
            holder.cb_check.setVisibility(View.VISIBLE);
        else
            holder.cb_check.setVisibility(View.GONE);
        if(imageList.get(position).isCheck==true)
            holder.cb_check.setBackgroundResource(R.drawable.my_album_select);
        else
            holder.cb_check.setBackgroundResource(R.drawable.my_album_select_un);
        return convertView;
    }

    class ViewHolder{
        ImageView iv_image;
        TextView cb_check;
        TextView tv_hour;
    }
}
