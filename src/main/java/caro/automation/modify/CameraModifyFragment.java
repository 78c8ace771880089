/*
 * Camera account page. onCreate inflates the layout and sets a save callback; each save broadcast
 * becomes a HANDLE_SAVE message that counts the save in MyApplication.saveCount and marks the
 * stored login state as failed. saveDataToDB replaces the single tbl_HwCamera row with the typed
 * account and password, and reLoad copies a returned username and password into the fields.
 */
package caro.automation.modify;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import caro.automation.MyApplication;
import caro.automation.database.myDB;
import caro.automation.publicunit.pblvariables;

import com.example.aaron.library.MLog;
import com.tiscontrol.R;

public class CameraModifyFragment extends BaseFragment implements View.OnClickListener
{
    // 构造请求
    public static final int REQUEST_REGSTER = 1;
    /**
     * Request codes are kept distinct so onActivityResult can tell results apart by requestCode.
     */
    public static final int REQUEST_CHANGE_PWD = 2;
    public static final int REQUEST_FORGOT_PWD = 3;

    /**
     * The only message code the handler acts on; other what values are ignored.
     */
    private static final int HANDLE_SAVE = 1;
    private EditText et_username,et_pwd;
    private Button btn_register, btn_forgot, btn_change;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == HANDLE_SAVE){
                MLog.i("MyscrollView","Camera 收到保存的广播"+System.currentTimeMillis());
                MyApplication.saveCount++;
                //标记为未登录
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("islogin", "isloginfail");
                editor.commit();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(R.layout.fragment_camera_modify);
        initLayout();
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

    private void initLayout() {
    }

    private void loadDataFromDB() {
    }

    private void saveDataToDB() {
        String dbName = sp.getString("name", null);
        MLog.i("wifidevice", "测试选择数据库" + dbName);

        SQLiteDatabase db = new myDB().OpenDatabaseChoose(dbName);
        // Clears the shared pblvariables.sendA9 flag on every save, even when no account is
        // stored.
        pblvariables.sendA9 = false;
        ContentValues v = new ContentValues();

        String username = et_username.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();

        // Every row is deleted first, so the table holds at most one account, or none when either
        // trimmed field is empty.
        db.delete("tbl_HwCamera", null, null);

        if(username.length()>0 && password.length()>0 ){
            v.put("Account", username);
            v.put("Password", password);
            db.insert("tbl_HwCamera", null, v);
            v.clear();
        }
        db.close();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    private void reLoad(Intent data){
        if (data == null) {
            return;
        }
        String name = data.getStringExtra("username");
        String pwd = data.getStringExtra("password");
        // Accepts the result only if the name is non-empty and the password has at least six
        // characters; e.g. a 5-character password leaves both fields unchanged.
        if (name != null && name.length() > 0 && pwd != null && pwd.length() > 5) {
            et_username.setText(name);
            et_pwd.setText(pwd);
        }
    }

}
