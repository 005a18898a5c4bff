/*
 * A process-wide double-click guard. Every call records its time, so clicks 400 ms apart keep
 * counting as fast.
 */
package com.galmetra.android.mc.comp.listview;

public class TbcFastClickUtil {

    private static long lastClickTime;

    /**
     * 500 毫秒内的第二次点击算作连点
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
