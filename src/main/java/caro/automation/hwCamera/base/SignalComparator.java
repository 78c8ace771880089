/*
 * Orders HWWifiInfo entries by quality from highest to lowest, so sorting with it puts the
 * strongest signal first; equal quality compares as 0.
 */
package caro.automation.hwCamera.base;

import com.galnovik.fivesmart.hwsdk.HWWifiInfo;

import java.util.Comparator;

public class SignalComparator implements Comparator<HWWifiInfo> {

    @Override
    public int compare(HWWifiInfo lhs, HWWifiInfo rhs) {
        return (lhs.quality < rhs.quality ? 1
                : (lhs.quality == rhs.quality ? 0 : -1));
    }
}
