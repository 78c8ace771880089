/*
 * Holds one custom command as strings: command id, subnet, device, command type and four
 * parameters. Ids start empty and parameters start as "0". Each parameter setter turns any value
 * containing an uppercase N into "0", so after a setter call a parameter never holds such text.
 * toString prints every field in quotes.
 */
package caro.automation.entity;

/**
 *自定义命令
 */
public class DiyCommandInfo {

    private String commandId = "";
    private String subnetId = "";
    private String deviceId = "";
    private String commandTypeId = "";
    /**
     * Parameters start at "0", so a parameter that is never set reads as zero rather than as an
     * empty string.
     */
    private String params1 = "0";
    private String params2 = "0";
    private String params3 = "0";
    private String params4 = "0";

    public DiyCommandInfo()
    {
        super();
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getSubnetId() {
        return subnetId;
    }

    public void setSubnetId(String subnetId) {
        this.subnetId = subnetId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCommandTypeId() {
        return commandTypeId;
    }

    public void setCommandTypeId(String commandTypeId) {
        this.commandTypeId = commandTypeId;
    }

    public String getParams1() {
        return params1;
    }

    public void setParams1(String params1) {

        // contains is case-sensitive: "NaN" or "N/A" becomes "0", while "n" or "12" is kept. A
        // null argument throws NullPointerException before anything is assigned.
        if(!params1.contains("N"))
            this.params1 = params1;
        else
            this.params1="0";
    }
    public String getParams2() {
        return params2;
    }

    public void setParams2(String params2) {
        // Same rule as setParams1: a value containing an uppercase N is replaced by "0", and null
        // throws.
        if(!params2.contains("N"))
            this.params2 = params2;
        else
            this.params2="0";


    }
    public String getParams3() {
        return params3;
    }

    public void setParams3(String params3) {
        // Same N-to-"0" rule as the other parameter setters.
        if(!params3.contains("N"))
            this.params3 = params3;
        else
            this.params3="0";
    }

    public String getParams4() {
        return params4;
    }

    public void setParams4(String params4) {
        // Same N-to-"0" rule. All four setters must be kept matching if the rule changes.
        if(!params4.contains("N"))
            this.params4 = params4;
        else
            this.params4="0";


    }


    @Override
    public String toString() {
        // Wraps each string field in single quotes so empty values stay visible, for example
        // params1='0'.
        return "DiyCommandInfo{" +
                "commandId='" + commandId + '\'' +
                ", subnetId='" + subnetId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", commandTypeId='" + commandTypeId + '\'' +
                ", params1='" + params1 + '\'' +
                ", params2='" + params2 + '\'' +
                ", params3='" + params3 + '\'' +
                ", params4='" + params4 + '\'' +
                '}';
    }
}
