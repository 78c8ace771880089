/*
 * Holds an 8-byte MAC, turns it into dash-separated hex text, and compares it byte by byte with
 * another array.
 */
package caro.automation.entity;

import caro.automation.utils.IntUtils;

import java.io.Serializable;

public class MacInfo implements Serializable {
    public byte[] mac = new byte[8];

    public String macToString() {
        // Passes each of the 8 bytes through IntUtils.toHexString in order, giving eight fields
        // joined by seven dashes.
        return IntUtils.toHexString(mac[0]) + "-" + IntUtils.toHexString(mac[1]) + "-" + IntUtils.toHexString(mac[2]) + "-" + IntUtils.toHexString(mac[3]) + "-" + IntUtils.toHexString(mac[4]) + "-" + IntUtils.toHexString(mac[5]) + "-" + IntUtils.toHexString(mac[6]) + "-" + IntUtils.toHexString(mac[7]);
    }

    /**
     * Compares only indices 0 to 7. A longer mac2 matches if its first eight bytes match, and a
     * shorter or null one throws before any result is returned.
     */
    public boolean check(byte[] mac2) {
        if (mac2[0] == this.mac[0] && mac2[1] == this.mac[1] && mac2[2] == this.mac[2] && mac2[3] == this.mac[3]
                && mac2[4] == this.mac[4] && mac2[5] == this.mac[5] && mac2[6] == this.mac[6] && mac2[7] == this.mac[7])
            return true;
        else
            return false;
    }

}
