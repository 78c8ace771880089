/*
 * A title bar inflated from items_title_bar, with a title text, a background area and a back
 * button. SetText and SetBgColor change the title and the background, and setOnClickListener is
 * redirected to the back button.
 */
package caro.automation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tiscontrol.R;

public class SettingTitleBarView extends RelativeLayout {
    private RelativeLayout top_relative;
    private ImageButton btn_back;
    private TextView titleText;

    public SettingTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SettingTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingTitleBarView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.items_title_bar, this);
        top_relative=(RelativeLayout)findViewById(R.id.top_relative);
        titleText=(TextView)findViewById(R.id.titleText);
        btn_back=(ImageButton)findViewById(R.id.btn_back);
    }
    public void SetText(String name){
        titleText.setText(name);
    }
    /**
     * The color is an ARGB int: 0xFF000000 gives opaque black and 0x00000000 makes the bar
     * transparent. It is applied to the inner top_relative view, not to this outer layout.
     */
    public void SetBgColor(int color){
        top_relative.setBackgroundColor(color);
    }
     // clicks go to the back button, not to the bar itself
     @Override
     public void setOnClickListener(OnClickListener listener){

         // super.setOnClickListener is never called, so the outer layout gets no listener. Passing
         // null removes the back button's current listener.
         btn_back.setOnClickListener(listener);

     }

}
