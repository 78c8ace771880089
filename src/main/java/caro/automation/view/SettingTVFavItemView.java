/*
 * A form row that inflates items_setting_tv_fav_item and holds a type image plus twelve text
 * fields: subnet id, device id, and five channel/on-off pairs numbered 1 to 5. Callers can take
 * the EditText itself from a getEd_tv_* getter to attach listeners or change input settings, or
 * they can copy strings in and out with the Set/Get methods. setEmpty clears all twelve fields but
 * leaves the image alone. getFocus moves input to the subnet field and toggles the soft keyboard.
 */
package caro.automation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tiscontrol.R;

public class SettingTVFavItemView extends RelativeLayout {
    private ImageView iv_type;
    /**
     * Each channelN field pairs with the onoffN field of the same N. The setters, getters and
     * setEmpty treat all five pairs the same way, so adding a sixth pair means changing initView,
     * setEmpty and adding a new set of accessors.
     */
    private EditText ed_tv_subid,ed_tv_devid,ed_tv_channel1,ed_tv_channel2,ed_tv_channel3,ed_tv_channel4,
            ed_tv_channel5,ed_tv_onoff1,ed_tv_onoff2,ed_tv_onoff3,
            ed_tv_onoff4,ed_tv_onoff5;

    /**
     * Returns the live view, not a copy of its text, so any change a caller makes to it appears in
     * this row.
     */
    public EditText getEd_tv_subid()
    {
        return ed_tv_subid;
    }

    public EditText getEd_tv_devid()
    {
        return ed_tv_devid;
    }

    public EditText getEd_tv_channel1(){
        return ed_tv_channel1;
    }
    public EditText getEd_tv_onoff1(){
        return ed_tv_onoff1;
    }
    public EditText getEd_tv_channel2(){
        return ed_tv_channel2;
    }
    public EditText getEd_tv_onoff2(){
        return ed_tv_onoff2;
    }
    public EditText getEd_tv_channel3(){
        return ed_tv_channel3;
    }
    public EditText getEd_tv_onoff3(){
        return ed_tv_onoff3;
    }
    public EditText getEd_tv_channel4(){
        return ed_tv_channel4;
    }
    public EditText getEd_tv_onoff4(){
        return ed_tv_onoff4;
    }
    public EditText getEd_tv_channel5(){
        return ed_tv_channel5;
    }
    public EditText getEd_tv_onoff5(){
        return ed_tv_onoff5;
    }

