/*
 * Holds one home entry: its database name and int id, a network type, a MAC string and several
 * flag and label strings. It is Serializable and carries no logic; every field starts null or 0
 * and is read and written through its own accessor pair. toString lists every field except
 * upDown_db.
 */
package caro.automation.entity;

import java.io.Serializable;

public class HomeSelectInfo implements Serializable {

    private String db_name;
    private String changgename;
    private String isnew;
    private int db_id;
    private String upDown_db;
    private String db_networkType;
    private String db_isck;
    private String mac;

    /**
     * upDown_db is not printed by toString, so log output alone never shows its value.
     */
    public String getUpDown_db() {
        return upDown_db;
    }

    public void setUpDown_db(String upDown_db) {
        this.upDown_db = upDown_db;
    }

    /**
     * Concatenation prints a null field as the text null, for example mac='null'.
     */
    @Override
    public String toString() {
        return "HomeSelectInfo{" +
                "db_name='" + db_name + '\'' +
                ", changgename='" + changgename + '\'' +
                ", isnew='" + isnew + '\'' +
                ", db_id=" + db_id +
                ", db_networkType='" + db_networkType + '\'' +
                ", db_isck='" + db_isck + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

    public String getDb_name() {
        return db_name;
    }

    public void setDb_name(String db_name) {
        this.db_name = db_name;
    }

    public String getChanggename() {
        return changgename;
    }

    public void setChanggename(String changgename) {
        this.changgename = changgename;
    }

    /**
     * isnew is kept as a String, not a boolean, so callers compare its text.
     */
    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    /**
     * db_id is the only int field here and starts at 0 when never set.
     */
    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public String getDb_networkType() {
        return db_networkType;
    }

    public void setDb_networkType(String db_networkType) {
        this.db_networkType = db_networkType;
    }

    public String getDb_isck() {
        return db_isck;
    }

    /**
     * db_isck is stored as given; this class attaches no meaning to its text.
     */
    public void setDb_isck(String db_isck) {
        this.db_isck = db_isck;
    }

    public String getMac() {
        return mac;
    }

    /**
     * mac is free text here; it is not checked against the byte form used by MacInfo.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }
}
