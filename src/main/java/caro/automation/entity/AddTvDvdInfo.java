/*
 * Holds one TV or DVD button binding as public string fields, each starting as an empty string.
 */
package caro.automation.entity;

public class AddTvDvdInfo {

    public String ButtonID = "";
    public String subnetID = "";
    public String deviceID = "";
    public String channel = "";
    public String status = "";

}