    public SettingTVFavItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SettingTVFavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingTVFavItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor ends here. The twelve lookups must match ids in the inflated layout, and
     * each accessor below depends on its field being set.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.items_setting_tv_fav_item, this);
        iv_type=(ImageView)findViewById(R.id.iv_type);
        ed_tv_subid=(EditText)findViewById(R.id.ed_tv_subid);
        ed_tv_devid=(EditText)findViewById(R.id.ed_tv_devid);
        ed_tv_channel1=(EditText)findViewById(R.id.ed_tv_channel1);
        ed_tv_onoff1=(EditText)findViewById(R.id.ed_tv_onoff1);
        ed_tv_channel2=(EditText)findViewById(R.id.ed_tv_channel2);
        ed_tv_onoff2=(EditText)findViewById(R.id.ed_tv_onoff2);
        ed_tv_channel3=(EditText)findViewById(R.id.ed_tv_channel3);
        ed_tv_onoff3=(EditText)findViewById(R.id.ed_tv_onoff3);
        ed_tv_channel4=(EditText)findViewById(R.id.ed_tv_channel4);
        ed_tv_onoff4=(EditText)findViewById(R.id.ed_tv_onoff4);
        ed_tv_channel5=(EditText)findViewById(R.id.ed_tv_channel5);
        ed_tv_onoff5=(EditText)findViewById(R.id.ed_tv_onoff5);
    }


    public void SetTextSubnetId(String sub){

        ed_tv_subid.setText(sub);

    }
    /**
     * Focus is requested first so that the keyboard, once shown, types into the subnet field.
     * toggleSoftInput flips the keyboard's current state, so calling this while the keyboard is
     * already up may hide it.
     */
    public void getFocus(){
        ed_tv_subid.requestFocus();
        InputMethodManager imm=(InputMethodManager)ed_tv_subid.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public void SetImage(int resid){
        iv_type.setImageResource(resid);
    }
    /**
     * Overload for images created at run time, alongside the resource-id version above.
     */
    public void SetImage(Bitmap bitmap){
        iv_type.setImageBitmap(bitmap);
    }
    /**
     * The listener is attached to the type image only, so taps on the text fields do not reach it.
     */
    public void SetonClickListener(OnClickListener listener){
        iv_type.setOnClickListener(listener);
    }
    public void SetTextDeviceId(String tvId){

        ed_tv_devid.setText(tvId);
    }
    public void SetTextchannelNo1(String ch_no){

        ed_tv_channel1.setText(ch_no);

    }
    public void SetTextOnOff1(String onoff){

        ed_tv_onoff1.setText(onoff);
    }

    /**
     * An EditText's text is never null, so an empty field returns "" here. A caller that parses
     * the result, for example with Integer.parseInt, has to handle that case.
     */
    public String GetTextchannelNo1(){

        return ed_tv_channel1.getText().toString();
    }
    public String GetTextOnOff1(){

        return ed_tv_onoff1.getText().toString();
    }



    public void SetTextchannelNo2(String ch_no){

        ed_tv_channel2.setText(ch_no);

    }
    public void SetTextOnOff2(String onoff){

        ed_tv_onoff2.setText(onoff);
    }
    public String GetTextchannelNo2(){

        return ed_tv_channel2.getText().toString();
    }
    public String GetTextOnOff2(){

        return ed_tv_onoff2.getText().toString();
    }

    public void SetTextchannelNo3(String ch_no){

        ed_tv_channel3.setText(ch_no);

    }
    public void SetTextOnOff3(String onoff){

        ed_tv_onoff3.setText(onoff);
    }
    public String GetTextchannelNo3(){

        return ed_tv_channel3.getText().toString();
    }
    public String GetTextOnOff3(){

        return ed_tv_onoff3.getText().toString();
    }

    public void SetTextchannelNo4(String ch_no){

        ed_tv_channel4.setText(ch_no);

    }
    public void SetTextOnOff4(String onoff){

        ed_tv_onoff4.setText(onoff);
    }
    public String GetTextchannelNo4(){

        return ed_tv_channel4.getText().toString();
    }
    public String GetTextOnOff4(){

        return ed_tv_onoff4.getText().toString();
    }
    public void SetTextchannelNo5(String ch_no){

        ed_tv_channel5.setText(ch_no);

    }
    public void SetTextOnOff5(String onoff){

        ed_tv_onoff5.setText(onoff);
    }
    public String GetTextchannelNo5(){

        return ed_tv_channel5.getText().toString();
    }
    public String GetTextOnOff5(){

        return ed_tv_onoff5.getText().toString();
    }
    public String GetTextSubnetId(){

        return ed_tv_subid.getText().toString();
    }
    public String GetTextDeviceId(){

        return ed_tv_devid.getText().toString();
    }

    /**
     * Resets the text only. Listeners and the image are left as they were, so the row can be
     * reused for a new entry.
     */
    public void setEmpty() {

        ed_tv_subid.setText("");
        ed_tv_devid.setText("");
        ed_tv_channel1.setText("");
        ed_tv_channel2.setText("");
        ed_tv_channel3.setText("");
        ed_tv_channel4.setText("");
        ed_tv_channel5.setText("");
        ed_tv_onoff1.setText("");
        ed_tv_onoff2.setText("");
        ed_tv_onoff3.setText("");
        ed_tv_onoff4.setText("");
        ed_tv_onoff5.setText("");


    }

 }
