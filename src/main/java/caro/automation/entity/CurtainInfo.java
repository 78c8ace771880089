/*
 * Describes one curtain for the UI: its subnet and device address, two switch numbers, a reverse
 * flag, a type and an open percentage, plus an image resource id and the image and text views that
 * show it. The views are handed in through setters after construction. The class holds no logic,
 * so keeping a view in step with percent or remark is up to the caller.
 */
package caro.automation.entity;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class CurtainInfo implements Serializable {
    /**
     * curtainID and ID are separate fields, and neither setter changes the other.
     */
    private int curtainID;
    private String Remark;
    private int ID;
    private int switchNo1;
    private int switchNo2;
    /**
     * Stored as an int exactly as given. Nothing here reads it to swap open and close.
     */
    private int reverseControl;
    private int type;
    private int subnetId;
    private int deviceId;
    private int res; /*存储图片id*/
    private ImageView btn_open;
    private ImageView btn_close;
    private ImageView btn_stop;
    private ImageView btn_ex; /*展开 拟合位 图片*/
    private ImageView ib_icon;
    private TextView tv_remark;
    private int percent = 0; /*默认为 0*/

    public int getPercent() {
        return percent;
    }

    /**
     * No range check is made, so any int, negative or above 100, is stored unchanged.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Leaves every field at its Java default: ints at 0, and remark and all views null.
     */
    public CurtainInfo() {

    }

    /**
     * Sets only remark, type, subnet and device. IDs, switch numbers, reverse flag, res and
     * percent stay 0, and every view stays null until its setter runs.
     */
    public CurtainInfo(String remark, int type, int subnetId, int deviceId) {
        Remark = remark;
        this.type = type;
        this.subnetId = subnetId;
        this.deviceId = deviceId;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    /**
     * Returns the view last passed to setBtn_open, or null if none was set; the same holds for
     * each view getter below.
     */
    public ImageView getBtn_open() {
        return btn_open;
    }

    public void setBtn_open(ImageView btn_open) {
        this.btn_open = btn_open;
    }

    public ImageView getBtn_close() {
        return btn_close;
    }

    public void setBtn_close(ImageView btn_close) {
        this.btn_close = btn_close;
    }

    public ImageView getBtn_stop() {
        return btn_stop;
    }

    public void setBtn_stop(ImageView btn_stop) {
        this.btn_stop = btn_stop;
    }

    public ImageView getBtn_ex() {
        return btn_ex;
    }

    public void setBtn_ex(ImageView btn_ex) {
        this.btn_ex = btn_ex;
    }

    public ImageView getIb_icon() {
        return ib_icon;
    }

    public void setIb_icon(ImageView ib_icon) {
        this.ib_icon = ib_icon;
    }

    public TextView getTv_remark() {
        return tv_remark;
    }

    public void setTv_remark(TextView tv_remark) {
        this.tv_remark = tv_remark;
    }

    public int getCurtainID() {
        return curtainID;
    }

    public void setCurtainID(int curtainID) {
        this.curtainID = curtainID;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter is named iD, so the explicit this is what makes the assignment reach the
     * field.
     */
    public void setID(int iD) {
        this.ID = iD;
    }

    public int getSwitchNo1() {
        return switchNo1;
    }

    public void setSwitchNo1(int switchNo1) {
        this.switchNo1 = switchNo1;
    }

    public int getSwitchNo2() {
        return switchNo2;
    }

    public void setSwitchNo2(int switchNo2) {
        this.switchNo2 = switchNo2;
    }

    public int getReverseControl() {
        return reverseControl;
    }

    public void setReverseControl(int reverseControl) {
        this.reverseControl = reverseControl;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * Remark has no this qualifier because the field name starts with an uppercase R and the
     * parameter with a lowercase r.
     */
    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubnetId() {
        return subnetId;
    }

    public void setSubnetId(int subnetId) {
        this.subnetId = subnetId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
