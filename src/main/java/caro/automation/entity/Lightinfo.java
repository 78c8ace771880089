/*
 * Describes one light channel for the UI: its subnet, device and channel address, type, two level
 * fields, fade, RGB value, on and off labels, remark, plus the seek bar and percent text that show
 * it. It is Serializable and holds no logic. ID starts at 0xFF and tem_brightness at 0; every
 * other field starts at its Java default, so the views stay null until they are set.
 */
package caro.automation.entity;

import android.widget.SeekBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

public class Lightinfo implements Serializable {
    private int light_type;
    private int light_id;
    private int update;
    private int channel;
    /**
     * currentlevel and brightness are separate fields. The class never copies one into the other,
     * and each changes only through its own setter.
     */
    private int currentlevel;//亮度
    private int brightness;//亮度
    /**
     * Setting this value leaves brightness unchanged, so the caller must copy it across when a
     * drag ends.
     */
    private int tem_brightness = 0;//灯光滑动时所储存的亮度临时值
    private String remark;
    private int usid;
    private int fade;
    private int rgb;
    private String on_name;
    private String off_name;
    /**
     * Starts at 0xFF (255), not 0, so a new entry reports 255 until setID is called.
     */
    private int ID = 0xFF;
    private int subnet_id;//子网
    private int device_id;//设备
    /**
     * Raw List: the element type is not checked, so readers must cast each entry themselves.
     */
    private List pahtList;//当 灯光为总灯光时，保存了 当前所有灯光 path 为亮度的List

    /**
     * View references are handed in through setters and stay null until then.
     */
    private TextView tv_percent;
    private SeekBar sb;

    public Lightinfo() {
    }

    public List getPahtList() {
        return pahtList;
    }

    public void setPahtList(List pahtList) {
        this.pahtList = pahtList;
    }

    public int getTem_brightness() {
        return tem_brightness;
    }

    /**
     * Stores the value without any range check.
     */
    public void setTem_brightness(int tem_brightness) {
        this.tem_brightness = tem_brightness;
    }

    public int getUpdate() {
        return update;
    }

    public int getID() {
        return ID;
    }

    /**
     * The field is named ID in uppercase and the parameter iD, so no this qualifier is needed
     * here.
     */
    public void setID(int iD) {
        ID = iD;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getLight_id() {
        return light_id;
    }

    public void setLight_id(int light_id) {
        this.light_id = light_id;
    }

    public int getSubnet_id() {
        return subnet_id;
    }

    public void setSubnet_id(int subnet_id) {
        this.subnet_id = subnet_id;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getCurrentlevel() {
        return currentlevel;
    }

    public void setCurrentlevel(int currentlevel) {
        this.currentlevel = currentlevel;
    }

    public int getLight_type() {
        return light_type;
    }

    public void setLight_type(int light_type) {
        this.light_type = light_type;
    }

    public int getUsid() {
        return usid;
    }

    public void setUsid(int usid) {
        this.usid = usid;
    }

    public int getFade() {
        return fade;
    }

    public void setFade(int fade) {
        this.fade = fade;
    }

    public int getRgb() {
        return rgb;
    }

    /**
     * rgb is kept as a single int exactly as given; this class does not split it into colour
     * parts.
     */
    public void setRgb(int rgb) {
        this.rgb = rgb;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOff_name() {
        return off_name;
    }

    public void setOff_name(String off_name) {
        this.off_name = off_name;
    }

    public String getOn_name() {
        return on_name;
    }

    public void setOn_name(String on_name) {
        this.on_name = on_name;
    }

    public TextView getTv_percent() {
        return tv_percent;
    }

    public void setTv_percent(TextView tv_percent) {
        this.tv_percent = tv_percent;
    }

    /**
     * Returns the seek bar last set, or null if setSb was never called.
     */
    public SeekBar getSb() {
        return sb;
    }

    public void setSb(SeekBar sb) {
        this.sb = sb;
    }
}
