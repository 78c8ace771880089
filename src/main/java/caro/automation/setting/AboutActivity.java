/*
 * Shows the app version and the dealer's name, phone and picture over a background chosen from the
 * "configed" SharedPreferences, and lets the user edit the dealer details once admin access is
 * granted. The settings button enters edit mode directly when "AdminPwdIsEnter" is already stored,
 * or otherwise through PermissionsDialog, which also starts InitEditRoomPermissionService. In edit
 * mode, tapping the picture opens a photo-source dialog. Album and camera results go through
 * onActivityResult into a crop request, and the returned crop is shown and written to the cache
 * file temp.jpg. Submit, or confirming on back, calls SaveChanged, which writes the preferences
 * and copies that cached picture into the dealer picture file. isEditStatus, isChangePic and the
 * strDealer* fields carry this state between the callbacks.
 */
package caro.automation.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import caro.automation.dialog.NoticeDialog;
import caro.automation.dialog.PermissionsDialog;
import caro.automation.dialog.SelectPhotoDialog;
import caro.automation.publicunit.StatusBarUtils;
import caro.automation.service.InitEditRoomPermissionService;
import caro.automation.utils.ImageUtil;
import caro.automation.utils.MD5Utils;

import com.caldebex.broadcast.AppManager;
import com.tiscontrol.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class AboutActivity extends Activity implements View.OnClickListener
{
    private ImageView btn_back;
    private ImageView iv_dealer_pic;
    private TextView txtVersion, tv_dealer, tv_dealer_phone;
    private EditText et_dealer, et_dealer_phone;
    private Button btn_submit;
    /**
     * Set to true only when a crop result arrives in onActivityResult and never set back to false
     * afterwards. The back button and SaveChanged both read it to decide whether the picture
     * counts as changed.
     */
    private boolean isChangePic = false;
    /**
     * Hold the values loaded in onCreate. The back button compares the edit fields against them,
     * and strPicName is the base file name for both loading and saving the dealer picture.
     */
    private String strDealerName, strDealerPhone, strPicName;
    private RelativeLayout rl_to_set_bg;
    /**
     * Filled by setDefaultBackground and indexed by the stored "bgNo" preference.
     */
    private int[] imageViewIds;
    private SharedPreferences sp;
    private ImageButton iv_setting;
    /**
     * Gates the dealer-picture click. Only enterEditableStatus sets it to true, and every path
     * that leaves edit mode or finishes sets it to false.
     */
    private boolean isEditStatus = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features have to be requested before setContentView, or Android throws at
        // runtime.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Registers this activity with the shared AppManager. onDestroy removes it again.
        AppManager.getInstance().addActivity(this);
        StatusBarUtils.setStatusBarTrasparent(this);
        //获取用户设置信息
        sp = getSharedPreferences("configed", MODE_PRIVATE);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        // Stays as an empty string when getVersionName throws, so the label is then blank instead
        // of crashing the screen.
        String versionName = "";
        try
        {
            versionName = getVersionName();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        txtVersion.setText(versionName);


        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        rl_to_set_bg = (RelativeLayout) findViewById(R.id.rl_to_set_bg);

        // True means the user picked a custom background file. False, or a file that fails to
        // decode, falls back to the built-in set.
        boolean isdiy = sp.getBoolean("bgIsDiy", false);


        if (isdiy)
        {
            String picName = sp.getString("bgPicName", null);

            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);


            // Screen width and height are passed as decode bounds so the custom background is
            // scaled to the display.
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            Bitmap bmp = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") + File.separator + picName + ".png", width, height);//自适应屏幕大小

            if (bmp != null)
            {
                Drawable dra = ImageUtil.convertBitmap2Drawable(getResources(), bmp);
                rl_to_set_bg.setBackgroundDrawable(dra);

            } else
            {
                //自定义背景加载失败，使用默认背景
                setDefaultBackground();
            }

        } else
        {
            setDefaultBackground();
        }
        tv_dealer = (TextView) findViewById(R.id.tv_dealer);
        tv_dealer_phone = (TextView) findViewById(R.id.tv_dealer_phone);
        iv_dealer_pic = (ImageView) findViewById(R.id.iv_dealer_pic);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_setting = (ImageButton) findViewById(R.id.iv_setting);

        et_dealer = (EditText) findViewById(R.id.et_dealer);
        et_dealer_phone = (EditText) findViewById(R.id.et_dealer_phone);
        // The picture starts unclickable in read-only mode. enterEditableStatus makes it
        // clickable, and submit disables it again.
        iv_dealer_pic.setClickable(false);
        iv_dealer_pic.setOnClickListener(this);

        btn_submit.setOnClickListener(this);

        iv_setting.setOnClickListener(this);

        //初始化经销商信息
        strDealerName = sp.getString("dealerName", "Name");
        strDealerPhone = sp.getString("dealerPhone", "1111111");
        strPicName = sp.getString("dealerPicName", "dealerpictureName");
        tv_dealer.setText(strDealerName);

        tv_dealer_phone.setText(strDealerPhone);
        // Loads from the same folder name and ".png" suffix that saveMyBitmap writes to, decoded
        // at 96x96. Without a saved file, the placeholder drawable is shown.
        Bitmap bmp = ImageUtil.convertToBitmap(getExternalFilesDir("TIS-Smarthome") + File.separator + strPicName + ".png", 96, 96);

        if (bmp != null)//有
        {
            iv_dealer_pic.setImageBitmap(bmp);
        } else//没有
        {
            iv_dealer_pic.setImageResource(R.drawable.ic_dealer_select);
        }

        imageUri = Uri.fromFile(IMAGE_FILE_LOCATION);

        // Gives the edit fields the version label's text color so the editable text matches the
        // read-only text.
        int txtColor = txtVersion.getTextColors().getDefaultColor();
        et_dealer.setTextColor(txtColor);
        et_dealer_phone.setTextColor(txtColor);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes this activity from AppManager's tracking, paired with the addActivity call in
        // onCreate.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 设置默认的背景图片
     */

    private void setDefaultBackground()
    {
        // Both arrays list six drawables in the same order, so one "bgNo" value means the same
        // picture in either orientation. For example, bgNo 2 gives background_6 in both. A stored
        // value outside 0..5 would throw ArrayIndexOutOfBoundsException.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            imageViewIds = new int[]{
                    R.drawable.background_8_port,
                    R.drawable.background_1_prot,
                    R.drawable.background_6_prot,
                    R.drawable.background_7_port,
                    R.drawable.background_4_prot,
                    R.drawable.background_5_prot};
        } else
        {
            imageViewIds = new int[]{
                    R.drawable.background_8_land,
                    R.drawable.background_1_land,
                    R.drawable.background_6_land,
                    R.drawable.background_7_land,
                    R.drawable.background_4_land,
                    R.drawable.background_5_land};
        }

        rl_to_set_bg.setBackgroundResource(imageViewIds[sp.getInt("bgNo", 0)]);
    }


    /**
     * Reads versionName for this package with flag 0. A lookup failure propagates to the catch in
     * onCreate.
     */
    private String getVersionName() throws Exception
    {
        //获取packagemanager的实例
        PackageManager packageManager = this.getPackageManager();
        //getPackageName()是当前应用的包名，0表示不需要额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:

               // A visible submit button means edit mode is active. Only then are unsaved edits
               // checked.
               if (btn_submit.getVisibility()==View.VISIBLE)
               {
                   // Values are trimmed before comparing. A stored "Name" against a field holding
                   // "Name " counts as unchanged, so the activity closes without asking.
                   String dealer = et_dealer.getText().toString().trim();//获取的是修改经销商信息页面
                   String dealer_Phone = et_dealer_phone.getText().toString().trim();//获取的是修改经销商信息页面
                   // Any changed text or a newly cropped picture asks whether to save. Otherwise
                   // the activity just closes.
                   if (!dealer.equals(strDealerName) || !dealer_Phone.equals(strDealerPhone)||isChangePic)//不相等
                   {
                       showNoticeDialog(dealer,dealer_Phone);

                   }else
                   {
                       isEditStatus = false;
                       finish();
                   }
               }else
               {
                   isEditStatus = false;
                   finish();
               }

                break;

            case R.id.btn_submit:
                isEditStatus = false;
                String dealer = et_dealer.getText().toString();
                String dealer_Phone = et_dealer_phone.getText().toString();
                // Saves the untrimmed field text, unlike the trimmed values the back button
                // compares.
                SaveChanged(dealer,dealer_Phone);

                // Copies the submitted values into the labels and restores the read-only layout:
                // labels shown, edit fields and submit hidden, settings button back.
                tv_dealer.setText(dealer);
                tv_dealer_phone.setText(dealer_Phone);
                iv_dealer_pic.setClickable(false);
                tv_dealer.setVisibility(View.VISIBLE);
                tv_dealer_phone.setVisibility(View.VISIBLE);
                et_dealer.setVisibility(View.GONE);
                et_dealer_phone.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                iv_setting.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_dealer_pic://编辑状态下选择经销商图片
                // The picture is clickable only in edit mode, and this flag is checked as well
                // before opening the photo dialog.
                if(isEditStatus)
                    showLightSelectDialog();
                break;
            case R.id.iv_setting:
                //判断admin是否输入过
                boolean flag = sp.getBoolean("AdminPwdIsEnter", false);
                if (flag)//输入过密码的话就进入可编辑状态
                {
                    enterEditableStatus();
                    iv_setting.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.VISIBLE);
                } else//没有输入密码弹出操作对话框
                {
                    // Only an OK callback is registered, so closing the dialog any other way
                    // leaves the screen read-only. Touches outside the dialog do not dismiss it.
                    final PermissionsDialog dialog = new PermissionsDialog(this);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setSelectListen(new PermissionsDialog.SelectListen()
                    {
                        @Override
                        public void onOK()
                        {
                            iv_setting.setVisibility(View.GONE);
                            btn_submit.setVisibility(View.VISIBLE);
                            enterEditableStatus();
                            //弹窗框消失，开启
                            Intent intent = new Intent(AboutActivity.this, InitEditRoomPermissionService.class);
                            // Started only after the user confirms in the dialog, not on the path
                            // where the admin flag is already stored.
                            startService(intent);
                        }
                    });
                }

                break;
        }
    }


    /**
     * Both buttons finish the activity: OK saves the trimmed values first, and Cancel discards the
     * edits.
     */
    private void showNoticeDialog(final String dealer,final String dealerPhone)
    {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.show();
        dialog.setMessage("Settings for the dealer have changed. Save changes?");
        dialog.setSelectListen(new NoticeDialog.SelectListen()
        {
            @Override
            public void onOK()
            {
                SaveChanged(dealer,dealerPhone);
                isEditStatus = false;
                finish();
            }

            @Override
            public void onCancel()
            {
                isEditStatus = false;
                finish();
            }
        });
    }

    /**
     * commit() writes the preferences synchronously. The name and phone are always stored, while
     * the picture and its preference key are written only under the condition below.
     */
    private void SaveChanged(String dealer, String dealer_Phone)
    {
        // 保存经销商信息,写入SP
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dealerName", dealer);
        editor.putString("dealerPhone", dealer_Phone);

        Bitmap bitmap;
        // The picture is only rewritten when a picture was chosen and the cached "temp.jpg" still
        // decodes. Saving name and phone with no photo keeps the old picture file untouched.
        if (isChangePic && (bitmap = decodeUriAsBitmap()) != null)
        {
            // The new picture overwrites the file named by strPicName. Its preference key is then
            // stored even if the file write failed, because saveMyBitmap only prints I/O errors.
            saveMyBitmap(strPicName, bitmap);
            bitmap.recycle();
            editor.putString("dealerPicName", strPicName);
        }
        editor.commit();
    }

    /**
     * Seeds the edit fields from the labels' current text, so a second edit starts from the last
     * submitted values. It then swaps labels for edit fields and focuses the name field.
     */
    private void enterEditableStatus()
    {
        isEditStatus = true;
        String dealer = tv_dealer.getText().toString();
        String dealer_Phone = tv_dealer_phone.getText().toString();
        et_dealer.setText(""+dealer);
        et_dealer_phone.setText(""+dealer_Phone);
        iv_dealer_pic.setClickable(true);
        tv_dealer.setVisibility(View.GONE);
        tv_dealer_phone.setVisibility(View.GONE);
        et_dealer.setVisibility(View.VISIBLE);
        et_dealer_phone.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.VISIBLE);
        et_dealer.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)et_dealer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it appears for the focused name field without an extra tap.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Lets the user choose an album image or a camera shot as the new dealer picture. Either
     * choice is later routed into a crop through onActivityResult. setModeNoDefault is applied,
     * and the default choice callback does nothing.
     */
    private void showLightSelectDialog()
    {
        final SelectPhotoDialog dialog = new SelectPhotoDialog(AboutActivity.this);
        dialog.setOnclickListener(new SelectPhotoDialog.OnclickListener()
        {
            @Override
            public void selectAlbums()
            {
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // The picker is limited to images in external media, and its result returns under
                // request code 1.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, GET_BACKGROUND_FROM_CAPTURE_RESOULT);//take PhotoPicked picture
                dialog.dismiss();
            }

            @Override
            public void selectCamera()
            {
                //首先检测版本是否大于等于23
                if (Build.VERSION.SDK_INT >= 23)
                {
                    AndPermission.with(AboutActivity.this)
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action()
                            {
                                @Override
                                public void onAction(List<String> permissions)
                                {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//Call the media actions to capture photos
                                    // The camera writes the full photo to the cache file temp.jpg.
                                    // onActivityResult reads that file back instead of the
                                    // returned intent.
                                    File file = new File(getExternalCacheDir(), "temp.jpg");
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                    startActivityForResult(intent, GET_BACKGROUND_PHOTOHRAPH);// Operations during the photograph
                                    dialog.dismiss();
                                }
                            })
                            // 拒绝权限回调
                            .onDenied(new Action()
                            {
                                @Override
                                public void onAction(List<String> permissions)
                                {
                                    Toast.makeText(AboutActivity.this, "Rejection may result in some functionality being unavailable.", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .start();
                } else// 版本小于23，直接启动相机Activity
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//Call the media actions to capture photos
                    File file = new File(getExternalCacheDir(), "temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, GET_BACKGROUND_PHOTOHRAPH);// Operations during the photograph
                    dialog.dismiss();
                }
            }

            @Override
            public void selectDefaule()
            {
            }
        });
        dialog.setModeNoDefault();
        dialog.show();
    }


    /**
     * Request codes tie each startActivityForResult call to its branch in onActivityResult.
     * GET_CUT_BACK is the code startPhotoZoom receives for the crop step.
     */
    private static final int GET_BACKGROUND_FROM_CAPTURE_RESOULT = 1;
    private static final int GET_BACKGROUND_PHOTOHRAPH = 2;
    private static final int GET_CUT_BACK = 3;

    /**
     * MIME type used for picking and cropping images
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * 外部存储中的临时图片文件
     */
    private static final File IMAGE_FILE_LOCATION = new File(Environment.getExternalStorageDirectory(), "dTemp.jpg"); // temp file

    private Uri imageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch moves the picture one step further: album URI to crop, camera file to crop,
        // then crop result to the view and the cache file.
        switch (requestCode)
        {
            case GET_BACKGROUND_FROM_CAPTURE_RESOULT:
                // A null intent, as from a cancelled album pick, skips cropping.
                if (data != null)
                {
                    Uri uri = data.getData();
                    startPhotoZoom(uri, GET_CUT_BACK);
                }

                break;
            case GET_BACKGROUND_PHOTOHRAPH:
                File file = new File(getExternalCacheDir(), "temp.jpg");
                startPhotoZoom(Uri.fromFile(file), GET_CUT_BACK);
                break;

            case GET_CUT_BACK:
                if (data != null)
                {
                    Bundle extras = data.getExtras();
                    if (extras != null)
                    {
                        // The bitmap arrives in the "data" extra because startPhotoZoom asks for
                        // return-data.
                        Bitmap photo = extras.getParcelable("data");
                        // Only a crop that came back counts as a picture change.
                        isChangePic = true;
                        // Rounds the corners with radius 22 before display, so the rounded version
                        // is what is stored later.
                        photo = ImageUtil.createRoundedCornerBitmap(photo, 22);
                        BitmapDrawable dra = new BitmapDrawable(photo);
                        iv_dealer_pic.setImageDrawable(dra);

                        //压缩图片，将截取的图片保存在file中
                        File file1 = new File(getExternalCacheDir(), "temp.jpg");

                        try
                        {
                            FileOutputStream fOut = new FileOutputStream(file1);
                            photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            fOut.flush();
                            fOut.close();

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Sends the image to the crop action with a fixed 200x200 output size. The result returns
     * under the given request code, both as inline data and written to the cache file temp.jpg.
     */
    public void startPhotoZoom(Uri uri, int which)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
            WindowManager wm = getWindowManager();
            int width = (int) wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            intent.putExtra("aspectX", 999999);
            intent.putExtra("aspectY", 1000000);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);

        // The crop output goes to the cache "temp.jpg", so the source file is left as it is.
        intent.putExtra("output", Uri.fromFile(new File(getExternalCacheDir(), "temp.jpg")));
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);

        startActivityForResult(intent, which);
    }

    /**
     * Decode the cropped temp image
     *
     * @return
     */
    private Bitmap decodeUriAsBitmap()
    {
        // Decoded at 200x200 to match the crop output size. A missing or unreadable file yields
        // null, and SaveChanged then skips the picture.
        Bitmap bitmap = ImageUtil.convertToBitmap(getExternalCacheDir() + File.separator + "temp.jpg", 200, 200);
        return bitmap;
    }

    /**
     * Replaces any existing file of that name with a fresh PNG in the "TIS-Smarthome" external
     * files folder. PNG is lossless, so the quality value of 100 has no effect. The stream is
     * closed in finally even when compression throws.
     */
    private void saveMyBitmap(String bitName, Bitmap mBitmap)
    {
        OutputStream os = null;
        File file = new File(getExternalFilesDir
                ("/TIS-Smarthome/"), bitName + ".png");
        try
        {
            // 如果文件存在，则删除它
            if (file.exists())
            {
                file.delete();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (os != null)
                {
                    os.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }
    }


    /**
     * Static so that each call can cancel the toast still showing from an earlier call, even one
     * made from another context.
     */
    private static Toast mToast;

    /**
     * Cancels the previous toast before making a new short one with the given text. The duration
     * argument reaches makeText only in the branch where the first makeText returned null.
     */
    public static void showToast(Context mContext, String content, int duration)
    {
        if (mToast != null)
        {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        if (null == mToast)
        {
            mToast = Toast.makeText(mContext, content, duration);

        } else
        {
            mToast.setText(content);
        }
        mToast.show();
    }


    /**
     * Dialog state for the admin login built in showEnterDialogFirst. The button listeners read
     * these fields when clicked.
     */
    AlertDialog dialog;
    private Button cancel;
    private Button ok;
    private EditText et_setup_pwd, et_setup_username;

    private void showEnterDialogFirst()
    {
        //显示管理员用户名和密码输入对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_enter_password_again, null);

        et_setup_pwd = (EditText) view.findViewById(R.id.et_setup_pwd);
        et_setup_username = (EditText) view.findViewById(R.id.et_setup_username);

        ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   //判断输入是否正确
                String setup_pwd = et_setup_pwd.getText().toString().trim();
                String setup_username = et_setup_username.getText().toString().trim();
                // The stored "Admin" value is compared against the computed hash. Its empty
                // default matches no hash, so nothing is accepted until it is set.
                String setup_names = sp.getString("Admin", "");

                // Only the password is required. An empty username still goes into the hash.
                if (TextUtils.isEmpty(setup_pwd))
                {
                    Toast.makeText(AboutActivity.this, "Password cannot be empty", Toast.LENGTH_LONG).show();
                    return;
                }
                // The username and password are joined around "|TIS|" before hashing. For example,
                // user "admin" with password "123" hashes the string "admin|TIS|123".
                String password = MD5Utils.md5Password(setup_username + "|TIS|" + setup_pwd);

                //判断用户名和密码输入是否正确
                if (password.equals(setup_names))// 判断账号，密码是否正确
                {
                    dialog.dismiss();//让对话框消失

                    SharedPreferences.Editor editor = sp.edit();
                    // Persisting this flag is what lets later settings clicks enter edit mode
                    // without any dialog.
                    editor.putBoolean("AdminPwdIsEnter", true);
                    editor.commit();

                    iv_setting.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.VISIBLE);
                    enterEditableStatus();

                    //弹窗框消失，开启
                    Intent intent = new Intent(AboutActivity.this, InitEditRoomPermissionService.class);
                    startService(intent);

                } else
                {
                    // On a mismatch, both fields are cleared and the dialog stays open for another
                    // attempt.
                    Toast.makeText(AboutActivity.this, "Wrong username or password", Toast.LENGTH_LONG).show();
                    et_setup_pwd.setText("");
                    et_setup_username.setText("");
                    return;
                }

            }
        });
        //取消按钮
        cancel = (Button) view.findViewById(R.id.concel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();//取消让对话框消失
            }
        });

        // The click listeners reference this field, which is assigned here before the dialog is
        // shown, so it is set before any button can be pressed.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back-button cancellation dismisses through the listener's own parameter. Outside touches
        // are ignored by the line above.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });
        // Zero spacing lets the custom layout fill the dialog's frame.
        dialog.setView(view, 0, 0, 0, 0);// 设置邊距
        dialog.show();
    }


}
