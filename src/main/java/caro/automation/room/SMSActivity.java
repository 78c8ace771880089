/*
 * Shows a grid of ten preset SMS buttons: a tap sends that button's stored number and text through
 * SmsManager, and a long press opens an editor once admin rights are confirmed. Entries are loaded
 * from table tbl_Sms of the database named by the "name" preference into smsInfos, keyed by id =
 * grid position + 1. The adapter, the send path and the edit path all read that map. Saving an
 * edit replaces the row and reloads the map. Two receivers, registered in onResume, report the
 * sent and delivered results through one shared Toast.
 */
package caro.automation.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import caro.automation.database.myDB;
import caro.automation.dialog.PermissionsDialog;
import caro.automation.entity.SMSInfo;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.service.InitEditRoomPermissionService;
import caro.automation.setting.SettingSMSActivity;
import caro.automation.utils.DisplayUtil;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.MD5Utils;
import caro.automation.view.MyTextView;

import com.example.aaron.library.MLog;
import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SMSActivity extends Activity implements OnClickListener {

    /**
     * SENT_SMS_ACTION
     */
    public final static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    /**
     * DELIVERED_SMS_ACTION
     */
    public final static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    /**
     * ImageButton
     */
    private ImageButton ib_setting;
    private ImageView iv_goback;

    /**
     * SharedPreferences
     */
    private SharedPreferences sp;
    /**
     * Adapter
     */
    private Adapter adapter;
    /**
     * int[]
     */
    private int[] imageViewIds;
    /**
     * Built-in icons, indexed two ways in Adapter.getView: by icon_id - 1 for stored rows, and by
     * grid position (0 to 9) as the fallback icon.
     */
    private int[] imgRes;
    /**
     * EditText
     */
    private EditText et_phone, et_msg;
    /**
     * LinearLayout
     */
    private LinearLayout rl_to_set_bg;
    /**
     * AlertDialog
     */
    private AlertDialog dialog;
    /**
     * Created on the first showToast call and then reused, so a new message replaces the visible
     * text instead of queuing another toast.
     */
    Toast toast;

    /**
     * Button
     */
    private Button ok, cancel;
    /**
     * EditText
     */
    private EditText et_setup_pwd, et_setup_username, et_setup_confirm;
    /**
     * HashMap<Integer, SMSInfo>
     */
    private HashMap<Integer, SMSInfo> smsInfos;

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView installs the content, which
        // is why this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        StatusBarUtils.setStatusBarTrasparent(this);
        GridView gv = (GridView) this.findViewById(R.id.gv_pic);
        ib_setting = (ImageButton) this.findViewById(R.id.ib_setting);
        iv_goback = (ImageView) this.findViewById(R.id.iv_goback);
        ib_setting.setOnClickListener(this);
        iv_goback.setOnClickListener(this);
        // These preferences hold the database name, the background choice, the admin hash and the
        // admin flag that the rest of the class reads.
        sp = this.getSharedPreferences("configed", Context.MODE_PRIVATE);
        // Holds 23 entries, so a stored icon_id from 1 to 23 maps to index 0 to 22, and every grid
        // position from 0 to 9 has a fallback entry.
        imgRes = new int[]{R.drawable.selector_sms_coffe,
                R.drawable.selector_sms_cooling, R.drawable.selector_sms_curtain_off,
                R.drawable.selector_sms_curtain_off, R.drawable.selector_sms_door,
                R.drawable.selector_sms_dor_on, R.drawable.selector_sms_energy,
                R.drawable.selector_sms_exhaust_close, R.drawable.selector_sms_exhaust_on,
                R.drawable.selector_sms_fan, R.drawable.selector_sms_gas_off,
                R.drawable.selector_sms_gas_on, R.drawable.selector_sms_guest,
                R.drawable.selector_sms_heatting, R.drawable.selector_sms_lighting,
                R.drawable.selector_sms_print, R.drawable.selector_sms_romance,
                R.drawable.selector_sms_security_off, R.drawable.selector_sms_security_on,
                R.drawable.selector_sms_tv, R.drawable.selector_sms_water_off,
                R.drawable.selector_sms_water_on, R.drawable.selector_sms_weibo};
        new ArrayList<SMSInfo>();
        // getView reads smsInfos, which is created and filled further down in this method, before
        // the grid is first laid out and drawn.
        adapter = new Adapter();
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new ItemClickListener());
        gv.setOnItemLongClickListener(new ItemLongClickListener());
        smsInfos = new HashMap<Integer, SMSInfo>();
        // Fills smsInfos from the database before the first layout, so the cells show stored
        // labels and icons.
        getDataFromDB();
        setBackground();
    }

    /**
     * set background picture
     */
    private void setBackground() {
        rl_to_set_bg = (LinearLayout) findViewById(R.id.rl_to_set_bg);
        // When "bgIsDiy" is true, the user picked a picture saved as <bgPicName>.png under the
        // app's external files folder; otherwise a built-in picture is used.
        boolean is_diy = sp.getBoolean("bgIsDiy", false);
        if (is_diy) {
            String pic_name = sp.getString("bgPicName", null);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // The picture is decoded against the screen size. A null result, for example a missing
            // file or a failed decode, falls back to the built-in background.
            Bitmap bitmap = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome")
                    + File.separator + pic_name + ".png", screenWidth, screenHeight);
            if (bitmap != null) {
                Drawable drawable = ImageUtil.convertBitmap2Drawable(getResources(), bitmap);
                rl_to_set_bg.setBackgroundDrawable(drawable);
            } else {
                setDefaultBackground();
            }
        } else {
            setDefaultBackground();
        }
    }

    /**
     * set default background picture
     */
    private void setDefaultBackground() {
        // Picks the portrait or landscape set. Both arrays list six pictures in the same order, so
        // one stored "bgNo" selects the same picture in either orientation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageViewIds = new int[]{R.drawable.background_8_port,
                    R.drawable.background_1_prot, R.drawable.background_6_prot,
                    R.drawable.background_7_port, R.drawable.background_4_prot,
                    R.drawable.background_5_prot,};
        } else {
            imageViewIds = new int[]{R.drawable.background_8_land,
                    R.drawable.background_1_land, R.drawable.background_6_land,
                    R.drawable.background_7_land, R.drawable.background_4_land,
                    R.drawable.background_5_land,};
        }
        int bgNo = sp.getInt("bgNo", 0);
        // "bgNo" has to lie between 0 and 5 to index the six entries; with no stored value it is
        // 0, which gives the first picture.
        rl_to_set_bg.setBackgroundResource(imageViewIds[bgNo]);
    }

    /**
     * 发送短信
     *
     * @param position 短信按钮的位置
     */
    private void sendMsg(int position) {
        // Grid positions 0 to 9 map to row ids 1 to 10; for example, tapping the third cell
        // (position 2) reads id 3.
        SMSInfo smsInfo = smsInfos.get(position + 1);
        if (smsInfo != null) {
            String phone = smsInfo.getPhoneNumber();
            String msg = smsInfo.getMessage();
            // Nothing is sent when there is no row, or when the number or the text is null or
            // empty; the user only sees the toast.
            if (msg == null || phone == null || phone.isEmpty() || msg.isEmpty()) {
                showToast("Phone number or Message can not be empty");
            } else {
                SmsManager sm = SmsManager.getDefault();
                // When the radio reports the send result, the system broadcasts these intents, and
                // the receivers registered in onResume turn them into toasts.
                PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
                        SENT_SMS_ACTION), 0);
                PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, new Intent(
                        DELIVERED_SMS_ACTION), 0);
                // A null service-center address makes SmsManager use the device default.
                sm.sendTextMessage(phone, null, msg, sentPI, deliverPI);
            }
        } else {
            showToast("Phone number or Message can not be empty");
        }
    }

    /**
     * 弹出土司提示用户信息
     *
     * @param info
     */
    private void showToast(String info) {
        // The toast is created with the first text passed in. An empty text still creates it but
        // returns before showing anything.
        if (toast == null) {
            toast = Toast.makeText(SMSActivity.this, info, Toast.LENGTH_SHORT);
        }
        if (info.length() == 0) {
            return;
        }
        toast.setText(info);
        toast.show();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in onResume and are removed together here when the
        // activity is destroyed.
        if (sendMessage != null && receiver != null) {
            unregisterReceiver(sendMessage);
            unregisterReceiver(receiver);
        }
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs each action with its receiver: broadcasts from the sent intent reach sendMessage,
        // and those from the delivery intent reach receiver.
        IntentFilter ifilter = new IntentFilter(SENT_SMS_ACTION);
        registerReceiver(sendMessage, ifilter);
        IntentFilter ifiltersun = new IntentFilter(DELIVERED_SMS_ACTION);
        registerReceiver(receiver, ifiltersun);
    }

    /**
     * 显示编辑短信dialog
     *
     * @param position 短信按钮位置
     */
    private void showEditDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SMSActivity.this);
        View view = View.inflate(this, R.layout.dialog_edit_message, null);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_msg = (EditText) view.findViewById(R.id.et_msg);
        // Fills the fields from the stored row for id position + 1 when one exists; otherwise the
        // dialog opens with empty fields.
        SMSInfo smsInfo = smsInfos.get(position + 1);
        if (smsInfo != null) {
            et_phone.setText("" + smsInfo.getPhoneNumber());
            et_msg.setText("" + smsInfo.getMessage());
        }
        ((Button) view.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String msg = et_msg.getText().toString();
                // Saving is refused only when both fields are empty. A number without text, or
                // text without a number, is saved, and sendMsg later rejects it with a toast.
                if (phone.isEmpty() && msg.isEmpty()) {
                    showToast("Save failed");
                    dialog.dismiss();
                } else {
                    String name = sp.getString("name", null);
                    myDB db = new myDB();
                    // The database is opened by the preference name on every save and closed at
                    // the end of the handler.
                    SQLiteDatabase database = db.OpenDatabaseChoose(name);
                    ContentValues values = new ContentValues();
                    values.put("id", position + 1);
                    values.put("address", "" + phone);
                    values.put("body", "" + msg);
                    // Keeps the existing remark and icon_id, so editing the number or text leaves
                    // the button's label and icon unchanged. A new row gets an empty remark and
                    // icon_id = position + 1, which shows imgRes[position], the same default icon.
                    SMSInfo info = smsInfos.get(position + 1);
                    if (info != null) {
                        values.put("remark", info.getRemark());
                        values.put("icon_id", info.getIcon_id());
                    } else {
                        values.put("remark", "");
                        values.put("icon_id", position + 1);
                    }
                    // SQLiteDatabase.replace returns -1 on failure. In that case there is no
                    // toast, and the dialog stays open.
                    if (database.replace("tbl_Sms", null, values) != -1) {
                        showToast("Saved successfully");
                        dialog.dismiss();
                        // Reloads the map so that the next send for this button uses the saved
                        // number and text; getDataFromDB overwrites entries by id.
                        getDataFromDB();
                    }
                    database.close();
                }
            }
        });
        ((Button) view.findViewById(R.id.concel)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dialogs built in this class share the single dialog field, so each button listener
        // dismisses whichever dialog was created last.
        dialog = builder.create();
        // Outside touches do not close the dialog; only its buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setTitle("  Edit Message");
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * 从数据库中获取短信数据
     */
    private void getDataFromDB() {
        // Reads the same "name" preference as the save path, so edits and loads hit the same
        // database.
        String name = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + name);
        myDB db = new myDB();
        SQLiteDatabase database = db.OpenDatabaseChoose(name);
        SMSInfo smsInfo = null;
        Cursor cursor = database.query("tbl_Sms", new String[]{"id", "address",
                "body", "remark", "icon_id"}, null, null, null, null, null);
        // Walks getCount rows with moveToNext and stores each row under its id column. Existing
        // keys are overwritten, and keys with no row in the table are left in the map.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String phone = cursor.getString(1);
                String msg = cursor.getString(2);
                // A null body or remark becomes "", while a null address stays null, which sendMsg
                // treats as an empty number.
                if (msg == null) {
                    msg = "";
                }
                String remark = cursor.getString(3);
                if (remark == null) {
                    remark = "";
                }
                smsInfo = new SMSInfo(cursor.getInt(0), phone, msg, remark,
                        cursor.getInt(4));
                smsInfos.put(cursor.getInt(0), smsInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
    }

    /**
     * 短信界面的监听
     */

    public void onClick(View v) {
        // Dispatches clicks from the two header views registered in onCreate.
        switch (v.getId()) {
            case R.id.ib_setting:
                EditPermission();
                break;
            case R.id.iv_goback:
                finish();
                break;
        }
    }

    /**
     * 编辑权限
     */
    private void EditPermission() {
        // The flag is set by a successful credential check in the enter dialogs. Once it is set,
        // the settings screen opens without another prompt.
        boolean AdminPwdIsEnter = sp.getBoolean("AdminPwdIsEnter", false);
        if (AdminPwdIsEnter) {
            Intent intent = new Intent(this, SettingSMSActivity.class);
            // Both branches of this method close this screen after launching SettingSMSActivity.
            startActivityForResult(intent, 1);
            finish();
        } else {
            // Asks PermissionsDialog to confirm access; only its onOK callback opens the settings
            // screen and finishes this activity.
            PermissionsDialog permissionsDialog = new PermissionsDialog(this);
            permissionsDialog.show();
            permissionsDialog.setSelectListen(new PermissionsDialog.SelectListen() {
                @Override
                public void onOK() {
                    Intent iSet = new Intent(SMSActivity.this, SettingSMSActivity.class);
                    startActivity(iSet);
                    finish();
                }
            });
        }
    }

    /**
     * 获取图片的路径
     *
     * @param position 短信按钮位置
     * @return
     */
    private String getImagePath(int position) {
        // A custom icon for each button lives in a fixed folder under external storage, named by
        // id; for example, position 2 reads SMS_ICON-3.png.
        return Environment.getExternalStorageDirectory() + File.separator
                + "TIS-Smarthome" + File.separator + "SMS_ICON-" + (position + 1)
                + ".png";
    }

    /**
     * Always presents ten cells, whatever number of rows the table holds. Each cell's data comes
     * from smsInfos by position + 1.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at ten buttons, matching ids 1 to 10; a fallback of imgRes[position] stays
            // inside the 23-entry array.
            return 10;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item object, because getView reads smsInfos directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item view for every call, so no state carries over between cells.
            View v = LayoutInflater.from(getApplication()).inflate(
                    R.layout.items_sms, null);
            MyTextView textView = (MyTextView) v.findViewById(R.id.ItemText);
            ImageView imageView = (ImageView) v.findViewById(R.id.ItemImage);
            SMSInfo info = smsInfos.get(position + 1);
            if (info != null) {
                int iconId = info.getIcon_id();
                textView.setText(info.getRemark() + "");
                // An icon_id from 1 to 23 selects a built-in icon; for example, 5 gives imgRes[4].
                // The value -1 means a custom picture file. Any other value sets no image, and the
                // view keeps what the layout gave it.
                if (iconId > 0 && iconId <= 23) {
                    imageView.setImageResource(imgRes[iconId - 1]);
                } else if (iconId == -1) {
                    // The custom picture is decoded at 70dp square; if it cannot be read, the cell
                    // shows its position's default icon.
                    String path = getImagePath(position);
                    Bitmap mBitmap = ImageUtil.convertToBitmap(path,
                            DisplayUtil.dip2px(SMSActivity.this, 70),
                            DisplayUtil.dip2px(SMSActivity.this, 70));
                    if (mBitmap != null) {
                        imageView.setImageBitmap(mBitmap);
                    } else
                        imageView.setImageResource(imgRes[position]);
                }
            } else {
                // With no stored row, the cell shows its position's default icon, and the label
                // keeps its layout text.
                imageView.setImageResource(imgRes[position]);
            }
            return v;
        }
    }

    /**
     * 发送短信的监听
     */
    BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultCode holds the code the SMS service set for the sent intent. RESULT_OK
            // counts as success, and any error code gives the failure toast.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    showToast("SMS send success");
                    break;
                default:
                    showToast("Failed to send sms");
                    break;
            }
        }
    };
    /**
     * BroadcastReceiver
     */

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires when a delivery report arrives for the delivery intent; no result code is
            // checked.
            showToast("Operates successfully");
        }
    };

    class ItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A tap sends the stored message at once, with no confirmation step.
            sendMsg(position);
        }
    }

    class ItemLongClickListener implements OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Editing requires the admin flag; without it, the credential dialog runs first and
            // then opens the editor for the same position.
            boolean AdminPwdIsEnter = sp.getBoolean("AdminPwdIsEnter", false);
            if (AdminPwdIsEnter) {
                showEditDialog(position);
            } else {
                showEnterDialog(position);
            }
            // Returning true consumes the long press, so the normal item click, which would send
            // the SMS, does not also fire.
            return true;
        }
    }

    /**
     * show enter dialog again
     */
    private void showEnterDialogFirst() {
        // Runs the same credential check as showEnterDialog, but on success opens
        // SettingSMSActivity and finishes instead of opening the message editor.
        AlertDialog.Builder builder = new AlertDialog.Builder(SMSActivity.this);
        View view = View.inflate(this, R.layout.dialog_enter_password_again, null);
        et_setup_pwd = (EditText) view.findViewById(R.id.et_setup_pwd);
        et_setup_username = (EditText) view.findViewById(R.id.et_setup_username);
        ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = et_setup_pwd.getText().toString().trim();
                String userName = et_setup_username.getText().toString().trim();
                // The user name and password are joined with a fixed separator and MD5-hashed, and
                // the hash must equal the stored "Admin" preference.
                String AdminPassword = sp.getString("Admin", "");
                if (TextUtils.isEmpty(pwd)) {
                    showToast("Password cannot be empty");
                    return;
                } else if (MD5Utils.md5Password(
                        new StringBuffer().append(userName).append("|TIS|")
                                .append(pwd).toString()).equals(
                        AdminPassword)) {
                    dialog.dismiss();
                    SharedPreferences.Editor editor = sp.edit();
                    // Persisting the flag lets later long presses and the settings button skip the
                    // prompt.
                    editor.putBoolean("AdminPwdIsEnter", true);
                    editor.commit();
                    Intent it = new Intent(SMSActivity.this,
                            SettingSMSActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    showToast("Wrong username or password");
                    // On a mismatch both fields are cleared and the dialog stays open for another
                    // try.
                    et_setup_pwd.setText("");
                    et_setup_username.setText("");
                }
            }
        });
        cancel = (Button) view.findViewById(R.id.concel);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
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
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * show enter dialog again
     *
     * @param position
     */
    private void showEnterDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SMSActivity.this);
        View view = View.inflate(this, R.layout.dialog_enter_password_again, null);
        et_setup_pwd = (EditText) view.findViewById(R.id.et_setup_pwd);
        et_setup_username = (EditText) view.findViewById(R.id.et_setup_username);
        ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = et_setup_pwd.getText().toString().trim();
                String userName = et_setup_username.getText().toString().trim();
                String AdminPassword = sp.getString("Admin", "");
                if (TextUtils.isEmpty(pwd)) {
                    showToast("Password cannot be empty");
                    return;
                } else if (MD5Utils.md5Password(
                        new StringBuffer().append(userName).append("|TIS|")
                                .append(pwd).toString()).equals(
                        AdminPassword)) {
                    // The credential dialog is dismissed first, because showEditDialog reassigns
                    // the shared dialog field to the editor.
                    dialog.dismiss();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("AdminPwdIsEnter", true);
                    editor.commit();
                    // Opens the editor for the pressed button and then starts
                    // InitEditRoomPermissionService.
                    showEditDialog(position);
                    startService(new Intent(SMSActivity.this,
                            InitEditRoomPermissionService.class));
                } else {
                    showToast("Wrong username or password");
                    // A wrong entry clears both fields, and the dialog stays open for another
                    // attempt.
                    et_setup_pwd.setText("");
                    et_setup_username.setText("");
                }
            }
        });
        cancel = (Button) view.findViewById(R.id.concel);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Assigned to the shared dialog field, so the ok and cancel listeners above dismiss this
        // credential dialog until another dialog replaces it.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }
}
