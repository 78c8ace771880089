/*
 * Replaces the admin login by checking the entered old username and password against a hash kept
 * in the "configed" preferences, and on success storing a hash of the new pair instead. onCreate
 * binds the six input fields and three buttons, registers the activity with AppManager (paired
 * with onDestroy), and finally paints the background. The ok handler reads every field, validates
 * them in a fixed order and shows only the first failing message. setBackground uses a custom
 * image file when the bgIsDiy flag is set and the image loads, otherwise a built-in drawable
 * chosen by screen orientation and the stored bgNo index.
 */
package caro.automation.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import caro.automation.modify.activitydialog.BaseActivity;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.MD5Utils;

import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;

import java.io.File;

/**
 * 更改密码Activity
 */

public class ChangePwdActivity extends BaseActivity {
    private EditText et_setup_old_name;
    private EditText et_setup_old_pwd;
    private EditText et_setup_confirm_name;
    private ImageView btn_back;
    private EditText et_setup_new_pwd;
    private EditText et_setup_confirm;
    private SharedPreferences sp;
    private LinearLayout ll_to_set_bg;
    private int[] imageViewIds;
    private EditText et_setup_new_name;
    private Button ok;
    private Button cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires requestFeature before any content is added, so this must stay ahead of
        // setContentView or it throws at runtime.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_change_pwd);
        StatusBarUtils.setStatusBarTrasparent(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        et_setup_old_pwd = (EditText) findViewById(R.id.et_setup_old_pwd);
        et_setup_new_pwd = (EditText) findViewById(R.id.et_setup_new_pwd);
        et_setup_confirm = (EditText) findViewById(R.id.et_setup_confirm);

        et_setup_old_name = (EditText) findViewById(R.id.et_setup_old_name);
        et_setup_confirm_name = (EditText) findViewById(R.id.et_setup_confirm_name);
        et_setup_new_name = (EditText) findViewById(R.id.et_setup_new_name);
        // Focus starts on the old username, the first field the ok handler checks.
        et_setup_old_name.requestFocus();

        AppManager.getInstance().addActivity(this);
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        // sp is shared by the ok handler and both background methods, so it has to be assigned
        // before setBackground runs at the end of onCreate.
        sp = getSharedPreferences("configed", Context.MODE_PRIVATE);
        /**
         * 返回按钮
         */
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is trimmed, so surrounding spaces never enter the hashed credential
                // and a field holding only spaces counts as empty.
                String oldUsername = et_setup_old_name.getText().toString().trim();
                String oldPassword = et_setup_old_pwd.getText().toString().trim();
                // The stored credential is the MD5 of "username|TIS|password"
                String MD5Password = sp.getString("Admin", "");
                // For example, username "admin" and password "1234" give "admin|TIS|1234", which
                // is hashed and compared with the stored value.
                String Old_NamePwd = oldUsername + "|TIS|" + oldPassword;
                String newName = et_setup_new_name.getText().toString().trim();
                String confirmName = et_setup_confirm_name.getText().toString().trim();
                String newPassword = et_setup_new_pwd.getText().toString().trim();
                String confirmPassword = et_setup_confirm.getText().toString().trim();

                // The checks stop at the first failure: empty fields are reported first, then
                // mismatched confirmations, and the old credentials are verified only once all new
                // input is consistent.
                if (TextUtils.isEmpty(oldUsername)) {
                    showToast("Old username cannot be empty");
                } else if (TextUtils.isEmpty(oldPassword)) {
                    showToast("Old password cannot be empty");
                } else if (TextUtils.isEmpty(newName)) {
                    showToast("New username cannot be empty");
                } else if (TextUtils.isEmpty(confirmName)) {
                    showToast("Confirm username cannot be empty");
                } else if (TextUtils.isEmpty(newPassword)) {
                    showToast("New password cannot be empty");
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    showToast("Confirm password cannot be empty");
                } else if (!newName.equals(confirmName)) {
                    showToast("Username not match!");
                } else if (!newPassword.equals(confirmPassword)) {
                    showToast("Password not match!");
                } else if (!(MD5Utils.md5Password(Old_NamePwd).equals(MD5Password))) {
                    showToast("Wrong old username or old password");
                } else if (MD5Utils.md5Password(Old_NamePwd).equals(MD5Password)) {
                    // The confirm values are used here; the checks above guarantee they equal the
                    // new username and password.
                    String new_NamePwd = confirmName + "|TIS|" + confirmPassword;
                    Editor edit = sp.edit();
                    edit.putString("Admin", MD5Utils.md5Password(new_NamePwd));
                    // The new hash and the cleared AdminPwdIsEnter flag are written together, and
                    // commit saves them synchronously before the activity finishes.
                    edit.putBoolean("AdminPwdIsEnter", false);
                    edit.commit();
                    showToast("The password has been changed ,pleace keep it in mind");
                    ChangePwdActivity.this.finish();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate so AppManager does not keep this destroyed
        // activity.
        AppManager.getInstance().finishActivity(this);
    }

    private void setBackground() {
        ll_to_set_bg = (LinearLayout) findViewById(R.id.ll_setting_change_pwd);
        // The flag defaults to false, so without a saved preference the built-in backgrounds are
        // used.
        boolean aBoolean = sp.getBoolean("bgIsDiy", false);

        if (aBoolean) {
            String bgPicName = sp.getString("bgPicName", null);
            WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            int width = d.getWidth();
            int height = d.getHeight();
            // The image is read from the app's external "TIS-Smarthome" folder as the saved name
            // plus ".png", scaled to the current display width and height.
            Bitmap bitmap = ImageUtil.convertToBitmap(this.getExternalFilesDir("TIS-Smarthome") + File.separator + bgPicName + ".png", width, height);
            // A null bitmap falls back to the built-in background, so a missing or unreadable
            // image still leaves the layout with a background.
            if (bitmap != null) {
                Drawable drawable = ImageUtil.convertBitmap2Drawable(getResources(), bitmap);
                ll_to_set_bg.setBackgroundDrawable(drawable);
            } else {
                setDefaultBackground();
            }
        } else {
            setDefaultBackground();
        }
    }

    private void setDefaultBackground() {
        // Both arrays list the same six backgrounds in the same order, so one stored bgNo selects
        // the matching picture in either orientation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageViewIds = new int[]{
                    R.drawable.background_8_port,
                    R.drawable.background_1_prot,
                    R.drawable.background_6_prot,
                    R.drawable.background_7_port,
                    R.drawable.background_4_prot,
                    R.drawable.background_5_prot,};
        } else {
            imageViewIds = new int[]{
                    R.drawable.background_8_land,
                    R.drawable.background_1_land,
                    R.drawable.background_6_land,
                    R.drawable.background_7_land,
                    R.drawable.background_4_land,
                    R.drawable.background_5_land};
        }

        // bgNo defaults to 0, the first entry, and must be 0 to 5 to index these arrays; for
        // example, bgNo 2 in landscape selects background_6_land.
        ll_to_set_bg.setBackgroundResource(imageViewIds[sp.getInt("bgNo", 0)]);
    }
}
