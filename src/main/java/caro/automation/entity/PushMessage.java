/*
 * Holds one push message as strings: a log id, a time, the content, a MAC address, a type, a
 * header type, a house name and a check value. Every field starts null and is read and written
 * only through its accessor pair. Item and PushMessageItem wrap it as list rows.
 */
package caro.automation.entity;

public class PushMessage {

    private String MessageLogID;
    /**
     * The accessors follow this spelling, so renaming the field means changing getFirewareTime and
     * setFirewareTime for every caller.
     */
    private String FirewareTime;
    private String Content;
    private String MacAddress;
    /**
     * Type and HeadersType are separate strings, and neither setter touches the other.
     */
    private String Type;
    private String HeadersType;

    public String getHouseName() {
        return HouseName;
    }

    public void setHouseName(String houseName) {
        HouseName = houseName;
    }

    private String HouseName;

    public String getCheck() {
        return Check;
    }

    public void setCheck(String check) {
        Check = check;
    }

    /**
     * Check is a String, not a boolean, so any text is stored unchanged.
     */
    private String Check;

    public String getMessageLogID() {
        return MessageLogID;
    }

    public void setMessageLogID(String messageLogID) {
        MessageLogID = messageLogID;
    }

    public String getFirewareTime() {
        return FirewareTime;
    }

    public void setFirewareTime(String firewareTime) {
        FirewareTime = firewareTime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getHeadersType() {
        return HeadersType;
    }

    public void setHeadersType(String headersType) {
        HeadersType = headersType;
    }

}
