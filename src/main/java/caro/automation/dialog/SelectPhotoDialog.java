/*
 * Offers three picture sources (camera, albums and a default) and passes the tapped one to an
 * OnclickListener without closing itself. A caller may pass its own content view, but it must
 * contain the same ids as the built-in layout, because initView looks them up in whichever view is
 * used.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import caro.automation.publicunit.DialogMethod;

import com.tiscontrol.R;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener{


	private View mView;
	private Context mContext;
	private TextView tv_camera,tv_albums,tv_default;
	OnclickListener onclicklistener;
	private LinearLayout ll_dialog;
	public SelectPhotoDialog(Context context){
		this(context,0,null);
	}
	

	public SelectPhotoDialog(Context context, int theme,View view) {
		super(context,theme == 0 ? R.style.MyDialogStyle : theme);
		this.mView=view;
		this.mContext=context;
		if(this.mView==null){
			mView=View.inflate(mContext, R.layout.dialog_select_photo, null);
		}
		init();
		initView();
		initData();
	}
	
	private void init(){
		this.setContentView(mView);
	}

	private void initView(){
		ll_dialog = (LinearLayout) mView.findViewById(R.id.ll_dialog_select_photo);
		tv_default=(TextView) mView.findViewById(R.id.tv_defaul);
		tv_albums=(TextView) mView.findViewById(R.id.tv_albums);
		tv_camera=(TextView) mView.findViewById(R.id.tv_camera);
		tv_default.setOnClickListener(this);
		tv_albums.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
	}
	private void initData(){
		// Sets the panel to three quarters of DialogMethod.getMobileWidth, so a width of 1080
		// gives 810 after truncation to int, while the height wraps the content.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int)(0.75*DialogMethod.getMobileWidth(mContext)), FrameLayout.LayoutParams.WRAP_CONTENT);
		ll_dialog.setLayoutParams(params);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_defaul:
			onclicklistener.selectDefaule();
			break;
		case R.id.tv_albums:
			onclicklistener.selectAlbums();
			break;
		case R.id.tv_camera:
			onclicklistener.selectCamera();
			break;
		default:
			break;
		}
	}
	public void setOnclickListener(OnclickListener onclicklistener){
		this.onclicklistener=onclicklistener;
	}
	
	/**
	 * Hides the default option and leaves camera and albums. The views already exist once the
	 * constructor returns, so this can be called any time after construction.
	 */
	public void setModeNoDefault(){
		tv_default.setVisibility(View.GONE);
	}
	
	
	public interface OnclickListener{
		void selectCamera();
		void selectAlbums();
		void selectDefaule();
	}
	
}
