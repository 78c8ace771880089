/*
 * Shows photos grouped by date. Each row is a date heading plus a grid fed by an ImageAdapter over
 * that date's items. When the "isEditable" flag in the "configed" preferences is true, a tap
 * toggles the item's isCheck flag and redraws the grid. Otherwise the tap is only forwarded. Long
 * presses are always forwarded. ImageAdapter reads the same flag to show its check marks, so the
 * two stay in step.
 */
package caro.automation.hwCamera.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import caro.automation.hwCamera.beans.AlbumDate;
import caro.automation.hwCamera.utils.CalendarUtils;
import caro.automation.hwCamera.widget.MyGridView;

import com.tiscontrol.R;

import java.util.ArrayList;

/**
 * 相册图片适配器
 */
public class AlbumImageAdapter extends RecyclerView.Adapter<AlbumImageAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<AlbumDate> albumList;
    public IclickListener iclickListener;
    private SharedPreferences sp;

    public AlbumImageAdapter(Context context,ArrayList<AlbumDate>albumDates) {
        this.mContext=context;
        this.albumList=albumDates;
        // The flag is read on every tap, so switching edit mode elsewhere takes effect without
        // rebuilding this adapter.
        sp=mContext.getSharedPreferences("configed",Context.MODE_PRIVATE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_album_list,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_year.setText(CalendarUtils.toY_M_D(albumList.get(position).time));
        // A new grid adapter is built on each bind over the row's own list, so changing isCheck
        // below is shown after notifyDataSetChanged.
        final ImageAdapter adapter= new ImageAdapter(mContext,albumList.get(position).albumInfos);
        holder.gv.setAdapter(adapter);
        holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemposition, long id) {
                if(iclickListener!=null){
                    // Example: in edit mode, an unchecked item becomes checked and the listener
                    // gets isEditable true and isChecked true. Outside edit mode the flag is left
                    // alone, yet the listener still gets the negated value, so a checked item
                    // reports false.
                    boolean ischeck=albumList.get(position).albumInfos.get(itemposition).isCheck;
                    if(sp.getBoolean("isEditable",false)==true){
                        albumList.get(position).albumInfos.get(itemposition).isCheck=!ischeck;
                        adapter.notifyDataSetChanged();
                        iclickListener.clickItem(position,itemposition,true,!ischeck);
                    }
                    else
                        iclickListener.clickItem(position,itemposition,false,!ischeck);

                }
            }
        });
        holder.gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int itemposition, long id) {
                if(iclickListener!=null){
                    iclickListener.longClickItem(position,itemposition);
                }
                // Returning true consumes the long press, so the grid does not also report a click
                // for it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per date group. An empty list shows nothing.
        return albumList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        MyGridView gv;
        TextView tv_year;
        TextView tv_select;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_year=(TextView) itemView.findViewById(R.id.tv_year);
            tv_select=(TextView) itemView.findViewById(R.id.tv_select);
            gv=(MyGridView) itemView.findViewById(R.id.gridview_album);
        }
    }
    public void setIclickListener(IclickListener iclickListener){
        this.iclickListener=iclickListener;
    }
    /**
     * position is the date row; itemPosition is the index within that row's grid.
     */
    public interface IclickListener{
        void clickItem(int position,int itemPosition,boolean isEditable,boolean isChecked);
        void longClickItem(int position,int itemPosition);
    }
}
