/*
 * Shows a fixed grid of ten preset SMS shortcuts and sends the stored text message when a tile is
 * tapped. The shortcuts live in table tbl_Sms of the database named by the "name" preference.
 * getDataFromDB loads them into a map keyed by row id, and the adapter maps grid position p to id
 * p+1. A long press opens an editor that writes phone and body back with a replace and then
 * reloads the map, but only once the admin flag in preferences is set. Until then a login dialog
 * first checks an MD5 of username and password and sets that flag. The settings button uses the
 * same admin gate.
 */
package caro.automation.home.fragment;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import caro.automation.database.myDB;
import caro.automation.dialog.PermissionsDialog;
import caro.automation.entity.SMSInfo;
import caro.automation.modify.BaseFragment;
import caro.automation.setting.SettingSMSActivity;
import caro.automation.utils.DisplayUtil;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.MD5Utils;
import caro.automation.view.MyTextView;

import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SmsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keyed by the tbl_Sms id column, so grid position p reads key p+1; a missing key means that
     * tile has no saved row and falls back to its default image with no label.
     */
    private HashMap<Integer, SMSInfo> smsInfos;
    private Adapter adapter;
    private LinearLayout rl_to_set_bg;
    private EditText et_phone;
    private EditText et_msg;
    /**
     * These actions are put on the sent and delivered PendingIntents in sendMsg; nothing in this
     * class registers a receiver for them.
     */
    public static final String SENT_SMS_ACTION="SENT_SMS_ACTION";
    public static final String DELIVERED_SMS_ACTION="DELIVERED_SMS_ACTION";
    private ImageButton ib_setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData gets the layout before initLayout runs, because initLayout looks up its views
        // in layout; onCreateView then only returns that already built view.
        initData(R.layout.fragment_sms);
        initLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layout;
    }

    private ImageView iv_goback;

    private void initLayout() {
        GridView gv_pic = (GridView) layout.findViewById(R.id.gv_pic);
        ib_setting = (ImageButton) layout.findViewById(R.id.ib_setting);
        iv_goback = (ImageView) layout.findViewById(R.id.iv_goback);
        ib_setting.setOnClickListener(this);
        iv_goback.setOnClickListener(this);
        // Indexed two ways: by icon_id-1 for stored icons 1 to 23, and directly by grid position
        // for default tiles, so the first ten entries serve as the defaults for positions 0 to 9.
        imgRes = new int[] {R.drawable.selector_sms_coffe, R.drawable.selector_sms_cooling,
                R.drawable.selector_sms_curtain_off, R.drawable.selector_sms_curtain_off,
                R.drawable.selector_sms_door, R.drawable.selector_sms_dor_on,
                R.drawable.selector_sms_energy, R.drawable.selector_sms_exhaust_close,
                R.drawable.selector_sms_exhaust_on, R.drawable.selector_sms_fan,
                R.drawable.selector_sms_gas_off, R.drawable.selector_sms_gas_on,
                R.drawable.selector_sms_guest, R.drawable.selector_sms_heatting,
                R.drawable.selector_sms_lighting, R.drawable.selector_sms_print,
                R.drawable.selector_sms_romance, R.drawable.selector_sms_security_off,
                R.drawable.selector_sms_security_on, R.drawable.selector_sms_tv,
                R.drawable.selector_sms_water_off, R.drawable.selector_sms_water_on,
                R.drawable.selector_sms_weibo};
        new ArrayList<Integer>();
        adapter = new Adapter();
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener(new ItemClickListener());
        gv_pic.setOnItemLongClickListener(new ItemLongClickListener());
        // Must be created before getDataFromDB, which clears and refills it.
        smsInfos = new HashMap<Integer, SMSInfo>();
        getDataFromDB();
    }

    public void getDataFromDB() {
        // A null name is passed on to OpenDatabaseChoose as is; which file opens is decided there.
        String dbname=sp.getString("name", null);
        // Clearing first means rows removed from the table also disappear from the grid on reload.
        smsInfos.clear();
        SQLiteDatabase db = new myDB().OpenDatabaseChoose(dbname);
        String TableName = "tbl_Sms";
        String[] Columns = new String[]{"id", "address", "body","remark","icon_id"};
        //查询获得游标
        Cursor cursor = db.query(TableName, Columns, null, null, null, null, null);

        // Columns are read by position in the Columns order: 0 id, 1 address (phone), 2 body
        // (message), 3 remark (label), 4 icon_id. A null body or remark becomes an empty string so
        // later isEmpty checks and the label text stay non-null, while a null address is kept.
        if(cursor.moveToFirst()) {

            for (int i=0;i<cursor.getCount();i++) {
                String address=cursor.getString(1);
                String body=cursor.getString(2);
                if(body==null)
                    body="";
                String remark=cursor.getString(3);
                if(remark==null)
                    remark="";
                smsInfos.put(cursor.getInt(0),new SMSInfo(cursor.getInt(0),address,body,remark,cursor.getInt(4)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        // Redraws the grid so tiles pick up new labels and icons after a save.
        adapter.notifyDataSetChanged();
    }
    private int[] imageViewIds;
    private int[] imgRes;

    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Always ten tiles, however many rows exist; rows with ids above 10 are loaded but
            // never shown.
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call instead of reusing convertView.
            View view=LayoutInflater.from(getActivity().getApplication()).inflate(R.layout.items_sms,null);
            MyTextView textView= (MyTextView) view.findViewById(R.id.ItemText);
            ImageView imageView= (ImageView) view.findViewById(R.id.ItemImage);
            // Example: position 2 reads id 3. With icon_id 5 it shows imgRes[4]. With icon_id -1
            // it loads SMS_ICON-3.png scaled to 70dp square, and falls back to imgRes[2] when no
            // bitmap comes back. Any other icon_id, such as 0 or 24, leaves the layout's own
            // image.
            SMSInfo smsInfo = smsInfos.get(position + 1);
            if(smsInfo!=null){
                int icon_id=smsInfo.getIcon_id();
                textView.setText(""+smsInfo.getRemark());
                if(icon_id>0&&icon_id<=23) {
                    imageView.setImageResource(imgRes[icon_id-1]);
                }else if(icon_id==-1) {
                    Bitmap bitmap = ImageUtil.convertToBitmap(getImagePath(position), DisplayUtil.dip2px(getActivity(), 70),DisplayUtil.dip2px(getActivity(), 70));
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    else
                        imageView.setImageResource(imgRes[position]);
                }
            }else {
                imageView.setImageResource(imgRes[position]);
            }
            return view;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_setting:
                EditPermission();
                break;
            case R.id.iv_goback:
                getActivity().onBackPressed();
                break;
        }
    }
    private void EditPermission() {
        // AdminPwdIsEnter is set to true by showEnterDialog after a correct login; nothing in this
        // class clears it.
        if(sp.getBoolean("AdminPwdIsEnter",false)){
            Intent intent=new Intent(getActivity(),SettingSMSActivity.class);
            startActivityForResult(intent, 1);
        }else{
            // Without the flag, PermissionsDialog decides, and its onOK opens the settings screen.
            PermissionsDialog permissionsDialog=new PermissionsDialog(getActivity());
            permissionsDialog.show();
            permissionsDialog.setSelectListen(new PermissionsDialog.SelectListen(){
                @Override
                public void onOK() {
                    Intent intent=new Intent(getActivity(),SettingSMSActivity.class);
                    startActivity(intent);
                }
            });

        }
    }
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // i is the grid position; sendMsg adds one to reach the row id.
            sendMsg(i);
        }
    }
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener{

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            if(sp.getBoolean("AdminPwdIsEnter",false))
                showEditDialog(i);
            else
                showEnterDialog(i);
            // Returning true consumes the long press, so the item click listener does not also
            // send the message.
            return true;
        }


    }
    private void sendMsg(int position) {
        // A missing row and a row with an empty phone or body both end in the same toast, so
        // tapping an unset tile only shows that message.
        SMSInfo sms=smsInfos.get(position+1);
        if(sms!=null){
            String phone=sms.getPhoneNumber();
            String message=sms.getMessage();
            if(message!=null&&phone!=null&&!phone.isEmpty()&&!message.isEmpty()) {
                // 获取短信管理器
                android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
                Intent intentSent = new Intent(SENT_SMS_ACTION);
                // The system fires these broadcasts when the message leaves the device and when a
                // delivery report arrives.
                PendingIntent Sentpi = PendingIntent.getBroadcast(getActivity(), 0, intentSent, 0);
                Intent intentDelivered = new Intent(DELIVERED_SMS_ACTION);
                PendingIntent Deliveredpi = PendingIntent.getBroadcast(getActivity(), 0, intentDelivered, 0);
                smsManager.sendTextMessage(phone, null, message, Sentpi, Deliveredpi);
            }else{
                showToast("Phone number or Message can not be empty");
            }
        }else{
            showToast("Phone number or Message can not be empty");
        }
    }
        private String getImagePath(int index) {
        // index is the grid position, so position 0 maps to SMS_ICON-1.png in a fixed folder under
        // external storage, matching the 1-based row ids.
        String imageName = Environment.getExternalStorageDirectory()
                + File.separator
                + "TIS-Smarthome" + File.separator + "SMS_ICON" + "-"
                + (index + 1) + ".png";
        return imageName;
    }

    /**
     * Shared by both dialogs: the OK and cancel handlers dismiss whichever dialog was created
     * last.
     */
    private AlertDialog dialog;
    private EditText et_setup_pwd;
    private EditText et_setup_username;
    private EditText et_setup_confirm;
    private Button ok;
    private Button cancel;

    private void showEnterDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_enter_password_again, null);

        et_setup_pwd = (EditText) view.findViewById(R.id.et_setup_pwd);
        et_setup_username = (EditText) view.findViewById(R.id.et_setup_username);

        //设置点击监听
        ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Pwd = et_setup_pwd.getText().toString().trim();
                String UserName = et_setup_username.getText().toString().trim();
                // The stored "Admin" value is compared with an MD5 of "username|TIS|password", so
                // the typed pair is joined the same way and hashed before comparing. Only the
                // password is required; an empty username is still joined in.
                String psd = sp.getString("Admin", "");
                if (TextUtils.isEmpty(Pwd)) {
                    showToast("Password cannot be empty");
                    return;
                } else {
                    Pwd=UserName+"|TIS|"+Pwd;
                    Pwd= MD5Utils.md5Password(Pwd);
                    if (Pwd.equals(psd)) {
                        // On a match, the flag is committed so later long presses go straight to
                        // the editor, and then the editor opens for the same tile.
                        dialog.dismiss();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("AdminPwdIsEnter",true);
                        editor.commit();
                        showEditDialog(position);
                    } else {
                        showToast("Wrong username or password");
                        // Both fields are cleared on failure, and the dialog stays open for
                        // another try.
                        et_setup_pwd.setText("");
                        et_setup_username.setText("");
                    }

                }
            }
        });
        cancel = (Button) view.findViewById(R.id.concel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        // Touches outside do not close it; only the cancel button or the back key, which goes
        // through onCancel, do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        //自定义布局
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }
    private void showEditDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_edit_message, null);

        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_msg = (EditText) view.findViewById(R.id.et_msg);
        // Prefills from the loaded row, so editing an existing shortcut starts from its stored
        // phone and body.
        SMSInfo smsInfo =  smsInfos.get(position + 1);
        if(smsInfo!=null){
            et_phone.setText(""+smsInfo.getPhoneNumber());
            et_msg.setText(""+smsInfo.getMessage());
        }
        Button ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_description = et_phone.getText().toString().trim();
                String msg = et_msg.getText().toString();
                // Saving is refused only when both fields are empty. A phone without a message, or
                // the reverse, is still saved, and sendMsg rejects it later.
                if(phone_description.isEmpty()&&msg.isEmpty()){
                    showToast("Save failed");
                    dialog.dismiss();
                } else{
                    String dbname=sp.getString("name", null);
                    SQLiteDatabase db = new myDB().OpenDatabaseChoose(dbname);
                    //执行插入语句
                    ContentValues values = new ContentValues();
                    // replace writes the row for id position+1, so remark and icon_id are copied
                    // from the loaded row to keep the tile's label and icon. A new row gets an
                    // empty label and icon_id position+1, which shows the same default image.
                    // Example: position 4 gives id 5 and icon_id 5, and icon_id 5 shows imgRes[4].
                    values.put("id", position + 1);
                    values.put("address", "" + phone_description);
                    values.put("body", "" + msg);
                    SMSInfo smsInfo= smsInfos.get(position + 1);
                    if (smsInfo!=null){
                        values.put("remark", smsInfo.getRemark());
                        values.put("icon_id", smsInfo.getIcon_id());
                    }else {
                        values.put("remark", "");
                        values.put("icon_id", position + 1);
                    }
                    long rowid = db.replace("tbl_Sms", null, values);
                    db.close();
                    // When replace returns -1 the dialog stays open with no message. On success
                    // the map is reloaded from the database rather than patched, so the grid shows
                    // what was actually stored.
                    if (rowid != -1) {
                        showToast("Saved successfully");
                        dialog.dismiss();
                        getDataFromDB();
                    }
                }
            }
        });
        Button cancel = (Button) view.findViewById(R.id.concel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // The title is set on the created dialog before setView and show, so it appears above the
        // custom layout.
        dialog.setTitle("  Edit Message");
        //自定义布局
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }
}
