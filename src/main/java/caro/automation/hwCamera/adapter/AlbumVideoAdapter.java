/*
 * Shows videos grouped by date, one heading and one VideoAdapter grid per row. Taps and long
 * presses go to an IclickListener. When the "isEditable" preference in "configed" is true, a tap
 * first flips the item's isCheck flag and refreshes that row's grid. VideoAdapter checks the same
 * preference to swap its play icon for a check mark, so both views follow one setting.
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
 * 相册视频
 */
public class AlbumVideoAdapter extends RecyclerView.Adapter<AlbumVideoAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<AlbumDate> albumList;
    public IclickListener iclickListener;
    private SharedPreferences sp;

    public AlbumVideoAdapter(Context context,ArrayList<AlbumDate>albumDates) {
        this.mContext=context;
        this.albumList=albumDates;
        // The preferences are kept here but read again on each tap, so edit mode can change
        // without rebinding.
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
        // The grid adapter wraps the row's own item list, so the flag flipped below shows after
        // notifyDataSetChanged.
        final VideoAdapter adapter= new VideoAdapter(mContext,albumList.get(position).albumInfos);
        holder.gv.setAdapter(adapter);
        holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemposition, long id) {
                if(iclickListener!=null){
                    // The value is read before toggling. Example: an item with isCheck true,
                    // tapped in edit mode, becomes false and is reported as isChecked false.
                    // Outside edit mode the listener also gets false but the item stays checked.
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
                // The long press is consumed, which keeps the grid from also treating it as a
                // click.
                return true;
            }
        });
    }

    public void setIclickListener(IclickListener iclickListener){
        this.iclickListener=iclickListener;
    }

    @Override
    public int getItemCount() {
        // Counts date groups, not videos.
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

    /**
     * position picks the date row and itemPosition the video inside its grid.
     */
    public interface IclickListener{
        void clickItem(int position,int itemPosition,boolean isEditable,boolean isChecked);
        void longClickItem(int position,int itemPosition);
    }
}
