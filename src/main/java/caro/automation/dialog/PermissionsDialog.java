/*
 * Shows a username and password prompt and checks the pair against a hash stored under "Admin" in
 * the "configed" preferences. The constructor inflates the layout, opens the preferences and wires
 * the click handler first, so every field that setCancelInvisable and selectOK use is already set.
 * On a match it stores "AdminPwdIsEnter" as true, closes itself and calls the registered
 * SelectListen. On a mismatch it stays open and clears both fields.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import caro.automation.utils.MD5Utils;

import com.tiscontrol.R;

public class PermissionsDialog extends Dialog implements View.OnClickListener{
	
	private View mView;
	private Context mContext;
	private EditText et_pwd,et_admin;
	private Button btn_ok,btn_cancel;
	private SharedPreferences sp;
	private SelectListen selectListen;
	private View viewY;
	private LinearLayout ll_dialog;
	
	
	
	
	public PermissionsDialog(Context context) {
		this(context, 0);
	}

	public PermissionsDialog(Context context, int styleId) {
		// A style id of 0 selects MyDialogStyle; any other value is passed through unchanged.
		super(context, styleId == 0 ? R.style.MyDialogStyle : styleId);
		this.mContext = context;
		init();
		initLayout();
	}

	private void init() {
		mView = View.inflate(mContext, R.layout.dialog_enter_password_again, null);
		sp = mContext.getSharedPreferences("configed", 0);
		this.setContentView(mView);
	}
	
	private void initLayout(){
		ll_dialog = (LinearLayout) mView.findViewById(R.id.ll_permissions);
		et_admin = (EditText) mView.findViewById(R.id.et_setup_username);
		et_pwd = (EditText) mView.findViewById(R.id.et_setup_pwd);
		btn_ok = (Button) mView.findViewById(R.id.ok);
		btn_cancel = (Button) mView.findViewById(R.id.concel);
		viewY = (View) mView.findViewById(R.id.view_y);
		et_admin.setOnClickListener(this);
		et_pwd.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	public void setSelectListen(SelectListen selectListen) {
		this.selectListen = selectListen;
	}
	/**
	 * Hides the cancel button and its divider, and widens OK to the width of ll_dialog. The casts
	 * require ll_dialog to sit in a FrameLayout and btn_ok in a LinearLayout; any other layout
	 * would throw ClassCastException.
	 */
	public void setCancelInvisable(){
		viewY.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_ok.setBackgroundResource(R.drawable.bg_btn_left_right_selector);
		android.widget.FrameLayout.LayoutParams fl_params = (android.widget.FrameLayout.LayoutParams) ll_dialog.getLayoutParams();
		android.widget.LinearLayout.LayoutParams l_lerams = (android.widget.LinearLayout.LayoutParams) btn_ok.getLayoutParams();
		l_lerams.width=fl_params.width;
		btn_ok.setLayoutParams(l_lerams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			selectOK();
			break;
		case R.id.concel:
			this.dismiss();
			break;
		// Taps on the two text fields are registered in initLayout but end here with no action.
		default:
			break;
		}
	}
	
	private void selectOK(){
		String pwd=et_pwd.getText().toString().trim();
		String admin=et_admin.getText().toString().trim();
		String adminpwd=sp.getString("Admin", "");
		if(TextUtils.isEmpty(pwd)){
			Toast.makeText(mContext, "Password cannot be empty", Toast.LENGTH_SHORT).show();
			return;
		}
		// The username and password are joined with a literal separator before hashing, so admin
		// "root" and password "1234" give "root|TIS|1234".
		StringBuffer buffer=new StringBuffer();
		buffer.append(admin).append("|TIS|").append(pwd);
		if(MD5Utils.md5Password(buffer.toString()).equals(adminpwd)){
			SharedPreferences.Editor editor=sp.edit();
			editor.putBoolean("AdminPwdIsEnter", true);
			editor.commit();
			// Because the dialog is dismissed first, the listener runs with the dialog already
			// closed.
			this.dismiss();
			selectListen.onOK();
		}else{
			Toast.makeText(mContext, "Wrong username or password", Toast.LENGTH_SHORT).show();
			et_pwd.setText("");
			et_admin.setText("");
		}
	}
	
	
	public interface SelectListen{
		void onOK();
	}
	
	
}
