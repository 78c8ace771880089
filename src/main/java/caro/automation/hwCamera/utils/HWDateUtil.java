/*
 * Time helpers: the default zone's current UTC offset in whole hours, and timestamp formatting
 * with an underscore-separated pattern.
 */
package caro.automation.hwCamera.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 时间处理工具类
 */
public class HWDateUtil {
    private static final String FORMAT_YYYY_MM_DD_HH_MM_SS2 = "yyyy_MM_dd_HH_mm_ss";

    /**
     * 返回时区的时差,和国际标准时间的差，返回数值是小时
     **/
    public static int getCurrentTimeZoneInt() {
        TimeZone tz = TimeZone.getDefault();
        // 从1970年至今经过的毫秒数
        long time = System.currentTimeMillis();
        // 时差
        int offsetTime = tz.getOffset(time);
        // 把时差毫秒转成小时
        int offtime = offsetTime / (1000 * 60 * 60);
        return offtime;
    }

    /**
     * 将时间戳转为字符串
     *
     * @param cc_time
     * @return
     */
    public static String getFormatStringDateFromPath(long cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS2);
        // Uses the default time zone and locale; the long is accepted as a Number.
        return sdf.format(cc_time);
    }
}
