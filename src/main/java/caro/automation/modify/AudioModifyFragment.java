/*
 * Settings page for one room's audio device. The stored subnet, device and version from tbl_Audio
 * are shown on load. Editing either ID or tapping refresh sends up to three 0xEFFD queries on a
 * background thread. onEvent turns a matching CmdEvent reply into a version label. All view
 * updates and the save go through the Handler, and the save broadcast from BaseFragment writes the
 * room's row back. recvEFFD, msubnetID and mdeviceID are shared between the sending thread and
 * onEvent.
 */
package caro.automation.modify;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.entity.eventBus.CmdEvent;
import caro.automation.publicunit.PublicMethod;
import caro.automation.udpsocket.udp_socket;
import caro.automation.utils.IntUtils;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

import de.greenrobot.event.EventBus;

public class AudioModifyFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Message codes for the handler; the Handler is built with no Looper argument, so its messages
     * run on the thread that created the fragment.
     */
    private static final int HANDLE_SAVE = 3;
    private static final int HANDLE_UPDATE = 2;//数据库刷新
    private static final int HANDLE_UPDATE_VERSION = 1;//输入数值后刷新界面

    private TextView tv_version;
    private ImageView iv_updata;
    /**
     * Set true by onEvent when a version reply arrives; the send loop in updataAudioVersion reads
     * it to stop resending.
     */
    private boolean recvEFFD = false;
    private EditText et_subnet,et_device;
    private udp_socket mUdpSocket;
    /**
     * Address of the most recent query; onEvent passes these, not the current text, to
     * PublicMethod.checkByteArray.
     */
    private byte mdeviceID;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLE_UPDATE_VERSION://单纯刷新版本
                    tv_version.setText((String) msg.obj);
                    break;
                case HANDLE_UPDATE://刷新版本和输入框
                    // A null obj leaves every field unchanged.
                    if(msg.obj!=null) {
                        String[] fromDB = (String[]) msg.obj;
                        // Setting these texts fires the watchers from initLayout, which clear
                        // tv_version and start a version query; tv_version is set from the DB
                        // afterwards, so the stored version shows until a reply replaces it.
                        et_subnet.setText(fromDB[0]);
                        et_device.setText(fromDB[1]);
                        // loadDataFromDB builds this value as "" + column, so a null column
                        // arrives as text containing "null"; that case and a real null both get
                        // the prompt text.
                        if(fromDB[2]==null || fromDB[2].contains("null")){
                            fromDB[2] = "please update version name";
                        }
                        tv_version.setText(fromDB[2]);
                    }
                    break;
                case HANDLE_SAVE:
                    MLog.i("MyscrollView","Audio 收到保存的广播"+System.currentTimeMillis());
                    saveDataToDB();
                    // Counts this page's finished save in the shared MyApplication.saveCount.
                    MyApplication.saveCount++;
                    break;
            }
        }
    };
    private byte msubnetID;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated in onCreate, before onCreateView, so initLayout and
        // loadDataFromDB can find their views; onCreateView only returns it.
        initData(R.layout.fragment_audio_modify);
        initLayout();
        loadDataFromDB();
        // BaseFragment's broadcast receiver calls this; posting HANDLE_SAVE runs the save on a
        // later handler turn instead of inside the receiver callback.
        setSaveReceiver(new SaveReceiver() {
            @Override
            public void onReceiver() {
                handler.sendEmptyMessage(HANDLE_SAVE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in initLayout; BaseFragment.onDestroy separately
        // unregisters the broadcast receiver.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus finds subscriber methods by the name onEvent, so this method must keep
     * that name; it receives every posted CmdEvent.
     */
    @SuppressWarnings("unused")
    public void onEvent(CmdEvent cmd) {
        //返回音频系统版本命令

        int[] requestcode = new int[]{0xEFFD};
        // Only a non-null result is treated as a version reply.
        byte[] response = PublicMethod.checkByteArray(cmd.getCmd(), requestcode, msubnetID, mdeviceID);
		
		if (response != null) 
		{
			// Copies bytes 9 through 30 inclusive as the version text, so i = 9 lands in b2[0] and
			// i = 30 in b2[21]; the response must be at least 31 bytes long.
			byte b2[] = new byte[22];
			for(int i = 9 ; i<= 30;i++){
				b2[i-9] = response[i];
				System.out.println(""+(i-9)+"="+(char)b2[i-9]);
			}
			// Setting this stops further sends from the query thread.
			recvEFFD = true;
			// new String(byte[]) decodes with the platform default charset.
			String str = new String(b2);
			// Text containing "G4" or "Zaudio" is trimmed and only its last five characters are
			// kept after a prefix; e.g. a 12-character trimmed text keeps characters 7 to 11, and
			// fewer than five characters would make substring throw.
			if(str.contains("G4")){
				str = str.trim();
				str = "TIS "+str.substring(str.length()-5,str.length());
			}
			if(str.contains("Zaudio")){
				str = str.trim();
				str = "TIS MTX "+str.substring(str.length()-5,str.length());
			}
            //刷新界面上的版本
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_UPDATE_VERSION;
            msg.obj = str;
            handler.sendMessage(msg);
        }
    }

    private void initLayout() {
        et_subnet = (EditText) layout.findViewById(R.id.et_setting_audio_subnet_id);
        et_device = (EditText) layout.findViewById(R.id.et_setting_audio_device);
        tv_version = (TextView) layout.findViewById(R.id.tv_setting_audio_version);
        iv_updata = (ImageView) layout.findViewById(R.id.iv_setting_updata_audio_version);
        //刷新按钮监听
        iv_updata.setOnClickListener(this);
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        MyApplication m = (MyApplication) getActivity().getApplicationContext();
        // Sends go through a wrapper around the socket held by MyApplication.
        mUdpSocket = new udp_socket(m.GetUDPSocket());

        //监听子网
        et_subnet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit clears the shown version; afterTextChanged then queries again, so a
                // version reappears only if the new address replies.
                tv_version.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,	int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updataAudioVersion();
            }
        });
        //监听设备
        et_device.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tv_version.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,	int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updataAudioVersion();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_updata_audio_version:
                //点击刷新版本
                updataAudioVersion();
                break;
        }

    }

    private void updataAudioVersion() {
        String subNet = et_subnet.getText().toString();
        String device = et_device.getText().toString();

        // Nothing is sent unless both boxes hold text.
        if( subNet.length() > 0 && device.length() > 0){
            // The parsed int is cast to byte, keeping only its low 8 bits; e.g. 300 becomes 44.
            final byte subId2 =  (byte) IntUtils.parseInt(subNet);
            final byte devId2 =  (byte)IntUtils.parseInt(device);
            // Stored before sending so onEvent checks replies against this address.
            msubnetID = subId2;
            mdeviceID = devId2;

            // The loop sleeps, so it runs on a new thread; each edit or click starts another such
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 查询版本，最多发送三次，收到回复后停止
                    recvEFFD = false;

                    // Up to three sends 500 ms apart; once recvEFFD is true the remaining
                    // iterations neither send nor sleep, so the thread ends at once.
                    for(int i = 0 ;i < 3;i++){
                        if(recvEFFD==false){
                            mUdpSocket.SendUDPBuffer(null,(short)0,0xEFFD ,subId2, devId2,false);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }

    }


    private void loadDataFromDB() {
        // The database name comes from the "name" key of the "configed" preferences loaded in
        // BaseFragment.onCreate.
        String dbName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dbName);

        SQLiteDatabase db = new myDB().OpenDatabaseChoose(dbName);
        String roomId_to_string = "" + roomId;
        // Reads the tbl_Audio row for the current room; if several rows exist, only the first is
        // used.
        Cursor c = db.query("tbl_Audio", new String[]{"subnetID","DeviceID", "Version"}, "RoomID = ?",
                new String[]{roomId_to_string}, null, null, null);
        if (c.moveToFirst()) {
            //从DB读取的数据刷新界面
            String[] info = new String[3];
            info[0]=c.getString(0);
            info[1]=c.getString(1);
            info[2]="" + c.getString(2);
            // Posted rather than applied directly, so the fields are filled on a later handler
            // turn.
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_UPDATE;
            msg.obj = info;
            handler.sendMessage(msg);

        }
        c.close();
        db.close();
    }

    private void saveDataToDB() {
        String dbName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dbName);

        // Opens its own connection instead of BaseFragment.getDB and closes it at the end.
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(dbName);
        ContentValues v = new ContentValues();

        String subId = et_subnet.getText().toString().trim();
        String device = et_device.getText().toString().trim();
        // Saves whatever version text is shown, which may be a reply, the DB prompt text, or empty
        // after an edit cleared it.
        String versionName = tv_version.getText().toString().trim();

        // Each save replaces this room's row: delete then insert when both IDs are present, delete
        // only when either box is empty, so clearing a box removes the room's audio entry.
        if(subId.length()>0 && device.length()>0){
            String roomId_to_string = "" + roomId;
            db.delete("tbl_Audio", "RoomID=?", new String[]{roomId_to_string});

            // Stored as full ints, unlike the byte cast used when querying.
            int subID_int = IntUtils.parseInt(subId);
            int  deviceID_int = IntUtils.parseInt(device);
            v.put("RoomID", roomId);
            v.put("subnetID", subID_int);
            v.put("DeviceID", deviceID_int);
            v.put("Version", versionName);
            db.insert("tbl_Audio", null, v);
            v.clear();

        }else{
            String roomId_to_string = "" + roomId;
            db.delete("tbl_Audio", "RoomID=?", new String[]{roomId_to_string});
        }
        db.close();
    }
}
