/*
 * Holds one SMS entry: a sequence number, phone number, message text, remark and built-in icon id.
 * Three constructors fill none, three or all five fields, and any field left out stays null or 0.
 * toString prints only No, phoneNumber and message.
 */
package caro.automation.entity;

/**
 * 短信实体类
 */
public class SMSInfo {
    private int No;//序号。
    private String phoneNumber;//电话号码
    private String message;//短信内容
    private String remark;//备注
    private int icon_id;//内置默认 图片

    /**
     * Leaves every field at its default: No and icon_id 0, and the strings null.
     */
    public SMSInfo() {
        super();
    }

    /**
     * Field No has no this qualifier because it starts with an uppercase N, so it differs from the
     * parameter no.
     */
    public SMSInfo(int no, String phoneNumber, String message, String remark, int icon_id) {
        No = no;
        this.phoneNumber = phoneNumber;
        this.message = message;
        this.remark = remark;
        this.icon_id = icon_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public int getNo() {
        return No;
    }

    public void setNo(int no) {
        No = no;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * remark and icon_id are left out, so two entries that differ only in those print the same.
     */
    @Override
    public String toString() {
        return "SMSInfo [No=" + No + ", phoneNumber=" + phoneNumber
                + ", message=" + message + "]";
    }

    /**
     * Leaves remark null and icon_id 0, so callers must set them afterwards if they are needed.
     */
    public SMSInfo(int no, String phoneNumber, String message) {
        super();
        No = no;
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

}
