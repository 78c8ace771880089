/*
 * A compound row inflated from items_setting_bar into this RelativeLayout, with a label and two
 * images. SetPic1 sets iv_pic and SetPic2 sets iv_showpic. Each image has a resource-id overload
 * and a Drawable overload, and every setter writes directly to a child view found once in
 * initView.
 */
package caro.automation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tiscontrol.R;

public class SettingLongBarView extends RelativeLayout {
    private RelativeLayout rl_layout;
    private ImageView iv_pic,iv_showpic;
    private TextView tv_name;
    private CheckBox cb_check;

    public SettingLongBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SettingLongBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingLongBarView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's views as children. That is
        // why findViewById on this view finds them right afterwards.
        View.inflate(context, R.layout.items_setting_bar, this);
        rl_layout=(RelativeLayout)findViewById(R.id.rl_layout);
        iv_pic=(ImageView)findViewById(R.id.iv_pic);
        iv_showpic=(ImageView)findViewById(R.id.iv_showpic);
        tv_name=(TextView)findViewById(R.id.tv_text);

    }
    public void SetText(String name){
        tv_name.setText(name);
    }
    public void SetPic1(int resid){
        iv_pic.setImageResource(resid);
    }
    /**
     * Use this overload for a drawable built at run time; the int overload loads one from the
     * app's resources.
     */
    public void SetPic1(Drawable drawable){
        iv_pic.setImageDrawable(drawable);
    }
    public void SetPic2(int resid){
        iv_showpic.setImageResource(resid);
    }
    public void SetPic2(Drawable drawable){
        iv_showpic.setImageDrawable(drawable);
    }
}
