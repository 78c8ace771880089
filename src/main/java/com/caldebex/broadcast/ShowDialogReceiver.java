/*
 * Shows messages that PushReceiver stored while no activity was alive. onReceive reads
 * "showMessageCount" and "messageContent", opens DialogActivity in a new task when the count is
 * above zero, and then resets both values. strmsg and notiManager are set in onReceive, so
 * showDialog depends on onReceive having run first on the same instance for its text and its
 * notification cancels. showpopwindow builds a PopupWindow from the message layout.
 */
package com.caldebex.broadcast;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import caro.automation.DialogActivity;
import caro.automation.MyApplication;
import caro.automation.service.AlarmService;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import java.util.ArrayList;
import java.util.List;

/****
 * <br>
 * 类描述: <br>
 * 功能详细描述:界面显示推送消息对话框的广播
 */
public class ShowDialogReceiver extends BroadcastReceiver {
    String contentmessage;
    private NotificationManager notiManager;
    String type;
    private MyApplication oMyApp;
    String str_house_name;
    private boolean isdig = false;
    int c = 1;
    SharedPreferences sp;
    List<String> datalist = new ArrayList<String>();
    String strmsg;

    @Override
    public void onReceive(Context mcontext, Intent intent) {
        Log.i("message", "ShowDialogReceiver 接受到广播了");
        sp = mcontext.getSharedPreferences("configed", Context.MODE_PRIVATE);
        // A missing count reads as 0, so no activity is started.
        int showMessageCount = sp.getInt("showMessageCount", 0);
        strmsg = sp.getString("messageContent", "");
        strmsg.split("-");
        notiManager = (NotificationManager) mcontext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (showMessageCount > 0) {
            Intent intent2 = new Intent();
            intent2.setClass(mcontext, DialogActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context.
            intent2.addFlags(intent2.FLAG_ACTIVITY_NEW_TASK);
            mcontext.startActivity(intent2);
        }
        // The reset runs whether or not an activity was started, so later broadcasts find a count
        // of 0 until PushReceiver stores new messages.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("showMessageCount", 0);
        editor.putString("messageContent", "");
        editor.commit();
    }

    private void showDialog(final Context context, final String msg1) {
        oMyApp = (MyApplication) context.getApplicationContext();
        datalist = oMyApp.getDatalist();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = View.inflate(context, R.layout.dialog_message_security_new,
                null);
        final TextView tv_message_count = (TextView) view
                .findViewById(R.id.tv_message_count);
        TextView tv_name = (TextView) view
                .findViewById(R.id.tv_dialog_message_house_name);
        final TextView tv_message = (TextView) view
                .findViewById(R.id.tv_message_dialog_content);
        final Button btn_return = (Button) view
                .findViewById(R.id.btn_dialog_message_return);
        final Button btn_next = (Button) view
                .findViewById(R.id.btn_dialog_message_next);

        // The text is strmsg from the last onReceive, while the total after the slash is the size
        // of MyApplication's queued list.
        contentmessage = strmsg;
        tv_name.setText(str_house_name);
        tv_message.setText(contentmessage);
        tv_message_count.setText("1" + "/" + datalist.size());

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        btn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                oMyApp.SetIstoast(false);
                context.stopService(new Intent(context, AlarmService.class));
                oMyApp.DatalistClear();
                // Cancels only notification id 1, the first one PushReceiver.notify posts after
                // its static counter starts at 0; ids 2, 3 and so on stay.
                notiManager.cancel(1);
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                c++;
                MLog.i("Click", "点击next  " + c);
                context.stopService(new Intent(context, AlarmService.class));
                for (int i = 0; i < datalist.size(); i++) {
                    MLog.i("Click", "点击nextdatalist.size()  " + datalist.size());
                    // The field c starts at 1 and grows with each Next press. Once it passes the
                    // list size, the dialog closes, the list is cleared and notification 1 is
                    // cancelled.
                    if (c > datalist.size()) {
                        dialog.dismiss();
                        oMyApp.SetIstoast(false);
                        oMyApp.DatalistClear();
                        notiManager.cancel(1);
                    } else {
                        contentmessage = datalist.get(i).toString();
                        tv_message.setText(contentmessage);
                        tv_message_count.setText(c + "/" + datalist.size());
                    }

                }

            }

        });

        dialog.setView(view);
        // TYPE_TOAST lets the dialog window show from the receiver's context without an activity.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    private void showpopwindow(Context context, String msg2) {
        LinearLayout view;
        // Uses the dialog_message_security layout, whose button id btn_dialog_message_go differs
        // from the one showDialog looks up.
        view = (LinearLayout) View.inflate(context, R.layout.dialog_message_security,null);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_dialog_message_house_name);
        final TextView tv_message = (TextView) view.findViewById(R.id.tv_message_dialog_content);
        final Button btn_return = (Button) view.findViewById(R.id.btn_dialog_message_go);

        PopupWindow popupWindow = new PopupWindow(context);
        // On older platform versions, PopupWindow only reacts to outside touches and the back key
        // when it has a background drawable, so an empty one is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        new DisplayMetrics();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
    }




}
