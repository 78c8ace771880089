/*
 * A single-entry form row inflated from items_setting_tv_item, with a type image and four text
 * fields: subnet id, device id, one channel and one on/off value. Callers read or fill the fields
 * through the string Set/Get methods, or take the EditText views directly. setEmpty blanks all
 * four fields without changing the image.
 */
package caro.automation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caro.automation.entity.TVInfo;

import com.tiscontrol.R;

public class SettingTVorDVDItemView extends RelativeLayout {
    private ImageView iv_type;
    private EditText ed_tv_subid,ed_tv_devid,ed_tv_channel,ed_tv_onoff;
    private TVInfo tvInfo=new TVInfo();
    private int position;

    /**
     * Returns the live EditText so callers can attach watchers or change the input type directly.
     */
    public EditText getEd_tv_subid()
    {
        return ed_tv_subid;
    }

    public EditText getEd_tv_devid()
    {

        return ed_tv_devid;
    }
    public EditText getEd_tv_channel(){
        return ed_tv_channel;
    }
    public EditText getEd_tv_onoff(){
        return ed_tv_onoff;
    }

    public SettingTVorDVDItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SettingTVorDVDItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingTVorDVDItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.items_setting_tv_item, this);
        iv_type=(ImageView)findViewById(R.id.iv_type);
        ed_tv_subid=(EditText)findViewById(R.id.ed_tv_subid);
        ed_tv_devid=(EditText)findViewById(R.id.ed_tv_devid);
        ed_tv_channel=(EditText)findViewById(R.id.ed_tv_channel);
        ed_tv_onoff=(EditText)findViewById(R.id.ed_tv_onoff);
    }


    public void SetTextSubnetId(String sub){

        ed_tv_subid.setText(sub);

    }
    /**
     * The subnet field gets focus before the soft keyboard is toggled. Because this is a toggle,
     * it may hide a keyboard that is already showing.
     */
    public void getFocus(){
        ed_tv_subid.requestFocus();
        InputMethodManager imm=(InputMethodManager)ed_tv_subid.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }
    public void SetImage(int resid){
        iv_type.setImageResource(resid);
    }
    public void SetTextDeviceId(String tvId){

        ed_tv_devid.setText(tvId);
    }
    public void SetTextchannelNo(String ch_no){

        ed_tv_channel.setText(ch_no);

    }
    public void SetTextOnOff(String onoff){

        ed_tv_onoff.setText(onoff);
    }
    /**
     * Returns "" rather than null for an empty field, because an EditText's text is never null.
     */
    public String GetTextSubnetId(){


        return ed_tv_subid.getText().toString();
    }
    public String GetTextDeviceId(){

        return ed_tv_devid.getText().toString();
    }
    public String GetTextchannelNo(){

        return ed_tv_channel.getText().toString();
    }
    public String GetTextOnOff(){

        return ed_tv_onoff.getText().toString();
    }
    /**
     * Attaches the listener only to the type image, not to the row or its text fields.
     */
    public void setOnclickListener(OnClickListener listener){
        iv_type.setOnClickListener(listener);

    }
    /**
     * Clears the text only; the image and any listener on it stay unchanged.
     */
    public void setEmpty() {

        ed_tv_subid.setText("");
        ed_tv_devid.setText("");
        ed_tv_channel.setText("");
        ed_tv_onoff.setText("");


    }

 }
