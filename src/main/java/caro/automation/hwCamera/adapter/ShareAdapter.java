/*
 * Lists the accounts a camera is shared with, each with an underlined cancel link. The link opens
 * a confirmation dialog. Only that dialog's onCancel path asks the SDK helper to delete the share
 * for the device channels derived from strSN. On success the row is removed, a "videoshare"
 * broadcast is sent and the list is redrawn.
 */
package caro.automation.hwCamera.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import caro.automation.dialog.ShareNoticeDialog;
import caro.automation.hwCamera.HWSDKHelper;
import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.utils.HWStringUtils;

import com.tiscontrol.R;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<String> strings;
    /**
     * The raw value is passed through HWStringUtils.getDeviceChannels before each delete request.
     */
    private String strSN="";
    public ShareAdapter(Context context,ArrayList<String>strings,String strSN) {
        this.mContext=context;
        this.strings=strings;
        this.strSN=strSN;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share_layout,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_username.setText(strings.get(position));
        // setFlags replaces the paint's flags with the underline flag alone.
        holder.tv_cancel.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and carried into the delete request.
                showUnShareDialog(strings.get(position),position);
            }
        });
    }
    private void showUnShareDialog( final String s, final int pos) {
        final ShareNoticeDialog dialog=new ShareNoticeDialog(mContext);
        // Touching outside does not close the dialog, so one of its two buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setMessage("Cancel the account after the share will not be able to continue to watch your camera, whether to continue?");
        dialog.setSelectListen(new ShareNoticeDialog.SelectListen() {
            @Override
            public void onOK() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                cancelShare(s,pos);
                dialog.dismiss();
            }
        });
    }

    /**
     * The failure callback is empty, so a failed delete leaves the list as it was and shows no
     * message.
     */
    private void cancelShare(String s, final int pos) {
        HWSDKHelper mHWSDKHelper=HWSDKHelper.GetInstance();
        mHWSDKHelper.HwsdkMngDelDevShareAccount(HWStringUtils.getDeviceChannels(strSN), s, new BaseCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer integer) {
                // Example: removing row 1 of 3 leaves 2 rows. The full refresh then rebinds them
                // with new positions, so later taps use current indexes.
                strings.remove(pos);
                // Lets any receiver registered for this action know the share list changed.
                Intent intent=new Intent("videoshare");
                mContext.sendBroadcast(intent);
                notifyDataSetChanged();
            }
            @Override
            public void onFail(BaseResponseInfo<String> responseInfo) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_username;
        TextView tv_cancel;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_username=(TextView)itemView.findViewById(R.id.tv_share_username);
            tv_cancel=(TextView)itemView.findViewById(R.id.tv_share_cancel);
        }
    }
}
