package caro.automation.setting.wifidevice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.hwCamera.beans.User;
import caro.automation.modify.activitydialog.DialogAddBrandModify;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.BaseActivity;
import caro.automation.udpsocket.udp_socket;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;
import java.util.ArrayList;
import java.util.List;

public class WifiDeviceActivity extends BaseActivity implements View.OnClickListener {

    private PopupWindow pop;
    private EditText et_server_ip;

    private byte[] mac = new byte[8];

    private udp_socket myUdpSocket;

    private List<String> getmaclist = new ArrayList<>();
    private SharedPreferences sp;

    private byte[] A9;
    private byte[] Addition;
    private byte[] byte_subnet = new byte[2];
    private byte[] byte_device = new byte[2];
    private int subnetID;
    private int deviceID;
    private boolean isGetIR_4;

    /**
     * Builds a 114-byte A9 frame from the stored networkP2p id, the self subnet/device ids,
     * clientID and the camera user name, then sends it to the stored server up to 10 times, 500 ms
     * apart, stopping once pblvariables.sendA9 is set.
     */
    private void sendselfinfotoserver() {
        A9 = new byte[114];
        A9[0] = (byte) 0xcc;
        A9[1] = (byte) 0xcc;
        A9[2] = (byte) 0x00;
        A9[3] = (byte) 0x74;
        A9[4] = (byte) 0x00;
        A9[5] = (byte) 0xa9; // A9
        A9[6] = (byte) 0x00;
        A9[7] = (byte) 0x02;

        MLog.i("test", "执行到这里！");

        String selfinfo = sp.getString("networkP2p", null);
        MLog.e("11", "发送mac  -   " + selfinfo);
        // Nothing is sent unless networkP2p is stored and contains "-". Each dash-separated part
        // is parsed as hex into pblvariables.mac, so a part that is not hex throws
        // NumberFormatException.
        if (selfinfo != null && selfinfo.contains("-")) {
            String[] split = selfinfo.split("-");
            for (int j = 0; j < split.length; j++) {
                int mes = Integer.parseInt(split[j], 16);
                pblvariables.mac[j] = (byte) (mes);
            }
            // The whole pblvariables.mac array is copied from offset 8, so bytes 8-15 hold it when
            // it has 8 entries.
            for (int i = 0; i < pblvariables.mac.length; i++) {
                A9[i + 8] = pblvariables.mac[i];
            }

            // subnet and device ID 16-17
            A9[16] = (byte) (MyApplication.CONST_SELF_SUBNET_ID);
            A9[17] = (byte) (MyApplication.CONST_SELF_DEVICE_ID);

            String clientID = sp.getString("clientID", null);
            if (clientID == null) {
                return;
            }
            // Bytes 18-49 take exactly the first 32 bytes of clientID; a clientID shorter than 32
            // bytes throws ArrayIndexOutOfBoundsException here.
            byte[] client_bytes = clientID.getBytes();
            for (int i = 0; i < 32; i++) {
                A9[18 + i] = client_bytes[i];
            }
            // The user name starts at offset 50; any failure while copying it is swallowed, so the
            // frame is still sent with whatever bytes were already written.
            try {
                byte[] user_bytes;
                if (pblvariables.ISCAMERALOGIN) {
                    user_bytes = User.name.getBytes();
                    MLog.e("11", "发送A9USER" + User.name + "  -   " + User.name.length() + pblvariables.ISCAMERALOGIN);
                } else {
                    // When not logged in to the camera, nothing is copied, so the user-name region
                    // keeps the zeros of the new array.
                    user_bytes = "".getBytes();
                    MLog.e("11", "发送A9USER" + user_bytes.length + "  -   是否清空user" + pblvariables.ISCAMERALOGIN);
                }
                for (int i = 0; i < user_bytes.length; i++) {
                    A9[50 + i] = user_bytes[i];
                }
            } catch (Exception e) {
            }

            // The server address is read from preferences under this literal key; if it is
            // missing, nothing is sent.
            final String serverIP = sp.getString("120.24.42.209", null);

            if (serverIP == null) {
                return;
            }
            if (serverIP.length() > 0 && clientID.length() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked before each send, so an already-set sendA9 means no
                        // send at all.
                        for (int i = 0; i < 10; i++) {
                            if (!pblvariables.sendA9)
                                myUdpSocket.senddatatoserver(A9, serverIP);
                            else
                                return;
                            MLog.e("11", "发送A9" + User.name + "  -   " + User.name.length() + pblvariables.ISCAMERALOGIN);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    private void showAddBrandModifyDialog(String isModify) {
        Intent intent = new Intent(WifiDeviceActivity.this, DialogAddBrandModify.class);
        Bundle bundle = new Bundle();
        bundle.putString("isModify", isModify);
        bundle.putInt("subnetID", subnetID);
        bundle.putInt("deviceID", deviceID);
        intent.putExtras(bundle);
        // Request code 12 identifies this dialog's result in onActivityResult.
        startActivityForResult(intent, 12);
    }

    /**
     * Posts message 15 to the handler first, then sends the 2-byte delete command 0x04 plus a type
     * code on a background thread.
     */
    private void DeleteCode(final String type) {
        Message msg = handler.obtainMessage();
        msg.what = 15;
        handler.sendMessage(msg);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Addition = new byte[2];
                Addition[0] = 0x04;

                // An unknown type leaves Addition[1] at 0, and the command is still sent.
                if (type.equals("AC1")) {
                    Addition[1] = 0x01;
                }
                if (type.equals("DVD")) {
                    Addition[1] = 0x06;
                }
                if (type.equals("TV")) {
                    Addition[1] = 0x03;
                }
                if (type.equals("TVBOX")) {
                    Addition[1] = 0x04;
                }
                if (type.equals("PRO")) {
                    Addition[1] = 0x07;
                }

                // Resets the acknowledgement flag; the loop sends up to 10 times, about 1 s apart,
                // and the flag is checked both before sending and after the first 200 ms wait, so
                // a reply can end it early.
                isGetIR_4 = false;
                for (int i = 0; i < 10; i++) {
                    if (!isGetIR_4) {
                        // Targets byte_subnet[1] and byte_device[1] on port 55558.
                        myUdpSocket.SendUDPBuffer2(Addition, (short) Addition.length, 55558, byte_subnet[1], byte_device[1], false);
                    } else {
                        break;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isGetIR_4) {
                        break;
                    }
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    class DropdownAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;

        public DropdownAdapter(Context c, List<String> l) {
            context = c;
            list = l;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.list_row, null);
            content = (TextView) convertView.findViewById(R.id.text_row);

            final String editContent = list.get(position);
            content.setText(list.get(position).toString());
            // 根据点击设置服务器IP输入框的内容
            content.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    et_server_ip.setText(editContent);
                    pop.dismiss();
                    return false;
                }
            });
            return convertView;
        }

        private LayoutInflater layoutInflater;
        private TextView content;

    }

    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            MLog.i("isdevice", "F003请求时间3s完成");
            getmaclist.add("1");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            MLog.i("isdevice", "F003请求时间倒计时" + millisUntilFinished / 1000);
        }
    }

    /**
     * Only device type 15 maps to 2; every other type gives 0.
     */
    private int getNumCurtain(int deviceType) {
        switch (deviceType) {
            case 15:
                return 2;
        }
        return 0;
    }
}
