/*
 * A Serializable holder that pairs an HWDevInfo with an online flag, false until set, and a string
 * field isAc, all reachable through plain getters and setters.
 */
package caro.automation.hwCamera.beans;

import com.galnovik.fivesmart.hwsdk.HWDevInfo;

import java.io.Serializable;

public class Device implements Serializable {

    /**
     * Public as well as reachable through the accessors; serializing a Device works only if
     * HWDevInfo is itself serializable.
     */
    public HWDevInfo hwDevInfo;

    public boolean isOnline = false;

    public String isAc;

    public HWDevInfo getHwDevInfo() {
        return hwDevInfo;
    }

    public void setHwDevInfo(HWDevInfo hwDevInfo) {
        this.hwDevInfo = hwDevInfo;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getIsAc() {
        return isAc;
    }

    public void setIsAc(String isAc) {
        this.isAc = isAc;
    }
}
